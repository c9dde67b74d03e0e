package com.cydetia.area7;

import static org.junit.Assert.assertEquals;

import com.cydetia.activity.booking.assigned.AcceptDetailsActivity;
import com.cydetia.activity.booking.assigned.driver.AssignActivity;
import com.cydetia.gozonow.activity.bid.IncomingDrivercabAssignRequest;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Domain;
import stubserver.Js;

/** Job 7.5: the server asks for a driver and cab of a trip the vendor holds (push 560); Assign leads to the assignment. */
public class AssignWonTripTest extends Area7Screens {

    @Test
    public void assignsDriverAndCabFromThePush() {
        startSignedIn();
        pushGozoNow(560, 406, "Assign driver and cab", "Trip 406 needs a driver and cab");
        assertScreen(IncomingDrivercabAssignRequest.class);
        assertEquals("Assign driver and cab", text("lbltitle"));
        assertEquals("Pune - Nashik", text("tv_routename"));

        device.tap("btn_assign");
        assertScreen(AcceptDetailsActivity.class);
        device.tap("btn_accept_Parent");
        assertScreen(AssignActivity.class);
        choose("automcomtv_driver", "Sur", "Suresh Patil ( 9822000001 )");
        choose("automcomtv_cabs", "MH 12 AB", "Maruti Swift Dzire ( MH 12 AB 1234 )");
        device.tap("btnSubmit_assign");

        assertEquals("Booking assigned successfully!", toast());
        JsonObject trip = row("bookings", "bcb_id", 406);
        assertEquals(Domain.ASSIGNED, Js.integer(trip, "bkg_status", 0));
        assertEquals(301, Js.integer(trip, "bcb_driver_id", 0));
    }

    void choose(String field, String typed, String suggestion) {
        device.type(field, typed);
        device.tap(suggestion);
    }
}
