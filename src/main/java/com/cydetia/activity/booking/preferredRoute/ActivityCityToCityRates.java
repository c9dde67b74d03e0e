/*
 * Lets a vendor enter a preferred city-to-city rate and post it to the server. On creation it
 * loads trip types and then cab categories over Volley and fills the two spinners. It also wires
 * the source and destination pickers, whose results come back through onActivityResult and decide
 * which trip type list the type spinner shows. The submit button checks the form with
 * hasEmptyFields, builds a PreferredRate from the picked ids, spinner positions, amount, tier and
 * valid date, then serialises it with Gson into the vendor client's raw body and posts it. The
 * server reply opens either a success dialog that closes the screen or a failure dialog that keeps
 * it open.
 */
package com.cydetia.activity.booking.preferredRoute;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.search.SearchableSpinnerActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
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

/**
 * Screen state lives in fields shared by the click handlers, the activity result callback and the
 * Volley listeners, all of which run on the main thread.
 */
public class ActivityCityToCityRates extends BaseActivity {

    TextView et_valid_until, ctc_city_from, ctc_city_to, tv_service_tier;
    EditText et_vnd_amount;
    Spinner spinner_car_cat, spinner_type;
    ArrayAdapter<String> cabAdapter;
    /**
     * Server cab categories in the order shown in spinner_car_cat below its placeholder row; null
     * until the category load succeeds.
     */
    List<CabCategory> cabCategories;
    ImageView iv_cal, ivTierType;
    /**
     * Location ids kept as decimal strings of the int extras returned by the search screen, empty
     * until a city is picked; comparing them with equals decides whether the same-city or
     * different-city trip types apply.
     */
    private String fromCityId = "", toCityId = "";
    /**
     * Filled from the booking category response and never cleared: ids 4 and 9 go to the same-city
     * list, 1 and 2 to the different-city list.
     */
    List<TripType> tripTypesForSameLoc = new ArrayList<>();
    List<TripType> tripTypesForDiffLoc = new ArrayList<>();
    /**
     * Backing list of spinner_type: a placeholder at index 0 followed by the names from whichever
     * trip type list matches the chosen cities.
     */
    List<String> bookingTypeList = new ArrayList<>();
    SessionManager sessionManager;
    Button btn_sbmt_cty_rate;
    private TextView header_tv_title;
    private RequestQueue requestQueue = null;
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Display format for the valid-until field; the server receives the dateInYMD form.
     */
    String dateInDMY = "dd-MM-yyyy";
    String dateInYMD = "yyyy-MM-dd";
    private final int RATE_TYPE_CITY = 1;
    /**
     * Valid date in yyyy-MM-dd as sent in the rate; null until a date is picked, in which case
     * submit uses today's date.
     */
    String validDate;
    /**
     * Number appended to the network error code VND-ACTCR-NW; loadBookingTypeList sets it to 3 and
     * loadCabCategoryList to 2, and the rate post leaves it as it is, so its error code carries
     * the value of the last load started.
     */
    int citytocity = RATE_TYPE_CITY;  //1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content and menu layouts are set on the drawer, and this has to happen before the
        // findViewById calls below can find their views.
        mMenuDrawer = MenuDrawer.attach(this);

        mMenuDrawer.setContentView(R.layout.activity_city_to_city_rates);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText("City to city");
        iv_cal = (ImageView) findViewById(R.id.iv_cal);
        iv_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openCalender();
            }
        });
        // The screen shows header_tv_title as its title, with the action bar hidden.
        initBase(this);
        getSupportActionBar().hide();

        // Sentry's beforeSend hook returns null for DEBUG-level events, which drops them, and
        // passes every other event through unchanged.
        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                } else {
                    return event;
                }
            });
        });

        // when the menu is hit
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event, not only a tap, and returns true so the button
                // consumes it; getCurrentFocus can be null when no view has focus, and the
                // resulting exception is caught and logged after the drawer is already open.
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return true;
            }
        });

        sessionManager = new SessionManager(this);
        oHttpVendorClient = new VolleyVendorClient(ActivityCityToCityRates.this);

        ctc_city_from = (TextView) findViewById(R.id.ctc_city_from);
        ctc_city_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2001 and 3001 are the request codes onActivityResult uses to tell a source pick
                // from a destination pick.
                searchCity(2001);
            }
        });

        ctc_city_to = (TextView) findViewById(R.id.ctc_city_to);
        ctc_city_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCity(3001);
            }
        });

        tv_service_tier = (TextView) findViewById(R.id.tv_service_tier);
        // A vendor tier of 1 shows the tier_1 label and the gold bar; any other value shows tier_0
        // and the silver bar.
        tv_service_tier.setText(getTier(sessionManager.getVndTier()));

        ivTierType = (ImageView) findViewById(R.id.ivTierType);
        ivTierType.setImageDrawable(sessionManager.getVndTier() == 1 ? getResources().getDrawable(R.drawable.bar_gold) : getResources().getDrawable((R.drawable.bar_silver)));

        et_valid_until = (TextView) findViewById(R.id.et_valid_until);
        et_valid_until.setHint(getResources().getString(R.string.warn_input_current_date));
        et_valid_until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalender();
            }
        });

        et_vnd_amount = (EditText) findViewById(R.id.et_vnd_amount);
        spinner_car_cat = (Spinner) findViewById(R.id.spinner_car_cat);
        spinner_type = (Spinner) findViewById(R.id.spinner_type);

        btn_sbmt_cty_rate = (Button) findViewById(R.id.btn_sbmt_cty_rate);
        btn_sbmt_cty_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // hasEmptyFields shows its own toast for the first problem it finds, so nothing
                // more is needed here when it returns true.
                if (!hasEmptyFields()) {

                    PreferredRate rate = new PreferredRate();
                    // Every rate built on this screen has type RATE_TYPE_CITY, which is 1.
                    rate.setRateType(RATE_TYPE_CITY);
                    // hasEmptyFields only rules out blank text, so text that does not parse as a
                    // number is turned away here.
                    try {
                        rate.setAmount(Double.parseDouble(et_vnd_amount.getText().toString()));
                    } catch (NumberFormatException e) {
                        Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.warn_blank_vnd_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    rate.setServiceTier(sessionManager.getVndTier());

                    Location sourceLocation = new Location();
                    // The ids were produced from int extras, so they parse back to ints;
                    // hasEmptyFields has already required both city labels to be present.
                    sourceLocation.setCode(Integer.parseInt(fromCityId));
                    rate.setSource(sourceLocation);
                    Location destLocation = new Location();
                    destLocation.setCode(Integer.parseInt(toCityId));
                    rate.setDestination(destLocation);

                    CabCategory cabCategory = new CabCategory();
                    // Position 0 of both spinners is the placeholder row, so position p refers to
                    // list index p - 1; for example position 3 picks cabCategories.get(2).
                    cabCategory.setId(cabCategories.get(spinner_car_cat.getSelectedItemPosition() - 1).getId());
                    rate.setCabCategory(cabCategory);

                    TripType tripType = new TripType();
                    // The same equals test chose the list that onActivityResult used to fill
                    // spinner_type, so the selected position lines up with the names the vendor
                    // saw.
                    List<TripType> tripTypes = fromCityId.equals(toCityId) ? tripTypesForSameLoc : tripTypesForDiffLoc;
                    tripType.setId(tripTypes.get(spinner_type.getSelectedItemPosition() - 1).getId());
                    rate.setTripType(tripType);

                    // Without a picked date the rate is valid for today, formatted the same
                    // yyyy-MM-dd way as a picked one.
                    rate.setValidDate(validDate == null ? new SimpleDateFormat(dateInYMD, Locale.US).format(new Date(System.currentTimeMillis())) : validDate);

                    /*
                    validate internet, post the rate, show a dialog dependent on server result.
                     */
                    if (oHttpVendorClient.isConnected()) {
                        // The rate JSON is stored as the vendor client's raw data before the
                        // request is built, because the request's getBody reads it from there when
                        // Volley sends it.
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        oHttpVendorClient.setRawData(new Gson().toJson(rate));
                        volleyReqHandler("vendor/vendor/addRate", Request.Method.POST);
                    } else {
                        Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Starts the chain that fills both spinners: trip types first, then cab categories from
        // the trip type success handler.
        loadBookingTypeList();
    }

    /**
     * Opens a date picker on today and blocks earlier days by setting its minimum to the current
     * time; the listener writes the picked day twice, as yyyy-MM-dd into validDate for the server
     * and as dd-MM-yyyy into the field for display.
     */
    private void openCalender() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // without adjustment.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = dateInYMD;
                validDate = new SimpleDateFormat(myFormat, Locale.US).format(myCalendar.getTime());
                myFormat = dateInDMY;
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                et_valid_until.setText(sdf.format(myCalendar.getTime()));
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityCityToCityRates.this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Checks fields in screen order, stops at the first blank one with its warning toast and
     * returns true; returns false only when every check passes. The amount check covers blank text
     * only, which is why submit also catches NumberFormatException.
     */
    private boolean hasEmptyFields() {
        if (ctc_city_from.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.warn_blank_from_city), Toast.LENGTH_SHORT).show();
            return true;
        } else if (ctc_city_to.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.warn_blank_to_city), Toast.LENGTH_SHORT).show();
            return true;
        } else if (tv_service_tier.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.warn_blank_service_tier), Toast.LENGTH_SHORT).show();
            return true;
        } else if (spinner_car_cat.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, getResources().getString(R.string.warn_blank_car_category), Toast.LENGTH_SHORT).show();
            return true;
        } else if (et_vnd_amount.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.warn_blank_vnd_amount), Toast.LENGTH_SHORT).show();
            return true;
        } else if (spinner_type.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getResources().getString(R.string.warn_blank_bkg_type), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    // searchable city and city id
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data will be null when no location is selected.
        if (data == null) {
            return;
        }

        // When a location is selected, populate this location
        // into the input box.
        try {

            // A source pick stores the new id and label and clears the destination text, so
            // hasEmptyFields forces a new destination pick, and that pick rebuilds the trip types
            // against the new source.
            if (requestCode == 2001) {
                // getIntExtra falls back to 0 when the extra is absent, so a result without an id
                // yields the id "0".
                fromCityId = String.valueOf(data.getIntExtra("id", 0));
                String from_city = data.getStringExtra("label");
                ctc_city_from.setText(from_city);
                ctc_city_to.setText("");
            } else if (requestCode == 3001) {
                if (ctc_city_from.getText().equals(""))
                    Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.from_city_err), Toast.LENGTH_SHORT).show();
                else {
                    // Matching source and destination ids fill spinner_type with the same-city
                    // trip types, otherwise with the different-city ones; either way the list is
                    // cleared, the placeholder goes back to index 0, and the new adapter resets
                    // the selection to it.
                    if (fromCityId.equals(String.valueOf(data.getIntExtra("id", 0)))) {
                        String to_city = data.getStringExtra("label");
                        ctc_city_to.setText(to_city);
                        toCityId = String.valueOf(data.getIntExtra("id", 0));

                        bookingTypeList.clear();
                        bookingTypeList.add(0, getResources().getString(R.string.warn_blank_bkg_type));
                        for (TripType type : tripTypesForSameLoc) {
                            bookingTypeList.add(type.getName());
                        }
                        cabAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, bookingTypeList);
                        spinner_type.setAdapter(cabAdapter);

                    } else {
                        String to_city = data.getStringExtra("label");
                        ctc_city_to.setText(to_city);
                        toCityId = String.valueOf(data.getIntExtra("id", 0));

                        bookingTypeList.clear();
                        bookingTypeList.add(0, getResources().getString(R.string.warn_blank_bkg_type));
                        for (TripType type : tripTypesForDiffLoc) {
                            bookingTypeList.add(type.getName());
                        }
                        cabAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, bookingTypeList);
                        spinner_type.setAdapter(cabAdapter);
                    }
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
        }
    }

    /*
    trip types are fetched on activity creation
     */
    private void loadBookingTypeList() {
        // Set before the request so that a network error on this load shows code VND-ACTCR-NW3.
        citytocity = 3;
        // When offline nothing is requested and no message is shown, so both spinners stay without
        // adapters.
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequestForLoadingBookingType("vendor/booking/bookingCategory", Request.Method.GET);
        }
    }

    private void loadCabCategoryList() {
        // Reached only from a successful trip type response; a network error on this load shows
        // VND-ACTCR-NW2.
        citytocity = 2;
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequestForLoadingCabCat("vendor/Cabavailabilities/cabCategoryList", Request.Method.GET);
        }
    }

    /**
     * Posts the rate with the body bytes taken from getRawData and the headers and params from the
     * vendor client. The reply is read as DataParser, whose success flag picks the dialog, and its
     * message is shown in either dialog. A network error closes the spinner and shows an error
     * code built from citytocity.
     */
    private void volleyReqHandler(String url, int request_method) {
        ProgressDialogClass.DialogShow_Spin(ActivityCityToCityRates.this, getResources().getString(R.string.loading));
        // getHostUrl builds the full address from the request method and the relative path.
        String host_url = oHttpEIClient.getHostUrl(request_method, url);

        jsonObjectRequest = new JsonObjectRequest(request_method, host_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {

                ProgressDialogClass.DialogEnd();
                DataParser dataParser = new Gson().fromJson(jsonObject.toString(), DataParser.class);
                if (dataParser.isSuccess()) {
                    showCustomDialogOnSuccess(dataParser.getMessage());
                } else {
                    showCustomDialogOnFail(dataParser.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(ActivityCityToCityRates.this, "Error", "VND-ACTCR-NW" + citytocity);
                } catch (Exception e) {
                    GLogger.error(e);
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
        // The queue is obtained for each request from the HTTP client, using the vendor
        // certificate and the target url.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), host_url);
        // AppData builds the retry policy from the value 5000.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * GET for trip types: the raw string goes to processResponseForBookingCat after the loading
     * dialog closes, and any exception it throws is logged and sent to Sentry.
     */
    private void volleyRequestForLoadingBookingType(String url, int request_method) {

        ProgressDialogClass.DialogShow_Spin(ActivityCityToCityRates.this, getResources().getString(R.string.loading));

        String host_url = oHttpEIClient.getHostUrl(request_method, url);

        stringRequest = new StringRequest(request_method, host_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    processResponseForBookingCat(response);
                } catch (Exception e) {
                    GLogger.error(e);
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
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), host_url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Same shape as the trip type load, but it hands the string to processResponseForCabCat and
     * only logs exceptions.
     */
    private void volleyRequestForLoadingCabCat(String url, int request_method) {
        ProgressDialogClass.DialogShow_Spin(ActivityCityToCityRates.this, getResources().getString(R.string.loading));

        String host_url = oHttpEIClient.getHostUrl(request_method, url);

        stringRequest = new StringRequest(request_method, host_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    processResponseForCabCat(response);
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.getAlertErrorCode(ActivityCityToCityRates.this, "Error", "VND-ACTCR-NW" + citytocity);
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
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), host_url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the reply as a JSONArrayParser of TripType. On success it sorts the ids into the two
     * lists, adds the placeholder, gives spinner_type an adapter holding just that row and starts
     * the cab category load. A null parse does nothing, and a false success flag shows volleyMsg.
     */
    private void processResponseForBookingCat(String response) {
        try {
            JSONArrayParser jsonArrayParser = new Gson().fromJson(response, new TypeToken<JSONArrayParser<TripType>>() {
            }.getType());
            if (jsonArrayParser != null) {
                if (jsonArrayParser.isSuccess()) {
                    // trip types 4 and 9 apply when source and destination are the same city
                    for (TripType tripType : (List<TripType>) jsonArrayParser.getData().getDataList()) {
                        // For ids 1, 2, 4, 5 and 9, the same-city list gets 4 and 9, the other
                        // list gets 1 and 2, and 5 lands in neither.
                        if (tripType.getId() == 4 || tripType.getId() == 9)
                            tripTypesForSameLoc.add(tripType);
                    }

                    // trip types 1 and 2 apply when the cities differ
                    for (TripType tripType : (List<TripType>) jsonArrayParser.getData().getDataList()) {
                        if (tripType.getId() == 1 || tripType.getId() == 2)
                            tripTypesForDiffLoc.add(tripType);
                    }

                    // bookingTypeList holds only this placeholder until a destination is picked,
                    // so the type spinner offers no trip type before then.
                    bookingTypeList.add(0, getResources().getString(R.string.warn_blank_bkg_type));
                    cabAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, bookingTypeList);
                    spinner_type.setAdapter(cabAdapter);
                    loadCabCategoryList();
                } else {
                    Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.volleyMsg), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
        }
    }

    /**
     * On success keeps the server list as cabCategories and shows its type names after a
     * select_category placeholder, so each spinner row sits one place below its list index.
     */
    private void processResponseForCabCat(String response) {
        try {
            JSONArrayParser jsonArrayParser = new Gson().fromJson(response, new TypeToken<JSONArrayParser<CabCategory>>() {
            }.getType());
            if (jsonArrayParser != null) {

                if (jsonArrayParser.isSuccess()) {

                    cabCategories = jsonArrayParser.getData().getDataList();
                    List<String> cabCatNameList = new ArrayList<>();
                    for (CabCategory cat : cabCategories) {
                        cabCatNameList.add(cat.getType());
                    }

                    cabCatNameList.add(0, getResources().getString(R.string.select_category));
                    ArrayAdapter<String> cabCatAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, cabCatNameList);
                    spinner_car_cat.setAdapter(cabCatAdapter);
                } else {
                    Toast.makeText(ActivityCityToCityRates.this, getResources().getString(R.string.volleyMsg), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
        }
    }

    /**
     * Maps tier 1 to the tier_1 string and every other value to tier_0.
     */
    private String getTier(int tier) {
        String sType = null;

        if (tier == 1)
            sType = getResources().getString(R.string.tier_1);
        else
            sType = getResources().getString(R.string.tier_0);

        return sType;
    }

    /**
     * Opens SearchableSpinnerActivity with search set to from or to according to the request code;
     * for a destination it also passes the current fromCityId, which is empty when no source has
     * been picked.
     */
    private void searchCity(int req_code) {
        Intent intent = new Intent(this, SearchableSpinnerActivity.class);
        intent.putExtra("search", req_code == 2001 ? "from" : "to");
        if (req_code == 3001 && fromCityId != null)
            intent.putExtra("fromCityId", fromCityId);

        startActivityForResult(intent, req_code);
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out; OK sets
     * FragmentCityToCityList.REQ_CODE_ADD_C2C_RATE as the result code and finishes the screen.
     */
    private void showCustomDialogOnSuccess(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(ActivityCityToCityRates.this).inflate(R.layout.driver_add_success_dialog, viewGroup, false);

        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView textview = (TextView) dialogView.findViewById(R.id.tv_drv_add_success);
        textview.setText(message);

        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCityToCityRates.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        alertDialog.setCancelable(false);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                Intent resultIntent = new Intent();
                setResult(FragmentCityToCityList.REQ_CODE_ADD_C2C_RATE, resultIntent);
                ActivityCityToCityRates.this.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * OK only closes the dialog, so the form stays filled and the vendor can change it and submit
     * again.
     */
    private void showCustomDialogOnFail(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(ActivityCityToCityRates.this).inflate(R.layout.driver_add_fail_dialog, viewGroup, false);

        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView textview = (TextView) dialogView.findViewById(R.id.tv_drv_add_fail);
        textview.setText(message);

        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCityToCityRates.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        alertDialog.setCancelable(false);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
