/*
 * Tests the update prompt: the once-a-day gate for automatic checks, forced updates, ignored
 * versions, and the path from a backend offer through download to the install intent. The helpers
 * act on the screen's static preference store, so each step changes the state that the next check
 * sees. newDay overwrites the day record, and close records whether a version was ignored.
 */
package com.alviria.ctb.business.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alviria.ctb.R;
import com.alviria.helper.preference.PreferenceStore;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import java.time.Duration;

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

    /**
     * Calls launch with true as its third argument from a blank activity and returns whether it
     * started UpdateActivity, so a false result means launch held the prompt back.
     */
    private static boolean launches(UpdateEntity entity) {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateActivity.launch(main, entity, true);
        Intent next = shadowOf(main).getNextStartedActivity();
        return next != null && UpdateActivity.class.getName().equals(next.getComponent().getClassName());
    }

    // through the screen's own store: it is a static, bound to the application of the test that loaded the class
    private static void newDay() {
        PreferenceStore store = ReflectionHelpers.getStaticField(UpdateActivity.class, "versionPrefs");
        // Overwrites the value kept under "key_update_show"; the test below relies on this to let
        // a non-forced prompt show again.
        store.putString("key_update_show", "");
    }

    /**
     * Opens the screen for a non-forced version and closes it. When ignore is set, it first sends
     * a bare ACTION_UP at (0, 0) to ignore_version, so that control gets a touch event rather than
     * a click.
     */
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

    @Test
    public void automaticCheckShowsOnceADayUnlessForcedAndNeverAnIgnoredVersion() {
        newDay();
        assertTrue(launches(update(false)));
        // On the same day an unforced prompt is held back the second time, while the forced one on
        // the next line shows anyway.
        assertFalse(launches(update(false)));
        assertTrue(launches(update(true)));

        // 2.0.0 is closed with ignore and 2.0.1 without; each later check starts on a fresh day,
        // so only the ignore choice can hold a prompt back: 2.0.0 stays hidden and 2.0.1 shows.
        close("2.0.0", true);
        close("2.0.1", false);
        newDay();
        assertFalse(launches(update(false, "2.0.0")));
        newDay();
        assertTrue(launches(update(false, "2.0.1")));
    }

    @Test
    public void newerVersionOnTheBackendShowsTheUpdateScreen() throws Exception {
        TestBackend backend = new TestBackend();
        // The backend is stopped in finally so a failed assertion does not leave it running.
        try {
            TestBackend.Result<UpdateEntity> update = new TestBackend.Result<>();
            UpdateChecker.getInstance().update(update);
            Activity main = Robolectric.buildActivity(Activity.class).setup().get();
            // Launched with false, the prompt comes from the backend's offer, and the intent it
            // starts builds the real screen.
            UpdateActivity.launch(main, update.get(), false);
            UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals("新版本是:2.0.0", ((TextView) screen.findViewById(R.id.update_version)).getText().toString());

            // "update" downloads the file and hands it to the installer through the app's FileProvider
            FileDownloader.setup(screen.getApplication());
            // Robolectric binds no service by itself: hand over the downloader's own service
            Intent bind = new Intent(screen, FileDownloadService.SeparateProcessService.class);
            shadowOf(screen.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                    Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
            screen.findViewById(R.id.update_submit).performClick();
            Intent[] install = new Intent[1];
            // Polls up to 100 times, each time sleeping 50 ms of real time for the download and
            // advancing the main looper 50 ms, about 5 s in all, until the screen starts an
            // activity.
            for (int i = 0; i < 100 && install[0] == null; i++) {
                Thread.sleep(50);
                // the downloader reports from the main looper at short intervals
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                install[0] = shadowOf(screen).getNextStartedActivity();
            }
            // The started intent must view the file as an APK through the authority
            // "com.alviria.ctb.umFileProvider".
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("com.alviria.ctb.umFileProvider", install[0].getData().getAuthority());
        } finally {
            backend.stop();
        }
    }
}
