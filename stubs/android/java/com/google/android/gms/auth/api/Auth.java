// Stand-in for com.google.android.gms.auth.api.Auth (Google Play services auth): the sign-in API
// entry points the app uses. getSignInResultFromIntent reads the result of the stand-in account
// picker (signin.SignInPickerActivity).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.SignInPickerActivity;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return SignInPickerActivity.resultFrom(data);
        }
    };

    private Auth() {
    }
}
