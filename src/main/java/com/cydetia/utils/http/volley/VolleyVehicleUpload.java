/*
 * Uploads a vehicle record and then up to seven document images as a chain of Volley requests, run
 * from an AsyncTask that shows a horizontal progress dialog. doInBackground queues the "data"
 * entry first. Each successful response yields the vehicle id, which goes into the data parameter
 * of the next request along with the next image found in the input table, in a fixed order:
 * insurance, front plate, rear plate, pollution, registration, permit, fitness. Parameters and
 * headers live on one shared VolleyVendorClient that each step rewrites before queuing the next
 * request, so the steps must run strictly one after another. A final success opens
 * VehicleListActivity, while a failed reply or a Volley error dismisses the dialog and shows a
 * toast.
 */
package com.cydetia.utils.http.volley;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.galrarel.lib.components.GLogger;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vehicle.activity.VehicleListActivity;
import com.cydetia.vendor.R;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * The input type is one Hashtable of string entries. Progress is pushed to the dialog directly
 * from the Volley callbacks rather than through publishProgress, and the String result is always
 * null.
 */
public class VolleyVehicleUpload extends AsyncTask<Hashtable<String, String>, String, String> {

    public AsynResponse delegate = null;
    private RequestQueue requestQueue = null;
    /**
     * Reassigned from getHttpInstance before each request is built; every step uses it to resolve
     * the host URL and to obtain the request queue.
     */
    private HttpEIClient oHttpEIClient = null;
    /**
     * Shared state for the whole chain: every request's getParams and getHeaders read from this
     * client. The setParam calls for a step therefore run only after the previous response has
     * arrived, inside each onResponse.
     */
    VolleyVendorClient oHttpVendorClient = null;
    private StringRequest stringRequest = null;
    private int serviceNo = 0;
    /**
     * The caller's own table, kept as a field because the response callbacks pull image entries
     * from it long after doInBackground has returned.
     */
    Hashtable<String, String> oVehImageTable;
    private ProgressDialog dialog;
    private int size, tot,total=100;
    /**
     * Progress counter, raised by 20 on each success of the first seven responses: 20 after the
     * vehicle record, 40 after the insurance step.
     */
    int i=0,count=0;


    /**
     * Used for the dialog, the toasts and the final startActivity, all from callbacks, so it has
     * to stay valid until the last response or error arrives.
     */
    public Context context;
    String uri;
    int method;
    /**
     * uri and method are reused for every request in the chain, so all eight call getHostUrl
     * with the same arguments.
     */
    public VolleyVehicleUpload(Context oContext, String uri, int method) {
        this.context = oContext;
        this.uri=uri;
        this.method=method;
        // One vendor client per task; every step of the chain writes and reads its params through
        // this instance.
        oHttpVendorClient = new VolleyVendorClient(oContext);
    }

    public int getServiceNo() {
        return this.serviceNo;
    }
    public void setServiceNo(int serviceNo) {
        this.serviceNo = serviceNo;
    }

    @Override
    public void onPreExecute(){
        // onPreExecute runs on the UI thread before doInBackground, so the dialog exists before
        // any callback tries to update or dismiss it.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Uploading Data");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the back key cannot close it; the shown code dismisses it when the
        // chain ends, whether the last step succeeds or a step fails.
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        // The max is left at the ProgressDialog default of 100, which the 20-point steps reach on
        // the fifth successful response.
        dialog.setProgress(0);
        dialog.show();
    }
    @Override
    protected String doInBackground(Hashtable... enquiryTable) {
        try {

            // Only the first table passed to execute is read; any further arguments are ignored.
            oVehImageTable = enquiryTable[0];
            size = oVehImageTable.size();
            // Hashtable rejects null values, so when the key is present this value is non-null,
            // and when it is absent the containsKey check below stops before it is used.
            String imageDetails=oVehImageTable.get("data");
           // Without a data entry no request is queued at all.
           if (oVehImageTable.containsKey("data")) {
                oHttpEIClient = oHttpVendorClient.getHttpInstance();
                oHttpVendorClient.setParam("data", imageDetails);
                // Adding to a Volley queue does not block, so doInBackground returns null right
                // after this call and the rest of the upload runs in Volley callbacks.
                volleyRequest(uri, method);
            }
        } catch (Exception e) {
            // Exceptions while reading the table or queuing the first request are only logged
            // here.
            GLogger.error(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    // Each step uploads one document image (if present) and then chains to the next step.
    private void volleyRequest(final String _uri, int oMethod) {
        // Captured as final so the listeners and the queue lookup below use the exact URL this
        // request was built with.
        final String HostURL = oHttpEIClient.getHostUrl(oMethod, _uri);
        stringRequest = new StringRequest(oMethod, HostURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                try {
                    // A body that is not a JSON object throws here and lands in the catch, which
                    // ends the chain through stopUpload.
                    JSONObject jObject = new JSONObject(ServerResponse);
                    // getString turns a JSON boolean into "true", and the comparison ignores case,
                    // so true, "true" and "TRUE" all continue the chain. Any other value ends it
                    // here: no further request is queued and the dialog is closed.
                    if (jObject.getString("success").equalsIgnoreCase("true")) {
                        // Progress moves only on success; this first response takes the bar from 0
                        // to 20.
                        i+=20;
                        dialog.setProgress(i);
                        // getString returns a nested object as its JSON text and a string value as
                        // is. The re-parse below therefore works whether the server sends data as
                        // an object or as an encoded JSON string.
                        String data = jObject.getString("data");
                        // The id is read afresh from every response and is not kept between steps.
                        // For example, data {"vhc_vehicle_id":42} yields "42", and a response
                        // without this key throws and stops the upload.
                        String id =new JSONObject(data).getString("vhc_vehicle_id");
                        JSONObject jStr=new JSONObject();
                        jStr.put("vhc_vehicle_id",id);
                        // With id "42" this is {"vhc_vehicle_id":"42"}, which becomes the data
                        // param of the next request in place of the original vehicle record.
                        String inputjStr=jStr.toString();
                        if (oVehImageTable.containsKey("insurance")) {
                            String insur_img = oVehImageTable.get("insurance");
                            // For id 42 the name is insurance42.jpg. Every image step builds its
                            // name the same way: key, then id, then .jpg.
                            String insur_imgName="insurance"+id+".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("insurance", insur_img);
                            oHttpVendorClient.setParam("insurance_name", insur_imgName);
                            oHttpVendorClient.setParam("data", inputjStr);
                            // Removal changes the caller's table, so after a run the same table no
                            // longer holds the image entries that were sent.
                            oVehImageTable.remove("insurance");
                            volleyRequest1(uri, method);

                        } else {
                            // Without an insurance image the next request still goes out carrying
                            // only the id, so a fully successful run always sends eight requests,
                            // whichever images exist.
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", inputjStr);
                            volleyRequest1(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    // Bad JSON and a missing success, data or vhc_vehicle_id key all end here,
                    // closed the same way as a reply whose success is not true.
                    stopUpload();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows Volley's own message first. exceptionProcess then adds a second
                        // toast chosen by the error type.
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        exceptionProcess(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the map is read from
                // the shared client at send time rather than copied when the request is created.
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers are likewise read from the shared client each time Volley asks for them.
                return oHttpVendorClient.getHeader();
            }
        };
        // The queue is obtained per request from the current client, using the vendor client's
        // certificate and this URL.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HostURL);
        // Every step uses the retry policy built from 5000. A retry resends whatever params are
        // currently set, and nothing changes them until this request's own response arrives.
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        // The next step is called only from this request's success listener, never from here,
        // which keeps at most one request of the chain in flight.
        requestQueue.add(stringRequest);
    }
    /**
     * Second request: sends the insurance image if one was set, or just the id. On success it
     * prepares the front_plate step.
     */
    private void volleyRequest1(final String _uri, int oMethod) {
        final String HostURL = oHttpEIClient.getHostUrl(oMethod, _uri);
        stringRequest = new StringRequest(oMethod, HostURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                try {
                    JSONObject jObject = new JSONObject(ServerResponse);
                    if (jObject.getString("success").equalsIgnoreCase("true")) {
                        // After this second success i is 40.
                        i+=20;
                        dialog.setProgress(i);
                        String data = jObject.getString("data");
                        String id =new JSONObject(data).getString("vhc_vehicle_id");
                        JSONObject jStr=new JSONObject();
                        jStr.put("vhc_vehicle_id",id);
                        String inputjStr=jStr.toString();
                        if (oVehImageTable.containsKey("front_plate")) {
                            String front_plate = oVehImageTable.get("front_plate");
                            // For id 42 this gives front_plate42.jpg.
                            String front_plateName="front_plate"+id+".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("front_plate", front_plate);
                            oHttpVendorClient.setParam("front_plate_name", front_plateName);
                            oHttpVendorClient.setParam("data", inputjStr);
                            oVehImageTable.remove("front_plate");
                            volleyRequest2(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", inputjStr);
                            volleyRequest2(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    stopUpload();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        exceptionProcess(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HostURL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }
    /**
     * Third request: sends the front plate, or just the id. On success it prepares the rear_plate
     * step.
     */
    private void volleyRequest2(final String _uri, int oMethod) {
        final String HostURL = oHttpEIClient.getHostUrl(oMethod, _uri);
        stringRequest = new StringRequest(oMethod, HostURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                try {
                    JSONObject jObject = new JSONObject(ServerResponse);
                    if (jObject.getString("success").equalsIgnoreCase("true")) {
                        // After this third success i is 60.
                        i+=20;
                        dialog.setProgress(i);
                        String data = jObject.getString("data");
                        String id =new JSONObject(data).getString("vhc_vehicle_id");
                        JSONObject jStr=new JSONObject();
                        jStr.put("vhc_vehicle_id",id);
                        String inputjStr=jStr.toString();
                        if (oVehImageTable.containsKey("rear_plate")) {
                            String rear_plate = oVehImageTable.get("rear_plate");
                            // For id 42 this gives rear_plate42.jpg.
                            String rear_plateName="rear_plate"+id+".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("rear_plate", rear_plate);
                            oHttpVendorClient.setParam("rear_plate_name", rear_plateName);
                            oHttpVendorClient.setParam("data", inputjStr);
                            oVehImageTable.remove("rear_plate");
                            volleyRequest3(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", inputjStr);
                            volleyRequest3(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    stopUpload();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        exceptionProcess(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HostURL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Fourth request: sends the rear plate, or just the id. On success it prepares the
     * pollution_certificate step.
     */
    private void volleyRequest3(final String _uri, int oMethod) {
        final String HostURL = oHttpEIClient.getHostUrl(oMethod, _uri);
        stringRequest = new StringRequest(oMethod, HostURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                try {
                    JSONObject jObject = new JSONObject(ServerResponse);
                    if (jObject.getString("success").equalsIgnoreCase("true")) {
                        // After this fourth success i is 80.
                        i+=20;
                        dialog.setProgress(i);
                        String data = jObject.getString("data");
                        String id =new JSONObject(data).getString("vhc_vehicle_id");
                        JSONObject jStr=new JSONObject();
                        jStr.put("vhc_vehicle_id",id);
                        String inputjStr=jStr.toString();
                        if (oVehImageTable.containsKey("pollution_certificate")) {
                            String pollution_certificate = oVehImageTable.get("pollution_certificate");
                            // For id 42 this gives pollution_certificate42.jpg.
                            String pollution_certificateName="pollution_certificate"+id+".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("pollution_certificate", pollution_certificate);
                            oHttpVendorClient.setParam("pollution_certificate_name", pollution_certificateName);
                            oHttpVendorClient.setParam("data", inputjStr);
                            oVehImageTable.remove("pollution_certificate");
                            volleyRequest4(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", inputjStr);
                            volleyRequest4(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    stopUpload();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        exceptionProcess(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HostURL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Fifth request: sends the pollution certificate, or just the id. On success it prepares the
     * reg_certificate step.
     */
    private void volleyRequest4(final String _uri, int oMethod) {
        final String HostURL = oHttpEIClient.getHostUrl(oMethod, _uri);
        stringRequest = new StringRequest(oMethod, HostURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                try {
                    JSONObject jObject = new JSONObject(ServerResponse);
                    if (jObject.getString("success").equalsIgnoreCase("true")) {
                        // On this fifth success i reaches 100, the dialog's maximum.
                        i+=20;
                        dialog.setProgress(i);
                        String data = jObject.getString("data");
                        String id =new JSONObject(data).getString("vhc_vehicle_id");
                        JSONObject jStr=new JSONObject();
                        jStr.put("vhc_vehicle_id",id);
                        String inputjStr=jStr.toString();
                        if (oVehImageTable.containsKey("reg_certificate")) {
                            String reg_certificate = oVehImageTable.get("reg_certificate");
                            // For id 42 this gives reg_certificate42.jpg.
                            String reg_certificateName="reg_certificate"+id+".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("reg_certificate", reg_certificate);
                            oHttpVendorClient.setParam("reg_certificate_name", reg_certificateName);
                            oHttpVendorClient.setParam("data", inputjStr);
                            // The data entry from the input table is never removed; only image
                            // keys are removed as they are sent.
                            oVehImageTable.remove("reg_certificate");
                            volleyRequest5(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", inputjStr);
                            volleyRequest5(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    stopUpload();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        exceptionProcess(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HostURL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Sixth request: sends the registration certificate, or just the id. On success it prepares
     * the permit_certificate step.
     */
    private void volleyRequest5(final String _uri, int oMethod) {
        final String HostURL = oHttpEIClient.getHostUrl(oMethod, _uri);
        stringRequest = new StringRequest(oMethod, HostURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                try {
                    JSONObject jObject = new JSONObject(ServerResponse);
                    if (jObject.getString("success").equalsIgnoreCase("true")) {
                        i+=20;
                        dialog.setProgress(i);
                        String data = jObject.getString("data");
                        String id =new JSONObject(data).getString("vhc_vehicle_id");
                        JSONObject jStr=new JSONObject();
                        jStr.put("vhc_vehicle_id",id);
                        String inputjStr=jStr.toString();
                        if (oVehImageTable.containsKey("permit_certificate")) {
                            String permit_certificate = oVehImageTable.get("permit_certificate");
                            // For id 42 this gives permit_certificate42.jpg.
                            String permit_certificateName="permit_certificate"+id+".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("permit_certificate", permit_certificate);
                            oHttpVendorClient.setParam("permit_certificate_name", permit_certificateName);
                            oHttpVendorClient.setParam("data", inputjStr);
                            oVehImageTable.remove("permit_certificate");
                            volleyRequest6(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", inputjStr);
                            volleyRequest6(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    stopUpload();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        exceptionProcess(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HostURL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Seventh request: sends the permit certificate, or just the id. On success it prepares the
     * fitness_certificate step.
     */
    private void volleyRequest6(final String _uri, int oMethod) {
        final String HostURL = oHttpEIClient.getHostUrl(oMethod, _uri);
        stringRequest = new StringRequest(oMethod, HostURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                try {
                    JSONObject jObject = new JSONObject(ServerResponse);
                    if (jObject.getString("success").equalsIgnoreCase("true")) {
                        i+=20;
                        dialog.setProgress(i);
                        String data = jObject.getString("data");
                        String id =new JSONObject(data).getString("vhc_vehicle_id");
                        JSONObject jStr=new JSONObject();
                        jStr.put("vhc_vehicle_id",id);
                        String inputjStr=jStr.toString();
                        if (oVehImageTable.containsKey("fitness_certificate")) {
                            String fitness_certificate = oVehImageTable.get("fitness_certificate");
                            // For id 42 this gives fitness_certificate42.jpg.
                            String fitness_certificateName="fitness_certificate"+id+".jpg";
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("fitness_certificate", fitness_certificate);
                            oHttpVendorClient.setParam("fitness_certificate_name", fitness_certificateName);
                            oHttpVendorClient.setParam("data", inputjStr);
                            oVehImageTable.remove("fitness_certificate");
                            // The request built next is the last one in the chain; its listener
                            // does not read another id or image.
                            volleyRequest7(uri, method);
                        } else {
                            oHttpEIClient = oHttpVendorClient.getHttpInstance();
                            oHttpVendorClient.setParam("data", inputjStr);
                            volleyRequest7(uri, method);
                        }
                    } else {
                        stopUpload();
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    stopUpload();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        exceptionProcess(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HostURL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Eighth and last request: sends the fitness certificate, or just the id. Unlike the earlier
     * steps it does not touch i or the table.
     */
    private void volleyRequest7(final String _uri, int oMethod) {
        final String HostURL = oHttpEIClient.getHostUrl(oMethod, _uri);
        stringRequest = new StringRequest(oMethod, HostURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                try {
                    JSONObject jObject = new JSONObject(ServerResponse);
                    if (jObject.getString("success").equalsIgnoreCase("true")) {
                        // In the shown code, only a successful final response opens the vehicle
                        // list. The intent has no FLAG_ACTIVITY_NEW_TASK, so
                        // context needs to be an Activity context.
                        dialog.dismiss();
                        Intent intent = new Intent(context, VehicleListActivity.class);
                            context.startActivity(intent);

                    } else {
                        // A reply that is not a success on the last step also goes to stopUpload,
                        // so no navigation happens.
                        stopUpload();
                    }
                } catch (Exception e) {
                    GLogger.error(e);
                    stopUpload();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        exceptionProcess(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = oHttpVendorClient.getParam();
                return params;
            }
            @Override
            public Map<String, String> getHeaders() {
                return oHttpVendorClient.getHeader();
            }
        };
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(), HostURL);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(5000));
        requestQueue.add(stringRequest);
    }

    /**
     * Used when a reply arrives but is not a success or cannot be parsed; transport errors go to
     * exceptionProcess instead. In both cases the chain stops, because only success listeners call
     * the next step.
     */
    private void stopUpload() {
        dialog.dismiss();
        Toast.makeText(context, "Upload failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Picks a toast by comparing exact class names, ignoring case, so a subclass does not match
     * its parent's branch. For example, NoConnectionError, a NetworkError subclass, falls through
     * to the final else, which shows the same volleyMsg text.
     */
    private void exceptionProcess(VolleyError error) {
        // Dismissed first, so the dialog closes whatever the error type.
        dialog.dismiss();
        SessionManager session = new SessionManager(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // ServerError and AuthFailureError get the same fixed text. NetworkError and every other
        // type get the volleyMsg string resource.
        if (error.getClass().getName().equalsIgnoreCase(ServerError.class.getName())) {
            Toast.makeText(context, "Unauhtorized Request", Toast.LENGTH_LONG).show();
        } else if (error.getClass().getName().equalsIgnoreCase(NetworkError.class.getName())) {
            Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();
        } else if (error.getClass().getName().equalsIgnoreCase(AuthFailureError.class.getName())) {
            Toast.makeText(context, "Unauhtorized Request", Toast.LENGTH_LONG).show();
        } else Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();

    }

}
