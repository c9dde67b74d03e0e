/*
 * Each test signs in as Ravi and opens the free-cab list from Manage. The first checks and deletes
 * the existing listing, then registers a local free cab. The second does the same registration
 * under a Tamil default locale and checks the slot the server stores. The third submits after each
 * field to see each warning, then checks the outstation row saved.
 */
package com.cydetia.freecab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.booking.registerfreecab.MeterDownActivity;
import com.cydetia.activity.booking.registerfreecab.RegisterFreeCabActivity;
import com.cydetia.vendor.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import stubserver.Js;

/** The vendor's free cabs listed, one removed, new ones registered (local and outstation). */
public class FreeCabTest extends FreeCabScreens {

    @Test
    public void listsRemovesAndRegistersALocalFreeCab() {
        signInToHome(RAVI);
        tap("radio_Manage");
        tap("Free cab");
        assertScreen(MeterDownActivity.class);
        String list = device.screen();
        assertTrue(list, list.contains("MH 14 CD 5678") && list.contains("Mumbai - Pune") && list.contains("08 AM to 12 PM")
                && list.contains(string(R.string.one_way_full)) && list.contains("\u20b9 3000/-"));
        // Another listing, DL 01 AB 7788, is expected to be left out of Ravi's list.
        assertFalse(list, list.contains("DL 01 AB 7788"));

        tap("iv_del_cab");
        assertNull(server.state().find("cab_availabilities", "cav_id", 1));
        assertTrue(device.screen(), device.screen().contains(string(R.string.no_records_cabavailability)));

        tap("btn_reg_free_cab");
        assertScreen(RegisterFreeCabActivity.class);
        tap("rb_btype_local_trip");
        // pickCity types a prefix in the picker's search box and waits for the matches before
        // tapping the city.
        pickCity("auto_city_from", "pun", "Pune");
        pick("auto_select_car", "MH 12 AB 1234");
        pick("auto_select_driver", "Suresh Patil");
        tap("btn_submit_free_cab");
        // The confirmation shows the slot before acknowledging; the list below shows the same slot
        // as 06 AM to 12 PM.
        assertEquals("6am to 12pm", text("tv_time"));
        tap("btn_acknowledge");

        assertEquals("Cab MH 12 AB 1234 is listed free in Pune on " + LocalDate.now() + ".", toast());
        assertScreen(MeterDownActivity.class);
        list = device.screen();
        assertTrue(list, list.contains("MH 12 AB 1234") && list.contains("Pune - Pune") && list.contains("06 AM to 12 PM")
                && list.contains(string(R.string.local_trip)));
        List<JsonObject> rows = server.state().where("cab_availabilities", "vnd_id", 101);
        assertEquals(1, rows.size());
        assertEquals(301, Js.integer(rows.get(0), "driver_id", 0));
        assertEquals(1, Js.integer(rows.get(0), "is_local", 0));
    }

    /** On a device set to Tamil, whose am/pm markers aren't English, the slot "6am to 12pm" still goes as 06:00 for 6 hours. */
    @Test
    public void slotIsReadOnADeviceInTamil() {
        // The default locale is changed for the whole flow and restored in finally, so a failing
        // step doesn't leave Tamil for later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ta", "IN"));
        try {
            signInToHome(RAVI);
            tap("radio_Manage");
            tap("Free cab");
            tap("btn_reg_free_cab");
            tap("rb_btype_local_trip");
            pickCity("auto_city_from", "pun", "Pune");
            pick("auto_select_car", "MH 12 AB 1234");
            pick("auto_select_driver", "Suresh Patil");
            tap("btn_submit_free_cab");
            tap("btn_acknowledge");
        } finally {
            Locale.setDefault(before);
        }
        List<JsonObject> rows = server.state().where("cab_availabilities", a -> Js.integer(a, "cab_id", 0) == 201);
        // The screen text is the failure message, so a flow that stalled shows where it stopped.
        assertEquals(device.screen(), 1, rows.size());
        // Together with duration 6 this is the 6am to 12pm slot: six hours from 06:00 reach 12:00.
        assertEquals("06:00", Js.str(rows.get(0), "time_from"));
        assertEquals(6, Js.integer(rows.get(0), "duration", 0));
    }

    @Test
    public void eachMissingFieldHasItsMessage() {
        signInToHome(RAVI);
        tap("radio_Manage");
        tap("Free cab");
        tap("btn_reg_free_cab");

        // Each submit is expected to stop at the first missing item in this order: car,
        // destination city, shared or full, driver, amount, CNG.
        tap("btn_submit_free_cab");
        assertEquals(string(R.string.warn_blnk_car), toast());
        pick("auto_select_car", "MH 14 CD 5678");
        tap("btn_submit_free_cab");
        assertEquals(string(R.string.warn_destination_city), toast());
        pickCity("auto_city_from", "pun", "Pune");
        pickCity("auto_city_to", "mum", "Mumbai");
        tap("btn_submit_free_cab");
        assertEquals(string(R.string.warning_shared_full), toast());
        tap("cb_full_cab");
        tap("btn_submit_free_cab");
        assertEquals(string(R.string.warn_blnk_drv), toast());
        pick("auto_select_driver", "Mahesh Kale");
        tap("btn_submit_free_cab");
        assertEquals(string(R.string.wwarn_blnk_amnt), toast());
        type("et_amount", "3200");
        tap("btn_submit_free_cab");
        assertEquals(string(R.string.warn_cng), toast());
        tap("spinner_car_type");
        tap("No");
        tap("spinner_date");
        tap("Today");
        tap("btn_submit_free_cab");
        tap("btn_acknowledge");

        // The row is found by cab 202 and the typed amount 3200; get(0) throws if the submit saved
        // no such row.
        JsonObject row = server.state().where("cab_availabilities", a -> Js.integer(a, "cab_id", 0) == 202 && Js.integer(a, "amount", 0) == 3200).get(0);
        assertEquals(2, Js.integer(row, "from_city_id", 0));
        assertEquals(1, Js.integer(row, "to_city_id", 0));
        assertEquals(LocalDate.now().toString(), Js.str(row, "date"));
        // The -1 default makes a missing cng field fail, so the row must hold 0 for the No answer.
        assertEquals(0, Js.integer(row, "cng", -1));
    }
}
