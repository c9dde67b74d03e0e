/*
 * Shows one of a driver's document images full screen and lets the user replace it when its status
 * is not Approved. onCreate loads the image from the server host plus the passed path, reads
 * remarks from the static EditDriverActivityNew.driverstub and sets the upload button's
 * visibility. Tapping upload opens a Gallery/Camera chooser, and the chosen source's request code
 * comes back in onActivityResult, which calls imgUpload to build the form fields for imgType and
 * send a multipart request. On success a second request fetches the driver by id, stores it back
 * in EditDriverActivityNew.driverstub and reopens EditDriverActivityNew before this screen
 * finishes. saveImgPath, imgType, drv_id and fullimg are shared across these steps.
 */
package com.cydetia.driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.DriverModel;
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
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FullmageDriverActivity extends Activity {

    /**
     * Holds the headers, form params and raw body that the request objects' overrides read back;
     * imgUpload and the upload success handler set its contents before each request.
     */
    VolleyVendorClient oHttpadmClient;
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    private JsonObjectRequest jsonObjectRequest;

    /**
     * Supplies the host URL and a request queue; taken again from oHttpadmClient before each
     * upload.
     */
    HttpEIClient oHttpEIClient;

    ImageView imgV;
    /**
     * Server-relative image path from the image_path extra, appended to the host URL in onCreate.
     */
    String img_file;

    TextView tv_remarks;
    private String voterftstatus;
    private String voterbckstatus;
    private String adhaarfrntstatus;
    private String adhaarbackstatus;
    private String panfrntstatus;
    private String panbackstatus;
    /**
     * Driver id from the extras; sent in the upload form and parsed with Integer.parseInt for the
     * refresh request, so it must be numeric for the refresh to happen.
     */
    String drv_id;
    private String licensefrntStatus;
    private String licenseBckStatus;
    private String firmStatus;
    public static VendorModel vendormodel;
    DriverModel drvmodel;

    Button btnupload;

    /**
     * Path of the file whose bytes are uploaded: the camera's temp file, or for the gallery the
     * picked image's resolved path.
     */
    private String saveImgPath;
    /**
     * File the camera app writes into through EXTRA_OUTPUT; read again in onActivityResult for
     * request code 1.
     */
    private File camImgFile = null;

    private Uri uriSavedImage;

    /**
     * Server error text, kept in a field so the UI-thread Runnable can read it.
     */
    private String errors;
    /**
     * Selects the document slot, 0 to 8; the same value picks the form fields in imgUpload and the
     * file part name in getByteData.
     */
    int imgType=0;

    /**
     * Suffix of the network error code shown to the user: 2 while the upload is pending, back to 1
     * once it succeeds, so VND-FIDA-NW2 means the upload failed and VND-FIDA-NW1 means the later
     * refresh failed.
     */
    int fullimg =1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_in_fullscreen);
        GLogger.init(this);
        // All setup below, including finding the views, runs only when the intent carries extras.
        Bundle in = getIntent().getExtras();
        try {
            if (in != null) {
                img_file = in.getString("image_path");
                imgType = in.getInt("imgType");
                drv_id = in.getString("drv_id");
                imgV = findViewById(R.id.imageView);
                btnupload = findViewById(R.id.btnupload);
                tv_remarks = findViewById(R.id.tv_remarks);
                oHttpadmClient = new VolleyVendorClient(this);
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                String host_url = oHttpEIClient.getHostUrl() + "/";
                // With host H and image_path p/x.jpg this gives H/p/x.jpg.
                String imageUri = host_url + img_file;
                // Picasso loads the image asynchronously; noFade shows it without the fade-in
                // animation.
                Picasso.get().load(imageUri).noFade().into(imgV);

                // Only the first status key present decides the remarks and upload button
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("voterftstatus")) {
                    voterftstatus = in.getString("voterftstatus");
                    // Remarks come from the static driver that EditDriverActivityNew holds, so it
                    // must be loaded before this screen starts; the front and back of one document
                    // show the same remarks.
                    tv_remarks.setText(EditDriverActivityNew.driverstub.getDocuments().getVoter().getRemarks());
                    // A status equal to Approved in any letter case hides the upload button; any
                    // other text, including an empty string, shows it.
                    if (voterftstatus.equalsIgnoreCase("Approved")) {
                        btnupload.setVisibility(View.GONE);
                    } else {
                        btnupload.setVisibility(View.VISIBLE);

                    }
                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("voterbckstatus")) {
                    voterbckstatus = in.getString("voterbckstatus");
                    tv_remarks.setText(EditDriverActivityNew.driverstub.getDocuments().getVoter().getRemarks());
                    if (voterbckstatus.equalsIgnoreCase("Approved")) {
                        btnupload.setVisibility(View.GONE);
                    } else {
                        btnupload.setVisibility(View.VISIBLE);
                    }
                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("adhaarfrntstatus")) {
                    adhaarfrntstatus = in.getString("adhaarfrntstatus");
                    tv_remarks.setText(EditDriverActivityNew.driverstub.getDocuments().getAadhar().getRemarks());

                    if (adhaarfrntstatus.equalsIgnoreCase("Approved")) {
                        btnupload.setVisibility(View.GONE);
                    } else {
                        btnupload.setVisibility(View.VISIBLE);
                    }
                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("adhaarbackstatus")) {
                    adhaarbackstatus = in.getString("adhaarbackstatus");
                    tv_remarks.setText(EditDriverActivityNew.driverstub.getDocuments().getAadhar().getRemarks());
                    if (adhaarbackstatus.equalsIgnoreCase("Approved")) {
                        btnupload.setVisibility(View.GONE);
                    } else {
                        btnupload.setVisibility(View.VISIBLE);
                    }
                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("panfrntstatus")) {
                    tv_remarks.setText(EditDriverActivityNew.driverstub.getDocuments().getPan().getRemarks());
                    panfrntstatus = in.getString("panfrntstatus");
                    if (panfrntstatus.equalsIgnoreCase("Approved")) {
                        btnupload.setVisibility(View.GONE);
                    } else {
                        btnupload.setVisibility(View.VISIBLE);
                    }
                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("panbackstatus")) {
                    panbackstatus = in.getString("panbackstatus");
                    tv_remarks.setText(EditDriverActivityNew.driverstub.getDocuments().getPan().getRemarks());
                    if (panbackstatus.equalsIgnoreCase("Approved")) {
                        btnupload.setVisibility(View.GONE);
                    } else {
                        btnupload.setVisibility(View.VISIBLE);
                    }
                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("licensefrntStatus")) {
                    licensefrntStatus = in.getString("licensefrntStatus");
                    tv_remarks.setText(EditDriverActivityNew.driverstub.getDocuments().getLicence().getRemarks());
                    // Only this branch checks for null, so a null front-licence status shows the
                    // button instead of throwing.
                    if (licensefrntStatus != null && licensefrntStatus.equalsIgnoreCase("Approved")) {
                        btnupload.setVisibility(View.GONE);
                    } else {
                        btnupload.setVisibility(View.VISIBLE);
                    }
                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("licenseBckStatus")) {
                    licenseBckStatus = in.getString("licenseBckStatus");
                    tv_remarks.setText(EditDriverActivityNew.driverstub.getDocuments().getLicence().getRemarks());
                    if (licenseBckStatus.equalsIgnoreCase("Approved")) {
                        btnupload.setVisibility(View.GONE);
                    } else {
                        btnupload.setVisibility(View.VISIBLE);
                    }
                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("firmStatus")) {
                    firmStatus = in.getString("firmStatus");
                    // The firm status shows the police verification certificate's remarks.
                    tv_remarks.setText(EditDriverActivityNew.driverstub.getDocuments().getPoliceVerificationCertificate().getRemarks());
                    if (firmStatus.equalsIgnoreCase("Approved")) {
                        btnupload.setVisibility(View.GONE);
                    } else {
                        btnupload.setVisibility(View.VISIBLE);
                    }
                }

            }
        } catch (Exception e) {

            // A failure in any step above, such as a missing document in driverstub, is only
            // logged and the screen keeps whatever was set before it.
            GLogger.error(e);
            GLogger.error(e);
        }

        btnupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap reopens the source chooser, so a user can start another upload while
                // one is pending.
                capturePhoto(view);

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    public void capturePhoto(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Image Source");
        // The item index becomes the request code: 0 for Gallery, 1 for Camera, matching the
        // switch in onActivityResult.
        CharSequence[] chr = {"Gallery", "Camera"};
        builder.setItems(chr, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface variDialog, int vari) {
                switch (vari) {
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
     * Creates a temp .jpg and records its path in saveImgPath before the picker opens; on return
     * the picked image's path replaces it and the upload reads from there. Without permission it
     * only requests it, and the user must tap again after granting.
     */
    private void getGalleryIntent(int req) {
        if (AppData.checkPermission(this)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // setType clears the URI passed to the constructor, so the picker is resolved by the
            // image MIME type.
            intent.setType("image/*");

            // Files go into a subfolder of the app's external pictures directory; the mkdirs
            // result is ignored, so an existing folder is fine.
            File imgStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            imgStorageDir.mkdirs();

            // The date number, time number and a random double make the prefix distinct per call;
            // createTempFile also adds its own digits.
            String currentDateTime = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();

            File f = null;
            try {
                f = File.createTempFile(currentDateTime, ".jpg", imgStorageDir);
            } catch (IOException e) {
                GLogger.error(e);
                GLogger.error(e);
                // If the temp file can't be created the picker never opens and nothing else
                // changes.
                return;
            }
            saveImgPath = f.getAbsolutePath();
            // The authority must match a FileProvider declared for this app, or getUriForFile
            // throws and the picker is not started.
            uriSavedImage = FileProvider.getUriForFile(this, getPackageName() + ".provider", f);
            startActivityForResult(intent, req);
        } else {
            requestPermission();
        }
    }

    private void getCameraIntent(int req) {
        if (AppData.checkPermission(this)) {
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imgStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            imgStorageDir.mkdirs();

            String currentDateTime = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();

            try {
                camImgFile = File.createTempFile(currentDateTime, ".jpg", imgStorageDir);
            } catch (IOException ex) {
                GLogger.error(ex);
                GLogger.error(ex);
                return;
            }
            saveImgPath = camImgFile.getAbsolutePath();
            uriSavedImage = FileProvider.getUriForFile(this, getPackageName() + ".provider", camImgFile);
            // The camera app writes the full photo into this file, so the upload later reads it
            // from disk rather than from the returned intent.
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(takePicture, req);

        } else requestPermission();
    }

    private String getRealPathFromURI(Uri contentURI) {
        String result = null;
        // A query with no projection returns all columns; a null cursor means the URI can't be
        // queried, so its raw path is used as the file path.
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            try {
                // Reads the file-path column of the first row; if that column is absent its index
                // is -1 and getString throws, which the caller's catch logs.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            } finally {
                // Closed in finally so the cursor is released even when reading throws.
                cursor.close();
            }
        }

        return result;
    }

    private String getCurrentTime() {
        String time;
        Calendar timeCal = Calendar.getInstance();
        // Packs hour, minute and second into one number: 14:05:09 gives 140509, while 09:05:09
        // gives 90509 since no leading zero is kept.
        int hourv = timeCal.get(Calendar.HOUR_OF_DAY) * 10000 + timeCal.get(Calendar.MINUTE) * 100 + timeCal.get(Calendar.SECOND);
        time = String.valueOf(hourv);
        Log.w("TIME:", String.valueOf(hourv));
        return time;
    }

    private String getTodaysDate() {
        String date;
        Calendar dateCal = Calendar.getInstance();
        // MONTH is zero-based, so 1 is added; year*10000 + month*100 + day keeps month and day in
        // the last four digits, so month 3 day 7 ends in 0307.
        int datev = dateCal.get(Calendar.YEAR) * 10000 + (dateCal.get(Calendar.MONTH) + 1) * 100 + dateCal.get(Calendar.DAY_OF_MONTH);
        date = String.valueOf(datev);
        Log.w("DATE:", String.valueOf(datev));
        return date;
    }


    @Override
    public void onActivityResult(int req, int res, Intent data) {
        // A cancelled picker or camera returns a result other than RESULT_OK, and then nothing is
        // uploaded.
        if (res == Activity.RESULT_OK) {


            String realPath = null;
            try {
                // For the gallery the picked content URI is resolved to a file path, which
                // replaces the temp path set before the picker opened, because imgUpload reads
                // saveImgPath.
                if (data != null && req == 0) {
                    realPath = getRealPathFromURI(data.getData());
                    saveImgPath = realPath;

                }


            } catch (Exception ex) {
                GLogger.error(ex);
                GLogger.error(ex);
            }

            switch (req) {

                case 0: {
                    try {
                        // If no path was resolved, realPath is null and toString throws; the catch
                        // logs it and no upload happens.
                        imgUpload(new File(realPath.toString()), imgType);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }

                    break;
                }
                case 1: {

                    try {
                        // camImgFile is the file the camera wrote into, and saveImgPath already
                        // points at the same file.
                        imgUpload(new File(camImgFile.toString()), imgType);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }

                    break;
                }
            }

        }

    }

    /**
     * The data argument is only forwarded; the bytes actually sent come from saveImgPath. When the
     * client reports no connection nothing is sent and no message is shown.
     */
    private void imgUpload(File data, int imgType) {

        try {
            File img_file_path = new File(saveImgPath);
            JSONObject  param = new JSONObject();


            if(oHttpadmClient.isConnected()){

                oHttpEIClient = oHttpadmClient.getHttpInstance();
                param.put("drv_id", drv_id);

                // Each imgType adds its own name field and a doc_type/doc_subtype pair; front and
                // back of one document share doc_type and differ only in subtype. A value outside
                // 0 to 8 sends only drv_id.
                if(imgType == 0){

                    param.put("voter_id_name", img_file_path.getName());
                    param.put("doc_type", "2");
                    param.put("doc_subtype", "voter_id");

                }
                if(imgType == 1){

                    param.put("voter_back_id_name", img_file_path.getName());
                    param.put("doc_type", "2");
                    param.put("doc_subtype", "voter_back_id");

                }
                if(imgType == 2){

                    param.put("aadhaar_name", img_file_path.getName());
                    param.put("doc_type", "3");
                    param.put("doc_subtype", "aadhaar");

                }
                if(imgType == 3){

                    param.put("aadhaar_back_name", img_file_path.getName());
                    param.put("doc_type", "3");
                    param.put("doc_subtype", "aadhaar_back");

                }
                if(imgType == 4){

                    param.put("pan_name", img_file_path.getName());
                    param.put("doc_type", "4");
                    param.put("doc_subtype", "pan");

                }
                if(imgType == 5){

                    param.put("pan_back_name", img_file_path.getName());
                    param.put("doc_type", "4");
                    param.put("doc_subtype", "pan_back");

                }
                if(imgType == 6){

                    param.put("license_name", img_file_path.getName());
                    param.put("doc_type", "5");
                    param.put("doc_subtype", "license");

                }
                if(imgType == 7){

                    param.put("license_back_name", img_file_path.getName());
                    param.put("doc_type", "5");
                    param.put("doc_subtype", "license_back");

                }
                if(imgType == 8){

                    param.put("verification_name", img_file_path.getName());
                    param.put("doc_type", "7");
                    param.put("doc_subtype", "pvc_verification");

                }
                // The whole object goes as one form field named data, which the multipart
                // request's getParams returns.
                oHttpadmClient.setParam("data", param.toString());
                // Marks the upload phase so a network error shows VND-FIDA-NW2.
                fullimg = 2;
                volleyRequestImg("vendor/driver/editDoc", Request.Method.POST, img_file_path, data,imgType);
            }
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);

        }

    }

    private void volleyRequestImg(final String _uri, int METHOD, File swap_file_path, File directswap_file_path,int imgType) {
        // The URL is built from METHOD and the path, but the multipart request below is always
        // sent as POST.
        String _url = oHttpEIClient.getHostUrl(METHOD, _uri);
        // The spinner is closed by DialogEnd in both the response and the error listener.
        ProgressDialogClass.DialogShow_Spin(this,"Loading...");
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, _url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                ProgressDialogClass.DialogEnd();
                String resultResponse = new String(response.data);
                try {
                    JSONObject resObj = new JSONObject(resultResponse);
                    // optBoolean treats a missing or non-boolean success field as false, sending
                    // the reply to the error branch.
                    if (resObj.optBoolean("success")) {
                        fullimg =1;
                        if (oHttpadmClient.isConnected()) {
                            oHttpadmClient = new VolleyVendorClient(FullmageDriverActivity.this);
                            oHttpEIClient = oHttpadmClient.getHttpInstance();
                            // The refresh body is a Driver with only its id set, serialized by
                            // Gson and sent as raw data.
                            Driver driverStub = new Driver();
                            // parseInt throws on a non-numeric drv_id; the outer catch logs it and
                            // the spinner is already closed, so the screen just stays open.
                            driverStub.setId(Integer.parseInt(drv_id));
                            Gson gson = new Gson();
                            String data = gson.toJson(driverStub);
                            oHttpadmClient.setRawData(data);
                            volleyReqHandler("vendor/driver/editInfoNew", Request.Method.POST);
                        }
                        System.out.println(""+response.data.toString());
                    } else {
                        // getString throws if errors is missing, and then the failure is only
                        // logged and no dialog is shown.
                        errors =resObj.getString("errors") ;
                        // The dialog is posted to the UI thread; pressing OK closes it and also
                        // finishes this screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(FullmageDriverActivity.this)
                                        .setTitle("Message")
                                        .setMessage(errors)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                            finish();
                                        } catch (Exception e) {
                                            GLogger.error(e);
                                            GLogger.error(e);
                                        }
                                    }
                                })
                                        .show();
                            }
                        });
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    ProgressDialogClass.DialogEnd();
                    // Upload network failures show the code with the current fullimg, which is 2
                    // at this point.
                    ProgressDialogClass.getAlertErrorCode(FullmageDriverActivity.this,"Error","VND-FIDA-NW"+fullimg);
                }catch (Exception e){
                    GLogger.error(e);
                    GLogger.error(e);
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Returns the params set in imgUpload, that is the data field holding the JSON
                // text.
                return oHttpadmClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Builds the single file part; if the file can't be read the catch logs it and an
                // empty map is returned, so the form goes without an image.
                Map<String, DataPart> params = new HashMap<>();
                try {
                    byte[] proofImage ;
                    WeakReference<FileInputStream> imgInputStream ;
                    if (swap_file_path != null) {
                        // The whole file is read into memory, and the stream is closed in finally
                        // whether or not reading succeeds.
                        FileInputStream imageStream = new FileInputStream(swap_file_path);
                        imgInputStream = new WeakReference<>(imageStream);
                        try {
                            proofImage = IOUtils.toByteArray(imgInputStream.get());
                        } finally {
                            imageStream.close();
                        }
                        // The part name equals the doc_subtype that imgUpload sent for the same
                        // imgType, and the content type is always image/jpeg whatever the file's
                        // format.
                        if(imgType == 0){
                              params.put("voter_id", new DataPart(swap_file_path.getName(), proofImage, "image/jpeg"));
                        }
                        if(imgType == 1){
                            params.put("voter_back_id", new DataPart(swap_file_path.getName(), proofImage, "image/jpeg"));
                        }
                        if(imgType == 2){
                            params.put("aadhaar", new DataPart(swap_file_path.getName(), proofImage, "image/jpeg"));

                        }
                        if(imgType == 3){
                            params.put("aadhaar_back", new DataPart(swap_file_path.getName(), proofImage, "image/jpeg"));

                        }
                        if(imgType == 4){
                            params.put("pan", new DataPart(swap_file_path.getName(), proofImage, "image/jpeg"));

                        }
                        if(imgType == 5){
                            params.put("pan_back", new DataPart(swap_file_path.getName(), proofImage, "image/jpeg"));

                        }
                        if(imgType == 6){
                            params.put("license", new DataPart(swap_file_path.getName(), proofImage, "image/jpeg"));

                        }
                        if(imgType == 7){
                            params.put("license_back", new DataPart(swap_file_path.getName(), proofImage, "image/jpeg"));

                        }
                        if(imgType == 8){
                            params.put("pvc_verification", new DataPart(swap_file_path.getName(), proofImage, "image/jpeg"));
                        }
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }
                return params;
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from the same shared client that holds the form params.
                return oHttpadmClient.getHeader();
            }
        };

        // adding request to request queue
        volleyMultipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        // The upload passes 30000 to the retry policy where the refresh passes 5000, and it goes
        // through the app-wide VolleySingleton queue.
        VolleySingleton.getInstance(this).addToRequestQueue(volleyMultipartRequest);

    }

    /**
     * Sends the raw body set on oHttpadmClient to the given path, parses the reply as a DataParser
     * of Driver and, on success, stores that driver in EditDriverActivityNew.driverstub and
     * reopens that screen.
     */
    private void volleyReqHandler(final String _uri, int METHOD) {

        ProgressDialogClass.DialogShow_Spin(this,getResources().getString(R.string.loading));

        final String _url = oHttpEIClient.getHostUrl(METHOD, _uri);

        // The null JSON body is replaced by the getBody override, so the bytes sent are the Gson
        // text given to setRawData.
        jsonObjectRequest = new JsonObjectRequest(
                METHOD,
                _url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response){

                        ProgressDialogClass.DialogEnd();
                        Gson gson = new Gson();

                        final Type type= new TypeToken<DataParser<Driver>>(){}.getType();
                        DataParser<Driver> earningsDataParser = gson.fromJson(response.toString(),type);
                        // On a null or non-success reply only the spinner is closed and this
                        // screen stays open.
                        if (earningsDataParser != null && earningsDataParser.isSuccess()) {

                            // This static driver is what onCreate reads remarks from, so the
                            // reopened screen sees the updated documents.
                            EditDriverActivityNew.driverstub=earningsDataParser.getData();

                            Intent intent = new Intent(FullmageDriverActivity.this, EditDriverActivityNew.class);
                            intent.putExtra("page","fullpage");
                            intent.putExtra("drv_id",drv_id);
                            startActivity(intent);
                            // Finishing after startActivity keeps this screen off the back stack.
                            finish();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialogClass.DialogEnd();
                try{
                    // fullimg was reset to 1 when the upload succeeded, so a failure here shows
                    // VND-FIDA-NW1.
                    ProgressDialogClass.getAlertErrorCode(FullmageDriverActivity.this,"Error","VND-FIDA-NW"+fullimg);
                }catch (Exception e){
                    GLogger.error(e);
                    GLogger.error(e);
                }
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

            @Override
            public byte[] getBody() {
                return oHttpadmClient.getRawData();
            }
        };

        // Unlike the upload, this queue comes from the http client, built with the client's
        // certificate and this URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), _url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest) ;
    }

    /**
     * Downloads a bitmap from a URL on a background thread and sets it on the given ImageView on
     * the UI thread.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only the first URL is used; any failure is logged and leaves the result null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                GLogger.error(e);
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // A null result clears the image view.
            bmImage.setImageBitmap(result);

        }
    }

    private void requestPermission() {
        // Request code 123 is matched in onRequestPermissionsResult, and the array order fixes the
        // result indexes: 0 camera, 1 phone state, 2 storage.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE},
                123);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // An empty result array means the request was interrupted, and it is ignored.
                if (grantResults.length > 0) {
                    boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Index 1, phone state, is not checked; the toast only asks again and doesn't
                    // retry the pick, so the user has to tap upload once more.
                    boolean readExternalFile = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (!cameraPermission || !readExternalFile) {
                        Toast.makeText(this, "Please Grant All Permission !", Toast.LENGTH_LONG).show();
                    }
                }

            }
            break;
        }
    }
}
