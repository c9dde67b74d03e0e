package com.cydetia.vendor.DTL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrarel.lib.components.GLogger;
import com.cydetia.model.NotificationModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.db.VendorDB;

import java.util.ArrayList;

/**
 * <p>
 * Local storage of the notifications shown in the inbox.
 * </p>
 */
public class InboxDTL extends VendorDB {
    public String table = "notification";
    SessionManager session;

    public InboxDTL(Context c) {
        super(c);
        // The session supplies the user id used to tag saved notifications and to filter the inbox
        // list.
        session = new SessionManager(c);
    }

    /*
     * Delete notification table.
     */
    public Cursor deleteallrecord() {
        String countQuery = "DELETE FROM notification";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        return cursor;

    }

    /**
     * To get the total count of records
     */
    public int totalNotificationCount() {
        // The count covers every user's rows, because there is no userId filter here. It is 0 when
        // no row can be read.
        int count = 0;
        String countQuery = "SELECT COUNT(*) FROM notification";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /*
     * Save all notification to the inbox table.
     */
    public int saveInbox(NotificationModel notify) {
        ContentValues cv = new ContentValues();
        // Every row is tagged with the user logged in at save time. getInboxData only lists rows
        // for the user logged in when it is called.
        cv.put("userId", Integer.valueOf(session.getuser_id()));
        // Optional fields are left out of the insert when they are null.
        if (notify.getTripId() != null)
            cv.put("tripId", notify.getTripId());
        cv.put("eventCode", Integer.valueOf(notify.getEventCode()));
        cv.put("title", notify.getTitle());
        cv.put("message", notify.getMessage());
        cv.put("create_date", notify.getDatetring());
        cv.put("read_status", Integer.valueOf(notify.getRead_status()));
        if (notify.getUsername() != null)
            cv.put("username", notify.getUsername());
        cv.put("filterCode", Integer.valueOf(notify.getFilterCode()));
        if (notify.getBooking_status() != null)
            cv.put("booking_status", notify.getBooking_status());
        return insert(table, cv);
    }

    /*
     * get All notififcation.
     */
    public ArrayList<NotificationModel> getInboxData() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM notification "
                + "WHERE userId= '" + session.getuser_id() + "' "
                + "ORDER BY create_date DESC  ", null);
        ArrayList<NotificationModel> list = new ArrayList<NotificationModel>();
        while (cursor.moveToNext()) {
            NotificationModel model = new NotificationModel();
            model.setId(cursor.getInt(cursor.getColumnIndex("id")));
            model.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            model.setRead_status(cursor.getInt(cursor.getColumnIndex("read_status")));
            // filterCode is read as a string and parsed, so a null or non-numeric value throws
            // NumberFormatException and ends the listing.
            model.setFilterCode(Integer.parseInt(cursor.getString(cursor.getColumnIndex("filterCode"))));
            model.setEventCode(cursor.getInt(cursor.getColumnIndex("eventCode")));
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setTripId(cursor.getString(cursor.getColumnIndex("tripId")));
            model.setBooking_status(cursor.getString(cursor.getColumnIndex("booking_status")));
            model.setBooking_status(cursor.getString(cursor.getColumnIndex("booking_status")));
            model.setCreate_date(cursor.getString(cursor.getColumnIndex("create_date")));
            model.setBooking_status(cursor.getString(cursor.getColumnIndex("booking_status")));
            list.add(model);
        }
        return list;
    }

    /*
     * Update notification status to read.
     */
    public void updateStatus(int InboxId) {
        // A read_status of 1 marks a notification as read. noUnreadMsgInTable counts only rows
        // still at '0'.
        String updateQuery = "UPDATE " + table
                + " SET read_status" + "= '1'" + " WHERE id "
                + " =" + "'" + InboxId + "'" + " ";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(updateQuery);
    }

    /*
     * delete notification from inbox table.
     */
    public int deletedata(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed. This is 0 when no notification has that id.
        return db.delete(table, "id='" + id + "'", null);
    }

    /*
     * Unread message check from notification table. is there any msg unread OR all read.
     */
    public boolean noUnreadMsgInTable() {
        String query;
        Cursor cursor;
        try {
            // Counts unread rows for all users, not only the session user.
            query = "SELECT COUNT(*) FROM notification where  read_status  ='0' ";
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            boolean noUnread = true;
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 0) {
                noUnread = false;
            }
            cursor.close();
            return noUnread;
        } catch (Exception e) {
            GLogger.error(e);
        }
        // Any exception leads to false, which means "unread messages exist".
        return false;
    }
}
