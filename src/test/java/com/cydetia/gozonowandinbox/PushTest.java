package com.cydetia.gozonowandinbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.booking.newtrips.NewAllTripActivity;
import com.cydetia.activity.notification.BlankScreenActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.NotificationModel;
import com.cydetia.vendor.DTL.InboxDTL;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import org.junit.Test;

import java.util.List;

/** A push is kept in the local inbox, shown as a notification, and its tap opens the screen of its event. */
public class PushTest extends GozoNowAndInboxScreens {

    /** A new-trip push (514): notification, saved locally; the tap shows it and OK opens the new trips. */
    @Test
    public void newTripPushOpensTheNewTrips() {
        startSignedIn();
        push(514, "New trip alert", "Pune to Mumbai tomorrow at 9", "tripId=401");

        assertTrue(device.screen(), shows("notification: New trip alert | New Request Pending"));
        List<NotificationModel> local = new InboxDTL(device.app).getInboxData();
        assertEquals("Pune to Mumbai tomorrow at 9", local.get(0).getMessage());
        assertEquals(514, local.get(0).getEventCode());

        device.tap("New trip alert");
        assertScreen(BlankScreenActivity.class);
        assertEquals("Pune to Mumbai tomorrow at 9", text("txt_Message"));
        device.tap("btn_Ok");
        assertScreen(NewAllTripActivity.class);
    }

    /** A notification tapped after the vendor signed out leads to the sign-in screen. */
    @Test
    public void tapAfterSigningOutLeadsToSignIn() {
        startSignedIn();
        push(500, "Trip accepted", "Trip 406 is yours", "tripId=406");
        device.tap("menubar_button");
        device.tap("Logout");
        device.tap("Yes");
        assertScreen(AuthFragmentActivity.class);

        device.tap("Trip accepted");
        assertScreen(AuthFragmentActivity.class);
    }

    /** A trip update (507) without a Status is still notified; its tap goes Home. */
    @Test
    public void tripUpdateWithoutStatusGoesHome() {
        startSignedIn();
        push(507, "Trip update", "Trip 406 was changed", "tripId=406");
        device.tap("Trip update");
        assertEquals("Trip 406 was changed", text("txt_Message"));
        device.tap("btn_Ok");
        assertScreen(HomeActivity.class);
    }

    /** A broadcast (511) tapped after the vendor signed out is shown, and OK closes it. */
    @Test
    public void broadcastTappedAfterSigningOutIsShown() {
        startSignedIn();
        push(511, "Festive season", "Keep cabs ready for extra demand.", "");
        device.tap("menubar_button");
        device.tap("Logout");
        device.tap("Yes");

        device.tap("Festive season");
        assertTrue(device.screen(), shows("Keep cabs ready for extra demand."));
        device.tap("OK");
        assertScreen(AuthFragmentActivity.class);
    }
}
