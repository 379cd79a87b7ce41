/*
 * Holds the result of a request. success stores the converted body and leaves the exception null,
 * while error stores the exception and leaves the body null. Callers tell the two outcomes apart
 * by which field is set.
 */
package com.alviria.common.source.network.retrofit.model;

/**
 * 请求结果：成功时带转换后的数据，失败时带异常
 */
public class Response<T> {

    private T body;
    private Throwable throwable;

    public static <T> Response<T> success(T body, okhttp3.Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        return response;
    }

    public static <T> Response<T> error(okhttp3.Call rawCall, okhttp3.Response rawResponse, Throwable throwable) {
        Response<T> response = new Response<>();
        response.throwable = throwable;
        return response;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return throwable;
    }
}
