/*
 * Contract for a decoded server reply: result code, payload of type T, success test and error
 * message, with shared status codes as constants.
 */
package com.alviria.common.source.network.base;

import java.io.Serializable;

public interface BaseResponse<T> extends Serializable {
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_401 = 401;//Authentication failure
    public static final int STATUS_426 = 426;//Upgrade required

    int getResultCode();

    T getResultData();

    Boolean isSuccess(int resultCode);

    String getErrorMsg();
}
