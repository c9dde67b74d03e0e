/*
 * Bundles auth and user ids, device, profile, a date string and two check flags.
 */
package com.galrarel.lib.models.Device

import com.galrarel.lib.models.common.Device
import com.galrarel.lib.models.common.Profile

data class Data(
    val authId: String,
    val device: Device,
    val profile: Profile,
    val sessionCheck: Boolean,
    val currentDate: String,
    val userId: String,
    val versionCheck: Boolean
)
