/*
 * Holds static helpers for Android bitmaps: compressing a bitmap to a JPEG file under a size
 * limit, decoding a file at a reduced size, scaling, rotating, drawing text, pasting one image
 * onto another, and reading or copying EXIF metadata. decodeSampledFile first reads only the image
 * bounds, then decodes with a power-of-two sample size, and finally hands the result to scaleDown
 * for the exact fit. The overlay helpers differ only in how they compute the offset they pass to
 * the private overlayBitmap. The class keeps no state between calls, and each method works only
 * from its arguments.
 */
package com.alviria.helper.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.alviria.helper.log.LogUtil;
import com.alviria.helper.ui.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * 说明：图片处理类
 *
 */
public class BitmapUtils {

    /**
     * Log tag passed to every LogUtil and Log call in this class.
     */
    private static final String TAG = "b";

    /**
     * 压缩图片并保存到指定文件
     *
     * @param bitmap      原图
     * @param path        保存的文件路径
     * @param maxFileSize 最大的文件大小（KB）
     */
    public static void saveCompressedJpeg(Bitmap bitmap, int maxFileSize, String path) throws IOException {
        // A null bitmap or path returns without writing anything, while maxFileSize is not
        // checked; a value of zero or less makes the loop run all the way down to quality 50.
        if (bitmap == null || path == null) {
            LogUtil.warn(TAG, "compressImageAndSaveAsJpg invalid parameters: image " + bitmap + ", path " + path);
            return;
        }
        byte[] image;
        // Starts at 105 because the loop subtracts 5 before the first compress, so the first
        // attempt is quality 100.
        int quality = 105;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Tries quality 100, 95, 90 and so on, stopping once the output fits in maxFileSize KB or
        // quality reaches 50, which makes at most 11 attempts; the last attempt is written even if
        // it is still too large.
        do {
            // The stream is reused, so it is cleared so that each size check measures only the
            // current attempt.
            baos.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        } while (baos.toByteArray().length > maxFileSize * 1024
                && quality > 50);
        image = baos.toByteArray();
        // 压缩后的图片存入本地
        File imagePath = new File(path);
        // Creates or overwrites the file; IO errors propagate to the caller through the throws
        // clause.
        FileOutputStream fos = new FileOutputStream(imagePath);
        fos.write(image);
        fos.flush();
        fos.close();
    }

    /**
     * 覆盖一张图片
     *
     * @param original 原图
     * @param overlay  覆盖的图片
     * @param x        覆盖的图片在原图中的的x坐标
     * @param y        覆盖的图片在原图中的的y坐标
     * @return 覆盖后的图片
     */
    private static Bitmap overlayBitmap(Bitmap original, Bitmap overlay, int x, int y) {
        // Returns null only for a null original; the overlay is passed straight to drawBitmap.
        if (original == null) {
            return null;
        }
        int width = original.getWidth();
        int height = original.getHeight();
        // Draws into a new ARGB_8888 bitmap the size of the original, so the original is left
        // untouched and the result always has the original's dimensions.
        Bitmap newImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newImg);
        canvas.drawBitmap(original, 0, 0, null);
        // x and y are pixel offsets of the overlay's top-left corner, and any part that falls
        // outside the original is clipped by the canvas.
        canvas.drawBitmap(overlay, x, y, null);
        canvas.save();
        canvas.restore();
        return newImg;
    }

    /**
     * 覆盖一张图片在原图的居中
     */
    public static Bitmap overlayCenter(Bitmap original, Bitmap overlay) {
        // Example: a 100x100 overlay on a 300x200 original gives left 100 and top 50; an overlay
        // larger than the original gives negative offsets and is cropped on every side.
        int left = (original.getWidth() - overlay.getWidth()) / 2;
        int top = (original.getHeight() - overlay.getHeight()) / 2;
        return overlayBitmap(original, overlay, left, top);
    }

    /**
     * 覆盖一张图片在原图的左下角
     *
     * @param original              原图
     * @param overlay               要覆盖的图片
     * @param leftMargin            距左边距
     * @param bottomMargin          距下边距
     */
    public static Bitmap overlayBottomLeft(Bitmap original, Bitmap overlay,
                                           int leftMargin, int bottomMargin) {
        // The margins go through DisplayUtils.dpToPx, while the bitmap sizes are used as raw
        // pixels.
        int x = DisplayUtils.dpToPx( leftMargin );
        // Puts the overlay's bottom edge bottomMargin above the original's bottom edge.
        int y = original.getHeight() - overlay.getHeight() - DisplayUtils.dpToPx(bottomMargin);
        return overlayBitmap(original, overlay, x, y);
    }


    /**
     * 覆盖一张图片在原图的左上角
     */
    public static Bitmap overlayTopLeft(Bitmap original, Bitmap overlay,
                                        int leftMargin, int topMargin) {
        int x = DisplayUtils.dpToPx( leftMargin );
        int y = DisplayUtils.dpToPx( topMargin );
        return overlayBitmap(original, overlay, x, y);
    }
    /**
     * 覆盖一张图片在原图的右下角
     *
     * @param original              原图
     * @param overlay               要覆盖的图片
     * @param rightMargin            距右边距
     * @param bottomMargin          距下边距
     */
    public static Bitmap overlayBottomRight(Bitmap original, Bitmap overlay,
                                           int rightMargin, int bottomMargin) {
        // Puts the overlay's right edge rightMargin inside the original's right edge, with the
        // same conversion as the bottom margin.
        int x = original.getWidth() - overlay.getWidth() - DisplayUtils.dpToPx( rightMargin );
        int y = original.getHeight() - overlay.getHeight() - DisplayUtils.dpToPx(bottomMargin);
        return overlayBitmap(original, overlay, x, y);
    }

    /**
     * 覆盖一张图片在原图的右上角
     */
    public static Bitmap overlayTopRight(Bitmap original, Bitmap overlay,
                                        int rightMargin, int topMargin) {
        int x = original.getWidth() - overlay.getWidth() - DisplayUtils.dpToPx( rightMargin );
        int y = DisplayUtils.dpToPx( topMargin );
        return overlayBitmap(original, overlay, x, y);
    }

    /**
     * 从文件解码BITMAP
     *
     * @param imagePath 		图片路径
     * @param requestWidth 		需求宽度
     * @param requestHeight 	需求高度
     * @return 解码后的图片，参数无效时为null
     */
    public static Bitmap decodeSampledFile(String imagePath, int requestWidth, int requestHeight) {
        // Rejects empty paths and non-positive sizes before any decoding, because the sampling
        // math below divides by and compares against these sizes.
        if (TextUtils.isEmpty(imagePath) || requestWidth <= 0 || requestHeight <= 0) {
            LogUtil.warn(TAG, "decodeBitmapFromFile invalid parameters: imagePath " + imagePath
                    + ", requestWidth " + requestWidth + ", requestHeight " + requestHeight);
            return null;
        }

        // 使 requestWidth 为较短边，requestHeight 为较长边
        int temp;
        // Compares short side with short side and long side with long side, so a portrait request
        // also fits a landscape photo.
        if (requestWidth > requestHeight) {
            temp = requestWidth;
            requestWidth = requestHeight;
            requestHeight = temp;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap srcBitmap = null;
        // 获取图片的size，不解析图片
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size fields of options are filled and no pixel
        // memory is allocated.
        BitmapFactory.decodeFile(imagePath, options);
        // 保存原图的宽和高
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        // The decoded bitmap keeps the file's real orientation; only these local size variables
        // are swapped.
        if (outWidth > outHeight) {
            // 使 outWidth 为较短边，outHeight 为较长边
            temp = outWidth;
            outWidth = outHeight;
            outHeight = temp;
        }

        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel and has no alpha, so transparency in the source is lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Images already within the request are decoded at full size and skip scaleDown.
        if (outHeight <= requestHeight && outWidth <= requestWidth) { // 原图比要求的小
            srcBitmap = BitmapFactory.decodeFile(imagePath, options);
        } else {
            // 计算缩放的倍数：使两边都不超过要求的最小的2的幂
            int sampleSize = 1;
            // This branch runs only when a side is too large, so the loop runs at least once and
            // sampleSize is at least 2; halving it later therefore never gives 0.
            while (outWidth / sampleSize > requestWidth || outHeight / sampleSize > requestHeight) {
                sampleSize *= 2;
            }
            // Worked case: a 3000x4000 file with a 1080x1920 request reaches sampleSize 4
            // (750x1000); the long side is 920 short of 1920 but only 80 over at half the factor
            // (2000-1920), so inSampleSize becomes 2, which decodes about 1500x2000 and lets
            // scaleDown shrink that.
            int sampledWidth = outWidth / sampleSize;
            int sampledHeight = outHeight / sampleSize;
            // 若使用一半的倍数更接近要求尺寸，则取一半
            options.inSampleSize = requestWidth - sampledWidth >= outWidth * 2 / sampleSize - requestWidth
                    || requestHeight - sampledHeight >= outHeight * 2 / sampleSize - requestHeight
                    ? sampleSize / 2 : sampleSize;
            // Retries the decode after each OutOfMemoryError with a coarser sample, until a bitmap
            // comes back or the sampled short side would reach 0.
            do {
                try {
                    // 进行图片解码
                    srcBitmap = BitmapFactory.decodeFile(imagePath, options);
                    if (srcBitmap == null) {
                        // A null result without an error (an unreadable file, for example) ends
                        // the retries, and scaleDown then passes the null through.
                        break;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // Doubling quarters the pixel count of the next attempt.
                    options.inSampleSize = options.inSampleSize * 2;
                    LogUtil.verbose(TAG, "decodeBitmapFromFile OOM, increase inSampleSize to " + options.inSampleSize);
                }
            } while (srcBitmap == null && (outWidth / options.inSampleSize > 0));
            // Example continued: scaleDown turns 1500x2000 into 1080x1440 (ratio 0.72); if this
            // runs out of memory the sampled bitmap is returned unscaled.
            try {
                // 进行图片缩放，解决解码后的图片大小与要求大小相差一倍的问题
                srcBitmap = scaleDown(srcBitmap, requestWidth, requestHeight);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                LogUtil.verbose(TAG, "decodeBitmapFromFile scale img fail for OOM");
            }
        }

        return srcBitmap;
    }

    /**
     * 给BITMAP添加位图文本
     *
     * @param bitmap    	待添加文字的图片
     * @param text      	要添加的文字
     * @param top       	文字距图片上的距离，单位px
     * @param left      	文字距图片左的距离，单位px
     * @param textSizeSp            文字的大小，单位dp
     * @param textColor     文字的颜色
     */
    public static Bitmap drawText(Bitmap bitmap, String text, float top, float left, int textSizeSp, int textColor) {
        // textSizeSp goes through DisplayUtils.dpToPx, so the paint size is in pixels, while top
        // and left are used as raw pixels by drawTextLayout.
        TextPaint textpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textpaint.setColor(textColor);
        textpaint.setTextSize(DisplayUtils.dpToPx(textSizeSp));
        textpaint.getTextBounds(text, 0, text.length(), new Rect());
        return drawTextLayout(bitmap, text, textpaint, top, left);
    }

    /**
     * 把DRAWABLE转化为BITMAP
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Returns the drawable's own bitmap and not a copy, so a caller that changes or recycles
        // it affects the drawable as well.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as a plain color, report non-positive values
        // and produce null.
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return null;
        }
        try {
            // Opaque drawables get the 2-byte RGB_565 config, and all others get ARGB_8888 so
            // their transparency is kept.
            Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // The bounds must be set before draw, or the drawable draws with its current bounds,
            // which may be empty.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取图片中的旋转角度
     */
    public static int getExifRotation(String path) {
        // Stays 0 for a normal orientation, for flip and transpose values, for a missing tag, and
        // when the file can't be read.
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int exifValue = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (exifValue) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * @param thumbUrl 缩略图地址
     * @return 原图地址
     */
    public static String getOriginalImageUrl(String thumbUrl) {
        if (null == thumbUrl) {
            return null;
        }

        // An '@' at index 0, or no '@' at all, leaves the URL unchanged.
        int index = thumbUrl.lastIndexOf('@');
        if (index <= 0) {
            return thumbUrl;
        }

        // Both strings are 5 characters long, so the replacement keeps index valid for the cut;
        // for example "a.img-b/x.jpg@100w" becomes "a.oss-b/x.jpg", and every occurrence is
        // replaced.
        String originalUrl = thumbUrl.replace(".img-", ".oss-").substring(0, index);

        Log.d(TAG, "getOriginalImgFromThumbnailUrl: OriginalUrl" + originalUrl);
        return originalUrl;
    }

    /**
     * Returns the attribute string, null when the tag is absent, or an empty string when the file
     * can't be opened.
     */
    public static String getExifAttribute(String imagePath, String tag) {
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            return exifInterface.getAttribute(tag);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 调整Bitmap大小
     */
    public static Bitmap scaleDown(Bitmap realImage, int requestWidth, int requestHeight) {

        // Null or non-positive input is returned as is, so this is safe to chain after a decode
        // that may have failed.
        if (null == realImage || requestWidth <= 0 || requestHeight <= 0) {
            return realImage;
        }
        // 使 requestWidth 为较短边，requestHeight 为较长边
        int temp;
        if (requestWidth > requestHeight) {
            temp = requestWidth;
            requestWidth = requestHeight;
            requestHeight = temp;
        }

        int outWidth = realImage.getWidth();
        int outHeight = realImage.getHeight();

        if (outWidth > outHeight) {
            temp = outWidth;
            outWidth = outHeight;
            outHeight = temp;
        }

        // Never upscales: an image that already fits comes back as the same instance.
        if (outWidth <= requestWidth && outHeight <= requestHeight) {
            return realImage;
        }

        // The smaller ratio keeps both sides within bounds, for example 1080/1500=0.72 against
        // 1920/2000=0.96 gives 0.72.
        float ratioWidth = (float) requestWidth / (float) outWidth;
        float ratioHeight = (float) requestHeight / (float) outHeight;

        // 取较小的缩放比例
        float ratio;
        if (ratioWidth < ratioHeight) {
            ratio = ratioWidth;
        } else {
            ratio = ratioHeight;
        }

        Matrix scaleRatio = new Matrix();
        scaleRatio.postScale(ratio, ratio);

        // Scales the whole bitmap with filtering and keeps its real orientation.
        return Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), scaleRatio, true);
    }

    /**
     * Rotates clockwise by degree through a matrix; 90 or 270 swaps the width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Bitmap rotateBitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            LogUtil.debug(TAG, e.getMessage());
        }
        // Running out of memory returns the unrotated input, which callers can't tell apart from a
        // successful rotation.
        if (null != rotateBitmap) {
            return rotateBitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * Draws wrapped text onto a mutable copy of input, with the text's top-left corner at (left,
     * top) in pixels.
     */
    private static Bitmap drawTextLayout(Bitmap input, String text, TextPaint paint, float top, float left) {
        Bitmap result = null;
        Bitmap.Config config = input.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // copy with mutable set to true is needed because a Canvas can't draw on an immutable
        // bitmap, and a null config falls back to ARGB_8888.
        result = input.copy(null == config ? Bitmap.Config.ARGB_8888 : config, true);
        Canvas canvas = new Canvas(result);
        canvas.translate(left, top);
        // Lines wrap at a fixed layout width of 1280 px, whatever the bitmap's width, and text
        // beyond the bitmap is clipped.
        StaticLayout layout = new StaticLayout(text, paint, 1280, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout.draw(canvas);
        return result;
    }

    /**
     * Both files must be readable by ExifInterface; IO and reflection errors propagate to the
     * caller.
     */
    public static void copyExifAttributes(String sourcePath, String targetPath) throws IOException, IllegalAccessException {
        ExifInterface sourceInterface = new ExifInterface(sourcePath);
        ExifInterface targetInterface = new ExifInterface(targetPath);
        String attrName;
        String attrValue;
        // Gathers the tag names from ExifInterface's public constants and not from a fixed list,
        // so every constant whose name starts with "TAG" is tried.
        Field[] attrs = ExifInterface.class.getFields();
        for (int i = 0; i < attrs.length; i++) {
            attrName = attrs[i].getName();
            if (TextUtils.isEmpty(attrName)) {
                continue;
            }
            if (attrName.startsWith("TAG")) {
                // The fields are static, so the object argument is ignored and the value is the
                // tag string itself.
                attrName = attrs[i].get(ExifInterface.class).toString();
                attrValue = sourceInterface.getAttribute(attrName);
                if (null != attrValue) {
                    targetInterface.setAttribute(attrName, attrValue);
                }
            }
        }
        // Writes the target file once, after all attributes are set.
        targetInterface.saveAttributes();
    }

    /**
     * scaleWidth and scaleHeight are target pixel sizes, not factors: a 200x100 input with 100 and
     * 100 gives sx 0.5 and sy 1.0, so the result is 100x100 and the aspect ratio can change.
     */
    public static Bitmap scaleBitmap(Bitmap input, double scaleWidth, double scaleHeight) {
        // A zero target returns the input unchanged, and this check runs before the null check.
        if (0 == scaleWidth || 0 == scaleHeight) {
            return input;
        }
        if (null == input) {
            return input;
        }
        Bitmap output = null;
        int width = input.getWidth();
        int height = input.getHeight();

        float sx = (float) (scaleWidth / width);
        float sy = (float) (scaleHeight / height);

        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        output = Bitmap.createBitmap(input, 0, 0, width, height, matrix, true);

        return output;
    }

    /**
     * Sets each attribute and saves once, then always returns the given path, even when writing
     * fails.
     */
    public static String writeExifAttributes(String path, Map<String, String> attributes) {
        if (null == attributes || attributes.isEmpty()) {
            return path;
        }
        // Any exception, including a failed save, is only printed, so callers can't detect it from
        // the return value.
        try {
            ExifInterface exif = new ExifInterface(path);
            for (Map.Entry<String, String> attr : attributes.entrySet()) {
                exif.setAttribute(attr.getKey(), attr.getValue());
            }
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
