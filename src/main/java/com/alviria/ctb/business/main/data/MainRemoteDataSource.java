/*
 * Implements MainDataSource over the project's NetWork HTTP wrapper. Each method takes a URL from
 * ApiPaths and builds a GET, or a POST whose JSON body comes from a HashMap. It attaches a
 * JsonConvert for the DefaultResponse envelope and hands a ResponseConsumer to defaultConfig,
 * which receives the outcome. On success a non-null data field goes to the caller's DataCallback,
 * and a null data field ends the call silently. Only loginByWechat forwards failures to its
 * callback, and reportAddress reports nothing back.
 */
package com.alviria.ctb.business.main.data;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.request.Request;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.main.data.entity.HelperEntity;
import com.alviria.ctb.business.main.data.entity.LoginNetEntity;
import com.alviria.ctb.business.mine.data.entiy.RewardResourcesEntity;
import com.alviria.map.event.ReportAddressEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.endpoints.ApiPaths;
import api.endpoints.DataCallback;

public class MainRemoteDataSource implements MainDataSource {

    @Override
    public void getRewardResources(
        final DataCallback<List<RewardResourcesEntity>> callback) {
        final String url = ApiPaths.getRewardResourcesAllV1();
        // The empty braces create an anonymous JsonConvert subclass, so the full generic type
        // DefaultResponse<List<RewardResourcesEntity>> is recorded in that subclass's signature;
        // the raw cast lets it pass to converter unchecked.
        Request.Get<DefaultResponse<List<RewardResourcesEntity>>> getResponseRequest = NetWork.get(url).converter(
            (JsonConvert) new JsonConvert<DefaultResponse<List<RewardResourcesEntity>>>() {
            });
        getResponseRequest.defaultConfig(
            new ResponseConsumer<DefaultResponse<List<RewardResourcesEntity>>>() {
                @Override
                public void onFail(int code, String message) {
                    // Failures go only to the base consumer; the caller's callback gets neither
                    // onDataComplete nor onDataNotAvailable for a failed request.
                    super.onFail(code, message);
                }

                @Override
                public void onSuccess(
                    DefaultResponse<List<RewardResourcesEntity>> response) {
                    // A response with null data also returns without touching the callback, so
                    // onDataComplete only ever receives a non-null list.
                    if (response.getData() == null) {
                        return;
                    }
                    callback.onDataComplete(response.getData());
                }
            });
    }

    @Override
    public void getHelperInfo(String activityId,
                              final DataCallback<HelperEntity> callback) {
        String url = ApiPaths.updateHelperActivity();
        Map<String, Object> map = new HashMap<>();
        // The request body is the JSON object {"activityId": activityId}; a null activityId is
        // still put into the map.
        map.put("activityId", activityId);
        Request.Post<DefaultResponse<HelperEntity>> getResponseRequest = NetWork.post(url).addJson(map).converter(
            (JsonConvert) new JsonConvert<DefaultResponse<HelperEntity>>() {
            });
        getResponseRequest.defaultConfig(new ResponseConsumer<DefaultResponse<HelperEntity>>() {
            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }

            @Override
            public void onSuccess(final DefaultResponse<HelperEntity> response) {

                if (response.getData() == null) {
                    return;
                }
                callback.onDataComplete(response.getData());
            }
        });
    }

    @Override
    public void reportAddress(ReportAddressEntity reportAddressEntity) {
        String url = ApiPaths.reportLogInfo();
        Map<String, Object> map = new HashMap<>();
        // Copies four public fields of the entity into the JSON body; a null entity throws a
        // NullPointerException here before any request is built.
        map.put("channel", reportAddressEntity.channel);
        map.put("version", reportAddressEntity.version);
        map.put("cityName", reportAddressEntity.cityName);
        map.put("latLng", reportAddressEntity.latLng);
        Request.Post<DefaultResponse<Boolean>> getResponseRequest =
            NetWork.post(url).addJson(map).converter((JsonConvert) new JsonConvert<DefaultResponse<Boolean>>() {
            });
        getResponseRequest.defaultConfig(new ResponseConsumer<DefaultResponse<Boolean>>() {
            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }

            // The Boolean result is ignored: the report is fire and forget, and the interface
            // gives no callback to receive it.
            @Override
            public void onSuccess(final DefaultResponse<Boolean> response) {

            }
        });
    }

    @Override
    public void loginByWechat(String wxUnionId, String nickName,
                              final DataCallback<LoginNetEntity> callback) {
        String url = ApiPaths.login();
        Map<String, Object> map = new HashMap<>();
        map.put("wxUnionId", wxUnionId);
        map.put("nickName", nickName);
        Request.Post<DefaultResponse<LoginNetEntity>> getResponseRequest = NetWork.post(url).addJson(map).converter(
            (JsonConvert) new JsonConvert<DefaultResponse<LoginNetEntity>>() {
            });
        getResponseRequest.defaultConfig(
            new ResponseConsumer<DefaultResponse<LoginNetEntity>>() {
                @Override
                public void onFail(int code, String message) {
                    super.onFail(code, message);
                    // Unlike the other methods, failure is passed on after the base consumer runs:
                    // the callback gets a Throwable carrying the message plus a FailedNetEntity
                    // holding both code and message.
                    callback.onDataNotAvailable(new Throwable(message),
                        new FailedNetEntity(code, message));
                }

                @Override
                public void onSuccess(DefaultResponse<LoginNetEntity> response) {
                    // A successful response without data still calls neither callback method, so
                    // the caller sees no outcome at all.
                    if (response.getData() == null) {
                        return;
                    }
                    callback.onDataComplete(response.getData());
                }
            });
    }

    @Override
    public void getStringData(DataCallback<String> resultCallback) {
        // The URL comes from getUploadToken, and the response's data field, as a plain string, is
        // what reaches resultCallback.
        String url = ApiPaths.getUploadToken();
        Request.Get<DefaultResponse<String>> getResponseRequest = NetWork.get(url).converter(
            (JsonConvert) new JsonConvert<DefaultResponse<String>>() {
            });
        getResponseRequest.defaultConfig(new ResponseConsumer<DefaultResponse<String>>() {
            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }

            @Override
            public void onSuccess(DefaultResponse<String> response) {
                if (response.getData() == null) {
                    return;
                }
                resultCallback.onDataComplete(response.getData());
            }
        });
    }
}
