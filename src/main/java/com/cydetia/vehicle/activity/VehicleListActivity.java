/*
 * Shows the vendor's vehicles in a list inside a side-drawer layout, with search, pull-to-refresh,
 * add and unlink actions. onCreate builds the views through initializeView and then fetches the
 * list through volleyRequest if the vendor client reports a connection. Pull-to-refresh and a
 * successful unlink repeat that same GET. volleyRequest routes each reply by its path: unlink
 * replies go to processRemoveCabFromList and all others go to processFinish, which builds a fresh
 * adapter. The vhcflag field records which request was sent last (1 for the list, 2 for an unlink)
 * and ends the error code shown when a request fails.
 */
package com.cydetia.vehicle.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.MovableFloatingActionButton;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.CabNewAdapter;

import gozo.com.cab.Cab;
import gozo.com.util.JSONArrayParser;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class VehicleListActivity extends BaseActivity {

    FloatingActionButton btnAddcab;
    EditText et_searchtext;
    public MenuDrawer mMenuDrawer;
    RelativeLayout rl_search;
    SwipeRefreshLayout swipe;
    /**
     * Stays null until the first successful list reply; the search watcher skips filtering while
     * it is null.
     */
    CabNewAdapter cabdpter;
    ProgressBar pBar;
    private RequestQueue requestQueue = null;

    private TextView header_tv_title;
    private HttpEIClient oHttpEIClient = null;
    /**
     * Created in initializeView and shared by every request: it gives the connection check, the
     * HTTP client, the request parameters, the headers and the certificate.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private RecyclerView recyclerView;
    private MovableFloatingActionButton btnMyCabPlayVideo;
    private String videoLink = "https://youtu.be/vEg6cVQsrlA";

    /**
     * Set to 1 before each list fetch and to 2 before an unlink. Only the error listener reads it,
     * so a failed unlink shows a code ending in "NW2".
     */
    int vhcflag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        GLogger.init(this);

        // Must run before the connection check below, because it is what creates
        // oHttpVendorClient.
        initializeView();

        initBase(VehicleListActivity.this);

        if (oHttpVendorClient.isConnected()) {
            // The HTTP client is fetched again before every request, because volleyRequest takes
            // the host URL and the request queue from it.
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            vhcflag = 1;
            volleyRequest("vendor/vehicle/getCabList", Request.Method.GET);
        }

        // Fires on every touch event, not only on taps, and each one asks the drawer to open.
        // Returning true consumes the event. The keyboard is hidden only when some view has focus.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager oInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View oView = getCurrentFocus();
                    if (oView != null) {
                        oInputMethodManager.hideSoftInputFromWindow(oView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception oE) {
                    GLogger.error(oE);
                }
                return true;
            }
        });


        et_searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    if (et_searchtext.getText().toString() != null) {
                        // The query is lowercased with the default locale and trimmed before
                        // filtering, so "  Ab12 " is passed as "ab12". Any exception is logged and
                        // the list is left as it was.
                        String text = et_searchtext.getText().toString().toLowerCase(Locale.getDefault()).trim();
                        if (text != null) {
                            if (cabdpter != null) {
                                cabdpter.filter(text);
                            }
                        }
                    }
                } catch (Exception oE) {
                    GLogger.error(oE);
                }
            }
        });

        btnAddcab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent oIntent = new Intent(VehicleListActivity.this, AddNewCabActivity.class);
                oIntent.putExtra("add_cab", "add_cab");
                startActivity(oIntent);
            }
        });
    }

    /**
     * Stores the id as a parameter on the shared vendor client, so it goes out in the body of the
     * POST built by volleyRequest. The reply is handled by processRemoveCabFromList. Nothing
     * happens when there is no connection.
     */
    public void removeCarFromList(String vhc_Id){
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            vhcflag = 2;
            oHttpVendorClient.setParam("vhc_id", vhc_Id);
            volleyRequest("vendor/vehicle/unlinkVendorVehicle", Request.Method.POST);
        }
    }

    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_cab_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.label_vhc_list);

        et_searchtext = (EditText) findViewById(R.id.et_searchtext);
        et_searchtext.setHint(R.string.srch_vehicle);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the search fires the text watcher with an empty query, so the current
                // list is unfiltered before the refetch.
                et_searchtext.setText("");
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    vhcflag = 1;
                    volleyRequest("vendor/vehicle/getCabList", Request.Method.GET);
                }
                // The swipe spinner stops at once while the request is still running; the progress
                // dialog from volleyRequest shows the wait instead.
                swipe.setRefreshing(false);

            }
        });
        btnAddcab = (FloatingActionButton) findViewById(R.id.btnAddcab);
        btnAddcab.setVisibility(View.VISIBLE);
        if (!et_searchtext.getText().toString().equalsIgnoreCase("")) {
            et_searchtext.setText("");
        }

        pBar = (ProgressBar) findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);

        rl_search = (RelativeLayout) findViewById(R.id.rl_search);

        oHttpVendorClient = new VolleyVendorClient(this);

        getSupportActionBar().hide();

        btnMyCabPlayVideo = findViewById(R.id.btnMyCabPlayVideo);
        // Opens videoLink with whatever app handles ACTION_VIEW. If no app can, startActivity
        // throws and the error is only logged.
        btnMyCabPlayVideo.setOnClickListener(view -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink));
                startActivity(browserIntent);
            }catch (Exception e){
                GLogger.error(e);
            }
        });
    }

    @Override
    public String filterNullValue(String string) {
        // Returns "" for null, for an empty string or for the text "null" in any letter case, so
        // "NULL" becomes "". Any other value, whitespace included, comes back unchanged.
        if (string != null && !string.equalsIgnoreCase(null) && !string.equalsIgnoreCase("") && !string.equalsIgnoreCase("null")) {
            return string;
        } else {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, HomeActivity is started and this screen is finished, so
        // back from the list always lands on the home screen.
        Intent oIntent = new Intent(VehicleListActivity.this, HomeActivity.class);
        startActivity(oIntent);
        finish();
    }


    /**
     * Shows a blocking spinner, then queues one string request to the URL that the HTTP client
     * builds from the method and the path. The method is a Volley Request.Method constant. Both
     * listeners close the spinner before they handle the outcome.
     */
    private void volleyRequest(final String _uri, int meathodName) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String host_url = oHttpEIClient.getHostUrl(meathodName, _uri);
        stringRequest = new StringRequest(meathodName, host_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                // Replies are routed by path, not by vhcflag: an unlink reply is checked for
                // success, and any other reply is parsed as the vehicle list.
                if (_uri.equalsIgnoreCase("vendor/vehicle/unlinkVendorVehicle")) {
                   processRemoveCabFromList(response);
                } else {
                   processFinish(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // The code in the error dialog ends with vhcflag, which tells a list failure (1)
                // from an unlink failure (2).
                ProgressDialogClass.getAlertErrorCode(VehicleListActivity.this, "Error", "VND-VHCLA-NW" + vhcflag);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = oHttpVendorClient.getHeader();
                return headers;
            }

        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), host_url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    public void processFinish(String output) {
        try {

            JSONArrayParser jsonArrayParser = new Gson().fromJson(output, new TypeToken<JSONArrayParser<Cab>>() {
            }.getType());
            // On an unsuccessful reply nothing changes and the previous list stays on screen.
            // Malformed JSON or a null parse result throws, is logged, and has the same effect.
            if (jsonArrayParser.isSuccess()) {
                List<Cab> cabArrayList = jsonArrayParser.getData().getDataList();
                // Each successful fetch replaces the old adapter with a new one, and the current
                // search text is not applied to it again.
                cabdpter = new CabNewAdapter(VehicleListActivity.this, cabArrayList);
                recyclerView.setAdapter(cabdpter);
                cabdpter.notifyDataSetChanged();
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(VehicleListActivity.this));

            }
        } catch (Exception oE) {
            GLogger.error(oE);
        }

    }
    public void processRemoveCabFromList(String output) {
        try {
            JSONObject jsonObject = new JSONObject(output);
            // Expects a JSON object with a boolean "success". When it is true, a toast is shown
            // and the list is fetched again with vhcflag back at 1. A missing key, or a body that
            // is not a JSON object, throws and is logged, and no toast appears.
            if (jsonObject.getBoolean("success")) {
                AppUtils.showToast(VehicleListActivity.this, getString(R.string.warn_cab_removed));

                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    vhcflag = 1;
                    volleyRequest("vendor/vehicle/getCabList", Request.Method.GET);
                }

            } else {
                AppUtils.showToast(VehicleListActivity.this, "Something went wrong please try again!");
            }
        } catch (Exception oE) {
            GLogger.error(oE);
        }

    }

}
