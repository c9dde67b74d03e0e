/*
 * Lets a vendor ask support for a call back and cancel a pending one. On start it posts a status
 * query: if the server reports an active request (active == 1), the form is hidden and the success
 * dialog shows the existing follow-up; otherwise the form is shown. Submitting builds a CallMeBack
 * from the entered or profile number and posts it, and the success dialog's link posts a cancel.
 * All three requests share one VolleyVendorClient, whose raw data must be set before each request
 * is queued because every request reads its body from it.
 */
package com.cydetia.help.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.CallMeBack;
import gozo.com.common.Phone;
import gozo.com.driver.Driver;
import gozo.com.util.DataParser;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.lang.reflect.Type;
import java.util.Map;

import ly.count.android.sdk.Countly;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class CallMeBackActivity extends BaseActivity {

    protected static final int DATE_DIALOG_ID = 999;
    protected static final int DATE_DIALOG_ID1 = 998;
    Button btn_addnumber, btn_callmeback;
    TextView tvvendorname, tv_phn, tvemail;
    EditText et_phn, et_phnnew, etcomment, etbookingid;
    LinearLayout llnewContact, ll_callbackform;

    protected SessionManager userSession;
    /**
     * Suffix for the error codes shown to the user. It is 0 until submitContact or a failed status
     * request sets it to 1, so a bad reply to the first status check reads VND-CMBA-F0 and one
     * after a submit reads VND-CMBA-F1.
     */
    private int drvflag;
    TextView header_tv_title;
    boolean isValidationSuccess = false;
    private RequestQueue requestQueue = null;
    /**
     * Refreshed from oHttpVendorClient before every request. The volleyReqHandler methods take the
     * host URL and request queue from it, so it must be set before any of them is called.
     */
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Each handler overwrites this with its newest request, so only the latest request stays
     * referenced.
     */
    private JsonObjectRequest jsonObjectRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard from opening on its own when a text field takes focus at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().hide();
        // The drawer supplies the content view, so every findViewById below works only after
        // setContentView runs on the drawer.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.callmeback_alert);
        mMenuDrawer.setMenuView(R.layout.activity_menu);


        // Drop debug-level events before they are sent
        SentryAndroid.init(this, options ->

                options.setBeforeSend((event, hint) -> {
                    if (SentryLevel.DEBUG.equals(event.getLevel())) {
                        return null;
                    } else {
                        return event;
                    }
                }));

        Countly.onCreate(this);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        oHttpVendorClient = new VolleyVendorClient(this);


        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(" Request Call Back ");

        menubar.setOnTouchListener(new OnTouchListener() {
            // Returning true consumes the whole gesture, so openMenu runs for each event of the
            // touch, not only on release.
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus; the resulting
                    // NullPointerException is caught here, so only the keyboard hide is skipped
                    // while the menu is already open.
                    inputManager.hideSoftInputFromWindow(
                            CallMeBackActivity.this.getCurrentFocus().getWindowToken(),
                            0);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        oHttpVendorClient = new VolleyVendorClient(this);
        // initializeViews must run before the listeners below are attached and before the status
        // reply arrives, because both use the views it looks up.
        initializeViews();
        initBase(this);
        vollyhandlerChkStatus();

        btn_addnumber.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llnewContact.setVisibility(View.VISIBLE);
                // Disabling the button makes revealing the extra number field a one-time action
                // for this screen instance.
                btn_addnumber.setEnabled(false);
            }
        });

        btn_callmeback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallMeBack callMeback = new CallMeBack();
                // Prefer the newly entered number, fall back to the profile number
                if (!et_phnnew.getText().toString().trim().equalsIgnoreCase("")) {
                    Phone phone = new Phone();
                    // The code is always 91 for both sources; only the digits come from the UI,
                    // trimmed of surrounding spaces.
                    phone.setCode(91);
                    phone.setNumber(et_phnnew.getText().toString().trim());
                    callMeback.setPhone(phone);
                } else if (!tv_phn.getText().toString().trim().equalsIgnoreCase("")) {
                    Phone phone = new Phone();
                    phone.setCode(91);
                    phone.setNumber(tv_phn.getText().toString().trim());
                    callMeback.setPhone(phone);
                } else {
                    // With both number fields blank, nothing is sent and the user is only
                    // prompted.
                    Toast.makeText(CallMeBackActivity.this, "Please enter your number", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A blank comment leaves desc untouched instead of setting it to an empty string.
                if (!etcomment.getText().toString().trim().equalsIgnoreCase("")) {
                    callMeback.setDesc(etcomment.getText().toString().trim());
                }

                callMeback.setIsfollowup(1);

                submitContact(callMeback);
            }
        });
    }

    /**
     * Asks the server whether a call-back request is already pending. The body is a CallMeBack
     * carrying only scqType 4, serialized with Gson and stored in the vendor client before the
     * request is built. When offline, only a toast appears and the form keeps the visibility set
     * by its layout.
     */
    private void vollyhandlerChkStatus() {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            CallMeBack callmeback = new CallMeBack();
            callmeback.setScqType(4);
            String strJsonbody2 = new Gson().toJson(callmeback);
            oHttpVendorClient.setRawData(strJsonbody2);
            volleyReqHandlerStatus("vendor/contact/checkCMBStatus_v1", Request.Method.POST);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Records an analytics event, sets drvflag to 1 for later error codes, then posts the
     * serialized request to storeCMB. When offline, it only shows a toast and nothing is stored.
     */
    private void submitContact(CallMeBack callBack) {
        Countly.sharedInstance().recordEvent("GozoVendor event add driver 1");
        drvflag = 1;
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            String strJsonbody2 = new Gson().toJson(callBack);
            oHttpVendorClient.setRawData(strJsonbody2);
            volleyReqHandler("vendor/contact/storeCMB", Request.Method.POST);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a spinner, posts the query to the vendor host and sets the form's visibility from the
     * reply. Both listeners close the spinner first, so it is dismissed on success and on network
     * error alike.
     */
    void volleyReqHandlerStatus(String query, int methodGet) {

        ProgressDialogClass.DialogShow_Spin(CallMeBackActivity.this, getResources()
                .getString(R.string.loading));

        String hostUrl = oHttpEIClient.getHostUrl(methodGet, query);
        jsonObjectRequest = new JsonObjectRequest(methodGet, hostUrl,
                null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                DataParser<CallMeBack> dataParser;
                Gson gson = new Gson();
                // The TypeToken keeps the generic CallMeBack type for Gson; a raw DataParser class
                // would leave the data as a generic map.
                Type type = new TypeToken<DataParser<CallMeBack>>() {
                }.getType();
                dataParser = gson.fromJson(response.toString(), type);
                if (dataParser != null) {
                    if (dataParser.isSuccess()) {

                        CallMeBack callback = dataParser.getData();
                        // active == 1 means a request is pending, so the form is hidden and the
                        // dialog shows its follow-up id and wait time. Any other value, or an
                        // unsuccessful reply, shows the form so a new request can be made.
                        if (dataParser.getData().getActive() == 1) {
                            ll_callbackform.setVisibility(View.GONE);
                            showCustomDialogOnSuccessCallMeBack(dataParser.getMessage(), callback);
                        } else {
                            ll_callbackform.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_callbackform.setVisibility(View.VISIBLE);
                    }

                } else {
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "VND-CMBA-F" + drvflag);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    // drvflag is set before the code is built, so a network failure here always
                    // reads VND-CMBA-NW1.
                    drvflag = 1;
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "VND-CMBA-NW" + drvflag);

                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = oHttpVendorClient.getHeader();
                return headers;
            }

            @Override
            public byte[] getBody() {
                // Volley calls getBody when it sends the request, so the body is whatever the
                // vendor client returns at that moment. This override takes the place of the null
                // body passed to the constructor.
                return oHttpVendorClient.getRawData();
            }
        };


        // The queue is fetched for each request using the client certificate and host URL, and the
        // request is queued only after its retry policy is set.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Same request plumbing as volleyReqHandlerStatus, but for a submit. Success opens the
     * follow-up dialog, and a refusal shows the server's message in the fail dialog. A null parse
     * result shows VND-CMBA-F1, because submitContact has already set drvflag to 1.
     */
    void volleyReqHandler(String query, int methodGet) {

        ProgressDialogClass.DialogShow_Spin(CallMeBackActivity.this, getResources()
                .getString(R.string.loading));

        String hostUrl = oHttpEIClient.getHostUrl(methodGet, query);
        jsonObjectRequest = new JsonObjectRequest(methodGet, hostUrl,
                null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                DataParser<CallMeBack> dataParser;
                Gson gson = new Gson();
                Type type = new TypeToken<DataParser<CallMeBack>>() {
                }.getType();
                dataParser = gson.fromJson(response.toString(), type);
                if (dataParser != null) {
                    if (dataParser.isSuccess()) {
                        CallMeBack callback = dataParser.getData();
                        showCustomDialogOnSuccessCallMeBack(dataParser.getMessage(), callback);
                    } else {
                        showCustomDialogOnFail(dataParser.getMessage());
                    }
                } else {
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "VND-CMBA-F" + drvflag);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "VND-CMBA-NW" + drvflag);

                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = oHttpVendorClient.getHeader();
                return headers;
            }

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };


        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Looks up the form views and fills in name, email and phone from the saved session. tv_phn
     * then serves as the fallback number when the new-number field is left blank.
     */
    private void initializeViews() {
        etbookingid = findViewById(R.id.etbookingid);
        tv_phn = findViewById(R.id.tv_phn);
        et_phnnew = findViewById(R.id.et_phnnew);
        etcomment = findViewById(R.id.etcomment);
        tvemail = findViewById(R.id.tvemail);
        tvvendorname = findViewById(R.id.tvvendorname);
        userSession = new SessionManager(CallMeBackActivity.this);
        tvvendorname.setText(userSession.getName());
        tvemail.setText(userSession.getEmail());
        tv_phn.setText(userSession.getPhone());

        llnewContact = findViewById(R.id.llnewContact);
        btn_addnumber = findViewById(R.id.btn_addnumber);
        btn_callmeback = findViewById(R.id.btn_callmeback);
        ll_callbackform = findViewById(R.id.ll_callbackform);

    }

    /**
     * Shows a non-cancelable dialog for a pending request, both after a submit and when the status
     * check finds one. OK leaves through onBackPressed to the home screen, while the link cancels
     * the request by its follow-up id.
     */
    private void showCustomDialogOnSuccessCallMeBack(String message, CallMeBack callbck) {


        //before inflating the custom alert dialog layout, we will get the current activity viewgroup
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml
        View dialogView = LayoutInflater.from(this).inflate(R.layout.call_back_success_dialog, viewGroup, false);
        //now we have a reference to the views
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView title = (TextView) dialogView.findViewById(R.id.txttitle);
        TextView link = dialogView.findViewById(R.id.txt_Link);
        TextView txtRefID = dialogView.findViewById(R.id.txt_refid);
        TextView txttime = (TextView) dialogView.findViewById(R.id.txt_waittime);


        // String concatenation prints a null follow-up id as the text null.
        txtRefID.setText("Followup Id : " + callbck.getFollowupId());
        txttime.setText("Waiting Time : " + callbck.getWaitTime() + " min");
        title.setText("Request for Call Back");
        TextView messageText = dialogView.findViewById(R.id.txt_Message);
        messageText.setText(message);

        //now lets create our AlertDialog builder.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Without cancel, back presses and outside taps do nothing, so the dialog closes only
        // through OK or the link.
        alertDialog.setCancelable(false);
        buttonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                onBackPressed();
            }
        });

        // The link cancels the pending call back request
        link.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (oHttpVendorClient.isConnected()) {
                    CallMeBack callmeback = new CallMeBack();
                    // Integer.parseInt throws NumberFormatException if the follow-up id is null or
                    // not a decimal integer. With id 123, for example, the body carries scqId 123.
                    callmeback.setScqId(Integer.parseInt(callbck.getFollowupId()));
                    String strJsonbody = new Gson().toJson(callmeback);
                    // The HTTP instance and raw data are refreshed before volleyReqHandlercancel,
                    // which reads both when it builds and sends the request.
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    oHttpVendorClient.setRawData(strJsonbody);
                    volleyReqHandlercancel("vendor/contact/cancelCMB_v1", Request.Method.POST);
                } else {
                    Toast.makeText(CallMeBackActivity.this, getResources().
                            getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Posts the cancel and reports the result: success opens the restart dialog and a refusal
     * opens the fail dialog. The reply is parsed as DataParser<Driver>, but only its success flag
     * and message are read. A null parse reports VND-ADRVA-F and a network error VND-CMBA-NW, each
     * followed by drvflag.
     */
    void volleyReqHandlercancel(String query, int methodGet) {

        ProgressDialogClass.DialogShow_Spin(CallMeBackActivity.this, getResources()
                .getString(R.string.loading));

        String hostUrl = oHttpEIClient.getHostUrl(methodGet, query);
        jsonObjectRequest = new JsonObjectRequest(methodGet, hostUrl,
                null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                DataParser<Driver> dataParser;
                Gson gson = new Gson();
                Type type = new TypeToken<DataParser<Driver>>() {
                }.getType();
                dataParser = gson.fromJson(response.toString(), type);
                if (dataParser != null) {
                    if (dataParser.isSuccess()) {
                        showCustomDialogOnSuccess(dataParser.getMessage());
                    } else {
                        showCustomDialogOnFail(dataParser.getMessage());
                    }
                } else {
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "VND-ADRVA-F" + drvflag);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(CallMeBackActivity.this, "Error", "VND-CMBA-NW" + drvflag);

                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = oHttpVendorClient.getHeader();
                return headers;
            }

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };


        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Shows the server's message in a non-cancelable dialog. OK only dismisses it and leaves the
     * screen as it was, so the user can retry.
     */
    private void showCustomDialogOnFail(String message) {


        //before inflating the custom alert dialog layout, we will get the current activity viewgroup
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_fail_dialog, viewGroup, false);
        //now we have a reference to the views
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView uploadfailed = dialogView.findViewById(R.id.tv_drv_add_fail);
        uploadfailed.setText(message);
        //now lets create our AlertDialog builder.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.setCancelable(false);
        buttonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // After the superclass handles back, HomeActivity is started and this activity finishes.
        // Leaving this screen, including through OK in the pending-request dialog, therefore lands
        // on the home screen.
        super.onBackPressed();
        // Go to Dash Board
        Intent inte = new Intent(CallMeBackActivity.this, HomeActivity.class);
        startActivity(inte);
        finish();
    }

    /**
     * Confirms a cancel. OK restarts this activity from its own intent, so onCreate runs the
     * status check again and the form's visibility follows the new reply.
     */
    private void showCustomDialogOnSuccess(String message) {


        //before inflating the custom alert dialog layout, we will get the current activity viewgroup
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_success_dialog, viewGroup, false);
        //now we have a reference to the views
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView uploadfailed = dialogView.findViewById(R.id.tv_drv_add_success);
        uploadfailed.setText(message);
        //now lets create our AlertDialog builder.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.setCancelable(false);
        // Restart this activity without animation
        buttonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = getIntent();
                // Zero transitions around finish and startActivity, together with
                // FLAG_ACTIVITY_NO_ANIMATION, let the restart happen without a visible close or
                // open animation.
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

}
