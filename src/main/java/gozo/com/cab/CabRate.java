package gozo.com.cab;

import gozo.com.booking.Fare;

import java.io.Serializable;

/**
 * Cab and fare offered for a booking (Booking.cabRate).
 */
public class CabRate implements Serializable {

    private Cab cab;
    private Fare fare;

    public Cab getCab() {
        return cab;
    }

    public Fare getFare() {
        return fare;
    }
}
