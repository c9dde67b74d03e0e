/*
 * Response that Gson fills from JSON: a message, a success flag, a list of error strings and an
 * integer errorCode.
 */
package com.galrarel.lib.models.User.SosContact

import com.google.gson.annotations.SerializedName

data class ResponseUpdateSosTrigger(
    @SerializedName("message")
    val message: String,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("errors")
    val errors: List<String>,
    @SerializedName("errorCode")
    val errorCode: Int
)
