/*
 * Gson-parsed result holding a success flag and the nested Data; both can be null.
 */
package com.galrarel.lib.model.consumer.User.Otp

import com.google.gson.annotations.SerializedName

data class ResponseSendOtp(
    @SerializedName("success") var success : Boolean? = null,
    @SerializedName("data" ) var data : Data? = null
)
