/*
 * Drives WalkDrawActivity with simulated GPS fixes. After the walk starts and the first dialog is
 * dismissed, the test settles the location on the first corner, then sends two fixes per corner
 * and presses the add-point button, trying a long-press stop after the second point. The EventBus
 * subscriber keeps the points handed on under event type 10034 when the walk ends. The test checks
 * that they form the closed four-corner ring and that its area matches the text shown just before
 * the stop.
 */
package com.alviria.ctb.business.measure.walk_draw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alviria.common.event.EventMessage;
import com.alviria.ctb.R;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.mapbox.geojson.Point;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import objectbox.InertStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eventdata.EventPayload;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.objectbox", shadows = {InertStore.Loader.class, InertStore.Store.class, InertStore.Queries.class})
public class WalkDrawActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    // Stays null until a 10034 message arrives; it is set only by onFinish.
    private List<Point> finished;

    @Subscribe
    public void onFinish(EventMessage<EventPayload> message) {
        if (message.getEventType() == 10034) {
            // Each 10034 message replaces the list with a copy of its points, so the last one
            // wins.
            finished = new ArrayList<>(message.getData().getPoints());
        }
    }

    @Test
    public void pointsTakenFromTheTrackMakeThePlotThatIsHandedOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        EventBus.getDefault().removeAllStickyEvents();
        // Animations are turned off so looping ones don't keep posting frames while the looper is
        // run.
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        WalkDrawActivity activity = Robolectric.buildActivity(WalkDrawActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
        activity.findViewById(R.id.start_layout).performClick();
        idle();
        // The first-walk notice is dismissed before any fix is sent.
        ShadowDialog.getLatestDialog().findViewById(com.alviria.view.R.id.konw).performClick();
        idle();
        // Registered after the start so finished can only come from this walk's stop.
        EventBus.getDefault().register(this);

        List<Point> corners = Arrays.asList(Point.fromLngLat(116.300, 39.900), Point.fromLngLat(116.301, 39.900),
                Point.fromLngLat(116.301, 39.901), Point.fromLngLat(116.300, 39.901));
        // the location settles on the first corner
        for (int i = 0; i < 5; i++) {
            fix(corners.get(0));
        }
        View end = activity.findViewById(R.id.end_layout);
        for (int i = 0; i < corners.size(); i++) {
            // a fix is on the published track from the next fix on
            fix(corners.get(i));
            // The repeated fix puts the first fix of the pair on the track before the button adds
            // the point.
            fix(corners.get(i));
            activity.findViewById(R.id.tv_add_point).performClick();
            if (i == 1) {
                // two points enclose nothing: the walk goes on
                longPress(end);
                assertEquals("打点数量小于3个，不能停止", ShadowToast.getTextOfLatestToast());
                assertEquals(View.VISIBLE, end.getVisibility());
            }
        }
        // The area is read before the stop and later compared with the area of the points handed
        // on.
        double area = Double.parseDouble(((TextView) activity.findViewById(R.id.area)).getText().toString());
        longPress(end);

        // the four points, closed into a ring
        assertEquals(5, finished.size());
        assertEquals(finished.get(0), finished.get(4));
        // The shown area must match polygonArea of the handed-on ring within 0.01.
        assertEquals(GeoAreaUtils.polygonArea(finished), area, 0.01);
        assertEquals("再走一块", ((TextView) activity.findViewById(R.id.start_text)).getText().toString());
        EventBus.getDefault().unregister(this);
    }

    // Sends only an ACTION_DOWN, with no up, then runs the looper.
    private void longPress(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
    }

    // Every fix here has a speed of 1 m/s and 5 m accuracy, and elapsed realtime read after the 1
    // s advance, so fixes arrive strictly in order.
    private void fix(Point point) {
        // fixes a second apart; the clock moves without running a second of frames
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(point.latitude());
        fix.setLongitude(point.longitude());
        fix.setAccuracy(5f);
        fix.setSpeed(1f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
