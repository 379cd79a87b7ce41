/*
 * Presenter for the walk screen that loads history imagery for one map tile per call from the
 * HistoryLayerDataSource passed to its constructor. The loading hint is shown before the request
 * and hidden on either reply, and only a success passes layers to the view. create and destroy do
 * nothing, so nothing cancels a request that is still pending.
 */
package com.alviria.ctb.business.measure.walk;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.model.layer.HistoryLayerDataSource;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;

import java.util.List;

import api.endpoints.DataCallback;

/**
 * Loads history layers for the walk screen from the given source, as HistoryPresenter does.
 */
public class WalkLandPresenter implements WalkLandContract.Presenter {
    private final WalkLandContract.View view;
    /**
     * Injected rather than built here, so a caller can supply any HistoryLayerDataSource.
     */
    private final HistoryLayerDataSource model;

    public WalkLandPresenter(WalkLandContract.View view, HistoryLayerDataSource model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void create() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadHistory(int zoom, int tileX, int tileY) {
        view.showHistoryLoading();
        // A failure only hides the hint; the view keeps any layers it already had.
        model.loadHistoryLayers(zoom, tileX, tileY, new DataCallback<List<HistoryLayerEntity>>() {
            @Override
            public void onDataComplete(List<HistoryLayerEntity> historyLayers) {
                view.hideHistoryLoading();
                view.setHistoryLayers(historyLayers);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
                view.hideHistoryLoading();
            }
        });
    }
}
