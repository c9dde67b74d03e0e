/*
 * Hosts a booking screen that switches between a list of new trip requests and a list of quoted
 * bookings, and steers those lists only through local broadcasts that carry search text, a picked
 * day, and sort and filter choices. Filter state lives in public static fields, so it outlasts
 * each bottom-sheet opening: the sheet restores its controls from these fields and writes changes
 * back into them. Typed search text is debounced before it is broadcast, and a day picked on the
 * horizontal date strip is broadcast with the filter extras once a filter has been applied. Quote
 * submissions and denials share one Volley helper that posts a Gson-serialized QuotedBooking and,
 * after the user acknowledges success, broadcasts so the lists can refresh.
 */
package com.cydetia.booking.activity.newtrips;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.cydetia.baseclasses.BaseFragmentActivity;
import com.cydetia.booking.fragments.NewRequestFragment;
import com.cydetia.utils.appUtils.AppCalendar;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.MovableFloatingActionButton;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.interfaces.ListReload;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.QuotedBookingListAdapter;
import com.cydetia.vendor.fragments.QuotedBookingListFragment;

import gozo.com.booking.QuotedBooking;
import gozo.com.common.Filter;
import gozo.com.common.Tier;
import gozo.com.util.JSONData;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import ly.count.android.sdk.Countly;

import net.simonvt.menudrawer.MenuDrawer;

import org.joda.time.DateTime;
import org.json.JSONObject;

import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager;

/**
 * Listens for the adapter's item and load-more clicks, date-strip picks and list reloads. Each
 * callback ends in a dialog, a local broadcast or an activity restart, never in a direct call on
 * the fragments.
 */
public class NewAllTripActivity extends BaseFragmentActivity implements ListReload, DatePickerListener, QuotedBookingListAdapter.onBookingItemClickListener, QuotedBookingListAdapter.onLoadMoreButtonClickListener {

    /**
     * Broadcast actions and extra keys. Receivers must match these exact strings, since every
     * intent here goes out through LocalBroadcastManager.
     */
    public static final String ACTION_CLICK_LOAD_MORE = "com.cydetia.vendor.fragment.quotedbooking.load.more.click.success";
    public static final String ACTION_DENY_OR_GIVE_QUOTE = "com.cydetia.vendor.fragment.quotedbooking.quote.action.success";
    public static final String ACTION_FILTER_CHECKED = "com.cydetia.vendor.fragment.newavailablebooking.request.filter.checked";
    public static final String ACTION_FILTER_UNCHECKED = "com.cydetia.vendor.fragment.availablebooking.request.filter.unchecked";
    public static final String ACTION_DATE_SELECTED = "com.cydetia.vendor.fragment.newavailablebooking.request.date.selected";
    public static final String ACTION_FILTER_SEARCH_TRIP_WITH_TEXT = "com.cydetia.vendor.fragment.availablebooking.request.search.withText.from.booking";
    public static final String ACTION_FILTER_SEARCH_TRIP_WITHOUT_TEXT = "com.cydetia.vendor.fragment.availablebooking.request.search.blankText.from.booking";
    public static final String NO_BIDS_CHECKED_KEY = "noBids";
    public static final String TIER_SELECT_CHECKED_KEY = "select";
    public static final String KEY_SORT_ORDER = "sort";
    public static final String TIER_VALUE_CHECKED_KEY = "value";
    public static final String TIER_VALUEPLUS_CHECKED_KEY = "valuePlus";
    public static final String ACTIVE_BIDS_CHECKED_KEY = "activeBids";

    /**
     * Non-final statics that hold the current filter choices. They outlive any one instance, so an
     * activity restarted by reloadBookings starts from the previous values unless
     * resetFilterOptions runs.
     */
    public static String LOCAL_TRIPS_CHECKED_KEY = "local";
    public static String OUTSTATION_TRIPS_CHECKED_KEY = "outstation";
    /**
     * Trip type sent under KEY_SERVICE_TYPE: "all", "local" or "outstation". It stays null until a
     * reset, the sheet defaults or the trip-type buttons set it.
     */
    public static String ALLTRIPS_CHECKED_KEY;
    /**
     * Sort order sent under KEY_SORT_ORDER, either "earliestBooking" or "newestBooking". It is
     * empty until a reset or the sheet sets it.
     */
    public static String SORT = "";
    /**
     * Bid filter code sent under ACTIVE_BIDS_CHECKED_KEY: 0 for all bids, 1 for active bids, 2 for
     * no bids.
     */
    public static int ACTIVE_BIDS_KEY;
    private static boolean isSortTypeNewestFirst = false, isSortTypeEarliestPickupFirst;
    public static boolean isFilterApplied = false;
    public static boolean isFilterForLocalTripsApplied = false, isFilterForOutstationTripsApplied = false, isFilterAllTripTypeApplied = true;
    public static boolean isFilterForActiveBidsApplied = false, isFilterForNoBidsApplied = false, isFilterForAllBidsApplied = true;
    //Tier
    public static boolean isValueApplied = true;
    public static boolean isValuePlusApplied = true;
    public static boolean isSelectApplied = true;
    public static String SERVICE_TYPE = "all";
    public static final String KEY_FILTER = "key_filter";
    public static final String KEY_SERVICE_TYPE = "service_type";
    public static final String KEY_BID_STATUS = "bid_status";
    public static String DATE_SELECTED;
    public static Integer ID = 0;
    public static  Integer BID_STATUS = ID;
    /**
     * Last picked day as a "yyyy-MM-dd" string. It is emptied in InitializeView and set to null
     * whenever the new-requests view is chosen.
     */
    public static String DATE="";
    public static String NAME;
    private LocalBroadcastManager localBroadcastManager = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private EditText et_searchbox;
    private String searchText = "";
    private ImageButton imgButtonBid;
    private TextView header_tv_title;

    public LinearLayout ll_trip;
    public LinearLayout ll_view;
    Fragment fragment;
    private RadioButton rb_Pickup;
    private RadioButton rb_quoted_booking;
    String rawData;
    ArrayList<Tier> tierlist = new ArrayList<>();
    private RadioGroup rg_sort;

    ImageButton iv_sort;
    RadioButton rb_new_frst, rb_pck_up_frst;
    RadioGroup rg_sort_type;
    RadioButton rb_all, rb_local, rb_out;
    RadioGroup rg_bid;
    private RadioButton rb_bid, rb_allbid, rb_nobid;
    CheckBox cb_value, cb_valueplus, cb_select;

    private String str_date;
    Filter filter;
    Tier tier;

    CheckBox cb_local, cb_nobid, cb_outstation;
    CheckBox cb_local_trip, cb_outstation_trip;
    RadioGroup rg_sort_trip;
    CheckBox checkBoxBid;
    Dialog dialogForQuotation;
    public MenuDrawer mMenuDrawer;
    /**
     * Debounce timer for search text. Each edit cancels the pending one, so at most one timer runs
     * at a time.
     */
    private CountDownTimer cdt;
    /**
     * Suffix of the error code shown when a quote request fails; the shown code only ever sets it
     * to 1.
     */
    int newtrip = 1;
    public com.cydetia.utils.appUtils.MovableFloatingActionButton btnclean;
    private HorizontalPicker picker;
    /**
     * True after a reset and false once filters are applied or a day is picked; nothing in this
     * class reads it.
     */
    public static boolean is_clear = true;
    private PickerLayoutManager pickerLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry even though the layout contains the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before the menubar listener below, because it attaches the menu drawer and
        // assigns both menubar and mMenuDrawer.
        InitializeView();
        initBase(this);
        oHttpVendorClient = new VolleyVendorClient(this);
        // Returning null from beforeSend discards the event, so DEBUG-level events are dropped and
        // events at every other level are sent unchanged.
        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                } else {
                    return event;
                }
            });
        });
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        menubar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuDrawer.openMenu();
                // getCurrentFocus returns null when no view has focus. The resulting exception is
                // only printed, and the drawer has already opened by then.
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            NewAllTripActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                    View view_main = NewAllTripActivity.this.getCurrentFocus();
                    inputManager.hideSoftInputFromWindow(view_main.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Starts the analytics SDK for this activity; onStart and onStop below pair its session
        // with the activity's visible lifetime.
        Countly.onCreate(this);
    }

    @Override
    public void onStart(){
        super.onStart();
        Countly.sharedInstance().onStart(this);
    }

    @Override
    public void onStop(){
        Countly.sharedInstance().onStop();

        super.onStop();
    }

    @Override
    public void initBase(Context context) {

        super.initBase(context);

    }

    /**
     * The content layout goes into the menu drawer rather than through setContentView, so every
     * findViewById here depends on the drawer being attached first. It also clears the shared
     * booking data and the stored day.
     */
    private void InitializeView() {

        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_cabrequest);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton) findViewById(R.id.menubar_button);
        rg_sort = (RadioGroup) findViewById(R.id.rg_sort_type);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.new_trips);
        AppData.pendingWindowOpen = true;
        AppData.oBcbData.cleardata();
        DATE="";
        //get ui elements
        rb_quoted_booking = (RadioButton) findViewById(R.id.rb_quoted_booking);
        rb_Pickup = (RadioButton) findViewById(R.id.rb_Pickup);
        et_searchbox = (EditText) findViewById(R.id.et_searchbox);
        imgButtonBid = (ImageButton) findViewById(R.id.imgButtonBid);
        ll_trip = (LinearLayout) findViewById(R.id.ll_trip);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        btnclean = (MovableFloatingActionButton)findViewById(R.id.btnclean);
        picker=(HorizontalPicker)findViewById(R.id.datePickeNew);
        filter = new Filter();
        tier=new Tier();

        // The date strip is set up before the first fragment is chosen, so in the new-requests
        // case selectFragmentType still clears DATE afterwards.
        setUpDatePicker();

        et_searchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Each edit only records the text and restarts the debounce; nothing is
                    // broadcast directly from here.
                    searchText = s.toString();
                    fetchRequestTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Every switch of the top radio group builds a new fragment and replaces the old one, so
        // the chosen list always starts fresh.
        rg_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectFragmentType();
            }
        });

        //Handle bid icon click
        imgButtonBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheetFilterDialognew();
            }
        });
                btnclean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the static filters and then restarts the whole activity through
                        // reloadList, rather than broadcasting the cleared filters.
                        resetFilterOptions();
                        reloadList();

                    }
                });
        iv_sort = (ImageButton)findViewById(R.id.iv_sort);
        iv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheetFilterDialognew();
            }
        });
        selectFragmentType();

    }

    private void setUpDatePicker() {
        try {
            AppCalendar appCalendar = new AppCalendar();
            // DateTime takes months numbered 1 to 12, so the AppCalendar month is passed with one
            // added.
            DateTime dtd = new DateTime(appCalendar.getYear(),
                    appCalendar.getMonth() + 1,
                    appCalendar.getDayOfMonth(),
                    appCalendar.getHourDay(), appCalendar.getMinute());

            // The strip shows 400 days with an offset of 0. This activity is the listener, so
            // picks arrive in onDateSelected.
            picker
                    .setListener(this)
                    .setDays(400)
                    .setOffset(0)
                    .setDateSelectedColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setDateSelectedTextColor(ContextCompat.getColor(this, com.payumoney.core.R.color.white))
                    .setMonthAndYearTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setTodayButtonTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setTodayDateTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setTodayDateBackgroundColor(ContextCompat.getColor(this, R.color.light_gray))
                    .setUnselectedDayTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setDayOfWeekTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .setUnselectedDayTextColor(ContextCompat.getColor(this, R.color.colorPrimaryspot))
                    .showTodayButton(false);
            picker.init();
            pickerLayoutManager =new PickerLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            pickerLayoutManager.setChangeAlpha(true);
            pickerLayoutManager.setScaleDownBy(0.6f);
            pickerLayoutManager.setScaleDownDistance(0.8f);

            picker.showTodayButton(false);

            // Marks the current day as selected and hands it to the picker, so the strip opens on
            // that day.
            Day td = new Day(dtd);

            td.setSelected(true);
            picker.onDateSelected(td);

        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure is printed and also reported to Sentry, and the activity carries on.
            Sentry.captureException(e);
        }
    }

    /**
     * Chooses the fragment from rb_Pickup alone. Any state other than Pickup checked, including
     * neither button checked, shows the quoted-booking list.
     */
    private void selectFragmentType() {
        if (rb_Pickup.isChecked()) {
            fragment = new NewRequestFragment();
            imgButtonBid.setVisibility(View.GONE);
            ll_trip.setVisibility(View.VISIBLE);
            rb_quoted_booking.setTextColor(getResources().getColor(com.cydetia.spot.R.color.blue));
            rb_Pickup.setTextColor(getResources().getColor(R.color.colorPrimary));
            // Choosing new requests clears the stored day to null, resets all filters and tints
            // the filter icon back to white to show that no filter is active.
            DATE=null;
            iv_sort.setColorFilter(getResources().getColor(com.payumoney.core.R.color.white));
             resetFilterOptions();

        } else {

            fragment = new QuotedBookingListFragment();
            imgButtonBid.setVisibility(View.GONE);
            ll_trip.setVisibility(View.GONE);
            rb_Pickup.setTextColor(getResources().getColor(com.cydetia.spot.R.color.blue));
            rb_quoted_booking.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        // commit is asynchronous, so until the transaction runs, getCurrentFragment may still
        // return the name of the previous fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.booking_container, fragment);
        transaction.commit();
    }

    /**
     * Restores the defaults: all three tiers on, all trip types, all bids (code 0) and
     * earliest-pickup sort. Clearing isFilterApplied makes the sheet open with defaults next time.
     * It neither touches any view nor sends a broadcast.
     */
    private void resetFilterOptions() {
        is_clear=true;
        isFilterForActiveBidsApplied = false;
        isFilterForNoBidsApplied = false;
        isFilterForOutstationTripsApplied = false;
        isFilterApplied = false;
        isFilterForLocalTripsApplied = false;
        isFilterForOutstationTripsApplied = false;
        isFilterAllTripTypeApplied = true;
        isFilterForActiveBidsApplied = false;
        isValueApplied = true;
        isValuePlusApplied = true;
        isSelectApplied = true;
        isSortTypeNewestFirst = false;
        isSortTypeEarliestPickupFirst = true;
        isFilterForAllBidsApplied = true;
        ALLTRIPS_CHECKED_KEY = "all";
        SORT = "earliestBooking";
        ACTIVE_BIDS_KEY = 0;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; overridePendingTransition, called
        // right after, applies the slide-out animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();

    }

    /**
     * Each call inflates a new sheet and points the control fields at it, so the fields always
     * refer to the most recent sheet.
     */
    private void openBottomSheetFilterDialognew() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dialog_sort_filter, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        rg_sort_trip = (RadioGroup) sheetView.findViewById(R.id.rg_sort_trip);
        rb_new_frst = (RadioButton) sheetView.findViewById(R.id.rb_new_frst);
        rb_pck_up_frst = (RadioButton) sheetView.findViewById(R.id.rb_pck_up_frst);
        rg_sort_type = (RadioGroup) sheetView.findViewById(R.id.rg_sort_type);
        rb_all = (RadioButton) sheetView.findViewById(R.id.rb_all);
        rb_local = (RadioButton) sheetView.findViewById(R.id.rb_local);
        rb_out = (RadioButton) sheetView.findViewById(R.id.rb_out);
        rg_bid = (RadioGroup) sheetView.findViewById(R.id.rg_bid);
        rb_bid = (RadioButton) sheetView.findViewById(R.id.rb_bid);
        rb_nobid = (RadioButton) sheetView.findViewById(R.id.rb_nobid);
        rb_allbid = (RadioButton) sheetView.findViewById(R.id.rb_allbid);
        cb_value = (CheckBox) sheetView.findViewById(R.id.cb_value);
        cb_valueplus = (CheckBox) sheetView.findViewById(R.id.cb_valueplus);
        cb_select = (CheckBox) sheetView.findViewById(R.id.cb_select);

        //restore the previously applied options, or the defaults
        if (isFilterApplied) {

            cb_value.setChecked(isValueApplied);
            cb_valueplus.setChecked(isValuePlusApplied);
            cb_select.setChecked(isSelectApplied);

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
            // Without an applied filter, the controls and keys show the same defaults as
            // resetFilterOptions, and only the three tier flags are rewritten.
            isValueApplied = true;
            isValuePlusApplied = true;
            isSelectApplied = true;
            cb_value.setChecked(true);
            cb_valueplus.setChecked(true);
            cb_select.setChecked(true);
            rb_bid.setChecked(false);
            rb_nobid.setChecked(false);
            rb_allbid.setChecked(true);
            rb_all.setChecked(true);
            rb_out.setChecked(false);
            rb_local.setChecked(false);
            rb_new_frst.setChecked(false);
            rb_pck_up_frst.setChecked(true);
            ALLTRIPS_CHECKED_KEY = "all";
            SORT = "earliestBooking";
            ACTIVE_BIDS_KEY = 0;
        }

        // The tier checkboxes write straight into the statics. Unticking one changes the state
        // even if the sheet is then closed without Apply, and the change is sent with the next
        // Apply, search or day pick.
        cb_value.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isValueApplied = true;

                } else {
                    isValueApplied = false;
                }
            }
        });
        cb_valueplus.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isValuePlusApplied = true;
                } else {
                    isValuePlusApplied = false;
                }
            }
        });
        cb_select.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isSelectApplied = true;
                } else {
                    isSelectApplied = false;
                }
            }
        });


        // Each branch unchecks the other two buttons, sets the three bid flags and the 0/1/2 code.
        // The final else covers the all-bids button and any state where neither of the first two
        // is checked.
        rg_bid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_bid.isChecked()) {
                    rb_nobid.setChecked(false);
                    rb_allbid.setChecked(false);
                    isFilterForActiveBidsApplied = true;
                    isFilterForNoBidsApplied = false;
                    isFilterForAllBidsApplied = false;
                    ACTIVE_BIDS_KEY = 1;
                } else if (rb_nobid.isChecked()) {
                    rb_bid.setChecked(false);
                    rb_allbid.setChecked(false);
                    isFilterForActiveBidsApplied = false;
                    isFilterForNoBidsApplied = true;
                    isFilterForAllBidsApplied = false;
                    ACTIVE_BIDS_KEY = 2;
                } else {
                    rb_bid.setChecked(false);
                    rb_nobid.setChecked(false);
                    isFilterForActiveBidsApplied = false;
                    isFilterForNoBidsApplied = false;
                    isFilterForAllBidsApplied = true;
                    ACTIVE_BIDS_KEY = 0;
                }
            }
        });
        // In this sheet this group holds the trip-type buttons; if none of the three is checked,
        // no field changes.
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
        // This group holds the two sort buttons, and each pick sets both sort flags and SORT.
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


                sheetView.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFilterApplied is set before the broadcast, so later day picks also carry the
                // filter extras. The orange tint marks that a filter is active.
                is_clear = false;
                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                }

                //register filter options are applied and pass intent to fragments
                isFilterApplied = true;
                Intent intent = new Intent(ACTION_FILTER_CHECKED);
                intent.putExtra(KEY_SORT_ORDER, SORT);
                intent.putExtra(KEY_SERVICE_TYPE, ALLTRIPS_CHECKED_KEY);
                intent.putExtra(ACTIVE_BIDS_CHECKED_KEY, ACTIVE_BIDS_KEY);
                intent.putExtra(TIER_VALUE_CHECKED_KEY, isValueApplied);
                intent.putExtra(TIER_VALUEPLUS_CHECKED_KEY, isValuePlusApplied);
                intent.putExtra(TIER_SELECT_CHECKED_KEY, isSelectApplied);
                intent.putExtra(DATE_SELECTED, DATE);
                localBroadcastManager.sendBroadcast(intent);

                iv_sort.setColorFilter(getResources().getColor(R.color.gozo_orange_dark));
            }
        });


        //Handle clear button
        sheetView.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilterOptions();
                cb_value.setChecked(true);
                cb_valueplus.setChecked(true);
                cb_select.setChecked(true);
                rb_bid.setChecked(false);
                rb_nobid.setChecked(false);
                rb_allbid.setChecked(true);
                rb_all.setChecked(true);
                rb_out.setChecked(false);
                rb_local.setChecked(false);
                rb_new_frst.setChecked(false);
                rb_pck_up_frst.setChecked(true);
                iv_sort.setColorFilter(getResources().getColor(com.payumoney.core.R.color.white));

                ALLTRIPS_CHECKED_KEY = "all";
                SORT = "earliestBooking";
                ACTIVE_BIDS_KEY = 0;
            }
        });

        sheetView.findViewById(R.id.btn_filter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });
    }


    // Debounce search input before broadcasting it to the current fragment.
    public void fetchRequestTimer() {
        if (cdt != null) {
            cdt.cancel();
        }
        // A 600 ms countdown whose ticks do nothing. onFinish fires 600 ms after the last edit.
        // Example: three letters typed 100 ms apart cancel two timers, and one broadcast goes out
        // about 600 ms after the third letter.
        cdt = new CountDownTimer(600, 50) {
            Intent intent = null;

            @Override
            public void onFinish() {
                try {
                    // Empty text uses its own action so receivers can tell when the search is
                    // cleared; both actions carry the text under "search".
                    if (searchText.equals("")) {
                        intent = new Intent(ACTION_FILTER_SEARCH_TRIP_WITHOUT_TEXT);
                        intent.putExtra("search", "");
                    } else {
                        intent = new Intent(ACTION_FILTER_SEARCH_TRIP_WITH_TEXT);
                        intent.putExtra("search", searchText);
                    }
                    // Filter and day extras are added only while the new-requests fragment is
                    // shown; the quoted-booking list receives just the text. If the container
                    // holds no fragment, the resulting exception is caught and nothing is
                    // broadcast.
                    if (getCurrentFragment().equalsIgnoreCase("NewRequestFragment")) {
                        intent.putExtra(KEY_SORT_ORDER, SORT);
                        intent.putExtra(KEY_SERVICE_TYPE, ALLTRIPS_CHECKED_KEY);
                        intent.putExtra(ACTIVE_BIDS_CHECKED_KEY, ACTIVE_BIDS_KEY);
                        intent.putExtra(TIER_VALUE_CHECKED_KEY, isValueApplied);
                        intent.putExtra(TIER_VALUEPLUS_CHECKED_KEY, isValuePlusApplied);
                        intent.putExtra(TIER_SELECT_CHECKED_KEY, isSelectApplied);
                        intent.putExtra(DATE_SELECTED, DATE);
                    }
                    localBroadcastManager.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {

            }

        }.start();
    }

    /**
     * Returns the simple class name of whatever the container holds. This throws a
     * NullPointerException when the container is empty.
     */
    public String getCurrentFragment() {
        String fragmentName = "";
        fragmentName = getSupportFragmentManager().findFragmentById(R.id.booking_container).getClass().getSimpleName();
        return fragmentName;
    }

    @Override
    public void reloadList() {

        reloadBookings();
    }

    /**
     * Restarts the screen by launching a new instance and finishing this one. The static filter
     * fields carry over into the new instance.
     */
    public void reloadBookings() {


        Intent intent = new Intent(NewAllTripActivity.this, NewAllTripActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public void onItemClick(QuotedBooking item, String action) {
        // Only "req_quote" opens the quote dialog; every other action string leads to the deny
        // confirmation.
        if (action.equals("req_quote")) {
            showDialogForQuoteRequest(item);
        } else {
            removeQuotation(item);
        }
    }

    /**
     * Denial path. YES marks the item not interested and posts it to the same endpoint as
     * submitQuotation. No quote dialog is open here, and removeDialog's null check covers that.
     */
    private void removeQuotation(final QuotedBooking item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources()
                .getString(R.string.deny_bid));
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (oHttpVendorClient.isConnected()) {
                    item.setInterested(false);
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    oHttpVendorClient.setRawData(new Gson().toJson(item));
                    volleyQuotationHandler("vendor/quote/bid_custom_quote", 1);
                }else {
                    Toast.makeText(NewAllTripActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showDialogForQuoteRequest(final QuotedBooking item) {

        // The dialog is kept in a field so the request handlers can close it once a response or
        // error arrives.
        dialogForQuotation = new Dialog(this);
        dialogForQuotation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogForQuotation.setContentView(R.layout.quote_request);
        dialogForQuotation.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogForQuotation.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Widens the window to full width after copying its current attributes, so that only width
        // and height change.
        dialogForQuotation.getWindow().setAttributes(layoutParams);

        Button btn_submit_quote = (Button) dialogForQuotation.findViewById(R.id.btn_submit_quote);
        final EditText et_quote_desc = (EditText) dialogForQuotation.findViewById(R.id.et_quote_desc);
        final EditText et_quote_amnt = (EditText) dialogForQuotation.findViewById(R.id.et_quote_amnt);

        //set on submit button click
        btn_submit_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty amount only shows an error on that field and sends nothing. The
                // description may be empty, and the amount is stored as the raw text.
                if (!et_quote_amnt.getText().toString().equals("")) {
                    item.setAmount(et_quote_amnt.getText().toString());
                    item.setRemarks(et_quote_desc.getText().toString());
                    item.setInterested(true);
                    submitQuotation(item);

                } else {
                    et_quote_amnt.setError(getResources().getString(R.string.enter_quoted_amount));
                }
            }
        });
        dialogForQuotation.show();
    }

    private void submitQuotation(QuotedBooking item) {
        newtrip = 1;
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setRawData(new Gson().toJson(item));
            volleyQuotationHandler("vendor/quote/bid_custom_quote", 1);
        } else {
            Toast.makeText(this, "Check internet connection!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Callers must first set oHttpEIClient and the raw body: the URL comes from oHttpEIClient, and
     * the body from oHttpVendorClient.getRawData. Both callers pass 1, which is Volley's POST
     * method.
     */
    private void volleyQuotationHandler(String path, int volleyMethod) {

        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String hostUrl = oHttpEIClient.getHostUrl(volleyMethod, path);
        // The JSON request object is null because the body is supplied by the getBody override
        // below.
        jsonObjectRequest = new JsonObjectRequest(volleyMethod, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // The spinner and the quote dialog are closed before the response is parsed, so
                // neither stays open whatever the result.
                ProgressDialogClass.DialogEnd();
                removeDialog();

                Gson oGson = new Gson();
                Type oJsonData = new TypeToken<JSONData<QuotedBooking>>() {
                }.getType();
                // The response is parsed as JSONData of QuotedBooking, but only its success flag
                // and message are used.
                JSONData<QuotedBooking> oJSONData = oGson.fromJson(jsonObject.toString(), oJsonData);

                if (oJSONData.isSuccess()) {
                    showAlertOnSuccess(oJSONData.getMessage());
                } else {
                    Toast.makeText(NewAllTripActivity.this, "Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                ProgressDialogClass.DialogEnd();
                try {
                    removeDialog();
                    // The error dialog shows a code made of a fixed prefix plus newtrip, which is
                    // "VND-NWTRP-NW1" in the shown code.
                    ProgressDialogClass.getAlertErrorCode(NewAllTripActivity.this, "Error",
                            "VND-NWTRP-NW" + newtrip);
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
        // The queue is taken from the HTTP client using the vendor certificate and the target URL.
        // The request gets a retry policy built by AppData from 5000.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * The refresh broadcast is sent only when OK is tapped. Cancelling the dialog by other means,
     * such as back, sends nothing.
     */
    private void showAlertOnSuccess(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ACTION_DENY_OR_GIVE_QUOTE);
                localBroadcastManager.sendBroadcast(intent);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void removeDialog() {
        if(dialogForQuotation != null && dialogForQuotation.isShowing()){
            dialogForQuotation.dismiss();
        }
    }

    @Override
    public void onLoadMoreButtonClick(int currentPageIndex) {
        Intent intent = new Intent(ACTION_CLICK_LOAD_MORE);
        intent.putExtra("currentPage", currentPageIndex);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onDateSelected(DateTime dateSelected) {
        try {
            Log.i("HorizontalPicker", "Selected date is " + dateSelected.toString());
            DATE = "";

            DATE = str_date = DateFormat.format("yyyy-MM-dd", dateSelected.toDate()).toString();
            Intent intent = new Intent(ACTION_DATE_SELECTED);

            // Sort, trip-type, bid and tier extras go out only after Apply has been used;
            // otherwise the intent carries the day alone.
            if (isFilterApplied) {

                intent.putExtra(KEY_SORT_ORDER, SORT);
                intent.putExtra(KEY_SERVICE_TYPE, ALLTRIPS_CHECKED_KEY);
                intent.putExtra(ACTIVE_BIDS_CHECKED_KEY, ACTIVE_BIDS_KEY);
                intent.putExtra(TIER_VALUE_CHECKED_KEY, isValueApplied);
                intent.putExtra(TIER_VALUEPLUS_CHECKED_KEY, isValuePlusApplied);
                intent.putExtra(TIER_SELECT_CHECKED_KEY, isSelectApplied);

            }

            intent.putExtra(DATE_SELECTED, DATE);

            localBroadcastManager.sendBroadcast(intent);
            is_clear = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
