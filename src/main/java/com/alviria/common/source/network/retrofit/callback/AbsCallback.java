/*
 * Gives each lifecycle hook an empty body except onError, so subclasses override only what they
 * need; convertResponse stays abstract.
 */
package com.alviria.common.source.network.retrofit.callback;

import com.alviria.common.source.network.retrofit.model.Response;
import com.alviria.common.source.network.retrofit.request.base.BaseRequest;
import com.alviria.helper.log.LogUtil;

/**
 * AbsCallback 抽象类，为 Callback 的回调方法提供默认实现，用户可以有需求只实现自己关心的
 */
public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(BaseRequest<T, ? extends BaseRequest> request) {

    }

    @Override
    public void onSuccess(Response<T> response) {

    }

    /**
     * 默认只记录错误信息
     */
    @Override
    public void onError(Response<T> response) {
        // Assumes the error response carries an exception and logs only its message.
        LogUtil.error(response.getException().getMessage());
    }

    @Override
    public void onFinish() {

    }
}
