/*
 * Lists the service zones fetched from the vendor server and lets the user search them, either as
 * a plain browse screen or as a picker that returns one zone to the calling screen. onCreate reads
 * the "search" extra to choose the mode before initializeView builds the views, because the
 * adapter and the response parser both depend on that mode. loadZoneList goes through
 * volleyRequestZone to processFinish, which refills zonemodellist (the list the adapter shows) and
 * its copy tempZoneList. Typing in the search box is debounced through a CountDownTimer into the
 * adapter's filter, and onSelectZone hands the picked zone back with setResult.
 */
package com.cydetia.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.booking.preferredRoute.ActivityZoneToZoneRates;
import com.cydetia.model.SessionManager;
import com.cydetia.model.Zone;
import com.cydetia.utils.AppData;
import com.cydetia.utils.MovableFloatingActionButton;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.ZoneAdapter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneActivity extends BaseActivity implements ZoneAdapter.onSelectZoneListener {

    EditText et_searchbox;
    RecyclerView rv_DriverList;
    ZoneAdapter zoneadapter;
    FloatingActionButton btnAdddrv;

    /**
     * zonemodellist is the same instance given to the adapter, so processFinish clears and refills
     * it in place; tempZoneList keeps a full copy that onSelectZone indexes into.
     */
    ArrayList<Zone> zonemodellist = new ArrayList<Zone>();
    ArrayList<Zone> tempZoneList = new ArrayList<Zone>();
    private RequestQueue requestQueue = null;
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    RelativeLayout ll_search;
    private ProgressBar pBar;
    CountDownTimer cdt = null;

    private TextView header_tv_title;
    Zone zonemodelinclude;
    Zone zonemodelexclude;
    public MenuDrawer mMenuDrawer;
    /**
     * At most one picker flag becomes true, because onCreate checks them with else-if; when both
     * are false the screen is in browse mode.
     */
    boolean isSelectFromZone = false;
    boolean isSelectToZone = false;
    int zone = 1;
    private SwipeRefreshLayout swipe;
    private MovableFloatingActionButton btnServicedZoneVideoPlay;
    private String videoLink="https://youtu.be/ukigrpiTTHI";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        GLogger.init(this);
        // An absent or unknown "search" value leaves both flags false. The flags must be set
        // before initializeView, since the adapter is built there with the mode.
        if (getIntent().hasExtra("search")) {
            if (getIntent().getIntExtra("search", 0) == ActivityZoneToZoneRates.ZONE_FROM_REQ_CODE) {
                isSelectFromZone = true;
            } else if (getIntent().getIntExtra("search", 0) == ActivityZoneToZoneRates.ZONE_TO_REQ_CODE) {
                isSelectToZone = true;
            }
        }
        // initializeView assigns menubar and attaches the drawer layout, so it must run before the
        // touch listener below is set on menubar.
        initializeView();
        initBase(this);
        // Touching the menu button opens the drawer and hides the keyboard from whichever view has
        // focus. Returning true consumes the touch.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View v = ZoneActivity.this.getCurrentFocus();
                    if (v != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return true;
            }
        });

        // This depends on oHttpVendorClient, which initializeView creates.
        loadZoneList();

    }


    /**
     * When there is no connection nothing is sent and the current list stays as it is.
     * oHttpEIClient is refreshed here because volleyRequestZone reads it to build the URL and the
     * queue.
     */
    private void loadZoneList() {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequestZone("vendor/vehicletype/zone_list_latest", Request.Method.POST);
        }
    }

    private void initializeView() {
        // The content layout is set through the drawer rather than setContentView, and every
        // findViewById below relies on it.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_zone_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText("My ZoneList");
        btnAdddrv = (FloatingActionButton) findViewById(R.id.btnAdddrv);
        btnAdddrv.setVisibility(View.GONE);
        et_searchbox = (EditText) findViewById(R.id.et_searchtext);
        et_searchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels any pending timer and starts a new 100 ms one, so only the
                // text that stays put for 100 ms is filtered. For example, typing "a" then "b"
                // within 100 ms cancels the filter for "a" and runs filter("ab") once. Matching
                // text is lowercased with the default locale, and the progress bar stays visible
                // until the filter runs.
                pBar.setVisibility(View.VISIBLE);
                final String text = et_searchbox.getText().toString().toLowerCase(Locale.getDefault());
                if (cdt != null) cdt.cancel();
                cdt = new CountDownTimer(100, 50) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        try {
                            zoneadapter.filter(text);
                            pBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }.start();
            }
        });


        rv_DriverList = (RecyclerView) findViewById(R.id.rv_DriverList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_DriverList.setLayoutManager(mLayoutManager);
        rv_DriverList.setHasFixedSize(true);
        // The third argument is true only in browse mode.
        zoneadapter = new ZoneAdapter(this, zonemodellist, !isSelectFromZone && !isSelectToZone);
        rv_DriverList.setAdapter(zoneadapter);
        ll_search = (RelativeLayout) findViewById(R.id.ll_searchnn);
        ll_search.setVisibility(View.VISIBLE);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);
        oHttpVendorClient = new VolleyVendorClient(ZoneActivity.this);

        getSupportActionBar().hide();

        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the box fires afterTextChanged, which resets the filter, before the
                // list is reloaded. The refresh spinner is stopped at once, while the loading
                // dialog from volleyRequestZone covers the request.
                et_searchbox.setText("");
                loadZoneList();
                swipe.setRefreshing(false);
            }
        });
        btnServicedZoneVideoPlay=(MovableFloatingActionButton)findViewById(R.id.btnServicedZoneVideoPlay);

        // Opens videoLink with any app that handles ACTION_VIEW. A failure such as no matching app
        // is caught and logged.
        btnServicedZoneVideoPlay.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink)));

            } catch (Exception e) {
                GLogger.error(e);
            }
        });

    }

    /**
     * After the default back handling finishes this screen, HomeActivity is opened. In picker mode
     * back returns to the calling screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!isSelectFromZone && !isSelectToZone) {
            Intent driverList = new Intent(this, HomeActivity.class);
            startActivity(driverList);
            finish();
        }
    }


    /**
     * Sends a request to _uri with the params and headers of oHttpVendorClient, under a spinner
     * dialog. The dialog is closed on both success and error. A successful body goes to
     * processFinish, and an error shows the volleyMsg toast.
     */
    private void volleyRequestZone(final String _uri, int methodName) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String url = oHttpEIClient.getHostUrl(methodName, _uri);

        stringRequest = new StringRequest(methodName, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String _response) {
                ProgressDialogClass.DialogEnd();
                try {
                    processFinish(_response);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    ProgressDialogClass.DialogEnd();
                    Toast.makeText(ZoneActivity.this, R.string.volleyMsg, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    GLogger.error(e);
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
        // The queue is taken from oHttpEIClient for each request, using the client certificate and
        // the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        // The value 5000 is passed to AppData.geRetryPolicy to build the retry policy for this
        // request.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Expects an object with "success" and a "data" object holding "included_zones" and
     * "excluded_zones" arrays of {id, name}. Nothing changes unless success equals "true" ignoring
     * case. Included zones get type "1" and come first, followed by excluded zones with type "0".
     * Excluded zones are read only in browse mode. For example, 2 included and 1 excluded in
     * browse mode give a list of 3 with index 2 of type "0". Parse errors are logged, and the
     * lists may then be left cleared or partly filled.
     */
    public void processFinish(String output) {
        JSONObject json = null;
        try {
            json = new JSONObject(output);
            String response = json.getString("success");
            if (response.equalsIgnoreCase("true")) {
                if (zonemodellist.size() > 0) {
                    zonemodellist.clear();
                }
                if (tempZoneList.size() > 0) {
                    tempZoneList.clear();
                }
                JSONObject jsondata = json.getJSONObject("data");
                JSONArray jsonarrayinclude = jsondata.getJSONArray("included_zones");
                JSONArray jsonarrayexclude = new JSONArray();
                // In picker mode jsonarrayexclude stays empty, so only included zones can be
                // picked.
                if (!isSelectToZone && !isSelectFromZone) {
                   jsonarrayexclude = jsondata.getJSONArray("excluded_zones");
                }
                if (jsonarrayinclude.length() > 0) {
                    for (int i = 0; i < jsonarrayinclude.length(); i++) {
                        JSONObject jsondataobj = jsonarrayinclude.getJSONObject(i);
                        String id = jsondataobj.getString("id");
                        String name = jsondataobj.getString("name");

                        zonemodelinclude = new Zone();
                        zonemodelinclude.setId(id);
                        zonemodelinclude.setname(name);
                        zonemodelinclude.setZonetype("1");
                        zonemodellist.add(zonemodelinclude);
                    }
                }

                if (jsonarrayexclude.length() > 0) {
                    for (int i = 0; i < jsonarrayexclude.length(); i++) {
                        JSONObject jsondataobj = jsonarrayexclude.getJSONObject(i);
                        String id = jsondataobj.getString("id");
                        String name = jsondataobj.getString("name");

                        zonemodelexclude = new Zone();
                        zonemodelexclude.setId(id);
                        zonemodelexclude.setname(name);
                        zonemodelexclude.setZonetype("0");
                        zonemodellist.add(zonemodelexclude);
                    }
                }
                // The copy is taken after both loops, so it has the same order as the list the
                // adapter receives.
                tempZoneList.addAll(zonemodellist);
                zoneadapter.setZoneList(zonemodellist);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }

    }

    /**
     * position is used as an index into tempZoneList, the full unfiltered copy. Browse mode does
     * nothing here, and so does an empty list. In picker mode the zone's id and name are returned
     * as "id" and "label", with the matching request code as the result code; the to-zone flag is
     * checked first.
     */
    @Override
    public void onSelectZone(int position) {
        Zone selectZone = null;
        selectZone = (tempZoneList.size() > 0) ? tempZoneList.get(position) : null;
        if (selectZone != null && (isSelectFromZone || isSelectToZone)) {
            Intent result = new Intent();
            result.putExtra("id", selectZone.getId());
            result.putExtra("label", selectZone.getname());
            if (isSelectToZone) {
                setResult(ActivityZoneToZoneRates.ZONE_TO_REQ_CODE, result);
            } else {
                setResult(ActivityZoneToZoneRates.ZONE_FROM_REQ_CODE, result);
            }
            finish();
        }
    }

}
