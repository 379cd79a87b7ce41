/*
 * Opens ToolFragment in a plain AppCompatActivity. For each tool button it checks that a click
 * starts the matching screen, and that this screen, built from the same intent, does not finish
 * itself. The arrays tools and screens are parallel: index i pairs a button id with the simple
 * class name expected.
 */
package com.alviria.ctb.business.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alviria.ctb.R;

import objectbox.InertStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * io.objectbox is instrumented so that Robolectric can apply the InertStore shadows to its loader,
 * store and queries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.objectbox", shadows = {InertStore.Loader.class, InertStore.Store.class, InertStore.Queries.class})
public class ToolFragmentTest {

    @Test
    public void eachToolOpensItsScreen() throws Exception {
        // Fine and coarse location are granted first, so each screen starts with those permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ToolFragment.newInstance()).commitNow();
        int[] tools = {R.id.tool_walk_draw, R.id.tool_ridge_measure, R.id.tool_history_contrast, R.id.tool_land_style, R.id.tool_navigation};
        String[] screens = {"WalkDrawActivity", "RidgeMeasureActivity", "HistoryContrastActivity", "LandStyleSettingActivity", "NavigationActivity"};
        for (int i = 0; i < tools.length; i++) {
            host.findViewById(tools[i]).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            // Everything up to the last dot is removed from the short class name, so only the
            // simple class name is compared.
            assertEquals(screens[i], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The main looper is idled before the check so that work the screen posts during
            // start-up has run.
            assertFalse(screens[i] + " closed itself", screen.isFinishing());
        }
    }
}
