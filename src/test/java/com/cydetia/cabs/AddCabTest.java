/*
 * Drives the add-cab flow through the CabScreens helpers, then reads the stub server's state to
 * see what was stored. Every test starts with openNumberForm, which signs in and reaches the
 * number screen. The test then types, taps and picks dates on views found by id name or text. The
 * number field turns what is typed into spaced capitals, and that spaced form is what the next
 * screen and the server hold. Tests on the known cab 203 change its record through cab() and doc()
 * before opening the form, so the app reads the changed record.
 */
package com.cydetia.cabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cydetia.asyncTask.VehicleTypeList;
import com.cydetia.model.VehicleType;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vehicle.activity.AddNewCabActivity;
import com.cydetia.vehicle.activity.AddVehicleFragmentActivity;
import com.cydetia.vehicle.activity.EditVehicleActivityNew;
import com.cydetia.vehicle.activity.UpdateVehicleAgreementActivity;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import stubserver.Js;

/** Add a cab with its papers (AddNewCabActivity, then AddVehicleFragmentActivity). */
public class AddCabTest extends CabScreens {

    /** A new number: the form, the RC photo uploaded after the save, then the cab list (the vendor's owner owns it, so no undertaking). */
    @Test
    public void addsANewCabWithItsRcPhoto() {
        openNumberForm();
        type("etCarNumber", "mh04xy4321");
        // Lower-case input comes back upper-cased and split into groups of 2, 2, 2 and 4
        // characters.
        assertEquals("MH 04 XY 4321", text("etCarNumber"));
        tap("btncontine");
        assertScreen(AddVehicleFragmentActivity.class);
        assertEquals("MH 04 XY 4321", text("vht_etVehicleNumber"));
        // The model list is read from the app's local cache, not the server, so reaching this
        // screen has already stored four models on the device.
        List<VehicleType> cached = new VehicleTypeDTL(device.app).getCabModel();
        assertEquals(4, cached.size());

        tap("rb_car_owned");
        choose("vht_autotvmodel", "Eti", "Etios");
        type("vht_tvYear", "2023");
        type("vht_etColor", "Blue");
        type("vht_etVehicleOwner", "Ravi");
        type("vht_etVehicleOwnerLName", "Deshmukh");
        // Dates are relative to today, so the test does not start failing once a fixed date has
        // passed.
        pickDate("vht_tvTaxDate", LocalDate.now().plusDays(200));
        pickDate("tv_RegDate", LocalDate.now().plusYears(10));
        photo("capturePhotoRegister");
        tap("btn_Update");

        // The save finishes after this line returns, so the test waits for the cab list instead of
        // asserting at once.
        until(() -> device.top() instanceof VehicleListActivity);
        // The lookup uses the spaced number, because that form, not the typed one, is what the
        // server stores.
        JsonObject cab = server.state().find("cabs", "vhc_number", "MH 04 XY 4321");
        // The -1 default makes a missing field fail the check instead of matching by chance; 101
        // is the signed-in vendor.
        assertEquals(101, Js.integer(cab, "vhc_vendor_id", -1));
        assertEquals(4, Js.integer(cab, "vhc_vht_id", -1));
        // The first-name and last-name fields are joined with one space into a single owner name.
        assertEquals("Ravi Deshmukh", Js.str(cab, "vhc_owner_name"));
        assertEquals(1, Js.integer(cab, "vhc_is_owned", -1));
        // doc() reads vhc_documents.rc; a front path under "files/" shows the photo was stored
        // against the cab.
        assertTrue(Js.str(doc(cab, "rc"), "front").startsWith("files/"));
        // Exactly one upload row with a non-zero size is tied to the new cab's id, so the photo
        // went up once and was not empty.
        List<JsonObject> uploads = server.state().where("uploads", "owner_id", Js.integer(cab, "vhc_id", 0));
        assertEquals(1, uploads.size());
        assertTrue(Js.integer(uploads.get(0), "size", 0) > 0);
    }

    /** The number check, then each missing field of the form and the photo-and-date pairs give their messages. */
    @Test
    public void checksTheNumberAndEachMissingField() {
        openNumberForm();
        // Continuing with an empty number stops on the field's error and stays on this screen.
        tap("btncontine");
        assertEquals("Please provide car number", error("etCarNumber"));
        // Eleven characters are typed but only ten survive ("DL1CAB1234"), spaced here as 2, 1, 3
        // and 4.
        type("etCarNumber", "DL1CAB12345");
        assertEquals("DL 1 CAB 1234", text("etCarNumber"));
        tap("btncontine");
        assertScreen(AddVehicleFragmentActivity.class);

        // An empty form reports the ownership toast and all four field errors in one tap.
        tap("btn_Update");
        assertTrue(ShadowToast.showedToast("Please select ownership."));
        assertEquals("Please enter the vehicle colour", error("vht_etColor"));
        assertEquals("Please select the vehicle model", error("vht_autotvmodel"));
        assertEquals("Please select the vehicle year", error("vht_tvYear"));
        assertEquals("Please enter the vehicle owner's name", error("vht_etVehicleOwner"));

        tap("rb_car_owned");
        choose("vht_autotvmodel", "Wag", "WagonR");
        type("vht_tvYear", "2020");
        type("vht_etColor", "Grey");
        type("vht_etVehicleOwner", "Ravi");
        // From here each tap names only the next missing item by toast, so these asserts follow
        // the order of the form's checks: tax date, registration expiry, RC photo, insurance
        // expiry, PUC.
        tap("btn_Update");
        assertEquals("Please enter the tax paid until date", toast());
        pickDate("vht_tvTaxDate", LocalDate.now().plusDays(30));
        tap("btn_Update");
        assertEquals("Please enter the registration expiry date", toast());
        pickDate("tv_RegDate", LocalDate.now().plusYears(5));
        tap("btn_Update");
        assertEquals("Please upload the registration certificate", toast());
        photo("capturePhotoRegister");
        // Once the insurance photo is given, the next message asks for the insurance expiry date.
        photo("capturePhotoInsurance");
        tap("btn_Update");
        assertEquals("Please enter the insurance expiry date", toast());
        pickDate("tv_polDate", LocalDate.now().plusDays(90));
        tap("btn_Update");
        assertEquals("Please upload the PUC certificate", toast());
        // While any check fails, no cab row is created on the server.
        assertNull(server.state().find("cabs", "vhc_number", "DL 1 CAB 1234"));
    }

    /** On a device in Turkish, where "i" upper-cases to a dotted capital: a number with an "i" keeps its letters. */
    @Test
    public void spacesANumberOnADeviceInTurkish() {
        // The default locale is saved and restored in finally, so later tests in the same JVM keep
        // it even when the assertion fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            openNumberForm();
            type("etCarNumber", "mh12di1234");
            // The expected text holds a plain capital I, so the field's upper-casing must not
            // follow the Turkish default locale.
            assertEquals("MH 12 DI 1234", text("etCarNumber"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A number the server knows (the vendor's own cab 203): its details must be confirmed again; a wrong colour is refused. */
    @Test
    public void asksToConfirmACabTheServerKnows() {
        openNumberForm();
        type("etCarNumber", "MH12EF9012");
        tap("btncontine");
        assertScreen(AddVehicleFragmentActivity.class);
        // A number the server already knows opens on the Cab Info tab with the colour blank, so
        // the vendor must type the details again.
        assertEquals("Cab Info", text("personal"));
        assertEquals("", text("vht_etColor"));

        choose("vht_autotvmodel", "Wag", "WagonR");
        type("vht_tvYear", "2019");
        // Blue is not the stored colour (EditCabTest reads "Red"), so the save is stopped by a
        // dialog.
        type("vht_etColor", "Blue");
        type("vht_etVehicleOwner", "Prakash");
        type("vht_etVehicleOwnerLName", "More");
        pickDate("vht_tvTaxDate", LocalDate.now().plusDays(60));
        tap("btn_Update");
        assertTrue(device.screen(), device.screen().contains("Please enter the cab colour"));
        // The dialog is dismissed first so that the colour field can be typed into again.
        tap("OK");

        // Lower-case "red" is accepted against the stored "Red", so the colour check ignores case.
        type("vht_etColor", "red");
        tap("btn_Update");
        until(() -> device.top() instanceof UpdateVehicleAgreementActivity);
        // The new tax date lands on cab 203 itself, so the confirmed details update the existing
        // record, not a new one.
        assertEquals(LocalDate.now().plusDays(60).toString(), Js.str(cab(203), "vhc_tax_paid_date"));
    }

    /** A known cab whose RC photo was rejected: the form asks for a new one and sends nothing before it is given. */
    @Test
    public void asksForANewRcPhotoWhenTheStoredOneWasRejected() {
        // This changes the live server record before the form opens, so the app sees status 2 on
        // the stored RC.
        doc(cab(203), "rc").addProperty("status", 2);
        openNumberForm();
        type("etCarNumber", "MH12EF9012");
        tap("btncontine");
        choose("vht_autotvmodel", "Wag", "WagonR");
        type("vht_tvYear", "2019");
        type("vht_etColor", "Red");
        type("vht_etVehicleOwner", "Prakash");
        type("vht_etVehicleOwnerLName", "More");
        pickDate("vht_tvTaxDate", LocalDate.now().plusDays(60));
        tap("btn_Update");
        assertEquals("Please upload the registration certificate", toast());
        // The tax date is left unchanged, which shows the save was held back, not just that a
        // toast appeared.
        assertNotEquals(LocalDate.now().plusDays(60).toString(), Js.str(cab(203), "vhc_tax_paid_date"));
    }

    /** A known cab registered without an owner name: the Authorization tab sends the vendor to the cab info first. */
    @Test
    public void sendsAKnownCabWithNoOwnerNameBackToCabInfo() {
        // The owner name is blanked on the server record that the screen loads.
        cab(203).addProperty("vhc_owner_name", "");
        openNumberForm();
        type("etCarNumber", "MH12EF9012");
        tap("btncontine");
        tap("documents");
        assertEquals("Kindly fill up Cab Info Page first", toast());
        // This known cab's details are on EditVehicleActivityNew, and the refusal keeps the vendor
        // there.
        assertScreen(EditVehicleActivityNew.class);
    }

    /** A cab-model sync that the server refuses closes its "Syncronising Cab Model..." dialog. */
    @Test
    public void closesTheCabModelDialogWhenItsSyncFails() {
        openNumberForm();
        // The task runs directly on the current screen; the stub server answers its request with a
        // failure.
        new VehicleTypeList(device.top(), 0).execute("1"); // this server answers no meterdown cab_type_list
        // The dialog is taken right after execute, so the same instance can be checked once the
        // failure is handled.
        Dialog sync = ShadowDialog.getLatestDialog();
        until(() -> "Retry".equals(toast()));
        // The wait for "Retry" marks the failure; settle then lets the pending UI work, including
        // the dismissal, run before isShowing is read.
        device.settle();
        assertFalse(sync.isShowing());
    }

    /**
     * The common start for every test. The check on btncontine makes a test that never reached the
     * number form fail here.
     */
    void openNumberForm() {
        signInToHome(RAVI);
        tap("radio_Manage");
        tap("Add cab");
        assertScreen(AddNewCabActivity.class);
        assertNotNull(device.find("btncontine"));
    }
}
