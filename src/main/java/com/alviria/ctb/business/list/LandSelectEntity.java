package com.alviria.ctb.business.list;

import java.io.Serializable;
import java.util.List;

/**
 * The lands tab's filter: name part, creation time range, area range in the chosen unit and plot
 * types. Posted on the event bus, it replaces the tab's filter and reloads the list (an empty one
 * says "plots changed").
 */
public class LandSelectEntity implements Serializable {
    private String landName;
    private Long startTime;
    private Long endTime;
    private Double areaStart;
    private Double areaEnd;
    private List<String> type;

    public String getLandName() {
        return landName;
    }

    public void setLandName(String landName) {
        this.landName = landName;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Double getAreaStart() {
        return areaStart;
    }

    public void setAreaStart(Double areaStart) {
        this.areaStart = areaStart;
    }

    public Double getAreaEnd() {
        return areaEnd;
    }

    public void setAreaEnd(Double areaEnd) {
        this.areaEnd = areaEnd;
    }

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }
}
