package com.cydetia.area7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.GozoChatActivity;

import org.junit.Test;

import stubserver.Js;

/** Job 7.9: chat about a booking, opened from a chat push; a message sent; a push while chatting is added live. */
public class ChatTest extends Area7Screens {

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
        assertEquals("Yes, he is 10 minutes away.", Js.str(server.state().find("chat", "cht_id", 3), "msg", ""));

        push(522, "Chat OW7008", "Thanks, see you.", "bkg_id=7008 cht_id=7008 chl_id=4 ref_type=Customer display_name=Sneha Patil chl_created=now");
        assertTrue(device.screen(), shows("Thanks, see you."));
        assertFalse(shows("notification: Chat OW7008"));
    }
}
