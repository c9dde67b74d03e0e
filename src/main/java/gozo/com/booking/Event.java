/*
 * Describes one event of a booking trip with when and where it happened, the odometer document,
 * the money figures in a BookingTransaction and the sending device. The sender fills it through
 * setters. status is the only field without a setter and is read back with isStatus. latePickup
 * and device are write-only, having setters but no getters.
 */
package gozo.com.booking;

import gozo.com.common.DeviceInfo;
import gozo.com.common.Document;
import gozo.com.place.Coordinate;

import java.io.Serializable;

/**
 * One trip event (voucher upload log). The server answers a posted list with the same events,
 * each carrying status.
 */
public class Event implements Serializable {

    private Integer appId;
    private Integer bookingId;
    private Integer bookingTripId;
    /**
     * A plain Integer code, not the BookingType key/value class.
     */
    private Integer bookingType;
    private Integer type;
    /**
     * Date and time are kept as text; no format is checked here.
     */
    private String dateTime;
    private String remarks;
    /**
     * An Integer rather than a boolean, so it stays null when never set.
     */
    private Integer latePickup;
    private Coordinate coordinate;
    private Document odometer;
    private BookingTransaction transaction;
    private DeviceInfo device;
    /**
     * A primitive boolean, so it reads false whenever it was never set; nothing in this class can
     * tell "not set" apart from a false answer.
     */
    private boolean status;

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public Integer getBookingId() {
        return bookingId;
    }

    public void setBookingId(Integer bookingId) {
        this.bookingId = bookingId;
    }

    public Integer getBookingTripId() {
        return bookingTripId;
    }

    public void setBookingTripId(Integer bookingTripId) {
        this.bookingTripId = bookingTripId;
    }

    public Integer getBookingType() {
        return bookingType;
    }

    public void setBookingType(Integer bookingType) {
        this.bookingType = bookingType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setLatePickup(Integer latePickup) {
        this.latePickup = latePickup;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public Document getOdometer() {
        return odometer;
    }

    public void setOdometer(Document odometer) {
        this.odometer = odometer;
    }

    public BookingTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(BookingTransaction transaction) {
        this.transaction = transaction;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public boolean isStatus() {
        return status;
    }
}
