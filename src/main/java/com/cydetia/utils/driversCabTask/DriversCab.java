/*
 * Synchronises the vendor's drivers, cabs and cab types from the server into three local tables.
 * onPreExecute shows a spinner that cannot be cancelled, and doInBackground queues the first POST.
 * Its listener hands the body to driverCablist, which rewrites the driver and cab rows and may
 * start the cab type GET through cabtypeResponse. That request's listener stores cab types through
 * cabtypelist. The field rT and the dialog are shared by these callbacks. Every outcome that
 * reaches prFinish dismisses the dialog and reports "true" or "false" to delegate.
 */
package com.cydetia.utils.driversCabTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.driver.DTL.DriverDTL;
import com.cydetia.model.DriverModel;
import com.cydetia.model.VehicleModel;
import com.cydetia.model.VehicleType;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.utils.volleyUtils.VolleyVendorClient;
import com.cydetia.vehicle.DTL.VehicleDTL;
import com.cydetia.vehicle.DTL.VehicleTypeDTL;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chains two requests. The driver and cab list comes first; the cab type list is requested only
 * after cabs are saved. prFinish dismisses the dialog and notifies delegate after cab types are
 * stored, when no cabs come back, or on failure.
 */
public class DriversCab extends AsyncTask<String, Void, String> {

    /**
     * Must be assigned before execute. If it is null, prFinish's call throws; the exception is
     * caught and logged, and no result is delivered.
     */
    public AsynResponse delegate = null;

    JSONArray categories;
    ProgressDialog dialog;
    String jsonresult;
    String jsonresultcab;

    private RequestQueue requestQueue = null;
    private HttpEIClient oHttpEIClient = null;
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private StringRequest stringRequest1 = null;
    /**
     * Starts empty. driverCablist stores cabtypeResponse's return here, the cab type listener
     * stores cabtypelist's result, and that request's error listener resets it to "".
     */
    String rT = "";

    public Context context;

    /**
     * driverdtl holds driver rows. cabsdtl (VehicleTypeDTL) receives cab types through saveCabs,
     * and typedtl (VehicleDTL) receives cab rows through saveCabType.
     */
    DriverDTL driverdtl;
    VehicleTypeDTL cabsdtl;
    VehicleDTL typedtl;

    public DriversCab(Context con, int count) {
        context = con;
        driverdtl = new DriverDTL(context);
        cabsdtl = new VehicleTypeDTL(context);
        typedtl = new VehicleDTL(context);
        oHttpVendorClient = new VolleyVendorClient(context);
    }

    /**
     * When offline nothing is queued and "false" is returned. Otherwise the value returned is rT as
     * it stands when the request is queued.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            if (oHttpVendorClient.isConnected()) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                // A POST whose only body content is whatever the vendor client's params hold.
                String sURL = oHttpEIClient.getHostUrl(1, "vendor/driver/vendor_cab_driver_list");
                stringRequest = new StringRequest(Request.Method.POST, sURL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                driverCablist(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP error on the first request ends the sync with
                        // "false".
                        prFinish("false");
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
                requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), sURL);
                requestQueue.add(stringRequest);
            } else {
                return "false";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rT;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Only the offline "false" is handled here. When online, rT is returned while the request
        // is still pending, so nothing happens in this method and the listeners finish the task
        // later.
        if ("false".equals(result)) {
            prFinish(result);
        }
    }

    @Override
    protected void onPreExecute() {
        // Showing progress dialog
        dialog = new ProgressDialog(context);
        dialog.setMessage("Syncronising Driverlist... ");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Dismisses the dialog and passes "true" or "false" on to the delegate.
     */
    private void prFinish(String output) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            delegate.processFinishWithAsync(output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void driverCablist(String output) {
        if (output != null) {
            try {
                JSONObject jsonResObj = new JSONObject(output);
                String ses = jsonResObj.getString("success");
                if (ses.equalsIgnoreCase("true")) {
                    // Both arrays are read before any table is touched. A missing "cab" key
                    // therefore reports "false" while leaving the stored drivers intact.
                    JSONArray categories = jsonResObj.getJSONArray("driver");
                    JSONArray cablist = jsonResObj.getJSONArray("cab");
                    // An empty driver array keeps the drivers already stored.
                    if (categories.length() > 0) {
                        // Existing rows are cleared only when the table has any.
                        if (!driverdtl.rowEmptyInTable()) {
                            driverdtl.deleteallrecord();
                        }
                        // Rows are deleted before the entries are parsed. A JSONException partway
                        // through keeps what was already saved: failing on the third driver leaves
                        // the first two stored, and the delegate gets "false".
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject jsnobject = categories.getJSONObject(i);
                            String drv_id = jsnobject.getString("drv_id");
                            String drv_name = jsnobject.getString("drv_name");
                            String drv_phone = jsnobject.getString("drv_phone");
                            String ddlcb_status_flag = jsnobject.getString("drv_mark_driver_count");
                            // The loop index is the model's first value, and the name is trimmed.
                            // drv_mark_driver_count is stored in the slot named ddlcb_status_flag.
                            driverdtl.savedriver(new DriverModel(i, drv_id, drv_name.trim(), drv_phone, ddlcb_status_flag));
                        }
                    }
                    // The cab type request runs only when at least one cab arrives; with no cabs
                    // the delegate is told "true" at once.
                    if (cablist.length() > 0) {
                        if (!typedtl.rowEmptyInTable()) {
                            typedtl.deleteallrecord();
                        }
                        for (int i = 0; i < cablist.length(); i++) {
                            JSONObject jsnobject = cablist.getJSONObject(i);
                            String vhc_type_id = jsnobject.getString("vhc_type_id");
                            String vehicleNo = jsnobject.getString("vhc_number");
                            String vhc_id = jsnobject.getString("vhc_id");
                            String vvhc_digital_flag = jsnobject.getString("vvhc_digital_flag");
                            String vhc_mark_car_count = jsnobject.getString("vhc_mark_car_count");
                            // vhc_type_id and vhc_id must be integer strings; otherwise the delegate
                            // is told "false".
                            VehicleModel vehicleModel = new VehicleModel(i, vehicleNo, Integer.parseInt(vhc_type_id), Integer.parseInt(vhc_id), vhc_mark_car_count);
                            // The digital flag is not a constructor argument, so it is set
                            // separately before saving.
                            vehicleModel.setVvhc_digital_flag(vvhc_digital_flag);
                            typedtl.saveCabType(vehicleModel);
                        }
                        // cabtypeResponse returns the field as it stands when the GET is queued,
                        // so this assignment does not record the cab type outcome. That outcome
                        // arrives later through the listener.
                        rT = cabtypeResponse();
                    } else {
                        prFinish("true");
                    }
                } else {
                    prFinish("false");
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                prFinish("false");
            }
        }
    }

    //Cab type
    private String cabtypeResponse() {
        if (oHttpVendorClient.isConnected()) {
            oHttpEIClient = oHttpVendorClient.getHttpInstance();
            // A GET to the cab type list; the params from the vendor client are still offered
            // through getParams.
            String sURL = oHttpEIClient.getHostUrl(0, "vendor/vehicletype/vendor_cab_type_list");

            stringRequest1 = new StringRequest(Request.Method.GET, sURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The listener stores cabtypelist's value in the shared field: "true"
                            // after a full save, "" after any failure.
                            rT = cabtypelist(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request closes the dialog and tells the delegate "false".
                    rT = "";
                    prFinish("false");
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
            requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), sURL);
            requestQueue.add(stringRequest1);
        }
        return rT;
    }

    //Cab type list
    private String cabtypelist(String output) {
        // This local rT shadows the field. It is returned only when every cab type has been saved.
        String rT = "true";
        if (output != null) {
            try {
                JSONObject cabtypedta = new JSONObject(output);
                String ses = cabtypedta.getString("success");
                // Unlike empty drivers or cabs, a false "success" or an empty cab type list counts
                // as failure and reports "false".
                if (!ses.equalsIgnoreCase("true")) {
                    prFinish("false");
                    return "";
                }
                JSONArray categories = cabtypedta.getJSONArray("data");
                if (categories.length() <= 0) {
                    prFinish("false");
                    return "";
                }
                // Each entry is saved under its loop index. Nothing in this class clears the cab
                // type table first, so each run adds its rows to those already there.
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject jsnobject = categories.getJSONObject(i);
                    String vht_id = jsnobject.getString("vht_id");
                    String vht_make = jsnobject.getString("vht_make");
                    String getvht_model = jsnobject.getString("vht_model");
                    VehicleType vehicleType = new VehicleType(i, vht_id, vht_make, getvht_model);
                    cabsdtl.saveCabs(vehicleType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                prFinish("false");
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                prFinish("false");
                return "";
            }
            try {
                // Reached only after every cab type has been saved. prFinish catches its own
                // exceptions as well.
                prFinish("true");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null body returns "" without calling prFinish.
            return "";
        }
        return rT;
    }

}
