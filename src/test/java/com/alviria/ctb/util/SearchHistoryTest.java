/*
 * Checks the saved search-history list: a place added twice is kept once, and its coordinates read
 * back within 1e-6 degrees.
 */
package com.alviria.ctb.util;

import static org.junit.Assert.assertEquals;

import com.alviria.common.address.SearchAddressBean;
import com.mapbox.geojson.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void savedPlaceReadsBackAtTheSamePointAndOnlyOnce() {
        // Saving an empty list first clears anything earlier tests left in the store.
        SearchHistory.saveSearchHistory(new ArrayList<>());
        SearchAddressBean place = new SearchAddressBean();
        place.setTitle("新田村委会");
        place.setAddress("大湾镇新田村");
        place.setLatLng(Point.fromLngLat(112.1933, 23.7372));
        SearchHistory.addSearchHistory(place);
        // The second add of the same object must not create a second entry.
        SearchHistory.addSearchHistory(place);

        assertEquals(1, SearchHistory.getSearchHistory().size());
        Point back = SearchHistory.getSearchHistory().get(0).getLatLng();
        assertEquals(place.getLatLng().longitude(), back.longitude(), 1e-6);
        assertEquals(place.getLatLng().latitude(), back.latitude(), 1e-6);
    }
}
