/*
 * Gson-mapped sign-up request body whose fields all default to null; as a plain class it gets no
 * generated equals, hashCode, toString or copy.
 */
package com.galrarel.lib.model.consumer.User.SignUp

import com.google.gson.annotations.SerializedName

/**
 * The key is userName here but username in sign-in, and device takes the SignIn Device.
 */
class RequestSignUp(
        @SerializedName("provider")
        var provider: String? = null,
        @SerializedName("userName")
        var userName: String? = null,
        @SerializedName("verifyData")
        var verifyData: String? = null,
        @SerializedName("requestData")
        var requestData: String? = null,
        @SerializedName("otp")
        var otp: String? = null,
        @SerializedName("profile")
        var profile: Profile? = null,
        @SerializedName("device")
        var device: com.galrarel.lib.model.consumer.User.SignIn.Device? = null)
