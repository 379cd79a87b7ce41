/*
 * Shows two maps side by side for comparing dated historical layers, each with a date wheel that
 * loads the chosen layer's address into its map. Touching a map makes it the leader, and its
 * camera changes are copied onto the other map with a horizontal offset. The active flags set that
 * direction so a copied move does not echo back, and a timer clears the flag one second after the
 * last finger lifts. The second map is built 300 ms after the first. On its first style-ready it
 * asks the presenter for history at the first map's center tile. Layers passed to setHistoryLayers
 * fill both wheels.
 */
package com.alviria.ctb.business.history

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.alviria.ctb.R
import com.alviria.ctb.base.AppBaseActivity
import com.alviria.ctb.business.main.MainUiUtils
import com.alviria.ctb.model.layer.entity.HistoryLayerEntity
import com.alviria.ctb.util.CoordinateUtils
import com.alviria.helper.map.CoordinateSystem
import com.alviria.map.BaseMapView
import com.zyyoona7.wheel.WheelView
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmStatic

/**
 * 历史对比页面
 */
class HistoryContrastActivity : AppBaseActivity(), View.OnClickListener,
    HistoryContract.HistoryView {

    private lateinit var baseMapView1: BaseMapView
    private lateinit var baseMapView2: BaseMapView
    private lateinit var wheelView1: WheelView
    private lateinit var wheelView2: WheelView
    private lateinit var ivClose: ImageView
    private var presenter: HistoryContract.HistoryPresenterContract? = null

    /**
     * Incremented on ACTION_DOWN and decremented on ACTION_UP or ACTION_CANCEL for map 1. When it
     * drops back to zero, the delayed reset of map1Active is scheduled.
     */
    private var touchCount1 = 0
    private var touchCount2 = 0
    /**
     * While true, camera changes on map 1 are copied to map 2. It stays true for 1000 ms after the
     * last lift, so camera movement that continues after the finger leaves still reaches map 2.
     * The reset runs on the timer's thread.
     */
    private var map1Active = false
    private var map2Active = false
    private var resumeTimer1: Timer? = null
    private var resumeTimer2: Timer? = null
    /**
     * Lets the history request run only on the first style-ready of map 2. It is cleared right
     * after that check, so later style reloads skip the request.
     */
    private var syncEnabled = true

    /**
     * 图层缓存
     */
    private val historyLayerList: MutableList<HistoryLayerEntity> = arrayListOf()
    private val dateLabels1: MutableList<String> = arrayListOf()
    private val dateLabels2: MutableList<String> = arrayListOf()

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        baseMapView1 = findViewById(R.id.base_map_view1)
        baseMapView2 = findViewById(R.id.base_map_view2)
        wheelView1 = findViewById(R.id.wheel_view1)
        MainUiUtils.setupDateWheel(wheelView1, dateLabels1)
        // pos is used directly as an index into historyLayerList. That works because the wheel's
        // labels are built from the same list in the same order.
        wheelView1.setOnItemSelectedListener { parent, data, pos ->
            baseMapView1.refreshMapSystem(
                baseMapView1.coordinateSystem.name,
                CoordinateSystem.WGS_84.name,
                historyLayerList[pos].layerAddress,
                updateSpName = false,
                is3dMap = false,
            )
        }
        wheelView2 = findViewById(R.id.wheel_view2)
        MainUiUtils.setupDateWheel(wheelView2, dateLabels2)
        wheelView2.setOnItemSelectedListener { parent, data, pos ->
            baseMapView2.refreshMapSystem(
                baseMapView2.coordinateSystem.name,
                CoordinateSystem.WGS_84.name,
                historyLayerList[pos].layerAddress,
                updateSpName = false,
                is3dMap = false,
            )
        }
        ivClose = findViewById(R.id.iv_close)
        ivClose.setOnClickListener(this)

        baseMapView1.addStyleReadyListener(object : BaseMapView.StyleReadyListener {
            override fun onStyleReady(map: MapboxMap?, style: Style?) {}
        })
        baseMapView1.initMap()
        // Returning false leaves the event unconsumed, so the map still handles the gesture
        // itself. This listener only records which map is leading.
        baseMapView1.setOnTouchListener { v, event ->
            when (event.action) {
                // Map 1 takes the lead. Map 2's pending reset is cancelled so that a stale timer
                // cannot fire later.
                MotionEvent.ACTION_DOWN -> {
                    touchCount1++
                    map1Active = true
                    map2Active = false
                    resumeTimer2?.cancel()
                    resumeTimer2 = null
                }
                MotionEvent.ACTION_CANCEL -> {
                    touchCount1--
                    if (touchCount1 == 0) {
                        resumeTimer1?.cancel()
                        resumeTimer1 = null
                        // Any earlier timer is cancelled first, so only the most recent lift
                        // schedules the reset.
                        resumeTimer1 = Timer().apply {
                            schedule(object : TimerTask() {
                                override fun run() { map1Active = false }
                            }, 1000)
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    touchCount1--
                    if (touchCount1 == 0) {
                        resumeTimer1?.cancel()
                        resumeTimer1 = null
                        resumeTimer1 = Timer().apply {
                            schedule(object : TimerTask() {
                                override fun run() { map1Active = false }
                            }, 1000)
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    map1Active = true
                    map2Active = false
                    resumeTimer2?.cancel()
                    resumeTimer2 = null
                }
            }
            false
        }
        // Copies moves only while map 1 leads. Camera changes that map 2 pushes into map 1 arrive
        // with map1Active false and stop here.
        baseMapView1.mapBoxMap.addOnCameraChangeListener { eventData ->
            if (map1Active) {
                syncMap2FromMap1()
            }
        }

        // Map 2 is initialised 300 ms later, and its listeners are attached inside this delayed
        // block.
        baseMapView1.postDelayed({
            baseMapView2.addStyleReadyListener(object : BaseMapView.StyleReadyListener {
                override fun onStyleReady(map: MapboxMap?, style: Style?) {
                    if (syncEnabled) {
                        val cameraState = baseMapView1.mapBoxMap.cameraState
                        // Truncates the zoom before converting to tile indices, so a zoom of 12.7
                        // uses tile level 12 for both X and Y.
                        val zoom = cameraState.zoom.toInt()
                        // Relies on presenter being assigned in onCreate before initViews runs.
                        presenter!!.loadHistory(
                            zoom,
                            CoordinateUtils.longitudeToTileX(cameraState.center.longitude(), zoom.toByte()),
                            CoordinateUtils.latitudeToTileY(cameraState.center.latitude(), zoom.toByte())
                        )
                    }
                    syncEnabled = false
                    // Aligns map 2 with map 1 as soon as map 2's style is ready, whether or not
                    // the request above ran.
                    syncMap2FromMap1()
                }
            })
            baseMapView2.initMap()
            baseMapView2.mapBoxMap.addOnCameraChangeListener { eventData ->
                if (map2Active) {
                    syncMap1FromMap2()
                }
            }
        }, 300)

        baseMapView2.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchCount2++
                    map2Active = true
                    map1Active = false
                    resumeTimer1?.cancel()
                    resumeTimer1 = null
                }
                MotionEvent.ACTION_CANCEL -> {
                    touchCount2--
                    if (touchCount2 == 0) {
                        resumeTimer2?.cancel()
                        resumeTimer2 = null
                        resumeTimer2 = Timer().apply {
                            schedule(object : TimerTask() {
                                override fun run() { map2Active = false }
                            }, 1000)
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    touchCount2--
                    if (touchCount2 == 0) {
                        resumeTimer2?.cancel()
                        resumeTimer2 = null
                        resumeTimer2 = Timer().apply {
                            schedule(object : TimerTask() {
                                override fun run() { map2Active = false }
                            }, 1000)
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    map2Active = true
                    map1Active = false
                    resumeTimer1?.cancel()
                    resumeTimer1 = null
                }
            }
            false
        }
    }

    /**
     * 根据 map2 调整 map1 的位置
     */
    private fun syncMap1FromMap2() {
        // 取 map2 横向 1/4 处、纵向中点处的坐标
        val centerPoint = baseMapView2.mapBoxMap.coordinateForPixel(
            ScreenCoordinate((baseMapView2.width / 4).toDouble(), (baseMapView1.height / 2).toDouble())
        )
        // Map 1 is centered on the point one quarter across map 2. This undoes syncMap2FromMap1:
        // with both maps 800 px wide at the same zoom, map 2 is centered on map 1's pixel 600, so
        // map 2's pixel 200 lies 200 px left of that, which is map 1's pixel 400, its own center.
        // Pitch is forced to 0.
        val cameraState = baseMapView2.mapBoxMap.cameraState
        baseMapView1.mapBoxMap.setCamera(
            CameraOptions.Builder()
                .zoom(cameraState.zoom)
                .center(centerPoint)
                .padding(cameraState.padding)
                .bearing(cameraState.bearing)
                .pitch(0.0)
                .build()
        )
    }

    /**
     * 根据 map1 调整 map2 的位置
     */
    private fun syncMap2FromMap1() {
        // 取 map1 横向 3/4 处、纵向中点处的坐标
        val centerPoint = baseMapView1.mapBoxMap.coordinateForPixel(
            ScreenCoordinate((baseMapView1.width * 3 / 4).toDouble(), (baseMapView1.height / 2).toDouble()))
        // Map 2 is centered on the point three quarters across map 1. For example, with a width of
        // 800 that is x = 600. Zoom, padding and bearing are copied, and pitch is reset to 0.
        val cameraState = baseMapView1.mapBoxMap.cameraState
        // 移动地图2
        baseMapView2.mapBoxMap.setCamera(
            CameraOptions.Builder()
                .zoom(cameraState.zoom)
                .center(centerPoint)
                .padding(cameraState.padding)
                .bearing(cameraState.bearing)
                .pitch(0.0)
                .build()
        )
    }

    override fun setPresenter(presenter: HistoryContract.HistoryPresenterContract?) {

    }

    /**
     * New layers are appended to the cache, and both label lists are rebuilt from the whole cache.
     * With a null argument, the labels are simply rebuilt from what is already cached.
     */
    override fun setHistoryLayers(mutableList: MutableList<HistoryLayerEntity>?) {
        mutableList?.let {
            historyLayerList.addAll(it)
        }
        dateLabels1.clear()
        dateLabels2.clear()
        historyLayerList.forEach {
            dateLabels1.add(it.historyDate)
            dateLabels2.add(it.historyDate)
        }
        wheelView1.setData(dateLabels1)
        wheelView2.setData(dateLabels2)
        if (dateLabels1.isNotEmpty()) {
            // Map 1 starts on the first entry.
            wheelView1.setSelectedPosition(0)
            baseMapView1.refreshMapSystem(
                preCoordinateSystemName = baseMapView1.coordinateSystem.name,
                coordinateSystemName = CoordinateSystem.WGS_84.name,
                mapUrl = historyLayerList[0].layerAddress,
                updateSpName = false,
                is3dMap = false,
            )
        }
        if (dateLabels2.isNotEmpty()) {
            // Map 2 starts on the last entry. With five layers that is index 4; with a single
            // layer, both maps show the same entry.
            wheelView2.setSelectedPosition(dateLabels2.size - 1)
            baseMapView2.refreshMapSystem(
                preCoordinateSystemName = baseMapView2.coordinateSystem.name,
                coordinateSystemName = CoordinateSystem.WGS_84.name,
                mapUrl = historyLayerList[dateLabels2.size - 1].layerAddress,
                updateSpName = false,
                is3dMap = false,
            )
        }
    }

    /**
     * Runs the inherited refresh on the UI thread, so callers on a background thread can use it.
     */
    override fun refreshMapOne() {
        runOnUiThread { super.refreshMapOne() }
    }

    override fun refreshMapTwo() {
        runOnUiThread { super.refreshMapTwo() }
    }

    /**
     * Posts to the UI thread, and refreshMapOne then posts once more before reaching the inherited
     * method.
     */
    override fun onMapOneReady() {
        runOnUiThread { refreshMapOne() }
    }

    override fun onMapTwoReady() {
        runOnUiThread { refreshMapTwo() }
    }

    override fun showMessage(message: String?) {
        Toaster.show(message)
    }

    override fun onLoading() {}

    override fun onLoadFinished() {}

    /**
     * Only the close button is registered, and it ends the activity.
     */
    override fun onClick(v: View) {
        when (v) {
            ivClose -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_contrast)
        // Must be created before initViews, because map 2's style-ready listener dereferences
        // presenter with !!.
        presenter = HistoryPresenter(this)
        // Makes the status bar transparent and the navigation bar white before the views are set
        // up.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .navigationBarColor(R.color.white)
            .init()
        initViews()
    }

    companion object {
        /**
         * The context is passed straight to the Intent constructor, and no extras are added.
         */
        @JvmStatic
        fun newIntent(context: Context?): Intent {
            return Intent(context, HistoryContrastActivity::class.java)
        }
    }
}
