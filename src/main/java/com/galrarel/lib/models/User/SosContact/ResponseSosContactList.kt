/*
 * Response that Gson fills from JSON: a success flag plus a list of Data entries.
 */
package com.galrarel.lib.models.User.SosContact

import com.google.gson.annotations.SerializedName

data class ResponseSosContactList(
    @SerializedName("data")
    val `data`: ArrayList<Data>,
    @SerializedName("success")
    val success: Boolean
)
