package gozo.com.booking;

import gozo.com.cab.Cab;

import java.io.Serializable;

/**
 * A booking that asks vendors for a quote. The vendor's answer is the same object sent back with
 * amount, remarks and interested set, so id travels back to the server unchanged.
 */
public class QuotedBooking implements Serializable {

    private Integer id;
    private String bookingType;
    private String city;
    private String description;
    private String noOfDays;
    private String pickupDate;
    private Cab cab;
    private String amount;
    private String remarks;
    private boolean interested;

    public String getBookingType() {
        return bookingType;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public String getNoOfDays() {
        return noOfDays;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public Cab getCab() {
        return cab;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setInterested(boolean interested) {
        this.interested = interested;
    }
}
