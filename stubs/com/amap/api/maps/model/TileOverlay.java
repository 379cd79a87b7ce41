// Stand-in for the AMap map SDK's TileOverlay (com.amap.api.maps.model): a tile layer the map keeps.
package com.amap.api.maps.model;

public final class TileOverlay {
    private final TileOverlayOptions options;
    private boolean visible = true;

    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
