// Stand-in for the AMap navigation SDK's AMapNaviCameraInfo (com.amap.api.navi.model); the stand-in never sends one.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
