/*
 * Shows the vendor's zone-type preferred rates and reloads them after the zone add screen returns,
 * in the same way as the city list. onCreateView sets up logging, the list, the add button and the
 * vendor HTTP client, then calls loadData, which sets "type" to "zone" and queues a GET through
 * volleyRequest. A successful parse fills the adapter, while a null parse shows a failure alert
 * and changes fztz. That change also alters the code shown for any later network error.
 */
package com.cydetia.activity.booking.preferredRoute;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.PrefRouteAdapter;

import gozo.com.booking.PreferredRate;
import gozo.com.util.JSONArrayParser;

import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseFragment, and PrefRoutesActivity creates it directly with new.
 */
public class FragmentZoneToZoneList extends BaseFragment {
    /**
     * Kept across onCreateView calls on this instance, so it is detached from any old parent
     * before being replaced.
     */
    private View view;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    PrefRouteAdapter prefRouteAdapter;
    List<PreferredRate> preferredRates;
    RecyclerView rv_pref_zone_to_zone;
    FloatingActionButton fab_add_z2z;
    /**
     * Suffix for both alert codes; it starts at 1, becomes 2 after the first null parse, and stays
     * 2 for this instance.
     */
    int fztz=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        view = inflater.inflate(R.layout.fragment_zone_to_zone_list, container, false);
        // Initialises the logger that the error callback below writes to.
        GLogger.init(this.getActivity());
        SentryAndroid.init(getActivity(),
                options -> options.setBeforeSend((event, hint) -> {
                    if (SentryLevel.DEBUG.equals(event.getLevel())) {
                        // Drop the event
                        return null;
                    } else {
                        // Keep the event
                        return event;
                    }
                }));
        // Each view creation starts with an empty list, which is filled only when the response
        // arrives.
        preferredRates=new ArrayList<>();
        prefRouteAdapter=new PrefRouteAdapter(preferredRates,getActivity());
        rv_pref_zone_to_zone=(RecyclerView)view.findViewById(R.id.rv_pref_zone_to_zone);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        rv_pref_zone_to_zone.setLayoutManager(manager);
        rv_pref_zone_to_zone.setHasFixedSize(true);
        rv_pref_zone_to_zone.setAdapter(prefRouteAdapter);
        fab_add_z2z=(FloatingActionButton)view.findViewById(R.id.fab_add_z2z);
        fab_add_z2z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FragmentZoneToZoneList.this.getActivity(),ActivityZoneToZoneRates.class);
                // The request code is defined on the add screen's class and matched again in
                // onActivityResult.
                startActivityForResult(intent,ActivityZoneToZoneRates.REQ_CODE_ADD_Z2Z_RATE);
            }
        });

        // Created before loadData, which needs it for the connectivity check.
        oHttpVendorClient = new VolleyVendorClient(getActivity());
        loadData();

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on any result for the add request, whether the rate was saved or cancelled;
        // other codes are passed up.
        switch (requestCode) {
            case ActivityZoneToZoneRates.REQ_CODE_ADD_Z2Z_RATE:
                loadData();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadData() {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient=oHttpVendorClient.getHttpInstance();
            // Uses the same endpoint as the city list, and this parameter value is what selects
            // zone rates; getParams returns it when the request is sent.
            oHttpVendorClient.setParam("type","zone");

            volleyRequest("vendor/vendor/showPreferredRate", Request.Method.GET);
        } else {
            // No request is made while offline, so the current list stays as it is.
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same pipeline as the city list: spinner, a StringRequest whose callbacks close
     * it, a retry policy, then the queue.
     */
    private void volleyRequest(final String uri, int methodName) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), getResources().getString(R.string.loading));
        String hostUrl = oHttpEIClient.getHostUrl(methodName, uri);
        stringRequest = new StringRequest(methodName, hostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();

                Gson gson = new Gson();
                // Gson yields null for an empty body, which takes the failure branch below; a
                // payload that parses but reports no success changes nothing and shows no message.
                JSONArrayParser<PreferredRate> collectionPreferredRate = gson.fromJson(response, new TypeToken<JSONArrayParser<PreferredRate>>() {
                }.getType());

                if (collectionPreferredRate != null) {
                    if (collectionPreferredRate.isSuccess()) {
                        prefRouteAdapter.upDateList(collectionPreferredRate.getData().getDataList());
                    }
                } else {
                    // Example: the first null parse sets fztz to 2, so the alert shows
                    // VND-FZTZL-F2, and a later network error then shows VND-FZTZL-NW2 instead of
                    // NW1.
                    fztz = 2;
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-FZTZL-F" + fztz);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    // An exception thrown while showing the alert is only logged, so the callback
                    // never throws.
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-FZTZL-NW" + fztz);
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }
            }
        }) {
            // Parameters and headers come from the shared client when Volley sends the request, so
            // the "type" set in loadData goes with it.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue is chosen from the certificate and the built URL, and the retry policy is
        // attached before the request is added.
        requestQueue=oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),hostUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

}
