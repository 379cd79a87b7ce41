// Stand-in for the Mapbox Maps SDK v10: the kind of sky a sky layer draws.
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum SkyType {
    ATMOSPHERE
}
