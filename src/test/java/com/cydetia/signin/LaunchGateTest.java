package com.cydetia.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetia.model.SessionManager;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import org.junit.Test;

/** The start's gates: the server's version check and its session check. */
public class LaunchGateTest extends SignInBase {

    @Test
    public void outdatedAppIsAskedToUpdate() {
        server.state().settings().addProperty("minApkVersion", "4.5.010101");
        device.start();
        assertTrue(device.screen().contains("A new version of RideHub is found in Google play store.Please update the app."));
        device.tap("Close");                    // the check runs again: no way past an outdated app
        assertTrue(device.screen().contains("Please update the app."));
    }

    @Test
    public void sessionTheServerNoLongerKnowsSignsOut() {
        server.state().expireSession(signedIn("ravi.travels@example.com"));
        device.start();
        assertFalse(new SessionManager(device.app).isLogin());
        assertEquals(AuthFragmentActivity.class, device.top().getClass());
    }

    /** No answer to the session check (the server can't be reached) is no refusal: the vendor stays signed in. */
    @Test
    public void unreachableServerKeepsSession() {
        signedIn("ravi.travels@example.com");
        server.stop();
        device.start();
        assertTrue(new SessionManager(device.app).isLogin());
        assertFalse(device.top() instanceof AuthFragmentActivity);
    }
}
