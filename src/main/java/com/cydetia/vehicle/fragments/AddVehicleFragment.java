/*
 * Edits an existing vehicle or registers a new one, along with photos and expiry dates for its
 * registration, plates, insurance, pollution, permit and fitness documents. onCreateView requests
 * the vehicle-type list and stores it through VehicleTypeDTL. It then fills the form from the Cab
 * JSON in the "response" extra or, without that extra, prepares a blank form. Picked or captured
 * images pass through onActivityResult into oVehicleFileTable with checksums. The update button
 * runs isValid and then updateVehicleInfo, which posts the Cab as JSON. After success, imgProcess
 * hands the files to a VolleyResponseVehicle thread, and checkVndNameWithOwnerName opens the next
 * screen either directly or on ACTION_DOC_UPLOAD_SUCCESS.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

/**
 * Most state lives in fields shared by the listeners below, so the order of events matters. The
 * model autocomplete gets an adapter only after the type list is stored. vhc_id, the document
 * paths and the checksums set by earlier callbacks are read when the form is saved. vehiclemodel,
 * verify_check and sCab are static, so every instance of the fragment shares them.
 */
public class AddVehicleFragment extends BaseFragment {

    /**
     * Layout root from the last onCreateView. If the fragment's view is created again, the old
     * root is first detached from its parent and then a freshly inflated layout replaces it.
     */
    private View view;
    /**
     * Absolute path of the temporary JPEG made in getGalleryIntent or getCameraIntent just before
     * the picker starts. Both compress helpers pass it to ImageCompress as the target, and the
     * camera cases of onActivityResult use it as the picture path. Each new pick overwrites it, so
     * it only describes the latest request.
     */
    private String saveImgPath;
    /**
     * Uri of the same temporary file. It is a plain file Uri for gallery picks and a FileProvider
     * content Uri for the camera. For the camera it is also the EXTRA_OUTPUT target and the source
     * read by compressImgFromCamera.
     */
    private Uri uriSavedImage;
    private RadioGroup rg_status;
    private Button btn_Update;
    /**
     * Id of the registration certificate owner. setCabDetailsForExistingModel copies it only when
     * both the owner object and its id are present.
     */
    private Integer ownerId;

    EditText vht_etVehicleOwner;
    EditText vht_etVehicleOwnerLName;
    EditText vht_etVehicleNumber;
    EditText vht_etColor;

    AutoCompleteTextView vht_autotvmodel;
    AutoCompleteTextView vht_tvYear;
    /**
     * Vehicle types read back from VehicleTypeDTL after volleyRequest has stored the server list.
     * It backs the adapter of the model autocomplete.
     */
    private ArrayList<VehicleType> vhtmodellist;

    TextView vht_tvTaxDate;
    TextView vht_tvInsDate;
    TextView vht_tvPDate;
    TextView tv_RegDate;
    TextView tv_CommercialDate;
    TextView tv_fitnesExpDate;
    TextView tv_polDate;
    /**
     * Years offered in the year autocomplete, newest first. initializeView fills it from the
     * current year down to forty years earlier, 41 entries in all.
     */
    private ArrayList<String> yearlist;
    ImageView capturePhotoInsurance, capturePhotoFont, capturePhotoRear;
    ImageView capturePhotoPolControl, capturePhotoRegister, capturePhotoRegisterback;
    ImageView captureCommercial, capturefitnes;
    CheckBox cb_is_cng, cb_has_rooftop_carrier;
    private CheckBox chb_vhc_attach;
    private RadioButton rb_yes, rb_no;
    /**
     * Set by the rg_status listener: "1" when rb_yes is checked, "2" when rb_no is checked, and
     * "1" when neither is.
     */
    private String vhc_owned_or_rented;

    RadioButton rb_car_owned, rb_car_rented;
    RadioGroup rg_car_ownership;

    /**
     * Ids passed to showDialog. onCreateDialog maps each to its own OnDateSetListener and label:
     * 999 writes vht_tvInsDate, 998 vht_tvTaxDate, 997 vht_tvPDate, 996 tv_polDate, 995
     * tv_RegDate, 994 tv_CommercialDate and 993 tv_fitnesExpDate.
     */
    protected static final int DATE_DIALOG_ID = 999;
    protected static final int DATE_DIALOG_ID1 = 998;
    protected static final int DATE_DIALOG_ID2 = 997;
    protected static final int DATE_DIALOG_ID3 = 996;
    protected static final int DATE_DIALOG_ID4 = 995;
    protected static final int DATE_DIALOG_ID5 = 994;
    protected static final int DATE_DIALOG_ID6 = 993;
    public static VehicleModel vehiclemodel;

    /**
     * Bounded queue of capacity 9, created fresh in each imgProcess call and handed to
     * VolleyResponseVehicle together with the upload jobs.
     */
    private BlockingQueue queue;
    /**
     * Scratch values written by every date listener. After each pick, month holds the 1-based
     * month. hour records the hour of day when a date dialog is built.
     */
    private int hour;
    private int year;
    private int month;
    private int day;
    private String strdate1;
    private String strdate2;
    private String strdate;
    /**
     * Zero-padded two-digit day and month strings plus the year string, which the date listeners
     * join into dd-MM-yyyy labels.
     */
    private String month_new;
    private String year_new;
    private String day_new;
    /**
     * Copied from the "verify_check" intent extra in initializeView. Because it is static, the
     * last value read stays visible to other instances.
     */
    public static String verify_check;
    private SessionManager userSession;
    LinearLayout ll_front_licensePlate, ll_back_licensePlate, ll_rcFront, ll_rcBack,ll_rc_expDate;
    LinearLayout ll_commercialPermit, ll_commercial_endDate, ll_fitnessCertificate, ll_fitnessExpDate, ll_insurancePic;
    LinearLayout ll_insuranceExpDate, ll_PUC, ll_pucExpDate;

    /**
     * Request codes for startActivityForResult, one gallery code and one camera code per document
     * slot. The sixteen values cover 0 to 15 with no repeats, which lets onActivityResult tell
     * both slot and source apart. Any changed code must stay unique.
     */
    private final int REQUEST_CODE_LICENSE_REAR_FROM_GALLERY = 4;
    private final int REQUEST_CODE_LICENSE_REAR_FROM_CAMERA =5;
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
     * Document1 type codes that updateVehicleInfo puts on each document: 1 insurance, 2 front
     * plate, 3 back plate, 4 pollution, 5 registration front, 13 registration back, 6 permit and 7
     * fitness.
     */
    private final int typeinsurance = 1;
    private final int typefrontlicense = 2;
    private final int typebacklicense = 3;
    private final int typePUC = 4;
    private final int typercfront = 5;

    private final int typercback = 13;

    private final int typecommercialpermit = 6;
    private final int typefitness = 7;


    /**
     * Labels show dates as dd-MM-yyyy, while the Cab payload and stored values use yyyy-MM-dd.
     * EIDateFormat.format is called with these two patterns in one order or the other to convert
     * between them.
     */
    private final String dateFormatInDMY = "dd-MM-yyyy";
    private final String dateFormatInYMD = "yyyy-MM-dd";

    /**
     * Picture path per slot, recorded in onActivityResult. The camera cases load their preview
     * from these fields, while the compressed file goes into oVehicleFileTable.
     */
    private String picturePathIns = "";
    private String picturepathFLic = "";
    private String picturepathRLic = "";
    private String picturepathPol = "";
    private String picturepathReg = "";
    private String picturepathCom = "";
    private String picturepathFit = "";
    private String picturepathBckReg = "";

    Documents mDocuments;
    List<Document1> documents;
    List<Document1> mLicensePlate;
    /**
     * Certificate parts of the existing Cab, filled in setCabDetailsForExistingModel.
     * updateVehicleInfo reads them to decide which expiry dates must be later than now; a null
     * part or a null expiry date skips its check.
     */
    Insurance mInsurance;
    PUCCertificate mpucCertificate;
    RegistrationCertificate mDocumentRegistration;
    CommercialPermit mcommercialPermit;
    FitnessCertificate mFitness;
    /**
     * ownerrc is the registration owner of the existing Cab. updateVehicleInfo compares its first
     * and last names with the names typed into the form.
     */
    Person person, ownerrc;
    /**
     * HTTP helpers. oHttpEIClient is taken from oHttpVendorClient when connected, and it builds
     * URLs and request queues. oHttpVendorClient supplies params, headers, the certificate and the
     * raw JSON body.
     */
    private HttpEIClient oHttpEIClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private VolleyVendorClient oHttpVendorClient = null;
    private RequestQueue requestQueue = null;
    private StringRequest stringRequest = null;
    /**
     * Temporary file most recently created for a camera capture in getCameraIntent.
     */
    private File camImgFile = null;

    /**
     * Compressed image per document slot, keyed "insurance", "front_plate", "rear_plate",
     * "pollution_certificate", "reg_certificate", "reg_certificate_back", "permit_certificate" and
     * "fitness_certificate". Hashtable.put replaces an earlier pick for the same key, so only the
     * latest image of each slot is kept. An empty table makes a successful save skip imgProcess
     * and move straight on.
     */
    private Hashtable<String, File> oVehicleFileTable = new Hashtable<String, File>();
    private Cab mExistingVhcModel;
    TextView tvvhc_owned_or_rented;
    /**
     * Checksums from AppData.getFileChecksum of each compressed image. updateVehicleInfo attaches
     * one to its Document1 only when it is non-null, which means only for slots where an image was
     * picked in this session.
     */
    String insuranceCertChecksum, licensePlateFrontChecksum, licensePlateBackChecksum, pucInfoChecksum, rcBookChecksum,
            permitCertChecksum, fitnessCertChecksum,rcBookBackChecksum;

    /**
     * Upload jobs built by imgProcess, keyed by the decimal strings "0", "1" and so on. Each value
     * maps field names to strings for one file.
     */
    private Hashtable<String, Hashtable<String, String>> pData = new Hashtable<String, Hashtable<String, String>>();

    int countImage = 0;
    /**
     * Vehicle type id taken from the autocomplete item that was picked. It stays null until an
     * item is picked, which isValid rejects, and updateVehicleInfo parses it as an int.
     */
    private String vhc_type_id;
    /**
     * Vehicle number from the "vhc_number" intent extra. newCabAddition shows it when no existing
     * Cab is given.
     */
    private String vhc_number;
    /**
     * Path per document slot. After a pick it holds a local path. For an existing Cab whose
     * document is not required, it holds the path copied from the server. Null means no document:
     * isValid uses this for its date-versus-photo checks, and updateVehicleInfo uses it to decide
     * whether to include the document.
     */
    String insuranceCertPath, licensePlateFrontPath,rcBookPathBaCK, licensePlateBackPath, pucInfoPath, rcBookPath, permitCertPath, fitnessCertPath;
    private boolean isVehicleBeingAdded = false;
    /**
     * Last Cab that processFinishResponse parsed successfully. Being static, it is shared across
     * instances.
     */
    public static Cab sCab;
    /**
     * Id of the vehicle being edited, or the id the server returns after a save.
     * checkVndNameWithOwnerName passes it on as the "vhc_id" extra, and updateVehicleInfo uses 0
     * when it is null.
     */
    String vhc_id;
    public AsynResponse onClickListener;
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Raw Cab JSON from the "response" intent extra. When present, the form is filled from it
     * after the type list loads; otherwise a new vehicle is prepared.
     */
    private String responseEditCab;
    /**
     * Action of the local broadcast that leads to checkVndNameWithOwnerName. It is public and
     * static, so code outside this class can send it.
     */
    public static final String ACTION_DOC_UPLOAD_SUCCESS = "com.cydetia.vendor.cab.update.doc.upload.success";

    /**
     * Suffix of the network error code shown by the error listeners. It is 1 while the type list
     * loads, 2 once a save is sent and 3 after the server rejects a save, giving codes such as
     * "VND-VHCF-NW2".
     */
    int vehicleflag = 1;

    private boolean isValidationSuccess;

    /**
     * Registered in onResume and unregistered in onPause, so an upload-success broadcast moves on
     * to the next screen only while this fragment is resumed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_DOC_UPLOAD_SUCCESS is the only action added to the filter in onResume, so it
            // is the only case handled.
            switch (intent.getAction()) {
                case ACTION_DOC_UPLOAD_SUCCESS:
                    checkVndNameWithOwnerName();
                    break;
            }
        }
    };

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public AddVehicleFragment() {
    }

    /**
     * Compresses the camera output read from uriSavedImage, with saveImgPath as the target, and
     * returns the path ImageCompress reports. Both fields must already be set by getCameraIntent,
     * so this only works after that call.
     */
    private String compressImgFromCamera() {

        /*Call ImageCompress to compress the image from the camera*/
        return (new ImageCompress(getActivity())).compressImageNew(uriSavedImage, saveImgPath);
    }

    /**
     * Compresses the gallery image with saveImgPath as the target. It then turns the returned path
     * into a Uri and resolves it with getRealPathFromURI, which returns the Uri's own path when
     * the content resolver gives no cursor.
     */
    private String compressImgFromGallery(Uri selectedImage) {

        /*Call ImageCompress to compress the image from the gallery*/
        String compressedImage = (new ImageCompress(getActivity())).compressImageNew(selectedImage, saveImgPath);
        String image = new File(compressedImage).toString();
        return getRealPathFromURI(Uri.parse(image));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A view kept from an earlier onCreateView may still be attached to its old container. It
        // is detached before a new layout is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        view = inflater.inflate(R.layout.activity_edit_vehicle, container, false);

        // Sets up Sentry with a beforeSend hook. Returning null drops DEBUG-level events; every
        // other level is sent unchanged.
        SentryAndroid.init(getActivity(), options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel()))
                    return null;
                else
                    return event;
            });
        });

        // initializeView must run first. bindListener attaches to the views it finds, and the
        // connection check below uses the VolleyVendorClient it creates.
        userSession = new SessionManager(getActivity());
        initializeView();
        bindListener();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The type list is requested only when connected. Its response handler is the only caller
        // of processFinishResponse and newCabAddition, so without a connection the form is neither
        // filled from the extra nor prepared for a new vehicle.
        if (oHttpVendorClient.isConnected()) {
            vehicleflag = 1;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // Network errors during this first request report suffix 1.
            volleyRequest("vendor/vehicletype/vendor_cab_type_list", Request.Method.GET);

        }

        // Reformats the vehicle number as it changes into space-separated parts: two letters, one
        // or two digits, up to three letters and four digits. Text set programmatically by
        // newCabAddition and setCabDetailsForExistingModel also passes through this watcher.
        vht_etVehicleNumber.addTextChangedListener(new TextWatcher() {

            private final Pattern sPattern = Pattern.compile("^[a-zA-Z]{2} [0-9]{1,2} [a-zA-Z]{1,3} [0-9]{4}$");

            @Override
            public void afterTextChanged(Editable s) {
                String vehicleno = vht_etVehicleNumber.getText().toString().toUpperCase(Locale.getDefault());
                String data = s.toString();

                // Spaces are removed, then characters are fed one at a time into the current part.
                // A part that fully matches gets a trailing space. A part that could still match
                // with more characters is kept without one. Any other character ends the scan,
                // which drops it and everything after it.
                String strippedString = data.replace(" ", "");
                String[] myString = "[a-zA-Z]{2} [0-9]{1,2} [a-zA-Z]{0,3} [0-9]{4}".split(" ");

                myString[0] = "[a-zA-Z]{2}";                                // state name
                myString[1] = "[0-9]{1,2}";                                 // district code ( without 0x )
                myString[2] = "[a-zA-Z]{0,3}";                              // series
                myString[3] = "[0-9]{4}";                                   // unique digit number

                // tempString[i] holds the text for part i. Parts that are never reached stay null
                // and are skipped when joining.
                String[] tempString = new String[myString.length];      // temporary string holder

                // Only the first flag starts false. Each later flag is assigned when count first
                // moves to its part, before it is ever read.
                Boolean[] isMatched = new Boolean[myString.length];
                isMatched[0] = false;

                int count = 0;
                String temp = "";
                for (int i = 0; i < strippedString.length(); i++) {
                    temp = temp + strippedString.charAt(i);                 // appending one by one character

                    // Example with "MH12AB1234": "M" is a partial match and "MH" completes part 0.
                    // "1" no longer fits part 0, so count moves to the digits, and "12" completes
                    // them. "A" and "AB" fill the series, and "1" up to "1234" fill the last part,
                    // giving "MH 12 AB 1234".
                    if (Pattern.matches(myString[count], temp)) {           // checks against regular expression of each component
                        tempString[count] = temp + " ";
                        isMatched[count] = true;
                    } else if (!isMatched[count]) {
                        Pattern p = Pattern.compile(myString[count]);
                        Matcher m = p.matcher("");
                        m.reset(temp);
                        if (m.matches() != true && m.hitEnd() == true) {    // Expects more character when already partially matched

                            isMatched[count] = false;
                            tempString[count] = temp;
                        } else
                            break;
                    } else {
                        count++;
                        if (count == myString.length)
                            break;
                        temp = String.valueOf(strippedString.charAt(i));    // new string append begins
                        // count is 2 here, the series part. The series may be empty, so a digit
                        // starting it means there is no series. parseInt succeeds, count advances
                        // to the four-digit part, and "DL011234" becomes "DL 01 1234" with the
                        // null series skipped.
                        if (count >= 2 && count < 3) {    // Matched state and district code
                            try {
                                int x = Integer.parseInt(temp);     // if it is initial digit from 0-9 then it cannot be series
                                count++;                             // push to next component of RC number

                                if (Pattern.matches(myString[count], temp)) {
                                    tempString[count] = temp + " ";
                                    isMatched[count] = true;
                                } else {
                                    Pattern p = Pattern.compile(myString[count]);
                                    Matcher m = p.matcher("");
                                    m.reset(temp);
                                    if (m.matches() != true && m.hitEnd() == true) {

                                        isMatched[count] = false;
                                        tempString[count] = temp;
                                    } else
                                        break;
                                }
                            } catch (Exception e) {
                                if (Pattern.matches(myString[count], temp)) {
                                    tempString[count] = temp + " ";
                                    isMatched[count] = true;
                                } else {
                                    Pattern p = Pattern.compile(myString[count]);
                                    Matcher m = p.matcher("");
                                    m.reset(temp);
                                    if (m.matches() != true && m.hitEnd() == true) {

                                        isMatched[count] = false;
                                        tempString[count] = temp;
                                    } else
                                        break;
                                }
                            }
                        } else {
                            if (Pattern.matches(myString[count], temp)) {
                                tempString[count] = temp + " ";
                                isMatched[count] = true;
                            } else {
                                Pattern p = Pattern.compile(myString[count]);
                                Matcher m = p.matcher("");
                                m.reset(temp);
                                if (m.matches() != true && m.hitEnd() == true) {

                                    isMatched[count] = false;
                                    tempString[count] = temp;
                                } else
                                    break;
                            }
                        }
                    }
                }

                // The setText below would fire this watcher again, so the watcher is detached
                // while the text is replaced and reattached afterwards.
                vht_etVehicleNumber.removeTextChangedListener(this);

                // Non-empty parts are joined. trim removes the trailing space of a complete last
                // part, and letters are uppercased with Locale.ENGLISH before the cursor is moved
                // to the end.
                List<String> finalList = new ArrayList<String>();
                for (int i = 0; i < tempString.length; i++) {
                    String itemString = tempString[i];
                    if (itemString != null && itemString.trim().length() > 0) {
                        finalList.add(itemString);
                    }
                }
                String[] finalStringArray = finalList.toArray(new String[finalList.size()]);
                vht_etVehicleNumber.setText(TextUtils.join("", finalStringArray).trim().toUpperCase(Locale.ENGLISH));
                vht_etVehicleNumber.setSelection(vht_etVehicleNumber.getText().length());
                vht_etVehicleNumber.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });


        return view;
    }

    /**
     * Handles gallery and camera results for every document slot. Each case records the slot's
     * path fields, compresses the image, stores the file in oVehicleFileTable under the slot key,
     * computes its checksum and shows a preview. Gallery previews decode the compressed file.
     * Camera previews load the file at saveImgPath through Picasso, resized to 1280 by 720. A
     * result other than RESULT_OK, such as a cancelled pick, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            Uri selectedImage = null;
            String picturePath = null;
            // Gallery picks return a content Uri in data, which is resolved to a file path here.
            // Camera captures write to the EXTRA_OUTPUT file and use saveImgPath instead. A
            // failure while resolving is logged and reported to Sentry, and the switch still runs
            // with null values.
            if (data != null) {
                try {
                    selectedImage = data.getData();
                    picturePath = getRealPathFromURI(selectedImage);
                } catch (Exception e) {
                    GLogger.error(e);
                    Sentry.captureException(e);
                }
            }

            // Each request code maps back to one slot and one source, as set up by the capture
            // chooser methods.
            switch (requestCode) {

                // Gallery cases copy the resolved path into the slot's path fields, and
                // updateVehicleInfo sends that path as frontPath. The compressed file is what goes
                // into oVehicleFileTable.
                case REQUEST_CODE_INSURANCE_CERT_FROM_GALLERY:
                    if (data != null) {
                        try {
                            picturePathIns = picturePath;
                            insuranceCertPath = picturePath;
                            String imgPath = compressImgFromGallery(selectedImage);
                            File file = new File(imgPath);
                            // Replaces any earlier insurance image, so a second pick for this slot
                            // supersedes the first.
                            oVehicleFileTable.put("insurance", file);
                            // The checksum is taken from the compressed file that is stored in the
                            // table, not from the picked original.
                            insuranceCertChecksum = AppData.getFileChecksum(file);

                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                            capturePhotoInsurance.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            GLogger.error(e);

                        }
                    }
                    break;

                // Camera cases do not need data. They rely on saveImgPath and uriSavedImage, which
                // getCameraIntent set before the capture started.
                case REQUEST_CODE_INSURANCE_CERT_FROM_CAMERA:
                    try {
                        picturePathIns = saveImgPath;
                        insuranceCertPath = saveImgPath;
                        String imgPath = compressImgFromCamera();

                        File file = new File(imgPath);
                        oVehicleFileTable.put("insurance", file);
                        insuranceCertChecksum = AppData.getFileChecksum(file);

                        // The preview reads picturePathIns, which was just set to saveImgPath.
                        Picasso.get()
                                .load(new File(picturePathIns))
                                .resize(1280, 720)
                                .noFade()
                                .into(capturePhotoInsurance);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }

                    break;
                // Front plate from the gallery, stored under "front_plate" and previewed from the
                // compressed file.
                case REQUEST_CODE_LICENSE_FRONT_FROM_GALLERY:
                    if (data != null) {
                        try {
                            picturepathFLic = picturePath;
                            licensePlateFrontPath = picturePath;
                            String imgPath = compressImgFromGallery(selectedImage);
                            File file = new File(imgPath);
                            oVehicleFileTable.put("front_plate", file);
                            licensePlateFrontChecksum = AppData.getFileChecksum(file);

                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                            capturePhotoFont.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            GLogger.error(e);
                            Sentry.captureException(e);
                        }
                    }
                    break;
                // Front plate from the camera, stored under "front_plate" with the Picasso
                // preview.
                case REQUEST_CODE_LICENSE_FRONT_FROM_CAMERA:
                    try {

                        picturepathFLic = saveImgPath;
                        licensePlateFrontPath = saveImgPath;
                        String imgPath = compressImgFromCamera();

                        File file = new File(imgPath);
                        oVehicleFileTable.put("front_plate", file);
                        licensePlateFrontChecksum = AppData.getFileChecksum(file);

                        Picasso.get()
                                .load(new File(picturepathFLic))
                                .resize(1280, 720)
                                .noFade()
                                .into(capturePhotoFont);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Rear plate from the gallery, stored under "rear_plate".
                case REQUEST_CODE_LICENSE_REAR_FROM_GALLERY:
                    if (data != null) {
                        try {
                            picturepathRLic = picturePath;
                            licensePlateBackPath = picturePath;
                            String imgPath = compressImgFromGallery(selectedImage);
                            File file = new File(imgPath);
                            oVehicleFileTable.put("rear_plate", file);
                            licensePlateBackChecksum = AppData.getFileChecksum(file);

                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                            capturePhotoRear.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            GLogger.error(e);
                            Sentry.captureException(e);
                        }
                    }
                    break;
                // Rear plate from the camera, stored under "rear_plate".
                case REQUEST_CODE_LICENSE_REAR_FROM_CAMERA:
                    try {

                        picturepathRLic = saveImgPath;
                        licensePlateBackPath = saveImgPath;
                        String imgPath = compressImgFromCamera();

                        File file = new File(imgPath);
                        oVehicleFileTable.put("rear_plate", file);
                        licensePlateBackChecksum = AppData.getFileChecksum(file);

                        Picasso.get()
                                .load(new File(picturepathRLic))
                                .resize(1280, 720)
                                .noFade()
                                .into(capturePhotoRear);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;

                // Pollution certificate from the gallery, stored under "pollution_certificate".
                // pucInfoPath becomes non-null, so isValid then also requires tv_polDate.
                case REQUEST_CODE_POLLUTION_CERT_FROM_GALLERY:
                    try {
                        picturepathPol = picturePath;
                        pucInfoPath = picturePath;

                        String imgPath = compressImgFromGallery(selectedImage);
                        File file = new File(imgPath);
                        oVehicleFileTable.put("pollution_certificate", file);
                        pucInfoChecksum = AppData.getFileChecksum(file);

                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        capturePhotoPolControl.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Pollution certificate from the camera, same key and same effect on validation.
                case REQUEST_CODE_POLLUTION_CERT_FROM_CAMERA:

                    try {

                        picturepathPol = saveImgPath;
                        pucInfoPath = saveImgPath;
                        String imgPath = compressImgFromCamera();

                        File file = new File(imgPath);
                        oVehicleFileTable.put("pollution_certificate", file);
                        pucInfoChecksum = AppData.getFileChecksum(file);

                        Picasso.get()
                                .load(new File(picturepathPol))
                                .resize(1280, 720)
                                .noFade()
                                .into(capturePhotoPolControl);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }

                    break;

                // Registration front from the gallery, stored under "reg_certificate". rcBookPath
                // becomes non-null, which satisfies the registration-image check in isValid.
                case REQUEST_CODE_RCBOOK_FROM_GALLERY:
                    try {

                        picturepathReg = picturePath;
                        rcBookPath = picturePath;
                        String imgPath = compressImgFromGallery(selectedImage);

                        File file = new File(imgPath);
                        oVehicleFileTable.put("reg_certificate", file);
                        rcBookChecksum = AppData.getFileChecksum(file);

                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        capturePhotoRegister.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Registration front from the camera, stored under "reg_certificate". Failures
                // here are only logged.
                case REQUEST_CODE_RCBOOK_FROM_CAMERA:
                    try {

                        picturepathReg = saveImgPath;
                        rcBookPath = saveImgPath;
                        String imgPath = compressImgFromCamera();

                        File file = new File(imgPath);
                        oVehicleFileTable.put("reg_certificate", file);
                        rcBookChecksum = AppData.getFileChecksum(file);

                        Picasso.get()
                                .load(new File(picturepathReg))
                                .resize(1280, 720)
                                .noFade()
                                .into(capturePhotoRegister);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;

                // Permit from the gallery, stored under "permit_certificate". permitCertPath
                // becomes non-null, so isValid then also requires tv_CommercialDate.
                case REQUEST_CODE_PERMIT_CERT_FROM_GALLERY:
                    try {

                        picturepathCom = picturePath;
                        permitCertPath = picturePath;
                        String imgPath = compressImgFromGallery(selectedImage);

                        File file = new File(imgPath);
                        oVehicleFileTable.put("permit_certificate", file);
                        permitCertChecksum = AppData.getFileChecksum(file);

                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        captureCommercial.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;

                // Permit from the camera, same key and same effect on validation.
                case REQUEST_CODE_PERMIT_CERT_FROM_CAMERA:
                    try {

                        picturepathCom = saveImgPath;
                        permitCertPath = saveImgPath;
                        String imgPath = compressImgFromCamera();

                        File file = new File(imgPath);
                        oVehicleFileTable.put("permit_certificate", file);
                        permitCertChecksum = AppData.getFileChecksum(file);

                        Picasso.get()
                                .load(new File(picturepathCom))
                                .resize(1280, 720)
                                .noFade()
                                .into(captureCommercial);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;

                // Fitness certificate from the gallery, stored under "fitness_certificate".
                // isValid then requires tv_fitnesExpDate.
                case REQUEST_CODE_FITNESS_CERT_FROM_GALLERY:
                    try {

                        picturepathFit = picturePath;
                        fitnessCertPath = picturePath;
                        String imgPath = compressImgFromGallery(selectedImage);

                        File file = new File(imgPath);
                        oVehicleFileTable.put("fitness_certificate", file);
                        fitnessCertChecksum = AppData.getFileChecksum(file);

                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        capturefitnes.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;

                // Fitness certificate from the camera, same key and same effect on validation.
                case REQUEST_CODE_FITNESS_CERT_FROM_CAMERA:
                    try {

                        picturepathFit = saveImgPath;
                        fitnessCertPath = saveImgPath;
                        String imgPath = compressImgFromCamera();

                        File file = new File(imgPath);
                        oVehicleFileTable.put("fitness_certificate", file);
                        fitnessCertChecksum = AppData.getFileChecksum(file);

                        Picasso.get()
                                .load(new File(picturepathFit))
                                .resize(1280, 720)
                                .noFade()
                                .into(capturefitnes);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
                // Registration back from the camera, stored under "reg_certificate_back". Failures
                // here are only logged.
                case REQUEST_CODE_RCBOOK_BACK_FROM_CAMERA:
                    try {

                        picturepathBckReg = saveImgPath;
                        rcBookPathBaCK = saveImgPath;
                        String imgPath = compressImgFromCamera();

                        File file = new File(imgPath);
                        oVehicleFileTable.put("reg_certificate_back", file);
                        rcBookBackChecksum = AppData.getFileChecksum(file);

                        Picasso.get()
                                .load(new File(picturepathBckReg))
                                .resize(1280, 720)
                                .noFade()
                                .into(capturePhotoRegisterback);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                // Registration back from the gallery, stored under "reg_certificate_back".
                case REQUEST_CODE_RCBOOK_BACK_FROM_GALLERY:
                    try {

                        picturepathBckReg = picturePath;
                        rcBookPathBaCK = picturePath;
                        String imgPath = compressImgFromGallery(selectedImage);

                        File file = new File(imgPath);
                        oVehicleFileTable.put("reg_certificate_back", file);
                        rcBookBackChecksum = AppData.getFileChecksum(file);

                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        capturePhotoRegisterback.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        GLogger.error(e);
                        Sentry.captureException(e);
                    }
                    break;
            }
        }
    }

    /**
     * Registers for the upload-success broadcast. It is paired with the unregister in onPause, so
     * the receiver is only active while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOC_UPLOAD_SUCCESS);
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        /*Unregister broadcast receiver*/
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Parses the Cab JSON from the "response" extra. On success, the Cab is kept in sCab and shown
     * in the form. Otherwise, the server errors appear in a dialog whose OK button calls
     * onBackPressed. Malformed JSON is only logged, and the form stays empty.
     */
    public void processFinishResponse(String response) {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
            // DataParser<Cab> with a typed Cab inside.
            Type type = new TypeToken<DataParser<Cab>>() {
            }.getType();
            DataParser<Cab> dataParser = gson.fromJson(response, type);

            // A null error list on failure shows nothing, so the user stays on an empty form.
            if (dataParser.isSuccess()) {

                sCab = dataParser.getData();
                setCabDetailsForExistingModel(sCab);
            } else {
                ArrayList<String> errlist = dataParser.getErrors();
                if (errlist != null)
                    getErrors("Errors!", errlist);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Request code 123 comes from requestPermission. A denial of either checked permission shows a
     * toast. The pick is not restarted, so the user must tap the image again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // These test grantResults[0] and [1], which hold different permissions
                    // depending on the SDK branch taken in requestPermission.
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_EXTERNAL_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!(WRITE_EXTERNAL_STORAGE && READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(getActivity(), "Please Grant All Permission !", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Builds the date dialog for an id bound in bindListener, opening on today. Each returned
     * dialog belongs to one label. An unknown id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                Calendar cal1 = Calendar.getInstance();
                int year = cal1.get(Calendar.YEAR);
                int month = cal1.get(Calendar.MONTH);
                int day = cal1.get(Calendar.DAY_OF_MONTH);
                hour = cal1.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), datePickerListener, year, month, day);
                // The minimum is one second before now, so past days are blocked and today stays
                // selectable. Every case except DATE_DIALOG_ID2 applies this limit.
                datePickerDialog.getDatePicker().setMinDate(cal1.getTimeInMillis() - 1000);
                return datePickerDialog;
            case DATE_DIALOG_ID1:
                Calendar cal2 = Calendar.getInstance();
                int year2 = cal2.get(Calendar.YEAR);
                int month2 = cal2.get(Calendar.MONTH);
                int day2 = cal2.get(Calendar.DAY_OF_MONTH);
                hour = cal2.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog datePickerDialog1 = new DatePickerDialog(getActivity(), datePickerListener1, year2, month2, day2);
                datePickerDialog1.getDatePicker().setMinDate(cal2.getTimeInMillis() - 1000);
                return datePickerDialog1;
            case DATE_DIALOG_ID2:
                Calendar cal3 = Calendar.getInstance();
                int year3 = cal3.get(Calendar.YEAR);
                int month3 = cal3.get(Calendar.MONTH);
                int day3 = cal3.get(Calendar.DAY_OF_MONTH);
                hour = cal3.get(Calendar.HOUR_OF_DAY);

                // DATE_DIALOG_ID2 sets no minimum date, so vht_tvPDate also accepts past dates.
                return new DatePickerDialog(getActivity(), datePickerListener2, year3, month3, day3);
            case DATE_DIALOG_ID3:
                Calendar cal4 = Calendar.getInstance();
                int year4 = cal4.get(Calendar.YEAR);
                int month4 = cal4.get(Calendar.MONTH);
                int day4 = cal4.get(Calendar.DAY_OF_MONTH);
                hour = cal4.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog datePickerDialog2 = new DatePickerDialog(getActivity(), datePickerListener3, year4, month4, day4);
                datePickerDialog2.getDatePicker().setMinDate(cal4.getTimeInMillis() - 1000);
                return datePickerDialog2;
            case DATE_DIALOG_ID4:
                Calendar cal5 = Calendar.getInstance();
                int year5 = cal5.get(Calendar.YEAR);
                int month5 = cal5.get(Calendar.MONTH);
                int day5 = cal5.get(Calendar.DAY_OF_MONTH);
                hour = cal5.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog datePickerDialog3 = new DatePickerDialog(getActivity(), datePickerListener4, year5, month5, day5);
                datePickerDialog3.getDatePicker().setMinDate(cal5.getTimeInMillis() - 1000);
                return datePickerDialog3;
            case DATE_DIALOG_ID5:
                Calendar cal6 = Calendar.getInstance();
                int year6 = cal6.get(Calendar.YEAR);
                int month6 = cal6.get(Calendar.MONTH);
                int day6 = cal6.get(Calendar.DAY_OF_MONTH);
                hour = cal6.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog datePickerDialog4 = new DatePickerDialog(getActivity(), datePickerListener5, year6, month6, day6);
                datePickerDialog4.getDatePicker().setMinDate(cal6.getTimeInMillis() - 1000);
                return datePickerDialog4;
            case DATE_DIALOG_ID6:
                Calendar cal7 = Calendar.getInstance();
                int year7 = cal7.get(Calendar.YEAR);
                int month7 = cal7.get(Calendar.MONTH);
                int day7 = cal7.get(Calendar.DAY_OF_MONTH);
                hour = cal7.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog datePickerDialog5 = new DatePickerDialog(getActivity(), datePickerListener6, year7, month7, day7);
                datePickerDialog5.getDatePicker().setMinDate(cal7.getTimeInMillis() - 1000);
                return datePickerDialog5;
        }
        return null;
    }

    /**
     * Writes the picked date into vht_tvInsDate and strdate. Like the other six listeners, it
     * makes the picker's 0-based month 1-based and zero-pads day and month. Day 5 with
     * selectedMonth 2 becomes "05-03-" followed by the year. The shared year, month and day fields
     * keep the values of whichever listener fired last.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Acts only while the picker view is on screen.
            if (view.isShown()) {
                year = selectedYear;
                // DatePicker months run from 0 to 11, so 1 is added before formatting.
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar cal = new GregorianCalendar();

                final int minyr = -18;
                cal.add(Calendar.YEAR, minyr);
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
    /**
     * Same formatting as the first listener, written to vht_tvTaxDate and kept in strdate1.
     * isValid requires this label whenever an owner name is present.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar cal = new GregorianCalendar();
                final int minyr = -18;
                cal.add(Calendar.YEAR, minyr);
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
     * Same formatting, written to vht_tvPDate and kept in strdate2. Its dialog is the only one
     * without a minimum date.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar cal = new GregorianCalendar();
                final int minyr = -18;
                cal.add(Calendar.YEAR, minyr);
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
     * Same formatting, written to tv_polDate, which isValid pairs with the pollution image.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener3 = new DatePickerDialog.OnDateSetListener() {
        private String strdate3;

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar cal = new GregorianCalendar();
                final int minyr = -18;
                cal.add(Calendar.YEAR, minyr);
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
     * Same formatting, written to tv_RegDate, which isValid requires and updateVehicleInfo
     * compares with now when the registration date is required.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener4 = new DatePickerDialog.OnDateSetListener() {
        private String strdate4;

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar cal = new GregorianCalendar();
                final int minyr = -18;
                cal.add(Calendar.YEAR, minyr);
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
     * Same formatting, written to tv_CommercialDate, which isValid pairs with the permit image.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener5 = new DatePickerDialog.OnDateSetListener() {
        private String strdate5;

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                GregorianCalendar cal = new GregorianCalendar();
                final int minyr = -18;
                cal.add(Calendar.YEAR, minyr);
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
     * Same formatting, written to tv_fitnesExpDate, which isValid pairs with the fitness image.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener6 = new DatePickerDialog.OnDateSetListener() {
        private String strdate6;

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
                GregorianCalendar cal = new GregorianCalendar();
                final int minyr = -18;
                cal.add(Calendar.YEAR, minyr);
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
     * Shows the server errors in a custom dialog, one per line, with links made clickable.
     * Dismissing with OK also calls onBackPressed on the activity, so the user leaves the screen
     * instead of correcting the form.
     */
    private void getErrors(String titl, ArrayList<String> eList1) {

        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.custom_dialog_notification, null);
        StringBuilder stringBuilder = null;
        final AlertDialog notifyDialog = new AlertDialog.Builder(getActivity()).create();
        notifyDialog.setView(promptsView);
        TextView txt_Title = (TextView) promptsView.findViewById(R.id.txt_Title);
        TextView txt_Message = (TextView) promptsView.findViewById(R.id.txt_Message);

        txt_Title.setText(titl);

        // An empty list leaves stringBuilder null, so the message text is not set.
        if (eList1.size() != 0) {
            stringBuilder = new StringBuilder();
            if (eList1.size() >= 1) {
                for (String mesg : eList1) {
                    stringBuilder.append(mesg);
                    stringBuilder.append("\n");
                }
            }
        }

        if (stringBuilder != null)
            txt_Message.setText(stringBuilder.toString());

        // Links web URLs first, then applies ALL, which also covers email addresses, phone numbers
        // and map addresses.
        Linkify.addLinks(txt_Message, Linkify.WEB_URLS);
        Linkify.addLinks(txt_Message, Linkify.ALL);

        // The OK button dismisses the dialog and then triggers the activity's back handling.
        promptsView.findViewById(R.id.btn_Ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
                getActivity().onBackPressed();
            }
        });

        notifyDialog.show();
    }

    /**
     * Chooses the next screen after a successful save. Both destinations receive vhc_id, and this
     * activity finishes. Exceptions are only logged, which leaves the user on the form.
     */
    private void checkVndNameWithOwnerName() {
        try {
            String vendorName = userSession.getVendorType();
            String ownerName = vht_etVehicleOwner.getText().toString().trim() + " " + vht_etVehicleOwnerLName.getText().toString().trim();
            Intent i = null;
            // If the vehicle is not marked rented and the session's getVendorType value equals the
            // typed "first last" owner name ignoring case, VehicleListActivity opens. The name is
            // built with one space between the trimmed parts, so an empty last name leaves a
            // trailing space: first name "A" gives "A ", and that must match.
            if (!rb_car_rented.isChecked() && (userSession.getVendorType().equalsIgnoreCase(vht_etVehicleOwner.getText().toString().trim() + " " + vht_etVehicleOwnerLName.getText().toString().trim()))) {
                i = new Intent(getActivity(), VehicleListActivity.class);

            } else {
                // Rented vehicles, or an owner name that differs from the vendor value, go to
                // UpdateVehicleAgreementActivity with the untrimmed first name as "vhc_owner".
                i = new Intent(getActivity(), UpdateVehicleAgreementActivity.class);
                i.putExtra("vhc_owner", vht_etVehicleOwner.getText().toString());
            }
            // Set in both branches, so the next screen always gets the current vehicle id,
            // possibly null.
            i.putExtra("vhc_id", vhc_id);
            startActivity(i);
            getActivity().finish();


        } catch (Exception ex) {
            GLogger.error(ex);
        }
    }
    /**
     * Wires every control. Each image opens a Gallery/Camera chooser for its slot, each date label
     * opens its date dialog, the autocompletes open their lists on touch, and the update button
     * validates before saving. It must run after initializeView has found the views.
     */
    private void bindListener() {
        // The eight image views each call their own chooser method, which fixes the request codes
        // for that slot.
        capturePhotoInsurance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhoto(view);

            }
        });

        capturePhotoFont.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotofront(view);
            }
        });

        capturePhotoRear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotorearMethod(view);
            }
        });

        capturePhotoPolControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotopollution(view);
            }
        });

        capturePhotoRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotoregisterMethod(view);
            }
        });
        capturePhotoRegisterback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotoregisterBackMethod(view);

            }
        });

        captureCommercial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                capturePhotocommercial(view);
            }
        });

        capturefitnes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhotofitnes(v);
            }
        });

        // Maps the rg_status selection to "1" or "2", with "1" as the fallback.
        rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_yes.isChecked()) {
                    vhc_owned_or_rented = "1";
                } else if (rb_no.isChecked()) {
                    vhc_owned_or_rented = "2";
                } else {
                    vhc_owned_or_rented = "1";
                }
            }
        });

        // Each date label opens its own dialog id, and that id decides which label the chosen date
        // is written to.
        vht_tvInsDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        vht_tvTaxDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID1);
            }
        });

        vht_tvPDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID2);

            }
        });
        tv_polDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID3);
            }
        });

        tv_RegDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID4);
            }
        });

        tv_CommercialDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID5);
            }
        });

        tv_fitnesExpDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID6);
            }
        });

        // The adapter's item id for the picked row is kept as the vehicle type id.
        // updateVehicleInfo sends it as the category id and compares it with the existing
        // category. Typing text without picking keeps the previous value.
        vht_autotvmodel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                vhc_type_id = String.valueOf(l);

            }
        });


        // Consumes the touch by returning true, hides the keyboard and opens the year list, so the
        // year is chosen from the list rather than typed.
        vht_tvYear.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(v.getWindowToken(), 0);
                vht_tvYear.showDropDown();
                vht_tvYear.requestFocus();
                return true;
            }
        });
        // Opens the model list on any touch. setCabDetailsForExistingModel installs an equivalent
        // listener again.
        vht_autotvmodel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                vht_autotvmodel.showDropDown();
                return true;
            }
        });

        // Saving starts only after every validation passes. updateVehicleInfo can still stop with
        // a warning dialog.
        btn_Update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isValid()) updateVehicleInfo();

            }
        });

        // Keeps the owned and rented buttons mutually exclusive by unchecking the other one.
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
     * Checks the form and reports each problem as a field error or a toast. It keeps checking
     * after a failure so several problems show at once. The owner, tax date, registration date and
     * registration image checks form one else-if chain, so only the first failing one among them
     * is reported per tap. For each optional document, a photo without a date or a date without a
     * photo fails.
     */
    private boolean isValid() {
        isValidationSuccess = true;

        // Errors from a previous attempt are cleared first.
        vht_etVehicleNumber.setError(null);
        vht_etColor.setError(null);
        vht_autotvmodel.setError(null);
        vht_etVehicleOwner.setError(null);

        // Ownership must be chosen. A missing choice produces only a toast, not a field error.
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
        // Text alone is not enough; a model must have been picked from the list so that
        // vhc_type_id is set.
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
        // From here the checks are chained. Once the owner name is empty, the tax date,
        // registration date and registration image are not examined on this tap.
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

        // Permit photo and expiry date must come together. The fitness, insurance and pollution
        // pairs below follow the same rule, each reporting its own message.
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
     * Finds all views, builds the year list, creates the VolleyVendorClient and reads the
     * "vhc_number", "verify_check" and "response" intent extras. It must run before bindListener
     * and before the connection check in onCreateView.
     */
    private void initializeView() {
        rg_car_ownership = (RadioGroup) view.findViewById(R.id.rg_car_ownership);
        rb_car_owned = (RadioButton) view.findViewById(R.id.rb_car_owned);
        rb_car_rented = (RadioButton) view.findViewById(R.id.rb_car_rented);
        cb_is_cng = (CheckBox) view.findViewById(R.id.cb_is_cng);
        cb_has_rooftop_carrier = (CheckBox) view.findViewById(R.id.cb_has_rooftop_carrier);
        vht_etVehicleNumber = (EditText) view.findViewById(R.id.vht_etVehicleNumber);
        // The vehicle number is shown but cannot be edited here; it comes from the extra or from
        // the existing Cab.
        vht_etVehicleNumber.setEnabled(false);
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

        /*year autocomplete textView*/
        yearlist = new ArrayList<String>();
        // With current year Y the list runs Y, Y-1, down to Y-40. The same list is reused for a
        // new adapter in setCabDetailsForExistingModel.
        int yearend = Calendar.getInstance().get(Calendar.YEAR) - 40;
        for (int year = Calendar.getInstance().get(Calendar.YEAR); year >= yearend; year--) {
            String yearString = String.valueOf(year);
            yearlist.add(yearString);
        }
        // Create the adapter for the year list
        AutoCompleteTextAdapter yearAdapter = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white, R.id.spin_item, yearlist);
        // Set The Adapter
        vht_tvYear.setThreshold(1);
        // Threshold 1, set just above, starts suggestions after a single typed character.
        vht_tvYear.setAdapter(yearAdapter);
        vht_etVehicleOwner = (EditText) view.findViewById(R.id.vht_etVehicleOwner);
        vht_etVehicleOwnerLName = (EditText) view.findViewById(R.id.vht_etVehicleOwnerLName);
        chb_vhc_attach = (CheckBox) view.findViewById(R.id.chb_vhc_attach);
        tvvhc_owned_or_rented = (TextView) view.findViewById(R.id.tvvhc_owned_or_rented);
        rg_status = (RadioGroup) view.findViewById(R.id.rg_status);
        rb_yes = (RadioButton) view.findViewById(R.id.rb_yes);
        rb_no = (RadioButton) view.findViewById(R.id.rb_no);

        btn_Update = (Button) view.findViewById(R.id.btn_Update);

        capturePhotoInsurance = (ImageView) view.findViewById(R.id.capturePhotoInsurance);
        capturePhotoFont = (ImageView) view.findViewById(R.id.capturePhotoFont);
        capturePhotoRear = (ImageView) view.findViewById(R.id.capturePhotoRear);
        capturePhotoPolControl = (ImageView) view.findViewById(R.id.capturePhotoPolControl);
        capturePhotoRegister = (ImageView) view.findViewById(R.id.capturePhotoRegister);
        capturePhotoRegisterback = (ImageView) view.findViewById(R.id.capturePhotoRegisterback);
        captureCommercial = (ImageView) view.findViewById(R.id.captureCommercial);
        capturefitnes = (ImageView) view.findViewById(R.id.capturefitnes);
        ll_front_licensePlate = (LinearLayout) view.findViewById(R.id.ll_front_licensePlate);
        ll_back_licensePlate = (LinearLayout) view.findViewById(R.id.ll_back_licensePlate);
        ll_rcFront = (LinearLayout) view.findViewById(R.id.ll_rcFront);
        ll_rcBack = (LinearLayout) view.findViewById(R.id.ll_rcBack);
        ll_rc_expDate = (LinearLayout) view.findViewById(R.id.ll_rc_expDate);
        ll_commercialPermit = (LinearLayout) view.findViewById(R.id.ll_commercialPermit);
        ll_commercial_endDate = (LinearLayout) view.findViewById(R.id.ll_commercial_endDate);
        ll_fitnessCertificate = (LinearLayout) view.findViewById(R.id.ll_fitnessCertificate);
        ll_fitnessExpDate = (LinearLayout) view.findViewById(R.id.ll_fitnessExpDate);
        ll_insurancePic = (LinearLayout) view.findViewById(R.id.ll_insurancePic);
        ll_insuranceExpDate = (LinearLayout) view.findViewById(R.id.ll_insuranceExpDate);
        ll_PUC = (LinearLayout) view.findViewById(R.id.ll_PUC);
        ll_pucExpDate = (LinearLayout) view.findViewById(R.id.ll_pucExpDate);
        // Created here because onCreateView checks its connection right after initializeView
        // returns.
        oHttpVendorClient = new VolleyVendorClient(getActivity());
        // Each extra is read only when present. A missing "response" extra is what later selects
        // new-vehicle mode.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("vhc_number")) {
            vhc_number = String.valueOf(getActivity().getIntent().getExtras().get("vhc_number"));
        }
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("verify_check")) {
            verify_check = getActivity().getIntent().getExtras().getString("verify_check");
        }
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("response")) {
            responseEditCab = getActivity().getIntent().getExtras().getString("response");
        }
    }

    /**
     * Starts a gallery pick for the given slot code. With permission granted, it first creates a
     * temporary JPEG and records its path and Uri as the compression target. If that file cannot
     * be created, the pick is skipped. Without permission, it only asks for permissions, and the
     * user must tap again.
     */
    private void getGalleryIntent(int reqCode) {

        if (AppData.checkPermission(getActivity())) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");


            // The folder is "Android/data" inside the app's external Pictures directory. mkdirs
            // runs only when the folder is missing.
            File mediaStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            // The name prefix joins today's yyyymmdd number, the time number and a random double.
            // createTempFile adds its own unique part and the .jpg suffix.
            String timeStamp = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File gallery_imgFile = null;
            try {
                gallery_imgFile = File.createTempFile(timeStamp, ".jpg", mediaStorageDir);
            } catch (IOException e) {
                GLogger.error(e);
                // On failure the method returns before starting the pick, so saveImgPath keeps its
                // previous value.
                return;
            }
            saveImgPath = gallery_imgFile.getAbsolutePath();
            uriSavedImage = Uri.fromFile(gallery_imgFile);
            this.startActivityForResult(galleryIntent, reqCode);
        } else requestPermission();
    }

    /**
     * Starts the camera for the given slot code. saveImgPath and uriSavedImage are set before
     * launch so that onActivityResult can find the capture.
     */
    private void getCameraIntent(int reqCode) {

        if (AppData.checkPermission(getActivity())) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File mediaStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            String timeStamp = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            try {
                camImgFile = File.createTempFile(timeStamp, ".jpg", mediaStorageDir);
            } catch (IOException e) {
                GLogger.error(e);
                return;
            }
            saveImgPath = camImgFile.getAbsolutePath();

            // The file is exposed through FileProvider with authority "<package>.provider" and
            // passed as EXTRA_OUTPUT, so the camera writes the full image into it.
            uriSavedImage = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", camImgFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            this.startActivityForResult(cameraIntent, reqCode);
        } else requestPermission();
    }

    /**
     * Asks for the insurance image source. Index 0 starts a gallery pick and index 1 the camera,
     * each with the insurance request codes that onActivityResult maps back to this slot.
     */
    public void capturePhoto(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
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
     * Same chooser for the front plate, using the front-plate gallery and camera codes.
     */
    public void capturePhotofront(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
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
     * Same chooser for the rear plate.
     */
    public void capturePhotorearMethod(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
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
     * Same chooser for the pollution certificate.
     */
    public void capturePhotopollution(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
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
     * Same chooser for the registration front.
     */
    public void capturePhotoregisterMethod(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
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
     * Same chooser for the commercial permit.
     */
    public void capturePhotocommercial(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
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
     * Same chooser for the fitness certificate.
     */
    public void capturePhotofitnes(View v) {

        final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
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
    /**
     * Same chooser for the registration back.
     */
    public void capturePhotoregisterBackMethod(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                getGalleryIntent(REQUEST_CODE_RCBOOK_BACK_FROM_GALLERY);
                                break;
                            case 1:
                                getCameraIntent(REQUEST_CODE_RCBOOK_BACK_FROM_CAMERA);
                                break;
                        }
                    }
                });
        builder.show();
    }
    /**
     * Returns the time as the number HH*10000 + MM*100 + SS, without leading zeros. 9:05:07 gives
     * 90507 and 14:05:07 gives 140507, so the length varies. The value is also logged.
     */
    private String getCurrentTime() {
        String CTIME = "";
        Calendar calendar = Calendar.getInstance();
        CTIME = String.valueOf(1 * calendar.get(Calendar.HOUR_OF_DAY) * 10000 + 1 * calendar.get(Calendar.MINUTE) * 100 + 1 * calendar.get(Calendar.SECOND));
        Log.w("TIME:", CTIME);
        return CTIME;
    }

    /**
     * Returns year*10000 + (month index + 1)*100 + day. Month index 2 and day 9 add 309 to the
     * year times 10000, giving an eight-digit yyyymmdd number. The value is also logged.
     */
    private String getTodaysDate() {
        String todaysDate = "";
        Calendar calendar = Calendar.getInstance();
        //Add 1 to month - January is zero
        todaysDate = String.valueOf(1 * calendar.get(Calendar.YEAR) * 10000 + 1 * (calendar.get(Calendar.MONTH) + 1) * 100 + 1 * calendar.get(Calendar.DAY_OF_MONTH));
        Log.w("DATE:", todaysDate);
        return todaysDate;
    }

    /**
     * Resolves a Uri to a file path, reading the DATA column of the first row. The cursor is
     * closed in finally even when reading throws, and any exception goes to the caller.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        // Without a cursor from the content resolver, the Uri's own path is returned.
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            try {
                // Only the first row is read; moveToFirst's result is not checked before
                // getString.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String pathReturned = cursor.getString(idx);
                return pathReturned;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Sends the vehicle-type request while a spinner shows. When the success flag is "true" and
     * the data array is non-empty, every stored type is replaced with the received ones.
     * Afterwards, whether or not parsing worked, the spinner closes and the form is filled from
     * responseEditCab or prepared for a new vehicle. A network error closes the spinner and shows
     * the code built from vehicleflag.
     */
    private void volleyRequest(final String _uri, final int methodName) {

        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        // The full URL is built by oHttpEIClient from the method and the relative path.
        final String url = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            VehicleTypeDTL vehicleTypeDTL = new VehicleTypeDTL(getActivity());
                            JSONObject resObj = new JSONObject(response);

                            // Any other success value skips storing, but the form set-up below
                            // still runs.
                            if (resObj.getString("success").equalsIgnoreCase("true")) {
                                JSONArray mainArray = resObj.getJSONArray("data");
                                // An empty array keeps the stored types, because deletion happens
                                // only when replacements exist.
                                if (mainArray.length() > 0) {
                                    vehicleTypeDTL.deleteallrecord();
                                    for (int k = 0; k < mainArray.length(); k++) {
                                        JSONObject modelObj = mainArray.getJSONObject(k);
                                        String id = modelObj.getString("vht_id");
                                        String make = modelObj.getString("vht_make");
                                        String model = modelObj.getString("vht_model");
                                        // The loop index k becomes the local id of each stored
                                        // VehicleType, next to the server's vht_id, make and
                                        // model.
                                        VehicleType cabModel = new VehicleType(k, id, make, model);
                                        vehicleTypeDTL.saveCabs(cabModel);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                        // Runs after the parse attempt even if it threw, so the spinner closes and
                        // the form is set up in either case.
                        try {
                            ProgressDialogClass.DialogEnd();
                            // A non-null responseEditCab selects edit mode; otherwise the form is
                            // prepared for a new vehicle.
                            if (responseEditCab != null) {
                                processFinishResponse(responseEditCab);
                            } else newCabAddition();


                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }, new Response.ErrorListener() {
            // No form set-up happens on a network error, so the model list stays without an
            // adapter.
            @Override
            public void onErrorResponse(VolleyError e) {
                try {
                    ProgressDialogClass.DialogEnd();
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-VHCF-NW" + vehicleflag);
                } catch (Exception ex) {
                    GLogger.error(ex);
                }
            }
        }) {
            // Params and headers are supplied by oHttpVendorClient when the request is sent.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        // The queue is built from the client certificate for this URL. The retry policy comes from
        // AppData.geRetryPolicy with 5000.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }
    /**
     * Turns the picked files into upload jobs after a successful save. It reads the vehicle id
     * from the response and wraps it as {"vhc_id": id} JSON. Each entry of oVehicleFileTable
     * becomes one job. Jobs are numbered from "0" in Hashtable enumeration order, which is
     * unspecified. A non-empty set is handed, together with the files, to VolleyResponseVehicle on
     * a new thread.
     */
    private void imgProcess(JSONObject response) {

        // A new queue of capacity 9 is made on every call.
        queue = new ArrayBlockingQueue<Runnable>(9);
         if (response != null) {
            try {

                DataParser<Cab> dataParser = parseResponse(response);
                if (dataParser.isSuccess()) {

                    // This local vhc_id shadows the field. Both are read from the same save
                    // response.
                    String vhc_id = String.valueOf(dataParser.getData().getId());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("vhc_id", vhc_id);

                    String jsonString = jsonObject.toString();

                    pData = new Hashtable<String, Hashtable<String, String>>();
                    countImage = 0;
                    Enumeration<String> keySet = oVehicleFileTable.keys();

                    while (keySet.hasMoreElements()) {
                        String key = keySet.nextElement();
                        // For key "insurance" and id 57 the file name is "insurance57.jpg".
                        String fileName = key + vhc_id + ".jpg";

                        Hashtable<String, String> fileData = new Hashtable<String, String>();
                        if (fileName.contains(".jpg")) {
                            fileData.put(key + "_name", fileName);
                        } else {
                            fileData.put(key + "_name", key + ".jpg");
                        }

                        // Besides the "<key>_name" entry, each job carries the key, the vehicle
                        // JSON as "data" and "vehiclePic" set to "1".
                        fileData.put("key", key);
                        fileData.put("data", jsonString);
                        fileData.put("vehiclePic", "1");

                        try {
                            // Waits half a second per file on the calling thread before adding the
                            // job, so three files add about 1.5 seconds.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            GLogger.error(e);
                        }

                        // countImage and pData are reset at the start of each call.
                        pData.put(String.valueOf(countImage), fileData);
                        countImage++;
                    }

                    // The thread gets the id, the queue, the activity, the jobs and the file table
                    // itself.
                    if (pData.size() > 0) {
                        VolleyResponseVehicle runnable = new VolleyResponseVehicle(vhc_id, queue, getActivity(), pData, oVehicleFileTable);
                        new Thread(runnable).start();
                    }
                }
            } catch (Exception e) {
                GLogger.error(e);
                Sentry.captureException(e);
            }
        }
    }

    /**
     * Posts the Cab JSON prepared by updateVehicleInfo. The body comes from getRawData, so
     * setRawData must be called first. The URL path decides whether the vehicle is edited or
     * added.
     */
    private void volleyRequestForUpdateCabData(final String _uri, final int methodName) {

        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        final String url = oHttpEIClient.getHostUrl(methodName, _uri);
        // The body argument is null because getBody below supplies it.
        jsonObjectRequest = new JsonObjectRequest(methodName, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogClass.DialogEnd();
                        DataParser<Cab> dataParser = parseResponse(response);
                        // On success the field vhc_id is taken from the response before anything
                        // else uses it.
                        if (dataParser.isSuccess()) {
                            vhc_id = String.valueOf(dataParser.getData().getId());

                            // With images pending, the next screen opens only through the
                            // ACTION_DOC_UPLOAD_SUCCESS receiver. With none, it opens here at
                            // once.
                            if (oVehicleFileTable.size() > 0) {
                                imgProcess(response);

                            } else checkVndNameWithOwnerName();
                        } else {
                            // A rejected save switches the error suffix to 3 and shows the server
                            // errors, whose OK button calls onBackPressed.
                            vehicleflag = 3;
                            ArrayList<String> errList = dataParser.getErrors();
                            if (errList != null)
                                getErrors("Errors!", errList);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-VHCF-NW" + vehicleflag);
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

            // Returns the JSON that updateVehicleInfo stored with setRawData.
            @Override
            public byte[] getBody() {

                return oHttpVendorClient.getRawData();
            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Converts a JSON response into DataParser<Cab> through its string form. The anonymous
     * TypeToken keeps the generic argument that Gson needs.
     */
    private DataParser<Cab> parseResponse(JSONObject response) {

        Gson gson = new Gson();
        Type type = new TypeToken<DataParser<Cab>>() {
        }.getType();

        DataParser<Cab> dataParser = gson.fromJson(response.toString(), type);
        return dataParser;
    }

    /**
     * Treats null and the text "null" in any letter case as empty and returns "". Every other
     * string is returned unchanged.
     */
    @Override
    public String filterNullValue(String in) {
        if (in != null && !in.equalsIgnoreCase("null"))
            return in;
        else
            return "";
    }
    /**
     * Asks for image-related permissions with request code 123, which onRequestPermissionsResult
     * handles. The set requested depends on the SDK level.
     */
    private void requestPermission() {
        // From Android 13, asks for the camera, the media-read permission chosen by GUtil, audio
        // and video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                            GUtil.getMediaReadPermission(),
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO},
                    123);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // Up to Android 10, asks for storage write, storage read and the camera.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    123);
        } else {
            // Between those levels, asks for storage read and the camera.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    123);
        }
    }

    /**
     * Fills the form from an existing Cab and keeps it in mExistingVhcModel for the comparisons in
     * updateVehicleInfo. Number and ownership are shown. Color, tax date, model, year and owner
     * names are cleared and must be entered again. For each certificate, a required date or image
     * shows its row empty; one that is not required hides the row, shows the stored date as
     * dd-MM-yyyy and copies the stored path. An exception stops filling midway and is logged and
     * reported.
     */
    private void setCabDetailsForExistingModel(Cab Cabuddie) {
        String fullPath = "";
        try {
            Cab cabObj = new Cab();
            cabObj=Cabuddie;
            mExistingVhcModel = cabObj;

            vhc_id = String.valueOf(Cabuddie.getId());
            CabCategory oCabCategory = Cabuddie.getCategory();


            // Passes through the number watcher, which reformats the number into spaced parts.
            vht_etVehicleNumber.setText(Cabuddie.getNumber());
            vht_etColor.setText("");

                    vht_tvTaxDate.setText("");
            VehicleTypeDTL vehicleTypeDTL = new VehicleTypeDTL(getActivity());
            // Reads the types that volleyRequest stored just before this call.
            vhtmodellist = vehicleTypeDTL.getCabModel();
            vht_autotvmodel.setText("");
            AutocompleteVehicleTypeAdapter autocompleteVehicleTypeAdapter = new AutocompleteVehicleTypeAdapter(getActivity(), R.layout.activity_add_new_cabs, R.id.spin_item, vhtmodellist);
            vht_autotvmodel.setThreshold(1);
            vht_autotvmodel.setAdapter(autocompleteVehicleTypeAdapter);
            // Replaces the touch listener set in bindListener with one that also opens the list.
            vht_autotvmodel.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    vht_autotvmodel.showDropDown();
                    return true;
                }
            });

            vht_tvYear.setText("");
            AutoCompleteTextAdapter yearAdapter = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white, R.id.spin_item, yearlist);
            vht_tvYear.setThreshold(1);
            vht_tvYear.setAdapter(yearAdapter);
            vht_tvYear.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    vht_tvYear.showDropDown();
                    return true;
                }
            });
            // 1 checks owned and 2 checks rented. Any other value, or null, leaves both buttons as
            // they were.
            if (Cabuddie.getIsOwned() != null) {
                int isCabowned = Cabuddie.getIsOwned().intValue();
                if (isCabowned == 1) {
                    rb_car_owned.setChecked(true);
                    rb_car_rented.setChecked(false);
                } else if (isCabowned == 2) {
                    rb_car_owned.setChecked(false);
                    rb_car_rented.setChecked(true);
                }
            }

            // The owner, the expiry date and the two document sides are handled only when the
            // registration certificate is present.
            mDocumentRegistration = Cabuddie.getRegistrationCertificate();
            // Server document paths are relative; this prefix of host URL plus "/" turns them into
            // loadable image URLs.
            fullPath = oHttpEIClient.getHostUrl() + "/";
            if(mDocumentRegistration!=null){
            ownerrc = mDocumentRegistration.getOwner();
            if (ownerrc != null) {
                // ownerId changes only when the owner carries an id.
                if (ownerrc.getId() != null) {

                    ownerId = ownerrc.getId();
                }

                // The name fields are cleared while ownerrc keeps the stored names, which
                // updateVehicleInfo compares with what is typed again.
                vht_etVehicleOwner.setText("");
                vht_etVehicleOwnerLName.setText("");
            }


            // A required date shows its row with an empty label so the user must pick one. A date
            // that is not required hides its row and shows the stored yyyy-MM-dd value as
            // dd-MM-yyyy.
            if (mDocumentRegistration.getExpiryDate() != null) {
                if (mDocumentRegistration.getExpiryDate().isRequired()) {
                    ll_rc_expDate.setVisibility(View.VISIBLE);
                    tv_RegDate.setVisibility(View.VISIBLE);
                    tv_RegDate.setText("");
                } else {
                    ll_rc_expDate.setVisibility(View.GONE);
                    tv_RegDate.setText(EIDateFormat.format(mDocumentRegistration.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                }
            }

            // Sides that are required keep their row visible and leave rcBookPath or
            // rcBookPathBaCK untouched, so isValid still asks for a new image.
            if (mDocumentRegistration.getDocuments() != null && mDocumentRegistration.getDocuments().size() > 0) {
                // Index 0 is the front of the RC and index 1 the back. Each path is set only
                // when that side is not required.
                if (!mDocumentRegistration.getDocuments().get(0).isRequired()) {
                    ll_rcFront.setVisibility(View.GONE);
                    rcBookPath = checkNull(mDocumentRegistration.getDocuments().get(0).getFrontPath());

                    // Only a path that is neither empty nor the text "null" is loaded; checkNull
                    // has already turned null into "".
                    if (!rcBookPath.equalsIgnoreCase("") && !rcBookPath.equalsIgnoreCase("null"))
                        Picasso.get()
                                .load(fullPath + "" + rcBookPath)
                                .resize(1280, 720)
                                .noFade()
                                .into(capturePhotoRegister);

                } else ll_rcFront.setVisibility(View.VISIBLE);

                // The back side is handled only when the list has a second entry.
                if(mDocumentRegistration.getDocuments().size()>1) {
                    if (!mDocumentRegistration.getDocuments().get(1).isRequired()) {
                        ll_rcBack.setVisibility(View.GONE);
                        rcBookPathBaCK = checkNull(mDocumentRegistration.getDocuments().get(1).getFrontPath());
                        if (!rcBookPathBaCK.equalsIgnoreCase("") && !rcBookPathBaCK.equalsIgnoreCase("null"))
                            Picasso.get()
                                    .load(fullPath + "" + rcBookPathBaCK)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(capturePhotoRegisterback);

                    } else ll_rcBack.setVisibility(View.VISIBLE);
                }}
            }
            // Insurance follows the same required/not-required rule for its expiry date and its
            // image.
            mInsurance = Cabuddie.getInsurance();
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
                // A stored insurance image fills insuranceCertPath, so isValid then also requires
                // the insurance date.
                if (mInsurance.getDocument() != null) {

                    if (!mInsurance.getDocument().isRequired()) {
                        ll_insurancePic.setVisibility(View.GONE);
                        insuranceCertPath = checkNull(mInsurance.getDocument().getFrontPath());
                        if (!insuranceCertPath.equalsIgnoreCase("") && !insuranceCertPath.equalsIgnoreCase("null"))
                            Picasso.get()
                                    .load(fullPath + "" + insuranceCertPath)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(capturePhotoInsurance);

                    } else ll_insurancePic.setVisibility(View.VISIBLE);
                }
            }
            // For plates, the stored path only feeds the preview. licensePlateFrontPath and
            // licensePlateBackPath are not set here, so the payload carries a plate path only
            // after a new pick. Plate previews load without the 1280 by 720 resize.
            mLicensePlate = Cabuddie.getLicensePlate();
            if (mLicensePlate != null && mLicensePlate.size() > 0) {

                if (mLicensePlate.get(0) != null) {
                    if (!mLicensePlate.get(0).isRequired()) {
                        ll_front_licensePlate.setVisibility(View.GONE);
                        String path = checkNull(mLicensePlate.get(0).getFrontPath());
                        if (!path.equalsIgnoreCase("") && !path.equalsIgnoreCase("null"))
                            Picasso.get()
                                    .load(fullPath + path)
                                    .noFade()
                                    .into(capturePhotoFont);
                    } else ll_front_licensePlate.setVisibility(View.VISIBLE);

                }
                // The back plate is handled only when a second, non-null entry exists.
                if (mLicensePlate.size() > 1 && mLicensePlate.get(1) != null) {
                    if (!mLicensePlate.get(1).isRequired()) {
                        ll_back_licensePlate.setVisibility(View.GONE);
                        String path = checkNull(mLicensePlate.get(1).getFrontPath());
                        if (!path.equalsIgnoreCase("") && !path.equalsIgnoreCase("null"))
                            Picasso.get()
                                    .load(fullPath + path)
                                    .noFade()
                                    .into(capturePhotoRear);
                    } else ll_back_licensePlate.setVisibility(View.VISIBLE);
                }

            }
            // For the pollution certificate, a required date shows its row and clears tv_polDate.
            // The image follows the same rule as the other certificates.
            mpucCertificate = Cabuddie.getPucCertificate();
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
                        if (!pucInfoPath.equalsIgnoreCase("") && !pucInfoPath.equalsIgnoreCase("null"))
                            Picasso.get()
                                    .load(fullPath + pucInfoPath)
                                    .noFade()
                                    .into(capturePhotoPolControl);

                    } else ll_PUC.setVisibility(View.VISIBLE);
                }
            }
            // The commercial permit uses the same rule. A copied permit path makes isValid require
            // tv_CommercialDate as well.
            mcommercialPermit = Cabuddie.getCommercialPermit();
            if (mcommercialPermit != null) {

                if (mcommercialPermit.getExpiryDate() != null) {
                    if (mcommercialPermit.getExpiryDate().isRequired()) {
                        ll_commercial_endDate.setVisibility(View.VISIBLE);
                        tv_CommercialDate.setText("");
                    } else {
                        ll_commercial_endDate.setVisibility(View.GONE);
                        tv_CommercialDate.setText(EIDateFormat.format(mcommercialPermit.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                    }
                }
                if (mcommercialPermit.getDocument() != null) {

                    if (!mcommercialPermit.getDocument().isRequired()) {
                        ll_commercialPermit.setVisibility(View.GONE);
                        permitCertPath = checkNull(mcommercialPermit.getDocument().getFrontPath());
                        if (!permitCertPath.equalsIgnoreCase("") && !permitCertPath.equalsIgnoreCase("null"))
                            Picasso.get()
                                    .load(fullPath + permitCertPath)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(captureCommercial);

                    } else ll_commercialPermit.setVisibility(View.VISIBLE);
                }

            }
            // The fitness certificate uses the same rule for its date and image.
            mFitness = Cabuddie.getFitnessCertificate();
            if (mFitness != null) {

                if (mFitness.getExpiryDate() != null) {
                    if (mFitness.getExpiryDate().isRequired()) {
                        ll_fitnessExpDate.setVisibility(View.VISIBLE);
                        tv_fitnesExpDate.setText("");
                    } else {
                        ll_fitnessExpDate.setVisibility(View.GONE);
                        tv_fitnesExpDate.setText(EIDateFormat.format(mFitness.getExpiryDate().getValue(), dateFormatInYMD, dateFormatInDMY));
                    }
                }
                if (mFitness.getDocument() != null) {

                    if (!mFitness.getDocument().isRequired()) {
                        ll_fitnessCertificate.setVisibility(View.GONE);
                        fitnessCertPath = checkNull(mFitness.getDocument().getFrontPath());
                        if (!fitnessCertPath.equalsIgnoreCase("") && !fitnessCertPath.equalsIgnoreCase("null"))
                            Picasso.get()
                                    .load(fullPath + fitnessCertPath)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(capturefitnes);
                    } else ll_fitnessCertificate.setVisibility(View.VISIBLE);
                }

            }

        } catch (Exception e) {
            GLogger.error(e);
            Sentry.captureException(e);
        }
    }
    /**
     * Builds the Cab to save from the form, and shows warnings instead of saving when something
     * looks inconsistent. Warnings cover a changed type, color or year against the existing Cab,
     * changed owner names, and any required expiry date or tax date that is not later than now.
     * Any exception, such as a date label that fails to parse, is logged and reported, and nothing
     * is sent.
     */
    private void updateVehicleInfo() {
        try {
            ArrayList<String> warnList = new ArrayList<String>();
            Cab vhcModel = new Cab();

            // Without vhc_id the id is 0, which later selects the add endpoint instead of the edit
            // endpoint.
            if (vhc_id != null) {
                vhcModel.setId(Integer.parseInt(vhc_id));
            } else {
                vhcModel.setId(0);
            }
            // The number is sent as shown, with the spaces inserted by the watcher.
            vhcModel.setNumber(vht_etVehicleNumber.getText().toString());

            // Comparisons against the existing Cab run only in edit mode. isValid guarantees that
            // vhc_type_id is non-null for the parse.
            if (mExistingVhcModel != null) {
                if (mExistingVhcModel.getCategory() != null) {
                    if (mExistingVhcModel.getCategory().getId() != Integer.parseInt(vhc_type_id)) {
                        warnList.add(getString(R.string.warn_cab_model));
                    }
                }
                if (mExistingVhcModel.getColor() != null) {
                    if (!mExistingVhcModel.getColor().equalsIgnoreCase(vht_etColor.getText().toString())) {
                        warnList.add(getString(R.string.warn_cab_color));
                    }
                }
                if (mExistingVhcModel.getYear() != null) {
                    if (!mExistingVhcModel.getYear().equalsIgnoreCase(vht_tvYear.getText().toString())) {
                        warnList.add(getString(R.string.warn_cab_year));
                    }
                }

            }
            // Each stored owner name that differs from the trimmed typed name, ignoring case, adds
            // a warning. oPerson is filled later for the payload.
            Person oPerson = new Person();
            if (ownerrc != null) {
                if (ownerrc.getFirstName() != null) {
                    if (!ownerrc.getFirstName().equalsIgnoreCase(vht_etVehicleOwner.getText().toString().trim())) {
                        warnList.add(getString(R.string.warn_owner_fname));
                    }
                }
                if (ownerrc.getLastName() != null) {
                    if (!ownerrc.getLastName().equalsIgnoreCase(vht_etVehicleOwnerLName.getText().toString().trim())) {
                        warnList.add(getString(R.string.warn_owner_lname));
                    }
                }
            }
            // date is the current moment, including time of day, while each label parses to
            // midnight of its day. A label showing today therefore compares as earlier than now
            // and triggers a warning, just like a past date.
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = new Date();
            System.out.println(dateFormat.format(date));
            if (mDocumentRegistration != null && mDocumentRegistration.getExpiryDate() != null) {
                if (mDocumentRegistration.getExpiryDate() != null) {
                    if (mDocumentRegistration.getExpiryDate().isRequired()) {
                        String inputString1 = tv_RegDate.getText().toString();

                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        // A registration date that fails to parse throws to the outer catch and
                        // aborts the save.
                        Date date1 = dateFormat1.parse(inputString1);

                        if (date1.compareTo(date) <= 0) {
                            warnList.add(getString(R.string.warn_wrong_vhc_reg_date));
                        }
                    }
                }

            }

            // The pollution check catches its own ParseException, so a bad pollution date only
            // skips this check.
            if (mpucCertificate != null && mpucCertificate.getExpiryDate() != null) {

                if (mpucCertificate.getExpiryDate().isRequired()) {

                    try {
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        Date date1 = dateFormat1.parse(tv_polDate.getText().toString());

                        if (date1.compareTo(date) <= 0) {
                            warnList.add(getString(R.string.warn_wrong_vhc_puc_expiry_date));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The insurance, fitness and permit checks below use the same comparison. A parse
            // failure in any of them aborts the save.
            if (mInsurance != null && mInsurance.getExpiryDate() != null) {

                if (mInsurance.getExpiryDate().isRequired()) {

                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    Date date1 = dateFormat1.parse(vht_tvInsDate.getText().toString());

                    if (date1.compareTo(date) <= 0) {
                        warnList.add(getString(R.string.warn_wrong_vhc_insurance_expiry_date));
                    }
                }
            }
            if (mFitness != null && mFitness.getExpiryDate() != null) {

                if (mFitness.getExpiryDate().isRequired()) {
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    Date date1 = dateFormat1.parse(tv_fitnesExpDate.getText().toString());

                    if (date1.compareTo(date) <= 0) {
                        warnList.add(getString(R.string.warn_wrong_vhc_fit_cert_expiry_date));
                    }
                }
            }
            if (mcommercialPermit != null && mcommercialPermit.getExpiryDate() != null) {

                if (mcommercialPermit.getExpiryDate().isRequired()) {
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    Date date1 = dateFormat1.parse(tv_CommercialDate.getText().toString());

                    if (date1.compareTo(date) <= 0) {
                        warnList.add(getString(R.string.warn_wrong_vhc_permit_cert_expiry_date));
                    }
                }
            }
            // The tax date is checked whenever it is set, whether or not there is an existing Cab.
            if (vht_tvTaxDate.getText().toString() != null && !vht_tvTaxDate.getText().toString().equals("")) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                Date oTaxDate = dateFormat1.parse(vht_tvTaxDate.getText().toString());
                if (oTaxDate.compareTo(date) <= 0) {
                    warnList.add(getString(R.string.warn_wrong_vhc_tax_paid_until_expiry_date));
                }
            }
            // Any warning shows the list and stops; the user corrects the form and taps again.
            if (warnList.size() > 0) {
                showWarning(warnList);
            } else if (warnList.size() <= 0) {
                vhcModel.setColor(vht_etColor.getText().toString());
                vhcModel.setYear(vht_tvYear.getText().toString());
                // Checkbox flags are sent as 1 or 0. Ownership is 1 for owned and 2 otherwise,
                // matching the values read back in setCabDetailsForExistingModel.
                vhcModel.setHasCNG(cb_is_cng.isChecked() ? 1 : 0);
                vhcModel.setRoofTop(cb_has_rooftop_carrier.isChecked() ? 1 : 0);
                vhcModel.setIsOwned(rb_car_owned.isChecked() ? 1 : 2);

                // The category carries only the picked type id.
                CabCategory vhcType = new CabCategory();
                vhcType.setId(Integer.valueOf(vhc_type_id));
                vhcModel.setCategory(vhcType);
                // Dates are converted from the label format to yyyy-MM-dd. Empty labels leave the
                // value unset.
                if (!vht_tvTaxDate.getText().toString().equals("")) {

                    vhcModel.setUntilDate(EIDateFormat.format(vht_tvTaxDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));
                }
                // The registration owner is built from the trimmed typed names.
                RegistrationCertificate regCert = new RegistrationCertificate();
                oPerson.setFirstName(vht_etVehicleOwner.getText().toString().trim());
                oPerson.setLastName(vht_etVehicleOwnerLName.getText().toString().trim());
                regCert.setOwner(oPerson);
                if (!tv_RegDate.getText().toString().equals("")) {
                    Value value = new Value();
                    value.setValue(EIDateFormat.format(tv_RegDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));

                    regCert.setExpiryDate(value);
                }

                // The registration always carries two documents, front type 5 and back type 13,
                // even when a path is null. A checksum is attached only to a side picked in this
                // session.
                ArrayList<Document1> oRcDocuments = new ArrayList<Document1>();

                Document1 oRCDocument = new Document1();
                oRCDocument.setType(typercfront);
                oRCDocument.setFrontPath(rcBookPath);
                if(rcBookChecksum!=null)
                oRCDocument.setChecksum(rcBookChecksum);
                oRcDocuments.add(oRCDocument);

                Document1 oRCDocumentBack = new Document1();
                oRCDocumentBack.setType(typercback);
                oRCDocumentBack.setFrontPath(rcBookPathBaCK);
                if(rcBookBackChecksum!=null)
                oRCDocumentBack.setChecksum(rcBookBackChecksum);
                oRcDocuments.add(oRCDocumentBack);

                regCert.setDocuments(oRcDocuments);
                vhcModel.setRegistrationCertificate(regCert);

                // This local list shadows the mLicensePlate field. Plates likewise always carry
                // front type 2 and back type 3.
                ArrayList<Document1> mLicensePlate = new ArrayList<>();

                Document1 mLicensePlateFront = new Document1();
                mLicensePlateFront.setType(typefrontlicense);
                mLicensePlateFront.setFrontPath(licensePlateFrontPath);
                if(licensePlateFrontChecksum!=null)
                mLicensePlateFront.setChecksum(licensePlateFrontChecksum);
                mLicensePlate.add(mLicensePlateFront);

                Document1 mLicensePlateback = new Document1();
                mLicensePlateback.setType(typebacklicense);
                mLicensePlateback.setFrontPath(licensePlateBackPath);
                if(licensePlateBackChecksum!=null)
                mLicensePlateback.setChecksum(licensePlateBackChecksum);
                mLicensePlate.add(mLicensePlateback);

                vhcModel.setLicensePlate(mLicensePlate);
                // Permit, fitness, insurance and pollution attach a document only when their path
                // is non-null. Each still gets an expiry Value, which is left empty when its label
                // is empty.
                CommercialPermit commercialPermit = new CommercialPermit();
                Document1 mDocument1 = new Document1();
                if (permitCertPath != null) {
                    if(permitCertChecksum!=null)
                    mDocument1.setChecksum(permitCertChecksum);
                    mDocument1.setType(typecommercialpermit);
                    mDocument1.setFrontPath(permitCertPath);

                    commercialPermit.setDocument(mDocument1);

                }
                // The permit expiry Value is set even when no permit document is attached.
                Value exDate = new Value();
                if (!tv_CommercialDate.getText().toString().equals("")) {
                    exDate.setValue(EIDateFormat.format(tv_CommercialDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));
                }
                commercialPermit.setExpiryDate(exDate);
                vhcModel.setCommercialPermit(commercialPermit);

                // This local mFitness shadows the field of the same name, which keeps the existing
                // Cab's certificate. The insurance local below does the same.
                FitnessCertificate mFitness = new FitnessCertificate();
                Document1 mDocument2 = new Document1();
                if (fitnessCertPath != null) {
                    if(fitnessCertChecksum!=null)
                    mDocument2.setChecksum(fitnessCertChecksum);
                    mDocument2.setType(typefitness);
                    mDocument2.setFrontPath(fitnessCertPath);
                    mFitness.setDocument(mDocument2);

                }
                Value exDate1 = new Value();
                if (!tv_fitnesExpDate.getText().toString().equals("")) {
                    exDate1.setValue(EIDateFormat.format(tv_fitnesExpDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));
                }
                mFitness.setExpiryDate(exDate1);

                vhcModel.setFitnessCertificate(mFitness);

                Insurance mInsurance = new Insurance();
                Document1 mDocument3 = new Document1();
                if (insuranceCertPath != null) {
                    if(insuranceCertChecksum!=null)
                    mDocument3.setChecksum(insuranceCertChecksum);
                    mDocument3.setType(typeinsurance);
                    mDocument3.setFrontPath(insuranceCertPath);
                    mInsurance.setDocument(mDocument3);
                }
                Value exDate2 = new Value();
                if (!vht_tvInsDate.getText().toString().equals("")) {
                    exDate2.setValue(EIDateFormat.format(vht_tvInsDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));
                }
                mInsurance.setExpiryDate(exDate2);

                vhcModel.setInsurance(mInsurance);

                // The pollution certificate follows the same pattern with type 4.
                PUCCertificate mPUC = new PUCCertificate();
                Document1 mDocument5 = new Document1();
                if (pucInfoPath != null) {
                    if(pucInfoChecksum!=null)
                    mDocument5.setChecksum(pucInfoChecksum);
                    mDocument5.setType(typePUC);
                    mDocument5.setFrontPath(pucInfoPath);
                    mPUC.setDocument(mDocument5);

                }
                Value exDate4 = new Value();
                if (!tv_polDate.getText().toString().equals("")) {
                    exDate4.setValue(EIDateFormat.format(tv_polDate.getText().toString(), dateFormatInDMY, dateFormatInYMD));
                }
                mPUC.setExpiryDate(exDate4);

                vhcModel.setPucCertificate(mPUC);

                // From here on, a network failure reports error suffix 2.
                vehicleflag = 2;

                /*An existing vehicle is edited, otherwise a new one is added*/
                if (vhcModel.getId() > 0) {
                    // When not connected, nothing is sent and no message appears.
                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        // The Cab is serialized with Gson and stored as the raw body that
                        // volleyRequestForUpdateCabData reads.
                        String jsonString = new Gson().toJson(vhcModel);
                        oHttpVendorClient.setRawData(jsonString);
                        volleyRequestForUpdateCabData("vendor/vehicle/editVehicleInfo", Request.Method.POST);
                    }
                } else {
                    // An id of 0 posts to the add endpoint with the same body handling.
                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        String jsonString = new Gson().toJson(vhcModel);
                        oHttpVendorClient.setRawData(jsonString);
                        volleyRequestForUpdateCabData("vendor/vehicle/vendorAddCab_v1", Request.Method.POST);
                    }
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
            Sentry.captureException(e);
        }
    }

    /**
     * Joins the warnings and shows them in a dialog whose button only dismisses it, leaving the
     * form open for correction.
     */
    private void showWarning(ArrayList<String> warnDataList) {
        StringBuilder input = new StringBuilder();
        if (warnDataList.size() > 0) {
            int count = 0;
            for (String warn : warnDataList) {
                count++;
                input.append(warn);
                // The last warning gets a single newline and every other one a blank line, so two
                // warnings A and B give "A\n\nB\n".
                if (count == warnDataList.size()) {
                    input.append("\n");
                } else input.append("\n\n");
            }
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(input)
                .setTitle("Validation fail! ")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Prepares the form for a new vehicle. It loads the stored types into the model list, shows
     * the number from the "vhc_number" extra in the disabled field and relabels the button. vhc_id
     * is not set here, so saving uses the add endpoint.
     */
    private void newCabAddition() {
        VehicleTypeDTL vehicleTypeDTL = new VehicleTypeDTL(getActivity());
        vhtmodellist = vehicleTypeDTL.getCabModel();
        AutocompleteVehicleTypeAdapter autocompleteVehicleTypeAdapter = new AutocompleteVehicleTypeAdapter(getActivity(), R.layout.activity_add_new_cabs, R.id.spin_item, vhtmodellist);
        vht_autotvmodel.setThreshold(1);
        vht_autotvmodel.setAdapter(autocompleteVehicleTypeAdapter);
        // Passes through the number watcher, so the extra's number is reformatted into spaced
        // parts.
        vht_etVehicleNumber.setText(vhc_number);
        vht_etVehicleNumber.setEnabled(false);
        btn_Update.setText(R.string.proceed);


    }
    /**
     * Returns "" for null and the input unchanged otherwise. The text "null" passes through, which
     * is why callers also test for it.
     */
    private String checkNull(String st) {
        String str = "";
        if (st != null) {
            str = st;
        }

        return str;
    }
}
