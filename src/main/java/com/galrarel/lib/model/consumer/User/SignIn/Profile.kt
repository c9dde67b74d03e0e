/*
 * Gson maps a profile object onto ids, approveStatus, names, email, address, userProfilePic and a
 * nested PrimaryContact.
 */
package com.galrarel.lib.model.consumer.User.SignIn

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var defaulting to null, so Gson leaves any key missing from the
 * JSON as null. Callers must null-check, including primaryContact before reading its code or
 * number.
 */
data class Profile (
    @SerializedName("id"              ) var id              : Int?            = null,
    @SerializedName("approveStatus"   ) var approveStatus   : Int?            = null,
    @SerializedName("firstName"       ) var firstName       : String?         = null,
    @SerializedName("lastName"        ) var lastName        : String?         = null,
    @SerializedName("email"           ) var email           : String?         = null,
    @SerializedName("address"         ) var address         : String?         = null,
    @SerializedName("userProfilePic"  ) var userProfilePic  : String?         = null,
    @SerializedName("primaryContact"  ) var primaryContact  : PrimaryContact? = null
)
