/*
 * Carries one free-cab offer: the cab and driver, a route from source to destination, a start date
 * and time, a duration, an amount and three int flags. id has only a getter, so it cannot be set
 * through this class. Every other field except driver and isLocalTrip can be both set and read.
 */
package gozo.com.booking;

import gozo.com.cab.Cab;
import gozo.com.driver.Driver;
import gozo.com.place.Location;

import java.io.Serializable;

/**
 * A free cab the vendor registers for a time window (sent as the request body) and the same shape
 * listed back by the server.
 */
public class FreeCabTempBkg implements Serializable {

    private Integer id;
    private Integer amount;
    private Cab cab;
    /**
     * driver can be set but has no getter in this class.
     */
    private Driver driver;
    private Location source;
    private Location destination;
    /**
     * Date and time are two separate strings; nothing here joins or checks them.
     */
    private String startDate;
    private String startTime;
    /**
     * Primitive ints default to 0, so an unset duration or flag reads 0 rather than null.
     */
    private int duration;
    private int isOneWay;
    private int isShared;
    /**
     * Write-only here, with a setter but no getter.
     */
    private int isLocalTrip;

    public Integer getId() {
        return id;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Cab getCab() {
        return cab;
    }

    public void setCab(Cab cab) {
        this.cab = cab;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public Location getSource() {
        return source;
    }

    public void setSource(Location source) {
        this.source = source;
    }

    public Location getDestination() {
        return destination;
    }

    public void setDestination(Location destination) {
        this.destination = destination;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getIsOneWay() {
        return isOneWay;
    }

    public void setIsOneWay(int isOneWay) {
        this.isOneWay = isOneWay;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public void setIsLocalTrip(int isLocalTrip) {
        this.isLocalTrip = isLocalTrip;
    }
}
