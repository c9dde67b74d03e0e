package com.cydetia.area8.tripend;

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

/** What the trip-end and voucher tests share: Ravi Travels (vendor 101, owner of trips 409 started, 411 completed). */
abstract class TripEndScreens extends JobTest {

    static final String RAVI = "ravi.travels@example.com";

    /** Ravi Travels signed in as the sign-in screen leaves the app; the start reads past the first page to Home. */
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

    /** Home tile, then the trip's row (narrowed with the list's search box when it has one) to its details. */
    void openTrip(String tile, String tab, String bcbId) {
        home();
        device.tap(tile);
        if (tab != null) {
            device.tap(tab);
            device.type("et_searchbox", bcbId);
        }
        View row = row(device.top().getWindow().getDecorView(), bcbId);
        assertNotNull("no row showing " + bcbId + "\n" + device.screen(), row);
        row.findViewById(row.getResources().getIdentifier("ll_parent", "id", row.getContext().getPackageName())).performClick();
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

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    JsonObject trip(int bcbId) {
        return server.state().find("bookings", "bcb_id", bcbId);
    }
}
