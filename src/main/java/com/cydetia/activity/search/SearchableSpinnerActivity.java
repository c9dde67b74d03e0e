/*
 * Lets the user pick a city. Calling screens pass the extra "search" as "from" or "to". When that
 * extra is present and the device is online, onCreate loads a first city list. After that, each
 * edit goes through fetchRequestTimer, which waits 350 ms and then calls fetchRequest or
 * fetchToRequest depending on isFromCity. Both send the trimmed text as "q" through
 * volleyCitySearchRequest. The reply goes to processFinishWithAsync, which builds CitySearch rows;
 * tapping a row returns its id and label. searchFlag is shared by these steps and blocks new
 * searches while one is pending.
 */
package com.cydetia.activity.search;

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
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ListView.Position;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.City;
import com.cydetia.spot.adapter.CitySearch;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.NoRecAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchableSpinnerActivity extends Activity {
    EditText et_searchtext;
    ListView lvlist;
    ProgressBar progressBar;
    /**
     * Null when the intent has no "search" extra.
     */
    String value_from_bundle;
    private CitySearch citySearch;
    ArrayList<Position> listitems = new ArrayList<>();
    /**
     * Chooses fetchRequest when true and fetchToRequest when false.
     */
    private boolean isFromCity = false;
    /**
     * City id from the intent extra "fromCityId"; stays "" unless "search" is "to".
     */
    private String fromCity = "";
    private StringRequest stringRequest = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * True from the moment a typed search is sent until its reply or error is handled.
     */
    private boolean searchFlag = false;
    ArrayList<City> sr_citylist = null;
    CountDownTimer cdt = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.from_to_city_list);
        // Initialised before anything in this activity can log.
        GLogger.init(this);
        oHttpVendorClient = new VolleyVendorClient(this);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        et_searchtext = (EditText) findViewById(R.id.et_searchtext);
        lvlist = (ListView) findViewById(R.id.lvlist);

        // Without the extra, nothing is loaded up front and isFromCity stays false, so later
        // searches go through fetchToRequest.
        if (getIntent().hasExtra("search")) {
            value_from_bundle = getIntent().getStringExtra("search");
            // The comparison is case-sensitive; any other value leaves isFromCity false and
            // fromCity "".
            if (value_from_bundle.equals("from")) {
                isFromCity = true;
            }
            if (value_from_bundle.equals("to")) {
                isFromCity = false;
                if (getIntent().hasExtra("fromCityId")) {
                    fromCity = getIntent().getStringExtra("fromCityId");
                }
            }

            // This first load sets no "q" here and does not set searchFlag, so typing is not
            // blocked while it runs.
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                volleyCitySearchRequest("lookup/citylist1", Request.Method.GET);
            } else {
                Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }
        }

        et_searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared on every edit; processFinishWithAsync also starts a fresh list for each
                // response.
                listitems = new ArrayList<>();
                fetchRequestTimer();
            }
        });

        lvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If there is no adapter or the row has no item, the screen closes like a Back
                // press and no result is set.
                if (lvlist.getAdapter() != null && lvlist.getAdapter().getItem(position) != null) {
                    Position sl = (Position) lvlist.getAdapter().getItem(position);
                    String selectedCityName = sl.getLabel();
                    int selectedCityId = sl.getId();
                    // A row with a null label or id 0 also closes without a result.
                    if (selectedCityName != null && selectedCityId != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("id", selectedCityId);
                        intent.putExtra("label", selectedCityName);
                        // Result code 2001 means "from"; 3001 covers "to", any other value, and a
                        // null value.
                        setResult("from".equals(value_from_bundle) ? 2001 : 3001, intent);
                        finish();
                    } else {
                        SearchableSpinnerActivity.this.onBackPressed();
                    }
                } else {
                    SearchableSpinnerActivity.this.onBackPressed();
                }
            }
        });
    }


    // Debounces typing; skipped while a search request is still pending.
    public void fetchRequestTimer() {
        // searchFlag is true from fetchRequest or fetchToRequest until processFinishWithAsync
        // or the error listener runs. Edits made in between start no new search.
        if (searchFlag) {
            return;
        }
        if (cdt != null) {
            cdt.cancel();
        }
        // Fires 350 ms after the last edit. For example, keys typed 200 ms apart keep cancelling
        // the timer, so one search runs 350 ms after the final key. The text is trimmed, so "  ab
        // " is sent as "ab".
        cdt = new CountDownTimer(350, 50) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (isFromCity) {
                    fetchRequest(et_searchtext.getText().toString().trim());
                } else {
                    fetchToRequest(fromCity, et_searchtext.getText().toString().trim());
                }

            }
        }.start();
    }

    private void fetchRequest(String cityStr) {
        // When offline, nothing happens: no toast is shown and searchFlag stays false.
        if (oHttpVendorClient.isConnected()) {
            searchFlag = true;
            oHttpEIClient = oHttpVendorClient.getHttpEIClient();
            oHttpVendorClient.setParam("q", cityStr);
            volleyCitySearchRequest("lookup/citylist1", Request.Method.GET);
        }
    }

    private void fetchToRequest(String fromCity, String toCity) {
        if (oHttpVendorClient.isConnected()) {
            searchFlag = true;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // Only the trimmed text is stored, under "q", on the shared client.
            oHttpVendorClient.setParam("q", toCity);
            volleyCitySearchRequest("lookup/citylist1", Request.Method.GET);
        }
    }

    private void volleyCitySearchRequest(final String _uri, int method) {
        // The URL is built by the client from the method and the path.
        String url = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden before parsing; processFinishWithAsync catches its own
                            // exceptions.
                            progressBar.setVisibility(View.GONE);
                            processFinishWithAsync(response);
                        } catch (Exception ex) {
                            GLogger.error(ex);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag lets the next edit start a search.
                searchFlag = false;
                progressBar.setVisibility(View.GONE);
                if (SearchableSpinnerActivity.this != null) {
                    NoRecAdapter nAdapter = new NoRecAdapter(SearchableSpinnerActivity.this, "Please search again.");
                    lvlist.setAdapter(nAdapter);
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
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        // The retry policy is built by VolleyVendorClient with 3000.
        stringRequest.setRetryPolicy(VolleyVendorClient.geRetryPolicy(3000));
        // Shown just before queueing and hidden again in the reply or error listener.
        progressBar.setVisibility(View.VISIBLE);
        requestQueue.add(stringRequest);
    }

    public void processFinishWithAsync(String output) {
        try {
            // Cleared before parsing, so even a reply that fails to parse lets the next edit
            // search.
            searchFlag = false;
            // The reply must be a JSON array of objects that each have "id" and "text". For
            // example, [{"id":"12","text":"X"}] becomes City(0, "12", "X") and then Position(12,
            // "X", false).
            JSONArray ja = new JSONArray(output);
            sr_citylist = new ArrayList<City>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("text");
                City spCity = new City(i, id, name);
                sr_citylist.add(spCity);
            }
            if (sr_citylist.size() > 0) {
                listitems = new ArrayList<>();
                for (int i = 0; i < sr_citylist.size(); i++) {
                    // An id that is not a number makes Integer.parseInt throw. The catch below
                    // logs it, and the previous adapter stays on screen.
                    listitems.add(new Position(Integer.parseInt(sr_citylist.get(i).get_cityid()), sr_citylist.get(i).get_cityname(), false));
                }
                // CitySearch receives the current trimmed search text along with the rows.
                citySearch = new CitySearch(this, listitems, et_searchtext.getText().toString().trim());
                lvlist.setAdapter(citySearch);
            } else {
                // An empty array shows a single message row instead of cities.
                NoRecAdapter nAdapter = new NoRecAdapter(this, "Please Search Again.");
                lvlist.setAdapter(nAdapter);
                nAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            GLogger.error(ex);
        }
    }


}
