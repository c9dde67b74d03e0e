/*
 * Collects a vendor's cab. The registration number is typed and auto-formatted, then checked with
 * the server. Model and year are then picked, or shown locked for a vehicle the server already
 * knows, and sent through AddNewVehicle. Launch extras, read once in onCreate, choose between that
 * flow and a linked-vehicle flow that queues missing registration and insurance papers.
 * checkNextCabDocList walks that queue with one non-cancelable dialog per entry: onActivityResult
 * fills the shared imageView, bitMap and savedImagePath fields, and imgUpload sends them as
 * multipart. A successful upload moves to the next index, a failure reply, transport error or
 * missing input reopens the same entry, and passing the end opens EditVehicleActivityNew.
 */
package com.cydetia.vehicle.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ImageCaptureLayout;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.booking.assigned.driver.AssignActivity;
import com.cydetia.activity.user.FirstApprovalActivity;
import com.cydetia.asyncTask.AddNewVehicle;
import com.cydetia.asyncTask.VehicleTypeList;
import com.cydetia.model.AssignedButUnapprovedCabAndDriverData;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VehicleType;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AutoCompleteTextAdapter;
import com.cydetia.vendor.adapter.AutocompleteVehicleTypeAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsynResponse so the VehicleTypeList task can hand its result back through
 * processFinishWithAsync. initializeView starts that task when no vehicle types are stored
 * locally.
 */
public class AddCabActivity extends BaseActivity implements AsynResponse {
    LinearLayout llmenu, ll_cardescrption, ll_cardet, ll_carnumber;
    EditText etCarNumber, etCarDescription;
    AutoCompleteTextView autotv_year, autotv_model;
    Button btncontine, btnSubmit_cabs;
    private TextView header_tv_title;
    ArrayList<String> yearlist;
    ArrayList<VehicleType> cabmodellist;
    VehicleTypeDTL cabdtl;
    /**
     * Taken from oHttpVendorClient.getHttpInstance right before each request. Both request paths
     * use it to build the host URL, and volleyRequest also takes its request queue from it.
     */
    private HttpEIClient oHttpEIClient = null;
    private RequestQueue requestQueue = null;
    private VehicleTypeList cabtypelistTask;
    /**
     * Suffix of the network error code shown to the user. It is set to 1 before the
     * duplicate-number check and to 2 before a document upload, so a failure reads as VND-ACA-NW1
     * or VND-ACA-NW2.
     */
    int addcab = 1;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * bkg_id is set only in the booking launch mode and is forwarded to AddNewVehicle; cab_type_id
     * is the chosen model's id. vhc_id and vhc_number come from the linked-mode response, and
     * vhc_id is passed to the edit screen once the document queue is done.
     */
    private String bkg_id, cab_type_id, vhc_id, vhc_number, bkg_vendor_id;
    ImageView iv_back, imageView1, iv_info;
    /**
     * The image view inside the current document dialog that was last tapped; onActivityResult
     * draws the picked or captured picture into whichever view this points at.
     */
    private ImageView imageView;
    private StringRequest stringRequest = null;
    /**
     * Queue of documents still to upload in linked mode, one entry per missing paper, indexed by
     * checkNextCabDocList. initializeView creates it, and onCreate runs that before filling it.
     */
    private ArrayList<AssignedButUnapprovedCabAndDriverData> assignedButUnapprovedCabArrayList = null;
    private ArrayList<AssignedButUnapprovedCabAndDriverData> assignedUnparroveDocArrayList = null;
    /**
     * 0 after a gallery pick and 1 after a camera capture; it is only ever written.
     */
    private int imgType;
    /**
     * Uri of the target file; the camera receives it as its output location.
     */
    private Uri uriSavedImage;
    boolean isValidationSuccess;
    /**
     * Picture chosen for the open document dialog. It is cleared each time a dialog opens, and
     * Submit treats null as no image chosen.
     */
    private Bitmap bitMap;
    /**
     * Absolute path of the file that gets uploaded: the compressed copy for a gallery pick, the
     * captured photo for the camera. Every gallery or camera launch rewrites it, so only the
     * latest choice is sent.
     */
    private String savedImagePath;

    /**
     * Value of the add_cab launch extra, forwarded to AddNewVehicle on submit; null in modes that
     * do not set it.
     */
    private String add_cab;

    /**
     * Picks the screen mode from the launch extras and wires all listeners. initializeView must
     * run first: it assigns the views and the inherited menubar and mMenuDrawer fields that the
     * branches below change, and it creates the queue that the linked branch fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().hide();
        initializeView();
        initBase(AddCabActivity.this);

        SessionManager sessionManager = new SessionManager(this);
        bkg_vendor_id = String.valueOf(sessionManager.getVnd_id());
        // The extras are tested in this order and the first key present wins. An intent carrying
        // both approve_first_flag and add_cab takes this branch, which reads add_cab and leaves
        // the layout from initializeView untouched.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
            add_cab = getIntent().getExtras().getString("add_cab");
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bkg_id")) {
            // Booking mode. Both variants hide the vehicle details and show Continue; they differ
            // in which of the menu button and back arrow is visible.
            Bundle bundle = getIntent().getExtras();

            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("changedriver")) {
                bundle.getString("changedriver");
                bkg_id = bundle.getString("bkg_id");
                menubar.setVisibility(View.INVISIBLE);
                iv_back.setVisibility(View.VISIBLE);
                menubar.setBackground(getResources().getDrawable(R.drawable.left_arrow));
                ll_cardet.setVisibility(View.GONE);
                ll_cardescrption.setVisibility(View.GONE);
                btncontine.setVisibility(View.VISIBLE);
            } else {
                bkg_id = bundle.getString("bkg_id");
                menubar.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.GONE);
                initBase(AddCabActivity.this);
                menubar.setBackground(getResources().getDrawable(R.drawable.left_arrow));
                ll_cardet.setVisibility(View.GONE);
                ll_cardescrption.setVisibility(View.GONE);
                btncontine.setVisibility(View.VISIBLE);
            }
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("add_cab")) {
            // Plain add-cab mode, laid out like booking mode but with no bkg_id.
            add_cab = getIntent().getExtras().getString("add_cab");
            menubar.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.GONE);
            initBase(AddCabActivity.this);
            ll_cardet.setVisibility(View.GONE);
            ll_cardescrption.setVisibility(View.GONE);
            btncontine.setVisibility(View.VISIBLE);
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isLinked")) {
            // Linked mode. The response extra holds JSON with vechileId, vechileNo,
            // isDocumentUploaded and, when documents are missing, a docs object with
            // reg_certificate and insurance flags.
            String response = getIntent().getExtras().getString("response");
            try {
                JSONObject jsonObject = new JSONObject(response);
                this.vhc_id = jsonObject.getString("vechileId");
                this.vhc_number = jsonObject.getString("vechileNo");
                boolean isDocumentUploaded = jsonObject.getBoolean("isDocumentUploaded");
                if (!isDocumentUploaded) {
                    etCarNumber.setText(vhc_number);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("docs");
                    int reg_certificate = jsonObject1.getInt("reg_certificate");
                    int insurance = jsonObject1.getInt("insurance");

                    // A flag of 0 marks that paper as missing. The registration entry is added
                    // before the insurance entry, so with both missing the RC dialog (document
                    // type 2) opens before insurance (type 1).
                    if (reg_certificate == 0) {
                        AssignedButUnapprovedCabAndDriverData assignedButUnapprovedCabAndDriverData = new AssignedButUnapprovedCabAndDriverData();
                        assignedButUnapprovedCabAndDriverData.setEntity_id(Integer.parseInt(vhc_id));
                        assignedButUnapprovedCabAndDriverData.setVhc_number(vhc_number);
                        assignedButUnapprovedCabAndDriverData.setCabDocType(2);  // for rcBook
                        assignedButUnapprovedCabAndDriverData.setStrcabDocType("reg_certificate");
                        assignedButUnapprovedCabAndDriverData.setRc(reg_certificate);
                        this.assignedButUnapprovedCabArrayList.add(assignedButUnapprovedCabAndDriverData);
                    }

                    if (insurance == 0) {
                        AssignedButUnapprovedCabAndDriverData assignedButUnapprovedCabAndDriverData = new AssignedButUnapprovedCabAndDriverData();
                        assignedButUnapprovedCabAndDriverData.setEntity_id(Integer.parseInt(vhc_id));
                        assignedButUnapprovedCabAndDriverData.setVhc_number(vhc_number);
                        assignedButUnapprovedCabAndDriverData.setCabDocType(1);      // for insurance doc
                        assignedButUnapprovedCabAndDriverData.setStrcabDocType("insurance");
                        assignedButUnapprovedCabAndDriverData.setInsurance(insurance);
                        this.assignedButUnapprovedCabArrayList.add(assignedButUnapprovedCabAndDriverData);
                    }

                    // When neither flag is 0 the queue stays empty, no dialog opens and the
                    // number-entry screen remains.
                    if (assignedButUnapprovedCabArrayList != null && assignedButUnapprovedCabArrayList.size() > 0)
                        checkNextCabDocList(0, assignedButUnapprovedCabArrayList.size());
                } else {
                    // Everything is already uploaded, so this goes straight to the edit screen for
                    // this vehicle and closes this one.
                    Intent intent = new Intent(this, EditVehicleActivityNew.class);
                    intent.putExtra("vhc_id", vhc_id);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key is only logged, and the screen stays in its
                // initial layout.
                GLogger.error(e);
            }
        }

        // The back arrow, shown in the change-driver variant, returns to AssignActivity with a
        // slide animation.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddCabActivity.this, AssignActivity.class);
                startActivity(intent);
                AddCabActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });


        // Returning true consumes every touch, so tapping the model field opens the suggestion
        // list instead of placing the cursor. processFinishWithAsync attaches an equal listener
        // after it installs a fresh adapter.
        autotv_model.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autotv_model.showDropDown();
                return true;
            }
        });

        // Same consumed-touch approach for the year list. The keyboard is hidden first, and focus
        // is requested by hand because the consumed event would not give it.
        autotv_year.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                autotv_year.showDropDown();
                autotv_year.requestFocus();
                return true;
            }
        });

        // Continue is the first step. It sends only the normalized number to the duplicate check,
        // and processFinish decides what the form shows next.
        btncontine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (etCarNumber.getText().toString().equals("")) {
                    etCarNumber.requestFocus();
                    etCarNumber.setError("Please provide car number");
                } else {
                    JSONObject data = new JSONObject();
                    try {
                        // Trimmed and uppercased with the English locale so the value sent matches
                        // what the field shows after formatting. The spaces the formatter inserted
                        // stay in.
                        data.put("vhc_number", etCarNumber.getText().toString().trim().toUpperCase(Locale.ENGLISH));
                        String jsonstring = data.toString();
                        // When offline, no request is sent and nothing is shown.
                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", jsonstring);
                            addcab = 1;
                            // Method 1 is Volley's POST; volleyRequest also uses the same value to
                            // select the host URL.
                            volleyRequest("vendor/vehicle/checkDuplicateVehicleNo", 1);

                        }

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                }
            }
        });

        // Submit becomes visible only after processFinish handles a successful duplicate check.
        btnSubmit_cabs.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    // isValid also requires cab_type_id. It is set only by picking a suggestion
                    // or by the duplicate-check reply, and typed model text clears it.
                    if (isValid()) {
                        JSONObject data = new JSONObject();
                        try {
                            // The year is sent as typed; isValid checks only that it is not blank.
                            data.put("vhc_type_id", cab_type_id);
                            data.put("vhc_year", autotv_year.getText().toString());
                            data.put("vhc_number", etCarNumber.getText().toString().trim().toUpperCase(Locale.ENGLISH));
                            String jsonstring = data.toString();


                            if (oHttpVendorClient.isConnected()) {
                                // When offline, nothing is sent and no message appears.
                                new AddNewVehicle(AddCabActivity.this, bkg_id, add_cab).execute(jsonstring);

                            }

                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }

                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });

        // Touching the menu button opens the drawer and closes the keyboard.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();

                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus returns null when no view has focus. The resulting exception
                    // is caught and logged, and the drawer is already open by then.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    GLogger.error(e);
                }

                return true;
            }
        });


        autotv_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The id is what the adapter reports for the clicked row, and it is sent on submit
                // as the vehicle type id.
                cab_type_id = String.valueOf(id);
                System.out.println("the cab_type_id id is " + cab_type_id);
            }
        });

        autotv_model.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // isPerformingCompletion is true while a picked suggestion is being written into
                // the field, so a pick keeps the id that onItemClick sets. The enabled check lets
                // processFinish fill a locked field without losing the id from the server.
                if (!autotv_model.isPerformingCompletion() && autotv_model.isEnabled()) {
                    cab_type_id = null;
                }
            }
        });


        // Rewrites the car number as it is typed into up to four space-separated groups: two
        // letters, one or two digits, an optional series of up to three letters, and four digits.
        etCarNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable pattern) {

                etCarNumber.getText().toString().toUpperCase(Locale.getDefault());
                // All spaces are removed first, so both the spaces the formatter inserts and any
                // the user types are ignored. The groups are rebuilt from scratch on every change.
                String ss = pattern.toString();
                String str = "";
                ss = ss.replace(" ", "");
                // PATTERNS holds one regex per group. The split yields four entries, which the
                // next lines then set explicitly.
                String PATTERN = "[a-zA-Z]{2} [0-9]{1,2} [a-zA-Z]{0,3} [0-9]{4}";
                String[] PATTERNS = PATTERN.split(" ");
                PATTERNS[0] = "[a-zA-Z]{2}";
                PATTERNS[1] = "[0-9]{1,2}";
                PATTERNS[2] = "[a-zA-Z]{0,3}";
                PATTERNS[3] = "[0-9]{4}";
                // x is the current group and str the text collected for it. validPartial[x] turns
                // true once str fully matches, and finalstr[x] keeps that group's text with a
                // trailing space when complete. Only validPartial[0] starts set; every later index
                // is set before it is read.
                int x = 0;
                Boolean[] validPartial = new Boolean[PATTERNS.length];
                String[] finalstr = new String[PATTERNS.length];
                validPartial[0] = false;
                // Trace for MH12AB1234: M is a prefix and MH completes group 0. Then 1 starts
                // group 1 and 12 completes it. A starts the series and B extends it. Then 1 starts
                // the last group, which completes at 1234. Result: MH 12 AB 1234.
                for (int i = 0; i < ss.length(); i++) {
                    str += ss.charAt(i);
                    // str still fits the current group, possibly by growing it, as 12 does after 1
                    // in the digit group.
                    if (Pattern.matches(PATTERNS[x], str)) {
                        validPartial[x] = true;
                        finalstr[x] = str + " ";
                    } else if (!validPartial[x]) {
                        // The group is not yet complete. hitEnd true with no match means str is a
                        // valid prefix that needs more characters, like M for two letters.
                        // Otherwise the character cannot belong here, so the scan stops and it and
                        // everything after it are dropped: M1 becomes M.
                        Pattern p = Pattern.compile(PATTERNS[x]);
                        Matcher m = p.matcher("");
                        m.reset(str);
                        boolean hit = m.matches();
                        boolean a = m.hitEnd();
                        if (!hit && a) {// hit end implies more info is needed
                            validPartial[x] = false;
                            finalstr[x] = str;
                        } else {
                            break;
                        }
                    } else {
                        // The group was complete and this character does not extend it, so it
                        // opens the next group.
                        x = x + 1;
                        // Past the fourth group the scan stops and extra characters are cut:
                        // MH12AB12345 becomes MH 12 AB 1234.
                        if (x == PATTERNS.length) {
                            break;
                        }
                        str = String.valueOf(ss.charAt(i));

                        // The series group may be empty. A digit here means it was skipped, so the
                        // digit is tried against the four-digit group directly: DL112345 becomes
                        // DL 11 2345.
                        if (x >= 2 && x < 3) {
                            try {
                                // a digit here means the optional letter series is skipped
                                Integer.parseInt(str);
                                x = x + 1;
                                if (Pattern.matches(PATTERNS[x], str)) {
                                    validPartial[x] = true;
                                    finalstr[x] = str + " ";
                                } else {
                                    Pattern p = Pattern.compile(PATTERNS[x]);
                                    Matcher m = p.matcher("");
                                    m.reset(str);
                                    boolean hit = m.matches();
                                    boolean a = m.hitEnd();
                                    if (!hit && a) {// hit end implies more info is needed
                                        validPartial[x] = false;
                                        finalstr[x] = str;
                                    } else {
                                        break;
                                    }
                                }

                            } catch (Exception ex) {
                                // A non-digit reaches the series group through the
                                // NumberFormatException thrown by parseInt.
                                if (Pattern.matches(PATTERNS[x], str)) {
                                    validPartial[x] = true;
                                    finalstr[x] = str + " ";
                                } else {
                                    Pattern p = Pattern.compile(PATTERNS[x]);
                                    Matcher m = p.matcher("");
                                    m.reset(str);
                                    boolean hit = m.matches();
                                    boolean a = m.hitEnd();
                                    if (!hit && a) {// hit end implies more info is needed
                                        validPartial[x] = false;
                                        finalstr[x] = str;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Groups 1 and 3 take their first character here, the same way the
                            // series group does.
                            if (Pattern.matches(PATTERNS[x], str)) {
                                validPartial[x] = true;
                                finalstr[x] = str + " ";
                            } else {
                                Pattern p = Pattern.compile(PATTERNS[x]);
                                Matcher m = p.matcher("");
                                m.reset(str);
                                boolean hit = m.matches();
                                boolean a = m.hitEnd();
                                if (!hit && a) {// hit end implies more info is needed
                                    validPartial[x] = false;
                                    finalstr[x] = str;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
                // The listener is detached while the field is rewritten; otherwise setText would
                // call afterTextChanged again on its own output.
                etCarNumber.removeTextChangedListener(this);
                List<String> strArr = new ArrayList<>();
                // Groups never reached are null and are skipped, so a partial entry such as MH1
                // joins to MH 1.
                for (String sg : finalstr) {
                    if (sg != null && sg.trim().length() > 0) {
                        strArr.add(sg);
                    }
                }
                String[] aSt = strArr.toArray(new String[strArr.size()]);
                String AjoiNedStr = TextUtils.join("", aSt);

                // The trim removes the trailing space after the last complete group. The cursor is
                // moved to the end because setText resets it.
                etCarNumber.setText(AjoiNedStr.trim().toUpperCase(Locale.ENGLISH));
                etCarNumber.setSelection(etCarNumber.getText().length());
                etCarNumber.addTextChangedListener(this);
            }
        });
    }

    /**
     * super.onBackPressed runs before the branches. The branches then choose where to go,
     * mirroring the launch extras: FirstApprovalActivity for approve_first_flag, a reminder toast
     * for linked mode, a plain close for add_cab, and AssignActivity otherwise.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
            Intent intent = new Intent(this, FirstApprovalActivity.class);
            startActivity(intent);
            finish();
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isLinked")) {
            Toast.makeText(this, "Kindly add document", Toast.LENGTH_LONG).show();
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("add_cab")) {
            add_cab = getIntent().getExtras().getString("add_cab");
            finish();
        } else {
            Intent intent = new Intent(this, AssignActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Result callback from VehicleTypeList. Type 7 reads the stored model list again from
     * VehicleTypeDTL and installs a fresh adapter with a one-character threshold. Other types are
     * ignored, and unparsable output is only logged.
     */
    @Override
    public void processFinishWithAsync(String output) {
        try {
            JSONObject jsonObject = new JSONObject(output);
            int type = jsonObject.optInt("type");
            if (type == 7) {
                cabmodellist = new VehicleTypeDTL(AddCabActivity.this).getCabModel();
                AutocompleteVehicleTypeAdapter adapter = new AutocompleteVehicleTypeAdapter(this, R.layout.activity_add_new_cabs, R.id.spin_item, cabmodellist);
                autotv_model.setThreshold(1);
                autotv_model.setAdapter(adapter);
                autotv_model.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        autotv_model.showDropDown();
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Handles both image sources. Request codes 0 (gallery) and 1 (camera) match the codes
     * openCameraOrGalleryChooseDialog uses. A result other than RESULT_OK leaves bitMap as it was,
     * which for a freshly opened dialog is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri selectedImage = null;
            // A camera launch with EXTRA_OUTPUT can return no Intent, so data is read only when
            // present. The camera branch works from savedImagePath alone.
            if (data != null) {
                try {
                    selectedImage = data.getData();
                    getRealPathFromURI(selectedImage);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
            if (requestCode == 0) {

                try {
                    ImageCompress imgCompress = new ImageCompress(this);
                    // Compresses the picked image, passing savedImagePath as the target, and gets
                    // back the path of the result. That file is what imgUpload later sends.
                    String imgPath = imgCompress.compressImageNew(selectedImage, savedImagePath);
                    File imagefile = new File(imgPath);
                    Uri selectedImg = Uri.parse(imagefile.toString());
                    String imgPth = getRealPathFromURI(selectedImg);
                    bitMap = BitmapFactory.decodeFile(imgPth);
                    imgType = 0;
                    // Picasso shows the image in the tapped view, resized to 1280 by 720. bitMap
                    // serves only as the marker that an image exists.
                    Picasso.get().load(imgPth).resize(1280, 720).noFade().into(imageView);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            } else if (requestCode == 1) {
                try {
                    // Decodes the captured file with 100 by 100 as the requested size. The small
                    // bitmap is only for the preview; the upload reads the full file from
                    // savedImagePath.
                    this.bitMap = ImageCaptureLayout.decodeSampledBitmapFromPath(savedImagePath, 100, 100);
                    this.imgType = 1;

                    imageView.setImageBitmap(bitMap);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }

    }

    /**
     * Sends the duplicate-number check. The caller must first store the body with
     * oHttpVendorClient.setParam and refresh oHttpEIClient, since both are read here. The spinner
     * opened here is closed in both listeners.
     */
    private void volleyRequest(final String _uri, int _method) {
        ProgressDialogClass.DialogShow_Spin(AddCabActivity.this, "Loading...");
        final String url = oHttpEIClient.getHostUrl(_method, _uri);

        stringRequest = new StringRequest(_method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                // A successful reply goes to processFinish, which decides the form layout.
                processFinish(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                GLogger.error(error);
                // Shows a coded alert; addcab is 1 on this path, giving VND-ACA-NW1.
                ProgressDialogClass.getAlertErrorCode(AddCabActivity.this, "Error", "VND-ACA-NW" + addcab);

            }
        }) {
            // Volley asks for params when it builds the body, so whatever map oHttpVendorClient
            // holds at send time is what goes out.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = oHttpVendorClient.getHeader();
                return params;
            }
        };


        // The queue comes from oHttpEIClient using the vendor client's certificate for this URL;
        // the upload path uses VolleySingleton instead.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        // 5000 is passed to AppData.geRetryPolicy here, while uploads pass 30000.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);

    }

    /**
     * Applies the duplicate-check reply. On success, both outcomes reveal the model, year and
     * description fields and swap Continue for Submit. An existing vehicle also gets its stored
     * values filled in and locked. A false success shows the server's errors text, and a malformed
     * reply is only logged, leaving the form as it was.
     */
    private void processFinish(String output) {
        try {
            JSONObject jsonObject = new JSONObject(output);
            Boolean success = jsonObject.getBoolean("success");
            if (success) {

                Boolean isExist = jsonObject.getBoolean("isExist");
                // Existing vehicle: the type id, year and description come from the reply, and the
                // model name is looked up locally by that id.
                if (isExist) {  // vehicle exists
                    ll_cardet.setVisibility(View.VISIBLE);
                    ll_cardescrption.setVisibility(View.VISIBLE);
                    btncontine.setVisibility(View.GONE);
                    btnSubmit_cabs.setVisibility(View.VISIBLE);
                    JSONObject data = jsonObject.getJSONObject("data");

                    String vhc_year = data.getString("vhc_year");
                    vhc_year = filterNullValue(vhc_year);

                    String vhc_description = data.getString("vhc_description");
                    vhc_description = filterNullValue(vhc_description);

                    // Set from the reply rather than from a suggestion pick, so the locked model
                    // field still carries an id for Submit.
                    cab_type_id = data.getString("vhc_type_id");
                    cab_type_id = filterNullValue(cab_type_id);
                    VehicleTypeDTL cabdtl = new VehicleTypeDTL(AddCabActivity.this);
                    // Column 0 of the cursor returned for that id is the model name shown in the
                    // field. The cursor is closed even if reading fails.
                    Cursor jsonArray = cabdtl.get_ModelName(cab_type_id);
                    String modelname;
                    try {
                        modelname = jsonArray.getString(0);
                    } finally {
                        jsonArray.close();
                    }
                    // The field is disabled before setText so the model TextWatcher skips clearing
                    // cab_type_id. The number field is locked as well, so the checked number
                    // cannot change before Submit.
                    autotv_model.setEnabled(false);
                    autotv_model.setText(modelname);
                    autotv_year.setText(vhc_year);
                    autotv_year.setEnabled(false);
                    etCarNumber.setEnabled(false);
                    etCarDescription.setText(vhc_description);

                } else {
                    // New number: the detail fields open empty for the user to fill.
                    ll_cardet.setVisibility(View.VISIBLE);
                    ll_cardescrption.setVisibility(View.VISIBLE);
                    btncontine.setVisibility(View.GONE);
                    btnSubmit_cabs.setVisibility(View.VISIBLE);
                }

            } else {
                // The errors value is shown exactly as returned.
                String errorStr = jsonObject.getString("errors");
                Toast.makeText(AddCabActivity.this, errorStr, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }


    /**
     * Builds the view tree inside a MenuDrawer and sets the initial Continue-only layout. It also
     * creates the document queues and fills both suggestion lists.
     */
    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_add_new_cabs);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        iv_back = (ImageView) findViewById(R.id.menubar_button_back);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(" Add Cab ");
        llmenu = (LinearLayout) findViewById(R.id.llmenu);
        autotv_year = (AutoCompleteTextView) findViewById(R.id.autotv_year);
        autotv_model = (AutoCompleteTextView) findViewById(R.id.autotv_model);
        btnSubmit_cabs = (Button) findViewById(R.id.btnSubmit_cabs);
        btnSubmit_cabs.setVisibility(View.GONE);
        etCarNumber = (EditText) findViewById(R.id.etCarNumber);

        // Text input with the visible-password variation and an all-caps display; the TextWatcher
        // in onCreate also uppercases the stored text.
        etCarNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etCarNumber.setAllCaps(true);
        this.assignedUnparroveDocArrayList = new ArrayList<>();
        this.assignedButUnapprovedCabArrayList = new ArrayList<>();
        btncontine = (Button) findViewById(R.id.btncontine);
        ll_cardescrption = (LinearLayout) findViewById(R.id.ll_cardescrption);
        ll_cardescrption.setVisibility(View.GONE);
        ll_carnumber = (LinearLayout) findViewById(R.id.ll_carnumber);
        ll_cardet = (LinearLayout) findViewById(R.id.ll_cardet);
        ll_cardet.setVisibility(View.GONE);

        etCarDescription = (EditText) findViewById(R.id.etCarDescription);
        yearlist = new ArrayList<String>();
        cabdtl = new VehicleTypeDTL(AddCabActivity.this);
        cabmodellist = cabdtl.getCabModel();
        oHttpVendorClient = new VolleyVendorClient(this);
        // No vehicle types are stored yet, so the adapter is left unset and VehicleTypeList is
        // started with this activity as delegate. The list appears once processFinishWithAsync
        // receives type 7.
        if (cabmodellist.size() == 0) {
            cabtypelistTask = new VehicleTypeList(this, 0);
            cabtypelistTask.delegate = this;
            cabtypelistTask.execute("1");
        } else {
            AutocompleteVehicleTypeAdapter adapter = new AutocompleteVehicleTypeAdapter(this, R.layout.activity_add_new_cabs, R.id.spin_item, cabmodellist);
            autotv_model.setThreshold(1);
            autotv_model.setAdapter(adapter);
        }

        // Offers the current year and the 20 before it, newest first: 21 entries, ending at the
        // current year minus 20.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = year; i >= Calendar.getInstance().get(Calendar.YEAR) - 20; i--) {
            yearlist.add(String.valueOf(i));
        }
        AutoCompleteTextAdapter adapterhc = new AutoCompleteTextAdapter(this, R.layout.spin_item_white, R.id.spin_item, yearlist);
        autotv_year.setThreshold(1);
        autotv_year.setAdapter(adapterhc);

    }

    /**
     * Checks number, year and model after clearing old errors. Every check runs, so all blank
     * fields get an error at once, and focus ends on the last failing field in that order. The
     * model needs both text and a cab_type_id.
     */
    private boolean isValid() {
        isValidationSuccess = true;
        etCarNumber.setError(null);
        autotv_year.setError(null);
        autotv_model.setError(null);

        if (etCarNumber.getText().toString().equals("")) {
            isValidationSuccess = false;
            etCarNumber.requestFocus();
            etCarNumber.setError("Please provide car number");
        }
        if (autotv_year.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            autotv_year.requestFocus();
            autotv_year.setError("Please provide year");
        }
        if (autotv_model.getText().toString().equals("")) {
            isValidationSuccess = false;
            autotv_model.requestFocus();
            autotv_model.setError("Please provide model name");
        } else if (TextUtils.isEmpty(cab_type_id)) {
            // Text is present but no id backs it. This happens with typed or edited text, which
            // the model TextWatcher turns into a null id.
            isValidationSuccess = false;
            autotv_model.requestFocus();
            autotv_model.setError("Please select model name from list");
        }
        return isValidationSuccess;
    }

    /**
     * Steps through the document queue: i < size opens the dialog for entry i, otherwise the edit
     * screen opens. Callers pass position + 1 after a successful upload and the same position
     * otherwise. A queue of RC then insurance goes 0, 1, 2 and stops at the edit screen.
     */
    private void checkNextCabDocList(int i, int size) {
        if (i < size) {
            openAlertDialogUploadCabDoc(assignedButUnapprovedCabArrayList.get(i).getEntity_id() + "", i, size,
                    assignedButUnapprovedCabArrayList.get(i).getCabDocType());

        } else {
            // Reached once every queued document has uploaded; vhc_id comes from the linked-mode
            // response.
            Intent intent = new Intent(this, EditVehicleActivityNew.class);
            intent.putExtra("vhc_id", vhc_id);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds one non-cancelable dialog for a single document. docType 1 shows the insurance
     * section and 2 the RC section, with the other section hidden. Submit validates, then uploads
     * or reopens the same entry, so the loop moves on only through a successful upload.
     */
    private void openAlertDialogUploadCabDoc(final String entityId, final int position, final int lnghtOflst, final int docType) {
        // Cleared so that a picture chosen for an earlier document or attempt cannot satisfy this
        // dialog's image check.
        bitMap = null;
        View view = getLayoutInflater().inflate(R.layout.dialog_upload_cab_doc, null);
        final RelativeLayout rl_layout_rc_book = (RelativeLayout) view.findViewById(R.id.rl_layout_rc_book);
        final RelativeLayout rl_layout_insurance = (RelativeLayout) view.findViewById(R.id.rl_layout_insurance);
        final ImageView img_insurance = (ImageView) view.findViewById(R.id.img_insurance);
        img_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both image views point the shared imageView field at themselves before opening
                // the chooser, so the later onActivityResult draws into the one tapped.
                imageView = img_insurance;
                openCameraOrGalleryChooseDialog();
            }
        });
        final ImageView img_rc_book = (ImageView) view.findViewById(R.id.img_rc_book);
        img_rc_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView = img_rc_book;
                openCameraOrGalleryChooseDialog();
            }
        });
        // Each date view opens a picker that writes the chosen date back into that view as
        // day-month-year.
        final TextView tvDateOfExpiry = (TextView) view.findViewById(R.id.tv_date_of_expiry);
        tvDateOfExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(tvDateOfExpiry);
            }
        });
        final TextView tvPurchaseDate = (TextView) view.findViewById(R.id.tv_purchase_date);
        tvPurchaseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(tvPurchaseDate);
            }
        });
        final TextView tvRegistrationExpiryDate = (TextView) view.findViewById(R.id.tv_registration_expiry_date);
        tvRegistrationExpiryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker(tvRegistrationExpiryDate);
            }
        });
        TextView tvHeader = (TextView) view.findViewById(R.id.tv_header);
        TextView tvCabType = (TextView) view.findViewById(R.id.tv_cab_type);
        TextView tvCabModel = (TextView) view.findViewById(R.id.tv_cab_model);
        TextView tvCabNumber = (TextView) view.findViewById(R.id.tv_cab_number);

        // The cab number comes from the queue entry, with NA shown when it is absent.
        if (assignedButUnapprovedCabArrayList.get(position).getVhc_number() != null)
            tvCabNumber.setText(assignedButUnapprovedCabArrayList.get(position).getVhc_number());
        else
            tvCabNumber.setText("NA");
        if (docType == 1) {
            tvHeader.setText("Cab :  Insurance Paper");
            rl_layout_rc_book.setVisibility(View.GONE);
            // Prefills the stored expiry when it is present and not the text null, converting it
            // from yyyy-MM-dd to dd-MM-yyyy.
            if (assignedButUnapprovedCabArrayList.get(position).getVhc_insurance_exp_date() != null
                    && !assignedButUnapprovedCabArrayList.get(position).getVhc_insurance_exp_date().equalsIgnoreCase("null"))
                tvDateOfExpiry.setText(parseDateToddMMyyyy(assignedButUnapprovedCabArrayList.get(position).getVhc_insurance_exp_date()));
        } else if (docType == 2) {
            rl_layout_insurance.setVisibility(View.GONE);
            tvHeader.setText("Cab :  RC Paper");
            if (assignedButUnapprovedCabArrayList.get(position).getVhc_reg_exp_date() != null
                    && !assignedButUnapprovedCabArrayList.get(position).getVhc_reg_exp_date().equalsIgnoreCase("null"))
                tvRegistrationExpiryDate.setText(parseDateToddMMyyyy(assignedButUnapprovedCabArrayList.get(position).getVhc_reg_exp_date()));
        }
        // The dialog cannot be cancelled, so Submit is the only way out. The standard button
        // handling closes it on click, which is why failed checks call checkNextCabDocList to open
        // a new one.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (docType == 1) {
                            // Insurance needs an image and an expiry date.
                            if (bitMap != null && entityId != null
                                    && !tvDateOfExpiry.getText().toString().trim().equalsIgnoreCase("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("vhc_id", entityId);
                                    jsonObject.put("vhc_insurance_exp_date", parseDateToyyyyMMdd(tvDateOfExpiry.getText().toString().trim()));
                                    // Dates go to the server as yyyy-MM-dd; pageCount 1 marks
                                    // insurance.
                                    imgUpload(1, jsonObject.toString(), position, lnghtOflst, false, "");
                                } catch (JSONException e) {
                                    GLogger.error(e);
                                }
                            } else {
                                // Missing input reopens a fresh dialog for the same entry. That
                                // also clears bitMap, so the image must be chosen again.
                                checkNextCabDocList(position, lnghtOflst);
                                Toast.makeText(AddCabActivity.this, "Image and date field are mandatory!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (docType == 2) {
                            // RC needs an image plus both the purchase date and the registration
                            // expiry date.
                            if (bitMap != null && entityId != null
                                    && !tvPurchaseDate.getText().toString().trim().equalsIgnoreCase("")
                                    && !tvRegistrationExpiryDate.getText().toString().trim().equalsIgnoreCase("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("vhc_id", entityId);
                                    jsonObject.put("vhc_dop", parseDateToyyyyMMdd(tvPurchaseDate.getText().toString().trim()));
                                    jsonObject.put("vhc_reg_exp_date", parseDateToyyyyMMdd(tvRegistrationExpiryDate.getText().toString().trim()));
                                    // pageCount 2 marks the registration certificate.
                                    imgUpload(2, jsonObject.toString(), position, lnghtOflst, false, "");
                                } catch (JSONException e) {
                                    GLogger.error(e);
                                }

                            } else {
                                checkNextCabDocList(position, lnghtOflst);
                                Toast.makeText(AddCabActivity.this, "Image and date fields are mandatory!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Offers Gallery (index 0) or Camera (index 1); the index doubles as the request code that
     * onActivityResult branches on.
     */
    public void openCameraOrGalleryChooseDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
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
     * Opens the system image picker after the permission check. Without permission it only
     * requests it, so the user must tap again once it is granted.
     */
    private void getGalleryIntent(int requestcode) {
        if (AppData.checkPermission(this)) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            // Creates the app's image folder under external storage and a unique target name. The
            // path is stored in savedImagePath for the compression step in onActivityResult.
            File root = new File(Environment.getExternalStorageDirectory(), "gozo_Admin/cydetia_image");
            root.mkdirs();
            // The name joins date, time and a random double with underscores, so two picks in the
            // same second still differ.
            String currentTime = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File sdImageMainDirectory = new File(root, currentTime + ".jpg");
            savedImagePath = sdImageMainDirectory.getAbsolutePath();
            uriSavedImage = Uri.fromFile(sdImageMainDirectory);
            startActivityForResult(photoPickerIntent, requestcode);
        } else {
            requestPermission();
        }
    }

    /**
     * Same target-file setup as the gallery path, but here the camera is told to write its photo
     * to that file.
     */
    private void getCameraIntent(int requestcode) {
        if (AppData.checkPermission(this)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File root = new File(Environment.getExternalStorageDirectory(), "gozo_Admin/cydetia_image");
            root.mkdirs();
            String currentTime = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File sdImageMainDirectory = new File(root, currentTime + ".jpg");
            savedImagePath = sdImageMainDirectory.getAbsolutePath();
            // A content Uri from the app's FileProvider, with the package name plus .provider as
            // authority, through which the camera app writes the file.
            uriSavedImage = FileProvider.getUriForFile(AddCabActivity.this, this.getPackageName()
                    + ".provider", sdImageMainDirectory);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(intent, requestcode);
        } else {
            requestPermission();
        }
    }

    /**
     * Time of day packed as HHmmss into an integer, with no leading zero: 9:05:07 gives 9*10000 +
     * 5*100 + 7 = 90507.
     */
    private String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY) * 10000 + calendar.get(Calendar.MINUTE) * 100 + calendar.get(Calendar.SECOND));
    }

    /**
     * Date packed as yyyyMMdd into an integer. Calendar.MONTH counts from 0, so March (2) becomes
     * 3 and adds 300.
     */
    private String getTodaysDate() {
        Calendar calendar = Calendar.getInstance();
        return String.valueOf(calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Resolves a Uri to a file path. A null query result falls back to the Uri's own path;
     * otherwise the DATA column of the first row is read, and the cursor is always closed.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            res = contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                res = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
        return res;
    }

    private void requestPermission() {
        // Asks for camera, external-storage read and external-storage write together under request
        // code 123.
        ActivityCompat.requestPermissions(AddCabActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
    }

    /**
     * Wraps the document JSON for upload and picks the multipart part name by pageCount: 1 sends
     * the image as insurance, 2 as reg_certificate. When offline, the same entry is reopened with
     * a toast.
     */
    private void imgUpload(int pageCount, String json, int position, int lnghtOflst, boolean isMultipleImageInEntity, String drvdoc) {
        try {
            File saveUploadFile = new File(savedImagePath);
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                // Makes any failure of this upload show as VND-ACA-NW2.
                addcab = 2;
                if (pageCount == 1) {
                    JSONObject data = new JSONObject();
                    try {
                        // The document JSON goes in as a string value, so the data param holds
                        // JSON text nested inside JSON, next to vehiclePic 2.
                        data.put("data", json);
                        data.put("vehiclePic", "2");
                        String jsonstring = data.toString();
                        oHttpVendorClient.setParam("data", jsonstring);
                    } catch (JSONException e) {
                        GLogger.error(e);
                    }
                    volleyRequestImgUpload("vendor/vehicle/edit1", 1, saveUploadFile, "insurance", position, lnghtOflst, isMultipleImageInEntity);
                } else if (pageCount == 2) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("data", json);
                        data.put("vehiclePic", "2");
                        String jsonstring = data.toString();
                        oHttpVendorClient.setParam("data", jsonstring);
                    } catch (JSONException e) {
                        GLogger.error(e);
                    }
                    volleyRequestImgUpload("vendor/vehicle/edit1", 1, saveUploadFile, "reg_certificate", position, lnghtOflst, isMultipleImageInEntity);
                }
            } else {
                checkNextCabDocList(position, lnghtOflst);
                Toast.makeText(AddCabActivity.this, "Internet not available!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Sends one document image as a multipart request; the spinner opened here is closed in both
     * listeners.
     */
    private void volleyRequestImgUpload(final String _uri, int _method, final File saveUploadFile, final String imgName,
                                        final int position, final int lnghtOflst, final boolean isMultipleImageInEntity) {
        // The URL is built with the passed method value, while the request itself is always sent
        // as a multipart POST.
        final String URL = oHttpEIClient.getHostUrl(_method, _uri);
        ProgressDialogClass.DialogShow_Spin(AddCabActivity.this, "Loading...");
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, URL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                ProgressDialogClass.DialogEnd();
                // The body is decoded with the platform default charset before JSON parsing.
                String resultResponse = new String(response.data);
                // parse success output
                try {
                    Log.d("TAG", "Image Upload Response : " + resultResponse);
                    JSONObject jsonObject = new JSONObject(resultResponse);
                    // A reply with success true moves on to position + 1; a reply without it
                    // reopens the same document.
                    if (jsonObject.optBoolean("success")) {
                        Toast.makeText(AddCabActivity.this, "Submitted Successfully.", Toast.LENGTH_SHORT).show();
                        checkNextCabDocList(position + 1, lnghtOflst);
                    } else {
                        checkNextCabDocList(position, lnghtOflst);
                        Toast.makeText(AddCabActivity.this, "Image Upload Failed!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport error shows the coded alert, closes the spinner and reopens
                        // the same document.
                        try {
                            ProgressDialogClass.getAlertErrorCode(AddCabActivity.this, "Error", "VND-ACA-NW" + addcab);
                            ProgressDialogClass.DialogEnd();
                            checkNextCabDocList(position, lnghtOflst);
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the data param set by imgUpload alongside the file part.
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Reads the whole image file into memory as one part, named by imgName and typed
                // image/jpeg. If reading fails, the error is logged and the request goes without a
                // file part. The stream is closed in finally whether or not reading succeeds.
                Map<String, DataPart> params = new HashMap<>();
                try {
                    if (saveUploadFile != null) {
                        FileInputStream stream = new FileInputStream(saveUploadFile);
                        WeakReference<FileInputStream> fileInputStream = new WeakReference<>(stream);
                        byte[] docimageit;
                        try {
                            docimageit = IOUtils.toByteArray(fileInputStream.get());
                        } finally {
                            stream.close();
                        }
                        params.put(imgName, new DataPart(saveUploadFile.getName(), docimageit, "image/jpeg"));
                    }

                } catch (Exception e) {
                    GLogger.error(e);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = oHttpVendorClient.getHeader();
                return params;
            }
        };


        //adding the request to volley
        multipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        // The longer 30000 retry value goes with the file body, and the request runs through the
        // shared VolleySingleton queue.
        VolleySingleton.getInstance(AddCabActivity.this).addToRequestQueue(multipartRequest);
    }

    /**
     * Converts yyyy-MM-dd to dd-MM-yyyy for display, returning null when the input does not parse.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            GLogger.error(e);
        }
        return str;
    }

    /**
     * Converts the picker's day-month-year text to yyyy-MM-dd for the server. Unpadded input still
     * parses because dashes separate the fields, so 5-3-<year> gives <year>-03-05. Unparsable text
     * returns null.
     */
    public String parseDateToyyyyMMdd(String time) {
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            GLogger.error(e);
        }
        return str;
    }

    /**
     * Opens a date picker that starts on today's date.
     */
    private void openDatePicker(final TextView txtDate) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear starts at 0, hence the +1. The numbers are not zero-padded,
                        // so the text can read 5-3-<year>, which parseDateToyyyyMMdd accepts.
                        txtDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, year, month, day);
        datePickerDialog.show();
    }
}
