/*
 * Maps any Throwable from local storage to a code and a message. ObjectBox DbException and its
 * subclasses give DB_ERROR 1001, and anything else gives UNKNOWN 1000. The message is the
 * throwable's own and can be null.
 */
package com.alviria.common.source.local.box;

import io.objectbox.exception.DbException;

/**
 * 本地数据异常归类：数据库异常与其他异常
 */
public class ExceptionLocalHandle {

    public static final int UNKNOWN = 1000;
    public static final int DB_ERROR = 1001;

    public static LocalThrowable handleException(Throwable e) {
        int code = e instanceof DbException ? DB_ERROR : UNKNOWN;
        return new LocalThrowable(code, e.getMessage());
    }

    public static class LocalThrowable {
        public final int code;
        public final String message;

        LocalThrowable(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
