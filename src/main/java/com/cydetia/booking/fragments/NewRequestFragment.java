/*
 * Shows a paged list of pending trip requests in a RecyclerView, fetched by POSTing a
 * Gson-serialized Filter to the vendorPendingRequestV2 endpoint through Volley. onCreateView
 * builds the list, attaches a scroll listener that asks for the next page, and requests the first
 * page after a one second delay. While the fragment is resumed, local broadcasts for filter,
 * search and date changes reset the paging fields, rebuild the shared filter from intent extras
 * and request page zero again. Each response is stored as a string and parsed into JSONData<Trip>
 * by loadFirstPage or loadNextPage, chosen by currentPage, which append rows and move the offset
 * on by page_size.
 */
package com.cydetia.booking.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseFragment;
import com.cydetia.booking.activity.newtrips.NewAllTripActivity;
import com.cydetia.model.CabBcbModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.interfaces.PaginationScrollListener;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.NoRecAdapter;
import com.cydetia.vendor.adapter.PaginationAdapter;

import gozo.com.booking.Trip;
import gozo.com.common.Filter;
import gozo.com.common.Tier;
import gozo.com.util.JSONData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

import org.json.JSONObject;

/**
 * Fields below are shared between the lifecycle methods, the broadcast receiver, the Volley
 * callbacks and the scroll listener, so a value written on one path is what the next request or
 * response sees.
 */
@SuppressWarnings("All")
public class NewRequestFragment extends BaseFragment {
    /**
     * Variable Declaration
     * ====================
     */
    public static final String KEY_FILTER = "key_filter";
    /**
     * Held per instance; onCreateView detaches the previous one from its parent before inflating
     * a new one.
     */
    private View view;
    /**
     * Tier list rebuilt in place by getStubFromStatus, loadDataSearch and selectTierDefault, then
     * passed to filter.setTier; it holds at most three tiers, with ids 1 to 3.
     */
    ArrayList<Tier> tierList = new ArrayList<Tier>();
    RadioGroup rg_sort_trip;
    RadioGroup rg_sort_type;
    RadioGroup rg_bid;
    /**
     * Request filter created in onCreateView and changed by every loader before Gson serializes it
     * into the POST body; a value set by one broadcast carries into later requests unless a later
     * step overwrites it.
     */
    Filter filter;
    Tier tier;
    CheckBox cb_select;
    CheckBox cb_value;
    CheckBox cb_valueplus;
    RadioButton rb_all;
    RadioButton rb_local;
    RadioButton rb_out;
    RadioButton rb_new_frst;
    RadioButton rb_pck_up_frst;
    private List<Trip> mTempCheck;
    private ListView lv_request;
    TextView norec_tv;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private NoRecAdapter noadapter;
    private Animation listViewAnimation;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Raw JSON of the latest successful response, written in onResponse and read straight after by
     * loadFirstPage or loadNextPage.
     */
    private String responseVolley;
    private StringRequest stringRequest = null;
    private ArrayList<CabBcbModel> ListbcbCab = new ArrayList<CabBcbModel>();
    private ArrayList<CabBcbModel> ListbcbCabSearch = new ArrayList<CabBcbModel>();
    private String total_records = "";
    /**
     * Only ever set to 0 in this class; it bounds the ListView scroll loader built in
     * onScrollListener.
     */
    private int total_pages = 0;
    private Button btnLoadMore = null;
    private int alreadyLoadedData = 0;
    private RadioButton rb_bid, rb_nobid;
    private String KEY_SORT_BY_EARLY_PICK_UP = "earliestBooking";
    private String KEY_SORT_BY_NEWEST_FIRST_PICK_UP = "newestBooking";
    private String KEY_filter = "";
    private String searchText;
    boolean searchFlag = false; //to reset search value after performing search action
    /**
     * Tier choices: getStubFromStatus treats a missing extra as true, loadDataSearch treats it as
     * false, and selectTierDefault forces all three to true.
     */
    private boolean isValueSelected = true;
    private boolean isValuePlusSelected = true;
    private boolean isSelectedSelected = true;
    /**
     * Chooses the branch in loadDataNew and loadDataSearch: true after a filter.checked broadcast
     * keeps the filter as built from the extras; false makes them replace the service type with
     * SERVICE_TYPE and the tiers with all three defaults.
     */
    private boolean isFilterApplied = false;
    private LocalBroadcastManager broadcastManager = null;

    public String SORT = "newestBooking";

    /**
     * Service type sent when no filter is applied; KEY_SERVICE from the extras only reaches the
     * request while isFilterApplied is true.
     */
    public String SERVICE_TYPE = "all";
    public Integer BID_STATUS = 1;

    /**
     * Fallback date, used for the filter only when the static NewAllTripActivity.DATE is null; set
     * from the date.selected broadcast.
     */
    public String DATE = "";

    /**
     * Latest Gson serialization of filter; the copy passed to setRawData is what getBody sends.
     */
    String rawData;

    //Filter parameters
    public String KEY_SORT = "earliestBooking";
    /**
     * Bid status and sort written into the filter on every page request, so the values stored here
     * from broadcast extras win over older filter values.
     */
    public Integer KEY_BID_STATUS = 0;
    public String KEY_SERVICE = "all";
    //Adapter Related Variables for Pagination
    private List<Trip> triplist = new ArrayList<>();
    private PaginationAdapter adapter;
    /**
     * Guards the scroll listener: set by loadMoreItems, cleared when a next page arrives or fails
     * to send, and by refreshList.
     */
    private boolean isLoading = false;
    /**
     * Set when a response reports no success, which stops the scroll listener from asking again;
     * refreshList clears it.
     */
    private boolean isLastPage = false;
    /**
     * Equals count, the number of successful page responses since count was last reset; the scroll
     * listener reads it as the total page count.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Pages requested beyond the first; 0 routes the response to loadFirstPage and any other value
     * to loadNextPage. loadMoreItems raises it, and it is lowered again when that page fails or
     * cannot be sent.
     */
    private int currentPage = 0;
    /**
     * Row offset sent as page_no; it grows by page_size after each successful page, e.g. 0, then
     * 20, then 40, and broadcasts reset it to 0.
     */
    int from_page = 0;
    int page_size = 20;
    private static final int PAGE_START = 0;
    private static final int TOTAL_PAGE_SIZE = 20;

    //SwipeRefresh
    private SwipeRefreshLayout pullToRefresh;

    //Layout
    private ProgressBar progressBar;
    private TextView tvEmptyView;
    LinearLayout ll_view;
    View llViewParent;
    /**
     * Broadcast Had Been Implemented for Refreshing List
     * ==================================================
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // refreshList runs before the action is examined, so every received action empties
        // triplist and re-enables paging before the new request is built.
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
            String action = intent.getAction();
            int actionCode = -1;
            // Maps the five registered actions to codes 0 to 4; any other action leaves -1,
            // matches no case below, and only the refresh takes effect.
            switch (action) {

                case "com.cydetia.vendor.fragment.newavailablebooking.request.filter.checked":
                    actionCode = 0;
                    break;
                case "com.cydetia.vendor.fragment.availablebooking.request.filter.unchecked":
                    actionCode = 1;
                    break;
                case "com.cydetia.vendor.fragment.availablebooking.request.search.withText.from.booking":
                    actionCode = 2;
                    break;
                case "com.cydetia.vendor.fragment.availablebooking.request.search.blankText.from.booking":
                    actionCode = 3;
                    break;
                case "com.cydetia.vendor.fragment.newavailablebooking.request.date.selected":
                    actionCode = 4;
                    break;
            }


            // Every case restarts paging with offset 0 and 20 rows per page at currentPage 0, so
            // the response goes to loadFirstPage. Case 0 leaves count untouched, so TOTAL_PAGES
            // keeps counting from earlier pages.
            switch (actionCode) {
                case 0:
                    isFilterApplied = true;
                    currentPage = 0;
                    from_page = 0;
                    page_size = 20;
                    total_pages = 0;
                    getStubFromStatus(intent);
                    break;
                case 1:
                    isFilterApplied = false;
                    currentPage = 0;
                    count = 0;
                    from_page = 0;
                    page_size = 20;
                    total_pages = 0;
                    if (intent.hasExtra("sort")) {
                        // The sort is read under the key NewAllTripActivity.SORT here;
                        // getStubFromStatus then reads the "sort" extra again and sets KEY_SORT
                        // from that.
                        KEY_SORT = intent.getStringExtra(NewAllTripActivity.SORT);
                    }
                    getStubFromStatus(intent);
                    break;
                case 2:
                    currentPage = 0;
                    count = 0;
                    from_page = 0;
                    page_size = 20;
                    total_pages = 0;
                    // Search text defaults to empty; an empty text still sends the search request,
                    // but onResponse then skips clearing triplist.
                    String i1 = "";
                    if (intent.hasExtra("search")) {
                        i1 = intent.getStringExtra("search");
                    }
                    loadDataSearch(intent, i1);

                    break;
                case 3:
                    currentPage = 0;
                    count = 0;
                    from_page = 0;
                    page_size = 20;
                    total_pages = 0;
                    getStubFromStatus(intent);
                    break;
                case 4:
                    currentPage = 0;
                    count = 0;
                    from_page = 0;
                    page_size = 20;
                    total_pages = 0;
                    // Without the date extra nothing is requested, although paging has already
                    // been reset and refreshList has run.
                    if (intent.hasExtra(NewAllTripActivity.DATE_SELECTED)) {
                        if (triplist.size() > 0) {
                            triplist.clear();
                        }
                        DATE = intent.getStringExtra(NewAllTripActivity.DATE_SELECTED);
                        getStubFromStatus(intent);
                    }
                    break;
            }
        }
    };
    private int count = 0;
    private JsonObjectRequest jsonObjectRequest = null;

    /**
     * Copies whichever of the sort, service_type and activeBids extras are present into the KEY_
     * fields and the filter, rebuilds the tiers, sets the date and search text, clears the adapter
     * and requests page zero through loadDataNew. When isFilterApplied is false, loadDataNew later
     * replaces the service type and tiers, so only sort, bid status, date and search from here
     * reach the request.
     */
    private void getStubFromStatus(Intent intent) {
        if (intent.hasExtra("sort")) {
            KEY_SORT = intent.getStringExtra("sort");
            filter.setSort(KEY_SORT);
        }
        if (intent.hasExtra("service_type")) {
            KEY_SERVICE = intent.getStringExtra("service_type");
            filter.setService_type(KEY_SERVICE);
        }
        if (intent.hasExtra("activeBids")) {
            KEY_BID_STATUS = intent.getIntExtra("activeBids", 0);
            filter.setBid_status(KEY_BID_STATUS);
        }
        if (tierList.size() > 0) {
            tierList.clear();
        }
        // A missing tier extra counts as selected, so an intent with no tier extras gives all
        // three tiers; with only value=false it gives ids 2 and 3.
        isValueSelected = intent.getBooleanExtra("value", true);
        if (isValueSelected) {
            tier = new Tier();
            tier.setId(1);
            tier.setName("value");
            tierList.add(tier);
        }
        isValuePlusSelected = intent.getBooleanExtra("valuePlus", true);
        if (isValuePlusSelected) {
            tier = new Tier();
            tier.setId(2);
            tier.setName("valuePlus");
            tierList.add(tier);
        }
        isSelectedSelected = intent.getBooleanExtra("select", true);
        if (isSelectedSelected) {
            tier = new Tier();
            tier.setId(3);
            tier.setName("select");
            tierList.add(tier);
        }
        // With all three unchecked the list is empty and filter.setTier is not called here.
        if (tierList.size() > 0)
            filter.setTier(tierList);
        // The activity's static date, when set, wins over the DATE field filled by the date
        // broadcast.
        if (NewAllTripActivity.DATE != null)
            filter.setDate(NewAllTripActivity.DATE);
        else
            filter.setDate(DATE);

        // Without a search extra, the filter keeps the search text of the previous request.
        if (intent.hasExtra("search")) {
            searchText = intent.getStringExtra("search");
            filter.setSearch_txt(searchText);
        }
        // This serialization is not what gets sent: loadDataNew sets the paging fields and
        // serializes again.
        rawData = new Gson().toJson(filter);
        if (adapter != null) {
            adapter.clear();
        }
        loadDataNew();
    }

    /**
     * Sets the three tier flags to true and refills tierList with ids 1, 2 and 3 in that order;
     * each condition below is always true after its assignment. Returns the same list instance it
     * filled.
     */
    private ArrayList<Tier> selectTierDefault() {
        if (tierList.size() > 0) {
            tierList.clear();
        }
        isValueSelected = true;
        if (isValueSelected) {
            tier = new Tier();
            tier.setId(1);
            tier.setName("value");
            tierList.add(tier);
        }
        isValuePlusSelected = true;
        if (isValuePlusSelected) {
            tier = new Tier();
            tier.setId(2);
            tier.setName("valuePlus");
            tierList.add(tier);
        }
        isSelectedSelected = true;
        if (isSelectedSelected) {
            tier = new Tier();
            tier.setId(3);
            tier.setName("select");
            tierList.add(tier);
        }
        if (tierList.size() > 0)
            filter.setTier(tierList);
        return tierList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        view = inflater.inflate(R.layout.pending_list_layout, container, false);
        // ll_view is looked up in the hosting activity, not in this layout, and is made visible
        // each time the view is created.
        llViewParent = getActivity().findViewById(R.id.ll_view);
        if (llViewParent instanceof LinearLayout) {
            ll_view = (LinearLayout) llViewParent;
        }
        ll_view.setVisibility(View.VISIBLE);
        lv_request = (ListView) view.findViewById(R.id.lv_request);
        norec_tv = (TextView) view.findViewById(R.id.norec_tv);
        // A new Filter is made for each created view, so values set by earlier broadcasts are
        // dropped until the next broadcast arrives.
        filter = new Filter();

        // Locks the hosting activity to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        listViewAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);

        if (ListbcbCab.size() > 0) {
            ListbcbCab.clear();
        }
        btnLoadMore = new Button(getActivity());
        oHttpVendorClient = new VolleyVendorClient(getActivity());
        // Used by onResume and onPause to register and unregister the receiver.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.main_progress);
        norec_tv = (TextView) view.findViewById(R.id.norec_tv);
        // The adapter is recreated with the view; responses append to whichever adapter is
        // current.
        adapter = new PaginationAdapter(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        // loadMoreItems sets isLoading and advances currentPage before the delayed request, so the
        // listener does not ask again while the page is pending, and the response handler sees a
        // non-zero page. The request is dropped if the fragment has left its activity by then.
        mRecyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage += 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) loadDataNew();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;

            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        // The first page is requested after a one second delay, unless the fragment has left its
        // activity by then. currentPage is 0 here, so the response goes to loadFirstPage.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) loadDataNew();
            }
        }, 1000);

        // Countly analytics: onCreate here, with the session start and stop handled in onStart and
        // onStop.
        Countly.onCreate(getActivity());

        return view;
    }

    /**
     * Closes any progress dialog left open, then registers the receiver for the five actions; a
     * local broadcast sent while the fragment is paused is not received.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ProgressDialogClass.DialogEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cydetia.vendor.fragment.newavailablebooking.request.filter.checked");
        intentFilter.addAction("com.cydetia.vendor.fragment.availablebooking.request.filter.unchecked");
        intentFilter.addAction("com.cydetia.vendor.fragment.availablebooking.request.search.withText.from.booking");
        intentFilter.addAction("com.cydetia.vendor.fragment.availablebooking.request.search.blankText.from.booking");
        intentFilter.addAction("com.cydetia.vendor.fragment.newavailablebooking.request.date.selected");
        //Local Broadcast Intent Filter Here
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * True only when the fragment is visible and has an activity; the delayed loads check isAdded
     * instead.
     */
    public boolean isAttachedToActivity() {
        return isVisible() && getActivity() != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Countly.sharedInstance().onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Local Broadcast For unRegister Receiver, paired with the registration in onResume
        broadcastManager.unregisterReceiver(broadcastReceiver);
        try {
            ProgressDialogClass.DialogEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current page request when the vendor client reports a connection. Both branches
     * write offset, page size, bid status and sort into the shared filter; with no filter applied,
     * the service type and all three tiers are forced too. The JSON goes to the client through
     * setRawData, where getBody picks it up. Example: after one successful page from_page is 20,
     * so page_no 20 and page_size 20 are sent. An exception while building is printed and no
     * request is made.
     */
    public void loadDataNew() {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jsonRequest = new JSONObject();
            try {
                if (isFilterApplied) {
                    filter.setPage_no(from_page);
                    filter.setPage_size(page_size);
                    filter.setBid_status(KEY_BID_STATUS);
                    filter.setSort(KEY_SORT);
                    rawData = new Gson().toJson(filter);

                    oHttpVendorClient.setRawData(rawData);

                } else {
                    filter.setPage_no(from_page);
                    filter.setPage_size(page_size);
                    filter.setBid_status(KEY_BID_STATUS);
                    filter.setSort(KEY_SORT);
                    filter.setService_type(SERVICE_TYPE);
                    filter.setTier(selectTierDefault());
                    rawData = new Gson().toJson(filter);
                    oHttpVendorClient.setRawData(rawData);
                }

                // A null search text means onResponse never clears triplist before parsing.
                volleyRequestForAvailableBooking("vendor/booking/vendorPendingRequestV2", Request.Method.POST, null);
            } catch (Exception e) {
                e.printStackTrace();

            }

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            // As for a failed request: a next page not sent is asked for again at the next scroll,
            // and a first page not sent takes its progress bar away.
            if (currentPage != PAGE_START) {
                currentPage -= 1;
                isLoading = false;
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works like getStubFromStatus, but it passes the search text on to the request. It clears the
     * adapter and sets currentPage to 0 first, so the response goes to loadFirstPage. Offline,
     * only a toast is shown and the adapter stays cleared.
     */
    public void loadDataSearch(Intent intent, String SearchText) {
        searchFlag = true; //flag that a search has been made
        currentPage = 0;
        if (adapter != null)
            adapter.clear();
        if (intent.hasExtra("sort")) {
            KEY_SORT = intent.getStringExtra("sort");
            filter.setSort(KEY_SORT);
        }
        if (intent.hasExtra("service_type")) {
            KEY_SERVICE = intent.getStringExtra("service_type");

            filter.setService_type(KEY_SERVICE);
        }
        if (intent.hasExtra("activeBids")) {
            KEY_BID_STATUS = intent.getIntExtra("activeBids", 0);
            filter.setBid_status(KEY_BID_STATUS);
        }
        if (tierList.size() > 0) {
            tierList.clear();
        }
        // Missing tier extras count as unselected here, the opposite of getStubFromStatus; with
        // none set, filter.setTier is skipped.
        isValueSelected = intent.getBooleanExtra("value", false);
        if (isValueSelected) {
            tier = new Tier();
            tier.setId(1);
            tier.setName("value");
            tierList.add(tier);
        }
        isValuePlusSelected = intent.getBooleanExtra("valuePlus", false);
        if (isValuePlusSelected) {
            tier = new Tier();
            tier.setId(2);
            tier.setName("valuePlus");
            tierList.add(tier);
        }
        isSelectedSelected = intent.getBooleanExtra("select", false);
        if (isSelectedSelected) {
            tier = new Tier();
            tier.setId(3);
            tier.setName("select");
            tierList.add(tier);
        }
        if (tierList.size() > 0)
            filter.setTier(tierList);

        //Set Date from Service From List
        if (NewAllTripActivity.DATE != null)
            filter.setDate(NewAllTripActivity.DATE);
        else
            filter.setDate(DATE);
        if (intent.hasExtra("search")) {
            searchText = intent.getStringExtra("search");
            filter.setSearch_txt(searchText);
        }
        rawData = new Gson().toJson(filter);

        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            try {
                // With a filter applied, only offset and page size are added to the filter built
                // above; otherwise sort, bid status, service type and tiers are reset as in
                // loadDataNew, which replaces the tier choice just read.
                if (isFilterApplied) {
                    filter.setPage_no(from_page);
                    filter.setPage_size(page_size);
                    rawData = new Gson().toJson(filter);
                    oHttpVendorClient.setRawData(rawData);
                } else {
                    filter.setPage_no(from_page);
                    filter.setPage_size(page_size);
                    filter.setBid_status(KEY_BID_STATUS);
                    filter.setSort(KEY_SORT);
                    filter.setService_type(SERVICE_TYPE);
                    filter.setTier(selectTierDefault());
                    rawData = new Gson().toJson(filter);
                    oHttpVendorClient.setRawData(rawData);
                    rawData = new Gson().toJson(filter);
                    oHttpVendorClient.setRawData(rawData);
                }
                volleyRequestForAvailableBooking("vendor/booking/vendorPendingRequestV2", Request.Method.POST, SearchText);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a request whose URL comes from the HTTP client's host for APIName. The JSON body
     * argument is null because getBody is overridden to return the vendor client's raw data, read
     * when Volley sends the request; headers also come from the client. SearchTxt is captured only
     * to decide whether triplist is cleared before the response is parsed.
     */
    private void volleyRequestForAvailableBooking(String APIName, int requestMethod, final String SearchTxt) {
        final String requestUrl = oHttpEIClient.getHostUrl(requestMethod, APIName);
        jsonObjectRequest = new JsonObjectRequest(requestMethod, requestUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both branches store the response and route it by currentPage; a non-empty search
                // text only adds clearing triplist first.
                String i = SearchTxt;
                if (i != null && !i.equalsIgnoreCase("")) {
                    if (triplist.size() > 0) {
                        triplist.clear();
                    }
                    responseVolley = response.toString();
                    if (currentPage == 0) {
                        loadFirstPage();
                    } else {
                        loadNextPage();
                    }
                } else {
                    responseVolley = response.toString();
                    if (currentPage == 0) {
                        loadFirstPage();
                    } else {
                        loadNextPage();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors go to the vendor client's handler. Any exception it throws is printed and
                // ignored. A failed next page gives back the page loadMoreItems counted and clears
                // isLoading, so the next scroll asks for it again; a failed first page takes its
                // progress bar away.
                if (currentPage != PAGE_START) {
                    currentPage -= 1;
                    isLoading = false;
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                try {
                    oHttpVendorClient.exceptionProcess(error);
                } catch (Exception e) {
                    e.printStackTrace();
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

        // The queue is taken from the HTTP client on each call, using the vendor certificate and
        // this URL; the retry policy is AppData's, built with 5000.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), requestUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * ================================================
     * Pagination Loading For First Page
     * ================================================
     */
    private void loadFirstPage() {
        // Parses responseVolley into JSONData<Trip> through a TypeToken so Gson keeps the Trip
        // element type. On success the page's trips are appended, the empty view is shown only
        // when the adapter holds no items, and paging moves on. On an unsuccessful response paging
        // ends and the empty view reflects what the adapter holds. Any exception is printed and
        // the remaining steps are skipped.
        Log.d("ContentValues", "loadFirstPage: ");
        searchFlag = false; // search flag is set false after search has been made
        try {
            Gson gson = new Gson();
            Type mydisp = new TypeToken<JSONData<Trip>>() {
            }.getType();
            JSONData<Trip> disp = gson.fromJson(responseVolley, mydisp);
            if (disp.isSuccess()) {
                triplist = disp.getData().getDataList();
                progressBar.setVisibility(View.GONE);
                adapter.addAll(triplist);
                if (adapter != null && norec_tv != null) {
                    if (adapter.getItemCount() == 0) {
                        norec_tv.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        norec_tv.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                }
                // Advances the offset and the page counter, e.g. from_page 0 to 20 and count 0 to
                // 1 on the first load after a reset.
                from_page = from_page + page_size;
                count = count + 1;

                TOTAL_PAGES = count;

                // currentPage is 0 whenever this method runs and TOTAL_PAGES is at least 1 here,
                // so a success always adds the loading footer.
                if (currentPage <= TOTAL_PAGES) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            } else {
                isLastPage = true;
                progressBar.setVisibility(View.GONE);
                if (adapter != null && norec_tv != null) {
                    if (adapter.getItemCount() == 0) {
                        norec_tv.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        norec_tv.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    norec_tv.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a page after the first: swaps the footer for the new trips, clears isLoading so
     * scrolling can ask again, and advances offset and count. Trace from a reset: the first page
     * leaves count at 1; scrolling makes currentPage 1, this success makes count 2, and 1 differs
     * from 2, so the footer is added again. An unsuccessful response ends paging, removes the
     * loader and footer, and leaves isLoading as it was.
     */
    private void loadNextPage() {
        Log.d("ContentValues", "loadNextPage: " + currentPage);
        searchFlag = false;
        try {
            Gson gson = new Gson();
            Type mydisp = new TypeToken<JSONData<Trip>>() {
            }.getType();
            JSONData<Trip> disp = gson.fromJson(responseVolley, mydisp);
            if (disp.isSuccess()) {
                triplist = disp.getData().getDataList();
                adapter.removeLoadingFooter();
                adapter.addAll(triplist);
                isLoading = false;
                from_page = from_page + page_size;
                count = count + 1;
                TOTAL_PAGES = count;
                if (currentPage != TOTAL_PAGES) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            } else {
                isLastPage = true;
                adapter.removeLoader();
                adapter.removeLoadingFooter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh Function for Refreshing list
     */
    private void refreshList() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (triplist.size() > 0) {
                    triplist.clear();
                }
                try {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                        isLastPage = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Builds an AbsListView scroll listener for lv_request: when scrolling stops with the last row
     * visible and currentPage below total_pages, it calls loadDataNew.
     */
    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // check if we have scrolled till the bottom in the listview
                int count = lv_request.getCount();
                if (scrollState == SCROLL_STATE_IDLE) {
                    lv_request.getLastVisiblePosition();
                    // The pre-decrement turns the row count into the last index: with 20 rows,
                    // count becomes 19, and a last visible position of 19 triggers the load.
                    if (lv_request.getLastVisiblePosition() >= --count
                            && currentPage < total_pages) {
                        Log.i("ContentValues", "loading more data");
                        loadDataNew();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        };
    }
}
