// Stand-in for the Mapbox Maps SDK v10: how line segments meet.
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum LineJoin {
    ROUND
}
