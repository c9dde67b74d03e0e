package com.cydetia.booking.activity.assigned.driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.baseclasses.BaseActivity;
import com.cydetia.booking.activity.assigned.AcceptedActivity;
import com.cydetia.driver.DTL.DriverDTL;
import com.cydetia.driver.activity.AddNewDriverActivity;
import com.cydetia.driver.activity.EditDriverActivityNew;
import com.cydetia.model.DriverModel;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VehicleModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.driversCabTask.DriversCab;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleDTL;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vehicle.activity.AddNewCabActivity;
import com.cydetia.vehicle.activity.EditVehicleActivityNew;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AutoCompleteDriverAdapter;
import com.cydetia.vendor.adapter.AutoCompleteVehicleAdapter;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that assigns a driver and a cab to the booking bcb_id. It receives the DriversCab result
 * through AsynResponse.
 */
public class AssignActivity extends BaseActivity implements AsynResponse {
    AutoCompleteTextView automcomtv_driver, automcomtv_cabs;
    ArrayList<DriverModel> driverlisthashmap = new ArrayList<>();
    ArrayList<VehicleModel> cabslist = new ArrayList<>();
    DriverDTL driverdtl;
    VehicleTypeDTL cabsdtl, cabdtl;
    VehicleDTL typedtl;
    String[] str_driver;
    ImageButton menubar;
    ImageButton imgbtn_add_driver, imgbtn_add_cabs;
    /**
     * driverid and new_vhc_id are what the submit sends; most setters mirror them into AppData.
     */
    String driverid, str_driver_name, str_driver_phone, new_vhc_id,
            new_driver_id, bcb_id;
    private String datenow;
    private long date_difference;
    EditText etcontact;
    Button btnSubmit_assign;
    TextView txt_driver, txt_car;
    DriversCab drivertask;
    /**
     * The counts are kept as numeric strings and parsed in isValid. A vvhc_digital_flag of "1"
     * blocks submission.
     */
    private String badcountCab, badcountDriver, vvhc_digital_flag;
    private TextView header_tv_title;
    private boolean isValidationSuccess;

    private Dialog dialog;

    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * Records which request ran last. Its value is appended to the network error code
     * "VND-ASNA-NW": 1 for submit, 2 for driver status, 3 for cab status, 4 for the CNG/rooftop
     * update. The driver-status error handler uses "NW2" directly.
     */
    private int assign = 1;

    public String getDateCurrentTimeZone()
    {
        Date date = new Date();
        return EIDateFormat.DateToSQL(date);
    }

    /**
     * Whole hours from date2 to date1, truncated toward zero. 5,400,000 ms (1.5 h) gives 1, and
     * -5,400,000 gives -1.
     */
    private long hoursDifference(Date date1, Date date2) {

        final long diff = date1.getTime() - date2.getTime();

        return diff / (60 * 60 * 1000);
    }

    @Override
    public void initBase(Context mContext) {
        super.initBase(mContext);
    }

    private void initializeView() {
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_driver_assign);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        etcontact = (EditText) findViewById(R.id.etcontact);
        // With no key listener the contact field cannot be typed into. It is filled only from the
        // driver selection or the extras.
        etcontact.setKeyListener(null);
        menubar = (ImageButton) findViewById(R.id.menubar_button);
        txt_driver = (TextView) findViewById(R.id.txt_dv);
        txt_car = (TextView) findViewById(R.id.txt_car);
        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(com.cydetia.spot.R.string.assign);

        imgbtn_add_driver = (ImageButton) findViewById(R.id.imgbtn_add_driver);
        imgbtn_add_cabs = (ImageButton) findViewById(R.id.imgbtn_add_cabs);
        automcomtv_driver = (AutoCompleteTextView) findViewById(R.id.automcomtv_driver);
        automcomtv_cabs = (AutoCompleteTextView) findViewById(R.id.automcomtv_cabs);
        btnSubmit_assign = (Button) findViewById(R.id.btnSubmit_assign);
        oHttpVendorClient = new VolleyVendorClient(this);
    }
    /**
     * Runs every check without returning early, so all field errors show together and focus ends
     * on the last failing field. Each blocking cab, driver or agreement check opens its own alert,
     * so several can stack. A non-numeric count makes Integer.parseInt throw
     * NumberFormatException, which the submit handler's catch reports.
     */
    private boolean isValid() {
        isValidationSuccess = true;

        etcontact.setError(null);
        automcomtv_cabs.setError(null);
        automcomtv_driver.setError(null);

        // Length is counted on the untrimmed text and counts characters, not digits.
        if(etcontact.getText().toString().equals("")){
            isValidationSuccess = false;
            etcontact.requestFocus();
            etcontact.setError("Please provide contact number");
        } else if(etcontact.getText().toString().length() < 10){
            isValidationSuccess = false;
            etcontact.requestFocus();
            etcontact.setError("Contact number can not be less than 10 digits.");
        }

        if(automcomtv_cabs.getText().toString().trim().equals("")){
            isValidationSuccess = false;
            automcomtv_cabs.requestFocus();
            automcomtv_cabs.setError("Please provide cab name");
        }

        if(automcomtv_driver.getText().toString().equals("")){
            isValidationSuccess = false;
            automcomtv_driver.requestFocus();
            automcomtv_driver.setError("Please provide driver name");
        } else if (driverid == null || !automcomtv_driver.getText().toString().equals(str_driver_name)) {
            isValidationSuccess = false;
            automcomtv_driver.requestFocus();
            automcomtv_driver.setError("Please select driver from the list");
        }

        // badcountCab stays null until updateCabInfo reads a count. It is then reset to "0" so
        // later checks see a number.
        if(badcountCab != null ) {
            if( Integer.parseInt(badcountCab ) > 0)
            {
                isValidationSuccess = false;
                automcomtv_cabs.requestFocus();

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("You need to contact the CSR to add this cab!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        } else {
            this.badcountCab = "0";
        }

        if(badcountDriver != null ) {
            if(Integer.parseInt(badcountDriver) > 0)
            {
                isValidationSuccess = false;

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                automcomtv_driver.requestFocus();

                builder.setMessage("You need to contact the CSR to assign this driver!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        } else {
            this.badcountDriver = "0";
        }

        // Only a digital flag of "1" blocks submission. Any other value is cleared to null until a
        // cab is picked again.
        if( vvhc_digital_flag != null && vvhc_digital_flag.equalsIgnoreCase("1")) {
            isValidationSuccess = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Update your cab agreement please!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            Toast.makeText(AssignActivity.this, "Ok Clicked!", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            this.vvhc_digital_flag = null;
        }

        return isValidationSuccess;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(AssignActivity.this, AcceptedActivity.class);
        i.putExtra("acceptedrq", "acceptedrq");
        startActivity(i);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Events at DEBUG level are dropped before sending; all other levels go through.
        SentryAndroid.init(this, options -> {
            options.setBeforeSend((event, hint) -> {
                if (SentryLevel.DEBUG.equals(event.getLevel()))
                    return null;
                else
                    return event;
            });
        });
        // Binds the views that the intent handling below writes to, so it must run first.
        initializeView();
        initBase(this);

        // AppData statics carry the chosen driver, cab and booking across the add-driver and
        // add-cab screens, because this screen finishes when it opens them. A fresh start marked
        // "flag_first" clears them, unless it is a return carrying new_driver_id or new_vhc_id.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("flag_first")) {

            if(!getIntent().getExtras().containsKey("new_driver_id") && !getIntent().getExtras().containsKey("new_vhc_id")) {

                AppData.cabid = null;
                AppData.driverid = null;
                AppData.driver_name = null;
                AppData.driver_phone = null;
                AppData.bcb_id = null;
            }
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bcb_id")) {
            AppData.bcb_id = bcb_id = getIntent().getExtras().getString("bcb_id");
        }

        // Change-driver flow: driver, phone, cab and booking come straight from the extras and are
        // mirrored into AppData.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("changedriver")) {
            Bundle extra1 = getIntent().getExtras();

            bcb_id = extra1.getString("bcb_id");
            str_driver_name = extra1.getString("drv_name");
            AppData.driverid = driverid = extra1.getString("drv_id");

            AppData.cabid = new_vhc_id = extra1.getString("vhc_id");

            automcomtv_driver.setText(str_driver_name);

            str_driver_phone = extra1.getString("drv_number");
            etcontact.setText(str_driver_phone);

            AppData.bcb_id = bcb_id;

            String cab_name = extra1.getString("cab_name");

            automcomtv_cabs.setText(cab_name);
        }
        new SessionManager(this);
        datenow = getDateCurrentTimeZone();
        driverdtl = new DriverDTL(this);
        cabdtl = new VehicleTypeDTL(this);
        typedtl = new VehicleDTL(this);
        // Read before the intent branches and used at the timestamp check below.
        Cursor curs = driverdtl.getLastUpdate();

        // Return from the add-driver screen. The driver comes from the extras and the cab is
        // restored from AppData.cabid; a non-numeric cab id throws in parseInt and is caught
        // below.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("new_driver_id")) {
            Bundle extra = getIntent().getExtras();
            driverid = extra.getString("new_driver_id");
            bcb_id = extra.getString("bcb_id");
            AppData.driverid = driverid;
            Cursor curs1 = driverdtl.getdriverNamePhone(driverid);
            if (curs1 != null) {
                try {
                    // Column 0 is the driver name and column 1 the phone.
                    if (curs1.getCount() != 0) {

                        String drivername = curs1.getString(0);

                        automcomtv_driver.setText(drivername);
                        str_driver_name = drivername;

                        String driverphone = curs1.getString(1);

                        etcontact.setText(driverphone);

                        curs1.close();

                    }

                } catch (Exception ex) {

                    Sentry.captureException(ex);
                } finally {
                    curs1.close();
                }
            }
            if (AppData.cabid != null) {
                try {
                    String cab_name = new VehicleTypeDTL(this).getCabName(Integer.parseInt(AppData.cabid));
                    automcomtv_cabs.setText(cab_name);
                    new_vhc_id = AppData.cabid;
                } catch (Exception e) {

                    Sentry.captureException(e);
                }
            }
        }

        // Return from the add-cab screen. The earlier driver is restored from AppData.driverid
        // before the new cab replaces AppData.cabid.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("new_vhc_id")) {

            if (AppData.driverid != null) {
                driverid = AppData.driverid;
                Cursor curs1 = driverdtl.getdriverNamePhone(AppData.driverid);
                if (curs1 != null) {
                    try {
                        if (curs1.getCount() != 0) {

                            String drivername = curs1.getString(0);

                            automcomtv_driver.setText(drivername);
                            str_driver_name = drivername;

                            String driverphone = curs1.getString(1);

                            etcontact.setText(driverphone);

                            curs1.close();

                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();
                        Sentry.captureException(ex);
                    }
                }
            }
            Bundle extra = getIntent().getExtras();
            AppData.cabid = new_vhc_id = extra.getString("new_vhc_id");
            bcb_id = extra.getString("bcb_id");
            try {
                String cab_name = new VehicleTypeDTL(this).getCabName(Integer.parseInt(AppData.cabid));
                if(cab_name != null) {
                    automcomtv_cabs.setText(cab_name);
                }
            } catch (Exception ex) {

                ex.printStackTrace();
                Sentry.captureException(ex);
            }
        }

        // Runs only when the driver table returns a last-update time. The age in hours is
        // computed, then both local tables are cleared before the lists are loaded.
        if (curs != null && curs.getCount() != 0) {

            String date_driver;
            date_driver = curs.getString(0);
            // The stored time and datenow must both match this pattern. A mismatch throws
            // ParseException, caught below, and no adapters are set.
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date date_database = null;
            Date date_now = null;

            try {
                date_database = myFormat.parse(date_driver);
                date_now = myFormat.parse(datenow);
                String current_date = myFormat.format(date_database);
                date_database = myFormat.parse(current_date);
                current_date = myFormat.format(date_now);
                date_now = myFormat.parse(current_date);
                date_difference = hoursDifference(date_now, date_database);
                System.out.println("date idfferen is " + date_difference);
                System.out.println("datedate_now is " + date_now);
                System.out.println("date_database " + date_database);
                Cursor cursd = driverdtl.deleteallrecord();
                Cursor cursc = typedtl.deleteallrecord();
                // If either delete returns a cursor, the lists are read from the local tables. If
                // both return null, DriversCab refetches them, but only when online.
                if ((cursd != null) || (cursc != null)) {
                    driverlisthashmap = driverdtl.getDriverModel();
                    cabdtl = new VehicleTypeDTL(this);
                    typedtl = new VehicleDTL(this);
                    cabslist = typedtl.getCabModel();
                    AutoCompleteDriverAdapter adapter = new AutoCompleteDriverAdapter(this, R.layout.activity_driver_assign, R.id.spin_item, driverlisthashmap);
                    // Suggestions start after the first typed character.
                    automcomtv_driver.setThreshold(1);
                    automcomtv_driver.setAdapter(adapter);
                    AutoCompleteVehicleAdapter cabsAdapter = new AutoCompleteVehicleAdapter(this, R.layout.activity_driver_assign, R.id.spin_item, cabslist);
                    automcomtv_cabs.setThreshold(1);
                    automcomtv_cabs.setAdapter(cabsAdapter);
                } else {
                    if(oHttpVendorClient.isConnected()) {
                        drivertask = new DriversCab(this, 0);
                        drivertask.delegate = this;
                        drivertask.execute();
                    }
                }

            } catch (ParseException e) {

                e.printStackTrace();
                Sentry.captureException(e);
            } catch (Exception ex) {

                System.out.println("the sql excetion is " + ex.toString());
                ex.printStackTrace();
                Sentry.captureException(ex);
            }
        } else {
            // With no last-update time, DriversCab fetches without the connectivity check used
            // above. Its result arrives in processFinishWithAsync.
            drivertask = new DriversCab(this, 0);
            drivertask.delegate = this;
            drivertask.execute();
        }
        if (curs != null) {
            curs.close();
        }
        menubar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuDrawer.openMenu();
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Sentry.captureException(e);
                }
            }
        });
        imgbtn_add_driver.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only bcb_id is passed; the current selection survives in AppData.
                Intent intent = new Intent(AssignActivity.this, AddNewDriverActivity.class);
                intent.putExtra("bcb_id", bcb_id);
                startActivity(intent);
                finish();
                AssignActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        imgbtn_add_cabs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssignActivity.this, AddNewCabActivity.class);
                intent.putExtra("bcb_id", bcb_id);
                // The changedriver marker is forwarded only when this screen was opened with it.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("changedriver")) {
                    Bundle extra2 = getIntent().getExtras();
                    intent.putExtra("changedriver", "changedriver");
                }
                startActivity(intent);
                AssignActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });
        // id is the adapter's item id and is sent as drv_id. The selection is stored only after
        // the status check passes.
        automcomtv_driver.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(oHttpVendorClient.isConnected()) {

                    assign = 2;
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    JSONObject obj = new JSONObject();
                    try {

                        obj.put("drv_id", String.valueOf(id));

                        oHttpVendorClient.setParam("data", obj.toString());

                        volleyRequestDriverStatus("vendor/driver/statusDetails", 1, id, position);

                    } catch (JSONException e) {

                        e.printStackTrace();

                        Sentry.captureException(e);
                    }

                } else {

                    Toast.makeText(AssignActivity.this, "Internet not available!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        automcomtv_cabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // assign is set before the connectivity check here, so it changes even when
                // offline.
                assign = 3;
                if(oHttpVendorClient.isConnected()) {

                    oHttpEIClient = oHttpVendorClient.getHttpInstance();

                    JSONObject obj = new JSONObject();
                    try {

                        obj.put("vhc_id", String.valueOf(id));
                        obj.put("bcb_id", bcb_id);

                        oHttpVendorClient.setParam("data", obj.toString());

                        volleyRequestCabStatus("vendor/vehicle/statusDetails", 1, id, position);

                    } catch (JSONException e) {

                        e.printStackTrace();
                        Sentry.captureException(e);
                    }

                } else {

                    Toast.makeText(AssignActivity.this, "Internet not available!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Clearing the field only hides the warning label. new_vhc_id and badcountCab keep the
        // last picked cab.
        automcomtv_cabs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if(automcomtv_cabs.getText().toString().trim().equalsIgnoreCase("")) {

                    txt_car.setVisibility(View.GONE);
                }
            }
        });

        automcomtv_driver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if(automcomtv_driver.getText().toString().trim().equalsIgnoreCase("")) {

                    txt_driver.setVisibility(View.GONE);
                }
            }
        });

        // bcb_id falls back to AppData.bcb_id. When offline after validation, nothing is sent and
        // no message shows.
        btnSubmit_assign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    if (isValid()) {

                        if (bcb_id == null) {

                            bcb_id = AppData.bcb_id;
                        }

                        if(oHttpVendorClient.isConnected()) {

                            assign = 1;
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();

                            JSONObject apiparams = new JSONObject();

                            apiparams.put("bcb_id", bcb_id);
                            apiparams.put("driver_id", driverid);
                            apiparams.put("vehicle_id", new_vhc_id);
                            apiparams.put("driver_no", etcontact.getText().toString().trim());

                            oHttpVendorClient.setParam("data", apiparams.toString());

                            volleyRequest("vendor/booking/vendor_assigncabdriver", 1);
                        }
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                    Sentry.captureException(ex);
                }
            }
        });
    }
    /**
     * Stores the cab id in both the field and AppData, then reads its bad-mark count and digital
     * flag for isValid. position is the place of the picked cab in the cab adapter's list as the
     * typed filter left it.
     */
    private void updateCabInfo(long id, int position) {

        AppData.cabid = new_vhc_id = String.valueOf(id);

        try {

            VehicleModel model;

            model = (VehicleModel) automcomtv_cabs.getAdapter().getItem(position);

            vvhc_digital_flag = model.getVvhc_digital_flag();

            Cursor curs2 = typedtl.getvhc_mark_car_count(new_vhc_id);

            if (curs2 != null) {
                try {
                    badcountCab = curs2.getString(0);
                    if (Integer.parseInt(badcountCab)>0) {
                        txt_car.setVisibility(View.VISIBLE);
                    } else {
                        txt_car.setVisibility(View.GONE);
                    }
                } finally {
                    curs2.close();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * Example: "Driver A (9876543210)" splits to "Driver A " with the trailing space kept, and
     * substring(10, 20) gives "9876543210". If no ')' follows, rshdriver is -1 and substring
     * throws StringIndexOutOfBoundsException, which happens before the try below.
     */
    private void updateDriverInfo(long id, int position ) {

        String name = automcomtv_driver.getText().toString().trim();
        AppData.driverid = driverid = String.valueOf(id);

        System.out.println("the driver id is " + String.valueOf(id));
        // The selected entry reads "name (mobile)"
        str_driver = name.split(Pattern.quote("("));
        int lshdriver = name.indexOf('(');
        int rshdriver = name.indexOf(')', lshdriver);
        String str_mobile = name.substring(lshdriver + 1, rshdriver).trim();
        try {
            automcomtv_driver.setText(str_driver[0]);
            str_driver_name = str_driver[0];
            etcontact.setText(str_mobile);

            // A positive bad-mark count shows the warning label here and makes isValid block
            // submission.
            Cursor curs = driverdtl.get_driver_badmarkcount(driverid);
            if (curs != null) {
                try {
                    badcountDriver = curs.getString(0);

                    if (Integer.parseInt(badcountDriver) > 0) {
                        txt_driver.setVisibility(View.VISIBLE);
                    } else {
                        txt_driver.setVisibility(View.GONE);
                    }
                } finally {
                    curs.close();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * Sends the assignment. The body comes from getParams, which returns the client's shared param
     * map, so setParam must run just before. Each of the four requests overwrites "data" there.
     */
    private void volleyRequest(String url, int method) {

        ProgressDialogClass.DialogShow_Spin(AssignActivity.this, "Loading...");

        url = oHttpEIClient.getHostUrl(method, url);

        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                ProgressDialogClass.DialogEnd();

                if (result != null) {

                    try {

                        JSONObject jobj = new JSONObject(result);
                        String success = jobj.getString("success");

                        if (success.equalsIgnoreCase("true")) {

                            // Success clears the cached booking data and returns to the accepted
                            // list flagged "assignedrq"; this screen finishes.
                            AppData.oBcbData.cleardata();

                            Toast.makeText(AssignActivity.this, "Booking assigned successfully!", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(AssignActivity.this, AcceptedActivity.class);
                            i.putExtra("assignedrq", "assignedrq");
                            startActivity(i);
                            finish();

                        } else {

                            // "errors" must be present, or getString throws and the "Unknown
                            // Error" toast shows. It is read as an object mapping each field to an
                            // array of messages, joined one per line: {"driver_id":["a","b"]}
                            // gives "a\nb\n".
                            String errors = jobj.getString("errors");

                            String str = "";

                            if (errors != null && !errors.equals("")) {

                                JSONObject obj = jobj.getJSONObject("errors");

                                Iterator<String> jsonFieldNames = obj.keys();
                                while (jsonFieldNames.hasNext()) {

                                    String field = jsonFieldNames.next();
                                    JSONArray temp = obj.getJSONArray(field);

                                    for (int i = 0; i < temp.length(); i++) {

                                        str += temp.getString(i) + "\n";
                                    }
                                }

                            } else {

                                str = "Error occured while assigning driver.";
                            }

                            new AlertDialog.Builder(AssignActivity.this)
                                    .setTitle("Alert!")
                                    .setMessage(str)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }

                    } catch (JSONException e) {

                        Toast.makeText(AssignActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();

                        Sentry.captureException(e);
                    }

                } else {

                    Toast.makeText(AssignActivity.this, "Error occurred while assigning driver", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.getAlertErrorCode(AssignActivity.this, "Error", "VND-ASNA-NW" + assign);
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

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));

        requestQueue.add(stringRequest);
    }

    /**
     * Picking a cab checks its server status before updateCabInfo stores it. The order is success,
     * then documents, then the CNG/rooftop flags, then isCabAllowed. A missing key makes
     * getBoolean or getInt throw JSONException, which shows "Unknown Error".
     */
    private void volleyRequestCabStatus(String url, int method, long id, int position) {

        ProgressDialogClass.DialogShow_Spin(AssignActivity.this, "Loading...");

        url = oHttpEIClient.getHostUrl(method, url);

        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                ProgressDialogClass.DialogEnd();

                if (result != null) {

                    try {

                        JSONObject jobj = new JSONObject(result);

                        if(jobj.getBoolean("success"))
                        {
                            if(jobj.getBoolean("isDocumentUploaded"))
                            {
                                String ids = "" + id;
                                String cngFlag = filterZeroValue(jobj.getString("isCngFlag"));
                                String rooftopFlag = filterZeroValue(jobj.getString("isRooftopCarrier"));

                                // With both flags present the cab goes on to the allowance check.
                                // If either is null the flag dialog opens instead and the cab is
                                // not stored here.
                                if(cngFlag != null && rooftopFlag != null) {

                                    if(jobj.getInt("isCabAllowed") != 0) {

                                        updateCabInfo(id, position);

                                    } else {

                                        JSONObject cabInfo = jobj.getJSONObject("cabInfo");

                                        String msg = cabInfo.getString("msg");

                                        new AlertDialog.Builder(AssignActivity.this)
                                                .setTitle("Cab Not Allowed!")
                                                .setMessage(msg)

                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        dialog.dismiss();
                                                        automcomtv_cabs.setText("");
                                                    }
                                                })
                                                .setCancelable(false)
                                                .show();
                                    }
                                } else {

                                    customCngRooftopCode(AssignActivity.this, ids, cngFlag, rooftopFlag, automcomtv_cabs.getText().toString());
                                }
                            } else {

                                JSONObject docs = jobj.getJSONObject("docs");

                                // Registration is checked before insurance, so only the first
                                // missing document is reported. With both present the flag dialog
                                // opens, even though isDocumentUploaded was false.
                                if(docs.getInt("reg_certificate") == 0) {

                                    new AlertDialog.Builder(AssignActivity.this).setTitle("Document missing!")
                                            .setMessage("Vehicle registration paper not uploaded please upload it.")

                                            .setPositiveButton("Upload", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    dialog.dismiss();

                                                    automcomtv_cabs.setText("");
                                                    startActivity(new Intent(AssignActivity.this, EditVehicleActivityNew.class).putExtra("vhc_id", ""+id));
                                                }
                                            }).setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    dialog.dismiss();

                                                    automcomtv_cabs.setText("");
                                                }
                                            }).show();

                                } else if(docs.getInt("insurance") == 0) {

                                    new AlertDialog.Builder(AssignActivity.this).setTitle("Document missing!")
                                            .setMessage("Vehicle insurance paper not uploaded please upload it.")

                                            .setPositiveButton("Upload", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    dialog.dismiss();

                                                    automcomtv_cabs.setText("");
                                                    startActivity(new Intent(AssignActivity.this, EditVehicleActivityNew.class).putExtra("vhc_id", "" + id));
                                                }
                                            }).setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    dialog.dismiss();

                                                    automcomtv_cabs.setText("");
                                                }
                                            }).show();

                                } else {

                                    String cngFlag = filterZeroValue(jobj.getString("isCngFlag"));
                                    String rooftopFlag = filterZeroValue(jobj.getString("isRooftopCarrier"));

                                    String ids = "" + id;
                                    customCngRooftopCode(AssignActivity.this, ids, cngFlag, rooftopFlag, automcomtv_cabs.getText().toString());
                                }
                            }

                        } else {

                            Toast.makeText(AssignActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {

                        Toast.makeText(AssignActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(AssignActivity.this, "Error occurred while assigning driver", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.getAlertErrorCode(AssignActivity.this, "Error", "VND-ASNA-NW" + assign);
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

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));

        requestQueue.add(stringRequest);
    }

    /**
     * Picking a driver checks server status first. A missing police verification only warns, and
     * OK still applies the selection. A missing licence front blocks the selection and clears the
     * field. With the licence present the selection is applied.
     */
    private void volleyRequestDriverStatus(String url, int method, long id, int position) {

        ProgressDialogClass.DialogShow_Spin(AssignActivity.this, "Loading...");

        url = oHttpEIClient.getHostUrl(method, url);

        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                ProgressDialogClass.DialogEnd();

                if (result != null) {

                    try {

                        Log.d("TAG", "Response : " + result);

                        JSONObject jobj = new JSONObject(result);

                        if(jobj.getBoolean("success"))
                        {
                            if(jobj.getBoolean("isDocumentUploaded")) {

                                Log.d("TAG", "Document uploaded.");

                                JSONObject docs = jobj.getJSONObject("docs");
                                JSONObject police_verification = jobj.getJSONObject("police_verification");

                                if(police_verification.getInt("police_verification") == 0) {

                                    String msg = police_verification.getString("message");

                                    new AlertDialog.Builder(AssignActivity.this).setTitle("Document missing!")
                                            .setMessage(msg)

                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    dialog.dismiss();

                                                    updateDriverInfo(id, position);
                                                }
                                            }).setCancelable(false).show();

                                } else {

                                    updateDriverInfo(id, position);
                                }

                            } else {

                                JSONObject docs = jobj.getJSONObject("docs");

                                if(docs.getInt("driver_licence_front") == 0) {

                                    new AlertDialog.Builder(AssignActivity.this).setTitle("Document failed!")
                                            .setMessage("Driver licence not uploaded please upload it.")

                                            .setPositiveButton("Upload", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    dialog.dismiss();

                                                    automcomtv_driver.setText("");
                                                    startActivity(new Intent(AssignActivity.this, EditDriverActivityNew.class).putExtra("drv_id", "" + id));
                                                }
                                            }).setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    dialog.dismiss();

                                                    automcomtv_driver.setText("");
                                                }
                                            }).show();

                                } else {

                                    updateDriverInfo(id, position);
                                }
                            }

                        } else {

                            Toast.makeText(AssignActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {

                        Toast.makeText(AssignActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(AssignActivity.this, "Error occurred while assigning driver", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialogClass.DialogEnd();
                ProgressDialogClass.getAlertErrorCode(AssignActivity.this, "Error", "VND-ASNA-NW2");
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

        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));

        requestQueue.add(stringRequest);
    }

    @Override
    public void processFinishWithAsync(String output) {

        if (output != null) {

            try {

                if (output.equalsIgnoreCase("true")) {
                    ProgressDialogClass.DialogEnd();
                    driverdtl = new DriverDTL(this);
                    driverlisthashmap = driverdtl.getDriverModel();
                }
                cabdtl = new VehicleTypeDTL(this);
                typedtl = new VehicleDTL(this);
                cabslist = typedtl.getCabModel();
                AutoCompleteDriverAdapter adapter = new AutoCompleteDriverAdapter(
                        this,
                        R.layout.activity_driver_assign,
                        R.id.spin_item, driverlisthashmap);
                automcomtv_driver.setThreshold(1);
                automcomtv_driver.setAdapter(adapter);
                AutoCompleteVehicleAdapter cabsAdapter = new AutoCompleteVehicleAdapter(this, R.layout.activity_driver_assign, R.id.spin_item, cabslist);
                automcomtv_cabs.setThreshold(1);
                automcomtv_cabs.setAdapter(cabsAdapter);

            } catch (Exception ex) {

                ex.printStackTrace();
                Sentry.captureException(ex);
            }
        }
    }

    /**
     * Stores the dialog in a field so volleyRequestTrip can dismiss it on success. It cannot be
     * cancelled, so it stays open until that success. Only the string "1" shows as YES; any other
     * value shows NO.
     */
    private void customCngRooftopCode(Context context, final String vhc_ids, String cng, String rooftop, String vhc_name) {

            dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.vehicle_cng_dialog);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            dialog.setCancelable(false);

        CheckBox swh_btncng = (CheckBox) dialog.findViewById(R.id.swh_btncng);
        TextView tv_titlevhcname = (TextView) dialog.findViewById(R.id.tv_titlevhcnumber);

        CheckBox swh_btnrooftop = (CheckBox) dialog.findViewById(R.id.swh_btnrooftop);
        Button btn_submit_doc = (Button) dialog.findViewById(R.id.btn_submitdoc);

        TextView Textrooftop = (TextView)dialog.findViewById(R.id.Textrooftop);
        TextView Textcng = (TextView)dialog.findViewById(R.id.Textcng);

        tv_titlevhcname.setText(vhc_name);

        if("1".equals(cng)) {
            swh_btncng.setChecked(true);
            Textcng.setText("YES");
            Textcng.setTextColor(context.getResources().getColor(com.cydetia.spot.R.color.green));
        }else{
            swh_btncng.setChecked(false);
            Textcng.setText("NO");
            Textcng.setTextColor(context.getResources().getColor(com.cydetia.spot.R.color.red));
        }

        if("1".equals(rooftop)) {
            swh_btnrooftop.setChecked(true);
            Textrooftop.setText("YES");
            Textrooftop.setTextColor(context.getResources().getColor(com.cydetia.spot.R.color.green));
        }else{
            swh_btnrooftop.setChecked(false);
            Textrooftop.setText("NO");
            Textrooftop.setTextColor(context.getResources().getColor(com.cydetia.spot.R.color.red));
        }

        // A CheckBox has already toggled when onClick runs, so this only syncs the YES/NO label
        // and its colour.
        swh_btncng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (swh_btncng.isChecked()) {

                    Textcng.setText("YES");
                    swh_btncng.setChecked(true);
                    Textcng.setTextColor(context.getResources().getColor(com.cydetia.spot.R.color.green));

                } else {
                    Textcng.setText("NO");
                    swh_btncng.setChecked(false);
                    Textcng.setTextColor(context.getResources().getColor(com.cydetia.spot.R.color.red));
                }
            }
        });
        swh_btnrooftop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (swh_btnrooftop.isChecked()) {

                    Textrooftop.setText("YES");
                    swh_btnrooftop.setChecked(true);
                    Textrooftop.setTextColor(context.getResources().getColor(com.cydetia.spot.R.color.green));

                } else {
                    Textrooftop.setText("NO");
                    swh_btnrooftop.setChecked(false);
                    Textrooftop.setTextColor(context.getResources().getColor(com.cydetia.spot.R.color.red));
                }
            }
        });

        btn_submit_doc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, the button does nothing and the dialog stays open.
                if(oHttpVendorClient.isConnected()) {

                    oHttpEIClient = oHttpVendorClient.getHttpInstance();

                    JSONObject obj = new JSONObject();
                    assign = 4;
                    try {

                        obj.put("vhc_id", vhc_ids);
                        obj.put("vhc_has_cng_carrier", (swh_btncng.isChecked()) ? 1 : 0);
                        obj.put("vhc_has_rooftop_carrier", (swh_btnrooftop.isChecked()) ? 1 : 0);

                        oHttpVendorClient.setParam("data", obj.toString());

                        volleyRequestTrip("vendor/vehicle/updateCngRooftopFlag", 1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                AppData.cabid = new_vhc_id = vhc_ids;
            }
        });
        dialog.show();
    }

    /**
     * Sends the CNG/rooftop update. Success dismisses the flag dialog, whose dismiss listener
     * records the selected cab. Any failure leaves it open with a toast, so the user can submit
     * again.
     */
    private void volleyRequestTrip(String url, int method) {

        ProgressDialogClass.DialogShow_Spin(AssignActivity.this, "Loading...");

        url = oHttpEIClient.getHostUrl(method, url);

        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                ProgressDialogClass.DialogEnd();

                try {

                    if (result != null) {

                        try {

                            JSONObject jobj = new JSONObject(result);
                            String success = jobj.getString("success");
                            String errors = jobj.getString("errors");

                            String str = "";

                            if (success.equalsIgnoreCase("true")) {
                                dialog.dismiss();

                            } else {

                                if (errors != null && !errors.equals("")) {

                                    JSONObject obj = jobj.getJSONObject("errors");

                                    Iterator<String> jsonFieldNames = obj.keys();
                                    while (jsonFieldNames.hasNext()) {

                                        String field = jsonFieldNames.next();
                                        JSONArray temp = obj.getJSONArray(field);

                                        for (int i = 0; i < temp.length(); i++) {

                                            str += temp.getString(i) + "\n";
                                        }
                                    }

                                } else {

                                    str = "Error occured while unassigning.";
                                }

                                Toast.makeText(AssignActivity.this, str, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {

                            Sentry.captureException(e);
                            Toast.makeText(AssignActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        Toast.makeText(AssignActivity.this, "Error occurred while unassigning.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    Sentry.captureException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ProgressDialogClass.DialogEnd();

                if(AssignActivity.this != null) {

                    ProgressDialogClass.getAlertErrorCode(AssignActivity.this, "Error", "VND-ASNA-NW" + assign);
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
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        // This request passes 5000 to the retry policy, where the other requests pass 50000.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));

        requestQueue.add(stringRequest);
    }
}
