/*
 * Lets the user type a search term, waits for typing to pause, asks the server for matching
 * drivers, lists them, and returns the tapped driver to the calling screen. Each edit goes through
 * fetchRequestTimer, then loadDataSearch, then volleyRequestForSrchCab, and the reply lands in
 * processFinish or in the error listener. oHttpVendorClient is shared across these steps:
 * loadDataSearch stores the search text in it, and the request overrides read params, headers and
 * body back from it. oHttpEIClient must be assigned in loadDataSearch before
 * volleyRequestForSrchCab calls getHostUrl on it.
 */
package com.cydetia.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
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
    ListView lvDriverlist;
    EditText et_searchDrv;
    ProgressBar prBar;

    AdapterSearchDriver searchDriver;
    /**
     * Holds the drivers from the last successful reply. processFinish replaces the whole list and
     * hands that same instance to the ArrayAdapter, so clearing it here also empties the rows on
     * screen.
     */
    List<Driver> listitems = new ArrayList<>();
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * The one pending debounce timer; each edit cancels and replaces it.
     */
    private CountDownTimer cdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_driver_from_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        lvDriverlist = (ListView) findViewById(R.id.lvDriverlist);
        lvDriverlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If no adapter is set or the row has no item, the screen closes as if Back were
                // pressed and no result is set.
                if (lvDriverlist.getAdapter() != null && lvDriverlist.getAdapter().getItem(position) != null) {
                    Driver sl = (Driver) lvDriverlist.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    // putExtra only accepts a Driver here if it is Serializable or Parcelable.
                    intent.putExtra("selectedDriver", sl);
                    // The chosen driver goes back under the key "selectedDriver" with result code
                    // 5001.
                    setResult(5001, intent);
                    finish();
                } else {
                    SearchDriverFromListActivity.this.onBackPressed();
                }
            }
        });
        prBar = (ProgressBar) findViewById(R.id.prBar);
        prBar.setVisibility(View.GONE);

        et_searchDrv = (EditText) findViewById(R.id.et_searchDrv);
        et_searchDrv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the timer, including deleting down to empty text, which then
                // clears the list.
                fetchRequestTimer();
            }
        });
        // Must be created before the first timer fires, because loadDataSearch calls isConnected
        // on it.
        oHttpVendorClient = new VolleyVendorClient(this);

    }

    // Debounces typing so a search is only sent once input settles.
    public void fetchRequestTimer() {
        if (cdt != null) {
            cdt.cancel();
        }
        // Waits 100 ms and does nothing on ticks. For example, keys typed 60 ms apart keep
        // cancelling each other's timer, so one search runs 100 ms after the last key.
        cdt = new CountDownTimer(100, 50) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // Reads the text when the timer finishes, not when the edit happened.
                loadDataSearch(et_searchDrv.getText().toString());
            }
        }.start();
    }

    private void loadDataSearch(String text) {
        // Empty text sends no request and only empties the kept list and refreshes the list view.
        // The adapter already shown is not replaced here.
        if (text.equals("")) {
            listitems.clear();
            if (lvDriverlist.getAdapter() instanceof ArrayAdapter) {
                ((ArrayAdapter<?>) lvDriverlist.getAdapter()).notifyDataSetChanged();
            }
            return;
        }
        // When offline, only a toast is shown and the list keeps its current rows.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // Stores the text as "search_txt" on the shared client; getParams hands it to Volley
            // when the request is built.
            oHttpVendorClient.setParam("search_txt", text);
            volleyRequestForSrchCab("vendor/driver/getlist", Request.Method.GET);
        } else {
            Toast.makeText(SearchDriverFromListActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    private void volleyRequestForSrchCab(final String _uri, int method) {
        // The bar stays visible until processFinish or the error listener hides it.
        prBar.setVisibility(View.VISIBLE);
        String url = oHttpEIClient.getHostUrl(method, _uri);
        jsonObjectRequest = new JsonObjectRequest(method, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The parsed JSONObject is turned back into a string so processFinish can parse it
                // with Gson.
                processFinish(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Also closes the shared progress dialog, in case one is open.
                ProgressDialogClass.DialogEnd();
                prBar.setVisibility(View.GONE);
                if (SearchDriverFromListActivity.this != null) {
                    NoRecAdapter nAdapter = new NoRecAdapter(SearchDriverFromListActivity.this, "Please search again.");
                    lvDriverlist.setAdapter(nAdapter);
                    nAdapter.notifyDataSetChanged();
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
        // A queue is fetched for each request from the client, using its certificate and the URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    public void processFinish(String output) {
        // Hidden before parsing, so the bar also goes away when parsing throws.
        prBar.setVisibility(View.GONE);
        try {
            // The TypeToken keeps the generic Driver type, so the data list is read as Driver
            // objects.
            JSONArrayParser<Driver> result = new Gson().fromJson(output, new TypeToken<JSONArrayParser<Driver>>() {
            }.getType());
            if (result.isSuccess()) {
                listitems = result.getData().getDataList();
                searchDriver = new AdapterSearchDriver(this, listitems);
                // AdapterSearchDriver is a RecyclerView adapter, which a ListView can't take, so
                // the rows are drawn by an ArrayAdapter in the same "name (number)" form.
                lvDriverlist.setAdapter(new ArrayAdapter<Driver>(this, R.layout.driver_adapter_list_item, R.id.txt_listDriverItem, listitems) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = super.getView(position, convertView, parent);
                        Driver driver = getItem(position);
                        ((TextView) row.findViewById(R.id.txt_listDriverItem)).setText(driver.getName() + " (" + driver.getPrimaryContact().getNumber() + ")");
                        return row;
                    }
                });
                searchDriver.notifyDataSetChanged();
            } else {
                NoRecAdapter nAdapter = new NoRecAdapter(this, "Please Search Again.");
                lvDriverlist.setAdapter(nAdapter);
                nAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // Bad JSON or missing fields are only logged, and the list keeps whatever adapter it
            // had.
            GLogger.error(ex);
        }
    }
}
