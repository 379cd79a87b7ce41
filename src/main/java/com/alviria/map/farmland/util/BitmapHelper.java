/*
 * Renders a drawable resource into a new ARGB_8888 bitmap at the drawable's own size, so image and
 * shape resources can both become icons.
 */
package com.alviria.map.farmland.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 把图片或形状资源画成 Bitmap，供地图图层当图标用
 */
public class BitmapHelper {

    public static Bitmap getBitmap(int resId, Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // A drawable with no intrinsic size reports -1, and clamping to 1 keeps createBitmap from
        // getting a zero or negative dimension.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
