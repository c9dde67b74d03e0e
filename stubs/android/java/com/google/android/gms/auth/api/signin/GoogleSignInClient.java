// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Play services auth).
// getSignInIntent opens the stand-in account picker (SignInPickerActivity) in place of Google's
// account chooser; signOut forgets the account signed in on this device.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInPickerActivity.class);
        intent.putStringArrayListExtra(SignInPickerActivity.EXTRA_SCOPES, options.getScopeList());
        return intent;
    }

    public Task<Void> signOut() {
        SignInPickerActivity.forgetAccount(context);
        return Tasks.forResult(null);
    }
}
