/*
 * Checks RewardInfoActivity's paged order history. The test creates 23 orders on the server for a
 * saved logged-in user, marks only the first one paid, and opens the screen. The first page holds
 * 20 rows, and the top one reads 未支付 ("unpaid"). Loading more brings the count to 23, and row 22
 * reads 成功 ("success"). layout measures the whole window at 1080×1920, so rows exist as child
 * views.
 */
package com.alviria.ctb.business.reward.info;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alviria.ctb.R;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.helper.GsonUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import backend.TestBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardInfoActivityTest {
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
    public void ordersComePagedWithTheirStates() throws Exception {
        UserUtil.saveUser(GsonUtil.fromJson2(backend.login("u-21", "周二一").toString(), UserEntity.class));
        long first = 0;
        for (int i = 0; i < 23; i++) {
            // Orders are created straight on the server, and only the first id is kept because it
            // is the one later marked paid.
            long id = backend.post("order/createOrder", "{\"productId\":\"1\",\"payType\":\"wechat\"}").getAsJsonObject().getAsJsonObject("order").get("orderId").getAsLong();
            if (i == 0) first = id;
        }
        backend.server.markOrderPaid(first);
        RewardInfoActivity screen = Robolectric.buildActivity(RewardInfoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // 20 rows make the first page: of 23 orders, 3 are left for the next page.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 20);
        layout(screen);
        assertEquals("未支付", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());

        // the next page appends the rest; the first order, paid, comes last
        screen.onLoadMore((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout));
        TestBackend.await(() -> list.getAdapter().getItemCount() == 23);
        // Position 22 lies below the laid-out area, so the list scrolls to it and lays out again
        // before its holder can be found.
        list.scrollToPosition(22);
        layout(screen);
        TextView state = list.findViewHolderForAdapterPosition(22).itemView.findViewById(R.id.tv_state);
        assertEquals("成功", state.getText().toString());
    }

    /**
     * Measuring from the decor view sizes the whole hierarchy, the list included, so its rows get
     * created.
     */
    private static void layout(RewardInfoActivity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
