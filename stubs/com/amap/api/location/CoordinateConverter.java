// Stand-in for the AMap location SDK's CoordinateConverter (com.amap.api.location): GPS (WGS-84) to GCJ-02.
package com.amap.api.location;

import android.content.Context;

import com.alviria.helper.map.CoordinateTransform;

public class CoordinateConverter {
    public enum CoordType {GPS}

    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    /**
     * Type ignored: always converts from GPS, unlike the SDK's per-type conversion.
     */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.point = point;
        return this;
    }

    public DPoint convert() {
        double[] gcj = CoordinateTransform.wgs84ToGcj02Coords(point.getLatitude(), point.getLongitude());
        return new DPoint(gcj[0], gcj[1]);
    }
}
