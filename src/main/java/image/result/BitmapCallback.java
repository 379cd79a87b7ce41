package image.result;

import android.graphics.Bitmap;

/**
 * The dispatcher passes a null bitmap on failure and a null t on success.
 */
public interface BitmapCallback extends Callback {
    /**
     * 结果回调
     *
     * @param isSuccess true：执行正常，false：执行异常
     * @param bitmap    如果isSuccess为true，bitmap为生成的bitmap，否则为null
     * @param t         如果isSuccess为false，t为异常信息，否则为null
     */
    void onBitmap(final boolean isSuccess, final Bitmap bitmap, final Throwable t);
}
