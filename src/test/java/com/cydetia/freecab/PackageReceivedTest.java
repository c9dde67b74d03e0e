/*
 * Runs the vendor's package-received form from start to finish, using the shared FreeCabScreens
 * helpers. The test signs in, opens the form from Home, picks a package from its list and submits.
 * Proceed is tapped after each field is left blank, so the form's checks fire in turn: package,
 * then description, then date, each with its own toast. The result is checked both on screen and
 * in the stub server's package row.
 */
package com.cydetia.freecab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.boost.ActivityPackageList;
import com.cydetia.activity.boost.ActivityPackageReceived;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.vendor.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

import stubserver.Js;

/** A package sent to the vendor picked from the list and confirmed received (with the form's checks). */
public class PackageReceivedTest extends FreeCabScreens {

    @Test
    public void confirmsAPackageReceived() {
        signInToHome(RAVI);
        tap("radio_Other");
        tap("Boost package received");
        assertScreen(ActivityPackageReceived.class);
        tap("btn_proceed");
        // With no package chosen, Proceed is refused with the generic try-again text, not a
        // message naming a field.
        assertEquals(string(R.string.tryagain), toast());

        tap("auto_select_package");
        assertScreen(ActivityPackageList.class);
        String list = device.screen();
        // The screen text is the assertion message, so a failure prints the whole list. The list
        // must hold the cab partition and both tracking numbers, and must not hold BLUE5521907.
        assertTrue(list, list.contains("Cab partition (MH 12 AB 1234)") && list.contains("DTDC7781234") && list.contains("GZ100001"));
        assertFalse(list, list.contains("BLUE5521907"));
        tap("DTDC7781234");
        assertEquals("DTDC7781234", text("auto_select_package"));
        tap("btn_proceed");
        assertEquals(string(R.string.enter_desc), toast());
        type("et_boost_desc", "Partition sheet with fitting screws");
        tap("btn_proceed");
        assertEquals(string(R.string.warn_enter_pckg_rcv_date), toast());
        // The date comes from today, so the test holds on any day it runs.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDate("tv_boost_date", yesterday);
        tap("btn_proceed");

        // LocalDate.toString gives ISO yyyy-MM-dd, the same form expected in received_date below.
        assertEquals("Package DTDC7781234 marked as received on " + yesterday + ". Thank you!", toast());
        assertScreen(HomeActivity.class);
        // The package row with pkg_id 2 must now hold the status, date and description just
        // submitted.
        JsonObject pkg = server.state().find("packages", "pkg_id", 2);
        assertEquals("received", Js.str(pkg, "status"));
        assertEquals(yesterday.toString(), Js.str(pkg, "received_date"));
        assertEquals("Partition sheet with fitting screws", Js.str(pkg, "description"));
    }
}
