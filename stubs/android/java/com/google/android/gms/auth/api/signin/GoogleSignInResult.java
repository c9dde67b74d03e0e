// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult (Google Play services auth):
// the outcome of the stand-in picker, success with the account or a failure status code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;
    private final int statusCode;

    GoogleSignInResult(GoogleSignInAccount account, int statusCode) {
        this.account = account;
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return account != null && statusCode == SignInPickerActivity.STATUS_SUCCESS;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    int getStatusCode() {
        return statusCode;
    }
}
