/*
 * Adapts an RxJava Observer to a BaseLocalCallBack. Each emitted item goes to onSuccess, and an
 * error is mapped by ExceptionLocalHandle into a code and message before it reaches onFailure.
 */
package com.alviria.common.source.local.box.callback;

import com.alviria.common.source.local.box.ExceptionLocalHandle;
import com.alviria.common.source.local.box.entity.FailedLocalEntity;
import com.alviria.helper.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseLocalSubscriber<T> implements Observer<T> {

    private BaseLocalCallBack<T> mCallback;

    /**
     * A null callback is rejected here, so the handlers never need to check for it.
     */
    public BaseLocalSubscriber(BaseLocalCallBack<T> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback == null");
        }
        this.mCallback = callback;
    }


    /**
     * Completion and the subscription's Disposable are ignored, so nothing here can cancel the
     * stream.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        ExceptionLocalHandle.LocalThrowable localThrowable = ExceptionLocalHandle.handleException(e);
        FailedLocalEntity failedLocalEntity = new FailedLocalEntity(localThrowable.code, localThrowable.message);
        mCallback.onFailure(e, failedLocalEntity);
        LogUtil.error("BaseLocalSubscriberError",LogUtil.getStackTrace(e));
    }

    @Override
    public void onNext(T t) {

        mCallback.onSuccess(t);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
