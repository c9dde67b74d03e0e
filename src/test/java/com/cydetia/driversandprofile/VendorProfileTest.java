package com.cydetia.driversandprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;

import com.cydetia.activity.user.profile.ProfileActivityNew;
import com.cydetia.utils.FullmageActivity;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

import stubserver.Js;

/** The vendor's own profile, business details and KYC documents. */
public class VendorProfileTest extends DriversAndProfileScreens {

    /** The address is edited and saved; a new selfie from the camera goes to the server. */
    @Test
    public void editsAddressAndSelfie() {
        open("ll_profile", ProfileActivityNew.class);
        assertEquals("Profile ID: VND101", text("tv_vnd_code"));
        device.tap("ll_edit_profile");
        device.type("etAddress", "21 JM Road, Deccan, Pune");
        device.tap("btnSave");

        assertEquals("Information added successfully", toast());
        assertEquals("21 JM Road, Deccan, Pune", Js.str(ravi(), "vnd_address"));

        device.tap("capturePhotoSelfie");
        device.tap("Camera");
        assertTrue(Js.str(ravi(), "vnd_photo", "").startsWith("/files/"));
    }

    /** Neither outstation nor local is refused with its message; with outstation the details are saved. */
    @Test
    public void savesBusinessDetailsWithOutstationOrLocal() {
        open("ll_profile", ProfileActivityNew.class);
        device.tap("others");
        device.tap("ll_edit_profile");
        device.tap("cb_local");
        device.tap("OK");
        device.tap("cb_outstation");
        device.tap("OK");
        device.type("etSedanCount", "3");
        device.tap("btnAdd");
        assertEquals("Please select atleast one business type (outstation or local).", toast());

        device.tap("cb_outstation");
        device.tap("OK");
        device.tap("btnAdd");
        JsonObject v = ravi();
        assertEquals(3, Js.integer(Js.objAt(v, "vnd_fleet"), "sedan", 0));
        assertTrue(Js.bool(Js.objAt(v, "vnd_services"), "outstation"));
        assertFalse(Js.bool(Js.objAt(v, "vnd_services"), "local"));
    }

    /**
     * A vendor with a current account saves other details: the account stays current; a second edit that
     * is cancelled puts back the services as last saved.
     */
    @Test
    public void keepsTheAccountTypeAndTheSavedServices() {
        Js.objAt(ravi(), "vnd_bank").addProperty("account_type", "current");
        open("ll_profile", ProfileActivityNew.class);
        device.tap("others");
        device.tap("ll_edit_profile");
        device.tap("cb_outstation");
        device.tap("OK");
        device.type("etSedanCount", "4");
        device.tap("btnAdd");
        assertEquals(4, Js.integer(Js.objAt(ravi(), "vnd_fleet"), "sedan", 0));
        assertEquals("current", Js.str(Js.objAt(ravi(), "vnd_bank"), "account_type"));
        assertFalse(Js.bool(Js.objAt(ravi(), "vnd_services"), "outstation"));

        device.tap("ll_edit_profile");
        device.tap("cb_last_mnt_bkg");
        device.tap("OK");
        device.tap("btn_Cancel");
        assertFalse(((CheckBox) device.find("cb_outstation")).isChecked());
        assertTrue(((CheckBox) device.find("cb_last_mnt_bkg")).isChecked());
    }

    /** A camera picture of the voter card is kept by the server and shows in review; it can be taken again. */
    @Test
    public void uploadsAKycDocument() {
        open("ll_profile", ProfileActivityNew.class);
        device.tap("documents");
        device.tap("ivfrontVoter");
        device.tap("Camera");

        assertEquals("In Review", text("tv_voterFrontStatus"));
        assertTrue(Js.str(Js.objAt(Js.objAt(ravi(), "vnd_documents"), "voter"), "front", "").startsWith("/files/"));

        device.tap("ivfrontVoter");
        assertScreen(FullmageActivity.class);
        device.tap("btnupload");
        device.tap("Camera");
        assertScreen(ProfileActivityNew.class);
        assertEquals(2, server.state().where("uploads", "kind", "voter_id").size());
    }

    /** A new picture of a document on file that the server refuses shows the server's reason. */
    @Test
    public void showsWhyADocumentPictureIsRefused() throws Exception {
        open("ll_profile", ProfileActivityNew.class);
        device.tap("documents");
        device.tap("ivfrontVoter");
        device.tap("Camera");
        device.tap("ivfrontVoter");
        device.tap("btnupload");
        server.stop();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port()), 0);
        refusing.createContext("/", ex -> {
            byte[] body = "{\"success\":false,\"errors\":[\"The picture is too blurred.\"]}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        try {
            device.tap("Camera");
        } finally {
            refusing.stop(0);
        }

        assertTrue(device.screen(), device.screen().contains("The picture is too blurred."));
    }

    /** A vendor who denies the camera when taking a document picture is told to grant it. */
    @Test
    public void asksForTheCameraWhenItIsDenied() {
        open("ll_profile", ProfileActivityNew.class);
        device.tap("documents");
        shadowOf(device.app).denyPermissions(Manifest.permission.CAMERA);
        device.tap("ivfrontVoter");
        device.tap("Camera");
        device.tap("Deny");

        assertEquals("Please Grant All Permission !", toast());
        assertScreen(ProfileActivityNew.class);
    }

    /** A picture of the voter card picked from the gallery is the one the server keeps. */
    @Test
    public void uploadsAKycDocumentFromTheGallery() {
        open("ll_profile", ProfileActivityNew.class);
        device.tap("documents");
        device.tap("ivfrontVoter");
        device.tap("Gallery");

        assertEquals("In Review", text("tv_voterFrontStatus"));
        assertTrue(Js.str(Js.objAt(Js.objAt(ravi(), "vnd_documents"), "voter"), "front", "").startsWith("/files/"));
        // The gallery's picture (64 x 48) went up, not the empty file made before the gallery opened.
        JsonObject up = server.state().where("uploads", "kind", "voter_id").get(0);
        byte[] sent = server.state().uploadBytes(Js.integer(up, "upl_id", 0));
        Bitmap picture = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals("64x48", picture.getWidth() + "x" + picture.getHeight());
    }
}
