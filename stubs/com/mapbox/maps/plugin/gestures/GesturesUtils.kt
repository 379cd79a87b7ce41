// Stand-in for the Mapbox Maps SDK v10: gesture listeners of a map (extensions, and statics for Java).
package com.mapbox.maps.plugin.gestures

import com.mapbox.maps.MapboxMap

fun MapboxMap.addOnMapClickListener(listener: OnMapClickListener) = gesturesPlugin.addOnMapClickListener(listener)

fun MapboxMap.addOnMapLongClickListener(listener: OnMapLongClickListener) =
    gesturesPlugin.addOnMapLongClickListener(listener)

fun MapboxMap.addOnRotateListener(listener: OnRotateListener) = gesturesPlugin.addOnRotateListener(listener)

object GesturesUtils {
    @JvmStatic
    fun addOnMapClickListener(mapboxMap: MapboxMap, listener: OnMapClickListener) =
        mapboxMap.addOnMapClickListener(listener)

    @JvmStatic
    fun removeOnMapClickListener(mapboxMap: MapboxMap, listener: OnMapClickListener) =
        mapboxMap.gesturesPlugin.removeOnMapClickListener(listener)

    // Scale listeners are kept but never called, since this map view has no two-finger gestures;
    // the SDK calls them on pinch.
    @JvmStatic
    fun addOnScaleListener(mapboxMap: MapboxMap, listener: OnScaleListener) =
        mapboxMap.gesturesPlugin.addOnScaleListener(listener)

    @JvmStatic
    fun removeOnScaleListener(mapboxMap: MapboxMap, listener: OnScaleListener) =
        mapboxMap.gesturesPlugin.removeOnScaleListener(listener)
}
