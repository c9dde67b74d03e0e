/*
 * Shows one vendor document image from the server in full screen, along with the reviewer remarks
 * held in the profile screen's static vendor model. Unless the passed status is "Approved", it
 * also lets the user replace the image. A replacement runs in this order: capturePhoto picks a
 * source, getGalleryIntent or getCameraIntent reserves a temp file in saveImgPath and
 * uriSavedImage, onActivityResult compresses and decodes it, imgUpload builds the JSON metadata,
 * volleyRequestImg posts the file bytes, and on success setRequest reloads vendor info and reopens
 * the profile screen. The fields saveImgPath, uriSavedImage, imgType and oHttpadmClient carry
 * state between these steps, so the picker result must come back to the same instance that
 * launched it.
 */
package com.cydetia.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.velvavan.lib.ImageCaptureLayout;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.image.spectrum.ImageUtil;
import com.cydetia.activity.user.profile.ProfileActivityNew;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FullmageActivity extends Activity {

    /**
     * Shows the server image first, then the bitmap decoded locally once an upload succeeds.
     */
    ImageView imgV;
    /**
     * Set only by getInternalMerory, in whole mebibytes.
     */
    long megAvailable;
    VendorModel vmodel;
    /**
     * HTTP instance taken from oHttpadmClient, used to build host URLs and to obtain the request
     * queue in setRequest.
     */
    HttpEIClient oHttpEIClient;
    /**
     * Supplies the connectivity check, the form params, the headers and the certificate for every
     * request here; it is replaced after a successful upload.
     */
    VolleyVendorClient oHttpadmClient;
    Button btnupload;
    public static VendorModel vendormodel;
    /**
     * Server-relative image path that is appended to the host URL for display.
     */
    String img_file;
    String vnd_id;
    /**
     * Absolute path of the temp file reserved before picking; onActivityResult overwrites it with
     * the compressed output path, and imgUpload sends the file found at that path.
     */
    private String saveImgPath;
    /**
     * FileProvider content URI for the reserved file; the camera writes its photo here through
     * EXTRA_OUTPUT.
     */
    private Uri uriSavedImage;
    /**
     * Kept as a field because the UI-thread Runnable in the upload listener reads it.
     */
    private String errors;
    ImageUtil oImageUtil;
    Context mContext;
    /**
     * Document kind from 0 to 8 that selects the JSON keys and the multipart part name; getInt
     * yields 0 when the extra is absent.
     */
    int imgType = 0;
    private File camImgFile = null;
    private StringRequest stringRequest;
    private RequestQueue requestQueue;
    private TextView tv_remarks;
    /**
     * fileData, oInputStream, oFileIn and params are refilled each time getByteData builds the
     * multipart body.
     */
    byte[] fileData = null;
    FileInputStream oInputStream = null;
    WeakReference<FileInputStream> oFileIn = null;
    Map<String, DataPart> params = null;

    // document statuses passed in by the profile screen
    private String voterftstatus,voterbckstatus,adhaarfrntstatus,adhaarbackstatus,panfrntstatus,panbackstatus,licensefrntStatus,licenseBckStatus,firmStatus;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because Android rejects window features requested
        // after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_in_fullscreen);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();


        GLogger.init(this);
        mContext = this;
        // Built and initialised here because onActivityResult uses it for compression and for the
        // output path and URI.
        oImageUtil = new ImageUtil(getContentResolver(), mContext);
        oImageUtil.init();

        try {
            img_file = bundle.getString("image_path");
            imgType = bundle.getInt("imgType");
            vnd_id = bundle.getString("vnd_id");
            imgV = (ImageView) findViewById(R.id.imageView);
            btnupload = (Button) findViewById(R.id.btnupload);

            tv_remarks = findViewById(R.id.tv_remarks);

            // Starts hidden, and only the status branches below reveal it, so if none of the
            // status keys is present the user cannot re-upload.
            btnupload.setVisibility(View.GONE);

            oHttpadmClient = new VolleyVendorClient(this);
            oHttpEIClient = oHttpadmClient.getHttpInstance();
            String fnlUrl = oHttpEIClient.getHostUrl() + "/";
            // If getHostUrl() returns H and image_path is docs/a.jpg, Picasso loads H/docs/a.jpg.
            String finalImageUrl = fnlUrl + img_file;


            // Picasso loads the image asynchronously, and noFade skips the crossfade once it
            // arrives.
            Picasso.get().load(finalImageUrl).noFade().into(imgV);

            // show the remarks and allow re-upload unless the document is approved
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("voterftstatus")) {

                // The keys are tested in a fixed order and only the first one present is used;
                // "Approved" in any letter case hides upload, while "Rejected" and every other
                // value show it. Remarks come from ProfileActivityNew.vendormodel, which the
                // profile screen must have set before opening this one.
                voterftstatus = bundle.getString("voterftstatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getVoter_remarks());
                if (voterftstatus.equalsIgnoreCase("Approved")) {

                    btnupload.setVisibility(View.GONE);

                } else if (voterftstatus.equalsIgnoreCase("Rejected")) {
                    btnupload.setVisibility(View.VISIBLE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }
            }
            else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("voterbckstatus")) {

                // The front and back keys of each document share one remarks field: voter here,
                // then aadhar, pan and license below.
                voterbckstatus = bundle.getString("voterbckstatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getVoter_remarks());
                if (voterbckstatus.equalsIgnoreCase("Approved")) {

                    btnupload.setVisibility(View.GONE);

                }else if (voterbckstatus.equalsIgnoreCase("Rejected")) {
                    btnupload.setVisibility(View.VISIBLE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }


            }else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("adhaarfrntstatus")) {

                adhaarfrntstatus = bundle.getString("adhaarfrntstatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getAadhar_remarks());
                if (adhaarfrntstatus.equalsIgnoreCase("Approved")) {

                    btnupload.setVisibility(View.GONE);

                } else if (adhaarfrntstatus.equalsIgnoreCase("Rejected")) {
                    btnupload.setVisibility(View.VISIBLE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }


            }else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("adhaarbackstatus")) {

                adhaarbackstatus = bundle.getString("adhaarbackstatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getAadhar_remarks());

                if (adhaarbackstatus.equalsIgnoreCase("Approved")) {

                    btnupload.setVisibility(View.GONE);

                }else if (adhaarbackstatus.equalsIgnoreCase("Rejected")) {
                    btnupload.setVisibility(View.VISIBLE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }


            }else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("panfrntstatus")) {

                panfrntstatus = bundle.getString("panfrntstatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getPan_remarks());
                if (panfrntstatus.equalsIgnoreCase("Approved")) {

                    btnupload.setVisibility(View.GONE);

                } else if (panfrntstatus.equalsIgnoreCase("Rejected")) {
                    btnupload.setVisibility(View.VISIBLE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }


            }else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("panbackstatus")) {

                panbackstatus = bundle.getString("panbackstatus");

                String pan_remak=ProfileActivityNew.vendormodel.getPan_remarks();



                tv_remarks.setText(pan_remak);
                if (panbackstatus.equalsIgnoreCase("Approved")) {

                    btnupload.setVisibility(View.GONE);

                }else if (panbackstatus.equalsIgnoreCase("Rejected")) {
                    btnupload.setVisibility(View.VISIBLE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }


            }else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("licensefrntStatus")) {

                licensefrntStatus = bundle.getString("licensefrntStatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getLicense_remarks());
                if (licensefrntStatus.equalsIgnoreCase("Approved")) {

                    btnupload.setVisibility(View.GONE);

                } else if (licensefrntStatus.equalsIgnoreCase("Rejected")) {
                    btnupload.setVisibility(View.VISIBLE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }


            }else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("licenseBckStatus")) {

                licenseBckStatus = bundle.getString("licenseBckStatus");
                tv_remarks.setText(ProfileActivityNew.vendormodel.getLicense_remarks());
                if (licenseBckStatus.equalsIgnoreCase("Approved")) {

                    btnupload.setVisibility(View.GONE);

                }else if (licenseBckStatus.equalsIgnoreCase("Rejected")) {
                    btnupload.setVisibility(View.VISIBLE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }


            }else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("firmStatus")) {

                firmStatus = bundle.getString("firmStatus");

                // The firm status shows the memo remarks.
                tv_remarks.setText(ProfileActivityNew.vendormodel.getMemo_remarks());
                if (firmStatus.equalsIgnoreCase("Approved")) {

                    btnupload.setVisibility(View.GONE);

                }else if (firmStatus.equalsIgnoreCase("Rejected")) {
                    btnupload.setVisibility(View.VISIBLE);
                } else {
                    btnupload.setVisibility(View.VISIBLE);
                }


            }

        } catch (Exception e) {
            // Any failure during setup, such as a missing extras bundle or a null status string,
            // is only logged.
            GLogger.error(e);
        }

        // Clicking the button opens the source chooser, which leads into the upload flow.
        btnupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                capturePhoto(v);

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Public with a View parameter so that it fits a click handler. The item index (0 for gallery,
     * 1 for camera) becomes the request code that onActivityResult switches on.
     */
    public void capturePhoto(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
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
     * The picker does not write to the temp file; the method only reserves a path that
     * onActivityResult later uses as the compression target.
     */
    private void getGalleryIntent(int type) {

        // When permission is missing, the user only sees the permission prompt and must tap upload
        // again after granting.
        if (AppData.checkPermission(this)) {

            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");

            // mkdirs returns false when the folder already exists, so its result is not checked.
            File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            boolean success = folder.mkdirs();

            // Temp file prefix made of date, time and a random double, for example 90507 for
            // 09:05:07; createTempFile then adds its own digits and the ".jpg" suffix.
            String timeStamp = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            File imgFile = null;
            try {
                imgFile = File.createTempFile(timeStamp, ".jpg", folder);
            } catch (IOException e) {
                GLogger.error(e);
                return;
            }
            saveImgPath = imgFile.getAbsolutePath();
            // The authority must match the app's FileProvider declaration, and the file must lie
            // inside its configured paths, or getUriForFile throws.
            uriSavedImage = FileProvider.getUriForFile(this, getPackageName() + ".provider", imgFile);
            startActivityForResult(intent, type);

        } else {
            requestPermission();
        }

    }

    /**
     * Same file reservation as the gallery path, but the camera writes the full photo into
     * uriSavedImage. With EXTRA_OUTPUT set, the result intent may carry no data, which is why the
     * camera case reads saveImgPath.
     */
    private void getCameraIntent(int type) {

        if (AppData.checkPermission(this)) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            boolean success = folder.mkdirs();
            String timeStamp = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();


            try {
                camImgFile = File.createTempFile(timeStamp, ".jpg", folder);
            } catch (IOException e) {
                GLogger.error(e);
                return;
            }
            saveImgPath = camImgFile.getAbsolutePath();
            uriSavedImage = FileProvider.getUriForFile(this, getPackageName() + ".provider", camImgFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            startActivityForResult(intent, type);
        } else {
            requestPermission();
        }

    }


    /**
     * With no cursor the URI's path component is returned unchanged; otherwise the DATA column of
     * the first row is read, and the cursor is closed in every case.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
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
     * Packs the time as hours*10000 + minutes*100 + seconds with no zero padding, for example
     * 9:05:07 gives 90507 and 14:30:00 gives 143000.
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int time = hours * 10000 + minutes * 100 + seconds;
        Log.w("TIME:", String.valueOf(time));
        return String.valueOf(time);

    }

    private String getTodaysDate() {
        final Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH); //Current date
        int month = c.get(Calendar.MONTH); //Current month
        int year = c.get(Calendar.YEAR); //Current year
        // Calendar.MONTH is zero-based, so the +1 gives months 1 to 12 in the YYYYMMDD-shaped
        // number.
        int date = year * 10000 + (month + 1) * 100 + day;
        Log.w("DATE:", String.valueOf(date));
        return String.valueOf(date);
    }


    /**
     * Does nothing unless the result is RESULT_OK, so a cancelled pick leaves the reserved temp
     * file unused and sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        String imgPath = null;


        Uri selectedImage = null;


        if (resultCode == RESULT_OK)
        {
            String readPath = null;
            // Gallery results carry the chosen content URI in data; camera results may have no
            // data at all.
            if (data != null) {
                try {
                    selectedImage = data.getData();
                    readPath = saveImgPath;


                } catch (Exception e) {
                    GLogger.error(e);
                }
            }

            // Runs for both request codes before the switch. It replaces saveImgPath and
            // uriSavedImage with ImageUtil's output, which is why imgUpload later sends the
            // compressed file.
            AppUtils.doImgCompress(oImageUtil, uriSavedImage, saveImgPath);
            saveImgPath = oImageUtil.getImgPath();
            uriSavedImage = oImageUtil.getImgUri(saveImgPath);

            switch (requestCode) {
                case 0: {

                    try {
                        File oFile = new File(readPath);
                        ImageCompress imageCompress = new ImageCompress(this);
                        // Compresses the picked content URI into saveImgPath and returns the path
                        // that was written.
                        imgPath = imageCompress.compressImageNew(selectedImage, saveImgPath);

                        File oFileCom = new File(imgPath);
                        // The path string goes through a Uri and back through getRealPathFromURI
                        // before decoding to the full-size bitmap that is shown after the upload.
                        Uri oUri = Uri.parse(oFileCom.toString());

                        Bitmap oBitmap = BitmapFactory.decodeFile(getRealPathFromURI(oUri));
                        imgUpload(oBitmap, imgType);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    break;
                }

                case 1: {

                    try {
                        // Decodes a sampled bitmap with 100 by 100 requested bounds for display,
                        // while the upload still reads the file at saveImgPath.
                        Bitmap oBitmap = ImageCaptureLayout.decodeSampledBitmapFromPath(saveImgPath, 100, 100);
                        // imgType, not the request code, decides the document kind, so the kind
                        // always comes from the launching intent.
                        imgUpload(oBitmap, imgType);
                    } catch (Exception e) {
                        GLogger.error(e);
                    }


                    break;
                }


            }

        }

    }

    /**
     * Maps fileType to a name key and a doc_subtype. Front and back pairs share one doc_type: 0
     * and 1 give "2", 2 and 3 give "3", 4 and 5 give "4", 6 and 7 give "5", and 8 gives "6". Any
     * other value sends only vendorPic, and nothing is sent while offline.
     */
    private void imgUpload(final Bitmap bmp, int fileType) {
        try {

            // The same file name goes into the JSON and the multipart filename.
            File saveUploadFile = new File(saveImgPath);
            if (oHttpadmClient.isConnected()) {
                oHttpEIClient = oHttpadmClient.getHttpInstance();
                JSONObject jsonObject = new JSONObject();
                if (fileType == 0) {
                    jsonObject.put("voter_id_name", saveUploadFile.getName());
                    jsonObject.put("doc_type", "2");
                    jsonObject.put("doc_subtype", "voter_id");
                }
                if (fileType == 1) {
                    jsonObject.put("voter_back_id_name", saveUploadFile.getName());
                    jsonObject.put("doc_type", "2");
                    jsonObject.put("doc_subtype", "voter_back_id");
                }
                if (fileType == 2) {
                    jsonObject.put("aadhaar_name", saveUploadFile.getName());
                    jsonObject.put("doc_type", "3");
                    jsonObject.put("doc_subtype", "aadhaar");
                }
                if (fileType == 3) {
                    jsonObject.put("aadhaar_back_name", saveUploadFile.getName());
                    jsonObject.put("doc_type", "3");
                    jsonObject.put("doc_subtype", "aadhaar_back");
                }
                if (fileType == 4) {
                    jsonObject.put("pan_name", saveUploadFile.getName());
                    jsonObject.put("doc_type", "4");
                    jsonObject.put("doc_subtype", "pan");
                }

                if (fileType == 5) {
                    jsonObject.put("pan_back_name", saveUploadFile.getName());
                    jsonObject.put("doc_type", "4");
                    jsonObject.put("doc_subtype", "pan_back");
                }
                if (fileType == 6) {
                    jsonObject.put("license_name", saveUploadFile.getName());
                    jsonObject.put("doc_type", "5");
                    jsonObject.put("doc_subtype", "license");
                }
                if (fileType == 7) {
                    jsonObject.put("license_back_name", saveUploadFile.getName());
                    jsonObject.put("doc_type", "5");
                    jsonObject.put("doc_subtype", "license_back");
                }
                if (fileType == 8) {
                    jsonObject.put("memorandum_name", saveUploadFile.getName());
                    jsonObject.put("doc_type", "6");
                    jsonObject.put("doc_subtype", "memorandum");
                }


                jsonObject.put("vendorPic", "1");

                // Stored on the client, where the multipart request's getParams reads it when
                // Volley builds the body.
                oHttpadmClient.setParam("data", jsonObject.toString());

                // Method code 1 is used only to build the URL; the request itself is always POST.
                volleyRequestImg("vendor/users/edit_new", 1, saveUploadFile, bmp, imgType);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }

    }


    private void volleyRequestImg(final String uri, int requestMethod, final File saveUploadFile, final Bitmap bitmap, final int type) {


        final String url = oHttpEIClient.getHostUrl(requestMethod, uri);
        // The spinner is dismissed in both the success and the error listener.
        ProgressDialogClass.DialogShow_Spin(FullmageActivity.this, "Loading...");

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        ProgressDialogClass.DialogEnd();
                        // The body bytes are decoded with the platform default charset before JSON
                        // parsing.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            // optBoolean gives false when "success" is missing and true for either
                            // a boolean true or the string "true".
                            boolean status = result.optBoolean("success");
                            if (status) {
                                // Every type from 0 to 8 shows the same uploaded bitmap, and a
                                // type outside that range leaves the view unchanged.
                                if (type == 0) {
                                    imgV.setImageBitmap(bitmap);
                                }
                                if (type == 1) {
                                    imgV.setImageBitmap(bitmap);
                                }
                                if (type == 2) {
                                    imgV.setImageBitmap(bitmap);
                                }
                                if (type == 3) {
                                    imgV.setImageBitmap(bitmap);
                                }
                                if (type == 4) {
                                    imgV.setImageBitmap(bitmap);
                                }
                                if (type == 5) {
                                    imgV.setImageBitmap(bitmap);
                                }
                                if (type == 6) {
                                    imgV.setImageBitmap(bitmap);
                                }
                                if (type == 7) {
                                    imgV.setImageBitmap(bitmap);
                                }
                                if (type == 8) {
                                    imgV.setImageBitmap(bitmap);
                                }

                                // reload the vendor info so the profile shows the new document
                                if (oHttpadmClient.isConnected()) {
                                    // Both fields are swapped for a new client instance so that
                                    // setRequest builds its URL, params and headers from it.
                                    oHttpadmClient = new VolleyVendorClient(FullmageActivity.this);
                                    oHttpEIClient = oHttpadmClient.getHttpInstance();
                                    setRequest("vendor/users/editinfo", 0);
                                }

                                // Prints the byte array's default toString, not the body text.
                                System.out.println("" + response.data.toString());


                            } else {



                                // optString returns an empty string when "errors" is absent, so
                                // the dialog can show no message.
                                errors = result.optString("errors");
                                GLogger.error(errors);

                                // Volley delivers responses on the main thread, so the Runnable
                                // runs right away.
                                FullmageActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(FullmageActivity.this);
                                        builder1.setTitle("Message");
                                        builder1.setMessage(errors);
                                        builder1.setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        try {
                                                            dialog.dismiss();


                                                            // OK closes this screen without reloading vendor
                                                            // info.
                                                            finish();


                                                        } catch (Exception e) {
                                                            GLogger.error(e);
                                                        }
                                                    }
                                                });

                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });

                            }
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into the text "null" for the
                        // toast.
                        Toast.makeText(FullmageActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show();
                        try {
                            ProgressDialogClass.DialogEnd();
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }) {

            // Text parts of the multipart body, including the "data" JSON set in imgUpload.
            @Override
            protected Map<String, String> getParams() {
                System.out.println("all_data" + oHttpadmClient.getParam().toString());
                return oHttpadmClient.getParam();
            }

            // Reads the whole file into memory and closes the stream in finally. The part name for
            // each type matches its doc_subtype. On a read failure the error is logged and an
            // empty map is returned, so the request goes out without a file part.
            @Override
            protected Map<String, DataPart> getByteData() {
                params = new HashMap<>();
                try {
                    if (saveUploadFile != null) {
                        oInputStream = new FileInputStream(saveUploadFile);
                        oFileIn = new WeakReference<>(oInputStream);
                        try {
                            fileData = IOUtils.toByteArray(oFileIn.get());
                        } finally {
                            oInputStream.close();
                        }

                        if (type == 0) {
                            params.put("voter_id", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (type == 1) {

                            params.put("voter_back_id", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (type == 2) {

                            params.put("aadhaar", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (type == 3) {

                            params.put("aadhaar_back", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (type == 4) {


                            params.put("pan", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (type == 5) {

                            params.put("pan_back", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }

                        if (type == 6) {


                            params.put("license", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        if (type == 7) {

                            params.put("license_back", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }

                        if (type == 8) {

                            params.put("memorandum", new DataPart(saveUploadFile.getName(), fileData, "image/jpeg"));
                        }
                        oInputStream = null;
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return params;
            }


            @Override
            public Map<String, String> getHeaders() {
                // Headers come from the same client that holds the params.
                return oHttpadmClient.getHeader();
            }

        };


        // Timeout argument in milliseconds, passed to AppData's retry policy. This request goes
        // through the shared VolleySingleton queue, unlike setRequest.
        volleyMultipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        //adding the request to volley
        VolleySingleton.getInstance(this).addToRequestQueue(volleyMultipartRequest);
    }


    /**
     * Method 0 is Volley's GET, for which StringRequest sends no body built from getParams. On
     * success it stores the parsed vendor in ProfileActivityNew.vendormodel, opens the profile
     * with page=fullpage and finishes this screen.
     */
    private void setRequest(final String uri, int requestMethod) {

        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String url = oHttpEIClient.getHostUrl(requestMethod, uri);
        stringRequest = new StringRequest(requestMethod, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getString yields "true" for a boolean true and throws when the key is
                    // missing; that exception is caught below, as is a non-true status, and
                    // neither leaves anything beyond the closed spinner.
                    String status = jObj.getString("success");
                    if (status.equalsIgnoreCase("true")) {
                        JSONObject jObj1 = jObj.getJSONObject("data");
                        vmodel = new VendorModel();
                        vmodel.setJsonToVModel(jObj1);
                        // The static field is how the profile screen receives the refreshed data.
                        ProfileActivityNew.vendormodel = vmodel;
                        Intent intend = new Intent(FullmageActivity.this, ProfileActivityNew.class);
                        intend.putExtra("page", "fullpage");
                        startActivity(intend);
                        finish();

                    }

                } catch (Exception e) {
                    GLogger.error(e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                Toast.makeText(FullmageActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                GLogger.error(error);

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

        // This queue comes from the HTTP instance with the client's certificate, not from
        // VolleySingleton.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpadmClient.getCertificate(), url);
        // Longer timeout than the upload: 50000 against 30000.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);


    }

    private void requestPermission() {

        // Request code 123 is the case handled in onRequestPermissionsResult, and the results
        // arrive in the order listed here: camera, then storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                123);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // Results are read by position: index 0 is camera, index 1 is write storage.
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteExStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // Only warns; the user has to start the pick again to retry.
                    if (!CameraPermission || !WriteExStorage)
                        Toast.makeText(FullmageActivity.this, "Please Grant All Permission !", Toast.LENGTH_LONG).show();
                }

            }
        }

    }

    /**
     * Measures free space at the external storage root and floors it to MB, for example 4096-byte
     * blocks × 262144 available blocks = 1073741824 bytes, giving 1024.
     */
    private long getInternalMerory() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        megAvailable = bytesAvailable / 1048576;
        return megAvailable;
    }


    /**
     * Returns max heap minus used heap in MB, for example max 256, total 64 and free 16 give used
     * 48 and a result of 208.
     */
    private long getHeepMerory() {
        Runtime rt = Runtime.getRuntime();
        long usedMB = (rt.totalMemory() - rt.freeMemory()) / 1048576L;
        long maxHeapSizeMB = rt.maxMemory() / 1048576L;
        long availHeapSizeMB = maxHeapSizeMB - usedMB;
        return availHeapSizeMB;
    }


}
