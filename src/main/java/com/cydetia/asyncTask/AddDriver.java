/*
 * Adds a driver for a vendor by posting the JSON string passed as the first task argument. On
 * success it reloads the vendor's driver list into the local DriverDTL table and then opens the
 * next screen. doInBackground only queues the add request, and the Volley callbacks carry the
 * rest: a successful add calls DriverlistResponse, whose list handler rewrites the table and
 * passes the original add response to processFinish. processFinish opens EditDriverActivityNew
 * when coming_from was "add_driver" and AssignActivity with the booking id otherwise. The
 * ProgressDialog created in onPreExecute is shared by all these callbacks.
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
import com.cydetia.driver.DTL.DriverDTL;
import com.cydetia.driver.activity.EditDriverActivityNew;
import com.cydetia.model.DriverModel;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDriver extends AsyncTask<String, Void, String> {
    public AsynResponse delegate = null;
    public Context context;
    /**
     * Created in onPreExecute, which AsyncTask runs before doInBackground, so the field is set
     * before any network callback can dismiss it.
     */
    public ProgressDialog dialog;
    JSONArray categories;
    /**
     * add_driver holds coming_from after filterNullValue, so it is never null. processFinish
     * compares it with "add_driver" to pick the next screen.
     */
    String new_driver_id,vendor_id,add_driver;
    String bkg_id;
    String jsonresult,jsonresultdriv;
    private DriverDTL driverdtl;
    private String errors;

    /**
     * Set to "true" by the driver-list handler just before it calls processFinish, which does
     * nothing for any other value. The list error handler resets it to empty.
     */
    String rtnResponse = "";
    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private StringRequest stringRequest1 = null;
    /**
     * coming_from is normalised so that null, empty and the text "null" all become "". Any of
     * those later selects the AssignActivity branch in processFinish.
     */
    public AddDriver(Context context, int flag, String bkg_id, String coming_from) {
        this.context = context;
        driverdtl = new DriverDTL(context);
        this.bkg_id=bkg_id;
        this.add_driver=filterNullValue(coming_from);
        oHttpVendorClient = new VolleyVendorClient(context);
    }
    /**
     * Returns s unchanged unless it is null, empty or "null" in any letter case, in which case it
     * returns "". For example, "NULL" gives "" and "add_driver" stays "add_driver".
     */
    public String filterNullValue(String s) {
        if (s != null && !s.equalsIgnoreCase(null) && !s.equalsIgnoreCase("") && !s.equalsIgnoreCase("null")) {
            return s;
        }
        return "";
    }
    @Override
    protected String doInBackground(String... params) {
        // The first execute argument is the payload, sent as the "data" form parameter of the add
        // request.
        String urlData = params[0];
        String webserviceUrl = "";
        try {

            // When there is no connection, no request is queued and only the spinner is closed.
            if (oHttpVendorClient.isConnected()) {

                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                oHttpEIClient.setParam("data", urlData);

                webserviceUrl = oHttpEIClient.getHostUrl(0, "vendor/driver/vendor_add_driver");
                // The listener parses the body. A true "success" starts the driver-list refresh;
                // otherwise the server's "errors" value is shown in a modal alert.
                stringRequest = new StringRequest(Request.Method.POST, webserviceUrl,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The spinner is closed before parsing, so it goes away
                                    // whatever the body contains. processFinish later checks
                                    // isShowing and so skips a second dismiss.
                                    dialog.dismiss();

                                    final JSONObject jobjforjsonarray = new JSONObject(response);
                                    // getBoolean requires the "success" field. If it is missing
                                    // the exception is logged and the generic message is shown.
                                    if (jobjforjsonarray.getBoolean("success")) {
                                        DriverlistResponse(response);
                                    } else {
                                        errors = jobjforjsonarray.getString("errors");
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            public void run() {
                                                // setCanceledOnTouchOutside(false) on the shown
                                                // dialog keeps the alert up until OK is pressed.
                                                new AlertDialog.Builder(context).setTitle("Message").setMessage(errors).setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
                                    // This catch covers unparsable bodies, a missing "success" or
                                    // "errors" field and a failed Activity cast.
                                    GLogger.error(exp);
                                    Toast.makeText(context, "Error occured while adding new driver", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            // A network or HTTP failure closes the spinner and shows a fixed
                            // message; the VolleyError itself is not displayed.
                            dialog.dismiss();
                            Toast.makeText(context, "Error occured while adding new driver", Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            GLogger.error(e);
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley asks for the form fields and headers when it sends the request,
                        // so they are read from the vendor client at that time.
                        Map<String, String> mapheader = oHttpVendorClient.getParam();
                        return mapheader;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> mapheader = oHttpVendorClient.getHeader();
                        return mapheader;
                    }
                };
                // The queue is obtained for this request from the client's certificate and the
                // target URL before the request is added.
                requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), webserviceUrl);
                requestQueue.add(stringRequest);
            } else {
                dialog.dismiss();
            }

        } catch (Exception e) {
            // Any failure while building or queueing the request is logged and the spinner is
            // closed.
            GLogger.error(e);
            dialog.dismiss();
        }

        return rtnResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog exists before any callback can
     * dismiss it.
     */
    @Override
    protected void onPreExecute() {

        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading ");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        // Not cancelable by the back key, so it stays up until one of the callbacks dismisses it.
        dialog.setCancelable(false);
    }

    /**
     * Queues a request for the vendor's driver list with the payload {"decision":"driver"}. It
     * keeps the add response in responseall so processFinish can read the new driver id once the
     * list is stored. The method returns rtnResponse as soon as the request is queued, before the
     * list arrives.
     */
    private String DriverlistResponse(final String responseall) {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();

            JSONObject jobj = new JSONObject();
            try {
                jobj.put("decision", "driver");
                oHttpEIClient.setParam("data", jobj.toString());
            } catch (JSONException e) {
                GLogger.error(e);
            }

            String webserviceUrl = oHttpEIClient.getHostUrl(1, "vendor/driver/vendor_cab_driver_list");

            stringRequest1 = new StringRequest(Request.Method.POST, webserviceUrl,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jobjforjsonarray = new JSONObject(response);
                                // "success" is read as text, so both a boolean true and the string
                                // "true" pass this test.
                                if (jobjforjsonarray.getString("success").equalsIgnoreCase("true")) {

                                    // Existing rows are deleted first, so the table mirrors the
                                    // list returned by the server instead of collecting
                                    // duplicates.
                                    if (!driverdtl.rowEmptyInTable()) {
                                        driverdtl.deleteallrecord();
                                    }
                                    JSONArray jsonArray = jobjforjsonarray.getJSONArray("driver");
                                    // An empty "driver" array leaves the table empty and skips
                                    // processFinish, so no next screen opens.
                                    if (jsonArray.length() > 0) {
                                        String drv_id, drv_name, drv_phone,drv_mark_driver_count;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jobject = jsonArray.getJSONObject(i);
                                            drv_id = jobject.getString("drv_id");
                                            drv_name = jobject.getString("drv_name");
                                            drv_phone = jobject.getString("drv_phone");
                                            drv_mark_driver_count = jobject.getString("drv_mark_driver_count");
                                            String driverNewName = drv_name.trim(); // after trim
                                            // The loop index is the model's first argument, so
                                            // three drivers are saved as 0, 1 and 2 in server
                                            // order. Names are trimmed of surrounding spaces
                                            // before saving.
                                            driverdtl.savedriver(new DriverModel(i, drv_id, driverNewName, drv_phone,drv_mark_driver_count));
                                        }
                                        // processFinish only continues when its first argument is
                                        // "true", so this assignment is what lets navigation
                                        // happen.
                                        rtnResponse="true";
                                        processFinish(rtnResponse,responseall);

                                    }
                                } else {
                                    String NoDriverMessage;
                                    // getString throws when "error" is absent. The fallback below
                                    // therefore applies only to an empty value, and a missing key
                                    // goes to the catch, where it is only logged.
                                    NoDriverMessage=jobjforjsonarray.getString("error");
                                    if(NoDriverMessage==null || NoDriverMessage.isEmpty()) {
                                        NoDriverMessage= "Error occured while adding new driver";
                                    }
                                    jsonresult = "{'success':false," + "'errors':" + "{'error':" + "['" + NoDriverMessage + "']}}";
                                    Toast.makeText(context, NoDriverMessage, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                GLogger.error(e);
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The driver was already added at this point. A failed list fetch closes the
                    // spinner without a message and opens no next screen.
                    rtnResponse="";
                    dialog.dismiss();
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
            requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), webserviceUrl);
            requestQueue.add(stringRequest1);
        }

        return rtnResponse;

    }
    /**
     * Runs after the driver list is stored. rtnResponse1 must be "true", and Response_add is the
     * add-request body, whose "data" field holds the new driver id.
     */
    private void processFinish(String rtnResponse1, String Response_add) {
        if (rtnResponse1 == null || !rtnResponse1.equalsIgnoreCase("true")) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            JSONObject jobject = new JSONObject(Response_add);
            String success = jobject.getString("success");
            // Both "success" and "errors" must be present in the add response. A missing key
            // throws JSONException, which shows the generic toast.
            String errors = jobject.getString("errors");
            if (success.equalsIgnoreCase("true")) {
                // If coming_from was "add_driver", the driver editor opens with the new id. Any
                // other value, including an empty one, opens the assign screen with the new driver
                // id and the booking id.
                if (add_driver.equalsIgnoreCase("add_driver")) {
                    new_driver_id = jobject.getString("data");
                    Intent intent4 = new Intent(context, EditDriverActivityNew.class);
                    intent4.putExtra("drv_id", new_driver_id);
                    context.startActivity(intent4);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    new_driver_id = jobject.getString("data");
                    Intent intent3 = new Intent(context, AssignActivity.class);
                    intent3.putExtra("new_driver_id", new_driver_id);
                    intent3.putExtra("bkg_id", bkg_id);
                    context.startActivity(intent3);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            } else {
                String result;
                if (errors != null && errors != "") {
                    result = "";
                    // "errors" must be an object whose values are arrays of strings. Every string
                    // is appended with a newline in key-iteration order, so {"phone":["taken"]}
                    // gives "taken\n".
                    JSONObject jobjForErrors = jobject.getJSONObject("errors");
                    Iterator<String> iterator = jobjForErrors.keys();
                    while (iterator.hasNext()) {
                        JSONArray jsonArray_child = jobjForErrors.getJSONArray(iterator.next());
                        for (int child = 0; child < jsonArray_child.length(); child++) {
                            result += jsonArray_child.getString(child) +"\n";
                        }
                    }
                } else {
                    result="Error occured while adding new driver";
                }
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toast.makeText(context, "Error occured while adding new driver", Toast.LENGTH_LONG).show();

        }
    }
}
