/*
 * Drives the dispute dialog of a ledger penalty row and checks the server's "cmb" table. A dispute
 * without a reason only warns and stores nothing. One with a reason is stored and marks the row's
 * remark. A reason typed and then closed away is not kept for the next opening.
 */
package com.cydetia.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Js;

/** Dispute a penalty from its ledger row; a reason is required. */
public class DisputePenaltyTest extends LedgerScreens {

    @Test
    public void disputesPenaltyWithReason() {
        openLedger(RAVI);
        while (device.find("Late pickup penalty RT7012") == null) device.swipe("lv_accountlist");
        // The loop above swipes until the row is rendered, because only shown rows can be found.
        // The dialog the row opens repeats the row text in its message.
        device.tap("llpenalty@Late pickup penalty RT7012");
        assertEquals("Late pickup penalty RT7012", text("txt_Message"));
        device.tap("btn_raisedisputs");
        assertEquals("We need a reason before you can dispute.", text("txt_warning"));
        // The empty table shows that the warning stopped the dispute before any request reached
        // the server.
        assertTrue(server.state().rows("cmb").isEmpty());

        device.type("et_Message", "Cab reached on time, customer came late");
        device.tap("btn_raisedisputs");
        String screen = device.screen();
        assertTrue(screen, screen.contains("Your dispute has been raised"));
        JsonObject dispute = server.state().find("cmb", "scq_id", 11);
        assertEquals("RT7012", Js.str(dispute, "ref_id"));
        assertEquals("Cab reached on time, customer came late", Js.str(dispute, "desc"));

        device.tap("buttonOk");
        // Each remark ends in a newline, so this matches the whole remark of the marked row
        // wherever it sits in the list.
        assertTrue(rows(), rows().contains("Late pickup penalty RT7012 (dispute #1 raised)\n"));
    }

    /** A reason typed and the dialog closed: the penalty opened again starts without it, so an untyped dispute only warns. */
    @Test
    public void reopenedDisputeNeedsItsOwnReason() {
        openLedger(RAVI);
        while (device.find("Late pickup penalty RT7012") == null) device.swipe("lv_accountlist");
        device.tap("llpenalty@Late pickup penalty RT7012");
        device.type("et_Message", "Cab reached on time, customer came late");
        // Closing with the cross must drop the typed reason, so the tap at 48 meets an empty
        // field.
        device.tap("imgcross");

        device.tap("llpenalty@Late pickup penalty RT7012");
        device.tap("btn_raisedisputs");
        assertEquals("We need a reason before you can dispute.", text("txt_warning"));
        assertTrue(server.state().rows("cmb").isEmpty());
    }
}
