package com.cydetia.utils.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One inbox notification kept in the Room table InboxTb. The table itself is made by the
 * checked-in VendorDBClient_Impl and read and written by InboxDAO_Impl.
 */
@Entity(indices = {@Index(value = {"inboxId"}, unique = true)})
public class InboxTb {

    // With autoGenerate, an id of 0 on insert lets the database assign the next value.
    @PrimaryKey(autoGenerate = true)
    private int id;

    // The column is created NOT NULL; the boxed Integer can still be null in Java, and such a row
    // fails on insert.
    @NonNull
    private Integer inboxId;

    // Boxed types leave this column and isRead nullable in the table, unlike inboxId.
    private Integer eventCode;

    private String title;

    private String message;

    private String createDate;

    private Integer isRead;

    private String payload;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getInboxId() {
        return inboxId;
    }

    public void setInboxId(Integer inboxId) {
        this.inboxId = inboxId;
    }

    public Integer getEventCode() {
        return eventCode;
    }

    public void setEventCode(Integer eventCode) {
        this.eventCode = eventCode;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
