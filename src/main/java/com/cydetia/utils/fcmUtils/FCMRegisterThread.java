/*
 * Registers a push-messaging token with the backend on a background thread when it differs from
 * the token the session holds. Constructing the object starts the thread at once: run compares the
 * stored token, sendRegistrationToServer turns the token and the device's Android ID into a Device
 * JSON body, and volleyRequest posts it through the vendor client. The vendor client is shared
 * state, because the request reads its raw data, headers and params back when Volley sends it. The
 * session token and the sentTokenToServer preference change only in the success callback.
 */
package com.cydetia.utils.fcmUtils;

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
import com.cydetia.model.SessionManager;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;

import gozo.com.common.Device;

import java.util.Map;

import org.json.JSONObject;

public class FCMRegisterThread implements Runnable {

    private static final String[] TOPICS = {"global"};
    String device_id;
    SharedPreferences sharedPreferences;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    JsonObjectRequest rowRequest = null;
    Context context;
    String fcmToken;
    private SessionManager userSession;

    /**
     * Every field is assigned before the thread starts, because run reads the session, the vendor
     * client and the token from that thread. The caller needs no further call after construction.
     */
    public FCMRegisterThread(Context context,String token) {
        this.context= context;
        userSession = new SessionManager(this.context);
        this.oHttpVendorClient = new VolleyVendorClient(this.context);
        this.fcmToken = token;
        new Thread(this).start();
    }

    @Override
    public void run() {

        // Any exception from the comparison or the send is printed and swallowed, so the thread
        // ends quietly and the stored token stays as it was.
        try {
            // Only register when the token differs from the one already stored
            if(userSession.getKeyGcmToken() == null){
                sendRegistrationToServer(fcmToken);
            } else if (!userSession.getKeyGcmToken().equalsIgnoreCase(fcmToken)) {
                sendRegistrationToServer(fcmToken);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }


    private void sendRegistrationToServer(String token) {
        // device_id stays null when the telephony service is unavailable, and the Device is then
        // built without a unique ID.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // A null token ends the call before any request is built.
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

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // The flag is written only once the server has answered the request.
            if(oHttpVendorClient.isConnected()) {
                // When the vendor client reports no connection, nothing is sent and the stored
                // token is untouched, so a later run with this token tries again.
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                // The body is put on the vendor client before the request is created because
                // getBody reads it from there when Volley dispatches the request.
                oHttpVendorClient.setRawData(rawData);

                volleyRequest("vendor/users/registerFcm", Request.Method.POST, token);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void volleyRequest(String path, int requestMethod, final String token) {

        // The full URL comes from the HTTP instance for this method and path. The JSON body
        // argument below is null because getBody supplies the bytes.
        String url = oHttpEIClient.getHostUrl(requestMethod, path);


        rowRequest = new JsonObjectRequest(requestMethod, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject _oResultJson) {

                        // Any successful response counts, whatever its content: the token is
                        // recorded in the session and committed, then sentTokenToServer is set in
                        // the default preferences.
                        userSession.setKeyGcmToken(token);
                        userSession.commit();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sentTokenToServer", true).commit();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("success", false);
                    errorObject.put("message", "Try Again...");
                    // The token is stored only on success, so a failed send is retried by a
                    // later registration carrying the same token.

                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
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

        // A queue is fetched on each call using the vendor client's certificate and the URL. add
        // returns without waiting, so run finishes before the response arrives.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        rowRequest.setRetryPolicy(HttpVolleyClient.geRetryPolicy(50000));
        requestQueue.add(rowRequest);

    }


}
