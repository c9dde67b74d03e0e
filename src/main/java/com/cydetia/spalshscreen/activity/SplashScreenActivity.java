/*
 * Runs the launch screen: it plays a sound, asks for a base url in debug builds without SSL when
 * none is stored, then either routes a push payload or runs a chain of server checks. With an
 * EventCode extra and a logged-in user, handleIntent saves the payload to the inbox and opens a
 * screen chosen by the code. Otherwise a version check is posted after three seconds, and
 * resultProcess wraps each response as {type, result} for processFinish. Version success leads to
 * session validation, which leads to the rating fetch or the first page. Requests share the
 * client's parameter map, the counter timer and the SPLSE error-code suffix.
 */
package com.cydetia.spalshscreen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ApplicationData;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.cydetia.covidalert.activity.FirstPageActivity;
import com.cydetia.inbox.activity.GozoChatActivity;
import com.cydetia.model.NotificationModel;
import com.cydetia.model.SessionManager;
import com.cydetia.notification.activity.BlankScreenActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.fcmUtils.FCMRegisterThread;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.DTL.InboxDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ly.count.android.sdk.Countly;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle methods pair up: onResume registers the broadcast receiver and onPause unregisters
 * it, onStart and onStop report to Countly, and onDestroy cancels the timer and releases the media
 * player.
 */
public class SplashScreenActivity extends Activity  {

    // Receiver registered for the registrationComplete broadcast
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Stays null until the Firebase success callback stores the instance token, and only a
     * non-empty token is handed to FCMRegisterThread.
     */
    String fcmToken = null;

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    // Track whether the receiver has been already registered/unregistered to avoid duplicate events
    private boolean isReceiverRegistered;

    /**
     * Created in proceed, so processFinish cases 2 and 4 and the block dialog depend on proceed
     * having run before any server response arrives.
     */
    private SessionManager mSessionManager;

    /**
     * Filled by handleIntent from the intent extras, stamped with the current time and saved
     * through inboxdtl before any screen is opened.
     */
    private NotificationModel dataModel;

    /**
     * Request code handed to the Play services resolution dialog that checkPlayServices shows.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Replaced by each call to volleyRequest or volleyRequestForFetchingRating, so it holds only
     * the most recently built request.
     */
    private  StringRequest stringRequest= null;

    /**
     * Taken from oHttpEIClient for each request using the client's certificate and the request
     * url, then the new request is added to it.
     */
    private RequestQueue requestQueue = null;

    /**
     * Fetched from oHttpVendorClient right before each request; it supplies the host url for a
     * path and the request queue.
     */
    private HttpEIClient oHttpEIClient = null;

    /**
     * Holds the parameter and header maps; callers set the "data" parameter before a request, and
     * the request's getParams and getHeaders read these maps when Volley sends it.
     */
    VolleyVendorClient oHttpVendorClient = null;

    /**
     * Filled in proceed and sent to the server as apt_apk_version in the version check.
     */
    String versionName = "";

    /**
     * Inbox store that handleIntent writes the notification model into.
     */
    private InboxDTL inboxdtl ;

    public static String INTENT_FLAG_KEY_FOR_FRESH_INSTALL = "INTENT_FLAG_FOR_FRESH_INSTALL";

    private boolean isChatting = false;
    private long date_difference;
    private boolean wasRunning;
    /**
     * Elapsed seconds shown in timeView by runTimer; onClickReset sets it back to 0, so each
     * request's counter starts from zero.
     */
    private int seconds = 0;
    /**
     * Gates the timer loop: it starts true so the first runTimer call counts, every response
     * handler sets it false through onClickReset, and the code sets it true again before each
     * later request.
     */
    private boolean running = true;
    private TextView timeView;
    private String is_approve;
    /**
     * Decides whether onCreate must first obtain a debug base url before calling proceed.
     */
    ApplicationData applicationData;
    /**
     * Collects values by step name; a later put under the same key replaces the earlier value.
     */
    private Map<String, String> eventLog = new HashMap<String, String>();
    /**
     * Started once in onCreate and released in onDestroy; it stays null when the sound could not
     * be created.
     */
    MediaPlayer player;
    /**
     * One shared handler, so runTimer can cancel its own earlier loop and onDestroy can cancel
     * every pending tick.
     */
    private final Handler timerHandler = new Handler();

    /**
     * Incremented on every Volley error, in both request methods.
     */
    private int SPLSE_1 = 1;
    /**
     * Suffix for error codes: "VND-SPLASH-FN" plus 2 gives "VND-SPLASH-FN2". Code sets it to 1
     * before the version check and to 2 before session validation, so volleyRequest's error code
     * reads "VND-SPLASH-SE1" or "VND-SPLASH-SE2"; it is set to 3 before the rating fetch.
     */
    private int SPLSE = 1;
    /**
     * Replaced by a fresh Breadcrumb each time data is attached, so one crumb never carries data
     * from two steps.
     */
    Breadcrumb breadcrumb;

    String REG_ID;

    /**
     * Returns true only when Play services report SUCCESS. A resolvable problem shows Google's
     * dialog, and any other problem shows a toast and finishes the activity; both return false,
     * and then proceed skips the token fetch but still runs the version check.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this,
                        "Google Play Services not supported", Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Integer division truncates, so a gap of 5,400,000 ms (1.5 hours) gives 1, and a date1
     * earlier than date2 gives a negative count; 60 * 60 * 1000 = 3,600,000 still fits in an int.
     */
    private long hoursDifference(Date date1, Date date2) {

        final long diff = date1.getTime() - date2.getTime();

        return diff / (60 * 60 * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the splash layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splashscreen);
        Countly.onCreate(this);
        // The beforeSend hook runs on every outgoing Sentry event, and returning null discards
        // that event.
        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                // Drop debug-level events
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                } else {
                    return event;
                }
            });
        });
        breadcrumb  = new Breadcrumb();
        inboxdtl = new InboxDTL(this);
        oHttpVendorClient = new VolleyVendorClient(this);
        timeView = (TextView)findViewById(R.id.time_view);

        // MediaPlayer.create returns null when the raw resource cannot be prepared, which the else
        // branch reports with code "VND-SPLASH-FN1".
        player = MediaPlayer.create(SplashScreenActivity.this, R.raw.gozo_ringtone);

        try{
            if(player != null) {
                player.setLooping(false);
                player.start();
            }else {
                SPLSE = 1;
                ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen Tune play error", "VND-SPLASH-FN"+SPLSE);
            }
            applicationData = new ApplicationData(this);
            // Only a debug build without an SSL url needs a stored base url. Release or SSL builds
            // go straight to proceed.
            if (applicationData.isDebugMode() && !applicationData.isSSLUrl()) {
                String urlfromFile = readUrlFromFile(this);
                // readUrlFromFile returns "" when config.txt is missing, so the first debug launch
                // shows the prompt. Its text starts with a newline, which trim removes, so a
                // stored url counts as non-empty.
                if (urlfromFile.trim().equals("") || urlfromFile == null) {
                    showAlertToStoreUrlInDebugMode();
                    // Stops onCreate here; the prompt's OK button calls proceed once the url is
                    // written.
                    return;
                } else {
                    proceed();
                }
            } else {
                proceed();
            }
        } catch (Exception ex) {
            // Any exception from playback, the debug check or proceed is reported as
            // "VND-SPLASH-FN2".
            SPLSE = 2;
            ex.printStackTrace();
            Sentry.captureException(ex);
            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen Oncreate Error", "VND-SPLASH-FN"+SPLSE);
        }
    }

    /**
     * Called from onCreate or from the debug url prompt. It branches on the EventCode extra: a
     * notification launch goes to handleIntent or to login, and a plain launch fetches the push
     * token and schedules the version check.
     */
    private void proceed() {
        try{
            Map<String, String> myMap1 = new HashMap<>();
            myMap1.put("wall", "red");
            Map<String, Integer> myMap2 = new HashMap<>();
            myMap2.put("flowers", 3);
            Map<String, Double> myMap3 = new HashMap<>();
            myMap3.put("area", 1.23);
            myMap3.put("volume", 7.88);
            dataModel = new NotificationModel();
            mSessionManager = new SessionManager(this);
            isChatting = mSessionManager.isChatting();
            // All three checks are needed: getIntent can carry no extras bundle, and the bundle
            // can lack EventCode.
            if(getIntent()!=null && getIntent().getExtras()!=null&&getIntent().getExtras().getString("EventCode")!=null) {
                if (mSessionManager.isLogin()) {
                    // The trimmed EventCode must be numeric; text such as "abc" throws
                    // NumberFormatException, which the outer catch turns into the
                    // "VND-SPLASH-FN05" alert.
                    handleIntent(Integer.parseInt(getIntent().getExtras().getString("EventCode").trim()));
                } else {
                    Toast.makeText(SplashScreenActivity.this, "Login first!", Toast.LENGTH_SHORT).show();
                    // A notification tapped while logged out opens the auth screen with the
                    // "splashscreen" extra and closes the splash.
                    Intent intent = new Intent(SplashScreenActivity.this, AuthFragmentActivity.class).putExtra("splashscreen", "splashscreen");
                    startActivity(intent);
                    finish();
                }
            }else {
                mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                    }
                };
                // The token fetch runs only when Play services are usable. The listener is bound
                // to this activity, so the Tasks API drops it if the activity stops before the
                // result arrives.
                if (checkPlayServices()) {
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnSuccessListener((SplashScreenActivity.this), new OnSuccessListener<InstanceIdResult>() {
                                @Override
                                public void onSuccess(InstanceIdResult instanceIdResult) {
                                    try {
                                        while(fcmToken==null) {
                                            fcmToken = instanceIdResult.getToken();
                                            eventLog.put("registerFCMToken", fcmToken);
                                        }
                                        // Only a non-empty token starts FCMRegisterThread; a
                                        // failure here shows "VND-SPLASH-FN03" and does not stop
                                        // the version check.
                                        if (!TextUtils.isEmpty(fcmToken)) {
                                            new FCMRegisterThread(SplashScreenActivity.this, fcmToken);
                                        }
                                    } catch(Exception ex) {
                                        ex.printStackTrace();
                                        ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen Fcm token retrieve error", "VND-SPLASH-FN03");
                                    }
                                }
                            });
                }
                versionName = "3.20.10720";
                // Without a connection nothing is scheduled and netAlert offers a retry or close.
                if (oHttpVendorClient.isConnected()){
                    try {
                        Handler handler = new Handler();
                        // The version check starts 3000 ms after proceed, so the splash and the
                        // sound stay up at least that long.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                // On this first run, running is still true from its initializer,
                                // so the counter starts immediately.
                                runTimer();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("apt_apk_version", versionName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String data = jsonObject.toString();
                                // Stored in the shared parameter map, which the request's
                                // getParams returns when Volley sends the POST body.
                                oHttpVendorClient.setParam("data", data);
                                eventLog.put("versionNameData", data);
                                breadcrumb  = new Breadcrumb();
                                breadcrumb.setData("validate version data",data);
                                Sentry.addBreadcrumb(breadcrumb);
                                SPLSE =1;
                                // The response is routed by the uri inside volleyRequest to
                                // resultProcess with type 1.
                                volleyRequest("vendor/users/validateversion", Request.Method.POST, AppData.check_version_compatibility);
                            }
                        },3000);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                        Sentry.captureException(ex);
                        ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen App version Error", "VND-SPLASH-FN04");
                    }
                } else {
                    netAlert();
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen proceed function Error", "VND-SPLASH-FN05");
        }
    }

    /**
     * Copies each known extra into dataModel, using null for a missing or empty string and 0 for a
     * missing or empty code. It stamps the time, saves to the inbox, then opens the screen for the
     * code. A code with no case, or a 507 with an unmatched Status, opens nothing and leaves the
     * splash showing.
     */
    private void handleIntent(int code) {
        Bundle extras = getIntent().getExtras();

        if(getIntent().getExtras().getString("filterCode")!=null) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("filterCode"))) {
                // A non-numeric filterCode throws out of handleIntent and is caught in proceed as
                // "VND-SPLASH-FN05".
                int filterCode = Integer.parseInt(getIntent().getExtras().getString("filterCode").toString());
                dataModel.setFilterCode(filterCode);
                Log.e(TAG, "FCM RemoteMessage EventCode :" + code);
            }
            else {
                dataModel.setFilterCode(0);
            }
        }
        else{
            dataModel.setFilterCode(0);
        }
        if(getIntent().getExtras().getString("title")!=null) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("title"))) {
                String title = getIntent().getExtras().getString("title");
                dataModel.setTitle(title);
            }
            else{
                dataModel.setTitle(null);
            }
        }
        else{
            dataModel.setTitle(null);
        }
        if(getIntent().getExtras().getString("message")!=null) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("message"))) {
                String message = getIntent().getExtras().getString("message");
                dataModel.setMessage(message);
            }
            else{
                dataModel.setMessage(null);
            }
        }
        else{
            dataModel.setMessage(null);
        }
        if(getIntent().getExtras().getString("EventCode")!=null) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("EventCode"))) {
                // The code parameter is reassigned here from the extra, so the switch below uses
                // this parsed value.
                code = Integer.parseInt(getIntent().getExtras().getString("EventCode").toString());
                Log.e(TAG, "FCM RemoteMessage EventCode :" + code);
                dataModel.setEventCode(code);
            }
            else{
                dataModel.setEventCode(0);
            }
        }
        else{
            dataModel.setEventCode(0);
        }
        if(getIntent().getExtras().getString("tripId")!=null) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("tripId"))) {
                String tripId = getIntent().getExtras().getString("tripId");
                Log.e(TAG, "FCM RemoteMessage tripId :" + tripId);
                dataModel.setTripId(tripId);
            }
            else{
                dataModel.setTripId(null);
            }
        }
        else{
            dataModel.setTripId(null);
        }
        if(getIntent().getExtras().getString("Status")!=null) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("Status"))) {
                String status = getIntent().getExtras().getString("Status");
                Log.e(TAG, "FCM RemoteMessage Status :" + status);
                dataModel.setBooking_status(status);
            }
            else{
                dataModel.setBooking_status(null);
            }
        }
        else{
            dataModel.setBooking_status(null);
        }
        if(getIntent().getExtras().getString("username")!=null) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("username"))) {
                String username = getIntent().getExtras().getString("username");
                dataModel.setUsername(username);
            }
            else{
                dataModel.setUsername(null);
            }
        }
        else{
            dataModel.setUsername(null);
        }
        try {
            //current dateTime
            Date c = new Date();
            // The timestamp is formatted by DateToSQL, then parsed and re-formatted with
            // "yyyy-MM-dd HH:mm:ss". Output that does not match this pattern throws ParseException
            // and leaves the date string unset.
            String todaysDate = com.velvavan.lib.EIDateFormat.DateToSQL(c);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date dt1 = df1.parse(todaysDate);
            String currentTime1 = df1.format(dt1);
            dataModel.setDatetring(currentTime1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long timeMilliseconds = System.currentTimeMillis();
        dataModel.setTimeMilliseconds(timeMilliseconds);
        // Every saved notification starts with read status 0.
        dataModel.setRead_status(0);

        try {
            // A failed save only shows "VND-SPLASH-FN11"; routing below still runs.
            inboxdtl.saveInbox(dataModel);
        } catch (Exception ex) {
            ex.printStackTrace();
            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen notification save error", "VND-SPLASH-FN11");
        }
        // Every case that builds an intent adds CLEAR_TOP, starts it and finishes the splash, so
        // back does not return here.
        switch(code){
            case 507:
            {
                Intent intent = null;
                // Shared booking data in AppData is cleared before the Status branches, even when
                // no branch matches.
                AppData.oBcbData.cleardata();
                // Status "3" adds acceptedrq, "5" adds assignedrq and "0" adds only the status;
                // matching ignores case, and any other value leaves intent null.
                if (getIntent().getExtras().getString("Status")!=null&&getIntent().getExtras().getString("Status").equalsIgnoreCase("3")) {
                    intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent.putExtra("acceptedrq", "acceptedrq");
                    intent.putExtra("status", "3");
                }
                else if (getIntent().getExtras().getString("Status")!=null&&getIntent().getExtras().getString("Status").equalsIgnoreCase("5")) {
                    intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent.putExtra("assignedrq", "assignedrq");
                    intent.putExtra("status", "5");
                }
                else if (getIntent().getExtras().getString("Status")!=null&&getIntent().getExtras().getString("Status").equalsIgnoreCase("0")) {
                    intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent.putExtra("status", "0");
                }
                if(intent!=null){
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("GCMParams", "gcm");
                    intent.putExtra("code", code);
                    intent.putExtra("broadcast", "broadcast");
                    intent.putExtra("title", extras.getString("title"));
                    intent.putExtra("message", extras.getString("message"));
                    intent.putExtra("tripId", getIntent().getExtras().getString("tripId"));
                    startActivity(intent);
                    finish();
                }
            }
            break;

            case 522:
            {
                // Only bkg_id is forwarded to the chat screen; the title and message stay in the
                // inbox copy.
                Intent intent = new Intent(SplashScreenActivity.this, GozoChatActivity.class);
                intent.addFlags(Intent .FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("bkg_id", getIntent().getExtras().getString("bkg_id"));
                startActivity(intent);
                finish();
            }

            break;
            case 500:
            {
                // Adds acceptedrq to the common extras, and unlike 501 to 503 it does not clear
                // AppData.oBcbData.
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tripId", extras.getString("tripId"));
                intent.putExtra("code", code);
                intent.putExtra("message", extras.getString("message"));
                intent.putExtra("title", extras.getString("title"));
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("acceptedrq", "acceptedrq");
                startActivity(intent);
                finish();

            }
            break;
            case 501:{
                // Clears shared booking data and adds assignedrq to the common extras.
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                AppData.oBcbData.cleardata();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tripId", extras.getString("tripId"));
                intent.putExtra("code", code);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", extras.getString("message"));
                intent.putExtra("title", extras.getString("title"));
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("assignedrq", "assignedrq");
                startActivity(intent);
                finish();
            }
            break;

            case 502:{
                // Clears shared booking data; the repeated broadcast put writes the same value
                // twice.
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                AppData.oBcbData.cleardata();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("tripId", extras.getString("tripId"));

                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("code", code);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", extras.getString("message"));
                intent.putExtra("title", extras.getString("title"));
                intent.putExtra("GCMParams", "gcm");
                startActivity(intent);
                finish();
            }
            break;
            case 503:{
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                AppData.oBcbData.cleardata();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("tripId", extras.getString("tripId"));
                intent.putExtra("code", code);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", extras.getString("message"));
                intent.putExtra("title", extras.getString("title"));
                intent.putExtra("GCMParams", "gcm");
                startActivity(intent);
                finish();
            }
            break;

            case 504:{
                // Forwards username and title but no message or broadcast extra.
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);

                intent.putExtra("tripId", extras.getString("tripId"));

                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", extras.getString("message"));
                intent.putExtra("title", extras.getString("title"));
                startActivity(intent);
                finish();
            }
            break;
            case 505:
            {
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("code", code);

                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", extras.getString("message"));
                intent.putExtra("title", extras.getString("title"));
                startActivity(intent);
                finish();
            }
            break;
            case 506:
            {
                AppData.oBcbData.cleardata();
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("tripId", extras.getString("tripId"));
                // A filterCode sent as text is parsed, otherwise it is read as an int. When it is
                // absent or 0, this takes the else branch, which sends the "acceptedrq" and status
                // "3" extras.
                String filterCodeText = extras.getString("filterCode");
                // When a filterCode string is present, it must be numeric or parseInt throws into
                // proceed's catch.
                int filterCode = TextUtils.isEmpty(filterCodeText) ? extras.getInt("filterCode") : Integer.parseInt(filterCodeText);
                // Status "5" with filterCode "2" takes this branch and forwards filterCode 2.
                // Status "3" with filterCode "2" takes the else branch, because both conditions
                // must hold.
                if(extras.getString("Status")!=null&&extras.getString("Status").equals("5")&&filterCode!=0){
                    intent.putExtra("assignedrq", "assignedrq");
                    intent.putExtra("filterCode", filterCode);
                    intent.putExtra("status", "5");
                }
                else {
                    intent.putExtra("acceptedrq", "acceptedrq");
                    intent.putExtra("status", "3");
                }
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", extras.getString("message"));
                intent.putExtra("title", extras.getString("title"));
                intent.putExtra("code", code);
                startActivity(intent);
                finish();
            }
            break;
            case 508:{
                // Forwards username and title but no message or broadcast extra.
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("username", getIntent().getExtras().getString("username"));
                intent.putExtra("title", getIntent().getExtras().getString("title"));

                startActivity(intent);
                finish();
            }
            break;
            case 511:
            {
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", getIntent().getExtras().getString("message"));
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", getIntent().getExtras().getString("title"));
                startActivity(intent);
                finish();
            }
            break;
            case 512:
            {
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", getIntent().getExtras().getString("message"));
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", getIntent().getExtras().getString("title"));
                startActivity(intent);
                finish();
            }
            break;
            case 513:
            {
                // Adds the advance extra and omits broadcast, unlike 511 and 512, which are
                // otherwise the same.
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", getIntent().getExtras().getString("message"));
                intent.putExtra("title", getIntent().getExtras().getString("title"));
                intent.putExtra("advance", "advance");
                startActivity(intent);
                finish();
            }
            break;
            case 514:
            {
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("code", code);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", extras.getString("message"));
                intent.putExtra("title", extras.getString("title"));
                startActivity(intent);
                finish();
            }
            break;
            case 516:
            {
                AppData.oBcbData.cleardata();
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tripId", extras.getString("tripId"));
                intent.putExtra("acceptedrq", "acceptedrq");
                intent.putExtra("accepted_immediate", "accepted_immediate");
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", extras.getString("message"));
                intent.putExtra("title", extras.getString("title"));
                startActivity(intent);
                finish();
            }
            break;
            case 518:
            {
                // Forwards only the message with the advance extra; no title is passed.
                Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", getIntent().getExtras().getString("message"));
                intent.putExtra("advance", "advance");
                startActivity(intent);
                finish();
            }
            break;
            case 527:{
                // Adds the vendor_tier extra alongside the message and title.
                Intent intent = new Intent(SplashScreenActivity.this,BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", getIntent().getExtras().getString("message"));
                intent.putExtra("vendor_tier", "vendor_tier");
                intent.putExtra("title", getIntent().getExtras().getString("title"));
                startActivity(intent);
                finish();
            }
            break;

        }

    }

    /**
     * Called from every response and error handler. Setting running false makes the next tick
     * blank the text and post nothing further.
     */
    public void onClickReset() {
        running = false;
        seconds = 0;
        timeView.setText("");
    }

    /**
     * Starts the per-second counter in timeView; callers set running true first, because
     * onClickReset leaves it false.
     */
    private void runTimer() {
        final Handler handler = timerHandler;
        // Cancels any earlier loop on the shared handler, so two calls never tick twice per
        // second.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    // For seconds = 3725: hours 1, minutes (3725 % 3600) / 60 = 2, secs 5, shown
                    // as "1:02:05".
                    int hours = seconds / 3600;
                    int minutes = ((seconds % 3600) / 60);
                    int secs = seconds % 60;
                    String time = String.format(Locale.getDefault(),"%d:%02d:%02d", hours, minutes, secs);
                    timeView.setText(time);
                    seconds++;
                } else {
                    timeView.setText("");
                }
                // The runnable reposts itself every second while "running" is true.
                // running=false blanks the text and ends the loop, and each call to runTimer
                // replaces any earlier loop.
                if (running) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Unregisters on every pause and clears the flag, so the next onResume registers again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    /**
     * Dispatches on "type": 1 is the version response, 2 the session response, 4 the step after a
     * passing version check, and a missing type reads as 0, which falls into default. Any parse or
     * JSON failure outside the inner handlers is reported as "VND-SPLASH-FN14".
     */
    public void processFinish(String output) {
        try {
            JSONObject o = new JSONObject(output);
            int type = o.optInt("type");
            // The whole wrapped response text becomes a Countly crash breadcrumb.
            Countly.sharedInstance().addCrashBreadcrumb(output);
            switch (type) {
                case 1: {
                    try {
                        String result = o.optString("result");
                        JSONObject jObject = new JSONObject(result);
                        Boolean noError = Boolean.valueOf(jObject.optBoolean("success"));
                        if (noError.booleanValue()) {
                            // The key is unquoted, which org.json's lenient parser accepts, so
                            // this re-enters processFinish with type 4.
                            processFinish("{type: 4}");
                        } else {
                            // getBoolean throws when sessioncheck is absent, and the catch below
                            // reports "VND-SPLASH-FN06".
                            Boolean status = Boolean.valueOf(jObject.getBoolean("sessioncheck"));
                            if (status.booleanValue()) {
                                new SessionManager(this).isLogin();
                            }
                            // When success is false and no version key is present, no dialog or
                            // navigation follows here.
                            if (jObject.has("version")) {
                                    new AlertDialog.Builder(this)
                                            .setTitle("")
                                            .setMessage("A new version of Cydetia is found in Google play store.Please update the app.")
                                            .setPositiveButton("Update",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                            // The market: link opens the store app. When no
                                                            // activity handles it, the catch opens the web store
                                                            // page for the same package.
                                                            String packageName = getPackageName();
                                                            try {
                                                                dialog.dismiss();
                                                                finish();
                                                                startActivity(new Intent(
                                                                        Intent.ACTION_VIEW, Uri
                                                                        .parse("market://details?id="
                                                                                + packageName)));
                                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                                startActivity(new Intent(
                                                                        Intent.ACTION_VIEW, Uri
                                                                        .parse("https://play.google.com/store/apps/details?id="
                                                                                + packageName)));
                                                            }
                                                        }
                                                    }).setNegativeButton("Close",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }).setIcon(android.R.drawable.ic_dialog_alert).show().setCanceledOnTouchOutside(false);
                            }
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                        Sentry.captureException(exc);
                        ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen version validation functional error", "VND-SPLASH-FN06");
                    }
                }
                break;

                case 2: {
                    // check session
                    String result = o.optString("result");
                    JSONObject obj = new JSONObject(result);
                    Boolean noError = Boolean.valueOf(obj.optBoolean("success"));
                    // A failed session check clears the sentTokenToServer preference, then clears
                    // the session and doc flag on a background thread before opening auth as a
                    // new, cleared task.
                    if (!noError) {
                        PreferenceManager.getDefaultSharedPreferences(this)
                                .edit().putBoolean("sentTokenToServer", false).apply();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SessionManager localSessionManager = new SessionManager(
                                            SplashScreenActivity.this);
                                    localSessionManager.sessionClear();
                                    localSessionManager.clearDocFlag();
                                    startActivity(new Intent(SplashScreenActivity.this,
                                            AuthFragmentActivity.class).addFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                                    finish();
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                    Sentry.captureException(exc);
                                    ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen  user validation functional error", "VND-SPLASH-FN08");
                                }

                            }
                        }).start();
                        return;
                    } else {
                        Integer isActive = null;
                        String blockMassage = null;
                        try {
                            // isActive is read from the nested data object, while blockReason is
                            // read from the top-level response.
                            JSONObject data = obj.getJSONObject("data");
                            isActive = data.getInt("isActive");
                            blockMassage = obj.getString("blockReason");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this, "SplashScreen active user checking (block/active) functional error", "VND-SPLASH-FN09");

                        }

                        // Values 2 and 0 both show the block dialog and stop; any other value
                        // continues to the rating step.
                        if (isActive == 2) {
                            showCustomDialogBlockVendor(blockMassage);
                            return;
                        } else if (isActive == 0) {
                            showCustomDialogBlockVendor(blockMassage);
                            return;
                        }

                    }
                    // An empty stored time goes straight to the first page; otherwise the gap in
                    // days decides whether the rating is fetched first.
                    String lastUpdatedTime = mSessionManager.getLastUpdatedTimeForRating();
                    if (!lastUpdatedTime.equals("")) {
                        //difference in days calculation
                        long millis = System.currentTimeMillis();
                        Date date = new Date(millis);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String currentTime = dateFormat.format(date);

                        // Both dates are cut to "yyyy-MM-dd", so the difference is in whole days,
                        // apart from daylight-saving shifts.
                        long diff = dateFormat.parse(currentTime).getTime() -
                                dateFormat.parse(lastUpdatedTime).getTime();

                        // Despite the name, this holds days. A stored day three days before today
                        // gives 259,200,000 ms, which converts to 3.
                        long diffInHours = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

                        Log.d("#", "gap " + diffInHours);

                        // A gap of 3 or more days fetches the rating; a gap of 0 to 2 days opens
                        // the first page directly.
                        if (diffInHours > 2) {

                            if (oHttpVendorClient.isConnected()) {
                                {
                                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                    // Set true again because the version and session responses
                                    // already stopped the timer through onClickReset.
                                    running = true;
                                    SPLSE = 3;
                                    runTimer();
                                    volleyRequestForFetchingRating("vendor/rating/fetchRating", Request.Method.GET);

                                }
                            } else {
                                // When offline, only a toast appears and the splash stays open.
                                Toast.makeText(this, "Please check your internet .",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Intent intent = new Intent(this, FirstPageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    else {
                        Intent intent = new Intent(this, FirstPageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
                case 4: {
                    //success version hit
                    if (mSessionManager.isLogin()) {
                        if (oHttpVendorClient.isConnected()) {
                            SPLSE = 2;
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();

                            //collect server related data
                            String ipAddress = "";

                            String tokenId;
                            try {

                                // Local host lookup may throw; the failure is ignored and the IP
                                // stays "".
                                ipAddress = InetAddress.getLocalHost().getHostAddress();
                            } catch (Exception exc) {

                            }
                            tokenId = new SessionManager(SplashScreenActivity.this).getSessionID();
                            //send session details to server
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("apt_os_version", Build.VERSION.SDK_INT);
                            jsonObject.put("apt_ip_address", ipAddress);
                            jsonObject.put("apt_token_id", tokenId);
                            // The string sent to the server keeps the token; the copy made after
                            // the removal is what goes to Countly and Sentry.
                            String data = jsonObject.toString();
                            // breadcrumbs are sent to third parties, so they leave out the session token
                            jsonObject.remove("apt_token_id");
                            String logData = jsonObject.toString();
                            Countly.sharedInstance().addCrashBreadcrumb(logData);
                            eventLog.put("splashScreenSessionValidate", mSessionManager.getEmail());
                            eventLog.put("splashScreenSessionValidate", String.valueOf(mSessionManager.getVnd_id()));

                            oHttpVendorClient.setParam("data", data);
                            breadcrumb  = new Breadcrumb();
                            breadcrumb.setData("validate session data",logData);
                            Sentry.addBreadcrumb(breadcrumb);
                            try {
                                running = true;
                                runTimer();
                                SPLSE = 2;
                                // The response is routed by the uri in volleyRequest to
                                // resultProcess with type 2.
                                volleyRequest("vendor/users/validate", Request.Method.POST, AppData.Checking_login_session_validity);
                            } catch (Exception exc) {
                                exc.printStackTrace();
                                Sentry.captureException(exc);
                                ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen validation of user error", "VND-SPLASH-FN07");
                            }

                        } else {
                            netAlert();
                        }
                    } else {
                        // Logged-out users skip session validation and open auth with the
                        // new-layout extra.
                        Intent intent = new Intent(SplashScreenActivity.this, AuthFragmentActivity.class);
                        intent.putExtra("splashscreen_new_layout", "splashscreen_new_layout");
                        startActivity(intent);
                        finish();
                    }

                }
                break;


                default:
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Sentry.captureException(ex);
            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen version validation functional error", "VND-SPLASH-FN14");
        }
    }

    /**
     * Shows the block reason in a dialog that cannot be dismissed by back or by touching outside.
     * OK clears the session and opens auth with the new-layout extra, so a blocked account cannot
     * reach the main screens from here.
     */
    private void showCustomDialogBlockVendor(String blockMsg) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.linking_success_dialog, viewGroup, false);

        Button btn_ok = (Button) dialogView.findViewById(R.id.buttonOk);

        TextView msgtxt = (TextView) dialogView.findViewById(R.id.txtmsg);
        TextView txtsuccess = (TextView) dialogView.findViewById(R.id.txtsuccess);
        // The success heading in the shared layout is hidden so only the block reason shows.
        txtsuccess.setVisibility(View.GONE);
        msgtxt.setText(blockMsg);

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSessionManager.sessionClear();
                alert.dismiss();
                Intent intent = new Intent(SplashScreenActivity.this, AuthFragmentActivity.class);
                intent.putExtra("splashscreen_new_layout", "splashscreen_new_layout");
                startActivity(intent);
                finish();
            }
        });
        alert.show();

    }

    /**
     * Shows a spinner, sends the request and, on success, stores the "rating" number as a string
     * in the session and opens the first page. A reply without a numeric rating only hides the
     * spinner, so the splash stays. A network error is reported as "VND-SPLASH-SE03".
     */
    private void volleyRequestForFetchingRating(final String uri, int TYPE_REQUEST) {
        ProgressDialogClass.DialogShow_Spin(SplashScreenActivity.this, "Getting profile rating...");
        //create get request url
        String url = oHttpEIClient.getHostUrl(TYPE_REQUEST, uri);
        stringRequest = new StringRequest(TYPE_REQUEST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                onClickReset();
                breadcrumb  = new Breadcrumb();
                breadcrumb.setData("rating response",response);
                Sentry.addBreadcrumb(breadcrumb);
                try {
                    // Parsing json object response
                    JSONObject jsonObj = new JSONObject(response);
                    // getDouble throws when rating is missing or not numeric, and the catch below
                    // handles that case.
                    mSessionManager.setRating(String.valueOf(jsonObj.getDouble("rating")));
                    mSessionManager.commit();
                    Intent intent = new Intent(SplashScreenActivity.this, FirstPageActivity.class);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                    ProgressDialogClass.DialogEnd();
                    onClickReset();
                    Sentry.captureException(e);
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    ProgressDialogClass.DialogEnd();
                    onClickReset();
                    SPLSE_1 = SPLSE_1 + 1;
                    ProgressDialogClass.exceptionProcessWithErrorCode(SplashScreenActivity.this, error,"VND-SPLASH-SE03");


                } catch (Exception e) {

                    ProgressDialogClass.DialogEnd();
                    onClickReset();
                    e.printStackTrace();
                    ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this,"SplashScreen rating fetch error", "VND-SPLASH-FN11");
                    appendLog("error", e.toString());
                    Sentry.captureException(e);
                }
            }
        }) {

            // Passing parameters request
            @Override
            protected Map<String, String> getParams() {
                // Returns the shared map, which still holds whatever "data" the last caller set.
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return  oHttpVendorClient.getHeader();
            }
        };

        // Each call gets a queue from the client with its certificate, and the retry policy
        // AppData builds from 5000 is applied before queueing.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }
    /**
     * The flag keeps repeated onResume calls from registering the same receiver twice.
     */
    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending timer ticks, which reference timeView, so none run after the activity is
        // gone.
        timerHandler.removeCallbacksAndMessages(null);
        if(player!=null) {
            if (player.isPlaying()) {
                // Playback is stopped only while playing; the player is then released and the
                // field cleared so it cannot be reused.
                player.stop();
            }
            player.release();
            player=null;
        }
    }

    /**
     * Shows a spinner with msg, then sends the request. The uri decides routing:
     * "vendor/users/validate" goes to resultProcess type 2, "vendor/users/validateversion" to type
     * 1, and any other uri's response is dropped after the spinner and timer stop.
     */
    private void volleyRequest(final String uri, int TYPE_REQUEST, String msg) {
        ProgressDialogClass.DialogShow_Spin(SplashScreenActivity.this, msg);
        //create request url
        String url = oHttpEIClient.getHostUrl(TYPE_REQUEST, uri);
        stringRequest = new StringRequest(TYPE_REQUEST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                onClickReset();
                if ("vendor/users/validate".equals(uri)) {
                    // Success response. validate session
                    resultProcess(response, 2);

                } else if ("vendor/users/validateversion".equals(uri)) {
                    // checking version compatibility.
                    resultProcess(response, 1);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    SPLSE_1=SPLSE_1+1;
                    ProgressDialogClass.DialogEnd();
                    onClickReset();
                    // With SPLSE at 1 the code reads "VND-SPLASH-SE1", with 2 "VND-SPLASH-SE2",
                    // which tells the version and session failures apart.
                    ProgressDialogClass.exceptionProcessWithErrorCode(SplashScreenActivity.this, error, "VND-SPLASH-SE"+SPLSE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogClass.DialogEnd();
                    onClickReset();
                    Sentry.captureException(e);
                    ProgressDialogClass.exceptionProcessWithErrorCode(SplashScreenActivity.this, error, "VND-SPLASH-FN10");
                }
            }
        }) {

            // Passing parameters request
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // Same queue and retry set-up as the rating request: a fresh queue with the client
        // certificate, and the retry policy built from 5000.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }
    /**
     * Wraps the raw response as a string under "result", so processFinish parses it a second time.
     * Type 1 with {"success":true} becomes {"type":1,"result":"{\"success\":true}"}. A
     * JSONException here is only printed.
     */
    private void resultProcess(String s, int type) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("type", type);
            jsonObj.put("result", s);
            processFinish(jsonObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a "No internet" dialog that touching outside does not close.
     */
    private void netAlert() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // -1 is DialogInterface.BUTTON_POSITIVE. Retry finishes this instance and
                    // restarts it with the same intent and extras, so the whole launch runs again.
                    case -1:
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                        break;
                    // -2 is DialogInterface.BUTTON_NEGATIVE; Close ends the launch.
                    case -2:

                        finish();
                        break;
                }
            }
        };
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("\t \t \t \t No internet")
                .setPositiveButton("Retry", dialogClickListener)
                .setNegativeButton("Close", dialogClickListener).show().setCanceledOnTouchOutside(false);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Countly's onStart and onStop are paired with the activity's own start and stop.
        Countly.sharedInstance().onStart(this);
    }
    @Override
    public void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }


    /**
     * Appends one line "date : tag : text" to text.txt in a folder on external storage, only when
     * AppData reports the permission. A missing folder or file is created first, and the
     * FileWriter opens in append mode so earlier lines stay.
     */
    public void appendLog(String tag, String text) {
        boolean permission = AppData.checkPermission(SplashScreenActivity.this);
        if (permission){
            File logFile = new File(Environment.getExternalStorageDirectory(), "/test_gozo_vendor/");
            logFile.mkdirs();
            File gpxfile = new File(logFile, "text.txt");

            if (!gpxfile.exists()) {

                try {
                    gpxfile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                Date date= new Date();
                BufferedWriter buf = new BufferedWriter(new FileWriter(gpxfile, true));
                buf.append(date.toString() + " : " + tag + " : " + text);
                buf.newLine();
                // Closing the writer flushes the buffered line to the file.
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
                Sentry.captureException(e);
            }

        }

    }

    // Stores the debug base url in internal storage
    private void writeToFile(String data, Context context) {
        try {
            // MODE_PRIVATE replaces any earlier content, so only the latest url is kept; a write
            // failure is only logged.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data.trim());
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    private String readUrlFromFile(Context context) {

        String ret = "";

        try {
            InputStream inputStream = context.openFileInput("config.txt");

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append("\n").append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }
    private void showAlertToStoreUrlInDebugMode() {
        // get url_prompts view
        LayoutInflater li = LayoutInflater.from(SplashScreenActivity.this);
        // Inflated without a parent because the dialog supplies the container.
        View promptsView = li.inflate(R.layout.url_prompts, null);

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SplashScreenActivity.this);

        // set url_prompts to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // store the entered host as the base url
                                writeToFile("http://"+ userInput.getText().toString(), SplashScreenActivity.this);
                                proceed();

                            }
                        })
                ;

        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        // show it
        alertDialog.show();
    }
}
