/*
 * Checks OrderServiceImpl's order flow against TestBackend. createOrder for product "2" with the
 * wechat pay type yields an order in state 10 whose wechat order id equals the prepay id.
 * queryWechatOrder then reports false while the order is unpaid, and true after the test marks it
 * paid directly on the server. Each Reply holder receives a single callback answer, and get()
 * returns it.
 */
package com.alviria.ctb.business.pay.order;

import com.alviria.ctb.business.pay.order.data.entity.CreateOrderEntity;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceImplTest {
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
    public void orderStaysUnpaidUntilTheTestPaysIt() throws Exception {
        backend.login("u-3", "钱七");
        OrderServiceImpl service = new OrderServiceImpl();
        TestBackend.Reply<CreateOrderEntity> created = new TestBackend.Reply<>();
        service.createOrder("2", "wechat", created);
        CreateOrderEntity.OrderEntity order = created.get().order;
        assertEquals(10, (int) order.orderState);
        assertEquals(order.wechatOrderId, created.get().wechatOrder.prepayId);

        TestBackend.Reply<Boolean> unpaid = new TestBackend.Reply<>();
        service.queryWechatOrder(order.wechatOrderId, unpaid);
        assertFalse(unpaid.get());

        // Payment is simulated by changing server state, so the second query sees the same order
        // id but a paid order.
        backend.server.markOrderPaid(order.orderId);
        TestBackend.Reply<Boolean> paid = new TestBackend.Reply<>();
        service.queryWechatOrder(order.wechatOrderId, paid);
        assertTrue(paid.get());
    }
}
