// Stand-in for the AMap map SDK's CameraUpdateFactory (com.amap.api.maps).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return position;
            }
        };
    }

    // Fits the bounds into the view less the padding, north up and flat, with the bounds' centre in
    // the middle of the padded area.
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                double west = Projection.x(bounds.southwest.longitude);
                double east = Projection.x(bounds.northeast.longitude);
                double north = Projection.y(bounds.northeast.latitude);
                double south = Projection.y(bounds.southwest.latitude);
                int fitWidth = Math.max(1, width - paddingLeft - paddingRight);
                int fitHeight = Math.max(1, height - paddingTop - paddingBottom);
                double scale = Math.min(fitWidth / (east - west), fitHeight / (south - north));
                float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM,
                        Math.log(scale / Projection.TILE_SIZE) / Math.log(2)));
                double size = Projection.TILE_SIZE * Math.pow(2, zoom);
                double x = (west + east) / 2 - (paddingLeft - paddingRight) / 2.0 / size;
                double y = (north + south) / 2 - (paddingTop - paddingBottom) / 2.0 / size;
                return new CameraPosition(new LatLng(Projection.latitude(y), Projection.longitude(x)), zoom, 0, 0);
            }
        };
    }
}
