/*
 * Logs out from the drawer, online and offline. Online, tapping Yes must end on sign-in with the
 * local session cleared and no server sessions left. Offline, Yes is clicked on the latest dialog
 * and the started sign-in screens are counted, so a logout that starts sign-in twice fails; one
 * offline case starts from the inbox screen.
 */
package com.cydetia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Logging out from the drawer ends the session here and on the server and returns to sign-in. */
public class LogoutTest extends DashboardScreens {

    @Test
    public void logoutReturnsToSignIn() {
        startSignedIn(RAVI);
        drawer("Logout");
        assertTrue(device.screen(), device.screen().contains("Are you sure you want to Logout?"));
        device.tap("Yes");

        assertScreen(AuthFragmentActivity.class);
        assertFalse(new SessionManager(device.app).isLogin());
        assertTrue(server.state().rows("sessions").isEmpty());
    }

    @Test
    public void logoutWhileOfflineEndsOnceOnSignIn() {
        startSignedIn(RAVI);
        offline();
        drawer("Logout");
        assertEquals(1, signInScreensStartedByYes());
        assertFalse(new SessionManager(device.app).isLogin());
    }

    @Test
    public void logoutWhileOfflineFromAFragmentScreenEndsOnceOnSignIn() {
        startSignedIn(RAVI);
        tap("img_inbox");
        assertScreen(InboxActivity.class);
        offline();
        drawer("Logout");
        assertEquals(1, signInScreensStartedByYes());
        assertFalse(new SessionManager(device.app).isLogin());
    }

    private void offline() {
        // A null active network makes ConnectivityManager report no connection, so the app takes
        // its offline path.
        shadowOf(device.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Taps Yes on the logout question and counts the sign-in screens the app starts (before the device shows them). */
    private int signInScreensStartedByYes() {
        // button1 is the dialog's positive button, the Yes answer.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Runs the pending main-thread work so every start caused by the click is queued before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        // getNextStartedActivity hands back queued intents one at a time until null; only those
        // naming AuthFragmentActivity are counted, so two queued sign-in starts give 2.
        for (Intent i; (i = shadowOf(device.app).getNextStartedActivity()) != null; ) {
            if (AuthFragmentActivity.class.getName().equals(i.getComponent().getClassName())) n++;
        }
        return n;
    }
}
