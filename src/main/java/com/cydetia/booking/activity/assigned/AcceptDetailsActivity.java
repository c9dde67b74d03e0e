/*
 * Shows the details of one vendor trip, identified by a bcb id passed in the launching intent, and
 * lets the vendor accept it or give it up. onCreate calls initializeView to read the extras and
 * fill the header, then posts trip_details through VolleyClient with this activity as its
 * AsynResponse delegate, and processFinishWithAsync turns the reply into CabBcbChildModel rows for
 * the list. Accepting hands the id to AssignActivity, while declining collects a reason in a
 * dialog and sends vendor_unassign through volleyRequest. Both requests pass their JSON body via
 * setParam on the shared oHttpVendorClient, and volleyRequest needs oHttpEIClient set just before
 * it is called.
 */
package com.cydetia.booking.activity.assigned;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.booking.activity.assigned.driver.AssignActivity;
import com.cydetia.model.BookingModel;
import com.cydetia.model.CabBcbChildModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.AppUtils;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.appUtils.ScrollableListviewSetting;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyClient;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.DTL.BookingDTL;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AcceptedChildAdapter;
import com.cydetia.vendor.adapter.NoRecAdapter;

import gozo.com.place.Coordinate;
import gozo.com.place.Location;
import gozo.com.vendor.KeyValuePair;

import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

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
 * Implements AsynResponse so that the trip_details call started in onCreate, which is given this
 * activity as its delegate, is handled in processFinishWithAsync.
 */
public class AcceptDetailsActivity extends BaseActivity implements AsynResponse {
    private static final String TAG = AcceptDetailsActivity.class.getName();
    public MenuDrawer mMenuDrawer;
    /**
     * Trip id taken from the intent extras. It is shown as the header text, sent as trip_id when
     * loading details and sent as bcb_id when unassigning.
     */
    String bcb_id;
    ListView lv_DriverList;
    String route_name;
    String vendor_amount;
    /**
     * Reassigned on each volleyRequest call, so only the most recent queue and request are kept.
     */
    private RequestQueue requestQueue = null;
    HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private TextView header_tv_title;
    BookingDTL bookingdtl;
    /**
     * Booking rows from the latest trip_details reply. The list is cleared before each parse so
     * that a repeated reply does not append duplicates.
     */
    private ArrayList<CabBcbChildModel> ListbcbCab = new ArrayList<>();
    AcceptedChildAdapter cabrequestadapter;
    private NoRecAdapter noadapter;
    String start_date;
    String complete_date;
    String date_difference;
    /**
     * Compared with "1" to decide whether the assured badge shows. It stays null when the extras
     * lack bcb_id, and the comparisons in initializeView then throw inside its try block.
     */
    private String is_assured;
    String is_cng_allowed;
    /**
     * JSON object of penalty slabs from the extras. It is read for the penalty amount in the
     * decline dialog and for the table built by viewAllRateSlab.
     */
    String cancelSlabs;
    private TextView lblListHeader;
    private TextView lblListHeader_flexi;
    private TextView lblListRoute;
    private TextView tv_assured;
    private TextView tvCngText;
    private ImageView imgCngIcon;
    private TextView lb1vendor_amnt;
    private TextView tvstart_pickupday;
    private TextView tvstart_dayinweek;
    private TextView tvstart_pickMonth;
    private TextView tvstart_pickYear;
    private TextView adapter_tvdatenumber;
    private TextView adapter_tvpickDay;
    private TextView adapter_tvpickMonth;
    private TextView adapter_tvpickYear;
    private TextView lblStartTime;
    private TextView new_adapter_tvpickTime;
    private Animation shake;
    /**
     * Holds only the last reason button created, because each opening of the decline dialog builds
     * a fresh set of buttons.
     */
    private RadioButton radioButton;
    private String bkg_booking_type;
    private String isFlexxi;
    private CabBcbChildModel cabBcbChildModel;
    LinearLayout btn_accept_Parent;
    LinearLayout btn_decline_Parent;
    /**
     * Replaced with bm.getCancelReason() every time the decline dialog opens, and one radio button
     * is made per entry.
     */
    ArrayList<String> reasonlist = new ArrayList<>();
    BookingModel bm = new BookingModel();
    LinearLayout llbtn;
    LinearLayout llassignpenaltyTrip;
    /**
     * Appended to the network error code that volleyRequest shows, and set to 1 before every
     * unassign request.
     */
    private int activetrip = 1;
    /**
     * Display rows for the slab table, cleared and rebuilt by each viewAllRateSlab call.
     */
    ArrayList<KeyValuePair> assignpenaltylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the activity first appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Drop debug-level events before they are sent
        SentryAndroid.init(this, options -> {
            // Returning null from the beforeSend callback is how Sentry discards an event, and
            // events of every other level are passed on unchanged.
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel())) {
                    return null;
                }
                return event;
            });
        });

        // Must run before the request below, because it creates oHttpVendorClient, reads bcb_id
        // from the extras and assigns menubar before the touch listener is set on it.
        initializeView();
        initBase(this);
        // Any touch on the menu button opens the drawer, not only a completed click, and returning
        // true consumes the event.
        menubar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mMenuDrawer.openMenu();
                return true;
            }
        });
        // When offline, no request is made and the list stays empty, and this activity does not
        // retry later.
        if (oHttpVendorClient.isConnected()) {
            // volleyRequest depends on oHttpEIClient, so it is fetched from the vendor client
            // again each time a request is prepared.
            oHttpEIClient = (HttpEIClient) oHttpVendorClient.getHttpInstance();
            JSONObject oJson = new JSONObject();
            try {
                // The trip id goes under trip_id, and the whole JSON object travels as the single
                // data parameter on the vendor client.
                oJson.put("trip_id", bcb_id);
                oHttpVendorClient.setParam("data", oJson.toString());
                VolleyClient oVolleyClient;
                oVolleyClient = new VolleyClient(this, "vendor/booking/trip_details", com.android.volley.Request.Method.POST);

                // The delegate is assigned before execute so that the reply is routed to
                // processFinishWithAsync.
                oVolleyClient.delegate = this;
                oVolleyClient.execute(oHttpVendorClient);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches the drawer and inflates the trip layout, then binds the views. It copies the trip
     * summary from the intent extras onto those views and wires the accept, decline and
     * penalty-slab buttons.
     */
    private void initializeView() {
        // The drawer must be attached and given its content view before any findViewById call,
        // because every view below lives in that layout.
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_child_list);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        userSession = new SessionManager(this);
        header_tv_title = findViewById(R.id.header_tv_title);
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
        tv_assured = (TextView) findViewById(R.id.tv_assured);
        tvCngText = (TextView) findViewById(R.id.tvCngText);
        imgCngIcon = (ImageView) findViewById(R.id.imgCngIcon);
        adapter_tvdatenumber = (TextView) findViewById(R.id.adapter_tvdatenumber);
        adapter_tvpickDay = (TextView) findViewById(R.id.adapter_tvpickDay);
        adapter_tvpickMonth = (TextView) findViewById(R.id.adapter_tvpickMonth);
        adapter_tvpickYear = (TextView) findViewById(R.id.adapter_tvpickYear);
        new_adapter_tvpickTime = (TextView) findViewById(R.id.new_adapter_tvpickTime);
        // These two ids come from a different R class than the other views, and the layout must
        // still contain them or the setVisibility and listener calls below throw.
        btn_accept_Parent = (LinearLayout) findViewById(com.cydetia.spot.R.id.btn_accept_Parent);
        btn_decline_Parent = (LinearLayout) findViewById(R.id.btn_decline_Parent);
        llbtn = (LinearLayout) findViewById(com.cydetia.spot.R.id.llbtn);
        llbtn.setVisibility(View.VISIBLE);
        lblListHeader_flexi = (TextView) findViewById(R.id.lblListHeader_flexi);
        llassignpenaltyTrip = (LinearLayout) findViewById(R.id.llassignpenaltyTrip);
        bookingdtl = new BookingDTL(this);
        lv_DriverList = (ListView) findViewById(R.id.lv_DriverList);
        // Created here, before onCreate calls isConnected on it.
        oHttpVendorClient = new VolleyVendorClient(this);
        getSupportActionBar().hide();

        // Everything up to the decline handler sits in one try block. A missing extra leaves its
        // field null, and the first equalsIgnoreCase on it throws, so the remaining labels and
        // both button listeners are skipped. The penalty-slab listener after the block is still
        // set.
        try {
            if ((getIntent().getExtras() != null)) {
                // Extras are read only when bcb_id is present, and otherwise every trip field
                // stays null.
                if (getIntent().getExtras().containsKey("bcb_id")) {
                    Bundle bundle = getIntent().getExtras();
                    bcb_id = bundle.getString("bcb_id");
                    route_name = bundle.getString("route_name");
                    vendor_amount = bundle.getString("vendor_amount");
                    start_date = bundle.getString("start_date");
                    complete_date = bundle.getString("complete_date");
                    date_difference = bundle.getString("date_difference");
                    is_assured = bundle.getString("is_assured");
                    bkg_booking_type = bundle.getString("bkg_booking_type");
                    isFlexxi = bundle.getString("isFlexxi");
                    is_cng_allowed = bundle.getString("is_cng_allowed");
                    cancelSlabs = bundle.getString("cancelSlabs");
                }
            }
            lblListRoute.setText(route_name);
            lblListHeader.setText(bcb_id);
            lb1vendor_amnt.setText(vendor_amount);
            // The flexi label shows only when the booking type is "6" and isFlexxi is "1", and
            // every other combination hides it.
            if (bkg_booking_type.equalsIgnoreCase("6")) {
                if (isFlexxi.equals("1")) {
                    lblListHeader_flexi.setVisibility(View.VISIBLE);
                } else {
                    lblListHeader_flexi.setVisibility(View.GONE);
                }
            } else {
                lblListHeader_flexi.setVisibility(View.GONE);
            }
            if (is_assured.equalsIgnoreCase("1")) {
                tv_assured.setVisibility(View.VISIBLE);
                // The assured badge gets a green oval background and green text only when
                // is_assured is "1", and otherwise it is removed from the layout.
                Drawable drawable = getResources().getDrawable(R.drawable.green_oval_background);
                tv_assured.setBackground(drawable);
                tv_assured.setTextColor(ContextCompat.getColor(this, com.cydetia.spot.R.color.green));
            } else {
                tv_assured.setVisibility(View.GONE);
            }
            // An empty completion date leaves the end-date labels as laid out. Each call reformats
            // the same timestamp, read with the yyyy-MM-dd HH:mm:ss pattern, into the single part
            // named by its output pattern.
            if (!complete_date.equalsIgnoreCase("")) {
                String pickup_date = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "dd");
                adapter_tvdatenumber.setText(pickup_date);
                String pickup_year = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "yyyy");
                adapter_tvpickYear.setText(pickup_year);
                String pickup_month = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "MMM");
                adapter_tvpickMonth.setText(pickup_month);
                String pickup_day = EIDateFormat.format(complete_date, "yyyy-MM-dd HH:mm:ss", "EEEE");
                adapter_tvpickDay.setText(pickup_day);
                new_adapter_tvpickTime.setText(EIDateFormat.SQLtoTime12(complete_date));
            }

            // The same split as for the completion date, applied to the start labels.
            if (!start_date.equalsIgnoreCase("")) {
                String pickup_date = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "dd");
                tvstart_pickupday.setText(pickup_date);
                String pickup_year = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "yyyy");
                tvstart_pickYear.setText(pickup_year);
                String pickup_month = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "MMM");
                tvstart_pickMonth.setText(pickup_month);
                String pickup_day = EIDateFormat.format(start_date, "yyyy-MM-dd HH:mm:ss", "EEEE");
                tvstart_dayinweek.setText(pickup_day);
                lblStartTime.setText(EIDateFormat.SQLtoTime12(start_date));
            }

            btn_accept_Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is stored in the static AppData.bcb_id and is also passed as an extra
                    // with flag_first set to 1. finish() then drops this screen from the back
                    // stack.
                    AppData.bcb_id = bcb_id;
                    Intent intent = new Intent(AcceptDetailsActivity.this, AssignActivity.class);
                    intent.putExtra("bcb_id", bcb_id);
                    intent.putExtra("flag_first", 1);
                    startActivity(intent);
                    finish();
                }
            });

            // A one-element array lets the anonymous listeners below read and change the chosen
            // reason, which they could not do with a captured plain local. It is created once, so
            // the value persists across dialog openings.
            String reason[] = {null};
            btn_decline_Parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The shake animation is loaded on each decline tap and played on the hint
                    // text when Yes is pressed with no reason chosen.
                    shake = AnimationUtils.loadAnimation(AcceptDetailsActivity.this, R.anim.shake);
                    final Dialog dialog = new Dialog(view.getRootView().getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(androidx.core.R.layout.custom_dialog);

                    reasonlist = bm.getCancelReason();

                    final EditText etMessage = (EditText) dialog.findViewById(R.id.et_customlayout);
                    final RadioGroup rg_reason = (RadioGroup) dialog.findViewById(R.id.rg_reason);
                    final TextView tvPenaltyTxt = (TextView) dialog.findViewById(R.id.tv_penaltyText);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String sDate = EIDateFormat.DateToSQL(new Date());

                    String closest = "";
                    try {
                        // The penalty amount comes from currentDateClosest using the current time
                        // and the slab JSON. On ParseException it stays empty, and the note then
                        // shows the rupee sign with no figure.
                        closest = AppUtils.currentDateClosest(new Date(), cancelSlabs);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tvPenaltyTxt.setText("Note: You will be penalized ₹" + closest +
                            " for cancelling this booking. Do you want to continue?  ");

                    // These buttons get no explicit id, so RadioGroup assigns each added child a
                    // generated id. That id is what checkedId and getCheckedRadioButtonId are
                    // compared against.
                    for (int i = 0; i < reasonlist.size(); i++) {
                        radioButton = new RadioButton(AcceptDetailsActivity.this);
                        radioButton.setText(reasonlist.get(i));

                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.WRAP_CONTENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT
                        );
                        rg_reason.addView(radioButton, params);
                    }
                    rg_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                            // Finds the checked button by matching its id and keeps that button's
                            // text in reason[0].
                            for (int i = 0; i < group.getChildCount(); i++) {
                                final RadioButton radio = (RadioButton) group.getChildAt(i);
                                if (radio.getId() == checkedId) {
                                    reason[0] = radio.getText().toString();

                                    // "Others" needs a typed reason; any other choice is used as the reason text
                                    if (!reason[0].equalsIgnoreCase("Others")) {
                                        // Copying the reason into the hidden field gives the Yes
                                        // handler a non-empty message for every fixed reason.
                                        etMessage.setText(reason[0]);
                                        etMessage.setVisibility(View.GONE);
                                    } else {
                                        // The field is cleared so that a reason must be typed for
                                        // Others, and the Yes handler checks that text.
                                        etMessage.setText("");
                                        etMessage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                    });

                    final TextView tv_autocompleteText = (TextView) dialog.findViewById(R.id.tv_autocompleteText);

                    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        // Reason text from the most recent Yes tap, kept on the listener object
                        // between taps.
                        String msg;

                        @Override
                        public void onClick(View view) {
                            activetrip = 1;
                            // -1 means no button is checked. The hint turns red and shakes, and
                            // the dialog stays open.
                            if (rg_reason.getCheckedRadioButtonId() == -1) {
                                tv_autocompleteText.setHintTextColor(Color.parseColor("#ff0000"));
                                tv_autocompleteText.startAnimation(shake);
                            } else {

                                if (!reason[0].equalsIgnoreCase("Others")) {
                                    String bcbid = bcb_id;
                                    // Here the message is the reason text that the check listener
                                    // copied in, trimmed. If it is empty, the handler returns and
                                    // leaves the dialog open.
                                    msg = etMessage.getText().toString().trim();

                                    System.out.println("the cancel id" + bcbid + msg);

                                    if (!msg.equalsIgnoreCase("")) {
                                        dialog.dismiss();
                                    } else {
                                        return;
                                    }

                                    // The dialog is already dismissed at this point, so when
                                    // offline the tap does nothing visible.
                                    if (oHttpVendorClient.isConnected()) {
                                        oHttpEIClient = (HttpEIClient) oHttpVendorClient.getHttpInstance();
                                        JSONObject oJson = new JSONObject();
                                        try {
                                            oJson.put("bcb_id", bcbid);
                                            oJson.put("reason", msg);

                                            // The body is not built here. volleyRequest's
                                            // getParams reads this data parameter from
                                            // oHttpVendorClient when Volley calls it.
                                            oHttpVendorClient.setParam("data", oJson.toString());
                                            volleyRequest("vendor/booking/vendor_unassign", com.android.volley.Request.Method.GET);
                                        } catch (Exception e) {
                                        }
                                    }
                                } else if (reason[0].equalsIgnoreCase("Others")) {
                                    // For Others the typed text is used untrimmed. An empty field
                                    // gets an error marker and keeps the dialog open.
                                    if (!etMessage.getText().toString().equalsIgnoreCase("")) {
                                        msg = etMessage.getText().toString();
                                        dialog.dismiss();
                                    } else {
                                        etMessage.setError("Enter the reason!");
                                        return;
                                    }
                                    if (oHttpVendorClient.isConnected()) {
                                        activetrip = 1;
                                        oHttpEIClient = (HttpEIClient) oHttpVendorClient.getHttpInstance();
                                        JSONObject oJson = new JSONObject();
                                        try {
                                            oJson.put("bcb_id", bcb_id);
                                            oJson.put("reason", msg);

                                            oHttpVendorClient.setParam("data", oJson.toString());
                                            volleyRequest("vendor/booking/vendor_unassign", com.android.volley.Request.Method.GET);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        }

                    });

                    // Copies the dialog's own window attributes and widens them to the full width.
                    // They are applied after show() so that they take effect on the window being
                    // shown.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        // This listener sits outside the try block, so it is wired even when reading the extras
        // failed. Without slabs the tap does nothing.
        llassignpenaltyTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelSlabs != null) {
                    viewAllRateSlab(cancelSlabs);
                }
            }
        });

    }

    /**
     * Builds a two-column table dialog from a JSON object that maps slab labels to penalty values,
     * and shows it.
     */
    private void viewAllRateSlab(String penaltySlab) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.penaltylist_table_layout);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TableLayout oList = (TableLayout) dialog.findViewById(R.id.country_table);

            float sizeInDP = 1;
            // One dp converted to pixels, so the widths and padding below scale with screen
            // density. On a 3x screen, 150 dp becomes 450 px.
            int oPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDP, getResources().getDisplayMetrics());
            // A LinkedHashMap keeps the keys in the order Gson reads them, so rows appear in the
            // JSON's order. A string that is not a flat JSON object throws, the exception is
            // caught below, and no dialog is shown.
            Gson gson = new Gson();
            LinkedHashMap<String, String> value = gson.fromJson(penaltySlab, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());

            if (assignpenaltylist.size() > 0) {
                assignpenaltylist.clear();
            }

            // An empty key stands for the slab after the previous hour limit
            String preHour = "";
            // For example, {"24":"500","":"1000"} gives the rows 24 with 500 and After 24 with
            // 1000. An empty key with no earlier key leaves that row's label unset.
            for (Map.Entry<String, String> entry : value.entrySet()) {
                KeyValuePair keyValuePair = new KeyValuePair();
                if (entry.getKey().toString().equalsIgnoreCase("")) {
                    if (!preHour.equalsIgnoreCase(""))
                        keyValuePair.setKey("After " + preHour);
                } else {
                    keyValuePair.setKey(entry.getKey() + "");
                    preHour = entry.getKey().toString();
                }
                keyValuePair.setValue(entry.getValue() + "");
                assignpenaltylist.add(keyValuePair);
                System.out.println(entry.getKey() + ", " + entry.getValue());
            }

            // Each slab becomes a row of two 150 dp text cells, followed by a 1-pixel grey View
            // that acts as a divider.
            for (int i = 0; i < assignpenaltylist.size(); i++) {
                final TableRow oTableRw = new TableRow(this);
                final TextView oTxtKey = new TextView(this);
                oTxtKey.setTextColor(getResources().getColor(com.cydetia.spot.R.color.blue_background));
                final TextView oTxtValue = new TextView(this);
                oTxtValue.setTextColor(getResources().getColor(com.cydetia.spot.R.color.blue_background));

                oTxtKey.setText(assignpenaltylist.get(i).getKey());
                oTxtValue.setText(assignpenaltylist.get(i).getValue());
                oTxtKey.setTextSize(14);
                oTxtValue.setTextSize(14);

                oTxtKey.setWidth(150 * oPixel);
                oTxtValue.setWidth(150 * oPixel);

                oTxtKey.setPadding(20 * oPixel, 0, 0, 0);
                oTxtValue.setPadding(20 * oPixel, 0, 0, 0);

                oTxtValue.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

                oTableRw.addView(oTxtKey);
                oTableRw.addView(oTxtValue);
                final View oView = new View(this);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
                oView.setLayoutParams(params);

                oView.setBackgroundColor(Color.rgb(51, 51, 51));

                oList.addView(oTableRw, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                oList.addView(oView);
                // show() runs inside the loop, so the dialog appears only when there is at least
                // one slab.
                dialog.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void processFinishWithAsync(String output) {

        Log.d(TAG, "response : " + output);
        try {

            JSONObject InitobjVal = new JSONObject(output);
            // getString throws when either key is absent. A reply without an error key therefore
            // fails even when success is true, and ends in the Unknown Error toast.
            String success = InitobjVal.getString("success");
            String error = InitobjVal.getString("error");
            if (success.equalsIgnoreCase("true")) {
                JSONArray rows = InitobjVal.getJSONArray("data");
                if (ListbcbCab.size() > 0) {
                    ListbcbCab.clear();
                }
                if (rows.length() > 0) {
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject jobj = rows.getJSONObject(i);
                        cabBcbChildModel = new CabBcbChildModel();

                        // Required fields are read with getString or getInt, so one missing key or
                        // bad number in any row aborts the whole list with the Unknown Error
                        // toast. Fields read with optString fall back to an empty string instead.
                        cabBcbChildModel.setId(jobj.getString("bkg_id"));
                        cabBcbChildModel.setBookingId(jobj.getString("bkg_booking_id"));
                        cabBcbChildModel.setBcb_id(jobj.getString("bcb_id"));
                        cabBcbChildModel.setCabType(filterNullValue(jobj.getString("cab_model")));
                        cabBcbChildModel.setBkg_parking_charge(jobj.getInt("bkg_parking_charge"));
                        cabBcbChildModel.setBkg_driver_allowance_amount(jobj.getInt("bkg_driver_allowance_amount"));
                        cabBcbChildModel.setBkg_is_nightdropoffinclude(jobj.getString("bkg_night_drop_included"));
                        cabBcbChildModel.setBkg_is_nightpickupinclude(jobj.getString("bkg_night_pickup_included"));
                        cabBcbChildModel.setPickupAddress(jobj.getString("bkg_pickup_address"));
                        cabBcbChildModel.setDropAddress(jobj.getString("bkg_drop_address"));
                        cabBcbChildModel.setCountryCode(filterNullValue(jobj.getString("bkg_country_code")));
                        cabBcbChildModel.setContactNo(filterNullValue(jobj.getString("bkg_contact_no")));
                        cabBcbChildModel.setAlternateContact(filterNullValue(jobj.getString("bkg_alternate_contact")));
                        cabBcbChildModel.setUserEmail(filterNullValue(jobj.getString("bkg_user_email")));
                        cabBcbChildModel.setAmount(jobj.getString("bkg_total_amount"));
                        cabBcbChildModel.setCabAssigned(filterNullValue(jobj.getString("cab_model_assigned")));
                        cabBcbChildModel.setBkg_booking_type(jobj.getString("bkg_booking_type"));
                        cabBcbChildModel.setIsFlexxi(jobj.getString("isFlexxi"));
                        cabBcbChildModel.setIs_cng_allowed(jobj.getString("is_cng_allowed"));
                        cabBcbChildModel.setAgent_name(jobj.getString("agent_name"));
                        cabBcbChildModel.setBpr_trip_otp_required(jobj.getString("bpr_trip_otp_required"));

                        cabBcbChildModel.setUserName(filterNullValue(jobj.getString("bkg_user_name")));
                        cabBcbChildModel.setPickupAddress(jobj.getString("bkg_pickup_address"));
                        cabBcbChildModel.setDropAddress(jobj.getString("bkg_drop_address"));
                        cabBcbChildModel.setCabNumber(filterNullValue(jobj.getString("bkg_cab_number")));
                        cabBcbChildModel.setDriverName(filterNullValue(jobj.getString("bkg_driver_name")));
                        cabBcbChildModel.setDriverNo(filterNullValue(jobj.getString("bkg_driver_number")));
                        cabBcbChildModel.setDrv_id(filterNullValue(jobj.getString("drv_id")));
                        cabBcbChildModel.setVhc_id(filterNullValue(jobj.getString("vhc_id")));

                        cabBcbChildModel.setBkg_reconfirm_id(filterNullValue(jobj.optString("bkg_reconfirm_id")));

                        cabBcbChildModel.setBkg_no_show(filterNullValue(jobj.optString("bkg_no_show")));
                        cabBcbChildModel.setBkg_is_state_tax_included(jobj.getString("bkg_is_state_tax_included"));
                        cabBcbChildModel.setBkg_is_toll_tax_included(jobj.getString("bkg_is_toll_tax_included"));
                        cabBcbChildModel.setShow_total_amount(jobj.getString("show_total_amount"));
                        cabBcbChildModel.setBrt_trip_duration(jobj.getString("brt_trip_duration"));
                        cabBcbChildModel.setBrt_pickup_datetime(jobj.getString("brt_pickup_datetime"));
                        String date = jobj.getString("bkg_pickup_date");
                        cabBcbChildModel.setPick_up_date(filterNullValue(date));
                        String pickupDate = EIDateFormat.SQLtoISTDate(jobj.getString("bkg_pickup_date"));
                        cabBcbChildModel.setPickupDate(pickupDate);
                        cabBcbChildModel.setBkg_pickup_date(filterNullValue(jobj.getString("bkg_pickup_date")));

                        String pickupDay = EIDateFormat.format(jobj.getString("bkg_pickup_date"), "yyyy-MM-dd HH:mm:ss", "EEEE");
                        cabBcbChildModel.setPickupDayOfWeek(pickupDay);
                        Location source = new Location();
                        Coordinate pickupcoordinate = new Coordinate();
                        // Coordinates are parsed from strings. A non-numeric value throws
                        // NumberFormatException, which the outer handler catches.
                        pickupcoordinate.setLatitude(Double.parseDouble(jobj.getString("pickup_lat")));
                        pickupcoordinate.setLongitude(Double.parseDouble(jobj.getString("pickup_long")));
                        source.setCoordinates(pickupcoordinate);
                        cabBcbChildModel.setSource(source);
                        Location destination = new Location();
                        Coordinate dropcoordinate = new Coordinate();
                        dropcoordinate.setLatitude(Double.parseDouble(jobj.getString("drop_lat")));
                        dropcoordinate.setLongitude(Double.parseDouble(jobj.getString("drop_long")));
                        destination.setCoordinates(dropcoordinate);
                        cabBcbChildModel.setDestination(destination);
                        // The 12-hour time is upper-cased when present, and a null result is
                        // stored as it is.
                        String time = EIDateFormat.SQLtoTime12(jobj.getString("bkg_pickup_date"));
                        if (time != null && time != "")
                            time = time.toUpperCase(Locale.ENGLISH);


                        cabBcbChildModel.setPickupTime(time);
                        // bkg_status is parsed as an integer and passed to
                        // bookingdtl.getStatus().get to look up the stored status text.
                        String pickupStatus = bookingdtl.getStatus().get(Integer.parseInt(jobj.getString("bkg_status"))).toString();
                        cabBcbChildModel.setStatus(pickupStatus);
                        cabBcbChildModel.setBkg_advance_amount(filterNullValue(jobj.getString("bkg_advance_amount")));
                        cabBcbChildModel.setBkg_amount_due(filterNullValue(jobj.getString("bkg_due_amount")));
                        cabBcbChildModel.setInstruction(filterNullValue(jobj.getString("bkg_instruction_to_driver_vendor")));
                        cabBcbChildModel.setInstruction(filterNullValue(jobj.getString("bkg_instruction_to_driver_vendor")));
                        cabBcbChildModel.setBkg_route_name(jobj.getString("bkg_route_name"));
                        cabBcbChildModel.setTrip_complete_date_time(jobj.getString("trip_completion_time"));

                        cabBcbChildModel.setBkg_trip_distance(filterNullValue(jobj.optString("bkg_trip_distance")));
                        cabBcbChildModel.setBkg_rate_per_km_extra(filterNullValue(jobj.optString("bkg_rate_per_km_extra")));
                        // This second call replaces the completion time set above, this time read
                        // through optString and filterNullValue.
                        cabBcbChildModel.setTrip_complete_date_time(filterNullValue(jobj.optString("trip_completion_time")));
                        cabBcbChildModel.setIsPromoter(filterNullValue(jobj.optString("isPromoter")));
                        cabBcbChildModel.setDriver_app_required(String.valueOf(jobj.getInt("bkg_driver_app_required")));
                        cabBcbChildModel.setIsDestinationNote(jobj.optString("isDestinationNote"));

                        // Replaces the is_cng_allowed value set earlier with the optString
                        // reading.
                        cabBcbChildModel.setIs_cng_allowed(jobj.optString("is_cng_allowed"));
                        cabBcbChildModel.setBkg_night_pickup_included(jobj.optString("bkg_night_pickup_included"));
                        cabBcbChildModel.setBkg_night_drop_included(jobj.optString("bkg_night_drop_included"));
                        cabBcbChildModel.setCab_lavel(jobj.optString("cab_lavel"));
                        cabBcbChildModel.setCab_model(jobj.optString("cab_model"));
                        cabBcbChildModel.setTotalTripDuration(jobj.optString("totalTripDuration"));
                        cabBcbChildModel.setBkvn_url(jobj.optString("bkvn_url"));
                        cabBcbChildModel.setCab_type_tier(jobj.optString("cab_type_tier"));
                        cabBcbChildModel.setIsAirportEntryFeeIncluded(jobj.optInt("isAirportEntryFeeIncluded"));

                        ListbcbCab.add(cabBcbChildModel);
                    }
                    // A new adapter is created for each reply rather than refreshing the previous
                    // one.
                    cabrequestadapter = new AcceptedChildAdapter(this, ListbcbCab);
                    lv_DriverList.setAdapter(cabrequestadapter);
                    ScrollableListviewSetting.setListViewHeightBasedOnChildren(lv_DriverList);
                    cabrequestadapter.notifyDataSetChanged();
                } else {

                    // An empty data array is not treated as an error, and the list shows a single
                    // no-record row instead.
                    noadapter = new NoRecAdapter(this, getString(R.string.no_record_found));
                    lv_DriverList.setAdapter(noadapter);
                    noadapter.notifyDataSetChanged();
                }
            } else {
                String msgResp = (error == null || error.isEmpty()) ? "Error occured while fetching list." : error;
                Toast.makeText(AcceptDetailsActivity.this, msgResp, Toast.LENGTH_LONG).show();
                noadapter = new NoRecAdapter(this, "No result found");
                lv_DriverList.setAdapter(noadapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AcceptDetailsActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rounds a time half-up to the whole hour, so 10:29 gives 10:00 and 10:30 gives 11:00. 23:45
     * rolls into the next day at 00:00 because Calendar.add carries over. Seconds are zeroed, but
     * milliseconds keep the input's value.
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
     * Sends the unassign request using the data parameter already set on oHttpVendorClient, and
     * shows a spinner until either listener runs. oHttpEIClient must be set before the call,
     * because both the URL and the queue come from it.
     */
    private void volleyRequest(String url, int method) {
        ProgressDialogClass.DialogShow_Spin(this, "Loading...");

        String mURL = oHttpEIClient.getHostUrl(method, url);

        stringRequest = new StringRequest(method, mURL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String output) {
                ProgressDialogClass.DialogEnd();
                try {
                    if (output != null) {
                        try {
                            JSONObject InitobjValUnref = new JSONObject(output);
                            String success = InitobjValUnref.getString("success");
                            // errors is first read as text only to test whether it is empty, and
                            // the else branch reads the same key again as an object. If the key is
                            // absent, JSONException leads to the Unknown Error toast.
                            String errors = InitobjValUnref.getString("errors");

                            if (success.equalsIgnoreCase("true")) {
                                Toast.makeText(AcceptDetailsActivity.this, "Booking unassigned successfully!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(AcceptDetailsActivity.this, AcceptedActivity.class);
                                // On success the shared AppData.oBcbData is cleared and
                                // AcceptedActivity starts with the acceptedrq extra. finish() then
                                // removes this screen from the back stack.
                                AppData.oBcbData.cleardata();
                                intent.putExtra("acceptedrq", "acceptedrq");
                                startActivity(intent);
                                finish();
                            } else {
                                String msgResp = "";
                                if (errors == null || errors.isEmpty()) {
                                    msgResp = "Error occured while unassigning.";
                                } else {
                                    // Collect every message of every error field
                                    JSONObject ErrArr = InitobjValUnref.getJSONObject("errors");
                                    // Expects errors to be an object mapping field names to
                                    // message arrays. For example, {"reason":["a","b"]} yields a
                                    // and b, each followed by a line break. Any other shape throws
                                    // and shows Unknown Error.
                                    Iterator<String> iter = ErrArr.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        JSONArray err = ErrArr.getJSONArray(key);
                                        for (int i = 0; i < err.length(); i++) {
                                            msgResp += err.getString(i) + "\n";
                                        }
                                    }
                                }
                                Toast.makeText(AcceptDetailsActivity.this, msgResp, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {

                            Toast.makeText(AcceptDetailsActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A null reply only shows a short toast, since the spinner was already
                        // closed above.
                        Toast.makeText(AcceptDetailsActivity.this, "Error occurred while unassigning.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogClass.DialogEnd();
                // The alert code ends with activetrip, so an unassign failure shows
                // VND-ACTRPD-NW1.
                ProgressDialogClass.getAlertErrorCode(AcceptDetailsActivity.this, "Error", "VND-ACTRPD-NW" + activetrip);
            }
        }) {
            // Params and headers are read from oHttpVendorClient each time Volley calls these
            // methods, not copied when the request is built.
            @Override
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };

        // A queue is fetched for each request from oHttpEIClient, using the vendor client's
        // certificate and the target URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), mURL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);

    }

}
