/*
 * Callback that receives an Android Bitmap through a single method.
 */
package app.media.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
