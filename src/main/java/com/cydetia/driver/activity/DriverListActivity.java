/*
 * Shows the vendor's drivers in a searchable, pull-to-refresh list and lets the user add, open or
 * unlink a driver. The list is fetched by posting to the driver-list endpoint through a
 * VolleyClient. Its result comes back in processFinishWithAsync, which parses it with Gson and
 * hands it to the adapter. onResume, the swipe gesture and a successful unlink all start that same
 * fetch. Unlinking runs separately through volleyRequest, whose parameters and headers are read
 * from the shared oHttpVendorClient, so removeDrvFromList must store the "data" param before the
 * request is queued.
 */
package com.cydetia.driver.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.cydetia.utils.http.volley.VolleyClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.DriverAdapter;

import gozo.com.driver.Driver;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the delegate for asynchronous list loads and as the listener for both row clicks and
 * remove-button clicks coming from DriverAdapter.
 */
public class DriverListActivity extends BaseActivity implements AsynResponse, DriverAdapter.onDriverListItemClickListener, DriverAdapter.onRemoveButtonClickListener {
    public MenuDrawer mMenuDrawer;
    RecyclerView rv_DriverList;
    List<Driver> driverList;
    private SwipeRefreshLayout swipe;
    DriverAdapter drvadpter;
    ProgressBar pBar;
    EditText et_searchtext;
    private RequestQueue requestQueue = null;
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Suffix of the error codes shown on failure. removeDrvFromList sets it to 2 before every
     * unlink request, and a server-reported failure resets it to 1.
     */
    private int drvflag = 1;
    private TextView header_tv_title;
    private RelativeLayout ll_searchnn;
    private String videoLink = "https://youtu.be/GFuF96pZd6I";
    private MovableFloatingActionButton btnMyDriverVideoPlay;
    FloatingActionButton btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though the search field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        GLogger.init(this);
        // initializeView attaches the drawer and its content layout and assigns menubar, so every
        // findViewById and listener below depends on it running first.
        initializeView();
        initBase(this);
        // Every touch event, not just a tap, opens the drawer and hides any open keyboard;
        // returning true consumes the event.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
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
                // Shows the spinner as soon as the text changes; afterTextChanged hides it again
                // once the filter call returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pBar.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The query is lowercased and trimmed before filtering, so "  Ram " is passed
                    // to the adapter as "ram".
                    String text = s.toString().toLowerCase().trim();
                    if (drvadpter != null)
                        drvadpter.filter(text);
                    pBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverListActivity.this, AddNewDriverActivity.class);
                // Both the extra's key and its value are "add_driver".
                intent.putExtra("add_driver", "add_driver");
                startActivity(intent);
            }
        });

        // The adapter starts with an empty list; data arrives later through setDriverList in
        // processFinishWithAsync.
        driverList = new ArrayList<>();
        drvadpter = new DriverAdapter(this, driverList);
        rv_DriverList = findViewById(R.id.rv_DriverList);
        swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the search text fires the TextWatcher, which filters with an empty
                // string before the reload.
                et_searchtext.setText("");
                // When offline, no request is made and the indicator is simply stopped.
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    VolleyClient volleyClient = new VolleyClient(DriverListActivity.this, "vendor/driver/driverList", Request.Method.POST);
                    volleyClient.delegate = DriverListActivity.this;
                    volleyClient.execute(oHttpVendorClient);
                }
                // Runs right after the request is started, so the refresh indicator stops before
                // the list actually arrives.
                swipe.setRefreshing(false);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_DriverList.setLayoutManager(layoutManager);
        rv_DriverList.setHasFixedSize(true);
        rv_DriverList.setAdapter(drvadpter);

    }

    /**
     * Sends {"vdrvId": linkVal} as the "data" param to the unlink endpoint. When offline it does
     * nothing and gives no feedback.
     */
    public void removeDrvFromList(String linkVal) {
        if (oHttpVendorClient.isConnected()) {
            drvflag = 2;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("vdrvId", linkVal);
                // Stored on the shared client; getParams in volleyRequest reads it back when
                // Volley builds the request body.
                oHttpVendorClient.setParam("data", jsonObject.toString());
                volleyRequest("vendor/vehicle/unlink_vendor_driver", Request.Method.POST);
            } catch (JSONException e) {
                GLogger.error(e);
            }
        }

    }

    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_driver_list);

        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(DriverListActivity.this);
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.driver_list));
        btnAdd = findViewById(R.id.btnAdddrv);
        btnAdd.setVisibility(View.VISIBLE);
        ll_searchnn = findViewById(R.id.ll_searchnn);
        ll_searchnn.setVisibility(View.VISIBLE);
        et_searchtext = findViewById(R.id.et_searchtext);
        pBar = findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);
        oHttpVendorClient = new VolleyVendorClient(this);
        // The built-in action bar is hidden because the screen uses its own header title and
        // menubar button.
        getSupportActionBar().hide();
        btnMyDriverVideoPlay = findViewById(R.id.btnMyDriverVideoPlay);
        btnMyDriverVideoPlay.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink));
                startActivity(intent);
            } catch (Exception e) {
                GLogger.error(e);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, HomeActivity is started explicitly and this screen is
        // finished.
        startActivity(new Intent(DriverListActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first show after onCreate, so this is where the initial list load
        // happens; clearing the search resets any filter first.
        et_searchtext.setText("");
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            VolleyClient volleyClient = new VolleyClient(DriverListActivity.this, "vendor/driver/driverList", Request.Method.POST);
            volleyClient.delegate = DriverListActivity.this;
            volleyClient.execute(oHttpVendorClient);
        }
    }


    /**
     * Used only for unlinking. It shows a blocking spinner dialog, and both the success and error
     * listeners close it. A response body goes to processRemoveDriverFromList.
     */
    private void volleyRequest(final String _uri, final int methodName) {
        ProgressDialogClass.DialogShow_Spin(DriverListActivity.this, getResources().getString(R.string.loading));
        // Relies on oHttpEIClient having been assigned by the caller just before this call, as
        // removeDrvFromList does.
        final String url = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    processRemoveDriverFromList(response);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // During an unlink drvflag is 2, so a network failure shows "VND-DRVLA-NW2".
                ProgressDialogClass.getAlertErrorCode(DriverListActivity.this, "Error", "VND-DRVLA-NW" + drvflag);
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
        // A queue is obtained for each request, built from the vendor client's certificate and the
        // target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    private void processRemoveDriverFromList(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expects a JSON object with a boolean "success". If it is missing or the body is not
            // JSON, the exception is only logged and no message is shown.
            if (jsonObject.getBoolean("success")) {
                AppUtils.showToast(DriverListActivity.this, getResources().getString(R.string.drv_remove_success));
                // On success the whole list is fetched again rather than the row being removed
                // locally.
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    VolleyClient volleyClient = new VolleyClient(DriverListActivity.this, "vendor/driver/driverList", Request.Method.POST);
                    volleyClient.delegate = DriverListActivity.this;
                    volleyClient.execute(oHttpVendorClient);
                }
            } else {
                drvflag = 1;
                // Always shows "VND-DRVLA-F1", because drvflag was just set to 1.
                ProgressDialogClass.getAlertErrorCode(DriverListActivity.this, "Error", "VND-DRVLA-F" + drvflag);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Receives the driver-list response body. The TypeToken keeps the generic Driver type, so Gson
     * can build a JSONArrayParser<Driver>.
     */
    @Override
    public void processFinishWithAsync(String output) {
        JSONArrayParser<Driver> jsonArrayParser;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<JSONArrayParser<Driver>>() {
            }.getType();
            jsonArrayParser = gson.fromJson(output, type);
            // Parsing happens before this point, so malformed JSON throws and leaves the current
            // list untouched. A parsed but unsuccessful response clears the list and passes it
            // empty to the adapter.
            if (driverList.size() > 0) {
                driverList.clear();
            }
            if (jsonArrayParser != null && jsonArrayParser.isSuccess()) {
                // Replaces the list reference itself, so onItemClick and onRemoveButtonClick index
                // into the newly parsed list.
                driverList = jsonArrayParser.getData().getDataList();
            }
            drvadpter.setDriverList(driverList);
        } catch (Exception e) {
            GLogger.error(e);
        }

    }

    @Override
    public void onItemClick(int position) {
        // The position is used directly as an index into driverList.
        Driver driver = driverList.get(position);
        showDriverDetailInfo(driver);
    }

    @Override
    public void onRemoveButtonClick(int position) {
        final Driver dvr = driverList.get(position);
        // Asks for confirmation and names the driver; only the positive button unlinks.
        new AlertDialog.Builder(this)
                .setTitle("Are you sure?")
                .setMessage(getString(R.string.warn_remove_driver) + dvr.getFirstName() + " " + dvr.getLastName())
                .setPositiveButton(R.string.warn_remove_it, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                            // Sends the driver's link id, not the driver id, as the unlink key.
                            removeDrvFromList(String.valueOf(dvr.getLinkId()));
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                })
                .setNegativeButton("No,Cancel!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                })
                .show();
    }

    private void showDriverDetailInfo(final Driver driver) {
        // Opens the editor when either the primary contact or the email flag equals 1; otherwise a
        // toast explains that the contact is unverified. Only "drv_id" is passed, with no "page"
        // extra.
        if (driver.getPrimaryContact().getIsVerified() == 1 || driver.getIsEmlVerified() == 1) {
            Intent intent = new Intent(DriverListActivity.this, EditDriverActivityNew.class);
            intent.putExtra("drv_id", String.valueOf(driver.getId()));
            startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.unvrfied_contact), Toast.LENGTH_SHORT).show();
        }
    }
}
