/*
 * Links a vendor account to a Google or Facebook identity and then signs in with that same
 * identity. The Google button starts the sign-in intent, onActivityResult fetches an OAuth token
 * off the main thread, and handleSignInResult builds the Authentication payload. The Facebook
 * callback reaches getUserProfile, which builds the same payload from a Graph "me" request. Both
 * paths store the payload in loginjson and the provider name, place the JSON on the shared vendor
 * client, and post it through volleyRequest. On success, the OK button of the confirmation dialog
 * re-posts loginjson to the sign-in endpoint, and processSignInResponse stores the session and
 * chooses the next screen.
 */
package com.cydetia.vendor.linkingAndLogin;

import android.annotation.SuppressLint;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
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
import com.cydetia.firsttimeregister.activity.FirstApprovalActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.DriverModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.Authentication;
import gozo.com.common.Business;
import gozo.com.common.Device;
import gozo.com.util.DataParser;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class SocialLinkingActivity extends Activity {

    /**
     * Request code for the Google sign-in intent; onActivityResult matches it to tell the Google
     * result apart from any other.
     */
    private static final int GOOGLE_SIGN_IN = 9001;
    private static final int RC_SIGN_IN = 9001;

    /**
     * The request queue and request object are replaced on every call to volleyRequest or
     * volleyRequestForLogin. oHttpEIClient is re-fetched from the vendor client before each send.
     */
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    private VolleyVendorClient oHttpVendorClient = null;
    private JsonObjectRequest jsonObjectRequest = null;

    private GoogleSignInClient mGoogleSignInClient;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;
    private Button googleSignInButton;
    private GoogleSignInOptions googleSignInOptions;
    private Authentication loginjson;
    private Breadcrumb breadcrumb;
    /**
     * Set to the provider whose profile was last gathered. The link failure path in volleyRequest
     * reads it to choose which provider to log out of. While it is still empty, that path falls
     * through to the Facebook logout.
     */
    private String provider = "";

    SessionManager sessionManager;
    final String PROVIDER_GOOGLE = "Google";
    final String PROVIDER_FACEBBOK = "Facebook";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_linking);
        // The vendor client holds the connectivity check, headers, params and raw body that every
        // request built below reads, so it must exist before any button can fire.
        oHttpVendorClient = new VolleyVendorClient(this);
        sessionManager = new SessionManager(SocialLinkingActivity.this);

        // Asks for an ID token for the web client id plus profile and email scopes, so the
        // returned account carries the names and email that handleSignInResult copies.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestProfile()
                .requestEmail()
                .requestEmail()
                .build();

        new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        googleSignInButton = findViewById(R.id.google_signin_button);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out first clears the cached account, so the intent offers account
                // selection again instead of reusing the last signed-in account.
                mGoogleSignInClient.signOut();
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
            }
        });

        // Facebook Login button
        facebookLoginButton = findViewById(R.id.facebook_login_button);
        // These permissions cover the email and name fields that getUserProfile requests from the
        // Graph API.
        facebookLoginButton.setReadPermissions(Arrays.asList("email", "public_profile"));

        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Uses the SDK's current access token, which a successful login has just set,
                // rather than the token carried in loginResult.
                getUserProfile(AccessToken.getCurrentAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        // Registers a before-send filter that drops any event at DEBUG level and passes every
        // other event through unchanged.
        SentryAndroid.init(this,options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    // Drop the event by returning null
                    return null;
                } else {
                    return event;
                }
            });
        });
    }

    int slink=1;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        slink=1;

        // Any request code other than GOOGLE_SIGN_IN skips the Google handling and shows the FN01
        // error dialog.
        if (requestCode == GOOGLE_SIGN_IN) {
            // Both objects are read from the same intent. The task supplies the account fields in
            // handleSignInResult, and the result supplies the success flag and the account used
            // for the token.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // An unsuccessful Google result ends here with no message and no request.
            if (result.isSuccess()) {
                // GoogleAuthUtil.getToken blocks on network I/O and may not run on the main
                // thread, so the token fetch runs in doInBackground. onPostExecute then continues
                // on the main thread.
                new AsyncTask<GoogleSignInResult, Void, String>() {
                    @Override
                    protected String doInBackground(GoogleSignInResult... params) {
                        String accessToken = null;
                        GoogleSignInResult result = params[0];
                        GoogleSignInAccount acct = result.getSignInAccount();
                        try {
                            // The "oauth2:" prefix asks for an OAuth access token covering the
                            // email and profile scopes. This token is separate from the ID token
                            // requested in the sign-in options.
                            accessToken = GoogleAuthUtil.getToken(getApplicationContext(), acct.getAccount(), "oauth2:email profile", new Bundle());
                        } catch (IOException e) {
                            e.printStackTrace();
                            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Google login token retrieve error","VND-SLNK-FN02");
                        } catch (GoogleAuthException e) {
                            e.printStackTrace();
                            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Google auth error","VND-SLNK-FN03");
                        }
                        // Null when either exception was caught, which makes onPostExecute skip
                        // linking.
                        return accessToken;
                    }

                    @Override
                    protected void onPostExecute(String accessToken) {
                        super.onPostExecute(accessToken);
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

    /**
     * Requests the logged-in Facebook user's profile, fills loginjson from it and posts it to the
     * social link endpoint. Each failure inside the callback is reported to Sentry and shown as
     * FN04.
     */
    private void getUserProfile(AccessToken currentAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // When the client reports no connection, nothing is built or sent and no
                    // message is shown.
                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        provider = PROVIDER_FACEBBOK;

                        loginjson = new Authentication();
                        loginjson.setProvider(PROVIDER_FACEBBOK);
                        // JSONObject.getString throws when a field is absent, for example when no
                        // email is returned. The catch below then handles it as FN04.
                        loginjson.setIdentifier(object.getString("id"));
                        loginjson.setEmail(object.getString("email"));
                        loginjson.setFirstName(object.getString("first_name"));
                        loginjson.setLastName(object.getString("last_name"));
                        loginjson.setAccessToken(currentAccessToken.getToken());
                        loginjson.setDevice(getDeviceInfo());

                        // Serialized before the token is cleared, so the request body still
                        // includes the access token.
                        String strJson = new Gson().toJson(loginjson);
                        // the breadcrumb is sent to Sentry, so it must not carry the access token
                        loginjson.setAccessToken(null);
                        breadcrumb = new Breadcrumb();
                        breadcrumb.setData("social link facebook data", new Gson().toJson(loginjson));
                        // The token is put back because showCustomDialog later re-serializes
                        // loginjson for the sign-in request, and that request needs it.
                        loginjson.setAccessToken(currentAccessToken.getToken());
                        Sentry.addBreadcrumb(breadcrumb);

                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setRawData(strJson);
                            volleyRequest("vendor/users/socialLink?XDEBUG_SESSION_START=netbeans-xdebug", Request.Method.POST);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                    ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Facebook social linking error while post data to server","VND-SLNK-FN04");
                }
            }
        });
        Bundle parameters = new Bundle();
        // Gender is requested here but never copied into loginjson.
        parameters.putString("fields", "first_name,last_name,email,id,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Turns a completed Google sign-in into the Authentication payload and posts it to the social
     * link endpoint. The token argument is the OAuth access token fetched in the background.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask, GoogleSignInResult result, String token) {
        try {
            // getResult throws ApiException when the sign-in task failed. The catch below reports
            // it as FN05, and nothing is sent.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String displayName = account.getDisplayName();
                String firstName = account.getGivenName();
                String lastName = account.getFamilyName();
                String email = account.getEmail();
                String id = account.getId();
                // The set of granted scopes is sent as its toString form.
                String grantedScopes = account.getGrantedScopes().toString();
                provider = PROVIDER_GOOGLE;

                loginjson = new Authentication();
                loginjson.setProvider(PROVIDER_GOOGLE);
                loginjson.setIdentifier(id);
                loginjson.setEmail(email);
                loginjson.setFamilyName(lastName);
                loginjson.setDisplayName(displayName);
                loginjson.setGivenName(firstName);
                loginjson.setAccessToken(token);
                loginjson.setGrantedScopes(grantedScopes);

                // Null when getDeviceInfo hit an exception, in which case the payload is sent
                // without device data.
                loginjson.setDevice(getDeviceInfo());

                String strJson = new Gson().toJson(loginjson);

                // the breadcrumb is sent to Sentry, so it must not carry the access token
                loginjson.setAccessToken(null);
                breadcrumb = new Breadcrumb();
                breadcrumb.setData("social link google data", new Gson().toJson(loginjson));
                // Restored for the same reason as in the Facebook path: the later sign-in request
                // re-serializes loginjson.
                loginjson.setAccessToken(token);
                Sentry.addBreadcrumb(breadcrumb);

                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    oHttpVendorClient.setRawData(strJson);

                    volleyRequest("vendor/users/socialLink?XDEBUG_SESSION_START=netbeans-xdebug", Request.Method.POST);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Google social linking error while post data to server","VND-SLNK-FN05");
        }

    }

    /**
     * Shows a spinner and posts the vendor client's current raw data to the given path. Callers
     * must first call setRawData and refresh oHttpEIClient, because the body and host both come
     * from them.
     */
    private void volleyRequest(String url, int mode) {
        ProgressDialogClass.DialogShow_Spin(SocialLinkingActivity.this, getResources().getString(R.string.authenticating));
        String hostUrl = oHttpEIClient.getHostUrl(mode, url);
        jsonObjectRequest = new JsonObjectRequest(mode, hostUrl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DataParser<Business>>() {
                    }.getType();
                    // The response is parsed as a DataParser wrapping Business, the same shape the
                    // sign-in response uses.
                    DataParser<Business> oJsonApiResponse = gson.fromJson(response.toString(), type);

                    // On success, the confirmation dialog starts the sign-in step. On failure, the
                    // server message is toasted and the provider recorded in the provider field is
                    // logged out.
                    if (oJsonApiResponse.isSuccess()) {
                        showCustomDialog();

                    } else {
                        Toast.makeText(SocialLinkingActivity.this, oJsonApiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // if any error signout from current login provider
                        if (provider.equals(PROVIDER_GOOGLE)) {
                            logoutFromGoogle();
                        } else {
                            logoutFromFacebook();
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only printed. The spinner was already closed above, so the
                    // screen remains usable.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.exceptionProcessWithErrorCode(SocialLinkingActivity.this, error, "VND-SLNK-SE01");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            // Params, headers and body are all supplied by the shared vendor client rather than by
            // the request's constructor, whose JSON body argument is null.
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
        // The link request passes 5000 to the AppData retry helper, while the sign-in request
        // passes 50000 to the HttpVolleyClient helper.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts the stored payload to the sign-in endpoint. The provider parameter shadows the field
     * and is passed to processSignInResponse, which also closes the spinner.
     */
    private void volleyRequestForLogin(String url, int mode, final String provider) {

        ProgressDialogClass.DialogShow_Spin(SocialLinkingActivity.this, "Signing in...");
        String hostUrl = oHttpEIClient.getHostUrl(mode, url);
        jsonObjectRequest = new JsonObjectRequest(mode, hostUrl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                processSignInResponse(response.toString(),provider);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.exceptionProcessWithErrorCode(SocialLinkingActivity.this, error, "VND-SLINK-SE02");
                } catch (Exception e) {
                    e.printStackTrace();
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
        jsonObjectRequest.setRetryPolicy(HttpVolleyClient.geRetryPolicy(50000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows the link-success dialog. Its OK button starts sign-in with the same payload that was
     * just linked.
     */
    private void showCustomDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.linking_success_dialog, viewGroup, false);
        final Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so the dialog can only be closed with OK, which always moves on to
        // sign-in when loginjson is set.
        alertDialog.setCancelable(false);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The old session is cleared before sign-in, so a session created from the
                    // response is not mixed with stale values.
                    sessionManager.sessionClear();
                    alertDialog.dismiss();
                    if (loginjson != null) {
                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            Gson gson = new Gson();
                            oHttpVendorClient.setRawData(gson.toJson(loginjson));
                            // Any provider other than "Google" is passed to sign-in as Facebook.
                            volleyRequestForLogin("vendor/users/signin?XDEBUG_SESSION_START=netbeans-xdebug", Request.Method.POST, loginjson.getProvider().equals(PROVIDER_GOOGLE)?PROVIDER_GOOGLE:PROVIDER_FACEBBOK);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Registration Dialog Ok button click listener error","VND-SLNK-FN05");
                }


            }
        });

        // Show the custom dialog
        alertDialog.show();
    }

    /**
     * Reuses the success layout but hides its success text and shows the inactive-vendor message
     * instead. OK clears the session and signs out of the given provider.
     */
    private void showCustomDialogBlockVendor(String provider) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.linking_success_dialog, viewGroup, false);
        final Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView txtsuccess=dialogView.findViewById(R.id.txtsuccess);
        txtsuccess.setVisibility(View.GONE);
        TextView txtmsg=dialogView.findViewById(R.id.txtmsg);
        txtmsg.setText(R.string.txt_vendor_inactive);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This clears the field's session, including the social provider just committed by
                // processSignInResponse.
                sessionManager.sessionClear();
                logoutSocial(provider);
                alertDialog.dismiss();
            }
        });

        // Show the custom dialog
        alertDialog.show();
    }


    /**
     * Rebuilds the Google client from the stored options before signing out. The completion
     * listener ignores the outcome.
     */
    private void logoutFromGoogle() {
        mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    private void logoutFromFacebook() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Gathers the device id, model, OS level and the stored push token. It returns null after
     * showing FN07 if any step throws.
     */
    private Device getDeviceInfo() {
        Device oDevice = null;
        try {
            @SuppressLint("HardwareIds")
            String UniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String model = Build.MANUFACTURER + " " + Build.MODEL;

             oDevice = new Device();
            oDevice.setUniqueId(UniqueId);
            oDevice.setVersion("3.20.10720");
            oDevice.setOsVersion(Build.VERSION.SDK_INT);
            oDevice.setDeviceName(model);
            // The token is set only when the session holds one, and it passes through
            // DriverModel's filter first.
            if (sessionManager.getKeyGcmToken()!= null) {
                oDevice.setToken(DriverModel.filterNullValue(sessionManager.getKeyGcmToken()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this, "Get deviceInfo funvtional error","VND-SLNK-FN07");
        }
        return  oDevice;
    }

    /**
     * Handles the sign-in response. It records the provider, blocks inactive vendors, creates the
     * session, and opens the screen that matches the approval state. Failures and exceptions sign
     * out of the provider.
     */
    public void processSignInResponse(String rawData,final String provider) {
        try {
            ProgressDialogClass.DialogEnd();
            Gson gson = new Gson();
            Type type = new TypeToken<DataParser<Business>>() {
            }.getType();
            DataParser<Business> oJsonApiResponse = gson.fromJson(rawData, type);
            // On a failed response, data may be null, but it is only dereferenced inside the
            // success branch.
            Business data = oJsonApiResponse.getData();

            if (oJsonApiResponse.isSuccess()) {

                int isApprove = data.getAccountStatus().getIsApprove();
                int isActive = data.getIsActive();

                // This local SessionManager shadows the field. It is used for the provider value
                // and the login session.
                SessionManager sessionManager = new SessionManager(this);
                // The provider is committed before the active check, so it is stored even for
                // vendors who are then blocked.
                if(provider.equalsIgnoreCase("Google")){
                    sessionManager.setSocialLoginProvider("Google");
                    sessionManager.commit();
                }
                else if(provider.equalsIgnoreCase("Facebook")){
                    sessionManager.setSocialLoginProvider("Facebook");
                    sessionManager.commit();
                }

                // For example, isActive 2 or 0 shows the block dialog and returns before any
                // session is created. isActive 1 with isApprove 1 opens HomeActivity, and with
                // isApprove 0 opens FirstApprovalActivity. Any other isApprove value creates the
                // session but stays on this screen.
                if (isActive == 2) {
                    showCustomDialogBlockVendor(provider);
                    return;
                }
                else if(isActive == 0) {
                    showCustomDialogBlockVendor(provider);
                    return;
                }
                else {
                    // An owner or primary contact that is missing throws here. The catch then logs
                    // out of the provider and shows FN06.
                    sessionManager.createLoginSession(data.getUserId(), data.getVndId(), data.getUniqueName(),
                            data.getEmail(), data.getOwner().getPrimaryContact().getNumber(),
                            data.getSessionId(), data.getLavel(), data.getRating(),data.getVndCode());
                }

                if (isApprove == 1) {
                    Intent objIntent = new Intent(this, HomeActivity.class);
                    startActivity(objIntent);
                    // finish removes this screen, so Back from the next screen does not return to
                    // linking.
                    finish();
                } else if (isApprove == 0) {
                    Intent objIntent = new Intent(this, FirstApprovalActivity.class);
                    startActivity(objIntent);
                    finish();
                }
            } else {
                // if any error signout from current login provider
                logoutSocial(provider);
                ArrayList<String> arrayList = oJsonApiResponse.getErrors();
                // The detailed errors list is shown when it has entries; otherwise the general
                // message is toasted. A null list throws and falls to the FN06 handler.
                if (arrayList.size() > 0) {
                    ProgressDialogClass.getErrors(this, "Errors!", arrayList);
                } else {
                    Toast.makeText(this, oJsonApiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logoutSocial(provider);
            ProgressDialogClass.getAlertErrorCode(SocialLinkingActivity.this,"Login response functional error","VND-SLNK-FN06");
        }
    }

    /**
     * The comparison ignores case. Any value other than "Google", including an empty string, logs
     * out of Facebook.
     */
    private void logoutSocial(String provider) {
        if (provider.equalsIgnoreCase("Google")) {
            logoutFromGoogle();
        } else {
            logoutFromFacebook();
        }
    }
}
