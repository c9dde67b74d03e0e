/*
 * With a session stored in advance, the start lands on the first page, which must show the text of
 * every row in the server's messages table; tapping tv_oksubmit then moves on to Home.
 */
package com.cydetia.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.FirstPageActivity;
import com.cydetia.activity.user.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Start with a live session, read the important messages, then Home. */
public class FirstPageTest extends SignInBase {

    @Test
    public void signedInStartShowsImportantMessages() {
        signedIn("ravi.travels@example.com");
        device.start();

        assertEquals(FirstPageActivity.class, device.top().getClass());
        String screen = device.screen();
        for (JsonObject m : server.state().rows("messages")) assertTrue(screen.contains(m.get("msg").getAsString()));
        device.tap("tv_oksubmit");
        assertEquals(HomeActivity.class, device.top().getClass());
    }
}
