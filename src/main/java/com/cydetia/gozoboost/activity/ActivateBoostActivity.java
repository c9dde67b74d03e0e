/*
 * Lets a vendor pick an approved cab, photograph it from four sides and upload the photos one at a
 * time. onCreate opens the cab picker under request code 4001. Tapping a side shows a sample
 * picture, then starts the camera with that side's constant as request code, so onActivityResult
 * knows which slot to fill. A capture is compressed and kept in mapList only if getInternalMerory
 * reports at least 190 MB free. After isValid passes, uploadData and the Volley response listener
 * call each other, moving the uploadedPicCount cursor, until every entry is sent and the activity
 * finishes.
 */
package com.cydetia.gozoboost.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.search.activity.SearchApprovedCabActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.AppUtils;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.httpUtils.VolleyMultipartRequest;
import com.cydetia.utils.httpUtils.VolleySingleton;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.squareup.picasso.Picasso;

import gozo.com.cab.Cab;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateBoostActivity extends BaseActivity  {
    ImageView ivFront,ivBack,ivLeft,ivRight;
    Button btn_upload;
    /**
     * Each entry holds exactly one key, the side name ("front", "back", "left" or "right"), mapped
     * to the compressed photo. List order is capture order and also upload order.
     */
    List<HashMap<String,File>> mapList;
    /**
     * Set only from the cab picker's result; uploadData sends its id, and isValid blocks the
     * upload while it is null.
     */
    Cab selectedCab;
    private TextView header_tv_title;

    private Map<String, String> eventLog = new HashMap<>();

    SessionManager userSession;

    /**
     * Assigned in uploadData just before volleyRequestForSubmitPics reads its host URL from it, so
     * that order must be kept.
     */
    private HttpEIClient oHttpEIClient = null;

    /**
     * Holds the params, data part and headers that the multipart request reads back, and answers
     * the connectivity check before each upload.
     */
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * The side constants serve both as camera request codes and as the selector in showAlert, so
     * they must stay distinct from the picker's 4001.
     */
    private final int FRONT = 1;
    private final int BACK = 2;
    private final int LEFT = 3;
    private final int RIGHT = 4;

    /**
     * uriSavedImage and saveImgPath are filled just before the camera starts and read back in
     * onActivityResult, because the camera writes the picture to that location instead of
     * returning it.
     */
    private Uri uriSavedImage;

    private String saveImgPath;

    private File camImgFile = null;

    /**
     * uploadedPicCount is the number of leading mapList entries already uploaded, and so the index
     * of the next one to send; picTaken is set to mapList's size after each kept capture.
     */
    private int uploadedPicCount = 0,picTaken = 0;

    /**
     * Free storage in whole MB, refreshed as a side effect of getInternalMerory.
     */
    long megAvailable;

    /**
     * Minimum free storage in MB for a new capture to be kept.
     */
    private final int FREE_SPACE_AVLBL_IN_MB = 190;

    /**
     * Number formatted into the error codes shown in alerts; the capture branches set it, and the
     * network error listener shows whatever value it last held, 1 if none was set.
     */
    Integer errcount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MenuDrawer wraps the activity, so both the content layout and the menu layout are set
        // through it instead of setContentView.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_activate_boost);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        header_tv_title=(TextView)findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.label_gozo_boost);


        // onTouch fires for every motion event of a touch, so openMenu runs for each, and
        // returning true consumes them. Hiding the keyboard throws when nothing has focus, because
        // getCurrentFocus then returns null, and the catch absorbs that.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mMenuDrawer.openMenu();
                // Hide the keyboard
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        getSupportActionBar().hide();

        initBase(this);

        oHttpVendorClient = new VolleyVendorClient(this);

        userSession = new SessionManager(this);

        mapList = new ArrayList<>();

        ivFront = findViewById(R.id.iv_front);
        // Tapping a side image only shows the sample dialog; the camera starts from that dialog's
        // OK button.
        ivFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(FRONT);
            }
        });
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(BACK);
            }
        });
        ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(LEFT);
            }
        });
        ivRight = findViewById(R.id.iv_right);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(RIGHT);
            }
        });
        btn_upload = findViewById(R.id.btn_upload);
        // isValid shows its own warning toast when it fails; IO and JSON failures while preparing
        // the first upload are only printed.
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(isValid()){
                        uploadData();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The cab picker opens as soon as the screen is created, and its answer comes back under
        // request code 4001 with the cab in the "selectedCab" extra.
        Intent intent = new Intent(ActivateBoostActivity.this,SearchApprovedCabActivity.class);
        intent.putExtra("fromActivateBoost",true);
        startActivityForResult(intent,4001);
        // Sentry drops an event when beforeSend returns null, so DEBUG-level events are discarded
        // and all others are sent unchanged.
        SentryAndroid.init(this, options -> {options.setBeforeSend((event, hint) -> {

            if (SentryLevel.DEBUG.equals(event.getLevel()))
                return null; // Or whichever level you want to discard

            else return event;
        });
        });
    }

    /**
     * Missing photos are reported before a missing cab. Each capture first removes any older entry
     * for its side, so a size of four means all four sides are present.
     */
    private boolean isValid(){
        if (mapList.size()<4){
            Toast.makeText(this, R.string.warn_take_all_img, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedCab==null){
            Toast.makeText(this, R.string.warn_select_vhc, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // The request code tells a camera result (one of the side codes) from the cab picker
            // result (4001).
            if (requestCode == FRONT || requestCode == BACK || requestCode == LEFT || requestCode == RIGHT) {
                // Camera result: the picture was written to saveImgPath
                if (resultCode != RESULT_OK)
                    return;
                // The compressed copy is what gets stored and uploaded; the previews below still
                // load the uncompressed camera file at saveImgPath.
                File file = new File(compressImgFromCamera());
                Breadcrumb breadcrumb1 = new Breadcrumb();
                // getInternalMerory also refreshes megAvailable, which every case of the switch
                // below compares with FREE_SPACE_AVLBL_IN_MB, so this call must stay before the
                // switch.
                long heapmem = getHeepMerory();
                breadcrumb1.setData("current heap memory available",heapmem);
                long intermem = getInternalMerory();
                breadcrumb1.setData("current internal memory available",intermem);
                Sentry.addBreadcrumb(breadcrumb1);
                // Every case follows the same steps with its own side key, view and error numbers:
                // odd numbers for low storage, even numbers for an exception.
                switch (requestCode){

                    case FRONT:
                        try{
                            // Removing this side's old photo keeps one entry per side. If that
                            // entry sat before the cursor, it had already been uploaded, so the
                            // cursor drops by one. Example: front, back, left, right with 2
                            // uploaded; retaking front gives back, left, right, front with 1
                            // uploaded, so back still counts and left is sent next.
                            for(HashMap<String,File> map:mapList){
                                if (map.containsKey("front")){
                                    if (mapList.indexOf(map) < uploadedPicCount) uploadedPicCount--;
                                    mapList.remove(map);
                                    // Breaking right after the removal stops the for-each from
                                    // advancing its iterator over the changed list, which
                                    // ArrayList's iterator would reject with
                                    // ConcurrentModificationException.
                                    break;
                                }
                            }
                            // With less free space than the threshold, the old photo stays removed
                            // and the new one is not kept, so the slot stays empty until a later
                            // capture is accepted.
                            if (megAvailable>=FREE_SPACE_AVLBL_IN_MB){
                                HashMap<String,File> map = new HashMap<>();
                                map.put("front",file);
                                mapList.add(map);
                                Picasso.with(ActivateBoostActivity.this).load(new File(saveImgPath)).noFade().into(ivFront);
                                picTaken = mapList.size();
                            }
                            else {
                                errcount = 1;
                                // %03d pads to three digits, so errcount 1 is shown as
                                // VND-ABA-F001.
                                ProgressDialogClass.getAlertErrorCode(this,"Error", "VND-ABA-F"+String.format("%03d",errcount));
                            }
                        }catch (Exception e){
                            errcount = 2;
                            e.printStackTrace();
                            ProgressDialogClass.getAlertErrorCode(this,"Error", "VND-ABA-F"+String.format("%03d",errcount));
                            Sentry.captureException(e);
                        }
                        break;

                    case BACK:
                        try{
                            for(HashMap<String,File> map:mapList){
                                if (map.containsKey("back")){
                                    if (mapList.indexOf(map) < uploadedPicCount) uploadedPicCount--;
                                    mapList.remove(map);
                                    break;
                                }
                            }
                            if (megAvailable>=FREE_SPACE_AVLBL_IN_MB){
                                HashMap<String,File> map = new HashMap<>();
                                map.put("back",file);
                                mapList.add(map);
                                Picasso.with(ActivateBoostActivity.this).load(new File(saveImgPath)).noFade().into(ivBack);
                                picTaken = mapList.size();
                            }else {
                                errcount = 3;
                                ProgressDialogClass.getAlertErrorCode(this,"Error", "VND-ABA-F"+String.format("%03d",errcount));
                            }
                        }catch (Exception e){
                            errcount = 4;
                            e.printStackTrace();
                            ProgressDialogClass.getAlertErrorCode(this,"Error", "VND-ABA-F"+String.format("%03d",errcount));
                            Sentry.captureException(e);
                        }
                        break;

                    case LEFT:
                        try{
                            for(HashMap<String,File> map:mapList){
                                if (map.containsKey("left")){
                                    if (mapList.indexOf(map) < uploadedPicCount) uploadedPicCount--;
                                    mapList.remove(map);
                                    break;
                                }
                            }
                            if (megAvailable>=FREE_SPACE_AVLBL_IN_MB){
                                HashMap<String,File> map = new HashMap<>();
                                map.put("left",file);
                                mapList.add(map);
                                Picasso.with(ActivateBoostActivity.this).load(new File(saveImgPath)).noFade().into(ivLeft);
                                picTaken = mapList.size();
                            }else {
                                errcount = 5;
                                ProgressDialogClass.getAlertErrorCode(this,"Error", "VND-ABA-F"+String.format("%03d",errcount));
                            }
                        }catch (Exception e){
                            errcount = 6;
                            e.printStackTrace();
                            ProgressDialogClass.getAlertErrorCode(this,"Error", "VND-ABA-F"+String.format("%03d",errcount));
                            Sentry.captureException(e);
                        }
                        break;

                    case RIGHT:
                        try{
                            for(HashMap<String,File> map:mapList){
                                if (map.containsKey("right")){
                                    if (mapList.indexOf(map) < uploadedPicCount) uploadedPicCount--;
                                    mapList.remove(map);
                                    break;
                                }
                            }

                            if (megAvailable>=FREE_SPACE_AVLBL_IN_MB){
                                HashMap<String,File> map = new HashMap<>();
                                map.put("right",file);
                                mapList.add(map);
                                Picasso.with(ActivateBoostActivity.this).load(new File(saveImgPath)).noFade().into(ivRight);
                                picTaken = mapList.size();
                            }else {
                                errcount = 7;
                                ProgressDialogClass.getAlertErrorCode(this,"Error", "VND-ABA-F"+String.format("%03d",errcount));
                            }
                        }catch (Exception e){
                            errcount = 8;
                            e.printStackTrace();
                            ProgressDialogClass.getAlertErrorCode(this,"Error", "VND-ABA-F"+String.format("%03d",errcount));
                            Sentry.captureException(e);
                        }
                        break;
                }
            } else {
                // For the picker result, the chosen cab's number is appended to the current title
                // text as " ( number )".
                if (requestCode == 4001) {
                    if (data.hasExtra("selectedCab")) {
                        selectedCab = (Cab) data.getSerializableExtra("selectedCab");
                        if (selectedCab!=null){
                            header_tv_title.setText(header_tv_title.getText().toString()+" ( "+selectedCab.getNumber()+" )");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from either branch is only printed, and the screen keeps its previous
            // state.
            e.printStackTrace();
        }
    }
    /**
     * Builds a full-width dialog showing the sample picture for the requested side; left and right
     * share one drawable. The side is passed on to getCameraIntent as the request code.
     */
    private  void showAlert(final int side){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_boost_image_in_full_screen);
        ImageView iv_full_img = (ImageView)dialog.findViewById(R.id.iv_full_img);
        Button btn_ok = (Button)dialog.findViewById(R.id.btn_ok);
        // Copying the window's current attributes first keeps its other settings and changes only
        // width and height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        switch (side){
            case FRONT:
                iv_full_img.setImageDrawable(getResources().getDrawable(R.drawable.front));
                break;
            case BACK:
                iv_full_img.setImageDrawable(getResources().getDrawable(R.drawable.back));
                break;
            case LEFT:
                iv_full_img.setImageDrawable(getResources().getDrawable(R.drawable.leftorright));
                break;
            case RIGHT:
                iv_full_img.setImageDrawable(getResources().getDrawable(R.drawable.leftorright));
                break;
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getCameraIntent(side);
            }
        });
        dialog.show();
    }

    /**
     * When the permission check fails, only the permission request is made and the camera does not
     * start, so the user taps the side again after granting.
     */
    private void getCameraIntent(int requestCode) {
        if (AppData.checkPermission(this)) {
            try {
                Intent intent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Photos go to a folder named "Android/data" under the app's external Pictures
                // directory, and mkdirs creates it when it is missing.
                File path = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
                path.mkdirs();
                // createTempFile adds its own random digits and the ".jpg" suffix to this prefix,
                // and it always creates a new file, even for two photos taken in the same second.
                String filename = getTodaysDate()+"_"+getCurrentTime()+"_"+Math.random();
                try{
                    camImgFile = File.createTempFile(filename, ".jpg", path);
                }catch(IOException e){
                    e.printStackTrace();
                }
                saveImgPath = camImgFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uriSavedImage = Uri.fromFile(camImgFile);
                }else {
                    uriSavedImage = FileProvider.getUriForFile(this, getPackageName(
                    ) + ".provider", camImgFile);
                }
                // EXTRA_OUTPUT makes the camera write the full-size picture to that Uri instead of
                // returning a small bitmap in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);

                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            requestPermission();
        }
    }
    /**
     * Packs hour, minute and second as HHMMSS without a leading zero: 09:05:07 gives 90507.
     */
    private String getCurrentTime(){
        int time;
        Calendar calendar = Calendar.getInstance();
        time = calendar.get(Calendar.HOUR_OF_DAY)*10000+ calendar.get(Calendar.MINUTE)*100+ calendar.get(Calendar.SECOND);
        Log.w("TIME:",String.valueOf(time));
        return String.valueOf(time);
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1; with the year multiplied by 10000, the fifth
     * of March adds 305.
     */
    private String getTodaysDate() {
        int date;
        Calendar calendar = Calendar.getInstance();
        date = calendar.get(Calendar.YEAR)*10000+(calendar.get(Calendar.MONTH)+1)*100 + calendar.get(Calendar.DAY_OF_MONTH);
        Log.w("DATE:",String.valueOf(date));
        return String.valueOf(date);
    }
    /**
     * The request code 123 is not checked by onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
    }

    /**
     * Returns the path of the compressed image, which onActivityResult wraps in a File for
     * mapList.
     */
    private String compressImgFromCamera() {
        ImageCompress imageCompress = new ImageCompress(this);
        return imageCompress.compressImageNew(uriSavedImage,saveImgPath);
    }

    /**
     * Results arrive in the order requested, so index 0 is CAMERA and index 1 is READ_PHONE_STATE;
     * index 2 is not read. Granting only shows a toast and does not start the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length>0) {
            boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readExternalFile = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (cameraPermission && readExternalFile) {
                Toast.makeText(this, "Permission Granted Successfully.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Please Grant All Permission !", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends only the entry at the uploadedPicCount cursor; the response listener advances the
     * cursor and calls back here for the next one. It does nothing once every entry is uploaded or
     * when there is no connection. Tapping upload again resumes at the first entry not yet sent.
     */
    private void uploadData() throws IOException, JSONException {
        if(uploadedPicCount<mapList.size() && oHttpVendorClient.isConnected()){
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            HashMap<String,File> map = mapList.get(uploadedPicCount);
            // Each map holds exactly one key, so element 0 is the side name that is sent as
            // "type".
            String key = (String) map.keySet().toArray()[0];
            FileInputStream pckPic = new FileInputStream(map.get(key));
            byte pckPicByte[];
            // The whole file is read into memory for the multipart body, and the finally block
            // closes the stream even when reading fails.
            try {
                pckPicByte = IOUtils.toByteArray(new WeakReference<InputStream>(pckPic).get());
            } finally {
                pckPic.close();
            }
            oHttpVendorClient.setDataPart("img1", new DataPart(map.get(key).getName(), pckPicByte, "image/jpeg"));
            JSONObject data = new JSONObject();
            data.put("cabId", selectedCab.getId());
            data.put("type", key);
            // The request built below reads its params, data part and headers from
            // oHttpVendorClient when Volley sends it, so all of them must be set first.
            oHttpVendorClient.setParam("data", String.valueOf(data));
            volleyRequestForSubmitPics("vendor/vendor/uploadPckImages", 1);
        }
    }

    /**
     * The spinner shown here is closed by whichever listener runs; a is passed through to
     * getHostUrl.
     */
    private void volleyRequestForSubmitPics(String serverPath, final int a) {
        ProgressDialogClass.DialogShow_Spin(this,"Loading...");
        final String url = oHttpEIClient.getHostUrl(a, serverPath);
        VolleyMultipartRequest multipartRequest  = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                ProgressDialogClass.DialogEnd();
                try {
                    String str = new String(response.data);
                    JSONObject objResp = new JSONObject(str);
                    // Only a true "success" advances the cursor. When the last entry is done the
                    // activity finishes; otherwise the next upload starts from inside this
                    // callback. A false value leaves the cursor in place, so the same photo is
                    // sent again on the next tap.
                    boolean success = objResp.getBoolean("success");
                    if (success){
                        uploadedPicCount = uploadedPicCount+1;
                        if (uploadedPicCount == mapList.size())
                        {
                            Toast.makeText(ActivateBoostActivity.this, "Picture upload successfull.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else if (uploadedPicCount<mapList.size()) {
                            uploadData();
                        }
                    }
                    else {
                        AppUtils.showToast(ActivateBoostActivity.this, getString(R.string.warn));
                    }
                } catch (JSONException e) {
                    Sentry.captureException(e);
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error code shows errcount's last value, which only capture failures change.
                ProgressDialogClass.getAlertErrorCode(ActivateBoostActivity.this,"Error", "VND-DIF-NW"+String.format("%03d",errcount));
                try {
                    ProgressDialogClass.DialogEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        }){
            @Override
            protected Map<String,String> getParams()
            {
                return oHttpVendorClient.getParam();
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                return oHttpVendorClient.get_byteDataPart();
            }


            @Override
            public Map<String,String> getHeaders(){
                return oHttpVendorClient.getHeader();
            }
        };
        // Each multipart request gets a retry policy built from 30000 and goes onto the shared
        // queue held by VolleySingleton.
        multipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
        VolleySingleton.getInstance(this).addToRequestQueue(multipartRequest);

    }
    /**
     * Measures free space on the external storage volume, using the long getters from
     * JELLY_BEAN_MR2 on. Example: 4096-byte blocks with 100000 free make 409600000 bytes; divided
     * by 1048576 that is 390 MB, enough to keep a capture.
     */
    private long getInternalMerory(){

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

        long blockSize, availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        megAvailable = (blockSize*availableBlocks)/(1024*1024);
        Log.e("", "Available MB : "+megAvailable);
        return  megAvailable;
    }
    /**
     * Free heap is the VM's maximum heap minus what is in use, in whole MB: max 256, total 64 and
     * free 16 give 48 used and 208 free. The result only feeds the Sentry breadcrumb.
     */
    private long getHeepMerory(){
        Runtime runtime = Runtime.getRuntime();
        long usedMemInMB=(runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        long maxHeapSizeInMB=runtime.maxMemory() / 1048576L;
        long availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;
        return  availHeapSizeInMB;
    }
}
