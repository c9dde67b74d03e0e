/*
 * Sends one multipart POST that carries a single image file and the given form fields, and queues
 * the response text for a handler thread. run() copies the data table into the parameter map and
 * adds the request to the app-wide Volley queue. A success queues the raw body. An error shows a
 * toast with the error message and queues that message as text.
 */
package com.cydetia.utils.Queue;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvavan.lib.http.DataPart;
import com.velvavan.lib.http.HttpEIClient;
import com.google.android.gms.common.util.IOUtils;
import com.galrarel.lib.components.GLogger;
import com.cydetia.utils.AppData;
import com.cydetia.utils.http.volley.VolleyMultipartRequest;
import com.cydetia.utils.http.volley.VolleySingleton;
import com.cydetia.utils.http.volley.VolleyVendorClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class VolleyResponseProducer implements Runnable {

    private final BlockingQueue queue;
    private final int requestMethod;
    private String uri;
    private Hashtable<String,String> oDataTable = null;
    private Context oContext;
    private HttpEIClient oHttpEIClient;
    File oFile;
    /**
     * Stored from the constructor; the request itself does not read it.
     */
    private String fileKey="";

    public VolleyResponseProducer(Hashtable<String,String> oDataTable,BlockingQueue q,Context oContext,
                                  int requestMethod,String uri,File oImgFile,String filekey) {
        queue = q;
        this.oContext = oContext;
        this.requestMethod = requestMethod;
        this.uri = uri;
        this.oDataTable = oDataTable;
        this.oFile = oImgFile;
        this.fileKey=filekey;
    }

    public void run() {
        VolleyVendorClient volleyVendorClient = new VolleyVendorClient(oContext);
        oHttpEIClient = volleyVendorClient.getHttpInstance();
        final HashMap<String, String> _param = new HashMap<>();

        // Each key is copied with a one-second pause, so the request is sent about one second per
        // field after run starts.
        Enumeration e = oDataTable.keys();
        if (e != null) {
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value =oDataTable.get(key);
                try{
                    Thread.sleep(1000);
                }catch(Exception ef)
                {
                    GLogger.error(ef);
                }
                _param.put(key, value);
            }


            // Method code 1 and the relative uri are resolved to the full URL by the shared HTTP
            // client.
            String url = oHttpEIClient.getHostUrl(requestMethod,uri);
            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    // Decoded with the platform default charset; the handler parses this string as
                    // JSON.
                    String resultResponse = new String(response.data);
                    try {
                        queue.put(resultResponse);
                    } catch (InterruptedException e) {
                        GLogger.error(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The same message text is then queued below, where JSON-parsing handlers fail
                    // on it and treat it as a failed upload.
                    Toast.makeText(oContext, error.getMessage(),Toast.LENGTH_SHORT).show();
                    try {
                        // The queue rejects null elements
                        queue.put(String.valueOf(error.getMessage()));
                    } catch (InterruptedException e) {
                        GLogger.error(e);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return _param;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    try {
                        // Without a file the request goes out with only the form fields.
                        if (oFile != null) {
                            FileInputStream inputStream = new FileInputStream(oFile);
                            WeakReference<InputStream> oInputStreamRef = new WeakReference<>(inputStream);
                            byte[] bytesArray = IOUtils.toByteArray(oInputStreamRef.get());
                            inputStream.close();
                            // The single part is always named img1 and labelled image/jpeg,
                            // whatever the file holds.
                            params.put("img1", new DataPart(oFile.getName(), bytesArray, "image/jpeg"));
                            // Clearing the file after the first read means any later call of
                            // getByteData on this request returns an empty map.
                            oFile = null;
                        }
                    } catch (Exception e) {
                        GLogger.error(e);
                    }
                    return params;
                }
                @Override
                public Map<String, String> getHeaders() {
                    return volleyVendorClient.getHeader();
                }
            };
            // Uses a 30000 ms timeout through the app's retry policy.
            multipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
            VolleySingleton.getInstance(oContext).addToRequestQueue(multipartRequest);
        }
    }
}
