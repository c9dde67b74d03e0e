/*
 * Shows one trip's details to a vendor and lets them either bid on it or turn it down. On creation
 * the screen reads the trip id from the launching intent and asks TripDetailsController for the
 * trip. processFinish then fills the views, builds the arrival-minute choices and prefills the bid
 * with the vendor amount. A cab and a driver come back from CabListActivity and
 * BookingAllocationDriverlistActivity through onActivityResult, and a cab may also arrive through
 * the static AppData.cabmodel read in onResume. The offer button validates the form and sends an
 * AssignBooking through AssignController, and the deny button fetches reasons, shows a reason
 * picker and sends a decline through DeclineBookingController; replies arrive at the public handle
 * methods whose names are passed as strings in each request.
 */
package com.cydetia.gozonow.activity.trip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velvavan.lib.EIDateFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.controller.booking.AssignController;
import com.cydetia.controller.booking.DeclineBookingController;
import com.cydetia.controller.trip.TripDetailsController;
import com.cydetia.driver.activity.BookingAllocationDriverlistActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.DestinationNotes;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vehicle.activity.CabListActivity;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.DenyReasonAdapter;

import gozo.com.booking.AssignBooking;
import gozo.com.booking.Booking;
import gozo.com.booking.Trip;
import gozo.com.cab.Cab;
import gozo.com.common.Phone;
import gozo.com.common.Reason;
import gozo.com.driver.Driver;
import gozo.com.util.DataParser;
import gozo.com.util.JSONData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;

public class DetailsActivity extends BaseActivity {

    /**
     * Extra keys under which the picker screens return the chosen Cab and Driver as Serializable
     * values; onActivityResult reads them by these names.
     */
    public static final String SELECTED_CAB = "selectedCab";
    public static final String SELECTED_DRIVER = "selectedDriver";
    public MenuDrawer mMenuDrawer;
    /**
     * Request codes for the two picker screens; onActivityResult switches on them to tell a
     * returned cab from a returned driver.
     */
    public static final int SELECT_CAR_REQ_CODE = 4001;
    public static final int SELECT_DRIVER_REQ_CODE = 5001;
    private TextView header_tv_title;
    TextView tv_trip_day, tv_trip_type, tv_ext_km_charge, tv_driver_allowence, tv_toll_tax, tv_state_tax, tv_parking_charge;
    private TextView tv_date, tv_cab_driver, tvbidrange, tv_details_driver_app_required, tv_otp_status, tv_bookingId, tvfee, tv_km_rate;
    private LinearLayout ll_gnow_instruction, ll_cab_search, ll_driver_search;
    LinearLayout ll_sub, ll_hide;
    private Button btnreadytogo;
    LinearLayout lldestinationnote;
    private TextView tv_cab_assign, tv_date_pickup, tv_time_pickup, tv_pickup, tv_drop, tvReconfirmed;
    ImageView img_night_drop, img_night_drop_gray, img_night_pickup, img_night_pickup_gray;
    private ImageView imgCngIcon;
    TextView sp_cab_assign, sp_driver_assign, tv_min1, tv_picup_add, tv_drop_add, tv_picup_add_details, tv_car, tv_trip_id, tv_instruction, tv_km_lmt;
    private TextView txt_amount, tv_cng_txt, tvCngText;
    AutoCompleteTextView autoTvtext;
    Dialog dialogreason;
    EditText et_drv_phone, et_amount;
    /**
     * Created in initializeView only when the launching intent carries a tripId extra; the offer
     * button and the reason dialog's Yes button call isConnected on it.
     */
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Action of the launching intent, or empty when it has none; processFinish checks it for
     * ACTION_REJECT once the screen is filled.
     */
    private String action = "";
    Button tv_amt_decrment, tv_amt_incrment, bt_offer, bt_deny;
    private RadioGroup rg_min;
    /**
     * Trip shown here, read from the tripId extra; it is sent with the details, assign, decline
     * and destination-notes requests and passed on to both picker screens.
     */
    private Integer tripId;
    private RadioGroup.LayoutParams rprms;
    private int minutes_slab;
    /**
     * Minutes from now until pickup, set by calcTimeSlab; the offer sends it as the reaching time
     * when no radio button has set minute.
     */
    private int comingMin;
    ArrayList<String> minList = new ArrayList<String>();
    ImageView img_cng_icon;
    Cab selectedCab;
    /**
     * Checked arrival choice in minutes, as text taken from the checked radio button's id; null
     * until a button is checked.
     */
    private String minute;
    Driver selectedDriver;
    /**
     * Working value for the plus and minus buttons, reread from et_amount on every press so typed
     * edits are respected.
     */
    int minteger = 0;
    /**
     * One-element holder written by the radio listener and copied into minute.
     */
    private String[] min = {null};
    private Dialog dialog, dailog_terms;

    TextView tv_notes_accepted;
    /**
     * Reasons from the latest successful reason reply, handed to the reason dialog's adapter.
     */
    List<Reason> denyReasonlist = new ArrayList<>();

    /**
     * Adapter item id of the last reason picked in the reason dialog, kept as text; Yes requires
     * it to be non-null and parses it into the decline request.
     */
    private String reasonId;

    /**
     * Confirmation text from the details reply; when non-null, tripTypeAlert shows it and waits
     * for agreement before an offer is sent.
     */
    private String bidAlertMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        GLogger.init(this);
        // The layout goes into the drawer instead of through setContentView, and this must happen
        // before initializeView, since every view lookup searches that content.
        mMenuDrawer = MenuDrawer.attach(DetailsActivity.this);
        mMenuDrawer.setContentView(R.layout.layout_gnow_tripdetail_v1);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        // This progress only covers the synchronous setup and is closed at the end of onCreate;
        // the details request shows its own spinner, started in initializeView.
        GDialog.getInstance(this).showProgress("Loading...");
        initializeView();
        initBase(this);

        ll_cab_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the cab picker with this trip's id; the chosen cab comes back in
                // onActivityResult under SELECT_CAR_REQ_CODE.
                Intent intent = new Intent(DetailsActivity.this, CabListActivity.class);
                intent.putExtra("tripId", tripId);
                startActivityForResult(intent, DetailsActivity.SELECT_CAR_REQ_CODE);

            }
        });

        ll_driver_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the driver picker with this trip's id; the chosen driver comes back in
                // onActivityResult under SELECT_DRIVER_REQ_CODE.
                Intent intent = new Intent(DetailsActivity.this, BookingAllocationDriverlistActivity.class);
                intent.putExtra("tripId", tripId);
                startActivityForResult(intent, DetailsActivity.SELECT_DRIVER_REQ_CODE);
            }
        });

        bt_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure with a toast: cab text,
                // driver text, chosen Cab, chosen Driver, contact number, then an amount that is
                // neither empty nor the literal 0.
                if (sp_cab_assign.getText().toString().equals("")) {
                    Toast.makeText(DetailsActivity.this, getResources().
                            getString(R.string.warn_blnk_car), Toast.LENGTH_SHORT).show();
                } else if (sp_driver_assign.getText().toString().equals("")) {
                    Toast.makeText(DetailsActivity.this, getResources().
                            getString(R.string.warn_blnk_drv), Toast.LENGTH_SHORT).show();
                } else if (selectedCab == null) {
                    Toast.makeText(DetailsActivity.this, "Choose Car", Toast.LENGTH_SHORT).show();
                } else if (selectedDriver == null) {
                    Toast.makeText(DetailsActivity.this, "Choose Driver", Toast.LENGTH_SHORT).show();
                } else if (et_drv_phone.getText().toString().equals("")) {
                    Toast.makeText(DetailsActivity.this, "Enter your contact number", Toast.LENGTH_SHORT).show();
                } else if (et_amount.getText().toString().equals("") ||
                        et_amount.getText().toString().equals("0")) {

                    Toast.makeText(DetailsActivity.this, getResources().
                            getString(R.string.enter_your_preferred_amounts), Toast.LENGTH_SHORT).show();
                } else {
                    // The connection check goes through oHttpVendorClient, which initializeView
                    // creates only when the intent carried a tripId.
                    if (oHttpVendorClient.isConnected()) {

                        // The request carries only the ids of the chosen cab and driver, plus the
                        // number typed in the phone field under the fixed code 91. An edited phone
                        // field therefore replaces the number copied from the driver.
                        AssignBooking dataagree = new AssignBooking();
                        dataagree.setTripId(tripId);

                        Cab cab = new Cab();
                        cab.setId(selectedCab.getId());

                        Driver driver = new Driver();
                        driver.setId(selectedDriver.getId());
                        Phone phone = new Phone();
                        phone.setCode(91);
                        phone.setNumber(et_drv_phone.getText().toString().trim());
                        driver.setPrimaryContact(phone);
                        dataagree.setDriver(driver);
                        dataagree.setCab(cab);
                        dataagree.setBidAmount(Integer.parseInt(et_amount.getText().toString().trim()));

                        // A checked slab wins; with none checked, the computed minutes until
                        // pickup are sent, for example 40 when pickup is 40 minutes away.
                        if (minute != null) {
                            dataagree.setReachingAfterMinutes(Integer.parseInt(minute));
                        } else {
                            dataagree.setReachingAfterMinutes(comingMin);
                        }
                        // With no alert message, tripTypeAlert returns true and the request goes
                        // out here. With a message, it returns false at once while its dialog is
                        // open, and the dialog's Agree button sends the same request instead.
                        if (tripTypeAlert(dataagree, bidAlertMsg)[0]) {
                            Gson gson = new Gson();
                            Log.e("data", gson.toJson(dataagree).toString());
                            // The reply reaches handleAssignResponse, the method named by the
                            // string here, so the two must stay in step.
                            AssignController.getInstance(DetailsActivity.this,
                                    AssignController.class)
                                    .assignBookingControllerRequest(DetailsActivity.this, "handleAssignResponse",
                                            dataagree);
                        }

                    } else {
                        Toast.makeText(DetailsActivity.this,
                                R.string.netwok_check, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        bt_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                denyRequest();
            }
        });
        lldestinationnote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the destination notes for this trip, passing tripId as text together
                // with the fixed argument 1.
                new DestinationNotes(DetailsActivity.this).volleyRequestForDestinationNotes(tripId + "", 1);
            }
        });
        GDialog.getInstance(this).close();
    }

    /**
     * Starts the deny flow by asking for decline reasons; the reply goes to
     * handleDeclineReasonResponse, which ends this spinner and opens the reason dialog. The
     * connection check uses AppUtils, so this path does not depend on oHttpVendorClient.
     */
    private void denyRequest() {
        if (AppUtils.isConnected(this)) {
            DeclineBookingController.getInstance(this, DeclineBookingController.class)
                    .declineReasonRequest(this, "handleDeclineReasonResponse");
            ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        } else {
            Toast.makeText(this,
                    R.string.netwok_check, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds every view first, then reads the intent and fires the details request; the listeners
     * at the end depend on rg_min and menubar having been found.
     */
    private void initializeView() {
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(DetailsActivity.this);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tvbidrange = (TextView) findViewById(R.id.tvbidrange);
        tv_cab_driver = (TextView) findViewById(R.id.tv_cab_driver);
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
        ll_cab_search = (LinearLayout) findViewById(R.id.ll_cab_search);
        ll_driver_search = (LinearLayout) findViewById(R.id.ll_driver_search);
        btnreadytogo = (Button) findViewById(R.id.btnreadytogo);
        lldestinationnote = (LinearLayout) findViewById(R.id.lldestinationnote);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(DetailsActivity.this.getResources().getString(R.string.trip_details));
        tv_date_pickup = (TextView) findViewById(R.id.tv_date_pickup);
        tv_time_pickup = (TextView) findViewById(R.id.tv_time_pickup);
        tv_pickup = (TextView) findViewById(R.id.tv_pickup);
        tv_drop = (TextView) findViewById(R.id.tv_drop);
        tv_cng_txt = (TextView) findViewById(R.id.tvCngText);
        img_cng_icon = (ImageView) findViewById(R.id.imgCngIcon);
        img_night_pickup = (ImageView) findViewById(R.id.img_night_pickup);
        img_night_drop = (ImageView) findViewById(R.id.img_night_drop);
        img_night_pickup_gray = (ImageView) findViewById(R.id.img_night_pickup_gray);
        img_night_drop_gray = (ImageView) findViewById(R.id.img_night_drop_gray);
        tv_car = (TextView) findViewById(R.id.tv_car_type);
        tv_picup_add = (TextView) findViewById(R.id.tv_picup_add);
        tv_drop_add = (TextView) findViewById(R.id.tv_drop_add);
        tv_picup_add_details = (TextView) findViewById(R.id.tv_picup_add_details);
        tv_min1 = (TextView) findViewById(R.id.tv_min1);
        tv_trip_id = (TextView) findViewById(R.id.tv_trip_id);
        sp_driver_assign = (TextView) findViewById(R.id.sp_driver_assign);
        sp_cab_assign = (TextView) findViewById(R.id.sp_cab_assign);
        et_amount = (EditText) findViewById(R.id.et_amountgnow);
        tv_amt_decrment = (Button) findViewById(R.id.tv_amt_decrment);
        tv_amt_incrment = (Button) findViewById(R.id.tv_amt_incrment);
        ll_sub = (LinearLayout) findViewById(R.id.ll_sub);
        // The offer form starts visible and the ll_hide section starts hidden.
        ll_sub.setVisibility(View.VISIBLE);
        ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
        ll_hide.setVisibility(View.GONE);
        tv_instruction = (TextView) findViewById(R.id.tv_instruction);
        bt_offer = (Button) findViewById(R.id.bt_offer);
        bt_deny = (Button) findViewById(R.id.bt_deny);
        rg_min = (RadioGroup) findViewById(R.id.rg_min);
        txt_amount = (TextView) findViewById(R.id.txt_amount);
        tvfee = (TextView) findViewById(R.id.tvfee);
        tvReconfirmed = (TextView) findViewById(R.id.tvReconfirmed);
        tv_details_driver_app_required = (TextView) findViewById(R.id.tv_details_driver_app_required);
        tv_otp_status = (TextView) findViewById(R.id.tv_otp_status);
        tv_bookingId = (TextView) findViewById(R.id.tv_bookingId);
        tv_km_rate = (TextView) findViewById(R.id.tv_km_rate);

        // Without a tripId extra nothing is requested, oHttpVendorClient stays null, and the views
        // keep their layout defaults.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("tripId")) {
            try {
                Intent intent = getIntent();
                Bundle extras = intent.getExtras();
                GLogger.debug(extras);

                tripId = extras.getInt("tripId");
                GLogger.debug("tripId :" + tripId);
                GLogger.debug("Data : " + extras.getString("data"));

                // When opened with a notificationId, that notification is removed from the tray.
                if (getIntent().getExtras().containsKey("notificationId")) {
                    int notificationId = extras.getInt("notificationId");
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                }

                oHttpVendorClient = new VolleyVendorClient(this);
                // The action is kept for processFinish, which compares it with ACTION_REJECT after
                // the details are shown.
                if (intent.getAction() != null) {
                    action = intent.getAction();
                }
                // The reply goes to handleTripDetailsGnowResponse, which ends the spinner started
                // just below.
                if (oHttpVendorClient.isConnected()) {
                    Trip dataTrip = new Trip();
                    dataTrip.setTrip_id(tripId);
                    TripDetailsController.getInstance(this, TripDetailsController.class)
                            .tripDetailsRequest(this, "handleTripDetailsGnowResponse", dataTrip);
                    ProgressDialogClass.DialogShow_Spin(DetailsActivity.this, "Loading...");
                } else {
                    Toast.makeText(DetailsActivity.this,
                            R.string.netwok_check, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any failure while reading the extras or sending the request is only logged,
                // which leaves the screen unfilled.
                GLogger.error(e);
            }
        }
        // Radio ids are the minute values set in calcTimeSlab, so the checked id is the chosen
        // minutes; checking the 55 min button sets minute to 55. Each change restyles every child,
        // giving only the checked one the blue background.
        rg_min.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton mRadioButton = (RadioButton) group.getChildAt(i);
                    if (mRadioButton.getId() == checkedId) {
                        mRadioButton.setButtonDrawable(ContextCompat.getDrawable(DetailsActivity.this, R.drawable.oval_green_dark_background));
                        mRadioButton.setBackground(ContextCompat.getDrawable(DetailsActivity.this, R.drawable.blue_background));
                        min[0] = checkedId + "";
                        minute = min[0];
                    } else {
                        mRadioButton.setButtonDrawable(ContextCompat.getDrawable(DetailsActivity.this, R.drawable.background_rec_tran));
                        mRadioButton.setBackground(ContextCompat.getDrawable(DetailsActivity.this, R.drawable.oval_green_dark_background));
                    }
                }
            }
        });

        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(DetailsActivity.this.getCurrentFocus().getWindowToken(),
                            0);
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return true;
            }
        });
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                return true;
            }
        });
    }

    /**
     * Named by string in the details request; it closes the spinner from initializeView before the
     * reply is parsed and shown.
     */
    public void handleTripDetailsGnowResponse(String response) {
        ProgressDialogClass.DialogEnd();
        processFinish(response);
    }

    // calculate time slabs
    private void calcTimeSlab(int travelTime) {
        // Offers up to five choices 15 minutes apart around the travel time. The first value is
        // the travel time minus 15 when it lies between 16 and 59, minus 30 at 60 or more, and 15
        // below 15. At exactly 15 no branch applies, so the start stays 0.
        int time = 0;

        tv_min1.setText(travelTime + "");
        comingMin = travelTime;

        if (minList.size() > 0) {
            minList.clear();
        }

        if (comingMin > 15 && comingMin < 60) {
            time = comingMin - 15;

        } else if (comingMin >= 60) {
            time = comingMin - 30;
        } else if (comingMin < 15) {
            time = 15;
        }

        // Values of 0 or less are skipped. So a travel time of 15 gives four choices (15, 30, 45,
        // 60), 40 gives 25, 40, 55, 70 and 85, and 90 gives 60, 75, 90, 105 and 120.
        for (int j = 0; j < 5; j++) {
            if (time > 0) {

                minList.add(String.valueOf(time));
            }
            time += 15;

        }
        Log.e("minsize", "" + minList.size());
        if (minList.size() > 0) {
            for (int i = 0; i < minList.size(); i++) {
                RadioButton r = new RadioButton(DetailsActivity.this);
                r.setText(minList.get(i) + " min ");
                r.setTextSize(15);
                r.setTextColor(ContextCompat.getColor(DetailsActivity.this, com.galrarel.lib.R.color.white));
                // The minute value doubles as the view id, which is how the radio listener and
                // then the offer recover the chosen minutes.
                r.setId(Integer.parseInt(minList.get(i)));
                r.setPadding(15, 10, 15, 10);
                r.setButtonDrawable(ContextCompat.getDrawable(DetailsActivity.this, R.drawable.background_rec_tran));
                r.setBackground(ContextCompat.getDrawable(DetailsActivity.this, R.drawable.oval_green_dark_background));
                // The choice equal to the travel time starts checked and blue. Below 15 nothing
                // matches: a travel time of 10 gives 15 through 75 with none checked, so the offer
                // falls back to comingMin.
                if (minList.get(i).equalsIgnoreCase(String.valueOf(comingMin))) {
                    r.setChecked(true);
                    r.setBackground(ContextCompat.getDrawable(DetailsActivity.this, R.drawable.blue_background));

                }
                rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                rprms.weight = 1f;
                rprms.setMargins(10, 0, 0, 0);

                rg_min.addView(r, rprms);
            }
        }

    }

    /**
     * Fills the screen from the details reply. Fields are read with few null checks, though a reply
     * missing cab rate or fare data shows the night charges as excluded.
     */
    private void processFinish(String output) {

        // Parses the reply as DataParser<Booking>; every view update below reads from dataAgree.
        DataParser<Booking> oBookingInput = new Gson().fromJson(output,
                new TypeToken<DataParser<Booking>>() {
                }.getType());
        Booking dataAgree = oBookingInput.getData();


        // On a failed reply, only the reply's errors are shown and none of the views are filled.
        if (oBookingInput.isSuccess()) {

            Integer milage = 0;

            // Each end of the suggested range is prefixed with the rs_symbol string and the two
            // are joined by a dash. For example, with S as that string, 1000 and 1500 show as
            // S1000-S1500.
            if (dataAgree.getSuggestedOfferRange() != null) {

                int minAmount = dataAgree.getSuggestedOfferRange().getMinAmount();
                int maxAmount = dataAgree.getSuggestedOfferRange().getMaxAmount();

                tvbidrange.setText(DetailsActivity.this.getString(R.string.rs_symbol) + dataAgree.getSuggestedOfferRange().getMinAmount() + "-" + DetailsActivity.this.getString(R.string.rs_symbol) + dataAgree.getSuggestedOfferRange().getMaxAmount());
            }

            // A flag of 1 opens the first-time dialog, whose OK leads on to the terms dialog.
            if (dataAgree.getIsFirstTimeBidder() == 1) {
                customFirstTimeGnowDialog();
            }

            // Left null when the reply has none, in which case tripTypeAlert lets offers through
            // without asking.
            if (dataAgree.getBidAlertMsg() != null) {
                bidAlertMsg = dataAgree.getBidAlertMsg();
            }

            tv_trip_id.setText("Trip Id: " + tripId);
            tv_bookingId.setText("Booking Id: " + dataAgree.getBookingId());
            tvReconfirmed.setText(dataAgree.getStatusDesc());

            // Only a flag of exactly 1 shows the driver-app notice in red; any other value hides
            // the line.
            if (dataAgree.getIsDriverAppRequired() == 1) {
                tv_details_driver_app_required.setVisibility(View.VISIBLE);
                tv_details_driver_app_required.setTextColor(getResources().getColor(R.color.reddeep));
                tv_details_driver_app_required.setText(getString(R.string.driver_app_required));
            } else {
                tv_details_driver_app_required.setVisibility(View.GONE);
            }

            // The OTP flag is compared as text: "1" shows the required notice in orange, "2" the
            // verified notice in green, and anything else hides the line.
            if (dataAgree.getIsTripOtpRequired().equalsIgnoreCase("1")) {
                tv_otp_status.setVisibility(View.VISIBLE);
                tv_otp_status.setTextColor(getResources().getColor(R.color.gozo_orange_dark));
                tv_otp_status.setText(getString(R.string.otp_required));
            } else if (dataAgree.getIsTripOtpRequired().equalsIgnoreCase("2")) {
                tv_otp_status.setVisibility(View.VISIBLE);
                tv_otp_status.setTextColor(getResources().getColor(R.color.gozo_green));
                tv_otp_status.setText(getString(R.string.otp_verified));
            } else {
                tv_otp_status.setVisibility(View.GONE);
            }

            tv_ext_km_charge.setText("KM limit: " + dataAgree.getTotalDistance() + " Km");
            String category = null;
            // The car type and class come from the cab rate's category; without a cab rate the
            // label keeps its layout text.
            if (dataAgree.getCabRate() != null) {
                category = dataAgree.getCabRate().getCab().getCabCategory().getType();
                String modelclass = dataAgree.getCabRate().getCab().getCabCategory().getCatClass();
                tv_car.setText(category + " (" + modelclass + ") Required");
            }

            // The maximum service fee is passed as the single format argument of the fee string
            // resource.
            if (dataAgree.getMaxServiceFee() != null) {
                int maxServiceFee = dataAgree.getMaxServiceFee();
                tvfee.setText(getString(R.string.our_platform_service_fee_of_u20b9199_will_be_added_n_to_customers_final_bill, String.valueOf(maxServiceFee)));
            }


            tv_trip_type.setText("Trip type: " + dataAgree.getTripDesc());
            // Pickup is rebuilt as date, a space, then time, and must match yyyy-MM-dd HH:mm:ss.
            // It is shown as dd-MM-yyyy plus a 12-hour time.
            String date = dataAgree.getStartDate();
            String time = dataAgree.getStartTime();
            String pickupdtime = date + " " + time;
            if (!pickupdtime.equalsIgnoreCase("")) {
                String suniti = EIDateFormat.format("" + pickupdtime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");

                tv_date_pickup.setText("Pickup on");
                tv_time_pickup.setText(suniti + " at " + EIDateFormat.SQLtoTime12(pickupdtime));

                // The current time goes through DateToSQL and is parsed back with the same
                // pattern, so both instants are compared at whole seconds before AppData works out
                // the minutes for calcTimeSlab. A parse failure is logged and no arrival choices
                // are built.
                try {
                    Date systemDate = new Date();
                    String systemConvertedDate = EIDateFormat.DateToSQL(systemDate);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date systemTime = format.parse(systemConvertedDate);
                    Date pickUpTime = format.parse(pickupdtime);
                    int minutes = AppData.calculateMinutesDifference(pickUpTime, systemTime);
                    minutes_slab = minutes;
                    calcTimeSlab(minutes);

                } catch (Exception e) {
                    GLogger.error(e);
                }

            }

            date = dataAgree.getBcb_end_time();
            tv_trip_day.setText("Total days: " + dataAgree.getTotalTripDuration());
            // Defaults apply when the reply has no cab rate or fare: the fare lines keep their
            // layout text and the bid field is left as it was.
            int tollincld = 0;
            String tolltaxtext = "";
            int statetaxincld = 0;
            String statetaxtext = "";
            int parkingincld = 0;
            String parkingtext = "";
            String extrakmrate = "";
            double drvallncevalue = 0;
            Integer nightdropincld = 0;
            int vendoramount = 0;

            if (dataAgree.getCabRate() != null && dataAgree.getCabRate().getFare() != null) {
                tollincld = dataAgree.getCabRate().getFare().getTollIncluded();

                // Toll, state tax and parking each show the included text only for a flag of 1;
                // any other value shows excluded.
                if (tollincld == 1) {
                    tolltaxtext = DetailsActivity.this.getResources().getString(R.string.included);

                } else {
                    tolltaxtext = DetailsActivity.this.getResources().getString(R.string.excluded);
                }
                tv_toll_tax.setText("Toll tax: " + tolltaxtext);

                statetaxincld = dataAgree.getCabRate().getFare().getStateTaxIncluded();

                if (statetaxincld == 1) {
                    statetaxtext = DetailsActivity.this.getResources().getString(R.string.included);

                } else {
                    statetaxtext = DetailsActivity.this.getResources().getString(R.string.excluded);
                }
                tv_state_tax.setText("State tax: " + statetaxtext);

                parkingincld = dataAgree.getCabRate().getFare().getParkingIncluded();

                if (parkingincld == 1) {
                    parkingtext = DetailsActivity.this.getResources().getString(R.string.included);

                } else {
                    parkingtext = DetailsActivity.this.getResources().getString(R.string.excluded);
                }
                tv_parking_charge.setText("Parking charges: " + parkingtext);

                extrakmrate = DetailsActivity.this.getString(R.string.rs_symbol) + dataAgree.getCabRate().getFare().getExtraPerKmRate();
                tv_km_rate.setText("Extra KM rate: " +
                        extrakmrate);

                drvallncevalue = dataAgree.getCabRate().getFare().getDriverAllowance();
                tv_driver_allowence.setText("Driver allowance: " + DetailsActivity.this.getString(R.string.rs_symbol) + drvallncevalue);

                // The vendor amount prefills the bid field, so an untouched form offers exactly
                // this amount, and the plus and minus buttons step from it.
                vendoramount = dataAgree.getCabRate().getFare().getVendorAmount();
                et_amount.setText(vendoramount + "");

            }


            // Without a fare both night charges show as excluded.
            int nightpickupinc = 0;
            if (dataAgree.getCabRate() != null && dataAgree.getCabRate().getFare() != null) {
                nightdropincld = dataAgree.getCabRate().getFare().getNightDropIncluded();
                nightpickupinc = dataAgree.getCabRate().getFare().getNightPickupIncluded();
            }

            // Each night flag picks either the coloured or the grey icon plus the matching text,
            // so exactly one icon of each pair is visible.
            if (nightpickupinc == 1) {

                img_night_pickup.setVisibility(View.VISIBLE);
                tv_pickup.setText(DetailsActivity.this.getResources().getString(R.string.night_pickup_included));
                img_night_pickup_gray.setVisibility(View.GONE);

            } else {

                tv_pickup.setText(DetailsActivity.this.getResources().getString(R.string.night_pickup_excluded));
                img_night_pickup.setVisibility(View.GONE);
                img_night_pickup_gray.setVisibility(View.VISIBLE);
            }

            if (nightdropincld == 1) {

                img_night_drop.setVisibility(View.VISIBLE);
                img_night_drop_gray.setVisibility(View.GONE);
                tv_drop.setText(DetailsActivity.this.getResources().getString(R.string.night_drop_included));
            } else {

                img_night_drop.setVisibility(View.GONE);
                img_night_drop_gray.setVisibility(View.VISIBLE);
                tv_drop.setText(DetailsActivity.this.getResources().getString(R.string.night_drop_excluded));
            }

            // Each instruction becomes a TextView with the icon_right drawable sized 25 by 25 on
            // its left, appended to ll_gnow_instruction in reply order.
            if (dataAgree.getCabRate() != null && dataAgree.getCabRate().getCab() != null) {
                LinearLayout.LayoutParams lprms;
                List<String> data = new ArrayList<String>();
                if (dataAgree.getCabRate().getCab().getInstructions() != null) {
                    data = dataAgree.getCabRate().getCab().getInstructions();
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            TextView instructionText = new TextView(this);
                            lprms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            instructionText.setLayoutParams(lprms);
                            instructionText.setGravity(Gravity.CENTER_VERTICAL);
                            instructionText.setTextSize(14);
                            instructionText.setPadding(10,
                                    2, 10, 5);
                            instructionText.setText(" " + data.get(i).toString());
                            Drawable icon_right;
                            icon_right = getResources().getDrawable(R.drawable.icon_right, null);
                            icon_right.setBounds(0, 0, 25, 25);
                            instructionText.setTextColor(getResources().getColor(com.galrarel.lib.R.color.black));
                            instructionText.setCompoundDrawables(icon_right, null, null, null);

                            // These params replace the ones set above and add 10-pixel side
                            // margins.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );

                            // Set margins for the text
                            params.setMargins(10, 0, 10, 0);
                            instructionText.setLayoutParams(params);

                            ll_gnow_instruction.addView(instructionText);


                        }
                    }
                }

            }
            // Only the first route is shown: its source address, plus the source and destination
            // names in upper case.
            if (dataAgree.getRoutes() != null) {
                tv_picup_add_details.setText("" + dataAgree.getRoutes().get(0).getSource().getAddress());
                tv_drop_add.setText("DROP AT " + dataAgree.getRoutes().get(0).getDestination().getName().toUpperCase());
                tv_picup_add.setText("PICKUP AT " + dataAgree.getRoutes().get(0).getSource().getName().toUpperCase());
            }

            // A CNG flag of 1 shows the coloured icon with the allowed text; any other value shows
            // the black icon with the not-allowed text.
            Integer cngimageint = dataAgree.getIsCngAllowed();
            Drawable drawableimg = null;
            String allowedtxt = "";
            if (cngimageint == 1) {
                drawableimg = getResources().getDrawable(R.drawable.cng_icon, null);
                allowedtxt = DetailsActivity.this.getResources().getString(R.string.allowed);
            } else {
                drawableimg = getResources().getDrawable(R.drawable.cng_icon_black, null);
                allowedtxt = DetailsActivity.this.getResources().getString(R.string.not_allowed);
            }
            img_cng_icon.setImageDrawable(drawableimg);
            tv_cng_txt.setText(allowedtxt);


            // This runs last, so when the intent's action was ACTION_REJECT the deny flow opens
            // over a screen that is already filled.
            if (action != null && action.equals("ACTION_REJECT"))
                denyRequest();


        } else {


            ProgressDialogClass.getErrorsWithdestry(this, "Errors!", oBookingInput.getErrors());

        }
    }


    /**
     * Reply to the decline sent from the reason dialog. It ends that request's spinner and closes
     * the reason dialog before reading the result, so the dialog is gone whether or not the
     * decline succeeded. On success, the alert's OK leads to the inbox; failures show the errors,
     * and parse exceptions are only logged.
     */
    public void handleDeclineGnowResponse(String output) {
        ProgressDialogClass.DialogEnd();
        removeDialog();


        try {
            DataParser<AssignBooking> oAssignInput = new Gson()
                    .fromJson(
                            output,
                            new TypeToken<DataParser<AssignBooking>>() {
                            }
                                    .getType());

            // A null parse result is ignored without any message.
            if (oAssignInput != null) {
                if (oAssignInput.isSuccess()) {

                    getAlertCustom(this, "Success!", "" + oAssignInput.getMessage());


                } else {
                    ProgressDialogClass.getErrors(this, "Errors!", oAssignInput.getErrors());
                }

            }

        } catch (Exception e) {
            GLogger.error(e);
        }


    }

    /**
     * Builds a dialog from custom_dialog_notification with the given title and message. Its OK
     * closes the dialog, opens InboxActivity with isNew set to 1 and finishes this screen; the
     * inflating context is con, but the intent always starts from this activity.
     */
    public void getAlertCustom(final Context con, String alertTitle, String message) {
        View view = LayoutInflater.from(con).inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog dialog = new AlertDialog.Builder(con).create();
        dialog.setView(view);

        TextView txtTitle = (TextView) view.findViewById(R.id.txt_Title);
        TextView txtMessage = (TextView) view.findViewById(R.id.txt_Message);
        TextView txtLink = (TextView) view.findViewById(R.id.txt_Link);

        txtTitle.setText(alertTitle);
        txtMessage.setText(message);

        View btnOk = view.findViewById(R.id.btn_Ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(DetailsActivity.this, InboxActivity.class);
                intent.putExtra("isNew", 1);
                startActivity(intent);
                finish();
            }
        });

        dialog.show();

    }


    /**
     * Picks up a cab left in the static AppData.cabmodel. Android calls onActivityResult before
     * onResume, so when AppData.cabmodel is set it replaces a cab the picker has just returned.
     * Exceptions here are dropped without logging.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (AppData.cabmodel != null) {
                selectedCab = AppData.cabmodel;
                tv_cab_assign.setText(selectedCab.getNumber() + " ( " + selectedCab.getModel() + " )");
            }
        } catch (Exception w) {

        }
    }

    /**
     * Ignores calls with no result Intent and never looks at resultCode; any cast or lookup
     * failure in the switch is logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                switch (requestCode) {
                    case SELECT_CAR_REQ_CODE:
                        // The cab label reads as the number followed by the model in brackets, for
                        // example X ( Y ) for number X and model Y.
                        if (data.hasExtra(SELECTED_CAB)) {
                            selectedCab = (Cab) data.getSerializableExtra(SELECTED_CAB);
                            tv_cab_assign.setText(selectedCab.getNumber() + " ( " + selectedCab.getModel() + " )");
                        }
                        break;
                    case SELECT_DRIVER_REQ_CODE:
                        // The driver's primary contact number is copied into the editable phone
                        // field, and that field is what the offer sends.
                        if (data.hasExtra(SELECTED_DRIVER)) {
                            selectedDriver = (Driver) data.getSerializableExtra(SELECTED_DRIVER);
                            if (!tv_cab_driver.getText().toString().equalsIgnoreCase("")) {
                                tv_cab_driver.setText("");
                            }
                            tv_cab_driver.setText("" + selectedDriver.getName());
                            et_drv_phone.setText(selectedDriver.getPrimaryContact().getNumber());
                        }
                        break;
                }
            } catch (Exception exception) {
                GLogger.error(exception);
            }
        }
    }


    /**
     * Has the public (View) form that a layout android:onClick handler needs. It adds 25 to the
     * amount and treats an empty field as 0, so 1200 becomes 1225 and an empty field becomes 25.
     */
    public void increaseInteger(View view) {
        if (!et_amount.getText().toString().equalsIgnoreCase("")
                && et_amount.getText().toString() != null) {
            minteger = Integer.parseInt(et_amount.getText().toString());
        } else {
            minteger = 0;
        }
        minteger = minteger + 25;
        display(minteger);
    }

    /**
     * Takes 25 off but never goes below 0: 1225 becomes 1200, 10 becomes 0, and an empty field
     * becomes 0.
     */
    public void decreaseInteger(View view) {
        if (!et_amount.getText().toString().equalsIgnoreCase("")
                && et_amount.getText().toString() != null) {
            minteger = Integer.parseInt(et_amount.getText().toString());
            if (minteger >= 25) {
                minteger = minteger - 25;
            } else {
                minteger = 0;
            }

        } else {
            minteger = 0;
        }

        display(minteger);
    }


    private void display(int number) {
        et_amount.setText("" + number);
    }

    /**
     * Named by string in the assign requests sent from both the offer button and tripTypeAlert.
     */
    public void handleAssignResponse(String output) {
        Log.e("Response", output);
        processFinishAssign(output);


    }

    /**
     * On success, the server message is toasted and the inbox opens while this screen finishes. On
     * failure, the errors are shown and the form stays for another try.
     */
    private void processFinishAssign(String output) {

        DataParser<Booking> oBookingInput = new Gson().fromJson(output,
                new TypeToken<DataParser<Booking>>() {
                }.getType());

        if (oBookingInput.isSuccess()) {
            // Cab state is cleared only when the static model was set, which stops a later
            // onResume from picking it up again; a cab chosen only through onActivityResult stays
            // in selectedCab.
            if (AppData.cabmodel != null) {
                AppData.cabmodel = null;
                selectedCab = null;
                tv_cab_assign.setText("");
            }
            Toast.makeText(this,
                    oBookingInput.getMessage(), Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(DetailsActivity.this, InboxActivity.class);
            intent.putExtra("isNew", 1);
            startActivity(intent);

            finish();
        } else {
            try {
                ProgressDialogClass.getErrors(this, "Errors!",
                        oBookingInput.getErrors());
            } catch (Exception e) {
                GLogger.error(e);
            }
        }

    }
    /**
     * Builds a full-width, title-less dialog on a transparent window background showing
     * gozonow_terms_layout. Touches outside do not close it; only its Agree button does. It is
     * opened from the first-time dialog's OK.
     */
    private void customTermsListDialog() {
        dailog_terms = new Dialog(DetailsActivity.this);
        dailog_terms.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dailog_terms
                .getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        dailog_terms.setContentView(R.layout.gozonow_terms_layout);
        dailog_terms.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dailog_terms.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dailog_terms.getWindow().setAttributes(lp);


        Button btnAgree = (Button) dailog_terms.findViewById(R.id.btn_Agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailog_terms.cancel();
            }
        });
        dailog_terms.show();
    }


    /**
     * Shown when the reply flags a first-time bidder, with the same full-width setup that ignores
     * outside touches. OK cancels it and opens the terms dialog, so the two appear one after the
     * other.
     */
    private void customFirstTimeGnowDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog
                .getWindow()
                .setBackgroundDrawableResource(
                        android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_first_time_gozonow);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        Button btnAgree = (Button) dialog.findViewById(R.id.btn_Ok);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                customTermsListDialog();
            }
        });
        dialog.show();
    }

    /**
     * Reply to denyRequest. It ends that spinner, replaces denyReasonlist with the reply's list
     * and opens a new reason dialog on it. A failed reply closes any open reason dialog, a null
     * parse result does nothing, and parse exceptions are only logged.
     */
    public void handleDeclineReasonResponse(String output) {
        ProgressDialogClass.DialogEnd();
        try {
            JSONData<Reason> oReasonInput = new Gson()
                    .fromJson(
                            output,
                            new TypeToken<JSONData<Reason>>() {
                            }
                                    .getType());
            if (oReasonInput != null) {
                if (oReasonInput.isSuccess()) {
                    if (denyReasonlist.size() > 0) {
                        denyReasonlist.clear();
                    }
                    denyReasonlist = oReasonInput.getData()
                            .getDataList();
                    dialogReason(this, denyReasonlist);
                } else {
                    removeDialog();
                }

            }

        } catch (Exception e) {
            GLogger.error(e);
        }


    }


    /**
     * Builds a fresh full-width reason dialog on each call, with an AutoCompleteTextView fed by
     * DenyReasonAdapter. After Yes the dialog stays open until handleDeclineGnowResponse closes
     * it.
     */
    public void dialogReason(Context context, List<Reason> reasonlist) {
        dialogreason = new Dialog(context);
        dialogreason.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogreason.setContentView(R.layout.custom_dialog_deny);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogreason.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogreason.getWindow().setAttributes(lp);
        autoTvtext = (AutoCompleteTextView) dialogreason.findViewById(R.id.tv_autocompleteTextreason);
        Button btnNo = (Button) dialogreason.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialogreason.findViewById(R.id.btnYes);

        DenyReasonAdapter adapter_denycanceltype = new DenyReasonAdapter(
                DetailsActivity.this,
                R.layout.incoming_request_layout,
                R.id.spin_item, reasonlist);

        // With a threshold of 1, a single typed character starts filtering; a touch opens the full
        // drop-down and is consumed by the listener.
        autoTvtext.setThreshold(1);
        autoTvtext.setAdapter(adapter_denycanceltype);
        autoTvtext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoTvtext.showDropDown();
                return true;
            }
        });

        autoTvtext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Toast.makeText(DetailsActivity.this, "id" + String.valueOf(id), Toast.LENGTH_SHORT).show();

                // The adapter's item id is kept as text and later parsed as the reason id, so it
                // must be a whole number that fits in an int.
                reasonId = String.valueOf(id);
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!autoTvtext.getText().toString().trim().equalsIgnoreCase("") && reasonId != null) {
                    if (oHttpVendorClient.isConnected()) {
                        AssignBooking assignBooking = new AssignBooking();
                        assignBooking.setTripId(tripId);
                        assignBooking.setReasonId(Integer.parseInt(reasonId));

                        // The decline goes to handleDeclineGnowResponse, and the static cab
                        // selection is dropped right after sending, before the reply is known.
                        DeclineBookingController.getInstance(DetailsActivity.this, DeclineBookingController.class)
                                .DeclineControllerRequest(DetailsActivity.this, "handleDeclineGnowResponse",
                                        assignBooking);
                        ProgressDialogClass.DialogShow_Spin(DetailsActivity.this, "Loading...");


                        if (AppData.cabmodel != null) {
                            AppData.cabmodel = null;
                            selectedCab = null;
                            tv_cab_assign.setText("");
                        }
                    } else {
                        Toast.makeText(DetailsActivity.this,
                                R.string.netwok_check, Toast.LENGTH_SHORT).show();


                    }
                } else {
                    Toast.makeText(DetailsActivity.this, "Kindly choose reason", Toast.LENGTH_LONG).show();
                }

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogreason.dismiss();
            }
        });

        dialogreason.show();

    }

    /**
     * Does nothing when no reason dialog was ever built or it is already closed; both reply
     * handlers call it.
     */
    private void removeDialog() {

        if (dialogreason != null && dialogreason.isShowing()) {
            dialogreason.dismiss();
        }
    }

    /**
     * Returns a one-element array that the caller reads as a go-ahead. Without a message it holds
     * true and the caller sends the offer itself. With a message, the dialog is shown and the
     * method returns false at once, because show does not wait; Agree then sends the same
     * AssignBooking, while Cancel only closes the dialog.
     */
    private boolean[] tripTypeAlert(final AssignBooking dataoffer, String bidAlertMsg) {
        final boolean[] multiroundtriptype = {false};
        if (bidAlertMsg != null) {
            final Dialog tripTypeDialog = new Dialog(DetailsActivity.this);
            tripTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tripTypeDialog.setContentView(R.layout.dialog_terms);
            Button btnAgree = (Button) tripTypeDialog.findViewById(R.id.btnAgree);
            Button btnCancel = (Button) tripTypeDialog.findViewById(R.id.btncancel);
            TextView tvTerms = (TextView) tripTypeDialog.findViewById(R.id.tv_terms);
            tvTerms.setText(bidAlertMsg);

            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiroundtriptype[0] = true;
                    tripTypeDialog.dismiss();
                    AssignController.getInstance(DetailsActivity.this,
                            AssignController.class)
                            .assignBookingControllerRequest(DetailsActivity.this, "handleAssignResponse",
                                    dataoffer);

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiroundtriptype[0] = false;
                    tripTypeDialog.dismiss();
                }
            });

            // The window attributes are copied, given full width and applied after show; the
            // height is left as copied.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(tripTypeDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            tripTypeDialog.show();
            tripTypeDialog.getWindow().setAttributes(lp);
        } else
            multiroundtriptype[0] = true;

        return multiroundtriptype;
    }

}
