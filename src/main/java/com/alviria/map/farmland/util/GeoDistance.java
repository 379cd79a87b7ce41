/*
 * Great-circle distances in meters by the haversine formula on a sphere of radius 6378.137 km, for
 * Mapbox Points and for JTS Coordinates read with X as longitude and Y as latitude, plus
 * per-segment and summed lengths along a Point list.
 */
package com.alviria.map.farmland.util;

import com.mapbox.geojson.Point;

import org.locationtech.jts.geom.Coordinate;

import java.util.ArrayList;
import java.util.List;

public class GeoDistance {
    private static double EARTH_RADIUS_KM = 6378.137;

    private static double degToRad(double degrees) {
        return degrees * Math.PI / 180;
    }

    public static double distanceBetween(Point a, Point b) {
        double lat1 = degToRad(a.latitude());
        double lat2 = degToRad(b.latitude());
        double lng1 = degToRad(a.longitude());
        double lng2 = degToRad(b.longitude());

        double d = 2 * Math.asin(
            Math.sqrt(
                Math.pow(Math.sin((lat1 - lat2) / 2), 2) +
                    Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng1 - lng2) / 2), 2)
            )
        );

        // Kilometers are rounded to four decimals, i.e. to 0.1 m, before scaling to meters; e.g.
        // 1.23456 km becomes 1.2346 and then 1234.6 m.
        d = Math.round(d * EARTH_RADIUS_KM * 10000) / 10000.00;
        return d * 1000.00;
    }

    public static double distanceBetween(Coordinate a, Coordinate b) {
        double lat1 = degToRad(a.getY());
        double lat2 = degToRad(b.getY());
        double lng1 = degToRad(a.getX());
        double lng2 = degToRad(b.getX());

        double d = 2 * Math.asin(
            Math.sqrt(
                Math.pow(Math.sin((lat1 - lat2) / 2), 2) +
                    Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng1 - lng2) / 2), 2)
            )
        );

        d = Math.round(d * EARTH_RADIUS_KM * 10000) / 10000.00;
        return d * 1000.00;
    }

    /**
     * Returns points.size() - 1 entries, entry i being the distance from point i to point i + 1;
     * fewer than two points gives an empty list.
     */
    public static List<Double> segmentDistances(List<Point> points) {
        List<Double> results = new ArrayList<>();

        for (int i = 0; i < points.size()-1; i++) {
            double d = distanceBetween(points.get(i), points.get(i + 1));
            results.add(d);
        }

        return results;
    }

    /**
     * Sums the same rounded segment distances; fewer than two points gives 0.
     */
    public static double totalLength(List<Point> points) {
        double total = 0;
        for (int i = 0; i < points.size()-1; i++) {
            total += distanceBetween(points.get(i), points.get(i + 1));
        }
        return total;
    }
}
