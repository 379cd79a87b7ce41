/*
 * Draws an editable land outline on a Mapbox style from a list of points and keeps its side
 * length, perimeter and area in step with it. Points come in through addPoint or replacePoints.
 * Either one pushes a LandEntity onto the undo stack, and when the list holds two points it
 * expands them into a four-corner rectangle that is width meters deep. Every change ends in
 * redraw, which removes all of its layers and sources and then rebuilds them.
 * drawClosingLineAndMeasure must run before drawAreaLabel, because it produces the label feature.
 * Taps are matched to points either by a screen-distance box or by a rendered-feature query on the
 * marker layer.
 */
package com.alviria.ctb.custom.draw

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import com.google.gson.JsonObject
import com.hjq.toast.Toaster
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.turf.TurfMeasurement
import com.alviria.ctb.R
import com.alviria.ctb.custom.draw.entity.LandEntity
import com.alviria.helper.AppSettings
import com.alviria.helper.AreaFormatter
import com.alviria.helper.ui.DisplayUtils
import com.alviria.map.BaseMapView
import com.alviria.map.farmland.FarmlandStyle
import com.alviria.map.farmland.util.BitmapHelper
import com.alviria.map.farmland.util.GeoAreaUtils
import com.alviria.map.farmland.util.GeoDistance
import java.util.Stack
import kotlin.math.abs

/**
 * Needs a style that is already loaded when it is built, because init and every draw step
 * dereference map.style with !!. The context is used only in init.
 */
class LandDrawer(
    private val map: MapboxMap,
    private var mapView: BaseMapView,
    context: Context
) {
    /**
     * Each id pair names one source and one layer. A style holds only one of each id, so every add
     * must follow a remove of the same id, and redraw does all its removes first.
     */
    companion object {
        private const val areaSourceId = "area_source"
        private const val areaLayerId = "area_layer"

        private const val markerSourceId = "marker_source"
        private const val markerLayerId = "marker_layer"

        private const val pointLayerId = "point_layer"
        private const val pointSourceId = "point_source"


        private const val pointInnerLayerId = "point_inner_layer"
        private const val pointInnerSourceId = "point_inner_source"

        private const val lineLayerId = "line_layer"
        private const val lineSourceId = "line_source"

        private const val lineOtherLayerId = "line_other_layer"
        private const val lineOtherSourceId = "line_other_source"

        private const val polygonLayerId = "polygon_layer"
        private const val polygonSourceId = "polygon_source"

        private const val lengthSourceId = "length_source"
        private const val lengthLayerId = "length_layer"
    }

    /**
     * Holds -1 when nothing is selected. drawMarker reads points at this index, so the value must
     * be within range whenever mode is EDITING_CONTROLLER.
     */
    var selectedIndex = -1
        private set
    private val undoStack = Stack<LandEntity>()
    var mode: EditMode = EditMode.NONE
    /**
     * When true, the area is the polygon area of the closed point ring. When false, it is the
     * first side length times width.
     */
    var useAreaFromPoints: Boolean = true //是否手动点击形成闭合面的模式
    /**
     * The rectangle depth in meters, used by expandToRectangle and by the rectangle area. At 0,
     * the two added corners fall on the first two points.
     */
    var width = 0.0f
    /**
     * This value, perimeter and area are reset to 0 at the start of each redraw. They are set
     * again only when at least two points exist.
     */
    var firstSideLength = 0.0
        private set
    var perimeter = 0.0
        private set

    var area = 0.0
        private set


    /**
     * The area label point, built by drawClosingLineAndMeasure and read by drawAreaLabel. When it
     * is null, no area label is drawn.
     */
    private var areaFeature: Feature? = null

    /**
     * The pixel offset from the tap to the selected point's screen position. queryMarkerAt sets it
     * and selectMarkerAt clears it.
     */
    var dragOffset: FloatArray? = null

    /**
     * Starts as an empty list. replacePoints swaps in the caller's list itself, so later edits
     * change that list too.
     */
    var points: MutableList<Point>? = mutableListOf()
        private set


    init {
        // Registers the bitmap under the name that the marker SymbolLayer uses as its iconImage.
        map.style!!.addImage(
            "icon_control",
            BitmapHelper.getBitmap(R.mipmap.icon_control_bg, context)
        )
    }

    private fun removeLine() {
        map.style!!.removeStyleLayer(lineLayerId)
        map.style!!.removeStyleSource(lineSourceId)
    }

    private fun removeMarker() {
        map.style!!.removeStyleLayer(markerLayerId)
        map.style!!.removeStyleSource(markerSourceId)
    }


    private fun removeLineOther() {
        map.style!!.removeStyleLayer(lineOtherLayerId)
        map.style!!.removeStyleSource(lineOtherSourceId)
    }

    /**
     * This is the only remove helper that returns quietly when the style is null. The others throw
     * on the !! dereference.
     */
    private fun removePoints() {
        if (map.style == null) return
        map.style!!.removeStyleLayer(pointLayerId)
        map.style!!.removeStyleSource(pointSourceId)

        map.style!!.removeStyleLayer(pointInnerLayerId)
        map.style!!.removeStyleSource(pointInnerSourceId)
    }

    private fun removePolygon() {
        map.style!!.removeStyleLayer(polygonLayerId)
        map.style!!.removeStyleSource(polygonSourceId)
    }


    /**绘制面积的文字备注*/
    private fun drawAreaLabel() {
        // Reads the land_area property that drawClosingLineAndMeasure stored, through the
        // {land_area} text field.
        if (areaFeature == null) return
        map.style!!.addSource(
            GeoJsonSource.Builder(areaSourceId).feature(areaFeature!!).build()
        )
        val lineLayer = SymbolLayer(areaLayerId, areaSourceId).apply {
            textField("{land_area}")
            textSize(16.0)
            textHaloColor(Color.BLACK)
            textHaloWidth(1.0)
            textColor(Color.WHITE)
        }
        map.style!!.addLayer(lineLayer)
    }

    /**绘制边长的文字备注*/
    private fun drawLengthLabel(points: List<Point>) {
        // The label sits at the plain midpoint of the first edge. For example, points (10,20) and
        // (12,24) put it at (11,22). It shows firstSideLength, which must already be computed in
        // this redraw.
        if (points.size < 2) return

        val props = JsonObject().apply {
            addProperty("distance", AreaFormatter.format(firstSideLength) + "米")
        }
        val measureFeature = Feature.fromGeometry(
            Point.fromLngLat(
                (points[0].longitude() + points[1].longitude()) / 2,
                (points[0].latitude() + points[1].latitude()) / 2
            ),
            props
        )

        map.style!!.addSource(
            GeoJsonSource.Builder(lengthSourceId).feature(measureFeature).build()
        )
        val lineLayer = SymbolLayer(lengthLayerId, lengthSourceId).apply {
            textField("{distance}")
            textSize(14.0)
            textHaloColor(Color.BLACK)
            textHaloWidth(1.0)
            textColor(Color.rgb(255, 184, 59))
        }
        map.style!!.addLayer(lineLayer)
    }

    private fun drawLine(points: List<Point>) {
        // Draws only the first edge, points[0] to points[1], as a solid line. The remaining edges
        // come from the dashed closing line.
        if (points.size < 2) return
        val lineCoordinates = mutableListOf<Point>()
        lineCoordinates.add(points[0])
        lineCoordinates.add(points[1])

        val lineFeature = Feature.fromGeometry(LineString.fromLngLats(lineCoordinates))
        val lineSource =
            GeoJsonSource.Builder(lineSourceId).featureCollection(
                FeatureCollection.fromFeature(lineFeature)
            ).build()
        map.style!!.addSource(lineSource)


        val lineLayer = LineLayer(lineLayerId, lineSourceId).apply {
            lineCap(LineCap.ROUND)
            lineJoin(LineJoin.ROUND)
            lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
            lineColor(Color.rgb(255, 184, 59))
        }

        map.style!!.addLayer(lineLayer)
    }

    private fun drawMarker() {
        // Stores selectedIndex as a string property named "index". queryMarkerAt parses it back
        // with toInt.
        if (points.isNullOrEmpty()) return
        if (points!!.size > 0) {
            val selectedPoint = points!![selectedIndex]
            // 创建带属性的Feature
            val propertiesObj = JsonObject().apply {
                addProperty("index", selectedIndex.toString()) // 添加index属性
            }
            val feature = Feature.fromGeometry(selectedPoint, propertiesObj)
            val source =
                GeoJsonSource.Builder(markerSourceId).feature(feature).build()
            map.style!!.addSource(source)
            val layer = SymbolLayer(markerLayerId, markerSourceId).apply {
                iconImage("icon_control")
                iconSize(1.5)
                iconAllowOverlap(true)
            }
            map.style!!.addLayer(layer)
        }
    }

    private fun drawClosingLineAndMeasure(points: List<Point>) {
        // The dashed line runs from points[1] through the last point and back to points[0].
        // Together with the solid first edge from drawLine, this closes the outline. For A,B,C,D
        // it draws B,C,D,A. With only A,B it draws B,A, which overlaps the first edge.
        if (points.size < 2) return

        // 封闭线
        val lineCoordinates = mutableListOf<Point>()
        for (i in 1 until points.size) {
            lineCoordinates.add(points[i])
        }
        lineCoordinates.add(points[0])

        val closingLineFeature = Feature.fromGeometry(LineString.fromLngLats(lineCoordinates))
        val closingLineSource =
            GeoJsonSource.Builder(lineOtherSourceId).featureCollection(
                FeatureCollection.fromFeature(
                    closingLineFeature
                )
            ).build()
        map.style!!.addSource(closingLineSource)

        val closingLineLayer = LineLayer(lineOtherLayerId, lineOtherSourceId).apply {
            lineDasharray(listOf(1.0, 2.0))
            lineCap(LineCap.ROUND)
            lineJoin(LineJoin.ROUND)
            lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
            lineColor(Color.rgb(255, 184, 59))  // 虚线颜色
        }
        map.style!!.addLayer(closingLineLayer)

        // 计算并显示第一条边长
            firstSideLength = GeoDistance.distanceBetween(points[0], points[1])
            // Adding points[0] again closes the ring, so a four-point list gives five positions
            // and four edges for the perimeter and polygon area.
            val closedPoints = points.toMutableList().apply { add(points[0]) }
            perimeter = GeoDistance.totalLength(closedPoints)
            // The label position is the plain mean of the longitudes and latitudes of the first
            // four points (or all points when there are fewer), which are the corners that
            // expandToRectangle produces.
            val corners = points.take(4)
            // For example, corners with longitudes 0, 2, 2, 0 and latitudes 0, 0, 1, 1 place the
            // label at (1, 0.5).
            val centerPoint = Point.fromLngLat(
                corners.sumOf { it.longitude() } / corners.size,
                corners.sumOf { it.latitude() } / corners.size
            )
            if (useAreaFromPoints) {
                area = GeoAreaUtils.polygonArea(closedPoints)
            } else {
                area = GeoAreaUtils.rectArea(firstSideLength, width.toDouble())
            }
            val props = JsonObject().apply {
                addProperty("land_area", AreaFormatter.format(area) + AppSettings.getAreaUnitName(true))
            }
            areaFeature = Feature.fromGeometry(centerPoint, props)
    }

    private fun drawPoints(points: List<Point>) {
        // 创建外层 features
        val outerFeatures = mutableListOf<Feature>()
        // Each point gets its own feature without properties.
        points.forEach {
            val feature = Feature.fromGeometry(
                Point.fromLngLat(it.longitude(), it.latitude())
            )
            outerFeatures.add(feature)
        }


        val outerSource =
            GeoJsonSource.Builder(pointSourceId).featureCollection(
                FeatureCollection.fromFeatures(
                    outerFeatures
                )
            ).build()
        map.style!!.addSource(outerSource)

        // The outer coloured circle uses the hit radius. The inner white circle is added after it,
        // so it draws on top and forms a ring.
        val outerLayer = CircleLayer(pointLayerId, pointSourceId).apply {
            circleColor(Color.rgb(255, 184, 59))

            circleRadius(FarmlandStyle.getHitRadius().toDouble())

        }
        map.style!!.addLayer(outerLayer)


        // 创建内层 features (白色点)
        val innerFeatures = mutableListOf<Feature>()
        points.forEach {
            val feature = Feature.fromGeometry(
                Point.fromLngLat(it.longitude(), it.latitude())
            )
            innerFeatures.add(feature)
        }

        val innerSource =
            GeoJsonSource.Builder(pointInnerSourceId).featureCollection(
                FeatureCollection.fromFeatures(
                    innerFeatures
                )
            ).build()
        map.style!!.addSource(innerSource)

        val innerLayer = CircleLayer(pointInnerLayerId, pointInnerSourceId).apply {
            circleColor(Color.WHITE)

            circleRadius(FarmlandStyle.getLineWidth().toDouble())
        }
        map.style!!.addLayer(innerLayer)
    }

    private fun removeArea() {
        map.style!!.removeStyleLayer(areaLayerId)
        map.style!!.removeStyleSource(areaSourceId)
    }

    private fun removeLength() {
        map.style!!.removeStyleLayer(lengthLayerId)
        map.style!!.removeStyleSource(lengthSourceId)
    }


    //通过点击位置 获取点击了第几个点  判断点是否在标记点一定范围内
    fun selectMarkerAt(tapPoint: android.graphics.Point?): Boolean {
        // A point matches when the tap lies within 20 dp of it on both axes, which is a square and
        // not a circle. Points are checked in list order, so when boxes overlap the lowest index
        // wins.
        if (tapPoint == null) return false

        for (i in points!!.indices) {
            val dipBase = mapView.toScreenLocation(points!![i])

            var dipBaseCopy: PointF = PointF(dipBase.x, dipBase.y)
            // 检查触摸点是否在标记点的可点击区域内
            if (abs(tapPoint.x - dipBaseCopy.x) < DisplayUtils.dpToPx(20F) && abs(tapPoint.y - dipBaseCopy.y) < DisplayUtils.dpToPx(
                    20F
                )
            ) {
                selectedIndex = i
                dragOffset = null  // 移除拖动偏移
                return true
            }
        }

        dragOffset = null
        return false
    }

    // 撤销操作
    fun undo() {
        // Does nothing when the stack is empty. Otherwise it replaces the point contents with the
        // popped entity's latLngs and redraws with point circles shown.
        if (hasUndo()) {
            val runState = undoStack.pop()
            points!!.clear()
            points!!.addAll(runState.latLngs)
            // selectedIndex is reset for one or zero points, and moved to the last point when it
            // falls past the end. Otherwise the previous selection is kept.
            if (points!!.size == 1) {
                selectedIndex = 0
            } else if (points!!.size == 0) {
                selectedIndex = -1
            } else if (selectedIndex >= points!!.size) {
                selectedIndex = points!!.size - 1
            }

            redraw(points, true)
        }
    }

    /**
     * 添加控制点
     */
    fun addPoint(latLng: Point) {
        //不能点重复
        for (point in points!!) {
            // Duplicates are found by exact Point equality. A point that differs only by a tiny
            // amount is still accepted.
            if (point.equals(latLng)) {
                Toaster.show("不能再同一个地方打点哦")
                return
            }
        }

        val beforPoint = points!!.size
        // The entry is pushed before the list changes, so a later undo can return to the state
        // before this point was added.
        undoStack.push(LandEntity(points!!, beforPoint))
        points!!.add(latLng)
        // This is set before any expansion. On the second point it is 1, and it stays on p1 after
        // the list grows to four corners.
        selectedIndex = points!!.size - 1
        // Only the step from one point to two triggers the expansion. A third tap on a four-corner
        // list just appends a fifth point.
        if (points!!.size == 2) {
            val expandToRectangle = expandToRectangle(points!!)
            points!!.clear()
            points!!.addAll(expandToRectangle)
        }

        redraw(points, true)
    }

    /**
     * 替换控制点
     */
    fun replacePoints(latLngs: MutableList<Point>, isPoint: Boolean) {
        // Expands a two-point list in place, so the caller's list is changed as well.
        if (latLngs.size == 2) {
            val expandToRectangle = expandToRectangle(latLngs)
            latLngs.clear()
            latLngs.addAll(expandToRectangle)

        }

        val beforPoint = points!!.size
        undoStack.push(LandEntity(points!!, beforPoint))
        points = latLngs
        // An existing selection is kept even if the new list is shorter than selectedIndex.
        if (selectedIndex == -1)
            selectedIndex = latLngs.size - 1

        redraw(points, isPoint)
    }

    fun clearAll() {
        removeMarker()
        removePoints()
        removeLine()

        removeLength()
        removePolygon()
        removeLineOther()
        removeArea()
    }

    /**
     * Resets the measurements and removes everything before drawing again. The marker layer is
     * added first, so the later layers draw above it. The closing line comes before the area
     * label, because it builds areaFeature.
     */
    fun redraw(points: List<Point>?, isPoint: Boolean) {
        firstSideLength = 0.0
        area = 0.0
        perimeter = 0.0
        areaFeature = null
        removeMarker()
        removePoints()
        removeLine()

        removeLength()
        removePolygon()
        removeLineOther()
        removeArea()


        // A new list that holds the same Point objects, passed to every draw step.
        val pointsCopy = mutableListOf<Point>()
        points!!.forEach {
            pointsCopy.add(it)
        }
        if (mode.name == "EDITING_CONTROLLER") {
            drawMarker()
        }
        drawClosingLineAndMeasure(pointsCopy)
        // The fill is drawn only when point circles are hidden, so the two are never shown
        // together.
        if (!isPoint) {
            drawPolygon(pointsCopy)
        }
        drawLine(pointsCopy)

        if (isPoint) {
            drawPoints(pointsCopy)
        }

        drawLengthLabel(pointsCopy)

        drawAreaLabel()
    }

    /**绘制面*/
    fun drawPolygon(points: List<Point>) {
        // Builds one outer ring from the points in the order given.
        if (points.size < 2) return

        val polygon = Polygon.fromLngLats(mutableListOf(points))
        val feature = Feature.fromGeometry(polygon)
        map.style!!.addSource(
            GeoJsonSource.Builder(polygonSourceId).feature(feature).build()
        )
        val layer = FillLayer(polygonLayerId, polygonSourceId).apply {
            fillColor(Color.WHITE)
            fillOpacity(FarmlandStyle.getAlphaRatio().toDouble())
        }
        map.style!!.addLayer(layer)
    }


    /**
     * 扩展为矩形四点
     */
    fun expandToRectangle(
        latLngs: List<Point>
    ): MutableList<Point> {
        val p0 = latLngs[0]
        val p1 = latLngs[1]

        // Turf bearings range from -180 to 180. The formula gives the bearing minus 90, wrapped
        // into 0..360, which is 90 degrees clockwise from the direction p0→p1, the right-hand
        // side. For example, a bearing of 90 gives 0 (north), -90 gives 180 (south), and 45 gives
        // 315.
        val baseBearing = TurfMeasurement.bearing(p1, p0)
        val right = if (baseBearing >= 90) baseBearing - 90 else baseBearing + 270
        val w_to_01 = width!!.toDouble()
        // Both corners are offset by the same distance and bearing, so the new side runs parallel
        // to p0→p1.
        val startLatLng = TurfMeasurement.destination(p0, w_to_01, right, "meters")
        val endLatLng = TurfMeasurement.destination(p1, w_to_01, right, "meters")

        val currentRectPoints = mutableListOf<Point>()
        for (latLng in latLngs) {
            currentRectPoints.add(latLng)
        }
        // The order p0, p1, p1', p0' walks around the rectangle, so both the ring and the closing
        // line follow its edges.
        currentRectPoints.add(endLatLng)
        currentRectPoints.add(startLatLng)

        return currentRectPoints
    }

    fun hasUndo(): Boolean = !undoStack.isEmpty()

    /**
     * Receives the parsed marker index, or -1 when the query hits nothing.
     */
    interface ClickIndexCallback {
        fun onClick(index: Int)
    }

    /**
     * Within this class, only redraw reads the mode, and it checks only EDITING_CONTROLLER.
     */
    enum class EditMode {
        NONE,
        EDITING_POINT,
        EDITING_CONTROLLER,
        EDITING_CAN_MOVE_CONTROLLER
    }


    /**
     * 查询屏幕坐标点对应的要素
     */
    fun queryMarkerAt(point: android.graphics.Point, clickIndex: ClickIndexCallback) {
        var index = -1
        val Xpoint = PointF(
            point.x.toFloat(),
            point.y.toFloat()
        )

        // Create a geometry from the tapped screen point
        val queryGeometry = RenderedQueryGeometry(
            ScreenCoordinate(
                Xpoint.x.toDouble(),
                Xpoint.y.toDouble()
            )
        )
        // The query runs asynchronously, and the callback fires later. Only the marker layer is
        // queried, so only the currently selected point can be hit.
        map.queryRenderedFeatures(
            queryGeometry,
            RenderedQueryOptions(listOf(markerLayerId), null)
        ) { features ->
            if (features.value != null) {
                if (features.value!!.isNotEmpty()) {
                    val feature = features.value!![0].feature
                    if (feature.hasProperty("index")) {
                        val indexProperty = feature.getStringProperty("index")
                        index = indexProperty.toInt()
                        // The offset is the marker's screen position minus the tap. For example, a
                        // marker at (200,300) tapped at (190,310) gives (10,-10).
                        dragOffset = FloatArray(2)
                        val dipBase = mapView.toScreenLocation(points!![index])

                        var dipBaseCopy: PointF = PointF(
                            dipBase.x,
                            dipBase.y
                        )
                        dragOffset!![0] = dipBaseCopy.x - Xpoint.x
                        dragOffset!![1] = dipBaseCopy.y - Xpoint.y
                        clickIndex.onClick(index!!)
                    }
                } else {
                    // Any query where no marker is hit, whether the result is empty or missing,
                    // reports -1.
                    clickIndex.onClick(index!!)
                }
            } else {
                clickIndex.onClick(index!!)
            }

        }

    }
}
