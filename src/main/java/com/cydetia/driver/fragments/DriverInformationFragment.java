/*
 * Shows one driver's profile to a vendor user, lets them switch the form into edit mode, and posts
 * changes and a new profile photo to the vendor API. onCreateView wires every view and, when the
 * launching intent carries drv_id, requests the stored profile; the reply reaches
 * processFinishWithAsync and processFinishInfo, which fill the form and lock it. City suggestions
 * come from a debounced search (fetchRequestTimer, loadDataSearch, volleyRequest, processFinish)
 * keyed by the chosen state id, and the chosen ids are kept in value_state_id and value_city_id
 * for the save request. Every request reads its body, params and headers from the shared
 * oHttpVendorClient, so setRawData or setParam is called just before each request is queued.
 * Photos go from capturePhoto through a gallery or camera intent to onActivityResult and a
 * multipart upload.
 */
package com.cydetia.driver.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ApplicationData;
import com.velvavan.lib.AsynResponse;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.ImageCaptureLayout;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.velvavan.lib.http.HttpVolleyClient;
import com.google.android.gms.common.util.IOUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.driver.activity.EditDriverActivityNew;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.model.DriverModel;
import com.cydetia.model.SessionManager;
import com.cydetia.model.StateModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyAsyncClient;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.DTL.CityFromStateDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AutoCityFromStateAdapter;
import com.cydetia.vendor.adapter.AutoCompleteTextAdapter;
import com.squareup.picasso.Picasso;

import gozo.com.common.Document;
import gozo.com.common.Documents;
import gozo.com.driver.Driver;
import gozo.com.place.Location;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInformationFragment extends BaseFragment implements AsynResponse {

    public static DriverModel drivermodel;
    DriverModel dmodel;
    SessionManager userSession;
    /**
     * Contact id from the loaded profile; stays 0 until processFinishInfo fills it and is copied
     * into the Driver that Save sends.
     */
    int conactId;
    Button btnSave, btnCancel;
    EditText driver_etDriverlname, driver_etDrivername, driver_etMobileno,
            driver_etAddress, driver_etZip, driver_etLicense, driver_etEmail;
    TextView driver_tvexDate, driver_tvissueDate, driver_tvDob;

    /**
     * drv_dob_date, drv_lic_issue_date, drv_lic_exp_date and drv_issue_auth hold values converted
     * during load or save; the two license dates keep their last value between saves.
     */
    String drv_name, drv_email, drv_is_attached, drv_phone, drv_dob_date, drv_address, drv_issue_auth,
            drv_city_name, drv_zip, drv_lic_number, drv_lic_issue_date, drv_lic_exp_date;
    /**
     * Scratch strings the three date pickers use while building the dd-MM-yyyy text.
     */
    String month_new, day_new, year_new, strdate;
    LinearLayout ll_edit_profile, ll_button;
    StateModel statemodel;

    String value_state;
    String cty_name, cty_id;
    /**
     * Numeric state id, set from the loaded profile or from a name match in hashmapstate when a
     * state is picked; sent as the state code on save and as the Driver id in a city search.
     */
    private int value_state_id;
    /**
     * State id (as a string) to state name, from StateModel; values are compared with typed or
     * selected names and keys are parsed as ints.
     */
    HashMap<String, String> hashmapstate = new HashMap<>();
    /**
     * Code of the chosen city; 0 until a profile loads or a city suggestion is clicked, and sent
     * as it stands on save.
     */
    private int value_city_id = 0;

    CityFromStateDTL citystatedtl;
    /**
     * Drives the edit toggle: its current value is passed to setEnabled on each field and only
     * then flipped, so true means the next toggle enables the fields and false means it disables
     * them.
     */
    private boolean isReadOnly = true;
    private String drv_id;
    /**
     * City suggestions from the latest search reply; emptied on each city text change and replaced
     * wholesale by processFinish.
     */
    List<Location> listcity = new ArrayList<>();
    AutoCompleteTextView driver_etState, driver_etCity;
    /**
     * Profile photo view, which is also the tap target for choosing a new photo.
     */
    private ImageView capturePhotoSelfie;

    /**
     * Tags the next VolleyAsyncClient reply for processFinishInfo: 2 for the profile load, 1 for a
     * city search; only type 2 is acted on there.
     */
    int serviceNo = -1;
    HttpEIClient oHttpEIClient = null;
    /**
     * Shared by every request in the fragment: its raw data, params and headers are read when
     * Volley builds a request, so they must be set just before queueing.
     */
    VolleyVendorClient oHttpVendorClient = null;

    //ApplicationData
    ApplicationData appdata;

    /**
     * Pending debounce timer for the city search; cancelled and replaced on every edit of the city
     * field.
     */
    private CountDownTimer cdt;
    /**
     * True while a city search is in flight; new searches are skipped until a reply, an error or a
     * failure clears it.
     */
    private boolean searchFlag = false;

    private ProgressBar pBar;
    /**
     * License authority state spinner; row 0 is the placeholder that loadStateData adds.
     */
    private Spinner spLicenseAuthState;

    private RequestQueue requestQueue = null;
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest;
    JsonObjectRequest rowRequest = null;
    private Uri uriSavedImage;

    private File camImgFile = null;
    /**
     * Absolute path of the file made for the next image: the camera writes there, the gallery pick
     * is handed to the compressor with it, and the upload reads it.
     */
    private String saveImgPath;
    public AsynResponse onClickListener;

    /**
     * Root view kept across onCreateView calls so the old one can be detached before a new one is
     * inflated.
     */
    private View view;
    boolean isValidationSuccess = false;
    /**
     * Appended to the network error code shown by volleyReqHandler; 1 at first, set to 2 just
     * before the save request.
     */
    int info = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A view from an earlier call may still be attached, so it is detached from its parent
        // before the field is replaced by a freshly inflated one.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        GLogger.init(getActivity());
        view =  inflater.inflate(R.layout.driver_profile_layout, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        userSession = new SessionManager(getActivity());
        onClickListener = this;
        oHttpVendorClient = new VolleyVendorClient(getActivity());

        //The Edittext define
        driver_etDrivername = view.findViewById(R.id.driver_etDrivername);
        driver_etDriverlname = view.findViewById(R.id.driver_etDriverlname);
        driver_etEmail = view.findViewById(R.id.driver_etEmail);

        driver_tvDob = view.findViewById(R.id.driver_tvDob);
        driver_tvexDate = view.findViewById(R.id.driver_tvexDate);

        driver_etMobileno = view.findViewById(R.id.driver_etMobileno);
        driver_etAddress = view.findViewById(R.id.et_street);
        driver_etState = view.findViewById(R.id.driver_etState);
        driver_etCity = view.findViewById(R.id.et_city);
        pBar =  view.findViewById(R.id.pBar);
        driver_etZip = view.findViewById(R.id.et_Zip);
        driver_etLicense = view.findViewById(R.id.driver_etLicense);
        spLicenseAuthState =  view.findViewById(R.id.spLicenseState);

        driver_tvexDate =  view.findViewById(R.id.driver_tvexDate);
        driver_tvissueDate =view. findViewById(R.id.driver_tvissueDate);
        ll_edit_profile =  view.findViewById(R.id.ll_edit_profile);
        ll_button = view.findViewById(R.id.ll_button);
        btnSave = view.findViewById(R.id.btnSave);
        btnCancel =  view.findViewById(R.id.btnCancel);

        capturePhotoSelfie = view.findViewById(R.id.capturePhotoSelfie);
        // Tapping the photo opens the Gallery/Camera chooser; the upload happens later in
        // onActivityResult.
        capturePhotoSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                capturePhoto(view);
            }
        });

        dmodel = new DriverModel();

        // drv_id stays null when the intent has no such extra; then the profile is never loaded,
        // and the parseInt in Save throws, which that handler's catch logs without sending.
        if(getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("drv_id")){
            drv_id = getActivity().getIntent().getExtras().getString("drv_id");
        }
        appdata = new ApplicationData(getActivity());
        statemodel = new StateModel();
        // hashmapstate is filled here, before any listener that reads it is registered.
        hashmapstate = statemodel.getStateList();
        citystatedtl = new CityFromStateDTL(getActivity());

        for (Map.Entry<String, String> entry : hashmapstate.entrySet()) {
            value_state = entry.getValue();
        }

        //Edit Driver info
        if(getActivity().getIntent().getExtras() != null  && getActivity().getIntent().getExtras().containsKey("drv_id") && oHttpVendorClient.isConnected()){
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject reqParam = new JSONObject();

            try {
                Driver oDriver = new Driver();
                oDriver.setId(Integer.parseInt(drv_id));
                String json = new Gson().toJson(oDriver);
                // Must be set before execute so processFinishWithAsync tags the reply as type 2
                // and processFinishInfo fills the form; the body is a Driver holding only the id.
                serviceNo = 2;
                oHttpVendorClient.setRawData(json);

                VolleyAsyncClient oGozoLogin = new VolleyAsyncClient(getActivity(), "vendor/driver/editInfoNew", Request.Method.POST, json);
                // The fragment is the delegate, and processFinishWithAsync is the AsynResponse
                // callback that handles the reply.
                oGozoLogin.delegate = this;
                oGozoLogin.execute(oHttpVendorClient);

            } catch (Exception ex) {
                GLogger.error(ex);
            }
        }

        // State names are sorted alphabetically for the suggestion list; hashmapstate keeps its
        // own order.
        ArrayList<String> valuesState=new ArrayList<>(hashmapstate.values());
        Collections.sort(valuesState);
        AutoCompleteTextAdapter adapter = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white,
                R.id.spin_item,valuesState);

        // Threshold 1 shows suggestions after a single typed character.
        driver_etState.setThreshold(1);
        driver_etState.setAdapter(adapter);
        // Any touch opens the full list, and returning true consumes the event, so the field
        // behaves like a drop-down rather than a text box.
        driver_etState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                driver_etState.showDropDown();
                return true;
            }
        });

        // Finds the id whose name equals the chosen text, ignoring case; the first match wins, and
        // value_state_id keeps its old value when none match.
        driver_etState.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                try {
                    for (Map.Entry<String, String> entry : hashmapstate.entrySet()) {
                        System.out.println(entry.getKey() + " " + entry.getValue());
                        value_state = entry.getValue();
                        if (driver_etState.getText().toString().equalsIgnoreCase(value_state)) {
                            value_state_id = Integer.parseInt(entry.getKey());
                            break;
                        }
                    }

                    // A city from the previous state is cleared; that text change also fires the
                    // city watcher, which schedules a new search under the new state id.
                    driver_etCity.setCursorVisible(true);
                    if (!driver_etCity.getText().toString().equalsIgnoreCase("")) {
                        driver_etCity.setText("");

                    }


                } catch (Exception ex) {
                    GLogger.error(ex);
                }
            }
        });

        // Records the chosen city's name and adapter id; processFinish later swaps this for a
        // listener that sets value_city_id, since a view holds a single item click listener.
        driver_etCity.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?>arg0, View v, int position, long id) {

                // cty_id is the adapter's row id turned into a string.
                cty_name = driver_etCity.getText().toString().trim();
                cty_id = String.valueOf(id);
                try {
                    driver_etCity.setText(cty_name);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });

        driver_etCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fires on every change, including setText from code, so loading a profile or clearing
            // the city also starts a search.
            @Override
            public void afterTextChanged(Editable s) {
                listcity.clear();


                fetchRequestTimer();

            }
        });

        bindListener();

        // Enters edit mode: isReadOnly is true here, so each field is enabled and shaded, then the
        // flag becomes false and the Save/Cancel row replaces the edit control.
        ll_edit_profile.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {

                driver_etDrivername.setEnabled(isReadOnly);
                driver_etDrivername.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_etDriverlname.setEnabled(isReadOnly);
                driver_etDriverlname.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_etEmail.setEnabled(isReadOnly);
                driver_etEmail.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_tvDob.setEnabled(isReadOnly);
                driver_tvDob.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_etMobileno.setEnabled(isReadOnly);
                driver_etMobileno.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_etAddress.setEnabled(isReadOnly);
                driver_etAddress.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_etState.setEnabled(isReadOnly);
                driver_etState.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_etCity.setEnabled(isReadOnly);
                driver_etCity.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_etZip.setEnabled(isReadOnly);
                driver_etZip.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_etCity.setEnabled(isReadOnly);
                driver_etCity.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_etLicense.setEnabled(isReadOnly);
                driver_etLicense.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                spLicenseAuthState.setClickable(isReadOnly);
                driver_tvexDate.setEnabled(isReadOnly);
                driver_tvexDate.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                driver_tvissueDate.setEnabled(isReadOnly);
                driver_tvissueDate.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));

                // Flipping after the calls is what makes the next Cancel disable the same fields.
                isReadOnly = false;

                ll_button.setVisibility(View.VISIBLE);

                ll_edit_profile.setVisibility(View.INVISIBLE);

            }

        });

        // Leaves edit mode without saving: isReadOnly is false after an edit click, so the same
        // calls now disable the fields and clear their shading; typed values are not restored.
        btnCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {

                driver_etDrivername.setEnabled(isReadOnly);
                driver_etDrivername.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                driver_etDriverlname.setEnabled(isReadOnly);
                driver_etDriverlname.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                driver_etEmail.setEnabled(isReadOnly);
                driver_etEmail.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                driver_tvDob.setEnabled(isReadOnly);
                driver_tvDob.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                driver_etMobileno.setEnabled(isReadOnly);
                driver_etMobileno.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                driver_etAddress.setEnabled(isReadOnly);
                driver_etAddress.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                driver_etState.setEnabled(isReadOnly);
                driver_etState.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                driver_etCity.setEnabled(isReadOnly);
                driver_etCity.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                driver_etZip.setEnabled(isReadOnly);
                driver_etZip.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                driver_etLicense.setEnabled(isReadOnly);
                driver_etLicense.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                spLicenseAuthState.setClickable(isReadOnly);

                driver_tvexDate.setEnabled(isReadOnly);
                driver_tvexDate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                driver_tvissueDate.setEnabled(isReadOnly);
                driver_tvissueDate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                isReadOnly = true;

                // GONE hides the Save/Cancel row without reserving space, and the edit control
                // comes back.
                ll_button.setVisibility(View.GONE);

                ll_edit_profile.setVisibility(View.VISIBLE);
            }

        });

        // Save runs only after isValid passes, so the mobile number, both license dates and the
        // license number are non-empty here.
        btnSave.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view) {
                if (isValid()) {
                    try {
                        Driver oDriver = new Driver();
                        // The id comes from the intent and the contact id from the loaded profile.
                        oDriver.setId(Integer.parseInt(drv_id));
                        oDriver.setContactId(conactId);
                        oDriver.setFirstName(driver_etDrivername.getText().toString());
                        oDriver.setLastName(driver_etDriverlname.getText().toString());
                        oDriver.setAddress(driver_etAddress.getText().toString());
                        oDriver.setZip(driver_etZip.getText().toString());

                        // City and state carry the ids from the last pick or profile load plus the
                        // current field text, so a hand-typed name is sent with the previous id.
                        Location location = new Location();
                        location.setCode(value_city_id);
                        location.setName(driver_etCity.getText().toString());
                        oDriver.setLocation(location);

                        Location locationstate = new Location();
                        locationstate.setCode(value_state_id);
                        locationstate.setName(driver_etState.getText().toString());
                        oDriver.setStateloc(locationstate);


                        // The spinner's placeholder, matched ignoring case, blocks the save with a
                        // toast and leaves edit mode on.
                        if (spLicenseAuthState.getSelectedItem().toString().equalsIgnoreCase("Select State")) {
                            Toast.makeText(getContext(), getActivity().getResources().getString(R.string.select_state), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            Location locationstate_auth = new Location();
                            // The spinner shows names, so the id comes from a reverse lookup in
                            // hashmapstate; if nothing matches, the null key makes parseInt throw
                            // and the catch below ends the save.
                            locationstate_auth.setCode(Integer.parseInt(getStateIdFromValue(hashmapstate, spLicenseAuthState.getSelectedItem().toString())));
                            locationstate_auth.setName(spLicenseAuthState.getSelectedItem().toString());
                            oDriver.setIssueAuthState(locationstate_auth);
                        }

                        // Date fields show dd-MM-yyyy and are converted with EIDateFormat to
                        // yyyy-MM-dd before sending; a blank birth date is left unset.
                        if (!driver_tvDob.getText().toString().equalsIgnoreCase("")) {

                            try {
                                oDriver.setDob(EIDateFormat.format(driver_tvDob.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));
                            } catch (Exception ex) {
                                GLogger.error(ex);

                            }
                        }

                        // isValid guarantees both license dates are filled, so these two
                        // conversions always run here.
                        if (!driver_tvexDate.getText().toString().equalsIgnoreCase("")) {
                            drv_lic_exp_date = EIDateFormat.format(driver_tvexDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd");
                        }
                        if (!driver_tvissueDate.getText().toString().equalsIgnoreCase("")) {

                            drv_lic_issue_date = EIDateFormat.format(driver_tvissueDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd");

                        }

                        // The license number and its two dates travel inside a Documents object as
                        // the licence entry.
                        Document document = new Document();
                        document.setRefValue(driver_etLicense.getText().toString());
                        document.setExpiryDate(drv_lic_exp_date);
                        document.setIssueDate(drv_lic_issue_date);

                        Documents documents = new Documents();
                        documents.setLicence(document);

                        oDriver.setDocuments(documents);

                        // Gson serialises the whole Driver and by default omits fields that are
                        // null.
                        String json = new Gson().toJson(oDriver);



                        // The body is stored on the shared client just before volleyReqHandler
                        // reads it; without a connection nothing is sent and no message is shown.
                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setRawData(json);
                            // Changes the error code suffix to 2 for this request and any later
                            // failure.
                            info = 2;
                            volleyReqHandler(getActivity(), "vendor/driver/updateInfo", Request.Method.POST);
                        }

                    } catch (Exception ex) {
                        GLogger.error(ex);
                    }
                }
            }

        });
        return view;
    }

    /**
     * Each date field opens its own picker id; onCreateDialog maps the id to the matching listener
     * and date range.
     */
    private void bindListener() {
        driver_tvDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        driver_tvexDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID1);
            }
        });

        driver_tvissueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID2);
            }
        });
    }

    /**
     * Item 0 is Gallery and 1 is Camera, and these same numbers are the request codes
     * onActivityResult switches on.
     */
    public void capturePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");

        String[] items = {"Gallery", "Camera"};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(0);
                        break;
                    case 1:
                        getCameraIntent(1);
                        break;
                }
            }
        });

        builder.show();
    }

    /**
     * Does nothing when AppData.checkPermission returns false. saveImgPath names a fresh file
     * under gozo_Admin/cydetia_image in external storage, later used as the compression target and
     * upload source.
     */
    private void getGalleryIntent(int reqCode) {
        if (AppData.checkPermission(getActivity())) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");

            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "gozo_Admin/cydetia_image");
            mediaStorageDir.mkdirs();

            // Names join the yyyymmdd number, the hhmmss number and a random double, so two picks
            // in the same second still get different files.
            String timeStamp = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File mediaFile = new File(mediaStorageDir, timeStamp + ".jpg");
            saveImgPath = mediaFile.getAbsolutePath();
            uriSavedImage = FileProvider.getUriForFile(getActivity(),
                    (getActivity().getPackageName() + ".provider"),
                    mediaFile);

            startActivityForResult(galleryIntent, reqCode);
        }
    }

    /**
     * The camera writes the full image to the FileProvider URI for camImgFile, whose authority is
     * the package name plus .provider, so onActivityResult reads saveImgPath rather than the reply
     * intent.
     */
    private void getCameraIntent(int reqCode) {
        if (AppData.checkPermission(getActivity())) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "gozo_Admin/cydetia_image");
            mediaStorageDir.mkdirs();

            String timeStamp = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            camImgFile = new File(mediaStorageDir, timeStamp + ".jpg");
            saveImgPath = camImgFile.getAbsolutePath();
            uriSavedImage = FileProvider.getUriForFile(getContext(),
                    (getContext().getPackageName() + ".provider"),
                    camImgFile);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

            startActivityForResult(cameraIntent, reqCode);
        }
    }

    //Search for City
    public void fetchRequestTimer() {

        // While a search is in flight, edits start no timer, so the next search waits for an edit
        // made after the reply.
        if (searchFlag)
            return;

        if (cdt != null)
            cdt.cancel();

        // Only onFinish matters, so the search fires 350 ms after the last edit: letters typed at
        // 0, 100 and 200 ms send one request at about 550 ms.
        cdt = new CountDownTimer(350, 50) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // The text is read when the timer fires, not when it started, so the latest input
                // is searched.
                loadDataSearch(driver_etCity.getText().toString().trim());
            }
        }.start();

    }

    //Request for search
    private void loadDataSearch(String strCNIC) {
        // Without a connection no request is made and searchFlag stays false.
        if (oHttpVendorClient.isConnected()) {
            // Set before the request so fetchRequestTimer ignores edits until processFinish, the
            // error handler or the catch below clears it.
            searchFlag = true;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            serviceNo = 1;
            JSONObject reqParam = new JSONObject();
            try {
                Driver oDriver = new Driver();
                // The state id travels in the Driver's id field alongside the typed search text.
                oDriver.setId(value_state_id);
                oDriver.setSearch_txt(driver_etCity.getText().toString());

                String json = new Gson().toJson(oDriver);
                oHttpVendorClient.setRawData(json);
                volleyRequest("vendor/driver/cityListNew", Request.Method.POST);
            } catch (Exception ex) {
                searchFlag = false;
                GLogger.error(ex);
            }
        }
    }

    /**
     * Queues a JSON request whose body, params and headers are read from oHttpVendorClient when
     * Volley builds it. The progress bar stays visible until a reply or error, and both paths end
     * in processFinish.
     */
    private void volleyRequest(final String _uri, int httpMedthod) {

        // The HTTP client builds the full URL from the method and the endpoint path.
        String url = oHttpEIClient.getHostUrl(httpMedthod, _uri);
        rowRequest = new JsonObjectRequest(httpMedthod,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                pBar.setVisibility(View.GONE);
                // Search replies go straight to processFinish, not through processFinishWithAsync,
                // so serviceNo plays no part.
                processFinish(response.toString());
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        searchFlag = false;
                        try {
                            pBar.setVisibility(View.GONE);
                            // A local failure reply is shown as a toast and passed through
                            // processFinish, which resets searchFlag and rebuilds the adapter over
                            // the cleared list unless parsing succeeds.
                            JSONObject responseError = new JSONObject();
                            responseError.put("success", false);
                            responseError.put("message", "Try Again...");
                            Toast.makeText(getActivity(), responseError.optString("message"), Toast.LENGTH_SHORT).show();
                            processFinish(responseError.toString());
                        } catch (Exception ex) {
                            GLogger.error(ex);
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

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url );
        // Retry policy built by HttpVolleyClient from 50000 for the search.
        rowRequest.setRetryPolicy(HttpVolleyClient.geRetryPolicy(50000));
        pBar.setVisibility(View.VISIBLE);
        requestQueue.add(rowRequest);

    }

    /**
     * Handles a city search reply: the list is cleared first and replaced only when the parsed
     * JSONArrayParser reports success, so a failed reply leaves no suggestions; a reply Gson
     * cannot parse throws into the catch and keeps the old adapter.
     */
    public void processFinish(String output) {

        searchFlag = false;

        if (listcity.size() > 0) {
            listcity.clear();
        }
        try {

            JSONArrayParser<Location> parser;

            Gson gson = new Gson();
            Type Responsetype = new TypeToken<JSONArrayParser<Location>>() {
            }.getType();
            parser = gson.fromJson(output, Responsetype);
            if (parser != null) {
                if (parser.isSuccess()) {
                    listcity = parser.getData().getDataList();

                }
            }

            // Each reply gets a new adapter over listcity, again with threshold 1.
            AutoCityFromStateAdapter citystateadapter = new AutoCityFromStateAdapter(getActivity(), R.layout.driver_profile_layout,
                    R.id.spin_item, listcity);
            driver_etCity.setThreshold(1);
            driver_etCity.setAdapter(citystateadapter);

            // The adapter row id is taken as the city code; an id beyond the int range makes
            // parseInt throw.
            driver_etCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int position,
                                        long id) {
                    value_city_id = Integer.parseInt(String.valueOf(id));
                }
            });

        } catch (Exception ex) {
            GLogger.error(ex);
        }
    }


    /*****************DatePicker Dialog*****************************/

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // Acts only while the picker view is shown on screen.
            if (view.isShown()) {

                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                GregorianCalendar calender = new GregorianCalendar();
                calender.add(Calendar.YEAR, -18);

                if (day < 10) {
                    day_new = "0" + day_new;
                } else {
                    day_new = String.valueOf(day);
                }
                if (month < 10) {
                    month_new = "0" + month_new;
                } else {
                    month_new = String.valueOf(month);
                }

                year_new = String.valueOf(year);
                // The day-month-year order must match the dd-MM-yyyy pattern Save converts from.
                strdate = day_new + "-" + month_new + "-" + year_new;

                driver_tvDob.setText(strdate);

            }
        }
    };

    /**
     * Same formatting as the birth-date callback, written to the expiry field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerExp = new DatePickerDialog.OnDateSetListener(){
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            if (view.isShown()) {

                year = selectedYear;
                month = selectedMonth + 1;

                System.out.println("MONTH"+month);
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                System.out.println("MONTH---month_new"+month_new);

                GregorianCalendar calender = new GregorianCalendar();
                calender.add(Calendar.YEAR, -18);

                if (day < 10) {
                    day_new = "0" + day_new;
                } else {
                    day_new = String.valueOf(day);
                }
                if (month < 10) {
                    month_new = "0" + month_new;
                } else {
                    month_new = String.valueOf(month);
                }

                year_new = String.valueOf(year);
                strdate = day_new + "-" + month_new + "-" + year_new;

                driver_tvexDate.setText(strdate);
            }
        }
    };
    /**
     * Same formatting again, written to the issue-date field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerIssue = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            if (view.isShown()) {

                year = selectedYear;
                month = selectedMonth + 1;
                System.out.println("MONTH"+month);
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                System.out.println("MONTH---month_new"+month_new);

                GregorianCalendar calender = new GregorianCalendar();
                calender.add(Calendar.YEAR, -18);

                if (day < 10) {
                    day_new = "0" + day_new;
                } else {
                    day_new = String.valueOf(day);
                }
                if (month < 10) {
                    month_new = "0" + month_new;
                } else {
                    month_new = String.valueOf(month);
                }

                year_new = String.valueOf(year);
                strdate = day_new + "-" + month_new + "-" + year_new;

                driver_tvissueDate.setText(strdate);
            }
        }
    };
    /**
     * Shared by all three callbacks, so each pick overwrites the previous one's values.
     */
    private int month, year, day, hour, hour1;

    /**
     * Dialog ids passed to showDialog by bindListener and switched on in onCreateDialog; they only
     * need to differ.
     */
    static final int DATE_DIALOG_ID = 999;
    static final int DATE_DIALOG_ID1 = 998;
    static final int DATE_DIALOG_ID2 = 997;

    /**
     * Every picker opens on today. Birth and issue dates cap at one second before now, so today is
     * the latest choice; expiry uses that instant as the minimum, so today is the earliest.
     * Unknown ids return null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:

                Calendar c = Calendar.getInstance();
                int dobYear = c.get(Calendar.YEAR);
                int dobMonth = c.get(Calendar.MONTH);
                int dobDay = c.get(Calendar.DAY_OF_MONTH);
                hour = c.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), datePickerListener, dobYear, dobMonth, dobDay);
                pickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis()-1000);
                return pickerDialog;

            case DATE_DIALOG_ID1:

                Calendar calendar2 = Calendar.getInstance();
                int expYear = calendar2.get(Calendar.YEAR);
                int expMonth = calendar2.get(Calendar.MONTH);
                int expDay = calendar2.get(Calendar.DAY_OF_MONTH);
                hour1 = calendar2.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog datepickerdialog = new DatePickerDialog(getActivity(), datePickerListenerExp, expYear, expMonth, expDay);
                datepickerdialog.getDatePicker().setMinDate(calendar2.getTimeInMillis()-1000);

                return datepickerdialog;
            case DATE_DIALOG_ID2:

                Calendar calendar3 = Calendar.getInstance();
                int issueYear = calendar3.get(Calendar.YEAR);
                int issueMonth = calendar3.get(Calendar.MONTH);
                int issueDay = calendar3.get(Calendar.DAY_OF_MONTH);
                hour1 = calendar3.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog datepickerdialog1 = new DatePickerDialog(getActivity(), datePickerListenerIssue, issueYear, issueMonth, issueDay);
                datepickerdialog1.getDatePicker().setMaxDate(calendar3.getTimeInMillis()-1000);

                return datepickerdialog1;

        }
        return null;
    }

    /**
     * Sends the save request behind a modal spinner. Success locks the form, a reply whose
     * isSuccess is false lists its errors in a dialog, and a network error shows an error code
     * made of a fixed prefix followed by info.
     */
    private void volleyReqHandler(Context context,final String _uri, int METHOD) {

        ProgressDialogClass.DialogShow_Spin(getActivity(), getResources().getString(R.string.loading));
        String url = oHttpEIClient.getHostUrl(METHOD,_uri);
        jsonObjectRequest = new JsonObjectRequest(METHOD,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The spinner is dismissed before parsing, so it closes even if parsing throws.
                ProgressDialogClass.DialogEnd();
                Gson gson = new Gson();
                com.google.gson.reflect.TypeToken<DataParser<Driver>> type = new com.google.gson.reflect.TypeToken<DataParser<Driver>>() {
                };
                // A null parse result, such as from an empty body, ends quietly with the spinner
                // already gone.
                DataParser<Driver> dParser = gson.fromJson(response.toString(), type.getType());
                if (dParser == null) {
                } else if (dParser.isSuccess()) {
                    try {
                        ProgressDialogClass.DialogEnd();
                        if (response != null) {

                            // isReadOnly is still false from the edit click, so these calls
                            // disable the fields.
                            driver_etDrivername.setEnabled(isReadOnly);
                            driver_etDrivername.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            driver_etDriverlname.setEnabled(isReadOnly);
                            driver_etDriverlname.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            // Email and mobile are disabled outright, whatever the flag holds.
                            driver_etEmail.setEnabled(false);
                            driver_etEmail.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            driver_tvDob.setEnabled(isReadOnly);
                            driver_tvDob.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            driver_etMobileno.setEnabled(false);
                            driver_etMobileno.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            driver_etAddress.setEnabled(isReadOnly);
                            driver_etAddress.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            driver_etState.setEnabled(isReadOnly);
                            driver_etState.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            driver_etCity.setEnabled(isReadOnly);
                            driver_etCity.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            driver_etZip.setEnabled(isReadOnly);
                            driver_etZip.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            driver_etLicense.setEnabled(isReadOnly);
                            driver_etLicense.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            spLicenseAuthState.setClickable(isReadOnly);

                            driver_tvexDate.setEnabled(isReadOnly);
                            driver_tvexDate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            driver_tvissueDate.setEnabled(isReadOnly);
                            driver_tvissueDate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                            // Back to read mode, so the next edit click enables the fields again.
                            isReadOnly = true;

                            ll_button.setVisibility(View.GONE);

                            ll_edit_profile.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        GLogger.error(ex);
                    }
                } else {
                    ProgressDialogClass.DialogEnd();
                    ArrayList<String> error = dParser.getErrors();
                    getErrors("Errors!", error);

                }

            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        try {
                            ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-DIF-NW"+info);
                        } catch (Exception ex) {
                            GLogger.error(ex);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url );
        // Retry policy from AppData built from 5000 for the save.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public String filterNullValue(String strVal) {
        String strResult = "";

        if (strVal != null && !strVal.equalsIgnoreCase("null"))
            strResult = strVal;

        return strResult;
    }

    /**
     * Packs hours, minutes and seconds into one number: 9:05:07 gives 9*10000 + 5*100 + 7 = 90507,
     * with no leading zero before ten o'clock.
     */
    private String getCurrentTime() {
        //Get the current time using Calendar object.
        Calendar calendar = Calendar.getInstance();
        Integer hours = calendar.get(Calendar.HOUR_OF_DAY);
        Integer minutes = calendar.get(Calendar.MINUTE);
        Integer seconds = calendar.get(Calendar.SECOND);

        Integer curTime = (hours * 10000) + (minutes * 100) + seconds;
        Log.w("TIME:", String.valueOf(curTime));
        return String.valueOf(curTime);
    }

    /**
     * Shows each server error on its own line in a custom dialog, with web links and other
     * linkable text made clickable; an empty list shows a blank message and Ok only dismisses.
     */
    private void getErrors(String title,ArrayList<String> error){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View subView = inflater.inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog notifyDialog = new AlertDialog.Builder(getActivity()).create();
        notifyDialog.setView(subView);

        TextView txt_Title = (TextView) subView.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) subView.findViewById(R.id.txt_Message);
        TextView txt_Link =  (TextView) subView.findViewById(R.id.txt_Link);

        StringBuilder message = null;

        txt_Title.setText(title);

        if (error.size() != 0) {
            message = new StringBuilder();
            if (error.size() >= 1) {
                for (String err : error) {
                    message.append(err).append("\n");
                }
            }
        }

        txt_Message.setText(message != null ? message.toString() : "");
        Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
        Linkify.addLinks(txt_Message, Linkify.ALL);

        subView.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                notifyDialog.dismiss();
            }
        });
        notifyDialog.show();
    }

    /**
     * Packs the date as one yyyymmdd number: the year times 10000, plus the 1-based month times
     * 100, plus the day, so month index 2 and day 9 add 300 and 9.
     */
    private String getTodaysDate() {
        //Get the date today using Calendar object.
        Calendar calendar = Calendar.getInstance();
        Integer year = calendar.get(Calendar.YEAR) * 10000;
        Integer month = (calendar.get(Calendar.MONTH) + 1) * 100;
        Integer day = calendar.get(Calendar.DAY_OF_MONTH);

        Integer curDate = year + month + day;
        Log.w("DATE:", String.valueOf(curDate));
        return String.valueOf(curDate);
    }

    /**
     * Resolves a URI to a file path through the media DATA column of the first row; when the
     * resolver returns no cursor, the URI's own path is returned, and the cursor is closed in
     * every other case.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Sends the file at saveImgPath as driver document type 1 with drv_id in a JSON data param;
     * the bitmap is only the preview shown once the upload succeeds. Nothing is sent without a
     * connection.
     */
    private void imgUpload(Bitmap thumbnail) {

        try {
            // Only the path is captured now; the bytes are read when Volley builds the body.
            File saveUploadFile = new File(saveImgPath);
            JSONObject reqParam = new JSONObject();
            reqParam.put("drv_id", drv_id);
            reqParam.put("doc_type", 1);

            String dataParam = reqParam.toString();

            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                oHttpVendorClient.setParam("data", dataParam);

                volleyRequestImg("vendor/driver/editDoc", Request.Method.POST, saveUploadFile, thumbnail);
            }
        } catch (Exception ex) {
            GLogger.error(ex);
        }
    }

    /**
     * Multipart POST whose params and headers come from oHttpVendorClient and whose photo part
     * holds the file bytes as image/jpeg under the file's own name. Failures dismiss the spinner
     * and toast the Volley message.
     */
    private void volleyRequestImg(final String _uri, int httpMedthod, final File saveUploadFile, final Bitmap bitmap) {

        String url = oHttpEIClient.getHostUrl(httpMedthod, _uri);

        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        ProgressDialogClass.DialogEnd();
                        try {

                            // Shows the bitmap passed in, not a copy fetched from the server.
                            capturePhotoSelfie.setImageBitmap(bitmap);

                        } catch (Exception ex) {
                            GLogger.error(ex);
                        }


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // If the file is missing or unreadable, the error is logged and the request goes
                // out with no photo part.
                Map<String, DataPart> params = new HashMap<>();
                try {
                    if (saveUploadFile != null) {
                        FileInputStream fis = new FileInputStream(saveUploadFile);
                        try {
                            byte[] bytearray = IOUtils.toByteArray(fis);
                            params.put("photo", new DataPart(saveUploadFile.getName(), bytearray, "image/jpeg"));
                        } finally {
                            fis.close();
                        }
                    }
                } catch (Exception ex) {
                    GLogger.error(ex);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {

                return oHttpVendorClient.getHeader();

            }
        };
        // Retry policy from AppData built from 30000; queued on VolleySingleton rather than the
        // per-URL queue the other requests use.
        multipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest);

    }


    /**
     * Only RESULT_OK replies are handled, so cancelling the gallery or camera does nothing. Code 0
     * passes the picked URI and saveImgPath to ImageCompress, resolves the returned path and
     * decodes it; code 1 decodes the file the camera wrote, requesting 100 by 100. Either bitmap
     * is then uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            // Camera replies may carry no intent, so data is checked before its URI is read.
            Uri selectedImage = null;
            if (data != null)
                selectedImage = data.getData();

            try {
                switch (requestCode) {
                    case 0:
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        String compressedImagePath = imageCompress.compressImageNew(selectedImage, saveImgPath);
                        final String path = new File(compressedImagePath).toString();
                        String imgPath = getRealPathFromURI(Uri.parse(path));

                        Bitmap thumbnail = BitmapFactory.decodeFile(imgPath);
                        imgUpload(thumbnail);

                        break;
                    case 1:

                        // Decoded at reduced size for the preview only; imgUpload sends the full
                        // file at saveImgPath.
                        final Bitmap bitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        imgUpload(bitmap);
                        break;
                }

            } catch (Exception ex) {
                GLogger.error(ex);
            }
        }
    }
    /**
     * Reverse lookup: returns the first key whose value equals the given one by Objects.equals, in
     * the map's iteration order, or null when nothing matches.
     */
    public  <T,E> T getStateIdFromValue(Map<T, E> hashmapstate, E value) {
        for (Map.Entry<T, E> entry : hashmapstate.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
    /**
     * selectedState is a state id: its name is looked up and the position of the matching spinner
     * row returned, the last one if repeated; an unknown id yields 0, the placeholder row.
     */
    private int getSpinnerIndex(Spinner spin, String selectedState) {
        int index = 0;
        for (int i = 0; i < spin.getCount(); i++) {
            Object v = spin.getItemAtPosition(i);
            if (v.equals(hashmapstate.get(selectedState))) {
                index = i;
            }
        }
        return index;
    }
    /**
     * Refills the license-state spinner with names sorted alphabetically after a select state
     * placeholder at position 0, then selects the row for the given id. The placeholder is what
     * Save rejects.
     */
    private void loadStateData(String selectedState){
        statemodel = new StateModel();
        hashmapstate = statemodel.getStateList();
        Set<Map.Entry<String, String>> map = hashmapstate.entrySet();
        List<Map.Entry<String, String>> list = new ArrayList<>(map);
        Collections.sort( list, new Comparator<Map.Entry<String, String>>() {
            public int compare( Map.Entry<String, String> o1, Map.Entry<String, String> o2 ) {
                return (o1.getValue()).compareTo( o2.getValue() );
            }
        });

        LinkedList<String> stateList = new LinkedList<>();
        stateList.add(0,"select state");

        for(Map.Entry<String, String> hm:list){
            stateList.add(hm.getValue());
        }

        // The placeholder keeps the list non-empty, so the adapter is always set.
        if (stateList.size() > 0) {

            ArrayAdapter<String> spinnerArrayAdapater;
            spinnerArrayAdapater = new ArrayAdapter<>(getContext(), R.layout.driver_state_spinner_layout, stateList);
            spinnerArrayAdapater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spLicenseAuthState.setAdapter(spinnerArrayAdapater);
        }

        int spinnerIndex = getSpinnerIndex(spLicenseAuthState,selectedState);
        spLicenseAuthState.setSelection(spinnerIndex);

    }

    /**
     * Checks in a fixed order, mobile number, expiry date, issue date, license number, and stops
     * at the first blank one, focusing it and showing its error. Earlier errors are cleared first
     * so a corrected field loses its marker; other fields are not checked.
     */
    private boolean isValid() {
        isValidationSuccess = true;
        driver_etMobileno.setError(null);

        driver_tvexDate.setError(null);
        driver_tvissueDate.setError(null);

        driver_etLicense.setError(null);

        if (driver_etMobileno.getText().toString().equals("")) {
            isValidationSuccess = false;
            driver_etMobileno.requestFocus();
            driver_etMobileno.setError("Mobile number can't be blank");
            return isValidationSuccess;
        }
        if (driver_tvexDate.getText().toString().equals("")) {
            isValidationSuccess = false;
            driver_tvexDate.requestFocus();
            driver_tvexDate.setError("License expiry date can't be blank");
            return isValidationSuccess;
        }
        if (driver_tvissueDate.getText().toString().equals("")) {
            isValidationSuccess = false;
            driver_tvissueDate.requestFocus();
            driver_tvissueDate.setError("Issue date can't be blank");
            return isValidationSuccess;
        }
        if (driver_etLicense.getText().toString().equals("")) {
            isValidationSuccess = false;
            driver_etLicense.requestFocus();
            driver_etLicense.setError("License number can't be blank");
            return isValidationSuccess;
        }


        return isValidationSuccess;
    }

    /**
     * Receives the async client's reply; a reply whose text is true, ignoring case, is dropped,
     * and any other is wrapped as type serviceNo plus result so processFinishInfo can tell which
     * call it answers.
     */
    @Override
    public void processFinishWithAsync(JSONObject output) {
        try {

            if (!(output.toString().equalsIgnoreCase("true"))) {

                JSONObject result = new JSONObject();
                result.put("type", serviceNo);
                result.put("result", output);

                processFinishInfo(result.toString());


            }

        } catch (Exception ex) {
            GLogger.error(ex);
        }
    }

    /**
     * Only type 2, the profile load, is handled: the parsed Driver is published to
     * EditDriverActivityNew.driverstub, copied into the form, and the form is then locked in read
     * mode.
     */
    private void processFinishInfo(String response) {

        JSONObject myJSON = null;
        try {
            myJSON = new JSONObject(response);
        } catch (JSONException e) {
            GLogger.error(e);
        }

        int ntype = myJSON.optInt("type");
        if (ntype == 2) {
            try {
                String result = myJSON.optString("result");


                DataParser<Driver> dParser;
                Gson gson = new Gson();
                com.google.gson.reflect.TypeToken<DataParser<Driver>> type = new com.google.gson.reflect.TypeToken<DataParser<Driver>>() {
                };
                dParser = gson.fromJson(result, type.getType());
                if (dParser == null) {
                } else if (dParser.isSuccess()) {
                    Driver stub = dParser.getData();

                    EditDriverActivityNew.driverstub = stub;

                    conactId =  stub.getContactId();
                    driver_etDrivername.setText(stub.getFirstName());
                    driver_etDriverlname.setText(stub.getLastName());
                    driver_etMobileno.setText(stub.getPrimaryContact().getNumber());
                    driver_etAddress.setText(stub.getAddress());

                    driver_etEmail.setText(stub.getEmail());

                    // Dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy, the pattern the
                    // pickers and Save use.
                    String input = filterNullValue(stub.getDob());
                    drv_dob_date = EIDateFormat.format(input,"yyyy-MM-dd", "dd-MM-yyyy");
                    driver_tvDob.setText(drv_dob_date);
                    // License data is optional; if any step here throws, the expiry field is
                    // cleared and the rest of the form still fills.
                    if(stub.getDocuments()!=null){
                        try{
                            if(stub.getDocuments().getLicence()!=null) {

                                String input1 = EIDateFormat.format(stub.getDocuments().getLicence().getExpiryDate(), "yyyy-MM-dd", "dd-MM-yyyy");
                                String output1  = filterNullValue(input1);
                                // A converted value of null or the text null leaves the field as
                                // it was.
                                if(!output1.equalsIgnoreCase("")) {
                                    driver_tvexDate.setText(input1);
                                }

                                String input2 = EIDateFormat.format(stub.getDocuments().getLicence().getIssueDate(), "yyyy-MM-dd", "dd-MM-yyyy");
                                String  output2 = filterNullValue(input2);
                                if(!output2.equalsIgnoreCase("")) {
                                    driver_tvissueDate.setText(input2);
                                }

                                if(stub.getDocuments().getLicence().getRefValue()!=null) {
                                    driver_etLicense.setText(stub.getDocuments().getLicence().getRefValue());
                                }
                            }
                        }catch(Exception ex){

                            driver_tvexDate.setText("");

                        }

                    }

                    driver_etZip.setText(stub.getZip());

                    // Profile ids seed value_state_id and value_city_id, so an unchanged form
                    // saves the same codes; setting the city text also fires the city watcher and
                    // starts a search.
                    value_state_id = stub.getStateloc().getCode();
                    value_city_id = stub.getLocation().getCode();

                    driver_etCity.setText(stub.getLocation().getName());
                    driver_etState.setText(stub.getStateloc().getName());

                    // License authority state id as a string, used to pick the spinner row in
                    // loadStateData.
                    drv_issue_auth = String.valueOf(stub.getIssueAuthState().getCode());

                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    // Picture paths are relative to the host URL plus a slash; with none, a
                    // bundled drawable is shown, both resized to 1280 by 720.
                    String  url = oHttpEIClient.getHostUrl() +"/";
                    String pic_url = stub.getProfilePic();
                    if(pic_url!=null) {
                        Picasso.get().load(url + pic_url).resize(1280, 720).noFade().into(capturePhotoSelfie);
                    }else {
                        Picasso.get().load(R.drawable.abcdef).resize(1280, 720).noFade().into(capturePhotoSelfie);
                    }

                    // The state list is rebuilt and the state adapter replaced, sorted the same
                    // way as in onCreateView.
                    statemodel = new StateModel();
                    hashmapstate = statemodel.getStateList();
                    for (Map.Entry<String, String> entry : hashmapstate.entrySet()) {
                        System.out.println(entry.getKey() + " " + entry.getValue());
                        value_state = entry.getValue();
                    }

                    ArrayList<String> valuesState=new ArrayList<>(hashmapstate.values());
                    Collections.sort(valuesState);
                    AutoCompleteTextAdapter adapter = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white,
                            R.id.spin_item,valuesState);

                    driver_etState.setThreshold(1);
                    driver_etState.setAdapter(adapter);

                    // Same name-to-id lookup as the listener set in onCreateView, registered again
                    // with the new adapter.
                    driver_etState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                                long id) {

                            try {
                                for (Map.Entry<String, String> entry : hashmapstate.entrySet()) {
                                    System.out.println(entry.getKey() + " " + entry.getValue());
                                    value_state = entry.getValue();
                                    if (driver_etState.getText().toString().equalsIgnoreCase(value_state)) {
                                        value_state_id = Integer.parseInt(entry.getKey());
                                        break;
                                    }
                                }

                                driver_etCity.setCursorVisible(true);
                                if (!driver_etCity.getText().toString().equalsIgnoreCase("")) {
                                    driver_etCity.setText("");

                                }


                            } catch (Exception ex) {
                                GLogger.error(ex);
                            }
                        }
                    });

                    loadStateData(drv_issue_auth);

                    // Set false so the calls below disable the fields, then set true afterwards so
                    // the next edit click enables them.
                    isReadOnly = false;

                    driver_etDrivername.setEnabled(false);
                    driver_etDrivername.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    driver_etDriverlname.setEnabled(isReadOnly);
                    driver_etDriverlname.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    driver_etEmail.setEnabled(false);
                    driver_etEmail.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    driver_tvDob.setEnabled(isReadOnly);
                    driver_tvDob.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    driver_etMobileno.setEnabled(false);
                    driver_etMobileno.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    driver_etAddress.setEnabled(isReadOnly);
                    driver_etAddress.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    driver_etState.setEnabled(isReadOnly);
                    driver_etState.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    driver_etCity.setEnabled(isReadOnly);
                    driver_etCity.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    driver_etZip.setEnabled(isReadOnly);
                    driver_etZip.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    driver_etLicense.setEnabled(isReadOnly);
                    driver_etLicense.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    spLicenseAuthState.setClickable(isReadOnly);


                    driver_tvexDate.setEnabled(isReadOnly);
                    driver_tvexDate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                    driver_tvissueDate.setEnabled(isReadOnly);
                    driver_tvissueDate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    ll_button.setVisibility(View.GONE);

                    ll_edit_profile.setVisibility(View.VISIBLE);

                    isReadOnly = true;

                    // Replaces the earlier city click listener so a pick stores its adapter row id
                    // as value_city_id.
                    driver_etCity.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v,
                                                int position, long id) {
                            value_city_id = Integer.parseInt(String.valueOf(id));

                        }
                    });
                }

            } catch (Exception ex) {
                GLogger.error(ex);
            }
        }

    }

}
