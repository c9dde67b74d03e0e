package com.cydetia.gozonowandinbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import com.cydetia.activity.user.GozoNowEnabled;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

import stubserver.Js;

/** The header switch turns Gozo Now off (until a chosen time) and on again. */
public class GozoNowSwitchTest extends GozoNowAndInboxScreens {

    /** Off: a missing date is named; a date and time picked with the pickers snooze it on the server until then. On again: confirmed. */
    @Test
    public void switchesOffUntilATimeAndOnAgain() {
        startSignedIn();
        device.tap("swh_btn");
        assertScreen(GozoNowEnabled.class);
        device.tap("Submit");
        assertEquals("Please enter your date", toast());
        device.back();
        assertTrue(shows("Pleae select any option!"));
        device.tap("OK");

        LocalDate day = LocalDate.now().plusDays(1);
        pickDate("tv_date", day);
        device.tap("tv_time");
        device.type("timePicker", "14:30");
        device.tap("OK");
        device.tap("Submit");

        assertScreen(HomeActivity.class);
        JsonObject v = row("vendors", "vnd_id", RAVI_ID);
        assertEquals(0, Js.integer(v, "vnd_is_gozonow", -1));
        assertEquals(day + " 14:30:00", Js.str(v, "vnd_gozonow_snooze_until", ""));
        assertFalse(((Checkable) device.find("swh_btn")).isChecked());
        assertEquals(0, new SessionManager(device.app).getisGozoNow());

        device.tap("swh_btn");
        assertTrue(device.screen(), shows("Gozonow Enabled!"));
        assertEquals(1, Js.integer(row("vendors", "vnd_id", RAVI_ID), "vnd_is_gozonow", -1));
    }

    /** On while the server can't be reached: the spinner closes and the switch shows off again, as stored. */
    @Test
    public void switchOnThatFailsShowsOffAgain() {
        row("vendors", "vnd_id", RAVI_ID).addProperty("vnd_is_gozonow", 0);
        startSignedIn();
        device.tap("Remind me later");
        assertFalse(((Checkable) device.find("swh_btn")).isChecked());
        server.stop();
        device.tap("swh_btn");

        assertFalse(device.screen(), shows("dialog:"));
        assertFalse(((Checkable) device.find("swh_btn")).isChecked());
        assertEquals(0, new SessionManager(device.app).getisGozoNow());
    }
}
