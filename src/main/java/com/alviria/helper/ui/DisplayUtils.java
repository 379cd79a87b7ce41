/*
 * Converts between dp, sp and pixels, and reads the screen size and status bar height. The
 * one-argument dpToPx and spToPx use the system resources' display metrics, while the Context
 * methods use that context's resources.
 */
package com.alviria.helper.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸与单位换算工具
 */
public class DisplayUtils {

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 1.5dp at density 2.0 gives 3px, and 1dp at density 0.75
        // gives 0.75, which rounds to 1.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int spToPx(float sp) {
        return Math.round(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        // Converts the pixel width back through density, e.g. 1080px at density 3.0 gives 360dp.
        return px2dip(context, getScreenWidth(context));
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name; when it is not found, getIdentifier gives 0 and the
        // method returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
