/*
 * Read-only view of one location fix: position, altitude, speed, accuracy, satellite count,
 * address parts, time, plus the filtering mode that produced it.
 */
package com.alviria.helper.location;

/**
 * 位置信息
 */
public interface LocationData {
    int getTrustedLevel();

    double getAltitude();

    long getTime();

    String getAddress();

    MapLocationOperation.LocationMode getMode();

    String getCity();

    int getSatellites();

    double getLatitude();

    double getLongitude();

    float getSpeed();

    String getDistrict();

    String getStreet();

    String getProvince();

    float getAccuracy();

}
