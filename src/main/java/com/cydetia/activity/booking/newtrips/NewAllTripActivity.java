/*
 * Hosts the vendor's new-trip screen: a drawer layout with a horizontal date picker and two tabs,
 * which swap NewRequestFragment and QuotedBookingListFragment inside booking_container. Filter,
 * sort and date choices live in public static fields, so they survive the self-restart in
 * reloadBookings and the hand-off to SelectedZoneNewTripActivity, which receives them as extras; a
 * launch whose extras carry ACTION_ZONE_FILTERED restores them. Choices made in the bottom sheet,
 * the date picker, the search debounce timer and the load-more button reach the hosted list as
 * LocalBroadcastManager intents that carry the same filter extras. Quote and deny actions from the
 * booking adapter serialize the QuotedBooking with Gson and send it in a Volley request, then
 * report the result in a dialog.
 */
package com.cydetia.activity.booking.newtrips;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.Day;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseFragmentActivity;
import com.cydetia.fragment.NewRequestFragment;
import com.cydetia.utils.AppCalendar;
import com.cydetia.utils.AppData;
import com.cydetia.utils.MovableFloatingActionButton;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.ListReload;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.QuotedBookingListAdapter;
import com.cydetia.vendor.fragments.QuotedBookingListFragment;

import gozo.com.booking.QuotedBooking;
import gozo.com.common.Filter;
import gozo.com.common.Tier;
import gozo.com.util.JSONData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.joda.time.DateTime;
import org.json.JSONObject;

import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager;

/**
 * Serves as the hub between the list adapters and the hosted fragments: ListReload maps to
 * reloadList, DatePickerListener to onDateSelected, and the two adapter callbacks to onItemClick
 * and onLoadMoreButtonClick, each of which either opens a dialog or sends a broadcast.
 */
public class NewAllTripActivity extends BaseFragmentActivity implements ListReload, DatePickerListener, QuotedBookingListAdapter.onBookingItemClickListener, QuotedBookingListAdapter.onLoadMoreButtonClickListener {

    public static final String KEY_SORT_ORDER = "sort";
    public static final String KEY_FILTER = "key_filter";

    /**
     * Broadcast action strings; a receiver only gets these intents if it registers with
     * LocalBroadcastManager for exactly the same string.
     */
    public static final String ACTION_FILTER_CHECKED = "com.cydetia.vendor.fragment.newavailablebooking.request.filter.checked";
    public static final String KEY_BID_STATUS = "bid_status";
    public static final String KEY_SERVICE_TYPE = "service_type";
    public static final String DENYBOOKING_CHECKED_KEY = "denybooking";
    public static final String ACTIVE_BIDS_CHECKED_KEY = "activeBids";
    public static final String NO_BIDS_CHECKED_KEY = "noBids";
    public static final String TIER_SELECT_CHECKED_KEY = "select";
    public static final String TIER_VALUE_CHECKED_KEY = "value";
    public static final String TIER_VALUEPLUS_CHECKED_KEY = "valuePlus";
    public static final String TIER_CNG_CHECKED_KEY = "Go CNG";
    public static final String ACTION_CLICK_LOAD_MORE = "com.cydetia.vendor.fragment.quotedbooking.load.more.click.success";
    public static final String ACTION_DENY_OR_GIVE_QUOTE = "com.cydetia.vendor.fragment.quotedbooking.quote.action.success";
    public static final String ACTION_FILTER_SEARCH_TRIP_WITH_TEXT = "com.cydetia.vendor.fragment.availablebooking.request.search.withText.from.booking";
    public static final String ACTION_FILTER_SEARCH_TRIP_WITHOUT_TEXT = "com.cydetia.vendor.fragment.availablebooking.request.search.blankText.from.booking";
    public static final String ACTION_DATE_SELECTED = "com.cydetia.vendor.fragment.newavailablebooking.request.date.selected";
    public static final String ACTION_ZONE_FILTERED = "com.cydetia.vendor.fragment.newavailablebooking.request.zone.selected";
    public static final String ACTION_FILTER_UNCHECKED = "com.cydetia.vendor.fragment.availablebooking.request.filter.unchecked";

    /**
     * Shared filter state, kept static so that it outlives each instance of this activity;
     * resetFilterOptions and the bottom sheet both write it, and every outgoing intent reads it.
     */
    public static boolean isFilterForActiveBidsApplied = false;
    public static boolean is_clear = true;
    public static boolean isFilterForNoBidsApplied = false;
    public static boolean isFilterApplied = false;
    public static boolean isFilterForLocalTripsApplied = false;
    public static boolean isFilterForOutstationTripsApplied = false;
    public static boolean isFilterForDenyBooking = false;
    public static boolean isZoneApplied = false;
    /**
     * The tier flags start true, so by default every tier is included until the user unchecks one
     * in the sheet.
     */
    public static boolean isValueApplied = true;
    public static boolean isValuePlusApplied = true;
    public static boolean isSelectApplied = true;
    public static boolean isCNGApplied = true;
    public static boolean isFilterForAllBidsApplied = true;
    public static boolean isFilterAllTripTypeApplied = true;
    /**
     * With both sort flags false, as at first load, the restore branch of the sheet checks neither
     * sort button and leaves SORT unchanged.
     */
    private static boolean isSortTypeNewestFirst = false;
    private static boolean isSortTypeEarliestPickupFirst;
    /**
     * Bid filter code sent under ACTIVE_BIDS_CHECKED_KEY: 0 for all bids, 1 for active bids, 2 for
     * no bids.
     */
    public static int ACTIVE_BIDS_KEY = 0;
    /**
     * Set to 1 only while the deny-booking choice is selected, otherwise 0.
     */
    public static int DENIED_BOOKING_KEY = 0;
    /**
     * Empty until the first reset or sheet choice, then "earliestBooking" or "newestBooking".
     */
    public static String SORT = "";
    public static String SERVICE_TYPE = "all";
    /**
     * Null until resetFilterOptions or the trip-type group sets it to "all", "local" or
     * "outstation".
     */
    public static String ALLTRIPS_CHECKED_KEY;
    public static String LOCAL_TRIPS_CHECKED_KEY = "local";
    public static String OUTSTATION_TRIPS_CHECKED_KEY = "outstation";
    public static Integer BID_STATUS;
    /**
     * The chained assignment sets both ID and BID_STATUS to 0.
     */
    public static Integer ID = BID_STATUS = 0;
    /**
     * Holds the picked day as yyyy-MM-dd text, is emptied on each launch, and is set to null when
     * the pickup tab is selected.
     */
    public static String DATE = "";
    public static String DATE_SELECTED;
    /**
     * Overwritten with the zone id list's string form on a zone-filtered launch, after which it is
     * used as both the key and the value in the fragment's arguments.
     */
    public static String CHECKED_ZONE_IDS = "com.cydetia.vendor.fragment.availablebooking.request.id.checked";
    public static String NAME;

    public MenuDrawer mMenuDrawer;
    public MovableFloatingActionButton btnclean;
    private MovableFloatingActionButton btnNewAllTripPlayVideo;
    private ImageButton imgButtonBid;
    /**
     * All relays to the hosted fragments go through this one manager instance.
     */
    private LocalBroadcastManager broadcastManager = null;
    private RequestQueue requestQueue = null;
    /**
     * Taken from oHttpVendorClient right before each request, because volleyQuotationHandler reads
     * the host URL and request queue from it.
     */
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Kept as a field so that removeDialog can dismiss the quote dialog once the server answers.
     */
    Dialog dialogForQuotation;

    Fragment fragment;
    private EditText et_searchbox;
    private RadioButton rb_Pickup;
    private RadioButton rb_quoted_booking;
    private RadioButton rb_nobid;
    private RadioButton rb_allbid;
    private RadioButton rb_denybooking;
    private RadioButton rb_bid;
    private RadioGroup rg_sort;
    private RadioGroup rg_bid;
    private String str_date;
    RadioGroup rg_sort_type;
    private boolean zone_filtered;

    CheckBox cb_select;
    CheckBox cb_value;
    CheckBox cb_cng;
    CheckBox cb_valueplus;

    TextView tvZoneSearch;
    private CheckBox cbZoneSearch;

    CheckBox checkBoxBid;
    private String videoLink = "https://www.youtube.com/watch?v=TVHxbLdA2Js";
    RadioGroup rg_sort_trip;
    RadioButton rb_all, rb_local, rb_out;
    RadioButton rb_new_frst, rb_pck_up_frst;
    public LinearLayout ll_trip, ll_view;
    Filter filter;
    Tier tier;
    private TextView header_tv_title;
    /**
     * Pending debounce timer of fetchRequestTimer; replaced on every call.
     */
    private CountDownTimer cdt;
    private String searchText = "";
    String rawData;

    ArrayList<Tier> tierlist = new ArrayList<>();

    /**
     * Appended to the error code shown when a quotation request fails.
     */
    int newtrip = 1;
    private PickerLayoutManager pickerLayoutManager;
    private HorizontalPicker picker;
    CheckBox cb_local_trip, cb_outstation_trip, cb_local, cb_outstation, cb_nobid;
    private CheckBox cb_gnow;

    ImageButton iv_sort;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // InitializeView must run before the menubar listener is attached, because it is what
        // assigns menubar from the inflated layout.
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry, so it does not open for the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Initialized before InitializeView, because several handlers set up there log through
        // GLogger.
        GLogger.init(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        InitializeView();
        initBase(this);
        oHttpVendorClient = new VolleyVendorClient(this);

        // Opens the side menu and hides any open keyboard so it does not cover the drawer; a
        // failure is logged rather than thrown.
        menubar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            }
        });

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
    public void initBase(Context context) {
        super.initBase(context);
    }

    /**
     * Builds the drawer layout, wires every on-screen control, then shows either a zone-filtered
     * NewRequestFragment or the tab chosen by the radio buttons.
     */
    private void InitializeView() {
        //set up sliding menu
        mMenuDrawer = MenuDrawer.attach(this);
        // The content view must be set on the drawer before any findViewById call below, or those
        // lookups would find nothing.
        mMenuDrawer.setContentView(R.layout.activity_cabrequest);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        rg_sort = (RadioGroup) findViewById(R.id.rg_sort_type);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.new_trips);
        // Sets shared AppData state on every launch and clears oBcbData, so values from an earlier
        // screen are not carried into this one.
        AppData.pendingWindowOpen = true;
        AppData.oBcbData.cleardata();
        // Starts each launch with no picked date, so broadcasts do not carry a day chosen in a
        // previous instance.
        DATE = "";
        rb_quoted_booking = (RadioButton) findViewById(R.id.rb_quoted_booking);
        rb_Pickup = (RadioButton) findViewById(R.id.rb_Pickup);
        et_searchbox = (EditText) findViewById(R.id.et_searchbox);
        imgButtonBid = (ImageButton) findViewById(R.id.imgButtonBid);
        ll_trip = (LinearLayout) findViewById(R.id.ll_trip);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        btnclean = (MovableFloatingActionButton) findViewById(R.id.btnclean);
        btnNewAllTripPlayVideo = (MovableFloatingActionButton) findViewById(R.id.btnNewAllTripPlayVideo);
        picker = (HorizontalPicker) findViewById(R.id.datePickeNew);
        filter = new Filter();
        tier = new Tier();
        // Tapping the search box does not start typing; it opens zone selection with the current
        // filters as extras and closes this screen.
        et_searchbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isZoneApplied = true;
                Intent intent = new Intent(NewAllTripActivity.this, SelectedZoneNewTripActivity.class);
                intent.putExtra(ACTION_ZONE_FILTERED, isZoneApplied);
                intent.putExtra(KEY_SORT_ORDER, SORT);
                intent.putExtra(KEY_SERVICE_TYPE, ALLTRIPS_CHECKED_KEY);
                intent.putExtra(ACTIVE_BIDS_CHECKED_KEY, ACTIVE_BIDS_KEY);
                intent.putExtra(ACTIVE_BIDS_CHECKED_KEY, ACTIVE_BIDS_KEY);
                intent.putExtra(TIER_VALUE_CHECKED_KEY, isValueApplied);
                intent.putExtra(TIER_VALUEPLUS_CHECKED_KEY, isValuePlusApplied);
                intent.putExtra(TIER_SELECT_CHECKED_KEY, isSelectApplied);
                startActivity(intent);
                finish();
            }
        });
        // ACTION_VIEW throws if no app can open the link, so the exception is caught and logged
        // instead of crashing.
        btnNewAllTripPlayVideo.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink)));
            } catch (Exception e) {
                GLogger.error(e);
            }
        });
        // Switching tabs rebuilds the hosted fragment; on the pickup tab this also resets the
        // filters, as done in selectFragmentType.
        rg_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectFragmentType();
            }
        });
        imgButtonBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheetFilterDialognew(NewAllTripActivity.this);
            }
        });
        // Resets every filter and then restarts the activity, so the new instance loads an
        // unfiltered list.
        btnclean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilterOptions();
                reloadList();
            }
        });
        // iv_sort must be found before the branch below, because both paths set its tint.
        iv_sort = (ImageButton) findViewById(R.id.iv_sort);
        iv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheetFilterDialognew(NewAllTripActivity.this);
            }
        });
        // The picker is set up before either fragment is shown, so date callbacks can reach
        // onDateSelected from the start.
        setUpDatePicker();
        // A launch carrying ACTION_ZONE_FILTERED restores the filters from its extras; any launch
        // without it, such as reloadBookings, takes the else branch.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ACTION_ZONE_FILTERED)) {
            Bundle bundle = getIntent().getExtras();
            zone_filtered = bundle.getBoolean(ACTION_ZONE_FILTERED);
            // Marks the filters as applied, so the bottom sheet opens showing these restored
            // values instead of the defaults.
            isFilterApplied = true;
            if (zone_filtered) {
                // Bundle getters return null, 0 or false for a missing key; for example, a missing
                // TIER_VALUE_CHECKED_KEY would turn isValueApplied off.
                ALLTRIPS_CHECKED_KEY = bundle.getString(KEY_SERVICE_TYPE);
                SORT = bundle.getString(KEY_SORT_ORDER);
                ACTIVE_BIDS_KEY = bundle.getInt(ACTIVE_BIDS_CHECKED_KEY);
                isValueApplied = bundle.getBoolean(TIER_VALUE_CHECKED_KEY);
                isValuePlusApplied = bundle.getBoolean(TIER_VALUEPLUS_CHECKED_KEY);
                isSelectApplied = bundle.getBoolean(TIER_SELECT_CHECKED_KEY);
                CHECKED_ZONE_IDS = "" + AppData.multipleZoneIDList.toString();
                // Packs the restored filters and zone ids as the arguments of the new
                // NewRequestFragment.
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean(ACTION_ZONE_FILTERED, zone_filtered);
                bundle1.putString(CHECKED_ZONE_IDS, CHECKED_ZONE_IDS);
                bundle1.putString(KEY_SERVICE_TYPE, ALLTRIPS_CHECKED_KEY);
                bundle1.putInt(ACTIVE_BIDS_CHECKED_KEY, ACTIVE_BIDS_KEY);
                bundle1.putString(KEY_SORT_ORDER, SORT);
                bundle1.putBoolean(TIER_VALUE_CHECKED_KEY, isValueApplied);
                bundle1.putBoolean(TIER_VALUEPLUS_CHECKED_KEY, isValuePlusApplied);
                bundle1.putBoolean(TIER_SELECT_CHECKED_KEY, isSelectApplied);

                // The fragment is shown directly instead of through selectFragmentType, because on
                // the pickup tab that method calls resetFilterOptions and would discard the
                // filters just restored.
                fragment = new NewRequestFragment();
                fragment.setArguments(bundle1);
                imgButtonBid.setVisibility(View.GONE);
                ll_trip.setVisibility(View.VISIBLE);

                // Gives the selected tab colorPrimary and the other blue; the white sort icon
                // means no filter tint is shown.
                rb_quoted_booking.setTextColor(this.getResources().getColor(R.color.blue));
                rb_Pickup.setTextColor(this.getResources().getColor(R.color.colorPrimary));
                iv_sort.setColorFilter(this.getResources().getColor(com.galrarel.lib.R.color.white));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.booking_container, fragment);
                ft.commit();
            }
        } else {
            // A plain launch drops any zones left in AppData, then shows whichever tab the radio
            // buttons have checked.
            clearZones();
            selectFragmentType();
        }
    }

    /**
     * Configures the horizontal date picker with this activity as its listener, so picking a day
     * calls onDateSelected; any failure is logged and the screen still loads.
     */
    private void setUpDatePicker() {
        try {
            AppCalendar oAppCalendar = new AppCalendar();
            // Joda-Time months run from 1 to 12, so AppCalendar's month value is shifted up by one
            // before the DateTime is built.
            DateTime dateObj = new DateTime(oAppCalendar.getYear(), oAppCalendar.getMonth() + 1, oAppCalendar.getDayOfMonth(), oAppCalendar.getHourDay(), oAppCalendar.getMinute());
            // Offers 400 days starting at offset 0, that is, from today onward.
            picker.setListener(this)
                    .setDays(400)
                    .setOffset(0)
                    .setDateSelectedColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setDateSelectedTextColor(ContextCompat.getColor(this, com.galrarel.lib.R.color.white))
                    .setMonthAndYearTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setTodayButtonTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setTodayDateTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setTodayDateBackgroundColor(ContextCompat.getColor(this, R.color.light_gray))
                    .setUnselectedDayTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setDayOfWeekTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setUnselectedDayTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .showTodayButton(false)
                    .init();
            pickerLayoutManager = new PickerLayoutManager(this, PickerLayoutManager.HORIZONTAL, false);
            pickerLayoutManager.setChangeAlpha(true);
            pickerLayoutManager.setScaleDownBy(0.6f);
            pickerLayoutManager.setScaleDownDistance(0.8f);
            picker.showTodayButton(false);
            new Day(dateObj);
        } catch (Exception e) {
            GLogger.error(e);
        }

    }

    /**
     * Chooses the fragment from the pickup radio button and swaps it into booking_container; the
     * commit runs asynchronously, so the new fragment is not attached yet when this method
     * returns.
     */
    private void selectFragmentType() {
        if (rb_Pickup.isChecked()) {
            fragment = new NewRequestFragment();
            imgButtonBid.setVisibility(View.GONE);
            ll_trip.setVisibility(View.VISIBLE);
            rb_quoted_booking.setTextColor(this.getResources().getColor(R.color.blue));

            rb_Pickup.setTextColor(this.getResources().getColor(R.color.colorPrimary));
            // Clears the picked date, so later broadcasts carry a null DATE until a day is picked
            // again.
            DATE = null;
            iv_sort.setColorFilter(this.getResources().getColor(com.galrarel.lib.R.color.white));
            // Entering the pickup tab always starts from the default filters.
            resetFilterOptions();
        } else {
            // The quoted-bookings tab hides the trip bar and leaves the filter statics and DATE as
            // they are.
            fragment = new QuotedBookingListFragment();
            imgButtonBid.setVisibility(View.GONE);
            ll_trip.setVisibility(View.GONE);

            rb_Pickup.setTextColor(this.getResources().getColor(R.color.blue));
            rb_quoted_booking.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.booking_container, fragment);
        ft.commit();
    }

    /**
     * Restores the default filter statics plus the CNG and cb_gnow flags in AppData; it changes no
     * widget and neither clears zones nor DATE, so callers must refresh the sheet's controls
     * themselves.
     */
    private void resetFilterOptions() {
        is_clear = true;
        isFilterForActiveBidsApplied = false;
        isFilterForNoBidsApplied = false;
        isFilterApplied = false;
        isFilterForLocalTripsApplied = false;
        isFilterForOutstationTripsApplied = false;
        isFilterAllTripTypeApplied = true;
        isFilterForDenyBooking = false;
        isValueApplied = true;
        isValuePlusApplied = true;
        isSelectApplied = true;
        isSortTypeNewestFirst = false;
        isSortTypeEarliestPickupFirst = true;
        isFilterForAllBidsApplied = true;
        ALLTRIPS_CHECKED_KEY = "all";
        SORT = "earliestBooking";
        ACTIVE_BIDS_KEY = 0;
        DENIED_BOOKING_KEY = 0;
        isZoneApplied = false;
        AppData.isCNGApplied = true;
        AppData.isGozonow = 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The zone lists live in shared AppData, so they are cleared here or they would still
        // apply the next time this screen opens.
        clearZones();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        this.finish();
    }

    /**
     * this method will show dialog with two options {Sort by, Option }
     */
    private void openBottomSheetFilterDialognew(final Context con) {
        // A fresh sheet and view are inflated on each call, so the widget fields below are
        // re-pointed at this sheet's controls every time.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);

        final View view = getLayoutInflater().inflate(R.layout.dialog_sort_filter, null);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        cbZoneSearch = (CheckBox) view.findViewById(R.id.cbZoneSearch);
        rg_sort_trip = (RadioGroup) view.findViewById(R.id.rg_sort_trip);
        rb_new_frst = (RadioButton) view.findViewById(R.id.rb_new_frst);
        rb_pck_up_frst = (RadioButton) view.findViewById(R.id.rb_pck_up_frst);
        // Looked up inside the sheet's view, so this is a different widget from the activity's
        // rg_sort, even though both use the same id.
        rg_sort_type = (RadioGroup) view.findViewById(R.id.rg_sort_type);
        cb_gnow = (CheckBox) view.findViewById(R.id.cb_gnow);
        rb_denybooking = (RadioButton) view.findViewById(R.id.rb_denybooking);
        rb_all = (RadioButton) view.findViewById(R.id.rb_all);
        rb_local = (RadioButton) view.findViewById(R.id.rb_local);
        rb_out = (RadioButton) view.findViewById(R.id.rb_out);
        rg_bid = (RadioGroup) view.findViewById(R.id.rg_bid);
        rb_bid = (RadioButton) view.findViewById(R.id.rb_bid);
        rb_nobid = (RadioButton) view.findViewById(R.id.rb_nobid);
        rb_allbid = (RadioButton) view.findViewById(R.id.rb_allbid);

        cb_value = (CheckBox) view.findViewById(R.id.cb_value);
        cb_valueplus = (CheckBox) view.findViewById(R.id.cb_valueplus);
        cb_select = (CheckBox) view.findViewById(R.id.cb_select);
        cb_cng = (CheckBox) view.findViewById(R.id.cb_cng);

        // Control states are set here, before any listener is attached, so these setChecked calls
        // do not fire the handlers below.
        if (isFilterApplied) {

            cbZoneSearch.setChecked(isZoneApplied);
            cb_value.setChecked(isValueApplied);
            cb_valueplus.setChecked(isValuePlusApplied);
            cb_select.setChecked(isSelectApplied);
            cb_cng.setChecked(AppData.isCNGApplied);
            cb_gnow.setChecked(AppData.isGozonow == 1);
            // Mirrors the bid flags into ACTIVE_BIDS_KEY, checking them in order active, none,
            // all; for example, isFilterForNoBidsApplied gives code 2.
            if (isFilterForActiveBidsApplied) {
                rb_bid.setChecked(true);
                ACTIVE_BIDS_KEY = 1;
            } else if (isFilterForNoBidsApplied) {
                rb_nobid.setChecked(true);
                ACTIVE_BIDS_KEY = 2;
            } else if (isFilterForAllBidsApplied) {
                ACTIVE_BIDS_KEY = 0;
                rb_allbid.setChecked(true);
            }
            if (isFilterForDenyBooking) {
                DENIED_BOOKING_KEY = 1;
                rb_denybooking.setChecked(true);
            } else {
                DENIED_BOOKING_KEY = 0;
                rb_denybooking.setChecked(false);
            }

            if (isSortTypeNewestFirst) {
                rb_new_frst.setChecked(true);
                SORT = "newestBooking";
            } else if (isSortTypeEarliestPickupFirst) {
                rb_pck_up_frst.setChecked(true);
                SORT = "earliestBooking";
            }
            if (isFilterForLocalTripsApplied) {
                rb_local.setChecked(true);
            } else if (isFilterForOutstationTripsApplied) {
                rb_out.setChecked(true);
            } else if (isFilterAllTripTypeApplied) {
                rb_all.setChecked(true);
            }
        } else {
            // Until a filter is applied, the sheet opens with the defaults and the statics are
            // reset to match them, but CNG still follows the shared AppData flag.
            cb_value.setChecked(true);
            cb_valueplus.setChecked(true);
            cb_select.setChecked(true);
            cb_cng.setChecked(AppData.isCNGApplied);
            rb_bid.setChecked(false);
            rb_nobid.setChecked(false);
            rb_allbid.setChecked(true);
            rb_all.setChecked(true);
            rb_out.setChecked(false);
            rb_local.setChecked(false);
            rb_new_frst.setChecked(false);
            rb_pck_up_frst.setChecked(true);
            cbZoneSearch.setChecked(false);
            isZoneApplied = false;
            isValueApplied = true;
            isValuePlusApplied = true;
            isSelectApplied = true;
            isFilterForActiveBidsApplied = false;
            isFilterForNoBidsApplied = false;
            isFilterForAllBidsApplied = true;
            isFilterForDenyBooking = false;
            isFilterForLocalTripsApplied = false;
            isFilterForOutstationTripsApplied = false;
            isFilterAllTripTypeApplied = true;
            isSortTypeNewestFirst = false;
            isSortTypeEarliestPickupFirst = true;
            AppData.isGozonow = 0;
            ALLTRIPS_CHECKED_KEY = "all";
            SORT = "earliestBooking";
            ACTIVE_BIDS_KEY = 0;
            DENIED_BOOKING_KEY = 0;
            rb_denybooking.setChecked(false);
        }

        // Zone search only records the choice here; Apply then decides between broadcasting in
        // place and opening zone selection.
        cbZoneSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isZoneApplied = true;

                } else {
                    isZoneApplied = false;

                }
            }


        });
        // Each tier box writes its flag straight away, so an unchecked box stays in the statics
        // even if the sheet is closed without Apply.
        cb_value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isValueApplied = true;
                } else {
                    isValueApplied = false;
                }
            }
        });

        cb_valueplus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isValuePlusApplied = true;
                } else {
                    isValuePlusApplied = false;
                }
            }
        });
        cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isSelectApplied = true;
                } else {
                    isSelectApplied = false;
                }
            }
        });
        // CNG and cb_gnow are stored in AppData rather than in this class, so resetFilterOptions
        // and Clear reset them there.
        cb_cng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppData.isCNGApplied = true;
                } else {
                    AppData.isCNGApplied = false;
                }
            }
        });
        cb_gnow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppData.isGozonow = 1;
                } else {
                    AppData.isGozonow = 0;
                }
            }
        });
        // The other bid buttons are unchecked by hand, so the four choices stay exclusive and the
        // three flags and two int keys stay in step; for example, choosing deny booking gives
        // DENIED_BOOKING_KEY 1 and ACTIVE_BIDS_KEY 0.
        rg_bid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_bid.isChecked()) {
                    rb_nobid.setChecked(false);
                    rb_allbid.setChecked(false);
                    rb_denybooking.setChecked(false);
                    isFilterForActiveBidsApplied = true;
                    isFilterForNoBidsApplied = false;
                    isFilterForAllBidsApplied = false;
                    isFilterForDenyBooking = false;
                    ACTIVE_BIDS_KEY = 1;
                    DENIED_BOOKING_KEY = 0;
                } else if (rb_nobid.isChecked()) {
                    rb_bid.setChecked(false);
                    rb_allbid.setChecked(false);
                    rb_denybooking.setChecked(false);
                    isFilterForActiveBidsApplied = false;
                    isFilterForNoBidsApplied = true;
                    isFilterForAllBidsApplied = false;
                    isFilterForDenyBooking = false;
                    ACTIVE_BIDS_KEY = 2;
                    DENIED_BOOKING_KEY = 0;
                } else if (rb_allbid.isChecked()) {
                    rb_bid.setChecked(false);
                    rb_nobid.setChecked(false);
                    rb_denybooking.setChecked(false);
                    isFilterForActiveBidsApplied = false;
                    isFilterForNoBidsApplied = false;
                    isFilterForAllBidsApplied = true;
                    isFilterForDenyBooking = false;
                    ACTIVE_BIDS_KEY = 0;
                    DENIED_BOOKING_KEY = 0;
                } else if (rb_denybooking.isChecked()) {
                    rb_bid.setChecked(false);
                    rb_nobid.setChecked(false);
                    rb_allbid.setChecked(false);
                    isFilterForActiveBidsApplied = false;
                    isFilterForNoBidsApplied = false;
                    isFilterForAllBidsApplied = false;
                    isFilterForDenyBooking = true;
                    DENIED_BOOKING_KEY = 1;
                    ACTIVE_BIDS_KEY = 0;
                }
            }
        });
        // Maps the trip-type choice onto ALLTRIPS_CHECKED_KEY as "all", "local" or "outstation",
        // together with its three flags.
        rg_sort_trip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_all.isChecked()) {
                    rb_local.setChecked(false);
                    rb_out.setChecked(false);
                    ALLTRIPS_CHECKED_KEY = "all";
                    isFilterAllTripTypeApplied = true;
                    isFilterForLocalTripsApplied = false;
                    isFilterForOutstationTripsApplied = false;
                } else if (rb_local.isChecked()) {
                    rb_all.setChecked(false);
                    rb_out.setChecked(false);
                    ALLTRIPS_CHECKED_KEY = "local";
                    isFilterForLocalTripsApplied = true;
                    isFilterAllTripTypeApplied = false;
                    isFilterForOutstationTripsApplied = false;
                } else if (rb_out.isChecked()) {
                    rb_all.setChecked(false);
                    rb_local.setChecked(false);
                    ALLTRIPS_CHECKED_KEY = "outstation";
                    isFilterForLocalTripsApplied = false;
                    isFilterAllTripTypeApplied = false;
                    isFilterForOutstationTripsApplied = true;
                }
            }
        });
        // Maps the sort choice onto SORT: newest first gives "newestBooking" and pickup first
        // gives "earliestBooking".
        rg_sort_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_new_frst.isChecked()) {
                    rb_pck_up_frst.setChecked(false);
                    isSortTypeEarliestPickupFirst = false;
                    isSortTypeNewestFirst = true;

                    SORT = "newestBooking";
                } else if (rb_pck_up_frst.isChecked()) {
                    rb_new_frst.setChecked(false);
                    isSortTypeEarliestPickupFirst = true;
                    isSortTypeNewestFirst = false;

                    SORT = "earliestBooking";
                }
            }
        });


        // Without a zone filter, Apply broadcasts the filters so the hosted list can reload in
        // place; with one, it hands the filters to SelectedZoneNewTripActivity and closes this
        // screen.
        view.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isZoneApplied) {
                    // Both paths set isFilterApplied, so the next time the sheet opens it shows
                    // these choices instead of the defaults.
                    is_clear = false;
                    if (!mBottomSheetDialog.isShowing()) {
                    } else {
                        mBottomSheetDialog.hide();
                        mBottomSheetDialog.dismiss();

                    }
                    isFilterApplied = true;
                    Intent intent = new Intent(ACTION_FILTER_CHECKED);
                    intent.putExtra(KEY_SORT_ORDER, SORT);
                    intent.putExtra(KEY_SERVICE_TYPE, ALLTRIPS_CHECKED_KEY);
                    intent.putExtra(ACTIVE_BIDS_CHECKED_KEY, ACTIVE_BIDS_KEY);
                    intent.putExtra(DENYBOOKING_CHECKED_KEY, DENIED_BOOKING_KEY);
                    intent.putExtra(TIER_VALUE_CHECKED_KEY, isValueApplied);
                    intent.putExtra(TIER_VALUEPLUS_CHECKED_KEY, isValuePlusApplied);
                    intent.putExtra(TIER_SELECT_CHECKED_KEY, isSelectApplied);
                    // Carries the picked day as well, so applying filters keeps the date the user
                    // selected.
                    intent.putExtra(DATE_SELECTED, DATE);
                    broadcastManager.sendBroadcast(intent);
                } else {
                    if (!mBottomSheetDialog.isShowing()) {
                    } else {
                        mBottomSheetDialog.hide();
                        mBottomSheetDialog.dismiss();

                    }
                    isFilterApplied = true;
                    // This path passes no DATE, so the zone screen starts without a selected day.
                    Intent intent = new Intent(con, SelectedZoneNewTripActivity.class);
                    intent.putExtra(ACTION_ZONE_FILTERED, isZoneApplied);
                    intent.putExtra(KEY_SORT_ORDER, SORT);
                    intent.putExtra(KEY_SERVICE_TYPE, ALLTRIPS_CHECKED_KEY);
                    intent.putExtra(ACTIVE_BIDS_CHECKED_KEY, ACTIVE_BIDS_KEY);
                    intent.putExtra(DENYBOOKING_CHECKED_KEY, DENIED_BOOKING_KEY);
                    intent.putExtra(TIER_VALUE_CHECKED_KEY, isValueApplied);
                    intent.putExtra(TIER_VALUEPLUS_CHECKED_KEY, isValuePlusApplied);
                    intent.putExtra(TIER_SELECT_CHECKED_KEY, isSelectApplied);
                    startActivity(intent);
                    finish();

                }
                // The orange tint on the sort icon marks that a filter is in effect.
                iv_sort.setColorFilter(getResources().getColor(R.color.gozo_orange_dark));
            }
        });
        view.findViewById(R.id.btn_clear).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clear only resets the statics and the controls; it does not dismiss the
                        // sheet or broadcast, so the list keeps its old filter until Apply is
                        // pressed.
                        resetFilterOptions();

                        // Checking the default buttons fires the group listeners attached above,
                        // which write the same defaults back into the statics.
                        cb_value.setChecked(true);
                        cb_valueplus.setChecked(true);
                        cb_select.setChecked(true);
                        rb_bid.setChecked(false);
                        rb_nobid.setChecked(false);
                        rb_allbid.setChecked(true);
                        rb_denybooking.setChecked(false);
                        rb_all.setChecked(true);
                        rb_out.setChecked(false);
                        rb_local.setChecked(false);
                        rb_new_frst.setChecked(false);
                        rb_pck_up_frst.setChecked(true);
                        iv_sort.setColorFilter(getResources().getColor(com.galrarel.lib.R.color.white));

                        // The defaults are asserted again after the widget changes above, whose
                        // listeners have already run.
                        ALLTRIPS_CHECKED_KEY = "all";
                        SORT = "earliestBooking";
                        ACTIVE_BIDS_KEY = 0;
                        DENIED_BOOKING_KEY = 0;
                        AppData.isGozonow = 0;
                        AppData.isCNGApplied = true;

                    }
                });
        view.findViewById(R.id.btn_filter_close).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBottomSheetDialog.isShowing()) {
                            mBottomSheetDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Debounces search: each call cancels the pending timer and starts a 600 ms one, so only the
     * last call in a burst broadcasts; the 50 ms ticks do nothing.
     */
    public void fetchRequestTimer() {
        if (cdt != null) {
            cdt.cancel();
        }
        cdt = new CountDownTimer(600, 50) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                try {
                    Intent intent;
                    // An empty search text selects the separate blank-text action, with "search"
                    // set to "".
                    if (searchText.equals("")) {
                        intent = new Intent(ACTION_FILTER_SEARCH_TRIP_WITHOUT_TEXT);
                        intent.putExtra("search", "");
                    } else {
                        intent = new Intent(ACTION_FILTER_SEARCH_TRIP_WITH_TEXT);
                        intent.putExtra("search", searchText);
                    }

                    // Filter extras are added only while NewRequestFragment is showing; the quoted
                    // list gets just the search text.
                    if (getCurrentFragment().equalsIgnoreCase("NewRequestFragment")) {
                        intent.putExtra(NewAllTripActivity.KEY_SORT_ORDER, SORT);
                        intent.putExtra(NewAllTripActivity.KEY_SERVICE_TYPE, ALLTRIPS_CHECKED_KEY);
                        intent.putExtra(NewAllTripActivity.ACTIVE_BIDS_CHECKED_KEY, ACTIVE_BIDS_KEY);
                        intent.putExtra(NewAllTripActivity.DENYBOOKING_CHECKED_KEY, DENIED_BOOKING_KEY);
                        intent.putExtra(NewAllTripActivity.TIER_VALUE_CHECKED_KEY, isValueApplied);
                        intent.putExtra(NewAllTripActivity.TIER_VALUEPLUS_CHECKED_KEY, isValuePlusApplied);
                        intent.putExtra(NewAllTripActivity.TIER_SELECT_CHECKED_KEY, isSelectApplied);
                        intent.putExtra(DATE_SELECTED, DATE);
                    }
                    // An exception here, including one from getCurrentFragment when the container
                    // is empty, is caught and logged, so the search is simply not sent.
                    broadcastManager.sendBroadcast(intent);

                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        };
        cdt.start();
    }

    public String getCurrentFragment() {
        // Returns the simple class name of the fragment in booking_container; it throws if no
        // fragment is attached there, for example before the first transaction has run.
        return getSupportFragmentManager().findFragmentById(R.id.booking_container).getClass().getSimpleName();
    }

    @Override
    public void reloadList() {
        // Reloading means restarting the whole activity rather than refreshing the fragment.
        reloadBookings();
    }

    public void clearZones() {

        // The size checks only skip clearing lists that are already empty.
        if (AppData.multipleZoneList.size() > 0) {
            AppData.multipleZoneList.clear();
        }
        if (AppData.multipleZoneIDList.size() > 0) {
            AppData.multipleZoneIDList.clear();
        }
    }


    /**
     * Clears the zones, then starts a new instance of this activity without extras and finishes
     * this one; the static filters carry over, and the new instance takes the plain-launch path in
     * InitializeView.
     */
    public void reloadBookings() {
        clearZones();
        Intent intent = new Intent(NewAllTripActivity.this, NewAllTripActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(QuotedBooking booking, String action) {
        // Only the exact action "req_quote" opens the quote dialog; any other action string goes
        // to the deny confirmation.
        if (action.equals("req_quote")) {
            showDialogForQuoteRequest(booking);
        } else {
            removeQuotation(booking);
        }
    }


    /**
     * Asks for confirmation; on YES the booking is marked not interested and posted to the same
     * endpoint used for quotes, so the server tells deny and quote apart by that flag.
     */
    private void removeQuotation(final QuotedBooking booking) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.deny_bid));
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Connectivity is checked first, so no request or spinner starts when offline.
                if (oHttpVendorClient.isConnected()) {
                    booking.setInterested(false);
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    // The raw body must be set before volleyQuotationHandler queues the request,
                    // because getBody reads it from oHttpVendorClient when the request is sent.
                    oHttpVendorClient.setRawData(new Gson().toJson(booking));
                    volleyQuotationHandler("vendor/quote/bid_custom_quote", 1);
                } else {
                    Toast.makeText(NewAllTripActivity.this, NewAllTripActivity.this.getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds a full-width quote dialog that cannot be closed by tapping outside; Submit fills
     * amount, remarks and interested=true into the booking, then sends it.
     */
    private void showDialogForQuoteRequest(final QuotedBooking booking) {
        dialogForQuotation = new Dialog(this);
        dialogForQuotation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogForQuotation.setContentView(R.layout.quote_request);
        dialogForQuotation.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogForQuotation.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogForQuotation.getWindow().setAttributes(lp);
        Button button = dialogForQuotation.findViewById(R.id.btn_submit_quote);
        final EditText et_quote_desc = dialogForQuotation.findViewById(R.id.et_quote_desc);
        final EditText et_quote_amnt = dialogForQuotation.findViewById(R.id.et_quote_amnt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is stored as typed text, and the only check is that the field is not
                // empty; empty remarks are allowed.
                if (!et_quote_amnt.getText().toString().equals("")) {
                    booking.setAmount(et_quote_amnt.getText().toString());
                    booking.setRemarks(et_quote_desc.getText().toString());
                    booking.setInterested(true);
                    submitQuotation(booking);
                } else {
                    et_quote_amnt.setError(getResources().getString(R.string.enter_quoted_amount));
                }
            }
        });
        dialogForQuotation.show();
    }

    /**
     * Sets the error-code suffix, then sends the booking as the JSON body if a connection is
     * available, otherwise shows a toast.
     */
    private void submitQuotation(QuotedBooking quotedBooking) {
        newtrip = 1;
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setRawData(new Gson().toJson(quotedBooking));
            volleyQuotationHandler("vendor/quote/bid_custom_quote", 1);
        } else {
            Toast.makeText(NewAllTripActivity.this, "Check internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the prepared body with methodName as Volley's request method, where 1 is POST;
     * oHttpEIClient and the raw data must already be set by the caller.
     */
    private void volleyQuotationHandler(final String _uri, final int methodName) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String url = oHttpEIClient.getHostUrl(methodName, _uri);

        // The JSON argument is null because getBody below supplies the body from
        // oHttpVendorClient.
        jsonObjectRequest = new JsonObjectRequest(methodName, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner and the quote dialog are closed before the response is parsed, so
                // both close whether or not the server reports success.
                ProgressDialogClass.DialogEnd();
                removeDialog();
                final Gson gson = new Gson();
                // A TypeToken keeps the generic JSONData<QuotedBooking> type, so Gson can fill the
                // wrapper and read isSuccess and getMessage.
                final Type type = new TypeToken<JSONData<QuotedBooking>>() {
                }.getType();
                JSONData<QuotedBooking> data = gson.fromJson(response.toString(), type);
                if (data.isSuccess()) {
                    showAlertOnSuccess(data.getMessage());
                } else {
                    Toast.makeText(NewAllTripActivity.this, "Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    removeDialog();
                    // Shows an error code made of a fixed prefix followed by newtrip; with newtrip
                    // 1 the code ends in "NW1".
                    ProgressDialogClass.getAlertErrorCode(NewAllTripActivity.this, "Error", "VND-NWTRP-NW" + newtrip);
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
        // A request queue is taken per call, using the vendor client's certificate and the target
        // URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        // Passes 5000 to AppData's retry policy factory for this request.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Shows the server's message; OK broadcasts ACTION_DENY_OR_GIVE_QUOTE so that registered
     * receivers can react to the finished quote or deny.
     */
    private void showAlertOnSuccess(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(ACTION_DENY_OR_GIVE_QUOTE);
                broadcastManager.sendBroadcast(intent);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void removeDialog() {
        // The null check covers responses that arrive when no quote dialog was ever built, as on
        // the deny path.
        if (dialogForQuotation != null && dialogForQuotation.isShowing()) {
            dialogForQuotation.dismiss();
        }
    }

    @Override
    public void onLoadMoreButtonClick(int currentPage) {
        // Passes the adapter's page number on under the "currentPage" extra for the hosted list to
        // fetch.
        Intent intent = new Intent(ACTION_CLICK_LOAD_MORE);
        intent.putExtra("currentPage", currentPage);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onDateSelected(DateTime dateSelected) {
        try {
            Log.i("HorizontalPicker", "Selected date is " + dateSelected.toString());
            DATE = "";
            // Formats the picked day as a four-digit year, month and day joined by hyphens, and
            // stores it in DATE, which the Apply and search broadcasts also send.
            str_date = DateFormat.format("yyyy-MM-dd", dateSelected.toDate()).toString();
            DATE = str_date;
            Intent intent = new Intent(ACTION_DATE_SELECTED);
            // Filter extras go along only once a filter has been applied; otherwise the receiver
            // gets only the date.
            if (isFilterApplied) {
                intent.putExtra(KEY_SORT_ORDER, SORT);
                intent.putExtra(KEY_SERVICE_TYPE, ALLTRIPS_CHECKED_KEY);
                intent.putExtra(ACTIVE_BIDS_CHECKED_KEY, ACTIVE_BIDS_KEY);
                intent.putExtra(DENYBOOKING_CHECKED_KEY, DENIED_BOOKING_KEY);
                intent.putExtra(TIER_VALUE_CHECKED_KEY, isValueApplied);
                intent.putExtra(TIER_VALUEPLUS_CHECKED_KEY, isValuePlusApplied);
                intent.putExtra(TIER_SELECT_CHECKED_KEY, isSelectApplied);
            }
            intent.putExtra(DATE_SELECTED, DATE);
            broadcastManager.sendBroadcast(intent);
            // Recorded after the broadcast, marking that the list now reflects a choice rather
            // than the cleared state.
            is_clear = false;

        } catch (Exception e) {
            GLogger.error(e);
        }
    }

}
