/*
 * One signed-in session opens About, Service zones and Home from the drawer, each time from the
 * screen the last item opened, then taps Home's chat tile.
 */
package com.cydetia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.AboutUsActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.activity.user.ZoneActivity;

import org.junit.Test;

/** The drawer of every screen opens its items; Home's chat tile explains itself. */
public class NavigationTest extends DashboardScreens {

    @Test
    public void drawerItemsOpenTheirScreens() {
        startSignedIn(RAVI);
        drawer("About");
        assertScreen(AboutUsActivity.class);
        assertTrue(device.screen(), device.screen().contains("Version 4.4.012312"));
        drawer("Service zones");
        assertScreen(ZoneActivity.class);
        drawer("Home");
        assertScreen(HomeActivity.class);
        // Home must have no OK button after the drawer trip; device.tap throws
        // IllegalArgumentException with this message when nothing matches, and the next line
        // checks the screen stayed put.
        assertEquals("nothing to tap: OK", assertThrows(IllegalArgumentException.class, () -> device.tap("OK")).getMessage());
        assertScreen(HomeActivity.class);

        device.tap("ll_Chat");
        assertTrue(device.screen(), device.screen().contains("Please select Active/Completed trips for start chatting."));
    }
}
