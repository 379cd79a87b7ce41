/*
 * Subscriber hooks for an Rx stream: subscription, each item, an error text and completion.
 */
package com.alviria.common.source.network.retrofit.callback;

import io.reactivex.disposables.Disposable;

public interface ISubscriber<T> {
    public void doOnSubscribe(Disposable disposable);

    public void doOnNext(T data);

    public void doOnError(String desc);

    public void doOnCompleted();
}
