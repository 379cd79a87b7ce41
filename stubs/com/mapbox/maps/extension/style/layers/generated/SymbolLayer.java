// Stand-in for the Mapbox Maps SDK v10: draws an icon and/or a text at each of its source's features.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public SymbolLayer iconImage(String iconImage) {
        return set("icon-image", iconImage);
    }

    /**
     * This and getIconSize return what was stored on this object, while the SDK reads the values
     * back from the map's style.
     */
    public String getIconImage() {
        return (String) get("icon-image");
    }

    public SymbolLayer iconSize(double iconSize) {
        return set("icon-size", iconSize);
    }

    public Double getIconSize() {
        return (Double) get("icon-size");
    }

    public SymbolLayer iconRotate(double iconRotate) {
        return set("icon-rotate", iconRotate);
    }

    public SymbolLayer iconAllowOverlap(boolean iconAllowOverlap) {
        return set("icon-allow-overlap", iconAllowOverlap);
    }

    /** A text, or "{name}" for a feature property. */
    public SymbolLayer textField(String textField) {
        return set("text-field", textField);
    }

    public SymbolLayer textSize(double textSize) {
        return set("text-size", textSize);
    }

    public SymbolLayer textColor(int textColor) {
        return set("text-color", textColor);
    }

    public SymbolLayer textHaloColor(int textHaloColor) {
        return set("text-halo-color", textHaloColor);
    }

    public SymbolLayer textHaloWidth(double textHaloWidth) {
        return set("text-halo-width", textHaloWidth);
    }

    public SymbolLayer textAllowOverlap(boolean textAllowOverlap) {
        return set("text-allow-overlap", textAllowOverlap);
    }
}
