/*
 * Base screen that drawer-based activities extend. onCreate opens the session preferences,
 * attaches a MenuDrawer holding the menu layout and creates a SessionManager. Most public methods
 * taking a View are click handlers that start another screen, and most of those also finish this
 * one. initBase must run after the subclass sets a layout containing the header views: it wires
 * those views and creates the vendor HTTP client and inbox helper. Logout runs from a confirmation
 * dialog, through a POST in volleyRequest, to logoutApp or, on error, to a session clear and
 * restart; call handling runs from isPermissionGranted through onRequestPermissionsResult to
 * onCreateCallDialog and call_action.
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
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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
import com.cydetia.vendor.DTL.InboxDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendorProfile.activity.ProfileActivityNew;

import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /**
     * Name of the private SharedPreferences file that onCreate opens into sharedpreferences.
     */
    public static final String MyPREFERENCES = "com.cydetia.sessionPref";
    protected SharedPreferences sharedpreferences;
    /* ---menu--- */
    public static int REQUEST_CODE_FOR_LANG_UPDATE = 1000;
    /**
     * Attached in onCreate, so it exists before any subclass code that runs after super.onCreate.
     */
    public MenuDrawer mMenuDrawer;

    VehicleTypeDTL cabdtl;
    DriverDTL driverdtl;

    private RequestQueue requestQueue = null;
    /**
     * Assigned only when logout's Yes handler finds a connection; volleyRequest reads it, so it
     * must be set before that call.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Created in initBase; logout depends on it, so before initBase the Yes handler's exception is
     * caught and printed and nothing is sent.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Set in onCreate and replaced in initBase with a SessionManager built from the given context.
     */
    protected SessionManager userSession;
    protected ImageButton menubar;

    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions mGoogleSignInOptions;
    public String payment_url = "http://support.company.example/open.php?topicId=16";
    /**
     * Created in initBase; the delayed unread check skips all work while it is still null.
     */
    private InboxDTL inboxdtl = null;
    private String star = "\u2605";
    private LocalBroadcastManager broadcastManager = null;
    TextView menu_tvname;
    ImageView iv_callCustomer, iv_info;
    /**
     * Leaves for the About screen and closes this one, without the push animation the other menu
     * handlers use.
     */
    public void about(View view) {
        Intent i = new Intent(BaseActivity.this, AboutUsActivity.class);
        startActivity(i);
        finish();
    }

    public void changepassword(View view) {
        Intent i = new Intent(BaseActivity.this, ChangePasswordActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    public void driverlist(View view) {
        Intent i = new Intent(BaseActivity.this, DriverListActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    public void service_zone(View view) {
        Intent i = new Intent(BaseActivity.this, ZoneActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    /**
     * Opens payment_url in whatever app handles ACTION_VIEW; this activity is not finished, so
     * Back returns here.
     */
    public void payment_request_ticket(View view){
        Uri webAddress = Uri.parse(payment_url);
        Intent goToUrl = new Intent(Intent.ACTION_VIEW, webAddress);
        startActivity(goToUrl);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void cablist(View view) {
        Intent i = new Intent(BaseActivity.this, VehicleListActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    /**
     * Maps null and the text "null" in any letter case to "", keeping everything else, e.g. "NULL"
     * gives "" and "Sam" gives "Sam".
     */
    public String filterNullValue(String value){
        if(value!=null) {
            if (value.equalsIgnoreCase("null")) {
                return "";
            } else {
                return value;
            }
        }else {
            return  "";
        }
    }

    /**
     * Maps null, "" and "null" in any case to "0" and keeps other text as is, e.g. "12" stays
     * "12"; non-numeric text also passes through unchanged.
     */
    public String filterZeroValue(String value){
        if(value!=null && !value.isEmpty()) {
            if (value.equalsIgnoreCase("null")) {
                return "0";
            } else {
                return value;
            }
        }else {
            return  "0";
        }
    }

    public void help(View view) {
        Intent in = new Intent(BaseActivity.this, CallMeBackActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * Started for a result and not finished, so LanguageActivity returns here with
     * REQUEST_CODE_FOR_LANG_UPDATE for a subclass's onActivityResult to match.
     */
    public void lng(View view) {
        Intent i = new Intent(BaseActivity.this, LanguageActivity.class);
        startActivityForResult(i, REQUEST_CODE_FOR_LANG_UPDATE);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void home(View view) {
        Intent in = new Intent(BaseActivity.this, HomeActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * This activity stays open, so Back from the profile returns here.
     */
    public void myProfile(View view) {
        Intent i = new Intent(BaseActivity.this, ProfileActivityNew.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    TextView user_name, user_rating, tvVnd_code;
    ImageView img_inbox,image_unreadmsg;
    /**
     * All the looked-up ids must exist in the current layout; a missing image_unreadmsg makes
     * startAnimation throw right away.
     */
    public void initBase(Context context) {
        iv_callCustomer = findViewById(R.id.iv_callCustomer);
        iv_info = findViewById(R.id.iv_info);
        user_name = findViewById(R.id.user_name);
        user_rating = findViewById(R.id.user_rating);
        img_inbox= findViewById(R.id.img_inbox);
        image_unreadmsg = findViewById(R.id.image_unreadmsg);
        // The blink starts at once, while the marker's visibility is only decided 5000 ms later.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink);
        image_unreadmsg.startAnimation(animation);
        tvVnd_code = findViewById(R.id.tvVnd_code);
        userSession = new SessionManager(context);
        oHttpVendorClient = new VolleyVendorClient(this);
        inboxdtl=new InboxDTL(this);
        if (userSession.isLogin()) {
            String user_name1 = filterNullValue(userSession.getName());
            String vnd_code = filterNullValue(userSession.getVndCode());
            // Name and profile ID are set together only when the name is non-empty; an empty
            // vnd_code still shows the "Profile ID: " prefix alone.
            if (!user_name1.equalsIgnoreCase("")) {
                user_name.setText(user_name1);
                tvVnd_code.setText("Profile ID: " + vnd_code );
            }


            // A non-empty rating is shown followed by a space and the character held in star, e.g.
            // "4.5" plus " " plus star.
            String rating = filterNullValue(userSession.getRating());
            if (!rating.equalsIgnoreCase("")) {
                user_rating.setText(rating + " " + star);
            }
        }


        // show the unread marker only when the inbox has unread messages
        new Handler().postDelayed(new Runnable() {
            // Posted on a Handler bound to the calling thread's Looper, so it runs on that thread
            // 5000 ms after initBase.
            public void run() {
                if(inboxdtl!=null){
                    if(inboxdtl.noUnreadMsgInTable()){
                        image_unreadmsg.setVisibility(View.GONE);
                    }else {
                        image_unreadmsg.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 5000);

        // Same target as help(), wired to the header icon instead of a menu entry.
        iv_callCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(BaseActivity.this, CallMeBackActivity.class);
                startActivity(in);
                finish();
            }
        });

        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity.this, InfoActivity.class);
                startActivity(i);
                finish();
            }
        });

        img_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity.this, InboxActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * A confirmed logout sends a request only when the client reports a connection; otherwise
     * nothing happens and the user stays logged in.
     */
    public void logout(View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(" Are you sure you want to Logout? ");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            // The device token goes as a JSON string under the "data" param;
                            // without a token the request is sent without setting that param.
                            if (userSession.getKeyGcmToken() != null) {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("apt_device_token", userSession.getKeyGcmToken());
                                    oHttpVendorClient.setParam("data", obj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The response is handled by logoutApp, and a network or HTTP error
                            // goes to the error listener in volleyRequest.
                            volleyRequest("vendor/users/vendorlogout", Request.Method.POST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
            e.printStackTrace();

        }
    }

    public void cab_avail(View view){
        Intent i = new Intent(BaseActivity.this, MeterDownActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void requestPermission() {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, AppData.MY_PERMISSIONS_call);

    }

    /**
     * super.onCreate runs first as the framework requires; the drawer and preferences are ready
     * before a subclass's own onCreate code continues.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences = getSharedPreferences(BaseActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        userSession = new SessionManager(this);
    }

    /**
     * Responsible for handling onClick events on the Options Menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up button is treated as Back; the super call still runs and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /* ---volley--- */

    private void volleyRequest(String urlJsonObj, int method) {
        // The spinner shown here is ended in both the success and the error listener.
        ProgressDialogClass.DialogShow_Spin(BaseActivity.this, "Loading...");

        // The full URL is built by the HTTP client from the method and the relative path.
        String url = oHttpEIClient.getHostUrl(method, urlJsonObj);
        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                logoutApp(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                Thread t = new Thread(new Runnable() {
                    public void run() {

                    }
                });
                t.start();
                ProgressDialogClass.DialogEnd();
                // on failure the local session is cleared and the app restarts from the splash screen
                Intent intent = new Intent(BaseActivity.this, SplashScreenActivity.class);
                // The session is cleared before the splash screen starts, so the restart sees a
                // logged-out user even though the server call failed.
                userSession.sessionClear();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }) {

            // Volley calls this for the POST body, so the "data" param set in logout is sent here.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // A queue is obtained per request using the vendor client's certificate; the retry policy
        // uses a 5000 ms value from AppData.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Handles the server reply: the default preferences are cleared first, including
     * sentTokenToServer. Then the reply must parse as JSON with a "success" key. Only the key's
     * presence is checked, so {"success":"false"} still logs out. Any failure, such as non-JSON
     * text, shows the toast and keeps the session.
     */
    public void logoutApp(String result) {
        if (result != null) {
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                pref.edit().putBoolean("sentTokenToServer", false).clear().apply();
                JSONObject mObj_record = new JSONObject(result);
                // throws when the response has no "success" entry
                mObj_record.getString("success");
                // Provider names are compared ignoring case; any other provider skips the social
                // sign-out and goes straight to logoutUser.
                if (userSession.getSocialLoginProvider() != null) {
                    // user is logged in with Google
                    if (userSession.getSocialLoginProvider().equalsIgnoreCase("Google")) {
                        logoutFromGoogle();
                    }
                    // user is logged in with Facebook
                    else if (userSession.getSocialLoginProvider().equalsIgnoreCase("Facebook")) {
                        logoutFromFacebook();
                    }
                }
                userSession.logoutUser();
            } catch (Exception e) {
                Toast.makeText(this, "Error occured while logged out", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Error occured while logged out", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a fresh client with default sign-in options plus profile and email to sign out;
     * completion is only logged and does not delay the local logout.
     */
    private void logoutFromGoogle() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by mGoogleSignInOptions.
        mGoogleSignInClient = GoogleSignIn.getClient(this, mGoogleSignInOptions);
        // Google sign out
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("TAG","Google Logout!");
                    }
                });
    }

    private void logoutFromFacebook() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Without CALL_PHONE permission this returns silently; the number is appended to "tel:" as
     * given.
     */
    public void call_action(String phn){
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phn));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }
    /**
     * Uses the API 23 checkSelfPermission; when the permission is missing it requests it with code
     * 1 and returns false, and the answer arrives in onRequestPermissionsResult, which opens the
     * call dialog on a grant.
     */
    public boolean isPermissionGranted() {
        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG","Permission is granted");
            return true;
        } else {

            Log.v("TAG","Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return false;
        }
    }

    //this is again needed to have a handling of the permission result for API >= 23
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1 from isPermissionGranted is handled. The MY_PERMISSIONS_call request from
        // requestPermission gets no response here. An empty grantResults means the request was
        // cancelled and counts as denied.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCreateCallDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "Call Permission denied!", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    /**
     * Shows a one-entry list holding the vendor_contact3 string; tapping it passes noArray[which]
     * to call_action.
     */
    public void onCreateCallDialog() {
        /* get string from strings.xml file */
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        final String[] noArray = {
                getResources().getString(R.string.vendor_contact3)};
        alertbox.setTitle(" Call")
                .setIcon(R.drawable.call_green)
                .setItems(noArray, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        String phn = noArray[which];
                        call_action(phn);
                    }
                })

        ;
        alertbox.create();
        alertbox.show();
    }
}
