package com.alviria.ctb.business.measure.walk_draw;

import com.alviria.ctb.base.BaseMvpView;
import com.alviria.ctb.base.BasePresenter;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;

import java.util.List;

/**
 * Walk-and-draw and measure-length screens: the presenter loads the history imagery of the map
 * tile under the camera.
 */
public interface WalkDrawContract {

    interface WalkDrawView extends BaseMvpView<WalkDrawPresenter> {
        void showHistoryLoading();

        void hideHistoryLoading();

        void setHistoryLayers(List<HistoryLayerEntity> historyLayers);

        void showMessage(String message);
    }

    interface WalkDrawPresenter extends BasePresenter {
        void loadHistory(int zoom, int tileX, int tileY);
    }
}
