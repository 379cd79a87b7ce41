/*
 * Exercises the line-measuring overlay on a real map view. Three fixed points trace an L made of
 * two 0.01° legs. The tests check that the reported total length equals the sum of Turf's
 * per-segment distances in metres, and that undo removes both the last point and its leg from that
 * total.
 */
package com.alviria.ctb.custom.measure;

import static org.junit.Assert.assertEquals;

import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.BaseMapView;
import com.mapbox.geojson.Point;
import com.mapbox.turf.TurfMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LandDrawingOverlayTest {
    /**
     * p0 to p1 runs east along 39.9° N and p1 to p2 runs north, so the path has two segments of
     * different lengths.
     */
    private final Point p0 = Point.fromLngLat(116.400, 39.900);
    private final Point p1 = Point.fromLngLat(116.410, 39.900);
    private final Point p2 = Point.fromLngLat(116.410, 39.910);

    /**
     * Each test builds a fresh map view and overlay, so points never carry over between tests. The
     * preference is stored before the view is constructed.
     */
    private LandDrawingOverlay overlay() {
        PreferenceStore.getDefault().putString("sp_hd_map_url", "mapbox://styles/test/hd");
        BaseMapView mapView = new BaseMapView(RuntimeEnvironment.getApplication());
        mapView.initMap();
        return new LandDrawingOverlay(mapView, RuntimeEnvironment.getApplication(), "test");
    }

    @Test
    public void totalLengthIsTheSumOfTheSegments() {
        LandDrawingOverlay overlay = overlay();
        overlay.addPoint(p0);
        overlay.addPoint(p1);
        overlay.addPoint(p2);
        // The expected value is built from the same Turf distance function in metres, so the
        // overlay must add its segments exactly for the 1e-6 tolerance to hold.
        double expected = TurfMeasurement.distance(p0, p1, "meters") + TurfMeasurement.distance(p1, p2, "meters");
        assertEquals(expected, overlay.getTotalLength(), 1e-6);
    }

    @Test
    public void undoDropsTheLastPointAndItsSegment() {
        LandDrawingOverlay overlay = overlay();
        overlay.addPoint(p0);
        overlay.addPoint(p1);
        overlay.addPoint(p2);
        // After undo only the p0–p1 segment remains, so the expected length drops to that single
        // distance and the list holds two points.
        overlay.undo();
        assertEquals(2, overlay.pointsList().size());
        assertEquals(TurfMeasurement.distance(p0, p1, "meters"), overlay.getTotalLength(), 1e-6);
    }
}
