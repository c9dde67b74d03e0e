/*
 * Runs a three-step password reset. The user submits an email to get a verification code, then
 * submits that code to get a user id, then submits a new password for that id. Each submit method
 * validates its fields, stores the step number in the type field, and posts a JSON string under
 * the data parameter through setRequest. processFinish reads the server's success flag for the
 * current step and reveals the next input panel, or returns to SplashScreenActivity once the
 * password is updated. The steps must run in order: the code step reuses the email from step one,
 * and the password step sends the user_id returned by step two.
 */
package com.cydetia.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.SplashScreenActivity;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity {
    EditText etEmail, etCode, etRetypePassword, etPassword;
    /**
     * The three panels hold the email, code and new-password inputs, and processFinish shows them
     * one at a time.
     */
    LinearLayout llForgotpass, llcode, llNewPassword;
    Button btn_verifySubmit;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    /**
     * Values captured by the submit methods; email is reused by SubmitCode.
     */
    String email, password, repassword, code;
    /**
     * Set only from a successful step-two response and sent by SubmitPassword.
     */
    private String user_id;
    /**
     * Step number of the last request sent (1 email, 2 code, 3 new password); processFinish
     * branches on it.
     */
    int type;

    private void initializeView() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        etCode = (EditText) findViewById(R.id.etCode);
        etRetypePassword = (EditText) findViewById(R.id.etRetypePassword);
        etPassword = (EditText) findViewById(R.id.etPassword);
        llcode = (LinearLayout) findViewById(R.id.llcode);
        llForgotpass = (LinearLayout) findViewById(R.id.llForgotpass);
        llNewPassword = (LinearLayout) findViewById(R.id.llNewPassword);
        btn_verifySubmit = (Button) findViewById(R.id.btn_verifySubmit);
        // Each submit method replaces this client with a fresh instance before building its
        // request.
        oHttpVendorClient = new VolleyVendorClient(this);
    }

    public boolean isValidEmail(String target) {
        String regExpn = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        CharSequence inputStr = target;

        Pattern pattern = Pattern.compile(regExpn);
        Matcher matcher = pattern.matcher(inputStr);

        return matcher.matches();
    }

    @Override
    public void onBackPressed() {
        // The base handling finishes this screen, and the splash screen is then started in its
        // place.
        super.onBackPressed();
        startActivity(new Intent(this, SplashScreenActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initializeView();
    }

    public void processFinish(String output, int typ) {
        // The spinner is closed first so it goes away even when the response cannot be parsed.
        ProgressDialogClass.DialogEnd();
        try {
            JSONObject jsonObject = new JSONObject(output);
            // Branches on the type field set by the submit method that sent this request.
            switch (type) {
                case 1:
                    // optBoolean treats a missing success key as false and shows the
                    // not-registered message; the later steps use getBoolean, where a missing key
                    // throws and falls to the catch below.
                    if (jsonObject.optBoolean("success")) {
                        Toast.makeText(ForgotPasswordActivity.this, "Verification code is sent to your Email address.", Toast.LENGTH_LONG).show();
                        llForgotpass.setVisibility(View.GONE);
                        llcode.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, "your email id is not registered!", Toast.LENGTH_LONG).show();
                    }

                    break;
                case 2:
                    if (jsonObject.getBoolean("success")) {
                        // The returned user_id is kept for step three, and only the new-password
                        // panel is left visible.
                        user_id = jsonObject.optString("user_id");
                        llForgotpass.setVisibility(View.GONE);
                        llcode.setVisibility(View.GONE);
                        llNewPassword.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, "Code does not match!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 3:
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(ForgotPasswordActivity.this, "Password updated successfully", Toast.LENGTH_LONG).show();
                        // A successful update ends the flow on the splash screen.
                        startActivity(new Intent(ForgotPasswordActivity.this, SplashScreenActivity.class));
                        finish();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, "Password updation is not successful!", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } catch (JSONException e) {
            // Unparseable text, or a missing success flag in steps two and three, lands here and
            // leaves the current panel in place so the user can retry.
            GLogger.error(e);
            Toast.makeText(ForgotPasswordActivity.this, "Unexpected response from server. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    public void submit(View v) {
        etEmail.setError(null);
        // The email is trimmed and lower-cased with a fixed English locale before validation, and
        // the same string is later sent by SubmitCode.
        email = etEmail.getText().toString().trim().toLowerCase(Locale.ENGLISH);
        if (email.trim().equalsIgnoreCase("")) {
            etEmail.setError("Please provide email id");
            etEmail.requestFocus();
        } else if (!isValidEmail(email)) {
            etEmail.setError("Please provide a valid email address");
            etEmail.requestFocus();
        } else {
            oHttpVendorClient = new VolleyVendorClient(this);
            // When offline nothing is sent and no message is shown.
            if (oHttpVendorClient.isConnected()) {
                type = 1;
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("forgotemail", email);
                    // The request carries one form parameter, data, holding the JSON object as
                    // text.
                    oHttpVendorClient.setParam("data", jsonObject.toString());
                    setRequest("vendor/users/forgotpass", Request.Method.POST, 1);
                } catch (JSONException e) {
                    GLogger.error(e);
                }
            }
        }

    }
    /**
     * Requires a non-empty code and sends it together with the email captured by submit.
     */
    public  void SubmitCode(View v){
        code=etCode.getText().toString().trim();
        etCode.setError(null);
        if(code.trim().equalsIgnoreCase("")){
            etCode.setError("Please provide code");
        }else{
            if(oHttpVendorClient.isConnected()){
                oHttpVendorClient = new VolleyVendorClient(this);
                type=2;
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",code);
                    jsonObject.put("email",email);
                    oHttpVendorClient.setParam("data", jsonObject.toString());
                    setRequest("vendor/users/forgotpass", Request.Method.POST, 2);
                } catch (JSONException e) {
                    GLogger.error(e);
                }
            }
        }
    }
    /**
     * Checks that both fields are filled and then that they are equal after trimming, focusing the
     * first field that fails.
     */
    public  void SubmitPassword(View v){
        password=etPassword.getText().toString().trim();
        repassword=etRetypePassword.getText().toString().trim();
        etPassword.setError(null);
        etRetypePassword.setError(null);
        if (password.trim().equalsIgnoreCase("")) {
            etPassword.setError("Please provide new password");
            etPassword.requestFocus();
        }
        else if (repassword.trim().equalsIgnoreCase("")) {
            etRetypePassword.setError("Please re-type password");
            etRetypePassword.requestFocus();
        }
        else if (!(repassword.trim().equals(password.trim()))) {
            etRetypePassword.setError("Password and re-type password does not match");
            etRetypePassword.requestFocus();
        }
        else {
            if(oHttpVendorClient.isConnected()){
                oHttpVendorClient = new VolleyVendorClient(this);
                type=3;
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                JSONObject jsonObject = new JSONObject();
                try {
                    // user_id comes from the step-two response and is sent with the new password.
                    jsonObject.put("user_id",user_id);
                    jsonObject.put("new_password",password);
                    oHttpVendorClient.setParam("data", jsonObject.toString());
                    setRequest("vendor/users/newpassword", Request.Method.POST, 3);
                } catch (JSONException e) {
                    GLogger.error(e);
                }
            }
        }
    }
    /**
     * Shows a spinner, resolves the full URL for the path and method, and queues a string request
     * whose parameters and headers come from oHttpVendorClient. The success listener hands the
     * body and requestType to processFinish. The error listener only closes the spinner and shows
     * Volley's message.
     */
    private void setRequest(final String _uri, int method, final int requestType) {

        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String hostUrl = oHttpEIClient.getHostUrl(method, _uri);

        stringRequest = new StringRequest(method, hostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                processFinish(response, requestType);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                Toast.makeText(ForgotPasswordActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Read when Volley builds the body, so it returns the data parameter set just
                // before setRequest was called.
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue for this host is built with the vendor client's certificate; the request gets
        // the app retry policy and is then queued.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }
}
