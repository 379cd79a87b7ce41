// Stand-in for the Mapbox Maps SDK v10: whether the Mapbox logo is shown.
package com.mapbox.maps.plugin.logo

class LogoPlugin {
    var enabled = true
}
