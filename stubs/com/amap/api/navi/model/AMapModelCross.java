// Stand-in for the AMap navigation SDK's AMapModelCross (com.amap.api.navi.model); the stand-in never sends one.
package com.amap.api.navi.model;

public class AMapModelCross {
}
