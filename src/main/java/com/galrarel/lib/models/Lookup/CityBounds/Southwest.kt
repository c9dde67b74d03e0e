/*
 * Latitude and longitude pair, as doubles, that Data uses for its southwest corner.
 */
package com.galrarel.lib.models.Lookup.CityBounds

data class Southwest(
    val lat: Double,
    val lng: Double
)
