/*
 * Declares the contract between the 我的 page and its presenter: the view receives loaded config and
 * whether to show the auth-code entry, while the presenter fetches both.
 */
package com.alviria.ctb.business.mine;

import com.alviria.common.base.LifecycleListener;
import com.alviria.common.base.ResultCallback;
import com.alviria.ctb.business.mine.data.entiy.ConfigEntity;

/**
 * 我的
 */
public interface MineContract {
    interface View extends ResultCallback<Presenter> {

        /**
         * 获取到系统配置参数
         *
         * @param entity 配置实体
         */
        void onConfigLoaded(ConfigEntity entity);

        /**
         * 展示接受授权码
         */
        void showAuthCodeLayout(Boolean show);
    }

    /**
     * Implemented by MinePresenter, whose create and destroy overrides come from
     * LifecycleListener.
     */
    interface Presenter extends LifecycleListener {
        /**
         * 获取配置信息
         */
        void getConfig();

        /**
         * check auth config
         */
        void checkAuthorization();
    }
}
