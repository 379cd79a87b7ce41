package com.alviria.helper.glide;

import android.graphics.Bitmap;

/**
 * 图片以 Bitmap 加载的结果回调
 */
public interface BitmapLoadCallback {
    void onStart();

    void onSuccess(Bitmap bitmap);

    void onFailure();
}
