/*
 * Lets the user search approved drivers and pick one to hand back to the calling screen with
 * result code 5001. Searches go to "vendor/driver/getlist". Each edit of the box sends the
 * lowercased, trimmed text, and a one-shot 350 ms timer started in onCreate sends the initial
 * query. volleyRequest keeps a single live request by cancelling the previous one before queueing.
 * processFinish parses the reply into listitems and binds a new AdapterSearchDriver.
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
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AdapterSearchDriver;

import gozo.com.driver.Driver;
import gozo.com.util.JSONArrayParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ly.count.android.sdk.Countly;

import net.simonvt.menudrawer.MenuDrawer;

public class SearchApprovedDriverActivity extends BaseActivity {

    FloatingActionButton btnAddcab;
    EditText et_searchtext;
    ProgressBar pBar;
    AdapterSearchDriver searchDriver;
    RelativeLayout rl_search;
    private TextView header_tv_title;
    /*Local variable*/
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Rows on screen; processFinish replaces this reference with the list parsed from each reply.
     */
    List<Driver> listitems = new ArrayList<Driver>();
    /**
     * Set true by fetchRequest and read only in onCreate, before any fetch has run, so the initial
     * timer starts on every fresh activity.
     */
    private boolean searchFlag = false;

    /**
     * One-shot timer that sends the first query 350 ms after onCreate.
     */
    CountDownTimer cdt = null;


    public MenuDrawer mMenuDrawer;
    ProgressBar progressBar;
    SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden until the user taps the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        /*call initialise function*/
        initializeView();
        initBase(this);
        Countly.onCreate(this);
        // Opens the drawer and hides the keyboard; a null current focus throws inside the try and
        // is absorbed, so the drawer still opens.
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

                return true;
            }
        });
        // Registered after initializeView has cleared the box, so that clearing does not send a
        // request.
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
                    // Empties the shown list before searching, so old rows disappear while the
                    // reply is pending.
                    listitems.clear();
                    if (searchDriver != null) {
                        searchDriver.notifyDataSetChanged();
                    }
                    // Typed text is lowercased with the root locale before it is sent, so "Ram "
                    // becomes "ram" whatever the device language. The timer
                    // path below sends the text without lowercasing.
                    String text = et_searchtext.getText().toString().toLowerCase(Locale.ROOT);
                    text = text.trim();
                    fetchRequest(text);

                    pBar.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (!searchFlag) {
            if (cdt != null) {
                cdt.cancel();
            }

            // Starts the initial load; onTick is empty and only onFinish does any work.
            cdt = new CountDownTimer(350, 50) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    fetchRequest(et_searchtext.getText().toString().trim());
                }

            }.start();
        }

    }


    /**
     * Marks a search as sent, then does nothing more when the client reports no connection.
     */
    private void fetchRequest(String searchtext) {
        searchFlag = true;
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // The text is stored in the shared client and read back by getParams when Volley
            // builds the request.
            oHttpVendorClient.setParam("search_txt", searchtext);
            volleyRequest("vendor/driver/getlist", Request.Method.GET);

        }
    }

    public void itemClicklist(Driver driver) {

        // Returns the tapped driver under "selectedDriver" with result code 5001 and closes the
        // picker.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("selectedDriver",driver);
        setResult(5001,returnIntent);
        finish();
    }


    private void initializeView() {

        mMenuDrawer = MenuDrawer.attach(this);
        // Reuses the vehicle list layout; its header and hint are switched to driver text below.
        mMenuDrawer.setContentView(R.layout.activity_cab_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.drv_list);


        et_searchtext = (EditText) findViewById(R.id.et_searchtext);
        et_searchtext.setHint(R.string.srch_driver);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the box fires the text watcher, which sends an empty-text search; the
                // request sent next cancels it.
                et_searchtext.setText("");
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    volleyRequest("vendor/driver/getlist", Request.Method.GET);
                }
                swipe.setRefreshing(false);
            }
        });

        btnAddcab = (FloatingActionButton) findViewById(R.id.btnAddcab);
        // The add button from the shared layout is hidden, because this screen only selects.
        btnAddcab.setVisibility(View.GONE);
        if (!et_searchtext.getText().toString().equalsIgnoreCase("")) {
            et_searchtext.setText("");
        }

        pBar = (ProgressBar) findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);

        // The client is created last here, but the refresh listener and fetchRequest only use it
        // after onCreate returns, so it exists by the time they run.
        oHttpVendorClient = new VolleyVendorClient(this);

        getSupportActionBar().hide();


    }

    @Override
    public String filterNullValue(String value) {
        // null, an empty string and "null" in any case all come back as ""; any other value is
        // returned as it is.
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
    /**
     * Reports the stop to the analytics SDK before the superclass handles it.
     */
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
        url = oHttpEIClient.getHostUrl(requestMethod, url);
        // A cancelled Volley request delivers no response, so only the newest search reaches
        // processFinish.
        if (stringRequest != null) {
            stringRequest.cancel();
        }
        stringRequest = new StringRequest(requestMethod, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pBar.setVisibility(View.GONE);
                processFinish(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                pBar.setVisibility(View.GONE);
                oHttpVendorClient.exceptionProcess(error);
            }
        }) {

            // Parameters and headers come from the shared client at the moment Volley asks for
            // them.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // A queue is fetched for every request, built from the client's certificate and the target
        // URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);

        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));

        // Shown while the request is pending; both the success and error listeners hide it again.
        pBar.setVisibility(View.VISIBLE);

        requestQueue.add(stringRequest);
    }

    /**
     * Return the response from server.
     *
     * @param response - response from server
     */


    public void processFinish(String response) {
        // Drops the old rows before parsing so that a reply is never mixed with earlier data.
        if( listitems.size()> 0){
            listitems.clear();
        }
        try {
            Gson gson = new Gson();
            // The TypeToken keeps the generic Driver type, so Gson fills the list with Driver
            // objects.
            JSONArrayParser<Driver> jsonArrayParser = gson.fromJson(response, new TypeToken<JSONArrayParser<Driver>>() {
            }.getType());
            if (jsonArrayParser.isSuccess()) {
                listitems = jsonArrayParser.getData().getDataList();

                // Every branch binds a new adapter, so an empty or unsuccessful reply still
                // replaces the old rows; only a non-empty reply sets the layout manager.
                if (listitems.size() > 0) {

                    searchDriver = new AdapterSearchDriver(this, listitems);
                    recyclerView.setAdapter(searchDriver);
                    searchDriver.notifyDataSetChanged();
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                } else {
                    searchDriver = new AdapterSearchDriver(this, listitems);
                    recyclerView.setAdapter(searchDriver);
                    searchDriver.notifyDataSetChanged();
                }

            } else {
                searchDriver = new AdapterSearchDriver(this, listitems);
                recyclerView.setAdapter(searchDriver);
                searchDriver.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // On a parse failure no adapter is bound, so the previously bound adapter stays on
            // screen.
            e.printStackTrace();
        }
    }

}
