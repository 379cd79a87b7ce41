// Stand-in for the Mapbox Maps SDK v10: strokes its source's lines and polygon outlines.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import java.util.List;

/**
 * Setters only record values under their style-spec names; unlike the SDK, nothing is passed to a
 * map style.
 */
public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public LineLayer lineCap(LineCap lineCap) {
        return set("line-cap", lineCap);
    }

    public LineLayer lineJoin(LineJoin lineJoin) {
        return set("line-join", lineJoin);
    }

    public LineLayer lineWidth(double lineWidth) {
        return set("line-width", lineWidth);
    }

    public LineLayer lineColor(int lineColor) {
        return set("line-color", lineColor);
    }

    public LineLayer lineOpacity(double lineOpacity) {
        return set("line-opacity", lineOpacity);
    }

    public LineLayer lineDasharray(List<Double> lineDasharray) {
        return set("line-dasharray", lineDasharray);
    }
}
