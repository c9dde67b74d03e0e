/*
 * Runs a vendor's account screen: a ledger, a trip-grouped report, a TDS ledger and a coin list,
 * plus card payment of dues, payment requests, penalty disputes and coin redemption. The radio
 * group, TDS checkbox and View button set flag or the date range and call loadData, which posts
 * them through volleyRequest; processFinish then fills the balance panels and picks the flat or
 * expandable list by the same flag. Coin, payment-request and payment-summary calls go through
 * controllers that answer via the public handler methods named by string. A card payment keeps
 * ORDER_ID from checkout start until onPaymentSuccess or onPaymentError asks for its summary.
 */
package com.cydetia.activity.booking.transaction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.ApplicationData;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.ReturnSet;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.controller.payment.GozoCoinController;
import com.cydetia.controller.payment.PaymentrequestController;
import com.cydetia.model.VendorBookingModel;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.MovableFloatingActionButton;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AccountAdapter;
import com.cydetia.vendor.adapter.AccountAdapterNew;
import com.cydetia.vendor.adapter.AccountExpandableAdapter;
import com.cydetia.vendor.adapter.CoinListAdapter;
import com.cydetia.vendor.adapter.NoRecAdapter;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import gozo.com.common.CallMeBack;
import gozo.com.common.GozoCoin;
import gozo.com.common.Payment;
import gozo.com.common.Phone;
import gozo.com.common.RazorPay;
import gozo.com.common.TransactionSummary;
import gozo.com.driver.Driver;
import gozo.com.util.DataParser;
import gozo.com.util.JSONArrayParser;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapters report row taps back through onItemViewClick and onAdjustViewClick, and the Razorpay
 * checkout reports its outcome through onPaymentSuccess and onPaymentError, so these interface
 * methods are entry points even though nothing in this class calls them.
 */
public class AccountLedgerActivity extends BaseActivity implements AccountAdapter.onInfoItemClickListener, AccountAdapter.onAdjustClickListener, PaymentResultListener {

    private static final String TAG = AccountLedgerActivity.class.getSimpleName();
    /**
     * Rows of the current ledger or report; the adapters are built on this list, and
     * onItemViewClick and onAdjustViewClick index into it by position, so it has to match what is
     * on screen.
     */
    public ArrayList<VendorModel> arrlistcab = null;
    /**
     * Coin entries from the last coin-list reply; handleCoinResponse replaces it with the parsed
     * list and processFinish empties it when a ledger loads.
     */
    public List<GozoCoin> gozoCoinList = new ArrayList<>();
    /**
     * Holds whichever of the penalty or adjustment dialogs was built last; the dispute reply
     * dismisses it through this field, so opening another of these dialogs in between changes
     * which one closes.
     */
    AlertDialog notifyDialog;
    ExpandableListView lv_exaccountlist;
    TextView tv_sdeposit;
    TextView tv_amountpay, tv_amountreceive;
    TextView from_date;
    TextView to_date;
    TextView header_tv_title;
    TextView tv_totalcoin;
    AccountAdapterNew adapternew;
    VendorModel vendormodel;
    CoinListAdapter coinadapter;
    Button btnview;
    int count = 1;
    CheckBox cb_tds;
    LinearLayout ll_tds, ll_totalcoin, ll_accounts;
    /**
     * Account entry id of the row whose adjust control was tapped; the Adjust button in
     * getAdjustmentAlert reads it later, so onAdjustViewClick has to set it first.
     */
    String act_id;
    RecyclerView lv_accountlist, rvcoinlist;
    TextView tv_tds_payable, tv_tds_paid, tv_amountWithdraw;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    /**
     * Shared request state: form params, raw body, headers and certificate are stored here and
     * read back when each Volley request is built.
     */
    VolleyVendorClient oHttpVendorClient;
    private StringRequest stringRequest = null;
    private JsonObjectRequest jsonObjectRequest = null;
    private VendorBookingModel vendorBookingModel;
    ImageView img_info;
    TextView tv_info, tvtxttrip;
    /**
     * Range sent to the server in yyyy-MM-dd form; both stay null until the View button is
     * pressed, so earlier loads send no date keys at all.
     */
    String date1;
    String date2;
    /**
     * Net amount from the last ledger reply: above zero means the vendor owes that much, zero or
     * below means the amount is owed to the vendor; the Pay Now button prefills the payment sheet
     * from it.
     */
    private double amnt = 0;
    /**
     * Withdrawable balance from the last ledger reply, shown only when amnt is zero or negative.
     */
    private double withdrawable_balance = 0;
    /**
     * Ids passed to showDialog for the from-date and to-date pickers and matched in
     * onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;
    static final int DATE_DIALOG_ID1 = 998;
    AccountExpandableAdapter expandableAdapter;
    RadioGroup rg_type;
    RadioButton rb_ledger, rb_report, rb_gozocoin, rb;
    /**
     * Sent as viewFlag: "1" for the plain ledger, "2" for the trip report, "3" when the TDS
     * checkbox is ticked; processFinish builds the expandable list only for "2" and the flat list
     * for anything else.
     */
    private String flag = "1";
    private Button btn_pay_now, btn_requestPayment;
    /**
     * Scratch fields written by both date pickers; month is stored one-based.
     */
    int year;
    int month;
    int day;
    int hour;
    int hour1;
    private boolean paytm_mode = true;
    /**
     * Payment sheet from the last openBottomSheetDialog call; getSummary dismisses it once
     * checkout reports back.
     */
    private Dialog mBottomSheetDialog;
    private RadioGroup radioGroup;
    private GDialog gDialog;
    NoRecAdapter noadapter;
    private String contact_no;
    private String user_email;
    /**
     * Appended to the error code in volleyRequest; loadData sets it to 1 before each request,
     * giving VND-AA-SE1.
     */
    int accountflag = 1;
    private LinearLayout ll_you_pay;
    private LinearLayout ll_gozo_pay_you,ll_gozo_pay_you_for_now;
    /**
     * Dispute reason typed in the penalty dialog; reset to null each time that dialog opens so an
     * earlier reason is not reused.
     */
    private String enteredValue;
    String month_new;
    String year_new;
    String day_new;
    private boolean isOverrideResultScreen = false;
    private ApplicationData applicationData;
    private MovableFloatingActionButton btnMyAccountPlayVideo;
    /**
     * Opened with ACTION_VIEW by the floating play button, so any app that handles the URL shows
     * it.
     */
    private String videoLink = "https://youtu.be/vVqBjJ2FwjA";
    String strdate;
    /**
     * Order id from the latest checkout start; the payment callbacks pass it to getSummary, so it
     * has to be set before the checkout opens.
     */
    private String ORDER_ID;
    /**
     * Sets up the transaction for initPayment and builds the checkout options JSON from the order
     * it returns.
     */
    private TransactionInitialization transInitialize;

    /**
     * Called when the activity is first created.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        applicationData = new ApplicationData(this);
        GLogger.init(this);
        // The content and side menu layouts live inside the drawer, so every view lookup below
        // comes after both are set.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_account_layout);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        // Lifts all thread-policy checks for the main thread, so disk or network work started
        // there is neither reported nor stopped by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.my_account_pt);
        ll_totalcoin = findViewById(R.id.ll_totalcoin);
        tv_totalcoin = findViewById(R.id.tv_totalcoin);
        ll_accounts = findViewById(R.id.ll_accounts);
        getSupportActionBar().hide();
        // Progress dialog shared by most requests; each reply or error handler closes it.
        gDialog = new GDialog(this);
        transInitialize = new TransactionInitialization(this);

        // Has to run before loadData: it creates oHttpVendorClient and every view that loadData
        // and processFinish touch.
        initializeView();
        initBase(this);
        // Preload Razorpay checkout
        Checkout.preload(getApplicationContext());
        //clear data
        AppData.oBcbData.cleardata();
        // The first load uses flag "1" and no dates, since date1 and date2 are still null.
        loadData();
        int width;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        // place the group indicator at the right edge of the list
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // Example: a 1080 px wide screen at density 3 gives px = 150, so the indicator sits
        // between 930 and 1080.
        lv_exaccountlist.setIndicatorBoundsRelative(width - px, width);
        // Any touch event opens the drawer and the listener returns true, consuming the event so
        // the button's click handling does not run.
        menubar.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                try {
                    // Hides the keyboard for whichever view has focus so it does not stay over the
                    // opened menu.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);

                    View view1 = getCurrentFocus();

                    if (view1 != null) {

                        imm.hideSoftInputFromWindow(view1.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }

                return true;

            }

        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity.showDialog calls this the first time each id is shown and keeps the dialog
        // afterwards, so the starting date is the one current when that picker was first built.
        switch (id) {
            case DATE_DIALOG_ID:
                // open datepicker dialog set to the current date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                hour = c.get(Calendar.HOUR_OF_DAY);

                return new DatePickerDialog(this, datePickerListener,
                        mYear, mMonth, mDay);

            case DATE_DIALOG_ID1:
                // open datepicker dialog set to the current date
                final Calendar c1 = Calendar.getInstance();
                int mYear1 = c1.get(Calendar.YEAR);
                int mMonth1 = c1.get(Calendar.MONTH);
                int mDay1 = c1.get(Calendar.DAY_OF_MONTH);
                hour1 = c1.get(Calendar.HOUR_OF_DAY);

                DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener1,
                        mYear1, mMonth1, mDay1);

                // Disable future dates
                DatePicker datePicker = dialog.getDatePicker();
                // Caps the to-date picker one second before the moment it was built, so today
                // stays selectable and later days do not; the from-date picker has no cap.
                datePicker.setMaxDate(c1.getTimeInMillis() - 1000);
                return dialog;
        }
        // Any other id gets no dialog.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomeActivity and finishes this screen instead of returning to
        // whatever was below it in the stack.
        Intent it = new Intent(this, HomeActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * Looks up views, wires listeners and sets the default date texts; it also creates
     * oHttpVendorClient, which every request method below relies on.
     */
    private void initializeView() {
        lv_accountlist = (RecyclerView) findViewById(R.id.lv_accountlist);
        rvcoinlist = (RecyclerView) findViewById(R.id.rvcoinlist);
        ll_tds = findViewById(R.id.ll_tds);
        tvtextnodata = (TextView) findViewById(R.id.tvtextnodata);
        lv_exaccountlist = (ExpandableListView) findViewById(R.id.lv_exaccountlist);
        oHttpVendorClient = new VolleyVendorClient(this);
        tv_sdeposit = findViewById(R.id.tv_sdeposit);
        tv_amountpay = findViewById(R.id.tv_amountpay);
        tv_amountreceive = findViewById(R.id.tv_amountreceive);
        from_date = findViewById(R.id.from_date);
        to_date = findViewById(R.id.to_date);
        btnview = findViewById(R.id.btnview);
        ll_you_pay = findViewById(R.id.ll_you_pay);
        ll_gozo_pay_you = findViewById(R.id.ll_gozo_pay_you);
        ll_gozo_pay_you_for_now = findViewById(R.id.ll_gozo_pay_you_for_now);
        btn_pay_now = findViewById(R.id.btn_pay_now);
        btn_requestPayment = findViewById(R.id.btn_requestPayment);
        rg_type = findViewById(R.id.rg_type);
        rb_ledger = findViewById(R.id.rb_ledger);
        rb_report = findViewById(R.id.rb_report);
        rb_gozocoin = findViewById(R.id.rb_gozocoin);
        tv_amountWithdraw = findViewById(R.id.tv_amountWithdraw);
        btnMyAccountPlayVideo = findViewById(R.id.btnMyAccountPlayVideo);


        tv_totalcoin = findViewById(R.id.tv_totalcoin);
        tvtxttrip = findViewById(R.id.tvtxttrip);
        from_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        to_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID1);
            }
        });

        img_info = findViewById(R.id.img_info);

        cb_tds = findViewById(R.id.cb_tds);
        // Ticking switches to the ledger option and flag "3"; checking rb_ledger fires the radio
        // listener first, but that listener skips loading while the box is ticked, so only the
        // loadData call here runs. Unticking goes back to flag "1".
        cb_tds.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb_tds.isChecked()) {
                    rb_ledger.setChecked(true);
                    flag = "3";
                } else {
                    flag = "1";
                }
                loadData();

            }
        });
        // Created here, so processFinish and the click handlers can call its methods without a
        // null check.
        arrlistcab = new ArrayList<>();

        img_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoAlert();
            }
        });

        tv_tds_paid = findViewById(R.id.tv_tds_paid);
        tv_tds_payable = findViewById(R.id.tv_tds_payable);

        btn_pay_now.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero or negative balance means nothing is owed, so the sheet opens prefilled
                // with 0, and amnt stays 0 for later taps until the next reply overwrites it.
                if (amnt <= 0) {
                    amnt = 0;
                    openBottomSheetDialog(amnt);
                } else {
                    openBottomSheetDialog(amnt);
                }
            }
        });

        btn_requestPayment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a callback request with code 91 and the session phone; the reply goes to
                // requestPaymentSubmitResponse, whose name is passed as a string, and the progress
                // dialog stays up until then.
                if (oHttpVendorClient.isConnected()) {

                    if (oHttpVendorClient.isConnected()) {
                        CallMeBack callMeBack = new CallMeBack();
                        Phone phone = new Phone();
                        phone.setCode(91);
                        phone.setNumber(userSession.getPhone());
                        callMeBack.setPhone(phone);
                        callMeBack.setScq_id(23);

                        PaymentrequestController.getInstance(AccountLedgerActivity.this, PaymentrequestController.class).paymentSubmit(AccountLedgerActivity.this, "requestPaymentSubmitResponse", callMeBack);          // Network Request
                        gDialog.showProgress("Loading...");
                        return;
                    } else {
                        Toast.makeText(AccountLedgerActivity.this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AccountLedgerActivity.this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each option clears AppData.oBcbData, disables the other two options and loads its own
        // data; the reply handlers re-enable options, so a second switch is blocked while a
        // request is in flight.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppData.oBcbData.cleardata();
                if (rb_ledger.isChecked()) {
                    rb_report.setEnabled(false);
                    rb_gozocoin.setEnabled(false);
                    ll_tds.setVisibility(View.VISIBLE);
                    // With the TDS box ticked the checkbox handler already loads flag "3", so this
                    // branch loads only when the box is unticked.
                    if (!cb_tds.isChecked()) {
                        cb_tds.setChecked(false);
                        flag = "1";
                        tvtxttrip.setVisibility(View.GONE);
                        loadData();
                    }
                } else if (rb_report.isChecked()) {
                    rb_ledger.setEnabled(false);
                    rb_gozocoin.setEnabled(false);
                    ll_tds.setVisibility(View.VISIBLE);
                    cb_tds.setChecked(false);
                    flag = "2";
                    tvtxttrip.setVisibility(View.VISIBLE);
                    loadData();
                } else if (rb_gozocoin.isChecked()) {
                    rb_ledger.setEnabled(false);
                    rb_report.setEnabled(false);
                    cb_tds.setChecked(false);
                    ll_tds.setVisibility(View.GONE);
                    loadCoinList();
                }
            }
        });


        btnview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the shown dd-MM-yyyy texts into the yyyy-MM-dd form that loadData sends
                // as date1 and date2.
                date1 = EIDateFormat.format(from_date.getText().toString().trim(), "dd-MM-yyyy", "yyyy-MM-dd");
                date2 = EIDateFormat.format(to_date.getText().toString().trim(), "dd-MM-yyyy", "yyyy-MM-dd");
                //clear data
                AppData.oBcbData.cleardata();
                // Only ranges of at most 31 days load; a day difference of 31 loads, while 32
                // shows the toast and leaves the list on screen unchanged.
                double diff = AppUtils.getDayDifferenceBetweenTwoDates(date1, date2);
                if (diff <= 31) {
                    loadData();
                } else {
                    Toast.makeText(AccountLedgerActivity.this, "Select date range within 31 days !", Toast.LENGTH_SHORT).show();
                }

            }
        });
        CharSequence dateP = "dd-MM-yyyy";
        Date dateOb = new Date();
        long time = dateOb.getTime();

        // The to-date text defaults to today, in the dd-MM-yyyy form that the View button parses
        // back.
        CharSequence dateV = DateFormat.format(dateP, time);
        to_date.setText(dateV.toString());

        // default range starts one month back
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        CharSequence result = DateFormat.format(dateP, cal.getTime());
        from_date.setText(result.toString());
        // A failed attempt to open the video, for example with no app to handle it, is only
        // logged.
        btnMyAccountPlayVideo.setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink)));
            } catch (Exception e) {
                GLogger.error(e);
            }
        });
    }

    /**
     * Explains the withdrawable balance in a dialog that is not cancelable, so it closes only
     * through OK.
     */
    private void showInfoAlert() {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialogBuilder.setMessage(getResources().getString(R.string.info));
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Create alert dialog object via builder
        dialogBuilder.setTitle("Withdrawable balance !");
        dialogBuilder.setIcon(R.drawable.info_icon);
        androidx.appcompat.app.AlertDialog alertDialogObject = dialogBuilder.create();
        alertDialogObject.setCancelable(false);
        // Show the alert
        alertDialogObject.show();
    }

    /**
     * Posts flag and any chosen dates to the account endpoint through volleyRequest, which hands
     * the reply to processFinish. The report and coin options stay disabled until the reply or
     * error handler re-enables them, and the old rows are cleared and adapters notified first so
     * stale rows do not show while waiting.
     */
    private void loadData() {
        rb_report.setEnabled(false);
        rb_gozocoin.setEnabled(false);
        if (arrlistcab != null && arrlistcab.size() > 0) {
            arrlistcab.clear();
            if (adapternew != null) adapternew.notifyDataSetChanged();
            if (expandableAdapter != null) expandableAdapter.notifyDataSetChanged();
        }
        // Switches the panel back from the coin view to the accounts view.
        ll_totalcoin.setVisibility(View.GONE);
        ll_accounts.setVisibility(View.VISIBLE);
        if (oHttpVendorClient.isConnected()) {
            // Takes a client instance on every load; volleyRequest reads its host URL and request
            // queue from this field.
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject data = new JSONObject();
            try {
                // Keys go in only when set, so before the first View press the body holds just
                // viewFlag.
                if (date1 != null)
                    data.put("date1", date1);
                if (date2 != null)
                    data.put("date2", date2);

                data.put("viewFlag", flag);
                // The JSON travels as a single form field named data, read back by getParams in
                // volleyRequest.
                oHttpVendorClient.setParam("data", data.toString());
                accountflag = 1;
                // Method 1 is Volley's POST, the branch in volleyRequest that routes this endpoint
                // to processFinish.
                volleyRequest("vendor/booking/vendor_account_trip", 1);     //volley request
            } catch (JSONException e) {
                GLogger.error(e);
            }
        } else {
            // Offline, nothing is sent, so all three options are re-enabled at once.
            rb_ledger.setEnabled(true);
            rb_gozocoin.setEnabled(true);
            rb_report.setEnabled(true);
            Toast.makeText(AccountLedgerActivity.this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a form request through the vendor client's queue and certificate, with methodName as a
     * Volley method constant. The reply is routed by method and path: a POST to the account
     * endpoint or any GET goes to processFinish, and other POST paths are dropped. An error closes
     * the progress dialog, reports a coded error and re-enables the options.
     */
    private void volleyRequest(final String _uri, final int methodName) {
        gDialog.showProgress("Loading...");
        String hostUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        stringRequest = new StringRequest(methodName, hostUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (methodName == Request.Method.POST) {
                                if (_uri.equalsIgnoreCase("booking/payu_checksumfromarray")) {
                                } else if (_uri.equalsIgnoreCase("vendor/booking/vendor_account_trip")) {
                                    // flag is read when the reply arrives, not when the request
                                    // was sent, so the latest setting decides the layout.
                                    processFinish(response, flag);
                                }
                            } else if (methodName == Request.Method.GET) {
                                processFinish(response, flag);
                            }
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        gDialog.close();
                        ProgressDialogClass.exceptionProcessWithErrorCode(AccountLedgerActivity.this, error, "VND-AA-SE" + accountflag);
                        rb_ledger.setEnabled(true);
                        rb_gozocoin.setEnabled(true);
                        rb_report.setEnabled(true);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields and headers are read from the shared vendor client when Volley
                // builds the request, so they have to hold this call's values by then.
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the account reply: success, vendorAmount, tdsAmount and data are required, and a
     * missing key throws JSONException, which ends in a long toast; other failures such as an
     * unparsable amount end in a short one. viewFlag "2" fills the expandable trip list and any
     * other value fills the flat ledger list.
     */
    public void processFinish(String output, String viewFlag) {
        try {
            gDialog.close();
            String jsonStr = output;
            JSONObject jsonObj = new JSONObject(jsonStr);

            // parseBoolean gives true only for the text true in any letter case, so any other
            // success value counts as failure.
            boolean status = Boolean.parseBoolean(jsonObj.getString("success"));

            if (status == true) {
                JSONObject jobj = jsonObj.getJSONObject("vendorAmount");

                String dep = jobj.getString("vnd_security_amount");
                String amt = jobj.getString("vendor_amount");
                String amtType = jobj.getString("vendor_amount_type");
                dep = filterZeroValue(dep);
                amt = filterZeroValue(amt);
                if (amtType != null) {
                    if (amtType.equalsIgnoreCase("Payable")) {
                        btn_pay_now.setVisibility(View.VISIBLE);

                    } else {
                        btn_pay_now.setVisibility(View.VISIBLE);
                    }
                } else {
                    btn_pay_now.setVisibility(View.VISIBLE);
                }

                tv_sdeposit.setText("₹ " + dep);
                amnt = Double.parseDouble(amt);

                // withdrawable_balance is required too; a missing key aborts the whole fill
                // through the JSONException path.
                withdrawable_balance = Double.parseDouble(filterZeroValue(jobj.getString("withdrawable_balance")));

                // Example: vendor_amount -1250.75 gives amnt -1250.75; the cast truncates to -1250
                // and the owed-to-vendor panel shows ₹ 1250, while 300.4 would show ₹ 300 in the
                // pay panel.
                if (amnt <= 0) {
                    int convert_amount=(int)  amnt;
                    int abs_amount = Math.abs(convert_amount);
                    tv_amountreceive.setText("₹ "+abs_amount);
                    tv_amountpay.setText("₹ 0");
                    ll_you_pay.setVisibility(View.GONE);
                    ll_gozo_pay_you.setVisibility(View.VISIBLE);
                    ll_gozo_pay_you_for_now.setVisibility(View.VISIBLE);

                    // The withdrawable figure is shown as a whole absolute number, the same way as
                    // the amount.
                    int convert_amount_withdraw = (int) withdrawable_balance;
                    int abs_amount_withdraw = Math.abs(convert_amount_withdraw);
                    tv_amountWithdraw.setText("₹ "+abs_amount_withdraw);
                } else {
                    int convert_amount=(int)  amnt;
                    int abs_amount = Math.abs(convert_amount);
                    tv_amountpay.setText("₹ "+abs_amount);
                    tv_amountreceive.setText("₹ 0");
                    ll_gozo_pay_you.setVisibility(View.GONE);
                    ll_you_pay.setVisibility(View.VISIBLE);
                    ll_gozo_pay_you_for_now.setVisibility(View.GONE);
                }
                // A missing tdsAmount throws JSONException here and lands in the long-toast path.
                JSONObject tobj = jsonObj.getJSONObject("tdsAmount");
                if (tobj != null) {
                    tv_tds_payable.setText("₹ " + (tobj.getString("vnd_tot_tds") == "null" ? "0" : tobj.getString("vnd_tot_tds")));
                    tv_tds_paid.setText("₹ " + (tobj.getString("vnd_paid_tds") != "null" ? tobj.getString("vnd_paid_tds") : "0"));

                }
                // A ledger reply hides the coin list and the no-data text and drops any coin
                // entries held from the coin view.
                rvcoinlist.setVisibility(View.GONE);
                tvtextnodata.setVisibility(View.GONE);

                if (gozoCoinList.size() > 0) {
                    if (gozoCoinList != null) {
                        gozoCoinList.clear();
                    }

                }
                if (arrlistcab.size() > 0) {
                    arrlistcab.clear();
                }

                // An empty data array leaves the lists as loadData cleared them and re-enables all
                // three options.
                JSONArray dataArray = jsonObj.getJSONArray("data");
                if (dataArray != null && dataArray.length() > 0 && jsonObj.getJSONArray("data") != null) {
                    // Report mode: each entry becomes a group with its trips as children, read
                    // from the string form of tripDetails and parsed as a separate JSON array.
                    if (viewFlag.equalsIgnoreCase("2")) {
                        lv_exaccountlist.setVisibility(View.VISIBLE);
                        lv_accountlist.setVisibility(View.GONE);

                        // Report replies re-enable the ledger and coin options only; the report
                        // option stays as loadData left it.
                        rb_ledger.setEnabled(true);
                        rb_gozocoin.setEnabled(true);
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject objc = dataArray.getJSONObject(i);
                            vendormodel = new VendorModel();

                            vendormodel.setVen_trans_amount(filterZeroValue(objc.optString("ven_trans_amount")));
                            vendormodel.setVen_trans_date(objc.optString("ven_trans_date"));
                            vendormodel.setTrip_amount(objc.optString("trip_amount"));
                            vendormodel.setBcb_id(objc.optString("bcb_id"));
                            vendormodel.setFrom_city(objc.optString("from_city"));
                            vendormodel.setTrip_vendor_collected(objc.optString("trip_vendor_collected"));
                            JSONArray tripDetailsArray = new JSONArray(objc.getString("tripDetails"));
                            if (tripDetailsArray != null && tripDetailsArray.length() > 0) {
                                for (int k = 0; k < tripDetailsArray.length(); k++) {
                                    JSONObject objck = tripDetailsArray.getJSONObject(k);
                                    vendorBookingModel = new VendorBookingModel();
                                    vendorBookingModel.setBkg_id(objck.optString("id"));
                                    vendorBookingModel.setBkg_route(objck.optString("routes"));
                                    vendorBookingModel.setBkg_vendor_collected(objck.optString("collected"));
                                    vendormodel.addBookingChild(vendorBookingModel);
                                }
                            }
                            arrlistcab.add(vendormodel);
                        }
                        if (arrlistcab != null && arrlistcab.size() > 0) {
                            // A new adapter is set on every reply rather than updating the
                            // previous one.
                            expandableAdapter = new AccountExpandableAdapter(this, arrlistcab);
                            lv_exaccountlist.setAdapter(expandableAdapter);
                            expandableAdapter.notifyDataSetChanged();
                        } else {
                            noadapter = new NoRecAdapter(this, getResources().getString(R.string.no_record_found));
                            lv_exaccountlist.setAdapter(noadapter);
                            noadapter.notifyDataSetChanged();
                        }
                    } else {
                        // Ledger mode, flag "1" or "3": flat rows carrying the running balances,
                        // booking id, entity type and act_id that the penalty and adjust dialogs
                        // read later.
                        lv_exaccountlist.setVisibility(View.GONE);
                        lv_accountlist.setVisibility(View.VISIBLE);
                        rvcoinlist.setVisibility(View.GONE);
                        // Ledger replies re-enable the report and coin options; loadData never
                        // disables the ledger option.
                        rb_report.setEnabled(true);
                        rb_gozocoin.setEnabled(true);
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject objc = dataArray.getJSONObject(i);
                            vendormodel = new VendorModel();
                            vendormodel.setVen_trans_amount(filterZeroValue(objc.optString("ven_trans_amount")));

                            vendormodel.setVen_trans_date(objc.optString("ven_trans_date"));
                            vendormodel.setLedgerNames(objc.optString("ledgerNames"));
                            vendormodel.setVen_trans_remarks(objc.optString("ven_trans_remarks"));
                            vendormodel.setRunningBalance(objc.optString("runningBalance"));
                            vendormodel.setVendorRunningBalance(objc.optString("vendorRunningBalance"));
                            vendormodel.setBkg_booking_id(objc.optString("bkg_booking_id"));
                            vendormodel.setEntityType(objc.optString("entityType"));
                            vendormodel.setAct_id(objc.optString("act_id"));
                            // optInt gives 0 when penaltyRedeemFlag is missing or not convertible
                            // to a number.
                            vendormodel.setPenaltyRedeemFlag(objc.optInt("penaltyRedeemFlag"));

                            arrlistcab.add(vendormodel);
                        }
                        if (arrlistcab != null && arrlistcab.size() > 0) {
                            // The layout manager is set again on each ledger reply.
                            adapternew = new AccountAdapterNew(this, arrlistcab);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                            lv_accountlist.setLayoutManager(layoutManager);
                            lv_accountlist.setHasFixedSize(true);
                            lv_accountlist.setAdapter(adapternew);
                            tvtextnodata.setVisibility(View.GONE);
                        } else {
                            tvtextnodata.setVisibility(View.VISIBLE);
                            lv_accountlist.setVisibility(View.GONE);
                        }
                    }

                } else {
                    rb_ledger.setEnabled(true);
                    rb_gozocoin.setEnabled(true);
                    rb_report.setEnabled(true);
                }

            } else {
                // With success false the options come back, while the balances and lists keep what
                // they showed before.
                rb_ledger.setEnabled(true);
                rb_gozocoin.setEnabled(true);
                rb_report.setEnabled(true);
            }
        } catch (JSONException e) {
            gDialog.close();
            Toast.makeText(AccountLedgerActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
            rb_ledger.setEnabled(true);
            rb_gozocoin.setEnabled(true);
            rb_report.setEnabled(true);
            GLogger.error(e);
        }catch (Exception e) {
            gDialog.close();
            Toast.makeText(AccountLedgerActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
            rb_ledger.setEnabled(true);
            rb_gozocoin.setEnabled(true);
            rb_report.setEnabled(true);
            GLogger.error(e);
        }

    }

    /**
     * Writes the chosen from-date as zero-padded dd-MM-yyyy; for example day 5 and month index 2
     * become "05" and "03". It only updates the text, and date1 is taken from it when View is
     * pressed.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Acts only while the picker view is shown.
            if (view.isShown()) {
                year = selectedYear;
                // DatePicker months are zero-based, so one is added before padding.
                month = selectedMonth + 1;

                System.out.println("MONTH" + month);
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                System.out.println("MONTH---month_new" + month_new);
                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.YEAR, -18);

                if (day < 10) {
                    day_new = "0" + day_new;
                } else {
                    day_new = String.valueOf(day);
                }
                if (month < 10) {
                    month_new = "0" + month_new;
                    System.out.println("month_newif" + month_new);
                } else {
                    month_new = String.valueOf(month);
                    System.out.println("month_newif" + month_new);
                }
                year_new = String.valueOf(year);

                // set selected date into text view
                strdate = new StringBuilder().append(day_new)
                        .append("-").append(month_new).append("-")
                        .append(year_new).toString();
                from_date.setText(strdate);
            }
        }
    };

    /**
     * Same steps as the from-date listener but writes to_date; both listeners share the year,
     * month and day fields.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;

                System.out.println("MONTH" + month);
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);

                System.out.println("MONTH---month_new" + month_new);
                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.YEAR, -18);

                if (day < 10) {
                    day_new = "0" + day_new;
                } else {
                    day_new = String.valueOf(day);
                }
                if (month < 10) {
                    month_new = "0" + month_new;
                    System.out.println("month_newif" + month_new);
                } else {
                    month_new = String.valueOf(month);
                    System.out.println("month_newif" + month_new);
                }
                year_new = String.valueOf(year);

                // set selected date into text view

                strdate = new StringBuilder().append(day_new)
                        .append("-").append(month_new).append("-")
                        .append(year_new).toString();
                to_date.setText(strdate);
            }
        }
    };

    private TextView tvtextnodata;

    /**
     * Shows a bottom sheet to pay dues: the amount field is prefilled with the whole part of amnt,
     * so 300.75 gives "300", and the user picks a method by radio button. A payment starts only
     * from the card or net-banking option, through initPayment; the dialog is kept in
     * mBottomSheetDialog so getSummary can dismiss it after checkout.
     */
    public void openBottomSheetDialog(final double amnt) {

        // A one-element array, so the anonymous radio listener can change the chosen mode, which
        // Java does not allow for a plain captured local.
        final String[] paymentMode = {""};
        String pay_now = String.valueOf((int) amnt);

        final View view = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_for_due_amount, null);

        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.clearCheck();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rb = radioGroup.findViewById(checkedId);
                if (null != rb) {
                    // The mode is matched later by the radio button's visible text, so those
                    // labels and the strings compared below have to agree.
                    paymentMode[0] = rb.getText().toString();
                }
            }
        });


        Button btnPData = view.findViewById(R.id.btn_pay);
        final EditText edtDueAmount = view.findViewById(R.id.edt_due_amount);
        edtDueAmount.setText(pay_now);
        edtDueAmount.setSelection(edtDueAmount.getText().length());

        btnPData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty amount is refused first; a non-numeric one fails in Integer.parseInt
                // and, in the card branch, is only logged.
                if (null != edtDueAmount && !edtDueAmount.getText().toString().equalsIgnoreCase("")) {

                    if (null == paymentMode[0] || paymentMode[0].equalsIgnoreCase(""))
                        Toast.makeText(AccountLedgerActivity.this, "Please select any one payment method!", Toast.LENGTH_SHORT).show();

                    else if (paymentMode[0].equalsIgnoreCase("Paytm")) {

                        try {

                            JSONObject obj = new JSONObject();
                            obj.put("amount", Integer.parseInt(edtDueAmount.getText().toString().trim()));
                            obj.put("payment_type", 3);
                            obj.put("payment_by", 2);
                            obj.put("vendor_id", userSession.getVnd_id());
                            String dataString = obj.toString();
                            Log.d(TAG, "data : " + dataString);
                        } catch (JSONException e) {
                            GLogger.error(e);
                        }

                    } else if (paymentMode[0].equalsIgnoreCase("Credit/Debit Card or Net Banking")) {
                        // The amount goes to initPayment as the whole number typed in the field.
                        try {
                            if (!edtDueAmount.getText().toString().trim().equalsIgnoreCase(""))
                            initPayment(Integer.parseInt(edtDueAmount.getText().toString().trim()));
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    } else if (paymentMode[0].equalsIgnoreCase("Net Banking")) {
                        Toast.makeText(AccountLedgerActivity.this, paymentMode[0] + " " + edtDueAmount.getText().toString().trim(), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(AccountLedgerActivity.this, "Please select any one payment method!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AccountLedgerActivity.this, "Please enter a valid amount to pay!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Built fresh on every open, full width and pinned to the bottom of the screen, and
        // cancelable with back.
        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

    }

    /**
     * Asks the payment controller for a checkout order; the reply goes to requestRazorPayResponse,
     * named here by string.
     */
    private void submitforRazorPay(Payment razorpay) {
        if (AppUtils.isConnected(this)) {
            PaymentrequestController.getInstance(AccountLedgerActivity.this, PaymentrequestController.class).paymentSubmit(AccountLedgerActivity.this, "requestRazorPayResponse", razorpay);          // Network Request
            gDialog.showProgress("Loading...");
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the order id from a successful reply in ORDER_ID and opens checkout through
     * startPayment; a failed reply shows the server's message, and a success without data does
     * nothing.
     */
    public void requestRazorPayResponse(String response) {
        gDialog.close();
        try {
            Log.e("response", "razorpay order response received");
            Gson gson = new Gson();
            Type type = new TypeToken<DataParser<RazorPay>>() {
            }.getType();
            DataParser<RazorPay> parser = gson.fromJson(response.toString(), type);
            if (parser != null) {
                if (parser.isSuccess()) {
                    if (parser.getData() != null) {
                        RazorPay razorPay = parser.getData();
                        ORDER_ID = razorPay.getOrderId();
                        startPayment(razorPay);
                    }
                } else {
                    ProgressDialogClass.getAlert(AccountLedgerActivity.this, "Some Error Occured", parser.getMessage());
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Opens the Razorpay checkout with the order details from the server and prefills email and
     * phone from the session; the outcome comes back through onPaymentSuccess or onPaymentError.
     */
    public void startPayment(RazorPay razorPay) {
        final Checkout co = new Checkout();
        co.setKeyID(razorPay.getKey());
        try {
            JSONObject options = new JSONObject();
            options.put("key", razorPay.getKey());
            options.put("name", razorPay.getName());
            options.put("description", razorPay.getDescription());
            options.put("image", razorPay.getImage());
            options.put("order_id", razorPay.getOrderId());
            options.put("payment_capture", 1);
            options.put("currency", razorPay.getCurrency());
            options.put("amount", razorPay.getAmount());

            JSONObject preFill = new JSONObject();
            preFill.put("email", userSession.getEmail());
            preFill.put("contact", userSession.getPhone());
            options.put("prefill", preFill);

            co.open(this, options);
        } catch (Exception e) {
            GLogger.error(e);
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * A row tap opens the penalty dialog for that row, so position has to index arrlistcab.
     */
    @Override
    public void onItemViewClick(int position) {
        if (arrlistcab.size() > 0) {
            getPenaltyAlert(arrlistcab.get(position));
        }
    }

    /**
     * Shows the entry's remarks and, for a Penalty entry less than 30 days old, a reason box and a
     * dispute button. Submitting needs a non-empty reason and sends a callback request tied to the
     * row's booking id through submitContact.
     */
    private void getPenaltyAlert(final VendorModel vendormodel) {
        TextView txtMessage;
        ImageView cross;
        Button btnRaisedispute;
        EditText edtMsgReview;
        final LinearLayout ll_comment;

            View view = LayoutInflater.from(this).inflate(R.layout.penalty_dialog_layout, null);
            notifyDialog = new AlertDialog.Builder(this).create();
            notifyDialog.setView(view);

            txtMessage = (TextView) view.findViewById(R.id.txt_Message);
            txtMessage.setText(vendormodel.getVen_trans_remarks());

            cross = view.findViewById(R.id.imgcross);
            btnRaisedispute = view.findViewById(R.id.btn_raisedisputs);
            edtMsgReview = view.findViewById(R.id.et_Message);
            final TextView txt_warning = view.findViewById(R.id.txt_warning);

            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            enteredValue = null;
            view.findViewById(R.id.imgcross).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyDialog.dismiss();
                }

            });


            // disputes are allowed only for penalties younger than 30 days
            try {
                String pattern = "yyyy-MM-dd";
                String given_date = vendormodel.getVen_trans_date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                Date date = simpleDateFormat.parse(given_date);
                Date now = new Date();
                // Whole days by integer division: an entry 29 days and 23 hours old gives 29 and
                // can be disputed, one 30 days old cannot. A date not in yyyy-MM-dd throws here,
                // and the button and comment box keep their layout visibility.
                Long diff = now.getTime() - date.getTime();
                long days = diff / (24 * 60 * 60 * 1000);
                if (days < 30) {
                    if (vendormodel.getEntityType().equalsIgnoreCase("Penalty")) {
                        btnRaisedispute.setVisibility(View.VISIBLE);
                        ll_comment.setVisibility(View.VISIBLE);
                    } else {
                        btnRaisedispute.setVisibility(View.GONE);
                        ll_comment.setVisibility(View.GONE);
                    }

                } else {
                    btnRaisedispute.setVisibility(View.GONE);
                    ll_comment.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                GLogger.error(e);
            }

            // Only afterTextChanged acts: it stores the reason and sets or clears the warning as
            // the text becomes empty or not.
            edtMsgReview.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    enteredValue = s.toString();
                    if (enteredValue.length() > 0) {
                        txt_warning.setText("");
                    } else {
                        txt_warning.setText("We need a reason before you can dispute.");
                    }
                }
            });

            btnRaisedispute.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Every dispute carries code 91 with the session phone, and ref_id links it to
                    // the row's booking.
                    CallMeBack callbck = new CallMeBack();
                    Phone p = new Phone();
                    p.setCode(91);
                    p.setNumber(userSession.getPhone());
                    callbck.setPhone(p);
                    callbck.setRef_id(vendormodel.getBkg_booking_id());
                    callbck.setIsfollowup(0);
                    callbck.setScq_id(11);

                    // The reason is checked again on tap, since the button can be pressed before
                    // any text is typed.
                    if (enteredValue != null && !enteredValue.equalsIgnoreCase("")) {
                        txt_warning.setText("");
                        callbck.setDesc(enteredValue);
                        submitContact(callbck);
                    } else {
                        txt_warning.setText("We need a reason before you can dispute.");
                    }
                }
            });
            notifyDialog.show();


    }

    /**
     * Serializes the dispute with Gson into the vendor client's raw data and refreshes
     * oHttpEIClient, which volleyReqHandler reads for the host and queue.
     */
    private void submitContact(CallMeBack callbck) {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            Gson gson = new Gson();
            String jsonData = gson.toJson(callbck);
            oHttpVendorClient.setRawData(jsonData);
            volleyReqHandler("vendor/contact/storeCMB_v1", 1);
        } else {
            Toast.makeText(AccountLedgerActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the vendor client's raw data as a JSON request, showing the spin dialog rather than
     * gDialog. Success shows the dispute message, a failed reply shows the server message, a reply
     * Gson maps to null shows VND-AA-FN1, and a network error shows VND-AA-SE3.
     */
    void volleyReqHandler(String _uri, int methodName) {
        ProgressDialogClass.DialogShow_Spin(AccountLedgerActivity.this, "Loading...");
        String hostUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        // The null body is overridden by getBody below, so the stored raw data is what gets sent.
        jsonObjectRequest = new JsonObjectRequest(methodName, hostUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ProgressDialogClass.DialogEnd();
                        Gson gson = new Gson();
                        Type type = new TypeToken<DataParser<Driver>>() {
                        }.getType();
                        DataParser<Driver> parser = gson.fromJson(response.toString(), type);
                        // Closes the dialog held in notifyDialog, which is the penalty dialog that
                        // sent the dispute unless another one was opened since.
                        notifyDialog.dismiss();
                        if (parser != null) {
                            if (parser.isSuccess()) {
                                showCustomDialogOnSuccess(getString(R.string.raise_dispute_msg));
                            } else {
                                showCustomDialogOnFail(parser.getMessage());
                            }
                        } else {
                            ProgressDialogClass.getAlertErrorCode(AccountLedgerActivity.this, "Error", "VND-AA-FN1");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        try {
                            ProgressDialogClass.getAlertErrorCode(AccountLedgerActivity.this, "Error", "VND-AA-SE3");
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }
        ) {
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows the failure message in a dialog that is not cancelable and closes only through its OK
     * button.
     */
    private void showCustomDialogOnFail(String msg) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_fail_dialog, viewGroup, false);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView tv_drv_add_fail = (TextView) dialogView.findViewById(R.id.tv_drv_add_fail);
        tv_drv_add_fail.setText(msg);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void showCustomDialogOnSuccess(String msg) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_success_dialog, viewGroup, false);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView tv_drv_success = (TextView) dialogView.findViewById(R.id.tv_drv_add_success);
        tv_drv_success.setText(msg);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // restart this screen without animation to reload the ledger
                Intent _ref = AccountLedgerActivity.this.getIntent();
                // Restarts with the same intent and no transition, so onCreate runs again and the
                // ledger reloads.
                AccountLedgerActivity.this.overridePendingTransition(0, 0);
                _ref.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                AccountLedgerActivity.this.finish();
                AccountLedgerActivity.this.overridePendingTransition(0, 0);
                AccountLedgerActivity.this.startActivity(_ref);
            }
        });
        alertDialog.show();
    }

    /**
     * Posts the vendor client's raw data and shows the transaction summary: a paid summary shows
     * the payment id, an unpaid one its status text, a failed reply the server message, and each
     * OK reloads the ledger. The raw data has to be set and oHttpEIClient created before the call.
     */
    private void volleyReqHandlerTransSummery(final String _uri, final int methodName, final String data) {
        gDialog.showProgress("Loading...");
        String hostUrl = oHttpEIClient.getHostUrl(methodName, _uri);
        jsonObjectRequest = new JsonObjectRequest(methodName, hostUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        gDialog.close();
                        Log.e("transaction status", response.toString());
                        Gson gson = new Gson();
                        Type type = new TypeToken<DataParser<TransactionSummary>>() {
                        }.getType();
                        DataParser<TransactionSummary> parser = gson.fromJson(response.toString(), type);
                        if (parser != null) {
                            if (parser.isSuccess()) {
                                if (parser.getData() != null) {
                                    TransactionSummary summary = parser.getData();
                                    if (summary.getPaymentStatus()) {
                                        new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                                                .setTitle(summary.getStatus())
                                                .setMessage("Payment id :" + summary.getPaymentId())
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            dialog.dismiss();
                                                            loadData();
                                                        } catch (Exception e) {
                                                            GLogger.error(e);
                                                            GLogger.error(e);
                                                        }
                                                    }
                                                })
                                                .show();
                                    } else {
                                        new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                                                .setTitle(summary.getStatus())
                                                .setMessage(summary.getStatusDesc())
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            dialog.dismiss();
                                                            loadData();
                                                        } catch (Exception e) {
                                                            GLogger.error(e);
                                                            GLogger.error(e);
                                                        }
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            } else {
                                new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                                        .setTitle("Transaction Failed")
                                        .setMessage(parser.getMessage())
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.dismiss();
                                                    loadData();
                                                } catch (Exception e) {
                                                    GLogger.error(e);
                                                    GLogger.error(e);
                                                }
                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        gDialog.close();
                        try {
                            ProgressDialogClass.getAlertErrorCode(AccountLedgerActivity.this, "Error", "VND-ADRVA-NW");
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }
        ) {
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Handles the payment-request reply: success shows the follow-up dialog with the server
     * message, a failure lists the errors parsed again from the same text, and a reply Gson maps
     * to null shows DRV-ALA-F2.
     */
    public void requestPaymentSubmitResponse(String output) {
        gDialog.close();
        try {
            Gson gson = new Gson();

            Type type = new TypeToken<DataParser<CallMeBack>>() {
            }.getType();
            DataParser<CallMeBack> parser = gson.fromJson(output, type);

            if (parser != null) {
                if (parser.isSuccess()) {
                    CallMeBack callbackApp = parser.getData();

                    if (callbackApp.getNewFollowup()) {
                        showCustomDialogOnSuccessCallMeBack(parser.getMessage(), callbackApp);
                    } else {
                        showCustomDialogOnSuccessCallMeBack(parser.getMessage(), callbackApp);
                    }
                } else {
                    ProgressDialogClass.getErrors(AccountLedgerActivity.this,"Errors!", gson.fromJson(output, JSONArrayParser.class).getErrors());
                }
            } else {
                ProgressDialogClass.getAlertErrorCode(AccountLedgerActivity.this, "Error", "DRV-ALA-F2");
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Fills in the follow-up id and the message, and hides the wait time and link. The cross
     * closes the dialog and also leaves the screen, since it calls onBackPressed.
     */
    private void showCustomDialogOnSuccessCallMeBack(String status, CallMeBack callbck) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.call_back_success_dialog, viewGroup, false);

        ImageView ivCross;
        TextView txtTitle, txtMessage, txtLink, txtWaittime, txtRefid;
        ivCross = dialogView.findViewById(R.id.ivCross);
        txtTitle = dialogView.findViewById(R.id.txttitle);
        txtLink = dialogView.findViewById(R.id.txt_Link);
        txtWaittime = dialogView.findViewById(R.id.txt_waittime);
        txtRefid = dialogView.findViewById(R.id.txt_refid);

        txtTitle.setText("Request for Payment");

        txtRefid.setText("Followup Id : " + callbck.getFollowupId());
        txtWaittime.setText("Waiting Time : " + callbck.getWaitTime() + " min");

        txtWaittime.setVisibility(View.GONE);
        txtMessage = (TextView) dialogView.findViewById(R.id.txt_Message);
        txtMessage.setText(status);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        txtLink.setVisibility(View.GONE);

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onBackPressed();

            }
        });

        alertDialog.show();
    }

    /**
     * Switches to the coin panel before asking for the list, so the ledger lists are hidden even
     * when offline; the reply goes to handleCoinResponse.
     */
    private void loadCoinList() {
        ll_accounts.setVisibility(View.GONE);
        ll_totalcoin.setVisibility(View.VISIBLE);
        lv_exaccountlist.setVisibility(View.GONE);
        lv_accountlist.setVisibility(View.GONE);
        rvcoinlist.setVisibility(View.VISIBLE);
        tvtextnodata.setVisibility(View.GONE);
        if (oHttpVendorClient.isConnected()) {
            GozoCoinController.getInstance(AccountLedgerActivity.this, GozoCoinController.class).gozoCoinRequest(this, "handleCoinResponse");          // Network Request
            gDialog.showProgress("Loading...");
        } else {
            Toast.makeText(AccountLedgerActivity.this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the same reply twice: as a list for the rows and as a single GozoCoin for the total.
     * The report and ledger options are re-enabled at once, and the total is written only when
     * above zero, so a zero total leaves the previous text.
     */
    public void handleCoinResponse(String response) {
        gDialog.close();
        rb_report.setEnabled(true);
        rb_ledger.setEnabled(true);
        try {
            if (arrlistcab.size() > 0) {
                if (arrlistcab != null) {
                    arrlistcab.clear();
                }
            }
            if (gozoCoinList.size() > 0) {
                if (gozoCoinList != null) {
                    gozoCoinList.clear();
                }
            }
            Gson gson = new Gson();
            Type type = new TypeToken<DataParser<GozoCoin>>() {
            }.getType();
            Type lstype = new TypeToken<JSONArrayParser<GozoCoin>>() {
            }.getType();
            JSONArrayParser<GozoCoin> parser = gson.fromJson(response, lstype);
            if (parser.isSuccess()) {
                // With no list data, or an empty list, the coin list and both ledger lists are
                // hidden, leaving an empty panel.
                if (parser.getData().getDataList() != null) {
                    gozoCoinList = parser.getData().getDataList();
                    if (gozoCoinList.size() > 0) {
                        DataParser<GozoCoin> coinlist = gson.fromJson(response, type);
                        GozoCoin gozoCoin = coinlist.getData();
                        if (gozoCoin.getTotalCoin() > 0)
                            tv_totalcoin.setText(" " + String.valueOf(gozoCoin.getTotalCoin()));
                        coinadapter = new CoinListAdapter(this, gozoCoinList);
                        rvcoinlist.setAdapter(coinadapter);
                        coinadapter.notifyDataSetChanged();
                        rvcoinlist.setHasFixedSize(true);
                        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);
                        rvcoinlist.setLayoutManager(layoutManager1);
                        lv_exaccountlist.setVisibility(View.GONE);
                        lv_accountlist.setVisibility(View.GONE);
                    } else {
                        coinadapter = new CoinListAdapter(this, gozoCoinList);
                        lv_accountlist.setAdapter(coinadapter);
                        coinadapter.notifyDataSetChanged();
                        lv_accountlist.setVisibility(View.GONE);
                        lv_exaccountlist.setVisibility(View.GONE);
                        rvcoinlist.setVisibility(View.GONE);

                    }
                } else {
                    coinadapter = new CoinListAdapter(this, gozoCoinList);
                    lv_accountlist.setAdapter(coinadapter);
                    coinadapter.notifyDataSetChanged();
                    lv_accountlist.setHasFixedSize(true);
                    lv_accountlist.setLayoutManager(new LinearLayoutManager(this));
                    lv_accountlist.setVisibility(View.GONE);
                    lv_exaccountlist.setVisibility(View.GONE);
                    rvcoinlist.setVisibility(View.GONE);

                }
            } else {
                lv_exaccountlist.setVisibility(View.GONE);
                lv_accountlist.setVisibility(View.GONE);
                rvcoinlist.setVisibility(View.GONE);
                lv_accountlist.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            GLogger.error(e);
            lv_exaccountlist.setVisibility(View.GONE);
            rvcoinlist.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the row's act_id for the later Adjust button and asks for the coin total that applies
     * to it.
     */
    @Override
    public void onAdjustViewClick(int position) {
        if (arrlistcab.size() > 0) {
            VendorModel model = arrlistcab.get(position);
            act_id = model.getAct_id();
            totalCoin(model.getAct_id());

        }
    }

    /**
     * act_id has to parse as an int; otherwise the exception is logged and no request goes out.
     * The reply arrives in totalCoinResponse.
     */
    private void totalCoin(String act_id) {
        try {
            if (AppUtils.isConnected(this)) {

                GozoCoin gozoCoin = new GozoCoin();
                gozoCoin.setAct_id(Integer.parseInt(act_id));
                GozoCoinController.getInstance(AccountLedgerActivity.this, GozoCoinController.class).totalgozoCoinRequest(AccountLedgerActivity.this, "totalCoinResponse", gozoCoin);          // Network Request
                gDialog.showProgress("Loading...");

            } else {
                Toast.makeText(AccountLedgerActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Success opens the adjustment dialog with the server message and coin total; failure lists
     * the errors.
     */
    public void totalCoinResponse(String response) {
        gDialog.close();
        Gson gson = new Gson();
        Type type = new TypeToken<DataParser<GozoCoin>>() {
        }.getType();
        DataParser<GozoCoin> coinlist = gson.fromJson(response, type);
        if (coinlist.isSuccess()) {
            GozoCoin gozoCoin = coinlist.getData();
            getAdjustmentAlert(coinlist.getMessage(), gozoCoin.getTotalCoin());
        } else {
            ProgressDialogClass.getErrors(AccountLedgerActivity.this, "Errors!", coinlist.getErrors());
        }
    }

    /**
     * With a positive total the dialog offers Adjust and Cancel, otherwise only OK. Adjust sends a
     * redeem request for the act_id field, answered in coinRedeemResponse.
     */
    private void getAdjustmentAlert(String status, int totalCoin) {
        TextView txtCoin;
        ImageView cross;
        Button btnAdjust, btnOk, btnCancel;

        View view = LayoutInflater.from(this).inflate(R.layout.adjustment_dialog, null);
        notifyDialog = new AlertDialog.Builder(this).create();
        notifyDialog.setView(view);

        txtCoin = (TextView) view.findViewById(R.id.txtCoin);

        cross = view.findViewById(R.id.imgcross);
        btnAdjust = view.findViewById(R.id.btn_adjust);
        btnOk = view.findViewById(R.id.btn_ok);
        btnCancel = view.findViewById(R.id.btncancel);
        if (totalCoin > 0) {
            btnOk.setVisibility(View.GONE);
            btnAdjust.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnOk.setVisibility(View.VISIBLE);
            btnAdjust.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }

        if (null != status) {
            txtCoin.setText("" + status);
        }

        view.findViewById(R.id.imgcross).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDialog.dismiss();
            }

        });
        view.findViewById(R.id.btncancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDialog.dismiss();
            }

        });

        view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDialog.dismiss();
            }

        });
        view.findViewById(R.id.btn_adjust).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDialog.dismiss();

                try {
                    if (AppUtils.isConnected(AccountLedgerActivity.this)) {

                        GozoCoin gozoCoin1 = new GozoCoin();
                        gozoCoin1.setAct_id(Integer.parseInt(act_id));
                        GozoCoinController.getInstance(AccountLedgerActivity.this, GozoCoinController.class).redeemgozoCoinRequest(AccountLedgerActivity.this, "coinRedeemResponse", gozoCoin1);          // Network Request
                        gDialog.showProgress("Loading...");

                    } else {
                        Toast.makeText(AccountLedgerActivity.this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }

            }
        });

        notifyDialog.show();

    }

    /**
     * A successful redeem shows getAlert, whose OK reloads the plain ledger; a failure lists the
     * errors.
     */
    public void coinRedeemResponse(String response) {
        try {
            gDialog.close();
            Gson gson = new Gson();
            Type type = new TypeToken<DataParser<GozoCoin>>() {
            }.getType();
            DataParser<GozoCoin> dataParser = gson.fromJson(response, type);
            GozoCoin gozoCoin = dataParser.getData();
            if (dataParser.isSuccess()) {
                getAlert(this, "Message!", dataParser.getMessage());
            } else {
                ProgressDialogClass.getErrors(AccountLedgerActivity.this, "Errors!", dataParser.getErrors());
            }

        } catch (Exception e) {
            GLogger.error(e);
            gDialog.close();
        }
    }

    /**
     * Message dialog whose OK button also resets flag to "1" and reloads, so every caller triggers
     * a plain ledger reload when it is closed.
     */
    public void getAlert(final Context con, String title, String stcode) {
        final AlertDialog dial;

        View view = LayoutInflater.from(con).inflate(R.layout.custom_dialog_notification, null);
        dial = new AlertDialog.Builder(con).create();
        dial.setView(view);


        TextView txtTitle = (TextView) view.findViewById(R.id.txt_Title);
        TextView txtMessage = (TextView) view.findViewById(R.id.txt_Message);
        TextView txtLink = (TextView) view.findViewById(R.id.txt_Link);

        txtTitle.setText(title);
        txtMessage.setText(stcode);
        view.findViewById(R.id.btn_Ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dial.dismiss();
                flag = "1";
                loadData();
            }

        });

        dial.show();
    }

    /**
     * Closes any progress dialog still showing as the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            gDialog.close();
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Starts a card payment: transInitialize sets up a transaction for due_amount,
     * AppUtils.exceptionHandle checks the result, then the body is mapped to RazorPay, ORDER_ID is
     * saved and checkout opens with options from transInitialize.startPayment. A failed or empty
     * result opens nothing.
     */
    private void initPayment(Integer due_amount) {

        try {
            // The result comes back directly from this call, so the whole setup runs on the thread
            // that handled the button tap.
            ReturnSet<retrofit2.Response<ReturnSet<JsonObject>>> transinitialize = transInitialize.initializeTransaction(due_amount);
            if (!AppUtils.exceptionHandle(transinitialize, AccountLedgerActivity.this)) {
                Gson gson = new Gson();
                Type type = new TypeToken<ReturnSet<RazorPay>>() {
                }.getType();
                ReturnSet<RazorPay> dataParser1 = gson.fromJson(transinitialize.getData().body().toJSON(), type);
                if (dataParser1.isSuccess()) {
                    if (dataParser1.getData() != null) {
                        RazorPay razorPay = dataParser1.getData();
                        ORDER_ID=razorPay.getOrderId();
                        final Checkout co = new Checkout();
                        co.setKeyID(razorPay.getKey());
                        JSONObject jsonObject = transInitialize.startPayment(razorPay);
                        co.open(this, jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Checkout reports success; the summary request uses the ORDER_ID saved when checkout opened.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {

        GLogger.warn("sucess" + razorpayPaymentID, null);

        try {
            getSummary(ORDER_ID, razorpayPaymentID);
        } catch (Exception e) {
            GLogger.warn(" error" + ORDER_ID + "==>" + e, null);
        }

    }

    /**
     * On failure the summary is requested without a payment id, so it carries only the order id.
     */
    @Override
    public void onPaymentError(int i, String s) {
        Log.e("error", s);

        GLogger.warn("payment error" + ORDER_ID + "==>" + s, null);
        getSummary(ORDER_ID, null);
    }

    /**
     * Dismisses the payment sheet and asks for the order's summary, answered in
     * requestSummaryResponse. mBottomSheetDialog is used without a null check, so the sheet has to
     * exist first, as it does on the initPayment path.
     */
    private void getSummary(String orderId, String payment_id) {

        if (mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
        try {
            TransactionSummary trans_summ = new TransactionSummary();
            trans_summ.setOrderId(orderId);
            if (payment_id != null) {
                trans_summ.setPaymentId(payment_id);
            }
            if (AppUtils.isConnected(this)) {

                PaymentrequestController.getInstance(AccountLedgerActivity.this, PaymentrequestController.class).paymentSummary(AccountLedgerActivity.this, "requestSummaryResponse", trans_summ);          // Network Request
                gDialog.showProgress("Loading...");
            } else {
                Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Every outcome ends in a dialog whose OK reloads the ledger with the current flag, so the new
     * balance shows after payment; a success without data shows nothing.
     */
    public void requestSummaryResponse(String response) {
        gDialog.close();
        try {
            Log.e("transaction status", response.toString());
            Gson gson = new Gson();
            Type type = new TypeToken<DataParser<TransactionSummary>>() {
            }.getType();
            DataParser<TransactionSummary> parser = gson.fromJson(response.toString(), type);
            if (parser != null) {
                if (parser.isSuccess()) {
                    if (parser.getData() != null) {
                        TransactionSummary summary = parser.getData();
                        if (summary.getPaymentStatus()) {
                            new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                                    .setTitle(summary.getStatus())
                                    .setMessage("Payment id :" + summary.getPaymentId())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                dialog.dismiss();
                                                loadData();
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                                    .setTitle(summary.getStatus())
                                    .setMessage(summary.getStatusDesc())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                dialog.dismiss();
                                                loadData();
                                            } catch (Exception e) {
                                                GLogger.error(e);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                } else {
                    new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                            .setTitle("Transaction Failed")
                            .setMessage(parser.getMessage())
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                        loadData();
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

}
