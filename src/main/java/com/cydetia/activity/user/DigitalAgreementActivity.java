/*
 * Runs the vendor agreement flow: it loads the vendor's saved details from the server into a
 * mostly read-only form, posts the edited form back, shows the agreement page in a WebView, and,
 * once the vendor agrees, captures a signature and uploads it with the device's GPS position. The
 * GET in loadAgreement feeds processFinish, which fills the form; Save goes through
 * digitalUploadStub and volleyRequest, whose success opens the agreement page; Agree goes through
 * permissionCheckApp, getCurrentLocationApp, gotoDigitalSignPage, onActivityResult, imgUpload and
 * volleyRequestImg. Each POST first stores its body with oHttpadmClient.setParam, and the
 * request's getParams reads that shared map only when Volley sends it. The latitude and longitude
 * fields, the secendpage flag and the pbLoading dialog are shared between these steps, so each
 * must be set before the step that reads it.
 */
package com.cydetia.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.DbBitmapUtility;
import com.velvavan.lib.GPSTracker;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.GUtil;
import com.cydetia.activity.search.SearchableSpinnerActivity;
import com.cydetia.activity.user.profile.ProfileActivityNew;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.CaptureSignature;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.R;

import gozo.com.common.Business;
import gozo.com.common.Document;
import gozo.com.common.Documents;
import gozo.com.common.Person;
import gozo.com.common.Phone;
import gozo.com.place.Coordinate;
import gozo.com.place.Location;
import gozo.com.util.DataParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsynResponse through processFinishWithAsync, which fills the form from a raw org.json
 * reply. The GET in loadAgreement does not use that callback: it sends its reply to processFinish,
 * which reads the same screen data through Gson into a Business object.
 */
public class DigitalAgreementActivity extends Activity implements AsynResponse {
    boolean isEnabled = false;
    WebView wvWebpage;
    ProgressDialog pbLoading;
    Button btnSave,btnAgree;
    TextView tvtext,tvtext2;
    VolleyVendorClient oHttpadmClient = null;
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest;
    private SessionManager userSession;
    private HttpEIClient oHttpEIClient = null;
    private RequestQueue requestQueue = null;
    /**
     * strdate and strdate1 hold the two picked dates as dd-MM-yyyy text. ac_type and firmType hold
     * the numeric codes of the checked account and firm radio buttons. hostname is the client's
     * host URL with a trailing slash, and the page links below are appended to it.
     * approve_first_flag and versionCheck are copied from the launching intent's extras.
     */
    private String strdate,strdate1,vnd_id,ac_type,strCity,hostname,fromCity,firmType,approve_first_flag,versionCheck;
    EditText op_etPhoneSecond,op_etOpName,op_etOperatorName,op_etship,op_etEmail,op_etEmail2,op_etadhaar,op_etvoter,op_etpan,op_etLicense,etBnkName,etCode,etAccountNo,etBnkBranch,etBname;
    EditText op_etAddress,op_etPhonePrimary,op_etlandPrimary,op_etlandSecond;
    RadioButton rb_individual,rb_partner,rb_PvtLtd,rb_Ltd,RbSaving,RbCurr;
    RadioGroup rg_firmType,reg_Act,rg_tier;
    LinearLayout ll_form,ll_businesstype, ll_company,ll_director;
    private String cityID;
    TextView textViewvnd_name,driver_tvexDate,op_tvAuthorization;
    ImageView btnSignature,menubar,img_inbox,iv_info,iv_callCustomer;
    private ImageView imageView1;
    /**
     * Set by the first back press and cleared by a Handler 2000 ms later, so only a second press
     * inside that window leaves the app.
     */
    Boolean double_back_pressed = false;
    String day_new,month_new,year_new;
    String selectedTime;
    private ImageView menubar_button_back;
    public byte[] imageCamp;
    private String mypath,consumername;
    RadioButton rb_tier1,rb_tier2;
    /**
     * Request code for the location request made in permissionCheckApp. The camera and storage
     * request in requestPermission uses the literal 123 instead, and onRequestPermissionsResult
     * handles the two codes in separate branches.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    ArrayList<String> db_fromcityList = new ArrayList<String>();
    ArrayList<String> db_fromcityId = new ArrayList<String>();
    TextView op_etloc;
    /**
     * Request code for the CaptureSignature screen. It has the same value 1 as DATE_DIALOG_ID, but
     * activity results and managed dialog ids are separate channels, so the two never collide.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Becomes true only in getCurrentLocationApp, once GPS has returned a position. Nothing in
     * this class sets it back to false, so after one fix every later Agree press goes straight on
     * to the signature screen.
     */
    boolean secendpage=false;
    /**
     * fromid is the selected city's code. It comes from the city search result (request 2001) or
     * from the server's saved location, and stays 0 until one of them sets it. year, month and day
     * are shared by both date listeners, so the last pick overwrites them.
     */
    private int fromid=0,year,month,day,hour,minute;
    private static final int DATE_DIALOG_ID = 1,DATE_DIALOG_ID1 = 2;
    /**
     * digital is appended to the network error code in volleyRequest, giving "VND-DAA-NW1".
     * tier_type is copied from the server in processFinish and sent back unchanged by
     * digitalUploadStub; it is 0 until the load succeeds.
     */
    int digital=1,tier_type;
    /**
     * Zero-padded to two digits in volleyRequestImg's error code, so its value 1 gives
     * "VND-DAA-NW01", which differs from the form post's "VND-DAA-NW1".
     */
    private Integer errcount=1;

    /**
     * Formats the date picked for driver_tvexDate. The isShown check ignores callbacks from a
     * picker that is not on screen, and the day and month are padded to two digits. For example,
     * day 5 and zero-based month 10 become "05" and "11", and the text becomes "05-11-" followed
     * by the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                // DatePicker months are zero-based, so 1 is added to get the calendar month number
                // before padding.
                month = selectedMonth+1;
                System.out.println("MONTH"+month);
                day = selectedDay;
                day_new= String.valueOf(day);
                month_new=String.valueOf(month);
                System.out.println("MONTH---month_new"+month_new);
                Calendar minAdultAge = new GregorianCalendar();
                minAdultAge.add(Calendar.YEAR, -18);
                // Pads single-digit values so the text always has two-digit day and month parts;
                // values of 10 or more are used as they are.
                if(day<10){
                    day_new="0"+day_new;
                }
                else{
                    day_new=String.valueOf(day);
                }
                if(month<10){
                    month_new="0"+month_new;
                    System.out.println("month_newif"+month_new);
                }else{
                    month_new=String.valueOf(month);
                    System.out.println("month_newif"+month_new);

                }
                year_new=String.valueOf(year);
                strdate=day_new+"-"+month_new+"-"+year_new;
                driver_tvexDate.setText(strdate);
            }
        }
    };

    /**
     * Same formatting as datePickerListener, but the result goes to strdate1 and the
     * op_tvAuthorization field. It writes the same shared year, month and day fields, so after
     * both pickers have been used those fields hold whichever date was picked last.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth+1;
                System.out.println("MONTH"+month);
                day = selectedDay;
                day_new= String.valueOf(day);
                month_new=String.valueOf(month);
                System.out.println("MONTH---month_new"+month_new);
                Calendar minAdultAge = new GregorianCalendar();
                minAdultAge.add(Calendar.YEAR, -18);
                if(day<10){
                    day_new="0"+day_new;
                }
                else{
                    day_new=String.valueOf(day);
                }
                if(month<10){
                    month_new="0"+month_new;
                    System.out.println("month_newif"+month_new);
                }else{
                    month_new=String.valueOf(month);
                    System.out.println("month_newif"+month_new);

                }
                year_new=String.valueOf(year);
                strdate1=day_new+"-"+month_new+"-"+year_new;
                op_tvAuthorization.setText(strdate1);
            }
        }
    };
    RadioButton RbNo;
    RadioButton Rbyes;


    @Override
    protected void onCreate(final Bundle b) {
        super.onCreate(b);
        // The layout must be set before initializeView, because every findViewById call there
        // needs it, and initializeView can already start the network load or the WebView.
        setContentView(R.layout.digital_agreement_layout);
        GLogger.init(this);
        initializeView();
        // Maps the checked account button to ac_type: "0" for RbSaving and "1" for RbCurr. The
        // group is disabled in initializeView, so in practice processFinishWithAsync sets ac_type
        // and these buttons from the server reply.
        reg_Act.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(RbSaving.isChecked()){
                    ac_type="0";
                }else if(RbCurr.isChecked()){
                    ac_type="1";
                }
            }
        });
        // Maps the checked firm button to the codes "1" to "4". The group and its buttons are
        // disabled, and processFinish overwrites firmType from the server, so these codes normally
        // come from the loaded data.
        rg_firmType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(rb_individual.isChecked()){
                    firmType="1";
                }else if(rb_partner.isChecked()){
                    firmType="2";
                }else if(rb_PvtLtd.isChecked()){
                    firmType="3";
                }else if(rb_Ltd.isChecked()){
                    firmType="4";
                }
            }
        });
        // Both date fields open managed dialogs. showDialog calls onCreateDialog only the first
        // time an id is used and reuses that dialog afterwards, so its starting date is the day it
        // was first opened.
        driver_tvexDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        // Both tier links open TierActivity with a page URL built from hostname; they differ only
        // in the type query value, 1 or 2.
        tvtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DigitalAgreementActivity.this, TierActivity.class);
                intent.putExtra("Url",  hostname + "admpnl/vendor/relationshipTier?type=1");
                startActivity(intent);
            }
        });
        tvtext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DigitalAgreementActivity.this, TierActivity.class);
                intent.putExtra("Url", hostname + "admpnl/vendor/relationshipTier?type=2");
                startActivity(intent);
            }
        });
        op_tvAuthorization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID1);
            }
        });
        // The on-screen back arrow repeats the onBackPressed logic: it returns to the screen named
        // by the intent extras, or else needs a double press to leave.
        menubar_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the approve_first_flag extra before the profile extra, so an intent
                // carrying both keys goes back to FirstApprovalActivity.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
                    Intent intent = new Intent(DigitalAgreementActivity.this, FirstApprovalActivity.class);
                    startActivity(intent);
                    finish();
                } else  if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("profile")) {
                    Intent intent = new Intent(DigitalAgreementActivity.this, ProfileActivityNew.class);
                    startActivity(intent);
                    finish();
                } else {
                    // A second press inside the 2000 ms window sends the user to the launcher's
                    // home screen and finishes this activity. The first press only sets the flag
                    // and shows a toast.
                    if (double_back_pressed) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        double_back_pressed = true;
                        Toast.makeText(DigitalAgreementActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                    }
                    // A reset is posted on every press, including the one that exits, so the flag
                    // always clears 2000 ms after the latest press.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            double_back_pressed = false;
                        }
                    }, 2000);
                }
            }
        });
        // Save posts the form through digitalUploadStub. Any exception while the body is being
        // built is logged and not shown, so the user sees no feedback in that case.
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("wall", "red"); map.put("flowers", 3);
                    Map<String, Object> parameters = new HashMap<String, Object>();
                    parameters.put("area", 1.23); parameters.put("volume", 7.88);

                    digitalUploadStub();
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });
        // Agree starts the signature path. The signature screen opens only after location
        // permission is granted and GPS gives a position; otherwise the user sees a permission
        // dialog or the GPS settings alert.
        btnAgree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                permissionCheckApp();

            }
        });
    }
    /**
     * Opens CaptureSignature only when AppData.checkPermission passes. Otherwise it asks for
     * camera, storage and media permissions, and the user has to tap Agree again after granting
     * them.
     */
    private void gotoDigitalSignPage() {
        if (AppData.checkPermission(DigitalAgreementActivity.this) == true) {
            Intent intent = new Intent(DigitalAgreementActivity.this, CaptureSignature.class);
            startActivityForResult(intent, SIGNATURE_ACTIVITY);
        } else {
            requestPermission();
        }
    }
    /**
     * Uses request code 123. Its branch in onRequestPermissionsResult only shows a toast when a
     * permission is refused and opens nothing on its own.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(DigitalAgreementActivity.this, new String[]{Manifest.permission.CAMERA,android.Manifest.permission.WRITE_EXTERNAL_STORAGE, GUtil.getMediaReadPermission()}, 123);
    }

    /**
     * Builds a flat JSON of vnd_ fields, then wraps it as the data string of an outer object that
     * also carries vendorPic "2" and the current latitude and longitude as strings. It posts to
     * the same endpoint that digitalUploadStub uses.
     */
    private void digitalUpload() {
        try {
            JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vnd_id", vnd_id);

            if (!op_etOperatorName.getText().toString().equalsIgnoreCase("")) {
                jsonObject.put("vnd_owner", op_etOperatorName.getText().toString().trim());
            }
            jsonObject.put("vnd_name", op_etOperatorName.getText().toString().trim());

            // A blank company or address is left out of the JSON instead of being sent as an empty
            // string.
            if (op_etship.getText().toString() != null && !op_etship.getText().toString().trim().equals("")) {
                jsonObject.put("vnd_company", op_etship.getText().toString());
            }

            if (op_etAddress.getText().toString() != null && !op_etAddress.getText().toString().trim().equals("")) {
                jsonObject.put("vnd_address", op_etAddress.getText().toString());
            }

            jsonObject.put("vnd_land_phone", op_etlandPrimary.getText().toString());

            jsonObject.put("vnd_aadhaar_no", op_etadhaar.getText().toString());
            jsonObject.put("vnd_voter_no", op_etvoter.getText().toString());
            jsonObject.put("vnd_pan_no", op_etpan.getText().toString());
            jsonObject.put("vnd_license_no", op_etLicense.getText().toString());

            // Sends the tier loaded from the server, or 0 if nothing has been loaded yet.
            jsonObject.put("vnd_rel_tier", tier_type);
            if (firmType != null) {
                jsonObject.put("vnd_firm_type", "");
            }
            try {
                // vnd_city is sent only when the city field shows text, and its value is the
                // numeric fromid, not the name.
                if (op_etloc.getText().toString() != null && !op_etloc.getText().toString().trim().equals("")) {
                    jsonObject.put("vnd_city", fromid);
                }
            } catch (Exception e) {
                GLogger.error(e);
            }
            String data = jsonObject.toString();
            // Nothing is posted when the client reports no connection, and the user gets no
            // message in that case.
            if (oHttpadmClient.isConnected()) {
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                JSONObject finalJson = new JSONObject();
                finalJson.put("data", data);
                finalJson.put("vendorPic", String.valueOf(2));
                // These coordinates are 0.0 until getCurrentLocationApp has filled them.
                finalJson.put("digitalLat", String.valueOf(latitude));
                finalJson.put("digitalLong", String.valueOf(longitude));
                oHttpadmClient.setParam("data", finalJson.toString());
                volleyRequest("vendor/users/editAgreementInformation", Request.Method.POST);
            }
        } catch (JSONException e) {
            GLogger.error(e);
        }

        }catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Builds a Business object from the form and posts it to editAgreementInformation as Gson JSON
     * in the data parameter. Its success reply, handled in volleyRequest, hides the form and loads
     * the agreement page.
     */
    private void digitalUploadStub() {
        try {

            Business business = new Business();
            business.setId(userSession.getVnd_id());
            // The label is set only for a non-empty operator name, while the name is always set,
            // trimmed, even when it is empty.
            if (!op_etOperatorName.getText().toString().equalsIgnoreCase("")) {
                business.setVendorLavel(op_etOperatorName.getText().toString().trim());
            }
            business.setName(op_etOperatorName.getText().toString().trim());

            if (op_etship.getText().toString() != null && !op_etship.getText().toString().trim().equals("")) {
               business.setVndCompany(op_etship.getText().toString());
            }

            business.setVndRelTier(tier_type);

            Person person = new Person();
            if (op_etAddress.getText().toString() != null && !op_etAddress.getText().toString().trim().equals("")) {
                person.setAddress(op_etAddress.getText().toString());
            }

            // The primary phone field is disabled and filled by processFinish, so this sends back
            // the loaded number, always with code 91.
            Phone phone = new Phone();
            phone.setNumber(op_etPhonePrimary.getText().toString());
            phone.setCode(91);
            person.setPrimaryContact(phone);

            // A location is attached only when the city field has text. It carries fromid together
            // with the shown name, so a city picked through search sends that search result's id.
            Location location = new Location();
            if (op_etloc.getText().toString() != null && !op_etloc.getText().toString().trim().equals("")) {
                location.setCode(fromid);
                location.setName(op_etloc.getText().toString());
                person.setLocation(location);
            }

            // All four document entries are always sent, even when their fields are empty strings.
            Document aadhar = new Document();
            aadhar.setRefValue(op_etadhaar.getText().toString());
            Documents documents = new Documents();
            documents.setAadhar(aadhar);

            Document voter = new Document();
            voter.setRefValue(op_etvoter.getText().toString());
            documents.setVoter(voter);

            Document  pan = new Document();
            pan.setRefValue(op_etpan.getText().toString());
            documents.setPan(pan);
            Document  licence = new Document();
            licence.setRefValue(op_etLicense.getText().toString());
            documents.setLicence(licence);
            person.setDocuments(documents);
            business.setOwner(person);
            // The form post sends vendorPic 2, while the signature post in imgUpload sends 1 to
            // the same endpoint; this field is where the two bodies differ in kind.
            business.setVendorPic(2);
            String data =  new Gson().toJson(business);
            // setParam must come before volleyRequest, because the request's getParams reads the
            // client's shared map when Volley sends it, not when the request is built.
            if (oHttpadmClient.isConnected()) {
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                oHttpadmClient.setParam("data", data);
                volleyRequest("vendor/users/editAgreementInformation", Request.Method.POST);
            }
        }catch (Exception e){
            GLogger.error(e);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                final Calendar c = Calendar.getInstance();
                int yearMain = c.get(Calendar.YEAR);
                int monthMain = c.get(Calendar.MONTH);
                int dayMain = c.get(Calendar.DAY_OF_MONTH);
                c.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog dateDialog = new DatePickerDialog(this,datePickerListener,yearMain,monthMain,dayMain);
                // Setting the minimum to now minus 1000 ms keeps today selectable while blocking
                // every earlier day.
                dateDialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
                return dateDialog;
            case DATE_DIALOG_ID1:
                final Calendar c1 = Calendar.getInstance();
                int yearMain1 = c1.get(Calendar.YEAR);
                int monthMain1 = c1.get(Calendar.MONTH);
                int dayMain1 = c1.get(Calendar.DAY_OF_MONTH);
                c1.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog dateDialog1 = new DatePickerDialog(this,datePickerListener1,yearMain1,monthMain1,dayMain1);
                dateDialog1.getDatePicker().setMinDate(c1.getTimeInMillis() - 1000);
                return dateDialog1;
        }
        return null;
    }
    /**
     * Binds the views, hides unused toolbar icons, creates the HTTP client and hostname, and then
     * chooses the start-up path from the versionCheck extra: load the profile, or go straight to
     * the agreement page.
     */
    private void initializeView() {
        menubar_button_back=(ImageView) findViewById(R.id.menubar_button_back);
        menubar_button_back.setVisibility(View.VISIBLE);
        imageView1=(ImageView) findViewById(R.id.imageView1);
        imageView1.setEnabled(false);
        btnSignature = (ImageView) findViewById(R.id.btnSignature);
         menubar = (ImageButton) findViewById(R.id.menubar_button);
        menubar.setVisibility(View.GONE);
        iv_callCustomer=(ImageView) findViewById(R.id.iv_callCustomer);
        iv_callCustomer.setVisibility(View.GONE);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        img_inbox=(ImageView) findViewById(R.id.img_inbox);
        img_inbox.setVisibility(View.GONE);
        iv_info.setVisibility(View.GONE);
        userSession = new SessionManager(DigitalAgreementActivity.this);

        op_etOperatorName = (EditText) findViewById(R.id.op_etOperatorName);
        op_etship = (EditText) findViewById(R.id.op_etship);
        ll_company= (LinearLayout) findViewById(R.id.ll_company);
        // ll_director is looked up with the same id as ll_company, so both fields point to that
        // one layout.
        ll_director= (LinearLayout) findViewById(R.id.ll_company);
        op_etOpName = (EditText) findViewById(R.id.op_etOpName);
        rg_tier=(RadioGroup) findViewById(R.id.rg_tier);
        op_etAddress = (EditText) findViewById(R.id.op_etAddress);
        op_etloc=(TextView) findViewById(R.id.op_etloc);
        op_etPhonePrimary = (EditText) findViewById(R.id.op_etPhonePrimary);
        // Phone and email cannot be edited; their values come only from the server load.
        op_etPhonePrimary.setEnabled(false);
        op_etPhoneSecond = (EditText) findViewById(R.id.op_etPhoneSecond);
        wvWebpage = (WebView) findViewById(R.id.webpage_wvLinkOpening);
        op_etlandPrimary = (EditText) findViewById(R.id.op_etlandPrimary);
        op_etlandSecond = (EditText) findViewById(R.id.op_etlandSecond);
        textViewvnd_name = (TextView) findViewById(R.id.textViewvnd_name);
        driver_tvexDate = (TextView) findViewById(R.id.driver_tvexDate);
        op_tvAuthorization=(TextView) findViewById(R.id.op_tvAuthorization);
        tvtext=(TextView) findViewById(R.id.tvtext);
        tvtext2=(TextView) findViewById(R.id.tvtext2);
        tvtext.setPaintFlags(tvtext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvtext2.setPaintFlags(tvtext2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        op_etEmail = (EditText) findViewById(R.id.op_etEmail);
        op_etEmail.setEnabled(false);
        op_etEmail2 = (EditText) findViewById(R.id.op_etEmail2);
        op_etadhaar = (EditText) findViewById(R.id.op_etadhaar);
        op_etvoter = (EditText) findViewById(R.id.op_etvoter);
        op_etpan = (EditText) findViewById(R.id.op_etpan);
        op_etLicense= (EditText) findViewById(R.id.op_etLicense);
        etBnkName= (EditText) findViewById(R.id.etBnkName);
        etBnkBranch= (EditText) findViewById(R.id.etBnkBranch);
        etAccountNo= (EditText) findViewById(R.id.etAccountNo);
        etCode= (EditText) findViewById(R.id.etCode);
        etBname= (EditText) findViewById(R.id.etBname);
        rg_tier = (RadioGroup) findViewById(R.id.rg_tier);
        rb_tier2 = (RadioButton) findViewById(R.id.rb_tier2);
        rb_tier1 = (RadioButton) findViewById(R.id.rb_tier1);
        ll_businesstype= (LinearLayout) findViewById(R.id.ll_businesstype);
        rb_individual= (RadioButton) findViewById(R.id.rb_individual);
        rb_partner= (RadioButton) findViewById(R.id.rb_partner);
        rb_PvtLtd= (RadioButton) findViewById(R.id.rb_PvtLtd);
        rb_Ltd= (RadioButton) findViewById(R.id.rb_Ltd);
        reg_Act= (RadioGroup) findViewById(R.id.reg_Act);
        rg_firmType= (RadioGroup) findViewById(R.id.rg_firmType);
        // The firm-type and account-type groups are disabled here and their buttons are disabled
        // below and again in processFinish, so their selection always reflects the loaded data.
        rg_firmType.setEnabled(false);
        reg_Act.setEnabled(false);
        RbSaving= (RadioButton) findViewById(R.id.RbSaving);
        RbCurr= (RadioButton) findViewById(R.id.RbCurr);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnAgree=(Button) findViewById(R.id.btnAgree);
        // The client must exist before hostname is built from its HTTP instance's host URL a few
        // lines below.
        oHttpadmClient = new VolleyVendorClient(this);
        vnd_id = String.valueOf(userSession.getVnd_id());
                ll_form = (LinearLayout) findViewById(R.id.ll_form);
        oHttpEIClient = oHttpadmClient.getHttpInstance();
        hostname = (oHttpEIClient.getHostUrl() + "/");
        rb_individual.setEnabled(false);
        rb_partner.setEnabled(false);
        rb_PvtLtd.setEnabled(false);
        rb_Ltd.setEnabled(false);
        // Stored for reference only; the back navigation checks the intent extras directly instead
        // of reading this field.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
            approve_first_flag = getIntent().getExtras().getString("approve_first_flag");
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("versionCheck")) {
            versionCheck = getIntent().getExtras().getString("versionCheck");
            // A versionCheck of "1" loads the profile form first, exactly like the branch with no
            // versionCheck extra.
            if(versionCheck.equalsIgnoreCase("1")){
                if (oHttpadmClient.isConnected()) {
                    oHttpEIClient = oHttpadmClient.getHttpInstance();
                    try {
                        loadAgreement();
                    }catch (Exception e){
                        GLogger.error(e);
                    }
                }
            }else{
                // For any other versionCheck value the profile load is skipped: the user is told
                // to sign the updated agreement and the agreement page opens at once, with Save
                // hidden.
                new android.app.AlertDialog.Builder(this)
                        .setTitle("Message")
                        .setMessage("Please sign our updated agreement")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                }catch (Exception e){
                                    GLogger.error(e);
                                }
                            }
                        }).show().setCanceledOnTouchOutside(false);
                // pbLoading must exist before loadWebpage, because that method's page callbacks
                // call show and dismiss on it.
                pbLoading = ProgressDialog.show(this, "Loading", "Please wait...", true);
                pbLoading.setCancelable(false);

                wvWebpage.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                loadWebpage(hostname + "admpnl/vendor/operatorAgreement?vendorId=" + vnd_id + "&ds=1");

            }
        }else{
            if (oHttpadmClient.isConnected()) {
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                try {
                    loadAgreement();
                }catch (Exception e){
                    GLogger.error(e);
                }
            }
        }

        // The city field opens a search screen with request code 2001, whose result
        // onActivityResult writes into fromid and the field.
        op_etloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCity(2001);
            }
        });
    }
    /**
     * Starts SearchableSpinnerActivity with the extra "search" set to "from". Its id and label
     * come back in onActivityResult under the caller's request code.
     */
    private void searchCity(int code) {
        Intent i = new Intent(this, SearchableSpinnerActivity.class);
        i.putExtra("search", "from");
        startActivityForResult(i, code);
    }


    /**
     * Turns on zoom and file access, then loads the URL. The client below links the page lifecycle
     * to the spinner and the Agree button.
     */
    private void loadWebpage(String url) {
        WebSettings webSettings = wvWebpage.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        wvWebpage.setWebViewClient(new WebViewClient() {
            // Every finished page dismisses the spinner and shows Agree, keeping Save hidden, so
            // Agree appears only once the agreement text has loaded.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.dismiss();
                btnSave.setVisibility(View.GONE);
                btnAgree.setVisibility(View.VISIBLE);
            }

            // Each new page load shows the same pbLoading dialog again.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbLoading.show();
            }

            // Loads every followed link inside this WebView instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }
        });

        wvWebpage.loadUrl(url);
    }

    public void home(View v) {
        startActivity(new Intent(DigitalAgreementActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Returns to FirstApprovalActivity or ProfileActivityNew when the matching extra was passed.
     * Otherwise it uses the two-press exit and clears the flag 2000 ms after each press.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("approve_first_flag")) {
            startActivity(new Intent(DigitalAgreementActivity.this,FirstApprovalActivity.class));
            finish();
        }
        else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("profile")) {
            startActivity(new Intent(DigitalAgreementActivity.this,ProfileActivityNew.class));
            finish();
        }
        else{
            if(double_back_pressed){
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                double_back_pressed = true;
                Toast.makeText(DigitalAgreementActivity.this,"Please click BACK again to exit",Toast.LENGTH_SHORT).show();
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    double_back_pressed = false;
                }
            }, 2000);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A signature result is used only when the result is OK and its status is "done", compared
        // without case. Then the bytes are turned into a Bitmap for display, and mypath is saved
        // for imgUpload to send as a file.
        if (requestCode == SIGNATURE_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String status = bundle.getString("status");
                consumername=bundle.getString("consumername");
                if (status.equalsIgnoreCase("done")) {
                     imageCamp = bundle.getByteArray("bitmap");
                    mypath= bundle.getString("path");
                    Bitmap bp = DbBitmapUtility.getImage(imageCamp);
                    imgUpload(bp);
                }
            }
        }else if (requestCode == 2001) {
            if (data != null) {
                if (requestCode == 2001) {
                    try {
                        fromid = data.getIntExtra("id", 0);
                        userSession.setFromCityID(String.valueOf(fromid));

                        fromCity = data.getStringExtra("label");
                        userSession.setFromCityName(fromCity);
                        op_etloc.setText(fromCity);

                    }catch (Exception e){
                        GLogger.error(e);
                    }
                }
            }
        }
    }

    @Override
    public void processFinishWithAsync(String output) {
        try {
            JSONObject jsonObject = new JSONObject(output);

            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                JSONObject profile_data = jsonObject.getJSONObject("data");
                if(profile_data.getString("is_bussiness").equalsIgnoreCase("0")){
                    textViewvnd_name.setText("Vendor Name");
                    op_etOperatorName.setText(profile_data.getString("vendorLavel"));
                    op_etOperatorName.setEnabled(false);
                    ll_businesstype.setVisibility(View.GONE);
                    op_etship.setVisibility(View.GONE);
                    ll_company.setVisibility(View.GONE);
                    ll_director.setVisibility(View.GONE);
                    firmType = "";
                }else {
                    ll_company.setVisibility(View.VISIBLE);
                    op_etship.setVisibility(View.VISIBLE);
                    ll_director.setVisibility(View.VISIBLE);
                    op_etship.setText(filterNullValue(profile_data.getString("vnd_company")));
                    op_etOpName.setText(profile_data.getString("vnd_name"));
                    ll_businesstype.setVisibility(View.VISIBLE);
                    textViewvnd_name.setText("Business Name");
                    op_etOperatorName.setText(profile_data.getString("vendorLavel"));
                    op_etOperatorName.setEnabled(false);
                    firmType = profile_data.getString("bussinessType");

                    rb_individual.setEnabled(false);
                    rb_partner.setEnabled(false);
                    rb_PvtLtd.setEnabled(false);
                    rb_Ltd.setEnabled(false);
                    if(firmType.equalsIgnoreCase("1")){
                        rb_individual.setChecked(true);
                        rb_partner.setChecked(false);
                        rb_PvtLtd.setChecked(false);
                        rb_Ltd.setChecked(false);
                    }else if(firmType.equalsIgnoreCase("2")){
                        rb_partner.setChecked(true);
                        rb_individual.setChecked(false);
                        rb_PvtLtd.setChecked(false);
                        rb_Ltd.setChecked(false);
                    }else if(firmType.equalsIgnoreCase("3")){
                        rb_PvtLtd.setChecked(true);
                        rb_partner.setChecked(false);
                        rb_individual.setChecked(false);
                        rb_Ltd.setChecked(false);
                    }else if(firmType.equalsIgnoreCase("4")){
                        rb_Ltd.setChecked(true);
                        rb_PvtLtd.setChecked(false);
                        rb_partner.setChecked(false);
                        rb_individual.setChecked(false);
                    }else{
                        rb_Ltd.setChecked(false);
                        rb_PvtLtd.setChecked(false);
                        rb_partner.setChecked(false);
                        rb_individual.setChecked(false);
                    }

                }

                op_etAddress.setText(filterNullValue(profile_data.getString("vnd_address")));
                op_etPhonePrimary.setText(filterNullValue(profile_data.getString("vnd_phone")));
                op_etPhoneSecond.setText(filterNullValue(profile_data.getString("vnd_alt_contact_number")));
                op_etEmail.setText(filterNullValue(profile_data.getString("vnd_email")));
                op_etlandPrimary.setText(filterNullValue(profile_data.getString("vnd_land_phone")));
                op_etlandSecond.setText(filterNullValue(profile_data.getString("vnd_land_phone2")));
                op_etvoter.setText(filterNullValue(profile_data.getString("vnd_voter_no")));
                op_etadhaar.setText(filterNullValue(profile_data.getString("vnd_aadhaar_no")));
                op_etpan.setText(filterNullValue(profile_data.getString("vnd_pan_no")));
                op_etLicense.setText(filterNullValue(profile_data.getString("license_no")));
                // Unlike the fields above, the bank fields are not passed through filterNullValue,
                // so a literal "null" from the server is shown as it is.
                etBnkName.setText(profile_data.getString("vnd_bank_name"));
                etAccountNo.setText(profile_data.getString("vnd_bank_account_no"));
                etBnkBranch.setText(profile_data.getString("vnd_bank_branch"));
                etBname.setText(profile_data.getString("vnd_beneficiary_name"));
                etCode.setText(profile_data.getString("vnd_bank_ifsc"));
                ac_type = profile_data.getString("vnd_account_type");

                // An account type other than "0" or "1" falls back to checking Savings.
                if(ac_type.equalsIgnoreCase("0")){
                    RbSaving.setChecked(true);
                }else if(ac_type.equalsIgnoreCase("1")){
                    RbCurr.setChecked(true);
                }else{
                    RbSaving.setChecked(true);
                }
                strCity = profile_data.getString("vnd_city_name");

                // The city name is saved to the session even when it is empty or "null", but it is
                // shown in the field only when filterNullValue leaves it non-empty.
                userSession.setFromCityName(strCity);
                if(!filterNullValue(strCity).equalsIgnoreCase("")) {
                    op_etloc.setText(filterNullValue(strCity));
                }

                // Tapping outside cannot close the dialog, so the user must press OK.
                new android.app.AlertDialog.Builder(this)
                        .setTitle("Message")
                        .setMessage("You need to accept our latest operator agreement. Please add your information and accept the agreement before proceeding.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                }catch (Exception e){
                                    GLogger.error(e);
                                }
                            }
                        }).show().setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }



    /**
     * Sends the request with the shared client's params and headers and shows a spinner until a
     * reply or error comes back. Only the editAgreementInformation reply is handled: on success
     * the form is hidden and the agreement page opens; on failure the server's error messages are
     * joined into a toast.
     */
    private void volleyRequest(final String _uri, int methodName) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");

        final String getUrlName = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, getUrlName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Other URIs get no reply handling at all, and their spinner is not
                        // dismissed here.
                        if (("vendor/users/editAgreementInformation").equals(_uri)) {
                            try {
                                ProgressDialogClass.DialogEnd();
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getBoolean("success")) {

                                    // A fresh pbLoading is created before loadWebpage so the
                                    // WebView callbacks have a dialog to show and dismiss.
                                    pbLoading = ProgressDialog.show(DigitalAgreementActivity.this, "Loading", "Please wait...", true);
                                    pbLoading.setCancelable(false);
                                    ll_form.setVisibility(View.GONE);
                                            wvWebpage.setVisibility(View.VISIBLE);
                                    btnSave.setVisibility(View.GONE);
                                    loadWebpage(hostname + "admpnl/vendor/operatorAgreement?vendorId=" + vnd_id + "&ds=1");


                                } else {
                                    ProgressDialogClass.DialogEnd();
                                    String errormsg = "Error occurs";
                                    // Joins every message of every key in the errors object, one
                                    // per line. For example, {"a":["x","y"]} gives "x\ny\n". If
                                    // the errors key is missing, getString throws and the catch
                                    // below shows the exception text instead.
                                    if (jsonObject.getString("errors") != null && !jsonObject.getString("errors").equals("")) {
                                        errormsg = "";
                                        JSONObject errors = jsonObject.getJSONObject("errors");
                                        Iterator<?> keys = errors.keys();

                                        while (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            JSONArray values = errors.getJSONArray(key);

                                            for (int i = 0; i < values.length(); i++) {
                                                errormsg += values.getString(i) + "\n";
                                            }
                                        }
                                    }
                                    Toast.makeText(DigitalAgreementActivity.this, errormsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                    GLogger.error(ex);
                                Toast.makeText(DigitalAgreementActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the code "VND-DAA-NW1", built from digital, and closes the spinner.
                ProgressDialogClass.getAlertErrorCode(DigitalAgreementActivity.this, "Error", "VND-DAA-NW" + digital);
                ProgressDialogClass.DialogEnd();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpadmClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }
        };

        // The form post allows 50000 ms, against 5000 ms for the profile GET in loadAgreement.
        int socketTimeout = 50000;
        // The queue comes from the HTTP client together with the client certificate and the target
        // URL, not from the VolleySingleton used for the multipart upload.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), getUrlName);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(socketTimeout));
        requestQueue.add(stringRequest);
    }

    /**
     * Takes a fresh GPS fix and posts a Business that holds only the id, those coordinates and
     * vendorPic 1, with the signature file at mypath as a multipart part. Without a GPS position
     * it shows the settings alert and uploads nothing.
     */
    private void imgUpload(final Bitmap Bm) {
        try {
            final File saveUploadFile = new File(mypath);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vnd_id", vnd_id);

            // A new GPSTracker is read here, so the signature post carries the position at signing
            // time rather than the one from permissionCheckApp.
            gps = new GPSTracker(DigitalAgreementActivity.this);
            // check if GPS enabled
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                String data = jsonObject.toString();
                if (oHttpadmClient.isConnected()) {
                    oHttpEIClient = oHttpadmClient.getHttpInstance();
                    Business business = new Business();
                    business.setId(userSession.getVnd_id());
                    Person person = new Person();

                    Location location = new Location();
                    Coordinate coordinate = new Coordinate();
                    coordinate.setLatitude(latitude);
                    coordinate.setLongitude(longitude);
                    location.setCoordinates(coordinate);
                    person.setLocation(location);
                    business.setOwner(person);
                    business.setVendorPic(1);
                    String json = new Gson().toJson(business);
                    oHttpadmClient.setParam("data", json);

                    volleyRequestImg("vendor/users/editAgreementInformation", Request.Method.POST, saveUploadFile,Bm);
                }
            } else {
                gps.showSettingsAlert();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Sends a multipart POST with the shared params and headers and the signature file as a byte
     * part. The reply updates the screen whatever its content, then shows either a success dialog
     * leading home or a retry toast.
     */
    private void volleyRequestImg(final String _uri, int methodName, final File file, final Bitmap bitmap) {
        String getUrlName = oHttpEIClient.getHostUrl(methodName, _uri);
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, getUrlName,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The first block always runs: it shows the signature, deletes the local
                        // file, and hides the form, Save and Agree, before the reply's success is
                        // even checked.
                        ProgressDialogClass.DialogEnd();
                        String resultResponse = new String(response.data);
                        try {
                            btnSignature.setVisibility(View.VISIBLE);
                            btnSignature.setImageBitmap(bitmap);
                            // Deleting here is safe for the upload, because getByteData has
                            // already read the file into the request body before any reply can
                            // arrive.
                            boolean delete = new File(mypath).delete();
                            System.out.println(""+response.data.toString());
                            btnSave.setVisibility(View.GONE);

                            ll_form.setVisibility(View.GONE);
                            btnAgree.setVisibility(View.GONE);


                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                        try {

                            JSONObject jsonObject = new JSONObject(resultResponse);
                            // On success the only way on is the dialog's OK, which opens
                            // HomeActivity with CLEAR_TOP and finishes this screen.
                            if (jsonObject.getBoolean("success")) {
                                new android.app.AlertDialog.Builder(DigitalAgreementActivity.this)
                                        .setTitle("Success")
                                        .setMessage("Thank you for signing the latest agreement. We have updated our records and are sending you a copy by email for your records.")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    Intent intent = new Intent(DigitalAgreementActivity.this, HomeActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    finish();
                                                    dialog.dismiss();
                                                }catch (Exception e){
                                                    GLogger.error(e);
                                                }
                                            }
                                        }).show().setCanceledOnTouchOutside(false);
                            } else {
                                // On failure Agree is shown again, so the user can repeat the
                                // permission, GPS and signature steps.
                                Toast.makeText(DigitalAgreementActivity.this, "Sorry! Try again", Toast.LENGTH_SHORT).show();
                                btnSave.setVisibility(View.GONE);
                                btnAgree.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With errcount 1 this shows "VND-DAA-NW01".
                ProgressDialogClass.getAlertErrorCode(DigitalAgreementActivity.this, "Error", "VND-DAA-NW" + String.format("%02d",errcount));

                try {
                    ProgressDialogClass.DialogEnd();
                }catch (Exception e){
                    GLogger.error(e);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpadmClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {
                    if (file != null) {
                        FileInputStream fis = new FileInputStream(file);
                        byte[] fileInputStream = IOUtils.toByteArray(new WeakReference<InputStream>(fis).get());
                        fis.close();
                        params.put("vnd_digital_sign", new DataPart(file.getName(), fileInputStream, "image/jpeg"));
                    }
                }catch (Exception e){
                    GLogger.error(e);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }
        };

        // Adding request to volley request queue
        multipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        // This request goes through VolleySingleton's queue, with a 30000 ms timeout passed to
        // AppData.geRetryPolicy.
        VolleySingleton.getInstance(this).addToRequestQueue(multipartRequest);
    }

    /**
     * Turns null or the text "null", in any letter case, into an empty string. For example, "NULL"
     * gives "" and "abc" gives "abc".
     */
    public String filterNullValue(String inData) {
        String outData = "";
        try {
            outData = ((inData != null && !inData
                    .equalsIgnoreCase("null")) ? inData : "");
        } catch (Exception e) {
            GLogger.error(e);
        }
        return outData;
    }
    /**
     * Filled by getCurrentLocationApp and imgUpload, and 0.0 until then; digitalUpload sends them
     * as strings.
     */
    private double latitude, longitude;
    private GPSTracker gps;

    /**
     * Stores the current coordinates and sets secendpage when GPS can give a location. Otherwise
     * it shows the tracker's settings alert and leaves secendpage as it was.
     */
    public void getCurrentLocationApp() {
        gps = new GPSTracker(DigitalAgreementActivity.this);
        // check if GPS enabled
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            secendpage=true;
        } else {
            gps.showSettingsAlert();
        }

    }

    /**
     * If fine location is not granted, asks for it and stops there; the signature screen is then
     * reached from onRequestPermissionsResult. If it is granted, it reads GPS and opens the
     * signature screen when a position was obtained.
     */
    private void permissionCheckApp() {
        final List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> permissionDenied = new ArrayList<>();

        // addPermission returns false when the permission is missing and no rationale is due, and
        // that case gets the explanation dialog before the request.
        if (!addPermission(listPermissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionDenied.add("GPS");
        }
        if (listPermissionsNeeded.size() > 0) {
            if (permissionDenied.size() > 0) {
                // With only "GPS" in the list, the message reads "You need to grant access to
                // GPS".
                String message = "You need to grant access to " + permissionDenied.get(0);
                for (int i = 1; i < permissionDenied.size(); i++)
                    message = message + ", " + permissionDenied.get(i);
                AlertDialog ad = new AlertDialog.Builder(this)
                        .setTitle("Permission")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes sends the same request as the direct path below; No does
                                // nothing, so the user has to tap Agree again.
                                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                ad.setCanceledOnTouchOutside(false);
                return;
            }

            // When a rationale is due, the permission is requested straight away, without the
            // dialog.
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
        permittedAction();
        if (secendpage) {
            gotoDigitalSignPage();
        }
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when it is
     * missing and shouldShowRequestPermissionRationale is false; in every other case it returns
     * true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    public void permittedAction() {
        try {
            getCurrentLocationApp();
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Handles the two request codes: 123 for camera and storage, and
     * REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS for location. Any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,final String[] permissions,final int[] grantResults) {
        switch (requestCode) {
            // Reads the first two results as camera and storage. Granting both does nothing more,
            // so the user taps Agree again to reach the signature screen.
            case 123: {
                if (grantResults.length > 0) {
                    boolean useCamera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean useStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (useCamera && useStorage) {
                    } else {
                        Toast.makeText(DigitalAgreementActivity.this,"Please Grant All Permission !",Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:

                // Results are matched by permission name rather than by position, so the lookup
                // below works whatever order they come back in.
                Map<String, Integer> permissionResult = new HashMap<>();

                // Map each requested permission to its result
                for (int i = 0; i < permissions.length; i++) {
                    permissionResult.put(permissions[i], grantResults[i]);
                }

                if (permissionResult.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (permissionResult.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // After location is granted, the same GPS read and signature step as in
                        // permissionCheckApp run here, so the user does not have to press Agree
                        // again.
                        getCurrentLocationApp();
                        if (secendpage) {
                            gotoDigitalSignPage();
                        }
                    } else{
                        // A refusal, or a reply without the location entry, leads to a dialog that
                        // sends the user to the app's settings.
                        alterDeny();
                    }
                } else{
                    alterDeny();
                }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Its only button dismisses the dialog and opens this app's details page in system settings,
     * where the permission can be granted by hand.
     */
    private void alterDeny() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(DigitalAgreementActivity.this);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder
                .setMessage("You need to allow GPS permission to proceed.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                            openPermissionSettings(DigitalAgreementActivity.this);
                        }catch (Exception e){
                            GLogger.error(e);
                        }
                    }
                });
        alertDialogBuilder.show();
    }
    /**
     * Opens the system app-details screen for the given activity's package as a new task. Any
     * failure to start it is logged.
     */
    public static void openPermissionSettings(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            GLogger.error(e);
        }
    }
    /**
     * Fetches the saved agreement data with a GET and passes the reply to processFinish. It does
     * nothing when the client reports no connection; on a network error it shows the volleyMsg
     * toast.
     */
    public void loadAgreement() {
        if (oHttpadmClient.isConnected()) {
            oHttpEIClient = oHttpadmClient.getHttpInstance();
            ProgressDialogClass.DialogShow_Spin(DigitalAgreementActivity.this, "Loading...");
            final String getUrlName = oHttpEIClient.getHostUrl(Request.Method.GET,"vendor/users/agreementInformation");
            stringRequest = new StringRequest(Request.Method.GET, getUrlName,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ProgressDialogClass.DialogEnd();
                            processFinish(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressDialogClass.DialogEnd();
                    Toast.makeText(DigitalAgreementActivity.this, R.string.volleyMsg, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return oHttpadmClient.getParam();
                }

                @Override
                public Map<String, String> getHeaders() {
                    return oHttpadmClient.getHeader();
                }
            };

            // Short 5000 ms timeout for this read, against 50000 ms for the form post.
            int socketTimeout = 5000;
            requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), getUrlName);
            stringRequest.setRetryPolicy(AppData.geRetryPolicy(socketTimeout));
            requestQueue.add(stringRequest);
        }
    }
    /**
     * Parses the reply as DataParser<Business> and fills the form, the tier, the city id and the
     * session from it. A failure reply shows its error list; a null parse result does nothing, and
     * any exception is logged.
     */
    private void processFinish(String output) {
        try {
            Gson gson = new Gson();
            Type dataType = new TypeToken<DataParser<Business>>() {}.getType();
            DataParser<Business> dataParser = gson.fromJson(output, dataType);

            if (dataParser != null) {

                if (dataParser.isSuccess()) {
                    Business business = dataParser.getData();
                    // An isBussiness of 0 hides the company fields. Any other value shows them
                    // with the company and name, and both branches lock the operator name field.
                    if (business.getIsBussiness() == 0) {
                        textViewvnd_name.setText("Vendor Name");
                        op_etOperatorName.setText(business.getVendorLavel());
                        op_etOperatorName.setEnabled(false);
                        ll_businesstype.setVisibility(View.GONE);
                        op_etship.setVisibility(View.GONE);
                        ll_company.setVisibility(View.GONE);
                        ll_director.setVisibility(View.GONE);
                        firmType = "";
                    } else {
                        ll_company.setVisibility(View.VISIBLE);
                        op_etship.setVisibility(View.VISIBLE);
                        ll_director.setVisibility(View.VISIBLE);
                        op_etship.setText(filterNullValue(business.getVndCompany()));
                        op_etOpName.setText(business.getName());
                        ll_businesstype.setVisibility(View.VISIBLE);
                        textViewvnd_name.setText("Business Name");
                        op_etOperatorName.setText(business.getVendorLavel());
                        op_etOperatorName.setEnabled(false);
                    }
                    // The server's business type replaces the empty value set in the branch above,
                    // whatever the branch was.
                    firmType = business.getBusinessType();

                    rb_individual.setEnabled(false);
                    rb_partner.setEnabled(false);
                    rb_PvtLtd.setEnabled(false);
                    rb_Ltd.setEnabled(false);
                    // A null business type throws here, and the outer catch logs it, so the phone,
                    // documents, email and city below are not filled and no dialog appears.
                    if (firmType.equalsIgnoreCase("1")) {
                        rb_individual.setChecked(true);
                        rb_partner.setChecked(false);
                        rb_PvtLtd.setChecked(false);
                        rb_Ltd.setChecked(false);
                    } else if (firmType.equalsIgnoreCase("2")) {
                        rb_partner.setChecked(true);
                        rb_individual.setChecked(false);
                        rb_PvtLtd.setChecked(false);
                        rb_Ltd.setChecked(false);
                    } else if (firmType.equalsIgnoreCase("3")) {
                        rb_PvtLtd.setChecked(true);
                        rb_partner.setChecked(false);
                        rb_individual.setChecked(false);
                        rb_Ltd.setChecked(false);
                    } else if (firmType.equalsIgnoreCase("4")) {
                        rb_Ltd.setChecked(true);
                        rb_PvtLtd.setChecked(false);
                        rb_partner.setChecked(false);
                        rb_individual.setChecked(false);
                    } else {
                        rb_Ltd.setChecked(false);
                        rb_PvtLtd.setChecked(false);
                        rb_partner.setChecked(false);
                        rb_individual.setChecked(false);
                    }

                    if (business.getOwner() != null) {
                        // Assumes an owner always has a primary contact; a missing one throws into
                        // the outer catch.
                        String contNumber = business.getOwner().getPrimaryContact().getNumber();
                        op_etPhonePrimary.setText(filterNullValue(contNumber));
                    }

                    // Saved so that digitalUploadStub can send the same tier back, since no
                    // control on this screen changes it.
                    tier_type= business.getVndRelTier();
                    if (business.getOwner() != null && business.getOwner().getDocuments() != null) {
                        Documents documents = business.getOwner().getDocuments();
                        if (documents.getVoter() != null) {
                            op_etvoter.setText(documents.getVoter().getRefValue());
                        }
                        if (documents.getAadhar() != null) {
                            op_etadhaar.setText(documents.getAadhar().getRefValue());
                        }
                        if (documents.getPan() != null) {
                            op_etpan.setText(documents.getPan().getRefValue());
                        }
                        if (documents.getLicence() != null) {
                            op_etLicense.setText(documents.getLicence().getRefValue());
                        }
                    }

                    if (business.getOwner() != null) {
                        op_etEmail.setText(filterNullValue(business.getOwner().getEmail()));
                        op_etAddress.setText(business.getOwner().getAddress());
                    }
                    // The saved location sets fromid and the session's city id and name, so a
                    // later Save sends this city unless the user picks another one.
                    if (business.getOwner() != null && business.getOwner().getLocation() != null) {
                        strCity = business.getOwner().getLocation().getName();
                        fromid=business.getOwner().getLocation().getCode();
                        userSession.setFromCityID(String.valueOf(fromid));
                        fromCity = strCity;
                        userSession.setFromCityName(fromCity);

                        if (!filterNullValue(strCity).equalsIgnoreCase("")) {
                            op_etloc.setText(filterNullValue(strCity));
                        }
                    }
                    new android.app.AlertDialog.Builder(this)
                            .setTitle("Message")
                            .setMessage("You need to accept our latest operator agreement. Please add your information and accept the agreement before proceeding.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Dismisses only while the activity is not finishing.
                                        if(!isFinishing())
                                            dialog.dismiss();
                                    }catch (Exception e){
                                        GLogger.error(e);
                                    }
                                }
                            }).show().setCanceledOnTouchOutside(false);
                } else {
                    // A failure reply with a null error list shows nothing.
                    ArrayList<String> errorMsg = dataParser.getErrors();
                    if (errorMsg != null) {
                        getErrors("Errors!", errorMsg);
                    }
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }
    /**
     * Shows the messages one per line in a custom dialog with web links and other patterns made
     * clickable. Its OK button closes the dialog and runs onBackPressed, so without a return extra
     * the user still has to press back twice to leave.
     */
    private void getErrors(String title, ArrayList<String> errorMsg) {
        LayoutInflater factory = LayoutInflater.from(DigitalAgreementActivity.this);
        final View alertDialogView = factory.inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog notifyDialog = new AlertDialog.Builder(DigitalAgreementActivity.this).create();
        notifyDialog.setView(alertDialogView);
        TextView txtTitle = (TextView) alertDialogView.findViewById(R.id.txt_Title);
        TextView txtMsg = (TextView) alertDialogView.findViewById(R.id.txt_Message);
        txtTitle.setText(title);
        StringBuilder sb = new StringBuilder();
        // For example, ["a","b"] gives "a\nb\n", and an empty list leaves the message blank.
        if(errorMsg.size() != 0){
            sb = new StringBuilder();
            if (errorMsg.size() >= 1) {
                for (String text : errorMsg) {
                    sb.append(text).append("\n");
                }
            }
        }
        txtMsg.setText(sb.toString());
        Linkify.addLinks(txtMsg, Linkify.WEB_URLS);
        // Running Linkify.ALL after WEB_URLS also links the other patterns ALL covers, such as
        // email addresses and phone numbers.
        Linkify.addLinks(txtMsg, Linkify.ALL);
        View btnOk = alertDialogView.findViewById(R.id.btn_Ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
                DigitalAgreementActivity.this.onBackPressed();
            }
        });
        notifyDialog.show();
    }
}
