package com.alviria.ctb.util;

import android.widget.TextView;

import com.alviria.helper.AppSettings;

/**
 * View helpers shared by the screens.
 */
public class ViewUtils {

    /**
     * 面积标题带上当前面积单位
     */
    public static void updateAreaTitle(TextView areaTitle) {
        areaTitle.setText("面积(" + AppSettings.getAreaUnitName(true) + ")");
    }
}
