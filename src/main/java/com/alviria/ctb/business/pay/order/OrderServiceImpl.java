/*
 * Sends order requests to the server through the shared NetWork builder. createOrder posts
 * productId and payType as a JSON body, and queryWechatOrder sends wechatOrderId as GET
 * parameters. Each parses the reply into a typed DefaultResponse and passes it to the caller's
 * consumer.
 */
package com.alviria.ctb.business.pay.order;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.pay.order.data.entity.CreateOrderEntity;

import java.util.HashMap;
import java.util.Map;

import api.endpoints.ApiPaths;
import service.OrderService;

public class OrderServiceImpl implements OrderService {

    @Override
    public void createOrder(String productId, String payType, ResponseConsumer<DefaultResponse<CreateOrderEntity>> consumer) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("payType", payType);
        // The empty anonymous JsonConvert subclass keeps DefaultResponse<CreateOrderEntity> as its
        // generic superclass type, which reflection can read at runtime; the raw cast lets it be
        // passed to converter.
        NetWork.post(ApiPaths.createOrder()).addJson(params)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<CreateOrderEntity>>() {
                })
                .defaultConfig(consumer);
    }

    @Override
    public void queryWechatOrder(String wechatOrderId, ResponseConsumer<DefaultResponse<Boolean>> consumer) {
        HashMap params = new HashMap<>();
        params.put("wechatOrderId", wechatOrderId);
        NetWork.get(ApiPaths.queryOrder()).params(params)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<Boolean>>() {
                })
                .defaultConfig(consumer);
    }
}
