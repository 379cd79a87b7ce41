/*
 * Checks two derived views of FarmlandEntity: getLatLngs, which rebuilds points from a chunk made
 * by FarmlandPointCodec.encodePoints, and getArea1, which converts a stored area of 2000 into the
 * unit named by the area_unit preference, read at call time.
 */
package com.alviria.ctb.business.measure.draw.entity;

import static org.junit.Assert.assertEquals;

import com.alviria.constant.AreaUnit;
import com.alviria.ctb.util.FarmlandPointCodec;
import com.alviria.helper.PreferenceKeys;
import com.alviria.helper.preference.PreferenceStore;
import com.mapbox.geojson.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FarmlandEntityTest {

    @Test
    public void latLngsAreDecodedFromStoredPointChunks() {
        List<Point> points = Arrays.asList(
                Point.fromLngLat(116.397128, 39.916527),
                Point.fromLngLat(116.398, 39.917),
                Point.fromLngLat(-0.1276, -51.5072));
        FarmlandEntity farmland = new FarmlandEntity();
        // The third point has a negative longitude and latitude, so the round trip must keep signs
        // as well as six decimal places.
        farmland.getPointEntities().add(FarmlandPointCodec.encodePoints(points));

        assertEquals(points, farmland.getLatLngs());
    }

    @Test
    public void area1IsStoredSquareMetersInUsersUnit() {
        FarmlandEntity farmland = new FarmlandEntity();
        farmland.setArea(2000);
        PreferenceStore store = PreferenceStore.getDefault();

        store.putString("area_unit", AreaUnit.SMALL_AREA.name());
        // The small unit divides by 666.67, so 2000 / 666.67 ≈ 3.0.
        assertEquals(2000 / 666.67, farmland.getArea1(), 1e-9);
        store.putString("area_unit", AreaUnit.BIG_AREA.name());
        // The big unit gives 2000 → 2.0, and the next unit leaves the 2000 as it is.
        assertEquals(2.0, farmland.getArea1(), 1e-9);
        store.putString("area_unit", AreaUnit.MI_AREA.name());
        assertEquals(2000.0, farmland.getArea1(), 1e-9);
        store.putString("area_unit", AreaUnit.CUSTOM_AREA.name());
        // The custom unit divides by the stored value: 2000 / 500 = 4.
        store.putString(PreferenceKeys.CUSTOM_AREA_UNIT_KEY, "500");
        assertEquals(4.0, farmland.getArea1(), 1e-9);
    }
}
