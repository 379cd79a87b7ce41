/*
 * Runs a walk-the-boundary measuring screen. After the user starts a walk, location events arrive
 * on the event bus with the growing track. Each event redraws the track line, a dashed closing
 * line, a walker icon and an area label on the Mapbox style, and refreshes the tables for current
 * and total area, length and price. Ending a walk moves the track from points into pointLists,
 * fills every finished plot and fits the camera to them, so several plots can be walked in turn. A
 * terrain mode swaps the map's coordinate system, and a history layer gets its dates from the
 * presenter after a debounced tile request. onCreate must read the intent before initViews, and
 * drawing waits for the style-ready callback.
 */
package com.alviria.ctb.business.measure.walk

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.alviria.ctb.R
import com.alviria.ctb.base.AppBaseMapActivity
import com.alviria.ctb.base.AppConstants
import com.alviria.ctb.business.main.MainUiUtils
import com.alviria.ctb.business.main.data.UserUtil
import com.alviria.ctb.business.measure.MeasureTeachTip
import com.alviria.ctb.business.measure.TypeIsFollowUtil
import com.alviria.ctb.business.mine.data.entiy.RewardResourcesEntity
import com.alviria.ctb.business.reward.CustomRewardActionView
import com.alviria.ctb.business.share.ShareHelper
import com.alviria.ctb.collectionPoint.UpPointService
import com.alviria.ctb.custom.AllLandLayout
import com.alviria.ctb.custom.LayerControlView
import com.alviria.ctb.custom.MapControlView
import com.alviria.ctb.custom.ShareVipActionDialog
import com.alviria.ctb.model.layer.RemoteHistoryLayerDataSource
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity
import com.alviria.ctb.util.AreaUtil
import com.alviria.ctb.util.DecimalUtil
import com.alviria.ctb.util.CoordinateUtils
import com.alviria.ctb.util.ViewUtils
import com.alviria.helper.AppSettings
import com.alviria.helper.ApplicationUtil
import com.alviria.helper.DateUtil
import com.alviria.helper.location.LocationPayload
import com.alviria.helper.location.MapLocationOperation
import com.alviria.helper.map.CoordinateSystem
import com.alviria.helper.preference.PreferenceStore
import com.alviria.helper.ui.DisplayUtils
import com.alviria.map.BaseMapView
import com.alviria.map.MapToolType
import com.alviria.map.farmland.FarmlandStyle
import com.alviria.map.farmland.LandMapLayerHelper
import com.alviria.map.farmland.util.BitmapHelper
import com.alviria.map.farmland.util.GeoAreaUtils
import com.alviria.map.farmland.util.GeoDistance
import com.alviria.view.LongPressToFinishButton
import com.alviria.view.widget.CustomGpsView
import com.alviria.view.widget.CustomNumberView
import com.alviria.view.widget.dialog.HighPowerDialog
import com.alviria.view.widget.dialog.SatelliteSearchDialog
import com.alviria.view.widget.dialog.SimpleDialog
import com.zyyoona7.wheel.WheelView
import com.alviria.common.event.EventBusHelper
import com.alviria.common.event.EventMessage
import eventdata.EventPayload
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions
import text.validate.TextValidator
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * 走地界
 */
class WalkLandActivity : AppBaseMapActivity(), WalkLandContract.View, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Bound to the map in the style-ready callback with the label 走一圈; being lateinit, it must not
     * be touched before initViews assigns it.
     */
    private lateinit var mapControlView: MapControlView

    private lateinit var changeTerrainImage: ImageView

    private lateinit var showHistoryImage: ImageView

    private lateinit var changeMapLayerImage: ImageView

    /**
     * Shows historyDateList; the selected position is used as an index into historyLayerList,
     * which setHistoryLayers fills in the same order.
     */
    private lateinit var historyWheelView: WheelView

    /**
     * Container of the history toggle and wheel; hidden when a walk starts and while terrain mode
     * is on.
     */
    private lateinit var historyLayerLayout: ConstraintLayout

    /**
     * 是否为地形图
     */
    private var isTerrain = false

    /**
     * 切换到地形图前的坐标系
     */
    private var coordinateSystem: CoordinateSystem? = null

    /**
     * 已走完地块的点集
     */
    private val pointLists: MutableList<List<Point>> = ArrayList()

    /**
     * 是否正在绕地
     */
    private var measuring = false
    /**
     * Created in onCreate with a remote history data source; results of loadHistory come back
     * through setHistoryLayers.
     */
    private var presenter: WalkLandContract.Presenter? = null
    private var mapView: BaseMapView? = null
    /**
     * Set together with style in the style-ready callback; drawWalkLine treats a null value as the
     * style not being loaded yet.
     */
    private var mapboxMap: MapboxMap? = null
    /**
     * Null until the style loads; the track, closing line, area label and walker layers are all
     * added to this style.
     */
    private var style: Style? = null
    private var backImage: ImageView? = null
    private var startLayout: ConstraintLayout? = null
    private var startText: TextView? = null
    /**
     * Visible only while measuring; its finish listener, not a click, ends the walk.
     */
    private var endButton: LongPressToFinishButton? = null
    private var locationImage: ImageView? = null
    /**
     * Shown when location permission is missing, hidden once permission is granted or the first
     * track of a walk arrives.
     */
    private var firstNeedLocationView: View? = null
    private var showTeachLayout: ConstraintLayout? = null
    private var showTeachNewImage: ImageView? = null

    /**
     * gps显示控件
     */
    private var gpsView: CustomGpsView? = null

    /**
     * 搜星对话框
     */
    private var loadingDialog: SatelliteSearchDialog? = null

    /**
     * 确认框
     */
    private var confirmDialog: SimpleDialog? = null

    /**
     * 总圈数
     */
    private var groupNumber = 0

    /**
     * 入口来源
     */
    private var fromPage = "from_main_page"

    /**
     * 是否为开始后的首次定位
     */
    private var firstLocation = true

    /**
     * 地块个数
     */
    private var landCount = 0

    /**
     * 当前轨迹点
     */
    private var points: List<Point> = ArrayList()

    /**
     * Every edit recomputes the price through updateAreaNumbers; text that does not parse counts
     * as a unit price of 0.
     */
    private var unitPriceEdit: EditText? = null

    private var locationHelper: MapLocationOperation? = null

    /**
     * 跟随方式图标
     */
    private var followTypeImage: ImageView? = null

    /**
     * 表格ui
     */
    private var allLandLayout: AllLandLayout? = null

    /**
     * 金钱布局
     */
    private var moneyLayout: RelativeLayout? = null

    /**
     * 切换工具图标
     */
    private var toolSwitchImage: ImageView? = null

    /**
     * 当前的总面积
     */
    private var sumArea = 0.0

    /**
     * 表格数据
     */
    private var areaNumberView: CustomNumberView? = null
    /**
     * Shows the formatted current area times the unit price; left unchanged while the price field
     * is empty.
     */
    private var priceNumberView: CustomNumberView? = null

    /**
     * 跟随方式工具
     */
    private var followTypeHelper: TypeIsFollowUtil? = null

    /**
     * 最后一次触摸地图的时间
     */
    private var lastTouchTime: Long = 0
    /**
     * Map centre taken on ACTION_DOWN while the history preference is on; the camera listener
     * measures from it to decide when to reload history.
     */
    private var lastCenter: Point? = null

    /**
     * 首次加载时显示历史图层
     */
    private var historyFirstShow = true
    /**
     * Debounce timer for history requests; it is replaced on every schedule, so only the last
     * camera state within 300 ms is sent.
     */
    private var cameraTimer: Timer? = null

    /**
     * Replaced wholesale by setHistoryLayers; its order matches historyDateList index for index.
     */
    private val historyLayerList: MutableList<HistoryLayerEntity> = ArrayList()

    private val historyDateList: MutableList<String> = ArrayList()
    private var rewardActionView: CustomRewardActionView? = null

    /**
     * 当前地块面积
     */
    private var currentArea = 0.0
    /**
     * Set by checkRewardPopup; every share callback in shareWalkResult clears it again.
     */
    private var shareRewardPending = false
    /**
     * Count of walks started; resetSpeed hands the value before the increment to
     * upPointService.state, so the first walk passes 0.
     */
    private var pointsWalked = 0

    /**
     * Source of MapLocationOperation.sessionLimit; the start click assigns it and then increments,
     * so the first walk sets the limit to 0 and the second to 1.
     */
    var walkIndex = 0

    /**
     * 初始化视图
     */
    private fun initViews() {
        mapView = findViewById(R.id.land_map_view)
        gpsView = findViewById<CustomGpsView>(R.id.gps_view)
        backImage = findViewById(R.id.back_image)
        startText = findViewById(R.id.start_text)
        startLayout = findViewById(R.id.start_layout)
        endButton = findViewById(R.id.end_layout)
        locationImage = findViewById(R.id.location)
        showTeachLayout = findViewById(R.id.show_teach)
        showTeachNewImage = findViewById(R.id.show_teach_new)
        rewardActionView = findViewById(R.id.reward_action_view)
        firstNeedLocationView = findViewById(R.id.first_need_location)
        startLayout!!.setOnClickListener(this)
        backImage!!.setOnClickListener(this)
        locationImage!!.setOnClickListener(this)
        showTeachLayout!!.setOnClickListener(this)
        // Ending goes through the button's finish listener, so endWalk is reached only through
        // onWalkEndPressed.
        endButton!!.setOnFinishListener { this.onWalkEndPressed() }
        initBaseMap()
        allLandLayout = findViewById(R.id.all_land_layout)
        toolSwitchImage = findViewById(R.id.iv_switch)
        toolSwitchImage!!.setOnClickListener(this)
        moneyLayout = findViewById(R.id.rl_money)
        areaNumberView = findViewById(R.id.area)
        priceNumberView = findViewById(R.id.price)
        unitPriceEdit = findViewById(R.id.unit_price)
        // Only afterTextChanged acts, so the price is recomputed once per edit with the final
        // text.
        unitPriceEdit!!.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    updateAreaNumbers()
                }
            })
        unitPriceEdit!!.setOnClickListener(this)
        followTypeImage = findViewById(R.id.tv_follow_type)
        // Follow-mode state is kept for the walk tool type; onReceiveEvent asks it whether to
        // follow the newest point or fit the whole route.
        followTypeHelper = TypeIsFollowUtil(followTypeImage!!, MapToolType.WALK.type)
        MeasureTeachTip().bind(this, showTeachLayout, showTeachNewImage, MapToolType.WALK.type)
        if (AppBaseMapActivity.isShowAmapNum()) {
            findViewById<View?>(R.id.view_amap_num_layout).visibility = View.VISIBLE
        }
        loadRewardResources()
        // Runs after readIntent has set groupNumber, which it compares against 10.
        checkRewardPopup()
        changeMapLayerImage = findViewById<View>(R.id.change_layer) as ImageView
        changeMapLayerImage.setOnClickListener(this)
        mapControlView = findViewById(R.id.mapControlView)
        changeTerrainImage = findViewById(R.id.iv_change_terrain)
        changeTerrainImage.setOnClickListener(this)
        // When opened from the main page the terrain toggle is hidden, so this screen cannot
        // change isTerrain and keeps the stored preference.
        if ("from_main_page" == fromPage) {
            changeTerrainImage.visibility = View.GONE
        }
        showShareVipDialog()
        // Tables start at zero until the first location event fills them.
        allLandLayout!!.setData("0.00", "0.00", "0.00", "0.00")
        historyLayerLayout = findViewById(R.id.ll_history_layer)
        showHistoryImage = findViewById(R.id.iv_show_history_layer)
        showHistoryImage.setOnClickListener(this)
        historyWheelView = findViewById(R.id.wheel_view)
        MainUiUtils.setupDateWheel(historyWheelView, historyDateList)
        // Choosing a date refreshes the map from its current coordinate system into WGS 84 with
        // that date's layer address.
        historyWheelView.setOnItemSelectedListener { _, _, position ->
            val cS = mapView!!.coordinateSystem
            val from = cS.name
            val to = CoordinateSystem.WGS_84.name
            val layerHistory =
                historyLayerList[position].layerAddress
            mapView!!.refreshMapSystem(from, to, layerHistory)
        }
    }

    /**
     * Dispatches on the identity of the clicked view. Starting a walk hides the layer button and
     * history panel so they stay closed while measuring, and hides the locate button until endWalk
     * shows it again.
     */
    override fun onClick(v: View) {
        if (v === backImage) {
            onExitRequested()
        } else if (v === startLayout) {
            changeMapLayerImage.visibility = View.GONE
            // The location session counter restarts for every walk; the limit takes walkIndex
            // before the increment, so the first start gives limit 0 and walkIndex 1.
            MapLocationOperation.sessionCount = 0
            historyLayerLayout.visibility = View.GONE
            historyVisible = false
            startWalk()
            trackEvent("walk_start")
            MapLocationOperation.sessionLimit = walkIndex
            walkIndex++
            locationImage!!.visibility = View.GONE
        } else if (v === unitPriceEdit) {
            trackEvent("walk_input_price")
        } else if (v === toolSwitchImage) {
            // Switches between the detailed table and the price layout; the icon set afterwards
            // points to the other view.
            calculatorVisible = !calculatorVisible
            if (calculatorVisible) {
                allLandLayout!!.visibility = View.VISIBLE
                moneyLayout!!.visibility = View.GONE
                toolSwitchImage!!.setImageResource(R.mipmap.draw_calculate_tool)
            } else {
                allLandLayout!!.visibility = View.GONE
                moneyLayout!!.visibility = View.VISIBLE
                toolSwitchImage!!.setImageResource(R.mipmap.draw_detail_tool)
            }
        } else if (v === locationImage) {
            moveToMyLocation()
        } else if (v === changeMapLayerImage) {
            // The callback handed to LayerControlView opens the history panel and requests layers
            // for the current camera.
            LayerControlView.show(
                this,
                changeMapLayerImage,
                mapView!!
            ) {
                historyLayerLayout.visibility = View.VISIBLE
                historyWheelView.visibility = View.VISIBLE
                historyVisible = true
                showHistoryImage.setImageResource(R.mipmap.icon_close_history)
                scheduleHistoryUpdate(mapView!!.mapBoxMap.cameraState)
            }
        } else if (v === changeTerrainImage) {
            // Terrain mode is stored at once so the next onCreate restores it;
            // updateTerrainUi(false) also closes the history wheel, and the coordinate switch runs
            // last.
            isTerrain = !isTerrain
            PreferenceStore.getDefault()
                .putBoolean("sp_is_terrain_map", isTerrain)
            updateTerrainUi(false)
            switchCoordinateSystem()
        } else if (v === showHistoryImage) {
            // Closing the panel also hides the loading indicator so it does not stay visible while
            // a request is still outstanding.
            historyVisible = !historyVisible
            if (historyVisible) {
                showHistoryImage.setImageResource(R.mipmap.icon_close_history)
                historyWheelView.visibility = View.VISIBLE
                scheduleHistoryUpdate(mapView!!.mapBoxMap.cameraState)
            } else {
                showHistoryImage.setImageResource(R.mipmap.icon_history)
                historyWheelView.visibility = View.GONE
                hideHistoryLoading()
            }
        }
    }

    /**
     * Registers the style-ready handler and then initialises the map; it is called from initMap,
     * onLocationPermissionMissing and onPermissionsGranted. The handler stores map and style, adds
     * the walker image, and sets the history panel from the stored preference. From the main page
     * the preference alone decides; from elsewhere terrain mode hides the panel first.
     */
    private fun initMapView() {
        mapView!!.addStyleReadyListener(object : BaseMapView.StyleReadyListener {
            override fun onStyleReady(map: MapboxMap?, style: Style?) {
                mapControlView.bindMap(mapView!!, "走一圈")
                mapboxMap = map
                this@WalkLandActivity.style = style
                // The image must be in the style under RUN_MAN_ICON before drawRunMan adds a
                // symbol layer that refers to it.
                this@WalkLandActivity.style?.addImage(
                    RUN_MAN_ICON, BitmapHelper.getBitmap(
                        R.mipmap.run_man,
                        getContext()
                    )
                )
                setupMapView(mapView)
                // 入口为主页
                if ("from_main_page" == fromPage) {
                    // 上一次打开了历史图层
                    if (PreferenceStore.getDefault()
                            .getBoolean("sp_is_history_map", false)
                    ) {
                        historyLayerLayout.visibility = View.VISIBLE
                        // Only the first style load restores the close icon and requests history;
                        // later loads leave the panel as it is.
                        if (historyFirstShow) {
                            showHistoryImage.setImageResource(R.mipmap.icon_close_history)
                            val cameraState = mapView!!.mapBoxMap.cameraState
                            scheduleHistoryUpdate(cameraState)
                        }
                    } else {
                        historyLayerLayout.visibility = View.GONE
                    }
                } else {
                    // 地形图时不显示历史图层
                    if (isTerrain) {
                        historyLayerLayout.visibility = View.GONE
                    } else {
                        // 上一次打开了历史图层
                        if (PreferenceStore.getDefault().getBoolean(
                                "sp_is_history_map", false
                            )
                        ) {
                            historyLayerLayout.visibility = View.VISIBLE
                            if (historyFirstShow) {
                                showHistoryImage.setImageResource(R.mipmap.icon_close_history)
                                val cameraState = mapView!!.mapBoxMap.cameraState
                                scheduleHistoryUpdate(cameraState)
                            }
                        } else {
                            historyLayerLayout.visibility = View.GONE
                        }
                    }
                }
                // Cleared after the first style load whichever branch ran, so the history request
                // is not repeated on style reloads.
                historyFirstShow = false

                // onMapTouch returns false, so the map still receives every gesture.
                mapView!!.getMapView().setOnTouchListener { _: View?, event: MotionEvent ->
                    onMapTouch(event)
                }
            }
        })
        mapView!!.initMap()

        /**
         * 地图移动较远时刷新历史图层
         */
        mapView!!.mapBoxMap.addOnCameraChangeListener {
            // The preference is read on every camera change, and nothing reloads until a touch has
            // set lastCenter.
            if (PreferenceStore.getDefault().getBoolean(
                    "sp_is_history_map", false
                )
            ) {
                val cameraState = mapView!!.mapBoxMap.cameraState
                if (lastCenter != null) {
                    val calculateDistance = AreaUtil.distance(
                        lastCenter!!, cameraState.center
                    )
                    // History reloads only when the centre is more than 10000 (in
                    // AreaUtil.distance's units) from where the last touch began. Smaller
                    // pans keep the loaded tiles.
                    if (calculateDistance > 10000) {
                        scheduleHistoryUpdate(cameraState)
                    }
                }
            }
        }
    }

    /**
     * 记录抬起时间，历史图层开启时按下记录地图中心
     */
    private fun onMapTouch(event: MotionEvent): Boolean {
        // The lift time marks the last manual interaction; isLocationStale uses it to hold back
        // automatic camera moves for 5 seconds.
        if (event.action == MotionEvent.ACTION_UP) {
            lastTouchTime = System.currentTimeMillis()
        }
        if (event.action == MotionEvent.ACTION_DOWN && PreferenceStore.getDefault()
                .getBoolean("sp_is_history_map", false)
        ) {
            // The centre at the start of a drag is the reference point for the distance threshold
            // in the camera listener.
            lastCenter = mapView!!.mapCenter
        }
        return false
    }

    /**
     * Does nothing while the history panel is closed. Otherwise any pending timer is cancelled and
     * a new one fires after 300 ms, posting the request to the UI thread. The camera state
     * captured at call time is the one requested, not the state when the timer fires.
     */
    private fun scheduleHistoryUpdate(cameraState: CameraState) {
        if (!historyVisible) {
            return
        }
        cameraTimer?.cancel()
        cameraTimer = null

        cameraTimer = Timer()
        cameraTimer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread { updateHistoryLayers(cameraState) }
            }
        }, 300)
    }

    /**
     * 按当前缩放级别和中心所在瓦片请求历史图层
     */
    private fun updateHistoryLayers(cameraState: CameraState) {
        // Zoom is truncated, not rounded: 15.7 becomes 15, and that same level is used for both
        // tile X and tile Y of the centre.
        val zoom = cameraState.zoom.toInt()
        val longitude = cameraState.center.longitude()
        val zoomLevel = zoom.toByte()
        presenter!!.loadHistory(
            zoom, CoordinateUtils.longitudeToTileX(longitude, zoomLevel),
            CoordinateUtils.latitudeToTileY(cameraState.center.latitude(), zoomLevel)
        )
    }

    /**
     * 移出地图走地界图层
     */
    private fun removeLineLayers() {
        // Each layer is removed before its source, since Mapbox does not remove a source that a
        // layer still uses; the walker layer is left to drawRunMan.
        style?.let { style ->
            style.removeStyleLayer(LINE_SOURCE_LAYER)
            style.removeStyleSource(LINE_SOURCE_END)
            style.removeStyleLayer(LINE_LAYER_ID)
            style.removeStyleSource(LINE_SOURCE_ID)
            style.removeStyleLayer(POINT_LAYER_ID)
            style.removeStyleSource(POINT_SOURCE_ID)
            style.removeStyleLayer(AREA_TEXT_LAYER)
            style.removeStyleSource(AREA_TEXT_SOURCE)
        }
    }

    /**
     * 绘制起点到终点的虚线
     *
     * @param point
     * @param point1
     */
    private fun drawEndLine(point: Point, point1: Point) {
        // Builds a two-point line from the first to the last track point, drawn dashed to show the
        // side that would close the polygon, with the track's width and colour.
        val points: MutableList<Point> = ArrayList()
        points.add(point)
        points.add(point1)
        val pointsNow = Feature.fromGeometry(LineString.fromLngLats(points))
        val geoJsonSource = GeoJsonSource.Builder(LINE_SOURCE_END).feature(pointsNow).build()
        style!!.addSource(geoJsonSource)
        val lineLayer = LineLayer(LINE_SOURCE_LAYER, LINE_SOURCE_END)
        // Mapbox dash lengths are in line-width units, so each gap is twice as long as each dash.
        lineLayer.lineDasharray(listOf(1.0, 2.0))
        lineLayer.lineCap(LineCap.ROUND)
        lineLayer.lineJoin(LineJoin.ROUND)
        lineLayer.lineWidth(FarmlandStyle.getLineWidth().toDouble())
        lineLayer.lineColor(-0x47c5)
        style!!.addLayer(lineLayer)
    }

    /**
     * 多边形路线
     *
     * @param polygonPoints 多边形点
     */
    private fun drawWalkLine(polygonPoints: List<Point>) {
        // Skips until the style has loaded; the whole track is removed and rebuilt from the full
        // point list on every event rather than appended.
        if (mapboxMap == null) {
            return
        }
        removeLineLayers()
        val points: MutableList<Point> = ArrayList()
        val pointsNow: MutableList<Feature> = ArrayList()
        for (i in polygonPoints.indices) {
            val point = Point.fromLngLat(
                polygonPoints[i].longitude(),
                polygonPoints[i].latitude()
            )
            val jsonObject = JsonObject()
            jsonObject.addProperty("index", i.toString())
            jsonObject.addProperty(
                "longitude",
                polygonPoints[i].longitude().toString()
            )
            jsonObject.addProperty("latitude", polygonPoints[i].latitude().toString())
            points.add(Point.fromLngLat(point.longitude(), point.latitude()))
            val feature = Feature.fromGeometry(
                Point.fromLngLat(point.longitude(), point.latitude()), jsonObject
            )
            pointsNow.add(feature)
        }
        val lineString = LineString.fromLngLats(points)
        val featureLine = Feature.fromGeometry(lineString)
        val featureCollection = FeatureCollection.fromFeatures(arrayOf<Feature?>(featureLine))
        val geoJsonSource =
            GeoJsonSource.Builder(LINE_SOURCE_ID).featureCollection(featureCollection).build()
        style!!.addSource(geoJsonSource)
        val lineLayer = LineLayer(LINE_LAYER_ID, LINE_SOURCE_ID)
        lineLayer.lineCap(LineCap.ROUND)
        lineLayer.lineJoin(LineJoin.ROUND)
        lineLayer.lineWidth(FarmlandStyle.getLineWidth().toDouble())
        lineLayer.lineColor(-0x47c5)
        style!!.addLayer(lineLayer)
        // The closing line is drawn only with at least three points; with two, the track itself
        // already joins them.
        if (polygonPoints.size > 2) {
            // 绘制终点
            drawEndLine(
                polygonPoints[0],
                polygonPoints[polygonPoints.size - 1]
            )
        }
    }

    /**
     * 设置走动的人
     * @param lineString
     */
    private fun drawRunMan(lineString: Point) {
        // The previous walker source and layer are dropped first, because Mapbox rejects a second
        // source with the same id.
        style?.removeStyleLayer(RUN_MAN_LAYER)
        style?.removeStyleSource(RUN_MAN_SOURCE)
        val pointsNow = Feature.fromGeometry(lineString)
        val geoJsonSource = GeoJsonSource.Builder(RUN_MAN_SOURCE).feature(pointsNow).build()
        style?.let { it.addSource(geoJsonSource) }
        val runManLayer = SymbolLayer(RUN_MAN_LAYER, RUN_MAN_SOURCE)
        runManLayer.iconImage(RUN_MAN_ICON)
        runManLayer.iconAllowOverlap(true)
        style?.let { it.addLayer(runManLayer) }
    }

    /**
     * 设置面积
     */
    fun setRoutePoints(routePoints: List<Point>) {
        // Returns before the style loads. The label sits at the mean of the track coordinates: for
        // corners (0,0), (2,0), (2,2), (0,2) the centre is (1,1). The text is the polygon area to
        // two decimals plus the area unit name.
        if (style == null) {
            return
        }
        val allFeature = mutableListOf<Feature>()
        var avg_lat = 0.0
        var avg_lng = 0.0
        for (i in routePoints.indices) {
            // Each coordinate is divided by the point count before it is added, so the sums end as
            // averages without a final division.
            avg_lat += routePoints[i].latitude() / routePoints.size
            avg_lng += routePoints[i].longitude() / routePoints.size

        }
        val center = Point.fromLngLat(avg_lng, avg_lat)
        val area = GeoAreaUtils.polygonArea(routePoints)
        val jsonObject = JsonObject()
        jsonObject.addProperty(
            "land_area",
            DecimalUtil.formatTwoDecimals(area).toString() + AppSettings.getAreaUnitName(true)
        )
        val areaPointIcon = Feature.fromGeometry(
            Point.fromLngLat(
                center.longitude(), center.latitude()
            ), jsonObject
        )
        allFeature.add(areaPointIcon)
        val allFeatureCollection = FeatureCollection.fromFeatures(allFeature)
        // An existing source only gets new features, and a hidden label layer is made visible
        // again; otherwise source and layer are created once, with {land_area} reading the feature
        // property.
        val source = style!!.getSource(AREA_TEXT_SOURCE) as GeoJsonSource?
        if (source != null) {
            source.featureCollection(allFeatureCollection)
            val layer = style!!.getLayer(AREA_TEXT_LAYER)
            if (layer != null) {
                if (layer.visibility === Visibility.NONE) {
                    layer.visibility(Visibility.VISIBLE)
                }
            }
        } else {
            val geoJsonSource =
                GeoJsonSource.Builder(AREA_TEXT_SOURCE).featureCollection(allFeatureCollection)
                    .build()
            style!!.addSource(geoJsonSource)
            val layer = SymbolLayer(AREA_TEXT_LAYER, AREA_TEXT_SOURCE)
            layer.textField("{land_area}")
            layer.textSize(16.0)
            layer.textHaloColor(Color.BLACK)
            layer.textHaloWidth(1.0)
            layer.textColor(Color.WHITE)
            style!!.addLayer(layer)
        }
    }

    /**
     * 地图初始加载完成
     */
    override fun initMap() {

        initMapView()
    }

    /**
     * 刷新样式
     */
    override fun refreshMapStyle() {
        // A style refresh restarts location in low power mode.
        mapView!!.startLowPowerLocation()
    }

    override fun setPresenter(presenter: WalkLandContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * 显示第一次需要定位 的提示图
     */
    override fun onLocationPermissionMissing() {
        // Without permission the map is still initialised, and the prompt asking for location is
        // shown over it.
        initMapView()
        showFirstLocation(firstNeedLocationView)
    }

    override fun onLocationFailed() {
        // runOnUiThread runs the loading change on the main thread whichever thread reports the
        // failure.
        runOnUiThread { this.showLoading() }
    }

    override fun onLocationSuccess() {
        runOnUiThread { this.hideLoading() }
    }

    /**
     * 根据定位权限显示或隐藏定位提示
     */
    override fun updateFirstLocationVisibility() {
        // Checks the activity's location permissions at call time and shows or hides the prompt to
        // match.
        if (EasyPermissions.hasPermissions(
                ApplicationUtil.getContext(),
                *locationPermissions
            )
        ) {
            firstNeedLocationView!!.visibility = View.GONE
        } else {
            firstNeedLocationView!!.visibility = View.VISIBLE
        }
    }

    override fun showMessage(message: String) {

    }

    /**
     * 发送取消事件并退出
     */
    private fun exitActivity() {
        // Posts event 10031 with an empty payload before finishing; endWalk posts the same event.
        EventBusHelper.post(EventMessage(10031, EventPayload()))
        finish()
    }

    /**
     * 退出地图页面(没有按下开始走一圈按钮时直接退出当前页面)
     */
    private fun onExitRequested() {
        // Leaves at once unless a walk is in progress, in which case a confirmation dialog comes
        // first.
        if (!measuring) {
            exitActivity()
        } else {
            // showExitDialog, handed to the dialog, sets the message and both buttons.
            confirmDialog = SimpleDialog(getContext()) { this.showExitDialog() }
            confirmDialog!!.show()
        }
    }

    private fun showExitDialog() {
        confirmDialog!!.setMessage("正在绕地，确定要退出吗")
        confirmDialog!!.setPositiveButton("确定") { this.confirmExit() }
        confirmDialog!!.setNegativeButton("取消") { this.cancelExit() }
    }

    private fun confirmExit() {
        exitActivity()
    }

    private fun cancelExit() {
        // Only hides the dialog; measuring stays true and the walk carries on.
        confirmDialog!!.hide()
    }

    /**
     * 按下开始走一圈图标按钮 触发
     */
    private fun startWalk() {
        // measuring is set before the dialog, so back asks for confirmation even while the power
        // warning is open. The warning is skipped when the stored date equals today's formatted
        // date; otherwise confirming it stores today and starts the walk, so a cancelled warning
        // appears again next time.
        measuring = true
        val date = DateUtil.formatDate(Date().time)
        val show = PreferenceStore.getDefault().getString("sp_show_high_power_consumption")
        if (date == show) {
            startWalkUi()
        } else {
            HighPowerDialog(getContext(), "walk", true) {
                PreferenceStore.getDefault().putString("sp_show_high_power_consumption", date)
                startWalkUi()
            }
        }
    }

    private fun resetSpeed() {
        // The service state receives the number of walks already started, before startWalkUi
        // increments it.
        upPointService.state = pointsWalked
        upPointService.measureType = UpPointService.MeasureType.NORMAL
    }

    private fun readIntent() {
        // Returns with the defaults if there is no intent. A missing from extra becomes the text
        // null through toString, which does not equal from_main_page.
        val intent = intent ?: return
        groupNumber = intent.getIntExtra(INTENT_LAND_GROUP_NUMBER, 0)
        fromPage = intent.getStringExtra(INTENT_LAND_FROM).toString()
    }

    /**
     * The service is configured by resetSpeed before it starts. firstLocation is reset so the next
     * track closes the satellite dialog and flies the camera. landCount rises when a walk starts,
     * not when it ends.
     */
    private fun startWalkUi() {
        resetSpeed()
        startLayout!!.visibility = View.GONE
        endButton!!.visibility = View.VISIBLE
        upPointService.start(this)
        pointsWalked++
        loadingDialog = SatelliteSearchDialog(
            this, "", true, true
        ) { }
        firstLocation = true
        landCount++
        allLandLayout!!.setLandCount(landCount.toString())
        mapView!!.startLocation(true)
    }

    /**
     * 完成走一圈动作
     */
    private fun onWalkEndPressed() {
        endWalk()
        trackEvent("walk_end")
    }

    /**
     * 走动结束
     */
    private fun endWalk() {
        // Location stops first so no further tracks arrive; then the current track is stored as a
        // finished plot, an empty one begins, and all finished plots are filled together.
        mapView!!.stopLocation()
        measuring = false
        val vib = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vib.vibrate(200)
        EventBusHelper.post(EventMessage(10031, EventPayload()))
        startLayout!!.visibility = View.VISIBLE
        endButton!!.visibility = View.GONE
        locationImage!!.visibility = View.VISIBLE
        // points is replaced, not cleared, so the list just stored in pointLists keeps its
        // contents.
        pointLists.add(points)
        points = ArrayList()
        startText!!.text = "再走一块"
        LandMapLayerHelper.drawLandFills(mapboxMap, pointLists, AppSettings.getCoordinateSystem(), false, 0.0)

        val allPoints: MutableList<Point> = ArrayList()
        for (points in pointLists) {
            allPoints.addAll(points)
        }
        val padding = DisplayUtils.dpToPx(getContext(), 20)
        // With fewer than three points across all plots the camera is not moved; otherwise it fits
        // all of them with 20 dp padding and 100 dp at the bottom.
        if (allPoints.size < 3) {
            return
        }
        mapView!!.fitCoordinates(
            allPoints, padding, padding, padding,
            DisplayUtils.dpToPx(getContext(), 100)
        )
    }

    /**
     * 距离最后一次触摸地图是否超过5秒
     */
    private fun isLocationStale(): Boolean {
        // True when more than 5000 ms have passed since the last finger lift; before any touch
        // lastTouchTime is 0, so it is true.
        return System.currentTimeMillis() - lastTouchTime > 5000L
    }

    /**
     * 更新当前面积和总面积
     *
     * @param polygonPoints 多边形点
     * @param currentArea   当前面积
     */
    private fun updateAreaInfo(polygonPoints: List<Point>, currentArea: Double) {
        // Totals add each finished plot to the current track: finished areas of 1.0 and 2.5 with a
        // current area of 0.75 give 4.25, and lengths are summed the same way. The current area
        // comes from the event, not from polygonArea.
        var totalArea = 0.0
        var totalLength = 0.0
        for (points in pointLists) {
            totalArea += GeoAreaUtils.polygonArea(points)
            totalLength += GeoDistance.totalLength(points)
        }
        totalArea += currentArea
        val walkLength = GeoDistance.totalLength(polygonPoints)
        sumArea = totalArea

        val areabig = DecimalUtil.formatTwoDecimals(totalArea).toString()
        val area = DecimalUtil.formatTwoDecimals(currentArea).toString()
        val currentLength = DecimalUtil.formatTwoDecimals(walkLength).toString()
        val allLength = DecimalUtil.formatTwoDecimals(totalLength + walkLength).toString()

        allLandLayout!!.setData(areabig, area, currentLength, allLength)
        allLandLayout!!.setLandCount(landCount.toString())
        updateAreaNumbers()
    }

    /**
     * Shows and prices the current plot's area, not the total. The price uses the two-decimal
     * text: an area shown as 1.23 with 500 in the edit gives formatTwoDecimals(615.0). Empty price
     * text leaves the previous price shown.
     */
    private fun updateAreaNumbers() {
        val area = DecimalUtil.formatTwoDecimals(currentArea).toString()
        areaNumberView!!.setData(area)
        if (TextValidator.isNullOrEmpty(unitPriceEdit!!.getText().toString())) {
            return
        }
        var unitPrice = 0.0
        // Text such as a lone decimal point fails to parse, keeping unitPrice at 0, so the price
        // shows zero.
        try {
            unitPrice = unitPriceEdit!!.getText().toString().toDouble()
        } catch (e: NumberFormatException) {
            // 单价无法解析时按0计算
        }
        val price =
            DecimalUtil.formatTwoDecimals(area.toDouble() * unitPrice)
        priceNumberView!!.setData(price)
    }

    /**
     * True while the detailed table is shown and the price layout hidden; the switch icon toggles
     * it.
     */
    private var calculatorVisible = true

    /**
     * 历史图层是否显示
     */
    private var historyVisible = true

    /**
     * 隐藏历史加载中
     */
    override fun hideHistoryLoading() {
        // Called by the presenter, and also when the history panel closes or terrain mode is
        // toggled.
        val historyLoading = findViewById<LinearLayoutCompat?>(R.id.history_loading)
        historyLoading.visibility = View.GONE
    }

    /**
     * 显示历史加载中
     */
    override fun showHistoryLoading() {
        val historyLoading = findViewById<LinearLayoutCompat?>(R.id.history_loading)
        historyLoading.visibility = View.VISIBLE
    }

    /**
     * 刷新地图事件
     */
    override fun locateMyPosition() {
        // Starts a normal location session, unlike the low power start in refreshMapStyle.
        mapView!!.startLocation()
    }

    /**
     * Every outcome of the share, including error and cancel, clears the pending flag and stores
     * false under the reward key, so checkRewardPopup will not mark it again.
     */
    private fun shareWalkResult() {
        ShareHelper.share(this, object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                shareRewardPending = false
                PreferenceStore.getDefault().putBoolean(AppConstants.REWARD_KEY, false)
            }

            override fun onResult(share_media: SHARE_MEDIA) {
                shareRewardPending = false
                PreferenceStore.getDefault().putBoolean(AppConstants.REWARD_KEY, false)
            }

            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                Toast.makeText(getContext(), throwable.message, Toast.LENGTH_LONG).show()
                shareRewardPending = false
                PreferenceStore.getDefault().putBoolean(AppConstants.REWARD_KEY, false)
            }

            override fun onCancel(share_media: SHARE_MEDIA) {
                shareRewardPending = false
                PreferenceStore.getDefault().putBoolean(AppConstants.REWARD_KEY, false)
            }
        })
    }

    /**
     * Ids of the sources and layers drawn here; removeLineLayers and drawRunMan remove by these
     * ids, so each layer must keep its own.
     */
    companion object {
        private const val INTENT_LAND_GROUP_NUMBER = "intent_land_group_number"
        private const val INTENT_LAND_FROM = "intent_land_from"
        private const val TAG = "WalkLandActivity"

        /**
         * 线数据源
         */
        private const val LINE_SOURCE_ID = "line_source_id"

        /**
         * 线图层
         */
        private const val LINE_LAYER_ID = "line_layer_id"

        /**
         * 点数据源
         */
        private const val POINT_SOURCE_ID = "point_source_id"
        private const val POINT_LAYER_ID = "point_layer_id"
        private const val AREA_TEXT_SOURCE = "area_text_source"
        private const val AREA_TEXT_LAYER = "area_text_layer"

        private const val LINE_SOURCE_END = "line_source_end"
        private const val LINE_SOURCE_LAYER = "line_source_layer"

        const val RUN_MAN_ICON = "run_man_icon"
        const val RUN_MAN_LAYER = "run_man_layer"
        const val RUN_MAN_SOURCE = "run_man_source"

        /**
         * Builds the launch intent; readIntent reads both extras back, with 0 as the default group
         * number.
         */
        @JvmStatic
        fun createIntent(context: Context?, groupNumber: Int, from: String): Intent {
            val intent = Intent(context, WalkLandActivity::class.java)
            intent.putExtra(INTENT_LAND_GROUP_NUMBER, groupNumber)
            intent.putExtra(INTENT_LAND_FROM, from)
            return intent
        }
    }

    /**
     * onCreate passes true, which keeps historyVisible unchanged outside terrain mode; a user
     * toggle passes false and closes the history wheel. Terrain mode always hides the layer button
     * and history panel.
     */
    private fun updateTerrainUi(init: Boolean) {
        if (isTerrain) {
            changeTerrainImage.setImageResource(R.mipmap.icon_flat_ground)
            changeMapLayerImage.visibility = View.INVISIBLE
            historyLayerLayout.visibility = View.GONE
            historyVisible = false
        } else {
            changeTerrainImage.setImageResource(R.mipmap.icon_mountain)
            changeMapLayerImage.visibility = View.VISIBLE
            historyLayerLayout.visibility = View.VISIBLE
            if (!init) {
                historyVisible = false
                historyWheelView.visibility = View.GONE
                hideHistoryLoading()
                showHistoryImage.setImageResource(R.mipmap.icon_history)
            }
        }
    }

    /**
     * Entering terrain stores the current system and converts to CGCS2000. Leaving converts back
     * to the stored system, or from the current system to itself when nothing was stored, as when
     * terrain was restored from the preference.
     */
    private fun switchCoordinateSystem() {
        if (isTerrain) {
            coordinateSystem = mapView!!.coordinateSystem
            mapView!!.convertTarget(
                coordinateSystem!!.name, CoordinateSystem.CGCS2000.name
            )
        } else {
            if (coordinateSystem == null) {
                mapView!!.convertTarget(
                    mapView!!.coordinateSystem.name, mapView!!.coordinateSystem.name
                )
            } else {
                mapView!!.convertTarget(
                    mapView!!.coordinateSystem.name, coordinateSystem!!.name
                )
            }
        }
    }

    /**
     * isTerrain and the presenter are set before the views, and readIntent runs before initViews
     * so fromPage and groupNumber are known. updateTerrainUi(true) runs last, once every view it
     * touches is bound, and the screen is kept on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isTerrain = PreferenceStore.getDefault()
            .getBoolean("sp_is_terrain_map", false)
        presenter = WalkLandPresenter(this, RemoteHistoryLayerDataSource())
        setContentView(R.layout.activity_walk_land)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ImmersionBar.with(this).transparentStatusBar()
            .navigationBarColor(R.color.white).init()
        this.readIntent()
        initViews()
        EventBusHelper.register(this)
        requestLocationPermission()
        ViewUtils.updateAreaTitle(findViewById<TextView?>(R.id.area_title))
        updateTerrainUi(true)
    }

    /**
     * Unregisters from the event bus and detaches from the point service before destroying the map
     * view.
     */
    override fun onDestroy() {
        EventBusHelper.unregister(this)
        upPointService.detach(this)
        if (mapView != null) {
            mapView!!.onDestroy()
        }
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView!!.onLowMemory()
    }

    /**
     * 接收定位事件，绘制轨迹和面积
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 0)
    fun onReceiveEvent(event: EventMessage<LocationPayload>?) {
        // Runs on the main thread and, being sticky, also receives the last sticky event of its
        // type on registration. Type 100050 updates the satellite count and, before the first
        // track, the search dialog. Type 100031 carries the full track and drives all drawing.
        if (event != null) {
            if (event.eventType == 100050) {
                gpsView!!.setSatelliteNum(event.data.satellites)
                if (loadingDialog != null && firstLocation) {
                    loadingDialog!!.setMessage("已经搜到" + event.data.satellites + "颗卫星")
                    // A failed search tells the satellite dialog to finish its search.
                    if (event.data.failed) {
                        loadingDialog!!.finishSearch()
                    }
                }
            }
            if (event.eventType == 100031) {
                val walkPoints = event.data.points
                if (walkPoints.isEmpty()) {
                    return
                }
                // Each event replaces the track with the full point list rather than adding one
                // point.
                points = walkPoints
                drawWalkLine(walkPoints)
                followTypeHelper!!.setRoutePoints(walkPoints)
                // The camera moves only with more than 3 points and no touch in the last 5
                // seconds, so it does not fight the user's panning.
                if (walkPoints.size > 3 && isLocationStale()) {
                    if (followTypeHelper!!.isFollow()) {
                        val selectPoint: Point = walkPoints.get(walkPoints.size - 1)
                        followTypeHelper!!.startFollow(this, selectPoint, mapView!!)
                    } else {
                        followTypeHelper!!.fitRouteBounds(mapView)
                    }
                }
                setRoutePoints(points)
                val area = event.data.distance
                // The shown area comes from the event's distance field, kept as currentArea for
                // the tables and price.
                currentArea = area

                updateAreaInfo(points, currentArea)
                // 在最新的点绘制走动的人
                drawRunMan(points[points.size - 1])

                // Only the first track after a start closes the satellite dialog and flies to the
                // newest point at zoom 18 over 300 ms; firstLocation then stays false until the
                // next start.
                if (loadingDialog != null && firstLocation) {
                    loadingDialog!!.dismiss()
                    firstLocation = false
                    goneFirstLocation(firstNeedLocationView)
                    // 摄像机飞到最新的位置点
                    val cameraNow = CameraOptions.Builder().center(event.data.points.get(event.data.points.size - 1)).zoom(18.0).build()
                    mapView!!.mapBoxMap.flyTo(cameraNow,
                        MapAnimationOptions.Builder().duration(300).build())
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onStart() {
        super.onStart()
        // The map view's start and stop follow the activity's.
        mapView!!.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView!!.onStop()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial shows the toast; a plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            com.hjq.toast.Toaster.show("缺少定位权限地图不能正常加载,请联系客服")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Granting initialises the map and hides the permission prompt.
        initMapView()
        goneFirstLocation(firstNeedLocationView)
    }

    /**
     * A null list empties both lists and the wheel; the first date is selected whenever any exist.
     */
    override fun setHistoryLayers(list: MutableList<HistoryLayerEntity>?) {
        historyLayerList.clear()
        if (list != null) {
            historyLayerList.addAll(list)
        }
        historyDateList.clear()
        for (item in historyLayerList) {
            historyDateList.add(item.historyDate)
        }
        historyWheelView.setData(
            historyDateList
        )
        if (historyDateList.isNotEmpty()) {
            historyWheelView.setSelectedPosition(0)
        }
    }

    /**
     * 圈数超过10且未分享过时标记待分享
     */
    private fun checkRewardPopup() {
        // Returns unless there are more than 10 groups and the reward flag, true by default, is
        // still set: 11 groups with no stored flag marks the share as pending, 10 does not.
        if (groupNumber <= 10 || !PreferenceStore.getDefault().getBoolean(AppConstants.REWARD_KEY, true)) {
            return
        }
        shareRewardPending = true
    }

    private fun showShareVipDialog() {
        // Shown only while the share promotion is active and the user is not logged in.
        if (!AppSettings.isActivityActive("activity_share_get_free") || UserUtil.isLoggedIn()) {
            return
        }
        ShareVipActionDialog(getContext(), { this.onVipDialogConfirm() }, "走一圈")
            .show()
    }

    override fun onBackPressed() {
        onExitRequested()
    }

    /**
     * 加载本页的奖励活动
     */
    private fun loadRewardResources() {
        // Binds the stored reward entity only when its showPosition is walk_page; a missing entity
        // leaves the view unbound.
        val entity: RewardResourcesEntity? = PreferenceStore.getDefault()
            .getObject("sp_reward_resources_entity", RewardResourcesEntity::class.java)
        if (entity == null) {
            return
        }
        if ("walk_page" == entity.showPosition) {
            rewardActionView!!.bind(entity, entity.showPosition)
        }
    }

    private fun onVipDialogConfirm() {

    }
}
