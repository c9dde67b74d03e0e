/*
 * Drives one signed-in session through the account info screen. It checks the status fields shown
 * for Ravi, opens the penalty rate card, goes back, then opens the scorecard by tapping the score
 * value itself.
 */
package com.cydetia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.InfoActivity;
import com.cydetia.activity.user.PenaltyratecardActivity;
import com.cydetia.activity.user.VendorMatrixActivity;

import org.junit.Test;

/** The header's info button shows the account; from there the penalty rate card and the scorecard. */
public class InfoTest extends DashboardScreens {

    @Test
    public void showsAccountRateCardAndScorecard() {
        startSignedIn(RAVI);
        device.tap("iv_info");
        assertScreen(InfoActivity.class);
        assertEquals("Active", text("tv_pstatus"));
        assertEquals("Gold", text("tv_ptlevel"));
        assertEquals("Current", text("tv_acstatus"));
        assertEquals("4.6", text("tv_smtscore"));

        device.tap("tvpenaltylist");
        assertScreen(PenaltyratecardActivity.class);
        assertTrue(device.screen(), device.screen().contains("No show by cab : Rs. 1000"));
        // Back returns to the info screen; without it the score tap below would look for
        // tv_smtscore on the rate card.
        device.back();

        device.tap("tv_smtscore");
        assertScreen(VendorMatrixActivity.class);
        // The value view is addressed by its id together with the "Trips completed" row label.
        assertEquals("2", text("tv_Val@Trips completed"));
    }
}
