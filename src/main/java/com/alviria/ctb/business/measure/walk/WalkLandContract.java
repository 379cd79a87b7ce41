package com.alviria.ctb.business.measure.walk;

import com.alviria.ctb.base.BaseMvpView;
import com.alviria.ctb.base.BasePresenter;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;

import java.util.List;

/**
 * Walk-the-edge screen: the presenter loads the history imagery of the map
 * tile under the camera.
 */
public interface WalkLandContract {

    interface View extends BaseMvpView<Presenter> {
        void showHistoryLoading();

        void hideHistoryLoading();

        void setHistoryLayers(List<HistoryLayerEntity> historyLayers);

        void showMessage(String message);
    }

    interface Presenter extends BasePresenter {
        void loadHistory(int zoom, int tileX, int tileY);
    }
}
