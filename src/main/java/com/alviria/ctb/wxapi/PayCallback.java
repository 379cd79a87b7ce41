package com.alviria.ctb.wxapi;

/**
 * Told how a WeChat payment ended.
 */
public interface PayCallback {

    void onSuccess();

    void onFail(String failMessage);

    void onCancel();
}
