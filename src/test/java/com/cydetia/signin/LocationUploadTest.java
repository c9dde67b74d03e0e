/*
 * Feeds location fixes to the device and reads the server's locations table: a fix before sign-in
 * uploads nothing, and of two fixes right after sign-in only the first is kept, sent for vendor
 * 101. The second test taps the location notification's app action and expects Home.
 */
package com.cydetia.signin;

import static org.junit.Assert.assertEquals;

import com.cydetia.activity.user.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** Background location upload: only when signed in, at most once in 300 s. */
public class LocationUploadTest extends SignInBase {

    @Test
    public void locationUploadedWhenSignedInAtMostEvery300s() {
        device.start();
        device.location(18.5204, 73.8567);
        assertEquals(0, server.state().rows("locations").size());

        signIn("ravi.travels@example.com");
        device.location(18.5310, 73.8446);
        // Comes right after the previous fix, inside the 300 s window, so the table must still
        // hold one row.
        device.location(18.5400, 73.8300);

        List<JsonObject> sent = server.state().rows("locations");
        assertEquals(1, sent.size());
        assertEquals(101, sent.get(0).get("vnd_id").getAsInt());
        assertEquals(18.5310, sent.get(0).get("lat").getAsDouble(), 1e-6);
    }

    /** The location notification's app action opens Home. */
    @Test
    public void notificationAppActionOpensHome() {
        signedIn("ravi.travels@example.com");
        device.start();
        device.tap("Vendor");

        assertEquals(HomeActivity.class, device.top().getClass());
    }
}
