// Stand-in for the Mapbox Maps SDK v10: limits for the camera.
package com.mapbox.maps;

public class CameraBoundsOptions {
    /**
     * Holds maxZoom only; the SDK's adds bounds, minZoom and pitch.
     */
    private final Double maxZoom;

    private CameraBoundsOptions(Double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public Double getMaxZoom() {
        return maxZoom;
    }

    public static class Builder {
        private Double maxZoom;

        public Builder maxZoom(Double maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        public CameraBoundsOptions build() {
            return new CameraBoundsOptions(maxZoom);
        }
    }
}
