/*
 * Fetches history layers for one tile from the server. The three numbers go into a string map,
 * that map is posted to the queryHistoryLayer path, and the parsed response goes to the caller's
 * DataCallback. On success the response's data list is passed on unchanged, and on failure the
 * error message is passed both as a Throwable and inside a FailedNetEntity.
 */
package com.alviria.ctb.model.layer;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;
import api.endpoints.ApiPaths;
import api.endpoints.DataCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteHistoryLayerDataSource implements HistoryLayerDataSource {
    @Override
    public void loadHistoryLayers(int zoom, int tileX, int tileY, DataCallback<List<HistoryLayerEntity>> callback) {
        // Each number goes in as its decimal string, so zoom 15 becomes "15".
        Map<String, String> params = new HashMap<>();
        params.put("z", String.valueOf(zoom));
        params.put("x", String.valueOf(tileX));
        params.put("y", String.valueOf(tileY));
        NetWork.post(ApiPaths.queryHistoryLayer())
                .params(params)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<List<HistoryLayerEntity>>>() { })
                .defaultConfig(new ResponseConsumer<DefaultResponse<List<HistoryLayerEntity>>>() {
                    @Override
                    public void onSuccess(DefaultResponse<List<HistoryLayerEntity>> response) {
                        callback.onDataComplete(response.getData());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        super.onFail(errorCode, errorMsg);
                        // FailedNetEntity gets 0 rather than errorCode, so the callback can tell
                        // failures apart only by their message.
                        callback.onDataNotAvailable(new Throwable(errorMsg), new FailedNetEntity(0, errorMsg));
                    }
                });
    }
}
