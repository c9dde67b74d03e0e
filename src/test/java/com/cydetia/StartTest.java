package com.cydetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.cydetia.vendor.R;
import com.cydetia.vendor.fragments.AuthFragmentActivity;
import com.cydetia.vendor.fragments.SignInFragments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Device;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(8765);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** With no session the start passes the version check and ends on the sign-in screen. */
    @Test
    public void startWithoutSessionShowsSignIn() {
        Device device = new Device(System.out, true).start();
        System.out.print(device.screen());

        assertEquals(AuthFragmentActivity.class, device.top().getClass());
        assertTrue(((FragmentActivity) device.top()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_place) instanceof SignInFragments);
    }
}
