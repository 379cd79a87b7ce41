/*
 * Draws farmland plots on a Mapbox style as GeoJSON sources with line, fill and label layers,
 * where each label shows a formatted area followed by a unit name. Point lists become Polygon or
 * LineString features, sometimes after conversion through GeoShapeUtil.fromCoordinateSystem, and
 * each feature carries a land_area text property. The features are pushed into a fixed set of
 * source and layer ids. The fill path (drawLandFills, showFarmlands) reuses its source when it
 * already exists and only swaps the features, while the line path (drawLandLinesWithArea,
 * drawLandLinesWithAreaText) clears everything and rebuilds it. All methods share the ids declared
 * at the top and clearLayers removes every one of them, so a new id must be added there too.
 * Callers need a loaded style, because getStyle()!! is dereferenced once the map is known to be
 * non-null.
 */
package com.alviria.map.farmland

import android.graphics.Color
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.alviria.helper.AppSettings
import com.alviria.helper.AreaFormatter
import com.alviria.helper.map.CoordinateSystem
import com.alviria.map.MapToolType
import com.alviria.map.farmland.entity.FarmlandBorderEntity
import com.alviria.map.farmland.util.GeoAreaUtils
import com.alviria.map.farmland.util.GeoShapeUtil
import kotlin.jvm.JvmStatic

/**
 * Holds no state of its own; everything it draws lives in the map style under the ids below, so
 * repeated calls find and replace earlier output through those ids.
 */
object LandMapLayerHelper {
    private const val tag = "LandMapLayerHelper"

    /**
     * landLineSourceId and landTextSourceId are only passed to removal in clearLayers; the outline
     * and label layers of the fill path read from landFillSourceId instead.
     */
    private const val landLineSourceId = "local_map_land_line_source"
    private const val landLineLayerId = "local_map_land_line_layer"
    private const val landTextSourceId = "local_map_land_text_source"
    private const val landTextLayerId = "local_map_land_text_layer"

    /**
     * One source backs the fill path's outline, fill and label layers, so replacing its feature
     * collection updates all three at once.
     */
    private const val landFillSourceId = "local_map_land_fill_source"
    private const val landFillLayerId = "local_map_land_fill_layer"


    /**
     * Shared by the line methods and updateCarLineLayer, so a call to one replaces whatever the
     * other drew under these ids.
     */
    private const val lineSourceId = "local_map_line_source_id"
    private const val lineLayerId = "local_map_line_layer_id"

    /**
     * Only referenced by the removals in clearLayers.
     */
    private const val fillSourceId = "local_map_fill_source_id"
    private const val fillLayerId = "local_map_fill_layer_id"


    /**
     * Draws each shape as a filled polygon with an area label. When isYk is true the shape is
     * treated as a track: the area comes from GeoAreaUtils.clippedArea with carWidth, the polygon
     * from GeoShapeUtil.bufferLine, and the raw tracks are also drawn through updateCarLineLayer.
     * Otherwise polygonArea and the converted points are used. A null map does nothing, and null
     * or empty shapes clear all layers.
     */
    @JvmStatic
    fun drawLandFills(
        mapboxMap: MapboxMap?,
        shapes: List<List<Point>>?,
        coordinateSystem: CoordinateSystem?,
        isYk: Boolean,
        carWidth: Double,
    ) {
        if (mapboxMap == null) return
        // Clearing here makes an empty input remove old plots instead of leaving them on screen.
        if (shapes.isNullOrEmpty()) {
            clearLayers(mapboxMap)
            return
        }

        val landFeatures = ArrayList<Feature>()
        for (i in shapes.indices) {
            // The area is measured on the raw shapes[i] points, before any coordinate-system
            // conversion.
            val area = if (!isYk) {
                GeoAreaUtils.polygonArea(shapes[i])
            } else {
                GeoAreaUtils.clippedArea(shapes[i], carWidth)
            }

            val polygon: Polygon
            val list = ArrayList<Point>()
            val dataList = ArrayList<List<Point>>()
            // The converted points only reach the map in the non-isYk branch, through dataList.
            for (j in shapes[i].indices) {
                val lonLat = GeoShapeUtil.fromCoordinateSystem(
                shapes[i][j].longitude(), shapes[i][j].latitude(), coordinateSystem
                )
                list.add(lonLat)
            }
            // Polygon.fromLngLats takes a list of rings with the outer ring first, so a shape of 4
            // points gives one outer ring of 4 points; the ring is not closed here by repeating
            // the first point.
            dataList.add(list)

            if (isYk) {
                //按车宽将轨迹扩展为多边形
              val line = GeoShapeUtil.bufferLine(shapes[i], carWidth)
                polygon = GeoShapeUtil.toMapboxPolygon(line)
            } else {
                polygon = Polygon.fromLngLats(dataList)
            }
            val obj = JsonObject()
            // The label is the formatted area plus AppSettings' unit name, and the symbol layers
            // read it back through the {land_area} token.
            obj.addProperty("land_area", AreaFormatter.format(area)+ AppSettings.getAreaUnitName(true))

            // Drops geometries with no rings. The non-isYk branch always builds exactly one ring,
            // so only a buffered polygon can be left out here.
            if (polygon.coordinates().size > 0) {
                val feature = Feature.fromGeometry(polygon, obj)
                landFeatures.add(feature)
            }
        }



        val featureCollection = FeatureCollection.fromFeatures(landFeatures)

        // getStyle()!! throws if the map has no style loaded yet.
        val geoJsonSource: GeoJsonSource? =
            mapboxMap.getStyle()!!.getSource(landFillSourceId) as GeoJsonSource?
        if (isYk) {
            // Runs before the fill layers are created. On a first call the track line therefore
            // ends up beneath them, and on later calls it is re-added on top, because
            // updateCarLineLayer recreates its layer each time.
            updateCarLineLayer(mapboxMap.getStyle(),shapes)
        }

        // With an existing source only the features change. Outline styling set on first creation
        // stays, so a later call with a different isYk keeps the earlier dash setting.
        if (geoJsonSource != null) {
            geoJsonSource.featureCollection(featureCollection)
            val textLayer =
                mapboxMap.getStyle()!!.getLayer(landTextLayerId)
            // Brings back the label layer if it was set to Visibility.NONE, so refreshed plots
            // always show their areas.
            if (textLayer != null && textLayer.visibility === Visibility.NONE) {
                textLayer.visibility(Visibility.VISIBLE)
            }
        } else {
            val source = GeoJsonSource.Builder(landFillSourceId)
                .featureCollection(featureCollection).build()
            mapboxMap.getStyle()!!.addSource(source)

            val mapLineLayer = LineLayer(landLineLayerId, landFillSourceId)
            if (isYk) {
                mapLineLayer.lineCap(LineCap.ROUND)
                mapLineLayer.lineJoin(LineJoin.ROUND)
                mapLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
                // Mapbox measures dash lengths in multiples of the line width, so this draws a
                // dash one width long and a gap two widths long.
                mapLineLayer.lineDasharray(
                    listOf(1.0, 2.0)
                )
                mapLineLayer.lineColor(-18373)
            } else {
                mapLineLayer.lineCap(LineCap.ROUND)
                mapLineLayer.lineJoin(LineJoin.ROUND)
                mapLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
                mapLineLayer.lineColor(-18373)
            }
            mapboxMap.getStyle()!!.addLayer(mapLineLayer)

            // The fill is added after the outline, so it draws over it at FarmlandStyle.getAlphaRatio().toDouble()
            // opacity.
            val mapFilledLayer = FillLayer(landFillLayerId, landFillSourceId)
            mapFilledLayer.fillColor(Color.WHITE)
            mapFilledLayer.fillOpacity(FarmlandStyle.getAlphaRatio().toDouble())
            mapboxMap.getStyle()!!.addLayer(mapFilledLayer)
            // Reads the same source as the fill, and addLayerAbove keeps the labels over the fill
            // layer rather than at a position that may lie below it.
            val textLayer = SymbolLayer(landTextLayerId, landFillSourceId)
            textLayer.textField("{land_area}")
            textLayer.textSize(16.0)
            textLayer.textHaloColor(Color.BLACK)
            textLayer.textHaloWidth(1.0)
            textLayer.textColor(Color.WHITE)
            textLayer.textAllowOverlap(true)
            mapboxMap.getStyle()!!.addLayerAbove(textLayer, landFillLayerId)
        }

    }

    /**
     * Draws each point list as an open LineString labelled with
     * GeoAreaUtils.countScaledArea(points, oneTrip, landType). Every call clears and rebuilds,
     * with no update path, and an empty list still adds an empty source and both layers.
     */
    @JvmStatic
    fun drawLandLinesWithArea(
        mapboxMap: MapboxMap?,
        mapLandEntityList: List<List<Point>>,
        coordinateSystem: CoordinateSystem?,
        landType: Int,
        oneTrip: Float
    ) {
        if (mapboxMap == null) return
        // Frees lineSourceId, lineLayerId and the shared landTextLayerId before they are added
        // again below.
        clearLayers(mapboxMap)
        val landLineFeatures = ArrayList<Feature>()


        for (i in mapLandEntityList.indices) {
            val pointListA = ArrayList<Point>()
            for (j in mapLandEntityList[i].indices) {
                val lonLat = GeoShapeUtil.fromCoordinateSystem(
                    mapLandEntityList[i][j].longitude(), mapLandEntityList[i][j].latitude(), coordinateSystem
                )
                pointListA.add(lonLat)
            }

            val obj = JsonObject()
            // The area uses the unconverted points, while the drawn line uses the converted ones.
            val area = GeoAreaUtils.countScaledArea(mapLandEntityList[i], oneTrip.toDouble(), landType)
            obj.addProperty(
                "land_area",
                AreaFormatter.format(area) + AppSettings.getAreaUnitName(
                    true
                ))
            // A LineString is not closed automatically, so the outline stops at the last point
            // unless the input repeats the first.
            val feature = Feature.fromGeometry(
                LineString.fromLngLats(pointListA),
                obj
            )
            landLineFeatures.add(feature)
        }
        val featureCollection = FeatureCollection.fromFeatures(landLineFeatures)
        val source =
            GeoJsonSource.Builder(lineSourceId).featureCollection(featureCollection)
                .build()
        mapboxMap.getStyle()!!.addSource(source)
        val mapLineLayer = LineLayer(lineLayerId, lineSourceId)
        mapLineLayer.lineCap(LineCap.ROUND)
        mapLineLayer.lineJoin(LineJoin.ROUND)
        mapLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        mapLineLayer.lineColor(-18373)
        mapboxMap.getStyle()!!.addLayer(mapLineLayer)


        // Reuses the fill path's label layer id on lineSourceId, so only one of the two paths can
        // have labels at a time; clearLayers above removed the previous one.
        val textLayer = SymbolLayer(landTextLayerId, lineSourceId)
        textLayer.textField("{land_area}")
        textLayer.textSize(16.0)
        textLayer.textHaloColor(Color.BLACK)
        textLayer.textHaloWidth(1.0)
        textLayer.textColor(Color.WHITE)
        textLayer.textAllowOverlap(true)
        // Plain addLayer puts the labels on top, above the line layer just added.
        mapboxMap.getStyle()!!.addLayer(textLayer)
    }



    /**
     * Same as drawLandLinesWithArea, except that points are used without coordinate-system
     * conversion and the label gets a fixed unit suffix instead of AppSettings' unit name.
     */
    @JvmStatic
    fun drawLandLinesWithAreaText(
        mapboxMap: MapboxMap?,
        mapLandEntityList: List<List<Point>>,
        landType: Int,
        oneTrip: Float
    ) {
        if (mapboxMap == null) return
        clearLayers(mapboxMap)

        val landLineFeatures = ArrayList<Feature>()
        for (i in mapLandEntityList.indices) {
            val pointListA = ArrayList<Point>()
            for (j in mapLandEntityList[i].indices) {
                // Rebuilds each point from longitude and latitude only, so any altitude the input
                // point carries is not kept.
                val lonLat = Point.fromLngLat(
                    mapLandEntityList[i][j].longitude(),
                    mapLandEntityList[i][j].latitude()
                )
                pointListA.add(lonLat)
            }
            val obj = JsonObject()
            val area =
                GeoAreaUtils.countScaledArea(mapLandEntityList[i], oneTrip.toDouble(), landType)
            // This suffix is a literal and does not follow AppSettings.getAreaUnitName.
            obj.addProperty("land_area", AreaFormatter.format(area) + "亩")
            val feature = Feature.fromGeometry(
                LineString.fromLngLats(pointListA),
                obj
            )
            landLineFeatures.add(feature)
        }
        val featureCollection = FeatureCollection.fromFeatures(landLineFeatures)
        val source =
            GeoJsonSource.Builder(lineSourceId).featureCollection(featureCollection)
                .build()
        mapboxMap.getStyle()!!.addSource(source)

        val mapLineLayer = LineLayer(lineLayerId, lineSourceId)
        mapLineLayer.lineCap(LineCap.ROUND)
        mapLineLayer.lineJoin(LineJoin.ROUND)
        mapLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        mapLineLayer.lineColor(-18373)

        mapboxMap.getStyle()!!.addLayer(mapLineLayer)
        val textLayer = SymbolLayer(landTextLayerId, lineSourceId)
        textLayer.textField("{land_area}")
        textLayer.textSize(16.0)
        textLayer.textHaloColor(Color.BLACK)
        textLayer.textHaloWidth(1.0)
        textLayer.textColor(Color.WHITE)
        textLayer.textAllowOverlap(true)
        mapboxMap.getStyle()!!.addLayer(textLayer)
    }

    /**
     * Shows stored farmland entities as filled, labelled polygons using the same source and layer
     * ids as drawLandFills. Points are taken as-is, the area comes from item.area, and each item's
     * type decides whether it is buffered. The first item's type alone decides whether track lines
     * are drawn and whether a new outline is dashed.
     */
    fun showFarmlands(
        mapboxMap: MapboxMap?,
        mapLandEntityList: MutableList<FarmlandBorderEntity>,
    ) {
        if (mapboxMap == null) return
        if (mapLandEntityList.size == 0) {
            clearLayers(mapboxMap)
            return
        }
        // Example: for items typed [CAR, other], track lines are drawn for both items and a newly
        // created outline is dashed, yet only the first item is buffered into a polygon.
        val type = mapLandEntityList[0].type
        val landLineFeatures = ArrayList<Feature>()
        val carPanPoints = ArrayList<List<Point>>()



        for (i in mapLandEntityList.indices) {
            val item = mapLandEntityList[i]
            val list = ArrayList<Point>()
            val dataList = ArrayList<List<Point>>()
            for (j in item.landPolygon.indices) {
                val lonLat = Point.fromLngLat(item.landPolygon[j].longitude(), item.landPolygon[j].latitude())
                list.add(lonLat)
            }
            dataList.add(list)


            // Collects every item's points, whatever its type, for the track-line layer.
            carPanPoints.add(list)

            val polygon: Polygon
            if (MapToolType.CAR.type == item.type) {
                //按车宽将轨迹扩展为多边形
                val line = GeoShapeUtil.bufferLine(item.landPolygon, item.carWidth)
                polygon = GeoShapeUtil.toMapboxPolygon(line)
            } else {
                polygon = Polygon.fromLngLats(dataList)
            }


            val obj = JsonObject()
            // Uses the stored area without recomputing it, so the label can disagree with the
            // drawn shape if the entity's points changed.
            val area = item.area
            obj.addProperty("land_area", AreaFormatter.format(area)+AppSettings.getAreaUnitName(true))
            // Unlike drawLandFills, there is no check for empty rings, so every item yields a
            // feature.
            val feature = Feature.fromGeometry(
                polygon,
                obj
            )
            landLineFeatures.add(feature)
        }

        // Only CAR is checked, taken from the first item.
        if (MapToolType.CAR.type == type) {
            updateCarLineLayer(mapboxMap.getStyle(),carPanPoints)
        }

        val featureCollection = FeatureCollection.fromFeatures(landLineFeatures)

        val geoJsonSource: GeoJsonSource? =
                    mapboxMap.getStyle()!!.getSource(landFillSourceId) as GeoJsonSource?

        if (geoJsonSource != null) {
            geoJsonSource.featureCollection(featureCollection)
            val textLayer = mapboxMap.getStyle()!!.getLayer(landTextLayerId)
            if (textLayer != null && textLayer.visibility === Visibility.NONE) {
                textLayer.visibility(Visibility.VISIBLE)
            }
        } else {
            val source =
                    GeoJsonSource.Builder(landFillSourceId).featureCollection(featureCollection)
                                .build()
            mapboxMap.getStyle()!!.addSource(source)

            val mapLineLayer = LineLayer(landLineLayerId, landFillSourceId)
            if (MapToolType.CAR.type == type) {
                mapLineLayer.lineCap(LineCap.ROUND)
                mapLineLayer.lineJoin(LineJoin.ROUND)
                mapLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
                mapLineLayer.lineDasharray(
                    listOf(
                        1.0,
                        2.0
                    )
                )
                mapLineLayer.lineColor(-18373)
            } else {
                mapLineLayer.lineCap(LineCap.ROUND)
                mapLineLayer.lineJoin(LineJoin.ROUND)
                mapLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
                mapLineLayer.lineColor(-18373)
            }
            mapboxMap.getStyle()!!.addLayer(mapLineLayer)

            val mapFilledLayer = FillLayer(landFillLayerId, landFillSourceId)
            mapFilledLayer.fillColor(Color.WHITE)
            mapFilledLayer.fillOpacity(FarmlandStyle.getAlphaRatio().toDouble())
            mapboxMap.getStyle()!!.addLayer(mapFilledLayer)


            val textLayer = SymbolLayer(landTextLayerId, landFillSourceId)
            textLayer.textField("{land_area}")
            textLayer.textSize(16.0)
            textLayer.textHaloColor(Color.BLACK)
            textLayer.textHaloWidth(1.0)
            textLayer.textColor(Color.WHITE)
            textLayer.textAllowOverlap(true)
            mapboxMap.getStyle()!!.addLayerAbove(textLayer, landFillLayerId)
        }
    }

    /**
     * Takes a Style, not a MapboxMap. It replaces the plain track-line layer on every call, so the
     * layer always ends up on top. The features carry no properties, so no label can read
     * land_area from them, and an empty list leaves an empty source and layer.
     */
    fun updateCarLineLayer(mapboxMap: Style?,points: List<List<Point>>) {
        if (mapboxMap == null) return
        // The layer goes first because Mapbox will not remove a source that a layer still uses.
        mapboxMap.removeStyleLayer(lineLayerId)
        mapboxMap.removeStyleSource(lineSourceId)

        val landLineFeatures = ArrayList<Feature>()
        for (element in points) {
            val feature = Feature.fromGeometry(
                LineString.fromLngLats(element)
            )
            landLineFeatures.add(feature)
        }

        val featureCollection = FeatureCollection.fromFeatures(landLineFeatures)
        val source =
            GeoJsonSource.Builder(lineSourceId).featureCollection(featureCollection)
                .build()
        mapboxMap.addSource(source)

        val mapLineLayer = LineLayer(lineLayerId, lineSourceId)
        mapLineLayer.lineCap(LineCap.ROUND)
        mapLineLayer.lineJoin(LineJoin.ROUND)
        mapLineLayer.lineWidth(FarmlandStyle.getStrokeWidth().toDouble())
        mapLineLayer.lineColor(-18373)

        mapboxMap.addLayer(mapLineLayer)
    }

    /**
     * Removes every layer and source id this object uses. Ids missing from the style only return
     * an error result from the removal call, which is ignored here. Each layer is removed before
     * its source, and the landLine and landText layers, which read landFillSourceId, are removed
     * before that source is.
     */
    fun clearLayers(mapboxMap: MapboxMap?) {
        // Without a style there is nothing to remove, and the later calls would have no style to
        // act on.
        if (mapboxMap == null || mapboxMap.getStyle() == null) return

        mapboxMap.getStyle()?.removeStyleLayer(fillLayerId)
        mapboxMap.getStyle()?.removeStyleSource(fillSourceId)

        mapboxMap.getStyle()?.removeStyleLayer(landLineLayerId)
        mapboxMap.getStyle()?.removeStyleSource(landLineSourceId)

        mapboxMap.getStyle()?.removeStyleLayer(landTextLayerId)
        mapboxMap.getStyle()?.removeStyleSource(landTextSourceId)

        mapboxMap.getStyle()?.removeStyleLayer(landFillLayerId)
        mapboxMap.getStyle()?.removeStyleSource(landFillSourceId)

        mapboxMap.getStyle()?.removeStyleLayer(lineLayerId)
        mapboxMap.getStyle()?.removeStyleSource(lineSourceId)
    }
}
