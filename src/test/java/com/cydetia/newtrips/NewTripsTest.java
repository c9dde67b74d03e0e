package com.cydetia.newtrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cydetia.activity.UnderMaintenanceActivity;
import com.cydetia.activity.booking.newtrips.NewAllTripActivity;
import com.cydetia.activity.booking.newtrips.PendingDetailsLisingActivity;
import com.cydetia.activity.booking.newtrips.SelectedZoneNewTripActivity;
import com.cydetia.activity.search.SearchByZoneActivity;
import com.cydetia.vendor.adapter.NewTripAdapter;
import com.google.gson.JsonObject;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import gozo.com.booking.Trip;

import java.util.ArrayList;
import java.util.List;

/** New trips and their filter, the filter by zone, a trip's details. */
public class NewTripsTest extends NewTripScreens {

    /** The tile lists the new trips of Ravi's zones by pickup (not Bengaluru's 403, not the quote request 405);
     *  the filter "without my bid" drops 402, the trip Ravi has bid on. */
    @Test
    public void listsNewTripsAndFiltersThem() {
        open(NewAllTripActivity.class);
        assertEquals(List.of("413", "404", "401", "421", "402", "422", "424"), texts("trip_id"));

        tap("iv_sort");
        tap("rb_nobid");
        tap("btn_apply");
        device.waitMore();
        assertEquals(List.of("413", "404", "401", "421", "422", "424"), texts("trip_id"));
    }

    /** The filter sheet shows the filters in force: choices closed without Apply are back to the defaults shown
     *  when it opens again, so Apply keeps all trips; GozoNow only, once applied, is ticked when it opens again. */
    @Test
    public void filterSheetShowsTheFiltersInForce() {
        open(NewAllTripActivity.class);
        List<String> all = texts("trip_id");
        tap("iv_sort");
        tap("cb_value");
        tap("cb_gnow");
        tap("btn_filter_close");
        tap("iv_sort");
        assertTrue(((CheckBox) device.find("cb_value")).isChecked());
        tap("btn_apply");
        device.waitMore();
        assertEquals(all, texts("trip_id"));

        tap("iv_sort");
        tap("cb_gnow");
        tap("btn_apply");
        device.waitMore();
        tap("iv_sort");
        assertTrue(((CheckBox) device.find("cb_gnow")).isChecked());
    }

    /** The search box leads to the zone filter; with Mumbai Metro picked only trips starting there are listed. */
    @Test
    public void filtersTripsByZone() {
        open(NewAllTripActivity.class);
        tap("et_searchbox");
        assertEquals(SelectedZoneNewTripActivity.class, device.top().getClass());
        tap("rl_zonesearch");
        assertEquals(SearchByZoneActivity.class, device.top().getClass());
        type("et_searchtext", "mum");
        device.waitMore();
        tap("Mumbai Metro");
        assertEquals(SelectedZoneNewTripActivity.class, device.top().getClass());
        assertTrue(device.screen(), device.screen().contains("Mumbai Metro"));

        tap("btn_proceed");
        device.waitMore();
        assertEquals(NewAllTripActivity.class, device.top().getClass());
        assertEquals(List.of("413", "402", "422"), texts("trip_id"));
    }

    /** A zone search that finds nothing takes away the zones the text before had listed. */
    @Test
    public void zoneSearchWithNoMatchClearsTheList() {
        open(NewAllTripActivity.class);
        tap("et_searchbox");
        tap("rl_zonesearch");
        type("et_searchtext", "mum");
        device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Mumbai Metro"));

        type("et_searchtext", "xyz");
        device.waitMore();
        assertEquals(SearchByZoneActivity.class, device.top().getClass());
        assertFalse(device.screen(), device.screen().contains("Mumbai Metro"));
        assertEquals("Please Search Again.", toast());
    }

    /** A row opens the trip's details: its booking and addresses; a biddable trip offers "Bid to accept" only. */
    @Test
    public void showsATripsDetails() {
        open(NewAllTripActivity.class);
        tap("ll_parent@401");
        device.waitMore();
        assertEquals(PendingDetailsLisingActivity.class, device.top().getClass());
        String screen = device.screen();
        assertTrue(screen, screen.contains("OW7001") && screen.contains("Pune Station, Agarkar Nagar, Pune")
                && screen.contains("Dadar West, Mumbai") && screen.contains("Bid to accept"));
        assertNull(device.find("swipeButtonAccept"));
    }

    /** The list shows 20 trips a page; swiped to its end it loads the next page (offset 20) and appends it. */
    @Test
    public void loadsTheNextPageAtTheEndOfTheList() {
        twentyMoreTrips();
        open(NewAllTripActivity.class);
        RecyclerView list = (RecyclerView) device.find("my_recycler_view");
        NewTripAdapter adapter = (NewTripAdapter) list.getAdapter();
        assertEquals(20, ids(adapter).size()); // 413, 404, 401, 1001..1017; 421, 402, 422, 424 are on page 2

        while (list.canScrollVertically(1)) device.swipe("my_recycler_view");
        device.waitMore();
        List<Integer> ids = ids(adapter);
        assertEquals(ids.toString(), 27, ids.size());
        assertEquals(List.of(1017, 1018, 1019, 1020, 421, 402, 422, 424), ids.subList(19, 27));
        assertTrue(device.screen(), texts("trip_id").contains("1018")); // page 2 shows where the list ended
    }

    /** A next page that fails (the server under maintenance) is asked for again at the next swipe to the end. */
    @Test
    public void asksAgainForANextPageThatFailed() {
        twentyMoreTrips();
        open(NewAllTripActivity.class);
        RecyclerView list = (RecyclerView) device.find("my_recycler_view");
        server.state().setMaintenance(true);
        while (list.canScrollVertically(1)) device.swipe("my_recycler_view");
        device.waitMore();
        assertScreen(UnderMaintenanceActivity.class);

        server.state().setMaintenance(false);
        device.back();
        device.swipe("my_recycler_view back");
        while (list.canScrollVertically(1)) device.swipe("my_recycler_view");
        device.waitMore();
        assertEquals(27, ids((NewTripAdapter) list.getAdapter()).size());
    }

    /** A next page asked for while offline is asked for again at the next swipe to the end, once back online. */
    @Test
    public void asksAgainForANextPageAskedForOffline() {
        twentyMoreTrips();
        open(NewAllTripActivity.class);
        RecyclerView list = (RecyclerView) device.find("my_recycler_view");
        ConnectivityManager cm = device.app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        while (list.canScrollVertically(1)) device.swipe("my_recycler_view");
        device.waitMore();

        shadowOf(cm).setActiveNetworkInfo(online);
        device.swipe("my_recycler_view back");
        while (list.canScrollVertically(1)) device.swipe("my_recycler_view");
        device.waitMore();
        assertEquals(27, ids((NewTripAdapter) list.getAdapter()).size());
    }

    /** A first page that fails (the server can't be reached) takes its progress bar away. */
    @Test
    public void hidesTheProgressBarOfAFirstPageThatFailed() {
        server.stop();
        open(NewAllTripActivity.class);
        assertEquals("Retry", toast());
        assertNull(device.screen(), device.find("main_progress"));
    }

    /** Offline, the list left within a second of a swipe to its end: the next page isn't asked for on the closed screen. */
    @Test
    public void leavesTheListBeforeItsNextPageIsAskedForOffline() {
        twentyMoreTrips();
        open(NewAllTripActivity.class);
        RecyclerView list = (RecyclerView) device.find("my_recycler_view");
        shadowOf(device.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        while (list.canScrollVertically(1)) list.scrollBy(0, list.getHeight());
        device.back();
        device.waitMore();
        assertNull(device.top());
    }

    /** 20 more trips like 401, listed after it (same pickup). */
    private void twentyMoreTrips() {
        for (int id = 1001; id <= 1020; id++) {
            JsonObject copy = trip(401).deepCopy();
            copy.addProperty("bcb_id", id);
            copy.addProperty("bkg_id", id);
            copy.addProperty("bkg_booking_id", "OW" + id);
            server.state().insert("bookings", "bcb_id", copy);
        }
    }

    private static List<Integer> ids(NewTripAdapter adapter) {
        List<Integer> out = new ArrayList<>();
        for (Trip t : adapter.getTrips()) if (t.getId() != null) out.add(t.getId());
        return out;
    }
}
