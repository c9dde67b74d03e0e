/*
 * Opens the searchable picker directly with search "from" for a signed-in vendor, types into its
 * search box and taps a city. The first test checks that the list narrows and that the picker
 * returns result code 2001 with the city's id and label. The second cuts the network for one typed
 * search and restores it for the next, and expects the later search still to narrow the list.
 */
package com.cydetia.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydetia.activity.search.SearchableSpinnerActivity;

import org.junit.Test;

/** Pick a city: the typed text narrows the list; the picked city goes back as id and label. */
public class CityPickerTest extends SignInBase {

    @Test
    public void pickFromCity() {
        signedIn("ravi.travels@example.com");
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        device.app.startActivity(new Intent(device.app, SearchableSpinnerActivity.class)
                .putExtra("search", "from").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle();
        // Held before the tap so the picker's result can still be read from its shadow after the
        // tap ends it.
        Activity picker = device.top();
        device.type("et_searchtext", "pun");
        device.command("wait");
        assertNull(device.find("Mumbai"));
        device.tap("Pune");

        assertEquals(2001, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(2, result.getIntExtra("id", 0));
        assertEquals("Pune", result.getStringExtra("label"));
    }

    /** A search typed while offline does not stop the searches typed once the device is online again. */
    @Test
    public void searchesAgainAfterTypingOffline() {
        signedIn("ravi.travels@example.com");
        device.app.startActivity(new Intent(device.app, SearchableSpinnerActivity.class)
                .putExtra("search", "from").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle();
        Activity picker = device.top();
        ConnectivityManager cm = device.app.getSystemService(ConnectivityManager.class);
        // Saved so the same network info can be put back after the offline search.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        device.type("et_searchtext", "mum");
        device.command("wait");
        shadowOf(cm).setActiveNetworkInfo(online);
        device.type("et_searchtext", "pun");
        device.command("wait");
        assertNull(device.find("Mumbai"));
        device.tap("Pune");
        assertEquals(2001, shadowOf(picker).getResultCode());
    }
}
