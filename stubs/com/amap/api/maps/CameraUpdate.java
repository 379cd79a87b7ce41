// Stand-in for the AMap map SDK's CameraUpdate (com.amap.api.maps): a camera move, applied at once.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition camera, int width, int height);
}
