/*
 * Calls PhoneRemoteDataSource.bindPhone directly against TestBackend. For a logged-in user, the
 * bind yields 1 and the server's user record then holds the number. For user id "404", the bind
 * yields a failure with code 0 and the server's message 用户不存在 ("user does not exist"), and no
 * data.
 */
package com.alviria.ctb.business.phone.data;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PhoneRemoteDataSourceTest {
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
    public void boundPhoneIsStoredOnTheUser() throws Exception {
        // The user id comes from the login reply, so the bind targets a user the server knows.
        String userId = backend.login("u-2", "赵六").getAsJsonObject().get("userId").getAsString();
        TestBackend.Result<Integer> bind = new TestBackend.Result<>();
        new PhoneRemoteDataSource().bindPhone(userId, "13800000000", bind);
        assertEquals(1, (int) bind.get());
        assertEquals("13800000000", backend.post("user/queryUserInfo?userId=" + userId, "{}").getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void failureCodeReachesTheCallerWithTheServerMessage() {
        TestBackend.Result<Integer> bind = new TestBackend.Result<>();
        new PhoneRemoteDataSource().bindPhone("404", "13800000000", bind);
        assertEquals(0, bind.failure().getCode());
        assertEquals("用户不存在", bind.failure().getMessage());
        // On failure the holder's data field stays null, so a failing call never also delivers a
        // value.
        assertNull(bind.data);
    }
}
