/*
 * Shows a paged list of quoted bookings, fetched by POSTing a JSON body to
 * "vendor/quote/get_custom_list" through Volley. onCreateView builds the list and adapter, hides
 * the host activity's filter views and starts the first load. While the fragment is resumed, a
 * local broadcast receiver reacts to quote actions, load-more clicks and search events by
 * resetting paging state and reloading. The paging fields are shared by loadData, processFinish
 * and the receiver. Each request first stores its body on the shared VolleyVendorClient, because
 * the request's getBody reads it back from there.
 */
package com.cydetia.vendor.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.ListReload;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.QuotedBookingListAdapter;

import gozo.com.booking.QuotedBooking;
import gozo.com.util.JSONArrayParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotedBookingListFragment extends BaseFragment{

    /**
     * The view this instance inflated last time; it is detached from its old parent before a new
     * one is inflated.
     */
    private View view;
    /**
     * The activity's filter layout, hidden while this fragment is shown.
     */
    LinearLayout ll_view;
    SwipeRefreshLayout pullToRefreshQtdBooking;
    
    /**
     * Activity view looked up by id; it is assigned to ll_view only when it is a LinearLayout.
     */
    private View view2;
    
    public static final String ACTION_REQUEST_QUOTE = "req_quote";
    public static final String ACTION_DELETE_QUOTE  = "del_quote";
    
    private QuotedBookingListAdapter quotedBookingListAdapter;
    /**
     * Backing list handed to the adapter; processFinish replaces this reference with each page the
     * server returns.
     */
    private List<QuotedBooking> quotedBookings;
    RecyclerView rv_quoted_booking_list;
    
    /**
     * 1-based page number sent as "currentPage"; processFinish advances it when more rows remain,
     * and it is reset to 1 on attach, detach, pull-to-refresh and the reload broadcasts.
     */
    private int currentPage = 1;
    /**
     * Page size sent as "pageSize"; 0 on a fresh load, then taken from the server's reply.
     */
    int PAGINATION_SIZE      = 0;
    /**
     * Running count of rows received since the last reset, compared with the server's total count
     * to decide whether another page exists.
     */
    int totalSizeOfLoadedList= 0;
    
    private RequestQueue requestQueue = null;
    /**
     * Taken from oHttpVendorClient before every request; supplies the host URL and the request
     * queue.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Holds the connectivity check, raw body, headers, params and certificate used by every
     * request.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private LocalBroadcastManager broadcastManager = null;
    
    /**
     * Page numbering restarts whenever the fragment is attached.
     */
    @Override public void onAttach(Context context) { super.onAttach(context); currentPage=1; }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call also creates a fresh list and adapter below, so rows from an earlier view are
        // not carried over.
        if (view != null) { ViewGroup parent = (ViewGroup) view.getParent(); if (parent != null) parent.removeView(view); }
        view = inflater.inflate(R.layout.fragment_quoted_booking_list, container, false);
        // Locks the hosting activity to portrait while this fragment creates its view.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        quotedBookings = new ArrayList<>();
        quotedBookingListAdapter = new QuotedBookingListAdapter(quotedBookings, getActivity());

        //hide the filter and clean views of the activity for this fragment.
        view2 = getActivity().findViewById(R.id.ll_view);
        if(view2 instanceof LinearLayout){
            ll_view = (LinearLayout) view2;
        }
        ll_view.setVisibility(View.GONE);
        getActivity().findViewById(R.id.btnclean).setVisibility(View.GONE);
        
        pullToRefreshQtdBooking = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefreshQtdBooking);
        pullToRefreshQtdBooking.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from page 1 with size 0; the spinner is stopped at once because the
                // request shows its own progress dialog.
                currentPage = 1; PAGINATION_SIZE = 0; totalSizeOfLoadedList = 0; loadData();
                pullToRefreshQtdBooking.setRefreshing(false);
            }
        });
        rv_quoted_booking_list  = (RecyclerView) view.findViewById(R.id.rv_quoted_booking_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_quoted_booking_list.setLayoutManager(layoutManager);
        rv_quoted_booking_list.setHasFixedSize(true);
        rv_quoted_booking_list.setAdapter(quotedBookingListAdapter);
        oHttpVendorClient = new VolleyVendorClient(getActivity());
        broadcastManager  =  LocalBroadcastManager.getInstance(getActivity());
        // First load sends {"currentPage":1,"pageSize":0}.
        loadData();
        
        return view;
    }

    /**
     * The receiver is registered only between onResume and onPause, so broadcasts sent while
     * paused are not seen.
     */
    @Override public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cydetia.vendor.fragment.newavailablebooking.request.filter.checked");
        intentFilter.addAction("com.cydetia.vendor.fragment.availablebooking.request.filter.unchecked");
        intentFilter.addAction("com.cydetia.vendor.fragment.availablebooking.request.search.withText.from.booking");
        intentFilter.addAction("com.cydetia.vendor.fragment.availablebooking.request.search.blankText.from.booking");
        intentFilter.addAction("com.cydetia.vendor.fragment.quotedbooking.load.more.click.success");
        intentFilter.addAction("com.cydetia.vendor.fragment.quotedbooking.quote.action.success");

        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override public void onPause() { super.onPause(); broadcastManager.unregisterReceiver(broadcastReceiver); }

    /**
     * Resets paging and asks the host activity to reload its own list, but only if it implements
     * ListReload.
     */
    @Override public void onDetach() { super.onDetach(); currentPage = 1; if (getActivity() instanceof ListReload) { ListReload listReload = (ListReload) getActivity(); listReload.reloadList(); } }

   /***
     * Load the quoted bookings for the current page and page size.
   */
    private void loadData() {
        // When offline, only a toast is shown and no request is made.
        if(oHttpVendorClient.isConnected()) {
            try {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("currentPage",currentPage);
                jsonObject.put("pageSize",PAGINATION_SIZE);
                oHttpVendorClient.setRawData(String.valueOf(jsonObject));
                volleyRequestForSrchQuotdBooking("vendor/quote/get_custom_list", Request.Method.POST);}
            catch (JSONException e) {
                GLogger.error(e);
            }
        }else{
            Toast.makeText(getActivity(),getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends only "search_txt", with no page fields, to the same endpoint; results go through
     * processFinish like a normal page.
     */
    private void loadDataSearch(String search) {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("search_txt", search);
                oHttpVendorClient.setRawData(String.valueOf(jsonObject));
                volleyRequestForSrchQuotdBooking("vendor/quote/get_custom_list", Request.Method.POST);
            } catch (JSONException e) {
                GLogger.error(e);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a spinner and builds the URL from the host for this method and URI. The request is
     * created with a null body, so the overridden getBody supplies the raw data set just before.
     * Success closes the spinner and passes the response text to processFinish. Failure closes it
     * and shows an alert with an error code.
     */
    private void volleyRequestForSrchQuotdBooking(String URI, int Method) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        String url = oHttpEIClient.getHostUrl(Method, URI);
        jsonObjectRequest = new JsonObjectRequest(Method, url, null, new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();processFinish(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    // The suffix is errcount zero-padded to three digits, e.g. 1 gives "001".
                    String reason = "VND-CPARTA-NW" + String.format("%03d", errcount);
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error",reason);
                }catch (Exception e){GLogger.error(e);}
            }
        }) { @Override protected Map<String, String> getParams() { return oHttpVendorClient.getParam(); }

            @Override public Map<String,String> getHeaders() { return oHttpVendorClient.getHeader();  }

            @Override public byte[] getBody() { return oHttpVendorClient.getRawData(); }
        };
        // The queue is obtained for this URL with the vendor client's certificate; the retry
        // policy is built from 5 * 1000 = 5000.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Trace with pageSize 10 and total 25: replies of 10, 10 and 5 rows give loaded counts 10, 20
     * and 25. The first two set processMore and advance currentPage to 2 and then 3. At 25 the
     * counts match, so no more pages are offered. When the server reports failure, the adapter
     * gets the current list with a total of 0 and processMore false. A parse exception is only
     * logged, and the adapter is left unchanged.
     */
    public void processFinish(String response) {
        try {
            Gson gson = new Gson();
            JSONArrayParser parserObj = gson.fromJson(response, new TypeToken<JSONArrayParser<QuotedBooking>>(){}.getType());
            boolean processMore = false;
            if (parserObj.isSuccess()) {
                quotedBookings = parserObj.getData().getDataList();
                totalSizeOfLoadedList+= quotedBookings.size();
                PAGINATION_SIZE = parserObj.getData().getPageSize();
                if(parserObj.getData().getTotalCount()==totalSizeOfLoadedList){
                    processMore = false;
                }else{
                   // A page shorter than the page size means the server has no further rows, even
                   // if the counts differ.
                   if(parserObj.getData().getDataList().size()>=PAGINATION_SIZE){
                       processMore = true;
                       currentPage++;
                   }else{
                       processMore = false;
                   }
                }
                quotedBookingListAdapter.setQuotedBookingList(quotedBookings, processMore, currentPage, parserObj.getData().getTotalCount(),totalSizeOfLoadedList);
            } else {
                quotedBookingListAdapter.setQuotedBookingList(quotedBookings, processMore, currentPage, 0,totalSizeOfLoadedList);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Clears rows on the UI thread so the old list disappears while a reload is in flight.
     */
    private void refreshList() {
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (quotedBookings.size() > 0) { quotedBookings.clear(); }
                try{ if (quotedBookingListAdapter != null) { quotedBookingListAdapter.notifyDataSetChanged(); } }
                catch (Exception e){ GLogger.error(e); }
            }
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            String action = intent.getAction();
            String search = "";
                switch (action) {
                    // After a quote action, clear the list and reload from the first page.
                    case "com.cydetia.vendor.fragment.quotedbooking.quote.action.success":
                        refreshList();
                        PAGINATION_SIZE = 0;
                        currentPage = 1;
                        totalSizeOfLoadedList = 0;
                        loadData();
                        break;
                    case "com.cydetia.vendor.fragment.quotedbooking.load.more.click.success":
                        // The page number comes from the broadcast extra, defaulting to 0. Page
                        // size and loaded count are kept, so processFinish keeps counting from the
                        // earlier pages.
                        currentPage = intent.getIntExtra("currentPage", 0);
                        loadData();
                        break;
                    // Search text defaults to "" without the extra; only the loaded count is
                    // reset, and currentPage and PAGINATION_SIZE keep their values.
                    case "com.cydetia.vendor.fragment.availablebooking.request.search.withText.from.booking":
                        if(intent.hasExtra("search")){
                            search = intent.getStringExtra("search");
                        }
                        totalSizeOfLoadedList = 0;
                        refreshList();
                        loadDataSearch(search);
                        break;
                    // Blank search reloads the unfiltered first page without clearing the visible
                    // rows first.
                    case "com.cydetia.vendor.fragment.availablebooking.request.search.blankText.from.booking":
                        PAGINATION_SIZE = 0;
                        currentPage = 1;
                        totalSizeOfLoadedList = 0;
                        loadData();
                        break;

                }
        }
    };

    /**
     * Used only as the error-code suffix; nothing in this class changes it.
     */
    private int errcount = 1;

}
