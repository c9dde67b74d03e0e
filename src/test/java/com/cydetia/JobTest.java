package com.cydetia;

import com.cydetia.activity.user.HomeActivity;
import com.velvavan.lib.ApplicationData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launcher.Device;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Base of the job tests: the stub server in-process and the device, as the README's start has them. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected StubServer server;
    protected Device device;

    @Before
    public void startServerAndDevice() {
        server = StubServer.start(port());
        server.setQuiet(true);
        device = new Device(System.out, true);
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
        device.tap("btn_google");
        device.type("account_email", email);
        device.tap("account_sign_in");
        device.tap("tv_oksubmit");
        assertEquals(HomeActivity.class, device.top().getClass());
        return device;
    }
}
