/*
 * Turns a raw OkHttp response into the typed result T.
 */
package com.alviria.common.source.network.retrofit.convert;

import okhttp3.Response;

/**
 * 转换
 */
public interface Converter<T> {

    T convertResponse(Response response) throws Throwable;
}
