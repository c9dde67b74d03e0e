/*
 * Shows the logged-in vendor's account summary: last login, approval and payment status, tier, app
 * version, rating and flags for vendor, driver and vehicle document uploads. onCreate sets up
 * crash reporting, then initalizeView binds the views and, when the vendor client reports a
 * connection, fires one GET request. The Volley callbacks dismiss the spinner and hand the body to
 * processInfoResponse, which parses it with Gson, fills the views and stores the rating in the
 * SessionManager. Taps on the rate-card button and the rating views open the penalty rate card and
 * vendor matrix screens.
 */
package com.cydetia.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.util.DataParser;
import gozo.com.vendor.Info;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.lang.reflect.Type;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

public class InfoActivity extends BaseActivity {
    /**
     * Views filled by processInfoResponse; all are bound in initalizeView before the request is
     * sent.
     */
    TextView tv_lastlogin, tv_status, tv_pstatus, tv_acstatus, tv_appversion, tv_ptlevel, tvVendorText,
            tvDriverText, tvCabText;
    SessionManager userSession;
    String vnd_id;
    VendorModel vmodel;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    LinearLayout llsmtscore;
    /**
     * Appended to the server-error code, so a failed request reports VND-INFO-SE1.
     */
    int info = 1;
    private TextView tv_smtscore;
    private Animation blink_anim;
    private TextView header_tv_title;
    private Button btnview;

    /**
     * Must run before the listeners in onCreate, since menubar, btnview, llsmtscore and
     * tv_smtscore are assigned only here.
     */
    private void initalizeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_vendor_info);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        tv_lastlogin = (TextView) findViewById(R.id.tv_lastlogin);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_pstatus = (TextView) findViewById(R.id.tv_pstatus);
        tv_acstatus = (TextView) findViewById(R.id.tv_acstatus);
        llsmtscore = findViewById(R.id.llsmtscore);

        tvVendorText = (TextView) findViewById(R.id.tvVendorText);
        tvDriverText = (TextView) findViewById(R.id.tvDriverText);

        tvVendorText = (TextView) findViewById(R.id.tvVendorText);
        tvDriverText = (TextView) findViewById(R.id.tvDriverText);
        tvCabText = (TextView) findViewById(R.id.tvCabText);

        tv_appversion = (TextView) findViewById(R.id.tv_appversion);
        tv_ptlevel = (TextView) findViewById(R.id.tv_ptlevel);
        tv_smtscore = (TextView) findViewById(R.id.tv_smtscore);
        btnview = findViewById(R.id.btnviewrt);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.label_my_info);
        blink_anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        oHttpVendorClient = new VolleyVendorClient(this);
        userSession = new SessionManager(this);
        vnd_id = String.valueOf(userSession.getVnd_id());
        vmodel = new VendorModel();
        // With no connection nothing is requested, oHttpEIClient stays null and the views keep
        // their layout defaults.
        if (oHttpVendorClient.isConnected()) {

            oHttpEIClient = oHttpVendorClient.getHttpInstance();

            // Method 0 is Volley's GET; the endpoint path is turned into a full URL by the HTTP
            // client in volleyRequest.
            volleyRequest("vendor/users/vendorInfoDetails", 0);

        }
    }

    /**
     * Shows a spinner, then queues a request whose success and error callbacks both close it
     * before doing anything else. Params and headers are supplied by the vendor client when Volley
     * asks for them.
     */
    private void volleyRequest(String url, int method) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String reqUrl = oHttpEIClient.getHostUrl(method, url);
        stringRequest = new StringRequest(method, reqUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                processInfoResponse(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.exceptionProcessWithErrorCode(InfoActivity.this,error,"VND-INFO-SE"+info);
            }
        }) {
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        // The queue comes from the HTTP client, built with the vendor client's certificate for
        // this URL; the retry policy is set before the request is added.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), reqUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));

        requestQueue.add(stringRequest);

    }

    /**
     * A TypeToken is needed because DataParser is generic and Gson cannot recover the Info type
     * argument from DataParser.class alone. A null parse result shows error VND-INFO-FN01; a
     * parsed response with success false changes nothing on screen.
     */
    private void processInfoResponse(String response){
        Gson gson;
        gson = new Gson();
        Type type = new TypeToken<DataParser<Info>>() {
        }.getType();
        DataParser<Info> parser = null;
        try {
            parser = gson.fromJson(response, type);
            if (parser != null) {
                if (parser.isSuccess()) {
                    Info info = parser.getData();
                    // Joins date and time with two spaces, then reformats that combined string
                    // twice, once into a date and once into a 12-hour time, and joins the two for
                    // display.
                    String strdatetime = info.getLastLoginDate() + "  " + info.getLastLoginTime();
                    strdatetime = EIDateFormat.SQLtoISTDate(strdatetime) + "  " + EIDateFormat.SQLtoTime12(strdatetime);
                    String vndstatus = filterNullValue(String.valueOf(info.getActive()));
                    String vdoc = filterNullValue(info.getDocStatus().getVendorDocumentUpload());
                    String ddoc = filterNullValue(info.getDocStatus().getDriverDocumentUpload());
                    String cdoc = filterNullValue(info.getDocStatus().getVehicleDocumentUpload());

                    String freezestatus = filterNullValue(String.valueOf(info.getFreeze()));
                    String overduestatus = filterNullValue(info.getOverDue());
                    String level = filterNullValue(String.valueOf(info.getVendor().getTier()));
                    String appversion = filterNullValue(info.getApkVersion());
                    String smtscore = filterNullValue(info.getRating());

                    // The rating is stored with setRating and written with commit, in addition to
                    // being shown.
                    userSession.setRating(smtscore);
                    userSession.commit();
                    tv_smtscore.setText(smtscore);
                    // Tier 1 shows Gold and 0 shows Silver, each in its colour; any other value
                    // leaves the label as laid out.
                    if (level.equalsIgnoreCase("1")) {
                        tv_ptlevel.setText("Gold");
                        tv_ptlevel.setTextColor(getResources().getColor(R.color.gold));
                    } else if (level.equalsIgnoreCase("0")) {
                        tv_ptlevel.setText("Silver");
                        tv_ptlevel.setTextColor(getResources().getColor(R.color.silver));
                    }
                    tv_appversion.setText(appversion);
                    // Status reads OK whenever the server reports success.
                    tv_status.setText("OK");
                    tv_lastlogin.setText(strdatetime);
                    // Each upload flag shows its notice on 1 and hides it on 0; any other value
                    // leaves the visibility unchanged.
                    if (vdoc.equalsIgnoreCase("1")) {
                        tvVendorText.setVisibility(View.VISIBLE);

                    } else if (vdoc.equalsIgnoreCase("0")) {
                        tvVendorText.setVisibility(View.GONE);
                    }
                    if (ddoc.equalsIgnoreCase("1")) {
                        tvDriverText.setVisibility(View.VISIBLE);
                    } else if (ddoc.equalsIgnoreCase("0")) {
                        tvDriverText.setVisibility(View.GONE);
                    }
                    if (cdoc.equalsIgnoreCase("1")) {
                        tvCabText.setVisibility(View.VISIBLE);
                    } else if (cdoc.equalsIgnoreCase("0")) {
                        tvCabText.setVisibility(View.GONE);
                    }
                    // Only an active value of "1" counts as Active; every other value shows
                    // Pending Approval.
                    if (vndstatus.equalsIgnoreCase("1")) {
                        tv_pstatus.setText("Active");
                    } else {
                        tv_pstatus.setText("Pending Approval");
                    }

                    // Freeze 1 shows the overdue amount, e.g. an overdue value of 500 gives
                    // "Payment overdue (Pay 500 /-)"; 0 and any other value show Current.
                    if (freezestatus.equalsIgnoreCase("0")) {
                        tv_acstatus.setText("Current");
                    } else if (freezestatus.equalsIgnoreCase("1")) {
                        tv_acstatus.setText("Payment overdue (Pay " + overduestatus + " /-)");

                    } else {
                        tv_acstatus.setText("Current");
                    }


                }
            }else{
                ProgressDialogClass.getAlertErrorCode(this,"Response null from server side","VND-INFO-FN01");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
            ProgressDialogClass.getAlertErrorCode(this,"Response parsing error in info page","VND-INFO-FN02");
        }
    }

    /**
     * Back always lands on a new HomeActivity and finishes this screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent homeintent = new Intent(this, HomeActivity.class);
        startActivity(homeintent);
        finish();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // BeforeSend callback
        SentryAndroid.init(
            this,
            options -> {
                // Sentry is initialised each time this screen is created, before the views and the
                // request, so exceptions caught in processInfoResponse can be reported.
                options.setBeforeSend(
                    (event, hint) -> {
                        if (SentryLevel.DEBUG.equals(event.getLevel())) {
                            // Return null to skip sending the event
                            return null;
                        }
                        // In other cases, return the event unchanged
                        return event;
                    });
            }
                    );

        // initalizeView must precede the listener setup below because it assigns every view they
        // use.
        initalizeView();
        initBase(this);

        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event opens the drawer and is consumed by returning true.
                mMenuDrawer.openMenu();
                return true;
            }
        });
        btnview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(InfoActivity.this, PenaltyratecardActivity.class);
                startActivity(in);
            }
        });
        // The rating row and the rating value both open the vendor matrix screen.
        llsmtscore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(InfoActivity.this, VendorMatrixActivity.class);
                startActivity(in);
            }
        });
        tv_smtscore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(InfoActivity.this, VendorMatrixActivity.class);
                startActivity(in);
            }
        });
    }

    /**
     * Animation for expanding of views
     */
    public static void expand(final View v) {
        // Measures the view at the parent's exact width with unconstrained height to learn its
        // natural height, which becomes the animation's target.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent())
                        .getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The view is made visible at 1px tall so the animation grows it from almost collapsed.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // Height grows linearly with interpolated time, e.g. a 300px target at time 0.5
                // gives 150px; at exactly 1 it switches to WRAP_CONTENT so the view keeps sizing
                // to its content afterwards.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                // Changing layoutParams.height in place takes effect only after a layout pass is
                // requested.
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework this animation changes the view's bounds.
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources()
                .getDisplayMetrics().density));
        // The duration set above equals the height in dp, e.g. 300px at density 2.0 gives 150 ms.
        v.startAnimation(a);
    }

}
