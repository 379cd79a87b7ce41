/*
 * A map widget for measuring ridges that stacks two map views: the base map holds the points being
 * edited, and a second map appears only during an edit and follows the active point. Two overlays,
 * RidgeMeasureView and RidgeMeasureMirrorView, hold those points as screen pixels while a drag is
 * under way. Touches on the base map go to a GestureDetector and are then handled by the
 * LandDrawer mode. A tap on a marker enters EDITING_CONTROLLER, a long press enters EDITING_POINT,
 * and a press on a controller moves to EDITING_CAN_MOVE_CONTROLLER through PointSelectHandler. On
 * release, setEditState turns the overlay pixels back into geographic points inside LandDrawer.
 * startMeasure must run first, since LandDrawer and both MapboxMap handles are only set once the
 * map styles are ready.
 */
package com.alviria.ctb.custom.draw

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.alviria.ctb.R
import com.alviria.ctb.custom.MapControlView
import com.alviria.map.BaseMapView
import java.util.ArrayList

/**
 * Touch handling is set up in init, but it works on the maps only after startMeasure has created
 * help; until then every touch handler returns early.
 */
@SuppressLint("ClickableViewAccessibility")
class RidgeMeasureMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    private val baseMapView: BaseMapView
    /**
     * The second map is hidden except while an edit is active, and its touches are always
     * consumed, so only flyTo calls move its camera.
     */
    private val fontMapView: BaseMapView
    /**
     * This stays null until MapLoadedHandler runs on the base map's style-ready callback; the
     * gesture and touch handlers check it before use.
     */
    private var help: LandDrawer? = null
    private var baseMapboxMap: MapboxMap? = null
    private var fontMapboxMap: MapboxMap? = null
    /**
     * This holds a camera target that was asked for before the base map was ready;
     * MapLoadedHandler replays it and then clears it.
     */
    private var pendingCenter: Point? = null
    /**
     * A value of -1.0 means no zoom is pending; MapLoadedHandler only replays a pending center
     * when the zoom differs from this value.
     */
    private var pendingZoom = -1.0
    /**
     * This is kept so that LandDrawer gets the width when it is created later in MapLoadedHandler.
     */
    private var width = 0f
    private var pendingFlag = false
    private var movedLandListener: MovedLandListener? = null
    private var mapLoadListener: BaseMapView.StyleReadyListener? = null
    /**
     * This copy of help.selectedIndex is taken in enterEditMode and passed to the mirror overlay
     * on each drag move.
     */
    private var selectedIndex = -1
    /**
     * This is set by startMeasure; while it is false, both touch handlers return false at once and
     * the map gets the gestures.
     */
    private var isEditing = false

    private val ridgeMeasureView: RidgeMeasureView
    private val ridgeMeasureMirrorView: RidgeMeasureMirrorView
    private val mirrorViewLayout: ConstraintLayout
    private val gestureDetector: GestureDetector

    init {
        LayoutInflater.from(context).inflate(R.layout.ridge_measure_map_view, this)

        baseMapView = findViewById(R.id.base_map_view)!!
        fontMapView = findViewById(R.id.font_map_view)!!

        ridgeMeasureView = findViewById(R.id.ridge_measure_view)!!

        ridgeMeasureMirrorView = findViewById(R.id.ridge_measure_mirror_view)!!
        mirrorViewLayout = findViewById(R.id.ridge_measure_mirror_view_layout)!!

        // The second map starts hidden; enterEditMode and PointSelectHandler show it.
        setFontMapVisibility(false)
        fontMapView.setOnTouchListener { v, event -> consumeTouch(v, event) }

        gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                val tag = "GestureDetector"
                // onDown records this point, and onLongPress and onSingleTapUp hit-test here
                // instead of at their own event coordinates.
                var lastDownPoint: android.graphics.Point? = null
                override fun onDown(e: MotionEvent): Boolean {
                    Log.d(tag, "onDown  ${help?.mode?.name}")
                    lastDownPoint = android.graphics.Point(e.x.toInt(), e.y.toInt())
                    if (!isEditing) {
                        return false
                    }
                    if (null != help) {
                        // A press is only checked against controllers while controllers are
                        // already shown; a hit reaches PointSelectHandler, which switches to
                        // controller dragging so the following ACTION_MOVE events drag that
                        // controller.
                        if (help!!.points!!.isNotEmpty() && ("EDITING_CONTROLLER" == help!!.mode.name)) {
                            help!!.queryMarkerAt(lastDownPoint!!, PointSelectHandler(this@RidgeMeasureMapView))
                        }
                    }
                    return false
                }

                override fun onShowPress(e: MotionEvent) {

                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    Log.d(tag, "onSingleTapConfirmed  ${help?.mode?.name}")
                    return false
                }

                override fun onLongPress(e: MotionEvent) {
                    if (!isEditing || help == null) {
                        return
                    }
                    // selectMarkerAt is expected to set help.selectedIndex, which is then used to
                    // pick the geographic point that centers the second map.
                    if (help!!.selectMarkerAt(lastDownPoint)) {
                        // 长按选中点，进入点编辑
                        val positions = help!!.points!![help!!.selectedIndex]
                        enterEditMode(LandDrawer.EditMode.EDITING_POINT, positions)
                    }
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    Log.d(tag, "onScroll")
                    return false
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    return false
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (!isEditing || help == null) {
                        return false
                    }
                    Log.d(tag, "onSingleTapUp  ${help!!.mode.name}")
                    // A tap on a marker opens its controllers; a tap that misses while controllers
                    // are shown closes them and hides both overlays and the second map.
                    if (help!!.selectMarkerAt(lastDownPoint)) {
                        val positions = help!!.points!![help!!.selectedIndex]

                        //点选生成次级控制器
                        enterEditMode(LandDrawer.EditMode.EDITING_CONTROLLER, positions)
                        help!!.redraw(help!!.points, true)
                    } else {
                        if ("EDITING_CONTROLLER" == help!!.mode.name) {
                            help!!.mode = LandDrawer.EditMode.NONE
                            ridgeMeasureView.visibility = GONE
                            setFontMapVisibility(false)
                            mirrorViewLayout.visibility = GONE
                            help!!.redraw(help!!.points, true)
                        }
                    }
                    return false
                }

            })

        baseMapView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                Log.d("GestureDetector", "onTouch  ${help?.mode?.name}")
                // Every event reaches the detector first, even when not editing; the detector's
                // return value is ignored, so its false returns decide nothing here.
                gestureDetector.onTouchEvent(event)
                if (!isEditing) {
                    return false
                }
                if (null != help) {
                    if (help!!.points!!.isNotEmpty()) {
                        if (event.action == MotionEvent.ACTION_MOVE) {
                            Log.d("GestureDetector", "ACTION_MOVE  ${help!!.mode.name}")
                            // Outside point or controller dragging, a move hides the edit overlays
                            // and returns the FrameLayout's own onTouchEvent result; if that
                            // result is false, the base map handles the move as a normal pan.
                            if ("EDITING_POINT" != help!!.mode.name && "EDITING_CAN_MOVE_CONTROLLER" != help!!.mode.name) {
                                ridgeMeasureView.visibility = GONE
                                mirrorViewLayout.visibility = GONE
                                setFontMapVisibility(false)
                                return this@RidgeMeasureMapView.onTouchEvent(event)
                            } else {
                                var dragPoint: android.graphics.Point? = null
                                val offsets = help!!.dragOffset
                                // The controller keeps its offset from the finger: a finger at
                                // (300,500) with dragOffset (-20,40) gives a drag point of
                                // (280,540). If the offset is missing or does not have exactly two
                                // values, no point is updated.
                                if ("EDITING_CAN_MOVE_CONTROLLER" == help!!.mode.name) {
                                    if (offsets != null && offsets.size == 2) {
                                        val curCorrdinateX = event.x + offsets[0]
                                        val curCorrdinateY = event.y + offsets[1]
                                        dragPoint = android.graphics.Point(curCorrdinateX.toInt(), curCorrdinateY.toInt())
                                    }
                                } else {
                                    dragPoint = android.graphics.Point(event.x.toInt(), event.y.toInt())
                                }
                                // This clears what LandDrawer has drawn while the overlay holds
                                // the moving positions.
                                help!!.clearAll()
                                if (null != dragPoint) {
                                    ridgeMeasureView.updatePoint(dragPoint, help!!.mode)
                                    val selectPoint = ridgeMeasureView.selectPoint
                                    ridgeMeasureMirrorView.setPoints(ridgeMeasureView.points, selectedIndex)
                                    // The overlay's selected pixel is turned back into a
                                    // geographic point so the second map can be centered on it.
                                    val fontMapPoint = getMBaseMapView().fromScreenLocation(PointF(selectPoint.x.toFloat(), selectPoint.y.toFloat()))
                                    if (fontMapboxMap != null) {
                                        // A duration of 0 makes the camera jump on each move
                                        // event, so the second map stays under the finger without
                                        // animation lag.
                                        fontMapboxMap!!.flyTo(
                                            CameraOptions.Builder().center(fontMapPoint)
                                                .zoom(
                                                    baseMapboxMap!!.cameraState.zoom + CENTER_OFFSET
                                                )
                                                .build(), MapAnimationOptions.Builder().duration(0).build()
                                        )
                                    }
                                }
                                // The move is consumed even when dragPoint is null, so the base
                                // map never pans during a point or controller drag.
                                return true
                            }
                        } else if (event.action == MotionEvent.ACTION_UP) {
                            //更新操作完成
                            Log.d("GestureDetector", "ACTION_UP  ${help!!.mode.name}")

                            // Releasing a controller drag commits the points and keeps the
                            // controllers open; releasing a point drag commits the points and
                            // leaves edit mode.
                            if ("EDITING_CAN_MOVE_CONTROLLER" == help!!.mode.name) {
                                setEditState(LandDrawer.EditMode.EDITING_CONTROLLER)
                                setFontMapVisibility(false)
                                ridgeMeasureView.visibility = GONE
                                mirrorViewLayout.visibility = GONE
                            } else if ("EDITING_POINT" == help!!.mode.name) {
                                setFontMapVisibility(false)
                                ridgeMeasureView.visibility = GONE
                                mirrorViewLayout.visibility = GONE
                                setEditState(LandDrawer.EditMode.NONE)
                            }

                            Log.d("GestureDetector", "ACTION_UP")
                        }
                        // Down, up and other non-move events are also passed to the FrameLayout,
                        // and the map sees them only if that returns false.
                        return this@RidgeMeasureMapView.onTouchEvent(event)
                    }
                }
                return false
            }
        })
    }

    /**
     * This always returns true, so user gestures never pan or zoom the second map.
     */
    private fun consumeTouch(v: View, event: MotionEvent): Boolean {
        return true
    }

    private fun setFontMapVisibility(visibility: Boolean) {
        if (visibility) {
            fontMapView.visibility = VISIBLE
        } else {
            fontMapView.visibility = GONE
        }
    }

    /**
     * Requires help and its points to be non-null. The method centers the second map on the chosen
     * point, sets the mode, vibrates for 200 ms, shows both overlays, and then hands every point
     * to both overlays as pixels together with the selected index.
     */
    private fun enterEditMode(type: LandDrawer.EditMode, center: Point) {
        fontMapboxMap?.let {
            it.flyTo(
                CameraOptions.Builder().center(center).zoom(
                    baseMapboxMap!!.cameraState.zoom + CENTER_OFFSET
                ).build(), MapAnimationOptions.Builder().duration(0).build()
            )
        }
        help!!.mode = type
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)

        setFontMapVisibility(true)

        selectedIndex = help!!.selectedIndex
        ridgeMeasureView.visibility = VISIBLE
        mirrorViewLayout.visibility = VISIBLE

        // LandDrawer's drawing is cleared before the overlays receive the points.
        help!!.clearAll()

        val allPoints = help!!.points!!
        val screenLocation2 = java.util.ArrayList<android.graphics.Point>()
        for (i in allPoints.indices) {
            val point2 = allPoints[i]
            // 将经纬度坐标转换为屏幕像素坐标
            val screenLocationPx = baseMapView.toScreenLocation(point2)
            // toInt truncates, so 120.7 px becomes 120; turning this back through
            // fromScreenLocation in setEditState can move a point by less than a pixel.
            val location = android.graphics.Point(screenLocationPx.x.toInt(), screenLocationPx.y.toInt())
            screenLocation2.add(location)
        }

        ridgeMeasureView.setPoints(screenLocation2, selectedIndex)
        ridgeMeasureMirrorView.setPoints(screenLocation2, selectedIndex)
    }

    /**
     * This takes effect at once if LandDrawer exists; otherwise it is applied when LandDrawer is
     * created.
     */
    fun setWidth(width: Float) {
        this.width = width
        if (help != null) {
            help!!.width = width
        }
    }

    /**
     * Both style-ready listeners are added before initMap is called on either map. block runs from
     * MapLoadedHandler after help exists, so it can use getHelp().
     */
    fun startMeasure(editMode: Boolean, point: Point?, zoom: Double, mapControlView: MapControlView, block: () -> Unit) {
        this.isEditing = editMode
        baseMapView.addStyleReadyListener(MapLoadedHandler(mapControlView, this, point, zoom, editMode, block))
        fontMapView.addStyleReadyListener(object : BaseMapView.StyleReadyListener {
            override fun onStyleReady(map: MapboxMap?, style: Style?) {
                this@RidgeMeasureMapView.fontMapboxMap = map
            }
        })
        fontMapView.initMap()
        baseMapView.initMap()
    }

    /**
     * Each lifecycle call below is forwarded to both maps in the same order.
     */
    fun startMaps() {
        baseMapView.onStart()
        fontMapView.onStart()
    }

    fun stopMaps() {
        baseMapView.onStop()
        fontMapView.onStop()
    }

    fun destroyMaps() {
        baseMapView.onDestroy()
        fontMapView.onDestroy()
    }

    fun lowMemoryMaps() {
        baseMapView.onLowMemory()
        fontMapView.onLowMemory()
    }

    /**
     * Both arguments must be non-null; both maps get the same style.
     */
    fun loadStyle(styleUri: String?, styleKey: String?) {
        baseMapView.refreshMapSystem(styleUri!!, styleKey!!)
        fontMapView.refreshMapSystem(styleUri, styleKey)
    }

    fun loadStyleWithUrl(styleUri: String?, styleKey: String?, url: String) {
        baseMapView.refreshMapSystem(styleUri!!, styleKey!!, url)
        fontMapView.refreshMapSystem(styleUri, styleKey, url)
    }

    fun restoreState(savedInstanceState: Bundle?) {}

    fun onResumeHook() {}

    fun onPauseHook() {}

    /**
     * The move happens only when the base map is ready and center is non-null. For example, a call
     * of (p, 16.0) before the style loads stores p and 16.0 for MapLoadedHandler. A call with a
     * null center stores null and so clears any pending center.
     */
    fun moveToOrDefer(center: Point?, zoom: Double) {
        if (baseMapboxMap != null && center != null) {
            baseMapView.moveToPoint(center, zoom)
            if (fontMapboxMap != null) {
                fontMapView.moveToPoint(center, zoom)
            }
        } else {
            pendingCenter = center
            pendingZoom = zoom
        }
    }

    /**
     * Commits an overlay edit. Each overlay pixel is turned into a geographic point on the base
     * map and written into LandDrawer, the second map is centered on the selected point, and the
     * moved-land listener is notified. The overlay points must line up by index with
     * help.selectedIndex.
     */
    fun setEditState(mode: LandDrawer.EditMode?) {
        help!!.mode = mode!!
        val result = ridgeMeasureView.points
        val screenP2 = ArrayList<Point>()
        for (point in result) {
            val toPoint = PointF(point.x.toFloat(), point.y.toFloat())
            val center = baseMapView.fromScreenLocation(toPoint)
            screenP2.add(center)
        }
        help!!.replacePoints(screenP2, true)
        val positions = result[help!!.selectedIndex]
        val fontMapPoint = baseMapView.fromScreenLocation(PointF(positions.x.toFloat(), positions.y.toFloat()))
        if (null != fontMapboxMap) {
            fontMapboxMap!!.flyTo(
                CameraOptions.Builder().center(fontMapPoint).zoom(
                    baseMapboxMap!!.cameraState.zoom + CENTER_OFFSET
                ).build(), MapAnimationOptions.Builder().duration(0).build()
            )
        }
        if (movedLandListener != null) {
            movedLandListener!!.onMovedLand()
        }
    }

    fun getHelp(): LandDrawer? {
        return help
    }

    fun getMap(): MapboxMap? {
        return baseMapboxMap
    }

    fun getMBaseMapView(): BaseMapView {
        return baseMapView
    }

    fun getRidgeMeasureView(): RidgeMeasureView {
        return ridgeMeasureView
    }

    fun setMovedLandListener(listener: MovedLandListener?) {
        movedLandListener = listener
    }

    fun setOnMapLoadSuccess(listener: BaseMapView.StyleReadyListener?) {
        mapLoadListener = listener
    }

    /**
     * This is called from setEditState after each edit is written back into LandDrawer.
     */
    fun interface MovedLandListener {
        fun onMovedLand()
    }

    /**
     * Receives the result of queryMarkerAt, where -1 means no controller was hit. Unlike
     * enterEditMode, this handler does not move the second map, vibrate, or update the view's
     * selectedIndex.
     */
    private class PointSelectHandler(private val view: RidgeMeasureMapView) : LandDrawer.ClickIndexCallback {
        override fun onClick(minIndex: Int) {
            if (minIndex != -1) {
                view.help!!.mode = LandDrawer.EditMode.EDITING_CAN_MOVE_CONTROLLER
                view.setFontMapVisibility(true)
                view.ridgeMeasureView.visibility = View.VISIBLE
                val screenP2 = java.util.ArrayList<android.graphics.Point>()
                val allPoints = view.help!!.points!!
                for (point2 in allPoints) {
                    val screenLocationPx: PointF = view.getMBaseMapView().toScreenLocation(point2)
                    val location = android.graphics.Point(screenLocationPx.x.toInt(), screenLocationPx.y.toInt())
                    screenP2.add(location)
                }
                view.ridgeMeasureView.setPoints(screenP2, view.help!!.selectedIndex)
                view.ridgeMeasureMirrorView.setPoints(screenP2, view.help!!.selectedIndex)
                view.mirrorViewLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs once the base map's style is ready: it binds the control view, stores the map, moves
     * the camera, notifies mapLoadListener, then creates LandDrawer and runs block.
     */
    private class MapLoadedHandler(
        private val mapControlView: MapControlView,
        private val view: RidgeMeasureMapView,
        private val point: Point?,
        private val zoom: Double,
        private val editMode: Boolean,
        private val block: () -> Unit,
    ) : BaseMapView.StyleReadyListener {
        override fun onStyleReady(map: MapboxMap?, style: Style?) {
            // 地图加载完成后绑定控件
            mapControlView.bindMap(view.getMBaseMapView(), "按垄测")
            view.baseMapboxMap = map
            // An explicit start point replaces any target stored earlier by moveToOrDefer.
            if (point != null) {
                view.pendingCenter = point
                view.pendingZoom = zoom
            }
            // The move runs only if a zoom was given; a start point with zoom -1.0 stays pending.
            // Here moveToOrDefer moves the camera at once, because baseMapboxMap was set just
            // above.
            if (view.pendingCenter != null && view.pendingZoom != -1.0) {
                view.moveToOrDefer(view.pendingCenter, view.pendingZoom)
                view.pendingCenter = null
                view.pendingZoom = -1.0
            } else if (editMode) { // 编辑模式下默认视角
                // With no stored target in edit mode, the camera starts from the device location
                // instead.
                view.getMBaseMapView().startLocation(true)
            }
            // mapLoadListener runs before LandDrawer is created, so getHelp() still returns null
            // inside its callback.
            view.mapLoadListener?.onStyleReady(map, style)
            // 设置测量辅助
            view.help = LandDrawer(view.baseMapboxMap!!, view.getMBaseMapView(), view.context)
            // This applies any width set through setWidth before the map was ready.
            view.help!!.width = view.width
            block()
        }

    }

    companion object {
        private const val TAG = "GestureDetector"
        /**
         * This is added to the base map's zoom whenever the second map is centered; at 0, both
         * maps show the same zoom.
         */
        private const val CENTER_OFFSET = 0
    }


}
