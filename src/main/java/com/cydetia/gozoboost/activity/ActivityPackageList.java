/*
 * Shows the vendor a list of packages fetched with a GET request and hands the tapped one back to
 * the screen that opened it. onCreate builds the drawer layout, binds the adapter to the
 * `packages` field and, only when the vendor client reports a connection, calls volleyRequest. The
 * response goes to processFinish, which refills `packages` and gives it to the adapter.
 * onSelectPackage indexes that same field, so taps map to the list last passed to the adapter. The
 * chosen Package is returned as an Intent extra under SELECTED_PACKAGE before the activity
 * finishes.
 */
package com.cydetia.gozoboost.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.PackageAdapter;

import gozo.com.cab.Package;
import gozo.com.util.JSONArrayParser;

import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

import net.simonvt.menudrawer.MenuDrawer;

public class ActivityPackageList extends BaseActivity implements PackageAdapter.onSelectPackageListener {

    /**
     * Extra key for the returned Package; ActivityPackageReceived reads it through this same
     * constant.
     */
    public static final String SELECTED_PACKAGE = "PACKAGE";
    public MenuDrawer mMenuDrawer;

    private TextView header_tv_title;

    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Shared by the adapter and onSelectPackage; processFinish may replace the reference, and then
     * pushes the new one to the adapter.
     */
    List<Package> packages = new ArrayList<>();
    /**
     * Formatted as a three-digit error suffix, so the value 1 gives "F001".
     */
    Integer errcount = 1;
    private RecyclerView recycler_view_packageList;
    PackageAdapter packageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens.
        super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_package_list);

        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.packages));
        getSupportActionBar().hide();
        initBase(this);

        // Events at DEBUG level are dropped by returning null from the before-send hook; all other
        // events are sent unchanged.
        SentryAndroid.init(this,
                options -> options.setBeforeSend((event, hint) -> {
                    if (SentryLevel.DEBUG.equals(event.getLevel())) {
                        return null;
                    } else {
                        return event;
                    }
                }));

        Countly.onCreate(this);

        // Any touch on the menu button opens the drawer and consumes the event. If no view has
        // focus, getCurrentFocus returns null and the resulting exception is caught, so the drawer
        // still opens.
        menubar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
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

        //Volley Client
        oHttpVendorClient = new VolleyVendorClient(this);

        // Built with the still-empty list, so no rows show until a response arrives.
        packageAdapter = new PackageAdapter(packages, this);

        recycler_view_packageList = findViewById(R.id.recycler_view_packageList);

        recycler_view_packageList.setHasFixedSize(true);
        recycler_view_packageList.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_packageList.setAdapter(packageAdapter);

        // When offline no request is made and the list stays empty without any message.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            errcount = 1;
            volleyRequest("vendor/vendor/showSendPackages", Request.Method.GET);
        }

    }

    /**
     * Shows a spinner, resolves the full URL from the API path, and queues a string request whose
     * success and error callbacks both close the spinner first.
     */
    private void volleyRequest(String sApiName, int iRequestMethod) {
        ProgressDialogClass.DialogShow_Spin(this, getString(R.string.loading));
        String urlLocal = oHttpEIClient.getHostUrl(iRequestMethod, sApiName);
        stringRequest = new StringRequest(iRequestMethod, urlLocal, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                processFinish(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // With errcount 1 the alert shows "VND-PKGLA-F001".
                ProgressDialogClass.getAlertErrorCode(ActivityPackageList.this, "Error", "VND-PKGLA-F" + String.format("%03d", errcount));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parameters and headers are read from the vendor client each time Volley builds
                // the request.
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        //Set Certificate
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), urlLocal);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);

    }

    /**
     * Clears the current rows first, so an unsuccessful response or missing data passes an empty
     * list and the screen shows no rows. A parse exception is only printed and skips
     * setPackageList.
     */
    public void processFinish(String result) {

        if (packages.size() > 0)
            packages.clear();

        Gson gson = new Gson();

        TypeToken<JSONArrayParser<Package>> typeToken = new TypeToken<JSONArrayParser<Package>>() {
        };

        try {

            JSONArrayParser<Package> jsonArrayParser = gson.fromJson(result, typeToken.getType());

            if (jsonArrayParser.isSuccess() && jsonArrayParser.getData() != null) {
                packages = jsonArrayParser.getData().getDataList();
            }

            packageAdapter.setPackageList(packages);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSelectPackage(int position) {

        // The position must index the same list the adapter is showing, which holds because
        // processFinish passes this field to the adapter.
        Package mPackage = packages.get(position);
        Intent data = new Intent();
        data.putExtra(SELECTED_PACKAGE, mPackage);
        // Sends the request code as the result code; the receiver checks only the request code and
        // the extra.
        setResult(ActivityPackageReceived.REQ_CODE_FOR_SELECT_PACKAGE, data);
        finish();
    }
}
