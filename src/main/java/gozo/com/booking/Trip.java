/*
 * Holds one trip's data as a mutable, serializable bean: its schedule, the bookings it groups, the
 * assigned cab, bidding amounts and limits, and integer status flags. Every member is a plain
 * field with a getter and setter that store or return it without checks or conversion. No method
 * depends on another, so calls can come in any order. Reference values such as the bookings list,
 * the bid ranges and the cab are stored and returned as the same instances, so a caller that edits
 * a returned list changes the trip.
 */
package gozo.com.booking;

import gozo.com.cab.Cab;
import gozo.com.common.BidRange;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;

/**
 * Java serialization of a Trip also writes its cab, its bookings and its bid ranges. Those types
 * must be serializable too, or writing the object fails with NotSerializableException.
 */
public class Trip implements Serializable {

    private String totalTripDuration;
    private String pickupDate;
    private String pickupTime;
    /**
     * Null until set, with no empty default, so callers must check it before iterating.
     */
    private ArrayList<Booking> bookings;
    private String routeNames;
    /**
     * These two flags, like the other Integer flags, stay null until set. Unboxing one into an int
     * before it is set throws NullPointerException.
     */
    private Integer bkg_night_pickup_included, bkg_night_drop_included;
    /**
     * id, trip_id and tripId are three independent fields. Setting one through its accessor leaves
     * the other two untouched.
     */
    private Integer id;
    private Integer is_biddable;
    private Integer is_agent;
    private Integer trip_id;
    /**
     * startDate and startTime hold typed values, while pickupDate and pickupTime are plain
     * strings. Nothing here keeps the two pairs in step.
     */
    private Date startDate;
    private Time startTime;
    private Cab cab;
    private Integer status;
    private Integer tripId;
    /**
     * The accepted amount is a whole-number Integer, while the recommended, max, min and bvr
     * amounts below are Double.
     */
    private Integer acptAmount;
    private Integer totalDays;
    private Integer isMatched;
    private Integer isFlexxi;
    private Integer is_payment_due;
    private String payment_msg;
    private String businesstype;
    private Double recommended_vendor_amount;
    private Double max_bid_amount;
    private Double min_bid_amount;
    private Double bvr_bid_amount;
    private Integer bidStatus;
    private Integer is_assured;
    private Integer is_cng_allowed;
    private BookingType bookingType;
    private Integer snoozeTime;
    private String dependencyMsg;
    private Integer isGozoNow;
    /**
     * Reached through getBid_range and setBid_range, so the accessor name differs from the field
     * name. Reflection over fields and reflection over getters therefore see different property
     * names.
     */
    private ArrayList<BidRange> bidRange;
    private String bidAlertMsg;
    public ArrayList<BidRange> getBid_range() {
        return bidRange;
    }

    public void setBid_range(ArrayList<BidRange> bid_range) {
        this.bidRange = bid_range;
    }

    public Integer getTripId() {
        return tripId;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }

    public Integer getSnoozeTime() {
        return snoozeTime;
    }

    public void setSnoozeTime(Integer snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    public String getDependencyMsg() {
        return dependencyMsg;
    }

    public void setDependencyMsg(String dependencyMsg) {
        this.dependencyMsg = dependencyMsg;
    }

    public Integer getIsGozoNow() {
        return isGozoNow;
    }

    public void setIsGozoNow(Integer isGozoNow) {
        this.isGozoNow = isGozoNow;
    }

    /**
     * Package-private, unlike the other fields, so classes in gozo.com.booking can read and write
     * it directly without the accessors.
     */
    Integer bidAmount;

    public Integer getBidAmount() {
        return bidAmount;
    }

    public void setBidAmount(Integer bidAmount) {
        this.bidAmount = bidAmount;
    }

    public Integer getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(Integer trip_id) {
        this.trip_id = trip_id;
    }



    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getAcptAmount() {
        return acptAmount;
    }

    public void setAcptAmount(Integer acptAmount) {
        this.acptAmount = acptAmount;
    }

    public String getTotalTripDuration() {
        return totalTripDuration;
    }

    public void setTotalTripDuration(String totalTripDuration) {
        this.totalTripDuration = totalTripDuration;
    }

    public Integer getIsMatched() {
        return isMatched;
    }

    public void setIsMatched(Integer isMatched) {
        this.isMatched = isMatched;
    }

    public Integer getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(Integer totalDays) {
        this.totalDays = totalDays;
    }

    public Integer getIsFlexxi() {
        return isFlexxi;
    }

    public void setIsFlexxi(Integer isFlexxi) {
        this.isFlexxi = isFlexxi;
    }

    public Integer getIs_payment_due() {
        return is_payment_due;
    }

    public void setIs_payment_due(Integer is_payment_due) {
        this.is_payment_due = is_payment_due;
    }

    public String getBusinesstype() {
        return businesstype;
    }

    public void setBusinesstype(String businesstype) {
        this.businesstype = businesstype;
    }

    public String getPayment_msg() {
        return payment_msg;
    }

    public void setPayment_msg(String payment_msg) {
        this.payment_msg = payment_msg;
    }

    public Double getRecommended_vendor_amount() {
        return recommended_vendor_amount;
    }

    public void setRecommended_vendor_amount(Double recommended_vendor_amount) {
        this.recommended_vendor_amount = recommended_vendor_amount;
    }

    public Double getMax_bid_amount() {
        return max_bid_amount;
    }

    public void setMax_bid_amount(Double max_bid_amount) {
        this.max_bid_amount = max_bid_amount;
    }

    public Double getMin_bid_amount() {
        return min_bid_amount;
    }

    public void setMin_bid_amount(Double min_bid_amount) {
        this.min_bid_amount = min_bid_amount;
    }

    public Double getBvr_bid_amount() {
        return bvr_bid_amount;
    }

    public void setBvr_bid_amount(Double bvr_bid_amount) {
        this.bvr_bid_amount = bvr_bid_amount;
    }

    public String getRouteNames() {
        return routeNames;
    }

    public void setRouteNames(String routeNames) {
        this.routeNames = routeNames;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public Cab getCab() {
        return cab;
    }

    public void setCab(Cab cab) {
        this.cab = cab;
    }

    public Integer getBidStatus() {
        return bidStatus;
    }

    public void setBidStatus(Integer bidStatus) {
        this.bidStatus = bidStatus;
    }

    public Integer getIs_cng_allowed() {
        return is_cng_allowed;
    }

    public void setIs_cng_allowed(Integer is_cng_allowed) {
        this.is_cng_allowed = is_cng_allowed;
    }

    public Integer getIs_biddable() {
        return is_biddable;
    }

    public void setIs_biddable(Integer is_biddable) {
        this.is_biddable = is_biddable;
    }

    public Integer getIs_agent() {
        return is_agent;
    }

    public void setIs_agent(Integer is_agent) {
        this.is_agent = is_agent;
    }

    public Integer getIs_assured() {
        return is_assured;
    }

    public void setIs_assured(Integer is_assured) {
        this.is_assured = is_assured;
    }

    public Integer getBkg_night_pickup_included() {
        return bkg_night_pickup_included;
    }

    public void setBkg_night_pickup_included(Integer bkg_night_pickup_included) {
        this.bkg_night_pickup_included = bkg_night_pickup_included;
    }

    public Integer getBkg_night_drop_included() {
        return bkg_night_drop_included;
    }

    public void setBkg_night_drop_included(Integer bkg_night_drop_included) {
        this.bkg_night_drop_included = bkg_night_drop_included;
    }

    public BookingType getBookingType() {
        return bookingType;
    }

    public void setBookingType(BookingType bookingType) {
        this.bookingType = bookingType;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing bookings through it
     * changes this trip.
     */
    public ArrayList<Booking> getBookings() {
        return bookings;
    }
    /**
     * Stores the given list by reference, so later changes the caller makes to it show up here.
     */
    public void setBookings(ArrayList<Booking> bookings) {
        this.bookings = bookings;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getBidAlertMsg() {
        return bidAlertMsg;
    }

    public void setBidAlertMsg(String bidAlertMsg) {
        this.bidAlertMsg = bidAlertMsg;
    }
}
