package com.alviria.ctb.util;

/**
 * Web Mercator tile numbers for a longitude or latitude at a zoom level.
 */
public class CoordinateUtils {

    public static int longitudeToTileX(double longitude, byte zoom) {
        return (int) Math.floor((longitude + 180) / 360 * (1 << zoom));
    }

    public static int latitudeToTileY(double latitude, byte zoom) {
        double rad = Math.toRadians(latitude);
        return (int) Math.floor((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * (1 << zoom));
    }
}
