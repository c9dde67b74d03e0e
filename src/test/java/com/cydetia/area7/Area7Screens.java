package com.cydetia.area7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydetia.JobTest;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import stubserver.Js;
import stubserver.routes.Area7Routes;

/** What the area 7 job tests share: Ravi Travels (vendor 101) signed in, pushes as the server sends them. */
abstract class Area7Screens extends JobTest {

    static final String RAVI = "ravi.travels@example.com";
    static final int RAVI_ID = 101;

    /** Development aid: with A7DOG=seconds set, a test that hangs prints where and stops the JVM. */
    @org.junit.Before
    public void watchdog() {
        String secs = System.getenv("A7DOG");
        if (secs == null) return;
        final Thread main = Thread.currentThread();
        Thread dog = new Thread(() -> {
            try {
                Thread.sleep(Long.parseLong(secs) * 1000);
            } catch (InterruptedException e) {
                return;
            }
            System.out.println("WATCHDOG " + getClass().getSimpleName() + "\n" + device.screen());
            for (StackTraceElement el : main.getStackTrace()) System.out.println("  at " + el);
            Runtime.getRuntime().halt(3);
        });
        dog.setDaemon(true);
        dog.start();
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
                token, Js.str(v, "vnd_level"), Js.str(v, "vnd_rating"), Js.str(v, "vnd_code"));
        session.setVndTier(Js.integer(v, "vnd_rel_tier", 0));
        session.commit();
        device.start();
        device.tap("tv_oksubmit");
        assertScreen(com.cydetia.activity.user.HomeActivity.class);
    }

    /** A push as the server sends it: logged in the vendor's notifications first, then delivered with its id. */
    void push(int eventCode, String title, String message, String more) {
        int id = Area7Routes.notify(server.state(), RAVI_ID, eventCode, title, message, null);
        device.push("EventCode=" + eventCode + " notificationId=" + id + " title=" + title + " message=" + message + " " + more);
    }

    /** A Gozo Now push (550 request, 551 won offer, 560 assign) of a trip, with the trip's data. */
    void pushGozoNow(int eventCode, int tripId, String title, String message) {
        push(eventCode, title, message, "tripId=" + tripId + " isGozoNow=1 data=" + Area7Routes.pushData(server.state(), tripId, RAVI_ID));
    }

    /** A finger on the view (its touch listener runs, as the reason field's drop-down needs). */
    void touch(String id) {
        View v = device.find(id);
        assertNotNull(id + " not shown\n" + device.screen(), v);
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        device.settle();
    }

    void assertScreen(Class<?> screen) {
        assertEquals(device.screen(), screen, device.top().getClass());
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String text(String id) {
        View v = device.find(id);
        assertNotNull(id + " not shown\n" + device.screen(), v);
        return ((TextView) v).getText().toString().trim();
    }

    boolean shows(String text) {
        return device.screen().contains(text);
    }

    JsonObject row(String table, String key, Object value) {
        return server.state().find(table, key, value);
    }
}
