/*
 * Runs the vendor app's launch sequence, with the methods driving one another through shared
 * instance flags rather than a fixed call chain. proceed() is called from onResume,
 * onActivityResult and the callback that ends each step, and it returns early at the first gate
 * that is not yet done. The gates run in this order: a push-token fetch that does not block, a
 * server version check with an optional promotion prompt, battery-optimization exemption,
 * location, image and overlay permissions, a notification prompt that also starts the location
 * service, and server session validation. Most of these steps record their outcome in an
 * is...Checked flag and then call proceed() again. Once every gate passes, push-message extras in
 * the launch intent are saved to the inbox and routed to a screen; otherwise redirect() picks the
 * home screen, the sign-in screen or a rating fetch.
 */
package com.cydetia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ApplicationData;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.GUtil;
import com.galrarel.lib.components.PermissionUtil;
import com.cydetia.activity.notification.BlankScreenActivity;
import com.cydetia.activity.notification.FCMRegisterThread;
import com.cydetia.activity.permission.CustomPermissionActivity;
import com.cydetia.activity.user.FirstPageActivity;
import com.cydetia.activity.user.GozoChatActivity;
import com.cydetia.model.NotificationModel;
import com.cydetia.model.SessionManager;
import com.cydetia.service.LocationTrackService;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.services.HeadsUpNotificationService;
import com.cydetia.vendor.DTL.InboxDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All progress lives in instance fields, so a fresh instance of this activity starts the checks
 * from the beginning; the static isFCMInitiated is the one value shared across instances.
 */
public class SplashScreenActivity extends Activity {
    private static final String TAG = "SplashScreenActivity";
    ApplicationData applicationData;
    public static String INTENT_FLAG_KEY_FOR_FRESH_INSTALL = "INTENT_FLAG_FOR_FRESH_INSTALL";
    private final Map<String, String> eventLog = new HashMap<>();
    /**
     * Request code handed to the Play Services error dialog. onActivityResult does not test it, so
     * that dialog's result just triggers another proceed(), as any result does.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private InboxDTL inboxdtl;
    private NotificationModel dataModel;
    String REG_ID;
    private long date_difference;
    private boolean wasRunning;
    private PermissionUtil permissionUtil;
    private final boolean isMediaPlaying = false;
    private final boolean isStatusChecked = false;
    private final boolean isPageDelayed = false;
    // FCM
    String fcmToken = null;
    /**
     * Both request builders below take their getParams and getHeaders from this client, so the
     * data put with setParam just before a request is what that request sends.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private String is_approve;
    String versionName = "";
    /**
     * Reused by every request this activity sends; each call to volleyRequest or
     * volleyRequestForFetchingRating replaces it.
     */
    private StringRequest stringRequest = null;
    private RequestQueue requestQueue = null;
    private SessionManager mSessionManager;
    private HttpEIClient oHttpEIClient = null;
    private boolean isChatting = false;

    /**
     * Elapsed seconds shown by the runTimer loop; only onClickReset sets it back to zero.
     */
    private int seconds = 0;

    /**
     * Kept so that runTimer and onDestroy can remove the loop's pending callbacks.
     */
    private Handler timerHandler;

    /**
     * Set after onActivityResult has already run proceed(); the onResume that follows consumes it
     * and skips its own proceed(), so one return from another screen does not run the sequence
     * twice.
     */
    private boolean isResultProceeded = false;

    /**
     * When false, the timer shows blank text instead of counting, but the loop keeps rescheduling
     * itself.
     */
    private boolean running = true;

    /**
     * Static, so every instance sees it: true while a token request is outstanding, which keeps
     * another instance from starting a second one. The listeners and onDestroy clear it.
     */
    public static boolean isFCMInitiated;
    /**
     * Progress gates read by proceed(). Each is set to true once its step has settled, and none is
     * reset to false within the instance.
     */
    private boolean isVersionChecked = false;
    private boolean isPermissionChecked = false;
    private boolean isFCMChecked = false;
    private boolean isSessionChecked = false;
    /**
     * Whether the promotion step in checkDcoUpdate has settled; handelVesionCheck uses it to
     * choose between that step and the plain version verdict.
     */
    private boolean isDcoChecked = false;
    private boolean isNotificationChecked = false;

    /**
     * Closed in onDestroy so that the dialog does not outlive the activity.
     */
    private GDialog gDialog = null;

    // for ringtone
    MediaPlayer player;
    /**
     * Target of the elapsed-time text written by runTimer and cleared by onClickReset.
     */
    private TextView timeView;

    /**
     * Returns true only when Play Services reports SUCCESS. A resolvable error shows the
     * platform's fix-up dialog and leaves the activity open, while an unresolvable one shows a
     * toast and finishes the activity. Both failure cases return false, so registerFCM skips the
     * token request.
     */
    private boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "Google Play Services not supported",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Acts only when the launch intent carries an EventCode extra, as it does when the activity is
     * opened from a push message. Each string extra is copied into a NotificationModel, with a
     * missing or empty value stored as null or 0. The model is then saved to the inbox, and the
     * event code chooses the screen to open.
     */
    private void notificationHandling() {

        dataModel = new NotificationModel();
        Bundle extras = getIntent().getExtras();
        // Only logs the missing connection. Handling goes on, because every value used below comes
        // from the intent, not the network.
        if (!GUtil.isNetworkAvailable(getApplicationContext())) {

            GLogger.error(new Exception("Internet not available, FCM registration failed"));
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().getString("EventCode") != null) {

            if (getIntent().getExtras().getString("filterCode") != null) {
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("filterCode"))) {
                    // Text in filterCode that is not a number throws NumberFormatException out of
                    // this method; proceed() catches it and shows its error-code dialog, so no
                    // routing or redirect happens on that pass.
                    int filter_code = Integer.parseInt(getIntent().getExtras().getString("filterCode"));
                    dataModel.setFilterCode(filter_code);
                } else {
                    dataModel.setFilterCode(0);
                }
            } else {
                dataModel.setFilterCode(0);
            }
            if (getIntent().getExtras().getString("title") != null) {
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("title"))) {
                    String mtitle = getIntent().getExtras().getString("title");
                    dataModel.setTitle(mtitle);
                } else {
                    dataModel.setTitle(null);
                }
            } else {
                dataModel.setTitle(null);
            }
            if (getIntent().getExtras().getString("message") != null) {
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("message"))) {
                    String mess = getIntent().getExtras().getString("message");
                    dataModel.setMessage(mess);
                } else {
                    dataModel.setMessage(null);
                }
            } else {
                dataModel.setMessage(null);
            }
            // evt stays 0 when EventCode is empty. No case matches 0, so the message is still
            // saved but this method opens no screen.
            int evt = 0;
            if (getIntent().getExtras().getString("EventCode") != null) {
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("EventCode"))) {
                    evt = Integer.parseInt(getIntent().getExtras().getString("EventCode"));
                    dataModel.setEventCode(evt);
                } else {
                    dataModel.setEventCode(0);
                }
            } else {
                dataModel.setEventCode(0);
            }
            if (getIntent().getExtras().getString("tripId") != null) {
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("tripId"))) {
                    String tripId = getIntent().getExtras().getString("tripId");
                    Log.e(TAG, "FCM RemoteMessage tripId :" + tripId);
                    dataModel.setTripId(tripId);
                } else {
                    dataModel.setTripId(null);
                }
            } else {
                dataModel.setTripId(null);
            }
            if (getIntent().getExtras().getString("Status") != null) {
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("Status"))) {
                    String Status = getIntent().getExtras().getString("Status");
                    Log.e(TAG, "FCM RemoteMessage Status :" + Status);
                    dataModel.setBooking_status(Status);
                } else {
                    dataModel.setBooking_status(null);
                }
            } else {
                dataModel.setBooking_status(null);
            }
            if (getIntent().getExtras().getString("username") != null) {
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("username"))) {
                    String username = getIntent().getExtras().getString("username");
                    dataModel.setUsername(username);
                } else {
                    dataModel.setUsername(null);
                }
            } else {
                dataModel.setUsername(null);
            }

            // Formats now with EIDateFormat.DateToSQL, parses that text with the yyyy-MM-dd
            // HH:mm:ss pattern and formats it again, so on success the stored string has that
            // exact pattern. If the DateToSQL text does not parse, the date string is left unset
            // and the error is only logged.
            try {
                Date d = new Date();
                String D = EIDateFormat.DateToSQL(d);
                String pattern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                String date_tring = simpleDateFormat.format(simpleDateFormat.parse(D));
                dataModel.setDatetring(date_tring);
            } catch (ParseException e) {
                GLogger.error(e);
            }
            // The record also carries the epoch milliseconds and a read status of 0, so it starts
            // out unread.
            long dateMilliseconds = System.currentTimeMillis();
            dataModel.setTimeMilliseconds(dateMilliseconds);
            dataModel.setRead_status(0);

            // A failed save shows an error-code dialog but does not stop routing; the switch below
            // still runs.
            try {

                inboxdtl.saveInbox(dataModel);
            } catch (Exception e) {
                ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this, "SplashScreen notification save error", "VND-SPLASH-FN11");
                GLogger.error(e);
            }
            // Each matched case that opens a screen adds FLAG_ACTIVITY_CLEAR_TOP and finishes this
            // activity, so proceed() then skips redirect(). Three situations leave the activity
            // running and fall through to redirect(): case 550, case 507 with an unmatched Status,
            // and any code with no case.
            switch (evt) {
                case 500:
                    // Each BlankScreenActivity launch carries code, set to the event number, and
                    // GCMParams. Most launches also pass title and message, plus marker extras
                    // such as broadcast, acceptedrq or assignedrq.
                    Intent intent = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tripId", extras.getString("tripId"));
                    intent.putExtra("code", evt);
                    intent.putExtra("message", extras.getString("message"));
                    intent.putExtra("title", extras.getString("title"));
                    intent.putExtra("GCMParams", "gcm");
                    intent.putExtra("broadcast", "broadcast");
                    intent.putExtra("acceptedrq", "acceptedrq");
                    startActivity(intent);
                    finish();
                    break;
                case 501:
                    Intent intent1 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    // Cases 501, 502, 503, 506, 507 and 516 clear AppData.oBcbData before opening
                    // their screen; the other cases leave it alone.
                    AppData.oBcbData.cleardata();
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.putExtra("tripId", extras.getString("tripId"));
                    intent1.putExtra("code", evt);
                    intent1.putExtra("broadcast", "broadcast");
                    intent1.putExtra("message", extras.getString("message"));
                    intent1.putExtra("title", extras.getString("title"));
                    intent1.putExtra("GCMParams", "gcm");
                    intent1.putExtra("assignedrq", "assignedrq");
                    startActivity(intent1);
                    finish();

                    break;
                case 502:
                    Intent intent2 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    AppData.oBcbData.cleardata();
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("tripId", extras.getString("tripId"));
                    intent2.putExtra("broadcast", "broadcast");
                    intent2.putExtra("code", evt);
                    intent2.putExtra("broadcast", "broadcast");
                    intent2.putExtra("message", extras.getString("message"));
                    intent2.putExtra("title", extras.getString("title"));
                    intent2.putExtra("GCMParams", "gcm");
                    startActivity(intent2);
                    finish();
                    break;
                case 503:
                    Intent intent3 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    AppData.oBcbData.cleardata();
                    intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent3.putExtra("tripId", extras.getString("tripId"));
                    intent3.putExtra("code", evt);
                    intent3.putExtra("broadcast", "broadcast");
                    intent3.putExtra("message", extras.getString("message"));
                    intent3.putExtra("title", extras.getString("title"));
                    intent3.putExtra("GCMParams", "gcm");
                    startActivity(intent3);
                    finish();
                    break;
                case 504:
                    Intent intent4 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent4.putExtra("GCMParams", "gcm");
                    intent4.putExtra("code", evt);
                    intent4.putExtra("tripId", extras.getString("tripId"));
                    intent4.putExtra("broadcast", "broadcast");
                    intent4.putExtra("message", extras.getString("message"));
                    intent4.putExtra("title", extras.getString("title"));
                    startActivity(intent4);
                    finish();
                    break;
                case 505:
                    Intent intent5 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent5.putExtra("code", evt);
                    intent5.putExtra("GCMParams", "gcm");
                    intent5.putExtra("broadcast", "broadcast");
                    intent5.putExtra("message", extras.getString("message"));
                    intent5.putExtra("title", extras.getString("title"));
                    startActivity(intent5);
                    finish();
                    break;
                case 506:
                    AppData.oBcbData.cleardata();
                    Intent intent6 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent6.putExtra("tripId", extras.getString("tripId"));

                    // The assigned path is chosen only when Status is exactly 5 and the filter
                    // code is not zero. For example, Status 5 with filterCode 3 sends assignedrq,
                    // filterCode 3 and status 5. Status 5 with no filterCode, or any other Status,
                    // falls back to acceptedrq with status 3.
                    if (extras.getString("Status") != null && extras.getString("Status").equals("5") && getFilterCode(extras) != 0) {
                        intent6.putExtra("assignedrq", "assignedrq");
                        intent6.putExtra("filterCode", getFilterCode(extras));
                        intent6.putExtra("status", "5");
                    } else {
                        intent6.putExtra("acceptedrq", "acceptedrq");
                        intent6.putExtra("status", "3");
                    }
                    intent6.putExtra("GCMParams", "gcm");
                    intent6.putExtra("broadcast", "broadcast");
                    intent6.putExtra("message", extras.getString("message"));
                    intent6.putExtra("title", extras.getString("title"));
                    intent6.putExtra("code", evt);
                    startActivity(intent6);
                    finish();
                    break;
                case 507:
                    AppData.oBcbData.cleardata();
                    Intent intent7 = null;
                    // Status 3, 5 or 0, compared ignoring case, each build a BlankScreenActivity
                    // intent. Any other Status, or none, leaves intent7 null, so nothing starts
                    // and the activity goes on to redirect().
                    if (getIntent().getExtras().getString("Status") != null && getIntent().getExtras().getString("Status").equalsIgnoreCase("3")) {
                        intent7 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                        intent7.putExtra("acceptedrq", "acceptedrq");
                        intent7.putExtra("status", "3");
                    } else if (getIntent().getExtras().getString("Status") != null && getIntent().getExtras().getString("Status").equalsIgnoreCase("5")) {
                        intent7 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                        intent7.putExtra("assignedrq", "assignedrq");
                        intent7.putExtra("status", "5");
                    } else if (getIntent().getExtras().getString("Status") != null && getIntent().getExtras().getString("Status").equalsIgnoreCase("0")) {
                        intent7 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                        intent7.putExtra("status", "0");
                    }
                    if (intent7 != null) {
                        intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        intent7.putExtra("GCMParams", "gcm");
                        intent7.putExtra("code", evt);
                        intent7.putExtra("broadcast", "broadcast");
                        intent7.putExtra("title", extras.getString("title"));
                        intent7.putExtra("message", extras.getString("message"));
                        intent7.putExtra("tripId", getIntent().getExtras().getString("tripId"));
                        startActivity(intent7);
                        finish();
                    }
                    break;
                case 508:
                    Intent intent8 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent8.putExtra("GCMParams", "gcm");
                    intent8.putExtra("code", evt);
                    intent8.putExtra("username", getIntent().getExtras().getString("username"));
                    intent8.putExtra("title", getIntent().getExtras().getString("title"));
                    startActivity(intent8);
                    finish();
                    break;
                case 550:
                    // Hands the message to HeadsUpNotificationService.allnotfication instead of
                    // opening a screen. The activity is not finished, so redirect() runs
                    // afterwards.
                    HeadsUpNotificationService headsUpNotificationService = new HeadsUpNotificationService(getApplicationContext());
                    headsUpNotificationService.allnotfication(getIntent().getExtras().getString("message"));
                    break;
                case 511:
                    Intent intent9 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent9.putExtra("GCMParams", "gcm");
                    intent9.putExtra("code", evt);
                    intent9.putExtra("message", getIntent().getExtras().getString("message"));
                    intent9.putExtra("broadcast", "broadcast");
                    intent9.putExtra("title", getIntent().getExtras().getString("title"));
                    startActivity(intent9);
                    finish();
                    break;
                case 512:
                    Intent intent10 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent10.putExtra("GCMParams", "gcm");
                    intent10.putExtra("code", evt);
                    intent10.putExtra("message", getIntent().getExtras().getString("message"));
                    intent10.putExtra("broadcast", "broadcast");
                    intent10.putExtra("title", getIntent().getExtras().getString("title"));
                    startActivity(intent10);
                    finish();
                    break;
                case 513:
                    Intent intent11 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent11.putExtra("GCMParams", "gcm");
                    intent11.putExtra("code", evt);
                    intent11.putExtra("message", getIntent().getExtras().getString("message"));
                    intent11.putExtra("advance", "advance");
                    intent11.putExtra("title", getIntent().getExtras().getString("title"));
                    startActivity(intent11);
                    finish();
                    break;
                case 514:
                    Intent intent12 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent12.putExtra("code", evt);
                    intent12.putExtra("GCMParams", "gcm");
                    intent12.putExtra("broadcast", "broadcast");
                    intent12.putExtra("message", extras.getString("message"));
                    intent12.putExtra("title", extras.getString("title"));
                    startActivity(intent12);
                    finish();
                    break;
                case 516:
                    AppData.oBcbData.cleardata();
                    Intent intent13 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent13.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent13.putExtra("tripId", getIntent().getExtras().getString("tripId"));
                    intent13.putExtra("acceptedrq", "acceptedrq");
                    intent13.putExtra("accepted_immediate", "accepted_immediate");
                    intent13.putExtra("GCMParams", "gcm");
                    intent13.putExtra("code", evt);
                    intent13.putExtra("broadcast", "broadcast");
                    intent13.putExtra("message", extras.getString("message"));
                    intent13.putExtra("title", extras.getString("title"));
                    startActivity(intent13);
                    finish();
                    break;
                case 518:
                    Intent intent14 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent14.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent14.putExtra("GCMParams", "gcm");
                    intent14.putExtra("code", evt);
                    intent14.putExtra("message", getIntent().getExtras().getString("message"));
                    intent14.putExtra("advance", "advance");
                    startActivity(intent14);
                    finish();
                    break;
                case 522:
                    // Opens the chat screen with only bkg_id, read straight from the intent
                    // extras; the other fields saved above are not passed.
                    Intent intent18 = new Intent(SplashScreenActivity.this, GozoChatActivity.class);
                    intent18.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent18.putExtra("bkg_id", getIntent().getExtras().getString("bkg_id"));
                    startActivity(intent18);
                    finish();
                    break;
                case 527:
                    Intent intent19 = new Intent(SplashScreenActivity.this, BlankScreenActivity.class);
                    intent19.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent19.putExtra("GCMParams", "gcm");
                    intent19.putExtra("code", evt);
                    intent19.putExtra("message", getIntent().getExtras().getString("message"));
                    intent19.putExtra("vendor_tier", "vendor_tier");
                    intent19.putExtra("title", getIntent().getExtras().getString("title"));
                    startActivity(intent19);
                    finish();
                    break;
            }
        }
    }

    /**
     * Reads filterCode whether it arrived as an Integer or as text. An Integer 7 returns 7, the
     * string "7" returns 7, and null or empty returns 0. Text that is not a number throws
     * NumberFormatException.
     */
    private int getFilterCode(Bundle extras) {
        Object value = extras.get("filterCode");
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return value != null && !TextUtils.isEmpty(value.toString()) ? Integer.parseInt(value.toString()) : 0;
    }

    /**
     * Only builds helpers and views. The check sequence starts from onResume, which the platform
     * calls after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splashscreen);
        GLogger.init(this);
        gDialog = new GDialog(this);
        inboxdtl = new InboxDTL(SplashScreenActivity.this);
        oHttpVendorClient = new VolleyVendorClient(SplashScreenActivity.this);
        timeView = (TextView) findViewById(R.id.time_view);
        // The media player is created here and released in onDestroy.
        player = MediaPlayer.create(this, R.raw.gozo_ringtone);
        mSessionManager = new SessionManager(SplashScreenActivity.this);
        // This thread policy permits every operation on the main thread, including disk and
        // network access made by the helpers.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

    }

    /**
     * Reads config.txt only for a debug build that is not using an SSL URL. Any exception is shown
     * as an error-code dialog and logged.
     */
    private void checkDebugMode() {
        try {
            applicationData = new ApplicationData(this);
            if (applicationData.isDebugMode()) {
                if (!applicationData.isSSLUrl()) {
                    String url = readUrlFromFile(this);
                    if (url.trim().equals("")) {

                    }
                }
            }
        } catch (Exception e) {
            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this, "SplashScreen Oncreate Error", "VND-SPLASH-FN");
            GLogger.error(e);
        }
    }

    /**
     * Starts a push-token fetch in the background only when no fetch is running and this instance
     * has not settled the step. proceed() never waits on isFCMChecked, so the remaining checks go
     * on while the token arrives.
     */
    private void registerFCM() {
        if (!isFCMChecked && !isFCMInitiated) {

            String keyGcmToken = mSessionManager.getKeyGcmToken();
            // A stored, non-empty token counts as done, so later launches skip the fetch entirely.
            if (null != keyGcmToken && !keyGcmToken.equals("")) {
                isFCMChecked = true;
                return;
            }

            boolean hasNetwork = GUtil.isNetworkAvailable(this);
            // Needs both Play Services and a connection; if either is missing, nothing is
            // requested and isFCMChecked stays false, so the next proceed() tries again.
            if (checkPlayServices() && hasNetwork) {
                if (!isFCMInitiated) {
                    long start = System.currentTimeMillis();
                    isFCMInitiated = true;
                    final FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                    // The completion listener loops until it holds a token. Each pass reads the
                    // task result; when the result is non-null it saves it, clears isFCMInitiated
                    // and constructs FCMRegisterThread with it, and then continue re-tests the
                    // loop condition, which now exits.
                    firebaseMessaging.getToken().addOnCompleteListener(task -> {
                        try {
                            int counter = 0;
                            while (this.fcmToken == null) {
                                counter++;

                                // On a failed task getResult throws, which lands in the catch
                                // below and ends the loop with isFCMInitiated cleared.
                                if (task.getResult() != null) {
                                    fcmToken = task.getResult();
                                }

                                if (fcmToken != null) {
                                    isFCMInitiated = false;
                                    mSessionManager.setKeyGcmToken(fcmToken);
                                    mSessionManager.apply();
                                    GLogger.info("fcmTokensplash1: " + fcmToken);
                                    new FCMRegisterThread(this, fcmToken);
                                    continue;
                                }

                                GLogger.debug("fcmTokensplash1: null. Counter: " + counter);
                                // Waits 200 ms between reads and throws once more than 10000 ms
                                // have passed since the request began. With a result that stays
                                // null, that is roughly fifty sleeps before giving up.
                                Thread.sleep(200);

                                long spentTime = System.currentTimeMillis() - start;
                                if (spentTime > 10000) {
                                    throw new Exception("FCM token failed. Tried more than " + spentTime + "ms.");
                                }
                            }
                        } catch (Exception e) {
                            isFCMInitiated = false;
                            GLogger.error(e);
                        }
                        // The step is marked done whether or not a token was obtained.
                        isFCMChecked = true;
                    }).addOnFailureListener(e -> {
                        isFCMInitiated = false;
                        GLogger.error(e);
                        isFCMChecked = true;
                    });

                }

            }

        }
    }

    /**
     * Sends the version string to vendor/users/validateversion while isVersionChecked is false.
     * The reply reaches handelVesionCheck through volleyRequest. Each call made while the flag is
     * still false sends a new request. Without a connection, the retry dialog from netAlert is
     * shown instead.
     */
    private void appVersionCheck() {
        if (isVersionChecked) {
            return;
        }

        try {
            // The version reported to the server is this fixed string, not a value read from the
            // installed package.
            versionName = "4.4.012312";
            if (GUtil.isNetworkAvailable(this)) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                // Starts the on-screen elapsed timer, which the response and error handlers stop
                // through onClickReset.
                runTimer();
                JSONObject j = new JSONObject();
                try {
                    j.put("apt_apk_version", versionName);
                } catch (JSONException e) {
                    GLogger.error(e);
                }
                String parameter = j.toString();
                // The JSON goes as the data form parameter, which the request's getParams returns
                // from oHttpVendorClient.
                oHttpVendorClient.setParam("data", parameter);
                volleyRequest("vendor/users/validateversion", Request.Method.POST, AppData.check_version_compatibility);

            } else {
                netAlert();
            }
        } catch (Exception e) {
            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this, "SplashScreen App version Error", "VND-SPLASH-FN04");
            GLogger.error(e);
        }
    }

    /**
     * A signed-out user needs no validation, so the step is marked done and proceed() continues
     * straight on to notificationHandling and redirect().
     */
    private void sessionCheck() {
        if (!mSessionManager.isLogin()) {
            isSessionChecked = true;
            proceed();
            return;
        }

        if (GUtil.isNetworkAvailable(this)) {
            try {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                String sessionID = mSessionManager.getSessionID();
                JSONObject jsn = new JSONObject();
                // Sends the SDK level and the stored session ID; the reply reaches
                // handelSessionCheck through volleyRequest.
                jsn.put("apt_os_version", Build.VERSION.SDK_INT);
                jsn.put("apt_token_id", sessionID);
                String data = jsn.toString();
                oHttpVendorClient.setParam("data", data);
                // The timer loop started for the version request is still posting, so setting
                // running makes it count again from the zero left by onClickReset.
                running = true;
                volleyRequest("vendor/users/validate", Request.Method.POST, AppData.Checking_login_session_validity);
            } catch (Exception e) {
                ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this, "SplashScreen validation of user error", "VND-SPLASH-FN07");
                GLogger.error(e);
            }
        } else {
            // With no connection, the Retry button of the alert calls proceed(), which comes back
            // here.
            netAlert();
        }
    }

    /**
     * Clears the session and the document flag through a new local SessionManager, which shadows
     * the field of the same name. Failures are shown as an error-code dialog.
     */
    private void logout() {
        try {
            SessionManager mSessionManager = new SessionManager(SplashScreenActivity.this);
            mSessionManager.sessionClear();
            mSessionManager.clearDocFlag();
        } catch (Exception e) {
            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this, "SplashScreen  user validation functional error", "VND-SPLASH-FN08");
            GLogger.error(e);
        }
    }

    /**
     * Returns true when data.isActive is anything other than 0 or 2. For 0 or 2 it shows the block
     * dialog with the top-level blockReason text and returns false, which leaves the session step
     * open until the user picks Close or Logout.
     */
    private boolean checkVendorActiveStatus(JSONObject response) {
        boolean userOk = false;

        try {
            Integer status_app = response.getJSONObject("data").getInt("isActive");
            // blockReason is read before the status test, so a reply without it throws
            // JSONException even for an active account, and the method returns false after showing
            // an error dialog.
            String block_reason = response.getString("blockReason");

            if (status_app == 2 || status_app == 0) {
                showCustomDialogBlockVendor(block_reason);
            } else {
                userOk = true;
            }
        } catch (JSONException e) {
            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this, "SplashScreen active user checking (block/active) functional error", "VND-SPLASH-FN09");
            GLogger.error(e);
        }

        return userOk;
    }

    /**
     * Chooses the exit screen once every gate has passed. A signed-in user with no stored rating
     * date, or with one no more than two days old, goes to FirstPageActivity; an older date sends
     * them through a rating fetch first. A signed-out user goes to AuthFragmentActivity.
     */
    private void redirect() throws ParseException {
        if (mSessionManager.isLogin()) {
            String lastUpdatedTime = mSessionManager.getLastUpdatedTimeForRating();

            if (!lastUpdatedTime.equals("")) {
                long currentTime = System.currentTimeMillis();
                Date date = new Date(currentTime);
                // Both today and the stored value are parsed with the same day-only pattern, so
                // the gap counts calendar days. For example, a stored date three days before today
                // gives gap 3 and triggers the fetch, while two days before gives gap 2 and goes
                // straight to FirstPageActivity.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = dateFormat.format(date);
                Date thenDate = dateFormat.parse(currentDate);
                Date thenDate1 = dateFormat.parse(lastUpdatedTime);
                long diff = thenDate.getTime() - thenDate1.getTime();
                long gap = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                Log.d("#", "gap " + gap);
                if (gap > 2) {

                    if (oHttpVendorClient.isConnected() && mSessionManager.isLogin()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        running = true;
                        runTimer();
                        volleyRequestForFetchingRating("vendor/rating/fetchRating", Request.Method.GET);
                    } else {
                        // Without a connection, only a toast is shown and the activity stays on
                        // this screen until the next resume.
                        Toast.makeText(SplashScreenActivity.this, "Please check your internet .", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent newIntent = new Intent(SplashScreenActivity.this, FirstPageActivity.class);
                    startActivity(newIntent);
                    finish();
                }
            } else {
                Intent newIntent = new Intent(SplashScreenActivity.this, FirstPageActivity.class);
                startActivity(newIntent);
                finish();
            }
        } else {
            Intent in = new Intent(SplashScreenActivity.this, AuthFragmentActivity.class);
            // Marker extra telling the sign-in screen it was opened from here.
            in.putExtra("splashscreen_new_layout", "splashscreen_new_layout");
            startActivity(in);
            finish();
        }
    }

    /**
     * Re-entrant driver of the launch flow. Each gate either returns to wait for its callback or
     * falls through, so the order below is the order in which the user meets the checks. Any
     * exception, including number-parsing errors from notificationHandling, is logged and shown as
     * an error-code dialog.
     */
    private void proceed() {
        try {

            // onResume may already have created the helper with its constructor; this covers a
            // proceed() reached first through onActivityResult.
            if (permissionUtil == null) {
                permissionUtil = PermissionUtil.getInstance(this);
            }

            isChatting = mSessionManager.isChatting();

            // The token fetch gates nothing. The version check does gate the flow: proceed() stops
            // below until that response sets isVersionChecked.
            registerFCM();
            appVersionCheck();

            if (!isVersionChecked) {
                return;
            }

            // A false result stops the flow here. onActivityResult's PERM_IGNORE_BATTERY branch
            // records the answer to that request and then calls proceed() again.
            if (!checkBatteryOptimization()) {
                return;
            }

            String[] requiredUserPermission = new String[]{
                    PermissionUtil.getLocationProperty(),
                    PermissionUtil.getImageProperty()};

            // The location and image permissions and the overlay permission must all be held. Once
            // the flag is set it is never cleared, so later passes skip this test.
            if (permissionUtil.hasPermissions(requiredUserPermission) && permissionUtil.hasOverlay()) {
                isPermissionChecked = true;
            }

            if (!isPermissionChecked) {
                // Hands the required permissions and the overlay requirement to
                // CustomPermissionActivity. Its result, under request code 1000, reaches
                // onActivityResult, which calls proceed() to test them again.
                Intent intent = new Intent(this, CustomPermissionActivity.class);
                intent.putExtra("requiredPermission", requiredUserPermission);
                intent.putExtra("requiredOverlay", true);
                startActivityForResult(intent, 1000);
                return;
            }

            // Runs before the notification gate because runLocationService is where
            // isNotificationChecked gets set. When it cannot set the flag, the flow waits for the
            // PERM_NOTIFICATION result.
            runLocationService();

            if (!isNotificationChecked) {
                return;
            }

            // Session validation is the last gate; its callback sets the flag and calls proceed()
            // once more.
            if (!isSessionChecked) {
                sessionCheck();
                return;
            }

            // notificationHandling may open another screen and finish; isFinishing() is then true,
            // and redirect() is skipped so that two screens are not started.
            notificationHandling();
            if (!isFinishing()) {
                redirect();
            }
        } catch (Exception e) {
            GLogger.error(e);
            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this, "SplashScreen proceed function Error", "VND-SPLASH-FN05");
        }
    }

    /**
     * Asks for the battery-optimization exemption on first use, and after that only when more than
     * 48 hours have passed since the alert time stored by onActivityResult. For example, a stored
     * time 50 hours ago asks again, while 30 hours ago returns true without asking. Exceptions
     * leave the result true, so the flow is not held up.
     */
    public boolean checkBatteryOptimization() {
        boolean isChecked = true;
        try {

            if (mSessionManager.getBatteryOptAlertTime() != 0) {

                long diffHours = GUtil.getTimeDiffHours(mSessionManager.getBatteryOptAlertTime(), System.currentTimeMillis());
                if (diffHours > 48) {

                    isChecked = permissionUtil.requestIgnoreBatteryOptimization();
                }
            } else {

                isChecked = permissionUtil.requestIgnoreBatteryOptimization();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
        return isChecked;
    }

    /**
     * Every result, whatever its code, runs proceed() again, so the flow is evaluated again from
     * the first gate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results can arrive before onResume has created the helper, so it is created here when
        // missing.
        if (permissionUtil == null) {
            permissionUtil = PermissionUtil.getInstance(this);
        }

        // notification alert result
        if (requestCode == PermissionUtil.PERM_NOTIFICATION) {
            // Settles the notification gate whatever the user answered, so the flow does not ask
            // again.
            isNotificationChecked = true;
        }

        // battery optimization result
        if (requestCode == PermissionUtil.PERM_IGNORE_BATTERY) {

            // To handle multiple batteryOptimization
            mSessionManager.setBatteryOptAlertTime(System.currentTimeMillis());

            // For a signed-in user, logs the user's name and whether the exemption is now in
            // place.
            if (mSessionManager.isLogin()) {
                GLogger.debug(mSessionManager.getName());
                if (permissionUtil.isIgnoringBatteryOptimizations()) {
                    GLogger.warn("BatteryOptimizations Ignored");
                } else {
                    GLogger.warn("BatteryOptimizations skipped");
                }
            }

        }

        proceed();
        // Set after proceed() so that the onResume following this result skips a second pass.
        isResultProceeded = true;
    }

    /**
     * Replaces any earlier timer loop with one that runs every second on this thread's Handler. It
     * shows elapsed time as H:MM:SS while running is true and blank text otherwise. For example,
     * seconds 3725 gives hours 1, minutes 2 and secs 5, shown as 1:02:05.
     */
    private void runTimer() {

        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        final Handler handler = new Handler();
        timerHandler = handler;

        Runnable runnable = new Runnable() {

            @Override

            public void run() {

                if (running) {

                    int hours = seconds / 3600;

                    int minutes = (seconds % 3600) / 60;

                    int secs = seconds % 60;

                    String time = String.format(java.util.Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);

                    timeView.setText(time);

                    seconds++;

                } else {
                    timeView.setText("");
                }
                // The loop posts itself again each second without end; only onDestroy or the next
                // runTimer call removes it.
                handler.postDelayed(this, 1000);

            }

        };

        handler.post(runnable);

    }

    /**
     * Stops counting and clears the display. The loop keeps running and counts again from zero
     * once running is set back to true.
     */
    public void onClickReset() {

        running = false;

        seconds = 0;

        timeView.setText("");

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs proceed() on every resume except the one right after onActivityResult, which has
        // already run it. Returning from a store page or a dialog-driven screen therefore tests
        // the pending gates again.
        super.onResume();
        if (permissionUtil == null) {
            // Uses the constructor here, while proceed() and onActivityResult use
            // PermissionUtil.getInstance; whichever runs first supplies the helper.
            permissionUtil = new PermissionUtil(this);
        }
        if (isResultProceeded) {
            isResultProceeded = false;
        } else {
            proceed();
        }
    }

    /**
     * Lets the session through unless the server reports success and the account is blocked. An
     * unsuccessful reply logs the user out and continues, and a reply that does not parse is also
     * let through. Only when userOk is true is the step marked done and proceed() called; a
     * blocked account waits on its dialog.
     */
    public void handelSessionCheck(String response) {
        boolean userOk = false;
        try {
            JSONObject object = new JSONObject(response);
            Boolean success = object.optBoolean("success");

            if (success) {
                userOk = checkVendorActiveStatus(object);
            } else {
                userOk = true;
                logout();
            }
        } catch (Exception e) {
            GLogger.error(e);
            userOk = true;
        }

        if (userOk) {
            isSessionChecked = true;
            proceed();
        }
    }

    /**
     * Close finishes the activity. Logout clears the session and calls proceed() with
     * isSessionChecked still false, so sessionCheck runs again against the cleared session.
     * Touching outside the dialog does not dismiss it.
     */
    private void showCustomDialogBlockVendor(String reason) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        SplashScreenActivity.this.finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        logout();
                        proceed();
                        break;
                }
            }

        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(reason).setPositiveButton("Close", dialogClickListener)
                .setNegativeButton("Logout", dialogClickListener).show().setCanceledOnTouchOutside(false);

    }

    /**
     * Fetches the rating, stores it as text and opens FirstPageActivity whether or not the reply
     * parses. A 503 opens UnderMaintenanceActivity instead; any other error still continues to
     * FirstPageActivity while the user stays signed in.
     */
    private void volleyRequestForFetchingRating(String Url, int methodName) {
        String msg = "Getting profile rating...";
        ProgressDialogClass.DialogShow_Spin(this, msg);

        String url = oHttpEIClient.getHostUrl(methodName, Url);
        stringRequest = new StringRequest(methodName, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                onClickReset();

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // String.valueOf on the double turns a rating of 4 into "4.0". A missing or
                    // non-numeric rating throws into the catch, which still closes the spinner and
                    // opens FirstPageActivity.
                    mSessionManager.setRating(String.valueOf(jsonObject.getDouble("rating")));
                    mSessionManager.commit();
                    Intent intent = new Intent(SplashScreenActivity.this, FirstPageActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    ProgressDialogClass.DialogEnd();
                    onClickReset();

                    GLogger.error(e);
                    Intent intent = new Intent(SplashScreenActivity.this, FirstPageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                oHttpVendorClient.exceptionProcess(error);
                // A 503 goes to the maintenance screen without closing the spinner or stopping the
                // timer here; finishing the activity ends both views.
                if (error.networkResponse != null && error.networkResponse.statusCode == 503) {
                    Intent intent = new Intent(SplashScreenActivity.this, UnderMaintenanceActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    try {
                        ProgressDialogClass.DialogEnd();
                        onClickReset();

                    } catch (Exception e) {
                        ProgressDialogClass.DialogEnd();
                        onClickReset();

                        ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this, "SplashScreen rating fetch error", "VND-SPLASH-FN11");
                        GLogger.error(e);
                    }
                    // An unauthorized error has already logged out and gone back to the start.
                    if (mSessionManager.isLogin()) {
                        Intent intent = new Intent(SplashScreenActivity.this, FirstPageActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parameters and headers come from the shared client at the moment Volley asks for
                // them, not when the request is built.
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

        };
        // The queue is taken from the client together with its certificate for this URL. The value
        // 5000 is handed to AppData.geRetryPolicy to set the retry policy.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Clears the static flag so the next instance can start its own token request, even if
        // this instance's listener never finished.
        isFCMInitiated = false;
        if (null != gDialog) {
            gDialog.close();
        }
        if (timerHandler != null) {
            // Removes the timer loop's pending posts so that they stop updating a destroyed view.
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();

    }

    /**
     * Shared POST helper for the version and session checks, where _uri both names the endpoint
     * and selects the handler. A successful reply goes to handelSessionCheck or handelVesionCheck.
     * A 503 opens UnderMaintenanceActivity and ends the flow. Any other error shows the error
     * text, marks the failing step done so the launch can continue, and calls proceed().
     */
    private void volleyRequest(final String _uri, int methodName, final String msg) {
        // Skips the spinner once the activity is finishing.
        if (!isFinishing()) {
            ProgressDialogClass.DialogShow_Spin(this, msg);
        }

        // The client turns the relative endpoint and method into the full URL.
        String url = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                // Every successful reply stops the elapsed timer before its handler runs.
                onClickReset();

                if ("vendor/users/validate".equals(_uri)) {
                    handelSessionCheck(response);
                } else if ("vendor/users/validateversion".equals(_uri)) {
                    handelVesionCheck(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                oHttpVendorClient.exceptionProcess(error);

                if (error.networkResponse != null && error.networkResponse.statusCode == 503) {
                    Intent intent = new Intent(SplashScreenActivity.this, UnderMaintenanceActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    try {
                        ProgressDialogClass.DialogEnd();
                        onClickReset();

                        Toast.makeText(SplashScreenActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        ProgressDialogClass.DialogEnd();
                        onClickReset();

                        GLogger.error(e);
                    }

                    if ("vendor/users/validate".equals(_uri)) {
                        isSessionChecked = true;
                        // Only a client error below 500, such as 401, logs the user out. A 5xx
                        // other than 503, or an error with no response at all such as a timeout,
                        // keeps the session.
                        if (error.networkResponse != null && error.networkResponse.statusCode < 500) {
                            logout();
                        }
                    } else if ("vendor/users/validateversion".equals(_uri)) {
                        // A failed version request lets the flow continue without a version
                        // verdict, and the promotion step is skipped along with it.
                        isVersionChecked = true;
                    }
                    proceed();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }

        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * The first reply goes to checkDcoUpdate, which settles the promotion prompt and then passes
     * the same JSON to appVesrionCheck. A reply that arrives after isDcoChecked is set goes
     * straight to appVesrionCheck. Parse errors show an error-code dialog and leave
     * isVersionChecked false.
     */
    private void handelVesionCheck(String response) {
        try {
            JSONObject jobj = new JSONObject(response);

            if (!isDcoChecked) {
                checkDcoUpdate(jobj);
            } else {
                appVesrionCheck(jobj);
            }
        } catch (Exception e) {
            ProgressDialogClass.getAlertErrorCode(SplashScreenActivity.this, "SplashScreen version validation functional error", "VND-SPLASH-FN06");
            GLogger.error(e);
        }
    }

    /**
     * check app version and block if version is expired
     */
    private void appVesrionCheck(JSONObject response) {
        // A successful reply, or any call made while the promotion step is unsettled, marks the
        // version as checked and moves on.
        Boolean success = response.optBoolean("success");

        if (success || !isDcoChecked) {
            isVersionChecked = true;
            proceed();
            return;
        }

        // A failed reply without a version key returns with the flag unset. The flow then waits
        // for the next onResume, whose proceed() sends the check again.
        if (!response.has("version")) {
            return;
        }

        // Update marks the version checked, opens the store listing through the market scheme,
        // falls back to the web listing when no app handles that scheme, and then finishes. Close
        // leaves the flag unset, so the proceed() it calls sends the version request again.
        new android.app.AlertDialog.Builder(SplashScreenActivity.this)
                .setTitle("")
                .setMessage("A new version of RideHub is found in Google play store.Please update the app.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String appName = SplashScreenActivity.this.getPackageName();
                        isVersionChecked = true;
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + appName)));
                        }

                        dialog.dismiss();
                        SplashScreenActivity.this.finish();
                    }

                }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                proceed();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();

    }

    /**
     * Shows the promotion dialog to a signed-in user whose reply has a positive promoDco; everyone
     * else goes straight to appVesrionCheck. Exceptions, such as a reply missing promoDco or
     * forceUpdate, set isDcoChecked without calling appVesrionCheck, so the verdict comes from the
     * next request.
     */
    private boolean checkDcoUpdate(JSONObject response) {
        try {
            if (mSessionManager.isLogin()) {
                Boolean success = response.optBoolean("success");
                int promoDco = response.getInt("promoDco");
                int forceUpdate = response.getInt("forceUpdate");
                // Taken before the alert time is refreshed, so it measures the hours since the
                // previous promotion was shown.
                long diffHours = GUtil.getTimeDiffHours(mSessionManager.getDCOAlertTime(), System.currentTimeMillis());
                if (promoDco > 0) {
                    mSessionManager.setDCOAlertTime(System.currentTimeMillis());
                    String promoContent = response.getString("promoContent");

                    // A positive forceUpdate shows a dialog whose only button, Download, opens the
                    // playStoreUrl from the reply and finishes the activity; no button continues
                    // the launch.
                    if (forceUpdate > 0) {
                        final String playStoreUrl = response.getString("playStoreUrl");
                        new android.app.AlertDialog.Builder(SplashScreenActivity.this)
                                .setTitle("")
                                .setMessage(promoContent)
                                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        isDcoChecked = true;
                                        GLogger.warn("DCO app promo Download by: " + mSessionManager.getVndCode() + ", name:" + mSessionManager.getName());
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(playStoreUrl)));

                                        dialog.dismiss();
                                        SplashScreenActivity.this.finish();
                                    }

                                })
                                .setIcon(android.R.drawable.ic_dialog_alert).show().setCanceledOnTouchOutside(false);
                    } else if (diffHours > AppData.DCOReminder) {
                        // Without a forced update, the reminder appears only when more hours than
                        // AppData.DCOReminder have passed since the previous one. Download opens a
                        // fixed store listing and finishes the activity; Close continues to
                        // appVesrionCheck.
                        new android.app.AlertDialog.Builder(SplashScreenActivity.this)
                                .setTitle("")
                                .setMessage(promoContent)
                                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        isDcoChecked = true;
                                        GLogger.warn("DCO app promo Download by: " + mSessionManager.getVndCode() + ", name:" + mSessionManager.getName());
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id="
                                                        + "com.gozocab.dco")));

                                        dialog.dismiss();
                                        SplashScreenActivity.this.finish();
                                    }

                                })
                                .setNegativeButton("Close", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        isDcoChecked = true;
                                        GLogger.warn("DCO app promo Ignored by: " + mSessionManager.getVndCode() + ", name:" + mSessionManager.getName());

                                        dialog.dismiss();
                                        appVesrionCheck(response);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert).show().setCanceledOnTouchOutside(false);
                    } else {
                        // Inside the reminder window nothing is shown, and the version verdict
                        // follows directly.
                        isDcoChecked = true;
                        appVesrionCheck(response);
                    }
                } else {
                    isDcoChecked = true;
                    appVesrionCheck(response);
                }

            } else {
                isDcoChecked = true;
                appVesrionCheck(response);
            }
        } catch (Exception e) {
            GLogger.error(e);
            isDcoChecked = true;

        }

        return isDcoChecked;
    }

    /**
     * Retry runs proceed(), which passes through the gates again and checks the connection anew.
     * Close finishes the activity. Touching outside the dialog does not dismiss it.
     */
    private void netAlert() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        proceed();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        SplashScreenActivity.this.finish();
                        break;
                }
            }

        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\t \t \t \t No internet").setPositiveButton("Retry", dialogClickListener)
                .setNegativeButton("Close", dialogClickListener).show().setCanceledOnTouchOutside(false);
    }

    /**
     * Appends one line made of the date, the tag and the text to text.txt, in a folder under
     * external storage, creating both when needed. It runs only when AppData.checkPermission
     * allows it; creation and write errors are logged.
     */
    public void appendLog(String ERROR_TAG, String text) {
        if (AppData.checkPermission(this)) {
            File logDir = new File(Environment.getExternalStorageDirectory(), "/test_gozo_vendor/");
            logDir.mkdirs();
            File logFile = new File(logDir, "text.txt");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();

                } catch (IOException e) {
                    GLogger.error(e);
                }
            }
            try {
                //BufferedWriter for performance, true to set append to file flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                buf.append(new Date() + " : " + ERROR_TAG + " : " + text);
                buf.newLine();
                buf.close();
            } catch (IOException e) {
                GLogger.error(e);
            }
        }
    }

    /**
     * Replaces config.txt in app-private storage with the trimmed data; MODE_PRIVATE overwrites
     * the file rather than appending to it.
     */
    private void writeToFile(String data, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data.trim());
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e);
            GLogger.error(e);
        }
    }

    /**
     * Returns the file's lines, each preceded by a newline, so a one-line file holding abc gives a
     * newline followed by abc, and callers trim the result. A missing or unreadable file returns
     * an empty string.
     */
    private String readUrlFromFile(Context context) {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput("config.txt");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append("\n").append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e);
            GLogger.error(e);
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e);
            GLogger.error(e);
        }

        return ret;
    }

    /**
     * Asks for notification permission on the location service's channel until
     * isNotificationChecked is set. A false answer returns with the flag unset, and
     * onActivityResult sets it on PERM_NOTIFICATION. After that, the method starts
     * LocationTrackService in the foreground only if background location is granted and the
     * service is not already running in the foreground.
     */
    private boolean runLocationService() {

        if (!isNotificationChecked
                && !permissionUtil.requestNotificationAlert(LocationTrackService.CHANNEL_ID)) {
            return false;
        } else {
            isNotificationChecked = true;
        }

        if (permissionUtil.hasBackgroundLocation() && !GUtil.serviceIsRunningInForeground(getApplicationContext(), LocationTrackService.class.getName())) {

            try {
                Intent intent = new Intent(getApplicationContext(), LocationTrackService.class);
                // Marks the start as not coming from the service's own notification.
                intent.putExtra(LocationTrackService.EXTRA_STARTED_FROM_NOTIFICATION, false);
                ContextCompat.startForegroundService(getApplicationContext(), intent);
            } catch (Exception e) {
                GLogger.error(e);
            }
        }
        // Returns true even if starting the service failed; that failure is only logged.
        return true;
    }
}
