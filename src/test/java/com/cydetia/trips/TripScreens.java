package com.cydetia.trips;

import static org.junit.Assert.assertEquals;

import com.cydetia.AppTest;
import com.google.gson.JsonObject;

import stubserver.Js;

/** What the trip tests share: Ravi Travels (vendor 101, owner of the seeded trips 406-412) and its trip rows. */
abstract class TripScreens extends AppTest {

    /** Signs in, opens a Home tile (ll_acceptrequest: trips to assign, ll_booking_history: completed) and checks the screen. */
    void open(String tile, Class<?> screen) {
        home();
        device.tap(tile);
        assertEquals(screen, device.top().getClass());
    }

    /** Narrows the trip list to one trip with the screen's search box, as a vendor with many trips does. */
    void search(String text) {
        device.type("et_searchbox", text);
        device.settle();
    }

    JsonObject trip(int bcbId) {
        return server.state().find("bookings", "bcb_id", bcbId);
    }

    int num(JsonObject row, String key) {
        return Js.integer(row, key, -1);
    }
}
