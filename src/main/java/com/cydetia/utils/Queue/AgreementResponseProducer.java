/*
 * Sends one multipart POST that carries up to two agreement image files together with the given
 * form fields, and puts the outcome on the shared queue. run() copies the data table into a
 * parameter map, adds the image numbers, and adds a VolleyMultipartRequest to the app-wide Volley
 * queue. The success listener queues the raw response body, and the error listener queues a fixed
 * JSON body with "success" set to "false", so the handler can treat both the same way.
 */
package com.cydetia.utils.Queue;

import android.content.Context;
import android.util.Log;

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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class AgreementResponseProducer implements Runnable {

    private final BlockingQueue queue;
    private final int requestMethod;
    private String uri;
    private Hashtable<String,String> oDataTable = null;
    private Context oContext;
    private File oFile1=null;
    private File oFile2=null;
    private HttpEIClient oHttpEIClient;
    /**
     * Image number of the first file, sent as file1_img_no.
     */
    private String frsPage;
    /**
     * Image number of the second file, sent as file2_img_no only when a second file is attached.
     */
    private String scdPage;
    private String fileKey = null;
    /**
     * The files attached to the request; the constructor replaces this list with the caller's
     * list.
     */
    ArrayList<File>FileArrayList=new ArrayList<File>();

    public AgreementResponseProducer(Hashtable<String,String> oDataTable,BlockingQueue q,Context oContext,
                                 int requestMethod,String uri,File oFile1,File oFile2,String frsPage,String scdPage,ArrayList<File>oFileArrayList) {
        queue = q;
        this.oContext = oContext;
        this.requestMethod = requestMethod;
        this.uri = uri;
        this.oDataTable = oDataTable;
        this.oFile1 = oFile1;
        this.oFile2 = oFile2;
        this.frsPage=frsPage;
        this.scdPage=scdPage;
        FileArrayList=oFileArrayList;
    }

    public void run() {
        VolleyVendorClient volleyVendorClient = new VolleyVendorClient(oContext);
        oHttpEIClient = volleyVendorClient.getHttpInstance();
        final HashMap<String, String> _param = new HashMap<>();
        // Every field of the table is copied, with a one-second sleep per key on this producer
        // thread, so a table of n keys delays the request by about n seconds.
        Enumeration e = oDataTable.keys();
        if (e != null) {
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value =oDataTable.get(key);
                try{
                    Thread.sleep(1000);
                }catch(Exception ef)
                {
                }
                _param.put(key, value);
                // This is put again on every pass with the same value, so the final map does not
                // depend on the number of keys. If the table is empty, neither image number is
                // sent.
                _param.put("file1_img_no", frsPage);
                // A single-file request, where the list holds one element or its second entry is
                // null, sends no file2_img_no.
                if (FileArrayList.size()>1 && FileArrayList.get(1)!=null)
                    _param.put("file2_img_no", scdPage);
            }
            // Resolves method code 1 and the relative uri into the full URL through the shared
            // HTTP client.
            String url = oHttpEIClient.getHostUrl(requestMethod,uri);
            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,url,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            // The body is decoded with the platform default charset before it is
                            // queued as a string.
                            String resultResponse = new String(response.data);
                            try {
                                // put blocks while the queue is full. If interrupted, nothing is
                                // queued for this request.
                                queue.put(resultResponse);
                            } catch (InterruptedException e) {
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                // Timeouts, connection errors and error status codes all become
                                // this one body, so the handler counts them as a failed request.
                                queue.put("{\"success\":\"false\"}");
                                error.printStackTrace();
                            } catch (InterruptedException er) {
                            }catch(Exception ef)
                            {
                                GLogger.error(ef);
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Log.e("params",_param.toString());
                    return _param;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, DataPart> params = new HashMap<>();
                    // Parts are named agreement1, agreement2 in list order, counting only files
                    // that exist. If the first file is missing, the second is sent as agreement1.
                    int count=1;
                    for (File f : FileArrayList) {
                        if (f != null) {
                            try {
                                if (f.exists()) {
                                    InputStream inputStream = null;
                                    byte[] bytesArray = null;

                                    int size = (int) f.length();
                                    inputStream = new FileInputStream(f);
                                    try {
                                        WeakReference<InputStream> oInputStreamRef = new WeakReference<InputStream>(inputStream);
                                        bytesArray = IOUtils.toByteArray(oInputStreamRef.get());
                                    } finally {
                                        // The finally block closes the stream even when reading
                                        // fails. The exception is then logged by the catch below
                                        // and that file is left out of the request.
                                        inputStream.close();
                                    }
                                    params.put("agreement" + count, new DataPart(f.getName(), bytesArray, "image/jpeg"));
                                    count++;
                                }
                            } catch (Exception e) {
                                GLogger.error(e);
                            }
                        }

                    }
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return volleyVendorClient.getHeader();
                }
            };
            // Passes a 30000 ms timeout to the app's retry policy before the request is queued.
            multipartRequest.setRetryPolicy(AppData.geRetryPolicy(30000));
            VolleySingleton.getInstance(oContext).addToRequestQueue(multipartRequest);
        }
    }
}
