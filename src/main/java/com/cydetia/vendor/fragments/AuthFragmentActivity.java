/*
 * Hosts the vendor sign-in and sign-up screens in one fragment container and handles the server
 * replies for social login and call-me-back requests. onCreate shows a SignInFragments and, when
 * no token is stored yet, requests an FCM token once per process. selectFrag swaps between sign-in
 * and sign-up when a tab is tapped. Each controller request carries a string that matches a public
 * method here taking the String reply, so those method names and strings must be kept in step. In
 * the call-me-back flow, the entry dialog sends the request, the success dialog's link can cancel
 * it, and cancelCMBResponse reports the outcome.
 */
package com.cydetia.vendor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.GUtil;
import com.cydetia.activity.SplashScreenActivity;
import com.cydetia.activity.notification.FCMRegisterThread;
import com.cydetia.controller.user.CallMeBackController;
import com.cydetia.controller.user.SignInController;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.Business;
import gozo.com.common.CallMeBack;
import gozo.com.driver.Driver;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;
import gozo.com.vendor.Callmebackrequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AuthFragmentActivity extends FragmentActivity {

    /**
     * Request code passed to the Play Services error dialog; onActivityResult does not check it
     * and forwards every result to the current fragment.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private VolleyVendorClient oHttpVendorClient;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    Fragment fragment = null;
    /**
     * Tab containers whose background marks the active tab: light_orange for the active one and
     * orange for the other.
     */
    LinearLayout ll_login_Parent, ll_register_parent;
    Fragment fr;
    public static String social="";
    private AlertDialog alertDialog;
    CallMeBack cmbforstore;
    /**
     * Static because callbackDialog is static; it holds the most recent entry dialog, which
     * processResponse dismisses after a successful request.
     */
    static AlertDialog vendDialog;
    /**
     * handleCMBResponse dismisses this dialog on both outcomes when it is set and showing.
     */
    private static Dialog dialog1;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Keeps registerReceiver from registering twice; onPause clears it so the next onResume
     * registers again.
     */
    private boolean isReceiverRegistered;
    /**
     * Filled by the token listener in registerFCM, whose polling loop runs until this is non-null.
     */
    private String fcmToken;
    private SessionManager userSession;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        // Initialised before any other step, since later steps log through GLogger.
        GLogger.init(this);
        ll_login_Parent = (LinearLayout) findViewById(R.id.ll_login_Parent);
        ll_register_parent = (LinearLayout) findViewById(R.id.ll_register_parent);

        userSession = new SessionManager(AuthFragmentActivity.this);
        // Kept separately from fr. Each social login reply replaces it with a new instance.
        fragment = new SignInFragments();
        oHttpVendorClient = new VolleyVendorClient(this);
        // checkPlayServices may show a resolution dialog, and token registration is attempted only
        // when it reports success; registerFCM checks it again.
        if (checkPlayServices()) {
            registerFCM();
        }
        // Marks the sign-in tab as active to match the fragment committed below.
        ll_login_Parent.setBackgroundColor(getResources().getColor(R.color.light_orange));
        fr = new SignInFragments();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_place, fr);
        ft.commit();
    }

    private void registerFCM() {
        // Static flag shared with SplashScreenActivity, so only one token request runs per
        // process; failure handlers and onDestroy reset it to allow a retry.
        if (SplashScreenActivity.isFCMInitiated)
            return;
        String keyGcmToken = userSession.getKeyGcmToken();
        // A stored token means registration finished on an earlier run, so no new request is made.
        if (keyGcmToken != null && !keyGcmToken.equals("")) {
            return;
        }
        boolean networkAvailable = GUtil.isNetworkAvailable(this);


        if (checkPlayServices() == true && networkAvailable == true) {
            if (!SplashScreenActivity.isFCMInitiated) {
                final long start = System.currentTimeMillis();
                // Set before the asynchronous call so that a second call made while waiting
                // returns at the check above.
                SplashScreenActivity.isFCMInitiated = true;

                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            int count = 0;
                            try {
                                // Polls the task result every 200 ms until it is non-null, giving
                                // up once 10000 ms have passed since start. For example, after
                                // about 50 empty tries the difference exceeds 10000 and the thrown
                                // exception ends the loop. Task.getResult also throws when the
                                // task has failed, and the catch handles that case too.
                                while (fcmToken == null) {
                                    fcmToken = task.getResult();
                                    ++count;
                                    if (fcmToken != null) {
                                        // The token is saved to the session first, so a later
                                        // registerFCM call returns at the stored-token check.
                                        userSession.setKeyGcmToken(fcmToken);
                                        userSession.apply();
                                        GLogger.info("fcmTokensplash1: " + fcmToken);
                                        FCMRegisterThread fcmRegisterThread = new FCMRegisterThread(AuthFragmentActivity.this, fcmToken);
                                    } else {
                                        GLogger.debug("fcmTokensplash1: null. Counter: " + count);
                                        Thread.sleep(200);
                                        long now = System.currentTimeMillis();
                                        long difference = now - start;
                                        if (difference > 10000) {
                                            throw new Exception("FCM token failed. Tried more than " + difference + "ms.");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Clearing the flag lets a later registerFCM call start a new
                                // request.
                                SplashScreenActivity.isFCMInitiated = false;
                                GLogger.error(e);
                            }
                        })
                        .addOnFailureListener(e -> {
                            SplashScreenActivity.isFCMInitiated = false;
                            GLogger.error(e);
                        });
            }
        }
    }

    /**
     * Replaces the content with a new fragment chosen by which tab view was passed and recolours
     * both tabs to show the active one.
     */
    public void selectFrag(View view) {
        // This local shadows the field, so the field keeps the fragment created in onCreate.
        Fragment fr = null;
        if (view == findViewById(R.id.ll_login_Parent)) {
            ll_login_Parent.setBackgroundColor(getResources().getColor(R.color.light_orange));
            ll_register_parent.setBackgroundColor(getResources().getColor(R.color.orange));
            fr = new SignInFragments();

        } else if (view == findViewById(R.id.ll_register_parent)) {
            ll_register_parent.setBackgroundColor(getResources().getColor(R.color.light_orange));
            ll_login_Parent.setBackgroundColor(getResources().getColor(R.color.orange));
            fr = new SignUpFragments();

        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_place, fr);
        ft.commit();
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Returns false for any code other than SUCCESS, whether or not a dialog was shown, so
        // callers skip FCM until a later check passes.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(SplashScreenActivity.class.getSimpleName(),
                        "This device is not supported.");

            }
            return false;
        }
        return true;
    }

    /**
     * Pairs with the unregister in onPause; the flag stops a second registration.
     */
    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }


    public void onBackPressed() {
        super.onBackPressed();
        // Calling finish after the default handling closes the activity even when the default step
        // would only pop a back-stack entry.
        finish();

    }


    @Override
    protected void onPause() {
        // Unregistered on every pause; the cleared flag makes onResume register again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closes any spinner left open by a pending request; errors here are only logged so
            // destruction continues.
            ProgressDialogClass.DialogEnd();
        } catch (Exception ex) {
            GLogger.error(ex);
        }
        // Lets the next instance, or the splash screen, request a token again.
        SplashScreenActivity.isFCMInitiated = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            FragmentManager fm = getSupportFragmentManager();
            // Forwards the result to whichever fragment is now in fragment_place, so a fragment
            // that started an activity receives its result here.
            Fragment fragment = fm.findFragmentById(R.id.fragment_place);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Log.d("ERROR", e.toString());
            GLogger.error(e);
        }
    }

    /**
     * Parses the reply as DataParser<Business>. On success, a new SignInFragments receives the raw
     * reply with flag "socialLogin". On failure, the error lines are shown in a dialog, or a toast
     * appears when there are none.
     */
    public void handleSocialLoginResponsePartner(final String strResponse) {
        ProgressDialogClass.DialogEnd();
        try {
            Gson gson = new Gson();
            Type dataParserType = new TypeToken<DataParser<Business>>() {
            }.getType();
            DataParser<Business> dataParser = gson.fromJson(strResponse, dataParserType);
            Business business = dataParser.getData();
            if (dataParser.isSuccess()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // A new SignInFragments for each reply, since replacing with the one shown does
                // nothing. Its arguments are set after commit, which works because commit only
                // schedules the transaction, so the bundle is in place before it is attached.
                ft.replace(R.id.fragment_place, fragment = new SignInFragments());
                ft.commit();
                Bundle bundle = new Bundle();
                bundle.putString("response", strResponse);
                bundle.putString("flag", "socialLogin");
                fragment.setArguments(bundle);
            } else {
                ArrayList<String> messages = new ArrayList<>();
                messages = dataParser.getErrors();
                StringBuilder errorMessage = null;
                // Errors are joined one per line, so ["Invalid code", "Blocked"] becomes "Invalid
                // code\nBlocked\n". An empty list leaves errorMessage null, which leads to the
                // toast instead.
                if (messages.size() != 0) {
                    errorMessage = new StringBuilder();
                    if (messages.size() < 1) {
                        // do nothing (optional)
                    } else {
                        for (String message : messages) {
                            errorMessage.append(message).append("\n");
                        }
                    }
                }
                if (errorMessage != null) {
                    // The dialog is shown only while the activity is not finishing, since a dialog
                    // on a finishing activity has no valid window to attach to.
                    if (!isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Error!").setMessage(errorMessage.toString()).setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                } else
                    Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON or a null error list, ends in the same toast
            // after closing the spinner.
            ProgressDialogClass.DialogEnd();
            GLogger.error(e);
            Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static so any Activity can open it. It inflates the entry form and keeps the dialog in
     * vendDialog, and it sends a request only when both fields are non-blank after trimming.
     */
    public static void callbackDialog(final Activity act) {
        final LayoutInflater factory = LayoutInflater.from(act);
        final View textEntryView = factory.inflate(R.layout.cmb_signin_layout_dialog, null);
        vendDialog = new AlertDialog.Builder(act).create();
        vendDialog.setView(textEntryView);
        ImageView iv_close_pop_up;
        iv_close_pop_up = (ImageView) textEntryView.findViewById(R.id.iv_close_pop_up);
        final EditText ettext = (EditText) textEntryView.findViewById(R.id.ettext);
        final EditText etcomment = (EditText) textEntryView.findViewById(R.id.etcomment);
        Button btn_callmeback = (Button) textEntryView.findViewById(R.id.btn_callmeback);

        btn_callmeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is checked before the description, so only the first missing field is
                // reported.
                if (ettext.getText().toString().trim().isEmpty()) {
                    Toast.makeText(act, "Enter Valid Vendor Code/Email/Phone number", Toast.LENGTH_SHORT).show();
                } else if (etcomment.getText().toString().trim().isEmpty())
                    Toast.makeText(act, "Enter Description", Toast.LENGTH_SHORT).show();
                else {

                    CallBackVendorService(ettext.getText().toString().trim(), etcomment.getText().toString().trim(), act);
                }
            }
        });
        // Dismisses the static vendDialog, which is the dialog most recently created by this
        // method.
        iv_close_pop_up.setOnClickListener(v -> vendDialog.dismiss());
        vendDialog.show();
    }

    private static void CallBackVendorService(String strVendorCode, String strDescription, Activity actv) {
        // When offline, a toast is shown and neither the request nor the spinner is started.
        if (AppUtils.isConnected(actv)) {
            try {
                Callmebackrequest callmebackrequest = new Callmebackrequest();
                callmebackrequest.setCode(strVendorCode);
                callmebackrequest.setScq_id("15");
                callmebackrequest.setDesc(strDescription);
                // The reply is directed to handlecallbackresponse, which closes the spinner shown
                // below.
                CallMeBackController.getInstance(actv, CallMeBackController.class).callmeback(actv, "handlecallbackresponse", callmebackrequest);
                // Shown after the request is queued; the reply handler ends it.
                ProgressDialogClass.DialogShow_Spin(actv, "Loading...");
            } catch (Exception exErpr) {
                GLogger.error(exErpr);
            }
        } else {
            Toast.makeText(actv, "Network is not Available", Toast.LENGTH_SHORT).show();
        }
    }

    public void handlecallbackresponse(final String strResponse) {
        Log.d("callback_response", strResponse);
        // The spinner is ended before parsing, so it closes even when the reply cannot be parsed.
        ProgressDialogClass.DialogEnd();
        processResponse(strResponse);
    }

    private void processResponse(String strResponse) {

        try {
            Gson gson = new Gson();
            Type dataParserType = new TypeToken<DataParser<CallMeBack>>() {
            }.getType();
            DataParser<CallMeBack> dataParser = gson.fromJson(strResponse.toString(), dataParserType);

            // Gson returns null for empty input, and that case falls to the generic error alert.
            if (dataParser != null) {
                if (dataParser.isSuccess()) {
                    CallMeBack call_back = dataParser.getData();
                    showCustomDialogOnSuccessCallMeBack(dataParser.getMessage(), call_back);
                    // The entry dialog is dismissed only on success, so after an error it stays
                    // open with the entered values for correction.
                    vendDialog.dismiss();
                } else {
                    ArrayList<String> slist = dataParser.getErrors();
                    if (!isFinishing()) {
                        ProgressDialogClass.getErrors(this, "Errors!", slist);
                    }
                }
            } else {
                ProgressDialogClass.getAlertErrorCode(this, "Error", "Signin");
            }

        } catch (Exception exErpr) {
            GLogger.error(exErpr);
            GLogger.error(exErpr);
        }
    }

    /**
     * Static entry point: it sends cmb through SignInController with reply handler
     * handleCMBForUnsignedResponse and shows a spinner that the handler ends.
     */
    public static void submitContact(CallMeBack cmb, Activity context) {
        final Gson gson = new Gson();
        String strRideJson = gson.toJson(cmb);
        SignInController.getInstance(context, SignInController.class).cmdForSignInError(context, "handleCMBForUnsignedResponse", cmb);
        ProgressDialogClass.DialogShow_Spin(context, "Loading...");
    }

    /**
     * Works like processResponse but dismisses dialog1 on both outcomes, and it reads the errors
     * by parsing the reply again as JSONArrayParser.
     */
    private void handleCMBResponse(String strResponse) {

        try {

            Gson gson = new Gson();
            Type dataParserType = new TypeToken<DataParser<CallMeBack>>() {
            }.getType();
            DataParser<CallMeBack> dataParser = gson.fromJson(strResponse, dataParserType);

            if (dataParser != null) {
                if (dataParser.isSuccess()) {
                    CallMeBack call_back = dataParser.getData();
                    if (dialog1 != null && dialog1.isShowing()) {
                        dialog1.dismiss();
                    }
                    showCustomDialogOnSuccessCallMeBack(dataParser.getMessage(), call_back);
                } else {
                    if (dialog1 != null && dialog1.isShowing()) {
                        dialog1.dismiss();
                    }
                    final Gson errgson = new Gson();
                    // The errors are taken from this second parse of the same reply, not from
                    // dataParser.
                    JSONArrayParser errorArray = errgson.fromJson(strResponse, JSONArrayParser.class);
                    ProgressDialogClass.getErrors(this, "Errors!", errorArray.getErrors());
                }
            } else {
                // A null parse, such as an empty reply, shows the fixed code DRV-CMBA-F2.
                ProgressDialogClass.getAlertErrorCode(this, "Error", "DRV-CMBA-F2");
            }


        } catch (Exception exErpr) {
            GLogger.error(exErpr);
        }
    }

    /**
     * Builds the success dialog and keeps it in the field alertDialog, which cancelCMBResponse
     * dismisses after a successful cancel. For example, follow-up id 123 and wait time 15 give the
     * followup_id text followed by " 123" and the wait_time text followed by " 15 mins".
     */
    private void showCustomDialogOnSuccessCallMeBack(String msg, CallMeBack callbck) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.call_back_success_dialog, viewGroup, false);

        ImageView ivCross = dialogView.findViewById(R.id.ivCross);
        TextView tvTitle = dialogView.findViewById(R.id.txttitle);
        TextView txt_Link = dialogView.findViewById(R.id.txt_Link);
        TextView txt_waittime = dialogView.findViewById(R.id.txt_waittime);
        TextView txt_refid = dialogView.findViewById(R.id.txt_refid);
        txt_refid.setText(getString(R.string.followup_id) + " " + callbck.getFollowupId());
        txt_waittime.setText(getString(R.string.wait_time) + " " + callbck.getWaitTime() + " mins");
        tvTitle.setText(R.string.request_for_callback);
        ((TextView) dialogView.findViewById(R.id.txt_Message)).setText(msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // Not cancelable, so only the cross icon or a successful cancel closes it.
        alertDialog.setCancelable(false);

        //close dailog
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


        txt_Link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel request carries only the follow-up id, and its reply goes to
                // cancelCMBUnsignedResponse.
                if (oHttpVendorClient.isConnected()) {
                    CallMeBack callMeBackcancel = new CallMeBack();
                    callMeBackcancel.setFollowupId(callbck.getFollowupId());
                    SignInController.getInstance(AuthFragmentActivity.this,SignInController.class).cancelCMBSignInError(AuthFragmentActivity.this,
                            "cancelCMBUnsignedResponse", callMeBackcancel);
                    ProgressDialogClass.DialogShow_Spin(AuthFragmentActivity.this, "Loading...");
                } else {
                    Toast.makeText(AuthFragmentActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                }

            }
        });
        alertDialog.show();

    }


    /**
     * Parses the reply as DataParser<Driver>, but only the message is used. Success closes the
     * success dialog, and both outcomes show the message in a notification dialog.
     */
    public void cancelCMBResponse(String response) {
        ProgressDialogClass.DialogEnd();
        Log.d("cancel cmb response", response);
        try {
            Gson gson = new Gson();
            Type dataParserType = new TypeToken<DataParser<Driver>>() {
            }.getType();
            DataParser<Driver> dataParser = gson.fromJson(response.toString(), dataParserType);
            // A null parse shows nothing; the spinner was already ended above.
            if (dataParser != null) {
                if (dataParser.isSuccess()) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    showCustomDialogOnFail(dataParser.getMessage());
                } else {
                    showCustomDialogOnFail(dataParser.getMessage());
                }
            }
        } catch (Exception exErpr) {
            GLogger.error(exErpr);
        }

    }

    /**
     * Shows msg in a non-cancelable dialog closed by its OK button; cancelCMBResponse uses it for
     * both outcomes.
     */
    private void showCustomDialogOnFail(String msg) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_notification, viewGroup, false);

        Button ok = dialogView.findViewById(R.id.btn_Ok);
        ((TextView) dialogView.findViewById(R.id.txt_Message)).setText(msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // This local shadows the field, so the field still refers to the success dialog.
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    public void handleCMBForUnsignedResponse(String strResponse) {
        // Closes the spinner from submitContact before parsing; handleCMBResponse catches and logs
        // its own exceptions.
        ProgressDialogClass.DialogEnd();
        try {
            handleCMBResponse(strResponse);
        } catch (Exception ex) {
            ProgressDialogClass.DialogEnd();
            GLogger.error(ex);
        }
    }

    public void cancelCMBUnsignedResponse(String response) {
        // Handler named in the cancel request; cancelCMBResponse ends the spinner itself.
        cancelCMBResponse(response);

    }
}
