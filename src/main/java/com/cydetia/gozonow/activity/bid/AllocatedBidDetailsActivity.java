/*
 * Shows one allocated bid trip and lets the vendor mark it ready to go or request a callback.
 * onCreate attaches a menu drawer and binds the views in initializeView, which also reads the trip
 * id from the intent. It then requests the trip details from AllocationBidController, passing the
 * handler's name as a string. handleTripDetailsGnowResponse hands the JSON to processFinish, which
 * fills the screen and stores bookingId, bkg_id, srcloc and desloc for the chat and route buttons.
 * The ready-to-go and cancel-offer buttons send the same trip id, and their handlers report the
 * result and may move on to the inbox or home screen.
 */
package com.cydetia.gozonow.activity.bid;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.velvavan.lib.EIDateFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.activity.user.GozoChatActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.controller.gozonow.AllocationBidController;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.DestinationNotes;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.vendor.R;

import gozo.com.booking.AssignBooking;
import gozo.com.booking.Booking;
import gozo.com.booking.Trip;
import gozo.com.cab.Cab;
import gozo.com.common.CallMeBack;
import gozo.com.driver.Driver;
import gozo.com.place.Location;
import gozo.com.util.DataParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * menubar and userSession are not declared here; they are assigned in initializeView and come from
 * BaseActivity.
 */
public class AllocatedBidDetailsActivity extends BaseActivity {

    public static final int SELECT_CAR_REQ_CODE = 4001;
    public static final int SELECT_DRIVER_REQ_CODE = 5001;
    public static final String SELECTED_CAB = "selectedCab";
    public static final String SELECTED_DRIVER = "selectedDriver";
    Button bt_offer, bt_deny;
    TextView tv_ext_km_charge, tv_parking_charge, tv_trip_day, tv_toll_tax,
            tv_state_tax, tv_driver_allowence, tv_instruction, tv_min1;
    private TextView tv_cab_assign, tv_driver, tv_customer_phone, tv_customer_name;
    LinearLayout llviewmore, btn_accept_Parent, btn_decline_Parent;
    LinearLayout ll_hide, ll_sub;
    TextView tv_notes_accepted, tv_trip_type;
    TextView tv_picup_add, tv_drop_add, tv_picup_add_details, tv_drop_add_details;
    EditText et_amount;
    Button tv_amt_decrment, tv_amt_incrment;
    TextView sp_driver_assign, sp_cab_assign;
    private Button btnreadytogo;
    /**
     * Filled only by a successful processFinish, from the booking's numeric id, and sent as text
     * to the chat screen; it stays null until the details arrive.
     */
    Integer bkg_id;
    /**
     * Text booking id taken from the details response and passed to the chat screen next to
     * bkg_id.
     */
    private String bookingId;
    private ImageView iv_route;
    private ImageView iv_chat;
    Cab selectedCab;
    Driver selectedDriver;
    TextView tv_car;
    public MenuDrawer mMenuDrawer;
    private Context mContext;
    private LinearLayoutCompat llc_min;
    private LinearLayoutCompat llc_pickup_date_time;
    ArrayList<String> minList = new ArrayList<>();
    int minteger = 0;
    private String[] min = new String[]{null};

    private RadioGroup rg_min;
    private TextView txt_amount;

    private TextView tv_otp_status;

    private TextView txt_collectamount;
    private TextView lblListHeader;
    private LinearLayout ll_gnow_instruction;
    private EditText et_drv_phone;
    private TextView tv_date;

    private TextView adapter_tvdatenumber;
    private TextView adapter_tvpickMonth;
    private TextView adapter_tvpickMonthParent;
    private TextView adapter_tvpickYear;
    private TextView adapter_tvpickYearParent;
    private TextView tvpickDayParent;
    private TextView adapter_tvpickDay;
    private TextView new_adapter_tvpickTime;
    private TextView tv_date_pickup;
    private TextView tv_time_pickup;
    private TextView tvstart_dayinweek;
    private TextView tvstart_pickupday;
    private TextView tvstart_pickMonth;
    private TextView tvstart_pickYear;
    private TextView tv_km_rate;
    private View callayout;
    private int minutes;
    private int comingMin;
    private TextView tvParentNumber;
    private TextView header_tv_title;
    TextView tv_trip_id;
    private String minute;
    /**
     * Source and destination of the first route in the details response, kept so the route icon
     * can open them after processFinish has run.
     */
    private Location desloc, srcloc;
    LinearLayout lldestinationnote;
    private TextView tvCngText;
    private ImageView imgCngIcon;
    LinearLayout llbtn;
    private TextView tv_bookingId;
    private TextView tvReconfirmed;
    ImageView img_cng_icon;
    private TextView tv_pickup;
    private TextView tv_drop;
    private TextView lb1vendor_amnt;
    private Button bt_cancel_offer;
    private TextView tv_cng_txt;
    ImageView img_night_pickup;
    ImageView img_night_drop;
    ImageView img_night_pickup_gray;
    ImageView img_night_drop_gray;
    private TextView lblListHeader_flexi;
    private TextView lblListRoute;
    private TextView lblStartTime;
    private TextView tv_details_driver_app_required;
    private TextView tv_assured;
    /**
     * Read from the "tripId" intent extra in initializeView and sent with every request this
     * screen makes; it stays null when the extra is absent.
     */
    private Integer tripId;


    /**
     * Builds the screen, fires the details request and wires the action buttons; every request
     * made here shows a spinner that the matching handler closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // The layout is set on the drawer rather than on the activity, so the drawer wraps the
        // content; findViewById only finds these views after setContentView has run.
        mMenuDrawer = net.simonvt.menudrawer.MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.layout_bidallocation_trip_details_v1);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        // Must run after the drawer content is set, because it looks up views from that layout and
        // reads tripId, which the request below uses.
        initializeView();
        mContext = this;
        initBase(this);
        GLogger.init(this);

        // Without a connection only a toast is shown, and the views keep their layout text;
        // nothing retries the request later.
        if (AppUtils.isConnected(this)) {
            // The Trip sent carries only the id; the controller is told to answer through
            // handleTripDetailsGnowResponse, which must keep that exact public name.
            Trip trip = new Trip();
            trip.setTrip_id(tripId);
            AllocationBidController
                    .getInstance(this, AllocationBidController.class)
                    .BidControllerRequest(
                            this,
                            "handleTripDetailsGnowResponse", trip);
            // The spinner is closed by the first line of handleTripDetailsGnowResponse.
            ProgressDialogClass.DialogShow_Spin(this, "Loading...");

        } else {
            Toast.makeText(this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
        }


        // Sends the trip id as an AssignBooking; handleReadytoGoResponse handles the reply and
        // closes this screen once the reply has been parsed.
        btnreadytogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isConnected(mContext)) {
                    AssignBooking assignBooking = new AssignBooking();
                    assignBooking.setTripId(tripId);
                    AllocationBidController
                            .getInstance(AllocatedBidDetailsActivity.this, AllocationBidController.class)
                            .BidReadyToGoRequest(
                                    AllocatedBidDetailsActivity.this,
                                    "handleReadytoGoResponse",
                                    assignBooking);
                    ProgressDialogClass.DialogShow_Spin(AllocatedBidDetailsActivity.this, "Loading...");
                } else {
                    Toast.makeText(AllocatedBidDetailsActivity.this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Requests a callback for this trip instead of keeping the offer; handleCBRBidResponse
        // shows the follow-up dialog on success.
        bt_cancel_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isConnected(mContext)) {
                    AssignBooking assignBooking = new AssignBooking();
                    assignBooking.setTripId(tripId);
                    AllocationBidController
                            .getInstance(AllocatedBidDetailsActivity.this, AllocationBidController.class)
                            .CBRreuestforbidAllocation(
                                    AllocatedBidDetailsActivity.this,
                                    "handleCBRBidResponse", assignBooking);
                    ProgressDialogClass.DialogShow_Spin(AllocatedBidDetailsActivity.this, "Loading...");
                } else {
                    Toast.makeText(AllocatedBidDetailsActivity.this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Asks DestinationNotes for the notes of this trip, passing the id as text.
        lldestinationnote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DestinationNotes(AllocatedBidDetailsActivity.this).volleyRequestForDestinationNotes(tripId + "", 1);
            }
        });

        // srcloc and desloc are set only when the details contain routes, so before that both are
        // null and a tap does nothing.
        iv_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srcloc != null || desloc != null) openRouteInMap(srcloc, desloc);
            }
        });
        // Opens chat for this booking using the ids stored by processFinish.
        iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllocatedBidDetailsActivity.this, GozoChatActivity.class);
                intent.putExtra("bkg_id", String.valueOf(bkg_id));
                intent.putExtra("bookingId", bookingId);
                startActivity(intent);

            }
        });

    }

    /**
     * Binds every view the screen uses, reads the trip id from the intent and leaves the layout in
     * its assigned state by calling successAssign at the end.
     */
    private void initializeView() {
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_driver = (TextView) findViewById(R.id.tv_cab_driver);
        et_drv_phone = (EditText) findViewById(R.id.et_drv_phone);

        tv_cab_assign = (TextView) findViewById(R.id.tv_cab_assign);
        tv_trip_type = (TextView) findViewById(R.id.tv_trip_type);
        tv_trip_day = (TextView) findViewById(R.id.tv_trip_day);
        tv_toll_tax = (TextView) findViewById(R.id.tv_toll_tax);
        tv_state_tax = (TextView) findViewById(R.id.tv_state_tax);
        tv_ext_km_charge = (TextView) findViewById(R.id.tv_ext_km_charge);
        tv_parking_charge = (TextView) findViewById(R.id.tv_parking_charge);
        tv_driver_allowence = (TextView) findViewById(R.id.tv_driver_allowence);
        ll_gnow_instruction = (LinearLayout) findViewById(R.id.ll_gnow_instruction);
        btnreadytogo = (Button) findViewById(R.id.btnreadytogo);
        bt_cancel_offer = (Button) findViewById(R.id.bt_cancel_offer);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.trip_details));
        tv_bookingId = (TextView) findViewById(R.id.tv_bookingId);
        tv_pickup = (TextView) findViewById(R.id.tv_pickup);
        tv_drop = (TextView) findViewById(R.id.tv_drop);
        tv_cng_txt = (TextView) findViewById(R.id.tvCngText);
        img_cng_icon = (ImageView) findViewById(R.id.imgCngIcon);
        lldestinationnote = (LinearLayout) findViewById(R.id.lldestinationnote);
        img_night_pickup = (ImageView) findViewById(R.id.img_night_pickup);
        img_night_drop = (ImageView) findViewById(R.id.img_night_drop);
        img_night_pickup_gray = (ImageView) findViewById(R.id.img_night_pickup_gray);
        img_night_drop_gray = (ImageView) findViewById(R.id.img_night_drop_gray);

        tv_car = (TextView) findViewById(R.id.tv_car_type);
        tv_picup_add = (TextView) findViewById(R.id.tv_picup_add);
        tv_drop_add = (TextView) findViewById(R.id.tv_drop_add);
        tv_picup_add_details = (TextView) findViewById(R.id.tv_picup_add_details);
        tv_drop_add_details = (TextView) findViewById(R.id.tv_drop_add_details);
        tv_min1 = (TextView) findViewById(R.id.tv_min1);
        tv_trip_id = (TextView) findViewById(R.id.tv_trip_id);
        sp_driver_assign = (TextView) findViewById(R.id.sp_driver_assign);
        sp_cab_assign = (TextView) findViewById(R.id.sp_cab_assign);
        et_amount = (EditText) findViewById(R.id.et_amountgnow);
        tv_amt_decrment = (Button) findViewById(R.id.tv_amt_decrment);
        tv_amt_incrment = (Button) findViewById(R.id.tv_amt_incrment);
        ll_sub = (LinearLayout) findViewById(R.id.ll_sub);
        // These two visibilities are reversed by successAssign a few lines below, so the final
        // state is ll_sub gone and ll_hide visible.
        ll_sub.setVisibility(View.VISIBLE);
        ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
        ll_hide.setVisibility(View.GONE);
        tv_instruction = (TextView) findViewById(R.id.tv_instruction);
        bt_offer = (Button) findViewById(R.id.bt_offer);
        bt_deny = (Button) findViewById(R.id.bt_deny);
        rg_min = (RadioGroup) findViewById(R.id.rg_min);
        txt_amount = (TextView) findViewById(R.id.txt_amount);
        txt_collectamount = (TextView) findViewById(R.id.txt_collectamount);
        tv_date_pickup = (TextView) findViewById(R.id.tv_date_pickup);
        tv_time_pickup = (TextView) findViewById(R.id.tv_time_pickup);
        tv_km_rate = (TextView) findViewById(R.id.tv_km_rate);
        tvReconfirmed = (TextView) findViewById(R.id.tvReconfirmed);
        tv_details_driver_app_required = (TextView) findViewById(R.id.tv_details_driver_app_required);
        tv_otp_status = (TextView) findViewById(R.id.tv_otp_status);
        tv_customer_phone = (TextView) findViewById(R.id.tv_customer_phone);
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        iv_route = (ImageView) findViewById(R.id.iv_route);
        iv_chat = (ImageView) findViewById(R.id.iv_chat);

        // The key is checked first because getInt would return 0 for a missing extra; with the
        // check, a missing extra leaves tripId null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("tripId")) {
            tripId = getIntent().getExtras().getInt("tripId");
        }


        // The calendar block's views are bound to the fields with Parent-style names, and
        // processFinish writes only to these fields; the year view uses the adapter_tvpickYearv1
        // id.
        tvParentNumber = (TextView) findViewById(R.id.adapter_tvdatenumber);
        adapter_tvpickMonthParent = (TextView) findViewById(R.id.adapter_tvpickMonth);
        adapter_tvpickYearParent = (TextView) findViewById(R.id.adapter_tvpickYearv1);
        tvpickDayParent = (TextView) findViewById(R.id.adapter_tvpickDay);
        new_adapter_tvpickTime = (TextView) findViewById(R.id.new_adapter_tvpickTime);
        callayout = findViewById(R.id.calenderlayout);
        llc_min = (LinearLayoutCompat) findViewById(R.id.llc_min);
        llc_pickup_date_time = (LinearLayoutCompat) findViewById(R.id.llc_pickup_date_time);

        // Switches the panels to the assigned layout.
        successAssign();

        // Any touch event on the menu button, not only a tap, opens the drawer and hides the
        // keyboard.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(AllocatedBidDetailsActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    GLogger.error(e);
                }
                // Returning true consumes the touch, so the button's own click handling never
                // runs.
                return true;
            }

        });
    }

    /**
     * Callback named in onCreate's details request; it closes the spinner, logs the raw JSON and
     * hands it on for display.
     */
    public void handleTripDetailsGnowResponse(String result) {
        ProgressDialogClass.DialogEnd();
        Log.e("Response", result);
        processFinish(result);

    }

    /**
     * Builds a maps "loc:" query from the source coordinates and targets the Maps activity by
     * class name; startActivity throws ActivityNotFoundException when that app is not installed.
     */
    private void openSourceInMap(Location srcloc) {
        String map = "http://maps.google.com/maps?q=loc:" + srcloc.getCoordinates().getLatitude() + "," + srcloc.getCoordinates().getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);

    }

    /**
     * Same as openSourceInMap but for the destination coordinates, again tied to the Maps app by
     * class name.
     */
    private void openDestInMap(Location desloc) {
        String map = "http://maps.google.com/maps?q=loc:" + desloc.getCoordinates().getLatitude() + "," + desloc.getCoordinates().getLongitude();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    /**
     * Builds a directions link from the two coordinate pairs. For example, a source at 12.9,77.6
     * and a destination at 13.0,77.7 give "saddr=12.9,77.6&daddr=13.0,77.7". No class is set, so
     * any app that handles the link can open it.
     */
    private void openRouteInMap(Location srcloc, Location desloc) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?"
                        + "saddr=" + srcloc.getCoordinates().getLatitude() + "," + srcloc.getCoordinates().getLongitude()
                        + "&daddr=" + desloc.getCoordinates().getLatitude() + "," + desloc.getCoordinates().getLongitude()));
        startActivity(intent);
    }


    /**
     * Parses the details envelope and fills every detail view from the Booking inside it; on an
     * unsuccessful envelope it changes nothing on screen.
     */
    private void processFinish(String result) {


        Gson gson1 = new Gson();

        // The anonymous TypeToken subclass keeps the Booking type argument, which Gson needs to
        // build DataParser<Booking> instead of a raw map.
        Type type1 = new TypeToken<DataParser<Booking>>() {
        }.getType();

        DataParser<Booking> event = gson1.fromJson(result, type1);
        Booking trip = event.getData();

        if (event.isSuccess()) {
            tv_trip_id.setText("Trip id: " + tripId);
            bookingId = trip.getBookingId();
            // Math.toIntExact throws ArithmeticException when the id does not fit in an int,
            // rather than silently truncating it.
            bkg_id = Math.toIntExact(trip.getId());
            tv_bookingId.setText("Booking id: " + trip.getBookingId());
            tv_ext_km_charge.setText("KM limit: " + "" + trip.getTotalDistance() + " Km");
            tvReconfirmed.setText(trip.getStatusDesc());
            // Name and phone are shown only when the booking has a user; otherwise the layout text
            // stays.
            if (trip.getUser() != null) {
                tv_customer_name.setText("Customer name: " + trip.getUser().getFirstName() + " " + trip.getUser().getLastName());
                tv_customer_phone.setText("Customer phone: " + trip.getUser().getPrimaryContact().getCode() + "-" + trip.getUser().getPrimaryContact().getNumber());
            }
            // Only the value 1 shows the red driver-app notice; any other value hides it.
            if (trip.getIsDriverAppRequired() == 1) {
                tv_details_driver_app_required.setVisibility(View.VISIBLE);
                tv_details_driver_app_required.setTextColor(getResources().getColor(R.color.reddeep));
                tv_details_driver_app_required.setText(getString(R.string.driver_app_required));
            } else {
                tv_details_driver_app_required.setVisibility(View.GONE);
            }

            // The OTP flag is a string: "1" shows an orange "required" label, "2" shows a green
            // "verified" label, and anything else hides the label.
            if (trip.getIsTripOtpRequired().equalsIgnoreCase("1")) {
                tv_otp_status.setVisibility(View.VISIBLE);
                tv_otp_status.setTextColor(getResources().getColor(R.color.gozo_orange_dark));
                tv_otp_status.setText(getString(R.string.otp_required));
            }
            else if (trip.getIsTripOtpRequired().equalsIgnoreCase("2")) {
                tv_otp_status.setVisibility(View.VISIBLE);
                tv_otp_status.setTextColor(getResources().getColor(R.color.gozo_green));
                tv_otp_status.setText(getString(R.string.otp_verified));
            } else {
                tv_otp_status.setVisibility(View.GONE);
            }

            // Joins the cab category and class, for example a type of Sedan and a class of Value
            // give "Sedan (Value) assigned".
            if (trip.getCabRate() != null) {

                String cabType = trip.getCabRate().getCab().getCabCategory().getType();
                String classType = trip.getCabRate().getCab().getCabCategory().getCatClass();
                tv_car.setText( cabType + " (" + classType + ") assigned");
            }
            // The assigned vehicle and driver fields are filled and disabled, so the vendor cannot
            // edit them here.
            if (trip.getVehicle() != null) {
                String vNumber = trip.getVehicle().getNumber();
                tv_cab_assign.setText("" + vNumber);
                tv_cab_assign.setEnabled(false);

            }

            if (trip.getDriver() != null) {

                String dName = trip.getDriver().getName();
                tv_driver.setText("" + dName);
                tv_driver.setEnabled(false);
                if (trip.getDriver().getPrimaryContact() != null) {

                    // The contact code is parsed as an integer, so a non-numeric code throws
                    // NumberFormatException out of processFinish before the later views are
                    // filled.
                    Integer dCode = Integer.valueOf(trip.getDriver().getPrimaryContact().getCode());
                    String dNumber = trip.getDriver().getPrimaryContact().getNumber();
                    et_drv_phone.setText("" + dNumber);
                    et_drv_phone.setEnabled(false);
                }
            }

            tv_trip_type.setText("Trip type: " + trip.getTripDesc());

            // The start date and time are joined with a space, because the formats below expect
            // "yyyy-MM-dd HH:mm:ss" as one string.
            String overallDateTime = trip.getStartDate() + " " + trip.getStartTime();

            if (!overallDateTime.equalsIgnoreCase("")) {

                // The date part is reformatted to "dd-MM-yyyy", and the time part comes from
                // EIDateFormat.SQLtoISTDateTime on the same string.
                String date = EIDateFormat.format(overallDateTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
                tv_date_pickup.setText("Pickup on");
                tv_time_pickup.setText(date + " at " + EIDateFormat.SQLtoISTDateTime(overallDateTime));

            }

            String dropDate = trip.getBcb_end_time();

            tv_trip_day.setText("Total days: " + trip.getTotalTripDuration());

            // Each fare flag equal to 1 shows "included"; any other value shows "excluded".
            if (trip.getCabRate() != null && trip.getCabRate().getFare() != null) {
                String tll_inc = (trip.getCabRate().getFare().getTollIncluded() == 1) ?
                        getResources().getString(R.string.included) : getResources().getString(R.string.excluded);
                tv_toll_tax.setText("Toll tax: " + tll_inc);

                String state_tax = (trip.getCabRate().getFare().getStateTaxIncluded() == 1) ?
                        getResources().getString(R.string.included) : getResources().getString(R.string.excluded);
                tv_state_tax.setText("State tax: " + state_tax);

                String parking_inc = (trip.getCabRate().getFare().getParkingIncluded() == 1) ?
                        getResources().getString(R.string.included) : getResources().getString(R.string.excluded);
                tv_parking_charge.setText("Parking charges: " + parking_inc);

                // The due amount from the fare is shown as the amount the driver collects,
                // prefixed with the rupee symbol string.
                Double minFare = trip.getCabRate().getFare().getDueAmount();
                txt_collectamount.setText("Amount to collect: " + getString(R.string.rs_symbol) + minFare);


                double driver_allow = trip.getCabRate().getFare().getDriverAllowance();
                tv_driver_allowence.setText("Driver allowance: " + getString(R.string.rs_symbol) + driver_allow);
                double extraKmRate = trip.getCabRate().getFare().getExtraPerKmRate();
                tv_km_rate.setText("Extra KM rate: " + getString(R.string.rs_symbol) + extraKmRate);

            }

            // For each night flag, exactly one of the coloured and gray icons is visible, and the
            // text says included or excluded to match.
            if (trip.getCabRate() != null && trip.getCabRate().getFare() != null) {
            Integer night_drop_included = trip.getCabRate().getFare().getNightDropIncluded();

            if (trip.getCabRate().getFare().getNightPickupIncluded() == 1) {
                img_night_pickup.setVisibility(View.VISIBLE);
                tv_pickup.setText(getResources().getString(R.string.night_pickup_included));
                img_night_pickup_gray.setVisibility(View.GONE);
            } else {
                tv_pickup.setText(getResources().getString(R.string.night_pickup_excluded));
                img_night_pickup.setVisibility(View.GONE);
                img_night_pickup_gray.setVisibility(View.VISIBLE);
            }

            if (night_drop_included == 1) {
                img_night_drop.setVisibility(View.VISIBLE);
                img_night_drop_gray.setVisibility(View.GONE);
                tv_drop.setText(getResources().getString(R.string.night_drop_included));
            } else {
                img_night_drop.setVisibility(View.GONE);
                img_night_drop_gray.setVisibility(View.VISIBLE);
                tv_drop.setText(getResources().getString(R.string.night_drop_excluded));
            }
            }

            // Adds one TextView per cab instruction to ll_gnow_instruction. The container is not
            // cleared first, so each successful response appends its rows again.
            if (trip.getCabRate() != null && trip.getCabRate().getCab() != null) {
                ArrayList<String> instructions = new ArrayList<>();

                if (trip.getCabRate().getCab().getInstructions() != null) {
                    List<String> instruct = trip.getCabRate().getCab().getInstructions();
                    if (instruct.size() > 0) {

                        for (int i = 0; i < instruct.size(); i++) {
                            TextView textView = new TextView(this);
                            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setPadding(10, 5, 10, 5);
                            textView.setText(" " + instruct.get(i).toString());
                            textView.setTextSize(14.0f);
                            Drawable drawable = getResources().getDrawable(
                                    R.drawable.icon_right);
                            // setCompoundDrawables uses the drawable's own bounds, so without
                            // setBounds the icon would have zero size; these bounds give a 20 by
                            // 25 pixel icon.
                            drawable.setBounds(5, 0, 25, 25);
                            textView.setTextColor(getResources().getColor(com.galrarel.lib.R.color.black));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            params.setMargins(0, 0, 10, 0);

                            // Replaces the params set earlier in the loop, so only the 10 pixel
                            // right margin version takes effect.
                            textView.setLayoutParams(params);
                            textView.setCompoundDrawables(drawable, null, null, null);
                            ll_gnow_instruction.addView(textView);
                        }


                    }
                }
            }


            // Only the first route is used for the addresses and for the map button's locations.
            if (trip.getRoutes() != null) {
                srcloc = trip.getRoutes().get(0).getSource();
                desloc = trip.getRoutes().get(0).getDestination();
                tv_picup_add_details.setText("" + trip.getRoutes().get(0).getSource().getAddress());
                tv_drop_add.setText("DROP AT " + trip.getRoutes().get(0).getDestination().getName().toUpperCase());
                tv_picup_add.setText("PICKUP AT " + trip.getRoutes().get(0).getSource().getName().toUpperCase());
                tv_drop_add_details.setText("" + trip.getRoutes().get(0).getDestination().getAddress());
            }

            // A CNG flag of 1 shows the coloured icon and "allowed"; any other value shows the
            // black icon and "not allowed".
            Integer isCngApplicable = trip.getIsCngAllowed();
            Drawable icond = isCngApplicable == 1 ? getResources().getDrawable(R.drawable.cng_icon, null) : getResources().getDrawable(R.drawable.cng_icon_black, null);
            String text = isCngApplicable == 1 ? getResources().getString(R.string.allowed) : getResources().getString(R.string.not_allowed);
            img_cng_icon.setImageDrawable(icond);
            tv_cng_txt.setText(text);

            // Bid details appear only when the booking has bid info. The whole date block is
            // wrapped in try, so a failure there is logged and leaves the remaining views as they
            // were.
            if (trip.getBidInfo()!=null){

                String bidAmount = String.valueOf(trip.getBidInfo().getBidAmount());
                txt_amount.setText("Your amount: "+ getString(R.string.rs_symbol) + bidAmount);

                // Get date with time and set
                try {
                    if (!overallDateTime.equalsIgnoreCase("")) {

                        // A positive reach-after value shows the minutes panel; for example, 30
                        // gives the reaching time followed by " in (30) minutes". Zero or less
                        // shows the calendar panel instead. The pickup date-time row is hidden in
                        // both cases.
                        Integer mintteR = trip.getBidInfo().getReachingAfterMinutes();
                        if (mintteR > 0) {
                            tv_min1.setText("" + trip.getBidInfo().getReachingAfterMinutes());
                            callayout.setVisibility(View.GONE);
                            llc_min.setVisibility(View.VISIBLE);
                            llc_pickup_date_time.setVisibility(View.GONE);
                            tv_date.setText(EIDateFormat.SQLtoISTDateTime(trip.getBidInfo().getReachingAt()) + " in (" + trip.getBidInfo().getReachingAfterMinutes() + ") minutes");

                        } else {
                            callayout.setVisibility(View.VISIBLE);
                            llc_min.setVisibility(View.GONE);
                            llc_pickup_date_time.setVisibility(View.GONE);
                            tv_date.setText(EIDateFormat.SQLtoISTDateTime(trip.getBidInfo().getReachingAt()));
                            // The calendar panel splits the pickup date into day number, year,
                            // short month name and full weekday name, each parsed from the same
                            // joined date-time string.
                            String pickupDayNumber = EIDateFormat.format(overallDateTime, "yyyy-MM-dd HH:mm:ss", "dd");
                            tvParentNumber.setText(pickupDayNumber);
                            String pickupYear = EIDateFormat.format(overallDateTime, "yyyy-MM-dd HH:mm:ss", "yyyy");
                            adapter_tvpickYearParent.setText(pickupYear);
                            Log.e("adapet year", pickupYear);
                            String pickupMonth = EIDateFormat.format(overallDateTime, "yyyy-MM-dd HH:mm:ss", "MMM");
                            adapter_tvpickMonthParent.setText(pickupMonth);
                            String pickupday = EIDateFormat.format(overallDateTime, "yyyy-MM-dd HH:mm:ss", "EEEE");
                            tvpickDayParent.setText(pickupday);

                            String stringTime = EIDateFormat.format(overallDateTime, "yyyy-MM-dd HH:mm:SS", "hh:mm a");
                            new_adapter_tvpickTime.setText(stringTime);
                        }
                    }


                    // End of get date with time and set
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }

        }
    }

    /**
     * Parses a DataParser<AssignBooking> reply, shows its message in an alert on success or its
     * error list on failure, ignores a null parse and logs any exception.
     */
    public void handleDeclineGnowResponse(String result) {
        ProgressDialogClass.DialogEnd();
        try {
            Gson gson1 = new Gson();

            Type type1 = new TypeToken<DataParser<AssignBooking>>() {
            }.getType();

            // Gson returns null for empty input, which is why event is checked before use.
            DataParser<AssignBooking> event = gson1.fromJson(result, type1);
            if (event != null) {
                if (event.isSuccess()) {
                    ProgressDialogClass.getAlert(this, "Success!", "" + event.getMessage());
                } else {
                    ProgressDialogClass.getErrors(this, "Errors!", event.getErrors());
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Hides the ll_sub panel and shows the ll_hide panel, which is the layout this screen keeps
     * once initializeView has run.
     */
    private void successAssign() {
        ll_sub.setVisibility(View.GONE);
        ll_hide.setVisibility(View.VISIBLE);
    }


    /**
     * Reply to the ready-to-go request. Both success and failure end by opening the inbox and
     * finishing this screen, and a null parse leaves the screen open.
     */
    public void handleReadytoGoResponse(String result) {
        ProgressDialogClass.DialogEnd();
        try {
            Gson gson1 = new Gson();

            Type type1 = new TypeToken<DataParser<AssignBooking>>() {
            }.getType();

            DataParser<AssignBooking> event = gson1.fromJson(result, type1);
            if (event != null) {
                // On success the message is shown both as a toast and in an alert before the
                // screen moves to the inbox.
                if (event.isSuccess()) {
                    Toast.makeText(this, "" + event.getMessage(), Toast.LENGTH_SHORT).show();
                    ProgressDialogClass.getAlert(this, "Success!", event.getMessage());
                    startActivity(new Intent(this, InboxActivity.class));
                    finish();
                } else {
                    // If showing the errors or opening the inbox throws, the catch below opens the
                    // home screen instead, so the screen still closes.
                    try {
                        ProgressDialogClass.getErrors(this, "Errors!", event.getErrors());
                        startActivity(new Intent(this, InboxActivity.class));
                        finish();
                    } catch (Exception e) {
                        GLogger.error(e);
                        // This runs only when the inner try threw.
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }

    }

    /**
     * Reply to the cancel-offer request. On success it reads the CallMeBack data and shows the
     * follow-up dialog, and on failure it lists the errors; exceptions are only logged.
     */
    public void handleCBRBidResponse(String response) {
        ProgressDialogClass.DialogEnd();
        try {
            Gson gson1 = new Gson();
            Type type1 = new TypeToken<DataParser<CallMeBack>>() {
            }.getType();

            DataParser<CallMeBack> event = gson1.fromJson(response, type1);
            if (event != null) {
                if (event.isSuccess()) {
                    CallMeBack callbck = event.getData();
                    showCustomDialogOnSuccessCallMeBack(event.getMessage(), callbck);
                } else {
                    ProgressDialogClass.getErrors(this, "Errors!", event.getErrors());
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }

    }

    /**
     * Shows the server message with the follow-up id and wait time in minutes. The dialog cannot
     * be cancelled, so only its OK button closes it, and that button also moves to the home
     * screen.
     */
    private void showCustomDialogOnSuccessCallMeBack(String message, CallMeBack callbck) {

        // The content view is passed as the parent so the dialog layout gets its layout params,
        // but it is not attached, because the dialog holds the view.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflate the custom alert dialog layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.call_back_success_dialog, viewGroup, false);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView txttitle = (TextView) dialogView.findViewById(R.id.txttitle);
        TextView txt_Link = (TextView) dialogView.findViewById(R.id.txt_Link);
        TextView txt_waittime = (TextView) dialogView.findViewById(R.id.txt_waittime);
        TextView txt_refid = (TextView) dialogView.findViewById(R.id.txt_refid);
        txttitle.setText(R.string.some_problems);
        // Both values come from the CallMeBack data, and the wait time is labelled in minutes.
        txt_refid.setText("Followup Id : " + callbck.getFollowupId());
        txt_waittime.setText("Waiting Time : " + callbck.getWaitTime() + " min");
        TextView txt_Message = (TextView) dialogView.findViewById(R.id.txt_Message);
        txt_Message.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Back presses and outside taps are ignored, so the OK button is the only way out.
        alertDialog.setCancelable(false);
        txt_Link.setVisibility(View.GONE);
        // Dismisses the dialog before leaving, then finishes this screen so going back does not
        // return to it.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(AllocatedBidDetailsActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // The dialog is created from the builder above and shown over this activity.
        alertDialog.show();
    }

}
