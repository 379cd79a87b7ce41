// Stand-in for the Mapbox Maps SDK v10: the sky drawn above the horizon of a pitched map.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.SkyType;
import java.util.List;

public class SkyLayer extends Layer {
    public SkyLayer(String layerId) {
        super(layerId, null);
    }

    public SkyLayer skyType(SkyType skyType) {
        return set("sky-type", skyType);
    }

    public SkyLayer skyAtmosphereSun(List<Double> skyAtmosphereSun) {
        return set("sky-atmosphere-sun", skyAtmosphereSun);
    }
}
