// Stand-in for the Mapbox Maps SDK v10: whether the scale bar is shown.
package com.mapbox.maps.plugin.scalebar

class ScaleBarPlugin {
    var enabled = true
}
