/*
 * Lets the vendor confirm receipt of a package by picking it from ActivityPackageList, choosing a
 * receive date and entering a description, then POSTing the package as JSON. onActivityResult
 * stores the returned Package in mPackage and shows its tracking number. The proceed button checks
 * the three inputs, writes the description and the date, converted from dd-MM-yyyy to yyyy-MM-dd,
 * into mPackage, and stores its Gson JSON as the raw body on the vendor client before
 * volleyReqHandler sends it. A success response shows its message and closes the screen, a failure
 * shows its message and stays, and a network error records an analytics event with requestLog and
 * shows an error code.
 */
package com.cydetia.gozoboost.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.booking.Note;
import gozo.com.cab.Package;
import gozo.com.util.DataParser;

import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ly.count.android.sdk.Countly;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class ActivityPackageReceived extends BaseActivity {

    /**
     * onActivityResult matches the request code against this value; ActivityPackageList also
     * returns it as its result code.
     */
    public static final int REQ_CODE_FOR_SELECT_PACKAGE = 2091;
    /**
     * Starts at the current time, holds the last picked date and seeds the picker, so the picker
     * reopens at the previous choice.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Pattern shown to the user; dateInYMD is the pattern sent to the server.
     */
    String dateInDMY = "dd-MM-yyyy";
    String dateInYMD = "yyyy-MM-dd";

    private TextView header_tv_title;
    private TextView tv_boost_date, auto_select_package;
    private EditText et_boost_desc;
    private Package mPackage;
    private LinearLayout ll_remove;
    private Button btn_proceed;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    private VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Holds the last JSON body under the key "request ", including the trailing space, and is
     * attached to the analytics event when the request fails.
     */
    private Map<String, String> requestLog = new HashMap<>();

    Integer errcount = 1;// Suffix of the error code shown on request failure

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_boost_packaging);

        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = findViewById(R.id.menubar_button);

        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.label_pckg_received);

        // Opens the drawer on any touch. A null focus makes hideSoftInputFromWindow throw, and the
        // catch keeps that from escaping.
        menubar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        });

        getSupportActionBar().hide();
        initBase(this);

        SentryAndroid.init(this,
                options -> options.setBeforeSend((event, hint) -> {
                    if (SentryLevel.DEBUG.equals(event.getLevel())) {
                        return null;
                    } else {
                        return event;
                    }
                }));

        //Volley Client
        oHttpVendorClient = new VolleyVendorClient(this);

        auto_select_package = findViewById(R.id.auto_select_package);
        // Opens the package list for a result that onActivityResult handles.
        auto_select_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityPackageReceived.this, ActivityPackageList.class);
                startActivityForResult(intent, REQ_CODE_FOR_SELECT_PACKAGE);
            }
        });

        tv_boost_date = findViewById(R.id.tv_boost_date);

        tv_boost_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // monthOfYear is zero-based like Calendar.MONTH, so all three values are stored
                // directly and then shown through updateFromDateLabel.
                new DatePickerDialog(ActivityPackageReceived.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        updateFromDateLabel();
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        et_boost_desc = findViewById(R.id.et_boost_desc);

        ll_remove = findViewById(R.id.ll_remove);
        // Clears both the label and mPackage, so proceed rejects the form until another package is
        // picked.
        ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                auto_select_package.setText("");
                mPackage = null;
            }
        });

        btn_proceed = findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order (package, description, date), and the first one that
                // fails shows a toast and stops.
                if (mPackage == null) {
                    Toast.makeText(ActivityPackageReceived.this, getResources().getString(R.string.tryagain), Toast.LENGTH_SHORT).show();
                    return;
                }


                if (et_boost_desc.getText().toString().isEmpty()) {
                    Toast.makeText(ActivityPackageReceived.this, R.string.enter_desc, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (tv_boost_date.getText().toString().isEmpty()) {
                    Toast.makeText(ActivityPackageReceived.this, R.string.warn_enter_pckg_rcv_date, Toast.LENGTH_SHORT).show();
                    return;
                }

                // mPackage is changed before the connection check, so these values stay on it even
                // when the device is offline.
                mPackage.setDescription(et_boost_desc.getText().toString());
                // Reverses the display pattern into the server pattern, so dd-MM-yyyy text becomes
                // yyyy-MM-dd.
                mPackage.setReceiveDate(EIDateFormat.format(tv_boost_date.getText().toString(), dateInDMY, dateInYMD));
                if (oHttpVendorClient.isConnected()) {

                    oHttpEIClient = oHttpVendorClient.getHttpInstance();

                    Gson gson = new Gson();
                    String sRawData = gson.toJson(mPackage);
                    // Must be set before volleyReqHandler, because getBody reads this raw data
                    // when Volley sends the request.
                    oHttpVendorClient.setRawData(sRawData);
                    volleyReqHandler("vendor/vendor/receiveConfirmation", Request.Method.POST);
                    // Stored after the request is queued, which still comes before the error
                    // callback, because Volley delivers callbacks on the main thread after this
                    // click handler returns.
                    requestLog.put("request ", sRawData);
                } else {
                    Toast.makeText(ActivityPackageReceived.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        Countly.onCreate(this);


    }


    /**
     * Locale.US keeps the digits and separators fixed whatever the device locale, which matches
     * the dd-MM-yyyy pattern parsed on submit.
     */
    private void updateFromDateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateInDMY, Locale.US);
        tv_boost_date.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Only the request code and a non-null Intent are checked. Leaving the list without a
     * selection gives null data, so the current choice is kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_FOR_SELECT_PACKAGE && data != null) {
            if (data.hasExtra(ActivityPackageList.SELECTED_PACKAGE)) {
                mPackage = (Package) data.getSerializableExtra(ActivityPackageList.SELECTED_PACKAGE);
                auto_select_package.setText(mPackage.getTrackingNumber());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Countly is told about start and stop so it can track the session while this screen is
        // visible.
        Countly.sharedInstance().onStart(this);
    }

    @Override
    public void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }


    /**
     * Sends a JsonObjectRequest with no JSON object; the body comes from the getBody override, and
     * the parameters and headers come from the vendor client.
     */
    private void volleyReqHandler(String sApiName, int iRequestMethod) {
        ProgressDialogClass.DialogShow_Spin(this, getResources().getString(R.string.loading));
        String urlLocal = oHttpEIClient.getHostUrl(iRequestMethod, sApiName);

        jsonObjectRequest = new JsonObjectRequest(iRequestMethod, urlLocal, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                ProgressDialogClass.DialogEnd();

                Gson gson = new Gson();
                Type dataParserType = new TypeToken<DataParser<Note>>() {
                }.getType();
                // The JSON object is turned back into a string so Gson can map it onto
                // DataParser<Note>. Only isSuccess and getMessage are used.
                DataParser<Note> responseParser = gson.fromJson(result.toString(), dataParserType);
                if (responseParser.isSuccess()) {
                    Toast.makeText(ActivityPackageReceived.this, responseParser.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ActivityPackageReceived.this, responseParser.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    // Records one "VND-RCV-PCKG-CONF" event segmented by requestLog. The catch
                    // ensures that a failure here only prints a trace.
                    Countly.sharedInstance().recordEvent("VND-RCV-PCKG-CONF", requestLog, 1, 0.0, 0.0);
                    // With errcount 1 the alert shows "VND-PKGRCV-NW001".
                    ProgressDialogClass.getAlertErrorCode(ActivityPackageReceived.this, "Error", "VND-PKGRCV-NW" + String.format("%03d", errcount));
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
                // Returns the raw JSON set on the vendor client just before this request was
                // built.
                return oHttpVendorClient.getRawData();
            }
        };

        //Set Certificate
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), urlLocal);

        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);

    }

}
