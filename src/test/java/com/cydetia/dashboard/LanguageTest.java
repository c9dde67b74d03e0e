/*
 * Saving with no language picked must give a toast. Then picking Marathi must store it in the
 * session, set the JVM default locale and return to Home. The default locale is put back after
 * each test so later tests run in the original one.
 */
package com.cydetia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cydetia.activity.user.HomeActivity;
import com.cydetia.activity.user.LanguageActivity;
import com.cydetia.model.SessionManager;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

/** Pick the app language from the drawer; it is kept and Home restarts in it. */
public class LanguageTest extends DashboardScreens {

    /**
     * Captured when the test instance is built, before the test changes the locale; JUnit builds a
     * fresh instance for each test method.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void savesThePickedLanguage() {
        startSignedIn(RAVI);
        drawer("Language");
        assertScreen(LanguageActivity.class);
        device.tap("btn_save_language");
        assertEquals("Please select any language you preferred", toast());

        device.tap("Marathi");
        device.tap("btn_save_language");
        assertScreen(HomeActivity.class);
        assertFalse(device.screen(), device.screen().contains("VND-HOME-F"));
        assertEquals("mar", new SessionManager(device.app).getAppLanguage());
        assertEquals("mar", Locale.getDefault().getLanguage());
    }
}
