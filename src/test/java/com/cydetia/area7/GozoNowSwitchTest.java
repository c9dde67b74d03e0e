package com.cydetia.area7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import com.cydetia.activity.user.GozoNowEnabled;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Js;

/** Job 7.6: the header switch turns Gozo Now off (until a chosen time) and on again. */
public class GozoNowSwitchTest extends Area7Screens {

    /** Off: each missing choice is named; picking "after 2 hours" fills date and time and snoozes it on the server. On again: confirmed. */
    @Test
    public void switchesOffUntilATimeAndOnAgain() {
        startSignedIn();
        device.tap("swh_btn");
        assertScreen(GozoNowEnabled.class);
        device.tap("Submit");
        assertEquals("Please enter your option", toast());
        device.back();
        assertTrue(shows("Pleae select any option!"));
        device.tap("OK");

        device.tap("spinner_hour");
        device.tap("2");
        assertFalse(text("tv_date").isEmpty());
        device.tap("Submit");

        assertScreen(HomeActivity.class);
        JsonObject v = row("vendors", "vnd_id", RAVI_ID);
        assertEquals(0, Js.integer(v, "vnd_is_gozonow", -1));
        assertFalse(Js.str(v, "vnd_gozonow_snooze_until", "").isEmpty());
        assertFalse(((Checkable) device.find("swh_btn")).isChecked());
        assertEquals(0, new SessionManager(device.app).getisGozoNow());

        device.tap("swh_btn");
        assertTrue(device.screen(), shows("Gozonow Enabled!"));
        assertEquals(1, Js.integer(row("vendors", "vnd_id", RAVI_ID), "vnd_is_gozonow", -1));
    }
}
