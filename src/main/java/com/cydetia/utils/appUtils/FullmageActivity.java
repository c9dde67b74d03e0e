/*
 * Shows a vendor's document image full-screen and lets the vendor replace it from the gallery or
 * camera unless the document's status is Approved. onCreate loads the image from the server host
 * plus the image_path extra, shows remarks from ProfileActivityNew.vendormodel and sets the upload
 * button's visibility. The chosen image reaches onActivityResult, is uploaded as a multipart POST
 * whose JSON "data" field and file part depend on imgType, and on success the profile is
 * refetched, stored in ProfileActivityNew.vendormodel and ProfileActivityNew is reopened.
 * saveImgPath and the client's parameter map carry state between these steps.
 */
package com.cydetia.utils.appUtils;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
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
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.httpUtils.VolleyMultipartRequest;
import com.cydetia.utils.httpUtils.VolleySingleton;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendorProfile.activity.ProfileActivityNew;
import com.squareup.picasso.Picasso;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class FullmageActivity extends Activity {

    ImageView imgV;
    String img_file;
    /**
     * Document kind from the imgType extra, 0 to 8; it picks the JSON keys, doc_type and multipart
     * part name in the upload.
     */
    int imgType = 0;
    /**
     * Client that holds the request parameters and headers later read by getParams and getHeaders;
     * it is replaced after a successful upload.
     */
    VolleyVendorClient oHttpadmClient;
    HttpEIClient oHttpEIClient;
    /**
     * Temp file the camera writes into through EXTRA_OUTPUT; its path is copied into saveImgPath.
     */
    private File camImgFile = null;
    /**
     * fileData, oInputStream, oFileIn and params are filled inside getByteData each time Volley
     * builds the multipart body.
     */
    byte[] fileData = null;
    FileInputStream oInputStream = null;
    WeakReference<FileInputStream> oFileIn = null;
    Map<String, DataPart> params = null;
    Button btnupload;
    private Uri uriSavedImage;
    /**
     * Path of the temp file made before launching the picker or camera; onActivityResult and
     * imgUpload read it, so it must be set before a result arrives.
     */
    private String saveImgPath;
    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    private Breadcrumb breadcrumb;
    /**
     * Kept as a field so the Runnable that builds the error dialog can read the server's message.
     */
    private String errors;
    VendorModel vmodel;

    private TextView tv_remarks;

    /**
     * Only the one status whose key is present in the extras gets a value; the rest stay null.
     */
    private String voterftstatus, voterbckstatus, adhaarfrntstatus, adhaarbackstatus, panfrntstatus, panbackstatus, licensefrntStatus, licenseBckStatus, firmStatus;

    public static VendorModel vendormodel;
    String vnd_id;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_in_fullscreen);

        Bundle extra = getIntent().getExtras();
        // Sentry is set up with a before-send hook that drops any event at DEBUG level by
        // returning null and passes all other events through unchanged.
        SentryAndroid.init(this,options -> options.setBeforeSend((event, hint) -> {

            if (SentryLevel.DEBUG.equals(event.getLevel()))
            {
                return null;
            } else {
                return event;
            }
        }));
        try {

            // If the extras are missing, extra is null and the catch below swallows the failure,
            // leaving the image unloaded.
            img_file = extra.getString("image_path");
            imgType = extra.getInt("imgType");
            vnd_id = extra.getString("vnd_id");
            imgV = (ImageView) findViewById(R.id.imageView);
            btnupload = findViewById(R.id.btnupload);
            tv_remarks = findViewById(R.id.tv_remarks);
            // Hidden by default so the button shows only when one of the status checks below says
            // the document is not Approved.
            btnupload.setVisibility(View.GONE);


            oHttpadmClient = new VolleyVendorClient(FullmageActivity.this);
            oHttpEIClient = oHttpadmClient.getHttpInstance();
            // The image URL is the host plus "/" plus the image_path extra, so image_path is
            // expected to be a path relative to the host.
            String url = oHttpEIClient.getHostUrl() + "/";
            url = url + img_file;
            Picasso.with(FullmageActivity.this).load(url).noFade().into(imgV);


            // The checks run in a fixed order and the first status key found wins; each branch
            // reads remarks from the static ProfileActivityNew.vendormodel, which has to be filled
            // before this screen opens.
            if (getIntent().getExtras() != null &&
                    getIntent().getExtras().containsKey("voterftstatus")) {
                voterftstatus = extra.getString("voterftstatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getVoter_remarks());
                // Only "Approved", in any letter case, hides the upload button; any other status,
                // such as "Rejected" or "Pending", shows it.
                if (voterftstatus.equalsIgnoreCase("Approved")) {
                    btnupload.setVisibility(View.GONE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }

            } else if (getIntent().getExtras() != null &&
                    getIntent().getExtras().containsKey("voterbckstatus")) {
                voterbckstatus = extra.getString("voterbckstatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getVoter_remarks());
                if (voterbckstatus.equalsIgnoreCase("Approved")) {
                    btnupload.setVisibility(View.GONE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }

            } else if (getIntent().getExtras() != null &&
                    getIntent().getExtras().containsKey("adhaarfrntstatus")) {
                adhaarfrntstatus = extra.getString("adhaarfrntstatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getAadhar_remarks());
                if (adhaarfrntstatus.equalsIgnoreCase("Approved")) {
                    btnupload.setVisibility(View.GONE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }

            } else if (getIntent().getExtras() != null &&
                    getIntent().getExtras().containsKey("adhaarbackstatus")) {
                adhaarbackstatus = extra.getString("adhaarbackstatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getAadhar_remarks());
                if (adhaarbackstatus.equalsIgnoreCase("Approved")) {
                    btnupload.setVisibility(View.GONE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }

            } else if (getIntent().getExtras() != null &&
                    getIntent().getExtras().containsKey("panfrntstatus")) {
                panfrntstatus = extra.getString("panfrntstatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getPan_remarks());
                if (panfrntstatus.equalsIgnoreCase("Approved")) {
                    btnupload.setVisibility(View.GONE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }

            } else if (getIntent().getExtras() != null &&
                    getIntent().getExtras().containsKey("panbackstatus")) {
                panbackstatus = extra.getString("panbackstatus");
                // Front and back of the same document share one remarks field, as the voter,
                // Aadhaar and license pairs do above and below.
                String remarks = ProfileActivityNew.vendormodel.getPan_remarks();
                tv_remarks.setText(remarks);
                if (panbackstatus.equalsIgnoreCase("Approved")) {
                    btnupload.setVisibility(View.GONE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }

            } else if (getIntent().getExtras() != null &&
                    getIntent().getExtras().containsKey("licensefrntStatus")) {
                licensefrntStatus = extra.getString("licensefrntStatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getLicense_remarks());
                if (licensefrntStatus.equalsIgnoreCase("Approved")) {
                    btnupload.setVisibility(View.GONE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }

            } else if (getIntent().getExtras() != null &&
                    getIntent().getExtras().containsKey("licenseBckStatus")) {
                licenseBckStatus = extra.getString("licenseBckStatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getLicense_remarks());
                if (licenseBckStatus.equalsIgnoreCase("Approved")) {
                    btnupload.setVisibility(View.GONE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }

            } else if (getIntent().getExtras() != null &&
                    getIntent().getExtras().containsKey("firmStatus")) {
                firmStatus = extra.getString("firmStatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getMemo_remarks());
                if (firmStatus.equalsIgnoreCase("Approved")) {
                    btnupload.setVisibility(View.GONE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();

        }

        btnupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh breadcrumb is created on each tap, but only the ones built later are
                // added to Sentry.
                breadcrumb = new Breadcrumb();
                capturePhoto(view);
            }
        });
    }


    @Override
    public void onBackPressed() {

        // Call the Super For Default Implementation
        super.onBackPressed();
        // finish after the default back handling makes sure this screen is closed and not left in
        // the back stack.
        finish();
    }

    public void capturePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FullmageActivity.this);
        builder.setTitle("Choose Image Source");
        // The list index becomes the request code, so Gallery is 0 and Camera is 1, matching the
        // cases in onActivityResult.
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       /*
                             0 = Gallery
                             1 = Camera
                        * */
                        switch (which) {
                            case 1:
                                getCameraIntent(1); //camera
                                break;
                            case 0:
                                getGalleryIntent(0); // image gallery
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Checks permission through AppData, prepares a temp file whose path becomes saveImgPath, and
     * starts the image picker with actionCode as the request code; without permission it asks for
     * it and the user must tap again.
     */
    private void getGalleryIntent(final int actionCode) {

        if (AppData.checkPermission(FullmageActivity.this)) {

            Intent intentPickImg = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // requesting pic type
            intentPickImg.setType("image/*");
            // Temp images go into an "Android/data" subfolder of the app's external Pictures
            // directory; mkdirs is needed because createTempFile fails if the folder is absent.
            File imgFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            imgFile.mkdirs();
            // Name prefix is date, time and a random fraction, for example
            // "<YYYYMMDD>_140509_0.42"; createTempFile then adds its own unique digits before
            // ".jpg".
            String imageNo = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File image = null;
            try {
                image = File.createTempFile(imageNo, ".jpg", imgFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The picker is not told to write here; this path is the destination handed to
            // ImageCompress in onActivityResult.
            saveImgPath = image.getAbsolutePath();

            // file in Android versions less than N(7.0 Nougat, API level 24) it's URI pattern: file:/path/to/your/file.jpg
            // file in Android versions onwards N(7.0 Nougat, API level 24) URI pattern: content://path/to/your/file.jpg
            // to enable the support setting you need to implement FileProvider in your app and
       /* then enableing provider in your projects AndroidManifext.xml file*/

            Uri imgUri;
            // Below API 24 a plain file URI is built; from API 24 on a content URI comes from the
            // FileProvider whose authority is the package name plus ".provider", which must match
            // the provider declared in the manifest.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imgUri = Uri.fromFile(image);
            } else {
                imgUri = FileProvider.getUriForFile(FullmageActivity.this, getPackageName() + ".provider", image);
            }
            uriSavedImage = imgUri; // save uri for further use
            startActivityForResult(intentPickImg, actionCode);

        } else {
            requestPermission();
        }
    }

    /**
     * Same preparation as the gallery path, but the content or file URI is passed as EXTRA_OUTPUT
     * so the camera app writes the full picture into camImgFile, which is what onActivityResult
     * later decodes from saveImgPath.
     */
    private void getCameraIntent(final int actionCode) {

        if (AppData.checkPermission(FullmageActivity.this)) {
            Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imgFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            imgFile.mkdirs();
            String imageNo = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            try {
                camImgFile = File.createTempFile(imageNo, ".jpg", imgFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            saveImgPath = camImgFile.getAbsolutePath();
            // file in Android versions  < N(7.0 Nougat, API level 24) it's URI pattern: file:/path/to/your/file.jpg
            // file in Android versions == N(7.0 Nougat, API level 24) URI pattern: content://path/to/your/file.jpg
            // to enable the support setting you need to implement FileProvider in your app and
            // then enabling provider in your projects AndroidManifext.xml file

            Uri imageUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(camImgFile);
            } else {
                imageUri = FileProvider.getUriForFile(FullmageActivity.this, getPackageName() + ".provider", camImgFile);
            }
            uriSavedImage = imageUri;
            intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

            startActivityForResult(intentPicture, actionCode);
        } else {
            requestPermission();
        }

    }

    //function for temporary getting real path of image
    private String getRealPathFromURI(Uri contentUri) {
        String path = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            path = cursor.getString(column_index);
            cursor.close();
        }

        return path;
    }

    /**
     * Packs the time of day as hour*10000 + minute*100 + second, so 14:05:09 gives 140000 + 500 +
     * 9 = 140509; the result is digits HHMMSS without leading zeros, not a count of seconds.
     */
    private String getCurrentTime() {
        int totalTimeInSeconds = 0;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        totalTimeInSeconds = hour * 10000;
        totalTimeInSeconds += (minutes * 100);
        totalTimeInSeconds += seconds;
        // Log the complete time
        Log.w("TIME:", String.valueOf(totalTimeInSeconds));
        return String.valueOf(totalTimeInSeconds);
    }

    /**
     * Packs the date as year*10000 + month*100 + day; month is taken +1 because Calendar months
     * start at 0, so month 3 and day 7 add 300 + 7 = 307, giving digits YYYYMMDD.
     */
    private String getTodaysDate() {
        int totalDateInSeconds = 0;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        totalDateInSeconds = year * 10000;
        totalDateInSeconds += (month * 100);
        totalDateInSeconds += day;
        // Log an complete date
        Log.w("DATE:", String.valueOf(totalDateInSeconds));
        return String.valueOf(totalDateInSeconds);
    }

    @Override
    public void onActivityResult(int actionCode, int resultCode, Intent data) {
        String imagePath = null;
        Uri _uri = null;
        if (resultCode == FullmageActivity.this.RESULT_OK) {

            // Available heap and storage, in MiB, are recorded before decoding so memory
            // conditions are attached to any later Sentry report.
            breadcrumb = new Breadcrumb();
            breadcrumb.setData("current heap memory available", getHeepMerory());
            breadcrumb.setData("current internal memory available", getInternalMerory());
            Sentry.addBreadcrumb(breadcrumb);

            // The camera may return a null Intent when EXTRA_OUTPUT is set; the camera case below
            // does not need data because it reads saveImgPath directly.
            if (data != null) {
                try {
                    _uri = data.getData();
                    imagePath = saveImgPath;
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            switch (actionCode) {
                case 0: // onActivityResult for gallery action
                    try {
                        File _imgFile = new File(imagePath);
                        // The picked image's URI and the prepared temp path are given to
                        // ImageCompress; its returned path is decoded for display while imgUpload
                        // sends the file at saveImgPath.
                        imagePath = new ImageCompress(FullmageActivity.this).compressImageNew(_uri, saveImgPath);
                        // The returned path is wrapped back into a URI and resolved through
                        // getRealPathFromURI before BitmapFactory decodes it.
                        Bitmap _imgBitmap = BitmapFactory.decodeFile(getRealPathFromURI(Uri.parse(new File(imagePath).toString())));
                        imgUpload(_imgBitmap, imgType);


                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                case 1: // onActivityResult for camera action
                    try {
                        // Reads the picture the camera wrote to saveImgPath through
                        // ImageCaptureLayout with the arguments 100 and 100; the bitmap is only
                        // used for display after a successful upload.
                        Bitmap _imgBitmap = (com.velvavan.lib.ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100)); // get bitmap image
                        imgUpload(_imgBitmap, imgType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Sentry.captureException(e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the JSON "data" parameter for the current imgType and hands the file at saveImgPath
     * to volleyRequestImg; nothing is sent when the client reports no connection.
     */
    private void imgUpload(Bitmap _imgBitmap, int imgType) {
        try {
            File saveUploadFile = new File(saveImgPath);
            if (oHttpadmClient.isConnected()) {
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                JSONObject object = new JSONObject();
                // Each document kind writes its own name key plus a shared doc_type per pair, e.g.
                // imgType 5 puts pan_back_name, doc_type "4" and doc_subtype "pan_back"; a value
                // outside 0 to 8 sends only vendorPic.
                if (imgType == 0) {
                    object.put("voter_id_name", saveUploadFile.getName());
                    object.put("doc_type", "2");
                    object.put("doc_subtype", "voter_id");
                }
                if (imgType == 1) {
                    object.put("voter_back_id_name", saveUploadFile.getName());
                    object.put("doc_type", "2");
                    object.put("doc_subtype", "voter_back_id");
                }
                if (imgType == 2) {
                    object.put("aadhaar_name", saveUploadFile.getName());
                    object.put("doc_type", "3");
                    object.put("doc_subtype", "aadhaar");
                }
                if (imgType == 3) {
                    object.put("aadhaar_back_name", saveUploadFile.getName());
                    object.put("doc_type", "3");
                    object.put("doc_subtype", "aadhaar_back");
                }
                if (imgType == 4) {
                    object.put("pan_name", saveUploadFile.getName());
                    object.put("doc_type", "4");
                    object.put("doc_subtype", "pan");
                }
                if (imgType == 5) {
                    object.put("pan_back_name", saveUploadFile.getName());
                    object.put("doc_type", "4");
                    object.put("doc_subtype", "pan_back");
                }
                if (imgType == 6) {
                    object.put("license_name", saveUploadFile.getName());
                    object.put("doc_type", "5");
                    object.put("doc_subtype", "license");
                }
                if (imgType == 7) {
                    object.put("license_back_name", saveUploadFile.getName());
                    object.put("doc_type", "5");
                    object.put("doc_subtype", "license_back");
                }
                if (imgType == 8) {
                    object.put("memorandum_name", saveUploadFile.getName());
                    object.put("doc_type", "6");
                    object.put("doc_subtype", "memorandum");
                }

                object.put("vendorPic", "1");
                // The parameter must be set before the request is queued, because the request's
                // getParams reads it back from oHttpadmClient when Volley builds the body.
                oHttpadmClient.setParam("data", object.toString());
                breadcrumb = new Breadcrumb();
                breadcrumb.setData("FullImageActivity request", object.toString());
                Sentry.addBreadcrumb(breadcrumb);
                volleyRequestImg("vendor/users/edit_new", Request.Method.POST, saveUploadFile, _imgBitmap, imgType); // execute POST Method for updloading img
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }

    }

    /**
     * Sends the multipart POST to the host URL for the given path, showing a spinner until a
     * response or error, then on success shows the new bitmap and refetches the profile; method is
     * only used to build the URL.
     */
    private void volleyRequestImg(String URL, int method, final File saveUploadFile, final Bitmap _imgBitmap, final int imgType) {
        String url_ = oHttpEIClient.getHostUrl(method, URL);
        ProgressDialogClass.DialogShow_Spin(FullmageActivity.this, "Loading...");

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url_,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        ProgressDialogClass.DialogEnd();
                        // The body is decoded with the platform's default charset and parsed as
                        // JSON; a missing or non-boolean "success" counts as failure through
                        // optBoolean.
                        String resultResponse = new String(response.data);
                        try {
                            breadcrumb = new Breadcrumb();
                            breadcrumb.setData("FullImageActivity response", resultResponse);
                            Sentry.addBreadcrumb(breadcrumb);
                            JSONObject result = new JSONObject(resultResponse);
                            boolean success = result.optBoolean("success");
                            if (success) {
                                // Each of imgType 0 to 8 sets the same bitmap, so the preview is
                                // updated for every known document kind and left unchanged for any
                                // other value.
                                if (imgType == 0) {
                                    imgV.setImageBitmap(_imgBitmap);
                                }
                                if (imgType == 1) {
                                    imgV.setImageBitmap(_imgBitmap);
                                }
                                if (imgType == 2) {
                                    imgV.setImageBitmap(_imgBitmap);
                                }
                                if (imgType == 3) {
                                    imgV.setImageBitmap(_imgBitmap);
                                } else if (imgType == 4) {
                                    imgV.setImageBitmap(_imgBitmap);

                                } else if (imgType == 5) {
                                    imgV.setImageBitmap(_imgBitmap);

                                } else if (imgType == 6) {
                                    imgV.setImageBitmap(_imgBitmap);
                                } else if (imgType == 7) {
                                    imgV.setImageBitmap(_imgBitmap);
                                } else if (imgType == 8) {
                                    imgV.setImageBitmap(_imgBitmap);
                                }
                                if (oHttpadmClient.isConnected()) {

                                    // A new client is made before the profile fetch, so that
                                    // request reads params and headers from the new object rather
                                    // than the one setParam filled.
                                    oHttpadmClient = new VolleyVendorClient(FullmageActivity.this);
                                    oHttpEIClient = oHttpadmClient.getHttpInstance();
                                    // Method 0 is Volley's GET; the response handler in setRequest
                                    // replaces ProfileActivityNew.vendormodel and closes this
                                    // screen.
                                    setRequest("vendor/users/editinfo", 0);
                                }

                                System.out.println("" + response.data.toString());
                            } else {
                                // getString throws when "errors" is absent; the outer catch then
                                // reports it to Sentry and no dialog is shown.
                                errors = result.getString("errors");
                                breadcrumb = new Breadcrumb();
                                breadcrumb.setData("FullImageActivity errors", errors);
                                Sentry.addBreadcrumb(breadcrumb);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        new AlertDialog.Builder(FullmageActivity.this)
                                                .setTitle("Message")
                                                .setMessage(errors)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            dialog.dismiss();
                                                            // Pressing OK on the error dialog closes this
                                                            // screen, so the vendor returns to the previous
                                                            // screen after a rejected upload.
                                                            finish();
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
                // The error toast shows before the spinner is dismissed; a failure while
                // dismissing is reported to Sentry.
                Toast.makeText(FullmageActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                try {
                    ProgressDialogClass.DialogEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        }) {

            /*
             * Form parameters sent along with the image
             * */
            @Override
            protected Map<String, String> getParams() {
                System.out.println("all_data" + oHttpadmClient.getParam().toString());
                return oHttpadmClient.getParam();
            }

            /*
             * Image file sent under the part name matching the document type
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // Reads the whole file into memory and adds it under the part name for imgType,
                // e.g. imgType 3 gives part "aadhaar_back"; any other imgType leaves the map
                // empty.
                params = new HashMap<>();
                try {
                    if (saveUploadFile != null) {
                        oInputStream = new FileInputStream(saveUploadFile);
                        oFileIn = new WeakReference<FileInputStream>(oInputStream);
                        fileData = IOUtils.toByteArray(oFileIn.get());
                        if (imgType == 0) {
                            params.put("voter_id", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (imgType == 1) {
                            params.put("voter_back_id", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (imgType == 2) {
                            params.put("aadhaar", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (imgType == 3) {
                            params.put("aadhaar_back", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (imgType == 4) {
                            params.put("pan", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (imgType == 5) {
                            params.put("pan_back", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (imgType == 6) {
                            params.put("license", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));

                        }
                        if (imgType == 7) {
                            params.put("license_back", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (imgType == 8) {
                            params.put("memorandum", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        // After a normal close the field is nulled, so the finally's closeQuietly
                        // does nothing; on an exception the stream is still open and finally
                        // closes it.
                        oInputStream.close();
                        oInputStream = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                } finally {
                    IOUtils.closeQuietly(oInputStream);
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpadmClient.getHeader();
            }
        };
        // The upload goes through VolleySingleton's queue, while the profile fetch in setRequest
        // uses a queue built from the client's certificate.
        multipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        VolleySingleton.getInstance(FullmageActivity.this).addToRequestQueue(multipartRequest);
    }

    /**
     * Fetches the vendor profile and, when "success" reads as "true", turns "data" into a
     * VendorModel, stores it in the static ProfileActivityNew.vendormodel, opens
     * ProfileActivityNew with page "fullpage" and finishes; any other status only dismisses the
     * spinner.
     */
    private void setRequest(String url, int method) {
        ProgressDialogClass.DialogShow_Spin(FullmageActivity.this, "Loading...");
        String url_ = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, url_, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                try {
                    breadcrumb = new Breadcrumb();
                    breadcrumb.setData("FullImageActivity Image Show response", response);
                    Sentry.addBreadcrumb(breadcrumb);
                    JSONObject resultJSON = new JSONObject(response);
                    // The value is read as a string and compared ignoring case, so both a JSON
                    // boolean true and the text "true" pass.
                    String status = resultJSON.getString("success");
                    if (status.equalsIgnoreCase("true")) {

                        JSONObject objdata = resultJSON.getJSONObject("data");
                        vmodel = new VendorModel();
                        vmodel.setJsonToVModel(objdata);

                        ProfileActivityNew.vendormodel = vmodel;
                        Intent intent = new Intent(FullmageActivity.this, ProfileActivityNew.class);
                        intent.putExtra("page", "fullpage");
                        startActivity(intent);
                        finish();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                Toast.makeText(FullmageActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                breadcrumb = new Breadcrumb();
                breadcrumb.setData("FullImageActivity Image Show errorresponse", error);
                Sentry.addBreadcrumb(breadcrumb);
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
        };
        // The queue is built per request from the client's certificate and the target URL, unlike
        // the upload that goes through the shared VolleySingleton queue.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), url_);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Requests CAMERA then WRITE_EXTERNAL_STORAGE with code 123; the order fixes which index each
     * result has in onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With the request order above, locationAccepted holds the CAMERA result at index 0 and
        // cameraAccepted the storage result at index 1; a denial only shows a toast, and the
        // chooser is not reopened.
        if (requestCode == 123 && grantResults.length > 0) {
            boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (!locationAccepted || !cameraAccepted) {
                Toast.makeText(FullmageActivity.this, "Please Grant All Permission !", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Holds the last value computed by getInternalMerory.
     */
    long megAvailable;

    /**
     * Returns free space in MiB on the external storage path as block size times available blocks;
     * the long getters are used from API 18 on, e.g. 4096 bytes times 262144 blocks gives
     * 1073741824 bytes, which is 1024.
     */
    private long getInternalMerory() {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = 0;
        if (android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getBlockSizeLong()
                    * stat.getAvailableBlocksLong();
        } else {
            bytesAvailable = (long) stat.getBlockSize()
                    * (long) stat.getAvailableBlocks();
        }
        megAvailable = bytesAvailable / (1024 * 1024);
        return megAvailable;
    }

    private long getHeepMerory() {

        final Runtime runtime = Runtime.getRuntime();
        // Used heap is allocated minus free memory; each figure is divided by 1048576 on its own,
        // truncating, e.g. max 256, total 64, free 16 gives 256 - 48 = 208 MiB left before the
        // heap limit.
        long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        final long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
        final long availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;

        return availHeapSizeInMB;

    }

}
