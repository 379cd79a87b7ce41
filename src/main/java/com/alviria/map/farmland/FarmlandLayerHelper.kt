/*
 * Builds and clears the Mapbox style sources and layers that draw farmland plots, plus a separate
 * layer of count badges for groups of plots. addLandLayers first calls removeLandLayers, then
 * sorts each FarmlandBorderEntity by its type string into feature lists. It then adds one GeoJSON
 * source per list, with line, fill and symbol layers reading from it. Entities of type "5" and "7"
 * are built in a second pass that runs only when either list has entries. The object holds no
 * state beyond fixed source and layer IDs, which tie the add methods to removeLandLayers;
 * addIconNumberLayers does not clear its own source, so its layers are removed only through
 * removeLandLayers.
 */
package com.alviria.map.farmland

import android.graphics.Color
import android.text.TextUtils
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.alviria.helper.AppSettings
import com.alviria.helper.AreaFormatter
import com.alviria.helper.log.LogUtil
import com.alviria.map.farmland.entity.FarmlandBorderEntity
import com.alviria.map.farmland.util.GeoShapeUtil

object FarmlandLayerHelper {

    /**
     * Used only when logging an exception caught in removeLandLayers.
     */
    const val logTag = "LandHomeLayerPageHelper"

    /**
     * Source and layer IDs. Each layer ID is paired with the source it reads from in the add
     * methods, and removeLandLayers removes by these same strings, so a rename must be made on
     * both sides.
     */
    const val normalLandLineSource = "normal_land_line_source"
    const val normalLandLineLayer = "normal_land_line_layer"
    const val normalLandFillLayer = "normal_land_fill_layer"
    const val normalLandAreaLayer = "normal_land_area_layer"
    const val carLandLineSource = "car_land_line_source"
    const val carLandLineLayer = "car_land_line_layer"
    const val carLandAreaLayer = "car_land_area_layer"
    const val carLandFillSource = "car_land_fill_source"
    const val carLandFillLayer = "car_land_fill_layer"
    const val carLandFillLineLayer = "car_land_fill_line_layer"
    const val rangeLandLineSource = "range_land_line_source"
    const val rangeLandLineLayer = "range_land_line_layer"
    const val rangeLandAreaLayer = "range_land_area_layer"
    const val lineLayer = "line_layer"
    const val lineSource = "line_source"
    const val lineOtherLayer = "line_other_layer"
    const val lineOtherSource = "line_other_source"
    const val polygonLayer = "polygon_layer"
    /**
     * Only polygonSource is private; polygonLayer, which reads from it, stays public.
     */
    private const val polygonSource = "polygon_source"
    const val areaSource = "area_source"
    const val areaLayer = "area_layer"
    const val iconNumberSource = "icon_number_source"
    const val iconNumberLayer = "icon_number_layer"
    const val iconNumberTextLayer = "icon_number_text_layer"
    const val iconNumberImageSource = "icon_number_image_source"

    /**
     * 添加地块边界、填充与面积标注图层
     */
    fun addLandLayers(
        style: Style,
        mLandData: List<FarmlandBorderEntity>
    ) {
        // Clearing first lets this run again on the same style without new sources or layers
        // colliding with IDs that are already present.
        removeLandLayers(style)
        // One feature list per source: normal polygons, type "3" lines, type "3" widened areas,
        // and type "4" lines.
        val normalLandLines = ArrayList<Feature>()
        val carLandLines = ArrayList<Feature>()
        val carLandFillAreas = ArrayList<Feature>()
        val rangeLands = ArrayList<Feature>()

        // Types "5" and "7" are kept as whole entities and turned into features in the second pass
        // below.
        val simpleLands = ArrayList<FarmlandBorderEntity>()
        val customRangeLands = ArrayList<FarmlandBorderEntity>()

        LogUtil.debug("优化", "${mLandData.size}  size")

        for (item in mLandData) {
            // type is compared as a string; anything other than "3", "4", "5" or "7", including
            // null or empty, falls to the else branch and is drawn as a filled polygon.
            when (item.type) {
                "3" -> {
                    val area = item.area
                    val props = JsonObject()
                    // Builds a two-line label: formatted area and unit name on the first line, the
                    // plot name on the second.
                    props.addProperty(
                        "land_area",
                        AreaFormatter.format(area) + AppSettings.getAreaUnitName(true) + "\n" + item.name
                    )
                    props.addProperty(
                        "farm_land_group_id",
                        item.farmlandGroupId.toString()
                    )
                    props.addProperty(
                        "land_type", item.type
                    )
                    // The same props object is attached to both the line and the widened area
                    // feature, so both carry the same label, group ID and type.
                    carLandLines.add(
                        Feature.fromGeometry(
                            LineString.fromLngLats(
                                item.landPolygon
                            ), props
                        )
                    )

                    // The fill shape is the polygon GeoShapeUtil derives from the plot's points
                    // and carWidth; it goes to its own source so it can be filled and outlined
                    // dashed while the line stays solid.
                    val carAreaPolygon = GeoShapeUtil.toMapboxPolygon(
                        GeoShapeUtil.bufferLine(
                            item.landPolygon, item.carWidth
                        )
                    )
                    carLandFillAreas.add(Feature.fromGeometry(carAreaPolygon, props))
                }
                "4" -> {
                    val area = item.area
                    val props = JsonObject()
                    props.addProperty(
                        "land_area",
                        AreaFormatter.format(area) + AppSettings.getAreaUnitName(true) + "\n" + item.name
                    )
                    props.addProperty(
                        "farm_land_group_id",
                        item.farmlandGroupId.toString()
                    )
                    props.addProperty(
                        "land_type", item.type
                    )
                    // Type "4" gets only a line feature; no fill is built for it.
                    rangeLands.add(
                        Feature.fromGeometry(
                            LineString.fromLngLats(
                                item.landPolygon
                            ), props
                        )
                    )
                }
                "5" -> {
                    simpleLands.add(item)
                }
                "7" -> {
                    customRangeLands.add(item)
                }
                else -> {
                    // Despite its name, this list holds the outer ring: Polygon.fromLngLats takes
                    // a list of rings, the first being the outer one, so this polygon has no
                    // holes.
                    val holes = ArrayList<List<Point>>()
                    val shape = item.landPolygon
                    val area = item.area
                    holes.add(shape)
                    val polygon = Polygon.fromLngLats(holes)
                    val props = JsonObject()
                    props.addProperty(
                        "land_area",
                        AreaFormatter.format(area) + AppSettings.getAreaUnitName(true) + "\n" + item.name
                    )
                    props.addProperty(
                        "farm_land_group_id",
                        item.farmlandGroupId.toString()
                    )
                    // TextUtils.isEmpty is true for both null and "", so such plots are tagged
                    // "1".
                    props.addProperty(
                        "land_type",
                        if (TextUtils.isEmpty(item.type)) "1" else item.type
                    )
                    // This one polygon feature feeds the outline, the fill and the label layers
                    // below.
                    normalLandLines.add(Feature.fromGeometry(polygon, props))
                }
            }
        }

        //normal
        val normalGeoJsonSource = GeoJsonSource.Builder(normalLandLineSource)
            .featureCollection(FeatureCollection.fromFeatures(normalLandLines))
            .build()
        style.addSource(normalGeoJsonSource)
        // A LineLayer over polygon features draws their ring outlines.
        val normalLinesLayer = LineLayer(
            normalLandLineLayer,
            normalLandLineSource
        )
        normalLinesLayer.lineCap(LineCap.ROUND)
        normalLinesLayer.lineJoin(LineJoin.ROUND)
        normalLinesLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        // Color as a packed int; every line layer in this file uses this same value.
        normalLinesLayer.lineColor(-18373)
        style.addLayer(normalLinesLayer)

        // The fill shares the outline's source and, being added later, sits above the outline,
        // since addLayer places a layer on top.
        val normalFillLayer = FillLayer(normalLandFillLayer, normalLandLineSource)
        normalFillLayer.fillColor(Color.WHITE)
        normalFillLayer.fillOpacity(FarmlandStyle.getAlphaRatio().toDouble())
        style.addLayer(normalFillLayer)

        //label
        val normalAreaLayer = SymbolLayer(normalLandAreaLayer, normalLandLineSource)
        // The {land_area} token is replaced per feature with that property's value.
        normalAreaLayer.textField("{land_area}")
        normalAreaLayer.textSize(14.0)
        normalAreaLayer.textHaloColor(Color.BLACK)
        normalAreaLayer.textHaloWidth(1.0)
        normalAreaLayer.textColor(Color.WHITE)
        // Overlapping normal labels are hidden rather than stacked; the other label layers leave
        // this at its default.
        normalAreaLayer.textAllowOverlap(false)
        // Placed directly above the fill so the label is not covered by it.
        style.addLayerAbove(normalAreaLayer, normalLandFillLayer)

        //car
        val carFillSource = GeoJsonSource.Builder(carLandFillSource)
            .featureCollection(FeatureCollection.fromFeatures(carLandFillAreas))
            .build()
        style.addSource(carFillSource)
        // Order here is fill, dashed outline of the same widened polygon, then the solid line, so
        // the solid line ends up above the dashed edge.
        val carFillAreaLayer = FillLayer(carLandFillLayer, carLandFillSource)
        carFillAreaLayer.fillColor(Color.WHITE)
        carFillAreaLayer.fillOpacity(FarmlandStyle.getAlphaRatio().toDouble())
        style.addLayer(carFillAreaLayer)
        val carFillLineLayer = LineLayer(
            carLandFillLineLayer,
            carLandFillSource
        )
        //设置虚线
        carFillLineLayer.lineDasharray(listOf(1.0, 2.0))
        carFillLineLayer.lineCap(LineCap.ROUND)
        carFillLineLayer.lineJoin(LineJoin.ROUND)
        carFillLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        carFillLineLayer.lineColor(-18373)
        style.addLayer(carFillLineLayer)

        val carLineGeoJsonSource = GeoJsonSource.Builder(carLandLineSource)
            .featureCollection(FeatureCollection.fromFeatures(carLandLines))
            .build()
        style.addSource(carLineGeoJsonSource)
        val carLinesLayer = LineLayer(
            carLandLineLayer,
            carLandLineSource
        )
        carLinesLayer.lineCap(LineCap.ROUND)
        carLinesLayer.lineJoin(LineJoin.ROUND)
        carLinesLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        carLinesLayer.lineColor(-18373)
        style.addLayer(carLinesLayer)

        // Reads the line source, not the fill source, so each type "3" plot gets one label rather
        // than two.
        val carAreaLayer = SymbolLayer(carLandAreaLayer, carLandLineSource)
        carAreaLayer.textField("{land_area}")
        carAreaLayer.textSize(14.0)
        carAreaLayer.textHaloColor(Color.BLACK)
        carAreaLayer.textHaloWidth(1.0)

        carAreaLayer.textColor(Color.WHITE)
        style.addLayer(carAreaLayer)

        //range
        val rangeGeoJsonSource = GeoJsonSource.Builder(rangeLandLineSource)
            .featureCollection(FeatureCollection.fromFeatures(rangeLands))
            .build()
        style.addSource(rangeGeoJsonSource)
        val rangeLinesLayer = LineLayer(
            rangeLandLineLayer,
            rangeLandLineSource
        )
        rangeLinesLayer.lineCap(LineCap.ROUND)
        rangeLinesLayer.lineJoin(LineJoin.ROUND)
        rangeLinesLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        rangeLinesLayer.lineColor(-18373)
        style.addLayer(rangeLinesLayer)

        //label
        val rangeAreaLayer = SymbolLayer(rangeLandAreaLayer, rangeLandLineSource)
        rangeAreaLayer.textField("{land_area}")
        rangeAreaLayer.textSize(14.0)
        rangeAreaLayer.textHaloColor(Color.BLACK)
        rangeAreaLayer.textHaloWidth(1.0)
        rangeAreaLayer.textColor(Color.WHITE)
        style.addLayer(rangeAreaLayer)


        // When neither list has entries, none of the four sources below is added.
        if (simpleLands.size > 0 || customRangeLands.size > 0) {
            // Lists for solid lines, fill polygons, dashed outlines and label features, shared by
            // types "5" and "7".
            val line = ArrayList<Feature>()
            val polygons = ArrayList<Feature>()
            val otherLines = ArrayList<Feature>()
            val areaLabels = ArrayList<Feature>()

            for (land in simpleLands) {
                // Type "5" starts from originalPoints rather than landPolygon.
                val shape = land.originalPoints
                val geometry = LineString.fromLngLats(shape)
                line.add(Feature.fromGeometry(geometry))
                // The rectangle and its label are built only with at least two points; otherwise
                // only the line feature is added.
                if (land.originalPoints != null && land.originalPoints.size >= 2) {
                    // Width is rangeNum times rangeLength; for example rangeNum 3 and rangeLength
                    // 4 give 12.0.
                    val poly = GeoShapeUtil.rectangleFromLine(
                        land.originalPoints,
                        (land.rangeNum * land.rangeLength).toDouble()
                    )
                    val geo = ArrayList<List<Point>>()
                    geo.add(poly)
                    val polygon = Polygon.fromLngLats(geo)
                    val polygonProps = JsonObject()
                    polygonProps.addProperty(
                        "farm_land_group_id",
                        land.farmlandGroupId.toString()
                    )
                    polygonProps.addProperty(
                        "land_type", land.type
                    )
                    polygons.add(
                        Feature.fromGeometry(
                            polygon,
                            polygonProps
                        )
                    )

                    // Dropping index 0 and appending it at the end rotates the ring: [A, B, C, D]
                    // becomes [B, C, D, A]; the rotated list is drawn as the dashed outline.
                    val shapeHolder = ArrayList<Point>()
                    for (i in poly.indices) {
                        if (i > 0) {
                            shapeHolder.add(poly[i])
                        }
                    }
                    shapeHolder.add(poly[0])
                    val geometry2 = LineString.fromLngLats(shapeHolder)
                    otherLines.add(Feature.fromGeometry(geometry2))
                    // The label feature reuses the rectangle but carries only land_area, so
                    // areaSource features have no group ID or type.
                    val props = JsonObject()
                    props.addProperty(
                        "land_area",
                        AreaFormatter.format(land.area) + AppSettings.getAreaUnitName(true) + "\n" + land.name
                    )
                    val characteristics =
                        Feature.fromGeometry(polygon, props)
                    areaLabels.add(characteristics)
                }
            }

            // Type "7" uses originalPoints directly as its shape, with no rectangle. shape[0] and
            // shape[1] are read unchecked, so fewer than two points throws
            // IndexOutOfBoundsException.
            for (land in customRangeLands) {
                val shapeHolder = ArrayList<Point>()
                val shape = land.originalPoints
                shapeHolder.add(shape[0])
                shapeHolder.add(shape[1])
                // The solid line spans only the first two points.
                val geometry = LineString.fromLngLats(shapeHolder)
                line.add(Feature.fromGeometry(geometry))
                // The same rotation as above: [A, B, C, D] becomes [B, C, D, A]. Here the rotated
                // list serves both as the polygon ring and as the dashed outline.
                val shapeHolder2 = ArrayList<Point>()
                for (i in shape.indices) {
                    if (i > 0) {
                        shapeHolder2.add(shape[i])
                    }
                }
                shapeHolder2.add(shape[0])
                val geo = ArrayList<List<Point>>()
                geo.add(shapeHolder2)
                val polygon = Polygon.fromLngLats(geo)
                val polygonProps = JsonObject()
                polygonProps.addProperty(
                    "farm_land_group_id",
                    land.farmlandGroupId.toString()
                )
                polygonProps.addProperty(
                    "land_type", land.type
                )
                polygons.add(
                    Feature.fromGeometry(
                        polygon,
                        polygonProps
                    )
                )

                val geometry2 = LineString.fromLngLats(shapeHolder2)
                otherLines.add(Feature.fromGeometry(geometry2))
                val props = JsonObject()
                // Same two-line label format as the other types.
                props.addProperty(
                    "land_area",
                    AreaFormatter.format(
                        land.area
                    ) + AppSettings.getAreaUnitName(true) + "\n" + land.name
                )
                val characteristics =
                    Feature.fromGeometry(polygon, props)
                areaLabels.add(characteristics)
            }

            // Solid lines from both types share lineSource.
            val lineGeoJsonSource = GeoJsonSource.Builder(lineSource)
                .featureCollection(FeatureCollection.fromFeatures(line))
                .build()
            style.addSource(lineGeoJsonSource)
            val rangeLineLayer = LineLayer(
                lineLayer,
                lineSource
            )
            rangeLineLayer.lineCap(LineCap.ROUND)
            rangeLineLayer.lineJoin(LineJoin.ROUND)
            rangeLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
            rangeLineLayer.lineColor(-18373)
            style.addLayer(rangeLineLayer)

            // Fill polygons from both types carry group ID and type, so they can be told apart by
            // land_type.
            val polygonGeoJsonSource = GeoJsonSource.Builder(polygonSource)
                .featureCollection(FeatureCollection.fromFeatures(polygons))
                .build()
            style.addSource(polygonGeoJsonSource)
            val rangeFillLayer = FillLayer(
                polygonLayer,
                polygonSource
            )
            rangeFillLayer.fillColor(Color.WHITE)
            rangeFillLayer.fillOpacity(FarmlandStyle.getAlphaRatio().toDouble())
            style.addLayer(rangeFillLayer)

            // Dashed outlines use the same one-on, two-off pattern as the type "3" fill outline.
            val lineOtherGeoJsonSource = GeoJsonSource.Builder(lineOtherSource)
                .featureCollection(FeatureCollection.fromFeatures(otherLines))
                .build()
            style.addSource(lineOtherGeoJsonSource)
            val rangeDashLayer = LineLayer(
                lineOtherLayer,
                lineOtherSource
            )
            //设置虚线
            rangeDashLayer.lineDasharray(listOf(1.0, 2.0))
            rangeDashLayer.lineCap(LineCap.ROUND)
            rangeDashLayer.lineJoin(LineJoin.ROUND)
            rangeDashLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
            rangeDashLayer.lineColor(-18373)
            style.addLayer(rangeDashLayer)

            // Labels here use default overlap handling, unlike the normal land labels.
            val areaGeoJsonSource = GeoJsonSource.Builder(areaSource)
                .featureCollection(FeatureCollection.fromFeatures(areaLabels))
                .build()
            style.addSource(areaGeoJsonSource)
            val rangeAreaLabelLayer = SymbolLayer(areaLayer, areaSource)
            rangeAreaLabelLayer.textField("{land_area}")
            rangeAreaLabelLayer.textSize(14.0)
            rangeAreaLabelLayer.textHaloColor(Color.BLACK)
            rangeAreaLabelLayer.textHaloWidth(1.0)
            rangeAreaLabelLayer.textColor(Color.WHITE)
            style.addLayer(rangeAreaLabelLayer)
        }
    }

    /**
     * 删除地块相关图层
     */
    fun removeLandLayers(style: Style) {
        // Each layer is removed before the source it reads from. All calls share one try, so an
        // exception from any call skips every removal after it and is only logged.
        try {
            //normal
            style.removeStyleLayer(normalLandLineLayer)
            style.removeStyleLayer(normalLandFillLayer)
            style.removeStyleLayer(normalLandAreaLayer)
            style.removeStyleSource(normalLandLineSource)
            //car
            style.removeStyleLayer(carLandLineLayer)
            style.removeStyleLayer(carLandAreaLayer)
            style.removeStyleSource(carLandLineSource)
            //range
            style.removeStyleLayer(rangeLandLineLayer)
            style.removeStyleLayer(rangeLandAreaLayer)
            style.removeStyleSource(rangeLandLineSource)
            //car
            style.removeStyleLayer(carLandFillLayer)
            style.removeStyleLayer(carLandFillLineLayer)
            style.removeStyleSource(carLandFillSource)
            //icon
            style.removeStyleLayer(iconNumberLayer)
            style.removeStyleLayer(iconNumberTextLayer)
            style.removeStyleSource(iconNumberSource)
            //other
            style.removeStyleLayer(lineLayer)
            style.removeStyleSource(lineSource)
            style.removeStyleLayer(polygonLayer)
            style.removeStyleSource(polygonSource)
            style.removeStyleLayer(lineOtherLayer)
            style.removeStyleSource(lineOtherSource)
            style.removeStyleLayer(areaLayer)
            style.removeStyleSource(areaSource)
        } catch (e: Exception) {
            LogUtil.error(logTag, e.toString())
        }
    }

    /**
     * 添加地块编号图层
     */
    fun addIconNumberLayers(
        style: Style,
        mIconData: List<List<FarmlandBorderEntity>>,
    ) {
        // One point feature per group that passes the checks below.
        val iconNumberFeature = ArrayList<Feature>()
        LogUtil.debug("优化", "${mIconData.size}  mIconData")
        // Looping by position makes "index" the group's place in mIconData even when earlier
        // groups are skipped: for [[a, b, c], [], [d]] the features get number 3 with index 0, and
        // number 1 with index 2.
        for (i in mIconData.indices) {
            val landItem = mIconData[i]
            if (landItem.isNotEmpty()) {
                // Groups whose first entity has no original points are skipped; later entities in
                // the group are not checked.
                if (landItem[0].originalPoints.isEmpty()) {
                    continue
                }
                // The badge sits on the first original point of the group's first entity, not at a
                // centroid.
                val iconCenterPoint = landItem[0].originalPoints[0]
                val properties = JsonObject()
                val index = i

                // number is the count of entities in the group.
                properties.addProperty("number", landItem.size)
                properties.addProperty("index", index)
                val feature = Feature.fromGeometry(iconCenterPoint, properties)
                iconNumberFeature.add(feature)
            }
        }

        val iconNumberGeoJsonSource = GeoJsonSource.Builder(iconNumberSource)
            .featureCollection(FeatureCollection.fromFeatures(iconNumberFeature))
            .build()

        style.addSource(iconNumberGeoJsonSource)

        // The text layer takes ID iconNumberLayer, while the image layer below takes
        // iconNumberTextLayer; removeLandLayers removes both IDs.
        val numberTextLayer = SymbolLayer(iconNumberLayer, iconNumberSource)
        numberTextLayer.textField("{number}")
        numberTextLayer.textSize(16.0)
        // Overlap is allowed so that every badge count shows even when points crowd together.
        numberTextLayer.textAllowOverlap(true)
        numberTextLayer.textColor(Color.WHITE)

        val iconNumberImageLayer = SymbolLayer(iconNumberTextLayer, iconNumberSource)
        // The image must be registered in the style under this ID for a badge background to draw.
        iconNumberImageLayer.iconImage(iconNumberImageSource)
        iconNumberImageLayer.iconAllowOverlap(true)
        // The image layer is added before the text layer so the numbers draw on top of the image.
        style.addLayer(iconNumberImageLayer)
        style.addLayer(numberTextLayer)
    }
}
