/*
 * Screen where a vendor picks one or more approved cabs, enters a pickup address and posts both as
 * a package request. Cabs are chosen through SearchApprovedCabActivity under request code 4001.
 * onActivityResult adds each new cab to the shared static AppData.multipleCabList and rebuilds the
 * comma-joined label in AppData.strMultipleCabNumber. The proceed button runs isValid, fills
 * Address and GozoBoost from the fields, stores the Gson JSON as raw data on the vendor client,
 * and volleyReqHandler posts it. Success clears the shared selection and finishes; failure shows
 * the server errors in a dialog.
 */
package com.cydetia.activity.boost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.model.StateModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AutoCompleteTextAdapter;

import gozo.com.cab.Cab;
import gozo.com.cab.GozoBoost;
import gozo.com.place.Address;
import gozo.com.util.JSONArrayParser;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class CabPartitionActivity extends BaseActivity {

    AutoCompleteTextView etState, auto_State;
    EditText et_street, et_city, et_nearestlandmark, et_Zip, et_phone;
    TextView auto_select_car;
    private TextView header_tv_title;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    LinearLayout ll_remove;
    Button btn_proceed;
    SessionManager userSession;
    Address address;
    GozoBoost gozoBoost;
    /**
     * Public, static and mutable; the select-car click sets it to the same value again before
     * launching the cab search.
     */
    public static String GOZO_BOOST = "gozoboost";
    /**
     * Used as a three-digit suffix on the network error code; with value 1 the code reads
     * VND-CPARTA-NW001.
     */
    Integer errcount = 1;
    Cab selectedCab;
    /**
     * Filled alongside AppData.multipleCabList in onActivityResult, but the request body takes its
     * cab list from AppData, not from here.
     */
    ArrayList<Cab> selectedCabList = new ArrayList<>();

    StateModel statemodel;
    /**
     * Maps a state key to its display name; the dropdown shows only the names, and the item
     * listener looks the key back up.
     */
    HashMap<String, String> hashmapstate = new HashMap<>();
    boolean isValidationSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though editable fields are
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The layout is installed through the drawer rather than setContentView, and the
        // findViewById calls below resolve views inside it.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_cab_partition);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton) findViewById(R.id.menubar_button);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.label_gozo_boost_cab_partition);

        // Returning true consumes every touch event, so each down, move and up event calls
        // openMenu, and the keyboard is hidden if a field has focus.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) CabPartitionActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    View view = CabPartitionActivity.this.getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return true;
            }
        });

        getSupportActionBar().hide();
        initBase(this);
        oHttpVendorClient  = new VolleyVendorClient(this);
        userSession = new SessionManager(this);
        address = new Address();
        gozoBoost = new GozoBoost();

        auto_select_car = findViewById(R.id.auto_select_car);
        btn_proceed  = findViewById(R.id.btn_proceed);
        et_street  = findViewById(R.id.et_street);
        et_city  = findViewById(R.id.et_city);
        et_nearestlandmark  = findViewById(R.id.et_nearestlandmark);
        et_Zip  = findViewById(R.id.et_Zip);
        auto_State  = findViewById(R.id.auto_State);
        et_phone  = findViewById(R.id.et_phone);
        ll_remove = findViewById(R.id.ll_remove);

        statemodel = new StateModel();
        // Only the names are kept and sorted alphabetically for the adapter; the keys are
        // recovered later by reverse lookup in the item listener.
        hashmapstate = statemodel.getStateList();
        ArrayList<String> list = new ArrayList<String>(hashmapstate.values());
        Collections.sort(list);
        AutoCompleteTextAdapter adapter = new AutoCompleteTextAdapter(
            this,
            R.layout.spin_item_white, R.id.spin_item,
            list
        );
        // A threshold of 1 shows suggestions after a single typed character.
        auto_State.setThreshold(1);
        auto_State.setAdapter(adapter);

        // Consuming the touch shows the full dropdown on every touch, and the field's own touch
        // handling does not run.
        auto_State.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch (View ev, MotionEvent event){
                auto_State.showDropDown();
                return true;
            }
        });

        // Scans the map for the value equal to the chosen text, ignoring case, and stores its key
        // as the address state. The state is set only here, on a dropdown click; typed text that
        // is not picked keeps any earlier state.
        auto_State.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> _ad1, View _v1, int _index1, long arg3) {
                try {
                    for (Map.Entry<String, String> entry : hashmapstate.entrySet()) {
                        String mapStatevalue = entry.getValue().toString();
                        if (auto_State.getText().toString().equalsIgnoreCase(mapStatevalue)) {
                            address.setState(entry.getKey().toString());
                            break;
                        }
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });

        // Opens the cab search; the returned cab arrives in onActivityResult under code 4001.
        auto_select_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GOZO_BOOST = "gozoboost";
                Intent aCabSearch = new Intent(CabPartitionActivity.this,SearchApprovedCabActivity.class);
                startActivityForResult(aCabSearch, 4001);
            }
        });

        // Removes every selected cab at once, not just the last, and blanks the label that isValid
        // checks.
        ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCarList();
                auto_select_car.setText("");
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isValid()) {
                        // The cab list is the shared AppData list built up in onActivityResult, so
                        // it holds every cab picked since the last clear.
                        gozoBoost.setCabList(AppData.multipleCabList);
                        address.setCity(et_city.getText().toString());
                        address.setLandMark(et_nearestlandmark.getText().toString());
                        address.setMobileNumber(et_phone.getText().toString());
                        address.setPin(et_Zip.getText().toString());
                        address.setStreet(et_street.getText().toString());
                        gozoBoost.setAddress(address);
                        gozoBoost.setPackageType(2);

                        // Without a connection only a toast is shown, and the filled GozoBoost is
                        // not sent.
                        if (oHttpVendorClient.isConnected()) {
                            // Must be set before volleyReqHandler, which reads oHttpEIClient for
                            // the URL and the request queue.
                            oHttpEIClient    = oHttpVendorClient.getHttpInstance();

                            String dataString = new Gson().toJson(gozoBoost);
                            // The JSON is held on the vendor client and returned by the request's
                            // getBody override.
                            oHttpVendorClient.setRawData(dataString);

                            // The breadcrumb notes the request without its body.
                            Breadcrumb breadcrumb = new Breadcrumb();
                            breadcrumb.setMessage("cab partition service request");
                            Sentry.addBreadcrumb(breadcrumb);

                            // Posts to vendor/vendor/requestPackages; the outcome is handled
                            // asynchronously in the listeners inside volleyReqHandler.
                            volleyReqHandler("vendor/vendor/requestPackages", Request.Method.POST);
                        }
                        else {
                            Toast.makeText(CabPartitionActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });

        // Initialised at the end of onCreate; the beforeSend hook drops DEBUG-level events by
        // returning null and passes all others through.
        SentryAndroid.init(this, options -> options.setBeforeSend((event, hint) -> {
            // filter out debug level events
            return SentryLevel.DEBUG.equals(event.getLevel()) ? null : event;
        }));
    }

    /**
     * Clears the shared selection so the next visit starts empty, then opens HomeActivity and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearCarList();
        startActivity(new Intent(CabPartitionActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Communicate with server using REST API
     *
     * @param reqObj
     * @param method
     */
    private void volleyReqHandler(final String reqObj, final int method) {
        // The spinner is closed on every path: in both the try and catch of onResponse and first
        // thing in onErrorResponse.
        ProgressDialogClass.DialogShow_Spin(this, getResources().getString(R.string.loading));
        // The full URL comes from the HTTP client, given the method and the relative path.
        String URL = oHttpEIClient.getHostUrl(method, reqObj);

        // The JSON body argument is null because the body comes from the getBody override, which
        // returns the raw data set before this call.
        jsonObjectRequest = new JsonObjectRequest(
            method, URL, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject job) {
                    try {
                        ProgressDialogClass.DialogEnd();
                        final Gson gson = new Gson();
                        // Gson reparses the response text into JSONArrayParser, which carries the
                        // success flag, message and error list.
                        JSONArrayParser offerList = gson.fromJson(job.toString(), JSONArrayParser.class);

                        // On success the server message is toasted, the shared cab selection is
                        // cleared and the screen finishes without opening HomeActivity.
                        if (offerList.isSuccess()) {
                            Toast.makeText(CabPartitionActivity.this, offerList.getMessage(), Toast.LENGTH_SHORT).show();
                            clearCarList();
                            finish();
                        } else {
                            ArrayList<String> errList = offerList.getErrors();
                            // The error strings go to getErrors, which joins them one per line in
                            // a dialog.
                            getErrors("Errors!", errList);
                        }
                    } catch (Exception e) {
                        ProgressDialogClass.DialogEnd();
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressDialogClass.DialogEnd();
                    try {
                        // The suffix is zero-padded to three digits, so errcount 1 gives
                        // "VND-CPARTA-NW001".
                        ProgressDialogClass.getAlertErrorCode(CabPartitionActivity.this, "Error", "VND-CPARTA-NW" + String.format("%03d", errcount));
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

        // The queue is obtained for each request from the client's certificate and the URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), URL);
        // A 5000 ms timeout is handed to AppData to build the retry policy for this request.
        int TIME_OUT = 5000;
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(TIME_OUT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Resets both halves of the shared selection: the label string to null and the cab list to
     * empty.
     */
    private void clearCarList() {
        AppData.strMultipleCabNumber = null;
        if (AppData.multipleCabList.size() > 0) {
            AppData.multipleCabList.clear();
        }
    }

    /**
     * Cabs are compared by their "number ( model )" label, not by identity; a cab AB12 of model
     * Swift becomes "AB12 ( Swift )" and matches any listed cab with that label.
     */
    private boolean isCabSelected(Cab cab) {
        String carName = cab.getNumber() + " ( " + cab.getModel() + " )";
        for (Cab oCab : AppData.multipleCabList) {
            if (carName.equals(oCab.getNumber() + " ( " + oCab.getModel() + " )")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears earlier error marks, then checks fields in order (car, street, city, zip, state,
     * phone) and flags only the first empty one. The car and state fields get an error but no
     * requestFocus.
     */
    private boolean isValid()
    {
        isValidationSuccess =true;
        auto_select_car.setError(null);
        et_street.setError(null);
        et_city.setError(null);
        et_Zip.setError(null);
        et_phone.setError(null);
        auto_State.setError(null);

        if (auto_select_car.getText().toString().equals("")) {
            isValidationSuccess =false;
            auto_select_car.setError("Please choose cab");
        }
        else if (et_street.getText().toString().equals("")) {
            isValidationSuccess =false;
            et_street.requestFocus();
            et_street.setError("Street can't be blank");
        }
        else if (et_city.getText().toString().equals("")) {
            isValidationSuccess =false;
            et_city.requestFocus();
            et_city.setError("City can't be blank");
        }
        else if (et_Zip.getText().toString().equals("")) {
            isValidationSuccess =false;
            et_Zip.requestFocus();
            et_Zip.setError("Zip can't be blank");
        }
        else if (auto_State.getText().toString().equals("")) {
            isValidationSuccess =false;
            auto_State.setError("State can't be blank");
        }
        else if (et_phone.getText().toString().equals("")) {
            isValidationSuccess =false;
            et_phone.requestFocus();
            et_phone.setError("Phone number can't be blank");
        }
        return isValidationSuccess;
    }

    /**
     * Show the error messages in a dialog
     *
     * @param title
     * @param message
     */
    private void getErrors(String title, final ArrayList<String> message) {

        LayoutInflater li = LayoutInflater.from(this);
        // The custom notification layout supplies the title, message and OK button used below.
        View enterOTPView = li.inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog notifyDialog = new AlertDialog.Builder(this).create();
        notifyDialog.setView(enterOTPView);

        final View btn_ok = enterOTPView.findViewById(R.id.btn_Ok);
        final TextView txt_Title = (TextView) enterOTPView.findViewById(R.id.txt_Title);
        final TextView txt_Message = (TextView) enterOTPView.findViewById(R.id.txt_Message);

        txt_Title.setText(title);
        StringBuilder msg = new StringBuilder();
        // Each message is followed by a newline; an empty list leaves the text empty, though the
        // dialog still shows.
        if (message.size() != 0) {
            if (message.size() >= 1) {
                for (String data : message) {
                    msg.append(data);
                    msg.append("\n");
                }
            }
        }

        // The raw list text is sent to Sentry as a message each time the dialog opens.
        Sentry.captureMessage(message.toString());
        txt_Message.setText(msg.toString());
        // The second call with ALL also links email addresses and phone numbers besides web URLs.
        Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
        Linkify.addLinks(txt_Message, Linkify.ALL);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
            }
        });
        // Only the OK button dismisses the dialog through the listener above.
        notifyDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as when the search is left without a result, is ignored; resultCode
        // is not checked.
        if (data != null) {
            switch (requestCode) {
                case 4001:
                    try {
                        if (data.hasExtra("selectedCab")) {
                            Cab selectedCab = (Cab) data.getSerializableExtra("selectedCab");
                            // A cab not chosen yet goes into the shared AppData list, which the
                            // proceed handler sends as the cab list. It also goes into the local list.
                            if (!isCabSelected(selectedCab)) {
                                AppData.multipleCabList.add(selectedCab);
                                selectedCabList.add(selectedCab);
                            }
                            // Rebuilds the label from the whole list. With a null label and cabs A
                            // and B it becomes "A ( m )", then "A ( m ),B ( n )". The check is a
                            // substring test, so a label already inside the string is not appended
                            // again.
                            for (int i = 0; i < AppData.multipleCabList.size(); i++) {
                                Cab oCab = AppData.multipleCabList.get(i);
                                String carName = oCab.getNumber() + " ( " + oCab.getModel() + " )";
                                if ((AppData.strMultipleCabNumber != null) && (!AppData.strMultipleCabNumber.contains(carName)))
                                    AppData.strMultipleCabNumber = AppData.strMultipleCabNumber + "," + oCab.getNumber() + " ( " + oCab.getModel() + " )";
                                if (AppData.strMultipleCabNumber == null)
                                    AppData.strMultipleCabNumber = oCab.getNumber() + " ( " + oCab.getModel() + " )";
                            }
                            // The label fills the field that isValid requires to be non-empty
                            // before proceeding.
                            auto_select_car.setText(AppData.strMultipleCabNumber);
                        }
                    } catch (Exception ex) {
                        GLogger.error(ex);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
