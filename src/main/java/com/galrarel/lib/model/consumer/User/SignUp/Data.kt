/*
 * User payload mapped by Gson that mixes types from both packages: device is this package's
 * Device, while profile is the SignIn Profile.
 */
package com.galrarel.lib.model.consumer.User.SignUp

import com.google.gson.annotations.SerializedName

data class Data(
        @SerializedName("device")
        var device: Device? = null,
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("authId")
        var authId: String? = null,
        @SerializedName("refCode")
        var refCode: String? = null,
        @SerializedName("profile")
        var profile: com.galrarel.lib.model.consumer.User.SignIn.Profile? = null)
