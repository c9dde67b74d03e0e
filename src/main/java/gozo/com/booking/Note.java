/*
 * Holds one destination note: the area it applies to, given by type, id and name, then the note
 * text and a validity window. The area fields have setters only, so this class never reads them
 * back. The text and validity fields can be both set and read.
 */
package gozo.com.booking;

import java.io.Serializable;

/**
 * Destination note: sent when the vendor adds one, listed back for a booking's area.
 */
public class Note implements Serializable {

    /**
     * noteAreaType is a String, while areaId is an Integer.
     */
    private String noteAreaType;
    private Integer areaId;
    private String areaName;
    private String note;
    /**
     * Four separate strings form the window; no order between from and to is enforced here.
     */
    private String validFromDate;
    private String validFromTime;
    private String validToDate;
    private String validToTime;

    public void setNoteAreaType(String noteAreaType) {
        this.noteAreaType = noteAreaType;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getValidFromDate() {
        return validFromDate;
    }

    public void setValidFromDate(String validFromDate) {
        this.validFromDate = validFromDate;
    }

    public String getValidFromTime() {
        return validFromTime;
    }

    public void setValidFromTime(String validFromTime) {
        this.validFromTime = validFromTime;
    }

    public String getValidToDate() {
        return validToDate;
    }

    public void setValidToDate(String validToDate) {
        this.validToDate = validToDate;
    }

    public String getValidToTime() {
        return validToTime;
    }

    public void setValidToTime(String validToTime) {
        this.validToTime = validToTime;
    }
}
