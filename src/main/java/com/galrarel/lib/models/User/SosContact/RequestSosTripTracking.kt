/*
 * Gson-serialized request body carrying a booking id, device, location and a Long timeStamp, the
 * SMS trigger's fields plus one.
 */
package com.galrarel.lib.models.User.SosContact

import com.google.gson.annotations.SerializedName
import com.galrarel.lib.models.common.Location

data class RequestSosTripTracking(
    @SerializedName("bookingId")
    val bookingId: Int,
    @SerializedName("device")
    val device: Device,
    @SerializedName("location")
    val location: Location,
    @SerializedName("timeStamp")
    val timeStamp: Long
)
