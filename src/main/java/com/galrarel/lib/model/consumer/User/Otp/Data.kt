/*
 * Gson maps a nested JSON data object onto two nullable strings, verifyData and requestData.
 */
package com.galrarel.lib.model.consumer.User.Otp

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("verifyData") var verifyData  : String? = null,
    @SerializedName("requestData" ) var requestData : String? = null,
)
