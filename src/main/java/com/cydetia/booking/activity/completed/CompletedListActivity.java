/*
 * Shows a vendor's completed bookings as an expandable list grouped by trip. onCreate builds the
 * views inside a sliding menu drawer, then loadData posts a status filter to the vendor booking
 * endpoint through volleyRequest, whose success callback hands the raw JSON to processFinish.
 * processFinish folds consecutive rows that share a bcb_id into one CabBcbModel group holding one
 * CabBcbChildModel per booking, binds the groups to CompletedExpandableAdapter and wires the
 * search box to the adapter's filter. The shared oHttpVendorClient carries params and headers from
 * loadData to the request, so initalizeView must create it before loadData runs. When the
 * launching intent carries a tripId extra, the list is filtered to that trip once loading ends.
 */
package com.cydetia.booking.activity.completed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.CabBcbModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.MyClipboardManager;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.DTL.BookingDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.CompletedExpandableAdapter;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedListActivity extends BaseActivity {

    public MenuDrawer mMenuDrawer;

    BookingDTL bookingdtl;
    SparseIntArray itemSelected;
    private TextView header_tv_title;
    EditText et_searchbox;
    ExpandableListView lvex_booking_history;
    CompletedExpandableAdapter bookingadapter;
    Button btnLoadMore, btn_copy, btn_share;
    LinearLayout ll_copy, ll_copy_text, ll_share_text;
    TextView txt_amount, txt_pickloc, txt_bookingid, txt_driverphone, txt_custname, txt_custphone, txt_droploc, txtcab_number, txt_cartype, txt_drivername;
    String strtxt_drivername, strTxt_bookingid, strtxt_droploc, strtxt_cartype, strtxt_pickloc, strtxt_amount, str_item = "", strselectedAllItem,
            strtxt_driverphone, strtxt_custname, strtxt_custphone;
    String str_pickup_loc, str_drop_loc, str_txt_drivername, str_txt_driverphone,
            str_txtcab_number, str_txt_cartype, str_txt_amount, str_txt_custname, str_txt_custphone;
    MyClipboardManager mclip;
    ArrayList<String> selectlist;
    ArrayList<BookingModel> cabreqlist = new ArrayList<>();
    int currentPage = 0;
    int total_count = 0;
    String total_records = "";
    Animation animScale;
    int count = 1;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private static final String TAG = CompletedListActivity.class.getName();
    CabBcbModel cabbcb;
    /**
     * Group entries for the expandable list, one per run of consecutive rows with the same bcb_id;
     * the adapter is handed this same list instance.
     */
    private ArrayList<CabBcbModel> ListbcbCab = new ArrayList<CabBcbModel>();
    CabBcbChildModel cabBcbChildModel;
    BookingModel cabreq;
    HashMap<Integer,String> map = new HashMap<Integer, String>();
    ArrayList<Integer> intArrRemovedlist;
    /**
     * Appended to the network error code, so with its value of 1 a failed request reports
     * "VND-CLA-NW1".
     */
    private int completed = 1;
    RelativeLayout rlNoRecordFoundLayout;

    /**
     * The drawer must receive the content layout before any findViewById call, because every view
     * looked up here lives in that layout. menubar is not declared in this class, so it is an
     * inherited field; it is assigned here and given its touch listener in onCreate.
     */
    private void initalizeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_completed_request);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton)findViewById(R.id.menubar_button);
        btn_copy = (Button) findViewById(R.id.btn_copy);
        btn_share = (Button) findViewById(R.id.btn_share);
        ll_copy = (LinearLayout) findViewById(R.id.ll_copy_view);
        ll_copy_text = (LinearLayout) findViewById(R.id.ll_copy_text);
        ll_share_text = (LinearLayout) findViewById(R.id.ll_share_text);
        lvex_booking_history = (ExpandableListView) findViewById(R.id.lvex_booking_history);
        bookingdtl = new BookingDTL(CompletedListActivity.this);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.booking_history_vnd);
        itemSelected = new SparseIntArray();
        mclip = new MyClipboardManager(CompletedListActivity.this);
        selectlist = new ArrayList<String>();
        intArrRemovedlist = new ArrayList<Integer>();
        et_searchbox = (EditText) findViewById(R.id.et_searchbox);
        rlNoRecordFoundLayout = findViewById(R.id.rl_no_record_found);
        // The no-record layout stays hidden until processFinish sees an empty data array or a
        // failed response.
        rlNoRecordFoundLayout.setVisibility(View.GONE);

        AppData.oBcbData.cleardata();
        animScale = AnimationUtils.loadAnimation(CompletedListActivity.this, R.anim.anim_scale);
        // loadData depends on this client, which is why onCreate calls initalizeView before
        // loadData.
        oHttpVendorClient = new VolleyVendorClient(this);
    }

    @Override
    public void initBase(Context context) {
        super.initBase(context);
    }

    /**
     * Does nothing when the client reports no connection, so no dialog or message appears offline.
     * Otherwise the filter is stored in the client's params before the request is queued, because
     * the request reads its params from the client when Volley sends it.
     */
    private void loadData() {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jsonobj = new JSONObject();
            try {
                // The status filter travels as a comma-separated string inside a JSON object, so
                // the "data" param becomes {"status":"6,7"}.
                jsonobj.put("status", "6,7");
                oHttpVendorClient.setParam("data", jsonobj.toString());
                volleyRequest("vendor/booking/vendor_cust_request", Request.Method.POST);
            }catch (JSONException e1){
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the drawer is closed, the slide-right transition is
        // applied and the activity is finished explicitly.
        super.onBackPressed();
        mMenuDrawer.closeMenu();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The beforeSend hook drops DEBUG-level events by returning null; events at every other
        // level are sent unchanged.
        SentryAndroid.init(this, options ->
                options.setBeforeSend((event, hint) -> {
                    return SentryLevel.DEBUG.equals(event.getLevel()) ? null : event;
                }));
        // Order matters: views and the HTTP client must exist before loadData queues a request and
        // before menubar gets its listener.
        initalizeView();
        initBase(this);
        loadData();
        // Opens the drawer on every touch event, not only taps, and returns true so the button
        // consumes it. The keyboard is hidden through the focused view's window token; when
        // nothing has focus, getCurrentFocus returns null and the resulting exception is caught
        // and printed.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    // Request a string response from the provided URL.
    private void volleyRequest(final String _uri, int method){
        // The spinner covers the request's whole lifetime; both the success and the error
        // callbacks dismiss it.
        ProgressDialogClass.DialogShow_Spin(CompletedListActivity.this, "Loading...");
        String url = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                // Only the completed-list endpoint is routed to processFinish; a response for any
                // other uri is dropped once the dialog closes.
                if(_uri.equals("vendor/booking/vendor_cust_request")){
                    Log.d(TAG, "response : " + response);
                    processFinish(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // On any network or HTTP error the user sees an alert with a fixed code instead of
                // the server's message, and the list is left untouched.
                ProgressDialogClass.getAlertErrorCode(CompletedListActivity.this, "Error", "VND-CLA-NW"+completed);
            }
        }){
            // Pass Post Params
            protected Map<String, String> getParams() {
                // Evaluated when Volley sends the request, so it returns whatever params
                // oHttpVendorClient holds at that moment; headers below work the same way.
                return oHttpVendorClient.getParam();
            }
            // Pass Header
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue is obtained for each request from the client's certificate and the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));  // request send/retry in n milisecond failed
        requestQueue.add(stringRequest);              // request add in queue
    }

    /**
     * Expects a JSON object with success, optional error and a data array. A missing required key,
     * a non-numeric status or malformed JSON throws, stops parsing partway, shows "Unknown Error"
     * and reports to Sentry; in that case the adapter is not rebuilt, since binding happens only
     * after the loop finishes.
     */
    public void processFinish(String output) {
        // When opened for one trip, a second spinner covers parsing and the later filter, and the
        // second try block below closes it. It is skipped while the activity is finishing.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("tripId")){
            if(!isFinishing())
                ProgressDialogClass.DialogShow_Spin(CompletedListActivity.this, "Loading...");
        }
        try {
            JSONObject jobj = new JSONObject(output);
            final String error = jobj.optString("error");
            boolean success = jobj.getBoolean("success");
            if (success) {
                JSONArray data = jobj.getJSONArray("data");
                // Holds the bcb_id of the previous row, so grouping merges only adjacent rows;
                // rows of one trip separated by another trip's row form two groups.
                String booking_id = "";

                 if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject d = data.getJSONObject(i);
// A new bcb_id starts a new group and takes its date and time from this row; a repeated one keeps
// using the previous cabbcb object.
if (!booking_id.equalsIgnoreCase(d.getString("bcb_id")))
                        {
                            cabbcb = new CabBcbModel();
                            cabbcb.setStartDateWithTime(d.getString("bkg_pickup_date"));
                            String strpickupdate = EIDateFormat.SQLtoISTDate(d.getString("bkg_pickup_date"));
                            cabbcb.setStartDate(strpickupdate);
                            String pickuptime = EIDateFormat.SQLtoTime12(d.getString("bkg_pickup_date"));
                            if (null != pickuptime && pickuptime != "") {
                                pickuptime = pickuptime.toUpperCase(Locale.ENGLISH);
                            }
                            cabbcb.setStartTime(pickuptime);
                        }
// These trip-level fields are rewritten on every row, so for a group of several rows the last
// row's route, cab, driver and amount are the ones kept.
cabbcb.setBkg_route_name(filterNullValue(d.optString("bkg_route_name")));
                        cabbcb.setCabAssigned(filterNullValue(d.getString("cab_model_assigned")));
                        cabbcb.setCabNo(filterNullValue(d.getString("bkg_cab_number")));
                        cabbcb.setCabModel(filterNullValue(d.getString("cab_model")));
                        cabbcb.setDriverName(filterNullValue(d.getString("bkg_driver_name")));
                        cabbcb.setTrip_id(d.getString("bcb_id"));
                        // The amount is shown with a "/-" suffix, so "1500" becomes "1500/-".
                        cabbcb.setVendor_amount(d.getString("vendor_amount")+"/-");
                        cabbcb.setDriverPhone(d.getString("bkg_driver_number"));
                        cabbcb.setIs_assured(filterZeroValue(d.getString("is_assured")));
                        cabbcb.setBkg_booking_type(filterZeroValue(d.optString("bkg_booking_type")));
                        cabbcb.setIsFlexxi(filterZeroValue(d.optString("isFlexxi")));


                        // Each row becomes exactly one child booking under the current group.
                        cabBcbChildModel = new CabBcbChildModel();
                        cabBcbChildModel.setId(d.getString("bkg_id"));
                        // BookingId
                        cabBcbChildModel.setBookingId(d.getString("bkg_booking_id"));
                        cabBcbChildModel.setCabType(d.getString("cab_model_assigned"));
                        cabBcbChildModel.setPickupAddress(filterNullValue(d.getString("bkg_pickup_address")));
                        cabBcbChildModel.setDropAddress(filterNullValue(d.getString("bkg_drop_address")));
                        cabBcbChildModel.setCountryCode(d.getString("bkg_country_code"));
                        cabBcbChildModel.setContactNo(filterNullValue(d.getString("bkg_contact_no")));
                        cabBcbChildModel.setAlternateContact(filterNullValue(d.getString("bkg_alternate_contact")));
                        cabBcbChildModel.setUserEmail(filterNullValue(d.getString("bkg_user_email")));
                            cabBcbChildModel.setAmount(d.getString("bkg_total_amount"));
                            cabBcbChildModel.setBkg_route_name(d.getString("bkg_route_name"));
                        cabBcbChildModel.setCabAssigned(d.getString("bkg_cab_assigned"));
                        cabBcbChildModel.setBkg_booking_type(d.optString("bkg_booking_type"));
                        cabBcbChildModel.setIsFlexxi(d.optString("isFlexxi"));
                        cabBcbChildModel.setUserName(filterNullValue(d.getString("bkg_user_name")));
                        // bkg_status is parsed as an integer and used as the key into bookingdtl's
                        // status lookup; its text becomes the child's status.
                        String status = bookingdtl.getStatus().get(Integer.parseInt(d.getString("bkg_status"))).toString();
                        cabBcbChildModel.setStatus(status);
                        cabBcbChildModel.setDriverName(filterNullValue(d.getString("bkg_driver_name")));
                        cabBcbChildModel.setDriverNo(filterNullValue(d.getString("bkg_driver_number")));
                        cabBcbChildModel.setCabNumber(filterNullValue(d.getString("bkg_cab_number")));
                        String strpickupdate = EIDateFormat.SQLtoISTDate(d.getString("bkg_pickup_date"));
                        cabBcbChildModel.setPickupDate(strpickupdate);
                        // The pickup date is read with the pattern yyyy-MM-dd HH:mm:ss, and EEEE
                        // turns it into the full weekday name.
                        String pickupdayofweek = EIDateFormat.format(d.getString("bkg_pickup_date"), "yyyy-MM-dd HH:mm:ss", "EEEE");
                        cabBcbChildModel.setPickupDayOfWeek(pickupdayofweek);
                        String pickuptime = EIDateFormat.SQLtoTime12(d.getString("bkg_pickup_date"));
                        if (null != pickuptime && pickuptime != "") {
                            // Upper-cased with the English locale so the am/pm marker reads AM or
                            // PM whatever the device locale is.
                            pickuptime = pickuptime.toUpperCase(Locale.ENGLISH);
                        }
                        cabBcbChildModel.setPickupTime(pickuptime);
                        cabBcbChildModel.setRateCustomer(filterNullValue(d.getString("rtg_vendor_customer")));
                        cabBcbChildModel.setRateCsr(filterNullValue(d.getString("rtg_vendor_csr")));
                        cabBcbChildModel.setRateReview(filterNullValue(d.getString("rtg_vendor_review")));
                        cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(d.getString("bkg_reconfirm_id")));
                        cabBcbChildModel.setShow_total_amount(d.getString("show_total_amount"));
                        cabBcbChildModel.setIs_assured(filterZeroValue(d.getString("is_assured")));
                    cabbcb.addBookingChild(cabBcbChildModel);
// Same trip as the previous row: replace its group entry with the updated one
if (booking_id.equalsIgnoreCase(cabbcb.getTrip_id()))
{
    ListbcbCab.remove(ListbcbCab.size()-1);
}

                            // Trace for bcb_ids A, A, B: row 1 creates G1 and appends it; row 2
                            // reuses G1, adds a second child, then removes and re-appends G1; row
                            // 3 creates G2, giving [G1 with two children, G2 with one].
                            ListbcbCab.add(cabbcb);
                            booking_id= cabbcb.getTrip_id();
                    }
                    // The adapter is rebuilt and set only after every row has been parsed.
                    bookingadapter = new CompletedExpandableAdapter(CompletedListActivity.this, ListbcbCab);
                    lvex_booking_history.setAdapter(bookingadapter);
                    lvex_booking_history.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                        @Override
                        public void onGroupExpand(int groupPosition) {
                            // Collapses every other group, so at most one trip is expanded at a
                            // time.
                            for(int i=0;i<ListbcbCab.size();i++){
                                if(i!=groupPosition){
                                    lvex_booking_history.collapseGroup(i);
                                }
                            }

                        }
                    });
                    bookingadapter.notifyDataSetChanged();
                    // Attached only after data has been bound, so the watcher's filter calls
                    // always reach an existing adapter.
                    et_searchbox.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // The query is lower-cased with the device locale before it is handed
                            // to the adapter's filter after each edit.
                            String text = et_searchbox.getText().toString().toLowerCase(Locale.getDefault());
                            if(text!=null)
                                bookingadapter.filter(text);
                        }
                    });

                }


                else
                {
                    // An empty data array counts as no records: the list is hidden and the
                    // placeholder is shown.
                    lvex_booking_history.setVisibility(View.GONE);
                    rlNoRecordFoundLayout.setVisibility(View.VISIBLE);
                }



            } else
            {
                // On success false, the server's error text is shown if it has any, otherwise a
                // generic message, and the placeholder replaces the list.
                if (TextUtils.isEmpty(error))
                {
                    Toast.makeText(CompletedListActivity.this, "Error occured while fetching list.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(CompletedListActivity.this, error, Toast.LENGTH_LONG).show();
                }

                lvex_booking_history.setVisibility(View.GONE);
                rlNoRecordFoundLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(CompletedListActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
            Sentry.captureException(e);
        }
        try {

            // With a tripId extra, the list is narrowed by passing that id to the same filter the
            // search box uses, after the spinner opened at the start of processFinish is closed.
            // Any exception here is caught, printed and sent to Sentry, with no toast.
            if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("tripId")){
                Bundle bundle = getIntent().getExtras();
                bundle.getString("completed");
                String tripId = bundle.getString("tripId");
                    ProgressDialogClass.DialogEnd();
                bookingadapter.filter(tripId);
            }

        }catch (Exception e){
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }
}
