/*
 * Feeds simulated GPS fixes through Robolectric's location shadows into the location operation and
 * checks where the delivered fix lies. A helper grants fine location, enables the GPS provider,
 * and starts the operation with a chosen mode and callback. It then pushes identical fixes,
 * running the main looper after each one. One test expects WGS-84 output. The other stores GCJ-02
 * as the current coordinate system and expects converted output in follow mode.
 */
package com.alviria.helper.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.map.CoordinateTransform;
import com.alviria.helper.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapLocationOperationTest {
    private static final double LAT = 32.1401;
    private static final double LNG = 118.6780;

    /** Feeds the same GPS fix `times` times through the shadow GPS provider; returns the last fix the callback got. */
    private LocationData feed(MapLocationOperation.LocationMode mode, int times) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and an enabled provider are set up before start, so the operation can
        // register for GPS updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationData[] received = new LocationData[1];
        MapLocationOperation operation = new MapLocationOperation(app);
        operation.setMode(mode);
        operation.setCallback(data -> received[0] = data);
        operation.start();
        for (int i = 0; i < times; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(LAT);
            fix.setLongitude(LNG);
            fix.setAccuracy(5f);
            fix.setTime(System.currentTimeMillis());
            // The time and elapsed-realtime fields give each fix a current timestamp. Apart from
            // that, every fix is identical.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            // Advancing the main looper by 500 ms lets callbacks posted there run before the next
            // fix is pushed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Only the last delivered fix is kept. Null here means the callback never fired in any
        // round.
        assertNotNull(received[0]);
        return received[0];
    }

    private static float metres(double lat, double lng, LocationData data) {
        float[] d = new float[1];
        // Location.distanceBetween writes the distance in metres into the first array element.
        Location.distanceBetween(lat, lng, data.getLatitude(), data.getLongitude(), d);
        return d[0];
    }

    @Test
    public void gpsFixReachesCallbackInWgs84() {
        LocationData data = feed(MapLocationOperation.LocationMode.HEIGHT, 1);
        // Landing within 1 m of the fed point means no shift was applied in this mode, since this
        // test stores no coordinate system.
        assertTrue(metres(LAT, LNG, data) < 1);
    }

    @Test
    public void followModeOnGcj02MapGetsGcj02() {
        // Storing GCJ-02 as the current system is what makes the delivered fix expected in GCJ-02.
        PreferenceStore.getDefault().putString("current_coordinate_system", CoordinateSystem.GCJ02.name());
        // five stable fixes, one reference, then the first fix within 20 m is delivered
        LocationData data = feed(MapLocationOperation.LocationMode.FOLLOW, 7);
        // The expected point is the fed WGS-84 point passed through the same transform. The result
        // array is latitude first, as its use in metres shows.
        double[] gcj = CoordinateTransform.wgs84ToGcj02Coords(LAT, LNG);
        assertTrue(metres(gcj[0], gcj[1], data) < 1);
    }
}
