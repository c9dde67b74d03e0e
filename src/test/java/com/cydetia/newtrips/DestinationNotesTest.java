package com.cydetia.newtrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.booking.DestinationNotes.AddDestinationNotesActivity;
import com.cydetia.activity.booking.newtrips.NewAllTripActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Locale;

import stubserver.Js;

/** Read a trip's destination notes and add a note. */
public class DestinationNotesTest extends NewTripScreens {

    /** The notes of trip 401 (Pune to Mumbai) are those for Pune and for the Mumbai Metro zone. */
    @Test
    public void readsATripsDestinationNotes() {
        open(NewAllTripActivity.class);
        tap("lldestinationnote@401");
        device.waitMore();
        String screen = device.screen();
        assertTrue(screen, screen.contains("Heavy traffic on the Western Express Highway")
                && screen.contains("Metro work on University Road"));
    }

    /** Each missing field has its message; a complete note for Nashik is kept by the server. */
    @Test
    public void addsADestinationNote() {
        open(AddDestinationNotesActivity.class);
        tap("dn_sp_area");
        tap("Nashik");
        tap("dn_btn_submit");
        assertEquals("Please add note.", toast());
        type("et_boost_desc", "Kumbh traffic near Panchavati: allow an extra hour.");
        tap("dn_btn_submit");
        assertEquals("Please enter from date.", toast());

        tap("dn_ll_from_date");
        tap("OK");
        tap("dn_ll_from_time");
        tap("OK");
        pickDate("dn_ll_to_date", LocalDate.now().plusDays(3));
        tap("dn_btn_submit");
        assertEquals("Please enter to time.", toast());
        tap("dn_ll_to_time");
        tap("OK");
        tap("dn_btn_submit");
        device.waitMore();

        assertEquals("Destination note added for Nashik.", toast());
        JsonObject note = server.state().find("notes", "dnt_note", "Kumbh traffic near Panchavati: allow an extra hour.");
        assertEquals(2, Js.integer(note, "dnt_area_type", 0));
        assertEquals(3, Js.integer(note, "dnt_area_id", 0));
        assertEquals(101, Js.integer(note, "dnt_vnd_id", 0));
    }

    /** Adding a note on a device in Korean, whose AM/PM names differ from the English ones the time labels show: the note keeps its times. */
    @Test
    public void addsANoteOnADeviceInKorean() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            open(AddDestinationNotesActivity.class);
            tap("dn_sp_area");
            tap("Nashik");
            type("et_boost_desc", "Road works at Dwarka circle.");
            tap("dn_ll_from_date");
            tap("OK");
            tap("dn_ll_from_time");
            type("timePicker", "12:30");
            tap("OK");
            pickDate("dn_ll_to_date", LocalDate.now().plusDays(3));
            tap("dn_ll_to_time");
            type("timePicker", "13:05");
            tap("OK");
            tap("dn_btn_submit");
            device.waitMore();

            assertEquals("Destination note added for Nashik.", toast());
            JsonObject note = server.state().find("notes", "dnt_note", "Road works at Dwarka circle.");
            assertEquals(LocalDate.now() + " 12:30:00", Js.str(note, "dnt_from", ""));
            assertEquals(LocalDate.now().plusDays(3) + " 13:05:00", Js.str(note, "dnt_to", ""));
        } finally {
            Locale.setDefault(before);
        }
    }
}
