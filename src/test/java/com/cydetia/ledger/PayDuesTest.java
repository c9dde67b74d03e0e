package com.cydetia.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Js;

/** Pay dues online from the account screen; the Razorpay stand-in answers unpaid and the app shows the failure. */
public class PayDuesTest extends LedgerScreens {

    /** Kumar Fleet owes Rs 1250: Pay now offers it, card checkout fails, the server's order stays unpaid. */
    @Test
    public void cardPaymentOfDuesFails() {
        openLedger(DUES);
        assertEquals("₹ 1250", text("tv_amountpay"));
        device.tap("btn_pay_now");
        assertEquals("1250", text("edt_due_amount"));
        device.tap("Credit/Debit Card or Net Banking");
        device.tap("btn_pay");

        String screen = device.screen();
        assertTrue(screen, screen.contains("Payment failed") && screen.contains("The payment was not completed"));
        JsonObject order = server.state().find("payment_orders", "vnd_id", 105);
        assertEquals(1250, Js.integer(order, "amount", 0));
        assertEquals(0, Js.integer(order, "status", -1));
    }

    /** The failed payment's summary closes the loading spinner, so the result dialog is the only one left. */
    @Test
    public void failedPaymentLeavesNoSpinner() {
        openLedger(DUES);
        device.tap("btn_pay_now");
        device.tap("Credit/Debit Card or Net Banking");
        device.tap("btn_pay");
        String screen = device.screen();
        assertTrue(screen, screen.contains("Payment failed"));
        assertFalse(screen, screen.contains("Loading..."));
    }

    /** An empty amount, then no payment method: each its message, and no order is started. */
    @Test
    public void amountAndMethodAreRequired() {
        openLedger(DUES);
        device.tap("btn_pay_now");
        device.type("edt_due_amount", "");
        device.tap("btn_pay");
        assertEquals("Please enter a valid amount to pay!", toast());
        device.type("edt_due_amount", "500");
        device.tap("btn_pay");
        assertEquals("Please select any one payment method!", toast());
        assertTrue(server.state().rows("payment_orders").isEmpty());
    }

    /** Home's dues alert: Pay now -> amount dialog; empty and under Rs 100 are refused there. */
    @Test
    public void homeDuesAlertNeedsAtLeastRs100() {
        session(DUES);
        device.start();
        device.tap("tv_oksubmit");
        device.tap("Pay now");
        device.type("etAmount", "");
        device.tap("btnsubmit");
        assertEquals("Enter the amount", error("etAmount"));
        device.type("etAmount", "99");
        device.tap("btnsubmit");
        assertEquals("Amount should be greater that Rs. 100", error("etAmount"));
        assertTrue(server.state().rows("payment_orders").isEmpty());
    }
}
