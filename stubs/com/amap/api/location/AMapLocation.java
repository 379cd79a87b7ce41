// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): a fix in GCJ-02.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int TRUSTED_LEVEL_HIGH = 1;

    private int satellites;

    public AMapLocation(Location location) {
        super(location);
        // Android's GPS provider reports the satellites used in the fix as this extra.
        satellites = location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
    }

    public int getSatellites() {
        return satellites;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public int getLocationType() {
        return LOCATION_TYPE_GPS;
    }

    public int getTrustedLevel() {
        return TRUSTED_LEVEL_HIGH;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    // Fixes come from the GPS provider alone, so there is no address lookup.
    public String getAddress() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }
}
