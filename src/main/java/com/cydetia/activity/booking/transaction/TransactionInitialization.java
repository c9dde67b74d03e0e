/*
 * Builds a payment record for the logged-in vendor and submits it for initialisation through
 * PaymentrequestController, then turns the server's reply, held in a RazorPay object, into the
 * JSON options a checkout screen reads. A caller runs initializeTransaction (or submitforRazorPay
 * directly), checks the result for null, and later passes the reply to startPayment. The session
 * supplies the vendor id, email and phone.
 */
package com.cydetia.activity.booking.transaction;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.ReturnSet;
import com.cydetia.controller.payment.PaymentrequestController;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppUtils;
import com.cydetia.utils.http.volley.VolleyVendorClient;
import com.cydetia.vendor.R;

import gozo.com.common.Payment;
import gozo.com.common.RazorPay;

import org.json.JSONObject;

import retrofit2.Response;

public class TransactionInitialization {
    private Context context;
    private final VolleyVendorClient oHttpVendorClient;
    Activity activity;
    SessionManager userSession;
    String ORDER_ID;


    public TransactionInitialization(Context context) {
        this.context = context;
        oHttpVendorClient = new VolleyVendorClient(context);
        userSession = new SessionManager(context);
    }

    /**
     * Fills a Payment with fixed method and payment-type codes, the vendor id from the session as
     * reference and the given amount, then hands it to submitforRazorPay, so it returns null in
     * the same offline case.
     */
    public ReturnSet<Response<ReturnSet<JsonObject>>> initializeTransaction(int amount) {
        Payment razorpay = new Payment();
        razorpay.setMethod(21);
        razorpay.setPaymentType(2);
        razorpay.setRefId(userSession.getVnd_id());
        razorpay.setAmount(amount);
        return submitforRazorPay(razorpay);
    }

    /**
     * Sends the payment only when AppUtils reports a connection; otherwise it shows a short toast
     * and returns null without sending anything, so callers must check for null.
     */
    public ReturnSet<Response<ReturnSet<JsonObject>>> submitforRazorPay(Payment razorpay) {
        if (AppUtils.isConnected(context)) {
            PaymentrequestController paymentrequestController = new PaymentrequestController(context);
            return paymentrequestController.paymentInitialisationRequest(context, razorpay);

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
        }
        return null;
    }


    /**
     * Copies the reply's fields one to one, fixes payment_capture at 1 and adds a prefill object
     * with the session's email and phone. If any put throws, the error is logged and the object
     * comes back holding only the keys added before the failure.
     */
    public JSONObject startPayment(RazorPay razorPay) {
        JSONObject options = null;

        try {
            options = new JSONObject();

            options.put("key", razorPay.getSecret());
            options.put("name", razorPay.getName());
            options.put("description", razorPay.getDescription());
            options.put("image", razorPay.getImage());
            options.put("order_id", razorPay.getOrderId());
            options.put("payment_capture", 1);
            options.put("currency", razorPay.getCurrency());
            options.put("amount", razorPay.getAmount());


            JSONObject preFill = new JSONObject();
            preFill.put("email", userSession.getEmail());
            preFill.put("contact", userSession.getPhone());

            options.put("prefill", preFill);

        } catch (Exception e) {
            GLogger.error(e);
            Log.e("PaymentGozo", "Error in starting Razorpay Checkout", e);
        }
        return options;
    }
}
