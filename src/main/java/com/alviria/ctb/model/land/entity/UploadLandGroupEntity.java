/*
 * Mutable holder for a land parcel group in upload form, with one getter and one setter for each
 * field. Measurements and coordinates are all kept as text, so callers format numbers before
 * setting them and parse them after reading. The parcels themselves are a nested list of
 * UploadLandEntity.
 */
package com.alviria.ctb.model.land.entity;

import java.util.List;

/**
 * A group of land parcels in the shape sent to the server. Numbers travel as text here, whereas
 * ResponseLandGroupEntity holds them as numbers.
 */
public class UploadLandGroupEntity {
    /**
     * Kept as text; no unit is fixed here, so whatever string the caller sets is sent unchanged.
     */
    private String area;
    /**
     * Two separate ids are kept: this one and farmlandGroupId are set independently and never
     * derived from each other.
     */
    private String clientId;
    private String createTime;
    private String farmlandGroupId;
    /**
     * The getter and setter hand over this list reference itself, so a caller that changes the
     * returned list changes this group's parcels.
     */
    private List<UploadLandEntity> farmlands;
    /**
     * Latitude and longitude are strings, so a value must be parsed with something like
     * Double.parseDouble before any calculation.
     */
    private String latitude;
    private String length;
    private String longitude;
    private String name;
    private String userId;
    private String villageName;

    public String getArea() {
        return area;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFarmlandGroupId() {
        return farmlandGroupId;
    }

    public List<UploadLandEntity> getFarmlands() {
        return farmlands;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLength() {
        return length;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFarmlandGroupId(String farmlandGroupId) {
        this.farmlandGroupId = farmlandGroupId;
    }

    public void setFarmlands(List<UploadLandEntity> farmlands) {
        this.farmlands = farmlands;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
