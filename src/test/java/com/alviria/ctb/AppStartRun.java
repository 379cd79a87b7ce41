package com.alviria.ctb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alviria.ctb.business.share.ShareHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        Activity main = controller.get();
        idle();
        ViewPager pager = main.findViewById(R.id.view_pager);
        String[] tabs = {"home", "lands", "tools", "mine"};
        assertEquals(tabs.length, pager.getAdapter().getCount());
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i, false);
            idle();
            capture(main, "tab-" + tabs[i]);
        }

        // A share code on the clipboard: on resume the main page opens the shared plots.
        backend.login("friend-1", "好友");
        String groupId = backend.post("farmland/uploadFarmlandGroup", "{\"clientId\":\"shared-1\",\"name\":\"分享村\","
                + "\"villageName\":\"分享村\",\"area\":\"10000\",\"createTime\":\"0\",\"farmlands\":[{\"clientId\":\"shared-land-1\","
                + "\"name\":\"分享地块\",\"collectionType\":\"1\",\"srid\":\"WGS_84\","
                + "\"geometry\":\"POLYGON ((116.3 39.9, 116.301 39.9, 116.301 39.901, 116.3 39.901, 116.3 39.9))\"}]}")
                .getAsJsonObject().get("farmlandGroupId").getAsString();
        String shareId = backend.post("share/shareFarmland", "{\"farmlandGroupIds\":[\"" + groupId + "\"]}")
                .getAsJsonObject().get("shareFarmlandId").getAsString();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", ShareHelper.shareText(shareId, 1)));
        Object privacyDialog = ShadowDialog.getLatestDialog();
        controller.pause().resume();
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == privacyDialog; i++) {
            Thread.sleep(100);
            idle();
        }
        capture(main, "clipboard-import");
    }
}
