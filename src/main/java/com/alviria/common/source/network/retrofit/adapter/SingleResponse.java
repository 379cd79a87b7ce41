/*
 * Adapts a Call into an RxJava Single by wrapping it in CallExecuteSingle.
 */
package com.alviria.common.source.network.retrofit.adapter;

import com.alviria.common.source.network.retrofit.observable.CallExecuteSingle;

import io.reactivex.Single;

public class SingleResponse<T> implements CallAdapter<T, Single<T>> {

    @Override
    public Single<T> adapt(Call<T> call) {
        return new CallExecuteSingle<>(call);
    }
}
