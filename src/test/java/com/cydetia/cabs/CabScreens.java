package com.cydetia.cabs;

import com.cydetia.AppTest;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.google.gson.JsonObject;

import stubserver.Js;

/** What the cab tests share: Ravi Travels (vendor 101, cabs 201-203) and the cab screens' fields. */
abstract class CabScreens extends AppTest {

    /** Signs in and opens "My cabs" from the dashboard. */
    void openMyCabs() {
        signInToHome(RAVI);
        tap("radio_Manage");
        tap("My cabs");
        assertScreen(VehicleListActivity.class);
    }

    /** Narrows the list to one cab with the search box and taps a view of its row (by id name or text). */
    void tapInRowOf(String number, String what) {
        device.command("type et_searchtext " + number);
        tap(what);
    }

    /** Types into a pick field and taps the suggestion, as a vendor does. */
    void choose(String field, String typed, String suggestion) {
        type(field, typed);
        tap(suggestion);
    }

    /** Taps a document's photo and takes the picture with the camera. */
    void photo(String imageId) {
        tap(imageId);
        tap("Camera");
    }

    JsonObject cab(int vhcId) {
        return server.state().find("cabs", "vhc_id", vhcId);
    }

    JsonObject doc(JsonObject cab, String slot) {
        return Js.objAt(Js.objAt(cab, "vhc_documents"), slot);
    }
}
