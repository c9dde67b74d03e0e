/*
 * Phone contact nested in Profile, with code and number held as separate numeric fields.
 */
package com.galrarel.lib.model.consumer.User.VerifyUser

import com.google.gson.annotations.SerializedName

data class PrimaryContact(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("number")
    var number: Long? = null
)
