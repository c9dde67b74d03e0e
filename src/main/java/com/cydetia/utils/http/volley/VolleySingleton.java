package com.cydetia.utils.http.volley;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds one Volley RequestQueue for the whole app. The multipart uploads are added to it.
 */
public class VolleySingleton {

    @SuppressLint("StaticFieldLeak")
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;
    private final Context mCtx;

    private VolleySingleton(Context context) {
        // The application context keeps an Activity or Fragment from leaking through the queue.
        mCtx = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
