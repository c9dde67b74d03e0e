/*
 * Lets a vendor enter a zone-to-zone preferred rate and send it to the server. On create it wires
 * the views and starts a chain of loads: booking types first, then, only when that succeeds, cab
 * categories. Each list fills a spinner whose first entry is a prompt. The from and to zones come
 * back from ZoneActivity through onActivityResult and are kept as id strings beside their labels.
 * Submit checks the fields, builds a PreferredRate, stores its JSON as the raw request body and
 * sends it to the add-rate path. A success dialog sets a result code and finishes. The zonetozone
 * field is shared by all steps and is appended to the error codes they show.
 */
package com.cydetia.booking.activity.preferredRoute;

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
import com.cydetia.servicezone.activity.ZoneActivity;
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

import java.lang.reflect.Type;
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
 * A rate entry screen built on BaseActivity. The fields below hold the views, the loaded lists,
 * the chosen zone ids and date, and the HTTP client state that the request methods share.
 */
public class ActivityZoneToZoneRates extends BaseActivity {

    /**
     * Request codes for the two zone pickers. searchZone passes them to ZoneActivity both as the
     * request code and as the "search" extra, and onActivityResult uses them to tell which zone
     * came back.
     */
    public static final int ZONE_FROM_REQ_CODE = 3001;
    public static final int ZONE_TO_REQ_CODE = 3002;

    /**
     * Result code handed to the caller when a rate is added successfully. It is used in place of
     * RESULT_OK.
     */
    public static final int REQ_CODE_ADD_Z2Z_RATE = 1002;

    private TextView header_tv_title;
    TextView tv_service_tier;
    /**
     * These views show the zone labels, and hasEmptyFields checks only this text. The numeric ids
     * sent with the rate are kept separately in fromZoneId and toZoneId.
     */
    TextView zone_from,zone_to;

    EditText  et_zone_vnd_amount;
    TextView et_zone_valid_until;

    /**
     * Zone ids as received in the "id" extra. At submit they are parsed with Integer.parseInt into
     * Location codes.
     */
    private String fromZoneId  = "";
    private String toZoneId  ="";

    /**
     * In both spinners position 0 is a prompt string, so a spinner position p maps to index p - 1
     * of cabCategories or tripTypes.
     */
    Spinner spinner_zone_car_cat;
    Spinner spinner_bkg_type;

    ImageView iv_cal;

    Button btn_sbmt_zone_rate;
    /**
     * Filled by the response handlers and null until they succeed. The submit handler indexes them
     * by spinner position.
     */
    List<CabCategory> cabCategories;
    List<TripType> tripTypes;

    private RequestQueue requestQueue = null;
    /**
     * Taken again from oHttpVendorClient before every request. The request methods use it to build
     * the URL and to get the request queue.
     */
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Each holds the most recently built request of its kind. A new request overwrites the
     * reference.
     */
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;

    /**
     * Two date patterns: dd-MM-yyyy is shown in the valid-until field, while yyyy-MM-dd is what
     * gets stored in validDate and sent.
     */
    String dateInDMY = "dd-MM-yyyy";
    String dateInYMD = "yyyy-MM-dd";
    ImageView ivTierType;

    /**
     * Rate type number placed on every PreferredRate this screen submits.
     */
    private final int RATE_TYPE_ZONE = 2;
    /**
     * Step marker appended to the error codes. Submit sets 1, loadBookingTypeList sets 2 and
     * loadCabCategoryList sets 3. For example, a network error while loading cab categories shows
     * "VND-AZTZR-NW3". The response handlers also reset it before showing an "F" code.
     */
    int zonetozone = 1;
    /**
     * Null until a date is picked in openCalender. Submit then falls back to today in yyyy-MM-dd.
     */
    String validDate;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_to_zone_rates);

        // The side menu is attached here, and menubar is the button that opens it.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_zone_to_zone_rates);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.label_zone_to_zone));

        initBase(ActivityZoneToZoneRates.this);
        getSupportActionBar().hide();

        // Sentry is set up with a beforeSend hook that drops DEBUG-level events by returning null
        // and passes every other level through.
        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel()))
                    return null;
                else
                    return event;
            });
        });

        /* Menu bar touch listener */
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch event on the menu button opens the drawer, and returning true consumes
                // the event.
                mMenuDrawer.openMenu();

                try {
                    // Hide soft keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                            ActivityZoneToZoneRates.this.INPUT_METHOD_SERVICE);
                    // If no view has focus, getCurrentFocus returns null. The resulting exception
                    // is caught below and reported to Sentry, so the menu still opens.
                    inputMethodManager.hideSoftInputFromWindow(ActivityZoneToZoneRates.this.getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }

                return true;
            }
        });
        sessionManager = new SessionManager(this);
        oHttpVendorClient = new VolleyVendorClient(this);
        zone_from = (TextView) findViewById(R.id.zone_from);
        zone_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchZone(ZONE_FROM_REQ_CODE);
            }
        });
        zone_to = (TextView) findViewById(R.id.zone_to);
        zone_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchZone(ZONE_TO_REQ_CODE);
            }
        });


        spinner_zone_car_cat = (Spinner)findViewById(R.id.spinner_zone_car_cat);
        spinner_bkg_type = (Spinner)findViewById(R.id.spinner_bkg_type);

        et_zone_vnd_amount = (EditText) findViewById(R.id.et_zone_vnd_amount);
        et_zone_valid_until = (TextView) findViewById(R.id.et_zone_valid_until);
        // The hint stays until a date is picked. Leaving the field blank is allowed, because
        // submit then uses today's date.
        et_zone_valid_until.setHint(getResources().getString(R.string.warn_input_current_date));
        et_zone_valid_until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCalender();
            }
        });

        tv_service_tier = (TextView) findViewById(R.id.tv_service_tier);
        // Tier 1 shows the tier_1 label and any other value shows tier_0. The same tier number
        // selects the gold or silver bar image below.
        tv_service_tier.setText(getTier(sessionManager.getVndTier()));

        ivTierType = (ImageView) findViewById(R.id.ivTierType);
        ivTierType.setImageDrawable(sessionManager.getVndTier() == 1 ? getResources().getDrawable(R.drawable.bar_gold) : getResources().getDrawable(R.drawable.bar_silver));
        iv_cal = (ImageView) findViewById(R.id.iv_cal);
        iv_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCalender();
            }
        });

        btn_sbmt_zone_rate = (Button)findViewById(R.id.btn_sbmt_zone_rate);
        btn_sbmt_zone_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marks the submit step, so a network error on the add-rate request shows
                // "VND-AZTZR-NW1".
                zonetozone = 1;
                // hasEmptyFields shows a toast for the first missing field, so nothing is sent
                // unless every required field is filled.
                if(hasEmptyFields() == false){

                    PreferredRate preferredRate = new PreferredRate();
                    preferredRate.setRateType(RATE_TYPE_ZONE);
                    // hasEmptyFields only checks that the text is not blank, so an amount that is
                    // not a number is rejected here.
                    try {
                        preferredRate.setAmount(Double.parseDouble(et_zone_vnd_amount.getText().toString()));
                    } catch (NumberFormatException e) {
                        Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.warn_blank_vnd_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The service tier comes from the session, not from the displayed label.
                    preferredRate.setServiceTier(sessionManager.getVndTier());

                    Location source = new Location();
                    // The chosen zone id strings are turned into integer Location codes for source
                    // and destination.
                    source.setCode(Integer.parseInt(fromZoneId));
                    preferredRate.setSource(source);

                    Location destination = new Location();
                    destination.setCode(Integer.parseInt(toZoneId));
                    preferredRate.setDestination(destination);

                    CabCategory cabCategory = new CabCategory();
                    // Position 0 is the prompt, and hasEmptyFields has already rejected positions
                    // of 0 or less, so catPos is at least 0. Example: spinner position 3 reads
                    // cabCategories index 2.
                    int catPos =spinner_zone_car_cat.getSelectedItemPosition()-1;
                    cabCategory.setId(cabCategories.get((catPos)).getId());
                    preferredRate.setCabCategory(cabCategory);

                    TripType tripType = new TripType();
                    // Same shift as the category: spinner position 1 is tripTypes index 0.
                    int tripTypePos = spinner_bkg_type.getSelectedItemPosition()-1;
                    tripType.setId(tripTypes.get(tripTypePos).getId());
                    preferredRate.setTripType(tripType);

                    // Today's date in yyyy-MM-dd with the US locale, so it matches the format
                    // openCalender stores in validDate.
                    String dateToday = new SimpleDateFormat(dateInYMD, Locale.US).format(new Date(System.currentTimeMillis()));
                    preferredRate.setValidDate(validDate == null ? dateToday : validDate);

                    // Without a connection only a toast is shown, and the form stays filled in for
                    // another try.
                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        // The serialized rate must be stored before the request is built, because
                        // the request's getBody returns this raw data.
                        oHttpVendorClient.setRawData(new Gson().toJson(preferredRate));
                        // Method 1 is POST in Volley's Request.Method numbering. The response
                        // opens the success or failure dialog.
                        volleyReqHandler("vendor/vendor/addRate", 1); //Request for sending the prepared rate model

                    } else {
                        Toast.makeText(ActivityZoneToZoneRates.this , getResources().getString(R.string.internet_unavailable) , Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });

        loadBookingTypeList();

    }

    /**
     * Handles the replies from the two zone searches. A reply with no data, for any request code,
     * shows error code "VND-AZTZR-F2". Any exception is reported to Sentry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null) {
                // A new from-zone clears the displayed to-zone, so hasEmptyFields blocks submit
                // until a to-zone is picked again.
                if (requestCode == ZONE_FROM_REQ_CODE) {
                    //getting back from zone search with the source zone
                    fromZoneId = String.valueOf(data.getStringExtra("id"));
                    String label = data.getStringExtra("label");
                    zone_from.setText(label);
                    zone_to.setText("");
                } else if (requestCode == ZONE_TO_REQ_CODE) {
                    //getting back from zone search with the destination zone

                    if(zone_from.getText().equals("")){
                        Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.from_city_err), Toast.LENGTH_SHORT).show();
                        zone_to.setText("");
                    }else{
                        if (fromZoneId.equals(String.valueOf(data.getStringExtra("id")))) {
                            Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.warn_from_to_same_zone), Toast.LENGTH_SHORT).show();
                            zone_to.setText("");
                        }else{
                            String label = data.getStringExtra("label");
                            zone_to.setText(label);
                            toZoneId = data.getStringExtra("id");
                        }
                    }

                }
            }else{
                zonetozone = 2;
                ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-AZTZR-F"+zonetozone);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * First link of the load chain. When offline nothing is requested, both spinners stay without
     * items, and hasEmptyFields then blocks submit because their position is not above 0.
     */
    private void loadBookingTypeList(){
        zonetozone = 2;
        if (oHttpVendorClient.isConnected()){
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // Method 0 is GET in Volley's numbering. The cab category list is requested only from
            // the success branch of the booking-type response.
            volleyRequestForLoadingBookingType("vendor/booking/bookingCategory", 0); //Request for getting booking type array
        }
    }

    /**
     * Second link of the chain, called only after booking types load successfully. It sets step 3
     * for its error codes.
     */
    private void loadCabCategoryList(){
        zonetozone = 3;
        if (oHttpVendorClient.isConnected()){
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequestForLoadingCabCat("vendor/Cabavailabilities/cabCategoryList", 0); //Request for getting category array
        }
    }

    /* Volley Requests handler*/
    private void volleyReqHandler(String path, int method) {

        ProgressDialogClass.DialogShow_Spin(ActivityZoneToZoneRates.this, getResources().getString(R.string.loading));

        // The full URL is built from the method and the relative path.
        String url = oHttpEIClient.getHostUrl(method, path);

        jsonObjectRequest = new JsonObjectRequest(method, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogClass.DialogEnd();
                        Gson gson = new Gson();
                        // The reply is read into DataParser. Its success flag chooses the dialog,
                        // and its message is shown in that dialog.
                        DataParser dataParser = gson.fromJson(response.toString(), DataParser.class);

                        if (dataParser.isSuccess())
                            showCustomDialogOnSuccess(dataParser.getMessage());
                        else
                            showCustomDialogOnFail(dataParser.getMessage());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        try {
                            // Network failures show an error code built from the current
                            // zonetozone value rather than the server message.
                            ProgressDialogClass.getAlertErrorCode(ActivityZoneToZoneRates.this, "Error", "VND-AZTZR-NW"+zonetozone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        ) {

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

        // A request queue is fetched for each request, using the client's certificate and the
        // target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),url);
        // Each request in this file uses the same retry policy, built from AppData with the value
        // 5000.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Loads the booking types as a StringRequest so the text can be parsed with a generic
     * TypeToken. The spinner dialog is ended before parsing, and parse errors go to Sentry.
     */
    private void volleyRequestForLoadingBookingType(String path , int method){

        ProgressDialogClass.DialogShow_Spin(ActivityZoneToZoneRates.this, getResources().getString(R.string.loading));

        String url = oHttpEIClient.getHostUrl(method, path);

        stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        ProgressDialogClass.getAlertErrorCode(ActivityZoneToZoneRates.this, "Error", "VND-AZTZR-NW"+zonetozone);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {

                return oHttpVendorClient.getParam();
            }
            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as the booking-type loader, but the reply goes to processResponseForCabCat. It is
     * reached only after the booking types succeed.
     */
    private void volleyRequestForLoadingCabCat(String path , int method){

        ProgressDialogClass.DialogShow_Spin(ActivityZoneToZoneRates.this, getResources().getString(R.string.loading));

        String url = oHttpEIClient.getHostUrl(method, path);

        stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ProgressDialogClass.DialogEnd();
                            processResponseForCabCat(response);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Sentry.captureException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        ProgressDialogClass.getAlertErrorCode(ActivityZoneToZoneRates.this, "Error", "VND-AZTZR-NW"+zonetozone);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {

                return oHttpVendorClient.getParam();
            }
            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Turns the booking-type reply into a JSONArrayParser of TripType. On success it stores
     * tripTypes, fills the spinner and starts the cab category load. On failure it shows
     * "VND-AZTZR-F1". A null parse result shows nothing.
     */
    private void processResponseForBookingCat(String response) {
        try {

            Gson gson = new Gson();
            Type responseType = new TypeToken<JSONArrayParser<TripType>>() { }.getType();
            JSONArrayParser jsonArrayParser = gson.fromJson(response, responseType);

            if(jsonArrayParser != null){

                if (jsonArrayParser.isSuccess()) {

                    tripTypes = jsonArrayParser.getData().getDataList();
                    List<String> bookingList = new ArrayList<>();
                    for (TripType catList : tripTypes) {
                        bookingList.add(catList.getName());
                    }

                    // The prompt goes in at index 0 after the names are added, so tripTypes index
                    // i sits at spinner position i + 1.
                    bookingList.add(0, getResources().getString(R.string.warn_blank_bkg_type));

                    ArrayAdapter<String> catArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, bookingList);
                    spinner_bkg_type.setAdapter(catArrayAdapter);

                    // The cab category request is started here, so the two loads run one after the
                    // other and never at the same time.
                    loadCabCategoryList();
                } else {
                    zonetozone = 1;
                    ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-AZTZR-F"+zonetozone);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * Same pattern for cab categories. The spinner labels come from getType, and a failed reply
     * shows "VND-AZTZR-F2". No further load follows.
     */
    private void processResponseForCabCat(String response) {
        try {

            Gson gson = new Gson();
            Type responseType = new TypeToken<JSONArrayParser<CabCategory>>() { }.getType();
            JSONArrayParser jsonArrayParser = gson.fromJson(response, responseType);

            if(jsonArrayParser != null){

                if (jsonArrayParser.isSuccess()) {

                    cabCategories = jsonArrayParser.getData().getDataList();
                    List<String> bookingList = new ArrayList<>();
                    for (CabCategory catList : cabCategories) {
                        bookingList.add(catList.getType());
                    }

                    // The prompt at index 0 keeps cabCategories index i at spinner position i + 1,
                    // as the submit handler expects.
                    bookingList.add(0, getResources().getString(R.string.select_category));

                    ArrayAdapter<String> catArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, bookingList);
                    spinner_zone_car_cat.setAdapter(catArrayAdapter);


                } else {
                    zonetozone = 2;
                    ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-AZTZR-F"+zonetozone);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * Opens ZoneActivity for a result, using the same code as the request code and as the "search"
     * extra. Any value other than ZONE_FROM_REQ_CODE becomes ZONE_TO_REQ_CODE.
     */
    private void searchZone(int zoneRequestCode) {
        Intent i = new Intent(this, ZoneActivity.class);
        int search = (zoneRequestCode == ZONE_FROM_REQ_CODE) ? ZONE_FROM_REQ_CODE : ZONE_TO_REQ_CODE;
        i.putExtra("search", search);
        startActivityForResult(i, zoneRequestCode);
    }

    /**
     * Shows the server message in a dialog that cannot be cancelled, so only OK closes it. OK also
     * closes this screen.
     */
    private void showCustomDialogOnSuccess(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(ActivityZoneToZoneRates.this).inflate(R.layout.driver_add_success_dialog, viewGroup, false);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_drv_add_success);
        tvMsg.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityZoneToZoneRates.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false); //disable click outside behaviour of alert dialog
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent returnIntent = new Intent();
                // The caller gets REQ_CODE_ADD_Z2Z_RATE as the result code, with an empty intent.
                setResult(REQ_CODE_ADD_Z2Z_RATE, returnIntent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the server's failure message. OK only dismisses the dialog, leaving the form as it was
     * so it can be edited and sent again.
     */
    private void showCustomDialogOnFail(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(ActivityZoneToZoneRates.this).inflate(R.layout.driver_add_fail_dialog, viewGroup, false);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_drv_add_fail);
        tvMsg.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityZoneToZoneRates.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false); //disable click outside behaviour of alert dialog
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Only tier 1 maps to tier_1. Every other value, including 0, maps to tier_0.
     */
    private String getTier(int tier){
        String tierName = (tier == 1) ? getResources().getString(R.string.tier_1) : getResources().getString(R.string.tier_0);
        return tierName;
    }

    /**
     * Checks fields in screen order and stops at the first problem, showing its toast and
     * returning true. The amount is checked only for blank text, and the valid-until date is not
     * checked because submit supplies today. Spinner positions of 0 (the prompt) or -1 (no items)
     * both count as empty.
     */
    private boolean hasEmptyFields(){

        if(zone_from.getText().toString().trim().equals("")){
            Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.warn_blank_from_zone), Toast.LENGTH_SHORT).show();
            return true;
        } else if(zone_to.getText().toString().trim().equals("")){
            Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.warn_blank_tozone), Toast.LENGTH_SHORT).show();
            return true;
        } else if(tv_service_tier.getText().toString().trim().equals("")){
            Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.warn_blank_service_tier), Toast.LENGTH_SHORT).show();
            return true;
        } else if(spinner_zone_car_cat.getSelectedItemPosition()<=0){
            Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.warn_blank_car_category), Toast.LENGTH_SHORT).show();
            return true;
        }
        else if(et_zone_vnd_amount.getText().toString().trim().equals("")){
            Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.warn_blank_vnd_amount), Toast.LENGTH_SHORT).show();
            return true;
        } else if(spinner_bkg_type.getSelectedItemPosition() <= 0){
            Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.warn_blank_bkg_type), Toast.LENGTH_SHORT).show();
            return true;
        }else{
            return false;
        }

    }

    /**
     * Opens a date picker that starts on the current date. A pick is stored in validDate as
     * yyyy-MM-dd and shown in the field as dd-MM-yyyy.
     */
    private void openCalender() {
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, like Calendar.MONTH, so it is set unchanged. The
                // formatted month is one higher: monthOfYear 2 shows as 03.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = dateInYMD;
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                validDate = sdf.format(myCalendar.getTime());

                SimpleDateFormat dateFormat = new SimpleDateFormat(dateInDMY, Locale.US);
                String dateStr = dateFormat.format(myCalendar.getTime());
                et_zone_valid_until.setText(dateStr);
            }

        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityZoneToZoneRates.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        // The minimum date is the current moment, so days before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

}
