package com.cydetia.area2;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.cydetia.JobTest;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

import stubserver.Js;

/** What the area 2 job tests share: the seeded vendors, sign-in to the first screen, and reading the screen. */
abstract class Area2Screens extends JobTest {

    static final String NEW = "new.vendor@example.com";       // vnd 102: not approved, Pvt Ltd, nothing done yet
    static final String DUES = "dues.vendor@example.com";     // vnd 105: Gozo Now off, Rs 1250 dues

    /**
     * Starts the app with the session sign-in stores (SignInFragments.prFinish: createLoginSession, Gozo Now flag,
     * tier, rating) and reads past the important messages: Home, or the checklist for a vendor not yet approved.
     */
    Activity startSignedIn(String email) {
        String token = server.state().login(email);
        JsonObject v = server.state().vendorByEmail(email);
        SessionManager session = new SessionManager(device.app);
        session.setisGozoNow(Js.integer(v, "vnd_is_gozonow", 0));
        session.createLoginSession(Js.integer(v, "vnd_user_id", 0), Js.integer(v, "vnd_id", 0), Js.str(v, "vnd_name"),
                email, Js.str(v, "vnd_phone"), token, Js.str(v, "vnd_owner_first_name") + " " + Js.str(v, "vnd_owner_last_name"),
                Js.str(v, "vnd_rating"), Js.str(v, "vnd_code"));
        session.setVndTier(Js.integer(v, "vnd_rel_tier", 0));
        session.setRating(Js.str(v, "vnd_rating"));
        session.commit();
        device.start();
        device.tap("tv_oksubmit");
        return device.top();
    }

    /** Opens a drawer item of the current screen by its text, as a vendor does from the menu button. */
    void drawer(String item) {
        device.tap("menubar_button");
        device.tap(item);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    boolean checked(String id) {
        return ((Checkable) device.find(id)).isChecked();
    }

    /**
     * Touches a view as a finger does (down, then up, at its middle): for views that act on touch events rather
     * than clicks (the call-back reason field opens its list on touch). The device's tap clicks.
     */
    void touch(String id) {
        View v = device.find(id);
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        device.settle();
    }

    /** The view with this id name in the list row (or group) that shows the text, e.g. a zone's switch. */
    View inRow(String rowText, String id) {
        View label = device.find(rowText);
        assertNotNull(rowText + " not shown\n" + device.screen(), label);
        int want = label.getResources().getIdentifier(id, "id", label.getContext().getPackageName());
        for (View p = label; p.getParent() instanceof View; p = (View) p.getParent()) {
            View hit = p.findViewById(want);
            if (hit != null) return hit;
        }
        throw new AssertionError("no " + id + " beside " + rowText);
    }

    JsonObject vendor(int vndId) {
        return server.state().vendor(vndId);
    }
}
