/*
 * Runs the vendor sign-in screen: the Google button launches the Google account chooser,
 * onActivityResult fetches an OAuth token on a background thread, and handleSignInResult packs
 * that token, the account id and device details into an Authentication that
 * SignInController.socialLogin sends. prFinish turns a login response into a saved session and
 * chooses the next screen from the vendor's active and approval flags. If the vendor is inactive
 * or the response fails, it shows a dialog and signs out of Google. processFinish handles a flat
 * JSON format picked by service code, and code 12 is the reply to the terms update that
 * customDialog_Terms_codition_update posts. The Volley helpers read the body, headers and params
 * from the shared oHttpVendorClient, so its raw data and oHttpEIClient must be set before a
 * request is queued.
 */
package com.cydetia.vendor.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.velvavan.lib.http.HttpVolleyClient;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.WebNewActivity;
import com.cydetia.activity.notification.BlankScreenActivity;
import com.cydetia.activity.user.FirstApprovalActivity;
import com.cydetia.activity.user.FirstPageActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.activity.user.linkingAndLogin.HavingProblemActivity;
import com.cydetia.controller.user.SignInController;
import com.cydetia.model.DriverModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.Authentication;
import gozo.com.common.Business;
import gozo.com.common.Device;
import gozo.com.common.Person;
import gozo.com.util.DataParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragments extends Fragment {
    /**
     * Checked in onActivityResult; it has the same value as RC_SIGN_IN, which the Google button
     * uses to launch the chooser, so a launched sign-in is recognised when its result returns.
     */
    private static final int GOOGLE_SIGN_IN = 9001;
    /**
     * user_id, vnd_id and session_id are overwritten by whichever response handler runs last; code
     * holds the notification code copied from the host intent extras.
     */
    private int user_id, vnd_id, code;
    private String session_id;
    private LinearLayout ll_how_to_join;
    private TextView tv_having_problems, tv_new_vendor;
    private String how_to_join_url = "https://youtu.be/laFgZP8HWn0";
    private GoogleSignInOptions googleSignInOptions;
    private GoogleSignInClient mGoogleSignInClient;
    private TextView openVendorDialog;
    private String title, bookingId, accessToken;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Keeps registerReceiver to at most one registration between pauses, since both onCreateView
     * and onResume call it and onPause clears it.
     */
    private boolean isReceiverRegistered;
    private View view;
    /**
     * Replaced on every Volley call with a queue built from the vendor client's certificate and
     * the request's host URL.
     */
    private RequestQueue requestQueue = null;
    /**
     * Stays null until the terms OK button assigns it, and both Volley helpers call getHostUrl and
     * getRequestQueue on it.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Shared request state: getBody, getHeaders and getParams in both request subclasses read from
     * this client only when Volley sends, so setRawData must come before a request is queued.
     */
    VolleyVendorClient oHttpVendorClient = null;
    JsonObjectRequest rowRequest = null, rawRequest = null;
    private static final int RC_SIGN_IN = 9001;
    private Button btn_google;
    private Dialog dialog;
    private int isGozoNow;
    /**
     * Keeps its earlier value, 0 by default, when the response has no account status, and 0 sends
     * prFinish to FirstApprovalActivity.
     */
    private int is_approve;
    SessionManager sessionManager;
    /**
     * Stored in AuthFragmentActivity.social and compared case-insensitively in prFinish and
     * logoutSocial to decide which provider to record or sign out.
     */
    final String PROVIDER_GOOGLE = "Google";
    final String PROVIDER_FACEBBOK = "Facebook";
    private int LGIN = 1;
    private int isActive;
    /**
     * Read from a code 11 response in processFinish and sent back as the body of the terms update
     * request.
     */
    private int new_tnc_id;
    SessionManager userSession;

    /**
     * initializeView must run before prFinish, because prFinish and showCustomDialog use
     * sessionManager, userSession and view, which are set up above.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_signin, container, false);
        userSession=new SessionManager(getActivity());
        GLogger.init(getActivity());
        initializeView();
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };
        registerReceiver();
        Bundle bContact = getArguments();
        // When the fragment is created with arguments, their "response" string is treated as a
        // finished login reply and processed at once, using the provider last stored in
        // AuthFragmentActivity.social.
        if (bContact != null) {
            prFinish(getArguments().getString("response"),  AuthFragmentActivity.social);
        }
        return  view;
    }

    @Override
    public void onPause() {
        // Clearing the flag after unregistering lets onResume register the receiver again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same result intent is parsed twice: the GoogleSignInResult gives the success check
        // and the account for the token, and the Task is kept for handleSignInResult to read the
        // account from.
        if (requestCode == GOOGLE_SIGN_IN) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    final GoogleSignInResult finalResult = result;
                    final Task<GoogleSignInAccount> finalTask = task;
                    // GoogleAuthUtil.getToken blocks and may not be called on the main thread, so
                    // the token is fetched in doInBackground and passed to onPostExecute on the UI
                    // thread.
                    AsyncTask<GoogleSignInResult, Void, String> task1 = new AsyncTask<GoogleSignInResult, Void, String>() {
                        @Override
                        protected String doInBackground(GoogleSignInResult... params) {
                            GoogleSignInAccount acct = params[0].getSignInAccount();
                            String accessToken = null;
                            try {
                                // Asks for a token with the email and profile scopes; an
                                // IOException or GoogleAuthException is logged and leaves the
                                // token null.
                                accessToken = GoogleAuthUtil.getToken(getContext(), acct.getAccount(), "oauth2:email profile", new Bundle());
                            } catch (IOException e) {
                                GLogger.error(e);
                            } catch (GoogleAuthException e) {
                                GLogger.error(e);
                            }
                            return accessToken;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            // A null token ends the flow here with no message and no request sent.
                            if (s != null) {
                                handleSignInResult(finalTask, finalResult, s);
                            }
                        }
                    };
                    task1.execute(result);

                }
            } catch (Exception e) {
                // Any exception while reading the result shows the FN01 error code instead of
                // moving on to the sign-in request.
                GLogger.error(e);
                ProgressDialogClass.getAlertErrorCode(getActivity(), "Google SignIn functional error", "VND-LOGIN-FN01");
            }

        }
    }

    /**
     * Shows the updated-terms dialog: its terms button opens the terms page in WebNewActivity,
     * Cancel closes it, and OK posts new_tnc_id as JSON to vendor/users/updateTnc with method 1
     * (POST in Volley), whose reply reaches processFinish with service code 12.
     */
    public void customDialog_Terms_codition_update(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // MATCH_PARENT width with WRAP_CONTENT height makes the dialog span the screen width while
        // sizing to its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.terms_condition);
        Button tvterm = (Button) dialog.findViewById(R.id.tvterm);
        LinearLayout llnew = (LinearLayout) dialog.findViewById(R.id.llnew);
        llnew.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        tvterm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), WebNewActivity.class);
                intent.putExtra("Url", "http://api.vendor-portal.example/termsvendormd");
                startActivity(intent);
            }
        });

        dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Person oNewTncUpdate = new Person();
                    oNewTncUpdate.setNew_tnc_id(new_tnc_id);
                    String postData = new Gson().toJson(oNewTncUpdate);
                    // When offline the click does nothing and the dialog stays open. Otherwise
                    // oHttpEIClient is set and the raw body stored before volleyRequestterms,
                    // which needs both when it builds and sends the request.
                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        oHttpVendorClient.setRawData(postData);
                        volleyRequestterms("vendor/users/updateTnc", 1);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    ProgressDialogClass.getAlertErrorCode(getActivity(), "Update Terms and Condition dialog error", "VND-LOGIN-FN02");
                }
            }
        });
        dialog.show();
    }

    /**
     * Binds the screen's views, creates the vendor client and session manager that later steps
     * depend on, and builds Google sign-in options that ask for an ID token for
     * default_web_client_id plus profile and email.
     */
    private void initializeView() {
        tv_having_problems = (TextView) view.findViewById(R.id.tv_having_problems);
        tv_new_vendor = (TextView) view.findViewById(R.id.tv_new_vendor);
        ll_how_to_join = (LinearLayout) view.findViewById(R.id.ll_how_to_join);
        openVendorDialog = (TextView) view.findViewById(R.id.openVendorDialog);
        oHttpVendorClient = new VolleyVendorClient(getActivity());
        sessionManager = new SessionManager(getActivity());
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestProfile()
                .requestEmail()
                .requestEmail()
                .build();

        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();

        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), googleSignInOptions);
        this.btn_google = (Button) view.findViewById(R.id.btn_google);
        this.btn_google.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The provider is recorded before launching so later handlers know which sign-out
                // to use. Signing out the cached account first lets the chooser offer every
                // account again rather than reusing the last one.
                AuthFragmentActivity.social = PROVIDER_GOOGLE;
                mGoogleSignInClient.signOut();
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // Launched through the host activity with RC_SIGN_IN, the value onActivityResult
                // compares against.
                getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
        tv_having_problems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), HavingProblemActivity.class);
                startActivity(in);
            }
        });

        tv_new_vendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The browser launch is wrapped so a failed start, such as no app able to open
                    // the page, is logged instead of crashing.
                    Uri webpage = Uri.parse("https://www.vendor-portal.example/vendors/signin");
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(webIntent);
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        });
        ll_how_to_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage = Uri.parse(how_to_join_url);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(webIntent);
            }
        });
        openVendorDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the static callbackDialog on AuthFragmentActivity, passing the host
                // activity.
                AuthFragmentActivity.callbackDialog(getActivity());
            }
        });
    }


    /**
     * getResult(ApiException.class) rethrows a failed sign-in as ApiException, which goes to the
     * FN07 alert. A good account becomes an Authentication with empty username and password, the
     * OAuth token, the Google provider, the account id and device info, and
     * SignInController.socialLogin sends it under the name "handleSocialLoginResponsePartner".
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask, GoogleSignInResult result, String accessToken) {
        try {
            GoogleSignInAccount personz = completedTask.getResult(ApiException.class);
            String vUserName = "";
            String vPassWord = "";
            if (personz != null) {
                String id = personz.getId();
                // A new client is built for this attempt; when offline nothing is sent and no
                // message is shown.
                oHttpVendorClient = new VolleyVendorClient(getActivity());
                if (oHttpVendorClient.isConnected()) {
                    try {
                        Authentication user = new Authentication();
                        user.setUserName(vUserName);
                        user.setPassword(vPassWord);
                        user.setAccessToken(accessToken);
                        user.setProvider(PROVIDER_GOOGLE);
                        user.setIdentifier(id);
                        Device oDevice = getDeviceInfo();
                        user.setDevice(oDevice);
                        AuthFragmentActivity.social = PROVIDER_GOOGLE;
                        if (oHttpVendorClient.isConnected()) {
                            SignInController.getInstance(getActivity(), SignInController.class).socialLogin(getActivity(), "handleSocialLoginResponsePartner", user);
                        }
                        // A spinner is shown while the login is in flight; prFinish and the Volley
                        // error handlers dismiss it through DialogEnd.
                        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
                    } catch (Exception e) {
                        GLogger.error(e);
                        ProgressDialogClass.getAlertErrorCode(getActivity(), "Google login parsing error", "VND-LOGIN-FN06");
                    }
                }
            }
        } catch (ApiException e) {
            GLogger.error(e);
            GLogger.error(e);
            ProgressDialogClass.getAlertErrorCode(getActivity(), "Google login ApiException Error", "VND-LOGIN-FN07");
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
            ProgressDialogClass.getAlertErrorCode(getActivity(), "Google login Error", "VND-LOGIN-FN08");
        }
    }

    /**
     * Builds a POST-style JsonObjectRequest with a null JSON body, so the payload comes only from
     * the getBody override. On success the reply goes to processFinish with code 12; on error the
     * spinner is only dismissed. The retry policy gets 500 * 100 = 50000.
     */
    private void volleyRequestterms(String _uri, int _method) {
        final int method = _method;
        final String uri = _uri;
        final String hostUrl = oHttpEIClient.getHostUrl(method, uri);
        rowRequest = new JsonObjectRequest(method, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                processFinish(response.toString(), 12);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                try {
                    ProgressDialogClass.DialogEnd();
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
                Map<String, String> headers = oHttpVendorClient.getHeader();
                return headers;
            }

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }

        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        rowRequest.setRetryPolicy(HttpVolleyClient.geRetryPolicy((500 * 100)));
        requestQueue.add(rowRequest);
    }

    /**
     * Shows a spinner, then sends the stored raw body to the host URL for uri. On success prFinish
     * gets the reply with the provider name; on error the spinner is dismissed and the VolleyError
     * is reported with code VND-LOGIN-SE-01.
     */
    private void volleyRequest(final String _uri, int _method, String social) {
        final String _social = social;
        final int method = _method;
        final String uri = _uri;
        ProgressDialogClass.DialogShow_Spin(getActivity(), "Loading...");
        final String hostUrl = oHttpEIClient.getHostUrl(method, uri);
        rawRequest = new JsonObjectRequest(method, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String s = response.toString();
                prFinish(s, _social);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.exceptionProcessWithErrorCode(getActivity(), arg0, "VND-LOGIN-SE-01");
                } catch (Exception e) {
                    GLogger.error(e);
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
                Map<String, String> headers = oHttpVendorClient.getHeader();
                return headers;
            }

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }

        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        rawRequest.setRetryPolicy(HttpVolleyClient.geRetryPolicy((500 * 100)));
        requestQueue.add(rawRequest);
    }

    /**
     * Dismisses the spinner, then parses the reply as DataParser<Business>. A failed reply signs
     * out the provider and shows either the error list or the message. A successful one stores
     * identifiers, the isGozoNow flag and the provider, then routes on isActive and is_approve.
     */
    public void prFinish(String output, String Social) {
        ProgressDialogClass.DialogEnd();

        try {
            Gson gson = new Gson();
            Type type = (new TypeToken<DataParser<Business>>() {
            }).getType();
            DataParser<Business> oResult = gson.fromJson(output, type);

            Business oBusiness = oResult.getData();
            // On failure only the errors and message are read, so a missing data object does not
            // matter on this path.
            if (!oResult.isSuccess()) {

                logoutSocial(Social);
                ArrayList<String> errors = oResult.getErrors();
                // An empty error list falls back to a short toast with the server message.
                if (errors.size() > 0) {

                    ProgressDialogClass.getErrors(getActivity(), "Errors!", errors);

                } else {

                    Toast.makeText(getActivity(), oResult.getMessage(), Toast.LENGTH_SHORT).show();

                }
                return;
            }

            user_id = oBusiness.getUserId();
            vnd_id = oBusiness.getVndId();
            session_id = oBusiness.getSessionId();
            String vnd_name = oBusiness.getUniqueName();
            String vnd_email = oBusiness.getEmail();
            // Owner, its primary contact and the name parts must be present; a missing one throws
            // and ends in the catch below with alert FN09 and a provider sign-out.
            String vnd_phone = oBusiness.getOwner().getPrimaryContact().getNumber();
            String rating = oBusiness.getRating();
            String vnd_code = oBusiness.getVndCode();
            String vnd_owner = oBusiness.getOwner().getFirstName() + " " + oBusiness.getOwner().getLastName();
            isActive = oBusiness.getIsActive();
            isGozoNow = oBusiness.getIsGozoNow();
            sessionManager.setisGozoNow(isGozoNow);
            sessionManager.apply();
            if (oBusiness.getAccountStatus() != null) {
                is_approve = oBusiness.getAccountStatus().getIsApprove();
            }
            if (Social.equalsIgnoreCase(PROVIDER_GOOGLE)) {
                sessionManager.setSocialLoginProvider(PROVIDER_GOOGLE);
                sessionManager.apply();
            } else if (Social.equalsIgnoreCase(PROVIDER_FACEBBOK)) {
                sessionManager.setSocialLoginProvider(PROVIDER_FACEBBOK);
                sessionManager.apply();

            }
            // isActive 2 or 0 shows the inactive dialog with no session created. Any other value,
            // for example 1, saves the session and then routes: is_approve 1 opens
            // FirstPageActivity, 0 opens FirstApprovalActivity, and any other value stays on this
            // screen with the session already saved.
            if (isActive == 2) {
                showCustomDialog( Social);
            } else if (isActive == 0) {
                showCustomDialog( Social);
            } else {
                sessionManager.createLoginSession(user_id, vnd_id, vnd_name, vnd_email, vnd_phone, session_id, vnd_owner, rating, vnd_code);
                // A null tier is stored as 0.
                sessionManager.setVndTier(oBusiness.getVndRelTier()==null?0:oBusiness.getVndRelTier());
                sessionManager.setRating(rating);
                sessionManager.commit();
                if (is_approve == 1) {
                    //approved
                    Intent intent = new Intent(getActivity(), FirstPageActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else if (is_approve == 0) {
                    // not approved
                    Intent intent = new Intent(getActivity(), FirstApprovalActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }


            }

        } catch (Exception exx) {
            GLogger.error(exx);
            GLogger.error(exx);
            ProgressDialogClass.getAlertErrorCode(getActivity(), "Login response error", "VND-LOGIN-FN09");
            logoutSocial(Social);

        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with the success line hidden and the
     * inactive-vendor message, so OK is the only way out: it clears userSession, closes the dialog
     * and signs out of the provider.
     */
    private void showCustomDialog( String Social) {
        // Used only as the layout parent during inflation; with attachToRoot false the dialog view
        // is not added to it.
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.linking_success_dialog, viewGroup, false);
        Button okButton = dialogView.findViewById(R.id.buttonOk);
        TextView txtSuccess = dialogView.findViewById(R.id.txtsuccess);
        txtSuccess.setVisibility(View.GONE);
        TextView txtMsg = dialogView.findViewById(R.id.txtmsg);
        txtMsg.setText(R.string.txt_vendor_inactive);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userSession.sessionClear();
                alertDialog.dismiss();
                logoutSocial(Social);
            }
        });
        alertDialog.show();

    }


    /**
     * Parses a flat JSON reply chosen by service code. Code 11 is a login reply and code 12 is the
     * terms-update reply, and any other code is ignored after parsing. A JSONException or other
     * exception shows a generic login error toast.
     */
    public void processFinish(String output, int _svcCode) {
        try {
            JSONObject oJsonObj = new JSONObject(output);
            if (_svcCode == 11) {
                // getString turns a JSON boolean true into "true", so a boolean or string success
                // field both pass this case-insensitive check.
                if (oJsonObj.getString("success").equalsIgnoreCase("true")) {
                    user_id = oJsonObj.getInt("user_id");
                    vnd_id = oJsonObj.getInt("vnd_id");
                    session_id = oJsonObj.getString("sessionId");
                    String vnd_name = oJsonObj.getString("userName");
                    String vnd_email = oJsonObj.getString("userEmail");
                    String vnd_phone = oJsonObj.getString("userPhone");
                    String rating = oJsonObj.getString("rating");
                    String vnd_code = oJsonObj.getString("vnd_code");
                    // Each getString, getInt or getBoolean throws when its key is absent, so any
                    // missing field sends the whole reply to the outer catch and its generic
                    // toast, before a session is created.
                    String vendor_level = oJsonObj.getString("vendor_level").trim();
                    new_tnc_id = oJsonObj.getInt("new_tnc_id");
                    boolean tns_check = oJsonObj.getBoolean("tnc_check");
                    SessionManager session = new SessionManager(getActivity());
                    // vnd_name is passed for both the name and the owner arguments, because this
                    // format has no separate owner field.
                    session.createLoginSession(user_id, vnd_id, vnd_name, vnd_email, vnd_phone, session_id, vnd_name, rating, vnd_code);
                    // With terms accepted, navigation happens only when the host intent has a
                    // GCMParams extra; its title, booking id and code are forwarded to
                    // BlankScreenActivity, and without it the session is saved and the screen
                    // stays. Terms not accepted show the update dialog.
                    if (tns_check) {
                        if (getActivity().getIntent().getExtras() != null) {
                            if (getActivity().getIntent().getExtras().containsKey("GCMParams")) {
                                Bundle bundle = getActivity().getIntent().getExtras();
                                title = bundle.getString("title");
                                bookingId = bundle.getString("bookingId");
                                code = bundle.getInt("code");
                                Intent intent = new Intent(getActivity(), BlankScreenActivity.class);
                                intent.putExtra("title", title);
                                intent.putExtra("GCMParams", "gcm");
                                intent.putExtra("bookingId", bookingId);
                                intent.putExtra("code", code);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    } else {
                        customDialog_Terms_codition_update(getActivity());
                    }
                } else {
                    ProgressDialogClass.DialogEnd();
                    String message = oJsonObj.getString("message");
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }

            } else if (_svcCode == 12) {
                try {
                    JSONObject oJsonObject = new JSONObject(output);
                    // optBoolean treats a missing or non-boolean success as false, which leads to
                    // the "Unknown error!" toast.
                    if ((oJsonObject.optBoolean("success"))) {
                        JSONObject oModelObject = oJsonObject.getJSONObject("model");
                        // getInt throws on a non-numeric vnd_id; the catch at the end of this
                        // branch only logs it, so no toast appears.
                        user_id = oModelObject.getInt("vnd_id");
                        String vndName = oModelObject.getString("vnd_name");
                        String vndEmail = oModelObject.getString("vnd_email");
                        String vndPhone = oModelObject.getString("vnd_phone");
                        try {
                            // getString gives the text "null" for a JSON null, so that literal is
                            // checked as well as a Java null before opening HomeActivity.
                            if (!(oModelObject.getString("vnd_id") == null ||
                                    oModelObject.getString("vnd_id").equals("null"))) {
                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), "Invalid username or password", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            GLogger.error(e);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Unknown error!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    GLogger.error(e);
                }
            }
        } catch (JSONException jex) {
            GLogger.error(jex);
            GLogger.error(jex);
            Toast.makeText(getActivity(), "Error occured while login", Toast.LENGTH_LONG).show();
        } catch (Exception exx) {
            GLogger.error(exx);
            GLogger.error(exx);
            Toast.makeText(getActivity(), "Error occured while login", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers the receiver for the "registrationComplete" action only when the flag is clear;
     * any failure is logged and leaves the flag unset, so a later call tries again.
     */
    private void registerReceiver() {
        try {
            if (!isReceiverRegistered) {
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("registrationComplete"));
                isReceiverRegistered = true;
            }
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
        }
    }

    /**
     * Rebuilds the client from the stored sign-in options before signing out; the completion
     * listener is tied to the host activity's lifecycle.
     */
    private void logoutFromGoogle() {
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), googleSignInOptions);
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }

    /**
     * Only the Google provider has a sign-out here; any other provider string, including
     * PROVIDER_FACEBBOK, is left signed in.
     */
    void logoutSocial(String Social) {
        if (Social.equalsIgnoreCase(PROVIDER_GOOGLE)) {
            logoutFromGoogle();
        }
    }

    private void callbackDialog() {
    }

    /**
     * Collects the device identity sent with a social login: ANDROID_ID as the unique id, a fixed
     * version string, the SDK level and "manufacturer model" (for example "acme" and "X1" give
     * "acme X1"). The token is set only when userSession holds one, after passing through
     * DriverModel.filterNullValue.
     */
    private Device getDeviceInfo() {
        String vAndroid_ID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String vDeviceName = Build.MANUFACTURER + " " + Build.MODEL;
        Device oDevice = new Device();

        oDevice.setUniqueId(vAndroid_ID);
        oDevice.setVersion("4.4.012312");
        oDevice.setOsVersion(Build.VERSION.SDK_INT);
        oDevice.setDeviceName(vDeviceName);
        if (userSession.getKeyGcmToken() != null)
            oDevice.setToken(DriverModel.filterNullValue(userSession.getKeyGcmToken()));
        return oDevice;
    }

    /**
     * When AppData.checkPermission passes, appends one line of the form "<date> : <Tag> : <text>"
     * to text.txt in a folder under external storage, creating the folder and file as needed.
     * Without permission it writes nothing, and I/O failures are logged and dropped.
     */
    public void appendLog(String Tag, String text) {
        if (AppData.checkPermission(getActivity())) {
            File logFile = new File(Environment.getExternalStorageDirectory(), "/test_gozo_vendor/");
            logFile.mkdirs();
            logFile = new File(logFile, "text.txt");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }
            }
            try {
                //BufferedWriter for performance, true to set append to file flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                // FileWriter opened with append true keeps earlier lines, and close flushes the
                // buffered line to disk.
                buf.append(new Date().toString()).append(" : ").append(Tag).append(" : ").append(text);
                buf.newLine();
                buf.close();
            } catch (IOException e) {
                GLogger.error(e);
                GLogger.error(e);
            }
        }

    }
}
