/*
 * Fills the about layout: the back image closes the activity, and the version label shows 版本
 * followed by the version name that AppInfoUtil reads for this context.
 */
package com.alviria.ctb.business.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.helper.AppInfoUtil;

/**
 * The app's name and version.
 */
public class AboutActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.back_image).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + AppInfoUtil.getVersionName(getContext()));
    }
}
