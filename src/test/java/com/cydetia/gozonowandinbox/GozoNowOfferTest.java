/*
 * Follows a Gozo Now offer from a 550 request push to a stored bid. Ravi's earlier bid is removed
 * first, so the first-time intro and terms dialogs appear. Make offer is then tapped again and
 * again to trigger each check in turn: cab, then driver, then the fare ceiling. Cab and driver are
 * picked from their list screens and the price is raised with +25. The stored bid is checked for
 * its amount, cab and driver.
 */
package com.cydetia.gozonowandinbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.driver.activity.BookingAllocationDriverlistActivity;
import com.cydetia.gozonow.activity.trip.DetailsActivity;
import com.cydetia.vehicle.activity.CabListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Js;

/** From a Gozo Now request the vendor offers a cab, a driver, a price and an arrival time. */
public class GozoNowOfferTest extends GozoNowAndInboxScreens {

    @Test
    public void offersCabDriverAndPrice() {
        startSignedIn();
        server.state().remove("bids", "bid_id", 2); // without his one Gozo Now offer Ravi bids for the first time: intro and terms dialogs
        pushGozoNow(550, 404, "Gozo Now request", "Pune Airport pickup in 2 hours");
        device.tap("Accept");
        assertScreen(DetailsActivity.class);
        assertEquals("Trip Id: 404", text("tv_trip_id"));
        // The amount starts filled in at 750; the +25 step later turns it into the 775 checked at
        // the end.
        assertEquals("750", text("et_amountgnow"));
        assertTrue(device.screen(), shows("What is a Gozo Now request?"));
        device.tap("Ok");
        assertTrue(device.screen(), shows("Gozo Now terms"));
        device.tap("Agree");

        device.tap("Make offer");
        assertEquals("Choose Car", toast());
        device.tap("Choose cab");
        assertScreen(CabListActivity.class);
        device.command("wait"); // the list loads 350 ms after the screen opens
        // A search that matches nothing gives the no-approved-cab toast; "Dzire" then brings up
        // the cab tapped next.
        type("et_searchtext", "zzz");
        assertEquals("No approved cab found!", toast());
        type("et_searchtext", "Dzire");
        device.tap("Maruti Swift Dzire (MH 12 AB 1234)");
        assertEquals("MH 12 AB 1234 ( Maruti Swift Dzire )", text("tv_cab_assign"));
        device.tap("Make offer");
        assertEquals("Choose Driver", toast());
        device.tap("Choose driver");
        assertScreen(BookingAllocationDriverlistActivity.class);
        device.command("wait");
        device.tap("Suresh Patil (9822000001)");
        assertEquals("9822000001", text("et_drv_phone"));
        type("et_amountgnow", "1000");
        device.tap("Make offer");
        // 1000 is above the trip's highest fare of 950, so the offer is stopped with a dialog, and
        // btn_Ok closes it.
        assertTrue(device.screen(), shows("Your offer is above the highest fare of this trip (Rs. 950)."));
        device.tap("btn_Ok");
        type("et_amountgnow", "750");
        // 750 + 25 = 775, which is under the 950 ceiling, so this offer is sent.
        device.tap("+25");
        device.tap("Make offer");

        assertEquals("Your offer of Rs. 775 for trip 404 is sent. We will let you know if the customer takes it.", toast());
        assertScreen(InboxActivity.class);
        // The bid is found by trip and vendor, not by bid id; cab 201 and driver 301 are expected
        // to be the Dzire and Suresh Patil picked above.
        JsonObject bid = server.state().where("bids", x -> Js.integer(x, "bcb_id", 0) == 404 && Js.integer(x, "vnd_id", 0) == RAVI_ID).get(0);
        assertEquals(775, Js.integer(bid, "amount", 0));
        assertEquals(201, Js.integer(bid, "cab_id", 0));
        assertEquals(301, Js.integer(bid, "driver_id", 0));
    }
}
