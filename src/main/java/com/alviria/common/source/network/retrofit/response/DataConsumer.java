/*
 * Unwraps a DefaultResponse by result code. Code 1 passes the data to onSuccess, 401 reports a
 * fixed login-timeout message, 426 is consumed with no callback, and any other code reports the
 * server message. A null response and errors routed through doOnError both report code 0, and the
 * default onError shows a short toast.
 */
package com.alviria.common.source.network.retrofit.response;

import android.text.TextUtils;
import android.widget.Toast;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.helper.ApplicationUtil;

public abstract class DataConsumer<T> extends BaseConsumer<DefaultResponse<T>> {

    /**
     * This is static, so changing it affects every DataConsumer.
     */
    public static String errorMsg = "网络异常,请重新尝试";

    @Override
    public void doOnNext(DefaultResponse<T> tDefaultResponse) {
        if (tDefaultResponse != null) {
            switch (tDefaultResponse.getCode()) {
                case 1:
                    onSuccess(tDefaultResponse.getData());
                    break;
                case 401: {
                    onError(tDefaultResponse.getCode(), "登录超时，请重新登录！");
                    break;
                }
                case 426: {

                    break;
                }
                default:
                    onError(tDefaultResponse.getCode(), tDefaultResponse.getMessage());
                    break;
            }
        } else {
            onError(0, errorMsg);
        }
    }

    protected abstract void onSuccess(T t);

    protected void onError(int code, String msg) {
        // Subclasses can silence the toast by overriding isHideToast; empty or null messages never
        // show.
        if (!isHideToast() && !TextUtils.isEmpty(msg)) {
            Toast.makeText(ApplicationUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doOnError(String msg) {
        onError(0, msg);
    }

    @Override
    public void doOnCompleted() {

    }
}
