/*
 * Carries one notification's data through plain getters and setters: date strings, codes, title,
 * message, trip id, user name, read status and a millisecond timestamp. It implements
 * Serializable, so instances can be passed where serialization is required.
 */
package com.cydetia.model;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    String create_date,datetring,booking_status;
    /**
     * EventCode, filterCode and read_status are boxed Integers that start null, but their getters
     * return int. Reading one before its setter has run therefore throws NullPointerException on
     * unboxing.
     */
    private Integer EventCode;
    /**
     * id is boxed in both its getter and its setter, so unlike the other codes it can be read back
     * as null.
     */
    private Integer id;
    private Integer filterCode;
    private Integer read_status;
    String title, message,tripId, username;

    /**
     * A boxed Long, so getTimeMilliseconds returns null until it is set.
     */
    Long timeMilliseconds;


    public NotificationModel() {

    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDatetring() {
        return datetring;
    }

    public void setDatetring(String datetring) {
        this.datetring = datetring;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getEventCode() {
        return EventCode;
    }

    public void setEventCode(int EventCode) {
        this.EventCode = EventCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getFilterCode() {
        return filterCode;
    }

    public void setFilterCode(int filterCode) {
        this.filterCode = filterCode;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public Long getTimeMilliseconds() {
        return timeMilliseconds;
    }

    public void setTimeMilliseconds(Long timeMilliseconds) {
        this.timeMilliseconds = timeMilliseconds;
    }

    public String getBooking_status() {
        return booking_status;
    }

    public void setBooking_status(String booking_status) {
        this.booking_status = booking_status;
    }
}
