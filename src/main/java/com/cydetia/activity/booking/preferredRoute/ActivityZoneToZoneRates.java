/*
 * Lets a vendor submit a preferred rate between two zones: origin and destination are picked on a
 * separate zone search screen, and the form also takes a cab category, a booking type, an amount
 * and an optional valid-until date, which are posted as JSON. On creation the screen loads booking
 * types, and only after that list arrives does it load cab categories; each list fills a spinner
 * whose first entry is a prompt. The submit handler validates the form, builds a PreferredRate
 * from the stored zone ids, list entries and date, and sends it. A success reply shows a dialog
 * that closes the screen with a result code. The field zonetozone is shared by every step and only
 * tags the error codes shown in alerts.
 */
package com.cydetia.activity.booking.preferredRoute;

import android.app.DatePickerDialog;
import android.content.Context;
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
import com.cydetia.activity.user.ZoneActivity;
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
 *This class is used to perform activty zone to zone reates
 */

public class ActivityZoneToZoneRates extends BaseActivity {

    /**
     * Request codes for the zone search screen, used both as the startActivityForResult code and
     * as its "search" extra; onActivityResult uses them to tell the origin reply from the
     * destination reply.
     */
    public static final int ZONE_FROM_REQ_CODE = 3001;
    public static final int ZONE_TO_REQ_CODE = 3002;

    private TextView header_tv_title;

    /**
     * Zone ids come back as strings in the "id" extra and are turned into integers only at submit;
     * validation checks the zone labels, not these ids.
     */
    private String fromZoneId = "";
    private String toZoneId = "";
    /**
     * The queue and request fields are reassigned on every network call, so each one holds only
     * the most recent request.
     */
    private RequestQueue requestQueue = null;
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;
    TextView zone_from,zone_to,et_zone_valid_until;
    EditText et_zone_vnd_amount;
    Spinner spinner_zone_car_cat, spinner_bkg_type;
    Button btn_sbmt_zone_rate;
    SessionManager sessionManager;
    ImageView ivTierType;
    TextView tv_service_tier;
    /**
     * Null until the server lists arrive; spinner position p maps to list index p - 1 because
     * index 0 of each spinner is a prompt, e.g. position 2 selects tripTypes.get(1).
     */
    List<TripType> tripTypes;
    List<CabCategory> cabCategories;
    /**
     * The day-first pattern is only for display in the form; the year-first pattern is the one
     * placed in the request body.
     */
    String dateInDMY = "dd-MM-yyyy";
    String dateInYMD = "yyyy-MM-dd";
    ImageView iv_cal;
    /**
     * Passed to setResult when the server accepts the rate, just before the screen finishes.
     */
    public static final int REQ_CODE_ADD_Z2Z_RATE = 1002;
    /**
     * Rate type written into every PreferredRate sent from this screen.
     */
    private final int RATE_TYPE_ZONE = 2;
    /**
     * Suffix for the error codes "VND-AZTZR-F" and "VND-AZTZR-NW"; each step sets it first, e.g.
     * the booking type load sets 2, so a network failure there shows "VND-AZTZR-NW2".
     */
    int zonetozone = 1;
    /**
     * Stays null until a date is picked; submit then uses today's date in the year-first format.
     */
    String validDate;

    /**
     * Builds the drawer layout, wires the view listeners and starts the chained list loads; the
     * submit listener reads fields that only the later server replies fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_to_zone_rates);

        // The drawer gets the same screen layout as its content and the menu layout as its side
        // panel; the view lookups below run after these calls.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_zone_to_zone_rates);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton) findViewById(R.id.menubar_button);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.label_zone_to_zone));


        initBase(this);
        getSupportActionBar().hide();

        // The beforeSend hook returns null for DEBUG events so they are dropped, and passes every
        // other event on unchanged.
        SentryAndroid.init(this, options -> options.setBeforeSend((event, hint) -> {
            if (SentryLevel.DEBUG.equals(event.getLevel())) {
                return null; // Drop debug-level events
            } else {
                return event;
            }
        }));

        // Any touch on the menu button opens the drawer and tries to hide the keyboard; if nothing
        // has focus the token lookup throws, which is caught and logged. Returning true consumes
        // the touch.
        menubar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){
                    GLogger.error(e);
                    Sentry.captureException(e);
                }
                return true;
            }
        });

        sessionManager=new SessionManager(this);
        oHttpVendorClient = new VolleyVendorClient(this);

        zone_from = (TextView) findViewById(R.id.zone_from);
        // Each zone field opens the zone search with its own request code, so the reply updates
        // only that field.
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
        et_zone_vnd_amount = (EditText)findViewById(R.id.et_zone_vnd_amount);

        et_zone_valid_until = (TextView) findViewById(R.id.et_zone_valid_until);
        et_zone_valid_until.setHint(getResources().getString(R.string.warn_input_current_date));

        // The text field and the calendar icon open the same date picker.
        et_zone_valid_until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalender();
            }
        });
        tv_service_tier = (TextView)findViewById(R.id.tv_service_tier);
        // Tier 1 shows the tier_1 label and the gold bar; any other value shows tier_0 and the
        // silver bar.
        tv_service_tier.setText(getTier(sessionManager.getVndTier()));

        ivTierType = findViewById(R.id.ivTierType);
        ivTierType.setImageDrawable(sessionManager.getVndTier() == 1 ? getResources().getDrawable(R.drawable.bar_gold) : getResources().getDrawable(R.drawable.bar_silver));

        iv_cal = findViewById(R.id.iv_cal);
        iv_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalender();
            }
        });




        btn_sbmt_zone_rate = (Button)findViewById(R.id.btn_sbmt_zone_rate);
        btn_sbmt_zone_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the suffix so a network error from this submit reads "VND-AZTZR-NW1".
                zonetozone = 1;
                // hasEmptyFields shows its own toast, so nothing else happens when it returns
                // true.
                if(!hasEmptyFields()){
                    PreferredRate preferredRate = new PreferredRate();
                    preferredRate.setRateType(RATE_TYPE_ZONE);
                    double amount;
                    try {
                        // Text is known to be non-blank here, but input such as "12a" still fails
                        // to parse and gets the blank-amount warning.
                        amount = Double.parseDouble(et_zone_vnd_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.warn_blank_vnd_amount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    preferredRate.setAmount(amount);
                    preferredRate.setServiceTier(sessionManager.getVndTier());

                    Location source = new Location();
                    // The string ids from the zone search become integer Location codes.
                    source.setCode(Integer.parseInt(fromZoneId));
                    preferredRate.setSource(source);

                    Location destination = new Location();
                    destination.setCode(Integer.parseInt(toZoneId));
                    preferredRate.setDestination(destination);

                    CabCategory cabCategory = new CabCategory();
                    // Subtracts one to skip the prompt at spinner position 0; validation has
                    // already ruled out positions 0 and below.
                    cabCategory.setId(cabCategories.get(spinner_zone_car_cat.getSelectedItemPosition() - 1).getId());
                    preferredRate.setCabCategory(cabCategory);

                    TripType tripType = new TripType();
                    tripType.setId(tripTypes.get(spinner_bkg_type.getSelectedItemPosition() - 1).getId());

                    preferredRate.setTripType(tripType);

                    // Today's date in the year-first format is the fallback when no valid-until
                    // date was picked.
                    SimpleDateFormat sdf = new SimpleDateFormat(dateInYMD, Locale.US);
                    Date resultDate = new Date(System.currentTimeMillis());
                    String todayDate = sdf.format(resultDate);
                    preferredRate.setValidDate(validDate == null ? todayDate : validDate);

                    // The JSON body is stored on the vendor client first, because the request's
                    // getBody reads it from there when it is sent.
                    if(oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        oHttpVendorClient.setRawData(new Gson().toJson(preferredRate));
                        volleyReqHandler("vendor/vendor/addRate", Request.Method.POST);
                    } else {
                        Toast.makeText(ActivityZoneToZoneRates.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Starts the load chain: booking types first, then cab categories from that reply.
        loadBookingTypeList();
    }

    /**
     * Zone search replies carry "id" and "label" extras and are routed by request code; any
     * exception is caught and logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String zoneValue = "";
        try{
            if(data != null){
                if (requestCode == ZONE_FROM_REQ_CODE) {
                    // String.valueOf turns a missing id extra into the text "null" instead of
                    // null.
                    fromZoneId = String.valueOf(data.getStringExtra("id"));
                    zoneValue = data.getStringExtra("label");
                    zone_from.setText(zoneValue);
                    // Picking a new origin clears the destination label, so validation makes the
                    // user pick the destination again.
                    zone_to.setText("");
                } else if (requestCode == ZONE_TO_REQ_CODE) {

                    if(zone_from.getText().equals("")){
                        Toast.makeText(this, getResources().getString(R.string.from_city_err), Toast.LENGTH_SHORT).show();
                        zone_to.setText("");
                    } else if (fromZoneId.equals(String.valueOf(data.getStringExtra("id")))){
                        Toast.makeText(this, getResources().getString(R.string.warn_from_to_same_zone), Toast.LENGTH_SHORT).show();
                        zone_to.setText("");
                    } else {
                        zoneValue = data.getStringExtra("label");
                        zone_to.setText(zoneValue);
                        toZoneId = data.getStringExtra("id");
                    }
                }
            } else if (resultCode != RESULT_CANCELED) {
                zonetozone = 2;
                ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-AZTZR-F" + zonetozone);
            }
        } catch (Exception e){
            GLogger.error(e);
            GLogger.error(e);
            GLogger.error(e);
        }
    }

    /**
     * Sets suffix 2 and sends the GET only when connected; when offline nothing is requested and
     * the spinners stay empty.
     */
    private void loadBookingTypeList(){
        zonetozone = 2;

        if(oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequestForLoadingBookingType("vendor/booking/bookingCategory",com.android.volley.Request.Method.GET);
        }
    }

    /**
     * Sets suffix 3; called only after booking types load, so both spinners fill in that order.
     */
    private void loadCabCategoryList(){
        zonetozone = 3;

        if(oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequestForLoadingCabCat("vendor/Cabavailabilities/cabCategoryList",com.android.volley.Request.Method.GET);
        }
    }

    /**
     * Sends the rate and shows a spinner dialog until the reply. The JSON object passed is null,
     * and getBody returns the raw bytes set before the call, so the stored JSON is what goes out.
     * The reply is mapped to DataParser, and isSuccess picks the success or failure dialog.
     * Network errors show "VND-AZTZR-NW" plus the current suffix.
     */
    private void volleyReqHandler(String _uri, int methodName) {
        ProgressDialogClass.DialogShow_Spin(this, getResources().getString(R.string.loading));
        String uri = oHttpEIClient.getHostUrl(methodName, _uri);
        jsonObjectRequest = new JsonObjectRequest(methodName, uri, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogClass.DialogEnd();

                        DataParser responseObj = new Gson().fromJson(response.toString(), DataParser.class);
                        if (responseObj.isSuccess()) {
                            showCustomDialogOnSuccess(responseObj.getMessage());
                        } else {
                            showCustomDialogOnFail(responseObj.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try{
                    ProgressDialogClass.getAlertErrorCode(ActivityZoneToZoneRates.this, "Error", "VND-AZTZR-NW" + zonetozone);
                } catch (Exception e){
                    GLogger.error(e);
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
        // The queue is fetched per request from the HTTP client using the vendor certificate and
        // the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), uri);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * GETs booking types as a string; the loading dialog closes before parsing, and parse errors
     * are logged and reported to Sentry.
     */
    private void volleyRequestForLoadingBookingType(String _uri, int _requestType) {
        ProgressDialogClass.DialogShow_Spin(this, getResources().getString(R.string.loading));
        String uri = oHttpEIClient.getHostUrl(_requestType, _uri);
        stringRequest = new StringRequest(_requestType, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    processResponseForBookingCat(response);
                }catch (Exception e){
                    GLogger.error(e);
                    Sentry.captureException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();

                ProgressDialogClass.getAlertErrorCode(ActivityZoneToZoneRates.this, "Error", "VND-AZTZR-NW" + zonetozone);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), uri);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }
    /**
     * Same flow as the booking type load, but the reply goes to processResponseForCabCat and
     * network errors carry the suffix set by loadCabCategoryList.
     */
    private void volleyRequestForLoadingCabCat(String _uri, int _requestType) {
        ProgressDialogClass.DialogShow_Spin(this, getResources().getString(R.string.loading));
        String uri = oHttpEIClient.getHostUrl(_requestType, _uri);
        stringRequest = new StringRequest(_requestType, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    processResponseForCabCat(response);
                }catch (Exception e){
                    GLogger.error(e);
                    Sentry.captureException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();

                ProgressDialogClass.getAlertErrorCode(ActivityZoneToZoneRates.this, "Error", "VND-AZTZR-NW" + zonetozone);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), uri);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type so Gson can build JSONArrayParser of
     * TripType. Names are collected first and the prompt is inserted at index 0, which puts every
     * entry one position after its list index. On success the cab category load starts; on failure
     * the "F1" alert shows; a null parse result does nothing.
     */
    private void processResponseForBookingCat(String response){
        try {
            java.lang.reflect.Type oListType = new TypeToken<JSONArrayParser<TripType>>() {
            }.getType();
            JSONArrayParser<TripType> dataList = new Gson().fromJson(response, oListType);
            if (dataList != null) {
                if (dataList.isSuccess()) {
                    tripTypes = dataList.getData().getDataList();
                    List<String> stringList = new ArrayList<>();
                    for (TripType tripType1 : tripTypes) {
                        stringList.add(tripType1.getName());
                    }
                    stringList.add(0, getResources().getString(R.string.warn_blank_bkg_type));
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, stringList);
                    spinner_bkg_type.setAdapter(spinnerArrayAdapter);

                    loadCabCategoryList();
                } else{
                    zonetozone = 1;
                    ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-AZTZR-F" + zonetozone);
                }
            }
        }catch (Exception e){
            GLogger.error(e);
            Sentry.captureException(e);
        }
    }
    /**
     * Same parsing as booking types, except each spinner entry shows the category's type value and
     * a failed reply shows the "F2" alert.
     */
    private void processResponseForCabCat(String response){
        try {
            java.lang.reflect.Type oListType = new TypeToken<JSONArrayParser<CabCategory>>() {
            }.getType();
            JSONArrayParser<CabCategory> dataList = new Gson().fromJson(response, oListType);
            if (dataList != null) {
                if (dataList.isSuccess()) {
                    cabCategories = dataList.getData().getDataList();
                    List<String> stringList = new ArrayList<>();
                    for (CabCategory cabCategory : cabCategories) {
                        stringList.add(cabCategory.getType());
                    }
                    stringList.add(0, getResources().getString(R.string.select_category));

                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, stringList);
                    spinner_zone_car_cat.setAdapter(spinnerArrayAdapter);
                } else{
                    zonetozone = 2;
                    ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-AZTZR-F" + zonetozone);
                }
            }
        }catch (Exception e){
            GLogger.error(e);
            Sentry.captureException(e);
        }
    }




    /**
     * The "search" extra repeats the request code; any value other than the origin code is sent as
     * the destination code.
     */
    private void searchZone(int requestCode){
        final Intent searchZone = new Intent(ActivityZoneToZoneRates.this, ZoneActivity.class);
        searchZone.putExtra("search", requestCode == ZONE_FROM_REQ_CODE ? ZONE_FROM_REQ_CODE : ZONE_TO_REQ_CODE);
        startActivityForResult(searchZone, requestCode);
    }

    /**
     * The dialog cannot be cancelled, so only its OK button closes it, and that button sets the
     * result and finishes the screen.
     */
    private void showCustomDialogOnSuccess(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_success_dialog, viewGroup, false);
        Button btnOk = dialogView.findViewById(R.id.buttonOk);
        TextView dialog_msg = dialogView.findViewById(R.id.tv_drv_add_success);
        dialog_msg.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);


        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent();
                setResult(REQ_CODE_ADD_Z2Z_RATE, intent);
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Shows the server message; OK only dismisses, leaving the form as filled so the user can
     * retry.
     */
    private void showCustomDialogOnFail(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_fail_dialog, viewGroup, false);
        Button btnOk = dialogView.findViewById(R.id.buttonOk);
        TextView dialog_msg = dialogView.findViewById(R.id.tv_drv_add_fail);


        dialog_msg.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Only tier id 1 maps to tier_1; every other id, including 0 and negatives, maps to tier_0.
     */
    private String getTier(int tierId) {
        if (tierId == 1) {
            return getResources().getString(R.string.tier_1);
        } else {
            return getResources().getString(R.string.tier_0);
        }
    }

    /**
     * Checks fields in a fixed order and shows a toast only for the first problem found. The car
     * category check uses <= 0, so it also rejects -1, which a spinner reports when nothing is
     * selected. The valid-until date is not checked because submit has a fallback.
     */
    private boolean hasEmptyFields(){

        if(zone_from.getText().toString().trim().equals("")){
            Toast.makeText(this, getResources().getString(R.string.warn_blank_from_zone), Toast.LENGTH_SHORT).show();
            return true;
        }else if(zone_to.getText().toString().trim().equals("")){
            Toast.makeText(this, getResources().getString(R.string.warn_blank_tozone), Toast.LENGTH_SHORT).show();
            return true;
        }else if(tv_service_tier.getText().toString().trim().equals("")){
            Toast.makeText(this, getResources().getString(R.string.warn_blank_service_tier), Toast.LENGTH_SHORT).show();
            return true;
        }else if(spinner_zone_car_cat.getSelectedItemPosition() <= 0){
            Toast.makeText(this, getResources().getString(R.string.warn_blank_car_category), Toast.LENGTH_SHORT).show();
            return true;
        }else if(et_zone_vnd_amount.getText().toString().trim().equals("")){
            Toast.makeText(this, getResources().getString(R.string.warn_blank_vnd_amount), Toast.LENGTH_SHORT).show();
            return true;
        }else if(spinner_bkg_type.getSelectedItemPosition() == 0){
            Toast.makeText(this, getResources().getString(R.string.warn_blank_bkg_type), Toast.LENGTH_SHORT).show();
            return true;

        }else{
            return false;
        }
    }

    /**
     * The calendar starts at the current moment, and its time is captured as the minimum date
     * before any selection, so past days can't be chosen.
     */
    private void openCalender() {

        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is set as is, and the
                // formatters print the month one-based.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat(dateInYMD, Locale.US);
                // The same picked day is stored in the year-first format for the request and shown
                // in the day-first format in the form.
                validDate = sdf.format(myCalendar.getTime());

                SimpleDateFormat sdf2 = new SimpleDateFormat(dateInDMY, Locale.US);

                String getValidUntilExpiryDate = sdf2.format(myCalendar.getTime());
                et_zone_valid_until.setText(getValidUntilExpiryDate);

            }
        };
        DatePickerDialog dpDialog = new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dpDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());

        dpDialog.show();
    }


    }
