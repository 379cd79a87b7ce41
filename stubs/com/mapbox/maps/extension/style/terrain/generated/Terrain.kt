// Stand-in for the Mapbox Maps SDK v10: 3D terrain from a raster-DEM source, built with terrain(sourceId) { ... }.
package com.mapbox.maps.extension.style.terrain.generated

import com.mapbox.maps.Style

class Terrain(private val sourceId: String) {
    private var exaggeration = 1.0

    fun exaggeration(exaggeration: Double): Terrain = apply { this.exaggeration = exaggeration }
}

fun terrain(sourceId: String, block: Terrain.() -> Unit): Terrain = Terrain(sourceId).apply(block)

fun Style.setTerrain(terrain: Terrain) = setStyleTerrain(terrain)
