// Stand-in for the AMap map SDK's UrlTileProvider (com.amap.api.maps.model): names each tile's URL.
package com.amap.api.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {
    // Tiles are width x height pixels; the stand-in map fetches and draws no tiles.
    public UrlTileProvider(int width, int height) {
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
