package com.cydetia.area1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.UnderMaintenanceActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 1.13 session expiry and maintenance. */
public class SessionExpiryTest extends Area1Base {

    /** A request with an expired token gets 401: "Unauhtorized Request", signed out, back through Splash to sign-in. */
    @Test
    public void expiredSessionSignsOut() {
        signInToHome("ravi.travels@example.com");
        server.state().expireSession(new SessionManager(device.app).getSessionID());
        device.tap("Language");                 // any screen; back on Home it asks status_details again
        device.back();

        assertTrue(ShadowToast.showedToast("Unauhtorized Request"));
        assertFalse(new SessionManager(device.app).isLogin());
        assertEquals(AuthFragmentActivity.class, device.top().getClass());
    }

    @Test
    public void maintenanceShowsMaintenanceScreen() {
        server.state().setMaintenance(true);
        device.start();
        assertEquals(UnderMaintenanceActivity.class, device.top().getClass());
    }
}
