/*
 * Draws and edits a measured polyline on a Mapbox map as an orange line, vertex circles, distance
 * labels at each segment's midpoint and, in one edit state, a control icon at the selected vertex.
 * Every change goes through redraw: addPoint, replacePoints and undo update the point list and
 * then call it. redraw removes all of this overlay's style layers and sources and rebuilds them
 * from the list, recomputing totalLength on the way. addPoint and replacePoints push a snapshot on
 * the undo stack before changing anything. Taps reach selectNearestPoint, which sets
 * selectedIndex, and queryClickedMarker, which sets dragOffset and reports the hit index through a
 * listener.
 */
package com.alviria.ctb.custom.measure

import android.content.Context
import com.google.gson.JsonObject
import com.hjq.toast.Toaster
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.turf.TurfMeasurement
import com.alviria.ctb.R
import com.alviria.ctb.custom.draw.entity.LandEntity
import com.alviria.helper.AreaFormatter
import com.alviria.helper.ui.DisplayUtils
import com.alviria.map.BaseMapView
import com.alviria.map.farmland.FarmlandStyle
import com.alviria.map.farmland.util.BitmapHelper
import java.util.Stack

/**
 * The map style must already be loaded when this is constructed, because init reads it with a
 * non-null assertion. Every source and layer id gets uuids appended, so overlays built with
 * different suffixes never share ids in one style.
 */
class LandDrawingOverlay(
    private val mapView: BaseMapView,
    context: Context,
    uuids: String
) {
    /**
     * redraw checks only for EDITING_CONTROLLER, by drawing the control marker; inside this class
     * the state is only ever set to NONE.
     */
    enum class EditState {
        NONE,
        EDITING_POINT,
        EDITING_CONTROLLER,  // 重绘时显示选中点的控制图标
        EDITING_CAN_MOVE_CONTROLLER
    }

    /**
     * Pixel offset from the tap to the marker's screen position, as x then y. For example, a
     * marker at (300, 500) tapped at (290, 510) gives [10, -10]. queryClickedMarker sets it and
     * selectNearestPoint clears it.
     */
    var dragOffset: FloatArray? = null

    var state = EditState.NONE

    /**
     * Each entry is built from the point list and its size just before addPoint or replacePoints
     * changes them; undo pops the newest one.
     */
    private val undoStack = Stack<LandEntity>()

    private var points: MutableList<Point> = mutableListOf()

    /**
     * Marks "no point selected"; undo and replacePoints compare against it.
     */
    private val defaultIndex = -1

    private var selectedIndex = defaultIndex

    private var dragging = false

    private var measureFeature: Feature? = null         // 当前测量Feature

    /**
     * Sum in meters of the distances between consecutive points. drawLengthLabels rebuilds it, and
     * redraw zeroes it first, so a list of fewer than two points reads as 0.
     */
    private var totalLength = 0.0                        // 最新总长度

    private val uuidSuffix = uuids

    private val lengthSourceId = "length_source" + uuidSuffix
    private val lengthLayerId = "length_layer" + uuidSuffix

    private val lineSourceId = "line_source" + uuidSuffix
    private val lineLayerId = "line_layer" + uuidSuffix

    private val pointSourceId = "point_source" + uuidSuffix
    private val pointLayerId = "point_layer" + uuidSuffix

    private val pointsCenterSourceId = "points_center_source" + uuidSuffix
    private val pointsCenterLayerId = "points_center_layer" + uuidSuffix

    private val markerSourceId = "marker_source" + uuidSuffix
    private val markerLayerId = "marker_layer" + uuidSuffix

    init {
        // 初始化变量
        points = mutableListOf()
        selectedIndex = defaultIndex
        state = EditState.NONE
        // 在地图上添加图标
        mapView.getMapboxMap().getStyle()!!.addImage(
            "icon_control",
            BitmapHelper.getBitmap(
                R.mipmap.icon_control_bg,
                context
            )
        )
    }

    /** 撤销栈  **/
    fun canUndo(): Boolean = undoStack.isNotEmpty()
    /**
     * Restores the list saved before the last addPoint or replacePoint. The selection is reset
     * for sizes 0 and 1; otherwise the previous selectedIndex is kept, moved to the last point if
     * it is past the end.
     */
    fun undo() {
        if (canUndo()) {
            val latLngs = undoStack.pop()
            points.clear()
            points.addAll(latLngs.latLngs)
            // Example: undo right after adding a fourth point restores three points, and the
            // selectedIndex of 3 set by addPoint becomes 2.
            if (points.size == 1) selectedIndex = 0 else if (points.size == 0)
                selectedIndex = defaultIndex
            else if (selectedIndex >= points.size) selectedIndex = points.size - 1
            // Passing true redraws the vertex circles too.
            redraw(points, true)
        }
    }

    /** 点操作 **/

    /**
     *   是否属于前三个点
     */
    fun isFirstGroupIndex(index: Int): Boolean =
        if (points.isNotEmpty()) index <= 2 && index < points.size else false

    /**
     * Returns true only when the list holds exactly four points and index is 3 or 4.
     */
    fun isSecondGroupIndex(index: Int): Boolean =
        if (points.size == 4) index > 2 && index <= 4 else false

    /**
     * Returns points 0 and 1 only for a list of exactly four points; for a null list or any other
     * size it returns an empty list.
     */
    fun getFirstSegment(latLngs: List<Point>?): List<Point> {
        val fourPoints = mutableListOf<Point>()
        if(latLngs != null && latLngs.size == 4){
            fourPoints.add(latLngs[0])
            fourPoints.add(latLngs[1])
        }
        return fourPoints
    }

    /**
     * Returns points 2 and 3 under the same rule: exactly four points, otherwise an empty list.
     */
    fun getSecondSegment(latLngs: List<Point>?): List<Point> {
        val fourPoints = mutableListOf<Point>()
        if(latLngs != null && latLngs.size == 4){
            fourPoints.add(latLngs[2])
            fourPoints.add(latLngs[3])
        }
        return fourPoints
    }
    /**
     * 选中控制点（用于拖动控制点）
     */
    fun selectNearestPoint(screenPoint: android.graphics.Point?): Boolean {
        if (screenPoint == null) return false
        // Picks the first point in list order whose screen position lies within 20 dp of the tap
        // on both axes, so the hit area is a square. A closer point later in the list is never
        // reached. On a miss selectedIndex keeps its old value.
        for (i in points.indices) {
            val pt = points[i]
            val pixel = mapView.toScreenLocation(pt)
            if (kotlin.math.abs(screenPoint.x - pixel.x) < DisplayUtils.dpToPx(20f) && kotlin.math.abs(
                    screenPoint.y - pixel.y
                ) < DisplayUtils.dpToPx(
                    20f
                )
            ) {
                selectedIndex = i
                dragOffset = null
                return true
            }
        }
        dragOffset = null
        return false
    }

    /**
     * Returns the live list itself, so a caller that changes it alters the overlay's state without
     * a redraw.
     */
    fun pointsList(): List<Point> {
        return points
    }

    fun getTotalLength(): Double = totalLength

    fun getSelectedIndex(): Int = selectedIndex

    fun addPoint(latNl: Point) {
        // Duplicates are found by Point equality, meaning identical coordinates. A duplicate shows
        // a toast and returns before the undo push, so it leaves no snapshot.
        for (point in points) {
            if (point == latNl) {
                Toaster.show("不能再同一个地方打点")
                return
            }
        }
        // undo
        undoStack.push(LandEntity(points, points.size))
        points.add(latNl)
        // The new point becomes the selection, so an EDITING_CONTROLLER redraw puts the marker on
        // it.
        selectedIndex = points.size - 1
        redraw(points, true)
    }

    /**
     *  整体替换点列表
     */
    fun replacePoints(list: MutableList<Point>, z: Boolean) {
        // undo
        undoStack.push(LandEntity(points, points.size))
        // Keeps the caller's list object, not a copy made here, so later changes the caller makes
        // to it reach this overlay.
        points = list
        // A selection is set only if none exists; an existing selectedIndex is kept as is,
        // whatever the new list's size.
        if (selectedIndex == defaultIndex) selectedIndex = points.size - 1
        redraw(points, z)
    }


    /**
     * Removes every drawn source and layer but leaves points, selection and state untouched.
     */
    fun clearLayers() {
        removeMarkerLayer()
        removePointLayers()
        removeLineLayer()
        removeLengthLayers()
    }

    fun queryClickedMarker(screenPoint: android.graphics.Point, clickIndex: OnIndexClickListener) {
        val screenCoordinate = ScreenCoordinate(screenPoint.x.toDouble(), screenPoint.y.toDouble())
        var index=-1
        // Only the marker layer is queried, and it exists only after a redraw in
        // EDITING_CONTROLLER, so in other states a tap reports -1. The result arrives in the
        // callback, so the listener is called later, not before this method returns.
        mapView.getMapboxMap().queryRenderedFeatures(
            RenderedQueryGeometry(screenCoordinate),
            RenderedQueryOptions(
                listOf(markerLayerId), // 你图标所在的layer id
                null
            )
        ) { result ->
            val features = result.value
            if (!features.isNullOrEmpty()) {
                val feature = features[0].feature
                // A hit feature without an "index" property calls no listener at all. An empty or
                // absent result calls it with -1.
                if (feature.hasProperty("index")) {
                    val indexStr = feature.getStringProperty("index")
                    // Reads back the string drawMarker stored and uses it as an index into points.
                    index = indexStr.toInt()
                    // 给 dragOffset 赋值
                    dragOffset = FloatArray(2)
                    val markerPoint = points[index]
                    val markerPixel = mapView.toScreenLocation(markerPoint)
                    dragOffset!![0] = (markerPixel.x - screenCoordinate.x).toFloat()
                    dragOffset!![1] = (markerPixel.y - screenCoordinate.y).toFloat()
                    clickIndex.onIndexClick(index)
                }
            } else {
                clickIndex.onIndexClick(index)
            }
        }
    }

    interface OnIndexClickListener {
        fun onIndexClick(index: Int)
    }

    /**
     * 清除图层后只绘制线和长度标注
     */
    fun finishDrawing() {
        clearLayers()
        val finalPoints = mutableListOf<Point>()
        for (ll in points) {
            finalPoints.add(Point.fromLngLat(ll.longitude(), ll.latitude()))
        }
        drawLine(finalPoints)
        drawLengthLabels(finalPoints)
    }

    fun redraw(latLngList: List<Point>, z: Boolean) {
        // Everything is removed before it is added again, so no add call meets an id that is
        // already in the style.
        totalLength = 0.0
        measureFeature = null
        removeMarkerLayer()
        removePointLayers()
        removeLineLayer()
        removeLengthLayers()

        val p = mutableListOf<Point>()
        for (ll in latLngList) {
            p.add(Point.fromLngLat(ll.longitude(), ll.latitude()))
        }
        // State is compared by its enum name.
        if (state.name == "EDITING_CONTROLLER") {
            drawMarker()
        }
        // Layers are added in this order, each on top of the previous one: marker, line, vertices,
        // labels. The labels therefore end up drawn over the vertices and the line.
        drawLine(p)
        if (z) {
            drawPoints(p)
        }
        drawLengthLabels(p)
    }

    /**
     * Needs selectedIndex to be a valid index whenever points is not empty. The index is stored as
     * a string property so queryClickedMarker can read back which point the icon belongs to.
     */
    private fun drawMarker() {
        if (points.size <= 0)
            return
        val latLng = points.get(selectedIndex)
        val markerFeatureObj = JsonObject().apply {
            addProperty("index", selectedIndex.toString())
        }
        val markerFeature = Feature.fromGeometry(
            Point.fromLngLat(latLng.longitude(), latLng.latitude()),
            markerFeatureObj
        )
        val markerSource = GeoJsonSource.Builder(markerSourceId)
            .featureCollection(FeatureCollection.fromFeature(markerFeature))
            .build()
        mapView.getMapboxMap().getStyle()!!.addSource(markerSource)
        val markerLayer = SymbolLayer(markerLayerId, markerSourceId).apply {
            iconImage("icon_control")
            iconSize(1.5)
            iconAllowOverlap(true)
        }
        mapView.getMapboxMap().getStyle()!!.addLayer(markerLayer)
    }

    private fun drawLine(finalPoints: List<Point>) {
        // With fewer than two points no line source or layer is created.
        if (finalPoints.size < 2) return
        val lineString = LineString.fromLngLats(finalPoints)
        val feature = Feature.fromGeometry(lineString)
        val lineSource = GeoJsonSource.Builder(lineSourceId)
            .featureCollection(FeatureCollection.fromFeature(feature))
            .build()
        mapView.getMapboxMap().getStyle()!!.addSource(lineSource)
        val lineLayer = LineLayer(lineLayerId, lineSourceId).apply {
            lineCap(LineCap.ROUND)
            lineJoin(LineJoin.ROUND)
            lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
            lineColor(0xFFFFB83B.toInt())
        }
        mapView.getMapboxMap().getStyle()!!.addLayer(lineLayer)
    }

    /**
     * Adds two circle layers from the same features: an orange circle sized by the hit radius,
     * then a translucent white centre sized by the point radius on top of it. Unlike the line, it
     * draws even for a single point.
     */
    private fun drawPoints(finalPoints: List<Point>) {
        val pointsFeatures = mutableListOf<Feature>()
        for (ll in finalPoints) {
            val ptFeature = Feature.fromGeometry(Point.fromLngLat(ll.longitude(), ll.latitude()))
            pointsFeatures.add(ptFeature)
        }
        val pointsSource = GeoJsonSource.Builder(pointSourceId)
            .featureCollection(FeatureCollection.fromFeatures(pointsFeatures))
            .build()
        mapView.getMapboxMap().getStyle()!!.addSource(pointsSource)
        val pointsLayer = CircleLayer(pointLayerId, pointSourceId).apply {
            circleColor(0xFFFFB83B.toInt())
            circleRadius(FarmlandStyle.getHitRadius().toDouble())
        }
        mapView.getMapboxMap().getStyle()!!.addLayer(pointsLayer)

        val polygonPointsSource = GeoJsonSource.Builder(pointsCenterSourceId)
            .featureCollection(FeatureCollection.fromFeatures(pointsFeatures))
            .build()
        mapView.getMapboxMap().getStyle()!!.addSource(polygonPointsSource)
        val polygonPointsLayer = CircleLayer(pointsCenterLayerId, pointsCenterSourceId).apply {
            circleRadius(FarmlandStyle.getPointRadius().toDouble())
            circleColor(0xCCFFFFFF.toInt())
        }
        mapView.getMapboxMap().getStyle()!!.addLayer(polygonPointsLayer)
    }

    /**
     * Adds one label per consecutive pair, with no closing segment from the last point to the
     * first. Each label sits at the plain average of the two longitudes and latitudes. Example:
     * points at (0, 0) and (0.001, 0) give one segment of about 111.2 m, and totalLength becomes
     * that value.
     */
    private fun drawLengthLabels(finalPoints: List<Point>) {
        if (finalPoints.size < 2) return
        val lengthFeatures = mutableListOf<Feature>()
        totalLength = 0.0
        for (i in 0 until finalPoints.size - 1) {
            val dist = TurfMeasurement.distance(finalPoints[i], finalPoints[i + 1], "meters")
            val propObj = JsonObject().apply {
                addProperty(
                    "distance",
                    AreaFormatter.format(dist) + "米"
                )
            }
            val mid = Point.fromLngLat(
                (finalPoints[i].longitude() + finalPoints[i + 1].longitude()) / 2.0,
                (finalPoints[i].latitude() + finalPoints[i + 1].latitude()) / 2.0
            )
            val f = Feature.fromGeometry(mid, propObj)
            lengthFeatures.add(f)
            totalLength += dist
        }
        val lengthSource = GeoJsonSource.Builder(lengthSourceId)
            .featureCollection(FeatureCollection.fromFeatures(lengthFeatures))
            .build()
        mapView.getMapboxMap().getStyle()!!.addSource(lengthSource)
        val lengthLayer = SymbolLayer(lengthLayerId, lengthSourceId).apply {
            // The braces pull each feature's "distance" property into its label.
            textField("{distance}")
            textSize(14.0)
            textHaloColor(0xFF000000.toInt())
            textHaloWidth(1.0)
            textColor(0xFFFFB83B.toInt())
            textAllowOverlap(true)   // 强制显示，不自动隐藏文字
        }
        mapView.getMapboxMap().getStyle()!!.addLayer(lengthLayer)
    }

    private fun removeMarkerLayer() {
        // Each layer is removed before its source, since a source cannot be removed while a layer
        // still uses it.
        mapView.getMapboxMap().getStyle()!!.removeStyleLayer(markerLayerId)
        mapView.getMapboxMap().getStyle()!!.removeStyleSource(markerSourceId)
    }

    private fun removePointLayers() {
        mapView.getMapboxMap().getStyle()!!.removeStyleLayer(pointLayerId)
        mapView.getMapboxMap().getStyle()!!.removeStyleSource(pointSourceId)
        mapView.getMapboxMap().getStyle()!!.removeStyleLayer(pointsCenterLayerId)
        mapView.getMapboxMap().getStyle()!!.removeStyleSource(pointsCenterSourceId)
    }

    private fun removeLineLayer() {
        mapView.getMapboxMap().getStyle()!!.removeStyleLayer(lineLayerId)
        mapView.getMapboxMap().getStyle()!!.removeStyleSource(lineSourceId)
    }

    private fun removeLengthLayers() {
        mapView.getMapboxMap().getStyle()!!.removeStyleLayer(lengthLayerId)
        mapView.getMapboxMap().getStyle()!!.removeStyleSource(lengthSourceId)
    }
}
