/*
 * Loads one page of reward orders from the given ProductDataSource and reports it to the view. The
 * view's onHide is called before the request and onShow after it on both outcomes, followed by the
 * orders or the failure message.
 */
package com.alviria.ctb.business.reward.info;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.model.product.ProductDataSource;
import com.alviria.ctb.model.product.entity.RewardOrderEntity;

import java.util.List;

import api.endpoints.DataCallback;

public class RewardInfoPresenter implements RewardInfoContract.RewardInfoContractPresenter {

    private RewardInfoContract.RewardInfoContractView view;

    private ProductDataSource rewardOrderRepository;

    public RewardInfoPresenter(RewardInfoContract.RewardInfoContractView view, ProductDataSource rewardOrderRepository) {
        this.view = view;
        this.rewardOrderRepository = rewardOrderRepository;
    }

    @Override
    public void loadRewardOrders(int page, int pageSize) {
        // Page and size are forwarded unchanged, and counting pages is left to the view.
        view.onHide();
        rewardOrderRepository.loadRewardOrders(page, pageSize, new DataCallback<List<RewardOrderEntity>>() {
            @Override
            public void onDataComplete(List<RewardOrderEntity> response) {
                view.onShow();
                view.showRewardOrders(response);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
                // The message comes from the FailedNetEntity, and the Throwable is not passed on.
                view.onShow();
                view.onFailure(failedNetEntity.getMessage());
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
