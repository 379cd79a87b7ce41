// Stand-in for the Mapbox Maps SDK v10: draws its source's points as circles.
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

public class CircleLayer extends Layer {
    public CircleLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public CircleLayer circleColor(int circleColor) {
        return set("circle-color", circleColor);
    }

    public CircleLayer circleRadius(double circleRadius) {
        return set("circle-radius", circleRadius);
    }

    public Double getCircleRadius() {
        return (Double) get("circle-radius");
    }
}
