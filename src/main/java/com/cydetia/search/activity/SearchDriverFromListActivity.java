/*
 * Lets the user search drivers by text and returns the tapped driver to the caller. Each edit in
 * the box restarts a 100 ms timer. When it expires, a non-empty keyword is stored on the shared
 * VolleyVendorClient and a GET request is queued, while empty text clears the list. Gson parses
 * the JSON reply into a list that becomes listitems and the data of a new adapter. A failed
 * request and an unsuccessful reply both replace the list with a no-record row. A tap sets result
 * code 5001 with the driver under "selectedDriver" and closes the activity.
 */
package com.cydetia.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AdapterSearchDriver;
import com.cydetia.vendor.adapter.NoRecAdapter;

import gozo.com.driver.Driver;
import gozo.com.util.JSONArrayParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchDriverFromListActivity extends Activity {
    /**
     * Starts empty, so the clear on blank text works before any reply. After a reply it is the
     * same list the adapter shows.
     */
    List<Driver> listitems = new ArrayList<>();
    ListView lvDriverlist;
    EditText et_searchDrv;
    ProgressBar prBar;
    AdapterSearchDriver searchDriver;

    private CountDownTimer cdt;

    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_driver_from_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        lvDriverlist=(ListView)findViewById(R.id.lvDriverlist);

        lvDriverlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With no adapter attached or a null row item, the tap falls back to plain back
                // navigation and no result is set here.
                if (lvDriverlist.getAdapter() != null && lvDriverlist.getAdapter().getItem(position)!=null) {
                    Driver driver = (Driver) lvDriverlist.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("selectedDriver", driver);
                    setResult(5001, intent);
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });
        prBar=(ProgressBar)findViewById(R.id.prBar);
        prBar.setVisibility(View.GONE);
        et_searchDrv=(EditText)findViewById(R.id.et_searchDrv);

        et_searchDrv.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                fetchRequestTimer();
            }
        });
        oHttpVendorClient = new VolleyVendorClient(this);
    }

    // Debounces typing: the search runs only once the text stops changing briefly.
    public void fetchRequestTimer(){
        if(cdt!=null)
            cdt.cancel();

        // Each edit cancels the pending timer and starts a new one, so onFinish runs 100 ms after
        // the last edit. onTick is unused.
        cdt=new CountDownTimer(100,50) {
            @Override
            public void onTick(long l) {

            }
            @Override
            public void onFinish() {
                loadDataSearch(et_searchDrv.getText().toString());
            }
        }.start();
    }

    private void loadDataSearch(String keyword){
        // Blank text sends nothing. Clearing the shared list and notifying the adapter empties the
        // rows on screen.
        if(keyword.equals("")){
            listitems.clear();
            if (searchDriver != null)
                searchDriver.notifyDataSetChanged();
        }
        else {
            if (oHttpVendorClient.isConnected()) {
                // The HTTP client and the keyword are set before the request is built, since
                // Volley reads the request's params, headers and body from the shared vendor
                // client when it sends it.
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                oHttpVendorClient.setParam("search_txt",keyword);
                volleyRequestForSrchCab("vendor/driver/getlist",Request.Method.GET);
            } else {
                Toast.makeText(SearchDriverFromListActivity.this,
                        getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void volleyRequestForSrchCab(String path, int requestType) {
        prBar.setVisibility(View.VISIBLE);
        // The URL built for this method and path also picks, with the client's certificate, the
        // request queue the request goes to.
        String urlApi = oHttpEIClient.getHostUrl(requestType, path);
        jsonObjectRequest = new JsonObjectRequest(requestType, urlApi, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                processFinish(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the progress indicators are hidden and a no-record row prompts the
                // user to search again, replacing any earlier results.
                ProgressDialogClass.DialogEnd();
                prBar.setVisibility(View.GONE);
                if(SearchDriverFromListActivity.this != null) {
                    NoRecAdapter noAdapter = new NoRecAdapter(SearchDriverFromListActivity.this, "Please search again.");
                    lvDriverlist.setAdapter(noAdapter);
                    noAdapter.notifyDataSetChanged();
                }
            }
        }) {
            // Volley calls these at send time, so they return the vendor client's current params,
            // headers and raw body rather than values captured at construction.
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

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), urlApi);
        // The retry policy comes from AppData with 5000 as its argument.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);

    }


    public void processFinish(String output){
        prBar.setVisibility(View.GONE);
        try {
            Gson gson = new Gson();
            JSONArrayParser<Driver> driverListString = gson.fromJson(output, new TypeToken<JSONArrayParser<Driver>>() {
            }.getType());
            // An unsuccessful reply shows a no-record row. An exception during parsing or adapter
            // setup is printed and leaves the current adapter in place.
            if (driverListString.isSuccess()) {
                listitems = driverListString.getData().getDataList();

                // A new adapter is built over the parsed list each time, so the list field and the
                // adapter's data stay one object.
                searchDriver = new AdapterSearchDriver(this, listitems);
                lvDriverlist.setAdapter(searchDriver);
                searchDriver.notifyDataSetChanged();
            } else {
                NoRecAdapter noAdapter = new NoRecAdapter(this, "Please Search Again.");
                lvDriverlist.setAdapter(noAdapter);
                noAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){e.printStackTrace();}
    }
}
