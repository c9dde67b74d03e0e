/*
 * Shows a paged list of pending booking requests and reloads it when filter, search or date
 * changes arrive. Each load copies the KEY_ fields, tier choices, date, zones and search text into
 * one shared Filter, serializes it with Gson and stores it as the raw body on the Volley vendor
 * client, then posts it. The JSON reply is parsed as JSONData<Trip>: loadFirstPage handles it when
 * currentPage is PAGE_START, and loadNextPage handles every later page fed by the RecyclerView
 * scroll listener. Local broadcasts, registered only between onResume and onPause, reset the
 * paging fields before they rebuild the filter. currentPage, from_page, page_size, count,
 * isLoading and isLastPage are read and written by the receiver, the scroll listener and both page
 * handlers, so a new query must reset them before it sends.
 */
package com.cydetia.fragment;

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
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.newtrips.NewAllTripActivity;
import com.cydetia.model.CabBcbModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.PaginationScrollListener;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.NewTripAdapter;
import com.cydetia.vendor.adapter.NoRecAdapter;

import gozo.com.booking.Trip;
import gozo.com.common.Filter;
import gozo.com.common.Tier;
import gozo.com.util.JSONData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the Filter, the paging counters and the adapter as fields, so each broadcast and each
 * scroll works on the same state instead of state passed between calls.
 */
public class NewRequestFragment extends BaseFragment {

    public static final String KEY_FILTER = "key_filter";
    /**
     * Created in onCreateView and changed in place by every load path, so its fields carry over
     * from one request to the next unless a path sets them again.
     */
    Filter filter;
    private ProgressBar progressBar;
    /**
     * Sets the starting page_size; the reset paths later assign the literal 20, which equals it.
     */
    private static final int TOTAL_PAGE_SIZE = 20;
    private TextView tvEmptyView;
    LinearLayout ll_view;
    View view2;
    String rawData;
    private LinearLayoutManager mLayoutManager;
    private List<Trip> mTempCheck;

    private ListView lv_request;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private ArrayList<CabBcbModel> ListbcbCab = new ArrayList<>();
    private ArrayList<CabBcbModel> ListbcbCabSearch = new ArrayList<>();
    private String total_records = "";
    TextView norec_tv;
    private Animation listViewAnimation;
    private String responseVolley;
    /**
     * Reset to 0 with every new query and read only by the ListView scroll listener at the bottom
     * of the class.
     */
    private int total_pages = 0;
    private SwipeRefreshLayout pullToRefresh;

    private Button btnLoadMore = null;


    private int alreadyLoadedData = 0;
    private static final int PAGE_START = 0;
    private LinearLayoutManager linearLayoutManager;

    private String KEY_SORT_BY_EARLY_PICK_UP="earliestBooking";
    private String KEY_SORT_BY_NEWEST_FIRST_PICK_UP="newestBooking";
    private String KEY_filter="";
    private View view;
    private GDialog gDialog = null;
    /**
     * Set by loadDataSearch and cleared as soon as either page handler parses a reply.
     */
    boolean searchFlag = false;
    /**
     * These three flags record which tiers the last rebuild picked; each rebuild sets them again
     * from its own source.
     */
    private boolean isValueSelected=true;
    private boolean isValuePlusSelected=true;
    private boolean isSelectedSelected=true;

    CheckBox cb_value, cb_valueplus, cb_select;
    RadioGroup rg_sort_type, rg_sort_trip,rg_bid;
    RadioButton rb_local, rb_out, rb_all, rb_new_frst, rb_pck_up_frst;
    private RadioButton rb_bid;
    Tier tier;
    CabBcbModel cabbcb;
    /**
     * Chooses the branch in loadDataNew: when true the filter keeps the service type and tiers it
     * was given, and when false they are replaced by SERVICE_TYPE and the default tiers. The
     * filter-checked broadcast and getStubFromZone set it, and the unchecked broadcast clears it.
     */
    private boolean isFilterApplied = false;
    private LocalBroadcastManager broadcastManager = null;

    public String SORT = "newestBooking";
    /**
     * Service type sent whenever no filter is applied.
     */
    public String SERVICE_TYPE = "all";
    public Integer BID_STATUS = 1;
    /**
     * Fallback date, used only when NewAllTripActivity.DATE is null.
     */
    public String DATE = "";


    /**
     * These values are copied into the filter on every loadDataNew call, so they decide sort, bid
     * and deny status even on the unfiltered path.
     */
    public String KEY_SORT = "earliestBooking";
    public String KEY_SERVICE = "all";
    public Integer KEY_BID_STATUS = 0;
    public Integer KEY_DENY_STATUS = 0;

    /**
     * Rebuilt in place by getStubFromStatus, selectTierDefault, loadDataSearch and
     * getStubFromZone, each of which clears it first so tiers are not doubled.
     */
    ArrayList<Tier> tierList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private NewTripAdapter adapter;
    /**
     * Replaced by the list from each parsed page rather than added to; the adapter holds the rows
     * that are shown.
     */
    private List<Trip> triplist = new ArrayList<>();
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Equals count after each successful page, so it counts pages received since the last reset,
     * not pages on the server.
     */
    private int TOTAL_PAGES = 0;
    /**
     * Zero-based. It stays 0 for the first request after a reset, which sends the reply to
     * loadFirstPage, and loadMoreItems adds one for each later page.
     */
    private int currentPage = PAGE_START;

    private RadioButton rb_nobid;
    /**
     * Sent as page_no. It is an item offset that grows by page_size after each successful page,
     * e.g. 0, then 20, then 40.
     */
    int from_page = 0;
    int page_size = TOTAL_PAGE_SIZE;

    private  String searchText;

    private NoRecAdapter noadapter;
    /**
     * Broadcast Receiver to get the result of actions from other fragments and activity
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Each action first posts refreshList to the UI thread and then resets the paging fields,
        // so the next reply is treated as a first page. Every branch except filter-checked also
        // sets count back to 0.
        @Override
        public void onReceive(Context context, Intent intent) {

            refreshList();

            switch (intent.getAction()) {
                // Marks the filter as applied, so the service type and tiers read from this intent
                // reach the request unchanged.
                case "com.cydetia.vendor.fragment.newavailablebooking.request.filter.checked":

                    isFilterApplied = true;

                    currentPage = PAGE_START;
                    from_page = 0;
                    page_size = 20;
                    total_pages = 0;
                    getStubFromStatus(intent);
                    break;

                // Clears the applied flag, so loadDataNew replaces the service type and tiers with
                // the defaults. Sort is read here under NewAllTripActivity.SORT and then read
                // again under "sort" in getStubFromStatus.
                case "com.cydetia.vendor.fragment.availablebooking.request.filter.unchecked":
                    isFilterApplied = false;

                    currentPage = PAGE_START;
                    count = 0;
                    from_page = 0;
                    page_size = 20;
                    total_pages = 0;
                    if (intent.hasExtra("sort")) {
                        KEY_SORT = intent.getStringExtra(NewAllTripActivity.SORT);
                    }
                    getStubFromStatus(intent);
                    break;

                // When the "search" extra is missing the text stays empty. An empty text then
                // takes the non-search branch in onResponse.
                case "com.cydetia.vendor.fragment.availablebooking.request.search.withText.from.booking":

                    currentPage = PAGE_START;
                    count = 0;
                    from_page = 0;
                    page_size = 20;
                    total_pages = 0;
                    String search_text = "";
                    if (intent.hasExtra("search")) {
                        search_text = intent.getStringExtra("search");
                    }
                    loadDataSearch(intent, search_text);
                    break;

                // A cleared search takes the same reset and rebuild path as the filter broadcasts.
                case "com.cydetia.vendor.fragment.availablebooking.request.search.blankText.from.booking":
                    currentPage = PAGE_START;
                    count = 0;
                    from_page = 0;
                    page_size = 20;
                    total_pages = 0;
                    getStubFromStatus(intent);
                    break;


                // Paging is reset in every case, but a reload happens only when the date extra is
                // present.
                case "com.cydetia.vendor.fragment.newavailablebooking.request.date.selected":

                    currentPage = PAGE_START;
                    count = 0;
                    from_page = 0;
                    page_size = 20;
                    total_pages = 0;

                    if (intent.hasExtra(NewAllTripActivity.DATE_SELECTED)) {

                        if (triplist != null) {
                            if (triplist.size() > 0) {
                                triplist.clear();
                            }
                        }
                        // Kept as the fallback date for later rebuilds, since getStubFromStatus
                        // prefers NewAllTripActivity.DATE when that is non-null.
                        DATE = intent.getStringExtra(NewAllTripActivity.DATE_SELECTED);
                        getStubFromStatus(intent);
                    }
                    break;
            }

        }
    };

    /**
     * Copies only the extras that are present into the KEY_ fields and the filter; a missing key
     * leaves the earlier value as it was. The tier booleans default to true, so an intent with no
     * tier extras gives tiers 1, 2 and 3, plus tier 6 when AppData.isCNGApplied is set. It ends by
     * clearing the adapter and calling loadDataNew.
     */
    private void getStubFromStatus(Intent intent) {
        if (intent.hasExtra("sort"))
        {
            KEY_SORT = intent.getStringExtra("sort");
            filter.setSort(KEY_SORT);
        }
        if (intent.hasExtra("service_type"))
        {
            KEY_SERVICE = intent.getStringExtra("service_type");
            filter.setService_type(KEY_SERVICE);
        }
        if (intent.hasExtra("activeBids")) {
            KEY_BID_STATUS = intent.getIntExtra("activeBids", 0);
            filter.setBid_status(KEY_BID_STATUS);
        }
        if (intent.hasExtra("denybooking")) {
            KEY_DENY_STATUS = intent.getIntExtra("denybooking", 0);
            filter.setDenyStatus(KEY_DENY_STATUS);
        }

        if(tierList.size()>0) {
            tierList.clear();
        }

        isValueSelected = intent.getBooleanExtra("value",true);
        if (isValueSelected)
        {
            tier = new Tier();
            tier.setId(1);
            tier.setName("value");
            tierList.add(tier);
        }

        isValuePlusSelected = intent.getBooleanExtra("valuePlus",true);
        if (isValuePlusSelected)
        {
            tier = new Tier();
            tier.setId(2);
            tier.setName("valuePlus");
            tierList.add(tier);
        }

        isSelectedSelected = intent.getBooleanExtra("select",true);
        if (isSelectedSelected)
        {
            tier = new Tier();
            tier.setId(3);
            tier.setName("select");
            tierList.add(tier);
        }

        if(AppData.isCNGApplied) {
            tier = new Tier();
            tier.setId(6);
            tier.setName("Go CNG");
            tierList.add(tier);
        }

        // When no tier is chosen and CNG is off, setTier is not called, so the filter keeps
        // whatever tier list it held before.
        if (tierList.size()>0)
        {
            filter.setTier(tierList);
        }
        // The static date held by the activity takes priority over the DATE field filled by the
        // date broadcast.
        if (null != NewAllTripActivity.DATE) {
            filter.setDate(NewAllTripActivity.DATE);
        } else {
            filter.setDate(DATE);
        }
        // An empty or null zone list leaves the filter's previous zone list unchanged.
        if (AppData.multipleZoneIDList != null && AppData.multipleZoneIDList.size() > 0) {
            filter.setZoneIdList(AppData.multipleZoneIDList);
        }
        if(AppData.isGozonow != null){
            filter.setIsGozonow(AppData.isGozonow);
        }
        // Without a "search" extra the filter keeps its earlier search text.
        if (intent.hasExtra("search"))
        {
            searchText = intent.getStringExtra("search");
            filter.setSearch_txt(searchText);
        }

        // This JSON is not what gets sent: loadDataNew serializes the filter again after it sets
        // the paging fields.
        rawData = new Gson().toJson(filter);

        // Clearing the adapter makes the coming first page replace the old rows instead of being
        // added after them.
        if(adapter!=null)
        {
            adapter.clear();
        }
        loadDataNew();
    }

    /**
     * Picks all three tiers, plus tier 6 when AppData.isCNGApplied is set, and sets their flags to
     * true. It hands the list to the filter and also returns it, so the list is never empty. Both
     * unfiltered request paths call it, which throws away any tier choice they were given.
     */
    private ArrayList<Tier> selectTierDefault() {
        if(tierList.size()>0) {
            tierList.clear();
        }
        isValueSelected = true;
        tier = new Tier();
        tier.setId(1);
        tier.setName("value");
        tierList.add(tier);

        isValuePlusSelected = true;
        tier = new Tier();
        tier.setId(2);
        tier.setName("valuePlus");
        tierList.add(tier);

        isSelectedSelected = true;
        tier = new Tier();
        tier.setId(3);
        tier.setName("select");
        tierList.add(tier);

        if(AppData.isCNGApplied) {
            tier = new Tier();
            tier.setId(6);
            tier.setName("Go CNG");
            tierList.add(tier);
        }

        if (tierList.size()>0)
        {
            filter.setTier(tierList);
        }
        return tierList;
    }




    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public NewRequestFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view from an earlier call may still be attached to its parent. Detaching it here keeps
        // the old view from remaining in a parent after re-creation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        view = inflater.inflate(R.layout.pending_list_layout, container, false);
        // Looks up a layout in the host activity, not in this fragment's view, and makes it
        // visible each time the view is built.
        view2 = getActivity().findViewById(R.id.ll_view);

        if (view2 instanceof LinearLayout) {
            ll_view = (LinearLayout) view2;
        }

        ll_view.setVisibility(View.VISIBLE);

        gDialog = new GDialog(getContext());
        GLogger.init(getActivity());
        lv_request = (ListView) view.findViewById(R.id.lv_request);
        norec_tv = (TextView) view.findViewById(R.id.norec_tv);
        // A new Filter for each created view, so filter fields from an earlier view are not
        // carried into the first request.
        filter=new Filter();

        // Locks the host activity to portrait while this fragment builds its view.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Loading the anim
        listViewAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_up_in);

        if (ListbcbCab.size() > 0)
            ListbcbCab.clear();

        btnLoadMore = new Button(getActivity());
        /*volley Object*/
        oHttpVendorClient = new VolleyVendorClient(getActivity());


        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.main_progress);
        norec_tv = (TextView) view.findViewById(R.id.norec_tv);

        // The adapter is created before the RecyclerView is set up so the scroll listener and the
        // loaders share this one instance.
        adapter = new NewTripAdapter(getActivity());
        if(getArguments()!=null) {
            getArguments().getBoolean("com.cydetia.vendor.fragment.newavailablebooking.request.zone.selected");
        }
                linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRecyclerView.setAdapter(adapter);
                // The listener reads TOTAL_PAGES, isLastPage and isLoading through these
                // overrides. Since loadMoreItems raises currentPage above PAGE_START, the reply to
                // its request goes to loadNextPage.
                mRecyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
                    @Override
                    protected void loadMoreItems() {
                        isLoading = true;
                        currentPage += 1;
                        // The next page is fetched one second after the scroll trigger (not once
                        // the fragment has left its activity), with isLoading already set so
                        // repeated scroll events do not queue more loads.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) loadDataNew();
                            }
                        }, 1000);
                    }

                    @Override
                    public int getTotalPageCount() {
                        // Returns the number of pages received so far, as set by the page
                        // handlers.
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
            // The first load waits one second and is dropped if the fragment has left its
            // activity by then. With arguments present, the zone arguments drive the request
            // instead of the default filter.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return;
                    if(getArguments()==null)
                        loadDataNew();
                    else
                    {
                        getArguments().getBoolean("com.cydetia.vendor.fragment.newavailablebooking.request.zone.selected");
                        // When arguments are present, the first request is built from the zone
                        // arguments and marked as filtered.
                        getStubFromZone(getArguments());
                    }
                }
            }, 1000);

        return view;
    }

    /**
     * The receiver is registered only while resumed, so broadcasts sent while the fragment is
     * paused do not reach it. Any progress dialog still open is closed first.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ProgressDialogClass.DialogEnd();
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
        }
        /*
         * Adding actions to be listened in the Broadcast Receiver
         */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cydetia.vendor.fragment.newavailablebooking.request.filter.checked");
        intentFilter.addAction("com.cydetia.vendor.fragment.availablebooking.request.filter.unchecked");
        intentFilter.addAction("com.cydetia.vendor.fragment.availablebooking.request.search.withText.from.booking");
        intentFilter.addAction("com.cydetia.vendor.fragment.availablebooking.request.search.blankText.from.booking");
        intentFilter.addAction("com.cydetia.vendor.fragment.newavailablebooking.request.date.selected");
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * True only while the fragment is visible and attached to an activity.
     */
    public boolean isAttachedToActivity() {
        return (isVisible() && getActivity() != null);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a pause and resume registers it once.
        broadcastManager.unregisterReceiver(broadcastReceiver);
        try {
            ProgressDialogClass.DialogEnd();
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Builds the request body from the current filter and paging fields and posts it. Without a
     * connection a toast is shown, nothing is sent and a next page is handed back (a first page
     * hides its progress bar).
     */
    public void loadDataNew() {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jsonObj = new JSONObject();
            try {
                // Both branches write the paging fields. For example, after two successful pages
                // of 20, page_no is 40. The unfiltered branch also overwrites the service type
                // with SERVICE_TYPE and the tiers with the defaults.
                if (isFilterApplied) {
                    filter.setPage_no(from_page);
                    filter.setPage_size(page_size);
                    filter.setBid_status(KEY_BID_STATUS);
                    filter.setDenyStatus(KEY_DENY_STATUS);
                    filter.setSort(KEY_SORT);
                    rawData = new Gson().toJson(filter);
                    // The request's getBody returns these stored bytes, so the raw data must be
                    // set before the request is queued.
                    oHttpVendorClient.setRawData(rawData);
                } else {
                    filter.setPage_no(from_page);
                    filter.setPage_size(page_size);
                    filter.setBid_status(KEY_BID_STATUS);
                    filter.setSort(KEY_SORT);
                    filter.setDenyStatus(KEY_DENY_STATUS);
                    filter.setService_type(SERVICE_TYPE);
                    filter.setTier(selectTierDefault());

                    rawData = new Gson().toJson(filter);
                    oHttpVendorClient.setRawData(rawData);
                }

            // The null search text sends the reply down the non-search branch of onResponse.
            volleyRequestForAvailableBooking("vendor/booking/vendorPendingRequestV2", Request.Method.POST, null);
            }catch (Exception e)
            {
                GLogger.error(e);
                GLogger.error(e);
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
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
     * Rebuilds the filter from a search intent and sends it with the search text. Unlike
     * getStubFromStatus, its tier flags default to false, and it does not read denybooking, the
     * CNG tier or isGozonow. It resets paging and clears the adapter itself, so the reply is
     * handled as a first page.
     */
    public void loadDataSearch(Intent intentsearch, String search_Text) {

        searchFlag = true;
        currentPage = PAGE_START;
        count = 0;
        from_page = 0;
        page_size = 20;
        total_pages = 0;
        if(adapter!=null)
        {
            adapter.clear();
        }
        if (intentsearch.hasExtra("sort"))
        {
            KEY_SORT = intentsearch.getStringExtra("sort");
            filter.setSort(KEY_SORT);
        }

        if (intentsearch.hasExtra("service_type"))
        {
            KEY_SERVICE = intentsearch.getStringExtra("service_type");
            filter.setService_type(KEY_SERVICE);
        }
        if (intentsearch.hasExtra("activeBids")) {
            KEY_BID_STATUS = intentsearch.getIntExtra("activeBids", 0);
            filter.setBid_status(KEY_BID_STATUS);
        }

        if(tierList.size()>0) {
            tierList.clear();
        }
        // With no tier extras the list stays empty and the filter keeps its earlier tiers; on the
        // unfiltered path selectTierDefault replaces them below anyway.
        isValueSelected = intentsearch.getBooleanExtra("value",false);
        if (isValueSelected)
        {
            tier = new Tier();
            tier.setId(1);
            tier.setName("value");
            tierList.add(tier);
        }

        isValuePlusSelected = intentsearch.getBooleanExtra("valuePlus",false);
        if (isValuePlusSelected)
        {
            tier = new Tier();
            tier.setId(2);
            tier.setName("valuePlus");
            tierList.add(tier);
        }

        isSelectedSelected = intentsearch.getBooleanExtra("select",false);
        if (isSelectedSelected)
        {
            tier = new Tier();
            tier.setId(3);
            tier.setName("select");
            tierList.add(tier);
        }

        if (tierList.size()>0)
        {
            filter.setTier(tierList);
        }

        if (null != NewAllTripActivity.DATE) {
            filter.setDate(NewAllTripActivity.DATE);
        } else {
            filter.setDate(DATE);
        }

        if (AppData.multipleZoneIDList != null && AppData.multipleZoneIDList.size() > 0) {
            filter.setZoneIdList(AppData.multipleZoneIDList);
        }

        if (intentsearch.hasExtra("search"))
        {
            searchText = intentsearch.getStringExtra("search");
            filter.setSearch_txt(searchText);
        }
        // This serialization is replaced in both branches below, after the paging fields are set.
        rawData = new Gson().toJson(filter);

        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();

            try {
                // On the filtered path only the paging fields change here; sort, service type and
                // bid status keep the values set above.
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


                // The non-empty search text makes onResponse clear triplist before the page is
                // parsed.
                volleyRequestForAvailableBooking("vendor/booking/vendorPendingRequestV2", Request.Method.POST, search_Text);
            }catch (Exception e)
            {
                GLogger.error(e);
            }
        } else {
            // Without a connection only a toast is shown; currentPage is already PAGE_START here,
            // so nothing has to be rolled back.
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a filtered first request from fragment arguments. Sort and service type are used only
     * when non-null, and bid status only when non-zero. Tier flags default to true, and the date,
     * deny status and search text keep their current filter values.
     */
    private void getStubFromZone(Bundle args) {
        isFilterApplied = true;

        currentPage = PAGE_START;
        count = 0;
        from_page = 0;
        page_size = 20;
        total_pages = 0;
        if (args.getString("sort")!=null)
        {
            KEY_SORT = args.getString("sort");
            filter.setSort(KEY_SORT);
        }
        if (args.getString("service_type")!=null)
        {
            KEY_SERVICE = args.getString("service_type");
            filter.setService_type(KEY_SERVICE);
        }
        // getInt returns 0 for a missing key, so a missing key and an explicit 0 are treated
        // alike: KEY_BID_STATUS keeps its earlier value, which starts at 0.
        if (args.getInt("activeBids")!=0) {
            KEY_BID_STATUS = args.getInt("activeBids",0);
            filter.setBid_status(KEY_BID_STATUS);
        }
        if(tierList.size()>0) {
            tierList.clear();
        }

        isValueSelected = args.getBoolean("value",true);
        if (isValueSelected)
        {
            tier = new Tier();
            tier.setId(1);
            tier.setName("value");
            tierList.add(tier);
        }

        isValuePlusSelected = args.getBoolean("valuePlus",true);
        if (isValuePlusSelected)
        {
            tier = new Tier();
            tier.setId(2);
            tier.setName("valuePlus");
            tierList.add(tier);
        }

        isSelectedSelected = args.getBoolean("select",true);
        if (isSelectedSelected)
        {
            tier = new Tier();
            tier.setId(3);
            tier.setName("select");
            tierList.add(tier);
        }

        if(AppData.isCNGApplied) {
            tier = new Tier();
            tier.setId(6);
            tier.setName("Go CNG");
            tierList.add(tier);
        }

        if (tierList.size()>0)
        {
            filter.setTier(tierList);
        }

        if (AppData.multipleZoneIDList.size() > 0) {
            filter.setZoneIdList(AppData.multipleZoneIDList);
        }

        if(AppData.isGozonow != null){
            filter.setIsGozonow(AppData.isGozonow);
        }

        rawData = new Gson().toJson(filter);
        if(adapter!=null)
        {
            adapter.clear();
        }
        loadDataNew();
    }


    /**
     * The full URL comes from the vendor client for the method and path. The JsonObjectRequest
     * gets a null JSON body, but the getBody override sends the raw filter bytes instead. Headers,
     * the request queue (built with the client's certificate) and the retry policy also come from
     * shared helpers.
     */
    private void volleyRequestForAvailableBooking(String URI, int reqMethod, final String SearchTxt) {

        final String hostUrl = oHttpEIClient.getHostUrl(reqMethod, URI);

        jsonObjectRequest = new JsonObjectRequest(reqMethod, hostUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // The dialog is closed on every successful reply, before the page is handled.
                gDialog.close();
                Log.e("ss",response.toString());
                // A search reply clears triplist first. Both branches store the reply text and
                // pick the handler by currentPage: PAGE_START goes to loadFirstPage, anything else
                // to loadNextPage.
                if (SearchTxt != null && !SearchTxt.equalsIgnoreCase("")) {
                    if (triplist.size() > 0) {
                        triplist.clear();
                    }
                    responseVolley = response.toString();
                    if (currentPage == PAGE_START) loadFirstPage();
                    else loadNextPage();

                } else {
                    responseVolley = response.toString();
                    if (currentPage == PAGE_START) loadFirstPage();
                    else loadNextPage();
                }


            }
        }, new Response.ErrorListener() {

            // Errors go to the client's exception handling. A failed next page gives back the
            // page loadMoreItems counted and clears isLoading, so the next scroll asks for it again;
            // a failed first page takes its progress bar away.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (currentPage != PAGE_START) {
                    currentPage -= 1;
                    isLoading = false;
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                try {
                        oHttpVendorClient.exceptionProcess(error);
                } catch (Exception e) {
                    GLogger.error(e);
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
                // Headers come from the vendor client on each request, not fixed here.
                return oHttpVendorClient.getHeader();
            }

            @Override
            public byte[] getBody() {
                // Returns the bytes stored by the last setRawData call, which is the Gson form of
                // the filter.
                return oHttpVendorClient.getRawData();
            }
        };

        // The queue is built by the HTTP client for this host URL and the vendor certificate, and
        // the request is added to it at once.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Parses the stored reply and, on success, adds its trips to the adapter, hides the progress
     * bar and shows either the list or the empty text. It then advances from_page and count.
     * Because currentPage is PAGE_START here and TOTAL_PAGES is at least 1 after the increment, a
     * successful first page always gets a loading footer and never sets isLastPage.
     */
    private void loadFirstPage() {
        Log.d("ContentValues", "loadFirstPage: ");
        searchFlag = false;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<JSONData<Trip>>() {
            }.getType();
            JSONData<Trip> jtrip = gson.fromJson(responseVolley, type);
            if(jtrip.isSuccess()) {
                triplist = jtrip.getData().getDataList();
                progressBar.setVisibility(View.GONE);
                if (triplist != null) {
                    adapter.addAll(triplist);
                }
                if (adapter != null && norec_tv != null) {
                    if (adapter.getItemCount() == 0) {
                        norec_tv.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        norec_tv.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
                // With page_size 20, a first page moves from_page from 0 to 20, so the next
                // request asks for the next 20 items.
                from_page = from_page + page_size;
                count = count + 1;
                TOTAL_PAGES = count;
                if (currentPage <= TOTAL_PAGES) adapter.addLoadingFooter();
                else isLastPage = true;
            }
            else {
                // A reply marked unsuccessful ends paging, and the empty text shows if the adapter
                // holds no rows.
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
                }else {
                    norec_tv.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // A parse failure, or a call on a null part of the reply, is logged and leaves the
            // paging fields as they were.
            GLogger.error(ex);
            GLogger.error(ex);
        }
    }


    /**
     * Appends the parsed trips after removing the loading footer, then advances from_page and
     * count. For example, after a reset with count 0: the first page gives TOTAL_PAGES 1, the
     * scroll sets currentPage 1, and the next success gives TOTAL_PAGES 2; since 1 differs from 2,
     * the footer is added back.
     */
    private void loadNextPage() {
        Log.d("ContentValues", "loadNextPage: " + currentPage);
        searchFlag = false;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<JSONData<Trip>>() {
            }.getType();
            JSONData<Trip> jtrip = gson.fromJson(responseVolley, type);
            if(jtrip.isSuccess()) {
                triplist = jtrip.getData().getDataList();
                adapter.removeLoadingFooter();
                if(triplist!=null)
                    adapter.addAll(triplist);
                // isLoading is cleared on a successful page (and by the error listener on a failed
                // one), which lets the scroll listener request the next one.
                isLoading = false;
                from_page = from_page + page_size;
                count = count + 1;
                TOTAL_PAGES = count;
                if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
                else isLastPage = true;
            }
            else {
                // A reply marked unsuccessful is the point where paging stops: isLastPage is set,
                // and both the loader and the footer are removed.
                isLastPage = true;
                adapter.removeLoader();
                adapter.removeLoadingFooter();
            }
        } catch (Exception ex) {
            GLogger.error(ex);
            GLogger.error(ex);
        }
    }

    /**
     * Runs on the UI thread because broadcasts can call it. It empties triplist, tells the adapter
     * to redraw, and clears isLoading and isLastPage so the scroll listener can start paging
     * again.
     */
    private void refreshList() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (triplist != null && triplist.size() > 0) {
                    triplist.clear();
                }
                try {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                        isLastPage = false;
                    }
                } catch (Exception ex) {
                    GLogger.error(ex);
                    GLogger.error(ex);
                }
            }
        });

    }

    /**
     * The last request built by volleyRequestForAvailableBooking.
     */
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Counts successful pages since the last reset and feeds TOTAL_PAGES. Only the receiver
     * branches other than filter-checked, loadDataSearch and getStubFromZone reset it.
     */
    private int count = 0;

    /**
     * Builds a ListView scroll listener that loads more only when scrolling stops with the last
     * row visible and currentPage is below total_pages.
     */
    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The index of the last row, e.g. 19 for 20 rows, so the check passes once that
                // row is on screen.
                int threshold = lv_request.getCount() - 1;
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (lv_request.getLastVisiblePosition() >= threshold && currentPage < total_pages) {
                        Log.i("ContentValues", "loading more data");
                        loadDataNew();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }
}
