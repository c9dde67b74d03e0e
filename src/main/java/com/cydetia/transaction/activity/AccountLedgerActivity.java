/*
 * Shows a vendor's account screen and lets the vendor pay dues or dispute penalties. It loads the
 * ledger or trip report for a date range, with the summary balances and TDS totals. Every account
 * load follows one path: loadData puts a JSON "data" parameter into oHttpVendorClient,
 * volleyRequest posts it, and processFinish fills the summary views and the shared arrlistcab
 * list. That list is shown in a RecyclerView for the ledger, or in an ExpandableListView when flag
 * is "2". The payment sheet sends Paytm through booking/transaction1, transaction1ProcessFinish
 * and onStartTransaction, and card payments through submitforPayu, volleyReqHandlerPayu,
 * launchPayUMoneyFlow, onActivityResult and volleyReqHandlerPayuTransSummery. Every request reads
 * its parameters, headers and raw body from oHttpVendorClient when Volley sends it, so the caller
 * must fill that shared client and refresh oHttpEIClient before queueing.
 */
package com.cydetia.transaction.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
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
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.home.activity.HomeActivity;
import com.cydetia.model.VendorBookingModel;
import com.cydetia.model.VendorModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.AppUtils;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AccountAdapter;
import com.cydetia.vendor.adapter.AccountExpandableAdapter;
import com.cydetia.vendor.adapter.NoRecAdapter;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import gozo.com.common.Billing;
import gozo.com.common.CallMeBack;
import gozo.com.common.GatewayDetails;
import gozo.com.common.Payment;
import gozo.com.common.Phone;
import gozo.com.common.TransactionSummary;
import gozo.com.driver.Driver;
import gozo.com.util.DataParser;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's row-click callback so that tapping a ledger row in AccountAdapter
 * reaches onItemViewClick, which opens the penalty dialog for that row's model.
 */
public class AccountLedgerActivity extends BaseActivity implements  AccountAdapter.onInfoItemClickListener {
    private static final String TAG = AccountLedgerActivity.class.getSimpleName();
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    RecyclerView lv_accountlist;
    ExpandableListView lv_exaccountlist;
    AccountAdapter adapter;
    AccountExpandableAdapter expandableAdapter;
    NoRecAdapter noadapter;
    /**
     * One list instance is shared with AccountAdapter from initializeView onward. loadData and
     * processFinish clear and refill it, the expandable adapter is rebuilt from it, and
     * onItemViewClick indexes into it by adapter position.
     */
    public ArrayList<VendorModel> arrlistcab = null;
    VendorModel vendormodel;
    /**
     * Scratch holder for one trip child while processFinish walks a report row's tripDetails
     * array; each child is added to the current vendormodel straight away.
     */
    private VendorBookingModel vendorBookingModel;
    int count = 1;
    /**
     * Replaced on every request with the queue returned for the current certificate and URL; the
     * last request sent decides which queue this refers to.
     */
    private RequestQueue requestQueue = null;
    /**
     * Each caller re-fetches this from oHttpVendorClient right before sending a request, and the
     * request methods use it to build the host URL and the queue, so it must be set before any
     * volleyRequest or volleyReq* call.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Created in initializeView and shared by every request. setParam and setRawData store what
     * the next request sends, and getParams, getHeaders and getBody read that state back when
     * Volley builds the request body.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    TextView tv_sdeposit, tv_amountpay, tv_amountreceive;
    TextView from_date, to_date;
    private TextView tv_tds_paid, tv_tds_payable;
    Button btnview;
    private Button btn_pay_now;
    String day_new, month_new, year_new;
    /**
     * Signed vendor_amount from the last account response. A value above zero means the vendor
     * owes and fills the "you pay" panel, zero or below fills the receivable panels, and the pay
     * button turns it into the sheet's starting amount.
     */
    private double amnt = 0.00;
    private double withdrawable_balance = 0.00;
    RadioGroup rg_type;
    RadioButton rb_ledger, rb_report;
    /**
     * viewFlag sent to the server and reused to pick the list view. "1" is the plain ledger, "2"
     * is the trip report shown as expandable groups, and "3" is the ledger with the TDS box
     * checked.
     */
    private String flag = "1";
    /**
     * Stay null until the View button is pressed, so earlier loads send no date fields. Once set,
     * they stay in use for later reloads triggered by the TDS box, the radio group or a finished
     * payment.
     */
    String date1, date2;
    ImageView img_info;
    TextView tv_info;
    private LinearLayout ll_you_pay, ll_gozo_pay_you, ll_gozo_pay_you_for_now;
    private JsonObjectRequest jsonObjectRequest = null;
    private ApplicationData applicationData;
    /**
     * Starts true and is overwritten by the manifest meta-data flag "paytmLiveMode" when that key
     * exists; it picks the production or staging Paytm service in onStartTransaction.
     */
    private boolean paytm_mode = true;
    private String user_email, contact_no;
    /**
     * Created by openBottomSheetDialog. It is dismissed when a Paytm order response arrives in
     * transaction1ProcessFinish, and again when any activity result comes back.
     */
    private Dialog mBottomSheetDialog;
    private RadioGroup radioGroup;
    private RadioButton rb;
    /**
     * Suffix for the account error code shown by volleyRequest. loadData sets it to 1, and a Paytm
     * order response sets it to 2, so a later failing request reports "VND-AA-SE2" until the next
     * loadData.
     */
    int accountflag = 1;
    /**
     * Dispute reason typed in the penalty dialog. It is reset to null each time the dialog opens,
     * and the dispute button only sends when this is non-empty.
     */
    private String enteredValue;
    LinearLayout ll_tds;
    CheckBox cb_tds;
    TextView tvtxttrip;
    TextView tv_amountWithdraw;
    TextView header_tv_title;
    AlertDialog notifyDialog;
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;
    /**
     * Passed to the PayU flow as false, so the SDK's own result screen is not overridden before
     * control returns to onActivityResult.
     */
    private boolean isOverrideResultScreen = false;
    /**
     * Shared by both date listeners, so after any pick these hold the most recent date from either
     * picker.
     */
    int month, year, day;
    int hour, hour1;
    String strdate;

    /**
     * Writes the picked date into from_date as dd-MM-yyyy. Single-digit parts are zero-padded, so
     * month index 2 with day 5 becomes "05-03-" followed by the four-digit year. btnview later
     * parses exactly this pattern.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Applies the date only while the picker view is on screen, so callbacks delivered at
            // any other time leave the field alone.
            if (view.isShown()) {
                year = selectedYear;
                // DatePicker months are zero-based, so adding one gives the calendar month 1–12
                // that the text field shows; index 11 becomes 12.
                month = selectedMonth + 1;
                System.out.println("MONTH" + month);
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                System.out.println("MONTH---month_new" + month_new);
                new GregorianCalendar().add(Calendar.YEAR, -18);
                // Pads to two digits so the text always matches "dd-MM-yyyy"; day 9 becomes "09",
                // while day 10 stays "10".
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
                // The dash-separated order must match the "dd-MM-yyyy" input pattern that btnview
                // hands to EIDateFormat.format.
                strdate = day_new + "-" + month_new + "-" + year_new;
                from_date.setText(strdate);
            }
        }
    };

    /**
     * Mirror of datePickerListener that writes into to_date instead. It uses the same padding and
     * pattern and overwrites the same shared year, month and day fields.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // As in the from-date listener, only a pick made while the picker is displayed updates
            // the field.
            if (view.isShown()) {
                year = selectedYear;
                month = selectedMonth + 1;
                System.out.println("MONTH" + month);
                day = selectedDay;
                day_new = String.valueOf(day);
                month_new = String.valueOf(month);
                System.out.println("MONTH---month_new" + month_new);
                new GregorianCalendar().add(Calendar.YEAR, -18);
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
                strdate = day_new + "-" + month_new + "-" + year_new;
                // to_date feeds date2 when View is pressed; the picker built for DATE_DIALOG_ID1
                // caps it at the current day.
                to_date.setText(strdate);
            }
        }
    };

    /**
     * Builds the screen, then loads account data once. The drawer content must be set before any
     * findViewById, and initializeView must run before loadData because loadData needs
     * oHttpVendorClient, the adapter and the list.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens even though it contains an
        // EditText-capable layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        applicationData = new ApplicationData(this);
        // MenuDrawer wraps the activity content, so the layout is set through the drawer rather
        // than setContentView, and every later view lookup depends on this having happened.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_account_layout);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = findViewById(R.id.menubar_button);
        header_tv_title = findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.my_account_pt);
        getSupportActionBar().hide();
        // Sentry's before-send hook returns null for DEBUG-level events, which drops them, and
        // passes every other event through unchanged.
        SentryAndroid.init(this,
                options -> options.setBeforeSend((event, hint) -> {
                    if (SentryLevel.DEBUG.equals(event.getLevel())) {
                        return null;
                    } else {
                        return event;
                    }
                }));
        initializeView();
        initBase(this);
        // Clears the shared booking data held in AppData.oBcbData before the first load; the radio
        // group and View button clear it again before their reloads.
        AppData.oBcbData.cleardata();
        loadData();

        // Screen width in pixels, used as the right edge of the group indicator bounds below.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Group indicator is placed 50dp from the right edge
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Before API 18 only setIndicatorBounds exists; the relative variant is used from API
            // 18 on. With a 1080 px wide screen at density 3.0, the 50dp indent is 150 px, so the
            // indicator spans 930–1080.
            int indent = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics());

            lv_exaccountlist.setIndicatorBounds(width - indent, width);
        } else {
            int indent = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics());

            lv_exaccountlist.setIndicatorBoundsRelative(width - indent, width);
        }
        // Any touch on the menu button opens the drawer and hides the soft keyboard if a view has
        // focus. Returning true consumes the event, so no click listener on this view would fire.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mMenuDrawer.openMenu();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
                return true;
            }
        });
    }

    /**
     * Builds the two legacy managed date dialogs, both opening on today. The framework creates
     * each id's dialog once and then reuses it, so the to-date maximum is fixed when that dialog
     * is first built. Any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // set date picker as current date
                final Calendar c = Calendar.getInstance();
                int currentYear = c.get(Calendar.YEAR);
                int currentMonth = c.get(Calendar.MONTH);
                int currentDay = c.get(Calendar.DAY_OF_MONTH);
                hour = c.get(Calendar.HOUR_OF_DAY);
                return new DatePickerDialog(this, datePickerListener, currentYear, currentMonth, currentDay);

            case DATE_DIALOG_ID1:
                // set date picker as current date
                final Calendar c1 = Calendar.getInstance();
                int currentYear1 = c1.get(Calendar.YEAR);
                int currentMonth1 = c1.get(Calendar.MONTH);
                int currentDay1 = c1.get(Calendar.DAY_OF_MONTH);
                hour1 = c1.get(Calendar.HOUR_OF_DAY);
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, datePickerListener1, currentYear1, currentMonth1, currentDay1);
                // Sets the maximum one second before the current time, so today stays selectable
                // while every later day is blocked for the to-date.
                datePickerDialog1.getDatePicker().setMaxDate(c1.getTimeInMillis() - 1000);
                return datePickerDialog1;
        }
        return null;
    }

    /**
     * Back always returns to HomeActivity through a fresh start and finishes this screen, instead
     * of popping whatever was below it in the stack.
     */
    @Override
    public void onBackPressed() {
        Intent mainIntent = new Intent(AccountLedgerActivity.this, HomeActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Distinct ids that let onCreateDialog tell the from-date picker (999) from the to-date picker
     * (998).
     */
    static final int DATE_DIALOG_ID = 999;
    static final int DATE_DIALOG_ID1 = 998;

    /**
     * Binds views and attaches all listeners. It shares arrlistcab with the RecyclerView adapter
     * and prefills the date fields with a one-month window ending today. It must run before
     * loadData and before any listener can fire.
     */
    private void initializeView() {
        lv_accountlist = findViewById(R.id.lv_accountlist);
        lv_exaccountlist = findViewById(R.id.lv_exaccountlist);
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
        rg_type = findViewById(R.id.rg_type);
        rb_ledger = findViewById(R.id.rb_ledger);
        rb_report = findViewById(R.id.rb_report);
        tv_amountWithdraw = findViewById(R.id.tv_amountWithdraw);
        tvtxttrip = findViewById(R.id.tvtxttrip);
        from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID1);
            }
        });

        img_info = findViewById(R.id.img_info);
        cb_tds = findViewById(R.id.cb_tds);

        // Checking the TDS box forces the ledger radio on and switches to viewFlag "3"; unchecking
        // returns to "1". Either way it reloads. Checking it while the report is selected fires
        // the radio listener first, which sees the box checked and skips its own load, so exactly
        // one request goes out.
        cb_tds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (cb_tds.isChecked()) {
                    rb_ledger.setChecked(true);
                    flag = "3";
                } else {
                    flag = "1";
                }
                loadData();
            }
        });

        ll_tds = findViewById(R.id.ll_tds);

        // Starts empty; the adapter keeps this instance, so refills done later by processFinish
        // reach the RecyclerView through it.
        arrlistcab = new ArrayList<>();
        adapter = new AccountAdapter(this, arrlistcab);
        RecyclerView.LayoutManager accountManager = new LinearLayoutManager(this);
        lv_accountlist.setLayoutManager(accountManager);
        lv_accountlist.setHasFixedSize(true);
        lv_accountlist.setAdapter(adapter);

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoAlert();
            }
        });

        tv_tds_paid = findViewById(R.id.tv_tds_paid);
        tv_tds_payable = findViewById(R.id.tv_tds_payable);

        // A zero or negative amnt, meaning nothing is owed, is clamped to 0 in the field before
        // the sheet opens. For example, −500 opens the sheet with "0", and 320.7 opens it with
        // "320".
        btn_pay_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (amnt <= 0) {
                    amnt = 0;
                    openBottomSheetDialog(amnt);
                } else {
                    openBottomSheetDialog(amnt);
                }
            }
        });

        // Every change clears AppData.oBcbData. The ledger with the TDS box unchecked loads
        // viewFlag "1". The ledger with the box checked loads nothing here, because the checkbox
        // click handler does that load. The report unchecks TDS, which does not fire the
        // checkbox's click listener, and loads viewFlag "2" with the trip caption shown.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppData.oBcbData.cleardata();
                if (rb_ledger.isChecked()) {
                    if (!cb_tds.isChecked()) {
                        cb_tds.setChecked(false);
                        flag = "1";
                        tvtxttrip.setVisibility(View.GONE);
                        loadData();
                    }
                } else if (rb_report.isChecked()) {
                    cb_tds.setChecked(false);
                    flag = "2";
                    tvtxttrip.setVisibility(View.VISIBLE);
                    loadData();
                }
            }
        });

        // Converts both displayed dates to yyyy-MM-dd and reloads only when AppUtils reports a
        // span of 31 days or fewer; a longer span shows a toast and sends nothing. date1 and date2
        // are stored before this check, so a rejected range is still used by later reloads.
        btnview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                date1 = EIDateFormat.format(from_date.getText().toString().trim(), "dd-MM-yyyy", "yyyy-MM-dd");
                date2 = EIDateFormat.format(to_date.getText().toString().trim(), "dd-MM-yyyy", "yyyy-MM-dd");
                AppData.oBcbData.cleardata();
                if(AppUtils.getDayDifferenceBetweenTwoDates(date1,date2)<=31){
                    loadData();
                }else{
                    Toast.makeText(AccountLedgerActivity.this,"Select date range within 31 days !",Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The to-date starts as today in the same dd-MM-yyyy pattern that the pickers write.
        CharSequence date = android.text.format.DateFormat.format("dd-MM-yyyy", new Date().getTime());
        to_date.setText(date.toString());

        // The from-date starts one calendar month back; Calendar keeps the day of month, so the
        // 15th becomes the 15th of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);

        CharSequence calenderDatea = android.text.format.DateFormat.format("dd-MM-yyyy", calendar.getTime());
        from_date.setText(calenderDatea.toString());

    }

    /**
     * Shows a fixed explanation of the withdrawable balance. The dialog cannot be cancelled by
     * touching outside or pressing back, so only OK closes it.
     */
    private void showInfoAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder;
        builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.info));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setTitle("Withdrawable balance !");
        builder.setIcon(com.cydetia.spot.R.drawable.info_icon);

        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Clears the current rows and, only when the client reports a connection, posts the account
     * request. The JSON holds viewFlag and whichever dates are set, so the first load sends just
     * {"viewFlag":"1"}. When offline, nothing is sent and no message is shown.
     */
    private void loadData() {
        if (arrlistcab != null && arrlistcab.size() > 0) {
            arrlistcab.clear();
        }
        if (oHttpVendorClient.isConnected()) {

            oHttpEIClient = oHttpVendorClient.getHttpInstance();

            JSONObject dataTx = new JSONObject();
            try {
                if (date1 != null) {
                    dataTx.put("date1", date1);
                }
                if (date2 != null) {
                    dataTx.put("date2", date2);
                }
                dataTx.put("viewFlag", flag);
                // The parameter is stored on the shared client and read back by volleyRequest's
                // getParams when Volley sends the request, so it must be set before the request is
                // queued.
                oHttpVendorClient.setParam("data", dataTx.toString());
                accountflag = 1;
                volleyRequest("vendor/booking/vendor_account_trip", Request.Method.POST);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows a spinner, builds the URL from oHttpEIClient and sends a form-encoded StringRequest
     * whose params and headers come from oHttpVendorClient. The response is routed by the endpoint
     * name and the HTTP method. The handler for the chosen route ends the spinner, and so does the
     * error listener.
     */
    private void volleyRequest(final String method, int requestCode) {
        ProgressDialogClass.DialogShow_Spin(AccountLedgerActivity.this, "Loading...");
        String url = oHttpEIClient.getHostUrl(requestCode, method);
        stringRequest = new StringRequest(requestCode, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // POST responses go to the handler for the endpoint that was called. Any GET
                    // response, such as the transaction summary from the staging Paytm success
                    // callback, goes to processFinish.
                    if (requestCode == Request.Method.POST) {
                        if (method.equalsIgnoreCase("booking/transaction1")) {
                            // Set before processing so that any later failure reports the suffix 2
                            // until loadData resets it.
                            accountflag = 2;
                            transaction1ProcessFinish(response);
                        } else if (method.equalsIgnoreCase("booking/payu_checksumfromarray")) {
                            // the PayU checksum response is not processed here
                        } else if (method.equalsIgnoreCase("vendor/booking/vendor_account_trip")) {
                            // Passes the current field flag, not the flag in force when the
                            // request was sent, so switching views while a request is in flight
                            // changes which list the response fills.
                            processFinish(response, flag);
                        }
                    } else if (requestCode == Request.Method.GET) {
                        processFinish(response, flag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error code carries accountflag, for example "VND-AA-SE1" for a failed
                // account load.
                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.exceptionProcessWithErrorCode(AccountLedgerActivity.this, error, "VND-AA-SE" + accountflag);


            }
        }) {

            // Volley calls this while encoding the POST body, so it returns whatever the shared
            // client holds at send time.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        // The queue is obtained per request from the client certificate and the URL, then kept in
        // requestQueue.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);

    }

    /**
     * Parses the account response into the summary panels, the TDS totals and the row list.
     * Nothing changes unless "success" reads "true"; getString also turns a JSON boolean true into
     * "true". Any JSON or other exception ends the spinner and shows "Unknown Error".
     */
    public void processFinish(String response, String flag) {

        try {
            ProgressDialogClass.DialogEnd();
            JSONObject jobj = new JSONObject(response);
            String procoutID = jobj.getString("success");
            if (procoutID.equalsIgnoreCase("true")) {
                JSONObject accountjobj = jobj.getJSONObject("vendorAmount");
                String sdeposit = accountjobj.getString("vnd_security_amount");
                // Each amount goes through the inherited filterZeroValue before display or
                // parsing, so Double.parseDouble only sees its output.
                sdeposit = filterZeroValue(sdeposit);
                String pnamount = accountjobj.getString("vendor_amount");
                pnamount = filterZeroValue(pnamount);
                String amount_type = accountjobj.getString("vendor_amount_type");
                if (amount_type != null && amount_type.equalsIgnoreCase("Payable")) {
                    btn_pay_now.setVisibility(View.VISIBLE);
                } else {
                    btn_pay_now.setVisibility(View.VISIBLE);
                }
                tv_sdeposit.setText("₹ " + sdeposit);
                // The sign of amnt picks the panels below, and the same value later prefills the
                // pay sheet.
                amnt = Double.parseDouble(pnamount);

                withdrawable_balance = Double.parseDouble(filterZeroValue(accountjobj.getString("withdrawable_balance")));
                // Amounts are truncated to int and shown without a sign. For example, −1250.75
                // shows "₹ 1250" as receivable and "₹ 0" to pay, with the withdrawable panel
                // visible, while 300.9 shows "₹ 300" to pay.
                if (amnt <= 0) {
                    tv_amountreceive.setText("₹ " + Math.abs((int) amnt));
                    tv_amountpay.setText("₹ 0");
                    ll_you_pay.setVisibility(View.GONE);
                    ll_gozo_pay_you.setVisibility(View.VISIBLE);
                    ll_gozo_pay_you_for_now.setVisibility(View.VISIBLE);
                    tv_amountWithdraw.setText("₹ " + Math.abs((int) withdrawable_balance));
                } else {
                    tv_amountpay.setText("₹ " + Math.abs((int) amnt));
                    tv_amountreceive.setText("₹ 0");
                    ll_gozo_pay_you.setVisibility(View.GONE);
                    ll_you_pay.setVisibility(View.VISIBLE);
                    ll_gozo_pay_you_for_now.setVisibility(View.GONE);
                }

                JSONObject tdsObj = jobj.getJSONObject("tdsAmount");
                if (tdsObj != null) {
                    // A JSON null read with getString comes back as the text "null", which is
                    // shown as "0"; any other value is shown as the server sent it.
                    tv_tds_payable.setText("₹ " + ("null".equals(tdsObj.getString("vnd_tot_tds")) ? "0" : tdsObj.getString("vnd_tot_tds")));
                    tv_tds_paid.setText("₹ " + (!"null".equals(tdsObj.getString("vnd_paid_tds")) ? tdsObj.getString("vnd_paid_tds") : "0"));
                }

                JSONArray jsonarray = jobj.getJSONArray("data");
                // Clears the old rows and notifies both adapters before rebuilding, so neither
                // view keeps showing stale rows while the new ones are parsed.
                if (arrlistcab.size() > 0) {
                    arrlistcab.clear();
                    adapter.notifyDataSetChanged();
                    if (expandableAdapter != null) {
                        expandableAdapter.notifyDataSetChanged();
                    }
                }
                // With an empty data array, the list stays cleared and the visible view is not
                // switched, so the adapter shows no rows.
                if (jsonarray.length() > 0) {
                    if (jobj.getJSONArray("data") != null) {
                        // Report mode shows the expandable view. Each transaction becomes a group
                        // and each entry of its tripDetails becomes a child booking.
                        if (flag.equalsIgnoreCase("2")) {
                            lv_exaccountlist.setVisibility(View.VISIBLE);
                            lv_accountlist.setVisibility(View.GONE);
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jObj = jsonarray.getJSONObject(i);
                                vendormodel = new VendorModel();
                                vendormodel.setVen_trans_amount(filterZeroValue(jObj.optString("ven_trans_amount")));
                                vendormodel.setVen_trans_date(jObj.optString("ven_trans_date"));
                                vendormodel.setTrip_amount(jObj.optString("trip_amount"));
                                vendormodel.setBcb_id(jObj.optString("bcb_id"));
                                vendormodel.setFrom_city(jObj.optString("from_city"));
                                vendormodel.setTrip_vendor_collected(jObj.optString("trip_vendor_collected"));

                                // tripDetails is read as a string and reparsed, so it works
                                // whether the server sends a nested array or an array encoded as a
                                // JSON string.
                                JSONArray bookingArry = new JSONArray(jObj.getString("tripDetails"));
                                if (bookingArry.length() > 0) {
                                    for (int j = 0; j < bookingArry.length(); j++) {
                                        JSONObject bookingObj = bookingArry.getJSONObject(j);
                                        vendorBookingModel = new VendorBookingModel();
                                        vendorBookingModel.setBkg_id(bookingObj.optString("id"));
                                        vendorBookingModel.setBkg_route(bookingObj.optString("routes"));
                                        vendorBookingModel.setBkg_vendor_collected(bookingObj.optString("collected"));
                                        vendormodel.addBookingChild(vendorBookingModel);
                                    }
                                }

                                arrlistcab.add(vendormodel);
                            }

                            if (arrlistcab.size() > 0) {
                                // A new expandable adapter is built on every report load, over the
                                // same shared list.
                                expandableAdapter = new AccountExpandableAdapter(this, arrlistcab);
                                lv_exaccountlist.setAdapter(expandableAdapter);
                                expandableAdapter.notifyDataSetChanged();
                            } else {
                                noadapter = new NoRecAdapter(this, getResources().getString(R.string.no_record_found));
                                lv_exaccountlist.setAdapter(noadapter);
                                noadapter.notifyDataSetChanged();
                            }

                        } else {
                            // Ledger mode shows the RecyclerView and fills the fields that the row
                            // and penalty dialog use, including remarks, running balances, booking
                            // id and entity type.
                            lv_exaccountlist.setVisibility(View.GONE);
                            lv_accountlist.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jObj = jsonarray.getJSONObject(i);
                                vendormodel = new VendorModel();
                                vendormodel.setVen_trans_amount(filterZeroValue(jObj.optString("ven_trans_amount")));
                                vendormodel.setVen_trans_date(jObj.optString("ven_trans_date"));
                                vendormodel.setLedgerNames(jObj.optString("ledgerNames"));
                                vendormodel.setVen_trans_remarks(jObj.optString("ven_trans_remarks"));
                                vendormodel.setRunningBalance(jObj.optString("runningBalance"));
                                vendormodel.setVendorRunningBalance(jObj.optString("vendorRunningBalance"));
                                vendormodel.setBkg_booking_id(jObj.optString("bkg_booking_id"));
                                vendormodel.setEntityType(jObj.optString("entityType"));
                                arrlistcab.add(vendormodel);
                            }
                            // Hands the refilled list back to the existing adapter, which owns the
                            // refresh of the RecyclerView.
                            adapter.setAccountList(arrlistcab);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            ProgressDialogClass.DialogEnd();
            Toast.makeText(AccountLedgerActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogClass.DialogEnd();
            Toast.makeText(AccountLedgerActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens a bottom sheet that starts with the truncated amount, for example 450.8 as "450", and
     * no payment mode selected. Pay checks for a non-empty amount and a chosen mode, then starts
     * Paytm, card checksum or net-banking handling by matching the selected radio button's text,
     * ignoring case.
     */
    public void openBottomSheetDialog(double amount) {
        // One-element array so the anonymous radio listener can write the chosen label while the
        // reference stays effectively final for the pay button's listener.
        final String[] paymentMode = {""};
        String amountStr = String.valueOf((int) amount);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_for_due_amount, null);

        radioGroup = view.findViewById(R.id.radioGroup);
        // Starts with nothing checked, so paymentMode stays empty and Pay shows the "select any
        // one payment method" toast until a radio is picked.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rb = group.findViewById(checkedId);
                if (null != rb)
                    paymentMode[0] = rb.getText().toString();
            }
        });

        Button btn_pay = view.findViewById(R.id.btn_pay);
        EditText editDueAmount = view.findViewById(R.id.edt_due_amount);
        editDueAmount.setText(amountStr);
        // Puts the cursor after the prefilled amount so editing continues from the end.
        editDueAmount.setSelection(editDueAmount.getText().length());
        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (editDueAmount != null && !editDueAmount.getText().toString().equalsIgnoreCase("")) {
                    if (paymentMode[0] != null && !paymentMode[0].equalsIgnoreCase("")) {
                        // Paytm needs a whole-rupee integer. An amount such as "450.5" fails
                        // parseInt and shows a toast without sending any request, while "450" goes
                        // on to callPaytm.
                        if (paymentMode[0].equalsIgnoreCase("Paytm")) {

                            String data = null;
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("amount", Integer.parseInt(editDueAmount.getText().toString().trim()));
                                jsonObject.put("payment_type", 3);
                                jsonObject.put("payment_by", 2);
                                // The vendor id comes from the logged-in session, so the order is
                                // created against the current vendor.
                                jsonObject.put("vendor_id", userSession.getVnd_id());
                                data = jsonObject.toString();
                                Log.d(TAG, "data : " + data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                Toast.makeText(AccountLedgerActivity.this, "Please enter a valid amount to pay!", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            callPaytm(data);
                        } else if (paymentMode[0].equalsIgnoreCase("Credit/Debit Card or Net Banking")) {

                            // Card and net-banking payments are sent as a Gson-serialized Payment
                            // whose billing details come from the session's email, name and phone,
                            // with the vendor id as the reference.
                            try {
                                Payment oPayment = new Payment();
                                Billing billing = new Billing();
                                billing.setAddress("");
                                billing.setCountry("");
                                billing.setEmail(userSession.getEmail());
                                billing.setFullName(userSession.getName());
                                billing.setPincode("");
                                Phone phone = new Phone();
                                phone.setCode(91);
                                phone.setNumber(userSession.getPhone());
                                billing.setPrimaryContact(phone);
                                oPayment.setMethod(6);
                                oPayment.setPaymentType(2);
                                oPayment.setBilling(billing);
                                oPayment.setRefId(userSession.getVnd_id());
                                // A non-integer amount shows a message, and no request is sent.
                                oPayment.setAmount(Integer.parseInt(editDueAmount.getText().toString().trim()));
                                // Starts the server checksum request; the PayU screen opens only
                                // after that request succeeds.
                                submitforPayu(oPayment);
                            } catch (NumberFormatException e) {
                                Toast.makeText(AccountLedgerActivity.this, "Please enter a valid amount to pay!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else if (paymentMode[0].equalsIgnoreCase("Net Banking")){
                            // Sends an empty data parameter to the PayU checksum endpoint;
                            // volleyRequest takes no action on that response, so only the toast
                            // shows the selected mode and amount.
                            callPayUToGenerateHashSum("");
                            Toast.makeText(AccountLedgerActivity.this, paymentMode[0] + " " + editDueAmount.getText().toString().trim(), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(AccountLedgerActivity.this, "Please select any one payment method!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AccountLedgerActivity.this, "Please select any one payment method!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AccountLedgerActivity.this, "Please enter a valid amount to pay!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dialog is stretched to full width and pinned to the bottom so it appears as a bottom
        // sheet.
        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
    }

    /**
     * Stores the order JSON as the "data" parameter and posts it to booking/transaction1; when
     * offline it silently does nothing.
     */
    private void callPaytm(String data) {
        if (oHttpVendorClient.isConnected()) {

            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setParam("data", data);
            volleyRequest("booking/transaction1", Request.Method.POST);
        }
    }

    /**
     * Handles the Paytm order response. It closes the payment sheet, then on success reads the
     * order fields and starts the Paytm SDK. The spinner is ended on every branch, but a server
     * refusal shows no message.
     */
    private void transaction1ProcessFinish(String response) {
        JSONObject mainObj;
        try {
            if (mBottomSheetDialog.isShowing())
                mBottomSheetDialog.dismiss();
            mainObj = new JSONObject(response);
            // This local flag shadows the view flag field and only holds the server's success
            // boolean.
            boolean flag = mainObj.getBoolean("success");
            if (flag) {
                JSONObject dataObj = mainObj.getJSONObject("data");
                String orderId = dataObj.optString("ORDER_ID");
                // The amount is rounded to a whole number before it reaches Paytm; "499.50" parses
                // to 499.5f and rounds to 500.
                int txnAmount = Math.round(Float.parseFloat(dataObj.optString("TXN_AMOUNT")));
                String custId = dataObj.optString("CUST_ID");
                String MID = dataObj.optString("MID");
                String CALLBACK_URL = dataObj.optString("CALLBACK_URL");
                String CHECKSUMHASH = dataObj.optString("CHECKSUMHASH");

                onStartTransaction(MID, orderId, String.valueOf(txnAmount), custId, CALLBACK_URL, CHECKSUMHASH);
                ProgressDialogClass.DialogEnd();
            } else {
                ProgressDialogClass.DialogEnd();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ProgressDialogClass.DialogEnd();
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogClass.DialogEnd();
        }

    }

    /**
     * Records a Countly event, serializes the Payment with Gson into the shared raw body, and
     * posts it for a checksum. When offline it only shows the connection toast.
     */
    private void submitforPayu(Payment oPayment) {
        Countly.sharedInstance().recordEvent("GozoVendor event  1");
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            String strInputRawData = new Gson().toJson(oPayment);
            oHttpVendorClient.setRawData(strInputRawData);
            volleyReqHandlerPayu("vendor/transaction/generateCheckSum", Request.Method.POST);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the raw JSON body set by submitforPayu, because getBody is overridden even though no
     * JSON object is passed to the request. Only a successful response with data opens PayU; any
     * other outcome just ends the spinner.
     */
    private void volleyReqHandlerPayu(String methode, final int requestcode) {
        ProgressDialogClass.DialogShow_Spin(AccountLedgerActivity.this, getResources().getString(R.string.loading));
        final String url = oHttpEIClient.getHostUrl(requestcode, methode);
        jsonObjectRequest = new JsonObjectRequest(requestcode, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ProgressDialogClass.DialogEnd();
                    Gson gson = new Gson();
                    // An anonymous TypeToken subclass keeps the generic DataParser<Payment> type
                    // available at runtime so Gson can fill the nested data field.
                    Type type = new TypeToken<DataParser<Payment>>() {
                    }.getType();
                    DataParser<Payment> parser = gson.fromJson(String.valueOf(response), type);
                    if (null != parser) {
                        if (parser.isSuccess()) {
                            if (null != parser.getData()) {
                                Payment oPayment = parser.getData();
                                // The server's debug flag chooses the PayU test or live
                                // environment inside launchPayUMoneyFlow.
                                boolean isDebug = oPayment.getDebug();
                                launchPayUMoneyFlow(oPayment.getGatewayDetail(), isDebug);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(AccountLedgerActivity.this, "Error", "VND-ADRVA-NW");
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

            // Returns the raw bytes set by the last setRawData, so the body is whatever the caller
            // stored just before queueing.
            @Override
            public byte[] getBody() {
                return oHttpVendorClient.getRawData();
            }

        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts the given string as the "data" parameter to the PayU checksum endpoint through the
     * shared volleyRequest path.
     */
    private void callPayUToGenerateHashSum(String data) {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            oHttpVendorClient.setParam("data", data);
            volleyRequest("booking/payu_checksumfromarray", Request.Method.POST);
        }
    }

    /**
     * Starts a Paytm transaction with the server-issued order id, customer id, amount and
     * checksum. The manifest meta-data chooses the production or staging service. If the
     * application has no meta-data bundle, reading it throws a NullPointerException, which is only
     * logged, and no transaction starts.
     */
    public void onStartTransaction(String mid, String orderId, String txnAmount, String custId, String callBackUrl, String checksumHash) {

        user_email = userSession.getEmail();
        contact_no = userSession.getPhone();
        try {
            Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // When the key is absent, paytm_mode keeps its previous value, which starts as true.
            if (bundle.containsKey("paytmLiveMode")) {
                paytm_mode = bundle.getBoolean("paytmLiveMode");
            }
            if (paytm_mode) {
                PaytmPGService Service = PaytmPGService.getProductionService();

                //Live Paytm parameters
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("MID", "YOUR_PAYTM_LIVE_MID");
                paramMap.put("ORDER_ID", orderId);
                paramMap.put("CUST_ID", custId);
                paramMap.put("INDUSTRY_TYPE_ID", "Retail120");
                paramMap.put("CHANNEL_ID", "WAP");
                paramMap.put("TXN_AMOUNT", txnAmount);
                paramMap.put("WEBSITE", "Gozowap");
                // The session phone and email are added only when they are not blank after
                // trimming.
                if (!contact_no.trim().equalsIgnoreCase("")) {
                    paramMap.put("MOBILE_NO", contact_no);
                }
                if (!user_email.trim().equalsIgnoreCase("")) {
                    paramMap.put("EMAIL", user_email);
                }
                paramMap.put("CALLBACK_URL", callBackUrl);
                paramMap.put("CHECKSUMHASH", checksumHash);

                // The whole map, including the server checksum, goes into the order, and
                // initialize is called before startPaymentTransaction.
                PaytmOrder Order = new PaytmOrder(paramMap);
                Service.initialize(Order, null);
                Service.startPaymentTransaction(AccountLedgerActivity.this, true, true, new PaytmPaymentTransactionCallback() {
                    @Override
                    public void clientAuthenticationFailed(String s) {
                        Toast.makeText(getBaseContext(), s, Toast.LENGTH_LONG).show();
                        ProgressDialogClass.DialogEnd();
                    }

                    @Override
                    public void onTransactionResponse(Bundle bundle) {
                        String responseMsg = bundle.getString("RESPMSG");
                        Log.e(TAG, "Paytm Response : " + responseMsg);

                        // The match is case-sensitive on the response message. Success and failure
                        // both show a dialog whose OK button reloads the account, so the balance
                        // updates either way.
                        if (responseMsg.contains("Success")) {
                            new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                                    .setTitle("Transaction Successful")
                                    .setMessage("Your transaction id is " + bundle.getString("ORDERID"))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                dialog.dismiss();
                                                loadData();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                                    .setTitle("Transaction Failed")
                                    .setMessage("Sorry, your transaction failed. Please try again.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                dialog.dismiss();
                                                loadData();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void networkNotAvailable() {
                        Toast.makeText(getBaseContext(), "Network not available", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        ProgressDialogClass.DialogEnd();
                        Log.e("onBackPressedCanclTrans", "onBackPressedCancelTransaction");
                        Toast.makeText(getBaseContext(), "Transaction Process Canceled!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTransactionCancel(String s, Bundle bundle) {
                        ProgressDialogClass.DialogEnd();
                        Log.e("onTransactionCancel :", bundle.toString());
                        Toast.makeText(getBaseContext(), "Transaction Canceled!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                        ProgressDialogClass.DialogEnd();
                        Log.e("errorLoadingWebPage :", iniErrorCode + "\n" + inErrorMessage + "\n" + inFailingUrl);
                        Toast.makeText(getBaseContext(), inErrorMessage, Toast.LENGTH_LONG).show();
                    }

                    public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
                        ProgressDialogClass.DialogEnd();
                        Toast.makeText(getBaseContext(), "Payment Transaction Failed. Please try again!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void someUIErrorOccurred(String s) {
                        Toast.makeText(getBaseContext(), "Transaction Failed!", Toast.LENGTH_LONG).show();
                    }
                });

            } else {


                //Staging Paytm parameters
                PaytmPGService Service1 = PaytmPGService.getStagingService();
                // The staging branch builds a similar map with its own constants and a fixed
                // callback address. It adds the REQUEST_TYPE field that the live map does not set.
                HashMap<String, String> paramMap1 = new HashMap<String, String>();
                paramMap1.put("MID", "YOUR_PAYTM_STAGING_MID");
                paramMap1.put("INDUSTRY_TYPE_ID", "Retail");
                paramMap1.put("CHANNEL_ID", "WAP");
                paramMap1.put("WEBSITE", "GozoTechwap");
                paramMap1.put("REQUEST_TYPE", "DEFAULT");
                paramMap1.put("ORDER_ID", orderId);
                paramMap1.put("TXN_AMOUNT", txnAmount);
                paramMap1.put("CUST_ID", custId);
                if (!contact_no.trim().equalsIgnoreCase("")) {
                    paramMap1.put("MOBILE_NO", contact_no);
                }
                if (!user_email.trim().equalsIgnoreCase("")) {
                    paramMap1.put("EMAIL", user_email);
                }
                paramMap1.put("CALLBACK_URL", "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp");
                paramMap1.put("CHECKSUMHASH", checksumHash);
                PaytmOrder Order1 = new PaytmOrder(paramMap1);
                Service1.initialize(Order1, null);
                Service1.startPaymentTransaction(AccountLedgerActivity.this, true, true, new PaytmPaymentTransactionCallback() {

                    @Override
                    public void someUIErrorOccurred(String s) {
                        Toast.makeText(getBaseContext(), "Transaction failed ", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTransactionResponse(Bundle bundle) {
                        // In staging, a transaction response is only logged; no dialog is shown
                        // and no reload happens.
                        Log.e("PayTM response", "Payment Transaction : " + bundle);
                    }

                    @Override
                    public void networkNotAvailable() {
                        Toast.makeText(getBaseContext(), "Network not available ", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void clientAuthenticationFailed(String s) {
                        Toast.makeText(getBaseContext(), s, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        ProgressDialogClass.DialogEnd();
                    }

                    @Override
                    public void onTransactionCancel(String s, Bundle bundle) {

                    }

                    @Override
                    public void onErrorLoadingWebPage(int i, String s, String s1) {
                        ProgressDialogClass.DialogEnd();
                        Toast.makeText(getBaseContext(), s, Toast.LENGTH_LONG).show();
                    }

                    public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
                        ProgressDialogClass.DialogEnd();
                        Toast.makeText(getBaseContext(), "Payment Transaction Failed.Please try again!", Toast.LENGTH_LONG).show();
                    }

                    // Sends the returned order id with an empty booking id as "data" to
                    // booking/transactionsummary by GET; volleyRequest routes that GET response to
                    // processFinish.
                    public void onTransactionSuccess(Bundle inResponse) {

                        Toast.makeText(getBaseContext(), "Payment Transaction is successful ", Toast.LENGTH_LONG).show();
                        try {
                            String orderlId = inResponse.getString("ORDERID");
                            JSONObject obj = new JSONObject();
                            obj.put("bkg_id", "");
                            obj.put("order_id", orderlId);
                            String data = obj.toString();
                            if (oHttpVendorClient.isConnected()) {
                                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                oHttpVendorClient.setParam("data", data);
                                volleyRequest("booking/transactionsummary", Request.Method.GET);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

            }
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup failures are only logged, so the user sees no message when the Paytm screen
            // cannot start.
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

    }

    /**
     * Sets the list's fixed height to fit every group row, plus the child rows of each group that
     * will be expanded once group `group` is toggled. A currently expanded group counts unless it
     * is `group`, and a collapsed group counts only if it is `group`.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // For example, with three groups of 100 px where group 1 is collapsed and being
            // toggled and has two 50 px children, the rows total 400 px before dividers.
            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of groups. A result under 10 px, such as an empty
        // adapter, is replaced with 200 px so the list stays visible.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Called by AccountAdapter with a row position. It opens the penalty dialog for that row only
     * when the shared list has rows.
     */
    @Override
    public void onItemViewClick(int position) {
        if (arrlistcab.size() > 0) {
            getPenaltyAlert(arrlistcab.get(position));
        }
    }

    /**
     * Shows the entry's remarks in a dialog. Dispute controls appear only for a "Penalty" entry
     * dated less than 30 days ago, and submitting needs a non-empty reason, which is sent with the
     * vendor's phone and the entry's booking id.
     */
    private void getPenaltyAlert(final VendorModel vendormodel) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.penalty_dialog_layout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        notifyDialog = dialogBuilder.create();
        notifyDialog.setView(dialogView);

        TextView txt_Message = (TextView) dialogView.findViewById(R.id.txt_Message);
        txt_Message.setText(vendormodel.getVen_trans_remarks());

        ImageView imgCross = (ImageView) dialogView.findViewById(R.id.imgcross);
        Button btn_raisedisputs = (Button) dialogView.findViewById(R.id.btn_raisedisputs);
        final EditText et_Message = dialogView.findViewById(R.id.et_Message);
        final TextView txt_warning = dialogView.findViewById(R.id.txt_warning);
        final LinearLayout ll_comment = (LinearLayout) dialogView.findViewById(R.id.ll_comment);
        // Clears any reason left from a previously opened dialog so it cannot be submitted for
        // this entry.
        enteredValue = null;
        dialogView.findViewById(R.id.imgcross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
            }
        });

        try {
            // The date is parsed as local midnight of yyyy-MM-dd. A parse failure or a missing
            // entity type is caught and printed, and the button keeps its visibility from the
            // layout.
            String transDate = vendormodel.getVen_trans_date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date creteddate = dateFormat.parse(transDate);
            Date currentDate = new Date();
            long diff = currentDate.getTime() - creteddate.getTime();
            // Integer division counts whole days elapsed; 29 days and 23 hours gives 29, so the
            // dispute option still shows.
            long diffDays = diff / (24 * 60 * 60 * 1000);
            if (diffDays < 30 && vendormodel.getEntityType().equalsIgnoreCase("Penalty")) {
                btn_raisedisputs.setVisibility(View.VISIBLE);
                ll_comment.setVisibility(View.VISIBLE);
            } else {
                btn_raisedisputs.setVisibility(View.GONE);
                ll_comment.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        et_Message.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps enteredValue in step with the text box and shows the warning while the box
                // is empty.
                enteredValue = s.toString();
                if (enteredValue.length() > 0) {
                    txt_warning.setText("");
                } else {
                    txt_warning.setText("We need a reason before you can dispute.");
                }
            }
        });


        // Builds the callback request from the session phone and the entry's booking id, with
        // follow-up set to 0, and submits it only when a reason has been typed; otherwise it shows
        // the warning.
        btn_raisedisputs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallMeBack cmb = new CallMeBack();
                Phone phone = new Phone();
                phone.setCode(91);
                phone.setNumber(userSession.getPhone());
                cmb.setPhone(phone);
                cmb.setRef_id(vendormodel.getBkg_booking_id());
                cmb.setIsfollowup(0);
                if (enteredValue != null) {
                    if (!enteredValue.equalsIgnoreCase("")) {
                        txt_warning.setText("");
                        cmb.setDesc(enteredValue);
                        submitContact(cmb);
                    } else {
                        txt_warning.setText("We need a reason before you can dispute.");
                    }
                } else {
                    txt_warning.setText("We need a reason before you can dispute.");
                }

            }
        });
        notifyDialog.show();
    }

    /**
     * Serializes the request with Gson into the shared raw body and posts it to
     * vendor/contact/storeCMB; when offline it only shows the connection toast.
     */
    private void submitContact(CallMeBack cmb) {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            String strInputRawData = new Gson().toJson(cmb);
            oHttpVendorClient.setRawData(strInputRawData);
            volleyReqHandler("vendor/contact/storeCMB", Request.Method.POST);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the raw JSON body built by submitContact. On a response it closes the penalty dialog
     * and shows a success or failure dialog; a response Gson cannot map to a parser gives the
     * error code "VND-AA-FN1".
     */
    void volleyReqHandler(String methode, final int requestcode) {
        ProgressDialogClass.DialogShow_Spin(this, getResources().getString(R.string.loading));
        final String url = oHttpEIClient.getHostUrl(requestcode, methode);
        jsonObjectRequest = new JsonObjectRequest(requestcode, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ProgressDialogClass.DialogEnd();
                Gson gson = new Gson();
                // Only isSuccess and getMessage of the parsed wrapper are used, so the Driver type
                // parameter does not affect this flow.
                Type type = new TypeToken<DataParser<Driver>>() {
                }.getType();
                DataParser<Driver> parser = gson.fromJson(String.valueOf(response), type);
                // The penalty dialog is dismissed before the result is shown, so the result dialog
                // replaces it.
                notifyDialog.dismiss();
                if (null != parser) {
                    if (parser.isSuccess()) {
                        showCustomDialogOnSuccess(getString(R.string.raise_dispute_msg));
                    } else {
                        showCustomDialogOnFail(parser.getMessage());
                    }

                } else {
                    ProgressDialogClass.getAlertErrorCode(AccountLedgerActivity.this, "Error", "VND-AA-FN1");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    ProgressDialogClass.getAlertErrorCode(AccountLedgerActivity.this, "Error", "VND-AA-SE3");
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Shows the server's failure message in a dialog that cannot be cancelled. The content root is
     * passed only so the layout gets proper parameters; the view is not attached to it.
     */
    private void showCustomDialogOnFail(String msg) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_fail_dialog, viewGroup, false);
        final Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView txt = (TextView) dialogView.findViewById(R.id.tv_drv_add_fail);
        txt.setText(msg);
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

    /**
     * Shows the dispute confirmation. OK restarts this activity with its own intent and no
     * transition animation, so the screen reloads from onCreate with the default date window.
     */
    private void showCustomDialogOnSuccess(String msg) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.driver_add_success_dialog, viewGroup, false);
        final Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        TextView headertxt = (TextView) dialogView.findViewById(R.id.tv_drv_add_success);
        headertxt.setText(msg);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = getIntent();
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }
        });

        alertDialog.show();

    }

    /**
     * Fills PayU payment parameters from the server's gateway details and the session user's
     * phone, name and email, then starts the PayU flow. The result returns through
     * onActivityResult with PayU's request code. Any exception while building or starting shows
     * its message as a toast.
     */
    private void launchPayUMoneyFlow(GatewayDetails gatewayDetailObject, Boolean isDebug ) {
        PayUmoneyConfig.getInstance();

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        String amount = "";
        // If reading the amount throws, "0.0" is passed on so the builder still receives a value.
        try {
            amount = String.valueOf(gatewayDetailObject.getAmount());
        } catch (Exception e) {
            e.printStackTrace();
            amount = "0.0";
        }
        String txnId = gatewayDetailObject.getTxnId();


        String phone = userSession.getPhone();
        String productName = gatewayDetailObject.getDescription();
        String firstName = userSession.getName();
        String email = userSession.getEmail();

        String sUrl = gatewayDetailObject.getSuccessUrl();
        String fUrl = gatewayDetailObject.getFailureUrl();
        // All ten user-defined fields are sent as empty strings.
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";
        String udf6 = "";
        String udf7 = "";
        String udf8 = "";
        String udf9 = "";
        String udf10 = "";

        builder.setAmount(amount)
                .setTxnId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)
                .setEmail(email)
                .setsUrl(sUrl)
                .setfUrl(fUrl)
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setUdf6(udf6)
                .setUdf7(udf7)
                .setUdf8(udf8)
                .setUdf9(udf9)
                .setUdf10(udf10)
                .setIsDebug(isDebug)
                .setKey(gatewayDetailObject.getKey())
                .setMerchantId(gatewayDetailObject.getMerchantId());
        try {
            mPaymentParams = builder.build();
            // The hash is taken from the server-generated gateway details
            mPaymentParams.setMerchantHash(gatewayDetailObject.getChecksum());

            PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, AccountLedgerActivity.this, R.style.AppTheme_default, isOverrideResultScreen);
        } catch (Exception e) {
            Toast.makeText(AccountLedgerActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Closes the payment sheet, then handles only a PayU result with RESULT_OK and data.
     * Successful and failed statuses both send the PayU txnid to vendor/transaction/txnStatus, and
     * the server's paymentStatus decides the dialog the vendor sees.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mBottomSheetDialog.isShowing())
            mBottomSheetDialog.dismiss();

        Log.d("AccountActivity", "request code " + requestCode + " resultcode " + resultCode);

        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse =
                    data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // The txnid is read from the "result" object of PayU's JSON; a JSONException there
                // is only printed and no status check is sent.
                if (transactionResponse.getTransactionStatus().equals(com.payumoney.core.response.TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    String response = transactionResponse.getPayuResponse();
                    try {
                        JSONObject responseJsonObject = new JSONObject(response);
                        JSONObject responseResult = responseJsonObject.getJSONObject("result");
                        String txnId = responseResult.getString("txnid");
                        TransactionSummary transactionSummary = new TransactionSummary();
                        transactionSummary.setTransId(txnId);
                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            String strInputRawData = new Gson().toJson(transactionSummary);
                            oHttpVendorClient.setRawData(strInputRawData);
                            volleyReqHandlerPayuTransSummery("vendor/transaction/txnStatus", Request.Method.POST, txnId);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                } else {
                    //failure Transaction
                    String response = transactionResponse.getPayuResponse();
                    try {
                        JSONObject responseJsonObject = new JSONObject(response);
                        JSONObject responseResult = responseJsonObject.getJSONObject("result");
                        String txnId = responseResult.getString("txnid");
                        TransactionSummary transactionSummary = new TransactionSummary();
                        transactionSummary.setTransId(txnId);
                        if (oHttpVendorClient.isConnected()) {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            String strInputRawData = new Gson().toJson(transactionSummary);
                            oHttpVendorClient.setRawData(strInputRawData);
                            volleyReqHandlerPayuTransSummery("vendor/transaction/txnStatus", Request.Method.POST, txnId);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (resultModel != null && resultModel.getError() != null) {
                // An SDK error result is only logged, so the vendor sees no dialog in that case.
                Log.d(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d(TAG, "Both objects are null!");
            }
        }
    }

    /**
     * Posts the TransactionSummary raw body and shows the outcome using the txnId captured from
     * PayU. A true paymentStatus shows success; a false status or an unsuccessful response shows
     * failure; every dialog's OK button reloads the account.
     */
    private void volleyReqHandlerPayuTransSummery(String methode, final int requestCode, String transId) {
        ProgressDialogClass.DialogShow_Spin(AccountLedgerActivity.this, getResources().getString(R.string.loading));
        final String url = oHttpEIClient.getHostUrl(requestCode, methode);
        jsonObjectRequest = new JsonObjectRequest(requestCode, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ProgressDialogClass.DialogEnd();
                Gson gson = new Gson();
                Type type = new TypeToken<DataParser<TransactionSummary>>() {
                }.getType();
                DataParser<TransactionSummary> parser = gson.fromJson(String.valueOf(response), type);
                if (null != parser) {
                    if(parser.isSuccess()){
                        // A successful response without data only ends the spinner and shows
                        // nothing.
                        if(parser.getData()!=null){
                            boolean paymentStatus = parser.getData().getPaymentStatus();
                            if (paymentStatus){
                                new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                                        .setTitle("Transaction Successful")
                                        .setMessage("Your transaction id is " + transId)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.dismiss();
                                                    loadData();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .show();
                            }else{
                                new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                                        .setTitle("Transaction Failed")
                                        .setMessage("Your transaction has been failed")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.dismiss();
                                                    loadData();


                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .show();
                            }
                        }
                    }else{
                        new androidx.appcompat.app.AlertDialog.Builder(AccountLedgerActivity.this)
                                .setTitle("Transaction Failed")
                                .setMessage("Your transaction has been failed")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                            loadData();


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                try {
                    // Network failures on the status check use the same code as the checksum
                    // request, "VND-ADRVA-NW".
                    ProgressDialogClass.getAlertErrorCode(AccountLedgerActivity.this, "Error", "VND-ADRVA-NW");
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
                // The body is the TransactionSummary JSON stored by onActivityResult just before
                // this request was queued.
                return oHttpVendorClient.getRawData();
            }

        };

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        jsonObjectRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(jsonObjectRequest);
    }


}
