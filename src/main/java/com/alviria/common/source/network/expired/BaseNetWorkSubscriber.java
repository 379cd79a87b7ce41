/*
 * Acts as the terminal observer of a typed request. It keeps the Disposable from onSubscribe and
 * attaches it to each result or failure, so the callback can cancel the request. Errors are turned
 * into a coded FailedNetEntity through ExceptionHandle.
 */
package com.alviria.common.source.network.expired;

import com.alviria.common.source.network.expired.callback.HttpRespondResultCallBack;
import com.alviria.common.source.network.expired.entity.BaseNetEntity;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.helper.log.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 订阅者基础类，根据实际情况自行改动
 */
public class BaseNetWorkSubscriber<T extends BaseNetEntity<T>> implements Observer<T> {
    private static final String TAG = "BaseNetWorkSubscriber";

    private HttpRespondResultCallBack mCallback;
    private Disposable mDisposable;

    public BaseNetWorkSubscriber(HttpRespondResultCallBack mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onError(Throwable e) {
        ExceptionHandle.ResponseThrowable responseThrowable;
        responseThrowable = ExceptionHandle.handleException(e);
        // The code is the HTTP status for HTTP errors and otherwise an ExceptionHandle.Error
        // value. The callback still receives the original throwable, not the mapped one.
        FailedNetEntity netEntity = new FailedNetEntity(responseThrowable.code, responseThrowable.message, mDisposable);
        mCallback.onFailure(e, netEntity);
        LogUtil.error( TAG + "Error","Code: " + responseThrowable.code + " Message: " + LogUtil.getStackTrace(e));
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(T tBaseNetEntity) {
        // A null item triggers no callback at all, neither success nor failure.
        if (tBaseNetEntity != null) {
            tBaseNetEntity.setDisposable(mDisposable);
            mCallback.onSuccess(tBaseNetEntity);
        }
    }

    @Override
    public void onComplete() {
    }
}
