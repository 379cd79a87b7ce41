// Stand-in for the Mapbox Maps SDK v10: a layer that fills the whole map with a colour.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

public class BackgroundLayer extends Layer {
    public BackgroundLayer(String layerId) {
        super(layerId, null);
    }

    public BackgroundLayer backgroundColor(int backgroundColor) {
        return set("background-color", backgroundColor);
    }
}
