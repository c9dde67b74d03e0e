/*
 * Covers the call-back request opened from the header icon. The first test picks a listed reason
 * and sends the form, then checks the follow-up id and the stored reason id. It then reopens the
 * icon: with a request open, the icon shows a notice whose link cancels the request and returns to
 * an empty form. The second test walks the form's checks, which ask for a reason and a description
 * and refuse any reason not taken from the list.
 */
package com.cydetia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.CallMeBackActivity;

import org.junit.Test;

import stubserver.Js;

/** Ask for a call-back from the header; an open request is shown on return and can be cancelled. */
public class CallBackTest extends DashboardScreens {

    @Test
    public void storesShowsAndCancelsACallBack() {
        startSignedIn(RAVI);
        device.tap("iv_callCustomer");
        assertScreen(CallMeBackActivity.class);
        pickReason("Problem with current booking");
        device.type("etcomment", "Customer did not turn up");
        device.tap("btn_callmeback");
        assertEquals("Followup Id : 1", text("txt_refid"));
        // The picked reason is stored with its list id in scq_id, 6 for this reason.
        assertEquals(6, Js.integer(server.state().find("cmb", "cmb_id", 1), "scq_id", 0));

        // After closing, the header icon shows the open request instead of the form.
        device.tap("ivCross");
        device.tap("iv_callCustomer");
        assertTrue(device.screen(), device.screen().contains("Your call-back request #1 is open"));
        device.tap("txt_Link");
        assertTrue(device.screen(), device.screen().contains("Your call-back request #1 is cancelled."));
        device.tap("buttonOk");
        assertScreen(CallMeBackActivity.class);
        // Cancelling sets the stored request's status to 0; the -1 default makes a missing field
        // fail.
        assertEquals(0, Js.integer(server.state().find("cmb", "cmb_id", 1), "status", -1));
        assertTrue(device.screen(), device.find("btn_callmeback") != null);
    }

    @Test
    public void formNeedsReasonAndDescriptionAndAListedReason() {
        startSignedIn(RAVI);
        device.tap("iv_callCustomer");
        device.tap("btn_callmeback");
        assertEquals("Please enter reason!", toast());
        // The reason is typed, not picked, so the later check refuses it even once a description
        // is given.
        device.type("actv_reason", "My own reason");
        device.tap("btn_callmeback");
        assertEquals("Please enter description!", toast());

        device.type("etcomment", "Something else");
        device.tap("btn_callmeback");
        assertTrue(device.screen(), device.screen().contains("Please choose a reason from the list."));
        // None of the refused attempts writes a cmb row.
        assertTrue(server.state().rows("cmb").isEmpty());
    }

    /** Taps the reason field (its list opens on touch) and picks the reason, as a vendor does; the field filters on. */
    private void pickReason(String reason) {
        device.tap("actv_reason");
        device.tap(reason);
        device.waitMore();
    }
}
