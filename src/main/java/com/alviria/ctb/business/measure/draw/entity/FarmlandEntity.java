/*
 * ObjectBox entity for one plot, holding its local and server ids, its links to a local and a
 * server group, measurements, ridge settings and coordinate system. Points live in the
 * pointEntities relation. getLatLngs returns a list set through setLatLngs, or else decodes the
 * stored points with FarmlandPointCodec. getArea1 converts the stored area into the unit chosen in
 * AppSettings for display.
 */
package com.alviria.ctb.business.measure.draw.entity;

import com.alviria.constant.AreaUnit;
import com.alviria.ctb.util.FarmlandPointCodec;
import com.alviria.helper.AppSettings;
import com.mapbox.geojson.Point;

import java.util.List;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;

/**
 * 地块。面积存平方米，点存在 pointEntities 的字节块里。
 */
@Entity
public class FarmlandEntity {
    /**
     * assignable lets callers choose the id through setId, instead of leaving every id to
     * ObjectBox.
     */
    @Id(assignable = true)
    private long id;

    private String clientId;

    // 服务端地块ID
    private Integer farmlandId;

    // 本地地块组ID
    private long farmlandGroupId;

    // 服务端地块组ID
    private long farmLandGroupServiceId;

    private String name;

    private String villageName;

    private long createTime;

    // 面积（平方米）
    private double area;

    // 周长（米）
    private double perimeter;

    // 采集方式
    private String collectionType;

    private String coordinateSystem;

    private double carWidth;

    // 垄数
    private int rangeNum;

    // 垄长
    private double rangeLength;

    private boolean isTerrain;

    private String shareType;

    /**
     * Built against the generated FarmlandEntityInfo relation; ObjectBox resolves it through
     * __boxStore.
     */
    private ToMany<FarmlandPointEntity> pointEntities = new ToMany<>(this, FarmlandEntityInfo.pointEntitiesRelation);

    // 解码后的点，不入库
    @Transient
    private List<Point> latLngs;

    /**
     * ObjectBox sets this field on put and read so that the ToMany relation can load and save its
     * targets.
     */
    transient BoxStore __boxStore;

    /**
     * 用户所选单位下的面积
     */
    public double getArea1() {
        // Chooses a divisor by unit. Examples: MI_AREA returns 1333.34 as is, BIG_AREA turns 5000
        // into 5, and the fallback turns 1333.34 into 1333.34 / 666.67 = 2. A custom unit of 0
        // gives Infinity, or NaN when the area is 0.
        AreaUnit unit = AppSettings.getAreaUnit();
        if (unit == AreaUnit.MI_AREA) {
            return area;
        } else if (unit == AreaUnit.BIG_AREA) {
            return area / 1000;
        } else if (unit == AreaUnit.CUSTOM_AREA) {
            return area / AppSettings.getCustomAreaUnit();
        }
        return area / 666.67;
    }

    public double getArea() {
        return area;
    }

    public double getCarWidth() {
        return carWidth;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public String getCoordinateSystem() {
        return coordinateSystem;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFarmLandGroupServiceId() {
        return farmLandGroupServiceId;
    }

    public long getFarmlandGroupId() {
        return farmlandGroupId;
    }

    public Integer getFarmlandId() {
        return farmlandId;
    }

    public long getId() {
        return id;
    }

    /**
     * 未设置时从点数据块解码
     */
    public List<Point> getLatLngs() {
        // latLngs is never filled from the decode, so while it is null every call decodes the
        // points again.
        return latLngs != null ? latLngs : FarmlandPointCodec.decodePoints(this);
    }

    public String getName() {
        return name;
    }

    public double getPerimeter() {
        return perimeter;
    }

    public ToMany<FarmlandPointEntity> getPointEntities() {
        return pointEntities;
    }

    public double getRangeLength() {
        return rangeLength;
    }

    public int getRangeNum() {
        return rangeNum;
    }

    public String getShareType() {
        return shareType;
    }

    public String getVillageName() {
        return villageName;
    }

    public boolean isTerrain() {
        return isTerrain;
    }

    public void setArea(double area) {
        this.area = area;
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

    public void setCoordinateSystem(String coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFarmLandGroupServiceId(long farmLandGroupServiceId) {
        this.farmLandGroupServiceId = farmLandGroupServiceId;
    }

    public void setFarmlandGroupId(long farmlandGroupId) {
        this.farmlandGroupId = farmlandGroupId;
    }

    public void setFarmlandId(Integer farmlandId) {
        this.farmlandId = farmlandId;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Only kept in memory, because latLngs is transient; once set, getLatLngs returns it instead
     * of the stored points.
     */
    public void setLatLngs(List<Point> latLngs) {
        this.latLngs = latLngs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPerimeter(double perimeter) {
        this.perimeter = perimeter;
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

    public void setTerrain(boolean terrain) {
        isTerrain = terrain;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
