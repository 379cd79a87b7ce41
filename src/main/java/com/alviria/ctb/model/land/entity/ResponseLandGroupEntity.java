/*
 * Holds one group of land records returned by the server, with summary numbers for the group and
 * the records it contains. It is a plain bean with no logic, so values stay 0 or null until their
 * setters run.
 */
package com.alviria.ctb.model.land.entity;

import java.util.List;

public class ResponseLandGroupEntity {
    private double area;
    private String clientId;
    private String createTime;
    /**
     * This id is a long, while ResponseLandEntity stores farmlandGroupId as int, so copying it
     * into a member record needs an explicit narrowing cast.
     */
    private long farmlandGroupId;
    /**
     * This list stays null until setFarmlands is called. The setter stores the given list itself
     * and the getter returns that same list, so a change made through either reference shows in
     * the group.
     */
    private List<ResponseLandEntity> farmlands;
    /**
     * Latitude and longitude are separate doubles, and nothing here ties them to the geometry
     * strings of the member records.
     */
    private double latitude;
    private double length;
    private double longitude;
    private String name;
    private String userId;
    private String villageName;

    public double getArea() {
        return this.area;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public long getFarmlandGroupId() {
        return this.farmlandGroupId;
    }

    public List<ResponseLandEntity> getFarmlands() {
        return this.farmlands;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLength() {
        return this.length;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getName() {
        return this.name;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getVillageName() {
        return this.villageName;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFarmlandGroupId(long farmlandGroupId) {
        this.farmlandGroupId = farmlandGroupId;
    }

    public void setFarmlands(List<ResponseLandEntity> farmlands) {
        this.farmlands = farmlands;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setLongitude(double longitude) {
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
