/*
 * Fetches one page of the cab list from the server and replaces the locally stored vehicles with
 * it. doInBackground puts the page number in a JSON body, stores it on the shared
 * VolleyVendorClient as the "data" parameter, and queues a POST through Volley. The request's
 * getParams and getHeaders read back from that same client, so setParam must run before the
 * request is queued. Volley delivers the reply later to the listener, which builds every
 * VehicleModel first and only then clears and refills the vehicle table. onPreExecute shows a
 * spinner that cannot be cancelled, and onPostExecute dismisses it.
 */
package com.cydetia.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.VehicleModel;
import com.cydetia.utils.AppData;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vehicle.DTL.VehicleDTL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabAvailableList extends AsyncTask<String, Void, String> {

    public Context context;
    VehicleDTL vehicledtl;
    /**
     * Holds the raw reply body, written by the Volley listener; doInBackground returns whatever
     * this holds when it finishes queueing.
     */
    String jsonresult;
    JSONArray categories;
    ProgressDialog dialog;

    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    /**
     * The context is kept for the ProgressDialog built in onPreExecute, and is also passed to the
     * vehicle table helper and the vendor client.
     */
    public CabAvailableList(Context context, int type) {
        this.context = context;
        vehicledtl = new VehicleDTL(context);
        oHttpVendorClient = new VolleyVendorClient(context);
    }

    public AsynResponse delegate = null;

    @Override
    protected String doInBackground(String... params) {

        // This read is outside the try, so execute() with no arguments throws here instead of
        // being logged; callers must pass the page number first.
        final String pageNo = params[0];
        try {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject param = new JSONObject();
            // The page number goes in as a string, so execute("3") sends a data parameter of
            // {"page_no":"3"}.
            param.put("page_no", pageNo);
            // getParams below returns the client's stored map, so this value is what the POST
            // carries.
            oHttpVendorClient.setParam("data", param.toString());
            String URL = oHttpEIClient.getHostUrl(00, "meterdown/vehicle/cab_list");

            // This listener runs after doInBackground has queued the request, when Volley delivers
            // the reply.
            stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    jsonresult = response;
                    try {
                        if (jsonresult != null) {
                            JSONObject jsonResponse = new JSONObject(jsonresult);
                            // A reply without "success" or "data", or with a "data" that is not an
                            // array, throws JSONException; the error is only logged and the stored
                            // vehicles stay as they were. "True" in any letter case passes the
                            // check.
                            String status = jsonResponse.getString("success");
                            if (status.equalsIgnoreCase("true")) {
                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                // An empty "data" array keeps the previously stored vehicles
                                // rather than clearing them.
                                if (jsonArray.length() > 0) {
                                    List<VehicleModel> vehicleModels = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        String vehicle_id = jsonObject.getString("vhc_id");
                                        String vehicle_number = jsonObject.getString("vhc_number");
                                        String vehicle_model_id = jsonObject.getString("vhc_type_id");
                                        String user_mark_car_count = jsonObject.getString("vhc_mark_car_count");

                                        // The loop index is the model's first argument, so it
                                        // restarts at 0 on every page. vhc_type_id and vhc_id must
                                        // parse as integers. A failing row leaves the stored list
                                        // as it was, since the table is cleared only after every row
                                        // is read.
                                        vehicleModels.add(new VehicleModel(i, vehicle_number, Integer.parseInt(vehicle_model_id), Integer.parseInt(vehicle_id), user_mark_car_count));
                                    }
                                    vehicledtl.deleteallrecord();
                                    for (VehicleModel vehicleModel : vehicleModels) {
                                        vehicledtl.saveCabType(vehicleModel);
                                    }

                                }
                            }
                        }
                    } catch (JSONException e) {
                        GLogger.error(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                /* For Passing parameters to Urls*/
                @Override
                protected Map<String, String> getParams() {
                    return oHttpVendorClient.getParam();
                }

                @Override
                public Map<String, String> getHeaders() {
                    return oHttpVendorClient.getHeader();
                }
            };
            // The queue comes from the HTTP client, built with the vendor client's certificate for
            // this URL.
            requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), URL);
            stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            GLogger.error(e);
        }
        return jsonresult;
    }

    @Override
    protected void onPostExecute(String result) {

        // The dismissal follows doInBackground's return and does not wait for the Volley listener
        // to run.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // result is jsonresult as read at the end of doInBackground; when it is non-null, it is
        // only printed to standard output.
        if (result != null) {

            try {

                System.out.println("the res" + result);


            } catch (Exception e) {

                GLogger.error(e);

            }
        }
    }

    @Override
    protected void onPreExecute() {
        // setCancelable(false) runs after show(), so the back key cannot close the spinner; it
        // goes away only through onPostExecute.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading ");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setCancelable(false);
    }
}
