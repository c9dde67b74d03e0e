/*
 * Lets a vendor view, pick or photograph and upload nine identity and firm document images, and
 * shows the review status of each one. Tapping a thumbnail opens the stored image full screen if
 * the vendor model has a path for it. Otherwise it offers a gallery or camera source, and each
 * source launches an activity with its own request code. onActivityResult maps that code to a
 * document index from 0 to 8, compresses the image and posts it as a multipart request. After a
 * successful upload the profile is fetched again, stored in the shared
 * ProfileActivityNew.vendormodel, and fed back through setDocStatus to redraw thumbnails and
 * status labels.
 */
package com.cydetia.activity.user.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.GUtil;
import com.galrarel.lib.components.image.spectrum.ImageUtil;
import com.cydetia.activity.user.AgreementActivity;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.FullmageActivity;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.squareup.picasso.Picasso;

import io.sentry.Hint;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment that drives the document upload screen; saveImgPath and uriSavedImage carry state
 * across the activity round-trip, so a picker request and its result must reach the same instance.
 */
public class DocumentsFragment extends BaseFragment {

    /**
     * Request code for the crop activity, kept apart from the 0 to 17 codes used by the picker and
     * camera; a result carrying 22 matches no case in onActivityResult's switch, so nothing is
     * uploaded for it.
     */
    public static final int CROP_IMAGE = 22;
    /**
     * The view belongs to this fragment instance. Each onCreateView inflates a fresh layout and
     * overwrites it.
     */
    private View view;
    /**
     * Compression helper created in onCreateView; after AppUtils.doImgCompress runs, getImgPath
     * and getImgUri on it give the file that is actually uploaded.
     */
    ImageUtil oImageUtil;
    /**
     * Thumbnails for the nine documents in upload-index order 0 to 8: voter front and back,
     * aadhaar front and back, PAN front and back, licence front and back, and memorandum.
     */
    ImageView ivfrontVoter, ivbackVoter, ivfrontadhar, ivbackadhar, ivfrontpan, ivbackpan, ivfrontlisense, ivbacklisense, ivmemo;
    /**
     * Document index from 0 to 8 for the most recent result, set in each case of onActivityResult.
     */
    private int imgtyp;
    /**
     * Absolute path of the temp JPEG made before the picker or camera starts; onActivityResult
     * repoints it at the compressed output, and imgUpload reads it again to build the upload file.
     */
    private String saveImgPath;
    /**
     * FileProvider content URI for saveImgPath, passed to the camera as EXTRA_OUTPUT and to
     * AppUtils.doImgCompress as the source image.
     */
    private Uri uriSavedImage;
    /**
     * Temp file the camera writes into; created fresh for each camera request in getCameraIntent.
     */
    private File camImgFile = null;
    /**
     * HTTP helper taken from oHttpadmClient; it builds the host URLs and the certificate-aware
     * request queue, and is replaced whenever oHttpadmClient is.
     */
    HttpEIClient oHttpEIClient;
    /**
     * Model built from the editinfo response in setRequest before it is published to
     * ProfileActivityNew.vendormodel.
     */
    private VendorModel vmodel;
    /**
     * Status labels, each filled by setDocStatus with the text and colour looked up from the
     * matching status code.
     */
    TextView tv_firmStatus, tv_voterBackStatus, tv_voterFrontStatus, tv_frontPanStatus, tv_adhaarfrontStatus, tv_adhaarBackStatus, tv_backLicenseStatus, tv_frontLicenseStatus, tv_BackPanStatus;
    /**
     * Server-relative image paths copied from the vendor model in setDocStatus; a non-empty path
     * makes a thumbnail tap open the full-screen viewer instead of the source picker.
     */
    private String vnd_firm_attach, vnd_voter_img_path, vnd_aadhaar_path, vnd_pan_path, vnd_licence_path, vnd_id;
    private String vnd_voter_id_path;
    String vnd_voter_id_back_path, vnd_aadhaar_back_path, vnd_pan_back_path;
    String vnd_licence_back_path;
    /**
     * Status labels looked up in setDocStatus and passed to FullmageActivity, each under its own
     * extra key.
     */
    private String firmStatus, voterftstatus, voterbckstatus, adhaarfrntstatus, adhaarbackstatus, panfrntstatus, panbackstatus, licensefrntStatus, licenseBckStatus;
    /**
     * Client that holds the request parameters set by setParam and the headers; both request types
     * read them back through getParams and getHeaders when Volley sends the request.
     */
    VolleyVendorClient oHttpadmClient;
    /**
     * ll_agreement opens AgreementActivity and is disabled by setDocStatus once the agreement is
     * on file.
     */
    LinearLayout ll_agreement, ll_softcopy;
    TextView tv_onfile;
    /**
     * Agreement state from getIs_on_file: 1 approved, 2 pending approval, any other positive value
     * on file, zero or less not uploaded.
     */
    private int vnd_agree_status;
    private String vnd_agreement_status;
    /**
     * Suffix for the network error code shown to the user: it starts at 1, so a failure shows
     * "VND-DOCF-NW1", and becomes 2 once an upload succeeds and the profile refresh starts, so
     * later failures show "VND-DOCF-NW2".
     */
    int doc = 1;
    /**
     * Last free external storage figure in megabytes, written as a side effect of
     * getInternalMerory.
     */
    long megAvailable;
    private StringRequest stringRequest;
    /**
     * Queue returned by oHttpEIClient.getRequestQueue for the profile refresh; the multipart
     * upload goes through VolleySingleton instead.
     */
    private RequestQueue requestQueue;
    /**
     * Server error text kept in a field so the Runnable posted to the UI thread can read it when
     * it builds the dialog.
     */
    private String errors;

    /**
     * Builds the screen, fills it from the shared vendor model if one is loaded, and wires each
     * thumbnail to either the full-screen viewer or the source picker. If anything in the main try
     * throws, the remaining wiring is skipped and the method still returns whatever view holds at
     * that point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        if (view != null) {
            // A view kept from an earlier call may still be attached to a parent, so it is
            // detached before a new layout replaces the field.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        try {
            view = inflater.inflate(R.layout.fragment_doc_upload, container, false);

            // Locks the host activity to portrait while this screen is shown.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            GLogger.init(getActivity());
            // The compressor needs the content resolver to read content URIs; init prepares it
            // before any result arrives.
            oImageUtil = new ImageUtil(getActivity().getContentResolver(), getActivity());
            oImageUtil.init();
            //************** In UI Screen ********************/

            ivfrontVoter = (ImageView) view.findViewById(R.id.ivfrontVoter);
            ivbackVoter = (ImageView) view.findViewById(R.id.ivbackVoter);
            ivfrontadhar = (ImageView) view.findViewById(R.id.ivfrontadhar);
            ivbackadhar = (ImageView) view.findViewById(R.id.ivbackadhar);
            ivfrontpan = (ImageView) view.findViewById(R.id.ivfrontpan);
            ivbackpan = (ImageView) view.findViewById(R.id.ivbackpan);
            ivfrontlisense = (ImageView) view.findViewById(R.id.ivfrontlisense);
            ivbacklisense = (ImageView) view.findViewById(R.id.ivbacklisense);
            ivmemo = (ImageView) view.findViewById(R.id.ivmemo);

            tv_voterFrontStatus = (TextView) view.findViewById(R.id.tv_voterFrontStatus);
            tv_voterBackStatus = (TextView) view.findViewById(R.id.tv_voterBackStatus);
            tv_adhaarfrontStatus = (TextView) view.findViewById(R.id.tv_adhaarfrontStatus);
            tv_adhaarBackStatus = (TextView) view.findViewById(R.id.tv_adhaarBackStatus);
            tv_frontPanStatus = (TextView) view.findViewById(R.id.tv_frontPanStatus);
            tv_BackPanStatus = (TextView) view.findViewById(R.id.tv_BackPanStatus);
            tv_frontLicenseStatus = (TextView) view.findViewById(R.id.tv_frontLicenseStatus);
            tv_backLicenseStatus = (TextView) view.findViewById(R.id.tv_backLicenseStatus);
            tv_firmStatus = (TextView) view.findViewById(R.id.tv_firmStatus);
            ll_agreement = view.findViewById(R.id.ll_agreement);
            tv_onfile = view.findViewById(R.id.tv_onfile);
            ll_softcopy = view.findViewById(R.id.ll_softcopy);

//**************** Init Http client ********************//
            oHttpadmClient = new VolleyVendorClient(getActivity());
            // oHttpEIClient must be set before setDocStatus runs, because setDocStatus builds its
            // image base URL from it.
            oHttpEIClient = oHttpadmClient.getHttpInstance();
            try {
                // ProfileActivityNew.vendormodel is a static shared with the profile screen; it
                // stays null until a profile has been loaded, and then the thumbnails keep their
                // layout defaults.
                if (ProfileActivityNew.vendormodel != null) {
                    setDocStatus(ProfileActivityNew.vendormodel);
                }
            } catch (Exception e) {
                GLogger.error(e);
            } catch (Error e) {
                GLogger.error(e);
            }
            // Every thumbnail follows the same rule: a non-empty stored path opens
            // FullmageActivity with the path, vendor id, the document's status under its own key,
            // and imgType equal to the upload index, here 0; an empty or null path opens the
            // source picker.
            ivfrontVoter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (vnd_voter_img_path != null && !vnd_voter_img_path.equalsIgnoreCase("")) {
                    Intent fullscreen = new Intent(getActivity(), FullmageActivity.class);
                    fullscreen.putExtra("image_path", vnd_voter_img_path);
                    fullscreen.putExtra("vnd_id", vnd_id);
                    fullscreen.putExtra("voterftstatus", voterftstatus);
                    // imgType values match the indices imgUpload and volleyRequestImg use, so 0
                    // here is the same document as type 0 there.
                    fullscreen.putExtra("imgType", 0);
                    startActivity(fullscreen);

                } else capturefrontvoter(v);
                }

            });
            ivbackVoter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (vnd_voter_id_back_path != null && !vnd_voter_id_back_path.equalsIgnoreCase("")) {
                    Intent fullscreen = new Intent(getActivity(), FullmageActivity.class);
                    fullscreen.putExtra("image_path", vnd_voter_id_back_path);
                    fullscreen.putExtra("vnd_id", vnd_id);
                    fullscreen.putExtra("voterbckstatus", voterbckstatus);
                    fullscreen.putExtra("imgType", 1);
                    startActivity(fullscreen);

                } else capturebackvoter(v);
                }

            });
            ivfrontadhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (vnd_aadhaar_path != null && !vnd_aadhaar_path.equalsIgnoreCase("")) {
                    Intent fullscreen = new Intent(getActivity(), FullmageActivity.class);
                    fullscreen.putExtra("image_path", vnd_aadhaar_path);
                    fullscreen.putExtra("vnd_id", vnd_id);
                    fullscreen.putExtra("adhaarfrntstatus", adhaarfrntstatus);
                    fullscreen.putExtra("imgType", 2);
                    startActivity(fullscreen);

                } else capturePhotofrontAdhar(v);
                }

            });
            ivbackadhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (vnd_aadhaar_back_path != null && !vnd_aadhaar_back_path.equalsIgnoreCase("")) {
                    Intent fullscreen = new Intent(getActivity(), FullmageActivity.class);
                    fullscreen.putExtra("image_path", vnd_aadhaar_back_path);
                    fullscreen.putExtra("vnd_id", vnd_id);
                    fullscreen.putExtra("adhaarbackstatus", adhaarbackstatus);
                    fullscreen.putExtra("imgType", 3);
                    startActivity(fullscreen);

                } else capturePhotobackAdhar(v);
                }

            });
            ivfrontpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (vnd_pan_path != null && !vnd_pan_path.equalsIgnoreCase("")) {
                    Intent fullscreen = new Intent(getActivity(), FullmageActivity.class);
                    fullscreen.putExtra("image_path", vnd_pan_path);
                    fullscreen.putExtra("vnd_id", vnd_id);
                    fullscreen.putExtra("imgType", 4);
                    fullscreen.putExtra("panfrntstatus", panfrntstatus);
                    startActivity(fullscreen);

                } else capturePhotoFrontPan(v);
                }

            });
            ivbackpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (vnd_pan_back_path != null && !vnd_pan_back_path.equalsIgnoreCase("")) {
                    Intent fullscreen = new Intent(getActivity(), FullmageActivity.class);
                    fullscreen.putExtra("image_path", vnd_pan_back_path);
                    fullscreen.putExtra("vnd_id", vnd_id);
                    fullscreen.putExtra("panbackstatus", panbackstatus);
                    fullscreen.putExtra("imgType", 5);
                    startActivity(fullscreen);

                } else capturePhotobackPan(v);
                }

            });
            ivfrontlisense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (vnd_licence_path != null && !vnd_licence_path.equalsIgnoreCase("")) {
                    Intent fullscreen = new Intent(getActivity(), FullmageActivity.class);
                    fullscreen.putExtra("image_path", vnd_licence_path);
                    fullscreen.putExtra("vnd_id", vnd_id);
                    fullscreen.putExtra("imgType", 6);
                    fullscreen.putExtra("licensefrntStatus", licensefrntStatus);

                    startActivity(fullscreen);

                } else capturePhotofrontLicense(v);
                }

            });
            ivbacklisense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (vnd_licence_back_path != null && !vnd_licence_back_path.equalsIgnoreCase("")) {
                    Intent fullscreen = new Intent(getActivity(), FullmageActivity.class);
                    fullscreen.putExtra("image_path", vnd_licence_back_path);
                    fullscreen.putExtra("vnd_id", vnd_id);
                    fullscreen.putExtra("imgType", 7);
                    fullscreen.putExtra("licenseBckStatus", licenseBckStatus);
                    startActivity(fullscreen);

                } else capturePhotobackLicense(v);
                }

            });
            ivmemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (vnd_firm_attach != null && !vnd_firm_attach.equalsIgnoreCase("")) {
                    Intent fullscreen = new Intent(getActivity(), FullmageActivity.class);
                    fullscreen.putExtra("image_path", vnd_firm_attach);
                    fullscreen.putExtra("vnd_id", vnd_id);
                    fullscreen.putExtra("imgType", 8);
                    fullscreen.putExtra("firmStatus", firmStatus);
                    startActivity(fullscreen);

                } else capturePhotoMem(v);
                }

            });
            // The agreement row always opens AgreementActivity when tapped; setDocStatus disables
            // it once the agreement is on file, which stops the tap.
            ll_agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AgreementActivity.class);
                intent.putExtra("vnd_id", vnd_id);
                intent.putExtra("profile", "profile");
                startActivity(intent);
                }
            });

        } catch (Exception e) {

        }
        // Sets up Sentry error reporting with a beforeSend hook that drops DEBUG-level events by
        // returning null and passes every other event through unchanged. It runs again on each
        // onCreateView.
        SentryAndroid.init(getActivity(),
                (SentryAndroidOptions options) -> {
                    options.setBeforeSend((SentryEvent event, Hint hint) -> {
                        if (SentryLevel.DEBUG.equals(event.getLevel()))
                            return null;
                        else
                            return event;
                    });
                });
        return view;
    }


    /**
     * Shows a two-item chooser for the voter front; item 0 starts the gallery with request code 0
     * and item 1 the camera with code 1.
     */
    public void capturefrontvoter(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Choose Image Source");

        // Item positions map straight to the switch: "Gallery" is which 0 and "Camera" is which 1,
        // so reordering the array swaps the sources.
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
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
     * Voter back chooser: gallery uses request code 2 and camera 3, both of which onActivityResult
     * turns into upload index 1.
     */
    public void capturebackvoter(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Choose Image Source");

        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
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

    //*************** Dialog Capture PhotoFront ADHAR**************************//
    public void capturePhotofrontAdhar(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Choose Image Source");

        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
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

    //********** Dialog Capture PhotoBack ADHAR**********//
    public void capturePhotobackAdhar(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Choose Image Source");

        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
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

    /*******************
     * Capture PhotoFront Pan
     **********************/
    public void capturePhotoFrontPan(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Choose Image Source");

        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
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

    /*******************
     * Capture PhotoBack Pan
     **********************/
    public void capturePhotobackPan(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Choose Image Source");

        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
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

    /*******************
     * Capture PhotoFront Licences
     **********************/
    public void capturePhotofrontLicense(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Choose Image Source");

        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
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

    /*******************
     * Capture PhotoBack Licences
     **********************/
    public void capturePhotobackLicense(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Choose Image Source");

        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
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

    /*******************
     * Capture Memorandom
     **********************/
    public void capturePhotoMem(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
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
     * Prepares an empty temp JPEG and opens the image picker with an even request code. The picker
     * does not write into that file; onActivityResult copies the picked image into saveImgPath
     * afterwards. If AppAppData.checkPermission fails, permissions are requested instead and the
     * pick is not resumed, so the user has to tap again.
     */
    private void getGalleryIntent(int ImgId) {
        if (AppData.checkPermission(getActivity())) {
            // Files go in a subfolder named "Android/data" under the app's external pictures
            // directory; mkdirs does nothing harmful if the folder is already there.
            File photofile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            photofile.mkdirs();
            Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            File f = null;
            // The temp file prefix joins the date number, the time number and a random double, for
            // example a time of 14:05:09 gives a middle part of 140509.
            String SnapID = getTodaysDate()+"_"+getCurrentTime()+"_"+ Math.random();
            try {
                // createTempFile appends its own unique digits to the prefix; on failure the
                // method logs, toasts and returns before any field is changed, so saveImgPath
                // keeps its previous value.
                f = File.createTempFile(SnapID, ".jpg" , photofile);
            } catch (IOException e) {
                GLogger.error(e);
                Toast.makeText(getActivity(), "Unable to create image file", Toast.LENGTH_SHORT).show();
                return;
            }
            saveImgPath = f.getAbsolutePath();
            // The authority is the package name plus ".provider", so a FileProvider with exactly
            // that authority has to be declared for this call to succeed.
            uriSavedImage = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName()+ ".provider", f);
            // The gallery intent carries no output URI; the picked item comes back only as
            // data.getData().
            startActivityForResult(intent, ImgId);

        } else {
            // Request code 123 ties this request to the check in onRequestPermissionsResult.
            requestPermission();
        }

    }

    /**
     * Camera counterpart of getGalleryIntent: it creates camImgFile in the same folder, hands its
     * content URI to the camera as EXTRA_OUTPUT and starts the capture with an odd request code.
     */
    private void getCameraIntent(int ImgId) {
        if (AppData.checkPermission(getActivity())) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photofile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            photofile.mkdirs();
            String SnapID = getTodaysDate()+"_"+getCurrentTime()+"_"+ Math.random();

            try {
                camImgFile = File.createTempFile(SnapID, ".jpg" , photofile);
            } catch (IOException e) {
                GLogger.error(e);
                Toast.makeText(getActivity(), "Unable to create image file", Toast.LENGTH_SHORT).show();
                return;
            }
            saveImgPath = camImgFile.getAbsolutePath();
            uriSavedImage = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName()+ ".provider", camImgFile);
            // With EXTRA_OUTPUT set the camera writes the full image into camImgFile, and the
            // result intent may be null, which is why onActivityResult guards data before reading
            // it.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(takePictureIntent, ImgId);
        } else {
        requestPermission();
    }
    }

    /**
     * Returns the time as a number string HH*10000 + MM*100 + SS, so 14:05:09 gives "140509" and
     * 09:05:03 gives "90503", since the leading zero is lost.
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int tim_cal = c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
        Log.w("TIME:", String.valueOf(tim_cal));
        return String.valueOf(tim_cal);
    }

    /**
     * Returns the date as year*10000 + month*100 + day; Calendar.MONTH counts from 0, hence the
     * +1, so month index 2 and day 7 end in "0307".
     */
    private String getTodaysDate() {
        final Calendar c = Calendar.getInstance();
        int todaysDate = (c.get(Calendar.YEAR) * 10000) +
                ((c.get(Calendar.MONTH) + 1) * 100) +
                (c.get(Calendar.DAY_OF_MONTH));
        Log.w("DATE:", String.valueOf(todaysDate));
        return String.valueOf((todaysDate));

    }

    /**
     * Resolves a content URI to a file path: with no cursor it falls back to the URI's own path,
     * otherwise it reads the MediaStore DATA column of the first row. Any exception goes to the
     * caller; in onActivityResult that catch logs it and the upload still goes ahead.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String res = cursor.getString(idx);
                return res;
            } finally {
                // The cursor is closed in finally so it is released even when reading the column
                // throws.
                cursor.close();
            }
        }
    }

    /**
     * Copies the picked image byte for byte into destPath, which is the empty temp file from
     * getGalleryIntent. The whole image is read into memory first, then written in one call; both
     * streams are closed even on failure, and an IOException goes to the caller.
     */
    private void copyPickedImage(Uri source, String destPath) throws IOException {
        InputStream in = getActivity().getContentResolver().openInputStream(source);
        try {
            byte[] bytes = IOUtils.toByteArray(in);
            FileOutputStream out = new FileOutputStream(destPath);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * Starts the system crop action for a square 128 by 128 result and tags it with the document
     * type; the result comes back under CROP_IMAGE. Devices with no handler for the action raise
     * ActivityNotFoundException, which is turned into a short toast.
     */
    private void performCrop(Uri picUri, int type) {
        // take care of exceptions
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // call the standard crop action intent (the user device may not support it)
            cropIntent.setDataAndType(picUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", true);
            // aspectX and aspectY of 1 ask for a square crop, and outputX and outputY scale it to
            // 128 pixels on each side.
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 128);
            cropIntent.putExtra("outputY", 128);
            // return-data asks the crop activity to put the cropped bitmap in the result extras
            // instead of writing a file.
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra("pictype", type);
            startActivityForResult(cropIntent, CROP_IMAGE);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    //*************** Choose from Gallery And Capture from Camera activity result ***********************//
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles picker and camera results; results other than RESULT_OK are ignored, which
        // leaves the empty temp file in place. Gallery request codes are even and camera ones odd,
        // and each pair maps to upload index code/2; for example camera code 11 gives index 5, PAN
        // back.
        if (resultCode == Activity.RESULT_OK) {
            // Logs the free external storage in megabytes before any image work starts.
            GLogger.debug(getInternalMerory());
            String realPath = null;
            try {
                if (data != null) {
                    Uri selectedImageUri = null;
                    selectedImageUri = data.getData();
                    // Even codes are gallery picks, whose image arrives as a content URI and must
                    // be copied into saveImgPath; camera results have already been written there
                    // through EXTRA_OUTPUT.
                    if (requestCode % 2 == 0) {
                        copyPickedImage(selectedImageUri, saveImgPath);
                    }
                    // realPath is worked out here but the switch below uploads from saveImgPath
                    // instead.
                    realPath = getRealPathFromURI(selectedImageUri);
                }
            } catch (Exception e) {
                GLogger.error(e);
            } catch (Error e) {
                GLogger.error(e);
            }
            // If the copy above failed, its error is logged and each case still compresses and
            // uploads whatever saveImgPath points to.
            switch (requestCode) {


                case 0:
                    try {

                        // Every case follows one order: compress the file at saveImgPath, then
                        // repoint saveImgPath and uriSavedImage at the compressor's output, then
                        // upload. Uploading before repointing would send the uncompressed file.
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 0;
                        imgUpload(photo, 0);


                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;

                // Camera result for the voter front; it shares upload index 0 with the gallery
                // case above.
                case 1:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 0;
                        imgUpload(photo, 0);


                    } catch (Exception e) {
                        GLogger.error(e);
                    } catch (Error e) {
                        GLogger.error(e);

                    }
                    break;

                // Codes 2 and 3 are both voter back, index 1; the pattern continues to codes 16
                // and 17, memorandum, index 8.
                case 2:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 1;
                        imgUpload(photo, 1);


                    } catch (Exception e) {
                        GLogger.error(e);
                    } catch (Error e) {
                        GLogger.error(e);
                    }
                    break;

                case 3:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 1;
                        imgUpload(photo, 1);


                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;

                case 4:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        // Here, as in the other cases, photo is built from saveImgPath.
                        // photo only feeds the Picasso preview after a successful
                        // upload. The bytes actually sent always come from saveImgPath, which
                        // imgUpload reads again.
                        File photo = new File(saveImgPath);
                        imgtyp = 2;
                        imgUpload(photo, 2);


                    } catch (Exception e) {
                        GLogger.error(e);
                    }

                    break;

                case 5:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 2;
                        imgUpload(photo, 2);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;

                case 6:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);

                        File photo = new File(saveImgPath);
                        imgtyp = 3;
                        imgUpload(photo, 3);


                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case 7:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 3;
                        imgUpload(photo, 3);

                    } catch (Exception e) {
                        GLogger.error(e);
                    } catch (Error e) {
                        GLogger.error(e);
                    }
                    break;
                case 8:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);

                        File photo = new File(saveImgPath);
                        imgtyp = 4;
                        imgUpload(photo, 4);


                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case 9:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 4;
                        imgUpload(photo, 4);


                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case 10:
                    try {

                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 5;
                        imgUpload(photo, 5);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case 11:
                    try {

                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 5;
                        imgUpload(photo, 5);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case 12:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 6;
                        imgUpload(photo, 6);

                    } catch (Exception e) {
                        GLogger.error(e);
                    } catch (Error e) {
                        GLogger.error(e);
                    }
                    break;

                case 13:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 6;
                        imgUpload(photo, 6);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;

                case 14:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 7;

                        imgUpload(photo, 7);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;

                case 15:

                    try {

                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgUpload(photo, 7);
                        imgtyp = 7;

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case 16:
                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 8;
                        imgUpload(photo, 8);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                case 17:

                    try {
                        AppUtils.doImgCompress(oImageUtil,uriSavedImage,saveImgPath);
                        saveImgPath = oImageUtil.getImgPath();
                        uriSavedImage = oImageUtil.getImgUri(saveImgPath);
                        File photo = new File(saveImgPath);
                        imgtyp = 8;
                        imgUpload(photo, 8);

                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the JSON "data" parameter for one document and hands it to the multipart request.
     * With no connection it returns without uploading or telling the user. For example, index 5
     * gives {"pan_back_name": file name, "doc_type": "4", "doc_subtype": "pan_back", "vendorPic":
     * "1"}.
     */
    private void imgUpload(File photo, int i) {
        try {

            // The upload file is rebuilt from saveImgPath, so the bytes sent always match the
            // compressed file left by onActivityResult, whatever photo points to.
            File saveUploadFile = new File(saveImgPath);
            if (oHttpadmClient.isConnected()) {

                oHttpEIClient = oHttpadmClient.getHttpInstance();
                JSONObject jsonObject = new JSONObject();
                // Front and back of the same card share a doc_type: 2 voter id, 3 aadhaar, 4 PAN,
                // 5 licence, 6 memorandum; doc_subtype and the name key tell the two sides apart.
                // An index outside 0 to 8 still sends a request, with only "vendorPic" in the
                // JSON.
                if(i == 0) {
                    jsonObject.put("voter_id_name",saveUploadFile.getName());
                    jsonObject.put("doc_type","2");
                    jsonObject.put("doc_subtype","voter_id");
                }
                if(i == 1) {
                    jsonObject.put("voter_back_id_name",saveUploadFile.getName());
                    jsonObject.put("doc_type","2");
                    jsonObject.put("doc_subtype","voter_back_id");
                }
                if(i == 2) {
                    jsonObject.put("aadhaar_name",saveUploadFile.getName());
                    jsonObject.put("doc_type","3");
                    jsonObject.put("doc_subtype","aadhaar");
                }
                if(i == 3) {
                    jsonObject.put("aadhaar_back_name",saveUploadFile.getName());
                    jsonObject.put("doc_type","3");
                    jsonObject.put("doc_subtype","aadhaar_back");
                }
                if(i == 4) {
                    jsonObject.put("pan_name",saveUploadFile.getName());
                    jsonObject.put("doc_type","4");
                    jsonObject.put("doc_subtype","pan");
                }
                if(i == 5) {
                    jsonObject.put("pan_back_name",saveUploadFile.getName());
                    jsonObject.put("doc_type","4");
                    jsonObject.put("doc_subtype","pan_back");
                }
                if(i == 6) {
                    jsonObject.put("license_name",saveUploadFile.getName());
                    jsonObject.put("doc_type","5");
                    jsonObject.put("doc_subtype","license");
                }
                if(i == 7) {
                    jsonObject.put("license_back_name",saveUploadFile.getName());
                    jsonObject.put("doc_type","5");
                    jsonObject.put("doc_subtype","license_back");
                }
                if(i == 8) {
                    jsonObject.put("memorandum_name",saveUploadFile.getName());
                    jsonObject.put("doc_type","6");
                    jsonObject.put("doc_subtype","memorandum");
                }

                jsonObject.put("vendorPic", "1");
                // The parameter is stored on oHttpadmClient and read back in the request's
                // getParams, so it has to be set before the request is queued.
                oHttpadmClient.setParam("data", jsonObject.toString());
                volleyRequestImg("vendor/users/edit_new", Request.Method.POST, saveUploadFile, photo, i);
            }
        } catch (Exception e) {
            GLogger.error(e);
        } catch (Error e) {
            GLogger.error(e);
        }

    }

    /**
     * Sends one document as a multipart POST and shows a spinner until the response arrives.
     * method is only used to build the URL; the request itself is always POST. On success the
     * local photo is shown in the matching thumbnail and the profile is fetched again; on a server
     * rejection an error dialog is shown, and on a network error an error code is shown.
     */
    private void volleyRequestImg(final String _uri, int method, final File saveUploadFile, final File photo, final int type) {


        String url = oHttpEIClient.getHostUrl(method, _uri);
        // The spinner is closed in both listeners, so every path out of this request ends it.
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        ProgressDialogClass.DialogEnd();
                        // The body is decoded with the platform default charset and parsed as
                        // JSON; a parse failure is caught below and only logged, so the thumbnail
                        // keeps its old image.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            String status = result.optString("success");
                            if (status.equalsIgnoreCase("true")) {
                                // type picks the ImageView that gets the local photo at 1280 by
                                // 720; types 3 to 8 form an else-if chain, and 0 to 2 are separate
                                // checks, so each value reaches exactly one view.
                                if(type==0) {
                                    Picasso.get().load(photo)
                                            .resize(1280, 720).noFade().into(ivfrontVoter);
                                }
                                if(type==1) {
                                    Picasso.get().load(photo)
                                            .resize(1280, 720).noFade().into(ivbackVoter);
                                }
                                if(type==2) {
                                    Picasso.get().load(photo)
                                            .resize(1280, 720).noFade().into(ivfrontadhar);
                                }
                                if(type==3) {
                                    Picasso.get().load(photo)
                                            .resize(1280, 720).noFade().into(ivbackadhar);
                                }
                                else if(type==4) {
                                    Picasso.get().load(photo)
                                            .resize(1280, 720).noFade().into(ivfrontpan);
                                }
                                else if(type==5)   {
                                    Picasso.get().load(photo)
                                            .resize(1280, 720).noFade().into(ivbackpan);
                                }
                                else if(type==6)   {
                                    Picasso.get().load(photo)
                                            .resize(1280, 720).noFade().into(ivfrontlisense);
                                }
                                else if(type==7)   {
                                    Picasso.get().load(photo)
                                            .resize(1280, 720).noFade().into(ivbacklisense);
                                }
                                else if(type==8)   {
                                    Picasso.get().load(photo)
                                            .resize(1280, 720).noFade().into(ivmemo);
                                }
                                // After a success the client pair is rebuilt and editinfo is
                                // fetched so the statuses and stored paths reflect the new upload;
                                // doc becomes 2 so a failure of that refresh shows a different
                                // error code.
                                if (oHttpadmClient.isConnected()) {
                                    doc = 2;
                                    oHttpadmClient = new VolleyVendorClient(getActivity());
                                    oHttpEIClient = oHttpadmClient.getHttpInstance();
                                    setRequest("vendor/users/editinfo", Request.Method.GET);

                                }


                            } else {

                                // getString throws if the response has no "errors" key; the outer
                                // catch then logs it and no dialog appears.
                                errors = result.getString("errors");
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        new android.app.AlertDialog.Builder(getActivity())
                                                .setTitle("Message")
                                                .setMessage(errors)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        try {
                                                            dialog.dismiss();
                                                            // Pressing OK dismisses the dialog and finishes the
                                                            // host activity, not just this fragment.
                                                            getActivity().finish();

                                                        } catch (Exception e) {
                                                            GLogger.error(e);
                                                        } catch (Error e) {
                                                            GLogger.error(e);
                                                        }

                                                    }
                                                }).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            GLogger.error(e);
                        } catch (Error e) {
                            GLogger.error(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        try {
                            // Shows "VND-DOCF-NW" plus doc as the error code, for example
                            // "VND-DOCF-NW1" when the first upload fails.
                            ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-DOCF-NW" + doc);
                            ProgressDialogClass.DialogEnd();
                        } catch (Exception e) {
                            GLogger.error(e);
                        } catch (Error e) {
                            GLogger.error(e);
                        }


                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                System.out.println("all_data"+oHttpadmClient.getParam().toString());
                // Returns the parameters stored by imgUpload, so the "data" JSON goes out as a
                // normal form field next to the file part.
                return oHttpadmClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Builds the single file part when the request body is assembled; if the read
                // fails, the error is logged and an empty map is returned, so the request goes out
                // without the image.
                Map<String, DataPart> params = new HashMap<>();
                try {


                    if (saveUploadFile != null) {
                        FileInputStream fileInputStream = new FileInputStream(saveUploadFile);
                        // The local fileInputStream keeps the stream reachable, so get() returns
                        // it while toByteArray runs.
                        WeakReference<FileInputStream> oFileInputStream = new WeakReference<>(fileInputStream);
                        byte[] photoData;
                        try {
                            photoData = IOUtils.toByteArray(oFileInputStream.get());
                        } finally {
                            // The stream is closed in finally even when reading throws.
                            fileInputStream.close();
                        }
                        // The part name matches the doc_subtype used in imgUpload, for example
                        // type 2 becomes part "aadhaar" with the file's own name and MIME type
                        // image/jpeg.
                        if(type==0) {
                            params.put("voter_id", new DataPart(saveUploadFile.getName(), photoData, "image/jpeg"));
                        }
                        if(type==1) {
                            params.put("voter_back_id", new DataPart(saveUploadFile.getName(), photoData, "image/jpeg"));
                        }
                        if(type==2) {
                            params.put("aadhaar", new DataPart(saveUploadFile.getName(), photoData, "image/jpeg"));
                        }
                        if(type==3) {
                            params.put("aadhaar_back", new DataPart(saveUploadFile.getName(), photoData, "image/jpeg"));
                        }
                        if(type==4) {
                            params.put("pan", new DataPart(saveUploadFile.getName(), photoData, "image/jpeg"));
                        }
                        if(type==5) {
                            params.put("pan_back", new DataPart(saveUploadFile.getName(), photoData, "image/jpeg"));
                        }
                        if(type==6) {
                            params.put("license", new DataPart(saveUploadFile.getName(), photoData, "image/jpeg"));
                        }
                        if(type==7) {
                            params.put("license_back", new DataPart(saveUploadFile.getName(), photoData, "image/jpeg"));
                        }
                        if(type==8) {
                            params.put("memorandum", new DataPart(saveUploadFile.getName(), photoData, "image/jpeg"));
                        }

                    }
                } catch (Exception e) {
                    GLogger.error(e);
                } catch (Error e) {
                    GLogger.error(e);
                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {

                // The headers come from oHttpadmClient each time Volley asks, so they match the
                // client that was current when the request was sent.
                return oHttpadmClient.getHeader();
            }


        };


        // 30000 is passed to AppData.geRetryPolicy for the upload; the profile refresh passes
        // 50000.
        volleyMultipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Sends a request for the vendor profile and, when "success" is "true", rebuilds the
     * VendorModel from "data", publishes it to ProfileActivityNew.vendormodel and redraws the
     * screen through setDocStatus. It reuses the client parameters and headers, like the upload.
     */
    private void setRequest(final String urldata, int methodType) {


        final String Complete_url = oHttpEIClient.getHostUrl(methodType, urldata);

        // The listener closes the spinner before parsing, so it is gone even if the JSON turns out
        // to be invalid.
        stringRequest = new StringRequest(methodType, Complete_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        JSONObject dat = jsonObject.getJSONObject("data");
                        vmodel = new VendorModel();
                        vmodel.setJsonToVModel(dat);

                        // Publishing to the static lets the profile screen and a recreated
                        // DocumentsFragment pick up the new statuses without another fetch.
                        ProfileActivityNew.vendormodel = vmodel;
                        // Each remark is read with getString, so a missing key throws
                        // JSONException; it is caught below and setDocStatus is then skipped,
                        // leaving the screen as it was.
                        ProfileActivityNew.vendormodel.setAadhar_remarks(dat.getString("aadhar_remarks"));
                        ProfileActivityNew.vendormodel.setPan_remarks(dat.getString("pan_remarks"));
                        ProfileActivityNew.vendormodel.setVoter_remarks(dat.getString("voter_remarks"));
                        ProfileActivityNew.vendormodel.setLicense_remarks(dat.getString("license_remarks"));
                        ProfileActivityNew.vendormodel.setMemo_remarks(dat.getString("memo_remarks"));
                        setDocStatus(ProfileActivityNew.vendormodel);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                } catch (Error e) {
                    GLogger.error(e);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        ProgressDialogClass.DialogEnd();

                        // A failed refresh after an upload shows code "VND-DOCF-NW2", because doc
                        // was set to 2 before this request.
                        ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", "VND-DOCF-NW" + doc);
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpadmClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }
        };
        // Unlike the upload, this request goes through a queue built with the client's certificate
        // for this URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), Complete_url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }


    /**
     * Asks for the permission set for the running API level under request code 123: on Android 13
     * and above camera, the media read permission from GUtil, audio and video; on Android 10 and
     * below write and read external storage and camera; in between read external storage and
     * camera.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{
                            Manifest.permission.CAMERA, GUtil.getMediaReadPermission(),
                            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO},
                    123);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    123);
        } else {
            requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    123);
        }
    }

    /**
     * Checks the same three API bands as requestPermission and returns true only when every
     * permission in the band is granted; on Android 13 and above it checks READ_MEDIA_IMAGES for
     * images.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int readImagePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
            int readAudioPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO);
            int readvideoPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO);
            return cameraPermission == PackageManager.PERMISSION_GRANTED && readImagePermission == PackageManager.PERMISSION_GRANTED
                    && readAudioPermission == PackageManager.PERMISSION_GRANTED && readvideoPermission == PackageManager.PERMISSION_GRANTED;

        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED
                    && cameraPermission == PackageManager.PERMISSION_GRANTED;
        } else {
            int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int readerPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return cameraPermission == PackageManager.PERMISSION_GRANTED && readerPermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Only request code 123 is handled. If any permission is still missing, it shows a long toast;
     * the action that triggered the request is not retried in either case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            boolean readpermission = checkStoragePermission();
            if(!readpermission){
                Toast.makeText(getActivity(), "Please Grant All Permission !", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Copies the stored paths and statuses from the model into fields and views, sets up the
     * agreement row, then loads each thumbnail from baseurl plus its relative path or a
     * placeholder when the path is empty. Each path must be non-null, because equalsIgnoreCase is
     * called on it outside the try, and a NullPointerException there goes to the caller's catch.
     */
    private void setDocStatus(VendorModel vmodel) {
        // Preview URLs are the host URL, a slash and the relative path from the model, for example
        // path "docs/a.jpg" loads from host + "/docs/a.jpg".
        String baseurl = oHttpEIClient.getHostUrl() + "/";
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
        // Any positive on-file value disables the agreement row; only 1 and 2 get their own
        // labels, and 0 or below re-enables it with "Upload".
        if(vnd_agree_status>0){
            if(vnd_agree_status==1) {
                ll_agreement.setEnabled(false);
                tv_onfile.setText("(Approved) ON FILE");
            }
            else if(vnd_agree_status==2) {
                ll_agreement.setEnabled(false);
                tv_onfile.setText(" (Pending Approval) ON FILE");
            }
            else{
                ll_agreement.setEnabled(false);
                tv_onfile.setText("ON FILE");
            }
        }
        else{
            ll_agreement.setEnabled(true);
            tv_onfile.setText("Upload");
        }
        // All eight status lookups share one try, so a non-numeric status, or a code missing from
        // either map, throws and skips every lookup after it while the thumbnails below still
        // load.
        try {
            HashMap<Integer, String> docStatus = VendorModel.getDocStatus();
            HashMap<Integer, Integer> docColor = VendorModel.getDocColor(getActivity());
            // An empty status string leaves the label and its saved status text as they were;
            // otherwise the code is parsed to an int and used as the key into both the text and
            // the colour maps.
            if (!vmodel.getVnd_voter_id_status().equalsIgnoreCase("")) {
                voterftstatus = docStatus.get(Integer.parseInt(vmodel.getVnd_voter_id_status())).toString();
                tv_voterFrontStatus.setText(voterftstatus);
                // The colour map returns an Integer that is unboxed here, so a code with no colour
                // entry throws before the colour is set, after the text has already changed.
                int color = docColor.get(Integer.parseInt(vmodel.getVnd_voter_id_status()));
                tv_voterFrontStatus.setTextColor(color);
            }
            if (!vmodel.getVnd_voter_id_back_status().equalsIgnoreCase("")) {
                voterbckstatus = docStatus.get(Integer.parseInt(vmodel.getVnd_voter_id_back_status())).toString();
                tv_voterBackStatus.setText(voterbckstatus);
                int color = docColor.get(Integer.parseInt(vmodel.getVnd_voter_id_back_status()));
                tv_voterBackStatus.setTextColor(color);
            }
            if (!vmodel.getVnd_aadhaar_status().equalsIgnoreCase("")) {
                adhaarfrntstatus = docStatus.get(Integer.parseInt(vmodel.getVnd_aadhaar_status())).toString();
                tv_adhaarfrontStatus.setText(adhaarfrntstatus);
                int color = docColor.get(Integer.parseInt(vmodel.getVnd_aadhaar_status()));
                tv_adhaarfrontStatus.setTextColor(color);
            }
            if (!vmodel.getVnd_aadhaar_back_status().equalsIgnoreCase("")) {
                adhaarbackstatus = docStatus.get(Integer.parseInt(vmodel.getVnd_aadhaar_back_status())).toString();
                tv_adhaarBackStatus.setText(adhaarbackstatus);
                int color = docColor.get(Integer.parseInt(vmodel.getVnd_aadhaar_back_status()));
                tv_adhaarBackStatus.setTextColor(color);
            }
            if (!vmodel.getVnd_pan_status().equalsIgnoreCase("")) {
                panfrntstatus = docStatus.get(Integer.parseInt(vmodel.getVnd_pan_status())).toString();
                tv_frontPanStatus.setText(panfrntstatus);
                int color = docColor.get(Integer.parseInt(vmodel.getVnd_pan_status()));
                tv_frontPanStatus.setTextColor(color);
            }
            if (!vmodel.getVnd_pan_back_status().equalsIgnoreCase("")) {
                panbackstatus = docStatus.get(Integer.parseInt(vmodel.getVnd_pan_back_status())).toString();
                tv_BackPanStatus.setText(panbackstatus);
                int color = docColor.get(Integer.parseInt(vmodel.getVnd_pan_back_status()));
                tv_BackPanStatus.setTextColor(color);
            }
            if (!vmodel.getVnd_licence_status().equalsIgnoreCase("")) {
                licensefrntStatus = docStatus.get(Integer.parseInt(vmodel.getVnd_licence_status())).toString();
                tv_frontLicenseStatus.setText(licensefrntStatus);
                int color = docColor.get(Integer.parseInt(vmodel.getVnd_licence_status()));
                tv_frontLicenseStatus.setTextColor(color);
            }
            if (!vmodel.getVnd_licence_back_status().equalsIgnoreCase("")) {
                licenseBckStatus = docStatus.get(Integer.parseInt(vmodel.getVnd_licence_back_status())).toString();
                tv_backLicenseStatus.setText(licenseBckStatus);
                int color = docColor.get(Integer.parseInt(vmodel.getVnd_licence_back_status()));
                tv_backLicenseStatus.setTextColor(color);
            }
            if (!vmodel.getVnd_firm_status().equalsIgnoreCase("")) {
                firmStatus = docStatus.get(Integer.parseInt(vmodel.getVnd_firm_status())).toString();
                tv_firmStatus.setText(firmStatus);
                int color = docColor.get(Integer.parseInt(vmodel.getVnd_firm_status()));
                tv_firmStatus.setTextColor(color);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
        // A non-empty path loads the server copy; an empty one shows the upload_img placeholder,
        // which also marks the slot as one where a tap opens the picker.
        if (!vnd_voter_img_path.equalsIgnoreCase("")) {
            Picasso.get().load(baseurl + vnd_voter_img_path)
                    .resize(1280, 720).noFade().into(ivfrontVoter);
        } else Picasso.get().load(R.drawable.upload_img)
                .resize(1280, 720).noFade().into(ivfrontVoter);
        if (!vnd_voter_id_back_path.equalsIgnoreCase("")) {
            Picasso.get().load(baseurl + vnd_voter_id_back_path)
                    .resize(1280, 720).noFade().into(ivbackVoter);
        } else Picasso.get().load(R.drawable.upload_img)
                .resize(1280, 720).noFade().into(ivbackVoter);
        if (!vnd_aadhaar_path.equalsIgnoreCase("")) {
            Picasso.get().load(baseurl + vnd_aadhaar_path)
                    .resize(1280, 720).noFade().into(ivfrontadhar);
        } else Picasso.get().load(R.drawable.upload_img)
                .resize(1280, 720).noFade().into(ivfrontadhar);
        if (!vnd_aadhaar_back_path.equalsIgnoreCase("")) {
            Picasso.get().load(baseurl + vnd_aadhaar_back_path)
                    .resize(1280, 720).noFade().into(ivbackadhar);
        } else Picasso.get().load(R.drawable.upload_img)
                .resize(1280, 720).noFade().into(ivbackadhar);
        if (!vnd_pan_path.equalsIgnoreCase("")) {
            Picasso.get().load(baseurl + vnd_pan_path)
                    .resize(1280, 720).noFade().into(ivfrontpan);
        } else Picasso.get().load(R.drawable.upload_img)
                .resize(1280, 720).noFade().into(ivfrontpan);
        if (!vnd_pan_back_path.equalsIgnoreCase("")) {
            Picasso.get().load(baseurl + vnd_pan_back_path)
                    .resize(1280, 720).noFade().into(ivbackpan);
        } else Picasso.get().load(R.drawable.upload_img)
                .noFade().into(ivbackpan);
        if (!vnd_licence_path.equalsIgnoreCase("")) {
            Picasso.get().load(baseurl + vnd_licence_path)
                    .resize(1280, 720).noFade().into(ivfrontlisense);
        } else Picasso.get().load(R.drawable.upload_img)
                .resize(1280, 720).noFade().into(ivfrontlisense);
        if (!vnd_licence_back_path.equalsIgnoreCase("")) {
            Picasso.get().load(baseurl + vnd_licence_back_path)
                    .resize(1280, 720).noFade().into(ivbacklisense);
        } else Picasso.get().load(R.drawable.upload_img)
                .resize(1280, 720).noFade().into(ivbacklisense);
        if (!vnd_firm_attach.equalsIgnoreCase("")) {
            Picasso.get().load(baseurl + vnd_firm_attach)
                    .resize(1280, 720).noFade().into(ivmemo);
        } else Picasso.get().load(R.drawable.upload_img)
                .resize(1280, 720).noFade().into(ivmemo);
    }

    /**
     * Returns free space on external storage in megabytes as block size times available blocks
     * divided by 1024*1024, and stores it in megAvailable too. For example 4096-byte blocks with
     * 262144 free give 1024.
     */
    private long getInternalMerory() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return  megAvailable= stat.getBlockSizeLong() * stat.getAvailableBlocksLong()/(1024*1024); // available space in megabytes
    }
    /**
     * Returns how many more megabytes the heap could grow: the maximum heap in MB minus the MB in
     * use, where in use is total minus free. For example a 256 MB maximum with 64 MB total and 16
     * MB free gives 256 - 48 = 208.
     */
    private long getHeepMerory() {
        Runtime info = Runtime.getRuntime();
        long freemb = (info.totalMemory() - info.freeMemory()) / (1024*1024);
        long totalfree = (info.maxMemory()/(1024*1024)) - freemb;
        return totalfree;
    }
}
