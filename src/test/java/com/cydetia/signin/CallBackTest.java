/*
 * Drives the call-back dialog on the sign-in screen without an account: empty code and empty
 * description each get a toast first, then a filled request lands in the server's cmb rows for
 * vendor 104 with scq_id 15. Its cmb_id is shown as the follow-up id, and tapping the link
 * afterwards leaves that row with status 0.
 */
package com.cydetia.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.vendor.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Ask for a call-back without an account. */
public class CallBackTest extends SignInBase {

    @Test
    public void askForCallBackFromSignInScreen() {
        device.start();
        device.tap("openVendorDialog");
        device.tap("btn_callmeback");
        assertEquals("Enter Valid Vendor Code/Email/Phone number", ShadowToast.getTextOfLatestToast());
        device.type("ettext", "VND104");
        device.tap("btn_callmeback");
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());

        device.type("etcomment", "Cannot sign in with my Google account");
        device.tap("btn_callmeback");
        JsonObject cmb = server.state().find("cmb", "vnd_id", 104);
        assertEquals(15, cmb.get("scq_id").getAsInt());
        assertEquals("Cannot sign in with my Google account", cmb.get("desc").getAsString());
        // The follow-up line on screen is the followup_id string, a space, then this server-side
        // id.
        String id = cmb.get("cmb_id").getAsString();
        assertTrue(device.screen().contains(device.app.getString(R.string.followup_id) + " " + id));

        device.tap("txt_Link");
        assertEquals(0, server.state().find("cmb", "cmb_id", id).get("status").getAsInt());
    }
}
