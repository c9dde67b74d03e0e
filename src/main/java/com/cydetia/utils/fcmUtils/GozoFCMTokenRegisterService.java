/*
 * Handles an intent carrying a push-messaging token and registers the token with the backend when
 * it differs from the one in the session. onHandleIntent runs on the IntentService worker thread
 * and builds a fresh vendor client for each intent. It then hands off to sendRegistrationToServer,
 * which turns the token and the Android ID into a Device body and calls volleyRequest to post it.
 * The request reads its body, headers and params from the vendor client when Volley sends it, and
 * only a successful response updates the session token and the sentTokenToServer preference. Each
 * intent that has a token is followed by a local broadcast.
 */
package com.cydetia.utils.fcmUtils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.velvavan.lib.http.HttpVolleyClient;
import com.google.gson.Gson;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;

import gozo.com.common.Device;

import java.util.Map;

import org.json.JSONObject;

public class GozoFCMTokenRegisterService extends IntentService {

    private static final String TAG = GozoFCMTokenRegisterService.class.getName();
    private static final String[] TOPICS = {"global"};
    String device_id;
    private SessionManager userSession;
    SharedPreferences sharedPreferences;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    JsonObjectRequest rowRequest = null;
    String fcmToken;


    public GozoFCMTokenRegisterService() {
        super(GozoFCMTokenRegisterService.TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without extras or without a token key do nothing, and they send no broadcast
        // either.
        userSession = new SessionManager(this);

        if (intent.getExtras() != null && intent.getExtras().containsKey("token")) {
            fcmToken = intent.getExtras().getString("token");
            // Each intent gets a new vendor client that replaces the field, which is why
            // volleyRequest keeps its own reference.
            this.oHttpVendorClient = new VolleyVendorClient(this);

            // Only register when the token differs from the one already stored
            if (userSession.getKeyGcmToken() == null) {
                sendRegistrationToServer(fcmToken);
            } else if (!userSession.getKeyGcmToken().equalsIgnoreCase(fcmToken)) {
                sendRegistrationToServer(fcmToken);
            }

            try {
                // The broadcast is sent whether or not a request was made, and it does not wait
                // for the server because the request is only queued. A listener therefore cannot
                // tell from it that registration succeeded.
                Intent registrationComplete = new Intent("registrationComplete");
                LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendRegistrationToServer(String token) {
        // device_id stays null when the telephony service is unavailable. A null token returns
        // before any request is built.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            device_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (token == null) {
            return;
        }


        JSONObject oJsonObject = new JSONObject();
        try {
            Device oDevice = new Device();
            oDevice.setToken(token);
            oDevice.setUniqueId(device_id);

            Gson oGson = new Gson();
            String rawData = oGson.toJson(oDevice);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // The flag is written only once the server has answered the request.
            if(oHttpVendorClient.isConnected()) {
                // When the vendor client reports no connection, nothing is sent and the session
                // token stays unchanged, so a later intent with the same token tries again.
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                // The body must be set before the request is created because getBody reads it from
                // the vendor client when Volley dispatches.
                oHttpVendorClient.setRawData(rawData);

                volleyRequest("vendor/users/registerFcm", Request.Method.POST, token);

            }
        } catch (Exception e) {
            // Exceptions while building or queueing the request are printed and swallowed, so
            // onHandleIntent still goes on to broadcast.
            e.printStackTrace();
        }
    }

    private void volleyRequest(String path, int requestMethod, final String token) {

        String url = oHttpEIClient.getHostUrl(requestMethod, path);
        // This is a final local so the anonymous request reads this intent's client even if a
        // later intent replaces the field before Volley sends.
        final VolleyVendorClient vendorClient = oHttpVendorClient;


        rowRequest = new JsonObjectRequest(requestMethod, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject _oResultJson) {
                        // The response is logged at error level and otherwise ignored. Any success
                        // stores the token, commits the session and sets the flag in the default
                        // preferences.
                        Log.e(TAG, "FCM Token Register Response : " + _oResultJson);

                        userSession.setKeyGcmToken(token);
                        userSession.commit();
                        PreferenceManager.getDefaultSharedPreferences(GozoFCMTokenRegisterService.this).edit().putBoolean("sentTokenToServer", true).commit();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("success", false);
                    errorObject.put("message", "Try Again...");
                    // The token is stored only on success, so a failed send is retried by a
                    // later intent carrying the same token.

                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return vendorClient.getParam();
            }


            @Override
            public Map<String, String> getHeaders() {
                return vendorClient.getHeader();
            }


            @Override
            public byte[] getBody() {

                return vendorClient.getRawData();
            }
        };

        // A queue is fetched on each call from the certificate and the URL. add returns at once,
        // so onHandleIntent reaches its broadcast before the response.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        rowRequest.setRetryPolicy(HttpVolleyClient.geRetryPolicy(50000));
        requestQueue.add(rowRequest);

    }
}
