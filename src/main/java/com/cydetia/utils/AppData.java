/*
 * Holds process-wide mutable state and small helpers as static members, so every screen reads and
 * writes the same values without passing them around. Session fields such as the cab, driver and
 * booking ids, the zone lists and the two BcbData stores last as long as the process; no method
 * here resets them, so callers must overwrite or clear them. The helpers cover runtime-permission
 * checks chosen by API level, day, hour and minute differences, recursive file deletion, MD5
 * hashing, a Volley retry policy, JSON and device payloads, and dialogs that send the user to
 * system settings.
 */
package com.cydetia.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.google.gson.Gson;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.GUtil;
import com.galrarel.lib.components.PermissionUtil;
import com.cydetia.model.SessionManager;

import gozo.com.cab.Cab;
import gozo.com.common.DeviceInfo;
import gozo.com.common.FastApprove;
import gozo.com.common.zone;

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

/**
 * This class contain the Data which canbe accessed Globally
 */
public class AppData {
    /**
     * Two separate route and trip stores, each created once at class load and shared by every
     * caller, so data written from one screen stays visible everywhere until its tables are
     * cleared.
     */
    public static BcbData oBcbData = new BcbData();
    public static BcbData oBcbDataRT = new BcbData();
    public static Cab cabmodel;
    public static String cabid;
    public static String driverid;
    public static String bcb_id;
    public static String bkg_id;
    public static Cab multipleCab;
    public static boolean iscitydownload = false;
    public static boolean iscitystatedownload = false;
    public static boolean pendingWindowOpen;
    public static String driver_name;
    public static String driver_phone;
    public static Integer tripType;
    /**
     * Both zone arrays start as null rather than empty, so readers must null-check before
     * iterating.
     */
    public static JSONArray zone_list = null;
    public static JSONArray ZonelistAccepted = null;
    /**
     * Document-type codes are kept as mutable strings, so assigning one here changes it for every
     * later reader.
     */
    public static String VOC_UPLOAD = "503";
    public static String TOLL_TAX = "2";
    public static String STATE_TAX = "1";
    public static String PARKING_CHARGE = "3";
    public static String DUTY_SLIP = "5";
    public static String OTHER_SLIP = "4";
    /**
     * Created once and never cleared in this class, so entries accumulate until a caller clears
     * the list.
     */
    public static ArrayList<Cab> multipleCabList = new ArrayList<Cab>();
    public static String strMultipleCabNumber = null;
    public static String app_request = null;
    public static long timediff = 0;
    public static Integer isGozonow = 0;
    public static boolean isCNGApplied = false;
    public static long gnowReminder=48;
    public static long DCOReminder=168;
    public static long PAYMENTReminder=24;
    public static long batteryOptimizeReminder=48;
    /**
     * A request code passed to requestPermissions comes back in onRequestPermissionsResult; it
     * must differ from other codes used by the same Activity. MY_PERMISSIONS_call has the same
     * value as the code hard-coded in checkLocationPermission, so results of both requests arrive
     * with one code.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final int MY_PERMISSIONS_call = 12345;
    public static ArrayList<zone> multipleZoneList = new ArrayList<zone>();
    public static String strMultipleZone = null;
    public static ArrayList<Integer> multipleZoneIDList = new ArrayList<>();
    public static boolean permissionCheckAlert= false;
    public static String check_version_compatibility = "Checking version compatibility...";
    public static String Checking_login_session_validity = "Checking login session validity...";
    public static String getting_system_messages = "Getting system messages...";
    public static String gathering_vendor_profile = "Gathering vendor profile...";


    public static final String GOZO_NEW_STATUS_KEY = "isNew";


    /**
     * Keys and actions that an intent's sender and receiver must match exactly; a new value
     * assigned here only takes effect where both sides read these fields.
     */
    public static String CALL_RESPONSE_ACTION_KEY = "8988";
    public static String FCM_DATA_KEY = "abc";
    public static String CALL_RECEIVE_ACTION = "989";
    public static String CALL_CANCEL_ACTION = "990";


    /**
     * Deletes depth-first: children are removed before their parent because File.delete fails on a
     * non-empty directory. Failures are not reported, since the boolean result of delete is not
     * checked.
     */
    public static void deleteDirectoryTree(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteDirectoryTree(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Returns a fixed retry policy; the argument is not used.
     *
     * @param timeOut
     * @return retry policy
     */
    public static RetryPolicy geRetryPolicy(int timeOut) {

        // Volley's DefaultRetryPolicy adds timeout times multiplier after each failure, so with
        // these values the first attempt waits 300000 ms and the single retry waits 600000 ms.
        return new DefaultRetryPolicy(300000, 1,
                1.0F);
    }

    public static byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument and the 0 does not reduce image
        // quality.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Builds a FastApprove from three yes/no states, each stored as 1 or 0: overlay permission,
     * the session's gozo-now flag, and whether app notifications are enabled. Gson then serializes
     * the object to a JSON string.
     */
    public static String requestofStatusDetails(Context context1) {
        SessionManager sessionManager = new SessionManager(context1);

        FastApprove oFastApprove = new FastApprove();

        if (PermissionUtil.getInstance(context1).hasOverlay())
            oFastApprove.setOverlay(1);
        else
            oFastApprove.setOverlay(0);

        if (sessionManager.getisGozoNow() == 1)
            oFastApprove.setGnowFlag(1);
        else
            oFastApprove.setGnowFlag(0);

        if (NotificationManagerCompat.from(context1).areNotificationsEnabled())
            oFastApprove.setUrgentChannel(1);
        else
            oFastApprove.setUrgentChannel(0);

        Gson gson = new Gson();
        return gson.toJson(oFastApprove);
    }

    public static boolean checkPermission(final Context con) {
        int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
        // Checks a different permission set per API level and returns true only when every
        // permission in that set is granted: 33 and above needs camera plus the three media-read
        // permissions, 29 and below needs camera plus read and write external storage, and 30 to
        // 32 needs camera plus read external storage.
        if (currentAPIVersion >= Build.VERSION_CODES.TIRAMISU) {
            int cameraPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.CAMERA);
            int imagesPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_MEDIA_IMAGES);
            int AudioPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_MEDIA_AUDIO);
            int videoPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_MEDIA_VIDEO);

            if (cameraPermission != PackageManager.PERMISSION_GRANTED
                    || imagesPermission != PackageManager.PERMISSION_GRANTED
                    || AudioPermission != PackageManager.PERMISSION_GRANTED
                    || videoPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT <= 29) {
                int storagePermission1 = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_EXTERNAL_STORAGE);
                int storagePermission2 = ContextCompat.checkSelfPermission(con, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int cameraPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.CAMERA);

                if (storagePermission1 != PackageManager.PERMISSION_GRANTED ||
                        storagePermission2 != PackageManager.PERMISSION_GRANTED ||
                        cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            } else {
                int cameraPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.CAMERA);
                int storagePermission = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (cameraPermission != PackageManager.PERMISSION_GRANTED || storagePermission != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public static String getMenufacturer(final Context con) {
        String manufacturer = null;
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            GLogger.error(e);
        }
        return manufacturer;
    }


    /**
     * Returns strBaseDate minus strNext in days, e.g. a base date three days after the other gives
     * 3 and the reverse gives -3. Both strings must match dd-MM-yyyy; a parse failure is logged
     * and returns 0, the same as two equal dates.
     */
    public static int calculateDays(String strBaseDate, String strNext) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        int diffInDays = 0;
        try {
            Date baseDate = sdf.parse(strNext);
            Date nextDate = sdf.parse(strBaseDate);
            long diffInMillies = nextDate.getTime() - baseDate.getTime();
            // The division is done in floating point and rounded to the nearest day, so a 23-hour
            // day across a daylight-saving change still counts as 1.
            diffInDays = (int) Math.round(diffInMillies / (1000d * 60 * 60 * 24));
        } catch (Exception e) {
            GLogger.error(e);
        }
        return diffInDays;
    }


    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        // With nothing focused, a fresh View gives hideSoftInputFromWindow a non-null receiver to
        // take a window token from.
        if (currentFocusedView == null)
            currentFocusedView = new View(activity);
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    public static String getFileChecksum(File file) throws IOException, NoSuchAlgorithmException {

        // Reads the file in 20480-byte chunks, so large files are hashed without loading them
        // whole into memory.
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
            // Adding 0x100 forces a three-digit hex value and substring(1) drops the leading 1,
            // keeping a two-digit, zero-padded byte: 0x0a becomes 266, "10a", then "0a"; 0xff
            // becomes 511, "1ff", then "ff". The 16-byte MD5 digest thus yields 32 hex characters.
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        //return complete hash
        return sb.toString();
    }

    public static DeviceInfo getDiveInfo(Context con) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // The version string is a literal rather than read from the package, so it changes only
        // when this line is edited.
        deviceInfo.setVersion("4.4.012312");
        deviceInfo.setOsVersion(Build.VERSION.SDK_INT);
        deviceInfo.setType(1);
        // ANDROID_ID is read from system settings on each call and used as the device's unique id.
        String installationId = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceInfo.setUniqueId(installationId);
        deviceInfo.setDeviceName(Build.MANUFACTURER + " " + Build.MODEL);
        return deviceInfo;
    }


    /**
     * Same argument order as calculateDays, but both strings need the yyyy-MM-dd HH:mm:ss pattern.
     * A parse failure is logged and returns 0.
     */
    public static int calculateDay(String strBaseDate, String strNext) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int diffInDays = 0;
        try {
            Date baseDate = sdf.parse(strNext);
            Date nextDate = sdf.parse(strBaseDate);
            long diffInMillies = nextDate.getTime() - baseDate.getTime();
            // The division here is on longs, so partial days are truncated toward zero before
            // Math.round sees them: 36 hours gives 1 and minus 36 hours gives -1.
            diffInDays = (int) Math.round(diffInMillies / (1000 * 60 * 60 * 24));


        } catch (Exception e) {
            GLogger.error(e);
        }
        return diffInDays;

    }

    public static String calculateHoursDifference(Date strBaseDate, Date strNext) {
        // Whole hours of strBaseDate minus strNext, truncated toward zero: 90 minutes later gives
        // "1" and 90 minutes earlier gives "-1".
        long timeDiff = (strBaseDate.getTime() - strNext.getTime()) / (1000 * 60 * 60);
        if (strBaseDate.getTime() < strNext.getTime()) {
            return String.valueOf(timeDiff);
        } else {
            return String.valueOf(timeDiff);
        }
    }

    public static Integer calculateMinutesDifference(Date strBaseDate, Date strNext) {
        long timeDiff = (strBaseDate.getTime() - strNext.getTime()) / (1000 * 60);
        // The value is already a whole number of minutes, truncated toward zero, so 150 seconds
        // gives 2.
        int diff = Math.round(timeDiff);
        return diff;
    }
    /**
     * Applies the same per-API-level permission sets as checkPermission and returns true only when
     * all are granted.
     */
    public static boolean checkStoragePermission(Context con) {
        int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.TIRAMISU) {
            int cameraPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.CAMERA);
            int imagesPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_MEDIA_IMAGES);
            int AudioPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_MEDIA_AUDIO);
            int videoPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_MEDIA_VIDEO);

            if (cameraPermission != PackageManager.PERMISSION_GRANTED
                    || imagesPermission != PackageManager.PERMISSION_GRANTED
                    || AudioPermission != PackageManager.PERMISSION_GRANTED
                    || videoPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }

        } else {
            if (android.os.Build.VERSION.SDK_INT <= 29) {
                int storagePermission1 = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_EXTERNAL_STORAGE);
                int storagePermission2 = ContextCompat.checkSelfPermission(con, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int cameraPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.CAMERA);

                if (storagePermission1 != PackageManager.PERMISSION_GRANTED ||
                        storagePermission2 != PackageManager.PERMISSION_GRANTED ||
                        cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            } else {
                int cameraPermission = ContextCompat.checkSelfPermission(con, Manifest.permission.CAMERA);
                int storagePermission = ContextCompat.checkSelfPermission(con, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (cameraPermission != PackageManager.PERMISSION_GRANTED || storagePermission != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public static boolean gpschecking(Context con) {
        LocationManager locationManager = (LocationManager) con
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location alone on still
        // returns false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns at once; when the permission is missing it starts an asynchronous request with code
     * 12345 and returns false, so the caller learns the outcome only through
     * onRequestPermissionsResult.
     */
    public static boolean checkLocationPermission(final Context con) {
        if (ContextCompat.checkSelfPermission(con,
                GUtil.getLocationAccessPermission())
                != PackageManager.PERMISSION_GRANTED) {
            // The cast means con must be an Activity when the permission is missing, otherwise a
            // ClassCastException is thrown.
            ActivityCompat.requestPermissions((android.app.Activity) con,
                    new String[]{GUtil.getLocationAccessPermission()},
                    12345);
            return false;
        } else
            return true;
    }

    public static void alertPermission(final Context con) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setCancelable(true);
        builder.setTitle("Permissions required");
        builder.setMessage("Camera & Storage Permission Mandatory!");
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        try {
                            // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when con
                            // is not an Activity; the package URI opens this app's own details
                            // page, where permissions can be granted.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.fromParts("package", con.getPackageName(), null));
                            con.startActivity(intent);
                            dialog.dismiss();
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                });

        builder.create().show();
    }


    public static void showLocationSettingsAlert(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Location settings");
        // The message is set only while GPS is off, so with GPS on the dialog shows just its title
        // and button.
        if (!AppData.gpschecking(context)) {
            alertDialogBuilder.setMessage("GPS is not enabled.\nplease enable location.");
        }
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // GPS is checked again at click time, so if the user turned it on while
                        // the dialog was open, no settings screen opens and the button simply
                        // closes the dialog.
                        if (!AppData.gpschecking(context)) {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                });
        alertDialogBuilder.show();
    }

}
