// Stand-in for the Mapbox Maps SDK v10: which layers a feature query looks in (the filter is kept, not applied).
package com.mapbox.maps;

import java.util.List;

public class RenderedQueryOptions {
    private final List<String> layerIds;
    private final Object filter;

    public RenderedQueryOptions(List<String> layerIds, Object filter) {
        this.layerIds = layerIds;
        this.filter = filter;
    }

    public List<String> getLayerIds() {
        return layerIds;
    }
}
