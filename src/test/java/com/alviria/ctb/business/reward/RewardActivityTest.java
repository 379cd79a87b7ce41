/*
 * Drives RewardActivity's payment flow for a saved logged-in user. Each test waits for the product
 * list to become visible, starts a payment with tv_reward, and waits for a RewardDialog. The first
 * test picks the selected_albb_pay option and expects a failure message with code 6001 and no
 * reward role. The second picks no option and calls the screen's onSuccess. It expects the reward
 * role and a success message only after the test marks the order paid on the server.
 */
package com.alviria.ctb.business.reward;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alviria.ctb.R;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.custom.RewardDialog;
import com.alviria.helper.GsonUtil;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {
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
    public void unpaidAlipayPaymentShowsTheFailureAndNoVip() throws Exception {
        UserUtil.saveUser(GsonUtil.fromJson2(backend.login("u-12", "王十二").toString(), UserEntity.class));
        RewardActivity screen = Robolectric.buildActivity(RewardActivity.class).setup().get();
        TestBackend.await(() -> screen.findViewById(R.id.recycle_list).getVisibility() == android.view.View.VISIBLE);
        long now = SystemClock.uptimeMillis();
        // The option is chosen with a raw ACTION_UP touch at its origin, with down time and event
        // time both set to now.
        screen.findViewById(R.id.selected_albb_pay).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        screen.findViewById(R.id.tv_reward).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the Alipay stand-in's answer: cancelled (6001)
        assertEquals("支付失败:6001", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(UserUtil.isRewardRole());
    }

    @Test
    public void wechatAnswerMakesVipOnlyOnceTheTestHasPaidTheOrder() throws Exception {
        UserUtil.saveUser(GsonUtil.fromJson2(backend.login("u-13", "冯十三").toString(), UserEntity.class));
        RewardActivity screen = Robolectric.buildActivity(RewardActivity.class).setup().get();
        TestBackend.await(() -> screen.findViewById(R.id.recycle_list).getVisibility() == android.view.View.VISIBLE);
        screen.findViewById(R.id.tv_reward).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        // The order id is taken from the first entry of the server's order list, which holds the
        // order this click just created.
        long orderId = backend.post("order/getOrderList", "{}").getAsJsonArray().get(0).getAsJsonObject().get("orderId").getAsLong();

        screen.onSuccess();
        // 150 rounds of idling plus a 10 ms sleep give about 1.5 seconds for any status checks to
        // run. The order is still unpaid, so the user must not have gained the reward role.
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(UserUtil.isRewardRole());

        backend.server.markOrderPaid(orderId);
        // Once the order is paid on the server, the screen's own checks must grant the role, and
        // await polls until they do.
        TestBackend.await(UserUtil::isRewardRole);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        screen.finish();
    }
}
