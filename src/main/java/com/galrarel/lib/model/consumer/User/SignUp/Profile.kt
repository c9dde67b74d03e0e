/*
 * Gson-mapped user profile used by RequestSignUp, holding name, email and a nested PrimaryContact,
 * each null until set or parsed.
 */
package com.galrarel.lib.model.consumer.User.SignUp

import com.google.gson.annotations.SerializedName

data class Profile(
        @SerializedName("firstName")
        var firstName: String? = null,
        @SerializedName("lastName")
        var lastName: String? = null,
        @SerializedName("email")
        var email: String? = null,
        @SerializedName("primaryContact")
        var primaryContact: PrimaryContact? = null)
