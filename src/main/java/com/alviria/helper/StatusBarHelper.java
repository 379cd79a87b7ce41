package com.alviria.helper;

import android.app.Activity;
import android.view.View;

import com.alviria.helper.ui.DisplayUtils;

/**
 * 沉浸式状态栏下，标题栏让出状态栏的高度
 */
public class StatusBarHelper {

    public static void applyTitlePadding(Activity activity, int extraTop, View titleView) {
        titleView.setPadding(titleView.getPaddingLeft(),
                DisplayUtils.getStatusBarHeight(activity) + extraTop,
                titleView.getPaddingRight(), titleView.getPaddingBottom());
    }
}
