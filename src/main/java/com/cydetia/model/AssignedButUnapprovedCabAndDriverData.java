/*
 * Holds one record of cab and driver data: ids, a count, document values and expiry dates. Each
 * value is reachable both as a public field and through a getter and setter pair. Nothing here
 * parses, checks or converts a value, so the code that fills the record decides what each value
 * means.
 */
package com.cydetia.model;

public class AssignedButUnapprovedCabAndDriverData {
    
    /**
     * These ints start at 0 and are public, so callers can write them directly and skip the
     * setters. Since every setter only assigns, both routes give the same result.
     */
    public int entity_type, entity_id, count, cabDocType, rc, license, insurance;
    /**
     * Expiry dates are kept as plain text, so no date format is checked and no dates are compared
     * here. Unset ones stay null.
     */
    public String drv_name, drv_phone, vhc_number, vht_model, car_type, exp_date, vhc_insurance_exp_date, vhc_reg_exp_date, drv_lic_exp_date;

    /**
     * strcabDocType is a separate String with no link to the int cabDocType. Setting one does not
     * update the other, so callers that use both must keep them in step.
     */
    public String getStrcabDocType() {
        return strcabDocType;
    }

    public void setStrcabDocType(String strcabDocType) {
        this.strcabDocType = strcabDocType;
    }

    public int getCabDocType() {
        return cabDocType;
    }

    public void setCabDocType(int cabDocType) {
        this.cabDocType = cabDocType;
    }

    /**
     * Although declared below the first accessors, these are ordinary instance fields like the
     * rest, and both start as null.
     */
    public String strcabDocType, doc;

    public int getEntity_type() {
        return entity_type;
    }

    public void setEntity_type(int entity_type) {
        this.entity_type = entity_type;
    }

    public int getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    public String getDrv_name() {
        return drv_name;
    }

    public void setDrv_name(String drv_name) {
        this.drv_name = drv_name;
    }

    public String getDrv_phone() {
        return drv_phone;
    }

    public void setDrv_phone(String drv_phone) {
        this.drv_phone = drv_phone;
    }

    public String getVhc_number() {
        return vhc_number;
    }

    public void setVhc_number(String vhc_number) {
        this.vhc_number = vhc_number;
    }

    public String getVht_model() {
        return vht_model;
    }

    public void setVht_model(String vht_model) {
        this.vht_model = vht_model;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getExp_date() {
        return exp_date;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public String getVhc_insurance_exp_date() {
        return vhc_insurance_exp_date;
    }

    public void setVhc_insurance_exp_date(String vhc_insurance_exp_date) {
        this.vhc_insurance_exp_date = vhc_insurance_exp_date;
    }

    public String getVhc_reg_exp_date() {
        return vhc_reg_exp_date;
    }

    public void setVhc_reg_exp_date(String vhc_reg_exp_date) {
        this.vhc_reg_exp_date = vhc_reg_exp_date;
    }

    public String getDrv_lic_exp_date() {
        return drv_lic_exp_date;
    }

    public void setDrv_lic_exp_date(String drv_lic_exp_date) {
        this.drv_lic_exp_date = drv_lic_exp_date;
    }

    /**
     * No range check, so zero or negative counts are stored as given.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    /**
     * license, insurance and rc are plain ints, and no check limits them to any set of values.
     */
    public int getLicense() {
        return license;
    }

    public void setLicense(int license) {
        this.license = license;
    }

    public int getInsurance() {
        return insurance;
    }

    public void setInsurance(int insurance) {
        this.insurance = insurance;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }
}
