/*
 * Fetches penalty reasons from the "vendor/users/penaltyrate" endpoint and lists them in a
 * vertical RecyclerView. onCreate starts logging and Sentry, which drops DEBUG-level events. Only
 * when the vendor client reports a connection does it take the HTTP instance and send a GET
 * through volleyRequestRate. That method shows a spinner, queues a Volley StringRequest carrying
 * the vendor client's headers, and passes the body to processFinishrRate. processFinishrRate
 * parses "success" and "data" and binds a ReasonAdapter. Failures appear as error dialogs with
 * "VND-PRC-" codes.
 */
package com.cydetia.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.RatingModel;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.ReasonAdapter;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PenaltyratecardActivity extends Activity{

    TextView tvDriverText, tvVendorText, tvCabText, tv_pstatus, tv_acstatus, tv_status, tv_appversion, tv_lastlogin, tv_ptlevel;

    private VendorModel vmodel;
    private TextView tvtitlerate;
    ReasonAdapter reasonadapter;
    RatingModel reasonmod;
    private RecyclerView recyclerView;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    ArrayList<RatingModel> reasonList = new ArrayList<>();

    /**
     * Suffix for the server-error code, so a failed request reports "VND-PRC-SE1".
     */
    private int info=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_ratecard);
        GLogger.init(this);
        recyclerView = findViewById(R.id.recycler_view);
        oHttpVendorClient = new VolleyVendorClient(this);
        tvtitlerate = findViewById(R.id.tvtitlerate);
        SentryAndroid.init(this, options -> {
            // Returning null from beforeSend discards the event, so DEBUG-level events never reach
            // Sentry.
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel()))
                    return null;
                else
                    return event;
            });
        });

        vmodel = new VendorModel();

        // When not connected, no request is made and the list stays empty.
        if (oHttpVendorClient.isConnected()) {
            // Must be set before volleyRequestRate, which reads it for the URL and the request
            // queue.
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject json = new JSONObject();
            try {
                // This catch covers only errors raised while building or queueing the request;
                // server and network errors arrive through the error listener.
                volleyRequestRate("vendor/users/penaltyrate", Request.Method.GET);
            }catch (Exception ex){
                GLogger.error(ex);
                Sentry.captureException(ex);
                ProgressDialogClass.getAlertErrorCode(PenaltyratecardActivity.this,"Response parsing error in penalty rate page","VND-PRC-FN01");
            }
        }

    }
    private void volleyRequestRate(final String _uri, final int nType) {
        ProgressDialogClass.DialogShow_Spin(PenaltyratecardActivity.this, "Loading...");
        // Combines the host with the relative path for the given HTTP method.
        String strurl = oHttpEIClient.getHostUrl(nType, _uri);
        stringRequest = new StringRequest(nType, strurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is closed before parsing, so a parse error still leaves the screen
                // usable behind the error dialog.
                ProgressDialogClass.DialogEnd();
                processFinishrRate(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GLogger.error(error);
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.exceptionProcessWithErrorCode(PenaltyratecardActivity.this, error,"VND-PRC-SE"+info);
            }
        }) {

            // Volley writes these params only into a request body, so this GET request sends none
            // of them.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

        };
        // The queue is obtained per request, using the vendor client's certificate and the target
        // URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strurl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Expects a body such as {"success": true, "data": [{"reason": "..."}]}; getString turns a
     * boolean true into "true", so either form passes the check.
     */
    public void processFinishrRate(String output) {
        try {
            // The title is shown before parsing, so it stays visible even when the body fails to
            // parse.
            tvtitlerate.setVisibility(View.VISIBLE);
            JSONObject json = new JSONObject(output);
            String success = json.getString("success");

            // "data" is read before "success" is checked, so a reply without it goes to the catch
            // even when success is false.
            JSONArray data_arr = json.getJSONArray("data");
            // Clearing first keeps a repeated response from appending duplicate reasons.
            reasonList.clear();
            if (success.equalsIgnoreCase("true")){
                // With success true but an empty array, no adapter is bound and the list shows
                // nothing.
                if(data_arr.length()>0)
                {

                    for(int ia=0; ia<data_arr.length(); ia++)
                    {
                        JSONObject data_obj = data_arr.getJSONObject(ia);
                        String reason =data_obj.getString("reason");

                        reasonmod  = new RatingModel();
                        reasonmod.setReason(reason);
                        reasonList.add(reasonmod);

                    }
                    reasonadapter = new ReasonAdapter(PenaltyratecardActivity.this, reasonList);
                    recyclerView.setAdapter(reasonadapter);
                    reasonadapter.notifyDataSetChanged();
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setNestedScrollingEnabled(false);

                }
            }
            else {
                // On a non-success reply, an adapter over the emptied list is bound, so no rows
                // show.
                reasonadapter = new ReasonAdapter(PenaltyratecardActivity.this, reasonList);
                recyclerView.setAdapter(reasonadapter);
                reasonadapter.notifyDataSetChanged();
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));

            }


        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
            Sentry.captureException(e);
            ProgressDialogClass.getAlertErrorCode(PenaltyratecardActivity.this,"Response parsing error in penalty rate page","VND-PRC-FN02");
        }
    }
}
