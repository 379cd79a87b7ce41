/*
 * Mutable holder for one address report: client version, channel, city name, a lat/lng string and
 * user id, all public strings. toString prints each field quoted, and a null field prints as null.
 */
package com.alviria.map.event;

public class ReportAddressEntity {
    /**
     * 客户端版本
     */
    public String version;
    /**
     * 客户端类型
     */
    public String channel;
    /**
     * 城市名称
     */
    public String cityName;
    /**
     * 经纬度
     */
    public String latLng;
    /**
     * userID
     */
    public String userId;

    @Override
    public String toString() {
        return "ReportAddress{" +
                "version='" + version + '\'' +
                ", channel='" + channel + '\'' +
                ", cityName='" + cityName + '\'' +
                ", latLng='" + latLng + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
