/*
 * Carries out the contract's login call. It passes code and iv to MainDataSource.loginByWechat,
 * stores the returned token under "login_token" in the default PreferenceStore on success, and
 * hands the failure message to the view on failure. create and destroy do nothing.
 */
package com.alviria.ctb.business.search;

import api.endpoints.DataCallback;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.main.data.MainDataSource;
import com.alviria.ctb.business.main.data.entity.LoginNetEntity;
import com.alviria.helper.preference.PreferenceStore;

public class SearchPresenter implements SearchContract.Presenter{

    private SearchContract.SearchView view;
    private MainDataSource repository;

    public SearchPresenter(SearchContract.SearchView view , MainDataSource repository){
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void create() {

    }

    @Override
    public void destroy() {

    }



    @Override
    public void login(String code, String iv) {
        repository.loginByWechat(code, iv, new DataCallback<LoginNetEntity>() {
            @Override
            public void onDataComplete(LoginNetEntity data) {
                // On success the token is only stored; the view gets no call.
                PreferenceStore.getDefault().putString("login_token", data.getData().getToken());
            }

            @Override
            public void onDataNotAvailable(Throwable error, FailedNetEntity expired) {
                // The message comes from the FailedNetEntity, not from the Throwable.
                view.onFailure(expired.getMessage());
            }
        });
    }

}
