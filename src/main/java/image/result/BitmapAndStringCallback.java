package image.result;

import android.graphics.Bitmap;

/**
 * bitmap and outfile come from one result object; a mistyped result makes both null.
 */
public interface BitmapAndStringCallback extends Callback {
    /**
     * 结果回调
     *
     * @param isSuccess true：执行正常，false：执行异常
     * @param bitmap    如果isSuccess为true，bitmap为生成的bitmap，否则为null
     * @param outfile   如果isSuccess为true，outfile为生成的图片路径，否则为null
     * @param t         如果isSuccess为false，t为异常信息，否则为null
     */
    void onBitmapAndString(final boolean isSuccess, final Bitmap bitmap, final String outfile, final Throwable t);
}
