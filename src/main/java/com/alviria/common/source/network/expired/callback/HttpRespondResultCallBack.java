/*
 * Defines the lifecycle a request caller implements: onBefore, then onSuccess or onFailure with a
 * FailedNetEntity, then onAfter. The same object can also carry the OkHttp Request and Response
 * through its setters.
 */
package com.alviria.common.source.network.expired.callback;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络数据回调基类
 *
 * @param <T> 数据结构
 */
public abstract class HttpRespondResultCallBack<T> {

    /**
     * 初始化信息，一般可以处理一些初始化信息
     */
    public abstract void onBefore();

    /**
     * 成功的回调
     *
     * @param data 成功返回的数据
     */
    public abstract void onSuccess(T data);

    /**
     * 失败的回调
     */
    public abstract void onFailure(Throwable e, FailedNetEntity failure);

    /**
     * 成功回调后处理，也可以做一些其他资源的清除回收等
     */
    public abstract void onAfter();

    /**
     * Both fields stay null until setRequest or setResponse is called, so getters can return null.
     */
    private Request mRequest;
    private Response mResponse;

    public Request getRequest() {
        return mRequest;
    }

    public Response getResponse() {
        return mResponse;
    }

    public void setRequest(Request request) {
        this.mRequest = request;
    }

    public void setResponse(Response response) {
        this.mResponse = response;
    }

}
