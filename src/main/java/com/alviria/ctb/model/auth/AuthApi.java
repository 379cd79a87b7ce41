/*
 * Declares four asynchronous auth calls, each reporting its result through a DataCallback rather
 * than a return value.
 */
package com.alviria.ctb.model.auth;

import api.endpoints.DataCallback;

public interface AuthApi {
    void fetchStatus(DataCallback<Boolean> callback);

    void fetchToken(DataCallback<String> token);

    void verifyCode(String code, DataCallback<Boolean> purposeCallback);

    void fetchEnabled(DataCallback<Boolean> callback);
}
