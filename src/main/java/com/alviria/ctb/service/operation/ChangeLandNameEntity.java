/*
 * Holds a plot rename: the plot's id as text, plus the new name.
 */
package com.alviria.ctb.service.operation;

/**
 * 地块改名：服务端地块 id 与新名称
 */
public class ChangeLandNameEntity {
    private String landId;
    private String landName;

    public String getLandId() {
        return landId;
    }

    public void setLandId(String landId) {
        this.landId = landId;
    }

    public String getLandName() {
        return landName;
    }

    public void setLandName(String landName) {
        this.landName = landName;
    }
}
