/*
 * Fetches product lists and reward orders from the server with one GET request per method, and
 * reports each result through the caller's DataCallback. Each method builds its request with any
 * query parameters and attaches a JSON converter for the wrapped list type. It then passes the
 * data list on success, or the error message on failure. The class has no fields, so nothing is
 * kept between calls.
 */
package com.alviria.ctb.model.product;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.model.product.entity.ProductListEntity;
import com.alviria.ctb.model.product.entity.RewardOrderEntity;
import api.endpoints.ApiPaths;
import api.endpoints.DataCallback;

import java.util.List;

public class RemoteProductDataSource implements ProductDataSource {
    @Override
    public void loadExpiredProducts(int expired, String paymentType, DataCallback<List<ProductListEntity>> callback) {
        // Queries product groups filtered by expired, and the resulting list reaches the caller
        // through onDataComplete with no filtering done here.
        NetWork.get(ApiPaths.getSupportAllProductGroupByExpired())
                .params("expired", expired)
                .params("paymentType", "wechat,alipay")
                .converter((JsonConvert) new JsonConvert<DefaultResponse<List<ProductListEntity>>>() { })
                .defaultConfig(new ResponseConsumer<DefaultResponse<List<ProductListEntity>>>() {
                    @Override
                    public void onSuccess(DefaultResponse<List<ProductListEntity>> response) {
                        callback.onDataComplete(response.getData());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        super.onFail(errorCode, errorMsg);
                        // super.onFail runs first. The message is then wrapped twice, as a
                        // Throwable and in a FailedNetEntity whose code is 0, so errorCode does
                        // not reach the caller.
                        callback.onDataNotAvailable(new Throwable(errorMsg), new FailedNetEntity(0, errorMsg));
                    }
                });
    }

    @Override
    public void loadRewardOrders(int pageNo, int pageSize, DataCallback<List<RewardOrderEntity>> callback) {
        // pageNo and pageSize are sent as given with no range check, so zero or negative values
        // reach the server unchanged.
        NetWork.get(ApiPaths.getOrderList()).params("pageNo", pageNo).params("pageSize", pageSize)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<List<RewardOrderEntity>>>() { })
                .defaultConfig(new ResponseConsumer<DefaultResponse<List<RewardOrderEntity>>>() {
                    @Override
                    public void onSuccess(DefaultResponse<List<RewardOrderEntity>> response) {
                        callback.onDataComplete(response.getData());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        super.onFail(errorCode, errorMsg);
                        callback.onDataNotAvailable(new Throwable(errorMsg), new FailedNetEntity(0, errorMsg));
                    }
                });
    }

    @Override
    public void loadAllProducts(DataCallback<List<ProductListEntity>> callback) {
        // This follows the same flow as the other two methods, but the request carries no query
        // parameters.
        NetWork.get(ApiPaths.getAllProductGroup())
                .converter((JsonConvert) new JsonConvert<DefaultResponse<List<ProductListEntity>>>() { })
                .defaultConfig(new ResponseConsumer<DefaultResponse<List<ProductListEntity>>>() {
                    @Override
                    public void onSuccess(DefaultResponse<List<ProductListEntity>> response) {
                        // response.getData() is passed on without a check, so a response with no
                        // data reaches the callback as whatever getData returns.
                        callback.onDataComplete(response.getData());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        super.onFail(errorCode, errorMsg);
                        callback.onDataNotAvailable(new Throwable(errorMsg), new FailedNetEntity(0, errorMsg));
                    }
                });
    }

}
