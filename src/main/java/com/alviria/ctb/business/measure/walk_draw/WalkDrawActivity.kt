/*
 * Runs a walk-and-draw land measurement screen. The user starts a walk and the location service
 * streams the whole track as event 100031, which is drawn as a dashed line with a walker icon.
 * Each tap on add point copies the newest track point into pointList, which is redrawn as a solid
 * outline with vertex circles and used to recompute area, perimeter and price. A long press on the
 * end button closes pointList into a ring, posts it as event 10034, fills it alongside earlier
 * plots and fits the camera to them. The drawing methods need mapboxMap and mapStyle, which are
 * only set in the style-ready callback that initMapListeners registers. A separate history-imagery
 * feature asks the presenter for layers after a 300 ms delay whenever the camera settles far
 * enough from where the user last touched.
 */
package com.alviria.ctb.business.measure.walk_draw

import analytics.EventTracker
import android.content.Context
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
import com.hjq.toast.Toaster
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.alviria.ctb.R
import com.alviria.ctb.base.AppBaseMapActivity
import com.alviria.ctb.business.main.MainUiUtils
import com.alviria.ctb.business.measure.MeasureTeachTip
import com.alviria.ctb.business.measure.TypeIsFollowUtil
import com.alviria.ctb.business.share.ShareHelper
import com.alviria.ctb.collectionPoint.UpPointService
import com.alviria.ctb.custom.AllLandLayout
import com.alviria.ctb.custom.LayerControlView
import com.alviria.ctb.custom.MapControlView
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity
import com.alviria.ctb.util.CoordinateUtils
import com.alviria.ctb.util.DecimalUtil
import com.alviria.ctb.util.AreaUtil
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
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions
import text.validate.TextValidator

class WalkDrawActivity : AppBaseMapActivity(), View.OnClickListener,
    EasyPermissions.PermissionCallbacks, WalkDrawContract.WalkDrawView {

    /**
     * Style ids are fixed, so each redraw removes its old layer and source under the same id
     * before adding new ones. LINE_* holds the dashed raw track, CURRENT_* holds the user's
     * vertices and outline, and WALK_RUN_* holds the walker marker.
     */
    companion object {
        private const val LINE_SOURCE_ID_KEY = "line_source_id"
        private const val LINE_LAYER_ID_KEY = "line_layer_id"

        // 点
        private const val CURRENT_POINT_SOURCE_ID_KEY = "current_point_source_id"
        private const val CURRENT_POINT_LAYER_ID_KEY = "current_point_layer_id"

        // 实时线
        private const val CURRENT_LINE_SOURCE_ID_KEY = "current_line_source_id"
        private const val CURRENT_LINE_LAYER_ID_KEY = "current_line_layer_id"

        /**
         * WALK_RUN_ICON is the image key that onStyleReady registers and that the symbol layer in
         * drawWalkIcon refers to, so the image has to be added before that layer is drawn.
         */
        const val WALK_RUN_ICON = "walk_run_icon"
        const val WALK_RUN_SOURCE = "walk_run_source"
        const val WALK_RUN_LAYER = "walk_run_layer"
    }

    private var exitDialog: SimpleDialog? = null
    /**
     * Set in startWalking and cleared in endWalk. While it is true, confirmExit asks before
     * leaving instead of finishing at once.
     */
    private var isDrawing = false
    private var showTeachNewImage: ImageView? = null
    private var showTeachLayout: ConstraintLayout? = null
    /**
     * Counts the plots started on this screen. It is raised in beginWalkSession and shown by
     * allLandLayout.
     */
    private var landCount = 0
    private var switchImage: ImageView? = null
    private var shareView: TextView? = null
    /**
     * Chooses which panel is shown: true shows the area and perimeter stats, false shows the
     * unit-price panel.
     */
    private var isCalcPanelVisible = true
    private var allLandLayout: AllLandLayout? = null
    private var moneyLayout: RelativeLayout? = null
    private var areaView: CustomNumberView? = null
    private var priceView: CustomNumberView? = null
    private var unitPriceEdit: EditText? = null
    /**
     * Total area of all finished rings plus the plot in progress, as last computed by
     * updateLandStats.
     */
    private var sumArea: Double = 0.0
    private var followTypeImage: ImageView? = null
    private var followHelper: TypeIsFollowUtil? = null
    /**
     * Time of the last ACTION_UP on the map. isLocationStale compares against it so a new track
     * does not move the camera while the user is panning.
     */
    private var lastTouchTime = 0L
    private var addPointLayout: ConstraintLayout? = null
    private var firstLocationView: View? = null
    private var loadingDialog: SatelliteSearchDialog? = null
    private lateinit var mChangeMapLayerImage: ImageView
    private var gpsView: CustomGpsView? = null
    private var isTerrainMap = false
    /**
     * Latest full track from event 100031. Add point always takes its last element and treats null
     * or empty as "no track yet".
     */
    private var latLngs: MutableList<Point>? = mutableListOf()
    /**
     * Vertices the user added to the plot in progress. A fresh list replaces it on each start, and
     * endWalk needs at least three of them.
     */
    private var pointList: MutableList<Point> = mutableListOf()
    /**
     * Closed rings of finished plots, whose first point is repeated at the end. endWalk fills them
     * on the map and updateLandStats adds them to the totals.
     */
    private val walkedPolygons = mutableListOf<List<Point>>()
    /**
     * True from the start of a session until the first track event dismisses the satellite dialog
     * and flies the camera to the walker.
     */
    private var isFirstLocation: Boolean = true
    /**
     * Set by recordWalkCount when the stored walk counter was still 0, and cleared after a
     * successful share.
     */
    private var isFirstWalk = false
    private lateinit var mBaseMapView: BaseMapView
    /**
     * Map center captured on ACTION_DOWN while history mode is on. onCameraChanged measures camera
     * movement from this point.
     */
    private var historyCenter: Point? = null
    private var mapboxMap: MapboxMap? = null
    /**
     * Pending delayed history request. scheduleHistoryCamera cancels and replaces it, so only the
     * last request made within 300 ms runs.
     */
    private var historyTimer: Timer? = null
    private var mapStyle: Style? = null
    private lateinit var llHistoryLayer: ConstraintLayout
    private var backImage: ImageView? = null
    private lateinit var ivShowHistoryLayer: ImageView
    private var startText: TextView? = null
    private lateinit var wheelView: WheelView
    private var locationImage: ImageView? = null
    private var endButton: LongPressToFinishButton? = null
    private var startLayout: ConstraintLayout? = null
    /**
     * Passed to upPointService.state before it is incremented, so the first session sends 0 and
     * the second sends 1.
     */
    private var walkCount = 0
    private var historyPresenter: WalkDrawContract.WalkDrawPresenter? = null
    private var mCurrentArea: Double = 0.0
    private val shareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {

        }

        // A successful share clears the first-walk flag and then bumps the stored walk counter
        // through recordWalkCount.
        override fun onResult(share_media: SHARE_MEDIA) {
            isFirstWalk = false
            recordWalkCount()
        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            Toast.makeText(context, throwable.message, Toast.LENGTH_LONG).show()
        }

        override fun onCancel(share_media: SHARE_MEDIA) {

        }
    }
    /**
     * Copied to MapLocationOperation.sessionLimit before being incremented on each start, so the
     * first walk sets 0 and the next sets 1.
     */
    var trackCount = 0
    private lateinit var mapControlView: MapControlView
    /**
     * Ensures only the first onStyleReady sets the history icon and asks for history layers. Later
     * style reloads only show or hide the panel.
     */
    private var isHistoryCameraInit = true
    private val historyLayerList = mutableListOf<HistoryLayerEntity>()
    private val historyDateList = mutableListOf<String>()
    /**
     * Gates scheduleHistoryCamera. A start click sets it to false, and the history toggle or the
     * layer menu callback sets it back to true.
     */
    private var isHistoryCameraFollow = true
    private var coordinateSystem: CoordinateSystem? = null

    /**
     * Rebuilds the user's outline from pointList: one LineString feature for the solid line and
     * one Point feature per vertex, whose index and coordinates are stored as string properties,
     * drawn by a circle layer. The mapboxMap check stands in for style readiness, because
     * onStyleReady stores map and style together.
     */
    private fun drawCurrentLine() {
        if (this.mapboxMap == null) {
            return
        }
        // The fixed ids below would clash with the previous draw, so the old layers and sources go
        // first.
        this.removeCurrentLayers()
        // 构建一条线
        val linePoints = mutableListOf<Point>()
        // 构建所有的点
        val allPoint = mutableListOf<Feature>()

        for (i in this.pointList.indices) {
            val point = Point.fromLngLat(this.pointList[i].longitude(), this.pointList[i].latitude())
            val data = JsonObject()
            data.addProperty("index", i.toString())
            data.addProperty("longitude", this.pointList[i].longitude().toString())
            data.addProperty("latitude", this.pointList[i].latitude().toString())
            linePoints.add(point)
            val feature = Feature.fromGeometry(point, data)
            allPoint.add(feature)
        }
        val geoJsonSource = GeoJsonSource.Builder(CURRENT_LINE_SOURCE_ID_KEY)
            .featureCollection(
                FeatureCollection.fromFeatures(
                    listOf(
                        Feature.fromGeometry(
                            LineString.fromLngLats(
                                linePoints
                            )
                        )
                    )
                )
            )
            .build()
        // The non-null assertion relies on mapStyle having been set in the same onStyleReady call
        // that set mapboxMap.
        this.mapStyle!!.addSource(geoJsonSource)
        val lineLayer = LineLayer(CURRENT_LINE_LAYER_ID_KEY, CURRENT_LINE_SOURCE_ID_KEY)
        lineLayer.lineCap(LineCap.ROUND)
        lineLayer.lineJoin(LineJoin.ROUND)
        lineLayer.lineWidth(FarmlandStyle.getLineWidth().toDouble())
        // The same color int is used for the vertex circles and for the dashed track in drawLine.
        lineLayer.lineColor(-18373)
        this.mapStyle!!.addLayer(lineLayer)

        // 构建点
        val geoJsonSourceForPoint = GeoJsonSource.Builder(CURRENT_POINT_SOURCE_ID_KEY)
            .featureCollection(
                FeatureCollection.fromFeatures(
                    allPoint
                )
            )
            .build()
        this.mapStyle!!.addSource(geoJsonSourceForPoint)
        // 添加点图层

        val pointLayer = CircleLayer(CURRENT_POINT_LAYER_ID_KEY, CURRENT_POINT_SOURCE_ID_KEY)
        pointLayer.circleColor(-18373)
        pointLayer.circleRadius(FarmlandStyle.getPointRadius().toDouble())
        this.mapStyle!!.addLayer(pointLayer)
    }

    /**
     * Draws the raw track from the location stream as a dashed line under LINE_* ids. The point
     * features are built the same way as in drawCurrentLine, but only the line source and layer
     * are added.
     */
    private fun drawLine(mPolygonPoints: List<Point>) {
        if (this.mapboxMap == null) {
            return
        }
        this.removeLineLayers()

        // 构建一条线
        val linePoints = mutableListOf<Point>()
        // 构建所有的点
        val allPoint = mutableListOf<Feature>()

        for (i in mPolygonPoints.indices) {
            val point = Point.fromLngLat(mPolygonPoints[i].longitude(), mPolygonPoints[i].latitude())
            val data = JsonObject()
            data.addProperty("index", i.toString())
            data.addProperty("longitude", mPolygonPoints[i].longitude().toString())
            data.addProperty("latitude", mPolygonPoints[i].latitude().toString())
            linePoints.add(point)
            val feature = Feature.fromGeometry(point, data)
            allPoint.add(feature)
        }
        val geoJsonSource = GeoJsonSource.Builder(LINE_SOURCE_ID_KEY)
            .featureCollection(
                FeatureCollection.fromFeatures(
                    listOf(
                        Feature.fromGeometry(
                            LineString.fromLngLats(
                                linePoints
                            )
                        )
                    )
                )
            )
            .build()
        // Unlike drawCurrentLine, this uses safe calls, so a null style skips drawing instead of
        // throwing.
        this.mapStyle?.addSource(geoJsonSource)

        // 添加虚线图层
        val lineLayer = LineLayer(LINE_LAYER_ID_KEY, LINE_SOURCE_ID_KEY)
        // The dash pattern is given in multiples of the line width: one width drawn, then two
        // widths of gap.
        lineLayer.lineDasharray(listOf(1.0, 2.0))
        lineLayer.lineCap(LineCap.ROUND)
        lineLayer.lineJoin(LineJoin.ROUND)
        lineLayer.lineWidth(FarmlandStyle.getLineWidth().toDouble())
        lineLayer.lineColor(-18373)

        this.mapStyle?.addLayer(lineLayer)
    }

    /**
     * Moves the walker marker by replacing its single-feature source and layer at the given point.
     */
    private fun drawWalkIcon(point: Point) {
        this.mapStyle?.removeStyleLayer(WALK_RUN_LAYER)
        this.mapStyle?.removeStyleSource(WALK_RUN_SOURCE)
        val feature = Feature.fromGeometry(point)
        val source = GeoJsonSource.Builder(WALK_RUN_SOURCE)
            .feature(
                feature
            )
            .build()
        this.mapStyle?.addSource(source)
        val symbolLayer = SymbolLayer(WALK_RUN_LAYER, WALK_RUN_SOURCE)
        symbolLayer.iconImage(WALK_RUN_ICON)
        // Allowing overlap keeps the marker visible even when it collides with other symbols.
        symbolLayer.iconAllowOverlap(true)
        this.mapStyle?.addLayer(symbolLayer)
    }

    /**
     * Bumps the persisted walk counter and flags the first walk ever. For example, a stored 0 sets
     * isFirstWalk and writes 1, while a stored 4 only writes 5.
     */
    private fun recordWalkCount() {
        val walkCount = PreferenceStore.getDefault().getInt("walk_land_count", 0)
        if (walkCount == 0) {
            isFirstWalk = true
        }
        PreferenceStore.getDefault().putInt("walk_land_count", walkCount + 1)
    }

    /**
     * Shows the current plot area and, when a unit price is entered, the price as displayed area
     * times unit price. For example, area text "1.24" at price 100 gives "124.00". Price text that
     * does not parse counts as 0.0. With an empty price field, the method returns early and the
     * old price text stays.
     */
    private fun updateAreaViews() {
        val areaText = DecimalUtil.formatTwoDecimals(this.mCurrentArea)
        this.areaView?.setData(areaText)
        val unitPriceText = this.unitPriceEdit!!
        if (TextValidator.isNullOrEmpty(unitPriceText.text.toString())) return
        val unitPrice = unitPriceText.text.toString().toDoubleOrNull() ?: 0.0
        // The price is computed from the formatted area string, not the raw mCurrentArea, so it
        // matches the number the user sees.
        val displayedArea = areaText.toDouble()
        this.priceView?.setData(DecimalUtil.formatTwoDecimals(displayedArea * unitPrice))
    }

    /**
     * Each layer is removed before its source, because the style keeps a source while a layer
     * still uses it.
     */
    private fun removeCurrentLayers() {
        // 移除所有的重叠图层
        this.mapStyle?.removeStyleLayer(CURRENT_POINT_LAYER_ID_KEY)
        this.mapStyle?.removeStyleSource(CURRENT_POINT_SOURCE_ID_KEY)

        this.mapStyle?.removeStyleLayer(CURRENT_LINE_LAYER_ID_KEY)
        this.mapStyle?.removeStyleSource(CURRENT_LINE_SOURCE_ID_KEY)
    }

    /**
     * Posts event 10031 with an empty payload so subscribers learn the screen is closing, then
     * finishes.
     */
    private fun exitActivity() {
        EventBusHelper.post(
            EventMessage(
                10031,
                EventPayload()
            )
        )
        finish()
    }

    /**
     * Finishes the plot in progress. Fewer than three vertices only shows a toast and leaves the
     * walk running.
     */
    private fun endWalk() {
        if (this.pointList.size < 3) {
            Toaster.show("打点数量小于3个，不能停止")
            return
        }

        // Blocks further vertices, clears the working outline and stops location updates before
        // the plot is published.
        this.setAddPointEnabled(false)
        this.removeCurrentLayers()
        mBaseMapView.stopLocation()
        this.isDrawing = false
        // 振动
        val vibrator =
            getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200L)
        val payload = EventPayload()
        // Event 10034 carries the finished plot, closed into a ring, to other subscribers.
        val ring = this.pointList + this.pointList[0]
        // Closing the ring means, for example, that vertices [A,B,C] become [A,B,C,A].
        payload.setPoints(ring)
        val eventMessage = EventMessage(
            10034, payload
        )
        EventBusHelper.post(
            eventMessage
        )
        // The start button comes back labelled for another plot. pointList is kept until the next
        // start click replaces it, so the stats shown stay those of the plot just finished.
        startLayout!!.visibility = View.VISIBLE
        endButton!!.visibility = View.GONE
        locationImage!!.visibility = View.VISIBLE
        // The ring is stored here, so it is part of the fills and of later totals in
        // updateLandStats. Add point is disabled until the next start clears pointList, so this
        // plot is not counted twice.
        walkedPolygons.add(ring)
        startText!!.text = "再走一块"
        LandMapLayerHelper.drawLandFills(mapboxMap, walkedPolygons, AppSettings.getCoordinateSystem(), false, 0.0)
        // Collects the vertices of every finished ring, so the camera frames all plots walked on
        // this screen, with a larger bottom padding.
        val target = mutableListOf<Point>()
        for (polygon in walkedPolygons) {
            target.addAll(polygon)
        }
        val targetPadding = DisplayUtils.dpToPx(context, 20)
        if (target.size < 3) {
            return
        }
        mBaseMapView.fitCoordinates(
            target,
            targetPadding,
            targetPadding,
            targetPadding,
            DisplayUtils.dpToPx(context, 100)
        )

        // The dashed track and walker marker are removed last, once the finished plot has been
        // filled and framed.
        this.removeLineLayers()
        this.mapStyle?.removeStyleLayer(WALK_RUN_LAYER)
        this.mapStyle?.removeStyleSource(WALK_RUN_SOURCE)
    }

    /**
     * Registers the style-ready callback, initialises the map, and then adds the camera listener
     * on the map object. The callback stores map and style for the drawing methods, registers the
     * walker image, sets up history mode from the stored preference and installs the map touch
     * listener.
     */
    private fun initMapListeners() {
        mBaseMapView.addStyleReadyListener(object : BaseMapView.StyleReadyListener {

            override fun onStyleReady(map: MapboxMap?, style: Style?) {
                mapControlView.bindMap(mBaseMapView, "边走边画")
                mapboxMap = map
                mapStyle = style
                setupMapView(mBaseMapView)
                // The walker image has to be in the style before drawWalkIcon's symbol layer
                // refers to WALK_RUN_ICON.
                mapStyle?.addImage(
                    WALK_RUN_ICON,
                    BitmapHelper.getBitmap(R.mipmap.map_draw_center_big, context)
                )
                // History mode is persisted under "sp_is_history_map". Only the first style load
                // both sets the close icon and asks for layers at the current camera.
                val isHistoryShow =
                    PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
                if (isHistoryShow) {
                    llHistoryLayer.visibility = View.VISIBLE
                    if (isHistoryCameraInit) {
                        ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
                        scheduleHistoryCamera(mBaseMapView.mapBoxMap.getCameraState())
                    }
                } else {
                    llHistoryLayer.visibility = View.GONE
                }
                isHistoryCameraInit = false
                // Records touch timing for isLocationStale and the history reference center. It
                // returns false so the map still gets every gesture.
                mBaseMapView.getMapView().setOnTouchListener { v, event ->
                    if (event?.action == MotionEvent.ACTION_UP) {
                        // 记录触摸操作的时间
                        lastTouchTime = System.currentTimeMillis()
                    }
                    if (event!!.action == MotionEvent.ACTION_DOWN) {
                        val isHistoryShow = PreferenceStore.getDefault().getBoolean(
                            "sp_is_history_map",
                            false
                        )
                        if (isHistoryShow) {
                            historyCenter = mBaseMapView.mapCenter
                        }
                    }
                    false
                }
            }
        })
        mBaseMapView.initMap()
        // Every camera change goes through onCameraChanged, which decides whether to ask for
        // history layers again.
        this.mBaseMapView.mapBoxMap.addOnCameraChangeListener {
            this@WalkDrawActivity.onCameraChanged(it)
        }
    }

    /**
     * When history mode is on, asks for history again once the camera center is more than 10000
     * from historyCenter, as measured by AreaUtil.distance. Until the first ACTION_DOWN sets
     * historyCenter, camera moves trigger nothing.
     */
    private fun onCameraChanged(it: CameraChangedEventData) {

        val isHistoryShow =
            PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
        if (isHistoryShow) {
            val cameraState = mBaseMapView.mapBoxMap.getCameraState()
            val center = historyCenter
            if (center != null && AreaUtil.distance(center, cameraState.center) > 10000.0) {
                scheduleHistoryCamera(cameraState)
            }
        }
    }

    //绑定控件
    private fun bindViews() {
        // Looks up views and wires their listeners. A long press on the end button runs endWalk,
        // each price edit reruns updateAreaViews, and picking a date on the wheel reloads the map
        // with that history layer.
        mapControlView = findViewById(R.id.mapControlView)
        mBaseMapView = findViewById(R.id.land_map_view)
        gpsView = findViewById(R.id.gps_view)
        backImage = findViewById(R.id.back_image)
        startLayout = findViewById(R.id.start_layout)
        startText = findViewById(R.id.start_text)
        endButton = findViewById(R.id.end_layout)
        locationImage = findViewById(R.id.location)
        showTeachLayout = findViewById(R.id.show_teach)
        showTeachNewImage = findViewById(R.id.show_teach_new)
        firstLocationView = findViewById(R.id.first_need_location)
        shareView = findViewById(R.id.share_view) as TextView
        shareView!!.setOnClickListener(this)
        startLayout!!.setOnClickListener(this)
        backImage!!.setOnClickListener(this)
        locationImage!!.setOnClickListener(this)
        showTeachLayout!!.setOnClickListener(this)
        // The long-press finish callback ends the walk and then logs the event.
        endButton?.setOnFinishListener {
            this.endWalk()
            trackEvent("walk_end")
        }
        requestLocationPermission()
        allLandLayout = findViewById(R.id.all_land_layout)
        addPointLayout = findViewById(R.id.tv_add_point)
        addPointLayout!!.setOnClickListener(this)
        switchImage = findViewById(R.id.iv_switch)
        switchImage!!.setOnClickListener(this)
        moneyLayout = findViewById(R.id.rl_money)
        areaView = findViewById(R.id.area)
        priceView = findViewById(R.id.price)
        unitPriceEdit = findViewById(R.id.unit_price)
        // Only afterTextChanged does anything: every change to the price text recomputes the
        // displayed price.
        unitPriceEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateAreaViews()
            }
        })
        unitPriceEdit?.setOnClickListener(this)
        followTypeImage = findViewById(R.id.tv_follow_type)
        // The follow toggle helper is bound to the tool's image, and later decides in
        // onReceiveEvent whether the camera follows the walker or frames the route.
        followHelper = TypeIsFollowUtil(followTypeImage!!, MapToolType.WALD_DRAW.type)
        MeasureTeachTip().bind(this, this.showTeachLayout, this.showTeachNewImage, MapToolType.WALD_DRAW.type)
        val mapType = AppBaseMapActivity.isShowAmapNum()
        if (mapType) {
            val amapLayout = findViewById<View>(R.id.view_amap_num_layout)
            amapLayout.visibility = View.VISIBLE
        }
        mChangeMapLayerImage = findViewById(R.id.change_layer)
        mChangeMapLayerImage.setOnClickListener(this)
        llHistoryLayer = findViewById(R.id.ll_history_layer)
        ivShowHistoryLayer = findViewById(R.id.iv_show_history_layer)
        ivShowHistoryLayer.setOnClickListener(this)
        wheelView = findViewById(R.id.wheel_view)
        MainUiUtils.setupDateWheel(wheelView, historyDateList)
        // The wheel position indexes historyLayerList, which matches because setHistoryLayers
        // builds historyDateList with one entry per layer in the same order. The layer is
        // requested from the map's current coordinate system to WGS_84.
        wheelView.setOnItemSelectedListener { _, _, position ->
            val layerAddress = historyLayerList[position].getLayerAddress()
            mBaseMapView.refreshMapSystem(
                mBaseMapView.coordinateSystem.name,
                CoordinateSystem.WGS_84.name,
                layerAddress
            )
        }
    }

    /**
     * Sets up the screen: it keeps the display on during the walk, creates the presenter,
     * registers for EventBus, binds views and starts the base map, then shows zeroed totals.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_walk_draw)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        historyPresenter = WalkDrawPresenterImpl(this)
        ImmersionBar.with(this).transparentStatusBar().navigationBarColor(R.color.white).init()
        EventBusHelper.register(this)
        bindViews()
        initBaseMap()
        ViewUtils.updateAreaTitle(findViewById(R.id.area_title))
        this.isTerrainMap =
            PreferenceStore.getDefault().getBoolean("sp_is_terrain_map", false)
        this.allLandLayout!!.setData("0.00", "0.00", "0.00", "0.00")
    }

    /**
     * Handles location events on the main thread, including a sticky one already posted before
     * registration. 100050 updates the satellite count and the search dialog until the first fix,
     * and finishes the search when the payload reports failure. 100031 carries the whole track and
     * drives the dashed line, the walker icon and the camera.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN, priority = 0, sticky = true
    )
    fun onReceiveEvent(event: EventMessage<LocationPayload>?) {
        //得到卫星数量
        if (event != null && event.eventType == 100050) {
            // While waiting for the first fix the dialog shows the live satellite count. A failed
            // search makes the dialog finish searching instead of staying open.
            this.gpsView!!.setSatelliteNum(event.data.satellites)
            if (this.loadingDialog != null && isFirstLocation) {
                this.loadingDialog!!.setMessage("已经搜到" + event.data.satellites + "颗卫星")
                if (event.data.failed) {
                    loadingDialog!!.finishSearch()
                }
            }

        }
        //得到轨迹点
        if (event != null && event.eventType == 100031) {
            // The event carries the full track each time, so the list is replaced, not appended,
            // and the dashed line is redrawn from scratch.
            val points = event.data.points
            if (points.isNotEmpty()) {
                this.latLngs = points
                this.drawLine(points)
                followHelper!!.setRoutePoints(points)
                // The camera moves on its own only when there are more than three points and the
                // user has not touched the map for 5 s. Follow mode centers on the newest point,
                // otherwise the whole route is framed.
                if (points.size > 3 && isLocationStale()) {
                    if (followHelper!!.isFollow()) {
                        followHelper!!.startFollow(
                            this,
                            points[points.size - 1], mBaseMapView
                        )
                    } else {
                        followHelper!!.fitRouteBounds(mBaseMapView)
                    }
                }
                drawWalkIcon(this.latLngs!![this.latLngs!!.size - 1])
                // The first track of a session dismisses the satellite dialog, hides the
                // first-location prompt and flies to the newest point at zoom 18 over 300 ms.
                if (loadingDialog != null && isFirstLocation) {
                    loadingDialog!!.dismiss()
                    this.isFirstLocation = false
                    goneFirstLocation(firstLocationView)
                    val cameraPosition = CameraOptions.Builder()
                        .center(event.data.points[event.data.points.size - 1])
                        .zoom(18.0)
                        .build()
                    mBaseMapView.mapBoxMap.flyTo(
                        cameraPosition,
                        MapAnimationOptions.Builder().duration(300L).build()
                    )
                }
            }

        }
    }

    /**
     * True when more than 5000 ms have passed since the last ACTION_UP on the map. lastTouchTime
     * starts at 0, so this holds before any touch. A touch 3 s ago gives false, and one 6 s ago
     * gives true.
     */
    private fun isLocationStale(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeSinceLastInteraction = currentTime - lastTouchTime
        val isAlive =
            timeSinceLastInteraction > 5000 // 如果自上次交互以来的时间超过5000毫秒（5秒），则认为位置过时
        return isAlive
    }

    /**
     * Delays history loading: any pending request is cancelled and a new one runs 300 ms later on
     * the UI thread, using the camera state captured now. Zoom is truncated, so 15.7 asks for
     * level 15, and the center is turned into tile x and y at that level.
     */
    private fun scheduleHistoryCamera(b: CameraState) {
        if (!isHistoryCameraFollow) {
            return
        }
        historyTimer?.cancel()
        historyTimer = null
        historyTimer = Timer()
        historyTimer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    historyPresenter!!.loadHistory(
                        b.zoom.toInt(),
                        (CoordinateUtils.longitudeToTileX(
                            b.center.longitude(),
                            b.zoom.toInt().toByte()
                        )),
                        (CoordinateUtils.latitudeToTileY(
                            b.center.latitude(),
                            b.zoom.toInt().toByte()
                        ))
                    )
                }
            }
        }, 300L) // 延迟300毫秒执行任务
    }

    /**
     * Clears the dashed raw-track layer and its source, layer first.
     */
    private fun removeLineLayers() {
        this.mapStyle?.removeStyleLayer(LINE_LAYER_ID_KEY)
        this.mapStyle?.removeStyleSource(LINE_SOURCE_ID_KEY)
    }

    /**
     * Recomputes area and perimeter for the plot in progress and adds the finished rings, which
     * are already closed. For example, a finished ring of 100 plus a current area of 50 shows 150
     * in total. It is called only from add point, after at least one vertex exists.
     */
    private fun updateLandStats(points: MutableList<Point>) {
        // 面积按首尾相接的环计算（polygonArea 要求闭合的环）
        val currentArea = GeoAreaUtils.polygonArea(points + points[0])
        // mCurrentArea feeds updateAreaViews, which runs at the end of this method.
        this.mCurrentArea = currentArea
        var totalVertexArea = 0.0
        var totalVertexPerimeter = 0.0
        for (pts in walkedPolygons) {
            totalVertexArea += GeoAreaUtils.polygonArea(pts)
            totalVertexPerimeter += GeoDistance.totalLength(pts)
        }
        // The four values are total area, current area, current perimeter and total perimeter, in
        // the order allLandLayout.setData expects.
        val sumArea = totalVertexArea + currentArea
        val perimeter = GeoDistance.totalLength(points + points[0])
        this.sumArea = sumArea
        this.allLandLayout!!.setData(
            DecimalUtil.formatTwoDecimals(sumArea),
            DecimalUtil.formatTwoDecimals(currentArea),
            DecimalUtil.formatTwoDecimals(perimeter),
            DecimalUtil.formatTwoDecimals(totalVertexPerimeter + perimeter)
        )
        this.allLandLayout!!.setLandCount(this.landCount.toString())
        this.updateAreaViews()
    }

    /**
     * Back goes through the same confirmation as the back image.
     */
    override fun onBackPressed() {

        this.confirmExit()
    }

    /**
     * When no walk is in progress the screen exits at once. During a walk the lambda given to
     * SimpleDialog calls showExitDialog, which sets the message and both buttons.
     */
    private fun confirmExit() {
        if (!this.isDrawing) {
            this.exitActivity()
        } else {
            this.exitDialog = SimpleDialog(this.context) { showExitDialog(this) }
            exitDialog!!.show()
        }
    }

    private fun showExitDialog(activity: WalkDrawActivity) {
        activity.exitDialog!!.setMessage("正在绕地，确定要退出吗")
        activity.exitDialog!!
            .setPositiveButton("确定") { confirmExitClick(activity, it) }
        activity.exitDialog!!
            .setNegativeButton("取消") { dismissExitDialog(activity, it) }
    }

    /**
     * Cancel only hides the dialog. The walk and location updates carry on.
     */
    private fun dismissExitDialog(activity: WalkDrawActivity, view: View?) {
        activity.exitDialog!!.hide()
    }

    private fun confirmExitClick(activity: WalkDrawActivity, view: View?) {
        activity.exitActivity()
    }

    /**
     * Shows the high-power warning at most once per day. If the stored date string equals today's
     * formatted date, the session starts directly. Otherwise the dialog's callback stores today
     * and then starts it.
     */
    private fun startWalking() {
        this.isDrawing = true
        val todayDateOnly = DateUtil.formatDate(Date().time)
        if (todayDateOnly == PreferenceStore.getDefault()
                .getString("sp_show_high_power_consumption")
        ) {
            this.beginWalkSession()
        } else {
            HighPowerDialog(context, "walk", true) {
                PreferenceStore.getDefault().putString(
                    "sp_show_high_power_consumption",
                    todayDateOnly
                )
                this@WalkDrawActivity.beginWalkSession()
            }
        }
    }

    /**
     * Configures upPointService before starting it, switches the buttons to walking mode and opens
     * a new satellite dialog. isFirstLocation is reset so the first track event of this session
     * dismisses the dialog and moves the camera.
     */
    private fun beginWalkSession() {
        this.upPointService.state = walkCount
        this.upPointService.measureType = UpPointService.MeasureType.WALK_DRAW
        this.startLayout!!.visibility = View.GONE
        this.endButton!!.visibility = View.VISIBLE
        this.upPointService.start(this)
        this.walkCount++
        this@WalkDrawActivity.loadingDialog = SatelliteSearchDialog(
            this@WalkDrawActivity,
            "",
            true,
            true
        ) { }
        this@WalkDrawActivity.isFirstLocation = true
        // The new plot counts as soon as the walk starts, before any vertex exists.
        this@WalkDrawActivity.landCount++
        this@WalkDrawActivity.allLandLayout!!.setLandCount(this@WalkDrawActivity.landCount.toString())
        mBaseMapView.startLocation(true)
    }

    override fun showLoading() {
        runOnUiThread {
            this.showDialog()
        }
    }

    override fun hideLoading() {
        runOnUiThread {
            this.dismissDialog()
        }
    }

    /**
     * Turns the add-point control on or off and swaps its background to match. endWalk disables it
     * and a start click enables it.
     */
    fun setAddPointEnabled(enabled: Boolean) {
        if (enabled) {
            addPointLayout!!.isClickable = true
            addPointLayout!!.setBackgroundResource(R.drawable.corners_back_ground_main_100dp)
        } else {
            addPointLayout!!.isClickable = false
            addPointLayout!!.setBackgroundResource(R.drawable.corners_back_ground_a3a3ac_100dp)
        }
    }

    override fun showMessage(s: String?) {
        Toaster.show(s)
    }

    /**
     * The loading view only shows when no layers are loaded yet, so a refresh keeps the current
     * wheel without a spinner.
     */
    override fun showHistoryLoading() {
        if (historyLayerList.size == 0) {
            findViewById<LinearLayoutCompat>(R.id.history_loading).visibility = View.VISIBLE
        }
    }

    override fun hideHistoryLoading() {
        findViewById<LinearLayoutCompat>(R.id.history_loading).visibility = View.GONE
    }

    /**
     * Replaces the layer and date lists together so wheel positions keep matching layers. A null
     * list clears both, and the first entry is selected when any exist.
     */
    override fun setHistoryLayers(list: MutableList<HistoryLayerEntity>?) {
        historyLayerList.clear()
        if (list != null) {
            historyLayerList.addAll(list)
        }
        historyDateList.clear()
        for (historyLayerEntity in historyLayerList) {
            historyDateList.add(historyLayerEntity.getHistoryDate())
        }
        wheelView.setData(historyDateList)
        if (historyDateList.isNotEmpty()) {
            wheelView.setSelectedPosition(0)
        }
    }

    /**
     * Does nothing: the presenter is created in onCreate and the argument is ignored.
     */
    override fun setPresenter(presenter: WalkDrawContract.WalkDrawPresenter?) {

    }

    /**
     * Routes taps by identity of the clicked view.
     */
    override fun onClick(v: View) {
        if (v == backImage) {
            confirmExit()
        } else if (v == startLayout) {
            // Starting a walk hides layer and history controls and stops history camera updates.
            // It resets the location session counter, records the walk, starts it and replaces
            // pointList with an empty list for the new plot.
            mChangeMapLayerImage.visibility = View.GONE
            llHistoryLayer.visibility = View.GONE
            isHistoryCameraFollow = false
            MapLocationOperation.sessionCount = 0
            this.recordWalkCount()
            this.startWalking()
            trackEvent("walk_start")
            MapLocationOperation.sessionLimit = trackCount
            trackCount++
            this.locationImage!!.visibility = View.GONE
            this.setAddPointEnabled(true)
            this.pointList = mutableListOf()
        } else if (v == this.unitPriceEdit) {
            trackEvent("walk_input_price")
        } else if (v === this.switchImage) {
            // Swaps between the stats panel and the price panel and changes the toggle icon to
            // match.
            this.isCalcPanelVisible = !this.isCalcPanelVisible
            if (this.isCalcPanelVisible) {
                this.allLandLayout!!.visibility = View.VISIBLE
                this.moneyLayout!!.visibility = View.GONE
                this.switchImage!!.setImageResource(R.mipmap.draw_calculate_tool)
            } else {
                this.allLandLayout!!.visibility = View.GONE
                this.moneyLayout!!.visibility = View.VISIBLE
                this.switchImage!!.setImageResource(R.mipmap.draw_detail_tool)
            }
        } else if (v == this.locationImage) {
            this.moveToMyLocation()
        } else if (v == addPointLayout) {
            // A vertex can only come from a received track, so nothing is added before the first
            // event 100031.
            if (this.latLngs == null || this.latLngs!!.size <= 0) {
                Toaster.show("先点击开始，有轨迹后才能添加点")
                return
            }
            // The newest track point becomes the vertex. It is refused if its longitude and
            // latitude exactly equal those of any existing vertex.
            val lastPoint = this.latLngs!![this.latLngs!!.size - 1]
            // 判断点是否是重复的
            for (point in this.pointList) {
                if (point.longitude() == lastPoint.longitude() && point.latitude() == lastPoint.latitude()) {
                    Toaster.show("不能再同一个地方打点哦")
                    return
                }
            }
            this.pointList.add(
                lastPoint
            )
            // The outline and the totals are redrawn from the whole pointList after each addition.
            this.drawCurrentLine()
            this.updateLandStats(this.pointList)
            EventTracker.trackAddPoint("边走边画")
        } else if (v == mChangeMapLayerImage) {
            // The callback passed to the layer menu turns history display and camera updates back
            // on and asks for layers at the current camera.
            LayerControlView.show(
                this,
                mChangeMapLayerImage,
                mBaseMapView
            ) {
                llHistoryLayer.visibility = View.VISIBLE
                wheelView.visibility = View.VISIBLE
                isHistoryCameraFollow = true
                ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
                scheduleHistoryCamera(
                    mBaseMapView.mapBoxMap.getCameraState()
                )
            }
        } else if (v == shareView) {
            ShareHelper.shareApp(this, "走一圈主动")
            EventTracker.trackShare("走一圈主动")
        } else if (v == ivShowHistoryLayer) {
            // Toggles history camera updates. Turning it on asks for layers at once, and turning
            // it off hides the wheel and any loading view.
            isHistoryCameraFollow = !isHistoryCameraFollow
            if (isHistoryCameraFollow) {
                ivShowHistoryLayer.setImageResource(R.mipmap.icon_close_history)
                wheelView.visibility = View.VISIBLE
                scheduleHistoryCamera(
                    mBaseMapView.mapBoxMap.getCameraState()
                )
            } else {
                ivShowHistoryLayer.setImageResource(R.mipmap.icon_history)
                wheelView.visibility = View.GONE
                hideHistoryLoading()
            }
        }
    }

    /**
     * When the map style is refreshed, location runs in low-power mode.
     */
    override fun refreshMapStyle() {
        mBaseMapView.startLowPowerLocation()
    }

    override fun initMap() {
        initMapListeners()
    }

    /**
     * EventBus is unregistered first so no location event reaches views during teardown. The
     * service is detached from this screen, then the map is destroyed.
     */
    override fun onDestroy() {
        EventBusHelper.unregister(this)
        this.upPointService.detach(this)
        mBaseMapView.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        mBaseMapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mBaseMapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mBaseMapView.onLowMemory()
    }

    /**
     * Forwards results to EasyPermissions, which calls back into onPermissionsGranted or
     * onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Once location is granted, the map listeners are set up and the first-location prompt is
     * hidden.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        this.initMapListeners()
        goneFirstLocation(firstLocationView)
    }

    // 拒绝了权限，提示缺少定位权限
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A toast appears only when a permission is permanently denied. An ordinary denial stays
        // silent.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toaster.show("缺少定位权限地图不能正常加载,请联系客服")
        }
    }

    /**
     * Without location permission the map still starts, but the first-location prompt is shown.
     */
    override fun onLocationPermissionMissing() {
        this.initMapListeners()
        showFirstLocation(firstLocationView)
    }

    /**
     * Shows the first-location prompt exactly when the location permissions are not all held.
     */
    override fun updateFirstLocationVisibility() {
        if (!EasyPermissions.hasPermissions(
                ApplicationUtil.getContext(),
                *this.locationPermissions
            )
        ) {
            firstLocationView!!.visibility = View.VISIBLE
        } else {
            firstLocationView!!.visibility = View.GONE
        }
    }

    override fun locateMyPosition() {
        mBaseMapView.startLocation()
    }
}
