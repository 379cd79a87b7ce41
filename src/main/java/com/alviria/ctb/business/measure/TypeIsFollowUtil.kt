/*
 * Switches a map between a follow mode, which keeps the newest route point in view, and a global
 * mode, which frames the whole route. The constructor reads the saved mode for the given type,
 * shows the matching icon and listens for taps on that icon. Callers pass the route through
 * setRoutePoints and the latest location through startFollow. The camera moves on a tap only after
 * startFollow has stored the map view and activity, or fitRouteBounds has stored the map view.
 * Each tap flips the mode, redraws the icon, moves the camera and saves the mode.
 */
package com.alviria.ctb.business.measure

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.alviria.ctb.R
import com.alviria.helper.ui.DisplayUtils
import com.alviria.helper.preference.PreferenceStore
import com.alviria.map.BaseMapView
import com.alviria.map.MapToolType
import java.util.ArrayList

class TypeIsFollowUtil(mTvFollowType: ImageView, mType: String) : View.OnClickListener {

    private val followTypeView: ImageView = mTvFollowType
    private var mapView: BaseMapView? = null
    private val type: String = mType
    private var follow = true
    private var activity: Activity? = null
    private var routePoints: MutableList<Point>? = null // 轨迹点列表（用于缩放到全局）

    /**
     * Runs during construction, while mapView and activity are still null, so this first refresh
     * only sets the icon and never moves the camera.
     */
    init {
        restoreFollowState()
        followTypeView.setOnClickListener(this)
    }

    private fun refreshFollowIcon() {
        if (follow) {
            if (type == MapToolType.WALK.type || type == MapToolType.WALD_DRAW.type) {
                followTypeView.setImageResource(R.mipmap.follow_mode_man)
            } else {
                followTypeView.setImageResource(R.mipmap.follow_mode_car)
            }
            // 跟随模式下，最后一个点超出可视范围时飞到该点
            if (mapView != null && activity != null) {
                // Entering follow mode by a tap flies to a fixed zoom of 18, unlike startFollow,
                // which keeps the current zoom.
                routePoints?.let { points ->
                    if (points.isNotEmpty()) {
                        val currentLocation = points[points.size - 1]
                        flyToIfOffscreen(activity!!, currentLocation, mapView!!, 18.0)
                    }
                }
            }
        } else {
            followTypeView.setImageResource(R.mipmap.global_mode)
            // 全局模式下，缩放到包含所有点的边界
            if (mapView != null) {
                routePoints?.let { points ->
                    if (points.isNotEmpty()) {
                        fitRouteBounds(mapView)
                    }
                }
            }
        }
    }

    /**
     * 仅当位置不在可视范围内时才飞行
     */
    private fun flyToIfOffscreen(activity: Activity, currentLocation: Point, mapView: BaseMapView, defaultZoom: Double) {
        val TOP_OFFSET = 50
        val BOTTOM_OFFSET = 150
        val topOffset = DisplayUtils.dpToPx(activity, TOP_OFFSET)
        val bottomOffset = DisplayUtils.dpToPx(activity, BOTTOM_OFFSET)
        val screenPointF = mapView.toScreenLocation(currentLocation)

        // A point counts as off screen when it lies within topOffset of the left, top or right
        // edge, or within topOffset plus bottomOffset of the bottom. For example, at density 2
        // these are 100 and 300 px, so on a 2400 px tall screen y = 2050 gives 2050 + 100 + 300 =
        // 2450 > 2400 and the camera flies.
        val isOffScreen = screenPointF.x < topOffset || screenPointF.y < topOffset ||
                screenPointF.x + topOffset > DisplayUtils.getScreenWidth(activity) ||
                screenPointF.y + topOffset + bottomOffset > DisplayUtils.getScreenHeight(activity)

        if (isOffScreen) {
            val cameraOptions = CameraOptions.Builder()
                .center(currentLocation)
                .zoom(defaultZoom)
                .build()
            mapView.mapBoxMap.flyTo(
                cameraOptions,
                MapAnimationOptions.Builder().duration(300L).build()
            )
        }
    }

    private fun restoreFollowState() {
        // The key includes the type, so each tool type keeps its own mode; with nothing saved,
        // follow mode is the default.
        follow = PreferenceStore.getDefault().getBoolean("sp_follow_type_${type}", true)
        refreshFollowIcon()
    }

    fun isFollow(): Boolean {
        return follow
    }

    /**
     * Stores the map view and activity so that later taps in refreshFollowIcon can move the
     * camera.
     */
    fun startFollow(activity: Activity, currentLocation: Point, mapView: BaseMapView) {
        this.mapView = mapView
        this.activity = activity
        val currentZoom = mapView.mapBoxMap.cameraState.zoom
        // 跟随时仅在位置超出可视范围时才飞行，避免重置缩放
        flyToIfOffscreen(activity, currentLocation, mapView, currentZoom)
    }

    /**
     * 将地图视图缩放到包含所有轨迹点的边界（全局模式使用）
     */
    fun fitRouteBounds(mapView: BaseMapView?) {
        this.mapView = mapView
        val size = 50f
        // The first three insets are 50 dp each and the fourth is three times that, so the framed
        // route keeps a wider margin on that side.
        val padding = EdgeInsets(DisplayUtils.dpToPx(size).toDouble(), DisplayUtils.dpToPx(size).toDouble(),DisplayUtils.dpToPx(size).toDouble(),DisplayUtils.dpToPx(size*3).toDouble())
        // 获取包含所有点的最佳相机选项
        val bounds = mapView!!.mapBoxMap.cameraForCoordinates(routePoints!!, padding)
        // 使用动画平滑地缩放到包围盒
        mapView.mapBoxMap.flyTo(
            bounds,
            MapAnimationOptions.Builder().duration(300L).build()
        )
    }

    /**
     * 设置当前轨迹点数据
     */
    fun setRoutePoints(newRoutePoints: List<Point>?) {
        // The list is created once and its contents are replaced on every call, so later changes
        // to the caller's list do not reach routePoints.
        if (routePoints == null) {
            routePoints = ArrayList()
        }
        routePoints!!.clear()
        routePoints!!.addAll(newRoutePoints!!)
    }

    override fun onClick(v: View) {
        // The new mode is applied to the icon and camera before it is saved.
        follow = !follow
        refreshFollowIcon()
        // 持久化存储跟随状态
        PreferenceStore.getDefault().putBoolean("sp_follow_type_${type}", follow)
    }
}
