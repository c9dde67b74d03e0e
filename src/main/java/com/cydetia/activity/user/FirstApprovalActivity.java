/*
 * Shows a vendor's onboarding checklist and routes to the screen that completes each step:
 * agreement, documents, a cab, a driver, and a licence row for business accounts. onCreate
 * initialises views and, when connected, requests vendor/users/status_details. processFinish
 * copies the reply's integer flags into the is_* fields, ticks the checkboxes and reveals any
 * server message. Each row's click handler checks its flag and navigates only while that flag is
 * 0, finishing this activity. When all five reported flags are 1 the user goes straight to
 * HomeActivity.
 */
package com.cydetia.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.user.profile.ProfileActivityNew;
import com.cydetia.driver.activity.AddNewDriverActivity;
import com.cydetia.driver.activity.DriverListActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vehicle.activity.AddNewCabActivity;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.R;

import java.util.Map;

import org.json.JSONObject;

public class FirstApprovalActivity extends Activity {
    LinearLayout ll_signAgreement, ll_signVendorupload, ll_addcar, ll_adddriver,ll_lic;
    CheckBox cb_venagreement, cb_doc, cb_addcab, cb_adddrv,cb_lic;
    LinearLayout ll_cbagree, ll_cbdoc, ll_cbdrv, ll_cbcab,ll_business;
    /**
     * Completion flags where 1 means done; they start at 0, so rows tapped before the status reply
     * arrives still navigate.
     */
    private int is_agmt = 0, is_doc = 0, is_car = 0, is_driver = 0,is_memo_licence=0,is_bussiness=0;
    private String is_message;
    private SessionManager userSession;
    private String vnd_id;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    TextView tvmsg;
    /**
     * Armed by the first back press and cleared two seconds later by a delayed Handler post.
     */
    Boolean double_back_pressed = false;
    int firstappflag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // GLogger is initialised before any code below can log through it.
        GLogger.init(this);
        setContentView(R.layout.first_approval_layout);
        // initialiseView must run first: it creates oHttpVendorClient, which the connectivity
        // check below calls.
        initialiseView();
        //Implement if internet connected
        if (oHttpVendorClient.isConnected()) {
            firstappflag = 1;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // The body comes from AppData.requestofStatusDetails and is stored under "data";
            // method 0 is Volley's GET.
            String jsonObject = AppData.requestofStatusDetails(this);
            oHttpVendorClient.setParam("data", jsonObject);
            volleyRequest("vendor/users/status_details", 0);
        }

        // The agreement row and its checkbox row both open DigitalAgreementActivity; this one
        // passes the extra as the text "is_agmt".
        ll_signAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_agmt == 0) {
                    Intent i = new Intent(FirstApprovalActivity.this, DigitalAgreementActivity.class);
                    i.putExtra("approve_first_flag", "is_agmt");
                    startActivity(i);
                    finish();
                }

            }
        });
        ll_signVendorupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_doc == 0) {
                    Intent i = new Intent(FirstApprovalActivity.this, ProfileActivityNew.class);
                    i.putExtra("approve_first_flag", "is_doc");
                    startActivity(i);
                    finish();
                }
            }
        });

        // The cab row opens the vehicle list with an add_cab marker, while its checkbox row opens
        // AddNewCabActivity directly; the driver pair follows the same split.
        ll_addcar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (is_car == 0) {
                    Intent vl = new Intent(FirstApprovalActivity.this, VehicleListActivity.class);
                    vl.putExtra("approve_first_flag", is_car);
                    vl.putExtra("add_cab", "add_cab");
                    startActivity(vl);
                    finish();
                }

            }
        });
        ll_adddriver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (is_driver == 0) {
                    Intent driv = new Intent(FirstApprovalActivity.this, DriverListActivity.class);
                    driv.putExtra("approve_first_flag", is_driver);
                    driv.putExtra("add_driver", "add_driver");
                    startActivity(driv);
                    finish();
                }

            }
        });
        ll_cbagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_agmt == 0) {
                    Intent agg = new Intent(FirstApprovalActivity.this, DigitalAgreementActivity.class);
                    agg.putExtra("approve_first_flag", is_agmt);
                    startActivity(agg);
                    finish();
                }
            }
        });
        ll_cbdoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_doc == 0) {
                    Intent doc = new Intent(FirstApprovalActivity.this, ProfileActivityNew.class);
                    doc.putExtra("approve_first_flag", "is_doc");
                    startActivity(doc);
                    finish();
                }
            }
        });
        ll_cbcab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_car == 0) {
                    Intent cb = new Intent(FirstApprovalActivity.this, AddNewCabActivity.class);
                    cb.putExtra("approve_first_flag", is_car);
                    cb.putExtra("add_cab", "add_cab");
                    startActivity(cb);
                    finish();
                }
            }
        });
        ll_cbdrv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (is_driver == 0) {
                    Intent dr = new Intent(FirstApprovalActivity.this, AddNewDriverActivity.class);
                    dr.putExtra("approve_first_flag", is_driver);
                    dr.putExtra("add_driver", "add_driver");
                    startActivity(dr);
                    finish();
                }

            }
        });
        // The business licence row sends an approve_memo marker to the profile screen instead of
        // an approve_first_flag extra.
        ll_business.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (is_memo_licence == 0) {
                    Intent i = new Intent(FirstApprovalActivity.this, ProfileActivityNew.class);
                    i.putExtra("approve_memo", "approve_memo");
                    startActivity(i);
                    finish();
                }
            }
        });

    }



    /**
     * initialise view
     */
    private void initialiseView() {
        ll_signAgreement = (LinearLayout) findViewById(R.id.ll_signAgreement);
        ll_signVendorupload = (LinearLayout) findViewById(R.id.ll_signVendorupload);
        ll_addcar = (LinearLayout) findViewById(R.id.ll_addcar);
        ll_adddriver = (LinearLayout) findViewById(R.id.ll_adddriver);
        ll_lic=(LinearLayout)findViewById(R.id.ll_lic);
        cb_adddrv = (CheckBox) findViewById(R.id.cb_adddrv);
        cb_addcab = (CheckBox) findViewById(R.id.cb_addcab);
        cb_venagreement = (CheckBox) findViewById(R.id.cb_venagreement);
        cb_doc = (CheckBox) findViewById(R.id.cb_doc);
        cb_lic=(CheckBox)findViewById(R.id.cb_lic);
        ll_cbagree = (LinearLayout) findViewById(R.id.ll_cbagree);
        ll_cbdoc = (LinearLayout) findViewById(R.id.ll_cbdoc);
        ll_cbdrv = (LinearLayout) findViewById(R.id.ll_cbdrv);
        ll_cbcab = (LinearLayout) findViewById(R.id.ll_cbcab);
        ll_business=(LinearLayout)findViewById(R.id.ll_business);
        tvmsg = (TextView)findViewById(R.id.tvmsg);
        tvmsg.setVisibility(View.GONE);


        // The network client and session are created here so they exist before onCreate's
        // connectivity check; vnd_id holds the session's vendor id as text.
        oHttpVendorClient = new VolleyVendorClient(this);
        userSession = new SessionManager(this);
        vnd_id = String.valueOf(userSession.getVnd_id());

    }
    @Override
    public void onBackPressed() {
        // A second press inside the two-second window passes back to the platform, launches the
        // home screen as a new task and finishes this activity.
        if (double_back_pressed) {
            super.onBackPressed();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            double_back_pressed = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        }
        // Posted on every press, so the flag is cleared two seconds after the most recent press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                double_back_pressed = false;
            }
        }, 2000);
    }


    /**
     * Sends the request to the given uri using Volley
     * and passes the response to processFinish.
     */
    private void volleyRequest(final String _uri, int method) {
        // Only the success path is delegated to processFinish; a network error dismisses the
        // spinner and reports through the shared helper with the VND-APPROVAL-SE-01 code.
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String httpUrl = oHttpEIClient.getHostUrl(method,_uri);
        stringRequest = new StringRequest(method, httpUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                processFinish(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.exceptionProcessWithErrorCode(FirstApprovalActivity.this, error,"VND-APPROVAL-SE-01");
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
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),httpUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Handles the status details response and updates
     * the approval checklist.
     */
    private void processFinish(String output) {
        // The spinner is dismissed before parsing so it closes even when the reply is malformed.
        ProgressDialogClass.DialogEnd();
        try {
            JSONObject jsonObject = new JSONObject(output);
            // Any missing key or non-integer flag throws and is shown as a parsing error alert; a
            // "success" value other than true leaves the checklist unchanged.
            String strStatus = jsonObject.getString("success");
            if (strStatus.equalsIgnoreCase("true")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("message");
                is_agmt = jsonObject1.getInt("is_agmt");
                is_doc = jsonObject1.getInt("is_doc");
                is_car = jsonObject1.getInt("is_car");
                is_driver = jsonObject1.getInt("is_driver");
                is_message = jsonObject1.getString("is_message");
                is_bussiness=jsonObject1.getInt("is_bussiness");
                is_memo_licence=jsonObject1.getInt("is_memo_licence");

                // Example: a JSON null message comes back from getString as the text "null",
                // filterNullValue turns it into "" and tvmsg stays hidden.
                if (!filterNullValue(is_message).equalsIgnoreCase("")) {
                    tvmsg.setText(is_message);
                    tvmsg.setVisibility(View.VISIBLE);
                }

                // Each checkbox mirrors its flag and is made unclickable in both branches, so only
                // the server's state is shown and the user cannot toggle it.
                if (is_agmt == 1) {
                    cb_venagreement.setChecked(true);
                    cb_venagreement.setClickable(false);
                } else {
                    cb_venagreement.setChecked(false);
                    cb_venagreement.setClickable(false);
                }
                if (is_doc == 1) {
                    cb_doc.setChecked(true);
                    cb_doc.setClickable(false);
                } else {
                    cb_doc.setChecked(false);
                    cb_doc.setClickable(false);
                }
                if (is_car == 1) {
                    cb_addcab.setChecked(true);
                    cb_addcab.setClickable(false);
                } else {
                    cb_addcab.setChecked(false);
                    cb_addcab.setClickable(false);
                }
                if (is_driver == 1) {
                    cb_adddrv.setChecked(true);
                    cb_adddrv.setClickable(false);
                } else {
                    cb_adddrv.setChecked(false);
                    cb_adddrv.setClickable(false);
                }
                //check for business
                if(is_bussiness==1){
                    ll_lic.setVisibility(View.VISIBLE);
                    if(is_memo_licence==1){
                        cb_lic.setChecked(true);
                        cb_lic.setClickable(false);
                    }else{
                        cb_lic.setChecked(false);
                        cb_lic.setClickable(false);
                    }
                }else{
                    ll_lic.setVisibility(View.GONE);
                }

                // All five flags, including is_memo_licence, must be 1; for example agreement,
                // documents, cab and driver at 1 with licence 0 keep the user on this screen.
                if (is_agmt == 1 && is_doc == 1 && is_car == 1 && is_driver == 1 && is_memo_licence==1) {
                    Intent ag = new Intent(this, HomeActivity.class);
                    startActivity(ag);
                    finish();
                }
            }
        } catch (Exception jsonException) {
            ProgressDialogClass.getAlertErrorCode(this,"parsing error while handling first approval page  response","VND-APPROVAL-FN01");
            GLogger.error(jsonException);
        }
    }
    /**
     * Maps null or the text "null" in any letter case to an empty string and returns any other
     * value unchanged.
     */
    public String filterNullValue(String variable) {
        if (variable == null || variable.equalsIgnoreCase("null")) {
            variable = "";
        }
        return variable;
    }
}
