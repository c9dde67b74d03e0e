/*
 * Gson-mapped payload of a promo response, holding the booking id, its fare, gozoCoins, the wallet
 * amount and the applied promo.
 */
package com.galrarel.lib.models.Promo.ResponsePromo

import com.google.gson.annotations.SerializedName
import com.galrarel.lib.models.common.Fare
import com.galrarel.lib.models.common.Promo

/**
 * fare and promo have non-null types, but Gson can still set them to null when the JSON lacks
 * them.
 */
data class Data(
	@field:SerializedName("bookingId")
	val bookingId: Int,
	@field:SerializedName("fare")
	val fare: Fare,
	@field:SerializedName("gozoCoins")
	val gozoCoins: Int,
	@field:SerializedName("wallet")
	val wallet: Int,
	@field:SerializedName("promo")
	val promo: Promo
) {


}
