/*
 * Adds a driver on the server, refreshes the local driver list, then moves on to the next screen.
 * onPreExecute shows a spinner; doInBackground posts its first argument as "data" to
 * vendor_add_driver through Volley and returns at once, leaving the work to request callbacks. A
 * successful reply triggers DriverlistResponse, which fetches vendor_cab_driver_list, replaces the
 * rows of the local DriverDTL table and calls processFinish with the saved add reply. That opens
 * EditDriverActivityNew or AssignActivity depending on add_driver, while server errors are
 * reported in an alert or a toast. The context must be an Activity, since it is cast to one.
 */
package com.cydetia.utils.addDriverAsyncTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.booking.activity.assigned.driver.AssignActivity;
import com.cydetia.driver.DTL.DriverDTL;
import com.cydetia.driver.activity.EditDriverActivityNew;
import com.cydetia.model.DriverModel;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vendor.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDriver extends AsyncTask<String, Void, String> {

    public Context context;
    public AsynResponse delegate = null;
    public ProgressDialog dialog;
    /**
     * rtnResponse becomes "true" only once the driver list is saved; doInBackground returns it,
     * normally before any reply has arrived, and processFinish checks it.
     */
    String rtnResponse = "", jsonresult, jsonresultdriv;
    private DriverDTL driverdtl;
    private String errors;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null, stringRequest1 = null;
    String bkg_id, add_driver, vendor_id, new_driver_id;
    JSONArray categories;

    public AddDriver(Context context, int assigned_vendor_id, String bkg_idd, String add_driverr) {

        this.context = context;
        driverdtl = new DriverDTL(context);
        bkg_id = bkg_idd;
        // Filtering turns null or "null" into "", so processFinish can call equalsIgnoreCase on
        // add_driver without a null check.
        add_driver = filterNullValue(add_driverr);
        oHttpVendorClient = new VolleyVendorClient(context);

    }


    @Override
    protected String doInBackground(String... arg0) {
        // execute must be given at least one argument, the JSON payload for the add request, which
        // is sent as the "data" parameter.
        String data = arg0[0];
        try {
            // Without a connection the spinner is simply closed and no message is shown.
            if (oHttpVendorClient.isConnected()) {

                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                oHttpEIClient.setParam("data", data);
                final String hostUrl = oHttpEIClient.getHostUrl(0, "vendor/driver/vendor_add_driver");
                // Adding to the queue only enqueues the request, so these listeners normally run
                // after doInBackground has returned, and onPostExecute sees none of the outcome.
                stringRequest = new StringRequest(Request.Method.POST, hostUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            dialog.dismiss();

                            JSONObject obj = new JSONObject(response);
                            // The success flag is read into isError, so true means the add worked
                            // and leads to the driver-list refresh; the raw reply is passed on for
                            // processFinish.
                            boolean isError = obj.getBoolean("success");
                            if (isError) {
                                DriverlistResponse(response);
                            } else {
                                // On failure the server's "errors" value is shown as plain text in
                                // an alert that cannot be closed by tapping outside it.
                                errors = obj.getString("errors");
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        new AlertDialog.Builder(context)
                                                .setTitle("Message")
                                                .setMessage(errors)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface dialog, int which) {

                                                        try {
                                                            // The click parameter named dialog shadows the
                                                            // field, so AddDriver.this.dialog reaches the
                                                            // progress spinner while dialog alone is the alert.
                                                            AddDriver.this.dialog.dismiss();
                                                            dialog.dismiss();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .show()
                                                .setCanceledOnTouchOutside(false);
                                    }
                                });

                            }

                        } catch (Exception e) {
                            // Reached when the reply is not valid JSON or lacks the success or
                            // errors key.
                            e.printStackTrace();
                            Toast.makeText(context, "Error occured while adding new driver", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            dialog.dismiss();
                            // A network or HTTP failure of the add request closes the spinner and
                            // shows a generic toast.
                            Toast.makeText(context, "Error occured while adding new driver", Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }) {
                    // Volley asks for body parameters and headers when it sends the request, and
                    // both are taken from the vendor client at that moment.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> oParams = oHttpVendorClient.getParam();
                        return oParams;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> oHeaders = oHttpVendorClient.getHeader();
                        return oHeaders;
                    }
                };

                requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
                requestQueue.add(stringRequest);

            } else {
                dialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }

        return rtnResponse;

    }

    /**
     * Maps null, "" and "null" in any letter case to "", and returns any other string unchanged;
     * for example "NULL" gives "" while "add_driver" stays as is.
     */
    public String filterNullValue(String unfiltered) {
        String strFiltered = "";
        if (unfiltered != null && unfiltered.equalsIgnoreCase(null) == false && unfiltered.equalsIgnoreCase("") == false && unfiltered.equalsIgnoreCase("null") == false) {
            strFiltered = unfiltered;
        } else {
            strFiltered = "";
        }
        return strFiltered;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before doInBackground, so dialog is set before any callback
        // dismisses it; setCancelable(false) keeps Back from closing it while requests are
        // pending.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading ");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setCancelable(false);

    }


    /**
     * responseall is the add-driver reply, held only to hand to processFinish once the list is
     * saved; the returned rtnResponse is read before this new request completes.
     */
    private String DriverlistResponse(final String responseall) {

        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject obj = new JSONObject();
            try {
                // The list request sends the object {"decision":"driver"} as its "data" parameter.
                obj.put("decision", "driver");
                oHttpEIClient.setParam("data", obj.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            String hostUrl = oHttpEIClient.getHostUrl(1, "vendor/driver/vendor_cab_driver_list");
            stringRequest1 = new StringRequest(Request.Method.POST, hostUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);

                        // Here success is compared as text, so both a JSON boolean true and the
                        // string "true" pass.
                        if (obj.getString("success").equalsIgnoreCase("true")) {

                            // Existing rows are deleted first so the table holds only the list
                            // just received.
                            if (driverdtl.rowEmptyInTable() == false) {
                                driverdtl.deleteallrecord();
                            }
                            JSONArray driverlistarray = obj.getJSONArray("driver");
                            // processFinish, and with it navigation and closing the spinner, runs
                            // only when at least one driver is returned.
                            if (driverlistarray.length() > 0) {
                                for (int i = 0; i < driverlistarray.length(); i++) {

                                    JSONObject od = driverlistarray.getJSONObject(i);
                                    String drv_id = od.getString("drv_id");
                                    String drv_name = od.getString("drv_name");
                                    String drv_phone = od.getString("drv_phone");
                                    String drv_marked_phone = od.getString("drv_mark_driver_count");

                                    driverdtl.savedriver(new DriverModel(i, drv_id, drv_name.trim(), drv_phone, drv_marked_phone));
                                }
                                rtnResponse = "true";
                                processFinish(rtnResponse, responseall);
                            }
                        } else {
                            // getString throws when error is missing, and the catch below swallows
                            // that; an empty message falls back to the generic text shown in the
                            // toast.
                            String error = obj.getString("error");
                            if (error == null || error.isEmpty()) {
                                error = "Error occured while adding new driver";
                            }
                            jsonresult = "{'success':false,'errors':{'error':['" + error + "']}}";
                            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed list request clears the result and closes the spinner without a
                    // message.
                    rtnResponse = "";
                    dialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> oParams = oHttpVendorClient.getParam();
                    return oParams;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> oHeaders = oHttpVendorClient.getHeader();
                    return oHeaders;
                }
            };


            requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), hostUrl);
            requestQueue.add(stringRequest1);

        }
        return rtnResponse;
    }


    /**
     * Acts only when result is "true", that is after the list was saved, and it re-parses the add
     * reply rather than the list reply.
     */
    private void processFinish(String result, String response) {
        if (result != null && result.equalsIgnoreCase("true")) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            String status, errors;
            String value = "";
            try {
                JSONObject resultKeys = new JSONObject(response);
                status = resultKeys.getString("success");
                // The add reply must carry an errors key even on success, otherwise getString
                // throws and only the generic toast below appears.
                errors = resultKeys.getString("errors");
                if (status.equalsIgnoreCase("true")) {
                    // A flag of "add_driver" in any case opens the driver editor for the new id;
                    // any other value, including the "" from filterNullValue, opens the assignment
                    // screen with the new id and bkg_id.
                    if (add_driver.equalsIgnoreCase("add_driver")) {

                        // The data field of the add reply carries the new driver's id.
                        new_driver_id = resultKeys.getString("data");
                        Intent driverBookingIntent = new Intent(context, EditDriverActivityNew.class);
                        driverBookingIntent.putExtra("drv_id", new_driver_id);
                        context.startActivity(driverBookingIntent);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {

                        new_driver_id = resultKeys.getString("data");
                        Intent driverBookingIntent = new Intent(context, AssignActivity.class);
                        driverBookingIntent.putExtra("new_driver_id", new_driver_id);
                        driverBookingIntent.putExtra("bkg_id", bkg_id);
                        context.startActivity(driverBookingIntent);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);


                    }
                } else {
                    if (errors != null && errors != "") {
                        // errors maps each field key to an array of messages, joined one per line:
                        // {"phone":["Taken"],"name":["Required"]} gives "Taken\nRequired\n", in
                        // the key iterator's order.
                        JSONObject error_await_obj = resultKeys.getJSONObject("errors");
                        Iterator<String> keys = error_await_obj.keys();
                        while (keys.hasNext()) {
                            String strKey = keys.next();
                            JSONArray errStatusArray = error_await_obj.getJSONArray(strKey);
                            for (int i = 0; i < errStatusArray.length(); i++) {
                                String ref_id = errStatusArray.getString(i);
                                value = value + ref_id + "\n";
                            }

                        }
                    } else {
                        value = "Error occured while adding new driver";
                    }
                    Toast.makeText(context, value, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException jsonX) {

                Toast.makeText(context, "Error occured while adding new driver", Toast.LENGTH_LONG).show();
            }
        }
    }
}
