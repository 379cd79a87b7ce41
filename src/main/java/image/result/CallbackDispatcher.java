package image.result;

import android.graphics.Bitmap;
import com.zxy.tiny.common.b_2;
import com.zxy.tiny.common.c_2;

/**
 * Each result is handed to whichever typed callback was given. The checks run in the order below,
 * so a callback implementing several interfaces gets only the first match, and a callback of any
 * other type gets no call at all.
 */
public class CallbackDispatcher<T> implements ResultCallback<T> {
    private Callback callback;

    public CallbackDispatcher(final Callback cb) {
        callback = cb;
    }

    // c_2: a = success, b = throwable, c = outfile, d = bitmap
    // b_2: a = success, b = throwable, c = single results
    @Override
    public void onComplete(final T result, final Throwable t) {
        // With no callback the result is dropped without notice.
        if (null == callback) {
            return;
        }

        if (callback instanceof BitmapCallback) {
            // A null or non-Bitmap result reports failure and passes on the incoming t, which may
            // itself be null.
            if (null == result || !(result instanceof Bitmap)) {
                ((BitmapCallback) callback).onBitmap(false, null, t);
            } else {
                ((BitmapCallback) callback).onBitmap(true, (Bitmap) result, null);
            }
        } else if (callback instanceof MultiBitmapCallback) {
            if (null == result || !(result instanceof Bitmap[])) {
                ((MultiBitmapCallback) callback).onBitmaps(false, null, t);
            } else {
                ((MultiBitmapCallback) callback).onBitmaps(true, (Bitmap[]) result, null);
            }
        } else if (callback instanceof StringCallback) {
            // For a c_2 result, the success flag, path and throwable are read from its fields a, c
            // and b, so isSuccess can be false on this path too.
            if (null == result || !(result instanceof c_2)) {
                ((StringCallback) callback).onString(false, null, t);
            } else {
                ((StringCallback) callback).onString(((c_2) result).a, ((c_2) result).c, ((c_2) result).b);
            }
        } else if (callback instanceof BitmapAndStringCallback) {
            if (null == result || !(result instanceof c_2)) {
                ((BitmapAndStringCallback) callback).onBitmapAndString(false, null, null, t);
            } else {
                ((BitmapAndStringCallback) callback).onBitmapAndString(((c_2) result).a, ((c_2) result).d, ((c_2) result).c, ((c_2) result).b);
            }
        } else if (callback instanceof StringArrayCallback) {
            // A b_2 whose c array is null counts as failure. Null entries inside c become null
            // paths, so positions stay aligned.
            if (null == result || !(result instanceof b_2) || null == ((b_2) result).c) {
                ((StringArrayCallback) callback).onStrings(false, null, t);
            } else {
                final String[] outs = new String[((b_2) result).c.length];
                for (int i = 0; i < ((b_2) result).c.length; i++) {
                    final c_2 res = ((b_2) result).c[i];
                    outs[i] = null == res ? null : res.c;
                }

                ((StringArrayCallback) callback).onStrings(((b_2) result).a, outs, ((b_2) result).b);
            }
        } else if (callback instanceof BitmapsAndStringsCallback) {
            if (null == result || !(result instanceof b_2) || null == ((b_2) result).c) {
                ((BitmapsAndStringsCallback) callback).onBitmapsAndStrings(false, null, null, t);
            } else {
                // Both arrays take c's length, so index i pairs the bitmap and path from the same
                // entry.
                final Bitmap[] bitmaps = new Bitmap[((b_2) result).c.length];
                final String[] outs = new String[((b_2) result).c.length];
                for (int i = 0; i < ((b_2) result).c.length; i++) {
                    final c_2 res = ((b_2) result).c[i];
                    bitmaps[i] = null == res ? null : res.d;
                    outs[i] = null == res ? null : res.c;
                }

                ((BitmapsAndStringsCallback) callback).onBitmapsAndStrings(((b_2) result).a, bitmaps, outs, ((b_2) result).b);
            }
        }
    }
}
