/*
 * Shows a list of zones fetched from a vendor endpoint, either for browsing or for picking an
 * origin or destination zone for another screen. onCreate reads the "search" extra to choose the
 * mode, builds the views, then calls loadZoneList, which goes through volleyRequestZone to
 * processFinish; processFinish refills the shared lists and passes them to the adapter. Typing in
 * the search box filters the adapter after a short timer, and swipe-to-refresh clears the search
 * and fetches again. In picking mode, tapping a row sends the zone's id and name back to the
 * caller with setResult and closes the screen.
 */
package com.cydetia.servicezone.activity;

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
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.booking.activity.preferredRoute.ActivityZoneToZoneRates;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.model.Zone;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.ZoneAdapter;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter reports row taps through onSelectZone, which this class implements as
 * ZoneAdapter.onSelectZoneListener.
 */
public class ZoneActivity extends BaseActivity implements ZoneAdapter.onSelectZoneListener
{
    RecyclerView rv_DriverList;
    EditText et_searchbox;
     RelativeLayout ll_search;
    public MenuDrawer mMenuDrawer;

    FloatingActionButton btnAdddrv;
   private  TextView header_tv_title;

    ZoneAdapter zoneadapter;
    Zone zonemodelexclude,zonemodelinclude;

    /**
     * The adapter receives this same list in its constructor and through setZoneList, and
     * processFinish clears and refills it in place.
     */
    ArrayList<Zone> zonemodellist = new ArrayList<>();
    /**
     * Copy of the full loaded list in load order, which onSelectZone uses to turn a row position
     * into a Zone.
     */
    ArrayList<Zone> tempZoneList = new ArrayList<>();

    private RequestQueue requestQueue = null;
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    /**
     * The pending filter timer, cancelled and replaced on every text change.
     */
    CountDownTimer cdt = null;
    private ProgressBar pBar;
    private SwipeRefreshLayout swipe;
    /**
     * At most one of these is set, from the "search" extra; both false means browse mode.
     */
    boolean isSelectFromZone = false,isSelectToZone=false;
    int zone=1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Drop debug-level events before they are sent
        SentryAndroid.init(this,
                options -> options.setBeforeSend((event, o) -> {
                    if(SentryLevel.DEBUG.equals(event.getLevel())) {
                        return null;
                    }
                    return event;
                }));

        // A value of 3001 selects origin picking and 3002 selects destination picking; any other
        // value, or no extra, leaves browse mode.
        if(getIntent().hasExtra("search")) {
            if (getIntent().getIntExtra("search", 0) == 3001) {
                isSelectFromZone = true;
            } else if(getIntent().getIntExtra("search", 0) == 3002) {
                isSelectToZone = true;
            }
        }

        // This has to run after the flags are set, because the adapter's mode comes from them, and
        // before loadZoneList, because it creates oHttpVendorClient.
        initializeView();

        initBase(this);

        // A touch on the menu button opens the drawer and hides the keyboard. If getCurrentFocus
        // returns null, the exception is caught and the drawer stays open. Returning true consumes
        // the event.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mMenuDrawer.openMenu();
                try
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return true;
            }
        });

		loadZoneList();
    }

    private void loadZoneList()
    {
        // With no connection no request is sent and the current list stays as it is.
        if (oHttpVendorClient.isConnected())
		{
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
			volleyRequestZone("vendor/vehicletype/zone_list_latest", Request.Method.POST);
		}
    }

    private void initializeView()
    {
        // MenuDrawer wraps the content view, so the findViewById calls below only work after
        // setContentView.
        mMenuDrawer = MenuDrawer.attach(this);

        mMenuDrawer.setContentView(R.layout.activity_zone_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton)findViewById(R.id.menubar_button);

        userSession = new SessionManager(ZoneActivity.this);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText("My ZoneList");

        btnAdddrv= (FloatingActionButton)findViewById(R.id.btnAdddrv);
        btnAdddrv.setVisibility(View.GONE);

        et_searchbox = (EditText) findViewById(R.id.et_searchtext);
        et_searchbox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                // The progress bar stays visible until the timer's onFinish has run the filter.
                pBar.setVisibility(View.VISIBLE);
                String text = et_searchbox.getText().toString()
                        .toLowerCase(Locale.getDefault());
                // Cancelling the earlier timer means only the latest text is filtered.
                if (cdt != null) {
                    cdt.cancel();
                }

                // Debounce filtering while the user types
                cdt = new CountDownTimer(100, 50) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        try
                        {
                            zoneadapter.filter(text);
                            pBar.setVisibility(View.GONE);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Sentry.captureException(e);
                        }
                    }
                }.start();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });



        rv_DriverList = (RecyclerView)findViewById(R.id.rv_DriverList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv_DriverList.setLayoutManager(llm);
        rv_DriverList.setHasFixedSize(true);


        // The third argument is true only in browse mode.
        zoneadapter = new ZoneAdapter(this, zonemodellist,(!isSelectFromZone && !isSelectToZone));
        rv_DriverList.setAdapter(zoneadapter);

        ll_search = (RelativeLayout)findViewById(R.id.ll_searchnn);
        ll_search.setVisibility(View.VISIBLE);

        pBar = (ProgressBar) findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);


        oHttpVendorClient = new VolleyVendorClient(this);

        getSupportActionBar().hide();


        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // Clearing the text fires the watcher, which filters with an empty string, and then the
        // list is fetched again. The refresh spinner is stopped at once because the loading dialog
        // shows the request's progress.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                et_searchbox.setText("");
				loadZoneList();
                swipe.setRefreshing(false);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In browse mode, after the default back handling, the app returns to HomeActivity explicitly.
        if (!isSelectFromZone && !isSelectToZone) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    // For Volley Request

    private void volleyRequestZone(String Url, int methodType)
    {
        // Both the response listener and the error listener close this dialog.
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");

        // The full URL is built from the method type and the relative path.
        final String strUrl = oHttpEIClient.getHostUrl(methodType, Url);

        stringRequest = new StringRequest(methodType, strUrl, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                ProgressDialogClass.DialogEnd();
                try
                {
                    processFinish(response);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                try
                {
                    ProgressDialogClass.DialogEnd();
                    Toast.makeText(ZoneActivity.this, R.string.volleyMsg, Toast.LENGTH_LONG).show();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        })
        {
            // The POST body fields come from the vendor client.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> HeaderParams = oHttpVendorClient.getHeader();
                return HeaderParams;
            }
        };
        // The queue is obtained with the vendor client's certificate and the request URL before
        // the request is added.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        // Adding request to request queue
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the response and acts only when "success" equals "true", ignoring case; on any other
     * value both lists keep their contents. Any JSON error goes to Sentry.
     */
    public void processFinish(String output)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(output);
            if ((jsonObject.getString("success")).equalsIgnoreCase("true"))
            {

                // Both lists are cleared first so that a refresh does not add the zones a second
                // time.
                if ((zonemodellist != null) && (zonemodellist.size()>0)) {
                    zonemodellist.clear();
                }

                if ((tempZoneList != null) && (tempZoneList.size()>0)) {
                    tempZoneList.clear();
                }

                JSONObject jsonData = jsonObject.getJSONObject("data");

                // "included_zones" must be present. If it is missing, the exception lands in the
                // catch after the lists have been cleared, and setZoneList is not reached.
                JSONArray arr = jsonData.getJSONArray("included_zones");
                JSONArray arr2 = new JSONArray();

                // Excluded zones are loaded only in browse mode; picking mode lists only included
                // zones.
                if(!isSelectToZone && !isSelectFromZone) {
                    arr2 = jsonData.getJSONArray("excluded_zones");
                }

                if ((arr!= null) && (arr.length()>0))
                {
                    for (int i = 0; i < arr.length(); i++)
                    {
                        JSONObject jsonObject1 = arr.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String name = jsonObject1.getString("name");

                        zonemodelinclude = new Zone();
                        zonemodelinclude.setId(id);
                        zonemodelinclude.setname(name);
                        // Included zones are marked with type "1" and excluded zones with "0".
                        // Included zones are added first, so with 2 included and 1 excluded,
                        // positions 0 and 1 are included and position 2 is excluded.
                        zonemodelinclude.setZonetype("1");
                        zonemodellist.add(zonemodelinclude);
                    }
                }

                if ((arr2!= null) && (arr2.length()>0))
                {
                    for (int i = 0; i < arr2.length(); i++)
                    {
                        JSONObject jsonObject1 = arr2.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String name = jsonObject1.getString("name");

                        zonemodelexclude = new Zone();
                        zonemodelexclude.setId(id);
                        zonemodelexclude.setname(name);
                        zonemodelexclude.setZonetype("0");
                        zonemodellist.add(zonemodelexclude);
                    }
                }

                // tempZoneList keeps a separate copy of the loaded order for onSelectZone.
                tempZoneList.addAll(zonemodellist);

                zoneadapter.setZoneList(zonemodellist);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    @Override
    public void onSelectZone(int position) {
        // The position is looked up in tempZoneList. When that list is empty, zone stays null and
        // the tap does nothing.
        Zone zone = null;
        if(tempZoneList.size() > 0) {
            zone = tempZoneList.get(position);
        }

        // In browse mode a tap leaves this screen open and sets no result.
        if (zone != null && (isSelectFromZone || isSelectToZone)) {
            Intent intent = new Intent();
            intent.putExtra("id", zone.getId());
            intent.putExtra("label", zone.getname());
            // The result code echoes the request code: ZONE_TO_REQ_CODE for the destination,
            // ZONE_FROM_REQ_CODE for the origin. The zone's id and name go back as "id" and "label".
            if (isSelectToZone)
                setResult(ActivityZoneToZoneRates.ZONE_TO_REQ_CODE, intent);
            else
                setResult(ActivityZoneToZoneRates.ZONE_FROM_REQ_CODE, intent);
            // Closing the activity delivers the result intent to the caller.
            finish();
        }
    }
}
