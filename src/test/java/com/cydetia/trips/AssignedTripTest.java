package com.cydetia.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.assigned.AssignDetailsActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import launcher.Device;

/** An assigned trip (call, map), starting it with the trip OTP, and a customer no-show. */
public class AssignedTripTest extends TripScreens {

    /** The trip's booking is shown; driver, customer and pickup open the dialer and the map. */
    @Test
    public void showsAnAssignedTripWithCallsAndMap() {
        ByteArrayOutputStream apps = new ByteArrayOutputStream();
        device = new Device(new PrintStream(apps, true), true);
        openAssigned("408");
        String screen = device.screen();
        assertTrue(screen, screen.contains("Sneha Patil") && screen.contains("Viman Nagar, Pune"));

        device.tap("ll_driver");
        device.tap("ll_customer_phone");
        device.tap("ll_pick_up_loc");
        String opened = apps.toString();
        assertTrue(opened, opened.contains("ACTION_CALL tel:+91%20-%209822000001") || opened.contains("ACTION_CALL tel:+91 - 9822000001"));
        assertTrue(opened, opened.contains("ACTION_CALL tel:+919011000008"));
        assertTrue(opened, opened.contains("maps.google.com/maps?q=loc:18.5679,73.9143"));
    }

    /** Start needs the trip OTP: empty -> field error, wrong -> the server's refusal, right -> started. */
    @Test
    public void startsATripWithItsOtp() {
        openAssigned("410");
        device.tap("llTripStatus");
        device.tap("Yes");
        device.tap("btn_otp");
        assertEquals("Kindly enter the otp !", error("etotp"));

        device.type("etotp", "1111");
        device.tap("btn_otp");
        assertEquals("Invalid OTP. Please ask the customer for the correct trip OTP.", toast());
        assertEquals(0, num(trip(410), "bkg_ride_start"));

        device.type("etotp", "9753");
        device.tap("btn_otp");
        assertEquals("Trip started successfully!", toast());
        assertEquals(AcceptedActivity.class, device.top().getClass());
        assertEquals(1, num(trip(410), "bkg_ride_start"));
    }

    /** After the pickup time the vendor reports the customer as no-show. */
    @Test
    public void reportsACustomerNoShow() {
        openAssigned("410");
        device.tap("llnoshow");
        device.tap("Yes");
        assertEquals("No show request sent successfully!", toast());
        assertEquals(1, num(trip(410), "bkg_no_show"));
    }

    void openAssigned(String bcbId) {
        open("ll_acceptrequest", AcceptedActivity.class);
        device.tap("btnAssignedDriver");
        search(bcbId);
        tap("ll_parent@" + bcbId);
        assertEquals(AssignDetailsActivity.class, device.top().getClass());
    }
}
