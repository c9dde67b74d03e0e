/*
 * Fetches booking counters from the vendor backend and caches them in the session. When the client
 * reports a connection, sendTotBookingToActivity posts to "vendor/users/bookingCount" with the
 * client's params and headers. publishResults parses the reply and, only when "success" is true,
 * stores total_bookings, driver_assignment_pending and overdue_booking_count through
 * SessionManager and commits them. Network errors are ignored and parse errors are logged, so
 * earlier cached values stay in place.
 */
package com.cydetia.activity.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.http.volley.VolleyVendorClient;

import java.util.Map;

import org.json.JSONObject;

public class StaticNotificationUtils {
    private static final String CHANNEL_ID = "767676";
    private final int NOTIFICATION_ID = 1001;
    Context context;
    private SessionManager userSession;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    public StaticNotificationUtils(Context context){
        this.context=context;
        userSession = new SessionManager(context);
        oHttpVendorClient = new VolleyVendorClient(context);
    }

    /**
     * The reply arrives asynchronously, so the session values have not changed yet when this
     * returns; with no connection nothing is sent.
     */
    public void sendTotBookingToActivity() {
        try {
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                volleyRequest("vendor/users/bookingCount", Request.Method.POST);
            }
        }catch (Exception e){
            GLogger.error(e);
        }
    }

    private void volleyRequest(final String _uri, int method) {
        String url = oHttpEIClient.getHostUrl(method, _uri);
        // StringRequest does not override getBody, so for this POST Volley form-encodes the map
        // from getParams into the request body.
        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                publishResults(response);
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the cached counters keep their previous values.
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
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    private void publishResults(String Result) {
        // A null body leaves the session untouched, and malformed JSON is caught and logged.
        if (Result != null) {
            try {
                JSONObject response = new JSONObject(Result);
                // getBoolean throws when "success" is missing. If a later key is missing,
                // getString throws after the earlier setters have already run, and
                // userSession.commit() is skipped.
                if (response.getBoolean("success")) {
                    JSONObject resObj = response.getJSONObject("data");
                    // Android's org.json getString turns numeric values into text, so a JSON
                    // number 5 is stored as "5".
                    String total_bookings = resObj.getString("total_bookings");
                    userSession.setTotalAvailable(total_bookings);
                    String driver_assignment_pending = resObj.getString("driver_assignment_pending");
                    userSession.setassignPending(driver_assignment_pending);
                    String overdue_booking_count = resObj.getString("overdue_booking_count");
                    userSession.setOverdueAssignment(overdue_booking_count);
                    userSession.commit();
                }
            } catch (Exception e) {
                GLogger.error(e);
            }
        }
    }
    private void showNotification() {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, HomeActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // With stored counts 5, 2 and 1, this gives "5 bookings available ,2 Driver assignment
        // pending , 1 Overdue booking".
        String msg = userSession.getTotalAvailable()+
                " bookings available "+
                ","+
                userSession.getAssignPending()+
                " Driver assignment pending"+
                " , "+
                userSession.getOverdueAssignment()+
                " Overdue booking";
    }

}
