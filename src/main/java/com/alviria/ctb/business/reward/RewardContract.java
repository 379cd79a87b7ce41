/*
 * Pairs a presenter interface for reward purchases, which creates orders, checks payment, loads
 * user info and loads products, with a view interface that receives the created order, the product
 * list and the paid flag.
 */
package com.alviria.ctb.business.reward;

import com.alviria.common.base.LifecycleListener;
import com.alviria.common.base.ResultCallback;
import com.alviria.ctb.business.pay.order.data.entity.CreateOrderEntity;
import com.alviria.ctb.model.product.entity.ProductListEntity;

import java.util.List;

interface RewardContract {

    interface RewardContractPresenter extends LifecycleListener {

        void createOrder(String productId, String payApp);

        void checkPayStatus(String orderId);

        void loadUserInfo(String orderId);

        void loadProducts(int type, String deviceId);
    }

    interface RewardContractView extends ResultCallback<RewardContractPresenter> {

        void showOrderCreated(CreateOrderEntity createOrderEntity);

        void showProducts(List<ProductListEntity> products);

        void showPayStatus(boolean paid);
    }

}
