/*
 * Lets a vendor register a cab as available: trip type, source and destination cities, cab,
 * driver, pickup date, time range, price and shared/full options. The city, cab and driver pickers
 * are other activities. Their results come back through onActivityResult, keyed by request code,
 * and land in fields and in the SessionManager. The date and time spinners are backed by the
 * mutable dateList and timeList. Their last entry opens a picker, and any custom pick is inserted
 * at index 0. The submit handler validates the form, maps spinner indexes to values and builds a
 * FreeCabTempBkg. The acknowledgement dialog then POSTs it as JSON through Volley.
 */
package com.cydetia.activity.booking.registerfreecab;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.search.SearchApprovedCabActivity;
import com.cydetia.activity.search.SearchApprovedDriverActivity;
import com.cydetia.activity.search.SearchableSpinnerActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.FreeCabTempBkg;
import gozo.com.cab.Cab;
import gozo.com.driver.Driver;
import gozo.com.place.Location;
import gozo.com.util.JSONArrayParser;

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

public class RegisterFreeCabActivity extends BaseActivity
{
    /**
     * Extra name and its two values sent to SearchableSpinnerActivity, so that one search screen
     * serves both the source and the destination lookup.
     */
    public static final String BUNDLE_KEY = "search";
    public static final String BUNDLE_VALUE_FROM = "from";
    public static final String BUNDLE_VALUE_TO = "to";
    /**
     * Request codes that onActivityResult uses to tell which picker returned; each must stay
     * distinct.
     */
    public static final int CITY_FROM_REQ_CODE = 2001;
    public static final int CITY_TO_REQ_CODE = 3001;
    public static final int SELECT_CAR_REQ_CODE = 4001;
    public static final int SELECT_DRIVER_REQ_CODE = 5001;
    /**
     * Extra names read from the cab and driver picker results; the selected objects arrive as
     * Serializable extras under these keys.
     */
    public static final String SELECTED_CAB = "selectedCab";
    public static final String SELECTED_DRIVER = "selectedDriver";
    /**
     * Sent with a destination search so the city list can leave out the chosen source city.
     */
    public static final String SELECTED_FROM_CITY_ID = "fromCityId";

    RadioButton rb_btype_outstation, rb_btype_local_trip;
    TextView auto_city_from, auto_city_to, auto_select_car, auto_select_driver;
    Button btn_submit_free_cab;
    EditText et_amount;
    CheckBox cb_shared, cb_full_cab;
    private Spinner spinner_date, spinner_time;
    /**
     * Filled by getSelectedDate, getSelectedTimeRange and the custom time picker. getSelectedDate
     * keeps this field's old value when the spinner index matches no case.
     */
    private String selectedDate = "", selectedTimeRange = "";
    LinearLayout ll_cab_type, ll_to_city, ll_pickup_date, ll_pickup_time, ll_price, ll_car_type;
    /**
     * Starts at the current time and afterwards holds the last date set in the date picker; it
     * also seeds the picker's initial year, month and day.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * dd-MM-yyyy is the format shown in the date list and the dialog, and yyyy-MM-dd is the format
     * put into the booking. fromCity and toCity hold the labels returned by the city search.
     */
    String dateInDMY = "dd-MM-yyyy", dateInYMD = "yyyy-MM-dd", fromCity = "", toCity = "";
    ArrayAdapter<String> dateAdapter, timeAdapter;
    SessionManager userSession;
    /**
     * Backing lists for the date and time adapters. The helpers below edit them in place, and the
     * index-to-value mapping depends on their current sizes.
     */
    List<String> dateList = new ArrayList<>(), timeList = new ArrayList<>();
    private List<String> dates;
    private TextView header_tv_title;
    Dialog dialog;
    /**
     * String form of the source city id; it stays empty until a source is chosen, and submit
     * parses it with Integer.parseInt.
     */
    private String fromid = "";
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Suffix appended to the error code shown on network failure, so the alert reads
     * "VND-RCFA-NW1".
     */
    int regisfree = 1;

    /**
     * Null until the matching picker returns; submit reads their ids and the cab's CNG flag.
     */
    Cab selectedCab;
    Driver selectedDriver;

    Spinner spinner_car_type;
    TextView tv_car_type, tv_cng;
    RelativeLayout rl_cng;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        GLogger.init(this);
        // The content layout is set through the drawer rather than setContentView, so the drawer
        // hosts both the form and the side menu; the findViewById calls below depend on this
        // having run first.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_register_free_cab);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton) findViewById(R.id.menubar_button);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.cab_availability));

        // Returning true consumes every touch event on the menu button, so openMenu runs on each
        // event of the gesture, not only on a click.
        menubar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mMenuDrawer.openMenu();

                try
                {
                    /*Hide Keyboard when opening Menubar*/
                    final View view = getCurrentFocus();
                    if (view != null)
                    {
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                catch (Exception e)
                {
                    GLogger.error(e);
                }

                return true;
            }
        });

        // The custom header title set above takes the place of the hidden action bar.
        getSupportActionBar().hide();

        initBase(this);
        // Vendor client used later for the connectivity check, the raw JSON body, the headers and
        // the certificate of the create request.
        oHttpVendorClient = new VolleyVendorClient(this);

        ll_to_city = (LinearLayout) findViewById(R.id.ll_to_city);
        ll_cab_type = (LinearLayout) findViewById(R.id.ll_cab_type);
        rb_btype_outstation = (RadioButton) findViewById(R.id.rb_btype_outstation);
        rb_btype_local_trip = (RadioButton) findViewById(R.id.rb_btype_local_trip);

        spinner_date = (Spinner) findViewById(R.id.spinner_date);
        // Outstation is the starting mode, so the full date list is loaded; the local-trip handler
        // swaps it for the today list.
        setUpPickUpDateSpinner();

        spinner_time = (Spinner) findViewById(R.id.spinner_time);
        // Time ranges are loaded once here; switching between outstation and local keeps timeList
        // as it is.
        setUpTimeSpinnerForOutstation();

        ll_pickup_date = (LinearLayout) findViewById(R.id.ll_pickup_date);
        ll_pickup_time = (LinearLayout) findViewById(R.id.ll_pickup_time);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        // Taps on the whole date and time rows are forwarded to the spinners, so the dropdown
        // opens even when the tap misses the spinner.
        ll_pickup_date.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                spinner_date.performClick();
            }
        });

        ll_pickup_time.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                spinner_time.performClick();
            }
        });

        userSession = new SessionManager(this);
        auto_city_from = (TextView) findViewById(R.id.auto_city_from);
        auto_city_from.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both city fields use searchCity; the request code decides whether the result
                // fills the source or the destination.
                searchCity(CITY_FROM_REQ_CODE);
            }
        });

        tv_car_type = (TextView)findViewById(R.id.tv_car_type);
        tv_cng = (TextView)findViewById(R.id.tv_cng);
        spinner_car_type = (Spinner)findViewById(R.id.spinner_car_type);
        rl_cng = (RelativeLayout)findViewById(R.id.rl_cng);
        // The CNG row only wraps the car-type spinner. It is shown for cabs whose hasCNG flag is
        // not 1, and submit then requires an answer.
        rl_cng.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                spinner_car_type.performClick();
            }
        });

        ll_car_type = (LinearLayout) findViewById(R.id.ll_car_type);
        cb_shared = (CheckBox) findViewById(R.id.cb_shared);
        cb_full_cab = (CheckBox) findViewById(R.id.cb_full_cab);

        auto_city_to = (TextView) findViewById(R.id.auto_city_to);
        auto_city_to.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchCity(CITY_TO_REQ_CODE);
            }
        });

        auto_select_car = (TextView) findViewById(R.id.auto_select_car);
        auto_select_car.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent carListIntent = new Intent(RegisterFreeCabActivity.this, SearchApprovedCabActivity.class);
                startActivityForResult(carListIntent, SELECT_CAR_REQ_CODE);
            }
        });

        auto_select_driver = (TextView) findViewById(R.id.auto_select_driver);
        auto_select_driver.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent driverListIntent = new Intent(RegisterFreeCabActivity.this, SearchApprovedDriverActivity.class);
                startActivityForResult(driverListIntent, SELECT_DRIVER_REQ_CODE);
            }
        });

        et_amount = (EditText) findViewById(R.id.et_amount);
        btn_submit_free_cab = (Button) findViewById(R.id.btn_submit_free_cab);
        btn_submit_free_cab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This local shadows the field. It is null when the custom-range entry is still
                // selected, and that case is checked before any equals call on it.
                String selectedTimeRange = getSelectedTimeRange();
                regisfree = 1;

                try
                {
                    /*Setting current date if no any options was added*/
                    if (dateList.size() == 1)
                    {
                        // When the date list holds a single entry, today's date in yyyy-MM-dd is
                        // used directly instead of mapping the spinner index.
                        Date d = Calendar.getInstance().getTime();
                        DateFormat dt = new SimpleDateFormat(dateInYMD);
                        selectedDate = dt.format(d);
                    } else
                        selectedDate = getSelectedDate();

                    // Each failed check shows one toast and stops; only when every check passes is
                    // a booking built. The null-cab check has to come before the builder reads
                    // selectedCab.getHasCNG.
                    if (selectedTimeRange == null)
                    {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.invalid_time_range), Toast.LENGTH_SHORT).show();
                    } else if (selectedCab == null)
                    {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_blnk_car), Toast.LENGTH_SHORT).show();
                    }
                    else if(auto_city_to.getText()
                            .equals("") && !rb_btype_local_trip.isChecked())
                    {
                        // Only an outstation trip needs a destination; local trips reuse the
                        // source city.
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_destination_city), Toast.LENGTH_SHORT).show();
                    }
                    else if (!cb_full_cab.isChecked() && !cb_shared.isChecked() && !rb_btype_local_trip.isChecked())
                    {
                        // Outstation needs shared, full cab, or both ticked; the local-trip
                        // handler clears both boxes.
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warning_shared_full), Toast.LENGTH_SHORT).show();
                    }
                    else if (auto_select_car.getText().toString().equals(""))
                    {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_blnk_car), Toast.LENGTH_SHORT).show();
                    }
                    else if (auto_select_driver.getText().toString().equals(""))
                    {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_blnk_drv), Toast.LENGTH_SHORT).show();
                    }
                    else if (auto_city_from.getText().toString().equals(""))
                    {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_src_city), Toast.LENGTH_SHORT).show();
                    }
                    else if (selectedDate.equals(""))
                    {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_blank_date), Toast.LENGTH_SHORT).show();
                    }
                    else if(selectedTimeRange.equals(""))
                    {
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.warn_blnk_time), Toast.LENGTH_SHORT).show();
                    }
                    else if(rb_btype_outstation.isChecked() && et_amount.getText().toString().equals(""))
                    {
                        // A price is required only for outstation; local trips hide the price row
                        // and send 0.
                        Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.wwarn_blnk_amnt), Toast.LENGTH_SHORT).show();
                    }
                    else if(rl_cng.getVisibility() == View.VISIBLE && spinner_car_type.getSelectedItemPosition() == 0)
                    {
                        // Position 0 of the car-type spinner counts as unanswered; the check
                        // applies only while the CNG question row is visible.
                        Toast.makeText(RegisterFreeCabActivity.this, getString(R.string.warn_cng), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        freeCab = new FreeCabTempBkg();
                        // For local trips the amount field is ignored and 0 is sent, even if text
                        // remains in it.
                        freeCab.setAmount(rb_btype_outstation.isChecked() ? Integer.valueOf(et_amount.getText().toString()):0);

                        Location source = new Location();
                        source.setName(fromCity);
                        // The source code comes from the fromid field, set when the source search
                        // returned.
                        source.setCode(Integer.parseInt(fromid));
                        freeCab.setSource(source);

                        // Outstation takes the destination id from the session, where
                        // onActivityResult stored it. A local trip sends the source as its own
                        // destination.
                        if(rb_btype_outstation.isChecked())
                        {
                            Location destination = new Location();
                            destination.setName(toCity);
                            destination.setCode(Integer.parseInt(userSession.getToCityID()));
                            freeCab.setDestination(destination);
                        }
                        else
                        {
                            Location destination = new Location();
                            destination.setName(fromCity);
                            destination.setCode(Integer.parseInt(fromid));
                            freeCab.setDestination(destination);
                        }


                        freeCab.setStartDate(selectedDate);

                        Cab cab = new Cab();
                        // CNG is 1 when the cab already reports it, or when the vendor picked
                        // position 1 in the question spinner. A cab with flag 0 and answer 1
                        // therefore sends 1; flag 0 and answer 2 sends 0.
                        cab.setHasCNG(selectedCab.getHasCNG() == 1 || spinner_car_type.getSelectedItemPosition() == 1 ? 1 : 0);
                        cab.setId(selectedCab.getId());
                        freeCab.setCab(cab);
                        // The full-cab box maps to isOneWay. Both flags are 0 for local trips,
                        // since that mode unticks the boxes.
                        freeCab.setIsOneWay(cb_full_cab.isChecked() ? 1 : 0);
                        freeCab.setIsShared(cb_shared.isChecked() ? 1 : 0);
                        freeCab.setIsLocalTrip(rb_btype_local_trip.isChecked() ? 1 : 0);

                        Driver driver = new Driver();
                        driver.setId(selectedDriver.getId());
                        freeCab.setDriver(driver);
                        // A range such as "6am to 12pm" splits into "6am" and "12pm", giving start
                        // "06:00:00" and a duration of 6 hours.
                        String[] timeArray = getTimeArray(selectedTimeRange);
                        freeCab.setStartTime(getTimeIn24HrFormat(timeArray[0]));
                        freeCab.setDuration(getDuration(timeArray));
                        showAcknowledgementDialog(freeCab, selectedTimeRange);
                    }
                }
                catch (ParseException e)
                {
                    // Only getSelectedDate's date parsing throws ParseException here; the time
                    // helpers catch their own.
                    GLogger.error(e);
                }
            }
        });

        rb_btype_local_trip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Local mode hides destination and cab-type rows, so submit skips the destination
                // and shared/full checks.
                ll_to_city.setVisibility(View.GONE);
                ll_cab_type.setVisibility(View.GONE);

                // Both radio buttons are set by hand so that exactly one stays checked.
                rb_btype_local_trip.setChecked(true);
                rb_btype_outstation.setChecked(false);
                rb_btype_outstation.setClickable(true);

                // The date spinner's listener from setUpPickUpDateSpinner stays attached; its size
                // check stops a one-entry list from opening the date picker.
                setUpDateSpinnerForToday();

                /*Reset*/
                cb_shared.setChecked(false);
                cb_full_cab.setChecked(false);
                // Clearing the amount and both boxes keeps outstation-only values out of a local
                // booking.
                et_amount.setText("");

                /*Hide Price View if visible*/
                if (ll_price.getVisibility() == View.VISIBLE)
                    ll_price.setVisibility(View.GONE);
            }
        });
        rb_btype_outstation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Outstation mode brings the destination and cab-type rows back and reloads the
                // full date list, which drops any custom date picked earlier.
                ll_to_city.setVisibility(View.VISIBLE);
                ll_cab_type.setVisibility(View.VISIBLE);

                rb_btype_outstation.setChecked(true);
                rb_btype_local_trip.setChecked(false);
                rb_btype_local_trip.setClickable(true);

                setUpPickUpDateSpinner();

                /*Show Price View if hidden*/
                if (ll_price.getVisibility() == View.GONE)
                    ll_price.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this screen; the main screen is then started explicitly. The success path
        // of the create request also goes through here.
        super.onBackPressed();

        Intent mainScreenActivity = new Intent(RegisterFreeCabActivity.this, MeterDownActivity.class);
        startActivity(mainScreenActivity);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no data, such as a cancelled picker, changes nothing.
        if (data != null)
        {
            try
            {
                if (requestCode == CITY_FROM_REQ_CODE)
                {
                    // A missing "id" extra falls back to 0. The id is kept both here and in the
                    // session, and submit parses it back to an int.
                    fromid = String.valueOf(data.getIntExtra("id", 0));

                    userSession.setFromCityID(fromid);

                    fromCity = data.getStringExtra("label");
                    userSession.setFromCityName(fromCity);
                    auto_city_from.setText(fromCity);


                    /*For clearing destination city if from city is changed*/
                    auto_city_to.setText("");
                    // Changing the source clears the destination in the view and in the session,
                    // so a destination chosen against the old source can't be submitted.
                    userSession.setToCityName("");
                    userSession.setToCityID("");
                }
                else if (requestCode == CITY_TO_REQ_CODE)
                {
                    // Destination results are used only in outstation mode, need a source first,
                    // and may not repeat the source id, compared as strings against the session
                    // copy.
                    if (rb_btype_outstation.isChecked())
                    {
                        if (auto_city_from.getText().equals(""))
                        {
                            Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.from_city_err), Toast.LENGTH_SHORT).show();
                        } else if (userSession.getFromCityID().equals(String.valueOf(data.getIntExtra("id", 0))))
                        {
                            // A destination equal to the source is rejected and the field is
                            // cleared.
                            Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.err_city_select), Toast.LENGTH_SHORT).show();
                            auto_city_to.setText("");
                        } else
                        {
                            // The session keeps the destination id, which submit reads back as the
                            // outstation destination code.
                            toCity = data.getStringExtra("label");
                            auto_city_to.setText(toCity);
                            userSession.setToCityName(toCity);
                            userSession.setToCityID(String.valueOf(data.getIntExtra("id", 0)));
                        }
                    }
                }
                else if (requestCode == SELECT_CAR_REQ_CODE)
                {
                    if (data.hasExtra(SELECTED_CAB))
                    {
                        // The cab label reads "number ( model )", and the car-type row is shown
                        // once any cab is picked.
                        selectedCab = (Cab) data.getSerializableExtra(SELECTED_CAB);
                        auto_select_car.setText(selectedCab.getNumber()
                                + " ( "
                                + selectedCab.getModel()
                                + " )");

                        if(ll_car_type.getVisibility() == View.GONE)
                            ll_car_type.setVisibility(View.VISIBLE);

                        // A cab flagged CNG gets a fixed label with the question hidden. Any other
                        // cab shows the question spinner, whose visibility makes submit demand an
                        // answer.
                        if(selectedCab.getHasCNG() == 1)
                        {
                            tv_car_type.setText(getResources().getString(R.string.car_type));
                            if(rl_cng.getVisibility() == View.VISIBLE)
                                rl_cng.setVisibility(View.GONE);
                            tv_cng.setVisibility(View.VISIBLE);
                            tv_cng.setText(getResources().getString(R.string.cng));
                        }
                        else
                        {
                            if(tv_cng.getVisibility() == View.VISIBLE)
                                tv_cng.setVisibility(View.GONE);
                            tv_car_type.setText(getResources().getString(R.string.is_this_cng));
                            rl_cng.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if (requestCode == SELECT_DRIVER_REQ_CODE)
                {
                    if (data.hasExtra(SELECTED_DRIVER))
                    {
                        // The driver label reads "name ( primary number )"; only the driver id is
                        // sent.
                        selectedDriver = (Driver) data.getSerializableExtra(SELECTED_DRIVER);
                        auto_select_driver.setText(selectedDriver.getName() + " ( " + selectedDriver.getPrimaryContact().getNumber() + " )");
                    }
                }
            }
            catch (Exception e)
            {
                GLogger.error(e);
            }
        }
    }

    /**
     * The last booking built by submit; the dialog receives it as a parameter and captures it for
     * the acknowledge button.
     */
    private FreeCabTempBkg freeCab;

    /**
     * Shows a full-width summary of the booking. Only its acknowledge button sends the request,
     * and tapping outside the dialog closes it without sending.
     */
    private void showAcknowledgementDialog(final FreeCabTempBkg freeCab, String selectedTimeRange)
    {
        // Kept in a field so the success callback can dismiss it. A failed request leaves it open,
        // so the vendor can press acknowledge again.
        dialog = new Dialog(RegisterFreeCabActivity.this);

        dialog.setContentView(R.layout.layout_free_cab_acknowledgement);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);

        ((TextView)dialog.findViewById(R.id.tv_ack_label)).setText(getResources().getString(R.string.ack_header));

        ((TextView)dialog.findViewById(R.id.tv_src_city)).setText(freeCab.getSource().getName());
        ((TextView)dialog.findViewById(R.id.tv_to_city)).setText(freeCab.getDestination().getName());


        TextView tv_date = (TextView)dialog.findViewById(R.id.tv_date);

        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateInDMY);
            // The stored yyyy-MM-dd start date is parsed and re-shown as dd-MM-yyyy; if parsing
            // fails, the date view keeps its layout text.
            Date date = new java.sql.Date(new SimpleDateFormat(dateInYMD).parse(freeCab.getStartDate()).getTime());
            tv_date.setText(simpleDateFormat.format(date));
        }
        catch (ParseException e)
        {
            GLogger.error(e);
        }

        ((TextView)dialog.findViewById(R.id.tv_time)).setText(selectedTimeRange);

        ((Button)dialog.findViewById(R.id.btn_acknowledge)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                regisfree = 1;

                // With no connection, only a toast is shown and the dialog stays open.
                if (oHttpVendorClient.isConnected())
                {
                    // Order matters here. volleyReqHandler reads oHttpEIClient for the URL and
                    // queue, and getBody returns the raw data set on this line, the Gson JSON of
                    // the booking.
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    oHttpVendorClient.setRawData(new Gson().toJson(freeCab));
                    volleyReqHandler("vendor/cabavailabilities/create", Request.Method.POST);
                }
                else
                {
                    Toast.makeText(RegisterFreeCabActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Sends one request built from the vendor client's URL, headers and raw body. It shows a
     * spinner until either callback runs. Callers must set oHttpEIClient and the raw data first.
     */
    private void volleyReqHandler(String reqTypeCode, int methodName)
    {
        ProgressDialogClass.DialogShow_Spin(RegisterFreeCabActivity.this, getResources().getString(R.string.loading));

        String ReqUrl = oHttpEIClient.getHostUrl(methodName, reqTypeCode);

        // The null JSON body passed here is replaced by the getBody override below, which sends
        // the client's raw data.
        jsonObjectRequest = new JsonObjectRequest(methodName,
                ReqUrl,
                null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        ProgressDialogClass.DialogEnd();
                        // Dismisses the acknowledgement dialog; it only exists after
                        // showAcknowledgementDialog has run.
                        dialog.dismiss();
                        Gson gson = new Gson();
                        // The response is read into JSONArrayParser. Its success flag decides
                        // between the server's message and its error list.
                        JSONArrayParser payload = gson.fromJson(response.toString(), JSONArrayParser.class);
                        if (payload.isSuccess())
                        {
                            Toast.makeText(RegisterFreeCabActivity.this, payload.getMessage(), Toast.LENGTH_SHORT).show();
                            // On success the screen moves to the main screen through
                            // onBackPressed, which already finishes this activity.
                            onBackPressed();
                            finish();
                        }
                        else
                        {
                            // Server-side errors are shown together in one dialog.
                            ArrayList<String> errList = payload.getErrors();
                            getErrors("Errors!", errList);
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network failure ends the spinner and shows a coded alert; the
                        // acknowledgement dialog stays open.
                        ProgressDialogClass.DialogEnd();

                        try
                        {
                            ProgressDialogClass.getAlertErrorCode(RegisterFreeCabActivity.this, "Error", "VND-RCFA-NW"+ regisfree);
                        } catch (Exception e)
                        {
                            GLogger.error(e);
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders()
            {
                return oHttpVendorClient.getHeader();
            }

            // The POST body is the booking JSON set on the vendor client before this request was
            // built.
            @Override
            public byte[] getBody()
            {
                return oHttpVendorClient.getRawData();
            }
        };

        // The queue comes from the HTTP client, built with the vendor certificate for this URL, on
        // each call.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), ReqUrl);
        // The retry policy comes from AppData with 5000 as its argument.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows the server's errors in a custom dialog, one per line; the OK button closes it.
     */
    private void getErrors(String title, ArrayList<String> errlist)
    {
        /*****Custom Dialog to display Response*****/
        LayoutInflater factory = LayoutInflater.from(this);
        View customAlert = factory.inflate(R.layout.custom_dialog_notification, null);

        final AlertDialog alertYesNo = new AlertDialog.Builder(this).create();
        alertYesNo.setView(customAlert);

        TextView txt_Title = (TextView) customAlert.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) customAlert.findViewById(R.id.txt_Message);
        TextView txt_textView = (TextView) customAlert.findViewById(R.id.txt_Link);

        txt_Title.setText(title);
        String msg;
        StringBuilder buffer = null;

        // An empty list gives an empty message. Each error is followed by a newline, so ["a","b"]
        // shows "a\nb\n".
        if (errlist.size() == 0)
        {
            buffer = null;
        } else
        {
            buffer = new StringBuilder();
            if (errlist.size() >= 1)
            {
                for (String err : errlist)
                {
                    buffer.append(err);
                    buffer.append("\n");
                }
            }
        }
        msg = buffer == null ? "" : buffer.toString();
        txt_Message.setText(msg);
        // Web URLs, and then every Linkify pattern, are made clickable in the message.
        Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
        Linkify.addLinks(txt_Message, Linkify.ALL);

        /* When Click on Ok button */
        customAlert.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertYesNo.dismiss();
            }
        });
        alertYesNo.show();
    }

    /**
     * Opens the shared city search for the source or the destination. The request code comes back
     * to onActivityResult.
     */
    private void searchCity(int requestCode)
    {
        /*Finding from or to city*/
        Intent cityListIntent = new Intent(RegisterFreeCabActivity.this, SearchableSpinnerActivity.class);
        // fromid starts as an empty string, so a destination search before any source is chosen
        // sends an empty id.
        cityListIntent.putExtra(BUNDLE_KEY, requestCode == CITY_FROM_REQ_CODE ? BUNDLE_VALUE_FROM : BUNDLE_VALUE_TO);

        /*To exclude from city from *to* city list*/
        if (requestCode == CITY_TO_REQ_CODE && fromid != null)
            cityListIntent.putExtra(SELECTED_FROM_CITY_ID, fromid);

        startActivityForResult(cityListIntent, requestCode);
    }

    /**
     * Copies the time ranges from resources into timeList. Picking the last entry opens the custom
     * range picker.
     */
    private void setUpTimeSpinnerForOutstation()
    {
        List<String> time = null;
        time = Arrays.asList(getResources().getStringArray(R.array.time_arrays));
        if (timeList.size() > 0)
            timeList.clear();
        for (String t : time)
            timeList.add(t);

        // The adapter is built over timeList, and openCustomTimePickerLayout inserts into and
        // removes from that same list.
        timeAdapter = new ArrayAdapter<>(RegisterFreeCabActivity.this, android.R.layout.simple_list_item_1, timeList);
        spinner_time.setAdapter(timeAdapter);

        spinner_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The last entry is the custom-range option; getSelectedTimeRange returns null
                // while it stays selected.
                if (position == timeList.size() - 1)
                    openCustomTimePickerLayout();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
                // With nothing selected, the spinner falls back to the first entry.
                spinner_time.setSelection(0);
            }
        });
    }

    /**
     * Shows hour and am/pm pickers for a custom range. It checks that the start is before the end,
     * then puts the label at the front of timeList.
     */
    private void openCustomTimePickerLayout()
    {
        final String[] ampm = {"am", "pm"};
        // One-element arrays act as mutable holders that the anonymous listeners can write, since
        // captured locals must be effectively final.
        final int[] timeTo = new int[1];
        final int[] timeFrom = new int[1];
        final int[] ampmTo = new int[1];
        final int[] ampmFrom = new int[1];

        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.layout_time_picker);
        dialog.setCanceledOnTouchOutside(true);

        // Every dismissal, including the one after OK, reselects position 0. After OK that is the
        // new custom label; after a cancel it is the first entry.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                spinner_time.setSelection(0); //For Reset selected element to [0]
            }
        });

        NumberPicker npAmPmFrom = (NumberPicker) dialog.findViewById(R.id.ampm_picker_from);
        npAmPmFrom.setMinValue(0);
        npAmPmFrom.setMaxValue(1);
        npAmPmFrom.setDisplayedValues(ampm);
        npAmPmFrom.setWrapSelectorWheel(true);
        // Index 0 maps to "am", so both ends start in the morning. Together with the hour values
        // below, the default range is 1am to 2am.
        ampmFrom[0] = npAmPmFrom.getValue();

        NumberPicker npAmPmTo = (NumberPicker) dialog.findViewById(R.id.ampm_picker_to);
        npAmPmTo.setMinValue(0);
        npAmPmTo.setMaxValue(1);
        npAmPmTo.setDisplayedValues(ampm);
        npAmPmTo.setWrapSelectorWheel(true);
        ampmTo[0] = npAmPmTo.getValue();

        NumberPicker npFrom = (NumberPicker) dialog.findViewById(R.id.timePicker_from);
        npFrom.setMinValue(1);
        npFrom.setMaxValue(12);
        npFrom.setWrapSelectorWheel(true);
        timeFrom[0] = npFrom.getValue();

        NumberPicker npTo = (NumberPicker) dialog.findViewById(R.id.timePicker_to);
        npTo.setMinValue(1);
        npTo.setMaxValue(12);
        npTo.setValue(2);
        npTo.setWrapSelectorWheel(true);
        timeTo[0] = npTo.getValue();

        npAmPmFrom.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1)
            {
                ampmFrom[0] = numberPicker.getValue();
            }
        });

        npAmPmTo.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1)
            {
                ampmTo[0] = numberPicker.getValue();
            }
        });


        npFrom.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1)
            {
                timeFrom[0] = numberPicker.getValue();
            }
        });

        npTo.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1)
            {
                timeTo[0] = numberPicker.getValue();
            }
        });

        Button buttonSubmit = (Button) dialog.findViewById(R.id.btn_ok_custom_time);

        buttonSubmit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Hours are rebuilt as "h:00 am/pm" for the check. For example, from 9 am to 5 pm
                // gives "9:00 am" and "5:00 pm", 09:00 before 17:00, so the range is accepted.
                boolean isTimeBetween = isFromTimeLessThanToTime(timeFrom[0] + ":00 " + ampm[ampmFrom[0]], timeTo[0] + ":00 " + ampm[ampmTo[0]]);

                if (!isTimeBetween)
                {
                    Toast.makeText(RegisterFreeCabActivity.this, "Incorrect range of time.", Toast.LENGTH_SHORT).show();
                } else
                {
                    // The label drops minutes and spaces, e.g. "9am to 5pm", the same form as the
                    // fixed ranges, which getTimeArray splits on " to ".
                    selectedTimeRange = timeFrom[0] + ampm[ampmFrom[0]] + " to " + timeTo[0] + ampm[ampmTo[0]];

                    /*If custom selection made two strings for time range has been added.
                    * if they exists, they have to be removed and then add new one*/
                    if (timeList.size() > getResources().getStringArray(R.array.time_arrays).length)
                        timeList.remove(0);

                    // A list longer than the resource array already has a custom label at index 0,
                    // removed just above, so at most one custom range is kept.
                    timeList.add(0, selectedTimeRange);
                    spinner_time.setSelection(0);
                    dialog.dismiss();

                }
            }
        });
        dialog.show();
    }

    /**
     * Puts the date from the picker at the front of dateList as dd-MM-yyyy and selects it;
     * getSelectedDate later converts it to yyyy-MM-dd.
     */
    private void updateLabel()
    {
        String myFormat = dateInDMY;
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        /*Formatting date to YYYY-MM-DD is in getSelectedDate()*/

        /*To restrict, only 4 date values in list*/
        if (dateList.size() > 3)
            dateList.remove(0);


        // A list already larger than three holds an earlier custom date at index 0, which the
        // removal above drops, so only one custom date is kept.
        dateList.add(0, sdf.format(myCalendar.getTime()));
        spinner_date.setSelection(0);
    }

    /**
     * Compares two "hh:mm aa" times within one day. It returns false when the start is not
     * strictly earlier or either string fails to parse.
     */
    private boolean isFromTimeLessThanToTime(String timeStart, String timeEnd)
    {
        // Locale.US fixes the am/pm markers to English, so "am" and "pm" parse on any device
        // locale.
        SimpleDateFormat ampmFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        SimpleDateFormat format24 = new SimpleDateFormat("HH:mm");
        boolean isBetween = false;

        try
        {
            // Going through 24-hour text makes "12:00 am" become 00:00 and "12:00 pm" 12:00.
            String timeIn24Start = format24.format(ampmFormat.parse(timeStart));
            String timeIn24End = format24.format(ampmFormat.parse(timeEnd));

            /*An end time of 12am is treated as midnight at the end of the day*/
            if (timeIn24End.equals("00:00"))
                timeIn24End = "24:00";

            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Date date1 = format.parse(timeIn24Start);
            Date date2 = format.parse(timeIn24End);
            // "24:00" parses leniently as midnight after the day, so "10:00 pm" to "12:00 am"
            // compares 22:00 with 24:00 and is accepted. Equal times are rejected.
            isBetween = date1.getTime() < date2.getTime();
        } catch (ParseException e)
        {
            GLogger.error(e);
        }

        return isBetween;
    }

    /**
     * Maps the selected time spinner position to a range label. It returns null for the
     * custom-range option and otherwise the label, also saved in the field.
     */
    private String getSelectedTimeRange()
    {
        /*getting index of spinner's selected time */
        int index = timeList.indexOf(spinner_time.getSelectedItem().toString());

        /*If last item is selected from time spinner*/
        if (index == timeList.size() - 1)
            return null;

        // A list longer than four holds a custom range at index 0, which shifts the fixed ranges
        // to indexes 1 to 3.
        if (timeList.size() > 4)
        {
            // The fixed ranges are returned as literals, not as the list's text, so their "6am to
            // 12pm" form always suits the parsers used at submit.
            switch (index)
            {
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
            }
        } else
        {
            // With no custom entry, indexes 0 to 2 are the fixed ranges.
            switch (index)
            {
                case 0:
                    selectedTimeRange = "6am to 12pm";
                    break;
                case 1:
                    selectedTimeRange = "12pm to 4pm";
                    break;
                case 2:
                    selectedTimeRange = "4pm to 10pm";
                    break;
            }
        }

        return selectedTimeRange;
    }

    /**
     * Maps the date spinner position to a yyyy-MM-dd date. A custom date at index 0 is
     * reformatted, and the base positions resolve to tomorrow or today against the current clock.
     */
    private String getSelectedDate() throws ParseException
    {
        String tomorrow, toDayDate;

        int index;
        // indexOf matches on the displayed text, so the first entry with that text wins.
        index = dateList.indexOf(spinner_date.getSelectedItem().toString()); //getting index of spinner's selected date value from the list

        Calendar c = Calendar.getInstance();
        Date todayDate = c.getTime();

        c.add(Calendar.DAY_OF_YEAR, 1);  // number of days to add
        Date tomorrowDate = c.getTime();

        DateFormat dt = new SimpleDateFormat(dateInYMD);

        toDayDate = dt.format(todayDate);
        tomorrow = dt.format(tomorrowDate);

        // Four or more entries mean updateLabel put a custom date at index 0, which shifts
        // tomorrow and today to indexes 1 and 2.
        if (dateList.size() > 3) //if size of list is 4
        {
            switch (index)
            {
                case 0:
                    SimpleDateFormat existingDate = new SimpleDateFormat(dateInDMY);
                    Date date = existingDate.parse(dateList.get(0));
                    selectedDate = dt.format(date);
                    break;
                case 1:
                    selectedDate = tomorrow;
                    break;
                case 2:
                    selectedDate = toDayDate;
                    break;
            }
        } else
        {
            // In the base list index 0 is tomorrow and index 1 is today. Any other index, such as
            // the picker entry, leaves the field's previous value.
            switch (index)
            {
                case 0:
                    selectedDate = tomorrow;
                    break;
                case 1:
                    selectedDate = toDayDate;
                    break;
            }
        }

        return selectedDate;
    }

    /**
     * Loads the local-trip date list from resources. No new listener is set, so the spinner keeps
     * the one set in setUpPickUpDateSpinner.
     */
    private void setUpDateSpinnerForToday()
    {
        dates = Arrays.asList(getResources().getStringArray(R.array.today));
        if (dateList.size() > 0)
        {
            dateList.clear();
        }
        for (String s : dates)
        {
            dateList.add(s);
        }

        dateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dateList);
        spinner_date.setAdapter(dateAdapter);
    }

    /**
     * Loads the outstation date list and sets a listener so that the last entry opens a date
     * picker.
     */
    private void setUpPickUpDateSpinner()
    {
        dates = Arrays.asList(getResources().getStringArray(R.array.date_arrays));
        if (dateList.size() > 0)
        {
            dateList.clear();
        }
        for (String s : dates)
        {
            dateList.add(s);
        }

        dateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dateList);
        spinner_date.setAdapter(dateAdapter);

        // The listener is attached to the spinner, not the adapter, so it stays after
        // setUpDateSpinnerForToday swaps the list.
        spinner_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                //For Opening Date picker dialog for selecting date
                if (dateList.size() > 1 && position == dateList.size() - 1)
                {
                    DatePickerDialog datePickerDialog;

                    // The picker opens at myCalendar's date, which is now on first use and the
                    // last picked date after that.
                    datePickerDialog = new DatePickerDialog(RegisterFreeCabActivity.this, new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            updateLabel();
                        }
                    }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                    /*When Date picker dialog is cancelled, setting default spinner to '0th' position*/
                    datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialogInterface)
                        {
                            // Cancelling drops an earlier custom date at index 0 before selecting
                            // the first entry.
                            if (dateList.size() > 3)
                                dateList.remove(0);

                            spinner_date.setSelection(0);
                        }
                    });

                    /*To Disable today's Date in DatePicker*/
                    Calendar minDate = Calendar.getInstance();
                    minDate.add(Calendar.DAY_OF_YEAR, 2);
                    // Today and tomorrow already have fixed entries, so the earliest selectable
                    // day is two days after the current date.
                    datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

                    datePickerDialog.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
    }

    /**
     * Turns a compact time like "6am" into "06:00:00", or "12pm" into "12:00:00"; text that fails
     * to parse gives an empty string.
     */
    private String getTimeIn24HrFormat(String time)
    {
        String timeIn24 = "";
        SimpleDateFormat from24 = new SimpleDateFormat("hhaa", Locale.US);
        SimpleDateFormat to24 = new SimpleDateFormat("HH:mm:ss");
        try
        {
            // Parsing uses Locale.US am/pm markers; the output is digits only.
            timeIn24 = to24.format(from24.parse(time));
        } catch (ParseException e)
        {
            GLogger.error(e);
            return "";
        }

        return timeIn24;
    }

    /**
     * Returns the whole hours between the two ends of a split range, e.g. "4pm" and "10pm" become
     * 16 and 22, giving 6.
     */
    private int getDuration(String[] time)
    {
        int hours = 0;

        String timeStart = time[0];
        String timeEnd = time[1];

        // "hhaa" matches the compact range ends such as "6am" or "12pm", with English am/pm
        // markers on every device locale.
        SimpleDateFormat ampmFormat = new SimpleDateFormat("hhaa", Locale.US);
        SimpleDateFormat format24 = new SimpleDateFormat("HH");

        try
        {
            String timeIn24Start = format24.format(ampmFormat.parse(timeStart));
            String timeIn24End = format24.format(ampmFormat.parse(timeEnd));

            /*An end time of 12am is treated as midnight at the end of the day*/
            if(timeIn24End.equals("00"))
                timeIn24End = "24:00";

            // Both ends are parsed as hours of the epoch day. A "24" end parses leniently as the
            // next midnight, so "10pm" to "12am" gives 24 - 22 = 2.
            Date date1 = format24.parse(timeIn24Start);
            Date date2 = format24.parse(timeIn24End);
            long difference = date2.getTime() - date1.getTime();
            // Milliseconds divided by 3,600,000 give hours, then modulo 24. An end exactly 24
            // hours after the start, as in "12am to 12am", therefore yields 0.
            hours = (int) (difference / (1000 * 60 * 60) % 24);
        }
        catch (ParseException e)
        {
            GLogger.error(e);
        }
        return hours;
    }


    /**
     * Splits a range label on " to ", e.g. "12pm to 4pm" becomes ["12pm", "4pm"]; callers read
     * both elements.
     */
    private String[] getTimeArray(String selectedTimeRange)
    {
        final String SIGNATURE = " to ";

        return selectedTimeRange.split(SIGNATURE);
    }
}
