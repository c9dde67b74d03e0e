/*
 * Holds one vendor's profile, identity documents, bank details, service flags and ledger values as
 * plain strings in a Serializable bean, mostly filled from a server JSON object. setJsonToVModel
 * copies a fixed set of JSON keys into fields, passing most of them through filterNullValue so
 * that absent, empty or literal "null" values become empty strings. Fields it does not read keep
 * whatever they held before, which is null on a fresh instance, until a setter runs. The static
 * getDocStatus and getDocColor maps share the integer keys 0, 1 and 2, so one status code yields
 * both a label and a color. Bookings tied to the vendor are kept in a mutable child list that
 * callers append to or replace.
 */
package com.cydetia.model;

import android.content.Context;

import com.galrarel.lib.components.GLogger;
import com.cydetia.vendor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization of an instance also writes every non-transient field, including childlist, so
 * the bookings it holds must themselves be serializable for writeObject to succeed.
 */
public class VendorModel implements Serializable{

	/**
	 * Package-private, so classes in the same package can read these directly. Counts, dates and
	 * years are kept as text exactly as received, and callers must parse them. setJsonToVModel
	 * never reads vnd_company, vnd_city, vnd_create_date, vnd_mark_vendor_count, vnd_owner or
	 * vnd_incorporation_year, so those stay null unless their setters are called.
	 */
	String vnd_id,vnd_company,vnd_phone,vnd_name,vnd_email,rating,
			vnd_alt_contact_number,vnd_address,vnd_city,vnd_create_date,vnd_mark_vendor_count,
			vnd_username, vnd_password,vnd_pan_no,vnd_aadhar_no,vnd_voter_no,vnd_license_no,vnd_license_exp_date,vnd_owner,vnd_incorporation_year,vnd_sedan_count,vnd_compact_count,vnd_suv_count,
			vnd_bank_name,vnd_bank_branch,vnd_bank_account_no,vnd_bank_ifsc,vnd_pan_status,vnd_pan_back_status,vnd_agreement_status,vnd_licence_status,vnd_licence_back_status,
			vnd_account_type,vnd_beneficiary_name,vnd_firm_type,vnd_firm_pan,vnd_firm_ccin,vnd_firm_attach,vnd_photo_path,vnd_aadhaar_path,vnd_aadhaar_back_path,vnd_pan_path,vnd_pan_back_path,vnd_voter_id_path,vnd_voter_id_back_path,vnd_licence_path,vnd_licence_back_path,
			vnd_voter_id_status,vnd_voter_id_back_status,vnd_aadhaar_status,vnd_aadhaar_back_status,vnd_firm_status;
	/**
	 * The three per-category rates are set only through their setters; the JSON parser below does
	 * not read any of them.
	 */
	String vnd_sedan_rate;
	String vnd_compact_rate;
	String vnd_suv_rate;
	/**
	 * drv_issue_auth is filled from the vnd_license_issue_auth key inside its own try block, so a
	 * missing key leaves it unchanged. bcb_id is set only through its setter.
	 */
	String drv_issue_auth,bcb_id;
	/**
	 * All but vnd_code come from same-named JSON keys in setJsonToVModel; vnd_code is only ever
	 * assigned by setVnd_code.
	 */
	String is_bussiness,business_type,first_name,last_name,vnd_code,business_name;
	String trip_vendor_collected,trip_amount;
	/**
	 * A primitive int, so it reads as 0 both before parsing and when the JSON key is missing or
	 * not numeric, because optInt falls back to 0.
	 */
	int is_on_file;
	/**
	 * vnd_rel_tier is exposed through getTier and setTier rather than accessors named after the
	 * field. Of this group, only vnd_accepted_zone, vnd_home_zone and vnd_notes are filled by the
	 * parser.
	 */
	String vnd_rel_tier,vnd_home_zone,vnd_accepted_zone,vnd_excluded_cities,vnd_credit_limit,vnd_return_zone,vnd_credit_throttle_level,vnd_booking_type,vnd_notes,LedgerNames;

	/**
	 * Ledger and trip values are set only through their setters. vendorRunningBalance is
	 * independent of runningBalance below, so writing one never changes the other.
	 */
	String ven_trip_id,bkg_pickup_date,ven_trans_date,vendor_amount,ven_trans_amount,from_city,to_city,ven_trans_remarks,vendorRunningBalance;
	/**
	 * Set from keys with a vnp_ prefix, for example isLatMinute from vnp_lastmin_booking. They are
	 * strings rather than booleans and are empty when the key is missing.
	 */
	String isAirPortTransfer,isDailyRental,isOneWay,isRoundTrip,isPackage,isLatMinute;
	String isTempoTraveller;
String bkg_booking_id,entityType;

String runningBalance;

String act_id;
/**
 * Boxed, so it is null until setPenaltyRedeemFlag runs; unboxing the getter's result into an int
 * before then throws NullPointerException.
 */
Integer penaltyRedeemFlag;

public Integer getPenaltyRedeemFlag() {
	return penaltyRedeemFlag;
}

public void setPenaltyRedeemFlag(Integer penaltyRedeemFlag) {
	this.penaltyRedeemFlag = penaltyRedeemFlag;
}

public String getAct_id() {
	return act_id;
}

public void setAct_id(String act_id) {
	this.act_id = act_id;
}

public String getVendorRunningBalance() {
	return vendorRunningBalance;
}

public void setVendorRunningBalance(String vendorRunningBalance) {
	this.vendorRunningBalance = vendorRunningBalance;
}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getBkg_booking_id() {
		return bkg_booking_id;
	}

	public void setBkg_booking_id(String bkg_booking_id) {
		this.bkg_booking_id = bkg_booking_id;
	}


	public String getIsTempoTraveller() {
		return isTempoTraveller;
	}

	public void setIsTempoTraveller(String isTempoTraveller) {
		this.isTempoTraveller = isTempoTraveller;
	}
	public String getIsAirPortTransfer() {
		return isAirPortTransfer;
	}

	public void setIsAirPortTransfer(String isAirPortTransfer) {
		this.isAirPortTransfer = isAirPortTransfer;
	}

	public String getIsDailyRental() {
		return isDailyRental;
	}

	public void setIsDailyRental(String isDailyRental) {
		this.isDailyRental = isDailyRental;
	}

	public String getIsOneWay() {
		return isOneWay;
	}

	public void setIsOneWay(String isOneWay) {
		this.isOneWay = isOneWay;
	}

	public String getIsRoundTrip() {
		return isRoundTrip;
	}

	public void setIsRoundTrip(String isRoundTrip) {
		this.isRoundTrip = isRoundTrip;
	}

	public String getIsPackage() {
		return isPackage;
	}

	public void setIsPackage(String isPackage) {
		this.isPackage = isPackage;
	}

	public String getIsLatMinute() {
		return isLatMinute;
	}

	public void setIsLatMinute(String isLatMinute) {
		this.isLatMinute = isLatMinute;
	}

	/**
	 * Reads vnd_rel_tier, which setJsonToVModel never assigns, so this returns null unless setTier
	 * was called.
	 */
	public String getTier() {
		return vnd_rel_tier;
	}

	public void setTier(String tier) {
		this.vnd_rel_tier = tier;
	}

public String getVnd_code() {
		return vnd_code;
	}

	public void setVnd_code(String vnd_code) {
		this.vnd_code = vnd_code;
	}


	public String getIs_bussiness() {
		return is_bussiness;
	}

	public void setIs_bussiness(String is_bussiness) {
		this.is_bussiness = is_bussiness;
	}

	public String getBusiness_type() {
		return business_type;
	}

	public void setBusiness_type(String business_type) {
		this.business_type = business_type;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getVnd_voter_id_status() {
		return vnd_voter_id_status;
	}

	public void setVnd_voter_id_status(String vnd_voter_id_status) {
		this.vnd_voter_id_status = vnd_voter_id_status;
	}


	public String getTrip_vendor_collected() {
		return trip_vendor_collected;
	}

	public void setTrip_vendor_collected(String trip_vendor_collected) {
		this.trip_vendor_collected = trip_vendor_collected;
	}

	public String getVnd_aadhaar_status() {
		return vnd_aadhaar_status;
	}

	public void setVnd_aadhaar_status(String vnd_aadhaar_status) {
		this.vnd_aadhaar_status = vnd_aadhaar_status;
	}

	public String getVnd_voter_id_back_status() {
		return vnd_voter_id_back_status;
	}

	public void setVnd_voter_id_back_status(String vnd_voter_id_back_status) {
		this.vnd_voter_id_back_status = vnd_voter_id_back_status;
	}

	public String getVnd_aadhaar_back_status() {
		return vnd_aadhaar_back_status;
	}

	public void setVnd_aadhaar_back_status(String vnd_aadhaar_back_status) {
		this.vnd_aadhaar_back_status = vnd_aadhaar_back_status;
	}

	public String getVnd_agreement_status() {
		return vnd_agreement_status;
	}

	public void setVnd_agreement_status(String vnd_agreement_status) {
		this.vnd_agreement_status = vnd_agreement_status;
	}

	public String getVnd_firm_status() {
		return vnd_firm_status;
	}

	public void setVnd_firm_status(String vnd_firm_status) {
		this.vnd_firm_status = vnd_firm_status;
	}

	public String getVnd_licence_back_status() {
		return vnd_licence_back_status;
	}

	public void setVnd_licence_back_status(String vnd_licence_back_status) {
		this.vnd_licence_back_status = vnd_licence_back_status;
	}

	public String getVnd_licence_status() {
		return vnd_licence_status;
	}

	public void setVnd_licence_status(String vnd_licence_status) {
		this.vnd_licence_status = vnd_licence_status;
	}

	public String getVnd_pan_no() {
		return vnd_pan_no;
	}

	public void setVnd_pan_no(String vnd_pan_no) {
		this.vnd_pan_no = vnd_pan_no;
	}

	public String getVnd_voter_no() {
		return vnd_voter_no;
	}

	public void setVnd_voter_no(String vnd_voter_no) {
		this.vnd_voter_no = vnd_voter_no;
	}

	/**
	 * The field is spelled vnd_aadhar_no, but the parser fills it from the JSON key
	 * vnd_aadhaar_no.
	 */
	public String getVnd_aadhar_no() {
		return vnd_aadhar_no;
	}

	public void setVnd_aadhar_no(String vnd_aadhar_no) {
		this.vnd_aadhar_no = vnd_aadhar_no;
	}

	/**
	 * Spelled "licence" in the accessor names but backed by vnd_license_no, which the parser fills
	 * from the key vnd_license_no.
	 */
	public String getVnd_licence_no() {
		return vnd_license_no;
	}

 /**
  * The parser writes the value of the vnd_license_issue_auth key into this same field, so this
  * setter and the parser overwrite each other.
  */
 public void setDrv_issue_auth(String drv_auth) {
		this.drv_issue_auth = drv_auth;
	}

	public String getDrv_issue_auth() {
		return drv_issue_auth;
	}

	public void setVnd_licence_no(String vnd_licence_no) {
		this.vnd_license_no = vnd_licence_no;
	}

	public String getVnd_license_exp_date() {
		return vnd_license_exp_date;
	}

	/**
	 * Writes vnd_license_exp_date, which the parser fills from the key of the same name.
	 */
	public void setVnd_license_exp_date(String vnd_licence_exDate) {
		this.vnd_license_exp_date = vnd_licence_exDate;
	}

	public String getVnd_pan_back_status() {
		return vnd_pan_back_status;
	}

	public void setVnd_pan_back_status(String vnd_pan_back_status) {
		this.vnd_pan_back_status = vnd_pan_back_status;
	}

	public String getVnd_pan_status() {
		return vnd_pan_status;
	}

	public void setVnd_pan_status(String vnd_pan_status) {
		this.vnd_pan_status = vnd_pan_status;
	}

	public String getVnd_photo_path() {
		return vnd_photo_path;
	}

	public void setVnd_photo_path(String vnd_photo_path) {
		this.vnd_photo_path = vnd_photo_path;
	}

	public String getVnd_aadhaar_path() {
		return vnd_aadhaar_path;
	}

	public void setVnd_aadhaar_path(String vnd_aadhaar_path) {
		this.vnd_aadhaar_path = vnd_aadhaar_path;
	}

	public String getVnd_pan_path() {
		return vnd_pan_path;
	}

	public void setVnd_pan_path(String vnd_pan_path) {
		this.vnd_pan_path = vnd_pan_path;
	}

	public String getVnd_voter_id_path() {
		return vnd_voter_id_path;
	}

	public void setVnd_voter_id_path(String vnd_voter_id_path) {
		this.vnd_voter_id_path = vnd_voter_id_path;
	}

	public String getVnd_licence_path() {
		return vnd_licence_path;
	}

	public void setVnd_licence_path(String vnd_licence_path) {
		this.vnd_licence_path = vnd_licence_path;
	}

	public String getVnd_voter_id_back_path() {
		return vnd_voter_id_back_path;
	}

	public void setVnd_voter_id_back_path(String vnd_voter_id_back_path) {
		this.vnd_voter_id_back_path = vnd_voter_id_back_path;
	}

	public String getVnd_aadhaar_back_path() {
		return vnd_aadhaar_back_path;
	}

	public void setVnd_aadhaar_back_path(String vnd_aadhaar_back_path) {
		this.vnd_aadhaar_back_path = vnd_aadhaar_back_path;
	}

	public String getVnd_pan_back_path() {
		return vnd_pan_back_path;
	}

	public void setVnd_pan_back_path(String vnd_pan_back_path) {
		this.vnd_pan_back_path = vnd_pan_back_path;
	}

	public String getVnd_licence_back_path() {
		return vnd_licence_back_path;
	}

	public void setVnd_licence_back_path(String vnd_licence_back_path) {
		this.vnd_licence_back_path = vnd_licence_back_path;
	}

	public String getVnd_firm_type() {
		return vnd_firm_type;
	}

	public void setVnd_firm_type(String vnd_firm_type) {
		this.vnd_firm_type = vnd_firm_type;
	}

	public String getVnd_firm_pan() {
		return vnd_firm_pan;
	}

	public void setVnd_firm_pan(String vnd_firm_pan) {
		this.vnd_firm_pan = vnd_firm_pan;
	}

	public String getVnd_firm_ccin() {
		return vnd_firm_ccin;
	}

	public void setVnd_firm_ccin(String vnd_firm_ccin) {
		this.vnd_firm_ccin = vnd_firm_ccin;
	}

	public String getVnd_id() {
		return vnd_id;
	}

	public void setVnd_id(String vnd_id) {
		this.vnd_id = vnd_id;
	}

	public String getVnd_phone() {
		return vnd_phone;
	}

	public void setVnd_phone(String vnd_phone) {
		this.vnd_phone = vnd_phone;
	}

	public String getVnd_name() {
		return vnd_name;
	}

	public void setVnd_name(String vnd_name) {
		this.vnd_name = vnd_name;
	}

	public String getVnd_email() {
		return vnd_email;
	}

	public void setVnd_email(String vnd_email) {
		this.vnd_email = vnd_email;
	}

	public String getVnd_mark_vendor_count() {
		return vnd_mark_vendor_count;
	}

	public void setVnd_mark_vendor_count(String vnd_mark_vendor_count) {
		this.vnd_mark_vendor_count = vnd_mark_vendor_count;
	}

	public String getVnd_city() {
		return vnd_city;
	}

	public void setVnd_city(String vnd_city) {
		this.vnd_city = vnd_city;
	}

	public String getVnd_create_date() {
		return vnd_create_date;
	}

	public void setVnd_create_date(String vnd_create_date) {
		this.vnd_create_date = vnd_create_date;
	}

	public String getVnd_username() {
		return vnd_username;
	}

	public void setVnd_username(String vnd_username) {
		this.vnd_username = vnd_username;
	}

	/**
	 * setJsonToVModel fills this field from the JSON key vnd_password1, not vnd_password.
	 */
	public String getVnd_password() {
		return vnd_password;
	}

	public void setVnd_password(String vnd_password) {
		this.vnd_password = vnd_password;
	}

	public String getVnd_alt_contact_number() {
		return vnd_alt_contact_number;
	}

	public void setVnd_alt_contact_number(String vnd_alt_contact_number) {
		this.vnd_alt_contact_number = vnd_alt_contact_number;
	}

	public String getVnd_address() {
		return vnd_address;
	}

	public void setVnd_address(String vnd_address) {
		this.vnd_address = vnd_address;
	}

	public String getVnd_incorporation_year() {
		return vnd_incorporation_year;
	}

	public void setVnd_incorporation_year(String vnd_incorporation_year) {
		this.vnd_incorporation_year = vnd_incorporation_year;
	}

	public String getVnd_company() {
		return vnd_company;
	}

	public void setVnd_company(String vnd_company) {
		this.vnd_company = vnd_company;
	}


	public String getVnd_owner() {
		return vnd_owner;
	}

	public void setVnd_owner(String vnd_owner) {
		this.vnd_owner = vnd_owner;
	}

	public String getVnd_sedan_count() {
		return vnd_sedan_count;
	}

	public void setVnd_sedan_count(String vnd_sedan_count) {
		this.vnd_sedan_count = vnd_sedan_count;
	}

	public String getVnd_compact_count() {
		return vnd_compact_count;
	}

	public void setVnd_compact_count(String vnd_compact_count) {
		this.vnd_compact_count = vnd_compact_count;
	}

	public String getVnd_suv_count() {
		return vnd_suv_count;
	}

	public void setVnd_suv_count(String vnd_suv_count) {
		this.vnd_suv_count = vnd_suv_count;
	}

	public String getVnd_sedan_rate() {
		return vnd_sedan_rate;
	}

	public void setVnd_sedan_rate(String vnd_sedan_rate) {
		this.vnd_sedan_rate = vnd_sedan_rate;
	}

	public String getVnd_compact_rate() {
		return vnd_compact_rate;
	}

	public void setVnd_compact_rate(String vnd_compact_rate) {
		this.vnd_compact_rate = vnd_compact_rate;
	}


	public String getVnd_bank_name() {
		return vnd_bank_name;
	}

	public void setVnd_bank_name(String vnd_bank_name) {
		this.vnd_bank_name = vnd_bank_name;
	}

	public String getVnd_suv_rate() {
		return vnd_suv_rate;
	}

	public void setVnd_suv_rate(String vnd_suv_rate) {
		this.vnd_suv_rate = vnd_suv_rate;
	}

	public String getVnd_bank_branch() {
		return vnd_bank_branch;
	}

	public void setVnd_bank_branch(String vnd_bank_branch) {
		this.vnd_bank_branch = vnd_bank_branch;
	}


	public String getVnd_bank_account_no() {
		return vnd_bank_account_no;
	}

	public void setVnd_bank_account_no(String vnd_bank_account_no) {
		this.vnd_bank_account_no = vnd_bank_account_no;
	}

	public String getVnd_bank_ifsc() {
		return vnd_bank_ifsc;
	}

	public void setVnd_bank_ifsc(String vnd_bank_ifsc) {
		this.vnd_bank_ifsc = vnd_bank_ifsc;
	}

	public String getVnd_account_type() {
		return vnd_account_type;
	}

	public void setVnd_account_type(String vnd_account_type) {
		this.vnd_account_type = vnd_account_type;
	}

	public String getVnd_beneficiary_name() {
		return vnd_beneficiary_name;
	}

	public void setVnd_beneficiary_name(String vnd_beneficiary_name) {
		this.vnd_beneficiary_name = vnd_beneficiary_name;
	}

	public String getVnd_firm_attach() {
		return vnd_firm_attach;
	}

	public void setVnd_firm_attach(String vnd_firm_attach) {
		this.vnd_firm_attach = vnd_firm_attach;
	}

	public String getVnd_home_zone() {
		return vnd_home_zone;
	}

	public void setVnd_home_zone(String vnd_home_zone) {
		this.vnd_home_zone = vnd_home_zone;
	}

	public String getVnd_accepted_zone() {
		return vnd_accepted_zone;
	}

	public void setVnd_accepted_zone(String vnd_accepted_zone) {
		this.vnd_accepted_zone = vnd_accepted_zone;
	}

	public String getVnd_excluded_cities() {
		return vnd_excluded_cities;
	}

	public void setVnd_excluded_cities(String vnd_excluded_cities) {
		this.vnd_excluded_cities = vnd_excluded_cities;
	}

	public String getVnd_credit_limit() {
		return vnd_credit_limit;
	}

	public void setVnd_credit_limit(String vnd_credit_limit) {
		this.vnd_credit_limit = vnd_credit_limit;
	}

	public String getVnd_return_zone() {
		return vnd_return_zone;
	}

	public void setVnd_return_zone(String vnd_return_zone) {
		this.vnd_return_zone = vnd_return_zone;
	}

	public String getVnd_credit_throttle_level() {
		return vnd_credit_throttle_level;
	}

	public void setVnd_credit_throttle_level(String vnd_credit_throttle_level) {
		this.vnd_credit_throttle_level = vnd_credit_throttle_level;
	}

	public String getVnd_booking_type() {
		return vnd_booking_type;
	}

	public void setVnd_booking_type(String vnd_booking_type) {
		this.vnd_booking_type = vnd_booking_type;
	}

	public String getVnd_notes() {
		return vnd_notes;
	}

	public void setVnd_notes(String vnd_notes) {
		this.vnd_notes = vnd_notes;
	}

	public String getVen_trip_id() {
		return ven_trip_id;
	}

	public void setVen_trip_id(String ven_trip_id) {
		this.ven_trip_id = ven_trip_id;
	}

	public String getBkg_pickup_date() {
		return bkg_pickup_date;
	}

	public void setBkg_pickup_date(String bkg_pickup_date) {
		this.bkg_pickup_date = bkg_pickup_date;
	}

	public String getVen_trans_date() {
		return ven_trans_date;
	}

	public void setVen_trans_date(String ven_trans_date) {
		this.ven_trans_date = ven_trans_date;
	}

	public String getVendor_amount() {
		return vendor_amount;
	}

	public void setVendor_amount(String vendor_amount) {
		this.vendor_amount = vendor_amount;
	}

	public String getVen_trans_amount() {
		return ven_trans_amount;
	}

	public void setVen_trans_amount(String ven_trans_amount) {
		this.ven_trans_amount = ven_trans_amount;
	}

	public String getFrom_city() {
		return from_city;
	}

	public void setFrom_city(String from_city) {
		this.from_city = from_city;
	}

	public String getTo_city() {
		return to_city;
	}

	public void setTo_city(String to_city) {
		this.to_city = to_city;
	}

	public String getVen_trans_remarks() {
		return ven_trans_remarks;
	}

	public void setVen_trans_remarks(String ven_trans_remarks) {
		this.ven_trans_remarks = ven_trans_remarks;
	}

	public String getLedgerNames() {
		return LedgerNames;
	}

	public void setLedgerNames(String LedgerNames) {
		this.LedgerNames = LedgerNames;
	}

	public  String getBcb_id() {
		return bcb_id;
	}

	public void setBcb_id(String bcb_id) {
		this.bcb_id = bcb_id;
	}


	/**
	 * Returns 0 both when the server sent 0 and when parsing found no usable is_on_file value.
	 */
	public int getIs_on_file() {
		return is_on_file;
	}

	public void setIs_on_file(int is_on_file) {
		this.is_on_file = is_on_file;
	}
	
	/**
	 * After setJsonToVModel this is never null, because the parsed value passes through
	 * filterNullValue.
	 */
	public String getRating() {
		
		return rating;
	}
	
	public void setRating(String rating){
		
		this.rating = rating;
	}

	/**
	 * Copies values from one server object into this instance. Each call overwrites only the
	 * fields it names, so reusing an instance for a second vendor keeps the first vendor's values
	 * in every field the parser skips. A null json throws NullPointerException on the first
	 * optString call. Example: {"vnd_phone": null} gives the text "null" from optString, which
	 * filterNullValue turns into "", so getVnd_phone returns an empty string.
	 */
	public void setJsonToVModel(JSONObject json){
		// Missing keys fall back to the empty string passed as optString's default.
		vnd_id=json.optString("vnd_id", "");
		rating=filterNullValue(json.optString("rating", ""));
		vnd_name=json.optString("vnd_name", "");
		vnd_id=json.optString("vnd_id", "");
		vnd_phone=filterNullValue(json.optString("vnd_phone", ""));
		vnd_email=filterNullValue(json.optString("vnd_email", ""));
		vnd_username=filterNullValue(json.optString("vnd_username", ""));
		vnd_password=filterNullValue(json.optString("vnd_password1", ""));
		vnd_alt_contact_number=filterNullValue(json.optString("vnd_alt_contact_number", ""));
		vnd_address=filterNullValue(json.optString("vnd_address", ""));
		is_bussiness=filterNullValue(json.optString("is_bussiness", ""));
		first_name=filterNullValue(json.optString("first_name", ""));
		last_name=filterNullValue((json.optString("last_name", "")));
		business_type=filterNullValue(json.optString("business_type", ""));
		business_name=filterNullValue(json.optString("business_name", ""));

		// Service-type flags come from keys with a vnp_ prefix and are stored as strings, so
		// callers compare text rather than test booleans.
		isAirPortTransfer =filterNullValue(json.optString("vnp_airport", ""));
		isDailyRental =filterNullValue(json.optString("vnp_daily_rental", ""));
		isOneWay =filterNullValue(json.optString("vnp_oneway", ""));
		isRoundTrip =filterNullValue(json.optString("vnp_round_trip", ""));
		isPackage =filterNullValue(json.optString("vnp_package", ""));
		isLatMinute =filterNullValue(json.optString("vnp_lastmin_booking", ""));
		isTempoTraveller =filterNullValue(json.optString("vnp_tempo_traveller", ""));
		vnd_firm_type=filterNullValue(json.optString("vnd_firm_type", ""));
		vnd_firm_pan=filterNullValue(json.optString("vnd_firm_pan", ""));
		vnd_firm_ccin=filterNullValue(json.optString("vnd_firm_ccin", ""));
		vnd_accepted_zone=filterNullValue(json.optString("vnd_accepted_zone", ""));
		vnd_home_zone=filterNullValue(json.optString("vnd_home_zone", ""));
		vnd_notes=filterNullValue(json.optString("vnd_notes", ""));
		// Counts stay as text. A missing key yields "", which Integer.parseInt rejects with
		// NumberFormatException, so callers must check for empty before parsing.
		vnd_sedan_count=filterNullValue(json.optString("vnd_sedan_count", ""));
		vnd_compact_count=filterNullValue(json.optString("vnd_compact_count", ""));
		vnd_suv_count=filterNullValue(json.optString("vnd_suv_count", ""));
		vnd_bank_name=filterNullValue(json.optString("vnd_bank_name", ""));
		vnd_bank_branch=filterNullValue(json.optString("vnd_bank_branch", ""));
		vnd_bank_account_no=filterNullValue(json.optString("vnd_bank_account_no", ""));
		vnd_bank_ifsc=filterNullValue(json.optString("vnd_bank_ifsc", ""));
		vnd_account_type=filterNullValue(json.optString("vnd_account_type", ""));
		vnd_beneficiary_name=filterNullValue(json.optString("vnd_beneficiary_name", ""));
		vnd_firm_attach=filterNullValue(json.optString("vnd_firm_attach", ""));
		// Document image paths are stored exactly as received; nothing here checks that they are
		// non-empty or well formed.
		vnd_photo_path=filterNullValue(json.optString("vnd_photo_path", ""));
		vnd_aadhaar_path=filterNullValue(json.optString("vnd_aadhaar_path", ""));
		vnd_aadhaar_back_path=filterNullValue(json.optString("vnd_aadhaar_back_path", ""));
		vnd_pan_path=filterNullValue(json.optString("vnd_pan_path", ""));
		vnd_pan_back_path=filterNullValue(json.optString("vnd_pan_back_path", ""));
		vnd_voter_id_path=filterNullValue(json.optString("vnd_voter_id_path", ""));
		vnd_voter_id_back_path=filterNullValue(json.optString("vnd_voter_id_back_path", ""));
		vnd_licence_path=filterNullValue(json.optString("vnd_licence_path", ""));
		vnd_licence_back_path=filterNullValue(json.optString("vnd_licence_back_path", ""));

		// Status values are strings, but getDocStatus and getDocColor are keyed by Integer.
		// Callers must parse a status to an int before looking it up, and an empty status from a
		// missing key cannot be parsed.
		vnd_voter_id_status=filterNullValue(json.optString("vnd_voter_id_status", ""));
		vnd_voter_id_back_status=filterNullValue(json.optString("vnd_voter_id_back_status", ""));
		vnd_aadhaar_status=filterNullValue(json.optString("vnd_aadhaar_status", ""));
		vnd_aadhaar_back_status=filterNullValue(json.optString("vnd_aadhaar_back_status", ""));
		vnd_aadhaar_status=filterNullValue(json.optString("vnd_aadhaar_status", ""));
		vnd_pan_status=filterNullValue(json.optString("vnd_pan_status", ""));
		vnd_pan_back_status=filterNullValue(json.optString("vnd_pan_back_status", ""));
		vnd_agreement_status=filterNullValue(json.optString("vnd_agreement_status", ""));
		vnd_licence_status=filterNullValue(json.optString("vnd_licence_status", ""));
		vnd_licence_back_status=filterNullValue(json.optString("vnd_licence_back_status", ""));
		vnd_firm_status=filterNullValue(json.optString("vnd_firm_status", ""));
		vnd_pan_no=filterNullValue(json.optString("vnd_pan_no", ""));
		vnd_aadhar_no=filterNullValue(json.optString("vnd_aadhaar_no", ""));
		vnd_voter_no=filterNullValue(json.optString("vnd_voter_no", ""));

		vnd_license_no=filterNullValue(json.optString("vnd_license_no", ""));
		vnd_license_exp_date=filterNullValue(json.optString("vnd_license_exp_date", ""));

		// These remark fields are declared further down the class; each is blank when its key is
		// absent.
		voter_remarks=filterNullValue(json.optString("voter_remarks", ""));
		aadhar_remarks=filterNullValue(json.optString("aadhar_remarks", ""));
		pan_remarks=filterNullValue(json.optString("pan_remarks", ""));
		license_remarks=filterNullValue(json.optString("license_remarks", ""));
		memo_remarks=filterNullValue(json.optString("memo_remarks", ""));
		// getString throws JSONException when the key is missing, and the catch leaves
		// drv_issue_auth at its previous value, which is null on a fresh instance.
		try{
			drv_issue_auth = json.getString("vnd_license_issue_auth") == null ? "0" : json.getString("vnd_license_issue_auth");
		}catch(JSONException e){
			// Logging and carrying on keeps a missing issuing-authority key from stopping the
			// parse, so is_on_file below is still read.
			GLogger.error(e);
		}
		// Falls back to 0 when the key is missing. The Android org.json optInt also turns a
		// numeric string such as "1" into 1.
		is_on_file=json.optInt("is_on_file", 0);
	}

	/**
	 * Returns value unchanged unless it is null, empty, or the word "null" in any letter case, in
	 * which case it returns "". For example, "NULL" becomes "", "abc" stays "abc", and " " stays "
	 * " because whitespace is not trimmed. It is public and static, so other code can reuse it
	 * without an instance.
	 */
	public static String filterNullValue(String value) {

			return value != null 
					&& !value.equalsIgnoreCase(null) 
						&& !value.equalsIgnoreCase("") 
								&& !value.equalsIgnoreCase("null") ? value : "";
	}

	/**
	 * Builds a new map on every call, so a caller may change its copy without affecting others.
	 * Codes 0, 1 and 2 map to "In Review", "Approved" and "Re-upload"; any other code makes get
	 * return null.
	 */
	public static HashMap<Integer,String> getDocStatus(){

		HashMap<Integer,String> map=new HashMap<>();
               map.put(0, "In Review");
			   map.put(1, "Approved");
			   map.put(2, "Re-upload");
		return map;
	}
		
	
	
	
	/**
	 * Uses the same keys as getDocStatus, so one status code yields both a label and a color. Each
	 * color is resolved through con.getResources() on every call, so con must be non-null, and any
	 * code outside 0 to 2 returns null from get.
	 */
	public static HashMap<Integer,Integer> getDocColor(Context con){

		HashMap<Integer,Integer> map=new HashMap<>();
		map.put(0, con.getResources().getColor(R.color.blue_background));
		map.put(1, con.getResources().getColor(R.color.green));
		map.put(2, con.getResources().getColor(R.color.red_blink));
		return map;
	}
		
	/**
	 * Public and starts as an empty list, so addBookingChild works on a fresh instance without
	 * setup.
	 */
	public ArrayList<VendorBookingModel> childlist=new ArrayList<VendorBookingModel>();
 	/**
 	 * Appends without checking for duplicates, so adding the same booking twice lists it twice.
 	 * After setChildlist(null) this throws NullPointerException.
 	 */
 	public void addBookingChild(VendorBookingModel productList) {
 		childlist.add(productList);
     }
 	 
 	 /**
 	  * Returns the live list rather than a copy, so changes a caller makes to it change this
 	  * model.
 	  */
 	 public ArrayList<VendorBookingModel> getChildlist() {
 		return childlist;
 	}
 	 
 	 /**
 	  * Stores the given reference itself, so later changes to the caller's list show up here, and
 	  * a list obtained earlier from getChildlist is no longer the one this model uses.
 	  */
 	 public void setChildlist(ArrayList<VendorBookingModel> childlist) {
 		this.childlist = childlist;
 	}

	public String getTrip_amount() {
		return trip_amount;
	}

	public void setTrip_amount(String trip_amount) {
		this.trip_amount = trip_amount;
	}

	/**
	 * Filled by setJsonToVModel from same-named JSON keys through filterNullValue, so after
	 * parsing each holds text or an empty string.
	 */
	String voter_remarks,aadhar_remarks,pan_remarks,license_remarks,memo_remarks;

	public String getVoter_remarks() {
		return voter_remarks;
	}

	public void setVoter_remarks(String voter_remarks) {
		this.voter_remarks = voter_remarks;
	}

	public String getAadhar_remarks() {
		return aadhar_remarks;
	}

	public void setAadhar_remarks(String aadhar_remarks) {
		this.aadhar_remarks = aadhar_remarks;
	}

	public String getPan_remarks() {
		return pan_remarks;
	}

	public void setPan_remarks(String pan_remarks) {
		this.pan_remarks = pan_remarks;
	}

	public String getLicense_remarks() {
		return license_remarks;
	}

	public void setLicense_remarks(String license_remarks) {
		this.license_remarks = license_remarks;
	}

	public String getMemo_remarks() {
		return memo_remarks;
	}

	public void setMemo_remarks(String memo_remarks) {
		this.memo_remarks = memo_remarks;
	}

	/**
	 * Separate from vendorRunningBalance; each is set only through its own setter.
	 */
	public String getRunningBalance() {
		return runningBalance;
	}

	public void setRunningBalance(String runningBalance) {
		this.runningBalance = runningBalance;
	}
}
