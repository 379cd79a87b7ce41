// Stand-in for the AMap map SDK's Marker (com.amap.api.maps.model): a marker the map keeps.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public void remove() {
        map.remove(this);
    }
}
