package com.alviria.helper.map;

/**
 * 坐标系
 */
public enum CoordinateSystem {
    GCJ02, CGCS2000, WGS_84
}
