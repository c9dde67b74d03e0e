/*
 * Shows the vendor's cab availability entries in a paged list, filtered by a search box, and lets
 * each entry be removed. Every reload and search resets currentPage, totalSizeOfLoadedList and
 * PAGINATION_SIZE and then calls loadData, which posts a page request through VolleyVendorClient.
 * processResponse hands the returned page to CabAvailableAdapter and decides whether a load-more
 * button is offered. Selecting an entry sends a remove request and, on success, reloads from page
 * one. Search input is debounced by a CountDownTimer, and the meterdown flag records which request
 * type ran so that a network error shows a distinct code.
 */
package com.cydetia.booking.activity.registerfreecab;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.CabModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.CabAvailableAdapter;

import gozo.com.booking.FreeCabTempBkg;
import gozo.com.util.JSONArrayParser;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class MeterDownActivity extends BaseActivity implements CabAvailableAdapter.CabSelectListener, CabAvailableAdapter.onLoadMoreButtonClickListener{

    RecyclerView lv_meterdownlist;
    // temporary storage arraylist
    public ArrayList<CabModel> arrlistcab = new ArrayList<CabModel>();
    EditText et_searchtext;
    Button btn_reg_free_cab;
    VehicleDTL vehicledtl;
    private TextView header_tv_title;
    /**
     * Rows handed to the adapter. After each successful list response this reference is replaced
     * by that page's list rather than appended to.
     */
    List<FreeCabTempBkg> cabAvailableLists;
    CabAvailableAdapter adapter;
    //pagination
    private int currentPage=1;
    /**
     * Running count of rows received since the last reset. It is compared with the server's total
     * count to tell when every row has been loaded.
     */
    int totalSizeOfLoadedList = 0;
    /**
     * Page size reported by the last successful response. It is 0 until then, so the first request
     * after a reset sends pageSize 0.
     */
    int PAGINATION_SIZE = 0;

    /**
     * Debounce timer for the search box, kept so that a newer keystroke or onDestroy can cancel
     * it.
     */
    private CountDownTimer cdt;

    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient=null;
    VolleyVendorClient oHttpVendorClient=null;
    /**
     * Shared by both request builders and holds whichever request was built last.
     */
    private JsonObjectRequest jsonObjectRequest=null;

    /**
     * Appended to the network error code: 1 while a list request runs and 2 for a remove, so a
     * failed removal shows VND-MCIF-NW2.
     */
    int meterdown = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mMenuDrawer = MenuDrawer.attach(this);
        //set content view
        mMenuDrawer.setContentView(R.layout.listview_cabs_meterdown);
        // set menu view
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        // icon to hide and view menu.
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        header_tv_title = (TextView)findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.cab_availibility);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // Must exist before initializeView, which passes this list to the adapter's constructor.
        cabAvailableLists = new ArrayList<>();

        // init Sentry, dropping debug-level events
        SentryAndroid.init(this,
                options -> options.setBeforeSend((event, hint) -> {
                    // Returning null makes Sentry drop the event, so DEBUG-level events are never
                    // sent; events at any other level pass unchanged.
                    if (SentryLevel.DEBUG.equals(event.getLevel()))
                        return null;
                    else
                        return event;
                }));

        // initializeView assigns btn_reg_free_cab and oHttpVendorClient, so it has to run before
        // the click listener below is set and before onResume triggers the first load.
        initializeView();
        initBase(this);

        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event on the icon (down, move and up), and returning true
                // consumes them all.
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus returns null when no view holds focus. The resulting
                    // exception is caught below and sent to Sentry, and the menu is already open
                    // by then.
                    imm.hideSoftInputFromWindow(MeterDownActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch(Exception e){
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
                return true;
            }
        });


        btn_reg_free_cab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registration screen replaces this one, and finish removes this screen from
                // the back stack.
                startActivity(new Intent(MeterDownActivity.this, RegisterFreeCabActivity.class));
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page one on every resume, including the first one after onCreate, so the
        // initial fetch happens here.
        reloadList();
    }

    @Override
    protected void onDestroy() {
        if(cdt!=null) {
            // Stops a pending debounce from calling loadData after the activity is gone.
            cdt.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity and finishes this screen instead of returning to the
        // previous one.
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onSelectCab(FreeCabTempBkg image) {
        // Removal needs a connection; without one only a toast is shown.
        if(oHttpVendorClient.isConnected()) {
            meterdown = 2;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // The selected entry's id is sent as the cavId parameter of the remove request.
            oHttpVendorClient.setParam("cavId",String.valueOf(image.getId()));
            volleyRemoveReqHandler("vendor/cabavailabilities/remove", Request.Method.GET);
        }else{
            Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMoreButtonClick(int page) {
        // The adapter supplies the page to fetch. The counters are not reset here, so the new page
        // adds to totalSizeOfLoadedList.
        currentPage = page;
        loadData();
    }

    private void initializeView() {
        lv_meterdownlist = (RecyclerView) findViewById(R.id.lv_meterdownlist);
        adapter = new CabAvailableAdapter(cabAvailableLists,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        lv_meterdownlist.setLayoutManager(mLayoutManager);
        lv_meterdownlist.setHasFixedSize(true);
        lv_meterdownlist.setAdapter(adapter);

        et_searchtext = (EditText) findViewById(R.id.et_searchtext);
        et_searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit restarts the 600 ms debounce, so typing three characters quickly
                // produces one list request, not three.
                fetchRequestTimer();
            }
        });

        btn_reg_free_cab = (Button) findViewById(R.id.btn_reg_free_cab);
        oHttpVendorClient = new VolleyVendorClient(this);
    }

    private void loadData() {
        // Without a connection this returns silently and the list stays as it was.
        if(oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jsonObj = new JSONObject();
            try {
                // Marks a list request for the error code before the request is built.
                meterdown = 1;
                jsonObj.put("currentPage", currentPage);
                jsonObj.put("pageSize", PAGINATION_SIZE);
                jsonObj.put("search_txt", et_searchtext.getText());
                // The JSON is sent as the raw body through the overridden getBody in
                // volleyCabListHandler.
                oHttpVendorClient.setRawData(jsonObj.toString());
                volleyCabListHandler("vendor/cabavailabilities/list", Request.Method.POST);
            } catch (JSONException e) {
                e.printStackTrace();
                Sentry.captureException(e);
            }
        }
    }

    private void volleyCabListHandler(String url,int method ){
        // The spinner shown here is closed in both the success listener and the error listener.
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        vehicledtl = new VehicleDTL(this);
        String urlPath = oHttpEIClient.getHostUrl(method,url);
        // jsonRequest is null here; the body comes from getBody, which returns the raw data stored
        // by loadData.
        jsonObjectRequest = new JsonObjectRequest(method, urlPath, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogClass.DialogEnd();
                        processResponse(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(MeterDownActivity.this, "Error","VND-MCIF-NW"+meterdown );
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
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
        // The queue is obtained for each request from the HTTP client, using the vendor
        // certificate and the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),urlPath);
        jsonObjectRequest.setRetryPolicy( AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    private void processResponse(String response) {
        try {
            Gson gson = new Gson();
            JSONObject jsonObj = new JSONObject(response);
            boolean loadMore = false;
            // The TypeToken keeps the FreeCabTempBkg type argument, so Gson builds typed rows
            // inside the generic JSONArrayParser.
            Type userListType = new TypeToken<JSONArrayParser<FreeCabTempBkg>>() {}.getType();
            JSONArrayParser<FreeCabTempBkg> cabAvailableObj = gson.fromJson(jsonObj.toString(), userListType);
            if (cabAvailableObj.isSuccess()) {
                cabAvailableLists = cabAvailableObj.getData().getDataList();
                totalSizeOfLoadedList = totalSizeOfLoadedList + cabAvailableLists.size();
                PAGINATION_SIZE = cabAvailableObj.getData().getPageSize();
                // With totalCount 25 and pageSize 10, pages of 10, 10 and 5 rows take the total to
                // 10, 20 and 25. The first two pages leave loadMore true and advance currentPage
                // to 2 and then 3. The third page matches the total and ends paging.
                if (cabAvailableObj.getData().getTotalCount() == totalSizeOfLoadedList) {
                    loadMore = false;
                } else {
                    // A page shorter than the page size, while the total is still not reached,
                    // leaves loadMore false and currentPage unchanged.
                    if (cabAvailableObj.getData().getDataList().size() >= PAGINATION_SIZE) {
                        loadMore = true;
                        currentPage = currentPage + 1;
                    }
                }
                adapter.setCabAvailableLists(cabAvailableLists, loadMore, currentPage, cabAvailableObj.getData().getTotalCount(), totalSizeOfLoadedList);
            } else {
                // On an unsuccessful response the list is passed back unchanged with a total count
                // of 0 and no load-more button.
                adapter.setCabAvailableLists(cabAvailableLists,false, currentPage, 0, totalSizeOfLoadedList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    // search filter
    public void fetchRequestTimer(){
        if(cdt!=null) {
            cdt.cancel();
        }
        // Runs for 600 ms with 50 ms ticks. Only onFinish does work, so the list request fires
        // once typing has paused for 600 ms.
        cdt = new CountDownTimer(600, 50L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // reload the list from the first page
                if(cabAvailableLists.size()>0){
                    // Clearing and notifying first empties the screen while the search result
                    // loads.
                    cabAvailableLists.clear();
                    adapter.notifyDataSetChanged();
                }
                try{
                    // A search restarts paging the same way reloadList does: page 1, page size 0
                    // and a running total of 0.
                    currentPage = 1;
                    PAGINATION_SIZE = 0;
                    totalSizeOfLoadedList = 0;
                    loadData();
                } catch (Exception ex){
                    // Failures here are only printed, not sent to Sentry.
                    ex.printStackTrace();
                }
            }
        }.start();
    }
    private void volleyRemoveReqHandler(String url,int method ){
        ProgressDialogClass.DialogShow_Spin(this,getResources().getString(R.string.loading));
        String urlPath = oHttpEIClient.getHostUrl(method,url);
        jsonObjectRequest = new JsonObjectRequest(method, urlPath, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogClass.DialogEnd();
                        Gson gson = new Gson();
                        // Parsed with the raw JSONArrayParser type, since only the message and the
                        // success flag are read.
                        JSONArrayParser parser = gson.fromJson(response.toString(), JSONArrayParser.class);
                        // The server's message is shown whether or not the removal succeeded.
                        Toast.makeText(MeterDownActivity.this, parser.getMessage(), Toast.LENGTH_SHORT).show();
                        if (parser.isSuccess()) {
                            // A successful removal reloads from page one, so the removed entry
                            // disappears and the counters restart.
                            reloadList();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(MeterDownActivity.this, "Error","VND-MCIF-NW"+meterdown );
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),urlPath);
        jsonObjectRequest.setRetryPolicy( AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    // clear the list and load it again from the first page
    private void reloadList(){
        if(cabAvailableLists.size()>0){
            cabAvailableLists.clear();
        }
        // Guarded in case the adapter has not been created yet.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        // Paging restarts at page 1 with an unknown page size and an empty running total before
        // the fetch.
        currentPage = 1;
        totalSizeOfLoadedList = 0;
        PAGINATION_SIZE = 0;
        loadData();
    }


}
