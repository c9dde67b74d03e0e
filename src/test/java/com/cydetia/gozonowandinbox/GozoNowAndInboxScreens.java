package com.cydetia.gozonowandinbox;

import com.cydetia.AppTest;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

import stubserver.Js;
import stubserver.routes.GozoNowAndInboxRoutes;

/** What the Gozo Now and inbox tests share: Ravi Travels (vendor 101) signed in, pushes as the server sends them. */
abstract class GozoNowAndInboxScreens extends AppTest {

    static final int RAVI_ID = 101;

    /**
     * A fresh app process: the Room inbox (VendorDBClient keeps its database in a static) starts empty, as on a device
     * where each test's app is newly installed; under the host that static outlives the test and its data folder.
     */
    @org.junit.Before
    public void freshInboxDatabase() throws ReflectiveOperationException {
        java.lang.reflect.Field db = com.cydetia.utils.db.vendorroomDB.VendorDBClient.class.getDeclaredField("vendorDB");
        db.setAccessible(true);
        if (db.get(null) != null) ((androidx.room.RoomDatabase) db.get(null)).close();
        db.set(null, null);
    }

    /**
     * Starts the app with the session sign-in stores (SignInFragments: createLoginSession, Gozo Now flag, tier) and
     * reads past the first page to Home.
     */
    void startSignedIn() {
        String token = server.state().login(RAVI);
        JsonObject v = server.state().vendorByEmail(RAVI);
        SessionManager session = new SessionManager(device.app);
        session.setisGozoNow(Js.integer(v, "vnd_is_gozonow", 0));
        session.createLoginSession(Js.integer(v, "vnd_user_id", 0), RAVI_ID, Js.str(v, "vnd_name"), RAVI, Js.str(v, "vnd_phone"),
                token, Js.str(v, "vnd_owner_first_name") + " " + Js.str(v, "vnd_owner_last_name"),
                Js.str(v, "vnd_rating"), Js.str(v, "vnd_code"));
        session.setVndTier(Js.integer(v, "vnd_rel_tier", 0));
        session.commit();
        device.start();
        device.tap("tv_oksubmit");
        assertScreen(com.cydetia.activity.user.HomeActivity.class);
    }

    /** A push as the server sends it (the device logs it in the vendor's notifications, as the server does). */
    void push(int eventCode, String title, String message, String more) {
        device.push("EventCode=" + eventCode + " title=" + title + " message=" + message + " " + more);
    }

    /** A Gozo Now push (550 request, 551 won offer, 560 assign) of a trip, with the trip's data. */
    void pushGozoNow(int eventCode, int tripId, String title, String message) {
        push(eventCode, title, message, "tripId=" + tripId + " isGozoNow=1 data=" + GozoNowAndInboxRoutes.pushData(server.state(), tripId, RAVI_ID));
    }

    /** These tests read texts trimmed. */
    @Override
    protected String text(String id) {
        return super.text(id).trim();
    }

    boolean shows(String text) {
        return device.screen().contains(text);
    }

    JsonObject row(String table, String key, Object value) {
        return server.state().find(table, key, value);
    }
}
