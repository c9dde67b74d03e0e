package com.cydetia.area1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.HomeActivity;
import com.cydetia.activity.user.linkingAndLogin.SocialLinkingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** 1.6 link a Google account: Home sends a vendor who must link there; after linking the account signs in. */
public class SocialLinkingTest extends Area1Base {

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
}
