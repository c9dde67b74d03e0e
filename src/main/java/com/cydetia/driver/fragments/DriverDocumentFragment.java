/*
 * Shows a driver's nine document image slots (voter, Aadhaar, PAN and licence front and back, plus
 * the police verification certificate), lets the user open a stored image or pick a new one from
 * the gallery or camera, and uploads the pick. onCreateView reads the driver held in
 * EditDriverActivityNew.driverstub, keeps its stored paths and calls setSatus to paint the status
 * labels and Picasso thumbnails. Tapping a slot whose document group is missing opens a source
 * picker, and its request code comes back to onActivityResult, which maps each gallery/camera code
 * pair to one slot type 0–8 and calls imgUpload. imgUpload posts the file at saveImgPath as a
 * multipart request, and on success volleyReqHandler fetches the driver again, replaces driverstub
 * and repaints through setSatus. Each launch overwrites saveImgPath, and the upload sends whatever
 * file it names when the result arrives.
 */
package com.cydetia.driver.fragments;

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
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ImageCaptureLayout;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.GUtil;
import com.cydetia.driver.activity.EditDriverActivityNew;
import com.cydetia.driver.activity.FullmageDriverActivity;
import com.cydetia.fragment.BaseFragment;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.squareup.picasso.Picasso;

import gozo.com.driver.Driver;
import gozo.com.util.DataParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DriverDocumentFragment extends BaseFragment {
    /**
     * Taken from oHttpadmClient.getHttpInstance(); supplies the host URL, the endpoint URLs and
     * the request queue used by the refresh call. imgUpload and the upload success path reassign
     * it, so it follows whichever oHttpadmClient is current.
     */
    HttpEIClient oHttpEIClient;
    /**
     * The view last inflated by this fragment instance.
     */
    private View view;
    ImageView ivbacklisense;
    ImageView ivfrontlisense;
    ImageView ivfrontVoter;
    ImageView ivbackVoter;
    ImageView ivfrontadhar;
    ImageView ivbackadhar;
    ImageView ivfrontpan;
    ImageView ivbackpan;
    ImageView ivmemo;
    /**
     * Status label texts per slot, filled in setSatus from the group's approval code and passed to
     * the full-image viewer under a slot-specific extra key. Front and back of one document always
     * get the same text, because each group carries a single approval code.
     */
    private String voterftstatus, voterbckstatus, panfrntstatus, adhaarfrntstatus, adhaarbackstatus, licensefrntStatus, licenseBckStatus, firmStatus, panbackstatus;
    /**
     * Slot type 0–8 of the last result handled, set in onActivityResult just before imgUpload is
     * called with the same number.
     */
    private int imgtyp;
    TextView tv_voterFrontStatus, tv_voterBackStatus, tv_adhaarfrontStatus, tv_adhaarBackStatus, tv_frontPanStatus, tv_BackPanStatus, tv_frontLicenseStatus, tv_backLicenseStatus, tv_firmStatus;
    TextView txt_adarcard,txt_memo,txt_lic;
    /**
     * Stored relative paths of the back images, read in onCreateView and sent as image_path when a
     * back slot opens the viewer.
     */
    String vnd_pan_back_path, vnd_aadhaar_back_path, vnd_licence_back_path, vnd_voter_id_back_path;
    private TextView tv_txtpan;
    TextView txtvoter_id;
    /**
     * saveImgPath is the absolute path of the temp file created by the last gallery or camera
     * launch, and imgUpload uploads the file at that path. drv_id is the driver id as text, sent
     * with every upload and parsed back to an int for the refresh. errors carries the server's
     * message into the dialog runnable.
     */
    private String saveImgPath, drv_id, vnd_aadhaar_path, vnd_pan_path, vnd_licence_path, vnd_voter_id_path, vnd_voter_img_path, vnd_firm_attach, errors;
    LinearLayout ll_agreement;
    /**
     * Driver captured from EditDriverActivityNew.driverstub in onCreateView; the click handlers
     * test its document groups to choose between the viewer and the picker. A later refresh
     * replaces driverstub but does not reassign this field.
     */
    Driver dv;
    /**
     * Free space in MiB, written by getInternalMerory.
     */
    long megAvailable;
    /**
     * Temp file the camera app writes into through EXTRA_OUTPUT; its path is also copied into
     * saveImgPath.
     */
    private File camImgFile = null;
    /**
     * Holds the params, headers, raw body and connectivity check for both requests. Volley calls
     * getParams and getHeaders while it builds a request, so the values held at that moment are
     * what is sent, not those held when the request was queued.
     */
    VolleyVendorClient oHttpadmClient = null;
    private RequestQueue requestQueue;
    private JsonObjectRequest jsonObjectRequest;
    private StringRequest stringRequest;
    private Driver drvmodel;
    /**
     * For a camera launch this is the FileProvider content Uri given to the camera as
     * EXTRA_OUTPUT; for a gallery launch it is a file Uri of the temp file.
     */
    private Uri uriSavedImage;
    /**
     * Request code used by performCrop; 22 lies outside the 0–17 slot codes, so it cannot be
     * confused with a slot result.
     */
    public static final int CROP_IMAGE = 22;
    /**
     * Stage marker appended to the network error code: imgUpload sets 1 and a successful upload
     * sets 2 before the refresh. A failed upload therefore shows VND-DDF-NW1 and a failed refresh
     * VND-DDF-NW2.
     */
    private int fullimg = 1;
    /**
     * Host URL plus a trailing slash; setSatus appends each stored relative path to it to form the
     * image URL passed to Picasso.
     */
    private String hostName;

    LinearLayout ll_softcopy;

    public DriverDocumentFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the screen from the driver held in EditDriverActivityNew.driverstub and wires each
     * slot. A slot opens the full-image viewer when its document group exists, and the source
     * picker when it does not. Any exception during setup is swallowed, so the method then returns
     * whatever the view held.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view may still be attached to the container of an earlier call, so it is detached
        // from that parent first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // attachToRoot is false because the fragment framework attaches the returned view to
            // the container itself.
            view = inflater.inflate(R.layout.fragment_doc_upload, container, false);
            // Locks the hosting activity to portrait while this screen is shown, which also
            // affects the other screens of that activity.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The section captions are set in code here, so these strings replace whatever text
            // the layout holds.
            txtvoter_id = view.findViewById(R.id.txtvoter_id);
            txtvoter_id.setText("Voter id");
            txt_adarcard = view.findViewById(R.id.txt_adarcard);
            txt_adarcard.setText("Adhaar id");
            txt_memo = view.findViewById(R.id.txt_memo);
            txt_memo.setText("Police Verification Certificate");
            txt_lic = view.findViewById(R.id.txt_lic);
            txt_lic.setText("Driving license");
            tv_txtpan = view.findViewById(R.id.tv_txtpan);
            tv_txtpan.setText("PAN card of driver");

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
            // INVISIBLE keeps the agreement row's space in the layout while hiding it.
            ll_agreement.setVisibility(View.INVISIBLE);
            ll_softcopy = view.findViewById(R.id.ll_softcopy);

            // The client is created before any document data is read because hostName, which
            // setSatus uses to build every image URL, comes from it.
            oHttpadmClient = new VolleyVendorClient(getActivity());
            oHttpEIClient = oHttpadmClient.getHttpInstance();
            hostName = oHttpEIClient.getHostUrl() +"/";
            if (oHttpEIClient != null) {
                try {
                    // driverstub is read directly; if it is null, the getDocuments call throws,
                    // the catch logs it and dv stays null, so every slot then opens the source
                    // picker. A missing document group leaves its path fields null.
                    dv =EditDriverActivityNew.driverstub;
                    if (dv.getDocuments() != null) {
                        if (dv.getDocuments().getVoter() != null) {
                            vnd_voter_img_path = filterNullValue(dv.getDocuments().getVoter().getFrontPath());
                            vnd_voter_id_back_path = filterNullValue(dv.getDocuments().getVoter().getBackPath());
                        }
                        if (dv.getDocuments().getAadhar() != null) {
                            vnd_aadhaar_path = filterNullValue(dv.getDocuments().getAadhar().getFrontPath());
                            vnd_aadhaar_back_path = filterNullValue(dv.getDocuments().getAadhar().getBackPath());
                        }

                        if (dv.getDocuments().getPan() != null) {
                            vnd_pan_path = filterNullValue(dv.getDocuments().getPan().getFrontPath());
                            vnd_pan_back_path = filterNullValue(dv.getDocuments().getPan().getBackPath());
                        }

                        if (dv.getDocuments().getLicence() != null) {
                            vnd_licence_path = filterNullValue(dv.getDocuments().getLicence().getFrontPath());
                            vnd_licence_back_path = filterNullValue(dv.getDocuments().getLicence().getBackPath());
                        }

                        if (dv.getDocuments().getPoliceVerificationCertificate() != null) {
                            vnd_firm_attach = filterNullValue(dv.getDocuments().getPoliceVerificationCertificate().getFrontPath());
                        }
                    }
                    // Kept as text because it is put into the upload JSON and the viewer extras;
                    // volleyRequestImg parses it back with Integer.parseInt for the refresh.
                    drv_id = String.valueOf(dv.getId());
                    // Paints the labels and thumbnails from the same driver whose paths were just
                    // read, so the slots and the viewer extras agree.
                    setSatus(dv);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }


            // Each of the nine slot handlers follows this pattern: with no driver, no documents,
            // or a null group for this document, it opens the source picker; otherwise it opens
            // the viewer with the stored path, the driver id, the slot's imgType (0 here) and the
            // status text under a slot-specific key. imgType uses the same 0–8 numbering as
            // imgUpload. This handler alone wraps its body in a try, so exceptions are logged here
            // instead of leaving onClick.
            ivfrontVoter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (dv != null && dv.getDocuments() != null) {
                            if (dv.getDocuments().getVoter() == null)
                                capturefrontvoter(v);
                            else {
                                Intent intent_full = new Intent(getActivity(), FullmageDriverActivity.class);
                                intent_full.putExtra("image_path", vnd_voter_img_path);
                                intent_full.putExtra("drv_id", drv_id);
                                intent_full.putExtra("imgType", 0);
                                intent_full.putExtra("voterftstatus", voterftstatus);
                                startActivity(intent_full);
                            }
                        } else
                            capturefrontvoter(v);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                }
            });


            // Uses the same voter-group test as the front slot, so once that group exists this
            // opens the viewer with imgType 1 and whatever back path was read, whether or not a
            // back image was stored.
            ivbackVoter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dv != null && dv.getDocuments() != null) {
                        if (dv.getDocuments().getVoter() == null)
                            capturebackvoter(v);
                        else {
                            Intent intent_full = new Intent(getActivity(), FullmageDriverActivity.class);
                            intent_full.putExtra("image_path", vnd_voter_id_back_path);
                            intent_full.putExtra("drv_id", drv_id);
                            intent_full.putExtra("imgType", 1);
                            intent_full.putExtra("voterbckstatus", voterbckstatus);
                            startActivity(intent_full);
                        }
                    } else
                        capturebackvoter(v);
                }
            });

            // Aadhaar front, imgType 2; the picker path ends in imgUpload type 2 with subtype
            // aadhaar.
            ivfrontadhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dv != null && dv.getDocuments() != null) {
                        if (dv.getDocuments().getAadhar() == null)
                            capturePhotofrontAdhar(v);
                        else {
                            Intent intent_full = new Intent(getActivity(), FullmageDriverActivity.class);
                            intent_full.putExtra("image_path", vnd_aadhaar_path);
                            intent_full.putExtra("drv_id", drv_id);
                            intent_full.putExtra("imgType", 2);
                            intent_full.putExtra("adhaarfrntstatus", adhaarfrntstatus);
                            startActivity(intent_full);
                        }
                    } else
                        capturePhotofrontAdhar(v);
                }
            });

            // Aadhaar back, imgType 3; shares the Aadhaar group test with the front slot.
            ivbackadhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dv != null && dv.getDocuments() != null) {
                        if (dv.getDocuments().getAadhar() == null)
                            capturePhotobackAdhar(v);
                        else {
                            Intent intent_full = new Intent(getActivity(), FullmageDriverActivity.class);
                            intent_full.putExtra("image_path", vnd_aadhaar_back_path);
                            intent_full.putExtra("drv_id", drv_id);
                            intent_full.putExtra("imgType", 3);
                            intent_full.putExtra("adhaarbackstatus", adhaarbackstatus);
                            startActivity(intent_full);
                        }
                    } else
                        capturePhotobackAdhar(v);
                }
            });


            // PAN front, imgType 4; the status extra is put before imgType here, which changes
            // nothing since extras are keyed.
            ivfrontpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dv != null && dv.getDocuments() != null) {
                        if (dv.getDocuments().getPan() == null)
                            capturePhotoFrontPan(v);
                        else {
                            Intent intent_full = new Intent(getActivity(), FullmageDriverActivity.class);
                            intent_full.putExtra("image_path", vnd_pan_path);
                            intent_full.putExtra("drv_id", drv_id);
                            intent_full.putExtra("panfrntstatus", panfrntstatus);
                            intent_full.putExtra("imgType", 4);
                            startActivity(intent_full);
                        }
                    } else
                        capturePhotoFrontPan(v);
                }
            });
            // PAN back, imgType 5; shares the PAN group test with the front slot.
            ivbackpan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dv != null && dv.getDocuments() != null) {
                        if (dv.getDocuments().getPan() == null)
                            capturePhotobackPan(v);
                        else {
                            Intent intent_full = new Intent(getActivity(), FullmageDriverActivity.class);
                            intent_full.putExtra("image_path", vnd_pan_back_path);
                            intent_full.putExtra("drv_id", drv_id);
                            intent_full.putExtra("panbackstatus", panbackstatus);
                            intent_full.putExtra("imgType", 5);
                            startActivity(intent_full);
                        }
                    } else

                        capturePhotobackPan(v);
                }
            });

            // Licence front, imgType 6; the picker path ends in upload subtype license.
            ivfrontlisense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dv != null && dv.getDocuments() != null) {
                        if (dv.getDocuments().getLicence() == null)
                            capturePhotofrontLicense(v);
                        else {
                            Intent intent_full = new Intent(getActivity(), FullmageDriverActivity.class);
                            intent_full.putExtra("image_path", vnd_licence_path);
                            intent_full.putExtra("drv_id", drv_id);
                            intent_full.putExtra("imgType", 6);
                            intent_full.putExtra("licensefrntStatus", licensefrntStatus);
                            startActivity(intent_full);
                        }
                    } else
                        capturePhotofrontLicense(v);
                }
            });

            // Licence back, imgType 7; shares the licence group test with the front slot.
            ivbacklisense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dv != null && dv.getDocuments() != null) {
                        if (dv.getDocuments().getLicence() == null)
                            capturePhotobackLicense(v);
                        else {
                            Intent intent_full = new Intent(getActivity(), FullmageDriverActivity.class);
                            intent_full.putExtra("image_path", vnd_licence_back_path);
                            intent_full.putExtra("drv_id", drv_id);
                            intent_full.putExtra("imgType", 7);
                            intent_full.putExtra("licenseBckStatus", licenseBckStatus);
                            startActivity(intent_full);
                        }
                    } else
                        capturePhotobackLicense(v);
                }
            });


            // Police verification certificate, imgType 8; it has a single image, so
            // vnd_firm_attach is the only path passed.
            ivmemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dv != null && dv.getDocuments() != null) {
                        if (dv.getDocuments().getPoliceVerificationCertificate() == null)
                            capturePhotoMem(v);
                        else {
                            Intent intent_full = new Intent(getActivity(), FullmageDriverActivity.class);
                            intent_full.putExtra("image_path", vnd_firm_attach);
                            intent_full.putExtra("drv_id", drv_id);
                            intent_full.putExtra("imgType", 8);
                            intent_full.putExtra("firmStatus", firmStatus);
                            startActivity(intent_full);
                        }
                    } else
                        capturePhotoMem(v);

                }
            });


            ll_agreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ll_softcopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Shows a two-item list; index 0 is Gallery and 1 is Camera, following the options array
     * order. Selecting an item closes the dialog and launches with code 0 or 1, both of which
     * onActivityResult maps to slot type 0, voter front.
     */
    public void capturefrontvoter(View v) {
        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        getGalleryIntent(0);
                        break;
                    }
                    case 1: {
                        getCameraIntent(1);
                        break;
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Codes 2 (gallery) and 3 (camera) map to slot type 1, uploaded with subtype voter_back_id.
     */
    public void capturebackvoter(View v) {
        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        getGalleryIntent(2);
                        break;
                    }
                    case 1: {
                        getCameraIntent(3);
                        break;
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Codes 4 and 5 map to slot type 2, Aadhaar front.
     */
    public void capturePhotofrontAdhar(View v) {
        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        getGalleryIntent(4);
                        break;
                    }
                    case 1: {
                        getCameraIntent(5);
                        break;
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Codes 6 and 7 map to slot type 3, Aadhaar back.
     */
    public void capturePhotobackAdhar(View v) {
        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        getGalleryIntent(6);
                        break;
                    }
                    case 1: {
                        getCameraIntent(7);
                        break;
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Codes 8 and 9 map to slot type 4, PAN front.
     */
    public void capturePhotoFrontPan(View v) {
        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        getGalleryIntent(8);
                        break;
                    }
                    case 1: {
                        getCameraIntent(9);
                        break;
                    }
                }
            }
        });
        builder.show();


    }

    /**
     * Codes 10 and 11 map to slot type 5, PAN back.
     */
    public void capturePhotobackPan(View v) {
        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        getGalleryIntent(10);
                        break;
                    }
                    case 1: {
                        getCameraIntent(11);
                        break;
                    }

                }
            }
        });
        builder.show();


    }

    /**
     * Codes 12 and 13 map to slot type 6, licence front.
     */
    public void capturePhotofrontLicense(View v) {
        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        getGalleryIntent(12);
                        break;
                    }
                    case 1: {
                        getCameraIntent(13);
                        break;
                    }

                }
            }
        });
        builder.show();
    }


    /**
     * Codes 14 and 15 map to slot type 7, licence back.
     */
    public void capturePhotobackLicense(View v) {
        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        getGalleryIntent(14);
                        break;
                    }
                    case 1: {
                        getCameraIntent(15);
                        break;
                    }

                }
            }
        });
        builder.show();
    }

    /**
     * Codes 16 and 17 map to slot type 8, the police verification certificate; gallery codes are
     * always the even one of each pair.
     */
    public void capturePhotoMem(View v) {
        final CharSequence[] options = {"Gallery", "Camera"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Image Source");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        getGalleryIntent(16);
                        break;
                    }
                    case 1: {
                        getCameraIntent(17);
                        break;
                    }

                }
            }
        });
        builder.show();
    }

    /**
     * Creates a fresh temp file and records its path in saveImgPath before opening the picker,
     * because onActivityResult hands that path to the compressor and imgUpload uploads the file
     * found there. Without permission nothing is launched and the permission request is made
     * instead, so the user has to tap the slot again after granting.
     */
    private void getGalleryIntent(int reqcode) {

        if (AppData.checkPermission(getActivity())) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            // An "Android/data" folder inside the app's external pictures directory; mkdirs
            // creates it when absent and its result is ignored, so a failure shows up only as the
            // IOException below.
            File savepath = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            savepath.mkdirs();
            // The date and time numbers plus a random fraction form the file name prefix;
            // createTempFile adds its own random part between the prefix and ".jpg", so two
            // launches within the same second still get distinct files.
            String date = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File file = null;
            try {
                // On failure the picker is not opened, and saveImgPath keeps the value from any
                // earlier launch.
                file = File.createTempFile(date, ".jpg", savepath);
            } catch (IOException e) {
                GLogger.error(e);
                return;
            }
            saveImgPath = file.getAbsolutePath();
            uriSavedImage = Uri.fromFile(file);
            startActivityForResult(galleryIntent, reqcode);
        } else {
            requestPermission();
        }
    }

    /**
     * Same temp-file setup as the gallery launcher, but the file is also kept in camImgFile and
     * exposed to the camera app through a content Uri, so the camera writes the full-size photo
     * straight into it.
     */
    private void getCameraIntent(int reqcode) {
        if (AppData.checkPermission(getActivity())) {
            Intent captureImage = new Intent("android.media.action.IMAGE_CAPTURE");
            File savepath = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            savepath.mkdirs();
            String fileName = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            try {
                camImgFile = File.createTempFile(fileName, ".jpg", savepath);
            } catch (IOException e) {
                GLogger.error(e);
                return;
            }
            saveImgPath = camImgFile.getAbsolutePath();
            // getUriForFile needs a FileProvider registered under the authority "<package
            // name>.provider" whose paths cover this directory; otherwise it throws
            // IllegalArgumentException, which nothing here catches.
            uriSavedImage = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", camImgFile);
            // With EXTRA_OUTPUT set, the camera result Intent may carry no data, which
            // onActivityResult tolerates by leaving uri and path null; the camera cases read
            // saveImgPath instead.
            captureImage.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(captureImage, reqcode);
        } else
            requestPermission();


    }

    /**
     * Packs the clock into one number as HH*10000 + MM*100 + SS, e.g. 14:05:09 gives 140509.
     * Leading zeros are lost, so 09:05:03 gives 90503 rather than 090503.
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int time = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
        Log.w("TIME:", String.valueOf(time));
        return String.valueOf(time);
    }

    /**
     * Packs the date as year*10000 + month*100 + day; Calendar months start at 0, hence the +1.
     * For the third day of the fourth month, month index 3 becomes 4 and the result is year*10000
     * + 400 + 3.
     */
    private String getTodaysDate() {
        final Calendar c = Calendar.getInstance();
        int todaysDate = (c.get(Calendar.YEAR) * 10000) +
                ((c.get(Calendar.MONTH) + 1) * 100) +
                (c.get(Calendar.DAY_OF_MONTH));
        Log.w("DATE:", String.valueOf(todaysDate));
        return (String.valueOf(todaysDate));
    }


    /**
     * Turns a Uri into a file path: a null cursor from the content resolver falls back to the
     * Uri's own path; otherwise the first row's MediaStore DATA column is returned. If that column
     * is absent, getColumnIndex gives -1 and getString throws; the finally still closes the cursor
     * and the exception reaches the caller's catch.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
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
     * Asks the device for its crop activity on picUri with a 1:1 frame scaled to 128 by 128,
     * expecting the bitmap back under CROP_IMAGE; pictype is carried along as an extra.
     */
    private void performCrop(Uri picUri, int pictype) {
        // take care of exceptions
        try {
            // call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", true);
            // indicate aspect ratio
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 128);
            cropIntent.putExtra("outputY", 128);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra("pictype", pictype);
            // start the activity
            startActivityForResult(cropIntent, CROP_IMAGE);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onActivityResult(int reqcode, int rescode, Intent data) {
        // Cancelled or failed results do nothing, and the temp file created for that launch stays
        // on disk.
        if (rescode == Activity.RESULT_OK) {
            File filePath;
            Uri uri = null;
            String path = null;
            // For gallery picks data carries the chosen image's Uri, which is resolved to a
            // filesystem path; for camera shots data may be null, and then uri and path stay null.
            if (data != null) {
                try {
                    uri = data.getData();
                    path = getRealPathFromURI(uri);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }

            // Every even code is a gallery pick and every odd code a camera shot; both codes of a
            // pair upload as slot type code/2, e.g. code 7 becomes type 3, Aadhaar back. Codes
            // outside 0–17, such as CROP_IMAGE, fall through with nothing done.
            switch (reqcode) {

                case 0:
                    try {

                        // With a null path, new File throws NullPointerException, which the catch
                        // logs, so nothing is uploaded for that pick.
                        filePath = new File(path);
                        ImageCompress oImgCompress = new ImageCompress(getActivity());
                        // The picked Uri and the temp path made by getGalleryIntent go to the
                        // compressor, and the returned path is used from here on.
                        String _saveImgPath = oImgCompress.compressImageNew(uri, saveImgPath);
                        File fCompressed = new File(_saveImgPath);
                        // The compressed file's path becomes a Uri without a scheme and is
                        // resolved through getRealPathFromURI before decoding.
                        Uri surei = Uri.parse(fCompressed.toString());
                        String path1 = getRealPathFromURI(surei);
                        Bitmap bmp = BitmapFactory.decodeFile(path1);
                        imgtyp = 0;
                        // imgUpload uploads the file at saveImgPath; any failure in the steps
                        // above skips the upload and is only logged.
                        imgUpload(bmp, 0);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }

                    break;

                case 1:
                    try {
                        // The camera has already written the photo to saveImgPath through
                        // EXTRA_OUTPUT, so that path is decoded directly, with no compression
                        // step.
                        Bitmap bmp = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        imgtyp = 0;
                        imgUpload(bmp, 0);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;


                case 2:
                    try {

                        filePath = new File(path);
                        ImageCompress oImgCompress = new ImageCompress(getActivity());
                        String _saveImgPath = oImgCompress.compressImageNew(uri, saveImgPath);
                        File fCompressed = new File(_saveImgPath);
                        Uri surei = Uri.parse(fCompressed.toString());
                        String path1 = getRealPathFromURI(surei);
                        Bitmap bmp = BitmapFactory.decodeFile(path1);
                        imgtyp = 1;
                        // Gallery pick for the voter back slot, type 1.
                        imgUpload(bmp, 1);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }

                    break;

                case 3:
                    try {
                        Bitmap bmp = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        imgtyp = 1;
                        // Camera shot for the voter back slot, type 1.
                        imgUpload(bmp, 1);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;

                case 4:
                    try {

                        filePath = new File(path);
                        ImageCompress oImgCompress = new ImageCompress(getActivity());
                        String _saveImgPath = oImgCompress.compressImageNew(uri, saveImgPath);
                        File fCompressed = new File(_saveImgPath);
                        Uri surei = Uri.parse(fCompressed.toString());
                        String path1 = getRealPathFromURI(surei);
                        Bitmap bmp = BitmapFactory.decodeFile(path1);
                        imgtyp = 2;
                        // Gallery pick for Aadhaar front, type 2.
                        imgUpload(bmp, 2);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }

                    break;

                case 5:
                    try {
                        Bitmap bmp = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        imgtyp = 2;
                        imgUpload(bmp, 2);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;


                case 6:
                    try {

                        filePath = new File(path);
                        ImageCompress oImgCompress = new ImageCompress(getActivity());
                        String _saveImgPath = oImgCompress.compressImageNew(uri, saveImgPath);
                        File fCompressed = new File(_saveImgPath);
                        Uri surei = Uri.parse(fCompressed.toString());
                        String path1 = getRealPathFromURI(surei);
                        Bitmap bmp = BitmapFactory.decodeFile(path1);
                        imgtyp = 3;
                        // Gallery pick for Aadhaar back, type 3.
                        imgUpload(bmp, 3);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }

                    break;

                case 7:
                    try {
                        Bitmap bmp = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        imgtyp = 3;
                        imgUpload(bmp, 3);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;


                case 8:
                    try {

                        filePath = new File(path);
                        ImageCompress oImgCompress = new ImageCompress(getActivity());
                        String _saveImgPath = oImgCompress.compressImageNew(uri, saveImgPath);
                        File fCompressed = new File(_saveImgPath);
                        Uri surei = Uri.parse(fCompressed.toString());
                        String path1 = getRealPathFromURI(surei);
                        Bitmap bmp = BitmapFactory.decodeFile(path1);
                        imgtyp = 4;
                        // Gallery pick for PAN front, type 4.
                        imgUpload(bmp, 4);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }

                    break;

                case 9:
                    try {
                        Bitmap bmp = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        imgtyp = 4;
                        imgUpload(bmp, 4);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;


                case 10:
                    try {

                        filePath = new File(path);
                        ImageCompress oImgCompress = new ImageCompress(getActivity());
                        String _saveImgPath = oImgCompress.compressImageNew(uri, saveImgPath);
                        File fCompressed = new File(_saveImgPath);
                        Uri surei = Uri.parse(fCompressed.toString());
                        String path1 = getRealPathFromURI(surei);
                        Bitmap bmp = BitmapFactory.decodeFile(path1);
                        imgtyp = 5;
                        // Gallery pick for PAN back, type 5.
                        imgUpload(bmp, 5);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }

                    break;

                case 11:
                    try {
                        Bitmap bmp = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        imgtyp = 5;
                        imgUpload(bmp, 5);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;

                case 12:
                    try {
                        File filePath1;
                        filePath1 = new File(path);
                        ImageCompress oImgCompress = new ImageCompress(getActivity());
                        String _saveImgPath = oImgCompress.compressImageNew(uri, saveImgPath);
                        File fCompressed = new File(_saveImgPath);
                        Uri surei = Uri.parse(fCompressed.toString());
                        String path1 = getRealPathFromURI(surei);
                        Bitmap bmp = BitmapFactory.decodeFile(path1);
                        imgtyp = 6;
                        // Gallery pick for licence front, type 6; filePath1 plays the role of
                        // filePath in the cases above.
                        imgUpload(bmp, 6);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;

                case 13:
                    try {
                        Bitmap bmp = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        imgtyp = 6;
                        imgUpload(bmp, 6);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;
                case 14:
                    try {
                        File filePath1;
                        filePath1 = new File(path);
                        ImageCompress oImgCompress = new ImageCompress(getActivity());
                        String _saveImgPath = oImgCompress.compressImageNew(uri, saveImgPath);
                        File fCompressed = new File(_saveImgPath);
                        Uri surei = Uri.parse(fCompressed.toString());
                        String path1 = getRealPathFromURI(surei);
                        Bitmap bmp = BitmapFactory.decodeFile(path1);
                        imgtyp = 7;
                        // Gallery pick for licence back, type 7.
                        imgUpload(bmp, 7);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;

                case 15:
                    try {
                        Bitmap bmp = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        imgtyp = 7;
                        imgUpload(bmp, 7);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;

                case 16:
                    try {
                        File filePath1;
                        filePath1 = new File(path);
                        ImageCompress oImgCompress = new ImageCompress(getActivity());
                        String _saveImgPath = oImgCompress.compressImageNew(uri, saveImgPath);
                        File fCompressed = new File(_saveImgPath);
                        Uri surei = Uri.parse(fCompressed.toString());
                        String path1 = getRealPathFromURI(surei);
                        Bitmap bmp = BitmapFactory.decodeFile(path1);
                        imgtyp = 8;
                        // Gallery pick for the police verification certificate, type 8.
                        imgUpload(bmp, 8);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;

                case 17:
                    try {
                        Bitmap bmp = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        imgtyp = 8;
                        // Camera shot for the police verification certificate, type 8.
                        imgUpload(bmp, 8);
                    } catch (Exception _exp) {
                        GLogger.error(_exp);
                    }
                    break;
            }
        }
    }


    /*INSERT DRIVER IMAGES*/
    private void imgUpload(Bitmap bmp, int type) {
        // Builds the JSON "data" param for the editDoc endpoint and hands off to volleyRequestImg.
        // The file sent is read from saveImgPath, so it must still name the file for this slot
        // when this runs. When the client reports no connection, nothing is sent and no message is
        // shown.
        try {
            String api = "vendor/driver/editDoc";
            File file = new File(saveImgPath);

            JSONObject details = new JSONObject();
            details.put("drv_id", drv_id);
            if (oHttpadmClient.isConnected()) {
                // Refreshes oHttpEIClient from the current client so volleyRequestImg builds its
                // URL from the same instance whose params were just set.
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                // Slot type to doc_type/doc_subtype: 0 and 1 give "2" voter_id/voter_back_id, 2
                // and 3 give "3" aadhaar/aadhaar_back, 4 and 5 give "4" pan/pan_back, 6 and 7 give
                // "5" license/license_back, 8 gives "7" pvc_verification. A type outside 0–8 sends
                // only drv_id.
                if (type == 0) {
                    details.put("doc_type", "2");
                    details.put("doc_subtype", "voter_id");
                }
                if (type == 1) {
                    details.put("doc_type", "2");
                    details.put("doc_subtype", "voter_back_id");
                }
                if (type == 2) {
                    details.put("doc_type", "3");
                    details.put("doc_subtype", "aadhaar");
                }
                if (type == 3) {
                    details.put("doc_type", "3");
                    details.put("doc_subtype", "aadhaar_back");
                }
                if (type == 4) {
                    details.put("doc_type", "4");
                    details.put("doc_subtype", "pan");
                }
                if (type == 5) {
                    details.put("doc_type", "4");
                    details.put("doc_subtype", "pan_back");
                }
                if (type == 6) {
                    details.put("doc_type", "5");
                    details.put("doc_subtype", "license");
                }
                if (type == 7) {
                    details.put("doc_type", "5");
                    details.put("doc_subtype", "license_back");
                }
                if (type == 8) {
                    details.put("doc_type", "7");
                    details.put("doc_subtype", "pvc_verification");
                }
                // Marks the upload stage, so an error during this request shows code VND-DDF-NW1.
                fullimg = 1;
                // The whole JSON object goes as one form field named "data"; the multipart
                // request's getParams returns the client's param map, which holds it.
                oHttpadmClient.setParam("data", details.toString());
                volleyRequestImg(api, com.android.volley.Request.Method.POST, file, bmp, type);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Sends one multipart POST holding the "data" field and the image file, then chains the driver
     * refresh on success. The method argument only feeds the URL lookup; the request itself is
     * built with Method.POST. bmp and tpye are captured by the anonymous request, so tpye decides
     * the part name when Volley reads the body.
     */
    private void volleyRequestImg(final String _uri, int method, final File saveUploadFile, final Bitmap bmp, final int tpye) {
        final String url = oHttpEIClient.getHostUrl(method, _uri);
        // The spinner stays up until one of the two listeners calls DialogEnd.
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        VolleyMultipartRequest oRequest = new VolleyMultipartRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                ProgressDialogClass.DialogEnd();
                // The body bytes are decoded with the platform default charset before JSON
                // parsing.
                String resultResponse = new String(response.data);
                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(resultResponse);
                    // optBoolean gives false when "success" is missing or not a boolean, so such a
                    // reply takes the error-dialog branch.
                    boolean status = responseObject.optBoolean("success");
                    if (status) {
                        if (oHttpadmClient.isConnected()) {
                            // Marks the refresh stage, so a failed refresh shows VND-DDF-NW2. The
                            // refresh is built on a newly created client, and its body is a Driver
                            // carrying only the id, serialized by Gson and sent raw to
                            // editInfoNew.
                            fullimg = 2;
                            oHttpadmClient = new VolleyVendorClient(getActivity());
                            oHttpEIClient = oHttpadmClient.getHttpInstance();
                            Driver driver = new Driver();
                            driver.setId(Integer.parseInt(drv_id));
                            Gson gson1 = new Gson();
                            String json1 = gson1.toJson(driver);
                            oHttpadmClient.setRawData(json1);
                            volleyReqHandler("vendor/driver/editInfoNew", com.android.volley.Request.Method.POST);
                        }
                    } else {
                        // getString throws when "errors" is absent; the outer catch then logs it
                        // and no dialog appears.
                        errors = responseObject.getString("errors");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Message")
                                        .setMessage(errors)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.dismiss();
                                                    // Closing the hosting activity on OK means a
                                                    // rejected upload ends the whole edit screen, not
                                                    // only this dialog.
                                                    getActivity().finish();
                                                } catch (Exception e) {
                                                    GLogger.error(e);
                                                }
                                            }
                                        }).show();
                            }
                        });
                    }
                } catch (Exception _e) {
                    GLogger.error(_e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    // The error code tells the stage apart by fullimg: 1 for the upload, 2 for the
                    // refresh.
                    String text = "VND-DDF-NW" + fullimg;
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", text);
                    GLogger.error(error);
                } catch (Exception _e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Logs the outgoing param map to standard output before returning it.
                String test = oHttpadmClient.getParam().toString();
                System.out.println("sent data " + test);
                return oHttpadmClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Reads the whole file into memory and attaches it as one image/jpeg part whose
                // field name matches the slot's doc_subtype, e.g. type 2 gives field "aadhaar". If
                // the file cannot be read, the error is logged and an empty map is returned, so
                // the request goes out without an image part.
                Map<String, DataPart> params = new HashMap<>();
                try {
                    if (saveUploadFile != null) {
                        FileInputStream stream = new FileInputStream(saveUploadFile);
                        WeakReference<FileInputStream> weakRef = new WeakReference<>(stream);
                        byte[] bitmapData;
                        try {
                            bitmapData = IOUtils.toByteArray(weakRef.get());
                        } finally {
                            // Closing in finally releases the stream even when reading fails; the
                            // weak reference is still reachable here because the strong local
                            // stream keeps the object alive.
                            stream.close();
                        }
                        if (tpye == 0)
                            params.put("voter_id", new DataPart(saveUploadFile.getName(), bitmapData, "image/jpeg"));
                        if (tpye == 1)
                            params.put("voter_back_id", new DataPart(saveUploadFile.getName(), bitmapData, "image/jpeg"));
                        if (tpye == 2)
                            params.put("aadhaar", new DataPart(saveUploadFile.getName(), bitmapData, "image/jpeg"));
                        if (tpye == 3)
                            params.put("aadhaar_back", new DataPart(saveUploadFile.getName(), bitmapData, "image/jpeg"));
                        if (tpye == 4)
                            params.put("pan", new DataPart(saveUploadFile.getName(), bitmapData, "image/jpeg"));
                        if (tpye == 5)
                            params.put("pan_back", new DataPart(saveUploadFile.getName(), bitmapData, "image/jpeg"));
                        if (tpye == 6)
                            params.put("license", new DataPart(saveUploadFile.getName(), bitmapData, "image/jpeg"));
                        if (tpye == 7)
                            params.put("license_back", new DataPart(saveUploadFile.getName(), bitmapData, "image/jpeg"));
                        if (tpye == 8)
                            params.put("pvc_verification", new DataPart(saveUploadFile.getName(), bitmapData, "image/jpeg"));
                    }
                } catch (Exception exp) {
                    GLogger.error(exp);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }
        };
        // The upload gets 30000 as its retry-policy argument, against 5000 for the refresh call.
        oRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        // Uploads go through the app-wide VolleySingleton queue, unlike the refresh, which uses
        // the queue obtained from the HTTP client.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(oRequest);
    }


    /**
     * Posts the raw body held by oHttpadmClient and, on success, replaces
     * EditDriverActivityNew.driverstub with the returned driver and repaints the slots through
     * setSatus. Only the shared driverstub and the views change here; dv and the vnd_ path fields
     * keep the values read in onCreateView.
     */
    private void volleyReqHandler(final String url, int reqType) {
        ProgressDialogClass.DialogShow_Spin(getActivity(), getResources().getString(R.string.loading));
        String api = url;
        // Turns the relative endpoint into a full URL for the given method using the current HTTP
        // client.
        api = oHttpEIClient.getHostUrl(reqType, api);

        // The null JSON body passed here is replaced by the getBody override below, which sends
        // the client's raw data.
        jsonObjectRequest = new JsonObjectRequest(reqType,
                api, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogClass.DialogEnd();
                        Gson gson = new Gson();
                        // A TypeToken keeps the generic argument, so Gson fills DataParser with
                        // Driver objects instead of maps.
                        Type listType = new TypeToken<DataParser<Driver>>() {
                        }.getType();
                        try {
                            DataParser<Driver> driverDataParser = gson.fromJson(response.toString(), listType);
                            if (driverDataParser != null) {
                                if (driverDataParser.isSuccess()) {
                                    // Stores the refreshed driver where the other screens of
                                    // EditDriverActivityNew read it, then repaints the labels and
                                    // thumbnails from it.
                                    EditDriverActivityNew.driverstub = driverDataParser.getData();
                                    setSatus(EditDriverActivityNew.driverstub);
                                } else {
                                    // Server-side errors are listed one per line in a dialog; an
                                    // empty list throws in getErrors, which the catch here logs.
                                    ArrayList<String> _errList = driverDataParser.getErrors();
                                    getErrors("Errors!", _errList);
                                }
                            }
                        } catch (Exception exp) {
                            GLogger.error(exp);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        try {
                            // fullimg is 2 at this point when the refresh was chained from a
                            // successful upload.
                            String text = "VND-DDF-NW" + fullimg;
                            ProgressDialogClass.getAlertErrorCode(getActivity(), "Error", text);

                        } catch (Exception _e) {
                            GLogger.error(_e);
                        }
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

            @Override
            public byte[] getBody() {
                return oHttpadmClient.getRawData();
            }

        };
        // The queue is obtained from the client together with its certificate and the target URL,
        // instead of the shared VolleySingleton queue used for uploads.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), api);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Asks for the permission set that suits the platform level, all under request code 123: on
     * API 33 and above the camera plus media-read permissions; on API 29 and below storage
     * read/write plus camera; on 30–32 storage read plus camera. The request is made through the
     * activity, so the result reaches this fragment's callback only if the activity passes it on.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, GUtil.getMediaReadPermission(), Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO}, 123);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 123);
        }
    }

    /**
     * Mirrors the three platform branches of requestPermission and returns true only when every
     * permission checked in the matching branch is granted; on API 33 and above that includes
     * audio and video reads.
     */
    private boolean checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int result1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
            int result2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO);
            int result3 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO);

            return result == PackageManager.PERMISSION_GRANTED &&
                    result1 == PackageManager.PERMISSION_GRANTED &&
                    result2 == PackageManager.PERMISSION_GRANTED &&
                    result3 == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int result3 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

            return result == PackageManager.PERMISSION_GRANTED &&
                    result1 == PackageManager.PERMISSION_GRANTED &&
                    result3 == PackageManager.PERMISSION_GRANTED;
        } else {
            int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int result2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

            return result == PackageManager.PERMISSION_GRANTED &&
                    result2 == PackageManager.PERMISSION_GRANTED;

        }
    }

    /**
     * Handles only code 123; when everything is granted nothing is launched and the user taps the
     * slot again, otherwise a toast asks for all permissions.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            if (checkStoragePermission()) {

            } else {
                Toast.makeText(getActivity(), "Please Grant All Permission !", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Maps each document group's approval code to a label and colour and loads the stored images
     * with Picasso. A group whose object or approval code is null keeps its current labels and
     * thumbnails. Groups are processed in the order voter, Aadhaar, PAN, licence, certificate, and
     * one shared catch surrounds them all, so an exception in one group leaves every later group
     * unpainted.
     */
    private void setSatus(Driver dv) {
        // Both maps are keyed by the integer approval code; each is read once per call.
        HashMap<Integer, String> dstatus = VendorModel.getDocStatus();
        HashMap<Integer, Integer> color = VendorModel.getDocColor(getActivity());
        // The if has no braces, so the try below is its only body and nothing runs when the driver
        // has no documents.
        if (dv.getDocuments() != null)
            try {
                if (dv.getDocuments().getVoter() != null) {
                    // Front and back share this single approval code, so both labels always show
                    // the same text and colour.
                    String status = dv.getDocuments().getVoter().getIsApproved();
                    if (status != null) {
                        // A non-numeric code throws NumberFormatException, and a code missing from
                        // the map yields null, which throws on toString; either jumps to the catch
                        // at the end.
                        voterftstatus = dstatus.get(Integer.parseInt(status)).toString();
                        tv_voterFrontStatus.setText(voterftstatus);
                        // Assigning the Integer from the colour map to an int unboxes it, so a
                        // code with no colour entry throws here.
                        int clr = color.get(Integer.parseInt(status));
                        tv_voterFrontStatus.setTextColor(clr);

                        voterbckstatus = dstatus.get(Integer.parseInt(status)).toString();
                        tv_voterBackStatus.setText(voterbckstatus);
                        clr = color.get(Integer.parseInt(status));
                        tv_voterBackStatus.setTextColor(clr);

                        // The image URL is hostName plus the stored relative path, e.g. host URL,
                        // "/", then the path from the voter group's front path.
                        String imgName = hostName + dv.getDocuments().getVoter().getFrontPath();
                        if (!status.equalsIgnoreCase("")) {
                            // resize decodes the image to 1280 by 720 before display and noFade
                            // shows it without the fade-in animation.
                            Picasso.get()
                                    .load(imgName)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivfrontVoter);
                        } else {
                            Picasso.get()
                                    .load(R.drawable.upload_img)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivfrontVoter);
                        }
                        imgName = hostName + dv.getDocuments().getVoter().getBackPath();
                        if (!status.equalsIgnoreCase("")) {
                            Picasso.get()
                                    .load(imgName)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivbackVoter);
                        } else {
                            Picasso.get()
                                    .load(R.drawable.upload_img)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivbackVoter);
                        }
                    }
                }

                // Same steps for Aadhaar: one approval code drives both labels and both
                // thumbnails.
                if (dv.getDocuments().getAadhar() != null) {
                    String status = dv.getDocuments().getAadhar().getIsApproved();
                    if (status != null) {

                        adhaarfrntstatus = dstatus.get(Integer.parseInt(status)).toString();
                        tv_adhaarfrontStatus.setText(adhaarfrntstatus);
                        int clr = color.get(Integer.parseInt(status));
                        tv_adhaarfrontStatus.setTextColor(clr);

                        adhaarbackstatus = dstatus.get(Integer.parseInt(status)).toString();
                        tv_adhaarBackStatus.setText(adhaarbackstatus);
                        clr = color.get(Integer.parseInt(status));
                        tv_adhaarBackStatus.setTextColor(clr);

                        String imgName = hostName + dv.getDocuments().getAadhar().getFrontPath();
                        if (!status.equalsIgnoreCase("")) {
                            Picasso.get()
                                    .load(imgName)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivfrontadhar);

                        } else {
                            Picasso.get()
                                    .load(R.drawable.upload_img)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivfrontadhar);
                        }

                        imgName = hostName + dv.getDocuments().getAadhar().getBackPath();
                        if (!status.equalsIgnoreCase("")) {
                            Picasso.get()
                                    .load(imgName)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivbackadhar);

                        } else {
                            Picasso.get()
                                    .load(R.drawable.upload_img)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivbackadhar);
                        }
                    }
                }

                // Same steps for PAN; the front image URL is built inline from hostName and the
                // front path, and imgName is reassigned for the back image.
                if (dv.getDocuments().getPan() != null) {
                    String status = dv.getDocuments().getPan().getIsApproved();
                    if (status != null) {
                        panfrntstatus = dstatus.get(Integer.parseInt(status)).toString();
                        tv_frontPanStatus.setText(panfrntstatus);
                        int clr = color.get(Integer.parseInt(status));
                        tv_frontPanStatus.setTextColor(clr);

                        panbackstatus = dstatus.get(Integer.parseInt(status)).toString();
                        tv_BackPanStatus.setText(panbackstatus);
                        clr = color.get(Integer.parseInt(status));
                        tv_BackPanStatus.setTextColor(clr);

                         String imgName = hostName + status;
                        if (!status.equalsIgnoreCase("")) {
                            Picasso.get()
                                    .load(hostName + dv.getDocuments().getPan().getFrontPath())
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivfrontpan);
                        } else {
                            Picasso.get()
                                    .load(R.drawable.upload_img)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivfrontpan);
                        }
                        imgName = hostName + dv.getDocuments().getPan().getBackPath();
                        if (!status.equalsIgnoreCase("")) {
                            Picasso.get()
                                    .load(imgName)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivbackpan);
                        } else {
                            Picasso.get()
                                    .load(R.drawable.upload_img)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivbackpan);
                        }
                    }
                }
                // Same steps for the licence; noFade and resize are called in the other order
                // here, with the same effect.
                if (dv.getDocuments().getLicence() != null) {
                    String status = dv.getDocuments().getLicence().getIsApproved();
                    if (status != null) {
                        licensefrntStatus = dstatus.get(Integer.parseInt(status)).toString();
                        tv_frontLicenseStatus.setText(licensefrntStatus);
                        int clr = color.get(Integer.parseInt(status));
                        tv_frontLicenseStatus.setTextColor(clr);

                        licenseBckStatus = dstatus.get(Integer.parseInt(status)).toString();
                        tv_backLicenseStatus.setText(licenseBckStatus);
                        clr = color.get(Integer.parseInt(status));
                        tv_backLicenseStatus.setTextColor(clr);

                        String imgName = hostName + dv.getDocuments().getLicence().getFrontPath();
                        if (!status.equalsIgnoreCase("")) {
                            Picasso.get()
                                    .load(imgName)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivfrontlisense);
                        } else {
                            Picasso.get()
                                    .load(R.drawable.upload_img)
                                    .noFade()
                                    .resize(1280, 720)
                                    .into(ivfrontlisense);

                        }
                        imgName = hostName + dv.getDocuments().getLicence().getBackPath();
                        if (!status.equalsIgnoreCase("")) {
                            Picasso.get()
                                    .load(imgName)
                                    .noFade()
                                    .resize(1280, 720)
                                    .into(ivbacklisense);

                        } else {
                            Picasso.get()
                                    .load(R.drawable.upload_img)
                                    .noFade()
                                    .resize(1280, 720)
                                    .into(ivbacklisense);

                        }
                    }
                }

                // The certificate has one image and one label, so only the front path and
                // tv_firmStatus are used.
                if (dv.getDocuments().getPoliceVerificationCertificate() != null) {
                    String status = dv.getDocuments().getPoliceVerificationCertificate().getIsApproved();
                    if (status != null) {
                        firmStatus = dstatus.get(Integer.parseInt(status)).toString();
                        tv_firmStatus.setText(firmStatus);
                        int clr = color.get(Integer.parseInt(status));
                        tv_firmStatus.setTextColor(clr);
                        if (!status.equalsIgnoreCase("")) {
                            Picasso.get()
                                    .load(hostName + dv.getDocuments().getPoliceVerificationCertificate().getFrontPath())
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivmemo);
                        } else {
                            Picasso.get()
                                    .load(R.drawable.upload_img)
                                    .resize(1280, 720)
                                    .noFade()
                                    .into(ivmemo);
                        }
                    }
                }
            } catch (Exception exp) {
                GLogger.error(exp);
            }
    }

    /**
     * Free space in MiB on the external storage volume: available blocks times block size, divided
     * by 1048576 with integer division. E.g. 500000 blocks of 4096 bytes are 2048000000 bytes,
     * giving 1953. The result is also stored in megAvailable.
     */
    private long getInternalMerory() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        megAvailable = availableBlocks * blockSize / 1048576;
        return megAvailable;
    }

    /**
     * Heap still available to the app in MiB: maxMemory minus the used part (totalMemory minus
     * freeMemory), each term converted separately. E.g. max 256, total 64 and free 16 give 256 −
     * 48 = 208.
     */
    private long getHeepMerory() {
        Runtime info = Runtime.getRuntime();
        long usedSize = (info.totalMemory() - info.freeMemory()) / 1048576L;
        return info.maxMemory() / 1048576L - usedSize;

    }

    /**
     * Shows a custom dialog titled with title whose message is every error followed by a newline,
     * e.g. ["a","b"] becomes "a\nb\n". An empty list leaves errString null, so the toString call
     * throws before the dialog is built, and a null list throws at size().
     */
    private void getErrors(String title, ArrayList<String> errList) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View subView = inflater.inflate(R.layout.custom_dialog_notification, null);

        final AlertDialog dialog = new AlertDialog
                .Builder(getActivity())
                .create();
        dialog.setView(subView);
        TextView modalTitle = (TextView) subView.findViewById(R.id.txt_Title);
        TextView modalMessage = (TextView) subView.findViewById(R.id.txt_Message);
        modalTitle.setText(title);
        int listSize = errList.size();
        StringBuilder errString = null;
        if (listSize != 0) {
            errString = new StringBuilder();
            if (listSize >= 1) {
                for (String _err : errList) {
                    errString.append(_err);
                    errString.append("\n");

                }
            }
        }
        modalMessage.setText(errString.toString());
        // Turns the message's web addresses, and then every link type Linkify knows, into
        // clickable links.
        Linkify.addLinks(modalMessage, Linkify.WEB_URLS);
        Linkify.addLinks(modalMessage, Linkify.ALL);
        Button okButton = subView.findViewById(R.id.btn_Ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button only dismisses the dialog; unlike the upload error dialog, it does
                // not finish the activity.
                dialog.dismiss();

            }
        });
        dialog.show();

    }

}
