// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Play services auth):
// makes the sign-in client and turns the stand-in picker's result into the account task
// (a failed task carries an ApiException with the status code, 12501 when cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = SignInPickerActivity.resultFrom(data);
        if (result.isSuccess()) {
            return Tasks.forResult(result.getSignInAccount());
        }
        return Tasks.forException(new ApiException(result.getStatusCode(),
                SignInPickerActivity.statusMessage(result.getStatusCode())));
    }
}
