/*
 * Both tests sign in, open Activate boost from the Other tab, wait for the cab list and pick MH 12
 * AB 1234. The first checks that upload is refused with no photos, takes one photo per side,
 * uploads and checks cab 201 on the server. The second retakes only the front and checks the
 * refusal holds and the cab stays inactive.
 */
package com.cydetia.freecab;

import static org.junit.Assert.assertEquals;

import com.cydetia.activity.boost.ActivateBoostActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.vendor.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Js;

/** Boost activated for a cab with its four photos (all four are required). */
public class ActivateBoostTest extends FreeCabScreens {

    @Test
    public void activatesBoostWithFourPhotos() {
        signInToHome(RAVI);
        tap("radio_Other");
        tap("Activate boost");
        // The cab list arrives from the server, so the test polls until the row exists before
        // tapping it.
        until(() -> device.find("MH 12 AB 1234") != null);
        tap("MH 12 AB 1234");
        assertScreen(ActivateBoostActivity.class);
        assertEquals(string(R.string.label_gozo_boost) + " ( MH 12 AB 1234 )", text("header_tv_title"));
        tap("btn_upload");
        assertEquals(string(R.string.warn_take_all_img), toast());

        // Tapping a side's image then btn_ok takes that side's photo; front, back, left and right
        // give the four that upload needs.
        for (String side : new String[]{"front", "back", "left", "right"}) {
            tap("iv_" + side);
            tap("btn_ok");
        }
        tap("btn_upload");
        until(() -> "Picture upload successfull.".equals(toast()));

        assertScreen(HomeActivity.class);
        JsonObject cab = server.state().find("cabs", "vhc_id", 201);
        assertEquals(4, Js.objAt(cab, "vhc_boost_photos").size());
        assertEquals(1, Js.integer(cab, "vhc_boost_active", 0));
    }

    /** One side retaken four times is not four photos: upload still asks for all four and sends nothing. */
    @Test
    public void retakesOfOneSideAreNotFourPhotos() {
        signInToHome(RAVI);
        tap("radio_Other");
        tap("Activate boost");
        until(() -> device.find("MH 12 AB 1234") != null);
        tap("MH 12 AB 1234");
        for (int i = 0; i < 4; i++) {
            tap("iv_front");
            tap("btn_ok");
        }
        tap("btn_upload");
        assertEquals(string(R.string.warn_take_all_img), toast());
        assertScreen(ActivateBoostActivity.class);
        // With default 0, a missing vhc_boost_active also reads as inactive.
        assertEquals(0, Js.integer(server.state().find("cabs", "vhc_id", 201), "vhc_boost_active", 0));
    }
}
