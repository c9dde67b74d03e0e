/*
 * Models a voucher order response: Data items, a success flag, a message and error strings, but no
 * error code.
 */
package com.galrarel.lib.models.voucher.voucherOrders

data class ResponseVoucherOrder(
    val data: ArrayList<Data>,
    val success: Boolean,
    val message: String,
    val errors: List<String>
)
