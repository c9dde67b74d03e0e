/*
 * Edits an existing vehicle record: it loads the vendor's vehicle types and this vehicle's details
 * from the server, fills the form and document previews, lets the user replace document photos,
 * and posts the edited record back. onCreateView binds the views and sends a type-list GET, whose
 * response sends the details POST that processFinishWithAsync and setCabDetails turn into form
 * content. Picked images go through onActivityResult into oVehicleFileTable with checksums. The
 * Update button runs isValid, updateVehicleInfo and volleyRequestForUpdateCabData, which then
 * either hands queued files to imgProcess or moves on through checkVndNameWithOwnerName. A picker
 * launch must set saveImgPath and uriSavedImage before its result arrives.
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velvavan.lib.AsynResponse;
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
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vehicle.activity.UpdateVehicleAgreementActivity;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AutoCompleteTextAdapter;
import com.cydetia.vendor.adapter.AutocompleteVehicleTypeAdapter;
import com.squareup.picasso.Picasso;

import gozo.com.cab.Cab;
import gozo.com.cab.CabCategory;
import gozo.com.common.CommercialPermit;
import gozo.com.common.Document1;
import gozo.com.common.Documents;
import gozo.com.common.FitnessCertificate;
import gozo.com.common.Insurance;
import gozo.com.common.PUCCertificate;
import gozo.com.common.Person;
import gozo.com.common.RegistrationCertificate;
import gozo.com.common.Value;
import gozo.com.util.DataParser;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MycabEditFragment extends BaseFragment {
    /**
     * Static, so this value is shared by every instance of the fragment and outlives any one
     * screen.
     */
    public static VehicleModel vehiclemodel;
    /**
     * Holds the most recent Cab parsed from a successful details or edit response. Being static,
     * it is shared across instances and is kept after the fragment goes away.
     */
    public static Cab sCab;
    /**
     * Copied from the activity intent's verify_check extra in initializeView. It is left unchanged
     * when the extra is absent, so being static it can carry a value from an earlier instance.
     */
    public static String verify_check;
    public AsynResponse onClickListener;
    /**
     * Local broadcast action that broadcastReceiver listens for while the fragment is resumed. On
     * receipt the screen moves on through checkVndNameWithOwnerName, the same step taken when an
     * edit succeeds with no files to upload.
     */
    public static final String ACTION_DOC_UPLOAD_SUCCESS = "com.cydetia.vendor.cab.update.doc.upload.success";
    /**
     * Dialog IDs passed to showDialog by the date fields in bindListener and switched on in
     * onCreateDialog: 999 insurance expiry, 998 tax date, 997 the vht_tvPDate field, 996 pollution
     * expiry, 995 registration expiry, 994 permit expiry and 993 fitness expiry.
     */
    protected static final int DATE_DIALOG_ID = 999;
    protected static final int DATE_DIALOG_ID1 = 998;
    protected static final int DATE_DIALOG_ID2 = 997;
    protected static final int DATE_DIALOG_ID3 = 996;
    protected static final int DATE_DIALOG_ID4 = 995;
    protected static final int DATE_DIALOG_ID5 = 994;
    protected static final int DATE_DIALOG_ID6 = 993;
    TextView tvvhc_owned_or_rented;
    /**
     * Rows that wrap each document picker and expiry date. setCabDetailsForExistingModel hides a
     * row when the server marks that item as not required and shows it when it is required.
     */
    LinearLayout ll_pucExpDate, ll_PUC, ll_front_licensePlate, ll_back_licensePlate, ll_rcFront, ll_rcBack, ll_rc_expDate, ll_commercialPermit, ll_commercial_endDate,
            ll_fitnessCertificate, ll_fitnessExpDate, ll_insurancePic, ll_insuranceExpDate;
    RadioGroup rg_car_ownership;
    EditText vht_etColor, vht_etVehicleNumber, vht_etVehicleOwner, vht_etVehicleOwnerLName;
    RadioButton rb_car_owned, rb_car_rented;
    CheckBox cb_is_cng, cb_has_rooftop_carrier;
    /**
     * vht_tvYear offers the 41-year list built in initializeView. vht_autotvmodel offers the
     * cached vehicle types once one of the setCabDetails methods attaches its adapter.
     */
    AutoCompleteTextView vht_autotvmodel, vht_tvYear;
    TextView vht_tvTaxDate, tv_RegDate, tv_CommercialDate, tv_fitnesExpDate, vht_tvInsDate, vht_tvPDate, tv_polDate;
    /**
     * Tapping one of these images opens the gallery-or-camera dialog for its document, and the
     * picked image is previewed in the same view.
     */
    ImageView capturePhotoInsurance, capturePhotoFont, capturePhotoRear, captureCommercial, capturefitnes;
    ImageView capturePhotoRegister, capturePhotoRegisterback;
    ImageView capturePhotoPolControl;
    /**
     * Vehicle types read back from the VehicleTypeDTL cache that volleyRequest fills.
     * setCabDetails searches this list for the loaded vehicle's category to set the model text and
     * vhc_type_id.
     */
    private ArrayList<VehicleType> vhtmodellist;
    private RadioButton rb_yes, rb_no;
    private RadioGroup rg_status;
    private CheckBox chb_vhc_attach;
    private ArrayList<String> yearlist;
    /**
     * Obtained in onCreateView before onResume registers the receiver, so it is ready for the
     * registration.
     */
    private LocalBroadcastManager broadcastManager;
    private SessionManager userSession;
    /**
     * Scratch values shared by every date listener. Each onDateSet overwrites them, so they hold
     * the last date picked in any of the seven fields.
     */
    private String day_new;
    private String month_new;
    private String year_new;
    private int year;
    private int month;
    private int day;
    private int hour;
    /**
     * Set by getGalleryIntent or getCameraIntent just before a picker is launched, and read in
     * onActivityResult. The compressors receive saveImgPath, and for the camera, uriSavedImage is
     * the FileProvider URI that the camera writes the full image to.
     */
    private Uri uriSavedImage;
    private String saveImgPath;
    private Button btn_Update;
    private View view;
    /**
     * vhc_type_id comes from the model dropdown or from the loaded vehicle's category. isValid
     * requires it before updateVehicleInfo parses it as an integer. vhc_owned_or_rented is set
     * from rg_status.
     */
    private String vhc_type_id, vhc_owned_or_rented, vhc_number;
    private Person person;
    /**
     * Request codes for the picker activities, with one gallery code and one camera code per
     * document image. Each value is distinct, so onActivityResult can tell which document and
     * which source a result belongs to.
     */
    private final int REQUEST_CODE_LICENSE_REAR_FROM_GALLERY = 4;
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
    private final int REQUEST_CODE_RCBOOK_BACK_FROM_CAMERA = 14;
    private final int REQUEST_CODE_RCBOOK_BACK_FROM_GALLERY = 15;
    /**
     * Document type codes written into each Document1 by updateVehicleInfo: insurance 1, front
     * plate 2, back plate 3, pollution 4, registration front 5, permit 6, fitness 7 and
     * registration back 13.
     */
    private final int typeinsurance = 1, typefrontlicense = 2, typebacklicense = 3,
            typePUC = 4, typercfront = 5, typercback = 13, typecommercialpermit = 6, typefitness = 7;
    /**
     * The form shows dates as day-month-year, while server values are year-month-day.
     * EIDateFormat.format converts between the two in each direction using these patterns.
     */
    private final String dateFormatInDMY = "dd-MM-yyyy";
    private final String dateFormatInYMD = "yyyy-MM-dd";
    /**
     * The picturePath fields mirror the matching document path fields after a pick. strdate,
     * strdate1 and strdate2 keep the last text written by the first three date listeners. vhc_id
     * is the edited vehicle's id as text, read from the intent and refreshed from server
     * responses.
     */
    private String rcBookPathBaCK, picturePathIns = "", picturepathFLic = "", picturepathRLic = "", picturepathPol = "",
            picturepathReg = "", picturepathCom = "", picturepathFit = "", strdate, strdate1, strdate2, picturepathBckReg = "", vhc_id;
    /**
     * oHttpVendorClient is created in initializeView. It carries the connectivity check, headers,
     * params, certificate and raw request body. oHttpEIClient is fetched from it before each
     * request and supplies host URLs and the request queue.
     */
    private HttpEIClient oHttpEIClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private VolleyVendorClient oHttpVendorClient = null;
    /**
     * Each request method overwrites these fields, so they hold the last request built and the
     * queue it was added to.
     */
    private RequestQueue requestQueue = null;
    private StringRequest stringRequest = null;
    /**
     * Temporary file created by getCameraIntent, which the camera writes its capture into.
     */
    private File camImgFile = null;
    /**
     * Maps an upload key such as insurance or reg_certificate to the compressed image picked for
     * it. A new pick for the same key replaces the old file. After a successful edit, a non-empty
     * table sends the flow to imgProcess instead of straight to the next screen.
     */
    private Hashtable<String, File> oVehicleFileTable = new Hashtable<String, File>();
    /**
     * Upload descriptors built by imgProcess, keyed by "0", "1" and so on in enumeration order.
     * Each one holds the file name, the key, the vehicle id JSON and the picture flag.
     */
    private Hashtable<String, Hashtable<String, String>> pData = new Hashtable<>();
    /**
     * Recomputed from true on every isValid call.
     */
    private boolean isValidationSuccess;
    private String responseEditCab;
    /**
     * Reset with pData at the start of each imgProcess.
     */
    private int countImage = 0;
    private boolean isVehicleBeingAdded = false;
    /**
     * Suffix of the network error codes shown to the user. It is 1 while loading.
     * updateVehicleInfo sets it to 2, and a server rejection of an edit sets it to 3, so a later
     * network error reads VND-VHCF-NW3.
     */
    int vehicleflag = 1;
    /**
     * Document paths hold either a server-relative path loaded by the setCabDetails methods or a
     * local path after a new pick. In isValid, a non-null path counts as having that document, and
     * updateVehicleInfo sends it as the front path. Checksums are set only in onActivityResult, so
     * they exist just for files picked on this screen.
     */
    String rcBookPath;
    String fitnessCertPath;
    String rcBookChecksum;
    String permitCertPath;
    String insuranceCertPath;
    String licensePlateFrontPath;
    String licensePlateBackPath;
    String fitnessCertChecksum;
    String pucInfoPath;
    String pucInfoChecksum;
    String insuranceCertChecksum;
    String licensePlateBackChecksum;
    String licensePlateFrontChecksum;
    String permitCertChecksum;
    String rcBookBackChecksum;
    /**
     * Sections of the loaded vehicle, kept by the setCabDetails methods. updateVehicleInfo builds
     * its request from fresh objects rather than from these.
     */
    List<Document1> mLicensePlate;
    PUCCertificate mpucCertificate;
    CommercialPermit mcommercialPermit;
    FitnessCertificate mFitness;
    RegistrationCertificate mDocumentRegistration;
    Insurance mInsurance;
    private Cab mExistingVhcModel;
    Documents mDocuments;
    Person ownerrc;
    List<Document1> documents;
    /**
     * Recreated with room for nine entries on each imgProcess call and handed to the upload
     * runnable.
     */
    private BlockingQueue queue;
    /**
     * Reacts to local broadcasts delivered while it is registered, between onResume and onPause. A
     * broadcast sent while the fragment is paused does not reach it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter built in onResume admits just ACTION_DOC_UPLOAD_SUCCESS, so that case is
            // the one that normally runs.
            switch (action) {
                case ACTION_DOC_UPLOAD_SUCCESS:
                    checkVndNameWithOwnerName();
                    break;
            }
        }
    };
    /**
     * Owner id taken from the loaded registration certificate, when the server supplies one.
     */
    private Integer ownerId;

    /**
     * Builds the screen and starts the load. It inflates the view, sets up Sentry and logging, and
     * binds views and listeners. When online, it sends the vehicle-type request, whose response in
     * turn requests the vehicle details.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //To hide app keypad until user click on any field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A view kept from an earlier call may still be attached to its old parent. It is detached
        // before a fresh view is inflated.
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.activity_edit_vehicle, container, false);
        // Sentry's beforeSend callback drops an event when it returns null. DEBUG-level events are
        // therefore never sent, and all other levels pass unchanged.
        SentryAndroid.init(getActivity(),options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel()))
                    return null;
                else
                    return event;
            });
        });
        userSession = new SessionManager(getActivity());
        GLogger.init(getActivity());

        // initializeView must run first. It finds the views that bindListener wires, and it
        // creates oHttpVendorClient, which the connectivity check below uses.
        initializeView();
        bindListener();

        //Initialize Broadcast Listner reference
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        //Everything is setup Now call Get API
        if (oHttpVendorClient.isConnected()) {
            // Errors during loading report the code suffix 1.
            vehicleflag=1;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // When offline, no request is sent and the form stays empty. Nothing here retries
            // later.
            volleyRequest("vendor/vehicletype/vendor_cab_type_list", Request.Method.GET);
        }
        // Formats the vehicle number into space separated groups while typing
        vht_etVehicleNumber.addTextChangedListener(new TextWatcher() {


            private final Pattern sPattern = Pattern.compile("^[a-zA-Z]{2} [0-9]{1,2} [a-zA-Z]{1,3} [0-9]{4}$");

            // Reformats the vehicle number into four space-separated groups: two letters, one or
            // two digits, up to three letters, and four digits. Characters are fed in one at a
            // time. A group keeps growing while its pattern matches, or could still match with
            // more input. The next group starts when a full match is followed by a character that
            // breaks it. AB12CD3456 becomes AB 12 CD 3456. The field is disabled for typing, so
            // this mostly runs when the loaded number is set.
            public void afterTextChanged(Editable s) {
                vht_etVehicleNumber.getText().toString().toUpperCase(Locale.getDefault());
                // Spaces are stripped first, so text that is already formatted is reparsed from
                // scratch on every change.
                String inputStrWithoutSpaces = s.toString().replace(" ", "");
                // Unlike sPattern, the third group here allows zero letters, so a number without
                // series letters can still be split.
                String[] strs = "[a-zA-Z]{2} [0-9]{1,2} [a-zA-Z]{0,3} [0-9]{4}".split(" ");
                String inCompText = "";
                String[] outputStrings = new String[strs.length];
                // isPartialInput[j] records that group j has reached a full match. Once it is set,
                // a character that breaks the match closes the group.
                Boolean[] isPartialInput = new Boolean[strs.length];
                isPartialInput[0] = false;
                Matcher matcher;
                int j = 0;
                for (int k = 0         ; k < inputStrWithoutSpaces.length(); k++) {
                    inCompText = inCompText + inputStrWithoutSpaces.charAt(k);
                    // The text so far fully matches the current group, so it is stored with a
                    // trailing space as that group's output.
                    if (Pattern.matches(strs[j], inCompText)) {
                        isPartialInput[j] = true;
                        outputStrings[j] = inCompText + " ";
                    } else if (!isPartialInput[j]) {
                        matcher = Pattern.compile(strs[j]).matcher("");
                        matcher.reset(inCompText);
                        if (!(matcher.matches() || !matcher.hitEnd())) {
                            isPartialInput[j] = false;
                            outputStrings[j] = inCompText;
                        } else {
                            break;
                        }
                    } else {
                        // The current group had matched and this character breaks it, so parsing
                        // moves to the next group and restarts that group's text with this
                        // character.
                        j = j + 1;
                        // Past the last group there is no place for the character, so it and
                        // everything after it are dropped.
                        if (j == strs.length) //enter into the last field
                            break;
                        inCompText = String.valueOf(inputStrWithoutSpaces.charAt(k));
                        // This runs when entering the letters group. A digit here means the series
                        // letters are absent: parseInt succeeds, the letters group is skipped, and
                        // the digit starts the four-digit group, so AB121234 yields AB 12 1234. A
                        // letter makes parseInt throw, and the catch treats it as an ordinary
                        // letters-group character.
                        if (j >= 2 && j < 3) {
                            try {
                                String rv = inCompText;
                                int onlyDigits = Integer.parseInt(rv);
                                j = j + 1;
                                if (Pattern.matches(strs[j], inCompText)) {

                                    isPartialInput[j] = true;
                                    outputStrings[j] = inCompText + " ";
                                } else {
                                    matcher = Pattern.compile(strs[j]).matcher("");
                                    matcher.reset(inCompText);
                                    if (!(matcher.matches() || !matcher.hitEnd())) {
                                        isPartialInput[j] = false;
                                        outputStrings[j] = inCompText;
                                    } else {
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                if (Pattern.matches(strs[j], inCompText)) {
                                    isPartialInput[j] = true;
                                    outputStrings[j] = inCompText + " ";
                                } else {
                                    matcher = Pattern.compile(strs[j]).matcher("");
                                    matcher.reset(inCompText);
                                    if (!(matcher.matches() || !matcher.hitEnd())) {
                                        isPartialInput[j] = false;
                                        outputStrings[j] = inCompText;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else if (Pattern.matches(strs[j], inCompText)) {
                            isPartialInput[j] = true;
                            outputStrings[j] = inCompText + " ";
                        } else {
                            matcher = Pattern.compile(strs[j]).matcher("");
                            matcher.reset(inCompText);
                            if (!(matcher.matches() || !matcher.hitEnd())) {
                                isPartialInput[j] = false;
                                outputStrings[j] = inCompText;
                            } else {
                                break;
                            }
                        }
                    }
                }
                // The listener is removed before setText so that the rewrite does not re-enter
                // afterTextChanged, and it is added back afterwards.
                vht_etVehicleNumber.removeTextChangedListener(this);

                // Groups never reached stay null and are skipped, so only the groups filled so far
                // are joined.
                List<String> filtered = new ArrayList<String>();

                for (int i = 0; i < outputStrings.length; i++) {
                    String s1 = outputStrings[i];
                    if (s1 != null && s1.trim().length() > 0)
                        filtered.add(s1);
                }
                String[] outputStringsWithSpaces = null;

                outputStringsWithSpaces = filtered.toArray(new String[filtered.size()]);

                // Each complete group carries its own trailing space, so joining with no separator
                // spaces the groups, and trim removes the final space.
                String res = TextUtils.join("", outputStringsWithSpaces).trim().toUpperCase(Locale.ENGLISH);
                vht_etVehicleNumber.setText(res);

                // setText moves the cursor, so it is put back at the end of the text.
                vht_etVehicleNumber.setSelection(vht_etVehicleNumber.getText().length());
                vht_etVehicleNumber.addTextChangedListener(this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });


        return view;
    }

    /**
     * Handles the return from a gallery or camera picker. For each document it records the picked
     * path in the document's path fields, compresses the image, and stores the compressed file
     * under that document's upload key in oVehicleFileTable. It then computes the checksum and
     * shows a preview. Cancelled results change nothing, so earlier choices stay in place.
     */
    @Override
    //On Activity called and results
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            Uri imgUri = null;
            String imgDecodableString = null;

            // Camera launches pass EXTRA_OUTPUT and their image is read from saveImgPath, so data
            // may be null for them. For gallery picks the Uri is resolved to a file path. A
            // failure is logged, leaving imgUri or the path null.
            if (data != null) {
                try {
                    imgUri = data.getData();
                    imgDecodableString = getRealPathFromURI(imgUri);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
            switch (requestCode) {
                case REQUEST_CODE_INSURANCE_CERT_FROM_GALLERY:
                    if (data != null) {
                        try {
                            // The gallery path marks insurance as present for isValid and becomes
                            // its front path in updateVehicleInfo. The compressed copy is the file
                            // queued in oVehicleFileTable.
                            picturePathIns = imgDecodableString;
                            insuranceCertPath = imgDecodableString;
                            String compressFilePath = compressImgFromGallery(imgUri);
                            File insurancefile = new File(compressFilePath);
                            // The key names here become upload file names in imgProcess: the key,
                            // then the vehicle id, then .jpg.
                            oVehicleFileTable.put("insurance", insurancefile);
                            // A checksum set here is sent with this document by updateVehicleInfo.
                            insuranceCertChecksum = AppData.getFileChecksum(insurancefile);
                            BitmapFactory.decodeFile(compressFilePath);
                            // The preview is loaded from the compressed file and scaled to 1280 by
                            // 720.
                            Picasso.get().load(insurancefile).resize(1280, 720).noFade().into(capturePhotoInsurance);

                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                    break;
                case REQUEST_CODE_INSURANCE_CERT_FROM_CAMERA:

                    try {
                        // Camera results come from the file created by getCameraIntent, so
                        // saveImgPath must still hold that path. The preview is loaded from
                        // saveImgPath rather than from the compressed path.
                        picturePathIns = saveImgPath;
                        insuranceCertPath = picturePathIns;
                        //SEND REQUEST FILE
                        String compressFilePath = compressImgFromCamera();
                        File insurancefile = new File(compressFilePath);

                        oVehicleFileTable.put("insurance", insurancefile);
                        insuranceCertChecksum = AppData.getFileChecksum(insurancefile);
                        File file = new File(picturePathIns);
                        Picasso.get().load(file).resize(1280, 720).noFade().into(capturePhotoInsurance);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case REQUEST_CODE_LICENSE_FRONT_FROM_GALLERY:

                    // The front licence plate image is stored under the front_plate key, and its
                    // path is sent as the first plate document.
                    if (data != null) {
                        try {
                            picturepathFLic = imgDecodableString;
                            licensePlateFrontPath = imgDecodableString;
                            String compressFilePath = compressImgFromGallery(imgUri);
                            File licenseFrontfile = new File(compressFilePath);

                            oVehicleFileTable.put("front_plate", licenseFrontfile);
                            licensePlateFrontChecksum = AppData.getFileChecksum(licenseFrontfile);
                            BitmapFactory.decodeFile(compressFilePath);
                            Picasso.get().load(licenseFrontfile).resize(1280, 720).noFade().into(capturePhotoFont);

                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                    break;
                case REQUEST_CODE_LICENSE_FRONT_FROM_CAMERA:

                    try {
                        picturepathFLic = saveImgPath;
                        licensePlateFrontPath = picturepathFLic;
                        String compressFilePath = compressImgFromCamera();
                        File licensefront = new File(compressFilePath);

                        oVehicleFileTable.put("front_plate", licensefront);
                        licensePlateFrontChecksum = AppData.getFileChecksum(licensefront);
                        File file = new File(picturepathFLic);
                        Picasso.get().load(file).resize(1280, 720).noFade().into(capturePhotoFont);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                // The rear licence plate image is stored under rear_plate and is sent as the
                // second plate document.
                case REQUEST_CODE_LICENSE_REAR_FROM_GALLERY:
                    if (data != null) {
                        try {
                            picturepathRLic = imgDecodableString;
                            licensePlateBackPath = picturepathRLic;
                            String compressFilePath = compressImgFromGallery(imgUri);
                            File licensePlaterear = new File(compressFilePath);
                            oVehicleFileTable.put("rear_plate", licensePlaterear);
                            licensePlateBackChecksum = AppData.getFileChecksum(licensePlaterear);
                            BitmapFactory.decodeFile(compressFilePath);
                            Picasso.get().load(licensePlaterear).resize(1280, 720).noFade().into(capturePhotoRear);

                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }

                    break;
                case REQUEST_CODE_LICENSE_REAR_FROM_CAMERA:

                    try {
                        picturepathRLic = saveImgPath;
                        licensePlateBackPath = picturepathRLic;
                        String compressFilePath = compressImgFromCamera();
                        File licensePlaterear = new File(compressFilePath);
                        oVehicleFileTable.put("rear_plate", licensePlaterear);

                        licensePlateBackChecksum = AppData.getFileChecksum(licensePlaterear);
                        File file = new File(picturepathRLic);
                        Picasso.get().load(file).resize(1280, 720).noFade().into(capturePhotoRear);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                // The pollution certificate is stored under pollution_certificate. Once
                // pucInfoPath is set, isValid requires a pollution expiry date as well.
                case REQUEST_CODE_POLLUTION_CERT_FROM_GALLERY:

                    try {
                        picturepathPol = imgDecodableString;
                        pucInfoPath = picturepathPol;
                        String compressFilePath = compressImgFromGallery(imgUri);
                        File PUCCertificatePath = new File(compressFilePath);

                        oVehicleFileTable.put("pollution_certificate", PUCCertificatePath);
                        pucInfoChecksum = AppData.getFileChecksum(PUCCertificatePath);
                        BitmapFactory.decodeFile(compressFilePath);
                        Picasso.get().load(PUCCertificatePath).resize(1280, 720).noFade().into(capturePhotoPolControl);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case REQUEST_CODE_POLLUTION_CERT_FROM_CAMERA:
                    try {
                        picturepathPol = saveImgPath;
                        pucInfoPath = picturepathPol;
                        String compressFilePath = compressImgFromCamera();
                        File puCCertificate = new File(compressFilePath);

                        oVehicleFileTable.put("pollution_certificate", puCCertificate);
                        pucInfoChecksum = AppData.getFileChecksum(puCCertificate);
                        File file = new File(picturepathPol);
                        Picasso.get().load(file).resize(1280, 720).noFade().into(capturePhotoPolControl);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }

                    break;
                // The registration front goes under reg_certificate. rcBookPath is the one image
                // path isValid insists on before an update can be sent.
                case REQUEST_CODE_RCBOOK_FROM_GALLERY:
                    try {
                        picturepathReg = imgDecodableString;
                        rcBookPath = picturepathReg;
                        String compressFilePath = compressImgFromGallery(imgUri);
                        File rcbookfile = new File(compressFilePath);
                        oVehicleFileTable.put("reg_certificate", rcbookfile);

                        rcBookChecksum = AppData.getFileChecksum(rcbookfile);
                        BitmapFactory.decodeFile(compressFilePath);
                        Picasso.get().load(rcbookfile).resize(1280, 720).noFade().into(capturePhotoRegister);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                // A camera pick replaces any server path in rcBookPath, so the update sends the
                // local path along with the new checksum.
                case REQUEST_CODE_RCBOOK_FROM_CAMERA:
                    try {
                        picturepathReg = saveImgPath;
                        rcBookPath = picturepathReg;

                        String compressFilePath = compressImgFromCamera();
                        File rcBookFrontFile = new File(compressFilePath);
                        oVehicleFileTable.put("reg_certificate", rcBookFrontFile);
                        rcBookChecksum = AppData.getFileChecksum(rcBookFrontFile);
                        File file = new File(picturepathReg);
                        Picasso.get().load(file).resize(1280, 720).noFade().into(capturePhotoRegister);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;

                // Permit images go under permit_certificate. Once a path exists, isValid requires
                // tv_CommercialDate as well.
                case REQUEST_CODE_PERMIT_CERT_FROM_GALLERY:
                    try {
                        picturepathCom = imgDecodableString;
                        permitCertPath = picturepathCom;
                        String compressFilePath = compressImgFromGallery(imgUri);
                        File permitCertificatefile = new File(compressFilePath);

                        oVehicleFileTable.put("permit_certificate", permitCertificatefile);
                        permitCertChecksum = AppData.getFileChecksum(permitCertificatefile);
                        BitmapFactory.decodeFile(compressFilePath);
                        Picasso.get().load(permitCertificatefile).resize(1280, 720).noFade().into(captureCommercial);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }


                    break;
                case REQUEST_CODE_PERMIT_CERT_FROM_CAMERA:
                    try {
                        picturepathCom = saveImgPath;
                        permitCertPath = picturepathCom;
                        String compressFilePath = compressImgFromCamera();
                        File permitCertificate = new File(compressFilePath);
                        oVehicleFileTable.put("permit_certificate", permitCertificate);
                        permitCertChecksum = AppData.getFileChecksum(permitCertificate);
                        File file = new File(picturepathCom);
                        Picasso.get().load(file).resize(1280, 720).noFade().into(captureCommercial);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                // Fitness images go under fitness_certificate and pair with tv_fitnesExpDate in
                // isValid.
                case REQUEST_CODE_FITNESS_CERT_FROM_GALLERY:
                    try {
                        picturepathFit = imgDecodableString;
                        fitnessCertPath = picturepathFit;
                        String compressFilePath = compressImgFromGallery(imgUri);
                        File fitnessCertificate = new File(compressFilePath);

                        oVehicleFileTable.put("fitness_certificate", fitnessCertificate);
                        fitnessCertChecksum = AppData.getFileChecksum(fitnessCertificate);
                        BitmapFactory.decodeFile(compressFilePath);
                        Picasso.get().load(fitnessCertificate).resize(1280, 720).noFade().into(capturefitnes);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case REQUEST_CODE_FITNESS_CERT_FROM_CAMERA:
                    try {
                        picturepathFit = saveImgPath;
                        fitnessCertPath = picturepathFit;
                        String compressFilePath = compressImgFromCamera();
                        File fitnessCertificatefile = new File(compressFilePath);
                        oVehicleFileTable.put("fitness_certificate", fitnessCertificatefile);
                        fitnessCertChecksum = AppData.getFileChecksum(fitnessCertificatefile);
                        File file = new File(picturepathFit);
                        Picasso.get().load(file).resize(1280, 720).noFade().into(capturefitnes);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                // The back of the registration certificate goes under reg_certificate_back and is
                // sent as the second registration document in updateVehicleInfo.
                case REQUEST_CODE_RCBOOK_BACK_FROM_CAMERA:

                    try {
                        picturepathBckReg = saveImgPath;
                        rcBookPathBaCK = picturepathBckReg;
                        String compressFilePath = compressImgFromCamera();
                        File rcBookBackFile = new File(compressFilePath);
                        oVehicleFileTable.put("reg_certificate_back", rcBookBackFile);
                        rcBookBackChecksum = AppData.getFileChecksum(rcBookBackFile);
                        File file = new File(picturepathBckReg);
                        Picasso.get().load(file).resize(1280, 720).noFade().into(capturePhotoRegisterback);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case REQUEST_CODE_RCBOOK_BACK_FROM_GALLERY:
                    try {
                        picturepathBckReg = imgDecodableString;
                        rcBookPathBaCK = picturepathBckReg;
                        String compressFilePath = compressImgFromGallery(imgUri);
                        File file = new File(compressFilePath);
                        oVehicleFileTable.put("reg_certificate_back", file);
                        rcBookBackChecksum = AppData.getFileChecksum(file);
                        BitmapFactory.decodeFile(compressFilePath);
                        Picasso.get().load(file).resize(1280, 720).noFade().into(capturePhotoRegisterback);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
            }//switch close

        }//result ok if close
    }

    /**
     * Compresses the camera capture read through uriSavedImage, passing saveImgPath along with it,
     * and returns the path the compressor reports.
     */
    private String compressImgFromCamera() {
        ImageCompress imageCompress = new ImageCompress(getActivity());
        return imageCompress.compressImageNew(uriSavedImage, saveImgPath);
    }

    /**
     * Compresses a gallery image, passing the temp path from getGalleryIntent, then turns the
     * returned path back into a file path through getRealPathFromURI. When that query yields no
     * cursor, the Uri's own path, here the compressed file path, is returned.
     */
    private String compressImgFromGallery(Uri imgUri) {
        ImageCompress imageCompress = new ImageCompress(getActivity());
        String compFilePath = imageCompress.compressImageNew(imgUri, saveImgPath);
        return getRealPathFromURI(Uri.parse(new File(compFilePath).toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // fragment is resumed.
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
     * Sends the vehicle-details request. The JSON body argument is null, but getBody returns the
     * raw data that volleyRequest put on oHttpVendorClient, a Cab holding just the id, so that is
     * what gets posted. A response goes to processFinishWithAsync. A network error shows code
     * VND-CEDITF-NW1, because the 1 is appended as text.
     */
    void volleyReqHandler(String url, int requestMethod) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), getResources().getString(R.string.loading));
        String strUrl = oHttpEIClient.getHostUrl(requestMethod, url);

        jsonObjectRequest = new JsonObjectRequest(requestMethod, strUrl, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogClass.DialogEnd();
                        processFinishWithAsync(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialogClass.DialogEnd();

                try {
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-CEDITF-NW" + 1);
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

        // The queue comes from oHttpEIClient with the vendor client's certificate, and the retry
        // policy is built by AppData from a 5000 ms value.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Parses a JSON string into a DataParser of Cab. On success it stores the cab in sCab and
     * fills the form through setCabDetailsForExistingModel, the variant that clears editable
     * fields and follows the server's required flags. Otherwise it shows the server's errors when
     * a list is given. Parse failures are logged.
     */
    public void processFinishResponse(String result) {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic argument Cab, which Gson needs in
            // order to build DataParser's data as a Cab.
            Type type = new TypeToken<DataParser<Cab>>() {
            }.getType();
            DataParser<Cab> parser = gson.fromJson(result, type);
            if (parser.isSuccess()) {
                sCab = parser.getData();
                setCabDetailsForExistingModel(sCab);

            } else {
                ArrayList<String> vhclist = parser.getErrors();
                if (vhclist != null) {
                    getErrors("Errors!", vhclist);
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }


    // Start date picker listner
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Writes the insurance expiry field as dd-MM-yyyy. The picker's month is zero-based,
            // so one is added, and a day or month below ten gets a leading zero. Picker month 0
            // and day 5 therefore become 01 and 05, giving 05-01 followed by the year.
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar gregoriancal = new GregorianCalendar();
                gregoriancal.add(Calendar.YEAR, -18);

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

                vht_tvInsDate.setText(strdate);
            }
        }
    };
    // End
    @Override                   // Invoke when click on date picker field
    public Dialog onCreateDialog(int id) {
        // Builds a date picker opened at today's date for each ID that bindListener passes to
        // showDialog, wired to the listener for that field. Every ID except DATE_DIALOG_ID2 sets
        // the minimum date to now less one second, which blocks past days but keeps today
        // selectable. DATE_DIALOG_ID2 allows any date. An unknown ID returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                // set date picker as current date
                final Calendar calendar = Calendar.getInstance();

                int yy = calendar.get(Calendar.YEAR);
                int mm = calendar.get(Calendar.MONTH);
                int dd = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog picker = new DatePickerDialog(getActivity(), datePickerListener, yy, mm, dd);
                picker.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);

                return picker;
            case DATE_DIALOG_ID1:
                // set date picker as current date
                final Calendar cal = Calendar.getInstance();

                int yy1 = cal.get(Calendar.YEAR);
                int mm1 = cal.get(Calendar.MONTH);
                int dd1 = cal.get(Calendar.DAY_OF_MONTH);
                hour = cal.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog picker1 = new DatePickerDialog(getActivity(), datePickerListener1, yy1, mm1, dd1);
                picker1.getDatePicker().setMinDate(cal.getTimeInMillis() - 1000);

                return picker1;
            case DATE_DIALOG_ID2:
                // set date picker as current date
                final Calendar calendar2 = Calendar.getInstance();
                int year2 = calendar2.get(Calendar.YEAR);
                int month2 = calendar2.get(Calendar.MONTH);
                int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
                hour = calendar2.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog picker2 = new DatePickerDialog(getActivity(), datePickerListener2, year2, month2, day2);

                return picker2;
            case DATE_DIALOG_ID3:
                // set date picker as current date
                final Calendar cal1 = Calendar.getInstance();
                int year3 = cal1.get(Calendar.YEAR);
                int month3 = cal1.get(Calendar.MONTH);
                int day3 = cal1.get(Calendar.DAY_OF_MONTH);
                hour = cal1.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog picker3 = new DatePickerDialog(getActivity(), datePickerListener3, year3, month3, day3);
                picker3.getDatePicker().setMinDate(cal1.getTimeInMillis() - 1000);

                return picker3;
            case DATE_DIALOG_ID4:
                // set date picker as current date
                final Calendar cal2 = Calendar.getInstance();
                int year4 = cal2.get(Calendar.YEAR);
                int month4 = cal2.get(Calendar.MONTH);
                int day4 = cal2.get(Calendar.DAY_OF_MONTH);
                hour = cal2.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog picker4 = new DatePickerDialog(getActivity(), datePickerListener4, year4, month4, day4);
                picker4.getDatePicker().setMinDate(cal2.getTimeInMillis() - 1000);

                return picker4;
            case DATE_DIALOG_ID5:
                // set date picker as current date
                final Calendar cal3 = Calendar.getInstance();
                int year5 = cal3.get(Calendar.YEAR);
                int month5 = cal3.get(Calendar.MONTH);
                int day5 = cal3.get(Calendar.DAY_OF_MONTH);
                hour = cal3.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog picker5 = new DatePickerDialog(getActivity(), datePickerListener5, year5, month5, day5);
                picker5.getDatePicker().setMinDate(cal3.getTimeInMillis() - 1000);

                return picker5;
            case DATE_DIALOG_ID6:
                // set date picker as current date
                final Calendar cal4 = Calendar.getInstance();
                int year6 = cal4.get(Calendar.YEAR);
                int month6 = cal4.get(Calendar.MONTH);
                int day6 = cal4.get(Calendar.DAY_OF_MONTH);
                hour = cal4.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog picker6 = new DatePickerDialog(getActivity(), datePickerListener6, year6, month6, day6);
                picker6.getDatePicker().setMinDate(cal4.getTimeInMillis() - 1000);

                return picker6;
        }
        return null;
    }

    // Start date picker listner
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Same padding as the insurance listener. It writes the tax date field, which isValid
            // requires, and keeps the text in strdate1.
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar gregoriancal = new GregorianCalendar();
                gregoriancal.add(Calendar.YEAR, -18);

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
                strdate1 = day_new + "-" + month_new + "-" + year_new;

                vht_tvTaxDate.setText(strdate1);
            }
        }
    };
    /**
     * Writes the vht_tvPDate field and keeps the text in strdate2. Its dialog is the one with no
     * minimum date.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar gregoriancal = new GregorianCalendar();
                gregoriancal.add(Calendar.YEAR, -18);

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
                strdate2 = day_new + "-" + month_new + "-" + year_new;

                vht_tvPDate.setText(strdate2);
            }
        }
    };
    /**
     * Writes the pollution expiry field. strdate3 lives inside this listener object. A date set
     * here without a pollution image fails isValid.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener3 = new DatePickerDialog.OnDateSetListener() {

        private String strdate3;

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar gregoriancal = new GregorianCalendar();
                gregoriancal.add(Calendar.YEAR, -18);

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
                strdate3 = day_new + "-" + month_new + "-" + year_new;

                tv_polDate.setText(strdate3);
            }
        }
    };
    /**
     * Writes the registration expiry field, which isValid requires, using the same day and month
     * padding.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener4 = new DatePickerDialog.OnDateSetListener() {
        private String strdate4;

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar gregoriancal = new GregorianCalendar();
                gregoriancal.add(Calendar.YEAR, -18);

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
                strdate4 = day_new + "-" + month_new + "-" + year_new;

                tv_RegDate.setText(strdate4);
            }
        }
    };
    /**
     * Writes the permit expiry field. Once a date is set, isValid also demands a permit image.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener5 = new DatePickerDialog.OnDateSetListener() {
        private String strdate5;

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar gregoriancal = new GregorianCalendar();
                gregoriancal.add(Calendar.YEAR, -18);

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
                strdate5 = day_new + "-" + month_new + "-" + year_new;

                tv_CommercialDate.setText(strdate5);
            }
        }
    };
    /**
     * Writes the fitness expiry field. A date set here without a fitness image fails isValid.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener6 = new DatePickerDialog.OnDateSetListener() {
        private String strdate6;

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                System.out.println("MONTH" + month);
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                System.out.println("MONTH---month_new" + month_new);
                GregorianCalendar gregoriancal = new GregorianCalendar();
                gregoriancal.add(Calendar.YEAR, -18);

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
                strdate6 = day_new + "-" + month_new + "-" + year_new;

                tv_fitnesExpDate.setText(strdate6);
            }
        }
    };

    /**
     * Chooses the next screen and closes this one. If the vehicle is not marked rented and the
     * session's vendor-type value equals the owner's first and last name joined by one space,
     * ignoring case, it opens VehicleListActivity. Otherwise it opens
     * UpdateVehicleAgreementActivity with the owner's first name. First name A and last name B
     * compare as "A B". An empty last name leaves "A " with a trailing space. Both paths carry
     * vhc_id.
     */
    private void checkVndNameWithOwnerName() {
        Intent intentVhcListActvty;
        if (!rb_car_rented.isChecked() && userSession.getVendorType().equalsIgnoreCase((String.valueOf(vht_etVehicleOwner.getText().toString().trim()) + " " + String.valueOf(vht_etVehicleOwnerLName.getText().toString().trim())))) {
            intentVhcListActvty = new Intent(getActivity(), VehicleListActivity.class);
        } else {
            intentVhcListActvty = new Intent(getActivity(), UpdateVehicleAgreementActivity.class);
            intentVhcListActvty.putExtra("vhc_owner", vht_etVehicleOwner.getText().toString());
        }
        intentVhcListActvty.putExtra("vhc_id", vhc_id);
        startActivity(intentVhcListActvty);
        // The host activity is finished, so a back press does not return to this form.
        getActivity().finish();//leave current activity
    }
    /**
     * Wires the document images to their source dialogs, the date fields to their pickers, the
     * dropdowns, the ownership radios and the Update button. It must be called after
     * initializeView, which finds every view touched here.
     */
    private void bindListener() {

        capturePhotoInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhoto(view);
            }
        });
        capturePhotoFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotofront(view);
            }
        });
        capturePhotoRear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotorearMethod(view);
            }
        });
        capturePhotoPolControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotopollution(view);
            }
        });
        capturePhotoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotoregisterMethod(view);
            }
        });
        capturePhotoRegisterback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotoregisterBackMethod(view);
            }
        });
        captureCommercial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotocommercial(view);
            }
        });
        capturefitnes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotofitnes(view);
            }
        });
        //Radio listner//
        rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_yes maps to 1 and rb_no to 2, and 1 is the default when neither is checked.
                if (rb_yes.isChecked()) {
                    vhc_owned_or_rented = "1";

                } else if (rb_no.isChecked()) {
                    vhc_owned_or_rented = "2";
                } else {
                    vhc_owned_or_rented = "1";
                }
            }
        });
        // Date picker listner
        vht_tvInsDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        vht_tvTaxDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID1);
            }
        });
        vht_tvPDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID2);
            }
        });
        tv_polDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID3);
            }
        });
        tv_RegDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID4);
            }
        });
        tv_CommercialDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID5);
            }
        });
        tv_fitnesExpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG_ID6);
            }
        });
        vht_autotvmodel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the adapter's item id as the vehicle type id. isValid rejects the form
                // while this is still null.
                vhc_type_id = String.valueOf(id);
            }
        });
        vht_tvYear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides any open keyboard, shows the year list and takes focus. Returning true
                // keeps the view's own touch handling from running.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // Hide keyboard.
                vht_tvYear.showDropDown();
                vht_tvYear.requestFocus();
                return true;
            }
        });
        // Date picker listner end

 /*    modal class listner  */
        vht_autotvmodel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once data loads, the setCabDetails methods replace this listener with an
                // identical one.
                vht_autotvmodel.showDropDown();
                return true;
            }

        });
 /*    modal class listner End  */

 /*     Button on click listner */
        btn_Update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled before the request so that repeated taps do not send
                // duplicate edits. The success, rejection, parse-error and network-error paths
                // turn it back on.
                if (isValid()) {
                    btn_Update.setEnabled(false);
                    updateVehicleInfo();
                }
            }
        });
        // Keeps the two ownership buttons mutually exclusive by clearing whichever one is not
        // checked.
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

    // onClickListener  END //


    private boolean isValid() {
        // Checks the form and reports every failing rule rather than stopping at the first. The
        // exception is the owner, tax date, registration expiry and registration image checks:
        // they form one else-if chain that reports just the first missing item. Each optional
        // document, namely permit, fitness, insurance and pollution, needs its image and its
        // expiry date together or neither.
        isValidationSuccess = true;

        vht_etVehicleNumber.setError(null);
        vht_etColor.setError(null);
        vht_autotvmodel.setError(null);
        vht_etVehicleOwner.setError(null);
        // Ownership is reported by toast, since the radio buttons carry no inline error.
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
        // Typing model text without picking from the list leaves vhc_type_id null and fails here.
        // When setCabDetails matches the loaded category, the id is already set.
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
            vht_etVehicleOwner.requestFocus();
            vht_etVehicleOwner.setError(getActivity().getString(R.string.warn_vhc_owner_name));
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
        // A permit image with no expiry date fails, and so does a date with no image. Fitness,
        // insurance and pollution below use the same pairing.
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
     * Finds the views, builds the year list, creates oHttpVendorClient, and reads vhc_id and
     * verify_check from the host activity's intent.
     */
    private void initializeView() {
        rg_car_ownership = (RadioGroup) view.findViewById(R.id.rg_car_ownership);
        rb_car_owned = (RadioButton) view.findViewById(R.id.rb_car_owned);
        rb_car_rented = (RadioButton) view.findViewById(R.id.rb_car_rented);
        cb_is_cng = (CheckBox) view.findViewById(R.id.cb_is_cng);
        cb_has_rooftop_carrier = (CheckBox) view.findViewById(R.id.cb_has_rooftop_carrier);
        //Edittext//
        vht_etVehicleNumber=view.findViewById(R.id.vht_etVehicleNumber);
        // The number cannot be edited here. Its text comes from the loaded vehicle, and the
        // formatting watcher runs on that setText.
        vht_etVehicleNumber.setEnabled(false);
        vht_etColor = (EditText) view.findViewById(R.id.vht_etColor);
        //DATE//
        vht_tvTaxDate = (TextView) view.findViewById(R.id.vht_tvTaxDate);
        vht_tvInsDate = (TextView) view.findViewById(R.id.vht_tvInsDate);
        vht_tvPDate = (TextView) view.findViewById(R.id.vht_tvPDate);
        tv_polDate = (TextView) view.findViewById(R.id.tv_polDate);
        tv_RegDate = (TextView) view.findViewById(R.id.tv_RegDate);
        tv_fitnesExpDate = (TextView) view.findViewById(R.id.tv_fitnesExpDate);
        tv_CommercialDate = (TextView) view.findViewById(R.id.tv_CommercialDate);
        vht_autotvmodel = (AutoCompleteTextView) view.findViewById(R.id.vht_autotvmodel);
        vht_tvYear = (AutoCompleteTextView) view.findViewById(R.id.vht_tvYear);


        // Year list: current year back to 40 years ago
        yearlist = new ArrayList<String>();
        // Counts down from the current year for 41 entries. With current year Y, the list is Y,
        // Y-1, down to Y-40.
        for (int i = Calendar.getInstance().get(Calendar.YEAR); i >= Calendar.getInstance().get(Calendar.YEAR) - 40; i--) {
            String d = String.valueOf(i);
            yearlist.add(d);
        }

        AutoCompleteTextAdapter adapter = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white, R.id.spin_item, yearlist);
        // A threshold of 1 lets the dropdown filter after one typed character.
        vht_tvYear.setThreshold(1);
        vht_tvYear.setAdapter(adapter);
        vht_etVehicleOwner = (EditText) view.findViewById(R.id.vht_etVehicleOwner);
        vht_etVehicleOwnerLName = (EditText) view.findViewById(R.id.vht_etVehicleOwnerLName);
        chb_vhc_attach = (CheckBox) view.findViewById(R.id.chb_vhc_attach);
        //Radio owned or rented
        tvvhc_owned_or_rented = (TextView) view.findViewById(R.id.tvvhc_owned_or_rented);
        rg_status = (RadioGroup) view.findViewById(R.id.rg_status);
        rb_yes = (RadioButton) view.findViewById(R.id.rb_yes);
        rb_no = (RadioButton) view.findViewById(R.id.rb_no);
        btn_Update = (Button) view.findViewById(R.id.btn_Update);
        //Image View
        capturePhotoInsurance = (ImageView) view.findViewById(R.id.capturePhotoInsurance);
        capturePhotoFont = (ImageView) view.findViewById(R.id.capturePhotoFont);
        capturePhotoRear = (ImageView) view.findViewById(R.id.capturePhotoRear);
        capturePhotoPolControl = (ImageView) view.findViewById(R.id.capturePhotoPolControl);
        capturePhotoRegister = (ImageView) view.findViewById(R.id.capturePhotoRegister);
        capturePhotoRegisterback = (ImageView) view.findViewById(R.id.capturePhotoRegisterback);
        captureCommercial = (ImageView) view.findViewById(R.id.captureCommercial);
        capturefitnes = (ImageView) view.findViewById(R.id.capturefitnes);

//        Visibility//
        ll_front_licensePlate= view.findViewById(R.id.ll_front_licensePlate);
        ll_back_licensePlate= view.findViewById(R.id.ll_back_licensePlate);
        ll_rcFront= view.findViewById(R.id.ll_rcFront);
        ll_rcBack= view.findViewById(R.id.ll_rcBack);
        ll_rc_expDate= view.findViewById(R.id.ll_rc_expDate);
        ll_commercialPermit= view.findViewById(R.id.ll_commercialPermit);
        ll_commercial_endDate= view.findViewById(R.id.ll_commercial_endDate);
        ll_fitnessCertificate= view.findViewById(R.id.ll_fitnessCertificate);
        ll_fitnessExpDate= view.findViewById(R.id.ll_fitnessExpDate);
        ll_insurancePic= view.findViewById(R.id.ll_insurancePic);
        ll_insuranceExpDate= view.findViewById(R.id.ll_insuranceExpDate);
        ll_PUC= view.findViewById(R.id.ll_PUC);
        ll_pucExpDate= view.findViewById(R.id.ll_pucExpDate);

        // Must exist before onCreateView checks connectivity and before any request is built.
        oHttpVendorClient = new VolleyVendorClient(getActivity());
        // The extra is read with get and converted with String.valueOf, so an integer extra
        // becomes its decimal text. Without the extra, vhc_id stays null, and the details request
        // later fails to parse it and is skipped after logging.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("vhc_id")) {
            vhc_id = String.valueOf(getActivity().getIntent().getExtras().get("vhc_id"));
        }
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("verify_check")) {
            verify_check = getActivity().getIntent().getExtras().getString("verify_check");
        }
    }


    // open gallery intent call method//
    private void getGalleryIntent(int requestCode) {
        // After the permission check passes, creates a temporary .jpg under the app's pictures
        // directory, makes its path saveImgPath for the compressor, and launches a gallery pick.
        // Without permission it asks for permissions instead, and the user has to tap the image
        // again.
        if (AppData.checkPermission(getActivity())) {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            File imageStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            if (!imageStorageDir.exists())
                imageStorageDir.mkdirs();
            // The file name joins the date as a yyyymmdd number, the time as an unpadded hhmmss
            // number and a random fraction. createTempFile also adds its own random part.
            String fileName = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File image = null;
            try {
                // If the file cannot be created, the picker is not opened and saveImgPath keeps
                // its previous value.
                image = File.createTempFile(fileName, ".jpg", imageStorageDir);
            } catch (IOException e) {
                GLogger.error(e);
                return;
            }
            saveImgPath = image.getAbsolutePath();
            uriSavedImage = Uri.fromFile(image);
            startActivityForResult(i, requestCode);
        } else {
            requestPermission();
        }

    }

    //Open camera intent call//
    private void getCameraIntent(int requestCode) {
        // Works like the gallery launch, except that the temp file is exposed through the app's
        // FileProvider authority, the package name plus .provider. It is passed as EXTRA_OUTPUT,
        // so the camera writes the full image there instead of returning it in the result Intent.
        if (AppData.checkPermission(getActivity())) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");  // local createing folder.
            if (!imageStorageDir.exists())                                          // if that folder not available.
                imageStorageDir.mkdirs();
            String fileName = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            try {
                camImgFile = File.createTempFile(fileName, ".jpg", imageStorageDir);       // create that file
            } catch (IOException e) {
                GLogger.error(e);
                return;
            }
            saveImgPath = camImgFile.getAbsolutePath();                             // get path of file.
            uriSavedImage = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", camImgFile);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(cameraIntent, requestCode);
        } else {
            requestPermission();
        }
    }


    /**
     * Asks whether the insurance image should come from the gallery, item 0, or the camera, item
     * 1, and launches the matching picker with that document's request code.
     */
    public void capturePhoto(View v) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());// get image source for loading image(camera or gallery)
        alertdialogbuilder.setTitle("Choose Image Source");
        String[] list = {"Gallery", "Camera"};
        alertdialogbuilder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(REQUEST_CODE_INSURANCE_CERT_FROM_GALLERY);
                        break;// open gallery method value 0
                    case 1:
                        getCameraIntent(REQUEST_CODE_INSURANCE_CERT_FROM_CAMERA);
                        break;// open camera method value 1
                }
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Same source dialog for the front licence plate. Results land under the front_plate key.
     */
    public void capturePhotofront(View v) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());// get image source for loading image(camera or gallery)
        alertdialogbuilder.setTitle("Choose Image Source");
        String[] list = {"Gallery", "Camera"};
        alertdialogbuilder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(REQUEST_CODE_LICENSE_FRONT_FROM_GALLERY);
                        break;// open gallery method value 0
                    case 1:
                        getCameraIntent(REQUEST_CODE_LICENSE_FRONT_FROM_CAMERA);
                        break;// open camera method value 1
                }
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Same source dialog for the rear licence plate. Results land under the rear_plate key.
     */
    public void capturePhotorearMethod(View v) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());// get image source for loading image(camera or gallery)
        alertdialogbuilder.setTitle("Choose Image Source");
        String[] list = {"Gallery", "Camera"};
        alertdialogbuilder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(REQUEST_CODE_LICENSE_REAR_FROM_GALLERY);
                        break;// open gallery method value 0
                    case 1:
                        getCameraIntent(REQUEST_CODE_LICENSE_REAR_FROM_CAMERA);
                        break;// open camera method value 1
                }
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Same source dialog for the pollution certificate. Results land under pollution_certificate.
     */
    public void capturePhotopollution(View v) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());// get image source for loading image(camera or gallery)
        alertdialogbuilder.setTitle("Choose Image Source");
        String[] list = {"Gallery", "Camera"};
        alertdialogbuilder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(REQUEST_CODE_POLLUTION_CERT_FROM_GALLERY);
                        break;// open gallery method value 0
                    case 1:
                        getCameraIntent(REQUEST_CODE_POLLUTION_CERT_FROM_CAMERA);
                        break;// open camera method value 1
                }
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Same source dialog for the registration front. Results land under reg_certificate.
     */
    public void capturePhotoregisterMethod(View v) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());// get image source for loading image(camera or gallery)
        alertdialogbuilder.setTitle("Choose Image Source");
        String[] list = {"Gallery", "Camera"};
        alertdialogbuilder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(REQUEST_CODE_RCBOOK_FROM_GALLERY);
                        break;// open gallery method value 0
                    case 1:
                        getCameraIntent(REQUEST_CODE_RCBOOK_FROM_CAMERA);
                        break;// open camera method value 1
                }
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Same source dialog for the commercial permit. Results land under permit_certificate.
     */
    public void capturePhotocommercial(View v) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());// get image source for loading image(camera or gallery)
        alertdialogbuilder.setTitle("Choose Image Source");
        String[] list = {"Gallery", "Camera"};
        alertdialogbuilder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(REQUEST_CODE_PERMIT_CERT_FROM_GALLERY);
                        break;// open gallery method value 0
                    case 1:
                        getCameraIntent(REQUEST_CODE_PERMIT_CERT_FROM_CAMERA);
                        break;// open camera method value 1
                }
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Same source dialog for the fitness certificate. Results land under fitness_certificate.
     */
    public void capturePhotofitnes(View v) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());// get image source for loading image(camera or gallery)
        alertdialogbuilder.setTitle("Choose Image Source");
        String[] list = {"Gallery", "Camera"};
        alertdialogbuilder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(REQUEST_CODE_FITNESS_CERT_FROM_GALLERY);
                        break;// open gallery method value 0
                    case 1:
                        getCameraIntent(REQUEST_CODE_FITNESS_CERT_FROM_CAMERA);
                        break;// open camera method value 1
                }
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Same source dialog for the registration back. Results land under reg_certificate_back.
     */
    public void capturePhotoregisterBackMethod(View v) {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());// get image source for loading image(camera or gallery)
        alertdialogbuilder.setTitle("Choose Image Source");
        String[] list = {"Gallery", "Camera"};
        alertdialogbuilder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(REQUEST_CODE_RCBOOK_BACK_FROM_GALLERY);
                        break;// open gallery method value 0
                    case 1:
                        getCameraIntent(REQUEST_CODE_RCBOOK_BACK_FROM_CAMERA);
                        break;// open camera method value 1
                }
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Packs hour, minute and second into one number as hour×10000 + minute×100 + second. For
     * example, 9:05:07 gives 90507, with no leading zero because the value is an int.
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR_OF_DAY) * 10000;
        int mins = c.get(Calendar.MINUTE) * 100;
        int secs = c.get(Calendar.SECOND);
        int currentTime = hours + mins + secs;
        Log.w("TIME:", String.valueOf(currentTime));
        return String.valueOf(currentTime);
    }

    /**
     * Packs the date into one number as year×10000 + month×100 + day, after raising Calendar's
     * zero-based month by one. Month 3 and day 7 add 307 to the year part.
     */
    private String getTodaysDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR) * 10000;
        int month = (c.get(Calendar.MONTH) + 1) * 100;
        int date = c.get(Calendar.DATE);
        int todaysDate = year + month + date;
        Log.w("DATE:", String.valueOf(todaysDate));
        return String.valueOf(todaysDate);
    }

    /**
     * Resolves a Uri to a file path through the content resolver's DATA column. With no cursor, it
     * returns the Uri's own path. The cursor is closed in finally even when reading fails. If the
     * cursor has no row or no DATA column, reading fails and the exception goes to the caller,
     * which catches and logs it.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) return contentURI.getPath();
        else {
            String fileString;
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                fileString = cursor.getString(idx);
            } finally {
                cursor.close();
            }
            return fileString;
        }
    }

    // Volley Request//
    private void volleyRequest(final String _uri, final int methodName) {
        // Fetches the vendor's vehicle types and caches them in VehicleTypeDTL, then requests this
        // vehicle's details. The details request runs after any response, even a malformed one,
        // whether or not "success" was "true".
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        // Type-list GET, sent through the queue that oHttpEIClient builds for this URL and the
        // vendor certificate.
        String strUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, strUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    VehicleTypeDTL vehicleTypeDTL = new VehicleTypeDTL(getActivity());
                    JSONObject jsonObject1 = new JSONObject(response);
                    if (jsonObject1.getString("success").equalsIgnoreCase("true")) {
                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                        int len = jsonArray.length();
                        // The cache is cleared only when the server returns at least one type, so
                        // an empty list leaves the earlier cached types in place.
                        if (jsonArray.length() > 0) {
                            vehicleTypeDTL.deleteallrecord();
                            for (int i = 0; i < len; i++) {
                                JSONObject pstObj = jsonArray.getJSONObject(i);

                                String vhtModelsId = pstObj.getString("vht_id");
                                String vhtMake = pstObj.getString("vht_make");
                                String vhtModel = pstObj.getString("vht_model");
                                // Each cached type gets its list position as the first constructor
                                // argument, along with the server's vht_id, make and model.
                                VehicleType vehicleType = new VehicleType(i, vhtModelsId, vhtMake, vhtModel);
                                vehicleTypeDTL.saveCabs(vehicleType);
                            }
                        }
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
                try {
                    // The spinner for this request ends here, just before volleyReqHandler shows
                    // its own.
                    ProgressDialogClass.DialogEnd();
                    Cab vhcbody = new Cab();
                    // A null or non-numeric vhc_id throws here, and no details are requested.
                    vhcbody.setId(Integer.parseInt(vhc_id));

                    Gson gson = new Gson();
                    String rawData = gson.toJson(vhcbody);

                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        oHttpVendorClient.setRawData(rawData);
                        volleyReqHandler("vendor/vehicle/getVehicleDetails",Request.Method.POST);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    ProgressDialogClass.DialogEnd();
                    // Shows VND-VHCF-NW followed by the current vehicleflag, which is normally 1
                    // during loading.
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

            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }


    /**
     * Prepares the picked images for upload after a successful edit. It reads the vehicle id from
     * the edit response, builds one descriptor per entry in oVehicleFileTable, and starts a
     * VolleyResponseVehicle on a new thread with the id, queue, descriptors and files. Nothing
     * starts when the response is null or unsuccessful, or when the table is empty.
     */
    private void imgProcess(JSONObject response) {
        queue = new ArrayBlockingQueue<Runnable>(9);
        if (response != null) {
            try {
                DataParser<Cab> parser = parseResponse(response);
                if (parser.isSuccess()) {
                    Cab cab = parser.getData();
                    String Cab_id = String.valueOf(cab.getId());

                    // To Add Cab ID into Image -- Start

                    JSONObject vhc_json = new JSONObject();
                    // Each descriptor's data is this JSON, for example {"vhc_id":"42"} for vehicle
                    // 42.
                    vhc_json.put("vhc_id", Cab_id);
                    String vehicleIdInfo = vhc_json.toString();

                    // To Add Cab ID into Image -- End

                    pData = new Hashtable<>();
                    countImage = 0;
                    Enumeration<String> e = oVehicleFileTable.keys();
                    while (e.hasMoreElements()) {
                        String key = e.nextElement();
                        // Upload names are the key followed by the id and .jpg. For example,
                        // insurance for vehicle 42 becomes insurance42.jpg.
                        String vFileName = key + Cab_id + ".jpg";

                        Hashtable<String, String> fileDetail = new Hashtable<>();

                        if (vFileName.contains(".jpg") == true) {
                            fileDetail.put(key + "_name", vFileName);
                        } else {
                            fileDetail.put(key + "_name", key + ".jpg");
                        }
                        fileDetail.put("key", key);
                        fileDetail.put("data", vehicleIdInfo);
                        fileDetail.put("vehiclePic", "1");

                        try {
                            // Pauses 500 ms per image on the thread that delivered the edit
                            // response, so four images delay the upload start by about two
                            // seconds.
                            Thread.sleep(500);
                        } catch (Exception ex) {
                            GLogger.error(ex);
                        }

                        // Hashtable enumeration order is unspecified, so the numeric keys need not
                        // follow the order in which the images were picked.
                        pData.put(String.valueOf(countImage), fileDetail);
                        countImage++;
                    }
                    if (pData.size() > 0) {
                        // The runnable receives the same file table object this fragment keeps
                        // filling, not a copy.
                        VolleyResponseVehicle volleyResponseVehicle = new VolleyResponseVehicle(Cab_id, queue, getActivity(), pData, oVehicleFileTable);
                        Thread volleyThread = new Thread(volleyResponseVehicle);
                        volleyThread.start();
                    }
                }
            } catch (Exception e) {
                GLogger.error(e);
                Sentry.captureException(e);
            }
        }
    }
    // Sending meta info response
    private void volleyRequestForUpdateCabData(final String _uri, final int methodName) {
        // Posts the edited vehicle held as raw data on oHttpVendorClient. On success it re-enables
        // Update, stores the returned cab and id, then uploads pending images through imgProcess
        // or, when there are none, moves on through checkVndNameWithOwnerName. A server rejection
        // sets vehicleflag to 3 and shows the errors, whose OK button goes back. A parse failure
        // or network error re-enables the button.
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        String strUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        jsonObjectRequest = new JsonObjectRequest(methodName, strUrl, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DataParser<Cab> vhcModel = null;
                        try {
                            vhcModel = parseResponse(response);
                            ProgressDialogClass.DialogEnd();
                            if (vhcModel.isSuccess()) {
                                btn_Update.setEnabled(true);
                                sCab = vhcModel.getData();
                                // The id is taken from the response, so imgProcess and the next
                                // screen use the server's id.
                                vhc_id = String.valueOf(vhcModel.getData().getId());
                                if (oVehicleFileTable.size() > 0) {
                                    // The next screen is not opened here. With files pending,
                                    // moving on waits for ACTION_DOC_UPLOAD_SUCCESS to reach
                                    // broadcastReceiver.
                                    imgProcess(response);
                                } else {
                                    checkVndNameWithOwnerName();
                                }
                            } else {
                                btn_Update.setEnabled(true);
                                vehicleflag=3;
                                ArrayList<String> vhclist = vhcModel.getErrors();
                                getErrors("Errors!", vhclist);//call
                            }
                        } catch (Exception e) {
                            GLogger.error(e);
                            ProgressDialogClass.DialogEnd();
                            btn_Update.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-VHCF-NW" + vehicleflag);
                    btn_Update.setEnabled(true);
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

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Converts the Volley JSONObject back to text and lets Gson map it into a DataParser of Cab.
     * Malformed content throws to the caller, which catches it.
     */
    private DataParser<Cab> parseResponse(JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<DataParser<Cab>>() {
        }.getType();
        DataParser<Cab> vhcModel = gson.fromJson(response.toString(), type);
        return vhcModel;
    }

    /**
     * Returns an empty string for null or for the literal text null in any case, such as NULL. Any
     * other string comes back unchanged.
     */
    @Override
    public String filterNullValue(String str) {
        return str != null && !str.equalsIgnoreCase("null") ? str : "";
    }

    /**
     * Requests the permissions the pickers need, chosen by API level. Level 33 and up asks for
     * camera plus media-read permissions, 29 and below for storage read and write plus camera, and
     * 30 to 32 for storage read plus camera. Results arrive in onRequestPermissionsResult under
     * code 123.
     */
    private void requestPermission() {
        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion >= 33) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                            GUtil.getMediaReadPermission(),
                             Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO},
                    123);
        } else if(Build.VERSION.SDK_INT <=29) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    123);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    123);
        }
    }

    /**
     * Reports whether every permission for the running API level is granted, using the same three
     * level bands as requestPermission. A single missing grant makes it false.
     */
    private boolean checkStoragePermission() {
        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion >= 33) {
            int camera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int readMedia = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
            int readAudio = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO);
            int readVideo = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO);
            if (camera == PackageManager.PERMISSION_GRANTED && readMedia == PackageManager.PERMISSION_GRANTED &&
                    readAudio == PackageManager.PERMISSION_GRANTED && readVideo == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else if( Build.VERSION.SDK_INT<=29) {
            int read = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int write = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int camera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

            if (read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED
                    && camera == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }else {
            int camera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int read = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

            if (camera == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. A refusal only shows a toast. The picker is not
        // reopened, so the user taps the image again after granting.
        if (requestCode != 123)
            return;
        if (!checkStoragePermission()) {
            Toast.makeText(getActivity(), "Please Grant All Permission !", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the form from a loaded vehicle: number, colour, tax date, model, year, flags,
     * ownership, owner names, and each document's expiry date and image. Server document paths are
     * kept in the path fields, so isValid and updateVehicleInfo treat those documents as present.
     * Any exception stops the filling at that point and is logged and sent to Sentry.
     */
    private void setCabDetails(Cab vhcModel) {
        try {

            vhc_id = String.valueOf(vhcModel.getId());
            CabCategory vhtModels = vhcModel.getCategory();
            vht_etVehicleNumber.setText(checkNull(vhcModel.getNumber()));
            vht_etColor.setText(checkNull(vhcModel.getColor()));

            if (vhcModel.getUntilDate() != null) {
                // Server dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy.
                vht_tvTaxDate.setText(
                        EIDateFormat.format(vhcModel.getUntilDate(), dateFormatInYMD, dateFormatInDMY));//formatting date
            }
            vhtmodellist = new VehicleTypeDTL(getActivity()).getCabModel();
            // The loop has no break, so if several cached types share the category id, the last
            // one sets the text. If none match, vhc_type_id stays unset and isValid will demand a
            // model pick.
            for (VehicleType vhcType : vhtmodellist) {
                if (vhcType.getId().equalsIgnoreCase(String.valueOf(vhtModels.getId()))) {
                    vhc_type_id = vhcType.getId();
                    vht_autotvmodel.setText(vhcType.getModel());
                }
            }
            // Replaces any earlier adapter. The touch listener below opens the list on every
            // touch.
            AutocompleteVehicleTypeAdapter adapterautotextModel = new AutocompleteVehicleTypeAdapter(getActivity(), R.layout.activity_add_new_cabs, R.id.spin_item, vhtmodellist);
            vht_autotvmodel.setThreshold(1);
            vht_autotvmodel.setAdapter(adapterautotextModel);
            vht_autotvmodel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    vht_autotvmodel.showDropDown();
                    return true;
                }

            });
 /*     autocoomplited On touched to model complited End  */
 /*     autocoomplited to year for model list start */
            vht_tvYear.setText(checkNull(vhcModel.getYear()));
            // Rebuilds the same 41-year list as initializeView.
            yearlist = new ArrayList<String>();
            for (int i = Calendar.getInstance().get(Calendar.YEAR); i >= Calendar.getInstance().get(Calendar.YEAR) - 40; i--) {
                String d = String.valueOf(i);
                yearlist.add(d);
            }
            AutoCompleteTextAdapter adapter = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white, R.id.spin_item, yearlist);
            vht_tvYear.setThreshold(1);
            vht_tvYear.setAdapter(adapter);
  /*     autocoomplited to year for model list start End  */
            cb_has_rooftop_carrier.setChecked(vhcModel.getRoofTop() == 1);
            // 1 means owned and 2 means rented. Any other value leaves both buttons as they are.
            if (vhcModel.getIsOwned() != null) {
                if (vhcModel.getIsOwned() == 1) {
                    rb_car_owned.setChecked(true);
                    rb_car_rented.setChecked(false);
                } else if (vhcModel.getIsOwned() == 2) {
                    rb_car_owned.setChecked(false);
                    rb_car_rented.setChecked(true);
                }
            }
            cb_is_cng.setChecked(vhcModel.getHasCNG() == 1);
            // owners details

            mDocumentRegistration = vhcModel.getRegistrationCertificate();// owner document details
            // Server paths are relative, so the host URL plus a slash is prefixed when loading
            // them.
            String imageUrl = oHttpEIClient.getHostUrl() + "/";
            if (mDocumentRegistration != null) {
                ownerrc = mDocumentRegistration.getOwner();// owners details
                if (ownerrc != null) {
                    if (ownerrc.getId() != null) {
                        ownerId = ownerrc.getId();
                    }
                    vht_etVehicleOwner.setText(checkNull(ownerrc.getFirstName()));
                    vht_etVehicleOwnerLName.setText(checkNull(ownerrc.getLastName()));
                }

                if (mDocumentRegistration.getExpiryDate() != null) {
                    tv_RegDate.setText(
                            EIDateFormat.format(mDocumentRegistration.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                }
                if (mDocumentRegistration.getDocuments() != null && mDocumentRegistration.getDocuments().size() > 0) {

                    // Index 0 of the registration documents is the front and index 1 the back,
                    // matching the order in which updateVehicleInfo sends them. checkNull turns a
                    // null path into an empty string, and empty or literal null paths load
                    // nothing.
                    rcBookPath = checkNull(mDocumentRegistration.getDocuments().get(0).getFrontPath());//rcBook front
                    if (!rcBookPath.equalsIgnoreCase("") && !rcBookPath.equalsIgnoreCase("null")) {
                        Picasso.get().load(imageUrl + rcBookPath).noFade().into(capturePhotoRegister);
                    }
                    if (mDocumentRegistration.getDocuments().size() > 1) {
                        rcBookPathBaCK = checkNull(mDocumentRegistration.getDocuments().get(1).getFrontPath());//rcBook back
                        if (!rcBookPathBaCK.equalsIgnoreCase("") && !rcBookPathBaCK.equalsIgnoreCase("null")) {
                            Picasso.get().load(imageUrl + rcBookPathBaCK).noFade().into(capturePhotoRegisterback);
                        }
                    }
                }
            }

            mInsurance = vhcModel.getInsurance();
            if (mInsurance != null) {

                if (mInsurance.getExpiryDate() != null) {
                    vht_tvInsDate.setText(
                            EIDateFormat.format(mInsurance.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                }
                if (mInsurance.getDocument() != null) {
                    insuranceCertPath = checkNull(mInsurance.getDocument().getFrontPath());
                    if (!insuranceCertPath.equalsIgnoreCase("") && !insuranceCertPath.equalsIgnoreCase("null")) {
                        Picasso.get().load(imageUrl + insuranceCertPath).resize(1280, 720).noFade().into(capturePhotoInsurance);
                    }
                }
            }

            //Front and back license plate - start

            mLicensePlate = vhcModel.getLicensePlate();// license plate details
            if (mLicensePlate != null && mLicensePlate.size() > 0) {
                if (mLicensePlate.get(0) != null) {
                    // Plate paths are held in locals here. licensePlateFrontPath and
                    // licensePlateBackPath keep whatever values they had, and updateVehicleInfo
                    // sends those.
                    String fPath = checkNull(mLicensePlate.get(0).getFrontPath());
                    if (!fPath.equalsIgnoreCase("") && !fPath.equalsIgnoreCase("null")) {
                        Picasso.get().load(imageUrl + fPath).resize(1280, 720).noFade().into(capturePhotoFont);
                    }
                }
                if (mLicensePlate.size() > 1) {
                    if (mLicensePlate.get(1) != null) {
                        String bPath = checkNull(mLicensePlate.get(1).getFrontPath());
                        if (!bPath.equalsIgnoreCase("") && !bPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(imageUrl + bPath).resize(1280, 720).noFade().into(capturePhotoRear);
                        }
                    }
                }
            }
            //Front and back license plate - end

            mpucCertificate = vhcModel.getPucCertificate();// puc certificate details
            if (mpucCertificate != null) {
                if (mpucCertificate.getExpiryDate() != null) {
                    tv_polDate.setText(
                            EIDateFormat.format(mpucCertificate.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                }
                if (mpucCertificate.getDocument() != null) {
                    pucInfoPath = checkNull(mpucCertificate.getDocument().getFrontPath());
                    if (!pucInfoPath.equalsIgnoreCase("") && !pucInfoPath.equalsIgnoreCase("null")) {
                        Picasso.get().load(imageUrl + pucInfoPath).noFade().resize(1280, 720).into(capturePhotoPolControl);
                    }
                }
            }

            // Commercial permit
            mcommercialPermit = vhcModel.getCommercialPermit();
            if (mcommercialPermit != null) {

                if (mcommercialPermit.getExpiryDate() != null) {
                    tv_CommercialDate.setText(
                            EIDateFormat.format(mcommercialPermit.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                }
                if (mcommercialPermit.getDocument() != null) {
                    permitCertPath = checkNull(mcommercialPermit.getDocument().getFrontPath());
                    if (!permitCertPath.equalsIgnoreCase("") && !permitCertPath.equalsIgnoreCase("null")) {
                        Picasso.get().load(imageUrl + permitCertPath).noFade().resize(1280, 720).into(captureCommercial);
                    }
                }

            }

            mFitness = vhcModel.getFitnessCertificate();// fitness certificate details
            if (mFitness != null) {

                if (mFitness.getExpiryDate() != null) {
                    tv_fitnesExpDate.setText(
                            EIDateFormat.format(mFitness.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                }
                if (mFitness.getDocument() != null) {
                    fitnessCertPath = checkNull(mFitness.getDocument().getFrontPath());
                    if (!fitnessCertPath.equalsIgnoreCase("") && !fitnessCertPath.equalsIgnoreCase("null")) {
                        Picasso.get().load(imageUrl + fitnessCertPath).noFade().resize(1280, 720).into(capturefitnes);
                    }
                }
            }

        } catch (Exception e) {
            GLogger.error(e);
            Sentry.captureException(e);
        }
    }//End setCabDetails

    /**
     * Prepares the form for re-entering a vehicle's details. It keeps the number, ownership and
     * owner id but clears colour, tax date, model, year and owner names. Then, for each document,
     * it shows or hides the picker and expiry rows by the server's required flags. A required item
     * starts blank and must be supplied. An item that is not required is hidden and keeps the
     * server's value or path.
     */
    private void setCabDetailsForExistingModel(Cab vhcModel) {
        try {

            Cab vhcModelExistedObject = new Cab();
            // Kept as the record the user started from.
            mExistingVhcModel = vhcModel;
            vhc_id = String.valueOf(vhcModel.getId());
            CabCategory vhtModels = vhcModel.getCategory();
            vht_etVehicleNumber.setText(vhcModel.getNumber());
            vht_etColor.setText("");
            vht_tvTaxDate.setText("");
            vhtmodellist = new VehicleTypeDTL(getActivity()).getCabModel();


            vht_autotvmodel.setText("");
            AutocompleteVehicleTypeAdapter adapterautotextModel = new AutocompleteVehicleTypeAdapter(getActivity(), R.layout.activity_add_new_cabs, R.id.spin_item, vhtmodellist);
            vht_autotvmodel.setThreshold(1);
            vht_autotvmodel.setAdapter(adapterautotextModel);
            vht_autotvmodel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    vht_autotvmodel.showDropDown();
                    return true;
                }

            });
 /*     autocoomplited On touched to model complited End  */
 /*     autocoomplited to year for model list start */
            vht_tvYear.setText("");
            // Reuses the year list built in initializeView.
            AutoCompleteTextAdapter adapter = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white, R.id.spin_item, yearlist);
            vht_tvYear.setThreshold(1);
            vht_tvYear.setAdapter(adapter);
            // Replaces the bindListener year listener. From here on, a touch opens the list
            // without hiding the keyboard.
            vht_tvYear.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    vht_tvYear.showDropDown();
                    return true;
                }

            });
  /*     autocoomplited to year for model list start End  */
            if (vhcModel.getIsOwned() != null) {
                if (vhcModel.getIsOwned() == 1) {
                    rb_car_owned.setChecked(true);
                    rb_car_rented.setChecked(false);
                } else if (vhcModel.getIsOwned() == 2) {
                    rb_car_owned.setChecked(false);
                    rb_car_rented.setChecked(true);

                }
            }
            // owners details

            mDocumentRegistration = vhcModel.getRegistrationCertificate();// owner document details
            String imageUrl = oHttpEIClient.getHostUrl() + "/";
            if (mDocumentRegistration != null) {
                ownerrc = mDocumentRegistration.getOwner();// owners details
                if (ownerrc != null) {
                    if (ownerrc.getId() != null) {
                        ownerId = ownerrc.getId();
                    }
                    vht_etVehicleOwner.setText("");
                    vht_etVehicleOwnerLName.setText("");
                }

                if (mDocumentRegistration.getExpiryDate() != null) {
                    // For a required expiry, the row is shown and cleared so that a new date must
                    // be picked. Otherwise the row is hidden and the server's date is filled in.
                    if (mDocumentRegistration.getExpiryDate().isRequired()) {
                        ll_rc_expDate.setVisibility(View.VISIBLE);
                        tv_RegDate.setVisibility(View.VISIBLE);
                        tv_RegDate.setText("");
                    } else {
                        ll_rc_expDate.setVisibility(View.GONE);
                        tv_RegDate.setText(EIDateFormat.format(mDocumentRegistration.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                    }
                }
                if (mDocumentRegistration.getDocuments() != null && mDocumentRegistration.getDocuments().size() > 0) {

                    // The server path is stored in rcBookPath only when the RC front is not
                    // required, so a required one has to be picked before isValid passes.
                    if (!mDocumentRegistration.getDocuments().get(0).isRequired()) {
                        ll_rcFront.setVisibility(View.GONE);
                        rcBookPath = checkNull(mDocumentRegistration.getDocuments().get(0).getFrontPath());//rcBook front
                        if (!rcBookPath.equalsIgnoreCase("") && !rcBookPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(imageUrl + rcBookPath).noFade().resize(1280, 720).into(capturePhotoRegister);
                        }
                    } else {
                        ll_rcFront.setVisibility(View.VISIBLE);
                    }
                    if (mDocumentRegistration.getDocuments().size() > 1) {
                        // The back follows the same rule. When it is required, the row is shown
                        // and no path is stored, so rcBookPathBaCK can stay null until a back
                        // image is picked.
                        if (!mDocumentRegistration.getDocuments().get(1).isRequired()) {
                            ll_rcBack.setVisibility(View.GONE);

                            rcBookPathBaCK = checkNull(mDocumentRegistration.getDocuments().get(1).getFrontPath());//rcBook back
                            if (!rcBookPathBaCK.equalsIgnoreCase("") && !rcBookPathBaCK.equalsIgnoreCase("null")) {
                                Picasso.get().load(imageUrl + rcBookPathBaCK).noFade().resize(1280, 720).into(capturePhotoRegisterback);
                            }
                        } else {
                            ll_rcBack.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }


            mInsurance = vhcModel.getInsurance();
            if (mInsurance != null) {

                if (mInsurance.getExpiryDate() != null) {

                    if (mInsurance.getExpiryDate().isRequired()) {
                        ll_insuranceExpDate.setVisibility(View.VISIBLE);
                        vht_tvInsDate.setVisibility(View.VISIBLE);
                        vht_tvInsDate.setText("");
                    } else {
                        ll_insuranceExpDate.setVisibility(View.GONE);
                        vht_tvInsDate.setText(EIDateFormat.format(mInsurance.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                    }
                }
                if (mInsurance.getDocument() != null) {

                    // For a required insurance image, the row is shown and insuranceCertPath is
                    // left unchanged, so the server's path is not adopted.
                    if (!mInsurance.getDocument().isRequired()) {
                        ll_insurancePic.setVisibility(View.GONE);
                        insuranceCertPath = checkNull(mInsurance.getDocument().getFrontPath());
                        if (!insuranceCertPath.equalsIgnoreCase("") && !insuranceCertPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(imageUrl + insuranceCertPath).noFade().resize(1280, 720).into(capturePhotoInsurance);
                        }
                    } else {
                        ll_insurancePic.setVisibility(View.VISIBLE);
                    }
                }
            }

            //Front and back license plate - start

            mLicensePlate = vhcModel.getLicensePlate();// license plate details
            if (mLicensePlate != null && mLicensePlate.size() > 0) {
                if (mLicensePlate.get(0) != null) {
                    // Plates follow the same visibility rule. Their paths are loaded for display
                    // and are not stored in the plate path fields.
                    if (!mLicensePlate.get(0).isRequired()) {
                        ll_front_licensePlate.setVisibility(View.GONE);
                        String fPath = checkNull(mLicensePlate.get(0).getFrontPath());
                        if (!fPath.equalsIgnoreCase("") && !fPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(imageUrl + fPath).noFade().resize(1280, 720).into(capturePhotoFont);
                        }
                    } else {
                        ll_front_licensePlate.setVisibility(View.VISIBLE);
                    }
                }
                if (mLicensePlate.size() > 1) {
                    if (mLicensePlate.get(1) != null) {
                        if (!mLicensePlate.get(1).isRequired()) {
                            ll_back_licensePlate.setVisibility(View.GONE);
                            String bPath = checkNull(mLicensePlate.get(1).getFrontPath());
                            if (!bPath.equalsIgnoreCase("") && !bPath.equalsIgnoreCase("null")) {
                                Picasso.get().load(imageUrl + bPath).noFade().resize(1280, 720).into(capturePhotoRear);
                            }
                        } else {
                            ll_back_licensePlate.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            //Front and back license plate - end

            mpucCertificate = vhcModel.getPucCertificate();// puc certificate details
            if (mpucCertificate != null) {
                if (mpucCertificate.getExpiryDate() != null) {

                    if (mpucCertificate.getExpiryDate().isRequired()) {
                        ll_pucExpDate.setVisibility(View.VISIBLE);
                        tv_polDate.setText("");
                    } else {
                        ll_pucExpDate.setVisibility(View.GONE);
                        tv_polDate.setText(EIDateFormat.format(mpucCertificate.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                    }
                }
                if (mpucCertificate.getDocument() != null) {

                    if (!mpucCertificate.getDocument().isRequired()) {
                        ll_PUC.setVisibility(View.GONE);
                        pucInfoPath = checkNull(mpucCertificate.getDocument().getFrontPath());
                        if (!pucInfoPath.equalsIgnoreCase("") && !pucInfoPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(imageUrl + pucInfoPath).noFade().resize(1280, 720).into(capturePhotoPolControl);
                        }
                    } else {
                        ll_PUC.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Commercial permit
            mcommercialPermit = vhcModel.getCommercialPermit();
            if (mcommercialPermit != null) {

                if (mcommercialPermit.getExpiryDate() != null) {
                    if (mcommercialPermit.getExpiryDate().isRequired()) {
                        ll_commercial_endDate.setVisibility(View.VISIBLE);
                        tv_CommercialDate.setText("");
                    } else {
                        ll_commercial_endDate.setVisibility(View.GONE);
                        tv_CommercialDate.setText(
                                EIDateFormat.format(mcommercialPermit.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                    }
                }
                if (mcommercialPermit.getDocument() != null) {

                    if (!mcommercialPermit.getDocument().isRequired()) {
                        ll_commercialPermit.setVisibility(View.GONE);
                        permitCertPath = checkNull(mcommercialPermit.getDocument().getFrontPath());
                        if (!permitCertPath.equalsIgnoreCase("") && !permitCertPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(imageUrl + permitCertPath).noFade().resize(1280, 720).into(captureCommercial);
                        }
                    } else {
                        ll_commercialPermit.setVisibility(View.VISIBLE);
                    }
                }

            }

            mFitness = vhcModel.getFitnessCertificate();// fitness certificate details
            if (mFitness != null) {

                if (mFitness.getExpiryDate() != null) {
                    if (mFitness.getExpiryDate().isRequired()) {
                        ll_fitnessExpDate.setVisibility(View.VISIBLE);
                        tv_fitnesExpDate.setText("");
                    } else {
                        ll_fitnessExpDate.setVisibility(View.GONE);
                        tv_fitnesExpDate.setText(
                                EIDateFormat.format(mFitness.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                    }
                }
                if (mFitness.getDocument() != null) {
                    if (!mFitness.getDocument().isRequired()) {
                        ll_fitnessCertificate.setVisibility(View.GONE);
                        fitnessCertPath = checkNull(mFitness.getDocument().getFrontPath());
                        if (!fitnessCertPath.equalsIgnoreCase("") && !fitnessCertPath.equalsIgnoreCase("null")) {
                            Picasso.get().load(imageUrl + fitnessCertPath).resize(1280, 720).noFade().into(capturefitnes);
                        }
                    } else {
                        ll_fitnessCertificate.setVisibility(View.VISIBLE);

                    }
                }
            }

        } catch (Exception e) {
            GLogger.error(e);
            Sentry.captureException(e);
        }
    }//End setCabDetailsForExistingModel




    /**
     * Builds the edit request from the form. It is a Cab with id, number, colour, year, CNG and
     * roof-top flags, ownership (1 owned, 2 otherwise), category and tax date, plus registration,
     * plate, permit, fitness, insurance and pollution sections. Dates go back to yyyy-MM-dd. The
     * Cab is serialised with Gson and posted when online. When offline, or on any exception, the
     * Update button is re-enabled.
     */
    private void updateVehicleInfo() {
        try {
            Cab editCabObj = new Cab();
            if (vhc_id != null) {
                editCabObj.setId(
                        Integer.parseInt(
                                vhc_id));
            }
            editCabObj.setNumber(
                    vht_etVehicleNumber.getText().toString());
            Person owner = new Person();
            editCabObj.setColor(
                    vht_etColor.getText().toString());
            editCabObj.setYear(
                    vht_tvYear.getText().toString());
            editCabObj.setHasCNG(
                    cb_is_cng.isChecked() ? 1 : 0);
            editCabObj.setRoofTop(
                    cb_has_rooftop_carrier.isChecked() ? 1 : 0);
            editCabObj.setIsOwned(
                    rb_car_owned.isChecked() ? 1 : 2);
            CabCategory cabCategory = new CabCategory();
            // vhc_type_id is non-null after isValid, but a non-numeric value throws here and lands
            // in the catch.
            cabCategory.setId(
                    Integer.valueOf(
                            vhc_type_id));
            editCabObj.setCategory(
                    cabCategory);
            if (!vht_tvTaxDate.getText().toString().equals("")) {
                editCabObj.setUntilDate(
                        EIDateFormat.format(
                                vht_tvTaxDate.getText().toString(),
                                dateFormatInDMY,
                                dateFormatInYMD));
            }

            // The owner names are trimmed. The registration section always carries two documents,
            // front type 5 and then back type 13, even when a path is null.
            RegistrationCertificate rc = new RegistrationCertificate();
            owner.setFirstName(
                    vht_etVehicleOwner.getText().toString().trim());
            owner.setLastName(
                    vht_etVehicleOwnerLName.getText().toString().trim());
            rc.setOwner(
                    owner);
            if (!tv_RegDate.getText().toString().equals("")) {
                Value value = new Value();
                value.setValue(EIDateFormat.format(tv_RegDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));
                rc.setExpiryDate(
                        value);
            }

            ArrayList<Document1> docRC = new ArrayList<>();
            Document1 doc = new Document1();
            doc.setType(typercfront);
            doc.setFrontPath(
                    rcBookPath);
            // A checksum exists only for a file picked on this screen, so a server-loaded document
            // is sent without one.
            if (rcBookChecksum != null) {
                doc.setChecksum(
                        rcBookChecksum);
            }
            docRC.add(doc);
            Document1 doc1 = new Document1();
            doc1.setType(typercback);
            doc1.setFrontPath(
                    rcBookPathBaCK);
            if (rcBookBackChecksum != null) {
                doc1.setChecksum(
                        rcBookBackChecksum);
            }
            docRC.add(doc1);
            rc.setDocuments(
                    docRC);
            editCabObj.setRegistrationCertificate(
                    rc);

            // Both plate documents are sent every time, type 2 front and type 3 back, with
            // whatever paths are held.
            ArrayList<Document1> docLicense = new ArrayList<>();
            Document1 docLicenseFront = new Document1();
            docLicenseFront.setType(typefrontlicense);
            docLicenseFront.setFrontPath(
                    licensePlateFrontPath);
            if (licensePlateFrontChecksum != null) {
                docLicenseFront.setChecksum(
                        licensePlateFrontChecksum);
            }
            docLicense.add(docLicenseFront);
            Document1 docLicenseBack = new Document1();
            docLicenseBack.setType(typebacklicense);
            docLicenseBack.setFrontPath(
                    licensePlateBackPath);
            if (licensePlateBackChecksum != null) {
                docLicenseBack.setChecksum(
                        licensePlateBackChecksum);
            }
            docLicense.add(docLicenseBack);
            editCabObj.setLicensePlate(
                    docLicense);

            // The permit document is attached only when a path exists, but the expiry Value is
            // always attached, empty when no date was picked. Fitness, insurance and pollution
            // follow the same shape.
            CommercialPermit commercialpermit = new CommercialPermit();
            Document1 permitcert = new Document1();
            if (permitCertPath != null) {
                if (permitCertChecksum != null) {
                    permitcert.setChecksum(
                            permitCertChecksum);
                }
                permitcert.setType(
                        typecommercialpermit);
                permitcert.setFrontPath(
                        permitCertPath);
                commercialpermit.setDocument(
                        permitcert);
            }
            Value value = new Value();
            if (!tv_CommercialDate.getText().toString().equals("")) {
                value.setValue(EIDateFormat.format(tv_CommercialDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));
            }
            commercialpermit.setExpiryDate(
                    value);
            editCabObj.setCommercialPermit(
                    commercialpermit);

            FitnessCertificate fitnesscert = new FitnessCertificate();
            Document1 fitness = new Document1();
            if (fitnessCertPath != null) {
                if (fitnessCertChecksum != null) {
                    fitness.setChecksum(
                            fitnessCertChecksum);
                }
                fitness.setType(
                        typefitness);
                fitness.setFrontPath(
                        fitnessCertPath);
                fitnesscert.setDocument(
                        fitness);
            }
            Value fitval = new Value();
            if (!tv_fitnesExpDate.getText().toString().equals("")) {
                fitval.setValue(EIDateFormat.format(tv_fitnesExpDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));
            }
            fitnesscert.setExpiryDate(
                    fitval);
            editCabObj.setFitnessCertificate(
                    fitnesscert);

            Insurance insurance = new Insurance();
            Document1 insurancedoc = new Document1();
            if (insuranceCertPath != null) {
                if (insuranceCertChecksum != null) {
                    insurancedoc.setChecksum(
                            insuranceCertChecksum);
                }
                insurancedoc.setType(
                        typeinsurance);
                insurancedoc.setFrontPath(
                        insuranceCertPath);
                insurance.setDocument(
                        insurancedoc);
            }
            Value vl = new Value();
            if (!vht_tvInsDate.getText().toString().equals("")) {
                vl.setValue(EIDateFormat.format(vht_tvInsDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));
            }
            insurance.setExpiryDate(
                    vl);
            editCabObj.setInsurance(
                    insurance);


            PUCCertificate puccert = new PUCCertificate();
            Document1 pucdoc = new Document1();
            if (pucInfoPath != null) {
                if (pucInfoChecksum != null) {
                    pucdoc.setChecksum(
                            pucInfoChecksum);
                }
                pucdoc.setType(
                        typePUC);
                pucdoc.setFrontPath(
                        pucInfoPath);
                puccert.setDocument(
                        pucdoc);
            }
            Value value2 = new Value();
            if (!tv_polDate.getText().toString().equals("")) {
                value2.setValue(EIDateFormat.format(tv_polDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));
            }
            puccert.setExpiryDate(
                    value2);
            editCabObj.setPucCertificate(
                    puccert);
            // Marks the update phase, so a network error reports VND-VHCF-NW2.
            vehicleflag=2;
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                Gson gson = new Gson();
                // The serialised Cab is stored on the shared client, where getBody in
                // volleyRequestForUpdateCabData reads it.
                String rawData = gson.toJson(editCabObj);
                oHttpVendorClient.setRawData(rawData);
                volleyRequestForUpdateCabData("vendor/vehicle/editVehicleInfo", Request.Method.POST);
            } else {
                // When offline, the button comes back with no request sent and no message shown.
                btn_Update.setEnabled(true);
            }

        } catch (Exception e) {
            GLogger.error(e);
            Sentry.captureException(e);
            btn_Update.setEnabled(true);
        }
    }

    /**
     * Joins the warnings with a blank line between them and a single newline after the last, then
     * shows them in an alert titled Validation fail!. For the list a, b the message is a, a blank
     * line, then b. An empty list gives an empty message.
     */
    private void showWarning(ArrayList<String> processedWarningMap) {
        StringBuilder fullWarning = new StringBuilder();
        if (processedWarningMap.size() > 0) {
            int counter = 0;
            for (String warning : processedWarningMap) {
                counter++;
                fullWarning.append(warning);
                if (counter == processedWarningMap.size()) {
                    fullWarning.append("\n");
                } else {
                    fullWarning.append("\n\n");
                }
            }
        }
        AlertDialog.Builder popupWarningDialog = new AlertDialog.Builder(getActivity());    //Failed popup
        popupWarningDialog
                .setMessage(fullWarning)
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
     * Handles the vehicle-details response. On success it stores the cab in sCab and fills the
     * form through setCabDetails. Otherwise it shows the server's errors when a list is present. A
     * parse failure is logged, and the form stays empty.
     */
    public void processFinishWithAsync(JSONObject result) {
        try {
            Gson gsonRC = new Gson();
            Type typeRC = new TypeToken<DataParser<Cab>>() {
            }.getType();
            DataParser<Cab> parserRC = gsonRC.fromJson(result.toString(), typeRC);
            if (parserRC.isSuccess()) {
                sCab = parserRC.getData();
                setCabDetails(sCab);
            } else {
                ArrayList<String> vhclist = parserRC.getErrors();
                if (vhclist != null) {
                    getErrors("Errors!", vhclist);//call
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }//End

    /**
     * Shows a custom dialog with the title and each error on its own line. Pressing OK closes the
     * dialog and calls the activity's onBackPressed, so a server error leads away from this
     * screen. errlist must not be null. The details and existing-model handlers check this before
     * calling.
     */
    private void getErrors(String title, ArrayList<String> errlist) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View prompt = inflater.inflate(R.layout.custom_dialog_notification, null);
        StringBuilder fullErrors = new StringBuilder();
        final AlertDialog notifyDialog = new AlertDialog.Builder(getActivity()).create();
        notifyDialog.setView(prompt);
        TextView txt_title = (TextView) prompt.findViewById(R.id.txt_Title);
        TextView txt_message = (TextView) prompt.findViewById(R.id.txt_Message);
        txt_title.setText(title);
        // A list of size zero leaves the message empty.
        if (errlist.size() != 0) {
            fullErrors = new StringBuilder();

            int numErrors = errlist.size();
            if (numErrors >= 1) {
                for (String error : errlist) {
                    fullErrors.append(error);
                    fullErrors.append("\n");
                }
            }
        }

        txt_message.setText(fullErrors.toString());
        // Web URLs are linked first and then every link kind Linkify supports, so the second call
        // also covers what the first one found.
        Linkify.addLinks(txt_message, Linkify.WEB_URLS);
        Linkify.addLinks(txt_message, Linkify.ALL);
        prompt.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDialog.dismiss();
                getActivity().onBackPressed();
            }

        });
        notifyDialog.show();
    }


    /**
     * Maps null to an empty string, so its results can be set as text and compared without a null
     * check. The literal text null passes through, which is why callers also test for it.
     */
    private String checkNull(String instr) {
        return instr != null ? instr : "";
    }
}// Class end
