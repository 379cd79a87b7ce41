/*
 * Base fragment with a lazily created loading dialog and MobclickAgent event logging.
 */
package com.alviria.ctb.base;

import androidx.fragment.app.Fragment;

import com.alviria.view.widget.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用 Fragment 基类：加载框与埋点
 */
public abstract class AppBaseFragment extends Fragment {

    private LoadingDialog loadingDialog;

    public void showLoading() {
        // The dialog needs the host activity; when none is attached, showLoading does nothing.
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog(getActivity(), "", true, true);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Dropping the reference makes the next showLoading build a new dialog for the current
        // activity.
        loadingDialog = null;
    }

    protected void trackEvent(String eventId) {
        MobclickAgent.onEvent(getContext(), eventId);
    }
}
