/*
 * Holds one cab booking as the app sees it: customer and contact details, pickup and drop places,
 * cab and driver, fare, tax and extra-charge figures, trip timing and bid ranges, nearly all kept
 * as strings. Values come in either one at a time through setters or in bulk through
 * setJSONToModel. That method reads a fixed subset of keys from a JSONObject, maps server key
 * names onto fields, reformats the pickup date and blanks null-like text with filterNullValue.
 * Reference fields that no setter or parse has touched stay null and int fields stay 0, so readers
 * must handle both. Some fields are reached through two accessor pairs, and several near-identical
 * names are separate fields that never update each other.
 */
package com.cydetia.model;

import android.util.SparseIntArray;

import com.velvavan.lib.EIDateFormat;

import gozo.com.common.BidRange;
import gozo.com.place.Location;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Has no constructor of its own, so the default no-argument constructor gives an empty instance
 * that the setters or setJSONToModel then fill.
 */
public class CabBcbChildModel {

    /**
     * Index array handed in by setFilesIndexToBeUploaded and returned as is by
     * getFileIndexToBeLoaded; it is null until that setter runs.
     */
    SparseIntArray itemindex;

    /**
     * Fields without a modifier are package-private, so other classes in com.cydetia.model can
     * read or write them directly, skipping the setters.
     */
    String id;
    String amount;
    String user_name;
    String status;
    /**
     * Shared by two accessor pairs, getBooking_id/setBooking_id and getBookingId/setBookingId, and
     * also filled from the "bookingId" key in setJSONToModel. It is a different field from
     * bkg_booking_id and bkg_id.
     */
    String booking_id;
    String from_city;
    String to_city;
    String pickup_date;
    String pickup_time;
    String country_code;
    String contact_no;
    String cab_assigned;
    String cab_number;
    String cab_type;
    String driver_number;
    String driver_name;
    String user_email;
    String vendor_id;
    String alternate_contact;
    String drop_address;
    String pickup_address;
    String pickup_day_of_week;
    String cabBcbChildModel;

    String rate_csr;
    String rate_customer;
    String rate_review;

    String instruction;
    String vendor_amount;
    String agent_name;
    private String bkg_extra_km_charge;

    /**
     * Fare and tax figures are stored as text exactly as received; any arithmetic needs the caller
     * to parse them and cope with empty or null values.
     */
    String bkg_advance_amount;
    String bkg_amount_due;
    String bkg_vendor_amount;
    String bkg_route_name;
    String bkg_id;
    String bkg_service_tax_rate;
    String bkg_total_amount;
    String bkg_rate_per_km_extra;
    String bkg_extra_total_km;
    String bkg_extra_charge;
    String bkg_extra_toll_tax;
    String bkg_extra_state_tax;
    String bkg_is_toll_tax_included;
    String bkg_is_state_tax_included;
    String bkg_reconfirm_id;
    /**
     * These two are separate fields from bkg_is_nightdropoffinclude and bkg_is_nightpickupinclude
     * declared below; setting one pair leaves the other pair unchanged.
     */
    String bkg_night_drop_included;
    String bkg_night_pickup_included;

    Location source;
    Location destination;
    String isDestinationNote;
    String cab_lavel;
    /**
     * Separate from pickup_date, which setJSONToModel fills, and from bkg_pickup_date and
     * brt_pickup_datetime; each has its own accessors and none updates the others.
     */
    String pick_up_date;
    String bkg_ride_start;
    String bkg_ride_complete;
    String trip_completion_time;
    String bkg_trip_distance;
    String show_total_amount;
    /**
     * totaTripDuration and totalTripDuration (declared further down) are two fields with two
     * accessor pairs, so a value stored under one name is not seen through the other.
     */
    String totaTripDuration;
    String strTripDuration;
    String strTripCompleteDate;
    String strTripCompleteTime;
    String trip_complete_date_time;

    /**
     * The getter hands back the same Date object that was stored, so changing it through the
     * getter also changes this model's value.
     */
    Date dtremove;

    /**
     * Primitive, so it reads 0 when never set, while the Integer fields further down read null.
     */
    int bkg_driver_allowance_amount;
    String bkg_booking_type;
    String bkg_is_nightdropoffinclude;
    String bkg_is_nightpickupinclude;
    String cab_model;
    String special_instruction;
    String bvr_accepted;
    private String cab_type_tier;
    String bkvn_url;

    /**
     * Public as well as exposed through getBidRangelist, which returns this same list object;
     * adding or removing entries through either path changes the model. It is null until set.
     */
    public ArrayList<BidRange> bidRangelist;

    public String getBkg_extra_km_charge() {
        return bkg_extra_km_charge;
    }

    public void setBkg_extra_km_charge(String bkg_extra_km_charge) {
        this.bkg_extra_km_charge = bkg_extra_km_charge;
    }

    String bkg_booking_id;

    public ArrayList<BidRange> getBidRangelist() {
        return bidRangelist;
    }

    public void setBidRangelist(ArrayList<BidRange> bidRangelist) {
        this.bidRangelist = bidRangelist;
    }

    public String getBkg_booking_id() {
        return bkg_booking_id;
    }

    public void setBkg_booking_id(String bkg_booking_id) {
        this.bkg_booking_id = bkg_booking_id;
    }

    /**
     * Returns an Integer that is null until set; assigning it straight to an int unboxes it and
     * throws NullPointerException in that case.
     */
    public Integer getExtraTimeCap() {
        return extraTimeCap;
    }

    public void setExtraTimeCap(Integer extraTimeCap) {
        this.extraTimeCap = extraTimeCap;
    }

    public Integer extraTimeCap;

    public Integer getBkg_extra_per_min_charge() {
        return bkg_extra_per_min_charge;
    }

    public void setBkg_extra_per_min_charge(Integer bkg_extra_per_min_charge) {
        this.bkg_extra_per_min_charge = bkg_extra_per_min_charge;
    }

    public Integer bkg_extra_per_min_charge;

    public Integer getIsAirportEntryFeeIncluded() {
        return isAirportEntryFeeIncluded;
    }

    /**
     * The parameter name is spelled differently from the field, but the value is written to
     * isAirportEntryFeeIncluded.
     */
    public void setIsAirportEntryFeeIncluded(Integer isAirportEntryfeeIncluded) {
        this.isAirportEntryFeeIncluded = isAirportEntryfeeIncluded;
    }

    private Integer isAirportEntryFeeIncluded;

    public String getCab_type_tier() {
        return cab_type_tier;
    }

    public void setCab_type_tier(String cab_type_tier) {
        this.cab_type_tier = cab_type_tier;
    }

    public String getBkvn_url() {
        return bkvn_url;
    }

    public void setBkvn_url(String bkvn_url) {
        this.bkvn_url = bkvn_url;
    }

    /**
     * Read and written only through getTotalTripDuration and setTotalTripDuration; see
     * totaTripDuration above for the similarly named field.
     */
    String totalTripDuration;

    public String getTotalTripDuration() {return totalTripDuration; }

    public void setTotalTripDuration(String totalTripDuration) {
        this.totalTripDuration = totalTripDuration;
    }

    /**
     * A plain int, 0 when never set; the setter stores any value passed without checking a range.
     */
    int hasTripCtrl;

    public int getHasTripCtrl() {
        return hasTripCtrl;
    }

    public void setHasTripCtrl(int hasTripCtrl) {
        this.hasTripCtrl= hasTripCtrl;
    }

    String driver_app_required;

    public String getDriver_app_required() {
        return driver_app_required;
    }

    public void setDriver_app_required(String driver_app_required) {
        this.driver_app_required = driver_app_required;
    }

    /**
     * A Boolean wrapper, so it can be null as well as true or false.
     */
    Boolean is_duty_slip_required;

    /**
     * Using the result directly in an if or with ! unboxes it and throws NullPointerException when
     * it was never set.
     */
    public Boolean isDuty_slip_required() {
        return is_duty_slip_required;
    }

    public void setDuty_slip_required(Boolean is_duty_slip_required) {
        this.is_duty_slip_required = is_duty_slip_required;
    }

    private Integer bkg_parking_charge;

    public Integer getBkg_parking_charge() {
        return bkg_parking_charge;
    }

    public void setBkg_parking_charge(Integer bkg_parking_charge) {
        this.bkg_parking_charge = bkg_parking_charge;
    }

    String bcb_id;

    public String getBcb_id() {
        return bcb_id;
    }

    public void setBcb_id(String bcb_id) {
        this.bcb_id = bcb_id;
    }

    public String getTrip_complete_date_time() {
        return trip_complete_date_time;
    }

    public void setTrip_complete_date_time(String trip_complete_date_time) {
        this.trip_complete_date_time = trip_complete_date_time;
    }

    public String getBkg_night_drop_included() {
        return bkg_night_drop_included;
    }

    public void setBkg_night_drop_included(String bkg_night_drop_included) {
        this.bkg_night_drop_included = bkg_night_drop_included;
    }

    public String getTotaTripDuration() {
        return totaTripDuration;
    }

    public void setTotaTripDuration(String totaTripDuration) {
        this.totaTripDuration = totaTripDuration;
    }

    public String getBkg_night_pickup_included() {
        return bkg_night_pickup_included;
    }

    public void setBkg_night_pickup_included(String bkg_night_pickup_included) {
        this.bkg_night_pickup_included = bkg_night_pickup_included;
    }



    public String getIsDestinationNote() {
        return isDestinationNote;
    }

    public void setIsDestinationNote(String isDestinationNote) {
        this.isDestinationNote = isDestinationNote;
    }

    public String getCab_lavel() {
        return cab_lavel;
    }

    public void setCab_lavel(String cab_lavel) {
        this.cab_lavel = cab_lavel;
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

    /**
     * Normalises a value that may be missing. It returns the input unchanged unless it is null,
     * empty, or the text null in any letter case, in which case it returns an empty string. For
     * example "NULL" and "" both give "", while " " and "abc" come back as they are, since nothing
     * is trimmed.
     */
    public String filterNullValue(String value){
        if (value!=null && !value.equalsIgnoreCase(null) && !value.equalsIgnoreCase("") && !value.equalsIgnoreCase("null"))
            return value;
        else {
            // An empty string is the single fallback, so callers can use string methods on the
            // result without a null check.
            return "";
        }
    }
    public String getCab_model() {
        return cab_model;
    }

    public void setCab_model(String cab_model) {
        this.cab_model = cab_model;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getBkg_is_nightpickupinclude() {
        return bkg_is_nightpickupinclude;
    }

    public void setBkg_is_nightpickupinclude(String bkg_is_nightpickupinclude) {
        this.bkg_is_nightpickupinclude = bkg_is_nightpickupinclude;
    }

    public String getBkg_is_nightdropoffinclude() {
        return bkg_is_nightdropoffinclude;
    }

    public void setBkg_is_nightdropoffinclude(String bkg_is_nightdropoffinclude) {
        this.bkg_is_nightdropoffinclude = bkg_is_nightdropoffinclude;
    }

    /**
     * Flags like this one are kept as strings, so callers compare the text themselves; no parsing
     * or default value is applied here.
     */
    String isFlexxi;

    public String getIsFlexxi() {
        return isFlexxi;
    }

    public void setIsFlexxi(String isFlexxi) {
        this.isFlexxi = isFlexxi;
    }

    String bpr_trip_otp_required;
    public String getBpr_trip_otp_required() {
        return bpr_trip_otp_required;
    }

    public void setBpr_trip_otp_required(String bpr_trip_otp_required) {
        this.bpr_trip_otp_required = bpr_trip_otp_required;
    }

    String isPromoter;
    public String getIsPromoter() {
        return isPromoter;
    }

    public void setIsPromoter(String isPromoter) {
        this.isPromoter = isPromoter;
    }

    String is_assured;

    public String getIs_assured() {
        return is_assured;
    }

    public void setIs_assured(String is_assured) {
        this.is_assured = is_assured;
    }

    public String getBkg_service_tax_rate() {
        return bkg_service_tax_rate;
    }

    public void setBkg_service_tax_rate(String bkg_service_tax_rate) {
        this.bkg_service_tax_rate = bkg_service_tax_rate;
    }

    public String getBkg_total_amount() {
        return bkg_total_amount;
    }

    public void setBkg_total_amount(String bkg_total_amount) {
        this.bkg_total_amount = bkg_total_amount;
    }

    public String getBkg_rate_per_km_extra() {
        return bkg_rate_per_km_extra;
    }

    public void setBkg_rate_per_km_extra(String bkg_rate_per_km_extra) {
        this.bkg_rate_per_km_extra = bkg_rate_per_km_extra;
    }

    public String getBkg_extra_total_km() {
        return bkg_extra_total_km;
    }

    public void setBkg_extra_total_km(String bkg_extra_total_km) {
        this.bkg_extra_total_km = bkg_extra_total_km;
    }

    public String getBkg_extra_charge() {
        return bkg_extra_charge;
    }

    public void setBkg_extra_charge(String bkg_extra_charge) {
        this.bkg_extra_charge = bkg_extra_charge;
    }

    public int getBkg_driver_allowance_amount() {
        return bkg_driver_allowance_amount;
    }

    public void setBkg_driver_allowance_amount(int bkg_driver_allowance_amount) {
        this.bkg_driver_allowance_amount = bkg_driver_allowance_amount;
    }

    public String getBkg_extra_toll_tax() {
        return bkg_extra_toll_tax;
    }

    public void setBkg_extra_toll_tax(String bkg_extra_toll_tax) {
        this.bkg_extra_toll_tax = bkg_extra_toll_tax;
    }

    public String getBkg_extra_state_tax() {
        return bkg_extra_state_tax;
    }

    public void setBkg_extra_state_tax(String bkg_extra_state_tax) {
        this.bkg_extra_state_tax = bkg_extra_state_tax;
    }

    public String getPick_up_date() {
        return pick_up_date;
    }

    public void setPick_up_date(String pick_up_date) {
        this.pick_up_date = pick_up_date;
    }

    public String getBkg_ride_start() {
        return bkg_ride_start;
    }

    public void setBkg_ride_start(String bkg_ride_start) {
        this.bkg_ride_start = bkg_ride_start;
    }

    public String getBkg_ride_complete() {
        return bkg_ride_complete;
    }

    public void setBkg_ride_complete(String bkg_ride_complete) {
        this.bkg_ride_complete = bkg_ride_complete;
    }

    public String getTrip_completion_time() {
        return trip_completion_time;
    }

    public void setTrip_completion_time(String trip_completion_time) {
        this.trip_completion_time = trip_completion_time;
    }

    public String getBkg_trip_distance() {
        return bkg_trip_distance;
    }

    public void setBkg_trip_distance(String bkg_trip_distance) {
        this.bkg_trip_distance = bkg_trip_distance;
    }

    public String getShow_total_amount() {
        return show_total_amount;
    }

    public void setShow_total_amount(String show_total_amount) {
        this.show_total_amount = show_total_amount;
    }

    public Date getDtremove() {
        return dtremove;
    }

    public void setDtremove(Date dtremove) {
        this.dtremove = dtremove;
    }

    public String getBkg_is_toll_tax_included() {
        return bkg_is_toll_tax_included;
    }

    public void setBkg_is_toll_tax_included(String bkg_is_toll_tax_included) {
        this.bkg_is_toll_tax_included = bkg_is_toll_tax_included;
    }

    public String getBkg_is_state_tax_included() {
        return bkg_is_state_tax_included;
    }

    public void setBkg_is_state_tax_included(String bkg_is_state_tax_included) {
        this.bkg_is_state_tax_included = bkg_is_state_tax_included;
    }

    public String getBkg_reconfirm_id() {
        return bkg_reconfirm_id;
    }

    public void setBkg_reconfirm_id(String bkg_reconfirm_id) {
        this.bkg_reconfirm_id = bkg_reconfirm_id;
    }

    public String getBkg_id() {
        return bkg_id;
    }

    public void setBkg_id(String bkg_id) {
        this.bkg_id = bkg_id;
    }

    /**
     * Reads vendor_id; setvendor is the matching setter, and setJSONToModel never writes this
     * field.
     */
    public String getvendor(){
        return vendor_id;
    }
    public String getAlternateContact(){
        return alternate_contact;
    }
    public String getBkg_route_name(){
        return bkg_route_name;
    }
    public void setBkg_route_name(String bkg_route_name){
        this.bkg_route_name = bkg_route_name;
    }
    /**
     * Filled from the "amount" key by setJSONToModel without filtering; vendor_amount and
     * bkg_vendor_amount are separate fields.
     */
    public String getAmount() {
        return amount;
    }

    public String getBkg_booking_type() {
        return bkg_booking_type;
    }

    public void setBkg_booking_type(String bkg_booking_type) {
        this.bkg_booking_type = bkg_booking_type;
    }

    public String getBkg_advance_amount() {
        return bkg_advance_amount;
    }

    public String getBkg_amount_due() {
        return bkg_amount_due;
    }

    public String getBkg_vendor_amount() {
        return bkg_vendor_amount;
    }

    /**
     * Second getter for booking_id, returning the same value as getBooking_id.
     */
    public String getBookingId() {
        return booking_id;
    }
    public String getCabAssigned() {
        return cab_assigned;
    }
    public String getCabNumber() {
        return cab_number;
    }
    public String getCabType() {
        return cab_type;
    }
    public String getContactNo() {
        return contact_no;
    }
    public String getCountryCode() {
        return country_code;
    }
    public String getDriverName() {
        return driver_name;
    }
    public String getDriverNo() {
        return driver_number;
    }
    public String getDropAddress() {
        return drop_address;
    }
    /**
     * Returns the very array stored by setFilesIndexToBeUploaded, not a copy, so edits made by the
     * caller show up here.
     */
    public SparseIntArray getFileIndexToBeLoaded() {
        return itemindex;
    }
    public String getFromCity() {
        return from_city;
    }
    public String getId() {
        return id;
    }
    public String getInstruction() {
        return instruction;
    }
    public String getPickupAddress() {
        return pickup_address;
    }
    public String getPickupDate() {
        return pickup_date;
    }
    public String getPickupDayOfWeek() {
        return pickup_day_of_week;
    }
    public String getPickupTime() {
        return pickup_time;
    }
    public String getRateCsr() {
        return rate_csr;
    }
    public String getRateCustomer() {
        return rate_customer;
    }
    public String getRateReview() {
        return rate_review;
    }
    public String getStatus() {
        return status;
    }
    public String getStrTripCompleteDate() {
        return strTripCompleteDate;
    }

    public String getStrTripCompleteTime() {
        return strTripCompleteTime;
    }

    public String getStrTripDuration() {
        return strTripDuration;
    }

    public String getToCity() {
        return to_city;
    }
    public String getUserEmail() {
        return user_email;
    }
    public String getUserName() {
        return user_name;
    }
    public void setvendor(String vendor_id){
        this.vendor_id = vendor_id;
    }
    public void setAlternateContact(String alternate_contact){
        this.alternate_contact = alternate_contact;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBkg_advance_amount(String bkg_advance_amount) {
        this.bkg_advance_amount = bkg_advance_amount;
    }

    public void setBkg_amount_due(String bkg_amount_due) {
        this.bkg_amount_due = bkg_amount_due;
    }

    public void setBkg_vendor_amount(String bkg_vendor_amount) {
        this.bkg_vendor_amount = bkg_vendor_amount;
    }

    public void setBookingId(String booking_id) {
        this.booking_id = booking_id;
    }
    public void setCabAssigned(String cab_assigned) {
        this.cab_assigned = cab_assigned;
    }
    public void setCabNumber(String cab_number) {
        this.cab_number = cab_number;
    }
    public void setCabType(String cab_type) {
        this.cab_type = cab_type;
    }
    public void setContactNo(String contact_no) {
        this.contact_no = contact_no;
    }
    public void setCountryCode(String country_code) {
        this.country_code = country_code;
    }
    public void setDriverName(String driver_name) {
        this.driver_name = driver_name;
    }
    public void setDriverNo(String driver_number) {
        this.driver_number = driver_number;
    }
    public void setDropAddress(String drop_address) {
        this.drop_address = drop_address;
    }
    /**
     * Keeps a reference to the caller's array rather than copying it; passing null leaves the
     * field null.
     */
    public void setFilesIndexToBeUploaded(SparseIntArray index) {
        if(itemindex != null)
            itemindex =null;
        itemindex = index;
    }
    public void setFromCity(String from_city) {
        this.from_city = from_city;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    /**
     * After setJSONToModel this holds the filtered value, so it is "" rather than null when the
     * key is absent.
     */
    public String getVendor_amount() {
        return vendor_amount;
    }

    public void setVendor_amount(String vendor_amount) {
        this.vendor_amount = vendor_amount;
    }

    public String getSpecial_instruction() {
        return special_instruction;
    }

    public void setSpecial_instruction(String special_instruction) {
        this.special_instruction = special_instruction;
    }

    public String getBvr_accepted() {
        return bvr_accepted;
    }

    public void setBvr_accepted(String bvr_accepted) {
        this.bvr_accepted = bvr_accepted;
    }

    /**
     * Fills the model from one server JSON object. Only the fields assigned here are written;
     * every other field, including amounts such as bkg_total_amount, keeps whatever it held
     * before, so reusing an instance for a new record can mix old and new data. data must not be
     * null, or the first optString call throws NullPointerException.
     */
    public void setJSONToModel(JSONObject data){
        // Several server keys differ from the field names: bookingId goes to booking_id,
        // pickup_location to pickup_address, drop_location to drop_address and pickup_datetime to
        // pickup_date. A missing key yields the "" fallback rather than null.
        booking_id = data.optString("bookingId","");
        pickup_address = data.optString("pickup_location","");
        drop_address = data.optString("drop_location","");
        // Reparses the server text from "yyyy-MM-dd HH:mm:ss" into the day-first "dd-MM-yyyy hh:mm
        // a" form. After this, pickup_date no longer holds the raw server value, so any comparison
        // or sort on it must use the display pattern.
        pickup_date = EIDateFormat.format(data.optString("pickup_datetime",""),"yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a");
        // These fields are stored exactly as optString returns them, without filterNullValue, so a
        // value whose text is null in any case is kept as that text here.
        user_name = data.optString("user_name","");
        amount = data.optString("amount","");
        country_code = data.optString("country_code","");
        contact_no = data.optString("contact_no","");
        bkg_route_name = data.optString("bkg_route_name","");
        // From here on each value passes through filterNullValue, so an absent key, empty text or
        // the text null all end up as an empty string, never null.
        cab_type = filterNullValue(data.optString("cab_type",""));
        driver_name = filterNullValue(data.optString("driver_name",""));
        // The phone number arrives under the driver_phone key but is stored in driver_number and
        // read back through getDriverNo.
        driver_number = filterNullValue(data.optString("driver_phone",""));
        cab_type = filterNullValue(data.optString("cab_type",""));
        cab_assigned = filterNullValue(data.optString("cab_assigned",""));
        cab_number = filterNullValue(data.optString("cab_number",""));
        // The email key fills user_email, which getUserEmail returns.
        user_email = filterNullValue(data.optString("email",""));
        vendor_amount = filterNullValue(data.optString("vendor_amount",""));
        special_instruction = filterNullValue(data.optString("special_instruction",""));
    }
    public void setPickupAddress(String pickup_address) {
        this.pickup_address = pickup_address;
    }
    public void setPickupDate(String pickup_date) {
        this.pickup_date = pickup_date;
    }
    public void setPickupDayOfWeek(String pickup_day_of_week) {
        this.pickup_day_of_week = pickup_day_of_week;
    }
    public void setPickupTime(String pickup_time) {
        this.pickup_time = pickup_time;
    }
    public void setRateCsr(String rate_csr) {
        this.rate_csr = rate_csr;
    }
    public void setRateCustomer(String rate_customer) {
        this.rate_customer = rate_customer;
    }
    public void setRateReview(String rate_review) {
        this.rate_review = rate_review;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    public void setStrTripCompleteDate(String strTripCompleteDate) {
        this.strTripCompleteDate = strTripCompleteDate;
    }

    public void setStrTripCompleteTime(String strTripCompleteTime) {
        this.strTripCompleteTime = strTripCompleteTime;
    }

    public void setStrTripDuration(String strTripDuration) {
        this.strTripDuration = strTripDuration;
    }

    public void setToCity(String to_city) {
        this.to_city = to_city;
    }
    public void setUserEmail(String user_email) {
        this.user_email = user_email;
    }
    public void setUserName(String user_name) {
        this.user_name = user_name;
    }



    String drv_id;
    String vhc_id;

    public String getDrv_id() {
        return drv_id;
    }

    public void setDrv_id(String drv_id) {
        this.drv_id = drv_id;
    }

    public String getVhc_id() {
        return vhc_id;
    }

    public void setVhc_id(String vhc_id) {
        this.vhc_id = vhc_id;
    }

    /**
     * bkg_pickup_date and bkg_return_date are written only through their setters; setJSONToModel
     * does not touch them.
     */
    String bkg_pickup_date;
    String bkg_return_date;

    public String getBkg_pickup_date() {
        return bkg_pickup_date;
    }

    public void setBkg_pickup_date(String bkg_pickup_date) {
        this.bkg_pickup_date = bkg_pickup_date;
    }

    public String getBkg_return_date() {
        return bkg_return_date;
    }

    public void setBkg_return_date(String bkg_return_date) {
        this.bkg_return_date = bkg_return_date;
    }

    String bkg_no_show;

    public String getBkg_no_show() {
        return bkg_no_show;
    }

    public void setBkg_no_show(String bkg_no_show) {
        this.bkg_no_show = bkg_no_show;
    }
    String trip_id;

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    String brt_pickup_datetime;
    String brt_trip_duration;

    public String getBrt_pickup_datetime() {
        return brt_pickup_datetime;
    }

    public void setBrt_pickup_datetime(String brt_pickup_datetime) {
        this.brt_pickup_datetime = brt_pickup_datetime;
    }

    public String getBrt_trip_duration() {
        return brt_trip_duration;
    }

    public void setBrt_trip_duration(String brt_trip_duration) {
        this.brt_trip_duration = brt_trip_duration;
    }

    String is_cng_allowed;

    public String getIs_cng_allowed() {
        return is_cng_allowed;
    }

    public void setIs_cng_allowed(String is_cng_allowed) {
        this.is_cng_allowed = is_cng_allowed;
    }

    String is_start_overDue;

    public String getIs_start_overDue() {
        return is_start_overDue;
    }

    public void setIs_start_overDue(String is_start_overDue) {
        this.is_start_overDue = is_start_overDue;
    }

    /**
     * The capacity getters return Integer and give null when unset; unboxing that into an int
     * throws NullPointerException.
     */
    public Integer getBigBagCapacity() {
        return bigBagCapacity;
    }

    public void setBigBagCapacity(Integer bigBagCapacity) {
        this.bigBagCapacity = bigBagCapacity;
    }

    public Integer getSeatingCapacity() {
        return seatingCapacity;
    }

    public void setSeatingCapacity(Integer seatingCapacity) {
        this.seatingCapacity = seatingCapacity;
    }

    public Integer getBagCapacity() {
        return bagCapacity;
    }

    public void setBagCapacity(Integer bagCapacity) {
        this.bagCapacity = bagCapacity;
    }

    /**
     * Public, so these can also be assigned directly, bypassing the setters above.
     */
    public Integer bigBagCapacity;
    public Integer seatingCapacity;
    public Integer bagCapacity;

    /**
     * Private, so only the accessors below reach it from outside this class.
     */
    private String bidAlertMsg;

    public String getBidAlertMsg() {
        return bidAlertMsg;
    }

    public void setBidAlertMsg(String bidAlertMsg) {
        this.bidAlertMsg = bidAlertMsg;
    }

}
