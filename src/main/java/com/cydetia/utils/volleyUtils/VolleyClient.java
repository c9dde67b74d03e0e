/*
 * Sends one HTTP request through Volley as a StringRequest and gives the raw response text to a
 * callback. onPreExecute shows a spinner on the UI thread. doInBackground stores the
 * VolleyVendorClient argument, which supplies the host URL, parameters, headers, certificate and
 * error handling, and then queues the request. A success closes the spinner and passes the body to
 * delegate.processFinishWithAsync. A failure closes the spinner and hands the VolleyError to the
 * vendor client's exceptionProcess, so the delegate hears only about successes.
 */
package com.cydetia.utils.volleyUtils;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvavan.lib.http.HttpEIClient;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.appUtils.ProgressDialogClass;
import com.cydetia.utils.interfaces.AsynResponse;

import java.util.Map;

/**
 * VolleyClient is the wrapper class for Volley Client call
 *
 */
public class VolleyClient extends AsyncTask<VolleyVendorClient, String, String> {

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
    public VolleyClient(Context oContext , String  uri ,int method )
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
        // Must be non-null, since getParams, getHeaders and the error listener all read it after
        // this method has returned.
        oHttpVendorClient = params[0];

        this.oHttpEIClient = oHttpVendorClient.getHttpEIClient();

        volleyRequest(this.uri ,this.method);

        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onPreExecute() {

        // The spinner is shown for every uri here, and both listeners close it.
        ProgressDialogClass.DialogShow_Spin(this.context, "Loading...");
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
                 // The dialog is closed before error handling, which may log the user out or open
                 // the maintenance screen.
                 ProgressDialogClass.DialogEnd();

                 try{
                     oHttpVendorClient.exceptionProcess(error);
                 }catch (Exception e)
                 {
                     e.printStackTrace();
                 }

             }
        }) {

             @Override
             protected Map<String, String> getParams() {
                 // Volley calls these overrides when it sends the request, not when it is built,
                 // so they read the vendor client stored in doInBackground.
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
     * Closes the progress dialog and hands the response to the delegate
     * @param responseBody
     */
    private   void prFinish(String  responseBody)
    {
        // The dialog is closed before the delegate runs; an exception thrown by the delegate is
        // printed and not rethrown.
        ProgressDialogClass.DialogEnd();
        try
        {
            delegate.processFinishWithAsync(responseBody);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }




}
