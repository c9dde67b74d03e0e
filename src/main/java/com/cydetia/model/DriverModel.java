/*
 * Holds one driver's profile and document-verification data as plain string fields with getters
 * and setters. Values come from the five-argument constructor, from individual setters, or from
 * setJsonToDrvModel. setJsonToDrvModel reads a server JSON object and passes every document path,
 * status and remark it reads through filterNullValue, so those fields end up as text or "" and
 * never as null or the word null. Fields it does not touch, such as name, phone, email or
 * verify_check, keep whatever a constructor or setter gave them, so a caller that needs both must
 * set them separately.
 */
package com.cydetia.model;

import org.json.JSONObject;

public class DriverModel {

	/**
	 * row is the only int field. Every other value, including counts and flags such as
	 * drv_mark_driver_count and drv_approved, is held as a String and is not parsed here.
	 */
	int row;
	String vdrv_id;
	/**
	 * id is separate from drv_id, which is declared further down: the constructor and setId fill
	 * id, while setJsonToDrvModel fills only drv_id.
	 */
	String id, name, phone, drv_approved;
	String drv_mark_driver_count;
	String drv_voter_remarks;
	String drv_pan_remarks;
	String drv_aadhar_remarks;
	String drv_license_remarks;
	String drv_police_verify_remarks;
	String email;
	String join_date,drv_city,verify_check,documentUpload;

	/**
	 * Leaves every String field null and row at 0 until setters or setJsonToDrvModel run.
	 */
	public DriverModel() {
		;
	}

	
	/**
	 * Stores the last argument, vhc_mark_driver, in drv_mark_driver_count; every field not named
	 * in the parameters stays null.
	 */
	public DriverModel(int row, String id, String name, String phone,String vhc_mark_driver){
		this.row = row;
		this.id = id;
		this.name = name;
		this.phone = phone;
		drv_mark_driver_count = vhc_mark_driver;
	}
	/**
	 * Reads the same field as getdrv_mark_driver_count, and setDrv_mark_driver_count writes the
	 * same field as setdrv_mark_driver_count, so either spelling can be used.
	 */
	public String getDrv_mark_driver_count() {
		return drv_mark_driver_count;
	}

	public void setDrv_mark_driver_count(String drv_mark_driver_count) {
		this.drv_mark_driver_count = drv_mark_driver_count;
	}
	
	public String getDrv_voter_remarks() {
		return drv_voter_remarks;
	}

	public void setDrv_voter_remarks(String drv_voter_remarks) {
		this.drv_voter_remarks = drv_voter_remarks;
	}

	public String getDrv_pan_remarks() {
		return drv_pan_remarks;
	}

	public void setDrv_pan_remarks(String drv_pan_remarks) {
		this.drv_pan_remarks = drv_pan_remarks;
	}

	public String getDrv_aadhar_remarks() {
		return drv_aadhar_remarks;
	}

	public void setDrv_aadhar_remarks(String drv_aadhar_remarks) {
		this.drv_aadhar_remarks = drv_aadhar_remarks;
	}

	public String getDrv_license_remarks() {
		return drv_license_remarks;
	}

	public void setDrv_license_remarks(String drv_license_remarks) {
		this.drv_license_remarks = drv_license_remarks;
	}



	public String getDrv_police_verify_remarks() {
		return drv_police_verify_remarks;
	}

	public void setDrv_police_verify_remarks(String drv_police_verify_remarks) {
		this.drv_police_verify_remarks = drv_police_verify_remarks;
	}



	public String getVdrv_id() {
		return vdrv_id;
	}



	public void setVdrv_id(String vdrv_id) {
		this.vdrv_id = vdrv_id;
	}



	public String getDrv_approved() {
		return drv_approved;
	}

	public void setDrv_approved(String drv_approved) {
		this.drv_approved = drv_approved;
	}

	public String getdrv_mark_driver_count() {
		return drv_mark_driver_count;
	}


	public String getId() {
		return id;
	}


	public String getName() {
		return name;
	}


	public String getPhone() {
		return phone;
	}


	public int getRow() {
		return row;
	}


	public void setdrv_mark_driver_count(String drv_mark_driver_count) {
		this.drv_mark_driver_count = drv_mark_driver_count;
	}


	public void setId(String id) {
		this.id = id;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public void setRow(int row) {
		this.row = row;
	}
	
	
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJoin_date() {
		return join_date;
	}

	public void setJoin_date(String join_date) {
		this.join_date = join_date;
	}

	
	
	/**
	 * @return the drv_city
	 */
	public String getDrv_city() {
		return drv_city;
	}

	/**
	 * @param drv_city the drv_city to set
	 */
	public void setDrv_city(String drv_city) {
		this.drv_city = drv_city;
	}

	/**
	 * @return the verify_check
	 */
	public String getVerify_check() {
		return verify_check;
	}

	/**
	 * @param verify_check the verify_check to set
	 */
	public void setVerify_check(String verify_check) {
		this.verify_check = verify_check;
	}

	
	public String getDocumentUpload() {
		return documentUpload;
	}

	public void setDocumentUpload(String documentUpload) {
		this.documentUpload = documentUpload;
	}








	/**
	 * setJsonToDrvModel fills drv_id from the "drv_id" key. Unlike the fields below, it skips
	 * filterNullValue, so a literal "null" in the response is kept as is.
	 */
	String drv_id;
	/**
	 * Document paths come in pairs, the plain name and the one ending in 2, and each is read from
	 * the JSON key with the identical name.
	 */
	String drv_voter_id_img_path;
	String drv_voter_id_img_path2;
	String drv_aadhaar_img_path;
	String drv_aadhaar_img_path2;
	String drv_pan_img_path;
	String drv_pan_img_path2;
	String drv_licence_path;
	String drv_licence_path2;
	/**
	 * The police certificate has a single path with no second entry, and it has one status field.
	 */
	String drv_police_certificate;

	// status for documents
	String drv_pan_back_status;
	/**
	 * Status strings are stored exactly as received after filterNullValue; no value is checked or
	 * mapped to a fixed set here.
	 */
	String drv_pan_status;
	String drv_voter_back_id_status;
	String drv_voter_id_status;
	String drv_police_certificate_status;
	String drv_licence_back_status;
	String drv_licence_status;
	String drv_aadhaar_back_status;
	String drv_aadhaar_status;



	public String getDrv_id() {
		return drv_id;
	}

	public void setDrv_id(String drv_id) {
		this.drv_id = drv_id;
	}

	public String getDrv_voter_id_img_path() {
		return drv_voter_id_img_path;
	}

	public void setDrv_voter_id_img_path(String drv_voter_id_img_path) {
		this.drv_voter_id_img_path = drv_voter_id_img_path;
	}

	public String getDrv_voter_id_img_path2() {
		return drv_voter_id_img_path2;
	}

	public void setDrv_voter_id_img_path2(String drv_voter_id_img_path2) {
		this.drv_voter_id_img_path2 = drv_voter_id_img_path2;
	}

	public String getDrv_aadhaar_img_path() {
		return drv_aadhaar_img_path;
	}

	public void setDrv_aadhaar_img_path(String drv_aadhaar_img_path) {
		this.drv_aadhaar_img_path = drv_aadhaar_img_path;
	}

	public String getDrv_aadhaar_img_path2() {
		return drv_aadhaar_img_path2;
	}

	public void setDrv_aadhaar_img_path2(String drv_aadhaar_img_path2) {
		this.drv_aadhaar_img_path2 = drv_aadhaar_img_path2;
	}

	public String getDrv_licence_path() {
		return drv_licence_path;
	}

	public void setDrv_licence_path(String drv_licence_path) {
		this.drv_licence_path = drv_licence_path;
	}

	public String getDrv_licence_path2() {
		return drv_licence_path2;
	}

	public void setDrv_licence_path2(String drv_licence_path2) {
		this.drv_licence_path2 = drv_licence_path2;
	}

	public String getDrv_pan_img_path() {
		return drv_pan_img_path;
	}

	public void setDrv_pan_img_path(String drv_pan_img_path) {
		this.drv_pan_img_path = drv_pan_img_path;
	}

	public String getDrv_pan_img_path2() {
		return drv_pan_img_path2;
	}

	public void setDrv_pan_img_path2(String drv_pan_img_path2) {
		this.drv_pan_img_path2 = drv_pan_img_path2;
	}

	public String getDrv_police_certificate() {
		return drv_police_certificate;
	}

	public void setDrv_police_certificate(String drv_police_certificate) {
		this.drv_police_certificate = drv_police_certificate;
	}

	public String getDrv_pan_back_status() {
		return drv_pan_back_status;
	}
	
	public void setDrv_pan_back_status(String drv_pan_back_status) {
		this.drv_pan_back_status = drv_pan_back_status;
	}
	
	public String getDrv_pan_status() {
		return drv_pan_status;
	}
	
	public void setDrv_pan_status(String drv_pan_status) {
		this.drv_pan_status = drv_pan_status;
	}
	
	public String getDrv_voter_back_id_status() {
		return drv_voter_back_id_status;
	}
	
	public void setDrv_voter_back_id_status(String drv_voter_back_id_status) {
		this.drv_voter_back_id_status = drv_voter_back_id_status;
	}

	public String getDrv_voter_id_status() {
		return drv_voter_id_status;
	}
	
	public void setDrv_voter_id_status(String drv_voter_id_status) {
		this.drv_voter_id_status = drv_voter_id_status;
	}

	public String getDrv_police_certificate_status() {
		return drv_police_certificate_status;
	}
	
	public void setDrv_police_certificate_status(String drv_police_certificate_status) {
		this.drv_police_certificate_status = drv_police_certificate_status;
	}
	
	public String getDrv_licence_back_status() {
		return drv_licence_back_status;
	}
	
	public void setDrv_licence_back_status(String drv_licence_back_status) {
		this.drv_licence_back_status = drv_licence_back_status;
	}

	public String getDrv_licence_status() {
		return drv_licence_status;
	}
	
	public void setDrv_licence_status(String drv_licence_status) {
		this.drv_licence_status = drv_licence_status;
	}

	public String getDrv_aadhaar_back_status() {
		return drv_aadhaar_back_status;
	}
	
	public void setDrv_aadhaar_back_status(String drv_aadhaar_back_status) {
		this.drv_aadhaar_back_status = drv_aadhaar_back_status;
	}

	public String getDrv_aadhaar_status() {
		return drv_aadhaar_status;
	}
	
	public void setDrv_aadhaar_status(String drv_aadhaar_status) {
		this.drv_aadhaar_status = drv_aadhaar_status;
	}





	/**
	 * Overwrites only the drv_id, document path, status, police certificate and remark fields; a
	 * key missing from j gives "" through the optString default. Keys must match these spellings
	 * exactly, or the field quietly becomes "". For example, {"drv_pan_status":"null"} sets
	 * drv_pan_status to "" and every other listed field to "" as well. j must not be null, since
	 * optString is called on it directly.
	 */
	public void setJsonToDrvModel(JSONObject j){
		// A missing key still gives "" through the default, but the value is not filtered, so here
		// the text "null" survives while the lines below turn it into "".
		this.drv_id = j.optString("drv_id", "");

		this.drv_voter_id_img_path = filterNullValue(j.optString("drv_voter_id_img_path", ""));
		this.drv_voter_id_img_path2 = filterNullValue(j.optString("drv_voter_id_img_path2", ""));

		this.drv_aadhaar_img_path = filterNullValue(j.optString("drv_aadhaar_img_path", ""));
		this.drv_aadhaar_img_path2 = filterNullValue(j.optString("drv_aadhaar_img_path2", ""));

		this.drv_pan_img_path = filterNullValue(j.optString("drv_pan_img_path", ""));
		this.drv_pan_img_path2 = filterNullValue(j.optString("drv_pan_img_path2", ""));

		this.drv_licence_path = filterNullValue(j.optString("drv_licence_path", ""));
		this.drv_licence_path2 = filterNullValue(j.optString("drv_licence_path2", ""));

		this.drv_voter_id_status = filterNullValue(j.optString("drv_voter_id_status", ""));
		this.drv_voter_back_id_status = filterNullValue(j.optString("drv_voter_back_id_status", ""));
		
		this.drv_aadhaar_status = filterNullValue(j.optString("drv_aadhaar_status", ""));
		this.drv_aadhaar_back_status = filterNullValue(j.optString("drv_aadhaar_back_status", ""));
		
		this.drv_licence_status = filterNullValue(j.optString("drv_licence_status", ""));
		this.drv_licence_back_status = filterNullValue(j.optString("drv_licence_back_status", ""));
				
		this.drv_pan_status = filterNullValue(j.optString("drv_pan_status", ""));
		this.drv_pan_back_status = filterNullValue(j.optString("drv_pan_back_status", ""));

		// The police certificate status and path are read independently, so one can be "" while
		// the other holds text.
		this.drv_police_certificate_status = filterNullValue(j.optString("drv_police_certificate_status", ""));
		this.drv_police_certificate = filterNullValue(j.optString("drv_police_certificate", ""));

		// Remark keys are spelled "aadhar" and "license", unlike the "aadhaar" and "licence" used
		// in the path and status keys above; each set must be sent under its own spelling.
		this.drv_voter_remarks = filterNullValue(j.optString("drv_voter_remarks", ""));
		this.drv_aadhar_remarks = filterNullValue(j.optString("drv_aadhar_remarks", ""));
		this.drv_pan_remarks = filterNullValue(j.optString("drv_pan_remarks", ""));
		this.drv_license_remarks = filterNullValue(j.optString("drv_license_remarks", ""));
		this.drv_police_verify_remarks = filterNullValue(j.optString("drv_police_verify_remarks", ""));
	}


	// Remove null values from server response
	public static String filterNullValue(String text) {
		// Returns text unchanged unless it is null, empty, or the word null in any letter case.
		// Examples: "null" and "NULL" give "", "" gives "", and "abc.jpg" stays "abc.jpg".
		// Whitespace such as " " is not trimmed and passes through. The null test comes first, so
		// the equalsIgnoreCase calls never run on a null reference.
		if (text != null && !text.equalsIgnoreCase(null) && !text.equalsIgnoreCase("") && !text.equalsIgnoreCase("null")) {
			return text;
		}
		// Every rejected input, null included, becomes the same empty string, so callers cannot
		// tell a missing value from an explicit "null".
		return "";
	}



}
