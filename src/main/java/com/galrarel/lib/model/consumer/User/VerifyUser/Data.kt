/*
 * Holds the user record inside a verify-user reply; Gson maps each JSON key to its field, nesting
 * Profile, which in turn holds PrimaryContact.
 */
package com.galrarel.lib.model.consumer.User.VerifyUser

import com.google.gson.annotations.SerializedName

/**
 * verifyData and requestData are kept as raw strings and are not parsed further.
 */
data class Data(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("isNewUser")
    var isNewUser: Boolean? = null,
    @SerializedName("profile")
    var profile: Profile? = null,
    @SerializedName("provider")
    var provider: String? = null,
    @SerializedName("refCode")
    var refCode: String? = null,
    @SerializedName("userName")
    var userName: String? = null,
    @SerializedName("verifyData")
    var verifyData: String? = null,
    @SerializedName("requestData")
    var requestData: String? = null
)
