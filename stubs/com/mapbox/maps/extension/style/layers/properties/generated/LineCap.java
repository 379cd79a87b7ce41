// Stand-in for the Mapbox Maps SDK v10: how lines end.
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum LineCap {
    ROUND
}
