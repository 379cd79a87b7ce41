/*
 * Checked exception carrying a message. NET_ERROR builds a new instance on each call, with a fixed
 * network-error message.
 */
package com.alviria.common.source.network.retrofit.exception;

/**
 * 网络请求异常，服务器返回 404 或 5xx 时使用
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public static HttpException NET_ERROR() {
        return new HttpException("网络错误，请稍后重试");
    }
}
