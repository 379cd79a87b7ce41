/*
 * Lifecycle hooks for an asynchronous request: onStart, then onSuccess or onError, then onFinish,
 * plus the inherited convertResponse that produces the body.
 */
package com.alviria.common.source.network.retrofit.callback;

import com.alviria.common.source.network.retrofit.convert.Converter;
import com.alviria.common.source.network.retrofit.model.Response;
import com.alviria.common.source.network.retrofit.request.base.BaseRequest;

public interface Callback<T> extends Converter<T> {

    void onStart(BaseRequest<T, ? extends BaseRequest> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
