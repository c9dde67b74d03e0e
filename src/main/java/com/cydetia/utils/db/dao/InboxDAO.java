/*
 * Defines the Room queries on the InboxNotification table. Its date-window queries split a
 * vendor's rows by DATEADDED into three bands that do not overlap.
 */
package com.cydetia.utils.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cydetia.utils.db.entity.InboxTb;

import java.util.List;

@Dao
public interface InboxDAO {
    @Insert
    void insert(InboxTb model);

    /**
     * REPLACE overwrites a row whose key conflicts, while insert() above fails on the same
     * conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(InboxTb model);

    @Delete
    void delete(InboxTb model);

    @Update
    void update(InboxTb model);

    @Query("Select * from InboxNotification order by DATEADDED desc")
    List<InboxTb> getAllNotifications();

    /**
     * Counts only rows with ISREAD exactly 0 for the given vendor, so any other flag value counts
     * as read.
     */
    @Query("SELECT count(*) FROM InboxNotification WHERE ISREAD = 0 and VENDORID=:vendorId")
    int getUnreadCount(int vendorId);

    @Query("delete from InboxNotification where Id=:notifyid")
    void deleteById(int notifyid);

    /**
     * datetime('now','start of day','-3 days') is UTC midnight three days before today, so this
     * newest band has no upper limit.
     */
    @Query("select * from InboxNotification where VENDORID=:vendorId  and DATEADDED>= datetime('now', 'start of day', '-3 days') order by DATEADDED desc")
    List<InboxTb> getCurrentList(int vendorId);

    /**
     * The lower bound is inclusive and the upper one exclusive, so a row dated exactly at the
     * three-day midnight falls in the current band only.
     */
    @Query("select * from InboxNotification where VENDORID=:vendorId  and DATEADDED>= datetime('now', 'start of day', '-6 days') and DATEADDED < datetime('now', 'start of day', '-3 days') order by DATEADDED desc")
    List<InboxTb> getNewList(int vendorId );

    /**
     * Takes every row before the six-day midnight, which is the lower bound of getNewList.
     */
    @Query("select * from InboxNotification where VENDORID=:vendorId  and DATEADDED < datetime('now', 'start of day', '-6 days') order by DATEADDED desc")
    List<InboxTb> getPreviousList(int vendorId);

    @Query("update InboxNotification set ISREAD=:isread where ID=:id")
    void updatenotificationreadStatus(int isread,int id);
}
