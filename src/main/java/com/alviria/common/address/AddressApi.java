/*
 * Calls the address service for two jobs: reverse geocoding a coordinate into a
 * GeoCodeAddressBean, and posting map-image parameters to get back an image address as text. Each
 * call builds a request on a relative path and parses the JSON reply into a DefaultResponse. It
 * then forwards either the data or the error code and message to the caller's callback.
 */
package com.alviria.common.address;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;

import java.util.Map;

/**
 * 地址服务：逆地理编码与地图图片生成，地址相对于接口的 base URL
 */
public class AddressApi {
    private static final String REGEO = "geo/regeo";
    private static final String MAP_IMAGE = "map/image";

    /**
     * Failures go to the callback only, without the default toast.
     */
    public void reverseGeocode(double longitude, double latitude, GeoCodeCallBack callBack) {
        // The location parameter puts longitude first: longitude 116.4 and latitude 39.9 give
        // "116.4,39.9". The empty braces on the converter create an anonymous subclass, so its
        // full generic type stays in the class signature.
        NetWork.<DefaultResponse<GeoCodeAddressBean>>get(REGEO)
                .params("location", longitude + "," + latitude)
                .converter(new JsonConvert<DefaultResponse<GeoCodeAddressBean>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<GeoCodeAddressBean>>() {
                    @Override
                    public void onSuccess(DefaultResponse<GeoCodeAddressBean> response) {
                        callBack.onSuccess(response.getData());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callBack.onFailure(code, msg);
                    }
                });
    }

    /**
     * Draws the map image the parameters describe and hands back its address.
     */
    public void uploadImage(Map<String, Object> params, AddressUploadCallBack callBack) {
        // params go out as a JSON body rather than as form fields. callBack is used without a null
        // check, so it must not be null.
        NetWork.<DefaultResponse<String>>post(MAP_IMAGE)
                .addJson(params)
                .converter(new JsonConvert<DefaultResponse<String>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<String>>() {
                    @Override
                    public void onSuccess(DefaultResponse<String> response) {
                        callBack.onResult(response.getData());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callBack.onFailure(code, msg);
                    }
                });
    }
}
