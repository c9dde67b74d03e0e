/*
 * Holds app-wide static state and small Android helpers shared across screens. The mutable static
 * fields (ids, BcbData instances built in the static initialiser, zone lists and cab selections)
 * are visible to every caller and have no synchronisation. The helpers cover recursive file
 * deletion, a Volley retry policy, PNG encoding, a storage and camera permission prompt, day
 * differences between dd-MM-yyyy strings, hiding the soft keyboard, an MD5 file checksum and a
 * DeviceInfo snapshot.
 */
package com.cydetia.utils.appUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import gozo.com.cab.Cab;
import gozo.com.common.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class AppData {


    /**
     * This request code is passed to requestPermissions by checkPermission. The Activity's
     * permission-result callback receives it back to identify the request.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;


    /**
     * Both BcbData fields are assigned in the static block, so they are non-null once the class
     * loads unless someone reassigns them.
     */
    public static BcbData oBcbData = null;
    public static BcbData oBcbDataRT = null;
    public static String bkg_id = null;
    public static String driver_name = null;
    public static String driver_phone = null;
    public static String cabid = null;
    public static String driverid = null;
    public static String bcb_id = null;
    public static boolean iscitydownload = false;
    public static boolean iscitystatedownload = false;
    public static boolean pendingWindowOpen = false;
    public static JSONArray zone_list = null;
    public static JSONArray ZonelistAccepted = null;

    public static Cab multipleCab = null;

    public static String VOC_UPLOAD = "503";
    public static String TOLL_TAX = "2";
    public static String STATE_TAX = "1";
    public static String PARKING_CHARGE = "3";
    public static String DUTY_SLIP = "5";
    public static String OTHER_SLIP = "4";


    static {
        oBcbData = new BcbData();
        oBcbDataRT = new BcbData();
    }

    /**
     * Works depth-first, so children are deleted before their directory, because File.delete
     * cannot remove a directory that still has entries. The return values of delete are not
     * checked.
     */
    public static void deleteDirectoryTree(File tempFile) {
        if (tempFile.isDirectory()) {
            File[] fileArray = tempFile.listFiles();
            for (File f : fileArray) {
                deleteDirectoryTree(f);
            }
        }
        tempFile.delete();
    }

    /**
     * The socket timeout is fixed at 300000 ms. The second DefaultRetryPolicy argument is the
     * retry count, so the policy allows one retry with Volley's default backoff multiplier.
     */
    public static RetryPolicy geRetryPolicy(int DEFAULT_TIMEOUT) {
        int socketTimeout = 1000 * 60 * 5;
        int EXPONENTIAL_BACKOFF_MULTIPLIER = 1;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, EXPONENTIAL_BACKOFF_MULTIPLIER, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        return policy;
    }

    public static ArrayList<Cab> multipleCabList = new ArrayList<Cab>();
    public static String strMultipleCabNumber = null;

    public static byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 is ignored by compress.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it asks for
     * storage and camera permissions and returns false, so the caller must wait for the permission
     * result. The context must be an Activity.
     */
    public static boolean checkPermission(final Context context) {
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    android.Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("Storage permission is necessary");
                // Yes both requests the three permissions and opens this app's system settings
                // page.
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        try {
                            // Adds FLAG_ACTIVITY_NEW_TASK so the settings screen opens as a
                            // separate task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                AlertDialog alert11 = alertBuilder.create();
                alert11.show();

            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * This is a separate request code, so its permission result can be told apart from the storage
     * request's.
     */
    public static final int MY_PERMISSIONS_call = 12345;





    public static String getMenufacturer(Context context) {

        String manufacturer = null;
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception w) {
            w.printStackTrace();
        }
        return manufacturer;
    }

    public static String check_version_compatibility = "Checking version compatibility...";
    public static String Checking_login_session_validity = "Checking login session validity...";
    public static String getting_system_messages = "Getting system messages...";
    public static String gathering_vendor_profile = "Gathering vendor profile...";

    /**
     * The result is dateEarly minus dateLater in whole days. For example, an earlier argument of
     * the 10th and a later argument of the 3rd of the same month give 7. The division is done in
     * floating point and Math.round rounds it to the nearest day. An unparseable date gives 0.
     */
    public static int calculateDays(String dateEarly, String dateLater) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes, which a plain cast
        // would truncate.
        int todaySortDays = 0;
        try {
            Date earlyDate = sdf.parse(dateLater);
            Date laterDate = sdf.parse(dateEarly);

            //here day 86400000=24*60*60*1000 converting milliseconds to days
            todaySortDays = (int) Math.round((laterDate.getTime() - earlyDate.getTime()) / 86400000d);
        } catch (Exception oEx) {
            oEx.printStackTrace();
            return todaySortDays;
        }
        return todaySortDays;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = activity.getCurrentFocus();
        // When nothing has focus, a new unattached View is used so that getWindowToken is not
        // called on null.
        if (v == null)
            v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Reads the file in 20480-byte chunks, so memory use does not grow with file size. It returns
     * the 16-byte MD5 digest as 32 lowercase hex characters.
     */
    public static String getFileChecksum(File file)
            throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        //Get file input stream for reading the file content
        FileInputStream fis = new FileInputStream(file);

        //Create byte array to read data in chunks
        byte[] byteArray = new byte[20480];
        int bytesCount = 0;

        //Read file data and update in message digest
        while ((bytesCount = fis.read(byteArray)) != -1) {
            digest.update(byteArray, 0, bytesCount);
        }
        fis.close(); //close the stream; We don't need it now.

        //Get the hash's bytes
        byte[] bytes = digest.digest();

        //This bytes[] has bytes in decimal format;
        //Convert it to hexadecimal format
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, leaving
            // two zero-padded digits. For example, byte 0x0a becomes 0x10a, then "10a", then "0a".
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        //return complete hash
        return sb.toString();
    }

    /**
     * Builds a DeviceInfo from a fixed app version string, the SDK level, type 1, the device's
     * ANDROID_ID, and the manufacturer and model joined by a space.
     */
    public static DeviceInfo getDiveInfo(Context context) {
        DeviceInfo oDeviceInfo = new DeviceInfo();
        oDeviceInfo.setVersion("3.20.10720");
        oDeviceInfo.setOsVersion(Build.VERSION.SDK_INT);
        oDeviceInfo.setType(1);
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        oDeviceInfo.setUniqueId(android_id);
        oDeviceInfo.setDeviceName(Build.MANUFACTURER + " " + Build.MODEL);
        return oDeviceInfo;
    }


}
