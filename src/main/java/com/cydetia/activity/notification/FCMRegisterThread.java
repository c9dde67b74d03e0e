/*
 * Sends this device's FCM token to the vendor backend in the background, and only when needed. The
 * constructor starts a thread whose run() compares the token, ignoring case, with the one
 * SessionManager records as sent. On a difference, sendRegistrationToServer serializes a Device
 * holding the token and the ANDROID_ID with Gson and stores it as the raw body in the shared
 * VolleyVendorClient. volleyRequest then posts that body to "vendor/users/registerFcm". A
 * successful response records the token, so later instances with the same token send nothing.
 */
package com.cydetia.activity.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.velvavan.lib.http.HttpVolleyClient;
import com.google.gson.Gson;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.http.volley.VolleyVendorClient;

import gozo.com.common.Device;

import java.util.Map;

import org.json.JSONObject;

/**
 * Runnable that starts its own thread when constructed and sends the FCM token to the vendor
 * backend only when it differs from the one last sent.
 */
public class FCMRegisterThread implements Runnable {

    private static final String[] TOPICS = {"global"};
    Context context;
    String fcmToken;
    String device_id;
    VolleyVendorClient oHttpVendorClient = null;
    JsonObjectRequest rowRequest = null;
    SharedPreferences sharedPreferences;
    private final SessionManager userSession;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    private final StringRequest stringRequest = null;

    /**
     * Constructing the object is enough to trigger the request; the thread is started last, after
     * every field run() needs has been set.
     */
    public FCMRegisterThread(Context con, String token) {
        context = con;
        userSession = new SessionManager(context);
        oHttpVendorClient = new VolleyVendorClient(context);
        this.fcmToken = token;
        (new Thread(this)).start();
    }

    @Override
    public void run() {
        // Any exception from the session or from request setup is logged and swallowed, so the
        // stored token stays unchanged and the next instance tries again.
        try {
            // Register only when the token differs from the one last sent to the server
            if (userSession.getSentGcmToken() == null || !userSession.getSentGcmToken().equalsIgnoreCase(fcmToken))
                sendRegistrationToServer(fcmToken);
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    private void sendRegistrationToServer(String tokenId) {
        // ANDROID_ID is read only when the telephony service exists; otherwise device_id stays
        // null, and Gson with default settings leaves the unique id out of the JSON.
        TelephonyManager tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tmanager != null) this.device_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null token skips the request entirely, and nothing is recorded.
        if (tokenId != null) {
            JSONObject sendingObject = new JSONObject();
            try {
                Device deviceObj = new Device();
                deviceObj.setToken(tokenId);
                deviceObj.setUniqueId(this.device_id);

                String data = new Gson().toJson(deviceObj);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The flag is written only once the server has answered the request.
                if (oHttpVendorClient.isConnected()) {
                    // oHttpEIClient must be assigned before volleyRequest, which uses it both to
                    // build the URL and to obtain the request queue.
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    // The body is stored in the shared client here and read back by the overridden
                    // getBody when Volley sends, so this must happen before the request is queued.
                    oHttpVendorClient.setRawData(data);
                    volleyRequest("vendor/users/registerFcm", Request.Method.POST, tokenId);
                }
            } catch (Exception e) {
                GLogger.error(e);
            }
        }
    }

    private void volleyRequest(final String _uri, int method, final String _token) {
        String url = oHttpEIClient.getHostUrl(method, _uri);
        // The null JSON body is never used, since getBody() is overridden; a response marks the
        // token as sent, and an error is ignored, so the token is sent again next time.
        rowRequest = new JsonObjectRequest(method, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                userSession.setSentGcmToken(_token);
                // commit() writes the flag synchronously, so it is on disk once the callback
                // returns.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sentTokenToServer", true).commit();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params;
                params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };

        // The queue is obtained from the client for this certificate and URL, and the request is
        // added only after its retry policy has been set.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        rowRequest.setRetryPolicy(HttpVolleyClient.geRetryPolicy(50000));
        requestQueue.add(rowRequest);
    }
}
