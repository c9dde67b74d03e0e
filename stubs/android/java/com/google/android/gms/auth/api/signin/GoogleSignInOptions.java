// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google Play services auth):
// the OAuth scopes the sign-in asks for; they become the account's granted scopes in the stand-in
// picker. (No ID token is made here, so the web client id is not kept.)
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {

    static final String SCOPE_OPEN_ID = "openid";
    static final String SCOPE_EMAIL = "email";
    static final String SCOPE_PROFILE = "profile";

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(new LinkedHashSet<>(Collections.singleton(SCOPE_PROFILE)));

    private final Set<String> scopes;

    private GoogleSignInOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    ArrayList<String> getScopeList() {
        return new ArrayList<>(scopes);
    }

    public static final class Builder {
        private final Set<String> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<>(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            scopes.add(SCOPE_OPEN_ID);
            return this;
        }

        public Builder requestProfile() {
            scopes.add(SCOPE_PROFILE);
            return this;
        }

        public Builder requestEmail() {
            scopes.add(SCOPE_EMAIL);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<>(scopes));
        }
    }
}
