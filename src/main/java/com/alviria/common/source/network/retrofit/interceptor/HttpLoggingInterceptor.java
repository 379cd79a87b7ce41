/*
 * OkHttp interceptor that logs each request and its response through java.util.logging when the
 * print level is BODY. At NONE, the default, it passes requests straight on. colorLevel sets the
 * logging level used for both log lines.
 */
package com.alviria.common.source.network.retrofit.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 日志拦截器：BODY 级别时打印请求与响应的行、头和体
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,
        BODY
    }

    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;
    private Logger logger;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // At NONE nothing is read or logged, so request bodies are never copied into a buffer.
        if (printLevel == Level.NONE) return chain.proceed(request);

        String requestBody = "";
        if (request.body() != null) {
            // The request body is written into a separate buffer so it can be logged as UTF-8; the
            // request itself is sent unchanged.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            requestBody = buffer.readUtf8();
        }
        logger.log(colorLevel, "--> " + request.method() + " " + request.url() + "\n" + request.headers() + requestBody);

        Response response = chain.proceed(request);
        // peekBody 读的是副本，响应体仍可被转换器读取
        logger.log(colorLevel, "<-- " + response.code() + " " + response.request().url() + "\n"
                + response.headers() + response.peekBody(Long.MAX_VALUE).string());
        return response;
    }
}
