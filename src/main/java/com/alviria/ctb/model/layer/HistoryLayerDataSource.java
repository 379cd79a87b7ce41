/*
 * Declares a lookup of history layers for a zoom level and a tile x and y. The method returns
 * nothing, so results come back through a DataCallback.
 */
package com.alviria.ctb.model.layer;

import com.alviria.ctb.model.layer.entity.HistoryLayerEntity;
import api.endpoints.DataCallback;

import java.util.List;

public interface HistoryLayerDataSource {
    void loadHistoryLayers(int zoom, int tileX, int tileY, DataCallback<List<HistoryLayerEntity>> callback);
}
