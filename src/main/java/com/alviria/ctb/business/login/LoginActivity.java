/*
 * Runs WeChat sign-in through Umeng's UMShareAPI, turns the returned profile into a UserEntity and
 * passes it to LoginPresenter, which reports back through this activity's LoginView methods.
 * Loading is shown when Umeng starts and hidden on cancel, failure or success; success leads to
 * the main screen or to phone binding and closes this screen.
 */
package com.alviria.ctb.business.login;

import android.content.Intent;
import android.os.Bundle;

import com.alviria.ctb.R;
import com.alviria.ctb.base.AppBaseActivity;
import com.alviria.ctb.business.login.data.UserRemoteDataSource;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.MainActivity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.phone.BindPhoneActivity;
import com.alviria.helper.GsonUtil;
import com.hjq.toast.Toaster;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with WeChat, then with the backend; goes on to the main screen, or to binding a phone
 * when the user has none.
 */
public class LoginActivity extends AppBaseActivity implements LoginPresenter.LoginView {

    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The activity is both the presenter's view and its callback target, so results come back
        // through onLoggedIn or onFailure.
        presenter = new LoginPresenter(new UserRemoteDataSource(), this);
        findViewById(R.id.login_wechat).setOnClickListener(v ->
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener));
    }

    /**
     * Initialised as a field, so it already exists when onCreate wires the button to it.
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoading();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Umeng's profile keys, named as UserEntity names them
            Map<String, String> profile = new HashMap<>();
            profile.put("nickname", data.get("name"));
            profile.put("headImageUrl", data.get("iconurl"));
            profile.put("gender", data.get("gender"));
            profile.put("openId", data.get("openid"));
            profile.put("unionId", data.get("unionid"));
            profile.put("city", data.get("city"));
            profile.put("province", data.get("province"));
            // The round trip through JSON is how the profile reaches UserEntity, whose profile
            // fields have no setters; each map key fills the field of the same name.
            presenter.login(GsonUtil.fromJson2(GsonUtil.toJson2(profile), UserEntity.class));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            // Goes through onFailure so the loading shown by onStart is hidden along with the
            // toast.
            onFailure("微信登录失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hideLoading();
        }
    };

    @Override
    public void onLoggedIn(UserEntity user) {
        hideLoading();
        // LoginPresenter saves the user through UserUtil before calling here, so this check runs
        // after that save.
        Class<?> next = UserUtil.isPhoneBound() ? MainActivity.class : BindPhoneActivity.class;
        startActivity(new Intent(getContext(), next));
        // Finishing removes the login screen from the back stack.
        finish();
    }

    @Override
    public void onFailure(String message) {
        hideLoading();
        Toaster.show(message);
    }
}
