package com.cydetia.area1;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cydetia.vendor.fragments.AuthFragmentActivity;

import org.junit.Test;

/** 1.10 boot: the phone's boot broadcast opens the app from its start. */
public class BootTest extends Area1Base {

    @Test
    public void bootOpensTheApp() {
        device.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(device.app.getPackageName()));
        device.settle();
        assertEquals(AuthFragmentActivity.class, device.top().getClass());
    }
}
