package com.alviria.helper;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * 按名称查找资源
 */
public class ResourceUtil {

    public static int getColor2(Context context, String name) {
        return ContextCompat.getColor(context, context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    public static int getDimenId(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }
}
