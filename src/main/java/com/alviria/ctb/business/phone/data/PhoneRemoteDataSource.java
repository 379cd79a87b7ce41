/*
 * Posts the user id and phone as JSON to the bind-phone endpoint and translates the reply into
 * DataCallback calls. Network failures and empty replies go to onDataNotAvailable, and a present
 * data value goes to onDataComplete.
 */
package com.alviria.ctb.business.phone.data;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;

import java.util.HashMap;
import java.util.Map;

import api.endpoints.ApiPaths;
import api.endpoints.DataCallback;

public class PhoneRemoteDataSource implements PhoneDataSource {
    @Override
    public void bindPhone(String userId, String phone, DataCallback<Integer> callback) {
        //调用网络连接后台实现绑定
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phone", phone);
        // The anonymous JsonConvert subclass carries DefaultResponse<Integer> as its generic type,
        // so the reply can be parsed into it.
        NetWork.post(ApiPaths.bindPhone())
                .addJson(params)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<Integer>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<Integer>>() {
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // The server code and message are wrapped in a FailedNetEntity, whose
                        // message the presenter shows as a toast.
                        callback.onDataNotAvailable(new Throwable(msg), new FailedNetEntity(code, msg));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<Integer> defaultResponse) {
                        // A success reply with no body or null data counts as a failure with code
                        // 0, so the presenter never receives null data.
                        if (defaultResponse == null ||
                                defaultResponse.getData() == null) {
                            callback.onDataNotAvailable(new Throwable("数据错误"), new FailedNetEntity(0, "数据错误"));
                        } else {
                            callback.onDataComplete(defaultResponse.getData());
                        }
                    }
                });
    }
}
