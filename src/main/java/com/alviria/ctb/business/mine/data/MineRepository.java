package com.alviria.ctb.business.mine.data;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.mine.data.entiy.ConfigEntity;

import api.endpoints.ApiPaths;
import api.endpoints.DataCallback;

/**
 * 我的：系统配置（config/getAll）
 */
public class MineRepository {

    public void getConfig(DataCallback<ConfigEntity> callback) {
        NetWork.<DefaultResponse<ConfigEntity>>get(ApiPaths.getAllConfig())
                .converter(new JsonConvert<DefaultResponse<ConfigEntity>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<ConfigEntity>>() {
                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        callback.onDataNotAvailable(new Throwable(message), new FailedNetEntity(code, message));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<ConfigEntity> response) {
                        if (response.getData() == null) {
                            callback.onDataNotAvailable(new Throwable("数据错误"), new FailedNetEntity(0, "数据错误"));
                        } else {
                            callback.onDataComplete(response.getData());
                        }
                    }
                });
    }
}
