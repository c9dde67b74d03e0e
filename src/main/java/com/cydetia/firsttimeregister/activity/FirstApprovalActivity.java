/*
 * Shows a vendor's onboarding checklist, fetched from the server for the vendor id stored in the
 * session: agreement, documents, cab, driver and, for businesses, a licence. When connected,
 * onCreate sets the vnd_id parameter and sends a GET to status_details. processFinish stores the
 * returned status flags in fields, sets read-only checkboxes and moves on to HomeActivity once all
 * required flags are 1. The same flags guard each row's click listener: a row opens its completion
 * screen only while its flag is 0, and this activity finishes after launching it. Back must be
 * pressed twice within two seconds to leave.
 */
package com.cydetia.firsttimeregister.activity;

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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.driver.activity.AddNewDriverActivity;
import com.cydetia.driver.activity.DriverListActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vehicle.activity.AddNewCabActivity;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.R;
import com.cydetia.vendorProfile.activity.ProfileActivityNew;

import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.Map;

import org.json.JSONObject;

public class FirstApprovalActivity extends Activity {

    LinearLayout ll_signAgreement,ll_adddriver,ll_addcar,ll_signVendorupload,ll_lic;
    private RequestQueue requestQueue=null;
    private HttpEIClient oHttpEIClient=null ;
    VolleyVendorClient oHttpVendorClient=null ;
    private StringRequest stringRequest=null;
    CheckBox cb_venagreement, cb_addcab, cb_adddrv, cb_doc,cb_lic;
    /**
     * Status flags from the server, where 1 means complete. They stay 0 until a successful
     * response arrives, so until then every row listener is active.
     */
    private int is_agmt,is_doc,is_car,is_driver,is_bussiness,is_memo_licence;
    private String is_message;
    LinearLayout ll_cbagree,ll_cbdoc,ll_cbcab,ll_cbdrv,ll_business;
    /**
     * The first back press sets this, and a delayed runnable sets it back to false two seconds
     * later.
     */
    Boolean double_back_pressed = false;
    private SessionManager userSession;
    private String vnd_id;
    int firstappflag=1;
    TextView tvmsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.first_approval_layout);
        initialiseView();
        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                } else {
                    return event;
                }
            });
        });

         // The request is sent only when connected. Otherwise the flags stay 0 and no checkbox
         // state is set.
         if (oHttpVendorClient.isConnected()){
              firstappflag=1;
              oHttpEIClient=oHttpVendorClient.getHttpInstance();
              // vnd_id goes into the client's shared parameter map before the request is built,
              // because getParams below returns that map.
              oHttpVendorClient.setParam("vnd_id",vnd_id);
              volleyRequest("vendor/users/status_details",Request.Method.GET);
         }
         // Both agreement rows, this one and ll_cbagree, open DigitalAgreementActivity. This row
         // passes approve_first_flag as the text "is_agmt"; ll_cbagree passes the int flag.
         ll_signAgreement.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(is_agmt==0) {
                     Intent intent = new Intent(FirstApprovalActivity.this, DigitalAgreementActivity.class);
                     intent.putExtra("approve_first_flag", "is_agmt");
                     startActivity(intent);
                     finish();
                 }
             }
         });
         ll_signVendorupload.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(is_doc==0) {
                     Intent i = new Intent(FirstApprovalActivity.this, ProfileActivityNew.class);
                     i.putExtra("approve_first_flag", "is_doc");
                     startActivity(i);
                     finish();
                 }
             }
         });
         // The cab row opens the vehicle list, while ll_cbcab below opens AddNewCabActivity
         // directly. The driver rows likewise open the driver list or AddNewDriverActivity.
         ll_addcar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(is_car==0) {
                     Intent intent = new Intent(FirstApprovalActivity.this, VehicleListActivity.class);
                     intent.putExtra("approve_first_flag",is_car);
                     intent.putExtra("add_cab", "add_cab");
                     startActivity(intent);
                     finish();
                 }
             }
         });
         ll_adddriver.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(is_driver==0) {
                     Intent intent = new Intent(FirstApprovalActivity.this, DriverListActivity.class);
                     intent.putExtra("approve_first_flag",is_driver);
                     intent.putExtra("add_driver", "add_driver");
                     startActivity(intent);
                     finish();
                 }
             }
         });
        ll_cbagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_agmt==0) {
                    Intent intent = new Intent(FirstApprovalActivity.this, DigitalAgreementActivity.class);
                    intent.putExtra("approve_first_flag",is_agmt);
                    startActivity(intent);
                    finish();
                }
            }
        });
        ll_cbdoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_doc==0) {
                    Intent i = new Intent(FirstApprovalActivity.this, ProfileActivityNew.class);
                    i.putExtra("approve_first_flag","is_doc");
                    startActivity(i);
                    finish();
                }
            }
        });
        ll_cbcab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_car==0) {
                    Intent intent = new Intent(FirstApprovalActivity.this, AddNewCabActivity.class);
                    intent.putExtra("approve_first_flag",is_car);
                    intent.putExtra("add_cab", "add_cab");
                    startActivity(intent);
                    finish();
                }
            }
        });
        ll_cbdrv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_driver==0) {
                    Intent intent = new Intent(FirstApprovalActivity.this, AddNewDriverActivity.class);
                    intent.putExtra("approve_first_flag",is_driver);
                    intent.putExtra("add_driver", "add_driver");
                    startActivity(intent);
                    finish();
                }
            }
        });
        // This row is guarded by is_memo_licence, not is_bussiness. It opens the profile screen
        // with an approve_memo extra.
        ll_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_memo_licence==0) {
                    Intent i = new Intent(FirstApprovalActivity.this, ProfileActivityNew.class);
                    i.putExtra("approve_memo","approve_memo");
                    startActivity(i);
                    finish();
                }

            }
        });
    }
    private void initialiseView(){
        ll_signAgreement=(LinearLayout)findViewById(R.id.ll_signAgreement);
        ll_signVendorupload=(LinearLayout)findViewById(R.id.ll_signVendorupload);
        ll_addcar=(LinearLayout)findViewById(R.id.ll_addcar);
        ll_adddriver=(LinearLayout)findViewById(R.id.ll_adddriver);
        ll_lic=(LinearLayout)findViewById(R.id.ll_lic);
        cb_adddrv=(CheckBox)findViewById(R.id.cb_adddrv);
        cb_addcab=(CheckBox)findViewById(R.id.cb_addcab);
        cb_venagreement=(CheckBox)findViewById(R.id.cb_venagreement);
        cb_doc=(CheckBox)findViewById(R.id.cb_doc);
        cb_lic=(CheckBox)findViewById(R.id.cb_lic);
        ll_cbagree=(LinearLayout)findViewById(R.id.ll_cbagree);
        ll_cbdoc=(LinearLayout)findViewById(R.id.ll_cbdoc);
        ll_cbdrv=(LinearLayout)findViewById(R.id.ll_cbdrv);
        ll_cbcab=(LinearLayout)findViewById(R.id.ll_cbcab);
        ll_business=(LinearLayout)findViewById(R.id.ll_business);
        tvmsg=(TextView)findViewById(R.id.tvmsg);
        tvmsg.setVisibility(View.GONE);
        oHttpVendorClient=new VolleyVendorClient(this);
        userSession = new SessionManager(this);
        // The vendor id from the session is stored as text for the request parameter.
        vnd_id = String.valueOf(userSession.getVnd_id());

    }

    /**
     * A first press sets the flag and shows a toast. A second press while the flag is still set
     * calls super, starts the home-screen intent and finishes. Every press schedules its own 2000
     * ms reset. For example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only
     * show the toast again.
     */
    @Override
    public void onBackPressed() {

        if (double_back_pressed) {
            super.onBackPressed();
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
            finish();
        } else {
            double_back_pressed = true;
            Toast.makeText(this,"Please click BACK again to exit",Toast.LENGTH_SHORT).show();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                double_back_pressed = false;
            }
        }, 2000);
    }

    /**
     * Shows a spinner, builds the host URL and sends a string request with the client's params and
     * headers. The raw reply goes to processFinish, which ends the spinner itself. On error the
     * spinner is ended here and code SE-01 is reported.
     */
    private void volleyRequest(final String url, int methodType) {
        ProgressDialogClass.DialogShow_Spin(this,"Loading...");
        String hostUrl = oHttpEIClient.getHostUrl(methodType,url);
        stringRequest = new StringRequest(methodType, hostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                processFinish(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.exceptionProcessWithErrorCode(FirstApprovalActivity.this,error,"VND-APPROVAL-SE-01");

            }
        }){
            // Volley reads getParams only when it builds a request body, and it builds none for
            // this GET.
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params =oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = oHttpVendorClient.getHeader();
                return headers;
            }
        };
        requestQueue=oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),hostUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    private void processFinish(String s) {
        ProgressDialogClass.DialogEnd();

        // Expects a "success" value and a "message" object. success is read as text and compared
        // to "true" ignoring case, so any other value leaves the screen unchanged with the spinner
        // already closed. A missing key or a non-integer flag throws JSONException and shows the
        // FN01 alert, keeping any flags read before the failure.
        try {
            JSONObject jsonObject = new JSONObject(s);

            String success = jsonObject.getString("success");

            if (success.equalsIgnoreCase("true")){

                JSONObject object = jsonObject.getJSONObject("message");
                is_agmt =object.getInt("is_agmt");
                is_doc=object.getInt("is_doc");
                is_car=object.getInt("is_car");
                is_driver=object.getInt("is_driver");
                is_message=object.getString("is_message");
                is_bussiness=object.getInt("is_bussiness");
                is_memo_licence=object.getInt("is_memo_licence");

                // filterNullValue turns both null and the literal text "null" into an empty
                // string, so the message view stays hidden in either case.
                if (!filterNullValue(is_message).equalsIgnoreCase("")){
                    tvmsg.setText(is_message);
                    tvmsg.setVisibility(View.VISIBLE);
                }

                // Each checkbox mirrors its flag and is made non-clickable in both branches, so
                // the boxes are for display only. Progress changes only through the row listeners.
                if (is_agmt==1){
                    cb_venagreement.setChecked(true);
                    cb_venagreement.setClickable(false);
                }
                else
                 {
                    cb_venagreement.setChecked(false);
                    cb_venagreement.setClickable(false);

                    }
                if (is_doc==1){
                    cb_doc.setChecked(true);
                    cb_doc.setClickable(false);
                }
                else
                {
                    cb_doc.setChecked(false);
                    cb_doc.setClickable(false);
                }
                if (is_car==1){
                    cb_addcab.setChecked(true);
                    cb_addcab.setClickable(false);
                }
                else
                {
                    cb_addcab.setChecked(false);
                    cb_addcab.setClickable(false);

                    }
                if (is_driver==1){
                    cb_adddrv.setChecked(true);
                    cb_adddrv.setClickable(false);

                }
                else
                {
                    cb_adddrv.setChecked(false);
                    cb_adddrv.setClickable(false);

                }

                // The licence row shows only for a business vendor (is_bussiness == 1).
                if (is_bussiness==1){
                    ll_lic.setVisibility(View.VISIBLE);
                    if (is_memo_licence==1){
                        cb_lic.setChecked(true);
                        cb_lic.setClickable(false);

                    }
                    else
                    {
                        cb_lic.setChecked(false);
                        cb_lic.setClickable(false);
                    }

                } else {
                    ll_lic.setVisibility(View.GONE);
                }

                // Leaving for HomeActivity also needs is_memo_licence == 1, whatever is_bussiness
                // is. For example, agreement, documents, car and driver all at 1 with the licence
                // flag at 0 keeps the vendor on this screen.
                if (is_agmt==1 && is_doc==1 && is_car==1 && is_driver==1 && is_memo_licence==1) {
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogClass.getAlertErrorCode(this,"parsing error while handling first approval page  response","VND-APPROVAL-FN01");

        }
    }
    /**
     * Returns txt unchanged unless it is null or equals "null" in any case, in which case it
     * returns an empty string. For example, "NULL" gives "" and "Pending" stays "Pending".
     */
    public String filterNullValue(String txt) {
        if (txt != null) {
            if (!txt.equalsIgnoreCase("null")) {
                return txt;
            }
        }
        return "";
    }
}
