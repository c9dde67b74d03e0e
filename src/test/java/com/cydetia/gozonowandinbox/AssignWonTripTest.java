package com.cydetia.gozonowandinbox;

import static org.junit.Assert.assertEquals;

import com.cydetia.activity.booking.assigned.AcceptDetailsActivity;
import com.cydetia.gozonow.activity.bid.IncomingDrivercabAssignRequest;

import org.junit.Test;

/**
 * The server asks for a driver and cab of a trip the vendor holds (push 560); Assign opens that trip's
 * details, where the assignment itself is tested by trips.AssignTest.
 */
public class AssignWonTripTest extends GozoNowAndInboxScreens {

    @Test
    public void assignOpensTheTripFromThePush() {
        startSignedIn();
        pushGozoNow(560, 406, "Assign driver and cab", "Trip 406 needs a driver and cab");
        assertScreen(IncomingDrivercabAssignRequest.class);
        assertEquals("Assign driver and cab", text("lbltitle"));
        assertEquals("Pune - Nashik", text("tv_routename"));

        device.tap("btn_assign");
        assertScreen(AcceptDetailsActivity.class);
        assertEquals("406", text("lblListHeader"));
        assertEquals("Assign Driver", text("btn_accept"));
    }
}
