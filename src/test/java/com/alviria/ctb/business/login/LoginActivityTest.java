/*
 * Signs in through LoginActivity's WeChat button against a local TestBackend. It checks that the
 * user is saved, that the phone-binding screen is started next, and that the login screen
 * finishes.
 */
package com.alviria.ctb.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alviria.ctb.R;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.phone.BindPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private TestBackend backend;

    @Before
    public void start() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void weChatSignInSavesTheUserAndAsksForAPhone() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_wechat).performClick();
        Intent next = null;
        // The reply arrives asynchronously, so the loop sleeps 100 ms and drains the main looper
        // up to 50 times, about 5 s in all, until a started activity is recorded.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("a screen after sign-in", next);
        assertTrue(UserUtil.isLoggedIn());
        // The nickname comes from the backend's reply, not from anything the test supplied.
        assertEquals("田间用户", UserUtil.getUserEntity().getNickname());
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
