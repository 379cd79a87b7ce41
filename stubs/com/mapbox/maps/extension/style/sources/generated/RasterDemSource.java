// Stand-in for the Mapbox Maps SDK v10: a source of elevation tiles, kept by its TileJSON URL.
package com.mapbox.maps.extension.style.sources.generated;

import com.mapbox.maps.extension.style.sources.Source;

public class RasterDemSource extends Source {
    private final String url;

    private RasterDemSource(String sourceId, String url) {
        super(sourceId);
        this.url = url;
    }

    public static class Builder {
        private final String sourceId;
        private String url;

        public Builder(String sourceId) {
            this.sourceId = sourceId;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public RasterDemSource build() {
            return new RasterDemSource(sourceId, url);
        }
    }
}
