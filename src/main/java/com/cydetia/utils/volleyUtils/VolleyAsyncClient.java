/*
 * Runs one HTTP request through Volley and delivers its JSON reply to a callback. onPreExecute
 * shows a spinner on the UI thread. doInBackground then takes the HttpVolleyClient argument and
 * queues a JsonObjectRequest; the request reads its host URL, parameters, headers, raw body and
 * certificate from that argument. Both the success and the error listener end in prFinish, which
 * closes the spinner and calls delegate.processFinishWithAsync, so the delegate must be assigned
 * before the request runs. Failures reach the delegate as a JSON object, never as a VolleyError.
 */
package com.cydetia.utils.volleyUtils;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvavan.lib.AsynResponse;
import com.velvavan.lib.http.HttpEIClient;
import com.velvavan.lib.http.HttpVolleyClient;
import com.cydetia.utils.appUtils.ProgressDialogClass;

import java.util.Map;

import org.json.JSONObject;

/**
 * VolleyAsyncClient is the wrapper class for Volley Client call
 *
 */
public class VolleyAsyncClient extends AsyncTask<HttpVolleyClient, String, String> {

    public Context context;

    /**
     * Receives every outcome through prFinish, whether successful or not; it stays null unless the
     * caller sets it.
     */
    public AsynResponse delegate = null;//Call back interface

    private RequestQueue requestQueue = null;

    private HttpEIClient oHttpEIClient = null;

    private String  requestBody = null;

    HttpVolleyClient oHttpClient = null;

    JsonObjectRequest jsonObjectRequest = null;

    String uri = null;

    int method = -1;

    private int serviceNo =0;

    /**
     * Public constructor to get initial context
     * @param oContext
     * @param uri
     * @param method
     * @param requestBody
     */
    public VolleyAsyncClient(Context oContext , String  uri ,int method ,String requestBody)
    {
          this.context = oContext;

          this.uri = uri;

          this.method = method;

          this.requestBody = requestBody;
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
    protected String doInBackground(HttpVolleyClient... params) {
        // Only the first argument is used, and it must be non-null because the request's
        // parameters, headers and body are all read from it later.
        oHttpClient = params[0];

        this.oHttpEIClient = oHttpClient.getHttpEIClient();

        // This only queues the request and returns at once; the reply arrives later through the
        // listeners, so the null result carries nothing.
        volleyRequest(this.uri ,this.method);

        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onPreExecute() {
       // This one city-list path runs without a spinner, and prFinish applies the same test so it
       // never closes a dialog it did not open.
       if(!this.uri.equalsIgnoreCase("vendor/driver/cityListNew")){
           ProgressDialogClass.DialogShow_Spin(this.context, "Loading...");
       }

    }

    /**
     *  Send with volley async
     *  param string
     */

    private void volleyRequest(String uri , int method) {

        String url = this.oHttpEIClient.getHostUrl(method ,uri);

         // The null body given here is not what gets sent, because the getBody override below
         // returns the client's raw data instead.
         jsonObjectRequest = new JsonObjectRequest(method, url,null,new Response.Listener<JSONObject>() {
             @Override
             public void onResponse(JSONObject oJsonObject) {
                 prFinish(oJsonObject);
             }

         }, new Response.ErrorListener() {
             @Override
            public void onErrorResponse(VolleyError error) {
                try
                {
                    // A failure is turned into {"success": false, "message": "Try Again..."} so
                    // the delegate can handle it with the same code as a normal reply.
                    JSONObject   oJSonObject = new JSONObject();
                    oJSonObject.put("success",false);
                    oJSonObject.put("message","Try Again...");

                    prFinish(oJSonObject);
                }catch(Exception oEx)
                {

                }
              }
        }) {

             @Override
             protected Map<String, String> getParams() {
                 Map<String, String> params = oHttpClient.getParam();
                 return params;
             }

             @Override
             public Map<String, String> getHeaders()  {

                 Map<String, String> params = oHttpClient.getHeader();

                 return params;
             }

             @Override
             public byte[] getBody() {

                 byte[] body = oHttpClient.getRawData();
                 return body;
             }
        };

        requestQueue =  this.oHttpEIClient.getRequestQueue(this.oHttpClient.getCertificate(),url);
        jsonObjectRequest.setRetryPolicy(HttpVolleyClient.geRetryPolicy(50000));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Closes the progress dialog and hands the response to the delegate
     * @param oJsonObj
     */
    private   void prFinish(JSONObject  oJsonObj)
    {
        // An exception from closing the dialog or from the delegate is printed and swallowed here,
        // so it does not propagate out of the Volley listener.
        try
        {
            if(!uri.equalsIgnoreCase("vendor/driver/cityListNew")){
                ProgressDialogClass.DialogEnd();
            }

            delegate.processFinishWithAsync(oJsonObj);

        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }




}
