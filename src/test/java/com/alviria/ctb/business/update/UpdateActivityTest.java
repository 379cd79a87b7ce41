package com.alviria.ctb.business.update;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alviria.ctb.R;
import com.alviria.helper.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    private static UpdateEntity update(boolean force) {
        return update(force, "2.0.0");
    }

    private static UpdateEntity update(boolean force, String versionName) {
        UpdateEntity entity = new UpdateEntity();
        entity.versionName = versionName;
        entity.appDesc = "新功能";
        entity.url = "http://127.0.0.1/files/update/update.apk";
        entity.isForce = force;
        return entity;
    }

    private static boolean launches(UpdateEntity entity) {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateActivity.launch(main, entity, true);
        Intent next = shadowOf(main).getNextStartedActivity();
        return next != null && UpdateActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private static void newDay() {
        PreferenceStore.getNamed("updateVersion").putString("key_update_show", "");
    }

    private static void close(String versionName, boolean ignore) {
        Intent intent = new Intent().putExtra("updateModel", update(false, versionName));
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        if (ignore) {
            long now = SystemClock.uptimeMillis();
            screen.findViewById(R.id.ignore_version).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        screen.findViewById(R.id.update_close).performClick();
        assertTrue(screen.isFinishing());
    }

    // One test: UpdateActivity keeps its preference store in a static, bound to the first test's application.
    @Test
    public void automaticCheckShowsOnceADayUnlessForcedAndNeverAnIgnoredVersion() {
        newDay();
        assertTrue(launches(update(false)));
        assertFalse(launches(update(false)));
        assertTrue(launches(update(true)));

        close("2.0.0", true);
        close("2.0.1", false);
        newDay();
        assertFalse(launches(update(false, "2.0.0")));
        newDay();
        assertTrue(launches(update(false, "2.0.1")));
    }
}
