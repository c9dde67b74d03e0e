/*
 * AsyncTask that sends one string request through Volley, using the headers, params and
 * certificate of a VolleyVendorClient, and returns the raw response text to delegate.
 * doInBackground only queues the request. The listeners then run prFinish on success, or the
 * vendor client's exceptionProcess on failure, which may show a toast, log the user out or open
 * the maintenance screen. A spinner is shown before every request and dismissed on both paths.
 */
package com.cydetia.utils.http.volley;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.AppData;
import com.cydetia.utils.ProgressDialogClass;
import com.cydetia.utils.interfaces.AsynResponse;

import java.util.Map;

public class VolleyClient extends AsyncTask<VolleyVendorClient, String, String>{

    /**
     * Set this before the reply arrives. On failure it is never called, so the caller gets no
     * reply for a failed request.
     */
    public AsynResponse delegate = null;
    private RequestQueue requestQueue = null;
    private HttpEIClient         oHttpEIClient = null;

    /* http Client */
    VolleyVendorClient oHttpVendorClient = null;

    /* Http Request */
    private StringRequest stringRequest = null;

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

    public VolleyClient(Context context, String _uri, int _method){
        this.context = context;
        this.uri = _uri;
        this.method = _method;
    }
    @Override
    protected String  doInBackground(VolleyVendorClient... hVc) {

        /* This is http Client class */
        oHttpVendorClient = hVc[0];

        /* This is Http Engine Client for network communication */
        oHttpEIClient = oHttpVendorClient.getHttpEIClient();

        // Returns as soon as the request is queued, so onPostExecute gets null and is not tied to
        // the reply.
        volleyRequest(uri,this.method);

        return null;

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        ProgressDialogClass.DialogShow_Spin(context,"Loading...");
    }

    private void volleyRequest(final String _uri, int _method){

        String mUrl = oHttpEIClient.getHostUrl(_method, _uri);

        stringRequest = new StringRequest(_method,mUrl,
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    prFinish(response);
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Dismisses the spinner before exceptionProcess shows a toast or switches
                    // screens. Any exception thrown by that handling is only logged.
                    ProgressDialogClass.DialogEnd();
                    try
                    {
                        oHttpVendorClient.exceptionProcess(error);

                    }
                    catch (Exception e)
                    {
                        GLogger.error(e);
                    }
                }
            }
        ){
            @Override
            protected Map<String, String> getParams()
            {
                return oHttpVendorClient.getParam();
            }
            @Override
            public Map<String, String> getHeaders()
            {
                return oHttpVendorClient.getHeader();
            }
        };
        // The retry policy is set before add so that the first dispatch already uses it.
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),mUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);

    }
    private void prFinish(String response){

        // The spinner closes before the delegate runs. An exception thrown by the delegate is
        // logged and does not reach Volley.
        ProgressDialogClass.DialogEnd();

        try
        {
            delegate.processFinishWithAsync(response);
        }
        catch (Exception e)
        {
            GLogger.error(e);
        }
    }
}
