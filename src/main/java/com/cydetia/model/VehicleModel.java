/*
 * Serializable vehicle record that can be filled from two sources. A database cursor or a JSON
 * array gives id, number, make and model, while setJsonToVhcModel fills a separate set of string
 * fields for the registration number and the document images. getModelsFromCursors and
 * getModelsFromJson are instance methods that ignore the receiver's own fields. Each returns a new
 * array holding one fresh model per row or element, filled by setCursorToModel or setJSONToModel.
 * Document status fields are set only through setters, and type, row id and mark count are set
 * only through setters or the five-argument constructor.
 */
package com.cydetia.model;

import android.database.Cursor;

import com.galrarel.lib.components.GLogger;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleModel implements Serializable {

	int vendor;
	/**
	 * number and vhc_number are separate: number comes from the cursor and JSON loaders,
	 * vhc_number only from setJsonToVhcModel or its setter. In the same way, the string vhc_id is
	 * separate from the int id.
	 */
	String number, model, make, vhc_number,vhc_id;
	String vhc_insurance_proof, vhc_insurance_proof_status;
	String vhc_permits_certificate, vhc_permits_certificate_status;
	String vhc_pollution_certificate, vhc_pollution_certificate_status;
	String vhc_reg_certificate, vhc_reg_certificate_status, vhc_reg_owner;
	String vhc_rear_plate, vhc_rear_plate_status, vhc_front_plate, vhc_front_plate_status;
	String vhc_fitness_certificate, vhc_fitness_certificate_status, vvhc_digital_flag;
	String vhc_has_cng,vhc_has_rooftop_carrier;

	/**
	 * Declared explicitly, so adding or removing fields does not by itself reject earlier
	 * serialized copies.
	 */
	private static final long serialVersionUID = -8320573852688016483L;

	public VehicleModel() {}

	/**
	 * Filled only by the five-argument constructor or by setters; neither bulk loader touches
	 * these fields.
	 */
	int row_id;
	int type;
	int id;
	String vhc_mark_car_count;

	public String getVvhc_digital_flag() {
		return vvhc_digital_flag;
	}

	public void setVvhc_digital_flag(String vvhc_digital_flag) {
		this.vvhc_digital_flag = vvhc_digital_flag;
	}

	public int getvendor() {
		return vendor;
	}

	/**
	 * The first argument, named id, is stored as row_id, and the fourth, named vhc_id, is stored
	 * as id.
	 */
	public VehicleModel(int id, String number, int type_id, int vhc_id, String vhc_mark_carcount) {
		this.row_id = id;
		this.number = number;
		this.type = type_id;
		this.id = vhc_id;
		this.vhc_mark_car_count = vhc_mark_carcount;
	}

	public int getId() {
		return id;
	}

	public String getMake() {
		return make;
	}

	public String getModel() {
		return model;
	}

	/**
	 * Sizes the array from getCount and uses each row's position as its index, so rows fill slots
	 * 0 to count minus 1 in cursor order. For an empty cursor, isAfterLast is already true and an
	 * empty array is returned. The cursor is left past its last row and is not closed here.
	 */
	public VehicleModel[] getModelsFromCursors(Cursor cursors) {
		VehicleModel[] models = new VehicleModel[cursors.getCount()];
		cursors.moveToFirst();
		while (!cursors.isAfterLast()) {
			models[cursors.getPosition()] = new VehicleModel();
			models[cursors.getPosition()].setCursorToModel(cursors);
			cursors.moveToNext();
		}
		return models;
	}

	/**
	 * A JSONException for one element is logged, and that slot keeps an unfilled model because the
	 * slot is assigned before parsing. Other exceptions are not caught and end the whole call,
	 * such as a NumberFormatException from setJSONToModel or a ClassCastException for an element
	 * that is not an object.
	 */
	public VehicleModel[] getModelsFromJson(JSONArray array) {
		VehicleModel[] models = new VehicleModel[array.length()];
		for (int i = 0; i < array.length(); i++) {
			try {
				models[i] = new VehicleModel();
				models[i].setJSONToModel((JSONObject) array.get(i));
			} catch (JSONException e) {
				GLogger.error(e);
			}
		}
		return models;
	}

	public String getNumber() {
		return number;
	}

	public int getRowId() {
		return row_id;
	}

	public int getType() {
		return type;
	}

	public String getVhc_mark_car_count() {
		return vhc_mark_car_count;
	}

	public void setvendor(int vendor) {
		this.vendor = vendor;
	}

	/**
	 * vhc_id is read as text and parsed, so a null or non-numeric value throws
	 * NumberFormatException. Make and model come from the vht_make and vht_model columns, while
	 * the JSON loader reads vhc_make and vhc_model.
	 */
	public void setCursorToModel(Cursor cursor) {
		this.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("vhc_id")));
		this.number = cursor.getString(cursor.getColumnIndex("vhc_number"));
		this.make = cursor.getString(cursor.getColumnIndex("vht_make"));
		this.model = cursor.getString(cursor.getColumnIndex("vht_model"));
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * optString never returns null, so a missing or non-numeric vhc_id makes Integer.parseInt
	 * throw NumberFormatException, and missing text fields get optString's default instead of
	 * null.
	 */
	public void setJSONToModel(JSONObject object) {
		this.id = Integer.parseInt(object.optString("vhc_id"));
		this.number = object.optString("vhc_number");
		this.make = object.optString("vhc_make");
		this.model = object.optString("vhc_model");
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setRowId(int row_id) {
		this.row_id = row_id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVhc_mark_car_count(String vhc_mark_car_count) {
		this.vhc_mark_car_count = vhc_mark_car_count;
	}

	public String getVhc_number() {
		return vhc_number;
	}

	public void setVhc_number(String vhc_number) {
		this.vhc_number = vhc_number;
	}

	public String getVhc_insurance_proof() {
		return vhc_insurance_proof;
	}

	public void setVhc_insurance_proof(String vhc_insurance_proof) {
		this.vhc_insurance_proof = vhc_insurance_proof;
	}

	public String getVhc_permits_certificate() {
		return vhc_permits_certificate;
	}

	public void setVhc_permits_certificate(String vhc_permits_certificate) {
		this.vhc_permits_certificate = vhc_permits_certificate;
	}

	public String getVhc_pollution_certificate() {
		return vhc_pollution_certificate;
	}

	public void setVhc_pollution_certificate(String vhc_pollution_certificate) {
		this.vhc_pollution_certificate = vhc_pollution_certificate;
	}

	public String getVhc_reg_certificate() {
		return vhc_reg_certificate;
	}

	public void setVhc_reg_certificate(String vhc_reg_certificate) {
		this.vhc_reg_certificate = vhc_reg_certificate;
	}

	public String getVhc_rear_plate() {
		return vhc_rear_plate;
	}

	public void setVhc_rear_plate(String vhc_rear_plate) {
		this.vhc_rear_plate = vhc_rear_plate;
	}

	public String getVhc_front_plate() {
		return vhc_front_plate;
	}

	public void setVhc_front_plate(String vhc_front_plate) {
		this.vhc_front_plate = vhc_front_plate;
	}

	public String getVhc_fitness_certificate() {
		return vhc_fitness_certificate;
	}

	public void setVhc_fitness_certificate(String vhc_fitness_certificate) {
		this.vhc_fitness_certificate = vhc_fitness_certificate;
	}

	public String getVhc_id() {
		return vhc_id;
	}

	public void setVhc_id(String vhc_id) {
		this.vhc_id = vhc_id;
	}

	public String getVhc_insurance_proof_status() {
		return vhc_insurance_proof_status;
	}

	public void setVhc_insurance_proof_status(String vhc_insurance_proof_status) {
		this.vhc_insurance_proof_status = vhc_insurance_proof_status;
	}

	public String getVhc_front_plate_status() {
		return vhc_front_plate_status;
	}

	public void setVhc_front_plate_status(String vhc_front_plate_status) {
		this.vhc_front_plate_status = vhc_front_plate_status;
	}

	public String getVhc_rear_plate_status() {
		return vhc_rear_plate_status;
	}

	public void setVhc_rear_plate_status(String vhc_rear_plate_status) {
		this.vhc_rear_plate_status = vhc_rear_plate_status;
	}

	public String getVhc_pollution_certificate_status() {
		return vhc_pollution_certificate_status;
	}

	public void setVhc_pollution_certificate_status(String vhc_pollution_certificate_status) {
		this.vhc_pollution_certificate_status = vhc_pollution_certificate_status;
	}

	public String getVhc_reg_certificate_status() {
		return vhc_reg_certificate_status;
	}

	public void setVhc_reg_certificate_status(String vhc_reg_certificate_status) {
		this.vhc_reg_certificate_status = vhc_reg_certificate_status;
	}

	public String getVhc_permits_certificate_status() {
		return vhc_permits_certificate_status;
	}

	public void setVhc_permits_certificate_status(String vhc_permits_certificate_status) {
		this.vhc_permits_certificate_status = vhc_permits_certificate_status;
	}

	public String getVhc_fitness_certificate_status() {
		return vhc_fitness_certificate_status;
	}

	public void setVhc_fitness_certificate_status(String vhc_fitness_certificate_status) {
		this.vhc_fitness_certificate_status = vhc_fitness_certificate_status;
	}

	public String getVhc_reg_owner() {
		return vhc_reg_owner;
	}

	public void setVhc_reg_owner(String vhc_reg_owner) {
		this.vhc_reg_owner = vhc_reg_owner;
	}

	/**
	 * A missing key gives empty text for every field: the first ten reads pass that default
	 * explicitly, and the one-argument optString used for the last two defaults to it as well.
	 * Status fields, the int id and number are left untouched, so one model can carry values from
	 * both loaders.
	 */
	public void setJsonToVhcModel(JSONObject object) {
		this.vhc_id = object.optString("vhc_id", "");
		this.vhc_number = object.optString("vhc_number", "");
		this.vhc_insurance_proof = object.optString("vhc_insurance_proof", "");
		this.vhc_front_plate = object.optString("vhc_front_plate", "");
		this.vhc_rear_plate = object.optString("vhc_rear_plate", "");
		this.vhc_pollution_certificate = object.optString("vhc_pollution_certificate", "");
		this.vhc_reg_certificate = object.optString("vhc_reg_certificate", "");
		this.vhc_permits_certificate = object.optString("vhc_permits_certificate", "");
		this.vhc_fitness_certificate = object.optString("vhc_fitness_certificate", "");
		this.vhc_reg_owner = object.optString("vhc_reg_owner", "");
		this.vhc_has_rooftop_carrier = object.optString("vhc_has_rooftop_carrier");
		this.vhc_has_cng = object.optString("vhc_has_cng");

	}
}
