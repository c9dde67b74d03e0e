package com.cydetia.area2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetia.model.SessionManager;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import org.junit.Test;

/** Job 2.6: logging out from the drawer ends the session here and on the server and returns to sign-in. */
public class LogoutTest extends Area2Screens {

    @Test
    public void logoutReturnsToSignIn() {
        startSignedIn(RAVI);
        drawer("Logout");
        assertTrue(device.screen(), device.screen().contains("Are you sure you want to Logout?"));
        device.tap("Yes");

        assertScreen(AuthFragmentActivity.class);
        assertFalse(new SessionManager(device.app).isLogin());
        assertTrue(server.state().rows("sessions").isEmpty());
    }
}
