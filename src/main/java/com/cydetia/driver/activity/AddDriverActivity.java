/*
 * A screen for entering a new driver's name, email, contact number, driving license and Aadhaar
 * number, which checks the input and sends it as a JSON string to an AddDriver task. onCreate
 * builds the views inside a menu drawer through initializeView, then reads the intent extras to
 * set the booking id and add_driver value that go to the task, and to choose between showing the
 * menu button or a back arrow. The submit button runs isValid first and builds the payload only
 * when it passes. Back navigation uses the same extras to pick which screen to open next.
 */
package com.cydetia.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.activity.booking.assigned.driver.AssignActivity;
import com.cydetia.activity.user.FirstApprovalActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.asyncTask.AddDriver;
import com.cydetia.driver.DTL.DriverDTL;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDriverActivity extends BaseActivity {

    /**
     * bkg_id and add_driver are passed straight to AddDriver and stay null when the intent lacks
     * their keys.
     */
    private String add_cab, add_driver, bkg_vendor_id, bkg_id;

    EditText etDriverName, etEmail, etcontact, etaadhar_no, etdrv_license;

    Button btnSubmit;

    VolleyVendorClient oHttpVendorClient = null;

    /**
     * Reset to true at the start of every isValid call, so it only reflects the most recent check.
     */
    boolean isValidationSuccess;
    boolean isdraweropen = false;

    String strValidationMessage = "", drivername, driveremail, drivercontact;
    ImageView iv_back;
    TextView header_tv_title;

    DriverDTL driverdtl;

    /**
     * The layout is set on the drawer, not on the activity, and the lookups come after it so they
     * find the drawer's content views. menubar and mMenuDrawer are inherited fields.
     */
    private void initializeView() {

        mMenuDrawer = MenuDrawer.attach(this);
        mMenuDrawer.setContentView(R.layout.activity_addnew_driver);
        mMenuDrawer.setMenuView(R.layout.activity_menu);
        this.menubar = (ImageButton) this.findViewById(R.id.menubar_button);
        this.iv_back = (ImageView) this.findViewById(R.id.menubar_button_back);
        etDriverName = (EditText) findViewById(R.id.etDriverName);
        header_tv_title = (TextView) this.findViewById(R.id.header_tv_title);
        header_tv_title.setVisibility(View.VISIBLE);
        header_tv_title.setText(" Add Driver ");
        etEmail = (EditText) findViewById(R.id.etEmail);
        etcontact = (EditText) findViewById(R.id.etcontact);
        etdrv_license = (EditText) findViewById(R.id.etdrv_license);
        etaadhar_no = (EditText) findViewById(R.id.etaadhar_no);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        oHttpVendorClient = new VolleyVendorClient(this);

    }

    /**
     * Every check runs rather than stopping at the first failure, so each bad field shows its own
     * error. Focus ends on the last failing field checked: with name and contact both empty, both
     * show errors and focus lands on contact. The Aadhaar field is never checked and its error is
     * never cleared.
     */
    private boolean isValid() {

        isValidationSuccess = true;
        etDriverName.setError(null);
        etEmail.setError(null);
        etcontact.setError(null);
        etdrv_license.setError(null);
        if (etDriverName.getText().toString().equals("")) {
            isValidationSuccess = false;
            etDriverName.requestFocus();
            etDriverName.setError("Please provide driver name");
        }
        if (etdrv_license.getText().toString().equals("")) {
            isValidationSuccess = false;
            etdrv_license.requestFocus();
            etdrv_license.setError("Please provide driving license!");
        }
        if (etcontact.getText().toString().equals("")) {
            isValidationSuccess = false;
            etcontact.requestFocus();
            etcontact.setError("Please provide contact number");
        } else if (etcontact.getText().toString().length() < 10) {
            isValidationSuccess = false;
            etcontact.requestFocus();
            etcontact.setError("Contact number can not be less than 10 digits.");
        }

        // Email is optional: a blank or all-space entry skips the format check.
        if (!etEmail.getText().toString().trim().equals("")) {
            if (!isValidEmail(etEmail.getText().toString().trim())) {
                isValidationSuccess = false;
                etEmail.requestFocus();
                etEmail.setError("Please provide a valid email address");
            }
        }

        return isValidationSuccess;
    }


    public boolean isValidEmail(String email) {
        boolean isValid = false;

        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches()) {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("approve_first_flag")) {
            startActivity(new Intent(AddDriverActivity.this,
                    FirstApprovalActivity.class));
            finish();
        } else if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("add_driver")) {
            add_driver = getIntent().getExtras().getString("add_driver");
            startActivity(new Intent(AddDriverActivity.this,HomeActivity.class));
            AddDriverActivity.this.finish();
        } else {
            startActivity(new Intent(AddDriverActivity.this,
                    AssignActivity.class));
            AddDriverActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.getSupportActionBar().hide();
        initializeView();
        // In this branch bkg_id stays null, initBase is not called, and the menu and back views
        // keep their layout state.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("approve_first_flag")) {
            add_driver = getIntent().getExtras().getString("add_driver");
        } else {
            if (getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("bkg_id")) {

                Bundle extras = getIntent().getExtras();
                bkg_vendor_id = String.valueOf((new SessionManager(this).getVnd_id()));
                bkg_id = extras.getString("bkg_id");
                menubar.setVisibility(View.INVISIBLE);
                iv_back.setVisibility(View.VISIBLE);
                menubar.setBackground(getResources().getDrawable(
                        R.drawable.left_arrow));
            }
            // This check is separate from the bkg_id one. When both keys are present it runs
            // second and leaves the menu button visible and the back arrow hidden.
            if (getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("add_driver")) {
                Bundle extras = getIntent().getExtras();
                bkg_vendor_id = String.valueOf((new SessionManager(this).getVnd_id()));
                add_driver = extras.getString("add_driver");
                menubar.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.INVISIBLE);
                initBase(AddDriverActivity.this);
            }
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Name, email and contact are sent exactly as typed, without trimming, even
                    // though the email was checked in trimmed form.
                    if (isValid()) {

                        drivername = etDriverName.getText().toString();
                        driveremail = etEmail.getText().toString();
                        drivercontact = etcontact.getText().toString();
                        JSONObject ojson = new JSONObject();
                        try {
                            ojson.put("drv_name", drivername);
                            ojson.put("drv_email", driveremail);
                            // The country code is fixed and not taken from the form.
                            ojson.put("drv_country_code", "91");
                            ojson.put("drv_phone", drivercontact);
                            ojson.put("drv_lic_number", etdrv_license.getText().toString());
                            ojson.put("drv_aadhaar_number", etaadhar_no.getText().toString());


                            String json = ojson.toString();
                            // When there is no connection nothing is sent, and this handler gives
                            // the user no message.
                            if (oHttpVendorClient.isConnected()) {
                                // The activity, 0, the booking id and the add_driver value go to
                                // the constructor; the JSON text is the execute argument.
                                new AddDriver(AddDriverActivity.this, 0,
                                        bkg_id, add_driver).execute(json);
                            }
                        } catch (JSONException e) {
                            GLogger.error(e);
                        }
                    }
                } catch (
                        Exception e
                        )

                {
                    GLogger.error(e);
                }

            }
        });

        // Runs on every touch event the button receives and returns true to consume it, so the
        // drawer opens on press.
        menubar.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch (View view, MotionEvent motionEvent)
                    {
                        mMenuDrawer.openMenu();
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // Hides the keyboard from the currently focused view; any exception
                            // here is logged and the menu stays open.
                            imm.hideSoftInputFromWindow((getCurrentFocus() == null ? null : getCurrentFocus()).getWindowToken(), 0);


                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                        return true;
                    }
                });

        // Always returns to AssignActivity with a slide animation, unlike onBackPressed, which
        // decides from the extras.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AddDriverActivity.this,
                        AssignActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                AddDriverActivity.this.finish();
            }

        });

    }
}
