/*
 * Checks two reads of the product data source against a test backend. The first is the renewal
 * product list served from the backend's data. The second is the reward orders, which are created
 * through direct posts while a user is logged in.
 */
package com.alviria.ctb.model.product;

import com.alviria.ctb.model.product.entity.ProductListEntity;
import com.alviria.ctb.model.product.entity.RewardOrderEntity;

import java.util.List;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RemoteProductDataSourceTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void productsComeFromTheFileAndOrdersFromTheStore() throws Exception {
        RemoteProductDataSource source = new RemoteProductDataSource();
        TestBackend.Result<List<ProductListEntity>> renew = new TestBackend.Result<>();
        // The renewal list is read before any user logs in, and one entry whose first product has
        // id 4 is expected.
        source.loadExpiredProducts(1, "wechat", renew);
        assertEquals(1, renew.get().size());
        assertEquals(4, renew.get().get(0).getProducts().get(0).getProductId());

        backend.login("u-6", "吴十");
        // Two orders are created as the logged-in user, with different products and pay types, so
        // the listing order can be checked.
        backend.post("order/createOrder", "{\"productId\":\"1\",\"payType\":\"alipay\"}");
        backend.post("order/createOrder", "{\"productId\":\"2\",\"payType\":\"wechat\"}");
        TestBackend.Result<List<RewardOrderEntity>> orders = new TestBackend.Result<>();
        source.loadRewardOrders(0, 10, orders);
        assertEquals(2, orders.get().size());
        // The order created last comes first and the first-created alipay order comes last, so the
        // list is newest first.
        assertEquals(2, orders.get().get(0).getProductId());
        assertEquals("alipay", orders.get().get(1).getPayType());
    }
}
