/*
 * Draws farmland plots on a Mapbox style and, when zoomed out, groups them into icons that show a
 * count, all through one shared instance. attach binds the style, map view and context and
 * installs scale and tap listeners. setEntities stores the full plot list and schedules redraw.
 * redraw clears every source and layer, then either puts all plots into pendingEntities (zoom
 * above 12) or groups them by screen distance into clusters, then rebuilds the land layers from
 * pendingEntities and the icon layer from clusters. A tap on an icon flies the camera to fit that
 * cluster and redraws when the flight ends; a tap on a plot opens a detail screen chosen by its
 * land_type.
 */
package com.alviria.ctb.business.main.view

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import analytics.EventTracker
import com.google.gson.JsonObject
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.gestures.GesturesUtils
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnScaleListener
import com.alviria.ctb.R
import com.alviria.ctb.business.detail.LandDetailActivity
import com.alviria.ctb.business.detail.RidgeMeasureDetailActivity
import com.alviria.helper.AppSettings
import com.alviria.helper.AreaFormatter
import com.alviria.helper.log.LogUtil
import com.alviria.helper.preference.PreferenceStore
import com.alviria.helper.ui.DisplayUtils
import com.alviria.map.BaseMapView
import com.alviria.map.farmland.FarmlandStyle
import com.alviria.map.farmland.entity.FarmlandBorderEntity
import com.alviria.map.farmland.util.BitmapHelper
import com.alviria.map.farmland.util.GeoShapeUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Only one object exists, reached through instance; as an OnScaleListener it lets the end of a
 * pinch trigger regrouping at the new zoom.
 */
class FarmlandMapDrawer private constructor() : OnScaleListener {
    /**
     * Null until attach; the drawing methods dereference it with !!, so attach must run before
     * them, while removeLayers returns quietly when it is null.
     */
    private var style: Style? = null

    /**
     * 地块属性的实体类
     */
    private var sourceEntities: List<FarmlandBorderEntity>? = null

    /**
     * 分组
     */
    private val clusters: MutableList<MutableList<FarmlandBorderEntity>> = ArrayList()

    /**
     * Set by attach and read by flyToCluster to turn dp padding into pixels; the tap handler uses
     * the context passed to attach rather than this field.
     */
    private var context: Context? = null

    /**
     * Holds the listener installed by the latest attach so the next attach can remove it before
     * adding its own.
     */
    private var mapClickListener: OnMapClickListener? = null

    /**
     * mv控件
     */
    private lateinit var mapView: BaseMapView

    /**
     * 不分组时直接绘制的地块数据
     */
    private val pendingEntities: MutableList<FarmlandBorderEntity> = ArrayList()

    /**
     * 聚类半径
     */
    private val clusterRadius: Float = 100F


    /**
     * Draws one extra plot without regrouping: the plot joins pendingEntities, every land layer is
     * rebuilt from that list, and the icons are redrawn from the clusters left by the last
     * grouping. groupEntitiesByZoom clears pendingEntities, so the plot stays on the map only
     * until the next redraw unless sourceEntities also holds it.
     */
    fun addEntity(farmlandBorderEntity: FarmlandBorderEntity) {
        pendingEntities.add(farmlandBorderEntity)
        // The sources already in the style keep their ids, so they are removed and drawn again.
        removeLayers()
        redrawLandLayers()
        drawClusterIcons()
    }

    /**
     * 绘制所有土地图层
     */
    private fun redrawLandLayers() {
        // Features are collected per kind first and each list then becomes one GeoJSON source, so
        // a kind with no plots still gets an empty source and its layers.
        val normalLandFeatures: MutableList<Feature> = ArrayList()
        val carLandFeatures: MutableList<Feature> = ArrayList()
        val carLandFillFeatures: MutableList<Feature> = ArrayList()
        val rangeLandFeatures: MutableList<Feature> = ArrayList()
        // Types 5 and 7 are held back and drawn after the other kinds, into their own ridge
        // sources.
        val type5List: MutableList<FarmlandBorderEntity> = ArrayList()
        val type7List: MutableList<FarmlandBorderEntity> = ArrayList()

        LogUtil.debug(
            "优化",
            "${pendingEntities.size}  size",
        )

        // Routing is by exact type string; any value other than "3", "4", "5" or "7", including
        // null, is drawn as a normal polygon.
        pendingEntities.forEach { entity ->
            when (entity.type) {
                "3" -> {
                    createCarLandFeatures(
                        entity,
                        carLandFeatures,
                        carLandFillFeatures
                    )
                    // return@forEach only moves on to the next entity; it does not leave
                    // redrawLandLayers.
                    return@forEach
                }

                "4" -> {
                    createRangeLandFeatures(
                        entity,
                        rangeLandFeatures
                    )
                    return@forEach
                }

                "5" -> {
                    type5List.add(entity)
                    return@forEach
                }

                "7" -> {
                    type7List.add(entity)
                    return@forEach
                }

                else -> {
                    createNormalLandFeatures(entity, normalLandFeatures)
                }
            }
        }

        // 普通地
        val normalLandLineSource: GeoJsonSource =
            GeoJsonSource.Builder(normalLandLineSourceId)
                .featureCollection(
                    FeatureCollection.fromFeatures(
                        normalLandFeatures
                    )
                ).build()
        // One source feeds three layers: outline, translucent fill and area label. Layers stack in
        // the order they are added, so the fill lies above the outline and the label is placed
        // explicitly above the fill.
        SourceUtils.addSource(style!!, normalLandLineSource)
        val normalLandLineLayer: LineLayer =
            LineLayer(normalLandLineLayerId, normalLandLineSourceId)
        normalLandLineLayer.lineCap(LineCap.ROUND)
        normalLandLineLayer.lineJoin(LineJoin.ROUND)
        normalLandLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        normalLandLineLayer.lineColor(-18373)
        LayerUtils.addLayer(style!!, normalLandLineLayer)

        // 普通地填充
        val normalLandFillLayer: FillLayer =
            FillLayer(normalLandFillLayerId, normalLandLineSourceId)
        normalLandFillLayer.fillColor(Color.WHITE)
        normalLandFillLayer.fillOpacity(FarmlandStyle.getAlphaRatio().toDouble())
        LayerUtils.addLayer(style!!, normalLandFillLayer)

        // 普通地名字
        val normalLandAreaLayer: SymbolLayer =
            SymbolLayer(normalLandAreaLayerId, normalLandLineSourceId)
        // {land_area} reads the two-line label that the create*Features helpers put in each
        // feature's properties.
        normalLandAreaLayer.textField("{land_area}")
        normalLandAreaLayer.textSize(14.0)
        normalLandAreaLayer.textHaloColor(Color.BLACK)
        normalLandAreaLayer.textHaloWidth(1.0)
        normalLandAreaLayer.textColor(Color.WHITE)
        LayerUtils.addLayerAbove(style!!, normalLandAreaLayer, normalLandFillLayerId)


        // Car roads use two sources: this one holds the road buffered to carWidth as a polygon,
        // drawn as a translucent fill with a dashed edge, and the next holds the centre line with
        // its label.
        val carLandFillSource: GeoJsonSource =
            GeoJsonSource.Builder(carLandFillSourceId)
                .featureCollection(
                    FeatureCollection.fromFeatures(
                        carLandFillFeatures
                    )
                ).build()
        SourceUtils.addSource(style!!, carLandFillSource)
        // 车行路面积
        val carLandFillLayer: FillLayer = FillLayer(carLandFillLayerId, carLandFillSourceId)
        carLandFillLayer.fillColor(Color.WHITE)
        carLandFillLayer.fillOpacity(FarmlandStyle.getAlphaRatio().toDouble())
        LayerUtils.addLayer(style!!, carLandFillLayer)

        // 车行路线
        val carLandFillLineLayer =
            LineLayer(carLandFillLineLayerId, carLandFillSourceId)
        // Dashes of 1 and gaps of 2, measured in line widths, set the buffered edge apart from the
        // solid centre line.
        carLandFillLineLayer.lineDasharray(listOf(1.0, 2.0))
        carLandFillLineLayer.lineCap(LineCap.ROUND)
        carLandFillLineLayer.lineJoin(LineJoin.ROUND)
        carLandFillLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        carLandFillLineLayer.lineColor(-18373)
        LayerUtils.addLayer(style!!, carLandFillLineLayer)

        // 车行路
        val carLandLineSource: GeoJsonSource =
            GeoJsonSource.Builder(carLandLineSourceId)
                .featureCollection(FeatureCollection.fromFeatures(carLandFeatures)).build()
        SourceUtils.addSource(style!!, carLandLineSource)
        val carLandLineLayer =
            LineLayer(carLandLineLayerId, carLandLineSourceId)
        carLandLineLayer.lineCap(LineCap.ROUND)
        carLandLineLayer.lineJoin(LineJoin.ROUND)
        carLandLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        carLandLineLayer.lineColor(-18373)
        LayerUtils.addLayer(style!!, carLandLineLayer)

        // 车行路面积
        val carLandAreaLayer: SymbolLayer =
            SymbolLayer(carLandAreaLayerId, carLandLineSourceId)
        carLandAreaLayer.textField("{land_area}")
        carLandAreaLayer.textSize(14.0)
        carLandAreaLayer.textHaloColor(Color.BLACK)
        carLandAreaLayer.textHaloWidth(1.0)
        carLandAreaLayer.textColor(Color.WHITE)
        // The car-road label sits on the centre-line source, so the fill source's own land_area
        // property is not printed.
        LayerUtils.addLayer(style!!, carLandAreaLayer)

        // 长地
        val rangeLandLineSource: GeoJsonSource =
            GeoJsonSource.Builder(rangeLandLineSourceId)
                .featureCollection(
                    FeatureCollection.fromFeatures(
                        rangeLandFeatures
                    )
                ).build()
        // Range plots are lines only, with no fill; taps reach them through rangeLandLineLayerId.
        SourceUtils.addSource(style!!, rangeLandLineSource)
        val rangeLandLineLayer =
            LineLayer(rangeLandLineLayerId, rangeLandLineSourceId)
        rangeLandLineLayer.lineCap(LineCap.ROUND)
        rangeLandLineLayer.lineJoin(LineJoin.ROUND)
        rangeLandLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        rangeLandLineLayer.lineColor(-18373)
        LayerUtils.addLayer(style!!, rangeLandLineLayer)

        // 长路名字
        val rangeLandAreaLayer: SymbolLayer =
            SymbolLayer(rangeLandAreaLayerId, rangeLandLineSourceId)
        rangeLandAreaLayer.textField("{land_area}")
        rangeLandAreaLayer.textSize(14.0)
        rangeLandAreaLayer.textHaloColor(Color.BLACK)
        rangeLandAreaLayer.textHaloWidth(1.0)
        rangeLandAreaLayer.textColor(Color.WHITE)
        LayerUtils.addLayer(style!!, rangeLandAreaLayer)

        // Without any type 5 or 7 plot, the ridge sources and layers below are not added at all.
        if (type5List.size <= 0 && type7List.size <= 0) {
            return
        }

        // Each ridge plot gives up to four features: its raw line (solid), its area polygon (fill,
        // carrying the tap properties), the same ring as a dashed outline, and the polygon again
        // carrying only the label.
        val ridgeFeatures: MutableList<Feature> = ArrayList()
        val ridgePolygonFeatures: MutableList<Feature> = ArrayList()
        val ridgeLineFeatures: MutableList<Feature> = ArrayList()
        val ridgeAreaFeatures: MutableList<Feature> = ArrayList()

        type5List.forEach { entity ->
            val ridgesGeometry = LineString.fromLngLats(entity.originalPoints)
            val ridgesFeature = Feature.fromGeometry(ridgesGeometry)
            ridgeFeatures.add(ridgesFeature)

            // A rectangle needs at least two points; shorter input yields only the raw line above.
            if (!entity.originalPoints.isNullOrEmpty() && entity.originalPoints.size >= 2) {
                // The rectangle width is rangeNum times rangeLength; for example 4 rows of 0.5
                // give a width of 2.0.
                val bufferPoints = GeoShapeUtil.rectangleFromLine(
                    entity.originalPoints,
                    entity.rangeNum * entity.rangeLength
                )
                val pg = Polygon.fromLngLats(listOf(bufferPoints))
                val properties = JsonObject()
                properties.addProperty("farm_land_group_id", entity.farmlandGroupId.toString())
                properties.addProperty("land_type", entity.type)
                val f = Feature.fromGeometry(pg, properties)
                ridgePolygonFeatures.add(f)

                // The outline starts at the second corner and ends with the first: corners [P0,
                // P1, P2, P3] become [P1, P2, P3, P0].
                val ridgePoints: MutableList<Point> = ArrayList()
                for (i in bufferPoints.indices) {
                    if (i > 0) {
                        ridgePoints.add(bufferPoints[i])
                    }
                }
                ridgePoints.add(bufferPoints[0])
                val ridgeGeometry = LineString.fromLngLats(ridgePoints)
                val ridgeFeature = Feature.fromGeometry(ridgeGeometry)
                ridgeLineFeatures.add(ridgeFeature)

                // The label feature carries only land_area; tap handling relies on the polygon
                // feature's group id and type.
                val properties1 = JsonObject()
                val areaStr =
                    "${AreaFormatter.format(entity.area)}${AppSettings.getAreaUnitName(true)}\n${entity.name}"
                properties1.addProperty("land_area", areaStr)
                val f1 = Feature.fromGeometry(pg, properties1)
                ridgeAreaFeatures.add(f1)
            }
        }
        // Type 7: points 0 and 1 form a solid line, and the points rotated by one, [P1, …, Pn-1,
        // P0], form both the polygon ring and its dashed outline.
        type7List.forEach { entity ->
            val innerPolygon: MutableList<Point> = ArrayList()
            innerPolygon.add(entity.originalPoints[0])
            innerPolygon.add(entity.originalPoints[1])
            val ridgesLineGeometry = LineString.fromLngLats(innerPolygon)
            val ridgesLineFeature = Feature.fromGeometry(ridgesLineGeometry)
            ridgeFeatures.add(ridgesLineFeature)

            val polygonPoints: MutableList<Point> = ArrayList()
            for (i in entity.originalPoints.indices) {
                if (i > 0) {
                    polygonPoints.add(entity.originalPoints[i])
                }
            }
            polygonPoints.add(entity.originalPoints[0])
            val polygonGeometry = Polygon.fromLngLats(listOf(polygonPoints))
            val properties = JsonObject()
            properties.addProperty("farm_land_group_id", entity.farmlandGroupId.toString())
            properties.addProperty("land_type", entity.type)
            val ridgePolygonFeature = Feature.fromGeometry(polygonGeometry, properties)
            ridgePolygonFeatures.add(ridgePolygonFeature)

            val ridgeLineFeature = Feature.fromGeometry(LineString.fromLngLats(polygonPoints))
            ridgeLineFeatures.add(ridgeLineFeature)

            val properties1 = JsonObject()
            val areaStr =
                "${AreaFormatter.format(entity.area)}${AppSettings.getAreaUnitName(true)}\n${entity.name}"
            properties1.addProperty("land_area", areaStr)
            val f1 = Feature.fromGeometry(polygonGeometry, properties1)
            ridgeAreaFeatures.add(f1)
        }

        // The raw lines of types 5 and 7 share one solid line layer.
        val ridgesSource: GeoJsonSource = GeoJsonSource.Builder(lineSourceId)
            .featureCollection(FeatureCollection.fromFeatures(ridgeFeatures)).build()
        SourceUtils.addSource(style!!, ridgesSource)
        val ridgesLayer = LineLayer(lineLayerId, lineSourceId)
        ridgesLayer.lineCap(LineCap.ROUND)
        ridgesLayer.lineJoin(LineJoin.ROUND)
        ridgesLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        ridgesLayer.lineColor(-18373)
        LayerUtils.addLayer(style!!, ridgesLayer)

        val ridgesPolygonSource: GeoJsonSource =
            GeoJsonSource.Builder(polygonSourceId)
                .featureCollection(
                    FeatureCollection.fromFeatures(
                        ridgePolygonFeatures
                    )
                ).build()
        // polygonLayerId is among the layers queried on tap, which is how ridge plots open their
        // detail screen.
        SourceUtils.addSource(style!!, ridgesPolygonSource)
        val ridgesPolygonLayer: FillLayer  = FillLayer(polygonLayerId, polygonSourceId)
        ridgesPolygonLayer.fillColor(Color.WHITE)
        ridgesPolygonLayer.fillOpacity(FarmlandStyle.getAlphaRatio().toDouble())
        LayerUtils.addLayer(style!!, ridgesPolygonLayer)

        val lineOtherSources: GeoJsonSource =
            GeoJsonSource.Builder(lineOtherSourceId)
                .featureCollection(
                    FeatureCollection.fromFeatures(
                        ridgeLineFeatures
                    )
                ).build()
        SourceUtils.addSource(style!!, lineOtherSources)
        val ridgesLineLayer =
            LineLayer(lineOtherLayerId, lineOtherSourceId)
        // Same dash pattern as the car-road edge, marking the ridge area outline apart from the
        // solid raw line.
        ridgesLineLayer.lineDasharray(listOf(1.0, 2.0))
        ridgesLineLayer.lineCap(LineCap.ROUND)
        ridgesLineLayer.lineJoin(LineJoin.ROUND)
        ridgesLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        ridgesLineLayer.lineColor(-18373)
        LayerUtils.addLayer(style!!, ridgesLineLayer)

        val ridgesAreaSource: GeoJsonSource =
            GeoJsonSource.Builder(areaSourceId)
                .featureCollection(
                    FeatureCollection.fromFeatures(
                        ridgeAreaFeatures
                    )
                ).build()
        SourceUtils.addSource(style!!, ridgesAreaSource)
        val ridgesAreaLayer: SymbolLayer =
            SymbolLayer(areaLayerId, areaSourceId)
        ridgesAreaLayer.textField("{land_area}")
        ridgesAreaLayer.textSize(14.0)
        ridgesAreaLayer.textHaloColor(Color.BLACK)
        ridgesAreaLayer.textHaloWidth(1.0)
        ridgesAreaLayer.textColor(Color.WHITE)
        LayerUtils.addLayer(style!!, ridgesAreaLayer)
    }

    /**
     * Builds a range plot as a line through landPolygon, carrying the label plus the group id and
     * type that the tap handler reads.
     */
    private fun createRangeLandFeatures(
        entity: FarmlandBorderEntity, rangeLandFeatures: MutableList<Feature>
    ) {
        val properties: JsonObject = JsonObject()

        // The label is the formatted area followed directly by the unit name, a line break and the
        // plot name, so the symbol layer prints it on two lines.
        val areaStr =
            "${AreaFormatter.format(entity.area)}${AppSettings.getAreaUnitName(true)}\n${entity.name}"
        properties.addProperty("land_area", areaStr)
        properties.addProperty(
            "farm_land_group_id", entity.farmlandGroupId.toString()
        )
        properties.addProperty("land_type", entity.type)
        val landFeature =
            Feature.fromGeometry(LineString.fromLngLats(entity.landPolygon), properties)
        rangeLandFeatures.add(landFeature)
    }

    /**
     * Adds two features per car road that share one properties object: the centre line, and a
     * polygon buffered around it by carWidth. Both carry label, group id and type, so a tap on the
     * fill layer resolves to the road's detail screen.
     */
    private fun createCarLandFeatures(
        entity: FarmlandBorderEntity,
        carLandFeatures: MutableList<Feature>,
        carlandFillFeatures: MutableList<Feature>,
    ) {
        val properties = JsonObject()
        val areaStr =
            "${AreaFormatter.format(entity.area)}${AppSettings.getAreaUnitName(true)}\n${entity.name}"
        properties.addProperty("land_area", areaStr)
        properties.addProperty(
            "farm_land_group_id", entity.farmlandGroupId.toString()
        )
        properties.addProperty("land_type", entity.type)
        val feature =
            Feature.fromGeometry(LineString.fromLngLats(entity.landPolygon), properties)
        carLandFeatures.add(feature)

        val polygon = GeoShapeUtil.bufferLine(
            entity.landPolygon, entity.carWidth
        )
        val polygonF = GeoShapeUtil.toMapboxPolygon(polygon)
        val fillFeature = Feature.fromGeometry(polygonF, properties)
        carlandFillFeatures.add(fillFeature)
    }

    /**
     * Builds a normal plot as a polygon with one ring, so landPolygon is the outer boundary and
     * the plot has no holes.
     */
    private fun createNormalLandFeatures(
        entity: FarmlandBorderEntity,
        normalLandFeatures: MutableList<Feature>
    ) {
        val points: MutableList<List<Point>> = ArrayList()
        points.add(entity.landPolygon)
        val polygon = Polygon.fromLngLats(points)
        val properties: JsonObject = JsonObject()
        val areaStr =
            "${AreaFormatter.format(entity.area)}${AppSettings.getAreaUnitName(true)}\n${entity.name}"
        properties.addProperty("land_area", areaStr)
        properties.addProperty(
            "farm_land_group_id", entity.farmlandGroupId.toString()
        )
        // TextUtils.isEmpty is true for null as well, so plots with no type are tagged "1" and
        // later open LandDetailActivity through the tap handler's default branch.
        properties.addProperty(
            "land_type", if (TextUtils.isEmpty(entity.type)) "1" else entity.type
        )
        val feature = Feature.fromGeometry(polygon, properties)
        normalLandFeatures.add(feature)
    }

    /**
     * 激活原始地块,不分组的数据
     * @param entities 地块实体列表数据
     */
    fun setEntities(entities: List<FarmlandBorderEntity>?) {
        // The list is not copied here; it is read again at each later redraw.
        sourceEntities = entities
        LogUtil.debug("优化", "drawLand ${entities?.size}")

        // Emits one value after a 300 ms delay and delivers completion on the main thread, where
        // redraw runs; the emitted value is ignored. The Disposable is not kept, so the delayed
        // redraw cannot be cancelled, and two calls within 300 ms each redraw with whatever
        // sourceEntities holds by then. Passing null makes redraw return early, leaving existing
        // layers on the map.
        Observable.just("Robin")
            .delay(300, TimeUnit.MILLISECONDS) //延迟300毫秒
            .subscribeOn(Schedulers.io()) // 指定被观察者所在线程，链式调用多次subscribeOn()只有第一个有效
            .observeOn(AndroidSchedulers.mainThread())// 指定观察者(订阅者)所在线程，链式调用多次observeOn()每次都有效，但建议使用一次。
            .subscribe(object : Observer<String> {
                // Only onComplete does work; the other callbacks are required by Observer.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(s: String) {

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                    // 地块图层绘制
                    redraw()
                }
            })
    }

    /**
     * Greedy single pass: the entity joins the first cluster, in list order, whose anchor (first
     * point of its first entity) lies within the square around the entity's first point; otherwise
     * it starts a new cluster. Anchors never move, so membership depends on the order of
     * sourceEntities. An entity with no points is dropped and drawn neither as land nor as an
     * icon.
     */
    private fun addToCluster(entity: FarmlandBorderEntity) {
        if (entity.originalPoints == null || entity.originalPoints.size == 0) {
            return
        }
        var isAdded = false
        // 遍历每个聚类，检查是否在聚类半径范围内
        for (cluster in clusters) {
            if (cluster.isNotEmpty()) {
                if (cluster[0].originalPoints.size > 0) {
                    val clusterCenter = cluster[0].originalPoints[0]
                    if (isWithinClusterRange(clusterCenter, entity.originalPoints[0])) {
                        cluster.add(entity)
                        isAdded = true
                        break
                    }
                }
            }
        }

        // 如果不属于任何现有聚类，则创建一个新聚类
        if (!isAdded) {
            val newCluster: MutableList<FarmlandBorderEntity> = ArrayList()
            newCluster.add(entity)
            clusters.add(newCluster)
        }
    }

    /**
     * 根据缩放层级将实体分组
     */
    private fun groupEntitiesByZoom() {
        // Both outputs are rebuilt from scratch on every call; at any zoom exactly one of them
        // ends up filled.
        pendingEntities.clear()
        clusters.clear()
        LogUtil.debug("优化", "---${mapView.mapboxMap.cameraState.zoom}")
        // 根据缩放层级调整聚类算法或展示逻辑, 获取当前缩放层级
        if (mapView.mapboxMap.cameraState.zoom > maxClusterZoom) {
            // Above zoom 12 every plot is drawn as a shape and clusters stays empty, so no icons
            // appear; at exactly 12 or below, plots go only into clusters and no land shapes are
            // drawn.
            pendingEntities.addAll(sourceEntities!!)
            return
        }
        for (entity in sourceEntities!!) {
            // The first entity opens a cluster without the point check, so even a plot with no
            // points can become the first cluster; drawClusterIcons and the tap handler pass such
            // a cluster over.
            if (clusters.size == 0) {
                val newCluster: MutableList<FarmlandBorderEntity> = ArrayList()
                newCluster.add(entity)
                clusters.add(newCluster)
            } else {
                addToCluster(entity)
            }
        }

    }

    /**
     * 判断当前点是否在聚类范围内
     */
    private fun isWithinClusterRange(clusterCenter: Point, entityPoint: Point): Boolean {

        // Both points are projected with the current camera, so the same pair can be in range at
        // one zoom and out of range at another; a null projection counts as out of range.
        val centerPoint: PointF? = mapView.toScreenLocation(clusterCenter)
        val entityScreenPoint = mapView.toScreenLocation(entityPoint)

        if (centerPoint == null || entityScreenPoint == null) {
            return false
        }

        // The range is a square of half-side clusterRadius (100), bounds inclusive. Example:
        // centre (500, 300) and entity (580, 390) differ by 80 and 90, both within 100, so true;
        // entity (610, 300) is 110 away in x, so false.
        val topLeft = PointF(
            centerPoint.x - clusterRadius,
            centerPoint.y - clusterRadius
        )
        val bottomRight = PointF(
            centerPoint.x + clusterRadius, centerPoint.y + clusterRadius
        )

        return topLeft.x <= entityScreenPoint.x && topLeft.y <= entityScreenPoint.y && bottomRight.x >= entityScreenPoint.x && bottomRight.y >= entityScreenPoint.y
    }


    /**
     * Fits the camera to every point of every plot in the cluster and, once the 300 ms flight
     * ends, calls redraw so grouping runs again at the new zoom; a cancelled flight triggers no
     * redraw.
     */
    private fun flyToCluster(clusterIndex: Number) {
        // 收集聚类内所有地块的点
        val points: MutableList<Point> = ArrayList()
        for (entity in clusters[clusterIndex.toInt()]) {
            for (point in entity.originalPoints) {
                points.add(point)
            }
        }
        // EdgeInsets takes top, left, bottom, right, so the fitted plots keep 70 dp clear at the
        // top, 100 dp at the bottom and 50 dp on each side.
        val cameraPosition = mapView.mapboxMap.cameraForCoordinates(
            points, EdgeInsets(
                DisplayUtils.dpToPx(context, 70).toDouble(),
                DisplayUtils.dpToPx(context, 50).toDouble(),
                DisplayUtils.dpToPx(context, 100).toDouble(),
                DisplayUtils.dpToPx(context, 50).toDouble()
            )
        )

        // 设置动画选项
        val animationOptions = MapAnimationOptions.Builder().duration(300)
            .animatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // 动画结束后绘制地块
                    redraw()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            }).build()

        // 执行动画
        CameraAnimationsUtils.flyTo(mapView.mapboxMap, cameraPosition, animationOptions)
    }

    /**
     * 绘制地块图标
     */
    fun drawClusterIcons() {
        // One point feature per cluster, placed at the cluster's anchor, with number set to the
        // cluster size for the text layer to print and index set to its position in clusters.
        val features = ArrayList<Feature>()

        LogUtil.debug("优化", "${clusters.size}  mIconData")
        clusters.forEachIndexed { index, entity ->
            if (entity.isNotEmpty() && entity[0].originalPoints.size != 0) {
                val properties = JsonObject()
                properties.addProperty("number", entity.size)
                properties.addProperty("index", index)
                val feature = Feature.fromGeometry(entity[0].originalPoints[0], properties)
                features.add(feature)
            }
        }

        val source: GeoJsonSource = GeoJsonSource.Builder(iconNumberSourceId)
            .featureCollection(FeatureCollection.fromFeatures(features)).build()
        // Above zoom 12 clusters is empty, so this source has no features, yet both layers are
        // still added.
        SourceUtils.addSource(style!!, source)

        val symbolLayer: SymbolLayer = SymbolLayer(iconNumberLayerId, iconNumberSourceId)
        symbolLayer.textField("{number}")
        symbolLayer.textSize(16.0)
        // Overlap is allowed on both text and icon so every cluster shows even when icons crowd
        // together, rather than being hidden by symbol collision.
        symbolLayer.textAllowOverlap(true)
        symbolLayer.textColor(Color.WHITE)

        // 悬浮图标添加
        val iconLayer: SymbolLayer =
            SymbolLayer(iconNumberTextLayerId, iconNumberSourceId)
        // This image id must already be in the style; attach registers it.
        iconLayer.iconImage(iconNumberImageSourceId)
        iconLayer.iconAllowOverlap(true)
        // The icon layer is added before the text layer so the count draws on top of the icon.
        LayerUtils.addLayer(style!!, iconLayer)

        LayerUtils.addLayer(style!!, symbolLayer)
    }

    /**
     * Defaults to visible when the preference has never been written.
     */
    fun isFarmlandVisible(): Boolean {
        return PreferenceStore.getDefault().getBoolean("home_page_show_farmland", true)
    }

    /**
     * Only stores the flag; nothing is redrawn or removed here, and redraw checks it on its next
     * run.
     */
    fun setFarmlandVisible(visible: Boolean) {
        PreferenceStore.getDefault()
            .putBoolean("home_page_show_farmland", visible)
    }

    /**
     * 绑定视图
     */
    fun attach(context: Context, style: Style, baseMapView: BaseMapView) {
        // Each call replaces the stored style, context and view and reinstalls both listeners
        // against the new map.
        this.style = style
        this.context = context
        this.mapView = baseMapView
        // The image is added once per style under iconNumberImageSourceId, the id the icon layer
        // names.
        if (style.getStyleImage(iconNumberImageSourceId) == null) {
            style.addImage(
                iconNumberImageSourceId,
                BitmapHelper.getBitmap(R.mipmap.land_number_icon, context)
            )
        }

        // Removing first keeps repeated attach calls from registering this object twice, which
        // would run onScaleEnd twice per pinch.
        GesturesUtils.removeOnScaleListener(mapView.mapboxMap, this)
        GesturesUtils.addOnScaleListener(mapView.mapboxMap, this)

        // 点击监听：先移除上次 attach 加的，一次点击只打开一个详情页
        mapClickListener?.let { GesturesUtils.removeOnMapClickListener(mapView.mapboxMap, it) }
        GesturesUtils.addOnMapClickListener(
            mapView.mapboxMap,
            object : OnMapClickListener {
                // Always returns true, so the map treats every tap as handled whether or not
                // anything was hit.
                override fun onMapClick(point: Point): Boolean {
                    try {
                        // A tap near a cluster icon (within the same pixel square used for
                        // grouping) flies to that cluster, and land features are not queried. A
                        // cluster that is empty or has no points has no icon, so it is passed over.
                        for (i in clusters.indices) {
                            val cluster = clusters[i]
                            if (cluster.isEmpty() || cluster[0].originalPoints.size == 0) {
                                continue
                            }
                            if (isWithinClusterRange(
                                    point, cluster[0].originalPoints[0]
                                )
                            ) {
                                // 处理点击事件
                                LogUtil.debug("优化", "点击缩放图标")
                                flyToCluster(i)

                                EventTracker.trackEvent("点击缩放图标")
                                return true
                            }
                        }
                        // When no icon is near, the tap is projected back to screen coordinates
                        // and the rendered features of five layers are queried; only the first
                        // result is used.
                        val screenCoordinate = baseMapView.toScreenCoordinate(point)
                        mapView.mapboxMap.queryRenderedFeatures(
                            RenderedQueryGeometry(screenCoordinate),
                            RenderedQueryOptions(
                                listOf(
                                    normalLandFillLayerId,
                                    carLandFillLayerId,
                                    rangeLandLineLayerId,
                                    iconNumberLayerId,
                                    polygonLayerId
                                ), null
                            ),
                        ) { expected ->
                            if (expected.value != null && expected.value!!.isNotEmpty()) {
                                // Icon features carry no farm_land_group_id, so a first hit on the
                                // icon layer opens nothing.
                                val feature = expected.value!![0].feature
                                if (feature.hasProperty("farm_land_group_id")) {
                                    // The id is stored as a string property and parsed with toLong
                                    // for the detail screens.
                                    val farmLandGroupId = feature.getStringProperty("farm_land_group_id")
                                    if (feature.hasProperty("land_type")) {
                                        val landType = feature.getStringProperty("land_type")
                                        // Type "4" and the default branch both open
                                        // LandDetailActivity; only ridge types "5" and "7" open
                                        // RidgeMeasureDetailActivity.
                                        when (landType) {
                                            "4" -> {
                                                context.startActivity(
                                                    LandDetailActivity.newIntent(
                                                        context,
                                                        farmLandGroupId.toLong()
                                                    )
                                                )

                                            }
                                            "5", "7" -> {
                                                context.startActivity(
                                                    RidgeMeasureDetailActivity.createIntent(
                                                        context,
                                                        farmLandGroupId.toLong())
                                                )
                                            }
                                            else -> {
                                                context.startActivity(
                                                    LandDetailActivity.newIntent(
                                                        context,
                                                        farmLandGroupId.toLong()
                                                    )
                                                )
                                            }
                                        }
                                        EventTracker.trackEvent("点击地块类型是：${landType}")
                                    }
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    return true
                }
            }.also { mapClickListener = it },
        )
    }

    /**
     * Empty because regrouping waits for onScaleEnd; the interface requires these callbacks.
     */
    override fun onScale(detector: StandardScaleGestureDetector) {
    }

    override fun onScaleBegin(detector: StandardScaleGestureDetector) {

    }

    /**
     * The redraw happens when a pinch ends, using the zoom it ended at. It is skipped when
     * both the current and the previous zoom are above 12, because nothing is clustered at either
     * level. `lastZoom` starts at -1, so the first pinch always redraws.
     */
    override fun onScaleEnd(detector: StandardScaleGestureDetector) {
        LogUtil.debug(logTag, "onScaleEnd")
        val currZoom = mapView.mapboxMap.cameraState.zoom
        // 如果两次缩放都大于大层级缩放,那就不需要进行缩放处理
        if (currZoom > maxClusterZoom && lastZoom > maxClusterZoom) return
        // lastZoom changes only when a redraw goes ahead. Example: end at 13, then 14, skips; then
        // 11 redraws and stores 11; then 15 redraws too, since 11 is not above 12, and stores 15.
        lastZoom = currZoom
        LogUtil.debug("优化", "onScaleEnd")
        sharedInstance.redraw()
    }

    /**
     * Full rebuild in fixed order: old layers and sources go first because a source id cannot be
     * added twice, grouping then fills pendingEntities or clusters, and the two draw steps read
     * those lists. It returns before touching the map when no list was set or farmland is hidden,
     * so hiding does not clear what is already drawn.
     */
    fun redraw() {
        LogUtil.debug("优化", "redraw")

        if (sourceEntities == null) return
        // 判断土地是否展示
        if (!isFarmlandVisible()) return
        removeLayers()
        // 分组
        groupEntitiesByZoom()
        // 绘制土地
        redrawLandLayers()
        // 绘制图标
        drawClusterIcons()
    }

    /**
     * 移除所有图层和源
     */
    fun removeLayers() {
        // Without a style nothing has been drawn yet.
        val currentStyle = style ?: return
        try {
            // 普通地块
            currentStyle.removeStyleLayer(normalLandLineLayerId)
            currentStyle.removeStyleLayer(normalLandFillLayerId)
            currentStyle.removeStyleLayer(normalLandAreaLayerId)
            currentStyle.removeStyleSource(normalLandLineSourceId)

            // 车行路
            currentStyle.removeStyleLayer(carLandLineLayerId)
            currentStyle.removeStyleLayer(carLandAreaLayerId)
            currentStyle.removeStyleSource(carLandLineSourceId)

            // 长地
            currentStyle.removeStyleLayer(rangeLandLineLayerId)
            currentStyle.removeStyleLayer(rangeLandAreaLayerId)
            currentStyle.removeStyleSource(rangeLandLineSourceId)

            // 车行地
            currentStyle.removeStyleLayer(carLandFillLayerId)
            currentStyle.removeStyleLayer(carLandFillLineLayerId)
            currentStyle.removeStyleSource(carLandFillSourceId)

            // 洞图标
            currentStyle.removeStyleLayer(iconNumberLayerId)
            currentStyle.removeStyleLayer(iconNumberTextLayerId)
            currentStyle.removeStyleSource(iconNumberSourceId)

            currentStyle.removeStyleLayer(lineLayerId)
            currentStyle.removeStyleSource(lineSourceId)

            currentStyle.removeStyleLayer(polygonLayerId)
            currentStyle.removeStyleSource(polygonSourceId)

            currentStyle.removeStyleLayer(lineOtherLayerId)
            currentStyle.removeStyleSource(lineOtherSourceId)

            currentStyle.removeStyleLayer(areaLayerId)
            currentStyle.removeStyleSource(areaSourceId)
        } catch (e: Exception) {
            LogUtil.error(logTag, "$e")
        }

    }

    /**
     * Ids shared by the add and remove paths; a drawn layer or source is found again only through
     * these strings.
     */
    companion object {
        /**
         * 普通地块路
         */
        const val normalLandLineSourceId: String = "normal_land_line_source"

        /**
         * 普通地块路
         */
        const val normalLandLineLayerId: String = "normal_land_line_layer"

        /**
         * 普通地块填充
         */
        const val normalLandFillLayerId: String = "normal_land_fill_layer"

        /**
         * 普通地块面积
         */
        const val normalLandAreaLayerId: String = "normal_land_area_layer"

        /**
         * 车行路线
         */
        const val carLandLineSourceId: String = "car_land_line_source"

        /**
         * 车行路线图层
         */
        const val carLandLineLayerId: String = "car_land_line_layer"

        /**
         * 车行路地块路面积
         */
        const val carLandAreaLayerId: String = "car_land_area_layer"

        /**
         * 车行路填充
         */
        const val carLandFillSourceId: String = "car_land_fill_source"

        /**
         * 车行路填充
         */
        const val carLandFillLayerId: String = "car_land_fill_layer"

        /**
         * 车行路填充
         */
        const val carLandFillLineLayerId: String = "car_land_fill_line_layer"

        /**
         * 长地的原始路,点和面
         */
        const val rangeLandLineSourceId: String = "range_land_line_source"

        /**
         * 长地路线图层
         */
        const val rangeLandLineLayerId: String = "range_land_line_layer"

        /**
         * 长地路面积
         */
        const val rangeLandAreaLayerId: String = "range_land_area_layer"


        /**
         * 地块洞图标数据源
         */
        const val iconNumberSourceId: String = "icon_number_source"

        /**
         * 地块洞图标图层
         */
        const val iconNumberLayerId: String = "icon_number_layer"


        /**
         * 地块洞图标图层
         */
        const val iconNumberTextLayerId: String = "icon_number_text_layer"

        /**
         * 地块洞图标图片
         */
        const val iconNumberImageSourceId: String = "icon_number_image_source"

        /**
         * Ids for the ridge plots of types 5 and 7; of these, only polygonLayerId is public.
         */
        private const val lineSourceId: String = "line_source"
        private const val lineLayerId: String = "line_layer"
        private const val polygonSourceId: String = "polygon_source"
        const val polygonLayerId: String = "polygon_layer"
        private const val lineOtherSourceId: String = "line_other_source"
        private const val lineOtherLayerId: String = "line_other_layer"
        private const val areaSourceId: String = "area_source"
        private const val areaLayerId: String = "area_layer"

        /**
         * 最大聚类层级
         */
        private const val maxClusterZoom: Int = 12
        private val logTag: String = FarmlandMapDrawer::class.java.simpleName

        /**
         * Created once, when the companion is initialised; instance and onScaleEnd both use this
         * object.
         */
        private val sharedInstance: FarmlandMapDrawer = FarmlandMapDrawer()

        @JvmStatic
        val instance: FarmlandMapDrawer
            get() = sharedInstance

        /**
         * 最后的层级
         */
        private var lastZoom = -1.0
    }
}
