/*
 * Gson-serialized request body that adds free-text comments to a booking id, device and location;
 * comments is non-null, so callers must supply it.
 */
package com.galrarel.lib.models.User.SosContact

import com.google.gson.annotations.SerializedName
import com.galrarel.lib.models.common.Location

data class RequestUpdateSosTrigger(
    @SerializedName("bookingId")
    val bookingId: Int,
    @SerializedName("comments")
    val comments: String,
    @SerializedName("device")
    val device: Device,
    @SerializedName("location")
    val location: Location
)
