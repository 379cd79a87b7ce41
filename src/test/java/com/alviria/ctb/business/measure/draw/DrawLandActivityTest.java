/*
 * Drives DrawLandActivity through its buttons alone. With location granted and the window laid out
 * at 1080×1920, the test centres the map on each corner of a 0.001° square and presses add-point,
 * and tries to finish after the second point. It then checks that all four points are kept and
 * that the area text equals GeoAreaUtils.polygonArea over the closed ring, formatted to two
 * decimals.
 */
package com.alviria.ctb.business.measure.draw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alviria.ctb.R;
import com.alviria.map.farmland.DrawFarmlandView;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.alviria.ctb.util.DecimalUtil;
import com.mapbox.geojson.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawLandActivityTest {

    @Test
    public void pointsAddedAtTheMapCentreShowTheirArea() {
        // Permissions are granted before the activity is built, so its setup runs with location
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DrawLandActivity activity = Robolectric.buildActivity(DrawLandActivity.class, DrawLandActivity.createIntent(
                RuntimeEnvironment.getApplication(), 39.9, 116.3, 17, 0, 0, 0, "test", new ArrayList<>(), 0)).setup().get();
        // The decor view is measured and laid out by hand at 1080×1920 so the map has a real size
        // and centre before the looper runs.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        DrawFarmlandView drawView = activity.findViewById(R.id.draw_land_view);

        List<Point> corners = Arrays.asList(Point.fromLngLat(116.300, 39.900), Point.fromLngLat(116.301, 39.900),
                Point.fromLngLat(116.301, 39.901), Point.fromLngLat(116.300, 39.901));
        for (int i = 0; i < corners.size(); i++) {
            drawView.getMapView().moveToPoint(corners.get(i), 17.0);
            // Add-point takes the map centre, which moveToPoint has just put on the corner.
            activity.findViewById(R.id.add_point).performClick();
            if (i == 1) {
                // two points make no plot: completing is refused and the points stay
                activity.findViewById(R.id.finish_draw).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("最少需要3个点形成地块", ShadowToast.getTextOfLatestToast());
                assertEquals(2, drawView.getDrawingFarmland().getOriginalPoints().size());
            }
        }

        // The first corner is appended again to close the ring before the expected area is
        // computed.
        List<Point> ring = new ArrayList<>(corners);
        ring.add(corners.get(0));
        String expected = DecimalUtil.formatTwoDecimals(GeoAreaUtils.polygonArea(ring));
        String shown = ((TextView) activity.findViewById(R.id.draw_area)).getText().toString();
        assertEquals(4, drawView.getDrawingFarmland().getOriginalPoints().size());
        // The shown text is split on spaces and its second word kept, then stripped of everything
        // but digits and dots, so labels and unit characters don't affect the comparison.
        assertEquals(expected, shown.split(" ")[1].replaceAll("[^0-9.]", ""));
    }
}
