package gozo.com.common;

import java.io.Serializable;

/**
 * Data part of an inbox notification; the trip it is about.
 */
public class Payload implements Serializable {

    private Integer tripId;

    public Integer getTripId() {
        return tripId;
    }
}
