// Stand-in for the Mapbox Maps SDK v10: a style layer, keeping the property values set on it by their style-spec names.
package com.mapbox.maps.extension.style.layers;

import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import java.util.HashMap;
import java.util.Map;

public abstract class Layer {
    private final String layerId;
    private final String sourceId;
    private final Map<String, Object> properties = new HashMap<>();

    protected Layer(String layerId, String sourceId) {
        this.layerId = layerId;
        this.sourceId = sourceId;
    }

    public String getLayerId() {
        return layerId;
    }

    /** The source the layer draws from; none for background and sky layers. */
    public String getSourceId() {
        return sourceId;
    }

    /** Visible until set otherwise. */
    public Visibility getVisibility() {
        Visibility visibility = (Visibility) properties.get("visibility");
        return visibility == null ? Visibility.VISIBLE : visibility;
    }

    public Layer visibility(Visibility visibility) {
        return set("visibility", visibility);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Layer> T set(String name, Object value) {
        properties.put(name, value);
        return (T) this;
    }

    protected Object get(String name) {
        return properties.get(name);
    }
}
