/*
 * Screen for measuring lengths on a map: each tap on the add-point button drops the map's current
 * screen centre into the active LandDrawingOverlay held by MeasureLengthMapView, and the
 * current-line and all-lines totals are shown in metres or kilometres. It is opened through
 * createIntent with a camera position and an optional list of historical imagery layers, which
 * initMap reads back once location permission has been resolved. Historical imagery is fetched
 * through the presenter, debounced by a 300 ms Timer. The results come back through
 * setHistoryLayers into two parallel lists that feed a date wheel, and picking a date reloads the
 * map style from that layer's address. Lifecycle calls are forwarded to the map view, and the
 * presenter must be created in onCreate before any history reload can fire.
 */
package com.alviria.ctb.business.measure.measure_length

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.internal.LinkedTreeMap
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.alviria.common.address.SearchAddressBean
import com.alviria.ctb.R
import com.alviria.ctb.base.AppBaseMapActivity
import com.alviria.ctb.business.main.MainUiUtils
import com.alviria.ctb.business.measure.walk_draw.WalkDrawContract
import com.alviria.ctb.business.measure.walk_draw.WalkDrawPresenterImpl
import com.alviria.ctb.business.search.SearchActivity
import com.alviria.ctb.custom.LayerControlView
import com.alviria.ctb.custom.MapControlView
import com.alviria.ctb.custom.measure.LandDrawingOverlay
import com.alviria.ctb.custom.measure.MeasureLengthMapView
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity
import com.alviria.ctb.util.AreaUtil
import com.alviria.ctb.util.CoordinateUtils
import com.alviria.ctb.util.DecimalUtil
import com.alviria.helper.ApplicationUtil
import com.alviria.helper.GsonUtil
import com.alviria.helper.log.LogUtil
import com.alviria.helper.map.CoordinateSystem
import com.alviria.helper.preference.PreferenceStore
import com.alviria.map.BaseMapView
import com.alviria.view.widget.CustomNumberView
import com.zyyoona7.wheel.WheelView
import com.zyyoona7.wheel.adapter.ArrayWheelAdapter
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.zyyoona7.wheel.listener.OnItemSelectedListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import analytics.EventTracker
import com.alviria.common.event.EventBusHelper
import com.alviria.common.event.EventMessage

class MeasureLengthActivity:AppBaseMapActivity(), View.OnClickListener,
    EasyPermissions.PermissionCallbacks, WalkDrawContract.WalkDrawView {

    /**
     * Extra keys shared by createIntent, which writes them, and initMap, which reads them back
     * with 0.0 or 0 defaults.
     */
    companion object {
        private const val INTENT_LATITUDE_KEY = "intent_latitude"
        private const val INTENT_LONGITUDE_KEY = "intent_longitude"
        private const val INTENT_ZOOM_KEY = "intent_zoom"
        private const val INTENT_BEARING_KEY = "intent_bearing"
        private const val INTENT_PITCH_KEY = "intent_pitch"
        private const val INTENT_HISTORY_LAYER_KEY = "intent_history_layer"
        private const val INTENT_SELECT_LAYER_INDEX_KEY = "intent_select_layer_index"

        fun createIntent(
            context: Context?,
            latitude: Double,
            longitude: Double,
            zoom: Double,
            bearing: Double,
            pitch: Double,
            historyLayers: List<HistoryLayerEntity>,
            selectLayerIndex: Int
        ): Intent {
            val intent = Intent(context, MeasureLengthActivity::class.java)
            intent.putExtra(INTENT_LATITUDE_KEY, latitude)
            intent.putExtra(INTENT_LONGITUDE_KEY, longitude)
            intent.putExtra(INTENT_ZOOM_KEY, zoom)
            intent.putExtra(INTENT_BEARING_KEY, bearing)
            intent.putExtra(INTENT_PITCH_KEY, pitch)
            // The layer list travels as one JSON string rather than as parcelables. initMap parses
            // it back as a list of generic maps and converts each map into a HistoryLayerEntity.
            val json = GsonUtil.toJson2(historyLayers)
            intent.putExtra(INTENT_HISTORY_LAYER_KEY, json)
            intent.putExtra(INTENT_SELECT_LAYER_INDEX_KEY, selectLayerIndex)
            return intent
        }
    }

    private var mapHelper: CoordinateSystem? = null
    private var isTerrainMap: Boolean = false
    private lateinit var measureMapView: MeasureLengthMapView
    private lateinit var mapControlView: MapControlView

    private var searchLayout: LinearLayout? = null
    private var backImage: ImageView? = null
    private var locationImage: ImageView? = null
    private var changeLayerImage: ImageView? = null
    private var revokeLayout: LinearLayout? = null
    private var cleanLayout: LinearLayout? = null
    private var addPointLayout: ConstraintLayout? = null
    private var cnvCurLength: CustomNumberView? = null
    private var cnvAllLength: CustomNumberView? = null

    private var tvCurLengthUnit: TextView? = null
    private var tvAllLengthUnit: TextView? = null

    private var startDrawLayout: LinearLayout? = null

    /**
     * True only while the current overlay has at least two points. It decides whether the
     * start-new-line button is enabled.
     */
    private var hasMeasurePoints = false

    /** 计算长度 */
    private fun refreshLengthDisplay() {
        // The overall figure sums getTotalLength over every overlay, while the current figure uses
        // only the active overlay. At 1000 or more the value is divided by 1000 and shown with the
        // kilometre label. For example, a total of 1534.2 is passed as parseTwoDecimals("1.5342")
        // with 千米, while 850.456 stays in metres via formatTwoDecimals.
        val lands = measureMapView.getHelps()
        var total = 0.0
        for (land in lands) {
            total += land.getTotalLength()
        }
        if (total >= 1000) {
            cnvAllLength!!.setData(DecimalUtil.parseTwoDecimals((total / 1000).toString()))
            tvAllLengthUnit!!.text = "千米"
        } else {
            tvAllLengthUnit!!.text = "米"
            cnvAllLength!!.setData(DecimalUtil.formatTwoDecimals(total))
        }
        // With no active overlay the current figure is reset to "0.0" metres and the method
        // returns early; the overall total above has already been refreshed.
        val cur: LandDrawingOverlay? = measureMapView.getHelp()
        if (cur == null) {
            tvCurLengthUnit!!.text = "米"
            cnvCurLength!!.setData("0.0")
            return
        }
        val curTotal: Double = cur.getTotalLength()
        if (curTotal >= 1000) {
            cnvCurLength!!.setData(DecimalUtil.parseTwoDecimals((curTotal / 1000).toString()))
            tvCurLengthUnit!!.text = "千米"
        } else {
            tvCurLengthUnit!!.text = "米"
            cnvCurLength!!.setData(DecimalUtil.formatTwoDecimals(curTotal))
        }
    }

    /** 设置开始绘制布局状态 */
    private fun updateDrawButton() {
        // The button only becomes clickable once the current line has two points, so a new line
        // cannot be started while the active one is still empty or a single point.
        if (hasMeasurePoints) {
            startDrawLayout!!.setBackgroundResource(R.drawable.corners_line_main_100dp_out_line1)
            startDrawLayout!!.isClickable = true
        } else {
            startDrawLayout!!.setBackgroundResource(R.drawable.corners_line_main_100dp_out_line)
            startDrawLayout!!.isClickable = false
        }
    }

    /** 计算 hasMeasurePoints */
    private fun refreshMeasureState() {
        // The flag must be recomputed before updateDrawButton reads it. Lengths are refreshed
        // afterwards so both indicators reflect the same overlay state.
        val help = measureMapView.getHelp()
        hasMeasurePoints = help != null && help.pointsList().size >= 2
        updateDrawButton()
        refreshLengthDisplay()
    }

    private var notSaveTip: TextView? = null
    private lateinit var llHistoryLayer: ConstraintLayout
    private lateinit var ivShowHistoryLayer: ImageView
    private lateinit var wheelView: WheelView
    /**
     * historyLayers and historyDates are kept index-aligned: wheel position i shows
     * historyDates[i] and onItemSelected loads historyLayers[i]. Both lists must always be rebuilt
     * together.
     */
    private val historyLayers: MutableList<HistoryLayerEntity> = ArrayList()
    private val historyDates: MutableList<String> = ArrayList()
    /**
     * Map centre captured on finger-down while history mode is on. Camera changes are measured
     * against it to decide whether to refetch imagery.
     */
    private var lastMapCenter: Point? = null
    private var historyTimer: Timer? = null

    /** 滑动地图获取历史影像路面图，防抖300ms */
    private fun scheduleHistoryReload(cameraState: CameraState) {
        // Does nothing while the history panel is hidden. Each call cancels the pending timer, so
        // only the last call in a burst fires, 300 ms after it was made.
        if (!historyVisible) return
        if (historyTimer != null) {
            historyTimer!!.cancel()
            historyTimer = null
        }
        historyTimer = Timer()
        // The TimerTask runs on the Timer's own thread, so the presenter call is posted back to
        // the UI thread. The camera state used is the one captured when the reload was scheduled,
        // not the state when it fires.
        historyTimer!!.schedule(object: TimerTask() {
            override fun run() {
                runOnUiThread {
                    // Zoom is truncated before tile conversion; a camera zoom of 15.7 requests
                    // tiles at level 15, and the same integer is narrowed to a byte for the tile
                    // X/Y helpers.
                    val zoom = cameraState.zoom.toInt()
                    presenter!!.loadHistory(
                        zoom,
                        CoordinateUtils.longitudeToTileX(cameraState.center.longitude(), zoom.toByte()),
                        CoordinateUtils.latitudeToTileY(cameraState.center.latitude(), zoom.toByte())
                    )
                }
            }
        }, 300)
    }

    /**
     * Held so onDestroy can cancel the pending ten-second tip animation.
     */
    private var translateDisposable: Disposable? = null

    private fun scheduleTranslateAnimation() {
        // After ten seconds the not-saved tip slides away. onNext arrives on the RxJava timer
        // scheduler, hence the hop to the UI thread.
        Observable.timer(10, TimeUnit.SECONDS)
            .subscribe(object: Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    translateDisposable = d
                }
                override fun onNext(t: Long) {
                    runOnUiThread { startTranslateAnimation(notSaveTip) }

                }
                override fun onError(e: Throwable) {}

                override fun onComplete() {}

            })
    }

    private fun updateRoadLayerVisibility() {
        // Returns quietly when the style has not loaded yet or it has no layer with this id.
        // Otherwise the layer's visibility follows the is_show_road preference, which defaults to
        // shown.
        if (measureMapView.getBaseMapView().mapBoxMap.style == null) {
            return
        }
        if (LayerUtils.getLayer(measureMapView.getBaseMapView().mapBoxMap.style!!, "air_map_layer_id") == null) {
            return
        }
        val rasterLayer =
            LayerUtils.getLayer(measureMapView.getBaseMapView().mapBoxMap.style!!, "air_map_layer_id")!!
        val showRoad = PreferenceStore.getDefault().getBoolean("is_show_road", true)
        if (showRoad) {
            rasterLayer.visibility(Visibility.VISIBLE)
        } else {
            rasterLayer.visibility(Visibility.NONE)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {

        mapControlView = findViewById<View>(R.id.mapControlView) as MapControlView
        val rideMapView = findViewById<MeasureLengthMapView>(R.id.ridge_measure_map_view)
        measureMapView = rideMapView!!
        addPointLayout = findViewById<View>(R.id.add_point_layout) as ConstraintLayout?
        revokeLayout = findViewById<View>(R.id.revoke_layout) as LinearLayout?
        cleanLayout = findViewById<View>(R.id.clean_layout) as LinearLayout?
        searchLayout = findViewById<View>(R.id.search) as LinearLayout?
        backImage = findViewById<View>(R.id.back_image) as ImageView?
        locationImage = findViewById<View>(R.id.location) as ImageView?
        changeLayerImage = findViewById<View>(R.id.change_layer) as ImageView?
        notSaveTip = findViewById<View>(R.id.not_save_tip) as TextView?
        firstNeedLocation = findViewById<View>(R.id.first_need_location)

        addPointLayout!!.setOnClickListener(this)
        revokeLayout!!.setOnClickListener(this)
        cleanLayout!!.setOnClickListener(this)
        searchLayout!!.setOnClickListener(this)
        backImage!!.setOnClickListener(this)

        locationImage!!.setOnClickListener(this)
        changeLayerImage!!.setOnClickListener(this)
        // Dragging a drawn line changes its length but not its point count, so only the length
        // readout is refreshed here.
        measureMapView.setMovedLandListener(object: MeasureLengthMapView.MovedLandListener {
            override fun onLandMoved() {
                refreshLengthDisplay()
            }
        })

        initBaseMap()
        if(AppBaseMapActivity.isShowAmapNum()){
            findViewById<View>(R.id.view_amap_num_layout)!!.setVisibility(View.VISIBLE)
        }

        // These number and unit views must be found before updateDrawButton and
        // refreshLengthDisplay run just below, since both use !! on them.
        cnvCurLength = findViewById<CustomNumberView>(R.id.cnv_cur_length)
        cnvAllLength = findViewById<CustomNumberView>(R.id.cnv_all_length)
        tvCurLengthUnit = findViewById<TextView>(R.id.tv_cur_length_unit)
        tvAllLengthUnit = findViewById<TextView>(R.id.tv_all_length_unit)
        startDrawLayout = findViewById<LinearLayout>(R.id.ll_start_draw)
        startDrawLayout!!.setOnClickListener(this)
        updateDrawButton()
        refreshLengthDisplay()

        //        提示文字，多少秒后消失
        scheduleTranslateAnimation()

        llHistoryLayer = findViewById<ConstraintLayout>(R.id.ll_history_layer)!!
        ivShowHistoryLayer = findViewById<ImageView>(R.id.iv_show_history_layer)!!
        ivShowHistoryLayer.setOnClickListener(this)
        wheelView = findViewById<WheelView>(R.id.wheel_view)!!
        // The wheel is bound to historyDates, so later setData calls pass the same list after it
        // has been rebuilt.
        MainUiUtils.setupDateWheel(wheelView, historyDates)
        wheelView.setOnItemSelectedListener(object : OnItemSelectedListener {
            // The wheel index is used directly into historyLayers, relying on the two lists being
            // aligned. The style is reloaded with the map's coordinate system name, the WGS-84
            // name and the selected layer's address.
            override fun onItemSelected(wheelView: WheelView, adapter: ArrayWheelAdapter<*>, index: Int) {
                val mapName = measureMapView.getBaseMapView().coordinateSystem.name
                val latLon = CoordinateSystem.WGS_84.name
                val url = historyLayers[index].layerAddress
                measureMapView.loadStyleWithUrl(mapName, latLon, url)
            }

        })
    }

    /**
     * Slides the view horizontally by 2.5 times its own width over one second, accelerating.
     * setFillAfter keeps it at the end position instead of snapping back. A null view is ignored.
     */
    fun startTranslateAnimation(view: View?) {
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 2.5f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
        )
        animation.setDuration(1000)
        animation.setRepeatMode(TranslateAnimation.REVERSE)
        animation.setInterpolator(AccelerateInterpolator())
        animation.setFillAfter(true) //停留在动画结束的最后一帧上
        if (view != null) {
            view.startAnimation(animation)
        }
    }

    protected fun getChangeLayerImage(): ImageView? {
        return changeLayerImage
    }

    protected fun getLocationImage(): ImageView? {
        return locationImage
    }

    protected fun getRevokeLayout(): LinearLayout? {
        return revokeLayout
    }

    protected fun getSearchLayout(): LinearLayout? {
        return searchLayout
    }

    protected fun getNotSaveTipLayout(): LinearLayout? {
        return cleanLayout
    }

    /**
     * Left empty: the presenter is assigned directly in onCreate instead.
     */
    override fun setPresenter(presenter: WalkDrawContract.WalkDrawPresenter?) {
    }

    protected fun getAddPointLayout(): ConstraintLayout? {
        return addPointLayout
    }

    protected fun getBackImage(): ImageView? {
        return backImage
    }

    /**
     * Swapping a view here does not attach a click listener. onClick compares against these fields
     * by identity, so a replacement view only triggers its action if its listener is also set to
     * this activity.
     */
    protected fun setCleanLayout(mNotSaveTipLayout: LinearLayout?) {
        this.cleanLayout = mNotSaveTipLayout
    }

    protected fun setAddPointLayout(mAddPointLayout: ConstraintLayout?) {
        this.addPointLayout = mAddPointLayout
    }

    protected fun setBackImage(mBackImage: ImageView?) {
        this.backImage = mBackImage
    }

    protected fun setChangeLayerImage(changeLayerImage: ImageView?) {
        this.changeLayerImage = changeLayerImage
    }

    protected fun setLocationImage(locationImage: ImageView?) {
        this.locationImage = locationImage
    }

    protected fun setRevokeLayout(revokeLayout: LinearLayout?) {
        this.revokeLayout = revokeLayout
    }

    protected fun setSearchLayout(searchLayout: LinearLayout?) {
        this.searchLayout = searchLayout
    }

    /**
     * Style refreshes restart location in low-power mode on the underlying map.
     */
    override fun refreshMapStyle() {
        measureMapView.getBaseMapView().startLowPowerLocation()
    }

    /**
     * Invoked from the permission callbacks rather than onCreate. An absent intent leaves the map
     * uninitialised.
     */
    override fun initMap() {

        val intent = intent
        if (intent == null) {
            return
        }
        val latitude = intent.getDoubleExtra(INTENT_LATITUDE_KEY, 0.0)
        val longitude = intent.getDoubleExtra(INTENT_LONGITUDE_KEY, 0.0)
        val zoom = intent.getDoubleExtra(INTENT_ZOOM_KEY, 0.0)
        val bearing = intent.getDoubleExtra(INTENT_BEARING_KEY, 0.0)
        val pitch = intent.getDoubleExtra(INTENT_PITCH_KEY, 0.0)
        val historyLayerJson = intent.getStringExtra(INTENT_HISTORY_LAYER_KEY)
        // Local list that shadows the field; it is copied into this.historyLayers only on the
        // first map-ready callback.
        val historyLayers: MutableList<HistoryLayerEntity> = java.util.ArrayList()

        // A null or empty string leaves the list empty, which later makes the callback fetch
        // layers from the server instead.
        if (historyLayerJson != null && historyLayerJson.isNotEmpty()) {
            val historyLayerList: List<LinkedTreeMap<*, *>> =
                GsonUtil.fromJsonList(historyLayerJson, LinkedTreeMap::class.java)
            for (linkedTreeMap in historyLayerList) {
                // Gson yields generic maps for an untyped list, so each map is re-serialised and
                // parsed again as a HistoryLayerEntity.
                val p = GsonUtil.fromJson2(GsonUtil.toJson2(linkedTreeMap), HistoryLayerEntity::class.java)
                historyLayers.add(p)
            }
        }

        val selectLayerIndex = intent.getIntExtra(INTENT_SELECT_LAYER_INDEX_KEY, 0)
        LogUtil.error(
            "initMapView -- ", "$latitude" + "   ---  " + longitude +
                    " zoom " + zoom + " bearing " + bearing + " pitch " + pitch
        )


        // A coordinate of exactly 0.0 on either axis is treated as "no position passed", and the
        // map starts with a null centre and zoom -1.0 instead.
        if (latitude != 0.0 && longitude != 0.0) {
            val point = Point.fromLngLat(longitude, latitude)
            // The trailing lambda runs when the map is ready. initialLoad limits the passed-in
            // layers or the initial fetch to the first run; later runs only toggle the panel from
            // the preference.
            measureMapView.initMaps(true, point, zoom, bearing, pitch, mapControlView) {
                val isHistory = PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
                if (isHistory) {
                    llHistoryLayer.setVisibility(View.VISIBLE)
                    if (initialLoad) {
                        ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
                        // With no layers passed in, a fetch is scheduled for the current camera.
                        // Otherwise the passed layers fill the wheel, the caller's selected index
                        // is restored and the loading view is hidden.
                        if (historyLayers.isEmpty()) {
                            scheduleHistoryReload(measureMapView.getBaseMapView().mapBoxMap.cameraState)
                        } else {
                            this.historyDates.clear()
                            this.historyLayers.addAll(historyLayers)
                            for (historyLayerEntity in this.historyLayers) {
                                this.historyDates.add(historyLayerEntity.historyDate)
                            }
                            wheelView.setData(this.historyDates)
                            wheelView.setSelectedPosition(selectLayerIndex)
                            hideHistoryLoading()
                        }
                    }
                } else {
                    llHistoryLayer.setVisibility(View.GONE)
                }
                initialLoad = false
            }

        } else {
            measureMapView.initMaps(true, null, -1.0, bearing, pitch, mapControlView) {
                val isHistory = PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
                if (isHistory) {
                    llHistoryLayer.setVisibility(View.VISIBLE)
                    if (initialLoad) {
                        ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
                        if (historyLayers.isEmpty()) {
                            scheduleHistoryReload(measureMapView.getBaseMapView().mapBoxMap.cameraState)
                        } else {
                            this.historyDates.clear()
                            this.historyLayers.addAll(historyLayers)
                            for (historyLayerEntity in this.historyLayers) {
                                this.historyDates.add(historyLayerEntity.historyDate)
                            }
                            wheelView.setData(this.historyDates)
                            wheelView.setSelectedPosition(selectLayerIndex)
                            hideHistoryLoading()
                        }
                    }
                } else {
                    llHistoryLayer.setVisibility(View.GONE)
                }
                initialLoad = false
            }

        }

        // Returning false leaves the gesture to the map, so panning and zooming still work; only
        // the press position is recorded.
        measureMapView.getBaseMapView().setOnTouchListener { _, event ->
            //监听滑动或移动事件
            if (event.action == MotionEvent.ACTION_DOWN) {
                //在按下时执行
                val isHistory = PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
                if (isHistory) {
                    lastMapCenter = measureMapView.getBaseMapView().mapCenter
                }
            }
            false
        }
        // A refetch is scheduled once the centre is more than 10000 units of AreaUtil.distance
        // from the press point. lastMapCenter is not reset, so every later change in that drag
        // reschedules, and the debounce collapses them into one request.
        measureMapView.getBaseMapView().mapBoxMap.addOnCameraChangeListener { _: CameraChangedEventData ->
            val isHistory = PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
            if (isHistory) {
                val currentCameraState = measureMapView.getBaseMapView().mapBoxMap.cameraState
                if (lastMapCenter != null) {
                    val distance = AreaUtil.distance(lastMapCenter!!, currentCameraState.center)
                    if (distance > 10000) {
                        scheduleHistoryReload(currentCameraState)
                    }
                }
            }
        }

    }

    /**
     * The presenter is created before anything can reach scheduleHistoryReload, which dereferences
     * it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_measure_length)
        presenter = WalkDrawPresenterImpl(this)

        ImmersionBar.with(this)
            .transparentStatusBar()
            .navigationBarColor(R.color.white)
            .init()

        initViews()
        // Registration comes after initViews because sticky events are delivered during register,
        // and onReceiveEvent needs measureMapView.
        EventBusHelper.register(this)
        val isTerrainMap: Boolean = PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false)
        this.isTerrainMap = isTerrainMap

    }

    /**
     * Unregisters and cancels the tip timer before the map is destroyed, so no late event or
     * animation touches a torn-down map.
     */
    override fun onDestroy() {
        EventBusHelper.unregister(this)
        translateDisposable?.dispose()
        measureMapView.destroyMaps()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        measureMapView.lowMemoryMaps()
    }

    override fun onPause() {
        super.onPause()
        measureMapView.onPause()
    }

    /**
     * Sticky, so a search result posted while this screen was not subscribed is still delivered on
     * registration.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: EventMessage<*>?) {
        if (event == null) {
            return
        }
        // 10002 is the same code passed to SearchActivity.createIntent below. The data is cast to
        // SearchAddressBean, so any other payload under that type would throw. Location updates
        // are stopped before the camera flies to the address at zoom 16 over 300 ms.
        if (event.getEventType() == 10002) {
            measureMapView.getBaseMapView().stopLocation()
            val addressBean = event.getData() as SearchAddressBean
            val cameraOptions = CameraOptions.Builder()
                .center(
                    measureMapView.getBaseMapView().toMapPoint(
                        addressBean.latLng.latitude(),
                        addressBean.latLng.longitude()
                    )
                )
                .zoom(16.0)
                .build()
            CameraAnimationsUtils.flyTo(
                measureMapView.getBaseMapView().mapBoxMap, cameraOptions,
                MapAnimationOptions.Builder().duration(300).build()
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions routes the result back into onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        measureMapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        measureMapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        measureMapView.startMaps()
    }

    override fun onStop() {
        super.onStop()
        measureMapView.stopMaps()
    }

    override fun onClick(v: View) {
        // The overlay is created on first use with a random UUID id.
        if (v === addPointLayout) {
            if (measureMapView.getHelp() == null) {
                measureMapView.setHelp(LandDrawingOverlay(measureMapView.getBaseMapView(), getContext(), UUID.randomUUID().toString()))
            }
            // The point added is the geographic position under the centre of the measuring view.
            // For a 1080 by 1920 view this converts screen point (540, 960).
            val center = measureMapView.getBaseMapView().fromScreenLocation(
                PointF(
                    (measureMapView.width / 2).toFloat(),
                    (measureMapView.height / 2).toFloat()
                )
            )
            measureMapView.getHelp()!!.addPoint(center)
            // Once any point exists, the layer switch and history panel are hidden and
            // historyVisible is cleared, which also makes scheduleHistoryReload a no-op.
            if (measureMapView.getHelp()!!.pointsList().isNotEmpty()) {
                changeLayerImage!!.setVisibility(View.GONE)
                llHistoryLayer.setVisibility(View.GONE)
                historyVisible = false

            }
            refreshMeasureState()
            EventTracker.trackAddPoint("测距")
        } else if (v === revokeLayout) {
            // Nothing to undo without an active overlay.
            if(measureMapView.getHelp() == null){
                return
            }
            if (measureMapView.getHelp()!!.canUndo()) {
                measureMapView.getHelp()!!.undo()
                // If undo empties the only overlay, the method refreshes and returns without
                // touching the layer controls. With other overlays present, or with points left,
                // the controls stay hidden.
                if(measureMapView.getHelp()!!.pointsList().isEmpty()){
                    if(measureMapView.getHelps().size > 1){
                        changeLayerImage!!.setVisibility(View.GONE)
                        llHistoryLayer.setVisibility(View.GONE)

                        historyVisible = false
                    } else {
                        refreshMeasureState()
                        EventTracker.trackRevokePoint("测距")
                        return
                    }
                } else {
                    changeLayerImage!!.setVisibility(View.GONE)
                    llHistoryLayer.setVisibility(View.GONE)
                    historyVisible = false
                }
                refreshMeasureState()
                EventTracker.trackRevokePoint("测距")
            }
        } else if (v === cleanLayout) {
            // Clearing all overlays then refreshing drops hasMeasurePoints and resets both
            // readouts.
            measureMapView.clearHelp()
            refreshMeasureState()
        } else if (v === searchLayout) {
            startActivity(SearchActivity.createIntent(this, 10002))
            trackEvent("draw_search_address")
        } else if (v === backImage) {
            onBackPressed()
        } else if (v === locationImage) {
            moveToMyLocation()
            trackEvent("draw_location")
        } else if (v === changeLayerImage) {
            // The callback reopens the history panel, re-enables history, and schedules a fetch
            // for the current camera.
            LayerControlView.show(this, changeLayerImage!!, measureMapView.getBaseMapView()) {
                llHistoryLayer.setVisibility(View.VISIBLE)
                wheelView.setVisibility(View.VISIBLE)
                historyVisible = true
                ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
                scheduleHistoryReload(measureMapView.getBaseMapView().mapBoxMap.cameraState)

            }

        } else if (v === startDrawLayout) {
            // Replaces the active overlay with a fresh empty one. refreshMeasureState then clears
            // hasMeasurePoints, disabling this button until the new line has two points.
            measureMapView.setHelp(LandDrawingOverlay(measureMapView.getBaseMapView(), getContext(), UUID.randomUUID().toString()))
            refreshMeasureState()
        } else if (v === ivShowHistoryLayer) {
            // Toggling off hides the wheel and loading view; toggling on shows them and schedules
            // a fetch for the current camera.
            historyVisible = !historyVisible
            if(historyVisible){
                ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
                wheelView.setVisibility(View.VISIBLE)
                scheduleHistoryReload(measureMapView.getBaseMapView().mapBoxMap.cameraState)
            } else {
                ivShowHistoryLayer.setImageResource(R.mipmap.icon_history)
                wheelView.setVisibility(View.GONE)
                hideHistoryLoading()
            }
        }
    }

    private var presenter:WalkDrawContract.WalkDrawPresenter? = null
    override fun hideHistoryLoading() {
        findViewById<LinearLayoutCompat>(R.id.history_loading)!!.visibility = View.GONE
    }

    override fun showHistoryLoading() {
        findViewById<LinearLayoutCompat>(R.id.history_loading)!!.visibility = View.VISIBLE
    }

    override fun showMessage(message: String?) {
        Toaster.show(message)
    }

    /**
     * Called by the presenter with fetched layers. Null is treated as an empty list, and the wheel
     * selects the first date only when there is at least one.
     */
    override fun setHistoryLayers(historyLayers: List<HistoryLayerEntity>?) {
        this.historyLayers.clear()
        if(historyLayers != null){
            this.historyLayers.addAll(historyLayers)
        }
        this.historyDates.clear()
        for (historyLayerEntity in this.historyLayers) {
            this.historyDates.add(historyLayerEntity.historyDate)
        }
        wheelView.setData(this.historyDates)
        if(this.historyDates.isNotEmpty()){
            wheelView.setSelectedPosition(0)
        }
    }

    private var firstNeedLocation: View? = null
    /**
     * True until the first map-ready callback in initMap has run.
     */
    private var initialLoad = true
    /**
     * Gates scheduleHistoryReload. It starts true and is cleared whenever a measuring point
     * exists.
     */
    private var historyVisible = true
    /**
     * The map is still initialised without location, and the first-location prompt is shown.
     */
    override fun onLocationPermissionMissing() {
        initMap()
        showFirstLocation(firstNeedLocation)
    }

    override fun updateFirstLocationVisibility() {
        // Uses the base class's locationPermissions list to show or hide the first-location
        // prompt.
        if (EasyPermissions.hasPermissions(ApplicationUtil.getContext(), *locationPermissions)) {
            firstNeedLocation!!.visibility = View.GONE
        } else {
            firstNeedLocation!!.visibility = View.VISIBLE
        }
    }

    /**
     * Both location callbacks post to the UI thread before touching the loading view, whichever
     * thread reports the result.
     */
    override fun onLocationFailed() {
        runOnUiThread { showLoading() }
    }

    override fun onLocationSuccess() {
        runOnUiThread { hideLoading() }
    }

    override fun locateMyPosition() {
        measureMapView.getBaseMapView().startLocation()
    }

    /**
     * Granting permission initialises the map and hides the first-location prompt.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        initMap()
        goneFirstLocation(firstNeedLocation)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only a permanent denial produces a toast; an ordinary denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toaster.show("缺少定位权限地图不能正常加载,请联系客服")
        }
    }

}
