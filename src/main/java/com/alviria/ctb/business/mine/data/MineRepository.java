/*
 * Loads the system settings and the ad settings from the backend and hands each result to a
 * DataCallback. Both public methods pass their endpoint path and a typed JsonConvert to the one
 * private get helper. That helper sends the request and turns every outcome into a single callback
 * call. A transport failure and a successful response without data both go to onDataNotAvailable.
 * Only a non-null data payload reaches onDataComplete.
 */
package com.alviria.ctb.business.mine.data;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.mine.data.entiy.AdConfigEntity;
import com.alviria.ctb.business.mine.data.entiy.ConfigEntity;
import api.endpoints.ApiPaths;
import api.endpoints.DataCallback;

/**
 * 我的：系统配置（config/getAll）与广告配置（config/getAdAll）
 */
public class MineRepository {

    public void getConfig(DataCallback<ConfigEntity> callback) {
        get(ApiPaths.getAllConfig(), new JsonConvert<DefaultResponse<ConfigEntity>>() {
        }, callback);
    }

    public void getAdConfig(DataCallback<AdConfigEntity> callback) {
        get(ApiPaths.getAdAll(), new JsonConvert<DefaultResponse<AdConfigEntity>>() {
        }, callback);
    }

    /**
     * Shared by both fetches. The converter's type must match T so that response.getData() comes
     * back as the type the callback expects.
     */
    private static <T> void get(String path, JsonConvert<DefaultResponse<T>> converter, DataCallback<T> callback) {
        NetWork.<DefaultResponse<T>>get(path)
                .converter(converter)
                .defaultConfig(new ResponseConsumer<DefaultResponse<T>>() {
                    @Override
                    public void onFail(int code, String message) {
                        // The base consumer's own failure handling runs first; after that the
                        // caller gets the server code and message wrapped in a FailedNetEntity.
                        super.onFail(code, message);
                        callback.onDataNotAvailable(new Throwable(message), new FailedNetEntity(code, message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<T> response) {
                        // A response that arrives but carries null data counts as a failure, with
                        // code 0, so callers never get null in onDataComplete.
                        if (response.getData() == null) {
                            callback.onDataNotAvailable(new Throwable("数据错误"), new FailedNetEntity(0, "数据错误"));
                        } else {
                            callback.onDataComplete(response.getData());
                        }
                    }
                });
    }
}
