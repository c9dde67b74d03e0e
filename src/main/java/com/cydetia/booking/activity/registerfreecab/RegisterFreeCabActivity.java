/*
 * Registers a vendor's cab as available for a trip: the vendor picks a source city, a destination
 * (outstation only), a cab, a driver, a date, a time slot and an amount. City, cab and driver
 * pickers run as separate activities and return through onActivityResult, which fills shared
 * fields such as fromid, selectedCab and selectedDriver. The submit handler checks these against
 * the form, builds a FreeCabTempBkg and shows an acknowledgement dialog. Confirming that dialog
 * posts the booking as JSON through Volley. On success the screen returns to MeterDownActivity; on
 * failure it shows the server's errors or a network error code.
 */
package com.cydetia.booking.activity.registerfreecab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.search.activity.SearchApprovedCabActivity;
import com.cydetia.search.activity.SearchApprovedDriverActivity;
import com.cydetia.search.activity.SearchableSpinnerActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.FreeCabTempBkg;
import gozo.com.cab.Cab;
import gozo.com.driver.Driver;
import gozo.com.place.Location;
import gozo.com.util.JSONArrayParser;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

/**
 * Keeps the form state in fields that the click handlers and onActivityResult share, so the order
 * in which the vendor fills the form does not matter until submit.
 */
public class RegisterFreeCabActivity extends BaseActivity {
    /**
     * The request codes are distinct so that onActivityResult can tell which picker answered; the
     * two city codes also decide whether searchCity asks for a source or a destination.
     */
    public static final int CITY_FROM_REQ_CODE = 2001;

    /**
     * Sent under BUNDLE_KEY so that the city search screen knows which end of the trip it is
     * choosing.
     */
    public static final String BUNDLE_VALUE_FROM = "from";
    public static final String BUNDLE_KEY = "search";
    public static final String BUNDLE_VALUE_TO = "to";
    /**
     * Extra key that passes the chosen source city id along when the destination search is opened.
     */
    public static final String SELECTED_FROM_CITY_ID = "fromCityId";
    public static final int CITY_TO_REQ_CODE = 3001;
    public static final int SELECT_CAR_REQ_CODE = 4001;
    public static final int SELECT_DRIVER_REQ_CODE = 5001;
    /**
     * Extra keys under which the cab and driver search screens return their Serializable results.
     */
    public static final String SELECTED_CAB = "selectedCab";
    public static final String SELECTED_DRIVER = "selectedDriver";
    TextView  auto_city_from;
    TextView auto_select_car,
            auto_select_driver;
    EditText et_amount;
    RelativeLayout rl_cng;
    CheckBox cb_shared, cb_full_cab;
    LinearLayout ll_to_city, ll_cab_type, ll_car_type;
    /**
     * Set only from the driver search result; submit reads its id, and the check on the driver
     * label stands in for a null check.
     */
    Driver selectedDriver;
    RadioButton rb_btype_outstation, rb_btype_local_trip;
    TextView tv_car_type, tv_cng;
    Button btn_submit_free_cab;
    /**
     * Set only from the cab search result; its CNG flag decides whether the CNG question row is
     * shown and required.
     */
    Cab selectedCab;
    LinearLayout ll_pickup_date, ll_pickup_time;
    private Spinner spinner_date;
    TextView auto_city_to;
    private Spinner spinner_time;
    Spinner spinner_car_type;
    /**
     * Both backing lists are changed in place (entries cleared, inserted at 0 or removed) and
     * handed straight to their ArrayAdapters, so the positions that getSelectedDate and
     * getSelectedTimeRange map depend on their current lengths.
     */
    private List<String> dates;
    ArrayAdapter<String> dateAdapter;
    ArrayAdapter<String> timeAdapter;
    /**
     * Holds the chosen start date in yyyy-MM-dd form once submit has resolved it from the spinner.
     */
    private String selectedDate = "";
    private String selectedTimeRange = "";
    /**
     * Shared with the date picker; holds the last picked date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * dateInDMY is the form shown to the user and stored for a picked date; dateInYMD is the form
     * sent to the server.
     */
    String dateInDMY = "dd-MM-yyyy";
    String dateInYMD = "yyyy-MM-dd";
    /**
     * City labels returned by the city search, used as Location names when the booking is built.
     */
    String fromCity = "";
    String toCity = "";
    SessionManager userSession;
    List<String> dateList = new ArrayList<>();
    List<String> timeList = new ArrayList<>();
    LinearLayout ll_price;
    private FreeCabTempBkg freeCab;
    /**
     * Source city id kept as text and parsed to an int at submit; it stays empty until a source
     * city is picked.
     */
    private String fromid = "";
    /**
     * The acknowledgement dialog, kept as a field so that the success response can dismiss it.
     */
    Dialog dialog;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Appended to the network error code shown on a failed request; this class only ever sets it
     * to 1.
     */
    int regisfree = 1;

    private TextView header_tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The menu drawer wraps the content view, so the layout is attached through MenuDrawer
        // rather than setContentView.
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_register_free_cab);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.cab_availability));


        // Debug-level events are dropped before they are sent.
        SentryAndroid.init(
                this,
                options -> {
                    // The beforeSend hook returns null for DEBUG-level events, which discards
                    // them, and passes every other event on unchanged.
                    options.setBeforeSend(
                            (event, hint) -> {
                                if (SentryLevel.DEBUG.equals(event.getLevel()))
                                    return null;
                                else
                                    return event;
                            });
                });

        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Opens the side menu on any touch of the menu button and then tries to hide the
                // soft keyboard.
                mMenuDrawer.openMenu();
                // getCurrentFocus can return null when no view has focus; the resulting exception
                // is caught and reported to Sentry, so the touch still opens the menu.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
                // Returning true consumes the touch, so no click handler on the button runs.
                return true;
            }
        });

        getSupportActionBar().hide();
        initBase(this);
        // Must exist before the acknowledgement dialog is used, because its confirm button checks
        // connectivity and builds the request through this client.
        oHttpVendorClient = new VolleyVendorClient(this);
        ll_to_city = (LinearLayout) findViewById(R.id.ll_to_city);
        ll_cab_type = (LinearLayout) findViewById(R.id.ll_cab_type);
        rb_btype_outstation = (RadioButton) findViewById(R.id.rb_btype_outstation);
        rb_btype_local_trip = (RadioButton) findViewById(R.id.rb_btype_local_trip);
        // Each spinner is looked up before its setUp method runs, because that method sets the
        // adapter and listener on the field directly.
        spinner_date = (Spinner) findViewById(R.id.spinner_date);
        // Outstation is the starting mode, so the date list with the custom-date entry is loaded
        // first.
        setUpPickUpDateSpinner();
        spinner_time = (Spinner) findViewById(R.id.spinner_time);
        setUpTimeSpinnerForOutstation();
        ll_pickup_date = (LinearLayout) findViewById(R.id.ll_pickup_date);
        ll_pickup_time = (LinearLayout) findViewById(R.id.ll_pickup_time);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        // The whole date and time rows open their spinners, so a tap anywhere on the row acts like
        // a tap on the spinner.
        ll_pickup_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_date.performClick();
            }
        });
        ll_pickup_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_time.performClick();
            }
        });
        userSession = new SessionManager(RegisterFreeCabActivity.this);
        auto_city_from = (TextView) findViewById(R.id.auto_city_from);
        auto_city_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchCity(CITY_FROM_REQ_CODE);
            }
        });
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_cng = (TextView) findViewById(R.id.tv_cng);
        spinner_car_type = (Spinner) findViewById(R.id.spinner_car_type);
        rl_cng = (RelativeLayout) findViewById(R.id.rl_cng);
        // The CNG row forwards taps to the car type spinner; position 0 of that spinner counts as
        // no answer and position 1 as CNG at submit.
        rl_cng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_car_type.performClick();
            }
        });
        ll_car_type = (LinearLayout) findViewById(R.id.ll_car_type);
        cb_shared = (CheckBox) findViewById(R.id.cb_shared);
        cb_full_cab = (CheckBox) findViewById(R.id.cb_full_cab);
        auto_city_to = (TextView) findViewById(R.id.auto_city_to);
        auto_city_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCity(CITY_TO_REQ_CODE);
            }
        });
        auto_select_car = (TextView) findViewById(R.id.auto_select_car);
        // Both the cab and driver labels open search screens whose results come back through
        // onActivityResult under SELECT_CAR_REQ_CODE and SELECT_DRIVER_REQ_CODE.
        auto_select_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchCity = new Intent(RegisterFreeCabActivity.this, SearchApprovedCabActivity.class);
                startActivityForResult(searchCity, SELECT_CAR_REQ_CODE);
            }
        });
        auto_select_driver = (TextView) findViewById(R.id.auto_select_driver);
        auto_select_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchCity = new Intent(RegisterFreeCabActivity.this, SearchApprovedDriverActivity.class);
                startActivityForResult(searchCity, SELECT_DRIVER_REQ_CODE);
            }
        });
        et_amount = (EditText) findViewById(R.id.et_amount);
        btn_submit_free_cab = (Button) findViewById(R.id.btn_submit_free_cab);
        btn_submit_free_cab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedTimeRange returns null while the custom-range entry is still
                // selected; that is the first case rejected below.
                final String range = getSelectedTimeRange();
                regisfree = 1;
                try {
                    // A single-entry date list is the local-trip list, so the date is taken as
                    // today in yyyy-MM-dd instead of being mapped from the spinner position.
                    if (dateList.size() == 1) {
                        Date MydateString = Calendar.getInstance().getTime();
                        SimpleDateFormat dateFormat = new SimpleDateFormat(dateInYMD);
                        selectedDate = dateFormat.format(MydateString);
                    } else {
                        selectedDate = getSelectedDate();
                    }
                    // The checks run in a fixed order and only the first failure is reported. For
                    // example, with no time chosen, no cab and no destination, only the
                    // invalid-time message appears.
                    if (range == null) {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.invalid_time_range), Toast.LENGTH_SHORT).show();
                    } else if (selectedCab == null) {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_blnk_car), Toast.LENGTH_SHORT).show();
                    } else if (auto_city_to.getText().equals("") && !rb_btype_local_trip.isChecked()) {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_destination_city), Toast.LENGTH_SHORT).show();
                    } else if (!cb_full_cab.isChecked() && !cb_shared.isChecked() && !rb_btype_local_trip.isChecked()) {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warning_shared_full), Toast.LENGTH_SHORT).show();
                    } else if (auto_select_car.getText().toString().equals("")) {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_blnk_car), Toast.LENGTH_SHORT).show();
                    } else if (auto_select_driver.getText().toString().equals("")) {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_blnk_drv), Toast.LENGTH_SHORT).show();
                    } else if (auto_city_from.getText().toString().equals("")) {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_src_city), Toast.LENGTH_SHORT).show();
                    } else if (selectedDate.equals("")) {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_blank_date), Toast.LENGTH_SHORT).show();
                    } else if (range.equals("")) {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_blnk_time), Toast.LENGTH_SHORT).show();
                    } else if (rb_btype_outstation.isChecked() && et_amount.getText().toString().equals("")) {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.wwarn_blnk_amnt), Toast.LENGTH_SHORT).show();
                    } else if (rl_cng.getVisibility() == View.VISIBLE && spinner_car_type.getSelectedItemPosition() == 0) {
                        Toast.makeText(RegisterFreeCabActivity.this, getString(R.string.warn_cng), Toast.LENGTH_SHORT).show();
                    } else {
                        freeCab = new FreeCabTempBkg();
                        int amt = 0;
                        if (rb_btype_outstation.isChecked()) {
                            // Parsed only for outstation; a local trip keeps amt at 0.
                            amt = Integer.valueOf(et_amount.getText().toString());
                        }
                        freeCab.setAmount(amt);
                        Location src = new Location();
                        src.setName(fromCity);
                        // fromid was filled from the city search result, so it holds the decimal
                        // id text that parseInt expects.
                        src.setCode(Integer.parseInt(fromid));
                        freeCab.setSource(src);
                        // An outstation trip takes its destination id from the session, where
                        // onActivityResult stored it; a local trip reuses the source city as its
                        // destination.
                        if (rb_btype_outstation.isChecked()) {
                            Location dest = new Location();
                            dest.setName(toCity);
                            dest.setCode(Integer.parseInt(userSession.getToCityID()));
                            freeCab.setDestination(dest);
                        } else {
                            Location dest = new Location();
                            dest.setName(fromCity);
                            dest.setCode(Integer.parseInt(fromid));
                            freeCab.setDestination(dest);
                        }
                        freeCab.setStartDate(selectedDate);
                        Cab cab = new Cab();
                        // The booking marks the cab as CNG when the cab record already says so or
                        // when the vendor answered the CNG question with position 1.
                        cab.setHasCNG(selectedCab.getHasCNG() == 1 || spinner_car_type.getSelectedItemPosition() == 1 ? 1 : 0);
                        cab.setId(selectedCab.getId());
                        freeCab.setCab(cab);
                        // Full-cab maps to the one-way flag, and both flags become 0/1 integers
                        // for the server.
                        freeCab.setIsOneWay(cb_full_cab.isChecked() ? 1 : 0);
                        freeCab.setIsShared(cb_shared.isChecked() ? 1 : 0);
                        freeCab.setIsLocalTrip(rb_btype_local_trip.isChecked() ? 1 : 0);
                        Driver driver = new Driver();
                        driver.setId(selectedDriver.getId());
                        freeCab.setDriver(driver);
                        // The range is split on " to ", for example "6am to 12pm" into "6am" and
                        // "12pm". The start time becomes "06:00:00" and the duration becomes 6
                        // hours.
                        String selectedTimeRange[] = getTimeArray(range);
                        freeCab.setStartTime(getTimeIn24HrFormat(selectedTimeRange[0]));
                        freeCab.setDuration(getDuration(selectedTimeRange));
                        // Nothing is sent yet; the request goes out only when the vendor confirms
                        // in the acknowledgement dialog.
                        showAcknowledgementDialog(freeCab, range);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }

            }
        });

        rb_btype_local_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to a local trip hides the destination and shared/full rows, and it
                // clears their inputs so that hidden values are not sent.
                ll_to_city.setVisibility(View.GONE);
                ll_cab_type.setVisibility(View.GONE);
                rb_btype_local_trip.setChecked(true);
                rb_btype_outstation.setChecked(false);
                rb_btype_outstation.setClickable(true);
                // Replaces the date list with the today-only list; the date spinner's old listener
                // stays attached, but its size check keeps the date picker from opening on a
                // single-entry list.
                setUpDateSpinnerForToday();
                cb_shared.setChecked(false);
                cb_full_cab.setChecked(false);
                et_amount.setText("");
                if (ll_price.getVisibility() == View.VISIBLE) {
                    ll_price.setVisibility(View.GONE);
                }
            }
        });

        rb_btype_outstation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to outstation restores the destination and shared/full rows,
                // reloads the date list with its custom-date entry and shows the price row again.
                ll_to_city.setVisibility(View.VISIBLE);
                ll_cab_type.setVisibility(View.VISIBLE);
                rb_btype_outstation.setChecked(true);
                rb_btype_local_trip.setChecked(false);
                rb_btype_local_trip.setClickable(true);
                setUpPickUpDateSpinner();
                if (ll_price.getVisibility() == View.GONE) {
                    ll_price.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MeterDownActivity is started explicitly and this screen
        // is finished; the success response also leaves through this method.
        super.onBackPressed();
        Intent backToMeterDown = new Intent(RegisterFreeCabActivity.this, MeterDownActivity.class);
        startActivity(backToMeterDown);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no Intent, for example one cancelled with back, leaves the form
        // unchanged.
        if (data != null) {
            try {
                if (requestCode == CITY_FROM_REQ_CODE) {
                    // The city id arrives as an int extra and defaults to 0 when missing; it is
                    // kept as text both here and in the session.
                    fromid = String.valueOf(data.getIntExtra("id", 0));
                    userSession.setFromCityID(fromid);
                    fromCity = data.getStringExtra("label");
                    userSession.setFromCityName(fromCity);
                    auto_city_from.setText(fromCity);
                    // Changing the source clears the destination in both the label and the
                    // session, so a destination chosen for an old source cannot carry over.
                    auto_city_to.setText("");
                    userSession.setToCityName("");
                    userSession.setToCityID("");
                } else if (requestCode == CITY_TO_REQ_CODE) {
                    // A destination result is ignored unless the trip is outstation. It is
                    // rejected when no source is set or when its id equals the source id kept in
                    // the session.
                    if (rb_btype_outstation.isChecked()) {
                        if (auto_city_from.getText().equals("")) {
                            Toast.makeText(this, getResources().getString(R.string.from_city_err), Toast.LENGTH_SHORT).show();
                        } else if (userSession.getFromCityID().equals(String.valueOf(data.getIntExtra("id", 0)))) {
                            Toast.makeText(this, getResources().getString(R.string.err_city_select), Toast.LENGTH_SHORT).show();
                            auto_city_to.setText("");
                        } else {
                            toCity = data.getStringExtra("label");
                            auto_city_to.setText(toCity);
                            userSession.setToCityName(toCity);
                            userSession.setToCityID(String.valueOf(data.getIntExtra("id", 0)));
                        }
                    }
                } else if (requestCode == SELECT_CAR_REQ_CODE) {
                    if (data.hasExtra(SELECTED_CAB)) {
                        selectedCab = (Cab) data.getSerializableExtra(SELECTED_CAB);
                        // The cab label reads "number ( model )", and the car type row is revealed
                        // on the first cab picked.
                        auto_select_car.setText(selectedCab.getNumber() + " ( " + selectedCab.getModel() + " )");
                        if (ll_car_type.getVisibility() == View.GONE) {
                            ll_car_type.setVisibility(View.VISIBLE);
                        }
                        // A cab already marked CNG shows a fixed CNG label and hides the question
                        // row. Any other cab shows the question row, which submit then requires to
                        // be answered.
                        if (selectedCab.getHasCNG() == 1) {
                            tv_car_type.setText(getResources().getString(R.string.car_type));
                            if (rl_cng.getVisibility() == View.VISIBLE) {
                                rl_cng.setVisibility(View.GONE);
                            }
                            tv_cng.setVisibility(View.VISIBLE);
                            tv_cng.setText(getResources().getString(R.string.cng));
                        } else {
                            if (tv_cng.getVisibility() == View.VISIBLE) {
                                tv_cng.setVisibility(View.GONE);
                            }
                            tv_car_type.setText(getResources().getString(R.string.is_this_cng));
                            rl_cng.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (requestCode == SELECT_DRIVER_REQ_CODE) {
                    if (data.hasExtra(SELECTED_DRIVER)) {
                        selectedDriver = (Driver) data.getSerializableExtra(SELECTED_DRIVER);
                        // The driver label reads "name ( primary contact number )"; a driver
                        // without a primary contact throws here, and the exception is caught
                        // below.
                        auto_select_driver.setText(selectedDriver.getName() + " ( " + selectedDriver.getPrimaryContact().getNumber() + " )");
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                Sentry.captureException(e);
            }
        }
    }

    /**
     * Shows a full-width summary of the booking and sends it only when the vendor confirms; the
     * dialog is kept in the dialog field so that the success response can dismiss it.
     */
    private void showAcknowledgementDialog(final FreeCabTempBkg freeCab, final String slot) {
        dialog = new Dialog(RegisterFreeCabActivity.this);
        dialog.setContentView(R.layout.layout_free_cab_acknowledgement);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_ack_header = (TextView) dialog.findViewById(R.id.tv_ack_label);
        tv_ack_header.setText(getResources().getString(R.string.ack_header));
        TextView tv_src_city = (TextView) dialog.findViewById(R.id.tv_src_city);
        tv_src_city.setText(freeCab.getSource().getName());
        TextView tv_to_city = (TextView) dialog.findViewById(R.id.tv_to_city);
        tv_to_city.setText(freeCab.getDestination().getName());
        TextView tv_date = (TextView) dialog.findViewById(R.id.tv_date);
        // The stored start date is in yyyy-MM-dd and is shown as dd-MM-yyyy, for example
        // 2024-03-05 becomes 05-03-2024; if parsing fails, the date text is left unset.
        SimpleDateFormat sdf = null;
        try {
            SimpleDateFormat sdf_df = new SimpleDateFormat(dateInDMY);
            sdf = new SimpleDateFormat(dateInYMD);
            java.util.Date d = sdf.parse(freeCab.getStartDate());
            java.sql.Date sqlDate = new java.sql.Date(d.getTime());
            String reportDate = sdf_df.format(sqlDate);
            tv_date.setText(reportDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TextView tv_time = (TextView) dialog.findViewById(com.cydetia.spot.R.id.tv_time);
        // The slot is shown exactly as chosen, for example "12pm to 4pm" or a custom "9am to 2pm".
        tv_time.setText(slot);
        Button btn_acknowledge = (Button) dialog.findViewById(R.id.btn_acknowledge);
        btn_acknowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regisfree = 1;
                // The raw body is set before volleyReqHandler runs because the request's getBody
                // reads it from the client when Volley sends it. The HTTP instance must also be
                // fetched first, since volleyReqHandler builds the host URL from it.
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    oHttpVendorClient.setRawData(new Gson().toJson(freeCab));
                    volleyReqHandler("vendor/cabavailabilities/create?XDEBUG_SESSION_START=netbeans-xdebug", Request.Method.POST);
                } else {
                    Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a progress spinner and queues a JSON request whose URL comes from oHttpEIClient. Its
     * body, headers and params come from oHttpVendorClient when Volley sends the request, so the
     * raw data must already be set.
     */
    private void volleyReqHandler(String url, final int method) {
        ProgressDialogClass.DialogShow_Spin(RegisterFreeCabActivity.this, getResources().getString(R.string.loading));
        final String hostUrl = oHttpEIClient.getHostUrl(method, url);
        jsonObjectRequest = new JsonObjectRequest(method, hostUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress spinner and the acknowledgement dialog are both closed
                        // before the server reply is examined.
                        ProgressDialogClass.DialogEnd();
                        dialog.dismiss();
                        Gson g = new Gson();
                        // The reply is read into JSONArrayParser. A success flag shows its message
                        // and leaves the screen through onBackPressed; otherwise every error
                        // string is listed in a dialog.
                        JSONArrayParser obj = g.fromJson(response.toString(), JSONArrayParser.class);
                        if (obj.isSuccess()) {
                            Toast.makeText(RegisterFreeCabActivity.this, obj.getMessage(), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                            finish();
                        } else {
                            ArrayList<String> aErrorMessages = obj.getErrors();
                            getErrors("Errors!", aErrorMessages);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure closes the progress spinner and shows a fixed error
                // code built from a prefix and regisfree.
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(RegisterFreeCabActivity.this, "Error", "VND-RCFA-NW" + regisfree);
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
        // The queue is obtained for the client's certificate and this host URL; the request then
        // gets a retry policy built from a 5000 argument before it is added.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows a dialog with the given title and one error per line. An empty list gives an empty
     * message, and web addresses and other link types in the text become clickable.
     */
    private void getErrors(String typeData, ArrayList<String> aErrorMessages) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(subView);
        TextView txt_Title = (TextView) subView.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) subView.findViewById(R.id.txt_Message);
        TextView txt_Link = (TextView) subView.findViewById(R.id.txt_Link);
        txt_Title.setText(typeData);
        StringBuilder errorBuilder = null;
        if (aErrorMessages.size() != 0) {

            errorBuilder = new StringBuilder();

            if (aErrorMessages.size() >= 1) {
                for (String error : aErrorMessages) {
                    errorBuilder.append(error);
                    errorBuilder.append("\n");
                }
            }
        }
        txt_Message.setText(errorBuilder == null ? "" : errorBuilder.toString());
        Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
        Linkify.addLinks(txt_Message, Linkify.ALL);
        subView.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Opens the city search, marking it as a source or destination search; a destination search
     * also receives the current source id, which is an empty string before any source is picked.
     */
    private void searchCity(int requestCode) {
        Intent searchCity = new Intent(this, SearchableSpinnerActivity.class);
        searchCity.putExtra(BUNDLE_KEY, requestCode == CITY_FROM_REQ_CODE ? BUNDLE_VALUE_FROM : BUNDLE_VALUE_TO);
        if (requestCode == CITY_TO_REQ_CODE) {
            if (fromid != null) {
                searchCity.putExtra(SELECTED_FROM_CITY_ID, fromid);
            }
        }
        startActivityForResult(searchCity, requestCode);
    }

    /**
     * Fills the time spinner from the time_arrays resource. Picking the last entry opens the
     * custom range picker, and that entry never stands as a valid choice, since
     * getSelectedTimeRange returns null for it.
     */
    private void setUpTimeSpinnerForOutstation() {
        List<String> localTimeArrayList = Arrays.asList(getResources().getStringArray(R.array.time_arrays));
        if (timeList.size() > 0) {
            timeList.clear();
        }
        for (String date : localTimeArrayList) {
            timeList.add(date);
        }
        timeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, timeList);
        spinner_time.setAdapter(timeAdapter);
        spinner_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the last position triggers the custom picker; the dialog's dismiss listener
                // then moves the selection back to position 0.
                if (i == timeList.size() - 1) {
                    openCustomTimePickerLayout();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                spinner_time.setSelection(0);
            }
        });
    }

    /**
     * Each one-element array holds a value that the anonymous listeners below update and the OK
     * handler reads. Index 0 of hours is am and index 1 is pm, and the pickers start at 1am to
     * 2am.
     */
    private void openCustomTimePickerLayout() {
        final int[] from_time = new int[1];
        final int[] to_time = new int[1];
        final int[] from_meridiem = new int[1];
        final int[] to_meridiem = new int[1];
        final String[] hours = new String[]{"am", "pm"};
        final Dialog timeDialog = new Dialog(this);
        timeDialog.setContentView(R.layout.layout_time_picker);
        timeDialog.setCanceledOnTouchOutside(true);
        // Every dismissal, whether by OK or by touching outside, selects position 0. After OK that
        // is the new custom range; otherwise it moves the spinner off the custom-range entry.
        timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                spinner_time.setSelection(0);
            }
        });

        NumberPicker am_pm_from = (NumberPicker) timeDialog.findViewById(R.id.ampm_picker_from);
        am_pm_from.setMinValue(0);
        am_pm_from.setMaxValue(hours.length - 1);
        am_pm_from.setDisplayedValues(hours);
        am_pm_from.setWrapSelectorWheel(true);
        from_meridiem[0] = am_pm_from.getValue();

        NumberPicker am_pm_to = (NumberPicker) timeDialog.findViewById(R.id.ampm_picker_to);
        am_pm_to.setMinValue(0);
        am_pm_to.setMaxValue(hours.length - 1);
        am_pm_to.setDisplayedValues(hours);
        am_pm_to.setWrapSelectorWheel(true);
        to_meridiem[0] = am_pm_to.getValue();

        NumberPicker from = (NumberPicker) timeDialog.findViewById(R.id.timePicker_from);
        from.setMinValue(1);
        from.setMaxValue(12);
        from.setWrapSelectorWheel(true);
        from_time[0] = from.getValue();

        NumberPicker to = (NumberPicker) timeDialog.findViewById(R.id.timePicker_to);
        to.setMinValue(1);
        to.setMaxValue(12);
        to.setValue(2);
        to.setWrapSelectorWheel(true);
        to_time[0] = to.getValue();


        am_pm_from.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                from_meridiem[0] = numberPicker.getValue();
            }
        });
        am_pm_to.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                to_meridiem[0] = numberPicker.getValue();
            }
        });

        from.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                from_time[0] = picker.getValue();
            }
        });

        to.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                to_time[0] = picker.getValue();
            }
        });
        Button btn_time_ok = (Button) timeDialog.findViewById(R.id.btn_ok_custom_time);
        btn_time_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds "h:00 am/pm" strings for the check, for example from 9 pm to 11 pm gives
                // "9:00 pm" and "11:00 pm", which passes. 11 pm to 1 am fails because the range
                // would cross midnight.
                String from_segment = from_time[0] + ":00" + " " + hours[from_meridiem[0]];
                String to_segment = to_time[0] + ":00" + " " + hours[to_meridiem[0]];
                if (!isFromTimeLessThanToTime(from_segment, to_segment)) {
                    Toast.makeText(RegisterFreeCabActivity.this, "Incorrect range of time.", Toast.LENGTH_SHORT).show();
                } else {
                    // The stored form such as "9pm to 11pm" matches the hhaa pattern used later to
                    // compute start time and duration.
                    selectedTimeRange = from_time[0] + hours[from_meridiem[0]] + " to " + to_time[0] + hours[to_meridiem[0]];
                    int arraySize = getResources().getStringArray(R.array.time_arrays).length;
                    // The first custom range grows the list by one past the resource array; a
                    // later one removes that earlier entry first, so at most one custom range is
                    // ever listed.
                    if (timeList.size() > arraySize) {
                        timeList.remove(0);
                    }
                    timeList.add(0, selectedTimeRange);
                    spinner_time.setSelection(0);
                    timeDialog.dismiss();
                }
            }
        });
        timeDialog.show();
    }

    /**
     * Called after a date is picked. It drops an earlier picked date if the list already holds
     * one, then inserts the new date as dd-MM-yyyy at index 0 and selects it.
     */
    private void updateLabel() {
        if (dateList.size() > 3) {
            dateList.remove(0);
        }
        String myFormat = dateInDMY;
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        String dat = sdf.format(myCalendar.getTime());
        dateList.add(0, dat);
        spinner_date.setSelection(0);
    }

    /**
     * Converts both "h:mm am/pm" strings to 24-hour form and compares them as times of day. Any
     * parse failure returns false, which the caller treats as an invalid range.
     */
    private boolean isFromTimeLessThanToTime(String fromtime, String totime) {
        String time24hrfrom = null, time24hrto = null;
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        Date date1 = null;
        Date date2 = null;
        boolean fromTimeLessThanToTime = false;
        try {
            time24hrfrom = parseFormat.format(displayFormat.parse(fromtime));
            time24hrto = parseFormat.format(displayFormat.parse(totime));
            // A range ending at 12am becomes 24:00, which the lenient parser reads as the end of
            // the day, so 10pm to 12am is accepted rather than rejected as 22:00 to 00:00.
            if (time24hrto.equals("00:00")) {
                time24hrto = "24:00";
            }
            SimpleDateFormat fromSdf = new SimpleDateFormat("HH:mm");
            date1 = fromSdf.parse(time24hrfrom);
            date2 = fromSdf.parse(time24hrto);

            if (date1.getTime() < date2.getTime()) {
                fromTimeLessThanToTime = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fromTimeLessThanToTime;
    }

    /**
     * Maps the selected spinner position to a range string in the hhaa-parsable form. The last
     * position returns null, and positions outside the mapped cases return the previous
     * selectedTimeRange.
     */
    private String getSelectedTimeRange() {
        int pos = timeList.indexOf(spinner_time.getSelectedItem().toString());
        if (pos == timeList.size() - 1) {
            return null;
        } else if (timeList.size() > 4) {
            switch (pos) {
                case 0:
                    selectedTimeRange = timeList.get(0);
                    break;
                case 1:
                    selectedTimeRange = "6am to 12pm";
                    break;
                case 2:
                    selectedTimeRange = "12pm to 4pm";
                    break;
                case 3:
                    selectedTimeRange = "4pm to 10pm";
                    break;
                default:
                    break;
            }
        } else {
            switch (pos) {
                case 0:
                    selectedTimeRange = "6am to 12pm";
                    break;
                case 1:
                    selectedTimeRange = "12pm to 4pm";
                    break;
                case 2:
                    selectedTimeRange = "4pm to 10pm";
                    break;
                default:
                    break;
            }
        }
        return selectedTimeRange;
    }

    /**
     * Maps the selected date position to yyyy-MM-dd. Tomorrow and today are computed at call time,
     * and a position outside the cases returns the previous selectedDate.
     */
    private String getSelectedDate() throws ParseException {
        int pos = dateList.indexOf(spinner_date.getSelectedItem().toString());
        Calendar today = Calendar.getInstance();
        Date todayDate = today.getTime();
        today.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrowDate = today.getTime();
        DateFormat defParser = new SimpleDateFormat(dateInYMD);
        String todayStr = defParser.format(todayDate);
        String tomorrowStr = defParser.format(tomorrowDate);
        // A list longer than three holds a picked date at index 0 in dd-MM-yyyy; it is converted,
        // for example 05-03-2024 to 2024-03-05, and the fixed entries shift down by one.
        if (dateList.size() > 3) {
            switch (pos) {
                case 0:
                    SimpleDateFormat spl = new SimpleDateFormat(dateInDMY);
                    Date d = spl.parse(dateList.get(0));
                    String date = defParser.format(d);
                    selectedDate = date;
                    break;
                case 1:
                    selectedDate = tomorrowStr;
                    break;
                case 2:
                    selectedDate = todayStr;
                    break;
                default:
                    break;
            }
        } else {
            switch (pos) {
                case 0:
                    selectedDate = tomorrowStr;
                    break;
                case 1:
                    selectedDate = todayStr;
                    break;
                default:
                    break;
            }
        }
        return selectedDate;
    }

    /**
     * Loads the today resource list for local trips and attaches no new listener; submit then
     * treats a single-entry list as meaning today.
     */
    private void setUpDateSpinnerForToday() {
        dates = Arrays.asList(getResources().getStringArray(R.array.today));
        if (dateList.size() > 0) {
            dateList.clear();
        }
        for (String date : dates) {
            dateList.add(date);
        }
        dateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dateList);
        spinner_date.setAdapter(dateAdapter);
    }

    /**
     * Loads the outstation date list. Its last entry opens a date picker, and a picked date is
     * inserted at index 0 through updateLabel.
     */
    private void setUpPickUpDateSpinner() {
        dates = Arrays.asList(getResources().getStringArray(R.array.date_arrays));
        if (dateList.size() > 0) {
            dateList.clear();
        }
        for (String date : dates) {
            dateList.add(date);
        }
        dateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dateList);
        spinner_date.setAdapter(dateAdapter);
        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The size check stops the picker from opening on a single-entry list, which
                // matters because this listener stays on the spinner after a switch to a local
                // trip.
                if (dateList.size() > 1) {
                    if (i == dateList.size() - 1) {
                        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The picked date is written into the shared myCalendar, so the
                                // next picker opens on it and updateLabel formats it.
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                updateLabel();
                            }
                        };
                        final DatePickerDialog dateDialog = new DatePickerDialog(RegisterFreeCabActivity.this, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH));
                        dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Cancelling drops a date already inserted at index 0 and selects
                                // position 0, so the picker entry does not stay selected.
                                if (dateList.size() > 3) {
                                    dateList.remove(0);
                                }

                                spinner_date.setSelection(0);
                            }
                        });
                        // The earliest pickable date is two days from now, after the fixed
                        // today/tomorrow entries. The dialog has already taken its start date from
                        // the shared myCalendar.
                        Calendar minDate = Calendar.getInstance();
                        minDate.add(Calendar.DAY_OF_YEAR, 2);
                        dateDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                        dateDialog.show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Turns an hhaa time such as "4pm" into "16:00:00"; an unparsable value is logged and returns
     * an empty string.
     */
    private String getTimeIn24HrFormat(String time) {
        String time24hrfrom = "";
        SimpleDateFormat displayFormat = new SimpleDateFormat("hhaa", Locale.US);
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

        try {
            time24hrfrom = parseFormat.format(displayFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time24hrfrom;
    }

    /**
     * Returns the whole hours between the two ends of a range. For example "12pm" and "4pm" become
     * 12 and 16, giving 4; a parse failure is reported to Sentry and returns 0.
     */
    private int getDuration(String[] timeForDD) {
        int durationInHr = 0;
        String from = timeForDD[0];
        String to = timeForDD[1];
        SimpleDateFormat displayFormat = new SimpleDateFormat("hhaa", Locale.US);
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH");
        Date date1 = null;
        Date date2 = null;

        try {
            String time24hrfrom = parseFormat.format(displayFormat.parse(from));
            String time24hrto = parseFormat.format(displayFormat.parse(to));
            // A 12am end becomes hour 24 so that, for example, 10pm to 12am gives 2 instead of a
            // negative difference; the modulo keeps the result within 0 to 23.
            if (time24hrto.equals("00")) {
                time24hrto = "24:00";
            }

            date1 = parseFormat.parse(time24hrfrom);
            date2 = parseFormat.parse(time24hrto);
            long difference = date2.getTime() - date1.getTime();
            long hours = (difference / (1000 * 60 * 60)) % 24;
            durationInHr = (int) hours;
        } catch (ParseException e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
        return durationInHr;
    }

    /**
     * Splits a range on " to "; the callers expect exactly two parts, start then end, as in "6am"
     * and "12pm".
     */
    private String[] getTimeArray(String selectedTimeRange) {
        String timeForDisintegration = selectedTimeRange;
        String[] time = timeForDisintegration.split(" to ");
        return time;
    }
}
