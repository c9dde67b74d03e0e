/*
 * Pairs an Integer key with its display text for a booking type; it is read-only, since it has
 * only getters.
 */
package gozo.com.booking;

import java.io.Serializable;

/**
 * Key/value pair for Trip.bookingType.
 */
public class BookingType implements Serializable {

    private Integer key;
    private String value;

    public Integer getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
