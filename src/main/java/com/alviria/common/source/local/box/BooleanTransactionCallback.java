/*
 * Reports the outcome of an ObjectBox transaction to a BoxResultCallBack, sending true in place of
 * a null result so callers of result-less transactions still get a success value.
 */
package com.alviria.common.source.local.box;

import com.alviria.common.source.local.box.callback.BoxResultCallBack;

import javax.annotation.Nullable;

public class BooleanTransactionCallback<T> extends BaseTransactionCallback<T> {

    public BooleanTransactionCallback(BoxResultCallBack callback) {
        super(callback);
    }

    @Override
    public void txFinished(@Nullable T result, @Nullable Throwable error) {
        // Errors go through the parent's code-0 failure path.
        if (error != null) {
            super.txFinished(result, error);
        }
        else {
            if (result == null) {
                getCallback().onSuccess(true);
            }
            else {
                getCallback().onSuccess(result);
            }
        }
    }
}
