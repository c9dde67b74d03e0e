package com.galrarel.lib.models.BannerSlider

import java.util.ArrayList

/**
 * This data class is used to get data of banner list.
 */
data class ResponseBannerList(
    val data: ArrayList<Data>,
    val success: Boolean,
    val message: String,
    val errors: String

)
