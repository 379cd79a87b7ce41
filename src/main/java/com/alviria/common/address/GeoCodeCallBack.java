/*
 * Receives a parsed reverse-geocoding result, or an error code and message.
 */
package com.alviria.common.address;

/**
 * 逆地理编码结果
 */
public interface GeoCodeCallBack {
    void onSuccess(GeoCodeAddressBean addressBean);

    void onFailure(int errorCode, String message);
}
