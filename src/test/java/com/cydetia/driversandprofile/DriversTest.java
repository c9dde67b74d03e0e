package com.cydetia.driversandprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cydetia.driver.activity.AddNewDriverActivity;
import com.cydetia.driver.activity.DriverListActivity;
import com.cydetia.driver.activity.EditDriverActivityNew;
import com.cydetia.driver.activity.FullmageDriverActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

import stubserver.Js;

/** The vendor's drivers, adding one, a driver's details and documents. */
public class DriversTest extends DriversAndProfileScreens {

    /** Ravi's drivers are listed with their joining dates; an unverified number can't be opened; one on a coming trip stays; a removed driver leaves the list. */
    @Test
    public void listsAndRemovesDrivers() {
        open("My drivers", DriverListActivity.class);
        String screen = device.screen();
        assertTrue(screen, screen.contains("Suresh Patil") && screen.contains("Ganesh Jadhav"));
        assertTrue(screen, screen.contains("tv_joiningDate: \"15-03-2021\""));

        device.tap("Ganesh Jadhav");
        assertEquals("This contact number is not verified", toast());
        tap("ll_remove_drv@Suresh Patil");
        device.tap("Remove it");
        assertTrue(device.screen(), device.screen().contains("VND-DRVLA-F1"));
        device.tap("OK");
        assertScreen(DriverListActivity.class);
        tap("ll_remove_drv@Ganesh Jadhav");
        assertTrue(device.screen(), device.screen().contains("Do you want to remove driver Ganesh Jadhav"));
        device.tap("Remove it");

        assertEquals("Driver removed successfully", toast());
        assertFalse(Js.has(driver(303), "drv_vendor_id"));
        assertFalse(device.screen().contains("Ganesh Jadhav"));
    }

    /** A new driver is added: the server keeps it, its number still to be verified by the SMS link. */
    @Test
    public void addsANewDriver() {
        open("Add driver", AddNewDriverActivity.class);
        device.type("etDriverFirstName", "Anil");
        device.type("etDriverLastName", "Shinde");
        device.type("et_primary_cntct", "9822000099");
        device.type("etdrv_license", "MH12 2021 0077777");
        device.tap("btn_continue_add_driver");

        assertTrue(text("tv_drv_add_success"), text("tv_drv_add_success").startsWith("Driver Anil Shinde is added."));
        JsonObject d = server.state().find("drivers", "drv_licence_no", "MH1220210077777");
        assertEquals(101, Js.integer(d, "drv_vendor_id", 0));
        assertEquals(0, Js.integer(d, "drv_phone_verified", -1));
        assertTrue(server.state().lastSms("9822000099").contains("/driver/verify?code="));
    }

    /** Each blank field of the form has its own message, in form order. */
    @Test
    public void eachBlankFieldHasItsMessage() {
        open("Add driver", AddNewDriverActivity.class);
        device.tap("btn_continue_add_driver");
        assertEquals("First name can't be blank", error("etDriverFirstName"));
        device.type("etDriverFirstName", "Anil");
        device.tap("btn_continue_add_driver");
        assertEquals("Last name can't be blank", error("etDriverLastName"));
        device.type("etDriverLastName", "Shinde");
        device.tap("btn_continue_add_driver");
        assertEquals("Contact no can't be blank", error("et_primary_cntct"));
        device.type("et_primary_cntct", "9822000099");
        device.tap("btn_continue_add_driver");
        assertEquals("License no can't be blank", error("etdrv_license"));
        assertEquals(6, server.state().rows("drivers").size());
    }

    /** A licence the server knows asks for its issue and expiry dates; matching dates link the driver. */
    @Test
    public void linksAKnownDriverByTheLicenceDates() {
        open("Add driver", AddNewDriverActivity.class);
        device.type("etDriverFirstName", "Vijay");
        device.type("etDriverLastName", "More");
        device.type("et_primary_cntct", "9822000006");
        device.type("etdrv_license", "MH1420150066666");
        device.tap("btn_continue_add_driver");

        device.tap("buttonOk");
        assertEquals("Please enter a valid issue date", toast());
        pickDate("tv_date", LocalDate.of(2015, 6, 10));
        device.tap("buttonOk");
        assertEquals("Please enter a valid expiry date", toast());
        pickDate("tv_date_exp", LocalDate.of(2035, 6, 9));
        device.tap("buttonOk");

        assertEquals("Vijay More is added to your drivers.", text("tv_drv_add_success"));
        assertEquals(101, Js.integer(driver(306), "drv_vendor_id", 0));
    }

    /** Suresh's details load; his new state is picked from the list and the city from that state's cities. */
    @Test
    public void editsDriverDetails() {
        open("My drivers", DriverListActivity.class);
        device.tap("Suresh Patil");
        assertScreen(EditDriverActivityNew.class);
        assertEquals("MH1220180011111", text("driver_etLicense"));

        device.tap("ll_edit_profile");
        device.type("driver_etState", "Kar");
        device.tap("Karnataka");
        device.type("et_city", "Mys");
        device.waitMore();
        device.tap("Mysuru");
        device.type("et_street", "Vijayanagar, Mysuru");
        device.tap("btnSave");

        JsonObject d = driver(301);
        assertEquals(6, Js.integer(d, "drv_city_id", 0));
        assertEquals(2, Js.integer(d, "drv_state_id", 0));
        assertEquals("Vijayanagar, Mysuru", Js.str(d, "drv_address"));
        assertEquals(View.VISIBLE, device.find("ll_edit_profile").getVisibility());
    }

    /** A camera picture of Suresh's PAN card is kept by the server and shows in review; his licence is approved. */
    @Test
    public void uploadsADriverDocument() {
        open("My drivers", DriverListActivity.class);
        device.tap("Suresh Patil");
        device.tap("others");
        device.tap("ivfrontpan");
        device.tap("Camera");

        assertEquals("In Review", text("tv_frontPanStatus"));
        JsonObject pan = Js.objAt(Js.objAt(driver(301), "drv_documents"), "pan");
        assertTrue(Js.str(pan, "front", "").startsWith("/files/"));

        device.tap("ivfrontlisense");
        assertScreen(FullmageDriverActivity.class);
        assertEquals(null, device.find("btnupload"));
    }

    /** Suresh's PAN card, in review, is taken again from the gallery on its full view: the server keeps that picture. */
    @Test
    public void uploadsADriverDocumentFromTheGallery() {
        JsonObject pan = Js.child(Js.child(driver(301), "drv_documents"), "pan");
        pan.addProperty("front", "/files/placeholder.png");
        pan.addProperty("status", 0);
        open("My drivers", DriverListActivity.class);
        device.tap("Suresh Patil");
        device.tap("others");
        device.tap("ivfrontpan");
        assertScreen(FullmageDriverActivity.class);
        device.tap("btnupload");
        device.tap("Gallery");

        assertScreen(EditDriverActivityNew.class);
        assertEquals(1, server.state().where("uploads", "kind", "pan").size());
    }
}
