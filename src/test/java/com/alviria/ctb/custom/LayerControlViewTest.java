/*
 * Opens the layer panel over a BaseMapView and clicks its rows in turn. It checks the coordinate
 * system that each base map stores, and that the history row calls back and sets the history flag.
 * The iv_hd_map button then switches to GCJ02 and clears that flag.
 */
package com.alviria.ctb.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alviria.ctb.R;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.BaseMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LayerControlViewTest {

    @Test
    public void layersSwitchTheBaseMapsCoordinateSystemAndTheHistoryLayerOpensItsPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseMapView mapView = new BaseMapView(activity);
        activity.setContentView(mapView);
        mapView.initMap();
        boolean[] historyAsked = new boolean[1];
        // The callback is a Kotlin function called from Java, so it must return Unit.INSTANCE; it
        // only records that the history layer was asked for.
        LayerControlView.Companion.show(activity, mapView, mapView, true, () -> {
            historyAsked[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView layers = panel.findViewById(R.id.change_layer_recycle_view);
        View content = panel.getWindow().getDecorView();
        // The panel's window is measured at 1080 wide and at most 1920 high, then laid out, so the
        // RecyclerView creates rows for getChildAt to find.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();

        // satellite, recent, history, terrain
        layers.getChildAt(0).performClick();
        assertEquals(CoordinateSystem.CGCS2000.name(), system());
        layers.getChildAt(1).performClick();
        assertEquals(CoordinateSystem.WGS_84.name(), system());
        layers.getChildAt(2).performClick();
        assertTrue(historyAsked[0]);
        assertTrue(PreferenceStore.getDefault().getBoolean("sp_is_history_map", false));
        panel.findViewById(R.id.iv_hd_map).performClick();
        assertEquals(CoordinateSystem.GCJ02.name(), system());
        assertTrue(!PreferenceStore.getDefault().getBoolean("sp_is_history_map", true));
    }

    /**
     * Reads the stored "current_coordinate_system", the value the layer clicks are checked
     * against.
     */
    private static String system() {
        return PreferenceStore.getDefault().getString("current_coordinate_system");
    }
}
