/*
 * Holds one inbox notification, whether listed by the server or rebuilt from a local table row,
 * with a getter and a setter for each field. It has two separate keys: id for the server and
 * autoIncrementId for the local row.
 */
package gozo.com.common;

import java.io.Serializable;

/**
 * An inbox notification as the server lists it, and as rebuilt from the local inbox table
 * (autoIncrementId is the local row id).
 */
public class Notification implements Serializable {

    /**
     * Integer, so a notification rebuilt without a server id can leave it null.
     */
    private Integer id;
    /**
     * An int that defaults to 0 until setAutoIncrementId is called. Do not mix it up with id when
     * finding a local row.
     */
    private int autoIncrementId;
    private String title;
    private String message;
    private Integer eventCode;
    /**
     * Kept as an Integer, not a boolean, so null means unset. Any value is whatever number its
     * source stored.
     */
    private Integer isRead;
    private String createDate;
    /**
     * May be null, so check it before reading the trip id.
     */
    private Payload payload;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getAutoIncrementId() {
        return autoIncrementId;
    }

    public void setAutoIncrementId(int autoIncrementId) {
        this.autoIncrementId = autoIncrementId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getEventCode() {
        return eventCode;
    }

    public void setEventCode(Integer eventCode) {
        this.eventCode = eventCode;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }
}
