/*
 * Shows the vendor's zone-to-zone preferred rates in a list and reloads them from the server. It
 * follows the same path as the city list: on view creation it sets up Sentry, the adapter and the
 * add button, then calls loadData. loadData tags the shared VolleyVendorClient with type "zone"
 * and calls volleyRequest. One difference is that a body Gson parses to null raises an error alert
 * with its own code instead of a toast. The fragment extends BaseFragment, and the add screen's
 * request code is owned by ActivityZoneToZoneRates.
 */
package com.cydetia.booking.activity.preferredRoute;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseFragment;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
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

public class FragmentZoneToZoneList extends BaseFragment {

    /**
     * Held per instance; the old view is detached before it is replaced.
     */
    private View view;
    RecyclerView rv_pref_zone_to_zone;

    FloatingActionButton fab_add_z2z;

    PrefRouteAdapter prefRouteAdapter;
    List<PreferredRate> preferredRates;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    /**
     * Error-code suffix shared by both listeners: set to 1 on a failed response and to 2 when the
     * body parses to null. The network-error listener reads it without resetting it. A network
     * error right after a null parse therefore shows "VND-FZTZL-NW2", while one on a fresh
     * fragment shows "VND-FZTZL-NW1".
     */
    int fztz = 1;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        view = inflater.inflate(R.layout.fragment_zone_to_zone_list, container, false);

        // Sentry is initialised on every view creation; returning null from the hook drops the
        // event, and other events pass through as they are.
        SentryAndroid.init(getActivity(), options -> {
            options.setBeforeSend((event, hint) -> {
                // drop debug-level events
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                }
                return event;
            });
        });



        // A new empty list and adapter are created per view, so rates appear only after the load
        // succeeds.
        preferredRates = new ArrayList<>();
        prefRouteAdapter = new PrefRouteAdapter(preferredRates,getActivity());

        rv_pref_zone_to_zone = (RecyclerView) view.findViewById(R.id.rv_pref_zone_to_zone);
        LinearLayoutManager linearLayoutManager_rv = new LinearLayoutManager(getActivity());

        rv_pref_zone_to_zone.setLayoutManager(linearLayoutManager_rv);
        rv_pref_zone_to_zone.setHasFixedSize(true);

        rv_pref_zone_to_zone.setAdapter(prefRouteAdapter);

        fab_add_z2z = (FloatingActionButton) view.findViewById(R.id.fab_add_z2z);

        fab_add_z2z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentZoneRates = new Intent(getActivity(), ActivityZoneToZoneRates.class);
                // The request code is matched in onActivityResult, which reloads for any result
                // code, including a cancelled add.
                startActivityForResult(intentZoneRates,ActivityZoneToZoneRates.REQ_CODE_ADD_Z2Z_RATE);

            }
        });

        // Must be assigned before loadData, which takes connectivity, the HTTP instance and params
        // from it.
        oHttpVendorClient = new VolleyVendorClient(getActivity());
        loadData();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode)
        {
            // Only the add-rate code reloads; other codes fall through to the superclass.
            case ActivityZoneToZoneRates.REQ_CODE_ADD_Z2Z_RATE:
                loadData();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);

        }
    }

    private void loadData() {
        if (oHttpVendorClient.isConnected()){
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // Same endpoint as the city list; only this "type" param tells the two lists apart. It
            // is set before the request is built, because getParams reads the client's map later.
            oHttpVendorClient.setParam("type","zone");
            volleyRequest("vendor/vendor/showPreferredRate", Request.Method.GET);
        }else {
            Toast.makeText(getActivity(),getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    private void volleyRequest(String sAction, int iMethod) {
        // Both listeners close this spinner first, whatever the outcome.
        ProgressDialogClass.DialogShow_Spin(getActivity(), getResources().getString(R.string.loading));
        final String sServiceUrl = oHttpEIClient.getHostUrl(iMethod, sAction);

        stringRequest  = new StringRequest(iMethod, sServiceUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                Gson gson = new Gson();
                // An empty body makes Gson return null, which the outer else reports as code 2.
                JSONArrayParser<PreferredRate> preferredRateJSONArrayParser = gson.fromJson(response,new TypeToken<JSONArrayParser<PreferredRate>>(){}.getType());
                if (preferredRateJSONArrayParser != null) {
                    if (preferredRateJSONArrayParser.isSuccess() == true){
                        prefRouteAdapter.upDateList(preferredRateJSONArrayParser.getData().getDataList());
                    } else {
                        fztz = 1;
                        ProgressDialogClass.getAlertErrorCode(getActivity(),"Error","VND-FZTZL-F"+fztz);
                    }
                } else {
                    // Unlike the city list's toast, a null parse records 2 and shows
                    // "VND-FZTZL-F2" as an alert.
                    fztz = 2;
                    ProgressDialogClass.getAlertErrorCode(getActivity(),"Error","VND-FZTZL-F"+fztz);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressDialogClass.DialogEnd();
                // If showing the alert throws, the exception is printed and reported to Sentry so
                // the callback completes.
                try {
                    ProgressDialogClass.getAlertErrorCode(getActivity(),"Error","VND-FZTZL-NW"+fztz);
                }catch (Exception e){
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Params and headers are read from the shared vendor client each time Volley calls
                // these hooks, not copied when the request is built.
                Map<String,String> map;
                map = oHttpVendorClient.getParam();
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> headers;
                headers = oHttpVendorClient.getHeader();
                return headers;
            }
        };
        // The queue is taken per request from the HTTP instance using the client's certificate and
        // URL. The retry policy gets 5 * 1000 = 5000 as its argument.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), sServiceUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
        requestQueue.add(stringRequest);
    }
}
