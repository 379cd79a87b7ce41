/*
 * Turns WGS-84 coordinates into GCJ-02, the reverse of the forward transform, returning a new
 * DPoint without modifying the input.
 */
package com.alviria.helper.location;

import com.amap.api.location.DPoint;

public class InverseCoordinateTransform implements CoordinateTransform {
    @Override
    public DPoint transform(DPoint point) {
        DPoint target = new DPoint();
        double[] result = com.alviria.helper.map.CoordinateTransform.wgs84ToGcj02Coords(
            point.getLatitude(),
            point.getLongitude());
        target.setLatitude(result[0]);
        target.setLongitude(result[1]);
        return target;
    }
}
