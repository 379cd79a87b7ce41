/*
 * Immutable failure record for a local storage operation, holding an error code and a message that
 * are set once at construction.
 */
package com.alviria.common.source.local.box.entity;

/**
 * 本地数据操作失败信息
 */
public class FailedLocalEntity {

    private final int code;
    private final String message;

    public FailedLocalEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
