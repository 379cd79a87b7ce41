// Stand-in for the Mapbox Maps SDK v10: the compass plugin's settings and click listeners (no compass is drawn).
package com.mapbox.maps.plugin.compass

import android.graphics.drawable.Drawable

fun interface OnCompassClickListener {
    fun onCompassClick()
}

class CompassPlugin {
    var marginTop = 0f
    var marginRight = 0f
    var image: Drawable? = null
    private val clickListeners = mutableListOf<OnCompassClickListener>()

    fun addCompassClickListener(listener: OnCompassClickListener) {
        clickListeners.add(listener)
    }
}
