package com.cydetia.signin;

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

/** Grant permissions: on a phone where nothing was granted yet the start goes through the permission screen. */
public class PermissionsTest extends SignInBase {

    @Test
    public void grantPermissionsThenStartGoesOn() throws PackageManager.NameNotFoundException {
        PackageManager pm = device.app.getPackageManager();   // take back what AppTest's device was given
        shadowOf(device.app).denyPermissions(pm.getPackageInfo(device.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(device.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(device.app.getPackageName(), false);
        device = new Device(System.out, false);

        device.start();
        for (int i = 0; i < 5 && !(device.top() instanceof CustomPermissionActivity); i++) {
            if (device.screen().contains("system: ")) device.tap("Allow");   // battery optimisation settings
            else device.waitMore();
        }
        assertEquals(CustomPermissionActivity.class, device.top().getClass());
        device.tap("ll_click_location");
        allow();                                // fine location, then background location right after
        allow();
        assertNotNull(device.find("ll_click_location_after"));
        device.tap("ll_click_headsup");
        allow();                                // the overlay settings screen
        device.tap("ll_click_media");
        allow();

        assertEquals(AuthFragmentActivity.class, device.top().getClass());
    }

    /** Allow on the system's prompt, once it shows (without one, "Allow" would tap a row's "tap to allow"). */
    private void allow() {
        for (int i = 0; i < 3 && !device.screen().contains("system: "); i++) device.waitMore();
        device.tap("Allow");
    }
}
