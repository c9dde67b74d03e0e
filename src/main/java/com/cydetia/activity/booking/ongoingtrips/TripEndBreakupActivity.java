/*
 * Collects end-of-trip charges for a booking in two steps on one screen. Booking identifiers and
 * the extra-km rate arrive as intent extras in onCreate. The proceed button sends the entered
 * extra km, parking, toll and state tax to a calculation endpoint through volleyRequest. Its
 * success handler stores the server's breakup in fields, fills the read-only report views and
 * swaps the fare form for the completion report. The submit button then sends those values plus
 * the amount the vendor collected through volleyRequestComplete, whose success opens
 * VoucherUploadActivity and closes this screen; both requests share the client's parameter map,
 * oHttpEIClient and the stringRequest field.
 */
package com.cydetia.activity.booking.ongoingtrips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TripEndBreakupActivity extends Activity {


    /**
     * Created once in onCreate and kept for the activity's life, so a parameter set by one click
     * stays in its map until a later click overwrites it.
     */
    private VolleyVendorClient oHttpGozoClient;
    private RequestQueue requestQueue = null;
    /**
     * Null until the first click that passes the connectivity check. Each click handler assigns it
     * just before calling a request method, which reads it for the host URL and the request queue.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Reassigned by each request method, so only the most recently built request is held here.
     */
    private StringRequest stringRequest;
    /**
     * bkg_id, bcb_id and the rate start from intent extras. bkg_id, bcb_id and the charge strings
     * are overwritten by a successful calculation response.
     */
    String bkg_id, bcb_id, bkg_extra_km, bkg_parking_charge, bkg_extra_charge, bkg_extra_toll_tax, bkg_rate_per_km_extra;
    /**
     * Filled only by the calculation response, so it stays null if submit succeeds before any
     * successful calculation.
     */
    String bkg_extra_state_tax, bkg_due_amount, duty_slip_required;
    private EditText etbkg_extra_KM, etbkg_parking_charge, etbkg_state, etbkg_toll, ettotavndamount;
    TextView tvExrtKM, tv_headerbkgid, tvExKM, tvbkg_extra_KM, tvbkg_parking_charge, tvbkg_toll, tvbkg_state, tvtotavndamount, tvbkg_extra_charge;
    private EditText etamountReceived;
    /**
     * The fare form is shown first; the completion report replaces it after a successful
     * calculation.
     */
    LinearLayout ll_tripend_fare, ll_trip_completionreport;
    Button btn_proceed, btn_submit;
    /**
     * Used only for the header text; requests send bkg_id instead.
     */
    private String booking_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_complete_layout);


        // Must run after setContentView and before the extras are read, because the header and
        // extra-km labels are set from those extras.
        initializeview();

        oHttpGozoClient = new VolleyVendorClient(this);
        GLogger.init(this);
        // Each extra is optional, and a missing key leaves its field null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("booking_id")) {
            booking_id = getIntent().getExtras().getString("booking_id");
            tv_headerbkgid.setText("Booking ID: " + booking_id);
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bkg_id")) {
            bkg_id = getIntent().getExtras().getString("bkg_id");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bcb_id")) {
            bcb_id = getIntent().getExtras().getString("bcb_id");
        }
        // For example, a rate of "12" gives the label "Extra KM (Rs. 12/KM)".
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bkg_rate_per_km_extra")) {
            bkg_rate_per_km_extra = getIntent().getExtras().getString("bkg_rate_per_km_extra");
            tvExrtKM.setText("Extra KM (Rs. " + bkg_rate_per_km_extra + "/KM)");
        }
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the calculation payload, sending "0" for any blank charge input so every
                // key is present. For example, extra km "25" with parking left empty gives
                // bkg_extra_total_km "25" and bkg_parking_charge "0". A null bkg_id or bcb_id is
                // left out, since JSONObject.put with a null value removes the key.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bkg_id", bkg_id);
                    jsonObject.put("bcb_id", bcb_id);

                    if (!etbkg_parking_charge.getText().toString().equalsIgnoreCase("")) {
                        jsonObject.put("bkg_parking_charge", etbkg_parking_charge.getText().toString());
                    } else {
                        jsonObject.put("bkg_parking_charge", "0");
                    }
                    if (!etbkg_toll.getText().toString().equalsIgnoreCase("")) {
                        jsonObject.put("bkg_extra_toll_tax", etbkg_toll.getText().toString());
                    } else {
                        jsonObject.put("bkg_extra_toll_tax", "0");

                    }

                    // The rate comes from the intent rather than the form, and a null or empty
                    // rate is sent as "0".
                    if (bkg_rate_per_km_extra != null && !bkg_rate_per_km_extra.equalsIgnoreCase("")) {
                        jsonObject.put("bkg_rate_per_km_extra", bkg_rate_per_km_extra);
                    } else {
                        jsonObject.put("bkg_rate_per_km_extra", "0");
                    }
                    if (!etbkg_state.getText().toString().equalsIgnoreCase("")) {
                        jsonObject.put("bkg_extra_state_tax", etbkg_state.getText().toString());
                    } else {
                        jsonObject.put("bkg_extra_state_tax", "0");
                    }
                    if (!etbkg_extra_KM.getText().toString().equalsIgnoreCase("")) {

                        jsonObject.put("bkg_extra_total_km", etbkg_extra_KM.getText().toString());
                    } else {
                        jsonObject.put("bkg_extra_total_km", "0");
                    }

                    // The whole object travels as one form parameter named data, which the
                    // request's getParams returns from the client's map.
                    String data = jsonObject.toString();
                    // When offline nothing is sent and no message is shown.
                    if (oHttpGozoClient.isConnected()) {
                        // Must be assigned before volleyRequest, which reads oHttpEIClient for the
                        // URL and the queue.
                        oHttpEIClient = oHttpGozoClient.getHttpInstance();
                        oHttpGozoClient.setParam("data", data);
                        volleyRequest("vendor/booking/trip_details_calculation", Request.Method.POST);
                    }
                } catch (Exception e) {
                    // Any exception while building the payload is logged, and no request is sent.
                    GLogger.error(e);
                    GLogger.error(e);

                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {

                    JSONObject jsonObject1 = new JSONObject();
                    // An empty received amount sends nothing; instead the field gets focus and an
                    // inline error.
                    if (!etamountReceived.getText().toString().equalsIgnoreCase("")) {
                        jsonObject1.put("bkg_id", bkg_id);
                        jsonObject1.put("bcb_id", bcb_id);
                        // The value sent is the bkg_extra_charge field, while the emptiness test
                        // reads its report view. After a successful calculation both hold the same
                        // text; before one, the view is empty and "0" is sent.
                        if (!tvbkg_extra_charge.getText().toString().equalsIgnoreCase("")) {
                            jsonObject1.put("bkg_extra_charge", bkg_extra_charge);
                        } else {
                            jsonObject1.put("bkg_extra_charge", "0");
                        }
                        // Parking, toll and state tax are read from the report views, which show
                        // the server-calculated values rather than the user's form entries.
                        if (!tvbkg_parking_charge.getText().toString().equalsIgnoreCase("")) {
                            jsonObject1.put("bkg_parking_charge", tvbkg_parking_charge.getText().toString());
                        } else {
                            jsonObject1.put("bkg_parking_charge", "0");
                        }
                        if (!tvbkg_toll.getText().toString().equalsIgnoreCase("")) {
                            jsonObject1.put("bkg_extra_toll_tax", tvbkg_toll.getText().toString());
                        } else {
                            jsonObject1.put("bkg_extra_toll_tax", "0");

                        }
                        if (!tvbkg_state.getText().toString().equalsIgnoreCase("")) {
                            jsonObject1.put("bkg_extra_state_tax", tvbkg_state.getText().toString());
                        } else {
                            jsonObject1.put("bkg_extra_state_tax", "0");
                        }
                        // Extra km is the exception: it is taken from the editable fare field, not
                        // the report view.
                        if (!etbkg_extra_KM.getText().toString().equalsIgnoreCase("")) {

                            jsonObject1.put("bkg_extra_total_km", etbkg_extra_KM.getText().toString());
                        } else {
                            jsonObject1.put("bkg_extra_total_km", "0");
                        }


                        // Sent exactly as typed, with no numeric check.
                        jsonObject1.put("bkg_vendor_actual_collected", etamountReceived.getText().toString());

                        String data = jsonObject1.toString();
                        if (oHttpGozoClient.isConnected()) {
                            oHttpEIClient = oHttpGozoClient.getHttpInstance();
                            oHttpGozoClient.setParam("data", data);
                            // bkg_id is passed in so the success handler can forward it to the
                            // voucher screen.
                            volleyRequestComplete("vendor/booking/vendor_extra_request", Request.Method.POST, bkg_id);
                        }
                    } else {
                        etamountReceived.requestFocus();
                        etamountReceived.setError("Enter total received amont");
                    }
                } catch (Exception e) {
                    GLogger.error(e);

                }
            }
        });


    }

    /**
     * Shows a spinner and posts the client's current parameter map to _uri. On a true success flag
     * it opens VoucherUploadActivity and finishes this activity; otherwise it shows the server's
     * error or a generic toast. Requires oHttpEIClient to be set and the data parameter to be
     * already on the client.
     */
    private void volleyRequestComplete(final String _uri, int method, final String bkg_id) {

        ProgressDialogClass.DialogShow_Spin(TripEndBreakupActivity.this, "Loading...");

        String _url = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, _url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The spinner is dismissed before parsing, so a malformed body still
                            // leaves no dialog on screen.
                            ProgressDialogClass.DialogEnd();
                            JSONObject objResponse = new JSONObject(response);
                            // getString coerces a boolean true to "true", and the case-insensitive
                            // compare also accepts "TRUE". A missing success key throws and is
                            // caught by the outer handler as "Error occured ".
                            String success = objResponse.getString("success");

                            try {
                                if (success.equalsIgnoreCase("true")) {

                                    if (bkg_id != null) {
                                        // isDutySlipRequired is true only when duty_slip_required
                                        // equals "1", so a null value gives false. trip_type is
                                        // copied from this activity's own intent.
                                        startActivity(new Intent(TripEndBreakupActivity.this, VoucherUploadActivity.class)
                                                .putExtra("bkg_id", bkg_id).putExtra("isDutySlipRequired", "1".equals(duty_slip_required))
                                                .putExtra("isDuringMarkComplete", true)
                                                .putExtra("trip_bcb_id", bcb_id).putExtra("trip_type", getIntent().getStringExtra("trip_type")));

                                        // Finishing means Back from the voucher screen does not
                                        // return to this form.
                                        finish();
                                    } else {
                                        Toast.makeText(TripEndBreakupActivity.this, "Something went wrong, Please try again!", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    // A missing error key throws here, and the inner catch shows
                                    // "Unknown Error" instead.
                                    String error = objResponse.getString("error");
                                    if (error == null || error.isEmpty()) {
                                        error = "Error occured ";
                                    }
                                    Toast.makeText(TripEndBreakupActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(TripEndBreakupActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            ProgressDialogClass.DialogEnd();
                            Toast.makeText(TripEndBreakupActivity.this, "Error occured ", Toast.LENGTH_SHORT).show();


                        } catch (Exception e) {
                            ProgressDialogClass.DialogEnd();
                            Toast.makeText(TripEndBreakupActivity.this, "Error occured ", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        // Network or HTTP failures remaining after the retry policy show the
                        // volleyMsg string resource.
                        Toast.makeText(TripEndBreakupActivity.this, R.string.volleyMsg, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Read when the request is sent, so it carries whatever the shared client map
                // holds at that moment.
                return oHttpGozoClient.getParam();
            }

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() {
                return oHttpGozoClient.getHeader();
            }
        };
        // A queue is obtained per request from the client, using its certificate and the target
        // URL.
        requestQueue = oHttpEIClient.getRequestQueue(
                oHttpGozoClient.getCertificate(), _url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Same request flow as volleyRequestComplete, but success switches panels and stores the
     * server's breakup for the submit step. It does not leave the screen.
     */
    private void volleyRequest(final String _uri, int method) {

        ProgressDialogClass.DialogShow_Spin(TripEndBreakupActivity.this, "Loading...");

        String _url = oHttpEIClient.getHostUrl(method, _uri);
        stringRequest = new StringRequest(method, _url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ProgressDialogClass.DialogEnd();
                            JSONObject objResponse = new JSONObject(response);
                            String success = objResponse.getString("success");

                            try {
                                if (success.equalsIgnoreCase("true")) {
                                    // The panels switch before the fields are parsed. If a later
                                    // key is missing, the report stays visible with some views
                                    // unchanged, and "Unknown Error" is shown.
                                    ll_trip_completionreport.setVisibility(View.VISIBLE);
                                    ll_tripend_fare.setVisibility(View.GONE);
                                    // The server's ids replace the intent values, so submit sends
                                    // whatever the calculation returned.
                                    bcb_id = objResponse.getString("bcb_id");
                                    bkg_id = objResponse.getString("bkg_id");

                                    // The label uses the rate from the intent, not from the
                                    // response.
                                    tvExKM.setText("Extra KM (Rs. " + bkg_rate_per_km_extra + "/KM)");

                                    bkg_extra_km = objResponse.getString("bkg_extra_total_km");
                                    bkg_extra_toll_tax = objResponse.getString("bkg_extra_toll_tax");
                                    bkg_extra_state_tax = objResponse.getString("bkg_extra_state_tax");
                                    bkg_parking_charge = objResponse.getString("bkg_parking_charge");
                                    bkg_due_amount = objResponse.getString("bkg_due_amount");
                                    bkg_extra_charge = objResponse.getString("bkg_extra_charge");
                                    duty_slip_required = objResponse.getString("duty_slip_required");


                                    // These report views are what the submit handler later reads
                                    // for parking, toll and state tax.
                                    tvbkg_extra_KM.setText(bkg_extra_km);
                                    tvbkg_parking_charge.setText(bkg_parking_charge);
                                    tvbkg_state.setText(bkg_extra_state_tax);
                                    tvbkg_toll.setText(bkg_extra_toll_tax);
                                    // Shows the due amount for the vendor's reference; it is not
                                    // sent back on submit.
                                    tvtotavndamount.setText(bkg_due_amount);
                                    tvbkg_extra_charge.setText(bkg_extra_charge);


                                } else {
                                    String error = objResponse.getString("error");
                                    if (error == null || error.isEmpty()) {
                                        error = "Error occured ";
                                    }
                                    Toast.makeText(TripEndBreakupActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(TripEndBreakupActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            ProgressDialogClass.DialogEnd();
                            Toast.makeText(TripEndBreakupActivity.this, "Error occured ", Toast.LENGTH_SHORT).show();


                        } catch (Exception e) {
                            ProgressDialogClass.DialogEnd();
                            Toast.makeText(TripEndBreakupActivity.this, "Error occured ", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogClass.DialogEnd();
                        Toast.makeText(TripEndBreakupActivity.this, R.string.volleyMsg, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return oHttpGozoClient.getParam();
            }

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() {
                return oHttpGozoClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(
                oHttpGozoClient.getCertificate(), _url);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }


    /**
     * Binds every view that onCreate and the handlers use. Calling it before setContentView would
     * leave these fields null.
     */
    private void initializeview() {

        tv_headerbkgid = (TextView) findViewById(R.id.tv_headerbkgid);
        tvExrtKM = (TextView) findViewById(R.id.tvExrtKM);

        etbkg_extra_KM = (EditText) findViewById(R.id.etbkg_extra_KM);
        etbkg_parking_charge = (EditText) findViewById(R.id.etbkg_parking_charge);
        etbkg_state = (EditText) findViewById(R.id.etbkg_state);
        etbkg_toll = (EditText) findViewById(R.id.etbkg_toll);

        tvExKM = (TextView) findViewById(R.id.tvExKM);
        tvbkg_extra_KM = (TextView) findViewById(R.id.tvbkg_extra_KM);
        tvbkg_parking_charge = (TextView) findViewById(R.id.tvbkg_parking_charge);
        tvbkg_toll = (TextView) findViewById(R.id.tvbkg_toll);
        tvbkg_state = (TextView) findViewById(R.id.tvbkg_state);
        tvtotavndamount = (TextView) findViewById(R.id.tvtotavndamount);
        tvbkg_extra_charge = (TextView) findViewById(R.id.tvbkg_extra_charge);
        etamountReceived = (EditText) findViewById(R.id.etamountReceived);


        ll_tripend_fare = (LinearLayout) findViewById(R.id.ll_tripend_fare);
        ll_trip_completionreport = (LinearLayout) findViewById(R.id.ll_trip_completionreport);

        btn_proceed = (Button) findViewById(R.id.btn_proceed);
        btn_submit = (Button) findViewById(R.id.btn_submit);

    }

}
