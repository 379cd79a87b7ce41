/*
 * Plain result callback carrying either parsed data or a status and message.
 */
package com.alviria.common.source.network.retrofit.callback;

public interface DefaultCallBack<T> {
    void onSuccess(T data);

    void onFailed(int status, String message);
}
