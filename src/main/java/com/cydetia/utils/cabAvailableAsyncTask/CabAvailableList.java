/*
 * Downloads one page of the vendor's cab list and replaces the locally stored vehicles with it.
 * onPreExecute shows a spinner that cannot be cancelled. doInBackground sends the page number in a
 * POST request and queues it, then returns straight away without waiting for the reply. The
 * response listener later parses the reply's "data" array into VehicleModel rows and writes them
 * through VehicleDTL. onPostExecute runs once the request is queued, not when the reply arrives,
 * so it only closes the spinner and prints whatever result it was handed.
 */
package com.cydetia.utils.cabAvailableAsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.model.VehicleModel;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleDTL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabAvailableList extends AsyncTask<String, Void, String> {

    JSONArray categories;
    public AsynResponse delegate;
    ProgressDialog dialog;
    /**
     * Raw response body, written by the response listener. doInBackground returns its value as it
     * stands at queue time, which is before that listener has run.
     */
    String jsonresult;

    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    public Context context;

    VehicleDTL vehicledtl;


    public CabAvailableList(Context con, int count) {
        context = con;
        vehicledtl = new VehicleDTL(context);
        oHttpVendorClient = new VolleyVendorClient(context);
    }

    @Override
    protected String doInBackground(String... params) {
        // The first argument is the page number. The read happens outside the try, so calling
        // execute with no arguments throws ArrayIndexOutOfBoundsException here.
        String k = params[0];

        try {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            JSONObject jSonObj = new JSONObject();
            jSonObj.put("page_no", k);
            // The page number travels as a JSON string in form field "data". getParams below reads
            // these params back from the shared client, so they must be set before the request is
            // queued.
            oHttpVendorClient.setParam("data", jSonObj.toString());
            String sURL = oHttpEIClient.getHostUrl(0, "meterdown/vehicle/cab_list?XDEBUG_SESSION_START=netbeans-xdebug");
            stringRequest = new StringRequest(Request.Method.POST, sURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            jsonresult = response;
                            try {
                                if (jsonresult != null) {
                                    JSONObject jsonResObj = new JSONObject(jsonresult);
                                    // "success" is compared ignoring case. A missing "success" or
                                    // "data" key raises JSONException, which is logged, and the
                                    // stored vehicles stay as they were.
                                    String ses = jsonResObj.getString("success");
                                    if (ses.equalsIgnoreCase("true")) {
                                        JSONArray categories = jsonResObj.getJSONArray("data");

                                        // An empty "data" array leaves the stored vehicles
                                        // unchanged rather than clearing them.
                                        if (categories.length() > 0) {
                                            // All entries are parsed into this list before
                                            // anything is deleted. A JSONException on any entry
                                            // therefore leaves the table untouched.
                                            List<VehicleModel> vehicleModels = new ArrayList<>();
                                            for (int i = 0; i < categories.length(); i++) {
                                                JSONObject jsnobject = categories.getJSONObject(i);
                                                String vhc_id = jsnobject.getString("vhc_id");
                                                String vhc_number = jsnobject.getString("vhc_number");
                                                String vhc_type_id = jsnobject.getString("vhc_type_id");
                                                String vhc_mark_car_count = jsnobject.getString("vhc_mark_car_count");
                                                // The loop index i becomes the model's first value.
                                                // Type id and vehicle id are parsed as ints, and the
                                                // mark count stays a string.
                                                VehicleModel vehicleModel = new VehicleModel(i, vhc_number, Integer.parseInt(vhc_type_id), Integer.parseInt(vhc_id), vhc_mark_car_count);
                                                vehicleModels.add(vehicleModel);
                                            }
                                            // Delete-then-save means the table ends up holding
                                            // exactly this page's rows. For example, three entries
                                            // replace whatever was stored before.
                                            vehicledtl.deleteallrecord();
                                            for (VehicleModel vehicleModel : vehicleModels) {
                                                vehicledtl.saveCabType(vehicleModel);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network errors are ignored: the table keeps its old rows and no one is notified.
                @Override
                public void onErrorResponse(VolleyError error) {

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


            // The request queue comes from the HTTP client, built with the vendor client's
            // certificate and this URL. The retry policy is given 5 * 1000 = 5000.
            requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), sURL);
            stringRequest.setRetryPolicy(AppData.geRetryPolicy(5 * 1000));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonresult;
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is normally created in onPreExecute; the null check guards against it not
        // being there.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        try {
            if (result != null) {
                System.out.println("the res" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPreExecute() {
        // Showing progress dialog
        dialog = new ProgressDialog(context);
        // setCancelable(false) is applied after show, so a back press cannot dismiss the spinner.
        dialog.setMessage("Loading ");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setCancelable(false);
    }
}
