/*
 * Presenter for WalkDrawContract whose only work is one history lookup per loadHistory call,
 * against a RemoteHistoryLayerDataSource it builds itself. The view is the only state it keeps,
 * and create and destroy do nothing, so nothing here cancels a request still pending when the
 * screen closes.
 */
package com.alviria.ctb.business.measure.walk_draw;

import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.model.layer.HistoryLayerDataSource;
import com.alviria.ctb.model.layer.RemoteHistoryLayerDataSource;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;

import java.util.List;

import api.endpoints.DataCallback;

/**
 * Loads history layers as HistoryPresenter does: the loading hint is hidden on success and on
 * failure, and a failure shows nothing else.
 */
public class WalkDrawPresenterImpl implements WalkDrawContract.WalkDrawPresenter {
    private final WalkDrawContract.WalkDrawView view;
    /**
     * Built here rather than injected, so this presenter always asks the remote source.
     */
    private final HistoryLayerDataSource model = new RemoteHistoryLayerDataSource();

    public WalkDrawPresenterImpl(WalkDrawContract.WalkDrawView view) {
        this.view = view;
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
        // Each call starts a new request; replies are passed to the view in whatever order they
        // arrive.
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
