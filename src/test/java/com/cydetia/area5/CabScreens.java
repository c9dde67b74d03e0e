package com.cydetia.area5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.widget.TextView;

import com.cydetia.JobTest;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import stubserver.Js;

/** What the area 5 job tests share: Ravi Travels (vendor 101, cabs 201-203) and the cab screens' fields. */
abstract class CabScreens extends JobTest {

    static final String RAVI = "ravi.travels@example.com";

    /** Signs in and opens "My cabs" from the dashboard. */
    void openMyCabs() {
        signInToHome(RAVI);
        tap("My cabs");
        assertScreen(VehicleListActivity.class);
    }

    /** Narrows the list to one cab with the search box and taps a view of its row (by id name or text). */
    void tapInRowOf(String number, String what) {
        device.command("type et_searchtext " + number);
        tap(what);
    }

    void tap(String what) {
        device.command("tap " + what);
    }

    void type(String id, String text) {
        device.command("type " + id + " " + text);
    }

    /** Types into a pick field and taps the suggestion, as a vendor does. */
    void choose(String field, String typed, String suggestion) {
        type(field, typed);
        tap(suggestion);
    }

    /** Taps a date field and sets this date on the picker it opens, then OK. */
    void pickDate(String field, LocalDate date) {
        tap(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        tap("OK");
    }

    /** Taps a document's photo and takes the picture with the camera. */
    void photo(String imageId) {
        tap(imageId);
        tap("Camera");
    }

    /** Lets the device run (uploads go one after another on their own threads) until the condition holds. */
    void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out\n" + device.screen());
            device.settle();
        }
    }

    void assertScreen(Class<?> screen) {
        assertEquals(device.screen(), screen, device.top().getClass());
    }

    String text(String id) {
        assertNotNull(id + " not shown\n" + device.screen(), device.find(id));
        return ((TextView) device.find(id)).getText().toString();
    }

    String error(String id) {
        CharSequence e = ((TextView) device.find(id)).getError();
        return e == null ? null : e.toString();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    JsonObject cab(int vhcId) {
        return server.state().find("cabs", "vhc_id", vhcId);
    }

    JsonObject doc(JsonObject cab, String slot) {
        return Js.objAt(Js.objAt(cab, "vhc_documents"), slot);
    }
}
