/*
 * Adds a cab for a vendor by posting the JSON string given as the first task argument and, on
 * success, opening the next screen from the add response. doInBackground builds and queues the
 * Volley request and returns at once. The response listener dismisses the ProgressDialog from
 * onPreExecute and hands a successful body to processFinish. processFinish reads "isLinked" to
 * choose AddCabActivity with the raw response; otherwise it uses coming_from to choose
 * EditVehicleActivityNew or AssignActivity with the new vehicle id. A false "success" shows a
 * fixed alert, while processFinish turns the server's "errors" arrays into a toast.
 */
package com.cydetia.asyncTask;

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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.booking.assigned.driver.AssignActivity;
import com.cydetia.utils.AppData;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vehicle.activity.AddCabActivity;
import com.cydetia.vehicle.activity.EditVehicleActivityNew;
import com.cydetia.vendor.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewVehicle extends AsyncTask<String, Void, String> {
    public Context context;
    /**
     * add_cab holds coming_from after filterNullValue, so it is never null when processFinish
     * compares it with "add_cab".
     */
    String new_vhc_id,add_cab;
    /**
     * Filled from the add response's "isLinked" field in processFinish; it decides whether
     * AddCabActivity opens.
     */
    boolean isLinked;
    String bkg_id;
    ProgressDialog dialog;
    String rtnResponse;
    String jsonresultFinal;
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * coming_from is normalised so that null, empty and "null" all become "". Any of those leads
     * to the AssignActivity branch.
     */
    public AddNewVehicle(Context context, String bkg_id, String coming_from) {
        this.context = context;
        this.bkg_id = bkg_id;
        add_cab= filterNullValue(coming_from);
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
        String urlData = params[0];
        String urlVar = "";
        try {

            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                // The payload is stored on the vendor client, which is also where getParams reads
                // the form fields when Volley sends the request.
                oHttpVendorClient.setParam("data", urlData);

                urlVar = oHttpEIClient.getHostUrl(1, "vendor/vehicle/vendor_add_cab");

                stringRequest = new StringRequest(Request.Method.POST, urlVar,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The spinner is dismissed only if it is still showing. The
                                    // offline path may already have closed it.
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    JSONObject job = new JSONObject(response);
                                    // "success" is read as text, so both a boolean true and "true"
                                    // reach processFinish. Any other value shows a fixed alert
                                    // instead of the server's errors.
                                    if (job.getString("success").equalsIgnoreCase("true")) {
                                        processFinish(response);
                                    } else {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            public void run() {
                                                new AlertDialog.Builder(context).setTitle("Message").setMessage("Error occued while adding cab!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog1, int which) {
                                                        try {
                                                            dialog.dismiss();
                                                            dialog1.dismiss();
                                                        } catch (Exception e) {
                                                            GLogger.error(e);
                                                        }
                                                    }
                                                }).show().setCanceledOnTouchOutside(false);
                                            }
                                        });
                                    }
                                } catch (Exception exp) {
                                    GLogger.error(exp);
                                    Toast.makeText(context, "Error occured while adding new cab", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            dialog.dismiss();
                            // Unlike the other failure paths, this toast shows the VolleyError's
                            // own text.
                            Toast.makeText(context, volleyError.toString(), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> mapheader = oHttpVendorClient.getParam();
                        return mapheader;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> mapheader = oHttpVendorClient.getHeader();
                        return mapheader;
                    }
                };
                requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), urlVar);
                // The retry policy is set before the request is added, since Volley reads it when
                // it dispatches the request.
                stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
                requestQueue.add(stringRequest);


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
            // Failures while building or queueing the request are only logged here.
            GLogger.error(e);
        }
        return rtnResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }
    /**
     * Returns s unchanged unless it is null, empty or "null" in any letter case, in which case it
     * returns "". For example, "Null" gives "".
     */
    public String filterNullValue(String s) {
        if (s != null && !s.equalsIgnoreCase(null) && !s.equalsIgnoreCase("") && !s.equalsIgnoreCase("null")) {
            return s;
        }
        return "";
    }
    /**
     * Receives the body of a reply whose "success" was already "true". The null guard and the
     * non-success branch handle other inputs.
     */
    private void processFinish(String jsonresult) {
        if (jsonresult == null) {
            Toast.makeText(context, "Error occured while adding new cab", Toast.LENGTH_LONG).show();
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            JSONObject json = new JSONObject(jsonresult);
            String success= json.getString("success");
            String errors= json.getString("errors");
            // "success", "errors" and "isLinked" must all be present, and "isLinked" must be a
            // boolean or "true"/"false". Otherwise JSONException shows the generic toast.
            isLinked = json.getBoolean("isLinked");
            if(success.equalsIgnoreCase("true")){
                // A linked cab opens AddCabActivity with the whole response as an extra and
                // finishes the current activity, so back does not return to it.
                if (isLinked) {
                    Intent intent_addcab = new Intent(context, AddCabActivity.class);
                    intent_addcab.putExtra("isLinked", "true");
                    intent_addcab.putExtra("response",jsonresult);
                    context.startActivity(intent_addcab);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    ((Activity) context).finish();
                }
                else {
                    // If coming_from was "add_cab", the vehicle editor opens with the new id and
                    // newCab set to 1. Any other value opens the assign screen with the vehicle id
                    // and booking id. Both read the response key "vechileId" as spelled there.
                    if(add_cab.equalsIgnoreCase("add_cab")){
                        new_vhc_id = json.getString("vechileId");
                        Toast.makeText(context, "Cab added successfully", Toast.LENGTH_LONG).show();
                        Intent intent1 = new Intent(context, EditVehicleActivityNew.class);
                        intent1.putExtra("vhc_id", new_vhc_id);
                        intent1.putExtra("newCab", 1);
                        context.startActivity(intent1);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        return;
                    }else{
                        new_vhc_id=json.getString("vechileId");
                        Intent intent1 = new Intent(context,AssignActivity.class);
                        intent1.putExtra("new_vhc_id",new_vhc_id);
                        intent1.putExtra("bkg_id",bkg_id);
                        context.startActivity(intent1);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }else{
                String result;
                if (errors != null && errors != "") {
                    result = "";
                    // "errors" must be an object of string arrays. Every entry is appended with a
                    // newline, so {"number":["exists"]} produces "exists\n".
                    JSONObject jobjForErrors = json.getJSONObject("errors");
                    Iterator<String> iterator = jobjForErrors.keys();
                    while (iterator.hasNext()) {
                        JSONArray jsonArray_child = jobjForErrors.getJSONArray(iterator.next());
                        for (int child = 0; child < jsonArray_child.length(); child++) {
                            result += jsonArray_child.getString(child) +"\n";
                        }
                    }
                } else {
                    result="Error occured while adding new cab";
                }
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toast.makeText(context, "Error occured while adding new cab", Toast.LENGTH_LONG).show();

        }
    }
}
