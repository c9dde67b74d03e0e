/*
 * Shows a vendor's profile and lets the vendor edit the address and replace the profile photo.
 * onCreateView sets up the session and HTTP client, then init sends GET vendor/users/editinfo if a
 * connection exists. Its reply arrives in processFinishWithAsync, which fills the views, shares
 * the model with ProfileActivityNew, requests the zone list and registers a callback that routes
 * image-upload replies to processFinish. Tapping the selfie starts a gallery or camera pick;
 * onActivityResult compresses the image and imgUpload sends it. Save posts the contact fields to
 * vendor/users/edit_new. Every request reads params and headers from the one shared
 * oHttpadmClient, so setParam must come right before the request it feeds.
 */
package com.cydetia.activity.user.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.image.spectrum.ImageUtil;
import com.cydetia.activity.BaseFragmentActivity;
import com.cydetia.activity.notification.interfaces.FragmentCommunicator;
import com.cydetia.controller.user.VendorprofileimageUpload;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.Queue.VolleyResponseVendorImage;
import com.cydetia.utils.http.volley.VolleyClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.sentry.Breadcrumb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsynResponse so that the editinfo request started in init can report back through
 * processFinishWithAsync.
 */
public class ProfileInfoFragment extends BaseFragment implements AsynResponse {

    boolean isValidationSuccess;
    String strValidationMessage = "";
    ProgressDialog dialog;
    SessionManager userSession;
    /**
     * Created in onCreateView before init runs. Its connectivity check, parameter map, headers and
     * certificate are shared by every request here, so each request sends whatever setParam stored
     * last.
     */
    VolleyVendorClient oHttpadmClient = null;
    private StringRequest stringRequest = null;
    private RequestQueue requestQueue = null;
    /**
     * Gives the host URL and the request queue. init assigns it only when connected, and
     * processFinishWithAsync relies on it already being set, which holds because editinfo is sent
     * only after that assignment.
     */
    private HttpEIClient oHttpEIClient = null;

    EditText etEmail, etPhone, etPhoneAlternate;
    TextView tvRating, tvVndName, tv_teir, tv_vnd_code;

    LinearLayout llindividual,llBusiness;
    TextView tv_ptitle;
    LinearLayout ll_edit_view;
    TextView et_isEditTxt;

    ImageView capturePhotoSelfie;

    /**
     * Static, so one value is shared by every instance of this fragment. It holds the URI prepared
     * for the camera, or a gallery pick's URI, until onActivityResult replaces it with the
     * compressed copy.
     */
    private static Uri uriSavedImage;
    /**
     * The compressed image file last chosen; processFinish reloads it into the selfie view after a
     * successful upload.
     */
    private File photo;
    /**
     * First the temp file prepared for a pick; after onActivityResult it is the compressed image's
     * path, which imgUpload reads.
     */
    private String saveImgPath;

    EditText etfname, etlname;

    /**
     * Stage suffix for network error codes, read when the error arrives: 1 after Save, 2 during an
     * image upload, 3 once the zone list is requested. For example, a failed Save reports
     * VND-PROFIN-SE1.
     */
    int profinfo = 1;


    /**
     * Kept across onCreateView calls so the old tree can be detached before a new one is inflated.
     */
    private View view;

    private String memo_path, picturePathmemo;

    /**
     * Filled from the editinfo reply. It is published as ProfileActivityNew.vendormodel on
     * success, or as this class's static vendormodel otherwise.
     */
    VendorModel vmodel;

    /**
     * Binds the views and locks the name fields. If online, it sends the editinfo GET whose reply
     * comes back through processFinishWithAsync; the listeners are attached last. It needs view,
     * oHttpadmClient and vmodel to be assigned first, as onCreateView does.
     */
    private void init() {
        tvVndName = (TextView) view.findViewById(R.id.tvVndName);
        tvRating = (TextView) view.findViewById(R.id.tvRatingpro);
        tv_teir = (TextView) view.findViewById(R.id.tv_teir);
        tv_vnd_code = (TextView) view.findViewById(R.id.tv_vnd_code);

        etEmail = (EditText) view.findViewById(R.id.etEmail);
        llindividual = (LinearLayout) view.findViewById(R.id.llindividual);
        llBusiness = (LinearLayout) view.findViewById(R.id.llBusiness);


        etfname = (EditText) view.findViewById(R.id.etfname);
        // Names come from the server and are display-only; no listener here re-enables them.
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
        yearlist = new ArrayList<String>();


        btnSave = (Button) view.findViewById(R.id.btnSave);

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        et_isEditTxt = (TextView) view.findViewById(R.id.et_isEditTxt);
        // Selfie image
        capturePhotoSelfie = (ImageView) view.findViewById(R.id.capturePhotoSelfie);

        // Disabling a ViewGroup does not disable its children, so the success branch of
        // processFinishWithAsync disables each firm-type button separately.
        rg_firmType.setEnabled(false);
        ll_edit_profile = (LinearLayout) view.findViewById(R.id.ll_edit_profile);
        ll_button = (LinearLayout) view.findViewById(R.id.ll_button);

        // Offline, no request is sent, so the fields stay empty and oHttpEIClient stays null.
        if (oHttpadmClient.isConnected()) {
            oHttpEIClient = oHttpadmClient.getHttpInstance();
            try {
                VolleyClient oDataRequest = new VolleyClient(getActivity(), "vendor/users/editinfo", Request.Method.GET);
                // The delegate is this fragment, so the reply comes back through its AsynResponse
                // callback, processFinishWithAsync.
                oDataRequest.delegate = this;
                oDataRequest.execute(oHttpadmClient);
            } catch (Exception e) {
                GLogger.error( e);
                GLogger.error( e);
            }
        }
        // Listeners are attached even when offline, but the Save listener itself sends nothing
        // without a connection.
        ClickButtons();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A previous tree of this instance is detached from its old parent before a new one is
        // inflated into this container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.fragment_personal_layout, container, false);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ac = (BaseFragmentActivity) getActivity();
            GLogger.init(getActivity());

            oImageUtil = new ImageUtil(getActivity().getContentResolver(), getActivity());
            // onActivityResult later uses this helper to compress picked images and report the
            // output path.
            oImageUtil.init();

            userSession = new SessionManager(getActivity());
            oHttpadmClient = new VolleyVendorClient(getActivity());
            // The session's vendor id as text; Save and imgUpload send it as vnd_id.
            vnd_id = String.valueOf(userSession.getVnd_id());

            vmodel = new VendorModel();
            init();
        } catch (Exception ee) {
            GLogger.error( ee);
        }

        return view;
    }

    /**
     * Static; only the non-success branch of processFinishWithAsync assigns it.
     */
    public static VendorModel vendormodel;

    private String vnd_id;

    String drivercontact, driveremail, vndname;

    /**
     * JSON text of the last Save payload: the inner object only, without the data wrapper.
     */
    String data;

    @Override
    public void processFinishWithAsync(String vendorinfo_json) {

        try {
            JSONObject vndinfoJSonObej = new JSONObject(vendorinfo_json);
            if (vndinfoJSonObej.getString("success").equalsIgnoreCase("true")) {
                JSONObject vndinfoJSonObejData = vndinfoJSonObej.getJSONObject("data");
                vmodel.setJsonToVModel(vndinfoJSonObejData);
                // Each getString throws JSONException when its key is missing. That skips the rest
                // of this branch but not the zone-list request after the catch.
                vmodel.setTier(vndinfoJSonObejData.getString("vnd_rel_tier"));
                vmodel.setVnd_code(vndinfoJSonObejData.getString("vnd_code"));
                // This assigns the same object reference, so the remark setters below also change
                // vmodel.
                ProfileActivityNew.vendormodel = vmodel;

                ProfileActivityNew.vendormodel.setAadhar_remarks(vndinfoJSonObejData.getString("aadhar_remarks"));
                ProfileActivityNew.vendormodel.setPan_remarks(vndinfoJSonObejData.getString("pan_remarks"));
                ProfileActivityNew.vendormodel.setVoter_remarks(vndinfoJSonObejData.getString("voter_remarks"));
                ProfileActivityNew.vendormodel.setLicense_remarks(vndinfoJSonObejData.getString("license_remarks"));
                ProfileActivityNew.vendormodel.setMemo_remarks(vndinfoJSonObejData.getString("memo_remarks"));

                tv_vnd_code.setText("Profile ID: " + vmodel.getVnd_code());

                // The tier must be a numeric string; anything else is logged and the stored tier
                // is kept.
                try {
                    userSession.setVndTier(Integer.parseInt(vmodel.getTier()));
                } catch (NumberFormatException ex) {
                    GLogger.error(ex);
                }
                userSession.commit();

                // Tier "1" gets the tier_1 label in gold; "2" and every other value, such as "0",
                // get tier_0 in silver.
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

                // is_bussiness "0" shows the personal block with first and last name. Any other
                // value, such as "1", shows the business block with the business name and firm
                // type.
                if (vmodel.getIs_bussiness().equalsIgnoreCase("0")) {
                    llindividual.setVisibility(View.VISIBLE);
                    llBusiness.setVisibility(View.GONE);

                    etfname.setText(vmodel.getFirst_name());
                    etlname.setText(vmodel.getLast_name());
                } else {
                    llindividual.setVisibility(View.GONE);
                    llBusiness.setVisibility(View.VISIBLE);
                    etBusinessname.setText(vmodel.getBusiness_name());

                    firmType = vmodel.getBusiness_type();
                    rb_individual.setEnabled(false);
                    rb_partner.setEnabled(false);
                    rb_PvtLtd.setEnabled(false);
                    rb_Ltd.setEnabled(false);

                    // Codes "1" to "4" check exactly one button, in the order individual, partner,
                    // PvtLtd, Ltd, and each branch clears the other three. Any other code leaves
                    // all four unchecked.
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
                }

                tvVndName.setText(vmodel.getVnd_name());
                // An empty rating is skipped, so the session keeps its earlier value; a rating of
                // "4.5" shows as 4.5 followed by the star character.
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

                // These paths are kept in fields; only the photo path is used in this method.
                vnd_photo_path = vmodel.getVnd_photo_path();
                vnd_aadhaar_img_path = vmodel.getVnd_aadhaar_path();
                vnd_pan_img_path = vmodel.getVnd_pan_path();
                vnd_voter_id_img_path = vmodel.getVnd_voter_id_path();
                vnd_licence_path = vmodel.getVnd_licence_path();
                // Relative paths from the server are appended to this host-plus-slash prefix to
                // form the image URL.
                String url = oHttpEIClient.getHostUrl() + "/";


                // An empty path or the literal text "null" means no photo, so a bundled drawable
                // is shown instead.
                if ((vnd_photo_path.equalsIgnoreCase("")) || (vnd_photo_path.equalsIgnoreCase("null"))) {
                    Picasso.get().load(R.drawable.abcdef).resize(1280, 720).noFade().into(capturePhotoSelfie);
                } else {
                    Picasso.get().load(url + vnd_photo_path).resize(1280, 720).noFade().into(capturePhotoSelfie);
                }

                // All four contact fields start locked with a transparent background; the edit
                // listener unlocks only the address.
                etEmail.setEnabled(false);
                etEmail.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                etPhone.setEnabled(false);
                etPhone.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                etPhoneAlternate.setEnabled(false);
                etPhoneAlternate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                etAddress.setEnabled(false);
                etAddress.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            } else {

                // A non-success reply must still carry data, or getJSONObject throws. The model
                // goes to the static vendormodel rather than ProfileActivityNew's, and the tier,
                // contact fields and photo are left as they were.
                JSONObject vndinfoJSonObejData = vndinfoJSonObej.getJSONObject("data");
                vmodel.setJsonToVModel(vndinfoJSonObejData);
                vendormodel = vmodel;

                if (vendormodel.getIs_bussiness().equalsIgnoreCase("0")) {
                    llindividual.setVisibility(View.VISIBLE);
                    llBusiness.setVisibility(View.GONE);

                    etfname.setText(vmodel.getFirst_name());
                    etlname.setText(vmodel.getLast_name());
                } else {
                    llindividual.setVisibility(View.GONE);
                    llBusiness.setVisibility(View.VISIBLE);
                    etBusinessname.setText(vmodel.getBusiness_name());

                    firmType = vmodel.getBusiness_type();
                    // Same code-to-button mapping as the success branch, but the buttons are not
                    // disabled here.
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
                }


            }
        } catch (JSONException e) {
            GLogger.error( e);
            GLogger.error( e);
        }

        // Set before the zone-list request so that a network failure there reports suffix 3.
        profinfo = 3;
        // Re-read here whether or not a connection exists, unlike in init.
        oHttpEIClient = oHttpadmClient.getHttpInstance();
        try {
            volleyRequest("vendor/vehicletype/zone_list", Request.Method.GET);
        } catch (Exception ee) {
            GLogger.error( ee);
        }

        ((ProfileActivityNew) getActivity()).passVal(new FragmentCommunicator() {
            @Override
            public void passData(String reponse) {
                ProgressDialogClass.DialogEnd();
                processFinish(reponse);
            }

        });


    }

    /**
     * Running key for pData in imgProcess. It keeps counting across runs, so later entries do not
     * overwrite earlier ones.
     */
    int countImage = 0;
    /**
     * Maps the counter, as a string, to one upload description per file; imgProcess hands it to
     * VolleyResponseVendorImage.
     */
    Hashtable<String, Hashtable<String, String>> pData = new Hashtable<>();

    RadioButton rb_individual, rb_partner, rb_PvtLtd, rb_Ltd,others,personal,personalbtn,OtherButton;
    RadioGroup radGrp, rg_firmType;
    private String firmType;
    FragmentManager fragmentManager;
    boolean isdraweropen = false;
    ImageUtil oImageUtil;
    private File camImgFile = null;
    final int PIC_CROP = 11;
    /**
     * True while the address is locked. The edit, cancel and save-success paths pass its current
     * value to setEnabled and then flip it.
     */
    private boolean isReadOnly = true;
    private Breadcrumb breadcrumb;
    TextView header_tv_title;
    Button btnSave, btnCancel;
    ImageView iv_back;
    EditText etOwner, etBusinessname, etCompany, etAddress, etPan, etCCIN;
    AutoCompleteTextView autotv_year;
    ArrayList<String> yearlist;
    private String vnd_name;
    private String vnd_licence_path;
    private String vnd_photo_path;
    private String vnd_pan_img_path;
    private String vnd_aadhaar_img_path;
    private String vnd_voter_id_img_path;
    /**
     * Files keyed by document name; a gallery pick stores the selfie under "photo", and imgProcess
     * iterates these keys.
     */
    private Hashtable<String, File> oVendorFileTable = new Hashtable<>();

    ImageView capturePhotoPan, capturePhotoAdhar, capturePhotoDriverLicense, capturePhotoVoter, captureMemorendum;
    LinearLayout ll_edit_profile;
    private String star = "\u2605";

    private BaseFragmentActivity ac;

    /**
     * Recreated with capacity 4 on each imgProcess run and passed to the upload worker.
     */
    private BlockingQueue queue;

    LinearLayout ll_memo, ll_button, llpan, llccnn;

    /**
     * Attaches the selfie, edit, cancel and save listeners. Edit and cancel switch between view
     * mode, where ll_edit_profile is visible and ll_button is gone, and edit mode, which is the
     * reverse.
     */
    private void ClickButtons() {

        capturePhotoSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhotoMem(v);
            }
        });
        ll_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);

                etEmail.setEnabled(false);
                etEmail.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                etPhone.setEnabled(false);
                etPhone.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                etPhoneAlternate.setEnabled(false);
                etPhoneAlternate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                // Coming from view mode, isReadOnly is still true, so the address becomes editable
                // and gets a gray background; only then does the flag flip to false.
                etAddress.setEnabled(isReadOnly);
                etAddress.setBackgroundColor(getActivity().getResources().getColor(R.color.lightest_gray1));
                isReadOnly = false;
                ll_button.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the edit control's space in the layout, while cancel uses GONE
                // for the buttons.
                ll_edit_profile.setVisibility(View.INVISIBLE);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                etEmail.setEnabled(false);
                etEmail.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                etPhone.setEnabled(false);
                etPhone.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                etPhoneAlternate.setEnabled(false);
                etPhoneAlternate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                // After an edit, isReadOnly is false here, so the address is locked again before
                // the flag returns to true.
                etAddress.setEnabled(isReadOnly);
                etAddress.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                isReadOnly = true;
                ll_button.setVisibility(View.GONE);
                ll_edit_profile.setVisibility(View.VISIBLE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Builds {vnd_id, vnd_phone, vnd_email, vnd_alt_contact_number, vnd_address}.
                    // Email and the alternate number are left out when blank or only whitespace,
                    // so an alternate number of "  " is not sent. Phone and address are always
                    // sent.
                    drivercontact = etPhone.getText().toString();
                    JSONObject jobj = new JSONObject();

                    try {
                        jobj.put("vnd_id", vnd_id);
                        jobj.put("vnd_phone", drivercontact);
                        if (!(etEmail.getText().toString() == null || etEmail.getText().toString().trim().equals(""))) {
                            jobj.put("vnd_email", etEmail.getText().toString());
                        }
                        if (!(etPhoneAlternate.getText().toString() == null || etPhoneAlternate.getText().toString().trim().equals(""))) {
                            jobj.put("vnd_alt_contact_number", etPhoneAlternate.getText().toString());
                        }
                        jobj.put("vnd_address", etAddress.getText().toString());


                        data = jobj.toString();
                        // Offline, Save does nothing: no request and no message.
                        if (oHttpadmClient.isConnected()) {
                            oHttpEIClient = oHttpadmClient.getHttpInstance();
                            JSONObject obj = new JSONObject();
                            // The payload is nested as an object under data with vendorPic "0";
                            // imgUpload sends vendorPic "1" and passes data as a string.
                            obj.put("data", jobj);
                            obj.put("vendorPic","0");
                            // Stored on the shared client; volleyRequestData's getParams returns
                            // it as the POST form body.
                            oHttpadmClient.setParam("data", obj.toString());
                            profinfo = 1;
                            GLogger.debug(obj.toString());
                            volleyRequestData("vendor/users/edit_new", Request.Method.POST);
                        }
                    } catch (JSONException e) {
                        GLogger.error( e);
                        GLogger.error( e);
                    }
                } catch (Exception ee) {
                    GLogger.error( ee);
                    GLogger.error( ee);
                }
            }
        });

    }

    /**
     * Offers Gallery at index 0 and Camera at index 1. The index becomes the request code that
     * onActivityResult switches on.
     */
    public void capturePhotoMem(View view) {
        CharSequence[] items = new CharSequence[]{"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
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
     * Proceeds only when the permission check passes; otherwise it just asks for permissions, and
     * the user must tap the selfie again. It prepares a temp .jpg with a FileProvider URI, then
     * opens the picker with request code 0.
     */
    private void getGalleryIntent(int intentNumber) {

        if (AppData.checkPermission(getActivity())) {
            String fileName_tmp;
            File file;
            // Images go to an Android/data subfolder of the app-specific pictures directory;
            // mkdirs creates it when it is missing.
            file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            file.mkdirs();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");

            // The prefix is date, time and a random fraction joined by underscores; createTempFile
            // then inserts its own unique part before .jpg.
            fileName_tmp = getTodaysDate() + "_" + getCurrentTime()+'_'+Math.random();

            File f = null;
            try {
                f = File.createTempFile(fileName_tmp, ".jpg", file);
            } catch (IOException e) {
                GLogger.error( e);
            }
            saveImgPath = f.getAbsolutePath();
            // The authority is the package name plus ".provider", which must match the provider
            // declared in the manifest, or getUriForFile throws.
            uriSavedImage = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".provider",
                    f);
            startActivityForResult(intent, intentNumber);
        } else {
            requestPermission();

        }
    }

    /**
     * Function to Capture Camera Intent
     */
    private void getCameraIntent(int intentNumber) {
        if (AppData.checkPermission(getActivity())) {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file;
            String fileName_tmp;

            file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            file.mkdirs();
            fileName_tmp = getTodaysDate() + "_" + getCurrentTime()+'_'+Math.random();

            try {
                camImgFile = File.createTempFile(fileName_tmp, ".jpg", file);

            } catch (IOException e) {
                GLogger.error( e);
            }
            saveImgPath = camImgFile.getAbsolutePath();
            uriSavedImage = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".provider",
                    camImgFile);


            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(imageCaptureIntent, intentNumber);
        } else {
            requestPermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            // A gallery pick returns the chosen image's content URI in data, and that URI replaces
            // the prepared one. When data is null or carries no URI, as it can be for a camera
            // shot, the temp-file URI is kept.
            if (data != null && data.getData() != null) {
                try {
                    uriSavedImage = data.getData();
                    saveImgPath = saveImgPath;
                } catch (Exception ee) {
                    GLogger.error( ee);
                }
            }
            // Compression reads the URI and the prepared path; oImageUtil then reports the output
            // path, which replaces both fields so the upload sends the compressed file.
            AppUtils.doImgCompress(oImageUtil, uriSavedImage, saveImgPath);
            saveImgPath = oImageUtil.getImgPath();
            uriSavedImage = oImageUtil.getImgUri(saveImgPath);
            switch (requestCode) {
                case 0:
                    try {
                        photo = new File(saveImgPath);
                        // Only the gallery case records the file in oVendorFileTable, under the
                        // key "photo".
                        oVendorFileTable.put("photo", photo);
                        imgUpload();
                    } catch (Exception ee) {
                        GLogger.error( ee);
                    }
                    break;
                case 1:
                    try {

                        photo = new File(saveImgPath);
                        imgUpload();
                    } catch (Exception ee) {
                        GLogger.error( ee);
                    }
                    break;
            }
        } else {
            ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-PROFINF-FN01");
        }


    }

    /**
     * Packs the time as hour*10000 + minute*100 + second; 9:30:05 gives 93005. There is no zero
     * padding, so hours before 10 give five digits.
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();

        int mYear = c.get(Calendar.HOUR_OF_DAY) * 10000;
        int mMonth = c.get(Calendar.MINUTE) * 100;
        int mDay = c.get(Calendar.SECOND);

        int todayDate = mYear + mMonth + mDay;
        Log.w("TIME:", String.valueOf(todayDate));
        return String.valueOf(todayDate);
    }

    /**
     * Packs the date as year*10000 + month*100 + day. Calendar months count from 0, hence the +1;
     * month index 2 becomes 3 and adds 300.
     */
    private String getTodaysDate() {
        Calendar c = Calendar.getInstance();

        int mYear = c.get(Calendar.YEAR) * 10000;
        int mMonth = (c.get(Calendar.MONTH) + 1) * 100;
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        int todayDate = mYear + mMonth + mDay;
        Log.w("DATE:", String.valueOf(todayDate));
        return String.valueOf(todayDate);
    }


    /**
     * Sends the file at saveImgPath through VendorprofileimageUpload with {data: the {vnd_id} JSON
     * as a string, photo_name, vendorPic "1"}, then shows a spinner. The FragmentCommunicator
     * registered in processFinishWithAsync ends that spinner. Offline, nothing is sent.
     */
    private void imgUpload() {
        try {

            File photo_file = new File(saveImgPath);
            JSONObject jobj = new JSONObject();
            jobj.put("vnd_id", vnd_id);
            String data = jobj.toString();
            // Set before sending so that a later network error reports suffix 2.
            profinfo = 2;
            if (oHttpadmClient.isConnected()) {
                JSONObject obj = new JSONObject();
                obj.put("data", data);
                obj.put("photo_name", photo_file.getName());
                obj.put("vendorPic","1");
                oHttpadmClient.setParam("data", obj.toString());
                // photo_name is the file name of saveImgPath, which by now is the compressed copy.
                VendorprofileimageUpload.getInstance(getActivity(), VendorprofileimageUpload.class).vendoruploadImage(getActivity(), "handleServerImageResponse", obj.toString(), saveImgPath);
                ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
            }
        } catch (Exception e) {
            GLogger.error( e);
            GLogger.error( e);
        }


    }

    /**
     * Queues a request to _uri with the shared client's params and headers. It handles only the
     * edit_new reply; replies for other URIs reach onResponse and are not acted on. Its retry
     * setting is ten times the one volleyRequest uses.
     */
    private void volleyRequestData(final String _uri, int methodName) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        String uri = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String stringresponse) {

                if ("vendor/users/edit_new".equals(_uri)) {
                    try {
                        JSONObject jobject = new JSONObject(stringresponse);
                        // On success, it shows a toast, ends the spinner and returns to view mode
                        // in the same steps as the cancel listener.
                        if (jobject.getString("success").equalsIgnoreCase("true")) {
                            JSONObject data = jobject.getJSONObject("data");
                            final String vnd_id = data.getString("vnd_id");
                            Toast.makeText(getActivity(), "Information added successfully", Toast.LENGTH_SHORT).show();
                            ProgressDialogClass.DialogEnd();
                            etEmail.setEnabled(false);
                            etEmail.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                            etPhone.setEnabled(false);
                            etPhone.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                            etPhoneAlternate.setEnabled(false);
                            etPhoneAlternate.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                            etAddress.setEnabled(isReadOnly);
                            etAddress.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                            isReadOnly = true;
                            ll_button.setVisibility(View.GONE);
                            ll_edit_profile.setVisibility(View.VISIBLE);

                        } else {
                            ProgressDialogClass.DialogEnd();
                            String errrMessage = "";
                            // errors is read as text to test for emptiness, then as an object
                            // mapping field names to message arrays. Every message is joined with
                            // newlines, so {"vnd_phone":["a","b"]} gives "a\nb\n". A missing
                            // errors key throws, and the catch only logs it.
                            String responseString = jobject.getString("errors");
                            if (responseString != null && !responseString.equals("")) {
                                JSONObject errorObject = jobject.getJSONObject("errors");
                                Iterator keys = errorObject.keys();
                                while (keys.hasNext()) {
                                    // loop to get the dynamic key
                                    String currentKey = (String) keys.next();
                                    JSONArray currentMessages = errorObject.getJSONArray(currentKey);
                                    for (int i = 0; i < currentMessages.length(); i++) {
                                        errrMessage += currentMessages.getString(i) + "\n";
                                    }
                                }
                            } else {
                                errrMessage = "Error occurs";
                            }
                            Toast.makeText(getActivity(), errrMessage, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        GLogger.error( ex);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // profinfo is read when the error arrives, so after a Save it gives VND-PROFIN-SE1
                // unless an upload has changed it since.
                ProgressDialogClass.exceptionProcessWithErrorCode(getActivity(), error, "VND-PROFIN-SE" + profinfo);
                ProgressDialogClass.DialogEnd();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Returns whatever setParam last stored on the shared client, which is the Save
                // payload when Save triggered this request.
                Map<String, String> params = oHttpadmClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }

        };
        // The queue is obtained from the shared client's certificate and the full URI on each
        // call.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(),uri);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Builds one description per file in oVendorFileTable. key_name is key + vnd_id + ".jpg", so
     * "photo" with id 42 gives "photo42.jpg"; the key, the {vnd_id} JSON text and vendorPic "1"
     * are added too. Entries go into pData under countImage, and VolleyResponseVendorImage
     * processes them on a new thread.
     */
    private void imgProcess() {
        queue = new ArrayBlockingQueue(4);


        try {
            JSONObject jobj = new JSONObject();
            jobj.put("vnd_id", vnd_id);
            String data = jobj.toString();

            Enumeration<String> keys = oVendorFileTable.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                String fileName = key + vnd_id + ".jpg";
                Hashtable<String, String> vendorData = new Hashtable<>();

                if (fileName.contains(".jpg")) {
                    vendorData.put(key + "_name", fileName);
                } else {
                    vendorData.put(key + "_name", key + ".jpg");
                }

                vendorData.put("key", key);
                vendorData.put("data", data);
                vendorData.put("vendorPic","1");
                try {
                    // Each file adds a 500 ms pause on the calling thread before its entry is
                    // stored.
                    Thread.sleep(500);
                } catch (Exception ee) {
                    GLogger.error( ee);
                }
                pData.put(String.valueOf(countImage), vendorData);
                countImage++;
            }
            // The worker starts only when pData has entries. pData keeps entries from earlier
            // runs, so they are passed again.
            if (pData.size() > 0) {
                VolleyResponseVendorImage requestData = new VolleyResponseVendorImage(queue, getActivity(), pData, oVendorFileTable, "edit");
                Thread imgProcess = new Thread(requestData);
                imgProcess.start();
            }
        } catch (Exception ee) {
            GLogger.error( ee);
            GLogger.error( ee);
        }

    }

    /**
     * Fetches the zone list. On success it replaces AppData.zone_list with data.zones and ends the
     * spinner. On success other than "true" it ends the spinner and toasts the server's message.
     * On network failure it shows an alert coded VND-PROFINF-NW plus profinfo.
     */
    private void volleyRequest(final String _uri, int methodName) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        String uri = oHttpEIClient.getHostUrl(methodName, _uri);

        stringRequest = new StringRequest(methodName, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobject = new JSONObject(response);
                    if (jobject.getString("success").equalsIgnoreCase("true")) {
                        JSONObject data = jobject.getJSONObject("data");
                        JSONArray zone_list = data.getJSONArray("zones");
                        // The previous list is dropped before the new array is assigned; AppData
                        // makes the list available app-wide.
                        if (AppData.zone_list != null && AppData.zone_list.length() > 0) {
                            AppData.zone_list = null;
                        }
                        AppData.zone_list = zone_list;
                        ProgressDialogClass.DialogEnd();
                    } else {
                        ProgressDialogClass.DialogEnd();
                        String msg = jobject.getString("message");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    GLogger.error( e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-PROFINF-NW" + profinfo);
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpadmClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }

        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(),uri);
        // A shorter retry setting than Save's request uses.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);


    }

    /**
     * Asks for camera, phone-state and external-storage read access with request code 123. Because
     * the request goes through the activity, the result is delivered to the activity, not to this
     * fragment, and the pick must be started again.
     */
    private void requestPermission() {
        int PERMISSION_ALL = 123;
        String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
    }

    /**
     * Handles an upload reply forwarded by the FragmentCommunicator. If success is anything but
     * "true", it shows a generic toast. Otherwise it reloads the local photo file into the selfie
     * view with Picasso's memory and network caches bypassed, so an older cached image of the same
     * view is not reused. Parse errors are only logged.
     */
    public void processFinish(String reponse){
        try {
            if (!new JSONObject(reponse).getString("success").equalsIgnoreCase("true")) {
                Toast.makeText(getActivity(), "Error occurs", Toast.LENGTH_LONG).show();
                return;
            }
            Picasso.get()
                    .load(photo)
                    .resize(1280, 720)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .noFade()
                    .into(capturePhotoSelfie);
        } catch (Exception ee) {
            GLogger.error( ee);
        }
    }
}
