/*
 * Starts vendor 104 with a stored session; leaving the first page sends this vendor to social
 * linking, where the Google button opens a sign-in form filled with another e-mail. The first test
 * expects Home afterwards and the server to mark the vendor linked with that e-mail among its
 * social e-mails. The second puts the server into maintenance just before the final OK, so the
 * sign-in after linking fails, and expects the linking screen to stay.
 */
package com.cydetia.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.HomeActivity;
import com.cydetia.activity.user.linkingAndLogin.SocialLinkingActivity;
import com.cydetia.utils.ProgressDialogClass;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Link a Google account: Home sends a vendor who must link there; after linking the account signs in. */
public class SocialLinkingTest extends SignInBase {

    @Test
    public void linkGoogleAccountThenSignIn() {
        signedIn("asha.cabs@example.com");
        device.start();
        device.tap("tv_oksubmit");
        assertEquals(SocialLinkingActivity.class, device.top().getClass());

        device.tap("google_signin_button");
        device.type("account_email", "asha.kulkarni@mail.example");
        device.tap("account_sign_in");
        device.tap("buttonOk");

        assertEquals(HomeActivity.class, device.top().getClass());
        JsonObject asha = server.state().vendor(104);
        assertTrue(asha.get("vnd_social_link").getAsBoolean());
        assertTrue(asha.getAsJsonArray("vnd_social_emails").toString().contains("asha.kulkarni@mail.example"));
    }

    @Test
    public void aFailedSignInAfterLinkingClosesTheSpinner() {
        signedIn("asha.cabs@example.com");
        device.start();
        device.tap("tv_oksubmit");
        device.tap("google_signin_button");
        device.type("account_email", "asha.kulkarni@mail.example");
        device.tap("account_sign_in");
        server.state().setMaintenance(true); // the sign-in after linking gets a server error
        device.tap("buttonOk");

        assertEquals(SocialLinkingActivity.class, device.top().getClass());
        // The progress dialog is read through its static pDialog field; the screen text is the
        // assertion message, shown if the dialog is still open.
        assertFalse(device.screen(), ProgressDialogClass.pDialog.getDialog().isShowing());
    }
}
