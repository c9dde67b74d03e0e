package com.cydetia.area3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.booking.preferredRoute.ActivityCityToCityRates;
import com.cydetia.activity.booking.preferredRoute.PrefRoutesActivity;
import com.cydetia.activity.search.SearchableSpinnerActivity;
import com.cydetia.vendor.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubserver.Js;

/** Job 3.10: preferred routes and rates. */
public class PreferredRatesTest extends Area3Screens {

    /** The list shows Ravi's city-to-city rate; a new Pune to Nashik rate needs its fields, is kept and listed with its valid-until date. */
    @Test
    public void addsACityToCityRate() {
        open(PrefRoutesActivity.class);
        assertEquals(List.of("Pune"), texts("prefRateFrom"));

        tap("fab_add_c2c");
        device.waitMore();
        assertEquals(ActivityCityToCityRates.class, device.top().getClass());
        tap("btn_sbmt_cty_rate");
        assertEquals(device.app.getString(R.string.warn_blank_from_city), toast());

        pickCity("ctc_city_from", "pun", "Pune");
        pickCity("ctc_city_to", "nas", "Nashik");
        tap("spinner_car_cat");
        tap("Sedan");
        type("et_vnd_amount", "2600");
        tap("btn_sbmt_cty_rate");
        assertEquals(device.app.getString(R.string.warn_blank_bkg_type), toast());
        tap("spinner_type");
        tap("One Way");
        tap("btn_sbmt_cty_rate");
        device.waitMore();
        assertTrue(device.screen(), device.screen().contains("Preferred rate added: Pune to Nashik, Sedan, One Way, Rs. 2600"));
        tap("buttonOk");
        device.waitMore();

        assertEquals(PrefRoutesActivity.class, device.top().getClass());
        assertEquals(List.of("Mumbai", "Nashik"), texts("prefRateTo"));
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        assertEquals(List.of(LocalDate.now().plusDays(30).format(shown), LocalDate.now().format(shown)), texts("prefRateDate"));
        JsonObject rate = server.state().find("preferred_rates", "to_name", "Nashik");
        assertEquals(2600, Js.integer(rate, "amount", 0));
        assertEquals(2, Js.integer(rate, "scv_id", 0));
    }

    private void pickCity(String field, String typed, String city) {
        tap(field);
        assertEquals(SearchableSpinnerActivity.class, device.top().getClass());
        type("et_searchtext", typed);
        device.waitMore();
        tap(city);
    }
}
