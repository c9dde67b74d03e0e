/*
 * Gson-mapped device details nested in Data; all four fields are nullable strings defaulting to
 * null, so Device() with no arguments is valid.
 */
package com.galrarel.lib.model.consumer.User.SignUp

import com.google.gson.annotations.SerializedName

data class Device( @SerializedName("version")
                   var version  : String? = null,
                   @SerializedName("uniqueId")
                   var uniqueId : String? = null,
                   @SerializedName("deviceName")
                   var deviceName : String? = null,
                   @SerializedName("token")
                   var token  : String? = null)
