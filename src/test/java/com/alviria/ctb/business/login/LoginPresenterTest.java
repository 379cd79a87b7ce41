package com.alviria.ctb.business.login;

import android.app.Activity;

import com.alviria.ctb.business.login.data.UserRemoteDataSource;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.helper.GsonUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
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
    public void signInSavesTheUserTheBackendAnswers() {
        Map<String, String> profile = new HashMap<>();
        UMShareAPI.get(null).getPlatformInfo(Robolectric.buildActivity(Activity.class).get(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            public void onStart(SHARE_MEDIA platform) {}
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) { profile.putAll(data); }
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) { throw new AssertionError(throwable); }
            public void onCancel(SHARE_MEDIA platform, int action) {}
        });
        Map<String, String> user = new HashMap<>();
        user.put("unionId", profile.get("unionid"));
        user.put("nickname", profile.get("name"));
        assertFalse(UserUtil.isLoggedIn());

        UserEntity[] loggedIn = new UserEntity[1];
        new LoginPresenter(new UserRemoteDataSource(), new LoginPresenter.LoginView() {
            public void onLoggedIn(UserEntity entity) { loggedIn[0] = entity; }
            public void onFailure(String message) { throw new AssertionError(message); }
        }).login(GsonUtil.fromJson2(GsonUtil.toJson2(user), UserEntity.class));
        TestBackend.await(() -> loggedIn[0] != null);

        assertTrue(UserUtil.isLoggedIn());
        assertEquals("田间用户", UserUtil.getUserEntity().getNickname());
        assertEquals(loggedIn[0].getUserId(), UserUtil.getUserEntity().getUserId());
        assertFalse(UserUtil.isPhoneBound());
    }
}
