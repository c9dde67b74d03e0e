/*
 * Groups eleven immutable values, ten Int and one String, about luggage, passengers, driver
 * languages, instructions and trip type, and is nested inside RequestAdditionalDetails.
 */
package com.galrarel.lib.models.Booking.AdditionalDetails

data class AdditionalInfo(
        val noOfLargeBags: Int,
        val carrierRequired: Int,
        val driverEnglishSpeaking: Int,
        val driverHindiSpeaking: Int,
        val kidsTravelling: Int,
        val noOfPerson: Int,
        val noOfSmallBags: Int,
        val seniorCitizenTravelling: Int,
        val specialInstructions: String,
        val womanTravelling: Int,
        val tripType: Int
)
