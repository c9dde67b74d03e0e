/*
 * Lists the vendor's vehicles from vendor/vehicle/getList and lets the user pick one, which is
 * handed back to the caller. Each edit of the search box clears the list and sends the trimmed
 * text as search_txt, after cancelling the previous request. A short timer does the first load.
 * processFinish parses each response with Gson and, in boost mode, drops cabs already in
 * AppData.multipleCabList before rebuilding the adapter. The last request, the vendor client's
 * parameter map and searchFlag are shared between these steps.
 */
package com.cydetia.activity.search;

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
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.boost.GozoBoostActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.City;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AdapterSearchCab;

import gozo.com.cab.Cab;
import gozo.com.util.JSONArrayParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

public class SearchApprovedCabActivity extends BaseActivity {
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Holds the last request sent, so fetchRequest can cancel it before sending the next.
     */
    private StringRequest stringRequest = null;
    EditText et_searchtext;
    FloatingActionButton btnAddcab;
    AdapterSearchCab searchCab;
    private RecyclerView recyclerView;
    ProgressBar pBar;
    SwipeRefreshLayout swipe;
    RelativeLayout rl_search;
    private TextView header_tv_title;

    /**
     * Set when a search is sent and cleared when a response is processed.
     */
    private boolean searchFlag = false;
    ArrayList<City> sr_citylist = null;
    public MenuDrawer mMenuDrawer;
    CountDownTimer cdt = null;
    ProgressBar progressBar;
    /**
     * Backs the adapter; it is replaced by the parsed list on each success and cleared before each
     * new search.
     */
    List<Cab> cabList = new ArrayList<>();

    /**
     * Read from the fromActivateBoost extra; when true, going back also opens HomeActivity.
     */
    boolean fromActivateBoost = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        GLogger.init(this);
        initializeView();
        initBase(this);

        // Any touch on the menu button opens the drawer and hides the keyboard. Returning true
        // consumes the event.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    View view = getCurrentFocus();
                    if (view != null) {
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception ex) {
                    GLogger.error(ex);
                }
                return true;
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("fromActivateBoost")) {
            fromActivateBoost = bundle.getBoolean("fromActivateBoost");
        }

        et_searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Empties the shown list at once, so stale results are not visible while the
                    // new search runs.
                    cabList.clear();
                    if (searchCab != null) {
                        searchCab.notifyDataSetChanged();
                    }
                    fetchRequest(et_searchtext.getText().toString().trim());
                } catch (Exception ex) {
                    GLogger.error(ex);
                }
            }
        });

        if ( searchFlag ) {
            return;
        }
        // Any earlier timer is cancelled so that only one initial load fires.
        if (cdt != null) {
            cdt.cancel();
        }
        // Fires once after 350 ms, and its 50 ms ticks do nothing. It loads the list for whatever
        // is in the box by then, which is empty on a fresh start.
        cdt = new CountDownTimer(350, 50) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                fetchRequest(et_searchtext.getText().toString().trim());
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen as usual; in the boost flow, HomeActivity is
        // launched as well.
        super.onBackPressed();
        if (fromActivateBoost) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Does nothing when the vendor client reports no connection, so the list stays cleared. The
     * key goes into the client's shared parameter map, which getParams in volleyRequest reads.
     */
    private void fetchRequest(String key) {
        searchFlag = true;
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setParam("search_txt", key);
            if (stringRequest != null) {
                // Cancelling keeps a slower, older response from overwriting the results for newer
                // text.
                stringRequest.cancel();
            }
            volleyRequest("vendor/vehicle/getList", Request.Method.GET);
        }
    }

    public void itemClickcar(final Cab cabmodel, String actionMode) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("selectedCab", cabmodel);
        // The caller receives the cab under selectedCab with result code 4001. putExtra accepts
        // the Cab only as Parcelable or Serializable.
        setResult(4001, returnIntent);
        finish();
    }
    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_cab_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        this.menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.label_vhc_list));
        oHttpVendorClient = new VolleyVendorClient(this);
        et_searchtext = findViewById(R.id.et_searchtext);
        et_searchtext.setHint(getString(R.string.srch_vehicle));
        progressBar= findViewById(R.id.pBar);
        recyclerView = findViewById(R.id.recycler_view);
        swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the box runs the text watcher, which empties the list and searches with
                // an empty key. This handler then sends a further list request of its own.
                et_searchtext.setText("");
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    volleyRequest("vendor/vehicle/getList", Request.Method.GET);
                }
                // The swipe spinner stops at once; progressBar shows the request instead.
                swipe.setRefreshing(false);
            }
        });
        btnAddcab = findViewById(R.id.btnAddcab);
        btnAddcab.setVisibility(View.GONE);
        // The text watcher is not registered yet at this point, so clearing the box here starts no
        // search.
        if (!et_searchtext.getText().toString().equalsIgnoreCase("")) {
            et_searchtext.setText("");
        }

        // pBar and progressBar point to the same view, pBar.
        pBar = findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);
        rl_search = findViewById(R.id.rl_search);
        getSupportActionBar().hide();
    }

    @Override
    public String filterNullValue(String value) {
        // Returns the value unless it is null, empty or the text null in any case, so both NULL
        // and an empty string give an empty string. equalsIgnoreCase(null) is always false, so
        // that test rejects nothing.
        if (value != null && !value.equalsIgnoreCase(null) && !value.equalsIgnoreCase("") && !value.equalsIgnoreCase("null"))
            return value;
        else return "";
    }

    private void volleyRequest(final String _uri, final int methodName) {
        String _host_url = oHttpEIClient.getHostUrl(methodName, _uri);
        // Both listeners hide the progress bar. On success the raw body goes to processFinish; on
        // failure the error goes to the vendor client's exceptionProcess.
        stringRequest = new StringRequest(methodName, _host_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                processFinish(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                oHttpVendorClient.exceptionProcess(error);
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
        // A queue is obtained for each request from the client, using its certificate and the
        // target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), _host_url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        // The bar is shown before queuing and hidden in either listener.
        progressBar.setVisibility(View.VISIBLE);
        requestQueue.add(stringRequest);
    }

    /**
     * Volley delivers responses on the main thread, so views can be updated here directly.
     */
    public void processFinish(String output) {
        searchFlag = false;
        if (cabList.size() > 0) {
            cabList.clear();
        }
        try {
            Gson gson = new Gson();
            // A malformed body or missing data throws; the list is then emptied and a message shown.
            JSONArrayParser respObject = gson.fromJson(output, new TypeToken<JSONArrayParser<Cab>>() {
            }.getType());
            if (respObject.isSuccess()) {
                // The response's own list replaces cabList, so the adapter built below holds this
                // new list.
                cabList = respObject.getData().getDataList();
                // Only when GOZO_BOOST equals gozoboost, ignoring case, are cabs that were already
                // chosen removed.
                if (GozoBoostActivity.GOZO_BOOST.equalsIgnoreCase("gozoboost")) {
                    // Drop cabs already chosen for the boost
                    int mwm = cabList.size();
                    if (AppData.multipleCabList.size() > 0) {
                        for (int i = 0; i < AppData.multipleCabList.size(); i++) {
                            int cabId = AppData.multipleCabList.get(i).getId();
                            // Scanning backward keeps the lower indexes valid after a removal,
                            // while mwm tracks the shrinking size. For example, ids [5,7,5] with
                            // chosen id 5 lose index 2 and then index 0, leaving [7].
                            for (int j=mwm-1; j>=0; j--) {
                                if (cabId == cabList.get(j).getId()) {
                                    cabList.remove(j);
                                    mwm--;
                                }
                            }
                        }
                    }
                }
                // Every branch sets a fresh adapter, so an empty or failed result also clears what
                // was shown.
                if (cabList.size() > 0) {
                    searchCab = new AdapterSearchCab(this, cabList);
                    recyclerView.setAdapter(searchCab);
                    searchCab.notifyDataSetChanged();
                    recyclerView.setHasFixedSize(true);
                    RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(recyclerViewLayoutManager);
                } else {
                    searchCab = new AdapterSearchCab(this, cabList);
                    recyclerView.setAdapter(searchCab);
                    searchCab.notifyDataSetChanged();
                    Toast.makeText(this, "No approved cab found!", Toast.LENGTH_LONG).show();
                }
            } else {
                // A response whose success flag is false is shown the same way as an empty list.
                searchCab = new AdapterSearchCab(this, cabList);
                recyclerView.setAdapter(searchCab);
                searchCab.notifyDataSetChanged();
                Toast.makeText(this, "No approved cab found!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            GLogger.error(ex);
            // A new empty list replaces whatever was parsed before the failure.
            cabList = new ArrayList<>();
            searchCab = new AdapterSearchCab(this, cabList);
            recyclerView.setAdapter(searchCab);
            Toast.makeText(this, "Unable to load vehicles. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
