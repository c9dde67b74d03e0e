package com.cydetia.area1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.cydetia.activity.permission.CustomPermissionActivity;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import launcher.Device;

/** 1.2 grant permissions: a device where nothing was granted yet goes through the permission screen. */
public class PermissionsTest extends Area1Base {

    /** Takes back what JobTest's device was given (permissions, overlay, battery exemption), as on a new phone. */
    void notGrantedYet() {
        try {
            shadowOf(device.app).denyPermissions(device.app.getPackageManager()
                    .getPackageInfo(device.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(device.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(device.app.getPackageName(), false);
    }

    @Test
    public void grantPermissionsOnPermissionScreen() {
        notGrantedYet();
        device = new Device(System.out, false);
        device.start();
        System.out.println(device.screen());
        device.tap("Allow");                    // battery optimisation: the start asks for it twice
        System.out.println(device.screen());
        device.tap("Allow");
        System.out.println(device.screen());
        assertEquals(CustomPermissionActivity.class, device.top().getClass());
        device.tap("ll_click_location");
        device.tap("Allow");                    // fine location
        device.tap("Allow");                    // background location, asked right after
        System.out.println(device.screen());
        device.tap("ll_click_headsup");
        System.out.println(device.screen());
        device.tap("Allow");                    // the overlay settings screen
        System.out.println(device.screen());
        device.tap("ll_click_media");
        System.out.println(device.screen());
        device.tap("Allow");
        System.out.println(device.screen());
        assertEquals(AuthFragmentActivity.class, device.top().getClass());
    }
}
