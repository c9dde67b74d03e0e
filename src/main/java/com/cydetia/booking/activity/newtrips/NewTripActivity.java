/*
 * Hosts the new-trips screen. It switches between a pickup trip list and a quoted booking list,
 * and forwards search text, trip filters, sort order, quote actions and load-more clicks to those
 * lists as local broadcasts. The screen sends these broadcasts and does not read the lists
 * directly. Filter state lives in the activity's boolean fields. The in-page local/outstation
 * checkboxes, the bottom-sheet filter dialog and the debounced search box all read and write those
 * fields. Quote submissions and denials both serialize the whole QuotedBooking with Gson and POST
 * it through one Volley helper, which reports the result in a dialog.
 */
package com.cydetia.booking.activity.newtrips;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseFragmentActivity;
import com.cydetia.booking.fragments.NewRequestFragment;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.interfaces.ListReload;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.QuotedBookingListAdapter;
import com.cydetia.vendor.fragments.QuotedBookingListFragment;

import gozo.com.booking.QuotedBooking;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.util.Map;

import ly.count.android.sdk.Countly;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

/**
 * Acts as its own listener for list reloads, booking item clicks and load-more clicks from the
 * quoted booking adapter, so each of these events comes back here before being turned into a
 * dialog, a request or a broadcast.
 */
public class NewTripActivity extends BaseFragmentActivity implements ListReload, QuotedBookingListAdapter.onBookingItemClickListener, QuotedBookingListAdapter.onLoadMoreButtonClickListener {

    /**
     * Used to send every filter, search, quote and load-more intent. It is assigned in onCreate
     * after InitializeView, so no broadcast may be sent while the view is still being built.
     */
    private LocalBroadcastManager broadcastManager = null;
    private RequestQueue requestQueue = null;
    /**
     * Replaced from oHttpVendorClient before each request; volleyQuotationHandler reads its host
     * URL and request queue, so it must be set before that call.
     */
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Holds the pending search debounce timer so that the next keystroke can cancel it before
     * starting a new one.
     */
    private CountDownTimer cdt;
    /**
     * Latest search box text, written on every text change and read only when the debounce timer
     * finishes, so the broadcast carries the final text.
     */
    private String searchText = "";
    Fragment fragment;
    public MenuDrawer mMenuDrawer;
    ImageButton iv_sort;
    /**
     * Kept as a field so that removeDialog can close the quote form once the server answers or
     * fails.
     */
    Dialog dialogForQuotation;

    RadioGroup rg_sort_trip;
    RadioButton rb_all, rb_local, rb_out;
    CheckBox checkBoxBid, cb_local, cb_outstation, cb_select, cb_value, cb_nobid, cb_valueplus;
    CheckBox cb_local_trip, cb_outstation_trip;
    RadioGroup rg_sort_type;
    RadioButton rb_new_frst, rb_pck_up_frst;
    public static final String OUTSTATION_TRIPS_CHECKED_KEY = "outstationTrips";
    public static final String LOCAL_TRIPS_CHECKED_KEY = "localTrips";
    public static final String ACTIVE_BIDS_CHECKED_KEY = "activeBids";
    public static final String ACTION_FILTER_CHECKED = "com.cydetia.vendor.fragment.availablebooking.request.filter.checked";
    public static final String ACTION_FILTER_UNCHECKED = "com.cydetia.vendor.fragment.availablebooking.request.filter.unchecked";
    /**
     * Mirror of the filter checkboxes. isFilterApplied decides whether the bottom sheet restores
     * the saved choices or starts cleared; isSortTypeNewestFirst decides which sort radio is
     * preselected when the sheet reopens.
     */
    private boolean isFilterApplied = false, isFilterForLocalTripsApplied = false,
            isFilterForOutstationTripsApplied = false, isFilterForActiveBidsApplied = false, isSortTypeNewestFirst = false;
    public static final String KEY_SORT_ORDER = "tripSortOrder";
    public static final String SORT_NEWEST_FIRST = "newestFirst";
    public static final String SORT_PICK_UP_FIRST = "pickUpFirst";

    LinearLayout ll_trip;
    private RadioGroup rg_sort;
    private RadioButton rb_Pickup, rb_quoted_booking;
    private EditText et_searchbox;
    private TextView header_tv_title;
    private ImageButton imgButtonBid;
    public static final String ACTION_FILTER_SEARCH_TRIP_WITHOUT_TEXT = "com.cydetia.vendor.fragment.availablebooking.request.search.blankText.from.booking";
    public static final String ACTION_FILTER_SEARCH_TRIP_WITH_TEXT = "com.cydetia.vendor.fragment.availablebooking.request.search.withText.from.booking";

    public static final String ACTION_CLICK_LOAD_MORE = "com.cydetia.vendor.fragment.quotedbooking.load.more.click.success";
    public static final String ACTION_DENY_OR_GIVE_QUOTE = "com.cydetia.vendor.fragment.quotedbooking.quote.action.success";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry even though the layout contains a search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // InitializeView assigns menubar and every view used below, so it must run before the
        // listener on menubar is set.
        InitializeView();
        initBase(this);
        oHttpVendorClient = new VolleyVendorClient(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Opens the drawer and also hides the keyboard. getCurrentFocus() may be null when nothing
        // has focus, and the catch keeps that case from crashing the click.
        menubar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Countly's lifecycle calls are paired here: created in onCreate, then started and stopped
        // alongside the activity in onStart and onStop.
        Countly.onCreate(this);
    }

    @Override
    public void onStart() { super.onStart();  Countly.sharedInstance().onStart(this); }

    @Override
    public void onStop() { Countly.sharedInstance().onStop();    super.onStop(); }

    @Override
    public void initBase(Context context) {
        super.initBase(context);
    }


    private void InitializeView() {
        // The drawer wraps the activity's content, so the content layout is set through the
        // drawer, and every findViewById below depends on these two layouts being set first.
        mMenuDrawer = MenuDrawer.attach(NewTripActivity.this);
        mMenuDrawer.setContentView(R.layout.activity_cabrequest);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        rg_sort = (RadioGroup) findViewById(R.id.rg_sort_type);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.new_trips);
        // Shared static AppData state is set and cleared each time this screen builds its view.
        AppData.pendingWindowOpen = true;
        AppData.oBcbData.cleardata();
        rb_quoted_booking = (RadioButton) findViewById(R.id.rb_quoted_booking);
        rb_Pickup = (RadioButton) findViewById(R.id.rb_Pickup);
        et_searchbox = (EditText) findViewById(R.id.et_searchbox);
        imgButtonBid = (ImageButton) findViewById(R.id.imgButtonBid);
        ll_trip = (LinearLayout) findViewById(R.id.ll_trip);
        et_searchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    searchText = editable.toString();
                    fetchRequestTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Switching the top radio between pickup and quoted rebuilds the container fragment.
        rg_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectFragmentType();
            }
        });


        imgButtonBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheetFilterDialog();

            }
        });
        // The in-page local checkbox recomputes both trip flags from the current state of both
        // checkboxes and broadcasts them. Example: local ticked, outstation unticked gives
        // ACTION_FILTER_CHECKED with localTrips=1, outstationTrips=0, plus activeBids from the
        // stored flag.
        cb_local_trip = (CheckBox) findViewById(R.id.cb_local_trip);
        cb_local_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent filterIntent;

                // The listener reads cb_outstation_trip at click time; by then InitializeView has
                // already assigned it, even though it is looked up further down.
                if (cb_local_trip.isChecked()) {
                    if (cb_outstation_trip.isChecked()) {
                        isFilterForLocalTripsApplied = true;
                        isFilterForOutstationTripsApplied = true;
                        filterIntent = new Intent(ACTION_FILTER_CHECKED);
                        isFilterApplied = true;
                    } else {
                        isFilterForLocalTripsApplied = true;
                        isFilterForOutstationTripsApplied = false;
                        filterIntent = new Intent(ACTION_FILTER_CHECKED);
                        isFilterApplied = true;

                    }
                } else {
                    if (cb_outstation_trip.isChecked()) {
                        isFilterForLocalTripsApplied = false;
                        isFilterForOutstationTripsApplied = true;
                        filterIntent = new Intent(ACTION_FILTER_CHECKED);
                        isFilterApplied = true;
                    } else {
                        isFilterForLocalTripsApplied = false;
                        isFilterForOutstationTripsApplied = false;
                        // With both trip boxes unticked the intent switches to
                        // ACTION_FILTER_UNCHECKED, though the three flag extras are still
                        // attached.
                        filterIntent = new Intent(ACTION_FILTER_UNCHECKED);
                        isFilterApplied = true;
                    }

                }

                // Flags travel as ints 1 or 0 rather than booleans, so receivers must read them as
                // int extras.
                filterIntent.putExtra(ACTIVE_BIDS_CHECKED_KEY, isFilterForActiveBidsApplied ? 1 : 0);
                filterIntent.putExtra(OUTSTATION_TRIPS_CHECKED_KEY, isFilterForOutstationTripsApplied ? 1 : 0);
                filterIntent.putExtra(LOCAL_TRIPS_CHECKED_KEY, isFilterForLocalTripsApplied ? 1 : 0);
                broadcastManager.sendBroadcast(filterIntent);


            }

        });
        // Mirror of the local checkbox handler, keyed on the outstation box being clicked. With
        // both boxes unticked it also sets isFilterApplied to false, so the next bottom sheet
        // opens cleared.
        cb_outstation_trip = (CheckBox) findViewById(R.id.cb_outstation_trip);
        cb_outstation_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterIntent;

                if (cb_outstation_trip.isChecked()) {
                    if (cb_local_trip.isChecked()) {
                        isFilterForLocalTripsApplied = true;
                        isFilterForOutstationTripsApplied = true;
                        filterIntent = new Intent(ACTION_FILTER_CHECKED);
                        isFilterApplied = true;

                    } else {
                        isFilterForLocalTripsApplied = false;
                        isFilterForOutstationTripsApplied = true;
                        filterIntent = new Intent(ACTION_FILTER_CHECKED);
                        isFilterApplied = true;

                    }
                } else {
                    if (cb_local_trip.isChecked()) {
                        isFilterForLocalTripsApplied = true;
                        isFilterForOutstationTripsApplied = false;
                        filterIntent = new Intent(ACTION_FILTER_CHECKED);
                        isFilterApplied = true;

                    } else {
                        isFilterForLocalTripsApplied = false;
                        isFilterForOutstationTripsApplied = false;
                        filterIntent = new Intent(ACTION_FILTER_UNCHECKED);
                        isFilterApplied = false;

                    }

                }

                filterIntent.putExtra(ACTIVE_BIDS_CHECKED_KEY, isFilterForActiveBidsApplied ? 1 : 0);
                filterIntent.putExtra(OUTSTATION_TRIPS_CHECKED_KEY, isFilterForOutstationTripsApplied ? 1 : 0);
                filterIntent.putExtra(LOCAL_TRIPS_CHECKED_KEY, isFilterForLocalTripsApplied ? 1 : 0);
                broadcastManager.sendBroadcast(filterIntent);
            }

        });


        // The sort icon opens the same bottom-sheet dialog; its color filter is what signals an
        // active filter.
        iv_sort = (ImageButton) findViewById(R.id.iv_sort);
        iv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheetFilterDialog();
            }
        });
        // The first fragment is chosen only after every view it touches (checkboxes, sort icon,
        // layout) has been looked up.
        selectFragmentType();
    }


    private void selectFragmentType() {
        // Each branch creates a new fragment for its tab: the trip list for pickup, the quoted
        // list otherwise.
        if (rb_Pickup.isChecked()) {
            // The pickup tab unticks both trip checkboxes and resets the filter flags, so a newly
            // created list starts unfiltered. setChecked does not fire the checkboxes' click
            // listeners, so no filter broadcast is sent here.
            fragment = new NewRequestFragment();
            imgButtonBid.setVisibility(View.GONE);
            ll_trip.setVisibility(View.VISIBLE);
            rb_quoted_booking.setTextColor(getResources().getColor(com.cydetia.spot.R.color.blue));
            rb_Pickup.setTextColor(getResources().getColor(R.color.colorPrimary));
            cb_outstation_trip.setChecked(false);
            cb_local_trip.setChecked(false);
            iv_sort.setColorFilter(getResources().getColor(com.payumoney.core.R.color.white));
            resetFilterOptions();
        } else {
            // The quoted tab hides the trip filter row but keeps the current filter flags.
            fragment = new QuotedBookingListFragment();
            imgButtonBid.setVisibility(View.GONE);
            ll_trip.setVisibility(View.GONE);
            rb_Pickup.setTextColor(getResources().getColor(com.cydetia.spot.R.color.blue));
            rb_quoted_booking.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // replace() discards the previous fragment in the container, so list state is not carried
        // between tabs.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.booking_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Clears only the three per-type flags. isFilterApplied and the sort choice are left as they
     * are, so callers decide whether the overall filter is still on.
     */
    private void resetFilterOptions() {
        isFilterForActiveBidsApplied = false;
        isFilterForLocalTripsApplied = false;
        isFilterForOutstationTripsApplied = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // The custom slide-out transition is set after super.onBackPressed; finish() then closes
        // this screen.
        finish();
    }


    /**
     * Builds a new sheet and view on each open and reassigns the sheet checkbox fields. Listeners
     * therefore always refer to the currently shown sheet. The saved flags are copied into the new
     * sheet's controls before the user sees them.
     */
    private void openBottomSheetFilterDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dialog_filter, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        checkBoxBid = (CheckBox) sheetView.findViewById(R.id.cb_bid);
        cb_outstation = (CheckBox) sheetView.findViewById(R.id.cb_outstation);
        cb_local = (CheckBox) sheetView.findViewById(R.id.cb_local);
        rb_new_frst = (RadioButton) sheetView.findViewById(R.id.rb_new_frst);
        rb_pck_up_frst = (RadioButton) sheetView.findViewById(R.id.rb_pck_up_frst);
        rg_sort_type = (RadioGroup) sheetView.findViewById(R.id.rg_sort_type);
        // Restores the last applied sort choice; pick-up-first is the default when nothing has
        // been applied.
        if (isSortTypeNewestFirst) {
            rb_new_frst.setChecked(true);
        } else {
            rb_pck_up_frst.setChecked(true);
        }
        // Explicitly unticks the other sort option whenever one is chosen, keeping exactly one
        // sort order selected for the apply handler to read.
        rg_sort_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_new_frst.isChecked()) {
                    rb_pck_up_frst.setChecked(false);
                } else if (rb_pck_up_frst.isChecked()) {
                    rb_new_frst.setChecked(false);
                }
            }
        });

        // When a filter is active, both the in-page trip boxes and the sheet boxes show the stored
        // flags. Otherwise everything is unticked, so a sheet opened after a full clear never
        // shows stale ticks.
        if (isFilterApplied) {
            cb_local_trip.setChecked(isFilterForLocalTripsApplied);
            cb_outstation_trip.setChecked(isFilterForOutstationTripsApplied);
            checkBoxBid.setChecked(isFilterForActiveBidsApplied);
            cb_local.setChecked(isFilterForLocalTripsApplied);
            cb_outstation.setChecked(isFilterForOutstationTripsApplied);
        } else {
            cb_local_trip.setChecked(false);
            cb_outstation_trip.setChecked(false);
            checkBoxBid.setChecked(false);
            cb_local.setChecked(false);
            cb_outstation.setChecked(false);
        }

        sheetView.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any ticked option applies the filter. The sheet values become the stored flags,
                // the in-page boxes are synced, and ACTION_FILTER_CHECKED is sent with the sort
                // order and all three flags. Example: only bid ticked with newest first gives
                // activeBids=1, localTrips=0, outstationTrips=0, tripSortOrder=newestFirst.
                if (checkBoxBid.isChecked() || cb_local.isChecked() || cb_outstation.isChecked()) {
                    if (mBottomSheetDialog.isShowing()) {
                        mBottomSheetDialog.dismiss();
                    }
                    isFilterForActiveBidsApplied = checkBoxBid.isChecked();
                    isFilterForLocalTripsApplied = cb_local.isChecked();
                    isFilterForOutstationTripsApplied = cb_outstation.isChecked();
                    cb_local_trip.setChecked(isFilterForLocalTripsApplied);
                    cb_outstation_trip.setChecked(isFilterForOutstationTripsApplied);
                    Intent filterIntent = new Intent(ACTION_FILTER_CHECKED);
                    filterIntent.putExtra(KEY_SORT_ORDER, rb_pck_up_frst.isChecked() ? SORT_PICK_UP_FIRST : SORT_NEWEST_FIRST);
                    filterIntent.putExtra(OUTSTATION_TRIPS_CHECKED_KEY, isFilterForOutstationTripsApplied ? 1 : 0);
                    filterIntent.putExtra(LOCAL_TRIPS_CHECKED_KEY, isFilterForLocalTripsApplied ? 1 : 0);
                    filterIntent.putExtra(ACTIVE_BIDS_CHECKED_KEY, isFilterForActiveBidsApplied ? 1 : 0);
                    broadcastManager.sendBroadcast(filterIntent);
                    isFilterApplied = true;
                    // Tinting the sort icon marks that a filter is in effect; the white tint in
                    // the clear path undoes it.
                    iv_sort.setColorFilter(getResources().getColor(R.color.gozo_orange_dark));


                } else {
                    // The clear path sends ACTION_FILTER_UNCHECKED with only the sort order
                    // attached.
                    if (!checkBoxBid.isChecked() && !cb_outstation.isChecked() && !cb_local.isChecked()) {
                        isFilterApplied = false;
                        iv_sort.setColorFilter(getResources().getColor(com.payumoney.core.R.color.white));
                        if (mBottomSheetDialog.isShowing()) {
                            mBottomSheetDialog.dismiss();
                        }
                        isFilterForActiveBidsApplied = false;
                        isFilterForLocalTripsApplied = false;
                        isFilterForOutstationTripsApplied = false;
                        cb_local_trip.setChecked(isFilterForLocalTripsApplied);
                        cb_outstation_trip.setChecked(isFilterForOutstationTripsApplied);
                        Intent filterIntent = new Intent(ACTION_FILTER_UNCHECKED);
                        filterIntent.putExtra(KEY_SORT_ORDER, rb_pck_up_frst.isChecked() ? SORT_PICK_UP_FIRST : SORT_NEWEST_FIRST);
                        broadcastManager.sendBroadcast(filterIntent);
                        // Emptying a non-blank search box fires the text watcher, which after the
                        // debounce sends the search-without-text broadcast as well.
                        if (!et_searchbox.getText().toString().trim().equalsIgnoreCase("")) {
                            et_searchbox.setText("");
                        }

                    }

                }

                // The sort choice is stored on every apply, whether or not any filter is ticked.
                isSortTypeNewestFirst = rb_new_frst.isChecked();
            }
        });
        // Clear only resets the sheet checkboxes and stored flags. It neither broadcasts nor
        // closes the sheet, so lists change only after apply is pressed.
        sheetView.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxBid.setChecked(false);
                cb_local.setChecked(false);
                cb_outstation.setChecked(false);
                resetFilterOptions();
            }
        });
        // Closing discards unapplied changes to the sheet checkboxes, since the stored flags are
        // written only by apply or clear.
        sheetView.findViewById(R.id.btn_filter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });


    }


    // Waits briefly after the last keystroke before broadcasting the search text.
    public void fetchRequestTimer() {
        // Any typing unticks the trip boxes and resets the filter flags, so a search starts
        // unfiltered; isFilterApplied itself is left unchanged.
        cb_local_trip.setChecked(false);
        cb_outstation_trip.setChecked(false);
        resetFilterOptions();
        if (cdt != null)
            cdt.cancel();
        // Each keystroke cancels the previous 600 ms countdown and starts a new one; ticks are
        // ignored. Example: typing "a" then "b" within 600 ms cancels the first timer, and one
        // broadcast with "ab" goes out 600 ms after the "b".
        cdt = new CountDownTimer(600, 50) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    Intent intent;
                    // An empty text sends the no-text action without extras; any other text, even
                    // spaces, is sent under the "search" extra.
                    if (searchText.equals("")) {

                        intent = new Intent(ACTION_FILTER_SEARCH_TRIP_WITHOUT_TEXT);

                    } else {
                        intent = new Intent(ACTION_FILTER_SEARCH_TRIP_WITH_TEXT);
                        intent.putExtra("search", searchText);
                    }
                    broadcastManager.sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void reloadList() {
        reloadBookings();
    }

    /**
     * Reloads by starting a new instance of this screen and finishing the current one, so every
     * filter, search and sort field starts again from its default.
     */
    private void reloadBookings() {
        startActivity(new Intent(this, NewTripActivity.class));
        finish();
    }

    @Override
    public void onItemClick(QuotedBooking booking, String flag) {
        // The flag must be non-null. "req_quote" opens the quote form; any other value is treated
        // as denying the booking.
        if (flag.equals("req_quote")) {
            showDialogForQuoteRequest(booking);
        } else {
            removeQuotation(booking);
        }
    }

    /**
     * Asks for confirmation before denying. Only YES sends a request.
     */
    private void removeQuotation(final QuotedBooking booking) {
        final AlertDialog.Builder listBuilder = new AlertDialog.Builder(this);

        listBuilder.setMessage(getResources().getString(R.string.deny_bid));

        listBuilder
                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Denial posts to the same endpoint as a quote, with interested set to
                        // false. The whole booking is serialized as the raw body, and
                        // oHttpEIClient is refreshed first because the request helper reads it.
                        if (oHttpVendorClient.isConnected()) {
                            booking.setInterested(false);
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setRawData(new Gson().toJson(booking));
                            volleyQuotationHandler("vendor/quote/bid_custom_quote", Request.Method.POST);
                        } else {
                            Toast.makeText(NewTripActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        listBuilder.create();
        listBuilder.show();
    }

    /**
     * The form fills the screen width, and outside taps do not close it. Submit leaves it open;
     * removeDialog closes it once the server answers or fails.
     */
    private void showDialogForQuoteRequest(final QuotedBooking quotedBooking) {
        dialogForQuotation = new Dialog(NewTripActivity.this);
        dialogForQuotation.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogForQuotation.setContentView(R.layout.quote_request);
        dialogForQuotation.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogForQuotation.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogForQuotation.getWindow().setAttributes(lp);

        Button btn_submit = (Button) dialogForQuotation.findViewById(R.id.btn_submit_quote);
        final EditText et_quote_desc = (EditText) dialogForQuotation.findViewById(R.id.et_quote_desc);
        final EditText et_quote_amnt = (EditText) dialogForQuotation.findViewById(R.id.et_quote_amnt);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty amount is rejected. The amount is stored on the booking as typed,
                // together with the remarks and interested set to true.
                if (!et_quote_amnt.getText().toString().equals("")) {
                    quotedBooking.setAmount(et_quote_amnt.getText().toString());
                    quotedBooking.setRemarks(et_quote_desc.getText().toString());
                    quotedBooking.setInterested(true);
                    submitQuotation(quotedBooking);
                } else {
                    et_quote_amnt.setError(getResources().getString(R.string.enter_quoted_amount));
                }
            }
        });

        dialogForQuotation.show();
    }

    /**
     * Same request path as a denial, differing only in the fields set on the booking before
     * serialization.
     */
    private void submitQuotation(QuotedBooking booking) {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setRawData(new Gson().toJson(booking));
            volleyQuotationHandler("vendor/quote/bid_custom_quote", Request.Method.POST);
        } else {
            Toast.makeText(this, "Check internet connection!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a spinner, then sends the request with a null JSON body. Because getBody is
     * overridden, the bytes actually sent are the raw JSON stored by the caller just before, along
     * with the client's headers.
     */
    private void volleyQuotationHandler(String method, int type) {
        ProgressDialogClass.DialogShow_Spin(NewTripActivity.this, "Loading...");
        String url = oHttpEIClient.getHostUrl(type, method);
        jsonObjectRequest = new JsonObjectRequest(type, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner and the quote form are closed before parsing, so both go away
                // whatever the parsed result.
                ProgressDialogClass.DialogEnd();
                removeDialog();
                Gson gson = new Gson();
                // A TypeToken is needed so that Gson keeps the generic QuotedBooking element type
                // when building the wrapper.
                Type oType = new TypeToken<JSONArrayParser<QuotedBooking>>() {
                }.getType();
                JSONArrayParser<QuotedBooking> arrayParser = gson.fromJson(response.toString(), oType);
                // Success shows the server's message in a dialog; failure reported inside a normal
                // response only shows a toast.
                if (arrayParser.isSuccess()) {
                    showAlertOnSuccess(arrayParser.getMessage());
                } else {
                    Toast.makeText(NewTripActivity.this, "Try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors close the spinner and form and pass the error to the
                // vendor client. The catch stops a failure there from crashing the callback.
                ProgressDialogClass.DialogEnd();
                try {
                    removeDialog();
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
        // A request queue is obtained for each call using the client's certificate and the request
        // URL, and the request is added there with the retry policy built from the fixed argument.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    private void showAlertOnSuccess(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // The quote or deny broadcast is sent only after the user acknowledges the success dialog,
        // so listeners react after the dialog is dismissed.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ACTION_DENY_OR_GIVE_QUOTE);
                broadcastManager.sendBroadcast(intent);
            }
        });
        builder.create();
        builder.show();
    }

    private void removeDialog() {
        // Safe to call when no quote form was ever opened, as happens after a denial.
        if (dialogForQuotation != null && dialogForQuotation.isShowing()) {
            dialogForQuotation.dismiss();
        }
    }

    @Override
    public void onLoadMoreButtonClick(int currentPageNo) {
        // Forwards the adapter's page number in the "currentPage" extra; this activity does no
        // paging itself.
        Intent intent = new Intent(ACTION_CLICK_LOAD_MORE);
        intent.putExtra("currentPage", currentPageNo);
        broadcastManager.sendBroadcast(intent);
    }
}
