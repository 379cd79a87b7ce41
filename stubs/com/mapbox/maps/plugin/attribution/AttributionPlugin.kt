// Stand-in for the Mapbox Maps SDK v10: whether the attribution button is shown.
package com.mapbox.maps.plugin.attribution

class AttributionPlugin {
    var enabled = true
}
