package com.cydetia.gozonowandinbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.HomeActivity;
import com.cydetia.gozonow.activity.notification.IncomingBidRequestlActivity;
import com.cydetia.model.SessionManager;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.Domain;
import stubserver.Js;

/** An incoming Gozo Now request (push 550) is shown at once, or held while Gozo Now is snoozed. */
public class GozoNowRequestTest extends GozoNowAndInboxScreens {

    /** The request screen shows the trip; Reject asks for a reason and declines the trip on the server. */
    @Test
    public void rejectsARequestWithAReason() {
        startSignedIn();
        pushGozoNow(550, 404, "Gozo Now request", "Pune Airport pickup in 2 hours");
        assertScreen(IncomingBidRequestlActivity.class);
        assertEquals("404", text("tvtrip_id"));
        assertEquals("PICKUP AT PUNE AIRPORT", text("tv_pickup_gnow"));
        assertEquals("Sedan (Value) Required", text("lblCabType"));

        device.tap("Reject");
        device.tap("btnYes");
        assertEquals("Kindly choose reason", toast());
        device.tap("tv_autocompleteTextreason");
        device.tap("Price too low");
        device.tap("btnYes");

        assertEquals("Booking has been rejected!", toast());
        assertTrue(Domain.contains(Js.arrAt(row("bookings", "bcb_id", 404), "bkg_deny_vendors"), RAVI_ID));

        pushGozoNow(550, 404, "Gozo Now request", "Pune Airport pickup in 2 hours");
        device.tap("Reject");
        device.tap("tv_autocompleteTextreason");
        device.tap("Price too low");
        device.tap("btnYes");
        assertTrue(device.screen(), shows("This Gozo Now request is no longer open to you."));
    }

    /** A reason typed but not picked from the list is asked for again. */
    @Test
    public void typedReasonIsNotTakenForAPickedOne() {
        startSignedIn();
        pushGozoNow(550, 404, "Gozo Now request", "Pune Airport pickup in 2 hours");
        device.tap("Reject");
        device.type("tv_autocompleteTextreason", "Busy");
        device.tap("btnYes");
        assertEquals("Kindly choose reason", toast());
    }

    /**
     * Snoozed Gozo Now (off, not for good, until a time): a request before that time is only kept in the inbox;
     * after it, it is shown; Snooze on the request puts it off on the server.
     */
    @Test
    public void snoozedGozoNowHoldsRequestsUntilItsTime() {
        startSignedIn();
        SessionManager session = new SessionManager(device.app);
        session.setisGozoNow(0);
        session.setisGozonowParmentOff(false);
        session.setGozonowTime(at(60));
        session.commit();
        pushGozoNow(550, 404, "Gozo Now request", "Pune Airport pickup in 2 hours");
        assertScreen(HomeActivity.class);

        session.setGozonowTime(at(-1));
        session.commit();
        pushGozoNow(550, 404, "Gozo Now request", "Pune Airport pickup in 2 hours");
        assertScreen(IncomingBidRequestlActivity.class);
        device.tap("Snooze");
        assertEquals("Trip 404 snoozed: we will remind you in 15 minutes.", toast());
        assertNotNull(row("gnow_snoozes", "key", "101/404"));
    }

    static String at(int minutesFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }
}
