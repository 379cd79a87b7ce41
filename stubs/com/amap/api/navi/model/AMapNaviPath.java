// Stand-in for the AMap navigation SDK's AMapNaviPath (com.amap.api.navi.model): a calculated route.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final int allLength;
    private final int allTime;
    private final String labels;

    public AMapNaviPath(List<NaviLatLng> coordList, int allLength, int allTime, String labels) {
        this.coordList = coordList;
        this.allLength = allLength;
        this.allTime = allTime;
        this.labels = labels;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    // Metres.
    public int getAllLength() {
        return allLength;
    }

    // Seconds.
    public int getAllTime() {
        return allTime;
    }

    public String getLabels() {
        return labels;
    }

    // The stand-in's routes pass no toll gates and no traffic lights.
    public int getTollCost() {
        return 0;
    }

    public int getTrafficLightCount() {
        return 0;
    }
}
