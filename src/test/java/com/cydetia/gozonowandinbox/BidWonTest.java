package com.cydetia.gozonowandinbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.gozonow.activity.bid.AllocatedBidDetailsActivity;
import com.cydetia.gozonow.activity.bid.BidAllocationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Domain;
import stubserver.Js;

/** The vendor's Gozo Now offer won (push 551): confirm ready to go, or report a problem. */
public class BidWonTest extends GozoNowAndInboxScreens {

    /** The won offer's details show the customer and the offer; Ready to go makes the trip the vendor's. */
    @Test
    public void confirmsReadyToGo() {
        startSignedIn();
        pushGozoNow(551, 413, "Your offer is accepted", "Trip 413: be at Andheri West in 20 minutes");
        assertScreen(BidAllocationActivity.class);
        assertEquals("413", text("tv_trip_id"));
        assertEquals("20", text("tv_min1"));

        device.tap("View trip details");
        assertScreen(AllocatedBidDetailsActivity.class);
        assertEquals("Customer name: Imran Shaikh", text("tv_customer_name"));
        assertTrue(text("txt_amount").endsWith("2950"));
        device.tap("Ready to go");

        assertScreen(InboxActivity.class);
        JsonObject trip = row("bookings", "bcb_id", 413);
        assertEquals(Domain.ASSIGNED, Js.integer(trip, "bkg_status", 0));
        assertEquals(RAVI_ID, Js.integer(trip, "bcb_vendor_id", 0));
        assertEquals(201, Js.integer(trip, "bcb_cab_id", 0));

        pushGozoNow(551, 413, "Your offer is accepted", "Trip 413: be at Andheri West in 20 minutes");
        device.tap("bt_readytogo");
        assertTrue(device.screen(), shows("Trip 413 is already confirmed."));
    }

    /** Some problem books a call back about the trip and shows its follow-up id. */
    @Test
    public void someProblemBooksACallBack() {
        startSignedIn();
        pushGozoNow(551, 413, "Your offer is accepted", "Trip 413: be at Andheri West in 20 minutes");
        device.tap("Some problem");

        JsonObject cmb = server.state().find("cmb", "ref_id", "413");
        assertEquals(RAVI_ID, Js.integer(cmb, "vnd_id", 0));
        assertTrue(device.screen(), shows("Followup Id : " + Js.str(cmb, "cmb_id")));
        assertTrue(shows("Our team will call you within 15 minutes about trip 413."));
    }
}
