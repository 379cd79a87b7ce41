/*
 * Launches the app under Robolectric through its launch intent, with native graphics and a
 * TestBackend server, and checks the privacy-agreement dialog. Accepting stores the
 * agree_privacy_agreement flag and leads to MainActivity, refusing finishes the launcher, and a
 * stored flag skips the dialog. The static helpers and the protected backend field are shared with
 * AppStartRun, which extends this class. mainIntent polls the launcher until it starts another
 * activity, and capture renders a screen to PNG and prints its texts.
 */
package com.alviria.ctb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alviria.ctb.business.main.MainActivity;
import com.alviria.ctb.business.mine.data.entiy.AdConfigEntity;
import com.alviria.helper.preference.PreferenceStore;

import objectbox.InertStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

/**
 * The start from the launcher: the privacy dialog on the first start, then the main page. The
 * README's start command (AppStartRun) goes on into the main screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    protected TestBackend backend;

    @Before
    public void startBackend() throws IOException {
        backend = new TestBackend();
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted before any activity is built, so the app's permission
        // checks see them as held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void firstStartAgreesToPrivacyThenOpensTheMainPage() throws Exception {
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is cast to AlertDialog below to reach its buttons.
        assertNotNull("privacy dialog", dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PreferenceStore.getDefault().getBoolean("agree_privacy_agreement", false));
        assertEquals(MAIN, mainIntent(splash).getComponent().getClassName());
    }

    @Test
    public void refusingThePrivacyAgreementClosesTheApp() throws Exception {
        Activity splash = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
        // Refusing must start nothing, not even the main page.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterStartSkipsTheDialog() throws Exception {
        // Writing the same key the first test checks stands for an agreement given on an earlier
        // start.
        PreferenceStore.getDefault().putBoolean("agree_privacy_agreement", true);
        Activity splash = launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(MAIN, mainIntent(splash).getComponent().getClassName());
    }

    /**
     * The Config runs io.objectbox classes through Robolectric's instrumentation so the listed
     * InertStore shadows can take their place while MainActivity is built.
     */
    @Test
    @Config(instrumentedPackages = "io.objectbox", shadows = {InertStore.Loader.class, InertStore.Store.class, InertStore.Queries.class})
    public void aLaterStartAsksForTheAdTheMainPageAllowedThenOpensTheMainPage() throws Exception {
        PreferenceStore.getDefault().putBoolean("agree_privacy_agreement", true);
        // Building MainActivity first lets it fetch the ad configuration; await then waits until
        // AdConfigEntity.canShowSplash() is true before the launcher is started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(AdConfigEntity::canShowSplash);
        // Each getNextStartedActivity call consumes one queued intent, so the empty loop drains
        // them all.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the update offer
        }

        Activity splash = launch();
        assertEquals(MAIN, mainIntent(splash).getComponent().getClassName());
        // the ad stand-in had none
        assertTrue(ShadowLog.getLogsForTag("AD_TAG").stream().anyMatch(log -> log.msg.startsWith("splash load fail")));
    }

    /**
     * Compared as a string with the component class name of the intent the launcher starts.
     */
    static final String MAIN = "com.alviria.ctb.business.main.MainActivity";

    /**
     * setup() drives the activity through create, start and resume, and the idle that follows runs
     * the work those steps queued on the main looper.
     */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle();
        return activity;
    }

    /** The splash asks for its ad after a one-second timer; the stand-in has none, so it opens the main page. */
    static Intent mainIntent(Activity splash) throws InterruptedException {
        // Runs up to 50 rounds of sleeping 100 ms and idling, about five seconds.
        // getNextStartedActivity consumes the intent, so the caller receives it once.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("main page started", next);
        return next;
    }

    /**
     * Runs the tasks already waiting on the main looper, so work posted by a click or a launch
     * takes effect before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void capture(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out with exact specs gives the decor view the bitmap's 1080 × 1920
        // size, whatever state its window is in.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory comes from the screens.dir property, else target/screens, and mkdirs
        // creates it if missing; a file of the same name is overwritten.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // A dialog draws in its own window, so its texts are collected separately and appended
        // after the activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("[screen " + name + "] " + String.join(" | ", texts));
    }

    /**
     * Walks the tree depth first and skips every view that is not VISIBLE, along with its
     * children. It keeps the non-empty text of each TextView, which includes subclasses such as
     * Button.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Of a pager's pages only the one on screen counts.
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    // With pages 1080 wide and no page margin, the second page sits at left 1080
                    // and is visited only while the pager's scrollX is 1080.
                    collectTexts(child, texts);
                }
            }
        }
    }
}
