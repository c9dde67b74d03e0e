package com.cydetia.gozonowandinbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.activity.notification.acitivity.ViewPagerActivity;
import com.cydetia.gozonow.activity.bid.AllocatedBidDetailsActivity;

import org.junit.Test;

import stubserver.Js;

/** The inbox: Gozo Now offers and their status, the notifications, one read and deleted. */
public class InboxTest extends GozoNowAndInboxScreens {

    /**
     * Offers tab first (won offer, open request); the notification tab lists the server's log, with a push just sent; a
     * message opens, is read and deleted.
     */
    @Test
    public void readsAndDeletesANotification() {
        startSignedIn();
        push(514, "New trip alert", "Pune to Mumbai tomorrow at 9", "tripId=401");
        device.tap("img_inbox");
        assertScreen(InboxActivity.class);
        assertTrue(device.screen(), shows("Offer accepted"));
        assertTrue(shows("New request: make your offer"));

        device.tap("rbnotification");
        assertTrue(device.screen(), shows("Festive season: keep cabs ready for extra demand."));
        assertTrue(shows("Pune to Mumbai tomorrow at 9"));
        device.tap("Important");
        assertScreen(ViewPagerActivity.class);
        assertTrue(shows("Open link"));
        assertEquals(1, Js.integer(row("notifications", "ntl_id", 3), "is_read", 0));

        device.tap("iv_delete");
        assertEquals("Notification deleted.", toast());
        assertScreen(InboxActivity.class);
        assertEquals(1, Js.integer(row("notifications", "ntl_id", 3), "is_deleted", 0));
    }

    /** Delete on a page swiped to deletes that page's notification, not the one opened. */
    @Test
    public void deletesTheNotificationShown() {
        startSignedIn();
        device.tap("img_inbox");
        device.tap("rbnotification");
        device.tap("Important");
        device.swipe("Festive season back");
        assertTrue(shows("Booking OW7008 is assigned"));
        device.tap("iv_delete");
        assertEquals(1, Js.integer(row("notifications", "ntl_id", 2), "is_deleted", 0));
        assertEquals(0, Js.integer(row("notifications", "ntl_id", 3), "is_deleted", 0));
    }

    /** The won offer's status opens its details. */
    @Test
    public void wonOfferOpensItsDetails() {
        startSignedIn();
        device.tap("img_inbox");
        device.tap("Offer accepted");
        assertScreen(AllocatedBidDetailsActivity.class);
        assertEquals("Trip id: 413", text("tv_trip_id"));
    }
}
