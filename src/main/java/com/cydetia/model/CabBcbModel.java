/*
 * Carries the values of one booking as a mutable bean: driver and cab details, bid and vendor
 * amounts, payment and timing text, pickup and drop locations, a list of child entries and a list
 * of route maps. Values go in through setters or the add methods and come back unchanged through
 * getters, and nothing is parsed, checked or derived, so every string keeps the format its caller
 * gave it. Most fields are package-private, so classes in the same package can read or write them
 * without the accessors. Most fields start as null, businessType starts empty, and the two lists
 * start empty.
 */
package com.cydetia.model;

import gozo.com.place.Location;

import java.util.ArrayList;
import java.util.HashMap;

public class CabBcbModel {
    String CabModel;
    /**
     * Reached only through getAssignedPenaltyList and setAssignedPenaltyList, not through
     * accessors named after the field.
     */
    private String cancelSlabs;
    String DriverName;
    String CabNo;
    String StartDate;
    String startTime;
    String startDateWithTime;
    String cabAssigned;
    String DriverPhone;
    String trip_id;
    String vhc_id;
    String drv_id;
    String bvr_id;
    /**
     * Two fields declared on one line; each still has its own getter and setter.
     */
    String bvr_bid_amount, vendor_amount;
    String is_biddable;
    String min_bid_amount;
    private String cab_lavel;
    String is_cng_allowed;
    /**
     * Starts as an empty string, not null, so getBusinessType returns a non-null value even before
     * its setter is called.
     */
    String businessType = "";
    String is_assured;
    String bkg_ride_start;
    String bkg_booking_type;
    String bkg_night_pickup_included;
    String bkg_night_drop_included;
    String payment_due;
    String payment_msg;
    String completion_date_time;
    String otpStatus;
    private String bookingId;
    /**
     * Wrapper types stay null until set, so unboxing either getter result into an int before a
     * setter has run throws NullPointerException.
     */
    private Integer reassign;
    private Integer canceledAllowed;
    String agent_name;
    String isFlexxi;
    String bkg_route_name;
    Location source;
    Location destination;
    /**
     * Primitive, so it reads false until set; its accessors follow the boolean bean form
     * isDutySlipRequired and setDutySlipRequired.
     */
    boolean isDutySlipRequired;
    String driver_app_required;
    String recommended_vendor_amount;
    /**
     * Grows one map per addRoute call; there is no getter, so only same-package code reads it
     * directly.
     */
    ArrayList<HashMap<String, String>> hmRoute = new ArrayList<>();
    /**
     * Public and created by the constructor; no method of this class writes to it, so its contents
     * come only from code that holds the instance.
     */
    public StringBuffer rtstringBuffer = null;

    public CabBcbModel(){
        rtstringBuffer = new StringBuffer();
    }

    /**
     * Returns the cancelSlabs field, which setAssignedPenaltyList fills.
     */
    public String getAssignedPenaltyList() { return cancelSlabs; }

    public Integer getReassign() {
        return reassign;
    }

    public void setReassign(Integer reassign) {
        this.reassign = reassign;
    }

    public Integer getCanceledAllowed() {
        return canceledAllowed;
    }

    public void setCanceledAllowed(Integer canceledAllowed) {
        this.canceledAllowed = canceledAllowed;
    }

    public void setAssignedPenaltyList(String assignedPenaltyList) {  this.cancelSlabs = assignedPenaltyList; }

    public String getCab_lavel() {
        return cab_lavel;
    }

    public void setCab_lavel(String cab_lavel) {
        this.cab_lavel = cab_lavel;
    }

    public String getBkg_ride_start() {
        return bkg_ride_start;
    }

    public void setBkg_ride_start(String bkg_ride_start) {
        this.bkg_ride_start = bkg_ride_start;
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

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getDriver_app_required() {
        return driver_app_required;
    }

    public void setDriver_app_required(String driver_app_required) {
        this.driver_app_required = driver_app_required;
    }

    public boolean isDutySlipRequired() {
        return isDutySlipRequired;
    }

    public void setDutySlipRequired(boolean dutySlipRequired) {
        isDutySlipRequired = dutySlipRequired;
    }

    public String getBkg_night_pickup_included() {
        return bkg_night_pickup_included;
    }

    public void setBkg_night_pickup_included(String bkg_night_pickup_included) {
        this.bkg_night_pickup_included = bkg_night_pickup_included;
    }

    public String getBkg_night_drop_included() {
        return bkg_night_drop_included;
    }

    public void setBkg_night_drop_included(String bkg_night_drop_included) {
        this.bkg_night_drop_included = bkg_night_drop_included;
    }

    public String getIsFlexxi() {
        return isFlexxi;
    }

    public void setIsFlexxi(String isFlexxi) {
        this.isFlexxi = isFlexxi;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getOtpStatus() {
        return otpStatus;
    }

    public void setOtpStatus(String otpStatus) {
        this.otpStatus = otpStatus;
    }

    public String getBkg_booking_type() {
        return bkg_booking_type;
    }

    public String getBkg_route_name() {
        return bkg_route_name;
    }

    public void setBkg_route_name(String bkg_route_name) {
        this.bkg_route_name = bkg_route_name;
    }

    public void setBkg_booking_type(String bkg_booking_type) {
        this.bkg_booking_type = bkg_booking_type;
    }

    /**
     * Has no accessors, so only same-package code reads or writes it.
     */
    String totTrans;
    public String getCompletion_date_time() {
        return completion_date_time;
    }

    public void setCompletion_date_time(String completion_date_time) {
        this.completion_date_time = completion_date_time;
    }

    public String getIs_assured() {
        return is_assured;
    }

    public void setIs_assured(String is_assured) {
        this.is_assured = is_assured;
    }

    public String getPayment_due() {
        return payment_due;
    }

    public void setPayment_due(String payment_due) {
        this.payment_due = payment_due;
    }

    /**
     * Starts as an empty list, so addBookingChild works on a new instance without a prior
     * setchildlist call.
     */
    private ArrayList<CabBcbChildModel> childlist = new ArrayList<CabBcbChildModel>();




    public String getDriverPhone() {
        return DriverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        DriverPhone = driverPhone;
    }

    public String getCabAssigned() {
        return cabAssigned;
    }

    public void setCabAssigned(String cabAssigned) {
        this.cabAssigned = cabAssigned;
    }

    public String getVhc_id() {
        return vhc_id;
    }

    public void setVhc_id(String vhc_id) {
        this.vhc_id = vhc_id;
    }

    public String getDrv_id() {
        return drv_id;
    }

    public void setDrv_id(String drv_id) {
        this.drv_id = drv_id;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getCabNo() {
        return CabNo;
    }

    public void setCabNo(String cabNo) {
        CabNo = cabNo;
    }

    public String getStartDateWithTime() {
        return startDateWithTime;
    }

    public void setStartDateWithTime(String startDateWithTime) {
        this.startDateWithTime = startDateWithTime;
    }

    public String getCabModel() {
        return CabModel;
    }

    /**
     * The cabType argument is stored in the CabModel field that getCabModel returns.
     */
    public void setCabModel(String cabType) {
        this.CabModel = cabType;
    }

    public String getBvr_id() {
        return bvr_id;
    }

    public void setBvr_id(String bvr_id) {
        this.bvr_id = bvr_id;
    }

    public String getBvr_bid_amount() {
        return bvr_bid_amount;
    }

    public void setBvr_bid_amount(String bvr_bid_amount) {
        this.bvr_bid_amount = bvr_bid_amount;
    }

    /**
     * StartDate, startTime and startDateWithTime are independent; setting one never updates the
     * others.
     */
    public String getStartDate(){
        return StartDate;
    }

    public String getStartTime(){
        return startTime;
    }

    public void setStartTime(String startTime){
        this.startTime = startTime;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getVendor_amount() {
        return vendor_amount;
    }

    public void setVendor_amount(String vendor_amount) {
        this.vendor_amount = vendor_amount;
    }

    /**
     * Returns the live list, so a caller that adds or removes entries changes this model's
     * children too.
     */
    public ArrayList<CabBcbChildModel> getchildlist() {
        return childlist;
    }

    public String getIs_biddable() {
        return is_biddable;
    }

    public void setIs_biddable(String is_biddable) {
        this.is_biddable = is_biddable;
    }

    public String getMin_bid_amount() {
        return min_bid_amount;
    }

    public void setMin_bid_amount(String min_bid_amount) {
        this.min_bid_amount = min_bid_amount;
    }

    /**
     * Stores the caller's list itself without copying, so later addBookingChild calls append to
     * that same list; passing null makes the next addBookingChild throw NullPointerException.
     */
    public void setchildlist(ArrayList<CabBcbChildModel> productList) {
        this.childlist = productList;
    }

    /**
     * Appends to the end of childlist with no duplicate check, so adding the same child twice
     * lists it twice.
     */
    public void addBookingChild(CabBcbChildModel productList) {
        this.childlist.add(productList);
    }

    public String getRecommended_vendor_amount() {
        return recommended_vendor_amount;
    }

    public void setRecommended_vendor_amount(String recommended_vendor_amount) {
        this.recommended_vendor_amount = recommended_vendor_amount;
    }

    /**
     * Stores the given map itself without copying, so later changes to that map show up in
     * hmRoute; the raw HashMap parameter means the key and value types are not checked here.
     */
    public void addRoute(HashMap rt) {
        hmRoute.add(rt);
    }

    public String getPayment_msg() {
        return payment_msg;
    }

    public void setPayment_msg(String payment_msg) {
        this.payment_msg = payment_msg;
    }

    public String getIs_cng_allowed() {
        return is_cng_allowed;
    }

    public void setIs_cng_allowed(String is_cng_allowed) {
        this.is_cng_allowed = is_cng_allowed;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }
    public String getBookingId() {
        return bookingId;
    }
}
