/*
 * ObjectBox entity for a group that owns its plots through a ToMany relation. It holds a local id,
 * a client id, a server id and upload state, plus the group's name, village, creation time and
 * optional measurements and position. Area, perimeter, latitude and longitude are boxed Doubles,
 * so callers must handle null before unboxing.
 */
package com.alviria.ctb.business.measure.draw.entity;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

/**
 * 地块组，包含多个地块
 */
@Entity
public class FarmlandGroupEntity {
    /**
     * assignable lets callers choose the id through setId, instead of leaving every id to
     * ObjectBox.
     */
    @Id(assignable = true)
    private long id;

    private String clientId;

    private String name;

    // 面积、周长、经纬度可为空
    private Double area;

    private Double perimeter;

    private long createTime;

    private String villageName;

    private Double latitude;

    private Double longitude;

    // 上传状态：-1 未上传，1 已上传
    private int uploadState;

    // 服务端地块组ID
    private long farmlandGroupId;

    /**
     * Plots of the group, built against the generated FarmlandGroupEntityInfo relation.
     */
    private ToMany<FarmlandEntity> farmlands = new ToMany<>(this, FarmlandGroupEntityInfo.farmlandsRelation);

    /**
     * ObjectBox sets this field on put and read so that farmlands can load and save its plots.
     */
    transient BoxStore __boxStore;

    public Double getArea() {
        return area;
    }

    public String getClientId() {
        return clientId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFarmlandGroupId() {
        return farmlandGroupId;
    }

    public ToMany<FarmlandEntity> getFarmlands() {
        return farmlands;
    }

    public long getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public Double getPerimeter() {
        return perimeter;
    }

    public int getUploadState() {
        return uploadState;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFarmlandGroupId(long farmlandGroupId) {
        this.farmlandGroupId = farmlandGroupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPerimeter(Double perimeter) {
        this.perimeter = perimeter;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
