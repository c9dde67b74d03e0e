/*
 * Shows the signed-in vendor's account summary: approval state, document-upload notices, tier,
 * overdue payments, app version, last login and rating. onCreate sets up Sentry error reporting,
 * then initalizeView binds the widgets and, only when the vendor client reports a connection,
 * starts a GET through volleyRequest. The Volley callback passes the raw body to
 * processInfoResponse. That method parses a DataParser<Info> envelope with Gson, writes the rating
 * back to the session and turns the coded fields into labels, colours and visibility. Back
 * navigation returns to HomeActivity, and expand is a static helper that animates a view open to
 * its natural height.
 */
package com.cydetia.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.util.DataParser;
import gozo.com.vendor.Info;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.lang.reflect.Type;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

public class InfoActivity extends BaseActivity {
    /**
     * Bound in initalizeView before the request is sent, so every widget is ready by the time
     * processInfoResponse writes to it.
     */
    TextView tv_lastlogin, tv_status, tvVendorText, tvDriverText, tvCabText, tv_pstatus, tv_acstatus, tv_appversion, tv_ptlevel;
    LinearLayout llsmtscore;
    SessionManager userSession;
    private RequestQueue requestQueue = null;
    private Animation blink_anim;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Appended to the "VND-INFO-SE" prefix in network error reports, giving the code
     * "VND-INFO-SE1".
     */
    int info =1;
    private ImageView iv_info;
    private TextView header_tv_title;
    String vnd_id;
    VendorModel vmodel;
    private TextView tv_smtscore,tvpenaltylist;

    /**
     * The MenuDrawer content layout must be set before any findViewById call, because every widget
     * looked up here lives in that layout. When isConnected is false, no request is made,
     * oHttpEIClient stays null and the screen keeps its layout defaults.
     */
    private void initalizeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_vendor_info);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = findViewById(R.id.menubar_button);
        tv_lastlogin = findViewById(R.id.tv_lastlogin);
        tv_status = findViewById(R.id.tv_status);
        tv_pstatus = findViewById(R.id.tv_pstatus);
        tv_acstatus = findViewById(R.id.tv_acstatus);
        llsmtscore = findViewById(R.id.llsmtscore);
        tvVendorText = findViewById(R.id.tvVendorText);
        tvDriverText = findViewById(R.id.tvDriverText);
        tvVendorText = findViewById(R.id.tvVendorText);
        tvDriverText = findViewById(R.id.tvDriverText);
        tvCabText = findViewById(R.id.tvCabText);
        tv_appversion = findViewById(R.id.tv_appversion);
        tv_ptlevel = findViewById(R.id.tv_ptlevel);
        tv_smtscore = findViewById(R.id.tv_smtscore);
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.label_my_info);
        tvpenaltylist = findViewById(R.id.tvpenaltylist);
        blink_anim = AnimationUtils.loadAnimation(this,R.anim.blink);
        oHttpVendorClient = new VolleyVendorClient(this);
        userSession = new SessionManager(this);
        vnd_id = String.valueOf(userSession.getVnd_id());
        vmodel = new VendorModel();
        if (oHttpVendorClient.isConnected()) {
            // oHttpEIClient is only assigned here, and volleyRequest dereferences it at once, so
            // volleyRequest must not run on the unconnected path.
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            volleyRequest("vendor/users/vendorInfoDetails", Request.Method.GET);
        }
    }

    private void volleyRequest(final String _uri, int method) {
        // The spinner is opened before the request is queued, and both the success and error
        // listeners close it, so it stays up until Volley delivers one outcome.
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String hosturl = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, hosturl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ProgressDialogClass.DialogEnd();
                        processInfoResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // Network and HTTP failures go to the shared error handler with this screen's code
                // rather than to processInfoResponse.
                ProgressDialogClass.exceptionProcessWithErrorCode(InfoActivity.this, error,"VND-INFO-SE"+info);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> oMap = oHttpVendorClient.getParam();

                return oMap;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue is obtained from the HTTP client using the vendor certificate and the target
        // URL. A retry policy is built from 5000 before the request is added.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hosturl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * There are three outcomes. A null parse result shows alert FN01. A parsed envelope with
     * isSuccess false changes nothing on screen. Any exception is logged, sent to Sentry and shown
     * as alert FN02; this includes a null getDocStatus() or getVendor() causing a
     * NullPointerException.
     */
    private void processInfoResponse(String response) {
        Gson gson = new Gson();
        Type infoType = new TypeToken<DataParser<Info>>() {
        }.getType();
        try {
            DataParser<Info> infoData = gson.fromJson(response, infoType);

            if (infoData != null) {
                if (infoData.isSuccess()) {
                    Info custInfo = infoData.getData();
                    // Date and time are joined with two spaces, and that single string is passed
                    // to both formatters: one yields the date part, the other the 12-hour time.
                    String viewdate_str = custInfo.getLastLoginDate() + "  " + custInfo.getLastLoginTime();
                    String lastLoginText = EIDateFormat.SQLtoISTDate(viewdate_str) + "  " + EIDateFormat.SQLtoTime12(viewdate_str);

                    String pending_aprroval = filterNullValue(String.valueOf(custInfo.getActive()));
                    String vndupload = filterNullValue(custInfo.getDocStatus().getVendorDocumentUpload());
                    String drvupload = filterNullValue(custInfo.getDocStatus().getDriverDocumentUpload());
                    String cabupload = filterNullValue(custInfo.getDocStatus().getVehicleDocumentUpload());
                    String accstatus = filterNullValue(String.valueOf(custInfo.getFreeze()));
                    String amount = filterNullValue(custInfo.getOverDue());
                    String ptlevel = filterNullValue(String.valueOf(custInfo.getVendor().getTier()));
                    String apkversion = filterNullValue(custInfo.getApkVersion());
                    String stscore = filterNullValue(custInfo.getRating());

                    // The rating is committed to the session before the UI is touched, so it is
                    // saved even if a later step throws.
                    userSession.setRating(stscore);
                    userSession.commit();

                    tv_smtscore.setText(stscore);
                    // Tier "1" shows Gold and "0" shows Silver. Any other value leaves the label
                    // text and colour as the layout defined them.
                    if (ptlevel.equalsIgnoreCase("1")){
                        tv_ptlevel.setText("Gold");
                        tv_ptlevel.setTextColor(getResources().getColor(R.color.gold));
                    }else if (ptlevel.equalsIgnoreCase("0")){
                        tv_ptlevel.setText("Silver");
                        tv_ptlevel.setTextColor(getResources().getColor(R.color.silver));
                    }
                    tv_appversion.setText(apkversion);
                    // Always "OK" once the server reports success; it is never set on the failure
                    // paths.
                    tv_status.setText("OK");
                    tv_lastlogin.setText(lastLoginText);
                    // Each upload flag follows the same rule: "1" shows the notice, "0" hides it,
                    // and any other value leaves the current visibility alone.
                    if (vndupload.equalsIgnoreCase("1")) {
                        tvVendorText.setVisibility(View.VISIBLE);
                    } else if (vndupload.equalsIgnoreCase("0")) {
                        tvVendorText.setVisibility(View.GONE);
                    }
                    if (drvupload.equalsIgnoreCase("1")) {
                        tvDriverText.setVisibility(View.VISIBLE);
                    }
                    else if (drvupload.equalsIgnoreCase("0")) {
                        tvDriverText.setVisibility(View.GONE);
                    }
                    if (cabupload.equalsIgnoreCase("1")) {
                        tvCabText.setVisibility(View.VISIBLE);
                    }else if (cabupload.equalsIgnoreCase("0")) {
                        tvCabText.setVisibility(View.GONE);
                    }
                    // Only "1" counts as active, so "0", an empty value or any other text all show
                    // Pending Approval.
                    if (pending_aprroval.equalsIgnoreCase("1")) {
                        tv_pstatus.setText("Active");
                    } else {
                        tv_pstatus.setText("Pending Approval");
                    }

                    // Only "1" shows the overdue text with the amount. For example, an amount of
                    // "500" gives "Payment overdue (Pay 500 /-)". "0" and every other value show
                    // Current.
                    if (accstatus.equalsIgnoreCase("0")) {
                        tv_acstatus.setText("Current");
                    } else if (accstatus.equalsIgnoreCase("1")) {
                        tv_acstatus.setText("Payment overdue (Pay " + amount + " /-)");
                    }
                    else {
                        tv_acstatus.setText("Current");
                    }


                }
            } else {
                // Reached when Gson returns null, which happens for an empty response body.
                String errorMessage = "Response null from server side";
                ProgressDialogClass.getAlertErrorCode(this, errorMessage,"VND-INFO-FN01");
            }
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
            Sentry.captureException(e);
            ProgressDialogClass.getAlertErrorCode(this, "Response parsing error in info page","VND-INFO-FN02");
        }
    }


    @Override
    public void onBackPressed() {
        // After the superclass handles back, HomeActivity is started and this screen is finished,
        // so the next back press does not return here.
        super.onBackPressed();
        startActivity(new Intent(InfoActivity.this, HomeActivity.class));
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        // Drops any event whose level is DEBUG by returning null; every other event is passed
        // through unchanged.
        SentryAndroidOptions.BeforeSendCallback beforeSendCallback = (event, hint) -> {
            if (SentryLevel.DEBUG.equals(event.getLevel())) {
                return null;
            } else {
                return event;
            }
        };
        // Sentry is initialised on each onCreate, before the view is built, so exceptions caught
        // in processInfoResponse can be reported.
        SentryAndroid.init(this, options -> {

            options.setBeforeSend(beforeSendCallback);

        });
        // Must run before the listeners below, because menubar, tvpenaltylist, llsmtscore and
        // tv_smtscore are only assigned inside initalizeView.
        initalizeView();

        initBase(this);

        // Returning true consumes every touch event, and openMenu is called for each one,
        // including down and move events, not only a tap.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mMenuDrawer.openMenu();
                return true;
            }
        });


        tvpenaltylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iPyt = new Intent(InfoActivity.this, PenaltyratecardActivity.class);
                startActivity(iPyt);

            }
        });

        // The score's container and the score text open the same VendorMatrixActivity, so a tap on
        // either gives the same screen.
        llsmtscore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iSmtMtrx = new Intent(InfoActivity.this, VendorMatrixActivity.class);
                startActivity(iSmtMtrx);

            }
        });
        tv_smtscore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iSmtMtrx = new Intent(InfoActivity.this, VendorMatrixActivity.class);
                startActivity(iSmtMtrx);

            }
        });
    }


    /**
     * Measures the view at its parent's exact width and with unbounded height to get its natural
     * height, starts it at 1 px and visible, then grows it in proportion to interpolated time. At
     * time 1 it switches to WRAP_CONTENT so later content is not clipped to the measured height.
     * The duration is pixels over density: 300 px at density 2 gives 150 ms. The parent must
     * already be laid out, or the width passed in is 0.
     */
    public static void expand(final View v) {
        int matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(matchParentMeasureSpec, wrapContentMeasureSpec);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

}
