package com.cydetia.freecab;

import com.cydetia.AppTest;
import com.cydetia.utils.AppData;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What the free-cab and boost tests share: Ravi Travels (vendor 101) and the screens' fields. */
abstract class FreeCabScreens extends AppTest {

    /** The cabs chosen for a boost order are kept in AppData's static list; a new app process starts without any. */
    @Before
    public void newProcess() {
        AppData.multipleCabList.clear();
        AppData.strMultipleCabNumber = null;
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
        for (int i = 0; i < position; i++) device.command("swipe recycler_view");
        tap("card_home_banner");
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
