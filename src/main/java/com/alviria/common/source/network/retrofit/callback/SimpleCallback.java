/*
 * Same lifecycle hooks as Callback: onStart, then onSuccess or onError, then onFinish, with
 * convertResponse inherited from Converter.
 */
package com.alviria.common.source.network.retrofit.callback;

import com.alviria.common.source.network.retrofit.convert.Converter;
import com.alviria.common.source.network.retrofit.model.Response;
import com.alviria.common.source.network.retrofit.request.base.BaseRequest;

public interface SimpleCallback<T> extends Converter<T> {

    void onStart(BaseRequest<T, ? extends BaseRequest> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
