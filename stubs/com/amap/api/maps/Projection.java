// Stand-in for the AMap map SDK's Projection (com.amap.api.maps): Web Mercator between points and
// the map view's pixels at the camera's target, zoom and bearing.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    static final int TILE_SIZE = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double size = TILE_SIZE * Math.pow(2, camera.zoom);
        double dx = (x(point.longitude) - x(camera.target.longitude)) * size;
        double dy = (y(point.latitude) - y(camera.target.latitude)) * size;
        double bearing = Math.toRadians(camera.bearing);
        double sx = dx * Math.cos(bearing) + dy * Math.sin(bearing);
        double sy = -dx * Math.sin(bearing) + dy * Math.cos(bearing);
        return new Point((int) Math.round(width / 2.0 + sx), (int) Math.round(height / 2.0 + sy));
    }

    // Mercator world coordinates from 0 to 1, x growing east and y growing south.
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
