package com.cydetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.cydetia.vendor.R;
import com.cydetia.vendor.fragments.AuthFragmentActivity;
import com.cydetia.vendor.fragments.SignInFragments;

import org.junit.Test;

public class StartTest extends AppTest {

    /** With no session the start passes the version check and ends on the sign-in screen. */
    @Test
    public void startWithoutSessionShowsSignIn() {
        device.start();

        assertEquals(AuthFragmentActivity.class, device.top().getClass());
        assertTrue(((FragmentActivity) device.top()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_place) instanceof SignInFragments);
    }
}
