/*
 * Syncs drivers and cabs, then cab types, into local tables and reports the outcome as "true" or
 * "false" through prFinish. doInBackground queues a POST whose listener hands the reply to
 * driverCablist. That method replaces drivers and cabs and, when cabs arrive, calls
 * cabtypeResponse to queue a GET whose reply goes through cabtypelist. Results travel through the
 * listeners, not through the task's return value; onPostExecute acts only on the offline "false".
 * The GDialog opened in onPreExecute is closed by prFinish, and the field rT is shared by
 * doInBackground, cabtypeResponse and its listener.
 */
package com.cydetia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GDialog;
import com.galrarel.lib.components.GLogger;
import com.cydetia.driver.DTL.DriverDTL;
import com.cydetia.model.DriverModel;
import com.cydetia.model.VehicleModel;
import com.cydetia.model.VehicleType;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vehicle.DTL.VehicleDTL;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the vendor's drivers and cabs in one call. If any cabs come back, it chains a request
 * for cab types. The delegate hears back after cab types are saved, when no cabs come back, or on failure.
 */
public class DriversCab extends AsyncTask<String, Void, String> {

    public Context context;
    DriverDTL driverdtl;
    VehicleTypeDTL cabsdtl;
    VehicleDTL typedtl;
    JSONArray categories;

    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    /**
     * stringRequest carries the driver and cab list POST; stringRequest1 carries the chained
     * cab-type GET.
     */
    private StringRequest stringRequest = null, stringRequest1 = null;
    String jsonresult, jsonresultcab;
    /**
     * Starts empty and is set by the cab-type success listener to cabtypelist's return value.
     * doInBackground returns it, so unless a listener has already written it, onPostExecute
     * receives "".
     */
    String rT = "";
    GDialog gDialog;

    public DriversCab(Context context, int type) {
        this.context = context;
        driverdtl = new DriverDTL(context);
        cabsdtl = new VehicleTypeDTL(context);
        typedtl = new VehicleDTL(context);
        oHttpVendorClient = new VolleyVendorClient(context);
        gDialog = new GDialog(context);
    }

    public AsynResponse delegate = null;

    @Override
    protected String doInBackground(String... params) {

        try {
            // When offline nothing is requested and the delegate is told "false".
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                String URL = oHttpEIClient.getHostUrl(1, "vendor/driver/vendor_cab_driver_list");

                stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // All parsing, saving and delegate reporting for this reply happen inside
                        // driverCablist.
                        driverCablist(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error on the first request reports "false", and no
                        // cab types are fetched.
                        prFinish("false");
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
                requestQueue.add(stringRequest);


            } else {
                return "false";
            }
        } catch (Exception e) {
            GLogger.error(e);
        }
        // Reached after the request is queued; with rT still "", onPostExecute does nothing and
        // the listeners report the result.
        return rT;
    }


    /**
     * Queues the cab-type GET and returns rT as it stands at that moment; the success listener
     * writes the real outcome to rT later. When offline, nothing is queued and rT comes back
     * unchanged.
     */
    private String cabtypeResponse() {

        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();

            String URL = oHttpEIClient.getHostUrl(00, "vendor/vehicletype/vendor_cab_type_list");

            stringRequest1 = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // cabtypelist has already called prFinish by the time it returns, so this line
                    // only records the outcome.
                    rT = cabtypelist(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed cab-type request leaves rT empty and the delegate is told "false".
                    rT = "";
                    prFinish("false");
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
            requestQueue.add(stringRequest1);
        }

        return rT;
    }

    /**
     * Every path through this method calls prFinish exactly once: "true" after at least one cab
     * type is saved, or "false" for a null body, a success value other than true, an empty data
     * array, or any exception. For example, {"success":"true","data":[]} leaves rT "" and reaches
     * the final check, which reports "false".
     */
    private String cabtypelist(String jsonresult) {
        // "true" only when at least one cab type was saved
        String rT = "";
        try {
            if (jsonresult != null) {
                JSONObject jsonResponse = new JSONObject(jsonresult);
                String status = jsonResponse.getString("success");
                if (status.equalsIgnoreCase("true")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String vht_id = jsonObject.getString("vht_id");
                            String vht_make = jsonObject.getString("vht_make");
                            String vht_model = jsonObject.getString("vht_model");

                            // Each row is saved as read, and the model index i restarts at 0 on
                            // every reply.
                            cabsdtl.saveCabs(new VehicleType(i, vht_id, vht_make, vht_model));
                        }
                        rT = "true";
                        // The delegate is told "true" here for a successful reply with at least
                        // one cab type.
                        prFinish("true");
                    }
                }
            }

        } catch (JSONException e) {
            GLogger.error(e);
            prFinish("false");
            // This assigns the local rT, which shadows the field; the field is set from the return
            // value by the success listener.
            return rT = "";
        } catch (Exception e) {
            GLogger.error(e);
            prFinish("false");
            return rT = "";
        }
        if (rT.isEmpty()) {
            prFinish("false");
        }
        return rT;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Only the offline branch of doInBackground returns "false", so this is how the delegate
        // hears back when nothing was requested.
        if ("false".equals(s)) {
            prFinish(s);
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog opens before doInBackground and is closed only inside prFinish.
        gDialog.showProgress("Loading driverlist...");
    }

    /**
     * Passes "true" or "false" on. The dialog is closed before the delegate call, so if delegate is unset,
     * the resulting exception is logged and the dialog is still gone.
     */
    private void prFinish(String msg) {
        try {
            gDialog.close();
            delegate.processFinishWithAsync(msg);

        } catch (Exception e) {
            GLogger.error(e);
        }
    }

    /**
     * Both the "driver" and "cab" arrays are fetched before anything is saved, so a reply missing
     * either one throws, reports "false" and leaves both tables untouched.
     */
    private void driverCablist(String jsonresult) {
        if (jsonresult != null) {
            try {
                JSONObject jsonResponse = new JSONObject(jsonresult);
                String status = jsonResponse.getString("success");
                if (status.equalsIgnoreCase("true")) {
                    JSONArray jsonArray_driver = jsonResponse.getJSONArray("driver");
                    JSONArray jsonArray_cab = jsonResponse.getJSONArray("cab");
                    // An empty driver array keeps the stored drivers; the table is cleared only
                    // when new drivers arrive and it already has rows.
                    if (jsonArray_driver.length() > 0) {
                        if (!driverdtl.rowEmptyInTable()) {
                            driverdtl.deleteallrecord();
                        }
                        for (int i = 0; i < jsonArray_driver.length(); i++) {
                            JSONObject jsonObject = jsonArray_driver.getJSONObject(i);
                            String driver_id = jsonObject.getString("drv_id");
                            String driver_name = jsonObject.getString("drv_name");
                            String driver_phone = jsonObject.getString("drv_phone");
                            String user_mark_driver_count = jsonObject.getString("drv_mark_driver_count");

                            // Names are stored with surrounding whitespace trimmed; the phone
                            // number and count are stored as received.
                            driverdtl.savedriver(new DriverModel(i, driver_id, driver_name.trim(),
                                    driver_phone, user_mark_driver_count));
                        }
                    }
                    if (jsonArray_cab.length() > 0) {
                        // The cab table is cleared before its rows are read. So a row whose vhc_id
                        // or vhc_type_id is not an integer, such as "12a", stops the loop with
                        // only the earlier rows saved, and "false" is reported. Drivers saved
                        // above stay saved.
                        if (!typedtl.rowEmptyInTable()) {
                            typedtl.deleteallrecord();
                        }
                        for (int i = 0; i < jsonArray_cab.length(); i++) {
                            JSONObject jsonObject = jsonArray_cab.getJSONObject(i);
                            String vehicle_model_id = jsonObject.getString("vhc_type_id");
                            String vehicle_number = jsonObject.getString("vhc_number");
                            String vehicle_id = jsonObject.getString("vhc_id");
                            String vvhc_digital_flag = jsonObject.getString("vvhc_digital_flag");
                            String user_mark_car_count = jsonObject.getString("vhc_mark_car_count");

                            VehicleModel vehicleModel = new VehicleModel(i, vehicle_number, Integer
                                    .parseInt(vehicle_model_id), Integer.parseInt(vehicle_id), user_mark_car_count);
                            // The digital flag is not a constructor argument, so it is set on the
                            // model before saving.
                            vehicleModel.setVvhc_digital_flag(vvhc_digital_flag);

                            typedtl.saveCabType(vehicleModel);
                        }
                        // The cab-type request is chained only when cabs were returned. With no
                        // cabs it is never sent and the delegate is told "true" at once.
                        rT = this.cabtypeResponse();
                    } else {
                        prFinish("true");
                    }
                } else {
                    prFinish("false");
                }
            } catch (JSONException | NumberFormatException e) {
                GLogger.error(e);
                prFinish("false");
            }
        }
    }
}
