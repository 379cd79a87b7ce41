/*
 * A single-method contract for mapping a DPoint into another coordinate system.
 */
package com.alviria.helper.location;

import com.amap.api.location.DPoint;

public interface CoordinateTransform {
    DPoint transform(DPoint point);
}
