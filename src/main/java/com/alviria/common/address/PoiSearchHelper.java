/*
 * Searches places by keyword through the geo/search endpoint and hands the results to a callback
 * as SearchAddressBean objects. setCallBack must be called before search, because the reply
 * handlers use the callBack field without a null check. Each result's coordinates are converted
 * while the result list is built.
 */
package com.alviria.common.address;

import android.content.Context;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.request.Request;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索：按关键字（可限定城市），给出位置时由近到远
 */
public class PoiSearchHelper {
    private static final String SEARCH = "geo/search";
    private SearchAddressCallBack callBack;

    public PoiSearchHelper(Context context) {
    }

    public void setCallBack(SearchAddressCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * A latitude and longitude of 0 mean no location.
     */
    public void search(String keyword, String city, double latitude, double longitude) {
        Request.Get<DefaultResponse<List<SaveSearchAddressBean>>> request = NetWork.<DefaultResponse<List<SaveSearchAddressBean>>>get(SEARCH)
                .params("keywords", keyword);
        // A null city leaves the search unrestricted by city.
        if (city != null) request.params("city", city);
        // Location is omitted only when both values are zero. Latitude 0 with longitude 120 still
        // sends "120.0,0.0", longitude first.
        if (latitude != 0 || longitude != 0) request.params("location", longitude + "," + latitude);
        request.converter(new JsonConvert<DefaultResponse<List<SaveSearchAddressBean>>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<List<SaveSearchAddressBean>>>() {
                    @Override
                    public void onSuccess(DefaultResponse<List<SaveSearchAddressBean>> response) {
                        // Results keep the server's order. An empty data list yields an empty list
                        // through onSuccess, not an error.
                        List<SearchAddressBean> addresses = new ArrayList<>();
                        for (SaveSearchAddressBean place : response.getData()) {
                            SearchAddressBean bean = new SearchAddressBean();
                            bean.setTitle(place.getTitle());
                            bean.setAddress(place.getAddress());
                            // Point.fromLngLat takes longitude first. setLatLng treats the point
                            // as GCJ-02 and stores the converted WGS-84 point.
                            bean.setLatLng(Point.fromLngLat(place.getLongitude(), place.getLatitude()));
                            addresses.add(bean);
                        }
                        callBack.onSuccess(addresses);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callBack.onError(code, msg);
                    }
                });
    }
}
