/*
 * Both tests start from the dashboard's slider banners. The first swipes to the partition banner,
 * picks a cab once the picker has loaded and fills the address, choosing the state from
 * suggestions. It then checks the toast, the return to Home and the one requested package on the
 * server. The second taps proceed after each field to check that only the first blank field is
 * reported.
 */
package com.cydetia.freecab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydetia.activity.boost.CabPartitionActivity;
import com.cydetia.activity.boost.GozoBoostActivity;
import com.cydetia.activity.user.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import stubserver.Js;

/** A cab partition ordered from the dashboard banner; the Gozo Boost kit form's checks. */
public class BoostOrderTest extends FreeCabScreens {

    @Test
    public void ordersACabPartition() {
        signInToHome(RAVI);
        tapBanner(1);
        assertScreen(CabPartitionActivity.class);
        tap("auto_select_car");
        until(() -> device.find("MH 12 AB 1234") != null);
        String cabs = device.screen();
        // The picker is expected to offer these two cabs of Ravi's and to leave out MH 12 EF 9012.
        assertTrue(cabs, cabs.contains("MH 12 AB 1234") && cabs.contains("MH 14 CD 5678"));
        assertFalse(cabs, cabs.contains("MH 12 EF 9012"));
        tap("MH 12 AB 1234");
        assertEquals("MH 12 AB 1234 ( Swift Dzire )", text("auto_select_car"));
        type("et_street", "Plot 12, Baner Road");
        type("et_city", "Pune");
        type("et_Zip", "411045");
        // A typed prefix brings up state suggestions; tapping Maharashtra picks the value the
        // server later stores as address.state.
        type("auto_State", "Mahar");
        tap("Maharashtra");
        type("et_phone", "9876500001");
        tap("btn_proceed");

        assertEquals("Cab partition for MH 12 AB 1234 ordered. It will be sent to Pune 411045.", toast());
        assertScreen(HomeActivity.class);
        // Only packages with status requested are counted, so other package rows in the server
        // state don't change the size check.
        List<JsonObject> orders = server.state().where("packages", p -> "requested".equals(Js.str(p, "status")));
        assertEquals(1, orders.size());
        assertEquals(2, Js.integer(orders.get(0), "pkg_type", 0));
        // Comparing the JSON text of cab_ids checks both that it holds one entry and that the
        // entry is 201.
        assertEquals("[201]", Js.arrAt(orders.get(0), "cab_ids").toString());
        assertEquals("Maharashtra", Js.str(Js.objAt(orders.get(0), "address"), "state"));
    }

    @Test
    public void boostKitFormNamesEachMissingField() {
        signInToHome(RAVI);
        tapBanner(2);
        assertScreen(GozoBoostActivity.class);
        tap("btn_proceed");
        assertEquals("Please choose cab", error("auto_select_car"));
        // pick waits for the row to load before tapping it, as the tap and until pair does in the
        // first test.
        pick("auto_select_car", "MH 14 CD 5678");
        tap("btn_proceed");
        assertEquals("Street can't be blank", error("et_street"));
        type("et_street", "Plot 12, Baner Road");
        tap("btn_proceed");
        assertEquals("City can't be blank", error("et_city"));
        type("et_city", "Pune");
        tap("btn_proceed");
        assertEquals("Zip can't be blank", error("et_Zip"));
        type("et_Zip", "411045");
        tap("btn_proceed");
        assertEquals("State can't be blank", error("auto_State"));
        type("auto_State", "Mahar");
        tap("Maharashtra");
        tap("btn_proceed");
        assertEquals("Phone number can't be blank", error("et_phone"));
        // No package was requested: each proceed stopped at a blank field.
        assertTrue(server.state().where("packages", p -> "requested".equals(Js.str(p, "status"))).isEmpty());
    }
}
