/*
 * Sends new-vehicle data to the vendor add-cab endpoint as a Volley POST, then moves the user to a
 * follow-up screen based on the server's reply. onPreExecute shows a spinner that cannot be
 * cancelled. doInBackground only queues the request and returns at once; the real result arrives
 * later in the Volley listeners on the main thread. When the reply's "success" is "true",
 * processFinish parses it again and opens the add-cab, edit-vehicle or assign screen, using
 * isLinked and the add_cab flag to choose. The spinner is shared by these callbacks, and the
 * context is cast to Activity throughout, so it must be one.
 */
package com.cydetia.utils.addVehicleAsynctask;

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
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vehicle.activity.AddCabActivity;
import com.cydetia.vehicle.activity.EditVehicleActivityNew;
import com.cydetia.vendor.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewVehicle extends AsyncTask<String, Void, String> {
    /**
     * Created in onPreExecute and dismissed from the response, error and offline paths. It is made
     * non-cancellable, so the user cannot close it while the request is in flight.
     */
    ProgressDialog dialog;
    String rtnResponse;
    String jsonresultFinal;
    /**
     * Filled from the reply's "isLinked" boolean in processFinish. When true, the linked-cab
     * screen is chosen over the edit or assign screens.
     */
    boolean isLinked;
    public Context context;
    String bkg_id;
    /**
     * Normalised by filterNullValue, so it is never null. That keeps the equalsIgnoreCase call in
     * processFinish from throwing.
     */
    String add_cab;
    String new_vhc_id;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    /**
     * Holds the form parameters and headers that the request's getParams and getHeaders read back
     * when Volley sends the POST.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    /**
     * bkgId is passed on to AssignActivity only when add_cab is not "add_cab". The context must be
     * an Activity because later code casts it.
     */
    public AddNewVehicle(Context context, String bkgId, String add_cab) {
        this.context = context;
        this.bkg_id = bkgId;
        this.add_cab = filterNullValue(add_cab);
        oHttpVendorClient = new VolleyVendorClient(context);
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading ");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(String... params) {
        // Callers must pass at least one argument to execute. This read sits outside the try
        // block, so an empty call throws here.
        String vehcile_party_data = params[0];
        try {
            // When there is no connection, the only action is to dismiss the spinner. No request
            // is sent and no message is shown.
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                // The "data" parameter has to be stored on the client before the request is
                // queued, because getParams reads the client's map when Volley builds the POST
                // body.
                this.oHttpVendorClient.setParam("data", vehcile_party_data);
                String sURL = oHttpEIClient.getHostUrl(1,
                        "vendor/vehicle/vendor_add_cab?XDEBUG_SESSION_START=netbeans-xdebug");
                this.stringRequest = new StringRequest(Request.Method.POST, sURL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String jsonResponse) {
                                try {
                                    // The spinner is closed before parsing, so it also goes away
                                    // when the reply turns out to be malformed.
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                    JSONObject jsonobject = new JSONObject(jsonResponse);
                                    // getString throws a JSONException if "success" is missing.
                                    // The outer catch turns that into the generic error toast.
                                    String response3 = jsonobject.getString("success");
                                    if (response3.equalsIgnoreCase("true")) {
                                        // Passes the raw reply text, which processFinish parses
                                        // again to read its other fields.
                                        AddNewVehicle.this.processFinish(jsonResponse);
                                    } else {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            public void run() {
                                                // canceledOnTouchOutside is false, so only the OK
                                                // button closes this alert.
                                                new AlertDialog.Builder(AddNewVehicle.this.context).setTitle("Message").setMessage("Error occued while adding cab!")
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                                try {
                                                                    dialog.dismiss();
                                                                    dialogInterface.dismiss();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }).show().setCanceledOnTouchOutside(false);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Also catches a ClassCastException from the Activity cast in
                                    // the failure branch.
                                    Toast.makeText(context, "Error occured while adding new cab", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError jsonResponse) {
                        try {
                            dialog.dismiss();
                            // The toast shows the VolleyError's own text, for example for a
                            // timeout or a failed connection.
                            Toast.makeText(context, jsonResponse.toString(), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls this on its own thread when it builds the body, so it
                        // returns whatever the client holds at send time.
                        return oHttpVendorClient.getParam();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        return oHttpVendorClient.getHeader();
                    }
                };
                // The queue is obtained from the HTTP client using the vendor client's certificate
                // and the target URL.
                requestQueue = this.oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), sURL);
                // geRetryPolicy uses its own constants: a 300000 ms socket timeout and one retry.
                // The 5000 passed here does not change them.
                this.stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
                // Queuing is asynchronous, so doInBackground finishes before any response arrives.
                requestQueue.add(this.stringRequest);
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The outcome is handled by the listeners, not by this return value.
        return rtnResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * Maps null, the empty string and any casing of "null" to "". Any other value comes back
     * unchanged, so "abc" gives "abc" and "NULL" gives "".
     */
    public String filterNullValue(String respValue) {
        if (respValue != null && !respValue.equalsIgnoreCase(null) && !respValue.equalsIgnoreCase("") && !respValue.equalsIgnoreCase("null")) {
            return respValue;
        } else {
            return "";
        }
    }

    /**
     * The keys "success", "errors" and "isLinked" must all be present. If any is missing, a
     * JSONException is raised and the generic toast is shown, even on success.
     */
    private void processFinish(String result) {
        if (result != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(result);
                String response1 = jsonObj.getString("success");
                String response2 = jsonObj.getString("errors");
                isLinked = jsonObj.getBoolean("isLinked");
                if (response1.equalsIgnoreCase("true")) {

                    if (isLinked) {
                        // The linked case passes the full reply text to AddCabActivity and
                        // finishes the current activity, so Back does not return to it.
                        Intent intent = new Intent(context, AddCabActivity.class);
                        intent.putExtra("isLinked", "true");
                        intent.putExtra("response", result);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        ((Activity) context).finish();
                    } else {
                        // "add_cab" opens the new cab in the edit screen with newCab set to 1. Any
                        // other value, including "", sends the new vehicle id and booking id to
                        // AssignActivity.
                        if (add_cab.equalsIgnoreCase("add_cab")) {
                            // The key is read exactly as spelled here and must match the server's
                            // reply.
                            new_vhc_id =  jsonObj.getString("vechileId");
                            Toast.makeText(context, "Cab added successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(context, EditVehicleActivityNew.class);
                            intent.putExtra("vhc_id", new_vhc_id);
                            intent.putExtra("newCab", 1);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            new_vhc_id =  jsonObj.getString("vechileId");
                            Intent intent = new Intent(context, AssignActivity.class);
                            intent.putExtra("new_vhc_id", new_vhc_id);
                            intent.putExtra("bkg_id", bkg_id);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                } else {
                    String alert = "";
                    if (response2 != null && response2 != "") {
                        // "errors" must be a JSON object here, or a JSONException leads to the
                        // generic toast.
                        JSONObject jsons = jsonObj.getJSONObject("errors");
                        Iterator<?> keys = jsons.keys();
                        // Each key maps to an array of messages, all joined with newlines. For
                        // example, {"number":["Taken","Too long"]} gives "Taken\nToo long\n".
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            JSONArray value = jsons.getJSONArray(key);
                            for (int i = 0; i < value.length(); i++)
                                alert = alert + value.getString(i) + "\n";
                        }
                    } else {
                        alert = "Error occured while adding new cab";
                    }
                    Toast.makeText(context, alert, Toast.LENGTH_LONG).show();

                }
            } catch (JSONException ex) {
                Toast.makeText(context, "Error occured while adding new cab", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "Error occured while adding new cab", Toast.LENGTH_LONG).show();
        }
    }
}
