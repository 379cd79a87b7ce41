/*
 * Loads a tile's history layers for the history view. It reads them from a remote history-layer
 * source that the presenter creates itself. loadHistory tells the view that loading has started,
 * then ends loading when the callback returns. Only on success are the layers handed to the view.
 * create and destroy do nothing, so the presenter keeps no state across calls beyond its view and
 * model.
 */
package com.alviria.ctb.business.history;

import api.endpoints.DataCallback;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.ctb.model.layer.HistoryLayerDataSource;
import com.alviria.ctb.model.layer.RemoteHistoryLayerDataSource;
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;

import java.util.List;

public class HistoryPresenter implements HistoryContract.HistoryPresenterContract {
    private HistoryContract.HistoryView view;
    private HistoryLayerDataSource model;

    public HistoryPresenter(HistoryContract.HistoryView view) {
        this.view = view;
        this.model = new RemoteHistoryLayerDataSource();
    }

    @Override
    public void create() {
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadHistory(int year, int start, int end) {
        view.onLoading();
        // The three ints are passed to the data source unchanged and in the same order. On failure
        // the view only hears that loading finished: no message is shown and no layers are set.
        model.loadHistoryLayers(year, start, end, new DataCallback<List<HistoryLayerEntity>>() {
            @Override
            public void onDataComplete(List<HistoryLayerEntity> historyLayerEntities) {
                // The loading state ends before the list is delivered, so the view leaves its
                // loading state even when the list it gets is empty.
                view.onLoadFinished();
                view.setHistoryLayers(historyLayerEntities);
            }

            @Override
            public void onDataNotAvailable(Throwable throwable, FailedNetEntity failedNetEntity) {
                view.onLoadFinished();
            }
        });
    }
}
