/*
 * Shows a fixed sample parcel on a map so the user can pick point size, line width and fill
 * opacity, each stored through AppSettings as 0, 1 or 2. onCreate binds the buttons, marks the
 * saved choices without drawing, and starts the map. Once the style is ready, loadPoints builds
 * the outline and its edge midpoints, fits the camera and draws. Every redraw removes all sources
 * and layers by their fixed ids and adds them back in a set order, reading sizes and opacity from
 * FarmlandStyle at that moment. The points and centroids lists are the state that all the layer
 * builders read.
 */
package com.alviria.ctb.business.style

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.alviria.ctb.R
import com.alviria.ctb.base.AppBaseActivity
import com.alviria.ctb.business.list.LandSelectEntity
import com.alviria.helper.AppSettings
import com.alviria.helper.ui.DisplayUtils
import com.alviria.helper.map.CoordinateSystem
import com.alviria.map.BaseMapView
import com.alviria.map.farmland.FarmlandStyle
import com.alviria.map.farmland.util.GeoShapeUtil
import analytics.EventTracker
import org.greenrobot.eventbus.EventBus
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory

class LandStyleSettingActivity : AppBaseActivity(), View.OnClickListener,
    BaseMapView.StyleReadyListener {
    private var mapView: BaseMapView? = null
    private var tvPointSmall: TextView? = null
    private var tvPointNormal: TextView? = null
    private var tvPointBig: TextView? = null
    private var tvShowLength: TextView? = null
    private var tvHideLength: TextView? = null
    private var tvLineSmall: TextView? = null
    private var tvLineNormal: TextView? = null
    private var tvLineBold: TextView? = null
    private var tvShapeShallow: TextView? = null
    private var tvShapeNormal: TextView? = null
    private var tvShapeDeep: TextView? = null
    /**
     * Outline vertices in drawing order. The last one repeats the first so the ring is closed, and
     * every layer except the centre dots is built from this list.
     */
    private val points: MutableList<Point> = ArrayList()
    /**
     * Midpoints of consecutive edges of points, one fewer than points, so four for the five-vertex
     * outline; drawn by addCenterPointsLayer.
     */
    private val centroids: MutableList<Point> = ArrayList()
    /**
     * Saves the width choice, resets all three width buttons to the grey unselected look, then
     * highlights one. Any value other than 0 or 1 highlights the bold button. With update false
     * only the buttons change, which is how onCreate syncs them before the map can draw.
     */
    private fun setLineStyle(style: Int, update: Boolean) {
        //0: 细，1: 默认，2: 粗
        AppSettings.setLandLineWidthStyle(style)
        tvLineSmall!!.setTextColor(Color.parseColor("#ff333333"))
        tvLineSmall!!.setBackgroundResource(R.drawable.ui_corners_back_ground_f2f2f2_100dp)
        tvLineNormal!!.setTextColor(Color.parseColor("#ff333333"))
        tvLineNormal!!.setBackgroundResource(R.drawable.ui_corners_back_ground_f2f2f2_100dp)
        tvLineBold!!.setTextColor(Color.parseColor("#ff333333"))
        tvLineBold!!.setBackgroundResource(R.drawable.ui_corners_back_ground_f2f2f2_100dp)
        when (style) {
            0 -> {
                tvLineSmall!!.setTextColor(Color.WHITE)
                tvLineSmall!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
            }
            1 -> {
                tvLineNormal!!.setTextColor(Color.WHITE)
                tvLineNormal!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
            }
            else -> {
                tvLineBold!!.setTextColor(Color.WHITE)
                tvLineBold!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
            }
        }
        if (update) redrawLayers()
    }

    /**
     * Same pattern for fill opacity: the setting is written before the optional redraw, and values
     * outside 0 and 1 fall to the deep button.
     */
    private fun setShapeStyle(style: Int, update: Boolean) {
        //0: 浅，1: 默认，2: 深
        AppSettings.setLandShadowOpacityStyle(style)
        tvShapeShallow!!.setTextColor(Color.parseColor("#ff333333"))
        tvShapeShallow!!.setBackgroundResource(R.drawable.ui_corners_back_ground_f2f2f2_100dp)
        tvShapeNormal!!.setTextColor(Color.parseColor("#ff333333"))
        tvShapeNormal!!.setBackgroundResource(R.drawable.ui_corners_back_ground_f2f2f2_100dp)
        tvShapeDeep!!.setTextColor(Color.parseColor("#ff333333"))
        tvShapeDeep!!.setBackgroundResource(R.drawable.ui_corners_back_ground_f2f2f2_100dp)
        when (style) {
            0 -> {
                tvShapeShallow!!.setTextColor(Color.WHITE)
                tvShapeShallow!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
            }
            1 -> {
                tvShapeNormal!!.setTextColor(Color.WHITE)
                tvShapeNormal!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
            }
            else -> {
                tvShapeDeep!!.setTextColor(Color.WHITE)
                tvShapeDeep!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
            }
        }
        if (update) redrawLayers()
    }

    /**
     * Same pattern for vertex size; a value other than 0 or 1 selects the big button.
     */
    private fun setPointStyle(style: Int, update: Boolean) {
        //0: 小点，1: 普通点，2: 大点
        AppSettings.setLandPointBigStyle(style)
        tvPointSmall!!.setTextColor(Color.parseColor("#ff333333"))
        tvPointSmall!!.setBackgroundResource(R.drawable.ui_corners_back_ground_f2f2f2_100dp)
        tvPointNormal!!.setTextColor(Color.parseColor("#ff333333"))
        tvPointNormal!!.setBackgroundResource(R.drawable.ui_corners_back_ground_f2f2f2_100dp)
        tvPointBig!!.setTextColor(Color.parseColor("#ff333333"))
        tvPointBig!!.setBackgroundResource(R.drawable.ui_corners_back_ground_f2f2f2_100dp)
        when (style) {
            0 -> {
                tvPointSmall!!.setTextColor(Color.WHITE)
                tvPointSmall!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
            }
            1 -> {
                tvPointNormal!!.setTextColor(Color.WHITE)
                tvPointNormal!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
            }
            else -> {
                tvPointBig!!.setTextColor(Color.WHITE)
                tvPointBig!!.setBackgroundResource(R.drawable.ui_corners_back_ground_main_100dp)
            }
        }
        if (update) redrawLayers()
    }


    private fun onPointsChanged(points: List<Point>) {
    }

    /**
     * Draws one circle per edge midpoint, sized by FarmlandStyle.getCenterPointRadius(). It is
     * added last in redrawLayers, so these circles sit above every other layer. It needs a loaded
     * style, which redrawLayers checks before calling it.
     */
    private fun addCenterPointsLayer() {
        val points: MutableList<Feature> = ArrayList()
        for (point in centroids) {
            points.add(Feature.fromGeometry(point))
        }
        val geoJsonSource =
            GeoJsonSource.Builder(POINTS_CENTER_SOURCE)
                .featureCollection(FeatureCollection.fromFeatures(points))
                .build()
        mapView!!.mapBoxMap.getStyle()!!.let { it ->
            it.addSource(geoJsonSource)
            val circleLayer = CircleLayer(POINTS_CENTER_LAYER, POINTS_CENTER_SOURCE)
            circleLayer.circleRadius(FarmlandStyle.getCenterPointRadius().toDouble())
            circleLayer.circleColor(-855638017)
            it.addLayer(circleLayer)
        }
    }

    /**
     * Second circle layer over the same vertices as addPointsLayer, white and sized by the line
     * width. Because it is added right after that layer, each vertex shows as a coloured dot with
     * a white core whenever the line width is smaller than the point radius.
     */
    private fun addInnerPointsLayer() {
        val features: MutableList<Feature> = ArrayList()
        for (point in points) {
            features.add(Feature.fromGeometry(point));
        }
        val geoJsonSource =
            GeoJsonSource.Builder(POINTS_INNER_SOURCE)
                .featureCollection(FeatureCollection.fromFeatures(features))
                .build();
        mapView!!.mapBoxMap.getStyle()!!.let { it ->
            it.addSource(geoJsonSource)
            val circleLayer = CircleLayer(POINTS_INNER_LAYER, POINTS_INNER_SOURCE)
            circleLayer.circleRadius(FarmlandStyle.getLineWidth().toDouble())
            circleLayer.circleColor(Color.WHITE)
            it.addLayer(circleLayer)
        }
    }

    /**
     * Rebuilds every layer from scratch. Removal must come first because a style will not accept a
     * second source or layer under an id it already holds. The add order sets stacking from bottom
     * to top: fill, outline, vertices, vertex cores, edge midpoints. Returns quietly while the
     * style is not yet loaded, so the set*Style methods can be called at any time.
     */
    private fun redrawLayers() {
        if (mapView!!.mapBoxMap.getStyle() == null) {
            return
        }
        removeLayers()
        addFillLayer()
        addLineLayer()
        addPointsLayer()
        addInnerPointsLayer()
        addCenterPointsLayer()
        onPointsChanged(points)
    }

    /**
     * Strokes the outline as one LineString through all vertices. Since the last vertex equals the
     * first, the closing edge back to the start is included. Round caps and joins keep the corners
     * smooth at thick widths.
     */
    private fun addLineLayer() {
        val lineString = LineString.fromLngLats(points)
        val geoJsonSource =
            GeoJsonSource.Builder(LINE_SOURCE)
                .feature(Feature.fromGeometry(lineString))
                .build();
        mapView!!.mapBoxMap.getStyle()!!.let { it ->
            it.addSource(geoJsonSource);
            val lineLayer = LineLayer(LINE_LAYER, LINE_SOURCE);
            lineLayer.lineCap(LineCap.ROUND);
            lineLayer.lineJoin(LineJoin.ROUND);
            lineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble());
            lineLayer.lineColor(-18373);
            it.addLayer(lineLayer);
        }

    }

    /**
     * One circle per vertex, with the radius from FarmlandStyle.getPointRadius(). The repeated
     * closing vertex gives two circles at the same spot, which look like one.
     */
    private fun addPointsLayer() {
        val features: MutableList<Feature> = ArrayList()
        for (point in points) {
            features.add(Feature.fromGeometry(point));
        }
        val geoJsonSource =
            GeoJsonSource.Builder(POINTS_SOURCE)
                .featureCollection(FeatureCollection.fromFeatures(features))
                .build();
        mapView!!.mapBoxMap.getStyle()!!.let { it ->
            it.addSource(geoJsonSource);
            val circleLayer = CircleLayer(POINTS_LAYER, POINTS_SOURCE);
            circleLayer.circleRadius(FarmlandStyle.getPointRadius().toDouble());
            circleLayer.circleColor(-18373);
            it.addLayer(circleLayer);
        }
    }

    /**
     * Wraps points as the single outer ring of a polygon with no holes. GeoJSON requires a ring's
     * first and last positions to match, which loadPoints ensures by repeating the first vertex.
     * The fill is white, with its opacity taken from FarmlandStyle.getAlphaRatio().
     */
    private fun addFillLayer() {
        val polygons: MutableList<List<Point>> = ArrayList()
        polygons.add(points)
        val geoJsonSource =
            GeoJsonSource.Builder(FILL_SOURCE)
                .featureCollection(FeatureCollection.fromFeatures(arrayOf(Feature.fromGeometry(Polygon.fromLngLats(polygons)))))
                .build()

        mapView!!.mapBoxMap.getStyle()!!.let { it ->
            it.addSource(geoJsonSource);
            val fillLayer = FillLayer(FILL_LAYER, FILL_SOURCE);
            fillLayer.fillColor(Color.WHITE);
            fillLayer.fillOpacity(FarmlandStyle.getAlphaRatio().toDouble());
            it.addLayer(fillLayer);
        }
    }

    /**
     * Registers the listener before starting the map, so onStyleReady is reached once the style
     * has loaded; all drawing waits for that callback.
     */
    private fun initMap() {
        mapView!!.addStyleReadyListener(this)
        mapView!!.initMap()
    }

    /**
     * Entry point for all drawing: nothing is added to the map before this fires.
     */
    override fun onStyleReady(map: MapboxMap?, style: Style?) {
        loadPoints()
    }

    /**
     * Builds the sample outline from five CGCS2000 coordinates converted by GeoShapeUtil, with p5
     * equal to p1 to close the ring. It then derives edge midpoints, fits the camera and draws.
     * Each call appends to points and centroids rather than replacing them.
     */
    private fun loadPoints() {
        //CGCS系统
        val p1 = GeoShapeUtil.fromCoordinateSystem(10.046206, 52.334446, CoordinateSystem.CGCS2000)
        points.add(p1)
        val p2 = GeoShapeUtil.fromCoordinateSystem(10.038350, 52.334679, CoordinateSystem.CGCS2000)
        points.add(p2)
        val p3 = GeoShapeUtil.fromCoordinateSystem(10.038452, 52.332712, CoordinateSystem.CGCS2000)
        points.add(p3)
        val p4 = GeoShapeUtil.fromCoordinateSystem(10.046494, 52.332587, CoordinateSystem.CGCS2000)
        points.add(p4)
        val p5 = GeoShapeUtil.fromCoordinateSystem(10.046206, 52.334446, CoordinateSystem.CGCS2000)
        points.add(p5)

        //从已知点计算几何中点
        for (i in 1 until points.size) {
            val p1 = Coordinate()
            p1.setY(points[i - 1].latitude());
            p1.setX(points[i - 1].longitude());

            val p2 = Coordinate()
            p2.setY(points[i].latitude());
            p2.setX(points[i].longitude());
            val segment = arrayOf(p1, p2)
            val center = Point.fromLngLat(
                GeometryFactory().createLineString(segment).centroid.x,
                GeometryFactory().createLineString(segment).centroid.y
            )
            centroids.add(center)
        }

        // Frames all vertices with 40 dp of padding on each side so the outline and its edge dots
        // are not clipped by the screen border.
        mapView!!.fitCoordinatesDelayed(
            points,
            DisplayUtils.dpToPx(40f), DisplayUtils.dpToPx(40f),
            DisplayUtils.dpToPx(40f), DisplayUtils.dpToPx(40f)
        )

        redrawLayers()
    }

    /**
     * Matches the clicked view by identity against each button. Style buttons save the choice,
     * restyle the buttons and redraw at once, then record an analytics event with the chosen
     * label. The two perimeter buttons only record an event.
     */
    override fun onClick(v: View) {
        if (tvPointSmall == v) {
            setPointStyle(0, true)
            EventTracker.trackEvent("点-小")
        } else if (tvPointNormal == v) {
            setPointStyle(1, true)
            EventTracker.trackEvent("点-默认")
        } else if (tvPointBig == v) {
            setPointStyle(2, true)
            EventTracker.trackEvent("点-大")
        } else if (tvLineSmall == v) {
            setLineStyle(0, true)
            EventTracker.trackEvent("线-细")
        } else if (tvLineNormal == v) {
            setLineStyle(1, true)
            EventTracker.trackEvent("线-默认")
        } else if (tvLineBold == v) {
            setLineStyle(2, true)
            EventTracker.trackEvent("线-粗")
        } else if (tvShapeShallow == v) {
            setShapeStyle(0, true)
            EventTracker.trackEvent("面-浅")
        } else if (tvShapeNormal == v) {
            setShapeStyle(1, true)
            EventTracker.trackEvent("面-默认")
        } else if (tvShapeDeep == v) {
            setShapeStyle(2, true)
            EventTracker.trackEvent("面-深")
        } else if (tvHideLength == v) {
            EventTracker.trackEvent("周长-隐藏")
        } else if (tvShowLength == v) {
            EventTracker.trackEvent("周长-显示")
        }
    }

    /**
     * Removes each layer before its source, since a style refuses to remove a source that a layer
     * still uses. Removing an id that is not present returns an error value rather than throwing,
     * which matters on the first redraw when nothing has been added yet.
     */
    private fun removeLayers() {
        if (mapView!!.mapBoxMap.getStyle() == null) {
            return
        }
        mapView!!.mapBoxMap.getStyle()!!.removeStyleLayer(POINTS_LAYER)
        mapView!!.mapBoxMap.getStyle()!!.removeStyleSource(POINTS_SOURCE)

        mapView!!.mapBoxMap.getStyle()!!.removeStyleLayer(POINTS_INNER_LAYER)
        mapView!!.mapBoxMap.getStyle()!!.removeStyleSource(POINTS_INNER_SOURCE)

        mapView!!.mapBoxMap.getStyle()!!.removeStyleLayer(POINTS_CENTER_LAYER)
        mapView!!.mapBoxMap.getStyle()!!.removeStyleSource(POINTS_CENTER_SOURCE)

        mapView!!.mapBoxMap.getStyle()!!.removeStyleLayer(LINE_LAYER)
        mapView!!.mapBoxMap.getStyle()!!.removeStyleSource(LINE_SOURCE)

        mapView!!.mapBoxMap.getStyle()!!.removeStyleLayer(FILL_LAYER)
        mapView!!.mapBoxMap.getStyle()!!.removeStyleSource(FILL_SOURCE)

        mapView!!.mapBoxMap.getStyle()!!.removeStyleLayer(LENGTH_LAYER)
        mapView!!.mapBoxMap.getStyle()!!.removeStyleSource(LENGTH_SOURCE)
    }

    /**
     * Order matters here: the views must be bound before the set*Style calls dereference them, and
     * mapView before initMap.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_land_style_setting)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimary)
            .navigationBarColor(R.color.white)
            .init()
        findViewById<View>(R.id.back_image).setOnClickListener { closeActivity() }
        tvPointSmall = findViewById(R.id.tv_point_small)
        tvPointNormal = findViewById(R.id.tv_point_normal)
        tvPointBig = findViewById(R.id.tv_point_big)

        tvLineSmall = findViewById(R.id.tv_line_small)
        tvLineNormal = findViewById(R.id.tv_line_normal)
        tvLineBold = findViewById(R.id.tv_line_bold)

        tvShapeShallow = findViewById(R.id.tv_shape_shallow)
        tvShapeNormal = findViewById(R.id.tv_shape_normal)
        tvShapeDeep = findViewById(R.id.tv_shape_deep)

        tvShowLength = findViewById(R.id.tv_show_length)
        tvHideLength = findViewById(R.id.tv_hide_length)

        tvPointSmall?.setOnClickListener(this)
        tvPointNormal?.setOnClickListener(this)
        tvPointBig?.setOnClickListener(this)

        tvLineSmall?.setOnClickListener(this)
        tvLineNormal?.setOnClickListener(this)
        tvLineBold?.setOnClickListener(this)

        tvShapeShallow?.setOnClickListener(this)
        tvShapeNormal?.setOnClickListener(this)
        tvShapeDeep?.setOnClickListener(this)

        tvShowLength?.setOnClickListener(this)
        tvHideLength?.setOnClickListener(this)

        mapView = findViewById(R.id.map_view)
        // Reflect the saved choices on the buttons only; there is no outline yet, so drawing is
        // left to onStyleReady.
        setPointStyle(AppSettings.getLandPointBigStyle(), false);
        setLineStyle(AppSettings.getLandLineWidthStyle(), false);
        setShapeStyle(AppSettings.getLandShadowOpacityStyle(), false);
        initMap()
        // consume all touches on the overlay so the map preview cannot be moved
        findViewById<View>(R.id.view).setOnTouchListener { v, event -> true }
    }

    private fun closeActivity() {
        finish()
    }

    /**
     * Posts a new LandSelectEntity on the default EventBus so subscribers elsewhere can react to
     * the settings. It also logs the three final style values before releasing the map view.
     */
    override fun onDestroy() {
        EventBus.getDefault().post(LandSelectEntity());
        EventTracker.trackEvent(
            "点的样式 ： "
                    + AppSettings.getLandPointBigStyle()
                    + " 线的样式："
                    + AppSettings.getLandLineWidthStyle()
                    + " 面的样式："
                    + AppSettings.getLandShadowOpacityStyle()
        );
        if (mapView != null) {
            mapView!!.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * Forward activity lifecycle calls to the map view; these rely on onCreate having set mapView.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mapView!!.onLowMemory()
    }

    override fun onStart() {
        super.onStart()
        mapView!!.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView!!.onStop()
    }

    /**
     * Fixed ids that pair each GeoJSON source with the layer that renders it. redrawLayers relies
     * on them to find and replace earlier copies.
     */
    companion object {
        private const val POINTS_CENTER_SOURCE = "points_center_source"
        private const val POINTS_CENTER_LAYER = "points_center_layer"
        private const val FILL_SOURCE = "fill_source"
        private const val FILL_LAYER = "fill_layer"
        private const val LINE_SOURCE = "line_source"
        private const val LINE_LAYER = "line_layer"
        private const val LENGTH_SOURCE = "length_source"
        private const val LENGTH_LAYER = "length_layer"
        private const val POINTS_SOURCE = "points_source"
        private const val POINTS_LAYER = "points_layer"
        private const val POINTS_INNER_SOURCE = "points_inner_source"
        private const val POINTS_INNER_LAYER = "points_inner_layer"
    }
}
