/*
 * Hosts MainFragment in a bare AppCompatActivity and checks that a tap inside a drawn plot starts
 * LandDetailActivity exactly once with the plot's group id. Plot display is switched off while the
 * map loads. The test then waits for zoom 15, switches display back on, moves to the plot and
 * hands the fragment one plot directly. Map setup and redrawing are asynchronous, so it polls with
 * short sleeps followed by looper idles.
 */
package com.alviria.ctb.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.alviria.ctb.R;
import com.alviria.ctb.business.detail.LandDetailActivity;
import com.alviria.ctb.business.main.view.FarmlandMapDrawer;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.BaseMapView;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;
import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void aTapOnAShownPlotOpensItsDetailsOnce() throws Exception {
        // hidden plots are not read from the store when the map loads (no ObjectBox here)
        PreferenceStore.getDefault().putBoolean("home_page_show_farmland", false);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainFragment fragment = MainFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        BaseMapView map = host.findViewById(R.id.map_view);
        // without location permission the loaded map moves to its default point
        for (int i = 0; i < 50 && map.getMapboxMap().getCameraState().getZoom() != 15; i++) {
            Thread.sleep(20);
            idle();
        }
        PreferenceStore.getDefault().putBoolean("home_page_show_farmland", true);
        // Centres the map on the middle of the plot at zoom 17, so the tap point below falls
        // inside it on screen.
        map.moveToPoint(Point.fromLngLat(116.3005, 39.9005), 17);

        FarmlandBorderEntity plot = new FarmlandBorderEntity(map.getCoordinateSystem());
        plot.setFarmlandGroupId(42);
        // A closed square 0.001 degrees on a side, whose centre is the point 116.3005, 39.9005
        // used for the camera and the tap. The last point repeats the first.
        plot.setLandPolygon(new ArrayList<>(Arrays.asList(Point.fromLngLat(116.300, 39.900), Point.fromLngLat(116.301, 39.900),
                Point.fromLngLat(116.301, 39.901), Point.fromLngLat(116.300, 39.901), Point.fromLngLat(116.300, 39.900))));
        fragment.showFarmlands(Collections.singletonList(plot));
        // the drawer redraws 300 ms after it is given the plots
        for (int i = 0; i < 100 && drawn(map) == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, drawn(map));

        PointF inside = map.toScreenLocation(Point.fromLngLat(116.3005, 39.9005));
        long time = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same pixel make a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, inside.x, inside.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, inside.x, inside.y, 0));
        idle();

        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(LandDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(42, detail.getLongExtra("intent_farmland_group_id", 0));
        // A second recorded start would mean the single tap opened the details twice.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static int drawn(BaseMapView map) {
        GeoJsonSource plots = (GeoJsonSource) map.getMapboxMap().getStyle().findSource(FarmlandMapDrawer.normalLandLineSourceId);
        // Returns 0 while the source has not been added to the style yet, so polling before the
        // first draw does not fail.
        return plots == null ? 0 : plots.getFeatures().size();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
