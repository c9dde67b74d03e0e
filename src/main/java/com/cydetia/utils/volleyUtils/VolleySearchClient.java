/*
 * Runs one HTTP request through Volley without any progress dialog and passes the raw response
 * text to a callback. doInBackground stores the VolleyVendorClient argument, which supplies the
 * host URL, parameters, headers and certificate, and then queues a StringRequest. A success calls
 * delegate.processFinishWithAsync. A failure goes to this class's own exceptionProcess, which
 * shows a toast; for authorization-type errors it also wipes the stored preferences and logs the
 * user out. The delegate is not told about failures.
 */
package com.cydetia.utils.volleyUtils;

import android.content.Context;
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
import com.cydetia.model.SessionManager;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.interfaces.AsynResponse;
import com.cydetia.vendor.R;

import java.util.Map;

public class VolleySearchClient extends AsyncTask<VolleyVendorClient, String, String> {

    public Context context;

    public AsynResponse delegate = null;//Call back interface

    private RequestQueue requestQueue = null;

    private HttpEIClient oHttpEIClient = null;

    VolleyVendorClient oHttpVendorClient = null;

    private StringRequest stringRequest = null;

    String uri = null;

    int method = -1;

    private int serviceNo =0;

    /**
     * Public constructor to get initial context
     * @param oContext
     * @param uri
     * @param method
     */
    public VolleySearchClient(Context oContext , String  uri ,int method )
    {
          this.context = oContext;

          this.uri = uri;

          this.method = method;
    }

    public int  getServiceNo()
    {
        return serviceNo;
    }

    public void setServiceNo(int  serviceNo)
    {
        this.serviceNo = serviceNo;
    }


    @Override
    protected String doInBackground(VolleyVendorClient... params) {
        oHttpVendorClient = params[0];

        this.oHttpEIClient = oHttpVendorClient.getHttpEIClient();

        volleyRequest(this.uri ,this.method);

        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

    }

    /**
     * Left empty so no spinner appears, and prFinish correspondingly closes none.
     */
    @Override
    protected void onPreExecute() {
    }

    /**
     *  Send with volley async
     *  param string
     */

    private void volleyRequest(String uri , int method) {

        String url = this.oHttpEIClient.getHostUrl(method ,uri);


         stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
             @Override
             public void onResponse(String response) {
                 prFinish(response);
             }

         }, new Response.ErrorListener() {

             @Override
             public void onErrorResponse(VolleyError error) {
                 // Errors are handled by this class rather than by
                 // VolleyVendorClient.exceptionProcess, so there is no 503 branch and no
                 // maintenance screen here.
                 exceptionProcess(error);
             }
        }) {

             @Override
             protected Map<String, String> getParams() {
                 Map<String, String> params = oHttpVendorClient.getParam();
                 return params;
             }

             @Override
             public Map<String, String> getHeaders()  {

                 Map<String, String> oMapHeaders = oHttpVendorClient.getHeader();

                 return oMapHeaders;
             }

         };

        requestQueue =  this.oHttpEIClient.getRequestQueue(this.oHttpVendorClient.getCertificate(),url);

        stringRequest.setRetryPolicy(AppData.geRetryPolicy(50000));
        requestQueue.add(stringRequest);
    }

    /**
     * Hands the response to the delegate
     * @param responseBody
     */
    private   void prFinish(String  responseBody)
    {
        // Without a try block, the delegate must be set before the reply arrives or this callback
        // throws.
        delegate.processFinishWithAsync(responseBody);
    }



    /**
     * Server Error Callback Process
     * @param error
     */
    private void exceptionProcess(VolleyError error)
    {

        // A new SessionManager is built for each error; only the two logout branches use it.
        SessionManager  session = new SessionManager(context);

        // Classes are compared by exact name, so a subclass of NetworkError or AuthFailureError
        // does not match its branch and ends in the final else. For example, a ServerError with
        // status 403, or one with no response, takes this branch, while a ServerError with 502
        // falls through to the last toast.
        if(error.getClass().getName().equalsIgnoreCase(ServerError.class.getName())
                && (error.networkResponse == null || error.networkResponse.statusCode < 500))
        {
            // A server error other than a 5xx is treated like an authentication failure: a toast
            // is shown and the user is logged out.
            Toast.makeText(context,"Unauhtorized Request",Toast.LENGTH_LONG).show();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // An Editor applies clear() before any put, whatever the call order, so this leaves
            // the default preferences empty except for sentTokenToServer set to false.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).clear().apply();
            session.logoutUser();
        }
        else if(error.getClass().getName().equalsIgnoreCase(NetworkError.class.getName()))
        {
            // The same string resource is shown for every error that matches no branch.
            Toast.makeText(context,R.string.volleyMsg,Toast.LENGTH_LONG).show();
        }
        else if(error.getClass().getName().equalsIgnoreCase(AuthFailureError.class.getName()))
        {
            Toast.makeText(context,"Unauhtorized Request",Toast.LENGTH_LONG).show();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).clear().apply();
            session.logoutUser();
        }else
        {
            Toast.makeText(context,R.string.volleyMsg,Toast.LENGTH_LONG).show();
        }
    }






}
