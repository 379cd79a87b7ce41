/*
 * Drives WalkLandActivity with GPS fixes simulated through Robolectric's LocationManager shadow,
 * while the test object subscribes to EventBus and records each track published with event type
 * 100031. The main test starts a walk, dismisses the first dialog, sends a settling run of fixes
 * and then a closed ring one second apart, and checks the last track, the area and price texts and
 * the finish on the end button. The other tests cover a start without location permission and a
 * sticky track left over from an earlier walk.
 */
package com.alviria.ctb.business.measure.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alviria.common.event.EventBusHelper;
import com.alviria.common.event.EventMessage;
import com.alviria.ctb.R;
import com.alviria.helper.location.LocationPayload;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.objectbox", shadows = {InertStore.Loader.class, InertStore.Store.class, InertStore.Queries.class})
public class WalkLandActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // Fixes are injected through this service's shadow, and the activity receives them from it.
    private final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    // Each entry is a copy of a published track, so later changes to the payload's list don't
    // alter what was recorded.
    private final List<List<Point>> published = new ArrayList<>();

    @Subscribe
    public void onTrack(EventMessage<LocationPayload> message) {
        // Only event type 100031 is recorded; every other message reaching this subscriber is
        // ignored.
        if (message.getEventType() == 100031) {
            published.add(new ArrayList<>(message.getData().getPoints()));
        }
    }

    @Test
    public void walkingARingShowsItsAreaAndPriceAndSlowFixesAreDropped() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions and an enabled GPS provider are set before the activity is built.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sticky events are cleared first so a track posted by another test can't reach this
        // activity when it opens.
        EventBus.getDefault().removeAllStickyEvents();
        // animations off, as a device's developer option does: the satellite search animation loops
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        WalkLandActivity activity = Robolectric.buildActivity(WalkLandActivity.class,
                WalkLandActivity.createIntent(app, 0, "main")).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();

        // Starting the walk brings up the dialog dismissed on the next line.
        activity.findViewById(R.id.start_layout).performClick();
        idle();
        // the high-power notice comes first on a day's first walk
        ShadowDialog.getLatestDialog().findViewById(com.alviria.view.R.id.konw).performClick();
        idle();
        // Registered after the walk starts, so published holds only the tracks produced by the
        // fixes below.
        EventBus.getDefault().register(this);

        // a ring of about 100 m × 111 m; the first corner until the location settles
        List<Point> ring = Arrays.asList(Point.fromLngLat(116.300, 39.900), Point.fromLngLat(116.301, 39.900),
                Point.fromLngLat(116.301, 39.901), Point.fromLngLat(116.300, 39.901), Point.fromLngLat(116.300, 39.900));
        // Five fixes on the first corner, followed by the five ring points, whose first and last
        // are the same corner.
        for (int i = 0; i < 5; i++) {
            fix(ring.get(0), 1f);
        }
        for (Point corner : ring) {
            fix(corner, 1f);
        }
        ((EditText) activity.findViewById(R.id.unit_price)).setText("100");
        // a fix slower than 0.2 m/s is left out of the track, a moving one is taken
        fix(Point.fromLngLat(116.305, 39.905), 0f);
        // A moving fix on the ring's west edge.
        fix(Point.fromLngLat(116.300, 39.9005), 1f);

        List<Point> last = published.get(published.size() - 1);
        // The far slow fix must be missing from the track, or its size and the area below would
        // differ from the ring's.
        assertEquals(5, last.size());
        double area = Double.parseDouble(((TextView) activity.findViewById(R.id.area)).getText().toString());
        // The shown area must equal polygonArea of the ring within 0.05.
        assertEquals(GeoAreaUtils.polygonArea(ring), area, 0.05);
        double price = Double.parseDouble(((TextView) activity.findViewById(R.id.price)).getText().toString());
        // The unit price of 100 was typed before the last two fixes, and the shown price must
        // equal area × 100.
        assertEquals(area * 100, price, 0.001);

        // a long press on the end button finishes this plot; the next walk is offered
        View end = activity.findViewById(R.id.end_layout);
        // Only an ACTION_DOWN is sent, with no up, and running the looper then brings the finish.
        end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        // The start button now offers another walk, and the end button is hidden.
        assertEquals("再走一块", ((TextView) activity.findViewById(R.id.start_text)).getText().toString());
        assertEquals(View.GONE, end.getVisibility());
        EventBus.getDefault().unregister(this);
    }

    // Builds a GPS Location with 5 m accuracy and the given speed, stamps it with wall-clock time
    // and elapsed realtime read after the clock advance, delivers it through the shadow and runs
    // the looper. Each fix is therefore 1 s newer than the one before.
    private void fix(Point point, float speed) {
        // fixes a second apart; the clock moves without running a second of frames
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(point.latitude());
        fix.setLongitude(point.longitude());
        fix.setAccuracy(5f);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutLocationPermissionTheHintShowsAndThePermissionIsAsked() {
        // No permission is granted in this test, so the activity opens without location.
        WalkLandActivity activity = Robolectric.buildActivity(WalkLandActivity.class,
                WalkLandActivity.createIntent(app, 0, "main")).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_need_location).getVisibility());
        // The last permission request must include fine location.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void theLastTrackOfAnEarlierWalkIsShownWhenTheScreenOpensAgain() {
        EventBus.getDefault().removeAllStickyEvents();
        LocationPayload payload = new LocationPayload();
        payload.setPoints(Arrays.asList(Point.fromLngLat(116.300, 39.900), Point.fromLngLat(116.301, 39.900),
                Point.fromLngLat(116.301, 39.901)));
        // 1.5 is set on the payload's distance field.
        payload.distance = 1.5;
        // location events are sticky, so this one is still there when the screen opens
        EventBusHelper.post(new EventMessage<>(100031, payload));
        WalkLandActivity activity = Robolectric.buildActivity(WalkLandActivity.class,
                WalkLandActivity.createIntent(app, 0, "main")).setup().get();
        idle();
        // The area text shows the payload's 1.5 as "1.50", two decimals, and not an area worked
        // out from the three points, which would be thousands of m².
        assertEquals("1.50", ((TextView) activity.findViewById(R.id.area)).getText().toString());
    }
}
