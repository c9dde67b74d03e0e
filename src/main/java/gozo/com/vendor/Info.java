/*
 * Serializable bundle of account details: rating, last login date and time and an overdue value as
 * strings, active and freeze flags, document status, APK version and a linked Vendor, each behind
 * a plain getter and setter.
 */
package gozo.com.vendor;

import gozo.com.common.Documents;

import java.io.Serializable;

public class Info implements Serializable {

    String rating;

    String lastLoginDate;
    String lastLoginTime;
    String overDue;
    /**
     * Boxed Integer, like freeze, so null means not set rather than defaulting to 0.
     */
    Integer active;
    Integer freeze;

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getOverDue() {
        return overDue;
    }

    public void setOverDue(String overDue) {
        this.overDue = overDue;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public Integer getFreeze() {
        return freeze;
    }

    public void setFreeze(Integer freeze) {
        this.freeze = freeze;
    }

    /**
     * Declared mid-class; like the other fields it is package-private, so classes in
     * gozo.com.vendor can read it directly.
     */
    Documents docStatus;

    public Documents getDocStatus() {
        return docStatus;
    }

    public void setDocStatus(Documents docStatus) {
        this.docStatus = docStatus;
    }

    /**
     * Serializing Info also serializes this Vendor, so Vendor must be Serializable or writing
     * fails at runtime.
     */
    Vendor vendor;
    String apkVersion;

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }
}
