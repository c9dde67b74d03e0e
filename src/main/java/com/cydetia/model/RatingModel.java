/*
 * Holds vendor rating values for one booking and builds them from JSON: getModelsFromJson walks an
 * array and calls setJSONToModel on each element. reason is kept only through its own setter and
 * is never read from JSON.
 */
package com.cydetia.model;

import com.galrarel.lib.components.GLogger;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingModel implements Serializable {

	private static final long serialVersionUID = -8320573852688016483L;
	int booking_id;
	String vendor_review;
	String vendor_customer;
	String vendor_csr;
	String reason;

	public int getBookingId() {
		return booking_id;
	}


	/**
	 * Returns one fresh model per array element even when an element fails, so no slot is null; a
	 * failing element is logged and keeps default values. The method does not read this instance's
	 * fields.
	 */
	public RatingModel[] getModelsFromJson(JSONArray jsonArray) {
	RatingModel[] models = new RatingModel[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject j;
			models[i] = new RatingModel();
			try {
				j = (JSONObject) jsonArray.get(i);
				models[i].setJSONToModel(j);
			} catch (JSONException e) {
				GLogger.error(e);
			}
		}
		return models;
	}

	public String getVendorCsr() {
		return vendor_csr;
	}

	public String getVendorCustomer() {
		return vendor_customer;
	}

	public String getVendorReview() {
		return vendor_review;
	}

	public void setBookingId(int string) {
		booking_id = string;
	}

	public void setJSONToModel(JSONObject j) {
		// optString yields "" for a missing key, and Integer.parseInt then throws
		// NumberFormatException. The JSONException catch in getModelsFromJson does not handle that
		// exception.
		booking_id = Integer.parseInt(j.optString("rtg_booking_id"));
		vendor_review = j.optString("rtg_vendor_review");
		vendor_customer = j.optString("rtg_vendor_customer");
		vendor_csr = j.optString("rtg_vendor_csr");
	}

	public void setVendorCsr(String vendor_csr) {
		this.vendor_csr = vendor_csr;
	}

	public void setVendorCustomer(String vendor_customer) {
		this.vendor_customer = vendor_customer;
	}

	public void setVendorReview(String vendor_review) {
		this.vendor_review = vendor_review;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
