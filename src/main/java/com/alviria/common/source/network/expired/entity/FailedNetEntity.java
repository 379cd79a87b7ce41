/*
 * Failure record for a network request. The code is fixed at construction, while setMessage can
 * replace the message afterwards.
 */
package com.alviria.common.source.network.expired.entity;

/**
 * 请求失败的结果：错误码与提示信息
 */
public class FailedNetEntity {

    private int code;
    private String message;

    public FailedNetEntity(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
