/*
 * One place in search results: a title, an address and a Mapbox Point. Equality depends on the
 * text only, so lists and sets treat two entries with the same title and address as one place,
 * even when their points differ.
 */
package com.alviria.common.address;

import com.alviria.helper.map.CoordinateTransform;
import com.mapbox.geojson.Point;

import java.util.Objects;

/**
 * 搜索到的地点。latLng 为 WGS-84：setLatLng 接收 GCJ-02（地点服务的坐标）并转换，
 * setLatLngNotTransform 原样保存。
 */
public class SearchAddressBean {
    private String title;
    private String address;
    private Point latLng;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Point getLatLng() {
        return latLng;
    }

    public void setLatLng(Point gcj02) {
        this.latLng = CoordinateTransform.gcj02ToWgs84Point(gcj02);
    }

    /**
     * Stores the point as given. Passing an already converted point to setLatLng would apply the
     * coordinate shift a second time.
     */
    public void setLatLngNotTransform(Point latLng) {
        this.latLng = latLng;
    }

    /**
     * Same title and address make the same place.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchAddressBean)) return false;
        SearchAddressBean other = (SearchAddressBean) o;
        return Objects.equals(title, other.title) && Objects.equals(address, other.address);
    }

    /**
     * Hashes the same two fields that equals compares, which keeps equal places consistent in
     * hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(title, address);
    }
}
