/*
 * Shows a selectable list of packages fetched from the vendor server and returns the one the user
 * taps to the caller. onCreate builds the drawer layout and a RecyclerView backed by the packages
 * list, then sends a GET through volleyRequest when the vendor client reports a connection. The
 * response reaches processFinish, which parses it with Gson and hands the list to PackageAdapter.
 * The adapter calls onSelectPackage with a position into that same list, which puts the chosen
 * package into the result intent under SELECTED_PACKAGE and finishes.
 */
package com.cydetia.activity.boost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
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
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.PackageAdapter;

import gozo.com.util.JSONArrayParser;

import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

public class ActivityPackageList extends BaseActivity implements PackageAdapter.onSelectPackageListener {

    /**
     * Intent extra key that ActivityPackageReceived reads back in onActivityResult, so both
     * screens must use this constant.
     */
    public static final String SELECTED_PACKAGE = "PACKAGE";
    public MenuDrawer mMenuDrawer;
    private TextView header_tv_title;
    private RecyclerView recycler_view_packageList;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;


    /**
     * Backing list for the adapter; onSelectPackage indexes into it, so it must hold the same
     * items the adapter last displayed.
     */
    List<gozo.com.cab.Package> packages = new ArrayList<>();

    PackageAdapter packageAdapter;
    /**
     * Only feeds the three-digit suffix of the error code; it stays 1 here, so the code shown is
     * VND-PKGLA-F001.
     */
    Integer errcount = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_package_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.packages));

        getSupportActionBar().hide();
        initBase(this);
        // Drop debug-level events before they are sent
        SentryAndroid.init(this,
                options -> options.setBeforeSend((event, hint) -> SentryLevel.DEBUG.equals(event.getLevel()) ? null
                : event));
        GLogger.init(this);
        // Returning true consumes every touch event, so openMenu runs for each event of a gesture
        // and not only for the tap; the keyboard is hidden afterwards.
        menubar.setOnTouchListener(new View.OnTouchListener(){

            public boolean onTouch(View v, MotionEvent event)
            {
                mMenuDrawer.openMenu();
                try{
                    InputMethodManager localInputMethodManager =
                            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    localInputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception localException)
                {
                    GLogger.error(localException);
                    GLogger.error(localException);
                }
                return true;
            }

        });

        oHttpVendorClient = new VolleyVendorClient(this);
        packageAdapter = new PackageAdapter(packages, this);

        recycler_view_packageList = (RecyclerView) findViewById(R.id.recycler_view_packageList);
        recycler_view_packageList.setHasFixedSize(true);
        recycler_view_packageList.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_packageList.setAdapter(packageAdapter);

        // With no connection no request is sent, and the list stays empty without any message.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            errcount = 1;
            volleyRequest("vendor/vendor/showSendPackages", Request.Method.GET);
        }
    }

    /**
     * Shows a spinner, resolves the full URL from the relative path, and queues a StringRequest
     * whose params and headers come from the vendor client; both callbacks dismiss the spinner
     * before acting, and success forwards the raw body to processFinish.
     */
    private void volleyRequest(final String _uri, final int methodName) {
        ProgressDialogClass.DialogShow_Spin(ActivityPackageList.this, getString(R.string.loading));
        String hostUrl = oHttpEIClient.getHostUrl(methodName, _uri);

        stringRequest = new StringRequest(methodName, hostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                processFinish(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.getAlertErrorCode(ActivityPackageList.this, "Error","VND-PKGLA-F"+ String.format("%03d",errcount));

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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Clears the current items, then deserializes the body as a JSONArrayParser of Package; only a
     * successful response carrying data replaces the list, otherwise the adapter receives the
     * emptied list. Parse errors, including the null Gson returns for an empty body, are logged
     * and the adapter is not updated.
     */
    public void processFinish(String output) {

        if (packages.size() > 0) {
            packages.clear();
        }
        try {
                Gson gson = new Gson();
            Type type = new TypeToken<JSONArrayParser<gozo.com.cab.Package>>() {
            }.getType();
            JSONArrayParser dataParser = gson.fromJson(output, type);

            if (dataParser.isSuccess() && dataParser.getData() != null) {
                // This reassigns the field to the parsed list rather than filling the old one, so
                // setPackageList must follow to keep adapter positions and this list in step.
                packages = dataParser.getData().getDataList();
            }
            packageAdapter.setPackageList(packages);
        } catch (Exception e) {
            GLogger.error(e);

        }
    }

    /**
     * The position comes from the adapter and is used directly against packages. The result code
     * set here is REQ_CODE_FOR_SELECT_PACKAGE; the caller matches only on its request code and on
     * the presence of the extra.
     */
    @Override
    public void onSelectPackage(int position) {
        gozo.com.cab.Package pckg = packages.get(position);
        Intent intent = new Intent();
        intent.putExtra(SELECTED_PACKAGE, pckg);
        setResult(ActivityPackageReceived.REQ_CODE_FOR_SELECT_PACKAGE,intent);
        finish();


    }
}
