/*
 * Shows one vendor trip, loaded by the bcb_id intent extra, and lets the vendor accept it at a
 * fixed amount, deny it, place or revise a bid, or check its bid rank. onCreate builds the views
 * and posts a trip-details request, and processFinishWithAsync takes the reply, fills the screen
 * and button states, then wires the click handlers, so no button acts until a reply has been
 * handled. Accept, deny and bid each put a "data" JSON parameter on the shared oHttpVendorClient
 * before building a Volley request whose getParams reads it back, so that parameter must be set
 * first. A server security flag, or a securityAmount intent extra, opens a Razorpay checkout whose
 * outcome is confirmed through a payment summary request, after which an accept may be sent again.
 */
package com.cydetia.activity.booking.newtrips;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.ReturnSet;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.activity.booking.transaction.TransactionInitialization;
import com.cydetia.controller.payment.PaymentrequestController;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.NewTripDetailAdapter;
import com.cydetia.vendor.adapter.NoRecAdapter;
import com.razorpay.Checkout;

import gozo.com.booking.Trip;
import gozo.com.common.BidRange;
import gozo.com.common.RazorPay;
import gozo.com.common.TransactionSummary;
import gozo.com.place.Coordinate;
import gozo.com.place.Location;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsynResponse so that VolleyClient, given this activity as its delegate, hands the
 * trip-details reply to processFinishWithAsync.
 */
public class PendingDetailsLisingActivity extends BaseActivity implements AsynResponse {

    /**
     * The drawer of this instance.
     */
    public MenuDrawer mMenuDrawer;
    private static final String TAG = PendingDetailsLisingActivity.class.getName();
    /**
     * Razorpay order id saved by initPayment and read by both payment callbacks to request the
     * summary; it stays null until a checkout has been opened.
     */
    private String ORDER_ID = null;
    private TextView lblListRoute;
    private NoRecAdapter noadapter;
    private int type;
    private CabBcbChildModel cabBcbChildModel;
    /**
     * Bookings of the trip, emptied and refilled on each details reply; the list object is handed
     * to NewTripDetailAdapter, so clearing it also empties what the adapter shows.
     */
    private ArrayList<CabBcbChildModel> ListbcbCab = new ArrayList<>();
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private RequestQueue requestQueue = null;
    /**
     * Bid amount dialog opened by the Bid button; tripTypeAlert's Agree button closes it when it
     * is still showing.
     */
    Dialog dialog;
    /**
     * Alert text from the details reply, assigned only when the key is present; tripTypeAlert
     * shows it before a bid or accept goes out.
     */
    private String bidAlertMsg;
    /**
     * Parsed from the reply's acceptAmount; the accept button is shown only when it is above zero,
     * and the value is sent as accept_amount.
     */
    private int acceptAmount;
    private String vendor_ammount;
    private String complete_date;
    private String start_date;
    private TextView header_tv_title;
    ListView lv_DriverList;
    RecyclerView rvBookings;
    TextView tvPickupTime, tvPickupDate, tvPickupDay, tvDropDate, tvDropDay, tvDropTime, tvStartAddress, tvEndAddress;
    NestedScrollView nestedScroll;
    TextView tv_bid;
    TransactionInitialization transInitialize;
    Button btbidrank;
    LinearLayout btn_bid;
    MaterialButton swipeButtonAccept, btBid, btDeny;
    NewTripDetailAdapter cabrequestadapter;
    /**
     * Taken from the intent extra at start, then replaced by the reply's tripId; every accept,
     * deny, bid and bid-rank request sends this value.
     */
    String bcb_id;
    String route_name;
    String is_biddable;
    /**
     * Set from the details reply; the bid dialog shows the recommended amount only when this text
     * is non-empty.
     */
    String max_bid_amount;
    /**
     * Minimum bid as text; the bid dialogs parse it with Double.parseDouble to reject lower
     * amounts.
     */
    String min_bid_amount;
    String recommended_vendor_amount;
    /**
     * Vendor's current bid as text, taken from an int; "0" means no bid yet and drives the
     * Bid/Rebid and bid-rank button choice.
     */
    String bvr_bid_amount;
    TextView tv_bidamount;
    /**
     * Last validated bid amount, kept so the Agree button in tripTypeAlert can send it after the
     * dialog closes.
     */
    private String edittextAmount;
    String bvr_id;
    private ProgressDialog pbLoading;
    private String hostname;
    private String payment_msg;
    /**
     * "0" routes accept and bid through native dialogs, "1" routes them through the assured web
     * view dialogs; any other value makes both buttons do nothing.
     */
    private String is_assured = "0";
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    LinearLayout ll_bidamount, ll_bidrank, ll_parent, btn_accept_Parent, ll_vendoramount;
    TextView tv_accept_parent, tv_flexinew, lb1vendor_amnt;
    ImageButton btn_decline_Parent;
    private TextView tv_assured;
    BidRange bidRange;
    private String isFlexxi;
    private String book_type;
    private String is_cng_allowed;
    private ImageView imgCngIcon;
    TextView tvCngText;
    /**
     * When non-empty, replaces the default accept confirmation text.
     */
    String dependency_msg = "";
    private TextView tvTripIdValue;
    /**
     * Chooses what follows a confirmed payment: 1 sends the accept again, any other value returns
     * to the trip list. alertMsgSecurity sets 1 from the accept path and 0 from the bid path; the
     * intent's "type" extra sets it when payment starts on arrival.
     */
    private Integer bookingclickType;
    /**
     * Progress dialog shown while the payment summary request runs and closed first in
     * requestSummaryResponse.
     */
    private GDialog gDialog;
    /**
     * Only its id is set, from bcb_id, before Gson turns it into the raw JSON body of the bid-rank
     * request.
     */
    private Trip tripmodel;
    private int securityAmount;
    private int securityFlag;
    private String securityFlagContent;
    /**
     * Rebuilt from the reply's bidRange array on each details reply.
     */
    private ArrayList<BidRange> bid_rangelist = new ArrayList<>();
    /**
     * Code of the last action, 1 accept, 2 deny, 3 bid, appended to the error code shown when an
     * accept, deny or bid request fails.
     */
    int pend = 1;
    TextView tvTxtAmount;


    /**
     * Builds the screen and starts the details load; handlers for accept, deny, bid and rank are
     * attached later, by processFinishWithAsync.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initializeView assigns menubar, so it must run before the touch listener below is
        // attached to it.
        initializeView();
        initBase(this);

        // Any touch on the menu button opens the drawer; returning true consumes the event, so no
        // separate click is dispatched.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mMenuDrawer.openMenu();
                return true;
            }
        });
    }


    /**
     * Posts {"trip_id": id} as the "data" parameter to tripDetailsV1 through VolleyClient, with
     * this activity as delegate so the reply reaches processFinishWithAsync. When the client
     * reports no connection nothing is sent, the screen stays empty and no button handler is
     * attached.
     */
    private void loadData(String id) {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject pObj = new JSONObject();
            try {
                pObj.put("trip_id", id);
                // The parameter goes on the shared client before execute, which receives that
                // client and so sends what was set here.
                oHttpVendorClient.setParam("data", pObj.toString());
                VolleyClient oHttpClient = new VolleyClient(this, "vendor/booking/tripDetailsV1", Request.Method.POST);
                oHttpClient.delegate = this;
                oHttpClient.execute(oHttpVendorClient);

            } catch (JSONException e) {
                GLogger.error(e);
            }
        }
    }

    /**
     * Attaches the drawer and its layouts, binds the views, creates the HTTP, dialog and
     * transaction helpers, and starts the details load when a bcb_id extra is present.
     */
    private void initializeView() {

        // The content layout is set through the drawer, so this must precede every findViewById
        // below or those lookups would find nothing.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.trip_details_layout);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        // permitAll lifts StrictMode's thread checks for this thread, so blocking work done on the
        // main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText("Trip Details");

        transInitialize = new TransactionInitialization(this);
        tvTripIdValue = findViewById(R.id.tvTripIdValue);
        nestedScroll = findViewById(R.id.nestedScroll);
        tvPickupTime = findViewById(R.id.tvPickupTime);
        tvPickupDate = findViewById(R.id.tvPickupDate);
        tvPickupDay = findViewById(R.id.tvPickupDay);
        tvDropDate = findViewById(R.id.tvDropDate);
        tvDropDay = findViewById(R.id.tvDropDay);
        tvDropTime = findViewById(R.id.tvDropTime);
        tvStartAddress = findViewById(R.id.tvStartAddress);
        tvEndAddress = findViewById(R.id.tvEndAddress);
        swipeButtonAccept = findViewById(R.id.swipeButtonAccept);
        btBid = findViewById(R.id.btBid);
        btDeny = findViewById(R.id.btDeny);
        btbidrank = findViewById(R.id.btbidrank);
        gDialog = new GDialog(this);
        rvBookings = findViewById(R.id.rvBookings);
        tripmodel = new Trip();
        // Created before the load below, which uses it to check the connection and carry the
        // request parameter.
        oHttpVendorClient = new VolleyVendorClient(this);

        // The action bar is hidden; the layout's own header shows the "Trip Details" title
        // instead.
        getSupportActionBar().hide();
        try {
            // Without a bcb_id extra no request is made, and since clickListener runs only after a
            // reply, the buttons then stay without handlers.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bcb_id")) {
                bcb_id = getIntent().getExtras().getString("bcb_id");
                loadData(bcb_id);
            }

        } catch (Exception e) {
            GLogger.error(e);
        }

    }


    /**
     * Attaches the accept, deny, bid and bid-rank handlers. It runs after every details reply,
     * success or not, and each call replaces the earlier listeners.
     */
    private void clickListener() {
        swipeButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dependency message from the reply, when present, replaces the default accept
                // confirmation text.
                String dep_msg = "";
                if (!dependency_msg.equalsIgnoreCase("")) {
                    dep_msg = dependency_msg;
                } else {
                    dep_msg = getString(R.string.accept_msg);
                }
                // Non-assured trips get a yes/no confirmation; assured trips ("1") show the terms
                // web view, whose I Agree button sends the accept.
                if (is_assured.equalsIgnoreCase("0")) {
                    AlertDialog.Builder altdialog = new AlertDialog.Builder(PendingDetailsLisingActivity.this);
                    altdialog.setTitle("").setMessage(dep_msg).setPositiveButton
                            (getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // When an alert message exists, tripTypeAlert returns false at
                                    // once and its own Agree button calls accept(), so this branch
                                    // sends only when no message is set and the action never goes
                                    // out twice.
                                    boolean[] validate = tripTypeAlert(bidAlertMsg, "accept");
                                    if (validate[0]) {
                                        AppData.bcb_id = bcb_id;
                                        if (oHttpVendorClient.isConnected()) {
                                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                            JSONObject pObj = new JSONObject();

                                            try {
                                                // pend is set before sending so a failed request
                                                // reports the accept code 1.
                                                pend = 1;
                                                pObj.put("accept_bcb_id", bcb_id);
                                                pObj.put("accept_amount", acceptAmount);
                                                oHttpVendorClient.setParam("data", pObj.toString());
                                                volleyRequestPend("vendor/booking/acceptBooking", Request.Method.POST, 1);
                                            } catch (JSONException e) {
                                                GLogger.error(e);
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                }
                            }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
                } else if (is_assured.equalsIgnoreCase("1")) {
                    webViewDialog(bcb_id, payment_msg);
                }

            }
        });


        // Deny uses the same acceptBooking endpoint as accept; only the JSON key differs,
        // deny_bcb_id in place of accept_bcb_id, and flag 2 selects the deny handling of the
        // response.
        btDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder altdialog = new AlertDialog.Builder(PendingDetailsLisingActivity.this);
                altdialog.setTitle("").setMessage(getString(R.string.denymsg)).setPositiveButton
                        (getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppData.bcb_id = bcb_id;
                                if (oHttpVendorClient.isConnected()) {
                                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                    JSONObject pObj = new JSONObject();

                                    try {

                                        // Marks the deny action so a failed request reports code
                                        // 2.
                                        pend = 2;
                                        pObj.put("deny_bcb_id", bcb_id);
                                        oHttpVendorClient.setParam("data", pObj.toString());
                                        volleyRequestPend("vendor/booking/acceptBooking", Request.Method.POST, 2);
                                    } catch (JSONException e) {
                                        GLogger.error(e);
                                    }
                                }

                            }
                        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();
            }

        });

        // Non-assured trips open the amount dialog here; assured trips show the terms web view
        // first and then a similar amount dialog.
        btBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (is_assured.equalsIgnoreCase("0")) {
                    dialog = new Dialog(PendingDetailsLisingActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.amount_dialog);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    final EditText etamount = dialog.findViewById(R.id.etAmount);
                    TextView tv_amount = dialog.findViewById(R.id.tvAmount);
                    final TextView tv_recommend = dialog.findViewById(R.id.tvRecommend);
                    TextView tv_label1 = dialog.findViewById(R.id.tv_label1);
                    TextView tv_label2 = dialog.findViewById(R.id.tv_label2);
                    TextView tv_label3 = dialog.findViewById(R.id.tv_label3);
                    TextView tv_label4 = dialog.findViewById(R.id.tv_label4);
                    TextView tv_label5 = dialog.findViewById(R.id.tv_label5);
                    TextView tv_value1 = dialog.findViewById(R.id.tv_value1);
                    TextView tv_value2 = dialog.findViewById(R.id.tv_value2);
                    TextView tv_value3 = dialog.findViewById(R.id.tv_value3);
                    TextView tv_value4 = dialog.findViewById(R.id.tv_value4);
                    TextView tv_value5 = dialog.findViewById(R.id.tv_value5);
                    Button btSubmit = dialog.findViewById(R.id.btnsubmit);
                    // The recommended amount is shown only when a maximum bid came back as
                    // non-empty text.
                    if (max_bid_amount != null && !max_bid_amount.equalsIgnoreCase("")) {
                        tv_recommend.setText("(" + getString(R.string.recommended) + " " + getString(R.string.amount) + " " + recommended_vendor_amount + ")");
                    }


                    // An earlier bid that is non-empty and not "0" is pre-filled, so a rebid
                    // starts from the last value.
                    if ((bvr_bid_amount != null && !bvr_bid_amount.equalsIgnoreCase("")) && (!bvr_bid_amount.equalsIgnoreCase("0"))) {
                        etamount.setText(bvr_bid_amount);
                    }

                    btSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Empty input is rejected; otherwise the number is compared with the
                            // minimum, so with min_bid_amount "1500" an input of "1400" gives
                            // 1400.0 < 1500.0 and is refused, while "1500" passes.
                            if (etamount.getText().toString().equalsIgnoreCase("")) {
                                etamount.setError("Enter the amount");
                            } else if (!etamount.getText().toString().equalsIgnoreCase("") && Double.parseDouble(etamount.getText().toString()) < Double.parseDouble(min_bid_amount)) {
                                etamount.setError("Bid amount is too low!");
                            } else {
                                edittextAmount = etamount.getText().toString().trim();
                                // With no alert message the bid is sent here; otherwise
                                // tripTypeAlert's Agree button sends edittextAmount itself and
                                // this check sees false.
                                boolean[] validate = tripTypeAlert(bidAlertMsg, "bid");
                                if (validate[0]) {
                                    dialog.dismiss();
                                    bidUrlCall(edittextAmount);
                                }
                            }
                        }
                    });

                    dialog.show();
                } else if (is_assured.equalsIgnoreCase("1")) {
                    webViewDialogBid(bcb_id, bvr_id, recommended_vendor_amount, payment_msg, max_bid_amount, min_bid_amount, bvr_bid_amount);
                }


            }
        });

        // Asks for the vendor's bid rank by sending the trip serialized by Gson as a raw JSON
        // body, not as a form parameter.
        btbidrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    JSONObject pObj = new JSONObject();
                    try {
                        // Integer.parseInt throws on non-numeric ids; the catch below logs it and
                        // no request is sent.
                        tripmodel.setId(Integer.parseInt(bcb_id));
                        Gson gson = new Gson();
                        String data = gson.toJson(tripmodel);
                        oHttpVendorClient.setRawData(data);
                        volleyRequestHandler("vendor/booking/showBidRank", Request.Method.POST);
                    } catch (Exception e) {
                        GLogger.error(e);
                        GLogger.error(e);
                    }
                }

            }
        });
    }

    /**
     * Sends a JSON-object request whose body is the shared client's raw data and whose params and
     * headers come from the same client, then hands the reply as a string to volleyRequestBidrank.
     * Used only for the bid rank.
     */
    private void volleyRequestHandler(final String URI, final int Method) {
        // The spinner started here is ended in both listeners below, whether the request succeeds
        // or fails.
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String hostUrl = oHttpEIClient.getHostUrl(Method, URI);
        jsonObjectRequest = new JsonObjectRequest(Method, hostUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject JsonObject) {
                ProgressDialogClass.DialogEnd();
                volleyRequestBidrank(JsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();

                try {
                    ProgressDialogClass.getAlertErrorCode(PendingDetailsLisingActivity.this, "Error", "VND-NWTRPFA-NW2");
                } catch (Exception e) {
                    GLogger.error(e);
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

            // Overriding getBody makes the request carry the raw JSON set by setRawData, not the
            // null body given to the constructor.
            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }
        };

        // The request queue comes from the HTTP instance, built with the client's certificate and
        // the target host.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);

        // Retry policy of 5000 passed here, against 50000 for the accept, deny and bid requests.
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Parses the reply with JSONArrayParser; success shows the server message in a "Bid Rank"
     * alert, failure shows the errors only when the reply has some, else nothing is shown. Any
     * parse exception ends in an "Unknown Error!" toast.
     */
    private void volleyRequestBidrank(String results) {
        try {
            Gson gson = new Gson();
            JSONArrayParser nearByResponse = gson.fromJson(results.toString(), JSONArrayParser.class);
            if (nearByResponse.isSuccess()) {
                ProgressDialogClass.getAlert(this, "Bid Rank", nearByResponse.getMessage());
            } else {
                if (nearByResponse.getErrors() != null) {
                    ProgressDialogClass.getErrors(this, "Errors!", nearByResponse.getErrors());
                }
            }

        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
            Toast.makeText(PendingDetailsLisingActivity.this, "Unknown Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the trip-details reply. It copies the trip fields, formats pickup and completion
     * times, sets which buttons show, fills the booking list, attaches the click handlers and,
     * when the intent carries securityAmount, starts the payment at once.
     */
    @Override
    public void processFinishWithAsync(String output) {

        // This spinner is ended near the end of the try block, just before payment opens, or in
        // the catch below when parsing fails.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("securityAmount")) {
            ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        }
        try {
            // getBoolean, getString, getInt and getJSONArray throw on missing keys, so one missing
            // required field skips the rest, including clickListener, and ends in the catch with
            // an "Unknown Error" toast.
            JSONObject jObj = new JSONObject(output);
            if (jObj.getBoolean("success")) {
                JSONObject jData = jObj.getJSONObject("data");
                bcb_id = jData.getString("tripId");
                route_name = jData.getString("routeName");
                tvStartAddress.setText(route_name);
                is_biddable = jData.getString("isBiddable");
                max_bid_amount = jData.getString("maxBidAmount");
                min_bid_amount = jData.getString("minBidAmount");
                recommended_vendor_amount = jData.getString("recommendedVendorAmount");
                // Read as an int and stored as text, so a stored bid of 1500 becomes "1500" and no
                // bid becomes "0", the value the button logic below compares against.
                bvr_bid_amount = String.valueOf(jData.getInt("bvrBidAmount"));
                payment_msg = jData.getString("paymentMsg");

                // An absent isAssured leaves the trip on the non-assured path ("0").
                if (jData.has("isAssured")) {
                    is_assured = filterZeroValue(jData.getString("isAssured"));
                } else is_assured = "0";

                // Assigned only when the key is present, so a value from an earlier reply stays
                // when a later one omits it.
                if (jData.has("bidAlertMsg"))
                    bidAlertMsg = jData.optString("bidAlertMsg");

                start_date = jData.getString("pickupTime");
                complete_date = jData.getString("tripCompletionTime");

                // The time text is read as yyyy-MM-dd HH:mm:ss and shown as "MMM dd,yyyy", the
                // full weekday name and a 12-hour time; the pickup block below does the same.
                if (complete_date != null) {
                    String pickupDt = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "MMM dd,yyyy");
                    tvDropDate.setText(pickupDt);
                    String pickupDay = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "EEEE");
                    tvDropDay.setText(pickupDay);
                    String pickupTime = EIDateFormat.SQLtoTime12(complete_date);
                    tvDropTime.setText(pickupTime);
                }
                if (start_date != null) {
                    String pickupDt = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "MMM dd,yyyy");
                    tvPickupDate.setText(pickupDt);
                    String pickupDay = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "EEEE");
                    tvPickupDay.setText(pickupDay);
                    String pickupTime = EIDateFormat.SQLtoTime12(start_date);
                    tvPickupTime.setText(pickupTime);
                }


                isFlexxi = jData.getString("isFlexxi");
                book_type = jData.getString("finalTripType");
                vendor_ammount = jData.getString("vendorAmount");
                is_cng_allowed = jData.getString("isCngAllowed");
                if (jData.has("dependency_msg")) {
                    dependency_msg = jData.getString("dependency_msg");
                }
                // Parsed from text, so "1250" gives 1250; a decimal such as "1250.50" throws and
                // the reply is handled as a failure.
                this.acceptAmount = Integer.parseInt(jData.getString("acceptAmount"));
                tvTripIdValue.setText(bcb_id);


                // Emptied before refilling so a repeated reply does not duplicate the ranges.
                if (bid_rangelist.size() > 0) {
                    bid_rangelist.clear();
                }
                JSONArray bidRangeList = jData.getJSONArray("bidRange");
                for (int i = 0; i < bidRangeList.length(); i++) {
                    JSONObject jobject = bidRangeList.getJSONObject(i);
                    bidRange = new BidRange();
                    bidRange.setText(jobject.optString("text"));
                    bidRange.setVal(jobject.optString("val"));
                    bidRange.setColor(jobject.optString("color"));
                    bid_rangelist.add(bidRange);
                }
                // Button states: biddable "0" with no bid shows Bid and, when acceptAmount is
                // above 0, "Accept at ₹amount"; biddable "1" with no bid shows only "Bid to
                // accept"; any earlier bid shows Rebid plus the rank button, and keeps accept only
                // for non-biddable trips with a positive amount. For example, biddable "0", bid
                // "0" and amount 1200 gives Bid and "Accept at ₹1200".
                if (is_biddable.equalsIgnoreCase("0")) {
                    btBid.setVisibility(View.VISIBLE);
                    swipeButtonAccept.setText(getResources().getString(R.string.accept_at) + " \u20B9" + acceptAmount);
                    if (acceptAmount > 0) {
                        swipeButtonAccept.setText(getResources().getString(R.string.accept_at) + " \u20B9" + acceptAmount);
                        swipeButtonAccept.setVisibility(View.VISIBLE);
                    } else {
                        swipeButtonAccept.setVisibility(View.GONE);
                    }
                }
                // Biddable trips with no bid yet can only be taken by bidding, so the accept
                // button is hidden.
                if (is_biddable.equalsIgnoreCase("1") && bvr_bid_amount.equalsIgnoreCase("0")) {
                    btBid.setVisibility(View.VISIBLE);
                    swipeButtonAccept.setVisibility(View.GONE);
                    btBid.setText(getResources().getString(R.string.bid_to_accept));

                }
                // Runs after the two blocks above and sets the final state whenever an earlier bid
                // exists.
                if (!bvr_bid_amount.equalsIgnoreCase("0")) {
                    btBid.setVisibility(View.VISIBLE);
                    btBid.setText(getResources().getString(R.string.rebid));
                    btbidrank.setVisibility(View.VISIBLE);
                    if (is_biddable.equalsIgnoreCase("0")) {
                        if (acceptAmount > 0) {
                            swipeButtonAccept.setText(getResources().getString(R.string.accept_at) + " \u20B9" + acceptAmount);
                            swipeButtonAccept.setVisibility(View.VISIBLE);
                        } else {
                            swipeButtonAccept.setVisibility(View.GONE);
                        }
                    } else if (is_biddable.equalsIgnoreCase("1")) {
                        swipeButtonAccept.setVisibility(View.GONE);
                    }
                }


                // Clearing the shared list before refilling keeps the adapter from showing
                // bookings of an earlier reply.
                JSONArray dataArray = jData.getJSONArray("bookingList");
                if (dataArray != null) {
                    if (ListbcbCab.size() > 0) {
                        ListbcbCab.clear();

                    }

                    if (dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.getJSONObject(i);
                            cabBcbChildModel = new CabBcbChildModel();
                            // Keys read with getString or getInt are required and fail the whole
                            // reply when missing; keys read with opt methods default to empty text
                            // or 0.
                            cabBcbChildModel.setId(jsonObject.getString("bkg_id"));
                            cabBcbChildModel.setBkg_booking_id(jsonObject.getString("bkg_booking_id"));
                            cabBcbChildModel.setPickupAddress(filterNullValue(jsonObject.getString("bkg_pickup_address")));
                            cabBcbChildModel.setDropAddress(filterNullValue(jsonObject.getString("bkg_drop_address")));
                            cabBcbChildModel.setBkg_route_name(jsonObject.getString("bkg_route_name"));
                            cabBcbChildModel.setPickupAddress(filterNullValue(jsonObject.getString("bkg_pickup_address")));
                            cabBcbChildModel.setDropAddress(filterNullValue(jsonObject.getString("bkg_drop_address")));
                            cabBcbChildModel.setBkg_driver_allowance_amount(jsonObject.getInt("bkg_driver_allowance_amount"));
                            String date = EIDateFormat.SQLtoISTDate(jsonObject.getString("bkg_pickup_date"));
                            cabBcbChildModel.setPickupDate(date);
                            String dayOfWeek = EIDateFormat.format(jsonObject.getString("bkg_pickup_date"), "yyyy-MM-dd HH:mm:ss", "EEEE");
                            cabBcbChildModel.setPickupDayOfWeek(dayOfWeek);
                            String time = EIDateFormat.SQLtoTime12(jsonObject.getString("bkg_pickup_date"));
                            // The 12-hour time is upper-cased in English so its am/pm marker reads
                            // as AM/PM.
                            if (time != null && time != "") {
                                time = time.toUpperCase(Locale.ENGLISH);
                            }
                            cabBcbChildModel.setPickupTime(time);
                            String pick_up_date = jsonObject.getString("bkg_pickup_date");
                            cabBcbChildModel.setPick_up_date(filterNullValue(pick_up_date));
                            cabBcbChildModel.setBkg_is_state_tax_included(filterNullValue(jsonObject.getString("bkg_is_state_tax_included")));
                            cabBcbChildModel.setBkg_is_toll_tax_included(filterNullValue(jsonObject.getString("bkg_is_toll_tax_included")));
                            cabBcbChildModel.setBvr_accepted(filterNullValue(jsonObject.optString("bvr_accepted")));
                            cabBcbChildModel.setInstruction(filterNullValue(jsonObject.getString("bkg_instruction_to_driver_vendor")));
                            cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(jsonObject.optString("bkg_reconfirm_id")));
                            cabBcbChildModel.setBkg_trip_distance(filterNullValue(jsonObject.optString("bkg_trip_distance")));
                            cabBcbChildModel.setBkg_booking_type(filterNullValue(jsonObject.optString("bkg_booking_type")));
                            cabBcbChildModel.setIsFlexxi(filterNullValue(jsonObject.optString("isFlexxi")));
                            cabBcbChildModel.setBkg_return_date(filterNullValue(jsonObject.optString("bkg_return_date")));
                            cabBcbChildModel.setTrip_complete_date_time(filterNullValue(jsonObject.optString("trip_completion_time")));
                            cabBcbChildModel.setBkg_rate_per_km_extra(filterNullValue(jsonObject.optString("bkg_rate_per_km_extra")));
                            cabBcbChildModel.setIsPromoter(filterNullValue(jsonObject.optString("isPromoter")));
                            cabBcbChildModel.setIs_cng_allowed(filterNullValue(jsonObject.optString("is_cng_allowed")));


                            // Pickup and drop coordinates come as text; a non-numeric value throws
                            // NumberFormatException, which the outer catch treats as a failed
                            // reply.
                            Location sourceLocation = new Location();
                            Coordinate coordinate = new Coordinate();
                            coordinate.setLatitude(Double.parseDouble(jsonObject.getString("pickup_lat")));
                            coordinate.setLongitude(Double.parseDouble(jsonObject.getString("pickup_long")));
                            sourceLocation.setCoordinates(coordinate);
                            cabBcbChildModel.setSource(sourceLocation);
                            Location destinationLocation = new Location();
                            Coordinate destCoordinate = new Coordinate();
                            destCoordinate.setLatitude(Double.parseDouble(jsonObject.getString("drop_lat")));
                            destCoordinate.setLongitude(Double.parseDouble(jsonObject.getString("drop_long")));
                            destinationLocation.setCoordinates(destCoordinate);
                            cabBcbChildModel.setDestination(destinationLocation);
                            cabBcbChildModel.setIsDestinationNote(jsonObject.optString("isDestinationNote"));
                            cabBcbChildModel.setBkg_night_pickup_included(jsonObject.optString("bkg_night_pickup_included"));
                            cabBcbChildModel.setBkg_night_drop_included(jsonObject.optString("bkg_night_drop_included"));
                            cabBcbChildModel.setCab_lavel(jsonObject.optString("cab_lavel"));
                            cabBcbChildModel.setCab_model(jsonObject.optString("cab_model"));
                            cabBcbChildModel.setTotalTripDuration(jsonObject.optString("totalTripDuration"));
                            cabBcbChildModel.setBkvn_url(jsonObject.optString("bkvn_url"));
                            cabBcbChildModel.setCab_type_tier(jsonObject.optString("cab_type_tier"));


                            // These two are set only when present, leaving the model's own
                            // defaults otherwise.
                            if (jsonObject.has("isAirportEntryFeeIncluded"))
                                cabBcbChildModel.setIsAirportEntryFeeIncluded(jsonObject.optInt("isAirportEntryFeeIncluded"));

                            if (jsonObject.has("bkg_parking_charge"))
                                cabBcbChildModel.setBkg_parking_charge(jsonObject.getInt("bkg_parking_charge"));

                            cabBcbChildModel.setSeatingCapacity(jsonObject.optInt("seatingCapacity"));
                            cabBcbChildModel.setBagCapacity(jsonObject.optInt("bagCapacity"));
                            cabBcbChildModel.setBigBagCapacity(jsonObject.optInt("bigBagCapacity"));
                            cabBcbChildModel.setExtraTimeCap(jsonObject.optInt("extraTimeCap"));
                            cabBcbChildModel.setBkg_extra_per_min_charge(jsonObject.optInt("bkg_extra_per_min_charge"));
                            ListbcbCab.add(cabBcbChildModel);


                        }

                        // A new adapter over the refilled list is attached on every reply with
                        // bookings.
                        cabrequestadapter = new NewTripDetailAdapter(this, ListbcbCab);
                        rvBookings.setLayoutManager(new LinearLayoutManager(this));
                        rvBookings.setAdapter(cabrequestadapter);
                        cabrequestadapter.notifyDataSetChanged();
                    } else {
                        // With no bookings a toast says nothing more is available, and an adapter
                        // from an earlier reply is refreshed so it shows the now-empty list.
                        noadapter = new NoRecAdapter(this, getString(R.string.no_more_available));
                        noadapter.notifyDataSetChanged();
                        Toast.makeText(PendingDetailsLisingActivity.this, getString(R.string.no_more_available), Toast.LENGTH_SHORT).show();
                        if (cabrequestadapter != null) {
                            cabrequestadapter.notifyDataSetChanged();
                        }
                    }
                }

            } else {
                Toast.makeText(PendingDetailsLisingActivity.this, "Some error occurs!", Toast.LENGTH_LONG).show();

            }
            // Runs for both success and failure replies, so the buttons work even after an error
            // toast.
            clickListener();

            // Opening with a securityAmount extra starts the checkout right after the details
            // load; the "type" extra decides what follows a confirmed payment.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("securityAmount")) {
                Bundle bundle = getIntent().getExtras();
                securityAmount = bundle.getInt("securityAmount");
                bookingclickType = bundle.getInt("type");
                ProgressDialogClass.DialogEnd();
                initPayment(securityAmount);
            }
        } catch (Exception e) {
            GLogger.error(e);
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("securityAmount")) {
                ProgressDialogClass.DialogEnd();
            }
            Toast.makeText(PendingDetailsLisingActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends an accept (flag 1) or deny (flag 2) as a string request with the shared client's
     * params and headers. Success moves on, to the accepted list for an accept or the trip list
     * for a deny; failures show the server's messages. Callers must set the "data" param first.
     */
    private void volleyRequestPend(final String _uri, final int methodName, final int flag) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String hostUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, hostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                String msg = "";
                if (flag == 1) {

                    if (response != null) {
                        try {
                            JSONObject jObj = new JSONObject(response);

                            if (jObj.getBoolean("success")) {
                                Toast.makeText(PendingDetailsLisingActivity.this, "Booking Assigned successfully.", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PendingDetailsLisingActivity.this, AcceptedActivity.class);
                                // Shared booking data is cleared before leaving, so the next
                                // screen does not show this trip.
                                AppData.oBcbData.cleardata();
                                intent.putExtra("acceptedrq", "acceptedrq");
                                // NEW_TASK with CLEAR_TASK drops the back stack, so Back does not
                                // return to this trip.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                // A security flag of 1 asks for a deposit; type 1 makes a
                                // confirmed payment send the accept again.
                                if (jObj.has("securityFlag") && jObj.getInt("securityFlag") == 1) {
                                    String errors = jObj.getString("message");
                                    int amount = jObj.getInt("securityAmount");
                                    alertMsgSecurity(PendingDetailsLisingActivity.this, errors, amount, 1);
                                } else {
                                    // A single "error" string is shown as is; otherwise the
                                    // "errors" object maps each key to a message array, joined
                                    // with newlines, so {"amount":["Too low","Retry"]} gives "Too
                                    // low\nRetry\n".
                                    if (jObj.has("error")) {
                                        String error = jObj.getString("error");
                                        if (!TextUtils.isEmpty(error)) {
                                            msg = error;
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(jObj.getString("errors")))
                                            msg = "Error occurred !";

                                        JSONObject jsonobject = jObj.getJSONObject("errors");
                                        Iterator iterator = jsonobject.keys();
                                        while (iterator.hasNext()) {
                                            JSONArray jsonMessageArray = jsonobject.getJSONArray((String) iterator.next());
                                            for (int i = 0; i < jsonMessageArray.length(); i++) {
                                                msg += jsonMessageArray.getString(i) + "\n";
                                            }
                                        }
                                    }

                                    // The alert is skipped when the activity is finishing, since a
                                    // dialog needs a live window.
                                    if (!isFinishing()) {
                                        AppUtils.getAlertError(PendingDetailsLisingActivity.this, msg);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            GLogger.error(e);
                            GLogger.error(e);
                            Toast.makeText(PendingDetailsLisingActivity.this, "Unknown Error!", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(PendingDetailsLisingActivity.this, "Error occurred while Confirming vendor!", Toast.LENGTH_SHORT).show();
                    }
                } else if (flag == 2) {

                    if (response != null) {
                        try {
                            JSONObject jObj = new JSONObject(response);

                            if (jObj.getBoolean("success")) {
                                Toast.makeText(PendingDetailsLisingActivity.this, "Booking has been rejected.", Toast.LENGTH_SHORT).show();
                                AppData.oBcbData.cleardata();
                                Intent intent = new Intent(PendingDetailsLisingActivity.this, NewAllTripActivity.class);

                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                // Same error handling as for accept, but without the security
                                // check or the finishing guard.
                                if (jObj.has("error")) {
                                    String error = jObj.getString("error");
                                    if (!TextUtils.isEmpty(error)) {
                                        msg = error;
                                    }
                                } else {
                                    JSONObject jsonobject = jObj.getJSONObject("errors");
                                    Iterator iterator = jsonobject.keys();
                                    while (iterator.hasNext()) {
                                        JSONArray jsonMessageArray = jsonobject.getJSONArray((String) iterator.next());
                                        for (int i = 0; i < jsonMessageArray.length(); i++) {
                                            msg += jsonMessageArray.getString(i) + "\n";
                                        }
                                    }
                                }

                                AppUtils.getAlertError(PendingDetailsLisingActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            GLogger.error(e);
                            GLogger.error(e);
                            Toast.makeText(PendingDetailsLisingActivity.this, "Unknown Error!", Toast.LENGTH_SHORT).show();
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
                // The code suffix is pend, the last action set, 1, 2 or 3.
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);

        // Retry policy of 50000 passed here and for bids, against 5000 for the bid rank.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the bid set in the "data" param. Success either asks for a security deposit (type 0,
     * so a confirmed payment returns to the trip list) or shows the server message, whose OK
     * clears shared data and returns to the trip list. Failure shows the reply's "error" text; a
     * reply without it ends in a toast.
     */
    private void volleyRequestBid(final String _uri, final int methodName) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");
        final String hostUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, hostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialogClass.DialogEnd();
                String msg = "";

                if (response != null) {
                    try {
                        JSONObject jObj = new JSONObject(response);

                        if (jObj.getBoolean("success")) {
                            // A successful bid can still need a deposit; that check comes first
                            // and replaces the success dialog.
                            if (jObj.has("securityFlag") && jObj.getInt("securityFlag") == 1) {
                                String errors = jObj.getString("message");
                                int amount = jObj.getInt("securityAmount");
                                alertMsgSecurity(PendingDetailsLisingActivity.this, errors, amount, 0);
                            } else {

                                new AlertDialog.Builder(PendingDetailsLisingActivity.this)
                                        .setTitle("Successful!")
                                        .setMessage(jObj.getString("message"))
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                AppData.oBcbData.cleardata();
                                                Intent intent = new Intent(PendingDetailsLisingActivity.this, NewAllTripActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }
                                        })
                                        .show();

                            }
                        } else {
                            // getString throws when "error" is missing, which lands in the catch
                            // and its "Unknown Error!" toast.
                            msg = jObj.getString("error");

                            AppUtils.getAlertError(PendingDetailsLisingActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        GLogger.error(e);
                        Toast.makeText(PendingDetailsLisingActivity.this, "Unknown Error!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(PendingDetailsLisingActivity.this, "Error occurred while denied!", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);

        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }


    /**
     * Restarts this screen with the same intent; the zero transitions and the NO_ANIMATION flag
     * stop the finish and start from animating.
     */
    public void refresh() {
        final Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }


    /**
     * Shows the server's deposit message; OK starts the checkout for SecurityAmount and Cancel
     * only closes the dialog. typ is stored before showing, so the payment result later knows
     * whether to resend the accept.
     */
    private void alertMsgSecurity(final Context context, String msg, final Integer SecurityAmount, final Integer typ) {

        LayoutInflater li = LayoutInflater.from(context);
        View mView = li.inflate(R.layout.securityamount_alert_dialog, null);
        android.app.AlertDialog notifyDialog = new android.app.AlertDialog.Builder(context).create();
        notifyDialog.setView(mView);
        TextView txtTitle = (TextView) mView.findViewById(R.id.txt_Title);
        TextView txtMessage = (TextView) mView.findViewById(R.id.txt_Message);
        bookingclickType = typ;
        if (msg != null) {
            txtMessage.setText(msg);
        }
        mView.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDialog.dismiss();
                initPayment(SecurityAmount);
            }
        });

        mView.findViewById(R.id.btn_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDialog.dismiss();
            }
        });
        notifyDialog.show();
    }


    /**
     * Shows the assured-cab info page for the trip in a web view inside an alert; I Agree sends
     * the accept with the current acceptAmount, Cancel only closes.
     */
    private void webViewDialog(String bcb_id, String payment_msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PendingDetailsLisingActivity.this);
        oHttpEIClient = oHttpVendorClient.getHttpInstance();
        // The page address is built from the HTTP instance's host, so it follows the same server
        // as the API calls.
        hostname = oHttpEIClient.getHostUrl() + "/";
        WebView wv = new WebView(PendingDetailsLisingActivity.this);


        pbLoading = ProgressDialog.show(this, "Loading", "Please wait...", true);
        wv.loadUrl(hostname + "admpnl/vehicle/assureCabInfo?bcb_id=" + bcb_id);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner comes back on for every page the view starts, and each finished page
                // hides it again.
                pbLoading.show();
            }

            // Returning true after loadUrl keeps followed links inside this web view instead of an
            // outside browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pbLoading != null && pbLoading.isShowing())
                    pbLoading.dismiss();
            }
        });
        builder.setView(wv);
        builder.setPositiveButton("I Agree", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (oHttpVendorClient.isConnected()) {
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    JSONObject pObj = new JSONObject();

                    try {
                        // Sends the same accept body as the confirm dialog, flag 1.
                        pObj.put("accept_bcb_id", bcb_id);
                        pObj.put("accept_amount", acceptAmount);
                        oHttpVendorClient.setParam("data", pObj.toString());
                        volleyRequestPend("vendor/booking/acceptBooking", Request.Method.POST, 1);
                    } catch (JSONException e) {
                        GLogger.error(e);
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Shows the same assured-cab page as webViewDialog; I Agree opens an amount dialog whose
     * submit sends the bid straight to bidBooking, without the tripTypeAlert step used for
     * non-assured bids.
     */
    private void webViewDialogBid(String bcb_id, String bvr_id, String recommended_vendor_amount, String payment_msg, String max_bid_amount, String min_bid_amount, String bvr_bid_amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PendingDetailsLisingActivity.this);
        oHttpEIClient = oHttpVendorClient.getHttpInstance();
        hostname = oHttpEIClient.getHostUrl() + "/";
        WebView wv = new WebView(PendingDetailsLisingActivity.this);

        // The spinner is shown before loading starts and hidden by onPageFinished.
        pbLoading = new ProgressDialog(this);
        pbLoading.setMessage("Loading...");
        pbLoading.show();

        wv.loadUrl(hostname + "admpnl/vehicle/assureCabInfo?bcb_id=" + bcb_id);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The isFinishing check keeps the dialog from being shown over a closing activity.
                if (!isFinishing())
                    pbLoading.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.dismiss();
            }

        });
        builder.setView(wv);
        builder.setPositiveButton("I Agree", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                Dialog dialog1 = new Dialog(PendingDetailsLisingActivity.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.amount_dialog);
                dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                final EditText etamount = dialog1.findViewById(R.id.etAmount);
                TextView tv_amount = dialog1.findViewById(R.id.tvAmount);
                final TextView tv_recommend = dialog1.findViewById(R.id.tvRecommend);
                // Same pre-fill rules as the non-assured amount dialog.
                if (!max_bid_amount.equalsIgnoreCase("")) {
                    tv_recommend.setText("(" + getString(R.string.recommended) + " " + getString(R.string.amount) + " " + recommended_vendor_amount + ")");
                }


                if ((!bvr_bid_amount.equalsIgnoreCase("") && (!bvr_bid_amount.equalsIgnoreCase("0")))) {
                    etamount.setText(bvr_bid_amount);
                }
                Button btSubmit = dialog1.findViewById(R.id.btnsubmit);
                btSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the other amount dialog, "0" skips the minimum check, so with
                        // min_bid_amount "1500" an input of "0" passes and is sent.
                        if (etamount.getText().toString().equalsIgnoreCase("")) {
                            etamount.setError("Enter the amount");
                        } else if (!etamount.getText().toString().equalsIgnoreCase("") && !etamount.getText().toString().equalsIgnoreCase("0") && Double.parseDouble(etamount.getText().toString()) < Double.parseDouble(min_bid_amount)) {
                            etamount.setError("Bid amount is too low!");
                        } else if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            JSONObject pObj = new JSONObject();

                            try {
                                // Marks the bid action so a failed request reports code 3.
                                pend = 3;
                                pObj.put("bcb_id", bcb_id);
                                pObj.put("bid_amount", etamount.getText().toString());
                                oHttpVendorClient.setParam("data", pObj.toString());
                                volleyRequestBid("vendor/booking/bidBooking", Request.Method.POST);
                            } catch (JSONException e) {
                                GLogger.error(e);
                                GLogger.error(e);
                            }
                            // The dialog closes only after the request is queued; when offline
                            // nothing is sent and it stays open.
                            dialog1.dismiss();
                        }
                    }
                });


                dialog1.show();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Razorpay success callback; s is the payment id, sent with the saved order id to check the
     * transaction.
     */
    @Override
    public void onPaymentSuccess(String s) {
        GLogger.debug("sucess: " + s, null);
        try {
            getSummary(ORDER_ID, s);
        } catch (Exception error) {
            GLogger.warn(" errorORDER_ID==>" + error, null);
        }
    }

    /**
     * On a failed payment the summary is still requested, with the order id only, so the server's
     * status decides what the user sees.
     */
    @Override
    public void onPaymentError(int errorCode, String response) {
        GLogger.warn("payment error" + ORDER_ID + "==>" + response, null);
        getSummary(ORDER_ID, null);
    }

    /**
     * Creates a transaction for the amount, re-parses the response body into ReturnSet<RazorPay>
     * with Gson, saves the order id and opens the checkout with the key and options from
     * startPayment. A failed or empty result shows nothing; exceptions are only logged.
     */
    private void initPayment(Integer securityAmount) {
        try {
            ReturnSet<retrofit2.Response<ReturnSet<JsonObject>>> returnSetWebClientResponse = transInitialize.initializeTransaction(securityAmount);
            ReturnSet<RazorPay> returnSetData;
            Gson mGson = new Gson();
            Type type = new TypeToken<ReturnSet<RazorPay>>() {
            }.getType();
            // The body is turned back into JSON and parsed again to get the typed RazorPay data.
            returnSetData = mGson.fromJson(returnSetWebClientResponse.getData().body().toJSON(), type);
            if (returnSetData.isSuccess() && returnSetData.getData() != null) {
                RazorPay razorPay = returnSetData.getData();
                ORDER_ID = razorPay.getOrderId();
                final Checkout co = new Checkout();
                co.setKeyID(razorPay.getKey());
                co.open(this, transInitialize.startPayment(razorPay));
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Posts the order id, and the payment id when known, to the payment summary service; the reply
     * arrives in requestSummaryResponse, whose name is passed as the string below, so the two must
     * stay in step. Offline, a toast is shown and nothing is sent.
     */
    private void getSummary(String orderID, String paymentID) {
        try {
            TransactionSummary pObject = new TransactionSummary();
            pObject.setOrderId(orderID);
            if (paymentID != null)
                pObject.setPaymentId(paymentID);
            if (AppUtils.isConnected(this)) {
                PaymentrequestController controller = PaymentrequestController.getInstance(this, PaymentrequestController.class);
                controller.paymentSummary(PendingDetailsLisingActivity.this, "requestSummaryResponse", pObject);
                // Shown after the request is dispatched and closed when requestSummaryResponse
                // runs.
                gDialog.showProgress("Loading...");
            } else {
                Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Reads the summary and shows one of three dialogs: payment confirmed with its id, payment not
     * confirmed with the status text, or "Transaction Failed" with the server message. A
     * successful reply with no data shows nothing.
     */
    public void requestSummaryResponse(String jsonString) {
        gDialog.close();
        try {
            Log.e("transaction status", jsonString.toString());
            Gson mGson = new Gson();
            Type type = new TypeToken<DataParser<TransactionSummary>>() {
            }.getType();
            DataParser<TransactionSummary> transactionSummary = mGson.fromJson(jsonString.toString(), type);
            if (transactionSummary != null) {
                if (transactionSummary.isSuccess()) {
                    if (transactionSummary.getData() != null) {
                        TransactionSummary finalTransaction = transactionSummary.getData();
                        if (finalTransaction.getPaymentStatus()) {
                            new AlertDialog.Builder(this)
                                    .setTitle(finalTransaction.getStatus())
                                    .setMessage("Payment id :" + finalTransaction.getPaymentId())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Type 1, set from the accept path, sends the accept
                                            // again now that the deposit is paid; any other type
                                            // returns to the trip list.
                                            if (bookingclickType == 1) {
                                                accept();
                                            } else {
                                                Intent intent = new Intent(PendingDetailsLisingActivity.this, NewAllTripActivity.class);
                                                // CLEAR_TOP with SINGLE_TOP reuses an existing trip
                                                // list instance instead of stacking a new one.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            new AlertDialog.Builder(this)
                                    .setTitle(finalTransaction.getStatus())
                                    .setMessage(finalTransaction.getStatusDesc())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                dialog.dismiss();
                                                Intent intent = new Intent(PendingDetailsLisingActivity.this, NewAllTripActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Transaction Failed")
                            .setMessage(transactionSummary.getMessage())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                        Intent intent = new Intent(PendingDetailsLisingActivity.this, NewAllTripActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        GLogger.error(e);
                                    }
                                }
                            })
                            .show();
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Sends the accept with the current bcb_id and acceptAmount, with no confirmation; used after
     * a confirmed payment and by tripTypeAlert's Agree button.
     */
    public void accept() {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject pObj = new JSONObject();

            try {
                pend = 1;
                pObj.put("accept_bcb_id", bcb_id);
                pObj.put("accept_amount", acceptAmount);
                oHttpVendorClient.setParam("data", pObj.toString());
                volleyRequestPend("vendor/booking/acceptBooking", Request.Method.POST, 1);
            } catch (JSONException e) {
                GLogger.error(e);
            }
        }
    }

    // Returns true at once when there is no alert message; otherwise the dialog's buttons continue the action.
    private boolean[] tripTypeAlert(String bldAlertMsg, String action) {
        // A one-element array stores the result so the listeners below can write to it, but
        // callers read it as soon as this returns, so while the dialog shows they see false; Agree
        // then runs the action itself and Cancel leaves it unsent. The literal text "null" counts
        // as no message.
        final boolean[] multiroundtriptype = {false};
        if (bldAlertMsg == null || bidAlertMsg.equalsIgnoreCase("null") || bidAlertMsg.equalsIgnoreCase(null)) {
            multiroundtriptype[0] = true;
        } else {
            final Dialog dialog1 = new Dialog(PendingDetailsLisingActivity.this);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.dialog_terms);
            Button btnAgree = dialog1.findViewById(R.id.btnAgree);
            Button btnCancel = dialog1.findViewById(R.id.btncancel);
            TextView tv_bidAlertMsg = dialog1.findViewById(R.id.tv_terms);
            tv_bidAlertMsg.setText(bldAlertMsg);


            btnAgree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    multiroundtriptype[0] = true;
                    dialog1.dismiss();
                    // Agree also closes the amount dialog, since the bid goes out from here and
                    // not from that dialog's submit handler.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // "bid" sends the saved amount and "accept" sends the accept; any other action
                    // only closes the dialogs.
                    if (action.equalsIgnoreCase("bid")) {
                        if (edittextAmount != null) {
                            bidUrlCall(edittextAmount);
                        }
                    } else if (action.equalsIgnoreCase("accept")) {
                        accept();
                    }

                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    multiroundtriptype[0] = false;
                    dialog1.dismiss();
                }
            });

            // The width is widened to MATCH_PARENT and the attributes are applied after show, on
            // the window the shown dialog uses.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog1.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

            dialog1.show();
            dialog1.getWindow().setAttributes(lp);
        }
        return multiroundtriptype;

    }

    /**
     * Sends {"bcb_id", "bid_amount"} as the "data" param to bidBooking, with the amount kept as
     * the typed text; when offline nothing is sent.
     */
    private void bidUrlCall(final String edittextAmount) {
        if (oHttpVendorClient.isConnected()) {
            // Set before sending so a failed request reports the bid code 3.
            pend = 3;
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject pObj = new JSONObject();

            try {
                pObj.put("bcb_id", bcb_id);
                pObj.put("bid_amount", edittextAmount);
                oHttpVendorClient.setParam("data", pObj.toString());
                volleyRequestBid("vendor/booking/bidBooking", Request.Method.POST);
            } catch (JSONException e) {
                GLogger.error(e);
                GLogger.error(e);
            }
        }
    }

}
