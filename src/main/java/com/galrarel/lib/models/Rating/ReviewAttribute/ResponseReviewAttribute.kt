/*
 * Gson-mapped top-level reply for review attributes: the Data lists plus a success flag.
 */
package com.galrarel.lib.models.Rating.ReviewAttribute

import com.google.gson.annotations.SerializedName

data class ResponseReviewAttribute(
    @field:SerializedName("data")
    val data: Data,
    @field:SerializedName("success")
    val success: Boolean
) {

}
