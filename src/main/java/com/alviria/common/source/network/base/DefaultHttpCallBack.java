/*
 * Adapts OkHttp's Callback to the simpler OnRequestCallback and moves every outcome onto the main
 * thread through MainThreadHandler. A reply is read into a string on OkHttp's thread and logged
 * with its URL and status. The status code and body then go to the listener unchanged, whether or
 * not the status is 2xx. Transport failures and errors while reading the body become onFailed(-6)
 * with a fixed network message. An exception thrown by the listener's own onResponse becomes
 * onFailed(-2).
 */
package com.alviria.common.source.network.base;

import com.just.agentweb.LogUtils;
import com.alviria.helper.MainThreadHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DefaultHttpCallBack implements Callback {
    private final String TAG = "DefaultHttpCallBack";
    /**
     * May be null; each dispatch checks it first, so with no listener the outcome is only logged.
     */
    private OnRequestCallback mListener;

    public DefaultHttpCallBack(OnRequestCallback listener) {
        this.mListener = listener;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        try {
            LogUtils.e(TAG, "Response Exception", e);
            if (mListener != null) {
                MainThreadHandler.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Timeouts and other IOExceptions get the same code, -6, and the same
                        // message.
                        if (e instanceof SocketTimeoutException) {
                            mListener.onFailed(-6, "当前网络有点问题");
                        }else {
                            mListener.onFailed(-6, "当前网络有点问题");
                        }
                    }
                });
            }
        } catch (Exception e2) {
            LogUtils.e(TAG, "Response Exception", e2);
            if (mListener != null) {
                MainThreadHandler.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFailed(-6, "当前网络有点问题");
                    }
                });
            }
        }
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        try {
            // The body is read here on the OkHttp thread because string() blocks and can be
            // consumed only once; a missing body is passed on as the text "null".
            String result = response.body() == null ? "null" : response.body().string();
            LogUtils.i(TAG, "url:" + response.request().url().toString()
                    + "\n responseCode:" + response.code() + "\n body:" + result);
            MainThreadHandler.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // An exception from the listener's onResponse is caught here and reported back
                    // to the same listener as -2.
                    try {
                        if (mListener != null) {
                            mListener.onResponse(response.code(), result);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Response Exception", e);
                        if (mListener != null) {
                            mListener.onFailed(-2, "数据解析异常");
                        }
                    }
                }
            });
        } catch (Exception e2) {
            // Reached when reading or logging the reply throws, for example when the connection
            // drops mid-body.
            LogUtils.e(TAG, "Response Exception", e2);
            if (mListener != null) {
                MainThreadHandler.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFailed(-6, "当前网络有点问题");
                    }
                });
            }
        }
    }
}
