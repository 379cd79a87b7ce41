// Stand-in for the AMap navigation SDK's RouteOverLay (com.amap.api.navi.view): draws a calculated
// route on a map as a line with start and end markers.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    // The route's line in the traffic colour for a clear road, or in the plain route colour.
    private static final int CLEAR_TRAFFIC_COLOR = Color.parseColor("#00BA1F");
    private static final int ROUTE_COLOR = Color.parseColor("#537EDC");
    private static final float WIDTH = 30f;

    private final AMap map;
    private final AMapNaviPath path;
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private boolean trafficLine;
    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;
    private int zIndex;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }

    // The stand-in's routes pass no traffic lights, so there are none to show.
    public void setLightsVisible(boolean visible) {
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startPointBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endPointBitmap = bitmap;
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng coord : path.getCoordList()) {
            points.add(new LatLng(coord.getLatitude(), coord.getLongitude()));
        }
        // The whole route is one polyline in a single colour; with the traffic line on, the SDK
        // colours each stretch by its traffic status, but this stub paints it all in the
        // clear-road colour.
        polylines.add(map.addPolyline(new PolylineOptions().addAll(points).width(WIDTH)
                .color(trafficLine ? CLEAR_TRAFFIC_COLOR : ROUTE_COLOR).zIndex(zIndex)));
        if (startPointBitmap != null) {
            markers.add(map.addMarker(new MarkerOptions().position(points.get(0))
                    .icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap))));
        }
        if (endPointBitmap != null) {
            markers.add(map.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
                    .icon(BitmapDescriptorFactory.fromBitmap(endPointBitmap))));
        }
    }

    public void removeFromMap() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        polylines.clear();
        markers.clear();
    }

    public List<String> getPolylineIdList() {
        List<String> ids = new ArrayList<>();
        for (Polyline polyline : polylines) {
            ids.add(polyline.getId());
        }
        return ids;
    }
}
