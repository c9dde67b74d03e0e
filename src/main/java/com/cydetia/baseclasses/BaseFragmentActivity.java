/*
 * Base activity for the vendor screens. It attaches a side menu drawer on creation, and `initBase`
 * then binds the drawer header to the logged-in session. Public handlers taking a `View` open the
 * other screens, usually finishing this one. Logout runs from a confirmation dialog to a Volley
 * POST, whose response or error clears the session. Helpers cover phone-call permission, camera
 * and gallery intents backed by a temp file, and passing activity results to a profile fragment.
 * Subclasses must call `initBase` after setting their content, because it creates the vendor
 * client that `logout` relies on.
 */
package com.cydetia.baseclasses;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.aboutus.activity.AboutUsActivity;
import com.cydetia.account.activity.InfoActivity;
import com.cydetia.booking.activity.registerfreecab.MeterDownActivity;
import com.cydetia.driver.DTL.DriverDTL;
import com.cydetia.driver.activity.DriverListActivity;
import com.cydetia.help.activity.CallMeBackActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.inbox.activity.InboxActivity;
import com.cydetia.language.activity.LanguageActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.passwordUpdate.activity.ChangePasswordActivity;
import com.cydetia.servicezone.activity.ZoneActivity;
import com.cydetia.spalshscreen.activity.SplashScreenActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.R;
import com.cydetia.vendorProfile.activity.ProfileActivityNew;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {


    /**
     * Opened in `onCreate` on the private file named by `MyPREFERENCES`. It stays null until then.
     */
    protected SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "com.cydetia.sessionPref";
    public MenuDrawer mMenuDrawer;
    protected ImageButton menubar;
    protected SessionManager userSession;
    private Context context;
    ImageView img_inbox, iv_info, iv_callCustomer, image_unreadmsg;
    TextView user_name, user_rating, tvVnd_code;
    DriverDTL driverdtl;
    VehicleTypeDTL cabdtl;
    /**
     * `imgUri` and `imagePath` are static, so they are shared by every instance and outlive this
     * activity. They hold the last target created by `getCameraIntent` or `getGalleryIntent`, and
     * the result handler can read them after the picker returns.
     */
    public static Uri imgUri;
    private File imageFile;
    public static String imagePath;
    private long megAvailable;
    /**
     * `requestQueue`, `oHttpEIClient` and `stringRequest` are filled during the logout flow.
     * `oHttpEIClient` is set in the dialog's Yes handler just before `volleyRequest` reads it.
     */
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient =null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * A star character, appended after the numeric rating in the drawer header.
     */
    private String star = "\u2605";
    TextView menu_tvname;
    public String payment_url="http://support.example/open.php?topicId=16";



    /**
     * Opens the about screen and finishes this one, so back does not return here. The other
     * navigation handlers follow this pattern. Those without `finish()` (`payment_request_ticket`,
     * `lng`, `myProfile`) leave this activity on the stack.
     */
    public void about(View v) {
        Intent i = new Intent(BaseFragmentActivity.this, AboutUsActivity.class);
        startActivity(i);
        this.finish();
    }

    public void changepassword(View v) {
        Intent i = new Intent(BaseFragmentActivity.this, ChangePasswordActivity.class);
        startActivity(i);
        // Called right after `startActivity`, so the slide animation applies to this transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        this.finish();
    }

    public void driverlist(View v) {
        Intent i = new Intent(BaseFragmentActivity.this, DriverListActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        this.finish();
    }

    public void cablist(View v) {
        Intent i = new Intent(BaseFragmentActivity.this, VehicleListActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        this.finish();
    }

    public void payment_request_ticket(View v) {
        // Hands `payment_url` to whatever app handles `ACTION_VIEW` for that URI. This activity
        // stays open underneath.
        Uri uri = Uri.parse(payment_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    public void lng(View v) {
        Intent i = new Intent(BaseFragmentActivity.this, LanguageActivity.class);
        // Started for a result with the request code `HomeActivity` defines. The result arrives in
        // `onActivityResult` below, which only forwards it to the profile fragment.
        startActivityForResult(i, HomeActivity.REQUEST_CODE_FOR_LANG_UPDATE);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void help(View v) {
        Intent i = new Intent(BaseFragmentActivity.this, CallMeBackActivity.class);
        startActivity(i);
        this.finish();
    }

    public void home(View v) {
        Intent i = new Intent(BaseFragmentActivity.this, HomeActivity.class);
        startActivity(i);
        this.finish();
    }

    public void myProfile(View v) {
        Intent i = new Intent(BaseFragmentActivity.this, ProfileActivityNew.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Must run after the subclass sets a layout containing these header ids. Otherwise
     * `findViewById` returns null and the first call on a view throws. It also replaces
     * `userSession` with one built on the given context and creates `oHttpVendorClient`, which
     * `logout` needs.
     */
    public void initBase(Context context) {

        iv_callCustomer = (ImageView) findViewById(R.id.iv_callCustomer);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        user_name = (TextView) findViewById(R.id.user_name);
        user_rating = (TextView) findViewById(R.id.user_rating);
        tvVnd_code = (TextView) findViewById(R.id.tvVnd_code);
        img_inbox = (ImageView) findViewById(R.id.img_inbox);
        image_unreadmsg = (ImageView) findViewById(R.id.image_unreadmsg);
        // Fades from fully visible to invisible over 1000 ms. Reverse mode with infinite repeats
        // makes the unread marker fade out and back in every two seconds, indefinitely.
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        image_unreadmsg.startAnimation(anim);
        userSession = new SessionManager(context);
        oHttpVendorClient = new VolleyVendorClient(this);

        // Header text is only written for a logged-in session. The profile ID is shown only when
        // the name is non-empty, so an empty name leaves both fields as the layout had them.
        if (userSession.isLogin()) {
            String name = filterNullValue(userSession.getName());
            String vndCode = filterNullValue(userSession.getVndCode());
            if (!name.equalsIgnoreCase("")) {
                user_name.setText(name);
                tvVnd_code.setText("Profile ID: " + vndCode);
            }
            String rating = filterNullValue(userSession.getRating());

            if (!rating.equalsIgnoreCase("")) {
                // For example, a stored rating of 4.5 shows as "4.5 ★". A missing rating or the
                // text "null" leaves the field untouched.
                user_rating.setText(rating + " " + star);
            }
        }

        // Opening the inbox finishes this activity, so back from the inbox does not return here.
        img_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseFragmentActivity.this, InboxActivity.class);
                startActivity(i);
                BaseFragmentActivity.this.finish();
            }
        });

        iv_callCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(BaseFragmentActivity.this, CallMeBackActivity.class);
                    startActivity(i);
                    BaseFragmentActivity.this.finish();

                } catch (Exception ignored) {

                }
            }
        });

        iv_callCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseFragmentActivity.this, CallMeBackActivity.class);
                startActivity(i);
                BaseFragmentActivity.this.finish();
            }
        });

        // Same pattern as the inbox: the info screen replaces this one.
        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseFragmentActivity.this, InfoActivity.class);
                startActivity(i);
                BaseFragmentActivity.this.finish();
            }
        });

    }
    /**
     * First half of logout. It only shows a confirmation dialog. The network call starts from the
     * Yes button, and `logout(String)` finishes the flow when the server answers. Exceptions while
     * building the dialog are printed and swallowed, so the user simply sees no dialog.
     */
    public void logout(View v) {


        try {
            driverdtl = new DriverDTL(this);
            cabdtl = new VehicleTypeDTL(this);

            AlertDialog.Builder positiveActionDialog = new AlertDialog.Builder(BaseFragmentActivity.this);
            positiveActionDialog.setMessage(" Are you sure you want to Logout? ");

            positiveActionDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // When the vendor client reports no connection, Yes does nothing: no request
                    // is made and the session stays intact.
                    if(oHttpVendorClient.isConnected()){
                        oHttpEIClient  = oHttpVendorClient.getHttpInstance();
                        // The stored push token is sent as JSON under the "data" parameter, so the
                        // server can drop it. With no token, the request still goes out without
                        // that parameter.
                        if(userSession.getKeyGcmToken() != null) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("apt_device_token", userSession.getKeyGcmToken());
                                oHttpVendorClient.setParam("data", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Path relative to the host URL that `oHttpEIClient.getHostUrl` builds in
                        // `volleyRequest`.
                        volleyRequest("vendor/users/vendorlogout", Request.Method.POST);
                    }
                }

            });
            positiveActionDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });

            positiveActionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void cab_avail(View v) {
        Intent i = new Intent(BaseFragmentActivity.this, MeterDownActivity.class);
        startActivity(i);
        this.finish();
    }

    public void service_zone(View v) {
        Intent i = new Intent(BaseFragmentActivity.this, ZoneActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        this.finish();
    }


    @Override
    public void onBackPressed() {
        // `finish()` after `super.onBackPressed()` ensures the activity is closed even when the
        // default back handling did not finish it.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Private mode keeps the preferences file readable only by this app.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The drawer is attached here, before subclasses set their content.
        mMenuDrawer = MenuDrawer.attach(this);
        // The drawer's menu layout is the one holding the header views that `initBase` looks up.
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        // A first session object, so `userSession` is usable even before `initBase` replaces it.
        userSession = new SessionManager(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home/up item behaves like the back key. The call still falls
            // through to the superclass and returns its result.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends one Volley request for the logout flow. It shows a spinner, builds the URL from the
     * HTTP client, and attaches parameters and headers from `oHttpVendorClient` when Volley asks
     * for them. Because `oHttpEIClient` is dereferenced immediately, it must be set before this
     * call, as the Yes handler does.
     */
    private void volleyRequest(String volley_req_method_name, int method_type) {

        ProgressDialogClass.DialogShow_Spin(BaseFragmentActivity.this,"Loading...");

         String url = oHttpEIClient.getHostUrl(method_type,volley_req_method_name);
         stringRequest = new StringRequest(method_type,  url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                // Any response body, including an error payload, goes to `logout(String)`. There
                // the JSON is parsed and the session is ended.
                logout(response);
            }
        }, new Response.ErrorListener() { // Create the error listener
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();

                    // On failure, clear the session and restart from the splash screen
                    Intent i = new Intent(BaseFragmentActivity.this, SplashScreenActivity.class);
                    // On network or server error, the local session is cleared anyway. The app
                    // restarts at the splash screen with `NEW_TASK|CLEAR_TOP`, and this activity
                    // finishes.
                    userSession.sessionClear();
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ProgressDialogClass.DialogEnd();
                    startActivity(i);
                    finish();

            }
        }){

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> data = oHttpVendorClient.getParam();
                return data;
            }
                @Override
                public Map<String, String> getHeaders() {
                Map<String, String> data = oHttpVendorClient.getHeader();



                return data;
            }
        };
        // The queue comes from the HTTP client, built with the vendor client's certificate for
        // this URL.
        requestQueue =oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);


        // Passes 5000 to the app's retry-policy helper before queueing. The request runs
        // asynchronously, so this method returns at once.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));

        requestQueue.add(stringRequest);
    }
    /**
     * Second half of logout, given the raw server response. A null response only shows an error
     * toast.
     */
    public void logout(String response){
        try {
            if (response != null) {

                SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
                // `SharedPreferences.Editor` applies `clear()` before any puts in the same edit,
                // regardless of call order. So the default preferences end up emptied except for
                // `sentTokenToServer` = false.
                sharedPreferences.edit().putBoolean("sentTokenToServer", false).clear().apply();


                JSONObject jsonRootObject = new JSONObject(response);
                // `getString` throws when the body is not JSON or lacks "success". The catch then
                // shows the error toast, and `logoutUser` is never reached. The default
                // preferences above have already been reset at that point.
                String success = jsonRootObject.getString("success");

                userSession.logoutUser();

            } else {
                Toast.makeText(this, "Error occured while logged out", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error occured while logged out", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Turns null or the text "null" (any case, e.g. "NULL") into "" and returns anything else
     * unchanged. Callers can then test `equalsIgnoreCase("")` without a null check.
     */
    public String filterNullValue(String strValue) {
        return (strValue != null && !(strValue.equalsIgnoreCase("null"))) ?
                strValue :
                "";
    }


    /**
     * Dials the vendor contact number from string resources. Without `CALL_PHONE` it returns
     * silently. `isPermissionGranted` asks for the permission, and the grant callback below calls
     * this again.
     */
    public void call_action() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + getString(R.string.vendor_contact3)));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            return;
        startActivity(intent);

    }

    /**
     * Returns true when `CALL_PHONE` is already held. Otherwise it starts the system request with
     * code 1 and returns false. The answer arrives later in `onRequestPermissionsResult`.
     */
    public boolean isPermissionGranted() {
        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG","Permission is granted");
            return true;
        } else {

            Log.v("TAG","Permission is revoked");
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[] { Manifest.permission.CALL_PHONE },
                            1);
            return false;
        }
    }
    public String filterZeroValue(String strValue) {
        // Null, "" or the text "null" become "0", so callers can parse the result as a number.
        return (strValue == null || strValue.isEmpty() || strValue.equalsIgnoreCase("null")) ?
                "0" :
                strValue;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the one `isPermissionGranted` uses. A grant places the call immediately,
            // while a denial or a cancelled request (empty results) shows a toast.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call_action();
                } else {
                    Toast.makeText(getApplicationContext(), "Call Permission denied!", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    /**
     * Runs only when `AppData.checkPermission` allows it. It creates an empty .jpg under the app's
     * external pictures folder and records its path and URI in the static fields. The camera is
     * then launched to write into that URI.
     */
    public void getCameraIntent(int requestCode) {
        boolean result = AppData.checkPermission(this);
        if (result) {
            try {
                Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File mediaStorageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");

                mediaStorageDir.mkdirs();
                File tmpFile = null;
                // The name combines date digits, time digits and a random fraction, e.g.
                // "…_90507_0.42…". `createTempFile` also appends its own digits, so repeated
                // captures get distinct files.
                String filenameImage = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
                try {
                    tmpFile = File.createTempFile(filenameImage, ".jpg", mediaStorageDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If `createTempFile` failed, `tmpFile` is null and this throws. The outer catch
                // then prints it, and no camera is started.
                imagePath = tmpFile.getAbsolutePath();
                // Below API 24 a plain file URI is passed. From 24 on, a content URI from
                // `FileProvider` is used, and its authority (package name + ".provider") must
                // match a provider declared with that authority.
                if (Build.VERSION.SDK_INT < 24) {
                    imgUri = Uri.fromFile(tmpFile);
                } else {
                    imgUri = FileProvider.getUriForFile(this,
                            getPackageName()+".provider", tmpFile);
                }
                photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

                startActivityForResult(photoCaptureIntent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens the image picker for a result. Like the camera path, it also creates a fresh temp file
     * and stores its path and URI in the static fields, but the picker intent is not given that
     * URI.
     */
    public void getGalleryIntent(int requestCode) {
        boolean result = AppData.checkPermission(this);
        if(result){
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            File mediaStorageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");
            mediaStorageDir.mkdirs();
            File tmpFile = null;
            String filenameImage = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();
            try {
                tmpFile = File.createTempFile(filenameImage, ".jpg", mediaStorageDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imagePath = tmpFile.getAbsolutePath();
            if (Build.VERSION.SDK_INT < 24) {
                imgUri = Uri.fromFile(tmpFile);
            } else {
                imgUri = FileProvider.getUriForFile(this,
                        getPackageName()+".provider", tmpFile);
            }

            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Packs the time as hours*10000 + minutes*100 + seconds. For example, 09:05:07 gives 90507,
     * with no leading zero because the value is built as an int.
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        return String.valueOf(hours * 10000 + minutes * 100 + seconds);
    }

    private String getTodaysDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // `Calendar.MONTH` is zero-based, so 1 is added to get 1–12. The result packs year, month
        // and day into digits as yyyymmdd.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(year * 10000 + month * 100 + day);
    }


    /**
     * Free space on the external storage volume in whole megabytes: available blocks × block size,
     * divided by 1048576 (1024×1024). The long block API is used from Jelly Bean MR2 on, and the
     * int values are widened to long before multiplying on older versions.
     */
    private long getInternalMemory() {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
        megAvailable = bytesAvailable / 1048576;
        Log.e("", "Available MB : " + megAvailable);

        return megAvailable;

    }

    /**
     * Heap bytes in use (total minus free) in whole megabytes, rounded down by integer division.
     */
    private long getUsedMemory() {

        final Runtime runtime = Runtime.getRuntime();
        long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
        long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
        return usedMemInMB;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try{
            FragmentManager fm = this.getSupportFragmentManager();
            // Only the fragment in the `fragment_profile` container receives results, such as
            // camera or gallery picks. Results for other containers stop here, and lookup errors
            // are only logged.
            Fragment fragment = (Fragment) fm.findFragmentById(R.id.fragment_profile);
            if (null != fragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Exception e){
            Log.d("ERROR",e.toString());
        }

    }


}
