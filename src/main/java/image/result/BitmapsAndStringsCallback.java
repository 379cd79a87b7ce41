package image.result;

import android.graphics.Bitmap;

/**
 * bitmaps and outfiles have equal length and line up by index, and either may hold null entries.
 */
public interface BitmapsAndStringsCallback extends Callback {
    /**
     * 结果回调
     *
     * @param isSuccess true：执行正常，false：执行异常
     * @param bitmaps   如果isSuccess为true，bitmap为生成的bitmaps，否则为null
     * @param outfiles  如果isSuccess为true，outfiles为生成的图片路径，否则为null
     * @param t         如果isSuccess为false，t为异常信息，否则为null
     */
    void onBitmapsAndStrings(final boolean isSuccess, final Bitmap[] bitmaps, final String[] outfiles, final Throwable t);
}
