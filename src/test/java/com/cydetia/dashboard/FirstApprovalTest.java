package com.cydetia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cydetia.activity.user.FirstApprovalActivity;
import com.cydetia.activity.user.profile.ProfileActivityNew;

import org.junit.Test;

/** A new vendor signs in to the first-approval checklist; its open rows lead to the steps (the agreement: DigitalAgreementTest). */
public class FirstApprovalTest extends DashboardScreens {

    @Test
    public void checklistShowsOpenStepsAndLeadsToTheDocuments() {
        startSignedIn(NEW);
        assertScreen(FirstApprovalActivity.class);
        assertFalse(checked("cb_venagreement"));
        assertFalse(checked("cb_doc"));
        assertFalse(checked("cb_lic"));                // shown: a Pvt Ltd firm needs its licence

        device.tap("ll_signVendorupload");
        assertScreen(ProfileActivityNew.class);
    }

    @Test
    public void checklistShowsTheServersApprovalMessage() {
        startSignedIn(NEW);
        assertScreen(FirstApprovalActivity.class);
        assertEquals("Complete the steps below to get your account approved.", text("tvmsg"));
    }
}
