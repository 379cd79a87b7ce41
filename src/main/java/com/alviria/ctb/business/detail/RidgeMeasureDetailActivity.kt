/*
 * Shows one saved ridge-measured farmland on the map and lets the user either view its details or
 * estimate a cost from a unit price. The activity reads a group id from its intent, and once the
 * map style is ready it asks the presenter to load that group. The presenter's
 * onFarmlandGroupLoaded callback takes the first farmland, configures the map helper, draws the
 * points and fits the camera. Area, width and length are all read from the map view's helper, and
 * updateAreaAndPrice refreshes both panels when the land moves, when the price text changes or
 * when a group loads. Lifecycle calls are forwarded to the map view, and a sticky EventBus message
 * from search moves the camera.
 */
package com.alviria.ctb.business.detail

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.alviria.common.address.SearchAddressBean
import com.alviria.ctb.R
import com.alviria.ctb.base.AppBaseActivity
import com.alviria.ctb.business.detail.data.FarmlandGroupRepository
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity
import com.alviria.ctb.business.search.SearchActivity
import com.alviria.ctb.custom.AllLandLayout
import com.alviria.ctb.custom.MapControlView
import com.alviria.ctb.custom.draw.RidgeMeasureMapView
import com.alviria.ctb.util.DecimalUtil
import com.alviria.ctb.util.NavigationUtil
import com.alviria.ctb.util.ViewUtils
import com.alviria.helper.map.CoordinateSystem
import com.alviria.map.BaseMapView
import com.alviria.map.MapToolType
import com.alviria.map.farmland.entity.FarmlandBorderEntity
import com.alviria.map.farmland.util.GeoShapeUtil
import com.alviria.view.widget.CustomNumberView
import analytics.EventTracker
import text.validate.TextValidator
import com.alviria.common.event.EventBusHelper
import com.alviria.common.event.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions
import java.util.ArrayList
import java.util.HashMap

class RidgeMeasureDetailActivity: AppBaseActivity(), EasyPermissions.PermissionCallbacks, View.OnClickListener,
    LandDetailContract.LandDetailView {

    // 基础控件
    private lateinit var mapControlView: MapControlView
    private var mapView: RidgeMeasureMapView? = null
    protected var backImage: ImageView? = null
    protected var locationButton: ImageView? = null
    var switchButton: ImageView? = null
    private var navigationButton: ImageView? = null
    protected var searchLayout: LinearLayout? = null
    private var titleView: TextView? = null

    // 详情布局
    var landLayout: AllLandLayout? = null

    // 金额计算布局
    private var moneyLayout: RelativeLayout? = null
    private var areaView: CustomNumberView? = null
    private var priceView: CustomNumberView? = null
    private var unitPriceInput: EditText? = null

    /**
     * Stays 0 until onCreate reads the intent extra, which defaults to -1 when the extra is
     * absent; a value of 0 or below means nothing is loaded.
     */
    private var farmlandGroupId = 0L
    /**
     * Set only in onFarmlandGroupLoaded; it stays null until a non-empty group arrives, and
     * navigation and the length choice in updateLandInfo depend on it.
     */
    private var farmland: FarmlandEntity? = null

    /**
     * The same array is used for the check, the request and the grant callback, so all three refer
     * to one permission set.
     */
    private val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * 控制详情布局与金额计算布局的切换状态。true 表示当前显示详情布局，false 表示显示金额计算布局。
     */
    private var detailMode = true

    private var presenter: LandDetailContract.LandDetailPresenter? = null

    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        // 基础控件
        mapControlView = findViewById(R.id.mapControlView)!!
        mapView = findViewById(R.id.ridge_measure_map_view)
        searchLayout = findViewById(R.id.search)
        unitPriceInput = findViewById(R.id.unit_price)
        backImage = findViewById(R.id.back_image)
        locationButton = findViewById(R.id.location)
        titleView = findViewById<TextView>(R.id.title)!!.apply { text = "地块详情-按垄测" }
        searchLayout!!.setOnClickListener(this)
        backImage!!.setOnClickListener(this)
        locationButton!!.setOnClickListener(this)
        // Any move of the drawn land changes the helper's area and lengths, so both panels are
        // recomputed here.
        mapView!!.setMovedLandListener(object : RidgeMeasureMapView.MovedLandListener {
            override fun onMovedLand() {
                updateAreaAndPrice()
            }
        })

        // Locating starts at once only when both permissions are already held; otherwise it waits
        // for onPermissionsGranted after request code 1010.
        if (EasyPermissions.hasPermissions(context, *locationPermissions)) {
            startLocating()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "缺少定位权限地图不能正常加载",
                1010, *locationPermissions
            )
        }

        // 面积标题
        val areaTitle = findViewById<TextView>(R.id.area_title)
        ViewUtils.updateAreaTitle(areaTitle)

        // 详情布局
        landLayout = findViewById(R.id.all_land_layout)
        // 切换按钮
        switchButton = findViewById(R.id.iv_switch)
        switchButton!!.setOnClickListener(this)
        // 切换面积金额布局
        moneyLayout = findViewById(R.id.rl_money)
        // 面积
        areaView = findViewById(R.id.area)
        // 预计金额
        priceView = findViewById(R.id.price)
        // 单价输入框
        unitPriceInput = findViewById(R.id.unit_price)

        // 导航按钮
        navigationButton = findViewById(R.id.iv_navigation)
        navigationButton!!.setOnClickListener(this)

        // Recomputes on every edit, so the estimated cost follows each keystroke in the unit
        // price.
        unitPriceInput!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateAreaAndPrice()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        unitPriceInput!!.setOnClickListener(this)

        // Loading is deferred until the style is ready so the drawing helper exists;
        // farmlandGroupId is read when the callback runs, not when it is registered, and onCreate
        // assigns it only after initViews returns.
        mapView!!.setOnMapLoadSuccess(object : BaseMapView.StyleReadyListener {
            override fun onStyleReady(mapBoxMap: MapboxMap?, style: Style?) {
                if (farmlandGroupId > 0) {
                    presenter!!.loadFarmlandGroup(farmlandGroupId)
                }
            }
        })
    }

    override fun onClick(v: View) {
        if (v === searchLayout) {
            // The code 10002 passed here is the same event type that onReceiveEvent handles when
            // the chosen address comes back.
            startActivity(SearchActivity.createIntent(this, 10002))
            trackEvent("draw_search_address")
        } else if (v === backImage) {
            onBackPressed()
        } else if (v === locationButton) {
            mapView!!.getMBaseMapView().startLocation()
            trackEvent("draw_location")
        } else if (v === unitPriceInput){
            trackEvent("draw_input_price")
        }
        else if (v === switchButton) {
            // Each tap flips the mode, so an even number of taps restores the detail layout; the
            // icon shows the layout that the next tap will open.
            detailMode = !detailMode
            if (detailMode) {
                landLayout!!.visibility = View.VISIBLE
                moneyLayout!!.visibility = View.GONE
                switchButton!!.setImageResource(R.mipmap.draw_calculate_tool)
                reportToolType("详情")
            } else {
                landLayout!!.visibility = View.GONE
                moneyLayout!!.visibility = View.VISIBLE
                switchButton!!.setImageResource(R.mipmap.draw_detail_tool)
                reportToolType("计算")
            }
        } else if (v === navigationButton) {
            if (farmland == null) {
                Toaster.show("暂无地块数据")
                return
            }
            // Navigation targets the first stored vertex of the farmland, not a computed centre.
            val latLngs = farmland!!.latLngs
            if (latLngs == null || latLngs.isEmpty()){
                Toaster.show("暂无地块数据")
                return
            }
            NavigationUtil.navigateToAMapCoordinate(this, latLngs[0].latitude(), latLngs[0].longitude())
            EventTracker.trackEvent("地块详情-按垄测")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ridge_measure_detail)

        // The presenter is built directly with a new repository; the empty setPresenter override
        // means no other presenter replaces it.
        presenter = LandDetailPresenterImpl(this, FarmlandGroupRepository())

        ImmersionBar.with(this)
            .transparentStatusBar()
            .navigationBarColor(R.color.white)
            .init()

        initViews()
        farmlandGroupId = intent.getLongExtra(EXTRA_FARMLAND_GROUP_ID, -1)
        // Registration happens in onCreate, so a sticky search result that was posted earlier is
        // delivered as soon as this call runs.
        EventBusHelper.register(this)
    }

    override fun onDestroy() {
        // Unregistering before the map is destroyed keeps EventBus deliveries from reaching a
        // destroyed map.
        EventBusHelper.unregister(this)
        mapView?.destroyMaps()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView!!.lowMemoryMaps()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPauseHook()
    }

    /**
     * Sticky main-thread subscriber; only event type 10002 is handled, and its data must be a
     * SearchAddressBean or the cast throws.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: EventMessage<*>?) {
        if (event == null) return
        if (event.eventType == 10002) {
            if (mapView == null) return
            // Location updates are stopped first, then the camera flies to the searched point at
            // zoom 16 over 300 ms.
            mapView!!.getMBaseMapView().stopLocation()
            val bean = event.data as SearchAddressBean
            val options: CameraOptions = CameraOptions.Builder()
                .center(mapView!!.getMBaseMapView().toMapPoint(bean.latLng.latitude(), bean.latLng.longitude())).zoom(16.0).build()
            mapView!!.getMBaseMapView().mapBoxMap.flyTo(options, MapAnimationOptions.Builder().duration(300).build())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        mapView!!.onResumeHook()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView!!.restoreState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView!!.startMaps()
    }

    override fun onStop() {
        super.onStop()
        mapView!!.stopMaps()
    }

    private fun startLocating() {
        // Starts the map view's measuring mode with the control view attached and an empty
        // callback; it runs both on startup and after permissions are granted.
        mapView!!.startMeasure(false, null, -1.0,mapControlView) {}
    }

    override fun onPermissionsDenied(requestCode: Int, list: List<String>) {
        // A toast is shown only when some permission is permanently denied; a normal denial passes
        // silently.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            Toaster.show("缺少定位权限地图不能正常加载,请联系客服")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, list: List<String>) {
        startLocating()
    }

    override fun onFarmlandGroupLoaded(group: FarmlandGroupEntity?) {
        // A null or empty group falls back to showing the user's own location, and nothing is
        // drawn.
        if (group == null || group.farmlands.isEmpty()) {
            mapView!!.getMBaseMapView().startLocation()
            return
        }
        // Only the first farmland of the group is shown; any others are ignored.
        val entity = group.farmlands[0]
        farmland = entity
        // For length-based ridge measurement, the helper is told not to derive area from the
        // points, and the labels change to length and width; for other types the area comes from
        // the polygon and the first label is perimeter.
        if (entity.collectionType == MapToolType.RANGE_MEASURE_LENGTH.type) {
            mapView!!.getHelp()!!.useAreaFromPoints = false
            landLayout!!.setPerimeter("当前地长(米)", "当前地宽(米)")
        } else {
            mapView!!.getHelp()!!.useAreaFromPoints = true
            landLayout!!.setPerimeter("周长(米)", "当前地宽(米)")
        }
        // Matches the stored system name against known enum names; an unknown or null name falls
        // back to GCJ02.
        val system = when (entity.coordinateSystem) {
            CoordinateSystem.GCJ02.name -> {
                CoordinateSystem.GCJ02
            }

            CoordinateSystem.CGCS2000.name -> {
                CoordinateSystem.CGCS2000
            }

            CoordinateSystem.WGS_84.name -> {
                CoordinateSystem.WGS_84
            }

            else -> {
                CoordinateSystem.GCJ02
            }
        }
        val fEntity = FarmlandBorderEntity(system)
        fEntity.id = entity.id
        fEntity.farmlandId = entity.farmlandId?.toInt() ?: 0
        fEntity.landPolygon = entity.latLngs
        fEntity.coordinateSystem = system
        fEntity.type = entity.collectionType
        fEntity.carWidth = entity.carWidth
        fEntity.rangeNum = entity.rangeNum
        fEntity.rangeLength = entity.rangeLength
        fEntity.farmlandGroupId = entity.farmlandGroupId
        fEntity.name = entity.name
        fEntity.isTerrain = entity.isTerrain

        // 坐标系或地形不一致时只切换地图，不绘制地块
        if (mapView!!.getMBaseMapView().coordinateSystem.name != fEntity.coordinateSystem.name
            || fEntity.isTerrain != mapView!!.getMBaseMapView().isTerrainEnabled()) {
            mapView!!.getMBaseMapView().setCoordinateSystem(fEntity.coordinateSystem, fEntity.isTerrain)
            return
        }

        val landPoints = ArrayList<Point>()
        landPoints.addAll(entity.latLngs)
        val list = mutableListOf<Point>()
        for (pt in landPoints) {
            list.add(pt)
        }
        if (mapView!!.getHelp() == null) return
        // Working width is the ridge count times the ridge length, for example 4 ridges of 1.5 m
        // give 6.0.
        mapView!!.getHelp()!!.width = (entity.rangeNum * entity.rangeLength).toFloat()
        // The helper gets its own copy of the points, so it never holds a reference to the
        // entity's list.
        mapView!!.getHelp()!!.replacePoints(list, false)
        // A length measurement stores a line, so a rectangle of the working width is built around
        // it for camera fitting; other types use the polygon points as they are.
        val points = if (farmland!!.collectionType == MapToolType.RANGE_MEASURE_LENGTH.type) {
            GeoShapeUtil.rectangleFromLine(landPoints, (entity.rangeNum * entity.rangeLength))
        } else {
            landPoints
        }
        if (points.isEmpty()) {
            return
        }
        // Terrain maps are tilted 50 degrees and flat maps are shown from straight above; 350 px
        // of padding is kept on every side.
        val tiltDegrees = if (fEntity.isTerrain) 50.0 else 0.0
        mapView!!.getMBaseMapView().fitCoordinatesWithPitch(points, 350, 350, 350, 350, tiltDegrees)

        updateAreaAndPrice()
    }

    /**
     * Cost uses the area after two-decimal formatting, so the panel shows area times price; for
     * example, area text 10.50 with price 3 gives 31.5 before formatting.
     */
    private fun updateAreaAndPrice() {
        val area = mapView!!.getHelp()!!.area
        val formattedArea = DecimalUtil.formatTwoDecimals(area)
        areaView!!.setData(formattedArea)

        // 计算预计费用并更新
        if (!TextValidator.isNullOrEmpty(unitPriceInput!!.text.toString())) {
            val unitPrice = try {
                unitPriceInput!!.text.toString().toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
            val totalPrice = unitPrice * formattedArea.toDouble()

            val formattedPrice = DecimalUtil.formatTwoDecimals(totalPrice)

            priceView!!.setData(formattedPrice)
        }
        updateLandInfo()
    }

    fun updateLandInfo() {
        // Length-based measurement reports its first side as the length; other types report the
        // perimeter, matching the labels set in onFarmlandGroupLoaded.
        val length = if (farmland?.collectionType == MapToolType.RANGE_MEASURE_LENGTH.type) {
            mapView!!.getHelp()!!.firstSideLength
        } else {
            mapView!!.getHelp()!!.perimeter
        }

        // The helper's area is passed for both of the first two fields, and width is the value set
        // from ridge count times ridge length.
        landLayout!!.setData(
            DecimalUtil.formatTwoDecimals(mapView!!.getHelp()!!.area),
            DecimalUtil.formatTwoDecimals(mapView!!.getHelp()!!.area),
            DecimalUtil.formatTwoDecimals(length),
            DecimalUtil.formatTwoDecimals(mapView!!.getHelp()!!.width.toDouble())
        )

        // The land count is 0 while the first side has no length, for example before anything is
        // drawn, and 1 otherwise.
        landLayout!!.setLandCount(if (mapView!!.getHelp()!!.firstSideLength == 0.0) "0" else "1")
    }

    /**
     * Presenter callbacks for errors and loading state are empty, so failures and progress are not
     * shown to the user.
     */
    override fun onError(message: String) {
    }

    override fun setPresenter(presenter: LandDetailContract.LandDetailPresenter) {
    }

    override fun onShowLoading() {
    }

    override fun onHideLoading() {
    }

    /**
     * Records which layout the toggle opened, under the key "type", with the same event name for
     * both directions.
     */
    private fun reportToolType(type: String) {
        val params = HashMap<String, String>()
        params["type"] = type
        trackEvent("draw_calculate_tool", params)
    }

    companion object {

        private const val EXTRA_FARMLAND_GROUP_ID = "intent_farmland_group_id"

        @JvmStatic
        fun createIntent(context: Context?, farmlandGroupId: Long): Intent {
            val intent = Intent(context, RidgeMeasureDetailActivity::class.java)
            intent.putExtra(EXTRA_FARMLAND_GROUP_ID, farmlandGroupId)
            return intent
        }
    }

}
