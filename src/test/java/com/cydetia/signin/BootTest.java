package com.cydetia.signin;

import static org.junit.Assert.assertEquals;

import com.cydetia.vendor.fragments.AuthFragmentActivity;

import org.junit.Test;

/** Boot: the phone's boot broadcast opens the app from its start. */
public class BootTest extends SignInBase {

    @Test
    public void bootOpensTheApp() {
        device.command("boot");
        assertEquals(AuthFragmentActivity.class, device.top().getClass());
    }
}
