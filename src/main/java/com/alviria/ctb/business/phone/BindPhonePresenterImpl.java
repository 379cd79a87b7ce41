/*
 * Runs a phone bind for the logged-in user. It shows loading through view.onHide and passes the
 * stored user id and the number to the data source. On reply it hides loading and reports either
 * success or the failure message.
 */
package com.alviria.ctb.business.phone;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.phone.data.PhoneDataSource;

import api.endpoints.DataCallback;

public class BindPhonePresenterImpl implements BindPhoneContract.BindPhonePresenter {


    private PhoneDataSource dataSource;
    private BindPhoneContract.BindPhoneView view;

    public BindPhonePresenterImpl(BindPhoneContract.BindPhoneView view, PhoneDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }


    @Override
    public void bindPhone(String phone) {
        view.onHide();
        dataSource.bindPhone(UserUtil.getUserEntity().getUserId(),
                phone,
                new DataCallback<Integer>() {
                    @Override
                    public void onDataComplete(Integer data) {
                        // Saving the phone before view.success stores it in UserUtil before the
                        // next screen starts.
                        UserUtil.savePhone(phone);
                        view.onShow();
                        view.success();
                    }

                    @Override
                    public void onDataNotAvailable(Throwable e, FailedNetEntity failedEntity) {
                        view.onFailure(failedEntity.getMessage());
                        view.onShow();
                    }
                }
        );
    }

    @Override
    public void create() {

    }

    @Override
    public void destroy() {

    }
}
