/*
 * Plain record of one searched place: a title, an address and the two coordinate numbers, which
 * default to 0.0 when unset. Search replies are parsed into this type before PoiSearchHelper turns
 * each entry into a SearchAddressBean with a converted Point.
 */
package com.alviria.common.address;

/**
 * 搜索地址的存储形式：坐标拆成经纬度两个数
 */
public class SaveSearchAddressBean {
    private String title;
    private String address;
    private double latitude;
    private double longitude;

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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
