/*
 * Checks that tapping a tier-upgrade push opens a dialog with its message, and that Yes raises the
 * vendor's tier on the server.
 */
package com.cydetia.gozonowandinbox;

import static org.junit.Assert.assertEquals;

import com.cydetia.activity.user.HomeActivity;

import org.junit.Test;

import stubserver.Js;

/** A tier-upgrade offer (push 527) accepted from its dialog. */
public class TierUpgradeTest extends GozoNowAndInboxScreens {

    @Test
    public void acceptsTheTierUpgrade() {
        startSignedIn();
        push(527, "Upgrade your tier", "You qualify for the Select tier. Upgrade now?", "");
        device.tap("Upgrade your tier");
        assertEquals("You qualify for the Select tier. Upgrade now?", text("tv_message_tier"));
        device.tap("btnYes");

        assertEquals("Congratulations! Your relationship tier is now Select.", toast());
        assertScreen(HomeActivity.class);
        // The vendor row's vnd_rel_tier must now be 3, the value this test expects for the Select
        // tier named in the toast.
        assertEquals(3, Js.integer(row("vendors", "vnd_id", RAVI_ID), "vnd_rel_tier", 0));
    }
}
