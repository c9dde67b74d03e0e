/*
 * Gson-mapped envelope for a promo reply that wraps Data with a message, a success flag, an error
 * list and an error code.
 */
package com.galrarel.lib.models.Promo.ResponsePromo

import com.google.gson.annotations.SerializedName

data class ResponsePromo(
	@field:SerializedName("data")
	val data: Data,
	@field:SerializedName("message")
	val message: String,
	@field:SerializedName("success")
	val success: Boolean,
	@field:SerializedName("errors")
	val errors: List<String>,
	@field:SerializedName("errorCode")
	val errorCode: Int
) {

}
