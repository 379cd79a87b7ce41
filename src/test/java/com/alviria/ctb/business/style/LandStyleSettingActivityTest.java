/*
 * Checks that the land style screen redraws its sample plot and stores the choices made on it.
 * setUp puts the point, line and shadow styles back to 1 because AppSettings keeps its values
 * between tests, and the first test expects radius 5.0 for style 1. Point size is read from the
 * circle radius of the map's "points_layer", and the selection from the buttons' text colour.
 */
package com.alviria.ctb.business.style;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import com.alviria.ctb.R;
import com.alviria.helper.AppSettings;
import com.alviria.map.BaseMapView;
import com.mapbox.maps.extension.style.layers.generated.CircleLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LandStyleSettingActivityTest {

    @Before
    public void setUp() {
        AppSettings.setLandPointBigStyle(1);
        AppSettings.setLandLineWidthStyle(1);
        AppSettings.setLandShadowOpacityStyle(1);
    }

    /**
     * Casts the style layer found under "points_layer" to a CircleLayer and reads its radius, so
     * the map's style must already be loaded.
     */
    private static double pointRadius(LandStyleSettingActivity activity) {
        BaseMapView map = activity.findViewById(R.id.map_view);
        return ((CircleLayer) map.getMapBoxMap().getStyle().findLayer("points_layer")).getCircleRadius();
    }

    private static int textColor(LandStyleSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void choosingBigPointsRedrawsTheSamplePlotWithThem() {
        LandStyleSettingActivity activity = Robolectric.buildActivity(LandStyleSettingActivity.class).setup().get();
        // Idling the main looper lets the map finish loading its style before the radius is read.
        ShadowLooper.idleMainLooper();
        assertEquals(5.0, pointRadius(activity), 0);

        activity.findViewById(R.id.tv_point_big).performClick();

        assertEquals(2, AppSettings.getLandPointBigStyle());
        // Clicking big stores style 2 and redraws at once, with the radius going from 5.0 to 8.0.
        assertEquals(8.0, pointRadius(activity), 0);
    }

    @Test
    public void choicesAreStoredAndShownWhenTheScreenOpensAgain() {
        ActivityController<LandStyleSettingActivity> first = Robolectric.buildActivity(LandStyleSettingActivity.class).setup();
        first.get().findViewById(R.id.tv_point_small).performClick();
        first.get().findViewById(R.id.tv_line_bold).performClick();
        first.get().findViewById(R.id.tv_shape_shallow).performClick();
        // The first screen is destroyed, so the second one cannot take the choices from a live
        // instance and must find them in storage.
        first.pause().stop().destroy();

        LandStyleSettingActivity again = Robolectric.buildActivity(LandStyleSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Chosen buttons show white text and unchosen ones 0xFF333333; small points give radius
        // 3.0.
        assertEquals(Color.WHITE, textColor(again, R.id.tv_point_small));
        assertEquals(Color.WHITE, textColor(again, R.id.tv_line_bold));
        assertEquals(Color.WHITE, textColor(again, R.id.tv_shape_shallow));
        assertEquals(0xFF333333, textColor(again, R.id.tv_shape_normal));
        assertEquals(3.0, pointRadius(again), 0);
    }
}
