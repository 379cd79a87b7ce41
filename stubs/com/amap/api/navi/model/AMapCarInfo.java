// Stand-in for the AMap navigation SDK's AMapCarInfo (com.amap.api.navi.model).
package com.amap.api.navi.model;

public class AMapCarInfo {
    private boolean restriction;

    public void setRestriction(boolean restriction) {
        this.restriction = restriction;
    }
}
