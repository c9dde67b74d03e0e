/*
 * Shows one assigned trip for a vendor, fills the header from intent extras, then loads the trip's
 * bookings from the server into a list. It also lets the vendor change the driver, call the
 * driver, view the cancellation penalty slabs or unassign the trip. onCreate calls initializeView
 * first, which reads the extras, binds the views and wires every click handler, and only then
 * posts the trip_details request. That request's JSON answer comes back through
 * processFinishWithAsync, which turns each booking into a CabBcbChildModel row. The unassign path
 * builds its own Volley StringRequest in volleyRequestCancel; on success it opens AcceptedActivity
 * and closes this screen. Both requests read their "data" parameter from the shared
 * oHttpVendorClient, which is set just before each send.
 */
package com.cydetia.activity.booking.assigned;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.booking.assigned.driver.AssignActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.ScrollableListviewSetting;
import com.cydetia.utils.http.volley.VolleyClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.DTL.BookingDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AssignedChildAdapter;
import com.cydetia.vendor.adapter.NoRecAdapter;

import gozo.com.place.Coordinate;
import gozo.com.place.Location;
import gozo.com.vendor.KeyValuePair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsynResponse so that the trip_details request started in onCreate can hand its raw
 * response body back to processFinishWithAsync.
 */
public class AssignDetailsActivity extends BaseActivity implements AsynResponse {
    private TextView adapter_tvdatenumber;
    private TextView adapter_tvpickDay;
    private TextView adapter_tvpickMonth;
    private TextView adapter_tvpickYear;
    private TextView new_adapter_tvpickTime;
    private TextView lblStartTime;
    private TextView lblListHeader_flexi;
    /**
     * Filled by volleyRequestCancel from oHttpEIClient for the host being called; only the
     * unassign request goes through it.
     */
    private RequestQueue requestQueue = null;
    /**
     * Taken from oHttpVendorClient.getHttpInstance() just before each request, because
     * volleyRequestCancel needs it to build the host URL and to get the queue.
     */
    HttpEIClient oHttpEIClient = null;
    /**
     * Created in initializeView before onCreate uses it. It holds the "data" parameter and the
     * headers, which the unassign request reads when Volley sends it.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private TextView lblListHeader, lblListRoute, lb1vendor_amnt;
    private LinearLayout ll_abtn;
    /**
     * Request code passed with the CALL_PHONE permission request when the driver row is tapped
     * without that permission.
     */
    public static final int REQUEST_CALL = 1;
    /**
     * Both come from the extras as strings: isFlexxi "1" shows the flexi label, and is_cng_allowed
     * "1" picks the coloured CNG icon and the allowed text.
     */
    private String isFlexxi,is_cng_allowed;
    LinearLayout llChangeDetails, ll_driver, llCancelTrip,llassignpenaltyTrip;
    private NoRecAdapter noadapter;
    private TextView tv_assured;
    private String is_assured;
    public MenuDrawer mMenuDrawer;
    ListView lv_DriverList;
    AssignedChildAdapter cabrequestadapter;
    private CabBcbChildModel cabBcbChildModel;
    private String datenow;
    /**
     * Signed whole hours from now until start_date, as a string; set to "0" when the computed text
     * is empty and left null if parsing fails.
     */
    private String date_difference;
    private String bkg_booking_type;
    private String drv_name, drv_number, cab_name;
    String start_date, complete_date, route_name, vendor_amount;
    /**
     * From the extras. bkg_ride_start "0" means the ride has not started, which allows a driver
     * change. cancelSlabs is a JSON object of slab label to penalty, used for the penalty note and
     * the slab table.
     */
    private String drv_id, vhc_id, bkg_ride_start, cancelSlabs;
    /**
     * Read with getInt, so a missing extra gives 0 and keeps the matching button hidden; only the
     * value 1 shows it.
     */
    private int reassign, getCanceledAllowed;
    /**
     * The trip id: sent as trip_id when loading details and as bcb_id when unassigning.
     */
    String bcb_id;
    private RadioButton radioButton;
    /**
     * Rebuilt on each successful trip_details response; cleared first so that repeated responses
     * do not stack rows.
     */
    private ArrayList<CabBcbChildModel> ListbcbCab = new ArrayList<CabBcbChildModel>();
    private TextView header_tv_title;
    BookingDTL bookingdtl;
    /**
     * Source of the cancel reasons shown as radio buttons in the unassign dialog.
     */
    BookingModel bm = new BookingModel();
    private ImageView imgCngIcon;
    private TextView tvCngText, tvstart_pickupday, tvstart_dayinweek, tvstart_pickMonth, tvstart_pickYear;
    ArrayList<String> reasonlist = new ArrayList<String>();
    /**
     * Set to 1 before each unassign request and appended to the network error code shown when that
     * request fails.
     */
    int assigndet = 1;
    private Animation shake;
    /**
     * Rebuilt from cancelSlabs every time the slab dialog opens; cleared first so rows from an
     * earlier opening do not repeat.
     */
    ArrayList<KeyValuePair> assignpenaltylist = new ArrayList<>();
    /**
     * Builds the screen and reads the extras, then asks for the trip's bookings. The answer
     * arrives in processFinishWithAsync because this activity is set as the request's delegate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must come first: it attaches the drawer content, finds menubar and creates
        // oHttpVendorClient, and each of these is used below.
        initializeView();
        initBase(this);
        // Any touch on the menu button opens the drawer and hides the keyboard if a view has
        // focus. Returning true consumes the touch so no further handling runs.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception ex) {
                    // Failing to hide the keyboard is only logged; the drawer is already open at
                    // this point.
                    GLogger.error(ex);
                }

                return true;
            }
        });

        // With no connection nothing is sent and the list stays empty, with no message shown here.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jsonObj = new JSONObject();
            try {
                // bcb_id comes from the extras; if the extras lacked it, a JSON null value is
                // sent.
                jsonObj.put("trip_id", bcb_id);
                // Stored on the shared client, where the request reads it as the "data" parameter.
                oHttpVendorClient.setParam("data", jsonObj.toString());
                VolleyClient volleyReq = new VolleyClient(this, "vendor/booking/trip_details", 1);
                // Routes the response to processFinishWithAsync on this activity.
                volleyReq.delegate = this;
                volleyReq.execute(oHttpVendorClient);
            } catch (JSONException je) {
                GLogger.error(je);
            }
        }
    }

    /**
     * Attaches the drawer and binds the views, copies the extras into fields, fills the route,
     * amount, badges and start and complete date blocks, and wires the change-driver, call, cancel
     * and penalty-slab buttons.
     */
    private void initializeView() {

        // The drawer owns the content view, so every findViewById after setContentView resolves
        // inside activity_child_list.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_child_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.trip_details));
        bookingdtl = new BookingDTL(this);

        lblListHeader = (TextView) findViewById(R.id.lblListHeader);
        lblListRoute = (TextView) findViewById(R.id.lblListRoute);
        lb1vendor_amnt = (TextView) findViewById(R.id.lb1vendor_amnt);
        tvstart_pickupday = (TextView) findViewById(R.id.tvstart_pickupday);
        tvstart_dayinweek = (TextView) findViewById(R.id.tvstart_dayinweek);
        tvstart_pickMonth = (TextView) findViewById(R.id.tvstart_pickMonth);
        tvstart_pickYear = (TextView) findViewById(R.id.tvstart_pickYear);
        lblStartTime = (TextView) findViewById(R.id.lblStartTime);
        tvCngText = (TextView) findViewById(R.id.tvCngText);
        imgCngIcon = (ImageView) findViewById(R.id.imgCngIcon);
        ll_abtn = (LinearLayout) findViewById(R.id.ll_abtn);
        ll_abtn.setVisibility(View.VISIBLE);
        lblListHeader_flexi = (TextView) findViewById(R.id.lblListHeader_flexi);
        llChangeDetails = (LinearLayout) findViewById(R.id.llChangeDetails);
        ll_driver = (LinearLayout) findViewById(R.id.ll_driver);
        llCancelTrip = (LinearLayout) findViewById(R.id.llCancelTrip);
        adapter_tvdatenumber = (TextView) findViewById(R.id.adapter_tvdatenumber);
        adapter_tvpickDay = (TextView) findViewById(R.id.adapter_tvpickDay);
        adapter_tvpickMonth = (TextView) findViewById(R.id.adapter_tvpickMonth);
        adapter_tvpickYear = (TextView) findViewById(R.id.adapter_tvpickYear);
        new_adapter_tvpickTime = (TextView) findViewById(R.id.new_adapter_tvpickTime);
        tv_assured = (TextView) findViewById(R.id.tv_assured);
        lv_DriverList = (ListView) findViewById(R.id.lv_DriverList);
        llassignpenaltyTrip = (LinearLayout) findViewById(R.id.llassignpenaltyTrip);

        // Created here, before any request, because onCreate checks it as soon as this method
        // returns.
        oHttpVendorClient = new VolleyVendorClient(this);
        getSupportActionBar().hide();
        // Extras are copied only when bcb_id is present; otherwise every string field stays null
        // and the equality checks below throw.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("bcb_id")) {
                Bundle extras = getIntent().getExtras();
                bcb_id = extras.getString("bcb_id");
                route_name = extras.getString("route_name");
                vendor_amount = extras.getString("vendor_amount");
                start_date = extras.getString("start_date");
                complete_date = extras.getString("complete_date");
                drv_name = extras.getString("drv_name");
                drv_number = extras.getString("drv_number");
                cab_name = extras.getString("cab_name");
                drv_id = extras.getString("drv_id");
                vhc_id = extras.getString("vhc_id");
                is_assured = extras.getString("is_assured");
                bkg_booking_type = extras.getString("bkg_booking_type");
                isFlexxi = extras.getString("isFlexxi");
                is_cng_allowed = extras.getString("is_cng_allowed");
                cancelSlabs = extras.getString("cancelSlabs");
                bkg_ride_start = extras.getString("bkg_ride_start");
                // getInt returns 0 for a missing key, which hides the change-details button.
                reassign = extras.getInt("reassign");
                getCanceledAllowed = extras.getInt("canceledAllowed");
            }
        }
        lblListRoute.setText(route_name);
        lblListHeader.setText(bcb_id);
        lb1vendor_amnt.setText(vendor_amount);
        // is_assured, bkg_booking_type, isFlexxi, is_cng_allowed, start_date, complete_date and
        // bkg_ride_start must all be non-null strings, because methods are called on them
        // directly.
        if (is_assured.equalsIgnoreCase("1")) {
            tv_assured.setVisibility(View.VISIBLE);
            tv_assured.setBackground(getResources().getDrawable(R.drawable.green_oval_background));
            tv_assured.setTextColor(ContextCompat.getColor(this, R.color.green));
        } else {
            tv_assured.setVisibility(View.GONE);
        }
        // Flexi label shows for booking type "6" or when isFlexxi is exactly "1"; both are
        // compared as strings.
        if (bkg_booking_type.equalsIgnoreCase("6") || isFlexxi.equals("1")) {
            lblListHeader_flexi.setVisibility(View.VISIBLE);
        } else {
            lblListHeader_flexi.setVisibility(View.GONE);
        }

        // A value of "1" picks cng_icon and the allowed text; any other value, including "0" or
        // "", picks the black icon and not_allowed.
        Drawable cngIcon = is_cng_allowed.equals("1") ? getResources().getDrawable(R.drawable.cng_icon, null) : getResources().getDrawable(R.drawable.cng_icon_black, null);
        String cngText = is_cng_allowed.equals("1") ? getResources().getString(R.string.allowed) : getResources().getString(R.string.not_allowed);
        imgCngIcon.setImageDrawable(cngIcon);
        tvCngText.setText(cngText);

        // Current time as an SQL-style string, parsed below with the same pattern as start_date.
        datenow = EIDateFormat.DateToSQL(new Date());
        // Locale.ENGLISH keeps parsing independent of the device language.
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date dateObj, curdate;
        try {
            dateObj = curFormater.parse(start_date);
            curdate = curFormater.parse(datenow);
            // The format-then-parse round trip reduces both values to whole-second precision
            // before subtracting.
            Date dateObj1 = curFormater.parse(curFormater.format(dateObj));
            Date curDate = curFormater.parse(curFormater.format(curdate));
            // Start first, now second: a start at 18:30 with now at 15:00 gives 3.5 hours,
            // truncated to "3"; a start 2.5 hours ago gives "-2".
            date_difference = hoursDifference(dateObj1, curDate);
            if (date_difference.equalsIgnoreCase("")) {
                date_difference = "0";
            }
        } catch (Exception ex) {
            GLogger.error(ex);
            GLogger.error(ex);
        }

        // Driver change is offered only when reassigning is allowed and the ride has not started
        // ("0").
        if (reassign == 1) {
            if (bkg_ride_start.equalsIgnoreCase("0")) {
                llChangeDetails.setVisibility(View.VISIBLE);
            } else {
                llChangeDetails.setVisibility(View.GONE);
            }
        } else {
            llChangeDetails.setVisibility(View.GONE);
        }
        if (getCanceledAllowed == 1) {
            llCancelTrip.setVisibility(View.VISIBLE);
        } else {
            llCancelTrip.setVisibility(View.GONE);
        }

        // An empty completion date leaves the completion block as laid out; a null one throws
        // here.
        if (!complete_date.equalsIgnoreCase("")) {
            // Each piece is reformatted from yyyy-MM-dd HH:mm:ss: day of month as two digits,
            // year, short month name, and full weekday name.
            String dateNoComplete = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "dd");
            adapter_tvdatenumber.setText(dateNoComplete);

            String year = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "yyyy");
            adapter_tvpickYear.setText(year);

            String month = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "MMM");
            adapter_tvpickMonth.setText(month);

            String day = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "EEEE");
            adapter_tvpickDay.setText(day);

            // The completion time is shown as 12-hour clock text.
            new_adapter_tvpickTime.setText(EIDateFormat.SQLtoTime12(complete_date));
        }

        // The same split as the completion block, applied to the start date and its own views.
        if (!start_date.equalsIgnoreCase("")) {
            String dateNoStart = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "dd");
            tvstart_pickupday.setText(dateNoStart);
            String yearStart = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "yyyy");
            tvstart_pickYear.setText(yearStart);
            String monthStart = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "MMM");
            tvstart_pickMonth.setText(monthStart);
            String dayStart = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "EEEE");
            tvstart_dayinweek.setText(dayStart);

            lblStartTime.setText(EIDateFormat.SQLtoTime12(start_date));
        }


        // Opens AssignActivity with the trip id, the current driver and cab, and the
        // "changedriver" marker, so the next screen can prefill the current assignment.
        llChangeDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent firstIntent = new Intent(AssignDetailsActivity.this, AssignActivity.class);
                firstIntent.putExtra("bcb_id", bcb_id);
                firstIntent.putExtra("changedriver", "changedriver");
                firstIntent.putExtra("drv_name", drv_name);
                firstIntent.putExtra("drv_number", drv_number);
                firstIntent.putExtra("cab_name", cab_name);
                firstIntent.putExtra("drv_id", drv_id);
                firstIntent.putExtra("vhc_id", vhc_id);
                startActivity(firstIntent);
            }
        });

        // Tapping the driver row dials the driver. If CALL_PHONE is not yet granted, it only asks
        // for the permission, and the user must tap again to place the call.
        ll_driver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentcall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+91" + " - " + drv_number));
                if (ContextCompat.checkSelfPermission(AssignDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AssignDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                } else {
                    startActivity(intentcall);
                }
            }
        });

        // A one-element array lets the anonymous listeners write the chosen reason, since a
        // captured local must be final. The array is shared by every opening of the cancel dialog,
        // so it keeps the last choice made.
        final String reason[] = {null};
        llCancelTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loaded on each tap; used to shake the hint when Yes is pressed with no reason
                // chosen.
                shake = AnimationUtils.loadAnimation(AssignDetailsActivity.this, R.anim.shake);
                // A fresh dialog on every tap, so radio buttons from an earlier opening are not
                // carried over.
                final Dialog dialog = new Dialog(view.getRootView().getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(com.galrarel.lib.R.layout.custom_dialog);
                reasonlist = bm.getCancelReason();
                final EditText etMessage = (EditText) dialog.findViewById(R.id.et_customlayout);
                final RadioGroup rg_reason = (RadioGroup) dialog.findViewById(R.id.rg_reason);


                TextView view1 = (TextView) dialog.findViewById(R.id.tv_penaltyText);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String todayDate = EIDateFormat.DateToSQL(new Date());
                String penalty = "";
                try {
                   // Penalty for cancelling now, taken from the slabs. On a ParseException it
                   // stays "", and the note then shows the rupee sign with no amount.
                   penalty = AppUtils.currentDateClosest(new Date(), cancelSlabs);
                } catch (ParseException e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }

                view1.setText("Note: You will be penalized \u20B9" + penalty + " for cancelling this booking. Do you want to continue?  ");
                // One radio button per reason, added to the group in list order. RadioGroup gives
                // each added child an id, and onCheckedChanged matches against that id.
                for (int i = 0; i < reasonlist.size(); i++) {
                    radioButton = new RadioButton(AssignDetailsActivity.this);
                    radioButton.setText(reasonlist.get(i));
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    rg_reason.addView(radioButton, params);
                }
                // Stores the checked button's text. Any reason except "Others" is copied into the
                // hidden message field so that Yes can read it from there; "Others" clears the
                // field and shows it for typing.
                rg_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        for (int i = 0; i < group.getChildCount(); i++) {
                            RadioButton btn = (RadioButton) group.getChildAt(i);
                            if (btn.getId() == checkedId) {
                                reason[0] = btn.getText().toString();
                                if (!reason[0].equalsIgnoreCase("Others")) {
                                    etMessage.setText(reason[0]);
                                    etMessage.setVisibility(View.GONE);
                                } else {
                                    etMessage.setText("");
                                    etMessage.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

                final TextView tv_autocompleteText = (TextView) dialog.findViewById(R.id.tv_autocompleteText);
                Button btnN = (Button) dialog.findViewById(R.id.btnNo);
                Button btnY = (Button) dialog.findViewById(R.id.btnYes);
                // if button is clicked, close the custom dialog
                btnN.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Yes has three paths: no choice shakes the hint; a listed reason sends it at
                // once; "Others" needs typed text.
                btnY.setOnClickListener(new View.OnClickListener() {
                    private String msg;
                    public void onClick(View v) {
                        // -1 means no button is checked; the dialog stays open and the hint turns
                        // red and shakes.
                        if (rg_reason.getCheckedRadioButtonId() == -1) {
                            tv_autocompleteText.setHintTextColor(Color.parseColor("#ff0000"));
                            tv_autocompleteText.startAnimation(shake);
                        } else if (!reason[0].equalsIgnoreCase("Others")) {
                            final String CancelId = bcb_id;
                            msg = etMessage.getText().toString().trim();
                            System.out.println("the cancel id" + CancelId + msg);
                            if (!msg.equalsIgnoreCase("")) {
                                // The dialog closes before the connectivity check, so when offline
                                // it closes without sending anything.
                                dialog.dismiss();
                                if (oHttpVendorClient.isConnected()) {
                                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                    assigndet = 1;
                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put("bcb_id", CancelId);
                                        jsonObj.put("reason", msg);
                                        oHttpVendorClient.setParam("data", jsonObj.toString());
                                        // Sends the trip id and reason as the "data" parameter set
                                        // just above.
                                        volleyRequestCancel("vendor/booking/vendor_unassign", Request.Method.GET);
                                    } catch (Exception e) {
                                    }
                                }

                            }
                        } else if (reason[0].equalsIgnoreCase("Others")) {
                            if (!etMessage.getText().toString().equalsIgnoreCase("")) {
                                final String CancelId = bcb_id;
                                msg = etMessage.getText().toString();
                                if (oHttpVendorClient.isConnected()) {
                                    dialog.dismiss();
                                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                    assigndet = 1;
                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put("bcb_id", CancelId);
                                        jsonObj.put("reason", msg);
                                        oHttpVendorClient.setParam("data", jsonObj.toString());
                                        volleyRequestCancel("vendor/booking/vendor_unassign", Request.Method.GET);
                                    } catch (Exception e) {
                                    }
                                }

                            } else {
                                // Blank typed text marks the field with an error and keeps the
                                // dialog open.
                                etMessage.setError("Enter the reason!");
                            }
                        }
                    }
                });
                // Copies the window's current attributes and widens them to full width, so every
                // other attribute stays as it was.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                // Applied after show(), once the dialog window has been set up.
                dialog.getWindow().setAttributes(lp);
            }

        });

        // The slab table opens only when the extras carried cancelSlabs; with null, the tap does
        // nothing.
        llassignpenaltyTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelSlabs != null) {
                    viewAllRateSlab(cancelSlabs);
                }

            }
        });
    }

    /**
     * Parses the slab JSON object into ordered label and penalty pairs, then shows them as a
     * two-column table, with a thin divider after each row, in a full-width dialog.
     */
    private void viewAllRateSlab(String spenalitylist) {
        try {
            final Dialog dialog = new Dialog(AssignDetailsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.penaltylist_table_layout);
            // full width, height wraps the table
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TableLayout country_table = (TableLayout) dialog.findViewById(R.id.country_table);

            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Pixels per dp: at density 2 this gives 2, so each column is 150 * 2 = 300 px wide
            // with 40 px of left padding.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
            Gson GsonReq = new Gson();
                // LinkedHashMap keeps the JSON key order, so rows appear as the server lists them
                // and an empty key can refer to the key before it.
                java.lang.reflect.Type type = new TypeToken<LinkedHashMap<String, String>>(){}.getType();
                LinkedHashMap<String, String> map = GsonReq.fromJson(spenalitylist, type);
                if (assignpenaltylist.size() > 0)
                    assignpenaltylist.clear();
                String prevTime = "";
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    KeyValuePair obj = new KeyValuePair();
                    // For keys "12" and then "", the rows read "12" and "After 12". An empty key
                    // with no earlier label leaves that pair's key unset.
                    if (!entry.getKey().toString().equalsIgnoreCase("")) {
                        prevTime = entry.getKey().toString();
                        obj.setKey("" + entry.getKey());
                    } else {
                        // an empty key is the slab after the previous one
                        if (!prevTime.equalsIgnoreCase(""))
                            obj.setKey("After " + prevTime);
                    }
                    // The penalty value is turned into text through string concatenation, so a
                    // JSON null shows as "null".
                    obj.setValue("" + entry.getValue());
                    assignpenaltylist.add(obj);
                    System.out.println(entry.getKey() + ", " + entry.getValue());
                }
                // One row per pair, each followed by a 1-pixel grey divider. With no pairs, show()
                // is never reached and no dialog appears.
                for (int i = 0; i < assignpenaltylist.size(); i++) {
                    TableRow tr = new TableRow(this);
                    TextView t1 = new TextView(this);
                    t1.setTextColor(getResources().getColor(R.color.blue_background));
                    TextView t2 = new TextView(this);
                    t2.setTextColor(getResources().getColor(R.color.blue_background));
                    t1.setText(assignpenaltylist.get(i).getKey());
                    t2.setText(assignpenaltylist.get(i).getValue());
                    t1.setTextSize(14);
                    t2.setTextSize(14);
                    t1.setWidth(150 * size);
                    t2.setWidth(150 * size);
                    t1.setPadding(20 * size, 0, 0, 0);
                    t2.setPadding(20 * size, 0, 0, 0);
                    t2.setGravity(Gravity.CENTER);
                    tr.addView(t1);
                    tr.addView(t2);
                    View View1 = new View(this);
                    // The divider height is 1 raw pixel, not 1 dp, so it is not scaled by screen
                    // density.
                    final TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
                    View1.setLayoutParams(tableRowParams);
                    View1.setBackgroundColor(Color.rgb(51, 51, 51));
                    country_table.addView(tr, lp);
                    country_table.addView(View1);
                    dialog.show();
                }
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the trip_details response. On success it replaces the list with one CabBcbChildModel
     * per booking in "data", or shows a no-record row when "data" is empty. On failure it toasts
     * the server's error or a fallback message.
     */
    @Override
    public void processFinishWithAsync(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            // A missing "success" key throws JSONException, which ends in the "Unknown Error"
            // toast.
            String success = jsonObject.getString("success");
            // optString gives "" when "error" is absent, which triggers the fallback message
            // below.
            String error = jsonObject.optString("error");

            if (success.equalsIgnoreCase("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Clearing before parsing means a bad booking midway leaves only the rows parsed
                // before it, and the adapter is not replaced.
                if (ListbcbCab.size() > 0)
                    ListbcbCab.clear();
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectList = jsonArray.getJSONObject(i);
                        cabBcbChildModel = new CabBcbChildModel();
                        // Trip id is this screen's bcb_id; each booking's own bcb_id and bkg_id
                        // come from its JSON object.
                        cabBcbChildModel.setTrip_id(bcb_id);
                        cabBcbChildModel.setBcb_id(jsonObjectList.getString("bcb_id"));
                        cabBcbChildModel.setId(jsonObjectList.getString("bkg_id"));

                        Log.e("TAG", "is_duty_slip_required : " + jsonObjectList.getString("is_duty_slip_required"));

                        // Only the exact string "1" marks a duty slip as required.
                        cabBcbChildModel.setDuty_slip_required(jsonObjectList.getString("is_duty_slip_required").equals("1"));
                        cabBcbChildModel.setBookingId(jsonObjectList.getString("bkg_booking_id"));
                        // Every field read with getString or getInt must be present in each
                        // booking; a single missing one drops to the "Unknown Error" toast for the
                        // whole response.
                        cabBcbChildModel.setCabType(filterNullValue(jsonObjectList.getString("cab_model")));
                        cabBcbChildModel.setBkg_parking_charge(jsonObjectList.getInt("bkg_parking_charge"));
                        cabBcbChildModel.setBkg_driver_allowance_amount(jsonObjectList.getInt("bkg_driver_allowance_amount"));
                        cabBcbChildModel.setBkg_is_nightdropoffinclude(jsonObjectList.getString("bkg_night_drop_included"));
                        cabBcbChildModel.setBkg_is_nightpickupinclude(jsonObjectList.getString("bkg_night_pickup_included"));
                        cabBcbChildModel.setPickupAddress((jsonObjectList.getString("bkg_pickup_address")));
                        cabBcbChildModel.setDropAddress(jsonObjectList.getString("bkg_drop_address"));
                        cabBcbChildModel.setCountryCode(filterNullValue(jsonObjectList.getString("bkg_country_code")));
                        cabBcbChildModel.setContactNo(filterNullValue(jsonObjectList.getString("bkg_contact_no")));
                        cabBcbChildModel.setAlternateContact(filterNullValue(jsonObjectList.getString("bkg_alternate_contact")));
                        cabBcbChildModel.setUserEmail(filterNullValue(jsonObjectList.getString("bkg_user_email")));
                        cabBcbChildModel.setAmount(jsonObjectList.getString("bkg_total_amount"));
                        cabBcbChildModel.setCabAssigned(filterNullValue(jsonObjectList.getString("cab_model_assigned")));
                        cabBcbChildModel.setBkg_booking_type(jsonObjectList.getString("bkg_booking_type"));
                        cabBcbChildModel.setIsFlexxi(jsonObjectList.getString("isFlexxi"));
                        cabBcbChildModel.setUserName(filterNullValue(jsonObjectList.getString("bkg_user_name")));

                        cabBcbChildModel.setPickupAddress((jsonObjectList.getString("bkg_pickup_address")));
                        cabBcbChildModel.setDropAddress(jsonObjectList.getString("bkg_drop_address"));

                        cabBcbChildModel.setCabNumber(filterNullValue(jsonObjectList.getString("bkg_cab_number")));
                        cabBcbChildModel.setDriverName(filterNullValue(jsonObjectList.getString("bkg_driver_name")));
                        cabBcbChildModel.setDriverNo(filterNullValue(jsonObjectList.getString("bkg_driver_number")));
                        cabBcbChildModel.setDrv_id(filterNullValue(jsonObjectList.getString("drv_id")));
                        cabBcbChildModel.setVhc_id(filterNullValue(jsonObjectList.getString("vhc_id")));
                        // optString returns "" for absent keys, so these fields are optional.
                        cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(jsonObjectList.optString("bkg_reconfirm_id")));
                        cabBcbChildModel.setBkg_no_show(filterNullValue(jsonObjectList.optString("bkg_no_show")));
                        cabBcbChildModel.setBkg_is_state_tax_included(jsonObjectList.getString("bkg_is_state_tax_included"));
                        cabBcbChildModel.setBkg_is_toll_tax_included(jsonObjectList.getString("bkg_is_toll_tax_included"));
                        cabBcbChildModel.setShow_total_amount(jsonObjectList.getString("show_total_amount"));
                        cabBcbChildModel.setBkg_ride_start(jsonObjectList.getString("bkg_ride_start"));
                        cabBcbChildModel.setBkg_ride_complete(jsonObjectList.getString("bkg_ride_complete"));
                        cabBcbChildModel.setBrt_trip_duration(jsonObjectList.getString("brt_trip_duration"));
                        cabBcbChildModel.setBrt_pickup_datetime(jsonObjectList.getString("brt_pickup_datetime"));
                        String pick_up_date = jsonObjectList.getString("bkg_pickup_date");
                        cabBcbChildModel.setPick_up_date(filterNullValue(pick_up_date));

                        // Converted to IST date text for display, alongside the raw SQL value kept
                        // for later use.
                        String dateObj = EIDateFormat.SQLtoISTDate(jsonObjectList.getString("bkg_pickup_date"));
                        cabBcbChildModel.setPickupDate(dateObj);
                        cabBcbChildModel.setBkg_pickup_date(filterNullValue(jsonObjectList.getString("bkg_pickup_date")));

                        // Set only when the key exists, so the model keeps its default otherwise.
                        if (jsonObjectList.has("hasTripCtrl"))
                            cabBcbChildModel.setHasTripCtrl(jsonObjectList.getInt("hasTripCtrl"));

                        String dayOfTheWeek = EIDateFormat.format(jsonObjectList.getString("bkg_pickup_date"), "yyyy-MM-dd HH:mm:ss", "EEEE");
                        cabBcbChildModel.setPickupDayOfWeek(dayOfTheWeek);
                        // brt_pickup_datetime must parse; a null result makes the getTime call
                        // throw, which fails the whole response.
                        Date date = EIDateFormat.StringToDate(jsonObjectList.getString("brt_pickup_datetime"), "yyyy-MM-dd HH:mm:ss");
                        date.getTime();
                        String time = EIDateFormat.SQLtoTime12(jsonObjectList.getString("bkg_pickup_date"));
                        // Upper-cases the time text using the English locale, so the case
                        // conversion does not depend on the device language.
                        if (time != null && time != "") {
                            time = time.toUpperCase(Locale.ENGLISH);
                        }

                        cabBcbChildModel.setPickupTime(time);
                        // bkg_status must be numeric; its integer value is looked up in
                        // bookingdtl.getStatus() to get the shown status text. Non-numeric text
                        // throws and lands in the generic handler.
                        String status = bookingdtl.getStatus().get(Integer.parseInt(jsonObjectList.getString("bkg_status"))).toString();
                        cabBcbChildModel.setStatus(status);

                        cabBcbChildModel.setBkg_advance_amount(filterNullValue(jsonObjectList.getString("bkg_advance_amount")));
                        cabBcbChildModel.setBkg_amount_due(filterNullValue(jsonObjectList.getString("bkg_due_amount")));
                        cabBcbChildModel.setInstruction(filterNullValue(jsonObjectList.getString("bkg_instruction_to_driver_vendor")));
                        cabBcbChildModel.setInstruction(filterNullValue(jsonObjectList.getString("bkg_instruction_to_driver_vendor")));
                        cabBcbChildModel.setBkg_route_name(jsonObjectList.getString("bkg_route_name"));
                        cabBcbChildModel.setTrip_complete_date_time(jsonObjectList.getString("trip_completion_time"));
                        cabBcbChildModel.setBkg_trip_distance(filterNullValue(jsonObjectList.optString("bkg_trip_distance")));
                        cabBcbChildModel.setBkg_driver_allowance_amount(jsonObjectList.getInt("bkg_driver_allowance_amount"));
                        cabBcbChildModel.setBkg_is_nightdropoffinclude(jsonObjectList.getString("bkg_night_drop_included"));
                        cabBcbChildModel.setBkg_is_nightpickupinclude(jsonObjectList.getString("bkg_night_pickup_included"));

                        cabBcbChildModel.setBkg_extra_charge(filterNullValue(jsonObjectList.optString("bkg_extra_charge")));
                        cabBcbChildModel.setBkg_extra_state_tax(filterNullValue(jsonObjectList.optString("bkg_extra_state_tax")));
                        cabBcbChildModel.setBkg_extra_toll_tax(filterNullValue(jsonObjectList.optString("bkg_extra_toll_tax")));
                        cabBcbChildModel.setBkg_extra_total_km(filterNullValue(jsonObjectList.optString("bkg_extra_total_km")));
                        cabBcbChildModel.setBkg_rate_per_km_extra(filterNullValue(jsonObjectList.optString("bkg_rate_per_km_extra")));
                        cabBcbChildModel.setBkg_total_amount(filterNullValue(jsonObjectList.optString("bkg_total_amount")));
                        cabBcbChildModel.setBkg_service_tax_rate(filterNullValue(jsonObjectList.optString("bkg_service_tax_rate")));
                        cabBcbChildModel.setIsPromoter(filterNullValue(jsonObjectList.optString("isPromoter")));
                        cabBcbChildModel.setBpr_trip_otp_required(filterNullValue(jsonObjectList.optString("bpr_trip_otp_required")));
                        cabBcbChildModel.setAgent_name(jsonObjectList.optString("agent_name"));
                        // bkg_driver_app_required is required as an integer and stored as its
                        // string form.
                        cabBcbChildModel.setDriver_app_required(String.valueOf(jsonObjectList.getInt("bkg_driver_app_required")));
                        cabBcbChildModel.setIs_start_overDue(filterNullValue(jsonObjectList.optString("is_start_overDue")));

                        cabBcbChildModel.setBcb_id(jsonObjectList.getString("bcb_id"));

                        Location pickupLocation = new Location();
                        Coordinate pickupCoordinate = new Coordinate();
                        // Coordinates arrive as strings and are parsed to doubles; non-numeric
                        // text throws NumberFormatException, caught by the generic handler.
                        pickupCoordinate.setLatitude(Double.parseDouble(jsonObjectList.getString("pickup_lat")));
                        pickupCoordinate.setLongitude(Double.parseDouble(jsonObjectList.getString("pickup_long")));
                        pickupLocation.setCoordinates(pickupCoordinate);
                        cabBcbChildModel.setSource(pickupLocation);

                        Location destLocation = new Location();
                        Coordinate destCoordinate = new Coordinate();
                        destCoordinate.setLatitude(Double.parseDouble(jsonObjectList.getString("drop_lat")));
                        destCoordinate.setLongitude(Double.parseDouble(jsonObjectList.getString("drop_long")));
                        destLocation.setCoordinates(destCoordinate);
                        cabBcbChildModel.setDestination(destLocation);
                        cabBcbChildModel.setIsDestinationNote(jsonObjectList.optString("isDestinationNote"));
                        cabBcbChildModel.setIs_cng_allowed(jsonObjectList.optString("is_cng_allowed"));
                        cabBcbChildModel.setBkg_night_pickup_included(jsonObjectList.optString("bkg_night_pickup_included"));
                        cabBcbChildModel.setBkg_night_drop_included(jsonObjectList.optString("bkg_night_drop_included"));
                        cabBcbChildModel.setCab_lavel(jsonObjectList.optString("cab_lavel"));
                        cabBcbChildModel.setCab_model(jsonObjectList.optString("cab_model"));
                        cabBcbChildModel.setTotalTripDuration(jsonObjectList.optString("totalTripDuration"));
                        cabBcbChildModel.setBkvn_url(jsonObjectList.optString("bkvn_url"));
                        cabBcbChildModel.setCab_type_tier(jsonObjectList.optString("cab_type_tier"));

                        // optInt gives 0 when these keys are absent.
                        cabBcbChildModel.setExtraTimeCap(jsonObjectList.optInt("extraTimeCap"));
                        cabBcbChildModel.setBkg_extra_per_min_charge(jsonObjectList.optInt("bkg_extra_per_min_charge"));
                        if (jsonObjectList.has("isAirportEntryFeeIncluded"))
                            cabBcbChildModel.setIsAirportEntryFeeIncluded(jsonObjectList.optInt("isAirportEntryFeeIncluded"));

                        if (jsonObjectList.has("bkg_parking_charge"))
                            cabBcbChildModel.setBkg_parking_charge(jsonObjectList.getInt("bkg_parking_charge"));

                        ListbcbCab.add(cabBcbChildModel);
                    }
                    // A new adapter for each response. The list height is then set from its
                    // children so that all rows show inside the screen's scrolling layout.
                    cabrequestadapter = new AssignedChildAdapter(this, ListbcbCab);
                    lv_DriverList.setAdapter(cabrequestadapter);
                    ScrollableListviewSetting.setListViewHeightBasedOnChildren(lv_DriverList);
                    cabrequestadapter.notifyDataSetChanged();

                } else {
                    // A successful response with an empty "data" array shows a single no-record
                    // row.
                    noadapter = new NoRecAdapter(this, getString(R.string.no_record_found));
                    lv_DriverList.setAdapter(noadapter);
                    noadapter.notifyDataSetChanged();
                }
            } else {
                // Server error text is shown when given; otherwise a generic fetch-failure message
                // appears, followed by the no-record row.
                if (error == null || error.isEmpty())
                    error = "Error occured while fetching list.";

                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                noadapter = new NoRecAdapter(this, getString(R.string.no_record_found));
                lv_DriverList.setAdapter(noadapter);
            }


        } catch (JSONException je) {
            // Malformed JSON or missing required keys end here with a generic toast, leaving the
            // list as it was.
            GLogger.error(je);
            Toast.makeText(this, "Unknown Error", Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            GLogger.error(ex);
            Toast.makeText(this, "Unknown Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rounds half up to the hour: 10:29:59 becomes 10:00:00, 10:30:00 becomes 11:00:00, and 23:45
     * rolls over to 00:00 the next day. Milliseconds are left as they were.
     */
    public static Date toNearestWholeHour(Date d) {
        Calendar c = new GregorianCalendar();
        c.setTime(d);
        if (c.get(Calendar.MINUTE) >= 30) {
            c.add(Calendar.HOUR, 1);
        }
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        return c.getTime();
    }

    /**
     * Sends the unassign request. It shows a spinner, builds a StringRequest for the URI, and adds
     * it to the queue; the parameters and headers are read from oHttpVendorClient when Volley asks
     * for them. Callers must set oHttpEIClient and the "data" parameter first.
     */
    private void volleyRequestCancel(final String _uri, int method) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String hostUrl = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, hostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both listeners close the spinner before doing anything else, so it never stays
                // on screen after a reply or a failure.
                ProgressDialogClass.DialogEnd();
                String message = null;
                try {
                    if (response != null) {
                        // Default text; a reply without success "true" replaces it below.
                        message = "Error occured while unassigning.";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("success");
                            // The reply must carry both "success" and "errors"; if either is
                            // missing, the toast shows "Unknown Error", even on success.
                            String error = jsonObject.getString("errors");

                            // On success, clears the shared trip data, opens AcceptedActivity with
                            // the "assignedrq" marker and finishes this screen, so Back does not
                            // return to a trip that is no longer assigned.
                            if (success.equalsIgnoreCase("true")) {
                                Toast.makeText(AssignDetailsActivity.this, "Booking unassigned successfully!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(AssignDetailsActivity.this, AcceptedActivity.class);
                                AppData.oBcbData.cleardata();
                                intent.putExtra("assignedrq", "assignedrq");
                                startActivity(intent);
                                AssignDetailsActivity.this.finish();
                            } else {
                                // "errors" must be an object of arrays; each message is added with
                                // a newline, so {"reason":["a","b"]} gives "a\nb\n". Any other
                                // shape throws and shows "Unknown Error".
                                message = "";
                                if (error != null && !error.isEmpty()) {
                                    JSONObject errors = jsonObject.getJSONObject("errors");
                                    Iterator<String> keys = errors.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        JSONArray msgs = errors.getJSONArray(key);
                                        for (int i = 0; i < msgs.length(); i++) {
                                            message = message + msgs.getString(i) + "\n";
                                        }
                                    }
                                } else
                                    message = "Error occured while unassigning.";
                                Toast.makeText(AssignDetailsActivity.this, message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException je) {
                            GLogger.error(je);
                            Toast.makeText(AssignDetailsActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AssignDetailsActivity.this, "Error occurred while unassigning.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    GLogger.error(ex);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show an error dialog whose code ends with assigndet.
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.getAlertErrorCode(AssignDetailsActivity.this, "Error", "VND-ASND-NW" + assigndet);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = oHttpVendorClient.getHeader();
                return params;
            }

        };
        // The queue is taken for this host together with the vendor client's certificate.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        // AppData supplies the retry policy, built with a 5-second value.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
        requestQueue.add(stringRequest);
    }

    /**
     * Signed whole hours of date1 minus date2, truncated toward zero: 90 minutes gives "1", and
     * minus 90 minutes gives "-1". Both branches return the same text, so the sign is kept.
     */
    private String hoursDifference(Date date1, Date date2) {
        long hours = (date1.getTime() - date2.getTime()) / (1000 * 60 * 60);
        return date1.getTime() < date2.getTime() ? String.valueOf(hours) : String.valueOf(hours);
    }
}
