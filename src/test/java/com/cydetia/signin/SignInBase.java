package com.cydetia.signin;

import com.cydetia.AppTest;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

/** Sign-in and session tests: the session the app itself stores after signing in, for tests that start past sign-in. */
abstract class SignInBase extends AppTest {

    /** Opens a server session for the vendor and keeps it in the app's session, as SignInFragments.prFinish does. */
    String signedIn(String email) {
        String token = server.state().login(email);
        JsonObject v = server.state().vendorByEmail(email);
        new SessionManager(device.app).createLoginSession(v.get("vnd_user_id").getAsInt(), v.get("vnd_id").getAsInt(),
                v.get("vnd_name").getAsString(), email, v.get("vnd_phone").getAsString(), token,
                v.get("vnd_owner_first_name").getAsString() + " " + v.get("vnd_owner_last_name").getAsString(),
                v.get("vnd_rating").getAsString(), v.get("vnd_code").getAsString());
        return token;
    }
}
