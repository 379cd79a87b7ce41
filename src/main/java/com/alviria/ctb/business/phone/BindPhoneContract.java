/*
 * Pairs the phone-binding presenter, which takes a number to bind, with the view it drives through
 * loading, failure and success callbacks.
 */
package com.alviria.ctb.business.phone;

import com.alviria.common.base.LifecycleListener;
import com.alviria.common.base.ResultCallback;

public interface BindPhoneContract {
    interface BindPhonePresenter extends LifecycleListener {

        void bindPhone(String phone);

    }

    interface BindPhoneView extends ResultCallback<BindPhonePresenter> {
        @Override
        void onFailure(String error);

        @Override
        void onShow();

        @Override
        void onHide();

        void success();
    }



}
