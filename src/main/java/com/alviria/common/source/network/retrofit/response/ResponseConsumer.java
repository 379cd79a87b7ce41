/*
 * Dispatches a DefaultResponse by its result code to onSuccess or onFail, and maps stream errors
 * through the inner OnError to user-facing failure messages. mOnError is the error handler that
 * BaseRequest.defaultConfig subscribes alongside this consumer. The default onFail shows the
 * message with Toaster and substitutes errorMsg for null.
 */
package com.alviria.common.source.network.retrofit.response;

import com.hjq.toast.Toaster;
import com.alviria.common.source.network.base.DefaultResponse;

import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.concurrent.TimeoutException;

public abstract class ResponseConsumer<T extends DefaultResponse> implements Consumer<T> {
    /**
     * When true, codes 401 and 426 get fixed local messages; when false they show the response's
     * getErrorMsg.
     */
    boolean mHandleTimeOut = true;
    public static String errorMsg = "网络异常,请重新尝试";
    public OnError<Throwable> mOnError = new OnError<>();

    public ResponseConsumer() {
        this.mHandleTimeOut = true;
    }

    public ResponseConsumer(boolean handleTimeOut) {
        this.mHandleTimeOut = handleTimeOut;
    }

    /**
     * Being an inner class rather than static, it calls onFail on the enclosing consumer and so
     * reaches its override; every error is reported with code 0.
     */
    public class OnError<Throwable> implements Consumer<Throwable> {

        @Override
        public void accept(Throwable throwable) throws Exception {
            if (throwable != null) {
                if (throwable instanceof UnknownHostException || throwable instanceof UnknownServiceException) {
                    onFail(0, "当前网络不可用");
                } else if (throwable instanceof TimeoutException ||
                        throwable instanceof SocketTimeoutException) {
                    onFail(0, "请求超时,确保网络畅通后重试");
                } else {
                    // Any other error shows its toString, which is the exception class name
                    // followed by its message.
                    onFail(0, throwable.toString());
                }
            } else {
                onFail(0, "网络异常");
            }
        }
    }

    @Override
    public void accept(T t) {
        if (t != null) {
            switch (t.getResultCode()) {
                case 1:
                    onSuccess(t);
                    break;
                case 401: {
                    if (mHandleTimeOut) {
                        onFail(t.getResultCode(), "登录超时，请重新登录！");
                    } else {
                        onFail(t.getResultCode(), t.getErrorMsg());
                    }
                    break;
                }
                case 426: {
                    if (mHandleTimeOut) {
                        // An empty string is not null, so onFail shows it as given rather than
                        // errorMsg.
                        onFail(t.getResultCode(), "");
                    } else {
                        onFail(t.getResultCode(), t.getErrorMsg());
                    }
                    break;
                }
                default:
                    // Unlike the 401 and 426 branches, other codes use getMessage, not
                    // getErrorMsg.
                    onFail(t.getResultCode(), t.getMessage());
                    break;
            }
        } else {
            onFail(0, errorMsg);
        }
    }

    public abstract void onSuccess(T t);

    public void onFail(int code, String msg) {
        if (msg != null) {
            Toaster.show(msg);
        } else {
            Toaster.show(errorMsg);
        }
    }
}
