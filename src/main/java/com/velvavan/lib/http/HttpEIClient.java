package com.velvavan.lib.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.velvavan.lib.ApplicationData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.ini4j.Options;

/**
 * HttpEIClient is a helper class to get http data
 *
 */
public class HttpEIClient {

    /**
     * Created once by getInstance and then reused; later contexts passed to getInstance are
     * ignored.
     */
    private static HttpEIClient mInstance;
    /**
     * Set only by the constructor, so it holds the context given to the first getInstance call;
     * queues are built from its application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mCtx;
    /**
     * Static and shared by every caller. setParam writes both maps, getInstance clears both, and
     * only the GET map is turned into a query string.
     */
    private static Hashtable<String, String> _getParams = new Hashtable<>();
    private static HashMap<String, String> _postParams = new HashMap<>();
    /**
     * Rebuilt by validHostUrl on each getHostUrl(int, String) call and then extended with the path
     * and query.
     */
    private String hostUrl = "";
    private String hostname = "";
    private RequestQueue mRequestQueue;
    private RequestQueue mSslRequestQueue;
    private ImageLoader mImageLoader;
    private ApplicationData appData = null;

    /**
     * Leaves appData, the queues and the image loader unset, so the URL and queue methods need the
     * Context constructor.
     */
    public HttpEIClient() {
        super();
    }

    public HttpEIClient(Context context) {
        mCtx = context;
        appData = new ApplicationData(mCtx);
        mRequestQueue = getRequestQueue();
        // LruCache(20) counts entries, not bytes, so at most 20 bitmaps are kept by URL.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * getOrPost 0 means GET and adds the query; any other value returns base + "/api/" + subUrls.
     * Example: base B, subUrls "trips", params {a=1} gives B/api/trips?a=1.
     */
    public String getHostUrl(int getOrPost, String subUrls) {
        validHostUrl();
        hostUrl = hostUrl + subUrls;
        if (getOrPost == 0) {
            String paramString = "";
            // Encoding errors are swallowed and leave paramString empty.
            try {
                paramString = getParamDataString(_getParams);
            } catch (Exception e) {
            }

            if (_getParams.size() > 0) {
                // A "?" is added only if one is not already present, so a subUrls ending in "?"
                // does not get a second one.
                if (!hostUrl.endsWith("?")) {
                    hostUrl += "?";
                }
                hostUrl += paramString;
            }
        }
        return hostUrl;
    }

    public String getHostUrl() {
        if (appData.isSSLUrl()) {
            return getMetaData("host", mCtx).startsWith("https") ? getMetaData("host", mCtx) :
                    (getMetaData("host", mCtx).equals("") || getMetaData("host", mCtx) == null) ? "https://api.ridehail.example" : getMetaData("host", mCtx).startsWith("http") ? getMetaData("host", mCtx) : "https://" + getMetaData("host", mCtx);

        } else if (appData.isDebugMode())
            return readUrlFromFile(mCtx);

        else
            return "http://" + appData.getHostName();
    }

    /**
     * When the base is empty, hostUrl keeps its earlier value and the path is appended to that.
     */
    private void validHostUrl() {

        if (!getHostUrl().equals(""))
            hostUrl = getHostUrl() + "/api/";
        else {
            return;
        }
    }

    /**
     * synchronized guards the lazy creation. The maps are cleared on every call, so parameters set
     * before this call are lost.
     */
    public static synchronized HttpEIClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HttpEIClient(context);
        }
        if (!_getParams.isEmpty())
            _getParams.clear();
        if (!_postParams.isEmpty())
            _postParams.clear();
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * With a trust store, the SSL queue is built once and then reused, even if a later call passes
     * a different stream. It also becomes mRequestQueue, so addToRequestQueue sends through it
     * from then on. With null, the plain queue is used.
     */
    public RequestQueue getRequestQueue(InputStream trustStore, String hostName) {
        HttpSSLSocket httpSSLSocket = new HttpSSLSocket(mCtx);
        if (trustStore != null) {
            HurlStack hurlStack = httpSSLSocket.getHostnameVerify(trustStore, appData.getVerifyHostName());
            if (mSslRequestQueue == null) {
                mSslRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), hurlStack);
            }
            mRequestQueue = mSslRequestQueue;
        } else {
            mRequestQueue = getRequestQueue();
        }
        return mRequestQueue;
    }

    /**
     * Starts from the host name in ApplicationData, replaced by the ini "host" option when the
     * config file exists. A read error keeps the default. A non-empty hostname field other than
     * "null" overrides both.
     */
    public String getMetaData(String name, Context context) {
        String hostUrl = appData.getHostName();
        try {
            // The path is <files dir>/<data path>/config/config, read as an ini4j Options file.
            File path = new File(context.getFilesDir(), appData.getDataPath() + "/config/config");
            if (path.exists() && path.isFile()) {
                Options options = new Options(path);
                hostUrl = options.get("host", hostUrl);
            }
        } catch (Exception ee) {
        }
        return hostname == null || hostname.equalsIgnoreCase("") || hostname.equalsIgnoreCase("null") ? hostUrl : hostname;
    }

    /**
     * Uses mRequestQueue, which may be the plain queue or the SSL queue set by
     * getRequestQueue(InputStream, String).
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setParam(String key, Object value) {
        setParam(key, value, true);
    }

    /**
     * Both maps receive every value whatever forGet says; value.toString() throws
     * NullPointerException for a null value.
     */
    public void setParam(String key, Object value, Boolean forGet) {
        _getParams.put(key, value.toString());
        _postParams.put(key, value.toString());

    }

    /**
     * Returns the live static map, so a later getInstance call empties the map the caller holds.
     */
    public HashMap<String, String> getParamMap() {
        return _postParams;
    }

    /**
     * URL-encodes each key and value as UTF-8 and joins them with "&". Hashtable order is hash
     * order, not insertion order. Example: {a="x y"} gives "a=x+y", and an empty table gives "".
     */
    @SuppressWarnings("ConstantConditions")
    private String getParamDataString(Hashtable<String, String> params) throws UnsupportedEncodingException {
        Enumeration<String> keys = params.keys();
        StringBuilder result = new StringBuilder();
        boolean first = true;
        while (keys.hasMoreElements()) {

            if (first)
                first = false;
            else
                result.append("&");
            String key = keys.nextElement();
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(params.get(key), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Reads config.txt from app-private storage and joins lines with "\n" without a trailing
     * newline, so lines "a" and "b" give "a\nb". A missing or unreadable file returns "".
     */
    private String readUrlFromFile(Context context) {
        String ret = "";

        try {
            InputStream inputStream = context.openFileInput("config.txt");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

}
