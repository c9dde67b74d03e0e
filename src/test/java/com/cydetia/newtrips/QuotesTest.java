/*
 * Opens the quote-requests tab and checks that it lists requests of the vendor's zones. It then
 * sends a quote on one, checking the error for a missing amount, the confirmation, the list
 * afterwards and the quote stored on the server.
 */
package com.cydetia.newtrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.booking.newtrips.NewAllTripActivity;
import com.cydetia.vendor.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Js;

/** Quote on custom (quote request) bookings. */
public class QuotesTest extends NewTripScreens {

    /** The second tab lists the quote requests of Ravi's zones; a quote needs an amount and reaches the server. */
    @Test
    public void quotesOnACustomBooking() {
        open(NewAllTripActivity.class);
        tap("rb_quoted_booking");
        device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Mumbai - Panaji") && device.screen().contains("Pune - Panaji - Pune"));

        // The text after "@" picks the give-quote button of the Mumbai - Panaji request.
        tap("btn_quoted_bkg_give_quote@Mumbai - Panaji");
        tap("btn_submit_quote");
        // A missing amount is reported as an error on the amount field, not as a toast.
        assertEquals(device.app.getString(R.string.enter_quoted_amount), error("et_quote_amnt"));
        type("et_quote_amnt", "26000");
        type("et_quote_desc", "Innova Crysta for all 3 days");
        tap("btn_submit_quote");
        device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Your quote of Rs. 26000 for booking CQ7005 has been sent to the customer."));
        tap("OK");
        // Three pieces mean the text occurs twice on screen, as "a Give quote b Give quote c"
        // splits into three.
        assertEquals(device.screen(), 3, device.screen().split("Give quote").length);

        JsonObject quote = server.state().find("quotes", "bcb_id", 405);
        // The amount is stored as a string, and the quote is marked as interested.
        assertEquals("26000", Js.str(quote, "amount"));
        assertEquals("Innova Crysta for all 3 days", Js.str(quote, "remarks"));
        assertTrue(Js.bool(quote, "interested"));
    }
}
