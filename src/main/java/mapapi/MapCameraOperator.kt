/*
 * Contract that exposes the MapboxMap and its centre point, and animates the camera either to a
 * full position or to a point and zoom.
 */
package mapapi

import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap

/** 地图相机操作：移动相机，读取地图与中心点 */
interface MapCameraOperator {
    val mapBoxMap: MapboxMap
    val mapCenter: Point
    fun animateCamera(latLng: Point, zoom: Double, pitch: Double, bearing: Double)
    fun animateCameraTo(latLng: Point, zoom: Double)
}
