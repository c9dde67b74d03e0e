/*
 * Runs a two-step sign-in recovery: the user enters an email and mobile number, asks for an OTP,
 * then submits it. Both buttons post a serialized Vendor record through the same shared client to
 * the same validateUser endpoint. The only difference is that the first request carries an empty
 * OTP and the second carries the typed code. The isOtpSent flag, set just before each request,
 * tells processFinishWithAsync which step a response belongs to. A successful send swaps the form
 * to the OTP layout. A successful verify stores the session and opens SocialLinkingActivity.
 */
package com.cydetia.vendor.linkingAndLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavan.lib.AsynResponse;
import com.velvavan.lib.http.HttpEIClient;
import com.velvavan.lib.http.HttpVolleyClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.model.DriverModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.volleyUtils.VolleyAsyncClient;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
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
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * 0 means the pending response answers the send-OTP request, and 1 means it answers the verify
     * request.
     */
    private int isOtpSent = 0;
    private EditText ev_vnd_email, ev_vnd_mobile, ev_vnd_OTP;
    SessionManager sessionManager;
    private int LOGINE_1 = 1;
    private Map<String, String> eventLog = new HashMap<>();
    private LinearLayout ll_linking_otp, ll_send_otp, ll_verify_otp, ll_linking_email, ll_linking_phone;
    private TextView tv_note;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_having_problem);
        ev_vnd_email = findViewById(R.id.ev_vnd_email);
        ev_vnd_mobile = findViewById(R.id.ev_vnd_mobile);
        ev_vnd_OTP = findViewById(R.id.ev_vnd_OTP);
        tv_note = findViewById(R.id.tv_note);
        ll_linking_otp = findViewById(R.id.ll_linking_otp);
        ll_send_otp = findViewById(R.id.ll_send_otp);
        ll_verify_otp = findViewById(R.id.ll_verify_otp);
        ll_linking_email = findViewById(R.id.ll_linking_email);
        ll_linking_phone = findViewById(R.id.ll_linking_phone);

        oHttpVendorClient = new VolleyVendorClient(this);
        sessionManager = new SessionManager(this);
        ll_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is checked first, so an invalid address shows the hint toast whether
                // or not the device is online. A valid address while offline does nothing.
                if (isValidEmail(ev_vnd_email.getText().toString().trim()) && oHttpVendorClient.isConnected()) {

                    // Reset on every send, including a resend, so the response is handled as the
                    // send step.
                    isOtpSent = 0;
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    try {
                        Vendor oVendor = new Vendor();
                        oVendor.setEmail(ev_vnd_email.getText().toString().trim());
                        // Empty in this first request; only the verify request carries the user's
                        // code.
                        oVendor.setUserotp("");
                        Phone oPhone = new Phone();
                        oPhone.setCode(91);
                        oPhone.setNumber(ev_vnd_mobile.getText().toString().trim());
                        oVendor.setPrimaryContact(oPhone);
                        oVendor.setDevice(getDeviceInfo());

                        Gson gson = new Gson();
                        String jsonObject = gson.toJson(oVendor);
                        // The JSON body is set on the shared client before the async call runs it,
                        // so whichever button fires last decides what is sent.
                        oHttpVendorClient.setRawData(jsonObject);
                        VolleyAsyncClient oVenderAsyn = new VolleyAsyncClient(HavingProblemActivity.this,
                                "vendor/users/validateUser?XDEBUG_SESSION_START=netbeans-xdebug",
                                1, "");
                        // The delegate routes the parsed JSON response back to
                        // processFinishWithAsync on this activity.
                        oVenderAsyn.delegate = HavingProblemActivity.this;
                        oVenderAsyn.execute(new HttpVolleyClient[]{oHttpVendorClient});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        ll_verify_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only codes longer than 4 characters after trimming are sent: "1234" is ignored
                // silently, while "12345" goes through.
                if (ev_vnd_OTP.getText().toString().trim().length() > 4) {
                    String userOtp = ev_vnd_OTP.getText().toString().trim();
                    if (oHttpVendorClient.isConnected()) {
                        // Set before the request so the response is read as the verify step.
                        isOtpSent = 1;
                        Vendor oVendor = new Vendor();
                        oVendor.setEmail(ev_vnd_email.getText().toString().trim());
                        oVendor.setUserotp(userOtp);
                        Phone oPhone = new Phone();
                        oPhone.setCode(91);
                        oPhone.setNumber(ev_vnd_mobile.getText().toString().trim());
                        oVendor.setPrimaryContact(oPhone);
                        oVendor.setDevice(getDeviceInfo());

                        Gson gson = new Gson();
                        String jsonObject = gson.toJson(oVendor);
                        oHttpVendorClient.setRawData(jsonObject);
                        VolleyAsyncClient oVenderAsyn = new VolleyAsyncClient(HavingProblemActivity.this,
                                "vendor/users/validateUser?XDEBUG_SESSION_START=netbeans-xdebug",
                                1, "");
                        oVenderAsyn.delegate = HavingProblemActivity.this;
                        oVenderAsyn.execute(new HttpVolleyClient[]{oHttpVendorClient});
                    }
                }
            }
        });
    }

    @Override
    public void processFinishWithAsync(JSONObject output) {
        Gson gson = new Gson();
        // A TypeToken keeps the full generic type DataParser<Business>, which Gson needs to build
        // a Business for the data field despite type erasure.
        Type collectionType = new TypeToken<DataParser<Business>>() {
        }.getType();
        DataParser<Business> oDataParser = gson.fromJson(output.toString(), collectionType);
        // The flag chooses between the send and verify handling.
        if (isOtpSent == 0) {
            if (oDataParser.isSuccess()) {
                ll_linking_email.setVisibility(View.GONE);
                ll_linking_phone.setVisibility(View.GONE);
                ll_send_otp.setVisibility(View.GONE);
                // After a successful send, the email, phone and send controls are hidden and the
                // OTP field and verify button are shown.
                ll_linking_otp.setVisibility(View.VISIBLE);
                ll_verify_otp.setVisibility(View.VISIBLE);
                tv_note.setText(getResources().getString(R.string.otp_sent_note));
            } else {
                Toast.makeText(HavingProblemActivity.this, oDataParser.getMessage(), Toast.LENGTH_LONG).show();
            }

        } else {
            if (oDataParser.isSuccess()) {
                try {
                    Business oBusiness = oDataParser.getData();
                    if (oDataParser.isSuccess()) {
                        // The session ID and login flag are saved and committed before the next
                        // screen starts. finish removes this screen from the back stack so Back
                        // does not return to it.
                        sessionManager.setSessionID(oBusiness.getSessionId());
                        sessionManager.setLogin(true);
                        sessionManager.commit();
                        startActivity(new Intent(this, SocialLinkingActivity.class));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // On a rejected OTP, the OTP layout stays visible so the user can retry. isOtpSent
                // stays 1, so the next response is again handled as a verify.
                Toast.makeText(HavingProblemActivity.this, "Please Enter Vaild OTP", Toast.LENGTH_LONG).show();
                ll_linking_email.setVisibility(View.GONE);
                ll_linking_phone.setVisibility(View.GONE);
                ll_send_otp.setVisibility(View.GONE);
                ll_linking_otp.setVisibility(View.VISIBLE);
                ll_verify_otp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns false for empty text or text that does not match the platform email pattern, and
     * shows the hint toast as a side effect.
     */
    public boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target) || !Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            Toast.makeText(this, getResources().getString(R.string.linking_note), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the device record sent with both requests. It uses the ANDROID_ID setting as the
     * unique id, manufacturer plus model as the name, the SDK level as the OS version, and a fixed
     * version string.
     */
    private Device getDeviceInfo() {
        String m_androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        String dev_name = Build.MANUFACTURER + " " + Build.MODEL;
        Device oDevice = new Device();
        oDevice.setUniqueId(m_androidId);
        oDevice.setVersion("3.20.10720");
        oDevice.setOsVersion(Build.VERSION.SDK_INT);
        oDevice.setDeviceName(dev_name);
        // The push token is attached only when the session holds one; otherwise the Device keeps
        // whatever default its token field has.
        if (sessionManager.getKeyGcmToken() != null) {
            oDevice.setToken(DriverModel.filterNullValue(sessionManager.getKeyGcmToken()));
        }
        return oDevice;
    }


}
