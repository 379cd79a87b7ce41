/*
 * Runs a two-map point editor for length measurement: a base map takes the touches, and a mirror
 * map, shown at the base zoom plus 2, magnifies the point being dragged. Touches on the base map
 * go first to a GestureDetector, which uses the current LandDrawingOverlay to pick the nearest
 * point and set its edit state. A raw touch listener then moves the point in base-map pixels on
 * ridgeMeasureView and mirrors those pixels into the second map's pixel space. On release,
 * endEditing turns the pixels back into coordinates and writes them into the overlay. initMaps
 * must run first, because map is only set once the base style is ready and many paths dereference
 * it with !!.
 */
package com.alviria.ctb.custom.measure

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
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.alviria.ctb.R
import com.alviria.ctb.custom.MapControlView
import com.alviria.map.BaseMapView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 测距离视图：在底图上编辑测量点，镜像地图放大显示正在编辑的点。
 */
class MeasureLengthMapView @SuppressLint("ClickableViewAccessibility") @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "GestureDetector"
    }

    /**
     * Holds the mirror overlay view; it is shown and hidden together with the mirror map.
     */
    private val mirrorLayout: ConstraintLayout
    private val baseMapView: BaseMapView
    /**
     * Second map used only as a magnifier; it is recentred on the edited coordinate at the base
     * zoom plus 2.
     */
    private val fontMapView: BaseMapView
    /**
     * Draws the points in base-map screen pixels; while a drag is running, its point list is the
     * working copy that endEditing reads back.
     */
    private val ridgeMeasureView: MeasureLengthView
    /**
     * Shows the same points after conversion into fontMapView pixels.
     */
    private val ridgeMeasureMirrorView: MeasureLengthMirrorView

    private val gestureDetector: GestureDetector

    /**
     * Set by initMaps. When false, the touch listener returns false and onDown and onLongPress
     * start no editing, but onSingleTapUp still selects points.
     */
    private var editable = false

    /**
     * The overlay that every gesture acts on; helpList keeps each overlay passed to setHelp until
     * clearHelp removes it.
     */
    private var currentHelp: LandDrawingOverlay? = null
    private val helpList: MutableList<LandDrawingOverlay> = ArrayList()
    /**
     * Lets only the first base style-ready callback restore the camera.
     */
    private var restorePending = true
    /**
     * Set in the base map's style-ready callback; it stays null until then.
     */
    private var map: MapboxMap? = null
    private var fontMap: MapboxMap? = null
    private var hasPendingStyle = false
    private var pendingCenter: Point? = null
    /**
     * -1.0 is the marker for "no zoom pending", so a real zoom of -1.0 cannot be restored.
     */
    private var pendingZoom = -1.0
    /**
     * Captured in startEditingAt so the delayed mirror update highlights the same index.
     */
    private var editingIndex = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.measure_length_map_view, this)
        baseMapView = findViewById(R.id.base_map_view)!!
        fontMapView = findViewById(R.id.font_map_view)!!
        ridgeMeasureView = findViewById(R.id.ridge_measure_view)!!
        ridgeMeasureMirrorView = findViewById(R.id.ridge_measure_mirror_view)!!
        mirrorLayout = findViewById(R.id.ridge_measure_mirror_view_layout)!!
        // Both the mirror map and the overlays start hidden until a point is chosen.
        showFontMap(false)

        // 镜像地图只用于显示，吞掉所有触摸事件
        fontMapView.setOnTouchListener { _, _ -> true }

        gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

                // Recorded on every down event, even when not editable; onSingleTapUp and
                // onLongPress look up the nearest point from here, not from their own events.
                private var downPoint: android.graphics.Point? = null

                override fun onDown(e: MotionEvent): Boolean {
                    if (getHelp() == null) return false
                    Log.d(TAG, "onDown  " + getHelp()!!.state.name)
                    val screenPoints =
                        android.graphics.Point(e.x.toInt(), e.y.toInt())
                    downPoint = screenPoints

                    if (!editable) return false

                    // A press on a marker switches to dragging only while a point is already
                    // selected (EDITING_CONTROLLER) and the overlay has points.
                    if (getHelp() != null && getHelp()!!.pointsList().isNotEmpty() && "EDITING_CONTROLLER" == getHelp()!!.state.name) {
                        getHelp()!!.queryClickedMarker(
                            downPoint!!,
                            object : LandDrawingOverlay.OnIndexClickListener {
                                override fun onIndexClick(index: Int) {
                                    // -1 means the press hit no marker, so the state is left
                                    // unchanged.
                                    if (index != -1) {
                                        //开始编辑
                                        getHelp()!!.state = LandDrawingOverlay.EditState.EDITING_CAN_MOVE_CONTROLLER
                                        showFontMap(true)
                                        ridgeMeasureView.visibility = VISIBLE

                                        // Projects each overlay coordinate to base-map pixels so
                                        // the pixel view can take over drawing.
                                        val screenPointsn: MutableList<android.graphics.Point> =
                                            ArrayList()
                                        for (point in getHelp()!!.pointsList()) {
                                            val pix =
                                                baseMapView.toScreenLocation(point)
                                            val px = android.graphics.Point(pix.x.toInt(), pix.y.toInt())
                                            screenPointsn.add(px)
                                        }
                                        ridgeMeasureView.setPointsWithSelection(screenPointsn, getHelp()!!.getSelectedIndex())

                                        val fontMapPoints =
                                            convertPointsToFont(ridgeMeasureView.points)
                                        ridgeMeasureMirrorView.setPointsWithSelection(
                                            fontMapPoints,
                                            getHelp()!!.getSelectedIndex()
                                        )
                                        mirrorLayout.visibility = VISIBLE
                                    }
                                }
                            })
                    }
                    return false
                }

                override fun onShowPress(e: MotionEvent) {}
                // A tap near a point selects it and enters EDITING_CONTROLLER. A tap elsewhere
                // while a point is selected drops back to NONE and hides the magnifier.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (getHelp() == null) return false
                    Log.d(TAG, "onSingleTapUp  " + getHelp()!!.state.name)
                    // 用“按下点”查找最近控制点并高亮
                    if (getHelp()!!.selectNearestPoint(downPoint)) {
                        // Reads the coordinate at the index that selectNearestPoint just chose.
                        val selectedCoord = getHelp()!!.pointsList()[getHelp()!!.getSelectedIndex()]
                        startEditingAt(
                            LandDrawingOverlay.EditState.EDITING_CONTROLLER,
                            selectedCoord
                        )
                        getHelp()!!.redraw(getHelp()!!.pointsList(), true)
                    } else {
                        if ("EDITING_CONTROLLER" == getHelp()!!.state.name) {
                            getHelp()!!.state = LandDrawingOverlay.EditState.NONE
                            showFontMap(false)
                            ridgeMeasureView.visibility = GONE
                            mirrorLayout.visibility = GONE
                            getHelp()!!.redraw(getHelp()!!.pointsList(), true)
                        }
                    }
                    return false
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    Log.d(TAG, "onScroll")
                    return false
                }

                // A long press enters EDITING_POINT, where the point follows the finger directly
                // with no offset.
                override fun onLongPress(e: MotionEvent) {
                    if (getHelp() == null || !editable) return
                    // 长按：吸附到最近控制点并开始编辑
                    if (getHelp()!!.selectNearestPoint(downPoint)) {
                        val selectedCoord = getHelp()!!.pointsList()[getHelp()!!.getSelectedIndex()]
                        startEditingAt(LandDrawingOverlay.EditState.EDITING_POINT, selectedCoord)
                    }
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
            }
            )

        // The detector sees every event first, so taps and long presses have set the edit state
        // before the MOVE and UP branches below read it.
        this.baseMapView.setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent ->
            gestureDetector.onTouchEvent(event)
            if (!editable) return@OnTouchListener false

            if (getHelp() != null && getHelp()!!.pointsList().isNotEmpty()) {
                if (event.action == MotionEvent.ACTION_MOVE) {
                    Log.d(TAG, "ACTION_MOVE  " + getHelp()!!.state.name)
                    // When no drag is active, the overlay is hidden and the event goes to this
                    // layout's own onTouchEvent, whose result is returned.
                    if ("EDITING_POINT" != getHelp()!!.state.name && "EDITING_CAN_MOVE_CONTROLLER" != getHelp()!!.state.name) {
                        this.ridgeMeasureView.visibility = GONE
                        baseMapView.invalidate()
                        return@OnTouchListener onTouchEvent(
                            event
                        )
                    }
                    var finger: android.graphics.Point? = null
                    // In EDITING_CAN_MOVE_CONTROLLER the point keeps its distance from the finger.
                    // With offsets [-10, 30] and the finger at (200, 400), the point goes to (190,
                    // 430). Without a two-value offset, finger stays null, so no point moves but
                    // the event is still consumed.
                    val offsets = getHelp()!!.dragOffset
                    if ("EDITING_CAN_MOVE_CONTROLLER" == getHelp()!!.state.name) {
                        if (offsets != null && offsets.size == 2) {
                            finger = android.graphics.Point(
                                (event.x + offsets[0]).toInt(),
                                (event.y + offsets[1]).toInt()
                            )
                        }
                    } else {
                        finger = android.graphics.Point(event.x.toInt(), event.y.toInt())
                    }
                    // Removes the overlay's map layers so that during the drag only the pixel
                    // views show the shape.
                    getHelp()!!.clearLayers()
                    if (finger != null) {
                        val coordinate =
                            baseMapView.fromScreenLocation(
                                android.graphics.PointF(
                                    finger.x.toFloat(),
                                    finger.y.toFloat()
                                )
                            )
                        // Recentres the magnifier on every move. Two zoom levels up is a fourfold
                        // scale on a Mapbox map.
                        fontMapView.moveToPoint(coordinate, map!!.getCameraState().zoom + 2)
                        ridgeMeasureView.updatePoint(finger, getHelp()!!.state)
                        val fontMapPoints =
                            convertPointsToFont(ridgeMeasureView.points)
                        ridgeMeasureMirrorView.setPoint(fontMapPoints)
                    }
                    return@OnTouchListener true
                } else if (event.action == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "ACTION_UP  " + getHelp()!!.state.name)
                    if ("EDITING_CAN_MOVE_CONTROLLER" == getHelp()!!.state.name) {
                        //结束编辑
                        endEditing(LandDrawingOverlay.EditState.EDITING_CONTROLLER)
                        ridgeMeasureView.visibility = GONE
                    } else if ("EDITING_POINT" == getHelp()!!.state.name) {
                        showFontMap(false)
                        //结束编辑
                        endEditing(LandDrawingOverlay.EditState.NONE)
                        ridgeMeasureView.visibility = GONE
                        mirrorLayout.visibility = GONE
                    } else if ("NONE" == getHelp()!!.state.name) {
                        showFontMap(false)
                        ridgeMeasureView.visibility = GONE
                        mirrorLayout.visibility = GONE
                    }
                    Log.d(TAG, "ACTION_UP")
                }
                // Every other action on an overlay with points, such as a down or cancel, ends up
                // here: the map is redrawn and the event goes to this view's onTouchEvent.
                baseMapView.invalidate()
                return@OnTouchListener onTouchEvent(
                    event
                )
            }
            // With no overlay or no points, false lets the base map handle the gesture.
            false
        })
    }

    fun getHelp(): LandDrawingOverlay? {
        return currentHelp
    }

    /**
     * Returns the field itself, so changes made by the caller change this view's list.
     */
    fun getHelps(): MutableList<LandDrawingOverlay> {
        return helpList
    }

    /**
     * Toggles only the mirror map; callers set mirrorLayout separately.
     */
    private fun showFontMap(show: Boolean) {
        if (show) {
            fontMapView.visibility = VISIBLE
        } else {
            fontMapView.visibility = GONE
        }
    }

    /**
     * Expects base-map pixels. The entry at the selected index is turned back into a coordinate,
     * and the mirror is centred there at the base zoom plus 2.
     */
    private fun centerFontMap(convertedPoints: List<android.graphics.Point>) {
        val fontMapPoint = convertedPoints[currentHelp!!.getSelectedIndex()]
        val spoint = baseMapView.fromScreenLocation(PointF(fontMapPoint.x.toFloat(), fontMapPoint.y.toFloat()))
        fontMapView.moveToPoint(spoint, map!!.getCameraState().zoom + 2)
    }

    /**
     * Each base-map pixel goes to a coordinate and then to a mirror-map pixel, with fractions cut
     * by toInt. A point at the base centre lands on the mirror centre when the mirror is centred
     * on the same coordinate.
     */
    private fun convertPointsToFont(list: List<android.graphics.Point>): List<android.graphics.Point> {
        val newList: MutableList<android.graphics.Point> = mutableListOf()
        for (screenPoint in list) {
            val spoint =
                baseMapView.fromScreenLocation(PointF(screenPoint.x.toFloat(), screenPoint.y.toFloat()))
            val fontMapScreenPixel = fontMapView.toScreenLocation(spoint)
            newList.add(android.graphics.Point(fontMapScreenPixel.x.toInt(), fontMapScreenPixel.y.toInt()))
        }
        return newList
    }

    /**
     * Projects the current overlay's coordinates to whole base-map pixels.
     */
    private fun getHelpPixelPoints(): List<android.graphics.Point> {
        val pointList = currentHelp!!.pointsList()
        val pixelPointList: MutableList<android.graphics.Point> = mutableListOf()
        for (point in pointList) {
            val pixPoint =
                baseMapView.toScreenLocation(point)
            val px = android.graphics.Point(pixPoint.x.toInt(), pixPoint.y.toInt())
            pixelPointList.add(px)
        }
        return pixelPointList
    }

    /**
     * Shows the magnifier, centres it, sets the state, vibrates for 200 ms and then hands the
     * points over to the pixel view. The index is taken before clearLayers, and the pixel list
     * comes from the overlay's coordinates.
     */
    private fun startEditingAt(
        state: LandDrawingOverlay.EditState,
        coordinate: com.mapbox.geojson.Point
    ) {
        showFontMap(true)
        ridgeMeasureView.visibility = VISIBLE
        mirrorLayout.visibility = VISIBLE

        fontMapView.moveToPoint(coordinate, map!!.getCameraState().zoom + 2)
        currentHelp!!.state = state

        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)

        editingIndex = currentHelp!!.getSelectedIndex()
        currentHelp!!.clearLayers()

        //屏幕像素
        val pixelPointList = getHelpPixelPoints()

        ridgeMeasureView.setPointsWithSelection(pixelPointList, editingIndex)

        // Converts to mirror pixels 300 ms after the camera move above, on the main thread. The
        // emitted value is ignored, only onComplete acts, and errors are swallowed.
        Observable.just("Alex")
            .delay(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(disposable: Disposable) {}
                override fun onNext(s: String) {}
                override fun onError(throwable: Throwable) {}
                override fun onComplete() {
                    //屏幕像素
                    val view = ridgeMeasureView
                    val fontMapPoints =
                        convertPointsToFont(view.getPoints())
                    ridgeMeasureMirrorView.setPointsWithSelection(fontMapPoints, editingIndex)
                }
            })
    }

    /**
     * destroyMaps, lowMemoryMaps, startMaps and stopMaps pass each host lifecycle call to both
     * maps, base first.
     */
    fun destroyMaps() {
        baseMapView.onDestroy()
        fontMapView.onDestroy()
    }

    fun lowMemoryMaps() {
        baseMapView.onLowMemory()
        fontMapView.onLowMemory()
    }

    fun startMaps() {
        baseMapView.onStart()
        fontMapView.onStart()
    }

    fun stopMaps() {
        baseMapView.onStop()
        fontMapView.onStop()
    }

    /**
     * Both URLs must be non-null, or the !! throws before either map is refreshed.
     */
    fun loadStyle(url: String?, previousUrl: String?) {
        baseMapView.refreshMapSystem(previousUrl!!, url!!)
        fontMapView.refreshMapSystem(previousUrl, url)
    }

    /**
     * Applies the same three-argument refresh to both maps; styleUrl and previousUrl must be
     * non-null.
     */
    fun loadStyleWithUrl(styleUrl: String?, previousUrl: String?, url: String) {
        baseMapView.refreshMapSystem(styleUrl!!, previousUrl!!, url)
        fontMapView.refreshMapSystem(styleUrl, previousUrl, url)
    }

    fun onPause() {
    }

    fun onResume() {

    }

    /**
     * If the map is not ready or no point is given, the centre and zoom are stored and nothing
     * moves. Otherwise only the base camera moves, with pitch and bearing.
     */
    fun restoreView(
        point: Point?,
        zoom: Double,
        pitch: Double,
        bearing: Double
    ) {
        if (map == null || point == null) {
            pendingCenter = point
            pendingZoom = zoom
            return
        }
        baseMapView.moveToPointWithPitch(point, zoom, pitch, bearing)
    }

    /**
     * The state is set first, then each pixel from the pixel view becomes a coordinate through the
     * base map and replaces the overlay's points. The mirror is then recentred on the selected
     * point and the listener is notified. A null state or an unready map throws.
     */
    fun endEditing(state: LandDrawingOverlay.EditState?) {
        currentHelp!!.state = state!!
        val screenPoints = ridgeMeasureView.getPoints()
        val coordinatePoints =
            screenPoints.map {
                val coord =
                    map!!.coordinateForPixel(ScreenCoordinate(it.x.toDouble(), it.y.toDouble()))
                coord
            }
        currentHelp!!.replacePoints(
            coordinatePoints.toMutableList(),
            true
        )

        centerFontMap(screenPoints)

        movedLandListener?.onLandMoved()
    }

    fun getBaseMapView(): BaseMapView {
        return baseMapView
    }

    fun getMap(): MapboxMap? {
        return map
    }

    /**
     * Finishes drawing on the previous overlay before switching. The new overlay is appended
     * without a duplicate check.
     */
    fun setHelp(helpNew: LandDrawingOverlay) {
        currentHelp?.finishDrawing()
        currentHelp = helpNew
        helpList.add(helpNew)
    }

    /**
     * Does nothing when no overlay is current; otherwise it removes the overlay's layers and
     * forgets it.
     */
    fun clearHelp() {
        currentHelp?.let {
            it.clearLayers()
            helpList.remove(it)
            currentHelp = null
        }
    }

    fun onSaveInstanceState(outState: Bundle?) {
    }

    /**
     * Both style listeners are registered before initMap so no ready callback is missed. The
     * mirror map is started before the base map.
     */
    fun initMaps(
        editable: Boolean,
        center: Point?,
        zoom: Double,
        pitch: Double,
        bearing: Double,
        mapControlView: MapControlView,
        block: () -> Unit
    ) {
        this.editable = editable
        baseMapView.addStyleReadyListener(object : BaseMapView.StyleReadyListener {
            // Applies center and zoom only on the first ready event. With no center and an
            // editable view, low-power location starts instead. The control view is bound and
            // block runs on every ready event.
            override fun onStyleReady(map: MapboxMap?, style: Style?) {
                this@MeasureLengthMapView.map = map
                pendingCenter = center
                pendingZoom = zoom
                if (pendingCenter != null && pendingZoom != -1.0) {
                    if (restorePending) {
                        restoreView(pendingCenter, pendingZoom, pitch, bearing)
                        pendingZoom = -1.0
                    }
                } else if (editable) {
                    baseMapView.startLowPowerLocation()
                }
                restorePending = false
                mapControlView.bindMap(baseMapView, "测距离")
                block()
            }
        })

        fontMapView.addStyleReadyListener(object : BaseMapView.StyleReadyListener {
            override fun onStyleReady(map: MapboxMap?, style: Style?) {
                fontMap = map
            }
        })
        fontMapView.initMap()
        baseMapView.initMap()
    }

    /**
     * Called after each endEditing, once the overlay holds the new coordinates.
     */
    private var movedLandListener: MovedLandListener? = null

    fun setMovedLandListener(listener: MovedLandListener?) {
        movedLandListener = listener
    }

    interface MovedLandListener {
        fun onLandMoved()
    }
}
