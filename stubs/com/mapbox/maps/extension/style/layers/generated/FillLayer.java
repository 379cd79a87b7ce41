// Stand-in for the Mapbox Maps SDK v10: fills its source's polygons.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

public class FillLayer extends Layer {
    public FillLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public FillLayer fillColor(int fillColor) {
        return set("fill-color", fillColor);
    }

    public FillLayer fillOpacity(double fillOpacity) {
        return set("fill-opacity", fillOpacity);
    }
}
