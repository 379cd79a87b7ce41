package com.alviria.ctb.business.history;

import com.alviria.ctb.base.BaseMvpView;
import com.alviria.ctb.base.BasePresenter;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;

import java.util.List;

/**
 * Pairs the history view with its presenter: the presenter loads the history layers of a tile and
 * the view shows their dates.
 */
public interface HistoryContract {
    public interface HistoryView extends BaseMvpView<HistoryPresenterContract> {
        void setHistoryLayers(List<HistoryLayerEntity> list);

        void showMessage(String message);

        void onLoading();

        void onLoadFinished();

        void onMapOneReady();

        void onMapTwoReady();

        default void refreshMapOne() {
        }

        default void refreshMapTwo() {
        }
    }

    public interface  HistoryPresenterContract extends BasePresenter {
        void loadHistory(int zoom, int tileX, int tileY);
    }
}
