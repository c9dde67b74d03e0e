/*
 * Holds the source and destination Locations of one route leg. Both have getters only and may be
 * null.
 */
package gozo.com.place;

import java.io.Serializable;

/**
 * One leg of a booking's route.
 */
public class Route implements Serializable {

    private Location source;
    private Location destination;

    public Location getSource() {
        return source;
    }

    public Location getDestination() {
        return destination;
    }
}
