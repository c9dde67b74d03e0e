/*
 * Shows the vendor's city-to-city preferred rates in a list and refreshes that list from the
 * server. Each time its view is created, it inflates the layout, sets up Sentry, binds an empty
 * list to a PrefRouteAdapter, wires the add button and calls loadData. loadData checks
 * connectivity, tags the shared VolleyVendorClient with type "city" and hands off to
 * volleyRequest. volleyRequest sends a GET through Volley and either pushes the parsed rates into
 * the adapter or shows an error code. Coming back from the add-rate screen with request code 1001
 * runs the same load again.
 */
package com.cydetia.booking.activity.preferredRoute;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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

public class FragmentCityToCityList extends Fragment {

    RecyclerView rv_pref_city_to_city;

    /**
     * Held per instance; onCreateView detaches the old one from its parent before overwriting it.
     */
    private View view;
    FloatingActionButton fab_add_c2c;

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; the reload
     * there happens for any result code, including a cancelled add.
     */
    public static final int REQ_CODE_ADD_C2C_RATE = 1001;

    /**
     * Builds a new fragment on every call with no arguments set, so instances share no state
     * through this factory.
     */
    public static FragmentCityToCityList getInstance(){
        FragmentCityToCityList fragmentCityToCityList = new FragmentCityToCityList();
        return fragmentCityToCityList;
    }

    PrefRouteAdapter prefRouteAdapter;
    List<PreferredRate> preferredRates;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    /**
     * Suffix appended to both error codes; the code here only ever assigns 1, so failures read
     * "VND-FCTCL-F1" and network errors "VND-FCTCL-NW1".
     */
    int fctcl = 1;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // A view left by an earlier view creation may still sit in its old container, so it is
            // removed before a new one is inflated.
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null)
                    parent.removeView(view);
            }

            view = inflater.inflate(R.layout.fragment_city_to_city_list, container, false);

            // Runs again on every view creation; the before-send hook discards an event by
            // returning null and passes every other event on unchanged.
            SentryAndroid.init(getActivity(), options -> {
                options.setBeforeSend((event, hint) -> {
                    // drop debug-level events
                    if (SentryLevel.DEBUG.equals(event.getLevel())) {
                        return null;
                    }
                    return event;
                });
            });

            // The adapter is built over a fresh empty list, so the screen starts blank until a
            // successful response reaches upDateList.
            preferredRates = new ArrayList<>();
            prefRouteAdapter = new PrefRouteAdapter(preferredRates,getActivity());

            rv_pref_city_to_city = (RecyclerView) view.findViewById(R.id.rv_pref_city_to_city);
            LinearLayoutManager linearLayoutManager_rv = new LinearLayoutManager(getActivity());

            rv_pref_city_to_city.setLayoutManager(linearLayoutManager_rv);
            // Declares that item changes do not resize the RecyclerView itself, which lets it skip
            // re-measuring on updates.
            rv_pref_city_to_city.setHasFixedSize(true);

            rv_pref_city_to_city.setAdapter(prefRouteAdapter);

            fab_add_c2c = (FloatingActionButton) view.findViewById(R.id.fab_add_c2c);

            fab_add_c2c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intentZoneRates = new Intent(getActivity(),ActivityCityToCityRates.class);
                    startActivityForResult(intentZoneRates,REQ_CODE_ADD_C2C_RATE);

                }
            });

            // The client has to exist before loadData, which reads connectivity, the HTTP instance
            // and params from it.
            oHttpVendorClient = new VolleyVendorClient(getActivity());
            loadData();


            return view;

        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add-rate request code triggers a reload; every other code is passed to the
        // superclass.
        switch(requestCode)
        {
            case REQ_CODE_ADD_C2C_RATE:
                loadData();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * With no connection, only a toast appears and the list keeps what it already showed. The
     * "type" param is set on the client before the request is built, because getParams reads the
     * client's map when Volley asks for it.
     */
    private void loadData() {
        if (oHttpVendorClient.isConnected()){
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setParam("type","city");
            volleyRequest("vendor/vendor/showPreferredRate", Request.Method.GET);
        }else {
            Toast.makeText(getActivity(),getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The spinner opened here is closed by DialogEnd at the start of both listeners. The full URL
     * is resolved from the HTTP instance for this action and method.
     */
    private void volleyRequest(String sAction, int iMethod) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), getResources().getString(R.string.loading));
        final String sServiceUrl = oHttpEIClient.getHostUrl(iMethod, sAction);

        stringRequest  = new StringRequest(iMethod, sServiceUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                Gson gson = new Gson();
                // Gson maps the whole body into a JSONArrayParser wrapper; an empty body makes
                // Gson return null, which the outer else handles.
                JSONArrayParser<PreferredRate> preferredRateJSONArrayParser = gson.fromJson(response,new TypeToken<JSONArrayParser<PreferredRate>>(){}.getType());
                if (preferredRateJSONArrayParser != null) {
                    if (preferredRateJSONArrayParser.isSuccess() == true){
                        // On success, the adapter receives the list nested under data's data list
                        // and replaces what it was showing.
                        prefRouteAdapter.upDateList(preferredRateJSONArrayParser.getData().getDataList());
                    } else {
                        fctcl = 1;
                        ProgressDialogClass.getAlertErrorCode(getActivity(),"Error","VND-FCTCL-F"+fctcl);
                    }
                }else {
                    // The response can arrive after the fragment has left its activity, so the
                    // retry toast is shown only while an activity is attached.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.retry), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressDialogClass.DialogEnd();
                // Any exception from showing the alert is printed and sent to Sentry, so the error
                // callback itself does not throw.
                try {
                    ProgressDialogClass.getAlertErrorCode(getActivity(),"Error","VND-FCTCL-NW"+fctcl);
                }catch (Exception e){
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Params and headers are read from the vendor client each time Volley calls these
                // hooks. Later changes to the shared client therefore show up here.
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
        // A queue is fetched for each request from the HTTP instance, keyed by the client's
        // certificate and the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), sServiceUrl);
        // The retry policy comes from AppData, with 5 * 1000 = 5000 as its argument.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
        requestQueue.add(stringRequest);
    }


}
