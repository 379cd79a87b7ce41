package com.alviria.helper.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 入口
 */
public class GlideHelper {

    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    public static RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }
}
