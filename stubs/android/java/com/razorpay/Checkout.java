// Stand-in for com.razorpay.Checkout (Razorpay Checkout SDK). Billing can't be had here and answers
// unpaid: open() never takes a payment; it reports a failed payment to the opening activity's
// PaymentResultListener.onPaymentError (posted on the main looper, as Checkout reports after its
// screen closes), so the app's own failure path runs. onPaymentSuccess is never called.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkout {

    private static final String TAG = "Checkout";
    /** Error code passed with the failed payment. */
    private static final int PAYMENT_FAILED = 2;
    private static final String FAILURE_DESCRIPTION =
            "Your payment could not be completed: online payment is not available on this device.";

    private String keyId;

    public static void preload(Context context) {
        // The real SDK warms up its payment web page here; there is no page to load.
        Log.d(TAG, "preload: nothing to load, payments are not available");
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void open(final Activity activity, JSONObject options) {
        String orderId = options != null ? options.optString("order_id", "") : "";
        final String response = failureResponse(orderId);
        Log.i(TAG, "Payment not taken (key " + keyId + ", order " + orderId + "): " + FAILURE_DESCRIPTION);
        if (!(activity instanceof PaymentResultListener)) {
            Log.e(TAG, "The activity that opens Checkout must implement PaymentResultListener");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultListener) activity).onPaymentError(PAYMENT_FAILED, response);
            }
        });
    }

    /** The error response in Razorpay's shape: {"error":{"code":..,"description":..,"metadata":{..}}}. */
    private static String failureResponse(String orderId) {
        try {
            JSONObject metadata = new JSONObject();
            metadata.put("order_id", orderId);
            JSONObject error = new JSONObject();
            error.put("code", "BAD_REQUEST_ERROR");
            error.put("description", FAILURE_DESCRIPTION);
            error.put("source", "customer");
            error.put("step", "payment_authorization");
            error.put("reason", "payment_failed");
            error.put("metadata", metadata);
            return new JSONObject().put("error", error).toString();
        } catch (JSONException e) {
            return FAILURE_DESCRIPTION;
        }
    }
}
