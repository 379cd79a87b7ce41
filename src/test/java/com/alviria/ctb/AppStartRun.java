package com.alviria.ctb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.share.ShareHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (`-Pstart`, with ObjectBox's JVM library): the backend stand-in on
 * 127.0.0.1, then the app from its launcher through the privacy dialog to the main screen and each
 * tab; every screen is written as a PNG to target/screens (or -Dscreens.dir) and its visible texts
 * are printed. Not part of the test run (ObjectBox's library exists for x86-64 only).
 */
public class AppStartRun extends AppStartTest {

    @Test
    public void startAndShowEachTab() throws Exception {
        // A user signed in on an earlier start: the main page signs it in again.
        UserUtil.saveUser(new Gson().fromJson(backend.login("start-user", "王测亩"), UserEntity.class));
        Activity splash = launch();
        capture(splash, "splash");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = mainIntent(splash);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        Activity main = controller.get();
        idle();
        // Robolectric runs no service by itself: the system starts the sync service the main page asked for
        Intent service = shadowOf(main).getNextStartedService();
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                .create().startCommand(0, 1);

        // A share code on the clipboard: on resume the main page opens the shared plots; "save" keeps them.
        backend.login("friend-1", "好友");
        JsonObject group = backend.post("farmland/uploadFarmlandGroup", "{\"clientId\":\"shared-1\",\"name\":\"分享村\","
                + "\"villageName\":\"分享村\",\"area\":\"10000\",\"createTime\":\"0\",\"farmlands\":[{\"clientId\":\"shared-land-1\","
                + "\"name\":\"分享地块\",\"collectionType\":\"1\",\"srid\":\"WGS_84\",\"area\":\"9507\","
                + "\"geometry\":\"POLYGON ((116.3 39.9, 116.301 39.9, 116.301 39.901, 116.3 39.901, 116.3 39.9))\"}]}")
                .getAsJsonObject();
        String shareId = backend.post("share/shareFarmland", "{\"farmlandGroupIds\":[" + group.get("farmlandGroupId")
                        + "],\"shareList\":[" + group.getAsJsonArray("farmlands").get(0).getAsJsonObject().get("farmlandId") + "]}")
                .getAsJsonObject().get("shareFarmlandId").getAsString();
        backend.login("start-user", "王测亩");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", ShareHelper.shareText(shareId, 1)));
        Object privacyDialog = ShadowDialog.getLatestDialog();
        controller.pause().resume();
        settle(() -> ShadowDialog.getLatestDialog() != privacyDialog);
        // the preview draws the plots a moment after its map is ready
        settle(() -> false);
        capture(main, "clipboard-import");
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_save).performClick();
        settle(() -> false);

        ViewPager pager = main.findViewById(R.id.view_pager);
        String[] tabs = {"home", "lands", "tools", "mine"};
        // one way from each tab into its jobs
        int[] entries = {R.id.draw, R.id.tv_select, R.id.tool_ridge_measure, R.id.setting_layout};
        assertEquals(tabs.length, pager.getAdapter().getCount());
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i, false);
            settle(() -> false);
            if (i == 1) {
                // "saved, pull the list to see them": the user pulls the lands list down
                SmartRefreshLayout refresh = find(main.findViewById(R.id.recycle_view_measure), SmartRefreshLayout.class);
                refresh.autoRefresh();
                for (int k = 0; k < 20; k++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                }
            }
            while (shadowOf(main).getNextStartedActivity() != null) {
                // screens the main page opened on its own (the update offer)
            }
            capture(main, "tab-" + tabs[i]);
            main.findViewById(entries[i]).performClick();
            idle();
            Intent opened = shadowOf(main).getNextStartedActivity();
            System.out.println("[from tab-" + tabs[i] + "] " + (opened == null ? "(in place)" : opened.getComponent().getShortClassName()));
            if (opened != null) {
                Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
                settle(() -> false);
                capture(screen, "from-" + tabs[i]);
                if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
            } else {
                capture(main, "from-" + tabs[i]);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }
}
