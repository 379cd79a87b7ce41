// Stand-in for the Mapbox Maps SDK v10: camera flights (extension, and a static for Java); a flight lands at once.
package com.mapbox.maps.plugin.animation

import android.animation.ValueAnimator
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

/** Sets the camera, then tells the animator listener, if any, that the flight started and ended. */
fun MapboxMap.flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) {
    setCamera(cameraOptions)
    animationOptions?.animatorListener?.let { listener ->
        val flight = ValueAnimator.ofFloat(0f, 1f)
        listener.onAnimationStart(flight)
        listener.onAnimationEnd(flight)
    }
}

object CameraAnimationsUtils {
    @JvmStatic
    fun flyTo(mapboxMap: MapboxMap, cameraOptions: CameraOptions, animationOptions: MapAnimationOptions?) =
        mapboxMap.flyTo(cameraOptions, animationOptions)
}
