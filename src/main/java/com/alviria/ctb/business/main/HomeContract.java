/*
 * Pairs the home screen's presenter with its view. The presenter loads farmland borders, a reward
 * resource and history layers. The view receives the results and messages, plus loading-state
 * calls for the history request.
 */
package com.alviria.ctb.business.main;

import com.alviria.ctb.base.BaseMvpView;
import com.alviria.ctb.base.BasePresenter;
import com.alviria.ctb.business.mine.data.entiy.RewardResourcesEntity;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;

import java.util.List;

public interface HomeContract {
    interface HomePresenter extends BasePresenter {
        void loadFarmlands();
        void loadRewardResource();
        /**
         * The implementation passes these three ints unchanged to the history layer data source.
         */
        void loadHistoryLayers(int zoom, int tileX, int tileY);
    }

    interface HomeView  extends BaseMvpView<HomePresenter> {
        void showFarmlands(List<FarmlandBorderEntity> farmlands);
        void showRewardResource(RewardResourcesEntity entity);
        void showError(String msg);
        void showMessage(String message);
        void showHistoryLoading();
        void hideHistoryLoading();
        void setHistoryLayers(List<HistoryLayerEntity> list);
        void onLoadStart();
        void onLoadComplete();
    }
}
