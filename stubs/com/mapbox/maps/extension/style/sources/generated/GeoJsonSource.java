// Stand-in for the Mapbox Maps SDK v10: a source holding GeoJSON features; setting new data replaces the old.
package com.mapbox.maps.extension.style.sources.generated;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.maps.extension.style.sources.Source;
import java.util.Collections;
import java.util.List;

/**
 * Features are only kept in this list, while the SDK hands the data to the map's style to draw.
 */
public class GeoJsonSource extends Source {
    private List<Feature> features = Collections.emptyList();

    private GeoJsonSource(String sourceId) {
        super(sourceId);
    }

    public GeoJsonSource feature(Feature feature) {
        features = Collections.singletonList(feature);
        return this;
    }

    public GeoJsonSource featureCollection(FeatureCollection featureCollection) {
        features = featureCollection.features() == null ? Collections.emptyList() : featureCollection.features();
        return this;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public static class Builder {
        private final GeoJsonSource source;

        public Builder(String sourceId) {
            source = new GeoJsonSource(sourceId);
        }

        public Builder feature(Feature feature) {
            source.feature(feature);
            return this;
        }

        public Builder featureCollection(FeatureCollection featureCollection) {
            source.featureCollection(featureCollection);
            return this;
        }

        public GeoJsonSource build() {
            return source;
        }
    }
}
