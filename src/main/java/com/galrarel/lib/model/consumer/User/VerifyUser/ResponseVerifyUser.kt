/*
 * Top-level verify-user reply that Gson parses, wrapping the user Data with success, error code,
 * error text and message fields.
 */
package com.galrarel.lib.model.consumer.User.VerifyUser

import com.google.gson.annotations.SerializedName

data class ResponseVerifyUser(
    @SerializedName("data")
    var data: Data? = null,
    @SerializedName("errorCode")
    var errorCode: Int? = null,
    @SerializedName("errors")
    var errors: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("success")
    var success: Boolean? = null
)
