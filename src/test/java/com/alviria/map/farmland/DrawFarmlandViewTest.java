/*
 * Checks under Robolectric that four taps on the drawing map each add one plot corner, and that
 * finishing the drawing leaves one plot whose total area matches the area of the same corners
 * computed in the test. Two preferences are written, then the view is built and laid out at a
 * fixed size. The map is started and the main looper drained before the camera moves. Taps are
 * then sent as down/up pairs. `pointAt` converts each tap with its own Web Mercator math, so the
 * check holds only if the map projects the same way.
 */
package com.alviria.map.farmland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.mapbox.geojson.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawFarmlandViewTest {
    /**
     * Used for both the layout and `pointAt`'s view centre (SIZE / 2 = 500 px), so the two must
     * stay in step.
     */
    private static final int SIZE = 1000;
    /**
     * `pointAt` reads the same camera centre and zoom, so changing them moves the camera and the
     * expected points together.
     */
    private static final double LNG = 116.4, LAT = 39.9, ZOOM = 17;

    @Test
    public void plotTappedOnTheMapCompletesWithTheAreaOfTheTappedPoints() {
        // Both preferences are written before the view is constructed, so anything it reads while
        // being built already sees them.
        PreferenceStore.getDefault().putString("sp_hd_map_url", "mapbox://styles/test/hd");
        PreferenceStore.getDefault().putBoolean("draw_map_can_click", true);
        DrawFarmlandView drawView = new DrawFarmlandView(RuntimeEnvironment.getApplication());
        // An exact 1000×1000 measure and layout give the map real pixel bounds; without them the
        // taps would land outside a zero-sized view.
        drawView.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        drawView.layout(0, 0, SIZE, SIZE);
        BaseEditFarmlandMapView mapView = drawView.getFarmland();
        mapView.initMap();
        // the style arrives from the main looper
        shadowOf(Looper.getMainLooper()).idle();
        mapView.moveToPoint(Point.fromLngLat(LNG, LAT), ZOOM);

        // Screen y grows downward; these four corners form a convex quadrilateral, so the expected
        // area is positive.
        float[][] taps = {{200, 200}, {800, 200}, {800, 700}, {300, 800}};
        List<Point> expected = new ArrayList<>();
        for (float[] tap : taps) {
            tap(mapView, tap[0], tap[1]);
            expected.add(pointAt(tap[0], tap[1]));
        }
        assertEquals(taps.length, drawView.getDrawingFarmland().getOriginalPoints().size());
        drawView.finishDrawing();

        // Repeats the first corner to close the ring, the closed form `polygonArea` is also given
        // in GeoAreaUtilsTest.
        expected.add(expected.get(0));
        double area = GeoAreaUtils.polygonArea(expected);
        assertTrue(area > 0);
        assertEquals(1, mapView.landList.size());
        // The tolerance is relative: one millionth of the computed area.
        assertEquals(area, drawView.getTotalArea(), area * 1e-6);
    }

    private static void tap(View view, float x, float y) {
        // Both events share one down time, and the up event is 50 ms later, so the view sees a
        // short tap, not a drag.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Web Mercator, 512-pixel tiles, camera centre in the middle of the view, no rotation. */
    private static Point pointAt(double x, double y) {
        // World width in pixels at this zoom: 512 × 2^17 = 67,108,864.
        double world = 512 * Math.pow(2, ZOOM);
        // Normalised Mercator x of the camera in [0, 1], e.g. (116.4 + 180) / 360 ≈ 0.8233; cy is
        // the matching y, with 0 at the north edge.
        double cx = (LNG + 180) / 360;
        double cy = (1 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(LAT) / 2)) / Math.PI) / 2;
        // A tap's pixel offset from the centre as a fraction of the world, e.g. x = 200 gives -300
        // / 67,108,864 ≈ -4.47e-6.
        double mx = cx + (x - SIZE / 2.0) / world;
        double my = cy + (y - SIZE / 2.0) / world;
        // Inverse Mercator: mx maps back linearly to longitude, and my through atan(sinh) to
        // latitude.
        return Point.fromLngLat(mx * 360 - 180, Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))));
    }
}
