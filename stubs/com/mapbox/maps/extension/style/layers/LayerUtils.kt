// Stand-in for the Mapbox Maps SDK v10: adding and finding style layers (extensions, and statics for Java).
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.Style

/** On top of the others. A layer whose id is in use is not added. */
fun Style.addLayer(layer: Layer) = addStyleLayer(layer, null, null)

/** Just above the named layer, or on top when there is no such layer. */
fun Style.addLayerAbove(layer: Layer, above: String?) = addStyleLayer(layer, above, null)

/** Just below the named layer, or on top when there is no such layer. */
fun Style.addLayerBelow(layer: Layer, below: String?) = addStyleLayer(layer, null, below)

fun Style.getLayer(layerId: String): Layer? = findLayer(layerId)

object LayerUtils {
    @JvmStatic
    fun addLayer(style: Style, layer: Layer) = style.addLayer(layer)

    @JvmStatic
    fun addLayerAbove(style: Style, layer: Layer, above: String?) = style.addLayerAbove(layer, above)

    @JvmStatic
    fun addLayerBelow(style: Style, layer: Layer, below: String?) = style.addLayerBelow(layer, below)

    @JvmStatic
    fun getLayer(style: Style, layerId: String): Layer? = style.getLayer(layerId)
}
