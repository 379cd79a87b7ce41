package service;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.pay.order.data.entity.CreateOrderEntity;

/**
 * Orders: create one for a product and pay type, and ask whether a WeChat order is paid.
 */
public interface OrderService {

    void createOrder(String productId, String payType, ResponseConsumer<DefaultResponse<CreateOrderEntity>> consumer);

    void queryWechatOrder(String wechatOrderId, ResponseConsumer<DefaultResponse<Boolean>> consumer);
}
