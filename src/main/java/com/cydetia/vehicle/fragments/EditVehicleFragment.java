/*
 * Runs one Android screen that edits an existing vehicle, or adds a new one, together with its
 * registration, plate, permit, fitness, insurance and pollution documents. onCreateView binds the
 * views, wires the listeners and, when the vendor client reports a connection, loads the
 * vehicle-type list into the local VehicleTypeDTL store. When that load finishes, the form is
 * filled either from the JSON passed in the "response" extra (processFinishResponse) or set up for
 * a new vehicle (newCabAddition). Images picked from the gallery or camera are compressed,
 * checksummed and queued in oVehicleFileTable. The update button runs isValid and then
 * updateVehicleInfo, which posts the vehicle as JSON; after a successful save, pending images go
 * to an upload thread, and either the ACTION_DOC_UPLOAD_SUCCESS broadcast or an empty file table
 * leads to checkVndNameWithOwnerName, which opens the next screen.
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
import com.cydetia.baseclasses.BaseFragment;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VehicleModel;
import com.cydetia.model.VehicleType;
import com.cydetia.utils.Queue.VolleyResponseVehicle;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vehicle.activity.EditVehicleActivityNew;
import com.cydetia.vehicle.activity.UpdateVehicleAgreementActivity;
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
 * Most state lives in fields because many callbacks share it: picker results, date listeners,
 * network responses and the broadcast receiver all read or write the path, checksum and document
 * fields below. The order in which those callbacks run therefore decides what is finally sent.
 */
public class EditVehicleFragment extends BaseFragment {

    /**
     * The receiver below acts on this action only between onResume and onPause, because that is
     * when it is registered with LocalBroadcastManager. A sender must use that manager and this
     * exact string to move the screen on to checkVndNameWithOwnerName.
     */
    public static final String ACTION_DOC_UPLOAD_SUCCESS = "com.cydetia.vendor.cab.update.doc.upload.success";
    /**
     * Each document and image source has its own request code, so onActivityResult can tell both
     * which tile started the pick and whether it came from the gallery or the camera. The sixteen
     * values here are all distinct. Giving two entries the same number would send one document's
     * image into another document's slot.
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
     * This radio pair holds the owned or rented choice that is sent as isOwned. The rg_status
     * group further down is a separate control with its own mapping.
     */
    RadioGroup rg_car_ownership;
    RadioButton rb_car_owned;
    RadioButton rb_car_rented;
    CheckBox cb_is_cng;
    CheckBox cb_has_rooftop_carrier;
    /**
     * Holds the vehicle id as text. It is set from the loaded Cab and again from the save
     * response. updateVehicleInfo parses it to choose between the edit and add endpoints, and
     * checkVndNameWithOwnerName passes it to the next screen. It stays null on the new-vehicle
     * path until the server answers.
     */
    String vhc_id;
    EditText vht_etVehicleNumber;
    EditText vht_etColor;
    TextView vht_tvPDate;
    TextView tv_polDate;
    TextView tv_RegDate;
    TextView tv_CommercialDate;
    TextView tv_fitnesExpDate;
    AutoCompleteTextView vht_autotvmodel;
    AutoCompleteTextView vht_tvYear;
    EditText vht_etVehicleOwner;
    EditText vht_etVehicleOwnerLName;
    TextView tvvhc_owned_or_rented;
    TextView vht_tvTaxDate;
    ImageView capturePhotoFont;
    ImageView capturePhotoRegister;
    ImageView capturePhotoPolControl;
    ImageView capturePhotoInsurance;
    ImageView capturePhotoRear;
    ImageView capturefitnes;
    ImageView capturePhotoRegisterback;
    TextView vht_tvInsDate;
    ImageView captureCommercial;
    LinearLayout ll_front_licensePlate, ll_back_licensePlate;
    LinearLayout ll_rcFront, ll_rcBack;
    LinearLayout ll_rc_expDate;
    LinearLayout ll_commercialPermit;
    LinearLayout ll_commercial_endDate;
    LinearLayout ll_fitnessCertificate;
    LinearLayout ll_fitnessExpDate;
    LinearLayout ll_insurancePic;
    LinearLayout ll_insuranceExpDate;
    LinearLayout ll_PUC;
    LinearLayout ll_pucExpDate;
    Documents mDocuments;
    private RadioButton rb_yes;
    private RadioButton rb_no;
    private RadioGroup rg_status;
    private Button btn_Update;
    /**
     * Holds "1" or "2" from the rg_status listener: "1" for yes or for no selection, "2" for no.
     */
    private String vhc_owned_or_rented;
    /**
     * Absolute path of the temporary jpg created just before a gallery or camera intent starts.
     * Compression writes its output here. Only the latest pick is kept, so starting a second pick
     * before the first returns replaces it.
     */
    private String saveImgPath;
    /**
     * Uri of the temporary image. For camera picks it is passed as EXTRA_OUTPUT, and
     * compressImgFromCamera reads from it later.
     */
    private Uri uriSavedImage;
    private SessionManager userSession;
    private ArrayList<String> yearlist;
    private ArrayList<VehicleType> vhtmodellist;
    /**
     * Id of the selected vehicle model. It stays null until the user picks from the model dropdown
     * or a loaded Cab supplies one. isValid rejects null, and updateVehicleInfo parses it with
     * Integer.parseInt.
     */
    private String vhc_type_id;
    /**
     * Scratch values shared by all seven date listeners. Each listener overwrites them, so they
     * only ever reflect the last date that was set.
     */
    private int year, month, day, hour;
    private String day_new, month_new, year_new;
    private String strdate, strdate1, strdate2;
    private CheckBox chb_vhc_attach;
    /**
     * A non-null path means the document counts as present. The path either points to a locally
     * picked file or is the relative server path taken from the loaded Cab. isValid pairs these
     * with the expiry date fields, and updateVehicleInfo sends them as front paths.
     */
    String rcBookPath, licensePlateFrontPath, licensePlateBackPath, permitCertPath, fitnessCertPath, insuranceCertPath, pucInfoPath,rcBookPathBaCK;
    /**
     * Checksums are computed only for files picked on this screen, and only those are attached to
     * outgoing documents. A document kept from the server carries a path but no checksum.
     */
    String rcBookChecksum, licensePlateFrontChecksum, licensePlateBackChecksum, permitCertChecksum, fitnessCertChecksum, insuranceCertChecksum, pucInfoChecksum,rcBookBackChecksum;
    /**
     * Document type numbers. updateVehicleInfo writes the same values as literals: RC front 5, RC
     * back 13, front plate 2, rear plate 3, permit 6, fitness 7, insurance 1, PUC 4. Changing a
     * value here does not change what is sent.
     */
    private final int typeinsurance = 1;
    private final int typefrontlicense = 2;
    private final int typebacklicense = 3;
    private final int typePUC = 4;
    private final int typercfront = 5;
    private final int typercback = 13;
    private final int typecommercialpermit = 6;
    private final int typefitness = 7;
    private final String dateFormatInDMY = "dd-MM-yyyy";
    private final String dateFormatInYMD = "yyyy-MM-dd";
    /**
     * Each holds the same value as the matching document path after a pick. The camera branches
     * load their preview from it through Picasso.
     */
    private String picturePathIns = "";
    private String picturepathFLic = "";
    private String picturepathRLic = "";
    private String picturepathPol = "";
    private String picturepathReg = "";
    private String picturepathCom = "";
    private String picturepathFit = "";
    private String picturepathBckReg= "";
    /**
     * Set only by setCabDetailsForExistingModel. When it is non-null, updateVehicleInfo compares
     * the re-entered model, colour and year against it and refuses to send on any mismatch.
     */
    private Cab mExistingVhcModel;
    /**
     * The document objects last loaded from the server. updateVehicleInfo uses their expiry-date
     * presence to decide which entered dates to check, and ownerrc supplies the owner names that
     * the re-entered ones must match.
     */
    RegistrationCertificate mDocumentRegistration;
    Person ownerrc;
    Person person;
    Insurance mInsurance;
    List<Document1> mLicensePlate;
    PUCCertificate mpucCertificate;
    CommercialPermit mcommercialPermit;
    FitnessCertificate mFitness;
    public AsynResponse onClickListener;
    private HttpEIClient oHttpEIClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private VolleyVendorClient oHttpVendorClient = null;
    private RequestQueue requestQueue = null;
    private StringRequest stringRequest = null;
    private File camImgFile = null;
    /**
     * Locally picked files, keyed by document name ("insurance", "front_plate", "rear_plate",
     * "pollution_certificate", "reg_certificate", "reg_certificate_back", "permit_certificate",
     * "fitness_certificate"). Picking the same document again replaces its entry. A non-empty
     * table after a successful save routes control through imgProcess.
     */
    private Hashtable<String, File> oVehicleFileTable = new Hashtable<String, File>();
    /**
     * Per-upload descriptors built by imgProcess, keyed by their position as text. The field is
     * rebuilt on every call.
     */
    private Hashtable<String, Hashtable<String, String>> pData = new Hashtable<String, Hashtable<String, String>>();
    int countImage = 0;
    private boolean isVehicleBeingAdded = false;
    private LocalBroadcastManager broadcastManager = null;

    /**
     * Capacity-9 queue handed to VolleyResponseVehicle together with the descriptors.
     */
    private BlockingQueue queue;
    private String vhc_number;
    private String responseEditCab;
    private View view;
    /**
     * Static fields, so their values are shared by every instance of this fragment and outlive the
     * instance that set them. sCab holds the last Cab parsed by processFinishResponse.
     */
    public static Cab sCab;
    public static String verify_check;
    public static VehicleModel vehiclemodel;
    private Integer ownerId;
    List<Document1> documents;
    /**
     * Digit appended to the error code shown in network error dialogs: 1 while the type list
     * loads, 2 once a save request has been built, and 3 when the save response reports failure.
     */
    int vehicleflag = 1;
    /**
     * Result of the last isValid run. It is reset to true at the start of each run.
     */
    private boolean isValidationSuccess;

    /**
     * Android recreates fragments through a public no-argument constructor, so this constructor
     * must stay and must keep taking no arguments.
     */
    public EditVehicleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts with the soft keyboard hidden, so no field's keyboard pops up when the screen
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // If a view from an earlier onCreateView is still attached to a parent, it is detached
        // before the field is replaced by a fresh inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        view = inflater.inflate(R.layout.activity_edit_vehicle, container, false);

        // Sentry is initialised with a beforeSend hook that returns null for DEBUG-level events,
        // so those are dropped. Events at every other level are passed through unchanged.
        SentryAndroid.init(getActivity(), options -> options.setBeforeSend((sentryEvent, hint) -> {
            if (SentryLevel.DEBUG.equals(sentryEvent.getLevel())) {
                return null;
            }
            return sentryEvent;
        }));

        // Session data is read later by checkVndNameWithOwnerName to decide which screen follows a
        // save.
        userSession = new SessionManager(getActivity());

        // initializeView must run first. It fills every view field and creates oHttpVendorClient,
        // which bindListener and the connectivity check below both use; reversing the two calls
        // would hit null fields.
        initializeView();
        bindListener();

        // onResume registers the receiver through this manager, so it must exist before the
        // fragment resumes. Creating it in onCreateView meets that.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // Without a connection nothing is fetched, and neither processFinishResponse nor
        // newCabAddition runs, so the form stays empty. With a connection, method 0 is a GET in
        // Volley, and the response callback continues the setup.
        if (oHttpVendorClient.isConnected()) {
            vehicleflag = 1;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequest("vendor/vehicletype/vendor_cab_type_list", 0);
        }

        // Formats the vehicle number as "XX 00 XXX 0000" while typing
        vht_etVehicleNumber.addTextChangedListener(new TextWatcher() {
            private final Pattern sPattern = Pattern.compile("^[a-zA-Z]{2} [0-9]{1,2} [a-zA-Z]{1,3} [0-9]{4}$");

            // The text is rebuilt from its characters with spaces removed, filling four groups in
            // turn: 2 letters, 1-2 digits, 0-3 letters, 4 digits. A group that matches fully gets
            // a trailing space. A character that cannot start or extend the current group stops
            // the walk, so anything after it is dropped. The field is disabled for typing, so this
            // mostly formats numbers set from code, because setText also fires the watcher.
            // Example: "ka01ab1234" becomes "KA 01 AB 1234".
            public void afterTextChanged(Editable s) {
                vht_etVehicleNumber.getText().toString().toUpperCase(Locale.getDefault());

                String v = s.toString().replace(" ", "");
                String regex = "[a-zA-Z]{2} [0-9]{1,2} [a-zA-Z]{0,3} [0-9]{4}";
                final String[] split = regex.split(" ");
                split[0] = "[a-zA-Z]{2}";
                split[1] = "[0-9]{1,2}";
                split[2] = "[a-zA-Z]{0,3}";
                split[3] = "[0-9]{4}";
                String[] ANSWER = new String[split.length];
                Boolean[] checked = new Boolean[split.length];
                checked[0] = false;
                String testString = "";
                int i = 0;
                // Trace for "ka01ab1234". "k" is a partial match, so ANSWER[0]="k". "ka" matches,
                // so ANSWER[0]="ka ". Then "ka0" fails a completed group, so i=1 restarts at "0"
                // and "01" matches. The "a" moves to i=2, where parseInt fails and the letter path
                // sets "ab ". The "1" moves to i=3 and grows to "1234 ". Joined and trimmed, this
                // gives "KA 01 AB 1234".
                for (int j = 0; j < v.length(); j++) {
                    testString = testString + v.charAt(j);
                    if (Pattern.matches(split[i], testString)) {
                        checked[i] = true;
                        ANSWER[i] = testString + " ";
                    } else if (!checked[i]) {
                        Pattern p = Pattern.compile(split[i]);
                        Matcher m = p.matcher("");
                        m.reset(testString);
                        if (m.matches() || !m.hitEnd())
                            break;
                        checked[i] = false;
                        ANSWER[i] = testString + "";
                    } else {
                        i++;
                        if (i == split.length) break;
                        testString = String.valueOf(v.charAt(j));
                        // Entering the optional letter group with a digit skips that group.
                        // Example: "ka011234" goes from "01" straight to the four-digit group and
                        // gives "KA 01 1234". If parseInt fails, the character is treated as a
                        // letter in group 2.
                        if (i >= 2 && i < 3) {
                            try {
                                int value = Integer.parseInt(testString);
                                i++;
                                if (Pattern.matches(split[i], testString)) {
                                    checked[i] = true;
                                    ANSWER[i] = testString + " ";
                                } else {
                                    Pattern p = Pattern.compile(split[i]);
                                    Matcher m = p.matcher("");
                                    m.reset(testString);
                                    if (m.matches() || !m.hitEnd())
                                        break;
                                    checked[i] = false;
                                    ANSWER[i] = testString + "";
                                }
                            } catch (Exception e) {
                                if (Pattern.matches(split[i], testString)) {
                                    checked[i] = true;
                                    ANSWER[i] = testString + " ";
                                } else {
                                    Pattern p = Pattern.compile(split[i]);
                                    Matcher m = p.matcher("");
                                    m.reset(testString);
                                    if (m.matches() || !m.hitEnd())
                                        break;
                                    checked[i] = false;
                                    ANSWER[i] = testString + "";
                                }
                            }
                        } else {
                            if (Pattern.matches(split[i], testString)) {
                                checked[i] = true;
                                ANSWER[i] = testString + " ";
                            } else {
                                Pattern p = Pattern.compile(split[i]);
                                Matcher m = p.matcher("");
                                m.reset(testString);
                                if (m.matches() || !m.hitEnd())
                                    break;
                                checked[i] = false;
                                ANSWER[i] = testString + "";
                            }
                        }
                    }
                }
                // The listener is removed before setText and added back afterwards, because
                // setText would otherwise call afterTextChanged again from inside itself.
                vht_etVehicleNumber.removeTextChangedListener(this);
                List<String> stringList = new ArrayList<>();
                // Groups that never started stay null and are skipped, as are blank ones, so only
                // filled groups are joined.
                for (int j = 0; j < ANSWER.length; j++) {
                    String item = ANSWER[j];
                    if (item != null)
                        if (item.trim().length() > 0)
                            stringList.add(item);
                }
                String[] stringArray = stringList.toArray(new String[stringList.size()]);
                // Trimming removes the trailing space left by the last completed group.
                // Upper-casing with Locale.ENGLISH keeps letters in the Latin form whatever the
                // device locale.
                vht_etVehicleNumber.setText(TextUtils.join("", stringArray).trim().toUpperCase(Locale.ENGLISH));

                //Moves the cursor to the last entry
                vht_etVehicleNumber.setSelection(vht_etVehicleNumber.getText().length());
                vht_etVehicleNumber.addTextChangedListener(this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        return view;
    }

    /**
     * Shows a dialog titled with type and one error per line. Pressing OK both closes the dialog
     * and calls the activity's onBackPressed, so acknowledging the errors also leaves the screen.
     * An empty list gives an empty message.
     */
    private void getErrors(String type, ArrayList<String> errorList) {
        LayoutInflater dialogLayout = LayoutInflater.from(getActivity());
        View inflateLayout = dialogLayout.inflate(R.layout.custom_dialog_notification, null);
        final AlertDialog notifyDialog = new AlertDialog.Builder(getActivity()).create();

        notifyDialog.setView(inflateLayout);
        TextView txt_Title = (TextView) inflateLayout.findViewById(R.id.txt_Title);
        TextView txtMsg = (TextView) inflateLayout.findViewById(R.id.txt_Message);

        StringBuilder errors = new StringBuilder();

        txt_Title.setText(type);

        if (errorList.size() != 0) {
            errors = new StringBuilder();
            if (errorList.size() >= 1) {
                for (String error : errorList) {
                    errors.append(error);
                    errors.append("\n");
                }
            }
        }

        txtMsg.setText(errors.toString());

        // The first call links only web addresses. The second runs again with ALL, which also
        // covers mail addresses, phone numbers and map addresses.
        Linkify.addLinks(txtMsg, Linkify.WEB_URLS);
        Linkify.addLinks(txtMsg, Linkify.ALL);
        Button btnOk = (Button) inflateLayout.findViewById(R.id.btn_Ok);
        // if button is clicked, close the custom dialog
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
                getActivity().onBackPressed();
            }
        });
        notifyDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled, so a cancelled pick leaves every path, checksum and preview
        // as it was. For a gallery result, picturePath is resolved from the returned content Uri
        // before the switch. Camera results are handled through saveImgPath instead, because the
        // camera writes to the EXTRA_OUTPUT file.
        if (resultCode == Activity.RESULT_OK) {
            String picturePath = null;
            Uri selectedImage = null;

            if (intent != null) {
                try {
                    selectedImage = intent.getData();
                    picturePath = getRealPathFromURI(selectedImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }

            // Gallery branches follow one pattern: store the source path in both path fields,
            // compress into saveImgPath, put the compressed file in the table under its document
            // key, take its checksum, then decode a preview. Camera branches set the paths to
            // saveImgPath, compress the captured file in place and preview it with Picasso. Errors
            // in a branch are printed and, in most branches, reported to Sentry.
            switch (requestCode) {
                case REQUEST_CODE_INSURANCE_CERT_FROM_GALLERY:
                    if (intent != null) {
                        try {
                            // In gallery picks the path fields keep the original gallery file's
                            // path, while the table and checksum use the compressed copy. The path
                            // and the uploaded file are therefore different files.
                            picturePathIns = picturePath;
                            insuranceCertPath = picturePath;
                            String compressedPath = compressImgFromGallery(selectedImage);
                            File fileInsurance = new File(compressedPath);
                            oVehicleFileTable.put("insurance", fileInsurance);
                            insuranceCertChecksum = AppData.getFileChecksum(fileInsurance);
                            Bitmap bitmap_ins = BitmapFactory.decodeFile(compressedPath);
                            capturePhotoInsurance.setImageBitmap(bitmap_ins);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case REQUEST_CODE_INSURANCE_CERT_FROM_CAMERA:
                    try {
                        // Chained assignment gives both insuranceCertPath and picturePathIns the
                        // temporary camera file's path. compressImgFromCamera writes its output to
                        // that same path, so the preview shows the compressed image.
                        insuranceCertPath = picturePathIns = saveImgPath;
                        String compressedPath = compressImgFromCamera();
                        File fileInsurance = new File(compressedPath);
                        oVehicleFileTable.put("insurance", fileInsurance);
                        insuranceCertChecksum = AppData.getFileChecksum(fileInsurance);
                        Picasso.with(getActivity()).load(new File(picturePathIns)).noFade().into(capturePhotoInsurance);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;

                case REQUEST_CODE_LICENSE_FRONT_FROM_GALLERY:
                    if (intent != null) {
                        try {
                            picturepathFLic = picturePath;
                            licensePlateFrontPath = picturePath;
                            String compressedPath = compressImgFromGallery(selectedImage);
                            File fileLicenseFront = new File(compressedPath);
                            oVehicleFileTable.put("front_plate", fileLicenseFront);
                            licensePlateFrontChecksum = AppData.getFileChecksum(fileLicenseFront);

                            Bitmap bitmap_front_license = BitmapFactory.decodeFile(compressedPath);
                            capturePhotoFont.setImageBitmap(bitmap_front_license);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Sentry.captureException(e);
                        }
                    }
                    break;

                case REQUEST_CODE_LICENSE_FRONT_FROM_CAMERA:
                    try {
                        licensePlateFrontPath = picturepathFLic = saveImgPath;
                        String compressedPath = compressImgFromCamera();
                        File fileLicenseFront = new File(compressedPath);
                        oVehicleFileTable.put("front_plate", fileLicenseFront);
                        licensePlateFrontChecksum = AppData.getFileChecksum(fileLicenseFront);

                        Picasso.with(getActivity()).load(new File(picturepathFLic)).noFade().into(capturePhotoFont);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;

                case REQUEST_CODE_LICENSE_REAR_FROM_GALLERY:
                    if (intent != null) {
                        try {
                            picturepathRLic = picturePath;
                            licensePlateBackPath = picturePath;
                            String compressedPath = compressImgFromGallery(selectedImage);
                            File fileLicenseBack = new File(compressedPath);
                            oVehicleFileTable.put("rear_plate", fileLicenseBack);
                            licensePlateBackChecksum = AppData.getFileChecksum(fileLicenseBack);

                            Bitmap bitmap_back_license = BitmapFactory.decodeFile(compressedPath);
                            capturePhotoRear.setImageBitmap(bitmap_back_license);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Sentry.captureException(e);
                        }
                    }
                    break;

                case REQUEST_CODE_LICENSE_REAR_FROM_CAMERA:
                    try {
                        licensePlateBackPath = picturepathRLic = saveImgPath;
                        String compressedPath = compressImgFromCamera();
                        File fileLicenseBack = new File(compressedPath);
                        oVehicleFileTable.put("rear_plate", fileLicenseBack);
                        licensePlateBackChecksum = AppData.getFileChecksum(fileLicenseBack);
                        Picasso.with(getActivity()).load(new File(picturepathRLic)).noFade().into(capturePhotoRear);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;

                case REQUEST_CODE_POLLUTION_CERT_FROM_GALLERY:
                    try {
                        picturepathPol = picturePath;
                        pucInfoPath = picturePath;
                        String compressedPath = compressImgFromGallery(selectedImage);
                        File filePUCCert = new File(compressedPath);
                        oVehicleFileTable.put("pollution_certificate", filePUCCert);
                        pucInfoChecksum = AppData.getFileChecksum(filePUCCert);
                        Bitmap bitmap_pollution_certificate = BitmapFactory.decodeFile(compressedPath);
                        capturePhotoPolControl.setImageBitmap(bitmap_pollution_certificate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;

                case REQUEST_CODE_POLLUTION_CERT_FROM_CAMERA:
                    try {
                        pucInfoPath = picturepathPol = saveImgPath;
                        String compressedPath = compressImgFromCamera();
                        File filePUCCert = new File(compressedPath);
                        oVehicleFileTable.put("pollution_certificate", filePUCCert);
                        pucInfoChecksum = AppData.getFileChecksum(filePUCCert);
                        Picasso.with(getActivity()).load(new File(picturepathPol)).noFade().into(capturePhotoPolControl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;

                case REQUEST_CODE_RCBOOK_FROM_GALLERY:
                    // RC front picks set rcBookPath. That field is one of the conditions isValid
                    // checks before allowing a save.
                    try {
                        picturepathReg = picturePath;
                        rcBookPath = picturePath;
                        String compressedPath = compressImgFromGallery(selectedImage);
                        File fileRCbook = new File(compressedPath);
                        oVehicleFileTable.put("reg_certificate", fileRCbook);
                        rcBookChecksum = AppData.getFileChecksum(fileRCbook);
                        Bitmap bitmap_registeration = BitmapFactory.decodeFile(compressedPath);
                        capturePhotoRegister.setImageBitmap(bitmap_registeration);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;

                case REQUEST_CODE_RCBOOK_FROM_CAMERA:
                    try {
                        rcBookPath = picturepathReg = saveImgPath;
                        String compressedPath = compressImgFromCamera();
                        File fileRCbook = new File(compressedPath);
                        oVehicleFileTable.put("reg_certificate", fileRCbook);
                        rcBookChecksum = AppData.getFileChecksum(fileRCbook);
                        Picasso.with(getActivity()).load(new File(picturepathReg)).noFade().into(capturePhotoRegister);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case REQUEST_CODE_PERMIT_CERT_FROM_GALLERY:
                    try {
                        picturepathCom = picturePath;
                        permitCertPath = picturePath;
                        String compressedPath = compressImgFromGallery(selectedImage);
                        File filePremitCert = new File(compressedPath);
                        oVehicleFileTable.put("permit_certificate", filePremitCert);
                        permitCertChecksum = AppData.getFileChecksum(filePremitCert);
                        Bitmap bitmap_captureCommercial = BitmapFactory.decodeFile(compressedPath);
                        captureCommercial.setImageBitmap(bitmap_captureCommercial);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;

                case REQUEST_CODE_PERMIT_CERT_FROM_CAMERA:
                    try {
                        permitCertPath = picturepathCom = saveImgPath;
                        String compressedPath = compressImgFromCamera();
                        File filePremitCert = new File(compressedPath);
                        oVehicleFileTable.put("permit_certificate", filePremitCert);
                        permitCertChecksum = AppData.getFileChecksum(filePremitCert);
                        Picasso.with(getActivity()).load(new File(picturepathCom)).noFade().into(captureCommercial);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;

                case REQUEST_CODE_FITNESS_CERT_FROM_GALLERY:
                    try {
                        picturepathFit = picturePath;
                        fitnessCertPath = picturePath;
                        String compressedPath = compressImgFromGallery(selectedImage);
                        File fileFitness = new File(compressedPath);
                        oVehicleFileTable.put("fitness_certificate", fileFitness);
                        fitnessCertChecksum = AppData.getFileChecksum(fileFitness);
                        Bitmap bitmap_capturefitnes = BitmapFactory.decodeFile(compressedPath);
                        capturefitnes.setImageBitmap(bitmap_capturefitnes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;

                case REQUEST_CODE_FITNESS_CERT_FROM_CAMERA:
                    try {
                        fitnessCertPath = picturepathFit = saveImgPath;
                        String compressedPath = compressImgFromCamera();
                        File fileFitness = new File(compressedPath);
                        oVehicleFileTable.put("fitness_certificate", fileFitness);
                        fitnessCertChecksum = AppData.getFileChecksum(fileFitness);
                        Picasso.with(getActivity()).load(new File(picturepathFit)).noFade().into(capturefitnes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                // Camera capture of the RC back. It fills the "reg_certificate_back" entry, which
                // updateVehicleInfo pairs with type 13.
                case REQUEST_CODE_RCBOOK_BACK_FROM_CAMERA:
                    try {
                        rcBookPathBaCK = picturepathBckReg = saveImgPath;
                        String compressedPath = compressImgFromCamera();
                        File fileRCbookBack = new File(compressedPath);
                        oVehicleFileTable.put("reg_certificate_back", fileRCbookBack);
                        rcBookBackChecksum = AppData.getFileChecksum(fileRCbookBack);
                        Picasso.with(getActivity()).load(new File(picturepathBckReg)).noFade().into(capturePhotoRegisterback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case REQUEST_CODE_RCBOOK_BACK_FROM_GALLERY:
                    try {
                        picturepathBckReg = picturePath;
                        rcBookPathBaCK = picturePath;
                        String compressedPath = compressImgFromGallery(selectedImage);
                        File fileRCBack = new File(compressedPath);
                        oVehicleFileTable.put("reg_certificate_back", fileRCBack);
                        rcBookBackChecksum = AppData.getFileChecksum(fileRCBack);
                        Bitmap bitmap_registeration = BitmapFactory.decodeFile(compressedPath);
                        capturePhotoRegisterback.setImageBitmap(bitmap_registeration);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
            }
        }
    }

    /**
     * The camera wrote to uriSavedImage. Compression reads from that Uri and writes to
     * saveImgPath, the same temporary file. The returned path is whatever ImageCompress reports.
     */
    private String compressImgFromCamera() {
        ImageCompress compressor = new ImageCompress(getActivity());
        String outFilePath = saveImgPath;
        return compressor.compressImageNew(uriSavedImage, outFilePath);
    }

    /**
     * Compresses the picked image into the temporary file. The resulting path is then passed
     * through getRealPathFromURI as a Uri, which returns the Uri's own path when the resolver
     * query gives no cursor.
     */
    private String compressImgFromGallery(Uri selectedImgUri) {
        ImageCompress compressor = new ImageCompress(getActivity());
        String outFilePath = saveImgPath;
        String compressedImgPath = compressor.compressImageNew(selectedImgUri, outFilePath);
        File file = new File(compressedImgPath);
        return getRealPathFromURI(Uri.parse(file.toString()));
    }

    /**
     * Registration here is paired with the unregister in onPause, so a broadcast sent while the
     * screen is paused is not received.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter iFilter = new IntentFilter();

        iFilter.addAction(ACTION_DOC_UPLOAD_SUCCESS);

        broadcastManager.registerReceiver(broadcastReceiver, iFilter);

    }

    /**
     * Must stay paired with onResume. LocalBroadcastManager would otherwise keep a reference to
     * this fragment's receiver after the screen leaves.
     */
    @Override
    public void onPause() {
        super.onPause();
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }


    /**
     * Parses the JSON from the "response" extra into a DataParser of Cab. On success it keeps the
     * Cab in sCab and fills the form for re-entry. On failure with an error list it shows
     * getErrors, whose OK button leaves the screen. A null error list shows nothing. Parse
     * failures are only printed.
     */
    public void processFinishResponse(String response) {
        try {
            Gson mGson = new Gson();

            Type objectType = new TypeToken<DataParser<Cab>>() {
            }.getType();

            DataParser<Cab> resObj = mGson.fromJson(response, objectType);

            if (resObj.isSuccess()) {
                sCab = resObj.getData();
                setCabDetailsForExistingModel(sCab);
            } else {
                ArrayList<String> errors = resObj.getErrors();

                if (errors != null) {
                    getErrors("Errors!", errors);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 123 is the code requestPermission uses. Only the first two results (camera and phone state)
     * are checked, and a toast appears if either is denied. The pick that asked for permission is
     * not restarted, so the user has to tap the tile again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0) {
                    boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean phoneStatePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!(cameraPermission && phoneStatePermission)) {
                        Toast.makeText(getActivity(), "Please Grant All Permission !", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Connects each image tile to its gallery-or-camera chooser and each date field to its picker.
     * Each date field passes its DATE_DIALOG_ID constant to showDialog, and onCreateDialog turns
     * that id into a picker whose listener writes back into the same field.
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
        capturePhotoRegisterback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhotoregisterBackMethod(v);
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

        // Maps yes to "1" and no to "2", and falls back to "1" when neither button is checked.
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
        // The adapter's item id becomes the model id. Typing text without picking from the list
        // keeps whatever id was stored before, and isValid only checks that text and id are both
        // present.
        vht_autotvmodel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vhc_type_id = String.valueOf(id);
            }
        });

        // The touch is consumed (return true), so the keyboard stays hidden and the field only
        // opens its year list. setCabDetailsForExistingModel later replaces this listener with one
        // that opens the list without hiding the keyboard.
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

        vht_autotvmodel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vht_autotvmodel.showDropDown();
                return true;
            }
        });

        // Nothing is sent unless every isValid check passes. updateVehicleInfo may still stop
        // before sending if its comparison warnings fire.
        btn_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValid())
                    updateVehicleInfo();
            }
        });

        // Each setChecked call here fires this listener again. The second pass finds the same
        // button checked and makes no further change, so the calls do not loop.
        rg_car_ownership.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_car_owned.isChecked()) {
                    rb_car_rented.setChecked(false);
                } else
                    rb_car_owned.setChecked(false);
            }
        });
    }
    /**
     * Every picker starts at today. Most set the minimum date to one second before now, so past
     * days cannot be chosen but today can. DATE_DIALOG_ID2 sets no minimum. Ids this switch does
     * not know return null.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        switch (id) {
            case DATE_DIALOG_ID:
                final Calendar cal = Calendar.getInstance();

                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);
                hour = cal.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog _date = new DatePickerDialog(getActivity(), datePickerListener, mYear, mMonth, mDay);
                // One second earlier than the current moment, so today remains selectable while
                // earlier days are blocked.
                _date.getDatePicker().setMinDate(cal.getTimeInMillis() - 1000);
                return _date;

            case DATE_DIALOG_ID1:
                final Calendar cal_tax = Calendar.getInstance();

                int mYear_tax = cal_tax.get(Calendar.YEAR);
                int mMonth_tax = cal_tax.get(Calendar.MONTH);
                int mDay_tax = cal_tax.get(Calendar.DAY_OF_MONTH);
                hour = cal_tax.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog _date_tax = new DatePickerDialog(getActivity(), datePickerListener1, mYear_tax, mMonth_tax, mDay_tax);
                _date_tax.getDatePicker().setMinDate(cal_tax.getTimeInMillis() - 1000);
                return _date_tax;

            case DATE_DIALOG_ID2:
                final Calendar cal_cover = Calendar.getInstance();

                int mYear_cover = cal_cover.get(Calendar.YEAR);
                int mMonth_cover = cal_cover.get(Calendar.MONTH);
                int mDay_cover = cal_cover.get(Calendar.DAY_OF_MONTH);
                hour = cal_cover.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog _date_cover = new DatePickerDialog(getActivity(), datePickerListener2, mYear_cover, mMonth_cover, mDay_cover);
                return _date_cover;

            case DATE_DIALOG_ID3:
                final Calendar cal_pol = Calendar.getInstance();

                int mYear_pol = cal_pol.get(Calendar.YEAR);
                int mMonth_pol = cal_pol.get(Calendar.MONTH);
                int mDay_pol = cal_pol.get(Calendar.DAY_OF_MONTH);
                hour = cal_pol.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog _date_pol = new DatePickerDialog(getActivity(), datePickerListener3, mYear_pol, mMonth_pol, mDay_pol);
                _date_pol.getDatePicker().setMinDate(cal_pol.getTimeInMillis() - 1000);
                return _date_pol;
            case DATE_DIALOG_ID4:
                final Calendar rc_date = Calendar.getInstance();

                int mYear_rc = rc_date.get(Calendar.YEAR);
                int mMonth_rc = rc_date.get(Calendar.MONTH);
                int mDay_rc = rc_date.get(Calendar.DAY_OF_MONTH);
                hour = rc_date.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog _date_rc = new DatePickerDialog(getActivity(), datePickerListener4, mYear_rc, mMonth_rc, mDay_rc);
                _date_rc.getDatePicker().setMinDate(rc_date.getTimeInMillis() - 1000);
                return _date_rc;
            case DATE_DIALOG_ID5:
                final Calendar comm_date = Calendar.getInstance();

                int mYear_comm = comm_date.get(Calendar.YEAR);
                int mMonth_comm = comm_date.get(Calendar.MONTH);
                int mDay_comm = comm_date.get(Calendar.DAY_OF_MONTH);
                hour = comm_date.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog commercial_mode = new DatePickerDialog(getActivity(), datePickerListener5, mYear_comm, mMonth_comm, mDay_comm);
                commercial_mode.getDatePicker().setMinDate(comm_date.getTimeInMillis() - 1000);
                return commercial_mode;
            case DATE_DIALOG_ID6:
                final Calendar fit_date = Calendar.getInstance();

                int mYear_fit = fit_date.get(Calendar.YEAR);
                int mMonth_fit = fit_date.get(Calendar.MONTH);
                int mDay_fit = fit_date.get(Calendar.DAY_OF_MONTH);
                hour = fit_date.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog fitness_mode = new DatePickerDialog(getActivity(), datePickerListener6, mYear_fit, mMonth_fit, mDay_fit);
                fitness_mode.getDatePicker().setMinDate(fit_date.getTimeInMillis() - 1000);
                return fitness_mode;
        }
        return null;
    }

    /**
     * All checks run and none returns early, so several field errors can show at once; focus ends
     * on the last field that failed. The owner, tax-date, RC-date and RC-copy checks form one
     * else-if chain, so only the first of those four problems is reported.
     */
    private boolean isValid()
    {
        isValidationSuccess = true;
        vht_etVehicleNumber.setError(null);
        vht_etColor.setError(null);
        vht_autotvmodel.setError(null);
        vht_etVehicleOwner.setError(null);


        // Ownership must be chosen in the rg_car_ownership pair. updateVehicleInfo sends 1 when
        // owned is checked and 2 otherwise.
        if(!(rb_car_owned.isChecked() || rb_car_rented.isChecked())){
            Toast.makeText(getActivity(), "Please select ownership.", Toast.LENGTH_SHORT).show();
            isValidationSuccess = false;
        }

        if(vht_etVehicleNumber.getText().toString().equals("")) {
            isValidationSuccess = false;
            vht_etVehicleNumber.requestFocus();
            vht_etVehicleNumber.setError(getActivity().getString(R.string.warn_vhc_no));
        }
        if(vht_etColor.getText().toString().equals(""))
        {
            isValidationSuccess = false;
            vht_etColor.requestFocus();
            vht_etColor.setError(getActivity().getString(R.string.warn_vhc_color));

        }

        if(vht_autotvmodel.getText().toString().equals("") || vhc_type_id == null) {
            isValidationSuccess = false;
            vht_autotvmodel.requestFocus();
            vht_autotvmodel.setError(getActivity().getString(R.string.warn_vhc_model));
        }

        if(vht_tvYear.getText().toString().equals(""))
        {
            isValidationSuccess = false;
            vht_tvYear.requestFocus();
            vht_tvYear.setError(getActivity().getString(R.string.warn_vhc_yr));
        }

        if(vht_etVehicleOwner.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            vht_etVehicleOwner.requestFocus();
            vht_etVehicleOwner.setError(getActivity().getString(R.string.warn_vhc_owner_name));
        }
        else if(vht_tvTaxDate.getText().toString().trim().equals("")) {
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

        // For each optional document, the image and its expiry date must be both present or both
        // absent. A path kept from the server counts as present. Example: a permit image with an
        // empty date fails, and a permit date with no image fails too.
        if(permitCertPath != null && tv_CommercialDate.getText().toString().trim().equals(""))
        {
            isValidationSuccess = false;
            tv_CommercialDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_permit_date), Toast.LENGTH_SHORT).show();
        }
        else if(permitCertPath == null && !tv_CommercialDate.getText().toString().trim().equals(""))
        {
            isValidationSuccess = false;
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_permit_copy), Toast.LENGTH_SHORT).show();
        }

        if(fitnessCertPath != null && tv_fitnesExpDate.getText().toString().trim().equals(""))
        {
            isValidationSuccess = false;
            tv_fitnesExpDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_fitness_end_date), Toast.LENGTH_SHORT).show();
        }
        else if(fitnessCertPath == null && !tv_fitnesExpDate.getText().toString().trim().equals(""))
        {
            isValidationSuccess = false;
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_fitness_copy), Toast.LENGTH_SHORT).show();
        }

        if(insuranceCertPath != null && vht_tvInsDate.getText().toString().trim().equals(""))
        {
            isValidationSuccess = false;
            vht_tvInsDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_ins_date), Toast.LENGTH_SHORT).show();
        }
        else if(insuranceCertPath == null && !vht_tvInsDate.getText().toString().trim().equals(""))
        {
            isValidationSuccess = false;
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_ins_copy), Toast.LENGTH_SHORT).show();
        }

        if(pucInfoPath != null && tv_polDate.getText().toString().trim().equals(""))
        {
            isValidationSuccess = false;
            tv_polDate.requestFocus();
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_puc_end_date), Toast.LENGTH_SHORT).show();
        }
        else if(pucInfoPath == null && !tv_polDate.getText().toString().trim().equals(""))
        {
            isValidationSuccess = false;
            Toast.makeText(getActivity(), getActivity().getString(R.string.warn_vhc_puc_copy), Toast.LENGTH_SHORT).show();
        }

        return isValidationSuccess;
    }

    /**
     * Binds all views from the inflated layout, builds the year list, creates the vendor client
     * and reads the intent extras. onCreateView relies on each of these before it continues.
     */
    private void initializeView() {
        rg_car_ownership = (RadioGroup) view.findViewById(R.id.rg_car_ownership);
        rb_car_owned = (RadioButton) view.findViewById(R.id.rb_car_owned);
        rb_car_rented = (RadioButton) view.findViewById(R.id.rb_car_rented);
        cb_is_cng = (CheckBox) view.findViewById(R.id.cb_is_cng);
        cb_has_rooftop_carrier = (CheckBox) view.findViewById(R.id.cb_has_rooftop_carrier);
        /*Vehicle details for edittext*/
        vht_etVehicleNumber = (EditText) view.findViewById(R.id.vht_etVehicleNumber);
        // The vehicle number cannot be typed. It is only set by code, from the loaded Cab or from
        // the vhc_number extra, and then formatted by the watcher.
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

        yearlist = new ArrayList<>();
        // Lists years from the current year Y down to Y-40, newest first, which gives 41 entries.
        // setCabDetailsForExistingModel reuses this list.
        int i, year = Calendar.getInstance().get(Calendar.YEAR);
        for (i = year; i >= Calendar.getInstance().get(Calendar.YEAR) - 40; i--) {
            String yearText = String.valueOf(i);
            yearlist.add(yearText);
        }
        //Creating the instance of ArrayAdapter containing list
        AutoCompleteTextAdapter adapter = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white, R.id.spin_item, yearlist);
        vht_tvYear.setThreshold(1);
        vht_tvYear.setAdapter(adapter);

        vht_etVehicleOwner = (EditText) view.findViewById(R.id.vht_etVehicleOwner);
        vht_etVehicleOwnerLName = (EditText) view.findViewById(R.id.vht_etVehicleOwnerLName);
        chb_vhc_attach = (CheckBox) view.findViewById(R.id.chb_vhc_attach);
        tvvhc_owned_or_rented = (TextView) view.findViewById(R.id.tvvhc_owned_or_rented);
        rg_status = (RadioGroup) view.findViewById(R.id.rg_status);
        rb_yes = (RadioButton) view.findViewById(R.id.rb_yes);
        rb_no = (RadioButton) view.findViewById(R.id.rb_no);
        btn_Update = (Button) view.findViewById(R.id.btn_Update);
        /*Image*/
        capturePhotoInsurance = (ImageView) view.findViewById(R.id.capturePhotoInsurance);
        capturePhotoFont = (ImageView) view.findViewById(R.id.capturePhotoFont);
        capturePhotoRear = (ImageView) view.findViewById(R.id.capturePhotoRear);
        capturePhotoPolControl = (ImageView) view.findViewById(R.id.capturePhotoPolControl);
        capturePhotoRegister = (ImageView) view.findViewById(R.id.capturePhotoRegister);
        capturePhotoRegisterback = (ImageView) view.findViewById(R.id.capturePhotoRegisterback);
        captureCommercial = (ImageView) view.findViewById(R.id.captureCommercial);
        capturefitnes = (ImageView) view.findViewById(R.id.capturefitnes);
        /*layout*/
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
        // Created here because onCreateView checks its connection right after this method returns.
        oHttpVendorClient = new VolleyVendorClient(getActivity());
        // String.valueOf accepts any extra type, so a non-string vhc_number is converted to text.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("vhc_number")) {
            vhc_number = String.valueOf(getActivity().getIntent().getExtras().get("vhc_number"));
        }

        // verify_check is static, so the value read here is visible to every instance of this
        // fragment.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("verify_check")) {
            verify_check = getActivity().getIntent().getExtras().getString("verify_check");
        }

        // The presence of this JSON decides the flow after the type list loads: with it the form
        // is filled for editing, and without it the screen is set up to add a new vehicle.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("response")) {
            responseEditCab = getActivity().getIntent().getExtras().getString("response");
        }

    }

    /**
     * Once permission is granted, creates a temporary jpg in an "Android/data" folder under the
     * app's external pictures directory before the picker opens. Its path becomes the compression
     * target when the result returns. Without permission it asks for permission and starts
     * nothing. If the file cannot be created, nothing starts either.
     */
    private void getGalleryIntent(int REQUESTCODE) {
        if (AppData.checkPermission(getActivity())) {
            Intent icon = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            icon.setType("image/*");

            File saveImgPathFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            saveImgPathFile.mkdirs();

            // The prefix combines the date number, the time number and a random double.
            // createTempFile then adds its own unique part, so repeated picks within the same
            // second still get different files.
            String imgName = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File saveImg = null;

            try {
                saveImg = File.createTempFile(imgName, ".jpg", saveImgPathFile);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            saveImgPath = saveImg.getAbsolutePath();

            uriSavedImage = Uri.fromFile(saveImg);

            startActivityForResult(icon, REQUESTCODE);
        } else {
            requestPermission();
        }
    }


    /**
     * Same file setup as the gallery path. In addition, the file's Uri is handed to the camera as
     * EXTRA_OUTPUT so the full-size photo lands in that file.
     */
    private void getCameraIntent(int REQUESTCODE) {
        if (AppData.checkPermission(getActivity())) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File saveImgPathFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            saveImgPathFile.mkdirs();
            String imgName = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();

            try {
                camImgFile = File.createTempFile(imgName, ".jpg", saveImgPathFile);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            saveImgPath = camImgFile.getAbsolutePath();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uriSavedImage = Uri.fromFile(camImgFile);
            } else {
                uriSavedImage = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", camImgFile);
            }

            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(cameraIntent, REQUESTCODE);
        } else {
            requestPermission();
        }
    }

    /**
     * The chooser's item index selects the source: 0 opens the gallery and 1 opens the camera,
     * each with the insurance request code matching that source. Dismissing the chooser starts
     * nothing.
     */
    public void capturePhoto(View target) {
        final CharSequence[] items = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:   // Gallery

                        getGalleryIntent(REQUEST_CODE_INSURANCE_CERT_FROM_GALLERY);
                        break;

                    case 1:   // Camera
                        getCameraIntent(REQUEST_CODE_INSURANCE_CERT_FROM_CAMERA);
                        break;
                }

            }
        });
        builder.show();
    }

    /**
     * Index 0 and 1 map to the front-plate gallery and camera codes, which fill the "front_plate"
     * file entry.
     */
    public void capturePhotofront(View target) {
        final CharSequence[] items = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:   // Gallery
                        getGalleryIntent(REQUEST_CODE_LICENSE_FRONT_FROM_GALLERY);
                        break;

                    case 1:   // Camera
                        getCameraIntent(REQUEST_CODE_LICENSE_FRONT_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Rear-plate chooser. Its codes fill the "rear_plate" entry and licensePlateBackPath.
     */
    public void capturePhotorearMethod(View target) {
        final CharSequence[] items = {"Gallery", "Camera"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:   // Gallery
                        getGalleryIntent(REQUEST_CODE_LICENSE_REAR_FROM_GALLERY);
                        break;

                    case 1:   // Camera
                        getCameraIntent(REQUEST_CODE_LICENSE_REAR_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Pollution certificate chooser. Its results set pucInfoPath, which isValid pairs with
     * tv_polDate.
     */
    public void capturePhotopollution(View target) {
        final CharSequence[] items = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:   // Gallery
                        getGalleryIntent(REQUEST_CODE_POLLUTION_CERT_FROM_GALLERY);
                        break;

                    case 1:   // Camera
                        getCameraIntent(REQUEST_CODE_POLLUTION_CERT_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * RC front chooser. Its results set rcBookPath, which isValid requires before a save.
     */
    public void capturePhotoregisterMethod(View target) {
        final CharSequence[] items = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:   // Gallery
                        getGalleryIntent(REQUEST_CODE_RCBOOK_FROM_GALLERY);
                        break;

                    case 1:   // Camera
                        getCameraIntent(REQUEST_CODE_RCBOOK_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Permit chooser. Its results set permitCertPath, which isValid pairs with tv_CommercialDate.
     */
    public void capturePhotocommercial(View target) {
        final CharSequence[] items = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:   // Gallery
                        getGalleryIntent(REQUEST_CODE_PERMIT_CERT_FROM_GALLERY);
                        break;

                    case 1:   // Camera
                        getCameraIntent(REQUEST_CODE_PERMIT_CERT_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Fitness chooser. Its results set fitnessCertPath, which isValid pairs with tv_fitnesExpDate.
     */
    public void capturePhotofitnes(View target) {
        final CharSequence[] items = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:   // Gallery
                        getGalleryIntent(REQUEST_CODE_FITNESS_CERT_FROM_GALLERY);
                        break;
                    case 1:   // Camera
                        getCameraIntent(REQUEST_CODE_FITNESS_CERT_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }
    /**
     * RC back chooser. Its results fill "reg_certificate_back" and rcBookPathBaCK, which
     * updateVehicleInfo sends as type 13.
     */
    public void capturePhotoregisterBackMethod(View target) {
        final CharSequence[] items = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:   // Gallery
                        getGalleryIntent(REQUEST_CODE_RCBOOK_BACK_FROM_GALLERY);
                        break;

                    case 1:   // Camera
                        getCameraIntent(REQUEST_CODE_RCBOOK_BACK_FROM_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }
    /**
     * Packs the time as HHMMSS in one int. Example: 9:05:07 gives 9*10000 + 5*100 + 7 = 90507.
     * Hours before 10 produce no leading zero, so the text can have five digits.
     */
    private String getCurrentTime() {
        Calendar now = Calendar.getInstance();

        int timeInMilitary = (now.get(Calendar.HOUR_OF_DAY) * 10000) +
                (now.get(Calendar.MINUTE) * 100) +
                (now.get(Calendar.SECOND));

        Log.w("TIME:", String.valueOf(timeInMilitary));

        return String.valueOf(timeInMilitary);
    }

    /**
     * Packs the date as YYYYMMDD. Calendar.MONTH counts from 0, hence the +1. Example: year Y,
     * month index 2, day 7 gives Y*10000 + 307.
     */
    private String getTodaysDate() {
        Calendar now = Calendar.getInstance();

        int date = (now.get(Calendar.YEAR) * 10000) +
                ((now.get(Calendar.MONTH) + 1) * 100) +
                (now.get(Calendar.DAY_OF_MONTH));

        Log.w("DATE:", String.valueOf(date));

        return String.valueOf(date);
    }

    /**
     * Asks the content resolver for the Uri. With no cursor it falls back to the Uri's own path;
     * otherwise it reads the DATA column of the first row. The cursor is closed in finally on both
     * the return path and the exception path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);

        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();

                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String realPath = cursor.getString(idx);

                return realPath;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Fetches the vehicle-type list. A success response with a non-empty "data" array replaces the
     * local store: all rows are deleted, then each item is saved with its array index as the local
     * id. An empty array or a failed parse keeps the old rows.
     */
    private void volleyRequest(String REQUEST_URL, int METHOD) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        final String ENDPOINT = oHttpEIClient.getHostUrl(METHOD, REQUEST_URL);
        stringRequest = new StringRequest(METHOD, ENDPOINT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            VehicleTypeDTL cabDTL = new VehicleTypeDTL(getActivity());
                            JSONObject jObject = new JSONObject(response);
                            String status = jObject.getString("success");
                            if (status.equalsIgnoreCase("true")) {
                                JSONArray j1 = jObject.getJSONArray("data");
                                if (j1.length() > 0) {
                                    cabDTL.deleteallrecord();
                                    for (int i = 0; i < j1.length(); i++) {
                                        JSONObject getData = j1.getJSONObject(i);
                                        String vht_id = getData.getString("vht_id");
                                        String vht_brand = getData.getString("vht_make");
                                        String vht_model = getData.getString("vht_model");
                                        cabDTL.saveCabs(new VehicleType(i, vht_id, vht_brand, vht_model));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing succeeded, so the spinner always closes and
                        // the form setup always goes ahead, using whatever models are stored
                        // locally.
                        try {

                            ProgressDialogClass.DialogEnd();

                            if (responseEditCab != null) {
                                processFinishResponse(responseEditCab);
                            } else {
                                newCabAddition();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            ProgressDialogClass.DialogEnd();
                            ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-VHCF-NW" + vehicleflag);
                        } catch (Exception e) {
                            e.printStackTrace();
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
        };

        // Each call gets a request queue for this endpoint and the vendor client's certificate.
        // The retry policy is built from a 5000 ms value.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), ENDPOINT);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Runs only after a successful save. It reads the vehicle id from the save response and builds
     * one descriptor per picked file. Each descriptor holds "<key>_name" as key + id + ".jpg" (for
     * example "insurance42.jpg" for id 42), the key, the {"vhc_id": id} JSON, and "vehiclePic" set
     * to "1". It then starts VolleyResponseVehicle on a new thread with the descriptors and files.
     */
    private void imgProcess(JSONObject vehicleResponse) {
        queue = new ArrayBlockingQueue<Runnable>(9);
        if (vehicleResponse != null) {
            try {
                DataParser<Cab> resObj = parseResponse(vehicleResponse);
                if (resObj.isSuccess()) {
                    String vhc_id = String.valueOf(resObj.getData().getId());
                    String vehicle_id;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("vhc_id", vhc_id);
                    vehicle_id = jsonObject.toString();

                    pData = new Hashtable<String, Hashtable<String, String>>();
                    countImage = 0;
                    // Hashtable enumeration has no defined order, so the "0", "1", ... positions
                    // do not follow any fixed sequence of document keys.
                    Enumeration<String> enumeration = oVehicleFileTable.keys();

                    while (enumeration.hasMoreElements()) {
                        String fileType = enumeration.nextElement();
                        String imageName = fileType + vhc_id + ".jpg";
                        Hashtable<String, String> JSONData = new Hashtable<String, String>();
                        if (imageName.contains(".jpg"))
                            JSONData.put(fileType + "_name", imageName);
                        else
                            JSONData.put(fileType + "_name", fileType + ".jpg");

                        JSONData.put("key", fileType);
                        JSONData.put("data", vehicle_id);
                        JSONData.put("vehiclePic", "1");
                        try {
                            // Pauses 500 ms on the current thread before adding each descriptor,
                            // so with n files this loop takes at least n*500 ms.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // pData keys are the running count as text ("0", "1", ...). countImage and
                        // pData are reset at the start of each call.
                        pData.put(String.valueOf(countImage), JSONData);
                        countImage++;
                    }
                    // With no files, no upload thread starts. volleyRequestForUpdateCabData only
                    // calls this method when the file table is non-empty.
                    if (pData.size() > 0) {
                        VolleyResponseVehicle vehicleRequestHandler = new VolleyResponseVehicle(vhc_id, queue, getActivity(), pData, oVehicleFileTable);
                        new Thread(vehicleRequestHandler).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Sentry.captureException(e);
            }
        }
    }

    //send post method json object
    private void volleyRequestForUpdateCabData(String REQUEST_URL, int METHOD) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        final String ENDPOINT = oHttpEIClient.getHostUrl(METHOD, REQUEST_URL);

        jsonObjectRequest = new JsonObjectRequest(METHOD, ENDPOINT, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                DataParser<Cab> resObj = parseResponse(response);
                if (resObj.isSuccess()) {
                    vhc_id = String.valueOf(resObj.getData().getId());
                    if (oVehicleFileTable.size() > 0) {
                        imgProcess(response);
                    } else
                        checkVndNameWithOwnerName();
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
                    e.printStackTrace();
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

            // The request body is the byte form of the data set with setRawData, so setRawData
            // must be called before this request is queued.
            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), ENDPOINT);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Converts the Volley JSONObject back to text and lets Gson map it onto DataParser of Cab. The
     * TypeToken keeps the generic Cab type, which a plain class literal would lose.
     */
    private DataParser<Cab> parseResponse(JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<DataParser<Cab>>() {
        }.getType();
        return gson.fromJson(response.toString(), type);
    }

    /**
     * Treats both Java null and the literal text "null", in any letter case, as an empty string.
     */
    @Override
    public String filterNullValue(String inputValue) {
        if (inputValue != null && !inputValue.equalsIgnoreCase("null"))
            return inputValue;
        else
            return "";
    }

    /*request camera, phone state and storage permissions*/
    private void requestPermission() {
        // Asks for camera, phone state and storage access under code 123.
        // onRequestPermissionsResult looks only at the first two results.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
    }

    /**
     * Ids for the seven date pickers, each handled by one case of onCreateDialog. DATE_DIALOG_ID2
     * is the only one whose picker allows past dates.
     */
    protected static final int DATE_DIALOG_ID = 999;
    protected static final int DATE_DIALOG_ID1 = 998;
    protected static final int DATE_DIALOG_ID2 = 997;
    protected static final int DATE_DIALOG_ID3 = 996;
    protected static final int DATE_DIALOG_ID4 = 995;
    protected static final int DATE_DIALOG_ID5 = 994;
    protected static final int DATE_DIALOG_ID6 = 993;

    /**
     * Fills every field from a Cab with its stored values: number, colour, tax date, model, year,
     * flags, owner and document previews. Dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy.
     * Server document paths are kept only for documents not flagged as required. Any exception is
     * printed and sent to Sentry, and the form keeps whatever was set up to that point.
     */
    private void setCabDetails(Cab object) {
        try {
            vhc_id = String.valueOf(object.getId());
            CabCategory category = object.getCategory();
            vht_etVehicleNumber.setText(checkNull(object.getNumber()));

            vht_etColor.setText(checkNull(object.getColor()));
            if (object.getUntilDate() != null) {
                vht_tvTaxDate.setText(EIDateFormat.format(object.getUntilDate(), "yyyy-MM-dd", "dd-MM-yyyy"));
            }
            vhtmodellist = new VehicleTypeDTL(getActivity()).getCabModel();
            // Model ids are compared as text, ignoring case. If several entries match, the last
            // one sets vhc_type_id and the shown text.
            for (VehicleType model : vhtmodellist) {
                if (model.getId().equalsIgnoreCase(String.valueOf(category.getId()))) {
                    vhc_type_id = model.getId();
                    vht_autotvmodel.setText(model.getModel());
                }
            }
            AutocompleteVehicleTypeAdapter adapter = new AutocompleteVehicleTypeAdapter(getActivity(), R.layout.activity_add_new_cabs, R.id.spin_item, vhtmodellist);
            vht_autotvmodel.setThreshold(1);
            vht_autotvmodel.setAdapter(adapter);
            vht_autotvmodel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    vht_autotvmodel.showDropDown();
                    return true;
                }
            });

            vht_tvYear.setText(checkNull(object.getYear()));
            yearlist = new ArrayList<>();
            int i, year = Calendar.getInstance().get(Calendar.YEAR);
            for (i = year; i >= Calendar.getInstance().get(Calendar.YEAR) - 40; i--) {
                String yearText = String.valueOf(i);
                yearlist.add(yearText);
            }
            //Creating the instance of ArrayAdapter containing list
            AutoCompleteTextAdapter adapter1 = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white, R.id.spin_item, yearlist);
            vht_tvYear.setThreshold(1);
            vht_tvYear.setAdapter(adapter1);

            cb_has_rooftop_carrier.setChecked(object.getRoofTop() == 1);

            // isOwned 1 checks owned and 2 checks rented. Any other value, or null, leaves both
            // buttons unchanged.
            if(object.getIsOwned() != null)
            {
                if(object.getIsOwned() == 1)
                {
                    rb_car_owned.setChecked(true);
                    rb_car_rented.setChecked(false);
                }
                else if(object.getIsOwned() == 2)
                {
                    rb_car_owned.setChecked(false);
                    rb_car_rented.setChecked(true);
                }
            }


            cb_is_cng.setChecked(object.getHasCNG() == 1);


            mDocumentRegistration = object.getRegistrationCertificate();
            // Server document paths are relative, so the host URL plus "/" is prefixed before
            // Picasso loads them.
            String pictureLoad = oHttpEIClient.getHostUrl() + "/";

            if (mDocumentRegistration != null) {
                ownerrc = mDocumentRegistration.getOwner();
                if (ownerrc != null) {
                    if (ownerrc.getId() != null)
                        ownerId = ownerrc.getId();
                    vht_etVehicleOwner.setText(checkNull(ownerrc.getFirstName()));
                    vht_etVehicleOwnerLName.setText(checkNull(ownerrc.getLastName()));
                }
                // A required expiry date is shown blank so the user must pick one. A non-required
                // date shows the stored value and its field is hidden.
                if (mDocumentRegistration.getExpiryDate() != null) {
                    if (mDocumentRegistration.getExpiryDate().isRequired()) {
                        tv_RegDate.setVisibility(View.VISIBLE);
                        tv_RegDate.setText("");
                    } else {
                        tv_RegDate.setText(EIDateFormat.format(mDocumentRegistration.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                        tv_RegDate.setVisibility(View.GONE);
                    }
                }
                // Index 0 of the registration documents is the RC front and index 1 the back. The
                // size check keeps a one-document list from reaching get(1).
                if (mDocumentRegistration.getDocuments() != null && mDocumentRegistration.getDocuments().size() > 0) {
                    rcBookPath = checkNull(mDocumentRegistration.getDocuments().get(0).getFrontPath());
                    if (!mDocumentRegistration.getDocuments().get(0).isRequired()) {
                        if (!rcBookPath.equalsIgnoreCase("") && !rcBookPath.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + rcBookPath).noFade().into(capturePhotoRegister);
                        }
                    }
                    if(mDocumentRegistration.getDocuments().size()>1) {
                        if (!mDocumentRegistration.getDocuments().get(1).isRequired()) {
                            rcBookPathBaCK = checkNull(mDocumentRegistration.getDocuments().get(1).getFrontPath());
                            if (!rcBookPathBaCK.equalsIgnoreCase("") && !rcBookPathBaCK.equalsIgnoreCase("null")) {
                                Picasso.with(getActivity()).load(pictureLoad + rcBookPathBaCK).noFade().into(capturePhotoRegisterback);
                            }
                        }
                    }
                }
            }
            mInsurance = object.getInsurance();
            if (mInsurance != null) {

                if (mInsurance.getExpiryDate() != null) {
                    if (mInsurance.getExpiryDate().isRequired()) {
                        vht_tvInsDate.setVisibility(View.VISIBLE);
                        vht_tvInsDate.setText("");
                    } else {
                        vht_tvInsDate.setText(EIDateFormat.format(mInsurance.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                        vht_tvInsDate.setVisibility(View.GONE);
                    }
                }
                if (mInsurance.getDocument() != null) {
                    if (!mInsurance.getDocument().isRequired()) {
                        insuranceCertPath = checkNull(mInsurance.getDocument().getFrontPath());
                        if (!insuranceCertPath.equalsIgnoreCase("") && !insuranceCertPath.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + insuranceCertPath).noFade().into(capturePhotoInsurance);
                        }
                    }
                }
            }
            mLicensePlate = object.getLicensePlate();
            if (mLicensePlate != null && mLicensePlate.size() > 0) {
                if (mLicensePlate.get(0) != null) {
                    if (!mLicensePlate.get(0).isRequired()) {
                        String mLicenseFront = checkNull(mLicensePlate.get(0).getFrontPath());
                        if (!mLicenseFront.equalsIgnoreCase("") && !mLicenseFront.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + mLicenseFront).noFade().into(capturePhotoFont);
                        }
                    }
                }
                if (mLicensePlate.size()>1 && mLicensePlate.get(1) != null) {
                    if (!mLicensePlate.get(1).isRequired()) {
                        String mLicenseBack = checkNull(mLicensePlate.get(1).getFrontPath());
                        if (!mLicenseBack.equalsIgnoreCase("") && !mLicenseBack.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + mLicenseBack).noFade().into(capturePhotoRear);
                        }
                    }
                }
            }
            mpucCertificate = object.getPucCertificate();
            if (mpucCertificate != null) {
                if (mpucCertificate.getExpiryDate() != null) {
                    if (mpucCertificate.getExpiryDate().isRequired()) {
                        tv_polDate.setText("");
                    } else {
                        tv_polDate.setText(EIDateFormat.format(mpucCertificate.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                        tv_polDate.setVisibility(View.GONE);
                    }
                }
                if (mpucCertificate.getDocument() != null) {
                    if (!mpucCertificate.getDocument().isRequired()) {
                        pucInfoPath = checkNull(mpucCertificate.getDocument().getFrontPath());
                        if (!pucInfoPath.equalsIgnoreCase("") && !pucInfoPath.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + pucInfoPath).noFade().into(capturePhotoPolControl);
                        }
                    }
                }
            }
            mcommercialPermit = object.getCommercialPermit();
            if (mcommercialPermit != null) {
                if (mcommercialPermit.getExpiryDate() != null) {
                    if (mcommercialPermit.getExpiryDate().isRequired()) {
                        tv_CommercialDate.setText("");
                    } else {
                        tv_CommercialDate.setText(EIDateFormat.format(mcommercialPermit.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    }
                }
                if (mcommercialPermit.getDocument() != null) {
                    if (!mcommercialPermit.getDocument().isRequired()) {
                        permitCertPath = checkNull(mcommercialPermit.getDocument().getFrontPath());
                        if (!permitCertPath.equalsIgnoreCase("") && !permitCertPath.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + permitCertPath).noFade().into(captureCommercial);
                        }
                    }
                }
            }
            mFitness = object.getFitnessCertificate();
            if (mFitness != null) {
                if (mFitness.getExpiryDate() != null) {
                    if (mFitness.getExpiryDate().isRequired()) {
                        tv_fitnesExpDate.setText("");
                    } else {
                        tv_fitnesExpDate.setText(EIDateFormat.format(mFitness.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    }
                }
                if (mFitness.getDocument() != null) {
                    if (!mFitness.getDocument().isRequired()) {
                        fitnessCertPath = checkNull(mFitness.getDocument().getFrontPath());
                        if (!fitnessCertPath.equalsIgnoreCase("") && !fitnessCertPath.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + fitnessCertPath).noFade().into(capturefitnes);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * Prepares the form for re-entry rather than display. It keeps the loaded Cab for comparison,
     * sets the number (which the watcher formats) and blanks colour, tax date, model, year and
     * owner names. updateVehicleInfo then warns on any re-entered value that differs from the
     * stored one. Document rows and date rows are shown only when the server flags them as
     * required; non-required documents keep their server path and preview.
     */
    private void setCabDetailsForExistingModel(Cab object) {
        try {
            mExistingVhcModel = new Cab();
            mExistingVhcModel = object;

            vhc_id = String.valueOf(object.getId());
            CabCategory category = object.getCategory();
            vht_etVehicleNumber.setText(object.getNumber());

            vht_etColor.setText("");
            vht_tvTaxDate.setText("");
            // The model dropdown lists every stored type but starts empty, and vhc_type_id is not
            // set here. The user must pick a model before isValid passes.
            vhtmodellist = new VehicleTypeDTL(getActivity()).getCabModel(); //All cabs list
            vht_autotvmodel.setText("");
            AutocompleteVehicleTypeAdapter adapter = new AutocompleteVehicleTypeAdapter(getActivity(), R.layout.activity_add_new_cabs, R.id.spin_item, vhtmodellist);
            vht_autotvmodel.setThreshold(1);
            vht_autotvmodel.setAdapter(adapter);
            vht_autotvmodel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    vht_autotvmodel.showDropDown();
                    return true;
                }
            });

            vht_tvYear.setText("");
            // Uses the year list built in initializeView; this method does not rebuild it.
            AutoCompleteTextAdapter adapter1 = new AutoCompleteTextAdapter(getActivity(), R.layout.spin_item_white, R.id.spin_item, yearlist);
            vht_tvYear.setThreshold(1);
            vht_tvYear.setAdapter(adapter1);
            // Replaces the year touch listener set in bindListener. This one opens the list
            // without hiding the keyboard.
            vht_tvYear.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    vht_tvYear.showDropDown();
                    return true;
                }
            });

            if(object.getIsOwned() != null)
            {
                if(object.getIsOwned() == 1)
                {
                    rb_car_owned.setChecked(true);
                    rb_car_rented.setChecked(false);
                }
                else if(object.getIsOwned() == 2)
                {
                    rb_car_owned.setChecked(false);
                    rb_car_rented.setChecked(true);
                }
            }



            mDocumentRegistration = object.getRegistrationCertificate();
            String pictureLoad = oHttpEIClient.getHostUrl() + "/";

            if (mDocumentRegistration != null) {
                // The owner object is kept in ownerrc, and its names become the reference that
                // updateVehicleInfo compares the re-typed names against. The fields themselves are
                // cleared.
                ownerrc = mDocumentRegistration.getOwner();
                if (ownerrc != null) {
                    if (ownerrc.getId() != null)
                        ownerId = ownerrc.getId();
                    vht_etVehicleOwner.setText("");
                    vht_etVehicleOwnerLName.setText("");
                }
                // Required: the date row is shown empty. Not required: the row is hidden but the
                // stored date is still written into tv_RegDate, so isValid's RC-date check passes.
                if (mDocumentRegistration.getExpiryDate() != null) {
                    if (mDocumentRegistration.getExpiryDate().isRequired()) {
                        ll_rc_expDate.setVisibility(View.VISIBLE);
                        tv_RegDate.setVisibility(View.VISIBLE);
                        tv_RegDate.setText("");
                    } else {
                        ll_rc_expDate.setVisibility(View.GONE);
                        tv_RegDate.setText(EIDateFormat.format(mDocumentRegistration.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    }
                }
                if (mDocumentRegistration.getDocuments() != null && mDocumentRegistration.getDocuments().size() > 0) {
                    // Each document row is visible only when the server marks that document as
                    // required. The stored path is kept only when the row is hidden, so a required
                    // RC front has to be picked again.
                    if (!mDocumentRegistration.getDocuments().get(0).isRequired()) {
                        ll_rcFront.setVisibility(View.GONE);
                        rcBookPath = checkNull(mDocumentRegistration.getDocuments().get(0).getFrontPath());
                        if (!rcBookPath.equalsIgnoreCase("") && !rcBookPath.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + rcBookPath).noFade().into(capturePhotoRegister);
                        }
                    } else {
                        ll_rcFront.setVisibility(View.VISIBLE);
                    }
                    if(mDocumentRegistration.getDocuments().size()>1) {
                        if (!mDocumentRegistration.getDocuments().get(1).isRequired()) {
                            ll_rcBack.setVisibility(View.GONE);
                            rcBookPathBaCK = checkNull(mDocumentRegistration.getDocuments().get(1).getFrontPath());
                            if (!rcBookPathBaCK.equalsIgnoreCase("") && !rcBookPathBaCK.equalsIgnoreCase("null")) {
                                Picasso.with(getActivity()).load(pictureLoad + rcBookPathBaCK).noFade().into(capturePhotoRegisterback);
                            }
                        } else {
                            ll_rcBack.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            mInsurance = object.getInsurance();
            if (mInsurance != null) {

                // Same rule for the insurance expiry date. The hidden field keeps the stored date,
                // so updateVehicleInfo still sends it.
                if (mInsurance.getExpiryDate() != null) {
                    if (mInsurance.getExpiryDate().isRequired()) {
                        ll_insuranceExpDate.setVisibility(View.VISIBLE);
                        vht_tvInsDate.setVisibility(View.VISIBLE);
                        vht_tvInsDate.setText("");
                    } else {
                        ll_insuranceExpDate.setVisibility(View.GONE);
                        vht_tvInsDate.setText(EIDateFormat.format(mInsurance.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    }
                }
                if (mInsurance.getDocument() != null) {
                    if (!mInsurance.getDocument().isRequired()) {
                        ll_insurancePic.setVisibility(View.GONE);
                        insuranceCertPath = checkNull(mInsurance.getDocument().getFrontPath());
                        if (!insuranceCertPath.equalsIgnoreCase("") && !insuranceCertPath.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + insuranceCertPath).noFade().into(capturePhotoInsurance);
                        }
                    } else {
                        ll_insurancePic.setVisibility(View.VISIBLE);
                    }
                }
            }
            mLicensePlate = object.getLicensePlate();
            // Plate previews load from server paths but are not written into the plate path
            // fields. Unless the user picks new images, the plates are sent with null front paths.
            if (mLicensePlate != null && mLicensePlate.size() > 0) {
                if (mLicensePlate.get(0) != null) {
                    if (!mLicensePlate.get(0).isRequired()) {
                        ll_front_licensePlate.setVisibility(View.GONE);
                        String mLicenseFront = checkNull(mLicensePlate.get(0).getFrontPath());
                        if (!mLicenseFront.equalsIgnoreCase("") && !mLicenseFront.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + mLicenseFront).noFade().into(capturePhotoFont);
                        }
                    } else {
                        ll_front_licensePlate.setVisibility(View.VISIBLE);
                    }
                }
                if (mLicensePlate.size()>1 && mLicensePlate.get(1) != null) {
                    if (!mLicensePlate.get(1).isRequired()) {
                        ll_back_licensePlate.setVisibility(View.GONE);
                        String mLicenseBack = checkNull(mLicensePlate.get(1).getFrontPath());
                        if (!mLicenseBack.equalsIgnoreCase("") && !mLicenseBack.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + mLicenseBack).noFade().into(capturePhotoRear);
                        }
                    } else {
                        ll_back_licensePlate.setVisibility(View.VISIBLE);
                    }
                }
            }
            mpucCertificate = object.getPucCertificate();
            if (mpucCertificate != null) {
                // A hidden PUC date row keeps the stored value in tv_polDate. isValid then needs
                // pucInfoPath to be present, which the document branch below provides when that
                // document is not required.
                if (mpucCertificate.getExpiryDate() != null) {
                    if (mpucCertificate.getExpiryDate().isRequired()) {
                        ll_pucExpDate.setVisibility(View.VISIBLE);
                        tv_polDate.setText("");
                    } else {
                        ll_pucExpDate.setVisibility(View.GONE);
                        tv_polDate.setText(EIDateFormat.format(mpucCertificate.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    }
                }
                if (mpucCertificate.getDocument() != null) {
                    if (!mpucCertificate.getDocument().isRequired()) {
                        ll_PUC.setVisibility(View.GONE);
                        pucInfoPath = checkNull(mpucCertificate.getDocument().getFrontPath());
                        if (!pucInfoPath.equalsIgnoreCase("") && !pucInfoPath.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + pucInfoPath).noFade().into(capturePhotoPolControl);
                        }
                    } else {
                        ll_PUC.setVisibility(View.VISIBLE);
                    }
                }
            }
            mcommercialPermit = object.getCommercialPermit();
            if (mcommercialPermit != null) {
                if (mcommercialPermit.getExpiryDate() != null) {
                    if (mcommercialPermit.getExpiryDate().isRequired()) {
                        ll_commercial_endDate.setVisibility(View.VISIBLE);
                        tv_CommercialDate.setText("");
                    } else {
                        ll_commercial_endDate.setVisibility(View.GONE);
                        tv_CommercialDate.setText(EIDateFormat.format(mcommercialPermit.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    }
                }
                if (mcommercialPermit.getDocument() != null) {
                    if (!mcommercialPermit.getDocument().isRequired()) {
                        ll_commercialPermit.setVisibility(View.GONE);
                        permitCertPath = checkNull(mcommercialPermit.getDocument().getFrontPath());
                        if (!permitCertPath.equalsIgnoreCase("") && !permitCertPath.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + permitCertPath).noFade().into(captureCommercial);
                        }
                    } else {
                        ll_commercialPermit.setVisibility(View.VISIBLE);
                    }
                }
            }
            mFitness = object.getFitnessCertificate();
            if (mFitness != null) {
                if (mFitness.getExpiryDate() != null) {
                    if (mFitness.getExpiryDate().isRequired()) {
                        ll_fitnessExpDate.setVisibility(View.VISIBLE);
                        tv_fitnesExpDate.setText("");
                    } else {
                        ll_fitnessExpDate.setVisibility(View.GONE);
                        tv_fitnesExpDate.setText(EIDateFormat.format(mFitness.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    }
                }
                if (mFitness.getDocument() != null) {
                    if (!mFitness.getDocument().isRequired()) {
                        ll_fitnessCertificate.setVisibility(View.GONE);
                        fitnessCertPath = checkNull(mFitness.getDocument().getFrontPath());
                        if (!fitnessCertPath.equalsIgnoreCase("") && !fitnessCertPath.equalsIgnoreCase("null")) {
                            Picasso.with(getActivity()).load(pictureLoad + fitnessCertPath).noFade().into(capturefitnes);
                        }
                    } else {
                        ll_fitnessCertificate.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * Builds a Cab from the form, checks it against the loaded values and dates, and posts it. Any
     * warning shows a dialog and returns before anything is sent. An id of 0 (no vhc_id) selects
     * the add endpoint; a positive id selects the edit endpoint.
     */
    private void updateVehicleInfo() {
        try {
            ArrayList<String> warnings = new ArrayList<String>();
            Cab vhc = new Cab();
            // vhc_id is null on the new-vehicle path until a save succeeds, so the id falls back
            // to 0.
            if (vhc_id != null) {
                vhc.setId(Integer.parseInt(vhc_id)); //Vehicle id
            } else {
                vhc.setId(0);
            }

            if (vht_etVehicleNumber.getText().toString() != null && !vht_etVehicleNumber.getText().toString().equalsIgnoreCase("")) {
                vhc.setNumber(vht_etVehicleNumber.getText().toString());
            } else
                vhc.setNumber("");

            //Validation check for model,color and year.
            if (mExistingVhcModel != null) {
                //Validation check for model
                if (mExistingVhcModel.getCategory() != null && mExistingVhcModel.getCategory().getId() != Integer.parseInt(vhc_type_id))
                    warnings.add(getString(R.string.warn_cab_model));

                //Validation check for color
                if (mExistingVhcModel.getColor() != null && !mExistingVhcModel.getColor().equalsIgnoreCase(vht_etColor.getText().toString()))
                    warnings.add(getString(R.string.warn_cab_color));

                //Validation check for year
                if (mExistingVhcModel.getYear() != null && !mExistingVhcModel.getYear().equalsIgnoreCase(vht_tvYear.getText().toString()))
                    warnings.add(getString(R.string.warn_cab_year));
            }

            Person owner = new Person();
            // The owner names are trimmed and compared with the stored registration owner ignoring
            // case. Example: a stored first name "A" accepts " a " but not "B".
            if (ownerrc != null) {
                //Validation check for owner first name
                if (ownerrc.getFirstName() != null && !ownerrc.getFirstName().equalsIgnoreCase(vht_etVehicleOwner.getText().toString().trim()))
                    warnings.add(getString(R.string.warn_owner_fname));

                //Validation check for owner last name
                if (ownerrc.getLastName() != null && !ownerrc.getLastName().equalsIgnoreCase(vht_etVehicleOwnerLName.getText().toString().trim()))
                    warnings.add(getString(R.string.warn_owner_lname));
            }

            //Date validation
            Date dateObject;
            DateFormat dateFormate = new SimpleDateFormat("dd-MM-yyyy");
            Date expiryDate;
            // "Now" includes the time of day, while parsed dates fall at midnight. So a date
            // entered as today compares as earlier than now and produces a warning.
            Date date = new Date();
            System.out.println(dateFormate.format(date));

            //RC header validation
            if (mDocumentRegistration != null && mDocumentRegistration.getExpiryDate() != null) {
                if (mDocumentRegistration.getExpiryDate() != null && !mDocumentRegistration.getExpiryDate().equals("")) {
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

                    dateObject = df.parse(EIDateFormat.format(mDocumentRegistration.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    expiryDate = df.parse(tv_RegDate.getText().toString());
                    if (expiryDate.compareTo(date) < 0) {
                        warnings.add(getString(R.string.warn_wrong_vhc_reg_date));
                    }
                }
            }

            //PUC header validation
            if (mpucCertificate != null && mpucCertificate.getExpiryDate() != null) {
                if (mpucCertificate.getExpiryDate() != null && !mpucCertificate.getExpiryDate().equals("")) {
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        dateObject = df.parse(EIDateFormat.format(mpucCertificate.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                        expiryDate = df.parse(tv_polDate.getText().toString());
                        if (expiryDate.compareTo(date) < 0) {
                            warnings.add(getString(R.string.warn_wrong_vhc_puc_expiry_date));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            //Insurance header validation
            if (mInsurance != null && mInsurance.getExpiryDate() != null) {
                // For insurance, fitness and permit, the check also needs a non-empty server value
                // and a non-empty entered date, so leaving these optional dates blank skips their
                // checks.
                if (mInsurance.getExpiryDate() != null && !mInsurance.getExpiryDate().getValue().equals("") && !vht_tvInsDate.getText().toString().equals("")) {
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    dateObject = df.parse(EIDateFormat.format(mInsurance.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    expiryDate = df.parse(vht_tvInsDate.getText().toString());

                    if (expiryDate.compareTo(date) < 0) {
                        warnings.add(getString(R.string.warn_wrong_vhc_insurance_expiry_date));
                    }
                }
            }

            //Fitness header validation
            if (mFitness != null && mFitness.getExpiryDate() != null) {
                if (mFitness.getExpiryDate() != null && !mFitness.getExpiryDate().getValue().equals("") && !tv_fitnesExpDate.getText().toString().equals("")) {
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

                    dateObject = df.parse(EIDateFormat.format(mFitness.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    expiryDate = df.parse(tv_fitnesExpDate.getText().toString());

                    if (expiryDate.compareTo(date) < 0) {
                        warnings.add(getString(R.string.warn_wrong_vhc_fit_cert_expiry_date));
                    }
                }
            }

            //PERMIT header validation
            if (mcommercialPermit != null && mcommercialPermit.getExpiryDate() != null) {
                if (mcommercialPermit.getExpiryDate() != null && !mcommercialPermit.getExpiryDate().getValue().equals("") && !tv_CommercialDate.getText().toString().equals("")) {
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

                    dateObject = df.parse(EIDateFormat.format(mcommercialPermit.getExpiryDate().getValue(), "yyyy-MM-dd", "dd-MM-yyyy"));
                    expiryDate = df.parse(tv_CommercialDate.getText().toString());

                    if (expiryDate.compareTo(date) < 0) {
                        warnings.add(getString(R.string.warn_wrong_vhc_permit_cert_expiry_date));
                    }
                }
            }

            //Until date validation
            if (vht_tvTaxDate.getText().toString() != null && !vht_tvTaxDate.getText().toString().equals("")) {
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

                expiryDate = df.parse(vht_tvTaxDate.getText().toString());

                if (expiryDate.compareTo(date) < 0) {
                    warnings.add(getString(R.string.warn_wrong_vhc_tax_paid_until_expiry_date));
                }
            }

            // The warnings are collected first so the user sees every mismatch in one dialog.
            // Nothing is sent in that case.
            if (warnings.size() > 0) {
                showWarning(warnings);
                return;
            }

            if (vht_etColor.getText().toString() != null && !vht_etColor.getText().toString().equalsIgnoreCase(""))
                vhc.setColor(vht_etColor.getText().toString());
            else
                vhc.setColor("");

            if (vht_tvYear.getText().toString() != null && !vht_tvYear.getText().toString().equalsIgnoreCase(""))
                vhc.setYear(vht_tvYear.getText().toString());
            else
                vhc.setYear("");

            if (cb_is_cng.isChecked())
                vhc.setHasCNG(1);
            else
                vhc.setHasCNG(0);

            if (cb_has_rooftop_carrier.isChecked())
                vhc.setRoofTop(1);
            else
                vhc.setRoofTop(0);

            // Any state other than owned is sent as 2. isValid has already required one of the two
            // buttons.
            if (rb_car_owned.isChecked())
                vhc.setIsOwned(1);
            else
                vhc.setIsOwned(2);


            CabCategory category = new CabCategory();

            // vhc_type_id was checked for null by isValid, but it must also be numeric or parseInt
            // throws and the outer catch drops the save.
            category.setId(Integer.parseInt(vhc_type_id));
            vhc.setCategory(category);

            // Dates go back to the server as yyyy-MM-dd. Example: "07-03-Y" becomes "Y-03-07".
            if (!vht_tvTaxDate.getText().toString().equals(""))
                vhc.setUntilDate(EIDateFormat.format(vht_tvTaxDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));

            RegistrationCertificate mDocumentRegistration_API = new RegistrationCertificate();
            owner.setFirstName(vht_etVehicleOwner.getText().toString());
            owner.setLastName(vht_etVehicleOwnerLName.getText().toString());

            mDocumentRegistration_API.setOwner(owner);

            if (!tv_RegDate.getText().toString().equals("")) {
                Value expirydate = new Value();
                expirydate.setValue(EIDateFormat.format(tv_RegDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));
                mDocumentRegistration_API.setExpiryDate(expirydate);
            }

            // Both RC documents, types 5 and 13, are always sent, even when a path is null. A
            // checksum is attached only when that side was picked on this screen.
            ArrayList<Document1> documentReg = new ArrayList<>();
            Document1 document = new Document1();

            document.setType(5);
            document.setFrontPath(rcBookPath);
            if (rcBookChecksum != null) {
                document.setChecksum(rcBookChecksum);
            }
            documentReg.add(document);

            Document1 backRc = new Document1();
            backRc.setType(13);
            backRc.setFrontPath(rcBookPathBaCK);
            if (rcBookBackChecksum != null) {
                backRc.setChecksum(rcBookBackChecksum);
            }
            documentReg.add(backRc);

            mDocumentRegistration_API.setDocuments(documentReg);

            vhc.setRegistrationCertificate(mDocumentRegistration_API);

            // Both plates, types 2 and 3, are always sent in front-then-rear order, each with its
            // own checksum when picked here.
            ArrayList<Document1> lincencePlate = new ArrayList<>();
            Document1 licenseFront = new Document1();
            licenseFront.setType(2);
            licenseFront.setFrontPath(licensePlateFrontPath);
            if (licensePlateFrontChecksum != null) {
                licenseFront.setChecksum(licensePlateFrontChecksum);
            }
            lincencePlate.add(licenseFront);

            Document1 licenseBack = new Document1();
            licenseBack.setType(3);
            licenseBack.setFrontPath(licensePlateBackPath);
            if (licensePlateBackChecksum != null) {
                licenseBack.setChecksum(licensePlateBackChecksum);
            }
            lincencePlate.add(licenseBack);

            vhc.setLicensePlate(lincencePlate);


            // The permit document is attached only when a path exists. The expiry Value is always
            // attached, empty when no date was chosen.
            CommercialPermit commercialPermit = new CommercialPermit();

            Document1 commercialDoc = new Document1();
            if (permitCertPath != null) {
                if (permitCertChecksum != null) {
                    commercialDoc.setChecksum(permitCertChecksum);
                }
                commercialDoc.setType(6);
                commercialDoc.setFrontPath(permitCertPath);
                commercialPermit.setDocument(commercialDoc);
            }

            Value expiryDate1 = new Value();
            if (!tv_CommercialDate.getText().toString().equals("")) {
                expiryDate1.setValue(EIDateFormat.format(tv_CommercialDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));
            }
            commercialPermit.setExpiryDate(expiryDate1);

            vhc.setCommercialPermit(commercialPermit);

            FitnessCertificate fc = new FitnessCertificate();

            Document1 fitnessDoc = new Document1();
            if (fitnessCertPath != null) {
                if (fitnessCertChecksum != null) {
                    fitnessDoc.setChecksum(fitnessCertChecksum);
                }
                fitnessDoc.setType(7);
                fitnessDoc.setFrontPath(fitnessCertPath);
                fc.setDocument(fitnessDoc);
            }

            Value expiryDate5 = new Value();
            if (!tv_fitnesExpDate.getText().toString().equals("")) {
                expiryDate5.setValue(EIDateFormat.format(tv_fitnesExpDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));
            }
            fc.setExpiryDate(expiryDate5);

            vhc.setFitnessCertificate(fc);

            // This local variable shadows the mInsurance field, so the field keeps the loaded
            // server object while the new one goes into the request.
            Insurance mInsurance = new Insurance();

            Document1 InsuranceDoc = new Document1();
            if (insuranceCertPath != null) {
                if (insuranceCertChecksum != null) {
                    InsuranceDoc.setChecksum(insuranceCertChecksum);
                }
                InsuranceDoc.setType(1);
                InsuranceDoc.setFrontPath(insuranceCertPath);
                mInsurance.setDocument(InsuranceDoc);
            }

            Value expiryDate2 = new Value();
            if (!vht_tvInsDate.getText().toString().equals("")) {
                expiryDate2.setValue(EIDateFormat.format(vht_tvInsDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));
            }
            mInsurance.setExpiryDate(expiryDate2);

            vhc.setInsurance(mInsurance);

            PUCCertificate mPUC = new PUCCertificate();

            Document1 pucDoc = new Document1();
            if (pucInfoPath != null) {
                if (pucInfoChecksum != null) {
                    pucDoc.setChecksum(pucInfoChecksum);
                }
                pucDoc.setType(4);
                pucDoc.setFrontPath(pucInfoPath);
                mPUC.setDocument(pucDoc);
            }

            Value expiryDate3 = new Value();
            if (!tv_polDate.getText().toString().equals("")) {
                expiryDate3.setValue(EIDateFormat.format(tv_polDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));
            }
            mPUC.setExpiryDate(expiryDate3);

            vhc.setPucCertificate(mPUC);

            // Marks the save stage, so a transport error on this request shows code digit 2.
            vehicleflag = 2;

            // Both branches serialise the Cab with Gson into the client's raw data and post it
            // (Volley method 1 is POST). They differ only in the endpoint. With no connection
            // nothing happens and no message is shown.
            if (vhc.getId() > 0) {
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    oHttpVendorClient.setRawData(new Gson().toJson(vhc));
                    volleyRequestForUpdateCabData("vendor/vehicle/editVehicleInfo?XDEBUG_SESSION_START=netbeans-xdebug", 1);
                }
            } else {
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    oHttpVendorClient.setRawData(new Gson().toJson(vhc));
                    volleyRequestForUpdateCabData("vendor/vehicle/vendorAddCab_v1?XDEBUG_SESSION_START=netbeans-xdebug", 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * Joins the warnings with a blank line between entries and a single newline after the last.
     * Example: ["A", "B"] becomes "A\n\nB\n". The OK button only closes the dialog, so the form
     * stays open for corrections.
     */
    private void showWarning(ArrayList<String> warningMessages) {
        StringBuilder warningMessage = new StringBuilder();

        if (warningMessages.size() > 0) {
            int i = 0;
            for (String mWarning : warningMessages) {
                i++;
                warningMessage.append(mWarning);
                if (i == warningMessages.size())
                    warningMessage.append("\n");
                else
                    warningMessage.append("\n\n");
            }
        }

        new AlertDialog.Builder(getActivity())
                .setMessage(warningMessage)
                .setTitle("Validation fail! ")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * New-vehicle setup. It loads the stored models into the model dropdown, shows the number from
     * the vhc_number extra (formatted by the watcher) and relabels the button. vhc_id stays null,
     * so the first save goes to the add endpoint.
     */
    private void newCabAddition() {
        vhtmodellist = new VehicleTypeDTL(getActivity()).getCabModel();
        AutocompleteVehicleTypeAdapter adapter = new AutocompleteVehicleTypeAdapter(getActivity(), R.layout.activity_add_new_cabs, R.id.spin_item, vhtmodellist);
        vht_autotvmodel.setThreshold(1);
        vht_autotvmodel.setAdapter(adapter);
        vht_etVehicleNumber.setText(vhc_number);
        vht_etVehicleNumber.setEnabled(false);
        btn_Update.setText(R.string.proceed);
    }

    /**
     * Used where server text feeds setText or path fields, so a null becomes an empty string.
     */
    private String checkNull(String value) {
        if (value != null)
            return value;
        else
            return "";
    }

    /**
     * Runs when the upload success broadcast arrives. It finishes the flow the same way as a save
     * with no images.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_DOC_UPLOAD_SUCCESS: {
                    checkVndNameWithOwnerName();
                    break;
                }
            }
        }
    };

    /**
     * Opens the agreement screen, passing the owner's first name, when the car is rented or when
     * the session's getVendorType() value differs, ignoring case, from the trimmed first and last
     * names joined by one space. Otherwise it opens EditVehicleActivityNew. Example: names "A" and
     * "B" are compared against "A B". Both paths pass vhc_id and then finish the current activity,
     * so this screen cannot be returned to with Back.
     */
    private void checkVndNameWithOwnerName() {
        Intent intent;
        if (rb_car_rented.isChecked()|| !userSession.getVendorType().equalsIgnoreCase(vht_etVehicleOwner.getText().toString().trim() + " " + vht_etVehicleOwnerLName.getText().toString().trim())) {
            intent = new Intent(getActivity(), UpdateVehicleAgreementActivity.class);
            intent.putExtra("vhc_owner", vht_etVehicleOwner.getText().toString());
        } else {
            intent = new Intent(getActivity(), EditVehicleActivityNew.class);
        }
        intent.putExtra("vhc_id", vhc_id);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Writes the insurance expiry date into vht_tvInsDate as dd-MM-yyyy, the format
     * updateVehicleInfo parses. The isShown guard skips callbacks that arrive when the picker is
     * no longer on screen.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            if (view.isShown()) {
                year = selectedYear;
                // DatePicker months count from 0, so 1 is added before formatting.
                month = selectedMonth + 1;
                day = selectedDay;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.YEAR, -18);

                // Day and month get a leading zero below 10, so the text always has two digits
                // each. Example: day 7, month index 2, year Y gives "07-03-Y".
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
     * Writes the tax-paid-until date into vht_tvTaxDate. isValid requires this date, and
     * updateVehicleInfo both checks it against today and sends it as the until date.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear1, int selectedMonth1, int selectedDay1) {
            if (view.isShown()) {
                year = selectedYear1;
                month = selectedMonth1 + 1;
                day = selectedDay1;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.YEAR, -18);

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
     * Writes into vht_tvPDate. Its picker has no minimum, so past dates are allowed here.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear2, int selectedMonth2, int selectedDay2) {
            if (view.isShown()) {
                year = selectedYear2;
                month = selectedMonth2 + 1;
                day = selectedDay2;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.YEAR, -18);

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
     * Writes the pollution certificate expiry into tv_polDate, which isValid pairs with
     * pucInfoPath.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener3 = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        private String strdate3;

        public void onDateSet(DatePicker view, int selectedYear3, int selectedMonth3, int selectedDay3) {
            if (view.isShown()) {
                year = selectedYear3;
                month = selectedMonth3 + 1;
                day = selectedDay3;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.YEAR, -18);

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
     * Writes the registration expiry into tv_RegDate, which isValid requires and updateVehicleInfo
     * compares with today.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener4 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        private String strdate4;

        public void onDateSet(DatePicker view, int selectedYear4, int selectedMonth4, int selectedDay4) {
            if (view.isShown()) {
                year = selectedYear4;
                month = selectedMonth4 + 1;
                day = selectedDay4;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.YEAR, -18);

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
     * Writes the permit expiry into tv_CommercialDate, which isValid pairs with permitCertPath.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener5 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        private String strdate5;

        public void onDateSet(DatePicker view, int selectedYear5, int selectedMonth5, int selectedDay5) {
            if (view.isShown()) {
                year = selectedYear5;
                month = selectedMonth5 + 1;
                day = selectedDay5;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.YEAR, -18);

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
     * Writes the fitness expiry into tv_fitnesExpDate, which isValid pairs with fitnessCertPath.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener6 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        private String strdate6;

        public void onDateSet(DatePicker view, int selectedYear6, int selectedMonth6, int selectedDay6) {
            if (view.isShown()) {
                year = selectedYear6;
                month = selectedMonth6 + 1;
                System.out.println("MONTH" + month);
                day = selectedDay6;

                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                System.out.println("MONTH---month_new" + month_new);
                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.YEAR, -18);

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

}
