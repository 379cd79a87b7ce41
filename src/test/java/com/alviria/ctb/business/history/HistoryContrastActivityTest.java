/*
 * Tests the side-by-side history screen. A saved camera position places both maps on a known tile,
 * the backend's history layers for that tile fill two date wheels, and camera moves on the touched
 * map are copied to the other map. The camera is written to preferences before the activity is
 * built so it is read at startup. Each test gets its own TestBackend, which is stopped afterward.
 */
package com.alviria.ctb.business.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alviria.ctb.R;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.BaseMapView;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.ScreenCoordinate;
import com.zyyoona7.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class HistoryContrastActivityTest {
    private TestBackend backend;
    private HistoryContrastActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // The camera state is stored under the key the map views read when they start. The test
        // expects these coordinates and zoom to fall on the tile the backend holds history layers
        // for.
        BaseMapView.LastCameraState camera = new BaseMapView.LastCameraState();
        camera.setLongitude(112.19);
        camera.setLatitude(23.74);
        camera.setZoom(14.0);
        PreferenceStore.getDefault().putObject("last_map_camera_state", camera);
        activity = Robolectric.buildActivity(HistoryContrastActivity.class).setup().get();
        // the second map is set up 300 ms after the first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void mapsStartOnTheFirstAndLastDateOfTheTileAtTheCamera() {
        WheelView first = activity.findViewById(R.id.wheel_view1);
        WheelView second = activity.findViewById(R.id.wheel_view2);
        // three dates cover this tile in the backend's history layers
        TestBackend.await(() -> second.getSelectedPosition() == 2);
        // This is checked only after the await, so both wheels have received the dates. Index 0 is
        // the first of them.
        assertEquals(0, first.getSelectedPosition());
    }

    @Test
    public void movingTheTouchedMapMovesTheOtherWithIt() {
        BaseMapView map1 = activity.findViewById(R.id.base_map_view1);
        BaseMapView map2 = activity.findViewById(R.id.base_map_view2);
        long now = SystemClock.uptimeMillis();
        // The down event makes map1 the touched map, the one whose camera changes are copied to
        // map2.
        map1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));

        map1.getMapBoxMap().setCamera(new CameraOptions.Builder()
                .center(Point.fromLngLat(112.3, 23.8)).zoom(15.0).build());

        // Zoom is copied unchanged.
        assertEquals(15.0, map2.getMapBoxMap().getCameraState().getZoom(), 1e-9);
        // map2 is centred on the point three quarters across map1's width at half its height, not
        // on map1's centre. For a 1080-pixel-wide map that is x = 1080 * 3 / 4 = 810.
        Point expected = map1.getMapBoxMap().coordinateForPixel(
                new ScreenCoordinate(map1.getWidth() * 3 / 4, map1.getHeight() / 2));
        assertEquals(expected.longitude(), map2.getMapBoxMap().getCameraState().getCenter().longitude(), 1e-9);
        assertEquals(expected.latitude(), map2.getMapBoxMap().getCameraState().getCenter().latitude(), 1e-9);
    }
}
