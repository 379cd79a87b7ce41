/*
 * Contract for moving the camera so that every given point fits inside the map view within four
 * edge paddings, optionally at a pitch.
 */
package mapapi

import com.mapbox.geojson.Point

/** 让一组坐标按边距完整显示在地图中 */
interface MapCameraFitter {
    fun fitCoordinates(coordinates: List<Point>, left: Int, right: Int, top: Int, bottom: Int)
    fun fitCoordinatesWithPitch(coordinates: List<Point>, left: Int, right: Int, top: Int, bottom: Int, pitch: Double)
}
