/*
 * Serializable holder for the data used when assigning a booking: trip, bid amount, reason, search
 * text, timing values, driver and cab. It has only plain getters and setters, with no validation
 * or defaults. Every field is a reference type, so any of them may be null when unset.
 */
package gozo.com.booking;

import gozo.com.cab.Cab;
import gozo.com.driver.Driver;

import java.io.Serializable;

/**
 * Model for assigning a booking.
 */
public class AssignBooking implements Serializable {

    /**
     * Fields are package-private, so classes in the same package can read and write them without
     * the accessors.
     */
    Integer tripId;
    Integer bidAmount;
    Integer reasonId;
    String search_txt;
    Integer isGozoNow;
    /**
     * reachingAt and snoozeTime are free-form strings, and no format is enforced here.
     */
    String reachingAt;
    String snoozeTime;
    /**
     * Serializing a non-null driver or cab needs those objects to be Serializable too, or Java
     * serialization throws NotSerializableException.
     */
    Driver driver;
    Cab cab;
    Integer reachingAfterMinutes;

    /*Getter and Setters*/

    public Integer getReasonId() {
        return reasonId;
    }

    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }

    public String getSnoozeTime() {
        return snoozeTime;
    }

    public void setSnoozeTime(String snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    public Integer getIsGozoNow() {
        return isGozoNow;
    }

    public void setIsGozoNow(Integer isGozoNow) {
        this.isGozoNow = isGozoNow;
    }

    public String getReachingAt() {
        return reachingAt;
    }

    public void setReachingAt(String reachingAt) {
        this.reachingAt = reachingAt;
    }

    public String getSearch_txt() {
        return search_txt;
    }

    public void setSearch_txt(String search_txt) {
        this.search_txt = search_txt;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public Cab getCab() {
        return cab;
    }

    public void setCab(Cab cab) {
        this.cab = cab;
    }

    public Integer getTripId() {
        return tripId;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }

    public Integer getBidAmount() {
        return bidAmount;
    }

    public void setBidAmount(Integer bidAmount) {
        this.bidAmount = bidAmount;
    }

    public Integer getReachingAfterMinutes() {
        return reachingAfterMinutes;
    }

    public void setReachingAfterMinutes(Integer reachingAfterMinutes) {
        this.reachingAfterMinutes = reachingAfterMinutes;
    }
}
