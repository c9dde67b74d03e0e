/*
 * Gson-mapped sign-in request body; every field is nullable and defaults to null, so callers set
 * only what a given provider needs.
 */
package com.galrarel.lib.model.consumer.User.SignIn

import com.google.gson.annotations.SerializedName

/**
 * Device resolves to this package's type.
 */
data class RequestSignIn(
        @SerializedName("provider")
        var provider : String? = null,
        @SerializedName("accessToken")
        var accessToken : String? = null,
        @SerializedName("identifier")
        var identifier : String? = null,
        @SerializedName("username")
        var username : String? = null,
        @SerializedName("password")
        var password : String? = null,
        @SerializedName("device")
        var device : Device? = null)
