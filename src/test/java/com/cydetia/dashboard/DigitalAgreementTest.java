/*
 * A new vendor's operator agreement, filled, read and signed. The form opens with the operator
 * name and location already filled, and its two links open the tier screens. The PAN entered is
 * checked before saving, and the saved PAN shows in the text. Agreeing leads to the signature pad;
 * after signing, the checklist ticks the agreement box and the server records it as signed with
 * the device's latitude.
 */
package com.cydetia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.DigitalAgreementActivity;
import com.cydetia.activity.user.FirstApprovalActivity;
import com.cydetia.activity.user.TierActivity;
import com.cydetia.utils.CaptureSignature;

import org.junit.Test;

import stubserver.Js;

/** A new vendor fills the operator agreement, reads it and signs it on the signature pad. */
public class DigitalAgreementTest extends DashboardScreens {

    @Test
    public void fillsReadsAndSignsTheAgreement() {
        // The location is set first, so the signed agreement can store its latitude.
        device.location(19.99, 73.79);
        startSignedIn(NEW);
        device.tap("ll_signAgreement");
        assertScreen(DigitalAgreementActivity.class);
        device.tap("OK");
        assertEquals("Sai Cabs", text("op_etOperatorName"));
        assertEquals("Nashik", text("op_etloc"));

        device.tap("tvtext");
        assertScreen(TierActivity.class);
        // The tier screen is checked only after its loading text has gone.
        assertTrue(device.screen(), device.screen().contains("Value+") && !device.screen().contains("Please wait"));
        device.back();
        device.tap("tvtext2");
        assertTrue(device.screen(), device.screen().contains("Higher tiers"));
        device.back();

        device.type("op_etpan", "ABC12");
        device.tap("btnSave");
        // The refusal names the PAN entered and an example format, and the exact match includes
        // its trailing newline.
        assertEquals("PAN number ABC12 is not valid (e.g. ABCDE1234F).\n", toast());
        device.type("op_etpan", "AAKCS1234Q");
        device.tap("btnSave");
        assertTrue(device.screen(), device.screen().contains("PAN AAKCS1234Q"));

        device.tap("btnAgree");
        assertScreen(CaptureSignature.class);
        device.tap("btn_save");
        assertTrue(device.screen(), device.screen().contains("Thank you for signing the latest agreement"));
        device.tap("OK");

        assertScreen(FirstApprovalActivity.class);
        assertTrue(checked("cb_venagreement"));
        assertEquals(1, Js.integer(Js.objAt(vendor(102), "vnd_agreement"), "signed", 0));
        assertEquals(19.99, Js.dbl(Js.objAt(vendor(102), "vnd_agreement"), "lat", 0), 0.001);
    }
}
