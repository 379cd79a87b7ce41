/*
 * Adds a tile overlay to the given map that fetches raster tiles from a URL template, and returns
 * the added overlay.
 */
package com.alviria.ctb.business.navigation;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class SatelliteOverlay {

    public static TileOverlay createSatelliteOverlay(AMap aMap) {
        // The map asks for tiles of 256 by 256 pixels by x, y and zoom, and getTileUrl builds one
        // address for each request.
        UrlTileProvider urlTileProvider = new UrlTileProvider(256, 256) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int z) {
                // Locale.US keeps the %d numbers in ASCII digits, whatever the device locale.
                String url = String.format(Locale.US, "http://maps.tiles.example/maps/vt?lyrs=s&hl=zh-CN&gl=CN&x=%d&y=%d&z=%d", x, y, z);
                try {
                    return new URL(url);
                } catch (MalformedURLException e) {
                    // Only integers go into a fixed template, so the URL cannot be malformed and
                    // this case is treated as impossible.
                    throw new AssertionError(e);
                }
            }
        };

        return aMap.addTileOverlay(new TileOverlayOptions().tileProvider(urlTileProvider));
    }

}
