// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (Google Play services auth base).
// Google's token server can't be had here: getToken makes the OAuth access token on the device from
// the account e-mail, "ya29.local." + URL-safe Base64 (no padding) of the UTF-8 e-mail. The app posts
// it to its API server (stubs/server), which reads the e-mail back and decides whether that vendor
// exists.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final String TOKEN_PREFIX = "ya29.local.";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope, Bundle extras)
            throws IOException, GoogleAuthException {
        if (account == null || account.name == null || account.name.isEmpty()) {
            throw new IllegalArgumentException("Account cannot be null");
        }
        if (scope == null || !scope.startsWith("oauth2:")) {
            throw new GoogleAuthException("BadRequest: scope must start with oauth2:");
        }
        String email = account.name.trim().toLowerCase();
        return TOKEN_PREFIX + Base64.encodeToString(email.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
