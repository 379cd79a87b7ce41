// Stand-in for the Mapbox Maps SDK v10: whether a layer is drawn.
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum Visibility {
    VISIBLE, NONE
}
