/*
 * Walks MeasureLengthActivity through a measurement using its buttons. findMap locates the map
 * view inside the layout, each point is placed by centring the map and pressing add-point, and the
 * total and current length texts are read back after the looper runs. The test checks a first
 * segment of about 111 m, that undo lowers the total, and the 千米 units once a second line reaches
 * about 1.1 km.
 */
package com.alviria.ctb.business.measure.measure_length;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alviria.ctb.R;
import com.alviria.ctb.custom.measure.MeasureLengthMapView;
import com.mapbox.geojson.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureLengthActivityTest {

    @Test
    public void pointsAtTheScreenCentreMeasureSegmentsAndUndoRemovesTheLast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location is granted before setup, and the looper is run before layout so that work
        // posted at start finishes.
        MeasureLengthActivity activity = Robolectric.buildActivity(MeasureLengthActivity.class).setup().get();
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Called only after layout, so the view tree is complete when it is searched.
        MeasureLengthMapView map = findMap(root);
        TextView total = activity.findViewById(R.id.cnv_all_length);

        map.getBaseMapView().moveToPoint(Point.fromLngLat(116.30, 39.90), 17.0);
        activity.findViewById(R.id.add_point_layout).performClick();
        map.getBaseMapView().moveToPoint(Point.fromLngLat(116.30, 39.901), 17.0);
        activity.findViewById(R.id.add_point_layout).performClick();
        idle();
        // The total text is parsed as a plain number, so it must hold no unit; the unit is a
        // separate view.
        double twoPoints = Double.parseDouble(total.getText().toString());
        // 0.001° of latitude is about 111 m
        assertEquals(111.2, twoPoints, 1.0);

        activity.findViewById(R.id.revoke_layout).performClick();
        idle();
        // Only a decrease is asserted after undo, not any exact remaining value.
        assertTrue(Double.parseDouble(total.getText().toString()) < twoPoints);

        // a new line of about 1.1 km: lengths from 1000 m on show in 千米, the first line still counts
        activity.findViewById(R.id.ll_start_draw).performClick();
        map.getBaseMapView().moveToPoint(Point.fromLngLat(116.40, 39.90), 17.0);
        activity.findViewById(R.id.add_point_layout).performClick();
        map.getBaseMapView().moveToPoint(Point.fromLngLat(116.40, 39.91), 17.0);
        activity.findViewById(R.id.add_point_layout).performClick();
        idle();
        assertEquals("千米", ((TextView) activity.findViewById(R.id.tv_cur_length_unit)).getText().toString());
        // 0.01° of latitude is about 1.11 km, so the current length shows 1.11 in 千米, within 0.01.
        assertEquals(1.11, Double.parseDouble(((TextView) activity.findViewById(R.id.cnv_cur_length)).getText().toString()), 0.01);
        // The total also shows 千米, since it adds this line to what is left of the first.
        assertEquals("千米", ((TextView) activity.findViewById(R.id.tv_all_length_unit)).getText().toString());
    }

    /**
     * Depth-first search of the view tree that returns the first MeasureLengthMapView it finds, or
     * null when the tree has none.
     */
    private static MeasureLengthMapView findMap(View view) {
        if (view instanceof MeasureLengthMapView) {
            return (MeasureLengthMapView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                MeasureLengthMapView found = findMap(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
