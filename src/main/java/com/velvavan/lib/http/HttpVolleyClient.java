package com.velvavan.lib.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.galrarel.lib.components.GLogger;
import com.velvavan.lib.ApplicationData;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds what one Volley request sends: form params, headers, a raw body and multipart file parts.
 * Volley request overrides read them back through getParam, getHeader, getRawData and
 * get_byteDataPart. The values stay on the client until they are set again.
 */
public class HttpVolleyClient {

    private Context mContext;
    private ApplicationData appData;
    private HttpEIClient httpEIClient;

    protected Map<String, String> header = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private Map<String, DataPart> byteDataPart = new HashMap<>();
    private String rawData = null;

    public HttpVolleyClient(Context context) {
        mContext = context;
        appData = new ApplicationData(context);
        httpEIClient = HttpEIClient.getInstance(context);
    }

    /**
     * Returns the shared HttpEIClient with its query params cleared, so a request built next
     * starts from the params set after this call.
     */
    public HttpEIClient getHttpInstance() {
        httpEIClient = HttpEIClient.getInstance(mContext);
        return httpEIClient;
    }

    /**
     * Returns the HttpEIClient as it is, keeping the query params already set.
     */
    public HttpEIClient getHttpEIClient() {
        return httpEIClient;
    }

    /**
     * The param is also handed to the HttpEIClient, which appends it to the url of a GET request.
     */
    public void setParam(String key, String value) {
        params.put(key, value);
        httpEIClient.setParam(key, value);
    }

    public Map<String, String> getParam() {
        return params;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * The raw body as UTF-8 bytes, or null when none was set.
     */
    public byte[] getRawData() {
        return rawData == null ? null : rawData.getBytes(StandardCharsets.UTF_8);
    }

    public void setDataPart(String key, DataPart dataPart) {
        byteDataPart.put(key, dataPart);
    }

    public Map<String, DataPart> get_byteDataPart() {
        return byteDataPart;
    }

    /**
     * The certificate named by the manifest meta-data "certificateName", read from the assets.
     * Null when no certificate is configured, so the default (plain) request queue is used.
     */
    public InputStream getCertificate() {
        String certificateName = appData.getCertificateName();
        if (certificateName == null || certificateName.equals("")) {
            return null;
        }
        try {
            return mContext.getAssets().open(certificateName);
        } catch (IOException e) {
            GLogger.error(e);
            return null;
        }
    }

    public static RetryPolicy geRetryPolicy(int timeOut) {
        return new DefaultRetryPolicy(timeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
