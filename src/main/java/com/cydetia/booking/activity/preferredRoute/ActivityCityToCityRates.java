/*
 * Lets a vendor enter a preferred city-to-city rate and post it to the server. On start it fetches
 * booking categories and keeps trip types with ids 4 and 9 for same-city routes and ids 1 and 2
 * for routes between different cities; only after that succeeds does it fetch cab categories, so
 * the two loads run one after the other. Origin and destination come back from a city search
 * screen through onActivityResult, and choosing the destination refills the booking-type spinner
 * from the matching trip-type list. Each spinner holds a prompt at position 0, so a selected
 * position p maps to index p - 1 of its backing list. Submitting validates the form, serialises a
 * PreferredRate with Gson into the vendor client's raw body and posts it, and a success dialog
 * returns a result to the caller and closes the screen.
 */
package com.cydetia.booking.activity.preferredRoute;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.search.activity.SearchableSpinnerActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.PreferredRate;
import gozo.com.booking.TripType;
import gozo.com.cab.CabCategory;
import gozo.com.place.Location;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class ActivityCityToCityRates extends BaseActivity {

    TextView ctc_city_from, ctc_city_to;
    /**
     * City ids kept as the decimal text of the int id returned by the search screen; they start
     * empty and are parsed back with Integer.parseInt on submit.
     */
    private String fromCityId = "", toCityId = "";
    ImageView ivTierType, iv_cal;
    TextView tv_service_tier, et_valid_until;
    Spinner spinner_car_cat, spinner_type;
    /**
     * Date sent to the server in yyyy-MM-dd form; it stays null until a date is picked, and submit
     * then falls back to today's date.
     */
    String validDate;
    SessionManager sessionManager;
    EditText et_vnd_amount;
    Button btn_sbmt_cty_rate;
    ArrayAdapter<String> cabAdapter;
    /**
     * Filled from the cab category response; spinner_car_cat position p corresponds to index p - 1
     * here because of the prompt at position 0.
     */
    List<CabCategory> cabCategories;
    /**
     * Trip types offered when origin and destination ids are equal (ids 4 and 9 from the server
     * list); the next list holds ids 1 and 2 for different cities, and any other id lands in
     * neither.
     */
    List<TripType> tripTypesForSameLoc = new ArrayList<>();
    List<TripType> tripTypesForDiffLoc = new ArrayList<>();
    /**
     * Backs spinner_type: position 0 is the prompt string and the rest are trip type names from
     * one of the two lists above, in the same order, so position p maps to list index p - 1.
     */
    List<String> bookingTypeList = new ArrayList<>();

    private RequestQueue requestQueue = null;
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private TextView header_tv_title;

    /**
     * The first pattern is used only for the text shown in et_valid_until; the second is the form
     * put into validDate and sent to the server.
     */
    String dateInDMY = "dd-MM-yyyy", dateInYMD = "yyyy-MM-dd";
    private final int RATE_TYPE_CITY = 1;
    /**
     * Stage number appended to the network error code shown in the error alerts: 3 while booking
     * types load and 2 from the cab category load onward. For example, a failed booking-type
     * request shows "VND-ACTCR-NW" + 3, that is "VND-ACTCR-NW3"; a failed submit after both loads
     * also reports stage 2. The initial 1 is overwritten in onCreate before any request is sent.
     */
    int citytocity = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // for loading sidebar
        mMenuDrawer = MenuDrawer.attach(this);
        // The screen layout is placed inside the drawer rather than set with setContentView, so
        // later findViewById calls find views in the drawer's content.
        mMenuDrawer.setContentView(R.layout.activity_city_to_city_rates);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText("City to city");

        {
        // The calendar icon opens the same date picker as tapping the date field itself.
        iv_cal = (ImageView) findViewById(R.id.iv_cal);
        iv_cal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalender();
            }
        });
        }
        initBase(this);
        // The custom header text view serves as the title, so the support action bar is hidden.
        getSupportActionBar().hide();

        SentryAndroid.init(this, options -> {
            // The beforeSend hook drops DEBUG-level events by returning null and passes every
            // other event through unchanged.
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                } else {
                    return event;
                }
            });
        });

        // for open side menu
        menubar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event on the menu button opens the drawer, and returning true consumes
                // the event.
                mMenuDrawer.openMenu();
                try {
                    // Hides the soft keyboard so it does not cover the opened menu;
                    // getCurrentFocus() can return null when no view has focus, and the resulting
                    // exception is caught and only printed.
                    InputMethodManager inputManager = (InputMethodManager) ActivityCityToCityRates.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            ActivityCityToCityRates.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        sessionManager = new SessionManager(this);
        oHttpVendorClient = new VolleyVendorClient(this);

        {
            ctc_city_from = (TextView) findViewById(R.id.ctc_city_from);
            ctc_city_from.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Request code 2001 marks the origin search and 3001 the destination search;
                    // searchCity and onActivityResult branch on the same two numbers.
                    searchCity(2001);
                }
            });

            ctc_city_to = (TextView) findViewById(R.id.ctc_city_to);
            ctc_city_to.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    searchCity(3001);
                }
            });

            tv_service_tier = (TextView) findViewById(R.id.tv_service_tier);
            // Tier value 1 shows the tier_1 label with the gold bar, and any other value shows
            // tier_0 with the silver bar.
            tv_service_tier.setText(getTier(sessionManager.getVndTier()));
            ivTierType = (ImageView) findViewById(R.id.ivTierType);
            ivTierType.setImageDrawable(sessionManager.getVndTier() == 1 ? getResources().getDrawable(R.drawable.bar_gold)
                    : getResources().getDrawable(R.drawable.bar_silver));

            et_valid_until = (TextView) findViewById(R.id.et_valid_until);
            et_valid_until.setHint(getResources().getString(R.string.warn_input_current_date));
            et_valid_until.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCalender();
                }
            });

            et_vnd_amount = (EditText) findViewById(R.id.et_vnd_amount);

            spinner_car_cat = (Spinner) findViewById(R.id.spinner_car_cat);
            spinner_type = (Spinner) findViewById(R.id.spinner_type);

            btn_sbmt_cty_rate = (Button) findViewById(R.id.btn_sbmt_cty_rate);

            btn_sbmt_cty_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hasEmptyFields shows its own toast for the first missing input, so nothing
                    // is built or sent while it returns true.
                    if (!hasEmptyFields()) {

                        PreferredRate preferredRate = new PreferredRate();

                        preferredRate.setRateType(RATE_TYPE_CITY);
                        preferredRate.setAmount(Double.parseDouble(et_vnd_amount.getText().toString()));
                        preferredRate.setServiceTier(sessionManager.getVndTier());

                        Location source = new Location();
                        // Both ids are parsed from the strings stored by onActivityResult, which
                        // were produced with String.valueOf on an int.
                        source.setCode(Integer.parseInt(fromCityId));
                        preferredRate.setSource(source);

                        Location destination = new Location();
                        destination.setCode(Integer.parseInt(toCityId));
                        preferredRate.setDestination(destination);

                        CabCategory cabCategory = new CabCategory();
                        // Subtracts one to skip the prompt row: selecting the second real category
                        // (spinner position 2) reads cabCategories.get(1).
                        cabCategory.setId(cabCategories.get(spinner_car_cat.getSelectedItemPosition() - 1).getId());
                        preferredRate.setCabCategory(cabCategory);

                        TripType tripType = new TripType();

                        // Chooses the same list that onActivityResult used to fill spinner_type
                        // for this origin/destination pair, so the position minus one indexes the
                        // right trip type.
                        if (fromCityId.equals(toCityId))
                            tripType.setId(tripTypesForSameLoc.get(spinner_type.getSelectedItemPosition() - 1).getId());
                        else
                            tripType.setId(tripTypesForDiffLoc.get(spinner_type.getSelectedItemPosition() - 1).getId());

                        preferredRate.setTripType(tripType);

                        // no date picked: the rate is valid from today
                        String rateValidDate = validDate;
                        if (rateValidDate == null) {
                            // Locale.US keeps the digits and separators in plain ASCII regardless
                            // of the device locale.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormatYMD = new SimpleDateFormat(dateInYMD, Locale.US);
                            rateValidDate = simpleDateFormatYMD.format(new Date(System.currentTimeMillis()));
                        }

                        preferredRate.setValidDate(rateValidDate);

                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            Gson gson = new Gson();
                            String data = gson.toJson(preferredRate);
                            // The JSON must be stored on the vendor client before the request is
                            // queued, because the request's getBody override reads it back from
                            // the client when it is sent.
                            oHttpVendorClient.setRawData(data);
                            volleyReqHandler("vendor/vendor/addRate", com.android.volley.Request.Method.POST);
                        } else {
                            Toast.makeText(ActivityCityToCityRates.this,
                                    getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        loadBookingTypeList();

    }

    /**
     * Opens a date picker that starts on today and sets validDate and the visible field when a
     * date is chosen; monthOfYear is zero-based, matching Calendar.MONTH, so it is passed straight
     * through.
     */
    private void openCalender(){
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog dateDialogObj = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormatYMD = new SimpleDateFormat(dateInYMD, Locale.US);
                // The same picked day is stored twice: as year-month-day for the request and, on
                // the next line, as day-month-year for display.
                validDate = simpleDateFormatYMD.format(myCalendar.getTime());
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormatDMY = new SimpleDateFormat(dateInDMY, Locale.US);
                et_valid_until.setText(simpleDateFormatDMY.format(myCalendar.getTime()));


            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The minimum date is the current moment, so days before today cannot be chosen.
        dateDialogObj.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
        dateDialogObj.show();
    }

    /**
     * Checks the inputs in a fixed order and returns true at the first missing one, after showing
     * a toast naming it. A spinner counts as empty at position 0 (the prompt) and also at -1,
     * which Spinner returns when nothing is selected, for example before its adapter has been set.
     */
    private boolean hasEmptyFields() {
        if (ctc_city_from.getText().toString().trim().equals("")) {
            Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.warn_blank_from_city),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        if (ctc_city_to.getText().toString().trim().equals("")) {
            Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.warn_blank_to_city),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        if (tv_service_tier.getText().toString().trim().equals("")) {
            Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.warn_blank_service_tier),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        if (spinner_car_cat.getSelectedItemPosition() <= 0) {
            Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.warn_blank_car_category),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        if (et_vnd_amount.getText().toString().trim().equals("")) {
            Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.warn_blank_vnd_amount),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        if (spinner_type.getSelectedItemPosition() <= 0) {
            Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.warn_blank_bkg_type),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * A null data intent, as when the search screen is left without a choice, changes nothing. Any
     * exception while reading the result is printed and reported to Sentry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                if (requestCode == 2001) {
                    // A missing "id" extra is read as 0 and stored as "0".
                    fromCityId = String.valueOf(data.getIntExtra("id", 0));
                    String value = data.getStringExtra("label");
                    ctc_city_from.setText(value);
                    // Picking a new origin clears the destination text so the destination has to
                    // be chosen again against the new origin.
                    ctc_city_to.setText("");
                } else if (requestCode == 3001) {
                    if (!ctc_city_from.getText().equals("")) {
                        // Same origin and destination id selects the same-city trip types;
                        // otherwise the different-city types are offered.
                        if (fromCityId.equals(String.valueOf(data.getIntExtra("id", 0)))) {
                            String value = data.getStringExtra("label");
                            ctc_city_to.setText(value);
                            toCityId = String.valueOf(data.getIntExtra("id", 0));

                            // The list is rebuilt with the prompt first and a new adapter is set,
                            // which puts the spinner back on position 0, so the booking type must
                            // be reselected.
                            bookingTypeList.clear();
                            bookingTypeList.add(0, getResources().getString(R.string.warn_blank_bkg_type));

                            for (TripType tripType : tripTypesForSameLoc)
                                bookingTypeList.add(tripType.getName());

                            cabAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, bookingTypeList);
                            spinner_type.setAdapter(cabAdapter);
                        }
                        else {
                            String value = data.getStringExtra("label");
                            ctc_city_to.setText(value);
                            toCityId = String.valueOf(data.getIntExtra("id", 0));

                            bookingTypeList.clear();
                            bookingTypeList.add(0, getResources().getString(R.string.warn_blank_bkg_type));

                            for (TripType tripType : tripTypesForDiffLoc)
                                bookingTypeList.add(tripType.getName());

                            cabAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, bookingTypeList);
                            spinner_type.setAdapter(cabAdapter);
                        }
                    } else {
                        Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.from_city_err),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Sentry.captureException(e);
            }
        }
    }

    /**
     * First step of the load chain; it sets the error stage to 3 and sends nothing when the device
     * is offline, leaving both spinners without choices.
     */
    private void loadBookingTypeList() {
        citytocity = 3;
        if (oHttpVendorClient.isConnected()) {
            // oHttpEIClient is refreshed before each request, since the request method reads its
            // host URL and request queue from this field.
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequestForLoadingBookingType("vendor/booking/bookingCategory", com.android.volley.Request.Method.GET);
        }
    }

    /**
     * Reached only from a successful booking-category response; it sets the error stage to 2
     * before requesting the cab categories.
     */
    private void loadCabCategoryList() {
        citytocity = 2;
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequestForLoadingCabCat("vendor/Cabavailabilities/cabCategoryList", com.android.volley.Request.Method.GET);
        }
    }

    /**
     * Sends the prepared rate as a JSON object request. Parameters, headers and the raw body all
     * come from the vendor client, so setRawData must be called first. A response is read into a
     * DataParser, and its message is shown in the success or failure dialog according to
     * isSuccess. Any Volley error closes the spinner and shows an alert with the stage-coded
     * network error code.
     */
    private void volleyReqHandler(String url, int methodType) {

        ProgressDialogClass.DialogShow_Spin(ActivityCityToCityRates.this, getResources().getString(R.string.loading));

        final String HOST_URL = oHttpEIClient.getHostUrl(methodType, url);
        jsonObjectRequest = new JsonObjectRequest(methodType, HOST_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                Gson gson_drivar = new Gson();
                // The JSONObject is turned back into text so Gson can map it onto DataParser.
                DataParser parser = gson_drivar.fromJson(String.valueOf(response), DataParser.class);
                if (parser.isSuccess()) {
                    showCustomDialogOnSuccess(parser.getMessage());
                } else {
                    showCustomDialogOnFail(parser.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(ActivityCityToCityRates.this, "Error", "VND-ACTCR-NW"+citytocity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);

                }
            }
        }) {

            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

            public byte[] getBody() {
                byte[] body = oHttpVendorClient.getRawData();
                return body;
            }
        };
        // The queue comes from the HTTP client built with the vendor certificate and the target
        // URL, and the request gets a retry policy based on 5000 milliseconds before it is added.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HOST_URL);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * GET request for the booking categories; the progress spinner shown here is closed in both
     * the response and error listeners. Exceptions while handling the response are printed and
     * reported to Sentry.
     */
    private void volleyRequestForLoadingBookingType(String url, int method) {
        ProgressDialogClass.DialogShow_Spin(ActivityCityToCityRates.this, getResources().getString(R.string.loading));

        final String HOST_URL = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, HOST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    processResponseForBookingCat(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.getAlertErrorCode(ActivityCityToCityRates.this, "Error", "VND-ACTCR-NW" + citytocity);
            }
        }) {
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HOST_URL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
        requestQueue.add(stringRequest);
    }

    /**
     * GET request for the cab categories, built like the booking-category request; exceptions
     * while handling the response are only printed.
     */
    private void volleyRequestForLoadingCabCat(String url, int method) {
        ProgressDialogClass.DialogShow_Spin(ActivityCityToCityRates.this, getResources().getString(R.string.loading));

        final String HOST_URL = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, HOST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    processResponseForCabCat(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.getAlertErrorCode(ActivityCityToCityRates.this, "Error", "VND-ACTCR-NW" + citytocity);
            }
        }) {
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HOST_URL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the response with a TypeToken so Gson keeps the TripType element type inside
     * JSONArrayParser. On success it splits the trip types into the two route lists and puts the
     * prompt into the booking-type spinner, and only then starts the cab category load. On a
     * failed response it shows a toast and the cab categories are never requested. Parse errors
     * are caught and only printed.
     */
    private void processResponseForBookingCat(String response) {
        try {
            @SuppressWarnings("unchecked")
            JSONArrayParser<TripType> jsonArrayParser = (JSONArrayParser<TripType>) new Gson().fromJson(response,
                    new TypeToken<JSONArrayParser<TripType>>() {
                    }.getType());
            if (jsonArrayParser != null) {
                if (jsonArrayParser.isSuccess()) {
                    for (TripType tripType: jsonArrayParser.getData().getDataList()) {
                        if (tripType.getId() == 4 || tripType.getId() == 9)
                            tripTypesForSameLoc.add(tripType);
                    }

                    for (TripType tripType: jsonArrayParser.getData().getDataList()) {
                        if (tripType.getId() == 1 || tripType.getId() == 2)
                            tripTypesForDiffLoc.add(tripType);
                    }

                    // bookingTypeList is empty at this point, so after this step the spinner shows
                    // only the prompt until a destination is chosen and onActivityResult fills in
                    // the names.
                    bookingTypeList.add(0, getResources().getString(R.string.warn_blank_bkg_type));
                    cabAdapter = new ArrayAdapter<>(ActivityCityToCityRates.this, R.layout.spinner_list_item, bookingTypeList);
                    spinner_type.setAdapter(cabAdapter);

                    // Starting the second load here keeps the two requests from overlapping on the
                    // shared request fields and the single progress dialog.
                    loadCabCategoryList();
                } else {
                    Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.volleyMsg),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it replaces cabCategories with the server list and shows each category's type
     * text after a prompt row. The local adapter shadows the cabAdapter field, which keeps
     * referring to the booking-type adapter.
     */
    private void processResponseForCabCat(String response) {
        try {
            @SuppressWarnings("unchecked")
            JSONArrayParser<CabCategory> jsonArrayParser = (JSONArrayParser<CabCategory>) new Gson().fromJson(response,
                    new TypeToken<JSONArrayParser<CabCategory>>() {
                    }.getType());
            if (jsonArrayParser != null) {
                if (jsonArrayParser.isSuccess()) {
                    cabCategories = jsonArrayParser.getData().getDataList();
                    List<String> cabTypeList = new ArrayList<>();

                    for (CabCategory cabCategory : cabCategories) {
                        cabTypeList.add(cabCategory.getType());
                    }

                    // Prepending the prompt shifts every category down by one position, which is
                    // why the submit handler subtracts one.
                    cabTypeList.add(0, getResources().getString(R.string.select_category));
                    ArrayAdapter<String> cabAdapter = new ArrayAdapter<>(ActivityCityToCityRates.this, R.layout.spinner_list_item, cabTypeList);
                    spinner_car_cat.setAdapter(cabAdapter);
                } else {
                    Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.volleyMsg),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tier 1 gets the tier_1 label and every other value, including 0 or negative numbers, gets
     * tier_0.
     */
    private String getTier(int tier) {
        if (tier == 1)
            return getResources().getString(R.string.tier_1);
        return getResources().getString(R.string.tier_0);
    }

    private void searchCity(int req) {
        Intent intent = new Intent(ActivityCityToCityRates.this, SearchableSpinnerActivity.class);
        // Tells the search screen which end of the route is being picked.
        intent.putExtra("search", req == 2001 ? "from" : "to");
        // fromCityId starts as an empty string and is only ever assigned String.valueOf results,
        // so it is never null here and the destination search always receives this extra, empty
        // when no origin has been picked yet.
        if (req == 3001 && fromCityId != null)
            intent.putExtra("fromCityId", fromCityId);
        startActivityForResult(intent, req);
    }

    /**
     * Shows the server's success message in a dialog that can't be cancelled, so only its OK
     * button closes it. OK dismisses the dialog, sets FragmentCityToCityList.REQ_CODE_ADD_C2C_RATE
     * as this activity's result code with an empty intent, and finishes the screen.
     */
    private void showCustomDialogOnSuccess(String message){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflating with the content root as parent but attachToRoot false gives the dialog view
        // correct layout parameters without adding it to the screen.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_success_dialog, viewGroup, false);
        final Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView tv_drv_add_success = (TextView) dialogView.findViewById(R.id.tv_drv_add_success);
        tv_drv_add_success.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        buttonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent data = new Intent();
                setResult(FragmentCityToCityList.REQ_CODE_ADD_C2C_RATE, data);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the server's failure message in a dialog that can't be cancelled; OK only dismisses
     * it, so the form keeps its values and can be corrected and submitted again.
     */
    private void showCustomDialogOnFail(String message){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_fail_dialog, viewGroup, false);
        final Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView tv_drv_add_fail = (TextView) dialogView.findViewById(R.id.tv_drv_add_fail);
        tv_drv_add_fail.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        buttonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
