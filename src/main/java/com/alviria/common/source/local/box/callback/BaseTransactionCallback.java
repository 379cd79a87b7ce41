/*
 * Forwards an ObjectBox transaction outcome to a BoxResultCallBack on the Android main thread, so
 * UI code can handle it directly; failures arrive with code 0 and the throwable's message.
 */
package com.alviria.common.source.local.box.callback;

import com.alviria.common.source.local.box.entity.FailedLocalEntity;

import io.objectbox.TxCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import javax.annotation.Nullable;

public class BaseTransactionCallback<T> implements TxCallback<T> {

    private BoxResultCallBack mCallback;

    public BaseTransactionCallback(BoxResultCallBack<T> callback) {
        this.mCallback = callback;
    }

    protected BoxResultCallBack getCallback() {
        return mCallback;
    }

    @Override
    public void txFinished(@Nullable final T result, @Nullable final Throwable error) {

        // Subscribing on the main thread makes the consumer run there. The emitted 0 only triggers
        // the consumer, and its Disposable is not kept.
        Observable.just(0)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // With no callback the outcome is dropped without any error.
                        if (mCallback == null) {
                            return;
                        }
                        else {
                            if (error != null) {
                                mCallback.onFailure(error, new FailedLocalEntity(0, error.getMessage()));
                            }
                            else {
                                mCallback.onSuccess(result);
                            }
                        }
                    }
                });
    }
}
