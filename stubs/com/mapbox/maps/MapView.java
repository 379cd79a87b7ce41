// Stand-in for the Mapbox Maps SDK v10: the map view, a FrameLayout that draws no tiles; a tap or long press on
// it is a map click or long click, and a one-finger drag pans the camera.
package com.mapbox.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import com.mapbox.maps.plugin.attribution.AttributionPlugin;
import com.mapbox.maps.plugin.compass.CompassPlugin;
import com.mapbox.maps.plugin.logo.LogoPlugin;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;
import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private final MapboxMap mapboxMap = new MapboxMap(this);
    private final Map<String, Object> plugins = new HashMap<>();
    private final GestureDetector gestureDetector;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        plugins.put("MAPBOX_GESTURES_PLUGIN_ID", mapboxMap.getGesturesPlugin());
        plugins.put("MAPBOX_COMPASS_PLUGIN_ID", new CompassPlugin());
        plugins.put("MAPBOX_LOGO_PLUGIN_ID", new LogoPlugin());
        plugins.put("MAPBOX_ATTRIBUTION_PLUGIN_ID", new AttributionPlugin());
        plugins.put("MAPBOX_SCALEBAR_PLUGIN_ID", new ScaleBarPlugin());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mapboxMap.getGesturesPlugin().handleClick(pointAt(e.getX(), e.getY()));
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mapboxMap.getGesturesPlugin().handleLongClick(pointAt(e.getX(), e.getY()));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                ScreenCoordinate center = mapboxMap.pixelForCoordinate(mapboxMap.getCameraState().getCenter());
                mapboxMap.setCamera(new CameraOptions.Builder()
                        .center(mapboxMap.coordinateForPixel(new ScreenCoordinate(center.getX() + distanceX, center.getY() + distanceY)))
                        .build());
                return true;
            }
        });
    }

    private com.mapbox.geojson.Point pointAt(float x, float y) {
        return mapboxMap.coordinateForPixel(new ScreenCoordinate(x, y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /** The gestures, compass, logo, attribution and scale bar plugins, by their ids. */
    @SuppressWarnings("unchecked")
    public <T> T getPlugin(String id) {
        return (T) plugins.get(id);
    }

    // Lifecycle calls of the real view; this one renders nothing, so there is nothing to start, stop or free.
    public void onStart() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }
}
