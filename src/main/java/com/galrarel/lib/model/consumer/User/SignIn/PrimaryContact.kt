/*
 * Contact with an Int code and a Long number, since Long holds values beyond Int's range.
 */
package com.galrarel.lib.model.consumer.User.SignIn

import com.google.gson.annotations.SerializedName

data class PrimaryContact(
    @SerializedName("code"   ) var code   : Int?  = null,
    @SerializedName("number" ) var number : Long? = null
)
