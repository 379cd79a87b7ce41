/*
 * Minimal in-app browser opened through start with a URL extra. onCreate styles the system bars,
 * enables JavaScript and attaches default Chrome and WebView clients, then loads the URL. A
 * missing intent or an empty URL leaves the page blank without an error.
 */
package com.alviria.ctb.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gyf.immersionbar.ImmersionBar;
import com.alviria.common.base.BaseActivity;
import com.alviria.ctb.R;

import text.validate.TextValidator;

public class WebViewNoLoadActivity extends BaseActivity {


    /**
     * Intent key shared by start and onCreate; both must use the same constant.
     */
    private static final String EXTRA_URL = "url_intent";


    private WebView webView;

    /**
     * The Intent has no extra flags, so a non-Activity context may need them to start the
     * activity.
     */
    public static void start(Context context,String url) {
        Intent intent = new Intent(context,WebViewNoLoadActivity.class);
        intent.putExtra(EXTRA_URL,url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.white)
                    .navigationBarColor(R.color.white)
                    .init();
        setContentView(R.layout.activity_web_no_load_view);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, link navigation stays inside this WebView instead of opening
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Both early returns come after the view setup, so the back button still works on a blank
        // page.
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        if (TextValidator.isNullOrEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
    }
}
