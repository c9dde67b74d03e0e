/*
 * Runs a two-step recovery login: the user enters email and mobile to request an OTP, then enters
 * the OTP to verify it. Both steps post the same Vendor JSON packet to "vendor/users/validateUser"
 * through VolleyAsyncClient, differing only in userotp (empty, then the typed code). isOtpSent
 * records which reply is awaited, and processFinishWithAsync branches on it. A successful first
 * reply swaps the form for OTP entry, and a successful second reply stores the session and opens
 * SocialLinkingActivity.
 */
package com.cydetia.activity.user.linkingAndLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavan.lib.AsynResponse;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.DriverModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.http.volley.VolleyAsyncClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.Business;
import gozo.com.common.Device;
import gozo.com.common.Phone;
import gozo.com.util.DataParser;
import gozo.com.vendor.Vendor;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HavingProblemActivity extends Activity implements AsynResponse {

    private EditText ev_vnd_email, ev_vnd_mobile, ev_vnd_OTP;
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * 0 means a send-OTP reply is awaited and 1 means a verify reply is awaited. Each click
     * handler sets it just before its request.
     */
    private int isOtpSent = 0;
    private TextView tv_note;
    private LinearLayout ll_linking_otp, ll_send_otp, ll_verify_otp, ll_linking_email, ll_linking_phone;
    SessionManager sessionManager;

    /**
     * Passed as the request identifier to VolleyAsyncClient for both the send and the verify
     * request.
     */
    private int LOGINE_1 = 1;

    private Map<String, String> eventLog = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_having_problem);
        GLogger.init(this);
        //register all components ui
        ev_vnd_email = (EditText) findViewById(R.id.ev_vnd_email);
        ev_vnd_mobile = (EditText) findViewById(R.id.ev_vnd_mobile);
        ev_vnd_OTP = (EditText) findViewById(R.id.ev_vnd_OTP);
        tv_note = (TextView) findViewById(R.id.tv_note);

        ll_linking_otp = (LinearLayout) findViewById(R.id.ll_linking_otp);
        ll_send_otp = (LinearLayout) findViewById(R.id.ll_send_otp);
        ll_verify_otp = (LinearLayout) findViewById(R.id.ll_verify_otp);
        ll_linking_email = (LinearLayout) findViewById(R.id.ll_linking_email);
        ll_linking_phone = (LinearLayout) findViewById(R.id.ll_linking_phone);



        //create a new object
        oHttpVendorClient = new VolleyVendorClient(this);
        sessionManager = new SessionManager(this);

        ll_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bad email shows a toast inside isValidEmail and sends nothing. The mobile
                // number is not checked and is sent as typed, with code 91.
                if (isValidEmail(ev_vnd_email.getText().toString().trim())) {
                    if (oHttpVendorClient.isConnected()) {
                        isOtpSent = 0;
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        try {
                            //create packet for user varification;
                            Vendor vendor1 = new Vendor();
                            vendor1.setEmail(ev_vnd_email.getText().toString().trim());
                            // An empty userotp marks this packet as the send-OTP step.
                            vendor1.setUserotp("");
                            Phone phone1 = new Phone();
                            phone1.setCode(91);
                            phone1.setNumber(ev_vnd_mobile.getText().toString().trim());
                            vendor1.setPrimaryContact(phone1);
                            vendor1.setDevice(getDeviceInfo());
                            Gson gson = new Gson();
                            String json = gson.toJson(vendor1);
                            //set the data packet
                            oHttpVendorClient.setRawData(json);
                            //send volley request;
                            VolleyAsyncClient mVolleyAsyncClient = new VolleyAsyncClient(HavingProblemActivity.this, "vendor/users/validateUser", LOGINE_1, "");
                            // The delegate must be set before execute so the reply reaches
                            // processFinishWithAsync.
                            mVolleyAsyncClient.delegate = HavingProblemActivity.this;
                            mVolleyAsyncClient.execute(oHttpVendorClient);
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }
            }
        });

        ll_verify_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OTP needs at least 5 characters after trimming; shorter input is ignored
                // without a message. The email and mobile are re-read from their fields, which
                // still hold their text after their layouts are hidden.
                if (ev_vnd_OTP.getText().toString().trim().length() > 4) {
                    final String OPT = ev_vnd_OTP.getText().toString().trim();

                    if (oHttpVendorClient.isConnected()) {
                        isOtpSent = 1;
                        Vendor vendor1 = new Vendor();
                        //create packet for user varification;
                        vendor1.setEmail(ev_vnd_email.getText().toString().trim());
                        vendor1.setUserotp(OPT);
                        Phone phone1 = new Phone();
                        phone1.setCode(91);
                        phone1.setNumber(ev_vnd_mobile.getText().toString().trim());
                        vendor1.setPrimaryContact(phone1);
                        vendor1.setDevice(getDeviceInfo());
                        Gson gson = new Gson();
                        String json = gson.toJson(vendor1);
                        //set the data packet
                        oHttpVendorClient.setRawData(json);
                        VolleyAsyncClient mVolleyAsyncClient = new VolleyAsyncClient(HavingProblemActivity.this, "vendor/users/validateUser", LOGINE_1, "");
                        mVolleyAsyncClient.delegate = HavingProblemActivity.this;
                        mVolleyAsyncClient.execute(oHttpVendorClient);
                    }
                }

            }
        });
    }

    @Override
    public void processFinishWithAsync(JSONObject output) {
        Gson gson = new Gson();
        Type type = new TypeToken<DataParser<Business>>(){}.getType();
        DataParser<Business> vendor = gson.fromJson(output.toString(), type);
        // if otp send successfully
        if (isOtpSent == 0) {
            if (vendor.isSuccess()) {
                // After a successful send, the email, phone and send rows are hidden and the OTP
                // input, verify button and OTP note are shown. On failure the server's message is
                // shown in a toast.
                ll_linking_email.setVisibility(View.GONE);
                ll_linking_phone.setVisibility(View.GONE);
                ll_send_otp.setVisibility(View.GONE);
                ll_linking_otp.setVisibility(View.VISIBLE);
                ll_verify_otp.setVisibility(View.VISIBLE);
                tv_note.setText(getResources().getString(R.string.otp_sent_note));
            } else {
                Toast.makeText(this, vendor.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            if (vendor.isSuccess()) {
                try {
                    Business vendor1 = vendor.getData();
                    if (vendor.isSuccess()) {
                        // The session id and login flag are committed before the next screen
                        // starts. finish removes this screen so back does not return to it.
                        sessionManager.setSessionID(vendor1.getSessionId());
                        sessionManager.setLogin(true);
                        sessionManager.commit();
                        startActivity(new Intent(this, com.cydetia.activity.user.linkingAndLogin.SocialLinkingActivity.class));
                        finish();

                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    GLogger.error(e);
                }
                //if user varification failed
            } else {
                Toast.makeText(this, "Please Enter Vaild OTP", Toast.LENGTH_LONG).show();
                // A failed verify keeps the OTP layout visible so the user can retry. A retry
                // resends the full packet with the new code.
                ll_linking_email.setVisibility(View.GONE);
                ll_linking_phone.setVisibility(View.GONE);
                ll_send_otp.setVisibility(View.GONE);
                ll_linking_otp.setVisibility(View.VISIBLE);
                ll_verify_otp.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isValidEmail(String target) {
        if (!TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            return true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.linking_note), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Built fresh for each request from ANDROID_ID, a fixed version string, the SDK level and
     * "MANUFACTURER MODEL". The push token is added only when the session holds a non-null one,
     * after passing through DriverModel.filterNullValue.
     */
    private Device getDeviceInfo() {
        final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String buildInfo = Build.MANUFACTURER + " " + Build.MODEL;
        Device device = new Device();
        device.setUniqueId(deviceId);
        device.setVersion("4.4.012312");
        device.setOsVersion(Build.VERSION.SDK_INT);
        device.setDeviceName(buildInfo);
        if (sessionManager.getKeyGcmToken() != null) {
            device.setToken(DriverModel.filterNullValue(sessionManager.getKeyGcmToken()));
        }
        return device;
    }
}
