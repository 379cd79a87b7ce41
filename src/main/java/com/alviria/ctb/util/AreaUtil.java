/*
 * Wraps GeoDistance so that distances and closed perimeters are measured one way.
 */
package com.alviria.ctb.util;

import com.alviria.map.farmland.util.GeoDistance;
import com.mapbox.geojson.Point;

import java.util.List;

/**
 * Distances and perimeters in metres, measured as GeoDistance measures them.
 */
public class AreaUtil {

    /**
     * 两点距离（米）
     */
    public static double distance(Point a, Point b) {
        return GeoDistance.distanceBetween(a, b);
    }

    /**
     * 闭合周长（米）：各边之和加上末点回到首点的一段；已闭合的环这一段为 0
     */
    public static double perimeter(List<Point> polygon) {
        // An empty list or a single point has no edges, so the result is 0.
        if (polygon.size() < 2) {
            return 0;
        }
        // For points A, B, C this adds AB and BC from totalLength, then the closing edge CA.
        return GeoDistance.totalLength(polygon) + distance(polygon.get(polygon.size() - 1), polygon.get(0));
    }
}
