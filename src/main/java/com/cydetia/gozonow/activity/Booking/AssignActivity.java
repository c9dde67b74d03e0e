/*
 * Collects a cab, a driver, a contact number, a bid amount and an arrival time for one trip, then
 * sends them as an assignment request. Cab and driver are picked in other screens started for a
 * result, and onActivityResult stores the returned objects and fills the labels. The arrival time
 * comes from a radio-button dialog built from minList. Submit validates the inputs in a fixed
 * order and builds an AssignBooking. It hands that to AssignController along with the callback
 * name "handleAssignResponse". That method closes the spinner and parses the reply: success shows
 * the message and finishes, otherwise an error dialog appears and the screen stays open.
 */
package com.cydetia.gozonow.activity.Booking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.BaseActivity;
import com.cydetia.controller.booking.AssignController;
import com.cydetia.driver.activity.BookingAllocationDriverlistActivity;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vehicle.activity.CabListActivity;
import com.cydetia.vendor.R;

import gozo.com.booking.AssignBooking;
import gozo.com.booking.Booking;
import gozo.com.cab.Cab;
import gozo.com.common.Phone;
import gozo.com.driver.Driver;
import gozo.com.util.DataParser;

import java.util.ArrayList;

public class AssignActivity extends BaseActivity {
    private TextView auto_select_cab,auto_select_driver;
    TextView etcontact;
    Button btnSubmit;
    LinearLayout btn_decline_gnow;
    LinearLayout lldestinationnote;
    EditText etAmount;

    /**
     * Arrival choices as minute strings, filled once in onCreate; each entry becomes one radio
     * label and that radio's id in dialog_min.
     */
    ArrayList<String> minList= new ArrayList<>();

    TextView tvmin;
    /**
     * Stays 0 unless the intent extras carry "tripId"; it is forwarded to both picker screens and
     * put into the request.
     */
    private int tripId;
    private int minutes,comingMin;
    /**
     * Last radio pick as text, or null when nothing was checked since the minutes field was last
     * tapped; the dialog's Yes button falls back to comingMin when it is null.
     */
    private String minute;
    private VolleyVendorClient oHttpVendorClient;

    /**
     * Set only from a picker result; submit refuses to send while either of these is null, and
     * only their ids go into the request.
     */
    Cab selectedCab;
    Driver selectedDriver;

    /**
     * These codes tell the two picker results apart in onActivityResult.
     */
    public static final int SELECT_CAR_REQ_CODE = 4001;
    public static final int SELECT_DRIVER_REQ_CODE = 5001;
    /**
     * Extra keys the picker screens must use for the object they return.
     */
    public static final String SELECTED_CAB = "selectedCab";
    public static final String SELECTED_DRIVER = "selectedDriver";

    final String[] min = {null};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLogger.init(this);
        setContentView(R.layout.gnow_assign_layout);
        initializeView();

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("tripId")) {
                tripId = getIntent().getExtras().getInt("tripId");
            }
        }

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("minutes")) {
                minutes = getIntent().getExtras().getInt("minutes");
            }
        }


        // Default arrival time; it also decides which radio starts checked and what is sent when
        // no time was confirmed.
        comingMin = 20;

        // With comingMin 20, j starts at 5 and grows by 15 over five passes, giving 5, 20, 35, 50
        // and 65; the j > 0 test only drops values when comingMin is 15 or less.
        int j=comingMin-15;
        for(int i=0 ;i<5;i++)
        {
            if(j >0)
                minList.add(String.valueOf(j));
            j=j+15;

        }
        Log.e("arraylist",""+minList.size());

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (cab label, driver label, cab object, driver object,
                // amount), and the first one that fails shows its toast and stops the submit.
                if (auto_select_cab.getText().toString().equals("")) {
                    Toast.makeText(AssignActivity.this, getResources().getString(R.string.warn_blnk_car), Toast.LENGTH_SHORT).show();
                } else if (auto_select_driver.getText().toString().equals("")) {
                    Toast.makeText(AssignActivity.this, getResources().getString(R.string.warn_blnk_drv), Toast.LENGTH_SHORT).show();
                } else if (selectedCab == null) {
                    Toast.makeText(AssignActivity.this, "Choose Car", Toast.LENGTH_SHORT).show();
                } else if (selectedDriver == null) {
                    Toast.makeText(AssignActivity.this, "Choose Driver", Toast.LENGTH_SHORT).show();
                } else if (etAmount.getText().toString().equals("")) {
                    Toast.makeText(AssignActivity.this, getResources().getString(R.string.enter_your_preferred_amount), Toast.LENGTH_SHORT).show();
                } else {
                    // Offline, only a toast is shown and no request or spinner is started.
                    if (oHttpVendorClient.isConnected()) {
                        AssignBooking oBooking = new AssignBooking();
                        oBooking.setTripId(tripId);

                        // Fresh Cab and Driver objects carry just the picked ids, so no other
                        // picked field goes into the request.
                        Cab oCab = new Cab();
                        oCab.setId(selectedCab.getId());
                        Driver oDriver = new Driver();
                        oDriver.setId(selectedDriver.getId());

                        Phone oPhone = new Phone();
                        // The country code is fixed at 91, and the number is whatever the contact
                        // field holds, usually the picked driver's primary contact.
                        oPhone.setCode(91);
                        oPhone.setNumber(etcontact.getText().toString().trim());
                        oDriver.setPrimaryContact(oPhone);

                        oBooking.setDriver(oDriver);
                        oBooking.setCab(oCab);
                        // parseInt needs whole-number text such as "450"; the field is only
                        // checked for being empty, and other text makes this line throw.
                        oBooking.setBidAmount(Integer.parseInt(etAmount.getText().toString().trim()));
                        // Without a confirmed pick the default comingMin is sent.
                        oBooking.setReachingAfterMinutes(tvmin.getText().toString().trim().equals("") ? comingMin : Integer.parseInt(tvmin.getText().toString().trim()));

                        Log.e("data", new Gson().toJson(oBooking).toString());
                        // The callback is named as a string, so it has to keep matching the public
                        // handleAssignResponse method below.
                        AssignController oAssignController = AssignController.getInstance(AssignActivity.this, AssignController.class);
                        oAssignController.assignBookingControllerRequest(AssignActivity.this, "handleAssignResponse", oBooking);

                        // The spinner opens after the request is issued and is closed in
                        // handleAssignResponse.
                        ProgressDialogClass.DialogShow_Spin(AssignActivity.this, "Loading...");
                    } else {
                        Toast.makeText(AssignActivity.this, R.string.netwok_check, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }




    private void initializeView() {
        oHttpVendorClient = new VolleyVendorClient(this);
        auto_select_cab = (TextView) findViewById(R.id.auto_select_car);
        etcontact=(TextView)findViewById(R.id.etcontact);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvmin=(TextView)findViewById(R.id.tvmin);
        btnSubmit = (Button) findViewById(R.id.btnSubmit_assigngnow);
        // Both pickers receive tripId and return through onActivityResult under their own request
        // code.
        auto_select_cab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssignActivity.this, CabListActivity.class);
                intent.putExtra("tripId", tripId);
                startActivityForResult(intent, SELECT_CAR_REQ_CODE);
            }
        });
        auto_select_driver = (TextView) findViewById(R.id.auto_select_driver);
        auto_select_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssignActivity.this, BookingAllocationDriverlistActivity.class);
                intent.putExtra("tripId", tripId);
                startActivityForResult(intent, SELECT_DRIVER_REQ_CODE);
            }
        });

        tvmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the minutes field clears any earlier pick first, so minute is null until
                // a radio is checked again in the new dialog.
                if (!tvmin.getText().toString().equalsIgnoreCase("")) {
                    tvmin.setText("");
                    min[0] = "";
                    minute=null;
                }
                dialog_min(minList);
            }


        });
    }
    /**
     * Builds one radio per list entry, using the minute value as the radio id; for example "35"
     * becomes id 35 labelled "within 35 minutes", and the entry equal to comingMin ("20") starts
     * checked.
     */
    private void dialog_min(ArrayList<String> minList) {
        final Dialog myDialog = new Dialog(AssignActivity.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_dialog_min);

        RadioGroup rg = (RadioGroup) myDialog.findViewById(R.id.rg_min);
        if (minList.size() > 0) {
            for (int i = 0; i < minList.size(); i++) {

                RadioButton rb = new RadioButton(AssignActivity.this); // dynamically creating RadioButton and adding to RadioGroup.

                rb.setText("within " + minList.get(i) + " minutes");
                rb.setId(Integer.parseInt(minList.get(i)));
                // The radio is checked before the change listener is attached, so this
                // preselection never sets minute; pressing Yes with no other pick still writes
                // comingMin.
                if(minList.get(i).equalsIgnoreCase(String.valueOf(comingMin)))
                    rb.setChecked(true);

                rg.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            }
        }



        // Finds the child whose id matches the checked id and stores that id as text in minute,
        // for example "50".
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {

                    RadioButton btn = (RadioButton) group.getChildAt(i);
                    if (btn.getId() == checkedId) {
                        min[0] = "" + btn.getId();
                        minute = min[0];
                    }
                }
            }
        });
        Button btnNo = (Button) myDialog.findViewById(R.id.btnNo);
        Button btnYes = (Button) myDialog.findViewById(R.id.btnYes);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        // Yes writes the chosen minutes, or comingMin when none was picked, into tvmin; submit
        // later parses that text as the arrival time.
        btnYes.setOnClickListener(new View.OnClickListener() {
            private String bcb_id_forcancel, msg;

            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                if(minute!=null)
                {
                    tvmin.setText(minute);
                }
                else
                    tvmin.setText(comingMin+"");
            }
        });
        myDialog.show();

    }
    /**
     * resultCode is not checked: any returned intent that carries the expected extra is used. Any
     * exception while reading it is logged, and fields already set stay as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null) {
                if (requestCode == SELECT_CAR_REQ_CODE) {
                    if (data.hasExtra(SELECTED_CAB)) {
                        selectedCab = (Cab) data.getSerializableExtra(SELECTED_CAB);
                        // The label reads as number then model in brackets; its text is what the
                        // first submit check looks at.
                        auto_select_cab.setText(selectedCab.getNumber() + " ( " + selectedCab.getModel() + " )");
                    }
                } else if (requestCode == SELECT_DRIVER_REQ_CODE) {
                    if (data.hasExtra(SELECTED_DRIVER)) {
                        selectedDriver = (Driver) data.getSerializableExtra(SELECTED_DRIVER);
                        if(!etcontact.getText().toString().equalsIgnoreCase(""))
                        {
                            etcontact.setText("");
                        }
                        auto_select_driver.setText(selectedDriver.getName());
                        // Every driver pick overwrites the contact field with that driver's
                        // primary number, replacing any manual edit.
                        etcontact.setText(selectedDriver.getPrimaryContact().getNumber());
                    }
                }

            }
        } catch(Exception e) {
            GLogger.error(e);
        }
    }
    /**
     * Invoked with the raw response text once the assign request completes.
     */
    public void handleAssignResponse (String output) {
        ProgressDialogClass.DialogEnd();
        Log.e("Response", output);
        processFinish(output);
    }
    private void processFinish (String output) {
        Gson gson = new Gson();
        // The response is parsed as DataParser<Booking>. On success it shows the message and
        // finishes; on failure it shows the server errors and keeps the form for another try.
        DataParser<Booking> oBookingParser = gson.fromJson(output,new TypeToken<DataParser<Booking>>(){}.getType());
        if (oBookingParser.isSuccess()) {
            Toast.makeText(AssignActivity.this, oBookingParser.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ProgressDialogClass.getErrors(AssignActivity.this, "Errors!", oBookingParser.getErrors());
        }
    }
}
