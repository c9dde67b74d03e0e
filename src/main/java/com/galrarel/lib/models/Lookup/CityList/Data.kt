/*
 * Describes one listed city by its id, name, integer radius and Coordinates.
 */
package com.galrarel.lib.models.Lookup.CityList

import com.galrarel.lib.models.common.Coordinates

data class Data(
    val coordinates: Coordinates,
    val id: Int,
    val name: String,
    val radius: Int
)
