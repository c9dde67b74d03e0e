package com.cydetia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.HomeActivity;

import org.junit.Test;

import stubserver.Js;

/** The dashboard asks for the vendor's status on every resume and raises the gates it drives. */
public class DashboardTest extends DashboardScreens {

    /**
     * A vendor with Gozo Now off and dues: both alerts over the dashboard; "Remind me later" keeps them away. The
     * Manage tab swaps the trip tiles for the zone tile.
     */
    @Test
    public void statusRaisesGozoNowAndDuesAlerts() {
        startSignedIn(DUES);
        String screen = device.screen();
        assertTrue(screen, screen.contains("You have outstanding dues of Rs. 1250"));
        assertTrue(screen, screen.contains("Turn on"));
        assertEquals(0, Js.integer(Js.objAt(vendor(105), "vnd_app_flags"), "gnowFlag", -1));

        device.tap("Remind me later");
        device.tap("Remind me later");
        assertNull(device.find("linear_Service_zone"));
        device.tap("radio_Manage");
        assertNull(device.find("ll_PendingRequest"));
        device.tap("linear_Service_zone");
        device.back();
        assertScreen(HomeActivity.class);
        assertTrue(device.screen(), !device.screen().contains("Remind me later"));
    }
}
