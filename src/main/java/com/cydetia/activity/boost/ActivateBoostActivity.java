/*
 * Lets a vendor photograph a chosen cab from four sides and upload the pictures one at a time.
 * onCreate opens the cab picker at once (request 4001); tapping a side image shows a guide dialog
 * and then launches the camera with that side's code (1 to 4) as request code. onActivityResult
 * compresses each capture, checks free storage, replaces any earlier photo of the same side in
 * mapList and updates picTaken. The upload button validates, then uploadData sends
 * mapList[uploadedPicCount] as a multipart request whose success handler advances the counter and
 * calls uploadData again until every entry is sent, then closes the screen.
 */
package com.cydetia.activity.boost;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvavan.lib.ImageCompress;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.search.SearchApprovedCabActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.squareup.picasso.Picasso;

import gozo.com.cab.Cab;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateBoostActivity extends BaseActivity {

    ImageView ivFront, ivBack, ivLeft, ivRight;
    Button btn_upload;
    private Map<String, String> eventLog = new HashMap<>();
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    SessionManager userSession;
    /**
     * The side codes double as camera request codes, so they must stay distinct from the cab
     * picker's 4001.
     */
    private final int FRONT = 1, BACK = 2, LEFT = 3, RIGHT = 4;
    /**
     * One single-key map per accepted photo, from side name ("front", "back", "left" or "right")
     * to its compressed file, in capture order; uploads follow this order, and the side cases keep
     * at most one entry per side.
     */
    List<HashMap<String, File>> mapList;
    /**
     * uriSavedImage and saveImgPath describe the file the current camera launch writes to;
     * onActivityResult reads them, so a second capture started before the first returns would
     * overwrite them.
     */
    private Uri uriSavedImage;
    private String saveImgPath;
    private File camImgFile = null;
    /**
     * Index of the next mapList entry to upload, which equals the number of already-sent entries
     * still in the list.
     */
    private int uploadedPicCount = 0;
    /**
     * Goes up by one for each accepted photo and down by one when a side's earlier photo is
     * removed. isValid requires it to be at least 4.
     */
    private int picTaken = 0;
    /**
     * Minimum free megabytes, compared with megAvailable, needed to accept a new photo.
     */
    private final int FREE_SPACE_AVLBL_IN_MB = 190;
    Cab selectedCab;
    private TextView header_tv_title;
    /**
     * Number of the last error shown; it starts at 1 and is also padded into the network error
     * code, e.g. 1 gives VND-DIF-NW001.
     */
    Integer errcount = 1;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLogger.init(this);
        mMenuDrawer = MenuDrawer.attach(this);

        mMenuDrawer.setContentView(R.layout.activity_activate_boost);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton) findViewById(R.id.menubar_button);
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.label_gozo_boost);

        // Opens the drawer and hides the soft keyboard, taking the window token from the focused
        // view because hiding needs one; returning true consumes every touch event on the button,
        // so openMenu runs on each of them rather than on a click.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //Find the currently focused view, so we can grab the correct window token from it.
                    View view = getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
                return true;
            }
        });

        getSupportActionBar().hide();

        initBase(this);

        oHttpVendorClient = new VolleyVendorClient(this);

        userSession = new SessionManager(ActivateBoostActivity.this);

        mapList = new ArrayList<>();

        ivFront = findViewById(R.id.iv_front);

        ivFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showAlert(FRONT);
            }
        });

        ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showAlert(BACK);
            }
        });

        ivLeft = findViewById(R.id.iv_left);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showAlert(LEFT);
            }
        });

        ivRight = findViewById(R.id.iv_right);

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                showAlert(RIGHT);

            }
        });

        btn_upload = findViewById(R.id.btn_upload);

        // Upload starts only after isValid passes, and this tap sends just the first pending
        // photo; the rest follow from the response handler.
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    if (isValid()) {
                        uploadData();
                    }
                } catch (IOException e) {
                    GLogger.error(e);
                } catch (JSONException e) {
                    GLogger.error(e);
                }
            }
        });

        // The cab picker opens as soon as the screen is created; the extra tells it this screen is
        // the caller, and its choice comes back under request code 4001.
        Intent intent = new Intent(ActivateBoostActivity.this, SearchApprovedCabActivity.class);
        intent.putExtra("fromActivateBoost", true);

        startActivityForResult(intent, 4001);

    }

    /**
     * Checks the photo count before the cab choice, so with both missing only the photo warning
     * shows. picTaken counts sides, not uploads, so a retaken side is not counted twice.
     */
    private boolean isValid() {
        if (picTaken < 4) {
            Toast.makeText(ActivateBoostActivity.this, R.string.warn_take_all_img, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectedCab == null) {
            Toast.makeText(ActivateBoostActivity.this, R.string.warn_select_vhc, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The request code tells the cab picker result (4001) from a camera result (one of
            // the side codes), whose image is written to the EXTRA_OUTPUT file.
            if (requestCode == 4001) {
                if (data != null && data.hasExtra("selectedCab")) {
                    selectedCab = (Cab) data.getSerializableExtra("selectedCab");
                    if (selectedCab != null) {
                        // Appends the cab number in brackets to whatever the title text currently
                        // is.
                        header_tv_title.setText(header_tv_title.getText().toString() + " ( " + selectedCab.getNumber() + " )");
                    }
                }
            } else {
                // A cancelled capture returns here, leaving the side's earlier photo, if any, in
                // place.
                if (resultCode != RESULT_OK) {
                    return;
                }

                // Compresses the capture at saveImgPath; the list keeps this compressed file while
                // the preview below loads the uncompressed capture, resized to 1280x720.
                File file = new File(compressImgFromCamera());

                // getInternalMemory refreshes megAvailable, which every side case reads, so this
                // call must stay before the switch.
                GLogger.debug(getInternalMemory());

                switch (requestCode) {
                    case FRONT:
                        try {
                            // Drops any earlier front photo. If it was already uploaded (index
                            // below uploadedPicCount), the counter steps back because removal
                            // shifts later entries down: with [front, back, left] and two sent,
                            // retaking front gives [back, left] with count 1, then [back, left,
                            // front], so left and then the new front are sent next. Breaking right
                            // after the removal stops the for-each loop before it touches the
                            // changed list.
                            for (HashMap<String, File> map : mapList) {
                                if (map.containsKey("front")) {
                                    if (mapList.indexOf(map) < uploadedPicCount) uploadedPicCount--;
                                    mapList.remove(map);
                                    picTaken--;
                                    break;
                                }
                            }

                            // With too little space the earlier photo stays removed and picTaken
                            // stays lowered, so the side must be captured again; errcount 1 shows
                            // as VND-ABA-F001.
                            if (megAvailable >= FREE_SPACE_AVLBL_IN_MB) {
                                HashMap<String, File> map = new HashMap<>();
                                map.put("front", file);
                                mapList.add(map);
                                Picasso.get().load(new File(saveImgPath)).resize(1280, 720).noFade().into(ivFront);
                                picTaken++;
                            } else {
                                errcount = 1;
                                ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-ABA-F" + String.format("%03d", errcount));
                                return;
                            }
                        } catch (Exception c) {
                            // Any exception while replacing the front photo shows VND-ABA-F002 and
                            // logs it; the list stays as it was at the point of failure.
                            errcount = 2;
                            ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-ABA-F" + String.format("%03d", errcount));
                            GLogger.error(c);
                            return;
                        }
                        break;
                    // The back, left and right cases repeat the front logic with their own key,
                    // preview view and error numbers: 3 and 4, 5 and 6, 7 and 8 for low space and
                    // for failure.
                    case BACK:

                        try {
                            for (HashMap<String, File> map : mapList) {
                                if (map.containsKey("back")) {
                                    if (mapList.indexOf(map) < uploadedPicCount) uploadedPicCount--;
                                    mapList.remove(map);
                                    picTaken--;
                                    break;
                                }
                            }

                            if (megAvailable >= FREE_SPACE_AVLBL_IN_MB) {
                                HashMap<String, File> map = new HashMap<>();
                                map.put("back", file);
                                mapList.add(map);
                                Picasso.get().load(new File(saveImgPath)).resize(1280, 720).noFade().into(ivBack);
                                picTaken++;
                            } else {
                                errcount = 3;
                                ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-ABA-F" + String.format("%03d", errcount));
                                return;
                            }
                        } catch (Exception c) {
                            errcount = 4;
                            ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-ABA-F" + String.format("%03d", errcount));
                            GLogger.error(c);
                            return;
                        }
                        break;
                    case LEFT:
                        try {
                            for (HashMap<String, File> map : mapList) {
                                if (map.containsKey("left")) {
                                    if (mapList.indexOf(map) < uploadedPicCount) uploadedPicCount--;
                                    mapList.remove(map);
                                    picTaken--;
                                    break;
                                }
                            }

                            if (megAvailable >= FREE_SPACE_AVLBL_IN_MB) {
                                HashMap<String, File> map = new HashMap<>();
                                map.put("left", file);
                                mapList.add(map);
                                Picasso.get().load(new File(saveImgPath)).resize(1280, 720).noFade().into(ivLeft);
                                picTaken++;
                            } else {
                                errcount = 5;
                                ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-ABA-F" + String.format("%03d", errcount));
                                return;
                            }
                        } catch (Exception c) {
                            errcount = 6;
                            ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-ABA-F" + String.format("%03d", errcount));
                            GLogger.error(c);
                            return;
                        }
                        break;
                    case RIGHT:
                        try {
                            for (HashMap<String, File> map : mapList) {
                                if (map.containsKey("right")) {
                                    if (mapList.indexOf(map) < uploadedPicCount) uploadedPicCount--;
                                    mapList.remove(map);
                                    picTaken--;
                                    break;
                                }
                            }

                            if (megAvailable >= FREE_SPACE_AVLBL_IN_MB) {
                                HashMap<String, File> map = new HashMap<>();
                                map.put("right", file);
                                mapList.add(map);
                                Picasso.get().load(new File(saveImgPath)).resize(1280, 720).noFade().into(ivRight);
                                picTaken++;
                            } else {
                                errcount = 7;
                                ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-ABA-F" + String.format("%03d", errcount));
                                return;
                            }
                        } catch (Exception c) {
                            errcount = 8;
                            ProgressDialogClass.getAlertErrorCode(this, "Error", "VND-ABA-F" + String.format("%03d", errcount));
                            GLogger.error(c);
                            return;
                        }
                        break;
                }
            }
        } catch (Exception c) {
            // Catches failures outside the side cases, such as compression errors or a bad cab
            // extra, and only logs them.
            GLogger.error(c);
        }

    }

    /**
     * Shows an untitled, full-width dialog with a guide drawing for the side (left and right share
     * one drawing); OK dismisses it and launches the camera with the side code as request code.
     */
    private void showAlert(final int side) {
        final Dialog dialog = new Dialog(ActivateBoostActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_boost_image_in_full_screen);
        ImageView ivImg = (ImageView) dialog.findViewById(R.id.iv_full_img);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        switch (side) {
            case FRONT:
                ivImg.setImageDrawable(getResources().getDrawable(R.drawable.front));
                break;
            case BACK:
                ivImg.setImageDrawable(getResources().getDrawable(R.drawable.back));
                break;
            case RIGHT:
                ivImg.setImageDrawable(getResources().getDrawable(R.drawable.leftorright));
                break;
            case LEFT:
                ivImg.setImageDrawable(getResources().getDrawable(R.drawable.leftorright));
                break;
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getCameraIntent(side);
            }
        });

        dialog.show();
    }

    /**
     * When AppData reports the permission is granted, creates a uniquely named temp JPEG and asks
     * the camera to write its full image there through a FileProvider URI; otherwise it only
     * requests permissions, so the user has to tap the side again after granting.
     */
    private void getCameraIntent(int requestCode) {
        if (AppData.checkPermission(ActivateBoostActivity.this)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The folder named Android/data sits inside the app's own external pictures
                // directory; mkdirs changes nothing when it already exists.
                File file = new File(ActivateBoostActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
                file.mkdirs();

                // The name prefix joins the packed date, the packed time and a random fraction,
                // e.g. the time part for 14:05:09 is 140509; createTempFile still adds its own
                // unique suffix.
                String date = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();

                try {
                    camImgFile = File.createTempFile(date, ".jpg", file);
                } catch (IOException e) {
                    GLogger.error(e);
                }

                saveImgPath = camImgFile.getAbsolutePath();

                // The authority must match a provider registered as the package name plus
                // .provider, or getUriForFile throws and the capture is only logged.
                uriSavedImage = FileProvider.getUriForFile(ActivateBoostActivity.this, ActivateBoostActivity.this.getPackageName() + ".provider", camImgFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                GLogger.error(e);
            }
        } else {
            requestPermission();
        }
    }

    /**
     * Packs the time as hour*10000 + minute*100 + second, e.g. 14:05:09 gives 140509; hours before
     * 10 give five digits, such as 90509 for 09:05:09.
     */
    private String getCurrentTime() {
        final Calendar c = Calendar.getInstance();
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int time = hourOfDay * 10000 + minute * 100 + second;
        Log.w("TIME:", String.valueOf(time));
        return String.valueOf(time);
    }

    /**
     * Packs the date as year*10000 + month*100 + day, adding 1 to the month because Calendar
     * months start at 0.
     */
    private String getTodaysDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int date = year * 10000 + (month + 1) * 100 + day;
        Log.w("DATE:", String.valueOf(date));
        return String.valueOf(date);
    }

    /**
     * Asks for camera, phone-state and storage-read permissions together under request code 123;
     * the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(ActivateBoostActivity.this, new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
    }

    /**
     * Compresses the image named by the shared uriSavedImage and saveImgPath that getCameraIntent
     * set, and returns the path of the compressed file.
     */
    private String compressImgFromCamera() {
        ImageCompress imgComp = new ImageCompress(ActivateBoostActivity.this);
        return imgComp.compressImageNew(uriSavedImage, saveImgPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first two results, camera and phone state, decide which toast shows; the
        // storage result is not checked and no capture is restarted.
        if (grantResults.length > 0) {

            boolean camera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean permissionstate = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (camera && permissionstate) {
                Toast.makeText(this, "Permission Granted Successfully.", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(this, "Please Grant All Permission !", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Sends one photo, the entry at uploadedPicCount. It does nothing when every entry is sent or
     * the client reports no connection, so an offline tap shows no message.
     */
    private void uploadData() throws IOException, JSONException {
        if (uploadedPicCount < mapList.size() && oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();

            HashMap<String, File> map = mapList.get(uploadedPicCount);
            // Each map holds exactly one side key, which becomes the upload's type.
            String key = (String) map.keySet().toArray()[0];

            //get image bytes
            FileInputStream fis = new FileInputStream(map.get(key));
            WeakReference<FileInputStream> oFileInputStream = new WeakReference<>(fis);

            byte[] ptr;
            // The whole file is read into memory, and the stream is closed in finally even when
            // reading fails.
            try {
                ptr = IOUtils.toByteArray(oFileInputStream.get());
            } finally {
                fis.close();
            }

            // The image goes in multipart part img1 with its file name and JPEG type; the data
            // field carries JSON with the cab id and the side, e.g. type "front".
            oHttpVendorClient.setDataPart("img1", new DataPart(map.get(key).getName(), ptr, "image/jpeg"));

            JSONObject param = new JSONObject();
            param.put("cabId", selectedCab.getId());
            param.put("type", key);

            oHttpVendorClient.setParam("data", String.valueOf(param));

            volleyRequestForSubmitPics("vendor/vendor/uploadPckImages", 1);
        }
    }

    /**
     * Shows a spinner, then posts a multipart request to the host URL built from serverType and
     * url. Params, byte parts and headers come from oHttpVendorClient when Volley builds the
     * request, so they are the values uploadData set just before.
     */
    private void volleyRequestForSubmitPics(String url, int serverType) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");

        String fullUrl = oHttpEIClient.getHostUrl(serverType, url);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, fullUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        ProgressDialogClass.DialogEnd();
                        try {
                            String resultResponse = new String(response.data);

                            // A body that is not JSON or lacks success throws JSONException, which
                            // is only logged, after the spinner has already closed.
                            JSONObject uploadRes = new JSONObject(resultResponse);

                            // On success the counter moves on; after the last entry the screen
                            // shows a toast and finishes, otherwise uploadData sends the next
                            // entry, chaining one request per photo. A reply with success false
                            // leaves the counter at the same index, so the next button tap resends
                            // that photo.
                            if (uploadRes.getBoolean("success")) {
                                uploadedPicCount++;

                                if (uploadedPicCount == mapList.size()) {
                                    Toast.makeText(ActivateBoostActivity.this, "Picture upload successfull.", Toast.LENGTH_SHORT).show();
                                    ActivateBoostActivity.this.finish();
                                } else if (uploadedPicCount < mapList.size()) {
                                    uploadData();
                                }
                            } else {
                                AppUtils.showToast(ActivateBoostActivity.this, getString(R.string.warn));
                            }
                        } catch (JSONException e) {
                            GLogger.error(e);
                        } catch (IOException e) {
                            GLogger.error(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures show VND-DIF-NW with the current errcount, which holds
                        // the last camera error number (1 if none), then close the spinner; the
                        // counter does not advance, so the failed photo is resent on the next tap.
                        ProgressDialogClass.getAlertErrorCode(ActivateBoostActivity.this, "Error", "VND-DIF-NW" + String.format("%03d", errcount));

                        try {
                            ProgressDialogClass.DialogEnd();
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            /*
             *pass files using below method
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                return oHttpVendorClient.get_byteDataPart();

            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        multipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));

        VolleySingleton.getInstance(this).addToRequestQueue(multipartRequest);
    }

    /**
     * Free space in whole megabytes from the last getInternalMemory call; it stays 0 until that
     * first call.
     */
    long megAvailable;

    /**
     * Multiplies block size by available blocks and divides by 1 MiB with integer division, e.g.
     * 4096-byte blocks and 100000 free blocks give 409,600,000 bytes, or 390 MB. It measures the
     * shared external storage path, not the app's own folder.
     */
    private long getInternalMemory() {

        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        megAvailable = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() / (1024 * 1024);
        Log.e("", "Available MB : " + megAvailable);
        return megAvailable;
    }

}
