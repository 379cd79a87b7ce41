/*
 * Default BaseResponse: a bean whose data, code and message back the interface getters, plus a
 * slot for an RxJava Disposable.
 */
package com.alviria.common.source.network.base;

import io.reactivex.disposables.Disposable;

public class DefaultResponse<T> implements BaseResponse<T> {
    private T data;
    private int code;
    private String message;
    /**
     * Held for the caller; nothing in this class disposes it.
     */
    private Disposable disposable;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public T getResultData() {
        return getData();
    }

    @Override
    public int getResultCode() {
        return getCode();
    }

    /**
     * Judges the stored code rather than the argument: a code of 1 (STATUS_SUCCESS) gives true,
     * and 0 or 401 gives false.
     */
    @Override
    public Boolean isSuccess(int resultCode) {
        return getCode() == BaseResponse.STATUS_SUCCESS;
    }

    @Override
    public String getErrorMsg() {
        return getMessage();
    }
}
