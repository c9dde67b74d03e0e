package com.cydetia.area4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydetia.JobTest;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import stubserver.Js;

/** What the area 4 job tests share: Ravi Travels (vendor 101, owner of the seeded trips 406-412) and its trip rows. */
abstract class TripScreens extends JobTest {

    static final String RAVI = "ravi.travels@example.com";

    /**
     * Ravi Travels, signed in as the sign-in screen leaves the app (its session saved), starts the app and reads
     * past the first page to Home.
     */
    void home() {
        SessionManager session = new SessionManager(device.app);
        session.setisGozoNow(1);
        session.setSocialLoginProvider("Google");
        session.createLoginSession(501, 101, "Ravi Travels", RAVI, "9876500001", server.state().login(RAVI), "Gold", "4.6", "VND101");
        session.setVndTier(2);
        session.commit();
        device.start();
        device.tap("tv_oksubmit");
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    /** Signs in, opens a Home tile (ll_acceptrequest: trips to assign, ll_booking_history: completed) and checks the screen. */
    void open(String tile, Class<?> screen) {
        home();
        device.tap(tile);
        assertEquals(screen, device.top().getClass());
    }

    /** Taps the view with this id name in the list row (trip group or booking row) that shows the text. */
    void tapIn(String rowText, String id) {
        View row = row(device.top().getWindow().getDecorView(), rowText);
        assertNotNull("no row showing " + rowText + "\n" + device.screen(), row);
        View target = row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()));
        assertNotNull(id + " in the row of " + rowText, target);
        target.performClick();
        device.settle();
    }

    /** The shown list row (a direct child of a list) holding a visible text equal to the given one. */
    static View row(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getParent() instanceof AdapterView && has(v, text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    static boolean has(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Narrows the trip list to one trip with the screen's search box, as a vendor with many trips does. */
    void search(String text) {
        device.type("et_searchbox", text);
        device.settle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String error(String id) {
        CharSequence e = ((TextView) device.find(id)).getError();
        return e == null ? null : e.toString();
    }

    JsonObject trip(int bcbId) {
        return server.state().find("bookings", "bcb_id", bcbId);
    }

    int num(JsonObject row, String key) {
        return Js.integer(row, key, -1);
    }
}
