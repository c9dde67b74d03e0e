package com.cydetia.dashboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.cydetia.activity.user.ZoneActivity;

import org.junit.Test;

import stubserver.Domain;

/** The serviced zones, switched on and off per zone; the home zone can't be dropped (the server refuses, the switch springs back). */
public class ZoneTest extends DashboardScreens {

    @Test
    public void switchesZonesOnAndOff() {
        startSignedIn(RAVI);
        device.tap("radio_Manage");
        device.tap("linear_Service_zone");
        assertScreen(ZoneActivity.class);
        assertFalse(checked("swh_btn@Goa"));

        device.tap("swh_btn@Goa");
        assertTrue(checked("swh_btn@Goa"));
        assertTrue(Domain.servesZone(vendor(101), 5));

        device.type("et_searchtext", "pune");
        device.tap("swh_btn@Pune Region");  // the home zone: switching it off is refused
        assertTrue(device.screen(), device.screen().contains("You can't stop serving your home zone Pune Region."));
        assertTrue(checked("swh_btn@Pune Region"));
        assertTrue(Domain.servesZone(vendor(101), 2));
    }

    /** A switch tapped while offline springs back: nothing reached the server. */
    @Test
    public void switchTappedOfflineSpringsBack() {
        startSignedIn(RAVI);
        device.tap("radio_Manage");
        device.tap("linear_Service_zone");
        shadowOf(device.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        device.tap("swh_btn@Goa");
        assertFalse(checked("swh_btn@Goa"));
        assertFalse(Domain.servesZone(vendor(101), 5));
    }
}
