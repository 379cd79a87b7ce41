/*
 * Implements the auth calls as HTTP requests through NetWork: two GETs and two POSTs. Each request
 * gets an empty anonymous JsonConvert subclass, so the converter can read the DefaultResponse type
 * argument at runtime. Each also gets a ResponseConsumer that forwards only non-null data to the
 * callback. On failure or null data the callback is not called from this code, so a caller waiting
 * on it gets no signal.
 */
package com.alviria.ctb.model.auth;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.request.Request;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;

import java.util.HashMap;

import api.endpoints.ApiPaths;
import api.endpoints.DataCallback;

public class AuthApiImpl implements AuthApi {
    /**
     * GET to the canShowAuthCodeDialog path, parsed as DefaultResponse<Boolean>.
     */
    @Override
    public void fetchStatus(DataCallback<Boolean> callback) {
        ((Request.Get) NetWork.get(ApiPaths.canShowAuthCodeDialog())
                .converter((JsonConvert) new JsonConvert<DefaultResponse<Boolean>>() {
                }))
                .defaultConfig(new ResponseConsumer<DefaultResponse<Boolean>>() {
                    @Override
                    public void onFail(int code, String message) {
                        // Only the base failure handling runs; the callback is not told.
                        super.onFail(code, message);
                    }

                    @Override
                    public void onSuccess(DefaultResponse<Boolean> response) {
                        // A null response or null data ends here silently, with neither result nor
                        // error reaching the caller.
                        if (response == null || response.getData() == null) return;
                        callback.onDataComplete(response.getData());
                    }
                });
    }

    /**
     * POST with no body to the createAuthCode path; the String data is forwarded as the token.
     */
    @Override
    public void fetchToken(DataCallback<String> callback) {
        ((Request.Post) NetWork.post(ApiPaths.createAuthCode())
                .converter((JsonConvert) new JsonConvert<DefaultResponse<String>>() {
                }))
                .defaultConfig(new ResponseConsumer<DefaultResponse<String>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                    }

                    @Override
                    public void onSuccess(DefaultResponse<String> response) {
                        if (response == null || response.getData() == null) return;
                        callback.onDataComplete(response.getData());
                    }
                });
    }

    @Override
    public void verifyCode(String code, DataCallback<Boolean> callback) {
        HashMap<String, Object> param = new HashMap<>();
        // The code is sent as a JSON object with the single key "code" through addJson.
        param.put("code", code);
        ((Request.Post) ((Request.Post) NetWork.post(ApiPaths.useAuthCode())
                .addJson(param))
                .converter((JsonConvert) new JsonConvert<DefaultResponse<Boolean>>() {
                }))
                .defaultConfig(new ResponseConsumer<DefaultResponse<Boolean>>() {
                    // Inside this method, code means the failure's int status, which shadows the
                    // String parameter of verifyCode.
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                    }

                    @Override
                    public void onSuccess(DefaultResponse<Boolean> response) {
                        if (response == null || response.getData() == null) return;
                        callback.onDataComplete(response.getData());
                    }
                });
    }

    /**
     * GET to the authUser path, with the Boolean data forwarded the same way as fetchStatus.
     */
    @Override
    public void fetchEnabled(DataCallback<Boolean> callback) {
        ((Request.Get) NetWork.get(ApiPaths.authUser())
                .converter((JsonConvert) new JsonConvert<DefaultResponse<Boolean>>() {
                }))
                .defaultConfig(new ResponseConsumer<DefaultResponse<Boolean>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                    }

                    @Override
                    public void onSuccess(DefaultResponse<Boolean> response) {
                        if (response == null || response.getData() == null) return;
                        callback.onDataComplete(response.getData());
                    }
                });
    }
}
