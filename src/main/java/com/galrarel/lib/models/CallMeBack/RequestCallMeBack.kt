/*
 * Carries a call-back request: a phone, remarks and a typed reference.
 */
package com.galrarel.lib.models.CallMeBack

data class RequestCallMeBack(
    val refType: Int,
    val phone: Phone,
    val remarks: String,
    val refId: String
)
