/*
 * Holds one uploaded document's reference number, dates, image paths, checksum and approval state
 * as plain fields with accessors. backPath, isApproved and remarks have getters but no setters, so
 * they keep whatever values the object was filled with.
 */
package gozo.com.common;

import java.io.Serializable;

/**
 * One uploaded document: its reference number, dates, image paths (relative to the host) and
 * approval state.
 */
public class Document implements Serializable {

    /**
     * Integer rather than int, so an absent id stays null instead of reading as 0.
     */
    private Integer id;
    private String refValue;
    /**
     * Dates are kept as strings, and no format is checked here.
     */
    private String issueDate;
    private String expiryDate;
    private String frontPath;
    private String backPath;
    private String checksum;
    /**
     * The approval state is a String, not a boolean, so compare its text instead of testing it as
     * a flag.
     */
    private String isApproved;
    private String remarks;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRefValue() {
        return refValue;
    }

    public void setRefValue(String refValue) {
        this.refValue = refValue;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getFrontPath() {
        return frontPath;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public String getBackPath() {
        return backPath;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getIsApproved() {
        return isApproved;
    }

    public String getRemarks() {
        return remarks;
    }
}
