/*
 * Adds driver data to the fields inherited from Person: ratings, availability and link flags,
 * approval and verification state, document and profile details, and two locations. Accessors
 * store or return values unchanged. Some members have only a getter, such as name, profilePic,
 * approveStatus and isEmlVerified, and search_txt has only a setter. Outside this package, those
 * fields can therefore only be read, or only be written.
 */
package gozo.com.driver;

import gozo.com.common.Person;
import gozo.com.place.Location;

import java.io.Serializable;

public class Driver extends Person implements Serializable {

    /**
     * overalRating and overallRating are separate fields with their own accessors, and writing one
     * leaves the other as it was.
     */
    String overalRating;
    String overallRating;
    /**
     * Fields have package access, so classes in gozo.com.driver can set them directly, including
     * the ones that have no setter.
     */
    Integer isAvailable;
    String createDate,createTime;
    /**
     * Exposed through getApproved and setApproved rather than the field name, and null until set.
     */
    Boolean isApproved;
    String markBadCount;
    Integer linkId;
    String documentUpload;
    Integer isLinked,isExists;
    Integer contactId;
    String name;
    String dob;
    String zip;
    String profilePic;
    /**
     * These are primitive ints, so they read 0 when never assigned, while the Integer fields read
     * null.
     */
    int approveStatus;
    int isEmlVerified;
    /**
     * Two independent Location references, stored as given and not copied.
     */
    Location stateloc;
    Location issueAuthState;
    String search_txt;

    public Integer getIsLinked() {
        return isLinked;
    }

    public void setIsLinked(Integer isLinked) {
        this.isLinked = isLinked;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getDocumentUpload() {
        return documentUpload;
    }

    public void setDocumentUpload(String documentUpload) {
        this.documentUpload = documentUpload;
    }

    public Integer getLinkId() {
        return linkId;
    }

    public void setLinkId(Integer linkId) {
        this.linkId = linkId;
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    public Integer getIsExists() {
        return isExists;
    }

    public void setIsExists(Integer isExists) {
        this.isExists = isExists;
    }

    public Boolean getApproved() {
        return isApproved;
    }

    public void setApproved(Boolean approved) {
        isApproved = approved;
    }

    public String getOverallRating() {
        return overallRating;
    }

    public void setOverallRating(String overallRating) {
        this.overallRating = overallRating;
    }

    public String getOveralRating() {
        return overalRating;
    }

    public void setOveralRating(String overalRating) {
        this.overalRating = overalRating;
    }

    public String getMarkBadCount() {
        return markBadCount;
    }

    public void setMarkBadCount(String markBadCount) {
        this.markBadCount = markBadCount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public int getIsEmlVerified() {
        return isEmlVerified;
    }

    public Location getStateloc() {
        return stateloc;
    }

    public void setStateloc(Location stateloc) {
        this.stateloc = stateloc;
    }

    public Location getIssueAuthState() {
        return issueAuthState;
    }

    public void setIssueAuthState(Location issueAuthState) {
        this.issueAuthState = issueAuthState;
    }

    public void setSearch_txt(String search_txt) {
        this.search_txt = search_txt;
    }
}
