/*
 * Device details (version, osVersion, uniqueId, deviceName, token) for Gson; each starts null, and
 * Gson omits null fields when serializing by default.
 */
package com.galrarel.lib.model.consumer.User.SignIn

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("version"     ) var version     : String? = null,
    @SerializedName("osVersion"   ) var osVersion   : String? = null,
    @SerializedName("uniqueId"    ) var uniqueId    : String? = null,
    @SerializedName("deviceName"  ) var deviceName  : String? = null,
    @SerializedName("token"       ) var token       : String? = null
)
