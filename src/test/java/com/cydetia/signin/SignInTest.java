/*
 * Signs in through the Google flow and checks the result from three sides: the app's
 * SessionManager, the server's session for the stored token, and the Firebase push token kept in
 * the session, on vendor 101 and in the server's devices table. The second test walks three
 * replies in turn on one screen: an unknown e-mail shows the server's message, an inactive vendor
 * gets a blocking dialog and no session, and a known vendor still signs in afterwards.
 */
package com.cydetia.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.FirstPageActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.vendor.R;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;

/** Sign in with Google (the device's push token reaches the server with it). */
public class SignInTest extends SignInBase {

    @Test
    public void approvedVendorSignsInWithGoogle() {
        device.start();
        signIn("ravi.travels@example.com");

        assertEquals(FirstPageActivity.class, device.top().getClass());
        SessionManager session = new SessionManager(device.app);
        assertTrue(session.isLogin());
        assertEquals(101, session.getVnd_id());
        assertEquals(101, server.state().session(session.getSessionID()).get("vnd_id").getAsInt());
        String pushToken = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(pushToken, session.getKeyGcmToken());
        assertEquals(pushToken, server.state().vendor(101).get("vnd_fcm_token").getAsString());
        // The devices row may only appear after the sign-in has returned, so until polls for it
        // rather than asserting once.
        until(() -> server.state().find("devices", "token", pushToken) != null);
    }

    /** Unknown account -> the server's errors; inactive vendor -> blocking dialog and no session; then a good sign-in goes on. */
    @Test
    public void signInReplyDecidesWhatFollows() {
        device.start();
        signIn("nobody@example.com");
        assertTrue(device.screen().contains("No vendor account is registered with nobody@example.com."));
        device.tap("OK");

        signIn("blocked.vendor@example.com");
        assertTrue(device.screen().contains(device.app.getString(R.string.txt_vendor_inactive)));
        device.tap("buttonOk");
        assertFalse(new SessionManager(device.app).isLogin());

        signIn("ravi.travels@example.com");
        assertEquals(FirstPageActivity.class, device.top().getClass());
    }
}
