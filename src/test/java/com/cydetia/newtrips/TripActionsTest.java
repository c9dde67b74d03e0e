package com.cydetia.newtrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.newtrips.NewAllTripActivity;
import com.cydetia.activity.booking.newtrips.PendingDetailsLisingActivity;
import com.cydetia.gozonow.activity.trip.DetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Domain;
import stubserver.Js;

/** Accept, bid, deny and bid rank, each from the trip's details or its row. */
public class TripActionsTest extends NewTripScreens {

    private void details(String tripId) {
        open(NewAllTripActivity.class);
        tap("ll_parent@" + tripId);
        device.waitMore();
        assertEquals(PendingDetailsLisingActivity.class, device.top().getClass());
    }

    /** The accepted trips open with the toast, and the server holds the trip as Ravi's. */
    private void assertAcceptedByRavi(int tripId) {
        device.waitMore();
        assertEquals(AcceptedActivity.class, device.top().getClass());
        assertEquals("Booking Assigned successfully.", toast());
        assertEquals(Domain.ACCEPTED, Js.integer(trip(tripId), "bkg_status", 0));
        assertEquals(101, Js.integer(trip(tripId), "bcb_vendor_id", 0));
    }

    /** Accepting trip 421 at its price moves it to Ravi's accepted trips. */
    @Test
    public void acceptsATripAtItsPrice() {
        details("421");
        tap("swipeButtonAccept");
        tap("Yes");
        assertAcceptedByRavi(421);
    }

    /** Assured trip 424 shows the assured-cab terms first; "I Agree" accepts it at its price. */
    @Test
    public void acceptsAnAssuredTripAfterItsTerms() {
        details("424");
        tap("swipeButtonAccept");
        device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Assured cab: trip 424"));
        tap("I Agree");
        assertAcceptedByRavi(424);
    }

    /** Trip 422 needs a Rs. 5000 deposit and Ravi holds 2000: the deposit prompt leads to Razorpay, which
     *  answers unpaid; the app shows the failed payment and the trip stays new. */
    @Test
    public void acceptingATripNeedingADepositStopsAtTheUnpaidPayment() {
        details("422");
        tap("swipeButtonAccept");
        tap("Yes");
        device.waitMore();
        String prompt = device.screen();
        assertTrue(prompt, prompt.contains("Please pay Rs. 3000 to accept it."));
        tap("btn_Ok");
        device.waitMore();
        String screen = device.screen();
        assertTrue(screen, screen.toLowerCase().contains("fail"));
        assertEquals(Domain.NEW, Js.integer(trip(422), "bkg_status", 0));
    }

    /** The amount is checked (empty, under the trip's minimum) before the bid goes out; the server keeps it. */
    @Test
    public void bidsOnATrip() {
        details("401");
        tap("btBid");
        tap("btnsubmit");
        assertEquals("Enter the amount", error("etAmount"));
        type("etAmount", "2500");
        tap("btnsubmit");
        assertEquals("Bid amount is too low!", error("etAmount"));
        type("etAmount", "3000");
        tap("btnsubmit");
        device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Your bid of Rs. 3000 on trip 401 is placed. It ranks 1 of 1."));

        JsonObject bid = server.state().where("bids", b -> Js.integer(b, "bcb_id", 0) == 401).get(0);
        assertEquals(101, Js.integer(bid, "vnd_id", 0));
        assertEquals(3000, Js.integer(bid, "amount", 0));
        assertEquals(1, Js.integer(bid, "status", 0));
    }

    /** Denying trip 401 takes it off Ravi's list; the rank of his bid on 402 comes from the three bids held. */
    @Test
    public void deniesATripAndShowsABidRank() {
        details("401");
        tap("btDeny");
        tap("Yes");
        device.waitMore();
        assertEquals("Booking has been rejected.", toast());
        assertEquals(NewAllTripActivity.class, device.top().getClass());
        assertTrue(Domain.contains(Js.arrAt(trip(401), "bkg_deny_vendors"), 101));
        assertTrue(!texts("trip_id").contains("401"));

        tap("ll_bidrank@402");
        device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Your bid of Rs. 5200 ranks 2 of 3 bids on trip 402."));
    }

    /** A row's deny works again after a deny that did not go through: on Gozo Now trip 404 it opens the offer;
     *  for 401, taken by another vendor meanwhile, the server refuses it. */
    @Test
    public void rowDenyWorksAgainAfterADenyThatDidNotGoThrough() {
        open(NewAllTripActivity.class);
        tap("img_btn_deny@404");
        device.waitMore();
        assertEquals(DetailsActivity.class, device.top().getClass());
        device.back();
        device.waitMore();
        assertTrue(device.find("img_btn_deny@404").isEnabled());

        trip(401).addProperty("bkg_status", Domain.ACCEPTED);
        tap("img_btn_deny@401");
        device.waitMore();
        assertTrue(device.screen(), device.screen().contains("This trip is no longer available."));
        assertTrue(device.find("img_btn_deny@401").isEnabled());
    }
}
