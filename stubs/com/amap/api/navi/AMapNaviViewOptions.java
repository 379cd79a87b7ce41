// Stand-in for the AMap navigation SDK's AMapNaviViewOptions (com.amap.api.navi).
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private int tilt;

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }
}
