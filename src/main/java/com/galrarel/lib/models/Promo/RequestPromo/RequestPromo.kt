/*
 * Gson-mapped request body that sends a booking id, an event type, gozoCoins and wallet amounts,
 * and an optional promo.
 */
package com.galrarel.lib.models.Promo.RequestPromo

import com.google.gson.annotations.SerializedName
import com.galrarel.lib.models.common.Promo

/**
 * Because promo is nullable, default Gson settings leave it out of the JSON when it is null.
 */
data class RequestPromo(

    @field:SerializedName("bookingId")
    val bookingId: Int,
    @field:SerializedName("eventType")
    val eventType: Int,
    @field:SerializedName("gozoCoins")
    val gozoCoins: Int,
    @field:SerializedName("promo")
    val promo: Promo?,
    @field:SerializedName("wallet")
    val wallet: Int
) {

}
