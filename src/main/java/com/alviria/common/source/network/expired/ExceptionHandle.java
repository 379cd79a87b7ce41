/*
 * Maps any throwable from a request into a ResponseThrowable that carries a numeric code and a
 * user-facing message, testing exception types in a fixed order. HTTP errors keep their real
 * status as the code. A 404 gets a fixed message, other 4xx statuses take their message from a
 * JSON error body, and every other status gets a generic network message. Local exception types
 * map to the codes in Error, and anything unmatched becomes UNKNOWN.
 */
package com.alviria.common.source.network.expired;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.alviria.common.source.network.expired.entity.ErrorNetEntity;
import com.alviria.helper.GsonUtil;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

import text.validate.TextValidator;

/**
 * 网络请求返回异常类
 */
public class ExceptionHandle {
    /**
     * 未授权，未登录或登录过期
     */
    private static final int UNAUTHORIZED = 401;
    /**
     * 服务器拒绝请求
     */
    private static final int FORBIDDEN = 403;
    /**
     * 请求资源在服务器上不存在
     */
    private static final int NOT_FOUND = 404;
    /**
     *  请求超时
     */
    private static final int REQUEST_TIMEOUT = 408;
    /**
     * 服务器内部错误，无法完成请求
     */
    private static final int INTERNAL_SERVER_ERROR = 500;
    /**
     * 网关错误
     */
    private static final int BAD_GATEWAY = 502;
    /**
     * 服务不可用（暂时无法处理请求，可能是过载）
     */
    private static final int SERVICE_UNAVAILABLE = 503;
    /**
     * 网关超时
     */
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * A null input matches no branch and yields UNKNOWN with a null cause.
     */
    public static ResponseThrowable handleException(Throwable e) {

        if (e instanceof HttpException) {
            HttpException errorException = (HttpException) e;
            ResponseThrowable responseThrowable = new ResponseThrowable(e, Error.HTTP_ERROR);
            // The HTTP_ERROR code set by the constructor is overwritten here with the status, so
            // callers see, for example, 401 rather than 1003.
            responseThrowable.code = errorException.code();
            // Integer division selects the status class. For example, 401/100 == 4 enters the
            // client-error branch, while 503/100 == 5 falls through to the generic network
            // message.
            if (errorException.code() / 100 == 4) {
                if (NOT_FOUND == errorException.code()) {
                    responseThrowable.message = "服务器端数据不存在";
                    return responseThrowable;
                }
                ResponseBody body = errorException.response().errorBody();
                // With no error body, message stays null, because the constructor sets only the
                // code.
                if (body != null) {
                    try {
                        String json = new String(body.bytes());
                        if (TextValidator.isNullOrEmpty(json)) {
                            responseThrowable.message = "未知错误";
                        } else {
                            // Expects a JSON object whose error member carries the message. If
                            // parsing or the lookup throws, the stack trace is printed and message
                            // again stays null.
                            ErrorNetEntity errorBody = GsonUtil.fromJson2(json, ErrorNetEntity.class);
                            responseThrowable.message = errorBody.getError().getMessage();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else {
                errorException.code();
                responseThrowable.message = "网络错误";
            }
            return responseThrowable;
        } else if (e instanceof ServerException) {
            ServerException serverException = (ServerException) e;
            // Unlike the other branches, the code here comes from the exception itself rather than
            // from Error.
            ResponseThrowable responseThrowable = new ResponseThrowable(serverException, serverException.code);
            responseThrowable.message = serverException.message;
            return responseThrowable;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ResponseThrowable responseThrowable = new ResponseThrowable(e, Error.PARSE_ERROR);
            responseThrowable.message = "解析错误";
            return responseThrowable;
        } else if (e instanceof ConnectException) {
            ResponseThrowable responseThrowable = new ResponseThrowable(e, Error.NETWORD_ERROR);
            responseThrowable.message = "连接失败";
            return responseThrowable;
        } else if (e instanceof SSLHandshakeException) {
            ResponseThrowable responseThrowable = new ResponseThrowable(e, Error.SSL_ERROR);
            responseThrowable.message = "证书验证失败";
            return responseThrowable;
        } else if (e instanceof NoRouteToHostException) {
            ResponseThrowable responseThrowable = new ResponseThrowable(e, Error.HOST_ERROR);
            responseThrowable.message = "网络错误，请重启wifi或者重启手机";
            return responseThrowable;
        } else if (e instanceof UnknownHostException) {
            ResponseThrowable responseThrowable = new ResponseThrowable(e, Error.HOST_ERROR);
            responseThrowable.message = "服务器异常，请稍后重试";
            return responseThrowable;
        } else if (e instanceof NullPointerException){
            ResponseThrowable responseThrowable = new ResponseThrowable(e, Error.PARSE_ERROR);
            responseThrowable.message = "后台数据解析错误";
            return responseThrowable;
        } else {
            ResponseThrowable responseThrowable = new ResponseThrowable(e, Error.UNKNOWN);
            responseThrowable.message = "未知错误";
            return responseThrowable;
        }
    }

    /**
     * 约定异常
     */
    public class Error {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;
        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;
        /**
         * 主机错误
         */
        public static final int HOST_ERROR = 1006;
        /**
         * 没有网络
         */
        public static final int NOT_NET_WORK = 1007;

        /**
         * 未找到网络返回的实体基类
         */
        public static final int NOT_FONUD_BASE_CLASS = 2001;
    }

    /**
     * Carries a server-defined code and message, which handleException passes through unchanged.
     * As a non-static inner class, it can only be created through an ExceptionHandle instance.
     */
    public class ServerException extends RuntimeException {
        public int code;
        public String message;
    }

    /**
     * 处理过后的异常类
     */
    public static class ResponseThrowable extends Exception {
        /**
         * This field is separate from Throwable.getMessage(), which here returns the wrapped
         * cause's toString. Callers read this field to get the mapped text.
         */
        public int code;
        public String message;

        /**
         * Wraps the original throwable as the cause and stores only the code. Each branch of
         * handleException sets message afterwards.
         */
        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
