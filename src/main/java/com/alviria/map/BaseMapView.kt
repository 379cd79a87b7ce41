/*
 * A Mapbox map view that picks its base style from a stored or explicitly set coordinate system,
 * draws a rotating user-location symbol and moves the camera from location fixes. initMap must run
 * first: it captures the MapboxMap, hides the logo, attribution and scale bar, places the compass,
 * requests a style and starts the azimuth tracker. Each finished style load resets pitch and
 * terrain, restores the camera, re-adds the location icon and background layer, registers the map
 * listeners once and then notifies the style-ready listeners. Location fixes go through
 * onLocation, which switches location modes, moves the marker, may move the camera and then
 * updates the audit state; azimuth readings rotate the same marker.
 */
package com.alviria.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.BackgroundLayer
import com.mapbox.maps.extension.style.layers.generated.SkyLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.SkyType
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility as LayerVisibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.RasterDemSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.extension.style.terrain.generated.setTerrain
import com.mapbox.maps.extension.style.terrain.generated.terrain
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.attribution.AttributionPlugin
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.gestures.OnRotateListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapLongClickListener
import com.mapbox.maps.plugin.gestures.addOnRotateListener
import com.mapbox.maps.plugin.logo.LogoPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin
import com.umeng.analytics.MobclickAgent
import com.alviria.helper.AppInfoUtil
import com.alviria.helper.ui.DisplayUtils
import com.alviria.helper.audit.AuditChecker
import com.alviria.helper.audit.AuditState
import com.alviria.helper.location.LocationCallback
import com.alviria.helper.location.LocationData
import com.alviria.helper.location.MapLocationOperation
import com.alviria.helper.location.MapLocationOperation.LocationMode
import com.alviria.helper.log.LogUtil
import com.alviria.helper.map.CoordinateSystem
import com.alviria.helper.map.CoordinateTransform
import com.alviria.helper.preference.PreferenceStore
import com.alviria.helper.ui.ChannelUtil
import com.alviria.map.event.ReportAddressEntity
import com.alviria.map.farmland.util.BitmapHelper
import com.alviria.common.event.EventBusHelper
import com.alviria.common.event.EventMessage
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import mapapi.MapCameraFitter
import mapapi.MapCameraOperator
import mapapi.MapChangedListener
import mapapi.MapCoordinateConverter
import text.validate.TextValidator

/**
 * Implements the location and azimuth callbacks so the location client and AzimuthTracker report
 * straight into this view, and serves the camera and conversion interfaces by delegating to the
 * MapboxMap captured in initMap.
 */
open class BaseMapView : MapView, LocationCallback, MapCameraOperator, MapCameraFitter, MapCoordinateConverter,
    AzimuthTracker.OrientationCallback {
    /**
     * Only one client is kept: startLocationUpdates stops the previous one before replacing it,
     * and onDestroy destroys the current one.
     */
    private var locationClient: MapLocationOperation? = null
    /**
     * Assigned in initMap; onDestroy and the compass callbacks read it, so initMap must run before
     * either or the lateinit access throws.
     */
    private lateinit var sensorHelper: AzimuthTracker
    private var mapboxMap: MapboxMap? = null
    private var auditNumberView: TextView? = null
    private var footerLayout: LinearLayout? = null
    private var companyNameView: TextView? = null
    private var amapLogoView: ImageView? = null
    private var locationListener: LocationListener? = null
    /**
     * Terrain flag of the most recent loadStyle request, set before that style finishes loading;
     * refreshStyle reuses it.
     */
    private var terrainEnabled = false
    /**
     * When false, onLocation still moves the marker and notifies locationListener, but returns
     * before touching the camera or the audit state.
     */
    private var followLocation = true
    /**
     * Set only through startLocation; when true the camera recenters only near the screen edges,
     * and HEIGHT fixes keep the client running instead of stopping it.
     */
    private var mapLocationRequested = false
    /**
     * Called after every completed style load, not only the first; addStyleReadyListener rejects
     * duplicates and onDestroy clears the list.
     */
    private val styleReadyListeners = mutableListOf<StyleReadyListener>()
    private var mapClickListener: MapClickListener? = null
    private var cameraChangeListener: CameraChangeListener? = null
    private var mapLongClickListener: MapLongClickListener? = null
    /**
     * Null until the first loadStyle callback runs, so the style?. calls elsewhere do nothing
     * before that; replaced on every reload.
     */
    private var style: Style? = null
    /**
     * When true, refreshStyleByCoordinateSystem uses coordinateSystem instead of the stored key;
     * setCoordinateSystem sets it, and the first refreshMapSystem overload clears it when it
     * stores a key.
     */
    private var hasExplicitCoordinate = false
    /**
     * Guards the click, camera and long-click listeners, which belong to the MapboxMap rather than
     * to the style, so reloading styles does not attach them again.
     */
    private var mapListenersAdded = false

    /**
     * Tilt that loadStyle applies when terrain is enabled.
     */
    object Defaults {
        const val DEFAULT_PITCH: Double = 50.0
    }

    interface MapClickListener {
        fun onMapClick(point: Point)
    }

    interface CameraChangeListener {
        fun onCameraChanged(cameraState: CameraState?)
    }

    fun interface MapLongClickListener {
        fun onMapLongClick(point: Point)
    }

    fun interface LocationListener {
        fun onLocationChanged(location: LocationData?)
    }

    fun interface StyleReadyListener {
        fun onStyleReady(map: MapboxMap?, style: Style?)
    }

    /**
     * Written to preferences under last_map_camera_state on every camera change and read back by
     * loadStyle; a state never saved stays at zoom 0 at 0,0.
     */
    class LastCameraState : Serializable {
        var zoom: Double = 0.0
        var latitude: Double = 0.0
        var longitude: Double = 0.0
    }


    private var changedListener: MapChangedListener? = null
    /**
     * Decides both which style URL is loaded and whether toMapPoint converts coordinates; only
     * this class can change it.
     */
    var coordinateSystem: CoordinateSystem = CoordinateSystem.GCJ02
        private set

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Stops any running client first, so switching modes never leaves two clients reporting; the
     * new one reports every 500 ms to onLocation.
     */
    private fun startLocationUpdates(mode: LocationMode) {
        locationClient?.stop()
        locationClient = MapLocationOperation(context.applicationContext).apply {
            setInterval(500L)
            setCallback(this@BaseMapView)
            setMode(mode)
            start()
        }
    }

    /**
     * Must be the first call: the camera methods dereference mapboxMap with !!, and loadStyle
     * returns without loading while it is null. The first terrain choice comes from
     * sp_is_terrain_map, defaulting to a flat map. The zoom ceiling of 22 is set right after the
     * asynchronous style request, so it holds whatever style arrives.
     */
    fun initMap() {
        mapboxMap = getMapboxMap()
        disablePlugins()
        refreshStyleByCoordinateSystem(
            PreferenceStore.getDefault()
                .getBoolean("sp_is_terrain_map", false)
        )
        initSensorHelper()
        val cameraBoundsOptions: CameraBoundsOptions =
            CameraBoundsOptions.Builder().maxZoom(22.0).build()
        mapboxMap?.setBounds(cameraBoundsOptions)
    }

    /**
     * Every reading comes back through onAzimuthChanged, which rotates the location marker.
     */
    private fun initSensorHelper() {
        sensorHelper = AzimuthTracker(context)
        sensorHelper.start()
        sensorHelper.setCallback(this)
    }

    fun getMapView(): MapView = this



    /**
     * Draws the user position as a GeoJSON point in a symbol layer and rotates its icon; both are
     * created on first use and after each style reload, and updated in place otherwise.
     */
    private fun updateLocationMarker(locationPoint: Point, angle: Double) {
        // An angle of exactly 0.0 counts as no reading: onLocation and convertTarget pass 0.0, so
        // those updates take the rotation from the tracker's last azimuth.
        val azimuth = if (angle != 0.0) angle else AzimuthTracker.getLastAzimuth().toDouble()
        // removeLocationMarker clears this flag; until enableLocationMarker sets it again nothing
        // is drawn, although callers still update lastLocation.
        if (!locationMarkerVisible) return

        // If the source is missing or has another type, any layer and source under these IDs are
        // removed before a fresh source is added, so the add does not clash with a stale ID. The
        // layer is then looked up the same way: an existing SymbolLayer only gets a new rotation,
        // otherwise one is built.
        style?.let { style ->
            (style.getSource(USER_LOCATION_SOURCE_ID) as? GeoJsonSource)?.let { source ->
                source.feature(Feature.fromGeometry(locationPoint))
            } ?: run {
                style.removeStyleLayer(USER_LOCATION_LAYER_ID)
                style.removeStyleSource(USER_LOCATION_SOURCE_ID)

                val geoJsonSource = GeoJsonSource.Builder(USER_LOCATION_SOURCE_ID)
                    .feature(Feature.fromGeometry(locationPoint))
                    .build()
                style.addSource(geoJsonSource)
            }

            (style.getLayer(USER_LOCATION_LAYER_ID) as? SymbolLayer)?.let { layer ->
                layer.iconRotate(azimuth + 180)
            } ?: run {
                // Rotation is the azimuth plus 180 degrees, so 90 becomes 270; overlap is allowed
                // so collisions with other symbols do not hide the icon, which loadStyle registers
                // on every new style.
                val symbolLayer =
                    SymbolLayer(USER_LOCATION_LAYER_ID, USER_LOCATION_SOURCE_ID).apply {
                        iconRotate(azimuth + 180)
                        iconImage(USER_LOCATION_ICON_ID)
                        iconAllowOverlap(true)
                    }
                style.addLayer(symbolLayer)
            }

        }
    }

    /**
     * Flies with the plugin's default animation duration, unlike the 50 ms moves below; throws if
     * initMap has not run.
     */
    override fun animateCamera(latLng: Point, zoom: Double, pitch: Double, bearing: Double) {
        val cameraOptions = CameraOptions.Builder()
            .center(latLng)
            .zoom(zoom)
            .bearing(bearing)
            .pitch(pitch)
            .build()
        mapboxMap!!.flyTo(cameraOptions)
    }

    /**
     * Passes 0 for pitch and bearing, so a tilted or rotated view becomes flat and north-up.
     */
    override fun animateCameraTo(latLng: Point, zoom: Double) {
        animateCamera(latLng, zoom, 0.0, 0.0)
    }


    /**
     * Null-safe counterpart of jumpCamera with a caller-chosen duration; onLocation uses 300 ms
     * and convertTarget 0 ms for an instant move.
     */
    private fun flyCamera(
        latLng: Point,
        zoom: Double,
        bearing: Double,
        pitch: Double,
        duration: Long,
    ) {
        val cameraOptions = CameraOptions.Builder()
            .zoom(zoom)
            .center(latLng)
            .bearing(bearing)
            .pitch(pitch)
            .build()
        mapboxMap?.flyTo(
            cameraOptions,
            MapAnimationOptions.Builder().duration(duration).build()
        )
    }


    private val hasValidLastLocation: Boolean
        get() = lastLocation.latitude() != 0.0 && lastLocation.longitude() != 0.0

    /**
     * Used after each style load to apply the new pitch; the 50 ms duration makes the move look
     * immediate.
     */
    private fun jumpCamera(latLng: Point, zoom: Double, pitch: Double, bearing: Double) {
        val cameraOptions = CameraOptions.Builder()
            .center(latLng)
            .zoom(zoom)
            .bearing(bearing)
            .pitch(pitch)
            .build()
        mapboxMap!!.flyTo(
            cameraOptions,
            MapAnimationOptions.Builder().duration(50L).build(),
        )
    }

    /**
     * Converts to the current coordinate system before storing, so lastLocation holds map
     * coordinates, which later azimuth callbacks reuse for the marker.
     */
    fun updateLocation(latitude: Double, longitude: Double, azimuth: Double) {
        this.lastLocation = toMapPoint(latitude, longitude)
        updateLocationMarker(lastLocation, azimuth)
    }

    private fun isAuditPassed(): Boolean = AuditState.getAuditResult() == 0


    /**
     * Handles each fix in order: switches the client mode, updates listener and marker, moves the
     * camera, then updates the audit state.
     */
    override fun onLocation(location: LocationData) {

        LogUtil.error("Location_Map", "${location.mode}init location")
        // A LOW or MAP_LOCATION fix restarts the client in HEIGHT mode; a HEIGHT fix stops it
        // unless startLocation asked to keep following, so a plain request ends after its first
        // HEIGHT fix.
        if (location.mode == LocationMode.LOW
            || location.mode == LocationMode.MAP_LOCATION
        ) {
            startLocationUpdates(LocationMode.HEIGHT)
        } else {
            if (!this.mapLocationRequested) stopLocation()
        }
        // The listener gets the raw fix, while the marker gets the converted point; 0.0 keeps the
        // tracker's last azimuth on the marker.
        locationListener?.onLocationChanged(location)
        updateLocation(location.latitude, location.longitude, 0.0)
        LogUtil.error("Location_Map", "${location.mode}in camera 11")
        // Returning here also skips the audit state and address report below.
        if (!followLocation) return
        // Without a follow request every fix recenters the camera, keeping bearing and pitch. Zoom
        // above 15 is kept and anything else becomes 17: zoom 12 flies to 17, zoom 18 stays 18.
        if (!this.mapLocationRequested) {
            LogUtil.error("Location_Map", "${location.mode}in camera")
            val currentZoom = mapBoxMap.cameraState.zoom
            val bearing = mapBoxMap.cameraState.bearing
            val pitch = mapBoxMap.cameraState.pitch
            flyCamera(
                toMapPoint(location.latitude, location.longitude),
                currentZoom.takeIf { it > 15.0 } ?: 17.0, bearing, pitch, 300L
            )
        } else {
            // Same zoom rule as above, but only center and zoom go into the camera options, so
            // bearing and pitch stay as they are.
            val currentZoom = mapBoxMap.cameraState.zoom.takeIf { it > 15.0 } ?: 17.0
            // Both margins are 20 dp. On a 1080 px wide screen at density 3 that is 60 px, so a
            // marker at x 1030 triggers a recenter because 1030 + 60 > 1080; at the bottom the two
            // margins add up to 40 dp.
            val containerMaxWidth = DisplayUtils.dpToPx(getContext(), 20)
            val containerMaxHeight = DisplayUtils.dpToPx(getContext(), 20)
            val markerScreenPoint = toScreenLocation(lastLocation)
            // Recenter only when the marker is close to or beyond the screen edges
            if (markerScreenPoint.x < containerMaxWidth
                || markerScreenPoint.y < containerMaxWidth ||
                markerScreenPoint.x + containerMaxWidth > DisplayUtils.getScreenWidth(getContext()) ||
                markerScreenPoint.y + containerMaxWidth + containerMaxHeight >
                DisplayUtils.getScreenHeight(
                    getContext()
                )
            ) {
                mapBoxMap.flyTo(
                    CameraOptions.Builder().center(lastLocation).zoom(currentZoom).build(),
                    MapAnimationOptions.Builder().duration(300L).build()
                )
            }
        }
        // The audit block runs only while the stored result is 0 and the fix carries a city; it
        // then sets the result to 1 or 2, so later fixes skip it unless the result returns to 0.
        if (!isAuditPassed() || TextValidator.isNullOrEmpty(location.city)) {
            return
        }
        // A city that fails isAuditPassedCity sets result 2 and posts an event bus message; the
        // marked and flagged checks below run either way and only ever set their flags to true.
        if (AuditChecker.isAuditPassedCity(location.city)) {
            AuditState.setAuditResult(1)
        } else {
            AuditState.setAuditResult(2)
            EventBusHelper.post(EventMessage(800000, true))
        }
        if (AuditChecker.isMarkedCity(location.city)) {
            AuditState.setMarkedCity(true)
        }
        if (AuditChecker.isFlaggedCity(location.city)) {
            AuditState.setFlaggedCity(true)
        }
        // AuditState decides whether to report from channel, version name and city; the coordinate
        // string puts longitude first, for example 120.5,30.25.
        val channel = ChannelUtil.getCurrentMarketChannel()
        val appVersion = AppInfoUtil.getVersionName(getContext())
        if (AuditState.shouldReportAddress(channel, appVersion, location.city)) {
            val event = ReportAddressEntity()
            event.channel = channel
            event.latLng = location.longitude.toString() + "," + location.latitude
            event.cityName = location.city
            event.version = appVersion
            EventBusHelper.post(EventMessage(450000, event))
        }
    }

    /**
     * Sets bearing to 0 but leaves pitch as it is, unlike animateCameraTo, which flattens both.
     */
    fun moveToPoint(latLng: Point, zoom: Double) {
        val cameraOptions = CameraOptions.Builder()
            .center(latLng)
            .zoom(zoom)
            .bearing(0.0)
            .build()
        mapboxMap!!.flyTo(
            cameraOptions,
            MapAnimationOptions.Builder().duration(50L).build(),
        )
    }

    /**
     * Same 50 ms move as jumpCamera, but public and with bearing before pitch in its parameters.
     */
    fun moveToPointWithPitch(latLng: Point, zoom: Double, bearing: Double, pitch: Double) {
        val cameraOptions = CameraOptions.Builder()
            .center(latLng)
            .zoom(zoom)
            .bearing(bearing)
            .pitch(pitch)
            .build()
        mapboxMap!!.flyTo(
            cameraOptions,
            MapAnimationOptions.Builder().duration(50L).build(),
        )
    }

    /**
     * Waits 300 ms and then fits the points on the main thread, so the camera is computed from the
     * map's size and state at that moment rather than at call time.
     */
    fun fitCoordinatesDelayed(
        coordinates: List<Point>,
        left: Int,
        right: Int,
        top: Int,
        bottom: Int
    ) {
        Observable.just("Sam").delay(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(s: String) {}
                override fun onError(e: Throwable) {}
                // Runs on the main thread because of observeOn; the emitted item only serves to
                // trigger completion.
                override fun onComplete() {
                    val cameraOptions = mapboxMap!!.cameraForCoordinates(
                        coordinates,
                        EdgeInsets(top.toDouble(), left.toDouble(), bottom.toDouble(), right.toDouble())
                    )
                    mapboxMap!!.flyTo(cameraOptions)
                }

            })
    }

    /**
     * Insets arrive as left, right, top, bottom, but EdgeInsets takes top, left, bottom, right, so
     * they are reordered here; the fitted camera uses the given pitch.
     */
    override fun fitCoordinatesWithPitch(
        coordinates: List<Point>,
        left: Int,
        right: Int,
        top: Int,
        bottom: Int,
        pitch: Double
    ) {
        val cameraOptions = mapboxMap!!.cameraForCoordinates(
            coordinates,
            EdgeInsets(top.toDouble(), left.toDouble(), bottom.toDouble(), right.toDouble()),
            null, pitch
        )
        mapboxMap!!.flyTo(cameraOptions)
    }

    /**
     * Flies with the default animation duration; insets are reordered as in
     * fitCoordinatesWithPitch.
     */
    override fun fitCoordinates(
        coordinates: List<Point>,
        left: Int,
        right: Int,
        top: Int,
        bottom: Int
    ) {
        val cameraOptions = mapboxMap!!.cameraForCoordinates(
            coordinates,
            EdgeInsets(top.toDouble(), left.toDouble(), bottom.toDouble(), right.toDouble())
        )
        mapboxMap!!.flyTo(cameraOptions)
    }

    /**
     * Starts in LOW mode; the first fix moves the client to HEIGHT in onLocation.
     */
    fun startLowPowerLocation() {
        startLocationUpdates(LocationMode.LOW)
        followLocation = true
    }

    /**
     * Works as a toggle while following is requested: a call after startLocation(true) clears the
     * request and stops the client without starting a new one. A call with false starts a
     * MAP_LOCATION request that ends after its first HEIGHT fix.
     */
    fun startLocation(followCurrentLocation: Boolean = false) {
        followLocation = true
        if (mapLocationRequested) {
            mapLocationRequested = false
            locationClient?.stop()
        } else {
            mapLocationRequested = followCurrentLocation
            LogUtil.error("MapLocationOperation", "$mapLocationRequested   ")
            startLocationUpdates(LocationMode.MAP_LOCATION)
        }
    }

    /**
     * Restarts the existing client, if any, in its current mode and turns camera following off, so
     * fixes only move the marker.
     */
    fun resumeLocationUpdates() {
        locationClient?.start()
        followLocation = false
    }

    fun disableFollowLocation() {
        followLocation = false
    }

    /**
     * Stops without destroying, so resumeLocationUpdates can start the same client again.
     */
    fun stopLocation() {
        locationClient?.stop()
    }

    fun removeLayer(layerId: String) {
        style?.removeStyleLayer(layerId)
    }

    fun removeSource(sourceId: String) {
        style?.removeStyleSource(sourceId)
    }

    private var lastLocation: Point = Point.fromLngLat(0.0, 0.0)
    /**
     * Non-null view of mapboxMap for the implemented interfaces; throws before initMap.
     */
    override val mapBoxMap: MapboxMap
        get() = mapboxMap!!

    /**
     * Center of the current camera, in whatever coordinate system the map is using.
     */
    override val mapCenter: Point
        get() = mapBoxMap.cameraState.center

    /**
     * Margins are in pixels: marginRight is screen width minus 60 dp, e.g. 1080 − 180 = 900 px at
     * density 3, which pushes the compass toward the left side, 100 dp below the top.
     */
    private fun setupCompass() {
        val top: Int = DisplayUtils.dpToPx(getContext(), 100)
        val right: Int = DisplayUtils.dpToPx(getContext(), 60)
        val compassPlugin = getPlugin<CompassPlugin>("MAPBOX_COMPASS_PLUGIN_ID")
        compassPlugin?.marginRight = DisplayUtils.getScreenWidth(getContext()).toFloat() - right
        compassPlugin?.marginTop = top.toFloat()
        compassPlugin?.image = context.getDrawable(R.mipmap.base_compass)
        // User rotation passes the camera bearing to the tracker as its offset, and a compass tap
        // resets that offset to 0.
        mapboxMap?.let { map ->
            map.addOnRotateListener(object : OnRotateListener {
                override fun onRotateBegin(detector: RotateGestureDetector) {}
                override fun onRotate(detector: RotateGestureDetector) {
                    mapboxMap?.cameraState?.bearing?.let { sensorHelper.setOffset(it) }
                }

                override fun onRotateEnd(detector: RotateGestureDetector) {}
            })
        }
        compassPlugin?.addCompassClickListener {
            sensorHelper.setOffset(0.0)
        }
    }

    /**
     * Called from initMap after mapboxMap is assigned, because setupCompass needs it for the
     * rotate listener; each plugin is looked up by its standard ID and skipped when absent.
     */
    fun disablePlugins() {
        val logoPlugin: LogoPlugin? = getPlugin<LogoPlugin>("MAPBOX_LOGO_PLUGIN_ID")
        if (logoPlugin != null) {
            logoPlugin.enabled = false
        }
        val attributionPlugin = getPlugin<AttributionPlugin>("MAPBOX_ATTRIBUTION_PLUGIN_ID")
        attributionPlugin?.enabled = false
        val scaleBarPlugin = getPlugin<ScaleBarPlugin>("MAPBOX_SCALEBAR_PLUGIN_ID")
        scaleBarPlugin?.enabled = false
        setupCompass()
    }

    /** Reloads the base map of the current coordinate system, keeping terrain as it is. */
    fun refreshStyle() = refreshStyleByCoordinateSystem(terrainEnabled)

    /**
     * In both branches GCJ02 loads sp_hd_map_url, CGCS2000 loads sp_usually_map_url and WGS_84
     * loads sp_recently_map_url, and coordinateSystem is set to match.
     */
    private fun refreshStyleByCoordinateSystem(is3dMap: Boolean) {
        // The history-map preference overrides everything: it loads sp_history_map_url as WGS_84,
        // whatever system is explicit or stored.
        val isHistoryMap = PreferenceStore.getDefault().getBoolean("sp_is_history_map", false)
        if (!isHistoryMap) {
            if (hasExplicitCoordinate) {
                when (coordinateSystem.name) {
                    CoordinateSystem.GCJ02.name -> {
                        loadStyle(PreferenceStore.getDefault().getString("sp_hd_map_url"), is3dMap)
                        coordinateSystem = CoordinateSystem.GCJ02
                    }
                    CoordinateSystem.CGCS2000.name -> {
                        loadStyle(PreferenceStore.getDefault().getString("sp_usually_map_url"), is3dMap)
                        coordinateSystem = CoordinateSystem.CGCS2000
                    }
                    CoordinateSystem.WGS_84.name -> {
                        loadStyle(PreferenceStore.getDefault().getString("sp_recently_map_url"), is3dMap)
                        coordinateSystem = CoordinateSystem.WGS_84
                    }
                }
            } else {
                // An empty stored key is written back as GCJ02 before use, unlike
                // saveCoordinateSystem, which only returns the default.
                var coordinateSystemKey = PreferenceStore.getDefault().getString("current_coordinate_system")
                if (TextValidator.isNullOrEmpty(coordinateSystemKey)) {
                    PreferenceStore.getDefault().putString("current_coordinate_system", CoordinateSystem.GCJ02.name)
                    coordinateSystemKey = CoordinateSystem.GCJ02.name
                }
                // A key matching none of the three names loads no style and leaves
                // coordinateSystem as it was.
                when (coordinateSystemKey) {
                    CoordinateSystem.GCJ02.name -> {
                        loadStyle(PreferenceStore.getDefault().getString("sp_hd_map_url"), is3dMap)
                        coordinateSystem = CoordinateSystem.GCJ02
                    }
                    CoordinateSystem.CGCS2000.name -> {
                        loadStyle(PreferenceStore.getDefault().getString("sp_usually_map_url"), is3dMap)
                        coordinateSystem = CoordinateSystem.CGCS2000
                    }
                    CoordinateSystem.WGS_84.name -> {
                        loadStyle(PreferenceStore.getDefault().getString("sp_recently_map_url"), is3dMap)
                        coordinateSystem = CoordinateSystem.WGS_84
                    }
                }
            }
        } else {
            loadStyle(PreferenceStore.getDefault().getString("sp_history_map_url"), is3dMap)
            coordinateSystem = CoordinateSystem.WGS_84
        }
    }

    /**
     * Moves the camera so the same ground spot stays in view when the style switches systems. The
     * center is read from the view's middle pixel, e.g. (540, 960) for a 1080 × 1920 view.
     * Identical names, or any pair of CGCS2000 and WGS_84, keep the coordinates; moves to or from
     * GCJ02 shift them, and any other pair changes nothing. Each branch also places the location
     * marker at the new center and moves with duration 0.
     */
    fun convertTarget(start: String, end: String) {
        // Returns quietly before initMap instead of throwing like the other camera methods.
        if (mapboxMap == null) return
        val target = fromScreenLocation(
            PointF((this.width / 2).toFloat(), (this.height / 2).toFloat())
        )
        val center = Point.fromLngLat(target.longitude(), target.latitude())
        val zoom = mapboxMap!!.cameraState.zoom
        val bearing = mapboxMap!!.cameraState.bearing
        val pitch = mapboxMap!!.cameraState.pitch
        when {
            start == end    -> {
                val gcjPoint: Point =Point.fromLngLat(center.longitude(), center.latitude())
                updateLocationMarker(gcjPoint, 0.0)
                flyCamera(gcjPoint, zoom, bearing, pitch, 0)
            }
            ((start == CoordinateSystem.CGCS2000.name || start == CoordinateSystem.WGS_84.name) &&
                    (end == CoordinateSystem.CGCS2000.name || end == CoordinateSystem.WGS_84.name)) -> {
                val gcjPoint: Point = Point.fromLngLat(center.longitude(), center.latitude())
                updateLocationMarker(gcjPoint, 0.0)
                flyCamera(gcjPoint, zoom, bearing, pitch, 0)
            }
            (start == CoordinateSystem.CGCS2000.name || start == CoordinateSystem.WGS_84.name) &&
                    end == CoordinateSystem.GCJ02.name -> {
                        // Shifts the center from WGS-84 to GCJ-02 for the GCJ02 style.
                        val gcjPoint: Point = CoordinateTransform.wgs84ToGcj02Point(target)
                        val point0 = Point.fromLngLat(
                            gcjPoint.longitude(), gcjPoint.latitude()
                        )
                        updateLocationMarker(point0, 0.0)
                        flyCamera(
                            point0,
                            zoom,
                            bearing,
                            pitch, 0
                        )

            }
            start == CoordinateSystem.GCJ02.name &&
                    (end == CoordinateSystem.CGCS2000.name || end == CoordinateSystem.WGS_84.name) -> {
                        // Shifts the center from GCJ-02 back to WGS-84 for the CGCS2000 and WGS_84
                        // styles.
                        val gcjPoint: Point = CoordinateTransform.gcj02ToWgs84Point(target)
                        val point0: Point = Point.fromLngLat(
                            gcjPoint.longitude(), gcjPoint.latitude()
                        )
                        updateLocationMarker(point0, 0.0)
                        flyCamera(
                            point0,
                            zoom,
                            bearing,
                            pitch, 0
                        )

            }
        }

    }


    /**
     * Moves the camera for the new system, then, when updateSpName is true, stores the new key and
     * clears the explicit flag so the stored key decides the style. With updateSpName false, an
     * explicit system set earlier still wins.
     */
    fun refreshMapSystem(
        preCoordinateSystemName: String,
        coordinateSystemName: String,
        updateSpName: Boolean = true,
        is3dMap: Boolean = PreferenceStore.getDefault()
            .getBoolean("sp_is_terrain_map", false)
    ) {
        convertTarget(preCoordinateSystemName, coordinateSystemName)
        if (updateSpName) {
            PreferenceStore.getDefault()
                .putString("current_coordinate_system", coordinateSystemName)
            hasExplicitCoordinate = false
        }
        refreshStyleByCoordinateSystem(is3dMap)
    }

    /**
     * Loads a caller-supplied style URL instead of one from preferences and treats the map as
     * WGS_84 whatever coordinateSystemName says; the explicit flag is left unchanged.
     */
    fun refreshMapSystem(
        preCoordinateSystemName: String,
        coordinateSystemName: String,
        mapUrl: String,
        updateSpName: Boolean = true,
        is3dMap: Boolean = PreferenceStore.getDefault()
            .getBoolean("sp_is_terrain_map", false)
    ) {
        convertTarget(preCoordinateSystemName, coordinateSystemName)
        if (updateSpName) {
            PreferenceStore.getDefault()
                .putString("current_coordinate_system", coordinateSystemName)
        }
        coordinateSystem = CoordinateSystem.WGS_84
        loadStyle(mapUrl, is3dMap)
    }


    /**
     * Inputs are WGS-84. Only GCJ02 converts them, while CGCS2000 and WGS_84 pass them through;
     * the converter returns latitude then longitude, and Point takes longitude first.
     */
    fun toMapPoint(latitude: Double, longitude: Double): Point {
        var adjustedLatitude = latitude
        var adjustedLongitude = longitude

        if (CoordinateSystem.GCJ02.name == coordinateSystem.name) {
            val convertedCoords = CoordinateTransform.wgs84ToGcj02Coords(latitude, longitude)
            adjustedLatitude = convertedCoords[0]
            adjustedLongitude = convertedCoords[1]
        }
        return Point.fromLngLat(adjustedLongitude, adjustedLatitude)
    }



    /**
     * Removes the layer before its source, since the style refuses to drop a source a layer still
     * uses; the cleared flag stops updateLocationMarker from recreating them.
     */
    fun removeLocationMarker() {
        locationMarkerVisible = false
        style?.removeStyleLayer(USER_LOCATION_LAYER_ID)
        style?.removeStyleSource(USER_LOCATION_SOURCE_ID)
    }


    /**
     * Releases the location client and stops the tracker before the MapView's own teardown;
     * sensorHelper is lateinit, so this needs initMap to have run.
     */
    override fun onDestroy() {
        locationClient?.destroy()
        sensorHelper.stop()
        styleReadyListeners.clear()
        super.onDestroy()
    }

    /**
     * Loads asynchronously; a new style drops everything added to the old one, so the callback
     * rebuilds terrain, icon and background each time. A null URL, such as an unset preference,
     * loads nothing and leaves terrainEnabled unchanged.
     */
    fun loadStyle(styleURL: String?, enable3DTerrain: Boolean) {
        if (mapboxMap == null || styleURL == null) return
        // Recorded before the load finishes, so refreshStyle and isTerrainEnabled see the
        // requested value while loading.
        this.terrainEnabled = enable3DTerrain
        mapboxMap?.loadStyleUri(styleURL) { loadedStyle ->
            this.style = loadedStyle

            // 3D mode adds terrain and sky, enables pitch gestures and tilts to 50 degrees; 2D
            // mode disables pitch gestures and flattens to 0.
            val targetPitch: Double = when (enable3DTerrain) {
                true -> {
                    addTerrain()
                    val gesturesPlugin =
                        this.getPlugin<GesturesPlugin>("MAPBOX_GESTURES_PLUGIN_ID")
                    gesturesPlugin?.pitchEnabled = true
                    Defaults.DEFAULT_PITCH
                }
                false -> {
                    val gesturesPlugin =
                        this.getPlugin<GesturesPlugin>("MAPBOX_GESTURES_PLUGIN_ID")
                    gesturesPlugin?.pitchEnabled = false
                    0.0
                }
            }
            // Keeps the current center, zoom and bearing across the reload and changes only pitch.
            val cameraState = mapboxMap!!.cameraState
            var currentCenter = cameraState.center
            var currentZoom = cameraState.zoom
            val currentBearing = cameraState.bearing
            // Fall back to the saved camera when the map has no center yet
            if (cameraState.center.latitude() == 0.0) {
                val lastCameraContent = lastCameraState
                currentCenter =
                    Point.fromLngLat(lastCameraContent.longitude, lastCameraContent.latitude)
                currentZoom = lastCameraContent.zoom
            }
            jumpCamera(currentCenter, currentZoom, targetPitch, currentBearing)
            val bitmap: Bitmap =
                BitmapHelper.getBitmap(R.mipmap.current_location_direction, getContext())
            // Registered under the ID that updateLocationMarker's layer uses, so the marker has
            // its icon on the new style.
            loadedStyle.addImage(USER_LOCATION_ICON_ID, bitmap)
            // Road overlay visibility follows is_show_road, shown by default; the camera listener
            // below can override it.
            if (style!!.getLayer("air_map_layer_id") != null)
            {
                val symbolLayer =
                    style!!.getLayer("air_map_layer_id")!!
                symbolLayer.visibility(
                    when (PreferenceStore.getDefault().getBoolean("is_show_road", true)) {
                        true -> {
                            LayerVisibility.VISIBLE
                        }

                        else -> {
                            LayerVisibility.NONE
                        }
                    }
                )
            }
            addBackgroundLayer()


            if (!mapListenersAdded) {
                mapListenersAdded = true
                // Returning false leaves the click unconsumed, so other Mapbox click listeners
                // still receive it.
                mapboxMap!!.addOnMapClickListener { point ->
                    mapClickListener?.onMapClick(point)
                    false
                }
                // On every camera change: applies the road overlay rule, notifies
                // cameraChangeListener and saves the camera to preferences.
                mapboxMap!!.addOnCameraChangeListener {
                    val mapboxMapZoom = mapboxMap!!.cameraState.zoom
                    val mapboxCenter = mapboxMap!!.cameraState.center
                    // Bounds run from 22.146257, 119.652860 to 25.257818, 122.587939. Inside them and
                    // above zoom 10 the air map layer is hidden. Everywhere else it follows
                    // is_show_road.
                    val latLngBounds = LatLngBounds.
                            Builder().include(LatLng(22.146257, 119.652860))
                            .include(LatLng(25.257818, 122.587939))
                            .build()
                    val is_in_taiwan = latLngBounds.contains(LatLng(mapboxCenter.latitude(),mapboxCenter.longitude()))
                    // Hide the air map layer when zoomed in inside these bounds
                    if(is_in_taiwan && mapboxMapZoom > 10.0){
                        style?.let { currentStyle ->
                            val symbolLayer = currentStyle.getLayer("air_map_layer_id")
                            symbolLayer?.visibility(LayerVisibility.NONE)
                        }
                    }else{
                        style?.let { currentStyle ->
                            val symbolLayer = currentStyle.getLayer("air_map_layer_id")
                            symbolLayer?.visibility(
                                if (PreferenceStore.getDefault().getBoolean("is_show_road", true))
                                    LayerVisibility.VISIBLE else LayerVisibility.NONE
                            )
                        }
                    }
                    cameraChangeListener?.onCameraChanged(mapboxMap!!.cameraState)
                    // Saved on every change, so the fallback in loadStyle restores the last view
                    // seen.
                    mapboxMap?.let {
                        setLastCameraState(it.cameraState)
                    }
                }

                mapboxMap!!.addOnMapLongClickListener { point ->
                    mapLongClickListener?.onMapLongClick(point)
                    false
                }
            }
            // Runs after all the style setup above, so listeners can add their own sources and
            // layers; a listener added after a load waits for the next one.
            for (listener in styleReadyListeners) {
                listener.onStyleReady(mapboxMap, style)
            }
        }

    }

    /**
     * Never null: a missing entry becomes a fresh LastCameraState with zoom 0 at 0,0.
     */
    private val lastCameraState: LastCameraState
        get() {
            var lastCameraState =
                PreferenceStore.getDefault().getObject(
                    "last_map_camera_state",
                    LastCameraState::class.java
                )
            if (lastCameraState == null) {
                lastCameraState = LastCameraState()
            }
            return lastCameraState
        }


    private fun addAuditNumberViews() {
        auditNumberView = TextView(getContext())
        auditNumberView!!.text = "审图号:GS(2021)1328"
        auditNumberView!!.setTextColor(-13421773)
        amapLogoView = ImageView(getContext())
        amapLogoView!!.setImageResource(R.mipmap.amap_icon)
        companyNameView = TextView(getContext())
        companyNameView!!.text = " 高德软件有限公司"
        companyNameView!!.setTextColor(-13421773)
        footerLayout = LinearLayout(getContext())
        footerLayout!!.orientation = LinearLayout.HORIZONTAL
        footerLayout!!.gravity = Gravity.CENTER
        addView(footerLayout)
        addView(auditNumberView)
        footerLayout!!.addView(amapLogoView)
        footerLayout!!.addView(companyNameView)
        setAuditNumberBottom(5)
    }


    /**
     * Both views must already be children of this view, because their layout params are read and
     * cast to FrameLayout.LayoutParams; bottom is a dp margin applied to both.
     */
    private fun setAuditNumberBottom(bottom: Int) {
        var layoutParams = auditNumberView!!.getLayoutParams() as FrameLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        layoutParams.bottomMargin = DisplayUtils.dpToPx(bottom.toFloat())
        layoutParams.rightMargin = DisplayUtils.dpToPx(15f)
        auditNumberView!!.setLayoutParams(layoutParams)
        layoutParams = footerLayout!!.getLayoutParams() as FrameLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.bottomMargin = DisplayUtils.dpToPx(bottom.toFloat())
        layoutParams.leftMargin = DisplayUtils.dpToPx(15f)
        footerLayout!!.setLayoutParams(layoutParams)
    }

    /**
     * Stores only zoom and center, so loadStyle keeps the live bearing and sets its own pitch.
     */
    private fun setLastCameraState(cameraStatus: CameraState) {
        val lastCameraState = LastCameraState()
        lastCameraState.zoom = cameraStatus.zoom
        lastCameraState.latitude = cameraStatus.center.latitude()
        lastCameraState.longitude = cameraStatus.center.longitude()
        PreferenceStore.getDefault().putObject("last_map_camera_state", lastCameraState)
    }

    /**
     * Removing first lets every style load add the layer again without an ID clash; style must
     * already be assigned.
     */
    private fun addBackgroundLayer() {
        style!!.removeStyleLayer(BACKGROUND_LAYER_ID)
        val backgroundLayer = BackgroundLayer(BACKGROUND_LAYER_ID)
        backgroundLayer.backgroundColor(Color.TRANSPARENT)
        style!!.addLayer(backgroundLayer)
    }

    /**
     * Runs only on a freshly loaded style, so the DEM source, terrain and sky IDs are free each
     * time. Heights are exaggerated by 1.15, and the sky uses the atmosphere type with a fixed sun
     * position.
     */
    private fun addTerrain() {
        val terrainSource = RasterDemSource.Builder(TERRAIN_SOURCE_ID)
            .url("mapbox://mapbox.mapbox-terrain-dem-v1")
            .build()
        style?.addSource(terrainSource)

        val terrain = terrain(TERRAIN_SOURCE_ID) {
            this.exaggeration(1.15)
        }
        style?.setTerrain(terrain)

        val skyLayer = SkyLayer(SKY_LAYER_ID).apply {
            skyType(SkyType.ATMOSPHERE)
            skyAtmosphereSun(listOf(-50.0, 90.2))
        }
        style?.addLayer(skyLayer)
    }

    private fun addLayerBelowAnnotations(layer: Layer) {
        style!!.addLayerBelow(layer, "com.mapbox.annotations.points")
    }


    /**
     * Reports the flag from the latest loadStyle request, which can differ from the shown style
     * while a load is pending.
     */
    fun isTerrainEnabled(): Boolean = terrainEnabled
    private var locationMarkerVisible = true

    /**
     * Does not redraw: the marker returns on the next location fix or azimuth callback.
     */
    fun enableLocationMarker() {
        locationMarkerVisible = true
    }

    /**
     * Not persisted. It marks the coordinate system as explicit, so later style refreshes use this
     * value instead of the stored key until refreshMapSystem stores a new key.
     */
    fun setCoordinateSystem(coordinateSystemEnum: CoordinateSystem, is3dMap: Boolean) {
        // 更新坐标系
        this.coordinateSystem = coordinateSystemEnum
        // 切换地图逻辑
        when (coordinateSystem.name) {
            CoordinateSystem.GCJ02.name -> {
                loadStyle(PreferenceStore.getDefault().getString("sp_hd_map_url"), is3dMap)
                coordinateSystem = CoordinateSystem.GCJ02
            }

            CoordinateSystem.CGCS2000.name -> {
                loadStyle(PreferenceStore.getDefault().getString("sp_usually_map_url"), is3dMap)
                coordinateSystem = CoordinateSystem.CGCS2000
            }

            CoordinateSystem.WGS_84.name -> {
                loadStyle(PreferenceStore.getDefault().getString("sp_recently_map_url"), is3dMap)
                coordinateSystem = CoordinateSystem.WGS_84
            }
        }
        // Set after the load is requested, so later refreshes keep this system until a
        // refreshMapSystem call stores a key.
        hasExplicitCoordinate = true
    }

    private fun noOp() = Unit

    /**
     * Only one click listener is kept; a new call replaces it and null removes it.
     */
    fun setMapClickListener(listener: MapClickListener?) {
        mapClickListener = listener
    }

    /**
     * Returns (-1, -1) when the map yields no pixel for the point, so negative values mean no
     * result; throws before initMap.
     */
    fun toScreenCoordinate(latLng: Point): ScreenCoordinate {
        val pts = listOf(latLng)
        val screenCoordinate = mapboxMap!!.pixelsForCoordinates(pts)
        return if (screenCoordinate.isNotEmpty()) {
            screenCoordinate[0]
        } else {
            ScreenCoordinate(-1.0, -1.0)
        }
    }

    /**
     * Inverse of toScreenLocation; convertTarget uses it to read the geographic center of the
     * view.
     */
    override fun fromScreenLocation(pointF: PointF): Point {
        val screenCoordinate = ScreenCoordinate(pointF.x.toDouble(), pointF.y.toDouble())
        return mapBoxMap.coordinateForPixel(screenCoordinate)
    }

    /**
     * Same lookup as toScreenCoordinate, returned as a PointF; onLocation compares the result
     * against the screen edges.
     */
    override fun toScreenLocation(latLng: Point): PointF {
        val pts = listOf(latLng)
        val screenCoordinate = mapBoxMap.pixelsForCoordinates(pts)
        return if (screenCoordinate.isNotEmpty()) {
            PointF(screenCoordinate[0].x.toFloat(), screenCoordinate[0].y.toFloat())
        } else {
            PointF(-1f, -1f)
        }
    }


    /**
     * Forwards to the Umeng analytics SDK with this view's context.
     */
    fun onEventTrack(event: String?) {
        MobclickAgent.onEvent(this.getContext(), event)
    }

    fun onEventTrackWithParams(event: String?, params: Map<String?, String?>?) {
        MobclickAgent.onEvent(this.getContext(), event, params)
    }

    /**
     * The duplicate check uses equals, so the same listener instance is added only once.
     */
    fun addStyleReadyListener(listener: StyleReadyListener) {
        if (!styleReadyListeners.contains(listener)) {
            styleReadyListeners.add(listener)
        }
    }

    fun setLocationListener(listener: LocationListener?) {
        locationListener = listener
    }

    fun setCameraChangeListener(listener: CameraChangeListener) {
        cameraChangeListener = listener
    }

    fun setMapLongClickListener(listener: MapLongClickListener) {
        this.mapLongClickListener = listener
    }

    /**
     * Reads the stored key without writing anything; empty or unknown keys give GCJ02. It can
     * differ from coordinateSystem while an explicit or history system is in use.
     */
    val saveCoordinateSystem: CoordinateSystem
        get() {
            val coordinateSystemKey =
                PreferenceStore.getDefault().getString("current_coordinate_system")
            if (TextValidator.isNullOrEmpty(coordinateSystemKey)) {
                return CoordinateSystem.GCJ02
            }
            return when (coordinateSystemKey) {
                CoordinateSystem.GCJ02.name     -> CoordinateSystem.GCJ02
                CoordinateSystem.CGCS2000.name  -> CoordinateSystem.CGCS2000
                CoordinateSystem.WGS_84.name    -> CoordinateSystem.WGS_84
                else -> CoordinateSystem.GCJ02
            }
        }

    fun setChangedListener(listener: MapChangedListener?) {
        changedListener = listener
    }


    /**
     * A reading of exactly 0 falls back to the tracker's last azimuth in updateLocationMarker.
     */
    override fun onAzimuthChanged(azimuth: Float) {
         updateLocationMarker(lastLocation, azimuth.toDouble() )
    }

    /**
     * The location IDs are public, so other code can find the marker's source, layer and icon by
     * name.
     */
    companion object {
        const val USER_LOCATION_SOURCE_ID = "user_current_location_source"
        const val USER_LOCATION_LAYER_ID = "user_current_location_layer"
        const val USER_LOCATION_ICON_ID = "user_current_location_icon"
        private const val SKY_LAYER_ID = "sky"
        private const val TERRAIN_SOURCE_ID = "terrain_source"
        const val BACKGROUND_LAYER_ID = "background_layer"
    }

}
