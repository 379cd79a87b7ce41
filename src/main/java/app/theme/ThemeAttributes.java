/*
 * Static lookups of themed dimensions and colors by resource name through ResourceUtil, each
 * taking a Context. This class caches nothing, so each call resolves the name again. Renaming a
 * resource means changing its string here, since lookup is by name only.
 */
package app.theme;

import android.content.Context;

import com.alviria.helper.ResourceUtil;

public class ThemeAttributes {
    /**
     * 背景圆角半径
     */
    public static int getBackgroundRadius(Context context) {
        // Goes through getDimenId, not getColor2 like the other getters; the int returned is
        // whatever ResourceUtil yields for this name.
        return ResourceUtil.getDimenId(context, "custom_back_ground_radius");
    }

    /**
     * 按钮等不可用背景颜色
     */
    public static int getDisableBackgroundColor(Context context) {
        return ResourceUtil.getColor2(context, "custom_disable_background_color");
    }

    /**
     * 按钮等不可用文本颜色
     */
    public static int getDisableTextColor(Context context) {
        return ResourceUtil.getColor2(context, "custom_disable_text_color");
    }

    /**
     * 按钮等背景颜色结束色
     */
    public static int getNormalBackgroundEndColor(Context context) {
        // The end and start colors are separate resource names, so each must be defined for both
        // lookups to resolve.
        return ResourceUtil.getColor2(context, "custom_normal_background_end_color");
    }

    /**
     * 按钮等背景颜色开始色
     */
    public static int getNormalBackgroundStartColor(Context context) {
        return ResourceUtil.getColor2(context, "custom_normal_background_start_color");
    }


    /**
     * 按钮等可用时文本颜色
     */
    public static int getNormalTextColor(Context context) {
        return ResourceUtil.getColor2(context, "custom_normal_text_color");
    }

    /**
     * 获取主题色
     */
    public static int getThemeColor(Context context) {
        // Unlike the other names here, theme_color has no custom_ prefix.
        return ResourceUtil.getColor2(context, "theme_color");
    }
}
