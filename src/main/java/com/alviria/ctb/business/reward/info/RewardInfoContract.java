/*
 * Declares the reward order list contract: the presenter loads one page of a given size, and the
 * view receives that page's orders.
 */
package com.alviria.ctb.business.reward.info;

import com.alviria.common.base.LifecycleListener;
import com.alviria.common.base.ResultCallback;
import com.alviria.ctb.model.product.entity.RewardOrderEntity;

import java.util.List;

interface RewardInfoContract {

    interface RewardInfoContractPresenter extends LifecycleListener {

        void loadRewardOrders(int page, int pageSize);
    }

    interface RewardInfoContractView extends ResultCallback<RewardInfoContractPresenter> {

        void showRewardOrders(List<RewardOrderEntity> orders);
    }
}
