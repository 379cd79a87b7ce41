/*
 * Runs the main screen's background work through a MainDataSource, the update checker and
 * MineRepository, saving most results into PreferenceStore for other screens to read. Login saves
 * the returned token, sets it on the stored user object sent to the Dart side, and reports failure
 * to the view. The upload token, config and ad config are saved without telling the view. An
 * update is shown only when the checker's result has includeChannel set.
 */
package com.alviria.ctb.business.main;

import com.alviria.common.flutter.FlutterChannelManager;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.login.data.UserDataSource;
import com.alviria.ctb.business.login.data.UserRemoteDataSource;
import com.alviria.ctb.business.login.data.entity.UserEntity;
import com.alviria.ctb.business.mine.data.MineRepository;
import com.alviria.ctb.business.mine.data.entiy.AdConfigEntity;
import com.alviria.ctb.business.mine.data.entiy.ConfigEntity;
import com.alviria.ctb.business.main.data.MainDataSource;
import com.alviria.ctb.business.main.data.entity.LoginNetEntity;
import com.alviria.ctb.business.update.UpdateChecker;
import com.alviria.ctb.business.update.UpdateEntity;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.event.ReportAddressEntity;

import api.endpoints.DataCallback;

public class MainPresenterImpl implements MainContract.MainPresenter {
    private MainContract.MainView view;
    private MainDataSource repository;

    private UserDataSource userDataSource;

    public MainPresenterImpl(MainContract.MainView view, MainDataSource repository) {
        this.view = view;
        this.repository = repository;
        this.userDataSource = new UserRemoteDataSource();
    }

    @Override
    public void login(String userId, String weChatName) {
        repository.loginByWechat(userId, weChatName, new DataCallback<LoginNetEntity>() {
            @Override
            public void onDataComplete(LoginNetEntity data) {
                String netToken = data.getData().getToken();
                //将token存到local中
                UserEntity userEntity = PreferenceStore.getDefault().getObject("user_entity", UserEntity.class);
                if (userEntity != null) {
                    userEntity.setToken(netToken);
                }
                FlutterChannelManager.getInstance().invokeDart("channel_login_data", userEntity, null);

                PreferenceStore.getDefault().putString("login_token", data.getData().getToken());

            }

            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity base) {
                // In this class, only login failures reach the view; every other failure callback
                // is empty.
                view.onFailure(base.getMessage());
            }
        });
    }

    /**
     * This constructor sets only the repository, leaving view and userDataSource null, so it suits
     * methods that use neither, such as reportAddress and fetchUploadToken.
     */
    public MainPresenterImpl(MainDataSource repository) {
        this.repository = repository;
    }

    @Override
    public void reportAddress(ReportAddressEntity entity) {
        // Fire-and-forget: no result or error comes back to the presenter.
        repository.reportAddress(entity);
    }

    @Override
    public void fetchUploadToken() {
        repository.getStringData(new DataCallback<String>() {
            @Override
            public void onDataComplete(String data) {
                // The token is saved under upload_image_token; on failure the previously saved
                // value stays.
                PreferenceStore.getDefault().putString("upload_image_token", data);
            }

            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity base) {

            }
        });
    }

    @Override
    public void update() {
        UpdateChecker.getInstance().update(new DataCallback<UpdateEntity>() {
            @Override
            public void onDataComplete(UpdateEntity data) {
                // Nothing happens for a null result or one whose includeChannel flag is false.
                if (data == null) return;
                if (!data.includeChannel) return;
                view.showUpdate(data);
            }

            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity base) {

            }
        });
    }

    /** 拉取应用配置并保存，首页与“我的”页从偏好里读取 */
    @Override
    public void loadConfig() {
        // Config and ad config are two independent requests started back to back; either can
        // finish first, and each writes only its own keys.
        new MineRepository().getConfig(new DataCallback<ConfigEntity>() {
            @Override
            public void onDataComplete(ConfigEntity entity) {
                PreferenceStore.getDefault().putString("sp_char_group_url", entity.getAddWechatGroupUrl());
                PreferenceStore.getDefault().putBoolean("service_show_one_time", entity.getAdShowOnTimes());
                PreferenceStore.getDefault().putString("sp_recently_map_url", entity.getRecentlyMapUrl());
            }

            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity base) {
            }
        });
        // 广告配置：开屏页与首页插屏从偏好里读取
        new MineRepository().getAdConfig(new DataCallback<AdConfigEntity>() {
            @Override
            public void onDataComplete(AdConfigEntity config) {
                // The whole AdConfigEntity is stored as one object under sp_ad_config, not field
                // by field.
                PreferenceStore.getDefault().putObject("sp_ad_config", config);
            }

            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity base) {
            }
        });
    }

    @Override
    public void create() {
    }

    @Override
    public void destroy() {
    }
}
