/*
 * Throttles and uploads the device's latest location. sendLastLocation compares the new fix's time
 * with the last location the server accepted, which is kept in the library SessionManager
 * singleton. It builds and sends a LastLocationTrack only once that gap reaches 300 seconds. The
 * call goes to process with the handler name "updateLastLocation", and on success that handler
 * stores the accepted location, so the next call measures its gap from it.
 */
package com.cydetia.controller;

import android.content.Context;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.JsonObject;
import com.galrarel.lib.components.BaseController;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.ReturnSet;
import com.galrarel.lib.components.ServiceGenerator;
import com.galrarel.lib.service.vendor.VendorServices;
import com.cydetia.model.SessionManager;

import gozo.com.common.LastLocationTrack;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends the device's last known location to the server, at most once every 300 seconds.
 **/

public class UpdateLocationController extends BaseController {

    /**
     * Context used for the Retrofit service, the content resolver that supplies the device ID, and
     * the app-level SessionManager.
     */
    Context _context;
    // Session Manager Class
    SessionManager userSession;

    public UpdateLocationController(Context context) {
        super(context);
        this._context = context;
        // This app-level SessionManager supplies the session ID sent with each upload. It is
        // separate from the library singleton that holds the locations.
        userSession = new SessionManager(_context);
    }


    public void sendLastLocation(Location lastLocation) {
        // Stays 0 when no location has been accepted yet, so the first non-null fix yields its
        // full epoch time in seconds and is always sent.
        long previousLocationTime = 0;
        if(com.galrarel.lib.components.SessionManager.getInstance().getLastUpdatedLocation() != null)
        {
            Location previousUpdatedLocation= com.galrarel.lib.components.SessionManager.getInstance().getLastUpdatedLocation();
            if(previousUpdatedLocation != null)
            {
                previousLocationTime = previousUpdatedLocation.getTime();
            }
        }
        // getTime() is in milliseconds and integer division already drops the fraction, e.g.
        // 299,999 ms gives 299, so rounding changes nothing.
        long timediff = lastLocation == null ? 300 : (lastLocation.getTime() - previousLocationTime)/1000;
        long roundedDiff = Math.round(timediff);
        // A null lastLocation is forced to 300, so it reaches the else branch and is logged as
        // missing instead of being skipped as too soon. Example: a fix at 1,000,000 ms after an
        // accepted one at 700,000 ms gives 300 and is sent, while a fix at 999,999 ms gives 299
        // and is dropped.
        if (roundedDiff < 300) {
            Log.e("time diff less",roundedDiff+"");
        } else {
            Log.e("time diff in else",roundedDiff+"update 300");

            JSONObject lastLoc = new JSONObject();
            try {
                if (lastLocation != null) {
                    VendorServices vendorServices = ServiceGenerator.createService(VendorServices.class, _context, null);
                    LastLocationTrack lastLocationTrack = new LastLocationTrack();
                    lastLocationTrack.setLat(lastLocation.getLatitude());
                    lastLocationTrack.setLon(lastLocation.getLongitude());
                    // The timestamp is the upload time from the system clock, not the fix's own
                    // getTime().
                    lastLocationTrack.setTimeStamp(System.currentTimeMillis());
                    String android_id = Settings.Secure.getString(_context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    lastLocationTrack.setDeviceId(android_id);
                    Call<ReturnSet<JsonObject>> userDetail = vendorServices.sendLastLocation(userSession.getSessionID(), 1, lastLocationTrack);
                    // The string is the exact name of the handler method below, so the two are
                    // kept identical.
                    process(userDetail, "updateLastLocation");

                } else {
                    GLogger.warn("Last location not received", null);
                }

            } catch (Exception e) {
                GLogger.error(e);
            }
        }

    }

    public void updateLastLocation(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) {
        // Only a successful HTTP response whose ReturnSet also reports success counts. The
        // singleton's getLastLocation() is then stored as the last updated location, which later
        // gaps are measured from. Any other outcome leaves that value unchanged, so the next fix
        // repeats the same gap check.
        if (response != null && response.isSuccessful() && response.body().isSuccess()) {
            //update success
            com.galrarel.lib.components.SessionManager.getInstance().setLastUpdatedLocation(com.galrarel.lib.components.SessionManager.getInstance().getLastLocation());
            com.galrarel.lib.components.SessionManager.getInstance().getLastLocation();
        } else {
            //update fail
            Log.e("update success false", "");
        }
    }
}
