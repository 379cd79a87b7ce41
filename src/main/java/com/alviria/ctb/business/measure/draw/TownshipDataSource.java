/*
 * Finds a place name for a map point by reverse-geocoding it through AddressApi and returns that
 * name through a DataCallback.
 */
package com.alviria.ctb.business.measure.draw;

import api.endpoints.DataCallback;
import com.mapbox.geojson.Point;
import com.alviria.common.address.AddressApi;
import com.alviria.common.address.GeoCodeAddressBean;
import com.alviria.common.address.GeoCodeCallBack;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;

public class TownshipDataSource implements FarmlandDataContract.VillageNameResolver {
    @Override
    public void getVillageName(Point point, final DataCallback<String> callback) {
        double latitude = point.latitude();
        double longitude = point.longitude();
        AddressApi addressApi = new AddressApi();

        // reverseGeocode takes longitude before latitude.
        addressApi.reverseGeocode(longitude, latitude, new GeoCodeCallBack() {
            @Override
            public void onSuccess(GeoCodeAddressBean addressBean) {
                String township = "";
                // A response without regeocode or an address component fails with code 0.
                // Otherwise the township from the address component is used, unless there is a
                // first POI; for example, a township plus a non-null first POI yields that POI's
                // name.
                if (addressBean != null && addressBean.getRegeocode() != null && addressBean.getRegeocode().getAddressComponent() != null) {
                    township = addressBean.getRegeocode().getAddressComponent().getTownship();
                    if (addressBean.getRegeocode().getPois().size() > 0) {
                        GeoCodeAddressBean.RegeocodeBean.PoisBean poi = addressBean.getRegeocode().getPois().get(0);
                        if (poi != null) {
                            township = poi.getName();
                        }
                    }
                } else {
                    callback.onDataNotAvailable(new Throwable(), new FailedNetEntity(0, "查询村失败"));
                    return;
                }
                callback.onDataComplete(township);
            }

            @Override
            public void onFailure(int errorCode, String objectID) {
                // The API's error code and objectID become the fields of the FailedNetEntity
                // passed on.
                callback.onDataNotAvailable(new Throwable(), new FailedNetEntity(errorCode, objectID));
            }
        });
    }
}
