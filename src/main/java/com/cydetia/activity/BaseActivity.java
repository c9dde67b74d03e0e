/*
 * Base screen for the vendor app: it attaches a slide-out menu drawer, fills a shared header
 * (name, vendor code, rating, unread-message badge), and routes menu and header clicks to other
 * screens. It also keeps the isGozoNow switch in step with the app session and the server, runs a
 * three-part logout (local session, server request, Firebase token) that is gated on shared state
 * counters, and obtains a device location either from a recent cached fix or from a bound
 * LocationTrackService that answers through a local broadcast. onCreate and every onResume call
 * init(), which registers the location receiver, and onPause unregisters it. initBase or
 * initinboxBase must run after a layout holding the header ids is set, because the header views,
 * swh_btn, oHttpVendorClient and inboxdtl stay null until then. A location request relies on
 * locationCallback being set first; MyReceiver or the 15-second timeout clears it again.
 */
package com.cydetia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.LocationUtil.GPSTrackerService;
import com.galrarel.lib.LocationUtil.ILocationCallback;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.SessionManager;
import com.cydetia.activity.booking.registerfreecab.MeterDownActivity;
import com.cydetia.activity.notification.acitivity.InboxActivity;
import com.cydetia.activity.user.CallMeBackActivity;
import com.cydetia.activity.user.ChangePasswordActivity;
import com.cydetia.activity.user.GozoNowEnabled;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.activity.user.InfoActivity;
import com.cydetia.activity.user.LanguageActivity;
import com.cydetia.activity.user.ZoneActivity;
import com.cydetia.activity.user.profile.ProfileActivityNew;
import com.cydetia.driver.DTL.DriverDTL;
import com.cydetia.driver.activity.DriverListActivity;
import com.cydetia.service.LocationTrackService;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.db.asyncTask.InboxService;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.DTL.InboxDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.fragments.AuthFragmentActivity;
import com.razorpay.PaymentResultListener;

import gozo.com.booking.AssignBooking;
import gozo.com.booking.Trip;
import gozo.com.util.JSONData;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

/**
 * Implements PaymentResultListener so every subclass inherits the payment callbacks; both
 * callbacks below are empty.
 */
public class BaseActivity extends AppCompatActivity implements PaymentResultListener {
    TextView user_name, user_rating;
    DriverDTL driverdtl;
    VehicleTypeDTL cabdtl;
    ImageView iv_callCustomer, iv_info, img_inbox, image_unreadmsg;
    private TextView tv_unreadmsg;
    TextView tvVnd_code;
    TextView menu_tvname;
    protected ImageButton menubar;
    /**
     * App-level session, separate from the library singleton in sessionLib; it is rebuilt in
     * onCreate, onResume, initBase, initinboxBase and logoutClient, so each of those reads fresh
     * stored values.
     */
    protected com.cydetia.model.SessionManager userSession;
    /**
     * Attached in onCreate with activity_menu as its menu view.
     */
    public MenuDrawer mMenuDrawer;

    private SessionManager sessionLib;
    protected SharedPreferences sharedpreferences;

    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions mGoogleSignInOptions;
    private String fcmToken;

    private final String driverAppId = "com.cydetia.driver";
    private final String star = "\u2605";
    private final LocalBroadcastManager broadcastManager = null;
    /**
     * Request code passed to startActivityForResult by lng().
     */
    public static int REQUEST_CODE_FOR_LANG_UPDATE = 1000;
    /**
     * Opened in an external viewer by payment_request_ticket via ACTION_VIEW.
     */
    public String payment_url = "http://support.example/open.php?topicId=16";
    public String driverapp_url = "http://c.example/dkp1z";
    /**
     * Unread count read from InboxService.getcount(0) in initBase; it drives the tv_unreadmsg
     * badge.
     */
    private int users_count;
    public Activity activity = null;
    private MyReceiver myReceiver;

    /**
     * Returns the library session singleton for this context instead of the cached sessionLib
     * field.
     */
    protected SessionManager getSession() {
        return SessionManager.getInstance(this);
    }

    /**
     * Runs from onCreate and again from every onResume. The receiver is created only once, so the
     * same instance is registered each time, and the unregisterReceiver call in onPause removes
     * its registrations.
     */
    protected void init() {
        activity = this;
        this.sessionLib = SessionManager.getInstance(this);
        this.gDialog = GDialog.getInstance(this);
        if (this.myReceiver == null)
            myReceiver = new MyReceiver();
        GLogger.init(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, new IntentFilter("com.galrarel.lib.LocationUtil.GPSLoggerService.broadcast"));
    }

    /**
     * Latest fix delivered by MyReceiver; requestLocationUpdates compares it with the stored
     * library location and uses whichever is newer.
     */
    protected Location lastlocation;

    @Override
    protected void onResume() {
        super.onResume();
        init();
        userSession = new com.cydetia.model.SessionManager(this);

        try {
            if (userSession.getisGozoNow() == 2) {
                swh_btn.setChecked(true);
            } else {
                int isGozonow = userSession.getisGozoNow();
                if (isGozonow == 0) {
                    swh_btn.setChecked(false);
                } else {
                    swh_btn.setChecked(true);
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration made in init(); the location service is also released here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        unbindLocationService();
    }

    /**
     * Becomes true only in onServiceConnected, not when bindService is called; it guards
     * unbindService so only a live binding is released.
     */
    private boolean mBound = false;
    protected LocationTrackService mService;

    /**
     * Handles the location broadcast. A null extra is ignored; otherwise the fix is cached, any
     * pending timeout from setLocationTimer is cancelled together with its spinner, and the fix is
     * handed to the one-shot locationCallback.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("com.galrarel.lib.LocationUtil.GPSLoggerService.location");
            if (location == null)
                return;

            lastlocation = location;
            if (lastlocation == null) {
                lastlocation = SessionManager.getInstance(context).getLastLocation();
            }

            // Cancelling the 15-second runnable matters: if it stayed queued, it would later null
            // out a callback set by a newer request and close that request's spinner.
            if (locationHandler != null) {
                ProgressDialogClass.DialogEnd();
                locationHandler.removeCallbacksAndMessages(null);
            }
            if (locationCallback != null) {
                locationCallback.onNewLocation(location);
                // Cleared after one delivery, so each requestLocationUpdates call gets at most one
                // fix even though the service keeps broadcasting.
                locationCallback = null;
            }
        }
    }

    /**
     * Must be set before requestLocationUpdates is called; on the fresh-fix path a null callback
     * throws inside that method's try block and the error is only logged.
     */
    protected ILocationCallback locationCallback = null;

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the fix then arrives through
     * MyReceiver, not through mService.
     */
    public void bindLocationService() {

        if (!mBound) {
            Intent serviceIntent = new Intent(this, LocationTrackService.class);
            bindService(serviceIntent, mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Called from onPause, onStop and onDestroy; because mBound is reset here, only the first of
     * these calls for a given binding actually unbinds.
     */
    public void unbindLocationService() {

        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
    }

    /**
     * The binder is cast to GPSTrackerService.LocalBinder and its service to LocationTrackService,
     * so the bound service must return that binder type. slowUpdate() is requested as soon as the
     * connection arrives.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GPSTrackerService.LocalBinder binder = (GPSTrackerService.LocalBinder) service;
            mService = (LocationTrackService) binder.getService();
            mService.slowUpdate();
            Toast.makeText(BaseActivity.this, "Location service started", Toast.LENGTH_SHORT);
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields lets the next bindLocationService call bind again.
            mService = null;
            mBound = false;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Releases the location service before the framework stop work in super.onStop().
     */
    protected void onStop() {
        this.unbindLocationService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the service and closes any spinner still showing from a location or network
        // request; a failure to close is only logged.
        this.unbindLocationService();
        try {
            ProgressDialogClass.DialogEnd();
        } catch (Exception e) {
            GLogger.error(e);
        }
        super.onDestroy();
    }

    /**
     * The navigation methods take a View so they can be wired from layout onClick attributes. Most
     * finish this screen after starting the target; lng, myProfile and payment_request_ticket keep
     * it on the back stack.
     */
    public void about(View v) {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
        finish();
    }

    public void changepassword(View v) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    public void driverlist(View v) {
        Intent intent = new Intent(this, DriverListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    public void service_zone(View v) {
        Intent intent = new Intent(this, ZoneActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    public void payment_request_ticket(View v) {
        // Leaves this screen open, since the ticket page opens in another app.
        Uri uri = Uri.parse(payment_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void cablist(View v) {
        Intent intent = new Intent(this, VehicleListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    /**
     * Maps null or the literal text "null" in any case to an empty string. For example "NULL"
     * becomes "", while " " and "0" pass through unchanged.
     */
    public String filterNullValue(String val) {
        if (val == null || val.equalsIgnoreCase("null")) {
            val = "";
        }
        return val;

    }

    /**
     * Maps null, empty or literal "null" to "0". For example "" becomes "0" and "5" stays "5".
     */
    public String filterZeroValue(String val) {
        if (val == null || val.isEmpty() || val.equalsIgnoreCase("null")) {
            val = "0";
        }
        return val;

    }

    public void help(View v) {
        Intent intent = new Intent(this, CallMeBackActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Started for a result tagged with REQUEST_CODE_FOR_LANG_UPDATE, so this screen is kept rather
     * than finished.
     */
    public void lng(View v) {
        Intent intent = new Intent(this, LanguageActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_LANG_UPDATE);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void home(View v) {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    public void myProfile(View v) {
        Intent intent = new Intent(this, ProfileActivityNew.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected TextView txt_switch;
    protected Switch swh_btn;
    private InboxService mServices;

    /**
     * Binds the header views and the switch, builds the inbox service, the session, the Volley
     * vendor client and the inbox DTL, then fills the header, re-enables a timed-out isGozoNow
     * pause, syncs the switch and wires the click listeners. Every id looked up here must exist in
     * the current layout, because the setOnClickListener calls at the end are not guarded.
     */
    public void initBase(Context ctx) {
        iv_callCustomer = (ImageView) findViewById(R.id.iv_callCustomer);
        iv_info = (ImageView) findViewById(R.id.iv_info);

        user_name = (TextView) findViewById(R.id.user_name);
        user_rating = (TextView) findViewById(R.id.user_rating);
        img_inbox = (ImageView) findViewById(R.id.img_inbox);
        tv_unreadmsg = (TextView) findViewById(R.id.tv_unreadmsg);
        image_unreadmsg = (ImageView) findViewById(R.id.image_unreadmsg);
        mServices = new InboxService(BaseActivity.this);
        swh_btn = (Switch) findViewById(R.id.swh_btn);
        txt_switch = (TextView) findViewById(R.id.txt_switch);

        try {
            // The count is shown as text only when positive; at zero or below the badge is hidden.
            // A failure here leaves the badge as the layout defines it.
            users_count = mServices.getcount(0);
            if (users_count > 0) {
                tv_unreadmsg.setText("" + users_count);
                tv_unreadmsg.setVisibility(View.VISIBLE);
            } else {
                tv_unreadmsg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }

        tvVnd_code = (TextView) findViewById(R.id.tvVnd_code);
        userSession = new com.cydetia.model.SessionManager(ctx);
        oHttpVendorClient = new VolleyVendorClient(this);
        inboxdtl = new InboxDTL(this);

        // Header text and the switch state are only filled for a logged-in session.
        if (userSession.isLogin()) {
            String name = filterNullValue(userSession.getName());
            String vnd_code = filterNullValue(userSession.getVndCode());
            // The vendor code is shown only together with a non-empty name; a missing code renders
            // as "Profile ID: " with nothing after it.
            if (!name.equalsIgnoreCase("")) {
                user_name.setText(name);
                tvVnd_code.setText("Profile ID: " + vnd_code);
            }
            try {
                // Applies only when the switch was not turned off by the user, because
                // switchValue(0) sets the permanent-off flag. A 0 flag with a stored time is then
                // a temporary pause, lifted once the current time passes that time.
                if (!userSession.isGozonowParmentOff()) {
                    int gozonowDisabled = userSession.getisGozoNow();
                    if (gozonowDisabled == 0 && userSession.getGozonowTime() != null) {
                        GLogger.debug("userSession date : " + userSession.getGozonowTime());
                        //get current date time with Calendar()
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar cal = Calendar.getInstance();
                        // Formatting the current time and parsing it back with the same pattern
                        // drops milliseconds, so the comparison works at whole seconds. For
                        // example 10:00:00.700 becomes 10:00:00, which is not after a stored
                        // 10:00:00, so the flag flips from the next second on. An unparsable
                        // stored time throws and is logged, and the flag stays 0.
                        Date currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateFormat.format(cal.getTime()));
                        Date gozonowDisableDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(userSession.getGozonowTime());
                        GLogger.debug("Current date : " + currentDate.toString());
                        GLogger.debug("gozonowDisabled date : " + gozonowDisableDate.toString());
                        if (currentDate.after(gozonowDisableDate) && gozonowDisabled == 0) {
                            userSession.setisGozoNow(1);
                        }
                    }
                }
            } catch (Exception e) {
                GLogger.error(e);
            }
            try {
                // Re-reads the flag so the switch reflects any re-enable done just above; a
                // failure here is ignored without logging.
                int isGozonow = userSession.getisGozoNow();
                if (isGozonow == 0) {
                    swh_btn.setChecked(false);
                } else {
                    swh_btn.setChecked(true);
                }
            } catch (Exception e) {

            }
            String rating = filterNullValue(userSession.getRating());
            if (!rating.equalsIgnoreCase("")) {
                // Shows the rating followed by a star, e.g. "4.5 ★".
                user_rating.setText(rating + " ★");
            }
        }
        // Each header shortcut finishes the current screen after starting its target.
        iv_callCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BaseActivity.this, CallMeBackActivity.class);
                BaseActivity.this.startActivity(intent);
                BaseActivity.this.finish();
            }
        });
        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BaseActivity.this, InfoActivity.class);
                BaseActivity.this.startActivity(intent);
                BaseActivity.this.finish();
            }
        });
        img_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BaseActivity.this, InboxActivity.class);
                BaseActivity.this.startActivity(intent);
                BaseActivity.this.finish();
            }
        });

        // By the time onClick runs the Switch has already toggled, so isChecked() is the new
        // state. Turning off is applied locally through switchValue(0) with no server call.
        // Turning on sends AssignBooking with isGozoNow 1 as a JSON body, and the response handler
        // either commits the value or unchecks the switch.
        swh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssignBooking assignBooking = new AssignBooking();
                if (!swh_btn.isChecked()) {
                    isGozoNow = 0;
                    assignBooking.setIsGozoNow(isGozoNow);
                    switchValue(isGozoNow);

                } else {
                    isGozoNow = 1;
                    assignBooking.setIsGozoNow(isGozoNow);
                    String json = new Gson().toJson(assignBooking);
                    // Both assignments must come before the request: volleyRequestForGozonow reads
                    // the host URL and queue from oHttpEIClient, and its getBody returns the raw
                    // data stored here.
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    oHttpVendorClient.setRawData(json);
                    volleyRequestForGozonow("vendor/vendor/gozoNowStatus", Request.Method.POST, isGozoNow);
                }
            }
        });
    }

    /**
     * Variant of initBase for the inbox screen. It sets up the same header, blinks the unread
     * indicator and shows or hides it after a delay. It does not touch swh_btn, txt_switch or the
     * unread count text.
     */
    public void initinboxBase(Context ctx) {
        GLogger.init(this);
        iv_callCustomer = (ImageView) findViewById(R.id.iv_callCustomer);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        user_name = (TextView) findViewById(R.id.user_name);
        user_rating = (TextView) findViewById(R.id.user_rating);
        img_inbox = (ImageView) findViewById(R.id.img_inbox);
        image_unreadmsg = findViewById(R.id.image_unreadmsg);
        // Starts the R.anim.blink animation on the indicator right away, before the delayed check
        // decides whether the indicator stays visible.
        Animation startAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.blink);
        image_unreadmsg.startAnimation(startAnimation);
        tvVnd_code = (TextView) findViewById(R.id.tvVnd_code);
        userSession = new com.cydetia.model.SessionManager(ctx);
        oHttpVendorClient = new VolleyVendorClient(this);
        inboxdtl = new InboxDTL(this);
        if (userSession.isLogin()) {
            String name = filterNullValue(userSession.getName());
            String vnd_code = filterNullValue(userSession.getVndCode());
            if (!name.equalsIgnoreCase("")) {
                user_name.setText(name);
                tvVnd_code.setText("Profile ID: " + vnd_code);
            }

            String rating = filterNullValue(userSession.getRating());
            if (!rating.equalsIgnoreCase("")) {
                user_rating.setText(rating + " ★");
            }
        }

        /**
         * After 5 seconds, show the unread indicator if the inbox table
         * has unread messages.
         */
        new Handler().postDelayed(new Runnable() {
            // Runs on the Handler's thread, which is the one that called initinboxBase. The
            // indicator is hidden when noUnreadMsgInTable() is true and shown otherwise.
            public void run() {
                if (inboxdtl != null) {
                    if (inboxdtl.noUnreadMsgInTable()) {
                        image_unreadmsg.setVisibility(View.GONE);
                    } else {
                        image_unreadmsg.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 5000);

        iv_callCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BaseActivity.this, CallMeBackActivity.class);
                BaseActivity.this.startActivity(intent);
                BaseActivity.this.finish();
            }
        });
        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BaseActivity.this, InfoActivity.class);
                BaseActivity.this.startActivity(intent);
                BaseActivity.this.finish();
            }
        });
        img_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BaseActivity.this, InboxActivity.class);
                BaseActivity.this.startActivity(intent);
                BaseActivity.this.finish();
            }
        });

    }

    /**
     * Each logout part moves through the state values 0 (not started), 1 (in flight) and 2 (done),
     * and starts only from 0, so logoutDone can call this again without resending finished or
     * pending work. The client part clears the library session and reaches 2 only if logoutUser()
     * returns true; otherwise it stays 0 and is retried.
     */
    public void logoutClient() {
        userSession = new com.cydetia.model.SessionManager(this);
        if (isClientLoggedOut == 0) {
            SessionManager.getInstance(this).clear();
            isClientLoggedOut = userSession.logoutUser() ? 2 : 0;
        }

        // When the vendor client reports no connection, the server part stays 0 and is retried by
        // logoutDone until the retry limit forces it to 2. Any response or error from the request
        // calls logoutApp, which marks it 2.
        if (isServerLogout == 0 && oHttpVendorClient.isConnected()) {
            isServerLogout = 1;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequest("vendor/users/vendorlogout", Request.Method.POST);
        }

        if (isFCMDeleted == 0) {
            isFCMDeleted = 1;
            // Both the success and the failure listener mark the token part 2 and re-check
            // completion. A completed task that is not successful returns early without changing
            // the state, which stays 1.
            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) return;
                isFCMDeleted = 2;
                Log.e("fcm logout done", "fcm: " + isFCMDeleted + ", Client: " + isClientLoggedOut + ", Server: " + isServerLogout);
                logoutDone();
            }).addOnFailureListener(e -> {
                isFCMDeleted = 2;
                Log.e("fcm logout failed", "fcm: " + isFCMDeleted + ", Client: " + isClientLoggedOut + ", Server: " + isServerLogout);
                logoutDone();
            });
        }
    }

    /**
     * Completion gate, called by each part as it finishes. With all three parts at 2 it signs out
     * of Google, closes the progress dialog and opens AuthFragmentActivity in a new cleared task.
     * Otherwise it retries through logoutClient, recursing only when neither the server nor the
     * token part is in flight (state 1), since an in-flight part calls back here itself. Worked
     * case: offline with the client already at 2 and the token finishing at 2, the server stays 0,
     * three recursive retries raise logoutCount to 3, then the else branch forces server and token
     * to 2 and completes.
     */
    public void logoutDone() {
        if (isClientLoggedOut == 2 && isServerLogout == 2 && isFCMDeleted == 2) {
            logoutFromGoogle();
            gDialog.close();
            Log.e(" logout finely ", "fcm: " + isFCMDeleted + ", Client: " + isClientLoggedOut + ", Server: " + isServerLogout);
            try {
                Intent intent = new Intent(this, AuthFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The last flags set are NEW_TASK | CLEAR_TASK, so the login screen starts with an
                // empty back stack and this screen finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                GLogger.error(e);
            }
        } else {
            // logoutCount is never reset in this class, so the three retries are counted over the
            // life of this instance.
            if (logoutCount < 3) {
                logoutCount++;
                logoutClient();
                if (isServerLogout != 1 && isFCMDeleted != 1) logoutDone();
            } else {
                // After three retries, server and token parts are treated as done whatever their
                // real state; completion then depends only on the client part reaching 2.
                isFCMDeleted = 2;
                isServerLogout = 2;
                logoutClient();
                if (isClientLoggedOut == 2) logoutDone();
            }
        }
    }

    /**
     * Last value requested from the switch listener; 1 means on and 0 off.
     */
    Integer isGozoNow = 1;
    /**
     * Set by initBase or initinboxBase; read by the delayed unread check.
     */
    private InboxDTL inboxdtl = null;

    /**
     * Asks for confirmation first. gDialog is fetched here because logoutDone closes the same
     * progress dialog that Yes opens before starting logoutClient.
     */
    public void logout(View view) {
        gDialog = GDialog.getInstance(this);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(" Are you sure you want to Logout? ");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gDialog.showProgress("Deleting session");
                    logoutClient();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * startNewActivity already falls back to a market: link when the package has no launch intent,
     * so this dialog only appears when startActivity throws, for example when no app handles that
     * link. The Install button finishes this screen before opening the store page in a browser.
     */
    public void driverapp(View v) {
        try {
            startNewActivity(this, driverAppId);
        } catch (Exception ex) {
            AlertDialog builder = new AlertDialog.Builder(
                    this).setTitle("Gozo Driver app")
                    .setMessage("Gozo Driver app not installed. Please Install First.")
                    .setPositiveButton("Install",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Uri uri = null;
                                    try {
                                        dialog.dismiss();
                                        finish();
                                        uri = Uri
                                                .parse("https://play.google.com/store/apps/details?id=" + driverAppId);
                                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                    } catch (ActivityNotFoundException anfe) {
                                        GLogger.error(anfe);
                                    }
                                }
                            })
                    .setNegativeButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
            // Applied to the dialog returned by show(), so outside taps do not dismiss it.
            builder.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Launches the package's main activity, or its market: details page when the package has no
     * launch intent. NEW_TASK is added because the context passed in need not be an activity.
     */
    public void startNewActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void cab_avail(View view) {
        Intent intent = new Intent(this, MeterDownActivity.class);
        startActivity(intent);
        finish();
    }

    public void inbox(View view) {
        Intent intent = new Intent(this, InboxActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(BaseActivity.this,
                new String[]{Manifest.permission.CALL_PHONE},
                12345);
    }

    /**
     * Attaches the drawer with activity_menu as its menu view and builds the session and logger
     * before init(). onResume repeats init() immediately afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        this.userSession = new com.cydetia.model.SessionManager(this);
        GLogger.init(this);
        init();
    }

    /**
     * The toolbar home button is routed to onBackPressed, which finishes this screen; the event is
     * still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Built by initBase or initinboxBase; logoutClient calls isConnected() on it, so one of those
     * must have run before a logout.
     */
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Created by setLocationTimer and used by MyReceiver to cancel the pending timeout.
     */
    Handler locationHandler = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    private StringRequest stringRequest = null;

    /**
     * Logout part states shared by logoutClient, logoutDone and logoutApp: 0 not started, 1 in
     * flight, 2 done.
     */
    int isClientLoggedOut = 0;
    int isFCMDeleted = 0;
    int isServerLogout = 0;
    private int logoutCount;

    /**
     * Used only for the server logout. Success and error both call logoutApp, so the server part
     * counts as done once any reply or failure arrives. Request params and headers come from
     * oHttpVendorClient when Volley builds the request.
     */
    private void volleyRequest(final String _uri, int method) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String hostUrl = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, hostUrl,
                response -> logoutApp(),
                error -> logoutApp()) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue is obtained per request from oHttpEIClient using the vendor client's
        // certificate and the target URL; the retry policy comes from AppData with a 5000 value.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Marks the server part done and re-checks completion through logoutDone.
     */
    public void logoutApp() {
        isServerLogout = 2;
        Log.w("logout service", "fcm: " + isFCMDeleted + ", Client: " + isClientLoggedOut + ", Server: " + isServerLogout);
        logoutDone();
    }

    /**
     * Builds a sign-in client with default sign-in plus profile and email, then signs out. The
     * result is only logged and exceptions are caught, so logout continues either way.
     */
    private void logoutFromGoogle() {
        try {
            mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                    requestProfile().requestEmail().build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, mGoogleSignInOptions);

            mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Log.d("TAG", "Google Logout!");
                }
            });
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Returns without placing the call when CALL_PHONE is not granted; isPermissionGranted and
     * onRequestPermissionsResult handle asking for it.
     */
    public void call_action(String num) {

        Intent mIntent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + num));
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(BaseActivity.this,
                Manifest.permission.CALL_PHONE)) {
            return;
        }
        startActivity(mIntent);

    }

    JsonObjectRequest jsonObjectRequest = null;

    /**
     * Posts the raw JSON set through setRawData: the request object is built with a null JSON
     * body, and getBody returns the vendor client's raw data instead. The reply is parsed as
     * JSONData<Trip> only to read isSuccess(). val is the state to commit on success.
     */
    private void volleyRequestForGozonow(String URI, int reqMethod, final Integer val) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String hostUrl = oHttpEIClient.getHostUrl(reqMethod, URI);
        jsonObjectRequest = new JsonObjectRequest(reqMethod, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                Log.e("ss", response.toString());
                try {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<JSONData<Trip>>() {
                    }.getType();
                    JSONData<Trip> jsonData = gson.fromJson(response.toString(), jsonType);
                    // Only a successful response applies the requested value; otherwise the
                    // switch is set back to off. A parse failure only logs.
                    if (jsonData.isSuccess()) {
                        switchValue(val);
                    } else {
                        swh_btn.setChecked(false);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // Restores the switch from the stored flag. For example, stored 0 while the user
                // switched on: the error turns it back off. oHttpVendorClient then processes the
                // error, and any failure there is only logged.
                swh_btn.setChecked(userSession.getisGozoNow() != 0);
                try {
                    oHttpVendorClient.exceptionProcess(error);
                } catch (Exception e) {
                    GLogger.error(e);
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

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Commits a switch value to the UI and the session, then applies the session. 0 also sets the
     * permanent-off flag, which stops initBase from re-enabling after a timed pause, and opens
     * GozoNowEnabled. Any other value clears that flag and shows a confirmation dialog. Neither
     * screen nor dialog is opened while this activity is finishing.
     */
    private void switchValue(int val) {
        if (val == 0) {
            swh_btn.setChecked(false);
            txt_switch.setText("GozoNow");
            txt_switch.setTextColor(getColor(R.color.gray_text_color));
            userSession.setisGozoNow(0);
            userSession.setisGozonowParmentOff(true);
            userSession.apply();
            Log.e("gozonow unchecked", "" + userSession.getisGozoNow());
            if (!this.isFinishing()) {
                Intent intent = new Intent(this, GozoNowEnabled.class);
                startActivity(intent);
            }
        } else {
            swh_btn.setChecked(true);
            txt_switch.setText("GozoNow");
            txt_switch.setTextColor(getColor(R.color.blue_background));
            userSession.setisGozoNow(1);
            userSession.setisGozonowParmentOff(false);
            userSession.apply();
            if (!this.isFinishing()) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage("Gozonow Enabled!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * When CALL_PHONE is missing it requests it with code 1 and returns false; a grant then
     * reaches onRequestPermissionsResult, which opens the call dialog.
     */
    public boolean isPermissionGranted() {
        if (checkSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is granted");
            return true;
        } else {
            Log.v("TAG", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; results for other codes, such as the 12345 used by
        // requestPermission, are ignored here.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCreateCallDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "Call Permission denied!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Offers one number, read from the vendor_contact3 string resource; tapping it passes that
     * string to call_action.
     */
    public void onCreateCallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] noArray = {getString(R.string.vendor_contact3)};

        builder.setTitle(" Call")
                .setIcon(R.drawable.call_green).setItems(noArray,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedNumber = noArray[which];
                        call_action(selectedNumber);
                    }
                });

        builder.create();
        builder.show();
    }

    @Override
    public void onPaymentSuccess(String s) {

    }

    @Override
    public void onPaymentError(int i, String s) {

    }

    /**
     * Set in init() and again in logout(); logoutDone closes its progress dialog.
     */
    private GDialog gDialog = null;

    /**
     * Returns false only when AppData reports the location permission as missing; otherwise true,
     * even when no fix is available yet. The newer of the library's stored location and
     * lastlocation is used. If it is under 22000 ms old it goes straight to locationCallback, with
     * a toast when it comes from a mock provider. Otherwise a spinner and timeout start and the
     * service is bound. Example: a 10 s old fix is delivered at once; a 30 s old one takes the
     * service path.
     */
    protected boolean requestLocationUpdates() {
        if (!AppData.checkLocationPermission(this)) {
            Toast.makeText(this, "Location background permission not available", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            long now = System.currentTimeMillis();
            Location prevLocation = SessionManager.getInstance().getLastLocation();
            // lastlocation wins ties, since the comparison is >=.
            if (lastlocation != null && (prevLocation == null || lastlocation.getTime() >= prevLocation.getTime()))
                prevLocation = lastlocation;

            // The age is measured against the fix's own timestamp; a mock-provider fix is still
            // delivered after the toast.
            if (prevLocation != null && (now - prevLocation.getTime()) < 22000) {
                if(prevLocation.isFromMockProvider()) {
                    Toast.makeText(this, "Fake GPS detected", Toast.LENGTH_SHORT).show();
                }
                locationCallback.onNewLocation(prevLocation);
            } else {
                Toast.makeText(this, "Starting Location Service", Toast.LENGTH_SHORT);
                setLocationTimer(this);
                bindLocationService();
            }
        } catch (Exception e) {
            GLogger.error(e);
            ProgressDialogClass.DialogEnd();
        }
        return true;
    }

    /**
     * Shows a spinner and queues a timeout on the main looper. If no broadcast arrives first, the
     * timeout clears locationCallback so a late fix is not delivered, and closes the spinner. Each
     * call replaces locationHandler, so MyReceiver can cancel only the latest timeout.
     */
    private void setLocationTimer(Context context) {
        ProgressDialogClass.DialogShow_Spin(context, "Getting current location...");
        locationHandler = new Handler(Looper.getMainLooper());
        locationHandler.postDelayed(new Runnable() {
            public void run() {
                locationCallback = null;
                ProgressDialogClass.DialogEnd();
            }
        }, 15000); // no more than 15 seconds to obtain location via gps
    }
}
