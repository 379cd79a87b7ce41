// Stand-in for the AMap map SDK's Polyline (com.amap.api.maps.model): a line the map keeps.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private static int count;

    private final String id = "Polyline" + count++;
    private final PolylineOptions options;
    private final List<Polyline> map;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public String getId() {
        return id;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        map.remove(this);
    }
}
