/*
 * Shows and edits one vehicle record. On creation it downloads the vehicle type list into a local
 * store, then fetches the vehicle's details and fills the form through processFinishWithAsync and
 * setCabDetails. Any of seven document images can be re-picked from the gallery or camera;
 * onActivityResult compresses each pick, records its path and checksum, and keeps the compressed
 * file in oVehicleFileTable under a fixed key. On update, isValid checks the form and
 * updateVehicleInfo compares it with the loaded record and posts it as JSON; a successful reply
 * either queues the picked images for upload on a background thread or moves straight on.
 * checkVndNameWithOwnerName ends the screen, either directly or when the local upload-success
 * broadcast arrives, and the shared fields make these steps depend on running in that order.
 */
package com.cydetia.vehicle.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.GUtil;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VehicleModel;
import com.cydetia.model.VehicleType;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.Queue.VolleyResponseVehicle;
import com.cydetia.utils.http.volley.VolleyClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vehicle.activity.EditVehicleActivityNew;
import com.cydetia.vehicle.activity.UpdateVehicleAgreementActivity;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AutoCompleteTextAdapter;
import com.cydetia.vendor.adapter.AutocompleteVehicleTypeAdapter;
import com.squareup.picasso.Picasso;

import gozo.com.cab.Cab;
import gozo.com.cab.CabCategory;
import gozo.com.common.Document;
import gozo.com.common.Documents;
import gozo.com.common.Person;
import gozo.com.util.DataParser;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AsynResponse so the reply of the details request started in volleyRequest comes back
 * to processFinishWithAsync as raw JSON text.
 */
public class VehicleFragment extends BaseFragment implements AsynResponse {
    /**
     * Set to this fragment in initializeView and assigned as the delegate of the VolleyClient that
     * loads the vehicle details.
     */
    public AsynResponse onClickListener;

    public static VehicleModel vehiclemodel;
    /**
     * Last vehicle successfully loaded by processFinishWithAsync. Being static it is shared by
     * every instance of this fragment; updateVehicleInfo reads its tax-paid-until date when
     * checking the entered dates.
     */
    public static Cab sCab;
    /**
     * Copied from the host activity's intent extra of the same name in initializeView; it stays as
     * it was when that extra is absent.
     */
    public static String verify_check;
    /**
     * Scratch values that every date listener overwrites; hour is set from the current time
     * whenever onCreateDialog builds a picker.
     */
    private int year, month, day, hour;
    /**
     * strdate, strdate1 and strdate2 hold the formatted dd-MM-yyyy results of the insurance, tax
     * and purchase date listeners; day_new, month_new and year_new are the zero-padded parts they
     * are built from.
     */
    private String strdate, strdate2, strdate1, day_new, month_new, year_new;
    /**
     * Owner returned with the loaded vehicle; when it is non-null, updateVehicleInfo runs its name
     * and date consistency checks before sending.
     */
    Person person;
    /**
     * Dialog ids passed to showDialog from bindListener and matched in onCreateDialog: 999
     * insurance expiry, 998 tax paid until, 997 purchase date, 996 pollution certificate, 995
     * registration expiry, 994 permit expiry, 993 fitness expiry.
     */
    protected static final int DATE_DIALOG_ID = 999;
    protected static final int DATE_DIALOG_ID1 = 998;
    protected static final int DATE_DIALOG_ID2 = 997;
    protected static final int DATE_DIALOG_ID3 = 996;
    protected static final int DATE_DIALOG_ID4 = 995;
    protected static final int DATE_DIALOG_ID5 = 994;
    protected static final int DATE_DIALOG_ID6 = 993;
    /**
     * Absolute path of the temporary .jpg created just before a gallery or camera launch; the
     * compression in onActivityResult writes against it, so only one pick can be in flight at a
     * time.
     */
    private String saveImgPath;
    /**
     * Uri of that same temporary file: a plain file Uri for gallery picks, and a FileProvider
     * content Uri handed to the camera as its output target.
     */
    private Uri uriSavedImage;
    // Activity request codes (used for onActivityResult)
    private final int REQUEST_CODE_LICENSE_REAR_FROM_GALLERY = 4;
    /**
     * Codes come in gallery and camera pairs, one pair per document image, and onActivityResult
     * switches on them, so every value must differ from all the others; the insurance pair takes 0
     * and 1.
     */
    private final int REQUEST_CODE_LICENSE_REAR_FROM_CAMERA = 5;
    private final int REQUEST_CODE_RCBOOK_FROM_GALLERY = 8;
    private final int REQUEST_CODE_RCBOOK_FROM_CAMERA = 9;
    private final int REQUEST_CODE_PERMIT_CERT_FROM_GALLERY = 10;
    private final int REQUEST_CODE_PERMIT_CERT_FROM_CAMERA = 11;
    private final int REQUEST_CODE_FITNESS_CERT_FROM_GALLERY = 12;
    private final int REQUEST_CODE_FITNESS_CERT_FROM_CAMERA = 13;
    private final int REQUEST_CODE_INSURANCE_CERT_FROM_GALLERY = 0;
    private final int REQUEST_CODE_INSURANCE_CERT_FROM_CAMERA = 1;
    private final int REQUEST_CODE_POLLUTION_CERT_FROM_GALLERY = 6;
    private final int REQUEST_CODE_POLLUTION_CERT_FROM_CAMERA = 7;
    private final int REQUEST_CODE_LICENSE_FRONT_FROM_CAMERA = 3;
    private final int REQUEST_CODE_LICENSE_FRONT_FROM_GALLERY = 2;

    /**
     * Display format of every date field; the date listeners produce it and updateVehicleInfo
     * parses it back before sending.
     */
    private final String dateFormatInDMY = "dd-MM-yyyy";
    /**
     * Format of dates in the server's JSON; setCabDetails converts from it for display and
     * updateVehicleInfo converts to it for sending.
     */
    private final String dateFormatInYMD = "yyyy-MM-dd";
    /**
     * Per-document copies of the last picked image path; the camera cases of onActivityResult load
     * their preview from these.
     */
    private String picturePathIns = "";
    private String picturepathFLic = "", picturepathRLic = "",
            picturepathPol = "", picturepathReg = "", picturepathCom = "", picturepathFit = "";

    /**
     * Built in onCreateView; checkVndNameWithOwnerName compares its vendor type value with the
     * entered owner name.
     */
    private SessionManager userSession;
    private CheckBox chb_vhc_attach;
    EditText vht_etVehicleNumber, vht_etColor, vht_etVehicleOwner, vht_etVehicleOwnerLName;
    TextView vht_tvInsDate, vht_tvPDate, vht_tvTaxDate, tvvhc_owned_or_rented, tv_RegDate, tv_polDate, tv_fitnesExpDate, tv_CommercialDate;
    private RadioGroup rg_status;
    RadioGroup rg_car_ownership;
    private RadioButton rb_yes, rb_no;
    RadioButton rb_car_owned, rb_car_rented;
    CheckBox cb_is_cng, cb_has_rooftop_carrier;
    private Button btn_Update;
    private String vhc_type_id, vhc_owned_or_rented;
    AutoCompleteTextView vht_autotvmodel, vht_tvYear;
    private ArrayList<VehicleType> vhtmodellist;

    private View view;
    /**
     * Taken from oHttpVendorClient before each request; it supplies host URLs and builds the
     * request queue.
     */
    private HttpEIClient oHttpEIClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    /**
     * Created in initializeView; it holds the connection state, parameters, headers and raw JSON
     * body that every request in this class reads.
     */
    private VolleyVendorClient oHttpVendorClient = null;
    private RequestQueue requestQueue = null;
    private StringRequest stringRequest = null;
    /**
     * Temporary file the camera writes into, created in getCameraIntent.
     */
    private File camImgFile = null;
    /**
     * Compressed document images picked in this session, keyed insurance, front_plate, rear_plate,
     * pollution_certificate, reg_certificate, permit_certificate or fitness_certificate; a second
     * pick for the same document replaces the first. Its size decides whether a successful update
     * starts an image upload or finishes at once.
     */
    private Hashtable<String, File> oVehicleFileTable = new Hashtable<>();
    /**
     * Vehicle id from the host activity's intent; sent with the details request, parsed into the
     * update, and forwarded to the next activity.
     */
    String vhc_id;
    /**
     * Upload parameters keyed "0", "1", … by countImage. Both are reset for each update.
     */
    private Hashtable<String, Hashtable<String, String>> pData = new Hashtable<>();
    /**
     * Built fresh with room for nine runnables on each imgProcess call and handed to the upload
     * task.
     */
    private BlockingQueue queue;
    /**
     * Year choices for the year field, newest first.
     */
    private ArrayList<String> yearlist;

    int countImage = 0;
    //this flag will check weather vehicle is being added or not
    private boolean isVehicleBeingAdded = false;
    /**
     * Documents of the loaded vehicle; when present, updateVehicleInfo checks the entered dates
     * against them.
     */
    Documents mDocuments;
    //for update vehicle details
    ImageView captureCommercial, capturePhotoFont, capturePhotoRegister, capturePhotoRear, capturePhotoPolControl, capturePhotoInsurance, capturefitnes;
    /**
     * A non-null path marks a document as present for isValid. It is filled by a new pick or, when
     * editing, from the stored path in setCabDetails, and it is sent as the document path only
     * when a checksum exists.
     */
    String licensePlateFrontPath, licensePlateBackPath, rcBookPath, permitCertPath, fitnessCertPath, insuranceCertPath, pucInfoPath;
    /**
     * Checksums of newly picked, compressed files; only a non-null checksum makes
     * updateVehicleInfo attach a document path, so images already on the server are not resent
     * with theirs.
     */
    String licensePlateFrontChecksum, licensePlateBackChecksum, rcBookChecksum, permitCertChecksum, fitnessCertChecksum, insuranceCertChecksum, pucInfoChecksum;
    /**
     * Result of the last isValid run; each failed check clears it, but none stops the checks after
     * it.
     */
    private boolean isValidationSuccess;
    /**
     * Id of the loaded owner, carried into the update so it refers to the same owner record.
     */
    private Integer ownerId;
    /**
     * Local broadcast manager, fetched in onCreateView, which runs before onResume registers the
     * receiver with it.
     */
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Suffix of the error code shown on failures: 1 while loading, 2 while updating, 3 when the
     * update reply reports failure.
     */
    int vehicleflag = 1;
    /**
     * Action of the local broadcast that moves the screen on through checkVndNameWithOwnerName
     * while the fragment is resumed.
     */
    public static final String ACTION_DOC_UPLOAD_SUCCESS = "com.cydetia.vendor.cab.update.doc.upload.success";
    /**
     * Registered in onResume and removed in onPause, so a broadcast sent while the fragment is
     * paused is not seen here.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_DOC_UPLOAD_SUCCESS:
                    checkVndNameWithOwnerName();
                    break;
            }
        }
    };

    /**
     * Chooses the follow-up screen. The entered first and last names are joined with one space and
     * compared, ignoring case, with the session's vendor type value; first name X and last name Y
     * give "X Y". Only an owned vehicle with a matching name goes to EditVehicleActivityNew; a
     * rented vehicle or any mismatch goes to UpdateVehicleAgreementActivity with the first name as
     * vhc_owner.
     */
    private void checkVndNameWithOwnerName() {
        Intent intent = null;
        // The space is added even when the last name is empty, so such a name compares as the
        // first name followed by one space.
        if (!rb_car_rented.isChecked() && userSession.getVendorType().equalsIgnoreCase(vht_etVehicleOwner.getText().toString().trim() + " " + vht_etVehicleOwnerLName.getText().toString().trim())) {
            intent = new Intent(getActivity(), EditVehicleActivityNew.class);
        } else {
            intent = new Intent(getActivity(), UpdateVehicleAgreementActivity.class);
            intent.putExtra("vhc_owner", vht_etVehicleOwner.getText().toString());
        }
        // Both targets need the vehicle id, and finishing the host activity removes this form from
        // the back stack.
        intent.putExtra("vhc_id", vhc_id);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Handles the result of a gallery or camera launch; cancelled results are ignored. Gallery
     * cases compress the picked image, record its resolved path, store the compressed File under
     * the document key and show a decoded preview. Camera cases compress the photo the camera
     * wrote to saveImgPath and preview it with Picasso at 1280 by 720. Either way the checksum of
     * the compressed file is kept for updateVehicleInfo; failures are logged, and fields assigned
     * before the failing step keep their new values.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            Uri selectedImage = null;
            String picturePath = null;
            // Only a returned intent is resolved into a Uri and path; the camera cases read
            // saveImgPath instead and do not need it.
            if (data != null) {
                try {
                    selectedImage = data.getData();
                    picturePath = getRealPathFromURI(selectedImage);
                } catch (Exception e) {
                    GLogger.error(e);
                    Sentry.captureException(e);
                }
            }

            switch (requestCode) {
                // Gallery pick: the recorded path is the picked image's own resolved path, while
                // the file stored for upload and its checksum come from the compressed copy.
                case REQUEST_CODE_INSURANCE_CERT_FROM_GALLERY:
                    if (data != null) {
                        try {
                            picturePathIns = picturePath;
                            insuranceCertPath = picturePath;
                            String compressImgPath = compressImgFromGallery(selectedImage);
                            File file = new File(compressImgPath);
                            oVehicleFileTable.put("insurance", file);
                            insuranceCertChecksum = AppData.getFileChecksum(file);
                            bitmap = BitmapFactory.decodeFile(compressImgPath);
                            capturePhotoInsurance.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                    break;
                // Camera pick: the photo lives at saveImgPath, so that one path serves as the
                // recorded document path, the compression target and the preview source.
                case REQUEST_CODE_INSURANCE_CERT_FROM_CAMERA:
                    try {
                        insuranceCertPath = picturePathIns = saveImgPath;
                        String compressImgPath = compressImgFromCamera();
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("insurance", file);
                        insuranceCertChecksum = AppData.getFileChecksum(file);
                        Picasso.get().load(new File(picturePathIns)).resize(1280, 720).noFade().into(capturePhotoInsurance);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Same gallery steps as insurance, stored under front_plate and previewed in
                // capturePhotoFont.
                case REQUEST_CODE_LICENSE_FRONT_FROM_GALLERY:
                    if (data != null) {
                        try {
                            picturepathFLic = picturePath;
                            licensePlateFrontPath = picturePath;
                            String compressImgPath = compressImgFromGallery(selectedImage);
                            File file = new File(compressImgPath);
                            oVehicleFileTable.put("front_plate", file);
                            licensePlateFrontChecksum = AppData.getFileChecksum(file);
                            bitmap = BitmapFactory.decodeFile(compressImgPath);
                            capturePhotoFont.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            GLogger.error(e);
                            Sentry.captureException(e);
                        }
                    }
                    break;
                // Same camera steps, stored under front_plate.
                case REQUEST_CODE_LICENSE_FRONT_FROM_CAMERA:
                    try {
                        licensePlateFrontPath = picturepathFLic = saveImgPath;
                        String compressImgPath = compressImgFromCamera();
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("front_plate", file);
                        licensePlateFrontChecksum = AppData.getFileChecksum(file);
                        Picasso.get().load(new File(picturepathFLic)).resize(1280, 720).noFade().into(capturePhotoFont);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Same gallery steps, stored under rear_plate and previewed in capturePhotoRear.
                case REQUEST_CODE_LICENSE_REAR_FROM_GALLERY:
                    if (data != null) {
                        try {
                            picturepathRLic = picturePath;
                            licensePlateBackPath = picturePath;
                            String compressImgPath = compressImgFromGallery(selectedImage);
                            File file = new File(compressImgPath);
                            oVehicleFileTable.put("rear_plate", file);
                            licensePlateBackChecksum = AppData.getFileChecksum(file);
                            bitmap = BitmapFactory.decodeFile(compressImgPath);
                            capturePhotoRear.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            GLogger.error(e);
                            Sentry.captureException(e);
                        }
                    }
                    break;
                // Same camera steps, stored under rear_plate.
                case REQUEST_CODE_LICENSE_REAR_FROM_CAMERA:
                    try {
                        licensePlateBackPath = picturepathRLic = saveImgPath;
                        String compressImgPath = compressImgFromCamera();
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("rear_plate", file);
                        licensePlateBackChecksum = AppData.getFileChecksum(file);
                        Picasso.get().load(new File(picturepathRLic)).resize(1280, 720).noFade().into(capturePhotoRear);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Same gallery steps, stored under pollution_certificate and previewed in
                // capturePhotoPolControl.
                case REQUEST_CODE_POLLUTION_CERT_FROM_GALLERY:
                    try {
                        picturepathPol = picturePath;
                        pucInfoPath = picturePath;
                        String compressImgPath = compressImgFromGallery(selectedImage);
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("pollution_certificate", file);
                        pucInfoChecksum = AppData.getFileChecksum(file);
                        bitmap = BitmapFactory.decodeFile(compressImgPath);
                        capturePhotoPolControl.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Same camera steps, stored under pollution_certificate.
                case REQUEST_CODE_POLLUTION_CERT_FROM_CAMERA:
                    try {
                        pucInfoPath = picturepathPol = saveImgPath;
                        String compressImgPath = compressImgFromCamera();
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("pollution_certificate", file);
                        pucInfoChecksum = AppData.getFileChecksum(file);
                        Picasso.get().load(new File(picturepathPol)).resize(1280, 720).noFade().into(capturePhotoPolControl);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Same gallery steps, stored under reg_certificate; rcBookPath set here satisfies
                // the registration image check in isValid.
                case REQUEST_CODE_RCBOOK_FROM_GALLERY:
                    try {
                        picturepathReg = picturePath;
                        rcBookPath = picturePath;
                        String compressImgPath = compressImgFromGallery(selectedImage);
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("reg_certificate", file);
                        rcBookChecksum = AppData.getFileChecksum(file);
                        bitmap = BitmapFactory.decodeFile(compressImgPath);
                        capturePhotoRegister.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Same camera steps, stored under reg_certificate; failures here are only logged
                // locally.
                case REQUEST_CODE_RCBOOK_FROM_CAMERA:
                    try {
                        rcBookPath = picturepathReg = saveImgPath;
                        String compressImgPath = compressImgFromCamera();
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("reg_certificate", file);
                        rcBookChecksum = AppData.getFileChecksum(file);
                        Picasso.get().load(new File(picturepathReg)).resize(1280, 720).noFade().into(capturePhotoRegister);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                // Same gallery steps, stored under permit_certificate and previewed in
                // captureCommercial.
                case REQUEST_CODE_PERMIT_CERT_FROM_GALLERY:
                    try {
                        picturepathCom = picturePath;
                        permitCertPath = picturePath;
                        String compressImgPath = compressImgFromGallery(selectedImage);
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("permit_certificate", file);
                        permitCertChecksum = AppData.getFileChecksum(file);
                        bitmap = BitmapFactory.decodeFile(compressImgPath);
                        captureCommercial.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Same camera steps, stored under permit_certificate.
                case REQUEST_CODE_PERMIT_CERT_FROM_CAMERA:
                    try {
                        permitCertPath = picturepathCom = saveImgPath;
                        String compressImgPath = compressImgFromCamera();
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("permit_certificate", file);
                        permitCertChecksum = AppData.getFileChecksum(file);
                        Picasso.get().load(new File(picturepathCom)).resize(1280, 720).noFade().into(captureCommercial);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Same gallery steps, stored under fitness_certificate and previewed in
                // capturefitnes.
                case REQUEST_CODE_FITNESS_CERT_FROM_GALLERY:
                    try {
                        picturepathFit = picturePath;
                        fitnessCertPath = picturePath;
                        String compressImgPath = compressImgFromGallery(selectedImage);
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("fitness_certificate", file);
                        fitnessCertChecksum = AppData.getFileChecksum(file);
                        bitmap = BitmapFactory.decodeFile(compressImgPath);
                        capturefitnes.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Same camera steps, stored under fitness_certificate.
                case REQUEST_CODE_FITNESS_CERT_FROM_CAMERA:
                    try {
                        fitnessCertPath = picturepathFit = saveImgPath;
                        String compressImgPath = compressImgFromCamera();
                        File file = new File(compressImgPath);
                        oVehicleFileTable.put("fitness_certificate", file);
                        fitnessCertChecksum = AppData.getFileChecksum(file);
                        Picasso.get().load(new File(picturepathFit)).resize(1280, 720).noFade().into(capturefitnes);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
            }
        }
    }

    /**
     * Compresses the camera output addressed by uriSavedImage, passing saveImgPath as the target
     * path, and returns the path that ImageCompress reports.
     */
    private String compressImgFromCamera() {
        return new ImageCompress(getActivity())
                .compressImageNew(uriSavedImage, saveImgPath);
    }

    /**
     * Compresses the picked image against saveImgPath, then turns the returned path into a Uri and
     * passes it through getRealPathFromURI; when that query yields no cursor the Uri's path part
     * comes back, so the caller receives a file path it can open.
     */
    private String compressImgFromGallery(Uri selectedImage) {
        ImageCompress imageCompress = new ImageCompress(getActivity());
        String compressImgPath = imageCompress.compressImageNew(selectedImage, saveImgPath);
        File file = new File(compressImgPath);
        String path = file.toString();
        Uri uri = Uri.parse(path);
        return getRealPathFromURI(uri);
    }

    /**
     * Registers for the upload-success broadcast each time the fragment resumes; onPause removes
     * it, so registrations stay balanced across pauses.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOC_UPLOAD_SUCCESS);
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Receives the details reply. On success the vehicle is kept in sCab and copied into the form;
     * otherwise any server errors are shown in a dialog whose OK button leaves the screen. A reply
     * that cannot be parsed is only logged, so the form stays empty.
     */
    @Override
    public void processFinishWithAsync(String output) {
        try {
            // The anonymous TypeToken subclass keeps the DataParser<Cab> type argument, which Gson
            // needs to build a Cab for the data rather than a generic map.
            DataParser<Cab> dataParser = new Gson().fromJson(output, new TypeToken<DataParser<Cab>>() {
            }.getType());
            if (dataParser.isSuccess()) {
                sCab = dataParser.getData();
                setCabDetails(sCab);
            } else {
                final ArrayList<String> errorlist = dataParser.getErrors();
                if (errorlist != null)
                    getErrors("Errors!", errorlist);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Builds the form and starts loading. Any earlier view is detached from its parent before a
     * new one is inflated. initializeView must run before bindListener and the connection check,
     * because it finds the views and creates oHttpVendorClient. The type list request then chains
     * into the details request, so the local type store is refreshed before setCabDetails reads
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens until a field asks for it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        view = inflater.inflate(R.layout.activity_edit_vehicle, container, false);
        // Events at DEBUG level are dropped: returning null from the before-send callback discards
        // an event, while every other level is passed on.
        SentryAndroid.init(getActivity(), options ->
        {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel()))
                    return null;
                else
                    return event;
            });
        });
        userSession = new SessionManager(getActivity());
        initializeView();
        bindListener();

        // The flag must be read here, before the loading requests, because setCabDetails depends
        // on it when the details arrive.
        if (getArguments() != null && getArguments().containsKey("isVehicleBeingAdded")) {
            isVehicleBeingAdded = getArguments().getBoolean("isVehicleBeingAdded");
        }

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // Without a connection nothing is requested and the form stays empty.
        if (oHttpVendorClient.isConnected()) {
            vehicleflag = 1;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequest("vendor/vehicletype/vendor_cab_type_list", Request.Method.GET);
        }

        // Reformats the vehicle number on every edit into up to four groups: two letters, one or
        // two digits, up to three letters and four digits, upper-cased and joined by single
        // spaces.
        vht_etVehicleNumber.addTextChangedListener(new TextWatcher() {
            // Splits the typed vehicle number into its space-separated groups.
            private final Pattern sPattern = Pattern.compile("^[a-zA-Z]{2} [0-9]{1,2} [a-zA-Z]{1,3} [0-9]{4}$");
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String vhc_no_copy = vht_etVehicleNumber.getText().toString().toUpperCase(Locale.getDefault());
                String vehicleNo = s.toString();
                vehicleNo = vehicleNo.replace(" ", "");
                String Regex = "[a-zA-Z]{2} [0-9]{1,2} [a-zA-Z]{0,3} [0-9]{4}";

                // The split only sizes the array to four entries; each slot is then set to its
                // group pattern.
                String[] newStrAll = Regex.split(" ");
                newStrAll[0] = "[a-zA-Z]{2}";
                newStrAll[1] = "[0-9]{1,2}";
                newStrAll[2] = "[a-zA-Z]{0,3}";
                newStrAll[3] = "[0-9]{4}";
                int a1 = newStrAll.length;
                String[] newStr = new String[a1];
                // Slot 0 starts false; every later slot is written in the same step that moves k
                // onto it, so a null slot is never read as a boolean.
                Boolean[] boolChk = new Boolean[newStrAll.length];
                boolChk[0] = false;

                String str = "";
                int i = 0;
                int k = 0;
                while (i < vehicleNo.length()) {
                    char c = vehicleNo.charAt(i);
                    str += c;
                    // The group matches as typed so far, so it is kept with a space that separates
                    // it from the next group.
                    if (Pattern.matches(newStrAll[k], str)) {
                        boolChk[k] = true;
                        newStr[k] = str + " ";
                    } else if (boolChk[k] == false) {
                        Pattern r = Pattern.compile(newStrAll[k]);
                        Matcher m = r.matcher("");
                        m.reset(str);
                        if (m.matches()) {
                        } else if (m.hitEnd()) {
                            boolChk[k] = false;
                            newStr[k] = str;
                        } else {
                            break;
                        }
                    } else {
                        k++;
                        if (k == newStrAll.length) {
                            break;
                        }
                        str = String.valueOf(vehicleNo.charAt(i));
                        // At the letters group a digit means the letters are absent, so k skips to
                        // the four-digit group: "dl011234" gives "DL 01 1234". A non-digit makes
                        // parseInt throw, and the catch then treats the character as the start of
                        // the letters group.
                        if (k >= 2 && k < 3) {
                            try {
                                Integer.parseInt(str);
                                k++;
                                if (Pattern.matches(newStrAll[k], str)) {
                                    boolChk[k] = true;
                                    newStr[k] = str + " ";
                                } else {
                                    Pattern r = Pattern.compile(newStrAll[k]);
                                    Matcher m = r.matcher("");
                                    m.reset(str);
                                    if (m.matches()) {
                                    } else if (m.hitEnd()) {
                                        boolChk[k] = false;
                                        newStr[k] = str;
                                    } else {
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                if (Pattern.matches(newStrAll[k], str)) {
                                    boolChk[k] = true;
                                    newStr[k] = str + " ";
                                } else {
                                    Pattern r = Pattern.compile(newStrAll[k]);
                                    Matcher m = r.matcher("");
                                    m.reset(str);
                                    if (m.matches()) {
                                    } else if (m.hitEnd()) {
                                        boolChk[k] = false;
                                        newStr[k] = str;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (Pattern.matches(newStrAll[k], str)) {
                                boolChk[k] = true;
                                newStr[k] = str + " ";
                            } else {
                                Pattern r = Pattern.compile(newStrAll[k]);
                                Matcher m = r.matcher("");
                                m.reset(str);
                                if (m.matches()) {
                                } else if (m.hitEnd()) {
                                    boolChk[k] = false;
                                    newStr[k] = str;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    i++;
                }
                // The watcher detaches itself before rewriting the text, since setText would
                // otherwise call afterTextChanged again without end, and reattaches afterwards.
                vht_etVehicleNumber.removeTextChangedListener(this);
                ArrayList<String> arr = new ArrayList<>();
                // Groups never reached stay null and are skipped; trimming removes the space after
                // the last complete group.
                for (String newPatt : newStr) {
                    if (newPatt != null && newPatt.trim().length() > 0) {
                        arr.add(newPatt);
                    }
                }
                String[] str2 = arr.toArray(new String[arr.size()]);
                String formattedText = android.text.TextUtils.join("", str2).trim();
                vht_etVehicleNumber.setText(formattedText.toUpperCase(Locale.ENGLISH));
                // Puts the cursor back at the end after the rewrite.
                vht_etVehicleNumber.setSelection(vht_etVehicleNumber.getText().length());

                vht_etVehicleNumber.addTextChangedListener(this);
            }
        });
        return view;
    }

    /**
     * Shows the server's errors, one per line, in the custom notification dialog with links made
     * clickable. OK dismisses it and performs a back press, so the user leaves this screen after
     * reading them; an empty list gives an empty message.
     */
    private void getErrors(String title, ArrayList<String> errorlist) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(promptView);
        TextView txt_Title = (TextView) promptView.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) promptView.findViewById(R.id.txt_Message);
        txt_Title.setText(title);
        StringBuilder sb = new StringBuilder();
        if (errorlist.size() != 0) {
            sb = new StringBuilder();
            if (errorlist.size() >= 1) {
                for (String msg : errorlist) {
                    sb.append(msg);
                    sb.append("\n");
                }
            }
        }
        txt_Message.setText(sb.toString());
        Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
        Linkify.addLinks(txt_Message, Linkify.ALL);

        promptView.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                getActivity().onBackPressed();
            }
        });
        alertDialog.show();
    }

    /**
     * Wires all user input: each document image opens its source chooser, each date field its date
     * dialog, the model and year fields their choices, and the update button validation followed
     * by the update.
     */
    private void bindListener() {
        capturePhotoInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhoto(v);
            }
        });
        capturePhotoFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhotofront(v);
            }
        });
        capturePhotoRear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhotorearMethod(v);
            }
        });
        capturePhotoPolControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhotopollution(v);
            }
        });
        capturePhotoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhotoregisterMethod(v);
            }
        });
        captureCommercial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhotocommercial(v);
            }
        });
        capturefitnes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhotofitnes(v);
            }
        });
        // Maps rb_yes to "1", rb_no to "2", and any other state to "1".
        rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                if (rb_yes.isChecked()) {
                    vhc_owned_or_rented = "1";
                } else if (rb_no.isChecked()) {
                    vhc_owned_or_rented = "2";
                } else {
                    vhc_owned_or_rented = "1";
                }
            }
        });

        // Each date field opens the dialog whose id onCreateDialog maps to that field's listener.
        vht_tvInsDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID);
            }
        });
        vht_tvTaxDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID1);
            }
        });
        vht_tvPDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID2);
            }
        });
        tv_polDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID3);
            }
        });
        tv_RegDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID4);
            }
        });
        tv_CommercialDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID5);
            }
        });
        tv_fitnesExpDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID6);
            }
        });
        // Stores the adapter's id for the chosen row as the vehicle type id, which
        // updateVehicleInfo parses into the category id; typing a model without choosing a row
        // leaves the earlier id in place.
        vht_autotvmodel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vhc_type_id = String.valueOf(id);
            }
        });

        // Treats the year field as a pick list: the keyboard is hidden, the drop-down is shown,
        // and returning true consumes the touch so the default handling does not run.
        vht_tvYear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                vht_tvYear.showDropDown();
                vht_tvYear.requestFocus();
                return true;
            }
        });
        // The update is only attempted when every check in isValid passes.
        btn_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    updateVehicleInfo();
                }
            }
        });
        // Keeps the two ownership buttons exclusive by clearing the other one whenever the check
        // changes.
        rg_car_ownership.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_car_owned.isChecked()) {
                    rb_car_rented.setChecked(false);
                } else {
                    rb_car_owned.setChecked(false);
                }
            }
        });
    }

    /**
     * Runs every check and reports each failure as a field error or toast, returning false if any
     * failed; the last field to request focus keeps it. Owner name, purchase date, tax date,
     * registration expiry and registration image form one else-if chain, so only the first missing
     * one of these is reported per tap. For the permit, fitness, insurance and pollution
     * documents, the image and its date must be given together or both left out.
     */
    private boolean isValid() {
        isValidationSuccess = true;
        vht_etVehicleNumber.setError(null);
        vht_etColor.setError(null);
        vht_autotvmodel.setError(null);
        vht_etVehicleOwner.setError(null);

        // Ownership must be chosen explicitly; neither button is checked until the user or
        // setCabDetails sets one.
        if (!rb_car_owned.isChecked() && !rb_car_rented.isChecked()) {
            Toast.makeText(getActivity(), "Please select ownership.", Toast.LENGTH_SHORT).show();
            isValidationSuccess = false;
        }
        if (vht_etVehicleNumber.getText().toString().equals("")) {
            isValidationSuccess = false;
            vht_etVehicleNumber.requestFocus();
            vht_etVehicleNumber.setError(getActivity().getString(R.string.warn_vhc_no));
        }

        if (vht_etColor.getText().toString().equals("")) {
            isValidationSuccess = false;
            vht_etColor.requestFocus();
            vht_etColor.setError(getActivity().getString(R.string.warn_vhc_color));
        }

        // The model needs both text and a type id, so text typed without choosing a row still
        // fails unless an id was already set.
        if (vht_autotvmodel.getText().toString().equals("") || vhc_type_id == null) {
            isValidationSuccess = false;
            vht_autotvmodel.requestFocus();
            vht_autotvmodel.setError(getActivity().getString(R.string.warn_vhc_model));
        }

        if (vht_tvYear.getText().toString().equals("")) {
            isValidationSuccess = false;
            vht_tvYear.requestFocus();
            vht_tvYear.setError(getActivity().getString(R.string.warn_vhc_yr));
        }

        if (vht_etVehicleOwner.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            //Alert user for Name
            vht_etVehicleOwner.requestFocus();
            vht_etVehicleOwner.setError(getActivity().getString(R.string.warn_vhc_owner_name));
        } else if (vht_tvPDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            vht_tvPDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_purchase_date), Toast.LENGTH_SHORT).show();
        } else if (vht_tvTaxDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            vht_tvTaxDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_tax_paid_date), Toast.LENGTH_SHORT).show();
        } else if (tv_RegDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            tv_RegDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_rc_end_date), Toast.LENGTH_SHORT).show();
        } else if (rcBookPath == null) {
            isValidationSuccess = false;
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_rc_copy), Toast.LENGTH_SHORT).show();
        }

        // Example: a permit image exists but no permit date is set, so the date is demanded; a
        // permit date set without any image asks for the permit copy instead.
        if (permitCertPath != null && tv_CommercialDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            tv_CommercialDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_permit_date), Toast.LENGTH_SHORT).show();
        } else if (permitCertPath == null && !tv_CommercialDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_permit_copy), Toast.LENGTH_SHORT).show();
        }

        if (fitnessCertPath != null && tv_fitnesExpDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            tv_fitnesExpDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_fitness_end_date), Toast.LENGTH_SHORT).show();
        } else if (fitnessCertPath == null && !tv_fitnesExpDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_fitness_copy), Toast.LENGTH_SHORT).show();
        }

        if (insuranceCertPath != null && vht_tvInsDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            vht_tvInsDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_ins_date), Toast.LENGTH_SHORT).show();
        } else if (insuranceCertPath == null && !vht_tvInsDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_ins_copy), Toast.LENGTH_SHORT).show();
        }

        if (pucInfoPath != null && tv_polDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            tv_polDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_puc_end_date), Toast.LENGTH_SHORT).show();
        } else if (pucInfoPath == null && !tv_polDate.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_puc_copy), Toast.LENGTH_SHORT).show();
        }
        return isValidationSuccess;
    }

    /**
     * Finds every view, builds the year list, creates the vendor client and reads vhc_id and
     * verify_check from the host activity's intent. It runs before bindListener and the loading
     * requests, which use what it sets.
     */
    private void initializeView() {
        rg_car_ownership = (RadioGroup) view.findViewById(R.id.rg_car_ownership);
        rb_car_owned = (RadioButton) view.findViewById(R.id.rb_car_owned);
        rb_car_rented = (RadioButton) view.findViewById(R.id.rb_car_rented);
        cb_is_cng = (CheckBox) view.findViewById(R.id.cb_is_cng);
        cb_has_rooftop_carrier = (CheckBox) view.findViewById(R.id.cb_has_rooftop_carrier);
        vht_etVehicleNumber = (EditText) view.findViewById(R.id.vht_etVehicleNumber);
        vht_etColor = (EditText) view.findViewById(R.id.vht_etColor);
        vht_tvTaxDate = (TextView) view.findViewById(R.id.vht_tvTaxDate);
        vht_tvInsDate = (TextView) view.findViewById(R.id.vht_tvInsDate);
        vht_tvPDate = (TextView) view.findViewById(R.id.vht_tvPDate);
        tv_polDate = (TextView) view.findViewById(R.id.tv_polDate);
        tv_RegDate = (TextView) view.findViewById(R.id.tv_RegDate);
        tv_fitnesExpDate = (TextView) view.findViewById(R.id.tv_fitnesExpDate);
        tv_CommercialDate = (TextView) view.findViewById(R.id.tv_CommercialDate);
        vht_autotvmodel = (AutoCompleteTextView) view.findViewById(R.id.vht_autotvmodel);
        vht_tvYear = (AutoCompleteTextView) view.findViewById(R.id.vht_tvYear);
        yearlist = new ArrayList<>();
        // Counts down from the current year to 40 years earlier, giving 41 entries.
        for (int i = Calendar.getInstance().get(Calendar.YEAR); i >= (Calendar.getInstance().get(Calendar.YEAR) - 40); i--) {
            int year = i;
            String yy = String.valueOf(year);
            yearlist.add(yy);
        }
        AutoCompleteTextAdapter autotvmodelAdapter = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white, R.id.spin_item, yearlist);
        // A threshold of 1 lets a single typed character bring up matching years.
        vht_tvYear.setThreshold(1);
        vht_tvYear.setAdapter(autotvmodelAdapter);
        vht_etVehicleOwner = (EditText) view.findViewById(R.id.vht_etVehicleOwner);
        vht_etVehicleOwnerLName = (EditText) view.findViewById(R.id.vht_etVehicleOwnerLName);
        chb_vhc_attach = (CheckBox) view.findViewById(R.id.chb_vhc_attach);
        tvvhc_owned_or_rented = (TextView) view.findViewById(R.id.tvvhc_owned_or_rented);
        rg_status = (RadioGroup) view.findViewById(R.id.rg_status);
        rb_yes = (RadioButton) view.findViewById(R.id.rb_yes);
        rb_no = (RadioButton) view.findViewById(R.id.rb_no);
        btn_Update = (Button) view.findViewById(R.id.btn_Update);
        //for update vehicle details
        capturePhotoInsurance = (ImageView) view.findViewById(R.id.capturePhotoInsurance);
        capturePhotoFont = (ImageView) view.findViewById(R.id.capturePhotoFont);
        capturePhotoRear = (ImageView) view.findViewById(R.id.capturePhotoRear);
        capturePhotoPolControl = (ImageView) view.findViewById(R.id.capturePhotoPolControl);
        capturePhotoRegister = (ImageView) view.findViewById(R.id.capturePhotoRegister);
        captureCommercial = (ImageView) view.findViewById(R.id.captureCommercial);
        capturefitnes = (ImageView) view.findViewById(R.id.capturefitnes);
        oHttpVendorClient = new VolleyVendorClient(getActivity());
        onClickListener = this;
        // vhc_id is read with get() and turned into text, so an extra stored as a number works
        // too; without the extra it stays null.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("vhc_id")) {
            vhc_id = String.valueOf(getActivity().getIntent().getExtras().get("vhc_id"));
        }
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("verify_check")) {
            verify_check = getActivity().getIntent().getExtras().getString("verify_check");
        }

    }

    /**
     * Opens the image picker for the given request code once AppData reports the permissions
     * granted; otherwise it asks for them, and the user must tap again afterwards. A temporary
     * .jpg is made first in an app-specific pictures folder so the compressed copy has a target;
     * if it cannot be made, the picker is not opened.
     */
    private void getGalleryIntent(int requestCode) {

        if (AppData.checkPermission(getActivity())) {

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            File dir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            dir.mkdirs();
            // The prefix joins today's date number, the time-of-day number and a random fraction;
            // createTempFile then adds its own unique part before the suffix.
            String currentTime = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File savedImageFile = null;
            try {
                // Create an image file name
                savedImageFile = File.createTempFile(
                        currentTime,  /* prefix */
                        ".jpg",         /* suffix */
                        dir      /* directory */
                );
            } catch (IOException e) {
                GLogger.error(e);
                return;
            }
            // Set just before launching; onActivityResult relies on these still naming this
            // launch's file.
            saveImgPath = savedImageFile.getAbsolutePath();
            uriSavedImage = Uri.fromFile(savedImageFile);
            startActivityForResult(photoPickerIntent, requestCode);
        } else {
            requestPermission();
        }
    }

    /**
     * Works like getGalleryIntent, but the temporary file is handed to the camera as its output
     * target.
     */
    private void getCameraIntent(int requestCode) {

        if (AppData.checkPermission(getActivity())) {
            Intent imageIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            File dir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            dir.mkdirs();
            String currentTime = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();

            try {
                camImgFile = File.createTempFile(
                        currentTime,  /* prefix */
                        ".jpg",         /* suffix */
                        dir      /* directory */
                );
            } catch (IOException e) {
                GLogger.error(e);
                return;
            }

            saveImgPath = camImgFile.getAbsolutePath();
            // The authority, package name plus ".provider", must match the FileProvider declared
            // in the app manifest; the content Uri lets the camera app write into this app's
            // private file.
            uriSavedImage = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", camImgFile);
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(imageIntent, requestCode);
        } else {
            requestPermission();
        }
    }

    /**
     * Offers Gallery at index 0 and Camera at index 1 for the insurance image; the other chooser
     * methods below differ only in their request codes and the document they fill.
     */
    public void capturePhoto(View target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choo.se Image Source");
        CharSequence[] items = {"Gallery", "Camera"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        getGalleryIntent(REQUEST_CODE_INSURANCE_CERT_FROM_GALLERY);
                        break;
                    case 1:
                        getCameraIntent(REQUEST_CODE_INSURANCE_CERT_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Chooser for the front licence plate image.
     */
    public void capturePhotofront(View target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        CharSequence[] items = {"Gallery", "Camera"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        getGalleryIntent(REQUEST_CODE_LICENSE_FRONT_FROM_GALLERY);
                        break;
                    case 1:
                        getCameraIntent(REQUEST_CODE_LICENSE_FRONT_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Chooser for the rear licence plate image.
     */
    public void capturePhotorearMethod(View target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        CharSequence[] items = {"Gallery", "Camera"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        getGalleryIntent(REQUEST_CODE_LICENSE_REAR_FROM_GALLERY);
                        break;
                    case 1:
                        getCameraIntent(REQUEST_CODE_LICENSE_REAR_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Chooser for the pollution certificate image.
     */
    public void capturePhotopollution(View target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        CharSequence[] items = {"Gallery", "Camera"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        getGalleryIntent(REQUEST_CODE_POLLUTION_CERT_FROM_GALLERY);
                        break;
                    case 1:
                        getCameraIntent(REQUEST_CODE_POLLUTION_CERT_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Chooser for the registration image.
     */
    public void capturePhotoregisterMethod(View target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        CharSequence[] items = {"Gallery", "Camera"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        getGalleryIntent(REQUEST_CODE_RCBOOK_FROM_GALLERY);
                        break;
                    case 1:
                        getCameraIntent(REQUEST_CODE_RCBOOK_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Chooser for the permit image.
     */
    public void capturePhotocommercial(View target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        CharSequence[] items = {"Gallery", "Camera"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(REQUEST_CODE_PERMIT_CERT_FROM_GALLERY);
                        break;
                    case 1:
                        getCameraIntent(REQUEST_CODE_PERMIT_CERT_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Chooser for the fitness certificate image.
     */
    public void capturePhotofitnes(View target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        CharSequence[] items = {"Gallery", "Camera"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(REQUEST_CODE_FITNESS_CERT_FROM_GALLERY);
                        break;
                    case 1:
                        getCameraIntent(REQUEST_CODE_FITNESS_CERT_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /*
        Returns the ImageName as a function of Current Time
    */
    private String getCurrentTime() {
        // Packs the time of day into one number as 10000 times the hour plus 100 times the minute
        // plus the second; 14:05:09 gives 140509. It is logged and used in the temporary file
        // prefixes.
        Calendar cal = Calendar.getInstance();
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        int s = cal.get(Calendar.SECOND);
        int mls = 10000 * h + 100 * m + s;

        Log.w("TIME:", String.valueOf(mls));

        return String.valueOf(mls);
    }

    /*
        Returns the ImageName as a function of Current Date.
    */
    private String getTodaysDate() {
        // Packs today's date as 10000 times the year plus 100 times the month plus the day.
        // Calendar months start at 0, hence the increment: a month index of 2 on its 7th day adds
        // 307 to 10000 times the year.
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);
        m = m + 1;
        int mls = 10000 * y + 100 * m + d;


        Log.w("DATE:", String.valueOf(mls));
        return String.valueOf(mls);
    }

    /*
        Method returns the real path of an Uri.
    */
    private String getRealPathFromURI(Uri contentURI) {
        // Resolves a Uri to a file path through the content resolver: with no cursor the Uri's own
        // path part is returned, otherwise the DATA column of the first row. The finally block
        // closes the cursor even when reading the column fails.
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null,
                null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String s = cursor.getString(idx);
                return s;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Loads the vehicle type list, then asks for the vehicle details. A successful reply with a
     * non-empty data array replaces the local type store; an empty array keeps the stored types.
     * The details request runs whether or not the list was stored, and its reply reaches
     * processFinishWithAsync through the delegate. A network failure shows an error code ending in
     * vehicleflag.
     */
    private void volleyRequest(final String _uri, final int methodName) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        // The host URL is built from the HTTP method as well as the path.
        String url = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    VehicleTypeDTL vehicleTypeDTL = new VehicleTypeDTL(getActivity());
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("success");
                    // success is read as text and compared ignoring case, so a JSON true and the
                    // string "true" both pass.
                    if (status.equalsIgnoreCase("true")) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            vehicleTypeDTL.deleteallrecord();
                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jb = jsonArray.getJSONObject(count);
                                String id = jb.getString("vht_id");
                                String make = jb.getString("vht_make");
                                String model = jb.getString("vht_model");
                                // The list position becomes the local row number, stored beside
                                // the server's type id, make and model.
                                VehicleType vehicleType = new VehicleType(count, id, make, model);
                                vehicleTypeDTL.saveCabs(vehicleType);
                            }
                        }
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
                try {
                    if (oHttpVendorClient.isConnected()) {
                        ProgressDialogClass.DialogEnd();
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        // vhc_id becomes the POST parameter of the details request, and the
                        // delegate set next receives its reply.
                        oHttpVendorClient.setParam("vhc_id", vhc_id);
                        VolleyClient volleyClient = new VolleyClient(getActivity(), "vendor/vehicle/editInformation", Request.Method.POST);
                        volleyClient.delegate = onClickListener;
                        volleyClient.execute(oHttpVendorClient);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    ProgressDialogClass.DialogEnd();
                    // While loading, vehicleflag is 1, so the code shown is VND-VHCF-NW1.
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-VHCF-NW" + vehicleflag);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }) {
            // Parameters and headers are read from oHttpVendorClient when Volley builds the
            // request, so they reflect the client's state at that moment.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

        };
        // The queue is built per request from the client's certificate, and the request uses
        // AppData's retry policy with a 5000 ms socket timeout.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        int socketTimeout = 5000;
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(socketTimeout));
        requestQueue.add(stringRequest);
    }

    /**
     * Prepares the upload of the picked images after a successful update. The vehicle id is taken
     * from the reply, and each entry of oVehicleFileTable gets a parameter table with its file
     * name, key, the id as JSON and vehiclePic "1", stored under the next counter value. If any
     * were built, a VolleyResponseVehicle task receives them with the files and the new queue and
     * runs on a new thread.
     */
    private void imgProcess(JSONObject object) {
        queue = new ArrayBlockingQueue<Runnable>(9);
        if (object != null) {
            try {
                DataParser<Cab> dataParser = parseResponse(object);
                if (dataParser.isSuccess()) {
                    // This local id shadows the field and comes from the server's reply.
                    String vhc_id = String.valueOf(dataParser.getData().getId());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("vhc_id", vhc_id);
                    String data = jsonObject.toString();
                    pData = new Hashtable<>();
                    countImage = 0;
                    Enumeration<String> e = oVehicleFileTable.keys();
                    while (e.hasMoreElements()) {
                        String key = e.nextElement();
                        // Key insurance with id 57 gives insurance57.jpg, stored under
                        // insurance_name.
                        String name = key + vhc_id + ".jpg";
                        Hashtable<String, String> p = new Hashtable<>();
                        if (name.contains(".jpg")) {
                            p.put(key + "_name", name);
                        } else {
                            p.put(key + "_name", key + ".jpg");
                        }
                        p.put("key", key);
                        p.put("data", data);
                        p.put("vehiclePic", "1");
                        try {
                            // Each entry waits 500 ms on the calling thread, so seven images delay
                            // the hand-off by about 3.5 seconds.
                            Thread.sleep(500);
                        } catch (Exception ex) {
                            GLogger.error(ex);
                        }
                        pData.put(String.valueOf(countImage), p);
                        countImage++;
                    }
                    // Nothing is started when the table built no entries.
                    if (pData.size() > 0) {
                        VolleyResponseVehicle task = new VolleyResponseVehicle(vhc_id, queue, getActivity(), pData, oVehicleFileTable);
                        new Thread(task).start();
                    }
                }
            } catch (Exception e) {
                GLogger.error(e);
                Sentry.captureException(e);
            }
        }
    }

    /**
     * Posts the edited vehicle. The body is the raw JSON stored in oHttpVendorClient, which
     * getBody returns in place of the null JSON object given to the constructor. A success reply
     * starts the upload when images were picked and moves on at once when none were; a failure
     * reply sets vehicleflag to 3 before showing the error code, while a network error shows the
     * current flag, 2.
     */
    private void volleyRequestForUpdateCabData(final String _uri, final int methodName) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        String url = oHttpEIClient.getHostUrl(methodName, _uri);
        jsonObjectRequest = new JsonObjectRequest(methodName, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner is closed before either outcome is handled.
                ProgressDialogClass.DialogEnd();
                DataParser<Cab> dataParser = parseResponse(response);
                if (dataParser.isSuccess()) {
                    // With picked images only imgProcess runs here; within this class the next
                    // screen is then reached only through the upload-success receiver.
                    if (oVehicleFileTable.size() > 0) {
                        imgProcess(response);
                    } else {
                        checkVndNameWithOwnerName();
                    }
                } else {
                    vehicleflag = 3;
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-VHCF-NW" + vehicleflag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-VHCF-NW" + vehicleflag);
                } catch (Exception e) {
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

            // Supplies the JSON that updateVehicleInfo stored with setRawData as the request body.
            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        int socketTimeout = 5000;
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(socketTimeout));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Re-serialises the JSON object and reads it as DataParser<Cab>; the TypeToken keeps the Cab
     * type argument for Gson.
     */
    private DataParser<Cab> parseResponse(JSONObject jObject) {
        Gson gson = new Gson();
        Type type = new TypeToken<DataParser<Cab>>() {
        }.getType();
        DataParser<Cab> dataParser = gson.fromJson(jObject.toString(), type);
        return dataParser;
    }

    /**
     * Maps null and the literal text null, in any letter case, to an empty string; any other value
     * passes through unchanged.
     */
    @Override
    public String filterNullValue(String value) {
        if (value == null || value.equalsIgnoreCase("null")) {
            return "";
        } else return value;
    }

    /**
     * Builds the date picker for a dialog id, starting at today. Every picker except the purchase
     * date one has its minimum set to one second before now, so today stays selectable and earlier
     * days are blocked. Unknown ids return null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // set date picker as current date

                final Calendar c = Calendar.getInstance();
                // DatePickerDialog takes the 0-based Calendar month, so no adjustment is needed
                // here.
                int yy = c.get(Calendar.YEAR);
                int mm = c.get(Calendar.MONTH);
                int dd = c.get(Calendar.DAY_OF_MONTH);
                hour = c.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog dpp = new DatePickerDialog(getActivity(), datePickerListener, yy, mm,
                        dd);
                // Subtracting 1000 ms keeps the current day itself inside the allowed range.
                dpp.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
                return dpp;

            case DATE_DIALOG_ID1:
                // set date picker as current date
                final Calendar c1 = Calendar.getInstance();
                int yy1 = c1.get(Calendar.YEAR);
                int mm1 = c1.get(Calendar.MONTH);
                int dd1 = c1.get(Calendar.DAY_OF_MONTH);
                hour = c1.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog dp1 = new DatePickerDialog(getActivity(), datePickerListener1, yy1, mm1,
                        dd1);
                dp1.getDatePicker().setMinDate(c1.getTimeInMillis() - 1000);
                return dp1;
            case DATE_DIALOG_ID6:
                // set date picker as current date
                final Calendar c6 = Calendar.getInstance();
                int yy6 = c6.get(Calendar.YEAR);
                int mm6 = c6.get(Calendar.MONTH);
                int dd6 = c6.get(Calendar.DAY_OF_MONTH);
                hour = c6.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog dp6 = new DatePickerDialog(getActivity(), datePickerListener6, yy6, mm6,
                        dd6);
                dp6.getDatePicker().setMinDate(c6.getTimeInMillis() - 1000);
                return dp6;
            case DATE_DIALOG_ID5:
                // set date picker as current date
                final Calendar c5 = Calendar.getInstance();
                int yy5 = c5.get(Calendar.YEAR);
                int mm5 = c5.get(Calendar.MONTH);
                int dd5 = c5.get(Calendar.DAY_OF_MONTH);
                hour = c5.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog dp5 = new DatePickerDialog(getActivity(), datePickerListener5, yy5, mm5,
                        dd5);
                dp5.getDatePicker().setMinDate(c5.getTimeInMillis() - 1000);
                return dp5;
            case DATE_DIALOG_ID4:
                // set date picker as current date
                final Calendar c4 = Calendar.getInstance();
                int yy4 = c4.get(Calendar.YEAR);
                int mm4 = c4.get(Calendar.MONTH);
                int dd4 = c4.get(Calendar.DAY_OF_MONTH);
                hour = c4.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog dp4 = new DatePickerDialog(getActivity(), datePickerListener4, yy4, mm4,
                        dd4);
                dp4.getDatePicker().setMinDate(c4.getTimeInMillis() - 1000);
                return dp4;
            case DATE_DIALOG_ID3:
                // set date picker as current date

                final Calendar c3 = Calendar.getInstance();
                int yy3 = c3.get(Calendar.YEAR);
                int mm3 = c3.get(Calendar.MONTH);
                int dd3 = c3.get(Calendar.DAY_OF_MONTH);
                hour = c3.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog dp3 = new DatePickerDialog(getActivity(), datePickerListener3, yy3, mm3,
                        dd3);
                dp3.getDatePicker().setMinDate(c3.getTimeInMillis() - 1000);
                return dp3;
            case DATE_DIALOG_ID2:
                // set date picker as current date
                final Calendar c2 = Calendar.getInstance();
                int yy2 = c2.get(Calendar.YEAR);
                int mm2 = c2.get(Calendar.MONTH);
                int dd2 = c2.get(Calendar.DAY_OF_MONTH);
                hour = c2.get(Calendar.HOUR_OF_DAY);

                // The purchase date picker has no minimum, so past dates can be chosen.
                return new DatePickerDialog(getActivity(), datePickerListener2, yy2, mm2, dd2);

        }
        return null;
    }

    /**
     * Writes the picked date into the insurance field as dd-MM-yyyy, zero-padding day and month.
     * DatePicker months count from 0, so selectedMonth 2 and day 5 give "05-03-" followed by the
     * year. It acts only while the picker view is shown, and it shares year, month and day with
     * the other listeners.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar minAdultAge = new GregorianCalendar();
                minAdultAge.add(Calendar.YEAR, -18);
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
                strdate = day_new
                        + "-" + month_new
                        + "-" + year_new;
                vht_tvInsDate.setText(strdate);


            }
        }
    };
    /**
     * Same formatting, written into the tax-paid-until field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar minAdultAge = new GregorianCalendar();
                minAdultAge.add(Calendar.YEAR, -18);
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
                strdate1 = day_new
                        + "-" + month_new
                        + "-" + year_new;
                vht_tvTaxDate.setText(strdate1);


            }
        }
    };
    /**
     * Same formatting, written into the purchase date field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar minAdultAge = new GregorianCalendar();
                minAdultAge.add(Calendar.YEAR, -18);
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
                strdate2 = day_new
                        + "-" + month_new
                        + "-" + year_new;
                vht_tvPDate.setText(strdate2);


            }
        }
    };

    /**
     * Same formatting, written into the pollution certificate field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener3 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        String strdate3;

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar minAdultAge = new GregorianCalendar();
                minAdultAge.add(Calendar.YEAR, -18);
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
                strdate3 = day_new
                        + "-" + month_new
                        + "-" + year_new;
                tv_polDate.setText(strdate3);


            }
        }
    };

    /**
     * Same formatting, written into the registration expiry field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener4 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        String strdate4;

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar minAdultAge = new GregorianCalendar();
                minAdultAge.add(Calendar.YEAR, -18);
                if (day < 10) {
                    day_new = "0" + day_new;
                } else {
                    day_new = String.valueOf(day);
                }
                if (month < 10) {
                    month_new = "0" + month_new;
                    System.out.println("month_newif" + month_new);
                } else {
                    month_new = String.valueOf(month);
                    System.out.println("month_newif" + month_new);
                }
                year_new = String.valueOf(year);
                strdate4 = day_new
                        + "-" + month_new
                        + "-" + year_new;
                tv_RegDate.setText(strdate4);
            }
        }
    };
    /**
     * Same formatting, written into the permit expiry field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener5 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        String strdate5;

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar minAdultAge = new GregorianCalendar();
                minAdultAge.add(Calendar.YEAR, -18);
                if (day < 10) {
                    day_new = "0" + day_new;
                } else {
                    day_new = String.valueOf(day);
                }
                if (month < 10) {
                    month_new = "0" + month_new;
                    System.out.println("month_newif" + month_new);
                } else {
                    month_new = String.valueOf(month);
                    System.out.println("month_newif" + month_new);
                }
                year_new = String.valueOf(year);
                strdate5 = day_new
                        + "-" + month_new
                        + "-" + year_new;
                tv_CommercialDate.setText(strdate5);
            }
        }
    };
    /**
     * Same formatting, written into the fitness expiry field.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener6 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        String strdate6;

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                System.out.println("MONTH" + month);
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                System.out.println("MONTH---month_new" + month_new);

                Calendar minAdultAge = new GregorianCalendar();
                minAdultAge.add(Calendar.YEAR, -18);
                if (day < 10) {
                    day_new = "0" + day_new;
                } else {
                    day_new = String.valueOf(day);
                }
                if (month < 10) {
                    month_new = "0" + month_new;
                    System.out.println("month_newif" + month_new);
                } else {
                    month_new = String.valueOf(month);
                    System.out.println("month_newif" + month_new);
                }
                year_new = String.valueOf(year);
                strdate6 = day_new
                        + "-" + month_new
                        + "-" + year_new;
                tv_fitnesExpDate.setText(strdate6);
            }
        }
    };

    /**
     * Asks for the permissions the image pickers need, by platform level: from API 33 the camera,
     * the media read permission from GUtil, and audio and video media; up to API 29 storage write,
     * storage read and camera; in between storage read and camera. Code 123 ties the answer to
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{
                            Manifest.permission.CAMERA,
                            GUtil.getMediaReadPermission(),
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO
                    },
                    123);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    },
                    123);
        } else {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    },
                    123);
        }
    }

    /**
     * Returns true only when every permission of the current level's tier is granted: from API 33
     * camera and image, audio and video media; up to API 29 read, write and camera; otherwise
     * camera and read.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int cameraResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
            int result1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO);
            int result2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO);
            return cameraResult == PackageManager.PERMISSION_GRANTED
                    && result == PackageManager.PERMISSION_GRANTED
                    && result1 == PackageManager.PERMISSION_GRANTED
                    && result2 == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            int readExt = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExt = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraExt = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            return readExt == PackageManager.PERMISSION_GRANTED
                    && writeExt == PackageManager.PERMISSION_GRANTED
                    && cameraExt == PackageManager.PERMISSION_GRANTED;
        } else {
            int cameraExt = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int readExt = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return cameraExt == PackageManager.PERMISSION_GRANTED
                    && readExt == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * After an answer with code 123, shows a long toast if any needed permission is still missing;
     * the pick itself has to be started again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            if (!checkStoragePermission()) {
                Toast.makeText(getActivity(), "Please Grant All Permission !", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies a loaded vehicle into the form. Dates arrive as yyyy-MM-dd and are shown as
     * dd-MM-yyyy; when isVehicleBeingAdded is true, owner names, dates and stored images are left
     * blank. Stored images load from the host URL plus the document path, and for the permit,
     * fitness, insurance, pollution and registration documents that path also fills the path field
     * isValid reads. Everything runs in one try, so an exception stops the filling there and is
     * logged and reported to Sentry.
     */
    private void setCabDetails(Cab cab) {
        try {
            CabCategory vehicleCategory = cab.getCategory();
            vht_etVehicleNumber.setText(checkNull(cab.getNumber()));
            vht_etColor.setText(checkNull(cab.getColor()));
            if (cab.getUntilDate() != null) {
                String inDate = cab.getUntilDate();
                vht_tvTaxDate.setText(isVehicleBeingAdded ? "" : EIDateFormat.format(inDate, dateFormatInYMD, dateFormatInDMY));
            }

            // Reads the types stored by volleyRequest; the model text and vhc_type_id come from
            // the entry whose id equals the vehicle's category id, the last one if several match.
            VehicleTypeDTL vehicleTypeDTL = new VehicleTypeDTL(getActivity());
            vhtmodellist = vehicleTypeDTL.getCabModel();
            for (VehicleType type : vhtmodellist) {
                if (type.getId().equalsIgnoreCase(String.valueOf(vehicleCategory.getId()))) {
                    vhc_type_id = type.getId();
                    vht_autotvmodel.setText(type.getModel());
                }
            }
            //Set AutoComplete TextView Adapter.
            AutocompleteVehicleTypeAdapter autotvmodelAdapter = new AutocompleteVehicleTypeAdapter(getActivity(), R.layout.activity_add_new_cabs, R.id.spin_item, vhtmodellist);
            // Threshold 1 plus a touch handler that always shows the list make the model field
            // behave as a drop-down.
            vht_autotvmodel.setThreshold(1);
            vht_autotvmodel.setAdapter(autotvmodelAdapter);
            vht_autotvmodel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    vht_autotvmodel.showDropDown();
                    return true;
                }
            });
            // The year is shown as stored; the year list only offers choices and does not
            // constrain it.
            vht_tvYear.setText(checkNull(cab.getYear()));

            // Rooftop and CNG flags are 1 for checked; any other value clears the box.
            if (cab.getRoofTop() == 1) {
                cb_has_rooftop_carrier.setChecked(true);
            } else {
                cb_has_rooftop_carrier.setChecked(false);
            }
            // 1 means owned and 2 rented; a null or any other value leaves both buttons as they
            // were.
            if (cab.getIsOwned() != null) {
                if (cab.getIsOwned() == 1) {
                    rb_car_owned.setChecked(true);
                    rb_car_rented.setChecked(false);
                } else if (cab.getIsOwned() == 2) {
                    rb_car_owned.setChecked(false);
                    rb_car_rented.setChecked(true);
                }
            }
            if (cab.getHasCNG() == 1) {
                cb_is_cng.setChecked(true);
            } else {
                cb_is_cng.setChecked(false);
            }

            mDocuments = cab.getDocuments();

            person = cab.getOwner();
            if (person != null) {
                if (person.getId() != null) {
                    // Kept so updateVehicleInfo can send the same owner id back.
                    ownerId = person.getId();
                }
                vht_etVehicleOwner.setText(isVehicleBeingAdded ? "" : checkNull(person.getFirstName()));
                vht_etVehicleOwnerLName.setText(isVehicleBeingAdded ? "" : checkNull(person.getLastName()));
            }
            if (mDocuments != null) {
                if (mDocuments.getRegistrationCertificate() != null) {
                    if (mDocuments.getRegistrationCertificate().getIssueDate() != null) {
                        vht_tvPDate.setText(isVehicleBeingAdded ? "" : EIDateFormat.format(mDocuments.getRegistrationCertificate().getIssueDate(), dateFormatInYMD, dateFormatInDMY));
                    }

                    if (mDocuments.getRegistrationCertificate().getExpiryDate() != null) {
                        tv_RegDate.setText(isVehicleBeingAdded ? "" : EIDateFormat.format(mDocuments.getRegistrationCertificate().getExpiryDate(), dateFormatInYMD, dateFormatInDMY));
                    }
                }
                if (mDocuments.getCommercialPermits() != null) {
                    if (!isVehicleBeingAdded) {
                        if (mDocuments.getCommercialPermits().getExpiryDate() != null) {
                            tv_CommercialDate.setText(EIDateFormat.format(mDocuments.getCommercialPermits().getExpiryDate(), dateFormatInYMD, dateFormatInDMY));
                        }
                    }
                }
                if (mDocuments.getFitnessCertificate() != null) {
                    if (!isVehicleBeingAdded) {
                        if (mDocuments.getFitnessCertificate().getExpiryDate() != null) {
                            tv_fitnesExpDate.setText(EIDateFormat.format(mDocuments.getFitnessCertificate().getExpiryDate(), dateFormatInYMD, dateFormatInDMY));
                        }
                    }
                }
                if (mDocuments.getInsurance() != null) {
                    if (!isVehicleBeingAdded) {
                        if (mDocuments.getInsurance().getExpiryDate() != null) {
                            vht_tvInsDate.setText(EIDateFormat.format(mDocuments.getInsurance().getExpiryDate(), dateFormatInYMD, dateFormatInDMY));
                        }
                    }
                }
                if (mDocuments.getPollutionUnderControl() != null) {
                    if (!isVehicleBeingAdded) {
                        if (mDocuments.getPollutionUnderControl().getExpiryDate() != null) {
                            tv_polDate.setText(EIDateFormat.format(mDocuments.getPollutionUnderControl().getExpiryDate(), dateFormatInYMD, dateFormatInDMY));
                        }
                    }
                }
                // Stored document paths are relative to the host and are joined to it with a
                // single slash.
                String url = oHttpEIClient.getHostUrl() + "/";
                if (mDocuments.getFrontLicense() != null) {
                    if (!isVehicleBeingAdded) {
                        // Licence plate paths only drive the preview; they are not copied into the
                        // path fields.
                        String path = checkNull(mDocuments.getFrontLicense().getFrontPath());
                        if (!path.equalsIgnoreCase("") && !path.equalsIgnoreCase("null")) {
                            Picasso.get().load(url + path).resize(1280, 720).noFade().into(capturePhotoFont);
                        }
                    }
                }
                if (mDocuments.getRearLicense() != null) {
                    if (!isVehicleBeingAdded) {
                        String path = checkNull(mDocuments.getRearLicense().getFrontPath());
                        if (!path.equalsIgnoreCase("") && !path.equalsIgnoreCase("null")) {
                            Picasso.get().load(url + path).resize(1280, 720).noFade().into(capturePhotoRear);
                        }
                    }
                }
                if (mDocuments.getCommercialPermits() != null) {
                    if (!isVehicleBeingAdded) {
                        // checkNull turns a missing path into an empty string, which is still
                        // non-null, so isValid will then require a permit date even when no image
                        // is shown.
                        permitCertPath = checkNull(mDocuments.getCommercialPermits().getFrontPath());
                        if (!permitCertPath.equalsIgnoreCase("") && !permitCertPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(url + permitCertPath).resize(1280, 720).noFade().into(captureCommercial);
                        }
                    }
                }
                if (mDocuments.getFitnessCertificate() != null) {
                    if (!isVehicleBeingAdded) {
                        fitnessCertPath = checkNull(mDocuments.getFitnessCertificate().getFrontPath());
                        if (!fitnessCertPath.equalsIgnoreCase("") && !fitnessCertPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(url + fitnessCertPath).resize(1280, 720).noFade().into(capturefitnes);
                        }
                    }
                }
                if (mDocuments.getInsurance() != null) {
                    if (!isVehicleBeingAdded) {
                        insuranceCertPath = checkNull(mDocuments.getInsurance().getFrontPath());
                        if (!insuranceCertPath.equalsIgnoreCase("") && !insuranceCertPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(url + insuranceCertPath).resize(1280, 720).noFade().into(capturePhotoInsurance);
                        }
                    }
                }
                if (mDocuments.getPollutionUnderControl() != null) {
                    if (!isVehicleBeingAdded) {
                        pucInfoPath = checkNull(mDocuments.getPollutionUnderControl().getFrontPath());
                        if (!pucInfoPath.equalsIgnoreCase("") && !pucInfoPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(url + pucInfoPath).resize(1280, 720).noFade().into(capturePhotoPolControl);
                        }
                    }
                }
                if (mDocuments.getRegistrationCertificate() != null) {
                    if (!isVehicleBeingAdded) {
                        rcBookPath = checkNull(mDocuments.getRegistrationCertificate().getFrontPath());
                        if (!rcBookPath.equalsIgnoreCase("") && !rcBookPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(url + rcBookPath).resize(1280, 720).noFade().into(capturePhotoRegister);
                        }
                    }
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
            Sentry.captureException(e);
        }
    }

    /**
     * Builds the Cab to send from the form and posts it. When an owner was loaded, entered names
     * must equal the stored ones ignoring case; when documents were loaded too, the purchase date
     * must equal the stored issue date and each expiry date the record already had must not lie
     * before now. Any mismatch is listed in a warning and nothing is sent. A document path is
     * attached only with a checksum from a new pick.
     */
    private void updateVehicleInfo() {
        try {
            Cab newCab = new Cab();
            // vhc_id and, below, vhc_type_id are parsed as integers, so a null or non-numeric
            // value throws into the catch and nothing is sent.
            newCab.setId(Integer.parseInt(vhc_id));
            newCab.setNumber(vht_etVehicleNumber.getText().toString());
            newCab.setColor(vht_etColor.getText().toString());
            newCab.setYear(vht_tvYear.getText().toString());
            newCab.setHasCNG(cb_is_cng.isChecked() ? 1 : 0);
            newCab.setRoofTop(cb_has_rooftop_carrier.isChecked() ? 1 : 0);
            // Any state other than owned is sent as 2.
            newCab.setIsOwned(rb_car_owned.isChecked() ? 1 : 2);
            CabCategory vehicleCategory = new CabCategory();
            vehicleCategory.setId(Integer.valueOf(vhc_type_id));
            newCab.setCategory(vehicleCategory);

            Person cabOwner = new Person();
            if (ownerId != null) {
                cabOwner.setId(ownerId);
            }

            if (person != null) {
                ArrayList<String> dateErrorMessage = new ArrayList<>();

                if (person.getFirstName() != null && !person.getFirstName().equalsIgnoreCase(vht_etVehicleOwner.getText().toString().trim())) {
                    dateErrorMessage.add(getString(R.string.warn_owner_fname));
                }
                if (person.getLastName() != null && !person.getLastName().equalsIgnoreCase(vht_etVehicleOwnerLName.getText().toString().trim())) {
                    dateErrorMessage.add(getString(R.string.warn_owner_lname));
                }
                if (mDocuments != null) {
                    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    // The reference is this exact moment, so a field set to today parses to its
                    // midnight, compares earlier, and is reported as expired.
                    Date date = new Date();
                    System.out.println(dateFormat.format(date));
                    if (mDocuments.getRegistrationCertificate() != null) {
                        if (mDocuments.getRegistrationCertificate().getIssueDate() != null && !mDocuments.getRegistrationCertificate().getIssueDate().equals("")) {
                            // The stored issue date is shown in dd-MM-yyyy before comparing, so
                            // the purchase date field must hold exactly that text.
                            if (!(EIDateFormat.format(mDocuments.getRegistrationCertificate().getIssueDate(), dateFormatInYMD, dateFormatInDMY)).equals(vht_tvPDate.getText())) {
                                dateErrorMessage.add(getString(R.string.warn_wrong_vhc_purchase_date));
                            }
                        }

                        if (mDocuments.getRegistrationCertificate().getExpiryDate() != null && !mDocuments.getRegistrationCertificate().getExpiryDate().equals("")) {
                            // An empty or malformed field throws ParseException here, which ends
                            // the method through the outer catch; the pollution check below
                            // catches its own and just skips that warning.
                            if ((new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(tv_RegDate.getText().toString())).compareTo(date) < 0) {
                                dateErrorMessage.add(getString(R.string.warn_wrong_vhc_reg_date));
                            }
                        }
                    }
                    if (mDocuments.getPollutionUnderControl() != null) {
                        if (mDocuments.getPollutionUnderControl().getExpiryDate() != null && !mDocuments.getPollutionUnderControl().getExpiryDate().equals("")) {

                            try {
                                if (new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(tv_polDate.getText().toString()).compareTo(date) < 0) {
                                    dateErrorMessage.add(getString(R.string.warn_wrong_vhc_puc_expiry_date));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    if (mDocuments.getInsurance() != null) {
                        if (mDocuments.getInsurance().getExpiryDate() != null && !mDocuments.getInsurance().getExpiryDate().equals("")) {
                            if ((new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(vht_tvInsDate.getText().toString())).compareTo(date) < 0) {
                                dateErrorMessage.add(getString(R.string.warn_wrong_vhc_insurance_expiry_date));
                            }
                        }
                    }
                    if (mDocuments.getFitnessCertificate() != null) {
                        if (mDocuments.getFitnessCertificate().getExpiryDate() != null && !mDocuments.getFitnessCertificate().getExpiryDate().equals("")) {
                            if ((new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(tv_fitnesExpDate.getText().toString())).compareTo(date) < 0) {
                                dateErrorMessage.add(getString(R.string.warn_wrong_vhc_fit_cert_expiry_date));
                            }
                        }
                    }
                    if (mDocuments.getCommercialPermits() != null) {
                        if (mDocuments.getCommercialPermits().getExpiryDate() != null && !mDocuments.getCommercialPermits().getExpiryDate().equals("")) {
                            if ((new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(tv_CommercialDate.getText().toString())).compareTo(date) < 0) {
                                dateErrorMessage.add(getString(R.string.warn_wrong_vhc_permit_cert_expiry_date));
                            }
                        }
                    }

                    // Uses the statically held sCab from the details load for the tax-paid-until
                    // comparison.
                    if (sCab.getUntilDate() != null && !sCab.getUntilDate().equals("")) {
                        if ((new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(vht_tvTaxDate.getText().toString())).compareTo(date) < 0) {
                            dateErrorMessage.add(getString(R.string.warn_wrong_vhc_tax_paid_until_expiry_date));
                        }
                    }

                    // All collected mismatches are shown together and the update is abandoned.
                    if (dateErrorMessage.size() > 0) {
                        showWarning(dateErrorMessage);
                        return;
                    }
                }
            }

            // The tax date is converted back to yyyy-MM-dd; when it is empty the until date is
            // left unset.
            if (!vht_tvTaxDate.getText().toString().equals("")) {
                String outDate = EIDateFormat.format(vht_tvTaxDate.getText().toString(), dateFormatInDMY, dateFormatInYMD);
                newCab.setUntilDate(outDate);
            }

            // Owner names are sent as typed, while the checks above compared the trimmed text.
            cabOwner.setFirstName(vht_etVehicleOwner.getText().toString());
            cabOwner.setLastName(vht_etVehicleOwnerLName.getText().toString());
            newCab.setOwner(cabOwner);

            Documents documents = new Documents();
            Document registration = new Document();

            // The registration document is always sent, even with no fields set; the permit,
            // fitness, insurance and pollution documents are only sent when their date is filled.
            if (!tv_RegDate.getText().toString().equals("")) {
                String outDate = EIDateFormat.format(tv_RegDate.getText().toString(), dateFormatInDMY, dateFormatInYMD);
                registration.setExpiryDate(outDate);
            }

            // A checksum exists only after a new pick, so an image already on the server is not
            // resent with its path.
            if (rcBookChecksum != null) {
                registration.setChecksum(rcBookChecksum);
                registration.setFrontPath(rcBookPath);
            }
            //Convert the string date to yyyy-MM-dd HH:mm:ss format.
            if (!vht_tvPDate.getText().toString().equals("")) {
                // The purchase date goes out with a time part, formatted as yyyy-MM-dd HH:mm:ss
                // from the day alone.
                String outDate = EIDateFormat.format(vht_tvPDate.getText().toString(), dateFormatInDMY, "yyyy-MM-dd HH:mm:ss");
                registration.setIssueDate(outDate);
            }
            documents.setRegistrationCertificate(registration);

            //Add License Plate.
            if (licensePlateFrontChecksum != null) {
                // Front and rear plates are sent only when re-picked, since they have no date
                // field of their own.
                Document licenseFront = new Document();
                licenseFront.setChecksum(licensePlateFrontChecksum);
                licenseFront.setFrontPath(licensePlateFrontPath);
                documents.setFrontLicense(licenseFront);
            }
            if (licensePlateBackChecksum != null) {
                Document licenseBack = new Document();
                licenseBack.setChecksum(licensePlateBackChecksum);
                licenseBack.setFrontPath(licensePlateBackPath);
                documents.setRearLicense(licenseBack);
            }

            //Add permit details.
            if (!tv_CommercialDate.getText().toString().equals("")) {
                // The permit carries its path and checksum only when a new image was picked; its
                // expiry date is always set here.
                Document permit = new Document();
                if (permitCertChecksum != null) {
                    permit.setChecksum(permitCertChecksum);
                    permit.setFrontPath(permitCertPath);
                }
                if (!tv_CommercialDate.getText().toString().equals("")) {
                    String outDate = EIDateFormat.format(tv_CommercialDate.getText().toString(), dateFormatInDMY, dateFormatInYMD);
                    permit.setExpiryDate(outDate);
                }
                documents.setCommercialPermits(permit);
            }

            //Add Fitness certificate.
            if (!tv_fitnesExpDate.getText().toString().equals("")) {
                // Fitness follows the same rule: the date is required to include it, the image
                // only when newly picked.
                Document fitness = new Document();
                if (fitnessCertChecksum != null) {
                    fitness.setChecksum(fitnessCertChecksum);
                    fitness.setFrontPath(fitnessCertPath);
                }
                String outDate = EIDateFormat.format(tv_fitnesExpDate.getText().toString(), dateFormatInDMY, dateFormatInYMD);
                fitness.setExpiryDate(outDate);
                documents.setFitnessCertificate(fitness);
            }

            //Add Insurance details.
            if (!vht_tvInsDate.getText().toString().equals("")) {
                // Insurance follows the same rule as permit and fitness.
                Document insurance = new Document();
                if (insuranceCertChecksum != null) {
                    insurance.setChecksum(insuranceCertChecksum);
                    insurance.setFrontPath(insuranceCertPath);
                }
                String outDate = EIDateFormat.format(vht_tvInsDate.getText().toString(), dateFormatInDMY, dateFormatInYMD);
                insurance.setExpiryDate(outDate);
                documents.setInsurance(insurance);
            }

            //Add Pollution details.
            if (!tv_polDate.getText().toString().equals("")) {
                // Pollution follows the same rule as the other dated documents.
                Document pollutionInfo = new Document();
                if (pucInfoChecksum != null) {
                    pollutionInfo.setChecksum(pucInfoChecksum);
                    pollutionInfo.setFrontPath(pucInfoPath);
                }
                String outDate = EIDateFormat.format(tv_polDate.getText().toString(), dateFormatInDMY, dateFormatInYMD);
                pollutionInfo.setExpiryDate(outDate);
                documents.setPollutionUnderControl(pollutionInfo);
            }
            //Set all details to object.
            newCab.setDocuments(documents);

            //Update Data & Image.
            vehicleflag = 2;
            // vehicleflag is now 2, so a network error on the post shows code NW2; the Cab is
            // serialised by Gson and stored as the raw body before the request is built.
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                String json = new Gson().toJson(newCab);
                oHttpVendorClient.setRawData(json);
                volleyRequestForUpdateCabData("vendor/vehicle/updateInformation", Request.Method.POST);
            }
        } catch (Exception e) {
            GLogger.error(e);
            Sentry.captureException(e);
        }
    }

    /**
     * Joins the messages with a blank line between them and a single newline after the last, so
     * messages A and B become A, a blank line, then B; the alert's button only dismisses it,
     * leaving the form to be corrected.
     */
    private void showWarning(ArrayList<String> msg) {
        StringBuilder msgB = new StringBuilder();
        int i = 0;
        if (msg.size() > 0) {
            for (String m : msg) {
                i++;
                msgB.append(m);
                if (i == msg.size())
                    msgB.append("\n");
                else
                    msgB.append("\n\n");
            }
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(msgB)
                .setTitle("Validation fail! ")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Maps null to an empty string so setText and the later path checks receive text instead of
     * null.
     */
    private String checkNull(String value) {
        return value != null ? value : "";
    }
}
