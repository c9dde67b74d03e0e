/*
 * Opens cab 203 from the list into the edit screen and checks that its stored details fill the Cab
 * Info tab. It then goes to the Authorization tab and back, changes the colour, adds an insurance
 * photo and date, and reads the result from the stub server. The second test blanks the owner name
 * on the server first, so the Authorization tab sends the vendor back.
 */
package com.cydetia.cabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.vehicle.activity.EditVehicleActivityNew;
import com.cydetia.vehicle.activity.UpdateVehicleAgreementActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

import stubserver.Js;

/** Edit a cab's details and papers (EditVehicleActivityNew: Cab Info and Authorization tabs). */
public class EditCabTest extends CabScreens {

    @Test
    public void editsTheCabAndAddsItsInsurance() {
        openMyCabs();
        tapInRowOf("ef 9012", "btn_editVerifiy");
        assertScreen(EditVehicleActivityNew.class);
        assertEquals("MH 12 EF 9012", text("vht_etVehicleNumber"));
        assertEquals("WagonR", text("vht_autotvmodel"));
        assertEquals("Red", text("vht_etColor"));
        assertEquals("Prakash", text("vht_etVehicleOwner"));

        tap("documents");
        // The Authorization tab shows the owner's full name and the mandatory marker, and
        // vht_tvvendorname shows the vendor's own owner.
        assertTrue(device.screen(), device.screen().contains("Prakash More") && device.screen().contains("**Mandatory"));
        assertEquals("Ravi Deshmukh", text("vht_tvvendorname"));
        tap("personal");
        // Switching tabs keeps the Cab Info fields as they were.
        assertEquals("Red", text("vht_etColor"));

        type("vht_etColor", "Maroon");
        photo("capturePhotoInsurance");
        pickDate("vht_tvInsDate", LocalDate.now().plusDays(300));
        tap("btn_Update");

        // Cab 203 is not the vendor's own, so the save leads to the undertaking screen.
        until(() -> device.top() instanceof UpdateVehicleAgreementActivity);
        JsonObject cab = cab(203);
        assertEquals("Maroon", Js.str(cab, "vhc_color"));
        // The expiry is stored in the ISO form produced by LocalDate.toString().
        assertEquals(LocalDate.now().plusDays(300).toString(), Js.str(doc(cab, "insurance"), "expiry"));
        assertTrue(Js.str(doc(cab, "insurance"), "front").startsWith("files/"));
    }

    /** A cab registered without an owner name: the Authorization tab sends the vendor back to the cab info. */
    @Test
    public void sendsACabWithNoOwnerNameBackToCabInfo() {
        cab(203).addProperty("vhc_owner_name", "");
        openMyCabs();
        tapInRowOf("ef 9012", "btn_editVerifiy");
        tap("documents");
        assertEquals("Kindly fill up Cab Info Page first", toast());
        assertScreen(EditVehicleActivityNew.class);
    }
}
