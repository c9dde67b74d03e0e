/*
 * Lets a vendor assign a driver and a cab to one booking, identified by bcb_id, and send that
 * assignment to the server. onCreate fills the two autocomplete fields from the local driver and
 * vehicle tables, or starts the DriversCab task, whose result comes back through
 * processFinishWithAsync. Picking an entry sends a status request, and only when the server's
 * document checks pass does updateDriverInfo or updateCabInfo copy the id, phone, mark count and
 * digital flag into fields. The submit button runs isValid and then posts the assignment. AppData
 * static fields hold the booking, driver and cab ids across trips to the add-driver and add-cab
 * screens and back.
 */
package com.cydetia.activity.booking.assigned.driver;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.booking.assigned.AcceptedActivity;
import com.cydetia.asyncTask.DriversCab;
import com.cydetia.driver.DTL.DriverDTL;
import com.cydetia.driver.activity.AddNewDriverActivity;
import com.cydetia.driver.activity.EditDriverActivityNew;
import com.cydetia.model.DriverModel;
import com.cydetia.model.SessionManager;
import com.cydetia.model.VehicleModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vehicle.DTL.VehicleDTL;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;
import com.cydetia.vehicle.activity.AddNewCabActivity;
import com.cydetia.vehicle.activity.EditVehicleActivityNew;
import com.cydetia.vendor.R;
import com.cydetia.vendor.adapter.AutoCompleteDriverAdapter;
import com.cydetia.vendor.adapter.AutoCompleteVehicleAdapter;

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
 * Implements AsynResponse so that the DriversCab task started in onCreate can hand its outcome
 * back through processFinishWithAsync, which builds the autocomplete adapters.
 */
public class AssignActivity extends BaseActivity implements AsynResponse {
    /**
     * Warning labels: updateDriverInfo and updateCabInfo show them when the picked driver or cab
     * has a mark count above zero and hide them at zero; the text watchers hide them when a field
     * is emptied.
     */
    TextView txt_driver;
    TextView txt_car;
    /**
     * Local driver table access used for name and phone lookups, mark counts, the cache timestamp
     * and the driver list; processFinishWithAsync replaces it with a new instance.
     */
    DriverDTL driverdtl;
    DriversCab drivertask;
    VehicleTypeDTL cabsdtl, cabdtl;
    /**
     * Supplies the cab list through getCabModel, the cab mark count and the record delete; cab
     * name lookups use fresh VehicleTypeDTL instances instead.
     */
    VehicleDTL typedtl;
    GDialog gDialog;
    /**
     * The returned text is parsed later with the pattern yyyy-MM-dd HH:mm:ss, so DateToSQL output
     * has to match it; otherwise the ParseException is logged and the cache block does nothing.
     */
    public String getDateCurrentTimeZone() {
        return EIDateFormat.DateToSQL(new Date());
    }

    /**
     * Whole hours from date2 to date1, truncated toward zero by integer division: 90 minutes is
     * 5,400,000 ms, and 5,400,000 / 3,600,000 gives 1; the result is negative when date1 is
     * earlier.
     */
    private long hoursDifference(Date date1, Date date2) {
        return (date1.getTime() - date2.getTime()) / 3600000L;
    }

    ImageButton imgbtn_add_driver, imgbtn_add_cabs;
    ImageButton menubar;
    private TextView header_tv_title;
    AutoCompleteTextView automcomtv_driver, automcomtv_cabs;
    EditText etcontact;
    /**
     * Both lists start empty, so processFinishWithAsync can still build a driver adapter over an
     * empty list when the task output is not "true".
     */
    ArrayList<DriverModel> driverlisthashmap = new ArrayList<DriverModel>();
    ArrayList<VehicleModel> cabslist = new ArrayList<VehicleModel>();
    /**
     * driverid and new_vhc_id become driver_id and vehicle_id in the submit request;
     * str_driver_name holds the exact text isValid compares the driver field against.
     */
    String driverid, new_vhc_id, new_driver_id, str_driver_phone, str_driver_name;
    /**
     * Booking id from the intent; when it is still null at submit time the handler falls back to
     * AppData.bcb_id.
     */
    String bcb_id;
    String[] str_driver;
    Button btnSubmit_assign;
    private boolean isValidationSuccess;
    private String datenow;
    private long date_difference;
    /**
     * Mark counts read from the local tables as strings; they stay null until a pick, isValid
     * turns null into "0", and any value is parsed with Integer.parseInt.
     */
    private String badcountDriver, badcountCab;
    /**
     * Read from the picked VehicleModel in updateCabInfo; the value "1" makes isValid block
     * submission.
     */
    String vvhc_digital_flag;
    @Override
    public void initBase(Context ctx) {
        super.initBase(ctx);
    }

    /**
     * Must run first in onCreate: MenuDrawer.setContentView installs the screen layout, so every
     * findViewById below depends on it, and later code needs the HTTP client and GDialog created
     * here.
     */
    private void initializeView() {
        /*
         * MEnu Drawer
         */
        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_driver_assign);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        etcontact = (EditText) findViewById(R.id.etcontact);
        // With no key listener the contact field cannot be typed into; it is filled only from the
        // driver lookup, the changedriver extras or updateDriverInfo.
        etcontact.setKeyListener(null);
        menubar = (ImageButton) findViewById(R.id.menubar_button);

        txt_driver= findViewById(R.id.txt_dv);
        txt_car= findViewById(R.id.txt_car);

        header_tv_title = (TextView) findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(R.string.assign);
        imgbtn_add_driver = (ImageButton) findViewById(R.id.imgbtn_add_driver);
        imgbtn_add_cabs = (ImageButton) findViewById(R.id.imgbtn_add_cabs);
        automcomtv_driver = (AutoCompleteTextView) findViewById(R.id.automcomtv_driver);
        automcomtv_cabs = (AutoCompleteTextView) findViewById(R.id.automcomtv_cabs);
        btnSubmit_assign = (Button) findViewById(R.id.btnSubmit_assign);
        oHttpVendorClient=new VolleyVendorClient(this);
        gDialog = new GDialog(this);
    }
    /**
     * Runs every check instead of stopping at the first failure, so all field errors appear
     * together; each failing field calls requestFocus in turn, so the last failing one keeps
     * focus. Returns true only when no check cleared the flag.
     */
    private boolean isValid() {
        isValidationSuccess = true;
        etcontact.setError(null);
        automcomtv_cabs.setError(null);
        automcomtv_driver.setError(null);
        if (etcontact.getText().toString().equals("")) {
            isValidationSuccess = false;
            etcontact.requestFocus();
            etcontact.setError("Please provide contact number");
        } else if(etcontact.getText().toString().length()<10)
        {
            isValidationSuccess = false;
            etcontact.requestFocus();
            etcontact.setError("Contact number can not be less than 10 digits.");
        }
        if (automcomtv_cabs.getText().toString().trim().equals("")) {
            isValidationSuccess = false;
            automcomtv_cabs.requestFocus();
            automcomtv_cabs.setError("Please provide cab name");
        }
        if (automcomtv_driver.getText().toString().equals("")) {
            isValidationSuccess = false;
            automcomtv_driver.requestFocus();
            automcomtv_driver.setError("Please provide driver name");
        } else if (driverid == null || !automcomtv_driver.getText().toString().equals(str_driver_name)) {
            isValidationSuccess = false;
            automcomtv_driver.requestFocus();
            automcomtv_driver.setError("Please select driver from the list");
        }
        //cab mark count
        if(badcountCab !=null){
            int i_count_cab=Integer.parseInt(badcountCab);
            if(i_count_cab>0){
                isValidationSuccess = false;
                automcomtv_cabs.requestFocus();

                new AlertDialog.Builder(AssignActivity.this).setMessage("You need to contact the CSR to add this cab!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                        setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }else {
            badcountCab="0";
        }
        //driver mark count
        if(badcountDriver !=null){
            int i_count_driver=Integer.parseInt(badcountDriver);
            if(i_count_driver>0){
                isValidationSuccess = false;
                automcomtv_driver.requestFocus();

                new AlertDialog.Builder(AssignActivity.this).setMessage("You need to contact the CSR to assign this driver!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                        setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }else {
            badcountDriver="0";
        }

        //cab agreement check
        if(vvhc_digital_flag !=null && vvhc_digital_flag.equalsIgnoreCase("1"))
        {
            isValidationSuccess = false;
            new AlertDialog.Builder(AssignActivity.this).setMessage("Update your cab agreement please!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Toast.makeText(AssignActivity.this, "Ok Clicked!", Toast.LENGTH_SHORT).show();
                }
            }).
                    setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }else {
            vvhc_digital_flag=null;
        }

        return isValidationSuccess;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent acceptedIntent = new Intent(AssignActivity.this,AcceptedActivity.class);
        acceptedIntent.putExtra("acceptedrq","acceptedrq");
        startActivity(acceptedIntent);
        finish();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        GLogger.init(this);
        initializeView();
        initBase(this);

        // A first entry without new_driver_id or new_vhc_id clears the AppData selection, so ids
        // from an earlier booking are not reused. Returns carrying either new id keep them for the
        // restore blocks below.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("flag_first") && !getIntent().getExtras().containsKey("new_driver_id")
                    && !getIntent().getExtras().containsKey("new_vhc_id")) {
                AppData.cabid = null;
                AppData.driverid = null;
                AppData.driver_name = null;
                AppData.driver_phone = null;
                AppData.bcb_id = null;
            }
        }

        if (getIntent().getExtras() != null) {
            // Copied into AppData so the booking id survives a trip through the add screens, which
            // also receive it as an extra.
            if (getIntent().getExtras().containsKey("bcb_id")) {
                bcb_id = getIntent().getExtras().getString("bcb_id");
                AppData.bcb_id = bcb_id;
            }
        }

        if (getIntent().getExtras() != null) {

            // Prefills for a driver change. driverid and str_driver_name are set together from the
            // extras, so isValid's equality check passes without re-picking; the cab field gets
            // only the cab_name text while new_vhc_id takes vhc_id.
            if (getIntent().getExtras().containsKey("changedriver")) {
                Bundle data = getIntent().getExtras();
                bcb_id = data.getString("bcb_id");
                str_driver_name = data.getString("drv_name");
                driverid = data.getString("drv_id");
                AppData.driverid = driverid;
                new_vhc_id = data.getString("vhc_id");
                AppData.cabid = new_vhc_id;
                automcomtv_driver.setText(str_driver_name);
                str_driver_phone = data.getString("drv_number");
                etcontact.setText(str_driver_phone);
                AppData.bcb_id = bcb_id;
                automcomtv_cabs.setText(data.getString("cab_name"));
            }
        }

        new SessionManager(this);
        datenow = getDateCurrentTimeZone();
        driverdtl = new DriverDTL(this);
        cabdtl = new VehicleTypeDTL(this);
        typedtl = new VehicleDTL(this);
        // Read before the extras are handled, used by the cache check further down, and closed
        // after it.
        Cursor cursor_last_update = driverdtl.getLastUpdate();
        // for resetting driver
        if (getIntent().getExtras() != null) {
            // Restores the driver from its id, then re-applies AppData.cabid so a cab chosen
            // before leaving still shows. str_driver_name is set only when the lookup returns a
            // row; otherwise isValid asks for a pick from the list.
            if (getIntent().getExtras().containsKey("new_driver_id")) {
                Bundle data = getIntent().getExtras();
                driverid = data.getString("new_driver_id");
                bcb_id = data.getString("bcb_id");
                AppData.driverid = driverid;
                Cursor cursor1 = driverdtl.getdriverNamePhone(driverid);
                try {
                    if (cursor1 != null) {
                        if (cursor1.getCount() != 0) {
                                String driver_name = cursor1.getString(0);
                                automcomtv_driver.setText(driver_name);
                                String driver_number = cursor1.getString(1);
                                etcontact.setText(driver_number);
                            str_driver_name = driver_name;
                        }
                    }
                } catch (Exception e) {GLogger.error(e);
                } finally {
                    if (cursor1 != null) {
                        cursor1.close();
                    }
                }

                if (AppData.cabid != null) {
                    try {
                        VehicleTypeDTL vehicleTypeDTL1 = new VehicleTypeDTL(AssignActivity.this);
                        // A non-numeric AppData.cabid throws here; it is logged, and both the cab
                        // text and new_vhc_id are left unset because the next lines are skipped.
                        String cab_name_title = vehicleTypeDTL1.getCabName(Integer.parseInt(AppData.cabid));
                        automcomtv_cabs.setText(cab_name_title);
                        new_vhc_id = AppData.cabid;
                    } catch (Exception e) {GLogger.error(e);
                    }
                }
            }

        }

        if (getIntent().getExtras() != null) {
            // Restores the driver from AppData first, then stores the new cab id in new_vhc_id
            // before the name lookup, so the id is kept even if the lookup fails; the cab text
            // changes only when a name is found.
            if (getIntent().getExtras().containsKey("new_vhc_id")) {
                if (AppData.driverid != null) {
                    driverid = AppData.driverid;
                    Cursor cursor = driverdtl.getdriverNamePhone(AppData.driverid);
                    try {
                        if (cursor != null) {
                            if (cursor.getCount() != 0) {
                                    String driver_name = cursor.getString(0);
                                    automcomtv_driver.setText(driver_name);
                                    String driver_number = cursor.getString(1);
                                    etcontact.setText(driver_number);
                                str_driver_name = driver_name;
                            }
                        }
                    } catch (Exception e) {GLogger.error(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                Bundle data = getIntent().getExtras();
                AppData.cabid = data.getString("new_vhc_id");
                new_vhc_id = AppData.cabid;
                bcb_id = data.getString("bcb_id");
                try {
                    VehicleTypeDTL vehicleTypeDTL1 = new VehicleTypeDTL(AssignActivity.this);

                    String cab_name_title = vehicleTypeDTL1.getCabName(Integer.parseInt(AppData.cabid));

                    if (cab_name_title != null) {
                        automcomtv_cabs.setText(cab_name_title);
                    }

                } catch (Exception e) {GLogger.error(e);
                }
            }
        }
        //  Checking for last update time
        if (cursor_last_update != null) {
            if (cursor_last_update.getCount() != 0) {
                String timedb = cursor_last_update.getString(0);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {

                    Date date_now = dateFormat.parse(datenow);
                     Date date_database = dateFormat.parse(timedb);
                    Date date_now1 = dateFormat.parse(dateFormat.format(date_now));
                     Date date_database1 = dateFormat.parse(dateFormat.format(date_database));
                    date_difference = hoursDifference(date_now1, date_database1);
                    System.out.println("date idfferen is "+date_difference);
                    System.out.println("datedate_now is "+date_now1);
                    System.out.println("date_database "+ date_database1);

                        Cursor deletedriver = driverdtl.deleteallrecord();
                        Cursor deletecab = typedtl.deleteallrecord();

                        if (deletedriver != null || deletecab != null) {
                            driverlisthashmap = driverdtl.getDriverModel();
                            cabdtl = new VehicleTypeDTL(this);
                            typedtl = new VehicleDTL(this);
                            cabslist =typedtl.getCabModel();

                            //AutoCompleteTextView
                            AutoCompleteDriverAdapter aa_autocompletetextview_driver =
                                    new AutoCompleteDriverAdapter
                                            (this, R.layout.activity_driver_assign,
                                                    R.id.spin_item, driverlisthashmap);

                            // A threshold of 1 shows suggestions from the first typed character.
                            automcomtv_driver.setThreshold(1);

                            automcomtv_driver.setAdapter(aa_autocompletetextview_driver);
                             //Cabs
                            AutoCompleteVehicleAdapter aa_autocompletetextview_cabs =
                                    new AutoCompleteVehicleAdapter
                                            (this,
                                                    R.layout.activity_driver_assign,
                                                    R.id.spin_item, cabslist);
                            automcomtv_cabs.setThreshold(1);
                            automcomtv_cabs.setAdapter(aa_autocompletetextview_cabs);
                        }else {
                            if(oHttpVendorClient.isConnected()){
                                drivertask = new DriversCab(this, 0);
                                drivertask.delegate = this;
                                drivertask.execute();
                            }
                        }
                        // Both delete cursors are closed here whichever branch ran above.
                        if (deletedriver != null) {
                            deletedriver.close();
                        }
                        if (deletecab != null) {
                            deletecab.close();
                        }
                }
                catch (ParseException ex){GLogger.error(ex);

                } catch (Exception e) {
                    System.out.println("the sql excetion is "+ e.toString());
                    GLogger.error(e);
                }

            } else {
                // The task's outcome reaches processFinishWithAsync through the delegate set on
                // the next line, and that method builds both adapters.
                drivertask = new DriversCab(this, 0);
                drivertask.delegate = this;
                drivertask.execute();

            }
        }else {
            drivertask = new DriversCab(this, 0);
            drivertask.delegate = this;
            drivertask.execute();
        }
        if (cursor_last_update != null) {
            cursor_last_update.close();
        }
        // Opens the side menu and hides the soft keyboard of whichever view has focus; failures
        // while hiding it are only logged.
        menubar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuDrawer.openMenu();
                try {
                    View view = AssignActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)AssignActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                }

            }
        });

        // Passes the booking id and finishes this screen; the driver and cab already chosen stay
        // in AppData for the way back.
        imgbtn_add_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AssignActivity.this, AddNewDriverActivity.class);
                i.putExtra("bcb_id", bcb_id);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Like the add-driver button, but it also forwards the changedriver marker when this
        // screen was opened with it.
        imgbtn_add_cabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AssignActivity.this, AddNewCabActivity.class);
                i.putExtra("bcb_id", bcb_id);
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("changedriver")) {
                        Bundle data = getIntent().getExtras();
                        i.putExtra("changedriver", "changedriver");
                    }

                }

                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });

        // The id argument is the adapter's item id and is sent as drv_id. assign=2 picks the
        // error-code suffix. The driver is recorded only after the status response allows it, in
        // updateDriverInfo.
        automcomtv_driver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postition, long id) {
                if(oHttpVendorClient.isConnected()){
                   assign=2;
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    JSONObject param=new JSONObject();
                    try {
                        param.put("drv_id", String.valueOf(id));
                        oHttpVendorClient.setParam("data",param.toString());
                        volleyRequestDriverStatus("vendor/driver/statusDetails", 1, id, postition);
                    } catch (JSONException e) {GLogger.error(e);}
                }else{
                    Toast.makeText(AssignActivity.this,"Internet not available!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        automcomtv_cabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postition, long idcab) {
                // Set before the connectivity check, so the code changes even when no request is
                // sent.
                assign=3;

                if(oHttpVendorClient.isConnected()){
                    oHttpEIClient = oHttpVendorClient.getHttpInstance();
                    JSONObject param=new JSONObject();
                    try {
                        param.put("vhc_id", String.valueOf(idcab));
                        // The booking id goes with the cab id in the status request.
                        param.put("bcb_id", bcb_id);
                        oHttpVendorClient.setParam("data",param.toString());
                        volleyRequestCabStatus("vendor/vehicle/statusDetails", 1, idcab, postition);
                    } catch (JSONException e) {GLogger.error(e);}
                }else{
                    Toast.makeText(AssignActivity.this,"Internet not available!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The watchers only hide the warning labels when a field becomes blank; they do not reset
        // the stored ids. For the driver, isValid's text comparison catches edits; for the cab, it
        // only checks that the field is not blank.
        automcomtv_cabs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (automcomtv_cabs.getText().toString().trim().equalsIgnoreCase("")) {
                    txt_car.setVisibility(View.GONE);
                }
            }
        });

        //Text changed of driver name
        automcomtv_driver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (automcomtv_driver.getText().toString().trim().equalsIgnoreCase("")) {
                    txt_driver.setVisibility(View.GONE);
                }
            }
        });

        // isValid runs first and may show its alerts. When offline, nothing is sent and no message
        // appears. Any exception in building the request is logged.
        btnSubmit_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(isValid()){
                        if (bcb_id == null) {
                           bcb_id = AppData.bcb_id;
                        }
                        if(oHttpVendorClient.isConnected()){
                               assign=1;
                               oHttpEIClient = oHttpVendorClient.getHttpInstance();
                               JSONObject param=new JSONObject();
                               param.put("bcb_id", bcb_id);
                               param.put("driver_id",driverid);
                               param.put("vehicle_id",new_vhc_id);
                               // The phone is taken from the contact field, trimmed, not from the
                               // driver record.
                               param.put("driver_no", etcontact.getText().toString().trim());
                               oHttpVendorClient.setParam("data",param.toString());
                               volleyRequest("vendor/booking/vendor_assigncabdriver", 1);
                        }
                    }
                }catch (Exception e){GLogger.error(e);}
            }

        });
    }

    /**
     * The id is stored in new_vhc_id and AppData.cabid before anything that can throw, so the
     * choice is kept even when the flag or count lookup fails.
     */
    private void updateCabInfo(long id, int pos){
        new_vhc_id = String.valueOf(id);
        AppData.cabid = new_vhc_id;
        try {

            // pos is the position in the cab adapter's list as the typed filter left it, so the
            // flag is read from the cab the vendor picked there.
            vvhc_digital_flag=((VehicleModel) automcomtv_cabs.getAdapter().getItem(pos)).getVvhc_digital_flag();

            Cursor c = typedtl.getvhc_mark_car_count(new_vhc_id);
            if (c != null) {
                try {
                    badcountCab = c.getString(0);
                } finally {
                    c.close();
                }
                // Parsed only after the cursor is closed; for example "2" shows the label and "0"
                // hides it.
                int i_count=Integer.parseInt(badcountCab);
                //cab mark count
                if(i_count>0){
                    txt_car.setVisibility(View.VISIBLE);
                }else{
                    txt_car.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {GLogger.error(e);
        }
    }

    /**
     * Expects the field to still hold the picked entry with the phone between parentheses when the
     * status response arrives, and records the driver id, name and phone, then the mark count.
     */
    private void updateDriverInfo(long id, int pos){
        String driver_name = automcomtv_driver.getText().toString().trim();
        if (driver_name != null) {
            driverid = String.valueOf(id);

            AppData.driverid = driverid;
            System.out.println("the driver id is "+ String.valueOf(id));
            // entry text is "name (phone)"
            str_driver = driver_name.split(Pattern.quote("("));
            String driver_phonenumber;
            int open = driver_name.indexOf('(');
            int close = driver_name.indexOf(')', open);
            driver_phonenumber = driver_name.substring(open + 1, close);

            driver_phonenumber = driver_phonenumber.trim();

            try {
                automcomtv_driver.setText(str_driver[0]);
                str_driver_name = str_driver[0];
                etcontact.setText(driver_phonenumber);

                // Same mark-count handling as the cab: a count above zero shows txt_driver, zero
                // hides it, and a failure is logged with the name and phone already set.
                Cursor c = driverdtl.get_driver_badmarkcount(driverid);
                if (c != null) {
                    try {
                        badcountDriver = c.getString(0);
                    } finally {
                        c.close();
                    }
                    int i_count_driver=Integer.parseInt(badcountDriver);
                    //driver mark count
                    if(i_count_driver>0){
                        txt_driver.setVisibility(View.VISIBLE);
                    }else{
                        txt_driver.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                GLogger.error(e);
            }
        }
    }
   //vendor/booking/vendor_assigncabdriver
    private void volleyRequest(final String _uri, int methodName){
        gDialog.showProgress("Loading...");
        String url=oHttpEIClient.getHostUrl(methodName,_uri);
        stringRequest=new StringRequest(methodName, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        gDialog.close();
                        if(response!=null){
                            try {
                                JSONObject obj=new JSONObject(response);
                                // Read as a string and compared ignoring case, so both a JSON
                                // boolean true and the text "true" count as success.
                                String status=obj.getString("success");
                                if(status.equalsIgnoreCase("true")){
                                    AppData.oBcbData.cleardata();
                                    Toast.makeText(AssignActivity.this,"Booking assigned successfully!",Toast.LENGTH_SHORT).show();
                                    Intent i1 = new Intent(AssignActivity.this, AcceptedActivity.class);
                                    i1.putExtra("assignedrq","assignedrq");

                                    startActivity(i1);
                                   finish();
                                }else{
                                    String str_error="";
                                    // An errors key is required here; if it is missing, getString
                                    // throws and the response falls to "Unknown Error". An object
                                    // such as {"driver_id":["x"],"vehicle_id":["y"]} becomes
                                    // "x\ny\n", one line per array entry.
                                    String errors=obj.getString("errors");
                                    if(errors!=null && !errors.equals("")){
                                        JSONObject obj_error=obj.getJSONObject("errors");
                                        Iterator<String> keys = obj_error.keys();
                                           while (keys.hasNext()) {
                                               String key = keys.next();
                                               JSONArray getjar = obj_error.getJSONArray(key);
                                               for(int z=0;z<getjar.length() ; z++) {
                                                   String getStrVal= String.valueOf(getjar.get(z));
                                                         str_error=str_error+getStrVal+"\n";
                                               }
                                           }
                                    }else{
                                        str_error="Error occured while assigning driver.";
                                    }
                                    new AlertDialog.Builder(AssignActivity.this)
                                            .setTitle("Alert!")
                                            .setMessage(str_error)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }catch (JSONException e){
                                Toast.makeText(AssignActivity.this,"Unknown Error",Toast.LENGTH_SHORT).show();
                                GLogger.error(e);
                            }

                        }else{
                            Toast.makeText(AssignActivity.this,"Error occurred while assigning driver",Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        gDialog.close();
                        // The suffix is whatever assign holds when the failure arrives, for
                        // example "VND-ASNA-NW1" after a submit.
                        ProgressDialogClass.getAlertErrorCode(AssignActivity.this,"Error","VND-ASNA-NW"+assign);
                    }
                }) {

            // Volley calls this when it builds the body, so it sends whatever was last stored in
            // the shared param store; every caller sets "data" right before queuing.
            protected Map<String, String> getParams() {
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        // Each call replaces the stringRequest and requestQueue fields; the queue comes from the
        // HTTP client using the vendor client's certificate.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Checks a picked cab with the server. The cab is recorded only when documents are uploaded,
     * both flags are present and the cab is allowed. Missing papers offer the edit screen, and the
     * CNG/rooftop dialog records the cab once its update succeeds.
     */
    private void volleyRequestCabStatus(final String uri, int methodName, long id, int pos ){
        gDialog.showProgress("Loading...");
        String url=oHttpEIClient.getHostUrl(methodName,uri);
        stringRequest=new StringRequest(methodName, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        gDialog.close();
                        if(response!=null){
                            try {
                                JSONObject obj=new JSONObject(response);
                                boolean status=obj.getBoolean("success");
                                if(status){
                                     boolean isDocumentUploaded = obj.getBoolean("isDocumentUploaded");
                                     if(isDocumentUploaded){
                                         String convetedVal = filterZeroValue(obj.getString("isCngFlag"));
                                         String convetedVal1 = filterZeroValue(obj.getString("isRooftopCarrier"));
                                         // On this path updateCabInfo does not run. It runs only
                                         // when both flags are present and isCabAllowed is
                                         // non-zero. The CNG/rooftop dialog records the cab id
                                         // once its update succeeds.
                                         if(convetedVal == null || convetedVal1 == null){
                                             customCngRooftopCode(AssignActivity.this,id+"",convetedVal,convetedVal1,automcomtv_cabs.getText().toString());
                                         }else{
                                             int isCabAllowed = obj.getInt("isCabAllowed");
                                             if(isCabAllowed!=0){
                                                 updateCabInfo(id, pos);
                                             }else {
                                                 // When the cab is not allowed, the server's
                                                 // cabInfo.msg is shown; the alert cannot be
                                                 // cancelled, and OK clears the cab field.
                                                 String msg = obj.getJSONObject("cabInfo").getString("msg");
                                                 new AlertDialog.Builder(AssignActivity.this)
                                                         .setTitle("Cab Not Allowed!")
                                                         .setMessage(msg)
                                                         .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                             public void onClick(DialogInterface dialog, int which) {
                                                                 dialog.dismiss();
                                                                 automcomtv_cabs.setText("");
                                                             }
                                                         })
                                                         .setCancelable(false)
                                                         .show();

                                             }
                                         }
                                     }else {
                                         // Checks the registration certificate before the
                                         // insurance, so only the first missing paper is reported
                                         // in each response.
                                         JSONObject doc = obj.getJSONObject("docs");
                                         if(doc.getInt("reg_certificate")==0){
                                             new AlertDialog.Builder(AssignActivity.this)
                                                     .setTitle("Document missing!")
                                                     .setMessage("Vehicle registration paper not uploaded please upload it.")
                                                     .setPositiveButton("Upload", new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int which) {
                                                             dialog.dismiss();
                                                             automcomtv_cabs.setText("");
                                                             // Opens the vehicle edit screen for this cab after
                                                             // clearing the field; this activity is not finished,
                                                             // so it stays underneath.
                                                             startActivity(new Intent(AssignActivity.this, EditVehicleActivityNew.class).putExtra("vhc_id",""+id));
                                                         }
                                                     })
                                                     .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int which) {
                                                             dialog.dismiss();
                                                             automcomtv_cabs.setText("");
                                                         }
                                                     }).show();
                                         }else if(doc.getInt("insurance")==0){
                                             new AlertDialog.Builder(AssignActivity.this)
                                                     .setTitle("Document missing!")
                                                     .setMessage("Vehicle insurance paper not uploaded please upload it.")
                                                     .setPositiveButton("Upload", new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int which) {
                                                             dialog.dismiss();
                                                             automcomtv_cabs.setText("");
                                                             startActivity(new Intent(AssignActivity.this, EditVehicleActivityNew.class).putExtra("vhc_id",""+id));
                                                         }
                                                     })
                                                     .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int which) {
                                                             dialog.dismiss();
                                                             automcomtv_cabs.setText("");
                                                         }
                                                     }).show();
                                         }else {
                                             // Reached when both papers are present although
                                             // isDocumentUploaded is false; the CNG/rooftop dialog
                                             // is shown whatever the flag values are.
                                             String convetedVal = filterZeroValue(obj.getString("isCngFlag"));
                                             String convetedVal1 = filterZeroValue(obj.getString("isRooftopCarrier"));
                                             customCngRooftopCode(AssignActivity.this,id+"",convetedVal,convetedVal1,automcomtv_cabs.getText().toString());
                                         }
                                     }
                                }else {
                                    Toast.makeText(AssignActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e){
                                GLogger.error(e);
                                Toast.makeText(AssignActivity.this,"Unknown Error",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(AssignActivity.this,"Error occurred while assigning driver",Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        gDialog.close();
                        ProgressDialogClass.getAlertErrorCode(AssignActivity.this,"Error","VND-ASNA-NW"+assign);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Checks a picked driver with the server, then calls updateDriverInfo unless the driving
     * licence front is missing. A missing police verification only shows a warning first.
     */
    private void volleyRequestDriverStatus(final String uri, int methodName, long id, int pos ){
        gDialog.showProgress("Loading...");
        String url=oHttpEIClient.getHostUrl(methodName,uri);
        stringRequest=new StringRequest(methodName, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        gDialog.close();
                        if(response!=null){
                            try {
                                Log.d("TAG","Response : "+response);
                                JSONObject obj=new JSONObject(response);
                                boolean status=obj.getBoolean("success");
                                if(status){
                                    boolean isDocumentUploaded = obj.getBoolean("isDocumentUploaded");
                                    if(isDocumentUploaded){
                                        Log.d("TAG","Document uploaded.");

                                        JSONObject doc = obj.getJSONObject("docs");
                                        // When documents are uploaded, both the docs and
                                        // police_verification objects must be present, or a
                                        // JSONException leads to "Unknown Error".
                                        JSONObject police_verification = obj.getJSONObject("police_verification");

                                        // The alert cannot be cancelled, so OK is the only way
                                        // out, and it still records the driver.
                                        if(police_verification.getInt("police_verification")==0){
                                            String msg = police_verification.getString("message");
                                            new AlertDialog.Builder(AssignActivity.this)
                                                    .setTitle("Document missing!")
                                                    .setMessage(msg)
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            updateDriverInfo(id, pos);
                                                        }
                                                    }).setCancelable(false)
                                                    .show();
                                        }else {
                                            updateDriverInfo(id, pos);
                                        }
                                    }else {
                                        // When documents are not uploaded, only the licence front
                                        // is checked; if it is present, the driver is recorded
                                        // without the police verification check.
                                        JSONObject doc = obj.getJSONObject("docs");
                                        if(doc.getInt("driver_licence_front")==0){
                                            new AlertDialog.Builder(AssignActivity.this)
                                                    .setTitle("Document failed!")
                                                    .setMessage("Driver licence not uploaded please upload it.")
                                                    .setPositiveButton("Upload", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            automcomtv_driver.setText("");
                                                            startActivity(new Intent(AssignActivity.this, EditDriverActivityNew.class).putExtra("drv_id",""+id));
                                                        }
                                                    })
                                                    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            automcomtv_driver.setText("");
                                                        }
                                                    }).show();
                                        }else {
                                            updateDriverInfo(id, pos);
                                        }
                                    }
                                }else {
                                    Toast.makeText(AssignActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e){
                                Toast.makeText(AssignActivity.this,"Unknown Error",Toast.LENGTH_SHORT).show();
                                GLogger.error(e);
                            }

                        }else{
                            Toast.makeText(AssignActivity.this,"Error occurred while assigning driver",Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        gDialog.close();
                        // Uses a fixed suffix instead of assign, which is also 2 whenever this
                        // request is sent from the driver pick.
                        ProgressDialogClass.getAlertErrorCode(AssignActivity.this,"Error","VND-ASNA-NW2");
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * The code of the last action, appended to network error codes: 1 submit, 2 driver status, 3
     * cab status, 4 CNG/rooftop update.
     */
    private int assign = 1;
    private StringRequest stringRequest=null;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient=null;
    /**
     * Holds the CNG/rooftop dialog so that a successful update in volleyRequestTrip can dismiss
     * it.
     */
    private Dialog dialog;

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
                //AutoCompleteTextView
                AutoCompleteDriverAdapter aa_autocompletetextview_driver =
                        new AutoCompleteDriverAdapter
                                (this, R.layout.activity_driver_assign,
                                        R.id.spin_item, driverlisthashmap);

                automcomtv_driver.setThreshold(1);

                automcomtv_driver.setAdapter(aa_autocompletetextview_driver);
                //Cabs
                AutoCompleteVehicleAdapter aa_autocompletetextview_cabs =
                        new AutoCompleteVehicleAdapter
                                (this,
                                        R.layout.activity_driver_assign,
                                        R.id.spin_item, cabslist);
                automcomtv_cabs.setThreshold(1);
                automcomtv_cabs.setAdapter(aa_autocompletetextview_cabs);
            } catch (Exception e) {GLogger.error(e);
            }
        }
    }


    /**
     * Shows a dialog that cannot be cancelled, prefilled from the server's CNG and rooftop flags.
     * Submitting posts the checkbox states through volleyRequestTrip, and the dialog's dismissal
     * records the cab id.
     */
    private void customCngRooftopCode(final Context cont, final String vhc_ids, final String is_cng, final String is_rooftop,final String carnum) {
        dialog = new Dialog(cont);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vehicle_cng_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        final CheckBox swh_btncng = (CheckBox) dialog.findViewById(R.id.swh_btncng);
        TextView TextvhcNumber = (TextView) dialog.findViewById(R.id.tv_titlevhcnumber);


        final CheckBox swh_btnrooftop = (CheckBox) dialog.findViewById(R.id.swh_btnrooftop);
        Button btn_submitdoc = (Button) dialog.findViewById(R.id.btn_submitdoc);
        final TextView Textrooftop = (TextView) dialog.findViewById(R.id.Textrooftop);
        final TextView Textcng = (TextView) dialog.findViewById(R.id.Textcng);

        TextvhcNumber.setText(carnum);

        // Only "1" checks the box; null or any other value leaves it unchecked with a red NO.
        if ("1".equals(is_cng)) {
            swh_btncng.setChecked(true);
            Textcng.setText("YES");
            Textcng.setTextColor(cont.getResources().getColor(R.color.green));
        } else {
            swh_btncng.setChecked(false);
            Textcng.setText("NO");
            Textcng.setTextColor(cont.getResources().getColor(R.color.red));
        }

        if ("1".equals(is_rooftop)) {
            swh_btnrooftop.setChecked(true);
            Textrooftop.setText("YES");
            Textrooftop.setTextColor(cont.getResources().getColor(R.color.green));
        } else {
            swh_btnrooftop.setChecked(false);
            Textrooftop.setText("NO");
            Textrooftop.setTextColor(cont.getResources().getColor(R.color.red));
        }

        // A CheckBox has already toggled itself when onClick runs, so the listener only brings the
        // YES/NO label and its colour in line with the new state.
        swh_btncng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swh_btncng.isChecked()) {
                    Textcng.setText("YES");
                    swh_btncng.setChecked(true);
                    Textcng.setTextColor(cont.getResources().getColor(R.color.green));
                } else {
                    Textcng.setText("NO");
                    swh_btncng.setChecked(false);
                    Textcng.setTextColor(cont.getResources().getColor(R.color.red));
                }
            }
        });


      swh_btnrooftop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swh_btnrooftop.isChecked()){
                    Textrooftop.setText("YES");
                    swh_btnrooftop.setChecked(true);
                    Textrooftop.setTextColor(cont.getResources().getColor(R.color.green));
                }else {
                    Textrooftop.setText("NO");
                    swh_btnrooftop.setChecked(false);
                    Textrooftop.setTextColor(cont.getResources().getColor(R.color.red));
                }
            }
        });
       btn_submitdoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // When offline, nothing is sent, and the dialog stays open because it cannot
                    // be cancelled.
                    if (oHttpVendorClient.isConnected()) {
                         oHttpEIClient = oHttpVendorClient.getHttpInstance();
                        JSONObject jsonObject=new JSONObject();
                        assign=4;
                        try {
                            jsonObject.put("vhc_id", vhc_ids);
                            // Checked boxes are sent as 1 and unchecked boxes as 0.
                            jsonObject.put("vhc_has_cng_carrier", swh_btncng.isChecked() ? 1 : 0);
                            jsonObject.put("vhc_has_rooftop_carrier", swh_btnrooftop.isChecked() ? 1 : 0);
                            oHttpVendorClient.setParam("data",jsonObject.toString());
                            volleyRequestTrip("vendor/vehicle/updateCngRooftopFlag", 1);
                        } catch (JSONException e) {GLogger.error(e);}

                    }

            }
        });
        // Dismissal is the only point where this path records the cab, and the only dismiss call
        // is on a successful update.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                new_vhc_id = vhc_ids;
                AppData.cabid = new_vhc_id;
            }
        });
        dialog.show();
    }

    /**
     * Sends the CNG/rooftop update and dismisses the dialog on success; on failure the server
     * messages are joined and shown as a long Toast.
     */
    private void volleyRequestTrip(final String uri, int methodName){
    gDialog.showProgress("Loading...");
    String url=oHttpEIClient.getHostUrl(methodName,uri);
    stringRequest=new StringRequest(methodName, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    gDialog.close();
                    try {
                       if(response!=null) {
                           try {
                               JSONObject obj = new JSONObject(response);
                               String status = obj.getString("success");
                               // The errors key is read before success is checked, so it must be
                               // present even on success; without it getString throws and the
                               // dialog stays open after "Unknown Error".
                               String errors = obj.getString("errors");
                               if (status.equalsIgnoreCase("true")) {
                                // Success closes the dialog, and its dismiss listener records the
                                // cab id.
                                dialog.dismiss();
                               } else {
                                   String str_error = "";
                                   if (errors != null && !errors.equals("")) {
                                       JSONObject obj_error = obj.getJSONObject("errors");
                                       Iterator<String> keys = obj_error.keys();
                                       while (keys.hasNext()) {
                                           String key = keys.next();
                                           JSONArray getjar = obj_error.getJSONArray(key);
                                           for (int z = 0; z < getjar.length(); z++) {
                                               String getStrVal = String.valueOf(getjar.get(z));
                                               str_error = str_error + getStrVal + "\n";
                                           }
                                       }
                                   } else {
                                       str_error = "Error occured while unassigning.";
                                   }
                                   Toast.makeText(AssignActivity.this, str_error, Toast.LENGTH_LONG).show();
                               }
                           } catch (JSONException e) {
                               Toast.makeText(AssignActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                               GLogger.error(e);
                           }
                       }else{
                           Toast.makeText(AssignActivity.this,"Error occurred while unassigning.",Toast.LENGTH_SHORT).show();
                       }
                    }catch (Exception e){GLogger.error(e);

                    }

                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    gDialog.close();
                    if(AssignActivity.this!=null){
                        ProgressDialogClass.getAlertErrorCode(AssignActivity.this,"Error","VND-ASNA-NW"+assign);
                    }
                }
            }) {

        protected Map<String, String> getParams() {
            return  oHttpVendorClient.getParam();
        }

        @Override
        public Map<String, String> getHeaders() {
            return oHttpVendorClient.getHeader();
        }
    };
    requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), url);
    // This request uses 5000 where the other requests in this class pass 50000.
    stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
    requestQueue.add(stringRequest);
}

}
