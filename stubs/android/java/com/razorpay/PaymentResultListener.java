// Stand-in for com.razorpay.PaymentResultListener (Razorpay Checkout SDK): the activity that opens
// Checkout hears the payment's outcome through it.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
