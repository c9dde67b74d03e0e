/*
 * Shows city choices fetched from a lookup endpoint and lets the user narrow them by typing. When
 * the intent carries a "search" extra, onCreate records whether a from or to city is wanted and
 * sends a first request at once. Each edit restarts a 350 ms timer. On expiry a "q" parameter is
 * set on the shared VolleyVendorClient and a GET request is queued, unless searchFlag shows one is
 * still pending. The reply is a JSON array, which becomes Position items for a CitySearch adapter.
 * Countly is told of the activity's create, start and stop.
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
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ListView.Position;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.model.City;
import com.cydetia.spot.adapter.CitySearch;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.NoRecAdapter;

import java.util.ArrayList;
import java.util.Map;

import ly.count.android.sdk.Countly;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searchable list for picking a "from" or "to" city; the chosen city id and
 * label are returned as the activity result.
 */
public class SearchableSpinnerActivity extends Activity{
    ListView lvlist;
    String value_from_bundle;
    EditText et_searchtext;
    ArrayList<Position> listitems = new ArrayList<>();
    /**
     * Set only when the "search" extra is "from". It decides which fetch method the timer calls.
     */
    private boolean isFromCity = false;
    /**
     * Id of the already chosen from city, read from the intent only in the "to" case. It stays
     * empty otherwise.
     */
    private String fromCity = "";
    private CitySearch citySearch;
    private StringRequest stringRequest = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    ProgressBar progressBar;
    VolleyVendorClient oHttpVendorClient = null;
    // True while a typed search is in flight; further typing is ignored until it returns.
    private boolean searchFlag = false;
    /**
     * Cities parsed from the latest reply, rebuilt on each response.
     */
    ArrayList<City> sr_citylist = null;

    CountDownTimer cdt = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.from_to_city_list);

        Countly.onCreate(this);
        oHttpVendorClient = new VolleyVendorClient(this);

        progressBar =(ProgressBar)findViewById(R.id.pBar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        et_searchtext = (EditText) findViewById(R.id.et_searchtext);
        lvlist = (ListView) findViewById(R.id.lvlist);

        // Without a "search" extra no first request is sent, and isFromCity stays false, so typed
        // searches go through fetchToRequest.
        if (getIntent().hasExtra("search")) {
            value_from_bundle = getIntent().getStringExtra("search");
            if (value_from_bundle.equals("from")) {
                isFromCity = true;
            }
            if (value_from_bundle.equals("to")) {
                isFromCity = false;
                if (getIntent().hasExtra("fromCityId")) {
                    fromCity = getIntent().getStringExtra("fromCityId");
                }

            }

            // This first request does not set searchFlag, so typing while it is pending still
            // starts searches.
            if(oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                volleyCitySearchRequest("lookup/citylist1", Request.Method.GET);
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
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
                // A fresh list is started on every edit, even when the search below is skipped;
                // the adapter keeps the shown one, and processFinishWithAsync also starts a fresh
                // list for each response.
                listitems = new ArrayList<>();
                fetchRequestTimer();
            }
        });


        lvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lvlist.getAdapter() != null && lvlist.getAdapter().getItem(position)!=null) {
                    Position position1 = (Position) lvlist.getAdapter().getItem(position);
                    String cityLabel = position1.getLabel();
                    int cityId = position1.getId();
                    // A row is returned only when it has a non-null label and a non-zero id.
                    // Otherwise the tap just goes back and no result is set here.
                    if(cityLabel != null && cityId != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("id", cityId);
                        intent.putExtra("label", cityLabel);
                        // Code 2001 marks a from-city pick. Code 3001 covers "to" and any other
                        // value, including a missing extra.
                        setResult("from".equals(value_from_bundle) ? 2001 : 3001, intent);
                        finish();
                    } else {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
            }
        });
    }

    // Debounces typing: the search runs only once the text stops changing briefly.
    public void fetchRequestTimer(){
        // Returning here drops the edit entirely. For example, if a request for "pu" is in flight
        // and "n" is typed, no timer starts, and after the reply the list still matches "pu" until
        // the text changes again.
        if(searchFlag)
            return;

        if(cdt!=null)
            cdt.cancel();

        cdt=new CountDownTimer(350,50) {
            @Override
            public void onTick(long l) {

            }
            @Override
            public void onFinish() {
                if(isFromCity){
                    // The text is trimmed, so a keyword of only spaces is sent as an empty "q".
                    fetchRequest(et_searchtext.getText().toString().trim());
                }else{
                    fetchToRequest(fromCity,et_searchtext.getText().toString().trim());
                }
            }
        }.start();
    }

    private void fetchRequest(String keyword){
        // The flag is set, when online, before the request so that edits made during the wait are
        // ignored. Only the response and error handlers clear it.
        if(oHttpVendorClient.isConnected()) {
            searchFlag = true;
            oHttpEIClient = oHttpVendorClient.getHttpEIClient();
            oHttpVendorClient.setParam("q", keyword);
            volleyCitySearchRequest("lookup/citylist1", Request.Method.GET);
        }
    }
    private void fetchToRequest(String fromcity, String keyword){
        if(oHttpVendorClient.isConnected()) {
            searchFlag = true;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setParam("q", keyword);
            volleyCitySearchRequest("lookup/citylist1", Request.Method.GET);
        }
    }

    private void volleyCitySearchRequest(String path, int requestType){

        // The URL for this method and path also chooses, with the client's certificate, the
        // request queue used below.
        String urlApi = oHttpEIClient.getHostUrl(requestType, path);

        stringRequest = new StringRequest(requestType, urlApi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    processFinishWithAsync(response);
                }catch (Exception e){e.printStackTrace();}
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag here lets the next edit search again after a failure. The list
                // is then replaced by a no-record row.
                searchFlag = false;
                progressBar.setVisibility(View.GONE);
                if (SearchableSpinnerActivity.this != null) {
                    NoRecAdapter noAdapter = new NoRecAdapter(SearchableSpinnerActivity.this, "Please search again.");
                    lvlist.setAdapter(noAdapter);
                    noAdapter.notifyDataSetChanged();
                }
            }
        }){
            // Volley reads these when it sends the request, so they carry the vendor client's
            // values at that time, including the "q" set just before.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), urlApi);
        stringRequest.setRetryPolicy(VolleyVendorClient.geRetryPolicy(3000));
        // The bar is shown only once the request is fully built, just before it is queued.
        progressBar.setVisibility(View.VISIBLE);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Countly.sharedInstance().onStop();
    }

    public  void processFinishWithAsync(String output) {
        try {
            // The flag is cleared first, so a malformed reply that throws and is silently dropped
            // still re-enables searching.
            searchFlag = false;
            JSONArray jsonArray = new JSONArray(output);
            sr_citylist = new ArrayList<City>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                // Each element must be an object with string-readable "id" and "text". A missing
                // key throws and discards the whole reply, leaving the previous adapter.
                String id = data.getString("id");
                String city = data.getString("text");

                City city_class = new City(i, id, city);
                sr_citylist.add(city_class);
            }

            // An empty array such as "[]" gives no cities and shows a no-record row instead of an
            // empty list.
            if (sr_citylist.size() > 0) {
                listitems = new ArrayList<>();
                for (int i = 0; i < sr_citylist.size(); i++) {
                    // The id string is parsed with Integer.parseInt, so a non-numeric id throws
                    // and the whole reply is dropped. The click handler later treats an id of 0 as
                    // no choice.
                    listitems.add(new Position(Integer.parseInt(sr_citylist.get(i).get_cityid()), sr_citylist.get(i).get_cityname(), false));
                }
                // The trimmed current text is passed to the adapter along with the items.
                citySearch = new CitySearch(this, listitems, et_searchtext.getText().toString().trim());
                lvlist.setAdapter(citySearch);
            } else {
                NoRecAdapter noAdapter = new NoRecAdapter(this, "Please Search Again.");
                lvlist.setAdapter(noAdapter);
                noAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){}
    }
}
