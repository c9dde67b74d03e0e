package com.cydetia.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.UnderMaintenanceActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.vendor.fragments.AuthFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/** Session expiry and maintenance. */
public class SessionExpiryTest extends SignInBase {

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

    /** A server fault (500) while signed in is no expired session: the vendor stays signed in on Home. */
    @Test
    public void serverErrorKeepsSession() throws Exception {
        signInToHome("ravi.travels@example.com");
        device.tap("Language");
        server.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port()), 0);
        failing.createContext("/", ex -> {
            byte[] body = "{\"success\":false,\"message\":\"Internal error\"}".getBytes();
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
        try {
            device.back();                      // Home asks status_details again and gets 500
        } finally {
            failing.stop(0);
        }

        assertFalse(ShadowToast.showedToast("Unauhtorized Request"));
        assertTrue(new SessionManager(device.app).isLogin());
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    @Test
    public void maintenanceShowsMaintenanceScreen() {
        server.state().setMaintenance(true);
        device.start();
        assertEquals(UnderMaintenanceActivity.class, device.top().getClass());
    }
}
