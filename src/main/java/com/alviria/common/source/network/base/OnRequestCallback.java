/*
 * Receives either an HTTP status with the raw body, or a failure code and message.
 */
package com.alviria.common.source.network.base;

public interface OnRequestCallback {
    void onResponse(int code, String body);

    void onFailed(int code, String message);
}
