/*
 * Checks that a two-point ridge drawn with a fixed width becomes a rectangle. A map view is built
 * under Robolectric and a drawer is wired to it. Two points 0.001° of longitude apart are added,
 * and the drawer's point count, area and perimeter are compared with values derived from the
 * geodesic distance between them.
 */
package com.alviria.ctb.custom.draw;

import static org.junit.Assert.assertEquals;

import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.BaseMapView;
import com.alviria.map.farmland.util.GeoAreaUtils;
import com.alviria.map.farmland.util.GeoDistance;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapboxMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LandDrawerTest {

    @Test
    public void ridgeOfTwoPointsIsARectangleOfItsLengthTimesWidth() {
        // Written before the view is created, so anything that reads this key while the view is
        // built or initialised already finds it.
        PreferenceStore.getDefault().putString("sp_hd_map_url", "mapbox://styles/test/hd");
        BaseMapView mapView = new BaseMapView(RuntimeEnvironment.getApplication());
        mapView.initMap();
        MapboxMap map = mapView.getMapboxMap();
        LandDrawer drawer = new LandDrawer(map, mapView, RuntimeEnvironment.getApplication());
        // With area-from-points turned off, the expected area is the rectangle of length times
        // width 20, not a polygon area of the outline.
        drawer.setUseAreaFromPoints(false);
        drawer.setWidth(20f);
        Point p0 = Point.fromLngLat(116.400, 39.900);
        Point p1 = Point.fromLngLat(116.401, 39.900);

        drawer.addPoint(p0);
        drawer.addPoint(p1);

        double length = GeoDistance.distanceBetween(p0, p1);
        // Two input points expand to four stored points. Area is held to 1e-9, while perimeter is
        // given 0.5 of slack.
        assertEquals(4, drawer.getPoints().size());
        assertEquals(GeoAreaUtils.rectArea(length, 20), drawer.getArea(), 1e-9);
        assertEquals(2 * (length + 20), drawer.getPerimeter(), 0.5);
    }
}
