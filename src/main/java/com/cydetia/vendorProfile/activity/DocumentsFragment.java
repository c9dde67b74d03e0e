/*
 * Shows nine document slots (voter ID front and back, Aadhaar front and back, PAN front and back,
 * licence front and back, memorandum), each with its server image and review label, and lets the
 * vendor view an uploaded one or pick or capture a missing one. A tap on an empty slot opens a
 * Gallery/Camera chooser whose request code encodes the slot. onActivityResult turns the result
 * into a preview bitmap and passes it to imgUpload, which sends the file at saveImgPath as a
 * multipart POST. A successful upload triggers a GET of the vendor profile, which replaces the
 * static ProfileActivityNew.vendormodel and redraws every slot through setDocStatus. saveImgPath
 * is written when a picker starts and read when its result arrives, so only one capture can be in
 * flight at a time.
 */
package com.cydetia.vendorProfile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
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
import com.cydetia.agreement.activity.AgreementActivity;
import com.cydetia.baseclasses.BaseFragment;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.FullmageActivity;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.httpUtils.VolleyMultipartRequest;
import com.cydetia.utils.httpUtils.VolleySingleton;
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
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * State lives in instance fields and in the static ProfileActivityNew.vendormodel, and this class
 * does not override onSaveInstanceState. A recreated fragment therefore rebuilds its slots only
 * from that static model.
 */
public class DocumentsFragment extends BaseFragment {

    /**
     * The view of this fragment instance. onCreateView inflates a new layout every time.
     */
    private View view;
    /**
     * Server-side image paths for the front sides and the memorandum, plus the vendor id;
     * setDocStatus copies them from the model. A null or empty path means nothing is uploaded, so
     * the slot's tap opens the chooser instead of the viewer.
     */
    private String vnd_voter_img_path,vnd_aadhaar_path,vnd_pan_path,vnd_licence_path,vnd_firm_attach,vnd_id;
    /**
     * Back-side paths, filled by setDocStatus and read by the tap handlers in the same way as the
     * front-side paths.
     */
    String vnd_voter_id_back_path,vnd_aadhaar_back_path,vnd_pan_back_path,vnd_licence_back_path;
    /**
     * One image view per slot. Each shows the server image, the upload placeholder, or the preview
     * bitmap set after a successful upload.
     */
    ImageView ivfrontVoter, ivbackVoter, ivfrontadhar, ivbackadhar, ivfrontpan, ivbackpan, ivfrontlisense, ivbacklisense, ivmemo;
    /**
     * Review-status labels under each slot; tv_onfile shows the agreement's on-file state next to
     * ll_agreement.
     */
    TextView tv_voterFrontStatus,tv_voterBackStatus,tv_adhaarfrontStatus,tv_adhaarBackStatus,tv_frontPanStatus,tv_BackPanStatus,
            tv_frontLicenseStatus,tv_backLicenseStatus,tv_firmStatus,tv_onfile;
    /**
     * ll_agreement opens AgreementActivity; setDocStatus disables it once an agreement is on file.
     */
    LinearLayout ll_agreement , ll_softcopy ;
    /**
     * Copied from getIs_on_file: 1 shows approved, 2 shows pending approval, any other positive
     * value shows plain "ON FILE", and zero or below re-enables the row with "Upload".
     */
    private int vnd_agree_status ;
    /**
     * Label text of each slot's review status; the viewer receives it as an extra. Each stays null
     * until a non-empty status is parsed for that slot.
     */
    private String vnd_agreement_status ,voterftstatus,voterbckstatus,adhaarfrntstatus,adhaarbackstatus,panfrntstatus,panbackstatus,licensefrntStatus,licenseBckStatus,firmStatus;
    /**
     * The last refresh request and the queue it went on; setRequest replaces both on every call.
     */
    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    /**
     * Supplies request parameters, headers, the connectivity check and the certificate. It is
     * rebuilt after each successful upload, before the profile refresh.
     */
    VolleyVendorClient oHttpadmClient;
    /**
     * Model built from the last successful refresh response.
     */
    private VendorModel vmodel;

    /**
     * The file the camera is told to write into; getCameraIntent creates it empty.
     */
    private File camImgFile = null;
    private Uri uriSavedImage;
    public static final int CROP_IMAGE =22;
    /**
     * Builds request URLs and the refresh's request queue; it is always taken from
     * oHttpadmClient.getHttpInstance().
     */
    HttpEIClient oHttpEIClient;
    /**
     * Absolute path of the temp file created just before a picker or camera starts.
     * onActivityResult and imgUpload read it after the result arrives, so starting a second picker
     * first overwrites it.
     */
    private String saveImgPath;
    private int imgtyp;
    /**
     * Server error text for the failure dialog; it is a field so the Runnable posted to the UI
     * thread can read it.
     */
    private String errors;
    /**
     * Last free-storage figure in MB, written as a side effect of getInternalMerory.
     */
    long megAvailable ;
    /**
     * Suffix of the network error code: 1 until a refresh starts, then 2. It is never set back to
     * 1 here, so later upload failures also report 2.
     */
    int doc=1;


    /**
     * Runs on every view creation. It rebinds all views, renders the saved model if there is one,
     * wires the tap handlers, and sets up Sentry event filtering.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view inflated last time by this instance must be
        // detached from its old parent before a new one is inflated, or adding it again would fail
        // because it already has a parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // Any exception during inflation, binding or wiring is swallowed. The method still
        // initialises Sentry and returns view, which may then be only partly wired, or null if
        // inflation failed on the first call.
        try {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.fragment_doc_upload, container, false);
            // Locks the whole host activity to portrait, not just this fragment.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ivfrontVoter = view.findViewById(R.id.ivfrontVoter);
            ivbackVoter = view.findViewById(R.id.ivbackVoter);
            ivfrontadhar = view.findViewById(R.id.ivfrontadhar);
            ivbackadhar = view.findViewById(R.id.ivbackadhar);
            ivfrontpan = view.findViewById(R.id.ivfrontpan);
            ivbackpan = view.findViewById(R.id.ivbackpan);
            ivfrontlisense = view.findViewById(R.id.ivfrontlisense);
            ivbacklisense = view.findViewById(R.id.ivbacklisense);
            ivmemo = view.findViewById(R.id.ivmemo);
            tv_voterFrontStatus = view.findViewById(R.id.tv_voterFrontStatus);
            tv_voterBackStatus = view.findViewById(R.id.tv_voterBackStatus);
            tv_adhaarfrontStatus = view.findViewById(R.id.tv_adhaarfrontStatus);
            tv_adhaarBackStatus = view.findViewById(R.id.tv_adhaarBackStatus);
            tv_frontPanStatus = view.findViewById(R.id.tv_frontPanStatus);
            tv_BackPanStatus = view.findViewById(R.id.tv_BackPanStatus);
            tv_frontLicenseStatus = view.findViewById(R.id.tv_frontLicenseStatus);
            tv_backLicenseStatus = view.findViewById(R.id.tv_backLicenseStatus);
            tv_firmStatus = view.findViewById(R.id.tv_firmStatus);
            ll_agreement = view.findViewById(R.id.ll_agreement);
            tv_onfile = view.findViewById(R.id.tv_onfile);
            ll_softcopy = view.findViewById(R.id.ll_softcopy);

            // A fresh client on each view creation; oHttpEIClient is derived from it, so the two
            // stay paired.
            oHttpadmClient = new VolleyVendorClient(getActivity());
            oHttpEIClient = oHttpadmClient.getHttpInstance();

            try {
                // Without a saved model every path field stays null, so every slot's tap goes
                // straight to the chooser and the images keep their layout defaults.
                if(ProfileActivityNew.vendormodel != null){
                        VendorModel model = ProfileActivityNew.vendormodel;
                        setDocStatus(model);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // All nine slot handlers follow one pattern. If a path is stored, FullmageActivity
            // opens with the path, the vendor id, the slot's status under its own extra key, and
            // imgType 0 to 8. Otherwise the slot's chooser opens.
            ivfrontVoter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Null and empty are treated alike: both mean no document is on the server
                    // yet.
                    if(vnd_voter_img_path != null && !vnd_voter_img_path.equalsIgnoreCase("")){
                        Intent intent  = new Intent(getActivity(), FullmageActivity.class);
                        intent.putExtra("image_path",vnd_voter_img_path);
                        intent.putExtra("vnd_id",vnd_id);
                        intent.putExtra("voterftstatus",voterftstatus);
                        // imgType uses the same slot numbering as imgUpload's type argument; 0 is
                        // voter ID front.
                        intent.putExtra("imgType",0);
                        startActivity(intent);
                    }else {
                    capturefrontvoter(view);}
                }
            });

            // Voter ID back: imgType 1, chooser codes 2 and 3.
            ivbackVoter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(vnd_voter_id_back_path != null && !vnd_voter_id_back_path.equalsIgnoreCase("")){
                        Intent intent  = new Intent(getActivity(), FullmageActivity.class);
                        intent.putExtra("image_path",vnd_voter_id_back_path);
                        intent.putExtra("vnd_id",vnd_id);
                        intent.putExtra("voterbckstatus",voterbckstatus);
                        intent.putExtra("imgType",1);
                        startActivity(intent);
                    }else {
                    capturebackvoter(view);}
                }
            });

            // Aadhaar front: imgType 2, status extra adhaarfrntstatus.
            ivfrontadhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(vnd_aadhaar_path != null && !vnd_aadhaar_path.equalsIgnoreCase("")){
                        Intent intent  = new Intent(getActivity(), FullmageActivity.class);
                        intent.putExtra("image_path",vnd_aadhaar_path);
                        intent.putExtra("vnd_id",vnd_id);
                        intent.putExtra("adhaarfrntstatus",adhaarfrntstatus);
                        intent.putExtra("imgType",2);
                        startActivity(intent);
                    }else {
                    capturePhotofrontAdhar(view);}
                }
            });

            // Aadhaar back: imgType 3.
            ivbackadhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(vnd_aadhaar_back_path != null && !vnd_aadhaar_back_path.equalsIgnoreCase("")){
                        Intent intent  = new Intent(getActivity(), FullmageActivity.class);
                        intent.putExtra("image_path",vnd_aadhaar_back_path);
                        intent.putExtra("vnd_id",vnd_id);
                        intent.putExtra("adhaarbackstatus",adhaarbackstatus);
                        intent.putExtra("imgType",3);
                        startActivity(intent);
                    }else {
                    capturePhotobackAdhar(view);}
                }
            });

            // PAN front: imgType 4. The order of the putExtra calls does not matter.
            ivfrontpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(vnd_pan_path != null && !vnd_pan_path.equalsIgnoreCase("")){
                        Intent intent  = new Intent(getActivity(), FullmageActivity.class);
                        intent.putExtra("image_path",vnd_pan_path);
                        intent.putExtra("vnd_id",vnd_id);
                        intent.putExtra("imgType",4);
                        intent.putExtra("panfrntstatus",panfrntstatus);
                        startActivity(intent);
                    }else {
                    capturePhotoFrontPan(view);}
                }
            });

            // PAN back: imgType 5.
            ivbackpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(vnd_pan_back_path != null && !vnd_pan_back_path.equalsIgnoreCase("")){
                        Intent intent  = new Intent(getActivity(), FullmageActivity.class);
                        intent.putExtra("image_path",vnd_pan_back_path);
                        intent.putExtra("vnd_id",vnd_id);
                        intent.putExtra("panbackstatus",panbackstatus);
                        intent.putExtra("imgType",5);
                        startActivity(intent);
                    }else {
                    capturePhotobackPan(view);}
                }
            });

            // Licence front: imgType 6, status extra licensefrntStatus.
            ivfrontlisense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(vnd_licence_path != null && !vnd_licence_path.equalsIgnoreCase("")){
                        Intent intent  = new Intent(getActivity(), FullmageActivity.class);
                        intent.putExtra("image_path",vnd_licence_path);
                        intent.putExtra("vnd_id",vnd_id);
                        intent.putExtra("imgType",6);
                        intent.putExtra("licensefrntStatus",licensefrntStatus);
                        startActivity(intent);
                    }else {
                    capturePhotofrontLicense(view);}
                }
            });

            // Licence back: imgType 7.
            ivbacklisense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(vnd_licence_back_path != null && !vnd_licence_back_path.equalsIgnoreCase("")){
                        Intent intent  = new Intent(getActivity(), FullmageActivity.class);
                        intent.putExtra("image_path",vnd_licence_back_path);
                        intent.putExtra("vnd_id",vnd_id);
                        intent.putExtra("imgType",7);
                        intent.putExtra("licenseBckStatus",licenseBckStatus);
                        startActivity(intent);
                    }else {
                    capturePhotobackLicense(view);}
                }
            });

            // The memorandum slot uses vnd_firm_attach and firmStatus rather than a
            // document-specific path name; it is imgType 8.
            ivmemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(vnd_firm_attach != null && !vnd_firm_attach.equalsIgnoreCase("")){
                        Intent intent  = new Intent(getActivity(), FullmageActivity.class);
                        intent.putExtra("image_path",vnd_firm_attach);
                        intent.putExtra("vnd_id",vnd_id);
                        intent.putExtra("imgType",8);
                        intent.putExtra("firmStatus",firmStatus);
                        startActivity(intent);
                    }else {
                    capturePhotoMem(view);
                    }
                }
            });

            // Always opens the agreement screen with the vendor id and a "profile" marker. Once
            // setDocStatus disables the row, touch clicks no longer reach this listener.
            ll_agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), AgreementActivity.class);
                        intent.putExtra("vnd_id",vnd_id);
                            intent.putExtra("profile","profile");
                        startActivity(intent);

                }
            });

        }catch (Exception e){

        }


        // Sentry is initialised on every view creation. The before-send hook drops events at DEBUG
        // level and passes every other event through unchanged, including the exceptions captured
        // in onActivityResult and the upload handlers.
        SentryAndroid.init(getActivity(), options ->
        {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                } else {
                    return event;
                }
            });
        });

        return view;
    }

    /**
     * Gallery (index 0) starts request code 0 and Camera (index 1) starts code 1. Every chooser
     * follows the same pairing: slot k uses even code 2k for the gallery and odd code 2k+1 for the
     * camera, and onActivityResult reverses it. Dismissing the dialog without a choice changes
     * nothing.
     */
    public void capturefrontvoter(View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which)
                        {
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
     * Voter ID back is slot 1: gallery 2, camera 3.
     */
    public void capturebackvoter(View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which)
                        {
                            case 0:
                                getGalleryIntent(2);
                                break;
                            case 1:
                                getCameraIntent(3);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Aadhaar front is slot 2: gallery 4, camera 5.
     */
    public void capturePhotofrontAdhar(View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which)
                        {
                            case 0:
                                getGalleryIntent(4);
                                break;
                            case 1:
                                getCameraIntent(5);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Aadhaar back is slot 3: gallery 6, camera 7.
     */
    public void capturePhotobackAdhar(View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which)
                        {
                            case 0:
                                getGalleryIntent(6);
                                break;
                            case 1:
                                getCameraIntent(7);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * PAN front is slot 4: gallery 8, camera 9.
     */
    public void capturePhotoFrontPan(View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which)
                        {
                            case 0:
                                getGalleryIntent(8);
                                break;
                            case 1:
                                getCameraIntent(9);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * PAN back is slot 5: gallery 10, camera 11.
     */
    public void capturePhotobackPan(View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which)
                        {
                            case 0:
                                getGalleryIntent(10);
                                break;
                            case 1:
                                getCameraIntent(11);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Licence front is slot 6: gallery 12, camera 13.
     */
    public void capturePhotofrontLicense(View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which)
                        {
                            case 0:
                                getGalleryIntent(12);
                                break;
                            case 1:
                                getCameraIntent(13);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Licence back is slot 7: gallery 14, camera 15.
     */
    public void capturePhotobackLicense(View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which)
                        {
                            case 0:
                                getGalleryIntent(14);
                                break;
                            case 1:
                                getCameraIntent(15);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Memorandum is slot 8: gallery 16, camera 17.
     */
    public void capturePhotoMem(View view)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which)
                        {
                            case 0:
                                getGalleryIntent(16);
                                break;
                            case 1:
                                getCameraIntent(17);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Opens the system image picker with request code type, after preparing an empty temp file
     * whose path becomes saveImgPath; the compressor later receives that path.
     */
    private void getGalleryIntent(int type) {

        // Without permission the picker is not opened. The permission request is made instead, and
        // the user has to tap the slot again after granting.
        boolean result = AppData.checkPermission(getActivity());
        if (result) {
            // A subfolder inside the app's own external pictures directory. mkdirs returns false
            // when the folder already exists, and that result is ignored.
            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            file.mkdirs();
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");

            String name;
            File file1 = null;
            // The prefix joins the date, the HHMMSS time and a random double, for example
            // "<date>_140509_0.7312..."; createTempFile then adds its own random digits before
            // ".jpg".
            name = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            try {
                // Creates the empty file at once. If creation fails, a toast is shown and no
                // picker starts, so saveImgPath keeps its previous value.
                file1 = File.createTempFile(name, ".jpg", file);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Unable to create image file", Toast.LENGTH_SHORT).show();
                return;
            }
            // Must be set before startActivityForResult, because the result handler reads it.
            saveImgPath = file1.getAbsolutePath();
            if (Build.VERSION.SDK_INT < 24) {
                uriSavedImage = Uri.fromFile(file1);
            } else {
                // getUriForFile throws unless a FileProvider is declared with the authority
                // packageName + ".provider" and a path that covers this folder.
                uriSavedImage = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file1); // Important For API 24
            }

            // The picker's result returns to onActivityResult with this same code, which tells the
            // handler the slot and the source.
            startActivityForResult(i, type);

        } else {
            requestPermission();
        }


    }

    /**
     * Same file preparation as the gallery path, but here the camera is told to write the full
     * photo into the temp file, which then becomes the upload.
     */
    private void getCameraIntent(int type) {

        boolean result = AppData.checkPermission(getActivity());
        if (result) {
            //SHOW CAMERA
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            file.mkdirs();
            String name = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            try {
                // Kept in camImgFile as well as saveImgPath; the result handler reads only
                // saveImgPath.
                camImgFile = File.createTempFile(name, ".jpg", file);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Unable to create image file", Toast.LENGTH_SHORT).show();
                return;
            }
            saveImgPath = camImgFile.getAbsolutePath();
            if (Build.VERSION.SDK_INT < 24) {
                uriSavedImage = Uri.fromFile(camImgFile);
            } else {
                uriSavedImage = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", camImgFile); // Important For API 24
            }
            // With EXTRA_OUTPUT the camera writes into this URI, and the returned Intent may carry
            // no data. That is why the odd result codes read saveImgPath instead of data.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(cameraIntent, type);
        } else {
            requestPermission();
        }

    }

    /**
     * Encodes the current time as HHMMSS without leading zeros: 14:05:09 gives 14*10000 + 5*100 +
     * 9 = 140509, and 09:05:03 gives 90503.
     */
    private String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int curr_time = (calendar.get(Calendar.HOUR_OF_DAY) * 10000) + (calendar.get(Calendar.MINUTE) * 100) + (calendar.get(Calendar.SECOND));
        Log.w("TIME:", String.valueOf(curr_time));
        return String.valueOf(curr_time);
    }


    /**
     * Encodes today as YYYYMMDD: Calendar.MONTH is zero-based, so one is added. The third month's
     * seventh day contributes 3*100 + 7 = 307 to the year times 10000.
     */
    private String getTodaysDate() {
        final Calendar cal = Calendar.getInstance();
        int curr_date = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
        Log.w("DATE:", String.valueOf(curr_date));
        return String.valueOf(curr_date);
    }

    /**
     * Resolves a content URI to a file path through the media DATA column. When the resolver
     * returns no cursor, the URI's path part is returned as is. An empty cursor or a missing
     * column makes getString throw, so callers wrap this in try; the cursor is closed either way.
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
    private void performCrop(Uri picUri,int picture){
        try {
            //call the standard crop action intent
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", true);
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX",1);
            cropIntent.putExtra("aspectY", 1);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 128);
            cropIntent.putExtra("outputY", 128);
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra("pictype",picture);
            //start the activity
            startActivityForResult(cropIntent, CROP_IMAGE);
        }
        catch(ActivityNotFoundException anfe){
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Uploads only after an OK result; the request code selects the slot (code / 2) and the source
     * (even means gallery, odd means camera).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or camera leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK) {

            Bitmap bitmap = null;
            String realPath = null;
            Uri contentUri = null;
            // The breadcrumb stores free heap and free storage in MB. Any exception captured
            // afterwards carries these numbers as context.
            Breadcrumb ADDATaken = new Breadcrumb();
            ADDATaken.setData("current heap memory available",getHeepMerory());
            ADDATaken.setData("current internal memory available",getInternalMerory());
            Sentry.addBreadcrumb(ADDATaken);

            // Gallery results carry the picked image's URI here; camera results may carry none. A
            // failure in path lookup is captured, but contentUri keeps the value getData returned.
            if (data != null) {
                try {
                    contentUri = data.getData();
                    realPath = getRealPathFromURI(contentUri);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Sentry.captureException(ex);
                }
            }
            // For example, code 11 is an odd code in pair 10/11, so it is a camera capture for
            // slot 5 (PAN back). Code 16 is a gallery pick for slot 8 (memorandum).
            switch (requestCode) {
                case 0:
                    try {
                        // Gallery case: the picked image is compressed with saveImgPath as target.
                        // The returned path is wrapped in a URI with no content scheme, so the
                        // resolver finds no provider, the lookup's null-cursor branch returns the
                        // path, and that file is decoded for the preview.
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        String compressedFilePath = imageCompress.compressImageNew(contentUri, saveImgPath);
                        Uri compressedUri = Uri.parse(new File(compressedFilePath).toString());
                        realPath = getRealPathFromURI(compressedUri);
                        bitmap = BitmapFactory.decodeFile(realPath);
                        imgtyp = 0;
                        // The bitmap only becomes the preview after a successful upload; imgUpload
                        // sends the bytes of the file at saveImgPath.
                        imgUpload(bitmap, 0);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                case 1:

                    try{
                        // Camera case: the captured file is decoded with 100 and 100 as the size
                        // arguments, for the preview only. The file itself is uploaded as the
                        // camera wrote it.
                        bitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath,100,100);
                        imgtyp = 0;
                        imgUpload(bitmap, 0);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                // Codes 2 and 3 map to slot 1, voter ID back.
                case 2:
                    try {
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        String compressedFilePath = imageCompress.compressImageNew(contentUri, saveImgPath);
                        Uri compressedUri = Uri.parse(new File(compressedFilePath).toString());
                        realPath = getRealPathFromURI(compressedUri);
                        bitmap = BitmapFactory.decodeFile(realPath);
                        imgtyp = 1;
                        imgUpload(bitmap, 1);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                case 3:
                    try{
                        bitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath,100,100);
                        imgtyp = 1;
                        imgUpload(bitmap, 1);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);

                    }
                    break;
                // Codes 4 and 5 map to slot 2, Aadhaar front.
                case 4:
                    try {
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        String compressedFilePath = imageCompress.compressImageNew(contentUri, saveImgPath);
                        Uri compressedUri = Uri.parse(new File(compressedFilePath).toString());
                        realPath = getRealPathFromURI(compressedUri);
                        bitmap = BitmapFactory.decodeFile(realPath);
                        imgtyp = 2;
                        imgUpload(bitmap, 2);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                case 5:
                    try {
                        bitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath,100,100);
                        imgtyp = 2;
                        imgUpload(bitmap, 2);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                // Codes 6 and 7 map to slot 3, Aadhaar back.
                case 6:
                    try {
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        String compressedFilePath = imageCompress.compressImageNew(contentUri, saveImgPath);
                        Uri compressedUri = Uri.parse(new File(compressedFilePath).toString());
                        realPath = getRealPathFromURI(compressedUri);
                        bitmap = BitmapFactory.decodeFile(realPath);
                        imgtyp = 3;
                        imgUpload(bitmap, 3);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                case 7:
                    try {
                        bitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath,100,100);
                        imgtyp = 3;
                        imgUpload(bitmap, 3);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                // Codes 8 and 9 map to slot 4, PAN front.
                case 8:
                    try {
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        String compressedFilePath = imageCompress.compressImageNew(contentUri, saveImgPath);
                        Uri compressedUri = Uri.parse(new File(compressedFilePath).toString());
                        realPath = getRealPathFromURI(compressedUri);
                        bitmap = BitmapFactory.decodeFile(realPath);
                        imgtyp = 4;
                        imgUpload(bitmap, 4);
                        }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                case 9:
                    try {
                        bitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath,100,100);
                        imgtyp = 4;
                        imgUpload(bitmap, 4);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                // Codes 10 and 11 map to slot 5, PAN back.
                case 10:
                    try {
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        String compressedFilePath = imageCompress.compressImageNew(contentUri, saveImgPath);
                        Uri compressedUri = Uri.parse(new File(compressedFilePath).toString());
                        realPath = getRealPathFromURI(compressedUri);
                        bitmap = BitmapFactory.decodeFile(realPath);
                        imgtyp = 5;
                        imgUpload(bitmap, 5);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                case 11:
                    try {
                        bitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath,100,100);
                        imgtyp = 5;
                        imgUpload(bitmap, 5);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                // Codes 12 and 13 map to slot 6, licence front.
                case 12:
                    try {
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        String compressedFilePath = imageCompress.compressImageNew(contentUri, saveImgPath);
                        Uri compressedUri = Uri.parse(new File(compressedFilePath).toString());
                        realPath = getRealPathFromURI(compressedUri);
                        bitmap = BitmapFactory.decodeFile(realPath);
                        imgtyp = 6;
                        imgUpload(bitmap, 6);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                case 13:
                    try {
                        bitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath,100,100);
                        imgtyp = 6;
                        imgUpload(bitmap, 6);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                // Codes 14 and 15 map to slot 7, licence back.
                case 14:
                    try {
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        String compressedFilePath = imageCompress.compressImageNew(contentUri, saveImgPath);
                        Uri compressedUri = Uri.parse(new File(compressedFilePath).toString());
                        realPath = getRealPathFromURI(compressedUri);
                        bitmap = BitmapFactory.decodeFile(realPath);
                        imgtyp = 7;
                        imgUpload(bitmap, 7);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                case 15:
                    try {
                        bitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath,100,100);
                        imgtyp = 7;
                        imgUpload(bitmap, 7);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                // Codes 16 and 17 map to slot 8, memorandum.
                case 16:
                    try {
                        ImageCompress imageCompress = new ImageCompress(getActivity());
                        String compressedFilePath = imageCompress.compressImageNew(contentUri, saveImgPath);
                        Uri compressedUri = Uri.parse(new File(compressedFilePath).toString());
                        realPath = getRealPathFromURI(compressedUri);
                        bitmap = BitmapFactory.decodeFile(realPath);
                        imgtyp = 8;
                        imgUpload(bitmap, 8);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                case 17:
                    try {
                        bitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath,100,100);
                        imgtyp = 8;
                        imgUpload(bitmap, 8);
                    }catch (Exception e){
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                // Any other request code is ignored after the breadcrumb is added.
                default:
                        break;
            }
        }

    }

    /**
     * Builds the form parameters for one slot and hands the file at saveImgPath to the multipart
     * upload; compressBitmap only travels along for the success preview.
     */
    private void imgUpload(Bitmap compressBitmap,int type) {
        try {
            // The uploaded file comes from saveImgPath, so it must still point at the file
            // prepared for this result.
            File imageTaken = new File(saveImgPath);
            // When offline nothing happens: no spinner, no message, no retry.
            if (oHttpadmClient.isConnected()) {
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                JSONObject paramData = new JSONObject();
                // Each slot sets a name key holding the file name, a doc_type shared by front and
                // back (voter 2, Aadhaar 3, PAN 4, licence 5, memorandum 6) and a doc_subtype. A
                // type outside 0 to 8 sends only vendorPic.
                if(type == 0){
                    paramData.put("voter_id_name", imageTaken.getName());
                    paramData.put("doc_type", "2");
                    paramData.put("doc_subtype", "voter_id");
                }
                if(type == 1){
                    paramData.put("voter_back_id_name", imageTaken.getName());
                    paramData.put("doc_type", "2");
                    paramData.put("doc_subtype", "voter_back_id");
                }
                if(type == 2){
                    paramData.put("aadhaar_name", imageTaken.getName());
                    paramData.put("doc_type", "3");
                    paramData.put("doc_subtype", "aadhaar");
                }
                if(type == 3){
                    paramData.put("aadhaar_back_name", imageTaken.getName());
                    paramData.put("doc_type", "3");
                    paramData.put("doc_subtype", "aadhaar_back");
                }
                if(type == 4){
                    paramData.put("pan_name", imageTaken.getName());
                    paramData.put("doc_type", "4");
                    paramData.put("doc_subtype", "pan");
                }
                if(type == 5){
                    paramData.put("pan_back_name", imageTaken.getName());
                    paramData.put("doc_type", "4");
                    paramData.put("doc_subtype", "pan_back");
                }
                if(type == 6){
                    paramData.put("license_name", imageTaken.getName());
                    paramData.put("doc_type", "5");
                    paramData.put("doc_subtype", "license");
                }
                if(type == 7){
                    paramData.put("license_back_name", imageTaken.getName());
                    paramData.put("doc_type", "5");
                    paramData.put("doc_subtype", "license_back");
                }
                if(type == 8){
                    paramData.put("memorandum_name", imageTaken.getName());
                    paramData.put("doc_type", "6");
                    paramData.put("doc_subtype", "memorandum");
                }
                // The whole JSON goes as one string form field named "data". getParams reads it
                // from the client when Volley builds the body.
                paramData.put("vendorPic", "1");
                oHttpadmClient.setParam("data", paramData.toString());
                // 1 selects the host URL variant in getHostUrl; the request itself is always a
                // POST.
                volleyRequestImg("vendor/users/edit_new", 1, imageTaken, compressBitmap,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one file as a multipart POST. On success it shows the preview and refreshes the
     * profile; on failure it shows the server's message or a network error code.
     */
    private void volleyRequestImg(String methodType, int methodname, File saveUploadFile, Bitmap compressBitmap,int type) {
        String cutRequestUrl;
        cutRequestUrl = oHttpEIClient.getHostUrl(methodname, methodType);
        // The spinner is closed in both listeners, so every outcome of this request ends it.
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        // A final copy, so the anonymous request class below can read the file.
        final File finalImg = saveUploadFile;
        VolleyMultipartRequest uploadImageRequest = new VolleyMultipartRequest(Request.Method.POST, cutRequestUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        ProgressDialogClass.DialogEnd();
                        // The body is decoded with the platform default charset before JSON
                        // parsing.
                        String resultResponse = new String(response.data);
                        JSONObject data = null;
                        try {
                            data = new JSONObject(resultResponse);
                            // optBoolean gives false when "success" is missing or not a boolean,
                            // so such replies take the error branch.
                            boolean ifSuccess = data.optBoolean("success");
                            if (ifSuccess) {
                                // The if/else-if chain still sets exactly one view for each type
                                // from 0 to 8, matching the slot numbering of the tap handlers.
                                if (type == 0) {
                                    ivfrontVoter.setImageBitmap(compressBitmap);
                                }
                                if (type == 1) {
                                    ivbackVoter.setImageBitmap(compressBitmap);
                                }
                                if (type == 2) {
                                    ivfrontadhar.setImageBitmap(compressBitmap);
                                }
                                if (type == 3) {
                                    ivbackadhar.setImageBitmap(compressBitmap);
                                }else if (type == 4) {
                                    ivfrontpan.setImageBitmap(compressBitmap);
                                }
                                else if (type == 5) {
                                    ivbackpan.setImageBitmap(compressBitmap);
                                }
                                else if (type == 6) {
                                    ivfrontlisense.setImageBitmap(compressBitmap);
                                }
                                else if (type == 7) {
                                    ivbacklisense.setImageBitmap(compressBitmap);
                                }
                                else if (type == 8) {
                                    ivmemo.setImageBitmap(compressBitmap);
                                }

                                // The refresh runs only when still connected. doc becomes 2 so
                                // refresh errors are told apart, and both clients are replaced
                                // before setRequest reads them. 0 makes the refresh a GET.
                                if ( oHttpadmClient.isConnected()) {
                                    doc =2;
                                    oHttpadmClient = new VolleyVendorClient(getActivity());
                                    oHttpEIClient = oHttpadmClient.getHttpInstance();
                                    setRequest("vendor/users/editinfo",0);

                                }
                            } else {
                                // getString throws when "errors" is missing. The outer catch then
                                // captures the exception, and no dialog appears.
                                errors = data.getString("errors");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog's OK button finishes the host activity, so a
                                        // rejected upload leaves the whole screen. An exception
                                        // when the fragment is already detached is caught.
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Message")
                                                .setMessage(errors)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            dialog.dismiss();
                                                            getActivity().finish();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();

                                                        }
                                                    }
                                                })
                                                .show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Sentry.captureException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The code is "VND-DOCF-NW1" before any refresh has run and "VND-DOCF-NW2"
                    // after. The alert is raised before the spinner is closed.
                    ProgressDialogClass.getAlertErrorCode(getActivity(),"Error","VND-DOCF-NW" + doc);
                    ProgressDialogClass.DialogEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Prints every form parameter to standard output on each send.
                System.out.println("all_data" + oHttpadmClient.getParam().toString());
                return oHttpadmClient.getParam();
            }

            // Attaches the image file under the part name of its document type
            @Override
            protected Map<String, DataPart> getByteData() {
                // If the file is null or cannot be read, the map stays empty and the request goes
                // out with no file part.
                Map<String, DataPart> params = new HashMap<>();
                try {
                    if (finalImg != null) {

                        // The whole file is read into memory. The stream is closed in finally,
                        // even when the read throws.
                        InputStream iStream = new FileInputStream(finalImg);
                        WeakReference<InputStream> weakRef = new WeakReference<InputStream>(iStream);
                        byte[] inputData = null;
                        try {
                            inputData = IOUtils.toByteArray(weakRef.get());
                        } finally {
                            iStream.close();
                        }
                        // The part name is the slot's subtype, the same word imgUpload put in
                        // doc_subtype: for example, type 4 uses "pan".
                        if (type == 0) {
                            // The part always says image/jpeg and carries the temp file's own
                            // name, which ends in ".jpg".
                            params.put("voter_id", new DataPart(finalImg.getName(), inputData, "image/jpeg"));
                        }
                        if (type == 1) {
                            params.put("voter_back_id", new DataPart(finalImg.getName(), inputData, "image/jpeg"));
                        }

                        if (type == 2) {
                            params.put("aadhaar", new DataPart(finalImg.getName(), inputData, "image/jpeg"));
                        }

                        if (type == 3) {
                            params.put("aadhaar_back", new DataPart(finalImg.getName(), inputData, "image/jpeg"));
                        }
                        if (type == 4) {
                            params.put("pan", new DataPart(finalImg.getName(), inputData, "image/jpeg"));
                        }

                        if (type == 5) {
                            params.put("pan_back", new DataPart(finalImg.getName(), inputData, "image/jpeg"));
                        }
                        if (type == 6) {
                            params.put("license", new DataPart(finalImg.getName(), inputData, "image/jpeg"));
                        }
                        if (type == 7) {
                            params.put("license_back", new DataPart(finalImg.getName(), inputData, "image/jpeg"));
                        }
                        if (type == 8) {
                            params.put("memorandum", new DataPart(finalImg.getName(), inputData, "image/jpeg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are read from the client at send time, not when the request is built.
                return oHttpadmClient.getHeader();
            }
        };
        // 30000 is passed to the app's retry-policy helper; the refresh request uses 50000.
        uploadImageRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        // Uploads go on the app-wide Volley singleton queue, while setRequest uses a queue built
        // from the client's certificate.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(uploadImageRequest);
    }


    /**
     * Fetches the vendor profile and redraws the slots. methodname serves both as getHostUrl's
     * selector and as the Volley HTTP method, where 0 is Request.Method.GET and 1 is POST; the
     * only caller passes 0.
     */
    private void setRequest(String methodType, int methodname) {
        String cutRequestUrl;
        cutRequestUrl = oHttpEIClient.getHostUrl(methodname, methodType);

        stringRequest = new StringRequest(methodname, cutRequestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // Closes any spinner that may still be showing; this request opens none
                    // itself.
                    ProgressDialogClass.DialogEnd();
                    JSONObject obj = new JSONObject(response);
                    // getString turns a JSON boolean true into "true", so both forms pass. A
                    // missing key throws and is caught silently.
                    if(obj.getString("success").equalsIgnoreCase("true")){
                        JSONObject data =obj.getJSONObject("data");
                        vmodel = new VendorModel();
                        vmodel.setJsonToVModel(data);
                        // The static model is replaced before the remarks are read. If any remarks
                        // key is missing, getString throws after this point: the static then holds
                        // the new model without remarks, and setDocStatus is not called, so the
                        // slots keep their old state.
                        ProfileActivityNew.vendormodel = vmodel;
                        ProfileActivityNew.vendormodel.setAadhar_remarks(data.getString("aadhar_remarks"));
                        ProfileActivityNew.vendormodel.setPan_remarks(data.getString("pan_remarks"));
                        ProfileActivityNew.vendormodel.setVoter_remarks(data.getString("voter_remarks"));
                        ProfileActivityNew.vendormodel.setLicense_remarks(data.getString("license_remarks"));
                        ProfileActivityNew.vendormodel.setMemo_remarks(data.getString("memo_remarks"));
                        vmodel = ProfileActivityNew.vendormodel;
                        // Redraws every slot from the fresh model, which also updates the paths
                        // that the tap handlers read.
                        setDocStatus(vmodel);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // Network failure of the refresh shows the code with suffix 2, because the upload
                // handler set doc before calling.
                ProgressDialogClass.getAlertErrorCode(getActivity(),"Error","VND-DOCF-NW" + doc);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpadmClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return oHttpadmClient.getHeader();
            }
        };
        // The queue comes from the client's certificate and the URL, unlike the upload's singleton
        // queue.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), cutRequestUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Requests camera, phone-state and storage access together under code 123. Calling the
     * fragment's own requestPermissions routes the answer to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantarray) {
        // Only code 123 is handled. An empty result array, which arrives when the request is
        // interrupted, is skipped.
        switch (requestCode) {
            case 123:
                if (grantarray.length > 0) {
                    // Indexes follow the request array: 0 is camera, 1 is phone state. The storage
                    // result at index 2 is not read.
                    boolean cameraAccepted = grantarray[0] == PackageManager.PERMISSION_GRANTED, phoneAccepted = grantarray[1] == PackageManager.PERMISSION_GRANTED;
                    if (!(cameraAccepted && phoneAccepted)) {
                        // Only a toast is shown; the picker is not reopened, so the user must tap
                        // the slot again.
                        Toast.makeText(getActivity(), "Please Grant All Permission !", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }


    //Setting DOC status
    private void setDocStatus(VendorModel vmodel){
        // Stored paths are appended to the host URL plus "/" to form the image URLs.
        String iconPath = oHttpEIClient.getHostUrl()+"/";
        // These fields decide later taps: after a refresh, a slot with a new path opens the viewer
        // instead of the chooser.
        vnd_voter_img_path = vmodel.getVnd_voter_id_path();
        vnd_voter_id_back_path = vmodel.getVnd_voter_id_back_path();
        vnd_aadhaar_path = vmodel.getVnd_aadhaar_path();
        vnd_aadhaar_back_path = vmodel.getVnd_aadhaar_back_path();
        vnd_pan_path = vmodel.getVnd_pan_path();
        vnd_pan_back_path = vmodel.getVnd_pan_back_path();
        vnd_licence_path = vmodel.getVnd_licence_path();
        vnd_licence_back_path = vmodel.getVnd_licence_back_path();
        vnd_firm_attach = vmodel.getVnd_firm_attach();
        vnd_id = vmodel.getVnd_id();
        vnd_agree_status = vmodel.getIs_on_file();

        // A positive on-file value disables the agreement row: 1 shows approved, 2 shows pending
        // approval, anything else shows "ON FILE". Zero or below enables it and shows "Upload".
        if(vnd_agree_status > 0){
          if(vnd_agree_status == 1 ) {
              ll_agreement.setEnabled(false);
              tv_onfile.setText("(Approved) ON FILE");
          }else if(vnd_agree_status == 2 ) {
              ll_agreement.setEnabled(false);
              tv_onfile.setText(" (Pending Approval) ON FILE");
          }
          else{
              ll_agreement.setEnabled(false);
              tv_onfile.setText("ON FILE");
          }
        }
        else {
            ll_agreement.setEnabled(true);
            tv_onfile.setText("Upload");
        }
        // One try covers all nine labels, so the first failure skips every label after it, while
        // the image loading below still runs.
        try{
            // Both maps are keyed by the numeric status; the model's status string is parsed with
            // parseInt to look up both the label text and the colour.
            HashMap<Integer,String> labelText = VendorModel.getDocStatus();
            HashMap<Integer,Integer> colorcode = VendorModel.getDocColor(getActivity());

            // An empty status leaves the label and the stored status field as they were. A
            // non-numeric status throws NumberFormatException, and a code missing from the map
            // throws on toString.
            if(!vmodel.getVnd_voter_id_status().equalsIgnoreCase("")) {
                voterftstatus = labelText.get(Integer.parseInt(vmodel.getVnd_voter_id_status())).toString();
                tv_voterFrontStatus.setText(voterftstatus);
                // Unboxing the Integer throws when the colour map has no entry for this status.
                int a = (colorcode.get(Integer.parseInt(vmodel.getVnd_voter_id_status())));
                tv_voterFrontStatus.setTextColor(a);
            }

            if(!vmodel.getVnd_voter_id_back_status().equalsIgnoreCase("")) {
                voterbckstatus = labelText.get(Integer.parseInt(vmodel.getVnd_voter_id_back_status())).toString();
                tv_voterBackStatus.setText(voterbckstatus);
                int a = (colorcode.get(Integer.parseInt(vmodel.getVnd_voter_id_back_status())));
                tv_voterBackStatus.setTextColor(a);
            }

            if(!vmodel.getVnd_aadhaar_status().equalsIgnoreCase("")) {
                adhaarfrntstatus = labelText.get(Integer.parseInt(vmodel.getVnd_aadhaar_status())).toString();
                tv_adhaarfrontStatus.setText(adhaarfrntstatus);
                int a = (colorcode.get(Integer.parseInt(vmodel.getVnd_aadhaar_status())));
                tv_adhaarfrontStatus.setTextColor(a);
            }

            if(!vmodel.getVnd_aadhaar_back_status().equalsIgnoreCase("")) {
                adhaarbackstatus = labelText.get(Integer.parseInt(vmodel.getVnd_aadhaar_back_status())).toString();
                tv_adhaarBackStatus.setText(adhaarbackstatus);
                int a = (colorcode.get(Integer.parseInt(vmodel.getVnd_aadhaar_back_status())));
                tv_adhaarBackStatus.setTextColor(a);
            }

            if(!vmodel.getVnd_pan_status().equalsIgnoreCase("")) {
                panfrntstatus = labelText.get(Integer.parseInt(vmodel.getVnd_pan_status())).toString();
                tv_frontPanStatus.setText(panfrntstatus);
                int a = (colorcode.get(Integer.parseInt(vmodel.getVnd_pan_status())));
                tv_frontPanStatus.setTextColor(a);
            }

            if(!vmodel.getVnd_pan_back_status().equalsIgnoreCase("")) {
                panbackstatus = labelText.get(Integer.parseInt(vmodel.getVnd_pan_back_status())).toString();
                tv_BackPanStatus.setText(panbackstatus);
                int a = (colorcode.get(Integer.parseInt(vmodel.getVnd_pan_back_status())));
                tv_BackPanStatus.setTextColor(a);
            }

            if(!vmodel.getVnd_licence_status().equalsIgnoreCase("")) {
                licensefrntStatus = labelText.get(Integer.parseInt(vmodel.getVnd_licence_status())).toString();
                tv_frontLicenseStatus.setText(licensefrntStatus);
                int a = (colorcode.get(Integer.parseInt(vmodel.getVnd_licence_status())));
                tv_frontLicenseStatus.setTextColor(a);
            }

            if(!vmodel.getVnd_licence_back_status().equalsIgnoreCase("")) {
                licenseBckStatus = labelText.get(Integer.parseInt(vmodel.getVnd_licence_back_status())).toString();
                tv_backLicenseStatus.setText(licenseBckStatus);
                int a = (colorcode.get(Integer.parseInt(vmodel.getVnd_licence_back_status())));
                tv_backLicenseStatus.setTextColor(a);
            }

            if(!vmodel.getVnd_firm_status().equalsIgnoreCase("")) {
                firmStatus = labelText.get(Integer.parseInt(vmodel.getVnd_firm_status())).toString();
                tv_firmStatus.setText(firmStatus);
                int a = (colorcode.get(Integer.parseInt(vmodel.getVnd_firm_status())));
                tv_firmStatus.setTextColor(a);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // These path checks sit outside the try: a null path throws out of setDocStatus to the
        // caller's catch, leaving the remaining images unchanged. An empty path loads the upload
        // placeholder, which also replaces any preview shown earlier.
        if(!vnd_voter_img_path.equalsIgnoreCase("")) { Picasso.with(getActivity()).load(iconPath + vnd_voter_img_path).noFade().into(ivfrontVoter);}
        else
        {
            Picasso.with(getActivity()).load(com.cydetia.spot.R.drawable.upload_img).noFade().into(ivfrontVoter);
        }
        if(!vnd_voter_id_back_path.equalsIgnoreCase("")) { Picasso.with(getActivity()).load(iconPath + vnd_voter_id_back_path).noFade().into(ivbackVoter);}
        else {
            Picasso.with(getActivity()).load(com.cydetia.spot.R.drawable.upload_img).noFade().into(ivbackVoter);
        }
        if(!vnd_aadhaar_path.equalsIgnoreCase("")) {Picasso.with(getActivity()).load(iconPath+vnd_aadhaar_path).noFade().into(ivfrontadhar);}
        else {
            Picasso.with(getActivity()).load(com.cydetia.spot.R.drawable.upload_img).noFade().into(ivfrontadhar);
        }
        if(!vnd_aadhaar_back_path.equalsIgnoreCase("")) { Picasso.with(getActivity()).load(iconPath+vnd_aadhaar_back_path).noFade().into(ivbackadhar);}
        else {
            Picasso.with(getActivity()).load(com.cydetia.spot.R.drawable.upload_img).noFade().into(ivbackadhar);
        }
        if(!vnd_pan_path.equalsIgnoreCase("")) { Picasso.with(getActivity()).load(iconPath+vnd_pan_path).noFade().into(ivfrontpan);}
        else {
            Picasso.with(getActivity()).load(com.cydetia.spot.R.drawable.upload_img).noFade().into(ivfrontpan);
        }
        if(!vnd_pan_back_path.equalsIgnoreCase("")) { Picasso.with(getActivity()).load(iconPath+vnd_pan_back_path).noFade().into(ivbackpan);}
        else {
            Picasso.with(getActivity()).load(com.cydetia.spot.R.drawable.upload_img).noFade().into(ivbackpan);
        }
        if(!vnd_licence_path.equalsIgnoreCase("")) { Picasso.with(getActivity()).load(iconPath+vnd_licence_path).noFade().into(ivfrontlisense);}
        else {
            Picasso.with(getActivity()).load(com.cydetia.spot.R.drawable.upload_img).noFade().into(ivfrontlisense);
        }
        if(!vnd_licence_back_path.equalsIgnoreCase("")) { Picasso.with(getActivity()).load(iconPath+vnd_licence_back_path).noFade().into(ivbacklisense);}
        else {
            Picasso.with(getActivity()).load(com.cydetia.spot.R.drawable.upload_img).noFade().into(ivbacklisense);
        }
        if(!vnd_firm_attach.equalsIgnoreCase("")) {Picasso.with(getActivity()).load(iconPath+vnd_firm_attach).noFade().into(ivmemo);}
        else {
            Picasso.with(getActivity()).load(com.cydetia.spot.R.drawable.upload_img).noFade().into(ivmemo);
        }

    }

    /**
     * Returns free space of the external storage directory in whole MB and also stores it in
     * megAvailable; onActivityResult records it in a breadcrumb.
     */
    private long getInternalMerory(){
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable;
        // From API 18 the long getters are used. Before that, the int values are cast to long
        // before multiplying, because 4096-byte blocks times a million free blocks already exceeds
        // the int range.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
        // Integer division truncates: 4096 × 262144 blocks = 1,073,741,824 bytes, which is 1024
        // MB, and 1,500,000 bytes gives 1.
        return megAvailable = bytesAvailable / (1024 * 1024);
    }

    /**
     * Free heap in MB is the heap limit minus what is in use now (total minus free). Each term is
     * truncated on its own: max 256 MB, total 40 MB, free 10 MB gives 256 − 30 = 226.
     */
    private long getHeepMerory(){
        final Runtime runtime = Runtime.getRuntime();
        final long usedMemInMB=(runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        final long maxHeapSizeInMB=runtime.maxMemory() / 1048576L;
        long availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;
        return availHeapSizeInMB;
    }
}
