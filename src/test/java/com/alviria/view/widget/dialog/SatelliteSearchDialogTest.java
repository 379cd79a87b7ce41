/*
 * Checks under Robolectric on SDK 35 that the dialog is already showing once constructed. It must
 * hold a Lottie animation view, a hidden weak-signal view and message text that can be set.
 * Tapping the close icon must call the listener and dismiss the dialog. A second test checks that
 * both bundled animation assets parse into compositions with a positive duration.
 */
package com.alviria.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.alviria.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SatelliteSearchDialogTest {

    @Test
    public void showsItsLayoutAndCloseTellsTheListener() {
        // A fully set-up activity gives the dialog a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the call, since a captured local must be
        // effectively final.
        final boolean[] closed = {false};
        SatelliteSearchDialog dialog = new SatelliteSearchDialog(activity, "", false, true, () -> closed[0] = true);

        // No show() call is made, so the constructor is expected to show the dialog itself.
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.loading_animation_view) instanceof LottieAnimationView);
        // With the arguments passed above, the weak-signal view is expected to stay hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.signal_weak).getVisibility());
        dialog.setMessage("已经搜到5颗卫星");
        assertEquals("已经搜到5颗卫星", ((TextView) dialog.findViewById(R.id.dialog_satellite_text)).getText().toString());

        // performClick runs the click listener synchronously, so both checks below can follow at
        // once.
        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue(closed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shippedAnimationsAreWorkingLottieFiles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String asset : new String[]{"loading_earth.json", "search_statellite_1.json"}) {
            // Parses on the calling thread; getValue is null when parsing fails, which the
            // asset-named assertion reports.
            LottieComposition composition = LottieCompositionFactory.fromAssetSync(activity, asset).getValue();
            assertNotNull(asset, composition);
            // A positive duration rules out a composition that parsed but has no frames.
            assertTrue(asset, composition.getDuration() > 0);
        }
    }
}
