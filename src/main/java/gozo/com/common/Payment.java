package gozo.com.common;

import java.io.Serializable;

/**
 * Request that opens a payment: method and payment type codes, the reference (vendor id) and the
 * amount.
 */
public class Payment implements Serializable {

    private int method;
    private int paymentType;
    private int refId;
    private int amount;

    public void setMethod(int method) {
        this.method = method;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
