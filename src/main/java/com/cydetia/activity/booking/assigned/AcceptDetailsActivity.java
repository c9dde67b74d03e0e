/*
 * Shows one trip's details to a vendor and lets the vendor either take it on, by opening the
 * driver-assignment screen, or decline it with a reason and a cancellation penalty. The trip id
 * comes from the "bcb_id" intent extra. initializeView calls loadDetails, which sends the request
 * through VolleyClient with this activity as the delegate, so the reply arrives in
 * processFinishWithAsync. That method fills the labels, stores cancelSlabs and builds the booking
 * list. The decline dialog and the slab table both depend on cancelSlabs from that reply. The
 * decline dialog sends its unassign request through volleyRequest, and both requests put their
 * JSON body into the shared oHttpVendorClient under the key "data" just before they are sent.
 */
package com.cydetia.activity.booking.assigned;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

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
import com.cydetia.activity.booking.assigned.driver.AssignActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.ScrollableListviewSetting;
import com.cydetia.utils.http.volley.VolleyClient;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.DTL.BookingDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AcceptedChildAdapter;
import com.cydetia.vendor.adapter.NoRecAdapter;

import gozo.com.place.Coordinate;
import gozo.com.place.Location;
import gozo.com.vendor.KeyValuePair;

import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the trip-details reply through AsynResponse, and sends the unassign request with its
 * own Volley StringRequest so that it can handle that reply separately.
 */
public class AcceptDetailsActivity extends BaseActivity implements AsynResponse {
    private final static String TAG = AcceptDetailsActivity.class.getName();
    /**
     * Attached in initializeView; the touch listener on menubar opens it.
     */
    public MenuDrawer mMenuDrawer;
    /**
     * Replaced on every unassign request by the queue that oHttpEIClient returns for the request
     * URL and certificate.
     */
    private RequestQueue requestQueue = null;
    /**
     * Assigned from oHttpVendorClient.getHttpInstance() before each request; volleyRequest reads
     * the host URL and the queue from it, so it must be set before that method runs.
     */
    HttpEIClient oHttpEIClient = null;
    /**
     * Created in initializeView before loadDetails is called; holds the connection check, the
     * "data" parameter and the headers that both requests send.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private TextView adapter_tvdatenumber, adapter_tvpickDay,
            adapter_tvpickMonth, adapter_tvpickYear, new_adapter_tvpickTime;
    private TextView header_tv_title,lb1vendor_amnt;
    LinearLayout btn_accept_Parent, btn_decline_Parent;
    private TextView lblListHeader, lblListRoute, tvstart_pickupday, tvstart_dayinweek, tvstart_pickMonth, tvstart_pickYear, lblStartTime,lblListHeader_flexi;
    private TextView tv_assured;
    private ImageView imgCngIcon;
    private TextView tvCngText;
    LinearLayout llassignpenaltyTrip;
    private Animation shake;
    private RadioButton radioButton;
    private NoRecAdapter noadapter;
    /**
     * Cleared and refilled from "bookingList" on every successful details reply, so a repeated
     * reply replaces the rows and does not add to them.
     */
    private ArrayList<CabBcbChildModel> ListbcbCab = new ArrayList<CabBcbChildModel>();
    private String isFlexxi,is_assured,bkg_booking_type;
    /**
     * Set only by processFinishWithAsync; cancelSlabs stays null until a successful reply arrives,
     * and until then a click on the penalty row does nothing.
     */
    String bcb_id, date_difference,vendor_amount,route_name,start_date,complete_date,cancelSlabs,is_cng_allowed;
    /**
     * Replaced with bm.getCancelReason() each time the decline dialog opens.
     */
    ArrayList<String> reasonlist;
    BookingModel bm = new BookingModel();
    LinearLayout llbtn;
    /**
     * Rebuilt from cancelSlabs each time the slab table opens.
     */
    ArrayList<KeyValuePair> assignpenaltylist;
    ListView lv_DriverList;
    AcceptedChildAdapter cabrequestadapter;
    BookingDTL bookingdtl;
    /**
     * Reset to 1 before an unassign request and appended to the network error code, so a failed
     * request shows the code "VND-ACTRPD-NW1".
     */
    private int activetrip = 1;
    /**
     * Holds the row most recently parsed in processFinishWithAsync; each row gets a new instance
     * before it is added to ListbcbCab.
     */
    private CabBcbChildModel cabBcbChildModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reasonlist = new ArrayList<String>();
        // Keeps the soft keyboard hidden when the screen opens, even though the decline dialog
        // contains a text field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        assignpenaltylist = new ArrayList<KeyValuePair>();
        // Sets up Sentry for this activity with a beforeSend hook that drops events at DEBUG level
        // (returning null discards them) and passes all other events on.
        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                } else {
                    return event;
                }
            });
        });
        // initializeView runs first because it inflates the drawer layout and assigns menubar and
        // userSession, and the listener below uses menubar.
        initializeView();
        initBase(this);
        // Every touch event on the menu button opens the drawer, and returning true consumes the
        // event so nothing else handles it.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMenuDrawer.openMenu();
                return true;
            }
        });
    }

    /**
     * Sends {"trip_id": bcb_id} under the "data" parameter to the trip-details endpoint. The reply
     * arrives in processFinishWithAsync because this activity is the delegate. When there is no
     * connection, nothing is sent and no message is shown.
     */
    private void loadDetails() {
        if (oHttpVendorClient.isConnected()) {
            // The HTTP instance is refreshed here as well, so that a later volleyRequest finds
            // oHttpEIClient already set.
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("trip_id", bcb_id);
                oHttpVendorClient.setParam("data", jsonObject.toString());
                VolleyClient workTask = new VolleyClient(this, "vendor/booking/tripDetailsV1", 1);
                workTask.delegate = this;
                workTask.execute(oHttpVendorClient);
            } catch (JSONException e) {
                GLogger.error(e);
                GLogger.error(e);
            }
        }
    }

    /**
     * Inflates the layout inside the menu drawer and binds the views. It reads the trip id and
     * starts loading the details, then wires up the accept button, the decline button and the
     * penalty-row button.
     */
    private void initializeView() {
        // The content view is set through the drawer, so every findViewById call below has to come
        // after these lines to find views in that layout.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_child_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(AcceptDetailsActivity.this);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(getResources().getString(R.string.trip_details));
        lblListHeader = (TextView) findViewById(R.id.lblListHeader);
        lblListRoute = (TextView) findViewById(R.id.lblListRoute);
        lb1vendor_amnt = (TextView) findViewById(R.id.lb1vendor_amnt);
        tvstart_pickupday = (TextView) findViewById(R.id.tvstart_pickupday);
        tvstart_dayinweek = (TextView) findViewById(R.id.tvstart_dayinweek);
        tvstart_pickMonth = (TextView) findViewById(R.id.tvstart_pickMonth);
        tvstart_pickYear = (TextView) findViewById(R.id.tvstart_pickYear);
        lblStartTime = (TextView) findViewById(R.id.lblStartTime);
        lblListRoute = (TextView) findViewById(R.id.lblListRoute);
        tv_assured=(TextView)findViewById(R.id.tv_assured);

        tvCngText= (TextView)findViewById(R.id.tvCngText);
        imgCngIcon = (ImageView) findViewById(R.id.imgCngIcon);

        adapter_tvdatenumber = (TextView) findViewById(R.id.adapter_tvdatenumber);//complete date
        adapter_tvpickDay = (TextView) findViewById(R.id.adapter_tvpickDay);
        adapter_tvpickMonth = (TextView) findViewById(R.id.adapter_tvpickMonth);
        adapter_tvpickYear = (TextView) findViewById(R.id.adapter_tvpickYear);
        new_adapter_tvpickTime = (TextView) findViewById(R.id.new_adapter_tvpickTime);
        btn_accept_Parent = (LinearLayout) findViewById(R.id.btn_accept_Parent);
        btn_decline_Parent = (LinearLayout) findViewById(R.id.btn_decline_Parent);
        llbtn= (LinearLayout) findViewById(R.id.llbtn);
        llbtn.setVisibility(View.VISIBLE);
        lblListHeader_flexi=(TextView) findViewById(R.id.lblListHeader_flexi);

        llassignpenaltyTrip = (LinearLayout) findViewById(R.id.llassignpenaltyTrip);
        // Provides the status table used to turn each booking's numeric status into text.
        bookingdtl = new BookingDTL(AcceptDetailsActivity.this);
        lv_DriverList = (ListView) findViewById(R.id.lv_DriverList);
        // Must exist before loadDetails runs below, because loadDetails checks the connection and
        // stores the request parameter on it.
        oHttpVendorClient = new VolleyVendorClient(this);
        // The action bar is hidden because the layout supplies its own header, whose title is set
        // above.
        getSupportActionBar().hide();
        try {
            // Details load only when the extra is present; otherwise bcb_id stays null and the
            // screen keeps its empty layout.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bcb_id")) {
                bcb_id = getIntent().getExtras().getString("bcb_id");
                loadDetails();
            }
            btn_accept_Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the trip id both globally in AppData and as an extra, then finishes
                    // so that Back from AssignActivity does not return to this screen.
                    AppData.bcb_id=bcb_id;
                    Intent in = new Intent(AcceptDetailsActivity.this, AssignActivity.class);
                    in.putExtra("bcb_id", bcb_id);
                    in.putExtra("flag_first", 1);
                    startActivity(in);
                    finish();

                }
            });
            // A one-element array lets the anonymous listeners write the selected reason. It is
            // created once, so a value from an earlier dialog remains until a new selection
            // replaces it; Yes first checks that the current group has a selection.
            final String[] reason = {null};
            btn_decline_Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shake animation is played on the hint text when Yes is pressed without a
                    // reason selected.
                    shake = AnimationUtils.loadAnimation(AcceptDetailsActivity.this, R.anim.shake);
                    final Dialog dialog = new Dialog(view.getRootView().getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(com.galrarel.lib.R.layout.custom_dialog);
                    reasonlist = bm.getCancelReason();
                    final EditText customlayout = (EditText) dialog.findViewById(R.id.et_customlayout);
                    final RadioGroup rg_reason = (RadioGroup) dialog.findViewById(R.id.rg_reason);
                    final TextView gettext = (TextView) dialog.findViewById(R.id.tv_penaltyText);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String globalrefDate = EIDateFormat.DateToSQL(new Date());
                    // penalty for cancelling now, taken from the cancellation slabs
                    String penaltyvalue = "";
                    try {
                        // Works out the penalty for cancelling at the current time from the slab
                        // JSON; if parsing fails the value stays "", and the note then shows the
                        // rupee sign with no amount.
                        penaltyvalue = AppUtils.currentDateClosest(new Date(), cancelSlabs);
                    } catch (ParseException e) {
                        GLogger.error(e);
                    }
                    gettext.setText("Note: You will be penalized \u20B9" + penaltyvalue + " for cancelling this booking. Do you want to continue?  ");
                    // One radio button is added per reason. RadioGroup gives each added child
                    // without an id a generated id, and the checked-change listener matches that
                    // id.
                    for (int i = 0; i < reasonlist.size(); i++) {
                        radioButton = new RadioButton(AcceptDetailsActivity.this);
                        radioButton.setText(reasonlist.get(i));
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        rg_reason.addView(radioButton, rprms);
                    }
                    // A preset reason is copied into the hidden text field, so Yes can read every
                    // reason from that one field. "Others" (compared without regard to case)
                    // clears the field and shows it so the vendor can type a reason.
                    rg_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // find which radio button is selected

                            for (int i = 0; i < group.getChildCount(); i++) {
                                RadioButton btn = (RadioButton) group.getChildAt(i);
                                if (btn.getId() == checkedId) {
                                    reason[0] = btn.getText().toString();
                                    if (!reason[0].equalsIgnoreCase("Others")) {
                                        customlayout.setText(reason[0]);
                                        customlayout.setVisibility(View.GONE);
                                    } else {
                                        customlayout.setText("");
                                        customlayout.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }
                    });
                    final TextView tv_autocompleteText = (TextView) dialog.findViewById(R.id.tv_autocompleteText);
                    final Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Yes has three outcomes: no selection keeps the dialog open and flashes the
                    // hint, a preset reason is sent at once, and "Others" is sent only when the
                    // typed text is non-empty.
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        String msg ;
                        @Override
                        public void onClick(View v) {
                            activetrip = 1;
                            if (rg_reason.getCheckedRadioButtonId() == -1) {

                                // Turns the hint red and shakes it, leaving the dialog open so a
                                // reason can still be chosen.
                                tv_autocompleteText.setHintTextColor(Color.parseColor("#ff0000"));
                                tv_autocompleteText.startAnimation(shake);
                            }
                            else if (!reason[0].equalsIgnoreCase("Others")) {
                                // A local copy of the trip id is used for the request body in this
                                // branch.
                                final String bcb_id = AcceptDetailsActivity.this.bcb_id;
                                // The field holds the preset reason copied in by the
                                // checked-change listener; it is trimmed, and an empty result
                                // sends nothing and leaves the dialog open.
                                msg = customlayout.getText().toString().trim();
                                System.out.println("the cancel id" + bcb_id + msg);
                                if (!msg.equalsIgnoreCase("")) {
                                    // The dialog closes before the connection check, so with no
                                    // connection it simply closes and no request is made.
                                    dialog.dismiss();
                                    if (oHttpVendorClient.isConnected()) {
                                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                        JSONObject obj = new JSONObject();
                                        try {
                                            obj.put("bcb_id", bcb_id);
                                            obj.put("reason", msg);
                                            // The JSON body {"bcb_id", "reason"} is stored under
                                            // "data", which volleyRequest returns from getParams
                                            // when Volley builds the request.
                                            oHttpVendorClient.setParam("data", obj.toString());
                                            volleyRequest("vendor/booking/vendor_unassign", Request.Method.GET);
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                            } else if (reason[0].equalsIgnoreCase("Others")) {
                                // The typed text is checked without trimming, so text made only of
                                // spaces counts as a reason here.
                                if (!customlayout.getText().toString().equalsIgnoreCase("")) {
                                    msg = customlayout.getText().toString();
                                    dialog.dismiss();
                                    if (oHttpVendorClient.isConnected()) {
                                        activetrip = 1;
                                        oHttpEIClient = oHttpVendorClient.getHttpInstance();
                                        JSONObject obj = new JSONObject();
                                        try {
                                            obj.put("bcb_id", bcb_id);
                                            obj.put("reason", msg);
                                            oHttpVendorClient.setParam("data", obj.toString());
                                            volleyRequest("vendor/booking/vendor_unassign", Request.Method.GET);
                                        } catch (Exception e) {
                                        }
                                    }

                                } else {
                                    // An empty custom reason marks the field with an error and
                                    // keeps the dialog open.
                                    customlayout.setError("Enter the reason!");
                                }
                            }

                        }
                    });
                    // The width is applied after show() so that the dialog spans the screen width.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(dialog.getWindow().getAttributes());
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(params);
                }
            });
        } catch (Exception e) {
            GLogger.error(e);
            GLogger.error(e);
        }
        // show the cancellation penalty slabs
        llassignpenaltyTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slab table opens only after a successful details reply has set cancelSlabs.
                if(cancelSlabs != null){
                    viewAllRateSlab(cancelSlabs);
                }
            }
        });
    }

    /**
     * Parses the slab JSON object into an ordered map and shows one table row per entry in a
     * dialog: the key (a period) on the left and the value (a penalty) on the right. An empty key
     * is labelled "After" plus the last non-empty key; for example {"24 hrs":"500","":"1000"}
     * gives the rows "24 hrs | 500" and "After 24 hrs | 1000". If the JSON is not an object of
     * strings, the exception is logged and no dialog appears.
     */
    private void viewAllRateSlab(String spenalitylist) {
        try {
            final Dialog myDialog = new Dialog(this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setContentView(R.layout.penaltylist_table_layout);
            myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TableLayout countryTable = (TableLayout) myDialog.findViewById(R.id.country_table);
            // The number of pixels in one dp on this screen, so the 150 dp column widths and 20 dp
            // padding look the same on every density.
            int one_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

            Gson gson = new Gson();
            // A LinkedHashMap keeps the keys in JSON order, which the "After <previous key>"
            // labels depend on.
            Type stringMapType = new TypeToken<LinkedHashMap<String,String>>() {}.getType();
            LinkedHashMap<String,String> map = gson.fromJson(spenalitylist, stringMapType);

            // Cleared so that opening the table again does not repeat the rows.
            if(assignpenaltylist.size()>0){
                assignpenaltylist.clear();
            }
            // an empty key stands for the slab after the previous one
            String previous_Key = "";
            for (Map.Entry<String,String> entry : map.entrySet()){
                KeyValuePair kyv = new KeyValuePair();
                if(entry.getKey().toString().equalsIgnoreCase("")){
                    // An empty key before any non-empty key leaves the pair's key unset, and only
                    // its value is added.
                    if(!previous_Key.equalsIgnoreCase("")){
                        kyv.setKey("After "+previous_Key);
                    }
                }else{
                    previous_Key = entry.getKey().toString();
                    kyv.setKey(entry.getKey()+"");
                }
                kyv.setValue(entry.getValue()+"");
                assignpenaltylist.add(kyv);
                System.out.println(entry.getKey() + ", " + entry.getValue());
            }
            for (int i = 0; i < assignpenaltylist.size(); i++) {
                TableRow tableRow = new TableRow(this);
                TextView textView_left = new TextView(this);
                textView_left.setTextColor(getResources().getColor(R.color.blue_background));
                TextView textView_right = new TextView(this);
                textView_right.setTextColor(getResources().getColor(R.color.blue_background));
                textView_left.setText(assignpenaltylist.get(i).getKey());
                textView_right.setText(assignpenaltylist.get(i).getValue());
                textView_left.setTextSize(14);
                textView_right.setTextSize(14);
                textView_left.setWidth(one_dp * 150);
                textView_right.setWidth(one_dp * 150);
                textView_left.setPadding(one_dp * 20, 0, 0, 0);
                textView_right.setPadding(one_dp * 20, 0, 0, 0);
                textView_right.setGravity(Gravity.CENTER);
                tableRow.addView(textView_left);
                tableRow.addView(textView_right);
                // A one-pixel dark grey divider is added under each row.
                View view = new View(this);
                view.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(Color.rgb(51, 51, 51));
                countryTable.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                countryTable.addView(view);
                // show() is reached only inside the loop, so a slab map with no entries never
                // opens the dialog.
                myDialog.show();
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the trip-details reply. When "success" is "true", it reads the trip fields from
     * "data", updates the header, the badges and the start and end dates, and rebuilds the booking
     * list. Otherwise it shows the server's "error" text. A missing required key or a malformed
     * number throws an exception, which is caught below and shown as "Unknown Error"; any rows
     * parsed before the failure are not shown.
     */
    @Override
    public void processFinishWithAsync(String result) {
        Log.d(TAG, "response : " + result);
        try {
            JSONObject object = new JSONObject(result);
            String success = object.getString("success");
            if (success.equalsIgnoreCase("true")) {
                JSONObject data = object.getJSONObject("data");
                route_name = data.getString("routeName");
                vendor_amount = data.getString("vendorAmount");
                start_date = data.getString("pickupTime");
                complete_date = data.getString("tripCompletionTime");
                is_assured=data.getString("isAssured");
                bkg_booking_type=data.getString("finalTripType");
                isFlexxi=data.getString("isFlexxi");
                is_cng_allowed=data.getString("isCngAllowed");
                // Stored for the decline dialog and the slab table, which both read it after this
                // point.
                cancelSlabs=data.getString("cancelSlabs");
                lblListRoute.setText(route_name);
                lblListHeader.setText(bcb_id);
                lb1vendor_amnt.setText(vendor_amount);

                // The Flexxi label is shown only when the final trip type is "6" and isFlexxi is
                // "1"; any other combination hides it.
                if(bkg_booking_type.equalsIgnoreCase("6") && isFlexxi.equals("1")){
                    lblListHeader_flexi.setVisibility(View.VISIBLE);//for flexxi
                }else{
                    lblListHeader_flexi.setVisibility(View.GONE);//for others
                }
                if(is_assured.equalsIgnoreCase("1")){
                    tv_assured.setVisibility(View.VISIBLE);
                    tv_assured.setBackground(getResources().getDrawable(R.drawable.green_oval_background));
                    tv_assured.setTextColor(ContextCompat.getColor(this,R.color.green));
                }else{
                    tv_assured.setVisibility(View.GONE);
                }
                // An empty completion time leaves those date views as they are. Otherwise one
                // "yyyy-MM-dd HH:mm:ss" value is split into day of month, year, short month name,
                // full weekday name and a 12-hour time.
                if (!complete_date.equalsIgnoreCase("")) {
                    String time = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "dd");
                    adapter_tvdatenumber.setText(time);
                    time = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "yyyy");
                    adapter_tvpickYear.setText(time);
                    time = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "MMM");
                    adapter_tvpickMonth.setText(time);
                    time = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "EEEE");
                    adapter_tvpickDay.setText(time);
                    time = EIDateFormat.SQLtoTime12(complete_date);
                    new_adapter_tvpickTime.setText(time);
                }
                // The pickup time is split the same way as the completion time, and the date views
                // are left unchanged when it is empty.
                if (!start_date.equalsIgnoreCase("")) {
                    String time = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "dd");
                    tvstart_pickupday.setText(time);
                    time = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "yyyy");
                    tvstart_pickYear.setText(time);
                    time = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "MMM");
                    tvstart_pickMonth.setText(time);
                    time = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "EEEE");
                    tvstart_dayinweek.setText(time);
                    time = EIDateFormat.SQLtoTime12(start_date);
                    lblStartTime.setText(time);
                }
                // getJSONArray throws when "bookingList" is missing, so the list is not touched in
                // that case.
                JSONArray bookingArray = data.getJSONArray("bookingList");
                if (ListbcbCab.size() > 0) {
                    ListbcbCab.clear();
                }
                if (bookingArray.length() > 0) {
                    for (int i = 0; i < bookingArray.length(); i++) {
                        // Keys read with getString or getInt are required, and a missing one
                        // aborts the whole reply. Keys read with optString or optInt default to ""
                        // or 0.
                        JSONObject tmp_resp = bookingArray.getJSONObject(i);
                        cabBcbChildModel = new CabBcbChildModel();
                        cabBcbChildModel.setId(tmp_resp.getString("bkg_id"));
                        cabBcbChildModel.setBookingId(tmp_resp.getString("bkg_booking_id"));
                        cabBcbChildModel.setBcb_id(tmp_resp.getString("bcb_id"));
                        cabBcbChildModel.setCabType(filterNullValue(tmp_resp.getString("cab_model")));

                        cabBcbChildModel.setBkg_driver_allowance_amount(tmp_resp.getInt("bkg_driver_allowance_amount"));

                        cabBcbChildModel.setBkg_is_nightdropoffinclude(tmp_resp.getString("bkg_night_drop_included"));
                        cabBcbChildModel.setBkg_is_nightpickupinclude(tmp_resp.getString("bkg_night_pickup_included"));

                        cabBcbChildModel.setPickupAddress(tmp_resp.getString("bkg_pickup_address"));
                        cabBcbChildModel.setDropAddress(tmp_resp.getString("bkg_drop_address"));
                        cabBcbChildModel.setCountryCode(filterNullValue(tmp_resp.getString("bkg_country_code")));
                        cabBcbChildModel.setContactNo(filterNullValue(tmp_resp.getString("bkg_contact_no")));
                        cabBcbChildModel.setAlternateContact(filterNullValue(tmp_resp.getString("bkg_alternate_contact")));
                        cabBcbChildModel.setUserEmail(filterNullValue(tmp_resp.getString("bkg_user_email")));
                        cabBcbChildModel.setAmount(tmp_resp.getString("bkg_total_amount"));

                        cabBcbChildModel.setCabAssigned(filterNullValue(tmp_resp.getString("cab_model_assigned")));
                        cabBcbChildModel.setBkg_booking_type(tmp_resp.getString("bkg_booking_type"));
                        cabBcbChildModel.setIsFlexxi(tmp_resp.getString("isFlexxi"));
                        cabBcbChildModel.setIs_cng_allowed(tmp_resp.getString("is_cng_allowed"));
                        cabBcbChildModel.setAgent_name(tmp_resp.getString("agent_name"));
                        cabBcbChildModel.setBpr_trip_otp_required(tmp_resp.getString("bpr_trip_otp_required"));
                        cabBcbChildModel.setUserName(filterNullValue(tmp_resp.getString("bkg_user_name")));
                        cabBcbChildModel.setPickupAddress(tmp_resp.getString("bkg_pickup_address"));
                        cabBcbChildModel.setDropAddress(tmp_resp.getString("bkg_drop_address"));

                        cabBcbChildModel.setCabNumber(filterNullValue(tmp_resp.getString("bkg_cab_number")));
                        cabBcbChildModel.setDriverName(filterNullValue(tmp_resp.getString("bkg_driver_name")));
                        cabBcbChildModel.setDriverNo(filterNullValue(tmp_resp.getString("bkg_driver_number")));

                        cabBcbChildModel.setDrv_id(filterNullValue(tmp_resp.getString("drv_id")));
                        cabBcbChildModel.setVhc_id(filterNullValue(tmp_resp.getString("vhc_id")));
                        // optString gives "" when the key is missing, so these fields are
                        // optional.
                        cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(tmp_resp.optString("bkg_reconfirm_id")));
                        cabBcbChildModel.setBkg_no_show(filterNullValue(tmp_resp.optString("bkg_no_show")));

                        cabBcbChildModel.setBkg_is_state_tax_included(tmp_resp.getString("bkg_is_state_tax_included"));
                        cabBcbChildModel.setBkg_is_toll_tax_included(tmp_resp.getString("bkg_is_toll_tax_included"));
                        cabBcbChildModel.setShow_total_amount(tmp_resp.getString("show_total_amount"));
                        cabBcbChildModel.setBrt_trip_duration(tmp_resp.getString("brt_trip_duration"));
                        cabBcbChildModel.setBrt_pickup_datetime(tmp_resp.getString("brt_pickup_datetime"));
                        cabBcbChildModel.setPick_up_date(filterNullValue(tmp_resp.getString("bkg_pickup_date")));
                        String date = tmp_resp.getString("bkg_pickup_date");
                        // The raw pickup value is kept by the setters above, and this converted
                        // form is stored as the display date.
                        date = EIDateFormat.SQLtoISTDate(date);
                        cabBcbChildModel.setPickupDate(date);

                        cabBcbChildModel.setBkg_pickup_date(filterNullValue(tmp_resp.getString("bkg_pickup_date")));
                        cabBcbChildModel.setPickupDayOfWeek(EIDateFormat.format(tmp_resp.getString("bkg_pickup_date"), "yyyy-MM-dd HH:mm:ss", "EEEE"));

                        Location slat = new Location();//for maps
                        Coordinate source = new Coordinate();
                        // The coordinates arrive as strings; a non-numeric value throws
                        // NumberFormatException, which the outer catch turns into "Unknown Error".
                        source.setLatitude(Double.parseDouble(tmp_resp.getString("pickup_lat")));
                        source.setLongitude(Double.parseDouble(tmp_resp.getString("pickup_long")));
                        slat.setCoordinates(source);
                        cabBcbChildModel.setSource(slat);

                        Location dlat = new Location();
                        Coordinate destination = new Coordinate();
                        destination.setLatitude(Double.parseDouble(tmp_resp.getString("drop_lat")));
                        destination.setLongitude(Double.parseDouble(tmp_resp.getString("drop_long")));
                        dlat.setCoordinates(destination);
                        cabBcbChildModel.setDestination(dlat);

                        String time = EIDateFormat.SQLtoTime12(tmp_resp.getString("bkg_pickup_date"));
                        if (time != null && time != "") {
                            // The 12-hour time is upper-cased with the English locale so that the
                            // am/pm marker reads "AM" or "PM" whatever the device locale is.
                            time = time.toUpperCase(Locale.ENGLISH);
                        }
                        cabBcbChildModel.setPickupTime(time);

                        // The numeric bkg_status is parsed to an int and looked up in BookingDTL's
                        // status collection to get the text shown for the booking.
                        String status = bookingdtl.getStatus().get(Integer.parseInt(tmp_resp.getString("bkg_status"))).toString();
                        cabBcbChildModel.setStatus(status);

                        cabBcbChildModel.setBkg_advance_amount(filterNullValue(tmp_resp.getString("bkg_advance_amount")));
                        cabBcbChildModel.setBkg_amount_due(filterNullValue(tmp_resp.getString("bkg_due_amount")));
                        cabBcbChildModel.setInstruction(filterNullValue(tmp_resp.getString("bkg_instruction_to_driver_vendor")));
                        cabBcbChildModel.setInstruction(filterNullValue(tmp_resp.getString("bkg_instruction_to_driver_vendor")));
                        cabBcbChildModel.setBkg_route_name(tmp_resp.getString("bkg_route_name"));

                        cabBcbChildModel.setTrip_complete_date_time(tmp_resp.getString("trip_completion_time"));
                        cabBcbChildModel.setBkg_trip_distance(filterNullValue(tmp_resp.optString("bkg_trip_distance")));
                        cabBcbChildModel.setBkg_rate_per_km_extra(filterNullValue(tmp_resp.optString("bkg_rate_per_km_extra")));
                        // This sets the completion time again with the filtered optional value,
                        // replacing the raw value set a few lines above.
                        cabBcbChildModel.setTrip_complete_date_time(filterNullValue(tmp_resp.optString("trip_completion_time")));

                        cabBcbChildModel.setIsPromoter(filterNullValue(tmp_resp.optString("isPromoter")));
                        cabBcbChildModel.setDriver_app_required(String.valueOf(tmp_resp.getInt("bkg_driver_app_required")));
                        cabBcbChildModel.setIsDestinationNote(tmp_resp.optString("isDestinationNote"));

                        cabBcbChildModel.setIs_cng_allowed(tmp_resp.optString("is_cng_allowed"));
                        cabBcbChildModel.setBkg_night_pickup_included(tmp_resp.optString("bkg_night_pickup_included"));
                        cabBcbChildModel.setBkg_night_drop_included(tmp_resp.optString("bkg_night_drop_included"));

                        cabBcbChildModel.setCab_lavel(tmp_resp.optString("cab_lavel"));
                        cabBcbChildModel.setCab_model(tmp_resp.optString("cab_model"));

                        cabBcbChildModel.setTotalTripDuration(tmp_resp.optString("totalTripDuration"));
                        cabBcbChildModel.setBkvn_url(tmp_resp.optString("bkvn_url"));
                        cabBcbChildModel.setCab_type_tier(tmp_resp.optString("cab_type_tier"));
                        cabBcbChildModel.setExtraTimeCap(tmp_resp.optInt("extraTimeCap"));
                        cabBcbChildModel.setBkg_extra_per_min_charge(tmp_resp.optInt("bkg_extra_per_min_charge"));
                        // These two fields are set only when the key is present, so otherwise the
                        // model keeps its own default.
                        if(tmp_resp.has("isAirportEntryFeeIncluded")){
                            cabBcbChildModel.setIsAirportEntryFeeIncluded(tmp_resp.optInt("isAirportEntryFeeIncluded"));
                        }
                        if(tmp_resp.has("bkg_parking_charge")) {
                            cabBcbChildModel.setBkg_parking_charge(tmp_resp.getInt("bkg_parking_charge"));
                        }

                        ListbcbCab.add(cabBcbChildModel);
                    }
                    // A new adapter is created on each reply. Setting the list height from its
                    // children lets every row show in full, instead of the list scrolling on its
                    // own.
                    cabrequestadapter = new AcceptedChildAdapter(AcceptDetailsActivity.this, ListbcbCab);
                    lv_DriverList.setAdapter(cabrequestadapter);
                    ScrollableListviewSetting.setListViewHeightBasedOnChildren(lv_DriverList);
                    cabrequestadapter.notifyDataSetChanged();
                } else {
                    // An empty "bookingList" shows a single "no record found" row instead of
                    // bookings.
                    noadapter = new NoRecAdapter(AcceptDetailsActivity.this, getString(R.string.no_record_found));
                    lv_DriverList.setAdapter(noadapter);
                    noadapter.notifyDataSetChanged();
                }
            } else {
                // getString throws when "error" is missing, which leads to the "Unknown Error"
                // toast instead. An empty message is replaced by the default text.
                String errmsg = object.getString("error");
                if (errmsg == null || errmsg.isEmpty())
                    errmsg = "Error occured while fetching list.";
                Toast.makeText(AcceptDetailsActivity.this, errmsg, Toast.LENGTH_LONG).show();
                noadapter = new NoRecAdapter(AcceptDetailsActivity.this, "No result found");
                lv_DriverList.setAdapter(noadapter);
            }
        } catch (Exception e) {
            GLogger.error(e);
            Toast.makeText(AcceptDetailsActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rounds to the nearest whole hour, with 30 minutes rounding up: 10:29:59 gives 10:00:00 and
     * 10:30:00 gives 11:00:00. Adding the hour carries into the next day when needed. Milliseconds
     * are not reset.
     */
    public static Date toNearestWholeHour(Date d) {
        Calendar c = new GregorianCalendar();
        c.setTime(d);
        if (c.get(Calendar.MINUTE) >= 30)
            c.add(Calendar.HOUR, 1);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /**
     * Shows a spinner, builds the URL for the path from oHttpEIClient and queues a StringRequest
     * whose parameters and headers come from oHttpVendorClient when Volley sends it. On success it
     * leaves for AcceptedActivity. On a server error it shows every field error. On a network
     * error it shows an alert with the code that includes activetrip.
     */
    private void volleyRequest(final String _uri, int method) {
        ProgressDialogClass.DialogShow_Spin(AcceptDetailsActivity.this, "Loading...");
        String mUrl = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method,
                mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is closed first so that it never stays open, whatever the
                        // reply contains.
                        ProgressDialogClass.DialogEnd();
                        try {
                            if (response != null) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String success = object.getString("success");
                                    // getString throws when "errors" is missing, and that is
                                    // handled below as "Unknown Error", even in the success case.
                                    String es = object.getString("errors");
                                    String errormessage = "";
                                    if (success.equalsIgnoreCase("true")) {
                                        Toast.makeText(AcceptDetailsActivity.this, "Booking unassigned successfully!", Toast.LENGTH_SHORT).show();
                                        Intent inAccept = new Intent(AcceptDetailsActivity.this, AcceptedActivity.class);
                                        // The shared booking data in AppData is cleared before
                                        // AcceptedActivity opens; finish() removes this screen
                                        // from the back stack.
                                        AppData.oBcbData.cleardata();
                                        inAccept.putExtra("acceptedrq", "acceptedrq");
                                        startActivity(inAccept);
                                        finish();
                                    } else {
                                        if (es != null && !es.isEmpty()) {
                                            // collect every error message of every field
                                            JSONObject jobj = object.getJSONObject("errors");
                                            Iterator<String> keys = jobj.keys();
                                            while (keys.hasNext()) {
                                                String key = keys.next();
                                                JSONArray jarray = jobj.getJSONArray(key);
                                                for (int j = 0; j < jarray.length(); j++) {
                                                    errormessage = errormessage + jarray.getString(j) + "\n";
                                                }

                                            }
                                        } else {
                                            errormessage = ("Error occured while unassigning.");
                                        }
                                        Toast.makeText(AcceptDetailsActivity.this, errormessage, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(AcceptDetailsActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AcceptDetailsActivity.this, "Error occurred while unassigning.", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // The code shown is "VND-ACTRPD-NW" followed by activetrip, for example
                // "VND-ACTRPD-NW1".
                ProgressDialogClass.getAlertErrorCode(AcceptDetailsActivity.this, "Error", "VND-ACTRPD-NW" + activetrip);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the parameters current at send time, which include the "data" entry
                // stored just before this request.
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue is obtained from the HTTP instance with the vendor client's certificate for
        // this URL, and the request's retry policy comes from AppData.geRetryPolicy(5000).
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), mUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }
}
