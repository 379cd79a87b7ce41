/*
 * Mirrors part of another BaseMapView in a second map. Callers pass that view's camera, a selected
 * screen point and a list of screen points. This view moves its camera to the selected point at
 * two zoom levels closer and turns each point into its own screen position. It then shifts the
 * points so the selected one sits at the centre of a screen-wide, 200 dp high frame and hands them
 * to MoveDrawListener. The last arguments are cached so onStyleReady can repeat the work once the
 * style loads.
 */
package com.alviria.map.farmland

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.alviria.helper.ui.DisplayUtils
import com.alviria.map.BaseMapView

/**
 * 映射地图view
 */
class MirrorMapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseMapView(context, attrs, defStyleAttr), BaseMapView.StyleReadyListener {

    companion object {
        private val TAG = MirrorMapView::class.java.simpleName
    }

    /**
     * The source map whose screen coordinates the incoming points use; fromScreenLocation on it
     * turns them into map positions.
     */
    private var mapView: BaseMapView? = null
    private var cameraOptions: CameraOptions? = null
    private var centerPoint: PointF = PointF(0f, 0f)
    private var selectedIndex = 0
    private var pointList: List<PointF>? = null
    /**
     * Reused output buffer, cleared on each apply; the listener receives this same list object, so
     * its contents change on the next update.
     */
    private val drawPoints: MutableList<PointF> = mutableListOf()
    private var viewWidth: Float
    private var viewHeight: Float
    private var moveDrawListener: MoveDrawListener? = null

    init {
        addStyleReadyListener(this)
        initMap()
        // 地图的显示宽/高
        viewWidth = DisplayUtils.getScreenWidth(context).toFloat()
        viewHeight = DisplayUtils.dpToPx(context, 200).toFloat()
    }

    /**
     * Replays the cached state once the style loads; before any updateCameraState call the camera
     * is null and nothing is drawn.
     */
    override fun onStyleReady(map: MapboxMap?, style: Style?) {
        disablePlugins()
        applyCameraAndPoints(cameraOptions, centerPoint, selectedIndex, pointList ?: emptyList())
    }

    //更新映射地图状态
    fun updateCameraState(
        mapView: BaseMapView?,
        cameraOptions: CameraOptions?,
        pointF1: PointF,
        index: Int,
        pointFList: List<PointF>
    ) {
        this.mapView = mapView
        this.cameraOptions = cameraOptions
        this.centerPoint = pointF1
        this.selectedIndex = index
        this.pointList = pointFList
        applyCameraAndPoints(cameraOptions, centerPoint, selectedIndex, pointFList)
    }

    fun setMoveDrawView(moveDrawListener: MoveDrawListener?) {
        this.moveDrawListener = moveDrawListener
    }

    //应用镜头和点
    private fun applyCameraAndPoints(
        cameraOptions: CameraOptions?, selectedPoint: PointF, position: Int, list: List<PointF>
    ) {
        if (cameraOptions == null) {
            return
        }
        drawPoints.clear()
        //更新镜头
        val newCameraOptions = CameraOptions.Builder().zoom(cameraOptions.zoom!! + 2)
            .center(mapView!!.fromScreenLocation(selectedPoint)).build()
        // A duration of 0 removes the animation; the re-projection below relies on the camera
        // already being moved.
        CameraAnimationsUtils.flyTo(getMapboxMap(), newCameraOptions, MapAnimationOptions.Builder().duration(0).build())
        val pointFList: MutableList<PointF> = mutableListOf()
        //更新镜头后重新转换经纬度为坐标点
        for (point in list) {
            val pixel = toScreenLocation(mapView!!.fromScreenLocation(point))
            pointFList.add(PointF(pixel.x, pixel.y))
        }
        //绘制点
        val selectedPixel = toScreenLocation(mapView!!.fromScreenLocation(selectedPoint))
        layoutPoints(PointF(selectedPixel.x, selectedPixel.y), position, pointFList)
    }

    private fun layoutPoints(selectedPoint: PointF, position: Int, list: List<PointF>) {
        // Offset that puts the selected point at the frame centre: with a 1080 px frame width and
        // selected x = 700, x = 700 - 540 = 160, so a point at x = 900 lands at 740.
        val x = selectedPoint.x - viewWidth / 2f
        val y = selectedPoint.y - viewHeight / 2f

        for (i in list.indices) {
            val point = PointF()
            // The selected index is pinned to the centre rather than shifted; if position is
            // outside the list's range, every point is shifted.
            if (position != i) {
                point.x = list[i].x - x
                point.y = list[i].y - y
            } else {
                point.x = viewWidth / 2f
                point.y = viewHeight / 2f
            }
            drawPoints.add(point)
        }
        if (moveDrawListener != null) {
            moveDrawListener!!.onMoveDraw(drawPoints, position)
        }
    }

    interface MoveDrawListener {
        fun onMoveDraw(points: List<PointF>, position: Int)
    }
}
