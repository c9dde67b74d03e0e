/*
 * Covers the letter of undertaking for cab 203, opened from its row in "My cabs". The first test
 * fills the owner's details, waits for the letter preview, signs on the signature pad and reads
 * the signed flags back. The owner's phone and licence are checked on a separate cab_owners
 * record, reached through the cab's vhc_owner_id. The second test walks the form's checks one at a
 * time and shows that no validity date is saved.
 */
package com.cydetia.cabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.user.HomeActivity;
import com.cydetia.utils.CaptureSignature;
import com.cydetia.vehicle.activity.UpdateVehicleAgreementActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

import stubserver.Js;

/** The owner's letter of undertaking for a cab the vendor does not own (cab 203, owner Prakash More). */
public class UndertakingTest extends CabScreens {

    @Test
    public void fillsPreviewsAndSignsTheUndertaking() {
        // The location is set before the screen opens, so the stored latitude can be compared at
        // the end.
        device.location(18.52, 73.85);
        openUndertaking();
        assertEquals("Prakash", text("edt_vehicle_owner_name"));
        assertEquals("Update Vehicle Agreement", text("header_tv_title"));

        type("et_owner_phone", "9822012345");
        // 120 days is over the three-month minimum that the second test shows the picker
        // enforcing.
        LocalDate until = LocalDate.now().plusDays(120);
        pickDate("edt_date", until);
        photo("iv_license");
        type("etLicenseNo", "MH1220100012345");
        tap("btn_continue");
        // The letter preview appears later, so the test waits for its agree button.
        until(() -> device.find("btn_agree") != null);
        assertTrue(device.screen(), device.screen().contains("Letter of Undertaking"));

        tap("btn_agree");
        assertScreen(CaptureSignature.class);
        tap("btn_save");
        until(() -> device.screen().contains("Thank you For signing"));
        tap("OK");
        assertScreen(HomeActivity.class);

        JsonObject cab = cab(203);
        assertEquals(1, Js.integer(cab, "vhc_lou_signed", 0));
        assertEquals(until.toString(), Js.str(cab, "vhc_lou_valid_until"));
        // The latitude from device.location is stored on the cab, within 0.001.
        assertEquals(18.52, Js.dbl(cab, "vhc_lou_lat", 0), 0.001);
        // The phone and licence are saved on the owner's record, not on the cab.
        JsonObject owner = server.state().find("cab_owners", "own_id", Js.integer(cab, "vhc_owner_id", -1));
        assertEquals("9822012345", Js.str(owner, "own_phone"));
        JsonObject licence = Js.objAt(Js.objAt(owner, "own_documents"), "licence");
        assertEquals("MH1220100012345", Js.str(licence, "number"));
        assertTrue(Js.str(licence, "front").startsWith("files/"));
    }

    /** Each missing field has its message; a validity under three months is refused at the picker. Nothing is saved. */
    @Test
    public void checksEachFieldAndTheThreeMonthMinimum() {
        openUndertaking();
        tap("btn_continue");
        assertEquals("Please fill up required fields.", toast());
        photo("iv_license");
        tap("btn_continue");
        assertEquals("Please fill up date.", toast());

        pickDate("edt_date", LocalDate.now().plusDays(30));
        // 30 days is under three months, so the picker shows a toast and leaves the date field
        // empty.
        assertEquals("The validity must be at least 3 months", toast());
        assertEquals("", text("edt_date"));
        pickDate("edt_date", LocalDate.now().plusDays(100));
        tap("btn_continue");
        assertEquals("Enter email", error("et_owner_email"));

        type("et_owner_email", "prakash.more@example.com");
        tap("btn_continue");
        assertEquals("Enter license no.", toast());
        type("etLicenseNo", "MH1220100012345");
        type("etPanNo", "ABCPM1234K");
        tap("btn_continue");
        assertEquals("Upload PAN copy.", toast());
        // A null result means no validity date was written to the cab.
        assertNull(Js.str(cab(203), "vhc_lou_valid_until"));
    }

    /**
     * Opens the undertaking from cab 203's row and checks it shows that cab's number.
     */
    void openUndertaking() {
        openMyCabs();
        tapInRowOf("ef 9012", "btn_update_agreement");
        assertScreen(UpdateVehicleAgreementActivity.class);
        assertEquals("MH 12 EF 9012", text("edt_reg_number"));
    }
}
