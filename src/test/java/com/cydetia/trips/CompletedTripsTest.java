package com.cydetia.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cydetia.activity.booking.completed.CompletedDetailsActivity;
import com.cydetia.activity.booking.completed.CompletedListActivity;
import com.cydetia.model.CabBcbModel;
import com.cydetia.vendor.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Js;

/** Completed trips and one's details; rating the customer and support. */
public class CompletedTripsTest extends TripScreens {

    /** Home's history tile lists the completed and settled trips, newest first; a trip opens its booking. */
    @Test
    public void listsCompletedTripsAndShowsOne() {
        openCompleted411();
        String screen = device.screen();
        assertTrue(screen, screen.contains("OW7011") && screen.contains("Kothrud, Pune") && screen.contains("Worli, Mumbai"));
        assertTrue(screen, screen.contains("tvBtn_Rate"));
    }

    /** Both star ratings are required; then the rating is stored and the history shows again. */
    @Test
    public void ratingNeedsBothStars() {
        openCompleted411();
        device.tap("tvBtn_Rate");
        device.tap("btn_rate_submit");
        assertEquals("Please rate customer and customer support", toast());
        device.type("rating_customer", "4");
        device.tap("btn_rate_submit");
        assertEquals("Please rate customer and customer support", toast());
        assertEquals(null, Js.objAt(trip(411), "bkg_vendor_rating"));

        device.type("ratingCsr", "5");
        device.type("et_feedback", "Polite and on time");
        device.tap("btn_rate_submit");
        assertEquals("You have rated successfully!", toast());
        assertEquals(CompletedListActivity.class, device.top().getClass());
        JsonObject rating = Js.objAt(trip(411), "bkg_vendor_rating");
        assertEquals(4, Js.integer(rating, "customer", 0));
        assertEquals(5, Js.integer(rating, "csr", 0));
        assertEquals("Polite and on time", Js.str(rating, "review"));
    }

    /** The rating dialog closes once sent; back on the trip it is not left open to send the rating again. */
    @Test
    public void ratingDialogClosesOnceSent() {
        openCompleted411();
        device.tap("tvBtn_Rate");
        device.type("rating_customer", "4");
        device.type("ratingCsr", "5");
        device.tap("btn_rate_submit");
        assertEquals("You have rated successfully!", toast());
        device.back();
        assertEquals(CompletedDetailsActivity.class, device.top().getClass());
        assertFalse(device.screen(), device.screen().contains("btn_rate_submit"));
    }

    void openCompleted411() {
        open("ll_booking_history", CompletedListActivity.class);
        ExpandableListAdapter a = ((ExpandableListView) device.top().findViewById(R.id.lvex_booking_history)).getExpandableListAdapter();
        assertEquals(2, a.getGroupCount());
        assertEquals("411", ((CabBcbModel) a.getGroup(0)).getTrip_id());
        assertEquals("412", ((CabBcbModel) a.getGroup(1)).getTrip_id());
        tap("ll_parent@411");
        assertEquals(CompletedDetailsActivity.class, device.top().getClass());
    }
}
