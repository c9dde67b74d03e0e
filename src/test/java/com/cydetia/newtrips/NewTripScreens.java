package com.cydetia.newtrips;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.AppTest;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

import stubserver.Js;

/** What the new-trip tests share: Ravi Travels (vendor 101, zones Mumbai Metro and Pune Region) and list texts. */
abstract class NewTripScreens extends AppTest {

    /**
     * Opens the test's entry screen (a Home tile starts it) with the session sign-in stores for Ravi, and lets it load.
     */
    void open(Class<? extends Activity> screen) {
        String token = server.state().login(RAVI);
        JsonObject v = server.state().vendorByEmail(RAVI);
        SessionManager session = new SessionManager(device.app);
        session.createLoginSession(Js.integer(v, "vnd_user_id", 0), Js.integer(v, "vnd_id", 0), Js.str(v, "vnd_name"), RAVI,
                Js.str(v, "vnd_phone"), token, Js.str(v, "vnd_owner_first_name") + " " + Js.str(v, "vnd_owner_last_name"),
                Js.str(v, "vnd_rating"), Js.str(v, "vnd_code"));
        session.setVndTier(Js.integer(v, "vnd_rel_tier", 0));
        device.app.startActivity(new Intent(device.app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.waitMore();
        assertScreen(screen);
    }

    /** The texts with this id name shown in the top window's lists, in order. */
    java.util.List<String> texts(String id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(device.top().getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, String id, java.util.List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && v.getId() != View.NO_ID && id.equals(v.getResources().getResourceEntryName(v.getId())))
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    JsonObject trip(int bcbId) {
        return server.state().find("bookings", "bcb_id", bcbId);
    }
}
