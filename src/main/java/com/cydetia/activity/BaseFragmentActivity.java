/*
 * Supplies the shared behaviour of the vendor screens: it attaches a side menu drawer, fills the
 * menu header from the stored session, and offers View-taking navigation handlers that layout
 * onClick attributes can call. initBase wires the header views, the unread-inbox badge and a
 * switch whose state lives in SessionManager through getisGozoNow. Turning the switch on posts to
 * the server and only a successful reply stores it, while turning it off is stored locally at
 * once. Logout runs three steps, each tracked by a 0/1/2 flag: clearing the local session, a
 * server logout request and deleting the messaging token. logoutDone moves to the sign-in screen
 * once all three are done or its retries run out. The class also builds camera and gallery intents
 * that leave the target file in static fields, handles the call-permission flow, and forwards
 * activity results to the profile fragment.
 */
package com.cydetia.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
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
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.db.asyncTask.InboxService;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.DTL.InboxDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.fragments.AuthFragmentActivity;

import gozo.com.booking.AssignBooking;
import gozo.com.booking.Trip;
import gozo.com.util.JSONData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Name of the private preferences file that onCreate opens into sharedpreferences.
     */
    public static final String MyPREFERENCES = "com.cydetia.sessionPref";
    protected ImageButton menubar = null;
    protected SessionManager userSession;
    TextView user_name;
    TextView menu_tvname;
    TextView user_rating;
    TextView tvVnd_code;
    ImageView iv_info, iv_callCustomer;
    ImageView img_inbox;
    protected SharedPreferences sharedpreferences;
    public MenuDrawer mMenuDrawer;
    /**
     * Appended after the session rating in the menu header, so a rating "4.5" shows as "4.5 ★".
     */
    private final String star = "★";
    private InboxService mServices;
    /**
     * Package whose launch intent driverapp asks the package manager for.
     */
    private final String driverAppId = "com.cydetia.driver";
    /**
     * Opened by payment_request_ticket through an ACTION_VIEW intent.
     */
    public String payment_url = "http://support.vendor.example/open.php?topicId=16";
    public String driverapp_url = "http://c.shortlink.example/dkp1z";

    /**
     * Supplies the headers, params, raw body and certificate for every request built here. It is
     * created in initBase or initinboxBase, and the switch handler and logoutClient use it, so one
     * of those must run first.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private RequestQueue requestQueue = null;
    /**
     * Fetched from oHttpVendorClient just before each request. Both request builders read the host
     * URL and the request queue from it, so it must be set before they are called.
     */
    private HttpEIClient oHttpEIClient = null;
    private StringRequest stringRequest = null;

    private InboxDTL inboxdtl;
    DriverDTL driverdtl;
    VehicleTypeDTL cabdtl;
    /**
     * Unread count that initBase last read from InboxService.
     */
    private int users_count;

    /**
     * Last value the switch handler chose: 1 when switched on, 0 when switched off.
     */
    private int isGozoNow;
    private JsonObjectRequest jsonObjectRequest;

    /**
     * Handlers that take a single View match the signature layouts use for onClick attributes.
     * Most of them finish this activity after starting the next one, so back does not return here.
     */
    public void about(View v) {
        startActivity(new Intent(BaseFragmentActivity.this, AboutUsActivity.class));
        finish();

    }

    public void inbox(View v) {
        startActivity(new Intent(BaseFragmentActivity.this, InboxActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
    public void changepassword(View v) {
        startActivity(new Intent(BaseFragmentActivity.this, ChangePasswordActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
    public void driverlist(View v) {
        startActivity(new Intent(BaseFragmentActivity.this, DriverListActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
    public void cablist(View v) {
        startActivity(new Intent(BaseFragmentActivity.this, VehicleListActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    /**
     * Does not finish, so leaving the browser comes back to this screen.
     */
    public void payment_request_ticket(View v){
        Uri uri = Uri.parse(payment_url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Started for a result with HomeActivity.REQUEST_CODE_FOR_LANG_UPDATE, so the outcome arrives
     * in onActivityResult while this activity stays open.
     */
    public void lng(View v) {
        Intent langIntent = new Intent(BaseFragmentActivity.this, LanguageActivity.class);
        startActivityForResult(langIntent, HomeActivity.REQUEST_CODE_FOR_LANG_UPDATE);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void help(View v) {
        startActivity(new Intent(BaseFragmentActivity.this, CallMeBackActivity.class));
        finish();
    }
    public void home(View v) {

        startActivity(new Intent(BaseFragmentActivity.this, HomeActivity.class));
        finish();

    }
    /**
     * Unlike most handlers here, it keeps this activity on the back stack.
     */
    public void myProfile(View view) {
        startActivity(new Intent(BaseFragmentActivity.this, ProfileActivityNew.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    ImageView image_unreadmsg;
    private TextView tv_unreadmsg;
    private Switch swh_btn;
    private TextView txt_switch;

    /**
     * Must run after a layout holding these ids is set, since every view comes from findViewById.
     * It also creates userSession and oHttpVendorClient, which the switch, the requests and logout
     * rely on.
     */
    public void initBase(Context context) {
        GLogger.init(context);
        iv_callCustomer = (ImageView) findViewById(R.id.iv_callCustomer);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        user_name = (TextView) findViewById(R.id.user_name);
        user_rating = (TextView) findViewById(R.id.user_rating);
        tvVnd_code = (TextView) findViewById(R.id.tvVnd_code);

        img_inbox = (ImageView) findViewById(R.id.img_inbox);
        swh_btn = (Switch) findViewById(R.id.swh_btn);
        txt_switch = (TextView) findViewById(R.id.txt_switch);
        image_unreadmsg = (ImageView) findViewById(R.id.image_unreadmsg);
        tv_unreadmsg = (TextView) findViewById(R.id.tv_unreadmsg);
        mServices = new InboxService(BaseFragmentActivity.this);
        try {

            // getcount(0) supplies the badge number. Any failure in the lookup is only logged, and
            // the badge keeps its laid-out visibility.
            users_count = mServices.getcount(0);

            // A count of zero or less hides the badge; a count of 3 shows "3".
            if (users_count > 0) {
                tv_unreadmsg.setText("" + users_count);
                tv_unreadmsg.setVisibility(View.VISIBLE);
                Log.i("userscount", "Data available: " + users_count);

            } else {
                tv_unreadmsg.setVisibility(View.GONE);
                Log.i("userscount", "No Data available: " + users_count);

            }

        } catch (Exception e) {
            GLogger.error(e);
        }


        userSession = new SessionManager(context);
        oHttpVendorClient = new VolleyVendorClient(this);
        if (userSession.isLogin()) {
            // filterNullValue turns null or the text "null" into "", so an unset name skips the
            // header text below.
            String name = filterNullValue(userSession.getName());
            String vnd_code = filterNullValue((userSession.getVndCode()));


            if (!name.equalsIgnoreCase("")) {
                user_name.setText(name);
                // The profile ID is written only when a name exists.
                tvVnd_code.setText("Profile ID: " + vnd_code);
            }


            String rating = filterNullValue(userSession.getRating());
            if (!rating.equalsIgnoreCase("")) {
                user_rating.setText(rating + " " + star +"");
            }
            try {
                // Automatic enabling applies only while the permanent-off flag is clear and the
                // stored flag is 0. switchValue(0) sets that permanent-off flag when the user
                // turns the switch off.
                if(!userSession.isGozonowParmentOff()){
                if(userSession.getisGozoNow()==0) {
                    if (userSession.getGozonowTime() != null) {
                        // Formatting the current time and parsing it back with the same pattern
                        // drops milliseconds, so both dates compare at whole-second precision.
                        String currDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                        Date currentDt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currDate);
                        Date activatedDt = EIDateFormat.StringToDate(userSession.getGozonowTime(), "yyyy-MM-dd HH:mm:ss");
                        if (activatedDt != null) {
                            // Once the current time is after the stored activation time, the flag
                            // becomes 1. A time equal to it, or one still in the future, leaves
                            // the flag at 0.
                            boolean isGozoNowEnabled = (currentDt.after(activatedDt));
                            if (isGozoNowEnabled && userSession.getisGozoNow() == 0) {
                                userSession.setisGozoNow(1);
                            }
                        }
                    }
                }
                }
            } catch (Exception e) {
                GLogger.error(e);
            }
            // Any nonzero stored flag shows the switch as on.
            boolean gozonow = (userSession.getisGozoNow() != 0);
            swh_btn.setChecked(gozonow);
        }

        img_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseFragmentActivity.this, InboxActivity.class);
                startActivity(intent);
                finish();
            }
        });


        iv_callCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 try {
                     Intent intent = new Intent(BaseFragmentActivity.this, CallMeBackActivity.class);
                     startActivity(intent);
                     finish();
                 } catch (Exception e) {
                     GLogger.error(e);
                 }
            }
        });

        iv_callCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(BaseFragmentActivity.this, CallMeBackActivity.class);
                startActivity(intent);
                finish();


            }

        });


        // Opening the info screen finishes this one.
        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseFragmentActivity.this, InfoActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // The listener reads isChecked after the toggle has happened, so an unchecked switch means
        // the user just turned it off.
        swh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssignBooking assignBooking = new AssignBooking();
                // Turning off needs no server call: switchValue(0) stores the new state straight
                // away.
                if (!swh_btn.isChecked()) {
                    isGozoNow = 0;
                    assignBooking.setIsGozoNow(isGozoNow);

                    switchValue(isGozoNow);

                } else {
                    isGozoNow = 1;
                    assignBooking.setIsGozoNow(isGozoNow);
                    // Gson serializes the AssignBooking object carrying isGozoNow 1 as the request
                    // body.
                    String raw = new Gson().toJson(assignBooking);

                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    // getBody reads the raw data when Volley sends the request, so it must be set
                    // before volleyRequestForGozonow queues it.
                    oHttpVendorClient.setRawData(raw);

                    volleyRequestForGozonow("vendor/vendor/gozoNowStatus", Request.Method.POST, isGozoNow);
                }

            }
        });
    }

    /**
     * Applies a confirmed state to the switch, its label colour and the session together. A value
     * of 0 also sets the permanent-off flag, which stops initBase from re-enabling by time, and it
     * opens GozoNowEnabled. Any other value clears that flag and shows a confirmation dialog.
     */
    private void switchValue(int val) {
        if (val == 0) {

            swh_btn.setChecked(false);
            txt_switch.setText("GozoNow");
            txt_switch.setTextColor(this.getColor(R.color.gray_text_color));
            userSession.setisGozoNow(0);
            userSession.setisGozonowParmentOff(true);
            userSession.apply();
            Log.e("gozonow unchecked", userSession.getisGozoNow() + "");
            // isFinishing keeps an activity that is already closing from starting screens or
            // showing dialogs.
            if (!isFinishing()) {
                Intent gozoNow = new Intent(BaseFragmentActivity.this, GozoNowEnabled.class);
                startActivity(gozoNow);
            }

        } else {
            swh_btn.setChecked(true);
            txt_switch.setText("GozoNow");
            txt_switch.setTextColor(this.getColor(R.color.blue_background));
            userSession.setisGozoNow(1);
            userSession.setisGozonowParmentOff(false);
            userSession.apply();
            Log.e("gozonow checked", userSession.getisGozoNow() + "");
            if (!isFinishing()) {
                new AlertDialog.Builder(BaseFragmentActivity.this)
                        .setTitle("")
                        .setMessage("Gozonow Enabled!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }


    // gozonow webservice
    private void volleyRequestForGozonow(String URI, int reqMethod, final Integer val) {
        // The spinner is dismissed in both listeners. The error path also sets the switch back to
        // the stored state and hands the error to exceptionProcess.
        ProgressDialogClass.DialogShow_Spin(BaseFragmentActivity.this, "Loading...");

        // oHttpEIClient, which the caller has just fetched, builds the full URL from the method
        // and the relative path.
        String uri = oHttpEIClient.getHostUrl(reqMethod, URI);
        jsonObjectRequest = new JsonObjectRequest(reqMethod, uri, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogClass.DialogEnd();

                        Log.e("ss", response.toString());
                        try {
                            Gson gson = new Gson();
                            // A TypeToken keeps the generic JSONData<Trip> type for Gson; only
                            // isSuccess is read from the result.
                            Type type = new TypeToken<JSONData<Trip>>() {
                            }.getType();
                            JSONData resp = gson.fromJson(response.toString(), type);
                            // Only a successful response applies val; otherwise the switch is set
                            // back to off. If parsing throws, the session is left
                            // unchanged while the switch stays as the user toggled it.
                            if (resp.isSuccess()) {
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
            public void onErrorResponse(VolleyError _error) {
                ProgressDialogClass.DialogEnd();
                swh_btn.setChecked(userSession.getisGozoNow() != 0);
                try {
                    oHttpVendorClient.exceptionProcess(_error);
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }
            }
        }) {
            // Volley reads these overrides when it sends, so they reflect whatever the vendor
            // client holds at that moment.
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
        // The queue comes from the HTTP client with the vendor certificate for this URI. A retry
        // policy built from 5000 is applied before the request is queued.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), uri);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Lighter setup for the inbox screen. It creates the session, the vendor client and the inbox
     * data helper, but not the switch or the badge. The inbox icon gets a listener that does
     * nothing, so tapping it there stays on this screen.
     */
    public void initinboxBase(Context context) {
        img_inbox = (ImageView) findViewById(R.id.img_inbox);
        image_unreadmsg = (ImageView) findViewById(R.id.image_unreadmsg);
        tvVnd_code = (TextView) findViewById(R.id.tvVnd_code);


        userSession = new SessionManager(context);
        oHttpVendorClient = new VolleyVendorClient(this);
        inboxdtl = new InboxDTL(this);

        img_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions mGoogleSignInOptions;


    /**
     * Each logout step uses 0 for not started, 1 for running and 2 for done. isClientLoggedOut
     * skips 1: it goes from 0 to 2 only when logoutUser returns true.
     */
    int isClientLoggedOut = 0, isFCMDeleted = 0, isServerLogout = 0;

    /**
     * Can be called repeatedly. Each step starts only while its flag is 0, so a retry reruns only
     * the steps that never started or whose local clearing failed.
     */
    public void logoutClient() {
        userSession = new SessionManager(BaseFragmentActivity.this);
        if (isClientLoggedOut == 0) {
            // Clears the library's session singleton alongside the app's SessionManager.
            com.galrarel.lib.components.SessionManager.getInstance(BaseFragmentActivity.this).clear();
            isClientLoggedOut = (userSession.logoutUser()) ? 2 : 0;
        }

        // Without a connection the server step stays at 0, so logoutDone can retry it. The
        // request's response and error listeners both complete the step through logoutApp.
        if (isServerLogout == 0 && oHttpVendorClient.isConnected()) {
            isServerLogout = 1;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequest("vendor/users/vendorlogout", Request.Method.POST);
        }

        if (isFCMDeleted == 0) {
            isFCMDeleted = 1;

            // Tasks run complete listeners on failure as well as success, so the complete listener
            // leaves failed deletions to the failure listener and logoutDone is reached once.
            FirebaseMessaging.getInstance().deleteToken()
                    .addOnCompleteListener(task -> {
                        isFCMDeleted = 2;
                        if (task.isSuccessful()) {
                            logoutDone();
                        }
                    })
                    .addOnFailureListener(e -> {
                        isFCMDeleted = 2;
                        logoutDone();
                    });

        }


    }

    /**
     * Retries used by logoutDone. It is never reset, so a later logout in the same activity starts
     * from the earlier count.
     */
    int logoutCount = 0;

    /**
     * Navigates away only when all three steps are 2. Otherwise it calls logoutClient again up to
     * three times. After that it forces all three flags to 2.
     */
    public void logoutDone() {
        // Trace: the local clear returns true and token deletion succeeds while the server request
        // is still at 1. The token listener calls logoutDone, which counts a retry. logoutClient
        // starts nothing new, and since the server flag is 1 there is no recursion. The server
        // reply then calls logoutApp, and this check passes.
        if (isClientLoggedOut == 2 && isServerLogout == 2 && isFCMDeleted == 2) {
            logoutFromGoogle();
            gDialog.close();
            try {
                Intent intent = new Intent(BaseFragmentActivity.this, AuthFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The sign-in screen starts on a cleared task, so back cannot return to signed-in
                // screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                GLogger.error(e);
            }
        } else {
            if (logoutCount < 3) {
                logoutCount++;
                logoutClient();
                // Recurses only while nothing is in flight. A running server request or token
                // deletion calls logoutDone itself when it finishes.
                if (isServerLogout != 1 && isFCMDeleted != 1) {
                    logoutDone();
                }
            } else {
                // Give up on the pending steps after three retries.
                isClientLoggedOut = 2;
                isFCMDeleted = 2;
                isServerLogout = 2;
                // With every flag at 2, this logoutClient call starts no step, and the logoutDone
                // after it takes the navigation branch.
                logoutClient();
                logoutDone();
            }
        }

    }


    /**
     * Marks the server step done whatever the outcome, then rechecks overall completion.
     */
    public void logoutApp() {
        isServerLogout = 2;
        logoutDone();
    }

    /**
     * Builds options matching the default sign-in with profile and email to get a client, then
     * signs out. The listener is bound to the activity, so it is dropped if the activity stops
     * first.
     */
    private void logoutFromGoogle() {
        try {
            mGoogleSignInOptions = new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestProfile()
                    .requestEmail()
                    .build();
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


    private GDialog gDialog = null;

    /**
     * Shows a Yes/No confirmation. Yes shows the progress dialog and starts logoutClient. gDialog
     * is assigned here, and logoutDone closes it once logout completes.
     */
    public void logout(View v) {
        gDialog = GDialog.getInstance(this);
        try {
            driverdtl = new DriverDTL(BaseFragmentActivity.this);
            cabdtl = new VehicleTypeDTL(BaseFragmentActivity.this);
            android.app.AlertDialog.Builder logouteamDialog = new android.app.AlertDialog.Builder(BaseFragmentActivity.this);
            logouteamDialog.setMessage(" Are you sure you want to Logout? ");


            logouteamDialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            gDialog.showProgress("Deleting session");
                            logoutClient();
                        }
                    });

            logouteamDialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            logouteamDialog.show();
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
        }

    }


    public void cab_avail(View v){
        Intent in=new Intent(BaseFragmentActivity.this, MeterDownActivity.class);
        startActivity(in);
        finish();
    }

    public void service_zone(View v){
        startActivity(new Intent(BaseFragmentActivity.this, ZoneActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the MyPREFERENCES file in private mode and keeps it in sharedpreferences for
        // subclasses.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

        // Attaches the side drawer with the activity_menu layout. userSession is created here so
        // that onResume can read it.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        userSession = new SessionManager(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Only a stored 0 shows the switch off; 2 and any other nonzero value show it on. If
            // initBase never ran, swh_btn is null and the exception is logged.
            if (userSession.getisGozoNow() != 2)
                swh_btn.setChecked((userSession.getisGozoNow() != 0));
            else
                swh_btn.setChecked(true);
        } catch (Exception e) {
            GLogger.error(e);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up item is treated as back. No break is needed because this is the only
            // case before the super call.
            case android.R.id.home:
                onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called only for the server logout. Success and error both call logoutApp, so a failed
     * request still lets logout finish.
     */
    private void volleyRequest(final String _uri, int method) {

        String uri = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialogClass.DialogEnd();
                        logoutApp();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError _error) {
                logoutApp();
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), uri);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * If neither the app nor a store handler can be started, startActivity throws. The catch then
     * shows a dialog whose Install button finishes this screen and opens the store page in a
     * browser.
     */
    public void driverapp(View v) {
        try {
            startNewActivity(BaseFragmentActivity.this, driverAppId);

        } catch (Exception e) {
            android.app.AlertDialog dis = new android.app.AlertDialog.Builder(BaseFragmentActivity.this).setTitle("Gozo Driver app").setMessage("Gozo Driver app not installed. Please Install First.").setPositiveButton("Install", new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        finish();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cydetia.driver")));
                    } catch (ActivityNotFoundException anfe) {
                        GLogger.error(anfe);
                    }
                }


            }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();
            // Touching outside the dialog no longer dismisses it.
            dis.setCanceledOnTouchOutside(false);

        }
    }

    /**
     * Falls back to a market details URI when the package has no launch intent. NEW_TASK is added
     * because context may not be an Activity.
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


    /**
     * Editor.clear takes effect before the puts when the edit is applied, so the other default
     * preferences are erased while sentTokenToServer ends up false. A missing "success" key makes
     * getString throw, which shows the error toast and skips logoutUser.
     */
    public void logout(String result) {

        if (result != null) {
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("sentTokenToServer", false);
                editor.clear();
                editor.apply();
                JSONObject response = new JSONObject(result);
                String success = response.getString("success");
                userSession.logoutUser();

            } catch (Exception e) {
                Toast.makeText(this, "Error occured while logged out", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Error occured while logged out", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * null, "null" and "NULL" all become "". Any other text, including "", is returned unchanged.
     */
    public String filterNullValue(String s) {
        if (s == null || s.equalsIgnoreCase("null"))
            s = "";
        return s;
    }


    /**
     * Without CALL_PHONE it returns silently. isPermissionGranted requests the permission with
     * code 1, and a grant calls back into this method.
     */
    public void call_action() {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.vendor_contact3)));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Returns false right after asking, so a call can only follow from onRequestPermissionsResult.
     */
    public boolean isPermissionGranted() {

        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is granted");
            return true;
        } else {

            Log.v("TAG", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return false;
        }
    }

    /**
     * null, "" and "null" give "0"; "12" stays "12".
     */
    public String filterZeroValue(String s) {
        if (s == null || s.isEmpty() || s.equalsIgnoreCase("null"))
            s = "0";
        return s;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 from isPermissionGranted is handled. An empty result array, as when
        // the request is interrupted, counts as denied.
        switch (requestCode) {
            case 1:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call_action();

                } else {
                    Toast.makeText(getApplicationContext(), "Call Permission denied!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Static, so the latest path and URI are shared across every instance of this class and stay
     * readable when the result arrives.
     */
    public static Uri imgUri = null;
    private File imageFile;
    public static String imagePath = null;

    /**
     * Proceeds only when AppData.checkPermission allows. The photo file is created first and its
     * content URI is passed as EXTRA_OUTPUT, so the camera writes the full image there for the
     * result handler to find through imagePath and imgUri.
     */
    public void getCameraIntent(int requestCode) {
        boolean flag = AppData.checkPermission(this);


        if (flag) {

            try {
                Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // We give some instruction to the intent to save the image

                File photoFile = null;
                // Folder inside the app-specific pictures directory, created on demand.
                File profileDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");


                if (!profileDir.exists()) {
                    profileDir.mkdirs();
                }


                // The prefix joins date, time and a random double; createTempFile then adds its
                // own unique suffix before ".jpg".
                String photoFileName = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();

                try {
                    // place where to store camera taken picture

                    photoFile = File.createTempFile(photoFileName, ".jpg", profileDir);
                } catch (IOException e) {
                    GLogger.error(e);
                }


                // If createTempFile failed, photoFile is null, so this call throws into the outer
                // catch and no camera is started.
                imagePath = photoFile.getAbsolutePath();
                // The authority, made from the package name plus ".provider", must match a
                // FileProvider declared for this app, or getUriForFile throws.
                imgUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

                // if the image capture is successful, call onActivityResult in
                // the calling Activity

                startActivityForResult(callCameraApplicationIntent, requestCode);

            } catch (Exception e) {
                GLogger.error(e);
                GLogger.error(e);
            }
        }
    }

    /**
     * Uses the same file setup as getCameraIntent, but a temp-file failure here returns before the
     * picker starts. The pick result arrives in onActivityResult with requestCode.
     */
    public void getGalleryIntent(int requestCode) {
        boolean flag = AppData.checkPermission(this);
        if (flag) {
            //Create an intent with action as Intent.ACTION_PICK
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Sets the type as image/*. This ensures only components of type image are selected
            galleryIntent.setType("image/*");

            File photoFile = null;
            File profileDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android/data");


            if (!profileDir.exists()) {
                profileDir.mkdirs();
            }


            String photoFileName = getTodaysDate() + "_" + getCurrentTime() + "_" + Math.random();

            try {
                photoFile = File.createTempFile(photoFileName, ".jpg", profileDir);
            } catch (IOException e) {
                GLogger.error(e);
                return;
            }
            imagePath = photoFile.getAbsolutePath();
            imgUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);

            startActivityForResult(galleryIntent, requestCode);
        }
    }

    /**
     * Packs the time as digits without separators: 9:05:03 gives 90000 + 500 + 3 = 90503, so hours
     * before 10 yield only five digits.
     */
    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        int time = (c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND));
        return String.valueOf(time);
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. Month index 2 adds 300, giving year*10000 + 300
     * + day in yyyyMMdd form.
     */
    private String getTodaysDate() {
        final Calendar c = Calendar.getInstance();
        int todaysDate = (c.get(Calendar.YEAR) * 10000) +
                ((c.get(Calendar.MONTH) + 1) * 100) +
                (c.get(Calendar.DAY_OF_MONTH));
        return (String.valueOf(todaysDate));
    }

    private long megAvailable;

    /**
     * Measures free space on the shared external storage directory. 1048576 bytes is one MiB, and
     * integer division rounds down: 1000 blocks of 4096 bytes give 4096000 / 1048576 = 3.
     */
    private long getInternalMemory() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        megAvailable = availableBlocks * blockSize / 1048576;

        Log.e("", "Available MB : " + megAvailable);
        return megAvailable;
    }

    /**
     * Heap this process is using, in MiB, taken as total minus free runtime memory.
     */
    private long getUsedMemory() {
        final Runtime runtime = Runtime.getRuntime();
        long usedMem = (runtime.totalMemory() - runtime.freeMemory()) / 1048576;
        long maxMem = runtime.maxMemory() / 1048576;
        return usedMem;
    }

    /**
     * Results of startActivityForResult calls made on the activity, such as the camera and gallery
     * intents, land here. They are forwarded to the fragment at fragment_profile when one is
     * attached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_profile);
            if (frag != null) {
                frag.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            GLogger.error(e);
            Log.d("ERROR", e.toString());
        }

    }

}
