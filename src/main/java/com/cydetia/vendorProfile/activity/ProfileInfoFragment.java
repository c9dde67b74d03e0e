/*
 * Shows the signed-in vendor's profile and lets the vendor edit the address and replace the
 * profile photo. onCreateView wires the views and, when a connection exists, asks VolleyClient for
 * "vendor/users/editinfo" with this fragment as delegate. processFinishWithAsync fills the views
 * and session from that reply and then asks for the zone list, which lands in AppData.zone_list.
 * Save and photo upload both POST to "vendor/users/edit_new". Every request reads its body from
 * params set on oHttpadmClient just before it is queued, so setParam must come before each send.
 * The field profinfo records the current step for error codes.
 */
package com.cydetia.vendorProfile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.baseclasses.BaseFragment;
import com.cydetia.baseclasses.BaseFragmentActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.Queue.VolleyResponseVendorImage;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.httpUtils.VolleyMultipartRequest;
import com.cydetia.utils.httpUtils.VolleySingleton;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyClient;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.squareup.picasso.Picasso;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing AsynResponse is what lets onCreateView pass this fragment as the VolleyClient
 * delegate, so the editinfo reply comes back through processFinishWithAsync.
 */
public class ProfileInfoFragment extends BaseFragment implements AsynResponse {
    ImageView iv_back;
    boolean isdraweropen = false;
    /**
     * Held per instance. The old view is detached from its previous parent before inflating
     * again.
     */
    private View view;
    /**
     * Host activity, cast once in onCreateView. The camera choice in capturePhoto goes through its
     * getCameraIntent, not the private one in this class.
     */
    private BaseFragmentActivity ac;
    EditText etfname, etlname, etPhone, etPhoneAlternate, etCompany, etOwner, etPan, etAddress, etBusinessname, etEmail, etCCIN;
    RadioGroup radGrp, rg_firmType;
    RadioButton personal, others, rb_individual, rb_partner, rb_PvtLtd, rb_Ltd, OtherButton, personalbtn;
    LinearLayout ll_memo, llpan, llccnn, ll_edit_view, ll_edit_profile, ll_button, llindividual, llBusiness;
    ImageView capturePhotoDriverLicense, capturePhotoAdhar, capturePhotoPan, capturePhotoVoter, capturePhotoSelfie, captureMemorendum;
    Button btnSave, btnCancel;
    String driveremail, vndname, drivercontact, data;
    ProgressDialog dialog;
    String memo_path;
    TextView tv_ptitle, header_tv_title, tvVndName, tvRating, tv_teir, et_isEditTxt, tv_vnd_code;
    boolean isValidationSuccess;
    String strValidationMessage = "";
    /**
     * Shared client for every request here: it does the connection check, holds the form params
     * and headers, and supplies the certificate for the request queue. Each getParams override
     * reads its current params at send time, so the last setParam before a request wins.
     */
    VolleyVendorClient oHttpadmClient = null;
    private StringRequest stringRequest = null;
    private RequestQueue requestQueue = null;
    /**
     * Refreshed from oHttpadmClient before each request; it builds request URLs, the base image
     * URL and the certificate-bound request queue. It stays null when the first connection check
     * in onCreateView fails.
     */
    private HttpEIClient oHttpEIClient = null;
    private File camImgFile = null;
    /**
     * Request code passed to startActivityForResult by performCrop.
     */
    final int PIC_CROP = 11;
    private Uri uriSavedImage;
    /**
     * saveImgPath is the path of the photo file that the next upload reads. The gallery and camera
     * helpers and the camera result case in onActivityResult reassign it.
     */
    private String saveImgPath, vnd_name, vnd_id, vnd_photo_path, vnd_aadhaar_img_path, vnd_pan_img_path, vnd_voter_id_img_path,
            vnd_licence_path, picturePathmemo;
    /**
     * Doubles as the next enabled state for etAddress. Edit passes true to enable the field and
     * then flips it to false, and Cancel or a saved edit passes false and then restores true.
     */
    private boolean isReadOnly = true;
    /**
     * Files to upload, keyed by image kind; onActivityResult stores the gallery pick under
     * "photo", and imgProcess walks every key.
     */
    private Hashtable<String, File> oVendorFileTable = new Hashtable<String, File>();
    VendorModel vmodel;
    /**
     * Unicode black star appended after the rating number in tvRating.
     */
    private String star = "\u2605";
    /**
     * Step marker appended to error codes: 1 while saving the form, 2 during a photo upload, 3 for
     * the zone list request. For example, a network error on the zone list shows
     * "VND-PROFINF-NW3".
     */
    int profinfo = 1;
    FragmentManager fragmentManager;
    AutoCompleteTextView autotv_year;
    ArrayList<String> yearlist;
    private BlockingQueue queue;
    /**
     * Upload descriptors keyed by countImage as a string ("0", "1", ...), each holding the file
     * name, key, vendor JSON and vendorPic flag built in imgProcess.
     */
    Hashtable<String, Hashtable<String, String>> pData = new Hashtable<>();
    /**
     * Never reset, so keys in pData keep counting up across calls to imgProcess.
     */
    int countImage = 0;
    private Breadcrumb breadcrumb;
    SessionManager userSession;
    /**
     * Set only in the non-success branch of processFinishWithAsync; the success branch stores the
     * model on ProfileActivityNew instead.
     */
    public static VendorModel vendormodel;
    private String firmType;

    /**
     * Builds or rebuilds the profile screen, starts the profile fetch, and attaches the edit,
     * cancel, save and photo handlers. Any exception during setup goes to Sentry and the view is
     * still returned, possibly only partly wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the keyboard closed when the screen opens, since the text fields start disabled.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.fragment_personal_layout, container, false);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ac = (BaseFragmentActivity) getActivity();
            // sentry: drop debug-level events
            SentryAndroid.init(getActivity(), options -> {
                options.setBeforeSend((event, hint) -> {
                    if (SentryLevel.DEBUG.equals(event.getLevel())) {
                        return null;
                    } else {
                        return event;
                    }
                });
            });
            // Session holds the vendor id used in every payload and receives the tier and rating
            // from the profile reply.
            userSession = new SessionManager(this.getActivity());
            tvVndName = (TextView) view.findViewById(R.id.tvVndName);
            tvRating = (TextView) view.findViewById(R.id.tvRatingpro);
            tv_teir = (TextView) view.findViewById(R.id.tv_teir);
            tv_vnd_code = (TextView) view.findViewById(R.id.tv_vnd_code);
            etEmail = (EditText) view.findViewById(R.id.etEmail);
            llindividual = (LinearLayout) view.findViewById(R.id.llindividual);
            llBusiness = (LinearLayout) view.findViewById(R.id.llBusiness);
            etfname = (EditText) view.findViewById(R.id.etfname);
            // Names and business name are filled from the server and never enabled anywhere in
            // this class, so they are display-only.
            etfname.setEnabled(false);
            etlname = (EditText) view.findViewById(R.id.etlname);
            etlname.setEnabled(false);
            rg_firmType = (RadioGroup) view.findViewById(R.id.rg_firmTypeinfo);
            rb_individual = (RadioButton) view.findViewById(R.id.rb_individualpersonal);
            rb_partner = (RadioButton) view.findViewById(R.id.rb_partnerpersonal);
            rb_PvtLtd = (RadioButton) view.findViewById(R.id.rb_PvtLtd);
            rb_Ltd = (RadioButton) view.findViewById(R.id.rb_Ltd);
            etBusinessname = (EditText) view.findViewById(R.id.etBusinessname);
            etBusinessname.setEnabled(false);
            etPhone = (EditText) view.findViewById(R.id.etPhone);
            etPhoneAlternate = (EditText) view.findViewById(R.id.etPhoneAlternate);
            etOwner = (EditText) view.findViewById(R.id.etOwner);
            etCompany = (EditText) view.findViewById(R.id.etCompany);
            etAddress = (EditText) view.findViewById(R.id.etAddress);
            autotv_year = (AutoCompleteTextView) view.findViewById(R.id.autotv_year);
            yearlist = new ArrayList<>();
            btnSave = (Button) view.findViewById(R.id.btnSave);
            btnCancel = (Button) view.findViewById(R.id.btnCancel);
            et_isEditTxt = (TextView) view.findViewById(R.id.et_isEditTxt);
            capturePhotoSelfie = (ImageView) view.findViewById(R.id.capturePhotoSelfie);
            // Disabling the RadioGroup does not disable its RadioButtons, so
            // processFinishWithAsync also disables each button in the business case.
            rg_firmType.setEnabled(false);
            capturePhotoSelfie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    capturePhoto(view);
                }
            });
            ll_edit_profile = (LinearLayout) view.findViewById(R.id.ll_edit_profile);
            ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
            // Enters edit mode: only etAddress becomes editable, with a light grey background.
            // Trace: isReadOnly starts true, so etAddress.setEnabled(true) runs and isReadOnly
            // becomes false. The edit link is hidden until Cancel or a saved edit shows it again,
            // so it cannot be tapped twice in a row.
            ll_edit_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);
                    etEmail.setEnabled(false);
                    etEmail.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etPhone.setEnabled(false);
                    etPhone.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etPhoneAlternate.setEnabled(false);
                    etPhoneAlternate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etAddress.setEnabled(isReadOnly);
                    etAddress.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                    isReadOnly = false;

                    ll_button.setVisibility(View.VISIBLE);
                    ll_edit_profile.setVisibility(View.INVISIBLE);
                }
            });

            // Leaves edit mode. Coming from edit, isReadOnly is false, so etAddress is disabled
            // before isReadOnly goes back to true. The text typed into etAddress is left as it is;
            // only editability, backgrounds and buttons change.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etEmail.setEnabled(false);
                    etEmail.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etPhone.setEnabled(false);
                    etPhone.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etPhoneAlternate.setEnabled(false);
                    etPhoneAlternate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    etAddress.setEnabled(isReadOnly);
                    etAddress.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                    isReadOnly = true;
                    ll_button.setVisibility(View.GONE);
                    ll_edit_profile.setVisibility(View.VISIBLE);
                }
            });
            oHttpadmClient = new VolleyVendorClient(getActivity());
            vmodel = new VendorModel();
            // Vendor id from the session as a string; it is sent in every payload this fragment
            // builds.
            vnd_id = String.valueOf(userSession.getVnd_id());
            // With no connection no fetch is made, so the fields stay empty and the zone list
            // request, which follows the fetch, never runs.
            if (oHttpadmClient.isConnected()) {
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                try {
                    // GET to the profile endpoint; because delegate is this fragment, the reply
                    // goes to processFinishWithAsync.
                    VolleyClient volleyClient = new VolleyClient(getActivity(), "vendor/users/editinfo", Request.Method.GET);
                    volleyClient.delegate = this;
                    volleyClient.execute(oHttpadmClient);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Sentry.captureException(ex);
                }
            }
            //  Button Save Click
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        drivercontact = etPhone.getText().toString();
                        JSONObject jsondata = new JSONObject();
                        try {
                            jsondata.put("vnd_id", vnd_id);
                            jsondata.put("vnd_phone", drivercontact);
                            if (etEmail.getText().toString() != null && !etEmail.getText().toString().trim().equals("")) {
                                jsondata.put("vnd_email", etEmail.getText().toString());
                            }
                            if (etPhoneAlternate.getText().toString() != null && !etPhoneAlternate.getText().toString().trim().equals("")) {
                                jsondata.put("vnd_alt_contact_number", etPhoneAlternate.getText().toString());
                            }
                            jsondata.put("vnd_address", etAddress.getText().toString());
                            // The serialized form is kept in the data field; the request itself
                            // sends paramObj below.
                            data = jsondata.toString();
                            if (oHttpadmClient.isConnected()) {
                                oHttpEIClient = oHttpadmClient.getHttpInstance();
                                JSONObject paramObj = new JSONObject();
                                // Here the form JSON is nested as an object with vendorPic "0".
                                // imgUpload sends "data" as a string and vendorPic "1" to the same
                                // endpoint.
                                paramObj.put("data", jsondata);
                                paramObj.put("vendorPic", "0");
                                // Must come before volleyRequestData, because that request's
                                // getParams reads these params when it is sent.
                                oHttpadmClient.setParam("data", paramObj.toString());
                                profinfo = 1;
                                breadcrumb = new Breadcrumb();
                                // The full outgoing payload is recorded in the Sentry breadcrumb,
                                // so later reports include it.
                                breadcrumb.setData("Profile response", paramObj.toString());
                                Sentry.addBreadcrumb(breadcrumb);
                                volleyRequestData("vendor/users/edit_new", Request.Method.POST);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Sentry.captureException(ex);
                    }
                }
            });
        } catch(Exception ex){
            Sentry.captureException(ex);
        }
        return view;
    }
    /*Fills the profile views from the editinfo response*/
    @Override
    public void processFinishWithAsync(String output) {
        // Parses the editinfo reply. On success it fills the model, session tier and rating,
        // header, contact fields and photo, and locks the fields. Otherwise it still reads "data"
        // to show the name or business section. Whatever the outcome, it then requests the zone
        // list.
        try {
            JSONObject jsonObject = new JSONObject(output);
            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                vmodel.setJsonToVModel(dataObj);
                // getString throws if a key is missing; the catch below then skips the rest of the
                // view filling, but the zone list request after it still runs.
                vmodel.setTier(dataObj.getString("vnd_rel_tier"));
                vmodel.setVnd_code(dataObj.getString("vnd_code"));
                // ProfileActivityNew.vendormodel now refers to the same object as vmodel, so the
                // remark setters below change vmodel too.
                ProfileActivityNew.vendormodel = vmodel;
                ProfileActivityNew.vendormodel.setAadhar_remarks(dataObj.getString("aadhar_remarks"));
                ProfileActivityNew.vendormodel.setPan_remarks(dataObj.getString("pan_remarks"));
                ProfileActivityNew.vendormodel.setVoter_remarks(dataObj.getString("voter_remarks"));
                ProfileActivityNew.vendormodel.setLicense_remarks(dataObj.getString("license_remarks"));
                ProfileActivityNew.vendormodel.setMemo_remarks(dataObj.getString("memo_remarks"));
                tv_vnd_code.setText("Profile ID: " + vmodel.getVnd_code());
                try {
                    // A non-numeric tier is reported to Sentry and the stored tier is left
                    // unchanged; commit runs either way.
                    userSession.setVndTier(Integer.parseInt(vmodel.getTier()));
                } catch (NumberFormatException ex) {
                    Sentry.captureException(ex);
                }
                userSession.commit();

                // Tier "1" shows the tier_1 text in gold. "2" and every other value show tier_0 in
                // silver.
                if (vmodel.getTier().equalsIgnoreCase("1")) {
                    tv_teir.setText(getResources().getString(R.string.tier_1));
                    tv_teir.setTextColor(getActivity().getResources().getColor(R.color.gold));
                } else if (vmodel.getTier().equalsIgnoreCase("2")) {
                    tv_teir.setText(getResources().getString(R.string.tier_0));
                    tv_teir.setTextColor(getActivity().getResources().getColor(R.color.silver));
                } else {
                    tv_teir.setText(getResources().getString(R.string.tier_0));
                    tv_teir.setTextColor(getActivity().getResources().getColor(R.color.silver));
                }
                // is_bussiness "0" shows the first and last name block. Any other value shows the
                // business block with its firm type.
                if (vmodel.getIs_bussiness().equalsIgnoreCase("0")) {
                    llindividual.setVisibility(View.VISIBLE);
                    llBusiness.setVisibility(View.GONE);
                    etfname.setText(vmodel.getFirst_name());
                    etlname.setText(vmodel.getLast_name());
                } else {
                    llindividual.setVisibility(View.GONE);
                    llBusiness.setVisibility(View.VISIBLE);
                    etBusinessname.setText(vmodel.getBusiness_name());
                    firmType =vmodel.getBusiness_type();
                    rb_individual.setEnabled(false);
                    rb_partner.setEnabled(false);
                    rb_PvtLtd.setEnabled(false);
                    rb_Ltd.setEnabled(false);

                    // Business type "1" to "4" checks exactly one of individual, partner, private
                    // limited or limited. Any other value leaves all four unchecked.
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
                tvVndName.setText(vmodel.getVnd_name());
                // A blank rating leaves tvRating and the stored session rating unchanged.
                if (!vmodel.getRating().equalsIgnoreCase("")) {
                    tvRating.setText(vmodel.getRating() + " " + star);
                    userSession.setRating(vmodel.getRating());
                    userSession.apply();
                }
                etEmail.setText(vmodel.getVnd_email());
                etPhone.setText(vmodel.getVnd_phone());
                etPhoneAlternate.setText(vmodel.getVnd_alt_contact_number());
                etAddress.setText(vmodel.getVnd_address());
                etPhoneAlternate.setText(vmodel.getVnd_alt_contact_number());
                vnd_photo_path = vmodel.getVnd_photo_path();
                vnd_aadhaar_img_path = vmodel.getVnd_aadhaar_path();
                vnd_pan_img_path = vmodel.getVnd_pan_path();
                vnd_voter_id_img_path = vmodel.getVnd_voter_id_path();
                vnd_licence_path = vmodel.getVnd_licence_path();
                // Photo paths from the server are relative, so they are joined to the host URL
                // with a slash.
                String imageURL = oHttpEIClient.getHostUrl() + "/";
                // An empty path or the literal text "null" shows the bundled placeholder drawable
                // instead of loading from the server.
                if (vnd_photo_path.equalsIgnoreCase("") || vnd_photo_path.equalsIgnoreCase("null")) {
                    Picasso.with(getActivity()).load(R.drawable.abcdef).noFade().into(capturePhotoSelfie);
                } else {
                    Picasso.with(getActivity()).load(imageURL + vnd_photo_path).noFade().into(capturePhotoSelfie);
                }

                // Every contact field ends disabled after a fill, whatever state the edit controls
                // were in.
                etEmail.setEnabled(false);
                etEmail.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                etPhone.setEnabled(false);
                etPhone.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                etPhoneAlternate.setEnabled(false);
                etPhoneAlternate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                etAddress.setEnabled(false);
                etAddress.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
            } else {
                // Non-success branch: only the name or business section is filled. Tier, rating,
                // contact fields and photo are not touched, and the radio buttons are not disabled
                // here.
                JSONObject dataObj = jsonObject.getJSONObject("data");
                vmodel.setJsonToVModel(dataObj);
                vendormodel = vmodel;
                if (vmodel.getIs_bussiness().equalsIgnoreCase("0")) {
                    llindividual.setVisibility(View.VISIBLE);
                    llBusiness.setVisibility(View.GONE);
                    etfname.setText(vmodel.getFirst_name());
                    etlname.setText(vmodel.getLast_name());
                } else {
                    llindividual.setVisibility(View.GONE);
                    llBusiness.setVisibility(View.VISIBLE);
                    etBusinessname.setText(vmodel.getBusiness_name());
                    firmType =vmodel.getBusiness_type();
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
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            Sentry.captureException(ex);
        }
        // Runs after the try, so the zone list is requested whether parsing succeeded or threw.
        profinfo = 3;
        oHttpEIClient = oHttpadmClient.getHttpInstance();
        try {
            volleyRequest("vendor/vehicletype/zone_list", Request.Method.POST);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets the vendor choose where the new profile photo comes from. Item 0 starts the gallery
     * picker with request code 0. Item 1 asks the host activity for the camera with request code
     * 1. These codes select the matching cases in onActivityResult.
     */
    public void capturePhoto(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                {"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getGalleryIntent(0);
                        break;
                    case 1:
                        ac.getCameraIntent(1);
                        break;
                }
            }
        });
        builder.show();
    }

    private void getGalleryIntent(int REQ_CODE) {
        // Does nothing when AppData.checkPermission returns false; the dialog simply closes.
        if (AppData.checkPermission(getActivity())) {
            try {
                // The temporary file sits under the app-specific pictures directory and becomes
                // the target path for the compressed copy in onActivityResult.
                File myDir = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
                myDir.mkdirs();
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The name is date, time and a random fraction joined by underscores;
                // createTempFile adds more characters of its own before ".jpg".
                String fname = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
                File dest = null;
                try {
                    dest = File.createTempFile(fname, ".jpg", myDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If createTempFile failed, dest is null here and the outer catch stops the picker
                // from starting.
                saveImgPath = dest.getAbsolutePath();

                if (Build.VERSION.SDK_INT < 24) {
                    uriSavedImage = Uri.fromFile(dest);
                } else {
                    uriSavedImage = FileProvider.getUriForFile(
                            getActivity(),
                            getActivity().getPackageName() + ".provider",
                            dest);
                }
                // The pick intent carries no output URI; the selected image comes back as the
                // result's data URI.
                startActivityForResult(intent, REQ_CODE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void getCameraIntent(int REQ_CODE) {
        if (AppData.checkPermission(getActivity())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Unlike the gallery helper, this uses the shared public pictures directory rather
            // than the app-specific one.
            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Android/data");
            myDir.mkdirs();
            String fname = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            camImgFile = new File(myDir, fname + ".jpg");
            saveImgPath = camImgFile.getAbsolutePath();
            if (Build.VERSION.SDK_INT < 24) {
                uriSavedImage = Uri.fromFile(camImgFile);
            } else {
                uriSavedImage = FileProvider.getUriForFile(
                        getContext(),
                        getContext().getPackageName() + ".provider",
                        camImgFile);
            }
            // EXTRA_OUTPUT makes the camera write the full-size image to camImgFile instead of
            // returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(intent, REQ_CODE);
        }
    }

    private void performCrop(Uri uri) {
        try {
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(uri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", true);
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            // Equal aspect values request a square crop.
            cropIntent.putExtra("aspectY", 1);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 128);
            cropIntent.putExtra("outputY", 128);
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            // The cropped image comes back inline in the result because of the "return-data" flag.
            startActivityForResult(cropIntent, PIC_CROP);
        }
        //respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            //display an error message
            Toast.makeText(getActivity(), "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including the user backing out, shows the error dialog with
        // code VND-PROFINF-FN01.
        if (resultCode == Activity.RESULT_OK) {
            String realpath = null;
            Uri imageUri = null;
            if (data != null) {
                try {
                    imageUri = data.getData();
                    // realpath is the pre-made file from the helper, not a path resolved from the
                    // returned URI. It is only set when data is non-null, so a gallery result
                    // without data fails in the File constructor and is caught.
                    realpath = saveImgPath;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            switch (requestCode) {
                case 0:
                    File f;
                    try {
                        f = new File(realpath);
                        // Recorded under "photo" so imgProcess can name the part
                        // "photo<vnd_id>.jpg".
                        oVendorFileTable.put("photo", f);
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        // Compresses the picked image, passing saveImgPath as the target path;
                        // imgUpload then reads saveImgPath.
                        String filename = imageCompress.compressImageNew(imageUri, saveImgPath);
                        getRealPathFromURI(Uri.parse(new File(filename).toString()));
                        // uriSavedImage points at the same file, so a successful upload displays
                        // the compressed copy.
                        imgUpload(uriSavedImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // Camera results take both path and URI from static fields of
                        // BaseFragmentActivity, filled by its getCameraIntent.
                        saveImgPath = BaseFragmentActivity.imagePath;
                        imgUpload(BaseFragmentActivity.imgUri);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Sentry.captureException(ex);
                    }
                    break;
            }
        } else {
            ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-PROFINF-FN01");
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        // Resolves a URI to a file path. A null cursor falls back to the URI's own path; otherwise
        // it reads the DATA column of the first row.
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String temp = cursor.getString(index);
            cursor.close();
            return temp;
        }
    }

    private String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // Packs the time as HHMMSS in one int. For example, 9:05:07 gives 9*10000 + 5*100 + 7 =
        // 90507; the hour has no leading zero because it is an int.
        int t = calendar.get(Calendar.HOUR_OF_DAY) * 10000 + calendar.get(Calendar.MINUTE) * 100
                + calendar.get(Calendar.SECOND);
        Log.w("TIME:", String.valueOf(t));
        return String.valueOf(t);
    }

    private String getTodaysDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. The result is the year, month and day packed
        // as YYYYMMDD.
        int d = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
        Log.w("DATE:", String.valueOf(d));
        return String.valueOf(d);
    }

    //profile upload
    private void imgUpload(Uri pruri) {
        // Uploads the file at saveImgPath as the new profile photo and sets profinfo to 2 for
        // error codes. The params carry the vendor JSON as a string, the file name as photo_name
        // and vendorPic "1". With no connection nothing is sent and nothing is shown.
        try {
            final File saveUploadFile = new File(saveImgPath);
            JSONObject jsondata = new JSONObject();
            jsondata.put("vnd_id", vnd_id);
            String data = jsondata.toString();
            profinfo = 2;
            if (oHttpadmClient.isConnected()) {
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                JSONObject obj = new JSONObject();
                obj.put("data", data);
                obj.put("photo_name", saveUploadFile.getName());
                obj.put("vendorPic", "1");
                oHttpadmClient.setParam("data", obj.toString());
                volleyRequestImg("vendor/users/edit_new", Request.Method.POST, saveUploadFile, pruri);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            Sentry.captureException(ex);
        }

    }

    // upload data
    private void volleyRequestData(final String uri, int reqMethod) {
        // The spinner opened here is closed in the success and server-error paths and in the
        // network error listener.
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        String reqUrl = oHttpEIClient.getHostUrl(reqMethod, uri);
        stringRequest = new StringRequest(reqMethod, reqUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the edit endpoint's reply is handled; for any other uri the
                        // response is ignored.
                        if ("vendor/users/edit_new".equals(uri)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                    JSONObject dataObj = jsonObject.getJSONObject("data");
                                    String vnd_id = dataObj.getString("vnd_id");
                                    Toast.makeText(getActivity(), "Information added successfully", Toast.LENGTH_SHORT).show();
                                    ProgressDialogClass.DialogEnd();
                                    etEmail.setEnabled(false);
                                    etEmail.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etPhone.setEnabled(false);
                                    etPhone.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    etPhoneAlternate.setEnabled(false);
                                    etPhoneAlternate.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    // isReadOnly is false after edit mode, so this disables
                                    // etAddress before the flag returns to true.
                                    etAddress.setEnabled(isReadOnly);
                                    etAddress.setBackgroundColor(getActivity().getResources().getColor(com.cydetia.spot.R.color.transparent));
                                    isReadOnly = true;
                                    ll_button.setVisibility(View.GONE);
                                    ll_edit_profile.setVisibility(View.VISIBLE);
                                } else {
                                    ProgressDialogClass.DialogEnd();
                                    // Failure replies carry "errors" as an object of arrays; every
                                    // message is joined with a newline. For example,
                                    // {"vnd_email":["Invalid email"],"vnd_phone":["Required"]}
                                    // gives "Invalid email\nRequired\n", in the order the keys
                                    // iterate.
                                    String message = jsonObject.getString("errors");
                                    String outputString = "";
                                    if (message != null && !message.equals("")) {
                                        JSONObject jRoot = jsonObject.getJSONObject("errors");
                                        Iterator<String> iterator = jRoot.keys();
                                        while (iterator.hasNext()) {
                                            String currentKey = iterator.next();
                                            JSONArray currentArray = jRoot.getJSONArray(currentKey);
                                            for (int i = 0; i < currentArray.length(); i++) {
                                                outputString += currentArray.getString(i) + "\n";
                                            }
                                        }
                                    } else {
                                        outputString = "Error occurs";
                                    }
                                    Toast.makeText(getActivity(), outputString, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Sentry.captureException(ex);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error code gets the current step, e.g. "VND-PROFIN-SE1" for a failed
                        // save.
                        ProgressDialogClass.exceptionProcessWithErrorCode(getActivity(), error, "VND-PROFIN-SE" + profinfo);
                        ProgressDialogClass.DialogEnd();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Reads whatever was last given to setParam, which is why the save handler sets
                // params before calling this method.
                return oHttpadmClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }
        };
        // Queue comes from the host client bound to the vendor client's certificate, unlike the
        // image upload, which uses VolleySingleton.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), reqUrl);
        // The value 50000 passed to geRetryPolicy is larger than the 30000 for the image upload
        // and the 5000 for the zone list.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    private void imgProcess() {
        // The queue holds at most four entries and is handed to the upload runnable below.
        queue = new ArrayBlockingQueue<>(4);
        try {
            JSONObject jsondata = new JSONObject();
            jsondata.put("vnd_id", vnd_id);
            String data = jsondata.toString();
            Enumeration<String> imgenum = oVendorFileTable.keys();
            while (imgenum.hasMoreElements()) {
                String key = imgenum.nextElement();
                // Name is the key, the vendor id and ".jpg"; for key "photo" and vendor id "42"
                // this gives "photo42.jpg", stored under "photo_name".
                String filename = key + vnd_id + ".jpg";
                Hashtable<String, String> subdata = new Hashtable<>();
                if (filename.contains(".jpg")) {
                    subdata.put(key + "_name", filename);
                } else {
                    subdata.put(key + "_name", key + ".jpg");
                }
                subdata.put("key", key);
                subdata.put("data", data);
                subdata.put("vendorPic", "1");
                try {
                    // Pauses half a second per file on the calling thread before storing the
                    // entry.
                    Thread.sleep(500);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Stored under the running count, so files queued in one pass get consecutive
                // keys.
                pData.put(String.valueOf(countImage), subdata);
                ++countImage;
            }
            if (pData.size() > 0) {
                // The uploads run on a new thread, which gets the queue, the descriptors, the file
                // table and the mode "edit". They start only when at least one descriptor exists.
                VolleyResponseVendorImage share_images = new VolleyResponseVendorImage(queue, getActivity(), pData, oVendorFileTable, "edit");
                Thread th = new Thread(share_images);
                th.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Sentry.captureException(ex);
        }
    }
    /**
     * Sends the photo as a multipart POST; the Request.Method.POST constant is used for the
     * request, and reqMethod only affects the URL. On a "true" success flag, the selfie view shows
     * pruri; any other reply shows a toast. Exceptions while parsing go to Sentry.
     */
    private void volleyRequestImg(final String uri, int reqMethod, final File saveUploadFile, final Uri pruri) {
        String reqUrl = oHttpEIClient.getHostUrl(reqMethod, uri);
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        VolleyMultipartRequest volimgReString = new VolleyMultipartRequest(Request.Method.POST, reqUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        ProgressDialogClass.DialogEnd();
                        String resultResponse = new String(response.data);
                        try {
                            if (new JSONObject(resultResponse).getString("success").equalsIgnoreCase("true")) {
                                capturePhotoSelfie.setImageURI(pruri);
                            } else {
                                Toast.makeText(getActivity(), "Error occurs", Toast.LENGTH_LONG).show();
                            }
                            System.out.println("" + response.data.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Sentry.captureException(ex);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.exceptionProcessWithErrorCode(getActivity(), error, "VND-PROFIN-SE" + profinfo);
                        ProgressDialogClass.DialogEnd();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpadmClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Returns an empty map when the file is missing or cannot be read, so the request
                // then goes out without a photo part.
                Map<String, DataPart> params = new HashMap<>();
                try {
                    if (saveUploadFile != null) {
                        // try-with-resources closes the stream after the whole file is read into
                        // memory.
                        try (FileInputStream fio = new FileInputStream(saveUploadFile)) {
                            WeakReference<FileInputStream> ref = new WeakReference<>(fio);
                            byte[] data = IOUtils.toByteArray(ref.get());
                            // The part is named "photo" with type image/jpeg, and its file name
                            // matches the photo_name param set in imgUpload.
                            params.put("photo", new DataPart(saveUploadFile.getName(), data, "image/jpeg"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Sentry.captureException(ex);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }
        };
        // Uses the app-wide VolleySingleton queue, not the certificate-bound queue used by the
        // other two requests.
        volimgReString.setRetryPolicy(AppData.geRetryPolicy(30000));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(volimgReString);
    }

    /**
     * Fetches the zone list and replaces AppData.zone_list with the returned "zones" array; both
     * branches end by assigning the new array, so earlier contents never persist. A failure reply
     * shows the server message. A network error shows code "VND-PROFINF-NW" plus profinfo,
     * normally 3 here.
     */
    private void volleyRequest(final String uri, int reqMethod) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        String reqUrl = oHttpEIClient.getHostUrl(reqMethod, uri);
        stringRequest = new StringRequest(reqMethod, reqUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = dataObj.getJSONArray("zones");
                                if (AppData.zone_list != null && AppData.zone_list.length() > 0) {
                                    AppData.zone_list = null;
                                    AppData.zone_list = jsonArray;
                                } else {
                                    AppData.zone_list = jsonArray;
                                }
                                ProgressDialogClass.DialogEnd();
                            } else {
                                ProgressDialogClass.DialogEnd();

                                String message = jsonObject.getString("message");
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException ex) {
                            Sentry.captureException(ex);
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-PROFINF-NW" + profinfo);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends whatever params were last set on the shared client; no setParam call comes
                // right before this request.
                return oHttpadmClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), reqUrl);
        // The value 5000 passed to geRetryPolicy is the smallest of the three requests here.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Requests camera, phone state and storage read permissions together, with request code 123
     * identifying the callback.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 123
        );
    }
}
