// Stand-in for the Mapbox Maps SDK v10: a loaded style keeps its layers (bottom to top), sources, images and terrain by id.
package com.mapbox.maps;

import android.graphics.Bitmap;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.sources.Source;
import com.mapbox.maps.extension.style.terrain.generated.Terrain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private Terrain terrain;

    public boolean isStyleLoaded() {
        return true;
    }

    /** Puts the layer just above or below the named layer, or on top when that is missing; a used id is refused. */
    public void addStyleLayer(Layer layer, String above, String below) {
        if (indexOf(layer.getLayerId()) >= 0) return;
        int index = layers.size();
        if (above != null && indexOf(above) >= 0) {
            index = indexOf(above) + 1;
        } else if (below != null && indexOf(below) >= 0) {
            index = indexOf(below);
        }
        layers.add(index, layer);
    }

    public Layer findLayer(String layerId) {
        int index = indexOf(layerId);
        return index < 0 ? null : layers.get(index);
    }

    public void removeStyleLayer(String layerId) {
        int index = indexOf(layerId);
        if (index >= 0) layers.remove(index);
    }

    private int indexOf(String layerId) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getLayerId().equals(layerId)) return i;
        }
        return -1;
    }

    /** A used id is refused. */
    public void addStyleSource(Source source) {
        sources.putIfAbsent(source.getSourceId(), source);
    }

    public Source findSource(String sourceId) {
        return sources.get(sourceId);
    }

    /** A source that a layer still uses stays. */
    public void removeStyleSource(String sourceId) {
        for (Layer layer : layers) {
            if (sourceId.equals(layer.getSourceId())) return;
        }
        sources.remove(sourceId);
    }

    public void addImage(String imageId, Bitmap image) {
        images.put(imageId, image);
    }

    public Bitmap getStyleImage(String imageId) {
        return images.get(imageId);
    }

    public void setStyleTerrain(Terrain terrain) {
        this.terrain = terrain;
    }
}
