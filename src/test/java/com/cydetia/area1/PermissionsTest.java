package com.cydetia.area1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.cydetia.activity.permission.CustomPermissionActivity;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import launcher.Device;

/** 1.2 grant permissions: on a phone where nothing was granted yet the start goes through the permission screen. */
public class PermissionsTest extends Area1Base {

    @Test
    public void grantPermissionsThenStartGoesOn() throws PackageManager.NameNotFoundException {
        PackageManager pm = device.app.getPackageManager();   // take back what JobTest's device was given
        shadowOf(device.app).denyPermissions(pm.getPackageInfo(device.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(device.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(device.app.getPackageName(), false);
        device = new Device(System.out, false);

        device.start();
        device.tap("Allow");                    // battery optimisation settings (the start opens them twice)
        device.tap("Allow");
        assertEquals(CustomPermissionActivity.class, device.top().getClass());
        device.tap("ll_click_location");
        device.tap("Allow");                    // fine location, then background location right after
        device.tap("Allow");
        assertNotNull(device.find("ll_click_location_after"));
        device.tap("ll_click_headsup");
        device.tap("Allow");                    // the overlay settings screen
        device.tap("ll_click_media");
        device.tap("Allow");

        assertEquals(AuthFragmentActivity.class, device.top().getClass());
    }
}
