package com.cydetia.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cydetia.activity.booking.assigned.AcceptDetailsActivity;
import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.assigned.driver.AssignActivity;
import com.cydetia.model.CabBcbModel;
import com.cydetia.vendor.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import launcher.Device;
import stubserver.Domain;

/** Accepted and assigned trips with their filters, an accepted trip, and cancelling with a reason. */
public class AcceptedTripsTest extends TripScreens {

    /** Home's tile lists the trips to assign; the other tab the assigned ones; the filter "started" keeps 409. */
    @Test
    public void listsAcceptedThenAssignedTripsAndFilters() {
        open("ll_acceptrequest", AcceptedActivity.class);
        assertEquals(List.of("406", "407"), trips(R.id.lvExp));
        assertTrue(device.screen().contains("Pune - Nashik"));

        device.tap("btnAssignedDriver");
        assertEquals(List.of("409", "410", "408"), trips(R.id.lvExpAssigned));

        device.tap("imgBkgFilter");
        device.tap("cb_filter_2");
        device.tap("btn_apply");
        assertEquals(List.of("409"), trips(R.id.lvExpAssigned));
    }

    /** A filter that leaves no trip hides the search box; the next list with trips brings it back. */
    @Test
    public void searchBoxComesBackAfterAnEmptyList() {
        open("ll_acceptrequest", AcceptedActivity.class);
        device.tap("btnAssignedDriver");
        device.tap("imgBkgFilter");
        device.tap("cb_filter_3");
        device.tap("btn_apply");
        assertEquals(View.GONE, device.top().findViewById(R.id.et_searchbox).getVisibility());

        device.tap("btnAccepted");
        assertEquals(View.VISIBLE, device.top().findViewById(R.id.et_searchbox).getVisibility());
        search("407");
        assertEquals(List.of("407"), trips(R.id.lvExp));
    }

    /** Clearing a CNG-only filter on the trips to assign and applying lists all of them again. */
    @Test
    public void clearingTheCngFilterListsAllAcceptedTrips() {
        open("ll_acceptrequest", AcceptedActivity.class);
        device.tap("imgBkgFilter");
        device.tap("cb_filter_4");
        device.tap("btn_apply");
        assertEquals(List.of("406"), trips(R.id.lvExp));

        device.tap("imgBkgFilter");
        device.tap("cb_filter_4");
        device.tap("btn_apply");
        assertEquals(List.of("406", "407"), trips(R.id.lvExp));
    }

    /** Tapping an accepted trip shows its booking; "assign" leads to the assign screen for that trip. */
    @Test
    public void showsAnAcceptedTripAndLeadsToAssign() {
        open("ll_acceptrequest", AcceptedActivity.class);
        tap("ll_parent@406");
        assertEquals(AcceptDetailsActivity.class, device.top().getClass());
        String screen = device.screen();
        assertTrue(screen, screen.contains("OW7006") && screen.contains("Aundh, Pune") && screen.contains("College Road, Nashik"));

        device.tap("btn_accept_Parent");
        assertEquals(AssignActivity.class, device.top().getClass());
        assertEquals("406", device.top().getIntent().getStringExtra("bcb_id"));
    }

    /** Trips of two bookings are listed once when the search matches both; each booking's pickup opens its own place. */
    @Test
    public void tripsOfTwoBookingsAreListedOnceAndEachOpensItsPickup() {
        ByteArrayOutputStream apps = new ByteArrayOutputStream();
        device = new Device(new PrintStream(apps, true), true);
        secondBooking(408, 7015);
        JsonObject second = secondBooking(406, 7014);
        second.addProperty("bkg_pickup_lat", 18.5074);
        second.addProperty("bkg_pickup_long", 73.8077);
        open("ll_acceptrequest", AcceptedActivity.class);
        device.tap("btnAssignedDriver");
        search("Pune - Mumbai");
        assertEquals(List.of("408"), trips(R.id.lvExpAssigned));

        device.tap("btnAccepted");
        search("Nashik");
        assertEquals(List.of("406"), trips(R.id.lvExp));

        tap("ll_parent@406");
        tap("ll_pick_up_loc@OW7006");
        assertTrue(apps.toString(), apps.toString().contains("maps.google.com/maps?q=loc:18.559,73.8076"));
    }

    /** Cancelling needs a reason ("Others" needs text); then the trip leaves the vendor with a penalty. */
    @Test
    public void cancellingAnAcceptedTripNeedsAReason() {
        open("ll_acceptrequest", AcceptedActivity.class);
        search("407");
        tap("btn_decline_Parent@407");
        device.tap("btnYes");
        assertEquals(Domain.ACCEPTED, num(trip(407), "bkg_status"));

        device.tap("Others");
        device.tap("btnYes");
        assertEquals("Enter the reason!", error("et_customlayout"));

        device.type("et_customlayout", "Cab broke down");
        device.tap("btnYes");
        assertEquals("Booking unassigned successfully!", toast());
        assertEquals(Domain.NEW, num(trip(407), "bkg_status"));
        assertTrue(server.state().where("ledger", r -> r.get("description").getAsString().contains("OW7007")).size() == 1);
        assertEquals(List.of("406"), trips(R.id.lvExp));
    }

    /** An assigned trip past its pickup, cancelled from the full list, asks to accept the penalty first. */
    @Test
    public void cancellingAnAssignedTripPastPickupAsksToAcceptThePenalty() {
        open("ll_acceptrequest", AcceptedActivity.class);
        device.tap("btnAssignedDriver");
        tap("llCancelTrip@410");
        device.tap("Others");
        device.type("et_customlayout", "Cab broke down");
        device.tap("btnYes");
        assertTrue(device.screen(), device.screen().contains("penalized!"));
        assertEquals(Domain.ASSIGNED, num(trip(410), "bkg_status"));
    }

    /** Adds to the trip of bcbId a second booking like its first, numbered bkgId; returns it. */
    JsonObject secondBooking(int bcbId, int bkgId) {
        JsonObject second = trip(bcbId).deepCopy();
        second.addProperty("bkg_id", bkgId);
        second.addProperty("bkg_booking_id", "OW" + bkgId);
        return server.state().insert("bookings", "bkg_id", second);
    }

    /** Trip ids of the groups the given list shows. */
    List<String> trips(int listId) {
        ExpandableListAdapter a = ((ExpandableListView) device.top().findViewById(listId)).getExpandableListAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < a.getGroupCount(); i++) ids.add(((CabBcbModel) a.getGroup(i)).getTrip_id());
        return ids;
    }
}
