/*
 * Runs RidgeMeasureActivity with ObjectBox handled by InertStore shadows. The setting dialog shown
 * at start is filled with a ridge count and width and confirmed, then two points 0.001° of
 * latitude apart are added by centring the map and pressing add-point. The current-area text must
 * match the strip those settings give, in 亩.
 */
package com.alviria.ctb.business.measure.ridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alviria.ctb.R;
import com.alviria.ctb.custom.draw.RidgeMeasureMapView;
import com.mapbox.geojson.Point;

import objectbox.InertStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.objectbox", shadows = {InertStore.Loader.class, InertStore.Store.class, InertStore.Queries.class})
public class RidgeMeasureActivityTest {

    @Test
    public void ridgeSettingsAndTwoPointsGiveTheStripArea() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RidgeMeasureActivity activity = Robolectric.buildActivity(RidgeMeasureActivity.class).setup().get();
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The looper runs again after layout so the setting dialog is showing before ShadowDialog
        // reads it.
        idle();

        // No ridge length and width yet: the setting dialog asks for them (50 ridges of 0.8 m).
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ridge_length)).setText("50");
        ((EditText) dialog.findViewById(R.id.et_ridge_width)).setText("0.8");
        // Confirming and then running the looper applies the ridge settings before any point is
        // added.
        dialog.findViewById(R.id.dialog_bottom_sure).performClick();
        idle();

        RidgeMeasureMapView map = activity.findViewById(R.id.ridge_measure_map_view);
        map.getMBaseMapView().moveToPoint(Point.fromLngLat(116.30, 39.90), 17.0);
        activity.findViewById(R.id.add_point_layout).performClick();
        map.getMBaseMapView().moveToPoint(Point.fromLngLat(116.30, 39.901), 17.0);
        activity.findViewById(R.id.add_point_layout).performClick();
        idle();

        // ~111.2 m long and 40 m wide: about 4448 m², 6.67 亩
        TextView area = activity.findViewById(R.id.cnv_cur_area);
        // 50 × 0.8 m gives the 40 m width; 111.2 × 40 = 4448 m² and 4448 / 666.67 ≈ 6.67, and the
        // 0.05 tolerance covers rounding.
        assertEquals(6.67, Double.parseDouble(area.getText().toString()), 0.05);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
