/*
 * Shows one pending trip offer, keyed by the bcb_id intent extra, and lets a vendor accept it,
 * deny it, bid on it or check its bid rank. onCreate calls initializeView, which reads the extras,
 * picks which of the accept, bid and rebid controls to show and wires their listeners. It then
 * calls loadData, whose trip_details reply comes back through processFinishWithAsync to fill the
 * list of bookings. Each action writes its payload into the shared oHttpVendorClient (the "data"
 * param or the raw body) and refreshes oHttpEIClient just before a volleyRequest helper sends it,
 * because those helpers read both while building and sending. When is_assured is "1", accept and
 * bid first show a web page in a dialog and go on only after "I Agree", and a successful accept,
 * deny or bid clears AppData.oBcbData and replaces the task with another screen.
 */
package com.cydetia.booking.activity.newtrips;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.booking.activity.assigned.AcceptedActivity;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.appUtils.ScrollableListviewSetting;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyClient;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.NoRecAdapter;
import com.cydetia.vendor.adapter.PendingChildAdapter;

import gozo.com.booking.Trip;
import gozo.com.place.Coordinate;
import gozo.com.place.Location;
import gozo.com.util.JSONArrayParser;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsynResponse so the VolleyClient started in loadData can hand the trip_details body
 * back to processFinishWithAsync on this instance. The fields below are shared by the listeners
 * wired in initializeView and by the request helpers, so each action overwrites state such as the
 * request params, the pend code and the breadcrumb left by the previous one.
 */
public class PendingDetailsLisingActivity extends BaseActivity implements AsynResponse {

    /**
     * The drawer of this instance.
     */
    public MenuDrawer mMenuDrawer;
    private final static String TAG = PendingDetailsLisingActivity.class.getName();
    /**
     * Replaced on every send with the queue that oHttpEIClient.getRequestQueue returns for the
     * client certificate and the target URL.
     */
    private RequestQueue requestQueue = null;
    /**
     * Re-fetched from oHttpVendorClient before each request; volleyRequestHandler,
     * volleyRequestPend and volleyRequestBid read its host URL and request queue, so it must be
     * set before any of them is called.
     */
    HttpEIClient oHttpEIClient = null;
    /**
     * Created in initializeView and shared by every request. It answers the connectivity check,
     * holds the "data" param and the raw body that the anonymous requests return from getParams
     * and getBody, and supplies the headers and the certificate. Each action overwrites its "data"
     * param, so a request sends whatever was set last before Volley reads it.
     */
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * Shared by volleyRequestPend and volleyRequestBid; each call replaces it with a new request
     * before adding it to the queue.
     */
    private StringRequest stringRequest = null;
    private TextView header_tv_title, lblListHeader, lblListRoute, lb1vendor_amnt;
    private CabBcbChildModel cabBcbChildModel;
    /**
     * Cleared and refilled by processFinishWithAsync, then handed to the PendingChildAdapter for
     * lv_DriverList.
     */
    private ArrayList<CabBcbChildModel> ListbcbCab = new ArrayList<CabBcbChildModel>();
    PendingChildAdapter cabrequestadapter;
    /**
     * Placeholder adapter set on the list when the trip has no bookings or the fetch fails.
     */
    private NoRecAdapter noadapter;
    LinearLayout ll_parent, btn_accept_Parent, ll_bidamount, ll_vendoramount, btn_bid, ll_bidrank;
    ListView lv_DriverList;
    private TextView tv_assured;
    TextView tv_accept_parent;
    /**
     * Parsed with Integer.parseInt from the "acceptAmount" extra, so a decimal such as "1500.0" or
     * an absent value throws, and the catch at the end of initializeView then skips all later
     * setup, including the click listeners. It is sent as accept_amount and shown on the accept
     * button.
     */
    private int acceptAmount;
    private String vendor_ammount;
    String bcb_id, bvr_id;
    /**
     * Flags and amounts arrive as text and are compared as text: is_biddable is "0" or "1", and
     * "0.0" in bvr_bid_amount means no bid has been placed yet.
     */
    String route_name, max_bid_amount, min_bid_amount, recommended_vendor_amount, bvr_bid_amount, is_biddable, payment_due;
    /**
     * payment_msg is the body of each "Temporarily frozen" dialog, which is shown instead of the
     * action when payment_due is anything but "0".
     */
    private String payment_msg, is_assured, isFlexxi, book_type, is_cng_allowed;
    /**
     * Only its id is set, from bcb_id, before Gson serialises it as the raw body of the bid rank
     * request.
     */
    private Trip tripmodel;
    // Which request is in flight (1 accept, 2 deny, 3 bid); used in the network error code
    int pend = 1;
    /**
     * Host URL plus a trailing slash, rebuilt each time a web view dialog opens and used to form
     * the assureCabInfo page address.
     */
    private String hostname;
    /**
     * Replaced for each accept, deny and bid before being added to Sentry, so later Sentry events
     * carry the payload of that action.
     */
    private Breadcrumb breadcrumb;
    /**
     * Used only by volleyRequestHandler for the bid rank request.
     */
    private JsonObjectRequest jsonObjectRequest = null;
    TextView tv_bid, tv_bidamount, tvTxtAmount, tv_flexinew, tvCngText;
    /**
     * Spinner for the web view dialogs. Both dialogs replace it, and their WebViewClient callbacks
     * show it again on each page start and dismiss it when the page finishes.
     */
    private ProgressDialog pbLoading;
    ImageButton btn_decline_Parent;
    private ImageView imgCngIcon;


    /**
     * The order matters. initializeView attaches the drawer, binds menubar, creates
     * oHttpVendorClient and reads bcb_id, and both the menubar listener and loadData rely on that,
     * so neither may move above it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Initialises Sentry with a beforeSend hook. Returning null from the hook discards the
        // event, so DEBUG-level events are never sent while every other level passes unchanged.
        SentryAndroid.init(this, options -> options.setBeforeSend((event, hint) -> {
            if (SentryLevel.DEBUG.equals(event.getLevel())) {
                return null;
            } else {
                return event;
            }
        }));

        initializeView();
        initBase(this);

        // The listener returns true, so it consumes every touch event on menubar, and it calls
        // openMenu on each one, so a single tap calls it for both the down and the up event.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                return true;
            }
        });

        loadData();
    }

    /**
     * Returns true when Double.parseDouble accepts the text, and false for null
     * (NullPointerException) or non-numeric text (NumberFormatException). For example, "1200" and
     * "99.5" give true, while "" and "abc" give false. parseDouble also accepts surrounding
     * spaces, exponents such as "1e3", and "NaN".
     */
    private static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Asks the server for the bookings of this trip by sending {"trip_id": bcb_id} as the "data"
     * param to vendor/booking/trip_details. VolleyClient runs the request and calls
     * processFinishWithAsync through delegate, so delegate must be set before execute. When
     * offline, nothing is sent and the list stays empty with no message.
     */
    private void loadData() {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject data = new JSONObject();
            try {
                data.put("trip_id", bcb_id);
                oHttpVendorClient.setParam("data", data.toString());
                VolleyClient oTripList = new VolleyClient(PendingDetailsLisingActivity.this, "vendor/booking/trip_details", Request.Method.POST);
                oTripList.delegate = this;
                oTripList.execute(oHttpVendorClient);
            } catch (JSONException e) {
                // The JSON error is printed and reported to Sentry; the user sees nothing.
                e.printStackTrace();
                Sentry.captureException(e);
            }
        }
    }

    /**
     * Installs the layout through the drawer, binds the views, creates oHttpVendorClient, copies
     * the extras into fields, sets control visibility and wires the listeners. Everything after
     * the action bar is hidden sits in one try, so the first exception, such as a null extra
     * compared below or a bad acceptAmount, abandons the rest and is reported to Sentry.
     */
    private void initializeView() {
        // The layout is installed through the drawer, not through setContentView, and must be in
        // place before the findViewById calls below; activity_menu becomes the drawer panel.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.pending_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        // menubar and userSession are inherited, not declared in this class. menubar must be bound
        // here because onCreate attaches its touch listener afterwards.
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(PendingDetailsLisingActivity.this);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText("Trip Details");

        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_assured = (TextView) findViewById(R.id.tv_assured);
        lblListHeader = (TextView) findViewById(R.id.lblListHeader);
        lblListRoute = (TextView) findViewById(R.id.lblListRoute);
        lb1vendor_amnt = (TextView) findViewById(R.id.lb1vendor_amnt);
        lv_DriverList = (ListView) findViewById(R.id.lv_DriverList);
        ll_vendoramount = (LinearLayout) findViewById(R.id.ll_vendoramount);
        tvTxtAmount = (TextView) findViewById(R.id.tvTxtAmount);
        btn_accept_Parent = (LinearLayout) findViewById(com.cydetia.spot.R.id.btn_accept_Parent);
        tv_accept_parent = (TextView) findViewById(R.id.tv_accept_parent);
        ll_bidamount = (LinearLayout) findViewById(R.id.ll_bidamount);
        btn_bid = (LinearLayout) findViewById(R.id.btn_bid);
        tv_bid = (TextView) findViewById(R.id.tv_bid);
        tv_bidamount = (TextView) findViewById(R.id.tv_bidamount);
        tripmodel = new Trip();
        btn_decline_Parent = (ImageButton) findViewById(R.id.img_btn_deny);
        ll_bidrank = (LinearLayout) findViewById(R.id.ll_bidrank);
        tv_flexinew = (TextView) findViewById(R.id.tv_flexinew);

        // Must exist before loadData and before any listener below runs, since each of them calls
        // isConnected on it.
        oHttpVendorClient = new VolleyVendorClient(PendingDetailsLisingActivity.this);

        getSupportActionBar().hide();

        try {
            // The fields are filled only when the extras contain "bcb_id". Otherwise they stay
            // null, the is_biddable comparison below throws, and the catch skips the remaining
            // setup.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("bcb_id")) {
                    Bundle bundle = getIntent().getExtras();
                    bcb_id = bundle.getString("bcb_id");
                    route_name = bundle.getString("route_name");
                    is_biddable = bundle.getString("is_biddable");
                    max_bid_amount = bundle.getString("max_bid_amount");
                    min_bid_amount = bundle.getString("min_bid_amount");
                    recommended_vendor_amount = bundle.getString("recommended_vendor_amount");
                    bvr_bid_amount = bundle.getString("bvr_bid_amount");
                    payment_due = bundle.getString("payment_due");
                    payment_msg = bundle.getString("payment_msg");
                    is_assured = bundle.getString("is_assured");
                    isFlexxi = bundle.getString("isFlexxi");
                    book_type = bundle.getString("bkg_booking_type");
                    vendor_ammount = bundle.getString("vendor_ammount");
                    is_cng_allowed = bundle.getString("is_cng_allowed");
                    acceptAmount = Integer.parseInt(bundle.getString("acceptAmount"));
                }
            }

            lblListHeader.setText(bcb_id);

            // Shows max_bid_amount followed by " /-"; a null value prints as "null /-".
            lb1vendor_amnt.setText(max_bid_amount + " /-");
            lblListRoute.setText(route_name);

            // The four blocks below set the controls by bid state. The third and fourth can both
            // run, and the fourth runs last, so its accept setting wins. With no bid ("0.0") and
            // is_biddable "0", the Bid button shows the bidval label, plus Accept when
            // acceptAmount > 0. With no bid and is_biddable "1", only Bid shows, labelled
            // bid_to_accept. With any existing bid, Rebid, the amount and the rank link show, and
            // Accept is hidden unless is_biddable is "0". Example: "0", "1200" and 1500 show
            // Rebid, "1200 /-" and an accept label ending in ₹1500.
            if (is_biddable.equalsIgnoreCase("0") && bvr_bid_amount.equalsIgnoreCase("0.0")) {
                ll_vendoramount.setVisibility(View.GONE);
                btn_bid.setVisibility(View.VISIBLE);
                ll_bidamount.setVisibility(View.GONE);
                tv_bid.setText(getResources().getString(R.string.bidval));
                tv_accept_parent.setText(getResources().getString(R.string.accept_at) + " ₹" + acceptAmount);
                // The int acceptAmount is widened for the comparison with 0.0, so zero or a
                // negative amount hides the accept button.
                if (acceptAmount > 0.0) {
                    tv_accept_parent.setText(getResources().getString(R.string.accept_at) + " ₹" + acceptAmount);
                    btn_accept_Parent.setVisibility(View.VISIBLE);
                } else {
                    btn_accept_Parent.setVisibility(View.GONE);
                }
            }

            if (is_biddable.equalsIgnoreCase("1") && bvr_bid_amount.equalsIgnoreCase("0.0")) {
                ll_bidamount.setVisibility(View.GONE);
                ll_vendoramount.setVisibility(View.GONE);
                btn_bid.setVisibility(View.VISIBLE);
                tv_bid.setText(getResources().getString(R.string.bid_to_accept));
                btn_accept_Parent.setVisibility(View.GONE);
            }

            // Only the exact text "0.0" counts as no bid, so a value such as "0" or "0.00" shows
            // the rebid state.
            if (!bvr_bid_amount.equalsIgnoreCase("0.0")) {
                btn_accept_Parent.setVisibility(View.GONE);
                btn_bid.setVisibility(View.VISIBLE);
                ll_bidamount.setVisibility(View.VISIBLE);
                ll_vendoramount.setVisibility(View.GONE);
                tv_bidamount.setText(bvr_bid_amount + " /-");
                tv_bid.setText(getResources().getString(R.string.rebid));
                ll_bidrank.setVisibility(View.VISIBLE);
            }

            if (is_biddable.equalsIgnoreCase("0") && !bvr_bid_amount.equalsIgnoreCase("0.0")) {
                ll_vendoramount.setVisibility(View.GONE);
                btn_bid.setVisibility(View.VISIBLE);
                tv_bidamount.setText(bvr_bid_amount + " /-");
                tv_bid.setText(getResources().getString(R.string.rebid));
                ll_bidrank.setVisibility(View.VISIBLE);
                ll_bidamount.setVisibility(View.VISIBLE);
                if (acceptAmount > 0.0) {
                    tv_accept_parent.setText(getResources().getString(R.string.accept_at) + " ₹" + acceptAmount);
                    btn_accept_Parent.setVisibility(View.VISIBLE);
                } else {
                    btn_accept_Parent.setVisibility(View.GONE);
                }

            }

            // Only "1" shows the green assured badge; any other value hides it.
            if (is_assured.equalsIgnoreCase("1")) {
                tv_assured.setVisibility(View.VISIBLE);
                tv_assured.setBackground(getResources().getDrawable(R.drawable.green_oval_background));
                tv_assured.setTextColor(ContextCompat.getColor(PendingDetailsLisingActivity.this, com.cydetia.spot.R.color.green));
            } else {
                tv_assured.setVisibility(View.GONE);
            }

            // Accept is gated twice. An is_assured of "0" goes on to the payment check and a plain
            // confirmation dialog, "1" opens the assured web view dialog, and any other value does
            // nothing. A payment_due other than "0" shows payment_msg instead of confirming.
            btn_accept_Parent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (is_assured.equalsIgnoreCase("0")) {
                        if (payment_due.equalsIgnoreCase("0")) {
                            new AlertDialog.Builder(PendingDetailsLisingActivity.this)
                                    .setTitle("")
                                    .setMessage(getString(R.string.accept_msg))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Publishes bcb_id in the shared AppData field before
                                            // the request is sent.
                                            AppData.bcb_id = bcb_id;
                                            // When offline, nothing is sent and the dialog simply
                                            // closes.
                                            if (oHttpVendorClient.isConnected()) {
                                                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                                JSONObject jsonReq = new JSONObject();

                                                try {
                                                    // Set before sending so that a network error is
                                                    // reported with suffix 1.
                                                    pend = 1;
                                                    jsonReq.put("accept_bcb_id", bcb_id);
                                                    // acceptAmount goes as a JSON number, while the bid
                                                    // paths send the amount as the typed text.
                                                    jsonReq.put("accept_amount", acceptAmount);
                                                    oHttpVendorClient.setParam("data", jsonReq.toString());
                                                    // The breadcrumb carries the exact payload, so later
                                                    // Sentry events show which accept was sent.
                                                    breadcrumb = new Breadcrumb();
                                                    breadcrumb.setData("pending details  accept the bid request", jsonReq.toString());
                                                    Sentry.addBreadcrumb(breadcrumb);
                                                    // The last argument selects the accept branch of the
                                                    // volleyRequestPend response handler.
                                                    volleyRequestPend("vendor/booking/request_status_change1", Request.Method.POST, 1);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            new AlertDialog.Builder(PendingDetailsLisingActivity.this)
                                    .setTitle("Temporarily frozen")
                                    .setMessage(payment_msg)
                                    .setPositiveButton(com.cydetia.spot.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }

                    } else if (is_assured.equalsIgnoreCase("1")) {
                        webViewDialog(bcb_id, payment_due, payment_msg);
                    }
                }
            });

            // Deny is gated only on payment_due, not on is_assured. The confirmation then sends
            // deny_bcb_id to the same status-change endpoint that accept uses.
            btn_decline_Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (payment_due.equalsIgnoreCase("0")) {
                        new AlertDialog.Builder(PendingDetailsLisingActivity.this)
                                .setTitle("")
                                .setMessage(getString(R.string.deny_booking))
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppData.bcb_id = bcb_id;
                                        if (oHttpVendorClient.isConnected()) {
                                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                            JSONObject jsonReq = new JSONObject();
                                            try {
                                                // Set before sending so that a network error is
                                                // reported with suffix 2.
                                                pend = 2;
                                                jsonReq.put("deny_bcb_id", bcb_id);
                                                oHttpVendorClient.setParam("data", jsonReq.toString());
                                                breadcrumb = new Breadcrumb();
                                                breadcrumb.setData("pending details  deny the bid request", jsonReq.toString());
                                                Sentry.addBreadcrumb(breadcrumb);
                                                // Argument 2 selects the deny branch, which returns
                                                // to NewAllTripActivity on success.
                                                volleyRequestPend("vendor/booking/request_status_change1", Request.Method.POST, 2);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        new AlertDialog.Builder(PendingDetailsLisingActivity.this)
                                .setTitle("Temporarily Frozen!")
                                .setMessage(payment_msg)
                                .setPositiveButton(com.cydetia.spot.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            });

            // Bid follows the same gating as accept: is_assured "0" with payment_due "0" opens the
            // amount dialog here, "1" goes through the assured web view first, and a payment_due
            // other than "0" shows payment_msg.
            btn_bid.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (is_assured.equalsIgnoreCase("0")) {
                        if (payment_due.equalsIgnoreCase("0")) {
                            // Amount dialog with no title bar, stretched to full width and wrapped
                            // to the height of its content.
                            final Dialog dialog = new Dialog(PendingDetailsLisingActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.amount_dialog);
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            final EditText etamount = (EditText) dialog.findViewById(R.id.etAmount);
                            TextView tvamount = (TextView) dialog.findViewById(R.id.tvAmount);
                            TextView tvRecommend = (TextView) dialog.findViewById(R.id.tvRecommend);
                            // The recommended hint, built from recommended_vendor_amount, is set
                            // only when max_bid_amount is not empty.
                            if (!max_bid_amount.equalsIgnoreCase("")) {
                                tvRecommend.setText("(" + getString(R.string.recommended) + " " + getString(R.string.amount) + " " + recommended_vendor_amount + ")");
                            }
                            // Prefills the previous bid unless it is empty or exactly "0".
                            if (!bvr_bid_amount.equalsIgnoreCase("") && !bvr_bid_amount.equalsIgnoreCase("0")) {
                                etamount.setText(bvr_bid_amount);
                            }
                            Button btnsubmit = (Button) dialog.findViewById(R.id.btnsubmit);
                            btnsubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The checks run in order, and the first one that fails marks
                                    // the field and keeps the dialog open: empty, not a number,
                                    // below min_bid_amount, then offline, which does nothing. The
                                    // minimum applies only when min_bid_amount parses as a number,
                                    // and the test is strict: with a minimum of "1000", "950" is
                                    // too low while "1000" is sent.
                                    if (etamount.getText().toString().equalsIgnoreCase("")) {
                                        etamount.setError("Enter the amount");
                                    } else if (!isNumber(etamount.getText().toString())) {
                                        etamount.setError("Enter the amount");
                                    } else if (!etamount.getText().toString().equalsIgnoreCase("") && isNumber(min_bid_amount) && (Double.parseDouble(etamount.getText().toString()) < Double.parseDouble(min_bid_amount))) {
                                        etamount.setError("Bid amount is too low!");
                                    } else if (oHttpVendorClient.isConnected()) {
                                        // Set before sending so that a network error in
                                        // volleyRequestBid is reported with suffix 3.
                                        pend = 3;
                                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                        JSONObject jsonReqBid = new JSONObject();
                                        try {
                                            jsonReqBid.put("bcb_id", bcb_id);
                                            // The amount goes exactly as typed, for example
                                            // "1200.50", with no rounding.
                                            jsonReqBid.put("bid_amount", etamount.getText().toString());
                                            oHttpVendorClient.setParam("data", jsonReqBid.toString());
                                            breadcrumb = new Breadcrumb();
                                            breadcrumb.setData("pending details bid request", jsonReqBid.toString());
                                            Sentry.addBreadcrumb(breadcrumb);
                                            volleyRequestBid("vendor/booking/bid_amount", Request.Method.POST);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The dialog closes once the request is queued, or after a
                                        // JSON error that sent nothing.
                                        dialog.dismiss();
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            new AlertDialog.Builder(PendingDetailsLisingActivity.this)
                                    .setTitle("Temporarily Frozen!")
                                    .setMessage(payment_msg)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else if (is_assured.equalsIgnoreCase("1")) {
                        // Passes the field values so the web view dialog can build the same amount
                        // dialog after "I Agree".
                        webViewDialogBid(bcb_id, bvr_id, recommended_vendor_amount, payment_due, payment_msg, max_bid_amount, min_bid_amount, bvr_bid_amount);

                    }
                }
            });

            // Shows the vendor's rank for this trip. The Trip, with only its id set, is serialised
            // by Gson and sent as the raw body, and volleyRequestBidrank shows the reply. A bcb_id
            // that is not an integer throws in parseInt and is only printed, so nothing is sent.
            ll_bidrank.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        JSONObject jsonReq = new JSONObject();
                        try {
                            tripmodel.setId(Integer.parseInt(bcb_id));
                            Gson objGson = new Gson();
                            String strJsonCreated = objGson.toJson(tripmodel);
                            // Set as raw data rather than as a "data" param, because the request
                            // built by volleyRequestHandler returns this from getBody.
                            oHttpVendorClient.setRawData(strJsonCreated.toString());
                            volleyRequestHandler("vendor/booking/showBidRank", Request.Method.POST);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * Sends the bid rank request as a JsonObjectRequest whose body comes from
     * oHttpVendorClient.getRawData through the getBody override, with the client's headers. Both
     * listeners end the spinner first. A parsed reply goes to volleyRequestBidrank as text, and a
     * network failure shows a fixed error code rather than one built from pend.
     */
    private void volleyRequestHandler(String execute, int httpMethod) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String strHostUrl = oHttpEIClient.getHostUrl(httpMethod, execute);
        jsonObjectRequest = new JsonObjectRequest(httpMethod, strHostUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                volleyRequestBidrank(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    // The alert is wrapped in a try, so a failure while showing it is reported to
                    // Sentry instead of escaping the Volley callback.
                    ProgressDialogClass.getAlertErrorCode(PendingDetailsLisingActivity.this, "Error", "VND-NWTRPFA-NW2");
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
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

            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };
        // The queue is obtained per request with the client certificate and the URL, and the retry
        // policy is set before the request is added.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strHostUrl);
        // This request passes 5000 to AppData.geRetryPolicy, while the accept, deny and bid
        // requests pass 50000.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Maps the bid rank reply onto JSONArrayParser with Gson. A success shows the message in a
     * "Bid Rank" alert; otherwise the errors go to an error alert. Any exception while parsing or
     * showing, such as a reply Gson cannot map, ends in an "Unknown Error!" toast.
     */
    private void volleyRequestBidrank(String response) {

        try {
            JSONArrayParser objGson = new Gson().fromJson(response.toString(), JSONArrayParser.class);
            if (objGson.isSuccess()) {
                ProgressDialogClass.getAlert(PendingDetailsLisingActivity.this, "Bid Rank", objGson.getMessage());
            } else {
                ProgressDialogClass.getErrors(PendingDetailsLisingActivity.this, "Errors!", objGson.getErrors());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unknown Error!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Receives the trip_details body from the VolleyClient started in loadData. On success, each
     * element of "data" becomes a CabBcbChildModel in ListbcbCab and the list gets a
     * PendingChildAdapter; an empty array or a failed reply gets a NoRecAdapter message instead.
     * Any JSON or parse exception shows "Unknown Error" and is sent to Sentry.
     */
    @Override
    public void processFinishWithAsync(String sb) {
        Log.e(TAG, "trip_details response : " + sb);
        try {
            JSONObject jobj = new JSONObject(sb);
            // getString turns a JSON boolean into text, so both true and the string "true" pass
            // this check.
            String result = jobj.getString("success");
            JSONArray ja = null;
            if (result.equalsIgnoreCase("true")) {
                ja = jobj.getJSONArray("data");
                // Cleared first so that a repeated delivery replaces the list instead of appending
                // to it.
                if (ListbcbCab.size() > 0) {
                    ListbcbCab.clear();
                }
                if (ja.length() > 0) {
                    // Keys read with getString or getInt are required. A missing one throws,
                    // aborts the loop and skips the adapter update, leaving only the rows built so
                    // far in ListbcbCab. Keys read with optString default to an empty string, and
                    // optInt defaults to 0.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj1 = ja.getJSONObject(i);
                        cabBcbChildModel = new CabBcbChildModel();
                        cabBcbChildModel.setId(jobj1.getString("bkg_id"));
                        cabBcbChildModel.setPickupAddress(filterNullValue(jobj1.getString("bkg_pickup_address")));
                        cabBcbChildModel.setDropAddress(filterNullValue(jobj1.getString("bkg_drop_address")));
                        cabBcbChildModel.setBkg_route_name(jobj1.getString("bkg_route_name"));
                        cabBcbChildModel.setPickupAddress(filterNullValue(jobj1.getString("bkg_pickup_address")));
                        cabBcbChildModel.setDropAddress(filterNullValue(jobj1.getString("bkg_drop_address")));
                        // Both charges are read as ints, so these keys must hold numeric values.
                        cabBcbChildModel.setBkg_parking_charge(jobj1.getInt("bkg_parking_charge"));
                        cabBcbChildModel.setBkg_driver_allowance_amount(jobj1.getInt("bkg_driver_allowance_amount"));
                        // The same pickup date string is turned into an IST date for display, a
                        // weekday name and a 12-hour time, and the raw string is also kept in
                        // setPick_up_date.
                        String strDate = jobj1.getString("bkg_pickup_date");
                        String dateTime = EIDateFormat.SQLtoISTDate(strDate);
                        cabBcbChildModel.setPickupDate(dateTime);
                        // The parse pattern "yyyy-MM-dd HH:mm:ss" is the shape this code expects
                        // for bkg_pickup_date; "EEEE" yields the full weekday name.
                        String KEY_PICKUP_DAY_OF_WEEK = EIDateFormat.format(jobj1.getString("bkg_pickup_date"), "yyyy-MM-dd HH:mm:ss", "EEEE");
                        cabBcbChildModel.setPickupDayOfWeek(KEY_PICKUP_DAY_OF_WEEK);
                        String KEY_PICKUP_TIME = EIDateFormat.SQLtoTime12(jobj1.getString("bkg_pickup_date"));
                        if (KEY_PICKUP_TIME != null && KEY_PICKUP_TIME != "") {
                            // Upper-cased with an English locale, so the result is the same
                            // whatever the device locale is.
                            KEY_PICKUP_TIME = KEY_PICKUP_TIME.toUpperCase(Locale.ENGLISH);
                        }
                        cabBcbChildModel.setPickupTime(KEY_PICKUP_TIME);
                        String KEY_PICKUP_DATE = jobj1.getString("bkg_pickup_date");
                        cabBcbChildModel.setPick_up_date(filterNullValue(KEY_PICKUP_DATE));
                        cabBcbChildModel.setBkg_is_state_tax_included(filterNullValue(jobj1.getString("bkg_is_state_tax_included")));
                        cabBcbChildModel.setBkg_is_toll_tax_included(filterNullValue(jobj1.getString("bkg_is_toll_tax_included")));
                        cabBcbChildModel.setBvr_accepted(filterNullValue(jobj1.optString("bvr_accepted")));
                        cabBcbChildModel.setInstruction(filterNullValue(jobj1.getString("bkg_instruction_to_driver_vendor")));
                        cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(jobj1.optString("bkg_reconfirm_id")));
                        cabBcbChildModel.setBkg_trip_distance(filterNullValue(jobj1.optString("bkg_trip_distance")));
                        cabBcbChildModel.setBkg_booking_type(filterNullValue(jobj1.optString("bkg_booking_type")));
                        cabBcbChildModel.setIsFlexxi(filterNullValue(jobj1.optString("isFlexxi")));
                        cabBcbChildModel.setBkg_return_date(filterNullValue(jobj1.optString("bkg_return_date")));
                        cabBcbChildModel.setTrip_complete_date_time(filterNullValue(jobj1.optString("trip_completion_time")));
                        cabBcbChildModel.setBkg_rate_per_km_extra(filterNullValue(jobj1.optString("bkg_rate_per_km_extra")));
                        cabBcbChildModel.setIsPromoter(filterNullValue(jobj1.optString("isPromoter")));
                        cabBcbChildModel.setIs_cng_allowed(filterNullValue(jobj1.optString("is_cng_allowed")));
                        Location srcLocation = new Location();
                        Coordinate srcCord = new Coordinate();
                        // Coordinates arrive as strings and go through Double.parseDouble. A
                        // non-numeric value, or a JSON null read as "null", throws and aborts the
                        // whole parse.
                        srcCord.setLatitude(Double.parseDouble(jobj1.getString("pickup_lat")));
                        srcCord.setLongitude(Double.parseDouble(jobj1.getString("pickup_long")));
                        srcLocation.setCoordinates(srcCord);
                        cabBcbChildModel.setSource(srcLocation);
                        Location desLocation = new Location();
                        Coordinate desCoord = new Coordinate();
                        desCoord.setLatitude(Double.parseDouble(jobj1.getString("drop_lat")));
                        desCoord.setLongitude(Double.parseDouble(jobj1.getString("drop_long")));
                        desLocation.setCoordinates(desCoord);
                        cabBcbChildModel.setDestination(desLocation);
                        cabBcbChildModel.setIsDestinationNote(jobj1.optString("isDestinationNote"));
                        cabBcbChildModel.setBkg_night_pickup_included(jobj1.optString("bkg_night_pickup_included"));
                        cabBcbChildModel.setBkg_night_drop_included(jobj1.optString("bkg_night_drop_included"));
                        cabBcbChildModel.setCab_lavel(jobj1.optString("cab_lavel"));
                        cabBcbChildModel.setCab_model(jobj1.optString("cab_model"));
                        cabBcbChildModel.setTotalTripDuration(jobj1.optString("totalTripDuration"));
                        cabBcbChildModel.setBkvn_url(jobj1.optString("bkvn_url"));
                        cabBcbChildModel.setCab_type_tier(jobj1.optString("cab_type_tier"));
                        // optInt gives 0 when the key is absent.
                        cabBcbChildModel.setIsAirportEntryFeeIncluded(jobj1.optInt("isAirportEntryFeeIncluded"));

                        ListbcbCab.add(cabBcbChildModel);
                    }
                    // A new adapter is built on each success, and the list height is adjusted only
                    // after it is attached.
                    cabrequestadapter = new PendingChildAdapter(PendingDetailsLisingActivity.this, ListbcbCab);
                    lv_DriverList.setAdapter(cabrequestadapter);
                    ScrollableListviewSetting.setListViewHeightBasedOnChildren(lv_DriverList);
                    cabrequestadapter.notifyDataSetChanged();
                } else {
                    // An empty "data" array shows the no_more_available message row instead of
                    // bookings.
                    noadapter = new NoRecAdapter(PendingDetailsLisingActivity.this, getString(R.string.no_more_available));
                    lv_DriverList.setAdapter(noadapter);
                    noadapter.notifyDataSetChanged();
                }
            } else {
                // A failed reply must still carry "error"; if it does not, getString throws and
                // the catch shows "Unknown Error". An empty value falls back to a fixed text.
                result = jobj.getString("error");
                if (TextUtils.isEmpty(result)) {
                    result = "Error occurred while fetching list!";
                }
                Toast.makeText(PendingDetailsLisingActivity.this, result, Toast.LENGTH_LONG).show();
                // The list then shows a fixed message, whatever error text was toasted.
                noadapter = new NoRecAdapter(PendingDetailsLisingActivity.this, "All the bookings has been assigned already. Please hold your breath for the new booking.");
                lv_DriverList.setAdapter(noadapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PendingDetailsLisingActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
            Sentry.captureException(e);
        }
    }

    /**
     * Sends an accept (pend 1) or a deny (pend 2) as a StringRequest with the "data" param and
     * headers from oHttpVendorClient. The response listener branches on this parameter, while the
     * error listener reads the activity field of the same name for its error code suffix. Any
     * other value only ends the spinner.
     */
    private void volleyRequestPend(String key, int httpMethod, final int pend) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String strHostUrl = oHttpEIClient.getHostUrl(httpMethod, key);

        stringRequest = new StringRequest(httpMethod, strHostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                String strMsg;
                // On accept success, AppData.oBcbData is cleared, AcceptedActivity starts with the
                // "acceptedrq" extra and NEW_TASK | CLEAR_TASK, which drops the whole back stack,
                // and this screen finishes.
                if (pend == 1) {
                    if (response != null) {
                        try {
                            JSONObject jobject = new JSONObject(response);
                            Boolean status = jobject.getBoolean("success");
                            if (status) {
                                Toast.makeText(PendingDetailsLisingActivity.this, "Booking Assigned successfully.", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(PendingDetailsLisingActivity.this, AcceptedActivity.class);
                                AppData.oBcbData.cleardata();
                                i.putExtra("acceptedrq", "acceptedrq");
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                            } else {
                                // "errors" is first read as a string to test whether it is empty.
                                // If it is not empty, it is read again as an object whose values
                                // are message arrays, and every message is joined with a newline.
                                // For example, {"amount":["Too low","Retry"]} gives "Too
                                // low\nRetry\n". A non-empty value that is not an object makes
                                // getJSONObject throw, which ends in the "Unknown Error!" toast.
                                String errMsg = jobject.getString("errors");
                                String message = "";
                                if (!TextUtils.isEmpty(errMsg)) {
                                    JSONObject errMsgArray = jobject.getJSONObject("errors");
                                    for (Iterator<String> iter = errMsgArray.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        JSONArray errArray = errMsgArray.getJSONArray(key);
                                        for (int i = 0; i < errArray.length(); i++) {
                                            message += errArray.getString(i) + "\n";
                                        }
                                    }
                                    strMsg = message;
                                } else {
                                    strMsg = "Error occurred while Confirming vendor!";
                                }
                                Toast.makeText(PendingDetailsLisingActivity.this, strMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(PendingDetailsLisingActivity.this, "Unknown Error!", Toast.LENGTH_SHORT).show();
                            Sentry.captureException(e1);
                        }

                    } else {
                        Toast.makeText(PendingDetailsLisingActivity.this, "Error occurred while Confirming vendor!", Toast.LENGTH_SHORT).show();
                    }
                } else if (pend == 2) {
                    if (response != null) {
                        try {
                            JSONObject jobject = new JSONObject(response);
                            Boolean status = jobject.getBoolean("success");
                            String strErrors = jobject.getString("errors");
                            if (status) {
                                Toast.makeText(PendingDetailsLisingActivity.this, "Booking denied successfully.", Toast.LENGTH_SHORT).show();
                                AppData.oBcbData.cleardata();
                                // On deny success, AppData.oBcbData is cleared and the app returns
                                // to NewAllTripActivity with the same task reset.
                                Intent i = new Intent(PendingDetailsLisingActivity.this, NewAllTripActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                            } else {
                                String errMsg = jobject.getString("errors");
                                String message = "";
                                if (!TextUtils.isEmpty(errMsg)) {
                                    // The errors are flattened the same way as in the accept
                                    // branch, with a fallback text of their own.
                                    JSONObject errMsgArray = jobject.getJSONObject("errors");
                                    for (Iterator<String> iter = errMsgArray.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        JSONArray errArray = errMsgArray.getJSONArray(key);
                                        for (int i = 0; i < errArray.length(); i++) {
                                            message += errArray.getString(i) + "\n";
                                        }
                                    }
                                    strMsg = message;
                                } else {
                                    strMsg = "Error occurred while denied!";
                                }
                                Toast.makeText(PendingDetailsLisingActivity.this, strMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(PendingDetailsLisingActivity.this, "Unknown Error!", Toast.LENGTH_SHORT).show();
                            Sentry.captureException(e1);
                        }

                    } else {
                        Toast.makeText(PendingDetailsLisingActivity.this, "Error occurred while denied!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // The suffix is the field pend as set by the caller's action; for example,
                // "VND-NWTRPD-NW2" follows a deny.
                ProgressDialogClass.getAlertErrorCode(PendingDetailsLisingActivity.this, "Error", "VND-NWTRPD-NW" + PendingDetailsLisingActivity.this.pend);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strHostUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends a bid as a StringRequest with the "data" param set by a bid dialog. Success clears
     * AppData.oBcbData and resets the task to NewAllTripActivity. Failure toasts the "errors"
     * value as raw text, which is the JSON text when the server sends an object.
     */
    private void volleyRequestBid(String key, int httpMethod) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        String strHostUrl = oHttpEIClient.getHostUrl(httpMethod, key);
        stringRequest = new StringRequest(httpMethod, strHostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();

                if (response != null) {
                    try {
                        JSONObject jobject = new JSONObject(response);
                        Boolean status = jobject.getBoolean("success");

                        if (status) {
                            AppData.oBcbData.cleardata();
                            Toast.makeText(PendingDetailsLisingActivity.this, "Bidding Successfull.", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(PendingDetailsLisingActivity.this, NewAllTripActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        } else {
                            String strErrors = jobject.getString("errors");
                            Toast.makeText(PendingDetailsLisingActivity.this, strErrors, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(PendingDetailsLisingActivity.this, "Unknown Error!", Toast.LENGTH_SHORT).show();
                        Sentry.captureException(e1);
                    }

                } else {
                    Toast.makeText(PendingDetailsLisingActivity.this, "Error occurred while denied!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // Here pend is 3, because both bid dialogs set it before calling this method.
                ProgressDialogClass.getAlertErrorCode(PendingDetailsLisingActivity.this, "Error", "VND-NWTRPD-NW" + pend);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strHostUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Restarts this screen with its original intent and extras. The transition is overridden to
     * none before and after finish, and FLAG_ACTIVITY_NO_ANIMATION is set on the relaunch, so the
     * swap is not animated.
     */
    public void refresh() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    //Web dialog popup
    private void webViewDialog(final String bcb_id, final String payment_due, String payment_message) {
        // Shows the assureCabInfo page for this trip in a WebView inside an alert. "I Agree" sends
        // the same accept request as the plain accept path when payment_due is "0" and shows
        // payment_message otherwise; Cancel only closes the alert.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        oHttpEIClient = oHttpVendorClient.getHttpInstance();
        hostname = oHttpEIClient.getHostUrl() + "/";
        WebView wv = new WebView(this);
        // Shown before the first load. onPageStarted shows it again for each navigation, and
        // onPageFinished dismisses it only while it is showing.
        pbLoading = ProgressDialog.show(this, "Loading", "Please wait...", true);
        wv.loadUrl(hostname + "admpnl/vehicle/assureCabInfo?bcb_id="+bcb_id);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbLoading.show();
            }

            // Returning true after loading the URL in the same view keeps every link inside the
            // dialog instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(pbLoading != null && pbLoading.isShowing()){
                    pbLoading.dismiss();
                }
            }
        });
        alert.setView(wv);
        alert.setPositiveButton("I Agree", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                // payment_due is checked only after the vendor agrees, so a vendor with payment
                // due still sees the page first.
                if (payment_due.equalsIgnoreCase("0")) {
                    if (oHttpVendorClient.isConnected()) {
                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        JSONObject jsonReq = new JSONObject();

                        try {
                            jsonReq.put("accept_bcb_id", bcb_id);
                            jsonReq.put("accept_amount", acceptAmount);
                            oHttpVendorClient.setParam("data", jsonReq.toString());
                            // Argument 1 routes the reply through the accept branch, which opens
                            // AcceptedActivity on success.
                            volleyRequestPend("vendor/booking/request_status_change1", Request.Method.POST, 1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    new AlertDialog.Builder(PendingDetailsLisingActivity.this)
                            .setTitle("Temporarily Frozen!")
                            .setMessage(payment_message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Runs the same web view flow as webViewDialog, but "I Agree" opens the amount dialog and
     * sends a bid. It works from its parameters, which shadow the fields of the same names, so the
     * caller's values decide the hint, the prefill and the minimum.
     */
    private void webViewDialogBid(String bcb_id, String bvr_id, final String recommended_vendor_amount, final String payment_due, String payment_message, final String max_bid_amount, final String min_bid_amount, String bvr_bid_amount) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        oHttpEIClient = oHttpVendorClient.getHttpInstance();
        hostname = oHttpEIClient.getHostUrl() + "/";
        WebView wv = new WebView(this);
        // The spinner is created and shown directly here; onPageStarted shows it again only while
        // the activity is not finishing.
        pbLoading = new ProgressDialog(PendingDetailsLisingActivity.this);
        pbLoading.setMessage("Loading...");
        pbLoading.show();
        wv.loadUrl(hostname + "admpnl/vehicle/assureCabInfo?bcb_id="+bcb_id);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!PendingDetailsLisingActivity.this.isFinishing()) {
                    pbLoading.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismissed on every page finish, without checking whether it is showing.
                pbLoading.dismiss();
            }
        });
        alert.setView(wv);
        alert.setPositiveButton("I Agree", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                if (payment_due.equalsIgnoreCase("0")) {
                    // Builds the same amount dialog as the plain bid path, titleless and full
                    // width.
                    final Dialog dialog1 = new Dialog(PendingDetailsLisingActivity.this);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.amount_dialog);
                    dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    final EditText etamount = (EditText) dialog1.findViewById(R.id.etAmount);
                    TextView tvamount = (TextView) dialog1.findViewById(R.id.tvAmount);
                    TextView tvRecommend = (TextView) dialog1.findViewById(R.id.tvRecommend);
                    if (!max_bid_amount.equalsIgnoreCase("")) {
                        tvRecommend.setText("(" + getString(R.string.recommended) + " " + getString(R.string.amount) + " " + recommended_vendor_amount + ")");
                    }
                    if (!bvr_bid_amount.equalsIgnoreCase("") && !bvr_bid_amount.equalsIgnoreCase("0")) {
                        etamount.setText(bvr_bid_amount);
                    }
                    Button btnsubmit = (Button) dialog1.findViewById(R.id.btnsubmit);
                    btnsubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The checks run in the same order as in the plain bid dialog: empty,
                            // not a number, below min_bid_amount when that parses, then offline.
                            if (etamount.getText().toString().equalsIgnoreCase("")) {
                                etamount.setError("Enter the amount");
                            } else if (!isNumber(etamount.getText().toString())) {
                                etamount.setError("Enter the amount");
                            } else if (!etamount.getText().toString().equalsIgnoreCase("") && !etamount.getText().toString().equalsIgnoreCase("0") && isNumber(min_bid_amount) && (Double.parseDouble(etamount.getText().toString()) < Double.parseDouble(min_bid_amount))) {
                                etamount.setError("Bid amount is too low!");
                            } else if (oHttpVendorClient.isConnected()) {
                                // Set so that a network error from volleyRequestBid carries suffix
                                // 3.
                                pend = 3;
                                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                JSONObject jsonReqBid = new JSONObject();
                                try {
                                    jsonReqBid.put("bcb_id", bcb_id);
                                    jsonReqBid.put("bid_amount", etamount.getText().toString());
                                    oHttpVendorClient.setParam("data", jsonReqBid.toString());
                                    volleyRequestBid("vendor/booking/bid_amount", Request.Method.POST);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Closed once the request is queued; a failed check keeps it open
                                // for correction.
                                dialog1.dismiss();
                            }
                        }
                    });
                    dialog1.show();
                } else {
                    new AlertDialog.Builder(PendingDetailsLisingActivity.this)
                            .setTitle("Temporarily Frozen!")
                            .setMessage(payment_message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // The web view is the alert's content, so the page and the two buttons appear together.
        alert.show();
    }
}
