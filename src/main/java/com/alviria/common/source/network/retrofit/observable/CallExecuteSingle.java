/*
 * Adapts a Call into an RxJava Single that runs the request synchronously on the subscribing
 * thread and emits the response body or the thrown error. Disposing the subscription cancels the
 * underlying call.
 */
package com.alviria.common.source.network.retrofit.observable;

import com.alviria.common.source.network.retrofit.adapter.Call;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class CallExecuteSingle<T> extends Single<T> {
    private final Call<T> originalCall;

    public CallExecuteSingle(Call<T> originalCall) {
        this.originalCall = originalCall;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        // Each subscription works on its own clone, so the same Single can be subscribed more than
        // once.
        Call<T> call = originalCall.clone();
        // This is delivered before the blocking execute so the observer can dispose, and so
        // cancel, while the request is in flight.
        observer.onSubscribe(new CallDisposable(call));
        
        try {
            T res = call.execute().body();
            observer.onSuccess(res);
        } catch (Throwable t) {
            t.printStackTrace();
            observer.onError(t);
        }
    }

    private static final class CallDisposable implements Disposable {
        private final Call<?> call;

        CallDisposable(Call<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return false;
        }
    }
}
