/*
 * Gson target for a sign-up reply; every field defaults to null, so a key missing from the JSON
 * stays null.
 */
package com.galrarel.lib.model.consumer.User.SignUp

import com.google.gson.annotations.SerializedName

data class ResponseSignUp(

    @SerializedName("success")
    var success: Boolean? = null,
    @SerializedName("data")
    var data: Data? = null,
    @SerializedName("errorCode")
    var errorCode: Int? = null,
    @SerializedName("errors")
    var errors: String? = null,

    )
