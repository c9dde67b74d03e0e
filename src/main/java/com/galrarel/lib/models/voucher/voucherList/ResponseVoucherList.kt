/*
 * Models a voucher list response: Data items, a success flag, a message, error strings and an
 * integer error code.
 */
package com.galrarel.lib.models.voucher.voucherList

data class ResponseVoucherList(
    val data: ArrayList<Data>,
    val success: Boolean,
    val message: String,
    val errors: List<String>,
    val errorCode: Int
)
