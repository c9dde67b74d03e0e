/*
 * Downloads the list of cab types and replaces the local cab-type table with it, telling the
 * delegate only when the sync succeeds. doInBackground queues a GET when the vendor client is
 * connected. The Volley listeners either parse the reply or log the error, then call
 * onFinishResult, which dismisses the spinner from onPreExecute and, for "true", sends the
 * delegate a JSON message. When no request was queued, requestQueue stays null and onPostExecute
 * calls onFinishResult itself, so the dialog is closed on that path too.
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
import com.cydetia.model.VehicleType;
import com.cydetia.utils.AppData;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleTypeList extends AsyncTask<String, Void, String> {

    public Context context;
    VehicleTypeDTL vehicleTypeDtl;
    ProgressDialog dialog;

    String jsonresultcab;

    /**
     * Set to "true" by the success listener; doInBackground returns its value, which is "" unless
     * a listener has already run.
     */
    String cabtyperesponse = "";

    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;

    public VehicleTypeList(Context context, int type) {
        this.context = context;
        vehicleTypeDtl = new VehicleTypeDTL(context);
        oHttpVendorClient = new VolleyVendorClient(context);
    }

    public AsynResponse delegate = null;

    @Override
    protected String doInBackground(String... params) {

        try {
            // When offline, nothing is queued and requestQueue stays null; onPostExecute then
            // closes the dialog with "", so the delegate is not called.
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();


                String URL = oHttpEIClient.getHostUrl(00, "meterdown/vehicletype/cab_type_list");
                stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("success");
                            // "data" is read as a string and parsed again, so it may arrive as a
                            // nested object or as a JSON-encoded string; either way it must hold a
                            // "cabtypes" array. It is read before success is checked, so a reply
                            // without "data" is logged and treated as a failure.
                            String datastr = jsonObject.getString("data");
                            // A success value other than "true" (in any letter case) skips the
                            // table and ends with "" in onFinishResult, which only closes the
                            // dialog.
                            if (status.equalsIgnoreCase("true")) {
                                JSONObject jsonresponseobj = new JSONObject(datastr);

                                JSONArray jsonArray = jsonresponseobj.getJSONArray("cabtypes");
                                // An empty cabtypes array still counts as success:
                                // {"success":"true","data":{"cabtypes":[]}} keeps the old rows,
                                // and the delegate gets result "true".
                                if (jsonArray.length() > 0) {
                                    // The table is cleared before the rows are read. A row missing
                                    // vht_make throws after the delete, so only the earlier rows
                                    // remain, and the catch below finishes with "".
                                    vehicleTypeDtl.deleteallrecord();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectpart = jsonArray.getJSONObject(i);
                                        String vht_id = jsonObjectpart.getString("vht_id");
                                        String vht_make = jsonObjectpart.getString("vht_make");
                                        String vht_model = jsonObjectpart.getString("vht_model");

                                        // The model index i restarts at 0 on each sync.
                                        vehicleTypeDtl.saveCabs(new VehicleType(i, vht_id, vht_make, vht_model));
                                    }
                                }
                                cabtyperesponse = "true";
                            }
                            onFinishResult(cabtyperesponse);
                        } catch (Exception e) {
                            GLogger.error(e);
                            onFinishResult("");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors go to the vendor client's exceptionProcess. onFinishResult then
                        // closes the dialog; the delegate hears only of a success.
                        cabtyperesponse = "";
                        oHttpVendorClient.exceptionProcess(error);
                        onFinishResult(cabtyperesponse);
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
                requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), URL);
                stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
        return cabtyperesponse;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // requestQueue is set just before the request is queued, so a non-null value means a
        // listener will finish the task. Null means offline or a failure before the queue was
        // obtained, and s is then "".
        if (requestQueue == null) {
            onFinishResult(s);
        }
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Syncronising Cab Model...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        // Called after show(); the spinner can then be closed only through onFinishResult.
        dialog.setCancelable(false);
    }

    /**
     * Sends {"type":7,"result":"true"} to the delegate; any other status only closes the dialog. The dialog is
     * dismissed before the delegate call, so if delegate is unset the exception is logged and the
     * dialog is already closed.
     */
    private void onFinishResult(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The dialog is created in onPreExecute, which AsyncTask runs before doInBackground,
            // so it exists by the time any listener calls this method.
            dialog.dismiss();
            if (status != null) {
                if (status.equalsIgnoreCase("true")) {

                    jsonObject.put("type", 7);
                    jsonObject.put("result", status);
                    delegate.processFinishWithAsync(jsonObject.toString());
                }
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
    }
}
