package com.alviria.ctb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (`-Pstart`, with ObjectBox's JVM library): the backend stand-in on
 * 127.0.0.1, then the app from its launcher through the privacy dialog to the main screen and each
 * tab; every screen is written as a PNG to target/screens (or -Dscreens.dir) and its visible texts
 * are printed. Not part of the test run (ObjectBox's library exists for x86-64 only).
 */
public class AppStartRun extends AppStartTest {

    @Test
    public void startAndShowEachTab() throws Exception {
        Activity splash = launch();
        capture(splash, "splash");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = mainIntent(splash);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle();
        ViewPager pager = main.findViewById(R.id.view_pager);
        String[] tabs = {"home", "lands", "tools", "mine"};
        assertEquals(tabs.length, pager.getAdapter().getCount());
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i, false);
            idle();
            capture(main, "tab-" + tabs[i]);
        }
    }
}
