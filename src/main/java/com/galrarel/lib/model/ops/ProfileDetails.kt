/*
 * Pairs a Data payload with a Boolean success flag, all immutable.
 */
package com.galrarel.lib.model.ops

data class ProfileDetails(
        val `data`: Data,
        val success: Boolean
)
