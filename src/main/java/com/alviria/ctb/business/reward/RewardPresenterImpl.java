/*
 * Drives the reward purchase screen by passing each presenter call to a data source and relaying
 * the result to the view. Product loading goes through the injected ProductDataSource. Order
 * creation and payment checks go through an OrderServiceImpl, and user info through a
 * UserRemoteDataSource, both built in the constructor. Order creation and product loading wrap the
 * request in view.onHide and view.onShow on both the success and the failure path. The payment
 * check and the user info load leave those calls out.
 */
package com.alviria.ctb.business.reward;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.login.data.UserRemoteDataSource;
import com.alviria.ctb.business.login.data.UserDataSource;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.pay.order.OrderServiceImpl;
import com.alviria.ctb.business.pay.order.data.entity.CreateOrderEntity;
import com.alviria.ctb.model.product.ProductDataSource;
import com.alviria.ctb.model.product.entity.ProductListEntity;

import java.util.List;

import api.endpoints.DataCallback;

public class RewardPresenterImpl implements RewardContract.RewardContractPresenter {

    private final RewardContract.RewardContractView view;

    private final ProductDataSource productRepository;

    private final OrderServiceImpl orderRepository;

    private final UserDataSource userDataSource;

    /**
     * Only the product source can be supplied by the caller; the order and user sources are always
     * created here, one of each per presenter.
     */
    public RewardPresenterImpl(RewardContract.RewardContractView view, ProductDataSource productRepository) {
        this.view = view;
        this.productRepository = productRepository;
        this.orderRepository = new OrderServiceImpl();
        this.userDataSource = new UserRemoteDataSource();
    }

    @Override
    public void createOrder(String productId, String payApp) {
        view.onHide();
        orderRepository.createOrder(productId, payApp, new ResponseConsumer<DefaultResponse<CreateOrderEntity>>() {
            @Override
            public void onFail(int code, String message) {
                // The base onFail runs first, then the view is restored with onShow before the
                // failure message is shown.
                super.onFail(code, message);
                view.onShow();
                view.onFailure(message);
            }

            @Override
            public void onSuccess(DefaultResponse<CreateOrderEntity> result) {
                view.onShow();
                view.showOrderCreated(result.getData());
            }
        });
    }

    @Override
    public void checkPayStatus(String orderId) {
        // Only success is overridden here; failures are left to ResponseConsumer's own onFail. The
        // Boolean data is handed to showPayStatus as a primitive boolean.
        orderRepository.queryWechatOrder(orderId, new ResponseConsumer<DefaultResponse<Boolean>>() {
            @Override
            public void onSuccess(DefaultResponse<Boolean> result) {
                view.showPayStatus(result.getData());
            }
        });
    }

    @Override
    public void loadUserInfo(String orderId) {
        // The fetched user is stored through UserUtil.saveUser, and the view is not notified
        // either way.
        userDataSource.getUserInfo(orderId, new ResponseConsumer<DefaultResponse<UserEntity>>() {
            @Override
            public void onSuccess(DefaultResponse<UserEntity> result) {
                UserUtil.saveUser(result.getData());
            }
        });
    }

    @Override
    public void loadProducts(int type, String deviceId) {
        view.onHide();
        productRepository.loadExpiredProducts(type, deviceId, new DataCallback<List<ProductListEntity>>() {
            @Override
            public void onDataComplete(List<ProductListEntity> response) {
                view.onShow();
                view.showProducts(response);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
                view.onShow();
                view.onFailure(failedNetEntity.getMessage());
            }
        });
    }

    @Override
    public void create() {

    }

    @Override
    public void destroy() {

    }
}
