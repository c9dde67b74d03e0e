package com.cydetia.area3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.JobTest;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import stubserver.Js;

/** What the area 3 job tests share: Ravi Travels (vendor 101, zones Mumbai Metro and Pune Region) and list rows. */
abstract class Area3Screens extends JobTest {

    static final String RAVI = "ravi.travels@example.com";

    /**
     * Opens the job's entry screen (a Home tile starts it) with the session sign-in stores for Ravi, and lets it load.
     */
    void open(Class<? extends Activity> screen) {
        String token = server.state().login(RAVI);
        JsonObject v = server.state().vendorByEmail(RAVI);
        SessionManager session = new SessionManager(device.app);
        session.createLoginSession(Js.integer(v, "vnd_user_id", 0), Js.integer(v, "vnd_id", 0), Js.str(v, "vnd_name"), RAVI,
                Js.str(v, "vnd_phone"), token, Js.str(v, "vnd_level"), Js.str(v, "vnd_rating"), Js.str(v, "vnd_code"));
        session.setVndTier(Js.integer(v, "vnd_rel_tier", 0));
        device.app.startActivity(new Intent(device.app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.waitMore();
        assertEquals(device.screen(), screen, device.top().getClass());
    }

    void tap(String key) {
        device.command("tap " + key);
    }

    void type(String id, String text) {
        device.command("type " + id + " " + text);
    }

    /** Taps the view with this id name inside the shown list row that has a text equal to rowText. */
    void tapIn(String rowText, String id) {
        View row = row(device.top().getWindow().getDecorView(), rowText);
        assertNotNull("no row showing " + rowText + "\n" + device.screen(), row);
        View target = row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()));
        assertNotNull(id + " in the row of " + rowText, target);
        target.performClick();
        device.settle();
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

    /** The shown row (a direct child of a RecyclerView) holding a visible text equal to the given one. */
    static View row(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getParent() instanceof RecyclerView && has(v, text)) return v;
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

    String error(String id) {
        CharSequence e = ((TextView) device.find(id)).getError();
        return e == null ? null : e.toString();
    }

    JsonObject trip(int bcbId) {
        return server.state().find("bookings", "bcb_id", bcbId);
    }
}
