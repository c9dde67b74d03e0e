/*
 * Carries one cab record as plain string fields, each with its own getter and setter and no other
 * logic. The fields hold availability entries (cav_ prefix), vehicle details (vhc_ and vht_
 * prefixes), a driver name and city names. Values are stored and returned exactly as given, with
 * no parsing, trimming or validation, so numbers, dates and flags stay text that callers must
 * convert themselves. The fields are package-private and start as null, so any getter returns null
 * until the matching setter has run.
 */
package com.cydetia.model;

/**
 * Has only the implicit no-argument constructor, so instances are filled field by field through
 * setters or same-package access.
 */
public class CabModel {
    /**
     * cav_cab_id and cav_id are separate fields, so setting one leaves the other unchanged.
     */
    String cav_cab_id;
    String cav_date_time;
    String cav_driver_id;
    /**
     * cav_from_city and from_city are independent fields; writing either never updates the other.
     */
    String cav_from_city;
    String cav_id;
    String cav_status;
    /**
     * Holds the destination cities as a single string; the class never splits it into separate
     * cities.
     */
    String cav_to_cities;
    String driver_name;
    String from_city;
    /**
     * to_city is independent of cav_to_cities and is not derived from it.
     */
    String to_city;
    String vhc_vendor_id;
    /**
     * vhc_id and vvhcId are distinct fields, each with its own accessors.
     */
    String vhc_id;
    String vvhcId;
    /**
     * Flag-like fields such as this one, verify_check and vhc_approved stay strings, so callers
     * must compare them as text rather than as booleans.
     */
    String vvhc_digital_flag;
    String vhc_number;
    String vhc_type_id;
    String vht_make;
    String vht_model;
    /**
     * Amount and duration are strings, so arithmetic needs a parse by the caller, which must also
     * handle null and non-numeric text.
     */
    String cav_amount;
    String cav_duration;
    String verify_check;
    String vhc_color;
    /**
     * Year and vhc_dop are strings with no date parsing, so their format is whatever the setter
     * received.
     */
    String vhc_year;
    String vhc_dop;
    String vht_car_type;
    String vhc_approved;
    String documentUpload;

    public String getCav_amount() {
        return cav_amount;
    }

    public void setCav_amount(String cav_amount) {
        this.cav_amount = cav_amount;
    }

    public String getCav_duration() {
        return cav_duration;
    }

    public void setCav_duration(String cav_duration) {
        this.cav_duration = cav_duration;
    }

    /**
     * The getters in this block come before the matching setters further down; each simply returns
     * its field.
     */
    public String getCav_cab_id() {
        return cav_cab_id;
    }

    public String getCav_date_time() {
        return cav_date_time;
    }

    public String getCav_driver_id() {
        return cav_driver_id;
    }

    public String getCav_from_city() {
        return cav_from_city;
    }

    public String getCav_id() {
        return cav_id;
    }

    public String getCav_status() {
        return cav_status;
    }

    public String getCav_to_cities() {
        return cav_to_cities;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getFrom_city() {
        return from_city;
    }

    public String getTo_city() {
        return to_city;
    }

    public String getVhc_vendor_id() {
        return vhc_vendor_id;
    }
    public String getVhc_id() {
        return vhc_id;
    }
    public String getVvhcId() {
        return vvhcId;
    }
    public String getVvhc_digital_flag() {
        return vvhc_digital_flag;
    }
    public String getVhc_number() {
        return vhc_number;
    }
    public String getVhc_type_id() {
        return vhc_type_id;
    }
    public String getVht_make() {
        return vht_make;
    }
    public String getVht_model() {
        return vht_model;
    }


    /**
     * Each setter overwrites its field with no check, so null or empty text is accepted and
     * replaces any earlier value.
     */
    public void setCav_cab_id(String cav_cab_id) {
        this.cav_cab_id = cav_cab_id;
    }

    public void setCav_date_time(String cav_date_time) {
        this.cav_date_time = cav_date_time;
    }

    public void setCav_driver_id(String cav_driver_id) {
        this.cav_driver_id = cav_driver_id;
    }

    public void setCav_from_city(String cav_from_city) {
        this.cav_from_city = cav_from_city;
    }

    public void setCav_id(String cav_id) {
        this.cav_id = cav_id;
    }

    public void setCav_status(String cav_status) {
        this.cav_status = cav_status;
    }

    public void setCav_to_cities(String cav_to_cities) {
        this.cav_to_cities = cav_to_cities;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public void setFrom_city(String from_city) {
        this.from_city = from_city;
    }

    public void setTo_city(String to_city) {
        this.to_city = to_city;
    }

    public void setVhc_vendor_id(String vhc_vendor_id) {
        this.vhc_vendor_id = vhc_vendor_id;
    }
    public void setVhc_id(String vhc_id) {
        this.vhc_id = vhc_id;
    }
    public void setVvhcId(String vvhcId) {
        this.vvhcId = vvhcId;
    }
    public void setVvhc_digital_flag(String vvhc_digital_flag) {
        this.vvhc_digital_flag = vvhc_digital_flag;
    }
    public void setVhc_number(String vhc_number) {
        this.vhc_number = vhc_number;
    }
    public void setVhc_type_id(String vhc_type_id) {
        this.vhc_type_id = vhc_type_id;
    }
    public void setVht_make(String vht_make) {
        this.vht_make = vht_make;
    }
    public void setVht_model(String vht_model) {
        this.vht_model = vht_model;
    }

    public String getVerify_check() {
        return verify_check;
    }

    public void setVerify_check(String verify_check) {
        this.verify_check = verify_check;
    }

    public String getVhc_color() {
        return vhc_color;
    }

    public void setVhc_color(String vhc_color) {
        this.vhc_color = vhc_color;
    }

    public String getVhc_year() {
        return vhc_year;
    }

    public void setVhc_year(String vhc_year) {
        this.vhc_year = vhc_year;
    }

    public String getVhc_dop() {
        return vhc_dop;
    }

    public void setVhc_dop(String vhc_dop) {
        this.vhc_dop = vhc_dop;
    }

    public String getVht_car_type() {
        return vht_car_type;
    }

    public void setVht_car_type(String vht_car_type) {
        this.vht_car_type = vht_car_type;
    }

    public String getVhc_approved() {
        return vhc_approved;
    }

    public void setVhc_approved(String vhc_approved) {
        this.vhc_approved = vhc_approved;
    }

    public String getDocumentUpload() {
        return documentUpload;
    }

    public void setDocumentUpload(String documentUpload) {
        this.documentUpload = documentUpload;
    }
}
