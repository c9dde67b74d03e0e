/*
 * Holds one latitude and longitude pair as doubles, both 0.0 until set.
 */
package gozo.com.place;

import java.io.Serializable;

public class Coordinate implements Serializable {

    /**
     * No range check is made, so any double is stored exactly as given.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
