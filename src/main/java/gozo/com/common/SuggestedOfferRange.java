package gozo.com.common;

import java.io.Serializable;

/**
 * Lowest and highest offer the server suggests for a booking.
 */
public class SuggestedOfferRange implements Serializable {

    private int minAmount;
    private int maxAmount;

    public int getMinAmount() {
        return minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }
}
