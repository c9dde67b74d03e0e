/*
 * Replaces the device with one that prints into a buffer, so the browser intents fired by the two
 * sign-in links are checked as printed "external: ACTION_VIEW" lines with their addresses.
 */
package com.cydetia.signin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import launcher.Device;

/** New-vendor and how-to-join links open the browser at their pages. */
public class LinksTest extends SignInBase {

    @Test
    public void signInScreenLinksOpenTheBrowser() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        device = new Device(new PrintStream(printed, true), true);
        device.start();
        device.tap("tv_new_vendor");
        device.tap("ll_how_to_join");

        assertTrue(printed.toString().contains("external: ACTION_VIEW https://www.vendor-portal.example/vendors/signin"));
        assertTrue(printed.toString().contains("external: ACTION_VIEW https://youtu.be/laFgZP8HWn0"));
    }
}
