/*
 * Shows a paged, searchable list of free-cab availability records and lets the user remove an
 * entry, register a new one, open a help video or go back home. Each list request is built by
 * loadData from the shared paging fields and sent with Volley by volleyCabListHandler, and
 * processResponse updates those fields before handing the page to the adapter. Typing in the
 * search box, resuming the screen and a successful removal all reset paging to page 1 and fetch
 * again. Search input is debounced by a 600 ms CountDownTimer.
 */
package com.cydetia.activity.booking.registerfreecab;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.CabModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.MovableFloatingActionButton;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.CabAvailableAdapter;

import gozo.com.booking.FreeCabTempBkg;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class MeterDownActivity extends BaseActivity implements CabAvailableAdapter.CabSelectListener,CabAvailableAdapter.onLoadMoreButtonClickListener {

    CabAvailableAdapter adapter;
    private MovableFloatingActionButton btnMeterDownPlayVideo;
    Button btn_reg_free_cab;
    /**
     * Cab models kept as a public list; nothing in this activity reads or fills it.
     */
    public ArrayList<CabModel> arrlistcab = new ArrayList<>();
    RecyclerView lv_meterdownlist;
    /**
     * Handed to the adapter in initializeView, then replaced by processResponse with the records
     * of the latest page.
     */
    List<FreeCabTempBkg> cabAvailableLists;

    private TextView header_tv_title;
    /**
     * One-based page number sent as currentPage; processResponse raises it by one when more pages
     * remain.
     */
    private int currentPage = 1;
    /**
     * Running count of records received since the last reset, compared with the server's total
     * count to decide whether more pages exist.
     */
    int totalSizeOfLoadedList = 0;
    /**
     * Sent as pageSize; stays 0 on the first request after a reset until a response supplies the
     * server's page size.
     */
    int PAGINATION_SIZE = 0;
    EditText et_searchtext;
    private CountDownTimer cdt;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Appended to the "VND-MCIF-NW" error code shown on network failure: 1 for the list request, 2
     * for the remove request.
     */
    int meterdown = 1;
    VehicleDTL vehicledtl;
    private String videoLink = "https://www.youtube.com/watch?v=LwgNBXNOQ6M";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        GLogger.init(this);
        mMenuDrawer = MenuDrawer.attach(MeterDownActivity.this);
        mMenuDrawer.setContentView(R.layout.listview_cabs_meterdown);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        header_tv_title = (TextView)findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.cab_availibility);

        getSupportActionBar().hide();

        // The list must exist before initializeView, because the adapter is built around it.
        cabAvailableLists = new ArrayList<>();
        // Runs before the register button listener below, because btn_reg_free_cab is only
        // assigned inside initializeView.
        initializeView();

        initBase(MeterDownActivity.this);

        // Returning true consumes every touch event, so each down, move or up event on the menu
        // button opens the drawer.
        menubar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mMenuDrawer.openMenu();

                try {
                    // Hide Keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    // check if no view has focus:
                    View view = getCurrentFocus();
                    if (view != null) {

                        imm.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                } catch (Exception e) {
                    GLogger.error(e);
                }

                return true;
            }
        });

        btn_reg_free_cab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeterDownActivity.this, RegisterFreeCabActivity.class);
                startActivity(intent);
                // Finishing here means leaving the registration screen does not come back to this
                // list through the back stack.
                finish();

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The first load happens here rather than in onCreate, and every return to the screen
        // starts again from page 1.
        reloadList();
    }

    @Override
    protected void onDestroy() {
        if (cdt != null) {
            cdt.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity and finishes this screen instead of returning to whatever
        // was below it.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Called by the adapter when a row is chosen; sends the record's id as the cavId parameter to
     * the remove endpoint.
     */
    @Override
    public void onSelectCab(FreeCabTempBkg freeCabTempBkg) {
        if (oHttpVendorClient.isConnected()) {

            meterdown = 2;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setParam("cavId", String.valueOf(freeCabTempBkg.getId()));
            volleyRemoveReqHandler("vendor/cabavailabilities/remove", Request.Method.GET);

        } else {
            Toast.makeText(MeterDownActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the adapter's load-more button with the page to fetch; paging totals are not
     * reset, so the new page adds to totalSizeOfLoadedList.
     */
    @Override
    public void onLoadMoreButtonClick(int currentPage) {
        this.currentPage = currentPage;
        loadData();
    }


    private void initializeView() {
        lv_meterdownlist = (RecyclerView) findViewById(R.id.lv_meterdownlist);
        adapter = new CabAvailableAdapter(cabAvailableLists, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        lv_meterdownlist.setLayoutManager(linearLayoutManager);
        lv_meterdownlist.setHasFixedSize(true);
        lv_meterdownlist.setAdapter(adapter);

        et_searchtext = (EditText) findViewById(R.id.et_searchtext);
        // Each edit restarts the debounce timer, so typing "ab" quickly cancels the timer started
        // by "a" and sends a single request 600 ms after "b".
        et_searchtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fetchRequestTimer();
            }
        });

        btn_reg_free_cab = (Button) findViewById(R.id.btn_reg_free_cab);
        // One client instance holds the params, headers and raw body that both request handlers
        // read when Volley builds each request.
        oHttpVendorClient = new VolleyVendorClient(this);

        btnMeterDownPlayVideo = findViewById(R.id.btnMeterDownPlayVideo);
        btnMeterDownPlayVideo.setOnClickListener(view -> {
            // Catches the failure when no installed app can open the link.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink)));
            } catch (Exception e) {
                GLogger.error(e);
            }
        });
    }

    private void loadData() {
        // When offline this does nothing and shows no message, unlike onSelectCab.
        if (oHttpVendorClient.isConnected()) {

            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jsonObject = new JSONObject();
            try {
                meterdown = 1;

                jsonObject.put("currentPage", currentPage);
                jsonObject.put("pageSize", PAGINATION_SIZE);
                jsonObject.put("search_txt", et_searchtext.getText());
                // The body must be stored before volleyCabListHandler queues the request, because
                // getBody reads it from the client when the request is sent.
                oHttpVendorClient.setRawData(jsonObject.toString());
                volleyCabListHandler("vendor/cabavailabilities/list", Request.Method.POST);

            } catch (JSONException e) {
                GLogger.error(e);
            }
        }
    }

    private void volleyCabListHandler(final String _uri, final int methodName) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        // A progress dialog stays up until either listener calls DialogEnd, so both the success
        // and error paths close it.
        this.vehicledtl = new VehicleDTL(this);
        String hostUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        jsonObjectRequest = new JsonObjectRequest(methodName, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                processResponse(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                ProgressDialogClass.DialogEnd();

                try {

                    ProgressDialogClass.getAlertErrorCode(MeterDownActivity.this, "Error", "VND-MCIF-NW" + meterdown);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }) {
            // Params, headers and body are all taken from oHttpVendorClient at send time rather
            // than captured here.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    private void processResponse(String response) {

        boolean isLoadMore = false;
        try {

            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(response);
            // The TypeToken keeps the FreeCabTempBkg element type so Gson builds typed records
            // instead of generic maps.
            Type type = new TypeToken<JSONArrayParser<FreeCabTempBkg>>() {
            }.getType();
            JSONArrayParser<FreeCabTempBkg> parser = gson.fromJson(jsonObject.toString(), type);

            if (parser.isSuccess()) {

                cabAvailableLists = parser.getData().getDataList();
                // Example: total count 25 and page size 10; after pages of 10 and 10 the running
                // total is 20, which is not 25, so more pages are offered.
                totalSizeOfLoadedList += cabAvailableLists.size();
                PAGINATION_SIZE = parser.getData().getPageSize();


                // When the running total matches the server total no load-more is offered; a short
                // page that does not reach the total leaves isLoadMore false as well.
                if (parser.getData().getTotalCount() == totalSizeOfLoadedList) {
                    isLoadMore = false;
                } else if (parser.getData().getDataList().size() >= PAGINATION_SIZE) {
                    isLoadMore = true;
                    currentPage++;
                }
                adapter.setCabAvailableLists(cabAvailableLists, isLoadMore, currentPage, parser.getData().getTotalCount(), totalSizeOfLoadedList);

            } else {

                isLoadMore = false;
                // On an unsuccessful response the adapter gets a total count of 0 and no load-more
                // option, with whatever list was last held.
                adapter.setCabAvailableLists(cabAvailableLists, isLoadMore, currentPage, 0, totalSizeOfLoadedList);
            }

        } catch (JSONException e) {
            GLogger.error(e);
        }
    }

    /**
     * Debounces search input: only onFinish does work, and any call within 600 ms of the previous
     * one cancels the pending run.
     */
    public void fetchRequestTimer() {
        if (cdt != null) {
            cdt.cancel();
        }
        cdt = new CountDownTimer(600, 50) {
            public void onTick(long millisUntilFinished) {
            }

            // Resets all paging state before loadData, so a new search starts at page 1 with
            // pageSize 0 and a zero running total.
            public void onFinish() {
                if (cabAvailableLists.size() > 0) {
                    cabAvailableLists.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                try {
                    currentPage = 1;
                    PAGINATION_SIZE = 0;
                    totalSizeOfLoadedList = 0;
                    loadData();

                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }.start();
    }

    private void volleyRemoveReqHandler(String uri, int methodName) {

        // Same request setup as volleyCabListHandler, but the response is only checked for success
        // and no records are read from it.
        ProgressDialogClass.DialogShow_Spin(this, getResources().getString(R.string.loading));
        String hostUrl = oHttpEIClient.getHostUrl(methodName, uri);
        jsonObjectRequest = new JsonObjectRequest(methodName, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ProgressDialogClass.DialogEnd();
                Gson gson = new Gson();
                // Parsed with the raw JSONArrayParser class, since only the success flag is used
                // here.
                JSONArrayParser parser = gson.fromJson(response.toString(), JSONArrayParser.class);

                if (parser.isSuccess()) {
                    // After a successful removal the whole list is fetched again from page 1 so
                    // the removed entry no longer appears.
                    reloadList();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(MeterDownActivity.this, "Error", "VND-MCIF-NW" + meterdown);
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

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Shared reset-and-fetch used by onResume and after removal; the same steps as the debounce
     * timer's onFinish, without its try/catch.
     */
    private void reloadList() {
        if (cabAvailableLists.size() > 0) {
            cabAvailableLists.clear();
        }
        // The adapter is null only before initializeView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        currentPage = 1;
        totalSizeOfLoadedList = 0;
        PAGINATION_SIZE = 0;
        loadData();
    }


}
