/*
 * Changes the password from the drawer. The app checks for empty and mismatched fields, and the
 * server checks the current password. The result is read from the stub server's vendor_passwords
 * rows and from the session. A successful change also signs the vendor out.
 */
package com.cydetia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cydetia.activity.user.ChangePasswordActivity;
import com.cydetia.model.SessionManager;

import org.junit.Test;

import stubserver.Js;

/** Change the password from the drawer; the app checks the fields, the server the current password. */
public class ChangePasswordTest extends DashboardScreens {

    @Test
    public void changesThePasswordAndSignsOut() {
        startSignedIn(RAVI);
        drawer("Change password");
        assertScreen(ChangePasswordActivity.class);
        fill("ravi@1234", "newpass1", "newpass1");
        device.tap("btnChange");

        // After success the saved session no longer counts as logged in.
        assertEquals("password changed successfully", toast());
        assertEquals("newpass1", Js.str(server.state().find("vendor_passwords", "vnd_id", 101), "password"));
        assertFalse(new SessionManager(device.app).isLogin());
    }

    @Test
    public void eachEmptyFieldAndTheMismatchAreRefused() {
        startSignedIn(RAVI);
        drawer("Change password");
        device.tap("btnChange");
        // All three empty-field errors appear in one tap.
        assertEquals("Please provide your current password", error("etoldPass"));
        assertEquals("Please provide new password", error("etNewPswd"));
        assertEquals("Please provide retype password", error("changePassword"));

        fill("ravi@1234", "newpass1", "newpass2");
        device.tap("btnChange");
        // Once the current password is filled, its error is cleared while the mismatch is shown.
        assertNull(error("etoldPass"));
        assertEquals("The new and retype passwords do not match!", error("changePassword"));

        fill("wrong", "newpass1", "newpass1");
        device.tap("btnChange");
        // A wrong current password passes the app's checks, is refused by the server, and leaves
        // the stored password unchanged.
        assertEquals("Your current password is incorrect.", toast());
        assertEquals("ravi@1234", Js.str(server.state().find("vendor_passwords", "vnd_id", 101), "password"));
    }

    /**
     * Types into the three fields in form order: current, new and retyped password.
     */
    private void fill(String old, String neu, String repeat) {
        device.type("etoldPass", old);
        device.type("etNewPswd", neu);
        device.type("changePassword", repeat);
    }
}
