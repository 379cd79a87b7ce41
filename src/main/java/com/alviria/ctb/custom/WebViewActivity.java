/*
 * Shows a web page in a WebView under a title bar. start packs the URL and title into the Intent,
 * and onCreate reads them back. The URL is loaded only when it is non-empty, while the title text
 * is always set. A loading dialog from BaseActivity is shown when a page starts and dismissed when
 * it finishes, and the back view finishes the activity.
 */
package com.alviria.ctb.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.alviria.common.base.BaseActivity;
import com.alviria.ctb.R;

import text.validate.TextValidator;

/**
 * 使用WebView加载连接的页面
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Extra keys shared by start and onCreate; both sides must use the same strings.
     */
    private static final String URL_KEY = "url_intent";
    private static final String TITLE_KEY = "title_intent";
    private WebView webView;
    private TextView titleView;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).
                fitsSystemWindows(true).
                statusBarColor(R.color.colorPrimary).
                navigationBarColor(R.color.white)
                .init();
        setContentView(R.layout.activity_web_view);
        titleView = findViewById(R.id.title);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                // Paired with dismissDialog in onPageFinished, so each navigation keeps the dialog
                // up until loading ends.
                showDialog();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // Without an Intent the page stays blank and the title keeps its layout text.
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(URL_KEY);
        String title = intent.getStringExtra(TITLE_KEY);
        // A null or empty URL loads nothing, leaving the page blank while the title is still set.
        if (!TextValidator.isNullOrEmpty(url)) {
            webView.loadUrl(url);
        }
        titleView.setText(title);
    }
}
