/*
 * Request body that Gson serializes to JSON, pairing a booking id with device and location
 * objects.
 */
package com.galrarel.lib.models.User.SosContact

import com.google.gson.annotations.SerializedName
import com.galrarel.lib.models.common.Location

data class RequestSosSmsTrigger(
    @SerializedName("bookingId")
    val bookingId: Int,
    @SerializedName("device")
    val device: Device,
    @SerializedName("location")
    val location: Location
)
