/*
 * Base activity that adds loading-dialog shortcuts, which delegate to BaseActivity's dialog
 * methods. It also adds MobclickAgent event logging with this activity as the context, with or
 * without string parameters.
 */
package com.alviria.ctb.base;

import com.alviria.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 应用页面基类：加载框与埋点
 */
public abstract class AppBaseActivity extends BaseActivity {

    public void showLoading() {
        showDialog();
    }

    public void hideLoading() {
        dismissDialog();
    }

    protected void trackEvent(String eventId) {
        MobclickAgent.onEvent(this, eventId);
    }

    protected void trackEvent(String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(this, eventId, params);
    }
}
