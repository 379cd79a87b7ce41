/*
 * Holds one land record read back from the server. It is a plain bean with one getter and one
 * setter per field and no other logic, so each value is whatever the last setter stored, or 0,
 * false or null if no setter ran. Lists of these records sit inside ResponseLandGroupEntity, and
 * UploadLandEntity carries nearly the same fields. Ids here are int, the group record keeps its id
 * as long and the upload record keeps ids as strings, so moving values between the three types
 * needs a conversion.
 */
package com.alviria.ctb.model.land.entity;

public class ResponseLandEntity {
    private double carWidth;
    private String clientId;
    private String collectionType;
    private String createTime;
    private int farmlandGroupId;
    private int farmlandId;
    /**
     * Geometry is kept as an unparsed string and srid as a separate string, and nothing here
     * checks or converts either one.
     */
    private String geometry;
    /**
     * The getter for this field is isTerrain() and the setter is setTerrain(), so bean-style tools
     * see the property as terrain, not isTerrain.
     */
    private boolean isTerrain;
    private String name;
    private double rangeLength;
    private int rangeNum;
    private String shareType;
    private String srid;
    private String userId;
    private String villageName;

    public double getCarWidth() {
        return this.carWidth;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getCollectionType() {
        return this.collectionType;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public int getFarmlandGroupId() {
        return this.farmlandGroupId;
    }

    public int getFarmlandId() {
        return this.farmlandId;
    }

    public String getGeometry() {
        return this.geometry;
    }

    public String getName() {
        return this.name;
    }

    public double getRangeLength() {
        return this.rangeLength;
    }

    public int getRangeNum() {
        return this.rangeNum;
    }

    public String getShareType() {
        return this.shareType;
    }

    public String getSrid() {
        return this.srid;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getVillageName() {
        return this.villageName;
    }

    public boolean isTerrain() {
        return this.isTerrain;
    }

    public void setCarWidth(double carWidth) {
        this.carWidth = carWidth;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFarmlandGroupId(int farmlandGroupId) {
        this.farmlandGroupId = farmlandGroupId;
    }

    public void setFarmlandId(int farmlandId) {
        this.farmlandId = farmlandId;
    }

    public void setGeometry(String geometry) {
        this.geometry = geometry;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRangeLength(double rangeLength) {
        this.rangeLength = rangeLength;
    }

    public void setRangeNum(int rangeNum) {
        this.rangeNum = rangeNum;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setSrid(String srid) {
        this.srid = srid;
    }

    public void setTerrain(boolean isTerrain) {
        this.isTerrain = isTerrain;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
