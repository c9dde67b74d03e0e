package com.cydetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// Build smoke test (temporary): the app package, manifest and aapt resource APK load under Robolectric.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {

    @Test
    public void resourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.cydetia.vendor", context.getPackageName());
        assertFalse(context.getString(androidx.appcompat.R.string.abc_action_bar_home_description).isEmpty());
    }
}
