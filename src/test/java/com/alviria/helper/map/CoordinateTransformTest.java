/*
 * Checks the WGS-84/GCJ-02 transforms. For five places inside China, the forward shift must exceed
 * 100 m and the round trip must land within 1 m of the start. For a place outside China, both
 * directions must return the input unchanged.
 */
package com.alviria.helper.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinateTransformTest {

    @Test
    public void wgs84ToGcj02AndBackStaysWithinOneMetre() {
        // Each pair is latitude then longitude, the argument order both transforms take.
        double[][] places = {{39.9087, 116.3975}, {31.2304, 121.4737}, {32.1401, 118.6780}, {43.8256, 87.6168}, {22.5431, 114.0579}};
        for (double[] wgs : places) {
            double[] gcj = CoordinateTransform.wgs84ToGcj02Coords(wgs[0], wgs[1]);
            double[] back = CoordinateTransform.gcj02ToWgs84Coords(gcj[0], gcj[1]);
            float[] shift = new float[1];
            float[] error = new float[1];
            Location.distanceBetween(wgs[0], wgs[1], gcj[0], gcj[1], shift);
            Location.distanceBetween(wgs[0], wgs[1], back[0], back[1], error);
            // The 100 m floor proves the forward shift actually happened, so the round-trip check
            // cannot pass trivially.
            assertTrue("GCJ-02 shifts " + shift[0] + " m", shift[0] > 100);
            assertTrue("round trip off by " + error[0] + " m", error[0] < 1);
        }
    }

    @Test
    public void noShiftOutsideChina() {
        double[] berlin = {52.5200, 13.4050};
        // A delta of 0 demands exact equality in both directions.
        assertArrayEquals(berlin, CoordinateTransform.wgs84ToGcj02Coords(berlin[0], berlin[1]), 0);
        assertArrayEquals(berlin, CoordinateTransform.gcj02ToWgs84Coords(berlin[0], berlin[1]), 0);
    }
}
