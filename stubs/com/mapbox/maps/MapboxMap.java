// Stand-in for the Mapbox Maps SDK v10: the map of a MapView: its style, its camera, and Web Mercator
// projection (512-pixel tiles) between coordinates and the view's pixels at the camera's zoom and bearing.
package com.mapbox.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import com.mapbox.bindgen.Expected;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.generated.CircleLayer;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.Source;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    private static final double TILE_SIZE = 512;
    /** How near, in pixels, a tap must come to a point or a line to hit it. */
    private static final double NEAR_PIXELS = 10;

    private final MapView mapView;
    private final GesturesPlugin gesturesPlugin = new GesturesPlugin();
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private Style style;
    private Point center = Point.fromLngLat(0.0, 0.0);
    private EdgeInsets padding = new EdgeInsets(0, 0, 0, 0);
    private double zoom;
    private double bearing;
    private double pitch;
    private double maxZoom = 22;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * A new, empty style replaces the old one; as with the SDK's own loading, it is handed back
     * from the main looper after the caller returns (so listeners added in the same pass hear it).
     */
    public void loadStyleUri(String styleUri, Style.OnStyleLoaded onStyleLoaded) {
        // styleUri is never read, so no sources, layers or images of the named style are loaded,
        // unlike the SDK, which fetches and applies that style.
        Style loaded = new Style();
        style = loaded;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (style == loaded) onStyleLoaded.onStyleLoaded(loaded);
        });
    }

    public Style getStyle() {
        return style;
    }

    public GesturesPlugin getGesturesPlugin() {
        return gesturesPlugin;
    }

    public CameraState getCameraState() {
        return new CameraState(center, padding, zoom, bearing, pitch);
    }

    public void setCamera(CameraOptions options) {
        if (options.getCenter() != null) center = options.getCenter();
        if (options.getPadding() != null) padding = options.getPadding();
        if (options.getZoom() != null) zoom = Math.max(0, Math.min(maxZoom, options.getZoom()));
        if (options.getBearing() != null) bearing = options.getBearing();
        if (options.getPitch() != null) pitch = options.getPitch();
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChanged(new CameraChangedEventData());
        }
    }

    public void setBounds(CameraBoundsOptions options) {
        if (options.getMaxZoom() != null) maxZoom = options.getMaxZoom();
        zoom = Math.min(zoom, maxZoom);
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public CameraOptions cameraForCoordinates(List<Point> coordinates, EdgeInsets padding) {
        return cameraForCoordinates(coordinates, padding, null, null);
    }

    /**
     * The camera that shows all the points inside the view less the padding. A missing bearing or
     * pitch keeps the camera's own.
     */
    public CameraOptions cameraForCoordinates(List<Point> coordinates, EdgeInsets padding, Double bearing, Double pitch) {
        double degrees = bearing == null ? this.bearing : bearing;
        double angle = Math.toRadians(degrees);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point point : coordinates) {
            // Pitch plays no part in the fit here, whereas the SDK's fit allows for a tilted
            // camera.
            double x = mercatorX(point.longitude()), y = mercatorY(point.latitude());
            double screenX = x * cos + y * sin, screenY = -x * sin + y * cos;
            minX = Math.min(minX, screenX);
            maxX = Math.max(maxX, screenX);
            minY = Math.min(minY, screenY);
            maxY = Math.max(maxY, screenY);
        }
        double width = mapView.getWidth() - padding.getLeft() - padding.getRight();
        double height = mapView.getHeight() - padding.getTop() - padding.getBottom();
        if (width <= 0 || height <= 0) {
            // No room to fit into (a view not laid out yet): the camera stays as it is.
            return new CameraOptions.Builder().center(center).zoom(zoom).bearing(degrees)
                    .pitch(pitch == null ? this.pitch : pitch).build();
        }
        double scale = Math.min(width / (maxX - minX), height / (maxY - minY));
        double fitZoom = Math.max(0, Math.min(maxZoom, Math.log(scale / TILE_SIZE) / Math.log(2)));
        // The box's middle goes to the middle of the padded area, which lies this far from the camera's centre.
        double worldSize = TILE_SIZE * Math.pow(2, fitZoom);
        double offsetX = padding.getLeft() + width / 2 - centerX(), offsetY = padding.getTop() + height / 2 - centerY();
        double middleX = (minX + maxX) / 2 - offsetX / worldSize, middleY = (minY + maxY) / 2 - offsetY / worldSize;
        double x = middleX * cos - middleY * sin, y = middleX * sin + middleY * cos;
        return new CameraOptions.Builder()
                .center(Point.fromLngLat(longitude(x), latitude(y)))
                .zoom(fitZoom)
                .bearing(degrees)
                .pitch(pitch == null ? this.pitch : pitch)
                .build();
    }

    public ScreenCoordinate pixelForCoordinate(Point coordinate) {
        double worldSize = TILE_SIZE * Math.pow(2, zoom);
        double dx = (mercatorX(coordinate.longitude()) - mercatorX(center.longitude())) * worldSize;
        double dy = (mercatorY(coordinate.latitude()) - mercatorY(center.latitude())) * worldSize;
        // Pitch is ignored, so the projection stays flat, unlike the SDK's, which tilts the view
        // by the camera's pitch.
        double angle = Math.toRadians(bearing);
        return new ScreenCoordinate(centerX() + dx * Math.cos(angle) + dy * Math.sin(angle),
                centerY() - dx * Math.sin(angle) + dy * Math.cos(angle));
    }

    public List<ScreenCoordinate> pixelsForCoordinates(List<Point> coordinates) {
        List<ScreenCoordinate> pixels = new ArrayList<>();
        for (Point coordinate : coordinates) pixels.add(pixelForCoordinate(coordinate));
        return pixels;
    }

    public Point coordinateForPixel(ScreenCoordinate pixel) {
        double worldSize = TILE_SIZE * Math.pow(2, zoom);
        double sx = pixel.getX() - centerX(), sy = pixel.getY() - centerY();
        double angle = Math.toRadians(bearing);
        double dx = sx * Math.cos(angle) - sy * Math.sin(angle);
        double dy = sx * Math.sin(angle) + sy * Math.cos(angle);
        return Point.fromLngLat(longitude(mercatorX(center.longitude()) + dx / worldSize),
                latitude(mercatorY(center.latitude()) + dy / worldSize));
    }

    /**
     * Answers at once with the features of the named layers' GeoJSON sources that lie at the screen
     * point, topmost layer first: points and lines within a few pixels, polygons of fill layers
     * containing it. Hidden layers are skipped.
     */
    public void queryRenderedFeatures(RenderedQueryGeometry geometry, RenderedQueryOptions options, QueryFeaturesCallback callback) {
        // Only the layer ids of the options are read; any filter in them, which the SDK applies,
        // is not. The SDK's call also returns a Cancelable, while this one returns nothing.
        ScreenCoordinate at = geometry.getScreenCoordinate();
        List<QueriedFeature> found = new ArrayList<>();
        for (int i = style == null ? -1 : style.layers.size() - 1; i >= 0; i--) {
            Layer layer = style.layers.get(i);
            if (!options.getLayerIds().contains(layer.getLayerId()) || layer.getVisibility() == Visibility.NONE) continue;
            Source source = style.findSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            for (Feature feature : ((GeoJsonSource) source).getFeatures()) {
                if (feature.geometry() != null && hits(layer, feature.geometry(), at)) found.add(new QueriedFeature(feature));
            }
        }
        callback.run(new Expected<>(found));
    }

    private boolean hits(Layer layer, Geometry geometry, ScreenCoordinate at) {
        if (geometry instanceof Point) {
            return distance(pixelForCoordinate((Point) geometry), at) <= pointRadius(layer);
        } else if (geometry instanceof MultiPoint) {
            for (Point point : ((MultiPoint) geometry).coordinates()) if (hits(layer, point, at)) return true;
        } else if (geometry instanceof LineString) {
            return !(layer instanceof FillLayer) && nearLine(((LineString) geometry).coordinates(), at);
        } else if (geometry instanceof MultiLineString) {
            for (List<Point> line : ((MultiLineString) geometry).coordinates()) if (hits(layer, LineString.fromLngLats(line), at)) return true;
        } else if (geometry instanceof Polygon) {
            List<List<Point>> rings = ((Polygon) geometry).coordinates();
            if (layer instanceof FillLayer) return contains(rings, at);
            for (List<Point> ring : rings) if (nearLine(ring, at)) return true;
        } else if (geometry instanceof MultiPolygon) {
            for (List<List<Point>> polygon : ((MultiPolygon) geometry).coordinates()) if (hits(layer, Polygon.fromLngLats(polygon), at)) return true;
        }
        return false;
    }

    /** A circle's radius, half an icon's larger side, or a few pixels. */
    private double pointRadius(Layer layer) {
        if (layer instanceof CircleLayer && ((CircleLayer) layer).getCircleRadius() != null) {
            return ((CircleLayer) layer).getCircleRadius();
        }
        if (layer instanceof SymbolLayer && ((SymbolLayer) layer).getIconImage() != null) {
            SymbolLayer symbols = (SymbolLayer) layer;
            Bitmap icon = style.getStyleImage(symbols.getIconImage());
            double size = symbols.getIconSize() == null ? 1 : symbols.getIconSize();
            if (icon != null) return Math.max(icon.getWidth(), icon.getHeight()) / 2.0 * size;
        }
        return NEAR_PIXELS;
    }

    private boolean nearLine(List<Point> line, ScreenCoordinate at) {
        for (int i = 0; i + 1 < line.size(); i++) {
            ScreenCoordinate a = pixelForCoordinate(line.get(i)), b = pixelForCoordinate(line.get(i + 1));
            double dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
            double lengthSquared = dx * dx + dy * dy;
            double t = lengthSquared == 0 ? 0
                    : Math.max(0, Math.min(1, ((at.getX() - a.getX()) * dx + (at.getY() - a.getY()) * dy) / lengthSquared));
            if (distance(new ScreenCoordinate(a.getX() + t * dx, a.getY() + t * dy), at) <= NEAR_PIXELS) return true;
        }
        return false;
    }

    /** Even-odd rule over all rings, so holes are left out. */
    private boolean contains(List<List<Point>> rings, ScreenCoordinate at) {
        boolean inside = false;
        for (List<Point> ring : rings) {
            List<ScreenCoordinate> pixels = pixelsForCoordinates(ring);
            for (int i = 0, j = pixels.size() - 1; i < pixels.size(); j = i++) {
                ScreenCoordinate a = pixels.get(i), b = pixels.get(j);
                if ((a.getY() > at.getY()) != (b.getY() > at.getY())
                        && at.getX() < (b.getX() - a.getX()) * (at.getY() - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    private static double distance(ScreenCoordinate a, ScreenCoordinate b) {
        return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /** The camera's centre on the screen: the middle of the view less the camera padding. */
    private double centerX() {
        return padding.getLeft() + (mapView.getWidth() - padding.getLeft() - padding.getRight()) / 2;
    }

    private double centerY() {
        return padding.getTop() + (mapView.getHeight() - padding.getTop() - padding.getBottom()) / 2;
    }

    /** Web Mercator x and y of the whole world run from 0 to 1, y downwards. */
    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double longitude(double mercatorX) {
        return mercatorX * 360 - 180;
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
