/*
 * Latitude and longitude pair, as doubles, that Data uses for its northeast corner.
 */
package com.galrarel.lib.models.Lookup.CityBounds

data class Northeast(
    val lat: Double,
    val lng: Double
)
