/*
 * AsyncTask for requests that run without a spinner. It works like VolleyClient but handles errors
 * itself, which can reset preferences and log the user out. doInBackground queues the request and
 * returns null. The success listener passes the raw text to delegate, while the error listener
 * calls exceptionProcess, so the delegate hears nothing when a request fails.
 */
package com.cydetia.utils.http.volley;

import android.content.Context;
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
import com.cydetia.utils.AppData;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.R;

import java.util.Map;

public class VolleySearchClient extends AsyncTask<VolleyVendorClient, String, String>{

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

    public VolleySearchClient(Context context, String _uri, int _method){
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

        volleyRequest(uri,this.method);

        return null;

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    /**
     * Left empty, so these requests show no loading dialog.
     */
    @Override
    protected void onPreExecute() {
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
                    exceptionProcess(error);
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
        requestQueue = oHttpEIClient.getRequestQueue(oHttpVendorClient.getCertificate(),mUrl);
        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);


    }
    private void prFinish(String response){

        // Unlike the other two clients, this does not catch an exception thrown by the delegate.
        delegate.processFinishWithAsync(response);
    }

    private void exceptionProcess(VolleyError error){

        SessionManager session = new SessionManager(context);
        // The branches compare exact class names, so NoConnectionError, a NetworkError subclass,
        // falls to the last branch, which shows the same message. Example: a ServerError with
        // status 404 logs the user out, while one with status 500 only shows the message.
        if (error.getClass().getName().equalsIgnoreCase(ServerError.class.getName())
                && (error.networkResponse == null || error.networkResponse.statusCode < 500)) {
            Toast.makeText(context, "Unauhtorized Request", Toast.LENGTH_LONG).show();
            // Editor.clear() takes effect before the put, whatever the call order, so every
            // default preference is removed and only sentTokenToServer=false remains.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sentTokenToServer", false).clear().apply();

            // Both ServerError (other than a 5xx) and AuthFailureError end the session. A
            // NetworkError only shows a toast.
            session.logoutUser();
        } else if (error.getClass().getName().equalsIgnoreCase(NetworkError.class.getName())) {
            Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();
        } else if (error.getClass().getName().equalsIgnoreCase(AuthFailureError.class.getName())) {
            Toast.makeText(context, "Unauhtorized Request", Toast.LENGTH_LONG).show();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sentTokenToServer", false).clear().apply();
            session.logoutUser();
        }
        else {
            Toast.makeText(context, R.string.volleyMsg, Toast.LENGTH_LONG).show();
        }

    }
}
