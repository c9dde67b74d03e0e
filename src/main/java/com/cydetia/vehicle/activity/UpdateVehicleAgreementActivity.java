/*
 * Runs the screen where a vendor reviews and updates a vehicle's owner undertaking, then signs it.
 * onCreate posts the vehicle id to the undertaking-info endpoint, and setDetails fills the form
 * from the returned VendorCab. The continue button rebuilds that VendorCab with the edits and
 * posts it as JSON. Licence and PAN images picked in this session are queued in mapList and
 * uploaded one at a time, after which the agreement preview opens in a WebView. Agreeing checks
 * location permission, opens CaptureSignature, and uploads the returned signature file with GPS
 * coordinates. Every request reads its params, data parts, headers and body from the shared
 * oHttpVendorClient, and updatevhcflag records the current stage for error codes.
 */
package com.cydetia.vehicle.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ApplicationData;
import com.velvavan.lib.DbBitmapUtility;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.GPSTracker;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.GUtil;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.CaptureSignature;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.squareup.picasso.Picasso;

import gozo.com.cab.Cab;
import gozo.com.cab.VendorCab;
import gozo.com.common.Document;
import gozo.com.common.Documents;
import gozo.com.common.Person;
import gozo.com.common.Phone;
import gozo.com.util.DataParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each step of the flow is started by a network callback or a user action, so fields set in one
 * step are what later steps read. For example, mCab, vendorVhcId and the document ids come from
 * the info response and are reused when the update is built.
 */
public class UpdateVehicleAgreementActivity extends BaseActivity {

    private WebView myWebView;
    private Button btn_agree, btn_continue, btn_next;
    private ImageView img_signature_view;
    /**
     * Signature bitmap bytes from the signature screen's "bitmap" extra. They are decoded with
     * DbBitmapUtility.getImage only so the image can be shown once the upload succeeds.
     */
    public byte[] imageCamp;

    /**
     * Preview address assembled in loadWebView from the host URL, vnd_id and vhc_id.
     */
    private String URL;
    private String vhc_id,vhc_model;
    private String consumername;
    /**
     * File path from the signature result's "path" extra. imgUpload uploads this file, and it is
     * deleted after the server reports success.
     */
    private String mypath;
    private String vnd_id;
    private Uri uriSavedImage;
    /**
     * Taken from the "tripId" extra and left at 0 when that extra is absent. A positive value
     * makes the final dialog return a result to the caller instead of opening HomeActivity.
     */
    private int tripId;

    /**
     * Recreated in getCurrentLocationApp and in imgUpload. The latitude and longitude read at
     * upload time are sent as digitalLat and digitalLong.
     */
    private GPSTracker gps;
    private double longitude;
    private double latitude;
    /**
     * Serves both as the intent extra key and as the request parameter name for the info request.
     */
    public static final String VHC_ID = "vhc_id";
    /**
     * Request code for CaptureSignature. It differs from the image request codes 2 to 5, so
     * onActivityResult can tell the results apart.
     */
    public static final int SIGNATURE_ACTIVITY = 1;

    /**
     * Passed to showDialog from the date field. onCreateDialog builds a picker only for this id.
     */
    protected static final int DATE_DIALOG_ID = 999;
    private TextView edt_date;
    GDialog gdialog;
    SessionManager userSession;

    private LinearLayout ll_self_declaration, ll_vendor_info;
    private TextView header_tv_title;
    /**
     * Becomes true only when getCurrentLocationApp gets a location. The permission paths open the
     * signature screen only when it is set, so a device with location turned off stays on this
     * screen.
     */
    boolean secendpage = false;
    /**
     * String form of the vendor firm type. The value "0" selects the vendor-info section, and any
     * other value selects the self-declaration section.
     */
    private String firmType;
    private RelativeLayout rl_webView;
    private ScrollView scrollView;
    /**
     * Holds the last JSON body sent to the update endpoint.
     */
    private String request;
    private ProgressBar progressBar;
    /**
     * Vehicle from the info response. It is edited and serialized on continue, so the update
     * request carries the server's fields plus the user's edits.
     */
    private Cab mCab;
    private Person mOwner;
    private EditText edt_vehicle_owner_lname,edt_vehicle_owner_name,edt_reg_number, et_owner_phone, et_owner_email, etLicenseNo, etPanNo;
    private ImageView iv_license, iv_pan;
    /**
     * Index into mapList of the next image to upload. It is increased by one after each successful
     * document upload.
     */
    int countDoc = 0;
    /**
     * Values sent as the "type" param. A queued entry keyed "front_plate" is sent as 5, and any
     * other key is sent as 4.
     */
    private final int DOC_TYPE_PAN = 4;
    private final int DOC_TYPE_DL = 5;
    ApplicationData appData;
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private RequestQueue requestQueue = null;
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Upload queue of single-entry maps: key "front_plate" for a licence image or "pan" for a PAN
     * image, each mapped to its compressed file. Every successful pick appends a new entry.
     */
    List<HashMap<String, File>>     mapList;
    /**
     * These hold the most recent map of each kind, so uploadImage can remove that entry from
     * mapList when it should not be uploaded.
     */
    HashMap<String, File> mHashMapDL;
    HashMap<String, File> mHashMapPAN;
    /**
     * Request codes that tell onActivityResult which document and source produced the result.
     */
    private final int REQUEST_CODE_PAN_COPY_FROM_CAMERA = 5;
    private final int REQUEST_CODE_PAN_COPY_FROM_GAL = 4;
    private final int REQUEST_CODE_DL_COPY_FROM_GAL = 2;
    private final int REQUEST_CODE_DL_COPY_FROM_CAMERA = 3;
    /**
     * Front path written into each Document on continue. It comes from the picked image's media
     * path, from the camera temp file, or from the server's path in setDetails. uploadImage
     * compares it with the path the server returns.
     */
    private String picturepathFLic;
    private String picturepathFPan;
    /**
     * Absolute path of a temp .jpg created just before the gallery or camera is launched. The
     * camera writes to it, and it is the compression target in both cases.
     */
    private String saveImgPath;
    private File camImgFile = null;
    /**
     * Each flag is true once an image exists for that document, either picked locally or already
     * on the server. The validation checks and the continue handler depend on these flags.
     */
    private boolean licenseImgUploaded = false;
    private boolean panImgUploaded = false;
    /**
     * Checksums from AppData.getFileChecksum of the compressed file, sent inside the matching
     * Document.
     */
    private String licenseCheksum, panCheksum;

    /**
     * Id of the VendorCab from the info response. It is sent back as the VendorCab id on update
     * and as vvhc_id with the signature.
     */
    int vendorVhcId;
    /**
     * Stage number appended to the "VND-UVHCAA-NW" error code: 1 info load, 2 update, 3 document
     * upload, 4 signature upload. For example, a failed signature upload shows "VND-UVHCAA-NW4".
     */
    int updatevhcflag = 1;
    /**
     * Server ids of existing documents. They stay null until the info response contains documents,
     * and each is copied onto its Document on continue only when non-null.
     */
    Integer panId, licenseId;
    /**
     * Small Cab built on continue with id, number and model only. It is handed back as
     * "selectedCab" and stored in AppData.cabmodel when tripId is positive.
     */
    private Cab cabmodel;
    /**
     * Request code for the location permission request; onRequestPermissionsResult handles only
     * this code itself.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;


    /**
     * Builds the screen, reads the extras and starts the info request. Nothing is shown until that
     * request's response reaches setDetails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the form first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        GLogger.init(this);
        // The layout is installed through the drawer rather than setContentView, so the
        // findViewById calls that follow search both the content view and the menu view.
        mMenuDrawer =         MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_update_vehicle_agreement);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = findViewById(R.id.menubar_button);
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        gdialog = new GDialog(this);
        userSession = new SessionManager(this);
        appData = new ApplicationData(this);
        getSupportActionBar().hide();
        // Must run after userSession is created, because it reads vnd_id from the session. It must
        // also run before bindListener, which attaches listeners to the views it finds.
        initializeView();
        mapList = new ArrayList<>();
        // Each extra is optional. A missing key leaves vhc_id or vhc_model null and tripId at 0.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(VHC_ID))
        {
            vhc_id =getIntent().getExtras().getString(VHC_ID);
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("tripId"))
        {
            tripId =getIntent().getExtras().getInt("tripId");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("vhc_model"))
        {
            vhc_model =getIntent().getExtras().getString("vhc_model");
        }

        oHttpVendorClient = new VolleyVendorClient(this);
        initBase(this);
        bindListener();


        // vnd_id comes from String.valueOf and so is never null. In practice, only a missing
        // vhc_id extra leads to the error toast.
        if (vhc_id != null && vnd_id != null ) {
            if(oHttpVendorClient.isConnected()) {
                // Marks the info stage, so a failure here reports error code NW1.
                updatevhcflag = 1;
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                // The vehicle id is stored on the shared client. volleyRequest's getParams reads
                // that map when Volley sends the request.
                oHttpVendorClient.setParam(VHC_ID,vhc_id);
                volleyRequest("vendor/vehicle/undertakingInfo", Request.Method.POST);
            } else {
                AppUtils.showToast(UpdateVehicleAgreementActivity.this, "Internet not available!");
            }
        } else {
            AppUtils.showToast(UpdateVehicleAgreementActivity.this,
                    "Something went wrong please try again!");
        }
    }

    // Update with the date picker date

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // Handles the date picked for the owner validity field and writes it only when it is far
        // enough ahead.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Acts only when the picker view is on screen.
            if (view.isShown()) {
                // Show selected date
                selectedMonth = selectedMonth + 1;
                // DatePicker months are zero-based, so one was added above; a picked March arrives
                // as 2 and becomes 3.
                String strDay = String.valueOf(selectedDay);
                String strMonth = String.valueOf(selectedMonth);
                int min_age = 18;
                GregorianCalendar cal = new GregorianCalendar();
                cal.add(Calendar.YEAR, - min_age);
                // Pads day and month to two digits. For example, day 5 and adjusted month 3 give
                // "05/03/" followed by the year, which matches the dd/MM/yyyy parser below.
                String date = (Integer.parseInt(strDay)<10?"0"+strDay:String.valueOf(selectedDay))+"/"+(selectedMonth<10?"0"+strMonth:String.valueOf(selectedMonth))+"/"+ String.valueOf(selectedYear);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    Date startDate =  sdf.parse(date);
                    Date endDate = new Date();

                    // The parsed date is midnight of the chosen day and endDate is the current
                    // moment. Whole days are counted by integer division, so a date N days ahead
                    // gives N-1.
                    long diff = startDate.getTime() - endDate.getTime();
                    long numOfDays = diff / (1000 * 60 * 60 * 24);
                    // At least 90 whole days are required. A date 90 days ahead counts as 89 and
                    // shows the warning with the field unchanged; a date 91 days ahead counts as
                    // 90 and is accepted.
                    if (numOfDays<90){
                        Toast.makeText(UpdateVehicleAgreementActivity.this, R.string.warn_min_3_months, Toast.LENGTH_SHORT).show();
                    }else {
                        edt_date.setText(date);
                    }
                } catch (ParseException e) {
                    // A parse failure is only logged, and the field keeps its previous text.
                    GLogger.error(e);
                }

            }
        }
    };

    @Override
    public Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID produces a dialog; any other id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                // open datepicker dialog.
                // set date picker for current date
                // add pickerListener listner to date picker

{
                // The picker opens on today's year, month and day.
                Calendar c = Calendar.getInstance();
                int cyear    = c.get(Calendar.YEAR);
                int cmonth   = c.get(Calendar.MONTH);
                int cday     = c.get(Calendar.DAY_OF_MONTH);
                int chour    = c.get(Calendar.HOUR_OF_DAY);

                long current_datetime = c.getTimeInMillis();
                DatePickerDialog dialog  =  new DatePickerDialog(this, datePickerListener, cyear, cmonth, cday);
                // The minimum is one second before now, so past days cannot be chosen while today
                // stays selectable.
                dialog.getDatePicker().setMinDate(current_datetime-1000);
                return dialog;
            }
        }
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled gallery, camera or signature screen
        // changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case SIGNATURE_ACTIVITY:
                        if (resultCode == RESULT_OK) {
                            // The signature screen returns a status, a consumer name, the bitmap
                            // bytes and a file path.
                            Bundle b = data.getExtras();
                            String status = b.getString("status");
                            consumername = b.getString("consumername");

                            // Continues only when the status equals "done", ignoring case.
                            if (status.equalsIgnoreCase("done")) {
                                imageCamp = b.getByteArray("bitmap");
                                mypath = b.getString("path");
                                // imgUpload sends the file at mypath; the decoded bitmap is kept
                                // only for display after the upload succeeds.
                                imgUpload(DbBitmapUtility.getImage(imageCamp));
                            }
                        }
                    break;

                case REQUEST_CODE_DL_COPY_FROM_GAL:

                    // Only the data Uri from the gallery result is used.
                    if ( data!=null ){
                        try{
                            Uri selectedImage = data.getData();
                            // The original media path becomes the document's front path, while the
                            // compressed copy is the file that gets uploaded.
                            picturepathFLic = getRealPathFromURI(selectedImage);
                            // Compresses the chosen image into the temp file created by
                            // getGalleryIntent. The returned path is resolved again to a
                            // filesystem path.
                            String file_path = new ImageCompress(UpdateVehicleAgreementActivity.this).compressImageNew(selectedImage, saveImgPath);
                            String path = getRealPathFromURI(Uri.parse(new File(file_path).toString()));
                            File f =  new File(path);
                            // A fresh map is appended on every pick. Picking twice leaves two
                            // licence entries in mapList, and mHashMapDL points only at the
                            // latest.
                            mHashMapDL = new HashMap<>();
                            mHashMapDL.put("front_plate", f);
                            mapList.add(mHashMapDL);

                            licenseCheksum = AppData.getFileChecksum(f);

                            Bitmap myBitmap = BitmapFactory.decodeFile(path);
                            iv_license.setImageBitmap(myBitmap);
                            // Marks the licence as present, so validation requires its number and
                            // continue includes it.
                            licenseImgUploaded = true;

                        }catch (Exception ex){
                            GLogger.error(ex);
                        }
                    }
                    break;

                case REQUEST_CODE_DL_COPY_FROM_CAMERA:

                    try{

                        // The camera wrote the full image to saveImgPath through EXTRA_OUTPUT, and
                        // that path becomes the front path.
                        picturepathFLic = saveImgPath;

                        // Compresses from uriSavedImage with saveImgPath as the target. The
                        // returned path is the file queued for upload.
                        String file_path = compressImgFromCamera();

                        File f =  new File(file_path);
                        mHashMapDL = new HashMap<>();
                        mHashMapDL.put("front_plate", f);

                        mapList.add(mHashMapDL);

                        licenseCheksum = AppData.getFileChecksum(f);

                        // Picasso loads the preview from the captured file without blocking this
                        // method.
                        Picasso.get()
                                .load(new File(picturepathFLic))
                                .noFade()
                                .into(iv_license);

                        licenseImgUploaded = true;

                    }catch (Exception ex){
                        GLogger.error(ex);
                    }

                    break;

                case REQUEST_CODE_PAN_COPY_FROM_GAL:

                    // Same steps as the licence gallery case, but keyed "pan" and stored in the
                    // PAN fields.
                    if ( data!=null ){
                        try{

                            Uri selectedImage = data.getData();
                            picturepathFPan = getRealPathFromURI(selectedImage);
                            String file_path = new ImageCompress(UpdateVehicleAgreementActivity.this).compressImageNew(selectedImage, saveImgPath);
                            String path = getRealPathFromURI(Uri.parse(new File(file_path).toString()));
                            File f =  new File(path);
                            mHashMapPAN = new HashMap<>();
                            mHashMapPAN.put("pan", f);
                            mapList.add(mHashMapPAN);

                            panCheksum = AppData.getFileChecksum(f);

                            Bitmap myBitmap = BitmapFactory.decodeFile(path);
                            iv_pan.setImageBitmap(myBitmap);
                            panImgUploaded = true;

                        }catch (Exception ex){
                            GLogger.error(ex);
                        }
                    }
                    break;

                case REQUEST_CODE_PAN_COPY_FROM_CAMERA:
                    try{

                        picturepathFPan = saveImgPath;

                        String file_path = compressImgFromCamera();

                        File f =  new File(file_path);
                        mHashMapPAN = new HashMap<>();
                        mHashMapPAN.put("pan", f);
                        mapList.add(mHashMapPAN);

                        panCheksum = AppData.getFileChecksum(f);

                        // The PAN preview is resized to 1280 by 720 before display, unlike the
                        // licence preview.
                        Picasso.get()
                                .load(new File(picturepathFPan))
                                .resize(1280, 720)
                                .noFade()
                                .into(iv_pan);

                        panImgUploaded = true;

                    }catch (Exception ex){
                        GLogger.error(ex);
                    }

                    break;

                default:
                    break;
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only request code 124 from permissionCheckApp is handled here. The storage and camera
        // request made with code 123 goes to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Maps each permission name to its grant result, so fine location can be looked up
                // by name.
                Map<String, Integer> perms = new HashMap<>();
                for (int i =0;i<permissions.length;i++)
                    perms.put(permissions[i], grantResults[i]);

                // When fine location is granted, the location is read, and the signature screen
                // opens if a location was obtained. A denial, or a result without that permission,
                // shows the settings prompt.
                if (perms.containsKey(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getCurrentLocationApp();
                        if (secendpage) {
                            gotoDigitalSignPage();
                        }
                    } else
                    {
                        alterDeny();
                    }
                }else
                {
                    alterDeny();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Adds a permission that is not yet granted to the list. It returns false only when the
     * permission is missing and the system says no rationale should be shown; otherwise it returns
     * true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Entry point of the agree button, with three outcomes. If location is already granted, it
     * reads the location and then possibly opens the signature screen. If location is missing and
     * addPermission returned false, it shows an explanatory dialog whose Yes button requests the
     * permission. If a rationale is due, it requests the permission directly.
     */
    private void permissionCheckApp() {


        String msg = "";
        List<String> permission_list = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();
        // A false result adds the label "GPS", so the dialog below reads "You need to grant access
        // to GPS".
        if (!addPermission(permission_list, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");

        if (permission_list.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                msg = "You need to grant access to " + permissionsNeeded.get(0);
                // Joins any further labels with ", ".
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    msg = msg + ", " + permissionsNeeded.get(i);

                new AlertDialog.Builder(UpdateVehicleAgreementActivity.this)
                        .setTitle("Permission")
                        .setMessage(msg)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The answer arrives in onRequestPermissionsResult under code 124.
                                requestPermissions(permission_list.toArray(new String[permission_list.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show().setCanceledOnTouchOutside(false);

                return;
            }
            requestPermissions(permission_list.toArray(new String[permission_list.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
        // If location services are off, getCurrentLocationApp shows its settings alert and
        // secendpage stays false, so the signature screen does not open.
        permittedAction();
        if (secendpage)
            gotoDigitalSignPage();
    }

    @Override
    public void onBackPressed() {
        // The back key never closes this screen through this method; it only shows a toast.
        Toast.makeText(UpdateVehicleAgreementActivity.this, "Please continue with undertaking.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the preview's page history. When there is none, it falls
        // through to the toast. Returning true consumes the key either way.
        if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                this.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Attaches the listeners for the menu, the date field, continue and agree. It needs the views
     * found by initializeView.
     */
    private void bindListener() {
        menubar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMenuDrawer.openMenu();
            }
        });
        edt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first failed check, which has already shown its own message.
                if(checkRequiredFileds()){
                    try{
                        // The VendorCab carries vendorVhcId from the info response and wraps the
                        // edited vehicle.
                        VendorCab vc = new VendorCab();
                        vc.setId(vendorVhcId);
                        mOwner = new Person();
                        // Optional values are set only when non-empty. Gson leaves null fields out
                        // of its output by default, so untouched optional fields are absent from
                        // the JSON.
                        if(!edt_vehicle_owner_lname.getText().toString().equals("")){
                            mOwner.setLastName(edt_vehicle_owner_lname.getText().toString());
                        }
                        mOwner.setFirstName(edt_vehicle_owner_name.getText().toString());
                        if(!et_owner_email.getText().toString().equals("")){
                            mOwner.setEmail(et_owner_email.getText().toString());
                        }
                        if(!et_owner_phone.getText().toString().equals("")){
                            Phone ph = new Phone();
                            ph.setNumber(et_owner_phone.getText().toString());
                            // Every phone number entered here gets country code 91.
                            ph.setCode(91);
                            mOwner.setPrimaryContact(ph);
                        }

                        // mOwner was created just above and is always non-null here, so the new
                        // owner always replaces the server's owner on mCab.
                        if (mOwner != null)
                            mCab.setOwner(mOwner);

                        // mCab must already hold the vehicle from setDetails. Before the info
                        // response arrives, these calls throw and the catch below logs the error.
                        mCab.setNumber(edt_reg_number.getText().toString());
                        vc.setVehicle(mCab);
                        // Converts the displayed date into the server format with EIDateFormat,
                        // using the pattern strings passed here.
                        String valid_date = EIDateFormat.format(edt_date.getText().toString().trim(), "dd/mm/yyyy", "yyyy-mm-dd");
                        vc.setOwnerValidDate(valid_date);

                        Documents documents = new Documents();

                        // Only documents marked present are sent. Each carries its checksum, front
                        // path and number, plus the server id when setDetails found one.
                        if(licenseImgUploaded){
                            Document document = new Document();
                            document.setChecksum(licenseCheksum);
                            document.setFrontPath(picturepathFLic);
                            document.setRefValue(etLicenseNo.getText().toString());
                            if(licenseId!=null){
                                document.setId(licenseId);
                            }
                            documents.setLicence(document);
                        }
                        if(panImgUploaded) {
                            Document document_pan = new Document();
                            document_pan.setChecksum(panCheksum);
                            document_pan.setFrontPath(picturepathFPan);
                            document_pan.setRefValue(etPanNo.getText().toString());
                            if(panId!=null){
                                document_pan.setId(panId);
                            }

                            documents.setPan(document_pan);
                        }


                        // Documents are set after the owner is attached to mCab. This still
                        // reaches the serialized vehicle because mCab holds the same Person
                        // object.
                        mOwner.setDocuments(documents);
                        // parseInt throws for a non-numeric vhc_id, and the catch below only logs
                        // it.
                        mCab.setId(Integer.parseInt(vhc_id));

                        cabmodel = new Cab();
                        cabmodel.setId(Integer.parseInt(vhc_id));
                        cabmodel.setNumber(mCab.getNumber());
                        cabmodel.setModel(vhc_model);
                        // The whole VendorCab, with the vehicle, owner and documents nested
                        // inside, becomes the raw request body.
                        String json_data = new Gson().toJson(vc);
                        updateAgreement(json_data);
                    }catch (Exception exception){
                        GLogger.error(exception);
                    }
                }
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the permission and location steps that lead to the signature screen.
                permissionCheckApp();
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and returns false. A
     * missing vhc_id fails at once with a generic toast.
     */
    private boolean checkRequiredFileds() {
        if(vhc_id!=null){
            // At least one of the licence or PAN images must be present.
            if(!licenseImgUploaded && !panImgUploaded ){
                Toast.makeText(UpdateVehicleAgreementActivity.this,"Please fill up required fields.",Toast.LENGTH_SHORT).show();
                return false;
            }
            if(edt_date.getText().toString().trim().isEmpty()){
                Toast.makeText(UpdateVehicleAgreementActivity.this,"Please fill up date.",Toast.LENGTH_SHORT).show();
                return false;
            }
            // Email or phone is required. When both are empty, the error is placed on the email
            // field.
            if(et_owner_email.getText().toString().trim().equals("") && et_owner_phone.getText().toString().trim().equals("")){
                if(et_owner_email.getText().toString().trim().equals("")){
                    et_owner_email.requestFocus();
                    et_owner_email.setError("Enter email");
                }else{
                    et_owner_phone.requestFocus();
                    et_owner_phone.setError("Enter phone no");
                }
                return false;
            }
            // A document number and its image must come together. For example, a typed licence
            // number with no image asks for an upload, and a licence image with an empty number
            // asks for the number.
            if(!etLicenseNo.getText().toString().equals("") && !licenseImgUploaded){
                Toast.makeText(UpdateVehicleAgreementActivity.this,"Upload license copy.",Toast.LENGTH_SHORT).show();
                return false;
            }
            if(etLicenseNo.getText().toString().equals("") && licenseImgUploaded ){
                Toast.makeText(UpdateVehicleAgreementActivity.this,"Enter license no.",Toast.LENGTH_SHORT).show();
                return false;
            }
            if(!etPanNo.getText().toString().equals("") && !panImgUploaded){
                Toast.makeText(UpdateVehicleAgreementActivity.this,"Upload PAN copy.",Toast.LENGTH_SHORT).show();
                return false;
            }
            if(etPanNo.getText().toString().equals("") && panImgUploaded){
                Toast.makeText(UpdateVehicleAgreementActivity.this,"Enter PAN no.",Toast.LENGTH_SHORT).show();
                return false;
            }
        }else{
            AppUtils.showToast(UpdateVehicleAgreementActivity.this, "Something went wrong please try again");
            return false;
        }
        return true;
    }

    /**
     * Marks the update stage, so failures report NW2. The JSON is stored as raw data on the shared
     * client, where getBody reads it. If there is no connection, nothing is sent and no message is
     * shown.
     */
    private void updateAgreement(String json_data) throws IOException {
        updatevhcflag = 2;
        if(oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setRawData(json_data);
            request = json_data;
            volleyRequestUpdateVehicleAgreement("vendor/vehicle/updateUnderTaking?", Request.Method.POST);
        }
    }

    /**
     * Finds the form views, takes vnd_id from the session, and makes both document images
     * tappable.
     */
    private void initializeView() {
        edt_reg_number = findViewById(R.id.edt_reg_number);
        edt_vehicle_owner_name = findViewById(R.id.edt_vehicle_owner_name);
        edt_date = findViewById(R.id.edt_date);
        edt_vehicle_owner_lname = findViewById(R.id.edt_vehicle_owner_lname);
        ll_self_declaration = findViewById(R.id.ll_self_declaration);
        ll_vendor_info = findViewById(R.id.ll_vendor_info);
        btn_next = findViewById(R.id.btn_next);
        btn_continue = findViewById(R.id.btn_continue);
        // Read once here; every request and the preview URL use this value.
        vnd_id = String.valueOf(userSession.getVnd_id());
        // This view id comes from the galrarel library's resources, not this app's R.
        scrollView = findViewById(com.galrarel.lib.R.id.scrollView);
        rl_webView = findViewById(R.id.rl_webView);
        myWebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        btn_agree = findViewById(R.id.btn_agree);
        img_signature_view = findViewById(R.id.img_signature_view);
        et_owner_phone = findViewById(R.id.et_owner_phone);
        et_owner_email = findViewById(R.id.et_owner_email);
        etPanNo = findViewById(R.id.etPanNo);
        etLicenseNo = findViewById(R.id.etLicenseNo);
        iv_license = findViewById(R.id.iv_license);
        // Tapping either image opens a Gallery or Camera chooser for that document.
        iv_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureDrivingLicensePhotoCopy(view);
            }
        });
        iv_pan = findViewById(R.id.iv_pan);
        iv_pan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePanCardPhotoCopy(view);
            }
        });
    }
    /**
     * Chooser item 0 opens the gallery and item 1 opens the camera, each with a PAN request code.
     */
    private void capturePanCardPhotoCopy(View view){
        final AlertDialog.Builder alert = new AlertDialog.Builder(UpdateVehicleAgreementActivity.this);
        alert.setTitle("Choose Image Source");
        alert.setItems(new CharSequence[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                switch(which){
                    case 0:
                        getGalleryIntent(REQUEST_CODE_PAN_COPY_FROM_GAL);
                        break;
                    case 1:
                        getCameraIntent(REQUEST_CODE_PAN_COPY_FROM_CAMERA);
                        break;
                }
            }
        });
        alert.show();
    }

    /**
     * Wraps the location read so that any exception is logged instead of escaping to the caller.
     */
    public void permittedAction() {
        try {
            getCurrentLocationApp();
        } catch (Exception exception) {
            GLogger.error(exception);
        }
    }

    /**
     * The signature result comes back to onActivityResult under SIGNATURE_ACTIVITY.
     */
    private void gotoDigitalSignPage() {
        Intent intent = new Intent(UpdateVehicleAgreementActivity.this, CaptureSignature.class);
        startActivityForResult(intent, SIGNATURE_ACTIVITY);
    }

    /**
     * Stores the coordinates and sets secendpage when a location is available; otherwise it shows
     * the settings alert and leaves the flag as it was. Callers reach it only after fine location
     * has been granted.
     */
    @SuppressLint("MissingPermission")
    public void getCurrentLocationApp() {
        gps = new GPSTracker(UpdateVehicleAgreementActivity.this);

        if (gps.canGetLocation()) {
            latitude = gps.getLatitude(); // returns latitude
            longitude = gps.getLongitude(); // returns longitude
            secendpage = true;
        } else { // If GPS or network is not enabled
            gps.showSettingsAlert(); // ask user to enable GPS/network in settings
        }
    }

    /**
     * Sends the signature file as a multipart upload. The "data" param holds a JSON string that
     * itself contains the id JSON as a string, for example
     * {"data":"{\"vnd_id\":...}","vehicleKey":"2",...}.
     */
    private void imgUpload(Bitmap signImg) {
        try {
            // Marks the signature stage, so failures report NW4.
            updatevhcflag = 4;
            File file = new File(mypath);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vnd_id", vnd_id);
            jsonObject.put("vhc_id", vhc_id);
            jsonObject.put("vvhc_id", vendorVhcId);

            // Reads the location again at upload time, overwriting the coordinates taken before
            // signing.
            gps = new GPSTracker(UpdateVehicleAgreementActivity.this);
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude(); // returns latitude
                longitude = gps.getLongitude(); // returns longitude

                String param = jsonObject.toString();
                if(oHttpVendorClient.isConnected()) {
                    // If the signature file is missing, a toast is shown and nothing is sent.
                    if (file.exists()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        JSONObject qpObj = new JSONObject();
                        qpObj.put("data", param);
                        qpObj.put("vehicleKey", "2");
                        qpObj.put("digitalLat", String.valueOf(latitude));
                        qpObj.put("digitalLong", String.valueOf(longitude));

                        oHttpVendorClient.setParam("data", qpObj.toString());
                        // The whole file is read into memory as a jpeg part named
                        // vvhc_digital_sign. The try-with-resources closes the stream.
                        try (FileInputStream in = new FileInputStream(file)) {
                            oHttpVendorClient.setDataPart("vvhc_digital_sign", new DataPart(file.getName(), IOUtils.toByteArray(in), "image/jpeg"));
                        }
                        volleyRequestImg("vendor/vehicle/undertaking_sign", Request.Method.POST, signImg);
                    } else {
                        AppUtils.showToast(UpdateVehicleAgreementActivity.this, "Signature image not available. Please try again!");
                    }
                } else {
                    AppUtils.showToast(UpdateVehicleAgreementActivity.this, "Internet not available!");
                }
            } else { // If GPS or network is not enabled
                gps.showSettingsAlert(); // ask user to enable GPS/network in settings
            }
        } catch (Exception exception) {
            GLogger.error(exception);
        }
    }

    /**
     * Explains why GPS is needed. Its only button dismisses the dialog and opens this app's
     * settings page.
     */
    private void alterDeny() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("You need to allow GPS permission to proceed.")
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                    openPermissionSettings(UpdateVehicleAgreementActivity.this);
                                } catch (Exception exception) {
                                    GLogger.error(exception);
                                }
                            }
                        }).show();
    }


    /**
     * Opens the system app-details settings for this package in a new task; any failure is logged.
     */
    public static void openPermissionSettings(Activity activity) {
        try {
            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        } catch (Exception exception) {
            GLogger.error(exception);
        }
    }

    /**
     * On success, it shows the signature, deletes the local signature file, hides the preview and
     * shows a thank-you dialog. A reply with success false shows a toast. Unparseable JSON is only
     * logged, after the spinner has already been closed.
     */
    private void volleyRequestImg(final String uri, int methodName, final Bitmap bitmap) {

        // Params, data parts and headers are read from the shared client when Volley builds the
        // request, so the values set in imgUpload are the ones sent.
        String url = oHttpEIClient.getHostUrl(methodName, uri);
        ProgressDialogClass.DialogShow_Spin(UpdateVehicleAgreementActivity.this, "Loading...");
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        ProgressDialogClass.DialogEnd();
                        String resultResponse = new String(response.data);

                        try {
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                img_signature_view.setVisibility(View.VISIBLE);
                                img_signature_view.setImageBitmap(bitmap);
                                // The signature file is removed only after the server accepts it,
                                // so a failed upload keeps the file.
                                new File(mypath).delete();
                                rl_webView.setVisibility(View.GONE);
                                new AlertDialog.Builder(UpdateVehicleAgreementActivity.this)
                                        .setTitle("Message")
                                        .setMessage("Thank you For signing the latest agreement. We have updated our records and sending you a copy by email for your records.")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.dismiss();

                                                    // When opened for a trip, the activity finishes with
                                                    // result code 4001 and the minimal Cab as
                                                    // "selectedCab". Otherwise it opens HomeActivity and
                                                    // finishes.
                                                    if(tripId > 0){
                                                        AppData.cabmodel = cabmodel;
                                                        Intent returnIntent = new Intent();
                                                        returnIntent.putExtra("selectedCab",cabmodel);
                                                        vhc_id = String.valueOf(cabmodel.getId());
                                                        setResult(4001,returnIntent);
                                                        finish();
                                                    }else {

                                                        Intent ei = new Intent(UpdateVehicleAgreementActivity.this, HomeActivity.class);
                                                        startActivity(ei);
                                                        finish();
                                                    }
                                                } catch (Exception exception) {
                                                    GLogger.error(exception);
                                                }
                                            }
                                        }).show();
                            } else {
                                AppUtils.showToast(UpdateVehicleAgreementActivity.this, "Something went wrong please try again");
                            }
                        } catch (JSONException exception) {
                            GLogger.error(exception);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the error code with the current stage number, then closes the
                        // spinner.
                        ProgressDialogClass.getAlertErrorCode(UpdateVehicleAgreementActivity.this, "Error", "VND-UVHCAA-NW"+updatevhcflag);
                        try {
                            ProgressDialogClass.DialogEnd();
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
            protected Map<String, DataPart> getByteData() {
                return oHttpVendorClient.get_byteDataPart();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        //adding the request to volley
        volleyMultipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        // Multipart requests go through VolleySingleton's queue with retry argument 30000. Plain
        // requests use a queue from the client's certificate with 5000.
        VolleySingleton.getInstance(UpdateVehicleAgreementActivity.this).addToRequestQueue(volleyMultipartRequest);
    }
    /**
     * Loads the undertaking info. Only a successful parse with non-null data reaches setDetails;
     * any other reply just closes the spinner.
     */
    private void volleyRequest(final String uri, final int methodName) {
        ProgressDialogClass.DialogShow_Spin(UpdateVehicleAgreementActivity.this, "Loading...");
        String url = oHttpEIClient.getHostUrl(methodName, uri);

        stringRequest = new StringRequest(methodName, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ProgressDialogClass.DialogEnd();
                        Gson gson = new Gson();
                        // A TypeToken is needed so that Gson keeps the generic VendorCab type
                        // inside DataParser.
                        Type type = new TypeToken<DataParser<VendorCab>>() {}.getType();
                        DataParser<VendorCab> dataParser = gson.fromJson(response, type);

                        if (null != dataParser){
                            if (dataParser.isSuccess()) {
                                VendorCab vendorCab = dataParser.getData();
                                if(vendorCab != null){
                                    setDetails(vendorCab);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        // Shows the NW code for the stage stored in updatevhcflag.
                        ProgressDialogClass.getAlertErrorCode(UpdateVehicleAgreementActivity.this, "Error", "VND-UVHCAA-NW"+updatevhcflag);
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

        // Adding request to request queue
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        // The request queue is obtained from the client using its certificate and this URL.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Fills the form from the server. If any step throws, the fields filled so far remain and the
     * error is logged.
     */
    private void setDetails(VendorCab vendorCab) {

        try {
            // The server's vehicle replaces mCab; the continue handler later edits and resends it.
            mCab = vendorCab.getVehicle();
            String regNo = mCab.getNumber();
            // Both a null number and the literal text "null" count as absent.
            if(regNo!=null && !regNo.equalsIgnoreCase("null")){
                edt_reg_number.setText(regNo);
            }


            String valid_date = vendorCab.getOwnerValidDate();
            // Keeps the vendor-vehicle id for the update and signature requests.
            vendorVhcId = vendorCab.getId();

            if (mCab.getOwner() != null) {
                mOwner = mCab.getOwner();
                if (mOwner != null) {
                    String email = mOwner.getEmail();
                    if (email != null)
                        et_owner_email.setText(email);
                    if(mOwner.getPrimaryContact()!=null){
                        String pno = mOwner.getPrimaryContact().getNumber();
                        if (pno != null)
                            et_owner_phone.setText(pno);
                    }


                    // checkNull turns null into "", so a field is only overwritten with a real
                    // name.
                    String fname = checkNull(mOwner.getFirstName());
                    if(fname!=null && !fname.equalsIgnoreCase("null")){
                        edt_vehicle_owner_name.setText(fname);
                    }


                    String lname = checkNull(mOwner.getLastName());
                    if(lname!=null && !lname.equalsIgnoreCase("null")){
                        edt_vehicle_owner_lname.setText(lname);
                    }


                    if (mOwner.getDocuments() != null) {

                        if (mOwner.getDocuments().getLicence() != null) {
                            Document lic_doc = mOwner.getDocuments().getLicence();

                            // An existing licence keeps its id, counts as uploaded and shows its
                            // number.
                            if ( lic_doc != null) {
                                licenseId =  lic_doc.getId();
                                licenseImgUploaded = true;
                                String refValue =  checkNull(lic_doc.getRefValue());
                                etLicenseNo.setText(refValue);

                                // Its image loads from the host URL followed by "/" and the stored
                                // front path.
                                String imgURL = oHttpEIClient.getHostUrl() + "/";
                                String path = checkNull(lic_doc.getFrontPath());
                                if ( !path.equalsIgnoreCase("") && !path.equalsIgnoreCase("null") )
                                {
                                    Picasso.get()
                                            .load(imgURL + path)
                                            .noFade()
                                            .into(iv_license);
                                }

                                // Tapping is disabled even when the stored path is empty, so a
                                // licence already on the server cannot be re-picked here.
                                iv_license.setEnabled(false);
                                // Keeps the server path, so continue sends it back unchanged when
                                // no new image was picked.
                                picturepathFLic = path;
                            }
                        }

                        if (mOwner.getDocuments().getPan() != null) {
                            Document pan_doc = mOwner.getDocuments().getPan();

                            if ( pan_doc != null) {

                                // Same handling as the licence, applied to the PAN document and
                                // its view.
                                panId = pan_doc.getId();
                                panImgUploaded = true;
                                String refValue = checkNull(pan_doc.getRefValue());
                                etPanNo.setText(refValue);


                                String imgURL = oHttpEIClient.getHostUrl() + "/";
                                String path = checkNull(pan_doc.getFrontPath());
                                if ( !path.equalsIgnoreCase("") && !path.equalsIgnoreCase("null") )
                                {
                                    Picasso.get()
                                            .load(imgURL +  path)
                                            .resize(1280, 720)
                                            .noFade()
                                            .into(iv_pan);
                                }
                                iv_pan.setEnabled(false);
                                picturepathFPan = path;
                            }
                        }
                    }

                }
            }

            // The stored date is converted back to the display format and written only when the
            // conversion gives non-empty text.
            if(valid_date!=null && !valid_date.equalsIgnoreCase("null")){
                String newformat_valid_date = EIDateFormat.format(valid_date, "yyyy-mm-dd", "dd/mm/yyyy");
                if(newformat_valid_date!=null && !newformat_valid_date.equalsIgnoreCase("")){
                    edt_date.setText(newformat_valid_date);
                }
            }

            // A firm type of "0" titles the screen "Update Your Information" and shows the
            // vendor-info section; any other value shows the self-declaration section.
            firmType = String.valueOf(vendorCab.getVendor().getFirmType());
            if(firmType!=null && !firmType.equalsIgnoreCase("0")){
                header_tv_title.setText("Update Vehicle Agreement");
                ll_self_declaration.setVisibility(View.VISIBLE);

            }else {
                header_tv_title.setText("Update Your Information");
                ll_vendor_info.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){
            GLogger.error(ex);
        }

    }

    /**
     * Posts the update and decides what comes next. If images are queued and the reply has an
     * owner, they are uploaded; otherwise the preview opens. A reply with success false shows "Try
     * again."
     */
    private void volleyRequestUpdateVehicleAgreement(final String uri, int methodName) {
        gdialog.showProgress("Loading..");
        String url = oHttpEIClient.getHostUrl(methodName, uri);

        jsonObjectRequest = new JsonObjectRequest(methodName, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        gdialog.close();
                        DataParser<Cab> dataParser = parseResponse(response);
                        if (null != dataParser) {
                            if (dataParser.isSuccess()) {
                                try {
                                    // The owner returned by the server is stored in mOwner, which
                                    // uploadImage and the upload callback both read.
                                    mOwner = dataParser.getData().getOwner();
                                    if(mapList.size()>0 && mOwner!=null){
                                        uploadImage(mOwner);
                                    }else{
                                        loadWebView();
                                    }

                                } catch (IOException e) {
                                    GLogger.error(e);
                                }
                            }else{
                                Toast.makeText(UpdateVehicleAgreementActivity.this,"Try again.",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        gdialog.close();
                        try {
                            ProgressDialogClass.getAlertErrorCode(UpdateVehicleAgreementActivity.this, "Error", "VND-UVHCAA-NW"+updatevhcflag);
                        }catch (Exception ex){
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
                // The body is the raw JSON stored by updateAgreement, not a form encoding of the
                // params.
                return oHttpVendorClient.getRawData();
            }
        };
        // Adding request to request queue
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Uploads the queue entry at countDoc. A queued image stays in the queue only when the server
     * returns the same front path that was sent for it; otherwise the latest map of that kind is
     * removed.
     */
    private void uploadImage(Person mOwner) throws IOException {
        Documents docsContainer = mOwner.getDocuments();

        if(docsContainer.getLicence()!=null){

            Document licenceDoc = docsContainer.getLicence();
            String orderedLicenseUrl = licenceDoc.getFrontPath();
            if(orderedLicenseUrl!=null && !orderedLicenseUrl.equals(picturepathFLic)){
                mapList.remove(mHashMapDL);
            }
        }

        if(docsContainer.getPan()!=null){

            Document panDoc = docsContainer.getPan();
            String orderedPanUrl = panDoc.getFrontPath();
            if(orderedPanUrl!=null && !orderedPanUrl.equals(picturepathFPan)){
                mapList.remove(mHashMapPAN);
            }

        }

        // Uploads need an owner id and a connection. Without a connection, it returns with no
        // message.
        if(mapList.size()>0 && mOwner.getId()!=null){

            if(!(oHttpVendorClient.isConnected())) {
                return;
            }

            // Marks the document stage, so failures report NW3. The owner id goes along as a
            // param.
            updatevhcflag = 3;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setParam("ownerId", String.valueOf(mOwner.getId()));

            if (!mapList.isEmpty() && mapList.size()>0){
                // The entry's only key gives the type. For example, a queue of [front_plate, pan]
                // sends type 5 first and type 4 next.
                HashMap<String, File> mHashMap = mapList.get(countDoc);
                String doctype =  mHashMap.keySet().toArray()[0].toString();
                int doc_type = doctype.equals("front_plate")? DOC_TYPE_DL: DOC_TYPE_PAN;
                oHttpVendorClient.setParam("type", String.valueOf(doc_type));
                // The file is read fully into a jpeg part named vhc_owner_proof.
                try (FileInputStream in = new FileInputStream(mHashMap.get(doctype))) {
                    oHttpVendorClient.setDataPart("vhc_owner_proof", new DataPart(mHashMap.get(doctype).getName(), IOUtils.toByteArray(in), "image/jpeg"));
                }
                volleyRequestUploadOwnerLicense("vendor/vehicle/uploadContactFile", Request.Method.POST);
            }else {
                loadWebView();
            }
        }else {
            // When the owner has no id and the queue is empty, it moves straight to the preview.
            if (mapList.isEmpty()){
                loadWebView();
            }
        }
    }
    /**
     * Each successful upload advances countDoc and either sends the next entry or opens the
     * preview. A reply with success false shows a warning and stops the sequence.
     */
    private void volleyRequestUploadOwnerLicense(String uri, final int methodName) {
        gdialog.showProgress("Loading...");
        String url = oHttpEIClient.getHostUrl(methodName, uri);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String resultResponse = new String(response.data);
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                gdialog.close();

                                // With two queued images, the first success gives 1, which is less
                                // than 2, so index 1 is sent next. The second success gives 2,
                                // which equals the size, so the preview opens.
                                countDoc = countDoc+1;
                                if (countDoc == mapList.size()){
                                    loadWebView();
                                }else if (countDoc < mapList.size()){
                                    uploadImage(mOwner);
                                }
                            }else {
                                gdialog.close();
                                AppUtils.showToast(UpdateVehicleAgreementActivity.this, getString(R.string.warn));
                            }
                        } catch (JSONException exception) {
                            GLogger.error(exception);
                        } catch (IOException exception) {
                            GLogger.error(exception);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures show code NW3 and close the progress dialog; countDoc
                        // keeps its value.
                        ProgressDialogClass.getAlertErrorCode(UpdateVehicleAgreementActivity.this, "Error", "VND-UVHCAA-NW"+updatevhcflag);
                        try {
                            gdialog.close();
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
            protected Map<String, DataPart> getByteData() {
                return oHttpVendorClient.get_byteDataPart();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        //adding the request to volley
        volleyMultipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        VolleySingleton.getInstance(UpdateVehicleAgreementActivity.this).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Keeps link navigation inside the preview and shows the progress bar while a page loads.
     */
    private class MyWebViewClient extends WebViewClient {

        public MyWebViewClient() { }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the target URL in the same view instead of handing it to another app.
            view.loadUrl(url);
            return false;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the form and shows the agreement preview for this vendor and vehicle. The client and
     * settings are applied right after loadUrl is called.
     */
    private void loadWebView(){
        scrollView.setVisibility(View.GONE);
        rl_webView.setVisibility(View.VISIBLE);
        URL = oHttpEIClient.getHostUrl()+"/admpnl/vehicle/undertakingPreview?vnd_id="+vnd_id+"&vhc_id="+vhc_id;
        myWebView.loadUrl(URL);
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.getSettings();
        // A fixed mobile user agent string is sent with preview requests.
        myWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        myWebView.getSettings().setDomStorageEnabled(true);
        // JavaScript, DOM storage and script-opened windows are enabled for the preview page. Zoom
        // works by gesture, without on-screen controls.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setSupportMultipleWindows(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setBuiltInZoomControls(false);
    }

    /**
     * Same chooser as the PAN version, but with the licence request codes.
     */
    public void captureDrivingLicensePhotoCopy(View view)
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(UpdateVehicleAgreementActivity.this);
        alert.setTitle("Choose Image Source");
        alert.setItems(new CharSequence[]{"Gallery","Camera"}, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                switch(which){
                    case 0:
                        getGalleryIntent(REQUEST_CODE_DL_COPY_FROM_GAL);
                        break;
                    case 1:
                        getCameraIntent(REQUEST_CODE_DL_COPY_FROM_CAMERA);
                        break;
                }
            }
        });
        alert.show();
    }

    /**
     * Needs the permissions checked by AppData.checkPermission. Without them, requestPermission is
     * called and the gallery does not open, so the user must tap again.
     */
    private void getGalleryIntent(int requestCode){

        if ( AppData.checkPermission(UpdateVehicleAgreementActivity.this)){

            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            galleryIntent.setType("image/*");
            File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            // Temp files go in an "Android/data" folder inside the app's external pictures
            // directory.
            File cacheDir = new File(directory, "Android/data");
            cacheDir.mkdirs();

            File image = null;
            // The name prefix is date_time_random, and createTempFile adds its own unique part
            // before ".jpg".
            String imageFileName = getTodaysDate()+"_"+getCurrentTime()+"_"+Math.random();
            try
            {
                image = File.createTempFile( imageFileName, /* prefix */
                        ".jpg", /* suffix */
                        cacheDir /* directory */
                );
            } catch (IOException e)
            {
                GLogger.error(e);
                return;
            }
            // The path is stored before the gallery opens, because onActivityResult compresses
            // into it.
            saveImgPath = image.getAbsolutePath();

            uriSavedImage = Uri.fromFile(image);
            startActivityForResult(galleryIntent, requestCode);

        }else
        {
            requestPermission();
        }
    }

    /**
     * Creates the temp file and passes the camera a FileProvider Uri for it, so the full-size
     * photo is written to that file.
     */
    private void getCameraIntent(int requestCode)
    {
        if ( AppData.checkPermission(UpdateVehicleAgreementActivity.this)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            File cacheDir = new File(directory, "Android/data");
            cacheDir.mkdirs();

            String imageFileName = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            try {
                camImgFile = File.createTempFile(imageFileName, ".jpg", cacheDir);
            } catch (IOException e) {GLogger.error(e); return;}

            saveImgPath = camImgFile.getAbsolutePath();

            // The authority is the package name plus ".provider"; it must match a provider
            // declared for this app.
            uriSavedImage = FileProvider.getUriForFile(this, getPackageName() + ".provider", camImgFile);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

            startActivityForResult(takePictureIntent, requestCode);
        }
        else {
            requestPermission();
        }
    }

    /**
     * Chooses the permissions by API level. Level 33 and up asks for camera plus media reads.
     * Level 29 and below asks for external storage read and write plus camera. Levels 30 to 32 ask
     * for external read plus camera.
     */
    private void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, 
                    new String[]{Manifest.permission.CAMERA, GUtil.getMediaReadPermission(),
                            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO},
                    123);
        }
        else if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q )
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, 
                            Manifest.permission.READ_EXTERNAL_STORAGE, 
                            Manifest.permission.CAMERA}, 
                    123);
        }else{
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
        }
    }

    /**
     * Concatenates the hour with zero-padded minutes and seconds and parses the result as an int.
     * For example, 9:05:07 becomes "9"+"05"+"07", which is 90507, because the hour is not padded.
     */
    private String getCurrentTime()
    {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        String h,m,s;
        h = String.valueOf(hour);
        if(minute<10)
            m = "0"+minute;
        else
            m = String.valueOf(minute);

        if(second<10)
            s = "0"+second;
        else
            s = String.valueOf(second);
        int time = Integer.valueOf(h+""+m+""+s);
        Log.w("TIME:",String.valueOf(time));
        return String.valueOf(time);
    }

    /**
     * Combines the fields into one yyyyMMdd-style number; month 3 and day 7 add 307 to year times
     * 10000.
     */
    private String getTodaysDate()
    {
        Calendar today = Calendar.getInstance();
        int year = today.get (Calendar.YEAR);
        int month = today.get (Calendar.MONTH)+1;
        int day = today.get (Calendar.DAY_OF_MONTH);
        // yyyyMMdd as a number
        int date = year * 10000 + month * 100 + day;
        // Logged, then returned as text for use in temp file names.
        Log.w("DATE:",String.valueOf(date));

        return String.valueOf(date);
    }

    /**
     * Returns the first row's DATA column for a content Uri. When the query yields no cursor, it
     * returns the Uri's own path. The cursor is closed in every case.
     */
    private String getRealPathFromURI(Uri contentURI)
    {
        Cursor cursor = getContentResolver().query(contentURI,              null, null, null, null);
        if (cursor == null) { // Source is Dropbox or other similar local file path
            return contentURI.getPath();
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
     * Compresses the photo at uriSavedImage, writing to saveImgPath; both were set in
     * getCameraIntent before the camera opened.
     */
    private String compressImgFromCamera(){

        ImageCompress compress = new ImageCompress(UpdateVehicleAgreementActivity.this);
        return compress.compressImageNew(uriSavedImage, saveImgPath);

    }

    /**
     * Gson needs the JSONObject as text, and a TypeToken to keep Cab as the generic type.
     */
    private DataParser<Cab> parseResponse(JSONObject response) {

        Gson gson = new Gson();
        Type type = new TypeToken<DataParser<Cab>>() {}.getType();
        DataParser<Cab> dataParser = gson.fromJson(response.toString(), type);
        return dataParser;
    }

    /**
     * Turns null into an empty string so callers can call string methods on the result.
     */
    private String checkNull(String value){
        if(value!=null){
            return value;
        }else {
            return "";
        }
    }
}
