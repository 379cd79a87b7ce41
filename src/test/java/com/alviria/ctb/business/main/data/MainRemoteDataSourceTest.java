/*
 * Signs in with loginByWechat against a local TestBackend, then calls getHelperInfo twice for the
 * same activity id. The first call must record the signed-in user's help. The second must be
 * answered as already done. The compared messages are the backend's own reply texts.
 */
package com.alviria.ctb.business.main.data;

import com.alviria.ctb.business.main.data.entity.HelperEntity;
import com.alviria.ctb.business.main.data.entity.LoginNetEntity;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainRemoteDataSourceTest {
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
    public void wechatLoginSignsInTheUserWhoThenHelps() {
        MainRemoteDataSource source = new MainRemoteDataSource();
        TestBackend.Result<LoginNetEntity> login = new TestBackend.Result<>();
        source.loginByWechat("union-9", "王五", login);
        assertFalse(login.get().getData().getToken().isEmpty());

        TestBackend.Result<HelperEntity> first = new TestBackend.Result<>();
        source.getHelperInfo("activity-1", first);
        // The helper name equals the name given at login, so this call runs as the user who just
        // signed in.
        assertEquals("王五", first.get().helperUserName);
        assertEquals("助力成功", first.get().message);
        TestBackend.Result<HelperEntity> again = new TestBackend.Result<>();
        // With the same activity id a second time, the backend answers with its already-helped
        // message instead of success.
        source.getHelperInfo("activity-1", again);
        assertEquals("已经助力过了", again.get().message);
    }
}
