/*
 * Round trip through UserRemoteDataSource against a local TestBackend. updateUserInfo with a
 * profile parsed from JSON must yield a token and a user id. getUserInfo for that id must then
 * return the same nickname and city. TestBackend.Reply is passed as the callback, and its result
 * is read with get().
 */
package com.alviria.ctb.business.login.data;

import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.google.gson.Gson;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserRemoteDataSourceTest {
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
    public void profileLoginCreatesTheUserThatQueryUserInfoReturns() {
        UserEntity profile = new Gson().fromJson("{\"nickname\":\"李四\",\"openId\":\"o-1\",\"unionId\":\"u-1\",\"city\":\"肇庆\"}", UserEntity.class);
        UserRemoteDataSource source = new UserRemoteDataSource();
        TestBackend.Reply<UserEntity> login = new TestBackend.Reply<>();
        source.updateUserInfo(profile, login);
        assertNotNull(login.get().getToken());

        TestBackend.Reply<UserEntity> info = new TestBackend.Reply<>();
        // The id comes from the login reply, so this lookup checks the user that the first call
        // created.
        source.getUserInfo(login.get().getUserId(), info);
        assertEquals("李四", info.get().getNickname());
        assertEquals("肇庆", info.get().getCity());
    }
}
