/*
 * Holds one booking as a serializable bean of trip, status, fare, people and vehicle data, where
 * almost every member is a plain getter or setter with no checks. The only logic is the pickup
 * moment. getPickupDate and getPickupTime prefer their own fields and fall back to startDate and
 * startTime. getPickupDatTimeText joins the two results with a space, and getPickupDatTime parses
 * that text into a Date. Because the fallback reads startDate and startTime, setting those changes
 * what the pickup getters return whenever the pickup fields are null or empty. Nothing in the
 * class is synchronized.
 */
package gozo.com.booking;

import com.galrarel.lib.components.GLogger;

import gozo.com.cab.Cab;
import gozo.com.cab.CabRate;
import gozo.com.common.Person;
import gozo.com.common.Preference;
import gozo.com.common.SuggestedOfferRange;
import gozo.com.common.region;
import gozo.com.common.zone;
import gozo.com.driver.Driver;
import gozo.com.place.Location;
import gozo.com.place.Route;
import gozo.com.vendor.Vendor;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every field except is_no_show_clicked starts as null, so callers must handle a null from any
 * getter, including the boxed Integer and Long flags and amounts.
 */
public class Booking implements Serializable {

    /**
     * The numeric id and the string bookingId are independent fields, and nothing here derives one
     * from the other.
     */
    Long id;
    String bookingId;
    String tripId;
    Integer totalDistance;
    Integer estimatedDuration;
    /**
     * startDate and startTime also act as the fallback values for getPickupDate and getPickupTime.
     */
    String startDate;
    String startTime;
    String bookingStatus;
    String bookingModifiedOn;
    String bookingCreatedOn;
    String bookingInstruction;
    String bookingCabId;
    String bcb_end_time;
    String bkvnUrl;
    String bkg_ride_start;
    String isFlexxi;
    String flexxiType;
    String isDutyslipRequired;
    String startOdomreter;
    String arrivedForPickup;
    String otp;
    String isTripOtpRequired;
    String businesstype;
    String statusDesc;
    String noShow;
    Integer statusCode;
    String isOverDue;
    String bpr_is_trip_verified;
    String assignedCabModel;
    String bcb_start_time;
    String creditBooking;
    String routeName;
    String routeNames;
    String bidAlertMsg;
    /**
     * Its accessors are named getStrtKmLimit and setStrtKmLimit, so under JavaBeans naming the
     * exposed property is strtKmLimit, not startKmLimit.
     */
    Integer startKmLimit;
    String totalTripDuration;
    /**
     * These two flags also exist on Fare as separate fields, and setting one copy does not touch
     * the other.
     */
    Integer tollIncluded;
    Integer stateTaxIncluded;
    String type;
    String tripType;
    String tripDesc;
    Integer cabType;
    private region region;
    private zone zone;
    private Fare fare;
    Vendor vendor;
    Preference preference;
    List<Route> routes;
    Integer isCngAllowed;
    Integer lastEvent;
    Integer cabVerify;
    Integer maxServiceFee;
    private Location source;
    private Location destination;
    private Integer distance;
    private Integer duration;
    Integer status;
    Integer isBoostEnabled;
    /**
     * This is the only field with an initializer, so a new booking reports 0 here instead of null
     * until the setter runs, and the setter can still store null.
     */
    Integer is_no_show_clicked = 0;
    private Cab cab;
    AssignBooking bidInfo;
    CabRate cabRate;
    Person user;
    Driver driver;
    /**
     * These amounts are Long here, while Fare keeps its additionalCharge and vendorAmount as
     * Integer, so copying between the two needs an explicit conversion.
     */
    Long additionalCharge;
    Long vendorAmount;
    Long vendorCollected;
    Integer isDriverAppRequired;
    /**
     * This field is separate from the private cab field of the same type, and only vehicle has
     * accessors in this class.
     */
    Cab vehicle;
    private SuggestedOfferRange suggestedOfferRange;
    Integer isGozoNow;
    Integer isFirstTimeBidder;
    Integer isAirportEntryFeeIncluded;

    public Integer getIsDriverAppRequired() {
        return isDriverAppRequired;
    }

    public void setIsDriverAppRequired(Integer isDriverAppRequired) {
        this.isDriverAppRequired = isDriverAppRequired;
    }

    public SuggestedOfferRange getSuggestedOfferRange() {
        return suggestedOfferRange;
    }

    public void setSuggestedOfferRange(SuggestedOfferRange suggestedOfferRange) {
        this.suggestedOfferRange = suggestedOfferRange;
    }

    public Integer getIsGozoNow() {
        return isGozoNow;
    }

    public void setIsGozoNow(Integer isGozoNow) {
        this.isGozoNow = isGozoNow;
    }

    public Integer getIsCngAllowed() {
        return isCngAllowed;
    }

    public void setIsCngAllowed(Integer isCngAllowed) {
        this.isCngAllowed = isCngAllowed;
    }

    public Integer getMaxServiceFee() {
        return maxServiceFee;
    }

    public void setMaxServiceFee(Integer maxServiceFee) {
        this.maxServiceFee = maxServiceFee;
    }

    public Integer getIsFirstTimeBidder() {
        return isFirstTimeBidder;
    }

    public void setIsFirstTimeBidder(Integer isFirstTimeBidder) {
        this.isFirstTimeBidder = isFirstTimeBidder;
    }

    public String getTotalTripDuration() {
        return totalTripDuration;
    }

    public void setTotalTripDuration(String totalTripDuration) {
        this.totalTripDuration = totalTripDuration;
    }

    public AssignBooking getBidInfo() {
        return bidInfo;
    }

    public void setBidInfo(AssignBooking bidInfo) {
        this.bidInfo = bidInfo;
    }

    public Integer getIsAirportEntryFeeIncluded() {
        return isAirportEntryFeeIncluded;
    }

    public void setIsAirportEntryFeeIncluded(Integer isAirportEntryFeeIncluded) {
        this.isAirportEntryFeeIncluded = isAirportEntryFeeIncluded;
    }

    public String getBkg_ride_start() {
        return bkg_ride_start;
    }

    public void setBkg_ride_start(String bkg_ride_start) {
        this.bkg_ride_start = bkg_ride_start;
    }

    /**
     * This reads and writes startKmLimit despite the shortened name.
     */
    public Integer getStrtKmLimit() {
        return startKmLimit;
    }

    public void setStrtKmLimit(Integer startKmLimit) {
        this.startKmLimit = startKmLimit;
    }

    public Integer getTollIncluded() {
        return tollIncluded;
    }

    public Integer getStateTaxIncluded() {
        return stateTaxIncluded;
    }

    public void setStateTaxIncluded(Integer stateTaxIncluded) {
        this.stateTaxIncluded = stateTaxIncluded;
    }

    public void setTollIncluded(Integer tollIncluded) {
        this.tollIncluded = tollIncluded;
    }

    /**
     * This returns 0 on a freshly built booking unless the setter stored another value or null.
     */
    public Integer getIs_no_show_clicked() {
        return is_no_show_clicked;
    }

    public void setIs_no_show_clicked(Integer is_no_show_clicked) {
        this.is_no_show_clicked = is_no_show_clicked;
    }

    public String getBkvnUrl() {
        return bkvnUrl;
    }

    public void setBkvnUrl(String bkvnUrl) {
        this.bkvnUrl = bkvnUrl;
    }

    public String getAssignedCabModel() {
        return assignedCabModel;
    }

    public void setAssignedCabModel(String assignedCabModel) {
        this.assignedCabModel = assignedCabModel;
    }

    public Long getVendorCollected() {
        return vendorCollected;
    }

    public void setVendorCollected(Long vendorCollected) {
        this.vendorCollected = vendorCollected;
    }

    public Long getVendorAmount() {
        return vendorAmount;
    }

    public void setVendorAmount(Long vendorAmount) {
        this.vendorAmount = vendorAmount;
    }

    public Long getAdditionalCharge() {
        return additionalCharge;
    }

    public void setAdditionalCharge(Long additionalCharge) {
        this.additionalCharge = additionalCharge;
    }

    public String getBookingCreatedOn() {
        return bookingCreatedOn;
    }

    public void setBookingCreatedOn(String bookingCreatedOn) {
        this.bookingCreatedOn = bookingCreatedOn;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public Cab getVehicle() {
        return vehicle;
    }

    public void setVehicle(Cab vehicle) {
        this.vehicle = vehicle;
    }

    public String getStartOdomreter() {
        return startOdomreter;
    }

    public void setStartOdomreter(String startOdomreter) {
        this.startOdomreter = startOdomreter;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getTripDesc() {
        return tripDesc;
    }

    public void setTripDesc(String tripDesc) {
        this.tripDesc = tripDesc;
    }

    public Integer getCabType() {
        return cabType;
    }

    public void setCabType(Integer cabType) {
        this.cabType = cabType;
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

    public Integer getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(Integer totalDistance) {
        this.totalDistance = totalDistance;
    }

    public Integer getEstimatedDuration() {
        return estimatedDuration;
    }

    public void setEstimatedDuration(Integer estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getFlexxiType() {
        return flexxiType;
    }

    public void setFlexxiType(String flexxiType) {
        this.flexxiType = flexxiType;
    }

    public String getBookingModifiedOn() {
        return bookingModifiedOn;
    }

    public void setBookingModifiedOn(String bookingModifiedOn) {
        this.bookingModifiedOn = bookingModifiedOn;
    }

    public String getBookingInstruction() {
        return bookingInstruction;
    }

    public void setBookingInstruction(String bookingInstruction) {
        this.bookingInstruction = bookingInstruction;
    }

    public String getBookingCabId() {
        return bookingCabId;
    }

    public void setBookingCabId(String bookingCabId) {
        this.bookingCabId = bookingCabId;
    }

    public String getBcb_start_time() {
        return bcb_start_time;
    }

    public void setBcb_start_time(String bcb_start_time) {
        this.bcb_start_time = bcb_start_time;
    }

    public String getBcb_end_time() {
        return bcb_end_time;
    }

    public void setBcb_end_time(String bcb_end_time) {
        this.bcb_end_time = bcb_end_time;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getArrivedForPickup() {
        return arrivedForPickup;
    }

    public void setArrivedForPickup(String arrivedForPickup) {
        this.arrivedForPickup = arrivedForPickup;
    }

    public String getIsTripOtpRequired() {
        return isTripOtpRequired;
    }

    public void setIsTripOtpRequired(String isTripOtpRequired) {
        this.isTripOtpRequired = isTripOtpRequired;
    }

    public String getNoShow() {
        return noShow;
    }

    public void setNoShow(String noShow) {
        this.noShow = noShow;
    }

    public String getIsDutyslipRequired() {
        return isDutyslipRequired;
    }

    public void setIsDutyslipRequired(String isDutyslipRequired) {
        this.isDutyslipRequired = isDutyslipRequired;
    }

    public Person getUser() {
        return user;
    }

    public void setUser(Person user) {
        this.user = user;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }

    public CabRate getCabRate() {
        return cabRate;
    }

    public void setCabRate(CabRate cabRate) {
        this.cabRate = cabRate;
    }

    /**
     * The stored list itself is returned, not a copy, so changes a caller makes to it show up in
     * this booking.
     */
    public List<Route> getRoutes() {
        return routes;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public Integer getLastEvent() {
        return lastEvent;
    }

    public void setLastEvent(Integer lastEvent) {
        this.lastEvent = lastEvent;
    }


    public String getIsOverDue() {
        return isOverDue;
    }

    public void setIsOverDue(String isOverDue) {
        this.isOverDue = isOverDue;
    }

    public String getIsFlexxi() {
        return isFlexxi;
    }

    public void setIsFlexxi(String isFlexxi) {
        this.isFlexxi = isFlexxi;
    }

    public String getBpr_is_trip_verified() {
        return bpr_is_trip_verified;
    }

    public void setBpr_is_trip_verified(String bpr_is_trip_verified) {
        this.bpr_is_trip_verified = bpr_is_trip_verified;
    }

    public Integer getIsBoostEnabled() {
        return isBoostEnabled;
    }

    public void setIsBoostEnabled(Integer isBoostEnabled) {
        this.isBoostEnabled = isBoostEnabled;
    }

    public String getCreditBooking() {
        return creditBooking;
    }

    public void setCreditBooking(String creditBooking) {
        this.creditBooking = creditBooking;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public Integer getCabVerify() {
        return cabVerify;
    }

    public void setCabVerify(Integer cabVerify) {
        this.cabVerify = cabVerify;
    }

    public region getRegion() {
        return region;
    }

    public void setRegion(region region) {
        this.region = region;
    }

    public zone getZone() {
        return zone;
    }

    public void setZone(zone zone) {
        this.zone = zone;
    }

    /**
     * This is kept apart from startDate, and the getter below only reads startDate when this field
     * is null or empty.
     */
    private String pickupDate;

    // Falls back to the start date when no pickup date is set
    public String getPickupDate(){
        // The inner if has no else, so the fallback applies only when startDate is non-null. With
        // an empty pickupDate and a null startDate, the empty string itself is returned, not null.
        if(pickupDate == null || pickupDate.equals(""))
            if(startDate!=null)
                return startDate;

        // This is reached when pickupDate holds text, or when both it and startDate are unusable.
        // In that second case the result is null or the empty string.
        return pickupDate;
    }
    public void setPickupDate(String pickupDate){
        this.pickupDate = pickupDate;
    }


    /**
     * This is kept apart from startTime, and the getter below only reads startTime when this field
     * is null or empty.
     */
    private String pickupTime;

    // Falls back to the start time when no pickup time is set
    public String getPickupTime(){
        // As with the date, an empty pickupTime with a null startTime makes the getter return the
        // empty string rather than null.
        if(pickupTime == null || pickupTime.equals(""))
            if(startTime!=null)
                return startTime;

        return pickupTime;
    }
    public void setPickupTime(String pickupTime){
        this.pickupTime = pickupTime;
    }

    /**
     * Both parts go through the fallback getters, so the text can mix a stored pickup date with a
     * start time. If the date resolves to "" and the time to "10:30:00", the result is "
     * 10:30:00", which is not null.
     */
    public String getPickupDatTimeText(){
        String pickupDate = getPickupDate();
        String pickupTime = getPickupTime();
        // Only a null part gives null here. An empty string still passes this check and is joined
        // with the single space.
        if(pickupDate!=null && pickupTime!=null){
            return pickupDate + " "+ pickupTime;
        }
    return null;
    }

    /**
     * The joined pickup text is turned into a Date. The result is null whenever the text is
     * missing or does not match the pattern.
     */
    public Date getPickupDatTime(){
        String date = getPickupDatTimeText();

        // The pattern needs a date, one space and a 24-hour time with seconds, matching how
        // getPickupDatTimeText joins its parts. A new formatter is built on each call, so no
        // formatter instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date bookingDate = null;
        try {
            // When getPickupDatTimeText returns null, parse throws a NullPointerException, which
            // the broad catch below handles the same way as a ParseException.
            bookingDate = format.parse(date);
        } catch (Exception e) {
            // The whole booking is passed to the debug log before the exception, so the failing
            // date and time values can be seen next to the error.
            GLogger.debug(this);
            GLogger.error(e);
        }
        // This stays null after any failure, so callers get null rather than an exception and must
        // check for it.
        return bookingDate;


    }

    public Preference getPreference() {
        return preference;
    }

    public void setPreference(Preference preference) {
        this.preference = preference;
    }

    public String getBidAlertMsg() {
        return bidAlertMsg;
    }

    public void setBidAlertMsg(String bidAlertMsg) {
        this.bidAlertMsg = bidAlertMsg;
    }
}
