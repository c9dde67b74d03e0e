package com.cydetia.driversandprofile;

import com.cydetia.AppTest;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.google.gson.JsonObject;

/** What the driver and vendor profile tests share: Ravi Travels (vendor 101, drivers 301-303) and reading the screens. */
abstract class DriversAndProfileScreens extends AppTest {

    static final String RAVI = "ravi.travels@example.com";

    /**
     * Starts the app with Ravi's session as sign-in stores it, reads past the first page to Home and taps a
     * dashboard tile of the Manage tab (by id name or text); checks the screen it opens.
     */
    void open(String tile, Class<?> screen) {
        String token = server.state().login(RAVI);
        new SessionManager(device.app).createLoginSession(501, 101, "Ravi Travels", RAVI, "9876500001", token,
                "Ravi Deshmukh", "4.6", "VND101");
        device.start();
        device.tap("tv_oksubmit");
        assertScreen(HomeActivity.class);
        device.tap("radio_Manage");
        device.tap(tile);
        assertScreen(screen);
    }

    JsonObject driver(int drvId) {
        return server.state().find("drivers", "drv_id", drvId);
    }

    JsonObject ravi() {
        return server.state().find("vendors", "vnd_id", 101);
    }
}
