/*
 * Lets a vendor pick one or more approved cabs and enter an address, then submits them together as
 * one package request to the server. Picked cabs come back from the search screen through
 * onActivityResult and collect in the static AppData.multipleCabList, with a comma-separated label
 * kept in AppData.strMultipleCabNumber. The state field maps a chosen display name back to its
 * key. The proceed button runs isValid, copies the form into an Address inside a GozoBoost,
 * serializes that with Gson as the raw request body and posts it through volleyReqHandler. A
 * successful reply clears the shared cab list and closes the screen; a rejected one shows the
 * server's errors in a dialog, and a network failure shows an error code.
 */
package com.cydetia.gozoboost.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.model.StateModel;
import com.cydetia.search.activity.SearchApprovedCabActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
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

/**
 * Holds the form views, the pending GozoBoost payload and the HTTP client objects; the selected
 * cabs live in static AppData fields, so they outlast this activity instance unless clearCarList
 * runs.
 */
public class CabPartitionActivity extends BaseActivity {
    private TextView header_tv_title;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    Button btn_proceed;
    Cab selectedCab;
    StateModel statemodel;
    SessionManager userSession;
    Address address;
    GozoBoost gozoBoost;
    AutoCompleteTextView auto_State,etState;
    /**
     * Maps state keys to display names; onCreate replaces this empty map with StateModel's list,
     * whose values feed the dropdown while the matching key goes into the address.
     */
    HashMap<String, String> hashmapstate = new HashMap<String, String>();
    TextView auto_select_car;
    boolean isValidationSuccess = false;
    EditText et_city, et_Zip, et_phone, et_street, et_nearestlandmark;
    LinearLayout ll_remove;
    /**
     * Receives each newly picked cab alongside the shared list, but the request body is built from
     * AppData.multipleCabList, not from this list.
     */
    ArrayList<Cab> selectedCabList = new ArrayList<>();
    public static String GOZO_BOOST="gozoboost";
    /**
     * Feeds the number at the end of the network error code, padded to three digits, so 1 shows as
     * 001.
     */
    Integer errcount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though the form starts with text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The layout goes through the drawer instead of setContentView, so the menu wraps the form
        // content; the findViewById lookups below depend on these two calls running first.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_cab_partition);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.label_gozo_boost_cab_partition);

        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mMenuDrawer.openMenu();

                // getCurrentFocus returns null when no view has focus, which makes the next call
                // throw; the catch swallows that, so the drawer still opens.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the event, and openMenu runs for each touch event of the
                // gesture rather than waiting for a click.
                return true;
            }
        });
        getSupportActionBar().hide();
        initBase(CabPartitionActivity.this);
        oHttpVendorClient = new VolleyVendorClient(CabPartitionActivity.this);
        userSession = new SessionManager(CabPartitionActivity.this);
        address = new Address();
        gozoBoost = new GozoBoost();
        auto_select_car=(TextView)findViewById(R.id.auto_select_car);
        btn_proceed=(Button)findViewById(R.id.btn_proceed);
        et_street=(EditText)findViewById(R.id.et_street);
        et_city=(EditText)findViewById(R.id.et_city);
        et_nearestlandmark=(EditText)findViewById(R.id.et_nearestlandmark);
        et_Zip=(EditText)findViewById(R.id.et_Zip);
        auto_State=(AutoCompleteTextView) findViewById(R.id.auto_State);
        et_phone=(EditText)findViewById(R.id.et_phone);
        ll_remove=(LinearLayout)findViewById(R.id.ll_remove) ;

        statemodel = new StateModel();
        hashmapstate = statemodel.getStateList();
        // Only the display names go into the dropdown, sorted alphabetically; the keys are
        // recovered later by a reverse lookup.
        ArrayList<String> arraylist = new ArrayList<String>(hashmapstate.values());
        Collections.sort(arraylist);
        AutoCompleteTextAdapter stateadapter = new AutoCompleteTextAdapter(CabPartitionActivity.this, R.layout.spin_item_white, R.id.spin_item, arraylist);
        // Suggestions appear after a single typed character.
        auto_State.setThreshold(1);
        auto_State.setAdapter(stateadapter);
        auto_State.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                auto_State.showDropDown();
                // Consuming the touch means any touch opens the full dropdown instead of getting
                // the field's normal touch handling.
                return true;
            }
        });
        auto_State.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Reverse lookup: compares the field text to each value, ignoring case, and
                    // stores the first matching key as the address state. The state is written
                    // only here, so text typed without picking a suggestion leaves the address
                    // state as it was.
                    for (Map.Entry<String, String> hashStatearray : hashmapstate.entrySet()) {
                        String states = hashStatearray.getValue().toString();
                        if (auto_State.getText().toString().equalsIgnoreCase(states)) {
                            address.setState(hashStatearray.getKey().toString());
                            break;
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        auto_select_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared static flag before the search screen opens; its result returns
                // to onActivityResult under request code 4001.
                GOZO_BOOST = "gozoboost";
                Intent cab_intent = new Intent(CabPartitionActivity.this, SearchApprovedCabActivity.class);
                startActivityForResult(cab_intent, 4001);
            }
        });

        ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared list and label, so the next pick starts a new selection.
                // Blanking the field then makes isValid fail until a cab is chosen again.
                clearCarList();
                auto_select_car.setText("");
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(isValid()) {
                        // Uses the shared static list, so every cab picked since the last clear is
                        // sent.
                        gozoBoost.setCabList(AppData.multipleCabList);

                        address.setCity(et_city.getText().toString());
                        address.setLandMark(et_nearestlandmark.getText().toString());

                        address.setMobileNumber(et_phone.getText().toString());
                        address.setPin(et_Zip.getText().toString());
                        address.setStreet(et_street.getText().toString());

                        gozoBoost.setAddress(address);
                        // The package type is a fixed 2 for every request sent from this screen.
                        gozoBoost.setPackageType(2);

                        // The request is built only when a connection is reported; otherwise a
                        // toast appears and nothing is sent.
                        if (oHttpVendorClient.isConnected()) {
                            // oHttpEIClient must be assigned before volleyReqHandler runs, because
                            // that method uses it for the host URL and the request queue.
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            Gson gson = new Gson();
                            String jsoncabPartition = gson.toJson(gozoBoost);
                            // The Gson JSON is held by the vendor client and returned from getBody
                            // when Volley sends the request, so it must be stored before the
                            // request is queued.
                            oHttpVendorClient.setRawData(jsoncabPartition);
                            // Records a Sentry breadcrumb, so errors captured later carry this
                            // step in their trail.
                            Breadcrumb bdcrmb= new Breadcrumb();
                            bdcrmb.setMessage("cab partition service request");
                            Sentry.addBreadcrumb(bdcrmb);

                            volleyReqHandler("vendor/vendor/requestPackages", Request.Method.POST);
                        } else {
                            Toast.makeText(CabPartitionActivity.this,getResources().getString(R.string.internet_unavailable),Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        SentryAndroid.init(CabPartitionActivity.this, options -> {
            //Filter events before sending them to Sentry
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    //drop event, don't sent it to Sentry
                    return null;
                } else {
                    //return event as before so it gets sent to Sentry
                    return event;
                }
            });
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. The list is then cleared and the
        // home screen started explicitly, so leaving the form discards any cabs picked.
        super.onBackPressed();
        clearCarList();
        Intent backtohome = new Intent(CabPartitionActivity.this, HomeActivity.class);
        startActivity(backtohome);
        finish();
    }

    private void  volleyReqHandler(String address,int methodType) {
        // The spinner stays up until a listener calls DialogEnd; the success, parse-failure and
        // network-error paths each end it.
        ProgressDialogClass.DialogShow_Spin(CabPartitionActivity.this, getResources().getString(R.string.loading));
        // Here address is the endpoint path parameter, which shadows the Address field inside this
        // method.
        String hostUrl = oHttpEIClient.getHostUrl(methodType, address);
        jsonObjectRequest = new JsonObjectRequest(methodType, hostUrl, null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {

                try{
                    ProgressDialogClass.DialogEnd();
                    // The reply is turned back into text and parsed into JSONArrayParser, whose
                    // success flag chooses between the two branches.
                    JSONArrayParser oParser = new Gson().fromJson(response.toString(),JSONArrayParser.class);
                    if(oParser.isSuccess()){
                        Toast.makeText(CabPartitionActivity.this, oParser.getMessage(), Toast.LENGTH_SHORT).show();
                        // Clearing before finish means a later visit starts without the submitted
                        // cabs.
                        clearCarList();
                        finish();
                    }else {
                        ArrayList<String>errors=oParser.getErrors();
                        // A null errors list throws inside getErrors and lands in the catch below,
                        // which reports it to Sentry.
                        getErrors("Errors!",errors);
                    }
                }catch (Exception e){
                    ProgressDialogClass.DialogEnd();
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try{
                    // Every transport failure, including a timeout, shows the same code; with
                    // errcount at 1 the text reads VND-CPARTA-NW001.
                    ProgressDialogClass.getAlertErrorCode(CabPartitionActivity.this,"Error",
                            "VND-CPARTA-NW"+String.format("%03d",errcount));
                }catch (Exception e){
                    e.printStackTrace();
                    Sentry.captureException(e);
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

            // Replaces JsonObjectRequest's null body with the Gson payload stored earlier through
            // setRawData.
            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };
        // The queue comes from the client, built with the vendor certificate and the host URL; the
        // retry policy is set before the request is added.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Resets both parts of the shared selection. Setting the label to null makes onActivityResult
     * start a new label, and the cab list becomes empty.
     */
    private void clearCarList(){
        AppData.strMultipleCabNumber = null;
        if (AppData.multipleCabList.size() > 0) {
            AppData.multipleCabList.clear();
        }
    }

    /**
     * Clears every earlier error first, then checks the fields in screen order and returns false
     * at the first empty one, so only one error shows at a time. Only an exactly empty string
     * fails, so a field holding spaces passes. isValidationSuccess mirrors the returned value.
     */
    private boolean isValid() {
        isValidationSuccess = true;
        auto_select_car.setError(null);
        et_street.setError(null);
        et_city.setError(null);
        et_Zip.setError(null);
        et_phone.setError(null);
        auto_State.setError(null);


        // The cab and state checks set an error without requesting focus, unlike the text fields.
        if (auto_select_car.getText().toString().equals("")) {
            auto_select_car.setError("Please choose cab");
            isValidationSuccess = false;
            return isValidationSuccess;
        }

        if (et_street.getText().toString().equals("")) {
            et_street.requestFocus();
            et_street.setError("Street can't be blank");
            isValidationSuccess = false;
            return isValidationSuccess;
        }
        if (et_city.getText().toString().equals("")) {
            et_city.requestFocus();
            et_city.setError("City can't be blank");
            isValidationSuccess = false;
            return isValidationSuccess;
        }
        if (et_Zip.getText().toString().equals("")) {
            et_Zip.requestFocus();
            et_Zip.setError("Zip can't be blank");
            isValidationSuccess = false;
            return isValidationSuccess;
        }
        if (auto_State.getText().toString().equals("")) {
            auto_State.setError("State can't be blank");
            isValidationSuccess = false;
            return isValidationSuccess;
        }
        if (et_phone.getText().toString().equals("")) {
            et_phone.requestFocus();
            et_phone.setError("Phone number can't be blank");
            isValidationSuccess = false;
            return isValidationSuccess;
        }
        return isValidationSuccess;
    }

    /**
     * Two cabs count as the same when their composed labels match. For example, number AB12 with
     * model Sedan gives AB12 ( Sedan ), so a cab with the same number and model is not added
     * twice.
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
     * Builds a notification dialog titled with type and puts each error on its own line, each
     * followed by a newline; an empty list leaves the message blank. The whole list is also sent
     * to Sentry as a message.
     */
    private void getErrors(String type, final ArrayList<String> errors) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog notificationDialog = new AlertDialog.Builder(this).create();
        notificationDialog.setView(view);
        TextView popupTitle = (TextView) view.findViewById(R.id.txt_Title);
        TextView popupText = (TextView) view.findViewById(R.id.txt_Message);
        popupTitle.setText(type);
        StringBuilder error = null;
        if (errors.size() != 0) {
            error = new StringBuilder();
            if (errors.size() >= 1) {
                for (String err : errors) {
                    error.append(err);
                    error.append("\n");
                }
            }
        }
        Sentry.captureMessage(errors.toString());
        popupText.setText(error == null ? "" : error.toString());
        // Makes web addresses and other patterns that Linkify recognizes in the errors tappable;
        // the second call, with ALL, already includes web URLs.
        Linkify.addLinks(popupText, Linkify.WEB_URLS);
        Linkify.addLinks(popupText, Linkify.ALL);
        view.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
            }
        });
        notificationDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent skips all handling, leaving the selection unchanged.
        if (data != null) {
            switch (requestCode) {
                case 4001:
                    try {
                        // The cab arrives as a serializable extra. A cab that is already selected
                        // is not added again, but the label is still rebuilt and shown.
                        if (data.hasExtra("selectedCab")) {
                            Cab pickedCab = (Cab) data.getSerializableExtra("selectedCab");
                            if (!isCabSelected(pickedCab)) {
                                AppData.multipleCabList.add(pickedCab);
                                selectedCabList.add(pickedCab);
                            }
                            // Rebuilds the comma-separated label from the whole shared list; an
                            // entry is appended only when its text is not already found in the
                            // string, and a cab picked twice is kept once. Example: "AB12 ( Sedan )" then "CD34 ( SUV )" gives
                            // "AB12 ( Sedan ),CD34 ( SUV )".
                            for (int i = 0; i < AppData.multipleCabList.size(); i++) {
                                Cab cab = AppData.multipleCabList.get(i);
                                String cabNum = cab.getNumber() + " ( " + cab.getModel() + " )";
                                if (AppData.strMultipleCabNumber != null && !AppData.strMultipleCabNumber.contains(cabNum)) {
                                    AppData.strMultipleCabNumber = AppData.strMultipleCabNumber + "," + cab.getNumber() + " ( " + cab.getModel() + " )";
                                }
                                if (AppData.strMultipleCabNumber == null) {
                                    AppData.strMultipleCabNumber = cab.getNumber() + " ( " + cab.getModel() + " )";
                                }
                            }
                            auto_select_car.setText(AppData.strMultipleCabNumber);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
