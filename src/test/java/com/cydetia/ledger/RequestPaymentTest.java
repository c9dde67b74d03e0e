/*
 * Asks for release of the withdrawable balance. The test checks both the confirmation dialog and
 * the request the server keeps.
 */
package com.cydetia.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Js;

/** Request the release of the withdrawable balance. */
public class RequestPaymentTest extends LedgerScreens {

    @Test
    public void requestsReleaseOfWithdrawableBalance() {
        openLedger(RAVI);
        device.tap("btn_requestPayment");
        String screen = device.screen();
        // This is the first request, so both the follow-up id and the request number are 1.
        assertTrue(screen, screen.contains("Request for Payment") && screen.contains("Followup Id : 1")
                && screen.contains("Your request #1 to release Rs. 1034 is registered."));
        JsonObject request = server.state().find("payment_requests", "vnd_id", 101);
        // The stored request holds the full Rs 1034 owed and the vendor's phone number.
        assertEquals(1034, Js.integer(request, "amount", 0));
        assertEquals("9876500001", Js.str(request, "phone"));
    }
}
