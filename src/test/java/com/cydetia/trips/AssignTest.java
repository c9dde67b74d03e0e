package com.cydetia.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.assigned.driver.AssignActivity;

import org.junit.Test;

import stubserver.Domain;

/** Assign a driver and cab to an accepted trip, and change them on an assigned trip. */
public class AssignTest extends TripScreens {

    /** Pick a driver (fills the contact) and a cab, submit: the trip is assigned on the server. */
    @Test
    public void assignsDriverAndCabToAnAcceptedTrip() {
        openAssign();
        choose("automcomtv_driver", "Sur", "Suresh Patil ( 9822000001 )");
        assertEquals("9822000001", text("etcontact"));
        choose("automcomtv_cabs", "MH 12 AB", "Maruti Swift Dzire ( MH 12 AB 1234 )");
        device.tap("btnSubmit_assign");

        assertEquals("Booking assigned successfully!", toast());
        assertEquals(AcceptedActivity.class, device.top().getClass());
        assertEquals(Domain.ASSIGNED, num(trip(406), "bkg_status"));
        assertEquals(301, num(trip(406), "bcb_driver_id"));
        assertEquals(201, num(trip(406), "bcb_cab_id"));
    }

    /** A driver name typed over the chosen one, not picked from the list, is refused; the first driver isn't sent. */
    @Test
    public void refusesADriverNameNotPickedFromTheList() {
        openAssign();
        choose("automcomtv_driver", "Sur", "Suresh Patil ( 9822000001 )");
        choose("automcomtv_cabs", "MH 12 AB", "Maruti Swift Dzire ( MH 12 AB 1234 )");
        device.type("automcomtv_driver", "Mahesh Kale");
        device.tap("btnSubmit_assign");

        assertEquals(AssignActivity.class, device.top().getClass());
        assertEquals(Domain.ACCEPTED, num(trip(406), "bkg_status"));
        assertEquals("Please select driver from the list", error("automcomtv_driver"));
    }

    /** Assigning for a vendor with drivers but no cab yet: the driver list loads, its dialog closes, a driver can be picked. */
    @Test
    public void loadsTheDriversOfAVendorWithoutCabs() {
        open("ll_acceptrequest", AcceptedActivity.class);
        server.state().remove("cabs", "vhc_vendor_id", 101);
        tap("btn_accept_Parent@406");
        assertEquals(AssignActivity.class, device.top().getClass());
        assertFalse(device.screen(), device.screen().contains("Loading driverlist..."));
        choose("automcomtv_driver", "Sur", "Suresh Patil ( 9822000001 )");
        assertEquals("9822000001", text("etcontact"));
    }

    /** Assign checks: empty form -> field errors, nothing sent; a driver or cab without documents -> its dialog. */
    @Test
    public void checksTheFormAndDriverAndCabDocuments() {
        openAssign();
        device.tap("btnSubmit_assign");
        assertEquals("Please provide contact number", error("etcontact"));
        assertEquals("Please provide cab name", error("automcomtv_cabs"));
        assertEquals("Please provide driver name", error("automcomtv_driver"));
        assertEquals(Domain.ACCEPTED, num(trip(406), "bkg_status"));

        choose("automcomtv_driver", "Gan", "Ganesh Jadhav ( 9822000003 )");
        assertTrue(device.screen().contains("Driver licence not uploaded please upload it."));
        device.tap("Close");
        assertEquals("", text("automcomtv_driver"));

        choose("automcomtv_cabs", "EF", "Maruti WagonR ( MH 12 EF 9012 )");
        assertTrue(device.screen().contains("Vehicle registration paper not uploaded please upload it."));
        device.tap("Close");
        assertEquals("", text("automcomtv_cabs"));
    }

    /** An assigned trip's "change" opens the form filled in; another driver is saved on the server. */
    @Test
    public void changesTheDriverOfAnAssignedTrip() {
        open("ll_acceptrequest", AcceptedActivity.class);
        device.tap("btnAssignedDriver");
        search("408");
        tap("llChangeDetails@408");
        assertEquals(AssignActivity.class, device.top().getClass());
        assertEquals("9822000001", text("etcontact"));

        choose("automcomtv_driver", "Mah", "Mahesh Kale ( 9822000002 )");
        device.tap("btnSubmit_assign");
        assertEquals("Booking assigned successfully!", toast());
        assertEquals(302, num(trip(408), "bcb_driver_id"));
        assertEquals(201, num(trip(408), "bcb_cab_id"));
    }

    void openAssign() {
        open("ll_acceptrequest", AcceptedActivity.class);
        tap("btn_accept_Parent@406");
        assertEquals(AssignActivity.class, device.top().getClass());
    }

    /** Types into a pick field and taps the suggestion, as a vendor does. */
    void choose(String field, String typed, String suggestion) {
        device.type(field, typed);
        device.settle();
        device.tap(suggestion);
    }

    /** The list's texts are read trimmed. */
    @Override
    protected String text(String id) {
        return super.text(id).trim();
    }
}
