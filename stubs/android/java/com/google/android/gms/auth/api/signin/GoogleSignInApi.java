// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Google Play services auth).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
