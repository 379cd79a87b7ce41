/*
 * Checks that PermissionGuideActivity sets its step count from Build.MANUFACTURER. The value is
 * changed by reflection before the activity is built, so setup sees it. With the first test's
 * manufacturer value, the third step image is GONE and the permission button opens this app's
 * application-details settings page. With the second test's value, the third step stays VISIBLE.
 */
package com.alviria.ctb.business.permission;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.alviria.ctb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideActivityTest {

    @Test
    public void huaweiGetsTwoStepsAndTheButtonOpensTheAppSettings() {
        // Build.MANUFACTURER is a static final field, so ReflectionHelpers is needed to change it.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HONOR");
        PermissionGuideActivity screen = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.iv_step_three).getVisibility());

        screen.findViewById(R.id.tv_permission).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The intent data is a package: URI naming this app, so the settings page opens on this
        // app's entry.
        assertEquals("package:" + screen.getPackageName(), next.getDataString());
    }

    @Test
    public void otherBrandsGetThreeSteps() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        PermissionGuideActivity screen = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_step_three).getVisibility());
    }
}
