package com.cydetia.area2;

import static org.junit.Assert.assertFalse;

import com.cydetia.activity.user.DigitalAgreementActivity;
import com.cydetia.activity.user.FirstApprovalActivity;

import org.junit.Test;

/** Job 2.2: a new vendor signs in to the first-approval checklist; its open rows lead to the steps. */
public class FirstApprovalTest extends Area2Screens {

    @Test
    public void checklistShowsOpenStepsAndLeadsToTheAgreement() {
        startSignedIn(NEW);
        assertScreen(FirstApprovalActivity.class);
        assertFalse(checked("cb_venagreement"));
        assertFalse(checked("cb_doc"));
        assertFalse(checked("cb_lic"));

        device.tap("ll_signAgreement");
        assertScreen(DigitalAgreementActivity.class);
    }
}
