/*
 * Holds the gateway order the server opens: its key, order id, display name, description, image,
 * currency and amount. It has getters only, so the app reads these values but cannot change them
 * through this class.
 */
package gozo.com.common;

import java.io.Serializable;

/**
 * The order the server opens with the payment gateway; its values fill the checkout options.
 */
public class RazorPay implements Serializable {

    private String key;
    private String secret;
    private String orderId;
    private String name;
    private String description;
    private String image;
    private String currency;
    /**
     * The amount is a String, so parse it before doing any arithmetic. Its unit is whatever the
     * server sends.
     */
    private String amount;

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }
}
