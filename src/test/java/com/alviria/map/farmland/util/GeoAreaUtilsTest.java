/*
 * Checks GeoAreaUtils, GeoDistance and GeoShapeUtil against small shapes at the origin, where
 * 0.001° spans about 111.3 m on a sphere of radius 6378137 m. The tests cover area in square
 * metres, perimeter, conversion to the unit stored in preferences, widening a track into a strip,
 * building a rectangle around a ridge line, and the ridge-count area.
 */
package com.alviria.map.farmland.util;

import static org.junit.Assert.assertEquals;

import com.alviria.constant.AreaUnit;
import com.alviria.helper.PreferenceKeys;
import com.alviria.helper.preference.PreferenceStore;
import com.mapbox.geojson.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoAreaUtilsTest {
    /** 0.001° at the equator on the 6378137 m sphere */
    private static final double SIDE = Math.PI * 6378137 / 180 * 0.001;

    /**
     * Five points, because the first is repeated to close the ring; the shape has four sides.
     */
    private static List<Point> square() {
        return Arrays.asList(Point.fromLngLat(0, 0), Point.fromLngLat(0.001, 0),
                Point.fromLngLat(0.001, 0.001), Point.fromLngLat(0, 0.001), Point.fromLngLat(0, 0));
    }

    @Test
    public void knownSquareHasSideSquaredAreaAndFourSidesPerimeter() {
        assertEquals(SIDE * SIDE, GeoAreaUtils.meterArea(square()), 1);
        // Length is expected in metres: 4 × 111.32 ≈ 445.28, within 0.5 of 445.2.
        assertEquals(4 * 111.3, GeoDistance.totalLength(square()), 0.5);
    }

    @Test
    public void areaFollowsTheChosenUnit() {
        double m2 = GeoAreaUtils.meterArea(square());
        PreferenceStore store = PreferenceStore.getDefault();
        // This check has to come first: each later write changes the stored unit. With no unit
        // written yet, the expected factor is 0.0015, about 18.59 for this square.
        assertEquals(m2 * 0.0015, GeoAreaUtils.polygonArea(square()), 0.01);
        store.putString("area_unit", AreaUnit.BIG_AREA.name());
        // BIG_AREA is expected to divide square metres by 1000, about 12.39 here.
        assertEquals(m2 / 1000, GeoAreaUtils.polygonArea(square()), 0.01);
        store.putString("area_unit", AreaUnit.MI_AREA.name());
        assertEquals(m2, GeoAreaUtils.polygonArea(square()), 0.01);
        store.putString("area_unit", AreaUnit.CUSTOM_AREA.name());
        // The custom unit's size is stored as text under its own key; 12,392 / 500 ≈ 24.78.
        store.putString(PreferenceKeys.CUSTOM_AREA_UNIT_KEY, "500");
        assertEquals(m2 / 500, GeoAreaUtils.polygonArea(square()), 0.01);
    }

    @Test
    public void carTrackIsWidenedToTheCarWidth() {
        // A straight track 0.002° (≈ 222.6 m) long, widened by 8, is expected to cover ≈ 1781 m²,
        // with a 1% tolerance.
        List<Point> track = Arrays.asList(Point.fromLngLat(0, 0), Point.fromLngLat(0.001, 0), Point.fromLngLat(0.002, 0));
        assertEquals(2 * SIDE * 8, GeoAreaUtils.clippedMeterArea(track, 8), 2 * SIDE * 8 * 0.01);
    }

    @Test
    public void ridgeStripIsTheLineTimesTheRidgeWidth() {
        // Width 3 × 1.5 = 4.5 m. The returned corners are not closed, so the next line repeats the
        // first one before `meterArea`.
        List<Point> ridge = new ArrayList<>(GeoShapeUtil.rectangleFromLine(
                Arrays.asList(Point.fromLngLat(0, 0), Point.fromLngLat(0.002, 0)), 3 * 1.5));
        ridge.add(ridge.get(0));
        assertEquals(2 * SIDE * 4.5, GeoAreaUtils.meterArea(ridge), 2 * SIDE * 4.5 * 0.01);
    }

    @Test
    public void ridgeCountAreaIsLongSideTimesCountTimesRidgeLength() {
        // The field is 0.002° × 0.0005° (≈ 222.6 m × 55.7 m). The expectation multiplies only the
        // long side by both numeric arguments, ≈ 1001.7 m², so the short side does not enter.
        List<Point> field = Arrays.asList(Point.fromLngLat(0, 0), Point.fromLngLat(0.002, 0),
                Point.fromLngLat(0.002, 0.0005), Point.fromLngLat(0, 0.0005));
        assertEquals(222.6 * 3 * 1.5, GeoAreaUtils.countArea(field, 1.5, 3, GeoAreaUtils.AreaUnit.METER), 0.5);
    }
}
