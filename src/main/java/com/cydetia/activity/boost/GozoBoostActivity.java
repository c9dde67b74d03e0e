/*
 * Collects a boost request for one or more approved cabs plus a pickup address, then posts it as
 * JSON through Volley. The chosen cabs live in the shared AppData.multipleCabList and their label
 * in AppData.strMultipleCabNumber. Tapping the cab field opens SearchApprovedCabActivity with
 * request code 4001, and onActivityResult appends the returned cab; the remove row, a successful
 * response and back navigation clear both. On proceed, isValid checks the fields in a fixed order,
 * the address and cab list are copied into gozoBoost, and volleyReqHandler sends it, showing a
 * spinner until a callback closes it.
 */
package com.cydetia.activity.boost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.android.volley.Response.Listener;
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
import com.cydetia.utils.MovableFloatingActionButton;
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
import java.util.Iterator;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

/**
 * Holds the form views and the request objects, while the cab selection itself sits in AppData, so
 * it outlives this screen until clearCarList runs.
 */
public class GozoBoostActivity extends BaseActivity {
    private RequestQueue requestQueue = null;
    /**
     * Stays null until the proceed handler assigns it from oHttpVendorClient; volleyReqHandler
     * reads the host URL and request queue from it.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Supplies the connection check, headers, params and raw body for the request, so its raw data
     * has to be set before a request is queued.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    Button btn_proceed;
    TextView auto_select_car;
    LinearLayout ll_remove;
    /**
     * Mirrors the cabs that onActivityResult adds on this screen.
     */
    ArrayList<Cab> selectedCabList = new ArrayList<Cab>();
    /**
     * Maps state code to state name; the names feed the dropdown, and the item click maps the
     * chosen name back to its code.
     */
    HashMap<String, String> hashmapstate = new HashMap<>();
    StateModel statemodel;
    AutoCompleteTextView auto_State;
    EditText et_Zip, et_street, et_city, et_nearestlandmark;
    EditText et_phone;
    Cab selectedCab;
    GozoBoost gozoBoost;
    /**
     * Filled on proceed, except the state code, which the dropdown click sets earlier.
     */
    Address address;
    boolean isValidationSuccess = false;
    /**
     * Padded to three digits in the network error code, so the value 1 shows as 001.
     */
    Integer errcount = 1;
    private TextView header_tv_title;
    /**
     * Public and static, and reset to this value each time the cab search is opened.
     */
    public static String GOZO_BOOST = "gozoboost";
    SessionManager userSession;
    private MovableFloatingActionButton btnGozoBoostPlayVideo;
    private String videoLink = "https://www.youtube.com/watch?v=TcLqWIKkFPI";

    /**
     * The layout is attached through MenuDrawer, so every findViewById call comes after attach and
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_gozo_boost);

        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.label_gozo_boost);

        // Opens the drawer on touch rather than click; returning true consumes the event.
        menubar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mMenuDrawer.openMenu();

                // Hide Keyboard
                try {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) GozoBoostActivity.this.getSystemService(
                                    Activity.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null when no view has focus, and the catch logs
                    // that case instead of letting it crash.
                    inputMethodManager.hideSoftInputFromWindow(GozoBoostActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ignored) {
                    GLogger.error(ignored);
                }

                return true;
            }
        });
        getSupportActionBar().hide();
        initBase(this);

        oHttpVendorClient = new VolleyVendorClient(this);
        userSession = new SessionManager(this);
        address = new Address();
        gozoBoost = new GozoBoost();
        auto_select_car = (TextView) findViewById(R.id.auto_select_car);
        btn_proceed = (Button) findViewById(R.id.btn_proceed);
        et_street = (EditText) findViewById(R.id.et_street);
        et_city = (EditText) findViewById(R.id.et_city);
        et_nearestlandmark = (EditText) findViewById(R.id.et_nearestlandmark);
        et_Zip = (EditText) findViewById(R.id.et_Zip);
        auto_State = (AutoCompleteTextView) findViewById(R.id.auto_State);
        et_phone = (EditText) findViewById(R.id.et_phone);
        ll_remove = (LinearLayout) findViewById(R.id.ll_remove);
        btnGozoBoostPlayVideo = findViewById(R.id.btnGozoBoostPlayVideo);
        statemodel = new StateModel();
        hashmapstate = statemodel.getStateList();

        // Sorted names only; the code for a chosen name is recovered by a lookup in onItemClick.
        ArrayList<String> stateArrayList = new ArrayList<>(hashmapstate.values());
        Collections.sort(stateArrayList);

        AutoCompleteTextAdapter adapter1 = new AutoCompleteTextAdapter(this, R.layout.spin_item_white, R.id.spin_item, stateArrayList);
        // A threshold of 1 starts suggestions after one typed character.
        auto_State.setThreshold(1);
        auto_State.setAdapter(adapter1);

        auto_State.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Any touch shows the full list, and returning true consumes the touch.
                auto_State.showDropDown();

                return true;
            }
        });

        auto_State.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Iterator iterator;
                try {
                    // Scans for the entry whose name equals the chosen text, ignoring case, and
                    // stores that key as the address state. If nothing matches, the state keeps
                    // its earlier value.
                    iterator = hashmapstate.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry mapentry = (Map.Entry) iterator.next();
                        String value = mapentry.getValue().toString();

                        if (auto_State.getText().toString().equalsIgnoreCase(value)) {

                            String key = mapentry.getKey().toString();
                            address.setState(key);
                            break;
                        }
                    }
                } catch (Exception ignored) {
                    GLogger.error(ignored);
                }

            }
        });

        auto_select_car.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GOZO_BOOST = "gozoboost";
                Intent intent = new Intent(GozoBoostActivity.this, SearchApprovedCabActivity.class);
                // Request code 4001 is the case handled in onActivityResult.
                startActivityForResult(intent, 4001);

            }
        });

        ll_remove.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the shared list and label, then the visible field, so validation fails
                // until a cab is picked again.
                clearCarList();
                auto_select_car.setText("");
            }
        });

        btn_proceed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // isValid only checks for empty text; the state code itself comes from the
                    // dropdown click, not from what is typed.
                    if (isValid()) {

                        // The cab list sent is the shared AppData list.
                        gozoBoost.setCabList(AppData.multipleCabList);

                        address.setCity(et_city.getText().toString());
                        address.setLandMark(et_nearestlandmark.getText().toString());
                        address.setMobileNumber(et_phone.getText().toString());
                        address.setPin(et_Zip.getText().toString());
                        address.setStreet(et_street.getText().toString());

                        gozoBoost.setAddress(address);
                        gozoBoost.setPackageType(1);

                        Log.d("#", new Gson().toJson(gozoBoost));
                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            String jsonRequest = new Gson().toJson(gozoBoost);
                            // getBody returns this raw data, so it must be stored before the
                            // request is queued.
                            oHttpVendorClient.setRawData(jsonRequest);
                            Breadcrumb breadcrumb = new Breadcrumb();
                            breadcrumb.setMessage("cab partition service request");
                            Sentry.addBreadcrumb(breadcrumb);
                            volleyReqHandler("vendor/vendor/requestPackages", Request.Method.POST);
                        } else {
                            Toast.makeText(GozoBoostActivity.this,
                                    getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception exception) {
                    GLogger.error(exception);
                }
            }
        });

        // Events at DEBUG level are dropped by returning null from beforeSend, and every other
        // event passes through unchanged.
        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel()))
                    return null;
                else
                    return event;
            });
        });

        btnGozoBoostPlayVideo.setOnClickListener(v -> {
            try {
                // ACTION_VIEW hands the link to whichever app can open it; if none can, the
                // exception is logged.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink)));
            } catch (Exception exception) {
                GLogger.error(exception);
            }

        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearCarList();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Builds and queues a JSON request for apiURL; the spinner shown here is closed on every
     * callback path. Params, headers and body are read from oHttpVendorClient through the
     * overrides when Volley sends, so they reflect its state at that moment.
     */
    private void volleyReqHandler(String apiURL, int method) {

        ProgressDialogClass.DialogShow_Spin(this, getResources().getString(R.string.loading));

        // Relies on oHttpEIClient having been set by the proceed handler.
        final String serviceUrl = oHttpEIClient.getHostUrl(method, apiURL);

        jsonObjectRequest = new JsonObjectRequest(method, serviceUrl, null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ProgressDialogClass.DialogEnd();

                            Gson gson = new Gson();
                            // Parses the response into JSONArrayParser to read the success flag,
                            // the message and the error list.
                            JSONArrayParser jsonarr = gson.fromJson(response.toString(), JSONArrayParser.class);


                            if (jsonarr.isSuccess()) {
                                Toast.makeText(GozoBoostActivity.this, jsonarr.getMessage(), Toast.LENGTH_SHORT).show();

                                // On success the shared selection is cleared before the screen
                                // closes, so a later visit starts empty.
                                clearCarList();
                                finish();

                            } else {
                                ArrayList<String> errmessage = jsonarr.getErrors();
                                // A failed result keeps the screen open and lists the server's
                                // errors in a dialog.
                                getErrors("Errors!", errmessage);

                            }

                        } catch (Exception exception) {
                            // A parse failure still closes the spinner and is logged and reported
                            // to Sentry.
                            ProgressDialogClass.DialogEnd();
                            GLogger.error(exception);
                            Sentry.captureException(exception);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialogClass.DialogEnd();
                try {

                    // Formats errcount with %03d, so a count of 1 gives the code
                    // VND-GBOOSTA-NW001.
                    ProgressDialogClass.getAlertErrorCode(GozoBoostActivity.this, "Error",
                            "VND-GBOOSTA-NW" + String.format("%03d", errcount));

                    Sentry.captureException(error);
                } catch (Exception exception) {
                    GLogger.error(exception);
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

        // The queue is obtained with the vendor certificate for this URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), serviceUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Resets both halves of the shared selection: the label goes to null, which onActivityResult
     * treats as empty, and the list is emptied.
     */
    private void clearCarList() {

        AppData.strMultipleCabNumber = null;
        if (AppData.multipleCabList.size() > 0) {
            AppData.multipleCabList.clear();
        }

    }

    /**
     * Clears old errors first, then checks the fields in order and stops at the first empty one,
     * so only one error shows at a time. The cab and state fields get an error but no focus
     * request. Only empty text fails; whitespace passes.
     */
    private boolean isValid() {
        isValidationSuccess = true;
        auto_select_car.setError(null);
        et_street.setError(null);
        et_city.setError(null);
        et_Zip.setError(null);
        et_phone.setError(null);
        auto_State.setError(null);
        if ((auto_select_car.getText().toString()).equals("")) {

            isValidationSuccess = false;
            auto_select_car.setError("Please choose cab");
            return isValidationSuccess;
        } else if ((et_street.getText().toString()).equals("")) {
            isValidationSuccess = false;
            et_street.requestFocus();
            et_street.setError("Street can't be blank");
            return isValidationSuccess;
        } else if ((et_city.getText().toString()).equals("")) {
            isValidationSuccess = false;
            et_city.requestFocus();
            et_city.setError("City can't be blank");
            return isValidationSuccess;
        } else if ((et_Zip.getText().toString()).equals("")) {
            isValidationSuccess = false;
            et_Zip.requestFocus();
            et_Zip.setError("Zip can't be blank");
            return isValidationSuccess;
        } else if ((auto_State.getText().toString()).equals("")) {
            isValidationSuccess = false;
            auto_State.setError("State can't be blank");
            return isValidationSuccess;
        } else if ((et_phone.getText().toString()).equals("")) {
            isValidationSuccess = false;
            et_phone.requestFocus();
            et_phone.setError("Phone number can't be blank");
            return isValidationSuccess;
        } else {
            return isValidationSuccess;
        }

    }

    /**
     * Two cabs count as the same when number and model give the same "number ( model )" label; for
     * example, number AB12 with model X gives "AB12 ( X )".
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
     * Shows the server's errors in a custom dialog, one per line, with a title and an OK button
     * that dismisses it.
     */
    private void getErrors(String title, ArrayList<String> err) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View vieww = inflater.inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog notifyDialog = new AlertDialog.Builder(this).create();
        notifyDialog.setView(vieww);

        TextView txt_Title = (TextView) vieww.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) vieww.findViewById(R.id.txt_Message);
        TextView txt_Link = (TextView) vieww.findViewById(R.id.txt_Link);

        txt_Title.setText(title);


        StringBuilder stringBuilder = null;
        // An empty list leaves the message blank; otherwise each entry is followed by a newline,
        // so errors a and b give "a\nb\n".
        if (err.size() == 0) {
            stringBuilder = null;
        } else {
            stringBuilder = new StringBuilder();
            if (err.size() >= 1) {
                for (String s : err) {
                    stringBuilder.append(s).append("\n");
                }
            }
        }
        txt_Message.setText(stringBuilder == null ? "" : stringBuilder.toString());

        // Makes web links and the other patterns Linkify recognises clickable in the message.
        Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
        Linkify.addLinks(txt_Message, Linkify.ALL);

        vieww.findViewById(R.id.btn_Ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
            }
        });
        notifyDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, as when the search returns without a result, is ignored.
        if (data != null) {
            switch (requestCode) {
                case 4001: {
                    try {
                        if (data.hasExtra("selectedCab")) {
                            Cab selectedCab = (Cab) data.getSerializableExtra("selectedCab");
                            // A cab not chosen yet goes into the shared list.
                            if (!isCabSelected(selectedCab)) {
                                AppData.multipleCabList.add(selectedCab);
                                selectedCabList.add(selectedCab);
                            }

                            // Rebuilds the comma-joined label from the whole list: the first cab
                            // sets it while it is null, and each later cab is appended unless its
                            // label already appears in the string. With cabs A (model m) and B
                            // (model n), the result is "A ( m ),B ( n )".
                            for (int z = 0; z < AppData.multipleCabList.size(); z++) {
                                Cab cab = AppData.multipleCabList.get(z);
                                String cid = cab.getNumber() + " ( " + cab.getModel() + " )";
                                if (AppData.strMultipleCabNumber != null) {
                                    if (!AppData.strMultipleCabNumber.contains(cid)) {
                                        AppData.strMultipleCabNumber = AppData.strMultipleCabNumber + "," + cab.getNumber() + " ( " + cab.getModel() + " )";
                                    }
                                }
                                // Runs after the append check, so a null label is started here
                                // from the current cab.
                                if (AppData.strMultipleCabNumber == null) {
                                    AppData.strMultipleCabNumber = cab.getNumber() + " ( " + cab.getModel() + " )";
                                }
                            }
                            // The field shows the label for every selected cab, and a non-empty
                            // value lets the cab check in isValid pass.
                            auto_select_car.setText(AppData.strMultipleCabNumber);
                        }
                    } catch (Exception exception) {
                        GLogger.error(exception);
                    }
                    break;
                }


            }
        }

    }
}
