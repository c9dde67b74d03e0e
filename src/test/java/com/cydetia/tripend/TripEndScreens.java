package com.cydetia.tripend;

import com.cydetia.AppTest;
import com.google.gson.JsonObject;

/** What the trip-end and voucher tests share: Ravi Travels (vendor 101, owner of trips 409 started, 411 completed). */
abstract class TripEndScreens extends AppTest {

    /** Home tile, then the trip's row (narrowed with the list's search box when it has one) to its details. */
    void openTrip(String tile, String tab, String bcbId) {
        home();
        device.tap(tile);
        if (tab != null) {
            device.tap(tab);
            device.type("et_searchbox", bcbId);
        }
        tap("ll_parent@" + bcbId);
    }

    JsonObject trip(int bcbId) {
        return server.state().find("bookings", "bcb_id", bcbId);
    }
}
