// Stand-in for the Mapbox Maps SDK v10: the gestures plugin and its listeners. The map view reports taps
// and long presses here; it has no two-finger gestures, so rotate and scale listeners are only kept.
package com.mapbox.maps.plugin.gestures

import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.geojson.Point

fun interface OnMapClickListener {
    /** True when the click is handled, so later listeners are not told. */
    fun onMapClick(point: Point): Boolean
}

fun interface OnMapLongClickListener {
    fun onMapLongClick(point: Point): Boolean
}

interface OnRotateListener {
    fun onRotateBegin(detector: RotateGestureDetector)
    fun onRotate(detector: RotateGestureDetector)
    fun onRotateEnd(detector: RotateGestureDetector)
}

interface OnScaleListener {
    fun onScaleBegin(detector: StandardScaleGestureDetector)
    fun onScale(detector: StandardScaleGestureDetector)
    fun onScaleEnd(detector: StandardScaleGestureDetector)
}

class GesturesPlugin {
    var pitchEnabled = true
    private val mapClickListeners = mutableListOf<OnMapClickListener>()
    private val mapLongClickListeners = mutableListOf<OnMapLongClickListener>()
    private val rotateListeners = mutableListOf<OnRotateListener>()
    private val scaleListeners = mutableListOf<OnScaleListener>()

    fun addOnMapClickListener(listener: OnMapClickListener) {
        mapClickListeners.add(listener)
    }

    fun removeOnMapClickListener(listener: OnMapClickListener) {
        mapClickListeners.remove(listener)
    }

    fun addOnMapLongClickListener(listener: OnMapLongClickListener) {
        mapLongClickListeners.add(listener)
    }

    fun addOnRotateListener(listener: OnRotateListener) {
        rotateListeners.add(listener)
    }

    fun addOnScaleListener(listener: OnScaleListener) {
        scaleListeners.add(listener)
    }

    fun removeOnScaleListener(listener: OnScaleListener) {
        scaleListeners.remove(listener)
    }

    /** Tells the click listeners in turn until one handles it. */
    fun handleClick(point: Point): Boolean = mapClickListeners.toList().any { it.onMapClick(point) }

    fun handleLongClick(point: Point): Boolean = mapLongClickListeners.toList().any { it.onMapLongClick(point) }
}
