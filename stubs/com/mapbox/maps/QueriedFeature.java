// Stand-in for the Mapbox Maps SDK v10: a feature found by a rendered-feature query.
package com.mapbox.maps;

import com.mapbox.geojson.Feature;

public class QueriedFeature {
    private final Feature feature;

    public QueriedFeature(Feature feature) {
        this.feature = feature;
    }

    public Feature getFeature() {
        return feature;
    }
}
