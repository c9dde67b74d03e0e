/*
 * Pairs a GooglePlace with an integer isAirport value and location id.
 */
package com.galrarel.lib.models.Booking.ValidationAirport

data class Source(val googlePlace: GooglePlace, val isAirport: Int, val locationId: Int)
