/*
 * Runs RewardPresenterImpl against TestBackend with a view that records its callbacks. The test
 * loads products for both pay types, creates a wechat order for the first product and checks its
 * pay status. That status is false, the server role stays role_normal and the local user has no
 * reward role. After the test marks the order paid, the status turns true and loadUserInfo gives
 * the stored user the reward role. Presenter calls answer asynchronously, so each step waits for a
 * view field to become non-null.
 */
package com.alviria.ctb.business.reward;

import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.pay.order.data.entity.CreateOrderEntity;
import com.alviria.ctb.model.product.RemoteProductDataSource;
import com.alviria.ctb.model.product.entity.ProductListEntity;
import com.alviria.helper.GsonUtil;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RewardPresenterImplTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Keeps what the presenter shows. */
    static class View implements RewardContract.RewardContractView {
        /**
         * Every field starts null, and the test waits for a field to become non-null as the sign
         * that the matching callback ran.
         */
        List<ProductListEntity> products;
        CreateOrderEntity order;
        /**
         * The field is boxed so that null means no answer yet, which keeps it apart from an answer
         * of false.
         */
        Boolean paid;

        public void showOrderCreated(CreateOrderEntity createOrderEntity) { order = createOrderEntity; }
        public void showProducts(List<ProductListEntity> list) { products = list; }
        public void showPayStatus(boolean status) { paid = status; }
        public void setPresenter(RewardContract.RewardContractPresenter presenter) {}
        /**
         * Any presenter error ends the test with its message.
         */
        public void onFailure(String message) { throw new AssertionError(message); }
        public void onShow() {}
        public void onHide() {}
    }

    @Test
    public void orderStaysUnpaidAndUserWithoutVipUntilTheTestPaysIt() throws Exception {
        UserUtil.saveUser(GsonUtil.fromJson2(backend.login("u-9", "周九").toString(), UserEntity.class));
        View view = new View();
        RewardPresenterImpl presenter = new RewardPresenterImpl(view, new RemoteProductDataSource());
        presenter.loadProducts(1, "wechat,alipay");
        TestBackend.await(() -> view.products != null);
        // Takes the first product of the first group in the loaded list.
        ProductListEntity.ProductsEntity product = view.products.get(0).getProducts().get(0);

        presenter.createOrder(String.valueOf(product.getProductId()), "wechat");
        TestBackend.await(() -> view.order != null);
        presenter.checkPayStatus(view.order.order.wechatOrderId);
        TestBackend.await(() -> view.paid != null);
        assertFalse(view.paid);
        String userId = UserUtil.getUserEntity().getUserId();
        // The server role is checked too, so an unpaid order is shown to change neither the server
        // nor the local user.
        assertEquals("role_normal", backend.post("user/queryUserInfo?userId=" + userId, "{}").getAsJsonObject().get("role").getAsString());
        assertFalse(UserUtil.isRewardRole());

        backend.server.markOrderPaid(view.order.order.orderId);
        // Reset to null, so the next await waits for the new answer instead of passing at once on
        // the old false.
        view.paid = null;
        presenter.checkPayStatus(view.order.order.wechatOrderId);
        TestBackend.await(() -> view.paid != null);
        assertTrue(view.paid);
        // Paying alone does not update the stored user; the reward role appears only after
        // loadUserInfo refreshes it from the server.
        presenter.loadUserInfo(userId);
        TestBackend.await(UserUtil::isRewardRole);
    }
}
