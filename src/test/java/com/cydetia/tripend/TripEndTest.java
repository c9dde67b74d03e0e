package com.cydetia.tripend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.assigned.AssignDetailsActivity;
import com.cydetia.activity.booking.ongoingtrips.TripEndBreakupActivity;
import com.cydetia.activity.booking.ongoingtrips.VoucherUploadActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Js;

/** End a started trip with extra charges, and the rules of its last steps (amount received, duty slip). */
public class TripEndTest extends TripEndScreens {

    /** Trip 409 (SUV, Rs 18 per extra km, Rs 4000 due): the server's breakup, submit ends it, the duty slip is asked. */
    @Test
    public void endsAStartedTripWithExtraCharges() {
        endTrip("409");
        device.type("etbkg_extra_KM", "12");
        device.type("etbkg_parking_charge", "150");
        device.type("etbkg_toll", "220");
        device.tap("btn_proceed");
        assertNull(device.find("btn_proceed"));
        assertEquals("216", text("tvbkg_extra_charge"));
        assertEquals("4586", text("tvtotavndamount"));

        device.type("etamountReceived", "4586");
        device.tap("btn_submit");
        JsonObject b = trip(409);
        assertEquals(1, Js.integer(b, "bkg_ride_complete", -1));
        assertEquals(4586, Js.integer(b, "bkg_amount_received", -1));
        assertEquals(216, Js.integer(b, "bkg_extra_charge", -1));
        assertEquals(VoucherUploadActivity.class, device.top().getClass());
        assertEquals("Next", text("btn_skip"));
        device.tap("btn_skip");
        assertEquals("At least one document is required!", toast());
        assertEquals(VoucherUploadActivity.class, device.top().getClass());
    }

    /** The amount received is required; a trip without a duty slip may skip the vouchers back to the assigned trips. */
    @Test
    public void amountReceivedIsRequiredAndVouchersSkipWithoutDutySlip() {
        trip(410).addProperty("bkg_ride_start", 1);
        endTrip("410");
        device.tap("btn_proceed");
        assertEquals("1500", text("tvtotavndamount"));
        device.tap("btn_submit");
        assertEquals("Enter total received amont", String.valueOf(((TextView) device.find("etamountReceived")).getError()));
        assertEquals(0, Js.integer(trip(410), "bkg_ride_complete", -1));

        device.type("etamountReceived", "1500");
        device.tap("btn_submit");
        assertEquals(1, Js.integer(trip(410), "bkg_ride_complete", -1));
        assertEquals("Skip and next", text("btn_skip"));
        device.tap("btn_skip");
        assertEquals(AcceptedActivity.class, device.top().getClass());
    }

    /** Home -> assigned trips -> the started trip -> its trip button opens the trip-end breakup. */
    void endTrip(String bcbId) {
        openTrip("ll_acceptrequest", "btnAssignedDriver", bcbId);
        assertEquals(AssignDetailsActivity.class, device.top().getClass());
        device.tap("llTripStatus");
        assertEquals(TripEndBreakupActivity.class, device.top().getClass());
    }
}
