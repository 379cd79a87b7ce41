/*
 * Contract for running one request, either blocking and returning a Response, or asynchronously
 * through a Callback. It also offers cancel, access to the request, and clone to get another Call.
 */
package com.alviria.common.source.network.retrofit.adapter;

import com.alviria.common.source.network.retrofit.callback.Callback;
import com.alviria.common.source.network.retrofit.model.Response;
import com.alviria.common.source.network.retrofit.request.base.BaseRequest;

/**
 * 请求的执行者，同步或异步执行一个请求
 */
public interface Call<T> {

    /**
     * 同步执行
     */
    Response<T> execute() throws Exception;

    /**
     * 异步执行，结果回调到主线程
     */
    void execute(Callback<T> callback);

    void cancel();

    BaseRequest getRequest();

    Call<T> clone();
}
