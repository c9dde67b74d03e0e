/*
 * Serializable bean that holds one booking's id, contact number, email, city, pickup date, route
 * and amounts as plain strings, set and read only through its getters and setters.
 */
package com.cydetia.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the serialization runtime derives one from the class's
 * members. Adding, removing or renaming a field therefore makes older serialized copies fail to
 * load with InvalidClassException.
 */
public class VendorBookingModel implements Serializable {

	String bkg_id;

	String bkg_contact_no;
	String bkg_user_email;
	String bkg_user_city;
	String bkg_pickup_date;
	/**
	 * Amounts are kept as unparsed strings, so callers must parse them before any arithmetic or
	 * comparison; null means the value was never set.
	 */
	String bkg_total_amount;
	String bkg_vendor_collected;
	String bkg_advance_amount, bkg_route;

	public String getBkg_route() {
		return bkg_route;
	}

	public void setBkg_route(String bkg_route) {
		this.bkg_route = bkg_route;
	}

	public String getBkg_id() {
		return bkg_id;
	}

	public void setBkg_id(String bkg_id) {
		this.bkg_id = bkg_id;
	}

	public String getBkg_contact_no() {
		return bkg_contact_no;
	}

	public void setBkg_contact_no(String bkg_contact_no) {
		this.bkg_contact_no = bkg_contact_no;
	}

	public String getBkg_user_email() {
		return bkg_user_email;
	}

	public void setBkg_user_email(String bkg_user_email) {
		this.bkg_user_email = bkg_user_email;
	}

	public String getBkg_user_city() {
		return bkg_user_city;
	}

	public void setBkg_user_city(String bkg_user_city) {
		this.bkg_user_city = bkg_user_city;
	}

	public String getBkg_advance_amount() {
		return bkg_advance_amount;
	}

	public void setBkg_advance_amount(String bkg_advance_amount) {
		this.bkg_advance_amount = bkg_advance_amount;
	}

	public String getBkg_pickup_date() {
		return bkg_pickup_date;
	}

	public void setBkg_pickup_date(String bkg_pickup_date) {
		this.bkg_pickup_date = bkg_pickup_date;
	}

	public String getBkg_total_amount() {
		return bkg_total_amount;
	}

	public void setBkg_total_amount(String bkg_total_amount) {
		this.bkg_total_amount = bkg_total_amount;
	}

	public String getBkg_vendor_collected() {
		return bkg_vendor_collected;
	}

	public void setBkg_vendor_collected(String bkg_vendor_collected) {
		this.bkg_vendor_collected = bkg_vendor_collected;
	}

}
