/*
 * Holds one location fix for the last-location update: the device id, latitude, longitude and a
 * timestamp. It has setters only.
 */
package gozo.com.common;

/**
 * Request body of the vendor's last-location update.
 */
public class LastLocationTrack {

    private String deviceId;
    private double lat;
    private double lon;
    /**
     * Declared long rather than int, so large time values fit without overflow.
     */
    private long timeStamp;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
