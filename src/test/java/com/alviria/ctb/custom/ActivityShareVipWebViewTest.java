/*
 * Checks that ActivityShareVipWebView passes the saved user's nickname and token to its page in
 * the URL. It also checks that messages posted through the page's JavaScript bridge open the share
 * dialog and close the screen.
 */
package com.alviria.ctb.custom;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.alviria.ctb.R;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ActivityShareVipWebViewTest {

    @Test
    public void thePageGetsTheUserAndItsBridgeCallsShareAndBack() throws Exception {
        // A user with nickname 赵七 and token t-7 is saved first, so the activity finds that user
        // when it builds the URL.
        UserUtil.saveUser(new Gson().fromJson("{\"nickname\":\"赵七\",\"token\":\"t-7\"}", UserEntity.class));
        ActivityShareVipWebView activity = Robolectric.buildActivity(ActivityShareVipWebView.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.contains("name=赵七") && url.contains("cmw_token=t-7"));

        // the page's messages arrive through the bridge's JavaScript interface
        Object bridge = shadowOf(webView).getJavascriptInterface("__jsbridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        // The bridge's method is found by reflection, and setAccessible lets the call through even
        // if its class is not public.
        postMessage.setAccessible(true);
        Dialog before = ShadowDialog.getLatestDialog();
        // Each message is JSON with handlerName and data, where data is itself a JSON string;
        // comparing with the earlier dialog shows that a new ShareDialog appeared rather than an
        // old one.
        postMessage.invoke(bridge, "{\"handlerName\":\"shareWechatText\",\"data\":\"{\\\"param\\\":\\\"邀请你领会员\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // With finishActivity true, the back handler must leave the activity finishing once the
        // looper has run.
        postMessage.invoke(bridge, "{\"handlerName\":\"clickBackImage\",\"data\":\"{\\\"finishActivity\\\":true}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
