/*
 * Turns one generic completion, a result object plus a throwable, into a call on whichever typed
 * callback the caller supplied. The constructor stores a single Callback. onComplete tests it
 * against six callback interfaces in a fixed order and calls only the first that matches, so a
 * callback implementing several of them gets just one call. A null or wrongly typed result is
 * reported as failure with the incoming throwable. FileWithBitmapResult and
 * FileWithBitmapBatchResult instead supply their own success flag and throwable.
 */
package image.result;

import android.graphics.Bitmap;
import com.zxy.tiny.common.FileWithBitmapBatchResult;
import com.zxy.tiny.common.FileWithBitmapResult;

public class CallbackDispatcher<T> implements ResultCallback<T> {
    /**
     * May be null, in which case every completion is dropped.
     */
    private Callback callback;

    public CallbackDispatcher(final Callback cb) {
        callback = cb;
    }

    /**
     * Dispatch follows the callback's runtime type, not T, so a callback implementing none of the
     * six interfaces is never called.
     */
    @Override
    public void onComplete(final T result, final Throwable t) {
        if (null == callback) {
            return;
        }

        // On success the throwable passed on is always null, even if a non-null t came in; on
        // failure t is passed through unchanged.
        if (callback instanceof BitmapCallback) {
            if (null == result || !(result instanceof Bitmap)) {
                ((BitmapCallback) callback).onBitmap(false, null, t);
            } else {
                ((BitmapCallback) callback).onBitmap(true, (Bitmap) result, null);
            }
        } else if (callback instanceof MultiBitmapCallback) {
            // Only an actual Bitmap[] counts, so a single Bitmap arriving here is reported as
            // failure.
            if (null == result || !(result instanceof Bitmap[])) {
                ((MultiBitmapCallback) callback).onBitmaps(false, null, t);
            } else {
                ((MultiBitmapCallback) callback).onBitmaps(true, (Bitmap[]) result, null);
            }
        } else if (callback instanceof StringCallback) {
            // For a FileWithBitmapResult, the success flag, path and throwable are read from its
            // fields, so isSuccess can be false on this path too.
            if (null == result || !(result instanceof FileWithBitmapResult)) {
                ((StringCallback) callback).onString(false, null, t);
            } else {
                ((StringCallback) callback).onString(((FileWithBitmapResult) result).success, ((FileWithBitmapResult) result).outfile, ((FileWithBitmapResult) result).throwable);
            }
        } else if (callback instanceof BitmapAndStringCallback) {
            // When a FileWithBitmapResult arrives, the incoming t is ignored and the result's own
            // throwable field is forwarded instead.
            if (null == result || !(result instanceof FileWithBitmapResult)) {
                ((BitmapAndStringCallback) callback).onBitmapAndString(false, null, null, t);
            } else {
                ((BitmapAndStringCallback) callback).onBitmapAndString(((FileWithBitmapResult) result).success, ((FileWithBitmapResult) result).bitmap, ((FileWithBitmapResult) result).outfile, ((FileWithBitmapResult) result).throwable);
            }
        } else if (callback instanceof StringArrayCallback) {
            // A batch whose results array is null counts as failure. Null entries inside it become null
            // paths, so positions stay aligned.
            if (null == result || !(result instanceof FileWithBitmapBatchResult) || null == ((FileWithBitmapBatchResult) result).results) {
                ((StringArrayCallback) callback).onStrings(false, null, t);
            } else {
                // The success flag passed on comes from the batch itself; the loop never inspects
                // entries for failure. Example: three entries with entry 1 null give outs =
                // {outfile0, null, outfile2}.
                final String[] outs = new String[((FileWithBitmapBatchResult) result).results.length];
                for (int i = 0; i < ((FileWithBitmapBatchResult) result).results.length; i++) {
                    final FileWithBitmapResult res = ((FileWithBitmapBatchResult) result).results[i];
                    outs[i] = null == res ? null : res.outfile;
                }

                ((StringArrayCallback) callback).onStrings(((FileWithBitmapBatchResult) result).success, outs, ((FileWithBitmapBatchResult) result).throwable);
            }
        } else if (callback instanceof BitmapsAndStringsCallback) {
            // Uses the same failure test as the StringArrayCallback branch; on failure both arrays
            // are null rather than empty.
            if (null == result || !(result instanceof FileWithBitmapBatchResult) || null == ((FileWithBitmapBatchResult) result).results) {
                ((BitmapsAndStringsCallback) callback).onBitmapsAndStrings(false, null, null, t);
            } else {
                // Both arrays take the results' length, so index i pairs the bitmap and path from the same
                // entry.
                final Bitmap[] bitmaps = new Bitmap[((FileWithBitmapBatchResult) result).results.length];
                final String[] outs = new String[((FileWithBitmapBatchResult) result).results.length];
                for (int i = 0; i < ((FileWithBitmapBatchResult) result).results.length; i++) {
                    final FileWithBitmapResult res = ((FileWithBitmapBatchResult) result).results[i];
                    bitmaps[i] = null == res ? null : res.bitmap;
                    outs[i] = null == res ? null : res.outfile;
                }

                ((BitmapsAndStringsCallback) callback).onBitmapsAndStrings(((FileWithBitmapBatchResult) result).success, bitmaps, outs, ((FileWithBitmapBatchResult) result).throwable);
            }
        }
    }
}
