/*
 * Shows the vendor's city-type preferred rates in a list and reloads them after the add-rate
 * screen returns. onCreateView builds the list and floating button, creates the vendor HTTP client
 * and then calls loadData. loadData sets the "type" parameter to "city" and hands off to
 * volleyRequest, which queues a GET to the preferred-rate endpoint. The success callback parses
 * the body with Gson and pushes the parsed rates into the adapter; failures close the progress
 * dialog and show a retry toast or an error code.
 */
package com.cydetia.activity.booking.preferredRoute;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.PrefRouteAdapter;

import gozo.com.booking.PreferredRate;
import gozo.com.util.JSONArrayParser;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hosted by PrefRoutesActivity while the city radio button is checked, and created through
 * getInstance.
 */
public class FragmentCityToCityList extends Fragment {
    /**
     * The view inflated by this fragment instance.
     */
    private View view;
    /**
     * Replaced on each request with the queue the HTTP client returns; the StringRequest is added
     * to it.
     */
    private RequestQueue requestQueue = null;
    /**
     * Taken from oHttpVendorClient in loadData, and must be set there before volleyRequest uses it
     * to build the URL and pick the queue.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Created in onCreateView and kept for the fragment's life; it supplies the connectivity
     * check, parameters, headers and certificate for every request.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Request code for the add screen; onActivityResult matches on it to trigger a reload.
     */
    public static final int REQ_CODE_ADD_C2C_RATE = 1001;
    PrefRouteAdapter prefRouteAdapter;
    /**
     * Empty list handed to the adapter when it is created; later data reaches the adapter through
     * upDateList.
     */
    List<PreferredRate> preferredRates;
    RecyclerView rv_pref_city_to_city;
    FloatingActionButton fab_add_c2c;
    /**
     * Number appended to the network error code shown in onErrorResponse; it starts at 1.
     */
    int fctcl = 1;

    /**
     * Returns a new fragment on every call, with no arguments bundle.
     */
    public static FragmentCityToCityList getInstance() {
        return new FragmentCityToCityList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view inflated by an earlier call may still be attached to its old container, so it
        // is detached before being replaced.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        view = inflater.inflate(R.layout.fragment_city_to_city_list, container, false);
        // Runs on every onCreateView, so re-creating the view also re-initialises Sentry with the
        // same DEBUG filter.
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
        // A new empty list and adapter are made for each view, so the list stays blank until
        // loadData's response arrives.
        preferredRates = new ArrayList<>();
        prefRouteAdapter = new PrefRouteAdapter(preferredRates, getActivity());
        rv_pref_city_to_city = (RecyclerView) view.findViewById(R.id.rv_pref_city_to_city);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rv_pref_city_to_city.setLayoutManager(manager);
        // Tells the RecyclerView that changes to its items do not alter its own dimensions.
        rv_pref_city_to_city.setHasFixedSize(true);
        rv_pref_city_to_city.setAdapter(prefRouteAdapter);
        fab_add_c2c = (FloatingActionButton) view.findViewById(R.id.fab_add_c2c);
        fab_add_c2c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FragmentCityToCityList.this.getActivity(), ActivityCityToCityRates.class);
                // The result comes back to this fragment's onActivityResult, which reloads the
                // list.
                startActivityForResult(intent, REQ_CODE_ADD_C2C_RATE);
            }
        });

        // Must exist before loadData runs, because loadData calls isConnected on it straight away.
        oHttpVendorClient = new VolleyVendorClient(getActivity());
        loadData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for the add request, including a cancel, triggers a reload, because
        // resultCode is not checked; other request codes go to the superclass.
        switch (requestCode) {
            case REQ_CODE_ADD_C2C_RATE:
                loadData();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadData() {
        // When offline, only a toast is shown and no request is made, so the list keeps whatever
        // it shows.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // Stored on the shared client and read back by the request's getParams override, so it
            // has to be set before volleyRequest queues the request.
            oHttpVendorClient.setParam("type", "city");
            volleyRequest("vendor/vendor/showPreferredRate", Request.Method.GET);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a spinner, builds the StringRequest with success and error callbacks, then queues it;
     * both callbacks close the spinner before doing anything else.
     */
    private void volleyRequest(final String uri, int methodName) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), getResources().getString(R.string.loading));
        // The host client turns the method and relative path into the full URL, which is also used
        // below to pick the request queue.
        String hostUrl = oHttpEIClient.getHostUrl(methodName, uri);
        stringRequest = new StringRequest(methodName, hostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();

                Gson gson = new Gson();
                // The anonymous TypeToken keeps the PreferredRate type argument so Gson can build
                // the wrapper's list of rates. Gson returns null for an empty body, which leads to
                // the retry toast below.
                JSONArrayParser<PreferredRate> collectionPreferredRate = gson.fromJson(response, new TypeToken<JSONArrayParser<PreferredRate>>() {
                }.getType());

                if (collectionPreferredRate != null) {
                    if (collectionPreferredRate.isSuccess()) {
                        // On success the adapter receives the parsed list; an unsuccessful payload
                        // leaves the shown list unchanged.
                        prefRouteAdapter.upDateList(collectionPreferredRate.getData().getDataList());
                    } else {
                        fctcl = 1;

                    }
                } else {
                    // The fragment may be detached by the time the response arrives, so the toast
                    // is skipped when there is no activity.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.retry), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    // The code is the prefix followed by fctcl, so with fctcl at 1 the alert shows
                    // VND-FCTCL-NW1. An exception while showing the alert is logged and sent to
                    // Sentry rather than thrown.
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-FCTCL-NW" + fctcl);
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger.error(e);
                    Sentry.captureException(e);
                }
            }
        }) {
            // Volley reads parameters and headers from the shared client when it sends the
            // request, so the values set on oHttpVendorClient before queueing are the ones used.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue comes from the host client and is chosen by the vendor certificate and the
        // target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        // Attaches the app's retry policy built from 5000; it is set before add so the queued
        // request uses it.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }
}
