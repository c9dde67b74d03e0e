/*
 * Tests the booking chat screen, opened by tapping a chat push (event 522), and how sending
 * behaves with and without a network. Each test signs in and opens the chat from the push's
 * notification. A sent message is checked in the stub server's chat table under cht_id 3. The
 * offline case sets Robolectric's active network info to null and then back, so the same send tap
 * first fails and then succeeds.
 */
package com.cydetia.gozonowandinbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydetia.activity.user.GozoChatActivity;

import org.junit.Test;

import org.robolectric.Shadows;

import stubserver.Js;

/** Chat about a booking, opened from a chat push; a message sent; a push while chatting is added live. */
public class ChatTest extends GozoNowAndInboxScreens {

    @Test
    public void chatsAboutABooking() {
        startSignedIn();
        push(522, "Chat OW7008", "Is the driver on time?", "bkg_id=7008 tripId=408");
        device.tap("Chat OW7008");
        assertScreen(GozoChatActivity.class);
        assertTrue(device.screen(), shows("Please share the driver's number."));

        device.type("et_chatTxt", "Yes, he is 10 minutes away.");
        device.tap("iv_sendTo");
        assertTrue(device.screen(), shows("Yes, he is 10 minutes away."));
        // The send must reach the server, where the text is looked up under cht_id 3.
        assertEquals("Yes, he is 10 minutes away.", Js.str(server.state().find("chat", "cht_id", 3), "msg", ""));

        // This push carries the chat fields (chat and channel ids, sender, creation time) that the
        // open screen needs to add it to the conversation.
        push(522, "Chat OW7008", "Thanks, see you.", "bkg_id=7008 cht_id=7008 chl_id=4 ref_type=Customer display_name=Sneha Patil chl_created=now");
        assertTrue(device.screen(), shows("Thanks, see you."));
        // A push for the chat already open is added to the conversation instead of being posted as
        // a system notification.
        assertFalse(shows("notification: Chat OW7008"));
    }

    /** A message sent while offline stays in the box, and is sent once the phone is back online. */
    @Test
    public void sendsAgainAfterBeingOffline() {
        startSignedIn();
        push(522, "Chat OW7008", "Is the driver on time?", "bkg_id=7008 tripId=408");
        device.tap("Chat OW7008");
        ConnectivityManager cm = device.app.getSystemService(ConnectivityManager.class);
        // Saved so the same network info can be put back after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        device.type("et_chatTxt", "Yes, he is 10 minutes away.");
        // With no active network the send must not go out; the text left in et_chatTxt shows it
        // was kept.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        device.tap("iv_sendTo");
        assertEquals("Yes, he is 10 minutes away.", text("et_chatTxt"));

        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // Once back online, the same tap sends the kept text, which lands under cht_id 3 as in the
        // first test.
        device.tap("iv_sendTo");
        assertEquals("Yes, he is 10 minutes away.", Js.str(server.state().find("chat", "cht_id", 3), "msg", ""));
    }
}
