/*
 * Links a Google account to a vendor account and then signs the vendor in with it. The button
 * clears any earlier Google sign-in and opens the account picker. onActivityResult fetches an
 * OAuth access token off the main thread, and handleSignInResult packs the account fields, token
 * and device data into an Authentication payload. That payload is posted to
 * vendor/users/socialLink. On success, the dialog's OK button posts the same payload to
 * vendor/users/signin, and processSignInResponse stores the session and routes by account status.
 * Both requests read their body from oHttpVendorClient, so setRawData must run before each request
 * is queued.
 */
package com.cydetia.activity.user.linkingAndLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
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
import com.cydetia.activity.user.FirstApprovalActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.DriverModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.Authentication;
import gozo.com.common.Business;
import gozo.com.common.Device;
import gozo.com.util.DataParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class SocialLinkingActivity extends Activity {
    /**
     * Request code passed to startActivityForResult; onActivityResult compares against RC_SIGN_IN,
     * so the two constants must keep the same value.
     */
    private static final int GOOGLE_SIGN_IN = 9001;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    private VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;
    SessionManager sessionManager;
    private Button googleSignInButton;
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions googleSignInOptions;
    /**
     * Kept after a successful link so the success dialog can resend it to the sign-in endpoint; it
     * stays null until handleSignInResult builds it.
     */
    private Authentication loginjson;
    /**
     * Set only in handleSignInResult; the link-failure path reads it to decide whether to sign out
     * of Google.
     */
    private String provider = "";
    final String PROVIDER_GOOGLE = "Google";
    final String PROVIDER_FACEBBOK = "Facebook";
    int slink = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_linking);
        GLogger.init(this);
        oHttpVendorClient = new VolleyVendorClient(this);
        sessionManager = new SessionManager(this);
        // Asks for an ID token for the configured web client id, plus profile and email;
        // logoutFromGoogle reuses these same options.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestProfile()
                .requestEmail()
                .requestEmail()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by googleSignInOptions.
        new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
        // This one client serves both the sign-out before picking and the sign-in intent.
        mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        googleSignInButton = (Button) findViewById(R.id.google_signin_button);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the cached account so the picker does not silently reuse the last chosen
                // account.
                mGoogleSignInClient.signOut();
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        slink = 1;
        // Any other request code shows an error alert. A cancelled or failed sign-in under this
        // code fails isSuccess and shows nothing.
        if (requestCode == RC_SIGN_IN) {
            // Parsed here and captured by the AsyncTask, so handleSignInResult can read the
            // account after the token arrives.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // GoogleAuthUtil.getToken blocks on network I/O and must not run on the main
                // thread, hence the background task.
                new AsyncTask<GoogleSignInResult, Void, String>() {
                    @Override
                    protected String doInBackground(GoogleSignInResult... params) {
                        GoogleSignInAccount signInAccount = params[0].getSignInAccount();
                        String accessToken = "";
                        try {
                            // The "oauth2:" prefix asks for an OAuth2 access token covering the
                            // email and profile scopes.
                            accessToken = GoogleAuthUtil.getToken(getApplicationContext(), signInAccount.getAccount(),
                                    "oauth2:email profile", new Bundle());
                            return accessToken;

                        } catch (IOException e) {
                            GLogger.error(e);
                            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Google login token retrieve error", "VND-SLNK-FN02");
                        } catch (GoogleAuthException e) {
                            GLogger.error(e);
                            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Google auth error", "VND-SLNK-FN03");
                        }
                        // Reached only after one of the catches; null tells onPostExecute to skip
                        // linking.
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String accessToken) {
                        super.onPostExecute(accessToken);
                        // A null token means retrieval failed and an alert was already raised, so
                        // no link request is sent.
                        if (accessToken != null) {
                            handleSignInResult(task, result, accessToken);
                        }
                    }
                }.execute(result);
            }
        } else {
            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Google Link error from Google", "VND-SLNK-FN01");
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask, GoogleSignInResult result, String accessToken) {
        try {
            // Throws ApiException if the sign-in task failed; the generic catch below turns that
            // into an error alert.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String personName = account.getDisplayName();
                String personGivenName = account.getGivenName();
                String personFamilyName = account.getFamilyName();
                String personEmail = account.getEmail();
                String personId = account.getId();
                String scopes = account.getGrantedScopes().toString();
                loginjson = new Authentication();
                loginjson.setProvider(PROVIDER_GOOGLE);
                provider = PROVIDER_GOOGLE;
                loginjson.setIdentifier(personId);
                loginjson.setEmail(personEmail);
                loginjson.setFamilyName(personFamilyName);
                loginjson.setDisplayName(personName);
                loginjson.setGivenName(personGivenName);
                loginjson.setAccessToken(accessToken);
                loginjson.setGrantedScopes(scopes);
                // getDeviceInfo can return null; Gson leaves null fields out of the JSON by
                // default, so the device block is then absent.
                loginjson.setDevice(getDeviceInfo());
                String rawData = new Gson().toJson(loginjson);
                // When there is no connection nothing is sent and no message is shown.
                if (oHttpVendorClient.isConnected()) {
                    // Refreshed before each request because volleyRequest takes its URL and queue
                    // from oHttpEIClient.
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    oHttpVendorClient.setRawData(rawData);
                    volleyRequest("vendor/users/socialLink", Request.Method.POST);
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Google social linking error while post data to server", "VND-SLNK-FN05");
        }
    }

    /**
     * Shows a spinner and builds a request with a null JSON object, so the body, headers and
     * params all come from oHttpVendorClient through the overrides. A successful parse opens the
     * success dialog. Otherwise it logs the response, signs out of Google and lists the server
     * errors.
     */
    private void volleyRequest(final String _uri, int requestType) {
        ProgressDialogClass.DialogShow_Spin(SocialLinkingActivity.this, getResources().getString(R.string.authenticating));
        String url = oHttpEIClient.getHostUrl(requestType, _uri);
        jsonObjectRequest = new JsonObjectRequest(requestType, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner is closed before parsing so it still goes away if parsing throws.
                ProgressDialogClass.DialogEnd();
                try {
                    // The anonymous TypeToken subclass keeps the generic DataParser<Business>
                    // type, which Gson needs to fill the data field.
                    Type type = new TypeToken<DataParser<Business>>() {
                    }.getType();
                    DataParser<Business> clDataParser = new Gson().fromJson(response.toString(), type);
                    if (clDataParser.isSuccess()) {
                        showCustomDialog();
                    } else {
                        GLogger.warn(AppUtils.onErrorrSentryRequest("Login issue: " + AppData.app_request, String.valueOf(response), "vendor/users/socialLink", SocialLinkingActivity.this));
                        if (provider.equals(PROVIDER_GOOGLE))
                            logoutFromGoogle();
                        // Skips the error dialog when the activity is closing, since it could not
                        // be shown on a finishing window.
                        if (!isFinishing())
                            ProgressDialogClass.getErrors(SocialLinkingActivity.this, "Errors!", clDataParser.getErrors());
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError exception) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.exceptionProcessWithErrorCode(SocialLinkingActivity.this, exception, "VND-SLNK-SE01");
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
                // Returns whatever setRawData last stored, here the serialized Authentication
                // payload.
                return oHttpVendorClient.getRawData();
            }
        };
        // A queue is fetched for each request using the vendor client's certificate for this URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        // 5000 ms timeout for the link call.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same request shape as volleyRequest, but success goes to processSignInResponse, which also
     * closes the spinner. The provider parameter hides the field of the same name.
     */
    private void volleyRequestForLogin(String _uri, int requestType, final String provider) {
        ProgressDialogClass.DialogShow_Spin(SocialLinkingActivity.this, "Signing in...");
        String url = oHttpEIClient.getHostUrl(requestType, _uri);
        jsonObjectRequest = new JsonObjectRequest(requestType, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                processSignInResponse(response.toString(), provider);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError exception) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.exceptionProcessWithErrorCode(SocialLinkingActivity.this, exception, "VND-SLINK-SE02");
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        // Longer 50000 ms timeout for sign-in.
        jsonObjectRequest.setRetryPolicy(HttpVolleyClient.geRetryPolicy(50000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows a non-cancelable success dialog. Its OK button clears the stored session and re-posts
     * loginjson to the sign-in endpoint.
     */
    private void showCustomDialog() {
        // Create an alert builder
        ViewGroup customView = (ViewGroup) findViewById(android.R.id.content);
        // The content view is passed only for layout params; attachToRoot is false because the
        // AlertDialog hosts the view.
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.linking_success_dialog, customView, false);
        final Button buttonOk = (Button) viewInflated.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewInflated);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Clears the old session first so the only session left is the one built from
                    // the sign-in response.
                    sessionManager.sessionClear();
                    alertDialog.dismiss();
                    String provider = "Google";
                    if (loginjson != null) {
                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setRawData(new Gson().toJson(loginjson));
                            // Passes "Google" when the payload's provider equals "Google" and the
                            // other provider string otherwise. handleSignInResult always sets
                            // "Google", so here the call gets "Google".
                            volleyRequestForLogin("vendor/users/signin", Request.Method.POST, !loginjson.getProvider().equals(provider) ? "Facebook" : provider);
                        }
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Registration Dialog Ok button click listener error", "VND-SLNK-FN05");
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Reuses the success layout but hides the success text and shows the inactive-vendor message.
     * OK clears the session and signs out of the provider.
     */
    private void showCustomDialogBlockVendor(final String provider) {
        ViewGroup customView = findViewById(android.R.id.content);
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.linking_success_dialog, customView, false);
        final Button buttonOk = (Button) viewInflated.findViewById(R.id.buttonOk);
        ((TextView) viewInflated.findViewById(R.id.txtsuccess)).setVisibility(View.GONE);
        ((TextView) viewInflated.findViewById(R.id.txtmsg)).setText(R.string.txt_vendor_inactive);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewInflated);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // Together with setCancelable(false), this leaves the OK button as the only way to close
        // the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sessionManager.sessionClear();
                logoutSocial(provider);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Rebuilds the client from the stored options before signing out. The completion listener does
     * nothing, so the sign-out result is ignored.
     */
    private void logoutFromGoogle() {
        mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    /**
     * Gathers ANDROID_ID, manufacturer and model joined by a space, the SDK level, a fixed app
     * version string and the push token when one is stored. On an exception it returns whatever
     * was filled so far, or null if Device was never created.
     */
    private Device getDeviceInfo() {
        Device deviceInfo = null;
        try {
            String strUniqueID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            String versionName = Build.MANUFACTURER + " " + Build.MODEL;
            String apkVersion = "4.4.012312";
            deviceInfo = new Device();
            deviceInfo.setUniqueId(strUniqueID);
            deviceInfo.setVersion(apkVersion);
            deviceInfo.setOsVersion(Build.VERSION.SDK_INT);
            deviceInfo.setDeviceName(versionName);
            // The token is set only when the session holds one, so it stays unset for a session
            // without a stored token.
            if (sessionManager.getKeyGcmToken() != null) {
                deviceInfo.setToken(DriverModel.filterNullValue(sessionManager.getKeyGcmToken()));
            }
        } catch (Exception e) {
            GLogger.error(e);
            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Get deviceInfo funvtional error", "VND-SLNK-FN07");
        }
        return deviceInfo;
    }

    /**
     * Parses the sign-in reply, records the provider and either blocks, logs in or reports errors.
     * Any exception, including a null nested field, signs out of the provider and shows an alert.
     */
    public void processSignInResponse(String strLoginData, String provider) {
        try {
            // Closed first so the spinner ends on every path below.
            ProgressDialogClass.DialogEnd();
            Type type = new TypeToken<DataParser<Business>>() {
            }.getType();
            DataParser<Business> clDataParser = new Gson().fromJson(strLoginData, type);
            Business clBusiness = clDataParser.getData();
            if (clDataParser.isSuccess()) {
                // Assumes the account status object is present; a null leads to the catch block,
                // which signs out.
                int isApprove = clBusiness.getAccountStatus().getIsApprove();
                int isActive = clBusiness.getIsActive();
                SessionManager sessionManager = new SessionManager(this);
                // Matched without regard to case. Any other provider string stores no provider.
                if (provider.equalsIgnoreCase(PROVIDER_GOOGLE)) {
                    sessionManager.setSocialLoginProvider(PROVIDER_GOOGLE);
                    sessionManager.commit();
                } else if (provider.equalsIgnoreCase(PROVIDER_FACEBBOK)) {
                    sessionManager.setSocialLoginProvider(PROVIDER_FACEBBOK);
                    sessionManager.commit();
                }
                // Values 2 and 0 both show the blocked-vendor dialog; any other value, such as 1,
                // goes on to create a session.
                if (isActive == 2) {
                    showCustomDialogBlockVendor(provider);
                } else if (isActive == 0) {
                    showCustomDialogBlockVendor(provider);
                } else {
                    // The stored full name is first and last name joined by a space, and the phone
                    // number comes from the owner's primary contact.
                    sessionManager.createLoginSession(clBusiness.getUserId(), clBusiness.getVndId(), clBusiness.getUniqueName(),
                            clBusiness.getEmail(), clBusiness.getOwner().getPrimaryContact().getNumber(), clBusiness.getSessionId(),
                            clBusiness.getOwner().getFirstName() + " " + clBusiness.getOwner().getLastName(), clBusiness.getRating(), clBusiness.getVndCode());
                    // 1 opens the home screen and 0 the approval screen, each closing this
                    // activity. Any other value keeps the user here even though the session was
                    // created.
                    if (isApprove == 1) {
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    } else if (isApprove == 0) {
                        startActivity(new Intent(this, FirstApprovalActivity.class));
                        finish();
                    }
                }

            } else {
                // On a failed reply the user is signed out first, then the error list is shown, or
                // the server message as a toast when the list is empty.
                logoutSocial(provider);
                ArrayList<String> errors = clDataParser.getErrors();
                // A null error list makes this throw, and the catch then shows the generic
                // response error.
                if (errors.size() > 0) {
                    ProgressDialogClass.getErrors(SocialLinkingActivity.this, "Errors!", errors);
                } else {
                    Toast.makeText(this, clDataParser.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
            logoutSocial(provider);
            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Login response functional error", "VND-SLNK-FN06");
        }
    }

    /**
     * Compared without regard to case, and only Google sign-out is handled; any other provider
     * does nothing.
     */
    private void logoutSocial(String provider) {
        if (provider.equalsIgnoreCase(PROVIDER_GOOGLE)) {
            logoutFromGoogle();
        }
    }
}
