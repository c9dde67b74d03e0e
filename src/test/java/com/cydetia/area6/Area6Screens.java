package com.cydetia.area6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.JobTest;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the area 6 tests share: Ravi Travels (vendor 101, drivers 301-303) and reading the screens. */
abstract class Area6Screens extends JobTest {

    static final String RAVI = "ravi.travels@example.com";

    /**
     * Starts the app with Ravi's session as sign-in stores it, reads past the first page to Home and taps a
     * dashboard tile (by id name or text); checks the screen it opens.
     */
    void open(String tile, Class<?> screen) {
        String token = server.state().login(RAVI);
        new SessionManager(device.app).createLoginSession(501, 101, "Ravi Travels", RAVI, "9876500001", token,
                "Ravi Deshmukh", "4.6", "VND101");
        device.start();
        device.tap("tv_oksubmit");
        assertScreen(HomeActivity.class);
        device.tap(tile);
        assertScreen(screen);
    }

    void assertScreen(Class<?> screen) {
        assertEquals(device.screen(), screen, device.top().getClass());
    }

    /** Taps the view with this id name in the shown list row that holds the text. */
    void tapIn(String rowText, String id) {
        View row = row(device.top().getWindow().getDecorView(), rowText);
        assertNotNull("no row showing " + rowText + "\n" + device.screen(), row);
        View target = row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()));
        assertNotNull(id + " in the row of " + rowText, target);
        target.performClick();
        device.settle();
    }

    static View row(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if ((v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView) && has(v, text)) return v;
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

    /** Picks a date in the date picker the last tap opened (month 1-12) and confirms it. */
    void pickDate(int year, int month, int day) {
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month - 1, day);
        device.tap("OK");
    }

    String text(String id) {
        View v = device.find(id);
        assertNotNull(id + " not shown\n" + device.screen(), v);
        return ((TextView) v).getText().toString();
    }

    String error(String id) {
        CharSequence e = ((TextView) device.find(id)).getError();
        return e == null ? null : e.toString();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    JsonObject driver(int drvId) {
        return server.state().find("drivers", "drv_id", drvId);
    }

    JsonObject ravi() {
        return server.state().find("vendors", "vnd_id", 101);
    }
}
