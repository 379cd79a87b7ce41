/*
 * Forwards the map and borders unchanged to LandMapLayerHelper.INSTANCE.showFarmlands, adding no
 * checks of its own.
 */
package com.alviria.map.farmland;

import com.mapbox.maps.MapboxMap;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;

import java.util.List;

/**
 * 在地图上画出一组地块
 */
public class FarmlandMapUtil {

    public static void drawFarmlandBorders(MapboxMap mapboxMap, List<FarmlandBorderEntity> borders) {
        LandMapLayerHelper.INSTANCE.showFarmlands(mapboxMap, borders);
    }
}
