/*
 * Adds a MapType field, with a plain getter and setter, to the shared layer-change entity for
 * navigation use.
 */
package com.alviria.ctb.business.navigation.data;

import com.alviria.ctb.business.main.data.entity.ChangeLayerEntity;
import com.alviria.ctb.business.navigation.MapType;

public class NavigationChangeLayerEntity extends ChangeLayerEntity {

    private MapType mapType;

    public MapType getMapType() {
        return mapType;
    }

    public void setMapType(MapType mapType) {
        this.mapType = mapType;
    }
}
