// Stand-in for the Mapbox Maps SDK v10: adding and finding style sources (extensions, and statics for Java).
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

/** A source whose id is in use is not added. */
fun Style.addSource(source: Source) = addStyleSource(source)

fun Style.getSource(sourceId: String): Source? = findSource(sourceId)

object SourceUtils {
    @JvmStatic
    fun addSource(style: Style, source: Source) = style.addSource(source)

    @JvmStatic
    fun getSource(style: Style, sourceId: String): Source? = style.getSource(sourceId)
}
