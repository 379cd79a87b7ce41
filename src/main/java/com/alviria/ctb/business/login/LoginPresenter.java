/*
 * Sends the user's profile through a UserDataSource, stores the returned user with UserUtil and
 * then tells an optional LoginView how it went. A separate call posts an oaid and channel to the
 * backend and ignores the answer.
 */
package com.alviria.ctb.business.login;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.login.data.UserDataSource;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.main.data.UserUtil;

import java.util.HashMap;
import java.util.Map;

import api.endpoints.ApiPaths;

/**
 * Signs the user in with the backend (auth/login) and keeps the answer through UserUtil.
 */
public class LoginPresenter {

    /**
     * Told when the sign-in has ended.
     */
    public interface LoginView {
        void onLoggedIn(UserEntity user);

        void onFailure(String message);
    }

    private final UserDataSource dataSource;
    private final LoginView view;

    /**
     * For callers that need only the side effects; every callback checks view for null before
     * using it.
     */
    public LoginPresenter(UserDataSource dataSource) {
        this(dataSource, null);
    }

    public LoginPresenter(UserDataSource dataSource, LoginView view) {
        this.dataSource = dataSource;
        this.view = view;
    }

    public void login(UserEntity user) {
        dataSource.updateUserInfo(user, new ResponseConsumer<DefaultResponse<UserEntity>>() {
            @Override
            public void onSuccess(DefaultResponse<UserEntity> response) {
                // Saved before the view hears of success, so code the view runs next, such as
                // LoginActivity's phone check, comes after the save.
                UserUtil.saveUser(response.getData());
                if (view != null) {
                    view.onLoggedIn(response.getData());
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Keeps the consumer's default failure handling, then forwards the server message
                // to the view.
                super.onFail(code, message);
                if (view != null) {
                    view.onFailure(message);
                }
            }
        });
    }

    /**
     * Fire-and-forget: the empty onSuccess drops the response, and failures get only
     * ResponseConsumer's default handling.
     */
    public void uploadOaid(String oaid, String channel) {
        Map<String, Object> params = new HashMap<>();
        params.put("oaid", oaid);
        params.put("channel", channel);
        NetWork.post(ApiPaths.uploadOaid())
                .addJson(params)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<Object>>() {})
                .defaultConfig(new ResponseConsumer<DefaultResponse<Object>>() {
                    @Override
                    public void onSuccess(DefaultResponse<Object> response) {
                    }
                });
    }
}
