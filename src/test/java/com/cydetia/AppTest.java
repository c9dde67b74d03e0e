package com.cydetia;

import android.view.View;
import android.widget.TextView;

import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.velvavan.lib.ApplicationData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import launcher.Device;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Base of the app tests: the stub server in-process and the device, as the README's start has them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Ravi Travels (vendor 101), the seeded vendor most tests use. */
    protected static final String RAVI = "ravi.travels@example.com";

    protected StubServer server;
    protected Device device;

    @Before
    public void startServerAndDevice() {
        server = StubServer.start(port());
        server.setQuiet(true);
        device = new Device(System.out, true);
        device.server = server;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The port of the manifest's hostName, where the app looks for its server. */
    static int port() {
        String host = new ApplicationData(RuntimeEnvironment.getApplication()).getHostName();
        return Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
    }

    /** Signs in from the start through the sign-in screen, as a vendor does, and reads past the first page to Home. */
    protected Device signInToHome(String email) {
        device.start();
        signIn(email);
        device.tap("tv_oksubmit");
        assertEquals(HomeActivity.class, device.top().getClass());
        return device;
    }

    /** On the sign-in screen: Google button, the account chooser, the account's e-mail, Sign in. */
    protected void signIn(String email) {
        device.tap("btn_google");
        device.type("account_email", email);
        device.tap("account_sign_in");
    }

    /** Ravi Travels signed in as the sign-in screen leaves the app; the start reads past the first page to Home. */
    protected void home() {
        SessionManager session = new SessionManager(device.app);
        session.setisGozoNow(1);
        session.setSocialLoginProvider("Google");
        session.createLoginSession(501, 101, "Ravi Travels", RAVI, "9876500001", server.state().login(RAVI), "Ravi Deshmukh", "4.6", "VND101");
        session.setVndTier(2);
        session.commit();
        device.start();
        device.tap("tv_oksubmit");
        assertEquals(HomeActivity.class, device.top().getClass());
    }

    /** Taps a view by id name or text, as the launcher's "tap" command does. */
    protected void tap(String what) {
        device.command("tap " + what);
    }

    /** Types into the field with this id name, as the launcher's "type" command does. */
    protected void type(String id, String text) {
        device.command("type " + id + " " + text);
    }

    /** Taps a date field, sets this date on the picker it opens, then OK, as the launcher's commands do. */
    protected void pickDate(String field, LocalDate date) {
        tap(field);
        type("datePicker", date.toString());
        tap("OK");
    }

    /** Lets the device run (uploads go one after another on their own threads) until the condition holds. */
    protected void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out\n" + device.screen());
            device.settle();
        }
    }

    /** Checks the top screen is this activity (the message shows the screen). */
    protected void assertScreen(Class<?> screen) {
        assertEquals(device.screen(), screen, device.top().getClass());
    }

    /** The text of the shown view with this id name. */
    protected String text(String id) {
        View v = device.find(id);
        assertNotNull(id + " not shown\n" + device.screen(), v);
        return ((TextView) v).getText().toString();
    }

    /** The error a field with this id name shows, or null. */
    protected String error(String id) {
        CharSequence e = ((TextView) device.find(id)).getError();
        return e == null ? null : e.toString();
    }

    /** The text of the latest toast. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
