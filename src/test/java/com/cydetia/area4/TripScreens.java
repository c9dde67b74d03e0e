package com.cydetia.area4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydetia.JobTest;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import stubserver.Js;

/** What the area 4 job tests share: Ravi Travels (vendor 101, owner of the seeded trips 406-412) and its trip rows. */
abstract class TripScreens extends JobTest {

    static final String RAVI = "ravi.travels@example.com";

    /** Signs in, opens a Home tile (ll_acceptrequest: trips to assign, ll_booking_history: completed) and checks the screen. */
    void open(String tile, Class<?> screen) {
        signInToHome(RAVI);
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
