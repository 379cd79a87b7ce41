/*
 * Hosts a BridgeWebView that loads the share-activity page and exchanges messages with it through
 * named bridge handlers. The page URL carries the logged-in user's head image URL, nickname and
 * token as query parameters. The page's JavaScript calls shareWechatText to open a share dialog
 * and clickBackImage to leave or step back. The activity calls functionInJs and sends a message in
 * the other direction. File uploads from the page go through a WebChromeClient chooser hook, which
 * stores its callback in a field and launches the image picker; onActivityResult then delivers the
 * picked Uri and clears that field.
 */
package com.alviria.ctb.custom;

import analytics.EventTracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.alviria.ctb.R;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.helper.GsonUtil;
import com.alviria.helper.log.LogUtil;

public class ActivityShareVipWebView extends Activity implements View.OnClickListener {

    BridgeWebView webView;

    private final String tag = "MainActivity";

    /**
     * Callback from the single-Uri chooser hooks; it is set before the picker launches and cleared
     * once a result is delivered.
     */
    ValueCallback<Uri> fileCallback;

    /**
     * Callback from onShowFileChooser, which expects an array; it is handled the same way as
     * fileCallback.
     */
    ValueCallback<Uri[]> filePathsCallback;

    /**
     * Request code used for the picker launch and matched again in onActivityResult; both callback
     * kinds share it.
     */
    int fileChooserRequestCode = 0;

    /**
     * The Intent carries no extras, so shareUrl reaches only the tracked event; the page URL is
     * built in onCreate instead.
     */
    public static void startShareVipPage(Context context, String shareUrl) {
        Intent intent = new Intent(context, ActivityShareVipWebView.class);
        context.startActivity(intent);
        EventTracker.trackEvent("activity_share_get_free", shareUrl);
        EventTracker.trackEvent("活动曝光");
    }

    public void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, fileChooserRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fileChooserRequestCode) {
            // A cancelled pick or missing data yields null, which is still passed on so the page's
            // pending upload completes instead of waiting.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();
            if (filePathsCallback != null) {
                // The array callback gets null when nothing was picked and a one-element array
                // otherwise; each field is nulled after use so a later result cannot reach a stale
                // callback.
                filePathsCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                filePathsCallback = null;
            }
            if (null == fileCallback) return;

            fileCallback.onReceiveValue(result);
            fileCallback = null;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.activity_head)
                .navigationBarColor(R.color.white)
                .init();
        setContentView(R.layout.share_vip_activity);
        webView = findViewById(R.id.webView);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            // All three overloads store the single-Uri callback and launch the same picker; the
            // accept type and capture arguments are ignored, so the picker always filters to
            // images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                fileCallback = uploadMsg;
                ActivityShareVipWebView.this.openFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells WebView the app owns this chooser and will answer through
                // filePathCallback from onActivityResult.
                filePathsCallback = filePathCallback;
                ActivityShareVipWebView.this.openFileChooser();
                return true;
            }
        });

        UserEntity userEntity = UserUtil.getUserEntity();
        String extra = "https://www.share-activity.example/#/?head=" + userEntity.getHeadImageUrl() +
                "&name=" + userEntity.getNickname() + "&cmw_token=" + userEntity.getToken();
        webView.loadUrl(extra);
        LogUtil.debug(userEntity.toString());
        // Expects JSON with a param field; the parsed string goes to ShareDialog, and the
        // JavaScript callback is never invoked.
        webView.registerHandler("shareWechatText", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                ShareDataEntity shareDataEntity = GsonUtil.fromJson2(data, ShareDataEntity.class);
                ShareDialog shareDialog = new ShareDialog(webView.getContext(), shareDataEntity.param, "活动分享", false);
                shareDialog.show();
                EventTracker.trackEvent("弹出分享框");
            }
        });
        webView.registerHandler("clickBackImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                ClickBackImageEntity clickBackImageEntity = GsonUtil.fromJson2(data, ClickBackImageEntity.class);
                // True closes the activity; false moves the WebView back one history entry
                // instead.
                if (clickBackImageEntity.finishActivity) {
                    finish();
                } else {
                    webView.goBack();
                }
            }
        });


        JsFunctionData jsFunctionData = new JsFunctionData();
        JsDetail jsDetail = new JsDetail();
        jsDetail.school = "SDU";
        jsFunctionData.detail = jsDetail;
        jsFunctionData.name = "示例用户";
        // Gson serialises this as name plus detail.school; extra is null, and Gson leaves null
        // fields out by default. The reply from JavaScript is ignored.
        webView.callHandler("functionInJs", new Gson().toJson(jsFunctionData), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });

        // 调用 js 方法
        webView.send("hello");

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Payload shape for clickBackImage, filled by GsonUtil from the bridge data string.
     */
    public static class ClickBackImageEntity {
        public boolean finishActivity;
    }

    public static class ShareDataEntity {
        public String param;
    }

    static class JsFunctionData {
        String name;
        JsDetail detail;
        String extra;
    }

    static class JsDetail {
        String school;
    }
}
