/*
 * Sign-in reply read through Gson; data uses this package's Data, not SignUp.Data.
 */
package com.galrarel.lib.model.consumer.User.SignIn

import com.google.gson.annotations.SerializedName

data class ResponseSigIn(
        @SerializedName("success")
        var success: Boolean? = null,
        @SerializedName("data")
        var data: Data? = null
)
