/*
 * Pins down the plain-JVM geometry helpers: the distance in metres between two points, the
 * perimeter of an open and of a closed ring, and the web-Mercator tile numbers of a coordinate.
 */
package com.alviria.ctb.util;

import static org.junit.Assert.assertEquals;

import com.alviria.map.farmland.util.GeoDistance;
import com.mapbox.geojson.Point;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class AreaUtilTest {
    /**
     * a to b is a 0.01° step east and b to c a 0.01° step north, which gives a right-angled
     * triangle when closed back to a.
     */
    private final Point a = Point.fromLngLat(116.40, 39.90);
    private final Point b = Point.fromLngLat(116.41, 39.90);
    private final Point c = Point.fromLngLat(116.41, 39.91);

    @Test
    public void distanceIsInMetres() {
        // 0.01° of longitude at 39.9° north is about 853 m.
        assertEquals(853, AreaUtil.distance(a, b), 2);
    }

    @Test
    public void perimeterClosesAnOpenRing() {
        // The open list a, b, c still counts the closing edge from c back to a.
        double expected = GeoDistance.distanceBetween(a, b) + GeoDistance.distanceBetween(b, c) + GeoDistance.distanceBetween(c, a);
        assertEquals(expected, AreaUtil.perimeter(Arrays.asList(a, b, c)), 1e-9);
    }

    @Test
    public void perimeterOfAClosedRingCountsTheLastEdgeOnce() {
        List<Point> open = Arrays.asList(a, b, c);
        List<Point> closed = Arrays.asList(a, b, c, a);
        // Repeating the first point at the end must not add the closing edge a second time.
        assertEquals(AreaUtil.perimeter(open), AreaUtil.perimeter(closed), 1e-9);
    }

    /**
     * At zoom 10 there are 1024 tiles per side. For x, (116.40 + 180) / 360 × 1024 ≈ 843.1, which
     * floors to 843.
     */
    @Test
    public void tileNumbersFollowWebMercator() {
        // Beijing at zoom 10 lies in tile 843/388.
        assertEquals(843, CoordinateUtils.longitudeToTileX(116.40, (byte) 10));
        assertEquals(388, CoordinateUtils.latitudeToTileY(39.90, (byte) 10));
    }
}
