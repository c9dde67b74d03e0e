/*
 * Lets a signed-in user change the password from a drawer screen. The change button first runs
 * validation, which trims the three fields into strold, strnew and strRepeat and flags each bad
 * field. Only when validation passes and the client reports a connection are the values packed as
 * a JSON string under the "data" parameter and posted to vendor/users/vendorchangepassword. Each
 * path of the response handler closes the progress dialog and shows a toast. A success also logs
 * the user out. Back navigation leads to HomeActivity.
 */
package com.cydetia.passwordUpdate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;

import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    EditText etold,etNew,etRepeat;
    Button btnchange;
    ImageButton menubar;
    /**
     * Trimmed text of the old, new and retype fields. Each validation call refreshes them, and the
     * click handler reads them to build the request.
     */
    String strold,strnew,strRepeat;
    private RequestQueue requestQueue = null;
    /**
     * Taken from oHttpVendorClient only after a click passes validation and the connection check.
     * volleyRequest reads the URL and queue from it, so it must be set before that call.
     */
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private boolean isValidationSuccess;

    private TextView header_tv_title;

    /**
     * Places the content through MenuDrawer and creates the vendor client that the change button
     * depends on.
     */
    private void initalizeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_changepassword);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar=(ImageButton)findViewById(R.id.menubar_button);
        etold=(EditText)findViewById(R.id.etoldPass);
        etNew=(EditText)findViewById(R.id.etNewPswd);
        etRepeat=(EditText)findViewById(R.id.changePassword);
        btnchange=(Button)findViewById(R.id.btnChange);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(" Change Password ");

        oHttpVendorClient = new VolleyVendorClient(ChangePasswordActivity.this);
    }
    @Override
    public void initBase(Context context) {
        super.initBase(context);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default handling, HomeActivity is launched explicitly and this screen is
        // finished.
        Intent intent = new Intent(ChangePasswordActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        initalizeView();
        initBase(this);
        menubar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMenuDrawer.openMenu();
                try {
                    // Hides the keyboard once the drawer opens. If no view has focus,
                    // getCurrentFocus returns null; the resulting exception is caught and printed.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch(Exception e){ e.printStackTrace();}

            }
        });
        btnchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validation()) {
                    // Without a connection nothing is sent and no message is shown.
                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        JSONObject params = new JSONObject();
                        try {
                            params.put("old_password", strold);
                            params.put("new_password", strnew);
                            params.put("repeat_password", strRepeat);
                            // Parameters are set on the shared client rather than on the request;
                            // getParams in volleyRequest reads them back when Volley sends the
                            // request.
                            oHttpVendorClient.setParam("data", params.toString());

                            volleyRequest("vendor/users/vendorchangepassword", Request.Method.POST);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }
    /**
     * Shows a spinner, builds a StringRequest against the client's host URL for the given path,
     * and queues it on a queue built from the client's certificate and host. Every response and
     * error path below closes the dialog.
     */
    private void volleyRequest(String path, int method) {

        ProgressDialogClass.DialogShow_Spin(this,"Loading...");

        final String strHost = oHttpEIClient.getHostUrl(method, path);

        stringRequest = new StringRequest(method,strHost, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // "success" is read as a string and compared ignoring case, so "true" and
                    // "TRUE" both count. A missing key throws and ends in the catch below.
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        ProgressDialogClass.DialogEnd();

                        Toast.makeText(ChangePasswordActivity.this,"password changed successfully",Toast.LENGTH_SHORT).show();

                        // After a success the session is ended with logoutUser.
                        userSession.logoutUser();
                    } else {
                        ProgressDialogClass.DialogEnd();
                        // getString throws when "message" is absent, and the catch turns that into
                        // the generic error toast. The empty check covers a message that is
                        // present but empty.
                        String  msg= jsonObject.getString("message");
                        if (msg == null || msg.isEmpty()) {
                            msg= "Error occured while changing password";
                        }
                        Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }catch(JSONException e){
                    ProgressDialogClass.DialogEnd();
                    Toast.makeText(ChangePasswordActivity.this, "Error occured while changing password",
                            Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();

                // Network and HTTP failures show the volleyMsg string resource for a longer time.
                Toast.makeText(ChangePasswordActivity.this,R.string.volleyMsg, Toast.LENGTH_LONG).show();
            }
        })
        {

            @Override
            protected Map<String, String> getParams()
            {
                // Read at send time, so it returns whatever was last set on the client.
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders(){
                return oHttpVendorClient.getHeader();

            }
        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strHost);
        // Retry policy from AppData built with 5000; ForgotPasswordActivity passes 50000 for its
        // requests.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Checks run from the bottom of the form upward. When several fail, the last requestFocus
     * lands on the topmost bad field, and each failing field keeps its own error. Example: with
     * all fields empty, new and retype are equal, so there is no mismatch error. Retype, new and
     * old each get an empty-field error, and focus ends on the old password field.
     */
    private boolean validation(){
        strold=etold.getText().toString().trim();
        strnew=etNew.getText().toString().trim();
        strRepeat=etRepeat.getText().toString().trim();

        isValidationSuccess= true;


        etold.setError(null);
        etNew.setError(null);
        etRepeat.setError(null);


        // The comparison is case-sensitive on trimmed text, so "Abc" against "abc" fails.
        if(!strRepeat.equals(strnew)){
            isValidationSuccess= false;
            etRepeat.requestFocus();
            etRepeat.setError("The new and retype passwords do not match!");
        }
        if(strRepeat.equalsIgnoreCase("")){
            isValidationSuccess= false;
            etRepeat.requestFocus();
            etRepeat.setError("Please provide retype password");
        }
        if(strnew.equalsIgnoreCase("")){
            isValidationSuccess= false;
            etNew.requestFocus();
            etNew.setError("Please provide new password");
        }
        if(strold.equalsIgnoreCase("")){
            isValidationSuccess= false;
            etold.requestFocus();
            etold.setError("Please provide your current password");
        }

        return isValidationSuccess;
    }
}
