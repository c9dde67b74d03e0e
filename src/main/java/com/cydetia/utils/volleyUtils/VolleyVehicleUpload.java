/*
 * Uploads a vehicle record and then up to seven document images as a strict chain of Volley
 * requests, all to the same uri and method, while a horizontal progress dialog is shown.
 * doInBackground stages the data param and queues the first request. Each success handler reads
 * vhc_vehicle_id from its reply, stages the next image from the shared table (or only the id when
 * that image is absent) and queues the next step, so only one request is in flight at a time. The
 * params on the vendor client and the counter i are shared fields that every step reads and
 * changes. The chain ends by opening the vehicle list on final success, or by closing the dialog
 * with a toast on a refused reply, a parse error or a network error.
 */
package com.cydetia.utils.volleyUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.R;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance runs one upload: AsyncTask allows execute only once, and the dialog, the counter i
 * and the table fields hold state for that single run. Progress goes straight to the dialog from
 * the response handlers rather than through publishProgress.
 */
public class VolleyVehicleUpload extends AsyncTask<Hashtable<String, String>, String, String> {
    public AsynResponse delegate = null;
    private RequestQueue requestQueue = null;
    /**
     * Re-fetched from oHttpVendorClient.getHttpInstance before every request is built, because
     * each request method calls getHostUrl and getRequestQueue on it; it is null until
     * doInBackground sets it.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Shared holder of request params and headers. Every request's getParams and getHeaders return
     * its maps when Volley sends, so a request carries the values set just before it was queued.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    /**
     * uri and method are the same for all eight requests, so the server can tell the steps apart
     * only by which params arrive.
     */
    String uri = null;
    int method = -1;
    private int serviceNo = 0;
    private int total = 100;
    /**
     * Progress counter. The success handlers of volleyRequest through volleyRequest6 each add 20
     * before setting the bar, so it reads 20 after the vehicle data is accepted, 40 after the
     * insurance step, and 140 after the permit step.
     */
    int i = 0;
    /**
     * Set by reference from the table passed to execute. Each step removes the image key it has
     * staged, so the caller's table loses those keys, while data stays.
     */
    Hashtable<String, String> oVehImageTable;
    int count = 0;
    private ProgressDialog dialog;
    private int size, tot;
    public Context context;

    /**
     * Only stores its arguments and builds the vendor client; nothing is sent until execute.
     * context must be an Activity: it owns the ProgressDialog window, and volleyRequest7 calls
     * startActivity on it with an intent that carries no new-task flag.
     */
    public VolleyVehicleUpload(Context context, String uri, int method) {
        this.context = context;
        this.uri = uri;
        this.method = method;
        oHttpVendorClient = new VolleyVendorClient(context);
    }

    public int getServiceNo() {
        return this.serviceNo;
    }

    public void setServiceNo(int serviceNo) {
        this.serviceNo = serviceNo;
    }

    /**
     * Reads only the first table passed to execute. With no argument or a null table, the
     * resulting exception is printed and nothing is sent. Returns null right after queueing the
     * first request, without waiting for any reply.
     */
    protected String doInBackground(Hashtable<String, String>... jsonParms) {
        try {
            oVehImageTable = jsonParms[0];
            size = oVehImageTable.size();
            // get returns null when data is absent; the containsKey test below keeps that null
            // from being staged.
            String inputJson = oVehImageTable.get("data");
            if (oVehImageTable.containsKey("data")) {
                // Must come before volleyRequest, which calls getHostUrl on oHttpEIClient. If the
                // table has no key named data, no request is queued at all.
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                oHttpVendorClient.setParam("data", inputJson);
                volleyRequest(uri, method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This null goes to onPostExecute, which does nothing with it.
        return null;
    }


    /**
     * Runs as soon as the first request is queued, long before the uploads end, so it must not
     * close the dialog or report completion; the request handlers do that.
     */
    @Override
    protected void onPostExecute(String log) {
        super.onPostExecute(log);
    }


    /**
     * The dialog cannot be cancelled by the user. It is closed on the final success in
     * volleyRequest7 or when any step fails.
     */
    @Override
    public void onPreExecute() {
        // onPreExecute runs on the thread that calls execute, so execute must be called from the
        // UI thread for this dialog to be built and shown.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Uploading Data");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        // Starts at 0, matching the initial value of i, which the response handlers raise in steps
        // of 20.
        dialog.setProgress(0);
        dialog.show();
    }

    // Sends the vehicle data; each following request uploads one document image in turn.
    private void volleyRequest(final String strUrlCode, int requestMethod) {
        // The full URL comes from the host client for this method and uri code; every later step
        // passes the same uri and method fields here.
        final String strUrl = oHttpEIClient.getHostUrl(requestMethod, strUrlCode);
        stringRequest = new StringRequest(requestMethod, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not a JSON object throws here, and the catch below treats it
                    // as a failed upload.
                    JSONObject obj = new JSONObject(response);
                    // getString turns a JSON boolean into "true", so both true and "true" (any
                    // case) pass. Any other value, or a missing key, ends the chain here and
                    // closes the dialog.
                    if (obj.getString("success").equalsIgnoreCase("true")) {
                        // Progress goes from 0 to 20 here; the counter is shared with all later
                        // handlers.
                        dialog.setProgress(i += 20);
                        // data may be a nested object or a string holding JSON: getString returns
                        // either as text, which is then parsed. A missing data or vhc_vehicle_id
                        // key throws and ends the chain through the catch.
                        String data = obj.getString("data");
                        JSONObject objectData = new JSONObject(data);
                        String vecId = objectData.getString("vhc_vehicle_id");
                        JSONObject vehicleImage = new JSONObject();
                        vehicleImage.put("vhc_vehicle_id", vecId);
                        // Only the id goes into the next data param, so later steps send a JSON
                        // object holding just vhc_vehicle_id instead of the full vehicle JSON.
                        String vehData = vehicleImage.toString();
                        if (oVehImageTable.containsKey("insurance")) {
                            String responseImage = oVehImageTable.get("insurance");
                            // The file name is the key plus the returned id; for example, an id of
                            // 42 gives insurance42.jpg.
                            String fileName = "insurance" + vecId + ".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("insurance", responseImage);
                            oHttpVendorClient.setParam("insurance_name", fileName);
                            oHttpVendorClient.setParam("data", vehData);
                            // This removal changes the caller's table; nothing later in the chain
                            // looks for this key again.
                            oVehImageTable.remove("insurance");
                            volleyRequest1(uri, method);
                        } else {
                            // With no insurance image, the next request still goes out carrying
                            // only the id, so a missing image never shortens the chain: every
                            // success leads to the next step.
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", vehData);
                            volleyRequest1(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers bad JSON and missing keys. stopUpload closes the dialog, which the
                    // user cannot cancel, so the chain must close it on every end.
                    stopUpload();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The raw error message is shown first, then exceptionProcess adds a second toast.
                // exceptionProcess also closes the dialog, and no next request is queued, so the
                // chain ends here.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                exceptionProcess(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, after queueing, so it sees the params
                // as they stand then. Because the next request is queued only from a success
                // handler, no later step can overwrite them first.
                return oHttpVendorClient.getParam();
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers also come from the shared client at send time, so every step sends the
                // same header map the client holds then.
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue comes from the host client, given the vendor certificate and this URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        // A retry resends this same request object, which calls getParams again. The shared params
        // do not change until this request succeeds, so a retry carries the same fields.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        // add returns at once; the outcome arrives later in one of the two listeners above.
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the insurance step staged by volleyRequest's handler. On success it stages front_plate
     * under the same rules and queues volleyRequest2.
     */
    private void volleyRequest1(final String strUrlCode, int requestMethod) {
        final String strUrl = oHttpEIClient.getHostUrl(requestMethod, strUrlCode);
        stringRequest = new StringRequest(requestMethod, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("success").equalsIgnoreCase("true")) {
                        // Progress is 40 after the insurance step.
                        dialog.setProgress(i += 20);
                        String data = obj.getString("data");
                        JSONObject objectData = new JSONObject(data);
                        // Each step reads the id afresh from its own reply, so every step's
                        // response, not just the first, must hold data with vhc_vehicle_id.
                        String vecId = objectData.getString("vhc_vehicle_id");
                        JSONObject vehicleImage = new JSONObject();
                        vehicleImage.put("vhc_vehicle_id", vecId);
                        String vehData = vehicleImage.toString();
                        if (oVehImageTable.containsKey("front_plate")) {
                            String responseImage = oVehImageTable.get("front_plate");
                            // For example, an id of 42 gives front_plate42.jpg.
                            String fileName = "front_plate" + vecId + ".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("front_plate", responseImage);
                            oHttpVendorClient.setParam("front_plate_name", fileName);
                            oHttpVendorClient.setParam("data", vehData);
                            oVehImageTable.remove("front_plate");
                            volleyRequest2(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", vehData);
                            volleyRequest2(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopUpload();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                // Same error path as the first step: raw message toast, then exceptionProcess
                // closes the dialog.
                exceptionProcess(error);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the front_plate step. On success it stages rear_plate and queues volleyRequest3.
     */
    private void volleyRequest2(final String strUrlCode, int requestMethod) {
        final String strUrl = oHttpEIClient.getHostUrl(requestMethod, strUrlCode);
        stringRequest = new StringRequest(requestMethod, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("success").equalsIgnoreCase("true")) {
                        // Progress is 60 after the front plate step.
                        dialog.setProgress(i += 20);
                        String data = obj.getString("data");
                        JSONObject objectData = new JSONObject(data);
                        String vecId = objectData.getString("vhc_vehicle_id");
                        JSONObject vehicleImage = new JSONObject();
                        vehicleImage.put("vhc_vehicle_id", vecId);
                        String vehData = vehicleImage.toString();
                        if (oVehImageTable.containsKey("rear_plate")) {
                            String responseImage = oVehImageTable.get("rear_plate");
                            String fileName = "rear_plate" + vecId + ".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("rear_plate", responseImage);
                            oHttpVendorClient.setParam("rear_plate_name", fileName);
                            oHttpVendorClient.setParam("data", vehData);
                            // rear_plate is taken out of the caller's table once staged, like the
                            // earlier keys.
                            oVehImageTable.remove("rear_plate");
                            volleyRequest3(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", vehData);
                            volleyRequest3(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopUpload();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                exceptionProcess(error);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the rear_plate step. On success it stages pollution_certificate and queues
     * volleyRequest4.
     */
    private void volleyRequest3(final String strUrlCode, int requestMethod) {
        final String strUrl = oHttpEIClient.getHostUrl(requestMethod, strUrlCode);
        stringRequest = new StringRequest(requestMethod, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("success").equalsIgnoreCase("true")) {
                        // Progress is 80 after the rear plate step.
                        dialog.setProgress(i += 20);
                        String data = obj.getString("data");
                        JSONObject objectData = new JSONObject(data);
                        String vecId = objectData.getString("vhc_vehicle_id");
                        JSONObject vehicleImage = new JSONObject();
                        vehicleImage.put("vhc_vehicle_id", vecId);
                        String vehData = vehicleImage.toString();
                        if (oVehImageTable.containsKey("pollution_certificate")) {
                            String responseImage = oVehImageTable.get("pollution_certificate");
                            String fileName = "pollution_certificate" + vecId + ".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("pollution_certificate", responseImage);
                            oHttpVendorClient.setParam("pollution_certificate_name", fileName);
                            oHttpVendorClient.setParam("data", vehData);
                            oVehImageTable.remove("pollution_certificate");
                            volleyRequest4(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", vehData);
                            volleyRequest4(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopUpload();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                exceptionProcess(error);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the pollution_certificate step. On success it stages reg_certificate and queues
     * volleyRequest5.
     */
    private void volleyRequest4(final String strUrlCode, int requestMethod) {
        final String strUrl = oHttpEIClient.getHostUrl(requestMethod, strUrlCode);
        stringRequest = new StringRequest(requestMethod, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("success").equalsIgnoreCase("true")) {
                        // Progress is 100 after the pollution certificate step, with two requests
                        // still to go.
                        dialog.setProgress(i += 20);
                        String data = obj.getString("data");
                        JSONObject objectData = new JSONObject(data);
                        String vecId = objectData.getString("vhc_vehicle_id");
                        JSONObject vehicleImage = new JSONObject();
                        vehicleImage.put("vhc_vehicle_id", vecId);
                        String vehData = vehicleImage.toString();
                        if (oVehImageTable.containsKey("reg_certificate")) {
                            String responseImage = oVehImageTable.get("reg_certificate");
                            String fileName = "reg_certificate" + vecId + ".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("reg_certificate", responseImage);
                            oHttpVendorClient.setParam("reg_certificate_name", fileName);
                            oHttpVendorClient.setParam("data", vehData);
                            oVehImageTable.remove("reg_certificate");
                            volleyRequest5(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", vehData);
                            volleyRequest5(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopUpload();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                exceptionProcess(error);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the reg_certificate step. On success it stages permit_certificate and queues
     * volleyRequest6.
     */
    private void volleyRequest5(final String strUrlCode, int requestMethod) {
        final String strUrl = oHttpEIClient.getHostUrl(requestMethod, strUrlCode);
        stringRequest = new StringRequest(requestMethod, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("success").equalsIgnoreCase("true")) {
                        // Progress is 120 after the registration certificate step.
                        dialog.setProgress(i += 20);
                        String data = obj.getString("data");
                        JSONObject objectData = new JSONObject(data);
                        String vecId = objectData.getString("vhc_vehicle_id");
                        JSONObject vehicleImage = new JSONObject();
                        vehicleImage.put("vhc_vehicle_id", vecId);
                        String vehData = vehicleImage.toString();
                        if (oVehImageTable.containsKey("permit_certificate")) {
                            String responseImage = oVehImageTable.get("permit_certificate");
                            String fileName = "permit_certificate" + vecId + ".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("permit_certificate", responseImage);
                            oHttpVendorClient.setParam("permit_certificate_name", fileName);
                            oHttpVendorClient.setParam("data", vehData);
                            oVehImageTable.remove("permit_certificate");
                            volleyRequest6(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", vehData);
                            volleyRequest6(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopUpload();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                exceptionProcess(error);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the permit_certificate step. On success it stages fitness_certificate, or only the id,
     * and queues volleyRequest7.
     */
    private void volleyRequest6(final String strUrlCode, int requestMethod) {
        final String strUrl = oHttpEIClient.getHostUrl(requestMethod, strUrlCode);
        stringRequest = new StringRequest(requestMethod, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("success").equalsIgnoreCase("true")) {
                        // Progress is 140 after the permit step; this is the last increment, since
                        // volleyRequest7 does not add to it.
                        dialog.setProgress(i += 20);
                        String data = obj.getString("data");
                        JSONObject objectData = new JSONObject(data);
                        String vecId = objectData.getString("vhc_vehicle_id");
                        JSONObject vehicleImage = new JSONObject();
                        vehicleImage.put("vhc_vehicle_id", vecId);
                        String vehData = vehicleImage.toString();
                        if (oVehImageTable.containsKey("fitness_certificate")) {
                            String responseImage = oVehImageTable.get("fitness_certificate");
                            String fileName = "fitness_certificate" + vecId + ".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("fitness_certificate", responseImage);
                            oHttpVendorClient.setParam("fitness_certificate_name", fileName);
                            oHttpVendorClient.setParam("data", vehData);
                            oVehImageTable.remove("fitness_certificate");
                            volleyRequest7(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", vehData);
                            volleyRequest7(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopUpload();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                exceptionProcess(error);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Last step: sends fitness_certificate, if set. Only its success opens the vehicle list, and
     * it adds nothing to the progress.
     */
    private void volleyRequest7(final String strUrlCode, int requestMethod) {
        final String strUrl = oHttpEIClient.getHostUrl(requestMethod, strUrlCode);
        stringRequest = new StringRequest(requestMethod, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // This handler does not read data, so the final reply needs only a success
                    // field that passes this test.
                    if (obj.getString("success").equalsIgnoreCase("true")) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, VehicleListActivity.class);
                        // context is not finished here; the vehicle list opens on top of it.
                        context.startActivity(intent);
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopUpload();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                // Same two-toast error path as every earlier step; no activity is started.
                exceptionProcess(error);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), strUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Closes the dialog and picks the toast from the error's exact class. ServerError and
     * AuthFailureError both show the same unauthorized-request text; any other class shows
     * R.string.volleyMsg.
     */
    private void exceptionProcess(VolleyError volleyError) {
        dialog.dismiss();
        new SessionManager(context);
        PreferenceManager.getDefaultSharedPreferences(context);
        // Class names are compared, not types, so a subclass does not match its parent. Volley's
        // NoConnectionError, a NetworkError, falls to the last branch, which shows the same
        // message; TimeoutError also lands there.
        if (volleyError.getClass().getName().equalsIgnoreCase(
                ServerError.class.getName())) {
            Toast.makeText(context, "Unauhtorized Request", Toast.LENGTH_LONG).show();
        } else if (volleyError.getClass().getName().equalsIgnoreCase(
                NetworkError.class.getName())) {
            Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();
        } else if (volleyError.getClass().getName().equalsIgnoreCase(
                AuthFailureError.class.getName())) {
            Toast.makeText(context, "Unauhtorized Request", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used when a reply arrives but is refused or cannot be parsed. Unlike exceptionProcess, it
     * shows one fixed toast and nothing else.
     */
    private void stopUpload() {
        dialog.dismiss();
        Toast.makeText(context, "Upload failed", Toast.LENGTH_LONG).show();
    }
}
