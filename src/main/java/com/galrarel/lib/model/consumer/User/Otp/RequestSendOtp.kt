/*
 * Request body for Gson to serialize, carrying only a nullable userName.
 */
package com.galrarel.lib.model.consumer.User.Otp

import com.google.gson.annotations.SerializedName

data class RequestSendOtp(
    @SerializedName("userName") var userName : String? = null,
)
