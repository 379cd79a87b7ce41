/*
 * Forwards two asynchronous lookups to its view: whether the auth-code entry is enabled, through
 * AuthApi, and the system config, through MineRepository. Both failure callbacks are empty, so on
 * failure the view gets no call and keeps its current state.
 */
package com.alviria.ctb.business.mine;

import api.endpoints.DataCallback;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.mine.data.MineRepository;
import com.alviria.ctb.business.mine.data.entiy.ConfigEntity;
import com.alviria.ctb.model.auth.AuthApi;
import com.alviria.ctb.model.auth.AuthApiImpl;
import com.alviria.helper.preference.PreferenceStore;

public class MinePresenter implements MineContract.Presenter {
    private MineContract.View view;
    private MineRepository dataSource;
    private AuthApi authModel;

    /**
     * The auth model is created here, while the repository comes from the caller.
     */
    public MinePresenter(MineContract.View view, MineRepository dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        this.authModel = new AuthApiImpl();
    }

    @Override
    public void checkAuthorization() {
        authModel.fetchEnabled(new DataCallback<Boolean>() {
            @Override
            public void onDataComplete(Boolean isEnable) {
                view.showAuthCodeLayout(isEnable);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {

            }
        });
    }

    @Override
    public void getConfig() {
        dataSource.getConfig(new DataCallback<ConfigEntity>() {
            @Override
            public void onDataComplete(ConfigEntity entity) {
                //持久化保存加群URL地址
                PreferenceStore.getDefault().putString("sp_char_group_url", entity.getAddWechatGroupUrl());
                // Three config values are written to the default PreferenceStore before the view
                // is notified, so anything onConfigLoaded triggers already reads the new values.
                PreferenceStore.getDefault().putBoolean("service_show_one_time", entity.getAdShowOnTimes());
                PreferenceStore.getDefault().putString("sp_recently_map_url", entity.getRecentlyMapUrl());
                view.onConfigLoaded(entity);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {

            }
        });
    }

    @Override
    public void create() {
        //do nothing
    }

    @Override
    public void destroy() {
        //do nothing
    }
}
