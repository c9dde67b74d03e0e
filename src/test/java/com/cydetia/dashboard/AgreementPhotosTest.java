package com.cydetia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.cydetia.activity.user.AgreementActivity;
import com.cydetia.activity.user.FirstApprovalActivity;

import org.junit.Test;

import stubserver.Js;

/** Photos of a signed paper agreement, taken from the profile's documents tab, go up through the queue. */
public class AgreementPhotosTest extends DashboardScreens {

    @Test
    public void uploadsAPhotoOfThePaperAgreement() {
        startSignedIn(NEW); // no agreement on file yet (one on file locks the documents tab's agreement row)
        device.tap("ll_signVendorupload");
        device.tap("documents");
        device.tap("ll_agreement");
        assertScreen(AgreementActivity.class);
        device.tap("OK");

        device.tap("btn_Upload");
        assertEquals("Take Photo by click on camera icon!", toast());

        device.tap("gridview#1"); // the camera cell
        assertEquals(2, ((GridView) device.find("gridview")).getAdapter().getCount());
        device.tap("btn_Upload");
        for (int i = 0; i < 6 && !device.screen().contains("uploaded successfully"); i++) device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Your agreement copy uploaded successfully"));
        device.tap("OK");

        assertScreen(FirstApprovalActivity.class); // Home sends a vendor not yet approved to the checklist
        assertEquals("pending", Js.str(Js.objAt(vendor(102), "vnd_agreement"), "paper_status"));
        assertEquals(1, server.state().where("uploads", "kind", "agreement_copy").size());
    }

    @Test
    public void aFailedUploadStopsUntilRetryIsTapped() {
        startSignedIn(NEW);
        device.tap("ll_signVendorupload");
        device.tap("documents");
        device.tap("ll_agreement");
        device.tap("OK");
        device.tap("gridview#1");

        server.state().setMaintenance(true); // the upload request gets a server error
        device.tap("btn_Upload");
        for (int i = 0; i < 6 && !device.screen().contains("Kindly try again!"); i++) device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Kindly try again!"));

        server.state().setMaintenance(false);
        for (int i = 0; i < 3; i++) device.waitMore();
        assertEquals(0, server.state().where("uploads", "kind", "agreement_copy").size()); // nothing is resent on its own

        device.tap("Retry");
        for (int i = 0; i < 6 && !device.screen().contains("uploaded successfully"); i++) device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Your agreement copy uploaded successfully"));
        assertEquals(1, server.state().where("uploads", "kind", "agreement_copy").size());
    }
}
