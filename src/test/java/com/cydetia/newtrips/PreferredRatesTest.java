/*
 * Covers the preferred-rate screens. It checks the city-to-city form's checks in their order, a
 * saved rate and how it is listed, an amount that is no number, and back from the zone picker.
 * pickCity drives the searchable city picker: tap the field, type a prefix, wait for results, tap
 * the city. dialogShows looks through every dialog still showing, not only the top screen's, and
 * holds searches each dialog's views for a text.
 */
package com.cydetia.newtrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.activity.booking.preferredRoute.ActivityCityToCityRates;
import com.cydetia.activity.booking.preferredRoute.ActivityZoneToZoneRates;
import com.cydetia.activity.booking.preferredRoute.PrefRoutesActivity;
import com.cydetia.activity.search.SearchableSpinnerActivity;
import com.cydetia.activity.user.ZoneActivity;
import com.cydetia.vendor.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubserver.Js;

/** Preferred routes and rates. */
public class PreferredRatesTest extends NewTripScreens {

    /** The list shows Ravi's city-to-city rate; a new Pune to Nashik rate needs its fields, is kept and listed with its valid-until date. */
    @Test
    public void addsACityToCityRate() {
        open(PrefRoutesActivity.class);
        // Before the add, the list holds only the existing rate, which starts in Pune.
        assertEquals(List.of("Pune"), texts("prefRateFrom"));

        tap("fab_add_c2c");
        device.waitMore();
        assertEquals(ActivityCityToCityRates.class, device.top().getClass());
        tap("btn_sbmt_cty_rate");
        // An empty form fails first on the origin city. Messages come from string resources, so
        // the test follows the app's wording.
        assertEquals(device.app.getString(R.string.warn_blank_from_city), toast());

        pickCity("ctc_city_from", "pun", "Pune");
        pickCity("ctc_city_to", "nas", "Nashik");
        tap("spinner_car_cat");
        tap("Sedan");
        type("et_vnd_amount", "2600");
        tap("btn_sbmt_cty_rate");
        // With cities, car type and amount filled, the missing booking type is the next check to
        // fail.
        assertEquals(device.app.getString(R.string.warn_blank_bkg_type), toast());
        tap("spinner_type");
        tap("One Way");
        tap("btn_sbmt_cty_rate");
        device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Preferred rate added: Pune to Nashik, Sedan, One Way, Rs. 2600"));
        tap("buttonOk");
        device.waitMore();

        assertEquals(PrefRoutesActivity.class, device.top().getClass());
        // The new Nashik rate is listed after the existing Mumbai one.
        assertEquals(List.of("Mumbai", "Nashik"), texts("prefRateTo"));
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        // Dates come in the same row order, formatted dd-MM-yyyy. The existing rate shows a date
        // 30 days ahead and the new one shows today.
        assertEquals(List.of(LocalDate.now().plusDays(30).format(shown), LocalDate.now().format(shown)), texts("prefRateDate"));
        JsonObject rate = server.state().find("preferred_rates", "to_name", "Nashik");
        assertEquals(2600, Js.integer(rate, "amount", 0));
        // The Sedan choice is stored as scv_id 2, and the amount is stored as a number.
        assertEquals(2, Js.integer(rate, "scv_id", 0));
    }

    /** An amount that is a lone decimal point is asked for again; the form stays and no rate is kept. */
    @Test
    public void asksAgainForAnAmountThatIsNoNumber() {
        open(ActivityCityToCityRates.class);
        pickCity("ctc_city_from", "pun", "Pune");
        pickCity("ctc_city_to", "nas", "Nashik");
        tap("spinner_car_cat");
        tap("Sedan");
        tap("spinner_type");
        tap("One Way");
        // A lone "." gets past an empty-field check but is no number. It must still draw the
        // blank-amount warning.
        type("et_vnd_amount", ".");
        tap("btn_sbmt_cty_rate");
        assertEquals(device.app.getString(R.string.warn_blank_vnd_amount), toast());
        assertScreen(ActivityCityToCityRates.class);
        // No stored Nashik rate means the rejected amount never reached the server.
        assertNull(server.state().find("preferred_rates", "to_name", "Nashik"));
    }

    /** Back on the zone picker that the zone-to-zone form opened returns to the form, and is no error. */
    @Test
    public void backFromTheZonePickerReturnsToTheForm() {
        open(ActivityZoneToZoneRates.class);
        tap("zone_from");
        assertScreen(ZoneActivity.class);
        device.back();
        assertEquals(device.screen(), ActivityZoneToZoneRates.class, device.top().getClass());
        // The code text is searched in every showing dialog, since one could sit over a screen
        // below the top one.
        assertFalse(device.screen(), dialogShows("VND-AZTZR"));
    }

    /** Whether a dialog shown over any open screen (not only the top one) holds this text. */
    private static boolean dialogShows(String text) {
        // Only dialogs still showing count, and the first one holding the text ends the search.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && holds(d.getWindow().getDecorView(), text)) return true;
        return false;
    }

    private static boolean holds(View v, String text) {
        // This is a depth-first search that returns at the first TextView whose text contains the
        // wanted text. Unlike NewTripScreens.collect, it does not skip hidden views.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private void pickCity(String field, String typed, String city) {
        tap(field);
        // The field must open the searchable picker before the search text is typed into it.
        assertEquals(SearchableSpinnerActivity.class, device.top().getClass());
        type("et_searchtext", typed);
        // Waiting lets the search results load, so the city name can be tapped.
        device.waitMore();
        tap(city);
    }
}
