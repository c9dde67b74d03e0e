/*
 * User profile nested in the verify-user Data; Gson fills it from the "profile" object, with phone
 * details in a nested PrimaryContact.
 */
package com.galrarel.lib.model.consumer.User.VerifyUser

import com.google.gson.annotations.SerializedName

/**
 * Country and gender arrive as integer codes rather than names; any absent key leaves its field
 * null.
 */
data class Profile(
    @SerializedName("address")
    var address: String? = null,
    @SerializedName("country")
    var country: Int? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("firstName")
    var firstName: String? = null,
    @SerializedName("gender")
    var gender: Int? = null,
    @SerializedName("lastName")
    var lastName: String? = null,
    @SerializedName("primaryContact")
    var primaryContact: PrimaryContact? = null,
    @SerializedName("userProfilePic")
    var userProfilePic: String? = null
)
