/*
 * Shows a vendor's active trips in two tabbed expandable lists, both fetched by POST from the same
 * booking endpoint: the assigned list with status "5" and the accepted list with status "3".
 * assignedTrips and assignedNewTrips hide the lists, build the JSON body with the status and
 * optional filter codes, and store it on the shared vendor client. They then call volleyRequest,
 * which sends the body with Volley and passes the reply to processFinishIntent. That method groups
 * consecutive rows sharing a bcb_id into one CabBcbModel with a CabBcbChildModel per row, binds
 * the matching adapter and attaches a search watcher. The status field and four filter flags are
 * shared state that the bottom-sheet filter dialog reads to choose which list to reload and which
 * boxes to pre-check.
 */
package com.cydetia.booking.activity.assigned;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.CabBcbModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.MyClipboardManager;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.DTL.BookingDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AcceptedExpandableAdapter;
import com.cydetia.vendor.adapter.AssignedExpandAdapter;
import com.cydetia.vendor.adapter.NoRecAdapter;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ly.count.android.sdk.Countly;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request path uses the views and the vendor client that InitializeView creates, so
 * InitializeView must run in onCreate before any request is made.
 */
public class AcceptedActivity extends BaseActivity {

    /**
     * Used as the log tag when each raw server response is logged.
     */
    private static final String TAG = AcceptedActivity.class.getName();
    private SparseIntArray itemSelected;
    private ListView lv_norecord;
    private ExpandableListView lvExpAccept, lvExpAssigned;
    private ImageButton imgBkgFilter;
    private AcceptedExpandableAdapter accptadapter;
    private AssignedExpandAdapter assignadapter;
    /**
     * Holds the drawer attached in InitializeView; the menu button opens it and back navigation
     * closes it.
     */
    public MenuDrawer mMenuDrawer;
    private Animation listViewAnimation;
    private NoRecAdapter noadapter;
    private BookingDTL bookingdtl;
    private SparseIntArray itemSelectednew;
    private HashMap<Integer, String> map = new HashMap<Integer, String>();
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    private VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Cursor for the group being built while parsing. It carries over between rows, so a row with
     * the same bcb_id as the previous row adds its booking to the same group.
     */
    private CabBcbModel cabbcb;
    /**
     * One list serves both tabs. It is cleared at the start of each parsed response and handed to
     * whichever adapter is built, so it holds the groups of the latest response.
     */
    private ArrayList<CabBcbModel> ListbcbCab = new ArrayList<CabBcbModel>();
    private CabBcbChildModel cabBcbChildModel;
    private EditText et_searchbox;
    /**
     * Kept so the previous watcher can be removed before a new one is attached; without that, each
     * reload would add another watcher to the search box.
     */
    private TextWatcher searchWatcher;
    /**
     * Starts at "3" and is overwritten with "5" by assignedTrips or "3" by assignedNewTrips before
     * each request. The filter dialog reads it to tell which tab is showing.
     */
    private String status = "3";
    /**
     * Serves only as a loading spinner: it is enabled while a request runs and disabled
     * afterwards, and no refresh listener is set in this class.
     */
    private SwipeRefreshLayout pullToRefresh;
    private TextView header_tv_title;
    private MyClipboardManager mclip;
    private LinearLayout ll_share_text, ll_copy_text, ll_copy;
    private RadioButton btnAssignedDriver, btnAcceptedRequest;
    /**
     * True while a filtered list is shown. The Apply handler recomputes it, and it drops to false
     * when no box is checked.
     */
    private boolean isFilter = false;
    /**
     * These flags mirror the four filter checkboxes, which send codes 1 to 4 in that order. They
     * pre-check the dialog and are reset to false by any unfiltered reload.
     */
    private boolean isUpcomingTrip = false;
    private boolean isTipsStarted = false;
    private boolean isTripsEnded = false;
    private boolean isCngAllowed = false;
    /**
     * Appended to the network error code shown on a failed request, giving "VND-ACTRP-NW1" while
     * the value stays 1.
     */
    int activetrip = 1;
    private io.sentry.Breadcrumb breadcrumb;

    /**
     * Attaches the side menu and sets the content layout through MenuDrawer, so the findViewById
     * calls below find their views only because they run after it. It also creates the helpers
     * that requests and parsing use later.
     */
    private void InitializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_assigned_request);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        Countly.onCreate(this);
        AppData.oBcbData.cleardata();
        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.spullToRefresh);
        ll_copy_text = (LinearLayout) findViewById(R.id.ll_copy_text);
        ll_copy = (LinearLayout) findViewById(R.id.ll_copy_view);
        lvExpAccept = (ExpandableListView) findViewById(R.id.lvExp);
        lvExpAssigned = (ExpandableListView) findViewById(R.id.lvExpAssigned);
        // Places each group's expand indicator in a band from 35 dp to 5 dp before the right edge.
        // On a 1080 px wide screen at density 2 that band runs from 1010 to 1070 px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        lvExpAccept.setIndicatorBounds(screenWidth - GetPixelsFromDips(35), screenWidth - GetPixelsFromDips(5));
        lvExpAssigned.setIndicatorBounds(screenWidth - GetPixelsFromDips(35), screenWidth - GetPixelsFromDips(5));
        lv_norecord = (ListView) findViewById(R.id.lv_norecord);
        AppData.oBcbData.cleardata();
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.my_active_trip);
        ll_share_text = (LinearLayout) findViewById(R.id.ll_share_text);
        btnAssignedDriver = (RadioButton) findViewById(R.id.btnAssignedDriver);
        btnAcceptedRequest = (RadioButton) findViewById(R.id.btnAccepted);
        imgBkgFilter = (ImageButton) findViewById(R.id.imgBkgFilter);
        et_searchbox = (EditText) findViewById(R.id.et_searchbox);
        // Supplies the status lookup table that processFinishIntent uses to turn each row's
        // numeric bkg_status into its label.
        bookingdtl = new BookingDTL(AcceptedActivity.this);
        itemSelected = new SparseIntArray();
        itemSelectednew = new SparseIntArray();
        mclip = new MyClipboardManager(AcceptedActivity.this);
        // The vendor client is used for the connection check, the request parameters and headers,
        // the certificate, and to obtain oHttpEIClient.
        oHttpVendorClient = new VolleyVendorClient(AcceptedActivity.this);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the drawer is then closed, the slide-out
        // transition applied and the activity finished explicitly.
        super.onBackPressed();
        mMenuDrawer.closeMenu();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Keeps the soft keyboard closed when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        listViewAnimation = AnimationUtils.loadAnimation(AcceptedActivity.this, R.anim.push_up_in);
        // The beforeSend hook returns null for DEBUG-level events, which drops them, and passes
        // every other event through unchanged.
        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel()))
                    return null;
                else
                    return event;
            });
        });
        // Must come before the intent handling below, because the request methods use the list
        // views, filter button and vendor client set up here.
        InitializeView();
        initBase(AcceptedActivity.this);
        Countly.sharedInstance().recordEvent("GozoVendor event 1");
        // The launching intent picks the first list. "assignedrq" loads the assigned list,
        // filtered by one int code when "filterCode" is present, and "acceptedrq" loads the
        // accepted list. With neither key, or no extras, no request is made until a tab is tapped.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("assignedrq")) {
                if (bundle.containsKey("filterCode")) {
                    isFilter = true;
                    // If the extra is not an int, getInt falls back to 0, and 0 is still sent as
                    // the single filter code.
                    int code = bundle.getInt("filterCode", 0);
                    JsonArray selectedFilters = new JsonArray();
                    selectedFilters.add(code);
                    assignedTrips(isFilter, selectedFilters);
                    // The filtered path does not reset the flags, so setting this afterwards makes
                    // the dialog open with the started-trips box checked, whatever the code was.
                    isTipsStarted = true;
                } else {
                    isFilter = false;
                    isTipsStarted = false;
                    assignedTrips(false, null);
                }

            } else if (bundle.containsKey("acceptedrq")) {
                // isFilter still holds its default false here, so this loads the unfiltered
                // accepted list.
                assignedNewTrips(isFilter, null);
            }
        }

        // Any touch event opens the drawer and hides the keyboard. getCurrentFocus returns null
        // when nothing has focus, and the catch absorbs the resulting exception. Returning true
        // consumes the event.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) AcceptedActivity.this
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(AcceptedActivity.this.getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Each tab reloads its list unfiltered, which also clears the four filter flags, then
        // swaps the two text colours to mark the active tab.
        btnAssignedDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                assignedTrips(false, null);
                btnAcceptedRequest.setTextColor(getResources().getColor(com.cydetia.spot.R.color.blue));
                btnAssignedDriver.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        btnAcceptedRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                assignedNewTrips(false, null);
                btnAcceptedRequest.setTextColor(getResources().getColor(R.color.colorPrimary));
                btnAssignedDriver.setTextColor(getResources().getColor(com.cydetia.spot.R.color.blue));
            }
        });

        // The filter button opens the bottom sheet, which starts from the current flag values.
        imgBkgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheetFilterDialog();
            }
        });

        Countly.onCreate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Countly session tracking follows the visible lifetime of the activity: it starts in
        // onStart and stops in onStop before the superclass call.
        Countly.sharedInstance().onStart(this);
    }

    @Override
    public void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    /**
     * Loads the assigned list with status "5". Shared booking data is cleared and all three lists
     * are hidden so old rows do not show while loading; processFinishIntent makes the right list
     * visible again. With no connection nothing is sent and the lists stay hidden. When filtered,
     * the codes go in "filters" and the button turns orange; otherwise the four flags are cleared
     * and the button turns blue.
     */
    private void assignedTrips(boolean isFilter, JsonArray selectedFilters) {

        AppData.oBcbData.cleardata();
        lvExpAccept.setVisibility(View.GONE);
        lvExpAssigned.setVisibility(View.GONE);
        lv_norecord.setVisibility(View.GONE);
        if (oHttpVendorClient.isConnected()) {
            // volleyRequest reads oHttpEIClient for the host URL and queue, so it must be assigned
            // here before the request is built.
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // Written before sending so the filter dialog, which reads status, treats this tab as
            // the one showing.
            status = "5";
            JSONObject oJsonObject = new JSONObject();
            try {
                oJsonObject.put("status", status);
                if (isFilter) {
                    oJsonObject.put("filters", selectedFilters);
                    imgBkgFilter.setColorFilter(getResources().getColor(R.color.gozo_orange_dark));
                } else {
                    isUpcomingTrip = false;
                    isTipsStarted = false;
                    isTripsEnded = false;
                    isCngAllowed = false;
                    imgBkgFilter.setColorFilter(getResources().getColor(com.cydetia.spot.R.color.blue));
                }

                // The JSON text becomes the "data" parameter on the shared vendor client; the
                // request's getParams returns that client's parameter map, so this is what gets
                // posted.
                oHttpVendorClient.setParam("data", oJsonObject.toString());
                String url = "vendor/booking/vendor_cust_request";
                // The "assignedrq" tag travels with the request and tells processFinishIntent
                // which list to fill and which adapter the search box filters.
                volleyRequest(url, Request.Method.POST, "assignedrq");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Follows the same flow as assignedTrips, with status "3" and the "acceptedrq" tag. A Sentry
     * breadcrumb carries the request JSON, so later error reports show what was requested, and a
     * JSONException is also sent to Sentry.
     */
    private void assignedNewTrips(boolean isFilter, JsonArray selectedFilters) {

        AppData.oBcbData.cleardata();
        lvExpAccept.setVisibility(View.GONE);
        lvExpAssigned.setVisibility(View.GONE);
        lv_norecord.setVisibility(View.GONE);
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            status = "3";
            JSONObject oJsonObject = new JSONObject();
            try {
                oJsonObject.put("status", status);
                if (isFilter) {
                    oJsonObject.put("filters", selectedFilters);
                    imgBkgFilter.setColorFilter(getResources().getColor(R.color.gozo_orange_dark));
                } else {
                    isUpcomingTrip = false;
                    isTipsStarted = false;
                    isTripsEnded = false;
                    isCngAllowed = false;
                    imgBkgFilter.setColorFilter(getResources().getColor(com.cydetia.spot.R.color.blue));
                }
                oHttpVendorClient.setParam("data", oJsonObject.toString());
                breadcrumb = new io.sentry.Breadcrumb();
                breadcrumb.setData("accepted activity request", oJsonObject.toString());
                Sentry.addBreadcrumb(breadcrumb);
                String url = "vendor/booking/vendor_cust_request";
                volleyRequest(url, Request.Method.POST, "acceptedrq");
            } catch (JSONException e) {
                e.printStackTrace();
                Sentry.captureException(e);
            }
        }

    }

    /**
     * Sends the request through Volley using the host URL from oHttpEIClient, which the caller
     * must already have set. The spinner is enabled and running only while the request is in
     * flight, and both listeners switch it off. A network error shows an alert with a code built
     * from activetrip and leaves the lists hidden.
     */
    private void volleyRequest(final String url, int method, final String strintent) {
        pullToRefresh.setEnabled(true);
        pullToRefresh.setRefreshing(true);
        String requstUrl = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, requstUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pullToRefresh.setEnabled(false);
                pullToRefresh.setRefreshing(false);
                Log.e(TAG, "response : " + response);
                processFinishIntent(response, strintent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pullToRefresh.setEnabled(false);
                pullToRefresh.setRefreshing(false);
                ProgressDialogClass.getAlertErrorCode(AcceptedActivity.this, "Error", "VND-ACTRP-NW" + activetrip);
            }
        }) {
            // Parameters and headers are taken from the shared vendor client when Volley builds
            // the request body and headers.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        // The queue comes from the HTTP client for the vendor certificate and this URL; AppData
        // builds the retry policy from the value 5000.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), requstUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the reply and fills the list named by strintent. A key read with getString or getInt
     * that is absent, or a bkg_status that is not a number, throws and jumps to the catch after
     * the watcher. That leaves the list partly built, with no adapter bound and no search watcher
     * attached. The second try block then applies any tripId filter from the intent and stops the
     * spinner.
     */
    public void processFinishIntent(String response, final String strintent) {

        try {
            // When the screen was opened for one trip, the spinner stays on until the tripId
            // filter at the end has been applied.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("tripId")) {
                    pullToRefresh.setEnabled(true);
                    pullToRefresh.setRefreshing(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            JSONObject object = new JSONObject(response);
            // A missing "success" key throws here, before the list is touched.
            String success = object.getString("success");
            object.optString("error");
            // The list is rebuilt from scratch on each reply, so rows from the other tab or an
            // earlier load are not mixed in.
            if (ListbcbCab.size() > 0) {
                ListbcbCab.clear();
            }

            // The visibility is set before success is checked; the no-record branches below switch
            // it again when there is nothing to show.
            if (strintent.equalsIgnoreCase("assignedrq")) {
                lvExpAssigned.setVisibility(View.VISIBLE);
                lvExpAccept.setVisibility(View.GONE);
                lv_norecord.setVisibility(View.GONE);
                if (success.equalsIgnoreCase("true")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        // tripid holds the previous row's bcb_id and starts empty, so the first
                        // row opens a new group. otpstatus remembers whether a row has set the OTP
                        // flag to "1".
                        String otpstatus = "0";
                        String tripid = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objectdata = jsonArray.getJSONObject(i);

                            String triid = objectdata.getString("bcb_id");
                            // A new group starts only when bcb_id differs from the previous row's.
                            // For rows A, A, B this gives two groups: A with two bookings and B
                            // with one. Rows A, B, A give three groups, because only adjacent rows
                            // are merged.
                            if (!tripid.equalsIgnoreCase(triid)) {
                                cabbcb = new CabBcbModel();
                                String startDatetime = objectdata.getString("bkg_pickup_date");
                                cabbcb.setStartDateWithTime(startDatetime);
                                String date = EIDateFormat.SQLtoISTDate(objectdata.getString("bkg_pickup_date"));
                                cabbcb.setStartDate(date);
                                String estTime = EIDateFormat.SQLtoTime12(objectdata.getString("bkg_pickup_date"));
                                // The time is upper-cased with Locale.ENGLISH so the AM/PM marker
                                // does not depend on the device locale; for example "am" becomes
                                // "AM".
                                if (estTime != null && estTime != "") {
                                    estTime = estTime.toUpperCase(Locale.ENGLISH);
                                }
                                cabbcb.setStartTime(estTime);
                            }
                            // These group-level fields are written on every row, so for a trip
                            // with several rows the last row's values are kept. Only the start
                            // date and time come from the first row.
                            cabbcb.setBkg_route_name(objectdata.getString("bkg_route_name"));
                            cabbcb.setDrv_id(objectdata.getString("drv_id"));
                            cabbcb.setVhc_id(objectdata.getString("vhc_id"));
                            cabbcb.setCabAssigned(filterNullValue(objectdata.getString("cab_model_assigned")));
                            cabbcb.setCabNo(filterNullValue(objectdata.getString("bkg_cab_number")));
                            cabbcb.setCabModel(filterNullValue(objectdata.getString("cab_model")));
                            cabbcb.setDriverName(filterNullValue(objectdata.getString("bkg_driver_name")));
                            cabbcb.setTrip_id(objectdata.getString("bcb_id"));
                            cabbcb.setVendor_amount(objectdata.getString("vendor_amount"));
                            cabbcb.setDriverPhone(objectdata.getString("bkg_driver_number"));
                            cabbcb.setBkg_booking_type(filterZeroValue(objectdata.optString("bkg_booking_type")));
                            cabbcb.setIsFlexxi(objectdata.optString("isFlexxi"));
                            cabbcb.setBkg_night_drop_included(objectdata.getString("bkg_night_drop_included"));
                            cabbcb.setBkg_night_pickup_included(objectdata.getString("bkg_night_pickup_included"));
                            cabbcb.setAgent_name(objectdata.getString("agent_name"));
                            cabbcb.setDriver_app_required(objectdata.getString("bkg_driver_app_required"));
                            cabbcb.setIs_cng_allowed(objectdata.getString("is_cng_allowed"));
                            // A trip's OTP flag sticks at "1". For one trip whose rows carry 0, 1,
                            // 0, the first row writes 0, the second writes 1 and stores it in
                            // otpstatus, and the third keeps 1 because it continues the same trip.
                            if (objectdata.getString("bpr_trip_otp_required").equalsIgnoreCase("1")) {
                                otpstatus = objectdata.getString("bpr_trip_otp_required");
                                cabbcb.setOtpStatus(objectdata.getString("bpr_trip_otp_required"));
                            } else if (otpstatus.equals("1") && tripid.equalsIgnoreCase(triid)) {
                                cabbcb.setOtpStatus(otpstatus);
                            } else {
                                cabbcb.setOtpStatus(objectdata.getString("bpr_trip_otp_required"));
                            }

                            // Only the text "1" marks a duty slip as required; any other value,
                            // such as "0", clears the flag.
                            if (objectdata.getString("is_duty_slip_required").equalsIgnoreCase("1")) {
                                cabbcb.setDutySlipRequired(true);
                            } else {
                                cabbcb.setDutySlipRequired(false);
                            }
                            cabbcb.setIs_assured(filterZeroValue(objectdata.getString("is_assured")));
                            cabbcb.setBkg_ride_start(objectdata.getString("bkg_ride_start"));
                            cabbcb.setAssignedPenaltyList(objectdata.getString("cancelSlabs"));
                            // A fresh child is created for each row, so each booking of a trip
                            // becomes its own entry under the group.
                            cabBcbChildModel = new CabBcbChildModel();
                            cabBcbChildModel.setId(objectdata.getString("bkg_id"));
                            cabBcbChildModel.setTrip_id(objectdata.getString("bcb_id"));
                            cabBcbChildModel.setBookingId(objectdata.getString("bkg_booking_id"));
                            cabBcbChildModel.setBkg_vendor_amount(objectdata.getString("vendor_amount"));
                            cabBcbChildModel.setCabType(filterNullValue(objectdata.getString("cab_model")));
                            // getInt also accepts numeric strings, but it throws for text such as
                            // "null", which ends the whole parse.
                            cabBcbChildModel.setBkg_parking_charge(objectdata.getInt("bkg_parking_charge"));
                            cabBcbChildModel.setBkg_driver_allowance_amount(objectdata.getInt("bkg_driver_allowance_amount"));
                            cabBcbChildModel.setBkg_is_nightdropoffinclude(objectdata.getString("bkg_night_drop_included"));
                            cabBcbChildModel.setBkg_is_nightpickupinclude(objectdata.getString("bkg_night_pickup_included"));
                            cabBcbChildModel.setPickupAddress(objectdata.getString("bkg_pickup_address"));
                            cabBcbChildModel.setDropAddress(objectdata.getString("bkg_drop_address"));
                            cabBcbChildModel.setCountryCode(filterNullValue(objectdata.getString("bkg_country_code")));
                            cabBcbChildModel.setContactNo(filterNullValue(objectdata.getString("bkg_contact_no")));
                            cabBcbChildModel.setAlternateContact(filterNullValue(objectdata.getString("bkg_alternate_contact")));
                            cabBcbChildModel.setUserEmail(filterNullValue(objectdata.getString("bkg_user_email")));
                            cabBcbChildModel.setAmount(objectdata.getString("bkg_total_amount"));
                            cabBcbChildModel.setCabAssigned(filterNullValue(objectdata.getString("cab_model_assigned")));
                            cabBcbChildModel.setBkg_booking_type(objectdata.getString("bkg_booking_type"));
                            cabBcbChildModel.setIsFlexxi(objectdata.getString("isFlexxi"));
                            cabBcbChildModel.setIs_cng_allowed(objectdata.getString("is_cng_allowed"));
                            cabBcbChildModel.setUserName(filterNullValue(objectdata.getString("bkg_user_name")));
                            cabBcbChildModel.setPickupAddress(objectdata.getString("bkg_pickup_address"));
                            cabBcbChildModel.setDropAddress(objectdata.getString("bkg_drop_address"));
                            cabBcbChildModel.setCabNumber(filterNullValue(objectdata.getString("bkg_cab_number")));
                            cabBcbChildModel.setDriverName(filterNullValue(objectdata.getString("bkg_driver_name")));
                            cabBcbChildModel.setDriverNo(filterNullValue(objectdata.getString("bkg_driver_number")));
                            cabBcbChildModel.setDrv_id(filterNullValue(objectdata.getString("drv_id")));
                            cabBcbChildModel.setVhc_id(filterNullValue(objectdata.getString("vhc_id")));
                            cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(objectdata.optString("bkg_reconfirm_id")));
                            cabBcbChildModel.setBkg_no_show(filterNullValue(objectdata.optString("bkg_no_show")));
                            cabBcbChildModel.setBkg_is_state_tax_included(objectdata.getString("bkg_is_state_tax_included"));
                            cabBcbChildModel.setBkg_is_toll_tax_included(objectdata.getString("bkg_is_toll_tax_included"));
                            cabBcbChildModel.setShow_total_amount(objectdata.getString("show_total_amount"));
                            cabBcbChildModel.setBkg_ride_start(objectdata.getString("bkg_ride_start"));
                            cabBcbChildModel.setBkg_ride_complete(objectdata.getString("bkg_ride_complete"));
                            cabBcbChildModel.setBrt_trip_duration(objectdata.getString("brt_trip_duration"));
                            cabBcbChildModel.setBrt_pickup_datetime(objectdata.getString("brt_pickup_datetime"));
                            String splitvalue = EIDateFormat.SQLtoISTDate(objectdata.getString("bkg_pickup_date"));
                            cabBcbChildModel.setPickupDate(splitvalue);
                            cabBcbChildModel.setBkg_pickup_date(filterNullValue(objectdata.getString("bkg_pickup_date")));
                            // Converts from the yyyy-MM-dd HH:mm:ss pattern to "EEEE", which in
                            // Java date patterns is the full weekday name, such as "Monday".
                            String stringDate = EIDateFormat.format(objectdata.getString("bkg_pickup_date"), "yyyy-MM-dd HH:mm:ss", "EEEE");
                            cabBcbChildModel.setPickupDayOfWeek(stringDate);
                            String estTime = EIDateFormat.SQLtoTime12(objectdata.getString("bkg_pickup_date"));
                            if (estTime != null && estTime != "") {
                                estTime = estTime.toUpperCase(Locale.ENGLISH);
                            }
                            cabBcbChildModel.setPickupTime(estTime);
                            // This local status hides the field of the same name, so the value the
                            // filter dialog reads is left alone. bkg_status is parsed as an int
                            // and looked up in the BookingDTL status table.
                            String status = bookingdtl.getStatus().get(Integer.parseInt(objectdata.getString("bkg_status")));

                            cabBcbChildModel.setStatus(status.toString());
                            cabBcbChildModel.setBkg_advance_amount(filterNullValue(objectdata.getString("bkg_advance_amount")));
                            cabBcbChildModel.setBkg_amount_due(filterNullValue(objectdata.getString("bkg_due_amount")));
                            cabBcbChildModel.setInstruction(filterNullValue(objectdata.getString("bkg_instruction_to_driver_vendor")));
                            cabBcbChildModel.setBkg_route_name(objectdata.getString("bkg_route_name"));
                            cabBcbChildModel.setBkg_trip_distance(filterNullValue(objectdata.optString("bkg_trip_distance")));
                            cabBcbChildModel.setTrip_completion_time(objectdata.getString("trip_completion_time"));
                            // For each row, also records the completion time against the bcb_id in
                            // app-wide data.
                            AppData.oBcbDataRT.setoBcdTriptable(objectdata.getString("bcb_id"), objectdata.getString("trip_completion_time"));
                            cabBcbChildModel.setIs_assured(filterZeroValue(objectdata.getString("is_assured")));
                            cabbcb.addBookingChild(cabBcbChildModel);
                            // When the trip continues, cabbcb is the same object as the last list
                            // entry, so removing and re-adding it keeps one entry per trip; a new
                            // group is simply appended.
                            if (tripid.equalsIgnoreCase(cabbcb.getTrip_id())) {
                                ListbcbCab.remove(ListbcbCab.size() - 1);
                            }
                            ListbcbCab.add(cabbcb);
                            tripid = cabbcb.getTrip_id();
                        }

                        // The search box is shown only when there are rows to search.
                        et_searchbox.setVisibility(View.VISIBLE);
                        assignadapter = new AssignedExpandAdapter(AcceptedActivity.this, ListbcbCab);
                        lvExpAssigned.startAnimation(listViewAnimation);
                        lvExpAssigned.setAdapter(assignadapter);
                        assignadapter.notifyDataSetChanged();
                        // Each group is collapsed so the assigned list opens with only the trip
                        // headers showing.
                        for (int i = 0; i < assignadapter.getGroupCount(); i++) {
                            lvExpAssigned.collapseGroup(i);
                        }
                    } else {

                        // An empty data array and a reply whose success is not "true" both end the
                        // same way: a one-row list with the no-record text replaces the trips, and
                        // the search box is hidden.
                        lvExpAccept.setVisibility(View.GONE);
                        lvExpAssigned.setVisibility(View.GONE);
                        lv_norecord.setVisibility(View.VISIBLE);
                        lv_norecord.setBackgroundColor(getResources().getColor(com.payumoney.core.R.color.white));
                        noadapter = new NoRecAdapter(AcceptedActivity.this, getString(R.string.no_record_found));
                        lv_norecord.setAdapter(noadapter);
                        noadapter.notifyDataSetChanged();
                        et_searchbox.setVisibility(View.GONE);
                    }
                } else {
                    lvExpAccept.setVisibility(View.GONE);
                    lvExpAssigned.setVisibility(View.GONE);
                    lv_norecord.setVisibility(View.VISIBLE);
                    lv_norecord.setBackgroundColor(getResources().getColor(com.payumoney.core.R.color.white));
                    noadapter = new NoRecAdapter(AcceptedActivity.this, getString(R.string.no_record_found));
                    lv_norecord.setAdapter(noadapter);
                    noadapter.notifyDataSetChanged();
                    et_searchbox.setVisibility(View.GONE);
                }
            } else if (strintent.equalsIgnoreCase("acceptedrq")) {
                lvExpAccept.setVisibility(View.VISIBLE);
                lvExpAssigned.setVisibility(View.GONE);
                lv_norecord.setVisibility(View.GONE);
                if (success.equalsIgnoreCase("true")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        String otpstatus = "0";
                        String tripid = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objectdata = jsonArray.getJSONObject(i);

                            String triid = objectdata.getString("bcb_id");
                            if (!tripid.equalsIgnoreCase(triid)) {
                                cabbcb = new CabBcbModel();
                                String startDatetime = objectdata.getString("bkg_pickup_date");
                                cabbcb.setStartDateWithTime(startDatetime);
                                String date = EIDateFormat.SQLtoISTDate(objectdata.getString("bkg_pickup_date"));
                                cabbcb.setStartDate(date);
                                String estTime = EIDateFormat.SQLtoTime12(objectdata.getString("bkg_pickup_date"));
                                if (estTime != null && estTime != "") {
                                    estTime = estTime.toUpperCase(Locale.ENGLISH);
                                }
                                cabbcb.setStartTime(estTime);
                                cabbcb.setCabModel(filterNullValue(objectdata.getString("cab_model")));
                            }
                            cabbcb.setDriver_app_required(objectdata.getString("bkg_driver_app_required"));
                            cabbcb.setTrip_id(objectdata.getString("bcb_id"));
                            cabbcb.setBkg_route_name(objectdata.getString("bkg_route_name"));
                            cabbcb.setVendor_amount(objectdata.getString("vendor_amount"));
                            cabbcb.setIs_assured(filterZeroValue(objectdata.getString("is_assured")));
                            cabbcb.setBkg_booking_type(filterZeroValue(objectdata.optString("bkg_booking_type")));
                            // The group's isFlexxi goes through filterZeroValue, so a missing
                            // value, which optString returns as "", is stored as "0".
                            cabbcb.setIsFlexxi(filterZeroValue(objectdata.optString("isFlexxi")));
                            cabbcb.setBkg_night_drop_included(objectdata.getString("bkg_night_drop_included"));
                            cabbcb.setBkg_night_pickup_included(objectdata.getString("bkg_night_pickup_included"));
                            cabbcb.setAgent_name(objectdata.getString("agent_name"));
                            cabbcb.setIs_cng_allowed(objectdata.getString("is_cng_allowed"));

                            // The same sticky OTP rule as in the assigned branch applies: once a
                            // row of a trip sets "1", later rows of that trip keep it.
                            if (objectdata.getString("bpr_trip_otp_required").equalsIgnoreCase("1")) {
                                otpstatus = objectdata.getString("bpr_trip_otp_required");
                                cabbcb.setOtpStatus(objectdata.getString("bpr_trip_otp_required"));
                            } else if (otpstatus.equals("1") && tripid.equalsIgnoreCase(triid)) {
                                cabbcb.setOtpStatus(otpstatus);
                            } else {
                                cabbcb.setOtpStatus(objectdata.getString("bpr_trip_otp_required"));
                            }


                            if (objectdata.getString("is_duty_slip_required").equalsIgnoreCase("1")) {
                                cabbcb.setDutySlipRequired(true);
                            } else {
                                cabbcb.setDutySlipRequired(false);
                            }
                            cabbcb.setAssignedPenaltyList(objectdata.getString("cancelSlabs"));
                            cabBcbChildModel = new CabBcbChildModel();
                            cabBcbChildModel.setId(objectdata.getString("bkg_id"));
                            cabBcbChildModel.setTrip_id(objectdata.getString("bcb_id"));
                            cabBcbChildModel.setBookingId(objectdata.getString("bkg_booking_id"));
                            cabBcbChildModel.setBkg_vendor_amount(objectdata.getString("vendor_amount"));
                            cabBcbChildModel.setCabType(filterNullValue(objectdata.getString("cab_model")));
                            cabBcbChildModel.setPickupAddress(objectdata.getString("bkg_pickup_address"));
                            cabBcbChildModel.setDropAddress(objectdata.getString("bkg_drop_address"));
                            cabBcbChildModel.setCountryCode(filterNullValue(objectdata.getString("bkg_country_code")));
                            cabBcbChildModel.setContactNo(filterNullValue(objectdata.getString("bkg_contact_no")));
                            cabBcbChildModel.setAlternateContact(filterNullValue(objectdata.getString("bkg_alternate_contact")));
                            cabBcbChildModel.setUserEmail(filterNullValue(objectdata.getString("bkg_user_email")));
                            cabBcbChildModel.setAmount(objectdata.getString("bkg_total_amount"));
                            cabBcbChildModel.setCabAssigned(filterNullValue(objectdata.getString("cab_model_assigned")));
                            cabBcbChildModel.setBkg_booking_type(objectdata.getString("bkg_booking_type"));
                            cabBcbChildModel.setIsFlexxi(objectdata.getString("isFlexxi"));
                            cabBcbChildModel.setIs_cng_allowed(objectdata.getString("is_cng_allowed"));
                            cabBcbChildModel.setUserName(filterNullValue(objectdata.getString("bkg_user_name")));
                            cabBcbChildModel.setPickupAddress(objectdata.getString("bkg_pickup_address"));
                            cabBcbChildModel.setDropAddress(objectdata.getString("bkg_drop_address"));
                            cabBcbChildModel.setCabNumber(filterNullValue(objectdata.getString("bkg_cab_number")));
                            cabBcbChildModel.setDriverName(filterNullValue(objectdata.getString("bkg_driver_name")));
                            cabBcbChildModel.setDriverNo(filterNullValue(objectdata.getString("bkg_driver_number")));
                            cabBcbChildModel.setDrv_id(filterNullValue(objectdata.getString("drv_id")));
                            cabBcbChildModel.setVhc_id(filterNullValue(objectdata.getString("vhc_id")));
                            cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(objectdata.optString("bkg_reconfirm_id")));
                            cabBcbChildModel.setBkg_no_show(filterNullValue(objectdata.optString("bkg_no_show")));
                            cabBcbChildModel.setBkg_is_state_tax_included(objectdata.getString("bkg_is_state_tax_included"));
                            cabBcbChildModel.setBkg_is_toll_tax_included(objectdata.getString("bkg_is_toll_tax_included"));
                            cabBcbChildModel.setShow_total_amount(objectdata.getString("show_total_amount"));
                            cabBcbChildModel.setBrt_trip_duration(objectdata.getString("brt_trip_duration"));
                            cabBcbChildModel.setBrt_pickup_datetime(objectdata.getString("brt_pickup_datetime"));
                            // The raw pickup date is stored, after filterNullValue, in
                            // setPick_up_date, alongside the formatted date, weekday and time
                            // derived below.
                            String stringDate = objectdata.getString("bkg_pickup_date");
                            stringDate = filterNullValue(stringDate);
                            cabBcbChildModel.setPick_up_date(stringDate);
                            String date = EIDateFormat.SQLtoISTDate(objectdata.getString("bkg_pickup_date"));
                            cabBcbChildModel.setPickupDate(date);
                            cabBcbChildModel.setBkg_pickup_date(filterNullValue(objectdata.getString("bkg_pickup_date")));
                            String formatStringDate = EIDateFormat.format(objectdata.getString("bkg_pickup_date"), "yyyy-MM-dd HH:mm:ss", "EEEE");
                            cabBcbChildModel.setPickupDayOfWeek(formatStringDate);
                            String estTime = EIDateFormat.SQLtoTime12(objectdata.getString("bkg_pickup_date"));
                            if (estTime != null && estTime != "") {
                                estTime = estTime.toUpperCase(Locale.ENGLISH);
                            }
                            cabBcbChildModel.setPickupTime(estTime);
                            // This local also hides the status field; the label comes from the
                            // BookingDTL table using the parsed bkg_status.
                            String status = bookingdtl.getStatus().get(Integer.parseInt(objectdata.getString("bkg_status")));

                            cabBcbChildModel.setStatus(status.toString());
                            cabBcbChildModel.setBkg_advance_amount(filterNullValue(objectdata.getString("bkg_advance_amount")));
                            cabBcbChildModel.setBkg_amount_due(filterNullValue(objectdata.getString("bkg_due_amount")));
                            cabBcbChildModel.setInstruction(filterNullValue(objectdata.getString("bkg_instruction_to_driver_vendor")));
                            cabBcbChildModel.setInstruction(filterNullValue(objectdata.getString("bkg_instruction_to_driver_vendor")));
                            cabBcbChildModel.setBkg_route_name(objectdata.getString("bkg_route_name"));
                            cabBcbChildModel.setTrip_completion_time(objectdata.getString("trip_completion_time"));
                            AppData.oBcbDataRT.setoBcdTriptable(objectdata.getString("bcb_id"), objectdata.getString("trip_completion_time"));
                            cabBcbChildModel.setBkg_trip_distance(filterNullValue(objectdata.optString("bkg_trip_distance")));
                            cabBcbChildModel.setIs_assured(filterZeroValue(objectdata.getString("is_assured")));
                            cabbcb.addBookingChild(cabBcbChildModel);
                            if (tripid.equalsIgnoreCase(cabbcb.getTrip_id())) {
                                ListbcbCab.remove(ListbcbCab.size() - 1);
                            }
                            ListbcbCab.add(cabbcb);
                            tripid = cabbcb.getTrip_id();
                        }

                        et_searchbox.setVisibility(View.VISIBLE);
                        accptadapter = new AcceptedExpandableAdapter(AcceptedActivity.this, ListbcbCab);
                        lvExpAccept.startAnimation(listViewAnimation);
                        lvExpAccept.setAdapter(accptadapter);

                        // Expanding one trip collapses every other group, so at most one group is
                        // open at a time in the accepted list.
                        lvExpAccept.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            @Override
                            public void onGroupExpand(int groupPosition) {
                                for (int i = 0; i < ListbcbCab.size(); i++) {
                                    if (i != groupPosition) {
                                        lvExpAccept.collapseGroup(i);
                                    }
                                }
                            }
                        });
                        accptadapter.notifyDataSetChanged();
                    } else {
                        lvExpAccept.setVisibility(View.GONE);
                        lvExpAssigned.setVisibility(View.GONE);
                        lv_norecord.setVisibility(View.VISIBLE);
                        lv_norecord.setBackgroundColor(getResources().getColor(com.payumoney.core.R.color.white));
                        noadapter = new NoRecAdapter(AcceptedActivity.this, getString(R.string.no_record_found));
                        lv_norecord.setAdapter(noadapter);
                        noadapter.notifyDataSetChanged();
                        et_searchbox.setVisibility(View.GONE);
                    }
                } else {
                    lvExpAccept.setVisibility(View.GONE);
                    lvExpAssigned.setVisibility(View.GONE);
                    lv_norecord.setVisibility(View.VISIBLE);
                    lv_norecord.setBackgroundColor(getResources().getColor(com.payumoney.core.R.color.white));
                    noadapter = new NoRecAdapter(AcceptedActivity.this, getString(R.string.no_record_found));
                    lv_norecord.setAdapter(noadapter);
                    noadapter.notifyDataSetChanged();
                    et_searchbox.setVisibility(View.GONE);
                }
            }

            // Only one watcher is kept, because the old one is removed before the new one is
            // added. The new watcher captures strintent, so typing filters the adapter of the list
            // just loaded.
            if (searchWatcher != null) {
                et_searchbox.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // After each edit the adapter is filtered by the lowercased text, using the
                    // default locale; clearing the box passes an empty string.
                    String text = et_searchbox.getText().toString().toLowerCase(Locale.getDefault());
                    if (strintent.equalsIgnoreCase("acceptedrq")) {
                        accptadapter.filter(text);
                    } else if (strintent.equalsIgnoreCase("assignedrq")) {
                        assignadapter.filter(text);
                    }
                }
            };
            et_searchbox.addTextChangedListener(searchWatcher);

        } catch (Exception e) {
            // A parse failure is only printed; the views keep whatever state they had reached.
            e.printStackTrace();
        }

        // When the screen was opened with a tripId extra, the new list is narrowed to that trip by
        // passing the id through the same filter the search box uses. The adapter can still be
        // null if this tab never received rows, and the catch then turns the spinner off as well.
        try {
            if (strintent.equalsIgnoreCase("acceptedrq")) {
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("tripId")) {
                        String tid = getIntent().getExtras().getString("tripId");
                        accptadapter.filter(tid);
                    }
                }
            } else if (strintent.equalsIgnoreCase("assignedrq")) {
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("tripId")) {
                        String tid = getIntent().getExtras().getString("tripId");
                        assignadapter.filter(tid);
                    }
                }
            }

            // The spinner is switched off only here, after the optional trip filter, which
            // completes the spinner handling started at the top of this method.
            pullToRefresh.setEnabled(false);
            pullToRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            pullToRefresh.setEnabled(false);
            pullToRefresh.setRefreshing(false);
        }

    }

    /**
     * Converts dp to pixels, rounding half up. For example, 35 dp at density 1.5 is
     * 52.5 + 0.5 = 53 px.
     */
    public int GetPixelsFromDips(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    /**
     * Overrides the base class version. Returns "0" when s is null, empty or the text "null" in
     * any case, and returns s unchanged otherwise; for example "NULL" gives "0" and "2" gives "2".
     * Used where a missing flag should read as "0".
     */
    @Override
    public String filterZeroValue(String s) {
        if (s != null && !s.equalsIgnoreCase(null) && !s.equalsIgnoreCase("") && !s.equalsIgnoreCase("null")) {
            return s;
        } else {
            return "0";
        }
    }


    /**
     * Builds a fresh bottom sheet on each open, with the four checkboxes set from the saved flags
     * so the dialog shows the filter currently applied. Only Apply sends a request; Clear unchecks
     * the boxes and resets the flags, and Close dismisses the sheet without any change.
     */
    private void openBottomSheetFilterDialog() {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_assigned_filter, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        final CheckBox upcomingTrips = (CheckBox) sheetView.findViewById(R.id.cb_filter_1);
        final CheckBox tripsStarted = (CheckBox) sheetView.findViewById(R.id.cb_filter_2);
        final CheckBox tripsEnded = (CheckBox) sheetView.findViewById(R.id.cb_filter_3);
        final CheckBox cngAllowed = (CheckBox) sheetView.findViewById(R.id.cb_filter_4);

        // Pre-checks each box from its flag, which an unfiltered reload resets, so the boxes open
        // unchecked after a tab switch.
        if (isUpcomingTrip) {
            upcomingTrips.setChecked(true);
        } else {
            upcomingTrips.setChecked(false);
        }
        if (isTipsStarted) {
            tripsStarted.setChecked(true);
        } else {
            tripsStarted.setChecked(false);
        }
        if (isTripsEnded) {
            tripsEnded.setChecked(true);
        } else {
            tripsEnded.setChecked(false);
        }
        if (isCngAllowed) {
            cngAllowed.setChecked(true);
        } else {
            cngAllowed.setChecked(false);
        }

        sheetView.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes are added in checkbox order, so checking the first and third boxes sends 1
                // then 3. With no box checked, isFilter drops to false, and the reload then clears
                // the flags and tints the button blue.
                isFilter = true;
                JsonArray selectedFilters = new JsonArray();
                try {
                    if (upcomingTrips.isChecked()) {
                        selectedFilters.add(1);
                        isUpcomingTrip = true;
                    }else {
                        isUpcomingTrip = false;
                    }
                    if (tripsStarted.isChecked()) {
                        selectedFilters.add(2);
                        isTipsStarted = true;
                    }else{
                        isTipsStarted = false;
                    }
                    if (tripsEnded.isChecked()) {
                        selectedFilters.add(3);
                        isTripsEnded = true;
                    }else{
                        isTripsEnded = false;
                    }
                    if (cngAllowed.isChecked()) {
                        selectedFilters.add(4);
                        isCngAllowed = true;
                    }else{
                        isCngAllowed = false;
                    }

                    if (!isUpcomingTrip && !isTipsStarted && !isTripsEnded && !isCngAllowed){
                        isFilter = false;
                    }

                    // isAssignTrip is true when any of the first three boxes is checked; the CNG
                    // box alone does not set it.
                    boolean isAssignTrip = !isUpcomingTrip && !isTipsStarted && !isTripsEnded ? false : true;

                    // Trip filters go to the assigned list, a CNG-only filter stays on the accepted list
                    if ( status.equals("3") && isAssignTrip){
                        assignedTrips(isFilter, selectedFilters);
                    }else if ( status.equals("3")){
                        assignedNewTrips(isFilter, selectedFilters);
                    }else if ( status.equals("5")){
                        assignedTrips(isFilter, selectedFilters);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The sheet is dismissed after the reload starts, whether or not building the
                // filter threw.
                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        sheetView.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing takes effect only on the next Apply. Applying with nothing checked on
                // the accepted tab then reloads it unfiltered, because isFilter is false and no
                // filters key is sent.
                upcomingTrips.setChecked(false);
                isUpcomingTrip = false;
                tripsStarted.setChecked(false);
                isTipsStarted = false;
                tripsEnded.setChecked(false);
                isTripsEnded = false;
                cngAllowed.setChecked(false);
                isCngAllowed = false;

                isFilter = false;

            }
        });

        // Close dismisses the sheet, leaving the flags and the current list as they were.
        sheetView.findViewById(R.id.btn_filter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                }
            }
        });

    }
}
