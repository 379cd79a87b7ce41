/*
 * Turns GCJ-02 coordinates into WGS-84 through the map package's converter, returning a new point
 * and leaving the input point unchanged.
 */
package com.alviria.helper.location;

import com.amap.api.location.DPoint;

public class ForwardCoordinateTransform implements CoordinateTransform {
    @Override
    public DPoint transform(DPoint point) {
        DPoint target = new DPoint();
        // The helper returns latitude at index 0 and longitude at index 1, in the same order as
        // its arguments.
        double[] result = com.alviria.helper.map.CoordinateTransform.gcj02ToWgs84Coords(
            point.getLatitude(),
            point.getLongitude());
        target.setLatitude(result[0]);
        target.setLongitude(result[1]);
        return target;
    }
}
