/*
 * Bridges an RxJava Consumer to the ISubscriber callbacks: each accepted item goes to doOnNext,
 * which does nothing here until a subclass overrides it.
 */
package com.alviria.common.source.network.retrofit.response;

import com.alviria.common.source.network.retrofit.callback.ISubscriber;

import io.reactivex.functions.Consumer;

public abstract class BaseConsumer<T> implements Consumer<T>, ISubscriber<T> {

    private void setError(String msg) {
        doOnError(msg);
    }

    @Override
    public void accept(T t) throws Exception {
        doOnNext(t);
    }

    protected boolean isHideToast() {
        return false;
    }

    @Override
    public void doOnNext(T data) {

    }

}
