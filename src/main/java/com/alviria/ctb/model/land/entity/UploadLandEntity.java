/*
 * Carries one land record as a plain bean with one getter and one setter per field and no checks,
 * so an unset field stays 0, false or null. It mirrors ResponseLandEntity except that farmlandId
 * and farmlandGroupId are strings here and shareType is absent. Copying between the two types
 * needs the ids converted: for example, 12 becomes "12" with String.valueOf and goes back with
 * Integer.parseInt, which throws NumberFormatException for a non-numeric id.
 */
package com.alviria.ctb.model.land.entity;

public class UploadLandEntity {
    private double carWidth;
    private String clientId;
    private String collectionType;
    private String createTime;
    /**
     * Because both ids are strings, they can be null or empty as well as numeric, and nothing here
     * validates them.
     */
    private String farmlandGroupId;
    private String farmlandId;
    private String geometry;
    /**
     * As in ResponseLandEntity, the accessors are isTerrain() and setTerrain(), so bean-style
     * tools name this property terrain.
     */
    private boolean isTerrain;
    private String name;
    private double rangeLength;
    /**
     * rangeNum is an int and rangeLength is a double, and no range or sign checks are made on
     * either of them or on carWidth.
     */
    private int rangeNum;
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

    public String getFarmlandGroupId() {
        return this.farmlandGroupId;
    }

    public String getFarmlandId() {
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

    public void setFarmlandGroupId(String farmlandGroupId) {
        this.farmlandGroupId = farmlandGroupId;
    }

    public void setFarmlandId(String farmlandId) {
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
