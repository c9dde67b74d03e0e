/*
 * Shows the penalty rate card as a list of reason strings fetched from the server. onCreate binds
 * the views, sets up Sentry and, when the vendor client reports a connection, sends one GET
 * request. The response callback closes the spinner and passes the body to processFinishrRate,
 * which parses it with org.json into RatingModel items. Those items are bound to a RecyclerView
 * through ReasonAdapter. Unlike the other screens it extends Activity directly, with no drawer or
 * back-button override.
 */
package com.cydetia.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.model.RatingModel;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.ReasonAdapter;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PenaltyratecardActivity extends Activity {
    private RecyclerView recyclerView;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Owned by this screen and handed to ReasonAdapter; cleared and refilled on each response.
     */
    ArrayList<RatingModel> reasonList = new ArrayList<RatingModel>();
    ReasonAdapter reasonadapter;
    RatingModel reasonmod;
    TextView tv_lastlogin, tv_status, tv_pstatus, tv_acstatus, tv_appversion, tv_ptlevel, tvVendorText,
            tvDriverText, tvCabText;
    private VendorModel vmodel;
    private TextView tvtitlerate;
    /**
     * Error-code suffix, so a server error reports VND-PRC-SE1.
     */
    private int info = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_ratecard);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        oHttpVendorClient = new VolleyVendorClient(this);
        tvtitlerate = (TextView) findViewById(R.id.tvtitlerate);
        // Crash reporting is set up before the request, so exceptions caught later can be sent to
        // Sentry.
        SentryAndroid.init(
                this,
                options -> {
                    options.setBeforeSend(
                            (event, hint) -> {
                                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                                    // Return null to skip sending the event
                                    return null;
                                }
                                // In other cases, return the event unchanged
                                return event;
                            });
                }
        );
        vmodel = new VendorModel();

        // Without a connection no request is made and the list stays empty.
        if (oHttpVendorClient.isConnected()) {
            JSONObject reqObj = new JSONObject();

            oHttpEIClient = oHttpVendorClient.getHttpInstance();

            // Catches only exceptions thrown while building or queueing the request; the response
            // itself is handled later in processFinishrRate.
            try {

                volleyRequestRate("vendor/users/penaltyrate", 0);
            } catch (Exception ex) {
                ex.printStackTrace();
                Sentry.captureException(ex);
                ProgressDialogClass.getAlertErrorCode(PenaltyratecardActivity.this,"Response parsing error in penalty rate page","VND-PRC-FN01");
            }
        }
    }

    /**
     * Same flow as the info screen's request: a spinner is shown here and closed first in either
     * callback. Params, headers and the certificate come from the vendor client.
     */
    private void volleyRequestRate(String url, int method) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String reqUrl = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, reqUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                processFinishrRate(response);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.exceptionProcessWithErrorCode(PenaltyratecardActivity.this,error,"VND-PRC-SE"+info);

            }

        }) {
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }



            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), reqUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));

        requestQueue.add(stringRequest);

    }

    /**
     * The title is shown before parsing, so it appears even when parsing fails. "data" is read as
     * an array before success is checked, so a response without a data array goes to the catch
     * whatever its success value.
     */
    public void processFinishrRate(String output) {
        String sstatus;

        try {
            tvtitlerate.setVisibility(View.VISIBLE);
            JSONObject object = new JSONObject(output);
            sstatus = object.getString("success");
            JSONArray responseArray = object.getJSONArray("data");
            // Clearing first keeps a repeated response from appending to the previous list.
            reasonList.clear();

                // success is read as a string and compared case-insensitively, so a JSON boolean
                // true also matches, since org.json converts it to "true".
                if (sstatus.equalsIgnoreCase("true")) {

                    // A successful but empty array leaves the RecyclerView without an adapter.
                    if (responseArray.length() > 0) {
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject jOBJ = responseArray.getJSONObject(i);
                            // Each element must have a reason field; one missing field throws into
                            // the catch, and no adapter is set for the partly built list.
                            String reason = jOBJ.getString("reason");

                            reasonmod = new RatingModel();
                            reasonmod.setReason(reason);
                            reasonList.add(reasonmod);


                        }
                        // The adapter and a vertical layout manager are attached only after the
                        // whole list is built, and nested scrolling is turned off.
                        reasonadapter = new ReasonAdapter(PenaltyratecardActivity.this, reasonList);
                        recyclerView.setAdapter(reasonadapter);
                        reasonadapter.notifyDataSetChanged();
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(PenaltyratecardActivity.this);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setNestedScrollingEnabled(false);

                    }

                } else {
                    // On failure the just-cleared list is bound, so the screen shows an empty list
                    // under LinearLayoutManager's default vertical orientation.
                    reasonadapter = new ReasonAdapter(PenaltyratecardActivity.this, reasonList);
                    recyclerView.setAdapter(reasonadapter);
                    reasonadapter.notifyDataSetChanged();
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(PenaltyratecardActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                }

        } catch (Exception ex) {
            // Any parse failure is printed, sent to Sentry and shown as VND-PRC-FN02.
            ex.printStackTrace();
            Sentry.captureException(ex);
            ProgressDialogClass.getAlertErrorCode(PenaltyratecardActivity.this,"Response parsing error in penalty rate page","VND-PRC-FN02");
        }
    }

}
