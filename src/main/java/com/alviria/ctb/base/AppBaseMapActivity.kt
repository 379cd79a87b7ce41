/*
 * Base for measuring screens that show a map and need location. It gates map loading, low-power
 * location and locating on location permission. It shows a tappable prompt that asks for that
 * permission, and turns location reports from the event bus into onLocationFailed or
 * onLocationSuccess. Subclasses override the open no-op hooks and call initBaseMap after setting
 * their views.
 */
package com.alviria.ctb.base

import android.Manifest
import android.view.View
import com.alviria.common.event.EventMessage
import com.alviria.ctb.collectionPoint.UpPointService
import com.alviria.helper.AppSettings
import com.alviria.helper.location.LocationPayload
import com.alviria.helper.map.CoordinateSystem
import com.alviria.map.BaseMapView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

/**
 * 测量页面基类
 */
abstract class AppBaseMapActivity : AppBaseActivity() {

    companion object {
        /** 高清（高德）底图时页面要显示高德审图号 */
        @JvmStatic
        fun isShowAmapNum(): Boolean = AppSettings.getCoordinateSystem() == CoordinateSystem.GCJ02

        /**
         * Request code sent with the location permission request.
         */
        private const val LOCATION_PERMISSION_CODE = 10001
    }

    protected val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /** 采点服务（走地界、边走边画） */
    protected val upPointService = UpPointService()

    /** 加载地图 */
    protected open fun initMap() {}

    /** 缺少定位权限：仍加载地图并显示定位提示 */
    protected open fun onLocationPermissionMissing() {}

    /** 按定位权限显示或隐藏定位提示 */
    protected open fun updateFirstLocationVisibility() {}

    /** 定位到当前位置 */
    protected open fun locateMyPosition() {}

    /** 有权限时地图加载后开始低功耗定位 */
    protected open fun refreshMapStyle() {}

    protected open fun onLocationFailed() {}

    protected open fun onLocationSuccess() {}

    /** 在页面视图建好后检查定位权限并加载地图 */
    protected fun initBaseMap() {
        // post runs the check after the views set up in this call are attached, so the map hooks
        // can use them.
        window.decorView.post {
            if (EasyPermissions.hasPermissions(this, *locationPermissions)) {
                initMap()
                refreshMapStyle()
            } else {
                onLocationPermissionMissing()
            }
        }
    }

    protected fun setupMapView(mapView: BaseMapView?) {
        if (EasyPermissions.hasPermissions(this, *locationPermissions)) {
            mapView?.startLowPowerLocation()
        }
    }

    protected fun requestLocationPermission() {
        if (!EasyPermissions.hasPermissions(this, *locationPermissions)) {
            // The text is the reason shown to the user when the system asks again.
            EasyPermissions.requestPermissions(this, "需要定位权限才能测量", LOCATION_PERMISSION_CODE, *locationPermissions)
        }
    }

    protected fun moveToMyLocation() {
        if (EasyPermissions.hasPermissions(this, *locationPermissions)) {
            locateMyPosition()
        } else {
            requestLocationPermission()
        }
    }

    /** 显示定位提示，点击申请定位权限 */
    protected fun showFirstLocation(view: View?) {
        view?.visibility = View.VISIBLE
        view?.setOnClickListener { requestLocationPermission() }
    }

    protected fun goneFirstLocation(view: View?) {
        view?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Checked again on every resume, so the prompt can follow a permission granted while the
        // page was in the background.
        updateFirstLocationVisibility()
    }

    /** 定位回报（卫星数/失败），子类注册 EventBus 后收到 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(event: EventMessage<*>?) {
        // Only messages of type 100050 are handled. Their data must be a LocationPayload, or the
        // cast throws.
        if (event == null || event.eventType != 100050) {
            return
        }
        if ((event.data as LocationPayload).failed) {
            onLocationFailed()
        } else {
            onLocationSuccess()
        }
    }
}
