/*
 * Drives the home map screen. It owns a BaseMapView, attaches click handlers to the inflated
 * layout, and hands data requests to a HomePresenterImpl, whose results come back through the
 * HomeView callbacks. Location permission steers startup: with it, onStyleReady or
 * onPermissionsGranted starts location and sets mapInited, which later gates farmland reloads.
 * Without it, the camera moves to a fixed point and a prompt layout appears. History imagery flows
 * from camera state through a debounced tile query to the presenter, then into historyLayerList
 * and the date wheel, whose selection swaps the map's layer address.
 */
package com.alviria.ctb.business.main

import analytics.EventTracker
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.alviria.helper.MainThreadHandler
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.alviria.common.address.SearchAddressBean
import com.alviria.ctb.R
import com.alviria.ctb.base.AppBaseFragment
import com.alviria.ctb.base.AppBaseMapActivity
import com.alviria.ctb.business.list.LandSelectEntity
import com.alviria.ctb.business.main.data.UserUtil
import com.alviria.ctb.business.main.view.FarmlandMapDrawer
import com.alviria.ctb.business.measure.draw.DrawLandActivity
import com.alviria.ctb.business.measure.measure_length.MeasureLengthActivity
import com.alviria.ctb.business.measure.walk.WalkLandActivity
import com.alviria.ctb.business.mine.MineFragment
import com.alviria.ctb.business.mine.data.entiy.RewardResourcesEntity
import com.alviria.ctb.business.permission.PermissionGuideActivity
import com.alviria.ctb.business.reward.CustomRewardActionView
import com.alviria.ctb.business.reward.RewardActivity
import com.alviria.ctb.business.search.SearchActivity
import com.alviria.ctb.business.share.ShareHelper
import com.alviria.ctb.business.teach.TeachListActivity
import com.alviria.ctb.custom.LateMapDialog
import com.alviria.ctb.custom.LayerControlView
import com.alviria.ctb.custom.MapControlView
import com.alviria.ctb.custom.WebViewActivity
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity
import com.alviria.ctb.util.AreaUtil
import com.alviria.ctb.util.CoordinateUtils
import com.alviria.ctb.util.NavigationUtil
import com.alviria.helper.AppSettings
import com.alviria.helper.ApplicationUtil
import com.alviria.helper.FadeAnimationUtil
import com.alviria.helper.location.LocationData
import com.alviria.helper.log.LogUtil
import com.alviria.helper.map.CoordinateSystem
import com.alviria.helper.map.CoordinateTransform
import com.alviria.helper.preference.PreferenceStore
import com.alviria.helper.ui.ChannelUtil
import com.alviria.map.BaseMapView
import com.alviria.map.farmland.entity.FarmlandBorderEntity
import com.alviria.map.farmland.util.BitmapHelper
import com.alviria.view.widget.dialog.PermissionDialog
import com.zyyoona7.wheel.WheelView
import com.zyyoona7.wheel.adapter.ArrayWheelAdapter
import com.alviria.common.event.EventBusHelper
import com.alviria.common.event.EventMessage
import com.zyyoona7.wheel.listener.OnItemSelectedListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions
import text.validate.TextValidator
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own click listener, style-ready listener, EasyPermissions callback and presenter
 * view, so every UI event and async result lands on this one instance and shares its fields.
 */
class MainFragment : AppBaseFragment(),
    View.OnClickListener,
    BaseMapView.StyleReadyListener,
    EasyPermissions.PermissionCallbacks,
    HomeContract.HomeView {

    /**
     * Created in onCreateView; every presenter!! call here assumes onCreateView has already run.
     */
    private var presenter: HomeContract.HomePresenter? = null

    /**
     * Holds FarmlandMapDrawer.instance, assigned in onStyleReady; updateFarmLandIcon dereferences
     * it with !!, so it needs at least one style load first.
     */
    private var farmlandManager: FarmlandMapDrawer? = null

    /**
     * Size of the last list drawn by showFarmlands; passed to the draw and walk screens and sent
     * with click tracking.
     */
    private var farmlandCount: Int = 0

    /**
     * Set true by onLoadStart and false by onLoadComplete.
     */
    private var loading: Boolean = false

    /**
     * Lets onResume skip its permission-prompt refresh on the first resume, since onCreateView has
     * just run the permission check.
     */
    private var firstResume: Boolean = true

    /**
     * True only until the first onStyleReady finishes, so the history query tied to a style load
     * runs once; later style loads only restore the history container's visibility.
     */
    private var mapLoadFlag: Boolean = true
    /**
     * Last seen value of the sp_is_terrain_map preference; onResume compares it with the stored
     * value to decide whether the map system must be refreshed.
     */
    private var terrain: Boolean = false

    /**
     * Every hasPermissions check in this class requires both entries, so a user who grants only
     * coarse location still counts as lacking permission.
     */
    private val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * True while the user has turned on active locating with the location button; a map touch or
     * onPause clears it.
     */
    private var locationFlag: Boolean = false
    /**
     * Becomes true once location has been started, from onStyleReady with permission or from
     * onPermissionsGranted. It gates farmland reloads and picks resumeLocationUpdates over
     * startLowPowerLocation.
     */
    private var mapInited: Boolean = false
    /**
     * Latest fix from the map's location listener; stays null until the first fix, and the
     * navigation button refuses to work while it is null.
     */
    private var currentLocation: LocationData? = null
    private var mapStyle: Style? = null
    /**
     * Coordinate system the map used at the last style load; onResume and onMessageEvent compare
     * it with mMapView.saveCoordinateSystem to detect a change.
     */
    private var coordinateSystem = CoordinateSystem.GCJ02
    private var mapVisible: Boolean = true
    /**
     * True while the tool controls are shown; changeToolsVisibility passes the current value to
     * the fades and then flips it.
     */
    private var toolsVisible = true

    /**
     * Shows the location prompt layout when either permission is missing and hides it when both
     * are granted, so it can be called after any permission change.
     */
    private fun doOnRequestPermissionsResult() {
        firstNeedLocationLayout!!.visibility = if (EasyPermissions.hasPermissions(
                ApplicationUtil.getContext(),
                *permissions
            )
        ) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing when both permissions are held; otherwise builds a PermissionDialog whose
     * confirm path asks the system and whose cancel path only shows the prompt layout.
     */
    private fun checkPermissions() {
        if (!EasyPermissions.hasPermissions(ApplicationUtil.getContext(), *permissions))
            PermissionDialog(context, true, object : PermissionDialog.PermissionCallback {
                override fun onSure() {
                    requestPermissions()
                }

                override fun onCancel() {
                    doOnRequestPermissionsResult()
                }
            })
    }

    override fun showError(errorMsg: String?) {
    }

    /**
     * The presenter is created directly in onCreateView; the value passed here is not stored.
     */
    override fun setPresenter(presenter: HomeContract.HomePresenter) {
    }

    /**
     * Used for special channels: it never asks the system for permission and only shows the prompt
     * layout when permission is missing.
     */
    private fun checkPermissionsWithOutDialog() {
        val ctx = ApplicationUtil.getContext()
        if (!EasyPermissions.hasPermissions(ctx, *permissions)) {
            doOnRequestPermissionsResult()
        }
    }

    private fun shareApp() {
        ShareHelper.shareApp(activity, "首页")
    }

    /**
     * Reward-role users keep the action layout at its layout-file visibility; all other users get
     * it made visible.
     */
    private fun doInitActionLayout() {
        if (UserUtil.isRewardRole())return
        actionLayout!!.setVisibility(View.VISIBLE)
    }

    /**
     * Callers flip locationFlag first; this call then syncs the button background and the map's
     * locating state to the new value.
     */
    private fun doOnLocatingChanged() {
        if (locationFlag) {
            this.locationButton!!.setBackgroundResource(R.mipmap.locationing_icon)
        } else {
            this.locationButton!!.setBackgroundResource(R.drawable.selector_location_click)
        }
        this.mMapView.startLocation(locationFlag)
    }

    /**
     * Reward-role users never request reward resources; for the others the result arrives later
     * through showRewardResource.
     */
    private fun loadRewardResources() {
        if (UserUtil.isRewardRole()) return
        presenter!!.loadRewardResource()
    }

    /**
     * Shows the survey entry only when the stored URL is non-empty; onClick reads the same key to
     * open it.
     */
    private fun initUserResearch() {
        val visitForm =
            PreferenceStore.getDefault().getString("user_research_url", null)
        if (!TextValidator.isNullOrEmpty(visitForm)) {
            userResearchLayout!!.visibility = View.VISIBLE
        }
    }


    /**
     * Shows the zoom-tip dialog at most once, because the flag is marked right after the first
     * attempt, even when context is null and no dialog was built. It is skipped entirely while
     * location permission is missing, and the dialog's callback opens the layer panel.
     */
    private fun doShowLayerGuidePop(fieldEntities: List<FarmlandBorderEntity>) {
        if (!EasyPermissions.hasPermissions(ApplicationUtil.getContext(), *permissions))return
        if (!AppSettings.isZoomTipShown()) {
            context?.let { ctx ->
                LateMapDialog(ctx) {
                    openLayerControl()
                }
            }?.show()
            AppSettings.markZoomTipShown()
        }
    }

    private fun openLayerControl() {
        // The lambda shows the history controls, turns historyLayerVisible on and starts a
        // debounced history query for the current camera.
        LayerControlView.show(requireContext(), changeLayerButton!!, mMapView, false) {
            llHistoryLayer.visibility = View.VISIBLE
            wheelView.setVisibility(View.VISIBLE)
            historyLayerVisible = true
            ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
            doQueryHistoryLayer(mMapView.mapBoxMap.cameraState)
        }
    }


    /**
     * Map center captured at touch-down while the history preference is on. It stays null until
     * the first touch, so camera changes before any touch never trigger a history query.
     */
    private var lastCenterPixel: Point? = null
    /**
     * User's on/off switch for history imagery; doQueryHistoryLayer returns at once while it is
     * false.
     */
    private var historyLayerVisible: Boolean = true

    /**
     * Runs on every style load, including reloads after refreshStyle, so everything bound to the
     * old style is rebound here.
     */
    override fun onStyleReady(mapboxMap: MapboxMap?, style: Style?) {

        // Re-reads the terrain preference and the coordinate system so onResume can later detect
        // changes made on other screens.
        this.terrain = PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false)
        this.coordinateSystem = mMapView.coordinateSystem

        this.mapStyle = style
        // The shared drawer is re-attached to the new style each time. When farmlands are visible,
        // lands are requested again and arrive through showFarmlands.
        this.farmlandManager = FarmlandMapDrawer.instance.apply {
            this.attach(requireActivity(), this@MainFragment.mapStyle!!, this@MainFragment.mMapView)
            if (this.isFarmlandVisible()) {
                LogUtil.debug("优化", "onMapLoadSuccess  ")
                queryAllLands()
            }
        }

        // With permission, location starts here the same way as in resumeOrInitMap; without it,
        // the camera goes to a fixed point at zoom 15 and mapInited stays false.
        if (EasyPermissions.hasPermissions(ApplicationUtil.getContext(), *permissions)) {
            if (mapInited) {
                mMapView.resumeLocationUpdates()
            } else {
                mMapView.startLowPowerLocation()
            }
            mapInited = true
        } else {
            val dpt: Point = Point.fromLngLat(114.070465, 30.691193)
            mMapView.moveToPoint(dpt, 15.0)
        }
        // Placed after farmlandManager is assigned, because updateFarmLandIcon dereferences it
        // with !!.
        updateFarmLandIcon()
        mapControlView.bindMap(mMapView, "首页")

        // The history container follows the preference on every style load, but the history query
        // itself runs only on the first load, when mapLoadFlag is still true.
        if (PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)) {
            llHistoryLayer.visibility = View.VISIBLE
            if (mapLoadFlag) {
                ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
                doQueryHistoryLayer(mMapView.mapBoxMap.cameraState)
            }
        } else {
            llHistoryLayer.visibility = View.GONE
            hideHistoryLoading()
        }
        mapLoadFlag = false
    }

    /**
     * Returns early until the first style load has set mapStyle. Before drawing, each entity whose
     * coordinate system differs from the map's is reprojected from its originalPoints.
     */
    override fun showFarmlands(borderEntities: List<FarmlandBorderEntity>) {
        if (mapStyle == null) {
            return
        }
        doShowLayerGuidePop(borderEntities)

        val coordinateSystemSource = mMapView.coordinateSystem
        for (entity in borderEntities) {
            if (coordinateSystemSource.name != entity.getCoordinateSystem().name) {// 当前坐标系和地块坐标系不一致
                when {
                    // A GCJ02 map always converts from WGS84 points, so an entity tagged CGCS2000
                    // is treated as WGS84 here.
                    coordinateSystemSource == CoordinateSystem.GCJ02 -> {
                        entity.setLandPolygon(CoordinateTransform.wgs84ToGcj02Points(entity.originalPoints))
                    }

                    // On a CGCS2000 or WGS_84 map, only GCJ02 entities are converted. An entity in
                    // the other of those two systems keeps its polygon unchanged, since the
                    // systems are not converted between each other.
                    coordinateSystemSource == CoordinateSystem.CGCS2000 || coordinateSystemSource == CoordinateSystem.WGS_84 -> {
                        if (entity.getCoordinateSystem() == CoordinateSystem.GCJ02) {
                            entity.setLandPolygon(CoordinateTransform.gcj02ToWgs84Points(entity.originalPoints))
                        }
                    }
                }
            }
        }
        // Draws only when the map's style is fully loaded; otherwise the entities are reprojected
        // but not drawn, and farmlandCount keeps its old value.
        if (this.mMapView.mapBoxMap.style != null && this.mMapView.mapBoxMap
                .getStyle()!!.isStyleLoaded
        ) {
            this.farmlandManager!!.apply {
                this.attach(requireActivity(), this@MainFragment.mapStyle!!, mMapView)
                this.setEntities(borderEntities)
                this@MainFragment.farmlandCount = borderEntities.size
            }

        }
        // A list of fewer than 10 lands shows the tutorials entry (for example 3 lands shows it);
        // this method never hides it again.
        if (borderEntities.size < 10) {
            tutorialsLayout!!.visibility = View.VISIBLE
        }
    }

    override fun showRewardResource(entity: RewardResourcesEntity) {
        // Without location permission, the reward view is left unbound.
        if (!EasyPermissions.hasPermissions(ApplicationUtil.getContext(), *permissions))return
        mActionLayout.bind(entity, "首页")
    }

    override fun showHistoryLoading() {
        // The spinner appears only when no history layers are loaded yet, so re-queries over an
        // existing list keep the current wheel on screen without it.
        if (historyLayerList.size == 0)
            historyLoading.visibility = View.VISIBLE
    }

    override fun hideHistoryLoading() {
        historyLoading.visibility =
            View.GONE
    }

    override fun showMessage(message: String) {
        com.hjq.toast.Toaster.show(message)
    }

    /**
     * The presenter may call this off the main thread. Nothing is posted if the fragment is
     * detached.
     */
    override fun onLoadComplete() {
        loading = false
        activity?.runOnUiThread {
            hideLoading()
        }
    }

    /**
     * Each Timer owns a background thread; the field keeps only the newest one so it can be
     * cancelled by the next query or by onDestroyView.
     */
    private var cameraDebounceTimer: Timer? = null

    // Debounces history layer queries while the camera keeps moving.
    private fun doQueryHistoryLayer(cameraPosition: CameraState) {
        // Each call cancels the pending timer and starts a new one, so during continuous camera
        // movement only the last camera state, once 300 ms pass with no newer call, reaches
        // queryHistory. The TimerTask runs on the Timer's own thread, so the query is posted
        // through MainThreadHandler.postOnMainThread.
        if (!historyLayerVisible) return
        cameraDebounceTimer?.cancel()
        cameraDebounceTimer = null
        cameraDebounceTimer = Timer().also { timer ->
            timer.schedule(object : TimerTask() {
                override fun run() {
                    MainThreadHandler.postOnMainThread {
                        queryHistory(cameraPosition)
                    }
                }
            }, 300)
        }
    }

    /**
     * The zoom is truncated, for example 14.7 becomes 14, and the camera center is turned into
     * tile X and Y at that zoom before the presenter loads the layers for that tile.
     */
    private fun queryHistory(cameraPosition: CameraState) {
        val zoom = cameraPosition.zoom.toInt()
        presenter!!.loadHistoryLayers(
            zoom,
            CoordinateUtils.longitudeToTileX(
                cameraPosition.center.longitude(),
                zoom.toByte()
            ),
            CoordinateUtils.latitudeToTileY(
                cameraPosition.center.latitude(),
                zoom.toByte()
            )
        )
    }

    /**
     * Unlike onLoadComplete, this uses requireActivity, which throws if the fragment is not
     * attached.
     */
    override fun onLoadStart() {
        loading = true
        requireActivity().runOnUiThread {
            showLoading()
        }
    }

    /**
     * Registers this fragment as the style listener before initMap, then adds the location, touch
     * and camera listeners that feed the shared fields.
     */
    private fun initMapViewListener() {
        mMapView.apply {
            this.addStyleReadyListener(this@MainFragment)
            this.setLocationListener(object : BaseMapView.LocationListener {
                override fun onLocationChanged(location: LocationData?) {
                    currentLocation = location
                }
            })
            // Every touch event, not only touch-down, turns off active locating and following.
            // Returning false lets the map still handle the gesture.
            mMapView.setOnTouchListener { _, event ->

                if (event.action == MotionEvent.ACTION_DOWN) {

                    if (PreferenceStore.getDefault()
                            .getBoolean("sp_is_history_map", false)
                    ) {
                        lastCenterPixel = mMapView.mapCenter
                    }
                }

                if (locationFlag) {
                    locationFlag = false
                    doOnLocatingChanged()
                }
                mMapView.disableFollowLocation()

                false

            }
            this.initMap()
            // 监听地图视角变化
            this.getMapboxMap().addOnCameraChangeListener { _ ->
                if (!PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)) {
                    return@addOnCameraChangeListener
                }
                val cameraState = getMapboxMap().cameraState
                val current = cameraState.center
                val last = lastCenterPixel ?: return@addOnCameraChangeListener
                val dist: Double = AreaUtil.distance(last, current)
                if (dist > 10000) {
                    doQueryHistoryLayer(cameraState)
                }
            }
        }
    }

    /**
     * Picks the tapped view by reference comparison against the stored view fields; a view with no
     * matching branch is ignored.
     */
    override fun onClick(v: View) {
        if (v === locationButton) {
            // Without permission, a tap on the location button starts the permission flow instead
            // of toggling locating.
            if (!EasyPermissions.hasPermissions(ApplicationUtil.getContext(), *permissions)) {
                checkPermissions()
                return
            }
            locationFlag = !locationFlag
            doOnLocatingChanged()
            EventTracker.trackClick("定位")
        } else if (v === searchLayout) {
            // The same number is the event type onReceiveEvent handles as a search result.
            startActivity(SearchActivity.createIntent(context, 10001))
            EventTracker.trackClick("搜索")
        } else if (v === drawButton) {
            // Passes the current camera, the land count, the history layers and the selected wheel
            // index, so the drawing screen can open at the same view and imagery.
            val cameraPosition = mMapView.mapBoxMap.cameraState
            val intent: Intent = DrawLandActivity.createIntent(
                context,
                cameraPosition.center.latitude(),
                cameraPosition.center.longitude(),
                cameraPosition.zoom,
                farmlandCount,
                cameraPosition.bearing,
                cameraPosition.pitch,
                "from_main_page",
                historyLayerList,
                wheelView.selectedPosition
            )
            startActivity(intent)

            EventTracker.trackCount("点击", farmlandCount)
            EventTracker.trackClick("画地块")
        } else if (v === walkLayout) {
            startActivity(
                WalkLandActivity.createIntent(
                    context,
                    farmlandCount,
                    "from_main_page"
                )
            )
            trackEvent("cetian_walk")
            EventTracker.trackClick("走一圈")
        } else if (v === ridgeSurveyLayout) {
            val cameraPosition = mMapView.mapBoxMap.cameraState
            val intent: Intent = MeasureLengthActivity.createIntent(
                context,
                cameraPosition.center.latitude(),
                cameraPosition.center.longitude(),
                cameraPosition.zoom,
                cameraPosition.bearing,
                cameraPosition.pitch,
                historyLayerList,
                wheelView.selectedPosition
                )
            startActivity(intent)
            EventTracker.trackClick("测距离")
        } else if (v === changeLayerButton) {
            LayerControlView.show(requireContext(), changeLayerButton!!, mMapView, false) {
                llHistoryLayer.visibility = View.VISIBLE
                wheelView.setVisibility(View.VISIBLE)
                historyLayerVisible = true
                ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
                doQueryHistoryLayer(mMapView.mapBoxMap.cameraState)
            }
            EventTracker.trackClick("图层")
        } else if (v === shareView) {
            shareApp()
            EventTracker.trackShare("首页")
            EventTracker.trackClick("分享")
        } else if (v === showFarmlandButton) {
            // When farmlandManager is still null, the handler returns before the icon update and
            // tracking. Otherwise it flips visibility, reloading lands when turning on and
            // removing layers when turning off.
            farmlandManager?.apply {
                val savedState = this.isFarmlandVisible()
                this.setFarmlandVisible(!savedState)
                if (!savedState) {
                    queryAllLands()
                    EventTracker.trackClick("显示地块")
                } else {
                    this.removeLayers()
                    EventTracker.trackClick("隐藏地块")
                }
            } ?: return
            updateFarmLandIcon()
            trackEvent("main_show_farmland")
        } else if (v === navigationButton) {
            if (this.currentLocation == null) {
                com.hjq.toast.Toaster.show("没有定位权限，导航功能不能使用")
            } else {
                // The fix is converted from WGS84 to GCJ02 before it reaches NavigationUtil, with
                // element 0 and element 1 passed in the order the conversion returns them.
                val position = CoordinateTransform.wgs84ToGcj02Coords(
                    currentLocation!!.latitude,
                    currentLocation!!.longitude
                )
                NavigationUtil.navigateToAMapWithStart(activity, position[0], position[1])
                EventTracker.trackNavigation("首页")
            }
            EventTracker.trackClick("导航")

        } else if (v === tutorialsLayout) {
            startActivity(Intent(context, TeachListActivity::class.java))
            EventTracker.trackClick("教程")

        } else if (userResearchLayout === v) {
            val visitForm =
                PreferenceStore.getDefault().getString("user_research_url")
            WebViewActivity.start(context, visitForm, "用户调研")
            EventTracker.trackClick("用户调研")
        } else if (firstNeedLocationLayout === v) {
            // The prompt layout asks the system directly, without the PermissionDialog step used
            // by checkPermissions.
            requestPermissions()
            EventTracker.trackClick("第一次引导定位")
        } else if (visibleToolButton === v) {
            changeToolsVisibility()
            EventTracker.trackClick("隐藏全部组件")
        } else if (actionCloseImage == v) {
            // INVISIBLE rather than GONE, so changeToolsVisibility, which checks for GONE, still
            // fades this layout.
            actionLayout!!.visibility = View.INVISIBLE
        } else if (actionLayout == v) {
            RewardActivity.start2(context, "首页动图")
            EventTracker.trackEvent("ad_page", "首页动图")
        } else if (ivShowHistoryLayer == v) {
            // Turning history on queries for the current camera; turning it off only hides the
            // wheel and spinner and leaves the current imagery on the map.
            historyLayerVisible = !historyLayerVisible
            if (historyLayerVisible) {
                ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
                wheelView.setVisibility(View.VISIBLE)
                doQueryHistoryLayer(mMapView.mapBoxMap.getCameraState())
            } else {
                ivShowHistoryLayer.setImageResource(R.mipmap.icon_history)
                wheelView.setVisibility(View.GONE)
                hideHistoryLoading()
            }
        }
    }

    /**
     * Kept index-aligned by setHistoryLayers: wheel position n shows historyDateList[n] and
     * selects historyLayerList[n].
     */
    private val historyLayerList = mutableListOf<HistoryLayerEntity>()
    private val historyDateList = mutableListOf<String>()

    /**
     * Assigned in onCreateView; lifecycle forwards such as onStart and onDestroy assume that has
     * happened.
     */
    private lateinit var mMapView: BaseMapView
    private var saveCoordinateSystem: CoordinateSystem? = null
    private var locationButton: ImageView? = null
    private var searchLayout: LinearLayout? = null
    private var drawButton: ConstraintLayout? = null
    private var ridgeSurveyLayout: ConstraintLayout? = null
    private var walkLayout: ConstraintLayout? = null
    private var changeLayerButton: ImageView? = null
    private var shareView: TextView? = null
    private var showFarmlandButton: ImageView? = null
    private lateinit var mActionLayout: CustomRewardActionView
    private var drawLayout: LinearLayout? = null
    private var navigationButton: ImageView? = null
    private var tutorialsLayout: ConstraintLayout? = null

    private var visibleToolButton: ImageView? = null

    private var userResearchLayout: ConstraintLayout? = null
    private var firstNeedLocationLayout: ConstraintLayout? = null

    private var actionLayout: ConstraintLayout? = null
    private var actionCloseImage: ImageView? = null
    private lateinit var mapControlView: MapControlView
    private lateinit var llHistoryLayer: ConstraintLayout
    private lateinit var ivShowHistoryLayer: ImageView
    private lateinit var wheelView: WheelView
    private lateinit var historyLoading: LinearLayoutCompat
    /**
     * Returns null when there is no container, in which case no view, presenter or EventBus
     * registration is set up.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        container ?: return null
        presenter = HomePresenterImpl(this)
        // Registered here and unregistered in onDestroy, so sticky events posted earlier are
        // delivered as soon as the view is being built.
        EventBusHelper.register(this)
        val contentView: View = inflater.inflate(
            R.layout.fragment_main,
            container, false
        )
        this.mMapView = contentView.findViewById(R.id.map_view)
        this.locationButton = contentView.findViewById(R.id.location)
        this.searchLayout = contentView.findViewById(R.id.search_layout)
        this.drawButton = contentView.findViewById(R.id.draw)
        this.ridgeSurveyLayout = contentView.findViewById(R.id.ridge_survey)
        this.walkLayout = contentView.findViewById(R.id.walk)
        this.changeLayerButton = contentView.findViewById(R.id.change_layer)
        this.shareView = contentView.findViewById(R.id.share_view)
        this.showFarmlandButton = contentView.findViewById(R.id.show_farmland)
        this.mActionLayout = contentView.findViewById(R.id.reward_action_view)
        this.drawLayout = contentView.findViewById(R.id.draw_layout)
        this.navigationButton = contentView.findViewById(R.id.iv_navigation)
        this.tutorialsLayout = contentView.findViewById(R.id.tutorials)
        this.visibleToolButton = contentView.findViewById(R.id.visible_tool)
        this.userResearchLayout = contentView.findViewById(R.id.user_research_layout)
        this.firstNeedLocationLayout = contentView.findViewById(R.id.first_need_location)
        this.actionLayout = contentView.findViewById(R.id.action_layout)
        this.actionCloseImage = contentView.findViewById(R.id.action_close_image)
        actionLayout!!.setOnClickListener(this)
        actionCloseImage!!.setOnClickListener(this)
        navigationButton!!.setOnClickListener(this)
        this.locationButton!!.setOnClickListener(this)
        this.searchLayout!!.setOnClickListener(this)
        this.walkLayout!!.setOnClickListener(this)
        this.drawButton!!.setOnClickListener(this)
        this.ridgeSurveyLayout!!.setOnClickListener(this)
        this.changeLayerButton!!.setOnClickListener(this)
        this.shareView!!.setOnClickListener(this)
        this.showFarmlandButton!!.setOnClickListener(this)
        this.tutorialsLayout!!.setOnClickListener(this)
        this.userResearchLayout!!.setOnClickListener(this)
        this.firstNeedLocationLayout!!.setOnClickListener(this)
        this.visibleToolButton!!.setOnClickListener(this)
        this.mapControlView = contentView.findViewById(R.id.mapControlView)
        this.llHistoryLayer = contentView.findViewById(R.id.ll_history_layer)
        this.ivShowHistoryLayer = contentView.findViewById(R.id.iv_show_history_layer)
        ivShowHistoryLayer.setOnClickListener(this)
        this.wheelView = contentView.findViewById(R.id.wheel_view)
        this.historyLoading = contentView.findViewById(R.id.history_loading)//加载历史图层Loading

        // The wheel is set up with the same list object that setHistoryLayers refills later.
        MainUiUtils.setupDateWheel(wheelView,historyDateList)

        // Selecting a date vibrates briefly, then reloads the map with the selected layer's
        // address, passing the current system and WGS_84 as the two system names.
        wheelView.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(wheelView: WheelView, adapter: ArrayWheelAdapter<*>, position: Int) {
                MainUiUtils.vibrate(context, 50L)
                mMapView.refreshMapSystem(
                    coordinateSystem.name,
                    CoordinateSystem.WGS_84.name,
                    historyLayerList[position].layerAddress
                )
            }
        })
        // Map listeners are attached after all view fields are found, because the touch and camera
        // handlers read them.
        this.initMapViewListener()
        if (AppBaseMapActivity.isShowAmapNum()) {
            contentView.findViewById<View>(R.id.view_amap_num_layout).visibility = View.VISIBLE
        }
        loadRewardResources()
        initUserResearch()
        // Special channels skip the permission dialog and only show the prompt layout.
        if (ChannelUtil.isSpecialChannel()) {
            checkPermissionsWithOutDialog()
        } else {
            checkPermissions()
        }
        val actionGifImage: ImageView = contentView.findViewById(R.id.action_gif)
        // Loads the action animation from the app's assets folder.
        Glide.with(this)
            .load("file:///android_asset/yul.gif")
            .into(actionGifImage)

        doInitActionLayout()
        return contentView
    }

    /**
     * Removes any earlier marker layer and source under the same fixed ids before adding new ones,
     * so at most one search marker is on the map at a time.
     */
    fun showSearchMarker(bean: SearchAddressBean) {
        val markerId = "searchMark"
        mMapView.getMapboxMap().getStyle()?.removeStyleLayer("${markerId}layer")
        mMapView.getMapboxMap().getStyle()?.removeStyleSource("${markerId}source")

        mMapView.getMapboxMap().getStyle()?.addImage(
            "${markerId}image",
            BitmapHelper.getBitmap(R.mipmap.search_marker, requireContext())
        )


        // The search result's latitude and longitude go through toMapPoint, so the marker uses the
        // map's current coordinate system.
        val feature =
            Feature.fromGeometry(
                mMapView.toMapPoint(
                    bean.latLng.latitude(),
                    bean.latLng.longitude()
                )
            )
        val geoJsonSource = GeoJsonSource.Builder("${markerId}source").feature(feature).build()
        mapStyle?.addSource(geoJsonSource)

        // 创建一个点图层，并且把创建好的图片作为maker显示，也就是地图坐标显示的图片
        val layer = SymbolLayer("${markerId}layer", "${markerId}source")
        layer.iconImage("${markerId}image")
        layer.iconAllowOverlap(true)//可以覆盖。否则地图上存在其他的图层是不显示图标

        // 把此图层显示在地图上
        mapStyle?.addLayer(layer)
    }

    /**
     * Results come back asynchronously through showFarmlands.
     */
    private fun queryAllLands() {
        LogUtil.debug("优化", "queryAllLands")
        presenter!!.loadFarmlands()
    }

    /**
     * The icon shows the action a tap will perform: the hide icon while farmlands are visible, the
     * show icon while they are hidden.
     */
    private fun updateFarmLandIcon() {
        val farmlandDisplay = this.farmlandManager!!.isFarmlandVisible()
        if (farmlandDisplay) {
            this.showFarmlandButton!!.setImageResource(R.mipmap.main_hide_farmland)
        } else {
            this.showFarmlandButton!!.setImageResource(R.mipmap.main_show_farmland)
        }
    }


    /**
     * Unregisters from EventBus before destroying the map, so no event handler can touch a
     * destroyed map view.
     */
    override fun onDestroy() {
        EventBusHelper.unregister(this)
        this.mMapView.onDestroy()
        super.onDestroy()
    }

    /**
     * Cancels any pending debounced query so its task cannot run against a view that is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cameraDebounceTimer?.cancel()
        cameraDebounceTimer = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        this.mMapView.onLowMemory()
    }

    /**
     * After initialisation, any land-selection event reloads lands. It also refreshes the map when
     * another screen has switched the saved coordinate system.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LandSelectEntity?) {
        if (mapInited) {
            LogUtil.debug("优化", "onMessageEvent")
            this.queryAllLands()
            if (this.mMapView.saveCoordinateSystem != this.coordinateSystem) {
                this.mMapView.refreshMapSystem(
                    this.coordinateSystem.name,
                    this.mMapView.saveCoordinateSystem.name
                )
            }
        }
    }

    override fun onPause() {
        // Leaving the screen always ends active locating and resets the button.
        if (locationFlag) {
            locationFlag = false
            doOnLocatingChanged()
        }
        super.onPause()
    }

    /**
     * Sticky delivery lets a search result posted while this fragment was not registered still
     * arrive on registration. Type 300001 reloads the style; type 10001 flies to the result at
     * zoom 16 over 300 ms and places the marker.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(message: EventMessage<*>?) {
        message ?: return
        when (message.eventType) {
            300001 -> {
                mMapView.refreshStyle()
            }
            10001 -> {
                mMapView.disableFollowLocation()
                val searchAddressBean = message.data as SearchAddressBean
                val cameraOptions = CameraOptions.Builder()
                    .center(
                        mMapView.toMapPoint(
                            searchAddressBean.latLng.latitude(),
                            searchAddressBean.latLng.longitude()
                        )
                    )
                    .zoom(16.00)
                    .build()
                mMapView.getMapboxMap().flyTo(
                    cameraOptions,
                    MapAnimationOptions.Builder().duration(300).build()
                )
                showSearchMarker(searchAddressBean)
            }
            else -> {}
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * After initialisation, each resume reloads lands and refreshes the map if the coordinate
     * system or the terrain preference changed while the fragment was away.
     */
    override fun onResume() {
        super.onResume()
        if (mapInited) {
            queryAllLands()
            if (mMapView.saveCoordinateSystem != coordinateSystem
                || terrain != PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false)
            ) {
                this.mMapView.refreshMapSystem(
                    coordinateSystem.name,
                    mMapView.saveCoordinateSystem.name
                )
            }
            // Stored after the comparison above, so a terrain change triggers exactly one refresh.
            if (terrain != PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false)) {
                terrain = PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false)
            }
            // If the switch and the preference disagree: a false switch with the preference on
            // shows the container with the wheel hidden and the closed icon; a true switch with
            // the preference off turns the switch off and hides the container.
            if (historyLayerVisible != PreferenceStore.getDefault()
                    .getBoolean("sp_is_history_map")
            ) {
                if (!historyLayerVisible) {
                    historyLayerVisible = false
                    llHistoryLayer.visibility = View.VISIBLE
                    wheelView.setVisibility(View.GONE)
                    ivShowHistoryLayer.setImageResource(R.mipmap.icon_history)
                    hideHistoryLoading()
                } else {
                    historyLayerVisible = false
                    llHistoryLayer.visibility = View.GONE
                }
            }
        }

        // From the second resume on, the prompt layout is re-synced with permissions. If shown, it
        // gets !toolsVisible, which equals the argument the last changeToolsVisibility call gave
        // the other controls.
        if (!firstResume) {
            doOnRequestPermissionsResult()
            val showing = firstNeedLocationLayout!!.visibility == View.VISIBLE
            if (showing) {
                FadeAnimationUtil.fadeToVisibility(firstNeedLocationLayout, !toolsVisible)
            }
        }
        firstResume = false
    }

    override fun onStart() {
        super.onStart()
        this.mMapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        this.mMapView.onStop()
    }

    /**
     * Only permanent denial reacts: it shows a toast, opens the permission guide and shows the
     * prompt layout. An ordinary denial changes nothing here.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            com.hjq.toast.Toaster.show("缺少定位权限地图不能正常加载,请联系客服")
            startActivity(Intent(context, PermissionGuideActivity::class.java))
            doOnRequestPermissionsResult()
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Becoming visible after initialisation reloads lands; the visibility is recorded in
        // either case.
        if (isVisibleToUser && mapInited) {
            LogUtil.debug("优化", "setUserVisibleHint")
            this.queryAllLands()
        }
        this.mapVisible = isVisibleToUser
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Starts location before refreshing the prompt, matching the branch in onStyleReady.
        resumeOrInitMap()
        doOnRequestPermissionsResult()
    }

    /**
     * Resumes updates when location was already started once; otherwise starts low-power location.
     * Either way mapInited becomes true, which enables land reloads.
     */
    private fun resumeOrInitMap() {
        if (mapInited) {
            mMapView.resumeLocationUpdates()
        } else {
            mMapView.startLowPowerLocation()
        }
        mapInited = true
    }

    private fun requestPermissions() {
        // Request code 1010 comes back through onRequestPermissionsResult to EasyPermissions.
        EasyPermissions.requestPermissions(
            this, "缺少定位权限地图不能正常加载", 1010,
            *permissions
        )
    }

    /**
     * Fades every control using the current toolsVisible and then flips it. Views that may be GONE
     * for other reasons are faded only when not GONE, so this toggle never brings them back.
     * mActionLayout is gated on navigationButton's visibility, and the posted event carries the
     * value from before the flip.
     */
    private fun changeToolsVisibility() {

        FadeAnimationUtil.fadeToVisibility(searchLayout, toolsVisible)
        FadeAnimationUtil.fadeToVisibility(drawLayout, toolsVisible)
        FadeAnimationUtil.fadeToVisibility(ridgeSurveyLayout, toolsVisible)
        FadeAnimationUtil.fadeToVisibility(shareView, toolsVisible)
        FadeAnimationUtil.fadeToVisibility(showFarmlandButton, toolsVisible)
        FadeAnimationUtil.fadeToVisibility(navigationButton, toolsVisible)
        FadeAnimationUtil.fadeToVisibility(mapControlView, toolsVisible)
        FadeAnimationUtil.fadeToVisibility(locationButton, toolsVisible)
        FadeAnimationUtil.fadeToVisibility(changeLayerButton, toolsVisible)
        val visitForm =
            PreferenceStore.getDefault().getString("user_research_url", null)
        if (!TextValidator.isNullOrEmpty(visitForm)) {
            FadeAnimationUtil.fadeToVisibility(userResearchLayout, toolsVisible)
        }

        if (actionLayout!!.visibility != View.GONE &&!UserUtil.isRewardRole()){
            FadeAnimationUtil.fadeToVisibility(actionLayout, toolsVisible)
        }
        if (tutorialsLayout!!.visibility != View.GONE) {
            LogUtil.debug(tutorialsLayout!!.visibility.toString())
            FadeAnimationUtil.fadeToVisibility(tutorialsLayout, toolsVisible)
        }
        if (navigationButton!!.visibility != View.GONE) {
            FadeAnimationUtil.fadeToVisibility(mActionLayout, toolsVisible)
        }
        if (firstNeedLocationLayout!!.visibility != View.GONE) {
            FadeAnimationUtil.fadeToVisibility(firstNeedLocationLayout, toolsVisible)
        }
        if (llHistoryLayer.visibility != View.GONE) {
            FadeAnimationUtil.fadeToVisibility(llHistoryLayer, toolsVisible)
        }

        // Other components receive the same pre-flip value that was passed to the fades above.
        EventBusHelper.post(EventMessage(430000,toolsVisible))

        toolsVisible = !toolsVisible
        visibleToolButton!!.setBackgroundResource(
            if (toolsVisible) R.mipmap.home_page_out_tool else R.mipmap.home_page_in_tool
        )
    }

    companion object {
        private val TAG = MineFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    /**
     * A null list clears both lists and empties the wheel. Dates are rebuilt in list order, and a
     * non-empty list selects position 0, the first layer.
     */
    override fun setHistoryLayers(list: List<HistoryLayerEntity>?) {
        historyLayerList.clear()
        list?.let { historyLayerList.addAll(it) }
        historyDateList.clear()
        for (historyLayerEntity in historyLayerList) {
            historyDateList.add(historyLayerEntity.historyDate)
        }
        wheelView.setData(historyDateList)
        if (historyDateList.isNotEmpty()) {
            wheelView.setSelectedPosition(0)
        }
    }


}
