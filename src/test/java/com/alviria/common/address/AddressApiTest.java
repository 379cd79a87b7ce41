/*
 * Checks AddressApi's reverse geocoding and PoiSearchHelper's keyword search against a fresh
 * TestBackend for each test. Each callback stores its result in a holder that TestBackend.await
 * polls, and the expected names are the ones that server answers with.
 */
package com.alviria.common.address;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AddressApiTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void reverseGeocodingGivesTheTownshipAndNearestPlaceFirst() {
        // A one-element array lets the anonymous callback assign a result. onFailure stores
        // nothing, so a failure shows up as await's "no callback" error.
        GeoCodeAddressBean[] result = new GeoCodeAddressBean[1];
        new AddressApi().reverseGeocode(112.1905, 23.7425, new GeoCodeCallBack() {
            @Override
            public void onSuccess(GeoCodeAddressBean addressBean) {
                result[0] = addressBean;
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
        TestBackend.await(() -> result[0] != null);
        assertEquals("大湾镇", result[0].getRegeocode().getAddressComponent().getTownship());
        assertEquals("大湾镇人民政府", result[0].getRegeocode().getPois().get(0).getName());
    }

    @Test
    public void placeSearchFindsPlacesByKeywordInWgs84() {
        List<List<SearchAddressBean>> result = new java.util.ArrayList<>();
        PoiSearchHelper helper = new PoiSearchHelper(RuntimeEnvironment.getApplication());
        helper.setCallBack(new SearchAddressCallBack() {
            @Override
            public void onSuccess(List<SearchAddressBean> addresses) {
                result.add(addresses);
            }

            @Override
            public void onError(int rCode, String error) {
            }
        });
        // The arguments are latitude 23.7372, then longitude 112.1933, as the longitude checks
        // below show.
        helper.search("大湾", null, 23.7372, 112.1933);
        TestBackend.await(() -> !result.isEmpty());
        assertEquals(3, result.get(0).size());
        assertEquals("新田村委会", result.get(0).get(0).getTitle());
        // the place list is in GCJ-02; WGS-84 lies a few hundred metres away
        assertNotEquals(112.1933, result.get(0).get(0).getLatLng().longitude(), 1e-4);
        // Together the two bounds require a converted longitude, not a copied one: it must differ
        // by more than 1e-4 degrees yet stay within 0.01 degrees, which at latitude 23.7 is about
        // 0.01 × 111.3 km × cos 23.7°, or roughly 1 km.
        assertEquals(112.1933, result.get(0).get(0).getLatLng().longitude(), 0.01);
    }
}
