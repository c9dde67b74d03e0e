/*
 * Lets the user search their approved vehicles and pick one to return to the calling screen.
 * onCreate builds the drawer layout and widgets. Each edit of the search box, and a one-shot 350
 * ms timer, call fetchRequest, which stores the trimmed text in the client as "search_txt" and
 * sends a GET through volleyRequest. volleyRequest cancels the previous request before queueing a
 * new one, so only one search is live at a time. processFinish parses the reply into cabList,
 * drops cabs already in AppData.multipleCabList when the boost flag is set, and binds a fresh
 * adapter. Tapping a row calls itemClickcar, which finishes with the chosen Cab.
 */
package com.cydetia.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.gozoboost.activity.GozoBoostActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.City;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AdapterSearchCab;

import gozo.com.cab.Cab;
import gozo.com.util.JSONArrayParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

import net.simonvt.menudrawer.MenuDrawer;

public class SearchApprovedCabActivity extends BaseActivity {
    FloatingActionButton btnAddcab;
    EditText et_searchtext;
    ProgressBar pBar;
    AdapterSearchCab searchCab;
    RelativeLayout rl_search;
    private TextView header_tv_title;
    /*Local variable*/
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Set true whenever a search is sent and back to false in processFinish; onCreate starts the
     * initial timer only while it is false.
     */
    private boolean searchFlag = false;
    ArrayList<City> sr_citylist = null;
    /**
     * One-shot timer that issues the first load; it is kept in a field so any earlier timer can be
     * cancelled before a new one starts.
     */
    CountDownTimer cdt = null;
    /**
     * Rows on screen; processFinish replaces this reference with the parsed list, and the text
     * watcher clears whichever list is current.
     */
    List<Cab> cabList = new ArrayList<>();
    public MenuDrawer mMenuDrawer;
    ProgressBar progressBar;
    SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    /**
     * True when the launching intent carried "fromActivateBoost"; back navigation then goes to
     * HomeActivity instead of only closing this screen.
     */
    boolean fromActivateBoost = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry, so the search box does not raise it before the user
        // taps it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        /*call initialise function*/
        initializeView();
        initBase(this);
        Countly.onCreate(this);
        // Touching the menu button opens the drawer and hides the keyboard; getCurrentFocus
        // returns null when no view has focus, and the catch absorbs the resulting exception so
        // the drawer still opens.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true consumes the touch, so no click is dispatched to the button.
                return true;
            }
        });

        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("fromActivateBoost")){
            fromActivateBoost = extras.getBoolean("fromActivateBoost");
        }

        // Attached after initializeView has already cleared the box, so that clearing does not
        // start a search.
        et_searchtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int b, int c) {


                runOnUiThread(new Runnable() {
                    public void run() {


                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

                try {
                    // Empties the visible list at once so stale rows vanish while the new search
                    // runs, then searches the trimmed text; for example "  ab " is sent as "ab".
                    cabList.clear();
                    if (searchCab != null) {
                        searchCab.notifyDataSetChanged();
                    }
                    fetchRequest(et_searchtext.getText().toString().trim());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // On a fresh activity searchFlag is still false here, so the timer fires once after 350 ms
        // and loads the list for the current, empty text; onTick does nothing, since 50 ms is only
        // the tick interval.
        if (!searchFlag) {
            if (cdt != null) {
                cdt.cancel();
            }

            cdt = new CountDownTimer(350, 50) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    fetchRequest(et_searchtext.getText().toString().trim());
                }

            }.start();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed has already started finishing this screen; when it was opened from
        // boost activation, HomeActivity is started so the user lands there.
        if (fromActivateBoost) {
            Intent intentHomeActivity = new Intent(SearchApprovedCabActivity.this, HomeActivity.class);
            startActivity(intentHomeActivity);
            finish();
        }
    }

    /**
     * Nothing is sent when the client reports no connection, but searchFlag is still set.
     */
    private void fetchRequest(String searchtext) {
        searchFlag = true;
        if (oHttpVendorClient.isConnected()) {

            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setParam("search_txt", searchtext);
            volleyRequest("vendor/vehicle/getList", Request.Method.GET);

        }
    }

    public void itemClickcar(Cab cab, String str) {

        // Hands the chosen cab back under "selectedCab" with result code 4001 and closes the
        // picker.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("selectedCab",cab);
        setResult(4001,returnIntent);
        finish();

    }

    private void initializeView() {

        mMenuDrawer = MenuDrawer.attach(this);
        // The drawer owns the content view, so every findViewById below resolves inside
        // activity_cab_list.
        mMenuDrawer.setContentView(R.layout.activity_cab_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.label_vhc_list));

        oHttpVendorClient = new VolleyVendorClient(this);
        et_searchtext = (EditText) findViewById(R.id.et_searchtext);
        et_searchtext.setHint(getString(R.string.srch_vehicle));
        // progressBar and pBar both look up R.id.pBar, so they are the same view; volleyRequest
        // shows and hides it through progressBar.
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the box fires the text watcher, which empties the list and sends an
                // empty-text search; the request sent next cancels that one, so only its response
                // is processed.
                et_searchtext.setText("");
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    volleyRequest("vendor/vehicle/getList", Request.Method.GET);
                }
                // The pull spinner stops at once; the progress bar tracks the request itself.
                swipe.setRefreshing(false);
            }
        });

        btnAddcab = (FloatingActionButton) findViewById(R.id.btnAddcab);
        // The add button is hidden because this screen only picks from existing vehicles.
        btnAddcab.setVisibility(View.GONE);
        if (!et_searchtext.getText().toString().equalsIgnoreCase("")) {
            et_searchtext.setText("");
        }

        pBar = (ProgressBar) findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);

        getSupportActionBar().hide();


    }

    @Override
    public String filterNullValue(String value) {
        // Returns "" for null, for an empty string, or for the text "null" in any letter case (for
        // example "NULL"); any other value is returned unchanged.
        if (value == null || value.equalsIgnoreCase(null) || value.equalsIgnoreCase("") || value.equalsIgnoreCase("null")) {
            return "";
        } else {
            return value;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //for countly
        Countly.sharedInstance().onStart(this);
    }
    @Override
    public void onStop() {
        //for countly
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    /**
     * create http connection
     *
     * @param url           - create api endpoint url
     * @param requestMethod - use POST or GET method
     */

    private void volleyRequest(String url, int requestMethod) {
        // Expands the relative path into the full host URL for the given method.
        url = oHttpEIClient.getHostUrl(requestMethod, url);
        // Volley does not deliver a response for a cancelled request, so a slow earlier search
        // cannot overwrite the results of a later one.
        if (stringRequest != null) {
            stringRequest.cancel();
        }
        stringRequest = new StringRequest(requestMethod, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                processFinish(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                progressBar.setVisibility(View.GONE);
                oHttpVendorClient.exceptionProcess(error);
            }
        }) {

            // Parameters and headers come from the shared client when Volley asks for them, so the
            // request carries whatever "search_txt" was last set.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue is fetched for every request from the host client, using the client's
        // certificate and the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);

       // Applies the shared retry policy with a 5000 ms value.
       stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        progressBar.setVisibility(View.VISIBLE);
        requestQueue.add(stringRequest);
    }
    /**
     * Return the response from server.
     *
     * @param response - response from server
     */


    public void processFinish(String response) {
        searchFlag = false;
        if(cabList.size() > 0) {
            cabList.clear();
        }
        try {

            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic Cab type at runtime, so Gson builds Cab
            // elements inside the parser.
            JSONArrayParser<Cab> jsonArrayParser = gson.fromJson(response, new TypeToken<JSONArrayParser<Cab>>() {
            }.getType());
            if (jsonArrayParser.isSuccess()) {
                cabList = jsonArrayParser.getData().getDataList();

                //remove assigned vehicles
                if(GozoBoostActivity.GOZO_BOOST.equalsIgnoreCase("gozoboost")){
                    // Removes every cab whose id is already in AppData.multipleCabList; for
                    // example, ids [3,7,9] with a selection of [7] leave [3,9].
                    int totalVehicles = cabList.size();
                    if(AppData.multipleCabList.size() > 0){
                        for(int i = 0; i< AppData.multipleCabList.size(); i++){
                            int selectedID = AppData.multipleCabList.get(i).getId();
                            // The loop walks backward so that removing index j does not shift the
                            // items still to be checked, and totalVehicles shrinks so the next
                            // selected id starts from the new last index.
                            for(int j = totalVehicles - 1 ;j>=0; j--){
                                Cab cab  = cabList.get(j);
                                int tempID = cab.getId();
                                if(selectedID == tempID){
                                    cabList.remove(j);
                                    totalVehicles = totalVehicles-1;
                                }
                            }
                        }
                    }
                }

                // Each branch binds a new adapter, so the list always shows the latest reply; an
                // empty result also shows a toast. Only the non-empty branch sets the layout
                // manager.
                if (cabList.size() > 0) {
                    searchCab = new AdapterSearchCab(this, cabList);
                    recyclerView.setAdapter(searchCab);
                    searchCab.notifyDataSetChanged();
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                } else {
                    searchCab = new AdapterSearchCab(this, cabList);
                    recyclerView.setAdapter(searchCab);
                    searchCab.notifyDataSetChanged();
                    Toast.makeText(SearchApprovedCabActivity.this, "No approved cab found!", Toast.LENGTH_LONG).show();
                }

            } else {
                // An unsuccessful reply binds cabList, which was emptied above, so the screen
                // shows no rows.
                searchCab = new AdapterSearchCab(this, cabList);
                recyclerView.setAdapter(searchCab);
                searchCab.notifyDataSetChanged();
                Toast.makeText(SearchApprovedCabActivity.this, "No approved cab found!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that cannot be parsed binds a fresh empty list, so no rows from a partial
            // parse are shown.
            cabList = new ArrayList<>();
            searchCab = new AdapterSearchCab(this, cabList);
            recyclerView.setAdapter(searchCab);
            Toast.makeText(SearchApprovedCabActivity.this, "Unable to load vehicles. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

}
