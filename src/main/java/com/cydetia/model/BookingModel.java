/*
 * Holds one booking as a flat set of text fields, filled either one at a time through setters or
 * in one pass by setJSONToModel from a JSONObject. While copying, setJSONToModel runs part of the
 * values through filterNullValue, which turns absent or "null" text into an empty string. The
 * class is Serializable. The SparseIntArray handed in through setFilesIndexToBeUploaded is
 * transient and is not carried along when the object is serialized. getCancelReason builds a fixed
 * list of cancel reasons and reads no booking state.
 */
package com.cydetia.model;

import android.util.SparseIntArray;

import com.velvavan.lib.EIDateFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class BookingModel implements Serializable{

	/**
	 * Changing this value makes copies serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every booking value is kept as a String, amounts and dates included, so this class never
	 * parses numbers or dates. The fields are package-private, so code in the same package can
	 * read them without the getters.
	 */
	String booking_id, user_name, user_email, pickup_address, drop_address, pickup_date, contact_no, pickup_day_of_week, id;
	String amount, country_code, driver_name, driver_number, cab_assigned, cab_number, cab_type, vhc_id, drv_id, bkg_id, booking_type;
	String pickup_time, bkg_route_name, alternate_contact, instruction, bkg_reconfirm_id, bkg_booking_type;
	String rate_csr, rate_customer, rate_review, status, from_city, to_city;
	/**
	 * bkg_pickup_date is separate from pickup_date. setJSONToModel fills only pickup_date, so this
	 * field changes only through its setter.
	 */
	String bkg_advance_amount, bkg_amount_due, bkg_vendor_amount, bvr_accepted, bkg_pickup_date, bkg_return_date,bkg_no_show;
	String strTripDuration, strTripCompleteDate, strTripCompleteTime;
	String vendor_id;
	String bkg_is_toll_tax_included, bkg_is_state_tax_included;
	Date dtremove;
	/**
	 * Android's SparseIntArray is not Serializable, so the field is transient and left out of the
	 * stream. A deserialized copy therefore has itemindex null, and getFileIndexToBeLoaded must be
	 * null-checked.
	 */
	transient SparseIntArray itemindex;
	String show_total_amount;

    String special_instruction;

	String drd_status, drd_type, vendor_amount;
	String  bkg_trip_distance,isFlexxi;

	/**
	 * Returns "" for null, for "" and for the text "null" in any letter case. For example, "NULL"
	 * gives "" while "Sedan" comes back unchanged. Whitespace such as " " is not treated as empty
	 * and is returned as is. On Android, optString turns a JSON null into the text "null", and
	 * this step maps that text to "".
	 */
	public String filterNullValue(String strValue) {

		if (strValue!= null && !strValue.equalsIgnoreCase(null) && !strValue.equalsIgnoreCase("") && !strValue.equalsIgnoreCase("null")) {
			return strValue;
		} else {
			return "";
		}
	}

	public String getIsFlexxi() {
		return isFlexxi;
	}

	public void setIsFlexxi(String isFlexxi) {
		this.isFlexxi = isFlexxi;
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
	 * Reads vendor_id. This pair has no underscore in its name, unlike the field it wraps.
	 */
	public String getvendor() {
		return vendor_id;
	}

	public String getAlternateContact() {
		return alternate_contact;
	}

	public String getBkg_route_name() {
		return bkg_route_name;
	}

	public void setBkg_route_name(String bkg_route_name) {
		this.bkg_route_name = bkg_route_name;
	}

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
	 * Returns the same array object that setFilesIndexToBeUploaded stored, not a copy. It is null
	 * until that setter runs and again after deserialization.
	 */
	public SparseIntArray getFileIndexToBeLoaded(){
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

	/**
	 * Writes vendor_id, the same field that getvendor reads.
	 */
	public void setvendor(String vendor_id) {
		this.vendor_id = vendor_id;
	}

	public void setAlternateContact(String alternateContact) {
		this.alternate_contact = alternateContact;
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

	public void setBookingId(String bookingId) {
		this.booking_id = bookingId;
	}

	public void setCabAssigned(String cabAssigned) {
		this.cab_assigned = cabAssigned;
	}

	public void setCabNumber(String cabNumber) {
		this.cab_number = cabNumber;
	}

	public void setCabType(String cabType) {
		this.cab_type = cabType;
	}

	public void setContactNo(String contactNo) {
		this.contact_no = contactNo;
	}

	public void setCountryCode(String countryCode) {
		this.country_code = countryCode;
	}

	public void setDriverName(String driverName) {
		this.driver_name = driverName;
	}

	public void setDriverNo(String driverNo) {
		this.driver_number = driverNo;
	}	

	public void setDropAddress(String dropAddress) {
		this.drop_address = dropAddress;
	}
	
	/**
	 * Keeps a reference to the caller's array and replaces any earlier one. Later changes the
	 * caller makes to that array show through getFileIndexToBeLoaded. The earlier array is only
	 * let go, not cleared.
	 */
	public void setFilesIndexToBeUploaded(SparseIntArray arrayIndex){
		if (this.itemindex != null){
			this.itemindex = null;
		}
		this.itemindex = arrayIndex;
	}
	
	public void setFromCity(String fromCity) {
		this.from_city = fromCity;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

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
	 * json must not be null. Each key is read with optString, so a missing key gives "" instead of
	 * throwing JSONException. Several JSON keys differ from field names: bookingId fills
	 * booking_id, pickup_location fills pickup_address, driver_phone fills driver_number and email
	 * fills user_email. Fields not read here, such as status, cities and ids, keep their earlier
	 * values, so reusing an instance mixes old and new data.
	 */
	public void setJSONToModel(JSONObject json) {
		booking_id = json.optString("bookingId", "");
		pickup_address = json.optString("pickup_location", "");
		drop_address = json.optString("drop_location", "");
		// Reformats the server's yyyy-MM-dd HH:mm:ss text as dd-MM-yyyy hh:mm a. pickup_time and
		// pickup_day_of_week are not set here.
		pickup_date = EIDateFormat.format(json.optString("pickup_datetime", ""),
				"yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a");
		// The fields from here through bkg_route_name skip filterNullValue. A JSON null arrives in
		// them as the text "null", not as "".
		user_name = json.optString("user_name", "");
		amount = json.optString("amount", "");
		country_code = json.optString("country_code", "");
		contact_no = json.optString("contact_no", "");
		bkg_route_name = json.optString("bkg_route_name", "");
		// From here on each value passes through filterNullValue. For example, "cab_type": null
		// becomes "null" from optString and then "".
		cab_type = filterNullValue(json.optString("cab_type", ""));
		driver_name = filterNullValue(json.optString("driver_name", ""));
		driver_number = filterNullValue(json.optString("driver_phone", ""));
		cab_type = filterNullValue(json.optString("cab_type", ""));
		cab_assigned = filterNullValue(json.optString("cab_assigned", ""));
		cab_number = filterNullValue(json.optString("cab_number", ""));
		user_email = filterNullValue(json.optString("email", ""));
		vendor_amount = filterNullValue(json.optString("vendor_amount", ""));

        // Filtered like the fields above it, so a missing or null special_instruction is stored as
        // "".
        special_instruction = filterNullValue(json.optString("special_instruction", ""));
	}

	public void setPickupAddress(String pickupAddress) {
		this.pickup_address = pickupAddress;
	}	
	
	public void setPickupDate(String pickupDate) {
		this.pickup_date = pickupDate;
	}
	
	public void setPickupDayOfWeek(String pickup_day_of_week) {
		this.pickup_day_of_week = pickup_day_of_week;
	}	
		
	public void setPickupTime(String pickupTime) {
		this.pickup_time = pickupTime;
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

	public void setToCity(String toCity) {
		this.to_city = toCity;
	}

	public void setUserEmail(String userEmail) {
		this.user_email = userEmail;
	}

	public void setUserName(String userName) {
		this.user_name = userName;
	}

	
	/**
	 * Every field starts null. Setters store values unchanged, so getters can return null unless
	 * setJSONToModel or a setter has filled that field.
	 */
	public BookingModel() {
		
	}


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

	public String getBkg_no_show() {
		return bkg_no_show;
	}

	public void setBkg_no_show(String bkg_no_show) {
		this.bkg_no_show = bkg_no_show;
	}

    /**
     * Builds a new list on each call, so a caller may change it without affecting later calls.
     * Each add puts its entry at the current size, so the four reasons sit at indexes 0 to 3 in
     * the order written, and a chosen index maps straight back to its text.
     */
    public ArrayList<String> getCancelReason(){
        ArrayList<String> reason= new ArrayList<>();
        reason.add(0,"Cab unavailable");
        reason.add(1,"Agitation or unnatural circumstances");
        reason.add(2,"Prices issues");
        reason.add(3,"Others");
        return  reason;
    }

	public String getDrd_file() {
		return drd_file;
	}

	/**
	 * The parameter named drd_id is stored into drd_file, the same field that getDrd_file returns.
	 */
	public void setDrd_file(String drd_id) {
		this.drd_file = drd_id;
	}

	public String getDrd_type() {
		return drd_type;
	}

	public void setDrd_type(String drd_type) {
		this.drd_type = drd_type;
	}

	public String getDrd_status() {
		return drd_status;
	}

	public void setDrd_status(String drd_status) {
		this.drd_status = drd_status;
	}

	/**
	 * Static accessor that always returns 1, the value of serialVersionUID above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Declared after the methods but still an ordinary instance field. Unlike itemindex, it is
	 * written out when the object is serialized.
	 */
	String drd_file;
}
