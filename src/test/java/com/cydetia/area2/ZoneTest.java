package com.cydetia.area2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.cydetia.activity.user.ZoneActivity;

import org.junit.Test;

import stubserver.Domain;

/** Job 2.10: the serviced zones, switched on and off per zone; the home zone can't be dropped (the server refuses, the switch springs back). */
public class ZoneTest extends Area2Screens {

    @Test
    public void switchesZonesOnAndOff() {
        startSignedIn(RAVI);
        device.tap("radio_Manage");
        device.tap("linear_Service_zone");
        assertScreen(ZoneActivity.class);
        Switch goa = (Switch) inRow("Goa", "swh_btn");
        assertFalse(goa.isChecked());

        goa.performClick();
        device.settle();
        assertTrue(((Switch) inRow("Goa", "swh_btn")).isChecked());
        assertTrue(Domain.servesZone(vendor(101), 5));

        device.type("et_searchtext", "pune");
        device.settle();
        inRow("Pune Region", "swh_btn").performClick();  // the home zone: switching it off is refused
        device.settle();
        assertTrue(device.screen(), device.screen().contains("You can't stop serving your home zone Pune Region."));
        assertTrue(((Switch) inRow("Pune Region", "swh_btn")).isChecked());
        assertTrue(Domain.servesZone(vendor(101), 2));
    }
}
