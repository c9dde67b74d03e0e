/*
 * AsyncTask that sends one JSON request through Volley and hands the JSON reply to delegate. The
 * HttpVolleyClient passed to execute supplies the engine client, headers, params, raw body and
 * certificate. doInBackground only queues the request, and the reply arrives later through the
 * Volley listeners, both of which end in prFinish. A spinner is shown in onPreExecute and
 * dismissed in prFinish, except for the city list URI. Failures become a success=false object, so
 * the delegate sees one JSON shape for both outcomes.
 */
package com.cydetia.utils.http.volley;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.AsynResponse;
import com.velvavan.lib.http.HttpEIClient;
import com.velvavan.lib.http.HttpVolleyClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.ProgressDialogClass;

import java.util.Map;

import org.json.JSONObject;

public class VolleyAsyncClient extends AsyncTask<HttpVolleyClient, String, String>{

    /**
     * Must be set before the reply arrives. If it is null, prFinish ends in the logged exception
     * and nothing is delivered.
     */
    public AsynResponse delegate = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient         oHttpEIClient = null;

    /* http Client */
    HttpVolleyClient oHttpClient = null;

    /* Http Request */
    JsonObjectRequest jsonObjectRequest = null;

    /* Service No added custom at calling section */
    private int serviceNo = 0;

    public int getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(int serviceNo) {
        this.serviceNo = serviceNo;
    }

    /*Context*/
    public Context context;

    String uri;
    int method;
    private String requestBody;

    public VolleyAsyncClient(Context context, String _uri, int _method,String data){
        this.context = context;
        this.uri = _uri;
        this.method = _method;
        this.requestBody = data;
    }
    @Override
    protected String  doInBackground(HttpVolleyClient... hVc) {

        /* This is http Client class */
        oHttpClient = hVc[0];

        /* This is Http Engine Client for network communication */
        oHttpEIClient = oHttpClient.getHttpEIClient();

        // Only queues the request, so onPostExecute receives null right away and the reply is
        // delivered separately.
        volleyRequest(uri,this.method);

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        // The city list URI runs without a spinner. prFinish makes the same case-insensitive
        // check, so the show and the dismiss stay paired.
        if(!uri.equalsIgnoreCase("vendor/driver/cityListNew"))
            ProgressDialogClass.DialogShow_Spin(context,"Loading...");
    }

    private void volleyRequest(final String _uri, int _method){

        String mUrl = oHttpEIClient.getHostUrl(_method, _uri);

        // The null JSON body is never sent, because getBody below returns the client's raw bytes
        // instead.
        jsonObjectRequest = new JsonObjectRequest(_method,mUrl,
            null,
            new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response) {

                    prFinish(response);
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    try {
                        // Any Volley error becomes {success:false, message:"Try Again..."}, so the
                        // delegate parses errors the same way as replies. If building this object
                        // throws, nothing is delivered.
                        JSONObject obj = new JSONObject();
                        obj.put("success",false);
                        obj.put("message","Try Again...");
                        prFinish(obj);
                    }catch (Exception ez){}


                }
            }
        ){
            @Override
            protected Map<String, String> getParams()
            {

                return oHttpClient.getParam();
            }
            @Override
            public Map<String, String> getHeaders()
            {
                return oHttpClient.getHeader();
            }

            @Override
            public byte[] getBody() {
                return oHttpClient.getRawData();
            }
        };
        // The engine client picks the queue by certificate and URL. The retry policy is set before
        // add because the queue may dispatch the request at once.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpClient.getCertificate(),mUrl);
        jsonObjectRequest.setRetryPolicy(HttpVolleyClient.geRetryPolicy(50000));
        requestQueue.add(jsonObjectRequest);

    }

    /* Process complete and send response to caller activity */
    private void prFinish(JSONObject response){

        try
        {
            if(!uri.equalsIgnoreCase("vendor/driver/cityListNew"))
                ProgressDialogClass.DialogEnd();
            delegate.processFinishWithAsync(response);

        }
        catch (Exception e)
        {
            GLogger.error(e);
        }
    }
}
