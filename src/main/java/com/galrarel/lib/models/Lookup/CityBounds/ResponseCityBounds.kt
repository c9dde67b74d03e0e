/*
 * Wraps one city-bounds Data with a success flag, a message and an errors string.
 */
package com.galrarel.lib.models.Lookup.CityBounds

data class ResponseCityBounds(
    val data: Data,
    val success: Boolean,
    val message: String,
    val errors: String
)
