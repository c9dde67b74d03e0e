/*
 * Serves as both the query and the answer for a gateway payment. The caller sets orderId and
 * paymentId before the call, and the status fields are only read back.
 */
package gozo.com.common;

import java.io.Serializable;

/**
 * Asks for (orderId, paymentId) and returns the outcome of a gateway payment.
 */
public class TransactionSummary implements Serializable {

    private String orderId;
    private String paymentId;
    /**
     * False both for a failed payment and when the field was never filled, so read status to tell
     * the two apart.
     */
    private boolean paymentStatus;
    private String status;
    private String statusDesc;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public boolean getPaymentStatus() {
        return paymentStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
