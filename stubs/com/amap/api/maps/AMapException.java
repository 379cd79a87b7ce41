// Stand-in for the AMap map SDK's AMapException (com.amap.api.maps).
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
