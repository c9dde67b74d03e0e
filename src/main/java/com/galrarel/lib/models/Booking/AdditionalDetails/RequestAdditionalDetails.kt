/*
 * Wraps one AdditionalInfo with an Int booking id and Int sendEmail and sendSms values.
 */
package com.galrarel.lib.models.Booking.AdditionalDetails

data class RequestAdditionalDetails(

        val additionalInfo: AdditionalInfo,
        val bookingId: Int,
        val sendEmail: Int,
        val sendSms: Int
)
