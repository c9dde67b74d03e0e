/*
 * Lets a signed-in vendor change their password. initalizeView builds the screen inside a side
 * menu drawer. The change button runs validation over the three fields and, when they pass and a
 * connection exists, packs the trimmed values as a JSON string under the "data" parameter of the
 * shared VolleyVendorClient. volleyRequest then sends it. The reply's "success" flag decides
 * between a success toast with logout of the inherited session and a toast carrying the server's
 * message.
 */
package com.cydetia.activity.user;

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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    ImageButton menubar;
    EditText etold,etNew,etRepeat;
    Button btnchange;
    /**
     * Trimmed field values, refreshed by each validation call and read afterwards by the click
     * handler when it builds the JSON body.
     */
    String strold,strnew,strRepeat;
    private boolean isValidationSuccess;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    /**
     * Provides the connection check, request parameters, headers and certificate; parameters
     * stored with setParam are read back by the request's getParams when Volley sends it.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private TextView header_tv_title;


    private void initalizeView(){
        // The layout is handed to the drawer as its content, so the findViewById calls below only
        // find these widgets after these lines have run.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_changepassword);
        mMenuDrawer.setMenuView(R.layout.activity_menu);

        menubar = (ImageButton) findViewById(R.id.menubar_button);
        etold  =(EditText)findViewById(R.id.etoldPass);
        etNew  = (EditText)findViewById(R.id.etNewPswd);
        etRepeat = (EditText)findViewById(R.id.changePassword);
        btnchange = (Button)findViewById(R.id.btnChange);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(TextView.VISIBLE);
        header_tv_title.setText(" Change Password ");
        oHttpVendorClient = new VolleyVendorClient(this);
    }

    public void initBase(Context context) {
        super.initBase(context);
    }


    @Override
    public void onBackPressed() {
        // After the platform handles back, HomeActivity is opened and this screen finished, so
        // back from here leads to the home screen.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // initalizeView must run before the listeners are set, because menubar and btnchange are
        // null until it assigns them.
        initalizeView();
        initBase(this);
        menubar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuDrawer.openMenu();
                // If no view has focus, getCurrentFocus returns null and the resulting exception
                // is caught and logged while the drawer still opens.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){
                    GLogger.error(e);
                }
            }
        });
        btnchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when validation fails or when isConnected reports no connection;
                // the offline case shows no message.
                if(validation()){
                    if (oHttpVendorClient.isConnected()) {
                        // Must be assigned before volleyRequest, which uses oHttpEIClient for both
                        // the URL and the request queue.
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        JSONObject jsonObject = new JSONObject();
                        try{

                            jsonObject.put("old_password", strold);
                            jsonObject.put("new_password", strnew);
                            jsonObject.put("repeat_password", strRepeat);
                            oHttpVendorClient.setParam("data", jsonObject.toString());
                            // Method 1 is Volley's POST, so the stored "data" parameter travels in
                            // the request body.
                            volleyRequest("vendor/users/vendorchangepassword",1);
                        }catch (JSONException je){
                            GLogger.error(je);
                        }
                    }

                }
            }
        });
    }

    /**
     * Shows a spinner, then builds a StringRequest whose every outcome (success, server refusal,
     * unparseable reply, network error) dismisses it. The request is enqueued on the queue
     * obtained for this host URL and the client's certificate.
     */
    private void volleyRequest(final String _uri, int method) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String httpUrl = oHttpEIClient.getHostUrl(method,_uri);
        stringRequest = new StringRequest(method, httpUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                     JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "success" is missing, which the catch
                    // below turns into the generic error toast.
                    String strStatus = jsonObject.getString("success");
                    if (strStatus.equalsIgnoreCase("true")) {
                       //Updated Successfully
                        ProgressDialogClass.DialogEnd();
                        Toast.makeText(ChangePasswordActivity.this,"password changed successfully",Toast.LENGTH_SHORT).show();
                        userSession.logoutUser();
                    }else{
                        ProgressDialogClass.DialogEnd();
                        String msg = jsonObject.getString("message");

                        // An empty server message is replaced by generic text so the toast is
                        // never blank.
                        if(msg==null || msg.isEmpty()){
                            msg="Error occured while changing password";
                        }

                        Toast.makeText(ChangePasswordActivity.this,msg, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    ProgressDialogClass.DialogEnd();
                    Toast.makeText(ChangePasswordActivity.this,"Error occured while changing password", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                Toast.makeText(ChangePasswordActivity.this,
                        R.string.volleyMsg, Toast.LENGTH_LONG)
                        .show();
            }
        }) {
            // Evaluated at send time, so whatever was last passed to setParam is what gets sent.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),httpUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);

    }

    /**
     * Every field's error is cleared first, then checks run from the repeat field up to the old
     * one, so the last failing check takes focus. Example: old empty, new "abc", repeat "abd" sets
     * the mismatch error on the repeat field and the missing-password error on the old field,
     * moves focus to the old field and returns false.
     */
    private boolean validation() {
        strold = etold.getText().toString().trim();
        strnew = etNew.getText().toString().trim();
        strRepeat = etRepeat.getText().toString().trim();

        isValidationSuccess =true;

        etold.setError(null);
        etNew.setError(null);
        etRepeat.setError(null);

        if (!strRepeat.equals(strnew)) {
            isValidationSuccess = false;
            etRepeat.requestFocus();
            etRepeat.setError("The new and retype passwords do not match!");

        }
        if (strRepeat.equalsIgnoreCase("")) {
            isValidationSuccess = false;
            etRepeat.requestFocus();
            etRepeat.setError("Please provide retype password");
        }

        if (strnew.equalsIgnoreCase("")) {
            isValidationSuccess = false;
            etNew.requestFocus();
            etNew.setError("Please provide new password");
        }
        if (strold.equalsIgnoreCase("")) {
            isValidationSuccess = false;
            etold.requestFocus();
            etold.setError("Please provide your current password");
        }

        return isValidationSuccess;
    }

}
