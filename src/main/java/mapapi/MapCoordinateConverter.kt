/*
 * Contract for converting between screen positions and map coordinates in both directions.
 */
package mapapi

import android.graphics.PointF
import com.mapbox.geojson.Point

/** 屏幕像素与地图坐标互转 */
interface MapCoordinateConverter {
    fun fromScreenLocation(pointF: PointF): Point
    fun toScreenLocation(latLng: Point): PointF
}
