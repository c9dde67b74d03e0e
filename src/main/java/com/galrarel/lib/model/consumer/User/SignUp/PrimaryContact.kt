/*
 * Gson-mapped phone contact; the Long number fits ten digits like 9876543210, which is above Int's
 * maximum.
 */
package com.galrarel.lib.model.consumer.User.SignUp

import com.google.gson.annotations.SerializedName

data class PrimaryContact(
        @SerializedName("code")
        var code : Int? = null,
        @SerializedName("number")
        var number : Long? = null
)
