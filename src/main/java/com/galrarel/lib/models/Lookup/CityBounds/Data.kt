/*
 * Holds a city's id, its center coordinates as strings, and its Northeast and Southwest bounding
 * corners.
 */
package com.galrarel.lib.models.Lookup.CityBounds

data class Data(
    val cityId: Int,
    val cityLat: String,
    val cityLong: String,
    val northeast: Northeast,
    val southwest: Southwest
)
