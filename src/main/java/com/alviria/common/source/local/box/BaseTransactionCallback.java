/*
 * Turns the outcome of an ObjectBox transaction into a BoxResultCallBack call on the thread
 * ObjectBox reports on, with no thread switch.
 */
package com.alviria.common.source.local.box;

import com.alviria.common.source.local.box.callback.BoxResultCallBack;
import com.alviria.common.source.local.box.entity.FailedLocalEntity;

import io.objectbox.TxCallback;

import javax.annotation.Nullable;

public class BaseTransactionCallback<T> implements TxCallback<T> {

    private BoxResultCallBack mCallback;

    public BaseTransactionCallback(BoxResultCallBack callback) {
        this.mCallback = callback;
    }

    protected BoxResultCallBack getCallback() {
        return mCallback;
    }

    @Override
    public void txFinished(@Nullable final T result, @Nullable final Throwable error) {
        // Failures carry code 0 and the throwable's message, and mCallback must be non-null here.
        if (error != null) {
            mCallback.onFailure(error, new FailedLocalEntity(0, error.getMessage()));
        }
        else {
            mCallback.onSuccess(result);
        }
    }
}
