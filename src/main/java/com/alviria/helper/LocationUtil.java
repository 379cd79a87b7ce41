package com.alviria.helper;

import android.location.Location;

/**
 * 定位工具
 */
public class LocationUtil {

    /**
     * 两次定位之间的距离（米）
     */
    public static float getDistance(Location from, Location to) {
        return from.distanceTo(to);
    }
}
