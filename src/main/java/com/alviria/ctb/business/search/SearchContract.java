/*
 * Defines the two sides of the search screen: the view reports failures and shows or hides
 * loading, and the presenter adds a login call with two strings on top of the lifecycle hooks.
 */
package com.alviria.ctb.business.search;

import com.alviria.common.base.LifecycleListener;
import com.alviria.common.base.ResultCallback;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface SearchContract {

    interface SearchView extends ResultCallback<SearchContract.Presenter> {

        @Override
        void onFailure(String message);

        @Override
        void onShow();

        @Override
        void onHide();
    }

    interface Presenter extends LifecycleListener {

        void login(String code, String iv);
    }

}
