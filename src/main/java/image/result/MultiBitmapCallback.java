package image.result;

import android.graphics.Bitmap;

/**
 * The dispatcher passes null bitmaps on failure and a null t on success.
 */
public interface MultiBitmapCallback extends Callback {
    /**
     * 结果回调
     *
     * @param isSuccess true：执行正常，false：执行异常
     * @param bitmaps   如果isSuccess为true，bitmap为生成的bitmap，否则为null
     * @param t         如果isSuccess为false，t为异常信息，否则为null
     */
    void onBitmaps(final boolean isSuccess, final Bitmap[] bitmaps, final Throwable t);
}
