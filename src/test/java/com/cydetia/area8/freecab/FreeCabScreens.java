package com.cydetia.area8.freecab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetia.JobTest;
import com.cydetia.utils.AppData;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/** What the free-cab and boost job tests (8.8-8.11) share: Ravi Travels (vendor 101) and the screens' fields. */
abstract class FreeCabScreens extends JobTest {

    static final String RAVI = "ravi.travels@example.com";

    /** The cabs chosen for a boost order are kept in AppData's static list; a new app process starts without any. */
    @Before
    public void newProcess() {
        AppData.multipleCabList.clear();
        AppData.strMultipleCabNumber = null;
    }

    void tap(String what) {
        device.command("tap " + what);
    }

    void type(String id, String text) {
        device.command("type " + id + " " + text);
    }

    /** Opens a picker (cab, driver, package) from a field and taps the row holding this text once the list is in. */
    void pick(String field, String row) {
        tap(field);
        until(() -> device.find(row) != null);
        tap(row);
    }

    /** Opens the city picker from a city field, narrows it with the typed text and picks the city. */
    void pickCity(String field, String typed, String city) {
        tap(field);
        type("et_searchtext", typed);
        device.command("wait");
        tap(city);
    }

    /** Taps one of the dashboard's slider banners (1 cab partition, 2 Gozo Boost), as a vendor swipes to it and taps. */
    void tapBanner(int position) {
        RecyclerView slider = (RecyclerView) device.find("recycler_view");
        slider.scrollToPosition(position);
        device.settle();
        tap("card_home_banner");
    }

    /** Taps a date field and sets this date on the picker it opens, then OK. */
    void pickDate(String field, LocalDate date) {
        tap(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        tap("OK");
    }

    /** Lets the device run (uploads go one after another) until the condition holds. */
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

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
