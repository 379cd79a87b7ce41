/*
 * Pairs the main screen's presenter, which handles login, address reporting, the upload token, the
 * update check and config loading, with a view that gets show, hide and failure callbacks plus an
 * update prompt.
 */
package com.alviria.ctb.business.main;

import com.alviria.common.base.LifecycleListener;
import com.alviria.common.base.ResultCallback;
import com.alviria.ctb.business.update.UpdateEntity;
import com.alviria.map.event.ReportAddressEntity;

public interface MainContract {
    interface MainPresenter extends LifecycleListener {

        void login(String userId, String weChatName);

        void reportAddress(ReportAddressEntity entity);

        void fetchUploadToken();

        void update();

        void loadConfig();
    }

    interface MainView extends ResultCallback<MainPresenter> {
        @Override
        void onShow();
        @Override
        void onHide();
        @Override
        void onFailure(String message);
        void showUpdate(UpdateEntity entity);

    }
}
