/*
 * Gson maps a JSON object onto authId, a numeric id, refCode and a nested Profile; absent keys
 * leave fields null.
 */
package com.galrarel.lib.model.consumer.User.SignIn

import com.google.gson.annotations.SerializedName

data class Data (
    @SerializedName("authId"     ) var authId     : String?  = null,
    @SerializedName("id"         ) var id         : Int?     = null,
    @SerializedName("refCode"    ) var refCode    : String?  = null,
    @SerializedName("profile"    ) var profile    : Profile? = null
)
