/*
 * Hosts an editable farmland boundary on top of a Mapbox map view. Users place vertices by tapping
 * or by adding the screen-center point, drag vertices through a magnifier overlay, and pick
 * finished plots back out for editing. Touches pass through a GestureDetector, and while a vertex
 * is held they go through onDraggingTouch instead; both paths set editMode, selectedIndex and
 * dragIndex and end in redrawAll. redrawAll removes every edit layer, rebuilds it from
 * drawingFarmland, redraws landList and notifies the EditListener. Nothing is drawn until
 * onStyleReady supplies the map and style; that method also installs the touch handlers and
 * replays a camera move requested earlier.
 */
package com.alviria.map.farmland

import android.content.Context
import android.graphics.PointF
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.google.gson.JsonObject
import com.hjq.toast.Toaster
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility as LayerVisibility
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.alviria.helper.AppSettings
import com.alviria.helper.AreaFormatter
import com.alviria.helper.map.CoordinateSystem
import com.alviria.map.BaseMapView
import com.alviria.map.MapToolType
import com.alviria.map.R
import com.alviria.map.farmland.entity.FarmlandBorderEntity
import com.alviria.map.farmland.util.BitmapHelper
import com.alviria.map.farmland.util.GeoDistance
import java.util.Collections
import kotlin.math.abs

/**
 * 地块编辑地图的基础类，处理地图绘制、编辑地块、移动、选择等操作
 */
class BaseEditFarmlandMapView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseMapView(mContext, attrs, defStyleAttr), BaseMapView.StyleReadyListener {

    /**
     * Source and layer ids used both by the add methods and by clearEditLayers. Each id is created
     * again on every redraw, so it has to be removed first, which redrawAll does through
     * clearEditLayers.
     */
    companion object {
        private const val LAND_AREA_SOURCE = "land_area_source"
        private const val LAND_AREA_LAYER = "land_area_layer"
        private const val POINTS_INNER_SOURCE = "points_inner_source"
        private const val POINTS_INNER_LAYER = "points_inner_layer"
        private const val POINTS_CENTER_SOURCE = "points_center_source"
        private const val POINTS_CENTER_LAYER = "points_center_layer"
        /**
         * Anchor layer id. The edit layers are inserted directly below it, so later insertions
         * stack above earlier ones, and the area label goes directly above it. It is the only id
         * in this block visible outside the class.
         */
        const val BACKGROUND_LAYER = "background_layer"
        private const val MARKER_SOURCE = "marker_source"
        private const val MARKER_LAYER = "marker_layer"
    }

    // 放大镜视图
    private val landView = LandView(mContext)

    // ============================== 常量定义 ==============================
    //图标常量
    private val LAND_NORMAL_POINT_IMAGE_SOURCE = "land_normal_point"
    /**
     * Image ids registered by addLandImages. The error and near-first ids are public, so other
     * code can refer to the same images.
     */
    private val LAND_CLOSE_POINT_IMAGE_SOURCE = "land_close_point"
    val LAND_ERROR_POINT_IMAGE_SOURCE = "land_error_point"
    private val POLYGON_CLICK_POINT_IMAGE_SOURCE = "land_click_point"
    val NEAR_FIRST_LAND_POINT_IMAGE_SOURCE = "near_first_land_point"

    //点层的常量
    private val DRAWING_POINTS_SOURCE = "points_source"
    private val DRAWING_POINTS_LAYER = "points_layer"

    /**
     * Edge-length labels placed along each edge of the drawing.
     */
    private val DRAWING_POINTS_TEXT_SOURCE = "text_source"
    private val DRAWING_POINTS_TEXT_LAYER = "text_layer"

    //======== 地块多边形相关 ========
    private val DRAWING_POLYGON_SOURCE = "fill_source"
    private val DRAWING_POLYGON_LAYER = "fill_layer"

    /**
     * Solid path through the vertices in their stored order.
     */
    private val DRAWING_STROKE_SOURCE = "line_source"
    private val DRAWING_STROKE_LAYER = "line_layer"


    /**
     * Dashed segment from the last vertex back to the first; it exists only once there are three
     * or more vertices.
     */
    private val DRAWING_POLYLINE_SOURCE = "dash_line_source"
    private val DRAWING_POLYLINE_LAYER = "dash_line_layer"

    /**
     * Finished plots, drawn by LandMapLayerHelper.showFarmlands on every redraw. A plot picked for
     * editing is taken out of this list and goes back in through completeFarmland. The field is
     * public, so outside code can read and change it directly.
     */
    @JvmField
    val landList: MutableList<FarmlandBorderEntity> = ArrayList()

    /**
     * Parallel to hitDistances. For each vertex inside the 50-pixel box in selectNearestPoint,
     * this holds the vertex index at the same position as its distance.
     */
    private val hitIndices: MutableList<Int> = ArrayList()

    /**
     * Screen distance of each candidate in pixels, measured as |dx|+|dy|; entry i belongs to
     * hitIndices[i].
     */
    private val hitDistances: MutableList<Float> = ArrayList()


    /** 当前缩放级别 */
    private var currentZoom: Double = 0.0

    // ============================== 状态变量 ==============================
    /**
     * 待移动的中心点（Point）
     */
    private var mToMoveCenterPoint: Point? = null

    /**
     * 待移动的缩放级别
     */
    private var mTomoveZoom = -1.0

    /**
     * 地块相关监听器
     */
    private var editListener: EditListener? = null

    /**
     * 当前地块类型
     */
    private var landType: String? = null

    /**
     * 手势识别器，用于处理用户的触摸事件
     */
    private var gestureDetector: GestureDetector? = null


    // ============================== 地图与坐标相关 ==============================
    /**
     * 上一次接收到的 MotionEvent 事件
     */
    private var event: MotionEvent? = null

    /**
     * 当前地图实例（MapboxMap）
     */
    private var currentMap: MapboxMap? = null

    /**
     * 当前地图样式
     */
    private var currentStyle: Style? = null

    // ============================== 编辑相关状态 ==============================
    /**
     * 当前已选中的点索引（-1 表示未选中）
     */
    private var selectedIndex = -1

    /**
     * 当前拖动中的点位置
     */
    private var draggedPoint: Point? = null

    /**
     * 触摸偏移（用于拖动时的坐标补偿）
     */
    private var touchOffset: FloatArray? = null

    /**
     * 正在绘制的地块实体（FarmlandBorderEntity）
     */
    var drawingFarmland: FarmlandBorderEntity? = null
        /**
         * Outside code may read the entity. It is replaced by initState, resetDrawing and
         * setDrawingFarmlandData, and set to null by delete().
         */
        private set

    /**
     * 累计距离（用于显示标注）
     */
    private var allDistance = 0.0

    /**
     * 当前绘制的地块面积
     */
    private var drawingArea = 0.0

    /**
     * 每个线段之间的距离列表（用于标注）
     */
    private val listDistance: MutableList<Double> = ArrayList()

    /**
     * 当前拖拽控制点的索引
     */
    private var dragIndex = -1

    /**
     * 是否可编辑（true：允许编辑，false：仅查看）
     */
    private var canEdit = true

    /**
     * 当前所有顶点在屏幕坐标上的投影点
     */
    private val screenPoints: MutableList<PointF> = ArrayList()

    /**
     * 是否正在拖动控制点
     */
    private var isDraggingController = false

    /**
     * 当前屏幕中心对应的地图坐标
     */
    private var currentPoint: Point? = Point.fromLngLat(0.0, 0.0)

    /**
     * The gestures set this before calling selectNearestPoint, which branches on it. Long press
     * uses EDITING_POINT, tap and press use EDITING_CONTROLLER, and a press on the drag marker
     * uses EDITING_CAN_MOVE_CONTROLLER. addDragMarker draws only in the two controller modes.
     */
    private var editMode: EditMode = EditMode.NONE

    /**
     * addView makes the magnifier a child of this view. initState then hides it and creates the
     * first drawing entity with the base view's coordinateSystem. Registering as a style listener
     * defers all map work to onStyleReady.
     */
    init {
        // 添加放大镜视图到布局
        addView(landView)
        initState()
        addStyleReadyListener(this)
    }

    /**
     * 编辑模式
     */
    enum class EditMode {
        NONE,                      // 无编辑
        EDITING_POINT,             // 编辑顶点
        EDITING_CONTROLLER,        // 编辑控制器
        EDITING_CAN_MOVE_CONTROLLER // 编辑可移动控制器
    }

    /**
     * 添加地块图标等资源
     */
    private fun addLandImages() {

        // Each id gets its bitmap from a drawable; the near-first and polygon-click ids share the
        // same drawable. currentStyle must already be set, which happens in onStyleReady.
        currentStyle!!.addImage(
            LAND_NORMAL_POINT_IMAGE_SOURCE,
            BitmapHelper.getBitmap(R.drawable.draw_edit_land_usually_circle, context)
        )

        currentStyle!!.addImage(
            LAND_ERROR_POINT_IMAGE_SOURCE,
            BitmapHelper.getBitmap(R.drawable.draw_edit_land_error_circle, context)
        )

        currentStyle!!.addImage(
            LAND_CLOSE_POINT_IMAGE_SOURCE,
            BitmapHelper.getBitmap(R.drawable.draw_edit_land_unclose_first_circle, context)
        )

        currentStyle!!.addImage(
            NEAR_FIRST_LAND_POINT_IMAGE_SOURCE,
            BitmapHelper.getBitmap(R.drawable.draw_edit_land_select_first_circle, context)
        )
        currentStyle!!.addImage(
            POLYGON_CLICK_POINT_IMAGE_SOURCE,
            BitmapHelper.getBitmap(R.drawable.draw_edit_land_select_first_circle, context)
        )
    }


    /**
     * Decides what a tap on the map does, given the map coordinate passed in by onSingleTapUp. A
     * read-only plot only shows a toast, chosen by landType. With tap-to-draw on, a drawing that
     * already has points, or whose canUndo() is true, gets the point. If there are no finished
     * plots, the point is added and the tap ends there. Otherwise a drawing in progress blocks
     * picking another plot, with a toast that depends on whether three points exist. Only when
     * none of these applies does selectCompletedFarmland look for a plot under the tap.
     */
    private fun handleEditClick(clickPoint: Point) {
        if (!canEdit) {
            // 是否显示toast提示工作方式采集的地块不可编辑
            if (MapToolType.WALK.type == landType) {
                showToast("走一圈采集的地块，不可以编辑")
            } else if (MapToolType.WALD_DRAW.type == landType) {
                showToast("边走边画采集的地块，不可以编辑")
            } else if (MapToolType.CAR.type == landType) {
                showToast("车载模式采集的地块，不可以编辑")
            }
            return
        }

        // 是否可以点击地图进行绘制地块数据
        if (AppSettings.isDrawMapCanClick()) {
            if (drawingFarmland != null) {
                // 如果已经开始画地块(已经获得起始点)，继续放置点形成地块
                if (drawingFarmland!!.originalPoints.size > 0) {
                    addPoint(clickPoint)
                    return
                }
                if (drawingFarmland!!.canUndo()) {
                    addPoint(clickPoint)
                    return
                }
            }

            // 如果没有已画的地块，只能继续添加点
            if (landList.size == 0) {
                if (drawingFarmland != null) {
                    addPoint(clickPoint)
                }
                return
            }
        }

        // 是否开始画地块了
        if (drawingFarmland != null && drawingFarmland!!.originalPoints.size > 0) {
            // 系统约定是添加了坐标就表示开始画地块（原始的地块点）
            if (drawingFarmland!!.originalPoints.size >= 3) {
                Toaster.show("请点击完成按钮，有正在编辑的地块，不能选中这个地块")
            } else {
                Toaster.show("请先完成地块绘制，有正在编辑的地块，不能选中这个地块")
            }
            return
        }
        // 选择已经完成绘制的地块
        selectCompletedFarmland(clickPoint)
    }

    /**
     * Publishes one point feature per original vertex, using the vertex index as both the feature
     * id and the "position" property. They are drawn as circles sized by
     * FarmlandStyle.getHitRadius. clearEditLayers must already have removed this source and layer,
     * because both are created fresh here.
     */
    private fun addPointFeatures() {
        val pointFeatures = mutableListOf<Feature>()
        var i = 0
        while (i < drawingFarmland!!.originalPoints.size) {
            val point: Point = drawingFarmland!!.originalPoints.get(i)
            val properties = JsonObject()
            properties.addProperty("position", i.toString() + "")
            val pointFeature = Feature.fromGeometry(point, properties, i.toString() + "")
            pointFeatures.add(pointFeature)
            i++
        }
        val featureCollection = FeatureCollection.fromFeatures(pointFeatures)
        SourceUtils.addSource(
            currentMap!!.style!!,
            GeoJsonSource.Builder(DRAWING_POINTS_SOURCE)
                .featureCollection(featureCollection).build()
        )

        val circleLayer = CircleLayer(DRAWING_POINTS_LAYER, DRAWING_POINTS_SOURCE)
        circleLayer.circleColor(-18373)
        circleLayer.circleRadius(FarmlandStyle.getHitRadius().toDouble())
        LayerUtils.addLayerBelow(currentStyle!!, circleLayer, BACKGROUND_LAYER)
    }

    /**
     * Same pattern for drawingFarmland.centerPoint, keyed by "position_center" and sized by
     * getPointRadius. It is inserted after the inner points, so it stacks above them.
     */
    private fun addCenterPointFeatures() {
        val pointFeatures = mutableListOf<Feature>()
        var i = 0
        while (i < drawingFarmland!!.centerPoint.size) {
            val point: Point = drawingFarmland!!.centerPoint.get(i)
            val properties = JsonObject()
            properties.addProperty("position_center", i.toString() + "")
            val pointFeature = Feature.fromGeometry(point, properties, i.toString() + "")
            pointFeatures.add(pointFeature)
            i++
        }
        val featureCollection = FeatureCollection.fromFeatures(pointFeatures)
        SourceUtils.addSource(
            currentMap!!.style!!,
            GeoJsonSource.Builder(POINTS_CENTER_SOURCE).featureCollection(featureCollection).build()
        )

        val circleLayer = CircleLayer(POINTS_CENTER_LAYER, POINTS_CENTER_SOURCE)
        circleLayer.circleRadius(FarmlandStyle.getPointRadius().toDouble())
        circleLayer.circleColor(-855638017)
        LayerUtils.addLayerBelow(currentStyle!!, circleLayer, BACKGROUND_LAYER)
    }

    /**
     * Draws a second, smaller circle on every original vertex (radius getLineWidth). It stacks
     * above the circles from addPointFeatures because it is inserted later below the same anchor.
     */
    private fun addInnerPointFeatures() {
        val pointFeatures = mutableListOf<Feature>()
        var j = 0
        while (j < drawingFarmland!!.originalPoints.size
        ) {
            val point: Point = drawingFarmland!!.originalPoints.get(j)
            val properties = JsonObject()
            properties.addProperty("position_inner", j.toString() + "")
            val pointFeature = Feature.fromGeometry(point, properties, j.toString() + "")
            pointFeatures.add(pointFeature)
            j++
        }
        val featureCollection = FeatureCollection.fromFeatures(pointFeatures)
        SourceUtils.addSource(
            currentMap!!.style!!,
            GeoJsonSource.Builder(POINTS_INNER_SOURCE).featureCollection(featureCollection).build()
        )

        val circleLayer = CircleLayer(POINTS_INNER_LAYER, POINTS_INNER_SOURCE)
        circleLayer.circleRadius(FarmlandStyle.getLineWidth().toDouble())
        circleLayer.circleColor(-1)
        LayerUtils.addLayerBelow(currentStyle!!, circleLayer, BACKGROUND_LAYER)
    }


    /**
     * Full rebuild of the edit overlay, called after every data change. Order: clear all edit ids,
     * then marker, outline, vertices, area label (three or more points; otherwise drawingArea is
     * reset to 0), optional distance labels, finished plots and finally the listener. Layer
     * stacking follows this order. It returns early before the style is ready, so anything added
     * earlier appears at the redraw in onStyleReady.
     */
    private fun redrawAll() {
        if (currentStyle == null || currentMap == null) {
            return
        }
        // 清空上一次的数据
        clearEditLayers()

        // 添加拖动的控制点提示
        addDragMarker()
        // 绘制中的地块辅助线
        addOutlineLayers()

        // 绘制中的地块点
        addBaseLayers()
        // 绘制中的地块-地块面积标注
        if (drawingFarmland!!.originalPoints.size > 2) {
            addAreaLabel()
        } else {
            drawingArea = 0.0
        }
        // 绘制中的地块-地块点的距离标注
        if (AppSettings.isDrawMapTypeShowLength()) {
            addDistanceLabels()
        }

        // 添加已完成编辑的地块
        LandMapLayerHelper.showFarmlands(currentMap, landList)
        // 通知监听器进行相关的更新
        notifyDrawingChanged()
    }

    /**
     * 绘制地块边线和闭合虚线
     */
    private fun addOutlineLayers() {
        if (currentStyle == null) {
            return
        }
        val pointList = mutableListOf<Point>()
        for (point in drawingFarmland!!.originalPoints) {
            pointList.add(point)
        }
        // A single vertex has no line to draw.
        if (pointList.size <= 1) {
            return
        }
        // With two points the solid line is closed back to the first point (A-B-A) and there is no
        // dashed part. With three or more points the solid line stays open and closePoints holds
        // the last-to-first segment for the dashed layer. Example: A,B,C gives solid A-B-C and
        // dashed C-A.
        val closePoints = mutableListOf<Point>()
        if (pointList.size < 3) {
            pointList.add(pointList.get(0))
        } else {
            closePoints.add(pointList.get(pointList.size - 1))
            closePoints.add(pointList.get(0))
        }

        run {
            val lineString = LineString.fromLngLats(pointList)
            SourceUtils.addSource(
                currentMap!!.style!!,
                GeoJsonSource.Builder(DRAWING_STROKE_SOURCE).feature(Feature.fromGeometry(lineString))
                    .build()
            )
            val lineLayer = LineLayer(DRAWING_STROKE_LAYER, DRAWING_STROKE_SOURCE)
            lineLayer.lineCap(LineCap.ROUND)
            lineLayer.lineJoin(LineJoin.ROUND)
            lineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
            lineLayer.lineColor(-18373)
            LayerUtils.addLayerBelow(currentStyle!!, lineLayer, BACKGROUND_LAYER)
        }

        if (closePoints.isEmpty()) {
            return
        }
        run {
            val lineString = LineString.fromLngLats(closePoints)
            SourceUtils.addSource(
                currentMap!!.style!!,
                GeoJsonSource.Builder(DRAWING_POLYLINE_SOURCE).feature(Feature.fromGeometry(lineString))
                    .build()
            )
            // Dash pattern in line-width units, with equal dash and gap lengths.
            val mailStyle = mutableListOf(3.0, 3.0, 3.0, 3.0)
            val lineLayer = LineLayer(DRAWING_POLYLINE_LAYER, DRAWING_POLYLINE_SOURCE)
            lineLayer.lineCap(LineCap.ROUND)
            lineLayer.lineJoin(LineJoin.ROUND)
            lineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
            lineLayer.lineColor(-18373)
            lineLayer.lineOpacity(0.5)

            lineLayer.lineDasharray(mailStyle)
            LayerUtils.addLayerBelow(currentStyle!!, lineLayer, BACKGROUND_LAYER)
        }
    }

    /**
     * 添加拖动控制点的标记
     */
    private fun addDragMarker() {
        // Nothing is shown unless dragIndex names an existing vertex of landPolygon.
        if (drawingFarmland!!.landPolygon == null || drawingFarmland!!.landPolygon.isEmpty() || dragIndex == -1 || dragIndex >= drawingFarmland!!.landPolygon.size) {
            return
        }

        // Outside the controller modes the marker is dropped and any leftover draggedPoint is
        // discarded.
        if (editMode != EditMode.EDITING_CAN_MOVE_CONTROLLER && editMode != EditMode.EDITING_CONTROLLER) {
            draggedPoint = null
            return
        }
        val properties = JsonObject()
        val movePoint = drawingFarmland!!.landPolygon.get(dragIndex)
        // After a drag, draggedPoint holds the drop position. If it is a different object from the
        // vertex at dragIndex, the marker goes there with index property dragIndex + 1; otherwise
        // it sits on the vertex with index dragIndex. queryIndexAt later reads this property back
        // as a landPolygon position.
        val targetPointPoint = if (draggedPoint != null && movePoint !== draggedPoint) {
            properties.addProperty("index", (dragIndex + 1).toString())
            draggedPoint!!
        } else {
            properties.addProperty("index", dragIndex.toString())
            movePoint
        }
        val point = Feature.fromGeometry(targetPointPoint, properties)
        val markerSource = GeoJsonSource.Builder(MARKER_SOURCE)
            .featureCollection(FeatureCollection.fromFeature(point))
            .build()
        SourceUtils.addSource(currentMap!!.style!!, markerSource)
        val markerLayer = SymbolLayer(MARKER_LAYER, MARKER_SOURCE)
        // icon_control is registered in onStyleReady.
        markerLayer.iconImage("icon_control")
        markerLayer.iconSize(1.5)
        markerLayer.iconAllowOverlap(true)
        // Added on top of the style rather than relative to BACKGROUND_LAYER.
        LayerUtils.addLayer(currentMap!!.style!!, markerLayer)
        // 重置拖拽索引和目标点
        dragIndex = -1
        draggedPoint = null
    }

    /**
     * 添加绘制中地块的点位图层
     */
    private fun addBaseLayers() {
        if (currentStyle == null) {
            return
        }
        // addPointFeatures and the methods after it read currentMap.style directly, so both map
        // and style must be present.
        if (currentMap == null || currentMap!!.style == null) {
            return
        }

        // 点位
        addPointFeatures()

        //白色的线点位，标识选中的线点位
        addInnerPointFeatures()

        // 中心可点击点位
        addCenterPointFeatures()

    }

    /**
     * 添加距离标注
     * 这里会计算并展示每个地块边界的距离。
     */
    private fun addDistanceLabels() {
        if (currentStyle == null) {
            return
        }
        val pointFeatures = mutableListOf<Feature>()
        // Works on a copy, so closing the ring does not change originalPoints.
        val drawPoints: MutableList<Point> = ArrayList(drawingFarmland!!.originalPoints)

        if (drawPoints.size > 1) {
            // Two points give one edge. Three or more get the first point appended so the closing
            // edge is labeled too; four vertices give five points and four labels.
            if (drawPoints.size > 2) {
                drawPoints.add(drawPoints.get(0))
            }
            allDistance = 0.0
            listDistance.clear()
            // segmentDistances must return one distance per consecutive pair, because the loop
            // below reads listDistance[a] for every pair.
            listDistance.addAll(GeoDistance.segmentDistances(drawPoints))
            // allDistance becomes the sum of the labeled edges, which is the closed perimeter once
            // there are three points.
            for (a in 0..<drawPoints.size - 1) {
                val properties = JsonObject()
                properties.addProperty("distance", AreaFormatter.format(listDistance[a]) + "米")
                allDistance += listDistance[a]
                // Each label sits on its edge nearer the start, using labelCoordinate on each axis
                // separately.
                val pointFeature = Feature.fromGeometry(
                    Point.fromLngLat(
                        labelCoordinate(
                            drawPoints.get(a).longitude(),
                            drawPoints.get(a + 1).longitude()
                        ),
                        labelCoordinate(
                            drawPoints.get(a).latitude(),
                            drawPoints.get(a + 1).latitude()
                        )
                    ), properties
                )
                pointFeatures.add(pointFeature)
            }

            val featureCollection = FeatureCollection.fromFeatures(pointFeatures)
            SourceUtils.addSource(
                currentMap!!.style!!,
                GeoJsonSource.Builder(DRAWING_POINTS_TEXT_SOURCE)
                    .featureCollection(featureCollection).build()
            )

            val symbolLayer = SymbolLayer(DRAWING_POINTS_TEXT_LAYER, DRAWING_POINTS_TEXT_SOURCE)
            // {distance} is replaced per feature by that feature's distance property.
            symbolLayer.textField("{distance}")
            symbolLayer.textSize(14.0)
            symbolLayer.textHaloColor(-16777216)
            symbolLayer.textHaloWidth(1.0)
            symbolLayer.textColor(-18373)
            symbolLayer.textAllowOverlap(true)
            LayerUtils.addLayerBelow(currentStyle!!, symbolLayer, BACKGROUND_LAYER)
        }
    }

    /**
     * 计算线段上偏向起点一侧的标注坐标（起点权重 5/8，终点权重 3/8）
     */
    private fun labelCoordinate(start: Double, end: Double): Double {
        // The three nested halvings give (5 * start + 3 * end) / 8. Example with start 0 and end
        // 8: (0+8)/2 = 4, (4+8)/2 = 6, (6+0)/2 = 3.
        val divisor = 2.0
        return (((start + end) / divisor + end) / divisor + start) / divisor
    }

    /**
     * 初始化状态
     * 在初始化或重置时调用，确保各个状态都被正确设置。
     */
    private fun initState() {
        // Resets to a blank drawing. Unlike resetDrawing, it hides the magnifier, leaves
        // allDistance alone and touches no map layers, so it can run before the map exists.
        landView.setVisibility(GONE)
        selectedIndex = -1
        listDistance.clear() // 确保清空距离列表
        // coordinateSystem comes from BaseMapView and is passed to the new entity.
        drawingFarmland = FarmlandBorderEntity(coordinateSystem)
        screenPoints.clear() // 清空屏幕点
        hitDistances.clear() // 清空命中距离
        hitIndices.clear() // 清空命中索引列表
    }


    /**
     * Hit-tests a screen point against the landPolygon vertices. A vertex qualifies when it lies
     * within 50 pixels on both axes, and the smallest |dx|+|dy| wins. Example: vertices at
     * (100,100) and (130,100), touch at (120,100), give distances 20 and 10, so index 1 is chosen.
     * Returns true on a hit; what happens next depends on editMode. isTouch is true only from
     * onDown, which skips the vibration and the marker rebuild. screenPoints is refilled here and
     * later passed to the magnifier and the listener.
     */
    private fun selectNearestPoint(point: PointF, isTouch: Boolean): Boolean {
        screenPoints.clear()
        hitDistances.clear()
        hitIndices.clear()

        val pointEntity: MutableList<Point> = drawingFarmland!!.landPolygon
        if (pointEntity.isEmpty()) {
            editMode = EditMode.NONE
            return false
        }

        // 获取所有点的屏幕坐标
        for (polygonPoint in pointEntity) {
            screenPoints.add(toScreenLocation(polygonPoint))
        }

        var minDistance: Float
        // 遍历屏幕坐标点，判断选择的点
        for (i in screenPoints.indices) {
            if (abs(screenPoints.get(i).x - point.x) < 50) {
                if (abs(screenPoints.get(i).y - point.y) < 50) {
                    minDistance =
                        abs(screenPoints.get(i).x - point.x) + abs(screenPoints.get(i).y - point.y)

                    hitDistances.add(minDistance)
                    hitIndices.add(i)
                }
            }
        }

        if (hitDistances.isNotEmpty()) {
            // 获取最小距离
            minDistance = Collections.min(hitDistances)
            var minIndex = -1
            // Finds the first position of the minimum, so equal distances resolve to the earlier
            // vertex.
            for (i in hitDistances.indices) {
                if (minDistance == hitDistances[i]) {
                    minIndex = i
                    break
                }
            }

            if (minIndex != -1) {
                if (!isTouch) {
                    // 震动反馈
                    val vibrator =
                        mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    val duration = 100L
                    vibrator.vibrate(duration)
                }
                // Long-press path: the vertex is picked up for dragging with the magnifier. Once
                // isDraggingController is true, the touch listener sends every further event to
                // onDraggingTouch.
                if (editMode == EditMode.EDITING_POINT) {
                    editListener?.onBeforeEdit()
                    clearEditLayers() // 清空当前的编辑图层
                    selectedIndex = hitIndices[minIndex] // 获取选中的索引
                    if (landView.getVisibility() == GONE) {
                        landView.setVisibility(VISIBLE)
                    }
                    // 设置地块数据
                    landView.setLandData(screenPoints, selectedIndex, editMode)
                    isDraggingController = true // 标记为拖动控制器
                    trackDrawEvent("画地块", "长按")
                } else if (editMode == EditMode.EDITING_CONTROLLER) {
                    dragIndex = hitIndices[minIndex] // 获取拖动的索引
                    selectedIndex = -1 // 重置选中的索引
                    if (!isTouch) {
                        // 重置标记的数据源
                        removeLayer(MARKER_LAYER)
                        removeSource(MARKER_SOURCE)
                        addDragMarker() // 更新拖动标记
                    }
                }
                return true
            }
        }
        return false // 如果未找到合适的点，返回 false
    }

    /**
     * While a vertex is held, events go only to onDraggingTouch, and its return value decides
     * whether the map also sees them. Otherwise the gesture detector sees every event and false is
     * returned, so the map keeps handling pan and zoom. gestureDetector must exist first;
     * onStyleReady creates it before calling this.
     */
    private fun setupTouchListener() {
        setOnTouchListener { _, event ->
            if (isDraggingController) {
                onDraggingTouch(event)
            } else {
                gestureDetector!!.onTouchEvent(event)
                if (canEdit) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        // 手指抬起时通知监听器
                        editListener?.onTouchUp(drawingFarmland)
                    }
                }
                false
            }
        }
    }

    /**
     * 选中地图中已经完成绘制的地块
     * @param point 传入一个点坐标
     */
    private fun selectCompletedFarmland(point: Point?) {
        // 地图未就绪时直接返回
        if (currentMap == null) {
            return
        }

        // Picks the first plot in landList whose instance(point) is true; later plots that also
        // match are not considered.
        var selectedLand: FarmlandBorderEntity? = null
        for (land in this.landList) {
            if (land.instance(point)) {
                selectedLand = land
                break
            }
        }
        // 如果选中了某个地块
        if (selectedLand != null) {
            // 从地块列表中移除该地块（因为要对其进行修改）
            landList.remove(selectedLand)
            // 设置选中的地块数据
            setDrawingFarmlandData(selectedLand)
            // 通知监听者已开始编辑
            editListener?.onFarmlandEditStart(selectedLand)
            // The picked plot is no longer in landList, so showFarmlands inside redrawAll draws
            // the remaining plots while the picked one is shown as the editable drawing.
            redrawAll()
        } else {
            // 如果没有选中地块，绘制选中点
            if (AppSettings.isDrawMapCanClick()) {
                // 如果已经开始画地块了，才添加点
                if (drawingFarmland != null) {
                    addPoint(point)
                }
            }
        }
    }

    /**
     * 清空地图中所有与地块编辑相关的图层
     */
    private fun clearEditLayers() {
        // Removes every layer and source that redrawAll can create, each layer before the source
        // it reads from. The area label and drag marker are included, so the next redraw decides
        // afresh whether they appear.
        if (currentMap == null) {
            return
        }
        removeLayer(DRAWING_POLYGON_LAYER)
        removeSource(DRAWING_POLYGON_SOURCE)

        removeLayer(DRAWING_POINTS_LAYER)
        removeSource(DRAWING_POINTS_SOURCE)

        removeLayer(POINTS_CENTER_LAYER)
        removeSource(POINTS_CENTER_SOURCE)

        removeLayer(POINTS_INNER_LAYER)
        removeSource(POINTS_INNER_SOURCE)

        removeLayer(DRAWING_POINTS_TEXT_LAYER)
        removeSource(DRAWING_POINTS_TEXT_SOURCE)

        removeLayer(DRAWING_STROKE_LAYER)
        removeSource(DRAWING_STROKE_SOURCE)

        removeLayer(DRAWING_POLYLINE_LAYER)
        removeSource(DRAWING_POLYLINE_SOURCE)

        removeLayer(LAND_AREA_LAYER)
        removeSource(LAND_AREA_SOURCE)

        removeLayer(MARKER_LAYER)
        removeSource(MARKER_SOURCE)
    }

    private fun showToast(message: String) {
        Toaster.show(message)
    }

    /**
     * 通知地块再次绘制的编辑点或者标注点更新
     */
    private fun notifyDrawingChanged() {
        editListener?.onDrawingChanged(drawingFarmland)
    }

    /**
     * Picks the hint text by vertex count: none, one or two, or three and more. With three or
     * more, closePoint switches to the crossing warning. Both the flag and the text go to
     * onPointHint.
     */
    private fun notifyPointHint(closePoint: Boolean) {
        var builder = ""
        if (drawingFarmland!!.landPolygon.size <= 0) {
            builder = "移动地图进行打点操作"
        } else if (drawingFarmland!!.landPolygon.size < 3) {
            builder = "移动地图进行下一个打点操作"
        } else if (closePoint) {
            builder = "请调整图形避免相交"
        } else {
            builder = "继续打点或移至起始点闭合路径"
        }
        editListener?.onPointHint(closePoint, builder)
    }

    /**
     * 处理拖拽时的触摸事件
     * 此方法用于处理拖动控制点时的触摸事件，确保各个编辑状态的正确更新。
     *
     * @param event 触摸事件
     */
    private fun onDraggingTouch(event: MotionEvent): Boolean {
        var point: android.graphics.Point? = null
        // Only a drag that started on the marker uses touchOffset. The finger position is shifted
        // by the offset captured in queryIndexAt, so the vertex keeps its original distance from
        // the finger. Example: marker at (200,300) and touch at (210,320) give an offset of
        // (-10,-20), so a move to (250,400) targets (240,380). Long-press drags leave point null
        // and use the raw finger position.
        if (editMode == EditMode.EDITING_CAN_MOVE_CONTROLLER && touchOffset != null) {
            point = android.graphics.Point(
                (event.x + touchOffset!![0]).toInt(), (event.y + touchOffset!![1])
                    .toInt()
            )
        }
        // 处理拖动控制器时的触摸事件
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                this.event = event
                landView.onTouchPoint(event, point)
                // 更新拖动标记的位置
                val targetCenterInScreen = if (point == null) PointF(
                    event.x,
                    event.y
                ) else PointF(point.x.toFloat(), point.y.toFloat())
                // The target is converted to a map coordinate and sent to onCameraUpdate with the
                // current zoom, selectedIndex and screenPoints. The vertex itself does not move
                // until ACTION_UP.
                val latLng = fromScreenLocation(
                    targetCenterInScreen
                )
                val cur = currentMap!!.cameraState
                val moveOptions = CameraOptions.Builder()
                    .zoom(cur.zoom)
                    .center(latLng)
                    .build()
                editListener?.onCameraUpdate(
                    this@BaseEditFarmlandMapView,
                    moveOptions,
                    targetCenterInScreen,
                    selectedIndex,
                    screenPoints
                )
                // Consuming MOVE keeps the map from panning during the drag; DOWN returns false.
                return event.action == MotionEvent.ACTION_MOVE
            }

            MotionEvent.ACTION_UP -> {
                this.event = event
                editListener?.onDragEnd()
                if (this.event != null) {
                    val targetCenterInScreen = PointF()
                    landView.onTouchPoint(event, point)
                    if (point == null) {
                        targetCenterInScreen.set(this.event!!.x, this.event!!.y)
                    } else {
                        targetCenterInScreen.set(point.x.toFloat(), point.y.toFloat())
                    }
                    // The drop position becomes the vertex's new coordinate. dragIndex is set to
                    // that vertex so the following redrawAll can draw the marker there when in a
                    // controller mode.
                    draggedPoint = fromScreenLocation(targetCenterInScreen)
                    // 更新地块实体中的点
                    drawingFarmland!!.move(selectedIndex, draggedPoint)
                    dragIndex = selectedIndex
                    selectedIndex = -1 // 取消选择
                    redrawAll() // 重新绘制所有内容
                }
                // From the next event on, touches go back through the gesture detector.
                isDraggingController = false // 结束拖动
                this.event = null
            }
        }
        return false
    }

    /**
     * 查询点击位置是否命中拖动控制点标记，并回调命中的点索引（未命中为 -1）
     */
    fun queryIndexAt(point: android.graphics.Point, clickIndex: IndexCallback) {
        var index = -1
        val targetCenterInScreen = PointF(point.x.toFloat(), point.y.toFloat())
        currentMap!!.queryRenderedFeatures(
            RenderedQueryGeometry(
                ScreenCoordinate(
                    targetCenterInScreen.x.toDouble(), targetCenterInScreen.y.toDouble()
                )
            ),
            RenderedQueryOptions(listOf<String?>(MARKER_LAYER), null)
        ) { expected1 ->
            val queryFeatures = expected1!!.getValue()
            if (queryFeatures != null && !queryFeatures.isEmpty()) {
                val feature = queryFeatures.get(0)!!.getFeature()
                if (feature.hasProperty("index")) {
                    screenPoints.clear()
                    for (point1 in drawingFarmland!!.getLandPolygon()) {
                        screenPoints.add(toScreenLocation(point1))
                    }
                    val property = feature.getStringProperty("index")
                    val markerPoint: PointF?
                    index = property.toInt()

                    touchOffset = FloatArray(2)

                    val markerCoordinate =
                        drawingFarmland!!.getLandPolygon().get(index)
                    val position = toScreenLocation(markerCoordinate)
                    markerPoint = PointF(position.x, position.y)
                    touchOffset!![0] = markerPoint.x - targetCenterInScreen.x
                    touchOffset!![1] = markerPoint.y - targetCenterInScreen.y

                    clickIndex.onIndexSelected(index)
                }
            } else {
                clickIndex.onIndexSelected(index)
            }
        }
    }

    /**
     * 设置绘制地块的数据，进行相关数据的获取，赋值
     * @param wholeLand
     */
    private fun setDrawingFarmlandData(wholeLand: FarmlandBorderEntity) {
        // 重新进行实例化，让外面的坐标发生变化也不会改变
        val tempList: MutableList<Point> = ArrayList()
        // Copies originalPoints, drops the last entry and makes the copy the polygon. The entity
        // itself is reused, not copied. This assumes the last original point repeats the first,
        // and it needs at least one point to remove.
        for (point in wholeLand.getOriginalPoints()) {
            tempList.add(point)
        }
        tempList.removeAt(tempList.size - 1)
        wholeLand.setLandPolygon(tempList)
        // 重新设置成正在绘制的地块数据
        drawingFarmland = wholeLand
    }

    /**
     * 添加地块面积标注
     */
    fun addAreaLabel() {
        if (currentStyle == null) {
            return
        }
        val itemFeatures: MutableList<Feature> = ArrayList()
        val area: Double
        val drawPoints2: MutableList<Point> =
            ArrayList<Point>(drawingFarmland!!.getLandPolygon())
        // 多边形添加起始点，保证多边形闭合
        drawPoints2.add(drawPoints2.get(0))
        area = drawingFarmland!!.getArea(drawPoints2)
        drawingArea = area
        var latitude = 0.0
        var longitude = 0.0
        for (pointListEntry in drawPoints2.indices) {
            latitude += drawPoints2.get(pointListEntry).latitude() / drawPoints2.size
            longitude += drawPoints2.get(pointListEntry).longitude() / drawPoints2.size
        }
        val centerPoint = Point.fromLngLat(longitude, latitude)
        val properties = JsonObject()
        properties.addProperty(
            "land_area",
            AreaFormatter.format(area) + AppSettings.getAreaUnitName(true)
        )
        val areaFeature = Feature.fromGeometry(
            Point.fromLngLat(
                centerPoint.longitude(),
                centerPoint.latitude()
            ), properties
        )
        itemFeatures.add(areaFeature)
        val featureCollection = FeatureCollection.fromFeatures(itemFeatures)
        val source = LAND_AREA_SOURCE
        // 添加到资源和图层
        val returnSource =
            SourceUtils.getSource(currentStyle!!, source) as GeoJsonSource?
        if (returnSource != null) {
            returnSource.featureCollection(featureCollection)
            val chargingLayer: Layer? = LayerUtils.getLayer(
                currentStyle!!,
                LAND_AREA_LAYER
            )
            if (chargingLayer != null) {
                val visibility = chargingLayer.visibility
                chargingLayer.visibility(if (visibility == LayerVisibility.NONE) LayerVisibility.VISIBLE else LayerVisibility.NONE)
            }
            return
        }

        SourceUtils.addSource(
            currentStyle!!,
            GeoJsonSource.Builder(source).featureCollection(featureCollection)
                .build()
        )

        // 使用 SymbolLayer 来显示面积标注
        val symbolLayer = SymbolLayer(LAND_AREA_LAYER, source)
        symbolLayer.textField("{land_area}")
        symbolLayer.textSize(16.0)
        symbolLayer.textHaloColor(-16777216)
        symbolLayer.textHaloWidth(1.0)
        symbolLayer.textColor(-1)
        symbolLayer.textAllowOverlap(true)
        LayerUtils.addLayerAbove(currentStyle!!, symbolLayer, BACKGROUND_LAYER)
    }

    /**
     * 将正在绘制地块的参数进行初始化
     */
    fun resetDrawing() {
        // Like initState, but it also clears allDistance and all edit layers. It leaves landList,
        // editMode, dragIndex and the magnifier unchanged.
        selectedIndex = -1
        allDistance = 0.0
        listDistance.clear() // 确保清空距离列表
        drawingFarmland = FarmlandBorderEntity(coordinateSystem)
        screenPoints.clear() // 清空屏幕点
        hitDistances.clear() // 清空命中距离
        hitIndices.clear() // 清空命中索引列表
        clearEditLayers()
    }

    /**
     * Callbacks in the order this class makes them: onFirstPoint on the first vertex and
     * onDrawingChanged after each redraw. While editing: onBeforeEdit as a vertex is picked up,
     * onCameraUpdate on each down or move while dragging, and onDragEnd on release. onTouchUp
     * fires on finger lift when not dragging and editable, and onFarmlandEditStart when a finished
     * plot is picked. onBeforeFarmlandComplete and onFarmlandComplete surround finishing a plot.
     */
    interface EditListener {
        fun onFarmlandComplete(entity: FarmlandBorderEntity?)
        fun onFarmlandEditStart(entity: FarmlandBorderEntity?)

        fun onPointHint(closePoint: Boolean, hint: String?)

        fun onBeforeEdit()

        fun onCameraUpdate(
            mapView: BaseMapView,
            cameraOptions: CameraOptions,
            screenPoint: PointF,
            index: Int,
            screenPoints: List<PointF>
        )

        fun onBeforeFarmlandComplete(entity: FarmlandBorderEntity?)

        fun onDrawingChanged(entity: FarmlandBorderEntity?)

        fun onDragEnd()

        fun onFirstPoint(coordinateSystem: CoordinateSystem?, point: Point?)

        fun delete(entity: FarmlandBorderEntity?)

        fun onTouchUp(entity: FarmlandBorderEntity?)
    }

    /**
     * Receives a marker's vertex index from queryIndexAt, or -1 when nothing was hit.
     */
    interface IndexCallback {
        fun onIndexSelected(index: Int)
    }

    /**
     * 长按地图回调方法
     */
    interface MapLongClickCallback {
        fun onMapLongClick(point: Point)
    }

    /**
     * 删除地块数据
     */
    fun delete() {
        // Drops the drawing entity without touching layers or landList. redrawAll, addPoint and
        // most other methods dereference drawingFarmland with !!, so a new entity must be set
        // first, for example by resetDrawing.
        drawingFarmland = null
        drawingArea = 0.0
        allDistance = 0.0
    }

    /**
     * 画地块，画另外一个地块
     */
    fun completeFarmland() {
        // At least three original points are required.
        if (drawingFarmland!!.originalPoints == null || drawingFarmland!!.originalPoints.size < 3) {
            Toaster.show("最少需要3个点形成地块")
            return
        }

        val drawPoints: MutableList<Point> =
            ArrayList(drawingFarmland!!.originalPoints)

        // Closes the ring unless the last point already equals the first exactly.
        if (!isSamePoint(drawPoints.get(0), drawPoints.get(drawPoints.size - 1))) {
            drawPoints.add(drawPoints.get(0))
        }
        // landPolygon is replaced by the closed copy before the entity joins landList.
        drawingFarmland!!.landPolygon = drawPoints
        // 回调完成图形
        editListener?.onBeforeFarmlandComplete(drawingFarmland)
        // 选中地块变色
        landList.add(drawingFarmland!!)
        LandMapLayerHelper.showFarmlands(currentMap, landList)
        // 操作完图形后,重置地图相关状态
        resetDrawing()

        // resetDrawing has already replaced drawingFarmland, so this callback receives the new
        // blank entity; the finished plot is the last element of landList.
        editListener?.onFarmlandComplete(drawingFarmland)
    }

    /*以下方法暴露给开发者*/
    fun setMoveLandListener(listener: EditListener?) {
        this.editListener = listener
    }

    /**
     * 设置当前屏幕中心对应的地图坐标
     * @param point 需要设置的地图坐标
     */
    fun setCenter(point: Point?) {
        if (currentMap != null) {
            // Moves at the last zoom seen by the camera listener. Unlike applyCenterPoint, it does
            // nothing before the map is ready, and a null point throws here.
            moveToPoint(point!!, currentZoom)
        }
    }

    /**
     * 上报绘制地块的统计事件
     */
    fun trackDrawEvent(drawType: String?, type: String?) {
        // Packs both values under drawType and type and passes them to onEventTrackWithParams
        // under the event name draw_edit_land; the long-press pick-up calls it.
        val params = HashMap<String?, String?>()
        params.put("drawType", drawType)
        params.put("type", type)
        onEventTrackWithParams("draw_edit_land", params)
    }

    fun getAllPerimeter(): Double {
        // Perimeter of the drawing in progress plus every finished plot's own perimeter.
        var currPerimeter = 0.0
        if (drawingFarmland != null) {
            currPerimeter = getPerimeter()
        }
        if (this.landList != null) {
            for (entity in landList) {
                currPerimeter += entity.getPerimeter()
            }
        }
        return currPerimeter
    }

    /**
     * 获取地块面积
     * @return 返回正在绘制的地块的面积
     */
    fun getArea(): Double {
        // Needs three original points. The polygon copy is closed by appending its first vertex
        // before getArea, so landPolygon itself is left untouched.
        if (drawingFarmland == null || drawingFarmland!!.originalPoints.size < 3) {
            return 0.0
        }
        val drawPoints: MutableList<Point> =
            ArrayList<Point>(drawingFarmland!!.landPolygon)
        drawPoints.add(drawPoints.get(0))
        return drawingFarmland!!.getArea(drawPoints)
    }

    /**
     * 获取已经绘制完成的地块面积
     * @return 返回已经绘制完成的地块的面积
     */
    fun getCompleteArea(): Double {
        if (this.landList == null || this.landList.isEmpty()) {
            return 0.0
        }

        // Sum of each finished plot's own area; returns 0 for an empty list.
        var areaSize = 0.0
        for (land in this.landList) {
            areaSize += land.getArea()
        }
        return areaSize
    }

    /**
     * 获取地块周长
     * @return 返回正在绘制的地块的周长
     */
    fun getPerimeter(): Double {
        if (drawingFarmland == null || drawingFarmland!!.originalPoints.size < 2) {
            return 0.0
        }
        val drawPoints: MutableList<Point> =
            ArrayList<Point>(drawingFarmland!!.originalPoints)

        // Two points give the length of the single edge; three or more are closed back to the
        // first, the same rule addDistanceLabels uses.
        if (drawPoints.size > 2) {
            drawPoints.add(drawPoints.get(0))
        }
        return drawingFarmland!!.getPerimeter(drawPoints)
    }

    /**
     * 绘制地块
     * @param land 绘制的地块集合
     */
    fun setFarmlands(land: List<FarmlandBorderEntity>) {
        // Replaces the finished plots. landType is taken from the first plot only and later
        // decides which read-only toast handleEditClick shows. An empty list keeps the previous
        // landType.
        landList.clear()

        if (land.isNotEmpty()) {
            landType = land[0].getType()
        }
        addFarmlands(land)
    }

    /**
     * 添加地块
     * @param lands 需要添加的地块数据
     */
    fun addFarmlands(lands: List<FarmlandBorderEntity>) {
        // Appends and redraws at once. Before the style is ready, redrawAll returns early and the
        // plots appear at onStyleReady.
        landList.addAll(lands)
        redrawAll()
    }

    /**
     * 添加当前的打点
     */
    fun addCurrentPoint() {
        // currentPoint is the map coordinate under the view center, kept current by the camera
        // listener. A point matching any existing original point exactly on both axes is refused
        // with a toast.
        for (point in drawingFarmland!!.originalPoints) {
            if (currentPoint!!.longitude().compareTo(point.longitude()) == 0 && currentPoint!!.latitude().compareTo(point.latitude()) == 0) {
                Toaster.show("不能再同一个地方打点哦")
                return
            }
        }
        addPoint(currentPoint)
    }

    /**
     * 打点
     * @param location 地图中的位置
     */
    fun addPoint(location: Point?) {
        // 添加地图的中心点
        drawingFarmland!!.add(location)
        // 首次打点回调通知外围
        if (drawingFarmland!!.originalPoints.size == 1) {
            editListener!!.onFirstPoint(
                coordinateSystem,
                drawingFarmland!!.originalPoints.get(0)
            )
            // 设置绘制点的坐标系
            drawingFarmland!!.setCoordinateSystem(coordinateSystem)
        }
        redrawAll()
    }

    /**
     * 撤销打点
     */
    fun undoPoint() {
        if (currentMap == null) {
            return
        }
        // Stepping back and forth is delegated to the entity's previous/next history, followed by
        // a redraw so the overlay matches.
        if (drawingFarmland!!.canUndo()) {
            drawingFarmland!!.previous()
            redrawAll()
        } else {
            Toaster.show("没有可以撤销的点，不能执行撤销操作")
        }
    }

    /**
     * 重做撤销掉的打点
     */
    fun redo() {
        if (currentMap == null) {
            return
        }
        // No toast is shown when there is nothing to redo, unlike undoPoint.
        if (drawingFarmland!!.canRedo()) {
            drawingFarmland!!.next()
            redrawAll()
        }
    }

    /**
     * 移除当前选中的点
     */
    fun deleteSelectedPoint() {
        if (currentMap == null) {
            return
        }
        // selectedIndex is non-negative only while a vertex is held and resets to -1 on release,
        // so this acts only during that time. Removal is by the point value found at that index.
        if (selectedIndex == -1) {
            return
        }
        drawingFarmland!!.remove(drawingFarmland!!.landPolygon.get(selectedIndex))
        selectedIndex = -1
        redrawAll()
    }

    /**
     * 取消当前选中的点
     */
    fun clearSelection() {
        selectedIndex = -1
        redrawAll()
    }

    /**
     * 判断两个点是否在一个地方
     * @param point1 地图中的第一个点
     * @param point2 地图中的第二个点
     * @return 第一个点跟第二个点的所在位置一样的时候为true，否则为false
     */
    fun isSamePoint(point1: Point, point2: Point): Boolean {
        // Exact double comparison, so coordinates that are close but not identical count as
        // different.
        return (point1.latitude() == point2.latitude()) && (point1.longitude() == point2.longitude())
    }

    /**
     * 对地图进行刷新，主要是刷新坐标系切换使用
     * @param current  表示当前的坐标系
     * @param previous 表示之前的坐标系
     */
    fun refreshMapSystem(current: String?, previous: String?) {
        // Forwards to the three-argument overload with true; a null argument throws at the !!.
        refreshMapSystem(current!!, previous!!, true)
    }

    /**
     * 指定地图中心坐标数据，地图未就绪时暂存，待样式加载完成后再移动
     * @param point 地图中的点坐标
     * @param zoom  放大的级别
     */
    fun applyCenterPoint(point: Point?, zoom: Double) {
        if (currentMap != null) {
            moveToPoint(point!!, zoom)
        } else {
            // Before onStyleReady the request is stored. mTomoveZoom of -1.0 means nothing is
            // pending, and a later call overwrites an earlier one.
            mToMoveCenterPoint = point
            mTomoveZoom = zoom
        }
    }

    /**
     * 设置地块是否能够编辑
     * @param canEdit 为true的时候就是对地块可以进行编辑，否则，为false的时候就是只能查看不能编辑
     */
    fun setCanEdit(canEdit: Boolean) {
        // Checked on taps by handleEditClick and on finger lift before onTouchUp; the long-press
        // and marker-drag paths do not read it.
        this.canEdit = canEdit
    }

    /**
     * Runs the setup that needs a live map, in this order: keep the map and style, and register
     * the icon_control image that addDragMarker uses. Then redraw everything added so far and
     * replay a stored camera move. Finally install the camera, long-press, gesture and touch
     * handlers, and resume location updates.
     */
    override fun onStyleReady(mapboxMap: MapboxMap?, style: Style?) {
        this.currentMap = mapboxMap
        this.currentStyle = style

        mapboxMap!!.style!!.addImage(
            "icon_control",
            BitmapHelper.getBitmap(R.mipmap.icon_control_bg, context)
        )
        // 绘制指定的区域地块
        redrawAll()
        // currentPoint is seeded from the pending center so addCurrentPoint has a value before the
        // first camera change.
        if (mToMoveCenterPoint != null && mTomoveZoom != -1.0) {
            currentPoint = Point.fromLngLat(
                mToMoveCenterPoint!!.longitude(),
                mToMoveCenterPoint!!.latitude()
            )
            applyCenterPoint(mToMoveCenterPoint, mTomoveZoom)
            mToMoveCenterPoint = null
            mTomoveZoom = -1.0
        }

        // 进行地图中心坐标发生改变的监听
        setCameraChangeListener(object : BaseMapView.CameraChangeListener {
            override fun onCameraChanged(cameraState: CameraState?) {
                // Map coordinate under the view center, read by addCurrentPoint.
                currentPoint = fromScreenLocation(
                    PointF(
                        (getWidth() / 2).toFloat(),
                        (getHeight() / 2).toFloat()
                    )
                )
                currentZoom = cameraState!!.zoom
            }
        })


        // 进行地图长按监听
        setMapLongClickListener(object : BaseMapView.MapLongClickListener {
            override fun onMapLongClick(mapPoint: Point) {
                // Ignored while a vertex is already held.
                if (!isDraggingController) {
                    editMode = EditMode.EDITING_POINT
                    val point = toScreenLocation(mapPoint)
                    val targetCenterInScreen = PointF(point.x, point.y)
                    selectNearestPoint(targetCenterInScreen, false)
                }
            }
        })
        // 设置手势监听器
        gestureDetector =
            GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    // Every press first tries a vertex hit in controller mode, without vibration;
                    // a hit leaves editMode at EDITING_CONTROLLER with dragIndex set. On a miss
                    // the previous mode is restored and the marker layer is queried. Hitting the
                    // marker starts a marker drag with offset, and events go to onDraggingTouch
                    // from then on.
                    val current = editMode
                    editMode = EditMode.EDITING_CONTROLLER
                    if (selectNearestPoint(PointF(e.x, e.y), true)) {
                        return false
                    }
                    editMode = current
                    queryIndexAt(
                        android.graphics.Point(e.x.toInt(), e.y.toInt()),
                        object : IndexCallback {
                            override fun onIndexSelected(index: Int) {
                                if (index != -1) {
                                    // 如果有要素被命中，进行进一步操作
                                    selectedIndex = index
                                    editListener?.onBeforeEdit()
                                    clearEditLayers() // 清空当前的编辑图层
                                    if (landView.getVisibility() == GONE) {
                                        landView.setVisibility(VISIBLE)
                                    }
                                    editMode = EditMode.EDITING_CAN_MOVE_CONTROLLER
                                    // 设置地块数据
                                    landView.setLandData(
                                        screenPoints,
                                        selectedIndex,
                                        editMode
                                    )
                                    isDraggingController = true // 标记为拖动控制器
                                }
                            }
                        })
                    return false
                }

                override fun onShowPress(e: MotionEvent) {}

                // A tap on a vertex shows the drag marker on it, with vibration, and stops there.
                // Otherwise the marker layer is queried. A tap on empty space removes the marker
                // and the mode returns to NONE. If a marker was showing before the tap, nothing
                // else happens, so the first tap away only dismisses it. Only when no marker was
                // shown does the tap reach handleEditClick as a map coordinate.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    val screen = PointF(
                        e.x,
                        e.y
                    )

                    // 设置后的效果，处理地块点
                    editMode = EditMode.EDITING_CONTROLLER
                    if (selectNearestPoint(screen, false)) {
                        return false
                    }

                    queryIndexAt(
                        android.graphics.Point(e.x.toInt(), e.y.toInt()),
                        object : IndexCallback {
                            override fun onIndexSelected(index: Int) {
                                val exist =
                                    LayerUtils.getLayer(currentStyle!!, MARKER_LAYER) != null
                                // 如果为-1，则表示点击空白区域,删除掉图标
                                if (index == -1) {
                                    // 重置标记的数据源
                                    removeLayer(MARKER_LAYER)
                                    removeSource(MARKER_SOURCE)
                                }
                                editMode = EditMode.NONE
                                if (exist) {
                                    return
                                }
                                handleEditClick(fromScreenLocation(PointF(screen.x, screen.y)))
                            }
                        })

                    return false
                }


                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    return false
                }

                override fun onLongPress(e: MotionEvent) {
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    return false
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    return false
                }
            })

        // 设置触摸事件监听
        setupTouchListener()
        resumeLocationUpdates()
    }
}
