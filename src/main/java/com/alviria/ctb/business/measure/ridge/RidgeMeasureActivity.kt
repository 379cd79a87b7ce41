package com.alviria.ctb.business.measure.ridge

import analytics.EventTracker
import android.annotation.SuppressLint
import android.graphics.PointF
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.alviria.common.address.SearchAddressBean
import com.alviria.ctb.R
import com.alviria.ctb.base.AppBaseMapActivity
import com.alviria.ctb.business.main.MainUiUtils
import com.alviria.ctb.business.measure.MeasureTeachTip
import com.alviria.ctb.business.search.SearchActivity
import com.alviria.ctb.custom.AllLandLayout
import com.alviria.ctb.custom.LayerControlView
import com.alviria.ctb.custom.MapControlView
import com.alviria.ctb.custom.draw.RidgeMeasureMapView
import com.alviria.ctb.custom.draw.RidgeMeasureView
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity
import com.alviria.ctb.util.AreaUtil
import com.alviria.ctb.util.CoordinateUtils
import com.alviria.ctb.util.DecimalUtil
import com.alviria.ctb.util.ViewUtils
import com.alviria.helper.ApplicationUtil
import com.alviria.helper.map.CoordinateSystem
import com.alviria.helper.preference.PreferenceStore
import com.alviria.map.MapToolType
import com.alviria.map.farmland.util.GeoShapeUtil
import com.alviria.view.widget.CustomNumberView
import com.alviria.view.widget.dialog.RidgeSettingDialog
import com.zyyoona7.wheel.WheelView
import com.alviria.common.event.EventBusHelper
import com.alviria.common.event.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions
import text.validate.TextValidator
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * 按垄测量界面
 */
class RidgeMeasureActivity : AppBaseMapActivity(), View.OnClickListener, MeasureContract.View, EasyPermissions.PermissionCallbacks, UMShareListener {
    // 界面控制器
    private var presenter: MeasureContract.Presenter? = null
    protected var backImage: ImageView? = null
    protected var revokeLayout: LinearLayout? = null
    protected var addPointLayout: ConstraintLayout? = null
    protected var changeLayerImage: ImageView? = null
    private var showTeachNewImage: ImageView? = null
    private var firstNeedLocationView: View? = null
    private var isTerrainMap = false

    /**
     * 当前地图的坐标系
     */
    private var coordinateSystem: CoordinateSystem? = null
    private lateinit var mapControlView: MapControlView

    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        mapControlView = findViewById(R.id.mapControlView)
        ridgeMeasureMapView = findViewById(R.id.ridge_measure_map_view)
        addPointLayout = findViewById(R.id.add_point_layout)
        revokeLayout = findViewById(R.id.revoke_layout)
        searchLayout = findViewById(R.id.search)
        unitPriceEdit = findViewById(R.id.unit_price)
        backImage = findViewById(R.id.back_image)
        locationImage = findViewById(R.id.location)
        showTeachLayout = findViewById(R.id.show_teach)
        showTeachNewImage = findViewById(R.id.show_teach_new)
        firstNeedLocationView = findViewById(R.id.first_need_location)
        changeLayerImage = findViewById(R.id.change_layer)
        // These listeners assume the layout defines every id looked up above. A missing id fails
        // here with a null dereference.
        addPointLayout!!.setOnClickListener(this)
        revokeLayout!!.setOnClickListener(this)
        searchLayout!!.setOnClickListener(this)
        backImage!!.setOnClickListener(this)
        locationImage!!.setOnClickListener(this)
        changeLayerImage!!.setOnClickListener(this)
        // 点移动事件
        ridgeMeasureMapView!!.setMovedLandListener(object : RidgeMeasureMapView.MovedLandListener {
            override fun onMovedLand() {
                updateAreaAndPrice()
            }
        })
        ViewUtils.updateAreaTitle(findViewById<TextView>(R.id.area_title))
        landLayout = findViewById(R.id.all_land_layout)
        switchImage = findViewById(R.id.iv_switch)
        switchImage!!.setOnClickListener(this)
        moneyLayout = findViewById(R.id.rl_money)
        areaView = findViewById(R.id.area)
        priceView = findViewById(R.id.price)
        unitPriceEdit = findViewById(R.id.unit_price)
        unitPriceEdit!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateAreaAndPrice()
            }
        })
        unitPriceEdit!!.setOnClickListener(this)

        settingLengthImage = findViewById(R.id.setting_length)
        settingLengthImage!!.setOnClickListener(this)
        // 设置土地参数类型
        landLayout!!.setPerimeter("周长(米)", "当前地宽(米)")

        // 当前地宽和长为0统一弹窗
        if (ridgeLength == 0 || ridgeWidth == 0f) {
            showRidgeDialog()
        }

        /* 新用户引导 */MeasureTeachTip().bind(this,
                showTeachLayout,
                showTeachNewImage,
                MapToolType.RANGE_MEASURE_LENGTH.type)

        if (isShowAmapNum()) {
            findViewById<View>(R.id.view_amap_num_layout).visibility = View.VISIBLE
        }
        switchRegionImage = findViewById(R.id.iv_switch_region)
        switchRegionImage!!.setOnClickListener(this)
        // 初始化垄测未闭合按钮显示
        ridgeMeasureMapView!!.getRidgeMeasureView().setViewShowOrHideListener(object : RidgeMeasureView.VisibilityListener {
            override fun show() {
                switchRegionImage!!.visibility = View.GONE
            }

            override fun hide() {
                // Hiding the ridge view shows the switch button only when two points exist.
                // Otherwise there is no region to flip.
                if (ridgeMeasureMapView!!.getHelp() != null && ridgeMeasureMapView!!.getHelp()!!.points!!.size >= 2) {
                    // 垄测未闭合处于隐藏状态且垄测存在时显示切换按钮
                    switchRegionImage!!.visibility = View.VISIBLE
                } else {
                    switchRegionImage!!.visibility = View.GONE
                }
            }
        })
        setupMap()
        landLayout!!.setData("0.00", "0.00", "0.00", "0.00")

        // 初始化历史地图
        historyLayerLayout = findViewById(R.id.ll_history_layer)
        showHistoryLayerImage = findViewById(R.id.iv_show_history_layer)
        showHistoryLayerImage.setOnClickListener(this)
        wheelView = findViewById(R.id.wheel_view)
        MainUiUtils.setupDateWheel(wheelView, historyDateList)
        wheelView.setOnItemSelectedListener(object : com.zyyoona7.wheel.listener.OnItemSelectedListener {
            // The position indexes historyLayerList, which onHistoryLayersLoaded keeps in step
            // with historyDateList entry by entry.
            override fun onItemSelected(wheelView: WheelView, adapter: com.zyyoona7.wheel.adapter.ArrayWheelAdapter<*>, position: Int) {
                // 滚动到选中时加载相应图层
                ridgeMeasureMapView!!.loadStyleWithUrl(
                        ridgeMeasureMapView!!.getMBaseMapView().coordinateSystem.name,
                        CoordinateSystem.WGS_84.name,
                        historyLayerList[position].layerAddress
                )
            }
        })
    }

    override fun resetMapView() {
        ridgeMeasureMapView!!.getMBaseMapView().startLowPowerLocation()
    }

    private fun showRidgeDialog() {
        RidgeSettingDialog(this).apply {
            setOnConfirmListener { length, width ->
                ridgeWidth = width.toFloat()
                ridgeLength = length
                if (ridgeMeasureMapView!!.getHelp() != null) {
                    // The map view receives the product of length and width. For example, length
                    // 50 and width 0.8 give 40.0, which is also what the last field below shows.
                    // It is applied only once the drawing helper exists.
                    ridgeMeasureMapView!!.setWidth(ridgeLength * ridgeWidth)
                }
                // This clears the area and perimeter fields and shows the new product rounded to
                // two places, e.g. "40.00".
                landLayout!!.setData("0.0", "0.0", "0.0", DecimalUtil.formatTwoDecimals((ridgeWidth * ridgeLength).toDouble()))
            }
        }.show()
    }

    private fun recordCalculateTool(resultName: String) {
        val map = HashMap<String, String>()
        map["type"] = resultName
        trackEvent("draw_calculate_tool", map)
    }

    override fun onStart() {
        super.onStart()
        ridgeMeasureMapView!!.startMaps()
    }

    private var historyTimer: Timer? = null
    private var historyCenter: Point? = null
    override fun loadIntentLocation() {
        // 处理意图携带的数据
        val intent = intent ?: return
        val lat = intent.getDoubleExtra(INTENT_LATITUDE_KEY, 0.0)
        val lon = intent.getDoubleExtra(INTENT_LONGITUDE_KEY, 0.0)
        val zoom = intent.getDoubleExtra(INTENT_ZOOM_KEY, 0.0)
        // 从他人处传入的指定定位
        if (lat != 0.0 && lon != 0.0) {
            val loadFinishCallback: () -> Unit = {
                // 获取是否是历史地图
                val isHistoryMap = PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
                if (isHistoryMap) {
                    historyLayerLayout.visibility = View.VISIBLE
                    if (isHistoryAuto) {
                        showHistoryLayerImage.setImageResource(R.mipmap.icon_close_history)
                        val cameraState = ridgeMeasureMapView!!.getMBaseMapView().mapBoxMap.cameraState
                        scheduleHistoryLoad(cameraState)
                    }
                } else {
                    historyLayerLayout.visibility = View.GONE
                }
                isHistoryAuto = false
            }
            ridgeMeasureMapView!!.startMeasure(
                    true, Point.fromLngLat(lon, lat), zoom, mapControlView, loadFinishCallback
            )
        } else {
            val loadFinishCallback: () -> Unit = {
                // 获取是否是历史地图
                val isHistoryMap = PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
                if (isHistoryMap) {
                    historyLayerLayout.visibility = View.VISIBLE
                    if (isHistoryAuto) {
                        showHistoryLayerImage.setImageResource(R.mipmap.icon_close_history)
                        val cameraState = ridgeMeasureMapView!!.getMBaseMapView().mapBoxMap.cameraState
                        scheduleHistoryLoad(cameraState)
                    }
                } else {
                    historyLayerLayout.visibility = View.GONE
                }
                isHistoryAuto = false
            }
            ridgeMeasureMapView!!.startMeasure(
                    true, null, -1.0, mapControlView, loadFinishCallback
            )
        }
        ridgeMeasureMapView!!.getMBaseMapView().mapBoxMap
                .addOnCameraChangeListener {
                    if (PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)) {
                        val cameraState = ridgeMeasureMapView!!.getMBaseMapView().mapBoxMap.cameraState
                        val center = historyCenter
                        // A reload happens only after the camera has drifted more than 10000.0 (by
                        // AreaUtil.distance) from the centre recorded at the last touch-down.
                        // Until the first touch, historyCenter is null and camera moves never
                        // trigger a reload.
                        if (center != null && AreaUtil.distance(center, cameraState.center) > 10000.0) {
                            // 中心点相对按下时移动较远时重新加载历史图层
                            scheduleHistoryLoad(cameraState)
                        }
                    }
                }
        ridgeMeasureMapView!!.getMBaseMapView().setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
                ) {
                    // This records the map centre at touch-down, which is the reference point for
                    // the distance check in the camera listener.
                    historyCenter = ridgeMeasureMapView!!.getMBaseMapView().mapCenter
                }
            }
            // Returning false leaves the touch unconsumed, so the map still pans and zooms
            // normally.
            false
        }
    }

    private fun scheduleHistoryLoad(cameraState: CameraState) {
        // History loading is switched off for good once a measuring point is placed, so no
        // requests are scheduled after that.
        if (!isHistoryEnabled) {
            return
        }
        // This is a debounce. Cancelling the pending timer means that of several calls within 300
        // ms, only the last one sends a request. The camera state is the one passed in at
        // scheduling time, not the state when the timer fires.
        historyTimer?.cancel()
        historyTimer = null
        Timer().also {
            historyTimer = it
            it.schedule(
                    object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's own background thread, so the
                            // presenter call is posted back to the main thread.
                            runOnUiThread {
                                // The zoom is truncated, not rounded. For example, 15.8 becomes
                                // 15, and the tile X/Y for the centre are computed at that same
                                // integer zoom.
                                val zoom = cameraState.zoom.toInt()
                                presenter!!.loadHistory(zoom,
                                        CoordinateUtils.longitudeToTileX(cameraState.center.longitude(), zoom.toByte()),
                                        CoordinateUtils.latitudeToTileY(cameraState.center.latitude(), zoom.toByte()))
                            }
                        }
                    },
                    300L
            )
        }
    }

    private fun updateRoadLayerVisibility() {
        // This does nothing until a style is loaded or when the style lacks the layer. The road
        // preference defaults to shown.
        if (ridgeMeasureMapView!!.getMBaseMapView().mapBoxMap.getStyle() != null) {
            val lineLayerId = "air_map_layer_id"
            if (ridgeMeasureMapView!!.getMBaseMapView().mapBoxMap.getStyle()!!.getLayer(lineLayerId) != null) {
                val lineLayer: Layer = ridgeMeasureMapView!!.getMBaseMapView().mapBoxMap.getStyle()!!.getLayer(lineLayerId)!!
                val isShow = PreferenceStore.getDefault().getBoolean("is_show_road", true)
                if (isShow) {
                    lineLayer.visibility(Visibility.VISIBLE)
                } else {
                    lineLayer.visibility(Visibility.NONE)
                }
            }
        }
    }

    /**
     * 更新面积/价格界面
     */
    private fun updateAreaAndPrice() {
        // The price is computed from the already-rounded area string, not the raw area. For
        // example, area 123.456 becomes "123.46", and with a unit price of 2.5 the price is
        // 308.65.
        val areaString = DecimalUtil.formatTwoDecimals(ridgeMeasureMapView!!.getHelp()!!.area)
        areaView!!.setData(areaString)
        // 输入单位价格后显示价格
        if (!TextValidator.isNullOrEmpty(unitPriceEdit!!.text.toString())) {
            var unitPrice = 0.0
            try {
                // Text that does not parse as a number, such as ".", leaves unitPrice at 0.0, so
                // the price shows 0.00.
                unitPrice = unitPriceEdit!!.text.toString().toDouble()
            } catch (e: NumberFormatException) {
            }
            priceView!!.setData(DecimalUtil.formatTwoDecimals(areaString.toDouble() * unitPrice))
        }
        updateLandStats()
    }

    fun updateLandStats() {
        landLayout!!.setData(
                DecimalUtil.formatTwoDecimals(ridgeMeasureMapView!!.getHelp()!!.area),
                DecimalUtil.formatTwoDecimals(ridgeMeasureMapView!!.getHelp()!!.area),
                DecimalUtil.formatTwoDecimals(ridgeMeasureMapView!!.getHelp()!!.perimeter),
                DecimalUtil.formatTwoDecimals(ridgeMeasureMapView!!.getHelp()!!.width.toDouble())
        )
        // The land count reads "1" only once the first side has a non-zero length.
        landLayout!!.setLandCount(if (ridgeMeasureMapView!!.getHelp()!!.firstSideLength == 0.0) "0" else "1")
    }

    /*
     * 记录绘制次数,首次绘制时标记需要提示
     */
    private fun countDrawnLand() {
        val count = PreferenceStore.getDefault().getInt("draw_land_count_1", 0)
        // Only the very first recorded draw sets showGuide, because the stored counter is checked
        // before it is incremented.
        if (count == 0) {
            showGuide = true
        }
        PreferenceStore.getDefault().putInt("draw_land_count_1", count + 1)
    }

    var switchImage: ImageView? = null

    /**
     * 是否是详情模式
     */
    private var isDetailMode = true

    /**
     * 垄测详情
     */
    var landLayout: AllLandLayout? = null
    private var moneyLayout: RelativeLayout? = null
    private var ridgeMeasureMapView: RidgeMeasureMapView? = null
    private var areaView: CustomNumberView? = null
    private var priceView: CustomNumberView? = null
    private var unitPriceEdit: EditText? = null
    private var settingLengthImage: ImageView? = null

    /**
     * 当前设置的垄长和垄宽
     */
    private var ridgeLength = 0
    private var ridgeWidth = 0f
    protected var searchLayout: LinearLayout? = null
    protected var locationImage: ImageView? = null
    private var switchRegionImage: ImageView? = null
    protected var showTeachLayout: ConstraintLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ridge_measure)
        presenter = RidgeMeasurePresenter(this)

        // 透明状态栏,白色导航栏
        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .init()
        initViews()
        EventBusHelper.register(this)
        isTerrainMap =
                PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false)
    }

    override fun showMessage(message: String) {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ridgeMeasureMapView!!.restoreState(outState)
    }

    override fun onResult(platform: SHARE_MEDIA) {
        // The flag is reset before counting, so it ends up true only if this was the first
        // recorded draw.
        showGuide = false
        countDrawnLand()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onDestroy() {
        // Unregistering first stops event delivery before the maps are destroyed. super.onDestroy
        // runs last.
        EventBusHelper.unregister(this)
        if (ridgeMeasureMapView != null) {
            ridgeMeasureMapView!!.destroyMaps()
        }
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ridgeMeasureMapView!!.lowMemoryMaps()
    }

    override fun onResume() {
        super.onResume()
        ridgeMeasureMapView!!.onResumeHook()
    }

    override fun onPause() {
        super.onPause()
        ridgeMeasureMapView!!.onPauseHook()
    }

    override fun onStop() {
        super.onStop()
        ridgeMeasureMapView!!.stopMaps()
    }

    /**
     * Because the subscription is sticky, a search result posted before this activity registered
     * is still delivered once it registers.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: EventMessage<*>?) {
        if (event != null && event.eventType == 10002) {
            if (ridgeMeasureMapView == null) {
                return
            }
            ridgeMeasureMapView!!.getMBaseMapView().disableFollowLocation()
            // An event with code 10002 must carry a SearchAddressBean, or this cast throws.
            val bean = event.data as SearchAddressBean
            val position = CameraOptions.Builder()
                    .center(ridgeMeasureMapView!!.getMBaseMapView().toMapPoint(bean.latLng.latitude(), bean.latLng.longitude()))
                    .zoom(16.0)
                    .build()
            ridgeMeasureMapView!!.getMBaseMapView().mapBoxMap.flyTo(
                    position,
                    MapAnimationOptions.Builder().duration(300L).build()
            )
        }
    }

    override fun setPresenter(presenter: MeasureContract.Presenter) {}

    override fun onClick(v: View) {
        if (v === addPointLayout) {
            if (ridgeMeasureMapView!!.getHelp() == null) {
                return
            }
            // A helper width of 0 means no ridge length and width have been set, so adding points
            // is refused.
            if (ridgeMeasureMapView!!.getHelp()!!.width == 0f) {
                Toaster.show("请设置垄长和垄宽")
                return
            }
            // Ridge measuring uses exactly two points, and a third is rejected.
            if (ridgeMeasureMapView!!.getHelp()!!.points!!.size >= 2) {
                Toaster.show("按垄测只可以打两个点")
                return
            }
            // The new point is always the map coordinate under the centre of the view, not a
            // tapped position.
            val point = ridgeMeasureMapView!!.getMBaseMapView().fromScreenLocation(PointF(
                    (ridgeMeasureMapView!!.width / 2).toFloat(),
                    (ridgeMeasureMapView!!.height / 2).toFloat()
            ))
            ridgeMeasureMapView!!.getHelp()!!.addPoint(point)
            // Once any point exists, the length setting, layer switch and history panel are hidden
            // and history loading is disabled. The presenter is handed points[0] after every
            // successful add, not just the first.
            if (ridgeMeasureMapView!!.getHelp()!!.points!!.isNotEmpty()) {
                settingLengthImage!!.visibility = View.GONE
                changeLayerImage!!.visibility = View.GONE
                historyLayerLayout.visibility = View.GONE
                isHistoryEnabled = false
                presenter!!.onFirstPointAdded(ridgeMeasureMapView!!.getHelp()!!.points!![0])
            } else {
                settingLengthImage!!.visibility = View.VISIBLE
            }
            // The region-switch button appears only when both points exist and the ridge view is
            // hidden (GONE or INVISIBLE). This matches the rule in the view's hide() callback.
            if (ridgeMeasureMapView!!.getHelp()!!.points!!.size >= 2) {
                if (ridgeMeasureMapView!!.getRidgeMeasureView().visibility != View.GONE) {
                    if (ridgeMeasureMapView!!.getRidgeMeasureView().visibility != View.INVISIBLE) {
                        switchRegionImage!!.visibility = View.GONE
                    } else switchRegionImage!!.visibility = View.VISIBLE
                } else switchRegionImage!!.visibility = View.VISIBLE
            } else switchRegionImage!!.visibility = View.GONE
            updateAreaAndPrice()
            EventTracker.trackAddPoint("按垄测")
        } else if (v === revokeLayout) {
            // 撤销
            if (ridgeMeasureMapView!!.getHelp() == null) {
                return
            }
            if (!ridgeMeasureMapView!!.getHelp()!!.hasUndo()) {
                return
            }
            ridgeMeasureMapView!!.getHelp()!!.undo()
            // After an undo that empties the points, only the length setting comes back. The layer
            // switch and history stay hidden and history stays disabled.
            if (ridgeMeasureMapView!!.getHelp()!!.points!!.isNotEmpty()) {
                settingLengthImage!!.visibility = View.GONE
                changeLayerImage!!.visibility = View.GONE
                historyLayerLayout.visibility = View.GONE
                isHistoryEnabled = false
            } else {
                settingLengthImage!!.visibility = View.VISIBLE
            }
            if (ridgeMeasureMapView!!.getHelp()!!.points!!.size >= 2) {
                if (ridgeMeasureMapView!!.getRidgeMeasureView().visibility != View.GONE) {
                    if (ridgeMeasureMapView!!.getRidgeMeasureView().visibility != View.INVISIBLE) {
                        switchRegionImage!!.visibility = View.GONE
                    } else switchRegionImage!!.visibility = View.VISIBLE
                } else switchRegionImage!!.visibility = View.VISIBLE
            } else switchRegionImage!!.visibility = View.GONE
            updateAreaAndPrice()
            EventTracker.trackRevokePoint("按垄测")
        } else if (v === searchLayout) {
            // The request code 10002 is the same code that onReceiveEvent matches when the search
            // result comes back.
            startActivity(SearchActivity.createIntent(this, 10002))
            trackEvent("draw_search_address")
        } else if (v === backImage) {
            onBackPressed()
        } else if (v === locationImage) {
            moveToMyLocation()
            trackEvent("draw_location")
        } else if (v === unitPriceEdit) {
            trackEvent("draw_input_price")
        } else if (v === switchImage) {
            // Each tap flips between the detail panel and the price panel and logs which one was
            // opened.
            isDetailMode = !isDetailMode
            if (isDetailMode) {
                landLayout!!.visibility = View.VISIBLE
                moneyLayout!!.visibility = View.GONE
                switchImage!!.setImageResource(R.mipmap.draw_calculate_tool)
                recordCalculateTool("详情")
            } else {
                landLayout!!.visibility = View.GONE
                moneyLayout!!.visibility = View.VISIBLE
                switchImage!!.setImageResource(R.mipmap.draw_detail_tool)
                recordCalculateTool("计算")
            }
        } else if (v === settingLengthImage) {
            showRidgeDialog()
        } else if (v === changeLayerImage) {
            // 弹出图层切换界面
            LayerControlView.show(this, changeLayerImage!!, ridgeMeasureMapView!!.getMBaseMapView()) {
                historyLayerLayout.visibility = View.VISIBLE
                wheelView.setVisibility(View.VISIBLE)
                isHistoryEnabled = true
                showHistoryLayerImage.setImageResource(R.mipmap.icon_close_history)
                scheduleHistoryLoad(ridgeMeasureMapView!!.getMBaseMapView().mapBoxMap.cameraState)
            }
            trackEvent("draw_change_layer")
        } else if (v === switchRegionImage) {
            // 翻转垄测区域
            val points = ridgeMeasureMapView!!.getHelp()!!
                    .points
            // The reversed points replace the current ones through resetPoints, which needs a
            // drawing helper and its points to exist.
            val newPoints = GeoShapeUtil.computeExpandedRect(
                    points,
                    ridgeMeasureMapView!!.getMBaseMapView(),
                    ridgeMeasureMapView!!.getMBaseMapView()
            )
            ridgeMeasureMapView!!.getHelp()!!.replacePoints(newPoints, true)
        } else if (showHistoryLayerImage == v) {
            // Turning history off also hides the loading indicator so it does not stay on screen.
            isHistoryEnabled = !isHistoryEnabled
            if (isHistoryEnabled) {
                showHistoryLayerImage.setImageResource(R.mipmap.icon_close_history)
                wheelView.setVisibility(View.VISIBLE)
                scheduleHistoryLoad(ridgeMeasureMapView!!.getMBaseMapView().mapBoxMap.cameraState)
            } else {
                showHistoryLayerImage.setImageResource(R.mipmap.icon_history)
                wheelView.setVisibility(View.GONE)
                hideHistoryLoading()
            }
        }
    }

    override fun onCancel(platform: SHARE_MEDIA) {}
    override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
        Toast.makeText(
                context, throwable.message, Toast.LENGTH_LONG
        )
                .show()
    }

    override fun onStart(share_media: SHARE_MEDIA) {}

    override fun showHistoryLoading() {
        val historyLoading: LinearLayoutCompat = findViewById(R.id.history_loading)
        historyLoading.visibility = View.VISIBLE
    }

    override fun hideHistoryLoading() {
        val historyLoading: LinearLayoutCompat = findViewById(R.id.history_loading)
        historyLoading.visibility = View.GONE
    }

    private var showGuide = false

    /**
     * 历史图层地图切换
     */
    private lateinit var historyLayerLayout: ConstraintLayout
    private lateinit var showHistoryLayerImage: ImageView
    private lateinit var wheelView: WheelView
    private var isHistoryAuto = true
    private val historyLayerList: MutableList<HistoryLayerEntity> = ArrayList()
    private val historyDateList: MutableList<String> = ArrayList()

    private var isHistoryEnabled = true
    override fun setHistoryLayers(result: List<HistoryLayerEntity>?) {
        // A null result clears the history list and the wheel rather than keeping old entries.
        historyLayerList.clear()
        if (result != null) {
            historyLayerList.addAll(result)
        }
        historyDateList.clear()
        for (entity in historyLayerList) {
            historyDateList.add(entity.historyDate)
        }
        wheelView.setData(historyDateList)
        if (historyDateList.isNotEmpty()) {
            // Selects the first entry when any exist. An empty result leaves nothing selected.
            wheelView.setSelectedPosition(0)
        }
    }

    override fun onLocationSuccess() {
        // The location callbacks may arrive off the main thread, so the UI work is posted with
        // runOnUiThread.
        runOnUiThread { handleLocationSuccess() }
    }

    override fun onLocationFailed() {
        runOnUiThread { handleLocationFailure() }
    }

    override fun updateFirstLocationVisibility() {
        // The permission check uses the application context, not this activity.
        if (EasyPermissions.hasPermissions(ApplicationUtil.getContext(), *locationPermissions)) {
            firstNeedLocationView!!.visibility = View.GONE
        } else {
            firstNeedLocationView!!.visibility = View.VISIBLE
        }
    }

    override fun disableMapInteraction() {
        ridgeMeasureMapView!!.getMBaseMapView().disablePlugins()
    }

    override fun finishWithoutConfirm() {
        // This calls the superclass directly so the two-point check in onBackPressed is skipped.
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // With two points placed, going back is handed to the presenter together with the
        // measurement. With fewer points the screen just closes.
        if (ridgeMeasureMapView!!.getHelp() != null && ridgeMeasureMapView!!.getHelp()!!.points!!.size >= 2) {
            presenter!!.handleBack(ridgeLength, ridgeWidth, ridgeMeasureMapView!!.getHelp()!!.perimeter, ridgeMeasureMapView!!.getHelp()!!.points, ridgeMeasureMapView!!.getHelp()!!.area)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        loadIntentLocation()
        goneFirstLocation(firstNeedLocationView)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The message is shown only for a permanent denial. A plain denial shows nothing.
            Toaster.show("缺少定位权限地图白屏,请联系客服解决")
        }
    }

    override fun onLocationGranted() {
        loadIntentLocation()
        showFirstLocation(firstNeedLocationView)
    }

    companion object {
        const val INTENT_LATITUDE_KEY = "intent_latitude"
        const val INTENT_LONGITUDE_KEY = "intent_longitude"
        const val INTENT_ZOOM_KEY = "intent_zoom"
    }
}
